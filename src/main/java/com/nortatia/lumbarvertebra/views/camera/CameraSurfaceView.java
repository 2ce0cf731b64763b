package com.nortatia.lumbarvertebra.views.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceView that shows a bitmap centred on the view, with numbered rect marks on top. In rect
 * mode (DRAW_RECT) a drag adds a rect and hands it to DrawAct.addRectInfo; in edit mode a tap on a
 * rect opens that rect's info again; otherwise a tap is a plain click.
 */
public class CameraSurfaceView extends SurfaceView {
    public static final int DRAW_NOTHING = 0;
    public static final int DRAW_RECT = 3;

    private ArrayList<RectPath> rectPaths = new ArrayList<>();
    private RectPath currentRectPath;
    private Bitmap mBitmap;
    private Paint paint;
    private int currentDraw = DRAW_NOTHING;
    private boolean canDraw;
    private boolean isInEdit;
    private int mCurrentMarginLeft;
    private int mCurrentMarginTop;
    private float mDownX;
    private float mDownY;

    public CameraSurfaceView(Context context) {
        super(context);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(15);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return super.onTouchEvent(event);
        }
        if (currentDraw == DRAW_RECT && !isInEdit) {
            rectEvent(event);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isInEdit) {
                // Rects are numbered from 1 in list order.
                for (int i = rectPaths.size() - 1; i >= 0; i--) {
                    RectPath rectPath = rectPaths.get(i);
                    if (rectPath != null && rectPath.getLeft() <= mDownX && mDownX <= rectPath.getRight()
                            && rectPath.getTop() <= mDownY && mDownY <= rectPath.getBottom()) {
                        ((DrawAct) getContext()).addRectInfo(i + 1, rectPath, false);
                        return true;
                    }
                }
            }
            performClick();
        }
        return true;
    }

    /**
     * The corners are normalised so that left <= right and top <= bottom whatever the drag
     * direction. The new rect is numbered size + 1 and passed to DrawAct as new.
     */
    private void rectEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentRectPath = new RectPath();
                currentRectPath.setLeft(event.getX());
                currentRectPath.setTop(event.getY());
                currentRectPath.setRight(event.getX() + 1);
                currentRectPath.setBottom(event.getY() + 1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentRectPath != null) {
                    currentRectPath.setRight(event.getX());
                    currentRectPath.setBottom(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentRectPath == null) {
                    break;
                }
                float left = currentRectPath.getLeft();
                float top = currentRectPath.getTop();
                currentRectPath.setLeft(Math.min(left, event.getX()));
                currentRectPath.setTop(Math.min(top, event.getY()));
                currentRectPath.setRight(Math.max(left, event.getX()));
                currentRectPath.setBottom(Math.max(top, event.getY()));
                currentRectPath.setRadius(paint.measureText("33") / 2);
                setBadge(currentRectPath);
                currentRectPath.setIndex(rectPaths.size() + 1);
                rectPaths.add(currentRectPath);
                RectPath added = currentRectPath;
                currentRectPath = null;
                ((DrawAct) getContext()).addRectInfo(rectPaths.size(), added, true);
                break;
        }
        redraw();
    }

    private void setBadge(RectPath rectPath) {
        rectPath.setCirclePointX(rectPath.getLeft());
        rectPath.setCirclePointY(rectPath.getTop() - rectPath.getRadius());
    }

    /**
     * Draws the bitmap and every rect with its number. Nothing is drawn before a bitmap is set or
     * while the surface has no canvas.
     */
    private void redraw() {
        if (mBitmap == null) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mBitmap, mCurrentMarginLeft, mCurrentMarginTop, null);
        drawRects(canvas, rectPaths);
        if (currentRectPath != null) {
            canvas.drawRect(currentRectPath.getLeft(), currentRectPath.getTop(),
                    currentRectPath.getRight(), currentRectPath.getBottom(), paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    private void drawRects(Canvas canvas, List<RectPath> list) {
        for (int i = 0; i < list.size(); i++) {
            RectPath path = list.get(i);
            if (path == null) {
                continue;
            }
            canvas.drawRect(path.getLeft(), path.getTop(), path.getRight(), path.getBottom(), paint);
            canvas.drawCircle(path.getCirclePointX(), path.getCirclePointY(), path.getRadius(), paint);
            canvas.drawText(String.valueOf(i + 1), path.getCirclePointX(), path.getCirclePointY(), paint);
        }
    }

    /**
     * index is 1-based; an index out of range changes nothing.
     */
    public void deleteRectByIndex(int index) {
        if (rectPaths != null && rectPaths.size() >= index && index >= 1) {
            rectPaths.remove(index - 1);
        }
        redraw();
    }

    /**
     * Moves every rect by the offset that puts the given rect's centre on the view centre.
     */
    public void translateToRectCenter(RectPath rectPath) {
        float offsetX = getWidth() / 2 - rectPath.getRectCenterX();
        float offsetY = getHeight() / 2 - rectPath.getRectCenterY();
        mCurrentMarginLeft += offsetX;
        mCurrentMarginTop += offsetY;
        for (RectPath rectPath1 : rectPaths) {
            rectPath1.setLeft(rectPath1.getLeft() + offsetX);
            rectPath1.setTop(rectPath1.getTop() + offsetY);
            rectPath1.setRight(rectPath1.getRight() + offsetX);
            rectPath1.setBottom(rectPath1.getBottom() + offsetY);
            rectPath1.setCirclePointX(rectPath1.getCirclePointX() + offsetX);
            rectPath1.setCirclePointY(rectPath1.getCirclePointY() + offsetY);
        }
        redraw();
    }

    public void setIsInEdit(boolean is) {
        isInEdit = is;
    }

    public void setCurrentDraw(int currentDraw) {
        this.currentDraw = currentDraw;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /**
     * index is zero-based. null is returned only for an empty list.
     */
    public RectPath getCurrentRectPath(int index) {
        if (rectPaths != null && rectPaths.size() != 0) {
            return rectPaths.get(index);
        }
        return null;
    }

    public ArrayList<RectPath> getCurrentRectPaths() {
        return rectPaths;
    }

    /**
     * The marks as they stand, for the screen's data list.
     */
    public List<RectPath> getCurrentRectPathsForDatas() {
        return rectPaths;
    }

    public int getCurrentRectSize() {
        if (rectPaths != null) {
            return rectPaths.size();
        }
        return 0;
    }

    public void clearCurrentRectPaths() {
        if (this.rectPaths != null) {
            this.rectPaths.clear();
        }
    }

    /**
     * The given list itself becomes the marks. Stored marks are in bitmap coordinates, so they are
     * moved by the centring margins. Null or empty input changes nothing.
     */
    public void setCurrentRectPath(ArrayList<RectPath> rectPaths1) {
        if (rectPaths1 != null && rectPaths1.size() != 0) {
            this.rectPaths = rectPaths1;
            for (RectPath rect : rectPaths1) {
                if (rect != null) {
                    rect.setLeft(rect.getLeft() + mCurrentMarginLeft);
                    rect.setTop(rect.getTop() + mCurrentMarginTop);
                    rect.setRight(rect.getRight() + mCurrentMarginLeft);
                    rect.setBottom(rect.getBottom() + mCurrentMarginTop);
                    setBadge(rect);
                }
            }
            redraw();
        }
    }

    /**
     * Moves the marks from view to bitmap coordinates (the inverse of setCurrentRectPath), draws
     * them into the bitmap itself and returns that bitmap. It must be mutable.
     */
    public Bitmap getmBitmap() {
        if (mBitmap == null) {
            return null;
        }
        for (RectPath rect : rectPaths) {
            if (rect != null) {
                rect.setLeft(rect.getLeft() - mCurrentMarginLeft);
                rect.setTop(rect.getTop() - mCurrentMarginTop);
                rect.setRight(rect.getRight() - mCurrentMarginLeft);
                rect.setBottom(rect.getBottom() - mCurrentMarginTop);
                setBadge(rect);
            }
        }
        drawRects(new Canvas(mBitmap), rectPaths);
        return mBitmap;
    }

    /**
     * The margins centre the bitmap in the view: a 1080x1920 view and an 800x600 bitmap give
     * (140,660).
     */
    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        if (mBitmap != null) {
            mCurrentMarginLeft = (getWidth() - mBitmap.getWidth()) / 2;
            mCurrentMarginTop = (getHeight() - mBitmap.getHeight()) / 2;
        }
        redraw();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        redraw();
    }
}
