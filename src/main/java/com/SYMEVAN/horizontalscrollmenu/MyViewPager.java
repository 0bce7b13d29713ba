/*
 * A ViewPager whose paging by touch can be switched off with setSwiped; it is on by default.
 */
package com.SYMEVAN.horizontalscrollmenu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private boolean mSwiped = true;
	
	public MyViewPager(Context context) {
		this(context, null);
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSwiped(boolean swiped) {
		mSwiped = swiped;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When switched off, touches are not intercepted, so child views still receive them, and
		// they are consumed here without moving the page.
		return mSwiped ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mSwiped ? super.onTouchEvent(event) : true;
	}
}
