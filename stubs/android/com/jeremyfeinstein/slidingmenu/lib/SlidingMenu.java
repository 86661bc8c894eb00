// Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry): a layout holding the menu behind the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private boolean mFadeEnabled;
	private float mBehindScrollScale;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content);
	}

	// The menu lies under the content, hidden until toggle() opens it.
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, 0);
	}

	// Open: the content slides right and leaves behindOffset of itself in view.
	public void toggle() {
		boolean open = mMenu.getVisibility() != View.VISIBLE;
		mMenu.setVisibility(open ? View.VISIBLE : View.GONE);
		mContent.setTranslationX(open ? getWidth() - mBehindOffset : 0);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}
}
