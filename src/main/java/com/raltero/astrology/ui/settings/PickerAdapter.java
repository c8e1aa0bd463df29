/*
 * Shows picker entries as a grid of square photo tiles in a refreshable list and reports taps back
 * through a single callback. The adapter maps each PickerItem to view type 1, inflates the item
 * layout for that type and hands each holder the current click listener on every bind. The
 * constructor computes a square size of one third of the screen width and stores it in a static
 * LayoutParams that every holder applies to its root view. Because that field is static,
 * constructing another adapter replaces the size used by holders created afterwards.
 */
package com.raltero.astrology.ui.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltero.astrology.R;
import com.raltero.astrology.model.Picker;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.util.DisplayUtil;
import com.raltero.astrology.util.Function1;
import com.raltero.astrology.util.ImageLoader;

public class PickerAdapter extends RefreshListAdapter<Item> {

    /**
     * Read by onBindDataViewHolder on each bind, so a listener set through setItemClick after
     * items are shown reaches holders as they are rebound.
     */
    public Function1<Picker> itemClickListener;
    public Context context;
    /**
     * Shared by every holder; each new adapter replaces it.
     */
    public static RecyclerView.LayoutParams itemLayoutParams;

    public int screenWidth;
    public boolean selectable;

    public PickerAdapter(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
        screenWidth = DisplayUtil.getScreenWidth();
        // Integer division sets the tile side, e.g. a 1080 px wide screen gives 360x360 tiles and
        // a 1000 px screen gives 333x333.
        PickerAdapter.itemLayoutParams = new RecyclerView.LayoutParams(screenWidth / 3, screenWidth / 3);
    }

    public static RecyclerView.LayoutParams getItemLayoutParams() {
        return itemLayoutParams;
    }

    @Override
    public int getDataViewType(int position) {
        // Matches on the simple class name, so any item whose class is named PickerItem maps to
        // type 1; every other item falls back to the superclass type.
        String classType = getItemAt(position).getClass().getSimpleName();
        if (PickerItem.class.getSimpleName().equals(classType)) {
            return 1;
        }
        return super.getDataViewType(position);
    }

    @Override
    public void onBindDataViewHolder(@SuppressWarnings("NullableProblems") RecyclerView.ViewHolder holder, int position) {
        // Only type 1 is bound; other view types are left untouched here.
        if (getItemViewType(position) == 1) {
            PickerViewHolder viewHolder = (PickerViewHolder) holder;
            viewHolder.setClickListener(itemClickListener);
            PickerItem item = (PickerItem) getItemAt(position);
            viewHolder.bindItem(item);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false);
            return new PickerAdapter.PickerViewHolder(view, context, selectable);
        }
        // No holder is built for any view type other than 1.
        return null;
    }

    public void setItemClick(Function1<Picker> l) {
        itemClickListener = l;
    }

    public static class PickerViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public Context context;
        public Function1<Picker> clickListener;
        public boolean selectable;

        public PickerViewHolder(@NonNull View itemView, Context context, boolean selectable) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            this.selectable = selectable;
            // Every tile gets the same static LayoutParams instance, so all tiles share one size.
            itemView.setLayoutParams(PickerAdapter.getItemLayoutParams());
        }

        public void setClickListener(Function1<Picker> clickListener) {
            this.clickListener = clickListener;
        }

        public void bindItem(final PickerItem item) {
            ImageView imageView = rootView.findViewById(R.id.photo);
            // Returning false from both callbacks lets the image loader go on to apply its usual
            // result or failure handling to the target.
            ImageLoader.loadImageFromFile(context, item.picker.path, imageView, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (selectable) {

                    }
                    return false;
                }
            });

            // The listener reads clickListener at tap time rather than capturing it, and a tap
            // does nothing while no listener is set.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.invoke(item.picker);
                    }
                }
            });
        }
    }

    /**
     * Wraps one Picker so it can sit in the adapter's item list; its class name is what
     * getDataViewType keys on.
     */
    public static class PickerItem implements Item  {

        public Picker picker;

        public PickerItem(Picker picker) {
            this.picker = picker;
        }

    }
}
