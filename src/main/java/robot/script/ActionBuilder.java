/*
 * Builds and edits one action record held as JSON through the inherited field accessors. The name
 * is checked by isValidName before it is stored. The parameter is kept either as a single value or
 * as an object keyed by field, with "*" as the default key. The "extra" object holds "args" plus
 * "prep" and "post" sections, which readExtra creates on demand for the variable and script
 * setters. getIds walks the nested "next" structure with an explicit stack.
 */
package robot.script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionBuilder extends ScriptBuilder
{
  static final String F_NAME = "name";
  static final String F_PARAM = "param";
  static final String F_TRIGGER = "trigger";
  static final String F_COPY = "copy";
  public static final String GOTO_PARENT = "parent";
  public static final String GOTO_BREAK = "break";
  public static final String GOTO_ROOT = "/";
  /**
   * Reserved words that a name may not equal; the map is used only as a set (values are null), and
   * lookups use the lowercased name.
   */
  static private final String[] s_keynames = { GOTO_PARENT, GOTO_BREAK};
  static private final HashMap<String,String> s_keynameset;
  static {
    s_keynameset = new HashMap<String,String>();
    for(int i = 0; i < s_keynames.length; i++) {
      s_keynameset.put(s_keynames[i], null);
    }
  }
  public ActionBuilder()
  {
  }
  public ActionBuilder(JSONObject data)
  {
    super(data);
  }
  /**
   * Invalid names are silently ignored rather than rejected with an error; null passes the check
   * and is handed to setField.
   */
  public void setAction(String action) throws JSONException
  {
    if(action == null || isValidName(action)) {
      setField(F_NAME,action);
    }
  }
  // for convenient use
  public final String getAction()
  {
    return (String) getField(F_NAME);
  }
  @Override
  public String getLabel()
  {
    Object obj;
    obj = super.getLabel();
    if(obj != null) return (String) obj;
    obj = getField(F_NAME);
    if(obj == null) return ("@"+getField("id"));
    return (String) obj;
  }
  /**
   * A non-object param acts as the "*" entry, so it is returned only for a null or "*" field; a
   * null field on an object param also reads "*".
   */
  public Object getParam(String field)
  {
    Object obj;
    
    obj = getField(F_PARAM);
    if(obj instanceof JSONObject) {
      if(field == null) field = "*";
      obj = ((JSONObject)obj).opt(field);
    } else if(field != null && !"*".equals(field)) {
      return null;
    }
    return jsonToStrings(obj,false,false);
  }
  /**
   * An empty values array removes the entry.
   */
  public void setParam(String field, String...values) throws JSONException
  {
    Object obj;
    if(values.length == 0) {
      obj = null;
    } else {
      obj = stringsToJson(values,true,false);
    }
    Object cur = getField(F_PARAM);
    if(cur instanceof JSONObject) {
      if(field == null) {
        field = "*";
      }
      if(obj == null) {
        ((JSONObject)cur).remove(field);
      } else {
        ((JSONObject)cur).put(field, obj);
      }
    } else {
      // A specific field on a non-object param promotes it to an object, keeping the old value
      // under "*"; for example, param "x" plus setParam("speed","3") yields keys "*" and "speed".
      if(field != null && !"*".equals(field)) {
        JSONObject map = new JSONObject();
        if(cur != null) {
          map.put("*",cur);
        }
        map.put(field,obj);
        obj = map;
      }
      setField(F_PARAM,obj);
    }
  }
  // collect the ids of this action and of all actions reachable through "next"
  public String[] getIds()
  {
    String dwn;
    Object map;
    ArrayList<String> toks = new ArrayList<String>();
    
    dwn = (String) getField("id");
    if(dwn != null) {
      toks.add(dwn);
    }
    Object obj;
    Stack<Object> stack = new Stack<Object>();
    
    obj = getField("next");
    while(obj != null) {
      if(obj instanceof JSONObject) {
        JSONObject jobj = (JSONObject) obj;
        dwn = jobj.optString("id", null);
        if(dwn != null) {
          toks.add(dwn);
        }
        map = jobj.opt("next");
        // A string "next" is not followed; only nested objects or arrays are pushed.
        if(map != null && !(map instanceof String))stack.push(map);
      }
      else if(obj instanceof JSONArray) {
        JSONArray arr = (JSONArray) obj;
        int count = arr.length();
        for(int i = 0; i < count; i++) {
          map = arr.opt(i);
          if(map != null && !(map instanceof String)) {
            stack.push(map);
          }
        }
      }
      if(stack.isEmpty()) obj = null;
      else obj = stack.pop();
    }
    int count = toks.size();
    // Returns null, not an empty array, when no id was found.
    if(count==0) return null;
    String[] arr = new String[count];
    toks.toArray(arr);
    return arr;
  }
  public void addTrigger(String id) throws JSONException
  {
    addString(F_TRIGGER,true,true,id);
  }
  public void setTrigger(String...triggers) throws JSONException
  {
    setStrings(F_TRIGGER,true,triggers);
  }
  public void removeTrigger(String id) throws JSONException
  {
    removeString(F_TRIGGER,id);
  }
  /**
   * An id that fails isValidId is ignored, leaving any previous copy value unchanged.
   */
  public void setCopy(String id) throws JSONException
  {
    if(isValidId(id)) {
      setField(F_COPY,id);
    }
  }
  // used to set args in extra
  public void setExtraArgs(Map<String,String> vars) throws JSONException
  {
    JSONObject json;
    JSONObject jobj =  (JSONObject) getField("extra");
    
    if(vars == null) {
      if(jobj != null) {
        jobj.remove("args");
      }
      return;
    }
    json = mapToJson(vars);
    if(json == null) return;
    if(jobj == null) {
      jobj = new JSONObject();
      setField("extra",jobj);
    }
    jobj.put("args",json);
  }
  // return the post or prep section of extra, creating it when missing
  private JSONObject readExtra(boolean post) throws JSONException
  {
    // If the section exists but is not an object, optJSONObject returns null and the section is
    // replaced by a new empty object.
    String sub = post?"post":"prep";
    JSONObject extra = (JSONObject) getField("extra");
    JSONObject json = null;
    if(extra == null) {
      extra = new JSONObject();
      setField("extra",extra);
    } else {
      json = extra.optJSONObject(sub);
    }
    if(json == null){
      json = new JSONObject();
      extra.put(sub, json);
    }
    return json;
  }
  /**
   * Each of these setters overwrites its key in the chosen section instead of merging with earlier
   * values.
   */
  public void clearVar(boolean post,String...vars) throws JSONException
  {
    JSONObject extra = readExtra(post);
    extra.put("clear",stringsToJson(vars, true, true));
  }
  public void loadVar(boolean post,String...vars) throws JSONException
  {
    JSONObject extra = readExtra(post);
    extra.put("load",stringsToJson(vars, true, true));
  }
  public void putVar(boolean post,Map<String,String> vars) throws JSONException
  {
    JSONObject extra = readExtra(post);
    extra.put("put",mapToJson(vars));
    
  }
  public void saveVar(boolean post, Map<String,String> vars) throws JSONException
  {
    JSONObject extra = readExtra(post);
    extra.put("save",mapToJson(vars));
  }
  public void setScript(boolean post,Object script)throws JSONException
  {
    JSONObject extra = readExtra(post);
    extra.put("script",script);
  }
  /**
   * Null counts as valid so callers can clear the name; "go_2" passes, "2go" fails on its first
   * letter, and "Break" fails because it matches a reserved word after lowercasing.
   */
  static public boolean isValidName(String name)
  {
    if(name == null) return true;
    int count = name.length();
    if(count == 0) return false;// must speficy a name
    char ch = name.charAt(0); // name must start with a letter
    if(!Character.isLetter(ch)) return false;
    for(int i = 0; i < count; i++) {
      ch = name.charAt(i);
      // name only allows letters, digits and '_'
      if(ch != '_' && !Character.isLetterOrDigit(ch)) {
        return false;
      }
    }
    // name cannot use the words in keyset
    return !s_keynameset.containsKey(name.toLowerCase());
  }
}
