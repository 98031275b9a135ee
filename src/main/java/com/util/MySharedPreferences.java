/*
 * Wraps one SharedPreferences file behind typed read and write methods. The file is either opened
 * by name with MODE_MULTI_PROCESS or passed in directly. Reads return the given default when the
 * key is absent. A key stored under another type makes the platform getter throw
 * ClassCastException. One Editor is created on the first write and reused by every write and by
 * clearData, and each of them calls the synchronous commit and returns its result.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MySharedPreferences implements SharedInf {
    /**
     * Public and not final, so a new value set before construction changes which file the Context
     * constructor opens.
     */
    public static String M_NAME = "spf_soltetra";

    /**
     * Created on the first write or removal and reused for all later ones.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences mSp;

    public MySharedPreferences(Context context){
        mSp = context.getSharedPreferences(M_NAME,Context.MODE_MULTI_PROCESS);

    }

    public MySharedPreferences(SharedPreferences sharedPreferences) {
        mSp = sharedPreferences;
    }

    final public int readInt(String key, int def) {
        return mSp.getInt(key,def);
    }

    final public long readLong(String key, long def) {
        return mSp.getLong(key,def);
    }

    final public float readFloat(String key, float def) {
        return mSp.getFloat(key,def);
    }

    final public Set<String> reafSet(String key, Set<String> defValues) {
        return mSp.getStringSet(key,defValues);
    }

    final public boolean readBoolean(String key, boolean def) {
        return mSp.getBoolean(key,def);
    }

    final public String readString(String key, String def) {
        return mSp.getString(key,def);
    }

    final public boolean write(String key, int value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putInt(key,value);
        // The editor is never null here, so the result is always commit()'s flag: true when the
        // change reached storage.
        return (editor != null)?editor.commit():true;
    }

    final public boolean write(String key, long value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putLong(key,value);
        return (editor != null)?editor.commit():true;
    }

    final public boolean write(String key, float value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putFloat(key,value);
        return (editor != null)?editor.commit():true;
    }

    final public boolean write(String key, boolean value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putBoolean(key,value);
        return (editor != null)?editor.commit():true;
    }

    final public boolean write(String key, String value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putString(key,value);
        return (editor != null)?editor.commit():true;
    }

    final public boolean write(String key, Set<String> value) {
        if (editor == null){
            editor = mSp.edit();
        }
        editor.putStringSet(key,value);
        return (editor != null)?editor.commit():true;
    }

    /**
     * Removes one key and commits at once; an absent key still goes through commit.
     */
    final public boolean clearData(String key){
        if (editor == null){
            editor = mSp.edit();
        }
        editor.remove(key);
        return (editor != null)?editor.commit():true;
    }



}
