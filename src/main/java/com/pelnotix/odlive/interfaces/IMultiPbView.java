/*
 * Declares what a multi-file playback browser view offers: setting thumbnails by position,
 * reporting header, footer and visible range, showing a date header and selection count, and
 * swapping the grid or dated-gallery adapter and layout manager.
 */
package com.pelnotix.odlive.interfaces;

import android.graphics.Bitmap;

import com.pelnotix.odlive.adapter.DateGalleryAdapter;
import com.pelnotix.odlive.adapter.MediaGridAdapter;
import com.pelnotix.odlive.engine.MLayoutManager;

public interface IMultiPbView {
	void setMediaViewImageDefaultBitmap(Integer position);
	void setMediaViewImageBitmap(Integer position, Bitmap bitmap);
	boolean isHeaderShown();
	boolean isFooterShown();
	int getFirstVisiblePosition();
	int getLastVisiblePosition();
	void setDateHeader(String dateText);
	/**
	 * Both counts arrive as preformatted strings, not numbers.
	 */
	void updateSelectedCount(String selectedFiles, String totalFile);
	void setActionSelectIcon(int res);
	void setRecyclerViewLayout(MLayoutManager layoutManager);
	void onRefreshComplete();
	void setMediaViewAdapter(MediaGridAdapter mediaAdapter);
	void setRecyclerViewAdapter(DateGalleryAdapter showAdapter);
	void setOptionBarVisibility(int visibility);

}
