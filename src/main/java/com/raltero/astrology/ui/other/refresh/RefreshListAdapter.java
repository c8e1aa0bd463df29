/*
 * Lays out a RecyclerView as an optional header row, the rows of an attached RefreshListData, and
 * at most one trailing row that is either a footer or a load-more row. Adapter positions are
 * shifted by one when a header binder is set, and the data object calls back through
 * notifyItemInsertedAt and notifyItemRemovedAt so its own indexes are shifted the same way. Header
 * and footer rows are created and bound by plugged-in binders. Data rows are left to subclasses,
 * which see adapter positions and can turn them back into items with getItemAt.
 */
package com.raltero.astrology.ui.other.refresh;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RefreshListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum LoadMoreState {
        IDLE,
        LOADING,
        FAILED,
        NO_NETWORK
    }

    /**
     * Negative view types are reserved here, so getDataViewType must not return -1, -2 or -3.
     */
    private static final int ITEM_TYPE_HEADER = -1;
    private static final int ITEM_TYPE_LOAD_MORE = -2;
    private static final int ITEM_TYPE_FOOTER = -3;

    /**
     * Set only through attach, which keeps the data object's back-reference to this adapter in
     * step.
     */
    public RefreshListData<T> data;
    public boolean footerEnabled;
    public HeaderBinder headerBinder;
    public boolean loadMoreEnabled;
    public LoadMoreState loadMoreState = LoadMoreState.IDLE;
    public FooterBinder footerBinder;
    /**
     * Must be set through setLoadMoreView before a load-more row is created, since it is inflated
     * directly.
     */
    public int loadMoreLayoutId;
    public View.OnClickListener loadMoreClickListener;

    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void attach(@Nullable RefreshListData<T> data) {
        // Re-attaching the same data object is skipped so it does not trigger a needless full
        // refresh.
        if (this.data == data) {
            return;
        }

        if (this.data != null) {
            // Detaches the old data so its later changes no longer notify this adapter.
            this.data.setAdapter(null);
        }

        this.data = data;

        if (this.data != null) {
            this.data.setAdapter(this);
        }

        notifyDataSetChanged();
    }

    /**
     * Maps a data index to an adapter position: with a header, data index 0 is adapter position 1.
     */
    public final int adjustForHeader(int position) {
        if (hasHeader()) {
            return position + 1;
        }
        return position;
    }

    public void notifyItemInsertedAt(int position) {
        notifyItemInserted(adjustForHeader(position));
    }

    public void notifyItemRemovedAt(int position) {
        notifyItemRemoved(adjustForHeader(position));
    }

    @Nullable
    public T getItemAt(int position) {
        if (hasHeader()) {
            // With a header, adapter positions 1..count map to data indexes 0..count-1; position 0
            // (the header) and anything past the data, such as the trailing row, give null.
            return (position <= 0 || position > data.getCount()) ? null : data.get(position - 1);
        } else {
            return (position < 0 || position >= data.getCount()) ? null : data.get(position);
        }
    }

    @Override
    public int getItemCount() {
        int headerOffset = hasHeader() ? 1 : 0;
        int loadMoreOffset = 0;
        // Footer and load-more share one trailing slot, so both being on still adds only one row.
        // Example: header, 5 items, load-more on gives 5 + 1 + 1 = 7.
        loadMoreOffset = loadMoreEnabled || (footerEnabled && hasFooter()) ? 1 : 0;
        return (data == null ? 0 : data.getCount()) + loadMoreOffset + headerOffset;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (footerEnabled && hasFooter() && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else if (loadMoreEnabled && position == getItemCount() - 1) {
            return ITEM_TYPE_LOAD_MORE;
        } else {
            return getDataViewType(position);
        }
    }

    public boolean hasContent() {
        return data.getCount() > 0 || hasHeader();
    }

    public boolean hasFooter() {
        return footerBinder != null;
    }

    public boolean hasHeader() {
        return headerBinder != null;
    }


    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Load-more rows have no case here and fall through to onBindDataViewHolder along with the
        // normal items.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_FOOTER:
                if (footerBinder != null) {
                    footerBinder.onBindFooterViewHolder(viewHolder);
                }
                break;

            case ITEM_TYPE_HEADER:
                if (headerBinder != null) {
                    headerBinder.onBindHeaderViewHolder(viewHolder);
                }
                break;

            default:
                onBindDataViewHolder(viewHolder, position);

        }
    }

    /**
     * Receives the adapter position, header included; any override must avoid the reserved
     * negative types.
     */
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * The position is the adapter position, so implementations should fetch the item with
     * getItemAt rather than indexing the data directly.
     */
    public abstract void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return createLoadMoreHolder(viewGroup);

        } else if (viewType == ITEM_TYPE_HEADER) {
            // Header and footer holders come only from their binders, so the binder must be set
            // whenever that row type can appear.
            return headerBinder != null ? headerBinder.onCreateHeaderViewHolder(viewGroup) : null;

        } else if (viewType == ITEM_TYPE_FOOTER) {
            return footerBinder != null ? footerBinder.onCreateFooterViewHolder(viewGroup) : null;

        } else {
            return onCreateDataViewHolder(viewGroup, viewType);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup viewGroup, int viewType);

    @NonNull
    private LoadMoreHolder createLoadMoreHolder(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(loadMoreLayoutId, viewGroup, false);
        // The click listener is attached once at creation, so a listener set later only reaches
        // newly created load-more rows.
        view.setOnClickListener(loadMoreClickListener);
        return new LoadMoreHolder(view);
    }

    public void setFooterBinder(@Nullable FooterBinder binder) {
        this.footerBinder = binder;

        // A footer row appears only when it is enabled, so a disabled footer needs no refresh when
        // its binder changes.
        if (footerEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * footer 显示/隐藏
     * 1. 有 footer，enable 从 true -> false
     * 2. 有 footer，enable 从 false -> true
     * 3. 有 footer，enable 不变
     * 4. 无 footer，enable true
     * 5. 无 footer，enable false
     */
    public void setFooterEnabled(boolean enabled) {
        if (hasFooter()) {
            if (footerEnabled != enabled) {
                footerEnabled = enabled;
                notifyDataSetChanged();
            }
        } else {
            // Without a binder no footer row is shown either way, so the flag is only stored and a
            // later setFooterBinder refreshes if it is on.
            footerEnabled = enabled;
        }
    }

    public void setHeaderBinder(HeaderBinder binder) {
        this.headerBinder = binder;
        notifyDataSetChanged();
    }

    /**
     * Only a real change refreshes, because the flag decides whether the trailing row exists.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * 加载更多 加载中、加载失败
     */
    public void setLoadMoreState(LoadMoreState state) {
        // The refresh rebinds rows so any code that reads loadMoreState while binding picks up the
        // new value.
        if (loadMoreState != state) {
            loadMoreState = state;
            notifyDataSetChanged();
        }
    }

    public void setLoadMoreView(int layoutId, View.OnClickListener listener) {
        this.loadMoreLayoutId = layoutId;
        loadMoreClickListener = listener;
    }

    /**
     * Swaps the trailing row: true turns load-more off and the footer on, false does the reverse.
     */
    public void setReachEnd(boolean reachEnd) {
        /**
         * 1. ok，下一页数据为空（到达列表尾部），loadMoreEnabled = false，footerEnabled = true
         * 2. error，retry 或某些异常均导致加载异常，比如 NO_NETWORK，loadMoreEnabled = true，footerEnabled = false
         */
        setLoadMoreEnabled(!reachEnd);
        setFooterEnabled(reachEnd);
    }

    public interface FooterBinder {
        void onBindFooterViewHolder(@NonNull RecyclerView.ViewHolder viewHolder);

        @Nullable
        RecyclerView.ViewHolder onCreateFooterViewHolder(@NonNull ViewGroup viewGroup);
    }

    public interface HeaderBinder {
        void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder viewHolder);

        @Nullable
        RecyclerView.ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup viewGroup);
    }
}
