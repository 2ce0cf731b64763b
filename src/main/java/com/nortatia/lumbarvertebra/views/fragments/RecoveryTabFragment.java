/*
 * Shows a recovery feed in one RecyclerView whose backing list starts with three head rows, with
 * the tab selector at index 2, followed by the rows of the active tab: feedback documents when
 * tabState is 0, dynamic posts when it is 1. A full reload fetches the head rows, appends the
 * selector, then requests page one of both tabs. Both tabs are cached in their own lists, so a tab
 * switch rebuilds the visible list from the head plus the cache without a request. Load-more from
 * the adapter is sent through EventBus back to this fragment, which derives the next page index
 * from the list size. Scrolling down hides the publish bar and scrolling up shows it again, and
 * the floating button appears past a scroll offset. Most actions send guests to login first.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.recovery.HomeRecoveryAdapter;
import com.nortatia.lumbarvertebra.event.UpdateRecoveryFeedbackOrDynamic;
import com.nortatia.lumbarvertebra.event.recovery.UpdateMoreDynamicEvent;
import com.nortatia.lumbarvertebra.event.recovery.UpdateMoreFeedbackEvent;
import com.nortatia.lumbarvertebra.event.share.DynamicShareEvent;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryEntity;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;
import com.nortatia.lumbarvertebra.views.view.banner.OnBannerListener;
import com.nortatia.lumbarvertebra.views.view.tablayout.SlidingTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the notify, search and publish icons and the floating
 * button, all of which go through the login check in onClick.
 */
public class RecoveryTabFragment extends Fragment implements OnBannerListener, View.OnClickListener {

//<editor-fold desc="变量声明">

    @BindView(R.id.title_notify_iv)
    View notifyView;
    @BindView(R.id.search_rl)
    View searchView;
    @BindView(R.id.publish_left_iv)
    ImageView publishLeftView;
    @BindView(R.id.publish_right_iv)
    ImageView publishRightView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayoutView;
    @BindView(R.id.fixTabLayout)
    SlidingTabLayout mFixTabLayout;
    @BindView(R.id.publish_ll)
    LinearLayout publishLayoutView;
    @BindView(R.id.search_root_layout)
    RelativeLayout mSearchRootLayout;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.id_fb)
    FloatingActionButton mFb;
    @BindView(R.id.badge)
    View badgeView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created lazily in displayRecyclerView and kept in the field; onScrolled also uses it to find
     * the last fully visible position.
     */
    private LinearLayoutManager mVerLayoutManager;
    private HomeRecoveryAdapter recoveryAdapter;
    /**
     * 0 shows the feedback tab and 1 the dynamic tab, which is the default. It decides which page
     * results reach the visible list and which load-more event is posted. The selector row is also
     * given this value.
     */
    private int tabState = 1;

    /**
     * Shared with HomeRecoveryAdapter as its data, so every add, clear or remove here must be
     * followed by a notify call. It is created as a CopyOnWriteArrayList and holds the head rows
     * plus the active tab's rows.
     */
    private List<RecoveryEntity> recoveryEntityList;
    /**
     * Every dynamic row loaded since the last page-one request. A switch to the dynamic tab copies
     * it back into the visible list.
     */
    private List<RecoveryEntity> dynamicEntityList;
    /**
     * Dynamic rows deleted since the last page-one load. loadMoreDynamic adds it back so the page
     * count stays whole; initDynamicData resets it to zero on page one.
     */
    private int deletedDynamicCount = 0;
    /**
     * Set before a feedback request starts and cleared in both of its callbacks, so only one
     * feedback page request is in flight at a time.
     */
    private volatile boolean isRefreshFeedback = false;
    /**
     * Cache of the feedback rows, the feedback counterpart of dynamicEntityList.
     */
    private List<RecoveryEntity> feedBackEntityList;
    /**
     * Filled in pixels by initScreenData.
     */
    private int screenWidth, screenHeight, titleHeight;
    private int stateBarHeight;

    /**
     * Status bar height plus the 44dp title height, both in pixels.
     */
    private int shouldPushTitleHeight;

    /**
     * Set from the direction of the last scroll. It is read only when scrolling stops, to decide
     * whether the publish bar should show.
     */
    private boolean shouldDisplayPublishView = true;
    /**
     * True while publishButtonAnimation runs. The idle-scroll handler does nothing until it is
     * false again.
     */
    private boolean changingPublishView = false;


