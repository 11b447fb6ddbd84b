/*
 * Declares the calls LocalVideoPbPresenter makes on its screen: installing the pager adapter and
 * page listener, reading and moving the current page, showing or hiding the top and bottom bars,
 * and setting the background and the index text.
 */
package com.pelnotix.odlive.modules.localmedia.interfaces;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The local video pager screen, as LocalVideoPbPresenter drives it.
 */
public interface LocalPhotoPbView {
    void setViewPagerAdapter(PagerAdapter adapter);

    void setViewPagerCurrentItem(int item);

    int getViewPagerCurrentItem();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    int getTopBarVisibility();

    void setTopBarVisibility(int visibility);

    void setBottomBarVisibility(int visibility);

    void setPbLayoutBackground(int colorRes);

    void setIndexInfoTxv(String text);
}
