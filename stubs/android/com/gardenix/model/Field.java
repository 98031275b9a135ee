// Stand-in for the block editor library's field model (the app's customised copy is not part of the
// first commit): one named value of a block, with the app's extra "hint" text.
package com.gardenix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A named field of a block, built from one "field_*" entry of a block definition's args0. The
 * serialized value is the text written into the workspace XML; the hint text goes into the field's
 * "hint" attribute.
 */
public class Field {

    public static final String TYPE_INPUT = "field_input";
    public static final String TYPE_DROPDOWN = "field_dropdown";
    public static final String TYPE_NUMBER = "field_number";
    public static final String TYPE_LABEL = "field_label";

    /**
     * Told when the value or the hint text changes, so the view showing the field can refresh.
     */
    public interface Observer {
        void onFieldChanged(Field field);
    }

    private final String mName;
    private final String mType;
    /**
     * Dropdown options as {display text, value} pairs; empty for the other types.
     */
    private final List<String[]> mOptions = new ArrayList<>();
    private String mValue;
    private String mHindText;
    private Observer mObserver;

    /**
     * Builds the field with its default from the definition entry: "text" for field_input and
     * field_label, "value" for field_number, the first option for field_dropdown, and "hint" if
     * the entry has one.
     */
    public Field(JSONObject arg) {
        mName = arg.optString("name", null);
        mType = arg.optString("type");
        JSONArray options = arg.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONArray option = options.optJSONArray(i);
                if (option != null && option.length() >= 2) {
                    mOptions.add(new String[]{option.optString(0), option.optString(1)});
                }
            }
        }
        if (TYPE_DROPDOWN.equals(mType)) {
            mValue = mOptions.isEmpty() ? "" : mOptions.get(0)[1];
        } else if (TYPE_NUMBER.equals(mType)) {
            mValue = arg.has("value") ? arg.optString("value") : "0";
        } else {
            mValue = arg.optString("text", "");
        }
        mHindText = arg.has("hint") ? arg.optString("hint") : null;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    /**
     * Labels only show text; they are not written to the workspace XML.
     */
    public boolean isSerializable() {
        return mName != null && !TYPE_LABEL.equals(mType);
    }

    public List<String[]> getOptions() {
        return mOptions;
    }

    public String getSerializedValue() {
        return mValue;
    }

    /**
     * Sets the value from its text form. A number field only takes text that parses as a number;
     * a dropdown takes any text, so a value saved with options that no longer exist (a removed
     * family member, say) is kept. Returns false when the text was refused.
     */
    public boolean setFromString(String text) {
        if (text == null) {
            return false;
        }
        if (TYPE_NUMBER.equals(mType)) {
            try {
                Double.parseDouble(text.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            text = text.trim();
        }
        mValue = text;
        notifyObserver();
        return true;
    }

    public String getHindText() {
        return mHindText;
    }

    public void setHindText(String hindText) {
        mHindText = hindText;
        notifyObserver();
    }

    /**
     * The text shown for the field: a dropdown shows the display text of its chosen option.
     */
    public String getDisplayText() {
        for (String[] option : mOptions) {
            if (option[1].equals(mValue)) {
                return option[0];
            }
        }
        return mValue;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    private void notifyObserver() {
        if (mObserver != null) {
            mObserver.onFieldChanged(this);
        }
    }
}
