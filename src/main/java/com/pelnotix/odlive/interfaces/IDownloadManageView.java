/*
 * Declares what a download-management screen exposes for binding one fragment pager adapter to
 * both its tabs and its view pager.
 */
package com.pelnotix.odlive.interfaces;

import android.support.v4.app.FragmentPagerAdapter;

public interface IDownloadManageView {
	void setTabsFromPagerAdapter(FragmentPagerAdapter pagerAdapter);
	void setViewPageAdapter(FragmentPagerAdapter pagerAdapter);
	void setViewPageCurrentItem(int position);
	void setupWithViewPager();
}
