/*
 * Holds an oval's bounding RectF with its Paint, and can map that rectangle back through a
 * scale-and-translate Matrix, editing the stored RectF object in place.
 */
package com.nortatia.lumbarvertebra.views.camera;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalPath {

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    private RectF rectF;
    private Paint paint;

    public OvalPath() {

    }

    public OvalPath(RectF rectF, Paint paint) {

        this.rectF = rectF;
        this.paint = paint;
    }

    /**
     * rectF 还原父视图矩阵变化，重置到初始位置
     */

    public void reset(Matrix matrix) {
        // Only the scale and translation entries are read, so skew or rotation is ignored, and the
        // scale entries must be non-zero. Example: left 251, MTRANS_X 50, MSCALE_X 2 gives
        // (251-50)/2 = 100.5, which the int cast truncates to 100.
        float[] values = new float[9];
        matrix.getValues(values);
        rectF.left = (int) ((rectF.left - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
        rectF.right = (int) ((rectF.right - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
        rectF.top = (int) ((rectF.top - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
        rectF.bottom = (int) ((rectF.bottom - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
    }
}
