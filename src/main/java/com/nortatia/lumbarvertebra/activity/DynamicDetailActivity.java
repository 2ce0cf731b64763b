/*
 * Shows one dynamic post as a list header with its replies below, and lets the user reply, praise,
 * delete, publish, share-count or open its images. Data comes from two loaders.
 * getDynamicInfoWithReply pages replies by a 1-based start index, 15 first and 10 per load-more.
 * getRejectInfo, used when the launch type is 1, refetches the whole list from a case id every
 * time. Both callbacks replace or extend the shared mDatas list and mDynamicBean, redraw the
 * header through setHeaderData, and notify DynamicEvaluateAdapter, which maps adapter positions to
 * list indexes around the header. Write actions post to the server and then either reload the list
 * or patch a bean in place.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostReplySuccess;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.ReplyBean;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshDynamicBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetDynamicInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *动态详情
 */
public class DynamicDetailActivity extends BaseActivity {
    /**
     * Size of the page fetched on open, on pull-to-refresh, after a successful reply and after
     * deleting a comment. Load-more pages use REQUEST_COUNT instead.
     */
    protected static final int FIRST_REQUST_ITEM_COUNT = 15;
    /**
     * Page size for load-more requests. Example: after the first 15 replies, the next request asks
     * for 10 replies starting at index 16.
     */
    protected static final int REQUEST_COUNT = 10;
    /**
     * 1-based index of the next reply to request. Load-more sets it to the current list size plus
     * one, so with 25 replies loaded it becomes 26.
     */
    protected int mStartIndex = 1;
    /**
     * Intent extra key for a ready-made DynamicBean. When it is present, loadData can draw the
     * header before any network response arrives.
     */
    public static final String DYNAMIC_BEAN = "DYNAMIC_BEAN";
    private DynamicBean mDynamicBean;
    /**
     * Replies backing the adapter. A refresh replaces the whole list and load-more appends to it.
     * getRejectInfo may set it to null, which the adapter counts as zero rows.
     */
    private List<ReplyBean> mDatas;
    protected UltimateRecyclerView mUltimateRecycleView;
    private DynamicEvaluateAdapter mDynamicEvaluateAdapter;
    /**
     * Header row inflated from item_dynamic and handed to the recycler view as its normal header.
     * It is hidden while the first fetch by id is in flight and made visible again by a successful
     * response.
     */
    protected View mHeaderView;
    private View mBottomLayout;
    private EditText mEvaluateInput;
    private ImageView mSubmit;
    /**
     * Id used for every fetch of this dynamic. It is taken from the passed bean, else the
     * dynamic_id extra, else the main_id extra.
     */
    private String mDynamicId;
    /**
     * Name of the launching screen, read from the "from" extra. Only the value MessageActivity
     * triggers a read_message call after loading.
     */
    private String mFromActivityStr;
    /**
     * Message to mark as read with type dynamic_reply. It is used only when the screen was opened
     * from MessageActivity.
     */
    private String mMessageIdStr;
    private String mLastReplyContent;  //记录上一次回复内容，如果这次回复内容和上次相同，就告知不能回复重复信息，用于防止用户回复相同内容。
    /**
     * Signed-in user's id. Each reply's author id is compared with it to decide whether that row
     * shows a delete link; while it is null, no row matches.
     */
    private String mUserId;
    /**
     * Case id for the type 1 mode; it is the only parameter getRejectInfo sends.
     */
    private String case_id;
    /**
     * Launch mode from the "type" extra, default 0. Value 1 routes every load, refresh and reload
     * through getRejectInfo, and changes the mode passed to PostDynamicActivity from 1 to 5.
     */
    private int type;

    /**
     * Starts this screen in case mode with a case id and type, and without a DynamicBean. loadData
     * therefore takes the path that reads id extras.
     */
    public static void newInstance(Activity from, String case_id, int type) {
        Intent intent = new Intent(from, DynamicDetailActivity.class);
        intent.putExtra("case_id", case_id);
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the content view is set here; view lookup lives in findView and data loading in
        // setListener and loadData.
        setContentView(R.layout.dynamic_detail_activity);
    }

    @Override
    public void onFinish(View view) {
        // Goes through finish() so the caller still receives the needRefresh result.
        finish();
    }

    @Override
    public void finish() {
        // Every exit through finish() returns result code 1002 with the needRefresh flag, which
        // lets the caller decide whether to reload its own list. This includes the back key and a
        // successful deletion.
        Intent data = new Intent();
        data.putExtra("needRefresh", needRefresh);
        setResult(1002, data);
        super.finish();
    }


    @Override
    protected void findView() {
        // Must run before setListener and loadData, which use every view found here without null
        // checks.
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.id_ultimaterecyclerview);
        mBottomLayout = findViewById(R.id.id_layout_botoom);
        mEvaluateInput = (EditText) findViewById(R.id.edittext_comment);
        mSubmit = (ImageView) findViewById(R.id.img_comment_submit);
        // The same button is the reply button and, when a search list is passed in, the button
        // that sends this dynamic to chat.
        mStartTraining = (Button) findViewById(R.id.id_confirm_button1);
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Set to true after a successful reply and not reset in this class, so every later finish()
     * reports true.
     */
    private boolean needRefresh = false;

