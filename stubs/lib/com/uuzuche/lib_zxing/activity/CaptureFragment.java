// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (the lib_zxing scanner library), a
// small replacement written from this app's callers. Live camera capture is a device: this fragment
// shows the layout handed in through CodeUtils.setFragmentArgs (with its preview_view SurfaceView and
// viewfinder_view) and never decodes camera frames. A decoded result reaches the callback through
// handleDecode, as in the library.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle == null ? -1 : bundle.getInt(CodeUtils.LAYOUT_ID, -1);
        return layoutId != -1 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    /** Hands a decoded result to the callback: an empty result counts as a failure. */
    public void handleDecode(Result result, Bitmap barcode) {
        if (analyzeCallback == null) {
            return;
        }
        if (result == null || result.getText() == null || result.getText().isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(barcode, result.getText());
        }
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
