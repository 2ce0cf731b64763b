/*
 * Lists health-point packages fetched from the server in a grid and starts a payment for the one
 * tapped. loadData reads the isChargeHealthPoint extra and requests the price list; a successful
 * response fills healthpointPricelist and installs the grid adapter and click listener. A tap
 * records the package's points in pointNumber and opens PayCaseActivity. A local success
 * broadcast, registered for the whole activity lifetime, saves pointNumber through
 * LumbarUserManager, sets result 9001 when charging was requested, and finishes.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.HealthPointList;
import com.nortatia.lumbarvertebra.javabean.HealthpointPrice;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class HealthPointPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must hold a decimal integer string, because the receiver parses it with Integer.valueOf; the
     * default "0" is what gets saved if success arrives before any tap.
     */
    private String pointNumber="0";

    /**
     * Set only by a successful response; GridAdapter reads this list directly, so the adapter is
     * created only after it is filled.
     */
    private ArrayList<HealthpointPrice> healthpointPricelist;

    /**
     * Decides whether a successful payment sets result 9001 for the caller.
     */
    private boolean isChargeHealthPoint;

    private RelativeLayout id_rl_eighthundred_yuan;
    private RelativeLayout id_rl_sevtyfive_yuan;
    private RelativeLayout id_rl_six_yuan;
    private RelativeLayout id_rl_thirtyfive_yuan;
    private RelativeLayout id_rl_twenty_yuan;
    private RelativeLayout id_rl_twohundred_yuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payhealthpoint);
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    private GridView grid;

    @Override
    protected void findView() {
        grid = (GridView) findViewById(R.id.grid);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", "requestCode" + requestCode + ",resultCode:" + resultCode);
        // Only requestCode 100 with resultCode 200 is handled: the 200 is passed on to this
        // activity's caller and the screen closes; any other pair is ignored here.
        if (requestCode == 100 && resultCode == 200){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void loadData() {
        isChargeHealthPoint = getIntent().getBooleanExtra("isChargeHealthPoint", false);
        loadBaseData();
    }

    @Override
    public void onClick(View view){
        switch(view.getId()) {
        }
    }

    /**
     * Caches the three text views of a grid cell in the cell's tag, so recycled cells skip
     * findViewById.
     */
    public static class HealthPointViewHolder{
        public TextView healthpoint_count;
        public TextView healthpoint_price;
        public TextView healthpoint_sale;

    }

    public class GridAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public GridAdapter() {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return healthpointPricelist.size();
        }

        @Override
        public Object getItem(int position) {
            return healthpointPricelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HealthpointPrice data = healthpointPricelist.get(position);
            HealthPointViewHolder holder = null;
            if (convertView == null) {
                holder = new HealthPointViewHolder();
                convertView = mInflater.inflate(R.layout.gridviewitem, null);
                holder.healthpoint_count = (TextView)convertView.findViewById(R.id.id_healthpoint_count);
                holder.healthpoint_price = (TextView)convertView.findViewById(R.id.id_healthpoint_price);
                holder.healthpoint_sale = (TextView)convertView.findViewById(R.id.id_healthpoint_sale);
                convertView.setTag(holder);
            } else {
                holder = (HealthPointViewHolder) convertView.getTag();
            }
            // For a package with start_point "100" and start "6", the cell reads "100健康点" and
            // "6元".
            holder.healthpoint_count.setText(data.getStart_point() + "健康点");
            holder.healthpoint_price.setText(data.getStart() + "元");
            holder.healthpoint_sale.setText(data.getDescription());
            return convertView;
        }
    }
    public void loadBaseData() {
        OkHttpUtils
                .get()
                .url("https://api.healthpoints.example:443/price")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<HealthPointList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A call cancelled through its tag ends silently, with no toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        // Skips UI work once the activity is finishing, so no toast appears for a
                        // closing screen.
                        if (!isFinishing()) {
                            showNetErrorToast();
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<HealthPointList> bean) {
                        // A null bean or error code returns without touching the grid or the
                        // progress dialog.
                        if (bean == null || bean.getErrorCode() == null) {
                            return;
                        }
                        if (bean.getErrorCode().equals("OK")) {
                            if(bean.getResult()==null || bean.getResult().getPrice_list()==null){
                                return;
                            }
                            // The cast requires the parsed list to be an ArrayList at runtime, or
                            // it throws ClassCastException.
                            healthpointPricelist=(ArrayList<HealthpointPrice>) bean.getResult().getPrice_list();

                            for(HealthpointPrice info:healthpointPricelist){
                                Log.v("TAG", "描述:" + info.getDescription());
                            }

                            GridAdapter adapter=new GridAdapter();
                            grid.setAdapter(adapter);
                            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Log.d("hb","info = "+healthpointPricelist.get(position).toString());
                                    // The points are recorded before launching payment, because
                                    // the success receiver credits whatever package was tapped
                                    // last.
                                    pointNumber=healthpointPricelist.get(position).getStart_point();
                                    PayCaseActivity.create(HealthPointPayActivity.this,"购买健康点","购买健康点", "healthy_point",healthpointPricelist.get(position).product_id,healthpointPricelist.get(position).getStart(),null);
                                }
                            });

                            // The new adapter already sees the full list; this call forces the
                            // grid to redraw with it.
                            adapter.notifyDataSetChanged();

                        }else{
                            dissmissProgress();
                        }
                    }
                });
    }


    /**
     * Registered in onCreate rather than onResume, so the success broadcast still arrives while
     * the payment screen covers this one; LocalBroadcastManager delivers only within this process.
     */
    private void registerBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.moshangjian.success");
        manager.registerReceiver(healthReceiver, localIntentFilter);
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(healthReceiver);
    }

    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a tapped package with start_point "500", this passes "500" to
            // LumbarUserManager.saveHp.
            setCurrentHp(Integer.valueOf(pointNumber));
            if (isChargeHealthPoint) {
                // Without the extra, no result code is set before finishing.
                HealthPointPayActivity.this.setResult(9001);
            }
            finish();
        }
    };

    public void setCurrentHp(int hp) {
        LumbarUserManager.saveHp(String.valueOf(hp));
    }
}
