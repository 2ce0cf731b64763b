package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.socialize.media.UMImage;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSectionContent;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class EvaluateDetailActivity extends BaseActivity {

    /**
     * Static, so the value outlives any single instance and is seen by every instance.
     */
    public static int type =-1;

    private String mCaseId;

    String mCurrentBookContent;

    private String mCurrentBookId;

    private String mCurrentPageIndex;

    private List<CommentBean> mDatas;
    private EvaluateAdapter mEvaluateAdapter;
    private UltimateRecyclerView mEvaluateRecyclerView;
    private LinearLayout mHeaderView;
    private MedicalCaseBean mMedicalCaseBean;
    private MedicalCaseBean mMedicalCaseBeanDetail;

    private PopupWindow mPopupWindow;

    private String mPostId;
    private PostInfoBean mPostInfoBean;
    private PostInfoBean mPostInfoDetail;
    private RecyclerView.OnScrollListener mScrollListener;
    private UMImage mUMImage;
    private ScrollWebView mWebView;
    private int mWebViewMeasuredHeight;
    private ResultForGetSectionContent resultForGetSectionContent;

    private boolean shouldRefreshUrl;

    /**
     * Each expression is sent both as a quoted label and as its evaluated value.
     */
    private String[] getHeightJs = new String[] {
            "document.body.clientHeight", "document.body.offsetHeight",
            "document.body.scrollHeight", "document.body.scrollTop",
            "window.screen.availHeight" };

    /**
     * Reloads data when the local broadcast registered in registerBroadcast arrives.
     * LocalBroadcastManager delivers only broadcasts from this process.
     */
    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("hd", "---");
            loadData();
        }
    };


    // 获取某个章节的内容
    public void getSectionContent(String bookId,String pageIndex , final boolean isShowProgress ) {
        OkHttpUtils.get().url("https://app.readerservice.example:443/get_section_content")
                .addParams("book_id", bookId)
                .addParams("page_index",pageIndex)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetSectionContent>>() {


                    @Override
                    public void onSuccess(RootResultBean<ResultForGetSectionContent> resultForGetSectionContentRootResultBean) {

                        // A null body or null error code is dropped without any message.
                        if (resultForGetSectionContentRootResultBean != null &&  resultForGetSectionContentRootResultBean.getErrorCode() != null) {
                            if (resultForGetSectionContentRootResultBean
                                    .getErrorCode().equals("OK")) {
                                resultForGetSectionContent = resultForGetSectionContentRootResultBean.getResult();
                                // A missing result or missing content leaves the page already
                                // shown in place. Nothing is reported.
                                if(resultForGetSectionContent == null ||  resultForGetSectionContent.getContent() == null){
                                    return ;
                                }

                                mCurrentBookContent = resultForGetSectionContentRootResultBean.getResult().getContent();

                                int screenWidth = ScreenUtils.getScreenWidth(EvaluateDetailActivity.this);

                                // Each "<img" gets an inline style that caps its width at the
                                // screen width minus 200 px. For example, 1080 becomes
                                // max-width:880px, and height:auto keeps the aspect ratio. Only
                                // lowercase "<img" is matched.
                                mCurrentBookContent = mCurrentBookContent.replaceAll("<img","<img style='max-width:"+(screenWidth-200)+"px;height:auto;'");

                                // Any occurrence of "video" in the HTML, including plain text,
                                // selects a hardware layer. All other content is drawn with a
                                // software layer.
                                if(mCurrentBookContent.contains("video")){
                                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                }else {
                                    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                }



                                mWebView.loadDataWithBaseURL(null, mCurrentBookContent, "text/html", "utf-8", null);

                            } else {
                                // Errors are not shown while the activity is finishing.
                                if(!isFinishing()){
                                    showError(resultForGetSectionContentRootResultBean.getErrorCode(),
                                            resultForGetSectionContentRootResultBean.getMessage());
                                }
                            }
                        }

                    }
                });
    }

    private void deleteErWeiMa(){

        if(mWebView!=null){
            // The null check keeps the script from failing on pages without the share-recommend
            // element.
            mWebView.loadUrl("javascript:if(document.getElementById('share-recommend')!=null)document.getElementById('share-recommend').remove()");
        }

    }

    /**
     * 将 OkHttp 保存的 cookie 写入 WebView 的 CookieManager
     * @param url
     */
    private void setCookiePersistent( String url) {
        Log.v("TAG", "setCookiePersistent:");
        // Each cookie is written out in full by its toString form, and the cookies are joined with
        // ";" into one string set for the url.
        List<Cookie> cookies = OkHttpUtils.getInstance().getCookieStore().getCookies();

        StringBuilder stringBuilder = new StringBuilder();
        for(Cookie cookie : cookies){
            // 只记录 cookie 名称，不把会话值写入日志
            Log.v("TAG", "cookie:" + cookie.name());
            stringBuilder.append(cookie.toString());
            stringBuilder.append(";");
        }

        String cookieStr = stringBuilder.toString();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(mWebView, true);
        }
        cookieManager.setCookie(url,cookieStr);
    }


    private void syncCookie(Context context, String url) {
        try {
            Log.d("url",url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every WebView cookie is removed here, including any written by setCookiePersistent.
            // The oldCookie read below is logged only to show what remains.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("oldCookie",oldCookie);
            }

            /**
             * INPUT YOUR JSESSIONID
             */
            String newCookie = String.format("JSESSIONID=%s",
                    "INPUT YOUR JSESSIONID STRING");

            /**
             * INPUT YOUR DOMAIN
             */
            newCookie += String.format(";domain=%s",
                    "INPUT YOUR DOMAIN STRING");
            newCookie += String.format(";path=%s",
                    "INPUT YOUR PATH STRING");
            cookieManager.setCookie(url, newCookie);
            // Flushes the new cookie through CookieSyncManager, which was created above.
            CookieSyncManager.getInstance().sync();

            String newCookie1 = cookieManager.getCookie(url);
            if (newCookie1 != null) {
                Log.d(".newCookie",newCookie1);
            }
        } catch (Exception e) {
            Log.e("failed", e.toString());
        }
    }

    private void onWebviewGalleryClosed() {
        // Posting defers the layout change to the UI thread after pending work has run. Views go
        // back to match_parent, and list scrolling and refresh are turned on again.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(layoutParams);
                mHeaderView.setLayoutParams(rlLayoutParams);
                mEvaluateRecyclerView.setEnabled(true);
                mEvaluateRecyclerView.enableDefaultSwipeRefresh(true);
                mEvaluateRecyclerView.setVerticalScrollBarEnabled(true);
                setBottomReply();
                // Returning false hands every touch back to the WebView's own handling.
                mWebView.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        }
                );

            }
        });

    }

    private void onNoDataFinish() {
        showToastShort("未获取到数据");
        // A toast shown just before finish() still stays visible after the screen closes.
        finish();
    }

    /**
     * 通过包名来判断是否安装了app
     *
     * @param packageName 包名
     * @return 是否安装
     */

    public boolean checkPackage(String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }


    // 删除文章
    public void deletePost(String postId) {

        // When offline this returns without any message to the user.
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/delete_post")
                .addParams("post_id", postId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled calls are ignored. onDestroy cancels every request tagged with
                        // this activity, so no toast appears after leaving.
                        if (call.isCanceled()) {
                            return;
                        }
                        if(!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {

                        if (response != null) {
                            if (response.getErrorCode().equals(
                                    "OK")) {

                                showToastShort("删除文章成功！");
                                // Listeners of UpdateDataEvent are notified before this screen
                                // closes.
                                EventBus.getDefault().post(new UpdateDataEvent());

                                EvaluateDetailActivity.this.finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void deleteComment(String commentId, final int position, String type) {

        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/delete_comment")
                .addParams("comment_id", commentId)
                .addParams("type",
                        type).tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if(!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(final RootResultBeanForPost response) {

                        if (response == null) {
                            return;
                        }

                        // mDatas and the adapter are only changed on the UI thread.
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.getErrorCode().equals(
                                        "OK")) {
                                    // 刷新数据
                                    showToastShort("删除评论成功！");
                                    // position is a primitive int, so remove(int) deletes by
                                    // index. It must still match mDatas when the response arrives,
                                    // because the list is not searched again.
                                    mDatas.remove(position);
                                    mEvaluateAdapter.notifyDataSetChanged();
                                } else {
                                    showError(response.getErrorCode(), response.getResult());
                                }
                            }
                        });


                    }
                });
    }


    public void readMessage(String msgId, String msgType) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/read_message")
                .addParams("msg_id",
                        msgId)
                .addParams("msg_type", msgType).tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    // Errors for read_message are never shown to the user.
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(final RootResultBeanForPost response) {

                        if (response == null) {
                            return;
                        }

                        if (!response.getErrorCode().equals(
                                "OK")) {
                            showError(response.getErrorCode(), response.getResult());
                        }

                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Set on every resume that has a WebView.
            shouldRefreshUrl = true;
            try {
                // Called reflectively. A missing method or a failed call is only printed, and the
                // resume goes on.
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        dissmissProgress();
        // For example:
        // javascript:mobile.onGetWebContentHeight("document.body.clientHeight",document.body.clientHeight).
        // The scripts run asynchronously, so the values logged below are read before any of them
        // has returned.
        for (int i = 0; i < getHeightJs.length; i++) {
            final String jsCall = "javascript:mobile.onGetWebContentHeight(\""
                    + getHeightJs[i] + "\"," + getHeightJs[i] + ")";
            mWebView.loadUrl(jsCall);
        }

        MyLogUtils.v("mWebViewMeasuredHeight"+mWebViewMeasuredHeight);
        MyLogUtils.v("mWebView.getScaleY()"+mWebView.getScaleY());
        MyLogUtils.v("mWebView.getScrollY()"+mWebView.getScrollY());
        MyLogUtils.v("mWebView.getHeight()"+mWebView.getHeight());
        MyLogUtils.v("mWebView.getContentHeight()"+mWebView.getContentHeight());
        MyLogUtils.v("mWebView.getMeasuredHeight()"+mWebView.getMeasuredHeight());
        MyLogUtils.v("mWebView.getY()"+mWebView.getY());
        MyLogUtils.v("mWebView.getPivotY()"+mWebView.getPivotY());
        MyLogUtils.v("mWebView.getTranslationY()"+mWebView.getTranslationY());
        MyLogUtils.v("mHeaderView.getScrollY()"+mHeaderView.getScrollY());
        MyLogUtils.v("mHeaderView.getTop()"+mHeaderView.getTop());
        MyLogUtils.v("mHeaderView.getBottom()()"+mHeaderView.getBottom());
        MyLogUtils.v("mEvaluateRecyclerView.getScrollY()"+mEvaluateRecyclerView.getScrollY());
        MyLogUtils.v("mEvaluateRecyclerView.getCurrentScrollY()"+mEvaluateRecyclerView.getCurrentScrollY());
        MyLogUtils.v("mEvaluateRecyclerView.getY()"+mEvaluateRecyclerView.getY());
        MyLogUtils.v("mEvaluateRecyclerView.getPivotY()"+mEvaluateRecyclerView.getPivotY());
        MyLogUtils.v("mEvaluateRecyclerView.getTranslationY()"+mEvaluateRecyclerView.getTranslationY());
        MyLogUtils.v("mHeaderView.getBottom()"+mHeaderView.getBottom());
        MyLogUtils.v("mWebView.getBottom()"+mWebView.getBottom());

        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        // Progress is always sent as "0", with whatever book and page are current at pause time.
        saveUserReadProgress(mCurrentBookId,mCurrentPageIndex,"0");
    }

    @Override
    public void onBackPressed() {
        if(type == 10){
            // setResult must come before super.onBackPressed(), which finishes the activity and
            // delivers the result. The check reads the static type, which all instances share.
            setResult(101);
        }
        super.onBackPressed();

        // The popup is dismissed after the back press is handled, and the reference is dropped.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for touches no child view consumed. The popup is dismissed and its reference
        // cleared.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unlike back or touch, stopping keeps the reference, so the same popup object remains.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public void getNextLevelBook(String bookId) {
        OkHttpUtils.get().url("https://app.readerservice.example:443/get_next_level_book")
                .addParams("book_id", bookId)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<BookInfo>>() {



                    @Override
                    public void onSuccess(RootResultBean<BookInfo> bookInfoRootResultBean) {

                        if (bookInfoRootResultBean != null && bookInfoRootResultBean.getErrorCode() != null) {
                            if (bookInfoRootResultBean.getErrorCode()
                                    .equals("OK")) {

                                // A null result shows no dialog. The positive button only closes
                                // it.
                                if (bookInfoRootResultBean.getResult() != null) {
                                    new MaterialDialog.Builder(EvaluateDetailActivity.this)
                                            .title("本课程已阅读完毕")
                                            .content("是否继续阅读下一级："
                                                    + bookInfoRootResultBean
                                                    .getResult()
                                                    .getName())
                                            .positiveText("继续阅读")
                                            .negativeText("取消")
                                            .onPositive(
                                                    new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                }

                            } else {
                                showError(bookInfoRootResultBean.getErrorCode(), bookInfoRootResultBean.getMessage());
                            }
                        }
                    }
                });
    }

    public void saveUserReadProgress(String bookId, String pageIndex, String progress) {
        OkHttpUtils.get().url("https://app.readerservice.example:443/save_user_read_progress")
                .addParams("book_id", bookId)
                .addParams("page_index", pageIndex)
                .addParams("progress", progress)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBeanForPost>() {
                    @Override
                    public void onSuccess(RootResultBeanForPost rootResultBean) {

                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                            rootResultBean.getErrorCode()
                                    .equals("OK");
                        }

                    }
                });
    }

    // 清除缓存
    public void clerWebviewCache(){
        if(mWebView != null){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
        }
    }

    private void registerBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.moshangjian.success");
        localBroadcastManager.registerReceiver(healthReceiver, intentFilter);
    }

    private void unRegisterBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        localBroadcastManager.unregisterReceiver(healthReceiver);
    }


    @Override
    protected void onDestroy() {
        clerWebviewCache();
        // 内存管理代码
        mEvaluateAdapter=null;
        mDatas=null;

        mUMImage=null;

        mMedicalCaseBeanDetail=null;
        mPostInfoDetail=null;

        // Pending requests are cancelled before the WebView is destroyed, so late callbacks are
        // dropped and do not reach it.
        OkHttpUtils.getInstance().cancelTag(
                this);
        if(mWebView!=null){
            // An empty page replaces the current content before the WebView is detached from its
            // parent and destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // Balances registerBroadcast, so the receiver cannot call loadData after destruction.
        unRegisterBroadcast();

        // Both references are checked because the listener may never have been set.
        if(mEvaluateRecyclerView!=null&&mScrollListener!=null) {
            mEvaluateRecyclerView.removeOnScrollListener(mScrollListener);
        }
        super.onDestroy();

        MyLogUtils.v("EvaluateDetail  onDestroy");
    }

    /**
     * 点赞或取消点赞一条评论
     * @param v
     */
    public void praiseItemDynamic(TextView v) {
        // The tag on the tapped view must be the CommentBean for its row. Without one the tap is
        // ignored and no request is sent.
        final CommentBean dynamicBean = (CommentBean) v.getTag();
        if (dynamicBean == null) {
            return;
        }
        String commentId = dynamicBean.getCommentId();
        String replyType = null;
        // The post check runs second, so "post_reply" wins when both case and post fields are set.
        // If neither is set, replyType stays null and is sent as null.
        if(mCaseId!=null||mMedicalCaseBean!=null){
            replyType = "case_v2_reply";
        }


        if(mPostId!=null||mPostInfoBean!=null){
            replyType = "post_reply";
        }


        // This is the state being requested, the opposite of the current one, not the current
        // state.
        final boolean isPraised = !dynamicBean.isPraised();  // 是否点赞 与之前要相反
        // The count is read before the request and parsed as an int, so a non-numeric value throws
        // here. The callback adjusts this snapshot: "12" becomes "13" on praise and "11" on
        // unpraise.
        final int praiseNum = Integer.parseInt(dynamicBean.getPraiseNum());


        DataController.postPraiseReply(EvaluateDetailActivity.this, replyType, commentId, isPraised, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                dynamicBean.setPraised(isPraised);
                if(isPraised) {
                    dynamicBean.setPraiseNum(String.valueOf(praiseNum + 1));
                }else{
                    dynamicBean.setPraiseNum(String.valueOf(praiseNum - 1));
                }
                int index = mDatas.indexOf(dynamicBean);
                // 如果有头部 的索引得往后 推一位
                index = mEvaluateAdapter.hasHeaderView() ? index + 1 : index;
                mEvaluateAdapter.notifyItemChanged(index);
            }

            @Override
            public void onError(String message) {
                showToastShort(message);
            }
        });

    }

}
