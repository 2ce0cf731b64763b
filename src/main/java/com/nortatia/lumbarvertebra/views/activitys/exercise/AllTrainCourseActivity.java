/*
 * Shows a paged, vertical list of training courses followed by one extra entry of the "create my
 * video" type. initRecyclerView builds the layout manager, list and adapter, wires item clicks and
 * load-more, then requests the first page. loadData either rebuilds the whole list, for a first
 * page, or inserts a further page before that trailing entry. Tapping an item checks membership or
 * login before opening another screen. Delete asks for confirmation before deleteCourse posts to
 * the server, and a refresh event only sets a flag that onResume acts on.
 */
package com.nortatia.lumbarvertebra.views.activitys.exercise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.exercise.AllTrainCourseAdapter;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：所有训练课程
 */
public class AllTrainCourseActivity extends BaseListActivity {
	/**
	 * START_INDEX is the index of the first page; LOAD_COURSE_COUNT is the page size, and a page
	 * with fewer items turns load-more off.
	 */
	public static final int START_INDEX = 1;
	public static final int LOAD_COURSE_COUNT = 10;
    private AllTrainCourseAdapter mAdapter;
    /**
     * Backing list shared with the adapter; after a first-page load its last element is the
     * "create my video" entry.
     */
    private List<RecommendCourseInfo> allCourseList;
	private LinearLayoutManager mVerLayoutManager;
	/**
	 * Set by onEventRefresh and cleared in onResume once the reload has been requested.
	 */
	protected boolean needRefresh = false;

	@Override
	protected void onFinishView() {

	}

	@Override
	protected boolean onBackKeyDown() {
		return false;
	}

