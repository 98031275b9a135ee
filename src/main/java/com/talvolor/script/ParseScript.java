/*
 * Converts robot behaviour scripts between a Blockly-style XML block tree and a nested JSON form.
 * parseXml finds the top-level time_triggering block, follows each block's next chain, dispatches
 * on its type attribute to a per-type parser, and links the results so each JSON object holds its
 * successor under "next", then wraps the time block as "content" beside a version number.
 * parseJSON does the reverse: it rebuilds the time block from content, walks the JSON next chain
 * dispatching on "type" to builders that append block, field, value and statement elements, and
 * pretty-prints the tree. Both directions end the chain at a block of unrecognised type, and the
 * XML direction also at a block whose fields fail its checks. Each public call stores its Context
 * in mContext, which the expression-name helpers read.
 */
package com.talvolor.script;

import android.content.Context;
import android.util.Log;

import com.soltetra.controller.R;
import com.util.JSONTool;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

/**
 * 该类主要功能是解析XML格式和JSON格式的脚本
 * 通过 {@link #parseXml(String, Context)}方法将XML格式脚本解析成JSON脚本
 * 通过 {@link #parseJSON(String, Context)}方法将JSON脚本转换为XML格式脚本
 */
@SuppressWarnings("FieldCanBeLocal")
public class ParseScript {

    /**
     * Set by parseXml or parseJSON once their input is non-empty; only the expression helpers read
     * it, to fetch localized expression names, so parseExpresShow throws if called before any call
     * has set it.
     */
    private Context mContext;

    /**
     * Written as the "version" member beside "content" in the JSON that parseXml produces;
     * parseJSON does not read it back.
     */
    private final int mBlocklyVersion = 0;

    /**
     * Element and attribute names of the block XML; several double as JSON keys, so type and next
     * name both the XML attribute or child and the matching JSON member.
     */
    private final String M_BLOCK = "block";
    private final String M_TYPE = "type";
    private final String M_VALUE = "value";
    private final String M_STATEMENT = "statement";
    private final String M_SHADOW = "shadow";
    private final String M_NEXT = "next";
    private final String M_FIELD = "field";
    private final String M_NAME = "name";
    private final String M_HINT = "hint";
    
    /**
     * Type of the root trigger block and names of its two time fields; the field names are also
     * the JSON keys that hold the times.
     */
    private final String M_TRIGGERING_TIME = "time_triggering";
    private final String M_TIME_START_TIME = "start_time";
    private final String M_TIME_STOP_TIME = "stop_time";

    /**
     * Age field names, then the trigger types that sit inside an else_triggering block's value in
     * XML but appear as the object's own type in JSON, plus the loop block type.
     */
    private final String M_START_AGE = "start_age";
    private final String M_STOP_AGE = "stop_age";
    private final String M_TRIGGERING_HEAR = "hear_triggering";
    private final String M_TRIGGERING_SEE = "see_triggering";
    private final String M_TRIGGERING_CONDITION = "condition_triggering";
    private final String M_TRIGGERING_AGE = "age_triggering";
    private final String M_BEHAVIOR_WHILE = "behavior_while";

    /**
     * Wrapper block type in XML; it never appears as a JSON type because parseTriggering replaces
     * it with the nested trigger's type.
     */
    private final String M_TRIGGERING_ELSE = "else_triggering";

    /**
     * Behaviour block types; each is the same string in the XML type attribute and the JSON type
     * member, and each must be handled in both parseBlockly and parseScript, or that direction
     * ends the chain at it.
     */
    private final String M_BEHAVIOR_EXPRESSION = "behavior_expression";
    private final String M_BEHAVIOR_SPEAK = "behavior_speak";
    private final String M_BEHAVIOR_HEAD_UP_DOWN = "behavior_head_up_down";
    private final String M_BEHAVIOR_HEAD_LEFT_RIGHT = "behavior_head_left_right";
    private final String M_BEHAVIOR_HAND_LEFT = "behavior_hand_left";
    private final String M_BEHAVIOR_HAND_RIGHT = "behavior_hand_right";
    private final String M_BEHAVIOR_HAND = "behavior_hand";
    private final String M_BEHAVIOR_BODY_FORTH = "behavior_body_forth";
    private final String M_BEHAVIOR_BODY_AFTER = "behavior_body_after";
    private final String M_BEHAVIOR_BODY_LEFT_RIGHT = "behavior_body_left_right";
    private final String M_BEHAVIOR_MODULE = "behavior_module";
    private final String M_BEHAVIOR_RESET ="behavior_reset";
    private final String M_BEHAVIOR_DELAYED = "behavior_delayed";
    private final String M_BEHAVIOR_YOUTUBE = "behavior_youtube" ;

    /**
     * Field names shared by the head, hand and turn blocks, plus distance for the body blocks,
     * used both as XML name attributes and as JSON keys.
     */
    private final String M_ORIENTATION = "orientation";
    private final String M_ANGLE = "angle";
    private final String M_DISTANCE = "distance";

