/*
 * Holds the fields of one message-list entry as strings plus one int, filled by the constructor
 * and changed only through the setters. The class implements BaseVO, but its parse and debug
 * methods are empty, so a JSONObject passed to parse leaves every field as it was.
 */
package com.home.fragment.msgfragment.mesmf;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/***消息param集合**/
public class MessageInfo implements BaseVO {
	private String call,datatype;//标题
	private String times;//时间
	private String imagedata,imagehead;//text,头像url
	private String dataclass;//params
	private String url;
	private int unreadmess;

	/**
	 * The arguments are stored in the order given with no checks, so null strings are kept as they
	 * are.
	 */
	public MessageInfo(String call, String datatype, String times,
					   String imagedata, String imagehead, String dataclass, String url, int unreadmess) {
		super();
		this.call = call;
		this.datatype = datatype;
		this.times = times;
		this.imagedata = imagedata;
		this.imagehead = imagehead;
		this.dataclass = dataclass;
		this.url = url;
		this.unreadmess = unreadmess;
	}

	public int getUnreadmess() {
		return unreadmess;
	}

	public void setUnreadmess(int unreadmess) {
		this.unreadmess = unreadmess;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDataclass() {
		return dataclass;
	}

	public void setDataclass(String dataclass) {
		this.dataclass = dataclass;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getImagedata() {
		return imagedata;
	}

	public void setImagedata(String imagedata) {
		this.imagedata = imagedata;
	}

	public String getImagehead() {
		return imagehead;
	}

	public void setImagehead(String imagehead) {
		this.imagehead = imagehead;
	}

	/**
	 * Reads nothing from the JSON; values come only from the constructor or the setters.
	 */
	@Override
	public void parse(JSONObject jSon) throws JSONException {
	}

	@Override
	public void debug() {
	}
	
}
