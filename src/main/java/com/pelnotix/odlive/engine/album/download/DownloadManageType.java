/*
 * Two int codes for download list kinds: 0 and 1.
 */
package com.pelnotix.odlive.engine.album.download;

public class DownloadManageType {
	public final static int   DOWNLOADING   			= 0;
	public final static int   DOWNLOAD_COMPLETED 		= DOWNLOADING +1;
}
