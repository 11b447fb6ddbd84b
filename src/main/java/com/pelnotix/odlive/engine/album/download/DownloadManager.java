/*
 * Singleton Handler that owns the queue of DownloadFileInfo entries and a set of finished ones.
 * The queue is a HashSet keyed by uid and file handle. A DownloadThread runnable built around this
 * manager runs on a Thread that startDownload recreates whenever the old one is not alive. Adding
 * or resuming a file starts DownloadService, and a message whose what is 1 stops it and notifies
 * the completion observer. Per-file operations find entries by identity or by guid plus handle,
 * then call that entry's cancel, pend or resume. Every public method is synchronized on the
 * instance, so queue edits and lookups run one at a time.
 */
package com.pelnotix.odlive.engine.album.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.shapp.SmartHomeApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Download Manager
 */
public class DownloadManager extends Handler {
	private static DownloadManager instance = null;
	private final String TAG = DownloadManager.class.getSimpleName();
	/**
	 * Set semantics reject a second entry with the same uid and handle.
	 */
	private HashSet<DownloadFileInfo> files = new HashSet<DownloadFileInfo>();
	private HashSet<DownloadFileInfo> completedfiles = new HashSet<DownloadFileInfo>();

	private Thread downloadThread;
	private DownloadThread downloadRunnable;
	private ICameraObserver downloadStatusObserver;
	private ICameraObserver downloadCompleteObserver;
	private ICameraObserver fileCompleteObserver;

	/**
	 * init runs once, right after construction; the Handler binds to the looper of the first
	 * calling thread, and handleMessage runs there.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
			instance.init();
		}
		return instance;
	}

	/**
	 * The thread is created but not started; startDownload sees it is not alive and replaces and
	 * starts it.
	 */
	private void init() {
		AppLog.d(TAG, "init downloadRunnable");
		downloadRunnable = new DownloadThread(this);
		downloadThread = new Thread(downloadRunnable);

	}

	private DownloadManager() {
	}

	/**
	 * Applies the observer to every queued entry, and addFile gives it to new ones; passing null
	 * detaches it from all of them.
	 */
	public void setDownloadStatusObserver(ICameraObserver observer) {
		downloadStatusObserver = observer;
		for (DownloadFileInfo downloadFile : files) {
			downloadFile.setDownloadStatusObserver(downloadStatusObserver);
		}
	}

	public void setDownloadCompleteObserver(ICameraObserver observer) {
		downloadCompleteObserver = observer;
	}

	public void setFileCompleteObserver(ICameraObserver observer) {
		fileCompleteObserver = observer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The log marks this message as completion of the download task.
		if (msg.what == 1) {
			AppLog.d(TAG,"download task complete");
			stopDownloadService();
			if (downloadCompleteObserver != null) {
				downloadCompleteObserver.notify(null);
			}
		}
	}

	/**
	 * Builds an entry that uses the camera's remote cam id as its folder name. If an equal entry
	 * is already queued, the new object is dropped and the existing one is resumed, which only
	 * acts on Pending or Error. Otherwise the observer is told and the service started. Returns -1
	 * if building the entry throws.
	 */
	public synchronized int addFile(SHCamera camera, ICatchFile file) {
		AppLog.d(TAG, "add file: " + file.getFileName());
		try {
			DownloadFileInfo downloadFile = new DownloadFileInfo(camera.getSession().getPlaybackClient(), file, camera.getUid(), camera.getRemoteCamId(), camera.getEventCenter());
			downloadFile.setDownloadStatusObserver(downloadStatusObserver);
			if (!files.add(downloadFile)) {
				AppLog.d(TAG, "file " + file.getFileName() + " already in download list");
				resume(file);
			} else {
				if (downloadStatusObserver != null) {
					AppLog.d(TAG, "add file notify");
					downloadStatusObserver.notify(downloadFile);
				}
				startDownloadService();
			}

		} catch (Exception ex) {
			AppLog.e(TAG, "add file err: " + ex.getMessage());
			return -1;
		}

		return 0;
	}

