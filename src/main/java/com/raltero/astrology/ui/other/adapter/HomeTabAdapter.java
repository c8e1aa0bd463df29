/*
 * Shows astrologers two per row in a refreshable RecyclerView and reports taps on either card.
 * Each HomeTabItem pairs a left astrologer with a right one that may be null. getDataViewType
 * gives it code 1, onCreateDataViewHolder inflates item_home for that code, and the holder's bind
 * fills both halves through bindAstrology. Taps go to the ClickListener set by setClickListener,
 * which is read at tap time.
 */
package com.raltero.astrology.ui.other.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

public class HomeTabAdapter extends RefreshListAdapter<Item> {
    public Context context;
    public ClickListener clickListener;

    public HomeTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getDataViewType(int position) {
        // Matching is by simple class name, so only HomeTabItem rows get code 1 and any other item
        // falls through to the base adapter.
        String typeName = getItemAt(position).getClass().getSimpleName();
        if (HomeTabItem.class.getSimpleName().equals(typeName)) {
            return 1;
        }
        return super.getDataViewType(position);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((HomeTabViewHolder) holder).bind((HomeTabItem) getItemAt(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HomeTabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
        }
        return null;
    }

    /**
     * Pairs two astrologers for one row. The left one is always bound; the right one may be null,
     * and then the right card is hidden.
     */
    public static class HomeTabItem implements Item {
        public AstrologyList.Astrology left;
        public AstrologyList.Astrology right;

        public HomeTabItem(AstrologyList.Astrology left, AstrologyList.Astrology right) {
            this.left = left;
            this.right = right;
        }
    }

    public class HomeTabViewHolder extends RecyclerView.ViewHolder {
        public HomeTabViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(HomeTabItem item) {
            // Both halves are looked up on each bind; bindAstrology then finds each card's child
            // views by id.
            View left = itemView.findViewById(R.id.left);
            View right = itemView.findViewById(R.id.right);
            // INVISIBLE keeps the empty half's space in the layout, so a lone left card keeps its
            // width.
            if (item.right != null) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.INVISIBLE);
            }

            // The listener is read at tap time, so taps made before setClickListener are ignored.
            left.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onAstrologyClick(item.left);
                }
            });
            right.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onAstrologyClick(item.right);
                }
            });
            bindAstrology(left, item.left);
            if (item.right != null) {
                bindAstrology(right, item.right);
            }
        }

        /**
         * Fills one card. The avatar is the first photo marked as cover; with no cover photo, or
         * no photos at all, the ic_me drawable is loaded.
         */
        public final void bindAstrology(View itemView, AstrologyList.Astrology item) {
            ImageView avatarView = itemView.findViewById(R.id.avatar);
            String avatarUrl = null;
            if (item.getPhotos() != null) {
                for (AstrologyList.Astrology.PhotosBean photosBean : item.getPhotos()) {
                    if (photosBean.getIsCoverPhoto() == 1) {
                        avatarUrl = photosBean.getPhotoUrl();
                        break;
                    }
                }
            }
            if (StringHelper.isEmpty(avatarUrl)) {
                ImageLoader.loadImageFromResource(context, R.drawable.ic_me, avatarView);
            } else {
                ImageLoader.loadImageFromUrl(context, avatarUrl, avatarView);
            }

            TextView nameView = itemView.findViewById(R.id.text_name);
            nameView.setText(item.getRealName());
            TextView expView = itemView.findViewById(R.id.text_exp);
            expView.setText("Exp: " + item.getExperienceYear() + "years");
            TextView languageView = itemView.findViewById(R.id.text_language);
            languageView.setText(item.getSupportedLanguageList());
            TextView priceView = itemView.findViewById(R.id.text_price);
            priceView.setText("₹" + item.getChargePerMinute() + "/min");

            ImageView chatView = itemView.findViewById(R.id.image_chat);
            ImageView callView = itemView.findViewById(R.id.image_call);
            // Communicate method 1 shows only chat, 2 shows only call and 3 shows both; any other
            // value leaves both icons' visibility as it was.
            if (item.getCommunicateMethod() == 1) {
                chatView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.GONE);
            } else if (item.getCommunicateMethod() == 2) {
                chatView.setVisibility(View.GONE);
                callView.setVisibility(View.VISIBLE);
            } else if (item.getCommunicateMethod() == 3) {
                chatView.setVisibility(View.VISIBLE);
                callView.setVisibility(View.VISIBLE);
            }

            TextView state = itemView.findViewById(R.id.btn);
            // Status 1, 2 and 3 select the online, busy and on-break background and label; any
            // other value leaves the button unchanged.
            if (item.getOnlineStatus() == 1) {
                state.setBackgroundResource(R.drawable.btn_bg_online);
                state.setText("Online");
            } else if (item.getOnlineStatus() == 2) {
                state.setBackgroundResource(R.drawable.btn_bg_busy);
                state.setText("busy now");
            } else if (item.getOnlineStatus() == 3) {
                state.setBackgroundResource(R.drawable.btn_bg_onbreak);
                state.setText("On break");
            }

        }
    }

    /**
     * Receives the astrologer of the tapped card, which is item.left or item.right depending on
     * the half.
     */
    public interface ClickListener {
        void onAstrologyClick(AstrologyList.Astrology item);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
