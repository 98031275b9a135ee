/*
 * Holds one country entry: its name, its dialing code and its abbreviation. It is filled either by
 * the two-argument constructor or by parse from a JSON object. parse reads the keys "country",
 * "state_code" and "short". Each key is optional, and an absent key leaves the field's previous
 * value, which is null on a new object.
 */
package com.login.createaccount;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *所有国家和国别码
 */

public class NationInfo implements BaseVO {
    /**国家名字  */
    private String country_name;
    /**电话区号  */
    private String name_phone;
    /**国家缩写  */
    private String shorts;

    /**
     * Leaves shorts null; only parse or setShorts fills it.
     */
    public NationInfo(String country_name, String name_phone)
    {
        this.country_name = country_name;
        this.name_phone = name_phone;
    }


    public NationInfo()
    {

    }

    public String getCountry_name()
    {
        return country_name;
    }

    public void setCountry_name(String country_name)
    {
        this.country_name = country_name;
    }

    public String getName_phone()
    {
        return name_phone;
    }

    public void setName_phone(String name_phone)
    {
        this.name_phone = name_phone;
    }

    public String getShorts() {
        return shorts;
    }

    public void setShorts(String shorts) {
        this.shorts = shorts;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        if (json.has("country")){
            country_name = json.getString("country");
        }

        if (json.has("state_code")){
            name_phone = json.getString("state_code");
        }

        if (json.has("short")){
            shorts = json.getString("short");
        }
    }

    @Override
    public void debug() {

    }
}
