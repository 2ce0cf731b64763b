/*
 * Shows the signed-in user's training courses as a paged vertical list and sends taps on them to
 * other screens. initializeView moves the title bar below the status bar, wires the title buttons
 * and calls initExerciseData, which builds MyExerciseAdapter over the list held by exerciseModel
 * and requests page 1. getCourseList refills or extends that shared list: page 1 ends with a
 * create-custom-video entry, and later pages are inserted before the last item. deleteCourseTrain
 * removes an entry after a server call. EventBus events flag a reload for the next onResume and
 * resize the header background to the first item's height.
 */
package com.nortatia.lumbarvertebra.views.activitys.exercise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.exercise.MyExerciseAdapter;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.event.exercise.UpdateExerciseBgViewEvent;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.exericise.MyExerciseModel;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyExerciseActivity extends BaseActivity implements View.OnClickListener {
    public static final String ADAPTER_DATA="adapter_data";
    /**
     * Tag carried by the FinishActivityEvent posted each time this window gains focus.
     */
    public static final String FROM_EXERCISE_CLOSE="from_exercise_close";
    @BindView(R.id.id_iv_all_courses)
    TextView id_iv_all_courses;
    @BindView(R.id.exercise_title_back_iv)
    ImageView mBackView;
    @BindView(R.id.exercise_title_add_iv)
    ImageView mAddView;
    @BindView(R.id.my_exercise_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.my_exercise_title_rl)
    RelativeLayout mTitleView;
    @BindView(R.id.my_exercise_title_bg_view)
    View mBgView;
    @BindView(R.id.exercise_refresh_srl)
    SwipeRefreshLayout refreshView;

    /**
     * The adapter is built over this model's getModelList(), and the load and delete handlers
     * change that list in place before notifying the adapter.
     */
    private MyExerciseModel exerciseModel;
    private MyExerciseAdapter mExerciseAdapter;


    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_my_exercise);
        // Registered here and unregistered in viewOnDestroy, so both @Subscribe methods below
        // receive events between those two points.
        AppContext.registerEventBus(this);
    }

    /**
     * Set by onEventRefresh and cleared by onResume, so the reload waits until this screen is
     * resumed and then runs once.
     */
    protected boolean needRefresh=false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefreshCustomeVideoFragment event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // Posted on every focus gain, not only the first one; subscribers can match the
            // FROM_EXERCISE_CLOSE tag.
            EventBus.getDefault().post(new FinishActivityEvent(FROM_EXERCISE_CLOSE));
        }
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    /**
     * Fetches one page with 10 passed as the size, and either rebuilds the list (isLoadMore false)
     * or merges into it; the progress event is shown before the request and hidden in both
     * callbacks.
     */
    private void getCourseList(int page, final boolean isLoadMore) {
        EventBus.getDefault().post(new DisplayNetworkProgressEvent(true));
        DataController.getMyTrainCourseList(getActivity(),page, 10, new ResponseCallback<ArrayList<ExerciseEntity>>() {
            @Override
            public void onSuccess(ArrayList<ExerciseEntity> result) {
                // 请求成功，显示结果内容
                EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                if (isLoadMore) {
                    if(TextUtil.isValidate(result)){
                        // On load more, the first returned item overwrites position 0 instead of
                        // being appended, and remove(0) shrinks result so the checks below count
                        // only the rest.
                        mExerciseAdapter.setData(0,result.remove(0));
                        if(result.size() >0) {
                            // Inserting at size-1 keeps the last item, the create-video entry from
                            // page 1, at the end; for example, with 13 items the rest go in at
                            // index 12. The clamp covers an empty list.
                            int addPostion = mExerciseAdapter.getData().size() - 1;
                            if (addPostion < 0) {
                                addPostion = 0;
                            }
                            mExerciseAdapter.addData(addPostion, result);
                        }

                        // Counted after remove(0): a page of 10 leaves 9 and stops loading more,
                        // so only a reply of 11 or more keeps it open.
                        if (result.size() < 10) {
                            mExerciseAdapter.loadMoreEnd(false);
                            mExerciseAdapter.setEnableLoadMore(false);
                        } else {
                            mExerciseAdapter.setEnableLoadMore(true);
                            mExerciseAdapter.loadMoreComplete();
                        }
                    }else {
                        mExerciseAdapter.loadMoreEnd(false);
                        mExerciseAdapter.setEnableLoadMore(false);
                    }
                } else {
                    List<ExerciseEntity> exerciseList = exerciseModel.getModelList();
                    // Page 1 clears the shared list in place rather than replacing it, so the
                    // adapter sees the new contents after notifyDataSetChanged.
                    exerciseList.clear();
                    if (TextUtil.isValidate(result)) {
                        exerciseList.addAll(result);
                        ExerciseEntity customeEntity=new ExerciseEntity();
                        customeEntity.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);//我的自定义视频加到最后的位置
                        exerciseList.add(customeEntity);
                        // Load more is offered only when page 1 returns at least 11 items, one
                        // more than the 10 passed to the request; with exactly 10 it ends here.
                        if (result.size() >= 11) {
                            if(TextUtil.isValidate(result)){
                                mExerciseAdapter.setEnableLoadMore(true);
                                mExerciseAdapter.loadMoreComplete();
                            }
                        } else {
                            mExerciseAdapter.loadMoreEnd(false);
                            mExerciseAdapter.setEnableLoadMore(false);
                        }
                    } else {
                        //我的自定义视频加到最后的位置
                        ExerciseEntity customeEntity=new ExerciseEntity();
                        customeEntity.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);
                        exerciseList.add(customeEntity);
                        mExerciseAdapter.loadMoreEnd(false);
                        mExerciseAdapter.setEnableLoadMore(false);//不显示加载更多
                    }
                    mExerciseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                // A failed load more puts the adapter into its failed-load state; a failed page 1
                // only shows a toast and leaves the old list.
                if (isLoadMore) {
                    mExerciseAdapter.loadMoreFail();
                } else {
                    showNetErrorToast();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 once after an EventRefreshCustomeVideoFragment event has arrived, then
        // clears the flag so the next resume does not reload.
        if(needRefresh){
            //重新刷新
            getCourseList(1, false);
            needRefresh=false;
        }
    }

    @Override
    public void initializeView() {
        // Pull-to-refresh stays off; the list reloads only through onResume, the initial load and
        // the load-more listener.
        refreshView.setEnabled(false);
        exerciseModel = new MyExerciseModel();
        int statusBarHeight = exerciseModel.getStatusBarHeight();
        // Pushes the title bar down by the status bar height, since setStatusBar makes the status
        // bar transparent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mTitleView.setLayoutParams(layoutParams);

        setViewClickListener();
        initExerciseData();

    }


    private void initExerciseData() {
        exerciseModel.getModelList();
        getIntent();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExerciseAdapter = new MyExerciseAdapter(exerciseModel.getModelList());
        mExerciseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes exerciseModel's list, the same list the adapter shows, so
                // getModelListByPosition returns the tapped row.
                switch (view.getId()) {
                    case R.id.exercise_head_root_rl:
                        IntentUtil.toLineActivity(MyExerciseActivity.this);
                        break;
                    case R.id.course_system_root_rl:
                    case R.id.course_customize_root_rl:
                        ExerciseEntity exerciseEntity = exerciseModel.getModelListByPosition(position);
                        if (TextUtil.isValidate(exerciseEntity)) {
                            String templateId = exerciseEntity.getId();
                            String trainId= exerciseEntity.getTrainId();

                            UserInfoBean userInfoBean= AppContext.getPreferences().getUserInfoBean();
                            UserMeta userMeta = userInfoBean != null ? userInfoBean.getUserMeta() : null;
                            // Edit rights need the user's meta id to equal the course creator id
                            // and membership to be "vip", or the user's title to equal the fixed
                            // admin string; with no user info or meta id, canUpdate stays false.
                            if (TextUtil.isValidate(templateId)) {
                                exerciseEntity.getLevel();
                                boolean canUpdate=false;
                                if(userInfoBean!=null&& userMeta!=null&&userMeta.getId()!=null){
                                    if(userMeta.getId().equals(exerciseEntity.getCreateUserId())&&userInfoBean.getMember().equals("vip")){
                                        canUpdate=true;
                                    }else if("管理员".equals(userInfoBean.getTitle())){
                                        canUpdate=true;
                                    }
                                }
                                IntentUtil.toTrainingProgramActivity(MyExerciseActivity.this, templateId,canUpdate,trainId);
                            }
                        }
                        break;
                    case R.id.my_exercise_delete_iv:
                        final ExerciseEntity courseEntity = exerciseModel.getModelListByPosition(position);
                        // Only entries with a trainId can be deleted. The dialog ignores taps
                        // outside it, and only the positive button sends the request.
                        if (TextUtil.isValidate(courseEntity)) {
                            final String trainId=courseEntity.getTrainId();
                            if(TextUtil.isValidate(trainId)) {
                                new MaterialDialog.Builder(getActivity())
                                        .title("锻炼进度删除提示！")
                                        .content("删除本锻炼将导致您未完成的锻炼进度消失并不可找回，但已完成锻炼的细节仍可以从\"我的锻炼\"页面顶部入口进入\"锻炼历史\"中查看，确认删除本锻炼么？")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                deleteCourseTrain(trainId, courseEntity);
                                            }
                                        }).canceledOnTouchOutside(false).show();
                            }
                        }
                        break;

                    case R.id.id_ll_create_video:
                            // Members open the custom video screen; everyone else is sent to the
                            // payment screen.
                            if (LumbarUserManager.isMember()) {
                                IntentUtil.toCustomerVideoActivity(getActivity());
                            } else {
                                IntentUtil.toPayMemberActivity(getActivity());
                            }
                    default:
                }
            }
        });
        mExerciseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is list size minus 2, plus 1, clamped so it is never below 1;
                // for example, 13 items (12 courses plus the create-video entry) request page 12.
                int adapterSize = mExerciseAdapter.getData().size() - 2;
                if (adapterSize < 0) {
                    adapterSize = 0;
                }
                getCourseList(adapterSize + 1, true);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mExerciseAdapter);
        // Initial load, made after the adapter is attached so the page 1 branch can notify it.
        getCourseList(1, false);
    }

    /**
     * Deletes one training on the server by trainId. On an "OK" error code it removes the given
     * entity from the shared list; with no connection it returns without sending a request.
     */
    public void deleteCourseTrain(String trainId, final ExerciseEntity exerciseEntity) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://api.backend.example:443/delete_my_train_by_id")
                .addParams("train_id", trainId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                        } else {
                            showNetErrorToast();
                        }
                    }
                    @Override
                    public void onResponse(RootResultBeanForPost postRequest) {
                        if (postRequest != null) {
                            if (postRequest.getErrorCode().equals("OK")) {
                                showToastShort("成功删除本训练！");
                                // Removes the entity captured when the dialog opened, by object
                                // rather than by position.
                                exerciseModel.getModelList().remove(exerciseEntity);
                                mExerciseAdapter.notifyDataSetChanged();
                            } else {
                                showError(postRequest.getErrorCode(),postRequest.getResult());
                            }
                        }
                    }
                });
    }

    private void setViewClickListener() {
        mBackView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
        id_iv_all_courses.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateExerciseBgViewEvent event) {
        if (event == null) {
            return;
        }
        // Only the item at position 0 sets the header background; events for other rows are
        // dropped.
        if (event.getChangePosition() != 0) {
            return;
        }
        int itemHeight = event.getViewHeight();
        resetBgViewHeight(itemHeight);
    }


    /**
     * The background spans the status bar, an 11dp margin, the 44dp title bar and the first item;
     * for example, a 60px status bar, 33px margin, 132px title bar and 500px item give 725px.
     */
    private void resetBgViewHeight(int itemHeight) {
        int marginTop= DensityUtil.dip2px(11);
        int titleViewHeight=DensityUtil.dip2px(44);
        int bgBottomHeight=marginTop+titleViewHeight;
        int statusBarHeight = exerciseModel.getStatusBarHeight();
        int totalBgHeight=statusBarHeight+bgBottomHeight+itemHeight;
        ViewGroup.LayoutParams layoutParams = mBgView.getLayoutParams();
        layoutParams.height = totalBgHeight;
        mBgView.setLayoutParams(layoutParams);
    }


    @Override
    public void viewOnDestroy() {
        AppContext.unRegisterEventBus(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setDarkMode(this);
    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void onClick(View v) {
        // Handles the three title views registered in setViewClickListener; other ids do nothing.
        switch (v.getId()) {
            case R.id.exercise_title_back_iv:
                finish();
                break;
            case R.id.exercise_title_add_iv:
                IntentUtil.toAllTutorialsActivity(this);
                break;
            case R.id.id_iv_all_courses:
                IntentUtil.toAllTrainCourseActivity(this);
                break;
            default:
                break;
        }
    }
}
