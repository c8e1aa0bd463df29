/*
 * Shows one home tab: a header of banners (plus, on tab 0, a horoscope/match pager) above a paged
 * list of astrologers laid out two per row. A refresh runs as a chain: loadBanner, then
 * loadHeader, which on tab 0 with a known constellation first fetches the daily horoscope. Then
 * bindHeader installs a new header binder, and only after that does loadAstrologers(true) replace
 * the list. Load-more skips the header and appends the next page. The fields pageIndex, banners
 * and the two pagers are shared across these async callbacks, and a Handler message advances the
 * banner every 3 seconds while the fragment is started and at least two banners exist.
 */
package com.raltero.astrology.ui.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.raltero.astrology.R;
import com.raltero.astrology.base.WebViewActivity;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.BannerListVo;
import com.raltero.astrology.model.CompleteInfoEvent;
import com.raltero.astrology.model.Header;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.MatchOrHoroscope;
import com.raltero.astrology.model.UserHoroscopeInfo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.com.me.recharge.MyWallet2Activity;
import com.raltero.astrology.ui.login.PersonalInfoActivity;
import com.raltero.astrology.ui.other.adapter.HomeTabAdapter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.ui.other.refresh.RefreshListFragment;
import com.raltero.astrology.util.DisplayUtil;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.util.ViewUtils;
import com.raltero.astrology.widget.LooperPagerAdapter;
import com.raltero.astrology.widget.RingProgress;
import com.raltero.astrology.widget.ScoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Tab fragment of home
 *
 */
public class HomeTabFragment extends RefreshListFragment implements HomeTabAdapter.ClickListener {

    /**
     * Position of this tab, read from the "index" argument; 0 gets the horoscope header, and 1 to
     * 5 are mapped to category ids by getCategoryId.
     */
    private int tabIndex;
    /**
     * Assigned by HomeHeaderViewHolder's constructor, so it stays null until the header view is
     * first created and always points at the most recently created header.
     */
    private ViewPager bannerPager;
    private ViewPager horoscopePager;

    /**
     * Zero-based page number sent to getAstrologerList; it is reset to 0 on refresh and
     * incremented before each load-more request.
     */
    private int pageIndex;

    private HomeTabAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Makes lazyLoad forward to the base class only once per fragment instance, even if it is
     * called again.
     */
    private boolean loaded;
    /**
     * True while a message 100 loop is pending; it stops resumeAutoScroll from starting a second
     * loop, which would double the scroll speed.
     */
    private boolean autoScrolling;

    /**
     * Last banner list received; kept so completeInfo can rebuild the header without refetching
     * and resumeAutoScroll can check the banner count.
     */
    private BannerListVo banners;
    /**
     * Message 100 advances the banner and then re-posts itself after 3000 ms, so one message keeps
     * a loop going until it is removed.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                scrollBannerNext();
                sendEmptyMessageDelayed(100, 3000);
            }
        }
    };

    /**
     * Runs on the main thread; from == 1 is the value the no-info horoscope page passes as the
     * "from" extra to PersonalInfoActivity. refresh is false here, so only the header is rebuilt
     * from the cached banners and the list is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void completeInfo(CompleteInfoEvent event) {
        if (event.from == 1 && tabIndex == 0) {
            pageIndex = 0;
            loadHeader(banners, false);
        }
    }

    @Override
    public void initView(View itemView) {
        // Set before super.initView runs; 20 matches the page size hard-coded in loadAstrologers
        // and the full-page check in its callback.
        mPageSize = 20;
        super.initView(itemView);
        // Bundle.getInt returns 0 when the key is absent, so a missing argument gives tab 0
        // behaviour; getArguments itself must not be null.
        tabIndex = getArguments().getInt("index");

        recyclerView = itemView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));

        adapter = new HomeTabAdapter(getContext());
        // The adapter is attached to mData, so the later set and addAll calls on mData are what
        // change the visible list.
        adapter.attach(mData);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole fragment lifetime (until onDestroy), so completeInfo also
        // arrives while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void lazyLoad() {
        if (!loaded) {
            loaded = true;
            super.lazyLoad();
        }
    }

    @Override
    public void onRefresh(@NotNull RefreshLayout refreshLayout) {
        // A refresh restarts paging and begins the chain at the banners; the list is reloaded only
        // at the end of that chain.
        pageIndex = 0;
        loadBanner(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request and not rolled back; on failure, paging is marked
        // finished instead.
        pageIndex++;
        loadAstrologers(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Does nothing until banners have loaded; the first start after loading is handled in
        // loadBanner's success callback.
        resumeAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();

        pauseAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending message, so the scroll loop cannot fire after the
        // fragment is destroyed.
        scrollHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void pauseAutoScroll() {
        scrollHandler.removeMessages(100);
        autoScrolling = false;
    }

    private void resumeAutoScroll() {
        // Needs at least two banners because a single banner has nothing to scroll to; the flag
        // check prevents a second loop.
        if (banners != null && banners.size() >= 2 && !autoScrolling) {
            scrollHandler.sendEmptyMessageDelayed(100, 3000);
            autoScrolling = true;
        }
    }

    /**
     * refresh is passed through loadHeader to decide whether the astrologer list is reloaded once
     * the header is bound.
     */
    private void loadBanner(final boolean refresh) {
        HttpClient.getService(COMService.class)
                .getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<BannerListVo>() {
                    @Override
                    public void success(BannerListVo vo) {
                        banners = vo;
                        loadHeader(banners, refresh);
                        // The first banners come after onStart, so auto-scroll starts here.
                        if (isResumed()) {
                            resumeAutoScroll();
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showToast("banner-error");
                        // Even on failure the header is built without banners, so the refresh
                        // chain still reaches loadAstrologers and the list is not left stuck
                        // refreshing.
                        loadHeader(null, refresh);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }
                });
    }

