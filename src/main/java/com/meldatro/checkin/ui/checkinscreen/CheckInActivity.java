/*
 * Hosts the check-in screen for one venue: it reads the venue id and name from the launching
 * intent, shows the check-in fragment and handles the barcode scanner's result. The scanned code's
 * display value is sent to the check-in manager together with the venue id and name. When the
 * reply's status equals the expected success status, a toast appears and the hosted fragment
 * downloads its attendee list again. Scanner failures and network errors each produce a toast.
 */
package com.meldatro.checkin.ui.checkinscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.CheckInManager;
import com.meldatro.checkin.manager.io.Callback;
import com.meldatro.checkin.manager.io.dto.ScanCodeResponseDto;
import com.meldatro.checkin.ui.BaseActivity;
import com.meldatro.checkin.utils.AppConstants;
import com.meldatro.checkin.utils.FragmentHelper;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

public class CheckInActivity extends BaseActivity {

    public static final String TAG = CheckInActivity.class.getSimpleName();
    private String mVenueName;
    private String mVenueId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are put there by the entry-counter screen; either may be null if a launcher
        // omits it, and both are passed unchanged into every scan request.
        mVenueName = getIntent().getStringExtra(AppConstants.IntentKeys.VENUE_NAME);
        mVenueId = getIntent().getStringExtra(AppConstants.IntentKeys.VENUE_ID);

        setToolBarTitle(getString(R.string.scan_code_screen));
        showBackButton(true);

        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, CheckInFragment.newInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment starts the scanner through the activity, so the scan result arrives here
        // rather than in the fragment.
        if (requestCode == AppConstants.Barcode.RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                Log.d(TAG, "resultCode" + resultCode);
                if (data != null) {
                    // The scanner has to return the decoded barcode under the key "Barcode".
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Log.d(TAG, "======= barcode ====== " + barcode.displayValue);
                    // The fragment is looked up now, so the asynchronous callback works with
                    // whatever fragment the container holds at scan time.
                    final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                    CheckInManager.getInstance().fetchScanCodeResponse(CheckInActivity.this, barcode.displayValue, mVenueId, mVenueName, new Callback<ScanCodeResponseDto>() {
                        @Override
                        public void success(ScanCodeResponseDto scanCodeResponseDto) {
                            Log.d(TAG, "Message" + scanCodeResponseDto.message);
                            Log.d(TAG, "Status" + scanCodeResponseDto.status);
                            // Any other status is dropped silently, with no toast and no refresh.
                            if (AppConstants.ResponseMessages.STATUS.equals(scanCodeResponseDto.status)) {
                                Toast.makeText(getApplicationContext(), "Attendee Checked In Successfully!", Toast.LENGTH_SHORT).show();

                                // The cast assumes the container still holds the CheckInFragment
                                // that onCreate placed there.
                                if (fragment != null)
                                    ((CheckInFragment)fragment).refresh();

                            }

                        }

                        @Override
                        public void error(VolleyError volleyError) {
                            Log.d(TAG,""+volleyError);
                            Toast.makeText(getApplicationContext(), "Scan Error!, Try again later", Toast.LENGTH_SHORT).show();

                        }
                    });
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);
                } else {
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                // The non-success result code is turned into its status name and formatted into
                // the barcode_error string, which is shown as a long toast.
                String errorString = String.format(getString(R.string.barcode_error),
                        CommonStatusCodes.getStatusCodeString(resultCode));
                Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
            }
        } else {
            // Requests other than the barcode capture go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
