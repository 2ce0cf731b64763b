/*
 * Shows a bitmap on a SurfaceView under a zoom-and-pan Matrix and lets the user annotate it with
 * freehand lines, text, rectangles, circles, ovals and arrows, chosen by the currentDraw mode.
 * Touch events go to one handler per mode; each finished shape is stored in its own list, and the
 * in-progress shape lives in a current* field until the finger lifts. Every change ends with
 * post(this), so run() repaints the whole surface on the UI thread. Rectangles differ from the
 * other shapes: they are kept in view coordinates, are shifted by hand on every pan and zoom, and
 * are mirrored as child views in the parent FrameLayout. setmBitmap must be called before anything
 * is painted, setCanDraw(true) before touches are handled, and the hosting Context must be a
 * DrawAct. getmBitmap burns all annotations into the bitmap itself.
 */
package com.nortatia.lumbarvertebra.views.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Implementing Runnable lets post(this) queue a full repaint; every mutating method ends that way
 * rather than drawing directly.
 */
public class CameraSurfaceViewOld extends SurfaceView implements Runnable
{
	//画笔画圈
	public static final	int DRAW_CIRCLE      =  4 ;
	/**
	 * Mode values for currentDraw; they select the touch handler in onTouchEvent, the live preview
	 * in drawCurrent and the list that back() undoes.
	 */
	public static final int DRAW_NOTHING    = 0  ;
	public static final int DRAW_PATH       = 1  ;
	public static final int DRAW_WORD       = 2  ;
	public static final int DRAW_RECT       = 3  ;
	public static final int DRAW_OVAL       = 5  ;
	public static final int DRAW_ARROW       = 6  ;
	private static final String	TAG		    ="CameraSurfaceView";
	/**
	 * Lower bound for pinch zoom; reaching it resets the matrix to identity instead of scaling.
	 */
	public static	float	MIN_SCALE	    =1.0f;
	public static	final	float	MAX_SCALE	=20.0f;
	/**
	 * Rect annotations in view coordinates; a rect's position in this list plus one is the number
	 * shown on its label, and mRectViews and mIndexRectViews are kept parallel to it.
	 */
	private ArrayList<RectPath> rectPaths =new ArrayList<>();
	/**
	 * Copy of the line being drawn, in bitmap coordinates, built by pathTo while currentLinPath
	 * holds the screen-space preview.
	 */
	private Path		            mPath;
	private Paint	                paint;
	private LinePath	            currentLinPath;
	/**
	 * Nothing is painted while this is null, because run() checks it first.
	 */
	private Bitmap	                mBitmap;
	private Canvas	                mCanvas;
	private int	                    currentDraw	          = DRAW_NOTHING;
	/**
	 * Centring offsets computed in setmBitmap; the bitmap is drawn at this offset inside the
	 * matrix space, so stored shapes share that space.
	 */
	private int	                    mCurrentMarginLeft;
	private int	                    mCurrentMarginTop;
	private GestureDetector	        detector;
	private ArrayList<Word>	        words             =new ArrayList<>();
	private ArrayList<CirclePath>	circlePaths       =new ArrayList<>();
	private ArrayList<OvalPath>	    ovalPaths         =new ArrayList<>();
	private ArrayList<ArrowPath>	arrowPaths        =new ArrayList<>();
	private ArrayList<LinePath>	    linePaths         =new ArrayList<>();
	/**
	 * Only reset, postScale and postTranslate are applied to it, so it holds a scale plus a
	 * translation and no rotation, which calculationRealPoint relies on.
	 */
	private Matrix	                matrix            =new Matrix();
	/**
	 * Each current* field is set on ACTION_DOWN, updated on MOVE and cleared on UP; drawCurrent
	 * paints it after canvas.restore, so it appears without the matrix.
	 */
	private CirclePath	currentCirclePath;
	private RectPath	currentRectPath;
	private OvalPath	currentOvalPath;
	private ArrowPath	currentArrowPath;
	private int	            mScreenHeight;
	private int	            mScreenWidth;
	private int	            mBitmapHeight;
	private int	            mBitmapWidth;
	private int	            mDrawHeight;
	private float	mTextHeight;
	private int	mDrawWidth;
	private float	mTextWidth;
	private PopupWindow	popupWindow;
	int	textSize=15;
	private DrawAct	activity;
	/**
	 * Set and cleared around each pan step in onScroll so that a nested call returns at once.
	 */
	boolean	isInScroll		               =false;
	/**
	 * When false, onTouchEvent hands every event to the default SurfaceView handling.
	 */
	private boolean canDraw;
	Context	    context;
	/**
	 * Used only in DRAW_NOTHING mode for single-pointer events, since nothingEvent takes
	 * multi-pointer events first.
	 */
	private GestureDetector.SimpleOnGestureListener listener=new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			Log.i(TAG,"onDoubleTap");
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
		{
			return super.onFling(e1,e2,velocityX,velocityY);
		}
		@Override
		public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
		{
			// Returns at once while a pan step is already being applied.
			if(isInScroll)
			{
				return	true;
			}
			isInScroll=true;
			float[]	scaleArr	=new float[9];
			matrix.getValues(scaleArr);
			int	matt	=mBitmap.getWidth();
			float	right=(scaleArr[Matrix.MSCALE_X]*getWidth())-(scaleArr[Matrix.MSCALE_X]*matt);
			float	top	 =scaleArr[Matrix.MSCALE_X]*mBitmap.getHeight()-scaleArr[Matrix.MSCALE_X]*getHeight();
			// Panning happens only at or above MIN_SCALE; otherwise false is returned and the
			// detector treats the scroll as unhandled.
			if(scaleArr[Matrix.MSCALE_X]>=MIN_SCALE)
			{
				// GestureDetector reports distance as previous minus current position, so the sign
				// is flipped: a finger moving from x 100 to 130 gives distanceX -30 and dx 30.
				float	dx=-distanceX,
						dy=-distanceY;
				MyLogUtils.v("onScroll dy:"+(scaleArr[Matrix.MTRANS_Y]+dy));
				// do not scroll past the left/top edge
				if(scaleArr[Matrix.MTRANS_X]+dx>0)
				{
					dx=0;
				}
				// The whole step is dropped, not clamped: with MTRANS_X at -20 and dx 30 the sum
				// is 10, so dx becomes 0 and the translation stays at -20.
				if(scaleArr[Matrix.MTRANS_Y]+dy>0)
				{
					dy=0;
				}
				matrix.postTranslate(dx,dy);
				// Rects are not drawn through the matrix, so each one, including its label centre,
				// is moved by the same dx and dy as the matrix to stay on the same spot of the
				// image.
				if(rectPaths!=null)
				{
					for(RectPath rectPath:rectPaths)
					{
						rectPath.setLeft(rectPath.getLeft()+dx);
						rectPath.setTop(rectPath.getTop()+dy);
						rectPath.setRight(rectPath.getRight()+dx);
						rectPath.setBottom(rectPath.getBottom()+dy);
						rectPath.setCirclePointX(rectPath.getCirclePointX()+dx);
						rectPath.setCirclePointY(rectPath.getCirclePointY()+dy);
					}
				}
				post(CameraSurfaceViewOld.this);
				isInScroll=false;
				return	true;
			}
			return false;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			MyLogUtils.v("SimpleOnGestureListener onSingleTapUp");
			activity.showPopBottom(false);
			return super.onSingleTapUp(e);
		}}
	;
	private float	mOldDist	          =0f;
	private float	mCurrentScale         =1.0f;
	float[]	valuesss	                  =new float[9];
	private ArrayList<View> mRectViews    =new ArrayList<>();
	private ArrayList<View> mIndexRectViews    =new ArrayList<>();
	private View	mCurrentRectView      =null;
	private FrameLayout.LayoutParams	fl            =null;
	private FrameLayout	mParent           =null;
	/**
	 * Attached to every rect overlay view, it consumes events only while isInEdit is true, then
	 * reports the tapped rect to the activity on ACTION_UP.
	 */
	private View.OnTouchListener onTouchListener=new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v,MotionEvent event)
		{
			if(isInEdit)
			{
				RectPath rectPath;
				switch(event.getAction())
				{
					// DOWN must return true, or Android stops delivering the MOVE and UP events of
					// this gesture to the view.
					case MotionEvent.ACTION_DOWN:
						return	true;
					case MotionEvent.ACTION_MOVE:
						return	true;
					case MotionEvent.ACTION_UP:
						// The plain tag holds the 0-based list position set in getNewRectView, so
						// adding one gives the same number as the label.
						int	index	         =(int)v.getTag()+1;
						rectPath =(RectPath)v.getTag(R.id.view_tag_id1);
						activity.addRectInfo(index,rectPath,false);
						return	true;
				}
				return	true;
			}
			return	false;
		}}
	;
	boolean	isInEdit			          =false;
	public CameraSurfaceViewOld(Context context)
	{
		super(context);
		init(context);
	}
	public CameraSurfaceViewOld(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}
	public CameraSurfaceViewOld(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
		init(context);
	}
	/**
	 * The cast to DrawAct throws ClassCastException for any other Context. The base paint is red,
	 * 2 px stroke, text size 15, and later shapes copy it.
	 */
	private void init(Context context)
	{
		this.context=context;
		activity=((DrawAct)context);
		paint=new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(15);
		// Measured at text size 15 and never updated, it sets the label radius of each rect (half
		// this width) and the label offsets in getmBitmap and setCurrentRectPath.
		mTextWidth	=paint.measureText("33");
		paint.setAntiAlias(true);
		detector=new GestureDetector(listener);
		// Screen size drives the centring margins in setmBitmap, the draw size and
		// translateToRectCenter.
		this.mScreenHeight=ScreenUtils.getScreenHeight(context);
		this.mScreenWidth=ScreenUtils.getScreenWidth(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		MyLogUtils.v("onTouchEvent");
		if(!canDraw)
		{
			return	super.onTouchEvent(event);
		}
		switch(currentDraw)
		{
			// Pinch zoom gets the event first; only events with a single pointer reach the gesture
			// detector for panning and taps.
			case DRAW_NOTHING:
				//			手势处理
				if(!nothingEvent(event))
				{
					detector.onTouchEvent(event);
				}
				break;
			case DRAW_PATH:
				//				画线
				lineEvevn(event);
				break;
			case DRAW_WORD:
				//				画字
				wordEven(event);
				break;
			case DRAW_RECT:
				//				画矩形
				rectEvent(event);
				break;
			case DRAW_CIRCLE:
				//        画半径距离的圈
				circleEvent(event);
				break;
			case DRAW_OVAL:
				ovalEvent(event);
				break;
			case DRAW_ARROW:
				arrowEvent(event);
				break;
			default:
				break;
		}
		return	true;
	}
	/**
	 * Returns true and consumes the event whenever two or more pointers are down, so one-finger
	 * handling never runs during a pinch.
	 */
	private	boolean	nothingEvent(MotionEvent event)
	{
		if(event.getPointerCount()>1)
		{
			// Masking is needed because ACTION_POINTER_DOWN carries the pointer index in the upper
			// bits of getAction().
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.i(TAG,"ACTION_DOWN");
					mOldDist=getDistOfTowPoints(event);
					break;
				case MotionEvent.ACTION_MOVE:
					Log.i(TAG,"ACTION_MOVE");
					float	mNewDist=getDistOfTowPoints(event);
					// Zoom changes only after the finger distance moves more than 50 px from
					// mOldDist, and then by that difference divided by 500: at scale 1.0, distance
					// 200 to 300 gives 1.0 + 100/500 = 1.2. Smaller moves add up until they pass
					// the threshold, because mOldDist is only updated here.
					if(Math.abs(mNewDist-mOldDist)>50.0f)
					{
						float[]	scaleArr=new float[9];
						matrix.getValues(scaleArr);
						Log.i(TAG,"偏移量"+scaleArr[Matrix.MTRANS_X]+":"+scaleArr[Matrix.MTRANS_Y]);
						float	tempScale =scaleArr[Matrix.MSCALE_X];
						float	centerX=(event.getX(0)+event.getX(1))/2.0f;
						float	centerY=(event.getY(0)+event.getY(1))/2.0f;
						tempScale=mOldDist>mNewDist?tempScale-Math.abs(mNewDist-mOldDist)/500:
								tempScale+Math.abs(mNewDist-mOldDist)/500;
						if(tempScale<MIN_SCALE)
						{
							tempScale=MIN_SCALE;
						}else if(tempScale>MAX_SCALE)
						{
							tempScale=MAX_SCALE;
						}
						// At the minimum the matrix returns to identity, and the rects are moved
						// back from the old transform with the values read before the reset.
						if(tempScale==MIN_SCALE)
						{
							matrix.reset();
							revertRectsToMinScale(scaleArr);
						}else
						{
							// postScale multiplies the current scale, so the absolute target
							// becomes a ratio: a target of 1.2 at a current scale of 1.5 posts
							// 0.8.
							tempScale=tempScale/scaleArr[Matrix.MSCALE_X];
							matrix.postScale(tempScale,tempScale,centerX,centerY);
							// Holds the last ratio passed to postScale, not the absolute scale.
							mCurrentScale=tempScale;
							// Rects get the same ratio about the same pinch centre, so they stay
							// aligned with the image.
							changeRectToRealPoint(rectPaths,centerX,centerY,tempScale);
						}
						Log.i(TAG,""+tempScale/scaleArr[Matrix.MSCALE_X]+":"+Math.abs(mNewDist-mOldDist));
						mOldDist=mNewDist;
						post(CameraSurfaceViewOld.this);
					}
					break;
			}
			return	true;
		}
		return	false;
	}
	/**
	 * Euclidean distance between pointers 0 and 1 only; further pointers are ignored.
	 */
	private float getDistOfTowPoints(MotionEvent event)
	{
		float	dx=Math.abs(event.getX(0)-event.getX(1));
		float	dy=Math.abs(event.getY(0)-event.getY(1));
		return	(float)Math.sqrt(dx*dx+dy*dy);
	}
	/**
	 * DOWN starts a 1x1 oval at the finger with a copy of the paint, so a later setColor does not
	 * recolour finished ovals. MOVE and UP move the right and bottom edges to the finger; here the
	 * variable named bottom holds X and goes to right.
	 */
	private void ovalEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				Paint	paint1	         =new	Paint(paint);
				RectF	rectF1	         =new RectF(event.getX(),event.getY(),
						event.getX()+1,event.getY()+1);
				currentOvalPath=new OvalPath(rectF1,paint1);
				break;
			case MotionEvent.ACTION_MOVE:
				float	bottom1	=event.getX();
				float	right1	=event.getY();
				currentOvalPath.getRectF().right=bottom1;
				currentOvalPath.getRectF().bottom=right1;
				break;
			case MotionEvent.ACTION_UP:
				float	bottom	=event.getX();
				float	right	=event.getY();
				currentOvalPath.getRectF().right=bottom;
				currentOvalPath.getRectF().bottom=right;
				// Stored ovals are drawn under canvas.setMatrix(matrix) while the preview is drawn
				// after restore, so the finished shape is handed the matrix through reset before
				// it joins the list.
				currentOvalPath.reset(matrix);
				ovalPaths.add(currentOvalPath);
				currentOvalPath=null;
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * Works like ovalEvent with integer endpoints: the start stays at the DOWN point and the end
	 * follows the finger, truncated to int.
	 */
	private void arrowEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				Paint	paint1	         =new	Paint(paint);
				currentArrowPath=new ArrowPath((int)event.getX(),(int)event.getY(),
						(int)event.getX()+1,(int)event.getY()+1,paint1);
				break;
			case MotionEvent.ACTION_MOVE:
				float	bottom1	=event.getX();
				float	right1	=event.getY();
				currentArrowPath.seteX((int)bottom1);
				currentArrowPath.seteY((int)right1);
				break;
			case MotionEvent.ACTION_UP:
				float	bottom	=event.getX();
				float	right	=event.getY();
				currentArrowPath.seteX((int)bottom);
				currentArrowPath.seteY((int)right);
				currentArrowPath.reset(matrix);
				arrowPaths.add(currentArrowPath);
				currentArrowPath=null;
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * DOWN starts a 1x1 rect, MOVE drags its right and bottom corner, and UP fixes it as a
	 * numbered rect and adds it to rectPaths.
	 */
	private void rectEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				currentRectPath=new RectPath();
				currentRectPath.setLeft(event.getX());
				currentRectPath.setTop(event.getY());
				currentRectPath.setRight(event.getX()+1);
				currentRectPath.setBottom(event.getY()+1);
				break;
			case MotionEvent.ACTION_MOVE:
				float	bottom1	=event.getX();
				float	right1	=event.getY();
				currentRectPath.setRight(bottom1);
				currentRectPath.setBottom(right1);
				break;
			case MotionEvent.ACTION_UP:
				float	bottom	=event.getX();
				float	right	=event.getY();
				float	tempLeft=currentRectPath.getLeft();
				float	tempTop=currentRectPath.getTop();
				// Sorting the corners makes left <= right and top <= bottom whichever way the
				// finger dragged; the values are truncated to int.
				currentRectPath.setLeft((int)Math.min(bottom,tempLeft));
				currentRectPath.setTop((int)Math.min(right,tempTop));
				currentRectPath.setRight((int)Math.max(bottom,tempLeft));
				currentRectPath.setBottom((int)Math.max(right,tempTop));
				float[]	point=new float[2];
				float[]	src	={currentRectPath.getLeft(),currentRectPath.getTop()};
				// mapPoints applies the matrix forwards, the opposite direction from
				// calculationRealPoint.
				matrix.mapPoints(point,src);
				currentRectPath.setLeft(point[0]);
				currentRectPath.setTop(point[1]);
				point	=new float[2];
				src	=new float[]{currentRectPath.getRight(),currentRectPath.getBottom()};
				matrix.mapPoints(point,src);
				currentRectPath.setRight(point[0]);
				currentRectPath.setBottom(point[1]);
				currentRectPath.reset(matrix);
				// When exactly one rect exists and its top or left is 0, it is removed before the
				// new rect is added.
				if(rectPaths!=null&&rectPaths.size()==1)
				{
					if(rectPaths.get(0).getTop()==0||rectPaths.get(0).getLeft()==0)
					{
						rectPaths.remove(0);
					}
				}
				// The label circle sits left of and above the rect. X = min(right - 4r, left - 4r)
				// = left - 4r because left <= right. Y = min(bottom - 4r, top) - (4r + 3) / 2.
				// With r = 8, left 100, top 50, bottom 200: X = 68, Y = 50 - 17.5 = 32.5.
				currentRectPath.setRadius(mTextWidth/2);
				currentRectPath.setCirclePointX(Math.min(currentRectPath.getRight()-currentRectPath.getRadius()*4,
						currentRectPath.getLeft()-currentRectPath.getRadius()*4));
				currentRectPath.setCirclePointY(Math.min(currentRectPath.getBottom()-currentRectPath.getRadius()*4,
						currentRectPath.getTop())-(currentRectPath.getRadius()*4+3)/2);
				// Set before add, so the index equals the new size, the same 1-based number the
				// label shows.
				currentRectPath.setIndex(rectPaths.size()+1);
				rectPaths.add(currentRectPath);
				// The activity is told 200 ms later, and only then is currentRectPath cleared,
				// unless a newer rect has begun. Until then drawCurrent keeps drawing the rect.
				final RectPath	addedRectPath	=currentRectPath;
				postDelayed(new Runnable()
				{
					@Override
					public	void	run()
					{
						MyLogUtils.v("addRectInfo22222222");
						// The size is read when the delayed task runs, so it matches the new
						// rect's number only if no rect was added or removed in those 200 ms.
						activity.addRectInfo(rectPaths.size(),addedRectPath,true);
						if(currentRectPath==addedRectPath)
						{
							currentRectPath=null;
						}
					}}
						,200);
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * index is 1-based; the rect and both overlay views at that position are removed together to
	 * keep the three lists parallel. Out-of-range values only trigger a repaint. Later labels are
	 * renumbered on the next repaint, because getIndexRectView sets each text from its list
	 * position.
	 */
	public void deleteRectByIndex(int	index)
	{
		if(rectPaths!=null&&rectPaths.size()>=index&&index>=1)
		{
			rectPaths.remove(index-1);
			View	remove	=mRectViews.remove(index-1);
			View	remove1	=mIndexRectViews.remove(index-1);
			mParent.removeView(remove);
			mParent.removeView(remove1);
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * Pans so the rect centre lands on the screen centre: on a 1080x1920 screen a centre at (300,
	 * 500) gives a shift of (240, 460). The rects are shifted by the same amount, as in onScroll.
	 */
	public void	translateToRectCenter(RectPath rectPath)
	{
		float	newX	=mScreenWidth/2-rectPath.getRectCenterX();
		float	newY	=mScreenHeight/2-rectPath.getRectCenterY();
		matrix.postTranslate(newX,newY);
		if(rectPaths!=null)
		{
			for(RectPath rectPath1:rectPaths)
			{
				rectPath1.setLeft(rectPath1.getLeft()+newX);
				rectPath1.setTop(rectPath1.getTop()+newY);
				rectPath1.setRight(rectPath1.getRight()+newX);
				rectPath1.setBottom(rectPath1.getBottom()+newY);
				rectPath1.setCirclePointX(rectPath1.getCirclePointX()+newX);
				rectPath1.setCirclePointY(rectPath1.getCirclePointY()+newY);
			}
		}
		post(this);
		activity.mId_ll_edit.performClick();
	}
	/**
	 * @param event
	 *          画半径距离的圈
	 */
	private void circleEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				currentCirclePath=new CirclePath();
				currentCirclePath.setCx(event.getX());
				currentCirclePath.setCy(event.getY());
				currentCirclePath.setRadius(1);
				Paint	paint2	=new	Paint(paint);
				currentCirclePath.setPaint(paint2);
				break;
			case MotionEvent.ACTION_MOVE:
				float	toX=event.getX();
				float	toY=event.getY();
				float	tempRaius	=(float)Math.sqrt(Math.pow(Math.abs(toX-currentCirclePath
						.getCx()),2)+Math.pow(Math.abs(toY-currentCirclePath.getCy()),2));
				currentCirclePath.setRadius(tempRaius);
				break;
			case MotionEvent.ACTION_UP:
				toX=event.getX();
				toY=event.getY();
				tempRaius=(float)Math.sqrt(Math.pow(Math.abs(toX-currentCirclePath.getCx()),
						2)+Math.pow(Math.abs(toY-currentCirclePath.getCy()),2));
				currentCirclePath.setRadius(tempRaius);
				currentCirclePath.reset(matrix);
				circlePaths.add(currentCirclePath);
				currentCirclePath=null;
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * 写字
	 * 
	 * @param event
	 */
	private void wordEven(MotionEvent event)
	{
		int	action	=event.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				Log.i(TAG,"DRAW_WORD+ACTION_DOWN");
				showPop((int)event.getX(),(int)event.getY());
				break;
		}
	}
	/** 画线 */
	private void lineEvevn(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mPath=new Path();
				currentLinPath=new LinePath(new Path(),new Paint(paint));
				currentLinPath.getPath().moveTo(event.getX(),event.getY());
				pathTo(event);
				break;
			case MotionEvent.ACTION_MOVE:
				/**
				 * 注意标注统一计算
				 */
				currentLinPath.getPath().lineTo(event.getX(),event.getY());
				pathTo(event);
				break;
			case MotionEvent.ACTION_UP:
				pathTo(event);
				currentLinPath.setPath(mPath);
				linePaths.add(currentLinPath);
				currentLinPath=null;
				mPath=null;
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * Each point is converted through the inverse of the matrix and truncated to int; DOWN starts
	 * a new contour and every other action extends it.
	 */
	private void pathTo(MotionEvent event)
	{
		Point	point	=new Point((int)event.getX(),(int)event.getY());
		calculationRealPoint(point,matrix);
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			mPath.moveTo(point.x,point.y);
		}else
		{
			mPath.lineTo(point.x,point.y);
		}
	}
	/**
	 * Inverts scale and translation in place: with scale 2 and translation -100, x = 300 becomes
	 * (300 + 100) / 2 = 200. The cast truncates toward zero.
	 */
	public	void	calculationRealPoint(Point point,Matrix	matrix)
	{
		float[]	values=new float[9];
		matrix.getValues(values);
		int	xValue	=point.x;
		int	yValue	=point.y;
		point.x=(int)((xValue-values[Matrix.MTRANS_X])/values[Matrix.MSCALE_X]);
		point.y=(int)((yValue-values[Matrix.MTRANS_Y])/values[Matrix.MSCALE_Y]);
	}
	/**
	 * Same inversion as calculationRealPoint, but it leaves its inputs alone and returns {x, y} as
	 * truncated ints.
	 */
	public	int[]	calculationRealPoint1(float	x,float	y,Matrix	matrix)
	{
		float[]	values=new float[9];
		matrix.getValues(values);
		float	xValue	=(int)((x-values[Matrix.MTRANS_X])/values[Matrix.MSCALE_X]);
		float	yValue	=(int)((y-values[Matrix.MTRANS_Y])/values[Matrix.MSCALE_Y]);
		return	new int[]{(int)xValue,(int)yValue};
	}
	/**
	 * 按照缩放比重新设置标注位置
	 * 
	 * @param rectPaths
	 */
	public void changeRectToRealPoint(ArrayList<RectPath> rectPaths,float	centerX,float	centerY,
			float	tempScale)
	{
		if(rectPaths!=null)
		{
			for(RectPath rectPath:rectPaths)
			{
				rectPath.setLeft(rectPath.getLeft()*tempScale+centerX*(1-tempScale));
				rectPath.setTop(rectPath.getTop()*tempScale+centerY*(1-tempScale));
				rectPath.setRight(rectPath.getRight()*tempScale+centerX*(1-tempScale));
				rectPath.setBottom(rectPath.getBottom()*tempScale+centerY*(1-tempScale));
				rectPath.setCirclePointX(Math.min(rectPath.getRight()-rectPath.getRadius()*4,
						rectPath.getLeft()-rectPath.getRadius()*4));
				float	tempHeight	  =(rectPath.getRadius()*4+5)/2;
				rectPath.setCirclePointY(Math.min(rectPath.getBottom()-rectPath.getRadius()*4,
						rectPath.getTop())-tempHeight);
			}
		}
	}
	/**
	 * Undoes x' = s * x + t: the translation is subtracted first, then the points are scaled by
	 * 1/s about the origin. With s = 2 and t = -100, view x 300 becomes 400 and then 200. The
	 * label point is not shifted in the loop because changeRectToRealPoint recomputes it.
	 */
	private void revertRectsToMinScale(float[] scaleArr)
	{
		for(RectPath rectPath:rectPaths)
		{
			rectPath.setLeft(rectPath.getLeft()-scaleArr[Matrix.MTRANS_X]);
			rectPath.setTop(rectPath.getTop()-scaleArr[Matrix.MTRANS_Y]);
			rectPath.setRight(rectPath.getRight()-scaleArr[Matrix.MTRANS_X]);
			rectPath.setBottom(rectPath.getBottom()-scaleArr[Matrix.MTRANS_Y]);
		}
		changeRectToRealPoint(rectPaths,0,0,1/scaleArr[Matrix.MSCALE_X]);
	}
	/**
	 * 显示写字时的popWindow
	 * 
	 * @param x
	 * @param y
	 */
	private void showPop(float x,float y)
	{
		if(popupWindow!=null&&popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		View	contentView	=View.inflate(getContext(),R.layout.popupwindow,null);
		LinearLayout	llType	=(LinearLayout)contentView.findViewById(R.id.id_ll_type_container);
		final EditText	etWord=(EditText)contentView.findViewById(R.id.id_et_type);
		etWord.setInputType(InputType.TYPE_CLASS_TEXT);
		TextView	tvSave	=(TextView)contentView.findViewById(R.id.id_tv_save);
		tvSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String	type	=etWord.getText().toString().trim();
				if(!TextUtils.isEmpty(type))
				{
					Paint	textPaint	=new Paint(paint);
					textPaint.setStrokeWidth(1);
					textPaint.setTypeface(Typeface.DEFAULT);
					textPaint.setStyle(Paint.Style.FILL);
					Word	word =new	Word(x,y,textPaint,type);
					// Like the other finished shapes, the word is handed the matrix because stored
					// words are drawn under it.
					word.reset(matrix);
					words.add(word);
					post(CameraSurfaceViewOld.this);
				}
				if(popupWindow!=null&&popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
			}
		});
		popupWindow=new PopupWindow(contentView,FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The popup opens at the touch point plus the view's left and top offsets, then grows from
		// 0.2 to 1.2 scale around its centre over 100 ms.
		popupWindow.showAtLocation(this,Gravity.TOP|Gravity.LEFT,
				(int)x+getLeft(),(int)y+getTop());
		ScaleAnimation	scaleAnimation	=new ScaleAnimation(0.2f,1.2f,0.2f,1.2f,
				0.5F,0.5F);
		scaleAnimation.setDuration(100);
		contentView.startAnimation(scaleAnimation);
	}

    @Override
	public	void	run()
	{
		if(mBitmap!=null)
		{
			SurfaceHolder	lockCanvas	=getHolder();
			Canvas	canvas	=lockCanvas.lockCanvas();
			if(canvas==null)
			{
				return;
			}
			canvas.drawColor(Color.BLACK);
			canvas.save();
			canvas.setMatrix(matrix);
			canvas.drawBitmap(mBitmap,mCurrentMarginLeft,mCurrentMarginTop,paint);
			drawText(canvas,words);
			drawOval(canvas,ovalPaths);
			drawArrow(canvas,arrowPaths);
			drawCircle(canvas,circlePaths);
			drawRect(canvas,rectPaths);
			drawLine(canvas,linePaths);
			canvas.restore();
			drawCurrent(canvas);
			lockCanvas.unlockCanvasAndPost(canvas);//结束锁定画图，并提交改变。
		}
	}
	private void drawLine(Canvas canvas,ArrayList<LinePath> list)
	{
		for(LinePath path1:list)
		{
			canvas.drawPath(path1.getPath(),path1.getPaint());
		}
	}
	/**
	 * Each arrow goes through drawAL with its own copied paint.
	 */
	private void drawArrow(Canvas canvas,ArrayList<ArrowPath> list)
	{
		for(ArrowPath path1:list)
		{
			drawAL(path1.getsX(),path1.getsY(),path1.geteX(),path1.geteY(),canvas,
					path1.getPaint());
		}
	}
	private void drawOval(Canvas canvas,ArrayList<OvalPath> list)
	{
		for(OvalPath path1:list)
		{
			canvas.drawOval(path1.getRectF(),path1.getPaint());
		}
	}
	/**
	 * Ignores the canvas and keeps one box view and one label view per rect in the parent
	 * FrameLayout. Positions that already have views get them resized and moved; new positions get
	 * a fresh pair that is added to the parent. Views are removed only by deleteRectByIndex and
	 * removeAllDraws.
	 */
	private void drawRect(Canvas canvas,ArrayList<RectPath> list)
	{
		if(mParent ==null)
		{
			// The cast requires the parent to be a FrameLayout, and the other methods that remove
			// overlay views use the parent cached here.
			mParent =(FrameLayout)getParent();
		}
		if(list!=null)
		{
			int	size	  =list.size();
			int	count	  =mRectViews.size();
			int	i	      =0;
			for(RectPath path1:list)
			{
				View	view1	=null;
				View	indexView	=null;
				if(count>i)
				{
					view1 =getNewRectView(i,path1,false);
					indexView =	getIndexRectView(i,path1,false);
					mParent.invalidate();
				}else
				{
					view1 =getNewRectView(i,path1,true);
					indexView =	getIndexRectView(i,path1,true);
					mRectViews.add(view1);
					mIndexRectViews.add(indexView);
					mParent.addView(view1);
					mParent.addView(indexView);
				}
				i++;
			}
		}
	}

    /**
     * Unlike drawRect, this paints the rect, its label circle and its number straight onto the
     * canvas with the shared paint. Setting CENTER alignment on that paint also affects later text
     * drawn with it.
     */
    private void drawRectForSave(Canvas canvas,ArrayList<RectPath> list)
    {
        if (mParent == null)
        {
            mParent = (FrameLayout) getParent();
        }
        if (list != null)
        {
            for (RectPath path1 : list)
            {
                canvas.drawRect(path1.getLeft(), path1.getTop(), path1.getRight(), path1.getBottom(), paint);
                canvas.drawCircle(path1.getCirclePointX(), path1.getCirclePointY(), path1.getRadius(), paint);

                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(path1.getIndex()), path1.getCirclePointX(), path1.getCirclePointY(), paint);
            }
        }
    }

	/**
	 * With is true it creates a box view sized to the rect, placed by top-left margins, tagged
	 * with its position and its RectPath and wired to onTouchListener. With is false it resizes
	 * and moves the existing view at position i and refreshes its position tag; margins are
	 * truncated to int.
	 */
	private View getNewRectView(int i,RectPath path1,boolean is)
	{
		View	view1	=null;
		if(is)
		{
			view1=new	View(getContext());
			FrameLayout.LayoutParams flll=new FrameLayout.LayoutParams((int)Math.abs(path1.getLeft()-path1.getRight()),
					(int)Math.abs(path1.getTop()-path1.getBottom()));
			flll.setMargins((int)(path1.getLeft()),(int)(path1.getTop()),0,0);
			view1.setLayoutParams(flll);
			view1.setTag(i);
			view1.setTag(R.id.view_tag_id1,path1);
			view1.setOnTouchListener(onTouchListener);
			view1.setBackgroundResource(R.drawable.shape_for_biaozhu);
		}else
		{
			if(mRectViews!=null&&mRectViews.size()>i)
			{
				view1	=mRectViews.get(i);
				view1.setTag(i);
				FrameLayout.LayoutParams	layoutParams	=(FrameLayout.LayoutParams)view1.getLayoutParams();
				layoutParams.width	=(int)Math.abs(path1.getLeft()-path1.getRight());
				layoutParams.height	=(int)Math.abs(path1.getTop()-path1.getBottom());
				layoutParams.setMargins((int)(path1.getLeft()),(int)(path1.getTop()),0,0);
				view1.setLayoutParams(layoutParams);
			}
		}
		return	view1;
	}
	/**
	 * The label is a square of side 8r centred on the circle point: with r = 8 and the point at
	 * (68, 32.5), it is 64 px wide with margins (36, 0). Its text is always position + 1.
	 */
	private TextView getIndexRectView(int i,RectPath path1,boolean is)
	{
		TextView	view1	=null;
		if(is)
		{
			view1=new	TextView(getContext());
			FrameLayout.LayoutParams flll=new FrameLayout.LayoutParams((int)(path1.getRadius()*8),
					(int)(path1.getRadius()*8));
			flll.setMargins((int)(path1.getCirclePointX()-path1.getRadius()*4),
					(int)(path1.getCirclePointY()-path1.getRadius()*4),0,0);
			view1.setLayoutParams(flll);
			view1.setGravity(Gravity.CENTER);
			view1.setTextColor(Color.RED);
			view1.setBackgroundResource(R.drawable.shape_red_circle_transp_solide);
		}else
		{
			if(mIndexRectViews!=null&&mIndexRectViews.size()>i)
			{
				view1	=(TextView)mIndexRectViews.get(i);
				FrameLayout.LayoutParams	layoutParams	=(FrameLayout.LayoutParams)view1.getLayoutParams();
				layoutParams.width	=(int)(path1.getRadius()*8);
				layoutParams.height	=(int)(path1.getRadius()*8);
				layoutParams.setMargins((int)(path1.getCirclePointX()-path1.getRadius()*4),
						(int)(path1.getCirclePointY()-path1.getRadius()*4),0,0);
				view1.setLayoutParams(layoutParams);
			}
		}
		view1.setText(String.valueOf(i+1));
		return	view1;
	}
	/**
	 * Gates onTouchListener: the overlay views pass touches through unless this is true.
	 */
	public void	setIsInEdit(boolean is)
	{
		isInEdit=is;
	}
	private void drawCircle(Canvas canvas,ArrayList<CirclePath> list)
	{
		for(CirclePath path1:list)
		{
			canvas.drawCircle(path1.getCx(),path1.getCy(),path1.getRadius(),path1.getPaint());
		}
	}
	private void drawText(Canvas canvas,ArrayList<Word> list)
	{
		for(Word word:list)
		{
			canvas.drawText(word.getWordString(),word.getLeft(),word.getTop(),word.getPaint());
		}
	}
	/**
	 * Paints only the shape being dragged, in screen coordinates. The rect preview uses the shared
	 * paint, and the oval case also paints a pending line if there is one.
	 */
	private void drawCurrent(Canvas canvas)
	{
		switch(currentDraw)
		{
			case DRAW_NOTHING:
				break;
			case DRAW_PATH:
				if(currentLinPath!=null)
				{
					canvas.drawPath(currentLinPath.getPath(),currentLinPath.getPaint());
				}
				break;
			case DRAW_RECT:
				if(currentRectPath!=null)
				{
					canvas.drawRect(currentRectPath.getLeft(),currentRectPath.getTop(),
							currentRectPath.getRight(),currentRectPath.getBottom(),paint);
				}
				break;
			case DRAW_CIRCLE:
				if(currentCirclePath!=null)
				{
					canvas.drawCircle(currentCirclePath.getCx(),currentCirclePath.getCy(),
							currentCirclePath.getRadius(),currentCirclePath.getPaint());
				}
				break;
			case DRAW_OVAL:
				if(currentOvalPath!=null)
				{
					canvas.drawOval(currentOvalPath.getRectF(),currentOvalPath.getPaint());
				}
				if(currentLinPath!=null)
				{
					canvas.drawPath(currentLinPath.getPath(),currentLinPath.getPaint());
				}
				break;
			case DRAW_ARROW:
				if(currentArrowPath!=null)
				{
					drawAL(currentArrowPath.getsX(),currentArrowPath.getsY(),currentArrowPath.geteX(),
							currentArrowPath.geteY(),canvas,currentArrowPath.getPaint());
				}
				break;
			default:
				break;
		}
	}
	/**
	 * @param sx
	 *          开始坐标x
	 * @param sy
	 *          开始坐标y
	 * @param ex
	 *          结束坐标x
	 * @param ey
	 *          结束坐标y
	 */
	public	void	drawAL(int	sx,int	sy,int	ex,int	ey,Canvas	canvas,Paint	paint)
	{
		double	H	=8;// 箭头高度
		double	L	=3.5;// 底边的一半
		int	x3	  =0;
		int	y3	  =0;
		int	x4	  =0;
		int	y4	  =0;
		double	awrad	 =Math.atan(L/H); //箭头角度
		double	arraow_len 	=Math.sqrt(L*L+H*H); //箭头的长度
		double[]	arrXY_1  =rotateVec(ex-sx,ey-sy,awrad,true,arraow_len);
		double[]	arrXY_2  =rotateVec(ex-sx,ey-sy,-awrad,true,arraow_len);
		double	x_3=ex-arrXY_1[0]; // (x3,y3)是第一端点
		double	y_3=ey-arrXY_1[1];
		double	x_4=ex-arrXY_2[0]; // (x4,y4)是第二端点
		double	y_4=ey-arrXY_2[1];
		Double	X3	=Double.valueOf(x_3);
		x3=X3.intValue();
		Double	Y3	=Double.valueOf(y_3);
		y3=Y3.intValue();
		Double	X4	=Double.valueOf(x_4);
		x4=X4.intValue();
		Double	Y4	=Double.valueOf(y_4);
		y4=Y4.intValue();
		// 画线
		canvas.drawLine(sx,sy,ex,ey,paint);
		Path	triangle	=new Path();
		triangle.moveTo(ex,ey);
		triangle.lineTo(x3,y3);
		triangle.lineTo(x4,y4);
		triangle.close();
		canvas.drawPath(triangle,paint);
	}
	//计算
	public	double[] rotateVec(int px,int py,double ang,boolean isChLen,double newLen)
	{
		double	mathstr[]	=new double[2];
		// 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
		double	vx =px*Math.cos(ang)-py*Math.sin(ang);
		double	vy =px*Math.sin(ang)+py*Math.cos(ang);
		if(isChLen)
		{
			double	d =Math.sqrt(vx*vx+vy*vy);
			vx=vx/d*newLen;
			vy=vy/d*newLen;
			mathstr[0]=vx;
			mathstr[1]=vy;
		}
		return	mathstr;
	}
	public int	getCurrentDraw()
	{
		return	currentDraw;
	}
	/**
	 * Switching modes also closes an open text popup, so a pending word cannot be saved into the
	 * new mode.
	 */
	public void	setCurrentDraw(int currentDraw)
	{
		this.currentDraw=currentDraw;
		if(popupWindow!=null&&popupWindow.isShowing())
			popupWindow.dismiss();
	}
	/**
	 * After the user confirms, it removes the last rect, the one with the highest number, through
	 * deleteRectByIndex so that its views go too; with no rects it shows a toast instead.
	 */
	public void	deleteRect()
	{
		if(rectPaths!=null&&rectPaths.size()>0)
		{
			new MaterialDialog.Builder(context).title("提示").
					content("确定要删除标注"+rectPaths.size()+"吗？").
					positiveText("确定").negativeText("取消").
					onPositive(new MaterialDialog.SingleButtonCallback()
					{
						@Override
						public	void	onClick(MaterialDialog	dialog,
								DialogAction	which)
						{
							if(rectPaths.size()-1>=0)
							{
								deleteRectByIndex(rectPaths.size());
							}
                            dialog.dismiss();
							post(CameraSurfaceViewOld.this);
                        }}
							).show();
		}else
		{
			Toast.makeText(context,"当前没有可删除的标注！",Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Stops at the first rect missing a description or a mark type, shows a toast and returns
	 * false. Null entries are skipped and an empty list passes.
	 */
	public	boolean	checkDescription()
	{
		for(RectPath	rect:rectPaths)
		{
			if(rect!=null&&(TextUtils.isEmpty(rect.getDescription())||TextUtils
					.isEmpty(rect.getMarkType())))
			{
				ToastUtils.longToast("请选择标注类型或者填写标注描述！");
				return false;
			}
		}
		return true;
	}
	/**
	 * index is 0-based and must be below the size; only an empty list is turned into null.
	 */
	public	RectPath	getCurrentRectPath(int	index)
	{
		if(rectPaths!=null&&rectPaths.size()!=0)
		{
			return	rectPaths.get(index);
		}
		return	null;
	}
	/**
	 * Returns the live list, so changes by the caller affect drawing.
	 */
	public	ArrayList<RectPath>	getCurrentRectPaths()
	{
		return	rectPaths;
	}
	/**
	 * Only the rect list is emptied; mRectViews and mIndexRectViews are not touched here.
	 */
	public	void	clearCurrentRectPaths()
	{
		if(this.rectPaths!=null)
		{
			this.rectPaths.clear();
		}
	}
	/**
	 * Annotations are drawn into mBitmap itself, so the returned bitmap is the same object and it
	 * must be mutable for Canvas. Rects are moved from view coordinates to bitmap coordinates by
	 * undoing the zoom and pan (reset(matrix)) and subtracting the centring margins before
	 * drawRectForSave.
	 */
	public	Bitmap	getmBitmap()
	{
		mCanvas=new Canvas(mBitmap);
		// The bitmap was drawn at the margin offset, so shifting by minus the margins lines up
		// shapes stored in that space with the bitmap's own pixels.
		mCanvas.translate(-mCurrentMarginLeft,-mCurrentMarginTop);
		drawText(mCanvas,words);
		drawCircle(mCanvas,circlePaths);
		if(rectPaths !=null&&rectPaths.size()>0)
		{
			for(RectPath path:rectPaths)
			{
				if(path !=null)
				{
					// These edits change the stored rects in place, so after this call the list
					// holds bitmap coordinates and labels sit at each rect's top-left corner,
					// raised by r + (mTextWidth + 5) / 2.
					path.reset(matrix);
					path.setLeft(path.getLeft()-mCurrentMarginLeft);
					path.setTop(path.getTop()-mCurrentMarginTop);
					path.setRight(path.getRight()-mCurrentMarginLeft);
					path.setBottom(path.getBottom()-mCurrentMarginTop);
					path.setCirclePointX(path.getLeft());
					path.setCirclePointY(path.getTop()-path.getRadius()-(mTextWidth+5) / 2);
				}
			}
		}
		// The rects already had the margins subtracted, so the shift is undone for them and
		// reapplied afterwards for arrows, ovals and lines.
		mCanvas.translate(mCurrentMarginLeft,mCurrentMarginTop);
		drawRectForSave(mCanvas,rectPaths);
		mCanvas.translate(-mCurrentMarginLeft,-mCurrentMarginTop);
		drawArrow(mCanvas,arrowPaths);
		drawOval(mCanvas,ovalPaths);
		drawLine(mCanvas,linePaths);
		return	mBitmap;
	}
	public	int	getmBitmapWidth()
	{
		return	mBitmapWidth;
	}
	/**
	 * Requires a non-null mBitmap; setmBitmap calls it only when the bitmap is set.
	 */
	public	void	setmBitmapWidth()
	{
		mBitmapWidth=mBitmapWidth=	mBitmap.getWidth();
	}
	public	int	getmBitmapHeight()
	{
		return	mBitmapHeight;
	}
	public	void setmBitmapHeight()
	{
		mBitmapHeight=mBitmapHeight= mBitmap.getHeight();
	}
	public	int	getmDrawWidth()
	{
		return	mDrawWidth;
	}
	/**
	 * Needs mBitmapWidth cached first, which is why setmBitmap calls the setters in this order.
	 */
	public	void	setmDrawWidth()
	{
		mDrawWidth=mDrawWidth=Math.min(mBitmapWidth,mScreenWidth);
	}
	public	int	getmDrawHeight()
	{
		return	mDrawHeight;
	}
	/**
	 * The result is the bitmap height capped at the screen height in both branches.
	 */
	public void setmDrawHeight()
	{
		if(mDrawWidth==mBitmapWidth)
		{
			if(mBitmapHeight>mScreenHeight)
			{
				mDrawHeight=mScreenHeight;
			}else
			{
				mDrawHeight=mBitmapHeight;
			}
		}else
		{
			if(mBitmapHeight>mScreenHeight)
			{
				mDrawHeight=mScreenHeight;
			}else
			{
				mDrawHeight=mBitmapHeight;
			}
		}
		mDrawHeight=mDrawHeight;
	}
	/**
	 * Adopts the caller's list rather than copying it; null or empty input is ignored. Rects with
	 * a non-zero left and top are moved into view space by adding the margins, the reverse of
	 * getmBitmap, so this must follow setmBitmap. With margins (0, 300), a rect at (10, 20) moves
	 * to (10, 320).
	 */
	public	void	setCurrentRectPath(ArrayList<RectPath>	rectPaths1)
	{
		if(rectPaths1!=null&&rectPaths1.size()!=0)
		{
			this.rectPaths=rectPaths1;
			for(RectPath	rect:	rectPaths1)
			{
				if(rect!=null&&rect.getLeft()!=0&&rect.getTop()!=0)
				{
					rect.setLeft(rect.getLeft()+mCurrentMarginLeft);
					rect.setTop(rect.getTop()+mCurrentMarginTop);
					rect.setRight(rect.getRight()+mCurrentMarginLeft);
					rect.setBottom(rect.getBottom()+mCurrentMarginTop);
					rect.setCirclePointX(Math.min(rect.getRight(),rect.getLeft()));
					rect.setCirclePointY(Math.min(rect.getBottom(),rect.getTop())-(mTextWidth+5)/2);
				}
			}
			activity.mId_ll_biaozhu.performClick();
			post(this);
		}
	}
	/**
	 * Height and width are cached before the draw sizes, which depend on them. The margins centre
	 * the bitmap: a 1080x1440 bitmap on a 1080x1920 screen gives (0, 240), and a bitmap larger
	 * than the screen gives negative margins. A null bitmap leaves the margins as they were.
	 */
	public	void	setmBitmap(Bitmap	mBitmap)
	{
		this.mBitmap=mBitmap;
		if(mBitmap!=null)
		{
			setmBitmapHeight();
			setmBitmapWidth();
			setmDrawWidth();
			setmDrawHeight();
			mCurrentMarginLeft=(mScreenWidth-mBitmapWidth)/2;
			mCurrentMarginTop=(mScreenHeight-mBitmapHeight)/2;
		}
		post(CameraSurfaceViewOld.this);
	}
	public boolean isCanDraw()
	{
		return canDraw;
	}
	public void setCanDraw(boolean canDraw)
	{
		this.canDraw=canDraw;
	}
	/**
	 * Undoes the latest shape of the current mode only. In DRAW_NOTHING mode it asks to clear
	 * everything, and rects go through deleteRectByIndex so their overlay views are removed as
	 * well.
	 */
	public void back()
	{
		switch(currentDraw)
		{
			case DRAW_NOTHING:
				removeAllDraws();
				break;
			case DRAW_PATH:
				//				画线
				if(linePaths.size()-1>=0)
				{
					linePaths.remove(linePaths.size()-1);
				}
				break;
			case DRAW_WORD:
				if(words.size()-1>=0)
				{
					words.remove(words.size()-1);
				}
				break;
			case DRAW_RECT:
				if(rectPaths.size()-1>=0)
				{
					deleteRectByIndex(rectPaths.size());
				}
				break;
			case DRAW_CIRCLE:
				if(circlePaths.size()-1>=0)
				{
					circlePaths.remove(circlePaths.size()-1);
				}
				break;
			case DRAW_OVAL:
				if(ovalPaths.size()-1>=0)
				{
					ovalPaths.remove(ovalPaths.size()-1);
				}
				break;
			case DRAW_ARROW:
				if(arrowPaths.size()-1>=0)
				{
					arrowPaths.remove(arrowPaths.size()-1);
				}
				break;
			default:
				break;
		}
		post(CameraSurfaceViewOld.this);
	}
	/**
	 * The confirm label sits on the negative button and the cancel label on the positive one, so
	 * the clearing runs in the negative callback. All shape lists and every overlay view pair are
	 * removed.
	 */
	private void removeAllDraws()
	{
		AlertDialog.Builder	builder	=new AlertDialog.Builder(getContext());
		builder.setTitle("清除");
		builder.setMessage("是否要清除全部内容？");
		builder.setNegativeButton("确定",new	DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
				words.clear();
				ovalPaths.clear();
				linePaths.clear();
				arrowPaths.clear();
				rectPaths.clear();
				circlePaths.clear();
				for(int i=0;i<mRectViews.size();i++)
				{
					mParent.removeView(mRectViews.get(i));
					mParent.removeView(mIndexRectViews.get(i));
				}
				mRectViews.clear();
				mIndexRectViews.clear();
				post(CameraSurfaceViewOld.this);
			}
		});
		builder.setPositiveButton("取消",new	DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	public	int	getCurrentRectSize()
	{
		if(rectPaths!=null)
		{
			return	rectPaths.size();
		}
		return	0;
	}
	/**
	 * Changes the shared paint. Shapes started later copy it, and the rect preview and saved rect
	 * boxes read it directly, so they follow the latest value.
	 */
	public	void	setTextSize(float	textSize)
	{
		paint.setTextSize(textSize);
	}
	public	void	setColor(int	color)
	{
		paint.setColor(color);
	}
}
