// Stand-in for the block editor library's toolbox category model (the app's customised copy is not
// part of the first commit): a named category with its blocks and subcategories.
package com.gardenix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One &lt;category&gt; of the toolbox XML. The toolbox root is a category without a name whose
 * subcategories are the toolbox's top-level categories.
 */
public class BlocklyCategory {

    private final String mCategoryName;
    private final List<BlocklyCategory> mSubcategories = new ArrayList<>();
    private final List<Block> mBlocks = new ArrayList<>();

    public BlocklyCategory(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public List<BlocklyCategory> getSubcategories() {
        return mSubcategories;
    }

    /**
     * The blocks this category offers, in toolbox order.
     */
    public List<Block> getBlocks() {
        return mBlocks;
    }

    public void addSubcategory(BlocklyCategory category) {
        mSubcategories.add(category);
    }

    public void addBlock(Block block) {
        mBlocks.add(block);
    }
}
