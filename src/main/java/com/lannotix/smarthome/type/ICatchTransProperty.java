/*
 * Models one property command exchanged with the device: its ID, a parameter, the communication
 * and data type codes, the value as int, double and string, and a success status. parseString
 * builds an instance from JSON. When a reply has status 1 and comm type COMMTYPE_GET_SUPPORTED,
 * the string value is decoded by parseSupportedValues into either a min/max/step range or a list
 * of allowed values. toJSONObject writes back only the scalar fields. A value of -1 marks numeric
 * fields that were never set.
 */
package com.lannotix.smarthome.type;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICatchTransProperty {

    /**
     * Property ID, @see ::ICatchTransPropertyID
     */
    private int propertyID = -1;

    private int param = -1;

    private int commType = -1;

    private int dataType = -1;
    private int dataSize = -1;
    private int propertyInt = -1;

    @SuppressWarnings("FieldCanBeLocal")
    private String propertyString = "";

    private double propertyDouble = -1;

    /**
     * Raw list filled only by the enum branch of parseSupportedValues. It stays null otherwise, so
     * the three list getters can return null.
     */
    private LinkedList dataList;

    /**
     * Set only by the range branch of parseSupportedValues; they stay -1 for enum replies or when
     * no parse happened.
     */
    private int rangeMin = -1;
    private int rangeMax = -1;
    private int rangeStep = -1;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean status = false;

    public ICatchTransProperty(){
    }
    public ICatchTransProperty(int propertyId, int commType){
        this.propertyID = propertyId;
        this.commType = commType;
    }
    public ICatchTransProperty(int propertyId, int commType, int dataType){
        this.propertyID = propertyId;
        this.commType = commType;
        this.dataType = dataType;
    }

    public ICatchTransProperty(int propertyID, int param, int commType, int dataType) {
        this.propertyID = propertyID;
        this.param = param;
        this.commType = commType;
        this.dataType = dataType;
    }

    /**
     * All nine keys are required. If one of the first five is missing or the JSON is malformed,
     * the result is null. If one of the later keys is missing, the result is a partly filled
     * instance. Status is true only for the int 1, so 0 or 2 both give false.
     */
    public static ICatchTransProperty parseString(String jsonString){
        JSONObject jsonObject = null;
        ICatchTransProperty transProperty = null;
        try {
            jsonObject = new JSONObject(jsonString);
            int propertyID = jsonObject.getInt("propertyID");
            int param = jsonObject.getInt("param");
            int commType = jsonObject.getInt("commType");
            int dataType =jsonObject.getInt("dataType");
            int dataSize = jsonObject.getInt("dataSize");

            transProperty = new ICatchTransProperty(propertyID,param,commType,dataType);

            transProperty.setDataSize(dataSize);
            transProperty.setPropertyInt(jsonObject.getInt("propertyInt"));
            transProperty.setPropertyDouble(jsonObject.getDouble("propertyDouble"));
            transProperty.setPropertyString(jsonObject.getString("propertyString"));
            transProperty.setStatus((jsonObject.getInt("status") == 1));
            if (transProperty.getStatus() && transProperty.getCommType() == ICatchTransCommType.COMMTYPE_GET_SUPPORTED) {
                transProperty.parseSupportedValues(transProperty.getPropertyString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return transProperty;
    }

    /**
     * Get property ID
     */
    public int getPropertyID() {
        return propertyID;
    }

    /**
     * Set property ID
     */
    public void setPropertyID(int propertyID) {
        this.propertyID = propertyID;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    /**
     * Get comminucation Type
     */
    public int getCommType() {
        return commType;
    }

    /**
     * Set communication type
     * @param commType ::ICatchTransCommType
     */
    public void setCommType(int commType) {
        this.commType = commType;
    }

    /**
     * Get data type
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Set data type
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Get data size
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
     * Set data size
     */
    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * Get PropertyInt
     */
    public int getPropertyInt() {
        return propertyInt;
    }

    /**
     * Set propertyInt
     */
    public void setPropertyInt(int propertyInt) {
        this.propertyInt = propertyInt;
    }

    /**
     * Get property String
     */
    public String getPropertyString() {
        return propertyString;
    }

    /**
     * Set property String
     */
    public void setPropertyString(String propertyString) {
        this.propertyString = propertyString;
    }

    /**
     * Get property double
     */
    public double getPropertyDouble() {
        return propertyDouble;
    }

    /**
     * Set property Double
     */
    public void setPropertyDouble(double propertyDouble) {
        this.propertyDouble = propertyDouble;
    }

    /**
     * All three list getters return the same untyped list. The caller must pick the one that
     * matches the element type chosen in parseSupportedValues: Integer, Double or String. A
     * mismatch shows up as a ClassCastException only when an element is used.
     */
    public LinkedList<Integer> getSupportedListInt() {
        return dataList;
    }

    public LinkedList<Double> getSupportedListDouble() {
        return dataList;
    }

    public LinkedList<String> getSupportedListString() {
        return dataList;
    }

    public int getRangeMin() {
        return rangeMin;
    }

    public int getRangeMax() {
        return rangeMax;
    }

    public int getRangeStep() {
        return rangeStep;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Writes nine keys but leaves out dataList and the range fields. Status is written as a JSON
     * boolean, not as the int that parseString reads. A non-finite propertyDouble makes put throw,
     * so the returned object then lacks the status key.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("propertyID",propertyID);
            jsonObject.put("param",param);
            jsonObject.put("commType",commType);
            jsonObject.put("dataType",dataType);
            jsonObject.put("dataSize",dataSize);
            jsonObject.put("propertyInt",propertyInt);
            jsonObject.put("propertyString",propertyString);
            jsonObject.put("propertyDouble",propertyDouble);
            jsonObject.put("status",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Expects either {"type":"range","values":{"min","max","step"}} or
     * {"type":"enum","values":[...]}. Any other type, or an empty enum array, leaves the fields
     * unchanged. A JSONException, including one from a missing key, is printed, and any range
     * fields set before it are kept.
     */
    public void parseSupportedValues(String sValues) {
        JSONObject root;
        try {
            root = new JSONObject(sValues);
            if (root.getString("type").equals("range")) {
                JSONObject values = root.getJSONObject("values");
                //values can be enum or range
                rangeMin = values.getInt("min");
                rangeMax = values.getInt("max");
                rangeStep = values.getInt("step");
            } else if(root.getString("type").equals("enum")){
                JSONArray values = root.getJSONArray("values");
                if (values.length() > 0) {
                    JsonListParser parser = new JsonListParser();
                    // The element type is taken from the first entry only. For example, [1,2,3]
                    // builds an Integer list, [0.5,1] builds a Double list and ["a"] builds a
                    // String list. Later entries are added as they are, whatever their type.
                    if (values.get(0) instanceof Integer) {
                        dataList = new LinkedList<Integer>();
                        parser.parseJSONArrayToLinkList(values, dataList);
                    } else if (values.get(0) instanceof Double) {
                        dataList = new LinkedList<Double>();
                        parser.parseJSONArrayToLinkList(values, dataList);
                    } else {
                        dataList = new LinkedList<String>();
                        parser.parseJSONArrayToLinkList(values, dataList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type parameter is erased, so the cast to E checks nothing and each array element goes
     * into the list unchanged. An element whose get throws is added as null, so the list length
     * always equals the array length.
     */
    static class JsonListParser<E extends Object> {
        @SuppressWarnings("unchecked")
         void parseJSONArrayToLinkList(JSONArray array, LinkedList list) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                Object object = null;
                try {
                    object = array.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add((E) object);
            }
        }
    }
}
