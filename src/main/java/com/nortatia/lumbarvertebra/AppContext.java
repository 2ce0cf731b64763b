/*
 * Starts the Android app process: in the main process, and only once the stored agreement flag is
 * true or an AgreeEventBean arrives, it starts crash reporting, push, analytics and sharing SDKs,
 * the X5 web kernel, a shared OkHttpClient, Fresco on top of that client and the UI kit. The HTTP
 * client wraps each request in a read-timeout retry interceptor, a cache-header interceptor and a
 * logger, over sockets tuned by CustomSocketFactory. Static fields hold process-wide state, and
 * most static helpers read mContext, so they need onCreate to have run. Lifecycle callbacks track
 * the resumed activity, where the EventBus upload handler shows a toast or a retry dialog.
 */
package com.nortatia.lumbarvertebra;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.treasure.Treasure;
import com.bumptech.glide.request.target.ViewTarget;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.huawei.android.hms.agent.HMSAgent;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.AgreeEventBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventInquiryUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.utils.LumbarPersistentCookieStore;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.PackageUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.checkphone.MiUiUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.ImagePipelineConfigFactory;
import com.nortatia.lumbarvertebra.views.activitys.camera.BaseUIKitConfigs;
import com.nortatia.lumbarvertebra.views.activitys.camera.TUIKit;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Static accessors that touch mContext or mPreferences are usable only after onCreate has assigned
 * mContext.
 */
public class AppContext extends BaseApplication {

    /**
     * The single application instance, set first thing in onCreate; static helpers use it as their
     * context.
     */
    private static AppContext mContext;

    public static final String TAG = "TAG";
    private static boolean isMiUI;
    /**
     * Filled eagerly by initTreasure during onCreate and lazily by getPreferences; both ask
     * Treasure for SharedPreferencesUtil under the id "id_one".
     */
    private static SharedPreferencesUtil mPreferences;
    private static int mSystemUiVisibility;
    /**
     * -1 means "not measured yet"; any real height, including 0, is cached after the first lookup.
     */
    private static int mStatusBarHeight = -1;
    private static Resources mResources;
    public static String currentUserNick = "";
    public static long startTime;
    public static long endTime;
    public static long endViewTime;
    public static boolean loginPostJpushId = true;
    /**
     * Built once in initializeThirdLibrary, so it stays null until the user has agreed and
     * third-party init has run.
     */
    public static String mUserAgent;
    /**
     * Created during static initialization, so it binds to the looper of the thread that first
     * loads AppContext; the Application class is loaded on the main thread, which makes
     * runOnUIThread post to the UI thread.
     */
    private static Handler dataHandler = new Handler();

    /**
     * One debounce timestamp shared by every caller in the process, so a tap on one screen also
     * blocks a tap on another within the window.
     */
    private static long lastClick = 0;
    /**
     * In-memory copy of the stored flag; only a true value is treated as settled.
     */
    private static boolean isPubMultiMediaForeground = false;

    /**
     * While the field is false, every call re-reads the stored preference; once it reads true, the
     * preference is no longer consulted unless setPubMultiMediaForeground changes the field.
     */
    public static boolean isPubMultiMediaForeground() {
        if (!isPubMultiMediaForeground) {
            isPubMultiMediaForeground = getPubMultiMediaForeground();
        }
        return isPubMultiMediaForeground;
    }

    /**
     * Updates the in-memory flag and persists it, so the next process start reads the same value
     * back through getPubMultiMediaForeground.
     */
    public static void setPubMultiMediaForeground(boolean isPubMultiMediaForeground) {
        AppContext.isPubMultiMediaForeground = isPubMultiMediaForeground;
        enablePubMultiMediaForeground(isPubMultiMediaForeground);
    }

