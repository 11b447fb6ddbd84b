package com.pelnotix.odlive.engine.album.download;

/**
 * No local file Download status
 */
public enum DownloadStatus {
	/**
	 * Only Ready files are picked next. resume() moves Pending or Error back to Ready.
	 */
	Ready, Downloading, Completed, Pending, Cancelled, Error
};
