/*
 * Abstract base for fragments: it launches activities in a fresh, cleared task, and each subclass
 * must supply a refresh hook.
 */
package com.meldatro.checkin.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public void startActivitySafely(Intent intent) {
        // start in a new, cleared task without animation
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * The check-in activity calls this on its hosted fragment to reload data.
     */
    public abstract void refresh();

}
