/*
 * Lists the entry counters from the app configuration that the check-in manager already holds, and
 * makes no request of its own. When the hosting activity is created, it checks the configuration
 * chain; if any link is null or the counter list is empty, it shows an error text instead of the
 * list. Otherwise it hands the list and the activity, which onAttach casts to FragmentListener, to
 * the list adapter, so a tapped row is reported straight to the activity.
 */
package com.meldatro.checkin.ui.entrycounters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.CheckInManager;
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto;

import java.util.List;

public class EntryCountersFragment extends Fragment {

    public static final String TAG = EntryCountersFragment.class.getSimpleName();
    private FragmentListener mFragmentListener;
    private RecyclerView mRecyclerView;
    private TextView mErrorText;
    private ProgressBar mProgressBar;

    public static EntryCountersFragment newInstance() {
        Bundle args = new Bundle();
        EntryCountersFragment fragment = new EntryCountersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrycounters_layout, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.entryCountersList);
        mErrorText = view.findViewById(R.id.errorText);
        mProgressBar = view.findViewById(R.id.progressBar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each link is checked in order, so a configuration missing at any level shows the error
        // text instead of throwing; an empty counter list is treated the same as a missing one.
        if (CheckInManager.getInstance().mConfigResponseDto == null
                || CheckInManager.getInstance().mConfigResponseDto.appConfig == null
                || CheckInManager.getInstance().mConfigResponseDto.appConfig.config == null
                || CheckInManager.getInstance().mConfigResponseDto.appConfig.config.entryCounters == null
                || CheckInManager.getInstance().mConfigResponseDto.appConfig.config.entryCounters.isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            mErrorText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            Log.i(TAG, "No data found");
            return;
        }

        List<ConfigResponseDto.EntryCounters> entryCountersList = CheckInManager.getInstance().mConfigResponseDto.appConfig.config.entryCounters;
        // mFragmentListener was set in onAttach, which runs before onActivityCreated, so the
        // adapter receives the activity here.
        EntryCountersListAdapter listAdapter = new EntryCountersListAdapter(entryCountersList, mFragmentListener);
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The hosting activity must implement FragmentListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mFragmentListener = (FragmentListener) context;
    }

    /**
     * The callback the hosting activity implements to learn which counter was tapped, by its id
     * and display name.
     */
    public interface FragmentListener {
        void onEntryCounterListClick(String counterId, String counterName);

    }
}
