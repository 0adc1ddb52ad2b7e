/*
 * Binds the drawer list into two row layouts: headers for SECTION and TOP items, and icon rows for
 * the rest. Taps are reported to a NavDrawerCallback with the tapped position and item. The list
 * is held by reference, so its owner must notify after changing it. selectPosition marks one row
 * and rebinds every row to move the highlight.
 */
package com.ralberel.packages.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.packages.R;
import com.ralberel.packages.interfaces.NavDrawerCallback;
import com.ralberel.packages.items.NavItem;

import java.util.List;

/**
 * Drawer rows: SECTION and TOP rows as headers, the others with icon and text. A tap is reported
 * with the row's position; selectPosition highlights one row.
 */
public class AdapterNavDrawer extends RecyclerView.Adapter<AdapterNavDrawer.ViewHolder> {

    private static final int ROW_HEADER = 0;
    private static final int ROW_ITEM = 1;
    private List<NavItem> mData;
    private NavDrawerCallback mNavDrawerCallback;
    /**
     * -1 means no row is highlighted.
     */
    private int mSelectedPosition = -1;

    public AdapterNavDrawer(List<NavItem> data, NavDrawerCallback navDrawerCallback) {
        mData = data;
        mNavDrawerCallback = navDrawerCallback;
    }

    /**
     * Replaces the callback; null makes taps do nothing.
     */
    public void setNavigationDrawerCallbacks(NavDrawerCallback navDrawerCallback) {
        mNavDrawerCallback = navDrawerCallback;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mData.get(position).getType();
        // ITEM and EXTRA both get the icon row.
        return type == NavItem.SECTION || type == NavItem.TOP ? ROW_HEADER : ROW_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ROW_HEADER ? R.layout.drawer_row_section : R.layout.drawer_row;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NavItem item = mData.get(position);
        holder.textView.setText(item.getText());
        // imageView is null when the inflated layout has no itemIcon view.
        if (holder.imageView != null) {
            holder.imageView.setImageResource(item.getDrawable());
        }
        // Resource 0 clears the background, so a recycled row loses an old highlight.
        holder.itemView.setBackgroundResource(position == mSelectedPosition ? R.color.drawerSelected : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than using the bound position, since rows may have
                // moved after binding. NO_POSITION means the row is being removed or is not yet
                // laid out.
                int position = holder.getAdapterPosition();
                if (mNavDrawerCallback != null && position != RecyclerView.NO_POSITION) {
                    mNavDrawerCallback.onNavigationDrawerItemSelected(position, mData.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void selectPosition(int position) {
        mSelectedPosition = position;
        // Rebinds every row, since the previously highlighted position is not kept.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.itemName);
            imageView = itemView.findViewById(R.id.itemIcon);
        }
    }
}
