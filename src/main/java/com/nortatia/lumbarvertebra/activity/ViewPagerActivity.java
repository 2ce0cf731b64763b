/*
 * Shows a full-screen gallery of swipeable images, one PhotoView page per image string received in
 * the Intent, opening at the requested index. Both static launchers build that string list from
 * MediaPack origins. The case-detail launcher also passes the filtered MediaPack list and an
 * isShow flag, so tapping a page opens a bottom popup that lists that pack's RectPath entries. The
 * popup, its RecyclerView and its adapter are built on the first tap and reused after that, and a
 * call made while the popup is showing dismisses it. The pager's locked state is saved and
 * restored when the activity is recreated.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.FullDelDemoAdapter;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.views.HackyViewPager;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends Activity {
    private static final String START_INDEX = "START_INDEX";
    private static final String IMG_LIST = "IMG_LIST";
    private static final String ISLOCKED_ARG = "isLocked";
    private ViewPager mViewPager;
    protected List<String> mImgList;
    protected List<MediaPack> mImgListFromCaseDetail;
    private int mStartIndex;
    private int mStatusBarColor;
    private boolean isShow;
    private boolean isFromBrowser = false;


    private MenuItem menuLockItem;


    /**
     * Null packs and packs with a null origin are skipped, and startIndex is passed unchanged, so
     * it indexes the filtered list. No MediaPack list is sent, so taps on pages launched this way
     * never open the popup.
     */
    public static void newInstance(Activity activity, int startIndex, ArrayList<MediaPack> imgList) {
        Intent intent = new Intent(activity, ViewPagerActivity.class);
        intent.putExtra(START_INDEX, startIndex);
        ArrayList<String> imgOriginList = new ArrayList<>();
        for (MediaPack mediaPack : imgList) {
            if (mediaPack != null && mediaPack.getOrigin() != null) {
                imgOriginList.add(mediaPack.getOrigin());
            }
        }
        intent.putStringArrayListExtra(IMG_LIST, imgOriginList);
        activity.startActivity(intent);

    }

    /**
     * Null packs and packs with a null origin are removed from the caller's own imgList, which
     * keeps the string list and the MediaPack list aligned by index. For example, packs [A, null,
     * C] give origins [a, c] and imgList [A, C], so page 1 maps to C in both lists.
     */
    public static void newInstanceFromCaseDetail(Activity activity, int startIndex, ArrayList<MediaPack> imgList, boolean isShow) {
        Intent intent = new Intent(activity, ViewPagerActivity.class);
        intent.putExtra(START_INDEX, startIndex);
        ArrayList<String> imgOriginList = new ArrayList<>();
        /**
         * 遍历空对象，并删除空对象
         * */
        Iterator<MediaPack> it = imgList.iterator();
        while (it.hasNext()) {
            MediaPack mediaPack = it.next();
            if (mediaPack != null && mediaPack.getOrigin() != null) {
                imgOriginList.add(mediaPack.getOrigin());
            } else {
                it.remove();
            }
        }
        // The keys "mediaPacks" and "isShow" are plain literals that onCreate reads back, so both
        // sides must use the same strings.
        intent.putParcelableArrayListExtra("mediaPacks", imgList);
        intent.putExtra("isShow", isShow);
        intent.putStringArrayListExtra(IMG_LIST, imgOriginList);
        activity.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        setStatusBarView();
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(mViewPager);

        // isFromBrowser is read here, but neither launcher above sets it. Pages started from them
        // therefore use the uncached Glide request.
        mImgList = getIntent().getStringArrayListExtra(IMG_LIST);
        mStartIndex = getIntent().getIntExtra(START_INDEX, 0);
        mImgListFromCaseDetail = getIntent().getParcelableArrayListExtra("mediaPacks");
        // isShow defaults to true, so only a launcher that passes false turns off the tap popup.
        isShow = getIntent().getBooleanExtra("isShow", true);
        isFromBrowser = getIntent().getBooleanExtra("isFromBrowser", false);
        SamplePagerAdapter adapter = new SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        // This must follow setAdapter, because the pager has no pages to select before an adapter
        // is set.
        mViewPager.setCurrentItem(mStartIndex);

        // The lock state is restored only when the activity is recreated, so a fresh launch starts
        // with the pager unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

    }

    protected void setStatusBarView() {
        // On KitKat and later the status bar is made translucent and then tinted with
        // getStatusBarColor(). Earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setNavigationBarTintEnabled(false);
            systemBarTintManager.setTintColor(getStatusBarColor());
        }
    }

    public void setStatusBarColor(int color) {
        this.mStatusBarColor = color;
    }


    public int getStatusBarColor() {
        // A zero value counts as unset and falls back to transparent.
        if (mStatusBarColor == 0) {
            this.mStatusBarColor = getResources().getColor(android.R.color.transparent);
        }
        return this.mStatusBarColor;
    }

    /**
     * The pager's lock is flipped only when it is a HackyViewPager. Otherwise nothing happens.
     */
    private void toggleViewPagerScrolling() {
        if (isViewPagerActive()) {
            ((HackyViewPager) mViewPager).toggleLock();
        }
    }

    /**
     * This check guards every cast of mViewPager to HackyViewPager in this class.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The value is saved under ISLOCKED_ARG, the key onCreate reads to restore the lock.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With no list from the Intent, the pager shows zero pages instead of failing.
            if (mImgList == null) return 0;
            return mImgList.size();
        }

        /**
         * All pages share this one listener. It finds which page was tapped from the tag that
         * instantiateItem sets on each PhotoView.
         */
        public PhotoViewAttacher.OnViewTapListener onImageClickListener = new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                if (!isShow) {
                    return;
                }
                /*接收到的 TAG*/
                int position = (int) view.getTag(R.id.view_tag_id1);
                // The size check covers the case where the MediaPack list is missing or shorter
                // than the page list, as happens with pages opened through newInstance.
                if (mImgListFromCaseDetail != null && mImgListFromCaseDetail.size() > position) {
                    showPopBottom(mImgListFromCaseDetail.get(position));
                }
            }
        };

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Every page is inflated fresh and the holder is never stored on the view, so the
            // holder only groups the lookups inside this method.
            MyPagerViewHolder myPagerViewHolder = new MyPagerViewHolder();
            View itemView = getLayoutInflater().inflate(R.layout.item_for_viewpager_activity, null);
            myPagerViewHolder.container = itemView;
            myPagerViewHolder.photoView = (PhotoView) itemView.findViewById(R.id.id_photo_view);
            myPagerViewHolder.photoView.setBackgroundColor(getResources().getColor(android.R.color.black));
            if (isFromBrowser) {
                GlideUtils.setImageViewInListView(ViewPagerActivity.this, mImgList.get(position), myPagerViewHolder.photoView, position);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .skipMemoryCache(true)//不做内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE);//不做磁盘缓存

                Glide.with(ViewPagerActivity.this).load(mImgList.get(position))
                        .fitCenter()//让图片显示全
                        .placeholder(R.mipmap.item_img_default)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myPagerViewHolder.photoView);
            }

            myPagerViewHolder.textView = (TextView) itemView.findViewById(R.id.id_tv_num);
            // Java evaluates position + 1 as an int before joining strings, so position 2 of 10
            // pages shows "3/10".
            myPagerViewHolder.textView.setText(position + 1 + "/" + getCount());
            // This tag must be set, because onImageClickListener reads it to map a tap back to its
            // position.
            myPagerViewHolder.photoView.setTag(R.id.view_tag_id1, position);
            myPagerViewHolder.photoView.setOnViewTapListener(this.onImageClickListener);
            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public class MyPagerViewHolder {
            View container;
            PhotoView photoView;
            TextView textView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    PopupWindow popupWindow = null;
    RecyclerView recyclerView;
    private FullDelDemoAdapter mAdapter;
    List<RectPath> mDatas;
    private LinearLayoutManager mLayoutManager;

    /**
     * This method works as a toggle. If the popup is showing, it is dismissed and mediaPack is
     * ignored. Otherwise the method returns without doing anything for a null pack or an empty
     * RectPath list, and shows that list in the popup.
     */
    public void showPopBottom(MediaPack mediaPack) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }


        if (mediaPack == null) {
            return;
        }
        mDatas = mediaPack.getRectPaths();


        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        // When the popup has been built before, only the adapter's data is replaced before showing
        // it again at the bottom of the pager.
        if (popupWindow != null && recyclerView != null) {
            mAdapter.setData(mDatas);

            popupWindow.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        } else {
            // The first call builds the popup: a vertical list of the pack's RectPaths in a
            // full-width window 220 dp tall, anchored to the bottom-left of the pager.
            View popupView = View.inflate(this, R.layout.popup_recycleview, null);
            recyclerView = (RecyclerView) popupView.findViewById(R.id.id_recyclerview);
            mAdapter = new FullDelDemoAdapter(ViewPagerActivity.this, mDatas, false);
            mAdapter.setOnDelListener(new FullDelDemoAdapter.onSwipeListener() {
                @Override
                public void onDel(int pos) {
                    if (pos >= 0) {
                        mDatas.size();
                    }
                }

                @Override
                public void onTop(int pos) {

                }

                @Override
                public void onClick(int pos) {

                }

            });
            recyclerView.setAdapter(mAdapter);
            mLayoutManager =
                    new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 220));
            // The window is focusable, so it takes input focus, including the Back key, while it
            // is shown.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }

    }
}
