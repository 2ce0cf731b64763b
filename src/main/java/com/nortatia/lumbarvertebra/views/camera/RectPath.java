/*
 * Holds one rectangular mark. Its corner coordinates, text fields and count map to mark_* JSON
 * keys through Gson, and it also keeps a circle point with radius, a draw-coordinate set and a
 * mapvector set. The object moves between Android components as a Parcelable: writeToParcel writes
 * a header with VERSION, then every field except isChoosed and parcelVersion. The Parcel
 * constructor reads those fields back through ParcelSafe in exactly that order. reset maps only
 * the four corner values back through a scale-and-translate Matrix.
 */
package com.nortatia.lumbarvertebra.views.camera;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.utils.ParcelSafe;

public class RectPath implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * No constructor sets the mapvector values except the Parcel one, so they come from setters or
     * a Parcel, and reset leaves them unchanged.
     */
    private float mapvector_left;

    private float mapvector_top;

    private float mapvector_right;

    private float mapvector_bottom;





    /**
     * Gson fills left/top from mark_top_left_x/y and right/bottom from mark_lower_right_x/y. These
     * four are the only values reset changes, and they are the inputs to getRectCenterX/Y.
     */
    @SerializedName("mark_top_left_x")
    private float left;
    @SerializedName("mark_top_left_y")
    private float top;
    @SerializedName("mark_lower_right_x")
    private float right;
    @SerializedName("mark_lower_right_y")
    private float bottom;

    @SerializedName("mark_content")
    private String description;

    @SerializedName("mark_title")

    public String markType;

    private float circlePointX;
    private float circlePointY;
    private float radius;

    /**
     * mark_count is held as a long and parceled with writeLong/readLong, so its slot width matches
     * on both sides.
     */
    @SerializedName("mark_count")
    private long index;

    /**
     * This is a second coordinate set beside left/top/right/bottom. It is parceled, but reset and
     * the center getters ignore it.
     */
    private float drawLeft;
    private float drawTop;
    private float drawRight;
    private float drawBottom;
    private float drawCirclePointX;
    private float drawCirclePointY;
    /**
     * The selection flag is not written to the Parcel, so a copy rebuilt from one always starts
     * false.
     */
    public boolean isChoosed = false;




    /**
     * Leaves every float at 0 and both strings null; Gson can use this constructor when building
     * an object from JSON.
     */
    public RectPath() {

    }

    /**
     * The paint argument is not stored. Only the four corners are set, and every other field keeps
     * its default.
     */
    public RectPath(float left, float top, float right, float bottom, Paint paint) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

    }

    /**
     * Gives the midpoint of the horizontal edges; for example, left 10 and right 30 give 20.
     */
    public float getRectCenterX() {
        return (left + right) / 2;
    }

    public float getRectCenterY() {
        return (top + bottom) / 2;
    }

    public float getCirclePointX() {
        return circlePointX;
    }

    public void setCirclePointX(float circlePointX) {
        this.circlePointX = circlePointX;
    }

    public float getCirclePointY() {
        return circlePointY;
    }

    public void setCirclePointY(float circlePointY) {
        this.circlePointY = circlePointY;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }



    /**
     * rectF 还原父视图矩阵变化，重置到初始位置
     */
    public void reset(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Each axis has its translation removed and is then divided by its scale, and the int cast
        // truncates the result. For example, left 250 with MTRANS_X 50 and MSCALE_X 2 becomes 100.
        // Scale entries must be non-zero, and skew or rotation entries are not read.
        left = (int) ((left - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
        right = (int) ((right - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
        top = (int) ((top - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
        bottom = (int) ((bottom - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
    }

    /**
     * Each read must match the type and position of its write in writeToParcel, so a new field has
     * to go in at the same point in both.
     */
    protected RectPath(Parcel in) {

        try
        {
            // Consumes the header written by writeHeadAndVersion and keeps the version found
            // there.
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);
            mapvector_left = ParcelSafe.readFloat(in);
            mapvector_top = ParcelSafe.readFloat(in);
            mapvector_right = ParcelSafe.readFloat(in);
            mapvector_bottom = ParcelSafe.readFloat(in);
            left = ParcelSafe.readFloat(in);
            top =  ParcelSafe.readFloat(in);
            right = ParcelSafe.readFloat(in);
            bottom =  ParcelSafe.readFloat(in);
            description = ParcelSafe.readString(in);
            markType = ParcelSafe.readString(in);
            circlePointX = ParcelSafe.readFloat(in);
            circlePointY = ParcelSafe.readFloat(in);
            radius = ParcelSafe.readFloat(in);

            index = ParcelSafe.readLong(in);
            drawLeft = ParcelSafe.readFloat(in);
            drawTop = ParcelSafe.readFloat(in);
            drawRight = ParcelSafe.readFloat(in);
            drawBottom = ParcelSafe.readFloat(in);
            drawCirclePointX = ParcelSafe.readFloat(in);
            drawCirclePointY = ParcelSafe.readFloat(in);
        }
        catch (Exception e)
        {
            // If any read throws, every parceled field is overwritten with zero and both strings
            // with empty. No mix of parcel values and defaults survives.
            Log.d("反序列化","RectPath : "+e.toString());

            mapvector_left =0;
            mapvector_top =0;
            mapvector_right =0;
            mapvector_bottom =0;
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
            description = "";
            markType = "";
            circlePointX =0;
            circlePointY =0;
            radius =0;

            index =0;
            drawLeft = 0;
            drawTop=0;
            drawRight =0;
            drawBottom=0;
            drawCirclePointX=0;
            drawCirclePointY=0;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // Header and VERSION go first, matching checkHeadAndGetVersion at the start of the Parcel
        // constructor.
        ParcelSafe.writeHeadAndVersion(dest,VERSION);
        dest.writeFloat(mapvector_left);
        dest.writeFloat(mapvector_top);
        dest.writeFloat(mapvector_right);
        dest.writeFloat(mapvector_bottom);

        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        // description and markType can be null, for example after the no-arg constructor.
        // Parcel.writeString accepts null.
        dest.writeString(description);

        dest.writeString(markType);

        dest.writeFloat(circlePointX);
        dest.writeFloat(circlePointY);
        dest.writeFloat(radius);
        dest.writeLong(index);
        dest.writeFloat(drawLeft);
        dest.writeFloat(drawTop);
        dest.writeFloat(drawRight);
        dest.writeFloat(drawBottom);
        dest.writeFloat(drawCirclePointX);
        dest.writeFloat(drawCirclePointY);




    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarkType() {
        return markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public float getDrawLeft() {
        return drawLeft;
    }

    public void setDrawLeft(float drawLeft) {
        this.drawLeft = drawLeft;
    }

    public float getDrawTop() {
        return drawTop;
    }

    public void setDrawTop(float drawTop) {
        this.drawTop = drawTop;
    }

    public float getDrawRight() {
        return drawRight;
    }

    public void setDrawRight(float drawRight) {
        this.drawRight = drawRight;
    }

    public float getDrawBottom() {
        return drawBottom;
    }

    public void setDrawBottom(float drawBottom) {
        this.drawBottom = drawBottom;
    }

    public float getDrawCirclePointX() {
        return drawCirclePointX;
    }

    public void setDrawCirclePointX(float drawCirclePointX) {
        this.drawCirclePointX = drawCirclePointX;
    }

    public float getDrawCirclePointY() {
        return drawCirclePointY;
    }

    public void setDrawCirclePointY(float drawCirclePointY) {
        this.drawCirclePointY = drawCirclePointY;
    }


    public float getMapvector_left() {
        return mapvector_left;
    }

    public void setMapvector_left(float mapvector_left) {
        this.mapvector_left = mapvector_left;
    }

    public float getMapvector_top() {
        return mapvector_top;
    }

    public void setMapvector_top(float mapvector_top) {
        this.mapvector_top = mapvector_top;
    }

    public float getMapvector_right() {
        return mapvector_right;
    }

    public void setMapvector_right(float mapvector_right) {
        this.mapvector_right = mapvector_right;
    }

    public float getMapvector_bottom() {
        return mapvector_bottom;
    }

    public void setMapvector_bottom(float mapvector_bottom) {
        this.mapvector_bottom = mapvector_bottom;
    }

    /**
     * writeToParcel stamps VERSION into the header. parcelVersion holds the value read back and
     * stays 0 on objects not built from a Parcel.
     */
    private static final int VERSION=1;
    private int parcelVersion=0;

    /**
     * Android looks up this static CREATOR field to rebuild RectPath objects; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<RectPath> CREATOR =new Creator<RectPath>() {
    @Override
    public RectPath createFromParcel(Parcel source) {
        return new RectPath(source);
    }

    @Override
    public RectPath[] newArray(int size) {
        return new RectPath[size];
    }
};


}
