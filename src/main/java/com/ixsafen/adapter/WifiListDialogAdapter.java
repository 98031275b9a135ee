/*
 * Supplies a list view with one row per Wi-Fi access point entry, showing each entry's ssid as
 * text converted by the presenter. The adapter owns its own ArrayList. Callers change the contents
 * with clearList and addList and then call refresh, because those edits do not notify the view
 * themselves.
 */
package com.ixsafen.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsafen.presenter.BindElfeyePresenter;
import com.soltetra.controller.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

public class WifiListDialogAdapter extends BaseAdapter {
    private List<AVIOCTRLDEFs.SWifiAp> mList;
    private BindElfeyePresenter mPresenter;

    public WifiListDialogAdapter(BindElfeyePresenter presenter) {
        this.mPresenter = presenter;
        if (mList == null){
            mList=new ArrayList<>();
        }
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not show. Passing null makes addAll throw a NullPointerException.
     */
    public WifiListDialogAdapter(List<AVIOCTRLDEFs.SWifiAp> list, BindElfeyePresenter presenter) {
        this.mPresenter = presenter;
        if (mList==null){
            mList=new ArrayList<>();
        }
        mList.addAll(list);
    }
    public void clearList(){
        mList.clear();
    }
    public void addList(List<AVIOCTRLDEFs.SWifiAp> mlist){
        mList.addAll(mlist);
    }
    public void refresh(){
        notifyDataSetChanged();
    }
    /**
     * Returns the live internal list, so edits made through it change the rows after the next
     * refresh.
     */
    public List<AVIOCTRLDEFs.SWifiAp> getList(){
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Ignores the recycled view passed in and inflates a new row on every call.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_show_wifi, null);
        if (view != null) {
            TextView tv = view.findViewById(R.id.tv_wifi_name);
            // The byte-to-text conversion of the ssid is left to the presenter, so the presenter
            // must be non-null before any row is drawn.
            String name = mPresenter.byteToString(mList.get(i).ssid);
            Log.e("hxb", "getView:          ssid        "+name );
            tv.setText(name);
        }
        return view;
    }

}
