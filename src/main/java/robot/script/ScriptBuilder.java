/*
 * Wraps a JSONObject that describes one script node and edits its keys: id, type, condition,
 * semantic, label, dat, flag strings and the "next" successors. create turns JSON text, a
 * JSONObject or a JSONArray into a builder of a given subclass by calling that subclass's
 * JSONObject constructor, wrapping a bare array as {"next": array}. Keys that can hold several
 * strings are stored as one bare string when there is a single value and as a JSONArray when there
 * are more, and the static helpers convert between those forms. The static scanners at the end
 * walk bracketed "[...]" groups with '~' escapes to split and check parameter text.
 */
package robot.script;

import android.os.Build;
import android.util.ArrayMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import robot.script.expression.ConditionExp;

public class ScriptBuilder {
    /**
     * JSON keys of a node body; id, type, flag, next, if and semantic are the ones this class
     * itself writes.
     */
    static final String F_ID = "id";
    static final String F_TYPE = "type";

    static final String F_FLAG = "flag";
    static final String F_SEMANTIC = "semantic";
    static final String F_EXTRA = "extra";
    static final String F_NEXT = "next";
    static final String F_IF = "if";
    static final String FE_POST = "post";

    static final String FE1_SCRIPT = "script";
    static final String FE1_PUT = "put";
    static final String FE1_CLEAR = "clear";
    static final String FE1_SAVE = "save";
    static final String FE1_LOAD = "load";
    static final String FE_ARGS = "args";
    static final String FE_PREP = "prep";

    public static final String FLAG_RANDOM = "random";
    public static final String FLAG_OR = "or";
    public static final String FLAG_WITH = "with";
    public static final String FLAG_GROUP = "group";

    /**
     * Every type name that parseType accepts.
     */
    private static String[]
            s_types = {
            "if", "else", "dowhile", "while", "break", "continue"
    };

    /**
     * These literals are the same interned instances that s_typeset stores, which is what lets
     * setType compare a parsed type to T_IF with ==.
     */
    public static final String T_IF = "if",
            T_ELSE = "else", T_DOWHILE = "dowhile", T_WHILE = "while",
            T_BREAK = "break", T_CONTINUE = "continue";

    /**
     * Maps each type name to itself, so a lookup returns the canonical instance or null for an
     * unknown name.
     */
    private static HashMap<String, String>
            s_typeset = new HashMap<>(
            s_types.length);

    static {
        for (int i = 0; i < s_types.length; i++)
            s_typeset.put(s_types[i], s_types[i]);
    }

