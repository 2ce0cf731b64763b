/*
 * Binds RankRowListBean entries into today's leaderboard rows. Each row gets a fixed training
 * label, its rank number, the nickname, the avatar and the training time. Only the rank 1 row
 * shows the end icon. Nickname, avatar and training time are filled only when the row carries a
 * UserMeta.
 */
package com.nortatia.lumbarvertebra.adapter.message;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.RankRowListBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.UserHelper;

import java.util.List;

/**
 * 今日排行榜 适配器
 */
public class TodaySortListAdapter extends BaseQuickAdapter<RankRowListBean, BaseViewHolder> {

    public TodaySortListAdapter(Context mContext, int layoutResId, List<RankRowListBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, RankRowListBean item) {

        Log.v("TAG", "ps:" + holder.getLayoutPosition());
        ((TextView) holder.getView(R.id.id_tv_content)).setText("今日累计训练：");

        // Both branches set visibility because holders are recycled, and a first-place icon would
        // otherwise remain on a reused row.
        if (item.getRank() == 1) {
            holder.setVisible(R.id.id_iv_end, true);
        } else {
            holder.setVisible(R.id.id_iv_end, false);
        }

        UserMeta user_meta = item.getUser_meta();

        holder.setText(R.id.id_tv_index, String.valueOf(item.getRank()));

        // Without user_meta, only the label, icon and rank are refreshed, and the other views keep
        // a previous row's values. A null nickname is shown as an empty string.
        if (user_meta != null) {
            holder.setText(R.id.id_tv_nick_name, user_meta.getNickname() == null ? "" : user_meta.getNickname());

            UserHelper.setUserAvatar(mContext, user_meta.getId(), user_meta.getImageThumb(), user_meta.getSex(), (ImageView) holder.getView(R.id.id_iv_avatar));

            // 显示训练时长
            holder.setText(R.id.id_tv_time, String.valueOf(item.getTrain_time()));
        }
    }

}
