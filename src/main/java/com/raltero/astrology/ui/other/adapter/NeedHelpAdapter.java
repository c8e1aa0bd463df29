/*
 * Lists astrologer records, one row type, from AstrologyList.Astrology items. Each row shows a
 * cover photo or fallback icon, name, years of experience, per-minute charge, languages, chat and
 * call icons picked by communicate method, and a status badge picked by online status. Tapping a
 * row starts AstrologyHomeActivity with the record attached under the "common_key" extra.
 */
package com.raltero.astrology.ui.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.ui.com.home.AstrologyHomeActivity;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

public class NeedHelpAdapter extends RefreshListAdapter<Item> {

    public Context context;

    public NeedHelpAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Wraps one astrologer record as a list item.
     */
    public static class NeedHelpItem implements Item {

        public AstrologyList.Astrology astrology;

        public NeedHelpItem(AstrologyList.Astrology astrology) {

            this.astrology = astrology;
        }
    }

    /**
     * 获取item布局类型
     */
    @Override
    public int getDataViewType(int position) {
        // Only NeedHelpItem maps to view type 1; other items fall back to the superclass.
        String itemClassName = getItemAt(position).getClass().getSimpleName();

        if (NeedHelpItem.class.getSimpleName().equals(itemClassName))
            return 1;

        return super.getDataViewType(position);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast depends on getItemViewType reporting the code that getDataViewType returned for
        // this item.
        if (getItemViewType(position) == 1)
            ((NeedHelpAdapter.NeedHelpViewHolder) holder).bind((NeedHelpAdapter.NeedHelpItem) getItemAt(position));
    }

    /**
     * 构建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {

        // Only view type 1 is built here; any other type returns null.
        if (viewType == 1) {
            return new NeedHelpAdapter.NeedHelpViewHolder(LayoutInflater.from(context).inflate(R.layout.item_need_help, parent, false));
        }

        return null;
    }

    /**
     * NeedHelpViewHolder
     */
    public class NeedHelpViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView name;
        public TextView language;
        public ImageView chat;
        public ImageView call;
        public TextView exp;
        public TextView status;
        public TextView price;

        public View rootView;

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        public NeedHelpViewHolder(View itemView) {
            super(itemView);

            this.avatar = itemView.findViewById(R.id.avatar);
            this.name = itemView.findViewById(R.id.name);
            this.language = itemView.findViewById(R.id.text_language);
            this.chat = itemView.findViewById(R.id.chat);
            this.call = itemView.findViewById(R.id.call);
            this.exp = itemView.findViewById(R.id.exp);
            this.status = itemView.findViewById(R.id.status);
            this.price = itemView.findViewById(R.id.price);

            this.rootView = itemView;
        }

        public void bind(NeedHelpItem item) {

            // The avatar URL comes from the first photo with isCoverPhoto == 1. A null photo list
            // or no cover photo leaves it null, and the row shows ic_me instead.
            String imgUrl = null;

            if (item.astrology.getPhotos() != null) {

                for (AstrologyList.Astrology.PhotosBean photosBean : item.astrology.getPhotos()) {
                    if (photosBean.getIsCoverPhoto() == 1) {
                        imgUrl = photosBean.getPhotoUrl();
                        break;
                    }
                }
            }

            if (!StringHelper.isEmpty(imgUrl))
                ImageLoader.loadImageFromUrl(context, imgUrl, avatar);
            else
                avatar.setImageResource(R.drawable.ic_me);

            name.setText(item.astrology.getRealName());
            // Values are joined with no space, so experienceYear 5 gives "Exp: 5years" and
            // chargePerMinute 20 gives "₹20/min".
            exp.setText("Exp: " + item.astrology.getExperienceYear() + "years");
            price.setText("₹" + item.astrology.getChargePerMinute() + "/min");
            language.setText(item.astrology.getSupportedLanguageList());

            // Method 1 shows chat only, 2 shows call only, and 3 shows both. Any other value
            // leaves both icons as the holder's earlier bind set them.
            if (item.astrology.getCommunicateMethod() == 1) {

                chat.setVisibility(View.VISIBLE);
                call.setVisibility(View.GONE);
            } else if (item.astrology.getCommunicateMethod() == 2) {

                chat.setVisibility(View.GONE);
                call.setVisibility(View.VISIBLE);
            } else if (item.astrology.getCommunicateMethod() == 3) {

                chat.setVisibility(View.VISIBLE);
                call.setVisibility(View.VISIBLE);
            }

            // Status 1, 2 and 3 each set their own background and label. Any other value leaves
            // the badge as the holder's earlier bind set it.
            if (item.astrology.getOnlineStatus() == 1) {

                status.setBackgroundResource(R.drawable.btn_bg_online);
                status.setText("Online");
            } else if (item.astrology.getOnlineStatus() == 2) {

                status.setBackgroundResource(R.drawable.btn_bg_busy);
                status.setText("busy now");
            } else if (item.astrology.getOnlineStatus() == 3) {

                status.setBackgroundResource(R.drawable.btn_bg_onbreak);
                status.setText("On break");
            }

            // The click handler captures this bind's item, so a recycled holder opens the record
            // it currently shows.
            rootView.setOnClickListener(v -> {

                Intent intent = new Intent(context, AstrologyHomeActivity.class);
                intent.putExtra("common_key", item.astrology);
                context.startActivity(intent);
            });
        }
    }
}