    @Override
    protected void setListener() {
        // Default action for the button; loadData replaces it when a search list is passed in.
        mStartTraining.setOnClickListener(onReplyClickedListener);
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int lastVisiblePosition) {
                // The next page starts right after the last loaded reply; for example, 15 loaded
                // gives start index 16. Type 1 has no paging, so it refetches the whole reject
                // info instead.
                if (mDatas != null)
                    mStartIndex = mDatas.size() + 1;
                if (type == 1) {
                    getRejectInfo(case_id);
                } else {
                    getDynamicInfoWithReply(mDynamicId, mStartIndex, REQUEST_COUNT, false);
                }

            }


        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from index 1 with 15 items and replaces the list instead
                // of appending to it.
                if (type == 1) {
                    getRejectInfo(case_id);
                } else {
                    getDynamicInfoWithReply(mDynamicId, 1, FIRST_REQUST_ITEM_COUNT, true);
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making the button unclickable first blocks repeat taps, and every early return
                // below makes it clickable again.
                mSubmit.setClickable(false);
                // A tap that AppContext judges to come too soon after the previous one is dropped.
                if (AppContext.isClickTooFast()) {
                    mSubmit.setClickable(true);
                    return;
                }
                String content = mEvaluateInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToastShort("不能回复空信息");
                    mSubmit.setClickable(true);
                    return;
                }
                // Compares only with the last reply that succeeded. Sending "ok", then "fine",
                // then "ok" is allowed; sending "ok" twice in a row is refused.
                if (!TextUtils.isEmpty(mLastReplyContent) && content.equals(mLastReplyContent)) {
                    showToastShort("不能回复重复信息");
                    mSubmit.setClickable(true);
                    return;
                }
                // The reply is posted against the dynamic's id, so a bean with an id is required.
                // The progress dialog shown here is dismissed by replyDynamic's callbacks.
                if (!TextUtils.isEmpty(content) && mDynamicBean != null && mDynamicBean.getId() != null) {
                    showProgress("正在回复...");
                    mSubmit.setClickable(true);
                    replyDynamic(mDynamicBean.getId(), content);
                }

            }
        });

    }

    @Override
    protected void loadData() {
        // An existing list is kept, so replies that are already loaded survive if this runs again.
        if (mDatas == null) {
            mDatas = new ArrayList<ReplyBean>();
        }
        case_id = getIntent().getStringExtra("case_id");
        type = getIntent().getIntExtra("type", 0);
        // Share image built from the app's logo resource and kept in mUMImage.
        mUMImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        mDynamicBean = getIntent().getParcelableExtra(DYNAMIC_BEAN);
        // mUserId stays null when no user meta or id is available.
        if (AppContext.getInstance().getUserMeta() != null && AppContext.getInstance().getUserMeta().getId() != null)
            mUserId = AppContext.getInstance().getUserMeta().getId();
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Inflated against the recycler's inner RecyclerView with attachToRoot false, so it gets
        // matching layout params without being added. setNormalHeader attaches it later.
        mHeaderView = getLayoutInflater().inflate(R.layout.item_dynamic, mUltimateRecycleView.mRecyclerView, false);
        myDynamicViewHolder = new HeaderViewHolder(mHeaderView);
        // By Java precedence, the five ownership checks are grouped and then OR-ed with the user
        // type test. The delete link shows when the signed-in user wrote the dynamic, or whenever
        // the user type is 2, even without a bean.
        if (mDynamicBean != null && mDynamicBean.getUserMeta() != null && mDynamicBean.getUserMeta().getId() != null
                && AppContext.getPreferences().getUserMeta().getId() != null &&
                AppContext.getPreferences().getUserMeta().getId().equals(mDynamicBean.getUserMeta().getId()) || LumbarUserManager.getUserType() == 2) {
            myDynamicViewHolder.mDeleteTv.setVisibility(View.VISIBLE);
            myDynamicViewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    new MaterialDialog.Builder(DynamicDetailActivity.this)
                            .title("提示")
                            .content("确认删除该动态吗？")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // mDynamicBean is read when the dialog is confirmed, so the id
                                    // comes from whatever bean the latest response stored.
                                    if (mDynamicBean.getId() != null) {
                                        deletDynamic(mDynamicBean.getId());
                                    } else {
                                        showToastShort("未获取到参数！");
                                    }

                                }
                            })
                            .show();
                }
            });
        } else {
            myDynamicViewHolder.mDeleteTv.setVisibility(View.GONE);
        }
        mDynamicEvaluateAdapter = new DynamicEvaluateAdapter();
        mUltimateRecycleView.setAdapter(mDynamicEvaluateAdapter);
        // The header goes in as a custom header view. This is why adapter positions are one higher
        // than mDatas indexes in onBindViewHolder and praiseItemDynamic.
        mUltimateRecycleView.setNormalHeader(mHeaderView);
        // A passed bean fills the header at once. Without one, the id, the source screen and the
        // message id come from separate extras.
        if (mDynamicBean != null) {
            setHeaderData(mDynamicBean, myDynamicViewHolder);
            mDynamicId = mDynamicBean.getId();
            showOpenDynamic();
        } else {
            mDynamicId = getIntent().getStringExtra("dynamic_id");
            mFromActivityStr = getIntent().getStringExtra("from");
            mMessageIdStr = getIntent().getStringExtra("message_id");
        }
        if (mDynamicId != null) {
            // Hidden until the first successful response makes it visible, so a blank header is
            // not shown while loading.
            mHeaderView.setVisibility(View.GONE);
            getDynamicInfoWithReply(mDynamicId, 1, FIRST_REQUST_ITEM_COUNT, true);

        } else {
            // Fallback id from main_id, used when neither a bean id nor dynamic_id was given.
            mDynamicId = getIntent().getStringExtra("main_id");
            SearchList searchList = getIntent().getParcelableExtra("search_list");
            if (searchList != null) {
                // In search-list mode the reply input bar is hidden, and the button sends the
                // dynamic to chat instead of opening the reply screen.
                mBottomLayout.setVisibility(View.GONE);
                mStartTraining.setVisibility(View.VISIBLE);
                mStartTraining.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a SearchList summary of the dynamic. Its attr is the content, or
                        // the author's nickname when the content is empty, and the first media
                        // item's thumbnail, if any, becomes its image.
                        SearchList data = new SearchList();
                        if (mDynamicBean != null) {
                            if (mDynamicBean.getContent() != null)
                                data.setAttr(TextUtils.isEmpty(mDynamicBean.getContent()) ? mDynamicBean.getUserMeta().getNickname() : mDynamicBean.getContent());
                            data.setClassify("dynamic");
                            if (mDynamicBean.getId() != null) {
                                data.setId(mDynamicBean.getId());
                            }
                            if (mDynamicBean.getMediaPackList() != null && !mDynamicBean.getMediaPackList().isEmpty() && mDynamicBean.getMediaPackList().get(0) != null && mDynamicBean.getMediaPackList().get(0).getThumbnail() != null) {
                                data.setImage(mDynamicBean.getMediaPackList().get(0).getThumbnail());
                            }
                            if (mDynamicBean.getUserMeta() != null) {
                                data.setUserMeta(mDynamicBean.getUserMeta());
                            }
                            if (mDynamicBean.getContent() != null) {
                                data.setTitle(mDynamicBean.getContent());
                            }
                            // Handed to EventBus for whichever subscriber handles
                            // EventSendSearchToChat. The screen then closes, whether or not a bean
                            // was available.
                            EventBus.getDefault().post(new EventSendSearchToChat(data, "dynamic", true));
                        }
                        finish();
                    }
                });
            }
        }
        // The isFromTab2 extra overrides the search-mode layout: the button is hidden and the
        // input bar is shown.
        if (getIntent().getBooleanExtra("isFromTab2", false)) {
            mStartTraining.setVisibility(View.GONE);
            if (mBottomLayout.getVisibility() != View.VISIBLE)
                mBottomLayout.setVisibility(View.VISIBLE);
        }

        if (mDynamicId != null) {
            getDynamicInfoWithReply(mDynamicId, 1, FIRST_REQUST_ITEM_COUNT, true);
        }
        // In case mode the public toggle and the header's container are hidden, and content comes
        // from getRejectInfo.
        if (type == 1) {
            myDynamicViewHolder.mId_tv_public.setVisibility(View.GONE);
            myDynamicViewHolder.id_rl_container.setVisibility(View.GONE);
            getRejectInfo(case_id);
        }
    }


    /**
     * Only user type 2 sees the public toggle. The label holds the state: it starts from
     * isPublic(), and a tap sends public=true only when the label reads exactly "公开动态"; any other
     * text sends public=false.
     */
    public void showOpenDynamic() {
        if (LumbarUserManager.getUserType() == 2 && mDynamicBean != null) {
            myDynamicViewHolder.mId_tv_public.setVisibility(View.VISIBLE);
            if (mDynamicBean.isPublic()) {
                myDynamicViewHolder.mId_tv_public.setText("取消公开");
            } else {
                myDynamicViewHolder.mId_tv_public.setText("公开动态");
            }
            myDynamicViewHolder.mId_tv_public.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myDynamicViewHolder.mId_tv_public.getText().toString().equals("公开动态")) {
                        publicDynamic(mDynamicBean, mDynamicBean.getId(), true, myDynamicViewHolder.mId_tv_public);
                    } else {
                        publicDynamic(mDynamicBean, mDynamicBean.getId(), false, myDynamicViewHolder.mId_tv_public);
                    }
                }
            });
        }
    }

    /**
     * Posts the new public flag for dynamic_id. On an OK code it updates the bean and relabels
     * textView; any other code shows a failure toast and then the server error. Nothing is sent
     * when offline, and a canceled request stays silent.
     */
    public void publicDynamic(final DynamicBean dynamicBean, String dynamic_id, final boolean ispublic, final TextView textView) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://api.server.example:443/set_dynamic_public")
                .addParams("dynamic_id", dynamic_id)
                .addParams("public", String.valueOf(ispublic))
                .tag(this)
                .build()
                .execute(new StringCallback() {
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
                    public void onResponse(String response) {
                        RootResultBeanForPost result = null;
                        if (response != null) {
                            try {
                                // A malformed body is only logged and leaves result null, so the
                                // user sees nothing for it.
                                result = new Gson().fromJson(response, RootResultBeanForPost.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            if (result != null) {
                                if (result.getErrorCode().equals("OK")) {
                                    if (ispublic) {
                                        showToastShort("公开动态成功！");
                                        dynamicBean.setPublic(true);
                                    } else {
                                        showToastShort("取消动态成功！");
                                        dynamicBean.setPublic(false);
                                    }
                                    // The label is changed through runOnUiThread, so the view is
                                    // touched on the main thread whichever thread delivers the
                                    // response. The new text decides the flag for the next tap in
                                    // showOpenDynamic.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ispublic) {
                                                textView.setText("取消动态");

                                            } else {
                                                textView.setText("公开动态");

                                            }
                                        }
                                    });

                                } else {
                                    if (ispublic) {
                                        showToastShort("公开动态失败！");
                                    } else {
                                        showToastShort("取消动态失败！");
                                    }
                                    showError(result.getErrorCode(), result.getResult());
                                }

                            }
                        }

                    }
                });

    }


    /**
     * Deletes the whole dynamic. On an OK code the screen closes through finish(), which returns
     * the usual 1002 result.
     */
    public void deletDynamic(String dynamic_id) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://api.server.example:443/delete_dynamic")
                .addParams("dynamic_id", dynamic_id)
                .tag(this)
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
                                showToastShort("删除动态成功！");
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }


    /**
     * Deletes one reply with the given comment type. After an OK code the list is reloaded from
     * the top, not edited locally, so the remaining rows and indexes come fresh from the server.
     */
    public void deleteComment(final String comment_id, final int position, String type) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://api.server.example:443/delete_comment")
                .addParams("comment_id", comment_id)
                .addParams("type", type)
                .tag(this)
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
                    public void onResponse(RootResultBeanForPost result) {
                        if (result != null) {
                            if (result.getErrorCode().equals("OK")) {
                                showToastShort("删除评论成功！");
                                // Qualified with DynamicDetailActivity.this because the method's
                                // String parameter named type hides the int field.
                                if (DynamicDetailActivity.this.type == 1) {
                                    getRejectInfo(case_id);
                                } else {
                                    getDynamicInfoWithReply(mDynamicId, 1, FIRST_REQUST_ITEM_COUNT, true);
                                }
                            } else {
                                showError(result.getErrorCode(), result.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Marks a message as read. Network failures are ignored; only a non-OK server code is reported
     * through showError.
     */
    public void readMessage(String message_id, String msg_type) {

        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.post()
                .url("https://api.server.example:443/read_message")
                .addParams("msg_id", message_id)
                .addParams("msg_type", msg_type)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (!response.getErrorCode().equals("OK")) {
                                showError(response.getErrorCode(), response.getResult());

                            }
                        }
                    }
                });


    }

    /**
     * Fetches the dynamic and one page of its replies. isRefresh decides whether the page replaces
     * mDatas or is appended to it. In both cases the response's dynamic info replaces
     * mDynamicBean. Nothing is sent when offline.
     */
    public void getDynamicInfoWithReply(String dynamic_id, int start_index, int count, final boolean isRefresh) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.server.example:443/get_dynamic_info_with_reply")
                .addParams("dynamic_id", dynamic_id)
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetDynamicInfoWithReplyBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        // Views are touched only from the UI thread. The adapter is redrawn with
                        // the unchanged list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetErrorToast();
                                if (!isFinishing()) {
                                    // The adapter is null once onDestroy has run, so this check
                                    // skips the redraw for late callbacks.
                                    if (mDynamicEvaluateAdapter != null) {
                                        mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetDynamicInfoWithReplyBean> result) {
                        if (result != null && result.getErrorCode() != null) {
                            if ("OK".equals(result.getErrorCode())) {
                                ResultForGetDynamicInfoWithReplyBean resultForGetDynamicInfoWithReplyBean = result.getResult();
                                if (resultForGetDynamicInfoWithReplyBean != null) {
                                    if (isRefresh) {
                                        // The header was hidden while the first fetch by id was in
                                        // flight; a successful refresh shows it.
                                        if (mHeaderView.getVisibility() != View.VISIBLE) {
                                            mHeaderView.setVisibility(View.VISIBLE);
                                        }
                                        // A refresh replaces the list with the server's first
                                        // page, or an empty list when it sends none. Load-more
                                        // appends to the list instead.
                                        mDatas = resultForGetDynamicInfoWithReplyBean.getReplyList();
                                        if (mDatas == null) {
                                            mDatas = new ArrayList<>();
                                        }
                                    } else {
                                        List<ReplyBean> newList = resultForGetDynamicInfoWithReplyBean.getReplyList();
                                        // An empty load-more page returns here and skips the
                                        // header update, the redraw and the read_message call
                                        // below.
                                        if (newList == null || newList.size() == 0) {
                                            return;
                                        }
                                        if (mDatas != null)
                                            mDatas.addAll(newList);
                                    }
                                    // The bean is replaced on every successful page, including
                                    // load-more pages, so the header, the public toggle and the
                                    // reply target follow the newest response.
                                    mDynamicBean = resultForGetDynamicInfoWithReplyBean.getDynamicInfo();
                                    if (!isFinishing()) {
                                        if (mDynamicBean != null) {
                                            setHeaderData(mDynamicBean, myDynamicViewHolder);
                                            showOpenDynamic();
                                        }
                                        if (mDatas != null && mDynamicEvaluateAdapter != null)
                                            mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }
                                    //如果是跳转动态详情页，则read_message
                                    if (("MessageActivity").equals(mFromActivityStr)) {
                                        // This runs after each successful page, so paging through
                                        // replies repeats the read call for the same message.
                                        if (mMessageIdStr != null) {
                                            readMessage(mMessageIdStr, "dynamic_reply");
                                        }
                                    }
                                }
                            } else {
                                //如果是跳转动态详情页，则read_message
                                if (("MessageActivity").equals(mFromActivityStr)) {
                                    if (mMessageIdStr != null) {
                                        readMessage(mMessageIdStr, "dynamic_reply");
                                    }
                                }
                                // On a non-OK code the message is still marked read. The error is
                                // then shown, and the header and list are redrawn from the data
                                // already held.
                                showError(result.getErrorCode(), result.getMessage());
                                if (!isFinishing()) {
                                    if (mDynamicBean != null) {
                                        setHeaderData(mDynamicBean, myDynamicViewHolder);
                                    }
                                    if (mDatas != null && mDynamicEvaluateAdapter != null) {
                                        mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Case-mode loader with no paging. Each call fetches the full reply list for case_id and
     * replaces mDatas, which is why load-more, refresh and the reloads in type 1 all call it the
     * same way.
     */
    public void getRejectInfo(String case_id) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.server.example:443/get_reject_info")
                .addParams("case_id", case_id)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetDynamicInfoWithReplyBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNetErrorToast();
                                if (!isFinishing()) {
                                    if (mDynamicEvaluateAdapter != null) {
                                        mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetDynamicInfoWithReplyBean> result) {
                        if (result != null && result.getErrorCode() != null) {
                            if ("OK".equals(result.getErrorCode())) {
                                ResultForGetDynamicInfoWithReplyBean resultForGetDynamicInfoWithReplyBean = result.getResult();
                                if (resultForGetDynamicInfoWithReplyBean != null) {
                                    if (mHeaderView.getVisibility() != View.VISIBLE) {
                                        mHeaderView.setVisibility(View.VISIBLE);
                                    }
                                    // The list is taken as sent, so a missing list leaves mDatas
                                    // null and getAdapterItemCount then reports zero rows.
                                    mDatas = resultForGetDynamicInfoWithReplyBean.getReplyList();
                                    // The header bean here comes from getReject_record rather than
                                    // from the dynamic info used by the other loader.
                                    mDynamicBean = resultForGetDynamicInfoWithReplyBean.getReject_record();
                                    if (!isFinishing()) {
                                        if (mDynamicBean != null) {
                                            setHeaderData(mDynamicBean, myDynamicViewHolder);
                                            showOpenDynamic();
                                        }
                                        if (mDatas != null && mDynamicEvaluateAdapter != null)
                                            mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }
                                    //如果是跳转动态详情页，则read_message
                                    if (mFromActivityStr != null && mFromActivityStr.equals("MessageActivity")) {
                                        if (mMessageIdStr != null) {
                                            readMessage(mMessageIdStr, "dynamic_reply");
                                        }
                                    }
                                }
                            } else {
                                //如果是跳转动态详情页，则read_message
                                if (mFromActivityStr != null && mFromActivityStr.equals("MessageActivity")) {
                                    if (mMessageIdStr != null) {
                                        readMessage(mMessageIdStr, "dynamic_reply");
                                    }
                                }
                                // As in the dynamic loader: mark the message read, show the error,
                                // then redraw the data already held.
                                showError(result.getErrorCode(), result.getMessage());
                                if (!isFinishing()) {
                                    if (mDynamicBean != null) {
                                        setHeaderData(mDynamicBean, myDynamicViewHolder);
                                    }
                                    if (mDatas != null && mDynamicEvaluateAdapter != null) {
                                        mDynamicEvaluateAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Holder for the header views. loadData creates it once and every setHeaderData call reuses
     * it.
     */
    private HeaderViewHolder myDynamicViewHolder;

    /**
     * Fills the header from a bean. The avatar and title need user meta. The praise icon and its
     * count are both bound to this bean, so taps act on the latest bean passed here.
     */
    public void setHeaderData(final DynamicBean dynamicBean, final HeaderViewHolder mViewHolder) {
        if (dynamicBean != null) {
            UserMeta userMeta = dynamicBean.getUserMeta();
            if (userMeta != null) {
                UserHelper.setUserAvatar(this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mViewHolder.mId_user_avatar);
                mViewHolder.mId_title.setLayout(dynamicBean.getCommentName(this));
            }
            // An empty lastUpdate gives an empty time. Any other value must parse as a long,
            // because Long.valueOf throws on non-numeric text.
            mViewHolder.mId_submit_time.setText(TextUtils.isEmpty(dynamicBean.getLastUpdate()) ? "" : DateUtils.getMDHMS(Long.valueOf(dynamicBean.getLastUpdate())));
            mViewHolder.mId_content_tv.setText(!TextUtils.isEmpty(dynamicBean.getContent()) ? dynamicBean.getContent() : "");

            if (dynamicBean.isPraised()) {
                mViewHolder.praiseImg.setImageResource(R.drawable.health_zan);
            } else {
                mViewHolder.praiseImg.setImageResource(R.drawable.health_zan_unselect);
            }
            String praiseNum = dynamicBean.getPraiseNum();
            // Counts that TextUtil rejects show as "0".
            if (TextUtil.isValidate(praiseNum)) {
                mViewHolder.mId_praise_Tv.setText(praiseNum);
            } else {
                mViewHolder.mId_praise_Tv.setText("0");
            }
            mViewHolder.praiseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praiseDynamic(dynamicBean, mViewHolder.praiseImg, mViewHolder.mId_praise_Tv);
                }
            });
            mViewHolder.mId_praise_Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praiseDynamic(dynamicBean, mViewHolder.praiseImg, mViewHolder.mId_praise_Tv);
                }
            });

            // Every grid cell is hidden first, so cells from an earlier bean with more images do
            // not stay visible.
            int childCount = mViewHolder.mGridlayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.GONE);
            }
            List<MediaPack> mediaPackList = dynamicBean.getMediaPackList();
            if (mediaPackList != null && mediaPackList.size() > 0) {
                int size = mediaPackList.size();
                // Relies on the grid holding at least six children. One to three images reserve
                // one row of three cells and drop the second row; unused cells in a reserved row
                // are INVISIBLE, so they keep their space. More than three images reserve two
                // rows. Example: two images give cells 0 and 1 visible, cell 2 invisible and cells
                // 3 to 5 gone.
                if (size <= 3) {
                    for (int i = 0; i < 3; i++) {
                        mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                    mViewHolder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                    mViewHolder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                    mViewHolder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                }
                if (size > 3) {
                    for (int i = 0; i < 6; i++) {
                        mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                }

                // Images beyond the grid's child count are skipped. Each shown cell keeps its
                // index and the full list in tags, which mOnImageViewClickListener reads to open
                // the viewer at that image.
                for (int i = 0; i < size; i++) {
                    if (i < childCount) {
                        mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                        GlideUtils.setImageViewInListView(this, mediaPackList.get(i).getThumbnail(), (ImageView) mViewHolder.mGridlayout.getChildAt(i), i);
                        mViewHolder.mGridlayout.getChildAt(i).setTag(R.id.view_tag_id1, i);
                        mViewHolder.mGridlayout.getChildAt(i).setTag(R.id.view_tag_id2, mediaPackList);
                        mViewHolder.mGridlayout.getChildAt(i).setOnClickListener(mOnImageViewClickListener);
                    }
                }
            } else {
                mViewHolder.mGridlayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Praises or unpraises the dynamic, the opposite of its current state. The icon changes at
     * once, but the bean's praised flag and count change only after the server accepts.
     */
    public void praiseDynamic(final DynamicBean dynamicBean, final ImageView praiseImg, final TextView praiseTv) {
        String id = dynamicBean.getId();
        final boolean ispraise = !dynamicBean.isPraised();
        final String praised_num = dynamicBean.getPraiseNum();
        if (ispraise) {
            praiseImg.setImageResource(R.drawable.health_zan);
        } else {
            praiseImg.setImageResource(R.drawable.health_zan_unselect);
        }
        DataController.postPraiseDynamic(this, id, ispraise, new ResponseCallback<BasicBean>() {
            @Override
            public void onSuccess(BasicBean result) {
                // An empty praised_num counts as 0. Otherwise it must be a decimal integer string,
                // because Integer.parseInt throws on non-numeric text.
                int practiseNum = TextUtils.isEmpty(praised_num) ? 0 : Integer.parseInt(praised_num);
                // Example: a count of "4" and a new praise give 5. Undoing a praise on "0" gives
                // -1, which is clamped to 0.
                if (ispraise) {
                    praiseImg.setImageResource(R.drawable.health_zan);
                    practiseNum = practiseNum + 1;
                } else {
                    praiseImg.setImageResource(R.drawable.health_zan_unselect);
                    practiseNum = practiseNum - 1;
                }
                if (practiseNum < 0) {
                    practiseNum = 0;
                }
                dynamicBean.setPraised(ispraise);
                dynamicBean.setPraiseNum(String.valueOf(practiseNum));
                praiseTv.setText(String.valueOf(practiseNum));

            }

            @Override
            public void onError(String errorMsg) {
                // On failure only the icon is turned back, because the bean and the count have not
                // been touched yet.
                if (ispraise) {
                    praiseImg.setImageResource(R.drawable.health_zan_unselect);
                } else {
                    praiseImg.setImageResource(R.drawable.health_zan);
                }
            }
        });
    }

    /**
     * Praise toggle for one reply. The bean is changed and its row redrawn before the request; the
     * callback then confirms the change or rolls it back.
     */
    public void praiseItemDynamic(final ReplyBean replyBean) {
        String id = replyBean.getId();
        final boolean ispraise = !replyBean.isPraise();
        final String praised_num = replyBean.getPraiseNum();
        replyBean.setPraised(ispraise);
        // When a custom header is set, adapter positions are one higher than list indexes; the
        // reply at index 2 is redrawn at position 3.
        int position = mDatas.indexOf(replyBean);
        if (mDynamicEvaluateAdapter.getCustomHeaderView() != null) {
            position++;
        }
        mDynamicEvaluateAdapter.notifyItemChanged(position);

        DataController.postPraiseReply(this, "dynamic_reply", id, ispraise, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The count comes from the value read before the request; for example, "7" becomes
                // "8" on praise or "6" on unpraise.
                int practiseNum = TextUtils.isEmpty(praised_num) ? 0 : Integer.parseInt(praised_num);
                replyBean.setPraised(ispraise);
                if (ispraise) {
                    replyBean.setPraiseNum(String.valueOf(practiseNum + 1));
                } else {
                    replyBean.setPraiseNum(String.valueOf(practiseNum - 1));
                }
                int position = mDatas.indexOf(replyBean);
                if (mDynamicEvaluateAdapter.getCustomHeaderView() != null) {
                    position++;
                }
                mDynamicEvaluateAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(String errorMsg) {
                showToastShort(errorMsg);
                // Skips the rollback once onDestroy has cleared the list and the adapter.
                if (mDatas == null || mDynamicEvaluateAdapter == null) {
                    return;
                }
                // Restores the flag the reply had before the tap and redraws its row.
                replyBean.setPraised(!ispraise);
                int position = mDatas.indexOf(replyBean);
                if (mDynamicEvaluateAdapter.getCustomHeaderView() != null) {
                    position++;
                }
                mDynamicEvaluateAdapter.notifyItemChanged(position);
            }
        });

    }


    public void replyDynamic(String dynamicId, final String content) {
        // replyid carries mReplyId and is sent as an empty string when no target is set.
        if (mReplyId == null) {
            mReplyId = "";
        }
        // Posts the reply with connect, read and write timeouts of 30 seconds each.
        OkHttpUtils.post()
                .url("https://api.server.example:443/reply_dynamic")
                .addParams("dynamicid", dynamicId)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        // The progress dialog is dismissed before the cancel check, so it also
                        // closes for canceled requests.
                        dissmissProgress();
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // Clears the reply target after a network failure, so the next send is a
                        // plain reply to the dynamic.
                        mReplyId = "";
                        OkHttpUtils.getInstance().cancelTag(this);

                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        dissmissProgress();
                        if (response != null) {
                            if ("OK".equals(response.getErrorCode())) {
                                // On success the reply target is cleared, the input emptied, the
                                // content kept for the duplicate check, and needRefresh set for
                                // the caller.
                                mReplyId = "";
                                mEvaluateInput.setText("");
                                showToastShort("回复成功！");
                                needRefresh = true;
                                mLastReplyContent = content;
                                InputMethodUtils.closeKeybord(mEvaluateInput, DynamicDetailActivity.this);
                                // The full refresh that follows starts again from index 1 with 15
                                // items, or refetches the reject info when type is 1.
                                if (mDatas != null)
                                    mStartIndex = mDatas.size() + 1;
                                if (type == 1) {
                                    getRejectInfo(case_id);
                                } else {
                                    getDynamicInfoWithReply(mDynamicId, 1, FIRST_REQUST_ITEM_COUNT, true);
                                }

                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    //回复
    private View.OnClickListener onReplyClickedListener = new View.OnClickListener() {
        // Opens PostDynamicActivity to reply to the dynamic itself, with no reply id or nickname.
        // Type 1 passes mode 5 and other types pass mode 1. mDynamicBean must be set.
        @Override
        public void onClick(View v) {
            if (AppContext.isClickTooFast()) {
                return;
            }
            if (type == 1) {
                PostDynamicActivity.newInstance(DynamicDetailActivity.this, 5, "https://api.server.example:443/reply_dynamic", null, null, mDynamicBean.getId());
            } else {
                PostDynamicActivity.newInstance(DynamicDetailActivity.this, 1, "https://api.server.example:443/reply_dynamic", null, null, mDynamicBean.getId());

            }
        }
    };

    /**
     * Adapter for the reply rows. It reads the activity's mDatas directly, so every change to that
     * list must be followed by a notify call.
     */
    class DynamicEvaluateAdapter extends UltimateViewAdapter {
        //头像点击
        View.OnClickListener onUserAvatarClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar's tag holds the row's ReplyBean, set during binding.
                ReplyBean replyBean = (ReplyBean) v.getTag();
                Intent intent = new Intent(DynamicDetailActivity.this, HisSessionActivity.class);
                intent.putExtra("USER_BEAN", replyBean.getUserMeta());
                startActivity(intent);
            }
        };

        //删除
        View.OnClickListener onDeleteClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // Both tags are set in onBindViewHolder: the ReplyBean as the plain tag and its
                // list index under view_tag_id1.
                final ReplyBean replyBean = (ReplyBean) v.getTag();
                final int position = (Integer) v.getTag(R.id.view_tag_id1);
                new MaterialDialog.Builder(DynamicDetailActivity.this)
                        .title("提示")
                        .content("确认删除该条评论吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (replyBean.getId() != null) {
                                    // The comment type is the enum name in lower case.
                                    deleteComment(replyBean.getId(), position, EnumData.CommentType.DYNAMIC_REPLY.toString().toLowerCase());
                                } else {
                                    showToastShort("未获取到参数！");
                                }

                            }
                        })
                        .show();

            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new DynamicEvaluateViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new DynamicEvaluateViewHolder(LayoutInflater.from(DynamicDetailActivity.this).inflate(R.layout.item_dynamic_detail, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Returns null; the header is the view given to setNormalHeader and is filled by
            // setHeaderData.
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows. This covers getRejectInfo storing a null list and
            // onDestroy clearing it.
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds reply rows only. With a header, position 0 is the header and positions 1 to
            // size map to indexes 0 to size-1; without a header they map directly. Example: with a
            // header and 3 replies, position 3 binds mDatas[2] and position 4 is rejected.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
                if (customHeaderView != null)
                    position--;
                final ReplyBean replyBean = mDatas.get(position);
                DynamicEvaluateViewHolder mViewHolder = (DynamicEvaluateViewHolder) holder;
                if (TextUtil.isValidate(replyBean)) {
                    int childCount = mViewHolder.mGridlayout.getChildCount();
                    final List<MediaPack> mediaPackList = replyBean.getMedia_pack_list();
                    if (TextUtil.isValidate(mediaPackList)) {
                        mViewHolder.mGridlayout.setVisibility(View.VISIBLE);
                        int size = mediaPackList.size();
                        // Same grid rule as the header, but cells are not all hidden first. A
                        // recycled row is reset only by the INVISIBLE and GONE settings here and
                        // by the VISIBLE cells below.
                        if (size > 3) {
                            for (int i = 0; i < 6; i++) {
                                mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        } else if (size > 0) {
                            for (int i = 0; i < 3; i++) {
                                mViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                            mViewHolder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                            mViewHolder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                            mViewHolder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                        }
                        for (int i = 0; i < size; i++) {
                            if (i < childCount) {
                                ImageView childAt = (ImageView) mViewHolder.mGridlayout.getChildAt(i);
                                GlideUtils.setImageViewInListView(DynamicDetailActivity.this, mediaPackList.get(i).getThumbnail(), childAt, position);
                                childAt.setVisibility(View.VISIBLE);
                                childAt.setTag(R.id.view_tag_id1, i);
                                childAt.setTag(R.id.view_tag_id2, mediaPackList);
                                childAt.setOnClickListener(mOnImageViewClickListener);
                            }
                        }
                    } else {
                        mViewHolder.mGridlayout.setVisibility(View.GONE);
                    }

                    // The avatar's tag carries the ReplyBean so the shared listener knows whose
                    // profile to open.
                    mViewHolder.mId_user_avatar.setTag(replyBean);
                    mViewHolder.mId_user_avatar.setOnClickListener(onUserAvatarClickedListener);
                    // Same parse rule as the header: empty text gives a blank time, and other text
                    // must be a long.
                    mViewHolder.mId_submit_time.setText(TextUtils.isEmpty(replyBean.getLastUpdate()) ? "" : DateUtils.getMDHMS(Long.valueOf(replyBean.getLastUpdate())));

                    UserMeta userMeta = replyBean.getUserMeta();
                    UserMeta refUserMeta = replyBean.getRefUserMeta();
                    String content = replyBean.getContent();
                    if (TextUtil.isValidate(content)) {
                        mViewHolder.mId_content_tv.setText(content);
                    } else {
                        mViewHolder.mId_content_tv.setText("");
                    }
                    String userName = userMeta.getNickname();
                    String refUserName = "";
                    if (TextUtil.isValidate(refUserMeta)) {
                        refUserName = refUserMeta.getNickname();
                    }
                    // A reply to another user, recognised by a valid referenced nickname, uses the
                    // layout from getCommentLayoutWithIcon; any other reply uses the single-name
                    // layout.
                    if (TextUtil.isValidate(refUserName)) {
                        mViewHolder.mId_user_name_tv.setLayout(replyBean.getCommentLayoutWithIcon(DynamicDetailActivity.this));
                    } else {
                        mViewHolder.mId_user_name_tv.setLayout(replyBean.getSingleUserNameLayout(DynamicDetailActivity.this));
                    }

                    if (userMeta != null) {
                        UserHelper.setUserAvatar(DynamicDetailActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mViewHolder.mId_user_avatar);
                        // Only the reply's author sees the delete link. The stored index has
                        // already been shifted past the header.
                        if (userMeta.getId() != null && userMeta.getId().equals(mUserId)) {
                            mViewHolder.mId_tv_delete.setVisibility(View.VISIBLE);
                            mViewHolder.mId_tv_delete.setTag(replyBean);
                            mViewHolder.mId_tv_delete.setTag(R.id.view_tag_id1, position);
                            mViewHolder.mId_tv_delete.setOnClickListener(onDeleteClickedListener);
                        } else {
                            mViewHolder.mId_tv_delete.setVisibility(View.GONE);
                        }
                    }

                    if (replyBean.isPraise()) {
                        mViewHolder.praiseImg.setImageResource(R.drawable.health_zan);
                    } else {
                        mViewHolder.praiseImg.setImageResource(R.drawable.health_zan_unselect);
                    }

                    String praiseNum = replyBean.getPraiseNum();
                    if (TextUtil.isValidate(praiseNum)) {
                        mViewHolder.mId_praise_Tv.setText(praiseNum);
                    } else {
                        mViewHolder.mId_praise_Tv.setText("0");
                    }
                    mViewHolder.mId_praise_Tv.setTag(replyBean);
                    // Listeners are rebound on every bind, so a recycled row acts on its current
                    // reply.
                    mViewHolder.praiseImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praiseItemDynamic(replyBean);
                        }
                    });
                    mViewHolder.mId_praise_Tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praiseItemDynamic(replyBean);
                        }
                    });
                    // The reply link carries its ReplyBean for onReplyClicked.
                    mViewHolder.id_iv_huifu.setTag(replyBean);
                    mViewHolder.id_iv_huifu.setOnClickListener(onReplyClicked);
                }
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        /**
         * Opens PostDynamicActivity to answer one reply, passing its id and its author's nickname
         * along with the dynamic's id. The mode number follows the same type rule as
         * onReplyClickedListener.
         */
        public View.OnClickListener onReplyClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReplyBean replyBean = (ReplyBean) v.getTag();
                if (type == 1) {
                    PostDynamicActivity.newInstance(DynamicDetailActivity.this, 5, "https://api.server.example:443/reply_dynamic", replyBean.getId(), replyBean.getUserMeta().getNickname(), mDynamicBean.getId());
                } else {
                    PostDynamicActivity.newInstance(DynamicDetailActivity.this, 1, "https://api.server.example:443/reply_dynamic", replyBean.getId(), replyBean.getUserMeta().getNickname(), mDynamicBean.getId());
                }
            }
        };
    }





    /**
     * Holds the views of one reply row from item_dynamic_detail; they are looked up once when the
     * holder is created.
     */
    static class DynamicEvaluateViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private CircleImageView mId_user_avatar;
        private StaticLayoutView mId_user_name_tv;
        private TextView mId_submit_time;
        private TextView mId_content_tv;
        private TextView mId_tv_delete;
        private GridLayout mGridlayout;
        private RelativeLayout mContainer;
        private TextView id_iv_huifu;
        private ImageView praiseImg;
        private TextView mId_praise_Tv;

        public DynamicEvaluateViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_user_avatar = (CircleImageView) itemView.findViewById(R.id.id_user_avatar);
            mId_user_name_tv = (StaticLayoutView) itemView.findViewById(R.id.id_user_name_tv);
            mId_submit_time = (TextView) itemView.findViewById(R.id.id_submit_time);
            mId_content_tv = (TextView) itemView.findViewById(R.id.id_content_tv);
            mId_tv_delete = (TextView) itemView.findViewById(R.id.id_tv_delete);
            mGridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            mContainer = (RelativeLayout) itemView.findViewById(R.id.id_dynamic_detail_container);
            id_iv_huifu = (TextView) itemView.findViewById(R.id.id_iv_huifu);
            praiseImg = (ImageView) itemView.findViewById(R.id.id_iv_praise);
            mId_praise_Tv = (TextView) itemView.findViewById(R.id.id_praise_Tv);
        }
    }

    /**
     * Plain holder for the header views from item_dynamic. It is not a RecyclerView.ViewHolder,
     * since the header view is given to the list directly.
     */
    class HeaderViewHolder {
        private CircleImageView mId_user_avatar;
        private StaticLayoutView mId_title;
        private TextView mId_submit_time;
        private TextView mId_content_tv;
        private TextView mId_tv_public;
        private GridLayout mGridlayout;
        private TextView mId_praise_Tv;
        private TextView mDeleteTv;
        private RelativeLayout id_rl_container;
        private ImageView praiseImg;

        public HeaderViewHolder(View itemView) {
            mId_user_avatar = (CircleImageView) itemView.findViewById(R.id.id_user_avatar);
            mId_title = (StaticLayoutView) itemView.findViewById(R.id.id_user_name_tv);
            mId_submit_time = (TextView) itemView.findViewById(R.id.id_submit_time);
            mId_content_tv = (TextView) itemView.findViewById(R.id.id_content_tv);
            mId_tv_public = (TextView) itemView.findViewById(R.id.id_tv_public);
            mGridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            mId_praise_Tv = (TextView) itemView.findViewById(R.id.id_praise_Tv);
            mDeleteTv = (TextView) itemView.findViewById(R.id.id_tv_delete);
            id_rl_container = (RelativeLayout) itemView.findViewById(R.id.id_rl_container);
            praiseImg = (ImageView) itemView.findViewById(R.id.id_iv_praise);
        }
    }

    /**
     * Shared by the header's and the rows' image cells. It reads the tapped index and the media
     * list from the cell's tags, collects each item's original image, and opens ViewPagerActivity
     * at that index. The cast expects the tagged list to be an ArrayList.
     */
    public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DynamicDetailActivity.this, ViewPagerActivity.class);
            intent.putExtra("START_INDEX", ((Integer) v.getTag(R.id.view_tag_id1)).intValue());
            List<MediaPack> mMediaPackList = (ArrayList<MediaPack>) v.getTag(R.id.view_tag_id2);
            ArrayList<String> imageList = new ArrayList<>();
            for (MediaPack mediaPack : mMediaPackList) {
                imageList.add(mediaPack.getOrigin());
            }
            intent.putStringArrayListExtra("IMG_LIST", imageList);
            startActivity(intent);
        }
    };

    /**
     * Share image, built from the logo in loadData.
     */
    private UMImage mUMImage;
    private String mUrl;
    private Button mStartTraining;
    /**
     * Share platforms, in display order.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WXWORK,
                    SHARE_MEDIA.ALIPAY,
                    SHARE_MEDIA.DINGTALK
            };
    /**
     * Share callbacks. Each outcome is toasted with the platform name, and a successful share also
     * adds health points through AddHealthyPoint.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(DynamicDetailActivity.this, share_media + " 分享成功", Toast.LENGTH_SHORT).show();
            Log.v("TAG", "分享成功");
            //增加健康积分
            new AddHealthyPoint().addPoint(DynamicDetailActivity.this);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(DynamicDetailActivity.this, share_media + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(DynamicDetailActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        }
    };
    private String mShareTitle;
    private String mShareText;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity. The list and adapter are then
        // cleared, so callbacks that check them for null skip their UI work.
        OkHttpUtils.getInstance().cancelTag(this);
        mDatas = null;
        mDynamicEvaluateAdapter = null;

    }

    private String mReplyId;

    /**
     * EventBus handler run on the main thread. Any non-null PostReplySuccess reloads the first
     * page, here with 10 items instead of 15.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplySuccess(PostReplySuccess success) {
        if (success != null) {
            getDynamicInfoWithReply(mDynamicId, 1, 10, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK before the request code is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 333 with result 444 reloads the first 10 replies.
        if (requestCode == 333 && resultCode == 444) {
            getDynamicInfoWithReply(mDynamicId, 1, 10, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first posts EventNeedRefreshDynamicBean for any subscriber, then closes
                // through finish(). It is handled here and not passed to the superclass.
                EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //购买评论
    public void purchaseComment(final ReplyBean replyBean, String clickCommentId, String commentType, String clickHpStr, String type, final TextView contentTv) {
        // Unlocks a comment with health points. When offline, it shows the network error at once
        // and sends nothing.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        // Sends the comment id, its type and the point amount as given, without checking them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("comment_id", clickCommentId);
        params.put("comment_type", commentType);
        params.put("healthy_point", clickHpStr);
        OkHttpUtils.post()
                .url("https://api.server.example:443/purchase_comment")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> person) {
                        if (person != null) {
                            if (person.getErrorCode().equals("OK")) {
                                // On an OK code it saves the value returned as my_healthy_point,
                                // hides contentTv and marks the reply as consumed. Other codes
                                // only show the server message.
                                LumbarUserManager.saveHp(person.getResult().getMy_healthy_point());
                                //消除显示金币的view
                                contentTv.setVisibility(View.GONE);
                                //修改has_consumed的属性
                                replyBean.setHas_consumed(true);
                            } else {
                                showError(person.getErrorCode(), person.getMessage());
                            }

                        }
                    }
                });
    }
}
