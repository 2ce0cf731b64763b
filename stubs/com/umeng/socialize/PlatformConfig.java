// Stand-in for Umeng U-Share (com.umeng.socialize): platform keys. Nothing here can share, so the keys
// are only kept.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    private static void put(String name, String... values) {
        CONFIGS.put(name, values);
    }

    public static void setFileProvider(String authority) { put("fileProvider", authority); }

    public static void setWeixin(String appId, String appSecret) { put("weixin", appId, appSecret); }

    public static void setWXFileProvider(String authority) { put("weixinFileProvider", authority); }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) { put("sina", appKey, appSecret, redirectUrl); }

    public static void setSinaFileProvider(String authority) { put("sinaFileProvider", authority); }

    public static void setQQZone(String appId, String appKey) { put("qq", appId, appKey); }

    public static void setQQFileProvider(String authority) { put("qqFileProvider", authority); }

    public static void setDing(String appKey) { put("ding", appKey); }

    public static void setDingFileProvider(String authority) { put("dingFileProvider", authority); }

    public static void setAlipay(String appId) { put("alipay", appId); }

    public static void setWXWork(String corpId, String secret, String agentId, String schema) { put("wxwork", corpId, secret, agentId, schema); }

    public static void setWXWorkFileProvider(String authority) { put("wxworkFileProvider", authority); }

    public static void setBytedance(String appId, String appKey, String appSecret, String fileProvider) { put("bytedance", appId, appKey, appSecret, fileProvider); }
}
