package com.pelnotix.odlive.modules.localmedia;

import com.pelnotix.odlive.engine.album.LocalPbItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the local videos of the folder being browsed, shared by the local album screens (which
 * remove the ones they delete).
 */
public class LocalMediaManager {
    private static LocalMediaManager instance;
    private final List<LocalPbItemInfo> localVideoList = new ArrayList<>();

    public static synchronized LocalMediaManager getInstance() {
        if (instance == null) {
            instance = new LocalMediaManager();
        }
        return instance;
    }

    public List<LocalPbItemInfo> getLocalVideoList() {
        return localVideoList;
    }
}
