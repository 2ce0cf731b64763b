/*
 * Builds an indexed city list from a string-array resource and stacks hot, history and location
 * header sections above it. It also hides a search-result fragment that receives the indexed city
 * data once the adapter finishes indexing. initializeView assigns the fragment before initCityList
 * runs, because the index callback writes into that fragment. The activity itself is passed as the
 * click listener to every adapter, so each tapped city from any section ends in onClick.
 * dealEventBeforeSuper drops saved fragment state when the activity is being restored.
 */
package com.nortatia.lumbarvertebra.views.activitys.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.city.CityHistoryAdapter;
import com.nortatia.lumbarvertebra.adapter.city.CityLocationAdapter;
import com.nortatia.lumbarvertebra.adapter.city.CityNameAdapter;
import com.nortatia.lumbarvertebra.model.testdata.CityNameModel;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.fragments.city.SearchCityFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.BindView;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Shows the indexed city list with hot, history and location header sections, plus a search-result
 * fragment that gets the same city data. A tapped city goes back to the caller under CITY_NAME.
 */
public class SearchAndDisplayCityActivity extends BaseActivity implements View.OnClickListener{
    public static final String CITY_NAME = "city_name";
    @BindView(R.id.search_city_list_il)
    IndexableLayout mCityListView;
    private CityLocationAdapter mLocationAdapter;
    private CityHistoryAdapter mHistoryCityAdapter;
    private CityHistoryAdapter mHotCityAdapter;
    private List<CityNameModel> mCityNameList;
    private SearchCityFragment mSearchCityFragment;
    private ArrayList<CityNameModel> mSearchResultList;
    private List<CityNameModel> mLocationList;//定位显示的城市
    private List<CityNameModel> mHistoryList;//访问历史
    private List<CityNameModel> mHotList;//热门城市


    //每个界面单独的代码放置在setContentViewOnCreate和initializeView
    //activity的Resume,pause和destroy这三个自动调用的也应该在子类中重写
    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_search_display_city);
    }

    @Override
    public void initializeView() {
        initTitle();
        if(mSearchResultList == null){
            mSearchResultList = new ArrayList<>();
        }
        // The fragment is declared in the layout and found by id, so the layout must contain
        // search_city_result_fragment as a SearchCityFragment, or the cast or the later hide
        // fails.
        mSearchCityFragment = (SearchCityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.search_city_result_fragment);
        // commit schedules the hide instead of running it at once, so the fragment becomes hidden
        // when the fragment manager executes its pending transactions.
        getSupportFragmentManager().beginTransaction().hide(mSearchCityFragment).commit();

        initCityList();
    }

    private void initTitle(){

    }
    private void initCityList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCityListView.setLayoutManager(layoutManager);
        mCityListView.setCompareMode(0);
        mCityListView.setOverlayStyle_Center();
        // The activity is passed as the click listener, so a tap on a plain city row reaches
        // onClick just like a tap in the header sections.
        CityNameAdapter mNameAdapter = new CityNameAdapter(this, this);
        mCityListView.setAdapter(mNameAdapter);
        mCityNameList = initCityData();
        // setDatas indexes mCityNameList and then hands the indexed list to onFinished, which
        // forwards it to the search fragment; this needs mSearchCityFragment to be set already.
        mNameAdapter.setDatas(mCityNameList, new IndexableAdapter.IndexCallback<CityNameModel>() {
            @Override
            public void onFinished(List<CityNameModel> datas) {
                mSearchCityFragment.setData(datas);
            }
        });
        // The location list is filled only while it is still null, so later calls keep the list
        // that already exists.
        if(mLocationList == null){
            mLocationList = new ArrayList<>();
            mLocationList.add(new CityNameModel("哈拉滨"));
        }
        String locationTitle = getResources().getString(R.string.text_location);
        String locationIndex = getResources().getString(R.string.text_location_city);
        String historyIndex = getResources().getString(R.string.text_history_index_city);
        String historyTitle = getResources().getString(R.string.text_history_title_city);
        String hotIndex = getResources().getString(R.string.text_hot_index_city);
        String hotTitle = getResources().getString(R.string.text_hot_title_city);

        // Headers are added in this order: hot, then history, then location, each built from its
        // own title and index strings.
        initHotData();
        mHotCityAdapter = new CityHistoryAdapter(this, hotIndex, hotTitle, mHotList, this);
        mCityListView.addHeaderAdapter(mHotCityAdapter);

        initHistoryData();
        mHistoryCityAdapter = new CityHistoryAdapter(this, historyIndex, historyTitle, mHistoryList, this);
        mCityListView.addHeaderAdapter(mHistoryCityAdapter);

        mLocationAdapter = new CityLocationAdapter(this, locationTitle, locationIndex, mLocationList, this);
        mCityListView.addHeaderAdapter(mLocationAdapter);
    }

    /**
     * Clears the list before refilling it, so a repeated call replaces the single entry instead of
     * adding a second one. The entry is one model whose history-city list holds all seven hot
     * names, and the adapter draws them from that one model.
     */
    private void initHotData(){
        if(mHotList==null){
            mHotList = new ArrayList<>();
        }
        mHotList.clear();
        CityNameModel model = new CityNameModel();
        List<String> hotCityList = new ArrayList<>();
        hotCityList.add("北京");
        hotCityList.add("南京啊");
        hotCityList.add("上海");
        hotCityList.add("上海啊啊");
        hotCityList.add("广州");
        hotCityList.add("大深圳");
        hotCityList.add("天津");
        model.setHistoryCityList(hotCityList);
        mHotList.add(model);
    }

    /**
     * Builds the same one-model shape as initHotData; the loop runs for i = 0 to 4, giving five
     * names that end in 0, 1, 2, 3 and 4.
     */
    private void initHistoryData(){
        if(mHistoryList==null){
            mHistoryList = new ArrayList<>();
        }
        mHistoryList.clear();
        CityNameModel model = new CityNameModel();
        List<String> historyName = new ArrayList<>();
        for(int i=0;i<5;i++){
            historyName.add("历史选定城市"+i);
        }
        model.setHistoryCityList(historyName);
        mHistoryList.add(model);
    }


    /**
     * Wraps each string of the search_city array in a CityNameModel, keeping resource order; the
     * list is presized to the array length, and an empty array gives an empty list.
     */
    private List<CityNameModel> initCityData() {
        String [] mCityArray = getResources().getStringArray(R.array.search_city);

        List<CityNameModel> mCityList = new ArrayList<>(mCityArray.length);
        for (String city: Arrays.asList(mCityArray)) {
            mCityList.add(new CityNameModel(city));
        }
        return mCityList;
    }
    @Override
    public void onClick(View v) {
        // Every view that reaches here is cast to TextView, so each adapter must register this
        // listener only on TextViews. The shown text is returned as the result before the activity
        // closes.
        setResult(RESULT_OK, new Intent().putExtra(CITY_NAME, ((TextView) v).getText().toString()));
        finish();
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {
        // On a fresh start the bundle is null and nothing is removed.
        if (savedInstanceState != null) {
            // 移除储存于 Bundle 内的 fragment, 避免新的 fragment 被创建.
            savedInstanceState.remove("android:support:fragments");
        }
    }
    /**
     * The resume, destroy and pause hooks are left empty because this screen has no lifecycle
     * work.
     */
    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnDestroy() {

    }

    @Override
    public void viewOnPause() {

    }
}
