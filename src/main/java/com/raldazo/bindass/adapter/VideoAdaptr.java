/*
 * Lists downloaded videos, one row for each ModalClass, with the title and a progress line built
 * from the row's status and percentage. Each row has two buttons that report to one listener, told
 * apart by a state string: "view" or "delete". The adapter keeps the caller's list and never edits
 * it. After a delete or a progress change, the caller must update the list and notify the adapter
 * to see it on screen.
 */
package com.raldazo.bindass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.R;
import com.raldazo.bindass.model.ModalClass;

import java.util.ArrayList;

/**
 * Downloaded videos: title and progress, with a view and a delete control.
 */
public class VideoAdaptr extends RecyclerView.Adapter<VideoAdaptr.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show after the adapter is
     * notified.
     */
    private ArrayList<ModalClass> items;
    /**
     * Optional; with no listener set, both buttons do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ModalClass obj, int position, String state);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public VideoAdaptr(Context context, ArrayList<ModalClass> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ModalClass video = items.get(position);
        holder.title.setText(video.getTitle());
        // Status and percentage are joined with a space and a percent sign, e.g. status
        // "Downloading" and per "42" give "Downloading 42%". A null field prints as "null".
        holder.progress.setText(video.getStatus() + " " + video.getPer() + "%");
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, so it matches the list after earlier
                    // removals; the "view" string is how the listener tells this button from
                    // delete.
                    mOnItemClickListener.onItemClick(view, video, holder.getAdapterPosition(), "view");
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Same listener as the view button; only the state string differs, so the
                    // listener must branch on it.
                    mOnItemClickListener.onItemClick(view, video, holder.getAdapterPosition(), "delete");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView progress;
        Button view;
        Button delete;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtTitle);
            progress = v.findViewById(R.id.txtProgress);
            view = v.findViewById(R.id.btnView);
            delete = v.findViewById(R.id.btnDelete);
        }
    }
}