    /**
     * Returns an empty string for null or empty input, for XML with no top-level time_triggering
     * block, and for any exception while reading or converting; otherwise a JSON string holding
     * content and version.
     */
    public String parseXml(String script, Context context) {
        if (script == null || script.isEmpty()) {
            return "";
        }
        // Assigned only after the empty check, so an empty call leaves any earlier Context in
        // place.
        mContext = context;

        String parseResult = "";
        try {
            SAXReader reader = new SAXReader();
            // 外部实体一律解析为空内容
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = reader.read(new StringReader(script));
            Element rootElement = document.getRootElement();
            // Only direct children of the root are searched and the first time_triggering block
            // wins; other top-level block trees are ignored. A block child with no type attribute
            // makes equals throw, which the catch below turns into an empty result.
            Iterator<Element> iterator = rootElement.elementIterator();
            Element timeElement = null;
            while (iterator.hasNext()) {
                Element temp = iterator.next();
                if (temp.getName().equals(M_BLOCK) && (temp.attributeValue(M_TYPE).equals(M_TRIGGERING_TIME))) {
                    timeElement = temp;
                    break;
                }
            }
            // traverseXml returns a head object whose next member is the time block itself; a null
            // timeElement gives null here.
            JSONObject timeJSON = traverseXml(timeElement);
            if (timeJSON == null) {
                return parseResult;
            }
            // This is the time block's own JSON, holding start_time, stop_time and, when further
            // blocks follow, the next chain; it becomes the content member unchanged.
            JSONObject nextJSON = timeJSON.getJSONObject(M_NEXT);
            if (nextJSON == null) {
                return parseResult;
            } else {
                //将块解析成json对象
                JSONObject json = new JSONObject();
                json.put("content", nextJSON);
                json.put("version", mBlocklyVersion);
                Log.e("ParseScript", "解析成json：" + JSONTool.stringToJSON(json.toString()));
                return json.toString();
            }
        } catch (Exception e) {
            return parseResult;
        }
    }

    /**
     * Returns initBlocklyXML for null or empty input and for any JSONException or IOException;
     * other runtime exceptions are not caught here.
     */
    public String parseJSON(String script, Context context) {
        if (script == null || script.isEmpty()) {
            return initBlocklyXML();
        }
        mContext = context;

        try {
            Document document = DocumentHelper.createDocument();
            Element xml = document.addElement("xml");

            JSONObject json = new JSONObject(script);
            // content must hold start_time, stop_time and a next object; if next is absent,
            // getJSONObject throws and the default template is returned, so a content holding only
            // the time block yields the default times rather than its own.
            JSONObject contentJSON = json.getJSONObject("content");

            // The time block is always the first child of the xml root, whatever the JSON chain
            // contains.
            Element time = createTime(xml, contentJSON.getString(M_TIME_START_TIME), contentJSON.getString(M_TIME_STOP_TIME));

            // The behaviour chain hangs from a next element inside the time block, the same
            // nesting getNextBlock follows when reading XML.
            Element blockXml = createElement(time, M_NEXT, null);
            traverseJSON(blockXml, contentJSON.getJSONObject(M_NEXT));

            //布局美化格式化
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("UTF-8");
            StringWriter stringWriter = new StringWriter();
            XMLWriter xmlwriter = new XMLWriter(stringWriter, format);
            // Writes only the root element into the in-memory buffer; close flushes the writer
            // before the string is taken.
            xmlwriter.write(xml);
            xmlwriter.close();

            return stringWriter.toString();
        } catch (JSONException | IOException e) {
            Log.e("ParseScript", "解析出错: " + e.fillInStackTrace());
            return initBlocklyXML();
        }
    }



    //遍历XML结构，解析block
    private JSONObject traverseXml(Element xml_block) throws JSONException {
        // json is a head object whose next member receives the first block, and json_temp always
        // points at the last linked object, so each parsed block becomes the next of its
        // predecessor. Example: time, speak, an unknown type, delayed gives head.next=time and
        // time.next=speak; the loop stops at the unknown block, so delayed is dropped.
        boolean judgeHasBlock = false;
        JSONObject json = new JSONObject();
        JSONObject json_temp = json;
        while (true) {
            //获取类型
            String type = getType(xml_block);
            if (type == null || type.isEmpty()) {
                break;
            }
            //解析对象
            JSONObject json_block = parseBlockly(xml_block, type);
            if (json_block == null) {
                break;
            } else {
                judgeHasBlock = true;
            }
            json_temp.put(M_NEXT, json_block);
            //获取下个块
            xml_block = getNextBlock(xml_block);
            if (xml_block == null) {
                break;
            }
            //替换对象
            json_temp = json_block;
        }
        // Null when the first block has no type or cannot be parsed, which callers treat as having
        // no chain.
        if (!judgeHasBlock) {
            return null;
        }
        return json;
    }

