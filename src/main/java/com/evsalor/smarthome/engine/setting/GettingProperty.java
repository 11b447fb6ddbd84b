/*
 * Builds a batch of property-read requests for a camera and sends them in one call. Each
 * addProperty overload turns an id, plus an optional string or size, into an ICatchTransProperty
 * and appends it to one lazily created list that lives across calls. submit hands that whole list
 * to CameraControl.transProperty and wraps the same list in a PropertyQueryResult for parsing.
 * submit does not empty the list, so callers must clear() between batches; gettingPropertyInt does
 * clear, add, submit and parse in one step.
 */
package com.evsalor.smarthome.engine.setting;

import com.lannotix.smarthome.type.ICatchTransProperty;
import com.evsalor.baseutil.exceptions.CommunicateException;
import com.evsalor.baseutil.exceptions.FWException;
import com.evsalor.baseutil.exceptions.InvalidPropertyIdException;
import com.evsalor.baseutil.exceptions.NullPropertyIdException;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.control.CameraControl;

import java.util.LinkedList;

public class GettingProperty{
	private static final String TAG = GettingProperty.class.getSimpleName();
	/**
	 * Created on first add and then reused. submit passes it to the camera and hands the same
	 * object to PropertyQueryResult, so clearing or adding afterwards changes what an earlier
	 * result parses.
	 */
	private LinkedList<ICatchTransProperty> properties;
	private CameraControl cameraAction;

	public GettingProperty(SHCamera camera) {
		cameraAction = camera.getControl();
	}
	
	public void addProperty(int propertyId){
		if(properties == null){
			properties = new LinkedList<ICatchTransProperty>();
		}
		ICatchTransProperty property = createGetProperty(propertyId);
		if(property != null){
			properties.add(property);
		}
	}
	
	public void addProperty(int propertyId, String value){
		if(properties == null){
			properties = new LinkedList<ICatchTransProperty>();
		}
		// Only id 65355 yields a property here; any other id adds nothing, and a later submit on
		// an otherwise empty list throws NullPropertyIdException.
		ICatchTransProperty property = createGetProperty(propertyId, value);
		if(property != null){
			properties.add(property);
		}
	}
	
	public void addProperty(int propertyId, int value){
		if(properties == null){
			properties = new LinkedList<ICatchTransProperty>();
		}
		// Only id 65505 yields a property here; other ids are dropped.
		ICatchTransProperty property = createGetProperty(propertyId, value);
		if(property != null){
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
		// An empty or never-created list fails here, before any camera call.
		if (properties == null || properties.isEmpty()) {
			throw new NullPropertyIdException();
		}
		// The whole list goes in one transfer; a false return is reported as CommunicateException.
		boolean ret = cameraAction.transProperty(properties);
		if(!ret){
			throw new CommunicateException();
		}
		// Per-property status is checked only for single-property batches; with two or more, a
		// property whose getStatus() is false still reaches the result.
		if (properties.size() == 1){
			if (!properties.getFirst().getStatus()) {
				throw new FWException();
			}
		}
		return new PropertyQueryResult(properties);
	}

	/**
	 * Clears the shared list, then adds this property and submits it alone. Every failure,
	 * including an id missing from the result, returns -1.
	 */
	public int gettingPropertyInt(int propertyID) {
		// Clearing first drops anything added earlier, and addProperty(int) always appends, so
		// this call sends exactly one property.
		this.clear();
		this.addProperty(propertyID);
		try {
			PropertyQueryResult queryResult = this.submit();
			if (queryResult != null) {
				int propertyInt = queryResult.praseInt(propertyID);
				return propertyInt;
			}
		} catch (CommunicateException e) {
			e.printStackTrace();
		} catch (NullPropertyIdException e) {
			e.printStackTrace();
		} catch (FWException e) {
			e.printStackTrace();
		} catch (InvalidPropertyIdException e) {
			e.printStackTrace();
		}
		return -1;
	}


	/**********************************************

	android return value by propertyID

	**********************************************/
	
	public ICatchTransProperty createGetProperty(int propertyID) {
		ICatchTransProperty iCatchTransProperty = null;
		switch(propertyID){
		// These ids, and any unlisted id via default, build the same (id, 2, 0) request; the
		// listed ones differ only by the debug log.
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
		case 65356:
		case 65520:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 0);
			AppLog.d(TAG, "create propter,ICatchTransPropertyID=" + propertyID);
			break;
		// This group, e.g. 65313, passes 3 as the last constructor argument instead of 0.
		case 65313:
		case 65317:
		case 65344:
		case 65345:
		case 65354:
		case 65509:
		case 65513:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 3);
			break;
		// 65353 alone passes 4.
		case 65353:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 4);
			AppLog.d(TAG, "create propter,ICatchTransPropertyID=" + propertyID);
			break;
		default:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 0);
			break;
		}
		return iCatchTransProperty;
	}
	
	
	private ICatchTransProperty createGetProperty(int propertyID, String value) {
		ICatchTransProperty iCatchTransProperty = null;
		switch (propertyID) {
		case 65355:
			iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 0);
			iCatchTransProperty.setPropertyString(value);
			break;
		}
		return iCatchTransProperty;
	}


	private ICatchTransProperty createGetProperty(int propertyID, int dataSize) {
		ICatchTransProperty iCatchTransProperty = null;
		switch (propertyID) {
			case 65505:
				// A zero or negative size returns null, so addProperty(65505, 0) adds nothing.
				if (dataSize <= 0) {
					return null;
				}
				iCatchTransProperty = new ICatchTransProperty(propertyID, 2, 0);
				iCatchTransProperty.setDataSize(dataSize);
				break;
		}
		return iCatchTransProperty;
	}

	/**
	 * Reports 0 both for a list never created and for an emptied one.
	 */
	public int getPropertiesSize() {
		int size = 0;
		if(properties != null && !properties.isEmpty()){
			size = properties.size();
		}
		return size;
	}
	
	/**
	 * Empties the list but keeps the object, so a PropertyQueryResult built from it is emptied
	 * too, and its parse methods then throw InvalidPropertyIdException.
	 */
	public void clear(){
		if(properties != null && !properties.isEmpty()){
			properties.clear();
		}
	}
}
