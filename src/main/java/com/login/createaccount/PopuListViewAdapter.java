/*
 * Adapts a list of BaseVO entries to rows of a pop-up list, showing each NationInfo's country name
 * with its dialing code in brackets. The adapter keeps the list it is given as its data, not a
 * copy.
 */
package com.login.createaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltetra.controller.R;
import com.vo.base.BaseVO;

import java.util.List;

/**
 *国家区号popwindow列表
 */

public class PopuListViewAdapter extends BaseAdapter {

     private List<BaseVO> data;
    private Context context;
    public PopuListViewAdapter(List<BaseVO> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the recycled view argument is never reused.
        View v = LayoutInflater.from(context).inflate(R.layout.popuwindow,null);
        if(v!=null){
            TextView tv_devices_nick = v.findViewById(R.id.name);
            TextView tv_area_code = v.findViewById(R.id.num);

            // Each element must be a NationInfo, or the cast fails. For example, name "A" with
            // code "86" shows as A(+86). The second TextView is hidden, so only this text appears.
            tv_devices_nick.setText(((NationInfo)data.get(i)).getCountry_name() + "(+" + ((NationInfo)data.get(i)).getName_phone()+")");
            tv_area_code.setVisibility(View.GONE);
        }
        return v;
    }
}
