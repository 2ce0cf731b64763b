/*
 * Lists broadcast rooms fetched from the backend and opens a detail screen for the tapped one.
 * Each onResume makes a new date formatter and requests rooms; a successful reply is parsed on a
 * worker thread. The parsed list and a fresh MyMemberAdapter are then handed back to the UI
 * thread. The list field, the adapter and the click listener all share room_list, which is
 * replaced only on the UI thread. Each row is bound from the room at that position through a
 * RechargeMemberViewHolder kept as the row's tag.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.RoomBean;
import com.nortatia.lumbarvertebra.javabean.RoomListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;

public class OnlineLiveActivity extends BaseActivity {

    /**
     * Filled by findView; gets a new adapter each time a fetch succeeds.
     */
    private ListView id_onlinelive_lv;

    /**
     * Stays null until the first successful fetch, and the adapter is set only after it is
     * assigned, so getCount never sees null. A failed or empty reply keeps the previous list on
     * screen.
     */
    private List<RoomBean> room_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineliveactivity);
    }

    @Override
    protected void findView() {
        id_onlinelive_lv = (ListView) findViewById(R.id.id_onlinelive_lv);

        // Positions map one to one onto room_list because getItemId and getView both index it
        // directly.
        id_onlinelive_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OnlineLiveActivity.this, OnLineLiveDetailActivity.class);
                // The extra is passed as Serializable, so RoomBean must implement Serializable or
                // this cast throws when a row is tapped.
                intent.putExtra("roomInfo", (Serializable) room_list.get(position));
                startActivity(intent);

            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Used by getView on every row, so it must be set in onResume before any adapter exists.
     */
    private SimpleDateFormat formatter;

    @Override
    protected void onResume() {
        super.onResume();

        formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm");
        // Runs on every resume, so coming back from the detail screen refetches the list.
        getBroadcastRoomList();
    }

    private void getBroadcastRoomList() {
        // Always asks for the first page of 20 rooms. The tag ties the request to this activity
        // for tag-based cancellation.
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_broadcast_room_list")
                .addParams("start_index", "1")
                .addParams("count", "20")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call ends quietly with no error toast.
                        if (call.isCanceled()) {
                            return;
                        }

                        // Skips the toast once the activity is closing.
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        // A null body does nothing at all: no parse and no toast.
                        if (responseJson != null) {
                            Log.v("TAG", "Common.GET_BROADCAST_ROOM_LIST response:" + responseJson);
                            // Gson parsing runs off the main thread. Only the list swap and
                            // setAdapter are posted back, because adapters and views may only be
                            // touched on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        RootResultBean<RoomListBean> response = new Gson().fromJson(responseJson, new TypeToken<RootResultBean<RoomListBean>>() {
                                        }.getType());
                                        // A reply with no error code, or one that parses to null,
                                        // is ignored silently. Any code other than "OK" shows the
                                        // network error toast.
                                        if (response != null && response.getErrorCode() != null) {
                                            if (response.getErrorCode().equals("OK")) {
                                                // An "OK" reply with no result or no room_list
                                                // leaves the current list and adapter as they are.
                                                if (response.getResult()!=null &&
                                                        response.getResult().getRoom_list()!=null){
                                                    final List<RoomBean> newList = response.getResult().getRoom_list();
                                                    // The adapter captures nothing at construction
                                                    // beyond the inflater, so building it here is fine.
                                                    // It reads room_list only after the posted runnable
                                                    // has assigned newList.
                                                    final MyMemberAdapter myMemberAdapter = new MyMemberAdapter();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The list must be assigned before setAdapter,
                                                            // because setAdapter calls getCount right away.
                                                            room_list = newList;
                                                            id_onlinelive_lv.setAdapter(myMemberAdapter);
                                                        }
                                                    });
                                                }
                                            } else {
                                                if (!isFinishing()) {
                                                    showNetErrorToast();
                                                }
                                            }
                                        }
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        // The parse failure is logged, then the toast is posted to
                                        // the UI thread, guarded by isFinishing.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing()) {
                                                    showNetErrorToast();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }

                    }
                });
    }

    @Override
    protected void setListener() {

    }

    /**
     * Holds the five row views found once per inflated row, so reused rows skip findViewById.
     */
    public static class RechargeMemberViewHolder{
        public ImageView pic;
        public TextView roomName;
        public TextView authorName;
        public TextView startTime;
        public TextView lisenercount;
    }

    class MyMemberAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        public MyMemberAdapter() {
            mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Each call reads the shared field, so the count follows whichever list was last
            // assigned.
            return room_list.size();
        }

        @Override
        public Object getItem(int position) {
            return room_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RechargeMemberViewHolder holder = null;
            RoomBean room = room_list.get(position);
            // A null convertView means a new row: it is inflated and its views are cached in the
            // tag. Otherwise the cached holder is taken back from the tag.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.roomlivelistitem, null);
                holder = new RechargeMemberViewHolder();
                holder.pic = (ImageView) convertView
                        .findViewById(R.id.id_room_list_back);
                holder.roomName = (TextView) convertView
                        .findViewById(R.id.id_roomlivetitle_tv);
                holder.authorName = (TextView) convertView
                        .findViewById(R.id.id_roomliveauthor_tv);
                holder.startTime = (TextView) convertView
                        .findViewById(R.id.id_roomlivesetime_tv);
                holder.lisenercount = (TextView) convertView
                        .findViewById(R.id.id_roomlivecount_tv);
                convertView.setTag(holder);
            } else {
                holder = (RechargeMemberViewHolder) convertView
                        .getTag();
            }
            // Loads the room image into the row, with item_img_default as the fallback drawable.
            GlideUtils.setImageDefault(OnlineLiveActivity.this,
                    room.getImage(), R.mipmap.item_img_default, holder.pic);
            holder.roomName.setText(room.getRoom_name());
            holder.authorName.setText(room.getSpeaker_name());
            // begin_time and end_time are epoch seconds, so both must be numeric strings. The row
            // shows them as "start-end" in the formatter's pattern.
            holder.startTime.setText(formatter.format(Long.parseLong(room.getBegin_time()) * 1000)
                    + "-" + formatter.format(Long.parseLong(room.getEnd_time()) * 1000));
            holder.lisenercount.setText(room.getApply_num());
            return convertView;
        }
    }
}
