/*
 * Caches a camera's stored-file listings and per-day file counts in a local database, and asks the
 * camera's Playback interface only when that cache looks stale. Day counts are fetched a whole
 * month at a time. getDaysInfo and getMonthInfo first run staleness checks that weigh mpbTime, the
 * in-memory monthsLoaded set and the rows already in the database, then refill the month through
 * getFilesStorageInfo. Day file lists compare the cached day count with the number of cached file
 * rows and resync from the camera on mismatch, or always for today. Thumbnails, deletion,
 * favourites, filters and downloads pass through to Playback or Control, and successful changes
 * are mirrored into the database.
 */
package com.evsalor.smarthome.engine.playback;

import android.util.Log;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.Playback;
import com.lannotix.smarthome.exception.IchCameraModeException;
import com.lannotix.smarthome.exception.IchDeviceException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchNoSuchFileException;
import com.lannotix.smarthome.exception.IchSocketException;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFileFilter;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchTransProperty;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.property.CameraProperties;
import com.evsalor.smarthome.shdb.api.CameraDB;
import com.evsalor.smarthome.shdb.api.DateUtil;
import com.evsalor.smarthome.shdb.api.DayFileCountDB;
import com.evsalor.smarthome.shdb.model.DayFileCount;
import com.evsalor.smarthome.shdb.model.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.litepal.crud.DataSupport;

public class CameraPlayback {
    private final String TAG = CameraPlayback.class.getSimpleName();
    /**
     * Used both to format phone time and to parse the camera's time string in getToday, so both
     * strings share the layout that the 13-character prefix comparison there relies on.
     */
    private final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private Playback playback;
    private Control control;
    private CameraProperties properties;
    /**
     * Becomes true once the month containing today has been refreshed and the database then holds
     * a nonzero count for today. While false, days on or after mpbTime in mpbTime's month are
     * always refetched.
     */
    private boolean bTodayUpdated;
    /**
     * Filled by the first successful parse in getToday and kept for the life of this instance;
     * nothing here resets it.
     */
    private Date today = null;
    /**
     * Reference date for neeedUpdateDayFileCount. Null makes every day count as stale.
     */
    private Date mpbTime = null;
    /**
     * Month strings from DateConverter.toMonthStr that were fetched from the camera and saved
     * during this instance's lifetime. A month also needs database rows to count as cached.
     */
    private HashSet<String> monthsLoaded;
    private CameraDB cameraDB;
    private DayFileCountDB dayFileCountDB;
    /**
     * Starts true, is recomputed by getToday and is read by getCurTime to choose between phone
     * time and the camera's time string.
     */
    private boolean isTimeSync = true;
    private ICameraObserver mpbObserver;

    /**
     * Groups a day with its file count and file list. needUpdate starts true and is cleared only
     * by setFiles.
     */
    private class StorInfoOfDay {
        private Date date;
        private int fileCount;
        private boolean needUpdate;
        private List<ICatchFile> files;

        @Override
        public String toString() {
            return "stor info: " + DateConverter.toDayStr(date) + " " + fileCount + " " + needUpdate;
        }

        public StorInfoOfDay(Date day, int count) {
            AppLog.d(TAG, "new storInfoOfDay: " + DateConverter.toDayStr(day));
            date = day;
            fileCount = count;
            needUpdate = true;
            files = new ArrayList<>();
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public List<ICatchFile> getFiles() {
            return files;
        }

        /**
         * Copies the entries into the list this object owns, so later changes to the caller's list
         * do not reach it, and then marks the day as current.
         */
        public void setFiles(List<ICatchFile> files) {
            AppLog.d(TAG, "set files for storInfoOfDay");
            this.files.clear();
            for (ICatchFile file : files) {
                this.files.add(file);
            }
            this.needUpdate = false;
        }

    }

    /**
     * The DayFileCountDB is keyed by the id of the camera record that CameraDB resolves for uid.
     * monthsLoaded starts empty, so the first count query for each month goes to the camera.
     */
    public CameraPlayback(Playback playback, Control control, CameraProperties properties, String uid) {
        this.playback = playback;
        this.control = control;
        this.properties = properties;
        cameraDB = new CameraDB(uid);
        dayFileCountDB = new DayFileCountDB(cameraDB.getCamera().getId());

        monthsLoaded = new HashSet<>();
    }

