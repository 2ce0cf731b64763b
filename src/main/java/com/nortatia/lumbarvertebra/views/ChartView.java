/*
 * Draws a horizontally scrollable chart in slots of width/count. It shows a baseline with labels
 * from desData, a filled column per value scaled against maxHeight, and a polyline with ringed
 * points from lineData. Slots are right-aligned, and scrolling is clamped so the view centre stays
 * between the first and last slot centres. Setters store data, and configNumber lays it out on
 * size change or reset(). Drags scroll directly; on release a Scroller fling runs through
 * computeScroll, then onScrollEnd snaps to a slot boundary and reports the centred index to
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

import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;

import java.util.ArrayList;

public class ChartView extends View implements GestureDetector.OnGestureListener{
    /**
     * Slots across the view width; singleWidth is width/count.
     */
    private int count=5;
    private ArrayList<String> desData;
    private ArrayList<Long> columnData;
    private ArrayList<Integer> lineData;
    /**
     * Column value that reaches 80% of the height. Must not be 0, since drawColumn divides by it.
     */
    private long maxHeight=30;
    private Paint desPaint;
    private Paint linePaint;
    private Paint columnPaint;

    private  int lineColor;
    private  int columnColor;

    private int  width;
    private int  height;

    private int startZeroLine;//y=0时的坐标
    private int totelCount;//总支数
    private int singleWidth;

    /**
     * Left edge of the first slot, negative when more items exist than fit in the width.
     */
    private int zeroIndexX;
    private int endIndexX;

    private IndexChangeListener indexChangeListener;

    private int columnWidth;

    /**
     * Point radius, ring width and outer ring stroke, converted from dp once at construction.
     */
    private int innerCircle=DensityUtil.dip2px(3);
    private int ringWidth=DensityUtil.dip2px(3);
    private int outCircleRingWidth=DensityUtil.dip2px(1);
    private int startX;
    private int startY;
    private int touchSlop;
    private boolean isMove=false;
    /**
     * Point centres filled by drawLine and read by drawPoint, kept until configNumber or destory
     * clears them.
     */
    private ArrayList<Integer> cacheLineX;
    private ArrayList<Integer> cacheLineY;
    private Path linePath;
    private VelocityTracker velocityTracker;
    private int mMaxVelocity;
    /**
     * Set on ACTION_UP. onScrollEnd does nothing until it is set, so snapping and index reports
     * wait for the finger to lift.
     */
    private boolean isActionUpOver=false;
    int mCurrentIndex=0;
    /**
     * Scroll bounds: maxX centres the last slot and minx centres the first.
     */
    private int maxX;
    private int minx;
    private Scroller mScroller;
    private int mFinalX=0;
    private boolean needChange=false;
    private boolean isFling=false;
    private boolean isScroll=false;
    private long mLastExecuteTime=0;

    private float mLastEventX;  //上一个事件的横坐标
    private float mLastEventY;  //上一个事件的纵坐标


    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        // Touch slop is the distance a finger must move before a drag starts; the fling velocity
        // cap is applied on release.
        touchSlop= ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewConfiguration.get(getContext());
        mMaxVelocity=ViewConfiguration.getMaximumFlingVelocity();
        lineColor= Color.parseColor("#FFFFFF");
        columnColor=Color.parseColor("#64FFFF");
        // Label text is 12dp, converted to pixels for the current screen.
        int textSize=dip2px(getContext(),12);
          desPaint=new Paint();
        desPaint.setAntiAlias(true);
        desPaint.setTextSize(textSize);
        desPaint.setStrokeWidth(3);
        desPaint.setColor(Color.WHITE);

          linePaint=new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);

          columnPaint=new Paint();
        columnPaint.setAntiAlias(true);
        columnPaint.setStyle(Paint.Style.FILL);
        columnPaint.setColor(columnColor);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return  (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
         width=this.getWidth();
         height=this.getHeight();
        // Recomputing layout also drops the cached line path, so points are rebuilt for the new
        // size.
        configNumber();
    }
    public void origin() {
        // Moves straight to the bound that centres the last item, without animation or index
        // report.
        scrollTo(maxX,0);
    }

    /**
     * Example with width 1000 and 8 labels: singleWidth 200, zeroIndexX 1000-1600 = -600, maxX
     * 500-100 = 400, minx -600-500+100 = -1000. The slot count comes from desData, so set data
     * before calling this.
     */
    private void configNumber() {
        startZeroLine=height*4/5;
        singleWidth=width/count;
        totelCount=desData==null?0:desData.size();
        zeroIndexX=width-totelCount*singleWidth;
        endIndexX=width;
        columnWidth=singleWidth/2;
        linePath=null;
        cacheLineX=null;
        cacheLineY=null;
        minx = zeroIndexX - width/2+singleWidth/2;
        maxX=width/2-singleWidth/2;
    }

    public void reset() {
        MyLogUtils.v("reset()");
        configNumber();
        if(mCurrentIndex==0){
        // Derived only while the index is still 0. At scroll 0 the centred slot is the third from
        // the right, hence totelCount-3. This needs a laid-out width, because singleWidth is the
        // divisor.
        mCurrentIndex=Math.round(mScroller.getFinalX()/singleWidth)+(totelCount-3);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Drawn in layers, so points end up over the line and the line over the columns.
        drawY(canvas);
        drawColumn(canvas);
        drawLine(canvas);
        drawPoint(canvas);
    }

    private void drawY(Canvas canvas) {
        canvas.save();
        canvas.drawLine(zeroIndexX,startZeroLine,endIndexX,startZeroLine,desPaint);
        drawText(canvas);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        if(desData==null){
            return;
        }
        int startY=startZeroLine+40;
        int index=0;
        for(String text:desData){
            int startX=startXByIndex(index);
            // Each label sits 40px below the baseline, centred in its slot by half of the unused
            // width.
            canvas.drawText(text, startX + (singleWidth - getTextWidth(text)) / 2, startY, desPaint);
            index++;
        }
    }

    private int getTextWidth(String text) {
        return (int) desPaint.measureText(text);
    }

    private int  startXByIndex(int index){
        // Right-aligned: with width 1000, singleWidth 200 and 8 items, index 7 starts at 800 and
        // index 0 at -600.
        return  width-singleWidth*(totelCount-index);
    }

    private void drawColumn(Canvas canvas) {
        if(columnData==null){
            return;
        }
        // The column is half a slot wide and starts a quarter in, so it is centred in the slot.
        // The loop reads columnData up to totelCount, so columnData needs at least as many entries
        // as desData.
        int offsetStartX=singleWidth/4;
        int maxValueHeight=height*8/10;
        for(int i=0;i<totelCount;i++){
            int leftX=startXByIndex(i)+offsetStartX;
            int rightX=leftX+columnWidth;
            // Example with height 500: baseline 400 and maxValueHeight 400; value 15 with
            // maxHeight 30 gives top 400-200 = 200.
            int topY=(int) (startZeroLine-(columnData.get(i)*maxValueHeight)/maxHeight);
            int bottomY=startZeroLine;
            canvas.drawRect(leftX,topY,rightX,bottomY,columnPaint);
        }
    }
    private void drawLine(Canvas canvas) {
        if(lineData==null||lineData.size()==0){
            return;
        }
        // The path and point positions are built on the first draw only. New line data shows only
        // after destory() or reset() clears them.
        if(linePath!=null){
            canvas.drawPath(linePath,linePaint);
        }else{
            linePath=new Path();
            cacheLineX=new ArrayList<>();
            cacheLineY=new ArrayList<>();
            canvas.save();
            int halfSingleWidth=this.singleWidth/2;
            int maxValueHeight=height*8/10;
            int startY=startZeroLine;
            Log.d("hb","lineData = "+lineData.toString());
            for(int i=0;i<lineData.size();i++){
                int value=lineData.get(i);
                int x=startXByIndex(i)+halfSingleWidth;
                // The line uses a fixed scale of 10 rather than maxHeight: value 5 with height 500
                // gives y = 400 - 5*400/10 = 200.
                int y=startY-value*maxValueHeight/10;
                cacheLineX.add(x);
                cacheLineY.add(y);
                if(i==0){
                    linePath.moveTo(x,y);
                }else {
                    linePath.lineTo(x,y);
                }
            }
            canvas.drawPath(linePath,linePaint);
            canvas.restore();
        }
    }

    public void setMaxHeight(long max){
        this.maxHeight=max;
    }
    private void drawPoint(Canvas canvas) {
        // Points exist only after drawLine has filled the caches earlier in the same onDraw.
        if(lineData==null||cacheLineX==null){
            return;
        }
        canvas.save();
        int size=cacheLineX.size();
        for( int i=0;i<size;i++) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.WHITE);
            // Each point has three circles: a filled white centre, a transparent ring stroke, and
            // a thin white outer ring at innerCircle+ringWidth.
            canvas.drawCircle(cacheLineX.get(i),cacheLineY.get(i),innerCircle,linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.TRANSPARENT);
            linePaint.setStrokeWidth(ringWidth);
            canvas.drawCircle(cacheLineX.get(i),cacheLineY.get(i),innerCircle+1+ringWidth/2f,linePaint);
            linePaint.setColor(Color.WHITE);
            // linePaint is left white; its stroke width goes back to 4 after the loop so later
            // drawPath calls keep the line width.
            linePaint.setStrokeWidth(outCircleRingWidth);
            canvas.drawCircle(cacheLineX.get(i),cacheLineY.get(i),innerCircle+ringWidth,linePaint);
        }
        linePaint.setStrokeWidth(4);
        canvas.restore();
    }

    /**
     * The setters only store references, so the view changes only after reset() or a new layout;
     * lineData also needs its cached path cleared.
     */
    public void setDesData(ArrayList<String> desData) {
        this.desData = desData;
    }

    public void setColumnData(ArrayList<Long> columnData) {
        this.columnData = columnData;
    }

    public void setLineData(ArrayList<Integer> lineData) {
        this.lineData = lineData;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        acquireVelocityTracker(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                int currentX= (int) event.getX();
                // dx is measured from the previous event, and scrollBy(-dx) moves the content with
                // the finger. At maxX a leftward move is ignored, and at minx a rightward one.
                int dx=currentX-startX;
                // A drag starts only once movement passes touchSlop. isMove then stays set until
                // ACTION_UP or ACTION_CANCEL.
                if(Math.abs(dx)>=touchSlop&&!isMove){
                    isMove=true;
                }
                int scrollx=getScrollX();
                if(isMove){
                    if(scrollx>=maxX&&dx<0){
                        return true;

                    }else if(scrollx<=minx&&dx>0){
                        return true;
                    }
                    scrollBy(-dx,0);
                    Log.d("hb","scrollBy(-dx, 0)"+(-dx));
                }
                startX=currentX;
                // The comparison is against the last event judged horizontal, since mLastEvent is
                // updated only in that branch.
                if ((Math.abs(event.getX() - mLastEventX) - Math.abs(event.getY() - mLastEventY)) > 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mLastEventX=event.getX();
                    mLastEventY=event.getY();
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                startX= (int) event.getX();
                startY= (int) event.getY();
                // Stopping a running scroll also clears isActionUpOver, so the stopped scroll
                // cannot snap or report while the finger is down.
                if(!mScroller.isFinished()){
                    mScroller.forceFinished(true);
                    isActionUpOver=false;
                }
                mLastEventX=event.getX();
                mLastEventY=event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.d("hb","ACTION_UP");
                if(isScroll&&!isFling){
                    onScrollEnd();
                }
                isMove=false;
                // Velocity is in pixels per second, capped at mMaxVelocity.
                velocityTracker.computeCurrentVelocity(1000,mMaxVelocity);
                int velocityTrackerX= (int) velocityTracker.getXVelocity();
                int startX=getScrollX();
                Log.d("hb","velocityX = "+velocityTrackerX);
                Log.d("hb","startX = "+startX);
                Log.d("hb","width = "+width);
                int i=startX;

                  if(velocityTrackerX>=0){
                      int scrollDx=-startX%singleWidth;
                      i=scrollDx-singleWidth+startX;
                  }else {
                      int scrollDx=-startX%singleWidth;
                      int maxX=this.maxX;
                      if(startX+scrollDx>=maxX){
                          scrollDx=maxX-startX;
                      }
                      Log.d("hb","scrollDx =  " + scrollDx+" startX =  " + startX+" ");
                      i=scrollDx;
                  }
                  Log.d("hb999999999", "startZeroLine =  " + startZeroLine);
                mCurrentVelocityX=velocityTrackerX;
                needChange=true;
                // The velocity is negated because a finger moving right lowers scrollX. The fling
                // stays inside [minx, maxX], and its end reaches onScrollEnd through
                // computeScroll.
                mScroller.fling( startX, 0, -velocityTrackerX,0, minx, maxX, 0,0);
                postInvalidate();
                MyLogUtils.v("isActionUpOver = true;");
                isActionUpOver=true;
                // The tracker is recycled after each gesture; acquireVelocityTracker obtains a new
                // one on the next event.
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    private void changeListData(int index){
        MyLogUtils.v("changeListData(int index)");
        // Example: finalX 400 with singleWidth 200 gives index -2, so mCurrentIndex = 8-3+2 = 7,
        // the last item, which maxX centres.
        mCurrentIndex=totelCount-3-index;
        Log.d("hb","index = "+(-index+9));
        if(indexChangeListener!=null){
            indexChangeListener.change(mCurrentIndex);
        }
    }
    private void acquireVelocityTracker(MotionEvent event){
        if(null == velocityTracker){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker(){
        if(null != velocityTracker){
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null; }
    }

     /**
      * After this the draw methods return early until data is set again; totelCount keeps its old
      * value until configNumber runs.
      */
     public void destory(){
        cacheLineX=null;
        cacheLineY=null;
        linePath=null;
        columnData=null;
        lineData=null;
        desData=null;

     }
    int mCurrentVelocityX;
    @Override
    public void computeScroll() {
        // While the Scroller runs, its position is applied and another frame is requested. Once it
        // has finished, each later call goes to onScrollEnd, which acts only after ACTION_UP.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }else {
            onScrollEnd();
        }
    }

    private void onScrollEnd() {
        MyLogUtils.v("-------------------------------onScrollEnd()-------------------------------");
        Log.d("hb","111111mScroller.getCurrX()"+mScroller.getCurrX());
        MyLogUtils.v("singleWidth:"+singleWidth);
         if(!isActionUpOver){
             return;
         }
        Log.d("hb","-------------------------------");
        if(getScrollX()%singleWidth!=0){
            MyLogUtils.v("getScrollX() % singleWidth != 0");
            int currX= mScroller.getCurrX();
              // Java's remainder keeps the sign of scrollX. Example at 200 per slot: 250 gives 50
              // versus 150, so it moves -50 to 200; 370 gives 170 versus 30, so it moves +30 to
              // 400; -250 gives -50, so it moves +50 to -200. currX gives the direction.
              int scrollDx=getScrollX()%singleWidth;
            scrollDx=singleWidth-Math.abs(scrollDx);
            int min=Math.min(Math.abs(scrollDx),Math.abs(getScrollX()%singleWidth));
            if(min==Math.abs(getScrollX()%singleWidth)){
                if (currX > 0) {
                    mScroller.startScroll(mScroller.getCurrX() , mScroller.getCurrY(), -Math.abs(getScrollX()%singleWidth),0);
                }else{
                    mScroller.startScroll(mScroller.getCurrX() , mScroller.getCurrY(), Math.abs(getScrollX()%singleWidth) ,0);
                }
            }else{
                if(currX<0){
                    mScroller.startScroll(mScroller.getCurrX() , mScroller.getCurrY(), -min ,0);
                }else{
                    mScroller.startScroll(mScroller.getCurrX() , mScroller.getCurrY(), min ,0);
                }
            }
            // The snap scroll finishes through computeScroll, which calls back here and, once
            // aligned, takes the report branch.
            mCurrentVelocityX=0;
            postInvalidate();

        }else{
            MyLogUtils.v("getScrollX() % singleWidth == 0");
            Log.d("hb","changeListData");
            // The flags are cleared before reporting, so later computeScroll passes do not report
            // again.
            isScroll = false;
            isActionUpOver = false;
            isFling = false;
            changeListData(-Math.round(mScroller.getFinalX()/singleWidth));
        }
    }

    public interface  IndexChangeListener{
         void change(int index);
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("hb","onScroll");
        isScroll = true;
        // Adds the gesture's distance to the Scroller from its current X and applies the first
        // step at once through computeScroll.
        mScroller.startScroll(mScroller.getCurrX(), 0, (int) distanceX, 0);
        computeScroll();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("hb", "onFling");
        isFling = true;
        // Uses the same bounds as the ACTION_UP fling.
        mScroller.fling(mScroller.getCurrX(), 0, (int) -velocityX, 0, minx, maxX, 0, 0);
        computeScroll();
        return false;
    }

    /**
     * Reports the same index as the aligned branch of onScrollEnd, for callers that post it.
     */
    public Runnable newRunnable = new Runnable() {
        @Override
        public void run() {
            changeListData(-Math.round(mScroller.getFinalX()/singleWidth));
        }
    };
}
