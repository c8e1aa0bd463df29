/*
 * Profile screen for one astrologer, who is passed in the intent under "common_key". initView
 * finds the views, initBundleExtras reads the astrologer and cover photo and attaches the adapter
 * to items, and initListener wires the clicks. Each onStart calls loadDetail, which replaces
 * astrologer with the server copy, updates the bottom call and chat bar and the follow button, and
 * puts the profile and reviews headers at items 0 and 1. It then chains into loadRatings, which
 * appends pages of 50 ratings through load-more. Follow changes go through handleFollowClick and
 * requestFollow, which update both the toolbar button and the header item.
 */
package com.raltero.astrology.ui.com.home;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.jcodecraeer.xrecyclerview.AppBarStateChangeListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.listener.AbstractNoDoubleClickListener;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.model.AstrologerRating;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.RatingList;
import com.raltero.astrology.model.TempAstrologerVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.ui.callchat.CommunicateMethodEnum;
import com.raltero.astrology.ui.callchat.help.COMStartChatHelp;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.ui.dialog.UnFollowDialog;
import com.raltero.astrology.ui.other.adapter.AstrologyHomeAdapter;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListData;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AstrologyHomeActivity extends BaseActivity {

    /**
     * Starts as the intent extra and is replaced by each successful loadDetail. Prices, follow
     * requests and chats read whatever value it holds at the time.
     */
    public AstrologyList.Astrology astrologer;
    /**
     * URL of the first photo flagged as the cover, or null if none is flagged. It is reused for
     * the avatar, the adapter, the unfollow dialog and chat requests.
     */
    public String coverUrl;

    public AppBarLayout appBarLayout;
    public ImageView backButton;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView followText;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public AstrologyHomeAdapter adapter;
    /**
     * Rows shown by adapter. set replaces them all, and addAll appends rating rows after the two
     * header rows.
     */
    public final RefreshListData<Item> items = new RefreshListData<>();

    public View onlineLayout;
    public View busyLayout;
    public View offlineLayout;

    public View onlineCallLayout;
    public View onlineChatLayout;
    public TextView onlineCallPrice;
    public TextView onlineChatPrice;

    public View busyCallLayout;
    public View busyChatLayout;
    public TextView busyCallPrice;
    public TextView busyChatPrice;

    public TextView offlinePrice;
    /**
     * Next rating page to request. onStart resets it to 0, and it advances only after a full page
     * arrives.
     */
    public int pageIndex;
    public View onlineSpaceLayout;
    public View busySpaceLayout;

    @Override
    public void initBundleExtras(Bundle bundle) {
        // avatarImage, nameText and recyclerView are used below, so initView must already have
        // run.
        astrologer = (AstrologyList.Astrology) getIntent().getSerializableExtra("common_key");

        List<AstrologyList.Astrology.PhotosBean> photos = astrologer.getPhotos();
        if (photos != null) {
            for (AstrologyList.Astrology.PhotosBean photo : photos) {
                // The first photo whose cover flag is 1 wins, and any later flagged photos are
                // ignored.
                if (photo.getIsCoverPhoto() == 1) {
                    coverUrl = photo.getPhotoUrl();
                    break;
                }
            }
        }

        if (!StringHelper.isEmpty(coverUrl)) {
            ImageLoader.loadImageFromUrl(this, coverUrl, avatarImage);
        } else {
            // Without a cover URL, the default profile icon is shown.
            avatarImage.setImageResource(R.drawable.ic_me);
        }

        nameText.setText(astrologer.getRealName());
        adapter = new AstrologyHomeAdapter(this, findViewById(R.id.root), coverUrl);
        this.adapter.attach(items);
        recyclerView.setAdapter(this.adapter);

        // Runs in initBundleExtras rather than onStart, so the warning is not repeated on every
        // onStart.
        checkEnglishSupport();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_astrology_home;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).reset().init();
        appBarLayout = findViewById(R.id.app_bar_layout);
        backButton = findViewById(R.id.back_too_bar);
        avatarImage = findViewById(R.id.avatar_tool_bar);
        nameText = findViewById(R.id.name_tool_bar);
        followText = findViewById(R.id.follow_tool_bar);

        refreshLayout = findViewById(R.id.layout_refresh);
        // Reloading happens in onStart, so the layout offers only load-more paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        onlineLayout = findViewById(R.id.layout_online);
        busyLayout = findViewById(R.id.layout_busy);
        offlineLayout = findViewById(R.id.layout_offline);

        onlineCallLayout = findViewById(R.id.layout_online_call);
        onlineChatLayout = findViewById(R.id.layout_online_chat);
        onlineCallPrice = findViewById(R.id.price_online_call);
        onlineChatPrice = findViewById(R.id.price_online_chat);

        busyCallLayout = findViewById(R.id.layout_busy_call);
        busyChatLayout = findViewById(R.id.layout_busy_chat);
        busyCallPrice = findViewById(R.id.price_busy_call);
        busyChatPrice = findViewById(R.id.price_busy_chat);

        offlinePrice = findViewById(R.id.price_offline);

        onlineSpaceLayout = findViewById(R.id.layout_online_space);
        busySpaceLayout = findViewById(R.id.layout_busy_space);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(view -> finish());
        // The button's selected state means following. Tapping while selected asks to unfollow,
        // and tapping while unselected follows.
        followText.setOnClickListener(view -> handleFollowClick(!followText.isSelected()));
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The toolbar's back button, avatar, name and follow button show only when the app
                // bar is fully collapsed. The expanded header has its own back button, wired
                // below.
                if (state == State.COLLAPSED) {
                    visible(new View[]{backButton, avatarImage, nameText, followText});
                } else {
                    invisible(new View[]{backButton, avatarImage, nameText, followText});
                }
            }
        });
        findViewById(R.id.back_head).setOnClickListener(view -> finish());

        adapter.setCallback(new AstrologyHomeAdapter.Callback() {
            @Override
            public void follow(boolean follow) {
                handleFollowClick(follow);
            }
        });

        // Load-more requests the page held in pageIndex, and loadRatings decides whether more
        // pages remain.
        refreshLayout.setOnLoadMoreListener(layout -> loadRatings());

        // Only the online call and chat buttons start a session through startChatFor. The busy and
        // offline buttons below only show a toast.
        onlineCallLayout.setOnClickListener(new AbstractNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startChatFor(CommunicateMethodEnum.CALL);
            }
        });

        onlineChatLayout.setOnClickListener(new AbstractNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startChatFor(CommunicateMethodEnum.CHAT);
            }
        });

        busyCallLayout.setOnClickListener(view -> showToast("Sorry.this astrologer is temporarily busy"));
        busyChatLayout.setOnClickListener(view -> showToast("Sorry.this astrologer is temporarily busy"));
        offlineLayout.setOnClickListener(view -> showToast("Sorry.this astrologer is temporarily unavailable"));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads from page 0. loadDetail replaces all items, so ratings from earlier
        // pages are dropped along with the reset, and load-more is allowed again.
        pageIndex = 0;
        refreshLayout.setNoMoreData(false);
        loadDetail();
    }

    /**
     * Fetches the astrologer by commonUserId. On success, astrologer is overwritten before the UI
     * updates, so prices and communicate method come from the fresh copy. All items are then
     * replaced by the profile and reviews headers, and only after that are ratings loaded, so the
     * rating rows land after the two headers. A failed request is ignored here, which keeps the
     * old items and loads no ratings.
     */
    public final void loadDetail() {
        HttpClient.getService(COMService.class)
                .getAstrologyDetail(astrologer.getCommonUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyList.Astrology>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void success(AstrologyList.Astrology value) {
                        astrologer  = value;

                        //update online status
                        updateBottomOperatorStatus(value.getOnlineStatus());

                        //update follow status
                        updateFollowButton(value.isFollowed());

                        List<Item> detailItems = new ArrayList<>();
                        detailItems.add(new AstrologyHomeAdapter.AstrologyHomeItem(value));
                        detailItems.add(new AstrologyHomeAdapter.AstrologyHomeReviewsItem(value));
                        items.set(detailItems);

                        //show ratings after success
                        loadRatings();
                    }

                    @Override
                    public void error(Throwable e) {

                    }
                });
    }

    public final void loadRatings() {
        // Without an astrologer there is no id to request ratings for.
        if (astrologer == null) {
            return;
        }

        HttpClient.getService(COMService.class)
                .getRatingList(pageIndex, 50, astrologer.getCommonUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<RatingList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void success(RatingList value) {
                        // A null or empty page ends paging, and the load-more indicator is stopped
                        // with no more data.
                        if (value == null || value.isEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        List<Item> ratingItems = new ArrayList<>();
                        for(AstrologerRating rating:value){
                            AstrologyHomeAdapter.AstrologyHomeRatingItem item = new AstrologyHomeAdapter.AstrologyHomeRatingItem(rating);
                            ratingItems.add(item);
                        }

                        // A page of 50, the requested size, means more may follow, so pageIndex
                        // advances. A shorter page ends paging. For example, a page of 50 followed
                        // by one of 12 requests pages 0 and 1, then stops.
                        if (ratingItems.size() >= 50) {
                            refreshLayout.finishLoadMore();
                            pageIndex++;
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        // Appended after whatever items already holds, including earlier rating
                        // pages.
                        items.addAll(ratingItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page also ends paging until onStart resets it.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                });
    }

    /**
     * Picks which bottom bar to show from status: 1 is online, 2 is busy and 3 is offline. Any
     * other value leaves the bars as they were. Every price reads astrologer's charge per minute;
     * for example, 30 becomes the currency sign followed by "30/min".
     */
    public void updateBottomOperatorStatus(int status) {
        if (astrologer == null) {
            return;
        }

        if (status == 3) {
            onlineLayout.setVisibility(View.INVISIBLE);
            busyLayout.setVisibility(View.INVISIBLE);
            offlineLayout.setVisibility(View.VISIBLE);
            offlinePrice.setText("\u20b9" + astrologer.getChargePerMinute() + "/min");
        } else if (status == 1) {//online
            onlineLayout.setVisibility(View.VISIBLE);
            busyLayout.setVisibility(View.INVISIBLE);
            offlineLayout.setVisibility(View.INVISIBLE);
            onlineCallPrice.setText("\u20b9" + astrologer.getChargePerMinute() + "/min");
            onlineChatPrice.setText("\u20b9" + astrologer.getChargePerMinute() + "/min");

            // Communicate method 3 shows both call and chat with the spacer between them, 1 shows
            // only chat and 2 shows only call. Any other value leaves the buttons unchanged.
            if(astrologer.getCommunicateMethod() == 3){
                onlineCallLayout.setVisibility(View.VISIBLE);
                onlineChatLayout.setVisibility(View.VISIBLE);
                onlineSpaceLayout.setVisibility(View.VISIBLE);
            }else if(astrologer.getCommunicateMethod() == 1){
                onlineCallLayout.setVisibility(View.GONE);
                onlineChatLayout.setVisibility(View.VISIBLE);
                onlineSpaceLayout.setVisibility(View.GONE);
            }else if(astrologer.getCommunicateMethod() == 2){
                onlineCallLayout.setVisibility(View.VISIBLE);
                onlineChatLayout.setVisibility(View.GONE);
                onlineSpaceLayout.setVisibility(View.GONE);
            }

        } else if (status == 2) {//busy
            onlineLayout.setVisibility(View.INVISIBLE);
            busyLayout.setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.INVISIBLE);
            busyCallPrice.setText("\u20b9" + astrologer.getChargePerMinute() + "/min");
            busyChatPrice.setText("\u20b9" + astrologer.getChargePerMinute() + "/min");

            // Same mapping of communicate method to buttons as in the online bar.
            if(astrologer.getCommunicateMethod() == 3){
                busyCallLayout.setVisibility(View.VISIBLE);
                busyChatLayout.setVisibility(View.VISIBLE);
                busySpaceLayout.setVisibility(View.VISIBLE);
            }else if(astrologer.getCommunicateMethod() == 1){
                busyCallLayout.setVisibility(View.GONE);
                busyChatLayout.setVisibility(View.VISIBLE);
                busySpaceLayout.setVisibility(View.GONE);
            }else if(astrologer.getCommunicateMethod() == 2){
                busyCallLayout.setVisibility(View.VISIBLE);
                busyChatLayout.setVisibility(View.GONE);
                busySpaceLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void updateFollowButton(boolean isFollow) {
        // The selected state doubles as the follow flag that the toolbar click handler reads.
        followText.setSelected(isFollow);
        followText.setText(isFollow ? "Following" : "Follow");
        followText.setTextColor(ContextCompat.getColor(this, isFollow ? R.color.white : R.color.color_232326));
    }

    @Override
    public void initPresenter(List<BasePresenter> list) {

    }

    public final void checkEnglishSupport(){
        // Warns when the English flag is 0 or when no astrologer is known. The dialog offers only
        // an OK button.
        if(astrologer == null || astrologer.getIsEnglishSupported() == 0){
            CommonTipDialog dialog = new CommonTipDialog(this, "This astrologer can't speak English. Continue this consultation?", "OK", "", false);
            dialog.show();
            dialog.setContentGravity(Gravity.START);
        }
    }

    public final void requestFollow(boolean follow){
        if(astrologer == null){
            return;
        }

        // Unlike the other requests, this one does not pass through HttpFun, so success checks the
        // status code itself. Only a success code updates the toolbar button and the header item,
        // and any other status changes nothing.
        HttpClient.getService(COMService.class).follow(astrologer.getCommonUserId(),follow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void success(HttpResult httpResult) {
                        if(StatusCode.kSuccess.getCode().equals(httpResult.getStatus())){
                            updateFollowButton(follow);
                            updateFollowedItem(follow);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Item 0 is the profile header placed by loadDetail, and the cast relies on that order. The
     * flag is set on the item's own astrology object, and only row 0 is redrawn.
     */
    public final void updateFollowedItem(boolean follow){
        if(items.getCount() > 0){
            AstrologyHomeAdapter.AstrologyHomeItem item = (AstrologyHomeAdapter.AstrologyHomeItem) items.get(0);
            item.astrology.setFollowed(follow);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Following goes straight to the server. Unfollowing first asks in UnFollowDialog and sends
     * the request only on confirm, while cancel does nothing.
     */
    public final void handleFollowClick(boolean follow){
        if(follow){
            requestFollow(true);
        }else{
            new UnFollowDialog(this, coverUrl,astrologer.getRealName()).setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    requestFollow(false);
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        }
    }

    /**
     * Builds the chat target from the current astrologer and the cover URL taken from the intent,
     * then hands it to COMStartChatHelp with call or chat.
     */
    public final void startChatFor(CommunicateMethodEnum cme){
        TempAstrologerVo vo = new TempAstrologerVo(astrologer.getCommonUserId(),coverUrl,astrologer.getRealName(), astrologer.getChargePerMinute());
        COMStartChatHelp.getInstance().requestChatWithAS(this, vo,cme);
    }
}
