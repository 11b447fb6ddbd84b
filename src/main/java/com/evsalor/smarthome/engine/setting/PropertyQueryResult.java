/*
 * Reads typed values back from a list of ICatchTransProperty objects after a camera transfer. Each
 * prase method scans the list for the first entry with the requested id and returns one field of
 * it, or throws InvalidPropertyIdException when no entry matches. The list is held by reference,
 * so the submitting class's later clear() or adds change what these methods see.
 */
package com.evsalor.smarthome.engine.setting;

import com.lannotix.smarthome.type.ICatchTransProperty;
import com.evsalor.baseutil.exceptions.InvalidPropertyIdException;
import com.evsalor.baseutil.log.AppLog;

import java.util.LinkedList;

public class PropertyQueryResult {
    private final static String TAG = PropertyQueryResult.class.getSimpleName();
    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean isSuccess = true;
    private LinkedList<ICatchTransProperty> properties;

    private PropertyQueryResult() {
    }

    public PropertyQueryResult(LinkedList<ICatchTransProperty> list) {
        properties = list;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Builds a RangeItem from the matching entry's min, max and step, logging each.
     */
    public RangeItem praseRangeItem(int propertyId) throws InvalidPropertyIdException {
        AppLog.d(TAG, "propertyId =" + propertyId);
        for (ICatchTransProperty temp : properties) {
            if (temp.getPropertyID() == propertyId) {
                AppLog.d(TAG, "temp.getRangeMin() =" + temp.getRangeMin());
                AppLog.d(TAG, "temp.getRangeMax() =" + temp.getRangeMax());
                AppLog.d(TAG, "temp.getRangeStep() =" + temp.getRangeStep());
                return new RangeItem(temp.getRangeMin(), temp.getRangeMax(), temp.getRangeStep());
            }
        }
        throw new InvalidPropertyIdException();
    }

    /**
     * With duplicate ids in the list, the first one wins; e.g. with two 65281 entries, the earlier
     * one's value is returned.
     */
    public int praseInt(int propertyId) throws InvalidPropertyIdException {
        for (ICatchTransProperty temp : properties) {
            if (temp.getPropertyID() == propertyId) {
                int value = temp.getPropertyInt();
                AppLog.d(TAG, "praseInt propertyId=" + propertyId + " value=" + value);
                return value;
            }
        }
        throw new InvalidPropertyIdException();
    }

    public String praseString(int propertyId) throws InvalidPropertyIdException {
        for (ICatchTransProperty temp : properties) {
            if (temp.getPropertyID() == propertyId) {
                return temp.getPropertyString();
            }
        }
        throw new InvalidPropertyIdException();
    }

    /**
     * Returns whatever getSupportedListString holds for the first match; the exception comes only
     * from a missing id.
     */
    public LinkedList<String> praseListString(int propertyId) throws InvalidPropertyIdException {
        for (ICatchTransProperty temp : properties) {
            if (temp.getPropertyID() == propertyId) {
                return temp.getSupportedListString();
            }
        }
        throw new InvalidPropertyIdException();
    }

    public LinkedList<Integer> praseListInt(int propertyId) throws InvalidPropertyIdException {
        for (ICatchTransProperty temp : properties) {
            if (temp.getPropertyID() == propertyId) {
                return temp.getSupportedListInt();
            }
        }
        throw new InvalidPropertyIdException();
    }

}
