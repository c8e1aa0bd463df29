/*
 * Fills a refreshable RecyclerView with three kinds of rows for one astrologer's page: a profile
 * card, a reviews summary and single ratings. getDataViewType maps each item's class to a code
 * from 1 to 3. onCreateDataViewHolder inflates the layout for that code. onBindDataViewHolder
 * casts the holder and item by the same code and calls the holder's bind. The holders are inner
 * classes, so they read the adapter's activity, avatar URL, root view, callback and photo list
 * directly. The profile holder rewrites the shared photoUrls list on each bind and hands it to the
 * zoom viewer when a photo is tapped.
 */
package com.raltero.astrology.ui.other.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseRecyclerAdapter;
import com.raltero.astrology.model.AstrologerRating;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.util.DisplayUtil;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.util.ZoomImageUtil;
import com.raltero.astrology.widget.FlowLayout;
import com.raltero.astrology.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class AstrologyHomeAdapter extends RefreshListAdapter<Item> {

    /**
     * Used to inflate rows, load images, resolve colors and convert dp, and passed to the zoom
     * viewer as its activity.
     */
    public Activity activity;
    /**
     * Photo URLs of the profile card bound most recently, with the cover photo first. showPhoto
     * reads this list, so a tapped cell's position indexes into it.
     */
    public List<String> photoUrls = new ArrayList<>();
    /**
     * Handed unchanged to ZoomImageUtil.showPhotoView when a photo is tapped.
     */
    public View rootView;
    /**
     * Set through setCallback and read at tap time, so it may be assigned after rows are bound;
     * while null, follow taps do nothing.
     */
    public Callback callback;
    /**
     * Every profile card shows this avatar rather than one from the item; when it is empty the
     * ic_me drawable is used.
     */
    public String avatarUrl;

    public AstrologyHomeAdapter(Activity activity, View rootView, String avatarUrl) {
        this.activity = activity;
        this.rootView = rootView;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Type codes 1, 2 and 3 must match the codes checked in onBindDataViewHolder and
     * onCreateDataViewHolder. Matching is by simple class name, so any other item class falls through
     * to the base adapter.
     */
    @Override
    public int getDataViewType(int position) {
        String typeName = getItemAt(position).getClass().getSimpleName();
        if (AstrologyHomeItem.class.getSimpleName().equals(typeName)) {
            return 1;
        } else if (AstrologyHomeReviewsItem.class.getSimpleName().equals(typeName)) {
            return 2;
        } else if (AstrologyHomeRatingItem.class.getSimpleName().equals(typeName)) {
            return 3;
        }
        return super.getDataViewType(position);
    }

    /**
     * Relies on getItemViewType reporting the codes from getDataViewType; a position with any
     * other code is not bound here.
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((AstrologyViewHolder) holder).bind((AstrologyHomeItem) getItemAt(position));
        } else if (getItemViewType(position) == 2) {
            ((ReviewsViewHolder) holder).bind((AstrologyHomeReviewsItem) getItemAt(position));
        } else if (getItemViewType(position) == 3) {
            ((RatingViewHolder) holder).bind((AstrologyHomeRatingItem) getItemAt(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Each code must create the holder class that onBindDataViewHolder casts to for the same
        // code.
        if (viewType == 1) {
            return new AstrologyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_astrology_home, parent, false));
        } else if (viewType == 2) {
            return new ReviewsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_astrology_home_reviews, parent, false));
        } else if (viewType == 3) {
            return new RatingViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_astrology_home_rating, parent, false));
        }
        return null;
    }

    /**
     * Row for the profile card; carries the astrologer that AstrologyViewHolder shows.
     */
    public static class AstrologyHomeItem implements Item {
        public AstrologyList.Astrology astrology;

        public AstrologyHomeItem(AstrologyList.Astrology astrology) {
            this.astrology = astrology;
        }
    }

    public class AstrologyViewHolder extends RecyclerView.ViewHolder {

        /**
         * avatar
         */
        public ImageView avatarView;

        /**
         * real name
         */
        public TextView nameView;

        /**
         * ID
         */
        public TextView idView;

        /**
         * follow
         */
        public TextView followButton;

        /**
         * language
         */
        public FlowLayout languageLayout;

        /**
         * experience
         */
        public TextView experienceView;

        /**
         * rating
         */
        public TextView ratingView;

        /**
         * followers
         */
        public TextView followersView;

        /**
         * served
         */
        public TextView servedView;

        /**
         * price
         */
        public TextView priceView;

        /**
         * Horizontal photo strip. Its layout manager is set once in the constructor, and bind
         * replaces its adapter each time.
         */
        public RecyclerView photoList;

        /**
         * expertise
         */
        public FlowLayout expertiseLayout;

        /**
         * Two skill slots, filled by showSkill from the two lowest set bits of the skills score.
         */
        public ImageView leftSkillIcon;
        public TextView leftSkillName;
        public TextView leftSkillDesc;
        public ImageView rightSkillIcon;
        public TextView rightSkillName;
        public TextView rightSkillDesc;

        /**
         * description
         */
        public TextView descriptionView;

        public AstrologyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            idView = itemView.findViewById(R.id.id);
            followButton = itemView.findViewById(R.id.follow);
            languageLayout = itemView.findViewById(R.id.language);
            experienceView = itemView.findViewById(R.id.exp);
            ratingView = itemView.findViewById(R.id.text_rating);
            followersView = itemView.findViewById(R.id.text_followers);
            servedView = itemView.findViewById(R.id.text_served);
            priceView = itemView.findViewById(R.id.price);
            photoList = itemView.findViewById(R.id.recycler_photo);
            // Set here rather than in bind, so a rebind only has to swap the adapter.
            photoList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            expertiseLayout = itemView.findViewById(R.id.expertise_tags);
            leftSkillIcon = itemView.findViewById(R.id.skillLeftImage);
            leftSkillName = itemView.findViewById(R.id.skillLeftName);
            leftSkillDesc = itemView.findViewById(R.id.skillLeftDesc);
            rightSkillIcon = itemView.findViewById(R.id.skillRightImage);
            rightSkillName = itemView.findViewById(R.id.skillRightName);
            rightSkillDesc = itemView.findViewById(R.id.skillRightDesc);
            descriptionView = itemView.findViewById(R.id.text_des);
        }

        /**
         * Rebuilds the tag rows, photo adapter and skill slots on every call so that a recycled
         * holder shows the new astrologer.
         */
        public void bind(AstrologyHomeItem item) {
            if (!StringHelper.isEmpty(avatarUrl)) {
                ImageLoader.loadImageFromUrl(activity, avatarUrl, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.ic_me);
            }

            nameView.setText(item.astrology.getRealName());
            // Uses the display ID when it is not empty and falls back to the common user ID
            // otherwise.
            if (!StringHelper.isEmpty(item.astrology.getDisplayId())) {
                idView.setText("ID:" + item.astrology.getDisplayId());
            } else {
                idView.setText("ID:" + item.astrology.getCommonUserId());
            }

            // Selected state, label and text color all follow isFollowed, so a followed astrologer
            // gets a selected "Following" button with white text.
            followButton.setSelected(item.astrology.isFollowed());
            followButton.setText(item.astrology.isFollowed() ? "Following" : "Follow");
            followButton.setTextColor(ContextCompat.getColor(activity, item.astrology.isFollowed() ? R.color.white : R.color.color_232326));
            // The callback receives the opposite of the current selected state: tapping
            // "Following" sends false and tapping "Follow" sends true. The button itself is not
            // changed by this listener.
            followButton.setOnClickListener(v -> {
                if (callback != null) {
                    callback.follow(!followButton.isSelected());
                }
            });

            String languages = item.astrology.getSupportedLanguageList();
            if (languages != null) {
                // Cleared first so a recycled holder drops the previous tags. Each comma-separated
                // entry becomes one tag, so "Hindi,English" gives two.
                languageLayout.removeAllViews();
                for (String language : languages.split(",")) {
                    addLanguageTag(languageLayout, language);
                }
            }

            experienceView.setText(item.astrology.getExperienceYear() + "");
            ratingView.setText(item.astrology.getRatingScore() + "");
            followersView.setText(item.astrology.getFollowerCnt() + "");
            // Real and initial counts are added together. From 1000 up, whole thousands are shown
            // rounded down, so 2500 shows "2k+", while 999 shows "999".
            int served = item.astrology.getRealServedCnt() + item.astrology.getInitialServedCnt();
            if (served >= 1000) {
                int servedThousand = served / 1000;
                servedView.setText(servedThousand + "k+");
            } else {
                servedView.setText(served + "");
            }
            priceView.setText("₹: " + item.astrology.getChargePerMinute() + "/min");

            if (item.astrology.getPhotos() != null) {
                // Cover photos move to the front and the others keep their order. For example, [A,
                // B(cover), C] builds [A], then [B, A], then [B, A, C]. With several cover photos,
                // the last one ends up first.
                photoUrls.clear();
                for (AstrologyList.Astrology.PhotosBean photoInfo : item.astrology.getPhotos()) {
                    if (photoInfo.getIsCoverPhoto() != 1) {
                        photoUrls.add(photoInfo.getPhotoUrl());
                    } else if (photoUrls.size() > 0) {
                        photoUrls.add(0, photoInfo.getPhotoUrl());
                    } else {
                        photoUrls.add(photoInfo.getPhotoUrl());
                    }
                }
            }

            // A new adapter over the shared photoUrls list is built on every bind. Each cell loads
            // its URL and opens the zoom viewer at its own adapter position.
            BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<>(activity, R.layout.item_astrology_home_photo, photoUrls,
                    (holder, url, context) -> {
                        ImageView photoView = holder.getView(R.id.photo);
                        ImageLoader.loadImageFromUrl(context, url, photoView);
                        photoView.setOnClickListener(v -> {
                            showPhoto(holder.getAdapterPosition(), holder.itemView);
                        });
                    });
            photoList.setAdapter(adapter);

            String expertises = item.astrology.getExpertiseList();
            if (expertises != null) {
                expertiseLayout.removeAllViews();
                // Tag backgrounds cycle purple, red, green by index, so the fourth expertise tag
                // is purple again.
                int[] backgroundRes = new int[]{R.drawable.bg_follow_purple, R.drawable.bg_follow_red, R.drawable.bg_follow_green};
                String[] expertisesArray = expertises.split(",");
                for (int i = 0; i < expertisesArray.length; i++) {
                    addExpertiseTag(expertiseLayout, expertisesArray[i], backgroundRes[i % backgroundRes.length]);
                }
            }

            // Each set bit among 1, 2, 4, 8 and 16 in the skills score adds that code, lowest
            // first. For example, score 22 (2+4+16) gives [2, 4, 16].
            List<Integer> skillList = new ArrayList<>();
            if (item.astrology != null) {
                int score = item.astrology.getSkillsScore();

                if ((score & 1) == 1) {
                    skillList.add(1);
                }
                if ((score & 2) == 2) {
                    skillList.add(2);
                }
                if ((score & 4) == 4) {
                    skillList.add(4);
                }
                if ((score & 8) == 8) {
                    skillList.add(8);
                }
                if ((score & 16) == 16) {
                    skillList.add(16);
                }
            }
            // Only the first two codes are shown, left then right, so score 22 shows Career and
            // Love. With a single code, only the left slot is filled.
            if (skillList.size() >= 2) {
                int left = skillList.get(0);
                int right = skillList.get(1);
                showSkill(left, leftSkillIcon, leftSkillName, leftSkillDesc);
                showSkill(right, rightSkillIcon, rightSkillName, rightSkillDesc);
            } else if (skillList.size() > 0) {
                int left = skillList.get(0);
                showSkill(left, leftSkillIcon, leftSkillName, leftSkillDesc);
            }

            descriptionView.setText(item.astrology.getDescription());
        }

        /**
         * Adds one white 12sp tag on the purple background, with 10dp horizontal and 3dp vertical
         * padding.
         */
        public final void addLanguageTag(ViewGroup parent, String tag) {
            TextView textView = new TextView(activity);
            textView.setBackgroundResource(R.drawable.bg_follow_purple);
            textView.setPadding(DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 3), DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 3));
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            textView.setText(tag);
            parent.addView(textView);
        }

        /**
         * Styled the same as addLanguageTag except that the caller picks the background, which
         * lets expertise tags vary in color.
         */
        public final void addExpertiseTag(ViewGroup parent, String tag, int backgroundRes) {
            TextView textView = new TextView(activity);
            textView.setBackgroundResource(backgroundRes);
            textView.setPadding(DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 3), DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 3));
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            textView.setText(tag);
            parent.addView(textView);
        }

        /**
         * Opens the zoom viewer on photoUrls at the given position, passing the photo list and the
         * clicked cell. The page listener ignores all page events.
         */
        public final void showPhoto(int position, View clickedView) {
            ZoomImageUtil.getInstance(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            }).showPhotoView(photoList, clickedView, activity, rootView, photoUrls, position);
        }

        /**
         * Maps one skill code from the score bits to an icon, title and subtitle; a code not
         * listed here leaves the three views as they were.
         */
        public final void showSkill(int skill, ImageView icon, TextView name, TextView desc) {
            switch (skill) {
                case 1:
                    icon.setImageResource(R.drawable.ic_marriage);
                    name.setText("Marriage");
                    desc.setText("kids,Divorce");
                    break;
                case 2:
                    icon.setImageResource(R.drawable.ic_career);
                    name.setText("Career");
                    desc.setText("job,education");
                    break;
                case 4:
                    icon.setImageResource(R.drawable.ic_love);
                    name.setText("Love");
                    desc.setText("Relationship");
                    break;
                case 8:
                    icon.setImageResource(R.drawable.ic_health);
                    name.setText("Health");
                    desc.setText("Physical,Mental");
                    break;
                case 16:
                    icon.setImageResource(R.drawable.ic_life);
                    name.setText("Everday Life");
                    desc.setText("Money,Family");
                    break;
            }
        }
    }

    /**
     * Row for the reviews summary of one astrologer.
     */
    public static class AstrologyHomeReviewsItem implements Item {
        public AstrologyList.Astrology astrology;

        public AstrologyHomeReviewsItem(AstrologyList.Astrology astrology) {
            this.astrology = astrology;
        }
    }

    public class ReviewsViewHolder extends RecyclerView.ViewHolder {
        public TextView totalRatingView;
        public TextView scoreView;
        public RatingBar ratingBar;

        public ReviewsViewHolder(View itemView) {
            super(itemView);
            totalRatingView = itemView.findViewById(R.id.total_rating);
            scoreView = itemView.findViewById(R.id.score);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }

        /**
         * Shows the review count as "(N ratings)" and the rating score both as text and on the
         * rating bar.
         */
        public void bind(AstrologyHomeReviewsItem item) {
            totalRatingView.setText("(" + item.astrology.getReviewCount() + " ratings)");
            scoreView.setText(item.astrology.getRatingScore() + "");
            ratingBar.setScore(item.astrology.getRatingScore());
        }
    }

    /**
     * Row for one rating left for the astrologer.
     */
    public static class AstrologyHomeRatingItem implements Item {
        public AstrologerRating evaluation;

        public AstrologyHomeRatingItem(AstrologerRating evaluation) {
            this.evaluation = evaluation;
        }
    }

    public class RatingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public RatingBar ratingBar;

        public RatingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }

        public void bind(AstrologyHomeRatingItem item) {
            nameView.setText(item.evaluation.getRaterName());
            // Create time is compared with epoch milliseconds. Elapsed time is cut to whole hours
            // and then to whole days, so 50 hours shows "2 days ago" and anything under 24 hours
            // shows "0 days ago".
            long hours = (System.currentTimeMillis() - item.evaluation.getCreateTime()) / 1000 / 60 / 60;
            int day = (int) (hours / 24);
            timeView.setText(day + " days ago");
            contentView.setText(item.evaluation.getRatingText());
            ratingBar.setScore(item.evaluation.getRatingScore());
        }
    }

    /**
     * Receives follow taps: true when the button was not selected, false when it showed
     * "Following".
     */
    public interface Callback {
        void follow(boolean follow);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