	public synchronized int cancel(ICatchFile file) {
		Iterator<DownloadFileInfo> it = files.iterator();
		while (it.hasNext()) {
			DownloadFileInfo downFile = it.next();
			// && binds tighter than ||, so this matches the same object, or else the same guid
			// together with the same handle; only the first match is cancelled and removed.
			if (downFile.getFile() == file || downFile.getFile().getGuid().equals(file.getGuid()) && downFile.getFile().getFileHandle() == file.getFileHandle()) {
				downFile.cancel();
				it.remove();
				break;
			}
		}
		return 0;
	}

	/**
	 * True for any queued match, whatever its status, including Pending, Error or Cancelled.
	 */
	public synchronized boolean isDownloading(ICatchFile file) {
		for (DownloadFileInfo downFile : files) {
			if (downFile.getFile() == file || downFile.getFile().getGuid().equals(file.getGuid()) && downFile.getFile().getFileHandle() == file.getFileHandle()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether no file is ready or downloading
	 * @return true if no file is ready or downloading
	 */
	public synchronized boolean isComplete() {
		if(files.size()==0) return true;
		for (DownloadFileInfo downFile : files) {
			if (downFile.getStatus() == DownloadStatus.Ready || downFile.getStatus() == DownloadStatus.Downloading)
				return false;
		}
		return true;
	}

	/**
	 * Clears the status observer on every entry, not only this camera's, before cancelling and
	 * removing each entry with the given uid.
	 */
	public synchronized int cancelCamera(String uid) {
		setDownloadStatusObserver(null);
		try {
			Iterator<DownloadFileInfo> it = files.iterator();
			while (it.hasNext()) {
				DownloadFileInfo downFile = it.next();
				if (downFile.getUid().equals(uid)) {
					downFile.cancel();
					it.remove();
				}
			}
		} catch (Exception e) {
			AppLog.e(TAG, "cancel " + uid + " downloading error");
			return -1;
		}
		return 0;
	}

	/**
	 * Only a Downloading entry with matching guid and handle is pended; returns its result, or 0
	 * when nothing matched.
	 */
	public synchronized int pend(ICatchFile file) {
		int ret = 0;
		DownloadFileInfo downFile;
		for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
			downFile = i.next();
			if (downFile.getStatus() == DownloadStatus.Downloading && downFile.getFile().getGuid().equals(file.getGuid()) && downFile.getFile().getFileHandle() == file.getFileHandle()) {
				ret = downFile.pend();
				break;
			}
		}
		return ret;
	}

	/**
	 * Resumes the first Pending or Error match and starts the service; resume's return value is
	 * not checked.
	 */
	public synchronized int resume(ICatchFile file) {
		DownloadFileInfo downFile;
		for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
			downFile = i.next();
			if ((downFile.getStatus() == DownloadStatus.Pending || downFile.getStatus() == DownloadStatus.Error) && downFile.getFile().getGuid().equals(file.getGuid())
					&& downFile.getFile().getFileHandle() == file.getFileHandle()) {
				downFile.resume();
				startDownloadService();
				break;
			}
		}
		return 0;
	}

	/**
	 * Tells the runnable to stop, cancels each entry, waits up to ten seconds for the thread, then
	 * empties the queue. If any step throws, it returns -1 and the queue is left as is.
	 */
	public synchronized int cancelAll() {
		AppLog.d(TAG, "cancen all download");

		try {
			if(downloadRunnable !=null){
				downloadRunnable.cancelAll();
			}
			DownloadFileInfo downFile;
			for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
				downFile = i.next();
				downFile.cancel();
			}
			if(downloadThread !=null)
				downloadThread.join(10000);

		} catch (Exception e) {

			AppLog.e(TAG, "cancelAll downloading error");
			return -1;
		}
		files.clear();

		return 0;
	}

