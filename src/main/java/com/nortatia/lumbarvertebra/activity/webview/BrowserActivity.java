/*
 * Shows one section of a book as HTML inside an X5 web view and moves the reader between sections
 * while saving how far they scrolled. findView looks up the container and buttons and then calls
 * init, which builds the web view, configures it, registers the JavaScript bridge and requests the
 * first section. getSectionContent fetches the HTML, widens its images and loads it.
 * onPageFinished injects image click hooks and restores the scroll position passed in the intent.
 * saveReadProgress turns the scroll position into a percentage and posts it, and only after the
 * server answers OK does it open the course page or the next section. mCurrentBookId,
 * mCurrentPageIndex and resultForGetSectionContent are shared by the fetch, the save and the
 * button handlers.
 */
package com.nortatia.lumbarvertebra.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PurchaseCoursesActivity;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.ImageBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.RefreshCoursesEvent;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNextLevelBook;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSectionContent;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BrowserActivity extends BaseActivity {

    /**
     * Message code that mTestHandler acts on; any other code is passed straight to the superclass.
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private static final String mHomeUrl = "http://app.html5.qq.com/navi/index";
    private static final String TAG = "SdkDemo";
    private final int disable = 120;
    private final int enable = 255;
    /**
     * Pending file-chooser callback; onActivityResult answers it with the chosen Uri or null and
     * then clears it, so it is answered at most once.
     */
    private ValueCallback<Uri> uploadFile;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * add a set of the buttons
     */
    private ImageView mId_iv_last;
    private ImageView mId_iv_pre;
    private ImageView mId_iv_next;
    /**
     * Gate for mTestHandler: while false, MSG_OPEN_TEST_URL does nothing.
     */
    private boolean mNeedTestPage = false;

    private final int mUrlStartNum = 0;
    /**
     * Number of the next local test page; it starts at 0 and goes up by one after each load, so
     * 0.html is loaded and then 1.html.
     */
    private int mCurrentUrl = mUrlStartNum;
    /**
     * Counts onPageStarted calls since the last reset in onFinish, which uses a count above one to
     * reload the section instead of closing.
     */
    int pageStartCount = 0;
    private URL mIntentUrl;
    boolean m_selected[] = {true, true, true, true, false, false, true};
    private String mCurrentBookId;
    /**
     * Kept as a string because it is sent unchanged as a request parameter; getSectionContent
     * recomputes it from the neighbouring page indexes.
     */
    private String mCurrentPageIndex;
    private int screenWidth;
    private ResultForGetSectionContent resultForGetSectionContent;
    String mCurrentBookContent;
    /**
     * Scroll percentage taken from the intent; it is applied once after a page finishes loading
     * and then set to null, so later loads do not jump.
     */
    private String pageProgress;
    /**
     * Passed on to the main courses screen after a successful save.
     */
    private boolean isHasBought;
    /**
     * Loads a numbered HTML file from local storage when MSG_OPEN_TEST_URL arrives and
     * mNeedTestPage is true; onDestroy removes its pending messages.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_OPEN_TEST_URL) {
                if (!mNeedTestPage) {
                    return;
                }

                String testUrl = "file:///sdcard/outputHtml/html/" + Integer.toString(mCurrentUrl) + ".html";
                if (mWebView != null) {
                    mWebView.loadUrl(testUrl);
                }

                mCurrentUrl++;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Page expressions evaluated in onPause; each one is sent both as quoted text and as its
     * evaluated value.
     */
    private String[] getHeightJs = {
            "document.body.clientHeight",
            "document.body.offsetHeight",
            "document.body.scrollHeight",
            "document.body.scrollTop",
            "window.screen.availHeight"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        if (intent != null) {
            try {

                // intent.getData() can be null, and the resulting exception is swallowed by the
                // second catch, which leaves mIntentUrl null.
                mIntentUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
            isHasBought = intent.getBooleanExtra("isHasBought", false);
        }

        try {
            // Build.VERSION.SDK is a string, so it is parsed first; any parse failure is ignored
            // and hardware acceleration is simply not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        // Views in this layout are looked up later in findView, not here.
        setContentView(R.layout.activity_main);
    }

    private void init() {
        // These extras become the parameters of the first section request and of every later
        // progress save.
        mCurrentBookId = getIntent().getStringExtra("book_id");
        mCurrentPageIndex = getIntent().getStringExtra("page_index");
        pageProgress = getIntent().getStringExtra("page_progress");

        // The web view is created in code and fills the container found in findView, so
        // mViewParent must already be set.
        mWebView = new X5WebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Also counts loads started by loadDataWithBaseURL, not only link navigations.
                pageStartCount++;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                MyLogUtils.v("onPageFinished(WebView view, String url)");
                MyLogUtils.v("pageProgress" + pageProgress);

                // The DOM is replaced on every load, so the image hooks have to be injected again
                // after each page finishes.
                addImageClickListner();
                if (!TextUtils.isEmpty(pageProgress)) {
                    try {
                        // The one second delay lets the content height settle; a progress of "40"
                        // with a content height of 2000 scrolls to y = 800.
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                float progress = Float.valueOf(pageProgress);
                                MyLogUtils.v("progress" + progress);
                                MyLogUtils.v("mWebView.getContentHeight()" + mWebView.getContentHeight());
                                MyLogUtils.v("(int) (progress*mWebView.getContentHeight()/100)" + (int) (progress * mWebView.getContentHeight() / 100));
                                mWebView.getView().scrollTo(0, (int) (progress * mWebView.getContentHeight() / 100));
                                pageProgress = null;
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Plain http and https links are handed to another app through ACTION_VIEW and
                // true stops the web view from loading them; any other scheme, or a null URL,
                // returns false and stays in the web view.
                String scheme = s == null ? null : Uri.parse(s).getScheme();
                if (scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    try {
                        // If no app can take the link, the exception is printed and the link is
                        // still treated as handled.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public void onHideCustomView() {
                //TODO 全屏播放点击退出后回调这里，可参考android webview的设置处理

            }

            @Override
            public void onShowCustomView(View arg0, IX5WebChromeClient.CustomViewCallback arg1) {
                //TODO 需要提供一个View供web内容全屏播放

            }

        });

        // JavaScript must stay enabled, because both the injected image script and the
        // imagelistner bridge depend on it.
        com.tencent.smtt.sdk.WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportMultipleWindows(false);

        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDefaultFontSize(20);
        // Cache, database and geolocation data go into private directories of this app.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());

        // createInstance has to run before getInstance, or there is no instance to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // The name must match window.imagelistner in the script injected by addImageClickListner.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "imagelistner");

        this.mWebView.requestFocus();

        // The first load passes false, unlike the fetch that follows a save from the next button.
        getSectionContent(mCurrentBookId, mCurrentPageIndex, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each height expression inside the page as a javascript: URL before the progress is
        // saved.
        for (int i = 0; i < getHeightJs.length; i++) {
            String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs[i] + "\"," + getHeightJs[i] + ")";
            mWebView.loadUrl(js);
        }
        // Saves with no navigation afterwards, then posts RefreshCoursesEvent so any subscriber
        // can reload its course data.
        saveReadProgress(false, false);
        EventBus.getDefault().post(new RefreshCoursesEvent());
    }

    private void saveReadProgress(boolean isToMainCourse, boolean isToNextArticle) {
        // Fraction of the content scrolled, and 0 when the height is not yet known; a scroll of
        // 400 on height 2000 gives 0.2, sent as "20.0", while 1200 gives 0.6, which is above 0.55
        // and so is sent as "100.0".
        float progress = mWebView.getContentHeight() <= 0 ? 0 : mWebView.getWebScrollY() * 1.0f / mWebView.getContentHeight();
        if (progress > 0.55) {
            progress = 1;
        }
        progress = progress * 100;
        saveUserReadProgress(mCurrentBookId, mCurrentPageIndex, String.valueOf(progress), isToMainCourse, isToNextArticle);
    }

    /**
     * @param bookId            书籍ID
     * @param pageIndex         页码
     * @param progress          阅读进度
     * @param isToMainCourse    是否跳转到主课程页面
     * @param isToNextArticle   是否跳转到下一篇文章
     */
    public void saveUserReadProgress(String bookId, String pageIndex, String progress, final boolean isToMainCourse, final boolean isToNextArticle) {
        // On error only the progress dialog is closed. On an OK reply the course-page jump and the
        // next-section fetch run as the flags request, and any other error code is shown to the
        // user.
        OkHttpUtils.post()//
                .url("https://api.reading-app.example:443/save_user_read_progress")//
                .addParams("book_id", bookId)
                .addParams("page_index", pageIndex)
                .addParams("progress", progress)
                .tag(this)//
                .build()//
                .execute(new XHttpCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        dissmissProgress();
                    }

                    @Override
                    public void onSuccess(RootResultBeanForPost response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (isToMainCourse) {
                                    // Dismissing the dialog and starting the next activity are
                                    // posted to the UI thread.
                                    AppContext.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dissmissProgress();
                                            IntentUtil.toMainCoursesActivity(BrowserActivity.this, mCurrentBookId, isHasBought);
                                        }
                                    });

                                }
                                if (isToNextArticle) {
                                    // Depends on resultForGetSectionContent being set; the next
                                    // button passes true only when it holds a non-empty next
                                    // index.
                                    getSectionContent(mCurrentBookId, resultForGetSectionContent.getNext_page_index(), true);
                                }
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }


    public void getSectionContent(String bookId, String pageIndex, final boolean isNextArticle) {
        OkHttpUtils//
                .get()//
                .url("https://api.reading-app.example:443/get_section_content")//
                .addParams("book_id", bookId)
                .addParams("page_index", pageIndex)
                .tag(this)//
                .build()//
                .execute(new XHttpCallback<RootResultBean<ResultForGetSectionContent>>() {
                    @Override
                    public void onSuccess(RootResultBean<ResultForGetSectionContent> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if ("OK".equals(response.getErrorCode())) {
                                // The stored result later decides what the previous and next
                                // buttons do.
                                BrowserActivity.this.resultForGetSectionContent = response.getResult();
                                if (BrowserActivity.this.resultForGetSectionContent != null) {

                                    if (null != BrowserActivity.this.resultForGetSectionContent.getTitle()) {
                                        BrowserActivity.this.setTitle(BrowserActivity.this.resultForGetSectionContent.getTitle());
                                    }

                                    if (null != BrowserActivity.this.resultForGetSectionContent.getContent()) {

                                        mCurrentBookContent = response.getResult().getContent();

                                        // The screen width is read once and then reused for every
                                        // later section.
                                        if (screenWidth <= 0) {
                                            screenWidth = ScreenUtils.getScreenWidth(BrowserActivity.this);
                                        }

                                        // The current index is derived from its neighbours, and
                                        // prev + 1 overrides next − 1 when both are present; prev
                                        // "4" and next "6" give "5", and a first page with only
                                        // next "2" gives "1".
                                        if (!TextUtils.isEmpty(BrowserActivity.this.resultForGetSectionContent.getNext_page_index())) {
                                            int currentPageIndex = Integer.valueOf(BrowserActivity.this.resultForGetSectionContent.getNext_page_index()) - 1;
                                            mCurrentPageIndex = String.valueOf(currentPageIndex);
                                        }
                                        if (!TextUtils.isEmpty(BrowserActivity.this.resultForGetSectionContent.getPrev_page_index())) {
                                            int currentPageIndex = Integer.valueOf(BrowserActivity.this.resultForGetSectionContent.getPrev_page_index()) + 1;
                                            mCurrentPageIndex = String.valueOf(currentPageIndex);
                                        }

                                        // Every image gets a fixed inline width 200 px below the
                                        // screen width, so a 1080 px screen gives 880 px images
                                        // with their height scaled to match.
                                        mCurrentBookContent = mCurrentBookContent.replaceAll("<img",
                                                "<img style='width:" + (screenWidth - 200) + "px;height:auto;'");

                                        // A null base URL makes the page load as data with no
                                        // origin; loading it fires onPageFinished, which restores
                                        // the scroll and adds the image hooks.
                                        mWebView.loadDataWithBaseURL(null,
                                                mCurrentBookContent, "text/html", "utf-8", null);
                                    }
                                }
                            } else {
                                // No error is shown once the activity is closing.
                                if (!isFinishing())
                                    showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks through the web view history first and closes the activity only when there is
        // no history; in both cases the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Called by the next button when the current section has no next index; if the server returns
     * a next-level book, a dialog offers to open it in PurchaseCoursesActivity.
     */
    public void getNextLevelBook(final String bookId) {
        OkHttpUtils//
                .get()//
                .url("https://api.reading-app.example:443/get_next_level_book")//
                .addParams("book_id", bookId)
                .tag(this)//
                .build()//
                .execute(new XHttpCallback<RootResultBean<ResultForGetNextLevelBook>>() {
                    @Override
                    public void onSuccess(RootResultBean<ResultForGetNextLevelBook> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                final ResultForGetNextLevelBook result = response.getResult();

                                if (result != null && result.book_info != null) {
                                    new MaterialDialog.Builder(BrowserActivity.this)
                                            .title("本课程已阅读完毕")
                                            .content("是否继续阅读下一级：" + result.book_info.getName())
                                            .positiveText("继续阅读")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    PurchaseCoursesActivity.newInstance(BrowserActivity.this, result.book_info, true);

                                                }
                                            }).show();
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only request code 0 with RESULT_OK delivers the chosen Uri, and a cancel delivers null;
        // in both cases uploadFile is cleared, while any other result code leaves it pending.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && uploadFile != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        // init runs only after the container has been found, because it adds the web view to that
        // container.
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        mId_iv_last = (ImageView) findViewById(R.id.id_iv_last);
        mId_iv_pre = (ImageView) findViewById(R.id.id_iv_pre);
        mId_iv_next = (ImageView) findViewById(R.id.id_iv_next);
        init();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        // Any navigation waits for the server to accept the saved progress; the dialog shown here
        // is closed in the save callbacks.
        mId_iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("正在请求数据...");
                saveReadProgress(true, false);
            }
        });

        // With a next index, the progress is saved first and the next section is loaded in the
        // save callback; without one, the next-level book is offered instead.
        mId_iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultForGetSectionContent != null && !TextUtils.isEmpty(resultForGetSectionContent.getNext_page_index())) {
                    saveReadProgress(false, true);
                } else {
                    getNextLevelBook(mCurrentBookId);
                }
            }
        });

        // Loads the previous section straight away, without saving progress.
        mId_iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (resultForGetSectionContent != null && !TextUtils.isEmpty(resultForGetSectionContent.getPrev_page_index())) {
                    getSectionContent(mCurrentBookId, resultForGetSectionContent.getPrev_page_index(), false);
                } else {
                    ToastUtils.longToast("已经是第一页了！");
                }
            }
        });
    }

    @Override
    public void onFinish(View view) {
        // With more than one page start counted, the stored section HTML is loaded again and the
        // counter reset; otherwise the activity closes.
        if (pageStartCount > 1) {
            pageStartCount = 0;
            mWebView.loadDataWithBaseURL(null,
                    mCurrentBookContent, "text/html", "utf-8", null);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Ignored until init has built the web view, and also when either extra is missing or
        // empty.
        if (intent != null && null != mWebView) {
            String bookId = intent.getStringExtra("book_id");
            String pageIndex = intent.getStringExtra("page_index");
            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(pageIndex)) {
                mCurrentBookId = bookId;
                mCurrentPageIndex = pageIndex;
                getSectionContent(bookId, pageIndex, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are cleared and the web view destroyed before the superclass
        // tears down the activity.
        if (mTestHandler != null)
            mTestHandler.removeCallbacksAndMessages(null);
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Runs in whatever page is currently loaded, so it has to be called after that page has
     * finished loading.
     */
    private void addImageClickListner() {

        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "    objs[i].onclick=function()  "
                + "    {  "
                + "        window.imagelistner.openImage(this.src);  "
                + "    }  "
                + "}" + "})()");
    }

    // 图片点击的回调接口
    class MyJavaScriptInterface {

        /**
         * The methods below are reached from page JavaScript through the name imagelistner.
         */
        public MyJavaScriptInterface() {

        }

        /**
         * Opens the viewer with a list holding only the tapped image's src.
         */
        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent(BrowserActivity.this, ViewPagerActivity.class);
            ArrayList<String> imgList = new ArrayList<String>();
            imgList.add(img);
            intent.putStringArrayListExtra("IMG_LIST", imgList);
            intent.putExtra("isFromBrowser", true);

            startActivity(intent);
        }

        /**
         * picContent is a JSON array of ImageBean objects whose src values become the viewer list,
         * and imgIndex is parsed as the starting position in it.
         */
        @JavascriptInterface
        public void openPhotoOnAndroid(final String imgIndex, final String picContent) {
            BrowserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    ArrayList<ImageBean> list = gson.fromJson(picContent, new TypeToken<ArrayList<ImageBean>>() {
                    }.getType());
                    Intent intent = new Intent(BrowserActivity.this, ViewPagerActivity.class);
                    intent.putExtra("START_INDEX", Integer.valueOf(imgIndex));
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (ImageBean imageBean : list) {
                        imgList.add(imageBean.getSrc());
                    }

                    intent.putStringArrayListExtra("IMG_LIST", imgList);
                    BrowserActivity.this.startActivity(intent);
                }
            });
        }

        /**
         * The page height is taken in density-independent units and converted to pixels, so 500 at
         * density 3 gives a height of 1500 px at full screen width.
         */
        @JavascriptInterface
        public void resize(final float height) {
            BrowserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.setLayoutParams(new RelativeLayout.LayoutParams(BrowserActivity.this.getResources().getDisplayMetrics().widthPixels, (int) (height * BrowserActivity.this.getResources().getDisplayMetrics().density)));
                }
            });
        }
    }

}
