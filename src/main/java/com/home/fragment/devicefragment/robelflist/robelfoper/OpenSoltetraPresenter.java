/*
 * Keeps a static list, shared by every presenter instance, that pairs activities with robot rids
 * so that finishAllRelevance(rid) can close each screen registered for that robot. onStart creates
 * the list when it is null. Entries are added through initRelevance(activity).setRid(rid).add(),
 * which does nothing while the list is null. Both finishAllRelevance and releaseRelevanceList set
 * the list to null.
 */
package com.home.fragment.devicefragment.robelflist.robelfoper;

import android.app.Activity;

import com.calvilia.BasePresenter;

import java.util.ArrayList;

public class OpenSoltetraPresenter extends BasePresenter{
    private static  ArrayList<ActivityRelevance> mRelevanceList;
    public OpenSoltetraPresenter() {
    }

    @Override
    protected void onStart() {
        if (mRelevanceList==null){
            mRelevanceList = new ArrayList<>();
        }
    }
    static public final class ActivityRelevance{
        private Activity activity=null;
        private String rid="";
        public ActivityRelevance(Activity activity) {
            this.activity=activity;
        }
        public Activity getActivity() {
            return activity;
        }

        public String getRid() {
            return rid;
        }

        public ActivityRelevance setRid(String rid) {
            this.rid = rid;
            return this;
        }
        public void add(){
            if (mRelevanceList!=null){
                mRelevanceList.add(this);
            }
        }
    }
    public static ActivityRelevance initRelevance(Activity activity){
        return new ActivityRelevance(activity);
    }

    public static void finishAllRelevance(String rid){
        // Example: entries with rids "7", "7" and "9" and a call with "7" finish the first two;
        // the list is then dropped, so the "9" entry is gone too.
        if (mRelevanceList==null||mRelevanceList.size()==0) return;
        for (ActivityRelevance activityRelevance:mRelevanceList){
            if (activityRelevance!=null&&rid.equals(activityRelevance.getRid())){
                Activity activity = activityRelevance.getActivity();
                if (activity==null){
                    continue;
                }
                activity.finish();
            }
        }
        if (mRelevanceList!=null){
            mRelevanceList=null;
        }
    }
    public static void releaseRelevanceList(){
        if (mRelevanceList!=null){
            mRelevanceList=null;
        }
    }

}
