/*
 * Holds one time zone entry: an offset, a daylight-saving flag and a region/city name split into
 * its parts.
 */
package com.evsalor.smarthome.engine.setting;

public class MTimeZoneBean {
	private float offset;
	private boolean isdst;
	private String city;
	private String locate;
	private String cityDetail;

	public float getOffset() {
		return offset;
	}

	/**
	 * Takes an int, so offsets set here are stored as whole numbers such as 8.0.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isdst() {
		return isdst;
	}

	public void setIsdst(boolean isdst) {
		this.isdst = isdst;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		// city must contain '/'. For example, "Asia/Tokyo" gives locate "asia" and cityDetail
		// "Tokyo". Without a slash, strs[1] throws ArrayIndexOutOfBoundsException, and parts after
		// a second slash are dropped.
		String[] strs = city.split("/");
		this.setLocate(strs[0]);
		this.setCityDetail(strs[1]);
	}

	public String getLocate() {
		return locate;
	}

	public void setLocate(String locate) {
		this.locate = locate.toLowerCase();
	}

	public String getCityDetail() {
		return cityDetail;
	}

	public void setCityDetail(String cityDetail) {
		this.cityDetail = cityDetail;
	}

}