    //将对应类型的block块解析成JSON
    private JSONObject parseBlockly(Element xml_block, String type) throws JSONException {
        // Only the root time block, the else_triggering wrapper and the behaviour types are
        // recognised here; plain trigger types are reached through parseTriggering, and a null
        // result from here or from any parser ends the chain in traverseXml.
        switch (type) {
            case M_TRIGGERING_TIME:
                return parseTime(xml_block);
            case M_TRIGGERING_ELSE:
                return parseTriggering(xml_block);
            case M_BEHAVIOR_EXPRESSION:
                return parseExpression(xml_block);
            case M_BEHAVIOR_SPEAK:
                return parseSpeak(xml_block);
            //头部--上下
            case M_BEHAVIOR_HEAD_UP_DOWN:
                return parseHead(xml_block, M_BEHAVIOR_HEAD_UP_DOWN);
            //头部--左右
            case M_BEHAVIOR_HEAD_LEFT_RIGHT:
                return parseHead(xml_block, M_BEHAVIOR_HEAD_LEFT_RIGHT);
            //手臂--左
            case M_BEHAVIOR_HAND_LEFT:
                return parseHand(xml_block, M_BEHAVIOR_HAND_LEFT);
            //手臂--右
            case M_BEHAVIOR_HAND_RIGHT:
                return parseHand(xml_block, M_BEHAVIOR_HAND_RIGHT);
            //手臂--双手
            case M_BEHAVIOR_HAND:
                return parseHand(xml_block, M_BEHAVIOR_HAND);
            //身体--前进
            case M_BEHAVIOR_BODY_FORTH:
                return parseBody(M_BEHAVIOR_BODY_FORTH, xml_block);
            //身体--后退
            case M_BEHAVIOR_BODY_AFTER:
                return parseBody(M_BEHAVIOR_BODY_AFTER, xml_block);
            //身体--旋转
            case M_BEHAVIOR_BODY_LEFT_RIGHT:
                return parseTurn(xml_block);
            //行为模组
            case M_BEHAVIOR_MODULE:
                return parseModule(xml_block);
            //重置模组
            case M_BEHAVIOR_RESET:
                return parseReset(xml_block);
            //行为延迟
            case M_BEHAVIOR_DELAYED:
                return parseDelayed(xml_block);

            case M_BEHAVIOR_YOUTUBE:
                return parseYoutube(xml_block);

            case M_BEHAVIOR_WHILE:
                return parseWhile(xml_block);
            default:
                break;
        }
        return null;
    }

