/*
 * Shows the firmware upgrade of one camera in two steps, downloading and then upgrading, and
 * afterwards moves on to the result screen. newInstance puts the camera uid in the arguments,
 * onCreate looks the camera up by that uid, and onCreateView registers the fragment as observer of
 * both the downloaded-size property and the upgrade status; onDestroyView unregisters both. The
 * observer callbacks only read data and post their view work to a Handler created in onCreateView,
 * so the views change on the thread that built them. When the downloaded-size value reaches 100,
 * the camera's status is set to UPGRADING.
 */
package com.pelnotix.odlive.activity.setting.checkfwupdate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.property.IPropertyObserver;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.ui.customcomponent.ImageProgressView;

import java.util.Observable;
import java.util.Observer;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

public class UpgradingFragment extends Fragment implements IPropertyObserver, Observer {

    /**
     * Argument key under which newInstance stores the camera uid and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Top of the download scale: the downloaded-size value is shown as a percentage, and reaching
     * this value ends the download step.
     */
    private static final int MAX_PROGRESS_VALUE = 100;


    private String uid;
    private SHCamera shCamera;
    private TextView progressTxt;
    private TextView stepTxt;
    private TextView tipsTxt;
    private ProgressBar progressBar;
    private ImageProgressView imageProgressView;
    private Handler handler;

    public UpgradingFragment() {

    }


    /**
     * Builds the fragment for the camera with the given uid. Use this rather than the empty
     * constructor, because onCreate finds the camera only through these arguments.
     */
    public static UpgradingFragment newInstance(String param1) {
        UpgradingFragment fragment = new UpgradingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, uid and shCamera stay null, and onCreateView would then fail when it
        // registers on the camera.
        if (getArguments() != null) {
            uid = getArguments().getString(ARG_PARAM1);
            shCamera = CameraManager.getInstance().getCamera(uid);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upgrading, container, false);
        stepTxt = view.findViewById(R.id.step_txt);
        tipsTxt = view.findViewById(R.id.tips_txt);
        progressTxt = view.findViewById(R.id.progress_txt);
        imageProgressView = view.findViewById(R.id.progress_imv);
        imageProgressView.setMaxProgress(MAX_PROGRESS_VALUE);
        progressBar = view.findViewById(R.id.progress_bar);
        // Created here, on the thread running onCreateView, so observer callbacks arriving on any
        // thread can hand their view updates back to it.
        handler = new Handler();
        shCamera.getProperties().getUpgradePackageDownloadedSize().attach(this);
        shCamera.getCameraVersion().addUpgradeStatusObserver(this);
        // Renders the current status and progress once at start, since the observers report only
        // later changes.
        update(null, shCamera.getCameraVersion().getUpgradeStatus() );
        update();
        return view;
    }




    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both observers and drops every queued runnable, so no callback or pending
        // update touches views that are being torn down.
        shCamera.getProperties().getUpgradePackageDownloadedSize().detach(this);
        shCamera.getCameraVersion().deleteUpgradeStatusObserver(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Called when the downloaded-size property changes. For example, a value of 42 shows "42%" and
     * fills the image progress to 42 of 100.
     */
    @Override
    public void update() {
        int value = shCamera.getProperties().getUpgradePackageDownloadedSize().getValue();
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressTxt.setText(value + "%");
                imageProgressView.setCurrentProgress(value);
            }
        });
        // download finished: the camera moves on to the upgrading step
        if (value == MAX_PROGRESS_VALUE){
            shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADING);
        }
    }

    /**
     * Called with the new upgrade status as arg. The value is unboxed to int, so a null arg
     * throws. DOWNLOADING and UPGRADING each pick a view, and any other status ends this screen by
     * opening the result fragment.
     */
    @Override
    public void update(Observable observable, Object arg) {
        int upgradeStatus = (int) arg;
        if (upgradeStatus == CameraUpgradeStatus.DOWNLOADING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDownloadingProgress();
                }
            });

        } else if (upgradeStatus == CameraUpgradeStatus.UPGRADING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUpgradingProgress();
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gotoUpgradeResultFragment();
                }
            });
        }
    }


    private void showDownloadingProgress() {
        stepTxt.setText(R.string.text_upgrade_step_downloading);
        tipsTxt.setText(R.string.text_upgrade_downloading_tip);
        progressBar.setVisibility(View.GONE);
        progressTxt.setVisibility(View.VISIBLE);
        imageProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the camera session on a worker thread so the call stays off the UI thread, then swaps
     * the percentage display for the indeterminate progress bar.
     */
    private void showUpgradingProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                shCamera.exit();
            }
        }).start();
        stepTxt.setText(R.string.text_upgrade_step_upgrading);
        tipsTxt.setText(R.string.text_upgrade_upgrading_tip);
        progressBar.setVisibility(View.VISIBLE);
        progressTxt.setVisibility(View.GONE);
        imageProgressView.setVisibility(View.GONE);
    }

    /**
     * Also ends the camera session on a worker thread. It then replaces the content of
     * fw_upgrade_frame with the result fragment for the same uid and adds it to the back stack.
     * commitAllowingStateLoss lets the transaction go through even after the activity has saved
     * its state.
     */
    private void gotoUpgradeResultFragment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                shCamera.exit();
            }
        }).start();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        UpgradeResultFragment upgradeResultFragment = UpgradeResultFragment.newInstance(uid);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fw_upgrade_frame, upgradeResultFragment, "other");
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
