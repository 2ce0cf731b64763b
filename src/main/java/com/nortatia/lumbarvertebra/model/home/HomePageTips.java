/*
 * Holds the text of one home-page tips section as four strings: a description, the latest_chapter
 * value, a pain index and a training time. The same type backs every tips field of HomePageResult,
 * so a change here affects all four sections at once. Parcel reading mirrors writing field by
 * field.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomePageTips implements Parcelable {
    public static final Creator<HomePageTips> CREATOR = new Creator<HomePageTips>() {
        @Override
        public HomePageTips createFromParcel(Parcel parcel) {
            return new HomePageTips(parcel);
        }

        @Override
        public HomePageTips[] newArray(int size) {
            return new HomePageTips[size];
        }
    };
    private String description;
    /**
     * The JSON key latest_chapter fills lastCapture. description has no annotation, so Gson
     * matches it by its field name.
     */
    @SerializedName("latest_chapter")
    private String lastCapture;
    @SerializedName("pain_index")
    private String painIndex;
    @SerializedName("train_time")
    private String trainTime;

    public HomePageTips(Parcel parcel) {
        // All four values are strings, pain_index and train_time included, so no number parsing
        // happens here. writeString and readString carry a null through unchanged.
        description = parcel.readString();
        lastCapture = parcel.readString();
        painIndex = parcel.readString();
        trainTime = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(description);
        parcel.writeString(lastCapture);
        parcel.writeString(painIndex);
        parcel.writeString(trainTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastCapture() {
        return lastCapture;
    }

    public void setLastCapture(String lastCapture) {
        this.lastCapture = lastCapture;
    }

    public String getPainIndex() {
        return painIndex;
    }

    public void setPainIndex(String painIndex) {
        this.painIndex = painIndex;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }
}
