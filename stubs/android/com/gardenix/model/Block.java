// Stand-in for the block editor library's block model (the app's customised copy is not part of the
// first commit): a block built from its JSON definition, with its fields, inputs and next block.
package com.gardenix.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One block of the workspace or of the toolbox. The definition's message0 gives the text shown,
 * its args0 give the fields and the value/statement inputs, and previousStatement, nextStatement
 * and output give the connections the block has.
 */
public class Block {

    /**
     * A value or statement input. A value input may hold a shadow block as its default besides the
     * real block placed in it.
     */
    public static class Input {
        public static final String TYPE_VALUE = "input_value";
        public static final String TYPE_STATEMENT = "input_statement";

        private final Block mOwner;
        private final String mType;
        private final String mName;
        private final String mCheck;
        private Block mBlock;
        private Block mShadow;

        Input(Block owner, JSONObject arg) {
            mOwner = owner;
            mType = arg.optString("type");
            mName = arg.optString("name");
            mCheck = arg.has("check") && !arg.isNull("check") ? arg.optString("check") : null;
        }

        public String getType() {
            return mType;
        }

        public String getName() {
            return mName;
        }

        public boolean isStatement() {
            return TYPE_STATEMENT.equals(mType);
        }

        public Block getBlock() {
            return mBlock;
        }

        public Block getShadow() {
            return mShadow;
        }

        /**
         * The block shown in the input: the real one, otherwise the shadow.
         */
        public Block getShownBlock() {
            return mBlock != null ? mBlock : mShadow;
        }

        public void setBlock(Block block) {
            mBlock = block;
            if (block != null) {
                block.mParent = mOwner;
            }
        }

        public void setShadow(Block shadow) {
            mShadow = shadow;
            if (shadow != null) {
                shadow.mParent = mOwner;
            }
        }

        /**
         * Whether the block fits this input: a statement input takes blocks with a previous
         * connection, a value input takes blocks with an output whose check matches.
         */
        public boolean accepts(Block block) {
            if (isStatement()) {
                return block.hasPrevious();
            }
            if (!block.hasOutput()) {
                return false;
            }
            return mCheck == null || block.getOutputCheck() == null || mCheck.equals(block.getOutputCheck());
        }
    }

    private final String mType;
    private final String mMessage;
    private final int mColour;
    /**
     * args0 in order: a Field for each field entry, an Input for each value/statement input, null
     * for anything else (a dummy input).
     */
    private final List<Object> mArgs = new ArrayList<>();
    private final List<Field> mFields = new ArrayList<>();
    private final List<Input> mInputs = new ArrayList<>();
    private final boolean mHasPrevious;
    private final boolean mHasNext;
    private final boolean mHasOutput;
    private final String mOutputCheck;

    private String mId;
    private String mHint;
    private boolean mDeletable = true;
    private String mX = "0";
    private String mY = "0";
    private Block mNext;
    private Block mParent;

    public Block(JSONObject definition) {
        mType = definition.optString("type");
        mMessage = definition.optString("message0", mType);
        mColour = definition.optInt("colour", -1);
        JSONArray args = definition.optJSONArray("args0");
        if (args != null) {
            for (int i = 0; i < args.length(); i++) {
                JSONObject arg = args.optJSONObject(i);
                String argType = arg == null ? "" : arg.optString("type");
                if (argType.startsWith("field_")) {
                    Field field = new Field(arg);
                    mArgs.add(field);
                    mFields.add(field);
                } else if (argType.equals(Input.TYPE_VALUE) || argType.equals(Input.TYPE_STATEMENT)) {
                    Input input = new Input(this, arg);
                    mArgs.add(input);
                    mInputs.add(input);
                } else {
                    mArgs.add(null);
                }
            }
        }
        mHasPrevious = definition.has("previousStatement");
        mHasNext = definition.has("nextStatement");
        mHasOutput = definition.has("output");
        mOutputCheck = mHasOutput && !definition.isNull("output") ? definition.optString("output") : null;
        mId = UUID.randomUUID().toString();
    }

    public String getType() {
        return mType;
    }

    public Field getFieldByName(String name) {
        for (Field field : mFields) {
            if (name.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    public List<Field> getFields() {
        return mFields;
    }

    public List<Input> getInputs() {
        return mInputs;
    }

    public Input getInputByName(String name) {
        for (Input input : mInputs) {
            if (input.getName().equals(name)) {
                return input;
            }
        }
        return null;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The args0 entry behind "%n" of the message (n from 1): a Field, an Input or null.
     */
    public Object getArg(int n) {
        return n >= 1 && n <= mArgs.size() ? mArgs.get(n - 1) : null;
    }

    /**
     * The definition's colour as a hue from 0 to 360, or -1 if it has none.
     */
    public int getColour() {
        return mColour;
    }

    public boolean hasPrevious() {
        return mHasPrevious;
    }

    public boolean hasNext() {
        return mHasNext;
    }

    public boolean hasOutput() {
        return mHasOutput;
    }

    public String getOutputCheck() {
        return mOutputCheck;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public boolean isDeletable() {
        return mDeletable;
    }

    public void setDeletable(boolean deletable) {
        mDeletable = deletable;
    }

    public String getX() {
        return mX;
    }

    public String getY() {
        return mY;
    }

    public void setPosition(String x, String y) {
        mX = x;
        mY = y;
    }

    public Block getNextBlock() {
        return mNext;
    }

    public void setNextBlock(Block next) {
        mNext = next;
        if (next != null) {
            next.mParent = this;
        }
    }

    /**
     * The block this one hangs from, through its previous connection or its output; null for a
     * top-level block.
     */
    public Block getParentBlock() {
        return mParent;
    }

    public Block getLastBlockInChain() {
        Block last = this;
        while (last.mNext != null) {
            last = last.mNext;
        }
        return last;
    }
}