    /**
     * Starts at the first day of cutoff's month and steps one day at a time while
     * DateUtil.isDayBefore(day, cutoff) holds, so only days inside cutoff's own month are cleared.
     * For a cutoff on the 15th, the walk covers the 1st onward and stops when it reaches the 15th.
     */
    public void removeAllFilesBefore(Date cutoff) {
        Log.d("devtrace", "removeAllFilesBefore: trace --------------------------------");
        // Time of day is dropped so the loop compares whole days.
        cutoff = DateUtil.cutTime(cutoff);
        Date firstDay = DateUtil.getFirstDayofMonth(cutoff);
        while (DateUtil.isDayBefore(firstDay, cutoff)) {
            cameraDB.removeDayFiles(firstDay);
            updateDayFileCountWithFileInfo(firstDay);
            firstDay = DateUtil.nextDay(firstDay);
        }
    }

    /**
     * A null day is logged and ignored; otherwise the day is cut to its start before the database
     * is read.
     */
    private void updateDayFileCountWithFileInfo(Date day) {
        if (day == null) {
            Log.w("devtrace", "updateDayFileCountWithFileInfo: null date to synchronize");
            return;
        }
        day = DateUtil.cutTime(day);
        cameraDB.getFileCount(day);

    }

    public void setMpbTime(Date mpbTime) {
        this.mpbTime = mpbTime;
    }

    public void setMpbObserver(ICameraObserver observer) {
        this.mpbObserver = observer;
    }

    /**
     * Covers `days` days that end at lastDay, inclusive. For lastDay the 10th and days 7,
     * getDateBefore gives the 4th and the loop visits the 4th through the 10th. Days whose count
     * is 0 are left out of the map.
     */
    public Map<Date, Integer> getDaysInfo(Date lastDay, Integer days) {
        lastDay = DateUtil.cutTime(lastDay);
        AppLog.d(TAG, "getDaysInfo: " + DateConverter.toDayStr(lastDay) + " " + days);

        Date startday = getDateBefore(lastDay, days);
        AppLog.d(TAG, "startday: " + DateConverter.toDayStr(startday));

        Map<Date, Integer> daysInfo = new HashMap<>();
        while (!DateUtil.isDayAfter(startday, lastDay)) {
            // May fetch the whole month from the camera. When mpbTime is null this happens for
            // every day in the range.
            int count = getDayFileCount(startday);  // try to update
            if (count > 0) {
                daysInfo.put(startday, count);
            }

            startday = DateUtil.nextDay(startday);
        }
        return daysInfo;
    }

    /**
     * Both ends are inclusive. Days with no stored row are absent from the map rather than mapped
     * to 0.
     */
    private Map<Date, Integer> pickDayFileCountFromDB(Date start, Date end) {
        Map<Date, Integer> dayFilesCount = new HashMap<>();

        while (start.before(end) || start.equals(end)) {
            DayFileCount dayCount = dayFileCountDB.getDayFileCount(start);
            if (dayCount != null) {
                dayFilesCount.put(start, dayCount.getFileCount());
            }
            start = DateUtil.nextDay(start);
        }

        return dayFilesCount;
    }

    /**
     * Deletes only the days that currently have a row, found through pickDayFileCountFromDB.
     */
    private void clearDayFileCountInRange(Date start, Date end) {
        Map<Date, Integer> dayFilesCount = pickDayFileCountFromDB(start, end);
        Iterator<Date> dayIte = dayFilesCount.keySet().iterator();
        while (dayIte.hasNext()) {
            Date day = dayIte.next();
            dayFileCountDB.removeDayFileCount(day);
        }

    }

