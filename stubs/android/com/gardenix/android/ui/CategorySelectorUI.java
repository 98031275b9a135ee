// Stand-in for the block editor library's category selector interface (the app's customised copy is
// not part of the first commit). The app's CategoryFragment implements it.
package com.gardenix.android.ui;

import com.gardenix.model.BlocklyCategory;

/**
 * A view that lists the toolbox categories and reports which one the user picks.
 */
public interface CategorySelectorUI {

    /**
     * Shows the subcategories of the given root category.
     */
    void setContents(BlocklyCategory category);

    void setCurrentCategory(BlocklyCategory category);

    BlocklyCategory getCurrentCategory();

    void setCategoryCallback(Callback callback);

    abstract class Callback {
        public abstract void onCategoryClicked(BlocklyCategory category);
    }
}