//</editor-fold>

    private boolean isLogin() {
        // Read from preferences on each call, so a login made in another screen takes effect here
        // without a refresh.
        return AppContext.getPreferences().isLogin();
    }

    public static RecoveryTabFragment getInstance() {
        // Arguments are an empty Bundle; nothing in this class reads them.
        RecoveryTabFragment fragment = new RecoveryTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void clearBadge() {
        // INVISIBLE keeps the badge's layout space. It needs the view bound, so it must be called
        // only after onViewCreated.
        badgeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because each init step below touches bound views.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each created view registers once.
        AppContext.registerEventBus(this);
        initScreenData();
        initTitle();
        // Sets up the list and starts the first network load, after the title and refresh listener
        // exist.
        initConvalescent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateRecoveryFeedbackOrDynamic event) {
        initBannerAndDarenData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateMoreFeedbackEvent event) {
        // Skips the event while a feedback page is still loading, so repeated load-more triggers
        // do not queue requests.
        if (isRefreshFeedback) {
            return;
        }
        loadMoreFeedback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateMoreDynamicEvent event) {
        loadMoreDynamic();
    }

    /**
     * Does nothing when the list is empty or holds only the head. In that case loadMoreEnd is not
     * called either.
     */
    private void loadMoreDynamic() {
        if (TextUtil.isValidate(recoveryEntityList)) {
            int size = recoveryEntityList.size();
            if (size <= 3) {
                return;
            }
            // The first three rows are the fixed head, so size - 3 is the number of page rows
            // loaded. A whole number of 10-row pages means more may exist, and the next 1-based
            // index is size - 2. For example, 13 rows (one page) requests "11" and 23 rows
            // requests "21". A short last page ends loading instead. Rows deleted here count as
            // loaded; the server's list shrank by as many, so size - 2 stays the next index.
            if ((size - 3 + deletedDynamicCount) % 10 == 0) {
                size = (size - 2);
                initDynamicData(String.valueOf(size));
            } else {
                recoveryAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * The same page arithmetic as loadMoreDynamic, without a deletion offset. For example, 33 rows
     * give 30 page rows, a whole number of pages, so it requests "31"; 28 rows give 25 and end
     * loading.
     */
    private void loadMoreFeedback() {
        if (TextUtil.isValidate(recoveryEntityList)) {
            int size = recoveryEntityList.size();
            if (size <= 3) {
                return;
            }
            if ((size - 3) % 10 == 0) {
                size = (size - 2);
                initFeedbackData(String.valueOf(size));
            } else {
                recoveryAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so a destroyed view no longer receives
        // feed events.
        AppContext.unRegisterEventBus(this);
    }

    private void initScreenData() {
        screenWidth = DensityUtil.getMetricsWidth(getActivity());
        screenHeight = DensityUtil.getMetricsHeight(getActivity());
        stateBarHeight = DensityUtil.getStateBarHeight();
        // A 44dp title bar converted to pixels for the current density.
        titleHeight = DensityUtil.dip2px(44f);
        shouldPushTitleHeight = stateBarHeight + titleHeight;
    }


    private void initConvalescent() {
        // The notify and publish icons get touch feedback from ColorFilterUtil; all five views
        // route clicks to onClick.
        notifyView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        publishLeftView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        publishRightView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        notifyView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        publishLeftView.setOnClickListener(this);
        publishRightView.setOnClickListener(this);
        mFb.setOnClickListener(this);
        // Must run before the data load, because the load's success callback uses recoveryAdapter
        // and recoveryEntityList, which this step creates.
        displayRecyclerView();
        initBannerAndDarenData();
    }

    /**
     * Full reload. On success it replaces the visible list with the returned head rows and the
     * selector, then requests page one of both tabs. Both caches are refilled, but only the active
     * tab's page is appended to the list. On error only the refresh spinner stops and the list is
     * left as it was.
     */
    private void initBannerAndDarenData() {
        DataController.getRecoveryRecommend(getActivity(), new ResponseCallback<List<RecoveryEntity>>() {
            @Override
            public void onSuccess(List<RecoveryEntity> entityList) {
                refreshLayoutView.setRefreshing(false);
                if (TextUtil.isValidate(recoveryEntityList)) {
                    // The same list object is cleared rather than replaced, because the adapter
                    // holds this reference.
                    recoveryEntityList.clear();
                }
                recoveryEntityList.addAll(entityList);
                // Appended right after the head rows; the tab-switch code expects the selector at
                // index 2.
                initSelectTabData();
                recoveryAdapter.notifyDataSetChanged();
                // Page one is requested for both tabs. Their callbacks clear the caches, and the
                // dynamic one resets the deletion count.
                initFeedbackData("1");
                initDynamicData("1");
            }

            @Override
            public void onError(String error) {
                refreshLayoutView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slides the publish bar vertically over 300 ms at a constant speed. Showing moves it from
     * 72dp below its place up to 0, and hiding moves it from 0 down to 72dp. Visibility is forced
     * to VISIBLE when the slide starts and set to the target only when it ends.
     */
    private void publishButtonAnimation(final boolean displayPublishView) {
        publishLayoutView.getTranslationY();
        int startPoint, endPoint;
        startPoint = DensityUtil.dip2px(72f);
        endPoint = 0;
        // Hiding reverses the range, so the bar moves out of view downward.
        if (!displayPublishView) {
            startPoint = 0;
            endPoint = DensityUtil.dip2px(72f);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startPoint, endPoint);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                publishLayoutView.setTranslationY(curValue);
            }
        });
        // Final copies let the listener below use the chosen start and end values.
        final int finalEndPoint = endPoint;
        final int finalStartPoint = startPoint;
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                changingPublishView = false;
                // Pins the exact end value, then applies GONE only after a hide has finished
                // sliding.
                publishLayoutView.setTranslationY(finalEndPoint);
                publishLayoutView.setVisibility(displayPublishView ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Blocks the idle-scroll handler from starting another animation while this one
                // runs.
                changingPublishView = true;
                publishLayoutView.setTranslationY(finalStartPoint);
                // A hide sets the bar GONE before starting, so it is made visible here for the
                // duration of the slide.
                publishLayoutView.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.start();
    }

    private void displayRecyclerView() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reacts only when scrolling comes to rest, so the bar changes at most once per
                // gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (changingPublishView) {
                        return;
                    }
                    if (shouldDisplayPublishView) {
                        // Only a bar in the opposite state is animated, so a repeated idle in the
                        // same direction starts nothing.
                        if (View.GONE == publishLayoutView.getVisibility()) {
                            publishLayoutView.setVisibility(View.VISIBLE);
                            publishButtonAnimation(shouldDisplayPublishView);
                        }
                    } else {
                        if (publishLayoutView.getVisibility() == View.VISIBLE) {
                            publishLayoutView.setVisibility(View.GONE);
                            publishButtonAnimation(shouldDisplayPublishView);
                        }
                    }
                }
                // Runs on every scroll state change, idle or not: the button shows once the
                // vertical scroll offset is over 600 pixels.
                refreshFbStatus(mRecyclerView.computeVerticalScrollOffset() > 600);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means scrolling toward the end of the list, which asks to hide the
                // bar. A guest who reaches the last fully visible item is sent to login with a
                // toast.
                if (dy > 0) {
                    shouldDisplayPublishView = false;
                    if (!isLogin()) {
                        boolean endVisibleItemFlag = mVerLayoutManager.findLastCompletelyVisibleItemPosition() == recoveryAdapter.getItemCount() - 1;
                        if (endVisibleItemFlag) {
                            IntentUtil.toLoginActivity(getActivity());
                            ToastUtils.shortToast("注册并登录后，您将能看更多的精彩内容!");
                        }
                    }
                } else if (dy < 0) {
                    shouldDisplayPublishView = true;
                }
            }
        });
        // These checks keep one layout manager, list and adapter across view recreations, because
        // the fields outlive the view.
        if (null == mVerLayoutManager) {
            mVerLayoutManager = new LinearLayoutManager(getActivity());
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        if (null == recoveryEntityList) {
            recoveryEntityList = new CopyOnWriteArrayList<>();
        }
        if (null == recoveryAdapter) {
            // The adapter is given the same list instance, so changes made to recoveryEntityList
            // later are what it displays.
            recoveryAdapter = new HomeRecoveryAdapter(recoveryEntityList);
        }
        // The request is not loaded here. It posts an event that this fragment's onMessage
        // handlers receive on the main thread.
        recoveryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (tabState == 0) {
                    // 上拉加载更多反馈
                    EventBus.getDefault().post(new UpdateMoreFeedbackEvent());
                } else {
                    // 上拉加载更多动态
                    EventBus.getDefault().post(new UpdateMoreDynamicEvent());
                }
            }
        }, mRecyclerView);
        // The adapter's load-more is disabled while the rows do not fill the screen; page
        // callbacks enable it again with setEnableLoadMore.
        recoveryAdapter.disableLoadMoreIfNotFullPage();
        recoveryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int viewId = view.getId();
                // Guests may use only the two tab switches and the three document entries; any
                // other child click sends them to login.
                boolean loginLogic = viewId == R.id.item_recovery_feedback_iv ||
                        viewId == R.id.item_recovery_dynamic_tv ||
                        viewId == R.id.item_recovery_document_rl || viewId == R.id.item_recovery_resource_rl
                        || viewId == R.id.item_recovery_knowledge_rl;
                if (!isLogin() && !loginLogic) {
                    IntentUtil.toLoginActivity(getActivity());
                    return;
                }
                // The position indexes recoveryEntityList directly, because the adapter's data is
                // this same list.
                final RecoveryEntity itemEntity = recoveryEntityList.get(position);
                switch (viewId) {
                    case R.id.all_daren_ll:
                        IntentUtil.toRecoveryActivity(getActivity());
                        break;
                    case R.id.avatar_dynamic_sdv:
                        IntentUtil.toHisSessionActivity(getActivity(), itemEntity.getUserMeta().getId());
                        break;
                    case R.id.dynamic_share_iv:
                        // A null content is sent as an empty string; the share event goes to
                        // whatever subscriber handles DynamicShareEvent.
                        String content = TextUtils.isEmpty(itemEntity.getContent()) ? "" : itemEntity.getContent();
                        String sharePath = itemEntity.getShareUrl();
                        EventBus.getDefault().post(new DynamicShareEvent(sharePath, "伸腰-腰颈椎病的居家康复神器", content));
                        break;
                    case R.id.item_friend_feedback_root_rl:
                        onContainerClicked(itemEntity, position);
                        break;
                    case R.id.comment_slv_more:
                    case R.id.item_friend_dynamic_root_rl:
                        // Both the comment-more view and the row itself open the detail screen
                        // with a DynamicBean built from the row.
                        DynamicBean topicDetailBean = itemEntity.cloneDataForDynamicBean();
                        IntentUtil.toDynamicDetailActivity(getActivity(), topicDetailBean);
                        break;
                    case R.id.dynamic_delete_tv:
                        deleteDynamic(position, itemEntity);
                        break;
                    case R.id.follow_tv:
                        clickDynamicAuthorFollowView(position, itemEntity);
                        break;
                    case R.id.dynamic_like_iv:
                    case R.id.dynamic_like_count_tv:
                        clickDynamicLikeView(position, itemEntity);
                        break;
                    case R.id.item_recovery_dynamic_tv:
                        // Tapping the tab that is already active does nothing.
                        if (1 == tabState) {
                            return;
                        }
                        tabState = 1;
                        // The three head rows are copied out first, because the list they come
                        // from is cleared next.
                        List<RecoveryEntity> entityList = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            entityList.add(recoveryEntityList.get(i));
                        }
                        recoveryEntityList.clear();
                        recoveryEntityList.addAll(entityList);
                        // The selector row at index 2 is given the new state so the adapter can
                        // draw the active tab.
                        recoveryEntityList.get(2).setTabState(1);
                        // A tab never loaded has no cache, and only the head rows are shown.
                        if (TextUtil.isValidate(dynamicEntityList)) {
                            recoveryEntityList.addAll(dynamicEntityList);
                        }
                        recoveryAdapter.notifyDataSetChanged();
                        break;
                    case R.id.item_recovery_feedback_iv:
                        // Mirrors the dynamic switch above, but refills the list from the feedback
                        // cache.
                        if (tabState == 0) {
                            return;
                        }
                        tabState = 0;
                        entityList = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            entityList.add(recoveryEntityList.get(i));
                        }
                        recoveryEntityList.clear();
                        recoveryEntityList.addAll(entityList);
                        recoveryEntityList.get(2).setTabState(0);
                        if (TextUtil.isValidate(feedBackEntityList)) {
                            recoveryEntityList.addAll(feedBackEntityList);
                        }
                        recoveryAdapter.notifyDataSetChanged();
                        break;
                    case R.id.item_recovery_resource_rl:
                        // The three document entries open the same screen with different type
                        // keys; "friendDOC" is the key initFeedbackData uses for feedback pages.
                        IntentUtil.toDoctorDocumentActivity(getActivity(), "friendDOC");
                        break;
                    case R.id.item_recovery_document_rl:
                        IntentUtil.toDoctorDocumentActivity(getActivity(), "doctorDOC");
                        break;
                    case R.id.item_recovery_knowledge_rl:
                        IntentUtil.toDoctorDocumentActivity(getActivity(), "lumbarDOC");
                        break;
                    case R.id.item_recovery_case_rl:
                        IntentUtil.toCaseHallActivity(getActivity());
                        break;
                }
            }
        });
        mRecyclerView.setLayoutManager(mVerLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(recoveryAdapter);
    }

    /**
     * Requests the opposite of the row's current like state. The count is captured before the
     * request and adjusted only on success: a liked row showing "5" becomes unliked with "4", and
     * a decrement below zero is held at "0". On error the row is left unchanged.
     */
    private void clickDynamicLikeView(final int position, final RecoveryEntity itemEntity) {
        String dynamicId = itemEntity.getDynamicId();
        final boolean praisedValue = !itemEntity.isPraised();
        final String praiseNum = itemEntity.getPraiseNum();
        DataController.postPraiseDynamic(getActivity(), dynamicId, praisedValue, new ResponseCallback<BasicBean>() {
            @Override
            public void onSuccess(BasicBean entity) {
                itemEntity.setPraised(praisedValue);
                int countNum = Integer.parseInt(praiseNum);
                if (praisedValue) {
                    countNum++;
                } else {
                    countNum--;
                }
                if (countNum < 0) {
                    countNum = 0;
                }
                itemEntity.setPraiseNum(String.valueOf(countNum));
                // Only this row is redrawn; other rows with the same post are not touched.
                recoveryAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Asks to flip the follow state of the post's author; the Boolean result is the state the
     * callback then applies. The row, the stored follow_num and every other row by the same author
     * are updated. On error nothing changes.
     */
    private void clickDynamicAuthorFollowView(final int position, final RecoveryEntity itemEntity) {
        itemEntity.getDynamicId();
        final boolean followValue = !itemEntity.getUserMeta().isIs_followed();
        final String darenId = itemEntity.getUserMeta().getId();
        DataController.postFollowDaren(getActivity(), darenId, followValue, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entity) {
                itemEntity.getUserMeta().setIs_followed(entity);
                itemEntity.setFollowed(entity);
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                if (TextUtil.isValidate(userInfoBean)) {
                    int countNum = 0;
                    // A missing or unparsable follow_num starts from 0. For example, "7" becomes
                    // "8" after a follow and "6" after an unfollow, never going below "0".
                    try {
                        countNum = Integer.parseInt(userInfoBean.getFollow_num());
                    } catch (Exception e) {

                    }
                    if (entity) {
                        countNum++;
                    } else {
                        countNum--;
                    }
                    if (countNum < 0) {
                        countNum = 0;
                    }
                    userInfoBean.setFollow_num(String.valueOf(countNum));
                    // The edited count is saved back, so other screens that read the user info see
                    // it.
                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                }
                recoveryAdapter.notifyItemChanged(position);
                // Compares author ids across all rows; rows without user meta are skipped, and the
                // clicked row is skipped because it was already refreshed.
                for (int i = 0; i < recoveryEntityList.size(); i++) {
                    RecoveryEntity recoveryEntity = recoveryEntityList.get(i);
                    if (recoveryEntity.getUserMeta() == null) {
                        continue;
                    }
                    if (darenId.equals(recoveryEntity.getUserMeta().getId())) {
                        if (i != position) {
                            recoveryEntity.getUserMeta().setIs_followed(entity);
                            recoveryEntity.setFollowed(entity);
                            recoveryAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner scrolling starts only when the attached adapter is a HomeRecoveryAdapter; onPause
        // stops it, so it runs only while the fragment is resumed.
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (TextUtil.isValidate(adapter)) {
            if (adapter instanceof HomeRecoveryAdapter) {
                HomeRecoveryAdapter convalescentAdapter = (HomeRecoveryAdapter) adapter;
                convalescentAdapter.startBanner();
            }
        }

        if (isLogin()) {
            // Guests get no badge request. The cast requires the badge view in the layout to be a
            // TextView.
            DataController.getAllNewMessageCountAndSetBadge(this, "https://app.service.example:443/get_all_new_message_count_2", (TextView) badgeView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (TextUtil.isValidate(adapter)) {
            if (adapter instanceof HomeRecoveryAdapter) {
                HomeRecoveryAdapter convalescentAdapter = (HomeRecoveryAdapter) adapter;
                convalescentAdapter.stopBanner();
            }
        }
    }

    /**
     * Shows a confirm dialog. Only the positive button deletes; a row with a null post id shows a
     * toast and sends no request.
     */
    private void deleteDynamic(final int position, final RecoveryEntity itemEntity) {
        new MaterialDialog.Builder(getActivity()).title("提示").content("确认删除该动态吗？").positiveText("确定")
                .negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                if (null != itemEntity.getDynamicId()) {
                    deleteDynamic(itemEntity.getDynamicId(), position);
                } else {
                    ToastUtils.shortToast("参数错误，请尝试重新登录!");
                }
            }
        }).show();
    }

    /**
     * Sends the delete request tagged with this fragment. On "OK" it removes the row at the given
     * position and keeps the cache and deletion count in step. Other error codes go to
     * DataController.showError; a null body or a network error does nothing.
     */
    public void deleteDynamic(String dynamicId, final int position) {
        OkHttpUtils.post().url("https://app.service.example:443/delete_dynamic")
                .addParams("dynamic_id", dynamicId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBean) {
                        if (rootResultBean != null) {
                            if (rootResultBean.getErrorCode().equals("OK")) {
                                ToastUtils.shortToast("删除动态成功！");
                                // The row is read before removal, because removing shifts every
                                // later row up.
                                RecoveryEntity removedEntity = recoveryEntityList.get(position);
                                recoveryAdapter.remove(position);
                                // Counted only when the row was in the dynamic cache, so
                                // loadMoreDynamic's page arithmetic still adds up.
                                if (dynamicEntityList != null && dynamicEntityList.remove(removedEntity)) {
                                    deletedDynamicCount++;
                                }
                                recoveryAdapter.notifyDataSetChanged();
                            } else {
                                DataController.showError(rootResultBean.getErrorCode(), rootResultBean.getResult());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * Opens the post directly for its author or for user type 2. Otherwise an unbought paid post,
     * seen by a user whose title matches neither listed title, gets a purchase confirmation. Every
     * other case opens the detail screen.
     */
    private void onContainerClicked(final RecoveryEntity itemEntity, final int position) {
        boolean ownerFlag = false;
        UserMeta mUserMate = itemEntity.getUserMeta();
        if (TextUtil.isValidate(mUserMate)) {
            String curUserId = mUserMate.getId();
            if (TextUtil.isValidate(curUserId)) {
                // Compares the post author's id with the logged-in user's id from preferences.
                String loginId = AppContext.getPreferences().getUserMeta().getId();
                ownerFlag = curUserId.equals(loginId) || LumbarUserManager.getUserType() == 2;
            }
        }
        if (ownerFlag) {
            IntentUtil.toEvaluateDetailActivity(getActivity(), itemEntity.cloneDataForPostInfo());
        } else {
            if (itemEntity.isGoods() && (!itemEntity.isPurchase()) && !AppContext.getPreferences().getUserInfoBean().getTitle().equals("专家") && !AppContext.getPreferences().getUserInfoBean().getTitle().equals("管理员")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // A non-empty stored member value shows the member price in the dialog; otherwise
                // the normal price is shown.
                if(!ShareReferenceSaver.getData(getActivity(), "com.nortatia.lumbarvertebra.member ").equals("")){
                    builder.setMessage("您是否确定使用" + itemEntity.getGoodsMeta().getMemberPrice()+"个健康点来购买此文章？");
                }else{
                    builder.setMessage("您是否确定使用" + itemEntity.getGoodsMeta().getNormalPrice()+"个健康点来购买此文章？");
                }
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Posts the goods id when the user confirms; the confirm dialog is
                                // dismissed right after the request is sent, without waiting for
                                // the response.
                                OkHttpUtils.post().url("https://app.service.example:443/purchase")
                                        .addParams("goods_id", itemEntity.getGoodsMeta().getGoodsId())
                                        .tag(this)
                                        .build()
                                        .execute(new GenericsCallback<RootResultBean<PayDocBean>>() {
                                            @Override
                                            public void onResponse(RootResultBean<PayDocBean> rootResultBean) {
                                                if (rootResultBean != null && rootResultBean.getErrorCode()!=null) {
                                                    if (rootResultBean.getErrorCode().equals("OK")) {
                                                        // On success the returned health point balance, when
                                                        // present, is saved to preferences before the
                                                        // success dialog opens.
                                                        if(rootResultBean.getResult() != null && rootResultBean.getResult().getHealthyPoint() != null){
                                                            String point = rootResultBean.getResult().getHealthyPoint();
                                                            ShareReferenceSaver.saveData(getActivity(),"com.nortatia.lumbarvertebra.healthpoint ",point);
                                                        }
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setMessage("恭喜您已购买此文章");
                                                        builder.setTitle("提示");
                                                        builder.setPositiveButton("确认",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // The row is marked bought and redrawn only when the
                                                                        // success dialog is confirmed.
                                                                        itemEntity.setPurchase(true);
                                                                        recoveryAdapter.notifyItemChanged(position);
                                                                    }
                                                                });
                                                        builder.create().show();
                                                    } else if (rootResultBean.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setMessage("您的健康点数不足，无法购买");
                                                        builder.setTitle("提示");
                                                        builder.setPositiveButton("确认购买",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        IntentUtil.toHealthPointPayActivity(getActivity());
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        builder.setNegativeButton("取消",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        builder.create().show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }
                                        });
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }else{
                IntentUtil.toEvaluateDetailActivity(getActivity(), itemEntity.cloneDataForPostInfo());
            }
        }
    }

    /**
     * Builds the selector row with the current tab state. It must be added after the head rows,
     * because tab switches look for it at index 2.
     */
    private void initSelectTabData() {
        // 110: tab selector item type
        RecoveryEntity recoveryEntity = new RecoveryEntity(BasicEntity.Type.TYPE_RECOVERY_SELECT_TAB);
        recoveryEntity.setTabState(tabState);
        recoveryEntityList.add(recoveryEntity);
    }

    /**
     * Loads one page of 10 "friendDOC" documents starting at the 1-based index idx, and does
     * nothing while an earlier feedback request is still in flight. Pages are always cached; they
     * reach the visible list only when the feedback tab is active.
     */
    private void initFeedbackData(final String idx) {
        if (isRefreshFeedback) {
            return;
        }
        isRefreshFeedback = true;
        DataController.getDoctorDocument2(getActivity(), idx, "10", "friendDOC", new ResponseCallback<List<RecoveryEntity>>() {
            @Override
            public void onSuccess(List<RecoveryEntity> entityList) {
                isRefreshFeedback = false;
                if (tabState == 0) {
                    if (entityList != null) {
                        // A size that is not a multiple of 10 marks the last page: 7 rows end
                        // loading, while 10 or 0 rows leave load-more open. A null list leaves the
                        // load-more state untouched.
                        if (entityList.size() % 10 != 0) {
                            recoveryAdapter.loadMoreEnd(false);
                        } else {
                            recoveryAdapter.loadMoreComplete();
                        }
                    }
                }
                if (null == feedBackEntityList) {
                    feedBackEntityList = new ArrayList<>();
                }
                // Page one replaces the cache, while later pages append to it.
                if ("1".equals(idx)) {
                    feedBackEntityList.clear();
                }

                if (TextUtil.isValidate(entityList)) {
                    feedBackEntityList.addAll(entityList);
                    if (tabState == 0) {
                        recoveryEntityList.addAll(entityList);
                        // Load-more is enabled here once real rows are added, because
                        // disableLoadMoreIfNotFullPage may have switched it off.
                        recoveryAdapter.setEnableLoadMore(true);
                        recoveryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {
                refreshLayoutView.setRefreshing(false);
                // Clearing the flag on error lets the next load-more or refresh try again.
                isRefreshFeedback = false;
            }
        });
    }

    /**
     * The dynamic counterpart of initFeedbackData. It has no in-flight guard, and a page-one
     * result also resets deletedDynamicCount.
     */
    private void initDynamicData(final String idx) {
        DataController.getDynamicWithDemoReplies(getActivity(), idx, new ResponseCallback<List<RecoveryEntity>>() {
            @Override
            public void onSuccess(List<RecoveryEntity> entityList) {
                if (1 == tabState) {
                    if (entityList != null) {
                        // Applies the same 10-row page rule as the feedback tab, but only while
                        // the dynamic tab is active.
                        if (entityList.size() % 10 != 0) {
                            recoveryAdapter.loadMoreEnd(false);
                        } else {
                            recoveryAdapter.loadMoreComplete();
                        }
                    }
                }
                if (null == dynamicEntityList) {
                    dynamicEntityList = new ArrayList<>();
                }
                if ("1".equals(idx)) {
                    dynamicEntityList.clear();
                    deletedDynamicCount = 0;
                }
                if (TextUtil.isValidate(entityList)) {
                    dynamicEntityList.addAll(entityList);
                    if (1 == tabState) {
                        recoveryEntityList.addAll(entityList);
                        recoveryAdapter.setEnableLoadMore(true);
                        recoveryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {
                refreshLayoutView.setRefreshing(false);
            }
        });
    }

    private void initTitle() {
        // The cast requires the refresh layout's parent to be a FrameLayout. The 45dp top margin
        // keeps the list below the title bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshLayoutView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(45f);
        refreshLayoutView.setLayoutParams(layoutParams);

        mTitleView.setText(R.string.title_kangfu);
        refreshLayoutView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayoutView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh runs the same full reload as the first load and the update
                // event.
                initBannerAndDarenData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; binding happens later in onViewCreated.
        return inflater.inflate(R.layout.fragment_home_recovery, container, false);
    }


    @Override
    public void onBannerClick(int position) {

    }

    @Override
    public void onClick(View v) {
        // Every view routed here, the floating button included, sends guests to login instead.
        if (!isLogin()) {
            IntentUtil.toLoginActivity(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.title_notify_iv:
                IntentUtil.toMessageActivity(getActivity());
                break;
            case R.id.search_rl:
                // Members open search, and other users are sent to the membership payment screen.
                if (LumbarUserManager.isMember()){
                    IntentUtil.toSearchActivity(getActivity());
                }else {
                    IntentUtil.toPayMemberActivity(getActivity());
                }
                break;
            case R.id.publish_left_iv:
                IntentUtil.toPostArticlesActivity(getActivity(), "friendDOC");
                break;
            case R.id.publish_right_iv:
                IntentUtil.toPostDynamicActivity(getActivity());
                break;
            case R.id.id_fb:
                scrollToTop();
                break;
        }
    }

    /**
     * Public and null-checked, so it can be called before the view is bound or after it is gone
     * without failing.
     */
    public void scrollToTop() {
        if (null == mRecyclerView) {
            return;
        }
        mRecyclerView.smoothScrollToPosition(0);
    }


    /**
     * Shows or hides the floating button; the null check covers calls made when no view is bound.
     */
    public void refreshFbStatus(boolean isShow) {
        if (null != mFb) {
            if (isShow) {
                mFb.show();
            } else {
                mFb.hide();
            }
        }
    }
}
