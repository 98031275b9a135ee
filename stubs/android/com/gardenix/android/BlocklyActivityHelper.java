// Stand-in for the block editor library's activity helper (the app's customised copy is not part of
// the first commit): loads the definitions and toolbox from assets, shows the workspace as a plain
// list of block rows, and reports taps and toolbox picks to the app.
package com.gardenix.android;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gardenix.android.control.BlocklyController;
import com.gardenix.android.ui.BlockView;
import com.gardenix.android.ui.CategorySelectorUI;
import com.gardenix.android.ui.PendingDrag;
import com.gardenix.model.Block;
import com.gardenix.model.BlocklyCategory;
import com.soltetra.controller.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Works on the views of R.layout.blockly_workspace_standin: the category drawer (the app's
 * CategoryFragment), the flyout listing the blocks of the picked category, and the workspace rows.
 * Tapping a workspace row selects its block and fires BolckEvent.onClicked; tapping a flyout row
 * adds a copy of that block next to the selected one (see BlocklyController.addBlock) and fires
 * BolckEvent.onDrag.
 */
public class BlocklyActivityHelper {

    private static final String TAG = "BlocklyActivityHelper";

    private final FragmentActivity mActivity;
    private final BlocklyController mController = new BlocklyController();
    private final LinearLayout mWorkspaceView;
    private final LinearLayout mFlyoutView;
    private final CategorySelectorUI mCategorySelector;
    private BlocklyController.BolckEvent mCallback;
    private Block mSelectedBlock;

    public BlocklyActivityHelper(FragmentActivity activity) {
        mActivity = activity;
        mWorkspaceView = (LinearLayout) activity.findViewById(R.id.blockly_workspace);
        mFlyoutView = (LinearLayout) activity.findViewById(R.id.blockly_flyout);
        mCategorySelector = (CategorySelectorUI) activity.getSupportFragmentManager()
                .findFragmentById(R.id.blockly_category_drawer);
    }

    public void setCallback(BlocklyController.BolckEvent callback) {
        mCallback = callback;
    }

    /**
     * The workspace as XML: blocks with their fields (value as text, hint text as the "hint"
     * attribute), inputs and next blocks.
     */
    public String requestDataAnalysisXml() {
        return mController.getWorkspaceXml();
    }

    /**
     * Loads the definition files from assets. The file named conditionPath gets familyData as the
     * options of its "{family_data}" dropdown.
     *
     * @throws IllegalStateException if a file is missing or is not a JSON array of definitions
     */
    void loadBlockDefinitions(List<String> paths, String conditionPath, String familyData) {
        for (String path : paths) {
            try {
                mController.addBlockDefinitions(readAsset(path),
                        path.equals(conditionPath) ? familyData : null);
            } catch (Exception e) {
                throw new IllegalStateException("Block definitions not loaded: " + path, e);
            }
        }
    }

    /**
     * Loads the toolbox XML from assets and lists its categories in the category drawer.
     *
     * @throws IllegalStateException if the file is missing or holds an undefined block type
     */
    void loadToolbox(String path) {
        try {
            mController.loadToolbox(readAsset(path));
        } catch (Exception e) {
            throw new IllegalStateException("Toolbox not loaded: " + path, e);
        }
        mCategorySelector.setContents(mController.getToolbox());
        mCategorySelector.setCategoryCallback(new CategorySelectorUI.Callback() {
            @Override
            public void onCategoryClicked(BlocklyCategory category) {
                showCategory(category);
            }
        });
    }

    /**
     * Replaces the workspace with the blocks of the XML; false (and an empty workspace) if it
     * cannot be read.
     */
    boolean loadWorkspaceContents(String xml) {
        boolean loaded = mController.loadWorkspaceContents(xml);
        mSelectedBlock = null;
        showWorkspace();
        return loaded;
    }

    /**
     * Opens the flyout with the category's blocks, or closes it when the category is already open.
     */
    private void showCategory(BlocklyCategory category) {
        mFlyoutView.removeAllViews();
        if (category == mCategorySelector.getCurrentCategory()) {
            mCategorySelector.setCurrentCategory(null);
            mFlyoutView.setVisibility(View.GONE);
            return;
        }
        mCategorySelector.setCurrentCategory(category);
        for (final Block block : category.getBlocks()) {
            BlockView blockView = new BlockView(mActivity, block, 0, false);
            blockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addFromToolbox(block);
                }
            });
            mFlyoutView.addView(blockView);
        }
        mFlyoutView.setVisibility(View.VISIBLE);
    }

    private void addFromToolbox(Block toolboxBlock) {
        Block block = mController.copyBlock(toolboxBlock);
        mController.addBlock(block, mSelectedBlock);
        mSelectedBlock = block;
        mCategorySelector.setCurrentCategory(null);
        mFlyoutView.removeAllViews();
        mFlyoutView.setVisibility(View.GONE);
        showWorkspace();
        Log.i(TAG, "added " + block.getType());
        if (mCallback != null) {
            mCallback.onDrag(new PendingDrag(findBlockView(block)));
        }
    }

    /**
     * Rebuilds the rows: each chain in order, the blocks in a block's inputs right below it and
     * indented one step further.
     */
    private void showWorkspace() {
        mWorkspaceView.removeAllViews();
        for (Block block : mController.getTopBlocks()) {
            addRows(block, 0);
        }
    }

    private void addRows(Block first, int depth) {
        for (Block block = first; block != null; block = block.getNextBlock()) {
            final BlockView blockView = new BlockView(mActivity, block, depth, true);
            blockView.setSelected(block == mSelectedBlock);
            blockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectBlock(blockView);
                }
            });
            mWorkspaceView.addView(blockView);
            for (Block.Input input : block.getInputs()) {
                if (input.getShownBlock() != null) {
                    addRows(input.getShownBlock(), depth + 1);
                }
            }
        }
    }

    private void selectBlock(BlockView blockView) {
        mSelectedBlock = blockView.getBlock();
        for (int i = 0; i < mWorkspaceView.getChildCount(); i++) {
            View child = mWorkspaceView.getChildAt(i);
            child.setSelected(child == blockView);
        }
        if (mCallback != null) {
            mCallback.onClicked(new PendingDrag(blockView));
        }
    }

    private BlockView findBlockView(Block block) {
        for (int i = 0; i < mWorkspaceView.getChildCount(); i++) {
            BlockView blockView = (BlockView) mWorkspaceView.getChildAt(i);
            if (blockView.getBlock() == block) {
                return blockView;
            }
        }
        return null;
    }

    private String readAsset(String path) throws IOException {
        InputStream in = mActivity.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
