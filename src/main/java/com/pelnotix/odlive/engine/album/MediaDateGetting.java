/*
 * Builds the eight-day date strip for playback by asking the camera which days hold media, and
 * keeps the result in one shared instance. initDate must run before getDateSortList,
 * getRecentHaveMediaDate or getDateMonthHeader return anything useful; before that they give null
 * or an empty header. Day lookups go through getRecentRangeMediasInfo, and hasMediaByDate matches
 * each strip day against the returned map. getHasMediaInOnMonthMap serves whole-month queries.
 * daysBetween is a standalone calendar-day difference.
 */
package com.pelnotix.odlive.engine.album;

import android.content.Context;

import com.evsalor.baseutil.date.DateUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.entity.DateSort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lazily created singleton, so every caller reads and overwrites the same strip, header and maps.
 */
public class MediaDateGetting {
	private static final String TAG = "MediaDateGetting";
	/**
	 * One entry per day of the strip, oldest first, filled by initDate.
	 */
	private LinkedList<DateSort> dateSortList;
	private String dateHeader = "";
	/**
	 * Last map returned by getDaysInfo. It is replaced with an empty map when the camera returns
	 * null.
	 */
	private Map<Date, Integer> storageInfoMapForRangeDays;
	/**
	 * Shared by initDate and getHasMediaInOnMonthMap, so whichever ran last decides its contents.
	 */
	private Map<Date, Integer> storageInfoMap;
	private static MediaDateGetting instance;
	/**
	 * Starts as the initDate argument and then moves to the latest strip day that has media.
	 */
	private Date recentHaveMediaDate;

	private MediaDateGetting() {
	}

	public static MediaDateGetting getInstance() {
		if (instance == null) {
			instance = new MediaDateGetting();
		}
		return instance;
	}

	/**
	 * Number of days in the strip: the given date plus the seven days before it.
	 */
	private static final int DATE_RANGE = 8;

	/**
	 * A null date returns at once and leaves all earlier state untouched.
	 */
	public void initDate(Context context, Date ICatchDT,SHCamera camera) {
		AppLog.d(TAG, "begin initDate iCatchDateTime=" + ICatchDT);
		if (ICatchDT == null){
			return;
		}
		Calendar c = new GregorianCalendar();
		c.setTime(ICatchDT);
		// Example: for a date of 3 March, c moves back to 24 February, so beforeMonth is 2 and
		// currentMonth is 3.
		int dateOfMonth = 7;
		c.add(Calendar.DAY_OF_YEAR, -dateOfMonth);
		int beforeMonth;
		int currentMonth;
		Calendar cMonth = new GregorianCalendar();
		cMonth.setTime(ICatchDT);
		currentMonth = cMonth.get(Calendar.MONTH) + 1;
		beforeMonth = c.get(Calendar.MONTH) + 1;
		String month[] = context.getResources().getStringArray(
				R.array.month_array);
		// A strip that crosses a month boundary gets a two-month header such as month[1] + "/" +
		// month[2]. Otherwise it shows a single month. Both indexes are 1-based months minus one,
		// so they stay within 0..11.
		if (beforeMonth != currentMonth) {
			dateHeader = month[beforeMonth - 1] + "/" + month[currentMonth - 1];
		} else {
			dateHeader = month[beforeMonth - 1];
		}
		AppLog.d(TAG, "dateHeader=" + dateHeader);

		storageInfoMap = new HashMap<Date, Integer>();
		storageInfoMap = getRecentRangeMediasInfo(ICatchDT,camera);
		AppLog.d(TAG, "storageInfoMap.size=" + storageInfoMap.size());

		dateSortList = new LinkedList<DateSort>();
		Date dateTemp;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(ICatchDT);
		recentHaveMediaDate = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, -dateOfMonth);
		// walk the range day by day, starting seven days before the given date
		Calendar endCalendar = new GregorianCalendar();
		endCalendar.setTime(c.getTime());
		int firstDayHaveMedia = -1;
		boolean hasMedia = false;
		// For the March example the loop visits 24 February through 3 March, eight entries. Each
		// later day with media overwrites both recentHaveMediaDate and firstDayHaveMedia, so both
		// end on the newest such day.
		for (int i = 0; i < DATE_RANGE; i++) {
			dateTemp = endCalendar.getTime();
			hasMedia = hasMediaByDate(dateTemp, storageInfoMap);
			if (hasMedia == true) {
				recentHaveMediaDate = dateTemp;
				firstDayHaveMedia = i;
			}
			dateSortList.add(new DateSort(endCalendar, hasMedia, false));
			AppLog.d(TAG,
					"add dateSortList date=" + endCalendar.get(Calendar.DAY_OF_MONTH)
							+ " hasMedia =" + hasMedia);
			// On the last day one entry gets checked: the newest day with media, or the final day
			// if it falls on the given date and no day had media. The break stops the calendar
			// from moving past the range.
			if (i == DATE_RANGE - 1) {
				if (firstDayHaveMedia == -1) {
					if (DateUtils.inSameDay(endCalendar.getTime(), ICatchDT)) {
						dateSortList.get(i).setIsChecked(true);
					}
				} else {
					dateSortList.get(firstDayHaveMedia).setIsChecked(true);
				}
				break;
			}
			endCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		AppLog.d(TAG, "dateSortList.size() = " + dateSortList.size());
	}

