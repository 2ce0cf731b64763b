/*
 * Finds the app's distribution channel by scanning the installed APK for a META-INF entry whose
 * name contains "channel_". It caches that channel, together with the app version code, in the
 * private SharedPreferences file "channel". getChannel compares the stored version with the
 * current one. On a mismatch, such as the first run or after an upgrade, it rescans and recaches;
 * otherwise it returns the cached channel. The APK is therefore normally scanned only once per
 * version.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutiChannelConfig {
    /**
     * Fallback when no matching entry exists, the APK can't be read, or nothing is cached.
     */
    public static final String DEFAULT_CHANNEL = "netease";
    public static final String Version = "version";
    public static final String Channel = "channel";
    /**
     * Channel_File names the preferences file, while Version and Channel are keys inside it;
     * Channel and Channel_File share the same text.
     */
    public static final String Channel_File = "channel";

    /**
     * 返回当前程序的渠道，如果没有取默认的netease当渠道返回。
     * 其中getChannelFromMeta是从APK的META-INF的文件获取渠道的方法
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        if (isNewVersion(context)) {
            // On this path the APK is scanned twice: once inside saveChannel and again for the
            // return value.
            saveChannel(context);
            return getChannelFromMeta(context);
        } else {
            return getCachChannel(context);
        }
    }

    /**
     * 从apk中获取渠道信息
     *
     * @param context
     * @return
     */
    public static String getChannelFromMeta(Context context) {
        String channelName = "";
        // 从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
          outer:
           while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                if (entryName.startsWith("META-INF")) {
                    if (entryName.contains("channel_")) {
                        channelName = entryName;
                        break outer;
                    }
                }
            }
        } catch (IOException e) {
            // A read failure leaves channelName empty, which falls through to the default below.
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Example: "META-INF/channel_abc_1" splits into ["META-INF/channel", "abc", "1"], and
        // substring(16 + 1) gives "abc_1". An empty name or "META-INF/channel_" yields one element
        // and the default.
        String[] split = channelName.split("_");
        if (split == null || split.length < 2) {
            channelName = DEFAULT_CHANNEL;
        } else {
            channelName = channelName.substring(split[0].length() + 1);
        }
        return channelName;
    }

    /**
     * 保存当前的渠道和版本信息到本地
     *
     * @param context
     */
    public static void saveChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Channel_File, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // The version is stored as text, so isNewVersion compares strings.
        edit.putString(Version, String.valueOf(CommonUtils.getAppVersionCode(context)));
        edit.putString(Channel, getChannelFromMeta(context));
        // commit writes synchronously, so the values are on disk before getChannel returns.
        edit.commit();
    }

    /**
     * 判断是否是新版本升级
     *
     * @param context
     * @return true标示新版本
     */
    private static boolean isNewVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Channel_File, Context.MODE_PRIVATE);
        String version = String.valueOf(CommonUtils.getAppVersionCode(context));
        // Nothing saved yet gives "", which never equals a version string, so the first run counts
        // as new.
        String savedVersion = settings.getString(Version, "");
        if (savedVersion.equals(version)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取本地缓存的渠道号
     *
     * @param context
     * @return
     */
    private static String getCachChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Channel_File, Context.MODE_PRIVATE);
        return settings.getString(Channel, DEFAULT_CHANNEL);
    }

}
