/*
 * Groups the empty View and Module interfaces of the OpenSoltetra screen.
 */
package com.home.fragment.devicefragment.robelflist.robelfoper;

import com.calvilia.IBaseView;

public interface OpenSoltetraContract {
    interface View extends IBaseView {
    }

    interface Module {
    }
}
