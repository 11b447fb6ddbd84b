/*
 * Pager adapter over a list of ready-made views. The page at a position is the list entry at that
 * index: it is added to the container when created and removed when destroyed. The view itself is
 * the page key, matched by identity. The count follows the list size.
 */
package com.evsalor.account.info;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WechatSetPagerAdapter extends PagerAdapter {
    private List<View> views;

    public WechatSetPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding at index 0 puts the page at the start of the container's children; the page
        // returned is the same object that isViewFromObject later compares against.
        container.addView(views.get(position), 0);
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
