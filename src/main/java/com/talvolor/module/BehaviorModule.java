/*
 * Converts between a vertical stack of draggable behaviour blocks and the JSON robot script built
 * with ActionBuilder, and drives saving, sharing and remote install of that script through
 * NetRequest. Building starts at createJSON, which finds the first time-trigger block and writes
 * the timer root into mAction. It then walks downward block by block, appending each block's
 * action to the chain whose tail is mNewAction. Reading goes the other way in jsonToAction, which
 * turns the saved root and its getNext(0) chain back into layouts for the UI. The build steps
 * share mAction, mNewAction, ifs, contrastEventVO and mIsShare, and report a rejected arrangement
 * by setting mIsJsoncreate, which saveIncident checks and clears. create must run before the other
 * methods because they read mCustomVO, and createJSON casts the context to BehaviorActivity.
 */
package com.talvolor.module;

import android.content.Context;
import android.util.Log;

import com.talvolor.BehaviorActivity;
import com.talvolor.info.BaseEventVO;
import com.talvolor.info.BodyEventVO;
import com.talvolor.info.FaceEventVO;
import com.talvolor.info.HandEventVO;
import com.talvolor.info.HeadEventVO;
import com.talvolor.info.PlayVideoEventVO;
import com.talvolor.info.WhenEventVO;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.view.DragRelativeLayout;
import com.vo.CustomVO;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import robot.script.ActionBuilder;
import robot.script.ScriptUtil;

/**
 * Holds no views itself; every visible result goes out through BehaviorUI, some of it from network
 * callbacks that run after the calling method has returned.
 */
public class BehaviorModule {
    private Context mContext;
    private BehaviorUI mUI;
    /**
     * Condition text of the script root for one build: set from the time range in newTriggerJson,
     * then ANDed with the face condition when a face trigger sits directly below the time block.
     */
    private String ifs = "";
    private CustomVO mCustomVO;
    /**
     * Root of the script being built; its toString() is the JSON returned by a successful build.
     * Replaced with a fresh builder at each createJSON.
     */
    private ActionBuilder mAction;
    /**
     * Tail of the action chain: each new action is attached with addNext and then becomes the
     * tail, so the next block lands after it. Points at mAction once the time trigger is written.
     */
    private ActionBuilder mNewAction;
    /**
     * Error flag set by the build steps when an arrangement is rejected; saveIncident reads it,
     * clears it and skips the save.
     */
    private boolean mIsJsoncreate;
    /**
     * Codes 0, 1 and 2, compared against both the controlType and the type of the event objects.
     */
    private int BEHAVIOR_STYLE_ONE = 0;
    private int BEHAVIOR_STYLE_TOW = 1;
    private int BEHAVIOR_STYLE_TREE = 2;
    /**
     * Return code of newTriggerJson meaning the range was rejected because the stop time is not
     * later than the start time.
     */
    private int M_TIME_START_GREATER_STOP = 1;
    /**
     * Overlap between stacked blocks, read from the activity at each build; a block counts as
     * directly below another when its top plus this value equals the upper block's bottom.
     */
    private int CONTROL_OVERLAP;
    private ActionBuilder mABRoot;
    /**
     * Family members for mCustomVO.rid, either passed to create or fetched from the server; null
     * until loaded. Used to resolve role ids from face ids when a script is read back.
     */
    private List<BaseVO> mFamily;
    /**
     * Action name used for head, arm and wheel movements.
     */
    private String BODY_CONTROL = "body";
    /**
     * True for normal builds, so face conditions can match a face id; false only while
     * parseShareDate builds the shared copy.
     */
    private boolean mIsShare = true;
    /**
     * The event handled just before the current one during a build, used to reject two consecutive
     * trigger blocks of the same kind.
     */
    BaseEventVO contrastEventVO;

    /**
     * Callbacks into the screen; the module calls them both directly and from network callbacks.
     */
    public interface BehaviorUI {
        void showShare();

        void saveOK(boolean mount, CustomVO customVO);

        void addExistingEvent(BaseEventVO eventVO, boolean isTime);

        void saveError(int code);

        void getFamilyError();

        void automaticInstFailure(int code);

        void showFamily(List<BaseVO> family, WhenEventVO whenEventVO);

        void refreshEvent(BaseEventVO eventVO);

        void showExistingEvent(List<DragRelativeLayout> layouts);

        void showDragError(String test);

        void addShowData();

        void initView();

        void settingActionBar();

        void onTimeStartGreaterStop();

        void onWhen();

        void onFace();

        void onHead();

        void onBody();

        void onHand();

        void onPlayVideo();
    }

    /**
     * The context must be the BehaviorActivity itself, since createJSON casts it to read
     * CONTROL_OVERLAP.
     */
    public BehaviorModule(Context context, BehaviorUI mUI) {
        this.mContext = context;
        this.mUI = mUI;
    }

    /**
     * 开始创建新自定义，编辑编译自定义。
     */
    public void create(CustomVO customVO, List<BaseVO> family) {
        // Fresh builders, so nothing from an earlier script carries over before the saved content
        // is read.
        mAction = new ActionBuilder();
        mNewAction = new ActionBuilder();
        this.mCustomVO = customVO;
        // The fetch is asynchronous, so mFamily may still be null when jsonToAction runs below; a
        // face trigger is then read with the role id stored in the JSON rather than one looked up
        // by face id.
        if (family == null || family.size() == 0)
            getFamilyMember();
        else
            this.mFamily = family;
        // The UI is set up before jsonToAction, which hands the rebuilt blocks, or null for empty
        // content, to showExistingEvent.
        mUI.settingActionBar();
        mUI.addShowData();
        mUI.initView();
        jsonToAction(this.mCustomVO.content);
    }

