/*
 * Writes property values to a camera. setPropertyInt and setPropertyString build an
 * ICatchTransProperty with 1 as its second argument, append it to a list kept across calls, and
 * send the whole list through CameraControl.transProperty in submit, which turns the outcome into
 * a boolean. Neither setter clears the list, so callers must call clear() between sets, or earlier
 * entries are sent again with the new one.
 */
package com.evsalor.smarthome.engine.setting;

import com.lannotix.smarthome.type.ICatchTransProperty;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.control.CameraControl;

import java.util.LinkedList;

/**
 * Setting property
 */
public class SettingProperty {
	private static final String TAG = SettingProperty.class.getSimpleName();
	/**
	 * Lazily created. After a first set it holds one entry; without clear(), a second set makes it
	 * two, which also turns off the per-property status check in submit.
	 */
	private LinkedList<ICatchTransProperty> properties;
	private CameraControl cameraAction;

	public SettingProperty(SHCamera camera) {
		cameraAction = camera.getControl();
		
	}

	private void addProperty(int propertyId, int value) {
		if (properties == null) {
			properties = new LinkedList<ICatchTransProperty>();
		}
		ICatchTransProperty property = createSetPropertyInt(propertyId, value);
		if (property != null) {
			properties.add(property);
		}
	}

	
	private void addProperty(int propertyId, String value) {
		if (properties == null) {
			properties = new LinkedList<ICatchTransProperty>();
		}
		ICatchTransProperty property = createSetPropertyString(propertyId, value);
		if (property != null) {
			properties.add(property);
		}
	}
	
	/**
	 * @return true：SET is success; false: set is fail.
	 */
	public boolean setPropertyInt(int propertyID, int value) {
		AppLog.d(TAG, "set property id: " + propertyID + "  value: " + value);
		addProperty(propertyID, value);
		// Setting 65287 also sends 65280 and 65284 with the same value in the same call, so the
		// batch holds at least three entries, and success then rests on transProperty alone.
		if(propertyID == 65287) {
			addProperty(65280, value);
			addProperty(65284, value);
		}
		boolean ret = submit();
		AppLog.d(TAG, "set property return: " + ret);
		return ret;
	}

	/**
	 * @return true：SET is success; false: set is fail.
	 */
	public boolean setPropertyString(int propertyID, String value) {
		AppLog.d(TAG, "set property id: " + propertyID + "  value: " + value);
		addProperty(propertyID, value);
		boolean ret =  submit();
		AppLog.d(TAG, "set property return: " + ret);
		return ret;
	}

	/**
	 * @return true: submit is success; false: submit is fail
	 */
	private boolean submit() {
		if (properties == null || properties.isEmpty()) {
			return false;
		}
		boolean ret = cameraAction.transProperty(properties);
		// For one property, success needs both the transfer and that property's status; for two or
		// more, only transProperty's result counts. For example, transfer true with status false
		// gives false for one entry but true for three.
		if (properties.size() == 1){
			if (ret && properties.getFirst().getStatus()) {
				ret =  true;
			} else {
				ret =  false;
			}
		}
		return ret;
	}

	/**********************************************
	android set value by propertyID
	 **********************************************/
	private ICatchTransProperty createSetPropertyInt(int propertyID, int value) {
		ICatchTransProperty iCatchTransProperty = null;
		switch (propertyID) {
		// Listed and unlisted ids build the same request, so every id gets (id, 1, 0) with the int
		// value, and this never returns null.
		case 65280:
		case 65281:
		case 65284:
		case 65285:
		case 65287:
		case 65314:
		case 65315:
		case 65319:
		case 65346:
		case 65347:
		case 65348:
		case 65349:
		case 65350:
		case 65351:
		case 65352:
		case 65520:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 1, 0);
			iCatchTransProperty.setPropertyInt(value);
			break;
		default:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 1, 0);
			iCatchTransProperty.setPropertyInt(value);
			break;
		}
		return iCatchTransProperty;
	}
	
	private ICatchTransProperty createSetPropertyString(int propertyID, String value){
		ICatchTransProperty iCatchTransProperty = null;
		switch (propertyID) {
		// Every id, listed or not, gets (id, 1, 3) with the string value.
		case 65313:
		case 65320:
		case 65344:
		case 65345:
		case 65509:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 1, 3);
			iCatchTransProperty.setPropertyString(value);
			break;
		default:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 1, 3);
			iCatchTransProperty.setPropertyString(value);
			break;
		}
		return iCatchTransProperty;
	}

	/**
	 * Keeps the list object and only empties it.
	 */
	public void clear() {
		if (properties == null || properties.isEmpty()) {
			return;
		}
		properties.clear();
	}
}