	/**
	 * Compares only year, month and day of month, ignoring time. It answers from the first
	 * matching key found in HashMap order: a positive count gives true, zero or less gives false.
	 * A null map or a day with no key gives false.
	 */
	private boolean hasMediaByDate(Date date, Map<Date, Integer> map) {
		if (map == null) {
			AppLog.e("tigertiger", "storageInfoMapForRangeDays == null");
			return false;
		}
		for (Date temp : map.keySet()) {
			if (temp.getYear() == date.getYear() && temp.getMonth() == date.getMonth()
					&& temp.getDate() == date.getDate()) {
				if (map.get(temp) > 0) {
					return true;
				} else
					return false;
			}
		}
		return false;
	}

	public LinkedList<DateSort> getDateSortList() {
		return dateSortList;
	}

	public Date getRecentHaveMediaDate() {
		AppLog.d(TAG, "recentHaveMediaDate = " + recentHaveMediaDate);
		return recentHaveMediaDate;
	}

	/**
	 * Never returns null, because a null reply from getDaysInfo becomes an empty map. That lets
	 * hasMediaByDate and the size log in initDate run without a check.
	 */
	public Map<Date, Integer> getRecentRangeMediasInfo(Date date,SHCamera camera) {
		AppLog.d(TAG, "getRecentRangeMediasInfo");
		storageInfoMapForRangeDays = camera.getPlayback().getDaysInfo(date, DATE_RANGE);
		if (storageInfoMapForRangeDays == null) {
			storageInfoMapForRangeDays = new HashMap<Date, Integer>();
		}
		return storageInfoMapForRangeDays;
	}

	public String getDateMonthHeader() {
		AppLog.d(TAG, "dateHeader =" + dateHeader);
		return dateHeader;
	}

	/**
	 * Copies the month info into a fresh HashMap that callers can change without touching the
	 * stored field. A null reply from the camera gives an empty map.
	 */
	public HashMap<Date, Integer> getHasMediaInOnMonthMap(Date date,SHCamera camera) {
		storageInfoMap = camera.getPlayback().getMonthInfo(date);
		HashMap<Date, Integer> dateTemp = new HashMap<Date, Integer>();
		if (storageInfoMap != null) {
			for (Date temp : storageInfoMap.keySet()) {
				dateTemp.put(temp, storageInfoMap.get(temp));
				AppLog.d(TAG,
						"ICatchDateTime =" + temp + "  value=" + storageInfoMap.get(temp));
			}
		} else {
			AppLog.e("tigertiger", "storageInfoMap == null");
		}
		return dateTemp ;
	}

	/**
	 * Formatting to yyyy-MM-dd and parsing back drops the time of day. Example: 1 March 23:00 to 2
	 * March 01:00 gives 1, and the reverse order gives -1.
	 */
	public static int daysBetween(Date date1, Date date2) throws ParseException {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
		date1 = simpleFormate.parse(simpleFormate.format(date1));
		date2 = simpleFormate.parse(simpleFormate.format(date2));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		long time1 = calendar.getTimeInMillis();
		calendar.setTime(date2);
		long time2 = calendar.getTimeInMillis();
		// 1000 * 3600 * 24 = 86,400,000 ms per day. The quotient is rounded, so a 23- or 25-hour day
		// still counts as one.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
		// The long goes through a String back to int, so a span beyond the int range throws
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

}
