/*
 * Shows the final result of a firmware upgrade for the camera named by the uid argument. When the
 * view is built it reads the camera's upgrade status once. On UPGRADE_SUCCESS it shows the success
 * image, the success text and the package version as the current version. Any other status shows
 * the failure image and hides the version line. The quit button returns to the first page through
 * the activity manager.
 */
package com.pelnotix.odlive.activity.setting.checkfwupdate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

public class UpgradeResultFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private ImageView resultImv;
    private TextView resultTxt;
    private TextView currentVersionTxt;
    private TextView quitBtn;
    private SHCamera shCamera;
    private String uid;

    public UpgradeResultFragment() {
    }

    /**
     * The uid is stored in the arguments bundle and read back in onCreate to look up the camera.
     */
    public static UpgradeResultFragment newInstance(String uid) {
        UpgradeResultFragment fragment = new UpgradeResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid= getArguments().getString(ARG_PARAM1);
            shCamera = CameraManager.getInstance().getCamera(uid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upgrade_result, container, false);
        quitBtn = view.findViewById(R.id.quit_btn);
        quitBtn.setOnClickListener(this);
        resultTxt = view.findViewById(R.id.result_txt);
        currentVersionTxt = view.findViewById(R.id.current_version_txt);
        resultImv = view.findViewById(R.id.result_imv);
        // Runs after all four views are found, because setUpgradeResult writes to each of them.
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.quit_btn:
                quit();
                break;
        }
    }

    private void quit(){
        // Returns to the first page through the activity manager instead of popping this fragment
        // off the back stack.
        MActivityManager.getInstance().backFirstPage();
    }

    private void initView(){
        // Only UPGRADE_SUCCESS counts as success; every other status, including DOWNLOADING and
        // UPGRADING, shows the failure layout.
        if(shCamera.getCameraVersion().getUpgradeStatus()==CameraUpgradeStatus.UPGRADE_SUCCESS){
            setUpgradeResult(true);
        }
        else{
            setUpgradeResult(false);
        }
    }

    private void setUpgradeResult(boolean isSuccess){
        if(isSuccess){
            resultImv.setImageResource(R.drawable.success);
            resultTxt.setText(R.string.text_upgrade_success);
            // Fills the current-version line from the upgrade package version, not from
            // getCurrentFWVersion, using the same $1 replacement as the check screen.
            currentVersionTxt.setText(getString(R.string.text_upgrade_current_version).replace("$1", shCamera.getCameraVersion().getUpgradePackageVersion()));
            currentVersionTxt.setVisibility(View.VISIBLE);
        }
        else{
            resultImv.setImageResource(R.drawable.fail);
            resultTxt.setText(R.string.text_upgrade_fail);
            currentVersionTxt.setVisibility(View.GONE);
        }
    }
}
