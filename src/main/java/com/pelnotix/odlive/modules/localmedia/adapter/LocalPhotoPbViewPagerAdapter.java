/*
 * Supplies ViewPager pages for a list of local files, each an ImageView loaded through Glide. Each
 * page is also written into the caller's viewList, so the caller can reach the view shown at an
 * index.
 */
package com.pelnotix.odlive.modules.localmedia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsalor.baseutil.GlideUtils;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.LocalPbItemInfo;

import java.util.List;

/**
 * One page per local file, showing its picture; the pages made are kept in viewList, at the
 * file's index.
 */
public class LocalPhotoPbViewPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<LocalPbItemInfo> fileList;
    /**
     * Owned by the caller and must already hold one slot per file, since instantiateItem uses set,
     * which throws IndexOutOfBoundsException on a shorter list.
     */
    private final List<View> viewList;

    public LocalPhotoPbViewPagerAdapter(Activity activity, List<LocalPbItemInfo> fileList, List<View> viewList) {
        this.activity = activity;
        this.fileList = fileList;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        GlideUtils.loadImageView(activity, fileList.get(position).file, imageView, R.drawable.ic_image_default);
        container.addView(imageView);
        viewList.set(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so the page of a
        // removed file does not stay on screen.
        return POSITION_NONE;
    }
}
