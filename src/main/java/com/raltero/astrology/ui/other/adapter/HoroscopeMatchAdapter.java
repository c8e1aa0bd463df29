/*
 * Runs a two-slot sign picker: a header row with a "me" slot, an "other" slot and a compare
 * button, followed by rows of three Match cells. Header and cell holders share the adapter fields
 * matchMe, matchOther and selectionState, where state 1 or 2 marks which slot the next cell tap
 * fills. Tapping a cell fills the active slot if it is empty, switches state to the other slot,
 * and calls notifyDataSetChanged so the header rebinds from the shared fields. Tapping a header
 * slot clears that slot and makes it active. The compare button passes both matches to the OnClick
 * listener only once both slots are set.
 */
package com.raltero.astrology.ui.other.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.model.Match;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;

public class HoroscopeMatchAdapter extends RefreshListAdapter<Item> {

    public Context context;

    /**
     * A non-null matchMe means the "me" slot is already filled, so selection starts on the "other"
     * slot (2); a null matchMe starts on "me" (1).
     */
    public HoroscopeMatchAdapter(Context context, Match matchMe) {
        super();
        this.context = context;
        this.matchMe = matchMe;

        if (this.matchMe != null)
            selectionState = 2;
        else
            selectionState = 1;
    }

    /**
     * Slot contents shared by every holder; null means the slot is empty and shows a placeholder.
     */
    public Match matchMe;
    public Match matchOther;
    /**
     * 1 means the "me" slot is active and 2 means the "other" slot is active; the constructor
     * always overwrites this initial value.
     */
    public int selectionState = 1;

    /**
     * Marker for the header row; it carries no data because the header binds from the adapter's
     * own fields.
     */
    public static class HeadItem implements Item {

    }

    /**
     * One row of three selectable cells, shown left to right.
     */
    public static class MatchItem implements Item {

        public Match left;
        public Match mid;
        public Match right;

        public MatchItem(Match left, Match mid, Match right) {
            this.left = left;
            this.mid = mid;
            this.right = right;
        }
    }

    /**
     * Callbacks to the host for the header's back arrow and for a compare with both slots filled.
     */
    public interface OnClick {

        void back();

        void compare(Match me, Match other);
    }

    public OnClick listener;

    public void setOnClick(OnClick onClick) {
        this.listener = onClick;
    }

    /**
     * 获取item布局类型
     */
    @Override
    public int getDataViewType(int position) {
        // The type is chosen by the item's simple class name: a HeadItem gives 1, a MatchItem
        // gives 2, and anything else falls back to the superclass.
        String itemClassName = getItemAt(position).getClass().getSimpleName();

        if (HeadItem.class.getSimpleName().equals(itemClassName))
            return 1;

        if (MatchItem.class.getSimpleName().equals(itemClassName))
            return 2;

        return super.getDataViewType(position);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts depend on getItemViewType reporting the same codes that getDataViewType
        // returns, so the holder was built for that item.
        if (getItemViewType(position) == 1)
            ((HeadViewHolder) holder).bind((HeadItem) getItemAt(position));
        else if (getItemViewType(position) == 2)
            ((MatchViewHolder) holder).bind((MatchItem) getItemAt(position));
    }

