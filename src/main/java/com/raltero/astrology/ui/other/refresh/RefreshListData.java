/*
 * Backs a RefreshListAdapter with an ArrayList and reports each change to the attached adapter, if
 * any. Single inserts and removals are reported by data index and go through the adapter's header
 * shift; bulk changes and addItem ask for a full refresh. Null items are ignored on every add
 * path.
 */
package com.raltero.astrology.ui.other.refresh;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RefreshListData<T> {
    public ArrayList<T> items = new ArrayList<>();
    /**
     * Set by RefreshListAdapter.attach; calling this directly leaves the adapter's own data field
     * unchanged.
     */
    public RefreshListAdapter adapter;

    public void setAdapter(RefreshListAdapter adapter) {
        this.adapter = adapter;
    }

    public void add(@Nullable T item) {
        if (item != null) {
            if (items.add(item)) {
                if (adapter != null) {
                    // The new item is the last one, so its data index is size minus one, which the
                    // adapter maps past the header.
                    adapter.notifyItemInsertedAt(items.size() - 1);
                }
            }
        }
    }

    public void addAll(@Nullable Collection<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same insert as add(int, T) but with a full refresh instead of a single-row notice.
     */
    public void addItem(int index,@Nullable T item) {
        if (item != null) {
            items.add(index, item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    public T get(int index) {
        // An index outside the list throws from ArrayList rather than returning null.
        return items != null ? items.get(index) : null;
    }

    /**
     * Returns the live list, so changes made through it reach the adapter without any notice.
     */
    public List<T> getAll() {
        return items;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public boolean isEmpty() {
        return (items == null || items.isEmpty());
    }

    public boolean remove(@Nullable T item) {
        // indexOf matches by equals, so only the first equal item is removed.
        int index = item != null ? items.indexOf(item) : -1;
        if (index >= 0) {
            T removed = items.remove(index);
            if (removed != null) {
                if (adapter != null) {
                    adapter.notifyItemRemovedAt(index);
                }
                return true;
            }
        }
        return false;
    }

    public void set(@Nullable Collection<T> collection) {
        // Clearing first means a null or empty collection leaves the list empty and still
        // refreshes.
        items.clear();
        if (collection != null && collection.size() > 0) {
            items.addAll(collection);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void add(int index, @Nullable T item) {
        if (item != null) {
            items.add(index, item);
            if (adapter != null) {
                adapter.notifyItemInsertedAt(index);
            }
        }
    }

}
