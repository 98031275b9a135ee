package com.telvizo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageVO implements BaseVO {

    public int cmd;
    public ApsVO aps;
    /**
     * The payload stays as raw JSON until optData turns it into the class the caller asks for.
     */
    public JsonElement data;
    public int message_id;
    /**
     * transient makes Gson skip the parser when this object is serialized or deserialized.
     */
    private transient Gson mGson;

    @Override
    public void parse(JSONObject r) throws JSONException {

    }

    @Override
    public void debug() {

        StringBuffer b = new StringBuffer();
        b.append("[cmd]: ").append(cmd).append(", ").append("[message_id]: ").append(message_id).append(", ")
                .append("[aps]: ").append(aps).append(", ")
                .append("[data]: ").append(data).append(", ");

        Log.e(PushMessageVO.class.getSimpleName(), "#: " + b.toString());

    }

    /**
     * Sets the {@link Gson} parser this object should use.
     *
     * @param parser The {@link Gson} object to use.
     */
    public final void setParser(Gson parser) {
        mGson = parser;
    }

    /**
     * Returns the {@link JsonElement} data of this object, parsed with Gson
     * into the given class, or null if no parser is set.
     *
     * @param clazz The class to use for the parsing.
     * @return An instance of the class provided with the parsed data.
     */
    public final <T> T optData(Class<T> clazz) {
        // setParser must be called first, otherwise the result is always null. A null data element
        // also gives null.
        if (mGson != null) {
            return mGson.fromJson(this.data, clazz);
        }
        return null;
    }
}
