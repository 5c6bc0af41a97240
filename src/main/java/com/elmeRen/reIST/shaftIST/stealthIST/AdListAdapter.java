/*
 * Feeds a horizontal list of promo items to a RecyclerView, one icon per item, sized from the
 * screen width and loaded through Picasso as RGB_565 bitmaps. Clicks on an item go, with the
 * holder's current layout position, to a listener set from outside; the adapter holds no click
 * logic of its own. The item list is stored as passed in, so the caller's changes show after a
 * notify call.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hardcore.IdleSSJTransform.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * RecyclerView adapter for the ad list.
 * Each item displays an icon loaded via Picasso.
 */
public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AdItem> items;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Read once in the constructor, so a later change in screen width, such as after rotation,
     * does not reach an existing adapter.
     */
    private int screenWidth;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only the icon view is kept here, and createItemViewHolder fills it in rather than the
     * constructor.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public AdListAdapter(Context context, List<AdItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only factory used, so every holder is
        // an ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.iconView = (ImageView) view.findViewById(R.id.icon_ImageView);
        return holder;
    }

    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        // A new click listener is set on each bind and replaces the one from the view's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than taken from the bind call,
                    // since the bind position may be stale after the list changes.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        AdItem item = items.get(position);
        // Scales 128 px at a 1280 px wide screen linearly with integer division, then caps at 128;
        // e.g. 720 px wide gives 720*128/1280 = 72 px, while 1920 px gives 192, capped to 128.
        int size = screenWidth * 128 / 1280;
        if (size > 128) size = 128;

        RequestCreator request = Picasso.with(context).load(item.getImageUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(size, size);

        // On screens narrower than 1280 px, skip the memory cache
        if (screenWidth < 1280) {
            // NO_CACHE and NO_STORE together mean the bitmap is neither read from nor written to
            // Picasso's memory cache.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.iconView);
        } else {
            request.into(holder.iconView);
        }
    }
}
