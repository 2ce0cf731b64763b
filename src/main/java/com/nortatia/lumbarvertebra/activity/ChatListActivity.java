/*
 * Shows chat groups as tabbed pages: a GET to the group-type endpoint returns a ChatListFather,
 * and its classify list becomes the tabs of a ViewPager, with one DifferentChatFragment per tab.
 * loadData resolves the user id and sends the first request. onResume sends it again, so each
 * return to the screen re-fetches the data and rebuilds the pager. setFragmentTitles keeps mTitles
 * and mChatTypeList aligned index for index, and the adapter relies on that when it maps a tab
 * position to a classify id. The whole ChatListFather is also passed to each fragment and backs
 * getHasJoinedCount.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.CasePagerFragment;
import com.nortatia.lumbarvertebra.fragment.DifferentChatFragment;
import com.nortatia.lumbarvertebra.javabean.ChatListFather;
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

public class ChatListActivity extends BaseActivity {

    private static final String USER_ID = "USER_ID";
    /**
     * Set true when getAllGroupType sends its request, and false again on any error or once a
     * response has been handled.
     */
    private boolean isRequest;

    private String   mUsserId;
    private ViewPager mViewPager;
    private CasePagerFragment mCasePagerFragment;
    private List<String> mTitles;
    private PagerSlidingTabStrip tabs;
    private VideoPreviewAdapter videoPreviewAdapter;
    private static final String TYPE = "TYPE";
    /**
     * Read from the intent in loadData, defaulting to 1 when the extra is absent.
     */
    private int mType;
    static int NUM_ITEMS = 10;
    /**
     * Last successful group-type result; it stays null until the first OK response arrives.
     */
    public ChatListFather                 chatListFather;
    /**
     * Classify entries in tab order; after setFragmentTitles it holds only the entries that got a
     * tab.
     */
    private ArrayList<ClassifyMetaList> mChatTypeList;

    /**
     * Starts this screen for the given user and type; a null user id makes loadData fall back to
     * the stored signed-in user.
     */
    public static void newInstance(Activity activity, String usserId, int type) {
        Intent intent = new Intent(activity, ChatListActivity.class);
        intent.putExtra(USER_ID, usserId);
        intent.putExtra(TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_for_all_articles);
    }

    @Override
    protected void findView() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mToolbarRelativelayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        mUsserId = getIntent().getStringExtra(USER_ID);
        mType=getIntent().getIntExtra(TYPE,1);
        if (mUsserId == null) {
            // Falls back to the user id held in the app's saved preferences when the caller passed
            // none.
            mUsserId = AppContext.getPreferences().getUserMeta().getId();
        }

        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        getAllGroupType();

    }

    @Override
    protected void setListener() {

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume, so the tabs are rebuilt from fresh server data after
        // returning from another screen.
        getAllGroupType();
    }

    public void getAllGroupType() {
        // Without a connection the method returns quietly, leaving the existing tabs and isRequest
        // as they were.
        if (!isNetWorkConnected()) {
            return;
        }

        isRequest = true;

        // The request is tagged with this activity so it can be cancelled by tag through
        // OkHttpUtils.
        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_all_group_type")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ChatListFather>>() {
                    @Override
                    public void onError(Call arg0, Exception e) {
                        isRequest = false;
                        // A cancelled call ends silently; only real failures show the network
                        // error toast.
                        if (arg0.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ChatListFather> response) {
                        // A null response or a missing error code is ignored, apart from clearing
                        // isRequest below.
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // An OK response with a null result changes nothing, so the
                                // previous tabs stay.
                                if (response.getResult() != null) {
                                    chatListFather = response.getResult();
                                    MyLogUtils.v("generateDataFromJson:"+response.toString());

                                    // Adopts the server's classify list; setFragmentTitles then
                                    // filters it and rebuilds the pager.
                                    if(response!=null&&chatListFather!=null)
                                    mChatTypeList=chatListFather.getClassifyMetaLists();
                                    setFragmentTitles();
                                }
                            } else {
                                // Any code other than "OK" is passed with its message to
                                // showError, and the tabs are left untouched.
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                        isRequest = false;

                    }

                });
    }

    public void setGroupChatJoin(int classifyId,String chatId,boolean isJoin){
    }


    /**
     * Number of joined groups from the last result, or 0 before any result has arrived.
     */
    public int getHasJoinedCount(){
        if(chatListFather!=null){
            return chatListFather.getHas_joined_num();
        }else{
            return 0;
        }
    }
    /**
     * Queries the same endpoint but reads the body as a ResultForGetClassify. On success it
     * replaces mChatTypeList and rebuilds the tabs. A failed or cancelled call only skips the
     * update and shows no toast.
     */
    private void getAllClassify() {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_all_group_type")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetClassify>>() {
                    @Override
                    public void onError(Call arg0, Exception e) {
                        if (arg0.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetClassify> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetClassify mResultForGetAllGroupTypeForChat = response.getResult();
                                if(mResultForGetAllGroupTypeForChat!=null){
                                    // The cast requires getClassifyMetaList to return an
                                    // ArrayList.
                                    mChatTypeList = (ArrayList<ClassifyMetaList>) mResultForGetAllGroupTypeForChat.getClassifyMetaList();
                                    setFragmentTitles();
                                }

                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }

                });
    }


    /**
     * Reuses the title list, clearing it first. Entries that are null or have a null title get no
     * tab and are left out of mChatTypeList, so getItem can index it by tab position.
     */
    private void setFragmentTitles() {
        if(mTitles==null){
            mTitles = new ArrayList<>();
        }else{
            mTitles.clear();
        }
        // When there is no list, the titles are only cleared and the current adapter is kept.
        if(mChatTypeList!=null) {
            ArrayList<ClassifyMetaList> shown = new ArrayList<>();
            // Example: entries [A, null, B with a null title, C] give titles [A, C] and
            // mChatTypeList [A, C], so tab 1 maps to C.
            for (ClassifyMetaList c : mChatTypeList) {
                if (c != null && c.getType_title() != null) {
                    mTitles.add(c.getType_title());
                    shown.add(c);
                }
            }
            mChatTypeList = shown;
            // A new adapter is attached on every rebuild, and the tab strip is rebound so it
            // redraws from the new titles.
            videoPreviewAdapter = new VideoPreviewAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(videoPreviewAdapter);
            tabs.setViewPager(mViewPager);
        }
    }

    /**
     * Page count and titles come from mTitles; pages are created lazily from the mChatTypeList
     * entry at the same index.
     */
    class VideoPreviewAdapter extends FragmentStatePagerAdapter {

        public VideoPreviewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(mTitles==null){
                return "";
            }else {
                return mTitles.get(position);
            }
        }

        @Override
        public int getCount() {
            if(mTitles==null){
                return 0;
            }else {
                return mTitles.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the position, the user id, a fixed 1, the tab's classify id and the shared
            // ChatListFather to the fragment. FragmentStatePagerAdapter may call this again to
            // recreate pages it has dropped.
            return DifferentChatFragment.newInstance(position, mUsserId, 1,mChatTypeList.get(position).getClassifyId(),chatListFather);
        }
    }

}