    /**
     * Both branches end the same way, with bindHeader followed by loadAstrologers(true) when
     * refreshing, so the list always loads after the header is bound.
     */
    private void loadHeader(BannerListVo banner, boolean refresh) {
        LoginUserVo user = UserAccountManager.getInstance().getUserInfo();

        if (user == null || StringHelper.isEmpty(user.getConstellation()) || tabIndex != 0) {
            // no constellation or not the first tab: bind the header without horoscope info
            bindHeader(banner, null);
            if (refresh) {
                loadAstrologers(true);
            }
            return;
        }

        loadDailyHoroscope(banner, user.getConstellation(), refresh);
    }

    /**
     * Maps tabIndex to the category id passed to getAstrologerList; for example, tabIndex 4 gives
     * 16. Tab 0, or any index outside 1 to 5, gives null.
     */
    private Integer getCategoryId() {
        switch (tabIndex) {
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 16;
            case 5:
                return 8;
        }

        return null;
    }

    private void loadDailyHoroscope(final BannerListVo banner, String constellation,
                                    final boolean refresh) {
        HttpClient.getService(COMService.class)
                .getDailyHoroscopeInfo(constellation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<UserHoroscopeInfo>() {
                    @Override
                    public void success(UserHoroscopeInfo userHoroscopeInfo) {
                        // On success, the header's horoscope page receives the fetched info before
                        // the list is loaded.
                        bindHeader(banner, userHoroscopeInfo);
                        if (refresh) {
                            loadAstrologers(true);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        showToast("dailyHoroscope-error");
                        // On failure, the header is still bound, with null info, so the horoscope
                        // page shows without scores and the list still loads.
                        bindHeader(banner, null);
                        if (refresh) {
                            loadAstrologers(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }
                });
    }

    /**
     * Builds two pager entries, horoscope first and match second; each entry's imageUrl drawable
     * id is what HoroscopePagerAdapter.getView checks to pick a layout. A new Header object is
     * created on every call, so HomeHeaderViewHolder.bind always sees a new reference and rebuilds
     * its pagers.
     */
    private void bindHeader(BannerListVo banner, UserHoroscopeInfo horoscopeInfo) {

        List<MatchOrHoroscope> matchOrHoroscopeList = new ArrayList<>();

        MatchOrHoroscope horoscope = new MatchOrHoroscope();
        horoscope.imageUrl = R.drawable.bg_horoscope;
        horoscope.object = horoscopeInfo;
        matchOrHoroscopeList.add(horoscope);

        MatchOrHoroscope match = new MatchOrHoroscope();
        match.imageUrl = R.drawable.bg_match;
        match.object = null;
        matchOrHoroscopeList.add(match);

        // The horoscope/match list is given only on tab 0; a null list makes bind hide that pager
        // and its title and image.
        Header header = new Header(banner, tabIndex == 0 ? matchOrHoroscopeList : null);

        // Replaces any earlier header binder; the click listener sends astrologer taps to
        // onAstrologyClick.
        adapter.setHeaderBinder(new HomeHeaderBinder(header));
        adapter.setClickListener(this);
    }

    class HomeHeaderBinder implements RefreshListAdapter.HeaderBinder {

        private Header header;

        HomeHeaderBinder(Header header) {
            this.header = header;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            // The cast holds because onCreateHeaderViewHolder only ever creates
            // HomeHeaderViewHolder.
            HomeHeaderViewHolder viewHolder = (HomeHeaderViewHolder) holder;
            viewHolder.bind(header);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new HomeHeaderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_home_tab_header, parent, false));
        }
    }

    /**
     * Writes the fragment's bannerPager and horoscopePager fields, so auto-scroll and both pager
     * adapters act on the pagers of the last header view created.
     */
    class HomeHeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView titleHoroscopeView;
        ImageView horoscopeImageView;
        private Header header;

        HomeHeaderViewHolder(@NonNull View itemView) {

            super(itemView);

            bannerPager = itemView.findViewById(R.id.banner_pager);
            // Height is (screen width minus 34dp) × 0.41, rounded; for example, on a 1080 px
            // screen where 34dp is 102 px, this gives 978 × 0.41 = 400.98, rounded to 401 px.
            ViewUtils.setViewHeight(bannerPager,
                    Math.round((DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(getContext(), 34)) * 0.41f));
            bannerPager.setPageMargin(DisplayUtil.dip2px(getActivity(), 8.5f));
            bannerPager.setOffscreenPageLimit(3);
            // Pauses auto-scroll while a finger is down and resumes it on up or cancel; returning
            // false lets the pager still handle the swipe.
            bannerPager.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pauseAutoScroll();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    resumeAutoScroll();
                }
                return false;
            });

            horoscopePager = itemView.findViewById(R.id.horoscope_pager);
            horoscopePager.setPageMargin(DisplayUtil.dip2px(getActivity(), 8.5f));
            horoscopePager.setOffscreenPageLimit(3);
            titleHoroscopeView = itemView.findViewById(R.id.title_horoscope_pager);
            horoscopeImageView = itemView.findViewById(R.id.image_horoscope);
        }

        void bind(Header header) {
            // Binding the same Header again is skipped so the pagers keep their position; a new
            // Header from bindHeader always rebuilds them.
            if (this.header == header) {
                return;
            }
            this.header = header;

            // Visibility follows header.bannerList, so a header built without banners hides the
            // pager.
            if (header.bannerList != null && header.bannerList.size() != 0) {
                bannerPager.setVisibility(View.VISIBLE);
                bannerPager.setAdapter(new BannerPagerAdapter(this.header));
                bannerPager.setCurrentItem(1);
            } else {
                bannerPager.setVisibility(View.GONE);
            }

            // Non-null only on tab 0 (see bindHeader).
            if (header.matchOrHoroscopeArrayList != null) {
                horoscopePager.setAdapter(new HoroscopePagerAdapter(this.header));
                horoscopePager.setCurrentItem(1);
                horoscopePager.setVisibility(View.VISIBLE);
                titleHoroscopeView.setVisibility(View.VISIBLE);
                horoscopeImageView.setVisibility(View.VISIBLE);
            } else {
                horoscopePager.setVisibility(View.GONE);
                titleHoroscopeView.setVisibility(View.GONE);
                horoscopeImageView.setVisibility(View.GONE);
            }
        }
    }

    class BannerPagerAdapter extends LooperPagerAdapter<BannerListVo.Banner> {
        BannerPagerAdapter(Header header) {
            super(bannerPager, header.bannerList);
        }

        @NotNull
        @Override
        public View getView(BannerListVo.Banner banner, int position) {
            ImageView bannerView = new ImageView(getActivity());
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadRoundedImage(getActivity(), banner.getPictureUrl(), bannerView);
            bannerView.setOnClickListener(v -> {
                // Redirect type 1 opens the wallet; any other type opens hrefUrl in a web view,
                // and only when it passes RegexUtils.isURL, so otherwise the tap does nothing.
                if (banner.getRedirectType() == 1) {
                    startActivity(new Intent(getActivity(), MyWallet2Activity.class));
                } else { // web page
                    if (RegexUtils.isURL(banner.getHrefUrl())) {
                        WebViewActivity.startWebView(getActivity(), banner.getHrefUrl(), "");
                    }
                }
            });
            return bannerView;
        }
    }

    class HoroscopePagerAdapter extends LooperPagerAdapter<MatchOrHoroscope> {
        HoroscopePagerAdapter(Header header) {
            super(horoscopePager, header.matchOrHoroscopeArrayList);
        }

        @NotNull
        @Override
        public View getView(MatchOrHoroscope matchOrHoroscope, int position) {

            // The page type is chosen by comparing the drawable id that bindHeader stored in
            // imageUrl.
            if(matchOrHoroscope.imageUrl == R.drawable.bg_horoscope){

                LoginUserVo user = UserAccountManager.getInstance().getUserInfo();

                // Checks the current user at the time the view is created, independent of any
                // horoscope info held in the header.
                if (user == null || StringHelper.isEmpty(user.getConstellation())) {
                    View noInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.pager_item_horoscope_no_info, null, false);

                    noInfoView.setOnClickListener(v -> {
                        // The extra from = 1 lets completeInfo recognise the event sent after the
                        // profile is completed, and rebuild the header.
                        startActivity(new Intent(getActivity(), PersonalInfoActivity.class).putExtra("from", 1));
                    });

                    return noInfoView;
                }

                View horoscopeInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.pager_item_horoscope_info, null, false);

                ImageView userAvatarView = horoscopeInfoView.findViewById(R.id.avatar);

                if (!StringHelper.isEmpty(user.getFaceImg())) {
                    ImageLoader.loadImageFromUrl(getContext(), user.getFaceImg(), userAvatarView);
                } else {
                    userAvatarView.setImageResource(R.drawable.ic_me);
                }


                View shareBtn = horoscopeInfoView.findViewById(R.id.share);

                shareBtn.setOnClickListener(v -> {

                    // The package is checked first because the intent is restricted to WhatsApp
                    // with setPackage, and startActivity throws ActivityNotFoundException when no
                    // app can handle it.
                    if (AppUtils.isAppInstalled("com.whatsapp")) {
                        String goolgPlayUrl = "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Love,family,career,fortune..... check a your Daily Horoscope at "+getString(R.string.app_name)+"!! Download Now " + goolgPlayUrl);
                        shareIntent.setType("text/plain");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setPackage("com.whatsapp");
                        startActivity(shareIntent);
                    } else {
                        ToastUtils.showShort("Please install whatsapp first");
                    }

                });

                // Scores and the tap-through to details are set only when horoscope info with
                // today's data exists; otherwise the page shows with no scores set and no click
                // handler.
                if( matchOrHoroscope.object != null){
                    if(((UserHoroscopeInfo)matchOrHoroscope.object).getTodayHoroscopeInfo() != null){

                        UserHoroscopeInfo userHoroscopeInfo = (UserHoroscopeInfo) matchOrHoroscope.object;

                        UserHoroscopeInfo.HoroscopeInfoBean horoscopeInfoBean = userHoroscopeInfo.getTodayHoroscopeInfo();
                        RingProgress progress = horoscopeInfoView.findViewById(R.id.progress);
                        TextView scoreView = horoscopeInfoView.findViewById(R.id.score);
                        progress.setProgress(horoscopeInfoBean.getOverallScore());
                        scoreView.setText(""+horoscopeInfoBean.getOverallScore());

                        ScoreView scoreOne = horoscopeInfoView.findViewById(R.id.score_yellow);
                        ScoreView scoreTwo = horoscopeInfoView.findViewById(R.id.score_green);
                        ScoreView scoreThree = horoscopeInfoView.findViewById(R.id.score_blue);

                        TextView scoreOneView = horoscopeInfoView.findViewById(R.id.tv_score_yellow);
                        TextView scoreTwoView = horoscopeInfoView.findViewById(R.id.tv_score_green);
                        TextView scoreThreeView = horoscopeInfoView.findViewById(R.id.tv_score_blue);

                        scoreOne.setScore(horoscopeInfoBean.getHealthScore());
                        scoreTwo.setScore(horoscopeInfoBean.getEmotionsScore());
                        scoreThree.setScore(horoscopeInfoBean.getProfessionScore());

                        scoreOneView.setText(""+horoscopeInfoBean.getHealthScore());
                        scoreTwoView.setText(""+horoscopeInfoBean.getEmotionsScore());
                        scoreThreeView.setText(""+horoscopeInfoBean.getProfessionScore());

                        // Passes the whole UserHoroscopeInfo to the detail screen under
                        // "userHoroscopeInfo".
                        horoscopeInfoView.setOnClickListener(v -> {
                            Intent intent = new Intent(getActivity(), HoroscopeDetailActivity.class);
                            intent.putExtra("userHoroscopeInfo",userHoroscopeInfo);
                            startActivity(intent);
                        });

                    }

                }
                return horoscopeInfoView;
            }else {

                // Any entry whose image is not bg_horoscope is treated as the match page.
                View matchView = LayoutInflater.from(getActivity()).inflate(R.layout.pager_item_match, null, false);

                matchView.setOnClickListener(v -> {
                    startActivity(new Intent(getActivity(), HoroscopeMatchActivity.class));
                });
                return matchView;
            }

        }
    }

    /**
     * Asks for 20 items per page; a refresh replaces mData, while a load-more appends to it.
     */
    private void loadAstrologers(final boolean refresh) {
        HttpClient.getService(COMService.class)
                .getAstrologerList(pageIndex, 20, getCategoryId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyList>() {
                    @Override
                    public void success(AstrologyList entity) {
                        // A refresh replaces mData even when the result is empty, which clears the
                        // list; the no-more-data state is not set on this path.
                        if (refresh) {
                            mRefreshLayout.finishRefresh();
                            mData.set(toItems(entity));
                        } else if (entity == null || entity.list == null || entity.list.isEmpty()) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // A full page of 20 means more may exist; a short page ends paging.
                            // For example, 20 items gives finishLoadMore, and 7 items gives
                            // finishLoadMoreWithNoMoreData.
                            if (entity.list.size() >= 20) {
                                mRefreshLayout.finishLoadMore();
                            } else {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            mData.addAll(toItems(entity));
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if (refresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            // A failed load-more marks paging finished, so no further pages are
                            // requested until the next refresh.
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }
                });
    }

    /**
     * Pairs astrologers two per row; for example, 5 astrologers become the rows (0,1), (2,3) and
     * (4,null). Returns an empty list for null or empty input.
     */
    private List<Item> toItems(AstrologyList data) {
        List<Item> items = new ArrayList<>();
        if (data != null && data.list != null && !data.list.isEmpty()) {
            // If the current last row has no right entry, the first new astrologer is placed into
            // that right slot.
            if (mData.getCount() > 0) {
                Item item = mData.getAll().get(mData.getCount() - 1);
                if (item instanceof HomeTabAdapter.HomeTabItem) {
                    HomeTabAdapter.HomeTabItem tabItem = (HomeTabAdapter.HomeTabItem) item;
                    if (tabItem.right == null) {
                        tabItem.right = data.list.get(0);
                    }
                }
            }

            for (int i = 0; i < data.list.size(); i += 2) {
                // The last row gets a null right entry when the count is odd.
                items.add(new HomeTabAdapter.HomeTabItem(data.list.get(i),
                        i < data.list.size() - 1 ? data.list.get(i + 1) : null));
            }
        }
        return items;
    }

    @Override
    public void onAstrologyClick(AstrologyList.Astrology astrology) {
        // The clicked astrologer is passed under the key "common_key".
        Intent intent = new Intent(getActivity(), AstrologyHomeActivity.class);
        intent.putExtra("common_key", astrology);
        startActivity(intent);
    }

    private void scrollBannerNext() {
        // bannerPager is null until the header view exists, so scroll messages that arrive before
        // then do nothing but keep rescheduling.
        if (bannerPager != null) {
            int currentItem = bannerPager.getCurrentItem();
            bannerPager.setCurrentItem(++currentItem);
        }
    }
}
