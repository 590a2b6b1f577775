/*
 * Stand-in for ViewPagerIndicator's PageIndicator (the library ships only as an apklib).
 * An indicator bound to a support-v4 ViewPager; only the calls this app makes.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/** Binds the indicator to the pager, which must already have its adapter. */
	void setViewPager(ViewPager view);

	/** Moves the bound pager to the page. */
	void setCurrentItem(int item);

	/** The listener that gets the pager's page-change callbacks through the indicator. */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