    /**
     * Replaces every stored day count of one month with what the camera reports and marks the
     * month as loaded. Failures are logged and leave both the database and monthsLoaded unchanged.
     */
    private void updateMonthDayFileCount(String month) {
        try {
            AppLog.d(TAG, "getMonthInfo: " + month);

            AppLog.d(TAG, "not in cache, get from camera");

            // get day file count from camera
            Calendar c= Calendar.getInstance();
            c.setTime(DateConverter.monthStr2Date(month));
            // getActualMaximum follows the real month length, so the end string ends in "/30" for
            // a 30-day month and "/29" for a leap-year February.
            int max=c.getActualMaximum(Calendar.DAY_OF_MONTH);
            String start = month + "/01";
            String end = String.format(month + "/%02d", max);
            AppLog.d(TAG, "begin: " + start + ", end: " + end);

            Map<String, Integer> dayStoInfo = playback.getFilesStorageInfo(start, end);
            // An empty reply still stores a zero row for the first day. Without it the month would
            // have no rows, and needUpdateMonthFileCount would keep reporting it as stale.
            if (dayStoInfo.size() == 0) {
                dayStoInfo.put(start, 0);
            }

            // remove old count from db
            clearDayFileCountInRange(DateUtil.camDayStr2Date(start), DateUtil.camDayStr2Date(end));
            saveDayFileCount2DB(dayStoInfo);
            // Reached only after the fetch and the save succeed; after any exception the month
            // stays unmarked and the next query retries it.
            monthsLoaded.add(month);  // mark the month is loaded from camera
        } catch (Exception e) {
            AppLog.e(TAG, "get storage info err: " + e.getMessage());
            return;
        }
    }

    /**
     * Refreshes the whole month if the day looks stale, then reads the count from the database,
     * which is 0 when no row exists.
     */
    private int getDayFileCount(Date day) {
        if (neeedUpdateDayFileCount(day)) {
            AppLog.d(TAG, "need sync DayFileCount");
            updateMonthDayFileCount(DateConverter.toMonthStr(day));

            // An empty today never sets the flag, so in that case days from mpbTime onward in the
            // current month keep being refetched.
            if (!bTodayUpdated && DateUtil.isSameMonth(getToday(), day)
                    && (getDayFileCountFromDB(DateUtil.cutTime(getToday())) != 0)) {
                bTodayUpdated = true;
            }
        }
        return getDayFileCountFromDB(day);
    }

    /**
     * Decides with mpbTime as the pivot. If mpbTime is the 20th: the 5th of the same month, or any
     * day of an earlier month, is refetched only when its month is not cached; the 25th is
     * refetched while bTodayUpdated is false; any day of a later month is always refetched. A day
     * that matches no branch stays stale.
     */
    private boolean neeedUpdateDayFileCount(Date day) {
        boolean res = true;
        if (mpbTime == null) {
            AppLog.d(TAG, "mpbTime is null");
            res = true;
        } else {
            if (DateUtil.isSameMonth(day, mpbTime)) {
                if (DateUtil.isDayBefore(day, mpbTime) ) {
                    res = needUpdateMonthFileCount(DateConverter.toMonthStr(day));
                } else {
                    res = !bTodayUpdated;
                }
            } else if (DateUtil.isBeforeMonth(day, mpbTime)) {
                res = needUpdateMonthFileCount(DateConverter.toMonthStr(day));
            } else if (DateUtil.isAfterMonth(day, mpbTime)) {
                res = true;
            }
        }

        return res;
    }

    /**
     * A month needs a fetch unless it is in monthsLoaded and also has at least one stored row, so
     * rows deleted by resetCache or removeAllFilesBefore force a refetch even for a marked month.
     */
    private boolean needUpdateMonthFileCount(String month) {
        boolean res = true;
        if (!monthsLoaded.contains(month)) {
            return true;
        }
        AppLog.d(TAG, month + " is in monthsLoaded");

        Calendar c= Calendar.getInstance();
        c.setTime(DateConverter.monthStr2Date(month));
        int max=c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String start = month + "/01";
        String end = String.format(month + "/%02d", max);
        Date startDay = DateUtil.camDayStr2Date(start);
        Date endDay = DateUtil.camDayStr2Date(end);
        startDay = DateUtil.getDayBegin(startDay);
        endDay = DateUtil.getDayEnd(endDay);
        // A month counts as cached only if it was loaded in this instance and the DB still holds
        // at least one row from the start of its first day to the end of its last day, both
        // inclusive.
        List<DayFileCount> dayFiles = DataSupport.where("cam_id = ? and day >= ? and day <= ?", Integer.toString(dayFileCountDB.getCamID()), Long.toString(startDay.getTime()), Long.toString(endDay.getTime())).find(DayFileCount.class);
        if (dayFiles.size() > 0) {
            res = false;
        }
        return res;
    }

