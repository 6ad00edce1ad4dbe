/*
 * Adds a fragment to a container view in one transaction, tagging the fragment and, if requested,
 * its back-stack entry with the fragment's simple class name. It commits normally when
 * ActivityMonitorHelper reports a visible activity and otherwise commits allowing state loss.
 */
package com.brabeto.octopusframework.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brabeto.octopusframework.manager.ActivityMonitorHelper;

public class FragmentTransactionUtil {

    public static void addfragmentRedirect(FragmentManager fragmentManager, Fragment fragment, int containerViewId, boolean addToBackStack) {
        FragmentManager fm = fragmentManager;
        String fragmentName = fragment.getClass().getSimpleName();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment, fragmentName);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentName);
        }
        // commit() throws once the activity has saved its state, so the state-loss variant is used
        // whenever the activity is not visible.
        if (ActivityMonitorHelper.getInstance().isActivityVisible()) {
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

}
