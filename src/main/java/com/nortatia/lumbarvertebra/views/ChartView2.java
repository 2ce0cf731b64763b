/*
 * Draws a horizontally scrollable chart: x-axis labels, a column per slot, and a polyline with
 * ringed dots, laid out right-aligned so the last item ends at the view's right edge. configNumber
 * turns the view size and the label count into slot width, baseline and scroll bounds, so it must
 * run (via onSizeChanged or reset) after data changes. A drag in onTouchEvent moves the content
 * with scrollBy, and lifting the finger starts a fling on mScroller. computeScroll then drives
 * each frame until onScrollEnd snaps to a slot boundary and reports the centred slot's index to
 * IndexChangeListener.
 */
package com.nortatia.lumbarvertebra.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;

import java.util.ArrayList;

public class ChartView2 extends View implements GestureDetector.OnGestureListener {

    private Paint desPaint;//x轴刻度描述
    private Paint linePaint;//折线
    private Paint columnPaint;//柱子

    private int width;//控件宽度
    private int height;//控件高度

    /**
     * Number of slots across the width. With 5, the slot centred on screen at scroll 0 is the
     * third from the right, which is where the totelCount - 3 in the index formulas comes from.
     */
    private int count = 5;//会用到的几个平分
    private int zeroIndexX;//0坐标(x)
    private int endIndexX;//最后一个坐标（x）

    private int singleWidth;

    private ArrayList<String> desData;//x轴刻度描述
    private ArrayList<Long> columnData;//柱子数据
    private ArrayList<Integer> lineData;//折线图数据

    /**
     * Pointer position from the last accepted touch event; each ACTION_MOVE measures its step from
     * startX.
     */
    private int startX;
    private int startY;
    private int totelCount;//总共有多少个

    /**
     * Column value that reaches 80% of the view height in drawColumn. It must be nonzero, because
     * drawColumn divides by it.
     */
    private long maxHeight = 30;//最高高度
    private int startZeroLine;//0度位置（y)
    private int innerCircle = DensityUtil.dip2px(3);//中心实心圆圆点半径
    private int ringWidth = DensityUtil.dip2px(3);//中心圆环宽度
    private int outCircleRingWidth = DensityUtil.dip2px(1);//外圆圆环宽度

    private int touchSlop;
    private VelocityTracker velocityTracker;
    private GestureDetector detector;
    private boolean isMove = false;//是否执行了move
    /**
     * Set on finger lift and cleared after the index is reported; until it is set, onScrollEnd
     * does nothing.
     */
    private boolean isActionUpOver = false;
    /***************************各种颜色******************************/
    private int lineColor;
    private int columnColor;


    /**
     * Screen positions of the line's points, filled by drawLine while it builds linePath and read
     * by drawPoint; configNumber sets them back to null.
     */
    private ArrayList<Integer> cacheLineY;
    private ArrayList<Integer> cacheLineX;
    private Path linePath;
    private int columnWidth;//每列柱子宽度
    int mCurrentVelocityX;
    private Scroller mScroller;

    /**
     * Index of the slot under the view's centre, reported to indexChangeListener.
     */
    int mCurrentIndex = 0;//当前索引
    private int mMaxVelocity;
    /**
     * Scroll range: at maxX the last slot is centred, at minx the first one is.
     */
    private int minx;
    private int maxX;
    private float mLastEventX;//判断垂直滑动时候使用x
    private float mLastEventY;//判断垂直滑动时候使用y
    private int mFinalX = 0;
    private boolean needChange = false;
    private boolean isFling;
    private boolean isScroll;
    private long mLastExecuteTime = 0L;
    private IndexChangeListener indexChangeListener;

    /**
     * Reports the index for the scroller's final position through changeListData, the same way the
     * snapping branch of onScrollEnd does.
     */
    public Runnable newRunnable = new Runnable() {
        @Override
        public void run() {
            changeListData(-Math.round(mScroller.getFinalX() / singleWidth));
        }
    };


    public ChartView2(Context context) {
        super(context);
        init();
    }

    public ChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewConfiguration.get(getContext());
        mMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();