    /**
     * Returns null for a null class, for input that is not a JSON object or array, or when
     * reflective construction fails.
     */
    public static <T extends ScriptBuilder> T create(
            Class<T> clazz, Object json) {
        if (clazz == null)
            return null;

        // keepValue is false here, so text that does not parse, or that parses to a scalar, ends
        // in null.
        Object obj = parse(json, false);
        if (obj == null)
            return null;

        JSONObject jobj;
        // A top-level array is taken as the successor list of an otherwise empty node.
        if (obj instanceof JSONArray) {
            jobj = new JSONObject();
            try {
                jobj.put(F_NEXT, obj);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            jobj = (JSONObject) obj;
        }

        // The class must declare its own constructor taking a JSONObject; a missing, inaccessible
        // or throwing constructor is printed and the method falls through to null.
        try {
            Constructor<T> c = clazz.getDeclaredConstructor(JSONObject.class);
            return c.newInstance(jobj);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////

    private JSONObject mBody;

    /**
     * Starts from an empty node, so every getter returns null or empty until fields are set.
     */
    public ScriptBuilder() {
        mBody = new JSONObject();
    }

    /**
     * Keeps the given object itself, so edits made through this builder change the caller's
     * object.
     */
    public ScriptBuilder(JSONObject obj) {
        mBody = obj;
    }

    @Override
    public String toString() {
        return mBody.toString();
    }

    /**
     * Indents two spaces per level and falls back to compact output if formatting throws.
     */
    public String toFormatString() {
        try {
            return mBody.toString(2);
        } catch (JSONException e) {
            return mBody.toString();
        }
    }

    ///////////////////////////////////////////////////////////////////

    protected final void setField(String field, Object value)
            throws JSONException {
        // A null value deletes the key, which is how the setters below clear a field.
        if (value == null)
            mBody.remove(field);
        else
            mBody.put(field, value);
    }

    /**
     * Returns null when the key is absent.
     */
    protected final Object getField(String field) {
        return mBody.opt(field);
    }

    ///////////////////////////////////////////////////////////////////

    public static boolean isValidId(String id) {
        // A null id counts as valid because it means clearing the field; otherwise an optional '#'
        // must be followed by a letter and then only letters, digits or '_'. Example: "#a_1"
        // passes, while "#", "" and "1a" fail.
        if (id == null)
            return true;
        int count = id.length();
        if (count == 0)
            return false;
        int i = 0;
        if (id.charAt(0) == '#') {
            if (count == 1)
                return false;
            i = 1;
        }
        if (!Character.isLetter(id.charAt(i)))
            return false;
        char c;
        while (++i < count) {
            if (((c = id.charAt(i)) != '_')
                    && !Character.isLetterOrDigit(c))
                return false;
        }
        return true;
    }

    /**
     * Null or empty means no condition; otherwise the result of ConditionExp's parse decides.
     */
    public static final boolean isValidIf(String dat) {
        return dat == null || dat.length() == 0
                || new ConditionExp().parse(dat);
    }

    /**
     * The three forms that a "next" value may take.
     */
    public static final boolean isValidNext(Object next) {
        return next instanceof String
                || next instanceof JSONObject
                || next instanceof JSONArray;
    }

    ///////////////////////////////////////////////////////////////////

    public void setLabel(String value) {
        // Errors are printed rather than thrown, and a null value removes the label.
        try {
            setField("label", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLabel() {
        return (String) getField("label");
    }

    /**
     * Null removes "dat"; anything else replaces it whole.
     */
    public void setDat(JSONObject dat) throws JSONException {
        if (dat == null)
            mBody.remove("dat");
        else
            mBody.put("dat", dat);
    }

    public JSONObject getDat() {
        return mBody.optJSONObject("dat");
    }

    public void setId(String id) throws JSONException {
        // An id that fails isValidId is ignored without error, so the previous id stays.
        if (id == null || isValidId(id))
            setField(F_ID, id);
    }

    public void setIf(String dat) throws JSONException {
        // An invalid condition is dropped without error and the old one is kept.
        if (dat == null || isValidIf(dat))
            setField(F_IF, dat);
    }

    public void setSemantic(Object json) throws JSONException {
        // Values other than null, a String or a JSONObject are ignored.
        if (json == null || json instanceof String
                || json instanceof JSONObject) {
            setField(F_SEMANTIC, json);
        }
    }

    static final String parseType(String type) {
        // Returns null for a null or unknown name.
        return s_typeset.get(type);
    }

    public void setType(String type) throws JSONException {
        String t = parseType(type);
        // "if" is stored as an absent key, so it acts as the default type; an unknown type also
        // yields null and so removes the key.
        setField(F_TYPE, t == T_IF ? (String) null : t);
    }

    ///////////////////////////////////////////////////////////////////

    public final String[] getFlags() {
        // Trims and drops blank entries; a single stored string comes back as a one-element array,
        // and a missing key gives null.
        return toStringArray(jsonToStrings(mBody.opt(F_FLAG), true, true));
    }

    public void addFlag(String flag) throws JSONException {
        // Trims the flag, ignores blanks and skips a flag that is already present.
        addString(F_FLAG, true, true, flag);
    }

    public void setFlags(String... flags) throws JSONException {
        // Calling it with no flags, or with only blank ones, removes the key.
        setStrings(F_FLAG, true, flags);
    }

    public void removeFlag(String flag) throws JSONException {
        // Removes the first entry equal to flag, and drops the key once the last entry is gone.
        removeString(F_FLAG, flag);
    }

    ///////////////////////////////////////////////////////////////////

    public final ScriptBuilder getNext(final int index) {
        // A string successor is only a reference, so it yields null; object successors are wrapped
        // in a new builder of this object's runtime class via create.
        Object tmp = mBody.opt(F_NEXT);
        if (tmp == null || tmp instanceof String)
            return null;
        if (tmp instanceof JSONObject) {
            return create(getClass(), tmp);
        } else if (tmp instanceof JSONArray) {
            JSONArray ja = (JSONArray) tmp;
            // An out-of-range index, or an array element that is not an object, gives null.
            if (index < 0 || index >= ja.length())
                return null;
            JSONObject jo = ja.optJSONObject(index);
            if (jo != null)
                return create(getClass(), jo);
        }
        return null;
    }

    public final int getNextCount() {
        // A single string or object counts as one successor, and any other stored type counts as
        // zero.
        Object tmp = mBody.opt(F_NEXT);
        if (tmp == null)
            return 0;
        if (tmp instanceof String || tmp instanceof JSONObject) {
            return 1;
        } else if (tmp instanceof JSONArray) {
            return ((JSONArray) tmp).length();
        }
        return 0;
    }

    /**
     * Inserts a successor at index, or appends it when index is negative or past the end; returns
     * false and leaves the node unchanged when the value is rejected.
     */
    public boolean addNext(int index, Object value) throws JSONException {
        if (value == null)
            return false;

        // Builders contribute their body, and strings are trimmed and prefixed with '@' if needed,
        // so " step " becomes "@step".
        if (value instanceof ScriptBuilder) {
            value = ((ScriptBuilder) value).mBody;
        } else if (value instanceof String) {
            value = ((String) value).trim();
            if (((String) value).length() == 0)
                return false;
            if (((String) value).charAt(0) != '@') {
                value = "@" + (String) value;
            }
        } else if (!(value instanceof JSONObject)) {
            return false;
        }

        Object tmp = mBody.opt(F_NEXT);
        boolean mv = tmp instanceof String;
        // With a single existing successor, the value either joins it in a new two-element array
        // or is refused.
        if (mv || tmp instanceof JSONObject) {
            // A string cannot join a single string, or go in front of a single object at index 0;
            // every other pairing builds the array with the value first for index 0 and second
            // otherwise.
            if (!(value instanceof String) || (index != 0 && !mv)) {
                JSONArray ja = new JSONArray();
                if (index == 0) {
                    ja.put(value);
                    ja.put(tmp);
                }
                else {
                    ja.put(tmp);
                    ja.put(value);
                }
                mBody.put(F_NEXT, ja);
            } else {
                return false;
            }
        } else if (tmp instanceof JSONArray) {
            // The array is edited in place, so the stored array grows without being put back.
            JSONArray ja = (JSONArray) tmp;
            int pos = ja.length();
            // Index -1, an empty array, or an index on or past the last slot appends; with length
            // 3, index 2 appends after the last element rather than before it.
            if (pos <= 0 || index < 0 || (index + 1) >= pos) {
                // A string cannot be appended right after a string that is already last.
                if ((value instanceof String)
                        && pos > 0 && ja.opt((pos - 1)) instanceof String) {
                    return false;
                }
                ja.put(value);
            } else if (value instanceof String) {
                return false;
            } else {
                // shift the tail one place to the right to make room at index
                do {
                    ja.put(pos, ja.opt((pos - 1)));
                } while (--pos > index);
                ja.put(index, value);
            }
        } else {
            // With no successor yet, the value is stored bare rather than in an array.
            mBody.put(F_NEXT, value);
        }

        return true;
    }

    public final boolean addNext(Object value) throws JSONException {
        // Index -1 always selects appending.
        return addNext(-1, value);
    }

    /**
     * Replaces the successor at index; the value is normalized in the same way as in addNext.
     */
    public boolean setNext(int index, Object value) throws JSONException {
        if (value == null)
            return false;

        if (value instanceof ScriptBuilder) {
            value = ((ScriptBuilder) value).mBody;
        } else if (value instanceof String) {
            value = ((String) value).trim();
            if (((String) value).length() == 0)
                return false;
            if (((String) value).charAt(0) != '@') {
                value = "@" + (String) value;
            }
        } else if (!(value instanceof JSONObject)) {
            return false;
        }

        Object tmp = mBody.opt(F_NEXT);
        // In a list only slots 0 to length-2 can be replaced, and never with a string; with length
        // 3, index 1 works and index 2 returns false.
        if (tmp instanceof JSONArray) {
            if (index < 0)
                return false;
            JSONArray ja = (JSONArray) tmp;
            int pos = ja.length();
            if ((index + 1) >= pos)
                return false;
            if (value instanceof String && (index + 1) < pos) {
                return false;
            }
            ja.put(index, value);
        } else {
            // A missing or single successor is replaced whole, whatever index is.
            mBody.put(F_NEXT, value);
        }

        return true;
    }

    /**
     * Removes the successor at index; a negative index clears the whole list.
     */
    public boolean remove(int index) throws JSONException {
        Object tmp = mBody.opt(F_NEXT);
        if (tmp instanceof JSONArray) {
            if (index < 0) {
                mBody.remove(F_NEXT);
                return true;
            }
            JSONArray ja = (JSONArray) tmp;
            int count = ja.length();
            // An index on or past the last slot returns false and removes nothing.
            if ((index + 1) >= count)
                return false;
            if (count == 1)
                mBody.remove(F_NEXT);
            else
                jsonArrayRemove(mBody, F_NEXT, ja, index);
        } else {
            // A missing or single successor is dropped whatever the index.
            mBody.remove(F_NEXT);
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////

    protected static String readFile(File file) {
        // Returns the file's text decoded as UTF-8, or null for empty files, files over 1 MiB,
        // short reads or I/O errors.
        InputStream is = null;
        int size;
        String str = null;
        try {
            is = new FileInputStream(file);
            size = (int) file.length();
            // Returning here still runs the finally block, so the stream gets closed.
            if (size == 0 || size > 1024 * 1024) {
                return null;
            } else {
                int offset = 0;
                byte[] buf = new byte[size];
                int read;

                do {
                    // Asks for at most 8192 bytes per call; a 20000-byte file takes reads of 8192,
                    // 8192 and 3616 bytes when the stream fills each request.
                    read = is.read(buf, offset, (offset + 8192 < size
                            ? 8192 : size - offset));
                    if (read > 0)
                        offset += read;
                } while (read >= 0 && offset < size);

                // End of stream before the buffer filled means the file shrank, so the partial
                // data is discarded.
                if (offset < size)
                    return null;
                str = new String(buf, "UTF-8");
            }
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex) {
            }
        }
        return str;
    }

    /**
     * Trims the string and maps blank text to null, so callers can test for emptiness with a
     * single null check.
     */
    protected static final String trimOrNull(String str) {
        if (str != null) {
            str = str.trim();
            if (str.length() == 0) {
                str = null;
            }
        }
        return str;
    }

    /**
     * Normalizes a stored value to a String, a String[] or null; merge wraps a single string in an
     * array, and trim strips entries and drops blank ones.
     */
    protected static Object jsonToStrings(Object obj, boolean merge, boolean trim) {
        String[] strings;
        String str;
        if (obj instanceof JSONArray) {
            JSONArray ja = (JSONArray) obj;
            int cdt = ja.length();
            if (cdt == 0) {
                obj = null;
            } else if (cdt > 1) {
                int i = 0, count = 0;
                strings = new String[cdt];
                for (; i < cdt; i++) {
                    str = ja.optString(i, null);
                    // Null entries are kept, and blank entries are dropped only when trimming;
                    // ["a", " ", " b "] with trim gives {"a", "b"}.
                    if (str == null || !trim || (str = trimOrNull(str)) != null) {
                        strings[count++] = str;
                    }
                }
                // Copies into an exact-size array after blanks were dropped.
                if (count < cdt) {
                    String[] shrunk = new String[count];
                    System.arraycopy(strings, 0, shrunk, 0, count);
                    strings = shrunk;
                }
                return strings;
            } else {
                // A one-element array is treated like its sole element.
                obj = ja.opt(0);
            }
        }

        if (obj == null)
            return null;

        if (obj instanceof String) {
            String string = (String) obj;
            if (trim && (string = trimOrNull(string)) == null)
                return null;
            if (merge)
                return new String[]{string};
            return string;
        }
        // Non-string scalars come back as their text, not wrapped in an array, even when merge is
        // set.
        return String.valueOf(obj);
    }

    /**
     * With allowSingle and one element, returns that string bare, which may be null after
     * trimming; otherwise builds an array of the kept entries.
     */
    protected static Object stringsToJson(String[] array, boolean allowSingle, boolean trim) {
        if (allowSingle && array.length == 1) {
            return (trim ? trimOrNull(array[0]) : array[0]);
        }

        String str;
        JSONArray ja = null;
        for (int i = 0, i1 = array.length; i < i1; i++) {
            if (trim) {
                str = trimOrNull(array[i]);
                if (str == null)
                    continue;
            } else {
                str = array[i];
            }
            if (ja == null)
                ja = new JSONArray();
            ja.put(str);
        }
        // Null when nothing was kept, including for an empty input array.
        return ja;
    }

    /**
     * Copies each key with its value as text; an empty object or a non-object input gives null.
     */
    protected static Map<String, String> jsonToMap(Object json) {
        Map<String, String> map = null;

        if (json instanceof JSONObject) {
            JSONObject jo = (JSONObject) json;
            String key, value;
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                key = it.next();
                value = jo.optString(key);
                if (map == null) {
                    // Uses android.util.ArrayMap only on API 19 and later, and HashMap before
                    // that.
                    if (Build.VERSION.SDK_INT < 19)
                        map = new HashMap<>();
                    else
                        map = new ArrayMap<>();
                }
                map.put(key, value);
            }
        } else {
            System.err.println("There must be Object!");
        }

        return map;
    }

    /**
     * Builds a JSON object with one string value per map entry.
     */
    protected static JSONObject mapToJson(Map<String, String> map) throws JSONException {
        JSONObject jo = new JSONObject();
        for (Map.Entry<String, String> entry
                : map.entrySet()) {
            jo.put(entry.getKey(), entry.getValue());
        }
        return jo;
    }

    /**
     * Removes the element at index and returns it; an out-of-range index returns null and changes
     * nothing.
     */
    protected static Object jsonArrayRemove(JSONObject jobj, String name, JSONArray jarr, int index)
            throws JSONException {
        Object removed = null;
        int i = 0, i1 = jarr.length();
        if (i1 > 0 && index >= 0 && index < i1) {
            // Removing the only element deletes the key, and the return value is then what
            // JSONObject.remove gives back.
            if (i1 == 1) {
                removed = jobj.remove(name);
            } else if (Build.VERSION.SDK_INT < 19) {
                JSONArray ja = new JSONArray();
                for (; i < i1; i++) {
                    if (i == index) {
                        removed = jarr.opt(i);
                    } else {
                        ja.put(jarr.opt(i));
                    }
                }
                jobj.put(name, ja);
            } else {
                // On API 19 and later the array is edited in place.
                removed = jarr.remove(index);
            }
        }

        return removed;
    }

    /**
     * Values that are neither a String nor a String[] give null.
     */
    protected static final String[] toStringArray(Object obj) {
        if (obj instanceof String)
            return new String[]{(String) obj};
        if (obj instanceof String[])
            return (String[]) obj;
        return null;
    }

    /**
     * Accepts JSON text or an already-parsed value and returns it only if it is a JSONObject or a
     * JSONArray.
     */
    protected static Object parse(Object json, boolean keepValue) {
        if (json == null)
            return null;
        Object obj;
        if (json instanceof String) {
            JSONTokener tk = new JSONTokener((String) json);
            try {
                obj = tk.nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
                // keepValue returns the raw text when parsing fails, but a parsed scalar is still
                // rejected below.
                if (keepValue) {
                    return json;
                }
                obj = null;
            }
        } else {
            obj = json;
        }

        if (!(obj instanceof JSONObject)
                && !(obj instanceof JSONArray)) {
            System.err.println("The input must be a JSON!");
            return null;
        }

        return obj;
    }

    ///////////////////////////////////////////////////////////////////

    protected void setStrings(String field, boolean trim, String... args) throws JSONException {
        // Stores the kept values bare when there is one and as a JSONArray when there are more;
        // with trim, (" a ", "", "b") becomes ["a","b"].
        int count = args.length;
        if (count == 0) {
            setField(field, null);
            return;
        }

        Object obj = null;
        String tmp;
        for (int i = 0; i < args.length; i++) {
            tmp = args[i];
            if (trim)
                tmp = trimOrNull(args[i]);
            if (tmp == null)
                continue;
            // The first kept value is held as a string and turns into an array only when a second
            // one arrives.
            if (obj == null) {
                obj = tmp;
            } else if (obj instanceof JSONArray) {
                ((JSONArray) obj).put(tmp);
            } else {
                JSONArray ja = new JSONArray();
                ja.put(obj);
                ja.put(tmp);
                obj = ja;
            }
        }
        // A null obj here, when every value was blank, removes the key.
        setField(field, obj);
    }

    /**
     * Appends one string to a string-or-array key, promoting a bare string to an array when
     * needed; other stored types are left untouched.
     */
    protected void addString(String field, boolean trim, boolean unique, String args) throws JSONException {
        if (trim)
            args = trimOrNull(args);
        if (args == null)
            return;

        Object obj = mBody.opt(field);
        if (obj == null) {
            setField(field, args);
        } else if (obj instanceof String) {
            // With unique set, adding "a" to a stored "a" does nothing, while adding "b" gives
            // ["a","b"].
            if (!unique || !obj.equals(args)) {
                JSONArray ja = new JSONArray();
                ja.put(obj);
                ja.put(args);
                setField(field, ja);
            }
        } else if (obj instanceof JSONArray) {
            JSONArray ja = (JSONArray) obj;
            // Duplicates are checked with equals against each existing element.
            if (unique) {
                int count = ja.length();
                int i = 0;
                for (; i < count; i++) {
                    if (ja.opt(i).equals(args))
                        return;
                }
            }
            ja.put(args);
        }
    }

    /**
     * Removes only the first element equal to args.
     */
    protected void removeString(String field, String args) throws JSONException {
        if (args == null)
            return;

        Object obj = mBody.opt(field);
        if (obj == null)
            return;

        if (obj instanceof String) {
            if (obj.equals(args)) {
                setField(field, null);
            }
        } else if (obj instanceof JSONArray) {
            JSONArray ja = (JSONArray) obj;
            int size = ja.length();
            int i = 0;
            for (; i < size; i++) {
                // The single-element case removes the key so that an empty array is never left
                // behind.
                if (ja.opt(i).equals(args)) {
                    if (size == 1) {
                        setField(field, null);
                        return;
                    } else {
                        jsonArrayRemove(mBody, field, ja, i);
                        return;
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////

    protected static int skipVarOrFunc(String str, int i, int to, char except) {
        // Starts just inside a '[' and returns the index after the ']' that closes it, or the
        // index of except at depth 0, or -1 if neither appears before to.
        int level = 0;
        char c;

        for (; i < to; i++) {
            c = str.charAt(i);
            // '~' escapes the next '~', '[' or ']'
            if (c == '~') {
                // '~' followed by '~', '[' or ']' skips both characters; before any other
                // character only the '~' is skipped, and that character is then read as usual.
                if ((i + 1) < to) {
                    c = str.charAt((i + 1));
                    if (c == '~' || c == '[' || c == ']') {
                        i += 1;
                    }
                    continue;
                }
                // A '~' in the last position is read as itself, so it can still match except.
                c = '~';
            }

            if (c == '[') {
                level += 1;
                continue;
            }

            if (c == ']') {
                // For "b]c]" scanned from 0, depth never rises, so the first ']' drops it below
                // zero and 2 is returned.
                if ((level -= 1) < 0)
                    return (i + 1);
                continue;
            }

            // Nested brackets hide except, so only top-level occurrences stop the scan.
            if (level == 0 && c == except)
                return i;
        }

        return -1;
    }

    /**
     * Requires a letter at i followed by letters, digits or '_'; returns the index of except, to
     * if the name runs to the end, or -1 on any other character, so "ab_1=x" with '=' gives 4.
     */
    protected static int checkVarOrFuncName(String str, int i, int to, int except) {
        int i1 = -1;
        char c = str.charAt(i);
        if (Character.isLetter(c)) {
            while (++i < to) {
                c = str.charAt(i);
                if (c == except)
                    return i;
                if (!Character.isLetterOrDigit(c)
                        && c != '_') {
                    return -1;
                }
            }

            i1 = to;
        }

        return i1;
    }

    /**
     * Splits text on top-level '|' into parameter strings, keeping escapes and bracket groups
     * intact; empty text gives null.
     */
    protected static Object[] parseFuncParams(String text, int[] status) {
        int count = text.length();
        char c;
        List<String> list = null;

        int index = 0, from = 0;
        for (int i = 0; i < count; i++) {
            c = text.charAt(i);
            // '~' escapes '~', '[', ']' and '|'; an escape that ends the text falls through so
            // that the final parameter still gets closed.
            if (c == '~') {
                if ((i + 1) < count) {
                    c = text.charAt((i + 1));
                    if (c == '~' || c == '[' || c == ']'
                            || c == '|') {
                        i += 1;
                        if ((i + 1) < count)
                            continue;
                    }
                }
                c = '~';
            }

            if (c == '[') {
                // Jumps to the ']' matching this '[', or to the last character if the group is
                // unclosed, so a '|' inside it does not split.
                i = skipVarOrFunc(text, (i + 1), count, (char)0) - 1;
                if (i < 0)
                    i = count - 1;
                // status[0] is overwritten, so it records only the bit of the parameter holding
                // the most recent '['.
                if (status != null)
                    status[0] = (1 << index);
            }

            // Keeps scanning until a separator or the last character.
            if (c != '|' && (i + 1) < count) {
                continue;
            }

            // At the end of the text, the cut point becomes the text length so that the final
            // character is included.
            if (c != '|')
                i = count;

            if (list == null)
                list = new ArrayList<>();
            list.add(text.substring(from, i));
            ++index;
            from = i + 1;
            // A trailing '|' adds an empty last parameter: "a|" gives ["a", ""], while "a|b" gives
            // ["a", "b"].
            if (from >= count) {
                if (c == '|')
                    list.add("");
                break;
            }
        }

        if (list != null) {
            return list.toArray();
        }

        return null;
    }

    /**
     * Checks each "[...]" group between from and to; returns false for a non-context assignment or
     * a bad function name, and true otherwise, including when a group is unclosed.
     */
    public static boolean checkParam(String text, int from, int to) {
        int i = from;
        while (i < to) {
            char c = text.charAt(i);
            // Here only '~' and '[' are escapable.
            if (c == '~') {
                ++i;
                if (i < to) {
                    c = text.charAt(i);
                    if (c == '~' || c == '[') {
                        ++i;
                    }
                }
                continue;
            }
            if (c == '[') {
                ++i;
                if (i >= to) {
                    break;
                }
                c = text.charAt(i);
                // j is the index just after the group's closing ']', so j - 1 bounds the name
                // checks below.
                int j = skipVarOrFunc(text, i, to, (char)0);
                if (j < 0)
                    break;
                // A '$' or '~' group is a variable; "[~x=1]" assigns x, which is allowed, while
                // "[$x=1]" is rejected.
                if (c == '$' || c == '~') {
                    ++i;
                    int end = checkVarOrFuncName(text, i, j - 1, '=');
                    String vName = null;
                    int finger = -1;
                    if (end > 0) {
                        vName = text.substring(i, end);
                        if ((end + 1) < j) {
                            finger = end + 1;
                        }
                    }
                    if (vName != null && finger > 0
                            && c != '~') {
                        System.err.println("Only change context variable");
                        return false;
                    }
                    i = j;
                    continue;
                }

                // A leading '&' is skipped before the function part is checked.
                if (c == '&') {
                    ++i;
                }

                int i1;
                c = text.charAt(i);
                // A "{...}:" header is checked by finding a top-level ':' preceded by '}'.
                if (c == '{') {
                    ++i;
                    i1 = skipVarOrFunc(text, i, j - 1, ':');
                    // a malformed "{...}:" header is skipped without failing
                    if (i1 < 0 || text.charAt(i1) != ':'
                            || text.charAt(i1 - 1) != '}') {
                        i = j;
                        continue;
                    }
                } else {
                    // Otherwise a plain name must run to ':' or to the end of the group.
                    i1 = checkVarOrFuncName(text, i, j - 1, ':');
                }
                // An invalid name gives -1, which fails the whole check.
                if (i1 <= 0)
                    return false;

                i = j;
                continue;
            }
            ++i;
        }

        return true;
    }
}
