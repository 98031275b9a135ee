// Stand-in for the block editor library's controller (the app's customised copy is not part of the
// first commit): block definitions, toolbox, the workspace's block tree and its XML form.
package com.gardenix.android.control;

import android.util.Log;

import com.gardenix.android.ui.PendingDrag;
import com.gardenix.model.Block;
import com.gardenix.model.BlocklyCategory;
import com.gardenix.model.Field;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the block definitions (from the definition JSON), the toolbox (from the toolbox XML) and
 * the workspace: a list of top-level blocks, each the head of a chain through its next block, with
 * blocks nested in value and statement inputs. Workspace XML is read and written here in the form
 * &lt;xml&gt;&lt;block type id x y&gt;&lt;field name hint&gt;text&lt;/field&gt;&lt;value|statement
 * name&gt;...&lt;/value&gt;&lt;next&gt;...&lt;/next&gt;&lt;/block&gt;&lt;/xml&gt;.
 */
public class BlocklyController {

    private static final String TAG = "BlocklyController";

    /**
     * Workspace block events: onDrag when a block is added from the toolbox, onClicked when a
     * workspace block is tapped.
     */
    public interface BolckEvent {
        void onDrag(PendingDrag pendingDrag);

        void onClicked(PendingDrag pendingDrag);
    }

    private static final String M_BLOCK = "block";
    private static final String M_SHADOW = "shadow";
    private static final String M_FIELD = "field";
    private static final String M_VALUE = "value";
    private static final String M_STATEMENT = "statement";
    private static final String M_NEXT = "next";
    private static final String M_CATEGORY = "category";
    private static final String M_TYPE = "type";
    private static final String M_NAME = "name";
    private static final String M_HINT = "hint";
    private static final String M_ID = "id";

    private final Map<String, JSONObject> mDefinitions = new LinkedHashMap<>();
    private final List<Block> mTopBlocks = new ArrayList<>();
    private BlocklyCategory mToolbox;

    /**
     * Adds the definitions of a JSON array of block definitions. A field_dropdown whose "options"
     * is the text "{family_data}" gets its options from familyData, the bracketless JSON-array
     * fragment of [display, value] pairs from AbstractBlocklyActivity.getFamilyData(); null or
     * unreadable data leaves the dropdown without options.
     */
    public void addBlockDefinitions(String json, String familyData) throws JSONException {
        JSONArray definitions = new JSONArray(json);
        for (int i = 0; i < definitions.length(); i++) {
            JSONObject definition = definitions.getJSONObject(i);
            JSONArray args = definition.optJSONArray("args0");
            for (int j = 0; args != null && j < args.length(); j++) {
                JSONObject arg = args.optJSONObject(j);
                if (arg != null && "{family_data}".equals(arg.opt("options"))) {
                    arg.put("options", parseFamilyOptions(familyData));
                }
            }
            mDefinitions.put(definition.getString(M_TYPE), definition);
        }
    }

    private JSONArray parseFamilyOptions(String familyData) {
        if (familyData == null || familyData.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray("[" + familyData + "]");
        } catch (JSONException e) {
            Log.e(TAG, "family data is no option list: " + familyData);
            return new JSONArray();
        }
    }

    /**
     * Builds a block of a defined type with its default field values.
     *
     * @throws IllegalArgumentException for a type without definition
     */
    public Block createBlock(String type) {
        JSONObject definition = mDefinitions.get(type);
        if (definition == null) {
            throw new IllegalArgumentException("No block definition for type \"" + type + "\"");
        }
        return new Block(definition);
    }

    /**
     * Reads the toolbox XML: &lt;xml&gt; holding &lt;category name&gt; elements, each holding
     * &lt;block&gt; elements (in workspace XML form) and further categories.
     */
    public void loadToolbox(String xml) throws DocumentException {
        Element root = parse(xml).getRootElement();
        mToolbox = readCategory(root, null);
    }

