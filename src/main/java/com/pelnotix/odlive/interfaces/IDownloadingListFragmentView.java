/*
 * Lets a controller switch between empty-state text and the list, show or hide the action bar, and
 * set or read the pause-or-resume-all label.
 */
package com.pelnotix.odlive.interfaces;

import android.widget.BaseAdapter;

public interface IDownloadingListFragmentView {
	void setNoContentTxvVisibility(int visibility);
	void setListLayoutVisibility(int visibility);
	void setActionBarVisibility(int visibility);
	void setPendOrResumeAllTxv(int stringId);
	String getPendOrResumeAllTxv();
	void setListViewAdapter(BaseAdapter listViewAdapter);
}
