/*
 * Fills chat views with the current user's nickname and round avatar, both read from the UserMeta
 * that AppContext holds. When no user is stored, the nick is left untouched and the avatar load
 * gets a null thumb.
 */
package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.GlideUtils;

/**
 * 聊天中用户的昵称和头像
 */
public class UserUtils {

    /**
     * Shows the nickname in the view; none (null or empty) leaves the view as it is.
     */
    public static void setUserNick(String nickname, TextView textView) {
        // A null view is skipped as well, so callers may pass views that are absent from their
        // layout.
        if (textView != null && !TextUtils.isEmpty(nickname)) {
            textView.setText(nickname);
        }
    }

    /**
     * 显示当前用户的昵称
     */
    public static void setCurrentUserNick(TextView textView) {
        UserMeta me = AppContext.getInstance().getUserMeta();
        setUserNick(me == null ? null : me.getNickname(), textView);
    }

    /**
     * 显示当前用户的头像，没有头像时显示默认头像
     */
    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        UserMeta me = AppContext.getInstance().getUserMeta();
        if (imageView != null) {
            // A null thumb, from no stored user or no avatar, is passed on with avatar_default as
            // the fallback picture.
            GlideUtils.setImageForCircleImageView(context, me == null ? null : me.getImageThumb(), R.mipmap.avatar_default, imageView);
        }
    }
}
