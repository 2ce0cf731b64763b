/*
 * Binds each UserMeta in a group member list into a row that shows the nickname and avatar
 * thumbnail. The constructor stores the context on the base adapter because convert needs it for
 * image loading, so the adapter must be built with a usable context before rows are bound.
 */
package com.nortatia.lumbarvertebra.adapter.message;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.GlideUtils;

import java.util.List;

public class ChatGroupMembersAdapter extends BaseQuickAdapter<UserMeta, BaseViewHolder> {

    public ChatGroupMembersAdapter(Context mContext, int layoutResId, List<UserMeta> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMeta item) {

        // Logs the row position. The next line appends an empty string, so a null nickname is
        // shown as the text "null" instead of null being passed to setText.
        Log.v("TAG", "ps:" + holder.getLayoutPosition());
        ((TextView) holder.getView(R.id.id_tv_nick_name)).setText((item.getNickname() + ""));

        GlideUtils.setImageForCircleImageView(mContext, item.getImageThumb(), R.mipmap.avatar_default, (ImageView) holder.getView(R.id.id_iv_avatar));
    }

}
