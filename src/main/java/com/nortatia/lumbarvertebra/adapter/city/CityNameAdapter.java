/*
 * Feeds an indexable city list with two kinds of rows: title rows showing an index string and
 * content rows showing a city name. The library asks for title holders and content holders
 * separately. It binds a title holder with the title string and a content holder with a
 * CityNameModel. Each bind method checks the holder's type before casting. Content rows send taps
 * to one shared listener.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.testdata.CityNameModel;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityNameAdapter extends IndexableAdapter<CityNameModel> {

    private LayoutInflater layoutInflater;
    private View.OnClickListener mCityClickListener;

    /**
     * The inflater is created once from the activity and reused for every holder; a tap on a
     * city's name goes to the listener.
     */
    public CityNameAdapter(Activity activity, View.OnClickListener cityClickListener) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.mCityClickListener = cityClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_city_name_title, parent, false);
        return new CityTitleNameViewHolder(view);
    }

    /**
     * Content rows use a separate layout from title rows and are inflated without being attached
     * to the parent.
     */
    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_city_name_content, parent, false);
        return new CityContentNameViewHolder(view);
    }

    /**
     * Only a CityTitleNameViewHolder is bound; any other holder passed here is left untouched
     * rather than cast.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        if (holder instanceof CityTitleNameViewHolder) {
            ((CityTitleNameViewHolder) holder).onBindContentView(indexTitle);
        }
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityNameModel entity) {
        if (holder instanceof CityContentNameViewHolder) {
            ((CityContentNameViewHolder) holder).onBindContentView(entity);
        }
    }

    public class CityTitleNameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.city_title_name_tv)
        TextView mTitleView;

        public CityTitleNameViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onBindContentView(String title) {
            mTitleView.setText(title);
        }
    }

    public class CityContentNameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.city_content_name_tv)
        TextView mContentView;

        /**
         * Because the listener is attached at creation, every recycled content row keeps it, and
         * the view passed to the listener is this TextView.
         */
        public CityContentNameViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mContentView.setOnClickListener(mCityClickListener);
        }

        public void onBindContentView(CityNameModel model) {
            String cityName = model.getCityName();
            mContentView.setText(cityName);
        }
    }
}
