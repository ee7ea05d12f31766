/*
 * Binds a list of attendee records to a RecyclerView, one row per record, showing each attendee's
 * name. onCreateViewHolder inflates the row layout and wraps it in the nested holder,
 * onBindViewHolder fills in the name for a position, and getItemCount reports the list size.
 */
package com.meldatro.checkin.ui.checkinscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldatro.checkin.R;
import com.meldatro.checkin.manager.io.dto.AttendeeListResponseDto;
import com.meldatro.checkin.utils.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = AttendeeListAdapter.class.getSimpleName();
    private List<AttendeeListResponseDto.AttendeeList> mAttendeeLists = new ArrayList<>();

    public AttendeeListAdapter(List<AttendeeListResponseDto.AttendeeList> attendeeLists) {
        // The caller must pass a non-null list, since it replaces the initial empty list and
        // getItemCount calls size() on it; the adapter keeps the caller's list itself rather than
        // a copy.
        this.mAttendeeLists = attendeeLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_attendee, parent, false);
        return new AttendeeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AttendeeListViewHolder.
        AttendeeListResponseDto.AttendeeList attendeeListObj = mAttendeeLists.get(position);
        ((AttendeeListViewHolder) holder).attendeeName.setText(attendeeListObj.name);
    }

    @Override
    public int getItemCount() {
        return mAttendeeLists.size();
    }


    /**
     * Looks up the row's views once, when the holder is created, so binding needs no further
     * findViewById calls.
     */
    public static class AttendeeListViewHolder extends RecyclerView.ViewHolder {
        TextView attendeeName;
        CircularNetworkImageView circularNetworkImageView;

        public AttendeeListViewHolder(View itemView) {
            super(itemView);
            attendeeName = itemView.findViewById(R.id.attendeeName);
            circularNetworkImageView = itemView.findViewById(R.id.profile_img);
        }
    }

}