	/**
	 * Stops the runnable and waits up to ten seconds before marking each entry Pending. Only
	 * entries that were Downloading have an SDK transfer to stop.
	 */
	public synchronized int pendAll() {

		downloadRunnable.cancelAll();
		try {

			downloadThread.join(10000);
			DownloadFileInfo downFile;
			for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
				downFile = i.next();
				downFile.pend();
			}

		} catch (Exception ex) {
			AppLog.e(TAG, "pend downloading error");
			return -1;
		}
		return 0;
	}

	/**
	 * Each entry's resume only affects Pending or Error entries; the service is started once at
	 * the end.
	 */
	public synchronized int resumeAll() {
		DownloadFileInfo downFile;
		for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
			downFile = i.next();
			downFile.resume();
		}
		startDownloadService();
		return 0;
	}

	/**
	 * Moves the entry from the queue to the finished set, then tells the file-complete observer.
	 */
	public synchronized int moveToComplete(DownloadFileInfo fileInfo) {
		AppLog.d(TAG, "move to complete");
		files.remove(fileInfo);
		completedfiles.add(fileInfo);
		if (fileCompleteObserver != null) {
			fileCompleteObserver.notify(fileInfo);
		}
		return 0;
	}

	/**
	 * Returns a snapshot copy, so callers can iterate without holding the manager's lock.
	 */
	public synchronized List<DownloadFileInfo> getFiles() {
		List<DownloadFileInfo> downfiles = new ArrayList<DownloadFileInfo>();
		DownloadFileInfo downFile;
		for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
			downFile = i.next();
			downfiles.add(downFile);
		}
		return downfiles;
	}

	/**
	 * Returns the first Ready entry in HashSet iteration order, which follows hash codes rather
	 * than the order of adding; returns null when none is Ready.
	 */
	public synchronized DownloadFileInfo getNextDownloadFileInfo() {
		for (Iterator<DownloadFileInfo> i = files.iterator(); i.hasNext();) {
			DownloadFileInfo downfile = i.next();
			if (downfile.getStatus() == DownloadStatus.Ready) {
				return downfile;
			}
		}
		return null;
	}

	/**
	 * Returns only finished entries whose local file still exists.
	 */
	public synchronized List<DownloadFileInfo> getCompletedfiles() {
		List<DownloadFileInfo> downfiles = new ArrayList<DownloadFileInfo>();
		DownloadFileInfo downFile;
		for (Iterator<DownloadFileInfo> i = completedfiles.iterator(); i.hasNext();) {
			downFile = i.next();
			if (new File(downFile.getDestFilePath()).exists()) {
				downfiles.add(downFile);
			}
		}
		return downfiles;
	}

	public synchronized void cleanCompletedfiles() {
		if (completedfiles != null) {
			completedfiles.clear();
		}
	}

	/**
	 * A Thread can be started only once, so a dead or never-started thread is replaced by a new
	 * one around the same runnable.
	 */
	public synchronized int startDownload() {
		AppLog.d(TAG, "in start download");
		if (!downloadThread.isAlive()) {
			AppLog.d(TAG, "thread is not alive, restart it");
			downloadThread = new Thread(downloadRunnable);
			downloadThread.start();
		}
		return 0;
	}
	/**
	 * Starts DownloadService through an explicit intent on the application context.
	 */
	private int	 startDownloadService(){
		AppLog.d(TAG,"in startDownloadService");
		Intent downservice = new Intent(SmartHomeApp.getContext(), DownloadService.class);
		SmartHomeApp.getContext().startService(downservice);
		return 0;

	}
	/**
	 * Stops the same service; called from handleMessage when the completion message arrives.
	 */
	private int  stopDownloadService(){
		AppLog.d(TAG,"in stopDownloadService");
		Intent downservice = new Intent(SmartHomeApp.getContext(), DownloadService.class);
		SmartHomeApp.getContext().stopService(downservice);
		return 0;
	}
}
