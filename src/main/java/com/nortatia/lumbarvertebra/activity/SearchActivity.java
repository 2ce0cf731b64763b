/*
 * Builds a search screen with three parts: a SearchView, a list of past queries shown while
 * typing, and a tabbed ViewPager of SearchFragmentNew pages. A submitted query is trimmed, added
 * once to a history list that is saved through AppContext preferences, and posted on EventBus as
 * an EventSeachBean. The tabs are built in one of two ways, depending on intent flags read in
 * loadData. One way is a single fixed "用户" tab. The other is the classify list fetched from the
 * server. mTitles and mArticleClassify are shared with VideoPreviewAdapter, which indexes both by
 * tab position, so the two lists must stay aligned. setListener and loadData both work on the
 * views looked up in findView.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.SearchFragmentNew;
import com.nortatia.lumbarvertebra.javabean.ClassifyList;
import com.nortatia.lumbarvertebra.javabean.MyList;
import com.nortatia.lumbarvertebra.javabean.ResultForGetSClassify;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSeachBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity {

    private SearchView mSearchView;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    protected UltimateRecyclerView mUltimateRecycleView;
    protected static final int REQUEST_COUNT = 10;
    protected static final int FIRST_REQUST_ITEM_COUNT = 15;
    /**
     * Classify entries from the server, filtered in getSearchClassify so that each remaining entry
     * has text and sits at the same index as its title in mTitles.
     */
    private ArrayList<ClassifyList> mArticleClassify;
    /**
     * Tab titles that drive VideoPreviewAdapter's page count and labels; a null list counts as
     * zero tabs.
     */
    private List<String> mTitles;
    private VideoPreviewAdapter videoPreviewAdapter;
    private HomeAdapter mAdapter;
    protected int mStartIndex = 1;
    /**
     * Holds the last non-blank query as typed, untrimmed, while the posted event carries the
     * trimmed text.
     */
    private String mCurrentKeyWords;
    /**
     * Wrapper persisted through AppContext preferences; searchHistory is set back into it before
     * each save.
     */
    private MyList myList;
    /**
     * Read from the intent extra "isFromTab2" in loadData and only exposed through isFromTab2(),
     * not read elsewhere in this class.
     */
    private boolean isFromTab2;

    public boolean isFromTab2() {
        return isFromTab2;
    }

    public String getmCurrentKeyWords() {
        return mCurrentKeyWords;
    }

    public void setmCurrentKeyWords(String mCurrentKeyWords) {
        this.mCurrentKeyWords = mCurrentKeyWords;
    }

    /**
     * Distinct trimmed queries in the order they were first entered; HomeAdapter shows one row per
     * entry.
     */
    ArrayList<String> searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmDefaultToolBar(false);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void findView() {
        findViewById(R.id.toolbar_layout);
        mSearchView = (SearchView) (findViewById(R.id.sv));
        mViewPager = (ViewPager) (findViewById(R.id.id_viewpager));
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mRecyclerView = (RecyclerView) (findViewById(R.id.id_recyclerview));
    }

    @Override
    protected void setListener() {

        // Loads the saved history. Both searchHistory and myList end up non-null whether or not
        // anything was saved, so later code can add to them directly.
        myList = AppContext.getPreferences().getStringSet();
        if (myList != null)
            searchHistory = myList.getArrayList();
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        if (myList == null)
            myList = new MyList();

        // The adapter is kept in mAdapter so the submit handlers can refresh the rows after a new
        // query is added.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new HomeAdapter());


        // On submit the keyboard is hidden, the query is recorded if new, and then, only when the
        // query is non-blank, the history list is hidden and the keyword is stored and posted.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (mSearchView != null) {
                    // Hide IME when starting search
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }

                // The duplicate check compares trimmed text, so "knee" and " knee " become one
                // entry; each addition rewrites the whole saved list.
                if (searchHistory != null && !searchHistory.contains(mSearchView.getQuery().toString().trim())) {
                    searchHistory.add(mSearchView.getQuery().toString().trim());
                    myList.setArrayList(searchHistory);
                    AppContext.getPreferences().setStringSet(myList);
                    mAdapter.notifyDataSetChanged();
                }
                // For example, the query "  knee " is stored in history as "knee", posted as
                // "knee", and kept in mCurrentKeyWords as "  knee ".
                if (!TextUtils.isEmpty(mSearchView.getQuery().toString().trim())) {
                    mRecyclerView.setVisibility(View.GONE);
                    setmCurrentKeyWords(mSearchView.getQuery().toString());
                    EventBus.getDefault().post(new EventSeachBean(mSearchView.getQuery().toString().trim()));
                }

                return true;
            }

            // The history list becomes visible only when the box has text and at least one saved
            // entry exists; returning false leaves the SearchView's default handling in place.
            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the box hides the history list again.
                if (TextUtils.isEmpty(newText)) {
                    mRecyclerView.setVisibility(View.GONE);
                    return false;
                }
                if (searchHistory != null && searchHistory.size() > 0 && !TextUtils.isEmpty(newText)) {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                }
                return false;
            }
        });
        mSearchView.setSubmitButtonEnabled(true);
        // Expands the view at once, so the text field is shown without first tapping the search
        // icon.
        mSearchView.onActionViewExpanded();
        // Tapping the search icon repeats the submit steps; this path adds only non-blank queries
        // to the history.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchView != null) {
                    // Hide IME when starting search
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    }
                    mSearchView.clearFocus();
                }

                if (searchHistory != null && !TextUtils.isEmpty(mSearchView.getQuery().toString().trim()) && !searchHistory.contains(mSearchView.getQuery().toString().trim())) {
                    searchHistory.add(mSearchView.getQuery().toString().trim());
                    myList.setArrayList(searchHistory);
                    AppContext.getPreferences().setStringSet(myList);
                    mAdapter.notifyDataSetChanged();
                }
                if (!TextUtils.isEmpty(mSearchView.getQuery().toString().trim())) {
                    mRecyclerView.setVisibility(View.GONE);
                    setmCurrentKeyWords(mSearchView.getQuery().toString());
                    EventBus.getDefault().post(new EventSeachBean(mSearchView.getQuery().toString().trim()));
                }
            }
        });

        // The listener is set on the tab strip, which receives the page changes, and it forwards
        // the selection to the ViewPager itself.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v("TAG", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {

                // Each tab selection re-posts the current non-blank query, so a search already
                // typed is broadcast again with the new page selected.
                if (!TextUtils.isEmpty(mSearchView.getQuery().toString().trim())) {
                    setmCurrentKeyWords(mSearchView.getQuery().toString());
                    EventBus.getDefault().post(new EventSeachBean(mSearchView.getQuery().toString().trim()));
                }
                Log.v("TAG", "onPageSelected");
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.v("TAG", "onPageScrollStateChanged");
            }
        });
        // The history list starts hidden and appears only once the user types.
        mRecyclerView.setVisibility(View.GONE);
    }


    private boolean isFromSingleChatListNewActivity;
    private boolean isFromDoctorInquiryFragment;

    @Override
    protected void loadData() {

        // isFromSingleChatListNewActivity selects the single user tab; isFromDoctorInquiryFragment
        // filters the server tabs in getSearchClassify.
        isFromTab2 = getIntent().getBooleanExtra("isFromTab2", false);
        isFromSingleChatListNewActivity = getIntent().getBooleanExtra("isFromSingleChatListNewActivity", false);
        isFromDoctorInquiryFragment = getIntent().getBooleanExtra("isFromDoctorInquiryFragment", false);
        mSearchView.clearFocus();
        mSearchView.setQueryHint("输入搜索内容");
        mSearchView.setIconifiedByDefault(true);

        // Shrinks the SearchView's built-in submit button (search_go_btn) to a 15dp square and
        // swaps its icon; the cast assumes the button sits in a LinearLayout.
        ImageView searchImageView = (ImageView) mSearchView.findViewById(R.id.search_go_btn);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchImageView.getLayoutParams();
        params.width = DensityUtil.dp2px(this, 15);
        params.height = DensityUtil.dp2px(this, 15);
        searchImageView.setLayoutParams(params);
        searchImageView.setImageResource(R.mipmap.ic_menu_zoom);
        mSearchView.setSubmitButtonEnabled(true);

        // User-search branch: no network call is made, the tab strip is hidden, and one title
        // gives the pager exactly one page.
        if (isFromSingleChatListNewActivity) {//来自添加好友-搜索
            mTabs.setVisibility(View.GONE);
            if (mTitles == null)
                mTitles = new ArrayList<>();
            mTitles.add("用户");
            mSearchView.setQueryHint("搜索专家及用户");
            // Returning true consumes the close, so the close button only empties the text and the
            // view stays expanded.
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mSearchView.setQuery("", false);   // 叉叉时将搜索框清空
                    return true;
                }
            });
            videoPreviewAdapter = new VideoPreviewAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(videoPreviewAdapter);
            mTabs.setViewPager(mViewPager);
        } else {
            // In every other case the tabs appear only after the classify request succeeds.
            getSearchClassify();
        }
    }


    /**
     * Does nothing when offline. The request is tagged with this activity so that cancelTag in
     * onDestroy can drop it.
     */
    private void getSearchClassify() {
        if (!isNetWorkConnected())
            return;
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_search_classify")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetSClassify>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A call cancelled by onDestroy ends here quietly.
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetSClassify> response) {

                        // The error code "OK" marks success; any other non-null code is passed to
                        // showError together with the message.
                        if (response != null && response.getErrorCode() != null)/* 解析正确  */ {
                            if (response.getErrorCode().equals("OK"))
                            {
                                ResultForGetSClassify result = response.getResult();
                                if (result != null) {
                                    // The cast assumes the returned list is an ArrayList.
                                    mArticleClassify = (ArrayList<ClassifyList>) result.getClassifyList();
                                    if (mTitles == null)
                                        mTitles = new ArrayList<>();
                                    if (mArticleClassify != null) {
                                        // From expert consulting, only entries whose text is "文章"
                                        // or empty are kept. For example, [视频, 文章, 医生] becomes
                                        // [文章].
                                        if (isFromDoctorInquiryFragment) {//来自专家咨询
                                            Iterator<ClassifyList> it = mArticleClassify.iterator();
                                            while (it.hasNext()) {
                                                ClassifyList lists = it.next();
                                                if (!TextUtils.isEmpty(lists.getText()) && !lists.getText().equals("文章")) {
                                                    it.remove();
                                                }
                                            }
                                        }
                                        // Entries without text are removed from mArticleClassify so
                                        // that getItem indexes that list by the same position as the
                                        // titles.
                                        Iterator<ClassifyList> textIt = mArticleClassify.iterator();
                                        while (textIt.hasNext()) {
                                            ClassifyList lists = textIt.next();
                                            // Dropping entries with null text here, rather than
                                            // only skipping the title, keeps index i of
                                            // mArticleClassify matched to title i. An entry with
                                            // empty text survives and gives an empty tab label.
                                            if (lists == null || lists.getText() == null) {
                                                textIt.remove();
                                                continue;
                                            }
                                            mTitles.add(lists.getText());
                                        }
                                        // The response can arrive after the user has left, so no
                                        // adapter is installed on a finishing activity.
                                        if (!isFinishing()) {
                                            videoPreviewAdapter = new VideoPreviewAdapter(getSupportFragmentManager());
                                            mViewPager.setAdapter(videoPreviewAdapter);
                                            mTabs.setViewPager(mViewPager);
                                        }
                                    }

                                }

                            } else
                                showError(response.getErrorCode(), response.getMessage());
                        }


                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        videoPreviewAdapter = null;
        super.onDestroy();
        // Cancels a classify request that is still pending, so its callback does not run against a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        MyLogUtils.v("SearchActivity  onDestroy");

    }

    /**
     * Creates one SearchFragmentNew per tab; FragmentStatePagerAdapter may drop off-screen pages
     * and recreate them through getItem.
     */
    class VideoPreviewAdapter extends FragmentStatePagerAdapter {

        public VideoPreviewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mTitles == null)
                return "";
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            if (mTitles == null)
                return 0;
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.v("TAG", "VideoPreviewAdapter  getItem" + position);
            // In user search every page is the same "user" fragment, whatever the position.
            if (isFromSingleChatListNewActivity)//isFromSingleChatListNewActivity来自添加好友搜索用户
            {
                    return SearchFragmentNew.newInstance("user", "isFromSingleChatListNewActivity");
            } else
                return SearchFragmentNew.newInstance(mArticleClassify.get(position).getClassify(), "", getIntent().getBooleanExtra("isAddInquiryModel", false));
        }

    }


    /**
     * Lists the saved queries; tapping a row puts its text back into the SearchView and submits
     * it.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passing true submits the query, so a tap runs onQueryTextSubmit with the saved
                // text. The row's position is read from the tag set in onBindViewHolder.
                mSearchView.setQuery(searchHistory.get((Integer) v.getTag()), true);
            }
        };

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyViewHolder(LayoutInflater.from(SearchActivity.this)
                    .inflate(R.layout.item_for_search_history, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int i) {

            myViewHolder.tv.setText(searchHistory.get(i));
            // Storing the position in the tag lets one shared listener serve every row.
            myViewHolder.tv.setTag(i);
            myViewHolder.tv.setOnClickListener(onClickListener);
        }

        @Override
        public int getItemCount() {
            if (searchHistory == null)
                return 0;
            return searchHistory.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.id_num);
            }
        }

    }


}
