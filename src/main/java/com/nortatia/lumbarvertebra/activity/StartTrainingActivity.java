/*
 * Runs a full-screen training session: a VideoFragment plays the course's actions, and this
 * activity drives the controls around it, including the segmented progress bar, the rest
 * countdown, the action preview pager and the health sign-in sheet shown after the session. Most
 * control flows through EventBus EventVideoOperateBean events, whose type selects pause/play,
 * music, volume, navigation enabling, opening the preview, backing up the position or ending the
 * session. VideoFragment.OnDataChangeOperator callbacks push times, counts and action names back
 * into the views. Resuming playback depends on membership, on a free-trial end time or on a
 * per-day practice total kept in SharedPreferences. When a session ends with enough practice time,
 * health info fetched in loadData fills a sign-in list; submitting it uploads the daily record and
 * posts the session result, and the share path then opens the post screen.
 */
package com.nortatia.lumbarvertebra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.health.HealthPlanSignInAdapter;
import com.nortatia.lumbarvertebra.fragment.VideoFragment;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.GroupInfoBean;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoOperateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForFinishOnceTrainAndShare;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.health.AssistInstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.DailyRecordInfo;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.HealthPlanSignInEntity;
import com.nortatia.lumbarvertebra.model.health.InstrumentInfo;
import com.nortatia.lumbarvertebra.model.health.MedicationInfo;
import com.nortatia.lumbarvertebra.model.health.TreatmentInfo;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.views.CustomProgressBar;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开始锻炼Activity；
 */

public class StartTrainingActivity extends BaseActivity implements VideoFragment.OnDataChangeOperator, View.OnClickListener {


    /**
     * Mirrors the big button's state as set by type-1 events: true after a pause event, so the
     * next tap runs the membership and time check instead of posting a plain resume.
     */
    private boolean isPause = false;
    /**
     * loadHealthInfo fills these option lists from the daily record; painIndexList feeds
     * choosePainIndex, and the two unit lists feed displayUnitView.
     */
    private List<String> painIndexList;
    private List<String> numbIndexList;
    private List<String> instrumentUnitList;
    private List<String> drugUnitList;
    /**
     * Stays null until loadHealthInfo succeeds; displaySignInView shows nothing while it is
     * invalid, and uploadDataForSignIn rewrites its daily record in place.
     */
    private HealthInfo healthInfo;
    private LinearLayout unitContentView;
    /**
     * Created on the first pain choice and reused afterwards; each call to choosePainIndex resets
     * its options, selection, title and listener.
     */
    private OptionsPickerView pvOptions;
    /**
     * Runs the rest countdown; it is read and replaced only while holding the activity's monitor,
     * and it is shut down and set to null when the countdown reaches zero or is stopped.
     */
    private ScheduledExecutorService scheduledThreadPoolExecutor;
    private AudioManager mAudioManager;
    private int groupCountIntTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //requestFeature()必须放在加载内容之前  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setmDefaultToolBar(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_training);

