// Stand-in for the block editor library's touch/drag record (the app's customised copy is not part of
// the first commit): the block view a tap or a pick from the toolbox concerns.
package com.gardenix.android.ui;

/**
 * Handed to BlocklyController.BolckEvent: onClicked for a tapped workspace block, onDrag for a
 * block just added from the toolbox.
 */
public class PendingDrag {

    private final BlockView mTouchedBlockView;

    public PendingDrag(BlockView touchedBlockView) {
        mTouchedBlockView = touchedBlockView;
    }

    public BlockView getTouchedBlockView() {
        return mTouchedBlockView;
    }
}
