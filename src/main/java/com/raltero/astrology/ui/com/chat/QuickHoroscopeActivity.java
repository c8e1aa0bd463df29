package com.raltero.astrology.ui.com.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.Areas;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Bottom form that collects name, gender, birth date and time, born location and phone, then
 * submits them and updates the stored user on success.
 */
public class QuickHoroscopeActivity extends KBaseActivity implements View.OnClickListener {

    public ImageView maleIcon;
    public ImageView femaleIcon;
    public TextView birthDateText;
    public TextView birthTimeText;
    public TextView bornLocationText;
    public EditText nameInput;
    public EditText phoneInput;

    public ArrayList<String> stateList = new ArrayList<>();
    public ArrayList<ArrayList<String>> cityList = new ArrayList<>();

    public String bornState;
    public String bornCity;

    public LoginUserVo userInfo;

    /**
     * 1 is male and 2 female, the values sent on submit.
     */
    public int gender = 1;



    @Override
    public int getContentViewRes() {
        return R.layout.dialog_quick_horoscope;
    }

    @Override
    public void loadRemote() {

    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {

        // If the content frame's parent has more than one child, its first child is removed before
        // the window is sized.
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content).getParent();
        if(contentParent.getChildCount() > 1){
            contentParent.removeView(contentParent.getChildAt(0));
        }

        // Pins the window to the bottom at full width with wrapped height.
        if(getWindow()!=null){
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);

        nameInput = findViewById(R.id.et_name);
        findViewById(R.id.ll_male).setOnClickListener(this);
        maleIcon = findViewById(R.id.iv_select_male);
        findViewById(R.id.ll_female).setOnClickListener(this);
        femaleIcon = findViewById(R.id.iv_select_female);
        findViewById(R.id.rl_birth_date).setOnClickListener(this);
        birthDateText = findViewById(R.id.tv_dd_mm_yy);
        findViewById(R.id.rl_birth_time).setOnClickListener(this);
        birthTimeText = findViewById(R.id.tv_birth_time);
        findViewById(R.id.ll_select_born_location).setOnClickListener(this);
        bornLocationText = findViewById(R.id.tv_born_location);
        phoneInput = findViewById(R.id.et_phone);

        userInfo = UserAccountManager.getInstance().getUserInfo();
        if(userInfo != null){
            nameInput.setText(userInfo.getNickname());

            // Any stored value other than 2 selects male; 0 is turned into 1 so an unset gender is
            // submitted as male.
            gender = userInfo.getGender();
            if(gender == 2){
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.VISIBLE);
            }else{
                if(gender == 0) gender = 1;
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
            }

            // A birthday of 0 is treated as unset, leaving the placeholder texts that submitInfo
            // checks for.
            if(userInfo.getBirthday() != 0){
                birthDateText.setText(TimeUtils.millis2String(userInfo.getBirthday(), new SimpleDateFormat("dd/MM/yyyy")));
                birthDateText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
                birthTimeText.setText(TimeUtils.millis2String(userInfo.getBirthday(), new SimpleDateFormat("HH:mm")));
                birthTimeText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
            }

            // Location is restored only when a city is stored; the state is taken along as it is.
            if(!StringHelper.isEmpty(userInfo.getBornCity())){
                bornState = userInfo.getBornState();
                bornCity = userInfo.getBornCity();
                bornLocationText.setText(userInfo.getBornState() + userInfo.getBornCity());
                bornLocationText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
            }

            phoneInput.setText(userInfo.getPhone());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit slides out to the bottom instead of using the
        // default transition.
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

    public final void showCityPicker(){
        // The state/city file is parsed only on the first open; later opens reuse the filled
        // lists.
        if(cityList.size() == 0){
            String jsonAreas = StringHelper.readTextFromJson(this, "statecity.json");
            List<Areas> areas = StringHelper.getObjectList(jsonAreas, Areas.class);
            if(areas != null && areas.size() > 0){
                for(Areas ar: areas){
                    stateList.add(ar.getState());
                    // Every state gets a city list, empty if it has none, so cityList stays
                    // index-aligned with stateList for the two-level picker.
                    ArrayList<String> arrayList = new ArrayList<>();
                    if(ar.getCity() != null && ar.getCity().size() > 0){
                        for(String city: ar.getCity()){
                            arrayList.add(city);
                        }
                    }
                    cityList.add(arrayList);
                }
            }
        }


        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the state and option2 the city within that state.
                bornState = stateList.get(options1);
                bornCity = cityList.get(options1).get(option2);
                bornLocationText.setText(bornState + " " + bornCity);
                bornLocationText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
            }
        })
                .setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2f)
                .build();

        pvOptions.setPicker(stateList, cityList);
        pvOptions.show();
    }

    /**
     * type picks which of the year, month, day, hour, minute and second columns show. The range
     * ends at the current time, so later dates cannot be chosen. The result is written to
     * tv_show_result in dateFormatPattern.
     */
    public final void showTimePicker(boolean[] type, final TextView tv_show_result, final String dateFormatPattern){
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_show_result.setText(TimeUtils.date2String(date, new SimpleDateFormat(dateFormatPattern)));
                tv_show_result.setTextColor(getResources().getColor(R.color.color_2d2d2d));
            }
        }).setType(type).setCancelText("Cancel").setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .isCyclic(false)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setRangDate(null, getCurrentCalendar()).build();
        pvTime.show();
    }

    public final Calendar getCurrentCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        return calendar;
    }

    public final void submitInfo(){
        if(StringHelper.isEmpty(nameInput)){
            ToastUtils.showShort("Please enter your name");
            return;
        }
        // Unfilled fields are detected by their text still equalling the placeholder strings, so
        // these resources must match the layout's initial texts.
        if(StringHelper.getContent(birthDateText).equals(getString(R.string.dd_mm_yy))){
            ToastUtils.showShort("Please select your birth date");
            return;
        }
        if(StringHelper.getContent(birthTimeText).equals(getString(R.string.hh_mm))){
            ToastUtils.showShort("Please select your birth time");
            return;
        }
        if(StringHelper.getContent(bornLocationText).equals(getString(R.string.search_city))){
            ToastUtils.showShort("Please select your born location");
            return;
        }

        // Joins the two displayed texts and parses them together, e.g. "25/12/1990" + "08:30"
        // gives "25/12/199008:30", which is sent as "19901225 0830".
        String timeContent = StringHelper.getContent(birthDateText) + StringHelper.getContent(birthTimeText);
        long time = TimeUtils.string2Millis(timeContent, new SimpleDateFormat("dd/MM/yyyyHH:mm"));

        HttpClient.getService(COMService.class)
                .submitUserInfo(TimeUtils.millis2String(time, new SimpleDateFormat("yyyyMMdd HHmm")), bornCity, bornState, gender, StringHelper.getContent(nameInput), StringHelper.getContent(phoneInput), null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<LoginUserVo>())
                .subscribe(new CommonObserver<LoginUserVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }

                    @Override
                    public void success(LoginUserVo data) {
                        // A null response saves nothing and leaves the form open.
                        if(data != null){
                            // With no cached user the response is kept whole. Otherwise only these
                            // fields are copied, and constellation and phone keep their old values
                            // when the response leaves them empty.
                            if(userInfo == null){
                                userInfo = data;
                            }else {
                                userInfo.setNickname(data.getNickname());
                                userInfo.setGender(data.getGender());
                                userInfo.setBirthday(data.getBirthday());
                                if (!StringHelper.isEmpty(data.getConstellation())) {
                                    userInfo.setConstellation(data.getConstellation());
                                }
                                userInfo.setBornState(data.getBornState());
                                userInfo.setBornCity(data.getBornCity());
                                if (!StringHelper.isEmpty(data.getPhone())) {
                                    userInfo.setPhone(data.getPhone());
                                }
                            }

                            UserAccountManager.getInstance().saveUserInfo(userInfo);

                            // Broadcasts the updated user before closing.
                            sendEventBus(IEventConst.EVENT_EDIT_INFO, userInfo);
                            finish();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_male:
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                gender = 1;
                break;
            case R.id.ll_female:
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.VISIBLE);
                gender = 2;
                break;
            case R.id.rl_birth_date:
                // The date picker shows year, month and day; the time picker below shows only hour
                // and minute.
                showTimePicker(new boolean[]{true, true, true, false, false, false}, birthDateText,"dd/MM/yyyy");
                break;
            case R.id.rl_birth_time:
                showTimePicker(new boolean[]{false, false, false, true, true, false}, birthTimeText,"HH:mm");
                break;
            case R.id.ll_select_born_location:
                showCityPicker();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                submitInfo();
                break;
        }
    }
}
