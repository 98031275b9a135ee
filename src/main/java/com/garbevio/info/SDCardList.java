/*
 * Holds one directory listing: a display name, a base path and the entries added through put.
 * Entries are kept both in insertion order and in a map from entry name to full path. Positional
 * lookups read the ordered list, while get resolves a name to its path. page and isLoaded are
 * plain values for the caller to set and read.
 */
package com.garbevio.info;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SDCardList {
    private String name;
    private String path;
    /**
     * Keeps insertion order and duplicates; mMap keeps one path per name, so a name put twice
     * appears twice here but once in mMap.
     */
    private List<String> mName = new LinkedList<>();
    private Map<String,String> mMap = new HashMap();

    public SDCardList(String name,String path) {
        this.name = name;
        this.path = path;
    }

    private boolean isLoaded;
    private int page;//文件层数;

    public int size() {
        return mName.size();
    }

    public void put(String[] items) {
        if (items==null) return;
        for (String file : items) {
            mName.add(file);
            // The full path is path plus the name with no separator added, so path must already
            // end in one: path "/mnt/sd/video/" with item "a.mp4" gives "/mnt/sd/video/a.mp4".
            mMap.put(file,path+file);
        }
    }

    /**
     * A null key returns null without touching the map; an unknown name also yields null from the
     * map.
     */
    public String get(String key) {
        return key == null ? null : mMap.get(key);
    }

    /**
     * getItemName and getName read the same list; an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public String getItemName(int position) {
        return mName.get(position);
    }

    public String getName(int index) {
        return mName.get(index);
    }

    public String getPath() {
        return path;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * Drops only the first matching name from mName but the whole entry from mMap. Returns true
     * even when the name was absent, since neither remove throws for a missing element.
     */
    public boolean remove(String fileName) {
        try {
            mName.remove(fileName);
            mMap.remove(fileName);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SDCardList{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", mName=" + mName +
                ", mMap=" + mMap +
                '}';
    }
}
