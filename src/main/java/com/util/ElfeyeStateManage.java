/*
 * Tracks a state string for each elfeye id by probing the ids in a chain through the ElfEye
 * library. setElfeyeState(list) queues unseen ids and starts the chain in opent, which removes the
 * head id, marks it "1", creates a Client and opens it on the thread pool. The open callback
 * records "0" on result 0 and calls opent again for the next id. The chain ends when the queue
 * drains, ElfEye.get() returns null or the pool is gone; examinefinish is called in the first two
 * cases. getState reads the results, and removeManage and goonExamine stop and resume the chain.
 */
package com.util;

import android.util.Log;

import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;

public class ElfeyeStateManage {
    private ExecutorService mThreadPool;
    /**
     * Set to "1" when a probe starts and to "0" only on open result 0; ids already here are never
     * queued again by the list overload.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    private List<String> mEelfeyeid = new LinkedList<>();
    private static ElfeyeStateManage mManage;
    private IExamine mExamine;
    /**
     * Keeps setElfeyeState(list) from starting a second chain while one runs.
     */
    private boolean mIsExamine;
    /**
     * Creates the shared instance on the first call.
     */
    public static ElfeyeStateManage getInstance(){
        if (mManage == null){
            mManage = new ElfeyeStateManage();
        }
        return mManage;
    }

    /**
     * The callback is replaced even when the list is null; ids come from ElfeyeVO items and from
     * the elfeye children of RobotVO items.
     */
    public synchronized void setElfeyeState(List<BaseVO> list, IExamine iExamine){
        mExamine = iExamine;
        if (mThreadPool == null){
            mThreadPool = Executors.newFixedThreadPool(10);
        }
        BaseVO model;
        if (list == null){
            return;
        }
        for (int i = 0; i < list.size(); i++){
            model = list.get(i);
            if (model instanceof ElfeyeVO){
                ElfeyeVO fVO = (ElfeyeVO) model;
                if (hasElfeyeId(fVO)){
                    continue;
                }
                mEelfeyeid.add(fVO.getElfeye_id());
            } else if (model instanceof RobotVO){
                RobotVO robotVO = (RobotVO) model;
                ElfeyeVO fVO;
                for (BaseVO baseVO: robotVO.getElfeye()){
                    if (!(baseVO instanceof ElfeyeVO)){
                        continue;
                    }

                    fVO = (ElfeyeVO) baseVO;
                    if (hasElfeyeId(fVO)){
                        continue;
                    }
                    mEelfeyeid.add(fVO.getElfeye_id());
                }
            }

        }
        if (!mIsExamine){
            opent(mEelfeyeid);
        }
    }

    /**
     * Seen means present in mMap or still waiting in the queue, so a duplicate within one list is
     * skipped too.
     */
    private boolean hasElfeyeId(ElfeyeVO vo){
        String elfeye_id = vo.getElfeye_id();

        if (mMap.get(elfeye_id) != null){
            return true;
        }
        if (mEelfeyeid == null || mEelfeyeid.size() == 0){
            return false;
        }
        for (String id : mEelfeyeid){
            if (!id.equals(elfeye_id)){
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Probes one id in its own list, bypassing the seen check and the mIsExamine guard; once that
     * list empties, opent moves on to the shared queue.
     */
    public synchronized void setElfeyeState(String id){
        List<String> elfeyeid = new LinkedList<>();
        elfeyeid.add(id);
        if (mThreadPool == null){
            mThreadPool = Executors.newFixedThreadPool(10);
        }
        opent(elfeyeid);
    }

    /**
     * 继续检测在线状态
     */
    public synchronized void goonExamine(){
        if (mEelfeyeid == null || mEelfeyeid.size() == 0){
            return;
        }
        if (mThreadPool == null){
            mThreadPool = Executors.newFixedThreadPool(10);
        }
        opent(mEelfeyeid);
    }

    /**
     * Each call handles one id, and the next call comes from the open callback, from a null client
     * or from an exception, so one chain probes its ids one after another even though the pool has
     * ten threads.
     */
    private synchronized void opent(final List<String> finalElfeyeid){
        mIsExamine = true;
        // examinefinish fires here in both branches, including just after the switch to the shared
        // queue.
        if (finalElfeyeid == null || finalElfeyeid.size() == 0){
            if (mEelfeyeid != null && mEelfeyeid.size() != 0){
                opent(mEelfeyeid); // 再次检测，防止出现检测缺漏
            } else {
                mIsExamine = false;
            }
            if (mExamine != null){
                mExamine.examinefinish();
            }
            return;

        }
        // Removed before the probe, so an id that fails or is abandoned is not retried from the
        // queue.
        final String id = finalElfeyeid.remove(0);
        ElfEye eye = ElfEye.get();
        final Client client;
        try {
            mMap.put(id, "1");
            if (eye == null){
                mIsExamine = false;
                if (mExamine != null){
                    mExamine.examinefinish();
                }
                return;
            }
            client = eye.addClient(id, "000000");
            if (client == null) {
                opent(finalElfeyeid);
                return;
            }
        } catch (Exception e){
            opent(finalElfeyeid);
            return;
        }
        // The pool is null only after removeManage; the remaining ids stay queued for goonExamine.
        if (mThreadPool == null){
            mIsExamine = false;
            return;
        }
        if (mThreadPool == null){
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                client.open(new Client.CmdCallback<Integer>() {
                    @Override
                    public void onCmdResult(int i, Integer i1) {
                        if (i == 0){
                            mMap.put(id, "0");
                        }
                        opent(finalElfeyeid);
                        Log.i("yyy","opent : " +id + "    "+ i);
                    }
                });
            }
        });

    }

    /**
     * Unknown ids report "1", the same value as a pending or failed probe.
     */
    public synchronized String getState(String id){
        String state = mMap.get(id);
        if (state == null){
            return "1";
        }
        return state;
    }

    public synchronized void removeManage(){
        if (mThreadPool != null){
            mThreadPool.shutdown();
        }
        mThreadPool = null;
    }

    public interface IExamine{
        public void examinefinish();
    }

}
