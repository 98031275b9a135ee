/*
 * Validates a Blockly workspace XML and hands conversion to JSON to ParseScript. Validation parses
 * the text with dom4j and finds the first top-level time_triggering block. It then checks that
 * block's start and stop fields and walks the chain of blocks linked through next elements. On
 * that walk it requires else_triggering blocks to carry a known condition, checks behavior_while
 * bodies recursively, and rejects consecutive else blocks with the same condition type.
 * M_IS_HAS_YOUTUBE is shared state that is reset at each public call and set during the walk, so
 * one instance cannot validate two documents concurrently.
 */
package com.talvolor.module;

import android.content.Context;

import com.talvolor.contract.BlocklyContract;
import com.talvolor.script.ParseScript;
import com.calvilia.BaseModule;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class BlocklyParseXmlModule extends BaseModule implements BlocklyContract.BlocklyBaseModule {

    private final String M_BLOCK = "block";
    private final String M_TYPE = "type";
    private final String M_VALUE = "value";
    private final String M_STATEMENT = "statement";
    private final String M_SHADOW = "shadow";
    private final String M_NEXT = "next";
    private final String M_FIELD = "field";
    private final String M_NAME = "name";
    private final String M_HINT = "hint";

    //触发类型
    private final String M_TRIGGERING_TIME = "time_triggering";//触发类型 时间
    private final String M_TIME_START_TIME = "start_time";
    private final String M_TIME_STOP_TIME = "stop_time";

    private final String M_TRIGGERING_HEAR = "hear_triggering";//听见
    private final String M_TRIGGERING_SEE = "see_triggering";//看见
    private final String M_TRIGGERING_CONDITION = "condition_triggering";//条件
    private final String M_TRIGGERING_AGE = "age_triggering";//年龄

    private final String M_BEHAVIOR_WHILE = "behavior_while";//当

    private final String M_TRIGGERING_ELSE = "else_triggering";//否则
    private final String M_BEHAVIOR_YOUTUBE = "behavior_youtube";//YouTube
    /**
     * Set when the walk meets a behavior_youtube block, including inside while bodies; it turns an
     * otherwise valid 0 result into 1.
     */
    private boolean M_IS_HAS_YOUTUBE = false;

    /**
     * 0是合法
     * 1:合法且含有 YouTube 积木
     * -1:无时间触发块
     * -2:结束时间早于起始时间
     * -3:无第二个内容块
     * -4:无触发块
     * -5:互斥条件重复
     * -6:子项中有多个互斥条件
     * -7：状态块无条件边
     * -8: 否则无条件边
     * -100 未知错误
     */
    @Override
    public int verdictXmlLegal(String xml) {
        // Reset first so that a YouTube block seen in an earlier document cannot make this one
        // report 1.
        M_IS_HAS_YOUTUBE = false;
        loge(xml);
        try {
            Document document = DocumentHelper.parseText(xml);
            Element rootElt = document.getRootElement(); // 获取根节点
            Iterator iter = rootElt.elementIterator(); // 获取根节点下的子节点
            while (iter.hasNext()) {
                Element recordEle = (Element) iter.next();
                // Only the first top-level time_triggering block is validated, and any later ones
                // are ignored.
                if (recordEle.getName().equals(M_BLOCK) && recordEle.attributeValue(M_TYPE).equals(M_TRIGGERING_TIME)) {
                    return verdictXmlLegal(recordEle);
                }
            }
            return -1;
        } catch (DocumentException e) {
            String s = "XML 格式错误";
            loge(s + e.toString());
            return -100;
        }

    }

    /**
     * Checks run in this order: the time range, then the block directly after the trigger, then
     * the rest of the chain. The first nonzero result is returned.
     */
    private int verdictXmlLegal(Element trigerEle) {
        int triggerTimeRet = triggerTimeLegal(trigerEle);
        if (triggerTimeRet < 0) return triggerTimeRet;
        Element nextBlk = getNextBlock(trigerEle);
        // Equal start and stop times (result 2, e.g. 08:00 to 08:00) skip the check that the next
        // block is an else_triggering block with a known condition.
        if (triggerTimeRet != 2) {//2 时间刻度触发
            int verd = verdictTrigering(nextBlk);
            loge("触发条件 ret:" + verd);
            if (verd != 0) return verd;
        } else {
            loge("時間刻度觸發");
        }
        int retVerdictTriggerLegal = verdictTriggerLegal(nextBlk);
        loge("verdictXmlLegal:  " + retVerdictTriggerLegal);
        if (retVerdictTriggerLegal != 0) return retVerdictTriggerLegal;

        return 0;
    }

    /**
     * trigerEle always holds the previous block and traverseEle the current one, so each adjacent
     * pair is compared once. A null start returns 0 without consulting the YouTube flag.
     */
    private int verdictTriggerLegal(Element trigerEle) {
        if (trigerEle == null) return 0;

        Element traverseEle = trigerEle;

        while (true) {
            // The starting element itself is never checked in this loop, only the blocks after it.
            traverseEle = getNextBlock(traverseEle);
            if (traverseEle == null) break;

            if (!M_IS_HAS_YOUTUBE && isHasYoutubeBlockly(traverseEle)) M_IS_HAS_YOUTUBE = true;
            int ret = blocklyIsComplete(traverseEle);//判断积木是否完整
            if (ret != 0) {
                return ret;
            }

            String str1 = trigerEle.attributeValue(M_TYPE);
            String str2 = traverseEle.attributeValue(M_TYPE);
            //不合理积木堆判断
            if (str2.equals(M_BEHAVIOR_WHILE)) {
                //递归当-当结构
                Element el = getStatementBlock(traverseEle);//获取 第一层当下面的积木
                // The first block of the while body is checked here because the recursive call
                // below starts after it.
                if (el != null) {
                    if (!M_IS_HAS_YOUTUBE && isHasYoutubeBlockly(el)) M_IS_HAS_YOUTUBE = true;
                    if (blocklyIsComplete(el) != 0) return -6;//子结构不合法
                }
                // Any negative result from the nested chain is reported as -6.
                int retwhile = verdictTriggerLegal(el);
                // Because the YouTube flag is shared, the nested walk returns 1 whenever any
                // YouTube block has been seen so far, so 1 must be accepted as valid.
                if (retwhile != 0 && retwhile != 1)
                    return -6;//子结构不合法

            } else if (str1.equals(str2) && str1.equals(M_TRIGGERING_ELSE)) {
                // Two adjacent else_triggering blocks whose conditions share a type, such as two
                // hear_triggering blocks, give -5. Non-adjacent repeats are not compared.
                if (equalsType(trigerEle, traverseEle)) return -5;//否则中有相同互斥类型
            }
            // Advancing the predecessor here keeps each comparison limited to neighbouring blocks.
            trigerEle = traverseEle;
        }
        if (M_IS_HAS_YOUTUBE) {
            return 1;
        } else {
            return 0;
        }

    }

    private boolean isHasYoutubeBlockly(Element blockEle) {
        String type = blockEle.attributeValue(M_TYPE);
        if (type == null) return false;
        if (type.equals(M_BEHAVIOR_YOUTUBE)) {
            return true;
        } else {
            return false;
        }
    }

    private int blocklyIsComplete(Element blockEle) {
        String type = blockEle.attributeValue(M_TYPE);
        // A block with no type attribute is reported as the unknown error.
        if (type == null) return -100;
        if (type.equals(M_TRIGGERING_ELSE)) {
            Element valueBlock = getValueBlock(blockEle);
            // An else block with neither a block nor a shadow inside its value gives -8.
            if (valueBlock == null) {
                return -8;
            }
        }
        return 0;
    }

    private boolean equalsType(Element el1, Element el2) {
        Element valueEl1 = getValueBlock(el1);
        Element valueEl2 = getValueBlock(el2);
        // A missing value block or type counts as different, so it never produces -5.
        if (valueEl1 == null || valueEl2 == null) return false;

        String blockType1 = valueEl1.attributeValue(M_TYPE);
        String blockType2 = valueEl2.attributeValue(M_TYPE);
        if (blockType1 == null || blockType2 == null) return false;

        if (blockType1.equals(blockType2)) return true;
        return false;
    }

    /**
     * Times are compared as HHMM integers: 09:30 to 17:00 compares 930 with 1700 and gives 0,
     * 17:00 to 09:30 gives -2, and equal times give 2. A field that is missing entirely leaves its
     * value at 0.
     */
    private int triggerTimeLegal(Element trigerEle) {
        Iterator iter = trigerEle.elementIterator(M_FIELD);
        int x1 = 0, x2 = 0;
        while (iter.hasNext()) {
            Element el = (Element) iter.next();
            String name = el.attributeValue(M_NAME);
            if (name.equals(M_TIME_START_TIME)) {
                x1 = getBlockValue(el);
            } else if (name.equals(M_TIME_STOP_TIME)) {
                x2 = getBlockValue(el);
            }
        }
        // A -1 from a failed parse of either field becomes -100.
        if (x1 < 0 || x2 < 0) return -100;
        if (x2 - x1 < 0) {
            return -2;
        } else if (x2 == x1) {
            return 2;
        }
        return 0;
    }

    private int getBlockValue(Element fieldEl) {
        String hint = fieldEl.attributeValue(M_HINT);
        // A non-empty hint attribute is used as the ready number. Otherwise the field text is
        // parsed as HH:MM, and any parse failure gives -1.
        if (hint != null && !hint.isEmpty()) {
            try {
                return Integer.parseInt(hint);
            } catch (Exception e) {
                return -1;
            }
        } else {
            String text = fieldEl.getStringValue();
            try {
                return parseTriggerTime(text);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Returns -4 when the trigger has no next block, -3 when that block is not else_triggering, -7
     * when it has no value block, and -100 for any condition type other than hear, see, condition
     * or age.
     */
    private int verdictTrigering(Element ele) {
        if (ele == null) return -4;
        if (!ele.attributeValue(M_TYPE).equals(M_TRIGGERING_ELSE)) return -3;

        Element blockEl = getValueBlock(ele);
        if (blockEl == null) return -7;
        String type = blockEl.attributeValue(M_TYPE);
        if (type.equals(M_TRIGGERING_HEAR)) return 0;
        if (type.equals(M_TRIGGERING_SEE)) return 0;
        if (type.equals(M_TRIGGERING_CONDITION)) return 0;
        if (type.equals(M_TRIGGERING_AGE)) return 0;
        return -100;
    }

    public int parseTriggerTime(String str) throws Exception {
        // Characters 0-1 are read as hours and 3-4 as minutes, skipping the separator, so "08:45"
        // gives 845. Text shorter than five characters throws, and the caller maps that to -1.
        int h = Integer.parseInt(str.substring(0, 2));
        int min = Integer.parseInt(str.substring(3, 5));
        return h * 100 + min;
    }

    @Override
    public String parseXmlToJson(String xml, Context context) {
        // A fresh ParseScript converts the XML on each call; no validation is applied here.
        return new ParseScript().parseXml(xml, context);
    }

    /**
     * Follows the next child to its block, and returns null at the end of the chain or for null
     * input.
     */
    private Element getNextBlock(Element ele) {
        if (ele == null) return null;
        Element nestEle = ele.element(M_NEXT);
        if (nestEle == null) return null;
        return nestEle.element(M_BLOCK);
    }

    /**
     * Prefers a real block in the value input and falls back to its shadow.
     */
    private Element getValueBlock(Element ele) {
        if (ele == null) return null;
        Element valueEl = ele.element(M_VALUE);
        if (valueEl == null) return null;
        Element blockEle = valueEl.element(M_BLOCK);
        if (blockEle == null) blockEle = valueEl.element(M_SHADOW);
        return blockEle;
    }

    /**
     * dom4j's element() returns the first matching child, so only the first statement input is
     * followed.
     */
    private Element getStatementBlock(Element ele) {
        if (ele == null) return null;
        Element statEle = ele.element(M_STATEMENT);
        if (statEle == null) return null;
        return statEle.element(M_BLOCK);
    }

    /**
     * Returns the first direct child whose name attribute equals name, or null; a null name
     * returns null at once.
     */
    private Element getElement(Element ele, String name) {
        if (name == null) return null;
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element el = (Element) iter.next();
            loge("getElement: " + el.attributeValue(M_NAME));
            if (el != null && name.equals(el.attributeValue(M_NAME))) {
                return el;
            }
        }
        return null;
    }

}
