/*
 * Shows article categories as tabbed pages. On creation it reads a user id and a type from its
 * arguments, then fetches every category from the backend. On a successful response it keeps only
 * entries with a title, putting their titles in mTitles and the entries in mArticleClassify at
 * matching indexes, then attaches a state pager adapter to the ViewPager and binds the tab strip
 * to it. Each page is an AllArticlesFragment given its index, the user id, the type and its
 * category id.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetClassify;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AllArticlesCotainerFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "USER_ID";
    private static final String ARG_PARAM2 = "TYPE";
    private String mUsserId;
    private int mType;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip tabs;
    private VideoPreviewAdapter videoPreviewAdapter;
    private ArrayList<ClassifyMetaList> mArticleClassify;

    private List<String> mTitles;

    private CasePagerFragment mCasePagerFragment;

    /**
     * The framework needs this no-argument constructor to recreate the fragment, so arguments
     * travel through newInstance instead.
     */
    public AllArticlesCotainerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AllArticlesCotainerFragment.
     */
    public static AllArticlesCotainerFragment newInstance(String usser_id, int type) {
        // Putting the values in the arguments Bundle lets them survive recreation, where onCreate
        // reads them back.
        AllArticlesCotainerFragment fragment = new AllArticlesCotainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, usser_id);
        args.putInt(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUsserId = getArguments().getString(ARG_PARAM1);
            mType = getArguments().getInt(ARG_PARAM2);
        }
        // The category request starts in onCreate, and the pager only gets an adapter once this
        // request succeeds.
        getAllClassify();
    }

    private void getAllClassify(){
        // With no network it returns silently, and nothing in this class retries, so the pager
        // stays empty.
        if (!isNetWorkConnected()) {
            return;
        }

        // Tagging the call with this fragment lets pending requests be found or cancelled by the
        // tag.
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_all_classify")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetClassify>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {

                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetClassify> response) {
                        // A null response or a missing error code is ignored without any message.
                        if (response == null || response.getErrorCode() == null) return;
                        if (response.getErrorCode().equals("OK")) {
                            ResultForGetClassify result = response.getResult();
                            if (result != null) {
                                mArticleClassify = (ArrayList<ClassifyMetaList>) result.getClassifyMetaList();

                                if(mTitles == null){
                                    mTitles = new ArrayList<String>();
                                }
                                if(mArticleClassify != null){
                                    // Filtering into one new list keeps titles and categories
                                    // index-aligned. For example, entries [A, null, B with no
                                    // title, C] give titles [A, C] and categories [A, C], so page
                                    // 1 shows C's category.
                                    ArrayList<ClassifyMetaList> titledClassify = new ArrayList<ClassifyMetaList>();
                                    for(ClassifyMetaList item : mArticleClassify){
                                        if(item == null || item.getTitle() == null){
                                            continue;
                                        }
                                        mTitles.add(item.getTitle());
                                        titledClassify.add(item);
                                    }
                                    mArticleClassify = titledClassify;

                                    // Stops if the fragment is no longer attached, because
                                    // getChildFragmentManager would throw on a detached fragment.
                                    if (!AllArticlesCotainerFragment.this.isAdded() || AllArticlesCotainerFragment.this.getActivity() == null) {
                                        return;
                                    }

                                    //load fragment into viewpager
                                    videoPreviewAdapter = new VideoPreviewAdapter(AllArticlesCotainerFragment.this.getChildFragmentManager());
                                    // A new adapter is built on each successful response, and it
                                    // reads mTitles and mArticleClassify as they are at that time.
                                    mViewPager.setAdapter(videoPreviewAdapter);

                                    // The tabs are bound after the adapter is set, so the strip
                                    // attaches to a pager that already has its pages.
                                    tabs.setViewPager(mViewPager);
                                }
                            }

                        } else {
                            // Any error code other than OK is passed with the server message to
                            // the base class's showError.
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });
    }

    /**
     * Looks up the pager and tab strip in the inflated layout; onCreateView calls it before
     * returning the view.
     */
    protected void findView(View container) {
        mViewPager = (ViewPager) container.findViewById(R.id.id_viewpager);
        tabs = (PagerSlidingTabStrip) container.findViewById(R.id.tabs);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        View view = inflater.inflate(R.layout.item_for_all_articles, container,false);
        findView(view);
        return view;
    }

    static int NUM_ITEMS = 10;
    
    /**
     * As a FragmentStatePagerAdapter, it may destroy off-screen pages and later rebuild them
     * through getItem from saved state.
     */
    class VideoPreviewAdapter extends FragmentStatePagerAdapter {
        public VideoPreviewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Before the categories load, the adapter reports zero pages and empty titles.
            if (mTitles == null) {
                return "";
            }
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            if (mTitles == null) {
                return 0;
            }
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the category at its own position, which relies on mArticleClassify
            // staying aligned with mTitles.
            return AllArticlesFragment.newInstance(position,mUsserId,mType,mArticleClassify.get(position).getClassifyId());
        }
    }
}
