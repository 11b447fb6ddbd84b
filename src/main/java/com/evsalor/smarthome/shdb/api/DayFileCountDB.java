/*
 * Reads and writes per-day file counts for one camera, keyed by cam_id and a day stored as epoch
 * milliseconds. addDayFileCount upserts by looking the day up, then either overwrites the count or
 * creates a new row. Lookups and deletes match the day value exactly, so the Date passed must
 * carry the same time of day on write and on read.
 */
package com.evsalor.smarthome.shdb.api;

import com.evsalor.smarthome.shdb.model.DayFileCount;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DayFileCountDB {

	private int cam_id;

	public DayFileCountDB(int cam_id)
	{
		this.cam_id = cam_id;
	}

	// DAY FILE COUNT FUNCTION
	public int getCamID()
	{
		return cam_id;
	}

	// 设置一天有多少个文件
	public void addDayFileCount(Date date, int fileCount)
	{
		DayFileCount count = getDayFileCount(date);
		if(count != null)
		{
			count.setFileCount(fileCount);
		} else {
			count = new DayFileCount();
			count.setCam_id(cam_id);
			count.setDay(date);
			count.setFileCount(fileCount);
		}
		count.save();
	}

	public DayFileCount getDayFileCount(Date date) {
		List<DayFileCount> list = DataSupport.where("cam_id = ? and day = ?", Integer.toString(cam_id), Long.toString(date.getTime())).find(DayFileCount.class);
		if (list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	public void removeDayFileCount(Date date)
	{
		DataSupport.deleteAll(DayFileCount.class, "cam_id = ? and day = ?", Integer.toString(cam_id), Long.toString(date.getTime()));
	}

	public void deleteAllFileCount(){
        DataSupport.deleteAll(DayFileCount.class, "cam_id = ?", Integer.toString(cam_id));
    }
}