        // Paired with AppContext.leaveTrain in onDestroy, so the two calls bracket the activity's
        // lifetime.
        AppContext.enterTrain();


    }

    /**
     * Replaces the base class tint with a transparent colour, to match the full-screen, title-less
     * window set up in onCreate.
     */
    @Override
    public void setStatusBarTintColor() {
        tintManager.setTintColor(ContextCompat.getColor(this, R.color.transparent));
    }

    private ImageView mId_iv_volume;
    private TextView mId_video_time;
    private ImageView mId_music;
    private TextView mId_tv_video_num;
    private TextView mId_all_video_time;
    private SeekBar mId_seekbar;
    private ImageView mId_last;
    private ImageView mId_next;
    private FrameLayout mId_video_container;
    private LinearLayout mSmallController;
    private ImageView mPauseOrStart;
    private TextView mRestTimerTv;
    private LinearLayout mRestContainer;
    private CustomProgressBar customProgressBar;
    /**
     * Created or re-shown in loadData; the next, previous and rest controls and both orientation
     * handlers call into it, so it must exist before onPartrait or onLandScape runs.
     */
    private VideoFragment mVideoFragment;
    private RelativeLayout mShowPopup;
    private RelativeLayout mPreviewBottom;
    /**
     * Read from the "train_plan_bean" extra; its train plan supplies the action list and the total
     * and per-action durations for the progress bar.
     */
    private TrainCourseBean mTrainCourse;
    /**
     * Read from the "train_id" extra and sent as train_id by both submit requests.
     */
    private String mTrainID;
    /**
     * mTrainTime and mTrainCount are recomputed from the action list on every type-4 end event;
     * mTrainTime is also compared against 60 * 100 in loadHealthInfo to decide whether the sheet
     * should follow a late health-info load.
     */
    private int mTrainTime;
    private int mTrainCount;

    private TrainPlanBean mTrainPlanBean;
    /**
     * Read from the "course_id" extra and sent as course_id only when it is non-empty.
     */
    private String mCourseId;
    private TextView mActionName;
    /**
     * Starts as the plan's own action list, then is replaced by the list carried in the
     * session-end event, which holds the practised times that collectAndTransformTrainTime reads.
     */
    private List<ActionBean> mActionList;
    private TrainPlanBean mTrainPlan;
    private RelativeLayout mCreateVideoRL;

    /**
     * Looks up every view used later; mCreateVideo and mCreateVideoRL may be missing from a
     * layout, and setListener and the orientation handlers check them for null.
     */
    @Override
    protected void findView() {
        mId_iv_volume = (ImageView) findViewById(R.id.id_iv_volume);
        mId_video_time = (TextView) findViewById(R.id.id_video_time);
        mId_music = (ImageView) findViewById(R.id.id_music);
        mId_tv_video_num = (TextView) findViewById(R.id.id_tv_video_num);
        mId_all_video_time = (TextView) findViewById(R.id.id_all_video_time);
        mId_seekbar = (SeekBar) findViewById(R.id.id_seekbar);
        mId_last = (ImageView) findViewById(R.id.id_last);
        mId_next = (ImageView) findViewById(R.id.id_next);
        mId_video_container = (FrameLayout) findViewById(R.id.id_video_container);
        mSmallController = (LinearLayout) findViewById(R.id.id_small_controller_ll);
        mPauseOrStart = (ImageView) findViewById(R.id.id_iv_pause_or_start);
        mRestTimerTv = (TextView) findViewById(R.id.id_tv_rest_timer);
        mRestContainer = (LinearLayout) findViewById(R.id.id_ll_rest_container);
        customProgressBar = (CustomProgressBar) findViewById(R.id.id_progress);
        mShowPopup = (RelativeLayout) findViewById(R.id.id_rl_popup);
        mPreviewBottom = (RelativeLayout) findViewById(R.id.id_rl_bottom_container);
        mActionName = (TextView) findViewById(R.id.id_action_name);
        mCreateVideoRL = (RelativeLayout) findViewById(R.id.id_create_new_video_rl);
        mCreateVideo = (RelativeLayout) findViewById(R.id.id_create_video_rl);
    }


    /**
     * Set by onPartrait and onLandScape to the matching Configuration orientation constant;
     * getCurrentOratation exposes it to callers.
     */
    private int mCurrentOratation;

    public int getCurrentOratation() {
        return mCurrentOratation;
    }

    /**
     * Caches the preview panel's views, which are found once per open; the close handler sets the
     * holder to null so that the next open finds them again.
     */
    static class PreViewVideoHolder {
        private ImageView mCloseImg;
        private ViewPager mId_viewpager;
        private CirclePageIndicator mIndicator;
        private RelativeLayout mLeftRl;
        private RelativeLayout mRightRl;
        private TextView mId_num_tv;
        private TextView mId_sum_tv;
        private RelativeLayout mId_rl_colose_container;
    }

    private LinearLayoutManager signInLayoutManager;
    private HealthPlanSignInAdapter signInAdapter;
    private PopupWindow mPopupWindow;

    ViewPropertyAnimator viewPropertyAnimator;
    private LinearLayout mId_popupview_container;
    /**
     * A new adapter is built on each open of the preview, and the close handler drops it.
     */
    private PreViewVideoPagerAdapter mPreViewVideoPagerAdapter;
    private PreViewVideoHolder mPreViewVideoHolder;

    //预览界面的位置
    private int mCurrentPosition;
    //预览界面动作vp的个数 总长度
    private int length;

    /**
     * Opens the preview panel at the action the fragment is currently playing. It returns early if
     * the panel is already visible. Otherwise it binds a fresh pager adapter over mActionBeanList,
     * starts the indicator at that action, fills the "current / total" counters and slides the
     * panel into place.
     */
    private void showPreviewVideoPopupWindow(int currentPosition) {
        Log.v("TAG", "currentPosition" + currentPosition);

        // The position shown in the preview comes from the fragment. The parameter is only
        // logged.
        mCurrentPosition = mVideoFragment.getmCurrentActionPosition();
        Log.v("TAG", "currentPosition" + currentPosition);
        // The close handler sets this reference to null, so null means a first open or a reopen; a
        // non-null, visible container means the panel is already open, and nothing is rebuilt.
        if (mId_popupview_container == null) {
            mId_popupview_container = (LinearLayout) findViewById(R.id.id_popupview_container);
        } else if (mId_popupview_container.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mPreViewVideoHolder == null) {
            mPreViewVideoHolder = new PreViewVideoHolder();
            mPreViewVideoHolder.mCloseImg = (ImageView) mId_popupview_container.findViewById(R.id.id_close);
            mPreViewVideoHolder.mId_viewpager = (ViewPager) mId_popupview_container.findViewById(R.id.id_viewpager);
            mPreViewVideoHolder.mIndicator = (CirclePageIndicator) mId_popupview_container.findViewById(R.id.indicator);
            mPreViewVideoHolder.mLeftRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_left);
            mPreViewVideoHolder.mRightRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_right);
            mPreViewVideoHolder.mId_num_tv = (TextView) mId_popupview_container.findViewById(R.id.id_num_tv);
            mPreViewVideoHolder.mId_sum_tv = (TextView) mId_popupview_container.findViewById(R.id.id_sum_tv);
            mPreViewVideoHolder.mId_rl_colose_container = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_rl_colose_container);
        }

        // The listeners are attached again on every open because the holder may have just been
        // recreated.
        mPreViewVideoHolder.mId_rl_colose_container.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mLeftRl.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mRightRl.setOnClickListener(mClickListener);

        mPreViewVideoPagerAdapter = new PreViewVideoPagerAdapter(getSupportFragmentManager());
        mPreViewVideoHolder.mId_viewpager.setAdapter(mPreViewVideoPagerAdapter);
        // ViewPager raises an offscreen limit below 1 to 1, so the pages next to the current one
        // are still kept alive.
        mPreViewVideoHolder.mId_viewpager.setOffscreenPageLimit(0);
        // Binding the indicator with mCurrentPosition makes the pager open on the action being
        // played rather than on page 0.
        mPreViewVideoHolder.mIndicator.setViewPager(mPreViewVideoHolder.mId_viewpager, mCurrentPosition);
        mPreViewVideoHolder.mIndicator.setClickable(false);
        // Keeps mCurrentPosition and the current-number label in step when the user swipes; for
        // example, swiping to index 2 shows "3".
        mPreViewVideoHolder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mPreViewVideoHolder.mIndicator.setCurrentItem(position);
                mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // length bounds the right-arrow handler; if mActionBeanList is null, length keeps its
        // previous value and the counters are left as they were.
        if (mActionBeanList != null) {
            length = mActionBeanList.size();
            mPreViewVideoHolder.mId_sum_tv.setText(String.valueOf(length));
            mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
        }


        // The close handler moves the panel down by the screen height, so animating both
        // translations back to 0 brings it into view again.
        mId_popupview_container.setVisibility(View.VISIBLE);
        viewPropertyAnimator = mId_popupview_container.animate();
        viewPropertyAnimator.translationX(0);
        viewPropertyAnimator.translationY(0);
        viewPropertyAnimator.setDuration(400);
        viewPropertyAnimator.start();
    }

    /**
     * Built on the first switch to landscape and reused on later switches.
     */
    FrameLayout.LayoutParams landscapeProgressParams;

    /**
     * Handles the preview panel's close, left and right controls; every click is dropped when
     * AppContext.isClickTooFast reports a rapid repeat.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppContext.isClickTooFast()) {
                return;
            }
            int id = v.getId();
            switch (id) {
                // On close, every registered page receives onLeaveForSTA before the listener list
                // is dropped, and then the container and holder references are cleared so that the
                // next open rebuilds them.
                case R.id.id_rl_colose_container:
                    ViewPropertyAnimator animator = mId_popupview_container.animate();
                    animator.translationX(0);
                    animator.translationY(ScreenUtils.getScreenHeight(StartTrainingActivity.this));
                    animator.setDuration(300);
                    animator.start();

                    mPreViewVideoPagerAdapter = null;

                    mId_popupview_container.setVisibility(View.GONE);

                    if (mPrimaryItemListenerList != null) {
                        for (OnPrimaryItemChangedListenerForSTA listener : mPrimaryItemListenerList) {
                            if (listener == null)
                                continue;
                            listener.onLeaveForSTA();
                        }
                    }
                    mPrimaryItemListenerList = null;
                    //其实到这个位置相当于把一个ViewGroup的孩子View全部设置为null
                    //所以相当于要重新加载一遍
                    //将引用置为null
                    mId_popupview_container = null;
                    mPreViewVideoHolder.mId_viewpager = null;
                    mPreViewVideoHolder.mIndicator = null;
                    mPreViewVideoPagerAdapter = null;
                    mPreViewVideoHolder = null;

                    break;
                case R.id.id_ll_left:
                    // Stops at the first page; moving the indicator also moves the pager, whose
                    // page listener sets the same position and label again.
                    if (mCurrentPosition > 0) {
                        mCurrentPosition -= 1;
                        mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                        mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                    }

                    break;
                case R.id.id_ll_right:
                    // Stops at the last page; with length 5, position 4 stays at 4.
                    if (mCurrentPosition < length - 1) {
                        mCurrentPosition += 1;
                        mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                        mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                    }
                    break;
            }
        }
    };

    /**
     * getItem registers each fragment it creates as a listener and destroyItem removes it again, so
     * every live page receives the position and leave callbacks.
     */
    class PreViewVideoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The fragment currently set as the primary item.
         */
        private Fragment mCurrentFragment = null;

        public PreViewVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reports zero pages while mActionBeanList is null, so the pager shows nothing rather than
         * failing.
         */
        @Override
        public int getCount() {
            if (mActionBeanList == null)
                return 0;
            return mActionBeanList.size();
        }

        /**
         * Each new page gets its action's video info and its index, and it is registered as a
         * primary-item listener so that it hears later page changes and the close.
         */
        @Override
        public Fragment getItem(int position) {
            VideoPreViewPageFragment videoPreViewPageFragment = VideoPreViewPageFragment.newInstance(mActionBeanList.get(position).getVideoInfo(), position);
            addOnPrimaryItemChangedListener(videoPreViewPageFragment);
            return videoPreViewPageFragment;
        }

        /**
         * Removing the destroyed fragment keeps the listener list limited to pages the pager still
         * holds.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (mPrimaryItemListenerList != null)
                mPrimaryItemListenerList.remove(object);
        }

        /**
         * ViewPager calls this repeatedly for the same page; the identity check below sends
         * callbacks only when the primary fragment actually changes.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Every listener receives the new position, not only the new primary page, so each
            // page decides for itself whether it is the current one.
            if (mCurrentFragment != object) {
                Fragment fragment = (Fragment) object;
                if (mPrimaryItemListenerList != null) {
                    for (OnPrimaryItemChangedListenerForSTA listener : mPrimaryItemListenerList) {
                        if (listener == null)
                            continue;
                        listener.onPrimaryItemChangedForSTA(position);
                    }
                }
                mCurrentFragment = fragment;
            }
        }

        /**
         * The indicator shows dots only, so every page has an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    //方便在预览界面切到另一个或者关闭时通知viewpager中所有fragment刷新和执行相应操作的接口



    public void addOnPrimaryItemChangedListener(OnPrimaryItemChangedListenerForSTA listener) {
        // The list is created on the first registration; it is set to null when the preview closes
        // and on destroy, so a later registration starts a fresh list. A listener added twice is
        // called twice.
        if (mPrimaryItemListenerList == null) {
            mPrimaryItemListenerList = new ArrayList<>();
        }
        mPrimaryItemListenerList.add(listener);
    }

    /**
     * Implemented by the preview pages: the first method receives the new primary index, and the
     * second is called when the preview panel closes.
     */
    public interface OnPrimaryItemChangedListenerForSTA {
        void onPrimaryItemChangedForSTA(int newPosition);

        void onLeaveForSTA();
    }


    /**
     * Null between preview sessions; every loop over it checks for null and skips null entries.
     */
    private List<OnPrimaryItemChangedListenerForSTA> mPrimaryItemListenerList = null;

    @Override
    protected void setListener() {
        // The bottom container consumes every touch so that touches do not pass to the video views
        // beneath it.
        mPreviewBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A type-1 event with false pauses playback before the preview opens, so the video does
        // not keep running behind the panel.
        mShowPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast())
                    return;
                //点击预览后，暂停动作
                EventBus.getDefault().post(new EventVideoOperateBean(1, false));
                showPreviewVideoPopupWindow(mCurrentPosition);
            }
        });

        // Next and previous are debounced, and type-8 and type-9 events switch whether they accept
        // clicks at all.
        mId_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                mVideoFragment.playNext(100);
            }
        });
        mId_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                mVideoFragment.playNext(-100);
            }
        });
        // This button is not debounced. While playing, it posts a pause event; while paused, it
        // does not resume directly but runs remoteCheckExcerciseTime(0), which resumes only if
        // membership, the trial or today's total allows, and the 0 adds nothing to the stored
        // total.
        mPauseOrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPause)
                    EventBus.getDefault().post(new EventVideoOperateBean(1, false));
                else
                    remoteCheckExcerciseTime(0);
            }
        });
        // Skipping the rest hides the overlay, stops the countdown, which also sets mRestTime to
        // 0, and then lets the fragment continue.
        mRestContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                mRestContainer.setVisibility(View.GONE);
                stopRestCountdown();
                mVideoFragment.onRestContainerClicked();
            }
        });

        // Posts the opposite of the current music state; isMusic and the icon change only when the
        // type-2 case of onEventMainThread handles the event.
        mId_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMusic) {
                    EventBus.getDefault().post(new EventVideoOperateBean(2, false));
                } else {
                    EventBus.getDefault().post(new EventVideoOperateBean(2, true));
                }
            }
        });
        // When silent, it posts true, which the type-3 handler turns into isSilent false and the
        // volume-on icon, and the reverse when not silent.
        mId_iv_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSilent) {
                    EventBus.getDefault().post(new EventVideoOperateBean(3, true));
                } else {
                    EventBus.getDefault().post(new EventVideoOperateBean(3, false));
                }
            }
        });
        // Members go to the custom-video screen and everyone else goes to the membership payment
        // screen.
        if (mCreateVideo != null) {
            mCreateVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LumbarUserManager.isMember()) {
                        IntentUtil.toCustomerVideoActivity(getActivity());
                    } else {
                        IntentUtil.toPayMemberActivity(getActivity());
                    }
                }
            });
        }
    }


    /**
     * isSilent and isMusic change only in the type-3 and type-2 cases of onEventMainThread.
     */
    private boolean isSilent = false;
    private boolean isMusic = true;
    /**
     * Stays -1 until a pain index is picked or loaded from the daily record; both sheet buttons
     * require it to be 0 or more and send it as grade.
     */
    private int mChoosedItem = -1;
    private RelativeLayout mCreateVideo;

    /**
     * Builds mTotalList, the structure later sent as action_train_time. Each action with at least
     * one practised group becomes a one-entry map from its id to a list of one-entry maps from
     * group id to practice time divided by 100. For example, action "a1" with groups g1 = 250 and
     * g2 = 0 gives [{"a1":[{"g1":2}]}]. A missing id becomes "", and actions that share an id
     * produce separate entries rather than being merged.
     */
    private void collectAndTransformTrainTime() {
        mTotalList = null;
        if (mActionList != null) {
            for (ActionBean actionBean : mActionList) {
                if (actionBean == null)
                    continue;
                List<GroupInfoBean> groupEntityList = actionBean.getGroupInfoList();
                if (groupEntityList != null) {
                    List<HashMap<String, Integer>> groupTimeList = null;
                    for (GroupInfoBean groupInfoBean : groupEntityList) {
                        // Groups with no positive practice time are left out, the same rule the
                        // type-4 handler uses when it sums times.
                        if (groupInfoBean == null || groupInfoBean.getUserPracticeTime() <= 0)
                            continue;
                        HashMap<String, Integer> groupTime = new HashMap<>();
                        // The division is integer division and drops the remainder: 199 becomes 1
                        // and 99 becomes 0, so a kept group can still report 0.
                        groupTime.put(
                                !TextUtils.isEmpty(groupInfoBean.getId()) ?
                                        groupInfoBean.getId() : "",
                                groupInfoBean.getUserPracticeTime() / 100);
                        if (groupTimeList == null)
                            groupTimeList = new ArrayList<>();
                        groupTimeList.add(groupTime);
                    }
                    if (groupTimeList != null && groupTimeList.size() > 0) {
                        HashMap<String, ArrayList<HashMap<String, Integer>>> actionGroupTimes = new HashMap<>();

                        // The cast holds because groupTimeList is only ever created as an
                        // ArrayList above.
                        actionGroupTimes.put((!TextUtils.isEmpty(actionBean.getId())) ? actionBean.getId() : "", (ArrayList<HashMap<String, Integer>>) groupTimeList);
                        // mTotalList is cleared at the start of each call, so a second submit
                        // sends the entries only once. If nothing qualifies, the list
                        // stays null and Gson serialises it as the text null.
                        if (mTotalList == null)
                            mTotalList = new ArrayList<>();
                        mTotalList.add(actionGroupTimes);
                    }
                }
            }
        }
    }

    /**
     * Rebuilt by collectAndTransformTrainTime right before each submit and serialised with Gson in
     * onClick.
     */
    private ArrayList<HashMap<String, ArrayList<HashMap<String, Integer>>>> mTotalList;

    /**
     * Handles video control events on the main thread; a null event or a type of 0 or less is
     * ignored, as is any type without a case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventVideoOperateBean operateBean) {
        if (operateBean != null && operateBean.type > 0) {
            switch (operateBean.type) {
                // A false flag means playback stopped: the big_pause image is shown and isPause
                // becomes true; a true flag shows the play image and clears isPause.
                case 1: {
                    if (!operateBean.b) {
                        mPauseOrStart.setImageResource(R.mipmap.big_pause);
                        isPause = true;
                    } else {
                        mPauseOrStart.setImageResource(R.mipmap.play);
                        isPause = false;
                    }
                }
                break;
                // A false flag means music off, and a true flag means music on; the music click
                // handler relies on this to flip isMusic.
                case 2: {
                    if (!operateBean.b) {
                        mId_music.setImageResource(R.mipmap.stop_music);
                        isMusic = false;
                    } else {
                        mId_music.setImageResource(R.mipmap.music);
                        isMusic = true;
                    }
                }
                break;
                // For volume the flag is inverted: false marks the player silent and shows the
                // muted icon.
                case 3: {
                    if (!operateBean.b) {
                        isSilent = true;
                        mId_iv_volume.setImageResource(R.mipmap.stop_volume);
                    } else {
                        isSilent = false;
                        mId_iv_volume.setImageResource(R.mipmap.volume);
                    }
                }
                break;
                // Reuses the preview button's click path, so the debounce and the pause event that
                // comes before opening the preview apply here too.
                case 5: {
                    mShowPopup.performClick();
                }
                break;
                // Types 8 and 9 enable or disable the next and previous buttons, so the fragment
                // can block moving past either end.
                case 8: {
                    if (operateBean.b)
                        mId_next.setClickable(true);
                    else
                        mId_next.setClickable(false);
                }
                break;
                case 9: {
                    if (operateBean.b)
                        mId_last.setClickable(true);
                    else
                        mId_last.setClickable(false);
                }
                break;
                case 10:
                    //一旦移动便将数据备份
                    mCurrentPosition = operateBean.position;
                    break;
                case 4:
                    // mTrainCount and mTrainTime are reset for each end event, so a second end
                    // event sums the times afresh.
                    mTrainCount = 0;
                    mTrainTime = 0;
                    // A true flag means the course finished; only groups with positive practice
                    // time count towards the total and the group count, and a null action list
                    // shows nothing at all.
                    if (operateBean.b) {
                        Log.v("video", "StartTrainingActivity 锻炼视频课程结束");

                        mActionList = operateBean.mActionList;
                        if (mActionList != null) {
                            for (ActionBean actionBean : mActionList) {
                                if (actionBean == null)
                                    continue;
                                List<GroupInfoBean> groupEntityList = actionBean.getGroupInfoList();
                                if (groupEntityList != null) {
                                    for (GroupInfoBean groupInfoBean : groupEntityList) {
                                        if (groupInfoBean == null || groupInfoBean.getUserPracticeTime() <= 0)
                                            continue;
                                        mTrainTime += groupInfoBean.getUserPracticeTime();
                                        ++mTrainCount;
                                    }
                                }
                            }

                            // The total must reach 6000 in the units getUserPracticeTime reports.
                            // For example, groups of 3500 and 2500 make 6000 and open the sign-in
                            // sheet, while 3000 and 2500 make 5500 and open the "short session"
                            // dialog.
                            if (mTrainTime >= 60 * 100) {
                                displaySignInView();
                            } else {
                                // Confirming finishes the activity without submitting anything;
                                // cancelling keeps the screen open, and touches outside the dialog
                                // do not dismiss it.
                                MaterialDialog dialog = new MaterialDialog.Builder(StartTrainingActivity.this)
                                        .title("确定要结束么？")
                                        .content("您本次锻炼的时间较短，锻炼数据将不会保存到服务器和分享到朋友圈！")
                                        .positiveText("结束")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).canceledOnTouchOutside(false)
                                        .build();
                                // A freshly built dialog is not yet showing, so this test passes
                                // and the dialog is shown.
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Changes only the icon and leaves isPause alone; true shows big_pause, the same image a
     * type-1 pause shows.
     */
    public void setPauseOrStartImg(boolean b) {
        if (b) {
            mPauseOrStart.setImageResource(R.mipmap.big_pause);
        } else {
            mPauseOrStart.setImageResource(R.mipmap.play);
        }
    }

    /**
     * A copy of the plan's actions that backs the preview pager and its counters; loadData appends
     * to it rather than replacing it.
     */
    private List<ActionBean> mActionBeanList;

    @Override
    protected void loadData() {

        // All inputs come from intent extras; a missing extra leaves the matching field null, and
        // the null checks below then skip that part of the setup.
        mTrainID = getIntent().getStringExtra("train_id");

        mTrainCourse = getIntent().getParcelableExtra("train_plan_bean");

        if (mTrainCourse != null) {
            mTrainPlan = mTrainCourse.getTrainPlan();
        }
        mCourseId = getIntent().getStringExtra("course_id");

        // The action name label starts with the first action's video title when the title is
        // present, and onActionChanged updates it later.
        if (mTrainPlan != null) {
            mActionList = mTrainPlan.getActionList();
            if (mActionBeanList == null)
                mActionBeanList = new ArrayList<>();
            if (mActionList != null) {
                mActionBeanList.addAll(mActionList);
                if (mActionBeanList != null && mActionBeanList.size() > 0
                        && mActionBeanList.get(0).getVideoInfo() != null
                        && mActionBeanList.get(0).getVideoInfo().getTitle() != null)
                    mActionName.setText(mActionBeanList.get(0).getVideoInfo().getTitle());
            }
        }

        if (mTrainPlan != null) {
            // When the total is 0 or less, a toast is shown and the progress bar gets neither a
            // total nor the per-action durations.
            if (mTrainPlan.getLastTime() <= 0.0f) {
                showToastShort("未获取到总时长");
            } else {
                //在进度条设置总时长
                customProgressBar.setmSumOfTime(mTrainPlan.getLastTime());
                if (mActionList != null) {
                    // The array runs parallel to mActionList; for example, actions lasting 30 and
                    // 45 give [30, 45], which the bar uses to place its segments.
                    float[] actionTimes = new float[mActionList.size()];
                    int count = 0;
                    for (ActionBean actionBean : mActionList) {
                        actionTimes[count++] = actionBean.getLastTime();
                    }
                    customProgressBar.setmActionList(actionTimes);
                }
            }
        }
        // An already added fragment is only shown again; otherwise a new one is created from all
        // the intent extras and given the progress bar before it is added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mVideoFragment != null && mVideoFragment.isAdded()) {
            ft.show(mVideoFragment);
        } else {
            Bundle b = getIntent().getExtras();
            mVideoFragment = VideoFragment.newInstance(b);
            mVideoFragment.setCustomProgress(customProgressBar);
            ft.add(R.id.id_video_container, mVideoFragment);
        }
        ft.commit();

        // Applies the layout for the starting orientation once; onConfigurationChanged handles
        // later rotations. Orientations other than landscape or portrait leave the layout
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandScape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPartrait();
        }


        // Health info is loaded up front so that the sign-in sheet can be filled as soon as the
        // session ends.
        loadHealthInfo();

    }


    /**
     * Uses the same switch as loadData; an orientation that is neither landscape nor portrait
     * leaves the current layout in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandScape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPartrait();
        }
    }

    /**
     * Built on the first switch to portrait and reused on later switches.
     */
    FrameLayout.LayoutParams portraitProgressParams;

    /**
     * In portrait, the video container takes the full width and wraps its content height, and the
     * 8dp progress bar sits at the bottom with 30dp side margins and a 105dp bottom margin.
     */
    private void onPartrait() {
        if (mCreateVideoRL != null)
            mCreateVideoRL.setVisibility(View.VISIBLE);
        mCurrentOratation = Configuration.ORIENTATION_PORTRAIT;
        mId_video_container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mVideoFragment.changeToPortrait();
        if (portraitProgressParams == null) {
            portraitProgressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(this,8));

            portraitProgressParams.gravity = Gravity.BOTTOM;
            portraitProgressParams.setMargins(DensityUtil.dp2px(this, 30),
                    0,DensityUtil.dp2px(this, 30),
                    DensityUtil.dp2px(this, 105));
        }
        customProgressBar.setLayoutParams(portraitProgressParams);
    }

    /**
     * In landscape, the create-video row is hidden, the video container fills the screen, and the
     * progress bar moves to the bottom with 12dp margins on three sides.
     */
    private void onLandScape() {
        if (mCreateVideoRL != null)
            mCreateVideoRL.setVisibility(View.GONE);
        mCurrentOratation = Configuration.ORIENTATION_LANDSCAPE;
        mId_video_container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoFragment.changeToLandScape();
        if (landscapeProgressParams == null) {
            landscapeProgressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(this, 8));

            landscapeProgressParams.gravity = Gravity.BOTTOM;
            landscapeProgressParams.setMargins(DensityUtil.dp2px(this, 12),
                    0, DensityUtil.dp2px(this, 12),
                    DensityUtil.dp2px(this, 12));
        }
        customProgressBar.setLayoutParams(landscapeProgressParams);
    }

    /**
     * Volatile because the countdown thread reads it. It is true from onStop until the next
     * onStart, and while it is true the countdown stops decreasing mRestTime, so the rest time
     * holds while the activity is not visible.
     */
    private volatile boolean isFromStopPause = false;

    @Override
    public void onStart() {
        super.onStart();
        isFromStopPause = false;
    }


    private Timer timer;

    @Override
    protected void onResume() {
        super.onResume();
        // The sheet is hidden again when no rest is pending, unless isShowing marks it as open.
        if (signInLayoutView != null && mRestTime <= 0) {
            signInLayoutView.setVisibility(View.GONE);
        }
        // isShowing is set when the sheet is displayed or the share button is pressed, and cleared
        // by the plain submit, so the sheet reappears on resume even after the check above hid it.
        if (isShowing) {
            if (signInLayoutView != null) {
                signInLayoutView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Freezes the rest countdown; onStart clears the flag again.
        isFromStopPause = true;
    }


    /**
     * Cleans up before the base class runs: pending requests tagged with this activity are
     * cancelled, the progress bar's thread and the rest countdown are stopped, and the preview
     * listeners are dropped; the progress bar reference is cleared only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // Both submit requests are tagged with this activity, and their error handlers return at
        // once for a cancelled call, so no toast or finish follows destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        customProgressBar.setThreadStop();
        stopRestCountdown();
        mPrimaryItemListenerList = null;
        super.onDestroy();
        customProgressBar = null;
        AppContext.leaveTrain();
    }

    private int mOratation;
    /**
     * Still referenced after inflation; a ViewStub that has been inflated passes setVisibility on
     * to the inflated layout, which is how the sheet is shown and hidden.
     */
    private ViewStub signInLayoutView;
    private TextView confirmView;
    /**
     * The adapter holds this same list, so the clears, adds and removes done here show up in it
     * after each notify call.
     */
    private List<HealthPlanSignInEntity> signInEntityList;

    /**
     * Called directly, not posted to the UI thread as the two repeat-count callbacks are; the
     * label is updated only while it is visible.
     */
    @Override
    public void onGroupInfoTimeChanged(String groupInfoTime) {
        if (mId_video_time.getVisibility() == View.VISIBLE) {
            mId_video_time.setText(groupInfoTime);
        }
    }

    /**
     * Posted to the UI thread and formatted with the video_repeate_num string resource using the
     * current and total counts; nothing changes while the label is hidden.
     */
    @Override
    public void onRepeateNumChanged(String currentNum,String allNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mId_tv_video_num.getVisibility() == View.VISIBLE) {
                    mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), currentNum,allNum));
                }
            }
        });
    }

    /**
     * Uses the same format and visibility rule as onRepeateNumChanged, filling it with the repeat
     * time and the total finish time.
     */
    @Override
    public void onOneRepeateChanged(final String time, final String allFinishTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mId_tv_video_num.getVisibility() == View.VISIBLE) {
                    mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), time,allFinishTime));
                }
            }
        });
    }

    /**
     * Updates the total-time label only while it is visible.
     */
    @Override
    public void onSumTimeChanged(String time, int progress) {
        if (mId_all_video_time.getVisibility() == View.VISIBLE) {
            mId_all_video_time.setText(time);
        }
    }

    /**
     * 存储当日报名用户练习时长，跳转后也不清楚本地数据
     */
    private String FreeTrialDBName = "FreeTrialExercise";
    /**
     * The single value under this key has the form "startOfDayMillis;total".
     */
    private String FreeTrialKeyDateTimer = "DateStartWithTotalTime";

    /* 根据日期来返回报名用户当日总练习时长，此值由本地 sp 保存, 只有一个key，下次写入时的new会清空原先存储
     * @param nTime - 本次练习的练习时长。
     * @return 返回当日限免用户的总练习时长*/
    private int accumulateExerciseTime(int nTime) {
        // Rounds now down to local midnight, so any two calls on the same calendar day produce the
        // same millis, and an exact equality test below is enough to recognise today.
        Calendar dToday = Calendar.getInstance();
        dToday.setTimeInMillis(System.currentTimeMillis());
        dToday.set(Calendar.HOUR_OF_DAY, 0);    // 为了避免记录当日的时间混淆，将时分秒都设为 0 点整
        dToday.set(Calendar.MINUTE, 0);
        dToday.set(Calendar.SECOND, 0);
        dToday.set(Calendar.MILLISECOND, 0);
        long strDateToday = dToday.getTimeInMillis();

        // The file uses MODE_PRIVATE and holds a single key, so each write replaces the previous
        // day's record.
        SharedPreferences sp = getSharedPreferences(FreeTrialDBName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String strDateTotalTime = sp.getString(FreeTrialKeyDateTimer, "");
        // An empty value means no earlier record; a value that does not split into exactly two
        // parts is ignored and overwritten with nTime.
        if (!strDateTotalTime.equals("")) {
            String[] items = strDateTotalTime.split(";");
            if (items.length == 2) {
                long strDateOld = Long.parseLong(items[0]);
                int nTotalTime = Integer.parseInt(items[1]);
                // For example, stored "D;120000" with today equal to D and nTime 30000 writes
                // "D;150000" and returns 150000; if the stored date is the day before, it writes
                // and returns "D;30000".
                if (strDateOld == strDateToday) // 如果是当天日期，则在总练习时长上，叠加本次锻炼的时长
                {
                    nTotalTime += nTime;
                    nTime = nTotalTime;
                }
            }
        }
        // 直接写入即可，如果是同一日的日期，则将本次练习时长做累计，然后返回总时长
        editor.putString(FreeTrialKeyDateTimer, String.format("%d;%d", strDateToday, nTime));
        editor.commit();

        return nTime;
    }

    /*
    * @brief - 检测当日限免用户是否达到练习时长的上限
    * @param nTime - 本次练习时长
    * @param MaxExercise - 允许时长总和，毫秒
    * @return 数组第一项为 0 表示已达到练习时长上限，第二项为锻炼总时间
    * */
    protected int[] isInExerciseTime(int nTime, int MaxExercise) {
        // The session time is added to today's stored total even when the limit is already
        // reached; for example, a limit of 1800000 with a new total of 1900000 returns {0,
        // 1900000}.
        int[] result = new int[2];
        result[0] = 1;
        result[1] = accumulateExerciseTime(nTime);
        if (result[1] >= MaxExercise) {
            result[0] = 0;
        }
        return result;
    }

    /**
     * 会员或限免期内继续播放，否则检测当日锻炼时长是否已达上限
     */
    private void checkAndShiftPayMember(UserInfoBean userInfoBean, int nTime) {
        // Falls back to the stored user when no fresh user info is passed in.
        if (userInfoBean == null)
            userInfoBean = AppContext.getPreferences().getUserInfoBean();
        String memberState = userInfoBean.getMember();
        String memberEndTime = userInfoBean.getMemberendtime();
        long lmemberEndTime = 0;
        // An empty member end time stays 0, so the VIP test below fails for that user.
        if (!"".equals(memberEndTime))
            lmemberEndTime = Long.parseLong(memberEndTime);
        boolean limitTimeTrainFree = userInfoBean.isInFreeTrial();
        String limitLastTime = userInfoBean.getFreeTrialEndTime();
        long llimitLastTime = 0L;
        // A trial end time that cannot be parsed stays 0, so the trial test below fails.
        try {
            llimitLastTime = Long.parseLong(limitLastTime);
        } catch (Exception e) {
            // 限免结束时间无效时按 0 处理
        }
        // The daily limit is multiplied by 1000 before comparison with the stored total; a limit
        // of 1800 gives 1800000, shown as 30 minutes in the dialog.
        int llimitMaxTrainDurationMills = userInfoBean.getFreeTrialDayLimit() * 1000;
        long currentTime = System.currentTimeMillis();

        // An active VIP or an active trial resumes playback at once, and this session's time is
        // not added to the daily total.
        if ((memberState.equals("vip") && currentTime <= lmemberEndTime)
                || (limitTimeTrainFree && currentTime <= llimitLastTime)) {
            EventBus.getDefault().post(new EventVideoOperateBean(1, true));
        } else {
            // Everyone else has this session's time added to today's total; below the limit,
            // playback resumes, and at or above it, the dialog below is shown instead.
            int[] isInExercise = isInExerciseTime(nTime, llimitMaxTrainDurationMills);

            if (isInExercise[0] == 0) {
                // Minutes are found by integer division: a total of 2100000 shows as 35. The
                // positive button opens PayMemberActivity, and playback stays paused.
                MaterialDialog mInputDialog = new MaterialDialog.Builder(StartTrainingActivity.this)
                        .title("今天锻炼结束，明天请继续")
                        .content(String.format("您今天限免锻炼总时长为%d分钟，已达到非会员用户在限免期过后的每日锻炼总时长上限(%d分钟)。\n\n可加入会员解除限制，或邀请新用户注册获得奖励延长限免期！", (isInExercise[1] / 60000), llimitMaxTrainDurationMills / 60000))
                        .positiveText("延长锻炼")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                Intent intent_pay = new Intent(getActivity(), PayMemberActivity.class);
                                startActivity(intent_pay);
                            }
                        })
                        .show();
            } else {
                EventBus.getDefault().post(new EventVideoOperateBean(1, true));
            }
        }
    }

    /**
     * 实时调用，（非限免用户，只要与后台状态不匹配就实时更新本地）
     */
    private void remoteCheckExcerciseTime(int time) {

        // Checks the stored user first so that a VIP or trial user still inside their period
        // resumes without any network request.
        UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
        String memberState = userInfoBean.getMember();
        String memberEndTime = userInfoBean.getMemberendtime();
        long lmemberEndTime = 0;
        if (!"".equals(memberEndTime))
            lmemberEndTime = Long.parseLong(memberEndTime);
        boolean limitTimeTrainFree = userInfoBean.isInFreeTrial();
        String freeTrialEndTime = userInfoBean.getFreeTrialEndTime();
        long lfreeTrialEndTime = 0l;
        try {
            lfreeTrialEndTime = Long.parseLong(freeTrialEndTime);
        } catch (Exception e) {

        }
        //在会员的有限期内
        long currentTime = System.currentTimeMillis();
        // A VIP whose end time has not yet passed, or a user still inside a free trial, resumes
        // through a type-1 event with true.
        if (memberState.equals("vip") && currentTime <= lmemberEndTime) {
            EventBus.getDefault().post(new EventVideoOperateBean(1, true));
            return;
        } else if (limitTimeTrainFree && currentTime <= lfreeTrialEndTime) {  //在免费时限内
            EventBus.getDefault().post(new EventVideoOperateBean(1, true));
            return;
        }
        // The user id stays empty when the stored user or its meta is invalid, and the request is
        // still made with it.
        String userId = "";
        if (TextUtil.isValidate(userInfoBean)) {
            UserMeta userMeta = userInfoBean.getUserMeta();
            if (TextUtil.isValidate(userMeta))
                userId = userMeta.getId();
        }
        // Fresh user info replaces the stored copy before the membership and time check, so a
        // membership bought in the meantime takes effect at once.
        DataController.getUserInfo(getActivity(),userId, new ResponseCallback<RootResultBean<ResultForGetUserInfoById>>() {
            @Override
            public void onSuccess(RootResultBean<ResultForGetUserInfoById> rootResultBean) {
                // If the result, the user info or its meta is missing, no check runs, so playback
                // neither resumes nor shows the limit dialog.
                if (rootResultBean.getResult() != null && rootResultBean.getResult().getUserInfo() != null) {
                    UserInfoBean userInfoBean = rootResultBean.getResult().getUserInfo();
                    if (userInfoBean != null) {
                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                        if (userInfoBean.getUserMeta() != null) {
                            AppContext.getPreferences().setUserMeta(userInfoBean.getUserMeta());
                            checkAndShiftPayMember(userInfoBean, time);
                        }
                    }
                }
            }

            // On a network error the user is told, and the check falls back to the stored user
            // info, so the session time is still counted.
            @Override
            public void onError(String e) {
                showToastShort("网络错误导致当前用户状态信息更新失败，但锻炼时间继续累积");
                UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
                checkAndShiftPayMember(userInfoBean, time);
            }
        });
    }

    /**
     * Pauses first and then runs the same check as the resume button, passing the time the
     * fragment reports so that it is added to the daily total when the user is neither VIP nor in
     * a trial.
     */
    @Override
    public void onCheckExerciseTime(int time) {
        EventBus.getDefault().post(new EventVideoOperateBean(1, false));
        remoteCheckExcerciseTime(time);
    }

    @Override  //处理限免时长的累加工作
    public int onAccumulateExerciseTime(int time) {
        return accumulateExerciseTime(time);
    }

    /**
     * The number of one-second ticks left in the current rest; it is written under the activity's
     * monitor and read by the countdown thread.
     */
    private volatile int mRestTime;



    /**
     * Starts a rest countdown of restTime ticks, one per second; a value of 0 or less only stores
     * the value. The overlay and executor setup are posted through mRestContainer so that they run
     * on the main thread.
     */
    @Override
    public void onStartRest(final int restTime) {
        synchronized (this) {
            mRestTime = restTime;
        }
        // Tracing restTime 3: the ticks show 3, 2 and 1, and the fourth tick, after about three
        // seconds, hides the overlay, posts a type-7 event and shuts the executor down.
        if (restTime > 0) {
            mRestContainer.post(new Runnable() {
                @Override
                public void run() {
                    mRestContainer.setVisibility(View.VISIBLE);
                    synchronized (StartTrainingActivity.this) {
                        // An executor that is still present is reused rather than replaced, and
                        // the new task is scheduled on it.
                        if (scheduledThreadPoolExecutor == null) {
                            scheduledThreadPoolExecutor = Executors.newScheduledThreadPool(1);
                        }
                        final ScheduledExecutorService executor = scheduledThreadPoolExecutor;
                        // The first tick runs at once, and the following ticks run at a fixed rate
                        // of 1000 ms.
                        executor.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (StartTrainingActivity.this) {
                                    // stopRestCountdown replaces or clears the executor field, so
                                    // a tick from an executor that is no longer current returns
                                    // without touching the state.
                                    if (scheduledThreadPoolExecutor != executor)
                                        return;
                                    if (mRestTime > 0) {
                                        // The value is copied before posting so that the UI shows
                                        // the count from this tick even if a later tick has
                                        // already decreased mRestTime.
                                        final int restLeft = mRestTime;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mRestTimerTv.getVisibility() == View.VISIBLE) {
                                                    mRestTimerTv.setText(String.valueOf(restLeft));
                                                } else {
                                                    mRestTimerTv.setVisibility(View.VISIBLE);
                                                    mRestTimerTv.setText(String.valueOf(restLeft));
                                                }
                                            }
                                        });
                                    } else {
                                        // At zero the rest ends: the overlay is hidden on the UI
                                        // thread, and the type-7 event is posted from this worker
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mRestContainer.setVisibility(View.GONE);
                                            }
                                        });
                                        // The event is posted while the activity's monitor is
                                        // still held, before the executor is shut down.
                                        EventBus.getDefault().post(new EventVideoOperateBean(7, true));
                                        if (scheduledThreadPoolExecutor != null) {
                                            scheduledThreadPoolExecutor.shutdown();
                                            scheduledThreadPoolExecutor = null;
                                        }
                                    }
                                    // The decrement also runs on the tick that ends the rest,
                                    // which leaves mRestTime at -1; onResume treats any value of 0
                                    // or less as no rest pending.
                                    if (!isFromStopPause)
                                        --mRestTime;
                                }
                            }
                        }, 0, 1000, TimeUnit.MILLISECONDS);
                    }
                }
            });
        }
    }

    /**
     * Uses the same monitor as the ticks, so no tick can be halfway through while the executor is
     * replaced; clearing mRestTime also lets onResume hide the sheet.
     */
    private synchronized void stopRestCountdown() {
        if (scheduledThreadPoolExecutor != null) {
            // shutdownNow stops further ticks and interrupts a tick that is running.
            scheduledThreadPoolExecutor.shutdownNow();
            scheduledThreadPoolExecutor = null;
        }
        mRestTime = 0;
    }

    /**
     * A null or empty name shows as an empty label; nothing is posted when the label view is
     * missing.
     */
    @Override
    public void onActionChanged(final String actionName) {
        if (mActionName != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActionName.setText(TextUtils.isEmpty(actionName) ? "" : actionName);
                }
            });
        }
    }

    /**
     * Copies the sheet's entries back into healthInfo's daily record and uploads it. It expects
     * healthInfo and its daily record to be non-null. Drug and instrument entries replace the
     * current lists, and the pain and numbness entries set the indexes. On success the sheet is
     * hidden and the values are copied into the treatment info.
     */
    private void uploadDataForSignIn(List<HealthPlanSignInEntity> entityList) {
        final DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
        final MedicationInfo medicationInfo = dailyRecordInfo.getMedication();
        // When medication info is missing, drugs are gathered in a new list that is not attached
        // to the record; instruments follow the same rule below.
        List<DrugInfo> drugInfoList = medicationInfo != null ? medicationInfo.getDrugList() : new ArrayList<DrugInfo>();
        if (drugInfoList == null) {
            drugInfoList = new ArrayList<>();
            medicationInfo.setDrugList(drugInfoList);
        } else {
            // Clearing the existing list in place changes the list healthInfo holds, so the next
            // loadSignInData sees exactly the entries submitted.
            drugInfoList.clear();
        }
        final AssistInstrumentInfo assistInstrumentInfo = dailyRecordInfo.getAssistInstrument();
        List<InstrumentInfo> instrumentInfoList = assistInstrumentInfo != null ? assistInstrumentInfo.getInstrumentList() : new ArrayList<InstrumentInfo>();
        if (instrumentInfoList == null) {
            instrumentInfoList = new ArrayList<>();
            assistInstrumentInfo.setInstrumentList(instrumentInfoList);
        } else {
            instrumentInfoList.clear();
        }
        // Entries of any other type are ignored; if several pain or numbness entries exist, the
        // last one wins.
        for (HealthPlanSignInEntity entity : entityList) {
            switch (entity.getItemType()) {
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION:
                    drugInfoList.add(entity.cloneDataForDrugInfo());
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT:
                    instrumentInfoList.add(entity.cloneDataForInstrument());
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX:
                    dailyRecordInfo.setPainIndex(entity.getPainIndex());
                    break;
                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX:
                    dailyRecordInfo.setNumbIndex(entity.getNumbIndex());
                    break;
                default:
                    break;
            }
        }
        // On success, the sheet, the spinner and the confirm view are hidden, and the submitted
        // values are mirrored into the treatment info.
        DataController.postRecordUserTreatmentInfo(getActivity(), dailyRecordInfo, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                signInLayoutView.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                confirmView.setVisibility(View.INVISIBLE);
                TreatmentInfo treatmentInfo = healthInfo.getTreatmentInfo();
                treatmentInfo.setNumbIndex(dailyRecordInfo.getNumbIndex());
                treatmentInfo.setPainIndex(dailyRecordInfo.getPainIndex());
                treatmentInfo.setMedication(medicationInfo);
                treatmentInfo.setAssistInstrument(assistInstrumentInfo);
            }

            // On failure, only the spinner and the confirm view are hidden, and the sheet stays
            // open.
            @Override
            public void onError(String e) {
                progressBarView.setVisibility(View.GONE);
                confirmView.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Rebuilds the sheet's list from the daily record in a fixed order: drugs, instruments, pain
     * index, numbness index. Because it clears signInEntityList first, loadSignInView must already
     * have created that list, which displaySignInView ensures by calling it first.
     */
    private void loadSignInData() {
        signInEntityList.clear();
        if (TextUtil.isValidate(healthInfo)) {
            DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
            if (TextUtil.isValidate(dailyRecordInfo)) {
                MedicationInfo medicationInfo = dailyRecordInfo.getMedication();
                if (TextUtil.isValidate(medicationInfo)) {
                    List<DrugInfo> drugInfoList = medicationInfo.getDrugList();
                    if (TextUtil.isValidate(drugInfoList)) {
                        for (DrugInfo drugInfo : drugInfoList) {
                            signInEntityList.add(drugInfo.cloneDataForSignIn());
                        }
                    }

                }
                AssistInstrumentInfo assistInstrumentInfo = dailyRecordInfo.getAssistInstrument();
                if (TextUtil.isValidate(assistInstrumentInfo)) {
                    List<InstrumentInfo> instrumentInfoList = assistInstrumentInfo.getInstrumentList();
                    if (TextUtil.isValidate(instrumentInfoList)) {
                        for (InstrumentInfo instrumentInfo : instrumentInfoList) {
                            signInEntityList.add(instrumentInfo.cloneDataForSignIn());
                        }
                    }
                }
                // A stored pain index also sets mChoosedItem, so a pre-filled sheet can be
                // submitted without picking again; the value must parse as an integer.
                String painIndex = dailyRecordInfo.getPainIndex();
                if (TextUtil.isValidate(painIndex)) {
                    HealthPlanSignInEntity healthPlanSignInEntity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_PAIN_INDEX);
                    healthPlanSignInEntity.setPainIndex(painIndex);
                    mChoosedItem = Integer.parseInt(painIndex);
                    signInEntityList.add(healthPlanSignInEntity);
                }
                String numbIndex = dailyRecordInfo.getNumbIndex();
                if (TextUtil.isValidate(numbIndex)) {
                    HealthPlanSignInEntity healthPlanSignInEntity = new HealthPlanSignInEntity(BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_NUMB_INDEX);
                    healthPlanSignInEntity.setNumbIndex(numbIndex);
                    signInEntityList.add(healthPlanSignInEntity);
                }
            }
        }
        // A single full refresh, since the whole list may have changed.
        signInAdapter.notifyDataSetChanged();


    }


    /**
     * True while the sheet should reappear on resume; it is set on display and on the share
     * action, and cleared by the plain submit.
     */
    private boolean isShowing = false;

    private ViewStub unitViewStub;
    private View unitRootView;
    private View progressBarView;

    /**
     * Inflates the sign-in sheet once and wires it up; later calls do nothing. The
     * sign_in_cancel_tv view is relabelled and acts as the plain submit, while sign_in_confirm_tv
     * acts as submit-and-share, and both route to this activity's onClick.
     */
    private void loadSignInView() {
        if (signInLayoutView == null) {
            // ViewStub.inflate may be called only once, which is why the null check guards this
            // whole block.
            signInLayoutView = (ViewStub) findViewById(R.id.health_plan_sign_in_vs);
            View contentView = signInLayoutView.inflate();

            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.health_plan_sign_in_rv);
            // After relabelling, this view triggers finishOnceTrain and the confirm view triggers
            // finishOnceTrainAndShare.
            TextView cancelView = (TextView) contentView.findViewById(R.id.sign_in_cancel_tv);
            cancelView.setText("确认");
            confirmView = (TextView) contentView.findViewById(R.id.sign_in_confirm_tv);
            confirmView.setText("分享到朋友圈");
            progressBarView = contentView.findViewById(R.id.sign_in_confirm_lpb);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
            if (signInEntityList == null) {
                signInEntityList = new ArrayList<>();
            }
            if (signInLayoutManager == null) {
                signInLayoutManager = new LinearLayoutManager(getActivity());
                signInLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }
            if (signInAdapter == null) {
                signInAdapter = new HealthPlanSignInAdapter(signInEntityList);
            }
            // Child clicks in a row open the pain picker or a unit chooser, toggle the "unused"
            // mark, or delete the row.
            signInAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.sign_in_pain_rl:
                            //展示疼痛指数选择器
                            choosePainIndex("疼痛指数", position);
                            break;
                        // The chooser depends on the row type; other row types ignore the unit
                        // click.
                        case R.id.sign_in_dose_unit_rl:
                            HealthPlanSignInEntity entity = signInEntityList.get(position);
                            int itemType = entity.getItemType();
                            switch (itemType) {
                                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_MEDICATION:
                                    //展示药物选择器
                                    if (TextUtil.isValidate(drugUnitList)) {
                                        displayUnitView(drugUnitList, position, entity);
                                    }
                                    break;
                                case BasicEntity.Type.TYPE_HEALTH_PLAN_SIGN_INSTRUMENT:
                                    //展示器械使用时长单位选择器
                                    List<String> unitNameList = new ArrayList<>();
                                    // Instrument unit codes are turned into Chinese labels, and
                                    // unknown codes pass through unchanged. The chosen label, not
                                    // the code, is stored as the dose unit, so picking "分" stores
                                    // "分" rather than "min".
                                    if (TextUtil.isValidate(instrumentUnitList)) {
                                        for (String unit : instrumentUnitList) {
                                            if ("sec".equals(unit)) {
                                                unitNameList.add("秒");
                                            } else if ("min".equals(unit)) {
                                                unitNameList.add("分");
                                            } else if ("hour".equals(unit)) {
                                                unitNameList.add("小时");
                                            } else {
                                                unitNameList.add(unit);
                                            }
                                        }
                                        displayUnitView(unitNameList, position, entity);
                                    }
                                    break;
                                default:
                            }


                            break;
                        // Flips the row's "unused" mark and redraws only that row.
                        case R.id.unused_unit_ll:
                            HealthPlanSignInEntity entityU = signInEntityList.get(position);
                            entityU.setUnUsedChoose(!entityU.isUnUsedChoose());
                            signInAdapter.notifyItemChanged(position);
                            break;
                        // The bound check ignores a stale position left over from an earlier
                        // removal.
                        case R.id.sign_drug_delete_iv:
                            if (position < signInEntityList.size()) {
                                signInEntityList.remove(position);
                                signInAdapter.notifyItemRemoved(position);
                            }
                            break;
                    }
                }
            });
            recyclerView.setLayoutManager(signInLayoutManager);
            recyclerView.setAdapter(signInAdapter);
        }
    }

    /**
     * Shows a bottom panel that lists the given units, with a title row and 0.5dp dividers between
     * the entries. The panel is inflated on first use and cleared on later uses. It slides in by
     * animating the container's bottom margin from -viewHeight to 0, and tapping a unit stores it
     * on the entity, slides the panel out and refreshes that row. An empty or null list adds no
     * rows and does not show the panel.
     */
    private void displayUnitView(List<String> unitList, final int position, final HealthPlanSignInEntity entity) {
        if (unitViewStub == null) {
            unitViewStub = (ViewStub) findViewById(R.id.health_plan_unit_vs);
            View view = unitViewStub.inflate();
            unitContentView = (LinearLayout) view.findViewById(R.id.drug_unit_ll);
            unitRootView = view.findViewById(R.id.drug_unit_root_rl);
            view.findViewById(R.id.drug_unit_bg_fl).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Rows from the previous use are removed before the new ones are added.
            unitContentView.removeAllViews();
        }
        int count = 0;
        if (TextUtil.isValidate(unitList)) {
            count = unitList.size();
            int rowHeight = DensityUtil.dip2px(40);
            // For example, 3 units give three 40dp rows plus two 0.5dp dividers, converted to
            // pixels; the title row is not counted.
            final int viewHeight = rowHeight * count + DensityUtil.dip2px(0.5f) * (count - 1);
            final RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) unitContentView.getLayoutParams();

            TextView topTitle = new TextView(StartTrainingActivity.this);
            // The view is added before getLayoutParams is called, because addView gives it the
            // LinearLayout params that the cast below needs; the same order is used for the rows
            // and dividers.
            unitContentView.addView(topTitle, 0);
            topTitle.setText("选择单位");
            topTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            topTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            topTitle.setTextColor(getResources().getColor(R.color.color_white));
            topTitle.setBackgroundColor(getResources().getColor(R.color.color00D2));
            topTitle.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) topTitle.getLayoutParams();
            titleParams.height = DensityUtil.dip2px(40);
            titleParams.gravity = Gravity.CENTER;
            topTitle.setLayoutParams(titleParams);


            int lineTotalWidth = DensityUtil.getMetricsWidth(StartTrainingActivity.this);
            int lineMargin = DensityUtil.dip2px(12);
            for (int i = 0; i < count; i++) {
                TextView textView = new TextView(StartTrainingActivity.this);
                // Inserting at the current child count appends, which keeps the rows in list order
                // after the title.
                int index = unitContentView.getChildCount();
                unitContentView.addView(textView, index);
                final String unitName = unitList.get(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        String unit = textView.getText().toString().trim();
                        // The displayed text becomes the dose unit, and position and entity are
                        // those captured when the panel was built.
                        entity.setDoseUnit(unit);

                        // The exit animation runs the margin from 0 to -viewHeight over 200 ms,
                        // and only then hides the root, so the slide stays visible.
                        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                        valueAnimator.setDuration(200);
                        valueAnimator.setInterpolator(new LinearInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float factor = (float) animation.getAnimatedValue();
                                llParams.bottomMargin = -(int) (factor * viewHeight);
                                unitContentView.setLayoutParams(llParams);
                            }
                        });
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                unitRootView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                        valueAnimator.start();
                        signInAdapter.notifyItemChanged(position);
                    }
                });
                textView.setText(unitName);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                textParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                textParams.height = DensityUtil.dip2px(40);
                textParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(textParams);

                if (i != count - 1) {
                    View lineView = new View(StartTrainingActivity.this);
                    lineView.setBackgroundColor(getResources().getColor(R.color.colorD9D9D9));
                    int lineIndex = unitContentView.getChildCount();
                    unitContentView.addView(lineView, lineIndex);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                    params.leftMargin = lineMargin;
                    params.rightMargin = lineMargin;
                    params.width = lineTotalWidth;
                    params.height = DensityUtil.dip2px(0.5f);
                    lineView.setLayoutParams(params);
                }
            }

            // Entry runs from 1 to 0, the reverse of the exit, and the root is made visible as the
            // animation starts.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = (float) animation.getAnimatedValue();
                    llParams.bottomMargin = -(int) (factor * viewHeight);
                    unitContentView.setLayoutParams(llParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    unitRootView.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Shows a wheel picker over painIndexList, starting at option 0, not cyclic and not
     * cancelable; it does nothing when TextUtil.isNull reports the list as null or empty.
     */
    private void choosePainIndex(String title, final int position) {
        if (TextUtil.isNull(painIndexList))
            return;

        if (pvOptions == null)
            pvOptions = new OptionsPickerView(StartTrainingActivity.this);
        // The raw list type is needed because the picker takes an ArrayList; the cast holds for
        // the ArrayList the health data provides.
        pvOptions.setPicker((ArrayList) painIndexList);
        pvOptions.setSelectOptions(0);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Guards against an option index past the end of the list.
                if (option1 <= painIndexList.size() - 1) {
                    String painIndex = painIndexList.get(option1).split(":")[0];
                    if (!TextUtils.isEmpty(painIndex)) {
                        // Keeps the text before the first ":" and drops its last character; for an
                        // entry of the form "3X:text", this gives "3", which is stored on the row
                        // and parsed into mChoosedItem.
                        painIndex = painIndex.substring(0, painIndex.length() - 1);
                        signInEntityList.get(position).setPainIndex(painIndex);
                        mChoosedItem = Integer.parseInt(painIndex);
                        signInAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Fetches the health plan, stores the result and its option lists, and, if the session has
     * already ended with at least 6000 units of practice time, shows the sign-in sheet; this
     * covers an end event that arrives before the fetch completes. A failure is only logged.
     */
    private void loadHealthInfo() {
        DataController.getHealthPlanInfo(getActivity(),new ResponseCallback<HealthBean>() {
            @Override
            public void onSuccess(HealthBean healthBean) {
                healthInfo = healthBean.getResult();
                if (TextUtil.isValidate(healthInfo)) {
                    DailyRecordInfo dailyRecordInfo = healthInfo.getDailyRecord();
                    if (TextUtil.isValidate(dailyRecordInfo)) {
                        // Lists that are missing stay at their earlier values; the pickers check
                        // them again before use.
                        painIndexList = dailyRecordInfo.getPainIndexList();
                        numbIndexList = dailyRecordInfo.getNumbIndexList();
                        AssistInstrumentInfo instrumentInfo = dailyRecordInfo.getAssistInstrument();
                        if (TextUtil.isValidate(instrumentInfo)) {
                            instrumentUnitList = instrumentInfo.getInstrumentUseTimeUnitList();
                        }
                        MedicationInfo medicationInfo = dailyRecordInfo.getMedication();
                        if (TextUtil.isValidate(medicationInfo)) {
                            drugUnitList = medicationInfo.getDrugDoseUnitList();
                        }
                    }
                    // This lets the retry started from displaySignInView end with the sheet once
                    // the fetch succeeds.
                    if (mTrainTime >= 60 * 100)
                        displaySignInView();
                }
            }

            @Override
            public void onError(String e) {
                Log.v("lumbar-loadHealthInfo","进到了错误了：%s"+e);
            }
        });
    }

    private void displaySignInView() {
        // Nothing is shown until loadHealthInfo has succeeded. Without health info, the request
        // is made again and the sheet follows once it succeeds.
        if (TextUtil.isValidate(healthInfo)) {
            loadSignInView();
            // The confirm view is made visible on every display because both upload callbacks set
            // it to invisible.
            confirmView.setVisibility(View.VISIBLE);
            loadSignInData();
            signInLayoutView.setVisibility(View.VISIBLE);
            isShowing = true;
        } else {
            showToastShort("健康信息加载失败，正在重新加载");
            loadHealthInfo();
        }
    }

    /**
     * Handles the sheet's two buttons; both require a pain level to be chosen and rebuild the time
     * summary right before submitting, with trainEffectRecord passed as null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The plain submit checks the network here with a toast, hides the sheet and clears
            // isShowing, so the sheet does not reappear while the request runs.
            case R.id.sign_in_cancel_tv:
                if (mChoosedItem >= 0) {
                    if (!isNetWorkConnected()) {
                        showNetErrorToast();
                        break;
                    }
                    if (signInLayoutView != null) {
                        signInLayoutView.setVisibility(View.GONE);
                    }
                    isShowing = false;
                    collectAndTransformTrainTime();
                    // mTotalList can be null when no group was practised, and Gson then produces
                    // the text "null".
                    finishOnceTrain(mCourseId, mChoosedItem, null, new Gson().toJson(mTotalList), mTrainID);
                } else {
                    showToastShort("请选择疼痛等级");
                }
                break;
            // The share submit keeps isShowing true; it has no network toast of its own, and
            // finishOnceTrainAndShare returns silently when offline.
            case R.id.sign_in_confirm_tv:
                if (mChoosedItem >= 0) {
                    isShowing = true;
                    collectAndTransformTrainTime();
                    finishOnceTrainAndShare(mCourseId, mChoosedItem, null, new Gson().toJson(mTotalList), mTrainID);
                } else {
                    showToastShort("请选择疼痛等级");
                }
                break;
        }
    }

    /**
     * Returns silently when offline or when the sheet has no entries. Otherwise it first uploads
     * the sign-in data as a separate request, then posts the session result with only the
     * parameters that have values. An OK code finishes the activity; any other code is passed to
     * showError and the screen stays.
     */
    public void finishOnceTrain(final String courseId, int grade, final String trainEffectRecord, final String actionTrainTime, final String trainId) {
        if (!isNetWorkConnected()) {
            return;
        }
        // The adapter's data is the same list the sheet edits, so the entries as edited are what
        // gets uploaded.
        List<HealthPlanSignInEntity> entityList = signInAdapter.getData();
        if (TextUtil.isNull(entityList)) {
            return;
        }
        uploadDataForSignIn(entityList);
        // Parameters are left out when empty, and grade is left out when negative, so the server
        // receives only the values that are present.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(courseId))
            params.put("course_id", courseId);
        if (grade >= 0)
            params.put("grade", String.valueOf(grade));
        if (!TextUtils.isEmpty(trainEffectRecord))
            params.put("train_effect_record", trainEffectRecord);
        if (!TextUtils.isEmpty(actionTrainTime))
            params.put("action_train_time", actionTrainTime);
        // train_id is sent only when non-null and non-empty, unlike the share request, which sends
        // any non-null id.
        if (trainId != null && !TextUtils.isEmpty(trainId))
            params.put("train_id", trainId);

        // Tagging with this lets onDestroy cancel the call.
        OkHttpUtils.post().url("https://training.example:443/finish_once_train1").params(params).tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {

            @Override
            public void onError(Call call, Exception e) {
                // A call cancelled by onDestroy returns here without a toast or finish; any other
                // failure shows a toast unless finishing, and then closes the activity.
                if (call.isCanceled())
                    return;
                if (!isFinishing()) {
                    showNetErrorToast();
                }

                finish();
            }

            @Override
            public void onResponse(RootResultBeanForPost rootResultBean) {
                // A null response or a null error code does nothing, and the activity stays open.
                if (rootResultBean != null) {
                    if (rootResultBean.getErrorCode() != null) {
                        if (rootResultBean.getErrorCode().equals("OK")) {
                            finish();
                        } else {
                            showError(rootResultBean.getErrorCode(), rootResultBean.getResult());
                        }
                    }
                }
            }

        });
    }

    /**
     * 提交后台完成训练数据并分享
     */
    public void finishOnceTrainAndShare(String courseId, int grade, String trainEffectRecord, String actionTrainTime, final String trainId) {
        if (!isNetWorkConnected()) {
            return;
        }
        List<HealthPlanSignInEntity> entityList = signInAdapter.getData();
        if (TextUtil.isNull(entityList)) {
            return;
        }
        uploadDataForSignIn(entityList);
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(courseId))
            params.put("course_id", courseId);
        if (grade >= 0)
            params.put("grade", String.valueOf(grade));
        if (!TextUtils.isEmpty(trainEffectRecord))
            params.put("train_effect_record", trainEffectRecord);
        if (!TextUtils.isEmpty(actionTrainTime))
            params.put("action_train_time", actionTrainTime);
        // An empty but non-null train id is still sent here.
        if (trainId != null)
            params.put("train_id", trainId);
        Log.v("TAG", "Common.FINISH_ONCE_TRAIN_AND_SHARE params.toString():" + params.toString());
        // Uses the same request and error handling as finishOnceTrain, but the OK response carries
        // share details.
        OkHttpUtils.post().url("https://training.example:443/finish_once_train_and_share1").params(params).tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForFinishOnceTrainAndShare>>() {

            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled())
                    return;
                if (!isFinishing())
                    showNetErrorToast();
                finish();
            }

            @Override
            public void onResponse(RootResultBean<ResultForFinishOnceTrainAndShare> response) {

                if (response != null) {
                    if (response.getErrorCode() != null) {
                        // On OK, the post screen opens with the share title, which is used as both
                        // title and text, the share URL and the image, marked as coming from
                        // training, and this activity finishes.
                        if (response.getErrorCode().equals("OK")) {
                            Intent intent = new Intent(StartTrainingActivity.this, PostDynamicActivity.class);
                            intent.putExtra("formStartTraining", true);
                            intent.putExtra("title", response.getResult().getTitle());
                            intent.putExtra("text", response.getResult().getTitle());
                            intent.putExtra("mUrl", response.getResult().getShareUrl());
                            intent.putExtra("media", response.getResult().getImage());
                            startActivity(intent);
                            finish();
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                }
            }

        });
    }

    /**
     * Lets the anonymous listeners and callbacks pass this activity where an Activity or Context
     * is required.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * 拦截点击，防止事件穿透
     *
     * @param view
     */
    public void nothingClick(View view) {
    }

    /**
     * Back shows a confirmation dialog, and only its positive button finishes the activity; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MaterialDialog mInputDialog = new MaterialDialog.Builder(StartTrainingActivity.this)
                    .title("提示")
                    .content("现在结束，将无法保存数据")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
            // super is not called for back, so the default back handling does not run and the
            // dialog decides.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
