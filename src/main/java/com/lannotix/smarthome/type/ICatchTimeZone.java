/*
 * Carries four time-zone strings and converts them to and from a flat JSON object with the keys
 * locate, timezone, daylight and city. Note that the field timeZone maps to the lowercase key
 * "timezone". Every field starts as "", so a default instance serializes to four empty strings.
 * toString and parseString use the same four keys.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.util.CoreLogger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ICatchTimeZone{
    private String locate = "";
    private String timeZone = "";
    private String daylight = "";
    private String city = "";

    public ICatchTimeZone(){}

    public ICatchTimeZone(String locate,String timeZone,String daylight,String city){
        this.locate = locate;
        this.timeZone = timeZone;
        this.daylight = daylight;
        this.city = city;
    }


    public String getLocate() {
        return locate;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDaylight() {
        return daylight;
    }

    public void setDaylight(String daylight) {
        this.daylight = daylight;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString(){
        JSONStringer jsonStringer = null;
        try {
            jsonStringer = new JSONStringer().object();
            jsonStringer.key("locate").value(getLocate());
            jsonStringer.key("timezone").value(getTimeZone());
            jsonStringer.key("daylight").value(getDaylight());
            jsonStringer.key("city").value(getCity());
            jsonStringer.endObject();
            CoreLogger.logI("__icatchTimeZone_to_string__","json_string: " + jsonStringer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonStringer.toString();
    }

    /**
     * The instance is created before parsing, so the method returns a non-null result even on
     * failure. If the JSON is malformed, all fields stay "". If a key is missing, the fields set
     * before it keep their parsed values and the rest stay "".
     */
    public static ICatchTimeZone parseString(String jsonString){
        CoreLogger.logI("__json_parse__","icatchTimeZone_json_string: " + jsonString);
        ICatchTimeZone icatchTimeZone = null;
        try {
            icatchTimeZone = new ICatchTimeZone();
            JSONObject jsonObject = new JSONObject(jsonString);
            icatchTimeZone.setLocate(jsonObject.getString("locate"));
            icatchTimeZone.setTimeZone(jsonObject.getString("timezone"));
            icatchTimeZone.setDaylight(jsonObject.getString("daylight"));
            icatchTimeZone.setCity(jsonObject.getString("city"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return icatchTimeZone;
    }


}