    public void accomplish() {
        mUI.showShare();
    }


    /**
     * 到此行为数据creat完毕。调用保存接口。
     *
     * @param isAutomaticInstallation false 普通保存，true自动安装保存
     */
    public void saveIncident(List<DragRelativeLayout> mLayouts, boolean isShare, boolean isAutomaticInstallation, String String) {
        // Builds the script from the current arrangement; on rejection it returns an empty string,
        // sets mIsJsoncreate, and the UI has already been told why.
        mCustomVO.content = createJSON(mLayouts);

        // Clearing the flag lets the next save attempt start clean; nothing is sent to the server
        // this time.
        if (mIsJsoncreate) {
            // json错误
            mIsJsoncreate = false;
            return;
        }
        String mShare = "";
        // The shared copy is a second build of the same blocks with face conditions keyed on role
        // ids.
        if (isShare)
            mShare = parseShareDate(mLayouts);
        // A CustomVO with no id has never been saved, so it is added; otherwise the existing entry
        // is edited in place.
        if (mCustomVO.id == null || mCustomVO.id.equals("")) {
            addCustom(isShare, mShare, isAutomaticInstallation, String);
        } else {
            changeCustom(isShare, mShare, isAutomaticInstallation, String);
        }
    }

    /**
     * 保存新自定义
     */
    private void addCustom(boolean isShare, String share, final boolean isAutomaticInstallation, String String) {
        // The last argument is the caller's String parameter passed through unchanged, and the
        // share choice is sent as "1" or "0". isAutomaticInstallation is final so the callback can
        // use it.
        NetRequest.getInstance().doCustomAdd(mCustomVO.rid, mCustomVO.title, mCustomVO.content, isShare ? "1" : "0", share, String, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {
                // The first element of the response list is taken as the saved CustomVO;
                // isAutomaticInstallation reaches the UI as the mount flag of saveOK.
                CustomVO customVO = (CustomVO) data.get(0);
                mUI.saveOK(isAutomaticInstallation, customVO);
            }

            @Override
            public void onApiError(int ret, String msg, JSONObject json) {
                mUI.saveError(ret);
            }
        });
    }

    /**
     * 更改自定义
     */
    private void changeCustom(boolean isShare, String share, final boolean isAutomaticInstallation, String String) {
        // Same flow as addCustom, but keyed by mCustomVO.id instead of mCustomVO.rid.
        NetRequest.getInstance().doCustomEdit(mCustomVO.id, mCustomVO.title, mCustomVO.content, isShare ? "1" : "0", share, String, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {
                CustomVO customVO = (CustomVO) data.get(0);
                mUI.saveOK(isAutomaticInstallation, customVO);
            }

            @Override
            public void onApiError(int ret, String msg, JSONObject json) {
                mUI.saveError(ret);
            }
        });
    }


    private String parseShareDate(List<DragRelativeLayout> layouts) {
        // Rebuilds the script for the shared copy with mIsShare off, so face conditions use
        // role_ids rather than a concrete fid. mIsShare is set back to true afterwards, so later
        // builds by this instance use the fid again.
        mIsShare = false;
        String share = createJSON(layouts);
        mIsShare = true;
        return share;
    }


    // 拖动触发以下方法。
    public void onCilckWhen() {
        // Each onCilck method only forwards the chosen block kind to the UI, which opens the
        // matching editor.
        mUI.onWhen();
    }

    public void onCilckFace() {
        mUI.onFace();
    }

    public void onCilckHead() {
        mUI.onHead();
    }

    public void onCilckHand() {
        mUI.onHand();
    }

    public void onCilckBody() {
        mUI.onBody();
    }

    public void onCilckPlayVideo() {
        mUI.onPlayVideo();
    }

    /**
     * 点击拖动项后 添加条目中。
     */
    public void addExisEvent(BaseEventVO eventVO, boolean isRefresh) {
        // Forwards the configured block; isRefresh reaches the UI as its isTime argument.
        mUI.addExistingEvent(eventVO, isRefresh);
    }

    public void refreshEvent(BaseEventVO baseEventVO) {
        mUI.refreshEvent(baseEventVO);
    }

    /**
     * 获取家人列表
     */
    public void getFamilyMember() {
        // Errors are ignored here, leaving mFamily null, so getFamily fetches again when the list
        // is first needed.
        NetRequest.getInstance().doGetFamilyData(mCustomVO.rid, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {
                // The response list object itself becomes the cache.
                mFamily = data;
            }

            @Override
            public void onApiError(int ret, String msg, JSONObject json) {

            }
        });
    }

    /**
     * 获取家人列表
     */
    public void getFamily(final WhenEventVO whenEventVO) {
        // Uses the cached list when present, so it is fetched at most once per loaded list; an
        // empty list still counts as loaded.
        if (mFamily != null) {
            mUI.showFamily(mFamily, whenEventVO);
        } else {
            NetRequest.getInstance().doGetFamilyData(mCustomVO.rid, new AppApiCallback() {
                @Override
                public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {
                    mFamily = data;
                    // whenEventVO is final so the callback can pass it to the UI after the request
                    // returns.
                    mUI.showFamily(mFamily, whenEventVO);
                }

                @Override
                public void onApiError(final int ret, String msg, JSONObject json) {
                    mUI.getFamilyError();
                }
            });
        }
    }

    private String createJSON(List<DragRelativeLayout> layouts) {
        // Reads the current overlap and resets both builders, so each build, the share build
        // included, starts from an empty script.
        CONTROL_OVERLAP = ((BehaviorActivity) mContext).CONTROL_OVERLAP;
        mAction = new ActionBuilder();
        mNewAction = new ActionBuilder();
        return findmTrigger(layouts);
    }

    /**
     * 条件判断
     *
     * @param layouts
     * @return 创建触发器
     */
    private String findmTrigger(List<DragRelativeLayout> layouts) {
        // Only the first time-trigger block found is used; blocks not connected below it are
        // ignored, because addIncident follows positions from it.
        for (DragRelativeLayout drayout : layouts) {
            if (drayout.ismTimeTrigger()) {
                try {
                    // An exception while writing the time root is swallowed, and the walk below
                    // the trigger still runs.
                    if (newTriggerJson(drayout.getEventVO()) == M_TIME_START_GREATER_STOP) {
                        // Example: a range from 18:00 to 08:00 ends here, so a range crossing
                        // midnight cannot be saved.
                        mUI.onTimeStartGreaterStop();
                        Log.i("yyy", "findmTrigger: 时间问题");
                        mIsJsoncreate = true;
                        return "";
                    }
                } catch (Exception e) {
                }

                // Builds everything below the trigger; its result, the root JSON or an empty
                // string on rejection, is the build result.
                return addIncident(drayout, layouts, true);
            }
        }
        // With no time-trigger block, the result is an empty string and mIsJsoncreate stays false.
        return "";
    }

    /**
     * 条件判断
     *
     * @param layouts
     * @return 创建事件
     */
    private String addIncident(DragRelativeLayout draLayout, List<DragRelativeLayout> layouts, boolean isTrigger) {
        // Linear scan for the block directly under draLayout; each level of the recursion scans
        // the whole list again, so a chain of n blocks costs about n squared comparisons.
        for (DragRelativeLayout drayout : layouts) {
            //  找下一个事件
            if (drayout.ismTimeTrigger() || drayout == draLayout)
                continue;
            // Directly below means the same left edge and an overlap of CONTROL_OVERLAP: with an
            // overlap of 20, an upper block whose bottom is 300 connects to a block whose top is
            // 280. Only the first match is followed.
            if (draLayout.getLeft() == drayout.getLeft() && draLayout.getBottom() == drayout.getTop() + CONTROL_OVERLAP) {
                // Trigger 的下方事件必须为（行为触发）类。
                if (isTrigger && !(drayout.getEventVO() instanceof WhenEventVO)) {
                    mUI.showDragError(mContext.getString(R.string.drag_error_time));
                    mIsJsoncreate = true;
                    return "";
                }
                try {
                    // A true result means the block was rejected and the error already shown. A
                    // JSONException is swallowed and the walk goes on to the next block.
                    if (newIncidentJson(drayout, isTrigger))
                        return "";
                } catch (JSONException e) {
                }
                // Recurses from the block just handled; every block after the first one below the
                // trigger gets isTrigger false, so it becomes a chained action rather than a root
                // condition.
                return addIncident(drayout, layouts, false);
            }
        }
        // Reached when nothing sits below the last block; each level of the recursion returns this
        // same string.
        return mAction.toString();
    }


    /**
     * @param eventVO
     * @return -1 条件判断不走, 0非 时间问题， 1是 时间问题
     * @throws JSONException
     */
    private int newTriggerJson(BaseEventVO eventVO) throws JSONException {
        // Returns -1 for a block that is not a WhenEventVO, and 0 when its type is not a time
        // range; in that case nothing is written to the script.
        if (!(eventVO instanceof WhenEventVO)) return -1;
        WhenEventVO whenEventVO = (WhenEventVO) eventVO;
        // The time trigger becomes the first event that newIncidentJson compares against.
        contrastEventVO = whenEventVO;
        if (whenEventVO.getType() == BEHAVIOR_STYLE_TREE) {// 时间段
            // Equal times are rejected too: 09:30 to 09:30 returns M_TIME_START_GREATER_STOP.
            if (!isTimeStartGreaterStop(whenEventVO.getStartTimeH(), whenEventVO.getStartTimeM(), whenEventVO.getStopTimeH(), whenEventVO.getStopTimeM()))
                return M_TIME_START_GREATER_STOP;
            // Times are packed as hour times 100 plus minute, so 8:05 becomes 805 and 17:45
            // becomes 1745; createTrigger unpacks them with / 100 and % 100.
            int mStartTime = whenEventVO.getStartTimeH() * 100 + whenEventVO.getStartTimeM();
            int mStopTime = whenEventVO.getStopTimeH() * 100 + whenEventVO.getStopTimeM();
            // 创建if
            ifs = ScriptUtil.ifInDay(mStartTime, mStopTime, false);

            // 创建data
            JSONObject mDataParam = new JSONObject();
            mDataParam.put("type", "time");
            mDataParam.put("startTime", mStartTime);
            mDataParam.put("stopTime", mStopTime);
            // The data array starts with this time entry; a trigger block directly below appends
            // its own entry, which createTrigger reads back.
            JSONArray mDataArr = new JSONArray();
            mDataArr.put(mDataParam);
            JSONObject mData = new JSONObject();
            mData.put("data", mDataArr);

            mAction.setDat(mData);

            mAction.setTrigger("timer");

            // The root itself becomes the tail, so the first chained action is attached directly
            // under the root.
            mNewAction = mAction;
        }
        return 0;
    }

    private boolean newIncidentJson(DragRelativeLayout drayout, boolean isTrigger) throws JSONException {
        BaseEventVO dragEventVO = drayout.getEventVO();
        // Rejects two consecutive trigger blocks with the same controlType, for example a face
        // trigger directly followed by another face trigger.
        if (contrastEventVO instanceof WhenEventVO) {
            WhenEventVO contrastWhen = (WhenEventVO) contrastEventVO;
            if (dragEventVO instanceof WhenEventVO) {
                WhenEventVO dragWhen = (WhenEventVO) dragEventVO;
                boolean isSame = false;
                if (contrastWhen.controlType == dragWhen.controlType) {
                    isSame = true;
                }

                if (isSame) {
                    mIsJsoncreate = true;
                    mUI.showDragError(mContext.getString(R.string.drag_error_when));
                    return true;
                }
            }
        }

        // Updated before conversion, so the next block is compared with this one.
        contrastEventVO = dragEventVO;

        if (dragEventVO instanceof WhenEventVO) // 行为触发
        {
            WhenEventVO whenEventVO = (WhenEventVO) dragEventVO;
            if (whenEventVO.controlType == BEHAVIOR_STYLE_ONE) {
                // 脸部触发
                if (isTrigger) {
                    // Directly under the time trigger, the face condition is merged into the root
                    // instead of becoming a separate action, and the root's trigger changes from
                    // timer to face.
                    int fid = whenEventVO.getFid();
                    int role_id = whenEventVO.getRole_id();
                    String face_if = "";

                    // With fid 12 and role_id 3, a normal build tests "fids" for "#12,", while the
                    // share build tests "role_ids" for "#3,"; a fid of 0 or below tests role_ids
                    // in both builds.
                    if (fid > 0 && mIsShare)
                        face_if = ScriptUtil.ifHas("fids", "#" + fid + ",");
                    else
                        face_if = ScriptUtil.ifHas("role_ids", "#" + role_id + ",");
                    ifs = ScriptUtil.ifAnd(ifs, face_if);

                    // Appends to the array created by newTriggerJson, so the root data then holds
                    // the time entry followed by the face entry.
                    JSONObject mData = mAction.getDat();
                    JSONArray mDataArr = mData.getJSONArray("data");
                    JSONObject mDataObj = new JSONObject();
                    mDataObj.put("type", "face");
                    mDataObj.put("role_id", role_id);
                    // faceid is written only when the condition used it, so the shared script
                    // carries no face id.
                    if (fid > 0 && mIsShare)
                        mDataObj.put("faceid", fid);
                    mDataArr.put(mDataObj);


                    //  创建if，data
                    mAction.setIf(ifs);
                    mAction.setDat(mData);
                    mAction.setTrigger("face");
                } else {
                    // Further down the chain, a face condition becomes its own action node with
                    // its own if, data and trigger, attached after the current tail.
                    int fid = whenEventVO.getFid();
                    int role_id = whenEventVO.getRole_id();
                    String face_if = "";

                    if (fid > 0 && mIsShare)
                        face_if = ScriptUtil.ifHas("fids", "#" + fid + ",");
                    else
                        face_if = ScriptUtil.ifHas("role_ids", "#" + role_id + ",");

                    ActionBuilder faceEvent = new ActionBuilder();
                    JSONObject dat = new JSONObject();
                    dat.put("type", "face");
                    dat.put("role_id", role_id);
                    if (fid > 0 && mIsShare)
                        dat.put("faceid", fid);
                    faceEvent.setIf(face_if);
                    faceEvent.setDat(dat);
                    faceEvent.setTrigger("face");
                    mNewAction.addNext(faceEvent);
                    mNewAction = faceEvent;
                }
            } else if (whenEventVO.controlType == BEHAVIOR_STYLE_TOW) {
                // The semantic object is built from the spoken text alone, with the other three
                // inputs null.
                Object semantic = ScriptUtil.buildSemantic(whenEventVO.getSpeakText(), null, null, null);
                // Under the time trigger, the root gets the semantic, a semantic data entry,
                // trigger hear and the wakeup flag; ifs is set again so the time condition stays
                // on the root.
                if (isTrigger) {
                    //  创建if，data  event，TOW
                    mAction.setSemantic(semantic);
                    JSONObject dat = mAction.getDat();
                    JSONArray arr = dat.getJSONArray("data");
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("type", "semantic");
                    dataObj.put("hear", whenEventVO.getSpeakText());
                    arr.put(dataObj);
                    dat.put("data", arr);

                    mAction.setIf(ifs);
                    mAction.setDat(dat);
                    mAction.setTrigger("hear");
                    mAction.addFlag("wakeup");
                } else {
                    // 创建 语义对话
                    ActionBuilder semanticEvent = new ActionBuilder();
                    JSONObject dat = new JSONObject();
                    dat.put("type", "semantic");
                    dat.put("hear", whenEventVO.getSpeakText());
                    semanticEvent.setDat(dat);
                    semanticEvent.setSemantic(semantic);
                    semanticEvent.setTrigger("hear");
                    mNewAction.addNext(semanticEvent);
                    mNewAction = semanticEvent;
                }
            }
        } else if (dragEventVO instanceof FaceEventVO) {
            FaceEventVO faceEventVO = (FaceEventVO) dragEventVO;
            // controlType 0 is an expression and 1 a spoken line; any other value adds no action
            // for this block.
            if (faceEventVO.controlType == BEHAVIOR_STYLE_ONE) {
                ActionBuilder emotionEvent = new ActionBuilder();
                emotionEvent.setAction("emotion");
                JSONObject dat = new JSONObject();
                dat.put("type", "emotion");
                dat.put("emotion", faceEventVO.getExpression());
                emotionEvent.setDat(dat);
                // The data keeps the expression number, while the action parameter gets its name
                // from robotExpresShow, so 2 becomes sad.
                emotionEvent.setParam(null, robotExpresShow(faceEventVO.getExpression()));
                mNewAction.addNext(emotionEvent);
                mNewAction = emotionEvent;
            } else if (faceEventVO.controlType == BEHAVIOR_STYLE_TOW) {
                ActionBuilder speak = new ActionBuilder();
                speak.setAction("speak");
                JSONObject dat = new JSONObject();
                dat.put("type", "speak");
                dat.put("speak", faceEventVO.getSpeakText());
                speak.setDat(dat);
                speak.setParam(null, faceEventVO.getSpeakText());
                mNewAction.addNext(speak);
                mNewAction = speak;
            }
        } else if (dragEventVO instanceof HeadEventVO) {
            HeadEventVO headEventVO = (HeadEventVO) dragEventVO;
            if (headEventVO.controlType == BEHAVIOR_STYLE_ONE) {
                ActionBuilder head = new ActionBuilder();
                head.setAction(BODY_CONTROL);
                // Direction 0 moves the head up and any other value down; with angle 20 the
                // parameter is head,u,20.
                if (headEventVO.getDirection() == 0) {
                    head.setParam(null, "head,u," + headEventVO.getAngle());
                } else {
                    head.setParam(null, "head,d," + headEventVO.getAngle());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "headlook");
                dat.put("direction", headEventVO.getDirection());
                dat.put("angle", headEventVO.getAngle());
                head.setDat(dat);
                mNewAction.addNext(head);
                mNewAction = head;
            } else if (headEventVO.controlType == BEHAVIOR_STYLE_TOW) {
                ActionBuilder head = new ActionBuilder();
                head.setAction(BODY_CONTROL);
                // For turning, direction 2 is left and any other value right.
                if (headEventVO.getDirection() == 2) {
                    head.setParam(null, "head,l," + headEventVO.getAngle());
                } else {
                    head.setParam(null, "head,r," + headEventVO.getAngle());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "headturn");
                dat.put("direction", headEventVO.getDirection());
                dat.put("angle", headEventVO.getAngle());
                head.setDat(dat);
                mNewAction.addNext(head);
                mNewAction = head;
            }
        } else if (dragEventVO instanceof HandEventVO) {
            HandEventVO handEventVO = (HandEventVO) dragEventVO;
            // controlType 0 moves the left arm, 1 the right arm and any other value both;
            // direction 0 is up and anything else down. The angle is stored as text, the form
            // createIncident maps back.
            if (handEventVO.controlType == 0) {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                if (handEventVO.getDirection() == 0) {
                    body.setParam(null, "arm_l,u," + handEventVO.getAngleText());
                } else {
                    body.setParam(null, "arm_l,d," + handEventVO.getAngleText());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "left");
                dat.put("direction", handEventVO.getDirection());
                dat.put("angle", handEventVO.getAngleText());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            } else if (handEventVO.controlType == 1) {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                if (handEventVO.getDirection() == 0) {
                    body.setParam(null, "arm_r,u," + handEventVO.getAngleText());
                } else {
                    body.setParam(null, "arm_r,d," + handEventVO.getAngleText());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "right");
                dat.put("direction", handEventVO.getDirection());
                dat.put("angle", handEventVO.getAngleText());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            } else {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                if (handEventVO.getDirection() == 0) {
                    body.setParam(null, "arm,u," + handEventVO.getAngleText());
                } else {
                    body.setParam(null, "arm,d," + handEventVO.getAngleText());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "both");
                dat.put("direction", handEventVO.getDirection());
                dat.put("angle", handEventVO.getAngleText());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            }
        } else if (dragEventVO instanceof BodyEventVO) {
            BodyEventVO bodyEventVO = (BodyEventVO) dragEventVO;
            if (bodyEventVO.controlType == 0) {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                // getDirection supplies the value sent to the wheels and is stored under angle,
                // while getState is stored under state; createIncident reads them back the same
                // way.
                body.setParam(null, "wheel,front," + bodyEventVO.getDirection());
                JSONObject dat = new JSONObject();
                dat.put("type", "forward");
                dat.put("state", bodyEventVO.getState());
                dat.put("angle", bodyEventVO.getDirection());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            } else if (bodyEventVO.controlType == 1) {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                body.setParam(null, "wheel,back," + bodyEventVO.getDirection());
                JSONObject dat = new JSONObject();
                dat.put("type", "backward");
                dat.put("state", bodyEventVO.getState());
                dat.put("angle", bodyEventVO.getDirection());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            } else if (bodyEventVO.controlType == 2) {
                ActionBuilder body = new ActionBuilder();
                body.setAction(BODY_CONTROL);
                // State 3 turns right and any other state left; the data stores getState under
                // direction and getDirection under angle, and createIncident reads them back with
                // the same pairing.
                if (bodyEventVO.getState() == 3) {
                    body.setParam(null, "wheel,r," + bodyEventVO.getDirection());
                } else {
                    body.setParam(null, "wheel,l," + bodyEventVO.getDirection());
                }
                JSONObject dat = new JSONObject();
                dat.put("type", "bodyturn");
                dat.put("direction", bodyEventVO.getState());
                dat.put("angle", bodyEventVO.getDirection());
                body.setDat(dat);
                mNewAction.addNext(body);
                mNewAction = body;
            }
        } else if (dragEventVO instanceof PlayVideoEventVO) {
            // The video plays through a module action named YOUTUBE, with the url also given as a
            // named parameter.
            PlayVideoEventVO pVideo = (PlayVideoEventVO) drayout.getEventVO();
            ActionBuilder youTube = new ActionBuilder();
            JSONObject dat = new JSONObject();
            dat.put("type", "youtube");
            dat.put("url", pVideo.getUrl());
            youTube.setDat(dat);
            youTube.setAction("module");
            youTube.setParam(null, "YOUTUBE");
            youTube.setParam("url", pVideo.getUrl());
            mNewAction.addNext(youTube);
            mNewAction = youTube;
        }

        // A block marked as the end gets a finish action appended after its own action.
        if (drayout.ismTheEnd()) {
            ActionBuilder finished = new ActionBuilder();
            finished.setAction("finish");
            mNewAction.addNext(finished);
            mNewAction = finished;
        }
        // False means the block was accepted and the walk may continue.
        return false;
    }

    /**
     * 现有事件
     *
     * @param sScript 传入json 语义
     */
    public void jsonToAction(String sScript) {
        // Empty content means a new behaviour, shown with no blocks.
        if (sScript == null || sScript.equals("")) {
            // 无内容
            mUI.showExistingEvent(null);
            return;
        }
        List<DragRelativeLayout> layouts = new ArrayList<DragRelativeLayout>();
        ActionBuilder ab = ActionBuilder.create(ActionBuilder.class, sScript);
        // When the script cannot be parsed, returns without calling showExistingEvent.
        if (ab == null)
            return;
        try {
            // The root's data array holds the trigger entries, while the root's chained actions
            // hold the remaining blocks.
            JSONArray dataArr = ab.getDat().getJSONArray("data");
            ActionBuilder event = createTrigger(ab, dataArr, layouts);
            if (event == null && layouts.size() == 0)
                // json 问题。
                return;

            createIncident(event, layouts);

        } catch (Exception e) {
            Log.i("BehaviorModule", "数据解析错误");
        }
        // Also reached after a parse error, so the blocks read before the failure are still shown.
        mUI.showExistingEvent(layouts);
    }

    /**
     * 创建触发器，并返回事件发起。
     */
    private ActionBuilder createTrigger(ActionBuilder ab, JSONArray dataArr, List<DragRelativeLayout> layouts) throws JSONException {
        // The root's data holds the time entry and, when a block sits under the trigger, a second
        // entry. With only the time entry, both data0 and data1 refer to it.
        JSONObject data0 = dataArr.getJSONObject(0);
        JSONObject data1 = dataArr.length() > 1 ? dataArr.getJSONObject(1) : data0;
        // The swap leaves data1 on the time entry and data0 on the other one: [time, face] gives
        // data1 = time and data0 = face; with [face, time] no swap is needed.
        if (data0.getString("type").equals("time")) {
            data0 = data1;
            data1 = dataArr.getJSONObject(0);
        }
        DragRelativeLayout dLayout = new DragRelativeLayout(mContext);
        // The time block is rebuilt first, so it sits at index 0 of layouts.
        WhenEventVO whenEventVO = new WhenEventVO(BEHAVIOR_STYLE_TREE);
        whenEventVO.setType(BEHAVIOR_STYLE_TREE);
        int mStartTime = data1.getInt("startTime");
        int mStopTime = data1.getInt("stopTime");

        // Unpacks hour times 100 plus minute: 1745 gives hour 17 and minute 45.
        whenEventVO.setStartTimeH(mStartTime / 100);
        whenEventVO.setStartTimeM(mStartTime % 100);
        whenEventVO.setStopTimeH(mStopTime / 100);
        whenEventVO.setStopTimeM(mStopTime % 100);

        dLayout.setEventVO(whenEventVO);
        layouts.add(dLayout);

        dLayout = new DragRelativeLayout(mContext);
        whenEventVO = new WhenEventVO(BEHAVIOR_STYLE_ONE);

        // When data0 is the time entry itself because there is no second entry, neither branch
        // matches and only the time block is added.
        if (data0.getString("type").equals("face")) {
            whenEventVO.controlType = 0;

            int fid = -1;
            int role_id = 0;
            if (data0.has("faceid")) {
                fid = data0.getInt("faceid");
                whenEventVO.setFid(fid);
            }
            if (data0.has("role_id")) {
                // With a face id and a loaded family, the role id comes from the member whose fid
                // matches, and stays 0 if none does. Each family entry is cast to FamilyaFriendVO;
                // a failed cast stops reading in jsonToAction.
                if (fid != -1 && mFamily != null) {
                    for (BaseVO vo : mFamily) {
                        FamilyaFriendVO ffVO = (FamilyaFriendVO) vo;
                        if (ffVO.getFid() == fid) {
                            role_id = ffVO.getRole_id();
                            break;
                        }
                    }
                } else
                    role_id = data0.getInt("role_id");
            }
            whenEventVO.setRole_id(role_id);

            dLayout.setEventVO(whenEventVO);
            layouts.add(dLayout);
        } else if (data0.getString("type").equals("semantic")) {
            whenEventVO.controlType = BEHAVIOR_STYLE_TOW;

            if (data0.has("hear"))
                whenEventVO.setSpeakText(data0.getString("hear"));
            dLayout.setEventVO(whenEventVO);
            layouts.add(dLayout);
        }
        // Returns the first chained action, where createIncident starts.
        return (ActionBuilder) ab.getNext(0);
    }

    /**
     * 创建触发事件。
     */
    private void createIncident(ActionBuilder ab, List<DragRelativeLayout> layouts) throws JSONException {
        // The recursion ends at the end of the chain or at a node without data.
        if (ab == null || ab.getDat() == null) return;
        DragRelativeLayout dLayout = new DragRelativeLayout(mContext);
        JSONObject data = ab.getDat();
        BaseEventVO eventVO = null;
        // The type key written by newIncidentJson selects the block kind; each branch here mirrors
        // one branch of that method.
        String type = data.getString("type");
        if (type.equals("emotion")) {
            eventVO = new FaceEventVO(0);
            if (data.has("emotion"))
                ((FaceEventVO) eventVO).setExpression(data.getInt("emotion"));

            eventVO.setType(BEHAVIOR_STYLE_ONE);
        } else if (type.equals("speak")) {
            eventVO = new FaceEventVO(1);
            if (data.has("speak"))
                ((FaceEventVO) eventVO).setSpeakText(data.getString("speak"));
            eventVO.setType(BEHAVIOR_STYLE_ONE);
        } else if (type.equals("headlook")) {
            eventVO = new HeadEventVO(0);
            if (data.has("direction"))
                ((HeadEventVO) eventVO).setDirection(data.getInt("direction"));
            if (data.has("angle"))
                ((HeadEventVO) eventVO).setAngle(data.getInt("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);
        } else if (type.equals("headturn")) {
            eventVO = new HeadEventVO(1);
            if (data.has("direction"))
                ((HeadEventVO) eventVO).setDirection(data.getInt("direction"));
            if (data.has("angle"))
                ((HeadEventVO) eventVO).setAngle(data.getInt("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);
        } else if (type.equals("left")) {
            eventVO = new HandEventVO(0);
            if (data.has("direction"))
                ((HandEventVO) eventVO).setDirection(data.getInt("direction"));
            if (data.has("angle"))
                ((HandEventVO) eventVO).setAngleText(data.getString("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);

            HandEventVO handEventVO = ((HandEventVO) eventVO);
            String angleText = handEventVO.getAngleText();
            // Maps the stored arm angle text to the value given to setAngle: "0" gives 0, "30" 15,
            // "45" 30, "90" 45 and "135" 60; any other text leaves setAngle uncalled.
            if (angleText.equals("0")) handEventVO.setAngle(0);
            else if (angleText.equals("30")) handEventVO.setAngle(15);
            else if (angleText.equals("45")) handEventVO.setAngle(30);
            else if (angleText.equals("90")) handEventVO.setAngle(45);
            else if (angleText.equals("135")) handEventVO.setAngle(60);
        } else if (type.equals("right")) {
            eventVO = new HandEventVO(1);
            if (data.has("direction"))
                ((HandEventVO) eventVO).setDirection(data.getInt("direction"));
            if (data.has("angle"))
                ((HandEventVO) eventVO).setAngleText(data.getString("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);

            HandEventVO handEventVO = ((HandEventVO) eventVO);
            String angleText = handEventVO.getAngleText();
            // Same angle mapping as for the left arm.
            if (angleText.equals("0")) handEventVO.setAngle(0);
            else if (angleText.equals("30")) handEventVO.setAngle(15);
            else if (angleText.equals("45")) handEventVO.setAngle(30);
            else if (angleText.equals("90")) handEventVO.setAngle(45);
            else if (angleText.equals("135")) handEventVO.setAngle(60);
        } else if (type.equals("both")) {
            eventVO = new HandEventVO(2);
            if (data.has("direction"))
                ((HandEventVO) eventVO).setDirection(data.getInt("direction"));
            if (data.has("angle"))
                ((HandEventVO) eventVO).setAngleText(data.getString("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);

            HandEventVO handEventVO = ((HandEventVO) eventVO);
            String angleText = handEventVO.getAngleText();
            // Same angle mapping as for the left arm.
            if (angleText.equals("0")) handEventVO.setAngle(0);
            else if (angleText.equals("30")) handEventVO.setAngle(15);
            else if (angleText.equals("45")) handEventVO.setAngle(30);
            else if (angleText.equals("90")) handEventVO.setAngle(45);
            else if (angleText.equals("135")) handEventVO.setAngle(60);
        } else if (type.equals("forward")) {
            eventVO = new BodyEventVO(0);
            if (data.has("state"))
                ((BodyEventVO) eventVO).setState(data.getInt("state"));
            if (data.has("angle"))
                ((BodyEventVO) eventVO).setDirection(data.getInt("angle"));
            eventVO.setType(BEHAVIOR_STYLE_ONE);
        } else if (type.equals("backward")) {
            eventVO = new BodyEventVO(1);
            if (data.has("state"))
                ((BodyEventVO) eventVO).setState(data.getInt("state"));
            if (data.has("angle"))
                ((BodyEventVO) eventVO).setDirection(data.getInt("angle"));
            eventVO.setType(BEHAVIOR_STYLE_ONE);
        } else if (type.equals("bodyturn")) {
            // Reads direction into setState and angle into setDirection, matching how
            // newIncidentJson wrote bodyturn.
            eventVO = new BodyEventVO(2);
            if (data.has("direction"))
                ((BodyEventVO) eventVO).setState(data.getInt("direction"));
            if (data.has("angle"))
                ((BodyEventVO) eventVO).setDirection(data.getInt("angle"));
            eventVO.setType(BEHAVIOR_STYLE_TOW);
        } else if (type.equals("youtube")) {
            eventVO = new PlayVideoEventVO(BEHAVIOR_STYLE_ONE);
            eventVO.setType(BEHAVIOR_STYLE_ONE);
            if (data.has("url"))
                ((PlayVideoEventVO) eventVO).setUrl(data.getString("url"));
        } else if (type.equals("semantic")) {
            // A semantic node further down the chain comes back as a When block of control type 1.
            eventVO = new WhenEventVO(BEHAVIOR_STYLE_TOW);
            eventVO.setType(BEHAVIOR_STYLE_ONE);
            if (data.has("hear"))
                ((WhenEventVO) eventVO).setSpeakText(data.getString("hear"));
        } else if (type.equals("face")) {
            // Face nodes follow the same role id rules as createTrigger.
            eventVO = new WhenEventVO(BEHAVIOR_STYLE_ONE);
            eventVO.setType(BEHAVIOR_STYLE_ONE);

            int fid = -1;
            if (data.has("faceid")) {
                fid = data.getInt("faceid");
                ((WhenEventVO) eventVO).setFid(fid);
            }
            if (data.has("role_id")) {
                if (fid != -1 && mFamily != null) {
                    for (BaseVO vo : mFamily) {
                        FamilyaFriendVO ffVO = (FamilyaFriendVO) vo;
                        if (ffVO.getFid() == fid) {
                            ((WhenEventVO) eventVO).setRole_id(ffVO.getRole_id());
                            break;
                        }
                    }
                } else {
                    ((WhenEventVO) eventVO).setRole_id(data.getInt("role_id"));
                }
            }
        }

        // A type not listed above leaves eventVO null, and the layout is still added with it.
        dLayout.setEventVO(eventVO);
        layouts.add(dLayout);

        // Follows only the first next action of each node.
        createIncident((ActionBuilder) ab.getNext(0), layouts);
    }

    /**
     * Maps an expression number to display text; 4 and any value outside 0 to 3 give angry.
     */
    private String getExpresText(int what) {
        if (what == 0)
            return mContext.getString(R.string.happy);
        else if (what == 1)
            return mContext.getString(R.string.bored);
        else if (what == 2)
            return mContext.getString(R.string.sad);
        else if (what == 3)
            return mContext.getString(R.string.suprised);
        else
            return mContext.getString(R.string.angry);
    }

    /**
     * The type is sent as its decimal string. Success calls nothing on the UI, so completion is
     * checked separately with isInstComplete.
     */
    public void sendInstallation(CustomVO customVO, int type) {
        NetRequest.getInstance().setRemoteInstallScript(type + "", customVO.id, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {

            }

            @Override
            public void onApiError(int ret, String msg, JSONObject json) {
                mUI.automaticInstFailure(ret);
            }
        });
    }

    public void isInstComplete(String mCustomID, String robotID) {
        NetRequest.getInstance().isRobotScriptInstallFinish(robotID, mCustomID, new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> data, String msg, JSONObject json) {
                CustomVO customVO = (CustomVO) data.get(0);
                // installed equal to 1 counts as finished and is reported as a save with no
                // CustomVO; any other value is reported as failure code 0.
                if (customVO.installed == 1) {
                    mUI.saveOK(false, null);
                } else {
                    mUI.automaticInstFailure(0);
                }
            }

            @Override
            public void onApiError(int ret, String msg, JSONObject json) {
                mUI.automaticInstFailure(ret);
            }
        });
    }

    /**
     * Returns true only when the stop time is strictly later than the start, comparing hours first
     * and minutes only when the hours are equal: 8:30 to 9:00 gives true, 10:00 to 9:30 gives
     * false.
     */
    private boolean isTimeStartGreaterStop(int startH, int startM, int stopH, int stopM) {
        if (stopH > startH)
            return true;
        else if (startH > stopH)
            return false;
        else if (stopM > startM)
            return true;
        else
            return false;
    }

    /**
     * Maps an expression number to the emotion action parameter: 0 laugh, 1 bored, 2 sad, 3
     * surprise, 4 rage, 5 smile, and anything else illness.
     */
    private String robotExpresShow(int whats) {
        String show;
        if (whats == 0)
            show = "laugh";
        else if (whats == 1)
            show = "bored";
        else if (whats == 2)
            show = "sad";
        else if (whats == 3)
            show = "surprise";
        else if (whats == 4)
            show = "rage";
        else if (whats == 5)
            show = "smile";
        else
            show = "illness";
        return show;
    }
}
