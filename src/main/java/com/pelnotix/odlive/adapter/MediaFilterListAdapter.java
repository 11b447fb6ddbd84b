/*
 * Shows filter options as a checklist split into sections, with a title and divider at the start
 * of each section. Checked states are copied into a private array at construction and edited there
 * by the checkboxes. Changes therefore stay pending until saveCheckedState writes them back into
 * the items, and cancelSelectAll clears only the pending states.
 */
package com.pelnotix.odlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.MediaFilterGroup;
import com.pelnotix.odlive.entity.MediaFilterInfoItem;

import java.util.List;

public class MediaFilterListAdapter extends BaseAdapter{
	private String TAG="MediaFilterListAdapter";
	private Context context;
	private List<MediaFilterInfoItem> list;

	/**
	 * Pending checked states, indexed like list. The array is sized once in the constructor, so
	 * the list must keep its size while the adapter uses it.
	 */
	private boolean[] isItemChecked;

	public MediaFilterListAdapter(Context context, List<MediaFilterInfoItem> list) {
		this.context = context;
		this.list = list;
		isItemChecked = new boolean[list.size()];
		for (int i= 0; i < list.size(); i++) {
			isItemChecked[i] = list.get(i).isItemChecked;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_media_filter_list,
					null);
		}
		MediaFilterGroup mediaFilterGroup = list.get(position).mediaFilterGroup;
		int section = list.get(position).section;
		TextView titleTxt = (TextView) convertView.findViewById(R.id.media_filter_title);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.media_filter_checkbox);
		ImageView dividerImv = (ImageView) convertView.findViewById(R.id.title_divider);
		// The checkbox is always set from the array, so a recycled view does not keep another
		// row's state.
		checkBox.setChecked(isItemChecked[position]);
		checkBox.setText(list.get(position).resourceId);
		// Each click copies the checkbox's new state into the array at this position.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isItemChecked[position] = checkBox.isChecked();
			}
		});
		// A row starts a section when it is the first row or its section differs from the previous
		// row's. For example, sections 0, 0, 1 put titles on rows 0 and 2.
		if (position == 0 || list.get(position - 1).section != section) {
			titleTxt.setVisibility(View.VISIBLE);
			dividerImv.setVisibility(View.VISIBLE);
			if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_MONITOR) {
				titleTxt.setText(context.getResources().getText(R.string.text_monitor_type));
			} else if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_FILE_TYPE) {
				titleTxt.setText(context.getResources().getText(R.string.text_file_type));
			}
			else if (mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE) {
				titleTxt.setText(context.getResources().getText(R.string.text_favorite));
			}
		} else {
			titleTxt.setVisibility(View.GONE);
			dividerImv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Clears the pending states and redraws; the items keep their saved values until
	 * saveCheckedState runs.
	 */
	public void cancelSelectAll() {
		for (int i = 0; i < list.size(); i++) {
			isItemChecked[i] = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Writes the pending states into the items and returns the same list instance.
	 */
	public List<MediaFilterInfoItem> saveCheckedState() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isItemChecked = isItemChecked[i];
		}
		return list;
	}

	/**
	 * Returns the list with the states last saved; pending checkbox edits are included only after
	 * saveCheckedState.
	 */
	public List<MediaFilterInfoItem> getCheckedItemsList() {
		for (int i = 0; i < list.size(); i++) {

		}
		return list;
	}

}
