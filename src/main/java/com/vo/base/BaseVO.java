/*
 * Contract for serializable value objects that fill themselves from a JSONObject, offer a debug
 * hook and share two locale tags.
 */
package com.vo.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseVO extends Serializable
{
	public static final String ZH_CN = "zh_CN", ZH_TW = "zh_TW";

	public abstract void parse(JSONObject json) throws JSONException;

	public abstract void debug();
}
