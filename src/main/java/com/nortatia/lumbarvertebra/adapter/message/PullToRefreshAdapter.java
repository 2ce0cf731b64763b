package com.nortatia.lumbarvertebra.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ChatroomsMetaEntity;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;

import java.util.Date;
import java.util.List;

/**
 * Chat room list with swipe-to-delete; rows report child clicks and delete taps back through
 * listeners.
 */
public class PullToRefreshAdapter extends BaseItemDraggableAdapter<ChatroomsMetaEntity, BaseViewHolder> {

    public PullToRefreshAdapter(List<ChatroomsMetaEntity> data) {
        //数据的绑定
        super(R.layout.item_for_message, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatroomsMetaEntity item) {
        MyLogUtils.v("position:" + holder.getAdapterPosition());
        String type = item.getType();
        // Stays -1 when the type matches none of the four cases; only 0 is checked below.
        int msgType = -1;
        switch (type) {
            case "专家私聊":
                msgType = 0;
                break;
            case "direct_chat":
                msgType = 1;
                break;
            case "用户私聊":
                msgType = 2;
                break;
            case "客服私聊":
                msgType = 3;
                break;
        }
        if (msgType == 0) {
            holder.getView(R.id.id_iv_single).setVisibility(View.VISIBLE);
        }
        // Direct chats hide the single icon and the member count view.
        if (item.getType().equals("direct_chat")) {

            holder.getView(R.id.id_iv_single).setVisibility(View.INVISIBLE);
            holder.getView(R.id.id_tv_person_num).setVisibility(View.GONE);

            // "process" marks an active session: the end icon is hidden but registered for child
            // clicks and the last message shows; any other status shows the end icon and a fixed
            // ended text.
            if (item.getStauts().equals("process")) {
                holder.getView(R.id.id_iv_end).setVisibility(View.INVISIBLE);
                holder.addOnClickListener(R.id.id_iv_end);
                holder.setText(R.id.id_tv_content, item.getLastMsgText());
            } else {
                holder.getView(R.id.id_iv_end).setVisibility(View.VISIBLE);
                holder.setText(R.id.id_tv_content, "会话已结束");
            }
        } else {
            if (item.getStauts().equals("process")) {
                // Format arguments are the unread count, the sender name with a trailing colon,
                // and the text; empty parts become "" so no null reaches the string.
                if (item.getUnRead() > 0) {
                    holder.setText(R.id.id_tv_content, String.format(holder.itemView.getContext().getResources().getString(R.string.item_last_msg), item.getUnRead() + "", TextUtils.isEmpty(item.getLastMsgUsername()) ? "" : item.getLastMsgUsername() + ":", TextUtils.isEmpty(item.getLastMsgText()) ? "" : item.getLastMsgText()));
                } else {
                    // With no unread messages the sender prefix is used only when a name exists.
                    if (TextUtils.isEmpty(item.getLastMsgUsername())) {
                        holder.setText(R.id.id_tv_content, TextUtils.isEmpty(item.getLastMsgText()) ? "" : item.getLastMsgText());
                    } else {
                        holder.setText(R.id.id_tv_content, String.format(holder.itemView.getContext().getResources().getString(R.string.item_last_msg2), TextUtils.isEmpty(item.getLastMsgUsername()) ? "" : item.getLastMsgUsername(), TextUtils.isEmpty(item.getLastMsgText()) ? "" : item.getLastMsgText()));
                    }

                }

                holder.getView(R.id.id_iv_end).setVisibility(View.INVISIBLE);
                holder.addOnClickListener(R.id.id_iv_end);
            } else {
                // Any status other than "process" is shown as having left the room.
                holder.setText(R.id.id_tv_content, "已退出该聊天室");
                holder.getView(R.id.id_iv_end).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.id_iv_single).setVisibility(View.INVISIBLE);
        }

        // 群组 名称
        holder.setText(R.id.id_tv_nick_name, item.getName());

        // 显示未读消息标志
        if (item.getUnRead() > 0) {
            holder.getView(R.id.id_tv_unread).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.id_tv_unread).setVisibility(View.INVISIBLE);
        }

        holder.setText(R.id.id_tv_nick_name, item.getName());

        // Time is shown only when present; the text must parse as a decimal long, read as epoch
        // milliseconds.
        if (!TextUtils.isEmpty(item.getLastMsgTime())) {
            holder.setText(R.id.id_tv_time, DateUtils.getTime(new Date(Long.valueOf(item.getLastMsgTime()))));
        }

        // 加载头像
        GlideUtils.setImageViewInListViewForAvatar(holder.getView(R.id.id_iv_avatar).getContext(), item.getThumbnail(), (ImageView) holder.getView(R.id.id_iv_avatar), holder.getAdapterPosition());

        // 列表项点击事件
        holder.addOnClickListener(R.id.id_rl_container);

        // The position is captured at bind time and read back by onDelClickListener.
        holder.getView(R.id.btnDelete).setTag(holder.getLayoutPosition());
        holder.getView(R.id.btnDelete).setOnClickListener(onDelClickListener);
    }

    /*******************************************************侧滑删除时监听器-START**********************************************************************/
    //设置滑删监听
    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {
        void onDel(int pos);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    //删除按钮点击，回调删除监听
    public View.OnClickListener onDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Expects setOnDelListener to have been called before any delete tap.
            mOnSwipeListener.onDel((int) v.getTag());
        }
    };
    /*******************************************************侧滑删除时监听器-END**********************************************************************/

}
