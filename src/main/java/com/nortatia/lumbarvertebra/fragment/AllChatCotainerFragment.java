/*
 * Hosts a tabbed pager with one page per post category fetched from the server. onCreate starts
 * the category request before any view exists. The adapter is attached either by the response
 * callback, when the fragment is attached, or by onCreateView, when the categories have already
 * loaded. The callback drops null or untitled categories and keeps mTitles and mArticleClassify
 * index-aligned, and the pager adapter relies on this for both tab titles and page contents.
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

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetClassify;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllChatCotainerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllChatCotainerFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "USER_ID";
    private static final String ARG_PARAM2 = "TYPE";
    static int NUM_ITEMS = 10;
    private String mUsserId;
    private int mType;

    private CasePagerFragment mCasePagerFragment;
    private PagerSlidingTabStrip tabs;
    private ViewPager mViewPager;
    private VideoPreviewAdapter videoPreviewAdapter;
    private List<String> mTitles;
    private ArrayList<ClassifyMetaList> mArticleClassify;
    public static AllChatCotainerFragment newInstance(String usserId, int type) {
        AllChatCotainerFragment fragment=new AllChatCotainerFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ARG_PARAM1,usserId);
        bundle.putInt(ARG_PARAM2,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AllChatCotainerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUsserId = getArguments().getString(ARG_PARAM1);
            mType = getArguments().getInt(ARG_PARAM2);
        }
        // The user id from the arguments is overwritten by the signed-in user's id from
        // preferences, so the pages use the current user's id.
        mUsserId= AppContext.getPreferences().getUserMeta().getId();
        // The request starts before onCreateView, so its result may arrive before or after the
        // views exist.
        getAllClassify();
    }
    private void getAllClassify() {
        if (!isNetWorkConnected())
            return;
        OkHttpUtils.get().url("https://app.example:443/get_all_classify")
                .tag(this)
                .build().execute(new GenericsCallback<RootResultBean<ResultForGetClassify>>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetClassify> bean) {
                if (bean == null || bean.getErrorCode() == null)
                    return;
                if (bean.getErrorCode().equals("OK")) {
                    ResultForGetClassify result = bean.getResult();
                    if (result == null) {
                        return;
                    }
                    mArticleClassify=(ArrayList<ClassifyMetaList>)result.getClassifyMetaList();

                    if(mTitles==null){
                        mTitles=new ArrayList<>();
                    }

                    if(mArticleClassify!=null){
                        // Each kept category is added to both lists in the same order, so index i
                        // names the same category in each; for example, entries [A, null, C] yield
                        // titles [A, C].
                        ArrayList<ClassifyMetaList> validClassify=new ArrayList<>();
                        for (ClassifyMetaList classifyMeta:mArticleClassify){
                            if(classifyMeta==null||classifyMeta.getTitle()==null){
                                continue;
                            }
                            mTitles.add(classifyMeta.getTitle());
                            validClassify.add(classifyMeta);
                        }
                        mArticleClassify=validClassify;
                        // Building the adapter needs a live activity and the child fragment
                        // manager, so this step is skipped while detached; onCreateView attaches
                        // the adapter later if the data is present.
                        if(AllChatCotainerFragment.this.isAdded()&&AllChatCotainerFragment.this.getActivity()!=null){
                            videoPreviewAdapter=new VideoPreviewAdapter(getChildFragmentManager());
                            mViewPager.setAdapter(videoPreviewAdapter);
                            tabs.setViewPager(mViewPager);
                        }
                    }

                } else {
                    showError(bean.getErrorCode(), bean.getMessage());
                }

            }
        });
    }

    protected void findView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Keeps two pages on each side of the current one alive, so switching to nearby tabs does
        // not recreate their fragments.
        mViewPager.setOffscreenPageLimit(2);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_for_all_articles, container, false);
        findView(view);
        // Covers the case where the categories loaded before the view was created.
        if(mTitles!=null&&mArticleClassify!=null){
            videoPreviewAdapter=new VideoPreviewAdapter(getChildFragmentManager());
            mViewPager.setAdapter(videoPreviewAdapter);
            tabs.setViewPager(mViewPager);
        }
        return view;
    }
    /**
     * Pages are built through the child fragment manager, so the category fragments belong to this
     * fragment; the state adapter may drop off-screen pages and rebuild them through getItem.
     */
    class VideoPreviewAdapter extends FragmentStatePagerAdapter {
        public VideoPreviewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(mTitles==null){
                return "";
            }
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            if(mTitles==null){
                return 0;
            }
            return mTitles.size();
        }
        @Override
        public Fragment getItem(int position) {
            MyLogUtils.v("getItem");
            // Each page is a DifferentChatFragment for the category at the same index, with the
            // current user's id and type 1.
            return DifferentChatFragment.newInstance(position,mUsserId,1,mArticleClassify.get(position).getClassifyId(),null);
        }
    }
}
