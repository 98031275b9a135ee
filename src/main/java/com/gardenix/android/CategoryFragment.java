/*
 * Shows the subcategories of a Blockly category as a vertical list in a RecyclerView, and passes
 * clicks on them to a registered callback. onCreateView inflates the layout and finds the list
 * view, and onViewCreated creates the empty backing list. setContents then fills that list and
 * attaches the adapter, so it depends on both having run first. The current category is only
 * stored and returned.
 */
package com.gardenix.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenix.android.ui.CategorySelectorUI;
import com.gardenix.android.ui.DrawerRecyclerAdapter;
import com.gardenix.model.BlocklyCategory;
import com.soltetra.controller.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements CategorySelectorUI{

    private static final String TAG = "CategoryFragment";

    private List<BlocklyCategory> mData;
    private BlocklyCategory mCurrentCategory;
    private CategorySelectorUI.Callback mCallback;
    private RecyclerView mRv_drawer;
    private DrawerRecyclerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blockly_drawer, null);
        mRv_drawer = (RecyclerView) view.findViewById(R.id.rv_blockly_drawer);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mData = new ArrayList<>();
        Log.i(TAG, "onViewCreated: 适配");
    }

    @Override
    public void setContents(BlocklyCategory category) {
        // A null category swaps in a new empty list and leaves the RecyclerView and adapter as
        // they are.
        if (category == null) {
            mData = new ArrayList<>();
        }else{
            List<BlocklyCategory> cateList = category.getSubcategories();
            // A category with no subcategories is rejected with IllegalArgumentException.
            if (cateList.isEmpty()) {
                throw new IllegalArgumentException("Contents must be a set of subcategories.");
            }

            if (cateList != null) {
                // Clearing and refilling in place keeps the same list object that the adapter was
                // built with.
                mData.clear();
                mData.addAll(cateList);
            }

            // The adapter is created on the first non-null call only and reused after that.
            if (mAdapter == null) {
                mAdapter = new DrawerRecyclerAdapter(getActivity(), mData);
            }
            // The layout manager and adapter are set again on every non-null call.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRv_drawer.setLayoutManager(layoutManager);
            mRv_drawer.setAdapter(mAdapter);
            // Forward clicks on a subcategory to the registered callback.
            mAdapter.setListener(new DrawerRecyclerAdapter.IBlockAdapterCallback() {
                @Override
                public void onClick(BlocklyCategory category) {
                    Log.i(TAG, "onClick: "+category.getCategoryName());
                    // setCategoryCallback must have been called before any click arrives.
                    mCallback.onCategoryClicked(category);
                }
            });
        }
    }

    @Override
    public void setCurrentCategory(BlocklyCategory category) {
        mCurrentCategory = category;
    }

    @Override
    public BlocklyCategory getCurrentCategory() {
        return mCurrentCategory;
    }

    @Override
    public void setCategoryCallback(Callback callback) {
        mCallback = callback;
    }
}
