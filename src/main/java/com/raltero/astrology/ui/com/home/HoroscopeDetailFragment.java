/*
 * Renders one day's horoscope entry and a short horizontal list of astrologers. The hosting screen
 * supplies the entry through setHoroscopeInfoBean. initView copies its four scores into ScoreView
 * gauges and text labels, fills the six description texts, and attaches the astrologer adapter to
 * the items list. initData then calls loadAstrologers, whose successful response replaces the
 * contents of that same list the adapter already holds, so the result reaches the RecyclerView
 * through the shared list.
 */
package com.raltero.astrology.ui.com.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseFragment;
import com.raltero.astrology.model.AstrologyList;
import com.raltero.astrology.model.UserHoroscopeInfo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.other.adapter.NeedHelpAdapter;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.ui.other.refresh.Item;
import com.raltero.astrology.ui.other.refresh.RefreshListAdapter;
import com.raltero.astrology.ui.other.refresh.RefreshListData;
import com.raltero.astrology.widget.ScoreView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeDetailFragment extends BaseFragment {

    /**
     * May be null, and then every score and description view keeps what the layout gives it.
     */
    public UserHoroscopeInfo.HoroscopeInfoBean horoscopeInfo;
    /**
     * Created with the fragment and attached to the adapter in initView. loadAstrologers only
     * swaps its contents and never replaces the object.
     */
    public RefreshListData<Item> items = new RefreshListData<>();

    /**
     * Must be called before the fragment's views are built, since initView reads horoscopeInfo
     * once and nothing binds it again later.
     */
    public void setHoroscopeInfoBean(UserHoroscopeInfo.HoroscopeInfoBean info) {
        horoscopeInfo = info;
    }

    @Override
    public int getLayoutID() {
        return R.layout.frag_horoscope_detail;
    }

    @Override
    public void initBundleExtras(Bundle bundle) {

    }

    @Override
    public void initView(View parent) {

        ScoreView scoreRed = parent.findViewById(R.id.score_red);
        TextView overallScore = parent.findViewById(R.id.overall_score);

        ScoreView scoreYellow = parent.findViewById(R.id.score_yellow);
        TextView healthScore = parent.findViewById(R.id.health_score);

        ScoreView scoreGreen = parent.findViewById(R.id.score_green);
        TextView emotionsScore = parent.findViewById(R.id.emotions_score);

        ScoreView scoreBlue = parent.findViewById(R.id.score_blue);
        TextView professionScore = parent.findViewById(R.id.profession_score);

        TextView healthDesc = parent.findViewById(R.id.health_desc);
        TextView emotionsDesc = parent.findViewById(R.id.emotions_desc);
        TextView professionDesc = parent.findViewById(R.id.profession_desc);
        TextView luckDesc = parent.findViewById(R.id.luck_desc);
        TextView personLifeDesc = parent.findViewById(R.id.personLife_desc);
        TextView travelDesc = parent.findViewById(R.id.travel_desc);

        if (horoscopeInfo != null) {
            // Each score goes to both a gauge and a label. Concatenating with "" turns the number
            // into text, so 85 shows as "85".
            scoreRed.setScore(horoscopeInfo.getOverallScore());
            overallScore.setText(horoscopeInfo.getOverallScore() + "");

            scoreYellow.setScore(horoscopeInfo.getHealthScore());
            healthScore.setText(horoscopeInfo.getHealthScore() + "");

            scoreGreen.setScore(horoscopeInfo.getEmotionsScore());
            emotionsScore.setText(horoscopeInfo.getEmotionsScore() + "");

            scoreBlue.setScore(horoscopeInfo.getProfessionScore());
            professionScore.setText(horoscopeInfo.getProfessionScore() + "");

            // An empty or null description leaves the layout's text in place instead of blanking
            // it.
            if (!TextUtils.isEmpty(horoscopeInfo.getHealthDesp())) {
                healthDesc.setText(horoscopeInfo.getHealthDesp());
            }
            if (!TextUtils.isEmpty(horoscopeInfo.getEmotionsDesp())) {
                emotionsDesc.setText(horoscopeInfo.getEmotionsDesp());
            }
            if (!TextUtils.isEmpty(horoscopeInfo.getProfessionDesp())) {
                professionDesc.setText(horoscopeInfo.getProfessionDesp());
            }
            if (!TextUtils.isEmpty(horoscopeInfo.getLuckDesp())) {
                luckDesc.setText(horoscopeInfo.getLuckDesp());
            }
            if (!TextUtils.isEmpty(horoscopeInfo.getPersonalLifeDesp())) {
                personLifeDesc.setText(horoscopeInfo.getPersonalLifeDesp());
            }
            if (!TextUtils.isEmpty(horoscopeInfo.getTravelDesp())) {
                travelDesc.setText(horoscopeInfo.getTravelDesp());
            }
        }

        RecyclerView recyclerView = parent.findViewById(R.id.recycler);
        // Horizontal and not reversed, so the astrologers scroll sideways in response order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RefreshListAdapter<Item> adapter = new NeedHelpAdapter(getContext());
        // Attaching before any data arrives means the list starts empty and is filled later by
        // loadAstrologers.
        adapter.attach(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // This is the fragment's only network load; the horoscope entry itself comes from the
        // hosting screen.
        loadAstrologers();
    }

    @Override
    public void initPresenter(List<BasePresenter> presenters) {

    }

    public final void loadAstrologers() {
        // The request runs on the io scheduler and is observed on the Android main thread. Because
        // map sits after observeOn, the HttpFun step also runs on the main thread.
        HttpClient.getService(COMService.class)
                .getAstrologerList(0, 3, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AstrologyList>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable goes to addSubscribe in the base class rather than being
                        // kept here.
                        addSubscribe(d);
                    }

                    @Override
                    public void success(AstrologyList data) {
                        // A null or empty list leaves items unchanged, so whatever was shown
                        // before stays on screen. Otherwise each Astrology is wrapped in a
                        // NeedHelpItem in response order, and the whole list is set in one call.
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