    private BlocklyCategory readCategory(Element element, String name) {
        BlocklyCategory category = new BlocklyCategory(name);
        for (Iterator it = element.elementIterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            if (child.getName().equals(M_CATEGORY)) {
                category.addSubcategory(readCategory(child, child.attributeValue(M_NAME)));
            } else if (child.getName().equals(M_BLOCK)) {
                category.addBlock(readBlock(child, true));
            }
        }
        return category;
    }

    public BlocklyCategory getToolbox() {
        return mToolbox;
    }

    public List<Block> getTopBlocks() {
        return mTopBlocks;
    }

    /**
     * Replaces the workspace with the blocks of the XML. On any fault (no XML, bad XML, a block
     * type without definition) the workspace is left empty and false is returned.
     */
    public boolean loadWorkspaceContents(String xml) {
        mTopBlocks.clear();
        if (xml == null || xml.trim().isEmpty()) {
            return false;
        }
        List<Block> blocks = new ArrayList<>();
        try {
            Element root = parse(xml).getRootElement();
            for (Iterator it = root.elementIterator(M_BLOCK); it.hasNext(); ) {
                Element element = (Element) it.next();
                Block block = readBlock(element, true);
                block.setPosition(valueOr(element.attributeValue("x"), "0"),
                        valueOr(element.attributeValue("y"), "0"));
                blocks.add(block);
            }
        } catch (DocumentException | IllegalArgumentException e) {
            Log.e(TAG, "loadWorkspaceContents: " + e);
            return false;
        }
        mTopBlocks.addAll(blocks);
        return true;
    }

    /**
     * The workspace as XML, in the form loadWorkspaceContents reads.
     */
    public String getWorkspaceXml() {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("xml");
        for (Block block : mTopBlocks) {
            Element element = writeBlock(root, block, M_BLOCK);
            element.addAttribute("x", block.getX());
            element.addAttribute("y", block.getY());
        }
        return root.asXML();
    }

    /**
     * A copy of the block and everything nested in it or following it, as a new block tree with
     * new ids.
     */
    public Block copyBlock(Block block) {
        Element holder = DocumentHelper.createElement("xml");
        return readBlock(writeBlock(holder, block, M_BLOCK), false);
    }

    /**
     * Puts a new block into the workspace, next to the selected block where it fits:
     * a block with an output goes into the first empty value input that takes it (of the selected
     * block first, then of any workspace block); a block with a previous connection goes into the
     * selected block's empty statement input, else after the selected block (or after the
     * statement block that holds a selected value block), else at the end of the first top-level
     * chain that can take it. Anything else becomes a new top-level block.
     */
    public void addBlock(Block block, Block selected) {
        if (block.hasOutput()) {
            Block.Input input = selected == null ? null : findEmptyInput(selected, block, false);
            for (int i = 0; input == null && i < mTopBlocks.size(); i++) {
                input = findEmptyInput(mTopBlocks.get(i), block, true);
            }
            if (input != null) {
                input.setBlock(block);
                return;
            }
        } else if (block.hasPrevious()) {
            Block anchor = selected;
            while (anchor != null && anchor.hasOutput()) {
                anchor = anchor.getParentBlock();
            }
            if (anchor != null) {
                for (Block.Input input : anchor.getInputs()) {
                    if (input.isStatement() && input.getBlock() == null) {
                        input.setBlock(block);
                        return;
                    }
                }
                if (anchor.hasNext()
                        && (anchor.getNextBlock() == null || block.getLastBlockInChain().hasNext())) {
                    Block oldNext = anchor.getNextBlock();
                    anchor.setNextBlock(block);
                    block.getLastBlockInChain().setNextBlock(oldNext);
                    return;
                }
            }
            for (Block top : mTopBlocks) {
                Block last = top.getLastBlockInChain();
                if (last.hasNext()) {
                    last.setNextBlock(block);
                    return;
                }
            }
        }
        mTopBlocks.add(block);
    }

