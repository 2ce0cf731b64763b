/*
 * Draws a horizontal time bar with three layers: a background line, a filled part as long as the
 * elapsed count times a pixels-per-unit scale, and short divider marks at each action's end point.
 * A thread started in the constructor adds one to the count about once a second while not paused.
 * It pauses itself when the count reaches the current action's end point or the total time.
 * onSizeChanged turns mSumOfTime and mActionList into the scale and the divider positions, so both
 * must be set before the view is first sized. nextAction and lastAction move the action index and
 * animate the count to a boundary over 300 ms on the UI thread.
 */
package com.nortatia.lumbarvertebra.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.nortatia.lumbarvertebra.R;

import java.math.BigDecimal;

/**
 * 功能：定义底层进度条
 */
public class CustomProgressBar extends View {

	/**
	 * Lets onSizeChanged set the starting action only the first time the view gets a size; later
	 * size changes leave the position alone.
	 */
	private boolean isFirst = true;
	/**
	 * Cumulative end points in time units, rounded to whole numbers; the float array holds the
	 * same points converted to pixel x positions.
	 */
	private int[] mActionListPoint;
	private float[] mActionListPointFloat;

	// progressbar的高度
	private int mProgressBarHeight;
	// 默认长度的颜色
	private int mProgressDefaultColor;
	// 当前进度长度的颜色
	private int mProgressColor;
	// 当前进度所在的位置
	private float mCurrentProgress;
	// 进度条分割线的颜色
	private int mDividerColor;
	// 总进度
	private int mSumProgress;
	// 上一个动作进度点
	private int mLastActionProgressPoint;
	// 下一个动作进度点
	private int mNextActionProgressPoint;
	/**
	 * Y coordinate that every line is drawn on, set to half the view height in onSizeChanged.
	 */
	private int mHalfOfHeight;
	private Paint mPaint;
	/**
	 * Starts true, so the ticker thread only polls until startProgress is called.
	 */
	private volatile boolean isPause = true;
	// 1秒中增加时间
	private volatile int mCurrentProgressCount;
	// 当前时间进度点
	private int mCurrentActionProgressPoint;
	// 每单位时间对应的进度长度
	private float mOnePercentOfProgress;
	// 动作总时间
	private float mSumOfTime;
	// 动作数组
	private float[] mActionList;
	// 当前动作在数组中的位置
	private int mCurrentActionPosition;
	private Thread mThread;
	/**
	 * Loop flag of the ticker thread; after setThreadStop clears it, the thread ends once its
	 * current sleep or wait returns.
	 */
	private volatile boolean threadRun = true;
	// 动作的长度
	private int mListSize;
	/**
	 * Number of boundaries that onDraw may read, set together with the boundary arrays.
	 */
	private int mActionPointLength;

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 加载自定义属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomProgrssbar, defStyle, 0);

		// Only attributes present in the layout are visited, so an absent one leaves its field at
		// 0, which is a transparent colour or zero height.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.CustomProgrssbar_cpbDividerColor:
				// 分割线颜色
				mDividerColor = a.getColor(attr, Color.parseColor("#edf1f2"));// 默认颜色设置为灰色
				break;
			case R.styleable.CustomProgrssbar_cpbProgressColor:
				// 当前进度颜色
				mProgressColor = a.getColor(attr, Color.parseColor("#40c3ff"));// 默认颜色值
				break;
			case R.styleable.CustomProgrssbar_cpbProgressDefaultColor:
				// 进度条背景颜色
				mProgressDefaultColor = a.getColor(attr, Color
						.parseColor("#747d81"));
				break;
			case R.styleable.CustomProgrssbar_cpbProgressHeight:
				// 进度条高度
				mProgressBarHeight = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 5,
								getResources().getDisplayMetrics()));// 默认值为5dp
				break;
			}
		}
		a.recycle();
		mPaint = new Paint();
		// 启动线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (threadRun) {
					// The lock here is the Runnable itself, so the wait(500) below releases only
					// that lock; the view methods lock the view instead.
					synchronized (this) {
						// 判断进度条是否暂停
						if (!isPause) {
							// 进度条增加
							synchronized (CustomProgressBar.this) {
								// Checks isPause again under the view lock, because pauseProgress
								// may have set it after the outer check.
								if (!isPause) {
									mCurrentProgressCount++;
								}
							}
							Log.v("TAG", "mCurrentProgressCount:"
									+ mCurrentProgressCount);
							Log.v("TAG", "mCurrentActionProgressPoint:"
									+ mCurrentActionProgressPoint);
							Log.v("TAG", "mSumOfTime" + mSumOfTime);

							// This runs off the UI thread, so it must request a redraw with
							// postInvalidate rather than invalidate.
							postInvalidate();
							// 判断是否需要停止
							if (mCurrentProgressCount >= mCurrentActionProgressPoint
									|| mCurrentProgressCount >= mSumOfTime) {
								Log.v("TAG", "pauseProgress");
								pauseProgress();
							}
							// 休眠一秒钟
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							// 进度条暂停
							try {
								// startProgress sends no notify, so a resume is seen on the next
								// poll, up to 500 ms later.
								wait(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public void setThreadStop() {
		threadRun = false;
	}

	public int getmProgressBarHeight() {
		return mProgressBarHeight;
	}

	public void setmProgressBarHeight(int mProgressBarHeight) {
		this.mProgressBarHeight = mProgressBarHeight;
	}

	public int getmProgressColor() {
		return mProgressColor;
	}

	public void setmProgressColor(int mProgressColor) {
		this.mProgressColor = mProgressColor;
	}

	public int getmProgressDefaultColor() {
		return mProgressDefaultColor;
	}

	public void setmProgressDefaultColor(int mProgressDefaultColor) {
		this.mProgressDefaultColor = mProgressDefaultColor;
	}

	public int getmDividerColor() {
		return mDividerColor;
	}

	public void setmDividerColor(int mDividerColor) {
		this.mDividerColor = mDividerColor;
	}

	public float getmCurrentProgress() {
		return mCurrentProgress;
	}

	public void setmCurrentProgress(int mCurrentProgress) {
		this.mCurrentProgress = mCurrentProgress;
	}

	public int getmSumProgress() {
		return mSumProgress;
	}

	public void setmSumProgress(int mSumProgress) {
		this.mSumProgress = mSumProgress;
	}

	public int getmLastActionProgressPoint() {
		return mLastActionProgressPoint;
	}

	public void setmLastActionProgressPoint(int mLastActionProgressPoint) {
		this.mLastActionProgressPoint = mLastActionProgressPoint;
	}

	public int getmNextActionProgressPoint() {
		return mNextActionProgressPoint;
	}

	public void setmNextActionProgressPoint(int mNextActionProgressPoint) {
		this.mNextActionProgressPoint = mNextActionProgressPoint;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void startProgress() {
		this.isPause = false;
	}

	/**
	 * Locked on the view so it cannot interleave with the thread's guarded increment or with the
	 * animator's writes.
	 */
	public synchronized void pauseProgress() {
		this.isPause = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		// Width is taken from the spec as given in all three standard modes.
		if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.UNSPECIFIED) {

		} else {
			widthSize = 0;
		}

		if (heightMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			// With wrap_content or no constraint, the height is a fixed 30 px.
			heightSize = 30;
		} else if (heightMode == MeasureSpec.EXACTLY) {

		} else {
			heightSize = 0;
		}

		setMeasuredDimension(widthSize, heightSize);// 保存自己的高和宽
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制底层背景
		mPaint.setColor(mProgressDefaultColor);
		// The stroke is as thick as the view and is centred at half height, so the butt-capped
		// line fills the view from top to bottom.
		mPaint.setStrokeWidth(getHeight());
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		canvas.drawLine(0, mHalfOfHeight, getWidth(), mHalfOfHeight, mPaint);

		// 绘制当前时间进度
		mPaint.setColor(mProgressColor);
		// The filled end is count times scale: 3 units at 36 px per unit ends at x = 108.
		canvas.drawLine(0, mHalfOfHeight, mCurrentProgressCount
				* mOnePercentOfProgress, mHalfOfHeight, mPaint);

		// 绘制进度分割线
		mPaint.setColor(mDividerColor);

		if (mActionListPointFloat != null) {
			if (mActionPointLength > 0) {
				// The last boundary is skipped because it falls at the bar's right end; each
				// divider is a 5 px segment ending at its boundary.
				for (int i = 0; i < mActionPointLength - 1; i++) {
					float left = mActionListPointFloat[i] - 5;
					float right = mActionListPointFloat[i];
					canvas.drawLine(left, mHalfOfHeight, right, mHalfOfHeight,
							mPaint);
				}
			}
		}

	}

	/**
	 * 功能：显示下一个动作
	 */
	public void nextAction() {
		// Requires mActionListPoint, which onSizeChanged builds only when actions and a positive
		// total time were set first.
		if (mCurrentActionPosition < mActionListPoint.length - 1) {
			mCurrentActionPosition++;
			// Stops the ticker so it does not add to the count while the animation moves it.
			pauseProgress();
			post(new Runnable() {

				@Override
				public void run() {
					// The current end point still belongs to the action being left, so the bar
					// slides to the start of the new action.
					ValueAnimator animator = ValueAnimator.ofInt(
							mCurrentProgressCount,
							mCurrentActionProgressPoint);
					animator.setDuration(300);
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// For position 2 this gives last = point[0] and current = point[2];
							// last is the start of the previous action, which is where lastAction
							// animates to.
							if (mCurrentActionPosition - 1 > 0) {
								mLastActionProgressPoint = mActionListPoint[mCurrentActionPosition - 2];
							} else {
								mLastActionProgressPoint = 0;
							}
							mCurrentActionProgressPoint = mActionListPoint[mCurrentActionPosition];

						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							synchronized (CustomProgressBar.this) {
								// Written under the view lock because the ticker thread also
								// changes the count.
								mCurrentProgressCount = (Integer) animation
										.getAnimatedValue();
							}
							postInvalidate();

						}
					});
					animator.start();

				}
			});

		}
	}

	/**
	 * 功能：显示上一个动作
	 */
	public void lastAction() {
		if (mCurrentActionPosition > 0) {
			mCurrentActionPosition--;
			pauseProgress();
			post(new Runnable() {

				@Override
				public void run() {
					// mLastActionProgressPoint is the start of the newly selected action: going
					// from 2 to 1 it is point[0], and going from 1 to 0 it is 0.
					ValueAnimator animator = ValueAnimator.ofInt(
							mCurrentProgressCount,
							mLastActionProgressPoint);
					animator.setDuration(300);
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mCurrentActionProgressPoint = mActionListPoint[mCurrentActionPosition];

							if (mCurrentActionPosition - 1 > 0) {
								mLastActionProgressPoint = mActionListPoint[mCurrentActionPosition - 2];
							} else {
								mLastActionProgressPoint = 0;
							}

						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							synchronized (CustomProgressBar.this) {
								mCurrentProgressCount = (Integer) animation
										.getAnimatedValue();
							}
							postInvalidate();

						}
					});
					animator.start();

				}
			});

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only calls super; the ticker thread stops only through setThreadStop.
		super.onDetachedFromWindow();
	}

	public float getmOnePercentOfProgress() {
		return mOnePercentOfProgress;
	}

	public float getmSumOfTime() {
		return mSumOfTime;
	}

	public void setmSumOfTime(float mSumOfTime) {
		this.mSumOfTime = mSumOfTime;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 计算每单位时间对应的进度长度
		if (mSumOfTime > 0) {

			if (mActionList != null && mActionList.length > 0) {
				int length = mActionList.length;

			}
			// Pixels per time unit, for example 720 px / 20 = 36.
			mOnePercentOfProgress = w / mSumOfTime;// 通过BigDecimal这个类可以解决Float浮点数据的问题。
			// Rounded half-up to six decimal places before later use.
			mOnePercentOfProgress = new BigDecimal(mOnePercentOfProgress)
					.setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		// 计算分割线位置
		if (mActionList != null && mSumOfTime > 0) {
			int listSize = mActionList.length;
			mListSize = listSize;
			if (listSize >= 1) {
				mActionListPoint = new int[listSize];// 创建新的数组
				mActionListPointFloat = new float[listSize];// 创建新的数组
				// 累计进度
				int onePointProgress = 0;
				if (mActionListPoint.length > 0) {
					for (int i = 0; i < listSize; i++) {
						// The sum is rounded at each step: actions {4.6, 5.2} give points 5 and
						// round(5 + 5.2) = 10, and at 36 px per unit the x positions are 180 and
						// 360.
						onePointProgress = Math.round(onePointProgress + mActionList[i]);
						mActionListPoint[i] = onePointProgress;
						mActionListPointFloat[i] = Math
								.round(onePointProgress
										* mOnePercentOfProgress);
					}
				}
				mActionPointLength = listSize;
				// 更新完成
				
				
			}
		}

		mHalfOfHeight = h / 2;// 将中点值计算完成

		if (isFirst) {
			// 初始化当前动作为第一个动作
			mCurrentActionPosition = 0;
			if (mActionListPoint != null) {
				mCurrentActionProgressPoint = mActionListPoint[mCurrentActionPosition];

			}
			// 初始化第一个动作前一动作进度为0
			mLastActionProgressPoint = 0;

			isFirst = false;
		}

	}

	public float[] getmActionList() {
		return mActionList;
	}

	/**
	 * This takes effect only on the next onSizeChanged, which rebuilds the boundaries.
	 */
	public void setmActionList(float[] mActionList) {
		this.mActionList = mActionList;
	}

	public int getmListSize() {
		return mListSize;
	}

	public void setmListSize(int mListSize) {
		this.mListSize = mListSize;
	}

}
