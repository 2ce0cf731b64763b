/*
 * Shows one live-broadcast room as the single row of a recycler list, and lets the user create it,
 * edit it, open, close or delete it, or apply to join and enter its chat. setData takes the room
 * and the build flag from the launching Intent. Every edit dialog writes into the shared roomBean,
 * which is also the list's only entry, and then rebinds the row. Saving first posts the cover file
 * for upload on EventBus; the EventUploadStateBean reply carries the image URL, and only then is
 * the create or update request sent. Requests are tagged with the activity and cancelled in
 * onDestroy.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseTakePhotoRecycleViewActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.fragment.ChooseTimeFragment;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.RoomBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshChatListBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSetStartAndEndTime;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetBroadcastType;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetDoctorInfo;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetRoomInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.views.LoopView;
import com.nortatia.lumbarvertebra.views.OnItemSelectedListener;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnLineLiveDetailActivity extends BaseTakePhotoRecycleViewActivity {

    /**
     * Server id of the room shown; it is empty or null for a new room. onImgsUploadSuccess uses it
     * to choose between updating and creating, and the update, open, close and cancel requests
     * send it as room_id.
     */
    private String mRoomId;
    private String mChatroomId;

    /**
     * Cover ImageView of the bound row. It is reassigned on every bind, so onGetPicture1 draws the
     * picked picture into the view currently on screen.
     */
    private ImageView mCoverImg;
    private TextView mHeaderTv;
    /**
     * Backing list of the adapter. After setData and after each successful getRoomInfo it holds at
     * most one entry, and that entry is the same object as roomBean, so a change through either is
     * seen by the other. It is set to null in onDestroy.
     */
    private List<RoomBean> mDatas;
    /**
     * Kept so that onDestroy can stop the service started in initView.
     */
    private Intent mServiceIntent;
    /**
     * Local file sent as the cover when saving. It starts as the asset copy made in setData. For
     * an existing room it may be replaced by Glide's cached copy of the current cover, and it is
     * replaced by any picture the user picks.
     */
    private String mCoverImgPath;
    /**
     * First URL returned by the cover upload; it is passed on as the image field of the create or
     * update request.
     */
    private String mCoverImageStrTmp;
    /**
     * Room being shown and edited. The edit dialogs, the type picker, the time event and the
     * doctor lookup all write here, and the create and update requests read their fields from it.
     */
    private RoomBean roomBean;
    /**
     * Set from the Intent's build extra. True puts the screen in create mode: fields are editable
     * at once and the main button creates the room.
     */
    boolean isBuildNew = false;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * True while the action-bar button shows cancel. It enables field editing, cover picking and
     * the delete and confirm buttons.
     */
    public boolean isEditing;
    /**
     * Set in setData when the current user may manage this room; the binder then shows the open or
     * close button and the enter button.
     */
    boolean isEditable = false;
    /**
     * Room categories from the server. The list is empty until the first fetch; after that the
     * type row opens the picker without fetching again.
     */
    private ArrayList<String> mBroadcastRoomType = new ArrayList<>();
    /**
     * Profile from getDoctorInfo, used to fill the speaker name and introduction.
     */
    private DoctorInfoBean doctorInfoBean = null;

    /**
     * Receives the picked cover picture. The old drawable is cleared first and the file path is
     * kept for the later upload. Glide then loads the file with both its memory and disk caches
     * skipped, so the view shows the file's current contents even if a later pick reuses the same
     * path.
     */
    @Override
    protected void onGetPicture1(Bitmap bitmap, Uri uri) {
        mCoverImg.setImageDrawable(null);
        mCoverImgPath = getRealFilePath(uri);
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this)
                .load(getRealFilePath(uri))
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverImg);
    }

    /**
     * Copies an asset, or a whole asset folder recursively, to newPath. A name whose listing is
     * empty is treated as a file: its parent folder is created when missing and the bytes are
     * streamed across in 1 KB chunks. Any exception is printed and swallowed, so a failed copy
     * leaves the target missing or partial and the caller sees no error.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                new File(newPath).mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                try (InputStream is = context.getAssets().open(oldPath)) {
                // Splits newPath into folder and file name. For "/a/b/c.png" the name is "c.png"
                // (5 chars), and the folder is the first 10 - 5 - 1 = 4 chars, "/a/b", which drops
                // the final slash.
                String[] fileNameArr=newPath.split("/");
                String fileName=fileNameArr[fileNameArr.length-1];
                int fileIndex=fileName.length();
                int newPathLength=newPath.length();
                String filePath=newPath.substring(0,newPathLength-fileIndex-1);
                File file=new File(filePath);
                if (!file.exists()){
                    file.mkdirs();
                }
                file=new File(file,fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // The service is started when the view is built and stopped in onDestroy, so it runs for
        // this screen's whole lifetime.
        mServiceIntent = new Intent(this, MultiMediaOperateService.class);
        startService(mServiceIntent);
    }

    /**
     * 上传封面图
     */
    public void uploadCoverImg() {
        // The progress stays shown until the upload reply reports failure or until the create or
        // update request ends. The single MediaPack wraps mCoverImgPath as it is at the moment of
        // the click, so a picture picked later is not included.
        showProgress("正在发送数据...");
        EventUploadBean mEventUploadBean = new EventUploadBean();
        MediaPack mMediaPack = new MediaPack();
        mMediaPack.setLocalPath(mCoverImgPath);
        mMediaPack.setmPicType(EnumData.PicType.OTHER);
        ArrayList<MediaPack> mList = new ArrayList<>();
        mList.add(mMediaPack);
        mEventUploadBean.setmMediaPackList(mList);
        // The upload itself runs elsewhere. Its outcome returns as the EventUploadStateBean
        // handled below, which continues the save.
        EventBus.getDefault().post(mEventUploadBean);
    }

    /**
     * Continues a save after the cover upload. State 1 with at least one URL shows a success
     * toast, keeps the first URL and sends the room request. State 1 with an empty list does
     * nothing, so the progress stays shown. Any other state shows a failure toast and hides the
     * progress, and a null event only hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean mBean) {
        if (mBean != null) {
            if (mBean.getmState() == 1) {
                List<String> hasUploadList = mBean.getmHasUploadList();
                if (hasUploadList != null && hasUploadList.size() > 0) {
                    showToastShort("封面上传成功");
                    mCoverImageStrTmp = hasUploadList.get(0);
                    onImgsUploadSuccess(mCoverImageStrTmp);
                }
            } else {
                showToastShort("上传失败");
                dissmissProgress();
            }
        } else {
            dissmissProgress();
        }
    }

    /**
     * Sends the room fields from roomBean together with the new cover URL. With a room id such as
     * "42", the update request is sent for room 42. With an empty or null id, as in create mode, a
     * new room is created. Both requests finish the screen on success.
     */
    private void onImgsUploadSuccess(String picUrl) {
        if (!TextUtils.isEmpty(mRoomId)) {
            updateRoomInfo(roomBean.getMaxusers(), roomBean.getRoom_name(), roomBean.getRoom_desc(), roomBean.getSpeaker_name(),
                    roomBean.getSpeaker_desc(), roomBean.getBegin_time(), roomBean.getEnd_time(), picUrl, roomBean.getClassify());
        } else {
            createBroadcastRoom(roomBean.getMaxusers(), roomBean.getRoom_name(), roomBean.getRoom_desc(), roomBean.getSpeaker_name(),
                    roomBean.getSpeaker_desc(), roomBean.getBegin_time(), roomBean.getEnd_time(), picUrl, roomBean.getClassify());
        }
    }


    @Override
    protected void initListener() {
        // Load-more is re-enabled each time the listeners are set. Loading more moves the base
        // class's start index past the list, but it refetches the whole room, since only one room
        // is shown.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (mDatas != null)
                    mStartIndex = mDatas.size() + 1;
                getRoomInfo(mRoomId);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new room has nothing on the server yet, so a refresh only redraws the row from
                // local data.
                if (TextUtils.isEmpty(mRoomId)) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                    return;
                }
                getRoomInfo(mRoomId);
            }
        });
    }

    @Override
    protected void setData() {
        // Fills the list from the Intent. A passed room becomes the only entry and supplies
        // mRoomId. In build mode with no room, an empty RoomBean is added so the row can still be
        // bound and filled in.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        roomBean = (RoomBean) getIntent().getSerializableExtra("roomInfo");
        if (roomBean != null) {
            mDatas.add(roomBean);
            mRoomId = roomBean.getRoom_id();
        }
        isBuildNew = getIntent().getBooleanExtra("build", false);
        if (isBuildNew) {
            if (roomBean == null) {
                roomBean = new RoomBean();
                mDatas.add(roomBean);
            }
        } else {
            // Management rights, checked only outside build mode. They go to a user of type 3 who
            // is this room's speaker, to any user of type 2, or to a professor who is the speaker.
            // Only these users get the edit button and isEditable.
            if ((LumbarUserManager.getUserType() == 3 && roomBean != null && roomBean.getSpeaker_id() != null &&
                    AppContext.getPreferences().getUserMeta().getId().equals(roomBean.getSpeaker_id())) || (LumbarUserManager.getUserType() == 2 || (LumbarUserManager.isProfessor() && AppContext.getPreferences().getUserMeta().getId().equals(roomBean.getSpeaker_id())))) {
                isEditable = true;
                setActionbarRightButton("编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppContext.isClickTooFast()) {
                            return;
                        }
                        // The button reads its own label to know the mode. The edit label switches
                        // editing on and changes the label to cancel; the cancel label switches it
                        // off. Each switch rebinds the row so buttons and icons follow isEditing.
                        if (mActionbarRight.getText().toString().equals("编辑")) {
                            isEditing = true;
                            mMyArticlesAdapter.notifyDataSetChanged();
                            mActionbarRight.setText("取消");
                        } else {
                            isEditing = false;
                            mMyArticlesAdapter.notifyDataSetChanged();
                            mActionbarRight.setText("编辑");
                        }
                    }
                });
            }
        }
        setTitle("直播间详情");
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created only after the room and the flags are set, because binding reads
        // them.
        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

        // Default cover: the bundled asset is copied once into the app's external picture folder
        // and used as the upload source when nothing else replaces it. Later launches reuse the
        // existing copy.
        StringBuilder sb = new StringBuilder();
        sb.append(Common.APP_EXTERNAL_BASE_PATH).append(Common.PICTURE_PATH).append("qingxi_1_02.png");
        File file = new File(sb.toString());
        if (!file.exists()) {
            copyFilesFassets(this, "qingxi_1_02.png", sb.toString());
        }
        mCoverImgPath = sb.toString();
        final String defaultCoverPath = mCoverImgPath;
        // For an existing room, the current cover is downloaded into Glide's cache and that file
        // becomes the upload source, unless a picture was picked first. Saving edits without picking a new picture therefore re-sends
        // the same image. future.get() blocks, hence the plain background thread. On failure
        // mCoverImgPath is left unchanged. The size, screen width by 197dp, matches the crop size
        // set when picking a picture.
        if (roomBean != null && roomBean.getImage() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FutureTarget<File> future =
                                Glide.with(AppContext.getContext())
                                        .load(roomBean.getImage())
                                        .downloadOnly(ScreenUtils.getScreenWidth(OnLineLiveDetailActivity.this), DensityUtil.dp2px(OnLineLiveDetailActivity.this, 197));
                        File cacheFile = future.get();
                        if (cacheFile != null) {
                            final String cachePath = cacheFile.getAbsolutePath();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (defaultCoverPath.equals(mCoverImgPath)) {
                                        mCoverImgPath = cachePath;
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the room from the server, replaces roomBean and the list entry with the result, and
     * rebinds. Dialog edits not yet saved are lost this way. The method returns silently when
     * offline, and a null id only shows a toast.
     */
    public void getRoomInfo(String roomId) {
        if (!isNetWorkConnected()) {
            return;
        }
        if (roomId == null) {
            showToastShort("未获取到房间ID");
            return;
        }
        OkHttpUtils.get()
                .url("https://app.service.example:443/get_room_info")
                .addParams("room_id", roomId)
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetRoomInfoBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled through the activity tag in onDestroy return here before
                        // touching any views.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!isFinishing())
                            mMyArticlesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetRoomInfoBean> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    // The new object replaces roomBean, and the list is rebuilt
                                    // around it, so both again point to the same room.
                                    roomBean = response.getResult().getRoomInfo();
                                    mDatas.clear();
                                    mDatas.add(roomBean);
                                    if (!isFinishing()) {
                                        if (mDatas != null && mMyArticlesAdapter != null) {
                                            mMyArticlesAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                if (!isFinishing()) {
                                    if (mDatas != null && mMyArticlesAdapter != null) {
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Receives the chosen start and end times, converts each with DateUtils.getTime, stores them
     * on roomBean and rebinds. The binder parses both with Long.valueOf, so they must be numeric
     * strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSetStartAndEndTime eventSetStartAndEndTime) {
        if (eventSetStartAndEndTime != null) {
            roomBean.setBegin_time(DateUtils.getTime(eventSetStartAndEndTime.getmStartTime()));
            roomBean.setEnd_time(DateUtils.getTime(eventSetStartAndEndTime.getmEndTimme()));
            mMyArticlesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads a user by id and then, through runOnUiThread, fills the speaker name from the nickname
     * and rebinds. The body is parsed here with Gson into the same wrapper type the typed
     * callbacks use, and request errors are ignored.
     */
    private void getUserInfo(String userId) {
        OkHttpUtils.get()
                .url("https://app.service.example:443/get_user_info_by_user")
                .addParams("userid", userId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("hb", "user info response = " + response);
                        RootResultBean<ResultForGetUserInfoById> rootResultBean = new Gson().fromJson(response, new TypeToken<RootResultBean<ResultForGetUserInfoById>>() {
                        }.getType());
                        if (rootResultBean != null && rootResultBean.getErrorCode().equals("OK")) {
                            ResultForGetUserInfoById result = rootResultBean.getResult();
                            if (result != null) {
                                final UserInfoBean userInfoBean = result.getUserInfo();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (userInfoBean != null && userInfoBean.getUserMeta() != null && userInfoBean.getUserMeta().getNickname() != null) {
                                            roomBean.setSpeaker_name(userInfoBean.getUserMeta().getNickname());
                                            if(userInfoBean.getMessageMask()!=null){
                                                roomBean.setSpeaker_desc(doctorInfoBean.getIntroduce());
                                            }
                                        }
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    }
                });
    }

    /**
     * Creates a room from the given fields, sent as form parameters. On "OK" it posts
     * EventRefreshCustomeVideoFragment and EventRefreshChatListBean, hides the progress and
     * finishes. Any other code shows the server message and a failure toast and keeps the screen
     * open, so the user can retry.
     */
    public void createBroadcastRoom(String maxusers, String room_name, String room_desc, String speaker_name, String speaker_desc,
                                    String begin_time, String end_time, String image, String classify) {
        if (!isNetWorkConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("maxusers", maxusers);
        params.put("room_name", room_name);
        params.put("room_desc", room_desc);
        params.put("speaker_name", speaker_name);
        params.put("speaker_desc", speaker_desc);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("image", image);
        params.put("classify", classify);
        OkHttpUtils.post()
                .params(params)
                .url("https://app.service.example:443/create_broadcast_room")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("创建直播间成功");
                                EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
                                EventBus.getDefault().post(new EventRefreshChatListBean());
                                dissmissProgress();
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                                showToastShort("创建直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as createBroadcastRoom, but for an existing room. It adds room_id from mRoomId
     * and, when roomBean is set, its speaker_id, and it finishes the screen on success.
     */
    public void updateRoomInfo(String maxusers, String room_name, String room_desc, String speaker_name, String speaker_desc, String begin_time,
                               String end_time, String image, String classify) {
        if (!isNetWorkConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        params.put("maxusers", maxusers);
        params.put("room_name", room_name);
        params.put("room_desc", room_desc);
        params.put("speaker_name", speaker_name);
        params.put("speaker_desc", speaker_desc);
        params.put("begin_time", begin_time);
        params.put("end_time", end_time);
        params.put("image", image);
        params.put("classify", classify);
        if(roomBean!=null)
        params.put("speaker_id", roomBean.getSpeaker_id());
        OkHttpUtils.post()
                .params(params)
                .url("https://app.service.example:443/update_room_info")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("更新直播间成功");
                                EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
                                EventBus.getDefault().post(new EventRefreshChatListBean());
                                dissmissProgress();
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                                showToastShort("更新直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Opens the room. On success the local status is set to "open" and the row is rebound, so the
     * owner button turns into the close button while the screen stays open. A dialog then tells
     * the user about the push notice; both of its buttons only close it.
     */
    public void openBroadcastRoom() {
        if (!isNetWorkConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        OkHttpUtils.post()
                .params(params)
                .url("https://app.service.example:443/open_broadcast_room")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                roomBean.setStatus("open");
                                showToastShort("打开直播间成功");
                                EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
                                mMyArticlesAdapter.notifyDataSetChanged();
                                new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("打开直播间成功,直播间开启时，您将会收到推送通知")
                                        .negativeText("取消").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            }
                                        }).show();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                                showToastShort("打开直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Closes the room. On success the local status becomes "wait", the video list refresh event is
     * posted and the screen finishes.
     */
    public void closeBroadcastRoom() {
        if (!isNetWorkConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        OkHttpUtils.post()
                .params(params)
                .url("https://app.service.example:443/close_broadcast_room")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("关闭直播间成功");
                                roomBean.setStatus("wait");
                                EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
                                mMyArticlesAdapter.notifyDataSetChanged();
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                                showToastShort("关闭直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the room; it is called from the delete button shown while editing. On success only
     * the video list refresh event is posted before the screen finishes.
     */
    public void cancelBroadcastRoom() {
        if (!isNetWorkConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        OkHttpUtils.post()
                .params(params)
                .url("https://app.service.example:443/cancel_broadcast_room")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("取消直播间成功");
                                EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                                showToastShort("取消直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the category list. With isShow true and a list set, the picker opens at once with
     * view and tag, which are the category text view and its current value passed by the type row.
     * A null result leaves the previous list in place.
     */
    public void getBroadcastRoomType(final TextView view, final String tag, final boolean isShow) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://app.service.example:443/get_broadcast_room_type")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetBroadcastType>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetBroadcastType> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    mBroadcastRoomType = (ArrayList<String>) response.getResult().getRoomTypeList();
                                }
                                if (mBroadcastRoomType != null && isShow) {
                                    mMyArticlesAdapter.chooseBroadcastType(view, tag);
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                showToastShort("获取直播间类型失败，请稍后重试");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the doctor profile for the given id. When the profile has a nickname, it is copied
     * to the speaker name, and the introduction, if present, to the speaker description; then the
     * row is rebound. The binder calls this in build or edit mode for user type 3 and professors
     * while the speaker name view is empty.
     */
    public void getDoctorInfo(String doctor_id) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .addParams("doctor_id", doctor_id)
                .url("https://app.service.example:443/get_doctor_info")
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetDoctorInfo>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetDoctorInfo> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    doctorInfoBean = response.getResult().getDoctorInfo();
                                }
                                if (doctorInfoBean != null && doctorInfoBean.getUserMeta() != null && doctorInfoBean.getUserMeta().getNickname() != null) {
                                    roomBean.setSpeaker_name(doctorInfoBean.getUserMeta().getNickname());
                                    if (doctorInfoBean.getIntroduce() != null) {
                                        roomBean.setSpeaker_desc(doctorInfoBean.getIntroduce());
                                    }
                                }
                                mMyArticlesAdapter.notifyDataSetChanged();
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                showToastShort("取消直播间失败");
                                dissmissProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Applies to join the room given by roomId. application is false when signing up before the
     * room opens, and true when applying to enter an open room. On "OK", has_apply becomes "true"
     * and the row is rebound, so the button changes to registered or enter; a sign-up is also
     * followed by a toast, a room refetch and an info dialog.
     */
    public void applyJoinBroadcastRoom(String roomId, final boolean application) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://app.service.example:443/apply_join_broadcast_room")
                .addParams("room_id", roomId)
                .tag(OnLineLiveDetailActivity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (!isFinishing()) {
                                    roomBean.setHas_apply("true");
                                    mMyArticlesAdapter.notifyDataSetChanged();
                                    if (!application) {
                                        showToastShort("申请加入成功！");
                                        getRoomInfo(roomBean.getRoom_id());
                                        new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("您已经成功报名，请保持推送开关打开，直播开始时系统会给您发通知！")
                                                .positiveText("确定").negativeText("取消")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    }
                                                }).show();
                                    }

                                }
                            } else if (response.getErrorCode().equals("E_POINTS_NOT_ENOUGN")) {
                                // This code gets its own toast, which says the health points are
                                // too low to enter.
                                showToastShort("您的健康点不足，不能进入直播间");
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }

                });
    }

    /**
     * Cancels every request tagged with this activity. Their onError handlers see a cancelled call
     * and return without touching the cleared list or adapter. The service started in initView is
     * stopped as well.
     */
    @Override
    protected void onDestroy() {
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        }
    }

    /**
     * Adapter for the single room row. Binding fills the views from the RoomBean, stores current
     * values as tags for the edit dialogs and wires every click listener. The header methods are
     * empty.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        //Create new ViewHolder, this method is repeatedly called by RecyclerView's layout manager.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Each row inflates activity_onlinelivedetail, which holds the whole detail view.
            return new MyArticlesViewHolder(LayoutInflater.from(OnLineLiveDetailActivity.this).inflate(R.layout.activity_onlinelivedetail,parent,false));
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null)
                return 0;
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Every row shares header id 0, so all rows fall into one header group.
            return 0;
        }

        /**
         * Binds the room. The main button's label and listener are set in layers, and each later
         * block overrides the earlier ones. The order is: status and application state, then the
         * owner's open or close, then create in build mode, then delete while editing, then the
         * label for a type-3 user who is not the speaker. Changing one block's condition can
         * change what the others show.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Bounds guard. With a custom header, row 0 is the header and data starts at 1, so
            // position 1 binds entry 0. Without a header, the position equals the index.
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
            } else if (position >= mDatas.size()) {
                return;
            }
            int pos = position;
            if (customHeaderView != null) {
                if (position == 0) {
                    return;
                } else {
                    pos = position - 1;
                }
            }
            final MyArticlesViewHolder vh = (MyArticlesViewHolder) viewHolder;
            final RoomBean data = mDatas.get(pos);
            mCoverImg = vh.id_room_list_detail_back;
            // Loads the room's image URL, with mohu_1_02 as the default resource.
            GlideUtils.setImageDefault(OnLineLiveDetailActivity.this, data.getImage(), R.mipmap.mohu_1_02, vh.id_room_list_detail_back);
            if (!TextUtils.isEmpty(data.getRoom_name())) {
                vh.id_roomlivetitle_tv.setText(data.getRoom_name());
                vh.onlinelive_title_tv.setText(data.getRoom_name());
                // The id_tag_tv tag keeps the current value, so setChatroom can prefill the edit
                // dialog for this field.
                vh.onlinelive_title_tv.setTag(R.id.id_tag_tv, data.getRoom_name());
            }
            if (!TextUtils.isEmpty(data.getRoom_desc())) {
                vh.onlinelive_title_detail_tv.setText(data.getRoom_desc());
                vh.onlinelive_title_detail_tv.setTag(R.id.id_tag_tv, data.getRoom_desc());
            }
            if (!TextUtils.isEmpty(data.getSpeaker_name())) {
                vh.onlinelive_doctor_tv.setText(data.getSpeaker_name());
                vh.onlinelive_doctor_tv.setTag(R.id.id_tag_tv, data.getSpeaker_name());
                vh.id_iv_doctor.setTag(R.id.id_tag_tv, data.getSpeaker_name());

            }
            if (!TextUtils.isEmpty(data.getSpeaker_desc())) {
                vh.onlinelive_doctor_detail_tv.setText(data.getSpeaker_desc());
                vh.onlinelive_doctor_detail_tv.setTag(R.id.id_tag_tv, data.getSpeaker_desc());
            }
            if (!TextUtils.isEmpty(data.getBegin_time()) && !TextUtils.isEmpty(data.getEnd_time())) {
                // Both times are parsed with Long.valueOf before formatting as one range, so a
                // non-numeric value throws here.
                vh.onlinelive_time_detail_tv.setText(DateUtils.getNowDate(Long.valueOf(data.getBegin_time()), Long.valueOf(roomBean.getEnd_time())));
            }
            if (!TextUtils.isEmpty(data.getClassify())) {
                vh.onlinelive_suoshujibing_detail_tv.setText(data.getClassify());
            }
            if (!TextUtils.isEmpty(data.getMaxusers())) {
                vh.onlinelive_limitedcount_detail_tv.setText(data.getMaxusers());
            }
            if (!TextUtils.isEmpty(data.getRoom_id())) {
                // The room id becomes the button's plain tag; onBottomTvOnClick reads it when
                // applying to join.
                vh.onlinelive_button_detail_bt.setTag(data.getRoom_id());
            }
            // Label by state. An open room shows enter when has_apply is "true" and apply-to-enter
            // otherwise; any other status shows registered or sign-up. An empty has_apply leaves
            // the label from the layout or from a previous bind. These texts are what
            // onBottomTvOnClick matches on.
            if (!TextUtils.isEmpty(data.getStatus())) {
                if (data.getStatus().equals("open")) {
                    if (!TextUtils.isEmpty(data.getHas_apply())) {
                        if (data.getHas_apply().equals("true")) {
                            //已经报名
                            vh.onlinelive_button_detail_bt.setText("进入直播间");
                        } else {
                            vh.onlinelive_button_detail_bt.setText("申请进入直播间");
                        }
                    }
                } else if (!TextUtils.isEmpty(data.getHas_apply())) {
                    if (data.getHas_apply().equals("true")) {
                        //已经报名
                        vh.onlinelive_button_detail_bt.setText("已报名");
                    } else {
                        vh.onlinelive_button_detail_bt.setText("申请报名");
                    }
                }
            }
            vh.onlinelive_button_detail_bt.setOnClickListener(onBottomTvOnClick);
            ll = vh.id_ll_title;
            vh.onlinelive_doctor_tv.setOnClickListener(onEditClickListener);
            vh.id_iv_doctor.setOnClickListener(onEditClickListener);
            vh.id_ll_doctor_name1.setOnClickListener(onEditClickListener);
            // The doctor-intro row carries the intro as its tag, as does
            // onlinelive_doctor_detail_tv, so both open the same prefilled dialog.
            vh.id_ll_doctor_name1.setTag(R.id.id_tag_tv, data.getSpeaker_desc());

            vh.onlinelive_doctor_detail_tv.setOnClickListener(onEditClickListener);

            vh.id_ll_start_end_time.setOnClickListener(onEditClickListener);
            vh.id_ll_type.setOnClickListener(onEditClickListener);
            vh.id_ll_type.setTag(R.id.id_tag_tv, data.getClassify());

            vh.id_ll_person_limmit.setOnClickListener(onEditClickListener);
            vh.id_ll_person_limmit.setTag(R.id.id_tag_tv, data.getMaxusers());

            vh.onlinelive_title_tv.setOnClickListener(onEditClickListener);
            vh.id_ll_title.setOnClickListener(onEditClickListener);
            vh.id_iv_title.setOnClickListener(onEditClickListener);
            vh.id_iv_title.setTag(R.id.id_tag_tv, data.getRoom_name());
            // id_ll_title carries the room description, not the name. This matches setChatroom,
            // where that row edits the description.
            vh.id_ll_title.setTag(R.id.id_tag_tv, data.getRoom_desc());
            vh.onlinelive_title_detail_tv.setOnClickListener(onEditClickListener);
            // Picking a cover is allowed only in build or edit mode. The output size is screen
            // width by 197 dp, the same size used when caching the existing cover in setData.
            // Request code 3 goes through the base picture flow.
            vh.id_room_list_detail_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBuildNew || isEditing) {
                        setOutputWightAndHeight(ScreenUtils.getScreenWidth(OnLineLiveDetailActivity.this), DensityUtil.dp2px(OnLineLiveDetailActivity.this, 197));
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 3);
                    }
                }
            });
            // Owner buttons, shown only for users allowed in setData and only when has_apply is
            // non-empty. An open room gets a confirmed close, and any other status a confirmed
            // open. The second button enters the chat as a group chat room keyed by the room id.
            if (isEditable && !TextUtils.isEmpty(data.getHas_apply())) {
                if (data.getStatus().equals("open")) {
                    vh.onlinelive_button_detail_bt.setText("关闭直播间");
                    vh.onlinelive_button_detail_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("确定关闭直播间吗？")
                                    .negativeText("取消").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                        which) {
                                    closeBroadcastRoom();
                                }
                            })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    });
                } else {
                    vh.onlinelive_button_detail_bt.setText("打开直播间");
                    vh.onlinelive_button_detail_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("确定打开直播间吗？")
                                    .negativeText("取消").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openBroadcastRoom();
                                }
                            })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    });
                }
                vh.onlinelive_button_detail_bt1.setVisibility(View.VISIBLE);
                vh.onlinelive_button_detail_bt1.setText("进入直播间");
                vh.onlinelive_button_detail_bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(OnLineLiveDetailActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                                .putExtra("groupId", roomBean.getRoom_id()).putExtra("groupName", roomBean.getRoom_name())
                                .putExtra("isChatroom", true).putExtra("speakerid", roomBean.getSpeaker_id()));
                    }
                });
            }
            // In build mode the main button creates the room. Fields are checked in a fixed order,
            // and the first failure shows a toast and stops. Max users comes first and must be 3
            // to 2000, so "2" and "2001" fail and "3" passes. Then come the description, name,
            // doctor description, doctor name, begin time, end time and category.
            if (isBuildNew) {
                vh.onlinelive_button_detail_bt.setText("创建直播间");
                vh.onlinelive_button_detail_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(vh.onlinelive_limitedcount_detail_tv.getText())) {
                            showToastShort("请输入最大人数");
                            return;
                        }
                        // Integer.valueOf throws on non-digit text. The limit field gets its value
                        // from the dialog, which uses a number input type.
                        int maxusers = Integer.valueOf(vh.onlinelive_limitedcount_detail_tv.getText().toString());
                        if (maxusers < 3 || maxusers > 2000) {
                            showToastShort("最大人数范围为3-2000");
                            return;
                        }
                        if (TextUtils.isEmpty(vh.onlinelive_title_detail_tv.getText())) {
                            showToastShort("请输入房间描述");
                            return;
                        }
                        if (TextUtils.isEmpty(vh.onlinelive_title_tv.getText())) {
                            showToastShort("请输入房间名称");
                            return;
                        }
                        if (TextUtils.isEmpty(vh.onlinelive_doctor_detail_tv.getText())) {
                            showToastShort("请输入直播间医生描述");
                            return;
                        }
                        if (TextUtils.isEmpty(vh.onlinelive_doctor_tv.getText())) {
                            showToastShort("请输入直播间医生名称");
                            return;
                        }
                        // Times are checked on the bean, not on a view, because the view shows
                        // only the formatted range built from the time event.
                        if (TextUtils.isEmpty(data.getBegin_time())) {
                            showToastShort("请输入开始时间");
                            return;
                        }
                        if (TextUtils.isEmpty(data.getEnd_time())) {
                            showToastShort("请输入结束时间");
                            return;
                        }
                        if (TextUtils.isEmpty(vh.onlinelive_suoshujibing_detail_tv.getText())) {
                            showToastShort("请输入所属分类");
                            return;
                        }
                        // The view texts are copied into data, which is roomBean itself.
                        // onImgsUploadSuccess reads these values after the cover upload returns.
                        data.setMaxusers(vh.onlinelive_limitedcount_detail_tv.getText().toString());
                        data.setRoom_name(vh.onlinelive_title_tv.getText().toString());
                        data.setRoom_desc(vh.onlinelive_title_detail_tv.getText().toString());
                        data.setSpeaker_name(vh.onlinelive_doctor_tv.getText().toString());
                        data.setSpeaker_desc(vh.onlinelive_doctor_detail_tv.getText().toString());
                        data.setBegin_time(data.getBegin_time());
                        data.setEnd_time(data.getEnd_time());
                        data.setClassify(vh.onlinelive_suoshujibing_detail_tv.getText().toString());
                        uploadCoverImg();
                    }
                });
            }
            // While editing, the main button deletes the room after confirmation. The second
            // button saves: it uploads the current cover file, and the upload reply then sends the
            // update with roomBean's fields.
            if (isEditing) {
                vh.onlinelive_button_detail_bt.setText("删除直播间");
                vh.onlinelive_button_detail_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("确定要该删除直播间吗？").positiveText("确定").negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        cancelBroadcastRoom();
                                    }
                                }).show();
                    }
                });
                vh.onlinelive_button_detail_bt1.setVisibility(View.VISIBLE);
                vh.onlinelive_button_detail_bt1.setText("确认修改");
                vh.onlinelive_button_detail_bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadCoverImg();
                    }
                });
                // The edit icons show while editing or building and are hidden otherwise.
                vh.id_iv_title.setVisibility(View.VISIBLE);
                vh.id_iv_doctor.setVisibility(View.VISIBLE);
            } else {
                vh.id_iv_title.setVisibility(View.GONE);
                vh.id_iv_doctor.setVisibility(View.GONE);
            }
            if (isBuildNew) {
                vh.id_iv_title.setVisibility(View.VISIBLE);
                vh.id_iv_doctor.setVisibility(View.VISIBLE);
            }
            // For user type 3 and professors, the speaker fields come from the user's own doctor
            // profile. The profile is fetched when the name is empty, and the fields are then
            // locked. setClickable(false) runs after the listeners were attached above, because
            // setOnClickListener makes a view clickable again.
            if (isBuildNew || isEditing) {
                if (LumbarUserManager.getUserType() == 3) {
                    if (TextUtils.isEmpty(vh.onlinelive_doctor_tv.getText().toString()) && AppContext.getPreferences() != null && AppContext.getPreferences().getUserMeta() != null && AppContext.getPreferences().getUserMeta().getId() != null) {
                        getDoctorInfo(AppContext.getPreferences().getUserMeta().getId());
                    }
                    vh.id_iv_title.setClickable(false);
                    vh.id_iv_doctor.setClickable(false);
                    vh.id_iv_doctor.setVisibility(View.INVISIBLE);
                    vh.id_ll_doctor_name.setClickable(false);
                    vh.id_ll_doctor_name1.setClickable(false);
                    vh.onlinelive_doctor_detail_tv.setClickable(false);
                    vh.onlinelive_doctor_tv.setClickable(false);

                } else if (LumbarUserManager.isProfessor()) {
                    if (TextUtils.isEmpty(vh.onlinelive_doctor_tv.getText().toString()) && AppContext.getPreferences() != null && AppContext.getPreferences().getUserMeta() != null && AppContext.getPreferences().getUserMeta().getId() != null) {
                        getDoctorInfo(AppContext.getPreferences().getUserMeta().getId());

                    }
                    vh.id_iv_title.setClickable(false);
                    vh.id_iv_doctor.setClickable(false);
                    vh.id_iv_doctor.setVisibility(View.INVISIBLE);
                    vh.id_ll_doctor_name.setClickable(false);
                    vh.id_ll_doctor_name1.setClickable(false);
                    vh.onlinelive_doctor_detail_tv.setClickable(false);
                    vh.onlinelive_doctor_tv.setClickable(false);
                }
            }
            // A type-3 user viewing a room whose speaker is someone else sees enter when the room
            // is open and not-yet-open otherwise. This overrides every label set above.
            if (LumbarUserManager.getUserType() == 3 && roomBean != null && roomBean.getSpeaker_id() != null && !AppContext.getPreferences().getUserMeta().getId().equals(roomBean.getSpeaker_id()) && !TextUtils.isEmpty(data.getStatus())) {
                if (data.getStatus().equals("open")) {
                    vh.onlinelive_button_detail_bt.setText("进入直播间");
                } else {
                    vh.onlinelive_button_detail_bt.setText("直播间暂未开放");
                }
            }

        }

        /**
         * Shows a non-looping wheel of mBroadcastRoomType in a dialog. tempPlanType follows the
         * wheel; it starts at the first item, or at tag when the list contains it. For example,
         * with list [A, B, C] and tag B, the wheel opens at index 1 and B is preselected. Confirm
         * writes the choice to roomBean and to the text view; both buttons then clear
         * tempPlanType.
         */
        private void chooseBroadcastType(final TextView view, String tag) {
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout mLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_for_choose_plan_type, null);
            LoopView loopView = new LoopView(OnLineLiveDetailActivity.this);
            //设置不循环
            loopView.setNotLoop();
            //滚动监听
            loopView.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    tempPlanType = mBroadcastRoomType.get(index);
                }
            });
            loopView.setItems(mBroadcastRoomType);//设置数据源
            loopView.setInitPosition(0);//设置初始位置
            tempPlanType = mBroadcastRoomType.get(0);
            if (mBroadcastRoomType.contains(tag)) {
                loopView.setInitPosition(mBroadcastRoomType.indexOf(tag));
                tempPlanType = tag;
            }
            loopView.setTextSize(20);
            mLayout.addView(loopView, mLayoutParams);

            new MaterialDialog.Builder(OnLineLiveDetailActivity.this)
                    .title("添加计划类型")
                    .titleColor(ContextCompat.getColor(OnLineLiveDetailActivity.this, R.color.activity_title_main_text_color))
                    .titleGravity(GravityEnum.CENTER)
                    .customView(mLayout, false)
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            roomBean.setClassify(tempPlanType);
                            view.setText(tempPlanType);
                            tempPlanType = null;
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    tempPlanType = null;
                }
            }).negativeColor(ContextCompat.getColor(OnLineLiveDetailActivity.this, R.color.activity_title_main_text_color)).positiveColor(ContextCompat.getColor(OnLineLiveDetailActivity.this, R.color.activity_title_main_text_color)).negativeText("取消").show();

        }

        /**
         * Edit dialog for the field being changed. It is created when a field is tapped and set to
         * null after confirm or cancel, so each field starts from a newly built helper rather than
         * one changed for another field.
         */
        private CustomDialogHelper mCustomerDialogHelper;
        private LinearLayout ll;
        private PopupWindow mPopupWindow;
        /**
         * Wheel selection held between scrolling and confirming the type picker.
         */
        String tempPlanType = null;

        /**
         * Opens the edit dialog for the tapped view. The view id picks the title and input limits.
         * The time row instead opens ChooseTimeFragment and drops the helper, so no dialog shows.
         * The dialog is prefilled from the view's id_tag_tv tag, with the cursor at the end.
         */
        private void setChatroom(final View view) {
            if (mCustomerDialogHelper == null) {
                mCustomerDialogHelper = new CustomDialogHelper(OnLineLiveDetailActivity.this);
            }
            String title = null;
            switch (view.getId()) {
                case R.id.id_ll_doctor_name1:
                case R.id.onlinelive_doctor_detail_tv:
                    // Intro fields allow up to 10 lines; the 300-character limit is enforced only
                    // on confirm.
                    mCustomerDialogHelper.getmEditText().setMaxLines(10);
                    title = "医生简介";
                    break;
                case R.id.id_iv_doctor:
                case R.id.onlinelive_doctor_tv:
                    title = "直播间医生";
                    break;
                case R.id.id_iv_title:
                case R.id.onlinelive_title_tv:
                    title = "直播间主题";
                    break;
                case R.id.id_ll_start_end_time:
                    mCustomerDialogHelper = null;
                    startActivity(new Intent(OnLineLiveDetailActivity.this, ChooseTimeFragment.class));
                    break;
                case R.id.id_ll_person_limmit:
                    // Digits-only keyboard for the user limit.
                    mCustomerDialogHelper.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    title = "直播间最大上限人数";
                    break;
                case R.id.onlinelive_title_detail_tv:
                case R.id.id_ll_title:
                    mCustomerDialogHelper.getmEditText().setMaxLines(10);
                    // Only warns past 500 characters while typing; confirm rejects such text.
                    mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.length() > 500) {
                                showToastShort("不能超过500字！");
                            }
                        }
                    });
                    title = "直播间描述";
                    break;
                case R.id.id_ll_type:
                    title = "所属分类";
                    break;
            }
            if (mCustomerDialogHelper != null) {
                mCustomerDialogHelper.setDialogTitle(title);
                if (mCustomerDialogHelper.getDialogContentTv() != null) {
                    mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
                }
                if (mCustomerDialogHelper.getmEditText() != null) {
                    mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
                    mCustomerDialogHelper.getmEditText().setHint(title);
                    String tag = (String) view.getTag(R.id.id_tag_tv);
                    if (!TextUtils.isEmpty(tag)) {
                        mCustomerDialogHelper.getmEditText().setText(tag);
                        mCustomerDialogHelper.getmEditText().setSelection(tag.length());
                    }
                }
                // Confirm validates by the same view id. On a failed check it shows a toast and
                // returns, leaving the dialog open for correction. The limits are 15 chars for the
                // name and doctor name, 300 for the intro, 500 for the description, and 3 to 2000
                // for the user limit, so "2500" is rejected. A valid value goes into roomBean;
                // then the dialog closes, the helper is dropped and the row is rebound.
                mCustomerDialogHelper.setConfirmButtonContent("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (view.getId()) {
                            case R.id.id_iv_title:
                            case R.id.id_ll_title1:
                            case R.id.onlinelive_title_tv:
                            String title = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (TextUtils.isEmpty(title)) {
                                showToastShort("请输入直播间名称");
                                return;
                            } else if (title.length() > 15) {
                                showToastShort("不能超过15个字");
                                return;
                            }
                            roomBean.setRoom_name(title);
                            break;

                            case R.id.id_ll_doctor_name1:
                            case R.id.onlinelive_doctor_detail_tv:
                            String doctorDesc= mCustomerDialogHelper.getmEditText().getText().toString();
                            if (TextUtils.isEmpty(doctorDesc)) {
                                showToastShort("请输入医生描述");
                                return;
                            } else if (doctorDesc.length() > 300) {
                                showToastShort("不能超过300个字");
                                return;
                            }
                            roomBean.setSpeaker_desc(doctorDesc);
                            break;

                            case R.id.id_iv_doctor:
                            case R.id.onlinelive_doctor_tv:
                            String doctorName= mCustomerDialogHelper.getmEditText().getText().toString();
                            if (TextUtils.isEmpty(doctorName)) {
                                showToastShort("请输入医生姓名");
                                return;
                            } else if (doctorName.length() > 15) {
                                showToastShort("不能超过15个字");
                                return;
                            }
                            roomBean.setSpeaker_name(doctorName);
                            break;

                            case R.id.id_ll_start_end_time:
                            mCustomerDialogHelper = null;
                            startActivity(new Intent(OnLineLiveDetailActivity.this, ChooseTimeFragment.class));
                            break;

                            case R.id.id_ll_person_limmit:
                            String maxusers= mCustomerDialogHelper.getmEditText().getText().toString();
                            if (TextUtils.isEmpty(maxusers)) {
                                showToastShort("请输入最大人数");
                                return;
                            }
                            int person_count=Integer.valueOf(maxusers);
                            if (person_count< 3|| person_count> 2000) {
                                showToastShort("最大人数范围为3-2000");
                                return;
                            }
                            roomBean.setMaxusers(maxusers);
                            break;

                            case R.id.onlinelive_title_detail_tv:
                            case R.id.id_ll_title:
                            String roomDesc= mCustomerDialogHelper.getmEditText().getText().toString();
                            if (TextUtils.isEmpty(roomDesc)) {
                                showToastShort("请输入直播间描述");
                                return;
                            } else if (roomDesc.length() > 500) {
                                showToastShort("不能超过500个字");
                                return;
                            }
                            roomBean.setRoom_desc(roomDesc);
                            break;
                            case R.id.id_ll_type:
                            if (!TextUtils.isEmpty(mCustomerDialogHelper.getmEditText().getText().toString())) {
                                roomBean.setClassify(mCustomerDialogHelper.getmEditText().getText().toString());
                            }
                            break;
                            default:
                                break;
                        }
                        mCustomerDialogHelper.dismissDialog();
                        mCustomerDialogHelper = null;
                        mMyArticlesAdapter.notifyDataSetChanged();
                    }
                });
                // Cancel closes the dialog without writing anything to roomBean.
                mCustomerDialogHelper.setBottomCancelButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击取消，不保存
                        mCustomerDialogHelper.dismissDialog();
                        mCustomerDialogHelper = null;
                    }
                });
            }
            if (mCustomerDialogHelper != null) {
                mCustomerDialogHelper.showMateriaDialog();
            }
        }

        /**
         * Shared listener for every editable part of the row; clicks do nothing unless editing or
         * building. Text fields go to setChatroom. The type row opens the category picker, and
         * fetches the list first when it is null or empty.
         */
        public View.OnClickListener onEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!isEditing && !isBuildNew) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.id_iv_title:
                    case R.id.id_iv_doctor:
                    case R.id.onlinelive_doctor_tv:
                    case R.id.id_ll_person_limmit:
                    case R.id.id_ll_title:
                    case R.id.onlinelive_title_tv:
                    case R.id.onlinelive_title_detail_tv:
                    case R.id.id_ll_doctor_name1:
                    case R.id.onlinelive_doctor_detail_tv:
                    case R.id.id_ll_start_end_time:
                        setChatroom(view);
                        break;
                    case R.id.id_ll_type:
                        if (mBroadcastRoomType == null || mBroadcastRoomType.size() == 0) {
                            // The type row is a LinearLayout that holds the category text view.
                            // The picker writes into that text view and roomBean, and the create
                            // button later reads it from the text view.
                            getBroadcastRoomType((TextView) ((LinearLayout) view).findViewById(R.id.onlinelive_suoshujibing_detail_tv), (String) view.getTag(R.id.id_tag_tv), true);
                        } else {
                            chooseBroadcastType((TextView) ((LinearLayout) view).findViewById(R.id.onlinelive_suoshujibing_detail_tv), (String) view.getTag(R.id.id_tag_tv));
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        /**
         * Handles the main button when no mode-specific listener has replaced it, dispatching on
         * its label. Sign-up and apply-to-enter ask whether to spend roomBean's price in health
         * points, then apply with the room id from the button tag. Apply-to-enter asks only while
         * has_apply is not "true". Enter opens the chat as a group chat room keyed by the room id.
         */
        private View.OnClickListener onBottomTvOnClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String tv_text = ((Button) view).getText().toString();
                if (TextUtils.isEmpty(tv_text)) {
                    return;
                }
                if (tv_text.equals("申请报名")) {
                    new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("进入直播间需要花费" + roomBean.getPrice() + "点健康点，是否进入")
                            .positiveText("确定").negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    applyJoinBroadcastRoom((String) view.getTag(), false);
                                }
                            }).show();
                } else if (tv_text.equals("申请进入直播间")) {
                    if(!roomBean.getHas_apply().equals("true")){
                        new MaterialDialog.Builder(OnLineLiveDetailActivity.this).title("提示").content("进入直播间需要花费" + roomBean.getPrice() + "点健康点，是否进入")
                                .positiveText("确定").negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        applyJoinBroadcastRoom((String) view.getTag(), true);
                                    }
                                }).show();
                    }
                } else if (tv_text.equals("进入直播间")) {
                    if (LumbarUserManager.getUserType() == 3 && roomBean != null && roomBean.getSpeaker_id() != null && AppContext.getPreferences().getUserMeta().getId().equals(roomBean.getSpeaker_id())) {
                    }
                    startActivity(new Intent(OnLineLiveDetailActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                            .putExtra("groupId", roomBean.getRoom_id()).putExtra("groupName", roomBean.getRoom_name())
                            .putExtra("isChatroom", true).putExtra("speakerid", roomBean.getSpeaker_id()));
                } else if (tv_text.equals("直播间暂未开放")) {

                }
            }
        };

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }
    }

    /**
     * Looks up every view of the row layout once per holder; the adapter reads these fields
     * directly.
     */
    public static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private TextView id_roomlivetitle_tv;
        private TextView id_roomliveauthortv_tv;
        private ImageView id_room_list_detail_back;
        private TextView onlinelive_doctor_tv;
        private TextView onlinelive_doctor_detail_tv;
        private TextView onlinelive_time_detail_tv;
        private TextView onlinelive_title_tv;
        private TextView onlinelive_limitedcount_detail_tv;
        private TextView onlinelive_time_tv;
        private Button onlinelive_button_detail_bt;
        private Button onlinelive_button_detail_bt1;
        private TextView onlinelive_title_detail_tv;
        private TextView onlinelive_suoshujibing_detail_tv;
        private TextView onlinelive_limited_tv;
        private LinearLayout id_ll_type;
        private LinearLayout id_ll_title;
        private LinearLayout id_ll_person_limmit;
        private LinearLayout id_ll_start_end_time;
        private LinearLayout id_ll_title1;
        private LinearLayout id_ll_doctor_name;
        private LinearLayout id_ll_doctor_name1;
        private ImageView id_iv_doctor;
        private ImageView id_iv_title;
        private RelativeLayout first;

        public MyArticlesViewHolder(View view) {
            super(view);
            first = (RelativeLayout) view.findViewById(R.id.first);
            id_ll_title = (LinearLayout) view.findViewById(R.id.id_ll_title);
            id_ll_title1 = (LinearLayout) view.findViewById(R.id.id_ll_title1);
            id_ll_doctor_name = (LinearLayout) view.findViewById(R.id.id_ll_doctor_name);
            id_ll_doctor_name1 = (LinearLayout) view.findViewById(R.id.id_ll_doctor_name1);

            id_ll_start_end_time = (LinearLayout) view.findViewById(R.id.id_ll_start_end_time);
            id_ll_type = (LinearLayout) view.findViewById(R.id.id_ll_type);
            id_ll_person_limmit = (LinearLayout) view.findViewById(R.id.id_ll_person_limmit);
            id_room_list_detail_back = (ImageView) view.findViewById(R.id.id_room_list_detail_back);
            id_iv_title = (ImageView) view.findViewById(R.id.id_iv_title);
            id_iv_doctor = (ImageView) view.findViewById(R.id.id_iv_doctor);
            id_roomlivetitle_tv = (TextView) view.findViewById(R.id.id_roomlivetitle_tv);
            id_roomliveauthortv_tv = (TextView) view.findViewById(R.id.id_roomliveauthortv_tv);
            onlinelive_title_tv = (TextView) view.findViewById(R.id.onlinelive_title_tv);
            onlinelive_title_detail_tv = (TextView) view.findViewById(R.id.onlinelive_title_detail_tv);
            onlinelive_doctor_tv = (TextView) view.findViewById(R.id.onlinelive_doctor_tv);
            onlinelive_doctor_detail_tv = (TextView) view.findViewById(R.id.onlinelive_doctor_detail_tv);
            onlinelive_time_tv = (TextView) view.findViewById(R.id.onlinelive_time_tv);
            onlinelive_time_detail_tv = (TextView) view.findViewById(R.id.onlinelive_time_detail_tv);
            onlinelive_suoshufenlei_tv = (TextView) view.findViewById(R.id.onlinelive_suoshufenlei_tv);
            onlinelive_suoshujibing_detail_tv = (TextView) view.findViewById(R.id.onlinelive_suoshujibing_detail_tv);
            onlinelive_limited_tv = (TextView) view.findViewById(R.id.onlinelive_limited_tv);
            onlinelive_limitedcount_detail_tv = (TextView) view.findViewById(R.id.onlinelive_limitedcount_detail_tv);
            onlinelive_button_detail_bt = (Button) view.findViewById(R.id.onlinelive_button_detail_bt);
            onlinelive_button_detail_bt1 = (Button) view.findViewById(R.id.onlinelive_button_detail_bt1);
        }

        private TextView onlinelive_suoshufenlei_tv;

    }
}
