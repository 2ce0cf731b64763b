/*
 * Shows a grid of tip amounts fetched from a server, lets the user pick one amount and one of
 * three payment icons, and returns a result code to the caller when it closes. getData parses the
 * response into Result, whose nested PeriodDataList supplies dataList; fillData then binds
 * PraiseGridAdapter to the grid and calls changeState. currentIndex is shared state: the grid
 * click listener writes it, and changeState and the adapter read it to fill the price labels and
 * highlight the chosen cell. pay_type records the chosen payment icon, and the resultCode field
 * decides what finish hands back.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class PraisePayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView id_yuepay_gou_iv;
    private ImageView id_alipay_gou_iv;
    private ImageView id_yue_iv;
    private TextView id_yue_tv;
    private TextView id_yue_explan_tv;
    private ImageView id_weixinpay_gou_iv;
    /**
     * Payment code set by onClick: 1 for id_alipay_gou_iv, 2 for id_weixinpay_gou_iv, 3 for
     * id_yuepay_gou_iv; it starts at 1.
     */
    private int pay_type = 1;
    private RelativeLayout id_rl_yue_pay;
    private TextView id_orderprice_tv;
    private TextView mBottomMoneyView;
    private ProgressBar loadView;
    private GridView gridView;
    private FrameLayout load_layout;
    private List<String> dataList;
    /**
     * Index into dataList of the chosen amount; it starts at 0, so the first entry is highlighted
     * and shown once data loads.
     */
    private int currentIndex = 0;
    private PraiseGridAdapter adapter;
    /**
     * Code passed to setResult in finish; it stays 99 unless onActivityResult handles request 100.
     */
    private int resultCode = 99;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praise_paycaseactivity);
    }

    @Override
    protected void findView() {
        setTitle("打赏");
        id_rl_yue_pay = (RelativeLayout) findViewById(R.id.id_rl_yue_pay);
        id_yue_iv = (ImageView) findViewById(R.id.id_yue_iv);
        id_yue_tv = (TextView) findViewById(R.id.id_yue_tv);
        id_yue_explan_tv = (TextView) findViewById(R.id.id_yue_explan_tv);
        id_yuepay_gou_iv = (ImageView) findViewById(R.id.id_yuepay_gou_iv);
        id_orderprice_tv = (TextView) findViewById(R.id.id_orderprice_tv);
        id_alipay_gou_iv = (ImageView) findViewById(R.id.id_alipay_gou_iv);
        id_weixinpay_gou_iv = (ImageView) findViewById(R.id.id_weixinpay_gou_iv);
        loadView = (ProgressBar) findViewById(R.id.praise_load);
        gridView = (GridView) findViewById(R.id.grid);
        load_layout = (FrameLayout) findViewById(R.id.load_layout);

        Button payButton = (Button) this.findViewById(R.id.id_pay_button);
        mBottomMoneyView = (TextView) this.findViewById(R.id.pay_number_tv);
        id_yuepay_gou_iv.setOnClickListener(this);
        id_alipay_gou_iv.setOnClickListener(this);
        id_weixinpay_gou_iv.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Swallow touches on the loading overlay so the content below stays inactive
        load_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each tap stores the cell position and rewrites both labels and the highlighted cell
        // through changeState.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIndex = position;
                changeState();
            }
        });
        // Value taken from the intent extra "id".
        id = getIntent().getStringExtra("id");
    }

    /**
     * Needs a non-null dataList and a currentIndex inside it, otherwise get throws; both labels
     * show the raw string, without the " 元" suffix the grid cells add.
     */
    private void changeState() {
        id_orderprice_tv.setText(dataList.get(currentIndex));
        mBottomMoneyView.setText(dataList.get(currentIndex));
        // Before fillData runs there is no adapter, so only the labels are updated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {
            getData();
    }

    private void getData() {
        OkHttpUtils.get()
                .url("https://api.service.example:443/get_praise_list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        load_layout.setVisibility(View.GONE);
                        Toast.makeText(PraisePayActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        Log.d("hb", "result = " + response);
                        // Expected shape, from the JSONField names:
                        // {"error_code":"OK","result":{"praise_list":["5","10"]},"timestamp":...};
                        // with that input the grid shows "5 元" and "10 元", and both labels show
                        // "5".
                        Result result = JSON.parseObject(response, Result.class);
                        // With any other code the list, the grid and the overlay are left as they
                        // were.
                        if (result.errorCode.equals("OK")) {
                            Log.d("hb", "dataList = " + result.toString());
                            dataList = result.result.dataList;
                            fillData();
                            // The overlay is hidden here after an "OK" response, and in onError. On
                            // an empty body it stays visible and keeps swallowing touches.
                            load_layout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter on every load, then calls changeState so the labels match the entry
     * at currentIndex.
     */
    private void fillData() {
        if (dataList != null) {
            dataList.size();
        }
        adapter = new PraiseGridAdapter();
        gridView.setAdapter(adapter);
        changeState();

    }

    /**
     * The three icons act as one single choice: each sets its own icon to register_selected and
     * the other two to register_select before storing its pay_type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_yuepay_gou_iv:
                id_yuepay_gou_iv.setImageResource(R.drawable.register_selected);
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_select);
                id_alipay_gou_iv.setImageResource(R.drawable.register_select);
                pay_type = 3;
                break;
            case R.id.id_alipay_gou_iv:
                id_alipay_gou_iv.setImageResource(R.drawable.register_selected);
                id_yuepay_gou_iv.setImageResource(R.drawable.register_select);
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_select);
                pay_type = 1;

                break;
            case R.id.id_weixinpay_gou_iv:
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_selected);
                id_yuepay_gou_iv.setImageResource(R.drawable.register_select);
                id_alipay_gou_iv.setImageResource(R.drawable.register_select);
                pay_type = 2;

                break;
            // Both branches show the same text_pay_warning toast, so the "text" extra does not
            // change what the pay button does.
            case R.id.id_pay_button:

                if (getIntent().hasExtra("text")) {
                    ToastUtils.shortToast(R.string.text_pay_warning);
                } else {
                    ToastUtils.shortToast(R.string.text_pay_warning);

            }

            break;
            default:
                break;
        }
    }

    /**
     * The parameter resultCode shadows the field, hence this.resultCode; for request 100 a
     * returned 99 becomes 121 and anything else becomes 120, then finish passes that value to the
     * caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 99) {

                this.resultCode = 121;
            } else {
                this.resultCode = 120;

            }
            finish();
        }
    }

    /**
     * setResult runs before super.finish so the result is attached on every exit that goes through
     * finish, including the one from onActivityResult.
     */
    @Override
    public void finish() {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Top-level response object; fastjson fills each field from the JSON key named in its
     * JSONField.
     */
    public static class Result {
        @JSONField(name = "error_code")
        public String errorCode;
        @JSONField(name = "result")
        public PeriodDataList result;
        @JSONField(name = "timestamp")
        public String timestamp;

        @Override
        public String toString() {
            return "Result{" +
                    "errorCode='" + errorCode + '\'' +
                    ", result=" + result +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }

    /**
     * Holds praise_list as plain strings, each one being the amount text shown in a cell and in
     * the labels.
     */
    public static class PeriodDataList {
        @JSONField(name = "praise_list")
        public List<String> dataList;

        @Override
        public String toString() {
            return "PeriodDataList{" +
                    "dataList=" + dataList +
                    '}';
        }
    }

    /**
     * Maps an object with "title" and "total_fee" keys; fee stays a string as received.
     */
    public static class Praise {

        @JSONField(name = "title")
        public String title;
        @JSONField(name = "total_fee")
        public String fee;

        @Override
        public String toString() {
            return "Praise{" +
                    "title='" + title + '\'' +
                    ", fee='" + fee + '\'' +
                    '}';
        }
    }

    /**
     * Caches a grid cell's three TextViews so getView can skip findViewById when a cell view is
     * reused.
     */
    public static class HealthPointViewHolder {
        public TextView healthpoint_count;
        public TextView healthpoint_sale;
        public TextView healthpoint_price;

    }

    /**
     * Inner class so it reads the activity's dataList and currentIndex directly; getCount
     * dereferences dataList, so the adapter must only be set after dataList is assigned.
     */
    public class PraiseGridAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public PraiseGridAdapter() {

            super();
            // The inflater comes from the enclosing activity's getSystemService.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String health_point = dataList.get(position);

            final HealthPointViewHolder mHolder;
            // A new cell view is inflated only when no recycled view is supplied; the holder goes
            // into the view's tag so later reuse can fetch it back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridviewitem, null);
                mHolder = new HealthPointViewHolder();

                mHolder.healthpoint_count = (TextView) convertView.findViewById(R.id.id_healthpoint_count);
                mHolder.healthpoint_price = (TextView) convertView.findViewById(R.id.id_healthpoint_price);
                mHolder.healthpoint_sale = (TextView) convertView.findViewById(R.id.id_healthpoint_sale);

                convertView.setTag(mHolder);
            } else {
                mHolder = (HealthPointViewHolder) convertView.getTag();
            }

            // The background is set on every call, because a recycled view may still carry the
            // selected background from another position.
            if (currentIndex == position) {
                mHolder.healthpoint_count.setBackgroundResource(R.drawable.praise_selected_icon);
            } else {
                mHolder.healthpoint_count.setBackgroundResource(R.drawable.praise_unselect_icon);
            }
            mHolder.healthpoint_count.setText(String.format("%s 元", health_point));

            // Only the count text is used for tips; the price and sale views are hidden for every
            // cell.
            mHolder.healthpoint_price.setVisibility(View.GONE);

            mHolder.healthpoint_sale.setVisibility(View.GONE);
            return convertView;
        }

    }
}