    /**
     * 构建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {

        // Type 1 inflates the header layout and type 2 the three-cell row; any other type returns
        // null.
        if (viewType == 1) {
            return new HoroscopeMatchAdapter.HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horoscope_match_head, parent, false));
        } else if (viewType == 2) {
            return new HoroscopeMatchAdapter.MatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horoscope_match, parent, false));
        }

        return null;
    }

    /**
     * HeadViewHolder
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public void bind(HeadItem item) {

            // Views are looked up again on every bind rather than cached in the holder.
            View viewMatchMe = rootView.findViewById(R.id.match_me);
            View viewMatchOther = rootView.findViewById(R.id.match_other);
            ImageView ivAvatarMe = rootView.findViewById(R.id.avatar_me);
            ImageView ivAvatarOther = rootView.findViewById(R.id.avatar_other);
            TextView tvNameMe = rootView.findViewById(R.id.name_me);
            TextView tvNameOther = rootView.findViewById(R.id.name_other);
            ImageView ivCompare = rootView.findViewById(R.id.compare);

            // A filled slot shows its match's icon and name. An empty slot shows a circle, the _s
            // version when it is the active slot and the _n version otherwise; for example,
            // matchMe null with selectionState 1 gives ic_match_circle_s and "YOU".
            if (matchMe != null) {

                ivAvatarMe.setImageResource(matchMe.resId);
                tvNameMe.setText(matchMe.name);
            } else {

                if (selectionState == 1)
                    ivAvatarMe.setImageResource(R.drawable.ic_match_circle_s);
                else
                    ivAvatarMe.setImageResource(R.drawable.ic_match_circle_n);

                tvNameMe.setText("YOU");
            }

            if (matchOther != null) {

                ivAvatarOther.setImageResource(matchOther.resId);
                tvNameOther.setText(matchOther.name);
            } else {

                if (selectionState == 2)
                    ivAvatarOther.setImageResource(R.drawable.ic_match_circle_s);
                else
                    ivAvatarOther.setImageResource(R.drawable.ic_match_circle_n);

                tvNameOther.setText("?");
            }

            // The compare icon is set on each bind so it matches whether both slots are filled.
            updateCompareButton(ivCompare);

            // Back
            rootView.findViewById(R.id.iv_back).setOnClickListener(v -> {

                if (listener != null)
                    listener.back();
            });

            // Select "me" slot
            viewMatchMe.setOnClickListener(v -> {

                // Tapping the "me" slot makes it active and empties it, so the next cell tap
                // refills it; the compare icon is updated after the clear so it shows the unfilled
                // state.
                selectionState = 1;

                if (matchMe != null)
                    matchMe = null;

                updateCompareButton(ivCompare);

                ivAvatarMe.setImageResource(R.drawable.ic_match_circle_s);
                tvNameMe.setText("YOU");

                // The "other" placeholder is reset to inactive only while it is empty; a chosen
                // "other" match keeps its avatar and name.
                if (matchOther == null) {

                    ivAvatarOther.setImageResource(R.drawable.ic_match_circle_n);
                    tvNameOther.setText("?");
                }
            });

            // Select "other" slot
            viewMatchOther.setOnClickListener(v -> {

                // Mirror of the "me" slot handler: make "other" active, clear it, then refresh the
                // compare icon.
                selectionState = 2;

                if (matchOther != null)
                    matchOther = null;

                updateCompareButton(ivCompare);

                ivAvatarOther.setImageResource(R.drawable.ic_match_circle_s);
                tvNameOther.setText("?");

                // The "me" placeholder is reset to inactive only while it is empty.
                if (matchMe == null) {

                    ivAvatarMe.setImageResource(R.drawable.ic_match_circle_n);
                    tvNameMe.setText("YOU");
                }
            });

            // Both slots must be set before the listener gets the pair; otherwise a short toast
            // prompts for a choice.
            ivCompare.setOnClickListener(v -> {

                if (matchMe != null && matchOther != null) {

                    if (listener != null)
                        listener.compare(matchMe, matchOther);
                } else {

                    ToastUtils.showShort("please choose");
                }
            });
        }

        /**
         * Shows compare_s when both slots hold a match and compare_n otherwise.
         */
        public final void updateCompareButton(ImageView ivCompare) {

            if (matchMe != null && matchOther != null)
                ivCompare.setImageResource(R.drawable.compare_s);
            else
                ivCompare.setImageResource(R.drawable.compare_n);
        }
    }

    /**
     * MatchViewHolder
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public MatchViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public void bind(MatchItem item) {

            View viewLeft = rootView.findViewById(R.id.left);
            ImageView ivLeft = viewLeft.findViewById(R.id.icon);
            TextView tvLeftName = viewLeft.findViewById(R.id.name);
            TextView tvLeftDate = viewLeft.findViewById(R.id.date);

            View viewMid = rootView.findViewById(R.id.mid);
            ImageView ivMid = viewMid.findViewById(R.id.icon);
            TextView tvMidName = viewMid.findViewById(R.id.name);
            TextView tvMidDate = viewMid.findViewById(R.id.date);

            View viewRight = rootView.findViewById(R.id.right);
            ImageView ivRight = viewRight.findViewById(R.id.icon);
            TextView tvRightName = viewRight.findViewById(R.id.name);
            TextView tvRightDate = viewRight.findViewById(R.id.date);

            // 左 信息
            ivLeft.setImageResource(item.left.resId);
            tvLeftName.setText(item.left.name);
            tvLeftDate.setText(item.left.date);

            // 中 信息
            ivMid.setImageResource(item.mid.resId);
            tvMidName.setText(item.mid.name);
            tvMidDate.setText(item.mid.date);

            // 右 信息
            ivRight.setImageResource(item.right.resId);
            tvRightName.setText(item.right.name);
            tvRightDate.setText(item.right.date);

            // A cell fills only the active slot, and only if that slot is empty. For example:
            // state 1 with matchMe null, tap left, so matchMe = left and state becomes 2; tap mid,
            // so matchOther = mid and state becomes 1; further taps do nothing until a header slot
            // is cleared.
            viewLeft.setOnClickListener(v -> {

                if (selectionState == 1 && matchMe == null) {

                    matchMe = item.left;
                    selectionState = 2;

                    refreshAdapter();
                } else if (selectionState == 2 && matchOther == null) {

                    matchOther = item.left;
                    selectionState = 1;

                    refreshAdapter();
                }
            });

            // Same fill rule as the left cell, using the middle match.
            viewMid.setOnClickListener(v -> {

                if (selectionState == 1 && matchMe == null) {

                    matchMe = item.mid;
                    selectionState = 2;

                    refreshAdapter();
                } else if (selectionState == 2 && matchOther == null) {

                    matchOther = item.mid;
                    selectionState = 1;

                    refreshAdapter();
                }
            });

            // Same fill rule as the left cell, using the right match.
            viewRight.setOnClickListener(v -> {

                if (selectionState == 1 && matchMe == null) {

                    matchMe = item.right;
                    selectionState = 2;

                    refreshAdapter();
                } else if (selectionState == 2 && matchOther == null) {

                    matchOther = item.right;
                    selectionState = 1;

                    refreshAdapter();
                }
            });
        }

        /**
         * 刷新页面
         */
        public final void refreshAdapter() {
            // A full refresh is used so the header row rebinds with the new slot contents and
            // active-slot placeholders.
            HoroscopeMatchAdapter.this.notifyDataSetChanged();
        }
    }
}
