/*
 * Supplies the header of an indexable city list that shows the located city. Each content row is
 * one TextView filled with the model's city name, and taps on it go to the listener given to the
 * adapter.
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
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

/**
 * 城市列表，定位城市的头部adapter
 */
public class CityLocationAdapter extends IndexableHeaderAdapter<CityNameModel> {

    /**
     * View type that getItemViewType returns for this header's rows.
     */
    public static final int CITY_HEAD_TYPE = 200;

    private Activity mActivity;
    private View.OnClickListener mCityClickListener;

    public CityLocationAdapter(Activity activity, String index, String title,
                               List<CityNameModel> list, View.OnClickListener cityClickListener) {
        super(index, title, list);
        this.mActivity = activity;
        this.mCityClickListener = cityClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_city_location, parent, false);
        return new CityLocationViewHolder(inflate);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityNameModel entity) {
        if (holder instanceof CityLocationViewHolder) {
            ((CityLocationViewHolder) holder).onBindContentView(entity);
        }
    }

    @Override
    public int getItemViewType() {
        return CITY_HEAD_TYPE;
    }

    public class CityLocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.city_location_tv)
        TextView mCityNameView;

        public CityLocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached once, when the holder is made, so binding only has to
            // change the text.
            mCityNameView.setOnClickListener(mCityClickListener);
        }

        public void onBindContentView(CityNameModel model) {
            // When TextUtil.isValidate rejects the model, the text is left as it was, so a reused
            // holder keeps its previous name.
            if (TextUtil.isValidate(model)) {
                String cityName = model.getCityName();
                mCityNameView.setText(cityName);
            }
        }
    }
}
