/*
 * Feeds a fixed list of pre-inflated page views to a ViewPager. Each page is inserted into the
 * container at index 0 when instantiated and removed when destroyed. Each view serves as its own
 * page key, so isViewFromObject is an identity comparison and getCount reads the list size live.
 */
package com.pelnotix.odlive.ui.dialog.SetupTipsDialog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SetupTipsFragmentAdapter extends PagerAdapter {

    private List<View> views;

    public SetupTipsFragmentAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position),0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
