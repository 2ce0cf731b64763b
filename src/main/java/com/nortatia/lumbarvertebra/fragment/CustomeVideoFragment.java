/*
 * A list of custom training courses paged from the backend and shown in an UltimateRecyclerView,
 * with pull-to-refresh, load-more, per-item delete and a tappable header that leads to course
 * customisation. When the fragment is created it also fetches membership recharge info, which is
 * kept so it can be handed to the payment screen if a non-member taps a gated action. Course
 * loading always goes through getCourseList: a refresh replaces mDatas with the server's list, and
 * a load-more appends to it. mDatas is the single list that both the network callbacks and the
 * inner adapter read. A non-empty user id switches the fragment into a view of another user's
 * courses, which changes the header and hides the delete buttons.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CustomerVideoActivity;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.FreeVip;
import com.nortatia.lumbarvertebra.javabean.RechargeMemberText;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForFreeMember;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForMember;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制课程列表
 */
public class CustomeVideoFragment extends BaseListFragment {

    /**
     * Argument key for the user whose courses are listed; a non-empty value means another user's
     * courses are being viewed.
     */
    private static final String USER_ID = "user_id";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate; an empty value is sent to the server as an empty
     * user_id parameter.
     */
    private String mUserId;
    private String mParam2;
    /**
     * Cached membership state, re-read from preferences before every gated click, so it is only as
     * current as the last read.
     */
    private boolean isVip;
    private RecoveryVideoAdapter recoveryVideoAdapter;
    /**
     * Backing list for the adapter. A refresh swaps it for the list object from the response, and
     * load-more appends to it in place, so callers must not hold an old reference across a
     * refresh.
     */
    private List<CourseMetaBean> mDatas;
    private List<String> privilegeList;
    /**
     * Filled by getData and passed to the payment screen as an extra; it stays null if that
     * request failed or was not OK.
     */
    private ArrayList<RechargeMemberText> rechargeTextList;

    /**
     * Custom header used only when no user id is given; clicking it checks permissions before
     * opening the customisation screen.
     */
    View mMyHeaderView;
    /**
     * Lets the first load-more callback be ignored, because onViewCreated already requests the
     * first page itself.
     */
    boolean isFirstRequest = true;

