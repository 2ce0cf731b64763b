/*
 * Renderable comment in a reply thread, filled by ReplyDetailCommentBean.cloneDataForReply and
 * tagged with an entity type through BasicEntity. Both layout methods build a Spanned through
 * SpannedUtil from the content, the author's nickname and the referenced user's nickname. They
 * attach a name-click handler that opens the tapped user's session screen through IntentUtil, then
 * lay the text out with StaticLayoutUtil at its hard-coded width. The icon variant also passes the
 * origin string of each MediaPack.
 */
package com.nortatia.lumbarvertebra.model.reply;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Spanned;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.presenter.ICommentInterface;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailCommentEntity extends BasicEntity {
    private UserMeta refUserMeta;
    private String commentId;
    private String content;
    private String lastUpdate;
    private List<MediaPack> mediaPackList;
    private UserMeta userMeta;
    private boolean isPraised;
    private String praiseNum;

    public ReplyDetailCommentEntity(int entityType) {
        super(entityType);
    }


    public UserMeta getRefUserMeta() {
        return refUserMeta;
    }

    public void setRefUserMeta(UserMeta refUserMeta) {
        this.refUserMeta = refUserMeta;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }


    /**
     * Requires mediaPackList and userMeta to be non-null, because the loop and the nickname lookup
     * read them without a check. refUserMeta may be missing. The context is cast to Activity only
     * when a name is tapped, so the caller must pass an Activity for navigation to work.
     */
    public Layout getCommentLayoutWithIcon(final Context context,boolean isContentDisplayed){
        // When TextUtil.isValidate rejects refUserMeta, the reference nickname becomes an empty
        // string, so SpannedUtil receives no referenced name.
        final String _refNickname = TextUtil.isValidate(refUserMeta)?refUserMeta.getNickname():"";

        ArrayList<String> userPicUrls = new ArrayList<>();
        // Collects each MediaPack's origin string in list order. An empty list gives an empty list
        // of URLs.
        for (MediaPack imgInfo:mediaPackList){
            userPicUrls.add(imgInfo.getOrigin());
        }


        // When isContentDisplayed is false, the content is replaced by an empty string, so only
        // the names are shown.
        Spanned _contentSpanned = SpannedUtil.getCommonContentWithIcon(AppContext.getContext(),
                isContentDisplayed?content:"",
                userMeta.getNickname(),
                _refNickname,
                new ICommentInterface() {
                    @Override
                    public void onNameClick(String nickname) {
                        // userMeta is checked first. The refUserMeta branch is tried when the
                        // tapped name is not the author's.
                        if (TextUtil.isValidate(userMeta) && nickname.equals(userMeta.getNickname())) {
                            if (nickname.equals(userMeta.getNickname())){
                                // The author's id goes to IntentUtil. Example: if the author and
                                // the referenced user share a nickname, this variant opens the
                                // author's screen because the userMeta test comes first.
                                IntentUtil.toHisSessionActivity((Activity) context,userMeta.getId());
                            }
                        }else if (TextUtil.isValidate(refUserMeta)){
                            // A tapped name that matches neither nickname falls through, and no
                            // screen is opened.
                            if (nickname.equals(refUserMeta.getNickname())){
                                IntentUtil.toHisSessionActivity((Activity) context,refUserMeta.getId());
                            }
                        }
                    }
                },
                userPicUrls);
        // The Spanned was built with the application context from AppContext. The caller's context
        // is used only later, inside the click handler.
        return StaticLayoutUtil.getSpace2StaticLayout(
                _contentSpanned,StaticLayoutUtil.getHardCodeWidth());
    }

    /**
     * Same flow as getCommentLayoutWithIcon, but it calls SpannedUtil.getCommonContent with no
     * image list. mediaPackList is never read here, so it may be null, while userMeta must still
     * be non-null for its nickname lookup.
     */
    public Layout getCommentLayoutWithoutIcon(final Context context,boolean isContentDisplayed){
        String _refNickname = TextUtil.isValidate(refUserMeta)?refUserMeta.getNickname():"";
        Spanned _contentSpanned = SpannedUtil.getCommonContent(AppContext.getContext(),
                isContentDisplayed?content:"",
                userMeta.getNickname(),
                _refNickname,
                new ICommentInterface() {
                    // Example: if both users share a nickname, this handler opens the referenced
                    // user's screen, the opposite of the icon variant.
                    @Override
                    public void onNameClick(String nickname) {
                        // The order is reversed from the icon variant. The userMeta branch is
                        // tried when the tapped name is not the referenced user's.
                        if (TextUtil.isValidate(refUserMeta) && nickname.equals(refUserMeta.getNickname())) {
                            if (nickname.equals(refUserMeta.getNickname())){
                                IntentUtil.toHisSessionActivity((Activity) context,refUserMeta.getId());
                            }
                        }else if (TextUtil.isValidate(userMeta)){
                            if (nickname.equals(userMeta.getNickname())){
                                IntentUtil.toHisSessionActivity((Activity) context,userMeta.getId());
                            }
                        }
                    }
                });
        // Wraps at StaticLayoutUtil.getHardCodeWidth rather than at a measured view width, which
        // matches the icon variant.
        return StaticLayoutUtil.getSpace2StaticLayout(
                _contentSpanned,StaticLayoutUtil.getHardCodeWidth());
    }

}
