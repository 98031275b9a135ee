/*
 * Presenter that links a view with SafeModule for two lists of face entries, a safe list and a
 * stranger list. It forwards fetch, add-to-safe and delete requests to SafeModule together with a
 * callback built in onStart, and that callback passes each result back to the view. onStart has to
 * run before any request method, because it creates the module, the view reference and the
 * callback. Batch requests join the face ids of checked items into one comma-separated string. A
 * flag records whether the next toggle should select every item or clear them all.
 */
package com.soltefen.presenter;

import com.calvilia.BasePresenter;
import com.soltefen.contract.SafeContract;
import com.soltefen.module.SafeModule;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;

public class SafePresenter extends BasePresenter {

    private SafeContract.View mIView;
    private SafeContract.Module mIModule;
    private SafeModule mModule2;
    private RobotVO mRobotVO;
    /**
     * The two refresh flags are set by the fetch methods and read when the callback arrives, so
     * whichever response comes next uses the flag from the most recent request.
     */
    private boolean mIsRefreshSafeList = false;
    private boolean mIsRefreshStrangerList = false;
    /**
     * True after code 100, after a 199 count that covers every item, or after a toggle to select
     * all. It decides which code allSelectedMutualExclusion sends next.
     */
    private boolean mIsAllSelectMutualExclusion;
    private boolean mIsStartBatchSelected;
    private boolean isPullLoading;

    @Override
    protected void onStart() {
        // Created here rather than at declaration, so any request made before onStart finds
        // mModule2 null and throws.
        mModule2 = new SafeModule();
        mIView = (SafeContract.View) getView();
        // The same callback instance is passed to every SafeModule call below, and each of its
        // methods only forwards to the view.
        mIModule = new SafeContract.Module() {
            @Override
            public void getSafeList(int requestSate, List<BaseVO> list) {
                // A null or empty safe list marks the view empty, while an empty stranger list
                // below leaves the view untouched.
                if (list != null && list.size() > 0) {
                    mIView.getSafeList(requestSate, list);
                } else {
                    mIView.listIsEmpty(true);
                }

                // Runs after either branch, so an empty result still refreshes when requested.
                if (mIsRefreshSafeList) mIView.refreshList();
            }

            @Override
            public void getStrangerList(int requestSate, List<BaseVO> list) {
                if (list != null && list.size() > 0) {
                    mIView.getStrangerList(requestSate, list);
                }
                if (mIsRefreshStrangerList) mIView.refreshList();
            }

            @Override
            public void strangerAddSafeSate(int state) {
                mIView.strangerAddSafeSate(state);
            }

            @Override
            public void deleteSafe(int state) {
                // Each delete result carries its own code: 10 for a single safe delete, 11 for a
                // batch safe delete, 20 for a single stranger delete and 21 for a batch stranger
                // delete.
                mIView.deleteListSate(state, 10);
            }

            @Override
            public void deleteSafeMore(int state) {
                mIView.deleteListSate(state, 11);
            }

            @Override
            public void deleteStranger(int state) {
                mIView.deleteListSate(state, 20);
            }

            @Override
            public void deleteStrangerMore(int state) {
                mIView.deleteListSate(state, 21);
            }

        };
    }

    public void setRobotVO(RobotVO robotVO) {
        mRobotVO = robotVO;
    }

    private void addData(LinkedList<BaseVO> list) {
        for (int i = 0; i < 2; i++) {
            SolteFenVO vo = new SolteFenVO();
            vo.setRid("254");
            vo.setFace_id("25");
            vo.setTime("1528368897");
            vo.setTimes("1");
            vo.setMtime("3");
            vo.setDisabled("0");
            vo.setHead_img("https://images.example/Upload/security/2017-12-26/48961514278548_thumb.jpg");
            vo.setThumb("https://images.example/Upload/security/2017-12-26/48961514278548_thumb.jpg");
            list.add(vo);
        }

    }


    public boolean isStartBatchSelected() {
        return mIsStartBatchSelected;
    }

    /**
     * Sends code 101 for the whole list and clears the flag, so the next toggle selects all.
     */
    public void isStartBatchSelectBtn(boolean isSelected, List<BaseVO> list) {
        this.mIsStartBatchSelected = isSelected;
        mModule2.countNumberSelections2(101, list);
        mIsAllSelectMutualExclusion = false;
        mIView.isStartBatchSelectBtn(isSelected);
        mIView.refreshList();
    }

    public void getSafeList(RobotVO robotVO, int pageindex, boolean refresh) {
        // Stored before the request so the callback sees it when the result arrives.
        mIsRefreshSafeList = refresh;
        mModule2.getSafeList2(robotVO, pageindex, mIModule);
    }

