/*
 * Base for the setup fragments. It requires the host activity to implement BackHandledInterface
 * and reports itself to the host as the selected fragment on each start, so the host can route
 * back presses to it.
 */
package com.pelnotix.odlive.ui.fragment.connectguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {
	protected BackHandledInterface mBackHandledInterface;

	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked in onCreate, so a host that does not implement BackHandledInterface fails as
		// soon as the fragment is created.
		if(!(getActivity() instanceof BackHandledInterface)){
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		}else{
			this.mBackHandledInterface = (BackHandledInterface)getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//Mark this fragment as the selected Fragment.
		mBackHandledInterface.setSelectedFragment(this);
	}

	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}
}
