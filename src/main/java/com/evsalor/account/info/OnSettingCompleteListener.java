/*
 * Callback with one method, signalling that an option setting finished.
 */
package com.evsalor.account.info;

public interface OnSettingCompleteListener {
	void onOptionSettingComplete();

}