    /**
     * apply() writes to disk asynchronously; the return value is just the argument, not a
     * read-back. Uses the same "LumbarPref" file and key that getPubMultiMediaForeground reads.
     */
    public static boolean enablePubMultiMediaForeground(boolean isMultiMedia) {
        SharedPreferences prefs = mContext.getSharedPreferences("LumbarPref", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPubMultiMediaForeground", isMultiMedia);
        editor.apply();
        return isMultiMedia;
    }

    /**
     * Returns false when the key has never been written, for example on a fresh install.
     */
    public static boolean getPubMultiMediaForeground() {
        SharedPreferences prefs = mContext.getSharedPreferences("LumbarPref", MODE_PRIVATE);
        return prefs.getBoolean("isPubMultiMediaForeground", false);
    }

    /**
     * Reads the field directly rather than through getPreferences, so it relies on initTreasure
     * having run in onCreate.
     */
    public static boolean isLogin() {
        return mPreferences.isLogin();
    }

    /**
     * Lazy fallback for callers that run before initTreasure; after onCreate the field is already
     * set.
     */
    public static SharedPreferencesUtil getPreferences() {
        if (mPreferences == null) {
            mPreferences = Treasure.get(mContext, SharedPreferencesUtil.class, "id_one");
        }
        return mPreferences;
    }

    /**
     * Set only on the consent path in onCreate or onEventAgree; before that it reports false.
     */
    public static boolean getMiUI() {
        return isMiUI;
    }

    public static int getSystemUiVisibility() {
        return mSystemUiVisibility;
    }

    /**
     * Always posts, so the runnable runs later and never inline, even when the caller is already
     * on the UI thread.
     */
    public static void runOnUIThread(Runnable runnable) {
        dataHandler.post(runnable);
    }

    /**
     * Only stored for other code to read back through getSystemUiVisibility; nothing in this class
     * applies it.
     */
    public static void setSystemUiVisibility(int mSystemUiVisibility) {
        AppContext.mSystemUiVisibility = mSystemUiVisibility;
    }

    /**
     * Cached after the first call; later calls return this same Resources object.
     */
    public static Resources getResource() {
        if (mResources == null) {
            mResources = mContext.getResources();
        }
        return mResources;
    }

    /**
     * Measures once through StatusBarUtil and reuses the result for the life of the process.
     */
    public static int getStatusBarHeight() {
        if (mStatusBarHeight == -1) {
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
        }
        return mStatusBarHeight;
    }

    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    //取消事件总线注册
    public static void unRegisterEventBus(Object subscriber) {
        // Mirrors registerEventBus so callers can unregister without tracking whether they
        // registered.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Returns true when 1000 ms or less has passed since the last accepted click, and only
     * accepted clicks move lastClick. Example: accepted at t=5000 ms, a tap at 5600 returns true
     * and leaves lastClick at 5000; a tap at 6001 returns false and sets lastClick to 6001. The
     * first call returns false because lastClick starts at 0.
     */
    public static boolean isClickTooFast() {
        long curClick = System.currentTimeMillis();
        long interval = 1000;
        if (curClick - lastClick <= interval) {
            return true;
        } else {
            lastClick = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * 判断是否是在主进程
     *
     * @return
     */
    private boolean shouldInit() {
        // The main process is the one whose name equals the package name; processes declared with
        // android:process carry a different name and get false, as does a missing ActivityManager.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The callbacks only log when the kernel load finishes; nothing here waits for it before
     * WebViews are created.
     */
    private void initializeQbSdk() {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                MyLogUtils.v("onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                MyLogUtils.v("onCoreInitFinished ");
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    //小米的appKey
    private String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    private String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Registers with a vendor push service only in the main process, picking the service by a
     * substring of Build.MANUFACTURER; any other manufacturer gets neither call.
     */
    private void initMiPush() {
        if (MsfSdkUtils.isMainProcess(this)) {
            MyLogUtils.v("main process");
            // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale,
            // where for example Turkish rules would map 'I' to a dotless i.
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                MiPushClient.registerPush(this, MIPUSH_APPID, MIPUSH_APPKEY);
            } else if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei")) {
                HMSAgent.init(this);
            }
        }

    }

    /**
     * 判断是否是华为厂商
     *
     * @return
     */
    public static boolean isHuaweiDevice() {
        // Exact, case-insensitive match on two manufacturer names, unlike the substring check in
        // initMiPush, so a manufacturer string that merely contains one of them returns false.
        String deviceManufacturer = Build.MANUFACTURER;
        /**
         * 荣耀属于华为
         */
        return "HUAWEI".equalsIgnoreCase(deviceManufacturer) ||
                "HONOR".equalsIgnoreCase(deviceManufacturer);
    }

    /**
     * Registers the IM SDK's offline push listener in the main process only, so no other process
     * posts these notifications.
     */
    private void setTXYOfflinePush() {
        if (MsfSdkUtils.isMainProcess(this)){
            MyLogUtils.v("MyApplication main process");
            //设置离线推送监听器
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    MyLogUtils.v("MyApplication recv offline push");
                    // The SDK builds and posts the notification, using the launcher icon as its
                    // icon.
                    notification.doNotify(getApplicationContext(), R.drawable.ic_launcher);
                }
            });

        }else {
            MyLogUtils.v("MyApplication not in main process");
        }

    }

    /**
     * Called from onCreate before the shouldInit check, so it runs in every process, not just the
     * main one.
     */
    private void initTreasure() {
        Treasure.setConverterFactory(new GsonConverterFactoryUtil());
        // Fetched after setConverterFactory: an instance keeps the factory it was made with.
        mPreferences = Treasure.get(this, SharedPreferencesUtil.class, "id_one");
    }

    /**
     * Points to "<external cache dir>/cache" once initOkHttp finds an external cache directory.
     */
    private File cacheFile;
    private OkHttpClient client;

    /**
     * Builds the OkHttpClient that getHttpClient and Fresco use: 15 s connect, read and write
     * timeouts, a 30 MB (31,457,280-byte) disk cache, persistent cookies, tuned sockets and a
     * custom dispatcher. The executor keeps 4 core threads and adds threads up to 16 only after
     * its 32-slot queue is full; the dispatcher caps async calls at 32 in total and 8 per host,
     * holding extra calls back before they reach the executor. Must run before setFrescoConfig,
     * which reads client.
     */
    private void initOkHttp() {
        //设置OkHttpClient的缓存路径、大小
        if (getExternalCacheDir() != null) {
            cacheFile = new File(getExternalCacheDir().toString(), "cache");
            //不存在就创建一个
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
        }
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 30);
        //创建线程池
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(
                /*核心线程池数*/4,
                /*最大线程池数*/16,
                /*存活30秒*/30L, TimeUnit.SECONDS,
                /*存储队列*/new LinkedBlockingQueue<Runnable>(32),
                /*工厂模式*/new ThreadFactory() {
            // Counter used only for thread names: VideoTransfer-0, VideoTransfer-1 and so on.
            private int count = 0;

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "VideoTransfer-" + (count++));
            }
        });
        // 配置线程池 用于异步请求
        Dispatcher dispatcher = new Dispatcher(executorService);
        // 设置用于异步请求的最大值。
        dispatcher.setMaxRequests(32);
        // 设置同一个host下的最大请求数
        dispatcher.setMaxRequestsPerHost(8);
        // 创建HttpLoggingInterceptor(日志拦截器)，用于输出日志
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        // Each log line goes to logcat under the tag OkHttp at debug level.
                        Log.d("OkHttp", message);
                    }
                });
        // BASIC logs only the request and response lines (method, URL, status, size and time),
        // never headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        //持久化Cookie存储
        client = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new LumbarPersistentCookieStore(getContext())))
                .socketFactory(new CustomSocketFactory())
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(6, 5, TimeUnit.MINUTES))
                .addInterceptor(new ReadTimeoutRetryInterceptor(3, 1000))
                //超时配置
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                //设置缓存
                .cache(cache)
                .addInterceptor(new CacheControlInterceptor())
                .protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1))
                .addInterceptor(loggingInterceptor)
                .build();
        // The builder adds application interceptors in the order ReadTimeoutRetryInterceptor,
        // CacheControlInterceptor, logger, so each retry passes through the cache-header rewrite
        // and is logged again; the pool keeps up to 6 idle connections for 5 minutes. The field is
        // then set to the client returned by the OkHttpUtils singleton, so getHttpClient callers
        // and OkHttpUtils requests use that one client.
        client = OkHttpUtils.getInstance(client).getOkHttpClient();
        client.connectTimeoutMillis();
        // set debug environment ：default is false
        OkHttpUtils.getInstance().debug("testDebug", false);
    }

    /**
     * Returns null before initOkHttp has run, that is, before the user has agreed.
     */
    public OkHttpClient getHttpClient() {
        return client;
    }

    /**
     * Online, a cached response up to 60 s old may be served; offline, only the cache is consulted
     * and entries up to 604800 s (7 days) stale are accepted. With only-if-cached and no usable
     * entry, OkHttp answers with a 504 response instead of going to the network.
     */
    private static class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(isNetworkAvailable() ?
                                request.newBuilder()
                                        .header("Cache-Control", "public, max-age=60")
                                        .build() :
                                request.newBuilder()
                                        .header("Cache-Control", "public, only-if-cached, max-stale=604800")
                                        .build());

        }

        /**
         * 网络是否可用
         *
         * @return
         */
        private boolean isNetworkAvailable() {
            // Uses the static mContext, so onCreate must have run; NetUtils decides what counts as
            // connected.
            return NetUtils.isConnected(mContext);
        }
    }

    /**
     * maxRetry counts total attempts, not extra ones: with 3, the request is sent up to 3 times. A
     * 2xx response is returned at once; any other response is closed and the request is sent
     * again.
     */
    private static class RetryInterceptor implements Interceptor {
        private final int maxRetry;

        RetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            IOException exception = null;
            Response response = null;
            int retryCount = 0;
            while (retryCount < maxRetry) {
                try {
                    response = chain.proceed(request);
                    if (response.isSuccessful()) {
                        return response;
                    }
                    response.close();
                } catch (IOException e) {
                    exception = e;
                }
                retryCount++;
                try {
                    // For 3 attempts this waits 1 s, 2 s and 4 s, the last wait coming after the
                    // final attempt, so a request that never succeeds spends 7 s sleeping.
                    Thread.sleep((long) (Math.pow(2, retryCount - 1) * 1000)); // 指数退避算法，每次等待时间为2的幂次方秒
                } catch (InterruptedException ie) {
                    // ignored
                }
            }
            // An IOException from any attempt is rethrown even if a later attempt produced a
            // response.
            if (exception != null) {
                throw exception;
            }
            return response;
        }
    }

    /**
     * 读取超时 重试
     */
    private class ReadTimeoutRetryInterceptor implements Interceptor {
        private static final String TAG = "ReadTimeoutRetry";
        /**
         * Counts extra attempts after the first, so the value 3 used in initOkHttp allows 4 sends
         * in total.
         */
        private final int maxRetries;
        private final long retryDelayMillis;

        /**
         * @param maxRetries        最大重试次数
         * @param retryDelayMillis: 延迟时间
         */
        public ReadTimeoutRetryInterceptor(int maxRetries, long retryDelayMillis) {
            // Negative values are rejected up front; 0 means a single attempt with no retry.
            if (maxRetries < 0) {
                throw new IllegalArgumentException("maxRetries must be non-negative");
            }
            if (retryDelayMillis < 0) {
                throw new IllegalArgumentException("retryDelayMillis must be non-negative");
            }
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        /**
         * With a delay of 0 the sleep branch is skipped, so retries follow each other immediately.
         */
        public ReadTimeoutRetryInterceptor(int maxRetries) {
            this(maxRetries, 0); // 默认不延迟
        }

        /**
         * Example with (3, 1000): send 1 times out, wait 1 s, send 2, and so on; if send 4 also
         * times out, i equals maxRetries and that exception is thrown. Any other IOException is
         * thrown on its first occurrence.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            IOException lastException = null;
            for (int i = 0; i <= maxRetries; i++) {
                try {
                    // 只有非初始请求尝试延迟
                    if (i > 0 && retryDelayMillis > 0) {
                        Log.d(TAG, "等待 " + retryDelayMillis + "ms 在重试之前 " + (i) + "/" + maxRetries + " 针对 " + request.url());
                        try {
                            Thread.sleep(retryDelayMillis);
                        } catch (InterruptedException ie) {
                            Log.w(TAG, "延迟重试连接被打断了 for " + request.url(), ie);
                            Thread.currentThread().interrupt(); // 重置中断状态
                            // Turning the interruption into an IOException fails the call through
                            // OkHttp's normal error path instead of continuing the loop.
                            throw new IOException("重试延迟被打断", ie);
                        }
                    }

                    // 尝试执行请求
                    Log.d(TAG, "尝试 " + (i + 1) + "/" + (maxRetries + 1) + " 针对 " + request.url());
                    // The first response of any HTTP status is returned; only exceptions lead to a
                    // retry, never error codes.
                    return chain.proceed(request);
                } catch (IOException e) {
                    lastException = e;
                    // 判断是否为套接字读取超时异常
                    boolean shouldRetry = (e instanceof SocketTimeoutException) && (i < maxRetries);
                    // SocketTimeoutException covers both connect and read timeouts, so both are
                    // retried.
                    if (!shouldRetry) {
                        Log.e(TAG, "请求失败 " + (i + 1) + " 尝试 " + request.url() + ". 异常: " + e.getMessage(), e);
                        throw e; // 非重试异常或已达到最大重试次数
                    }
                    Log.w(TAG, "套接字读超时异常 " + request.url() + ". 重试尝试 " + (i + 1) + "/" + maxRetries + ". 异常: " + e.getMessage());
                }
            }
            // 所有重试结束仍然失败
            if (lastException != null) {
                throw lastException; // 重新抛出最后一次捕获的异常
            }
            throw new IOException("重试拦截请求失败，未完成请求或抛出了异常： " + request.url());
        }
    }

    /**
     * 自定义 SocketFactory，对创建的每个 Socket 统一设置缓冲区大小、TCP_NODELAY 和保活。
     */
    public class CustomSocketFactory extends SocketFactory {
        /**
         * Every overload takes its socket from the platform default factory and then applies the
         * same options, so connected and unconnected sockets end up configured alike.
         */
        private final SocketFactory delegate = SocketFactory.getDefault();

        /**
         * For a socket created unconnected and connected later, the options are in place before
         * the handshake; the java.net.Socket docs require a receive buffer above 64 KB to be set
         * before connecting for it to affect the TCP window.
         */
        @Override
        public Socket createSocket() throws IOException {
            Socket socket = delegate.createSocket();
            configureSocket(socket);
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            configureSocket(socket);
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = delegate.createSocket(host, port, localHost, localPort);
            configureSocket(socket);
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            configureSocket(socket);
            return socket;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = delegate.createSocket(address, port, localAddress, localPort);
            configureSocket(socket);
            return socket;
        }

        /**
         * Buffer sizes are hints that the OS may round or cap; an IOException here propagates out
         * of createSocket and fails that connection attempt.
         */
        private void configureSocket(Socket socket) throws IOException {
            /**
             * 1. setSendBufferSize 和 setReceiveBufferSize
             * 设置发送和接收缓冲区的大小，这里设置为 128KB 和 256KB。
             */
            socket.setSendBufferSize(128 * 1024);
            socket.setReceiveBufferSize(256 * 1024);

            /**
             * 2. setTcpNoDelay
             * 启用 TCP_NODELAY，禁用 Nagle 算法，数据包会立即发送，不进行合并。
             */
            socket.setTcpNoDelay(true);

            /**
             * 3. setKeepAlive
             * 启用 TCP 栈的保活机制，帮助长时间空闲的连接保持活跃。
             */
            socket.setKeepAlive(true);
        }
    }

    /**
     * 配置图片加载器
     *
     * @param context
     */
    private void setFrescoConfig(Context context) {
        // Hands the shared client to ImagePipelineConfigFactory; client must already be built,
        // which is why initializeThirdLibrary calls initOkHttp first.
        ImagePipelineConfig frescoConfig = ImagePipelineConfigFactory.getOkHttpImagePipelineConfig(context, client);
        Fresco.initialize(context, frescoConfig);
    }

    private String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * ANDROID_ID is read through the context field inherited from BaseApplication.
     */
    private String getDeviceInfo() {
        //获得Android设备ID。
        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void initBugly() {
        // Crash reports carry the device model and ANDROID_ID, and ANR traces are captured too;
        // the third argument false turns off the SDK's debug mode.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceModel(getDeviceModel());
        strategy.setDeviceID(getDeviceInfo());
        strategy.setEnableCatchAnrTrace(true);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setIsDevelopmentDevice(this, false);
    }


    /**
     * Reached only from the consent branch of onCreate or from onEventAgree, so every SDK here
     * starts after the user has agreed. Order matters: initOkHttp precedes setFrescoConfig, and
     * Glide's tag id is set before any image request, since Glide refuses a tag id change after
     * its first request.
     */
    private void initializeThirdLibrary() {
        setTXYOfflinePush();

        initBugly();

        Tencent.setIsPermissionGranted(true);

        // 极光
        JPushInterface.setDebugMode(false);
        ButterKnife.setDebug(false);

        JPushInterface.init(this);           // 初始化 JPush

        initializeAlibcTradeSDK();

        // 设置 Glide 的 ViewTarget tag id
        ViewTarget.setTagId(R.id.glide_tag);

        initializeQbSdk();

        /**
         * 自己拼User Agent标签
         */
        String sysVersion = "" + Build.VERSION.SDK_INT;
        // Example: SDK 28, app version "1.2.0", model "Pixel 3", release "9" gives
        // "Android;28;1.2.0;Pixel 3;9".
        mUserAgent = "Android;" + sysVersion + ";" + PackageUtils.getVersion(this) + ";" + Build.MODEL
                + ";" + Build.VERSION.RELEASE;

        initOkHttp();

        setFrescoConfig(this);

        // Reports the privacy-policy result as granted; this method runs only after agreement.
        MobSDK.submitPolicyGrantResult(true);

        // 友盟平台的应用 key 及其他属性配置
        UMConfigure.setLogEnabled(true);
        // On the agreement-event path this completes the UMConfigure.preInit that onCreate made
        // while consent was pending.
        UMConfigure.init(mContext, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Every sharing platform uses the same FileProvider authority, which must match the
        // provider declared in the manifest or FileProvider throws when building shared file URIs.
        PlatformConfig.setFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        PlatformConfig.setDing("YOUR_DING_APP_KEY");
        PlatformConfig.setDingFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
        PlatformConfig.setWXWork(
                "YOUR_WXWORK_CORP_ID",
                "YOUR_WXWORK_SECRET",
                "YOUR_WXWORK_AGENT_ID",
                "YOUR_WXWORK_SCHEMA");
        PlatformConfig.setWXWorkFileProvider("com.nortatia.lumbarvertebra.fileprovider");
        //字节跳动（抖音）的app_id
        PlatformConfig.setBytedance(
                "YOUR_BYTEDANCE_APP_ID",
                "YOUR_BYTEDANCE_APP_KEY",
                "YOUR_BYTEDANCE_APP_SECRET",
                "com.nortatia.lumbarvertebra.fileprovider");

        // pushActivity and popActivity maintain the base class's activity stack;
        // mCurrentVisibleActivity holds the resumed activity and is null between a pause and the
        // next resume.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                pushActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentVisibleActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mCurrentVisibleActivity = null;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // Membership is checked so an activity created before these callbacks were
                // registered, and so never pushed, is not popped.
                if (mActivitys == null || mActivitys.isEmpty()) {
                    return;
                }

                if (mActivitys.contains(activity)) {
                    popActivity(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    /**
     * 初始化魅族SDK
     */
    private void initMeiZuPush() {
        MyLogUtils.v("meizu push initMeiZuPush1111");
        // Registers only when MzSystemUtils reports a matching brand; on other devices the method
        // only logs.
        if (MzSystemUtils.isBrandMeizu(this)) {
            PushManager.register(getApplicationContext(), "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            MyLogUtils.v("meizu push initMeiZuPush22222");
        }
    }
    
    /**
     * Registration id delivered asynchronously by the SDK callback in initOppoPush; null until
     * onRegister fires.
     */
    public static String mRegId;

    private void initOppoPush() {
        // Skips registration when the SDK reports no support, leaving mRegId null.
        if (com.coloros.mcssdk.PushManager.isSupportPush(getApplicationContext())) {
            // 注册接口

            com.coloros.mcssdk.PushManager.getInstance().register(getApplicationContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new PushCallback() {
                @Override
                public void onRegister(int i, String s) {
                    mRegId = s;
                    MyLogUtils.v("oppo push onRegister" + s);
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onSetAliases(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetAliases(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onSetUserAccounts(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onGetUserAccounts(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onSetTags(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onUnsetTags(int i, List<SubscribeResult> list) {

                }

                @Override
                public void onGetTags(int i, List<SubscribeResult> list) {

                }
            });
        }
    }

    /**
     * Refreshed on every state change reported to the listener passed to turnOnPush.
     */
    public static String mVivoRegId;
    private void initVivoPush() {
        // 初始化push
        PushClient.getInstance(getApplicationContext()).initialize();
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                MyLogUtils.v("vivo push state:" + state);
                // Reads whatever registration id the client holds at the moment the state changes.
                mVivoRegId = PushClient.getInstance(getApplicationContext()).getRegId();
                MyLogUtils.v("vivo push getRegId:" + mVivoRegId);
            }
        });

    }

    
    /**
     * Android 8.0 and later need startForegroundService for a service that may be started from the
     * background, and the service must then call startForeground within a few seconds. The action
     * string is the only thing that separates start from stop requests to
     * MultiMediaOperateService.
     */
    public void beginForegroundService() {
        Intent intent = new Intent(this, MultiMediaOperateService.class);
        intent.setAction("ACTION_START_FOREGROUND");
        // 启动前台服务，根据版本加以辨别
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0及以上版本，启动前台服务
            ContextCompat.startForegroundService(this, intent);
        } else {
            // 对于低于 Android 8.0 的版本，正常启动服务
            startService(intent);
        }
    }

    /**
     * Sends the stop request through startService on every version, told apart from the start
     * request only by its action.
     */
    public void endForegroundService() {
        Intent intent = new Intent(this, MultiMediaOperateService.class);
        intent.setAction("ACTION_STOP_FOREGROUND");
        startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before everything else so getPreferences and the static helpers can reach the
        // application context during the steps below.
        mContext = this;
        // Before consent too: the agreement pages read the stored user through the converter.
        initTreasure();
        // The stored agreement flag chooses between full SDK init and the restricted pre-consent
        // setup.
        boolean isAgree = AppContext.getPreferences().isAgreeArgument();
        MyLogUtils.v("AppContext agreeArgument:" + isAgree);
        // Registered in every process and before the consent check, so onEventAgree can still
        // receive the agreement event later.
        registerEventBus(this);
        if (shouldInit()) {//主进程初始化三方库
            if(isAgree){
                isMiUI = MiUiUtil.isMIUI();
                initializeThirdLibrary();
                // The UI kit starts after initializeThirdLibrary, the same order onEventAgree
                // uses.
                TUIKit.init(mContext, BaseUIKitConfigs.getDefaultConfigs());
            }else {
                // Until consent, JCore collection is switched off and Umeng only pre-initializes;
                // full init waits for onEventAgree.
                JCollectionAuth.setAuth(context, false);
                UMConfigure.preInit(mContext, null, null);
            }
        }
    }

    /**
     * Runs on the main thread when the agreement event is posted and repeats the consent branch of
     * onCreate; it does not check shouldInit, so any process that receives the event initializes
     * the libraries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAgree(AgreeEventBean eventBean) {
        MyLogUtils.v("AppContext onEventAgree");
        isMiUI = MiUiUtil.isMIUI();
        initializeThirdLibrary();
        TUIKit.init(mContext, BaseUIKitConfigs.getDefaultConfigs());
    }

    /**
     * Kept across failure events: while non-null, later failures reuse this dialog, with its first
     * message and case id, instead of building a new one; each button and a cancel clear both
     * fields.
     */
    private MaterialDialog materialDialog;
    private MaterialDialog.Builder dialogBuilder;


    /**
     * 全员性的数据上传提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForUpload(EventInquiryUploadStateBean eventBean) {
        // Events that arrive while no activity is resumed are dropped, as are null events.
        if (mCurrentVisibleActivity != null && eventBean != null) {
            // State 1 shows a long toast and state 2 offers a retry dialog; any other state is
            // ignored. An empty tip string falls back to a fixed message.
            if (eventBean.getmState() == 1) {
                Toast.makeText(mCurrentVisibleActivity,
                        TextUtils.isEmpty(eventBean.getmTipString()) ? "咨询病例上传成功,可到我的咨询中查看" : eventBean.getmTipString(), Toast.LENGTH_LONG).show();
            } else if (eventBean.getmState() == 2) {
                if (dialogBuilder == null) {
                    dialogBuilder = new MaterialDialog.Builder(mCurrentVisibleActivity)
                            .title("出错提示")
                            .content(TextUtils.isEmpty(eventBean.getmTipString()) ? "咨询病历上传失败，是否重传?" : eventBean.getmTipString() + "，是否重传?")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Looks up the saved upload request for the failed case and
                                    // reposts it on the bus for whichever subscriber handles it;
                                    // if nothing was saved, the dialog just closes.
                                    EventUploadInquriyInfoBean evenBean = SaveCaseInfoHelper.getEventUploadInquiryInfo(eventBean.getmCaseId());
                                    if (evenBean != null) {
                                        EventBus.getDefault().post(evenBean);
                                    }
                                    // Both fields are cleared so the next failure event builds a
                                    // fresh dialog with its own message and case id.
                                    materialDialog.dismiss();
                                    materialDialog = null;
                                    dialogBuilder = null;
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    materialDialog.dismiss();
                                    materialDialog = null;
                                    dialogBuilder = null;
                                }
                            })
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Identity check so a cancel from a dialog no longer held here
                                    // does not clear a newer one.
                                    if (materialDialog == dialog) {
                                        materialDialog = null;
                                        dialogBuilder = null;
                                    }
                                }
                            })
                            .canceledOnTouchOutside(false);
                }
                // Builds once from the cached builder; if the dialog already exists but is hidden,
                // it is shown again rather than duplicated.
                if (materialDialog == null) {
                    if (dialogBuilder != null) {
                        materialDialog = dialogBuilder.build();
                        materialDialog.show();
                    }
                } else {
                    if (!materialDialog.isShowing()) {
                        materialDialog.show();
                    }
                }
            }

        }
    }

    /**
     * getContext and getInstance return the same object, which is null before onCreate.
     */
    public static AppContext getContext() {
        return mContext;
    }

    public static AppContext getInstance() {
        return mContext;
    }

    /**
     * Saves the bean through mPreferences and then reads userInfoBean.getUserMeta().getNickname(),
     * so the bean and its meta must be non-null; with no preferences object the call does nothing.
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        if (mPreferences != null) {
            mPreferences.setUserInfoBean(userInfoBean);
            setUserName(userInfoBean.getUserMeta().getNickname());
        }
    }

    /**
     * Holds the last value getUserInfo read from preferences.
     */
    UserInfoBean userInfoBean;

    /**
     * Reads from the preferences object on every call rather than reusing the field.
     */
    public UserInfoBean getUserInfo() {
        if (mPreferences != null) {
            userInfoBean = mPreferences.getUserInfoBean();
            return userInfoBean;
        }
        return null;
    }

    public void setUserMeta(UserMeta userMeta) {
        if (mPreferences != null) {
            mPreferences.setUserMeta(userMeta);
        }
    }

    UserMeta userMeta;

    public UserMeta getUserMeta() {
        if (mPreferences != null) {
            userMeta = mPreferences.getUserMeta();
            return userMeta;
        }
        return null;
    }

    public String getPassword() {
        return "";
    }

    public void setPassword(String password) {
    }

    public String getUserName() {
        return "腰友";
    }

    public void setUserName(String userName) {
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class from them is loaded; from API 21 the
        // platform loads them itself.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unRegisterEventBus(this);
    }

    /**
     * Set on resume and cleared on pause by the callbacks registered in initializeThirdLibrary, so
     * it stays null until consent has led to that registration.
     */
    private Activity mCurrentVisibleActivity;


    public Activity getmCurrentVisibleActivity() {
        return mCurrentVisibleActivity;
    }

    /**
     * Process-wide flag toggled by enterTrain and leaveTrain; it is not persisted, so a new
     * process starts with it false.
     */
    private static boolean isInTrain = false;

    public static void enterTrain() {
        isInTrain = true;
    }

    public static void leaveTrain() {
        isInTrain = false;
    }

    public static boolean isInTrain() {
        return isInTrain;
    }

    private void initializeAlibcTradeSDK() {
    }
}
