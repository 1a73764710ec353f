/*
 * Shows a vertical list of categories. Each row holds the category name, a see-all link and a
 * horizontal RecyclerView filled by a new Home_TV_Adapter over that category's own item list.
 * Tapping see-all opens ViewAllActivity with the category's id, name and type as extras. Click and
 * load-more listeners can be set through setters.
 */
package com.raldazo.bindass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.bindass.R;
import com.raldazo.bindass.model.Category;
import com.raldazo.bindass.viewall.ViewAllActivity;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the list passed to the constructor, so the adapter reads the caller's list
     * directly.
     */
    private List<Category> items = new ArrayList<>();
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Overwritten on every bind, so it holds only the inner adapter of the row bound last.
     */
    Home_TV_Adapter adapter;

    public interface OnItemClickListener {
        public void onItemClick(View view, Category obj, int position, String link);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public GenreAdapter(Context context, List<Category> items) {
        this.items = items;
        ctx = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
        return new OriginalViewHolder(v);
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        TextView txtSeeAll;
        RecyclerView tv_lat;

        public OriginalViewHolder(View v) {
            super(v);
            txtName = v.findViewById(R.id.latest);
            txtSeeAll = v.findViewById(R.id.seeall_latest);
            tv_lat = v.findViewById(R.id.tv_lat);
            // Set once when the holder is created, so a recycled row keeps its horizontal layout
            // and each bind only swaps the adapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx,
                    LinearLayoutManager.HORIZONTAL, false);
            tv_lat.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only OriginalViewHolder, so every holder this adapter binds
        // passes this check.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;
            final Category p = items.get(position);
            view.txtName.setText(p.getName());
            // A fresh inner adapter per bind makes a recycled row show the new category's items
            // and not the old ones.
            adapter = new Home_TV_Adapter(p.getArrayList(), ctx);
            view.tv_lat.setAdapter(adapter);
            view.txtSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ViewAllActivity.class);
                    intent.putExtra("id", p.getId());
                    intent.putExtra("name", p.getName());
                    intent.putExtra("type", p.getType());
                    // Needed because ctx may not be an Activity, and starting an activity from a
                    // non-Activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

}
