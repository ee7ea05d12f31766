/*
 * Shows the attendee list for the check-in screen and offers a button that opens the barcode
 * scanner. Once the hosting activity is created, it asks the check-in manager to download the
 * list. On success it hides the progress bar and installs a new adapter; on error it hides both
 * the progress bar and the list. The activity handles the scan result and calls refresh, which
 * downloads the list again after a successful check-in.
 */
package com.meldatro.checkin.ui.checkinscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.meldatro.checkin.R;
import com.meldatro.checkin.barcodereader.BarcodeCaptureActivity;
import com.meldatro.checkin.manager.CheckInManager;
import com.meldatro.checkin.manager.io.Callback;
import com.meldatro.checkin.manager.io.dto.AttendeeListResponseDto;
import com.meldatro.checkin.ui.BaseFragment;
import com.meldatro.checkin.utils.AppConstants;

public class CheckInFragment extends BaseFragment {

    private RecyclerView mAttendeeRecyclerView;
    public static final String TAG = CheckInFragment.class.getSimpleName();
    private AttendeeListAdapter attendeeListAdapter;
    private ProgressBar mProgressBar;


    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static CheckInFragment newInstance() {
        Bundle args = new Bundle();
        CheckInFragment fragment = new CheckInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkin_layout, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        FloatingActionButton floatingActionButton = view.findViewById(R.id.scanButton);
        mAttendeeRecyclerView = view.findViewById(R.id.attendeeRecyclerView);
        mProgressBar = view.findViewById(R.id.progressBar);
        // A vertical list that is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mAttendeeRecyclerView.setLayoutManager(linearLayoutManager);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extras set the scanner's options: autofocus on, flash off.
                Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", false);
                // the result goes to the activity's onActivityResult
                getActivity().startActivityForResult(intent, AppConstants.Barcode.RC_BARCODE_CAPTURE);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the views found in initViews are already
        // assigned when the callbacks use them.
        downloadAttendeeList();

    }

    /**
     * Each call builds a fresh adapter from the response instead of updating the old one, so every
     * refresh replaces the whole list.
     */
    public void downloadAttendeeList()
    {
        CheckInManager.getInstance().downloadAttendeeList(getContext(), new Callback<AttendeeListResponseDto>() {
            @Override
            public void success(AttendeeListResponseDto attendeeListResponseDto) {
                // The response can arrive after the fragment has left its activity; this check
                // skips the view updates in that case.
                if (getActivity()!=null) {

                    // A null response leaves the progress bar showing and the list unchanged.
                    if (attendeeListResponseDto!=null) {
                        attendeeListAdapter = new AttendeeListAdapter(attendeeListResponseDto.attendeeList);

                        mProgressBar.setVisibility(View.GONE);
                        mAttendeeRecyclerView.setVisibility(View.VISIBLE);
                        mAttendeeRecyclerView.setAdapter(attendeeListAdapter);
                    }

                }

            }

            @Override
            public void error(VolleyError volleyError) {

                if (getActivity()!=null) {
                    Log.d(TAG,""+volleyError);
                    // On error the list is hidden as well, so the screen stays empty and shows no
                    // message.
                    mProgressBar.setVisibility(View.GONE);
                    mAttendeeRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void refresh() {
        // When the fragment is not attached, for example because the scan result arrived after it
        // was removed, the call does nothing.
        if (getActivity()!=null)
        {
            Log.d(TAG, "Refresh is called");
            downloadAttendeeList();
        }

    }
}
