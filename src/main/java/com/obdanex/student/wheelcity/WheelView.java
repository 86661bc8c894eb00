/*
 * Draws the adapter's rows stacked around a translucent band that marks the centered current item,
 * and moves the current index one row for each full item height dragged. setCurrentItem is the
 * only place the index changes, and it tells each listener the old and new index before redrawing.
 */
package com.obdanex.student.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdanex.student.utils.DensityUtils;
import com.obdanex.student.wheelcity.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，中间一项高亮
 */
public class WheelView extends View {
	private AbstractWheelTextAdapter mAdapter;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private int mItemHeight;
	private float mLastY;
	private Paint mPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = DensityUtils.dp2px(context, 40);
		mPaint.setColor(0x3300A0E9);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()
				|| index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the visible row count times the row height, using 5 rows when the count is not
		// positive.
		int visible = mVisibleItems > 0 ? mVisibleItems : 5;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * visible, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int top = (getHeight() - mItemHeight) / 2;
		canvas.drawRect(0, top, getWidth(), top + mItemHeight, mPaint);
		if (mAdapter == null) {
			return;
		}
		// Rows per side: a height of 200 with 40px rows gives top 80 and half 3, so current-3 to
		// current+3 are drawn and the outer ones are clipped.
		int half = top / mItemHeight + 1;
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= mAdapter.getItemsCount()) {
				continue;
			}
			View item = mAdapter.getItem(i, null, null);
			// The row view is detached, so it must be measured and laid out to width by row height
			// before it can draw.
			item.measure(widthSpec, heightSpec);
			item.layout(0, 0, getWidth(), mItemHeight);
			canvas.save();
			canvas.translate(0, top + (i - mCurrentItem) * mItemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mAdapter != null) {
			// The cast truncates toward zero, so a 95px drag with 40px rows is 2 steps, and the
			// leftover 15px stays pending because mLastY advances only by 80.
			int steps = (int) ((event.getY() - mLastY) / mItemHeight);
			if (steps != 0) {
				mLastY += steps * mItemHeight;
				int max = mAdapter.getItemsCount() - 1;
				// Dragging down lowers the index, and clamping keeps it inside the adapter.
				setCurrentItem(Math.max(0, Math.min(max, mCurrentItem - steps)));
			}
		}
		return true;
	}
}