    /**
     * Matches the stored millisecond value exactly, so day must be the same day-start value that
     * saveDayFileCount2DB stored through camDayStr2Date. A missing row and a stored zero both
     * yield 0.
     */
    private int getDayFileCountFromDB(Date day) {
        int fileCount = 0;
        List<DayFileCount> dayFiles = DataSupport.where("cam_id = ? and day = ?", Integer.toString(dayFileCountDB.getCamID()), Long.toString(day.getTime())).find(DayFileCount.class);
        if (dayFiles.size() > 0) {
            fileCount = dayFiles.get(0).getFileCount();
        }
        return fileCount;
    }

    /**
     * Converts each camera day string to a Date and adds one count row per map entry.
     */
    private void saveDayFileCount2DB(Map<String, Integer> dayStoInfo) {
        Iterator<Entry<String, Integer>> ite = dayStoInfo.entrySet().iterator();
        while (ite.hasNext()) {
            Entry<String, Integer> entry = ite.next();
            Date day = DateUtil.camDayStr2Date(entry.getKey());
            int count = entry.getValue().intValue();
            dayFileCountDB.addDayFileCount(day, count);
        }
    }

    /**
     * Checks only the month cache and ignores mpbTime and bTodayUpdated, so a loaded month is
     * served from the database until its rows go away. Unlike getDaysInfo, the result keeps days
     * whose stored count is 0.
     */
    public Map<Date, Integer> getMonthInfo(Date date) {
        Date start;
        Date end;
        Map<Date, Integer> res = new HashMap<>();

        String month = DateConverter.toMonthStr(date);
        if (needUpdateMonthFileCount(month)) {
            AppLog.d(TAG, "updateMonthDayFileCount");
            updateMonthDayFileCount(month);
        }

        start = DateUtil.getFirstDayofMonth(date);
        end = DateUtil.getLastDayofMonth(date);
        res = pickDayFileCountFromDB(start, end);
        return res;
    }

    /**
     * Today is always resynced. Other days are resynced when the camera's count and the cached row
     * count differ. The observer is told about today only after the sync, and the result is always
     * read back from the database.
     */
    public synchronized List<ICatchFile> listFiles(Date date) {
        AppLog.d(TAG, "listFiles");
        date = DateUtil.cutTime(date);
        if (needUpdateDayFiles(date)) {
            syncDayFiles(date);
        }
        if (DateUtil.isToday(date) && mpbObserver != null) {
            mpbObserver.notify(Calendar.getInstance().getTime());// update today

        }
        return convertFiles(cameraDB.getFiles(date));
    }

    /**
     * Asks for up to 9999 entries starting at index 0 and reconciles them with the cached rows by
     * file handle. If the cache holds {1,2,3} and the camera returns {2,3,4}, handle 4 is added, 2
     * and 3 are struck from the local list, and the leftover 1 is deleted from the database.
     */
    private void syncDayFiles(Date date) {
        List<ICatchFile> camFiles = null;
        try {
            camFiles = playback.listFiles(DateConverter.toDayStr(date), 0, 9999);
        } catch (Exception e) {
            AppLog.e(TAG, "syncDayFiles Exception: " + e.getClass().getSimpleName() + ", error msg: " + e.getMessage());
            e.printStackTrace();
            // On a camera error the database is left as it was.
            return;
        }

        List<FileInfo> files = cameraDB.getFiles(date);

        if (camFiles != null) {
            ICatchFile file;
            // Consumes camFiles from the front; each match also removes the handle from files, so
            // only unmatched cached rows remain after the loop.
            while (camFiles.size() != 0) {
                file = camFiles.get(0);
                int fileId = file.getFileHandle();
                if (!containsInFiles(files, fileId)) {
                    // file in camera not exist in database, add to db
                    cameraDB.addFile(converICatchFile2FileInfo(file));
                } else {
                    // file in camera exist in database, ignore, and remove it in files to remove database files.
                    removeFileInFiles(files, fileId);
                }
                camFiles.remove(0);
            }
        }

        // file not in camera exist in database, remove it from database.
        while (files.size() != 0) {
            int fileId = files.get(0).getFileHandle();
            cameraDB.removeFile(fileId);
            files.remove(0);
        }

    }