    /**
     * param1 is stored under the user id key; param2 is kept in mParam2.
     */
    public static CustomeVideoFragment newInstance(String param1, String param2) {
        CustomeVideoFragment fragment = new CustomeVideoFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomeVideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing when the fragment is built without newInstance, so both fields
        // then stay null.
        if (getArguments() != null) {
            mUserId = getArguments().getString(USER_ID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Starts the recharge-info request before any view exists, so rechargeTextList may still
        // be null if the user taps a gated action very early.
        getData();
    }
    /**
     * Fetches membership recharge info and, on an OK reply with a privilege list, stores the
     * privilege and recharge text lists on the fragment; other replies change nothing.
     */
    public void getData() {
        String url = "https://app.backend.example:443/get_member_recharge_info";
        OkHttpUtils.get().url(url).tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForMember>>() {
            @Override
            public void onError(Call call, Exception e) {
                // Requests cancelled by onDestroy via the fragment tag end up here; they are
                // skipped so no error toast is shown after teardown.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBean<ResultForMember> response) {
                // The privilege list must be present too; a reply that is OK but has no privilege
                // list leaves both stored lists unchanged.
                if (response != null) {
                    if (response.getErrorCode()!= null && response.getErrorCode().equals("OK")
                        && response.getResult() != null && response.getResult().getPrivilegeList() != null){
                        String privilegeList = response.getResult().getHealthyPointDescription();
                        CustomeVideoFragment.this.privilegeList = response.getResult().getPrivilegeList();
                        // The cast assumes the parsed list is an ArrayList; the concrete list type
                        // is what Intent.putExtra later receives.
                        rechargeTextList = (ArrayList<RechargeMemberText>) response.getResult().getRechargeText();
                        if (rechargeTextList != null)
                        for (RechargeMemberText rechargeMemberText : rechargeTextList){
                            Log.v("TAG", "product_id:"+rechargeMemberText.getProductid());
                        }
                        Log.v("TAG", "privilegeList:"+privilegeList);
                    }
                }
            }
        });
    }
    /**
     * EventBus delivers this on the main thread; any non-null event reloads the first page as a
     * full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefreshCustomeVideoFragment event) {
        if (event != null) {
            getCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps data that survived an earlier view creation, so the adapter count is correct
        // before the first reply arrives.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The membership flag is stored as a string, and only the exact value "vip" counts as a
        // member.
        String member = ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ");
        isVip = member.equals("vip");
        // Re-enables load-more, which the list may have turned off, so paging works again for this
        // view.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The initial page is requested at the end of onViewCreated, so the first trigger
                // here is dropped to avoid fetching the same range twice.
                if (isFirstRequest) {
                    isFirstRequest = false;
                    return;
                }
                if (mDatas != null){
                    // Start indexes are one-based. For example, after 10 items are loaded the next
                    // request asks from index 11.
                    mStartIndex = mDatas.size()+1;
                }
                getCourseList(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Throttles repeated pulls; the spinner is stopped by hand because no request is
                // made to end it.
                if (AppContext.isClickTooFast()) {
                    mUltimateRecycleView.setRefreshing(false);
                    return;
                }
                getCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL_LIST, 2);
        mUltimateRecycleView.addItemDecoration(divider);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //添加头部视图
        mMyHeaderView = getActivity().getLayoutInflater().inflate(R.layout.item_header_for_customer_video, null);
        // Header clicks use the stored user info: the two titles compared here open the
        // customisation screen directly, and other users need the "vip" member value or are
        // offered membership.
        mMyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh on every click so a membership bought meanwhile takes effect without
                // rebuilding the view.
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                if (userInfoBean.getUserMeta().getTitle().equals("管理员") || userInfoBean.getUserMeta().getTitle().equals("专家")){
                    startActivity(new Intent(getActivity(), CustomerVideoActivity.class));
                }else {
                    if (userInfoBean!=null && !TextUtils.isEmpty(userInfoBean.getmember()) && userInfoBean.getMember().equals("vip")) {
                        startActivity(new Intent(getActivity(), CustomerVideoActivity.class));
                    } else {
                        // A non-member gets a confirm dialog; the positive button opens the
                        // payment screen with the recharge texts fetched in getData.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("大部分用户只需通过我们为您推荐的课程进行锻炼即可康复。而会员可以根据自身状况定制适合自己的康复课程，是否去开通会员体验此课程？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("购买会员", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), PayMemberActivity.class);
                                // Passes whatever getData stored, possibly null, so the payment
                                // screen must cope with a missing list.
                                intent.putExtra("rechargeTextList", rechargeTextList);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }

            }
        });
        // The adapter reads mDatas from the enclosing fragment, so it has to be set before the
        // first getCourseList reply calls notifyDataSetChanged.
        recoveryVideoAdapter = new RecoveryVideoAdapter();
        mUltimateRecycleView.setAdapter(recoveryVideoAdapter);
        // Viewing another user's courses uses the base class's normal header, which later carries
        // the empty-list message; otherwise the clickable customisation header is shown.
        if (!TextUtils.isEmpty(mUserId)) {
            setNormalHeaderView();
        } else {
            mUltimateRecycleView.setNormalHeader(mMyHeaderView);
        }
        // First page request, sent as a refresh so it replaces any data kept from before.
        getCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * Claims a free membership trial. On an OK reply it saves the member flag, end time and health
     * points to preferences, then tells the user with a dialog.
     */
    private void getFreeMember() {
        OkHttpUtils.post().url("https://app.backend.example:443/free_vip").tag(this).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                if (!isAdded() || !isVisible())
                    return;
                showNetErrorToast();
            }

            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    // Parsing runs on a new thread, so any UI work after a success is posted back
                    // with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson = new Gson();
                                RootResultBean<ResultForFreeMember> data;
                                // TypeToken keeps the nested generic type, so Gson can build
                                // ResultForFreeMember inside the root bean.
                                data = gson.fromJson(response, new TypeToken<RootResultBean<ResultForFreeMember>>() {
                                }.getType());
                                if (data == null || data.getErrorCode() == null) {
                                    return;
                                }
                                // Preferences are written only when the result and its member
                                // status exist, but the success dialog is shown on any OK code.
                                if (data.getErrorCode().equals("OK")) { //返回成功
                                    if (data.getResult() != null && data.getResult().getMember_status() != null) {
                                        FreeVip freeVip = data.getResult().getMember_status();
                                        ShareReferenceSaver.saveData(getActivity(), "com.nortatia.lumbarvertebra.member ", "vip");
                                        ShareReferenceSaver.saveData(getActivity(), "com.nortatia.lumbarvertebra.vipendtime ", freeVip.getMember_end_time());
                                        ShareReferenceSaver.saveData(getActivity(), "com.nortatia.lumbarvertebra.healthpoint ", data.getResult().getHealthy_point());
                                    }
                                    // A dialog can only be shown on the main thread, so it is
                                    // posted back from the parsing thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage("恭喜您获得伸腰会员3天免费体验时间，马上去体验会员功能吧");
                                            builder.setTitle("提示");
                                            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The cached flag changes only when the user
                                                    // confirms; the saved preference already says "vip"
                                                    // before that.
                                                    isVip = true;
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });
                                } else if (data.getErrorCode().equals("E_PASSWORD_FAIL")) {
                                    // One specific error code gets its own message; any other
                                    // non-OK code goes to the shared showError handler.
                                    showToastShort("密码错误，请重新输入密码");
                                } else {
                                    showError(data.getErrorCode(), data.getMessage());
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }


    /**
     * 删除商城视频集合
     *
     * @param mDatas 课程集合
     * @return 去掉商城视频后的集合
     */
    private List<CourseMetaBean> deleteGoodsVideo(List<CourseMetaBean> mDatas) {
        // Null and empty lists are returned as they are, so callers get back the same reference
        // they passed in.
        if (mDatas == null || mDatas.size() <= 0) {
            return mDatas;
        }
        // Removes elements through the iterator, which changes the list in place while looping
        // without a ConcurrentModificationException.
        Iterator<CourseMetaBean> iterator = mDatas.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                CourseMetaBean videoMetaBean = iterator.next();
                if (videoMetaBean != null && videoMetaBean.getIsGoods()) {
                    // Null entries are kept; only non-null entries flagged as goods are dropped.
                    iterator.remove();
                }
            }
        }
        return mDatas;
    }


    /**
     * Loads start_index..count courses for mUserId. With isRefresh true the reply replaces mDatas;
     * otherwise it is appended. The list is redrawn only while the fragment is added and not
     * hidden.
     */
    public void getCourseList(int start_index, int count, final boolean isRefresh) {
        String url = "https://app.backend.example:443/get_custom_train_course_list";
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url)
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(count));
        // The user_id parameter is always sent, as an empty string when no user is set.
        getBuilder.addParams("user_id", TextUtils.isEmpty(mUserId) ? "" : mUserId).tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForCourseListBean<CourseMetaBean>>>() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure nothing is added and no toast is shown; the list is only redrawn,
                // which can end the load-more or refresh indicator.
                if (getActivity() == null) return;
                if (mDatas == null || recoveryVideoAdapter == null) return;
                recoveryVideoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(RootResultBean<ResultForCourseListBean<CourseMetaBean>> response) {
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("OK")) {
                        ResultForCourseListBean<CourseMetaBean> result = response.getResult();
                        if (result != null) {
                            // A refresh adopts the server's list object itself, and a null list
                            // becomes an empty one so the adapter count stays valid.
                            if (isRefresh) {
                                mDatas = result.getCourseMetaList();
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }

                            } else {
                                // Load-more appends only when both lists exist; an empty page
                                // leaves mDatas unchanged.
                                List<CourseMetaBean> meta_list = result.getCourseMetaList();
                                if (meta_list != null) {
                                    if (mDatas != null) {
                                        mDatas.addAll(meta_list);
                                    }
                                }
                                if (meta_list == null || meta_list.size() == 0) {
                                   getActivity().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                       }
                                   });
                                }
                            }
                        }
                    } else {
                        // Errors are reported before the added/hidden check, so the message is
                        // shown even when the list is not redrawn.
                        showError(response.getErrorCode(), response.getMessage());
                    }
                    // Skips view updates once the fragment is detached or hidden, which keeps
                    // header and adapter calls off a dead view.
                    if (!isAdded() || isHidden())
                        return;

                    //视频集合为空或者还没初始化视频集合
                    if (mDatas == null || recoveryVideoAdapter == null || mDatas.size() <= 0) {
                        //如果显示的是用户个人推荐
                        if (!TextUtils.isEmpty(mUserId)) {
                            // In another user's view an empty result shows the base header with a
                            // message saying that user has no custom courses yet.
                            if (mHeaderView != null) {
                                if (mHeaderView.getVisibility() != View.VISIBLE)
                                    mHeaderView.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(mUserId)) {
                                    mHeaderTv.setVisibility(View.VISIBLE);
                                    setmHeaderTvText("该用户还没有私人订制的课程");
                                } else {
                                    mHeaderTv.setText("还没有数据");
                                }
                            }

                        }
                        // Still redraws on empty so that rows from a previous list are cleared.
                        recoveryVideoAdapter.notifyDataSetChanged();
                    } else {
                        // Once data exists, the empty-state header of another user's view is
                        // hidden.
                        if (!TextUtils.isEmpty(mUserId)) {
                            if (mHeaderView != null)
                                mHeaderView.setVisibility(View.GONE);
                        }
                        recoveryVideoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Deletes a course by id on the server and, on OK, shows a toast and reloads the first page so
     * the list matches the server.
     */
    public void deleteCourse(String course_id) {
        // Without a network connection the call returns at once with no message.
        if (!isNetWorkConnected()) return;
        OkHttpUtils.post().url("https://app.backend.example:443/delete_course").addParams("course_id", course_id)
                .tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {

            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                if (!isAdded() || !isVisible())
                    return;
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBeanForPost response) {
                if (response != null && response.getErrorCode() != null) {
                    // The success toast and reload are skipped if the fragment is no longer added
                    // and visible when the reply arrives.
                    if (response.getErrorCode().equals("OK")) {
                        if (!isAdded() || !isVisible())
                            return;
                        showToastShort("删除成功！");
                        // A full refresh from index 1 is used instead of removing the row locally,
                        // so positions and start indexes stay consistent.
                        getCourseList(1, FIRST_REQUST_ITEM_COUNT, true);
                    } else {
                        showError(response.getErrorCode(), response.getResult());
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels every request tagged with this fragment; their error callbacks then see a
        // cancelled call and return quietly.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Adapter over the fragment's mDatas. With a custom header present, adapter positions are
     * shifted by one relative to the data.
     */
    class RecoveryVideoAdapter extends UltimateViewAdapter {

        //删除康复视频
        private View.OnClickListener onTrashClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trash view's tag holds the whole CourseMetaBean, set in onBindViewHolder.
                final CourseMetaBean data = (CourseMetaBean) v.getTag();
                //判断是否是会员 只有会员才能进行删除操作
                String member = ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ");
                // Refreshes the cached flag from preferences so a membership bought since the view
                // was built is honoured.
                isVip = member.equals("vip");
                // Only user type 1 without the "vip" flag is blocked; every other user type may
                // delete regardless of membership.
                if (!isVip && LumbarUserManager.getUserType() == 1) {
                    showToastShort("您不是会员，不能进行此操作！");
                    return;
                }

                // Deletion needs explicit confirmation; cancelling does nothing.
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("您确定要删除这个课程吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // A course without an id is silently not deleted.
                                if (data.getId() != null)
                                    deleteCourse(data.getId());
                            }
                        }).show();
            }
        };

        /**
         * Row click handler. It uses the same membership gate as delete, but shows the membership
         * dialog instead of a toast.
         */
        public View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是会员 如果是会员就能查看自定义课程的具体训练计划
                String member = ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ");
                isVip = member.equals("vip");
                // Blocked users get the purchase dialog and the click stops here; others go on to
                // open the course.
                if(!isVip && LumbarUserManager.getUserType() == 1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("大部分用户只需通过我们为您推荐的课程进行锻炼即可康复。而会员可以根据自身状况定制适合自己的康复课程，是否去开通会员体验此课程？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("购买会员", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), PayMemberActivity.class);
                            intent.putExtra("rechargeTextList",rechargeTextList);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                // The row container's tag holds the course id as a String, or an empty string when
                // the course has no id.
                String course_id = (String) v.getTag();
                // An empty id means the course cannot be opened, so the click is ignored.
                if (!TextUtils.isEmpty(course_id)) {
                    Intent intent = new Intent(getActivity(), TrainingProgramActivity.class);
                    intent.putExtra("course_id", course_id);
                    // Opens the training plan in edit mode for this course.
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            }
        };

        private void onTrashClickListener(CourseMetaBean data) {

        }


        /**
         * Used by the library for header and footer wrappers; it gives them the same holder type
         * as rows.
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        /**
         * Every data row is inflated from the same layout with the parent for layout params and is
         * not attached at once.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recovery_video, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows, which covers binding before mDatas is created.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against positions outside the data, for example the load-more footer. With a
            // header and 3 items, positions 1 to 3 are bound and position 4 returns.
            if (position >= getItemCount())
                return;
            //位置不能超出数据范围
            if (customHeaderView != null) {
                //有头部视图，范围要多算头部视图
                if (position >= mDatas.size() + 1)
                    return;
            } else {
                //没有头部视图
                if (position >= mDatas.size())
                    return;
            }
            //非头部视图
            if (customHeaderView != null && position <= 0)
                return;
            //如果有头部视图，获取数据项的位置
            int realPostion = customHeaderView != null ? position - 1 : position;
            // realPostion turns the adapter position into a data index. With a header, position 1
            // reads mDatas.get(0).
            final CourseMetaBean data = mDatas.get(realPostion);
            if (data == null)
                return;
            // Every row is reset fully on each bind, because recycled holders keep values from
            // earlier items.
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.alphaView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_half_alpha1));
            myViewHolder.mItemContainer.setOnClickListener(onItemClickListener);
            // Stores the id as a String tag for onItemClickListener, using an empty string instead
            // of null.
            myViewHolder.mItemContainer.setTag(data.getId() == null ? "" : data.getId());

            // Loads the cover image, with a default placeholder shown while loading or when the
            // image is missing.
            GlideUtils.setImageDefault(getActivity(), data.getImage(), R.mipmap.item_img_default, myViewHolder.mId_iv_video_img);
            // A period of 0 leaves the tag text blank; otherwise the format is filled with 0 and
            // the period, for example 0 and 14 for a 14-day course.
            if (data.getPeriod() != 0)
                myViewHolder.mIs_training_tag.setText(String.format(getResources().getString(R.string.some_days_recovery), String.valueOf(0), String.valueOf(data.getPeriod())));
            else
                myViewHolder.mIs_training_tag.setText("");
            // The join count is text from the server; when it is empty the label is cleared, not
            // formatted.
            if (!TextUtils.isEmpty(data.getJoinNum()))
                myViewHolder.mId_join_person_num.setText(String.format(getResources().getString(R.string.some_persons_join), data.getJoinNum()));
            else
                myViewHolder.mId_join_person_num.setText("");
            // A fallback title is used when the course name is empty.
            myViewHolder.mId_video_title.setText(TextUtils.isEmpty(data.getName()) ? "康复教程" : data.getName());
            //当前不是查看别人的推荐才显示删除按钮
            if (mUserId != null) {
                // The trash button is hidden whenever mUserId is non-null, even an empty string,
                // while header selection uses TextUtils.isEmpty instead.
                myViewHolder.mTrash.setVisibility(View.GONE);
            } else {
                myViewHolder.mTrash.setVisibility(View.VISIBLE);
                // The bean goes on the trash tag so the delete listener knows which course to
                // remove.
                myViewHolder.mTrash.setTag(data);
                myViewHolder.mTrash.setOnClickListener(onTrashClickedListener);
            }
        }

        /**
         * Every position returns the same id, so any sticky header grouping treats all rows as one
         * group.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        /**
         * No separate header holder is created here; the header views are set on the recycler view
         * directly.
         */
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }


        /**
         * Holds the row views found once per inflated item, so binding avoids repeated view
         * lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            //删除康复视频按钮
            private ImageView mTrash;
            //视频透明遮罩
            private View alphaView;
            //视频缩略图
            private ImageView mId_iv_video_img;
            //参与治疗的人数
            private TextView mId_join_person_num;
            //标签
            private TextView mIs_training_tag;
            //康复视频标题
            private TextView mId_video_title;

            //康复视频
            private FrameLayout mItemContainer;


            /**
             * The view ids must exist in the item layout, since every lookup is cast without a
             * check.
             */
            public MyViewHolder(View view) {
                super(view);
                mTrash = (ImageView) view.findViewById(R.id.id_iv_trash);
                alphaView = view.findViewById(R.id.id_v_alpha);
                mId_iv_video_img = (ImageView) view.findViewById(R.id.id_iv_video_img);
                mId_join_person_num = (TextView) view.findViewById(R.id.id_join_person_num);
                mIs_training_tag = (TextView) view.findViewById(R.id.id_is_training_tag);
                mId_video_title = (TextView) view.findViewById(R.id.id_video_title);

                mItemContainer = (FrameLayout) view.findViewById(R.id.id_item_recovery_video);
            }
        }
    }
}