    /**
     * The first value input without a real block that accepts the block, searching the given
     * block, then (if deep) its nested blocks and the rest of its chain.
     */
    private Block.Input findEmptyInput(Block in, Block block, boolean deep) {
        for (Block b = in; b != null; b = deep ? b.getNextBlock() : null) {
            for (Block.Input input : b.getInputs()) {
                if (!input.isStatement() && input.getBlock() == null && input.accepts(block)) {
                    return input;
                }
            }
            if (deep) {
                for (Block.Input input : b.getInputs()) {
                    Block nested = input.getShownBlock();
                    Block.Input found = nested == null ? null : findEmptyInput(nested, block, true);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private Document parse(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        // External entities are read as empty content.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader.read(new StringReader(xml));
    }

    /**
     * Builds the block of a &lt;block&gt; or &lt;shadow&gt; element with everything in it. A field
     * element sets the field's value and its hint text (none without a hint attribute); fields
     * and inputs the definition does not have are skipped. Without keepIds every block gets a new
     * id.
     */
    private Block readBlock(Element element, boolean keepIds) {
        Block block = createBlock(element.attributeValue(M_TYPE));
        String id = element.attributeValue(M_ID);
        if (keepIds && id != null) {
            block.setId(id);
        }
        block.setHint(element.attributeValue(M_HINT));
        block.setDeletable(!"false".equals(element.attributeValue("deletable")));
        for (Iterator it = element.elementIterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            String name = child.attributeValue(M_NAME);
            if (child.getName().equals(M_FIELD)) {
                Field field = name == null ? null : block.getFieldByName(name);
                if (field == null) {
                    Log.w(TAG, block.getType() + " has no field " + name);
                    continue;
                }
                field.setFromString(child.getText());
                field.setHindText(child.attributeValue(M_HINT));
            } else if (child.getName().equals(M_VALUE) || child.getName().equals(M_STATEMENT)) {
                Block.Input input = name == null ? null : block.getInputByName(name);
                if (input == null) {
                    Log.w(TAG, block.getType() + " has no input " + name);
                    continue;
                }
                Element shadow = child.element(M_SHADOW);
                if (shadow != null) {
                    input.setShadow(readBlock(shadow, keepIds));
                }
                Element inner = child.element(M_BLOCK);
                if (inner != null) {
                    input.setBlock(readBlock(inner, keepIds));
                }
            } else if (child.getName().equals(M_NEXT)) {
                Element inner = child.element(M_BLOCK);
                if (inner != null) {
                    block.setNextBlock(readBlock(inner, keepIds));
                }
            }
        }
        return block;
    }

    private Element writeBlock(Element parent, Block block, String tag) {
        Element element = parent.addElement(tag);
        element.addAttribute(M_TYPE, block.getType());
        element.addAttribute(M_ID, block.getId());
        if (!block.isDeletable()) {
            element.addAttribute("deletable", "false");
        }
        if (block.getHint() != null) {
            element.addAttribute(M_HINT, block.getHint());
        }
        for (Field field : block.getFields()) {
            if (!field.isSerializable()) {
                continue;
            }
            Element fieldElement = element.addElement(M_FIELD);
            fieldElement.addAttribute(M_NAME, field.getName());
            if (field.getHindText() != null) {
                fieldElement.addAttribute(M_HINT, field.getHindText());
            }
            fieldElement.setText(field.getSerializedValue());
        }
        for (Block.Input input : block.getInputs()) {
            if (input.getShownBlock() == null) {
                continue;
            }
            Element inputElement = element.addElement(input.isStatement() ? M_STATEMENT : M_VALUE);
            inputElement.addAttribute(M_NAME, input.getName());
            if (input.getShadow() != null) {
                writeBlock(inputElement, input.getShadow(), M_SHADOW);
            }
            if (input.getBlock() != null) {
                writeBlock(inputElement, input.getBlock(), M_BLOCK);
            }
        }
        if (block.getNextBlock() != null) {
            writeBlock(element.addElement(M_NEXT), block.getNextBlock(), M_BLOCK);
        }
        return element;
    }

    private static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
