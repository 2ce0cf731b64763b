// Stand-in for Umeng U-Share (com.umeng.socialize): platform keys. No platform SDK is here to use
// them, so they are accepted and dropped.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setFileProvider(String authority) { }

    public static void setWeixin(String appId, String appSecret) { }

    public static void setWXFileProvider(String authority) { }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) { }

    public static void setSinaFileProvider(String authority) { }

    public static void setQQZone(String appId, String appKey) { }

    public static void setQQFileProvider(String authority) { }

    public static void setDing(String appKey) { }

    public static void setDingFileProvider(String authority) { }

    public static void setAlipay(String appId) { }

    public static void setWXWork(String corpId, String secret, String agentId, String schema) { }

    public static void setWXWorkFileProvider(String authority) { }

    public static void setBytedance(String appId, String appKey, String appSecret, String fileProvider) { }
}
