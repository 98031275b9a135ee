// Stand-in for the block editor library's base activity, in the form the app's customised copy had
// (welded to the app's BaseViewActivity; that copy is not part of the first commit).
package com.gardenix.android;

import android.os.Bundle;

import com.calvilia.BaseViewActivity;
import com.gardenix.android.codegen.CodeGenerationRequest;
import com.soltetra.controller.R;

import java.util.List;

/**
 * Base for a block editor screen. BaseViewActivity.onCreate sets the layout from onCreateLayout,
 * then calls onInitView, which loads the block definitions and toolbox named by the hooks below
 * from assets and shows the (empty) workspace; loadWorkspaceContents fills it.
 */
public abstract class AbstractBlocklyActivity extends BaseViewActivity {

    protected BlocklyActivityHelper mBlocklyActivityHelper;

    /**
     * Runs onCreateViewLayout, then gives the editor layout.
     */
    @Override
    protected int onCreateLayout() {
        onCreateViewLayout();
        return R.layout.blockly_workspace_standin;
    }

    /**
     * Called before the editor layout is inflated.
     */
    protected abstract void onCreateViewLayout();

    /**
     * Builds mBlocklyActivityHelper, loads the block definitions (getBlockDefinitionsJsonPaths;
     * the replaceCondition() file gets getFamilyData() as its family dropdown options) and the
     * toolbox (getToolboxContentsXmlPath) from assets, and shows the workspace.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mBlocklyActivityHelper = new BlocklyActivityHelper(this);
        mBlocklyActivityHelper.loadBlockDefinitions(getBlockDefinitionsJsonPaths(), replaceCondition(),
                getFamilyData());
        mBlocklyActivityHelper.loadToolbox(getToolboxContentsXmlPath());
        mBlocklyActivityHelper.loadWorkspaceContents(null);
    }

    /**
     * Replaces the workspace with the blocks of the XML. Returns false, leaving the workspace
     * empty, for no XML, XML that does not parse, or a block type without definition.
     */
    protected boolean loadWorkspaceContents(String xml) {
        return mBlocklyActivityHelper.loadWorkspaceContents(xml);
    }

    /**
     * Asset path of the toolbox XML.
     */
    protected abstract String getToolboxContentsXmlPath();

    /**
     * Asset paths of the block definition JSON files.
     */
    protected abstract List<String> getBlockDefinitionsJsonPaths();

    /**
     * Asset paths of code generators; no code is generated, so this is not read.
     */
    protected abstract List<String> getGeneratorsJsPaths();

    /**
     * Callback for generated code; no code is generated, so this is not read.
     */
    protected abstract CodeGenerationRequest.CodeGeneratorCallback getCodeGenerationCallback();

    /**
     * Asset path (one of getBlockDefinitionsJsonPaths) of the definition file whose family
     * dropdown takes getFamilyData().
     */
    protected abstract String replaceCondition();

    /**
     * The family dropdown options as a bracketless JSON-array fragment of [display, value]
     * pairs, e.g. ["Mother(Ann)","3/7"],["Son","3/8"]; null or empty for none.
     */
    protected abstract String getFamilyData();
}
