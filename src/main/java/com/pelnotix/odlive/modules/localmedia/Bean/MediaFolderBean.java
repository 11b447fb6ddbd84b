/*
 * Carries one folder's summary from the folder list to LocalMultiPbActivity, which receives it as
 * the Serializable extra "MEDIA_FILE_BEAN" and lists the directory again itself. All fields but
 * the group name are fixed when the bean is built.
 */
package com.pelnotix.odlive.modules.localmedia.Bean;

import com.pelnotix.odlive.engine.album.FileType;

import java.io.File;
import java.io.Serializable;

/**
 * A camera's photos or videos on the phone: the folder, how many there are and the file shown as
 * the folder's picture.
 */
public class MediaFolderBean implements Serializable {
    private final String dir;
    private final String topImagePath;
    private final File firstFile;
    /**
     * The only field that can change after construction, through setGroupName.
     */
    private String groupName;
    private final int count;
    private final FileType fileType;

    public MediaFolderBean(String dir, String topImagePath, File firstFile, String groupName, int count, FileType fileType) {
        this.dir = dir;
        this.topImagePath = topImagePath;
        this.firstFile = firstFile;
        this.groupName = groupName;
        this.count = count;
        this.fileType = fileType;
    }

    public String getDir() {
        return dir;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Taken when the bean was built; files in the folder may since have been added or deleted, so
     * LocalMultiPbActivity counts them again from disk.
     */
    public int getCount() {
        return count;
    }

    public FileType getFileType() {
        return fileType;
    }

    public File getFirstFile() {
        return firstFile;
    }

    @Override
    public String toString() {
        return "MediaFolderBean{dir=" + dir + ", topImagePath=" + topImagePath + ", groupName=" + groupName
                + ", count=" + count + ", fileType=" + fileType + "}";
    }
}