        lineColor = Color.parseColor("#FFFFFF");
        columnColor = Color.parseColor("#64FFFF");

        int desFontSize = dip2px(getContext(), 12f);

        desPaint = new Paint();
        desPaint.setAntiAlias(true);
        desPaint.setTextSize(desFontSize);
        desPaint.setStrokeWidth(3);
        desPaint.setColor(getResources().getColor(R.color.color666));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);


        columnPaint = new Paint();
        columnPaint.setAntiAlias(true);
        columnPaint.setStyle(Paint.Style.FILL);
        columnPaint.setColor(getResources().getColor(R.color.colorEAEAEA));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mScroller = new Scroller(getContext(), new DecelerateInterpolator());

    }

    //dp转px
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds to the nearest pixel; for example, 12dp at density 3 gives 36.5, which
        // becomes 36.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }


    /**
     * All layout values derive from the size, so configNumber runs only after width and height are
     * stored.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取控件宽高
        width = getWidth();
        height = getHeight();
        //数据初始化
        configNumber();
    }


    public void origin() {
        // Jumps straight to the last slot without going through mScroller, and needs configNumber
        // to have set maxX first.
        scrollTo(maxX, 0);
    }

    private void configNumber() {
        //坐标初始化
        startZeroLine = (int) (height * 10f / 12f);
        singleWidth = width / count;
        totelCount = desData == null ? 0 : desData.size();
        zeroIndexX = width - singleWidth * totelCount;
        endIndexX = width;
        columnWidth = singleWidth / 2;
        linePath = null;
        cacheLineX = null;
        cacheLineY = null;
        minx = (zeroIndexX - width / 2 + singleWidth / 2);
        maxX = (width / 2 - singleWidth / 2);
    }

    public void reset() {
        MyLogUtils.v("reset()");
        configNumber();
        if (mCurrentIndex == 0) {
            // The integer quotient is truncated before rounding, then shifted so that a scroll of
            // 0 maps to index totelCount - 3.
            mCurrentIndex = Math.round(mScroller.getFinalX() / singleWidth) + (totelCount - 3);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // drawPoint relies on the cached points that drawLine builds, so drawLine must run first.
        drawY(canvas);
        drawColumn(canvas);
        drawLine(canvas);
        drawPoint(canvas);

    }

    private void drawY(Canvas canvas) {
        canvas.save();
        //底部线
        canvas.drawLine(zeroIndexX, startZeroLine, endIndexX, startZeroLine, desPaint);

        //写标识刻度
        drawText(canvas);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        if (desData == null) {
            return;
        }
        int index = 0;
        // The baseline for the labels sits 40 px below the axis line.
        int y = startZeroLine + 40;
        for (String des : desData) {
            // Centres each label inside its slot.
            int x = startXByIndex(index) + (singleWidth - getTextWidth(des)) / 2;
            canvas.drawText(des, x, y, desPaint);
            index++;
        }
    }

    private int getTextWidth(String str) {
        return (int) desPaint.measureText(str);
    }

    private int startXByIndex(int index) {
        // Left edge of a slot, counted back from the right edge; for example, with width 1000,
        // singleWidth 200 and 12 items, index 11 gives 800 and index 0 gives -1400.
        return width - singleWidth * (totelCount - index);
    }

    private void drawColumn(Canvas canvas) {
        if (columnData == null) {
            return;
        }
        //先获取起始坐标
        int startX;
        int endX;
        int sHeight;//真实高度
        int offsetStartX = singleWidth / 4;
        int standHeight = height * 8 / 10;
        // columnData needs at least totelCount entries, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < totelCount; i++) {
            //从底部算起
            startX = startXByIndex(i) + offsetStartX;
            endX = startX + columnWidth;
            // For example, with height 1200, standHeight is 960 and the baseline is 1000; a value
            // of 15 with maxHeight 30 gives a top of 1000 - 480 = 520.
            sHeight = (int) (startZeroLine - columnData.get(i) * standHeight / maxHeight);
            canvas.drawRect(startX, sHeight, endX, startZeroLine, columnPaint);
        }
    }

    private void drawLine(Canvas canvas) {
        if (lineData == null || lineData.size() == 0) {
            return;
        }
        linePaint.setColor(getResources().getColor(R.color.color00D2));
        linePaint.setStrokeWidth(4);
        //设置路径
        if (linePath != null) {
            canvas.drawPath(linePath, linePaint);
        } else {
            linePath = new Path();
            cacheLineX = new ArrayList<>();
            cacheLineY = new ArrayList<>();
            int startX;
            int startY;
            canvas.save();

            int halfSingleWidth = this.singleWidth / 2;
            int standHeight = height * 8 / 10;
            Log.d("hb", "lineData = " + lineData.toString());
            for (int i = 0; i < lineData.size(); i++) {
                int value = lineData.get(i);
                startX = startXByIndex(i) + halfSingleWidth;
                // Line values use a fixed scale of 10 rather than maxHeight, so a value of 10
                // reaches 80% of the height. The integer arithmetic truncates.
                startY = startZeroLine - value * standHeight / 10;

                cacheLineX.add(startX);
                cacheLineY.add(startY);
                if (i == 0) {
                    linePath.moveTo(startX, startY);
                } else {
                    linePath.lineTo(startX, startY);
                }
            }
            canvas.drawPath(linePath, linePaint);
            canvas.restore();
        }


    }

    public void setMaxHeight(long maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void drawPoint(Canvas canvas) {
        if (lineData == null) {
            return;
        }
        if (cacheLineX == null) {
            return;
        }
        canvas.save();
        int size = cacheLineX.size();
        for (int i = 0; i < size; i++) {
            // linePaint is shared with drawLine. After this loop it is left in STROKE style with
            // outCircleRingWidth as its stroke width; drawLine sets the width back to 4.
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(getResources().getColor(R.color.color00D2));

            // The filled dot in the centre.
            canvas.drawCircle(cacheLineX.get(i), cacheLineY.get(i), innerCircle, linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.TRANSPARENT);
            linePaint.setStrokeWidth(ringWidth);

            // This ring is drawn in transparent colour between the dot and the outer ring.
            canvas.drawCircle(cacheLineX.get(i), cacheLineY.get(i), innerCircle + 1 + ringWidth / 2f, linePaint);
            linePaint.setColor(getResources().getColor(R.color.color00D2));
            linePaint.setStrokeWidth(outCircleRingWidth);

            // The thin outer ring at radius innerCircle + ringWidth.
            canvas.drawCircle(cacheLineX.get(i), cacheLineY.get(i), innerCircle + ringWidth, linePaint);
        }
        canvas.restore();
    }


    /*******************************************************对外接口**************************************************/

    /**
     * 设置x轴标签文字
     */
    public void setDesData(ArrayList<String> desData) {
        // Only stores the list; totelCount and the bounds update when configNumber runs, so call
        // reset() afterwards.
        this.desData = desData;
    }

    /**
     * 设置柱子数据
     */

    public void setColumnData(ArrayList<Long> columnData) {
        this.columnData = columnData;
    }

    /**
     * 设置折线图数据
     */

    public void setLineData(ArrayList<Integer> lineData) {
        // The cached linePath stays until configNumber clears it, so the new values show only
        // after reset() or a size change.
        this.lineData = lineData;
    }



        @Override
        public boolean onTouchEvent (MotionEvent event){
            //负责处理拖动事件
            acquireVelocityTracker(event);
            int scrollDx;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下去的时候
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    //如果动画还没有结束，停止
                    if (!mScroller.isFinished()) {
                        // A new press halts any fling or snap in progress and cancels the pending
                        // snap-and-report.
                        mScroller.forceFinished(true);
                        isActionUpOver = false;
                    }
                    mLastEventX = event.getX();
                    mLastEventY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    int currentX = (int) event.getX();


                    // startX is reset to currentX after every move, so dx is the step since the
                    // previous event, not since the press.
                    int dx = currentX - startX;

                    // isMove latches once movement reaches the touch slop and stays set until
                    // ACTION_UP or ACTION_CANCEL.
                    if (Math.abs(dx) >= touchSlop && !isMove) {
                        isMove = true;
                    }
                    if (isMove) {
                        // This local startX holds the scroll offset and hides the field; the field
                        // is updated below.
                        int startX = getScrollX();
                        //滑动过程中判断左右边界
                        if (startX >= maxX && dx < 0) {//最右边
                            // Returning early skips the update of startX, so the next dx is
                            // measured from the last accepted position.
                            return true;
                        } else if (startX <= minx && dx > 0) {//最左边
                            return true;
                        }

                        scrollBy(-dx, 0);
                        Log.d("hb", "scrollBy(-dx, 0)" + (-dx));
                    }
                    startX = currentX;
                    //那个方向大，哪个方向就拦截
                    if (Math.abs(event.getX() - mLastEventX) - Math.abs(event.getY() - mLastEventY) > 0) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mLastEventX = event.getX();
                        mLastEventY = event.getY();
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.d("hb", "ACTION_UP");
                    // isScroll and isFling are set only by the GestureDetector callbacks below.
                    if (isScroll && !isFling) {
                        onScrollEnd();
                    }
                    isMove = false;
                    //速度单位为像素/秒
                    velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    //获取X轴当前速度
                    int velocityX = (int) velocityTracker.getXVelocity();

                    int startX = getScrollX();

                    Log.d("hb", "velocityX = " + velocityX);
                    Log.d("hb", "startX = " + startX);
                    Log.d("hb", "width = " + width);
                    //如果速度方向向右  startX 是往右加  显得是负值
                    if (velocityX >= 0) {
                        int modulo = -startX % singleWidth;
                        scrollDx = modulo - singleWidth;
                        scrollDx += startX;
                    } else {
                        int modulo = -startX % singleWidth;
                        scrollDx = modulo;
                        //加上当前位置后超过最大值的话，只移动到最大值
                       if (startX + scrollDx >= maxX) {
                            scrollDx = maxX - startX;
                        }
                        Log.d("hb","scrollDx =  " + scrollDx + " startX =  " + startX + " ");
                    }

                    Log.d("hb999999999","startZeroLine =  " + startZeroLine);
                    mCurrentVelocityX = velocityX;

                    needChange = true;
                    // The scroller runs opposite to the finger velocity and is clamped to the
                    // scroll range; computeScroll plays it frame by frame.
                    mScroller.fling(startX, 0, -velocityX, 0, minx, maxX, 0, 0);
                    postInvalidate();

                    MyLogUtils.v("isActionUpOver = true;");
                    // Enables onScrollEnd to snap and report once the fling stops.
                    isActionUpOver = true;
                    releaseVelocityTracker();
                    break;
                default:
                    break;
            }

            return true;
        }

        private void changeListData ( int index){
            MyLogUtils.v("changeListData(int index)");
            // For example, with 12 items and a final scroll of -400 (singleWidth 200), index is 2
            // and mCurrentIndex becomes -2 + 9 = 7, the slot centred at that offset.
            mCurrentIndex = -index + (totelCount - 3);
            Log.d("hb", "index = " + (-index + 9));
            if (indexChangeListener != null) {
                indexChangeListener.change(mCurrentIndex);
            }
        }

        /**
         * Creates the tracker lazily on the first event of a gesture.
         */
        private void acquireVelocityTracker (MotionEvent event){
            if (null == velocityTracker) {
                //VelocityTracker是一个用于追踪触摸事件速度的辅助类，可以使用它来计算手指滑动的速度。
                velocityTracker = VelocityTracker.obtain();
            }
            //静态方法获取到VelocityTracker对象，再通过addMovement()方法，传入当前的MotionEvent事件，
            // 将VelocityTracker与当前的事件对象进行关联。
            velocityTracker.addMovement(event);
        }

        /**
         * Recycling returns the tracker to the system pool; the field is nulled so the next
         * gesture obtains a new one.
         */
        private void releaseVelocityTracker () {
            if (null != velocityTracker) {
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        public void destory () {
            // With these lists null, the draw methods skip labels, columns, line and points; only
            // the axis line is still drawn.
            cacheLineX = null;
            cacheLineY = null;
            linePath = null;
            columnData = null;
            lineData = null;
            desData = null;
        }


        //此方法在 view 重绘之前调用，判断 Scroller 的滚动是否结束
        // 如果滚动没有结束就继续滚动并重绘，如果滚动结束则处理结束逻辑
        @Override
        public void computeScroll () {
            //判断Scroller 是否执行完毕
            if (mScroller.computeScrollOffset()) {
                //通知View 重绘
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                // Each redraw calls computeScroll again, so the animation advances one step per
                // frame.
                postInvalidate();
            } else {
                // Runs on every redraw after the scroller finishes; the isActionUpOver guard stops
                // repeated snapping or reporting.
                onScrollEnd();
            }
        }

        private void onScrollEnd () {
            MyLogUtils.v("-------------------------------onScrollEnd()-------------------------------");
            Log.d("hb", "111111mScroller.getCurrX()" + mScroller.getCurrX());
            MyLogUtils.v("singleWidth:" + singleWidth);


            if (!isActionUpOver) {
                return;
            }


            Log.d("hb", "-------------------------------");
            // Snapping happens only when the offset is off a slot boundary; otherwise the index is
            // reported.
            if (getScrollX() % singleWidth != 0) {

                          MyLogUtils.v("getScrollX() % singleWidth != 0");
            //停止scroller 动画的话，就返回到手指能滚动到的距离最近的点
            //获取当前终点位置距离能滚动到的终点位置的距离
            int currX = mScroller.getCurrX();
            int scrollX = getScrollX();
            // Java's remainder takes the sign of scrollX; for example, 450 gives 50 and -450 gives
            // -50, with singleWidth 200.
            int distant = scrollX % singleWidth;
            //直接获取到离他最近的坐标
            int min  =  Math.min(Math.abs(singleWidth - Math.abs(distant)), Math.abs(distant));


            // For example, 450 moves by -50 to 400, 570 moves by +30 to 600, and -450 moves by +50
            // to -400. The new scroll makes computeScrollOffset true again, and the aligned result
            // comes back here.
            if (min  == Math.abs(distant)) {
                if (currX > 0) {
                    mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), -Math.abs(distant), 0);
                } else {
                    mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), Math.abs(distant), 0);
                }
            } else {
                if (currX < 0) {
                    mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), -min, 0);
                } else {
                    mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), min, 0);
                }
            }

            mCurrentVelocityX = 0;
            postInvalidate();
            } else {
                        MyLogUtils.v("getScrollX() % singleWidth == 0");
                //如果已经正好结束在某个刻度上
                //这里判断只有一种情况，滑动距离刚好是singleWidth 的整数倍
                //表示这个集合结束精准的落到了一个刻度上

                Log.d("hb", "changeListData");
                // Clearing the flags makes later computeScroll calls return early, so the index is
                // reported only once per gesture.
                isActionUpOver = false;
                isFling = false;
                isScroll = false;
                // finalX is now a multiple of singleWidth, so the division is exact.
                changeListData(-Math.round(mScroller.getFinalX() / singleWidth));
            }
        }

        public interface IndexChangeListener {
            void change(int index);
        }

        public void setIndexChangeListener (IndexChangeListener indexChangeListener){
            // The listener receives mCurrentIndex each time a gesture settles on a slot.
            this.indexChangeListener = indexChangeListener;
        }


        @Override
        public boolean onDown (MotionEvent e){
            return true;
        }

        @Override
        public void onShowPress (MotionEvent e){

        }

        @Override
        public boolean onSingleTapUp (MotionEvent e){
            return false;
        }

        @Override
        public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            Log.d("hb", "onScroll");
            isScroll = true;
            // Starts a short scroll from the scroller's position by the gesture's distance, then
            // steps it at once through computeScroll.
            mScroller.startScroll(mScroller.getCurrX(), 0, (int) distanceX, 0);
            computeScroll();
            return false;
        }

        @Override
        public void onLongPress (MotionEvent e){

        }

        @Override
        public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            Log.d("hb", "onFling");
            isFling = true;
            // Flings within the same bounds as ACTION_UP does, marking isFling so that ACTION_UP
            // skips its own onScrollEnd call.
            mScroller.fling(mScroller.getCurrX(), 0, (int) -velocityX, 0, minx, maxX, 0, 0);

            computeScroll();
            return false;
        }
    }
