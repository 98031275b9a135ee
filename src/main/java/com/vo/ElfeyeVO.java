package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class ElfeyeVO implements BaseVO {
	public static final String TAG = "ElfeyeVO";
	private String id = "";
	private String elfeye_id;
	private String elfeye_pwd;
	private String name;
	private String screenshot;
	private String uid = "";
	private String rid = "0";// "0" or "": not attached to a robot
	
	/**
	 * Fills only the id and password; name and screenshot stay null, id and uid stay empty and
	 * rid stays "0".
	 */
	public ElfeyeVO() {
		elfeye_id = "No_id";
		elfeye_pwd = "";
	}
	
	/**
	 * Stores every argument as given, without checks or defaults.
	 */
	public ElfeyeVO(String id, String elfeye_id, String elfeye_pwd, String name, String screenshot, String uid, String rid) {
		super();
		this.id = id;
		this.elfeye_id =elfeye_id;
		this.elfeye_pwd =elfeye_pwd;

		this.name = name;
		this.screenshot = screenshot;
		this.uid = uid;
		this.rid = rid;
	}

	/**
	 * A field is overwritten only when its key is present, so absent keys keep their defaults.
	 */
	@Override
	public void parse(JSONObject json) throws JSONException {
		if (json.has("id")) {
			id = json.getString("id");
		}
		if (json.has("elfeye_id")) {
			elfeye_id = json.getString("elfeye_id");
		}
		if (json.has("elfeye_pwd")) {
			elfeye_pwd = json.getString("elfeye_pwd");
		}
		if (json.has("name")) {
			name = json.getString("name");
		}
		if (json.has("screenshot")) {
			screenshot = json.getString("screenshot");
		}
		if (json.has("uid")) {
			uid = json.getString("uid");
		}
		if (json.has("rid")) {
			rid = json.getString("rid");
		}
	}

	@Override
	public void debug() {
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getElfeye_id(){
		return this.elfeye_id;
	}

	public String getElfeye_pwd(){
		return this.elfeye_pwd;
	}	

	public String getScreenshot()
	{
		return this.screenshot;
	}
	public void setScreenshot(String shot)
	{
		this.screenshot = shot;
	}	

	public String getId(){
		return this.id;
	}

	public String getUid(){
		return this.uid;
	}

	public void setUid(String uid){
		this.uid = uid;
	}

	public String getRid(){
		return this.rid;
	}
}
