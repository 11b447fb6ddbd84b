/*
 * Lets the user rename the camera named by the "uid" intent extra, either by typing or by tapping
 * one of the preset names shown in a grid. onCreate wires the views, puts the camera's current
 * name into the text field and then calls load() to fill the grid from a string-array resource.
 * The grid's click handler and the adapter read the same preset array, so a tap copies the preset
 * at that position into the field. Saving rejects a blank name with a toast; otherwise it hands
 * the name to the camera and closes the screen.
 */
package com.pelnotix.odlive.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;

public class SettingCameraNameActivity extends BaseActivity {

    private final String TAG = SettingCameraNameActivity.class.getSimpleName();

    private ImageButton backBtn;

    private RelativeLayout saveLayout;

    private GridView settingMenuListView;

    private EditText nameEdt;

    private SHCamera camera;

    private ImageView clearImv;

    /**
     * Preset names from the camera_name_values resource; stays null until load() runs, and the
     * grid click handler relies on that null check.
     */
    String[] strings;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting_camera_name );
        ActionBar actionBar = getSupportActionBar();
        if ( null != actionBar ) {
            actionBar.hide();
        }

        backBtn = (ImageButton) findViewById( R.id.arrow_back );
        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        saveLayout = (RelativeLayout) findViewById( R.id.save_layout );

        settingMenuListView = (GridView) findViewById( R.id.alternate_name_grid_view );

        settingMenuListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Covers a click before load() has run or when the resource array is empty; the
                // adapter is only set when presets exist.
                if ( null == strings || strings.length <= 0 ) {
                    return;
                }
                nameEdt.setText( strings[ position ] );
            }
        } );

        saveLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                saveCameraName();
            }
        } );

        nameEdt = (EditText) this.findViewById( R.id.camera_name_edt );
        // afterTextChanged uses clearImv, which is only looked up further down; the first text
        // change comes from the camera-name setText after that lookup, so a setText moved above
        // the clearImv lookup would reach a null field.
        nameEdt.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {

            }

            @Override
            public void afterTextChanged( Editable s ) {
                String editName = nameEdt.getText().toString();
                // Shows the clear icon only while at least one character is present, e.g. "A"
                // shows it and "" hides it.
                if ( ( editName != null ) && ( editName.length() >= 1 ) ) {
                    clearImv.setVisibility( View.VISIBLE );
                } else {
                    clearImv.setVisibility( View.GONE );
                }
            }
        } );

        clearImv = (ImageView) findViewById( R.id.clear_imv );
        clearImv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                nameEdt.setText( "" );
            }
        } );

        Intent intent = getIntent();
        String uid = intent.getStringExtra( "uid" );
        // camera is null when the uid matches no known camera; the field then starts empty and
        // saving only closes the screen.
        camera = CameraManager.getInstance().getCamera( uid );
        if ( camera != null ) {
            nameEdt.setText( camera.getCamName() );
        }

        // Runs after the name is filled in, so the grid appears with the current name already in
        // the field.
        load();
    }

    void load() {
        strings = getResources().getStringArray( R.array.camera_name_values );
        if ( null == strings || strings.length <= 0 ) {
            return;
        }
        GridViewAdapter gridViewAdapter = new GridViewAdapter( this, strings );
        settingMenuListView.setAdapter( gridViewAdapter );
    }

    private void saveCameraName() {
        String cameraName = nameEdt.getText().toString();
        // Whitespace-only input such as "   " is rejected, but the check trims only for the test;
        // " Garage " is stored with its spaces.
        if ( cameraName == null || cameraName.trim().equals( "" ) ) {
            Toast.makeText( this, R.string.text_camera_name_cannot_be_empty, Toast.LENGTH_LONG ).show();
            return;
        }
        if ( camera != null ) {
            // With no camera, nothing is stored, yet the screen still finishes as if saved.
            camera.setCamName( cameraName );
        }
        finish();
    }

    /**
     * Row views for the preset grid; each cell shows strings[position] from the array passed in.
     */
    private class GridViewAdapter extends BaseAdapter {
        Context context;

        String[] strings;

        public GridViewAdapter( Context context, String[] strings ) {
            this.context = context;
            this.strings = strings;
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public Object getItem( int position ) {
            // Returns the position itself, not the name; the grid click handler reads the outer
            // array instead of calling getItem.
            return position;
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // Reuses a recycled cell when the grid passes one and inflates item_name_alternate
            // only when none is given.
            if ( convertView == null ) {
                convertView = LayoutInflater.from( context ).inflate( R.layout.item_name_alternate, null );
            }
            TextView valueTxv = (TextView) convertView.findViewById( R.id.value_txv );
            valueTxv.setText( strings[ position ] );

            return convertView;
        }
    }

}
