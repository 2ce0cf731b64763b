/*
 * Base for list screens that share one layout. It inflates activity_base_list and registers with
 * the event bus. Once the parent has bound the views, it sets up the title, data model and
 * RecyclerView through subclass hooks and then loads the first data. The event bus registration is
 * released in viewOnDestroy, and both the back arrow and any finish() call run onFinishView before
 * closing.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.DoNothingEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseListActivity extends BaseActivity {

    ImageView mBackView;
    TextView mTitleView;
    protected TextView mId_tv_right_confirm;
    protected View mId_v_divider;
    RecyclerView mRecyclerView;
    protected TextView mCompleteView;

    ViewStub mAddSortView;
    protected ImageView mRightAddButtonView;

    protected View grayBgView;
    protected SwipeRefreshLayout refreshView;
    protected FrameLayout dialogLayoutView;
    protected TextView rightTextView;
    protected ImageView rightAddButtonView;

    protected static final int PAGE_SIZE = 10;
    protected boolean mLoadMoreEndGone = false;

    protected abstract void onFinishView();

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {
    }

    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_base_list);
        // Registered here and unregistered in viewOnDestroy, so each creation is paired with that
        // destroy hook.
        AppContext.registerEventBus(getActivity());
    }

    @Override
    public void finish() {
        // Runs before the activity closes, whether finish comes from the back arrow or elsewhere.
        onFinishView();
        super.finish();
    }

    @Override
    public void initializeView() {
        // refreshView is bound as optional and is null when the layout lacks it; swipe-to-refresh
        // starts disabled.
        if (null != refreshView) {
            refreshView.setEnabled(false);
        }
        initTitle(mTitleView);
        initModelData();
        initRecyclerView(mRecyclerView);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getData runs last, so the model and RecyclerView set up above are ready for its results.
        getData();
    }

    protected abstract void initModelData();

    protected abstract void initTitle(TextView title);

    protected abstract void initRecyclerView(RecyclerView recyclerView);

    protected abstract void getData();

    @Override
    public void viewOnResume() {
    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from onBackKeyDown consumes the back key; otherwise the default back
        // handling proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void viewOnDestroy() {
        AppContext.unRegisterEventBus(getActivity());
    }

    /**
     * 事件接收的地方， 继承此类将收到的事件放在此处处理
     *
     * @param event DoNothingEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DoNothingEvent event) {
    }

    protected abstract boolean onBackKeyDown();

}