    public void getStrangerList(RobotVO robotVO, int pageindex, boolean refresh) {
        mIsRefreshStrangerList = refresh;
        mModule2.getStrangerList2(robotVO, pageindex, mIModule);
    }

    /**
     * 陌生人设置为安全
     */
    public void showStrangerAddSafeDialog() {
        mIView.showStrangerAddSafeDialog();
    }

    /**
     * Only checked items' face ids are sent. Every element must be a SolteFenVO or the cast
     * throws.
     */
    public void strangerAddSafe(String userId, List<BaseVO> list) {
        if (list == null || list.size() == 0) {
            mIView.listIsEmpty(true);
            return;
        }
        // Joins the face ids of checked items, for example ids 25 and 31 give "25,31" once the
        // trailing comma is trimmed.
        StringBuilder faceIdBuilder = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            SolteFenVO vo = (SolteFenVO) list.get(i);
            if (vo.isCheckbox()) {
                faceIdBuilder.append(vo.getFace_id()).append(",");
            }
        }
        // If nothing is checked the builder stays empty and an empty string is still sent to the
        // module.
        if (faceIdBuilder.length() > 0) {
            faceIdBuilder.setLength(faceIdBuilder.length() - 1);
        }
        mModule2.addStrangerToSafeMore2(userId, faceIdBuilder.toString(), mIModule);

    }

    public void refreshList() {
        mIView.refreshList();
    }

    public void listIsEmpty(boolean isEmpty) {
        mIView.listIsEmpty(isEmpty);
    }

    public void showDeleteListDialog(BaseVO vo) {
        mIView.showDeleteListDialog(vo);
    }

    public void deleteSafe(String userId, String faceId) {
        mModule2.doDeleteSafe(userId, faceId, mIModule);
    }

    public void deleteSafeMore(String userId, List<BaseVO> list) {
        if (list == null || list.size() == 0) {
            mIView.listIsEmpty(true);
            return;
        }
        // Same joining as in strangerAddSafe, and the result goes to the batch safe delete.
        StringBuilder faceIdBuilder = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            SolteFenVO vo = (SolteFenVO) list.get(i);
            if (vo.isCheckbox()) {
                faceIdBuilder.append(vo.getFace_id()).append(",");
            }
        }
        if (faceIdBuilder.length() > 0) {
            faceIdBuilder.setLength(faceIdBuilder.length() - 1);
        }
        mModule2.doDeleteSafeMore(userId, faceIdBuilder.toString(), mIModule);

    }

    public void deleteStranger(String userId, String faceId) {
        mModule2.doDeleteStranger(userId, faceId, mIModule);
    }

    public void deleteStrangerMore(String userId, List<BaseVO> list) {
        if (list == null || list.size() == 0) {
            mIView.listIsEmpty(true);
            return;
        }
        // Same joining again, here for the batch stranger delete.
        StringBuilder faceIdBuilder = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            SolteFenVO vo = (SolteFenVO) list.get(i);
            if (vo.isCheckbox()) {
                faceIdBuilder.append(vo.getFace_id()).append(",");
            }
        }
        if (faceIdBuilder.length() > 0) {
            faceIdBuilder.setLength(faceIdBuilder.length() - 1);
        }
        mModule2.doDeleteStrangerMore(userId, faceIdBuilder.toString(), mIModule);

    }


    public void refreshListSelected(int state, List<BaseVO> list) {
        // The module returns the count for this state, and that count both drives the flag and
        // goes to the view.
        int countNumber = mModule2.countNumberSelections2(state, list);
        int listSze = list.size();
        switch (state) {
            case 100:
                mIsAllSelectMutualExclusion = true;
                break;
            case 101:
                mIsAllSelectMutualExclusion = false;
                break;
            // Code 199 sets the flag from the counts, so 3 counted out of 3 items sets it true and
            // 2 out of 3 sets it false.
            case 199:
                if (countNumber == listSze) {
                    mIsAllSelectMutualExclusion = true;
                } else {
                    mIsAllSelectMutualExclusion = false;
                }
                break;
        }
        mIView.refreshListSelected(countNumber, listSze);
    }


    public void allSelectedMutualExclusion(List<BaseVO> list) {
        int countNumber;
        int listSze = list.size();
        // Alternates between code 100 and code 101, and the flag flips each call to match.
        if (!mIsAllSelectMutualExclusion) {
            countNumber = mModule2.countNumberSelections2(100, list);
            mIsAllSelectMutualExclusion = true;
        } else {
            countNumber = mModule2.countNumberSelections2(101, list);
            mIsAllSelectMutualExclusion = false;
        }
        mIView.refreshListSelected(countNumber, listSze);
        mIView.refreshList();
    }


}
