/*
 * Shows a list of city search results in a vertical RecyclerView and a text view whose visibility
 * is set from search results. getInstance() stores an initial result list in the fragment
 * arguments. After view creation, that list is copied into mResultList and an adapter is built
 * over it. setData() later refills mResultList in place and tells the adapter to redraw.
 */
package com.nortatia.lumbarvertebra.views.fragments.city;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.city.SearchCityAdapter;
import com.nortatia.lumbarvertebra.model.testdata.CityNameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 搜索城市
 */
public class SearchCityFragment extends Fragment {

  /**
   * Bundle key for the initial result list, written by getInstance() and read back in
   * onViewCreated().
   */
  public static final String SEARCH_CITY_RESULT = "search_city_result";

  /**
   * Assigned by the view binding during onViewCreated(). They are null before that.
   */
  RecyclerView mRecyclerView;
  TextView mResultView;

  private List<CityNameModel> mResultList;
  private SearchCityAdapter mSearchCityAdapter;
  private SearchCityAdapter.SearchResultListener resultListener;


  /**
   * The list is stored as a Serializable argument, so it comes back from getArguments() when the
   * fragment is recreated.
   */
  public static SearchCityFragment getInstance(ArrayList<CityNameModel> result) {
    SearchCityFragment fragment = new SearchCityFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(SEARCH_CITY_RESULT, result);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * 设置搜索结果列表并刷新显示
   *
   * @param cityNameModels 城市列表
   */
  public void setData(List<CityNameModel> cityNameModels) {
    // Keeps the same list instance and only replaces its contents, since that instance is the one
    // the adapter was constructed with.
    if (mResultList == null) {
      mResultList = new ArrayList<>();
    } else {
      mResultList.clear();
    }
    // A null argument throws a NullPointerException here. The adapter must already exist, so
    // calling setData() before onViewCreated() fails on the next line.
    mResultList.addAll(cityNameModels);
    //更新数据
    mSearchCityAdapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_city, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    Bundle bundle = getArguments();
    Object object = null;
    if (bundle != null) {
      object = bundle.get(SEARCH_CITY_RESULT);
    }
    //初始化列表的数据
    if (object != null && object instanceof ArrayList) {
      if (mResultList == null) {
        mResultList = new ArrayList<>();
      } else {
        mResultList.clear();
      }
      mResultList.addAll((ArrayList<CityNameModel>) object);
    } else {
      if (mResultList == null) {
        mResultList = new ArrayList<>();
      } else {
        mResultList.clear();
      }
    }
    initSearchData();
  }

  private void initSearchData() {
    if (resultListener == null) {
      resultListener = new SearchCityAdapter.SearchResultListener() {
        @Override
        public void onSearchFinish(int visibility) {
          //根据搜索结果设置提示的可见性
          mResultView.setVisibility(visibility);
        }
      };
    }
    // The adapter is built only once, so when the view is recreated the new RecyclerView reuses
    // the same adapter and list.
    if (mSearchCityAdapter == null) {
      mSearchCityAdapter = new SearchCityAdapter(getActivity(), mResultList);
    }
    // A fresh layout manager is made on each call because a RecyclerView's layout manager cannot
    // be shared with another RecyclerView.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    //设置为垂直布局，这也是默认的
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    //设置布局管理器
    mRecyclerView.setLayoutManager(layoutManager);
    //设置Adapter
    mRecyclerView.setAdapter(mSearchCityAdapter);
  }
}
