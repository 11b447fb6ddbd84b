/*
 * Batches property requests built with 5 as the second ICatchTransProperty argument and sends them
 * to a camera in one call. addProperty appends to one lazily created list, and submit sends it
 * through CameraControl.transProperty and wraps the same list in a PropertyQueryResult. The list
 * persists across submits, so clear() between batches.
 */
package com.evsalor.smarthome.engine.setting;

import com.lannotix.smarthome.type.ICatchTransProperty;
import com.evsalor.baseutil.exceptions.CommunicateException;
import com.evsalor.baseutil.exceptions.FWException;
import com.evsalor.baseutil.exceptions.NullPropertyIdException;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.control.CameraControl;

import java.util.LinkedList;

public class GettingPropertySupported {
	private LinkedList<ICatchTransProperty> properties;
	private CameraControl cameraAction;

	public GettingPropertySupported(SHCamera camera) {
		cameraAction = camera.getControl();
	}

	public void addProperty(int propertyId) {
		if (properties == null) {
			properties = new LinkedList<>();
		}
		ICatchTransProperty property = createGetProperty(propertyId);
		// Ids outside the ten listed in createGetProperty return null and are silently dropped; if
		// every add was dropped, submit throws NullPropertyIdException.
		if (property != null) {
			properties.add(property);
		}
	}

	/**
	 * @return the query result of the submitted properties; failures are thrown
	 * @throws NullPropertyIdException 
	 * @throws CommunicateException 
	 * @throws FWException 
	 */
	public PropertyQueryResult submit() throws CommunicateException, NullPropertyIdException, FWException {
		if (properties == null || properties.isEmpty()) {
			throw new NullPropertyIdException();
		}
		boolean ret = cameraAction.transProperty(properties);
		if(!ret){
			throw new CommunicateException();
		}
		// As in GettingProperty, status is checked only when the batch holds one property.
		if (properties.size() == 1){
			if (!properties.getFirst().getStatus()) {
				throw new FWException();
			}
		}
		return new PropertyQueryResult(properties);
	}

	public int getPropertiesSize() {
		if (properties == null || properties.isEmpty()) {
			return 0;
		}
		return properties.size();
	}

	public void clear() {
		if (properties == null || properties.isEmpty()) {
			return;
		}
		properties.clear();
	}

	public ICatchTransProperty createGetProperty(int propertyID) {
		switch (propertyID) {
		// These four pass 5 as the last argument; the six below pass 0; every other id returns
		// null.
		case 65315:
		case 65344:
		case 65345:
		case 65347:
			return new ICatchTransProperty(propertyID, 5, 5);
		case 65281:
		case 65285:
		case 65314:
		case 65346:
		case 65348:
		case 65349:
			return new ICatchTransProperty(propertyID, 5, 0);
		}
		return null;
	}

}
