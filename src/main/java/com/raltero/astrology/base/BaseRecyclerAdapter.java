/*
 * RecyclerView adapter for lists where every row uses one layout. The adapter inflates the rows,
 * and the caller's Binder fills each row from its item. Holder caches child views by id so that
 * binding does not repeat findViewById.
 */
package com.raltero.astrology.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Single-layout list adapter: every row inflates the same layout and is filled by the binder.
 * The list is used as given, so changes to it show after notifyDataSetChanged().
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {

    /**
     * Called for fresh and recycled rows alike, so it must set every view state a row can show.
     */
    public interface Binder<T> {
        void bind(Holder holder, T item, Context context);
    }

    public Context mContext;
    public int layoutId;
    /**
     * This is the caller's own list, not a copy.
     */
    public List<T> data;
    public Binder<T> binder;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data, Binder<T> binder) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.data = data;
        this.binder = binder;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params, and attaching is left to RecyclerView.
        return new Holder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getItemCount returns 0 for null data, so this is never reached with a null list.
        binder.bind(holder, data.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Child views keyed by resource id, one cache per row view.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * Looks a child view up once and keeps it.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            // A stored null reads the same as a missing entry, so an id not found in the row is
            // searched again on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: if V does not match the real view type, the ClassCastException is
            // thrown where the caller assigns the result.
            return (V) view;
        }
    }
}