    /**
     * Reads the first field element, whatever its name, as the repeat count under num, and
     * converts the chain inside the first statement element into value. A missing field rejects
     * the block; a missing or unparsable body only omits value.
     */
    private JSONObject parseWhile(Element xml_block) throws JSONException {
        Element timeElement = getStatementBlock(xml_block);
        Element fieldElement = xml_block.element(M_FIELD);
        if (fieldElement == null) {
            return null;
        }
        String url = getStringValue(fieldElement);

        // traverseXml(null) is null, which skips the body; otherwise unwrapping the head's next
        // gives the body's first block.
        JSONObject timeJSON = traverseXml(timeElement);
        if (timeJSON != null) {
            timeJSON = timeJSON.getJSONObject(M_NEXT);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("num", url);
        jsonObject.put(M_TYPE, M_BEHAVIOR_WHILE);
        if (timeJSON != null) {
            jsonObject.put(M_VALUE, timeJSON);
        }
        return jsonObject;
    }
    /**
     * The first field must be named url or the block is rejected; getStringValue lets a hint
     * attribute take precedence over the text. A block with no field, or a field with no name,
     * throws, which parseXml turns into an empty result.
     */
    private JSONObject parseYoutube(Element xml_block) throws JSONException {
        //YouTube
        Element fieldElement = xml_block.element(M_FIELD);
        if (!fieldElement.attributeValue(M_NAME).equals("url")) {
            return null;
        }
        String url = getStringValue(fieldElement);
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_YOUTUBE);
        json.put("url", url);
        return json;
    }
    /**
     * Reads the first field regardless of its name; its hint or text becomes time as a string, so
     * an empty field yields an empty time rather than a rejection.
     */
    private JSONObject parseDelayed(Element xml_block) throws JSONException {
        //延时
        if (xml_block == null) {
            return null;
        }
        Element fieldElement = xml_block.element(M_FIELD);
        if (fieldElement == null) {
            return null;
        }
        String time = getStringValue(fieldElement);
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_DELAYED);
        json.put("time", time);
        return json;
    }
    /**
     * Reset has no fields, so the JSON carries only its type.
     */
    private JSONObject parseReset(Element xml_block) throws JSONException {
        //重置
        if (xml_block == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_RESET);
        return json;
    }

    /**
     * Unlike most parsers this reads the element text directly, so a hint attribute is ignored.
     * The value is stored under module while parseJSONModule writes it to a field named num; only
     * the first field is read, so the name does not matter here.
     */
    private JSONObject parseModule(Element xml_block) throws JSONException {
        //模组
        Element fieldElement = xml_block.element(M_FIELD);
        if (fieldElement == null) {
            return null;
        }
        String module = fieldElement.getStringValue();
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_MODULE);
        json.put("module", module);
        return json;
    }

    /**
     * Both values are found by name attribute among all direct children, not only field elements;
     * either one missing or with empty content rejects the block.
     */
    private JSONObject parseTurn(Element xml_block) throws JSONException {
        //转身
        Element orientation = getElement(xml_block, M_ORIENTATION);
        Element angle = getElement(xml_block, M_ANGLE);
        if (orientation == null || angle == null) {
            return null;
        }
        String orientationJSON = getStringValue(orientation);
        String angleJSON = getStringValue(angle);
        if (orientationJSON == null || angleJSON == null || orientationJSON.isEmpty() || angleJSON.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_BODY_LEFT_RIGHT);
        json.put(M_ORIENTATION, orientationJSON);
        json.put(M_ANGLE, angleJSON);
        return json;
    }

    /**
     * key is the block type passed by the dispatcher, so forward and backward share this code and
     * differ only in the type written. A missing distance element reaches getStringValue as null
     * and comes back empty, which rejects the block.
     */
    private JSONObject parseBody(String key, Element xml_block) throws JSONException {
        //执行前进或后退操作
        Element distance = getElement(xml_block, M_DISTANCE);
        String distanceJSON = getStringValue(distance);
        if (distanceJSON == null || distanceJSON.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put(M_DISTANCE, distanceJSON);
        json.put(M_TYPE, key);
        return json;
    }

    /**
     * key lets the left, right and both-hand blocks share this code. Missing elements come back
     * from getStringValue as empty strings, which the check below rejects.
     */
    private JSONObject parseHand(Element xml_block, String key) throws JSONException {
        //手臂
        Element orientation = getElement(xml_block, M_ORIENTATION);
        Element angle = getElement(xml_block, M_ANGLE);
        String orientationJSON = getStringValue(orientation);
        String angleJSON = getStringValue(angle);

        if (orientationJSON == null || angleJSON == null || orientationJSON.isEmpty() || angleJSON.isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject();
        json.put(M_TYPE, key);
        json.put(M_ORIENTATION, orientationJSON);
        json.put(M_ANGLE, angleJSON);
        return json;
    }


    /**
     * key distinguishes the up-down and left-right head blocks; apart from that it behaves like
     * parseHand.
     */
    private JSONObject parseHead(Element xml_block, String key) throws JSONException {
        //头部转动
        Element orientation = getElement(xml_block, M_ORIENTATION);
        Element angle = getElement(xml_block, M_ANGLE);

        String orientationJSON = getStringValue(orientation);
        String angleJSON = getStringValue(angle);

        if (orientationJSON == null || angleJSON == null || orientationJSON.isEmpty() || angleJSON.isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject();
        json.put(M_TYPE, key);
        json.put(M_ORIENTATION, orientationJSON);
        json.put(M_ANGLE, angleJSON);
        return json;
    }

    /**
     * The first field must be named speak; its value is wrapped in a one-element array because the
     * JSON form holds speech as an array, and parseJSONSpeak reads back index 0.
     */
    private JSONObject parseSpeak(Element xml_block) throws JSONException {
        //说话
        Element fieldElement = xml_block.element(M_FIELD);
        if (!fieldElement.attributeValue(M_NAME).equals("speak")) {
            return null;
        }
        String speak = getStringValue(fieldElement);
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_SPEAK);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(speak);
        json.put("speak", jsonArray);
        return json;
    }

    /**
     * The JSON value is the field's hint attribute when present, otherwise the index that
     * parseExpresShow finds for its localized text, as a string. Example: a field without a hint
     * whose text equals R.string.sad gives "2"; unmatched text gives "0".
     */
    private JSONObject parseExpression(Element xml_block) throws JSONException {
        //表情
        Element fieldElement = xml_block.element(M_FIELD);
        if (!fieldElement.attributeValue(M_NAME).equals("expression")) {
            return null;
        }
        if (fieldElement == null) {
            return null;
        }
        String expression = fieldElement.getStringValue();
        String hint = fieldElement.attributeValue(M_HINT);
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_BEHAVIOR_EXPRESSION);
        if (hint != null) {
            json.put("expression", hint);
        } else {
            json.put("expression", "" + parseExpresShow(expression));
        }
        return json;
    }

    /**
     * In XML a trigger is an else_triggering block whose value holds the real trigger block or,
     * failing that, a shadow; the JSON object takes that inner block's type, so the wrapper
     * disappears. Unknown inner types return null and end the chain.
     */
    private JSONObject parseTriggering(Element xml_block) throws JSONException {
        //触发
        Element valueChild = getValueBlock(xml_block);
        if (valueChild == null) {
            return null;
        }
        String valueType = valueChild.attributeValue(M_TYPE);
        if (valueType == null || valueType.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put(M_TYPE, valueType);
        if (valueType.equals(M_TRIGGERING_SEE)) {
            Element fieldElement = valueChild.element(M_FIELD);
            if (fieldElement == null) {
                return null;
            }
            // See and condition triggers read the first field whatever its name, which lets
            // parseJSONTriggering write the see value into a field named role.
            json.put("see", getStringValue(fieldElement));

        } else if (valueType.equals(M_TRIGGERING_HEAR)) {
            Element fieldElement = valueChild.element(M_FIELD);
            if (fieldElement == null) {
                return null;
            }
            // Hear is wrapped into a one-element array, matching the array form
            // parseJSONTriggering reads back.
            String hear = getStringValue(fieldElement);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(hear);
            json.put("hear", jsonArray);
        } else if (valueType.equals(M_TRIGGERING_CONDITION)) {
            Element fieldElement = valueChild.element(M_FIELD);
            if (fieldElement == null) {
                return null;
            }
            json.put("category", getStringValue(fieldElement));
        } else if (valueType.equals(M_TRIGGERING_AGE)) {
            // Ages default to "0" when a field is absent; fields with other names are skipped, and
            // a later field with the same name overwrites an earlier one. A field without a name
            // attribute throws.
            String startAge = "0";
            String stopAge = "0";
            Iterator<Element> iterator = valueChild.elementIterator(M_FIELD);
            while (iterator.hasNext()) {
                Element temp = iterator.next();
                if (temp.attributeValue(M_NAME).equals(M_START_AGE)) {
                    startAge = getStringValue(temp);
                } else if (temp.attributeValue(M_NAME).equals(M_STOP_AGE)) {
                    stopAge = getStringValue(temp);
                }
            }
            json.put("start_age", startAge);
            json.put("stop_age", stopAge);
        } else {
            return null;
        }
        return json;
    }

    /**
     * Both times default to "00:00" and are read through getStringValue, so a hint wins over the
     * text: a field with hint 830 and text 08:30 yields "830", which createTime later splits back
     * to 08:30 while keeping 830 as the hint.
     */
    private JSONObject parseTime(Element xml_block) throws JSONException {
        //解析时间
        String start_time = "00:00";
        String stop_time = "00:00";
        Iterator<Element> iterator = xml_block.elementIterator(M_FIELD);
        while (iterator.hasNext()) {
            Element temp = iterator.next();
            if (temp.attributeValue(M_NAME).equals(M_TIME_START_TIME)) {
                start_time = getStringValue(temp);
            } else if (temp.attributeValue(M_NAME).equals(M_TIME_STOP_TIME)) {
                stop_time = getStringValue(temp);
            }
        }
        JSONObject json = new JSONObject();
        json.put(M_TYPE, M_TRIGGERING_TIME);
        json.put(M_TIME_START_TIME, start_time);
        json.put(M_TIME_STOP_TIME, stop_time);
        return json;
    }

    /**
     * 获取类型
     */
    private String getType(Element xml_block) {
        // Null for a null block, which is how traverseXml detects a chain that starts from a
        // missing element.
        if (xml_block == null) {
            return null;
        }
        return xml_block.attributeValue(M_TYPE);
    }

    /**
     * 获取下一块
     */
    private Element getNextBlock(Element xml_block) {
        // Follows the nesting block, next, block; a next element without a block child ends the
        // chain just like no next at all.
        if (xml_block == null) {
            return null;
        }
        Element nextElement = xml_block.element(M_NEXT);
        if (nextElement == null) {
            return null;
        }
        return nextElement.element(M_BLOCK);
    }

    /**
     * 获取值块
     */
    private Element getValueBlock(Element xml_block) {
        // Only the first value element is used, and a real block is preferred over a shadow.
        if (xml_block == null) {
            return null;
        }
        Element valueElement = xml_block.element(M_VALUE);
        if (valueElement == null) {
            return null;
        }
        Element temp = valueElement.element(M_BLOCK);
        if (temp == null) {
            //没有block时取shadow块
            temp = valueElement.element(M_SHADOW);
        }
        return temp;
    }

    /**
     * Returns the first block inside the first statement element, whatever the statement's name,
     * or null when either is missing.
     */
    private Element getStatementBlock(Element xml_block) {
        if (xml_block == null) {
            return null;
        }
        Element statementElement = xml_block.element(M_STATEMENT);
        if (statementElement == null) {
            return null;
        }
        return statementElement.element(M_BLOCK);
    }

    /**
     * 获取字段
     */
    private Element getElement(Element xml_block, String name) {
        // Searches direct children only, matching on the name attribute, so any element kind can
        // match and the first hit is returned; xml_block must not be null.
        if (name == null) {
            return null;
        }
        Iterator<Element> iterator = xml_block.elementIterator();
        while (iterator.hasNext()) {
            Element temp = iterator.next();
            if (temp == null) {
                continue;
            }
            if (name.equals(temp.attributeValue(M_NAME))) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 获取标签内内容
     */
    private String getStringValue(Element fieldElement) {
        // A null element or empty content gives an empty string, never null. A non-empty hint
        // attribute overrides the text, and the text is dom4j's string value, which includes
        // descendant text.
        if (fieldElement == null) {
            return "";
        }
        String hint = fieldElement.attributeValue(M_HINT);
        if (hint != null && !hint.isEmpty()) {
            return hint;
        }
        String value = fieldElement.getStringValue();
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return "";
    }

    /**
     * 创建时间节点
     */
    private Element createTime(Element xml, String start_time, String stop_time) {
        // Builds the root trigger block with a fixed id and position and marks it non-deletable. A
        // time containing a colon is written as text; one without, such as "830", is kept as the
        // hint while its text becomes splitTime's result, "08:30".
        Element timeElement = xml.addElement(M_BLOCK);
        timeElement.addAttribute(M_TYPE, M_TRIGGERING_TIME);
        timeElement.addAttribute("id", "0");
        timeElement.addAttribute("x", "0");
        timeElement.addAttribute("y", "0");
        timeElement.addAttribute("deletable", "false");
        Element startElement = timeElement.addElement(M_FIELD);
        startElement.addAttribute(M_NAME, M_TIME_START_TIME);
        if (start_time.contains(":")) {
            startElement.setText(start_time);
        } else {
            startElement.addAttribute(M_HINT, start_time);
            startElement.setText(splitTime(start_time));
        }

        Element stopElement = timeElement.addElement(M_FIELD);
        stopElement.addAttribute(M_NAME, M_TIME_STOP_TIME);
        if (stop_time.contains(":")) {
            stopElement.setText(stop_time);
        } else {
            stopElement.addAttribute(M_HINT, stop_time);
            stopElement.setText(splitTime(stop_time));
        }
        return timeElement;
    }

    /**
     * Pads a value shorter than four characters with leading zeros, then puts a colon after the
     * first two characters. For example, "830" becomes "0830" and then "08:30", "0" becomes
     * "00:00", and "1745" becomes "17:45". The replaced hour text is the prefix itself, so its
     * first match is always at index 0.
     */
    private String splitTime(String time) {
        while (time.length() < 4) {
            time = "0" + time;
        }
        // Longer values are not trimmed: "12345" stays five characters and becomes "12:345".
        String hour = time.substring(0, 2);
        return time.replaceFirst(hour, hour + ":");
    }

    //遍历JSON代码块
    private void traverseJSON(Element blockXml, JSONObject json) throws JSONException {
        // A null chain adds nothing, leaving the caller's next or statement element empty.
        if (json == null) {
            return;
        }
        Element temp = blockXml;
        while (true) {
            // parseScript appends the new block under temp and returns it; the next element for
            // the following block is then created inside that block. An unknown type returns null
            // and stops the walk, leaving the next element made on the previous pass empty.
            temp = parseScript(temp, json);
            if (temp == null) {
                break;
            }
            if (!json.has(M_NEXT)) {
                break;
            }
            json = json.getJSONObject(M_NEXT);
            temp = createElement(temp, M_NEXT, null);
            if (temp == null) {
                break;
            }
        }
    }


    /**
     * The type member must be present or getString throws; the four trigger types all go to
     * parseJSONTriggering, and any unlisted type yields null, which ends the walk in traverseJSON.
     */
    private Element parseScript(Element blockXml, JSONObject json) throws JSONException {
        Element blockExpression;
        String type = json.getString(M_TYPE);
        switch (type) {
            case M_TRIGGERING_HEAR:
                blockExpression = parseJSONTriggering(blockXml, json);
                break;
            case M_TRIGGERING_SEE:
                blockExpression = parseJSONTriggering(blockXml, json);
                break;
            case M_TRIGGERING_CONDITION:
                blockExpression = parseJSONTriggering(blockXml, json);
                break;
            case M_TRIGGERING_AGE:
                blockExpression = parseJSONTriggering(blockXml, json);
                break;
            case M_BEHAVIOR_EXPRESSION:
                blockExpression = parseJSONExpression(blockXml, json);
                break;
            case M_BEHAVIOR_SPEAK:
                blockExpression = parseJSONSpeak(blockXml, json);
                break;
            case M_BEHAVIOR_HEAD_UP_DOWN:
                blockExpression = parseJSONHead(blockXml, json);
                break;
            case M_BEHAVIOR_HEAD_LEFT_RIGHT:
                blockExpression = parseJSONHead(blockXml, json);
                break;
            case M_BEHAVIOR_HAND_LEFT:
                blockExpression = parseJSONHand(blockXml, json);
                break;
            case M_BEHAVIOR_HAND_RIGHT:
                blockExpression = parseJSONHand(blockXml, json);
                break;
            case M_BEHAVIOR_HAND:
                blockExpression = parseJSONHand(blockXml, json);
                break;
            case M_BEHAVIOR_BODY_FORTH:
                blockExpression = parseJSONBody(blockXml, json);
                break;
            case M_BEHAVIOR_BODY_AFTER:
                blockExpression = parseJSONBody(blockXml, json);
                break;
            case M_BEHAVIOR_BODY_LEFT_RIGHT:
                blockExpression = parseJSONTurn(blockXml, json);
                break;
            case M_BEHAVIOR_MODULE:
                blockExpression = parseJSONModule(blockXml, json);
                break;
            case M_BEHAVIOR_RESET:
                blockExpression = parseJSONReset(blockXml, json);
                break;
            case M_BEHAVIOR_DELAYED:
                blockExpression = parseJSONDelayed(blockXml, json);
                break;
            case M_BEHAVIOR_YOUTUBE:
                blockExpression = parseJSONYoutube(blockXml, json);
                break;
            case M_BEHAVIOR_WHILE:
                blockExpression = parseJSONWhile(blockXml, json);
                break;
            default:
                blockExpression = null;
                break;
        }
        return blockExpression;
    }
    //解析JSON 循环
    private Element parseJSONWhile(Element blockXml, JSONObject json) throws JSONException {
        // Writes the block with any hint, the count as a num field and, when a value chain exists,
        // a statement element named value that traverseJSON fills. num is required; a missing
        // member throws and parseJSON falls back to the default template.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        createFieldXml(blockExpression, "num", json.getString("num"), null);
        if (!json.has(M_VALUE)) {
            return blockExpression;
        }
        String value = M_VALUE;
        traverseJSON(createElement(blockExpression, "statement", value), json.getJSONObject(value));
        return blockExpression;
    }
    //解析JSON YouTube
    private Element parseJSONYoutube(Element blockXml, JSONObject json) throws JSONException {
        // Unlike the other builders, the hint goes on the url field rather than on the block.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        Element blockExpression = createBlockXml(blockXml, type, null);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        createFieldXml(blockExpression, "url", json.getString("url"), hint);
        return blockExpression;
    }
    //解析JSON 延时
    private Element parseJSONDelayed(Element blockXml, JSONObject json) throws JSONException {
        // The block takes any JSON hint; the time field never gets one because hint is reset
        // before it is used.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        hint = null;
        createFieldXml(blockExpression, "time", json.getString("time"), hint);
        return blockExpression;
    }
    //解析JSON 重置
    private Element parseJSONReset(Element blockXml, JSONObject json) throws JSONException {
        // Only the block element is written, since reset carries no fields.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        return createBlockXml(blockXml, type, hint);
    }

    //解析JSON 模组
    private Element parseJSONModule(Element blockXml, JSONObject json) throws JSONException {
        // The module member goes to a field named num; parseModule reads the first field whatever
        // its name, so the value survives the round trip.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        hint = null;
        createFieldXml(blockExpression, "num", json.getString("module"), hint);
        return blockExpression;
    }

    //解析JSON转身
    private Element parseJSONTurn(Element blockXml, JSONObject json) throws JSONException {
        // orientation and angle are required members; a missing one throws JSONException, which
        // parseJSON turns into the default template.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);

        hint = null;
        createFieldXml(blockExpression, M_ORIENTATION, json.getString(M_ORIENTATION), hint);
        hint = null;
        createFieldXml(blockExpression, M_ANGLE, json.getString(M_ANGLE), hint);
        return blockExpression;
    }

    //解析JSON 行走
    private Element parseJSONBody(Element blockXml, JSONObject json) throws JSONException {
        // distance is required and is written as plain text without a hint.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        hint = null;
        createFieldXml(blockExpression, M_DISTANCE, json.getString(M_DISTANCE), hint);
        return blockExpression;
    }

    //解析JSON 手臂
    private Element parseJSONHand(Element blockXml, JSONObject json) throws JSONException {
        // Shared by the three hand types; the block type is copied from the JSON type member, so
        // no key parameter is needed.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        hint = null;
        createFieldXml(blockExpression, "orientation", json.getString("orientation"), hint);
        hint = null;
        createFieldXml(blockExpression, "angle", json.getString("angle"), hint);
        return blockExpression;
    }

    //解析JSON头部
    private Element parseJSONHead(Element blockXml, JSONObject json) throws JSONException {
        // Same steps as parseJSONHand, reached from the two head types.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        hint = null;
        createFieldXml(blockExpression, "orientation", json.getString("orientation"), hint);
        hint = null;
        createFieldXml(blockExpression, "angle", json.getString("angle"), hint);
        return blockExpression;
    }

    //解析JSON 说话
    private Element parseJSONSpeak(Element blockXml, JSONObject json) throws JSONException {
        // Accepts speak as an array, taking element 0, or as a plain string; if reading the array
        // or its first element fails, the string form is tried, and a failure there propagates.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        String arrChild = "speak";
        JSONArray jsonArr;
        String speak = null;
        try {
            jsonArr = json.getJSONArray(arrChild);
            speak = jsonArr.getString(0);
        } catch (Exception e) {
            speak = json.getString(arrChild);
        }
        createFieldXml(blockExpression, "speak", speak, null);
        return blockExpression;
    }

    //解析JSON 表情
    private Element parseJSONExpression(Element blockXml, JSONObject json) throws JSONException {
        // expression may be an index or an English alias; the field text becomes the localized
        // name and the hint the numeric index. Example: "2" gives R.string.sad text with hint "2",
        // "rage" gives R.string.angry with "4", and "7" gives happy text with hint "7", which
        // parseExpression later prefers.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;
        if (json.has(M_HINT)) {
            hint = json.getString(M_HINT);
        }
        Element blockExpression = createBlockXml(blockXml, type, hint);
        String expression = json.getString("expression");
        String expres_hint = parseXMLExpresHint(expression);
        createFieldXml(blockExpression, "expression", parseXMLExpres(expression), expres_hint);
        return blockExpression;
    }

    //解析JSON触发
    private Element parseJSONTriggering(Element blockXml, JSONObject json) throws JSONException {
        // Restores the nesting parseTriggering removed: an else_triggering block with no hint, a
        // value element named NAME, and inside it the trigger block carrying the JSON hint. The
        // see value goes to a field named role, and hear accepts an array or a string in the same
        // way speak does.
        if (json == null) {
            return null;
        }
        String type = json.getString(M_TYPE);
        String hint = null;

        Element blockExpression = createBlockXml(blockXml, M_TRIGGERING_ELSE, hint);
        Element valueElement = createElement(blockExpression, M_VALUE, "NAME");
        if (type.equals(M_TRIGGERING_HEAR)) {
            if (json.has(M_HINT)) {
                hint = json.getString(M_HINT);
            }
            Element triggerBlock = createBlockXml(valueElement, M_TRIGGERING_HEAR, hint);

            String arrChild = "hear";
            JSONArray jsonArr;
            String hearField = null;
            try {
                jsonArr = json.getJSONArray(arrChild);
                hearField = jsonArr.getString(0);
            } catch (Exception e) {
                hearField = json.getString(arrChild);
            }
            createFieldXml(triggerBlock, "hear", hearField, null);

        } else if (type.equals(M_TRIGGERING_SEE)) {
            if (json.has(M_HINT)) {
                hint = json.getString(M_HINT);
            }
            Element triggerBlock = createBlockXml(valueElement, M_TRIGGERING_SEE, hint);
            hint = null;
            createFieldXml(triggerBlock, "role", json.getString("see"), hint);

        } else if (type.equals(M_TRIGGERING_CONDITION)) {
            if (json.has(M_HINT)) {
                hint = json.getString(M_HINT);
            }
            Element triggerBlock = createBlockXml(valueElement, M_TRIGGERING_CONDITION, hint);
            hint = null;
            createFieldXml(triggerBlock, "category", json.getString("category"), hint);

        } else if (type.equals(M_TRIGGERING_AGE)) {
            if (json.has(M_HINT)) {
                hint = json.getString(M_HINT);
            }
            Element triggerBlock = createBlockXml(valueElement, type, hint);
            hint = null;
            createFieldXml(triggerBlock, "start_age", json.getString("start_age"), hint);
            hint = null;
            createFieldXml(triggerBlock, "stop_age", json.getString("stop_age"), hint);
        } else {
            return null;
        }
        return blockExpression;
    }

    /**
     * 创建block节点
     */
    private Element createBlockXml(Element xml, String name, String hint) {
        // Every block gets id "0"; a null parent yields null instead of throwing.
        if (xml == null) {
            return null;
        }
        Element blockElement = xml.addElement(M_BLOCK);
        blockElement.addAttribute(M_TYPE, name);
        blockElement.addAttribute("id", "0");
        if (hint != null) {
            blockElement.addAttribute(M_HINT, hint);
        }
        return blockElement;
    }

    private Element createFieldXml(Element xml, String name, String value, String hint) {
        // The optional hint attribute is what getStringValue prefers over the text when the XML is
        // read back.
        Element fieldElement = xml.addElement(M_FIELD);
        fieldElement.addAttribute(M_NAME, name);
        fieldElement.setText(value);
        if (hint != null) {
            fieldElement.addAttribute(M_HINT, hint);
        }
        return fieldElement;
    }

    private Element createElement(Element xml, String name, String value) {
        // Creates the next, value and statement containers; the optional value becomes the name
        // attribute, such as name NAME on trigger values.
        Element element = xml.addElement(name);
        if (value != null) {
            element.addAttribute(M_NAME, value);
        }
        return element;
    }


    //解析表情
    public int parseExpresShow(String expressionName) {
        // Maps a localized expression name to an index from 0 to 4 in the order happy, bored, sad,
        // surprised, angry; unmatched names give 0, the same as happy.
        if (expressionName.equals(mContext.getString(R.string.happy))) {
            return 0;
        } else if (expressionName.equals(mContext.getString(R.string.bored))) {
            return 1;
        } else if (expressionName.equals(mContext.getString(R.string.sad))) {
            return 2;
        } else if (expressionName.equals(mContext.getString(R.string.suprised))) {
            return 3;
        } else if (expressionName.equals(mContext.getString(R.string.angry))) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * A numeric string comes back in canonical form, so "02" becomes "2"; otherwise a localized
     * name or English alias maps to its index, and anything else gives null, so no hint attribute
     * is written.
     */
    private String parseXMLExpresHint(String expres) {
        try {
            return "" + Integer.valueOf(expres);
        } catch (Exception e) {
            if (expres.equals(mContext.getString(R.string.happy)) || expres.equals("laugh")) {
                return "" + 0;
            } else if (expres.equals(mContext.getString(R.string.bored)) || expres.equals("bored")) {
                return "" + 1;
            } else if (expres.equals(mContext.getString(R.string.sad)) || expres.equals("sad")) {
                return "" + 2;
            } else if (expres.equals(mContext.getString(R.string.suprised)) || expres.equals("surprise")) {
                return "" + 3;
            } else if (expres.equals(mContext.getString(R.string.angry)) || expres.equals("rage"))
                return "" + 4;
        }
        return null;
    }

    /**
     * Turns an index or English alias into the localized name; anything else, such as an
     * out-of-range index like "7", falls back to the happy text.
     */
    private String parseXMLExpres(String index) {
        if (index.equals("0") || index.equals("laugh")) {
            return mContext.getString(R.string.happy);
        } else if (index.equals("1") || index.equals("bored")) {
            return mContext.getString(R.string.bored);
        } else if (index.equals("2") || index.equals("sad")) {
            return mContext.getString(R.string.sad);
        } else if (index.equals("3") || index.equals("surprise")) {
            return mContext.getString(R.string.suprised);
        } else if (index.equals("4") || index.equals("rage"))
            return mContext.getString(R.string.angry);
        return mContext.getString(R.string.happy);
    }

    /**
     * Default script for empty or unreadable JSON: one non-deletable time trigger spanning 00:00
     * to 23:59 with no behaviour blocks. Its id and position differ from the ones createTime
     * writes.
     */
    private String initBlocklyXML() {
        return "<xml xmlns=\"https://www.blocks.example\">\n" +
                "      <block type=\"time_triggering\" id=\"e323f762-f165-4a1a-81aa-12e4ac1e8ca0\" x=\"300.0\" y=\"28.0\" deletable=\"false\">\n" +
                "        <field name=\"start_time\">00:00</field>\n" +
                "        <field name=\"stop_time\">23:59</field>\n" +
                "      </block>\n" +
                "    </xml>";
    }
}
