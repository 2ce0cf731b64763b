/*
 * Models one comment that Gson fills through the SerializedName keys and that can cross Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Both layout methods build styled text from the content, the author's
 * nickname and an optional second nickname taken from refUserMeta. They attach a handler that
 * opens the profile of the clicked user, and lay out the text at the width from StaticLayoutUtil.
 * The icon variant also passes the origin URL of each media pack.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.presenter.ICommentInterface;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentBean implements Parcelable {
    private String content;
    private String id;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    /**
     * Optional; when TextUtil.isValidate rejects it, the layouts use an empty second name and the
     * click handlers skip it.
     */
    @SerializedName("ref_user_meta")
    private UserMeta refUserMeta;

    /**
     * The read order must mirror writeToParcel (content, id, lastUpdate, media list, userMeta,
     * refUserMeta). Reordering either side alone shifts every later field.
     */
    protected DynamicCommentBean(Parcel in) {
        content = in.readString();
        id = in.readString();
        lastUpdate = in.readString();
        // Pairs with writeTypedList, and uses MediaPack.CREATOR to rebuild each element.
        mediaPackList = in.createTypedArrayList(MediaPack.CREATOR);
        // Pairs with writeParcelable, which records the class name; the UserMeta class loader lets
        // Android find that class again.
        userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        refUserMeta = in.readParcelable(UserMeta.class.getClassLoader());
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it unparcels the class, so
     * the field name must not change.
     */
    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel in) {
            return new DynamicCommentBean(in);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public UserMeta getRefUserMeta() {
        return refUserMeta;
    }

    public void setRefUserMeta(UserMeta refUserMeta) {
        this.refUserMeta = refUserMeta;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        parcel.writeString(id);
        parcel.writeString(lastUpdate);
        parcel.writeTypedList(mediaPackList);
        parcel.writeParcelable(userMeta, i);
        parcel.writeParcelable(refUserMeta, i);
    }

    /**
     * Precondition: userMeta must be non-null, because its nickname is read without a check. The
     * context must be an Activity by the time a name is clicked, because the handler casts it.
     */
    public Layout getCommentLayoutWithoutIcon(final Context context) {
        String refName = "";
        if (TextUtil.isValidate(refUserMeta)) {
            refName = refUserMeta.getNickname();
        }
        // In this variant refUserMeta is checked before userMeta. If both nicknames are equal, a
        // click opens the second user's profile, whereas the icon variant opens the author's.
        CharSequence spanContent = SpannedUtil.getCommonContent(AppContext.getContext(), content, userMeta.getNickname(), refName, new ICommentInterface() {
            @Override
            public void onNameClick(String name) {
                // Open the profile of whichever user's name was clicked
                if (TextUtil.isValidate(refUserMeta) && name.equals(refUserMeta.getNickname())) {
                    IntentUtil.toHisSessionActivity((Activity) context, refUserMeta.getId());
                } else if (TextUtil.isValidate(userMeta) && name.equals(userMeta.getNickname())) {
                    IntentUtil.toHisSessionActivity((Activity) context, userMeta.getId());
                }

            }
        });
        // Lays out the spanned text at the fixed width from getHardCodeWidth, so the result does
        // not depend on the view that shows it.
        return StaticLayoutUtil.getSpace2StaticLayout(spanContent, StaticLayoutUtil.getHardCodeWidth());
    }

    public Layout getCommentLayoutWithIcon(final Context context) {
        String refName = "";
        if (TextUtil.isValidate(refUserMeta)) {
            refName = refUserMeta.getNickname();
        }
        // Collects one origin URL per media pack, in list order. The loop needs mediaPackList to
        // be non-null; an empty list gives an empty URL list.
        ArrayList<String> urls = new ArrayList<>();
        for (MediaPack itemObj : mediaPackList) {
            urls.add(itemObj.getOrigin());
        }
        // The same call as the variant without icons, plus the URL list. Here the author is
        // matched first when a name is clicked.
        CharSequence spanContent = SpannedUtil.getCommonContentWithIcon(AppContext.getContext(), content, userMeta.getNickname(), refName, new ICommentInterface() {
            @Override
            public void onNameClick(String name) {
                // Open the profile of whichever user's name was clicked
                if (TextUtil.isValidate(userMeta) && name.equals(userMeta.getNickname())) {
                    IntentUtil.toHisSessionActivity((Activity) context, userMeta.getId());
                } else if (TextUtil.isValidate(refUserMeta) && name.equals(refUserMeta.getNickname())) {
                    IntentUtil.toHisSessionActivity((Activity) context, refUserMeta.getId());
                }

            }
        }, urls);
        return StaticLayoutUtil.getSpace2StaticLayout(spanContent, StaticLayoutUtil.getHardCodeWidth());
    }
}
