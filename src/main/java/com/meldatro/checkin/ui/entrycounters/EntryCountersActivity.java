/*
 * Shows the venue selection screen by hosting the entry-counters fragment and, as that fragment's
 * listener, opens the check-in screen for the tapped counter. The counter id and name are passed
 * as the venue id and name extras, which CheckInActivity reads in onCreate.
 */
package com.meldatro.checkin.ui.entrycounters;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldatro.checkin.R;
import com.meldatro.checkin.ui.BaseActivity;
import com.meldatro.checkin.ui.checkinscreen.CheckInActivity;
import com.meldatro.checkin.utils.AppConstants;
import com.meldatro.checkin.utils.FragmentHelper;

public class EntryCountersActivity extends BaseActivity implements EntryCountersFragment.FragmentListener {
    public static final String TAG = EntryCountersActivity.class.getSimpleName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarTitle(getString(R.string.select_venue_title));

        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, EntryCountersFragment.newInstance());
    }

    @Override
    public void onEntryCounterListClick(String counterId, String counterName) {

        Log.d(TAG, "counterID:- " + counterId + "counterName:- " + counterName);

        // A plain start keeps this screen on the back stack, so pressing back returns to venue
        // selection.
        Intent in = new Intent(EntryCountersActivity.this,CheckInActivity.class);
        in.putExtra(AppConstants.IntentKeys.VENUE_ID,counterId);
        in.putExtra(AppConstants.IntentKeys.VENUE_NAME,counterName);
        startActivity(in);

    }
}
