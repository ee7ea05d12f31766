/*
 * Replaces whatever fragment is in the container in a single transaction. The transaction is not
 * added to the back stack, and commit runs it later on the main thread rather than at once.
 */
package com.meldatro.checkin.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentHelper {

    public static void replaceContentFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