	@Override
	protected void initTitle(TextView mTitleTV) {
		mTitleTV.setText("锻炼教程");
		grayBgView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void initModelData() {

	}

	@Override
	protected void initRecyclerView(RecyclerView mListRV) {
		// The null checks build each object and attach the listeners only once, even if this
		// method runs again.
		if (mVerLayoutManager == null) {
			mVerLayoutManager = new LinearLayoutManager(this);
			mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		}
		if (allCourseList == null) {
			allCourseList = new ArrayList<>();
		}
		if (mAdapter == null) {
			mAdapter = new AllTrainCourseAdapter(allCourseList);
			mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
				@Override
				public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
					switch (view.getId()) {
						case R.id.id_ll_create_video: {//自定义视频
							// Only members reach the custom video screen; others are sent to the
							// membership payment screen.
							if (LumbarUserManager.isMember()) {
								IntentUtil.toCustomerVideoActivity(getActivity());
							}else {
								IntentUtil.toPayMemberActivity(getActivity());
							}
							break;
						}
						case R.id.exercise_root_rl: {//跳转
							// Not logged in, no stored user info, or no user meta each send the
							// user to login instead of opening the course.
							if (!AppContext.isLogin()) {
								IntentUtil.toLoginActivity(getActivity());
								return;
							}
							UserInfoBean userBean = AppContext.getPreferences().getUserInfoBean();
							if (!TextUtil.isValidate(userBean)) {
								IntentUtil.toLoginActivity(getActivity());
								return;
							}
							final UserMeta userMeta = userBean.getUserMeta();
							if (!TextUtil.isValidate(userMeta)) {
								IntentUtil.toLoginActivity(getActivity());
								return;
							}
							boolean isFilledIn = userBean.isTreatmentFilledIn();
							RecommendCourseInfo my = allCourseList.get(position);
							final String course_id = my.getCourse_id();
							boolean isCreate = false;
							// && binds tighter than ||, so this reads (creator and "vip") or admin
							// title; an admin who did not create the course still gets isCreate
							// true.
							if ((my.getCreateUserId().equals(userMeta.getId())) && userBean.getMember().equals("vip") || "管理员".equals(userBean.getTitle())) {
								isCreate = true;
							}

							if (!isFilledIn) {//未填写方案
								// The anonymous callback can only capture a final value, so
								// isCreate is copied here.
								final boolean finalIsCreate = isCreate;
								// When the treatment form is not filled in, the health plan is
								// fetched first, and the program screen opens only if that call
								// succeeds; on failure a network toast is shown.
								DataController.getHealthPlanInfo(getActivity(), new ResponseCallback<HealthBean>() {
									@Override
									public void onSuccess(HealthBean data) {
										data.getResult();
										IntentUtil.toTrainingProgramActivity(getActivity(), course_id, finalIsCreate);
									}

									@Override
									public void onError(String errorMsg) {
										showNetErrorToast();
									}
								});
							}else {
								//跳转到训练方案
								if (TextUtil.isNull(userMeta)) {
									return;
								}
								userMeta.getTitle();
								IntentUtil.toTrainingProgramActivity(getActivity(), course_id, isCreate);
							}
							break;
						}
						case R.id.my_exercise_delete_iv: {//删除
							final RecommendCourseInfo course = allCourseList.get(position);
							final String course_id = course.getCourse_id();
							// The confirmation dialog appears only for a course with a valid id.
							if (TextUtil.isValidate(course_id)) {
								new MaterialDialog.Builder(getActivity())
										.title("自定义教程删除提示！")
										.content("删除后将无法再找回本教程，且本教程所有正在进行中和已完成的锻炼进度也将会一并删除，但已完成锻炼的细节仍可以从\"我的锻炼\"页面顶部入口进入\"锻炼历史\"中查看，确认删除本教程么？")
										.positiveText("确定")
										.negativeText("取消")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												// Deletion runs only when the positive button is
												// pressed.
												deleteCourse(course_id, course);
											}
										})
										.show();
							}
							break;
						}
					}
				}
			});

			mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					// getData().size() counts the trailing entry, so -1 discounts it and +1 gives
					// the next index; with 10 courses plus that entry, the next request uses index
					// 11.
					int size = mAdapter.getData().size() - 1;
					if(size < 0){
						size = 0;
					}
					loadData(size + 1, true);
				}
			}, mListRV);
		}
		mListRV.setLayoutManager(mVerLayoutManager);
		mListRV.setAdapter(mAdapter);
		mListRV.setPadding(DensityUtil.dip2px(12), DensityUtil.dip2px(0), DensityUtil.dip2px(12), DensityUtil.dip2px(12));

		// Each call fetches the first page, which replaces the whole list.
		loadData(START_INDEX, false);
	}

	public void deleteCourse(String course_id, final RecommendCourseInfo course) {
		// Without a network connection nothing is sent and the user gets no message.
		if (!isNetWorkConnected()) {
			return;
		}
		OkHttpUtils.post()
				.url("https://app.service.example:443/delete_course")
				.addParams("course_id", course_id)
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response != null) {
							String errorCode = response.getErrorCode();
							// Only the code "OK" counts as success; any other code goes to
							// showError along with the result text.
							if (errorCode.equals("OK")) {
								showToastShort("成功课程删除！");
								// The item is removed by equals on the object rather than by
								// position, so shifts in position since the dialog opened do not
								// matter.
								allCourseList.remove(course);
								mAdapter.notifyDataSetChanged();
							}else {
								showError(errorCode, response.getResult());
							}
						}
					}
				});
	}

	private void loadData(int index, final boolean isLoadMore) {
		DataController.getTrainCourseList(getActivity(), index, LOAD_COURSE_COUNT,
				new ResponseCallback<List<RecommendCourseInfo>>() {
			@Override
			public void onSuccess(List<RecommendCourseInfo> data) {

				if (isLoadMore) {
					if (TextUtil.isValidate(data)) {
						if (data.size() > 0) {
							// New courses go in before the trailing entry: with 11 items they are
							// inserted at index 10, and the entry moves to the end.
							int index = mAdapter.getData().size() - 1;
							if(index <0){
								index = 0;
							}
							mAdapter.addData(index, data);
                        }

						// A page shorter than LOAD_COURSE_COUNT ends load-more; a full page keeps
						// it enabled for the next scroll.
						if (data.size() < LOAD_COURSE_COUNT) {
							mAdapter.loadMoreEnd(false);
							mAdapter.setEnableLoadMore(false);
						}else {
							mAdapter.setEnableLoadMore(true);
							mAdapter.loadMoreComplete();
						}
                    }else {//没有更多
						mAdapter.loadMoreEnd(false);
						mAdapter.setEnableLoadMore(false);
					}
                }else {
					// The trailing entry is appended in both branches below, so the list ends with
					// it even when no courses come back.
					allCourseList.clear();//清除之前的数据
					if (TextUtil.isValidate(data)) {
						allCourseList.addAll(data);
						RecommendCourseInfo costInfo = new RecommendCourseInfo();
						costInfo.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);//设置自定义类型为803 代表自定义类型视频
						allCourseList.add(costInfo);
						// A full first page of 10 or more courses turns load-more on; fewer means
						// there is nothing more to fetch.
						if (data.size() >= LOAD_COURSE_COUNT
								&& TextUtil.isValidate(data)) {
							mAdapter.setEnableLoadMore(true);
							mAdapter.loadMoreComplete();
						}else{//没有更多
							mAdapter.loadMoreEnd(false);
							mAdapter.setEnableLoadMore(false);
						}
                    }else {
						RecommendCourseInfo costInfo = new RecommendCourseInfo();
						costInfo.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);//设置自定义类型为803 代表自定义类型视频
						allCourseList.add(costInfo);
						mAdapter.loadMoreEnd(false);
						mAdapter.setEnableLoadMore(false);
					}
					// The list was changed directly rather than through adapter methods, so the
					// adapter must be told to redraw.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(String errorMsg) {
				// A failed page marks the adapter's load-more as failed; a failed first page shows
				// a network toast instead.
				if (isLoadMore) {
					mAdapter.loadMoreFail();
				}else{
					showNetErrorToast();
				}
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefresh(EventRefreshCustomeVideoFragment event) {//收到刷新事件后，在onResume中重新加载数据
		// Only the flag is set here; the actual reload waits for onResume.
		if (event != null) {
			needRefresh = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Reloads the first page, replacing the list, and then clears the flag so the next
			// resume does not reload again.
			loadData(START_INDEX, false);
			needRefresh = false;
		}
	}
}
