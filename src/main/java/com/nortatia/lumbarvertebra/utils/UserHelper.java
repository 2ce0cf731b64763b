package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.nortatia.lumbarvertebra.R;

/**
 * 用户头像显示
 */
public class UserHelper {

    /**
     * Shows the user's avatar thumbnail, or the default avatar when there is none or it fails to
     * load. The user's id and sex do not change how the avatar is loaded.
     */
    public static void setUserAvatar(Context context, String userId, String imageThumb, String sex, ImageView imageView) {
        GlideUtils.setImageForCircleImageView(context, imageThumb, R.mipmap.avatar_default, imageView);
    }

    public static void setUserAvatar(Fragment fragment, String userId, String imageThumb, String sex, ImageView imageView) {
        if (fragment.getActivity() != null) {
            setUserAvatar(fragment.getActivity(), userId, imageThumb, sex, imageView);
        }
    }
}
