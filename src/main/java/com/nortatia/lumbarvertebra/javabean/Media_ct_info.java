/*
 * Groups four MediaPack lists, a total list and three more, and parcels them as four typed lists
 * in a fixed order. CREATOR rebuilds instances through the Parcel constructor, which reads the
 * lists back in that same order using MediaPack.CREATOR.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Media_ct_info implements Parcelable {
    /**
     * Package-private; each list may be null, and a null list stays null after a parcel round
     * trip.
     */
    ArrayList<MediaPack> total_image_list;
    ArrayList<MediaPack> horizontal_image_list;
    ArrayList<MediaPack> sagittal_image_list;
    ArrayList<MediaPack> corona_image_list;

    public ArrayList<MediaPack> getTotal_image_list() {
        return total_image_list;
    }

    public void setTotal_image_list(ArrayList<MediaPack> total_image_list) {
        this.total_image_list = total_image_list;
    }

    public ArrayList<MediaPack> getHorizontal_image_list() {
        return horizontal_image_list;
    }

    public void setHorizontal_image_list(ArrayList<MediaPack> horizontal_image_list) {
        this.horizontal_image_list = horizontal_image_list;
    }

    public ArrayList<MediaPack> getSagittal_image_list() {
        return sagittal_image_list;
    }

    public void setSagittal_image_list(ArrayList<MediaPack> sagittal_image_list) {
        this.sagittal_image_list = sagittal_image_list;
    }

    public ArrayList<MediaPack> getCorona_image_list() {
        return corona_image_list;
    }

    public void setCorona_image_list(ArrayList<MediaPack> corona_image_list) {
        this.corona_image_list = corona_image_list;
    }

    public Media_ct_info() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is total, horizontal, sagittal, corona. All four lists share one element type,
        // so a swapped read would raise no error and would silently put images in the wrong list.
        dest.writeTypedList(this.total_image_list);
        dest.writeTypedList(this.horizontal_image_list);
        dest.writeTypedList(this.sagittal_image_list);
        dest.writeTypedList(this.corona_image_list);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates.
     */
    public static final Creator<Media_ct_info> CREATOR = new Creator<Media_ct_info>() {
        @Override
        public Media_ct_info createFromParcel(Parcel source) {
            return new Media_ct_info(source);
        }

        @Override
        public Media_ct_info[] newArray(int size) {
            return new Media_ct_info[size];
        }
    };

    /**
     * Each createTypedArrayList call consumes one list, so these calls must stay in the write
     * order.
     */
    protected Media_ct_info(Parcel in) {
        this.total_image_list = in.createTypedArrayList(MediaPack.CREATOR);
        this.horizontal_image_list = in.createTypedArrayList(MediaPack.CREATOR);
        this.sagittal_image_list = in.createTypedArrayList(MediaPack.CREATOR);
        this.corona_image_list = in.createTypedArrayList(MediaPack.CREATOR);
    }
}
