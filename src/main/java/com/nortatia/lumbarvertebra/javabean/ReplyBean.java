package com.nortatia.lumbarvertebra.javabean;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.presenter.ICommentInterface;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply to a dynamic (reply_list of get_dynamic_info_with_reply): its author, the user it
 * answers, text, pictures, time, praise state and whether its paid content was bought.
 */
public class ReplyBean {
    private String id;
    private String content;
    @SerializedName("last_update")
    private String lastUpdate;
    private List<MediaPack> media_pack_list;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    @SerializedName("ref_user_meta")
    private UserMeta refUserMeta;
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("is_praised")
    private boolean isPraised;
    private boolean has_consumed;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public List<MediaPack> getMedia_pack_list() {
        return media_pack_list;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public UserMeta getRefUserMeta() {
        return refUserMeta;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        this.isPraised = praised;
    }

    public void setHas_consumed(boolean has_consumed) {
        this.has_consumed = has_consumed;
    }

    /**
     * The name row of a reply to another user: "author 回复 user：" and the picture icon that opens
     * this reply's pictures. A click on a name opens that user's page, so context must be an
     * Activity; userMeta must not be null.
     */
    public Layout getCommentLayoutWithIcon(final Context context) {
        String refName = TextUtil.isValidate(refUserMeta) ? refUserMeta.getNickname() : "";
        ArrayList<String> urls = new ArrayList<>();
        if (media_pack_list != null) {
            for (MediaPack mediaPack : media_pack_list) {
                urls.add(mediaPack.getOrigin());
            }
        }
        Spannable names = SpannedUtil.getCommonContentWithIcon(AppContext.getContext(), "", userMeta.getNickname(), refName,
                new ICommentInterface() {
                    @Override
                    public void onNameClick(String name) {
                        if (TextUtil.isValidate(userMeta) && name.equals(userMeta.getNickname())) {
                            IntentUtil.toHisSessionActivity((Activity) context, userMeta.getId());
                        } else if (TextUtil.isValidate(refUserMeta) && name.equals(refUserMeta.getNickname())) {
                            IntentUtil.toHisSessionActivity((Activity) context, refUserMeta.getId());
                        }
                    }
                }, urls);
        return StaticLayoutUtil.getSpace2StaticLayout(names, StaticLayoutUtil.getHardCodeWidth());
    }

    /**
     * The name row of a plain reply: the author's name, which opens the author's page.
     */
    public Layout getSingleUserNameLayout(final Context context) {
        Spannable name = SpannedUtil.getBlackCommentName(context, userMeta.getNickname(), new ICommentInterface() {
            @Override
            public void onNameClick(String name) {
                IntentUtil.toHisSessionActivity((Activity) context, userMeta.getId());
            }
        });
        return StaticLayoutUtil.getSpace2StaticLayout(name, StaticLayoutUtil.getCommentNameWidth());
    }
}
