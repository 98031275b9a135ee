/*
 * Hosts two child fragments in R.id.device_fm and shows one at a time: the add-helper screen when
 * MyApplication.getDevice() is a non-null empty list, otherwise the device list. onViewCreated
 * recovers the children by class-name tag after recreation and then picks one. The public methods
 * let the host activity switch children. initfragment hides every added child, then either adds
 * the chosen one on first use or shows it, so each child is added once and then reused.
 */
package com.home.fragment.devicefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.MyApplication;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.addhelper.AddHelperFragment;
import com.home.fragment.devicefragment.robelflist.SoltetraListFragment;
import com.soltetra.controller.R;
import com.vo.ElfeyeVO;

public class DeviceFragment extends Fragment {

    private FragmentManager fragmentManager;
    /**
     * initfragment sets this before calling hint, so hint queues its hide calls on the same
     * transaction that later adds or shows the target.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Slot 0 holds AddHelperFragment and slot 1 holds SoltetraListFragment. A null slot means that
     * child has not been added to the manager yet.
     */
    private Fragment[] fragments = new Fragment[2];
    /**
     * Created in onViewCreated; after recreation these are the instances found by tag, or new ones
     * if none were restored.
     */
    public AddHelperFragment addHelperFragment;
    public SoltetraListFragment soltetraListFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            addHelperFragment = (AddHelperFragment) fragmentManager.findFragmentByTag(AddHelperFragment.class.getName());
            soltetraListFragment = (SoltetraListFragment) fragmentManager.findFragmentByTag(SoltetraListFragment.class.getName());

            // Only fragments actually restored into the manager go into the slots, so a freshly
            // created replacement stays out of the array and is later added instead of shown
            // unattached.
            fragments[0] = addHelperFragment;
            fragments[1] = soltetraListFragment;
            if (addHelperFragment == null)
                addHelperFragment = new AddHelperFragment();
            if (soltetraListFragment == null)
                soltetraListFragment = new SoltetraListFragment();

        } else {

            addHelperFragment = new AddHelperFragment();
            soltetraListFragment = new SoltetraListFragment();
        }

        // A null device list falls to the else branch, so only a non-null empty list shows the
        // add-helper screen; for example, size 0 gives initfragment(0) and size 3 gives
        // initfragment(1).
        if (MyApplication.getDevice() != null && MyApplication.getDevice().size() == 0) {
            initfragment(0);
        } else {
            initfragment(1);
        }
    }

    public void intoListNull() {
        initfragment(0);

        ((HomeActivity)getActivity()).mMessageFragment.noShowMessage();
    }

    public void intoListOrNotif() {
        initfragment(1);
        if (soltetraListFragment != null)
            soltetraListFragment.notifidata();
    }

    public void initListOrGaltaDor(ElfeyeVO elfeyeVO, boolean isBind) {
        if (isBind) {
            if (soltetraListFragment != null)
                soltetraListFragment.elfeyeGaltaDor(elfeyeVO);
        }
        ((HomeActivity) getActivity()).getDeviceList();
        initfragment(1);
    }

    /**
     * 切换 fragment
     */
    private void initfragment(int position) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hint(position);
        // A null slot means first use: the child is stored and added with its class name as tag,
        // the same tag onViewCreated looks up after recreation.
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[0] = addHelperFragment;
                    fragmentTransaction.add(R.id.device_fm, fragments[position], fragments[position].getClass().getName());
                    break;
                case 1:
                    fragments[1] = soltetraListFragment;
                    fragmentTransaction.add(R.id.device_fm, fragments[position], fragments[position].getClass().getName());
                    break;
            }
        } else
            fragmentTransaction.show(fragments[position]);

        fragmentTransaction.commit();
    }

    private void hint(int position) {
        // Also hides the target itself if already added; the show queued afterwards in this
        // transaction makes it visible again.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null)
                fragmentTransaction.hide(fragments[i]);
        }
    }
}
