/*
 * Holds the text lists for a course's detail as lists of strings from JSON: attention items,
 * effects, periods and points. Gson maps three of them through snake_case keys and attention by
 * its own name. It is nested inside TrainCourseBean and parcelled through it. Its writeToParcel
 * and Parcel constructor move the four lists in the same order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainDetailBean implements Parcelable
{
    private List<String> attention;
    @SerializedName("train_effect")
    private List<String> trainEffect;
    @SerializedName("train_period")
    private List<String> trainPeriod;
    @SerializedName("train_point")
    private List<String> trainPoint;

    public void setAttention(List<String> attention) {
        this.attention = attention;
    }

    public List<String> getAttention() {
        return attention;
    }

    public void setTrainEffect(List<String> trainEffect) {
        this.trainEffect = trainEffect;
    }

    public List<String> getTrainEffect() {
        return trainEffect;
    }

    public void setTrainPeriod(List<String> trainPeriod) {
        this.trainPeriod = trainPeriod;
    }

    public List<String> getTrainPeriod() {
        return trainPeriod;
    }

    public void setTrainPoint(List<String> trainPoint) {
        this.trainPoint = trainPoint;
    }

    public List<String> getTrainPoint() {
        return trainPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a length followed by its strings. A null list is written as
        // length -1, which createStringArrayList reads back as null rather than as an empty list.
        dest.writeStringList(this.attention);
        dest.writeStringList(this.trainEffect);
        dest.writeStringList(this.trainPeriod);
        dest.writeStringList(this.trainPoint);
    }

    public TrainDetailBean() {
    }

    /**
     * Reads the lists back in the write order: attention, trainEffect, trainPeriod, trainPoint.
     * Each non-null result is a new ArrayList built from the parcel.
     */
    protected TrainDetailBean(Parcel in) {
        this.attention = in.createStringArrayList();
        this.trainEffect = in.createStringArrayList();
        this.trainPeriod = in.createStringArrayList();
        this.trainPoint = in.createStringArrayList();
    }

    public static final Parcelable.Creator<TrainDetailBean> CREATOR = new Parcelable.Creator<TrainDetailBean>() {
        @Override
        public TrainDetailBean createFromParcel(Parcel source) {
            return new TrainDetailBean(source);
        }

        @Override
        public TrainDetailBean[] newArray(int size) {
            return new TrainDetailBean[size];
        }
    };
}
