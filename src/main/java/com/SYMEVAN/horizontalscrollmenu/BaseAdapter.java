package com.SYMEVAN.horizontalscrollmenu;

import android.view.View;

import java.util.List;

/**
 * Supplies menu titles and page views. The menu must attach itself through setHorizontalScrollMenu
 * before notifyDataSetChanged is called.
 */
public abstract class BaseAdapter {
	private HorizontalScrollMenu mHorizontalScrollMenu;

	/**
	 * Set {@link HorizontalScrollMenu} component to adapter.
	 */
	public void setHorizontalScrollMenu(HorizontalScrollMenu horizontalScrollMenu) {
		mHorizontalScrollMenu = horizontalScrollMenu;
	}
	
	/**
	 * Notifies the attached {@link HorizontalScrollMenu} that the underlying data has been changed.
	 */
	public void notifyDataSetChanged() {
		// Throws NullPointerException if no menu has been attached yet.
		mHorizontalScrollMenu.notifyDataSetChanged(this);
	}
	
	/**
	 * Get the menu items of {@link HorizontalScrollMenu}.
	 */
	public abstract List<String> getMenuItems();
	
	/**
	 * Get the content views of {@link HorizontalScrollMenu}.
	 */
	public abstract List<View> getContentViews();
	
	/**
	 * Callback method invoked while changing the page.
	 * @param position The page position.
	 * @param isClick True when a menu item was clicked, false when the page was swiped or selected in code.
	 */
	public abstract void onPageChanged(int position, boolean isClick);
}
