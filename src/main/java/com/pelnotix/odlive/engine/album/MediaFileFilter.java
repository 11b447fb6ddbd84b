/*
 * Shows a dialog of filter checkboxes and turns the checked boxes into a FileFilter of three bit
 * flags: file type, motion source and favorite state. generateMeidaFilterItemList builds the rows
 * and, given a filter, pre-checks them from its bits. getFileFilter reverses this by OR-ing the
 * bits of the checked rows per group. On Save the dialog refuses to close unless each group has at
 * least one checked row, then reports to the listener. Cancel always closes and calls
 * onCancelFilter.
 */
package com.pelnotix.odlive.engine.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.playback.FileFilter;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.MediaFilterListAdapter;
import com.pelnotix.odlive.entity.MediaFilterInfoItem;

import java.lang.reflect.Field;
import java.util.LinkedList;


public class MediaFileFilter {

	private static final String TAG = "MediaFileFilter";

	public static void showMediaFilterDialog(final Context context, final MediaFilterCompleteListener listener,
			FileFilter filter) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		View dialogContent = View.inflate(context, R.layout.media_filter_dialog, null);
		TextView tvResetSelect = null;

		View dialogTitle = View.inflate(context, R.layout.media_filter_dialog_title, null);
		// The reset action sits in the custom title view, not the content, so it is looked up
		// there.
		tvResetSelect = (TextView) dialogTitle.findViewById(R.id.action_reset);

		ListView mediaFilterListView = (ListView) dialogContent.findViewById(R.id.media_filter_list);
		final LinkedList<MediaFilterInfoItem> filterInfoItemList = generateMeidaFilterItemList(filter);
		final MediaFilterListAdapter mediaFliterListAdapter = new MediaFilterListAdapter(context, filterInfoItemList);
		mediaFilterListView.setAdapter(mediaFliterListAdapter);

		tvResetSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every checkbox through the adapter. Nothing is saved until Save is
				// pressed.
				mediaFliterListAdapter.cancelSelectAll();
			}
		});

		dialogBuilder.setCustomTitle(dialogTitle);
		dialogBuilder.setView(dialogContent);
		// Back and outside taps do not close the dialog, so only Save or Cancel ends it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(context.getResources().getString(R.string.text_save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// This must happen before getFileFilter reads filterInfoItemList, so the
						// flags come from the list after the adapter's save step.
						mediaFliterListAdapter.saveCheckedState();
						boolean type_invalid = false;
						FileFilter fileFilter = getFileFilter(filterInfoItemList);
						// Groups are checked in the order file type, motion, favorite, and only
						// the first empty group shows a toast. Example: nothing checked at all
						// gives only the file-type message.
						if (fileFilter.getFileTypeFlag() == 0) {

							Toast.makeText(context, R.string.filter_invalid_file_type, Toast.LENGTH_LONG).show();
							type_invalid = true;
						} else if (fileFilter.getFileMotionFlag() == 0) {
							Toast.makeText(context, R.string.filter_invalid_motion_type, Toast.LENGTH_LONG)
									.show();
							type_invalid = true;

						} else if (fileFilter.getFileFavoriteFlag() == 0) {
							Toast.makeText(context, R.string.filter_invalid_favorite_type, Toast.LENGTH_LONG)
									.show();
							type_invalid = true;
						}
						// toggling the dialog's private "mShowing" flag keeps it open on invalid input
						if (type_invalid) {
							try {
								Field filed = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								filed.setAccessible(true);
								filed.set(dialog, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							return;
						} else {
							try {
								Field filed = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								filed.setAccessible(true);
								filed.set(dialog, true);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						// Reached only when all three flags are non-zero.
						listener.onSaveFilter(fileFilter);
					}
				});
		dialogBuilder.setNegativeButton(context.getResources().getString(R.string.gallery_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets mShowing back to true so Cancel closes the dialog after an earlier
						// invalid Save left it false.
						try {
							Field filed = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							filed.setAccessible(true);
							filed.set(dialog, true);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						mediaFliterListAdapter.getCheckedItemsList();
						listener.onCancelFilter();
					}
				});
		dialogBuilder.show();
	}

	/**
	 * Bits per group: monitor uses sport 4, sound 1, manual 2 and ring 8; file type uses video 1,
	 * audio 2 and photo 4; favorite uses favorite 2 and unfavorite 1. A row is checked only when
	 * all of its bits are set in its group's flag. Example: a file type flag of 5 checks video and
	 * photo but leaves audio unchecked. With a null filter the rows keep their constructed state.
	 */
	public static LinkedList<MediaFilterInfoItem> generateMeidaFilterItemList(FileFilter fileFilter) {
		LinkedList<MediaFilterInfoItem> items = new LinkedList<MediaFilterInfoItem>();

		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_MONITOR,
				4, R.string.text_sport));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_MONITOR,
				1, R.string.text_sound));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_MONITOR,
				2, R.string.text_manual));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_MONITOR,
				8, R.string.text_ring));

		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_FILE_TYPE,
				1, R.string.title_video));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_FILE_TYPE,
				4, R.string.title_photo));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_FILE_TYPE,
				2, R.string.title_audio));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE,
				2, R.string.title_favorite));
		items.add(new MediaFilterInfoItem(MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE,
				1, R.string.title_unfavorite));
		if (fileFilter != null) {
			MediaFilterInfoItem item = null;
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (item.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_FILE_TYPE) {
					item.isItemChecked = (fileFilter.getFileTypeFlag() & item.filterType) == item.filterType;
				} else if (item.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_MONITOR) {
					item.isItemChecked = (fileFilter.getFileMotionFlag() & item.filterType) == item.filterType;
				} else if (item.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE) {
					item.isItemChecked = (fileFilter.getFileFavoriteFlag() & item.filterType) == item.filterType;
				}
			}
		}

		return items;
	}

	/**
	 * Null input gives null. Monitor rows add their filterType bits directly. File type and
	 * favorite rows are mapped by resourceId to the same bit values the list assigns. Example:
	 * video and photo checked gives a file type flag of 1 | 4 = 5. Rows with an unlisted
	 * resourceId add nothing.
	 */
	public static FileFilter getFileFilter(LinkedList<MediaFilterInfoItem> items) {
		if (items == null) {
			return null;
		}
		int fileTypeFlag = 0;
		int motionFlag = 0;
		int favoriteFlag = 0;
		for (MediaFilterInfoItem info : items) {
			if (info.isItemChecked) {
				if (info.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_MONITOR) {
					motionFlag = motionFlag | info.filterType;
				} else if (info.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_FILE_TYPE) {
					if (info.resourceId == R.string.title_video) {
						fileTypeFlag = fileTypeFlag | 1;
					} else if (info.resourceId == R.string.title_audio) {
						fileTypeFlag = fileTypeFlag | 2;
					} else if (info.resourceId == R.string.title_photo) {
						fileTypeFlag = fileTypeFlag | 4;
					}
				} else if (info.mediaFilterGroup == MediaFilterGroup.FILTER_GROUP_TYPE_FAVORITE) {
					if (info.resourceId == R.string.title_favorite) {
						favoriteFlag = favoriteFlag | 2;
					} else if (info.resourceId == R.string.title_unfavorite) {
						favoriteFlag = favoriteFlag | 1;
					}
				}
			}
		}
		AppLog.d(TAG, "getFileFilter from UI fileType=" + fileTypeFlag);
		AppLog.d(TAG, "getFileFilter from UI  fileMotion=" + motionFlag);
		AppLog.d(TAG, "getFileFilter from UI  fileFavorite=" + favoriteFlag);
		FileFilter fileFilter = new FileFilter(fileTypeFlag, motionFlag, favoriteFlag);
		return fileFilter;
	}

	/**
	 * Gets either the validated filter on Save or a bare notice on Cancel.
	 */
	public interface MediaFilterCompleteListener {
		public void onSaveFilter(FileFilter fileFilter);

		public void onCancelFilter();
	}
}
