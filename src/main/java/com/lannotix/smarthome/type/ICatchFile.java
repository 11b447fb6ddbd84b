package com.lannotix.smarthome.type;

/**
 * A media file on the camera's SD card. The type is one of ICatchFileType (1 video, 4 image), the
 * date is the camera day "yyyy/MM/dd" and the time "HH:mm:ss"; guid is the uid of the camera
 * holding the file. Only the favourite tag changes (after the camera accepted it); NativeFile
 * converts it to and from the native string form. The duration is in whole seconds.
 */
public class ICatchFile {
    private int fileHandle;
    private int fileType;
    private String filePath;
    private String fileName;
    private String guid;
    private long fileSize;
    private String fileDate;
    private String fileTime;
    private double frameRate;
    private int fileWidth;
    private int fileHeight;
    private int fileMotion;
    private boolean fileFavorite;
    private double fileDuration;
    private boolean fileProtection;
    private int thumbSize;

    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, String guid,
                      long fileSize, String fileDate, String fileTime, double frameRate,
                      int fileWidth, int fileHeight, int fileMotion, boolean fileFavorite,
                      double fileDuration, boolean fileProtection, int thumbSize) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.guid = guid;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.frameRate = frameRate;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.fileMotion = fileMotion;
        this.fileFavorite = fileFavorite;
        this.fileDuration = fileDuration;
        this.fileProtection = fileProtection;
        this.thumbSize = thumbSize;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGuid() {
        return guid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileTime() {
        return fileTime;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public int getFileMotion() {
        return fileMotion;
    }

    public boolean getFileFavorite() {
        return fileFavorite;
    }

    public void setFileFavorite(boolean fileFavorite) {
        this.fileFavorite = fileFavorite;
    }

    public long getFileDuration() {
        return (long) fileDuration;
    }

    public boolean getFileProtection() {
        return fileProtection;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    @Override
    public String toString() {
        return NativeFile.toICatchFile(this);
    }
}
