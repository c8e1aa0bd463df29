/*
 * Shows the compatibility result for two signs passed in as "left" and "right" Match extras, plus
 * a horizontal list of astrologers. initView reads the extras, shows each sign's image and name,
 * and finds the views that will hold the results. initData then requests the match result for the
 * two names and loads the astrologer list, writing each response to those views or to items on the
 * main thread. Both requests use fields that initView sets, so initData relies on initView having
 * run first.
 */
package com.raltero.astrology.ui.com.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.HoroscopeMatchVo;
import com.raltero.astrology.model.Match;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.other.adapter.NeedHelpAdapter;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListData;
import com.raltero.astrology.widget.RingProgress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MatchResultActivity extends BaseActivity {

    /**
     * Left is displayed as "me" and right as "other". Either can be null when the launching Intent
     * lacks that extra.
     */
    public Match leftMatch;
    public Match rightMatch;

    /**
     * Kept as fields because the match request's success callback writes to them after initView
     * has returned.
     */
    public RingProgress progressRing;
    public TextView scoreText;
    public TextView detailText;

    public RecyclerView recyclerView;
    public NeedHelpAdapter adapter;
    public RefreshListData<Item> items = new RefreshListData<>();

    @Override
    public int getLayoutId() {
        return R.layout.ac_match_result;
    }

    @Override
    public void initView() {
        ImmersionBar
                .with(this)
                .reset()
                .init();

        leftMatch = (Match) getIntent().getSerializableExtra("left");
        rightMatch = (Match) getIntent().getSerializableExtra("right");

        ImageView meImage = findViewById(R.id.avatar_me);
        ImageView otherImage = findViewById(R.id.avatar_other);
        TextView meName = findViewById(R.id.name_me);
        TextView otherName = findViewById(R.id.name_other);

        // Each side is filled on its own, so a missing extra leaves only that side with the
        // layout's defaults.
        if (leftMatch != null) {
            meImage.setImageResource(leftMatch.resId);
            meName.setText(leftMatch.name);
        }

        if (rightMatch != null) {
            otherImage.setImageResource(rightMatch.resId);
            otherName.setText(rightMatch.name);
        }

        progressRing = findViewById(R.id.progress);
        scoreText = findViewById(R.id.score);
        detailText = findViewById(R.id.detail);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new NeedHelpAdapter(this);
        adapter.attach(items);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initPresenter(List<BasePresenter> presenters) {

    }

    @Override
    public void initBundleExtras(Bundle bundle) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The match request needs both names and is skipped if either extra is missing, but the
        // astrologer list still loads below.
        if (leftMatch != null && rightMatch != null) {
            HttpClient.getService(COMService.class)
                    .matchHoroscope(leftMatch.name, rightMatch.name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpFun<>())
                    .subscribe(new CommonObserver<HoroscopeMatchVo>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addSubscribe(d);
                        }

                        @Override
                        public void success(HoroscopeMatchVo data) {
                            // The same percentage drives both the ring and the label; for example,
                            // 72 is passed to the ring and shown as "72".
                            progressRing.setProgress(data.getMatchPercentage());
                            scoreText.setText("" + data.getMatchPercentage());
                            detailText.setText(data.getDescription());
                        }

                        @Override
                        public void error(Throwable e) {

                        }
                    });
        }

        // Runs whether or not the match request was sent.
        loadAstrologers();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Uses the same pipeline as the day-detail fragment: the io scheduler for the call, and the
     * main thread for mapping and callbacks.
     */
    public final void loadAstrologers() {
        HttpClient.getService(COMService.class)
                .getAstrologerList(0, 3, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyList>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void success(AstrologyList data) {
                        // A null or empty response list leaves items unchanged. Otherwise each
                        // Astrology becomes a NeedHelpItem in response order, and the whole list
                        // replaces items in one set call.
                        if (data.list != null && !data.list.isEmpty()) {
                            List<Item> entityList = new ArrayList<>();
                            for (AstrologyList.Astrology entity : data.list) {
                                entityList.add(new NeedHelpAdapter.NeedHelpItem(entity));
                            }
                            items.set(entityList);
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                    }
                });
    }
}