    /**
     * Uses the day's count as the number of entries to request and inserts every returned file
     * without checking for existing rows. Returns null on a camera error, and otherwise queries
     * the database with the original date, time included.
     */
    public synchronized List<FileInfo> listFilesInRange(Date date) {
        Date day = DateUtil.cutTime(date);
        if (needUpdateDayFiles(day)) {

            // get day file count
            int fileCount = getDayFileCount(day);
            AppLog.d(TAG, "get list from camera, count: " + fileCount);
            // get files from camera
            List<ICatchFile> tempFiles = null;
            try {
                tempFiles = playback.listFiles(DateConverter.toDayStr(day), 0, fileCount);
                addFiles2DB(tempFiles);
                AppLog.d(TAG, "get file frome sdk size is :" + tempFiles.size());
            } catch (Exception e) {
                AppLog.e(TAG, "get files from camera error: " + e.getMessage());
                return null;
            }
        }

        if (DateUtil.isToday(date) && mpbObserver != null) {
            mpbObserver.notify(Calendar.getInstance().getTime());// update today

        }
        return cameraDB.getFileInRange(date);
    }

    /**
     * Linear scan that stops at the first row with a matching handle.
     */
    private boolean containsInFiles(List<FileInfo> files, int fileId) {
        boolean res = false;
        for (int i = 0; i < files.size(); i++) {
            FileInfo tempFile = files.get(i);
            if (tempFile.getFileHandle() == fileId) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Removes only the first row with that handle, so a duplicated handle leaves a copy in the
     * list, and that copy is later deleted from the database by syncDayFiles.
     */
    private void removeFileInFiles(List<FileInfo> files, int fileId) {
        for (int i = 0; i < files.size(); i++) {
            FileInfo tempFile = files.get(i);
            if (tempFile.getFileHandle() == fileId) {
                files.remove(i);
                break;
            }
        }
    }

    /**
     * Keeps the order of the database rows.
     */
    private List<ICatchFile> convertFiles(List<FileInfo> files) {
        List<ICatchFile> res = new ArrayList<>(files.size());
        FileInfo file;
        for (int i = 0; i < files.size(); i++) {
            file = files.get(i);
            res.add(converFileInfo2ICatchFile(file));
        }
        return res;
    }

    /**
     * Today is always treated as stale. For other days a count of 12 against 10 cached rows means
     * a resync. getDayFileCount may itself refresh the month first.
     */
    private boolean needUpdateDayFiles(Date date) {

        if (DateUtil.isToday(date)) {
            return true;
        }

        int fileCount = getDayFileCount(date);
        int cacheSize = cameraDB.getFileCount(date);

        return fileCount != cacheSize;
    }

    /**
     * Adds one row per camera file, in list order.
     */
    private void addFiles2DB(List<ICatchFile> files) {
        for (int i = 0; i < files.size(); i++) {
            ICatchFile fileInCamera = files.get(i);
            Date date = camDateTime2Date(fileInCamera.getFileDate(), fileInCamera.getFileTime());
            Log.d(TAG, "conveted date: " + DateUtil.toDisplayTimeStr(date));
            cameraDB.addFile(converICatchFile2FileInfo(fileInCamera));
        }
    }

    /**
     * Splits the stored date into the camera's day and time strings and fills the fields FileInfo
     * does not keep with "", 0.0, 0 and false.
     */
    public static ICatchFile converFileInfo2ICatchFile(FileInfo file) {
        return new ICatchFile(file.getFileHandle(),
                file.getFileType(),
                "",
                file.getFilename(),
                file.getUid(),
                file.getFileSize(),
                DateUtil.toCamDayStr(file.getFileDate()),
                DateUtil.toTimeStr(file.getFileDate()),
                0.0,
                0,
                0,
                file.getMotion(),
                file.isFavorite(),
                file.getDuration(),
                false,
                file.getThumbSize());
    }

    /**
     * The duration is narrowed to int by a cast; the date is rebuilt from the camera's separate
     * day and time strings.
     */
    public static FileInfo converICatchFile2FileInfo(ICatchFile file) {
        FileInfo fileInfo = new FileInfo();

        fileInfo.setFileHandle(file.getFileHandle());
        fileInfo.setFileType(file.getFileType());
        fileInfo.setFilename(file.getFileName());
        fileInfo.setFileDate(camDateTime2Date(file.getFileDate(), file.getFileTime()));
        fileInfo.setDuration((int) file.getFileDuration());
        fileInfo.setMotion(file.getFileMotion());
        fileInfo.setThumbSize(file.getThumbSize());
        fileInfo.setFileSize(file.getFileSize());
        fileInfo.setFavorite(file.getFileFavorite());
        fileInfo.setUid(file.getGuid());

        return fileInfo;
    }

    /**
     * Joins day and time with one space into the single string DateUtil.camTime2Date parses.
     */
    private static Date camDateTime2Date(String day, String time) {
        String dateTime = day + " " + time;
        return DateUtil.camTime2Date(dateTime);
    }

    /**
     * Clears file rows and day counts but not monthsLoaded; needUpdateMonthFileCount still
     * refetches those months because their rows are gone.
     */
    public void resetCache() {
        cameraDB.removeAllFiles();
        dayFileCountDB.deleteAllFileCount();
    }

    /**
     * Reads the camera clock once and caches the parsed result. A missing or unparsable value
     * makes it return phone time and leave today null, so the next call tries again and isTimeSync
     * is recomputed then.
     */
    public Date getToday() {
        AppLog.d(TAG, "getToday");
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT);
        Date date = null;
        if (today == null) {
            // camera date and time property
            String curDate = properties.getPropertyValueString(65509);
            try {
                String localTime = df.format(Calendar.getInstance().getTime());
                AppLog.d(TAG, "curDate: " + curDate + ", local date: " + localTime);
                // The first 13 characters of the format are the date plus the hour. Camera
                // "…10:05:00" against phone "…10:59:59" counts as in sync, while "…10:59:59"
                // against "…11:00:00" does not.
                if (curDate.regionMatches(0, localTime, 0, 13)) {
                    AppLog.d(TAG, "time is sync");
                    isTimeSync = true;
                } else {
                    AppLog.d(TAG, "time not sync");
                    isTimeSync = false;
                }
                date = df.parse(curDate);
                today = date;
            } catch (Exception e) {
                AppLog.e(TAG, "date format convert error: " + e.getMessage());
                e.printStackTrace();
                return Calendar.getInstance().getTime();
            }
        }
        return today;
    }

    /**
     * Returns cached bytes when the row has a thumbnail. Otherwise it requests a transfer sized by
     * the file's thumb size and then inserts a full row for an unknown file or updates only the
     * thumbnail of a known one. It returns null on any failure before the write.
     */
    public byte[] getThumbnail(FileInfo fileInfo) {
        AppLog.d(TAG, "getThumbnail, fileId: " + fileInfo.getFileHandle());
        FileInfo file = cameraDB.getFile(fileInfo.getFileHandle());
        if (file != null && file.getThumbnail() != null) {
            AppLog.d(TAG, " file " + fileInfo.getFileHandle() + " in cache");
            return file.getThumbnail();
        }
        try {
            AppLog.d(TAG, "not in cache, get from camera");
            // thumbnail transfer request for this file
            ICatchTransProperty property = new ICatchTransProperty(65505,
                    fileInfo.getFileHandle(), 2,
                    4);
            property.setDataSize(fileInfo.getThumbSize());
            ICatchFrameBuffer buffer = control.getTransThumbnail(property);
            byte[] data = buffer.getBuffer();
            Date date = fileInfo.getFileDate();
            if (file == null) {
                Log.d(TAG, "add new file in db");
                cameraDB.addFile(fileInfo.getFileHandle(),
                        fileInfo.getFileType(),
                        fileInfo.getFilename(),
                        fileInfo.getFileSize(),
                        date,
                        fileInfo.getDuration(),
                        fileInfo.getMotion(),
                        fileInfo.isFavorite(),
                        fileInfo.getThumbSize(),
                        data);
            } else {
                Log.d(TAG, "update pv thumb in db");
                cameraDB.updateThumbnail(fileInfo.getFileHandle(), data);
            }

            return buffer.getBuffer();
        } catch (Exception e) {
            AppLog.e(TAG, "get file thumbnail err: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same flow as the FileInfo variant, but the date comes from the camera's day and time strings
     * and the duration is cast to int.
     */
    public byte[] getThumbnail(ICatchFile fileInfo) {
        AppLog.d(TAG, "getThumbnail, fileId: " + fileInfo.getFileHandle());
        FileInfo file = cameraDB.getFile(fileInfo.getFileHandle());
        if (file != null && file.getThumbnail() != null) {
            AppLog.d(TAG, " file " + fileInfo.getFileHandle() + " in cache");
            return file.getThumbnail();
        }
        try {
            AppLog.d(TAG, "not in cache, get from camera");
            // thumbnail transfer request for this file
            ICatchTransProperty property = new ICatchTransProperty(65505,
                    fileInfo.getFileHandle(), 2,
                    4);
            property.setDataSize(fileInfo.getThumbSize());
            ICatchFrameBuffer buffer = control.getTransThumbnail(property);
            byte[] data = buffer.getBuffer();
            Date date = camDateTime2Date(fileInfo.getFileDate(), fileInfo.getFileTime());
            if (file == null) {
                Log.d(TAG, "add new file in db");
                cameraDB.addFile(fileInfo.getFileHandle(),
                        fileInfo.getFileType(),
                        fileInfo.getFileName(),
                        fileInfo.getFileSize(),
                        date,
                        (int) fileInfo.getFileDuration(),
                        fileInfo.getFileMotion(),
                        fileInfo.getFileFavorite(),
                        fileInfo.getThumbSize(),
                        data);
            } else {
                Log.d(TAG, "update pv thumb in db");
                cameraDB.updateThumbnail(fileInfo.getFileHandle(), data);
            }
            return buffer.getBuffer();
        } catch (Exception e) {
            AppLog.e(TAG, "get file thumbnail err: " + e.getMessage());
            return null;
        }
    }

    /**
     * The camera delete must succeed before the database is touched; on failure or exception it
     * returns -1 with no local change. Afterwards the file's month count is refetched, and this
     * step is skipped only when the day string yields no date.
     */
    public int removeFile(ICatchFile file) {
        Log.d("devtrace", "removeFile: trace ------------------------------------");
        try {
            if (playback.deleteFile(file) == false) {
                AppLog.d(TAG, "remove file failed!");
                return -1;
            } else {
                AppLog.d(TAG, "remove file succed!");
            }

        } catch (Exception e) {
            AppLog.e(TAG, "remove file err: " + e.getMessage());
            return -1;
        }
        cameraDB.removeFile(file.getFileHandle());

        AppLog.e(TAG, "file.getFileDate()=" + file.getFileDate());
        Date date = DateUtil.camDayStr2Date(file.getFileDate());
        if (date != null) {
            String month = DateConverter.toMonthStr(date);
            updateMonthDayFileCount(month);
        }
        return 0;
    }

    public int clean() {
        AppLog.d(TAG, "removeOldCache from clean ");
        return 0;
    }

    /**
     * Copies the three flags into a camera filter and returns whether the camera accepted it; an
     * exception gives false.
     */
    public boolean setFilter(FileFilter remoteFileFilter) {
        AppLog.i(TAG, "start setFilter");
        boolean retState = false;
        int fileType = remoteFileFilter.getFileTypeFlag();
        int fileMotion = remoteFileFilter.getFileMotionFlag();
        int isFavorite = remoteFileFilter.getFileFavoriteFlag();
        AppLog.i(TAG, "start setFilter fileType="+fileType);
        AppLog.i(TAG, "start setFilter fileMotion="+fileMotion);
        AppLog.i(TAG, "start setFilter favorite="+isFavorite);
        ICatchFileFilter iCatchFileFilter = new ICatchFileFilter();
        iCatchFileFilter.setFileType(fileType);
        iCatchFileFilter.setFileMotion(fileMotion);
        iCatchFileFilter.setFileFavorite(isFavorite);
        retState = setFilesFilter(iCatchFileFilter);
        return retState;
    }

    /**
     * Returns null both when the camera call throws and when it returns null.
     */
    public ICatchFileFilter getFilesFilter() {
        AppLog.i(TAG, "start getFilesFilter ");
        ICatchFileFilter retICatchFileFilter = null;
        try {
            retICatchFileFilter = playback.getFilesFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null==retICatchFileFilter)
        {
            AppLog.e(TAG, "getting files filter is null");
        }
        AppLog.i(TAG, "end getFilesFilter ="+retICatchFileFilter);
        return retICatchFileFilter;
    }

    /**
     * The favourite flag in the database follows only a call that the camera reports as
     * successful.
     */
    public boolean setFileFavorite(ICatchFile file, boolean isFavorite) {
        AppLog.i(TAG, "start setFileFavoriteFlag ");
        boolean retBool = false;
        try {
            retBool = playback.setFileTag(file, isFavorite);
        } catch (Exception e) {
            AppLog.e(TAG, "Playback.setFileFavoriteFlag() " + e.getClass().getSimpleName());
            e.printStackTrace();
        }

        if (retBool) {
            cameraDB.setFavorite(file.getFileHandle(), isFavorite);
        }
        AppLog.i(TAG, "end setFileFavoriteFlag ="+retBool);
        return retBool;
    }

    /**
     * Each listed camera exception is caught and yields false. Unchecked exceptions are not caught
     * and reach the caller.
     */
    public boolean cancelDownload(ICatchFile icatchFile, String path) {
        AppLog.i(TAG, "begin cancelDownload");
        boolean retBool = false;
        try {
            retBool = playback.cancelDownloadFile(icatchFile, path);
        } catch (IchSocketException e) {
            AppLog.e(TAG, "IchSocketException");
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            AppLog.e(TAG, "IchCameraModeException");
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            AppLog.e(TAG, "IchInvalidSessionException");
            e.printStackTrace();
        } catch (IchDeviceException e) {
            AppLog.e(TAG, "IchDeviceException");
            e.printStackTrace();
        } catch (IchNoSuchFileException e) {
            e.printStackTrace();
        }
        AppLog.i(TAG, "end cancelDownload retValue ="+retBool);
        return retBool;
    }

    /**
     * Returns 0 on failure, which cannot be told apart from nothing downloaded yet.
     */
    public long getDownloadedFileSize(String htmlPath) {
        long ret = 0;
        try {
            ret = playback.getDownloadedFileSize(htmlPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Any exception is swallowed and reported as false.
     */
    public boolean downloadFile(ICatchFile icatchFile, String path) {
        AppLog.i(TAG, "begin downloadFile filename ="+icatchFile.getFileName());
        AppLog.i(TAG, "begin downloadFile path ="+path);
        boolean retBool = false;
        try {
            retBool = playback.downloadFile(icatchFile, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.i(TAG, "end downloadFile retValue ="+retBool);

        return retBool;
    }


    /**
     * The filter is logged only when the camera call returns without throwing.
     */
    private boolean setFilesFilter(ICatchFileFilter iCatchFileFilter) {
        AppLog.i(TAG, "start setFilesFilter ");
        boolean retBool = false;
        try {
            retBool = playback.setFilesFilter(iCatchFileFilter);
            AppLog.i(TAG, "start setFilesFilter iCatchFileFilter="+iCatchFileFilter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.i(TAG, "end setFilesFilter ="+retBool);
        return retBool;
    }

    /**
     * Uses the formatted phone time when isTimeSync is true, which is the default until getToday
     * runs; otherwise it returns the camera's raw time string.
     */
    private String getCurTime() {
        String curTime = null;
        if (isTimeSync) {
            curTime = getLocalTimeString();
        } else {
            // camera date and time property
            curTime = properties.getPropertyValueString(65509);
        }
        return curTime;
    }

    private String getLocalTimeString() {
        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT);
        Date date = Calendar.getInstance().getTime();
        return df.format(date);
    }

    /**
     * Goes back days − 1 days so that the range ends on date itself: days 1 returns the same day,
     * and days 7 from the 10th gives the 4th. Calendar.add carries the change across month and
     * year boundaries.
     */
    private Date getDateBefore(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -(days - 1));
        date = calendar.getTime();
        return date;
    }
}
