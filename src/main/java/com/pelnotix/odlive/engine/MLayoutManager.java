package com.pelnotix.odlive.engine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the album's date strip.
 */
public class MLayoutManager extends LinearLayoutManager {

    public MLayoutManager(Context context) {
        super(context);
    }
}
