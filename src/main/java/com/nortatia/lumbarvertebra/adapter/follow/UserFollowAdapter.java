/*
 * Binds each followed user's row: avatar thumbnail, nickname and recovery-experience text. The
 * avatar is registered as a child click target, so the adapter's item-child listener receives
 * avatar taps.
 */
package com.nortatia.lumbarvertebra.adapter.follow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.model.follow.UserFollowEntity;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;

public class UserFollowAdapter extends BaseQuickAdapter<UserFollowEntity,AppViewHolder> {
    public UserFollowAdapter(List<UserFollowEntity> data) {
        super(R.layout.item_user_follow,data);
    }

    @Override
    protected void convert(AppViewHolder holder, UserFollowEntity item) {
        holder.addOnClickListener(R.id.follow_avatar_sdv);
        // Each field is set only when TextUtil.isValidate accepts it; otherwise the view is left
        // as it is, so a recycled row keeps the value it last displayed.
        String imageThumb = item.getImageThumb();
        if(TextUtil.isValidate(imageThumb)){
            holder.setSimpleDraweeView(R.id.follow_avatar_sdv,imageThumb);
        }
        String nickname = item.getNickname();
        if(TextUtil.isValidate(nickname)){
            holder.setText(R.id.follow_name_tv,nickname);
        }
        RecoverExperience recoverExperience = item.getRecoverExperience();
        if(TextUtil.isValidate(recoverExperience)){
            holder.setText(R.id.follow_content_tv,recoverExperience.getContent());
        }
    }
}
