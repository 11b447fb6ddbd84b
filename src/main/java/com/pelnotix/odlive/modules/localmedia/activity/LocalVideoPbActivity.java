package com.pelnotix.odlive.modules.localmedia.activity;

import com.evsalor.basecomponent.activitymanager.BaseActivity;

/**
 * Only its name is used, as LocalVideoPbPresenter's log tag; the phone's videos are paged in
 * LocalVideoPlaybackActivity.
 */
public class LocalVideoPbActivity extends BaseActivity {
}
