/*
 * Shows city search results in a RecyclerView and narrows them with an Android Filter. The filter
 * from getFilter scans the full list for matches on the Filter's worker thread. publishResults
 * then swaps the shown list, tells the optional SearchResultListener whether anything matched, and
 * refreshes every row. The row binder always reads from the shown list, so the item count and the
 * rows stay in step after each filter pass.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.testdata.CityNameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result list. mAllItems is the full list searched by the filter; items is the list shown.
 */
public class SearchCityAdapter extends RecyclerView.Adapter<SearchCityAdapter.SearchCityViewHolder> implements Filterable {

    private Context mContext;
    private List<CityNameModel> items = new ArrayList<>();
    private final List<CityNameModel> mAllItems = new ArrayList<>();
    private SearchResultListener mResultListener;

    /**
     * Both lists start as copies of models; a null argument leaves both empty, so the adapter
     * shows no rows and every search finds nothing.
     */
    public SearchCityAdapter(Context context, List<CityNameModel> models) {
        this.mContext = context;
        items.clear();
        if (models != null) {
            items.addAll(models);
            mAllItems.addAll(models);
        }
    }

    public void setSearchResultListener(SearchResultListener listener) {
        this.mResultListener = listener;
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter is made on every call; it holds no state of its own and works on the
        // adapter's two lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence input) {
                List<CityNameModel> filterCity = new ArrayList<>();
                for (CityNameModel model : mAllItems) {
                    //拼音以输入开头或城市名包含输入时，把该数据写到筛选结果(filterCity)当中
                    if (model.getPinyin().startsWith(input.toString())
                            || model.getCityName().contains(input)) {
                        filterCity.add(model);
                    }
                }
                FilterResults results = new FilterResults();
                results.count = filterCity.size();
                results.values = filterCity;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                //获取筛选过后的数据(results)
                ArrayList<CityNameModel> results = (ArrayList<CityNameModel>) filterResults.values;
                items.clear();
                items.addAll(results);
                // No matches sends VISIBLE and any match sends INVISIBLE, so a listener can apply
                // the value directly to a view's visibility.
                if (filterResults.count == 0) {
                    if (mResultListener != null) {
                        mResultListener.onSearchFinish(View.VISIBLE);
                    }
                } else {
                    if (mResultListener != null) {
                        mResultListener.onSearchFinish(View.INVISIBLE);
                    }
                }
                // The whole list is replaced, so a full refresh is used rather than per-item
                // notifications.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public SearchCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_search_city_result, parent, false);
        return new SearchCityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchCityViewHolder holder, int position) {
        holder.onBindViewHolder(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchCityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_city_result_tv)
        TextView mResultView;

        public SearchCityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onBindViewHolder(CityNameModel model) {
            String cityName = model.getCityName();
            mResultView.setText(cityName);
        }
    }

    /**
     * 城市搜索监听器，返回搜索情况
     */
    public interface SearchResultListener {

        /**
         * 城市搜索完成的回调；state为0表示没有结果，4表示有结果
         */
        void onSearchFinish(int visibility);
    }
}
