/*
 * Declares the local cache contract: per-device lists of BaseVO stored under a name, arbitrary
 * objects and long values stored under a key, and a saved Locale, plus the key strings callers
 * pass in. MyCacheData implements it.
 */
package com.util.cache;

import android.content.Context;

import com.vo.base.BaseVO;

import java.util.List;
import java.util.Locale;

public interface LocacheInf {

    /**
     * 安防报警数据
     */
    public final static String SAfEALERT_DATA = "safealert_data";
    /**
     * 信息数据
     */
    public final static String MESS_DATA = "mess_data";
    /**
     * 服务業務
     */
    public static final String SERVER_BUSINESS = "server_business";
    /**
	 * 設備数据
	 */
	public final static String DEVICE_DATA = "device_data";

	/**
	 * 配置信息
	 */
	public final static String S_ADDRESS = "S_ADDRESS";

	/**
	 * 设置语言
	 */
	public final static String S_LOCALE = "S_LOCALE";
	/**
	 * In MyCacheData the string argument of the list methods is a key prefix, such as DEVICE_DATA,
	 * and the current device ID is appended to it.
	 */
	public List<BaseVO> getData(String devid);
	public List<BaseVO> getData2(Context ctx,String devid);
	public void setData(List<BaseVO> lvo, String devid);
	public Object readObject(String name,Object def);
	public long readLatestNewMsg(String name);
	public boolean cacheObject(String name,Object obj);
	public void cacheLatestNewMsg(String name,long newMsg);
	public boolean setDeviceList(String devid, List<BaseVO> lvo);
	public List<BaseVO> readDeviceList(String devid);
	public Locale readLocale(Locale def);
	public boolean cacheLocale(Locale locale);


}
