/*
 * Adapts the entry-counter list to a RecyclerView that shows each counter's name, and turns a tap
 * on a row into a listener call with that counter's id and name. The list and listener given to
 * the adapter are handed to every view holder. The holder finds the tapped item in that shared
 * list by its current adapter position.
 */
package com.meldatro.checkin.ui.entrycounters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.io.dto.ConfigResponseDto;

import java.util.ArrayList;
import java.util.List;

public class EntryCountersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ConfigResponseDto.EntryCounters> mEntryCountersList = new ArrayList<>();
    private EntryCountersFragment.FragmentListener mFragmentListener;

    public EntryCountersListAdapter(List<ConfigResponseDto.EntryCounters> mEntryCountersList, EntryCountersFragment.FragmentListener mFragmentListener) {
        this.mEntryCountersList = mEntryCountersList;
        this.mFragmentListener = mFragmentListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_entry_counters, parent, false);
        // Every holder gets the same list and listener references, so the click handler reads from
        // the same list that onBindViewHolder binds from.
        return new EntryCountersViewHolder(view, mEntryCountersList, mFragmentListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfigResponseDto.EntryCounters entryCounterObj = mEntryCountersList.get(position);
        ((EntryCountersViewHolder) holder).counterName.setText(entryCounterObj.counterName);
    }

    @Override
    public int getItemCount() {
        return mEntryCountersList.size();
    }


    /**
     * Unlike AttendeeListViewHolder, this holder keeps the list and the listener, so its click
     * handler can resolve the tapped row by itself.
     */
    public static class EntryCountersViewHolder extends RecyclerView.ViewHolder {
        TextView counterName;
        EntryCountersFragment.FragmentListener mFragmentListener;
        List<ConfigResponseDto.EntryCounters> mEntryCountersList;

        EntryCountersViewHolder(View itemView, final List<ConfigResponseDto.EntryCounters> mEntryCountersList, EntryCountersFragment.FragmentListener fragmentListener) {
            super(itemView);
            this.mEntryCountersList = mEntryCountersList;
            this.mFragmentListener = fragmentListener;
            counterName = itemView.findViewById(R.id.counterName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the holder is created;
                    // for example, tapping the third row gives position 2, and the third counter's
                    // id and name are sent.
                    ConfigResponseDto.EntryCounters entryCounterObj = EntryCountersViewHolder.this.mEntryCountersList.get(getAdapterPosition());
                    // The listener is the hosting activity, which opens the check-in screen for
                    // this counter.
                    EntryCountersViewHolder.this.mFragmentListener.onEntryCounterListClick(entryCounterObj.counterId, entryCounterObj.counterName);
                }
            });
        }
    }


}
