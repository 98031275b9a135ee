/*
 * Keeps cookies across requests: receivedCookies parses cookie strings into a name-to-value map
 * and saves it, and addCookies turns that map into one header-style string. The map is kept in
 * shared preferences under the key "cookies" as Base64 text of a Java-serialized HashMap, so it
 * survives restarts.
 */
package com.quasavo.net;

import android.util.Base64;

import com.MyApplication;
import com.util.MySharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookiesTools {
    /**
     * In-memory copy of the cookies; it starts empty, and addCookies loads the stored map into it
     * only while it is still empty.
     */
    private HashMap<String, String> cookies = new HashMap<>();
    private MySharedPreferences mSp;


    public CookiesTools() {
        mSp = new MySharedPreferences(MyApplication.getCtx());
    }

    /**
     * 收到网页请求时
     */
    public void receivedCookies(List<String> cookies_without_process) {

        String name;
        for (String one : cookies_without_process) {
            // Attributes after the first ';' are dropped, and the value runs from the first '=',
            // e.g. 'a=b=c; Path=/' stores a as b=c.
            final String cookie_elements = one.split(";")[0];
            final String[] parts = cookie_elements.split("=", 2);
            // A 'key=val' string with an empty value removes the stored cookie.
            name = parts[0].trim();
            if (parts.length < 2 || parts[1].trim().equals("")) {
                if (cookies.containsKey(name)) {
                    cookies.remove(name);
                }
            } else {
                this.cookies.put(name, parts[1].trim());
            }

        }
        // The whole map is serialized and stored after each batch, so the stored copy matches
        // memory, removals included.
        setData(cookies, "cookies");
    }

    /**
     * 发送网页请求时
     */
    public String addCookies() {
        StringBuffer buffer = new StringBuffer();
        // An empty map triggers a reload; after every cookie has been removed, the reload just
        // reads back the empty map that receivedCookies stored.
        if (cookies.size() == 0) {
            cookies = (HashMap) getData("cookies");
        }
        // Each pair ends in ';', e.g. {a=1, b=2} gives a=1;b=2; in HashMap iteration order, which
        // is not fixed.
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append(";");
        }

        return buffer.toString();
    }

    private Map<String, String> getData(String key) {
        Map<String, String> map = new HashMap();
        Object data;
        String str = mSp.readString(key, null);
        if (str == null) {
            return map;
        }
        // The stored string is decoded from Base64 and deserialized as a HashMap; if readObject or
        // the cast fails, the empty map is returned.
        byte[] buffer = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            data = (HashMap<String, String>) ois.readObject();
            map = (HashMap<String, String>) data;
        } catch (Exception e) {
        }
        return map;
    }

    private void setData(Map<String, String> map, String key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //将对象序列换成比特数组
        try {
            ObjectOutputStream eoos = new ObjectOutputStream(out);
            eoos.writeObject(map);
            byte[] eb = out.toByteArray();
            String str = new String(Base64.encode(eb, Base64.DEFAULT));
            mSp.write(key, str);

        } catch (IOException e) {
        }
    }
}
