/*
 * Keeps app data in shared preferences by turning each object into Java-serialized bytes,
 * Base64-encoding them and storing the text under a key; reading reverses those steps. List
 * methods build the key as the given name followed by the device ID, taken from the logged-in
 * account or, when that is null or empty, from the stored "devID" preference. One lazily created
 * instance, built with the application context, is handed out by getInstance.
 */
package com.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.MyApplication;
import com.util.MySharedPreferences;
import com.vo.base.BaseVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MyCacheData  implements LocacheInf {
	String TAG = "MyCacheData";
	private MySharedPreferences mSp;

	public static LocacheInf mIntance;

	private MyCacheData(Context ctx) {
		mSp = new MySharedPreferences(ctx);
	}

	public static LocacheInf getInstance() {
		if (mIntance == null) {
			mIntance = new MyCacheData(MyApplication.getCtx());
		}
		return mIntance;
	}

	public MySharedPreferences getSp() {
		return mSp;
	}

	
	
	@Override
	@Deprecated
	public List<BaseVO> getData(String name) {
		// Key example: name "device_data" with device ID "42" reads "device_data42"; with no ID
		// anywhere the key is just the name.
		String devID = MyApplication.getAccountVO().getDevID();
		if (devID == null || devID.equals("")) {
			devID = mSp.readString("devID", "");
		}
		Log.i(TAG, "getData key: " + name + devID);
		String objStr = mSp.readString(name + devID, null);
		if (objStr == null)
			return null;
		byte[] mobileBytes = android.util.Base64.decode(objStr.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
		LinkedList<BaseVO> result = null;
		try {
			// Any failure to deserialize or cast leaves result null, so callers get null both for
			// a missing key and for unreadable data.
			ObjectInputStream ois = new ObjectInputStream(bis);
			result = (LinkedList<BaseVO>) ois.readObject();
		} catch (Exception e) {
		}
		Log.i(TAG, "缓存数据读取成功");
		return result;
	}

	/**
	 * 读取缓存数据
	 */
	@Override
	public List<BaseVO> getData2(Context ctx, String name) {
		// Unlike getData, the device ID here comes only from the stored "devID" preference, read
		// through the given Context in multi-process mode, not from the account.
		SharedPreferences sp = ctx.getSharedPreferences(
				MySharedPreferences.M_NAME, Context.MODE_MULTI_PROCESS);
		String devID = sp.getString("devID", "");

		Log.i(TAG, "getData key: " + name + devID);
		String objStr = sp.getString(name + devID, null);
		if (objStr == null)
			return null;
		byte[] mobileBytes = android.util.Base64.decode(objStr.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
		LinkedList<BaseVO> result = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(bis);
			result = (LinkedList<BaseVO>) ois.readObject();
		} catch (Exception e) {
		}

		Log.i(TAG, "缓存数据读取成功");

		return result;
	}

	@Override
	@Deprecated
	public void setData(List<BaseVO> lvo, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(lvo);
			String objStr = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			String devID = MyApplication.getAccountVO().getDevID();
			if (devID == null || devID.equals("")) {
				devID = mSp.readString("devID", "");
			}
			Log.i(TAG, "setData key: " + name + devID);
			mSp.write(name + devID, objStr);
		} catch (IOException e) {
			// When serialization throws, nothing is written.
			return;
		}
		Log.i(TAG, "数据缓存成功");
	}

	@Override
	public Object readObject(String name, Object def) {
		try {
			String objStr = mSp.readString(name, null);
			if (objStr == null)
				return def;
			byte[] mobileBytes = android.util.Base64.decode(objStr.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
			ObjectInputStream ois = new ObjectInputStream(bis);
			Object result = ois.readObject();

			/**
			 * 防止类型错乱 如boolean var
			 */
			if(def instanceof Boolean){
				return result;
			}
			// A Boolean default accepts any stored value, but a stored Boolean is replaced by the
			// default when the caller expects another type; e.g. a key holding true read with
			// default "x" returns "x".
			if(result instanceof Boolean){
				return def;
			}
			return result;

		}catch(Exception e) {
		}
		// A missing key, bad Base64 or a failed deserialization all yield def.
		return def;
	}

	@Override
	public long readLatestNewMsg(String name) {
		// Returns 0 when nothing was stored under the key.
		return mSp.readLong(name,0L);
	}

	@Override
	public boolean cacheObject(String name,Object obj){
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String objStr = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			// Returns false only when serialization throws, for example when obj or something it
			// references is not Serializable.
			mSp.write(name, objStr);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void cacheLatestNewMsg(String name,long newMsg) {
		mSp.write(name, newMsg);
	}

	@Override
	public boolean setDeviceList(String name, List<BaseVO> lvo){
		String devID = MyApplication.getAccountVO().getDevID();
		if (devID == null || devID.equals("")) {
			devID = mSp.readString("devID", "");
		}
		Log.i(TAG, "setData key: " + name + devID);
		Log.i(TAG, "设备数据缓存成功");
		// Same per-device key scheme as getData, but stored through cacheObject, so the result
		// reports whether serialization succeeded.
		return cacheObject(name + devID, lvo);
	}

	@Override
	public List<BaseVO> readDeviceList(String name) {
		String devID = MyApplication.getAccountVO().getDevID();
		if (devID == null || devID.equals("")) {
			devID = mSp.readString("devID", "");
		}
		name  = name + devID;
		Log.i(TAG, "getData key: " + name);
		// With null as the default, a missing or unreadable entry, or a stored Boolean, comes back
		// as null.
		Object result = readObject(name,null);
		if(result==null){
			return null;
		}
		else return (LinkedList<BaseVO>) result;
	}

	@Override
	public Locale readLocale(Locale def) {
		// The cast expects a Locale under S_LOCALE; def is returned when the key is absent or
		// unreadable.
		return (Locale) readObject(S_LOCALE,def);
	}

	@Override
	public boolean cacheLocale(Locale locale) {
		return cacheObject(S_LOCALE,locale);
	}
}
