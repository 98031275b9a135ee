/*
 * Base message holding a long message_id, with empty parse and debug.
 */
package com.telvizo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageVO implements BaseVO {

    protected long message_id;

    public long getMessage_id() {
        return message_id;
    }

    /**
     * Takes an int that widens into the long field, so this setter cannot store ids outside the
     * int range.
     */
    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    @Override
    public void parse(JSONObject r) throws JSONException {

    }

    @Override
    public void debug() {

    }
}
