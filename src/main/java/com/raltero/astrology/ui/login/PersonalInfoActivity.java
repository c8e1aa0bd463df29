/*
 * Collects a user's profile (name, gender, birth date and time, birth state and city, phone) and
 * sends it to the server. initView fills the form from the account held by UserAccountManager, and
 * initListener wires the controls. Each edit or picker choice reruns isFormValid, which marks the
 * submit button selected only when a name, both birth fields and a state-city pair are present.
 * Submit posts the form through COMService on an IO thread, merges the reply into the stored
 * account on the main thread, then either opens COMMainActivity or notifies listeners and closes,
 * depending on the "from" extra.
 */
package com.raltero.astrology.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.BaseActivity;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.Areas;
import com.raltero.astrology.model.CompleteInfoEvent;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.com.COMMainActivity;
import com.raltero.astrology.ui.other.mvp.BasePresenter;
import com.raltero.astrology.util.StringHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView skipText;
    private EditText nameEdit;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView birthDateText;
    private TextView birthTimeText;
    private TextView bornPlaceText;
    private EditText phoneEdit;
    private TextView submitButton;

    /**
     * Set to true when the stored birthday is nonzero or a picker value is chosen, and never set
     * back to false here; isFormValid reads these flags rather than the text in the two views.
     */
    private boolean birthDateSet, birthTimeSet;


    /**
     * Read from the "from" extra with 0 as default. 0 shows Skip, hides the back icon, and opens
     * the main screen after a successful submit. Any other value shows the back icon and finishes
     * after posting events. Only 1 lets the system back press through.
     */
    private int fromSource;
    /**
     * Account read at start; after a successful submit it is either replaced by the reply (when
     * null) or updated field by field, then saved back.
     */
    private LoginUserVo userInfo;

    /**
     * Parallel to mListState: index i holds the cities of state i, so the picker's two option
     * indices address both lists. Both are filled on the first opening of the city picker.
     */
    private ArrayList<ArrayList<String>> mListCity = new ArrayList<>();
    private ArrayList<String> mListState = new ArrayList<>();
    //1 male 2 female
    private int gender = 1;
    /**
     * Stay null until the stored account has a city or the picker is used; isFormValid needs both
     * non-empty.
     */
    private String bornState,bornCity;

    @Override
    public int getLayoutId() {
        return R.layout.ac_personal_info;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).reset()
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();

        fromSource = getIntent().getIntExtra("from", 0);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(StringHelper.isEmpty(title) ? getString(R.string.personal_info) : title);

        backIcon = findViewById(R.id.iv_back);
        skipText = findViewById(R.id.tv_skip);
        nameEdit = findViewById(R.id.edit_name);
        maleIcon = findViewById(R.id.ic_male);
        femaleIcon = findViewById(R.id.ic_female);
        birthDateText = findViewById(R.id.text_birth);
        birthTimeText = findViewById(R.id.text_time);
        bornPlaceText = findViewById(R.id.text_born);
        phoneEdit = findViewById(R.id.edit_phone);
        submitButton = findViewById(R.id.submit);

        // Without a back icon, a user arriving with source 0 leaves only through Skip or a
        // successful submit, since onBackPressed also ignores the press for that value.
        if (fromSource == 0) {
            backIcon.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.INVISIBLE);
        }
        userInfo = UserAccountManager.getInstance().getUserInfo();
        if(userInfo != null){
            nameEdit.setText(userInfo.getNickname());
            gender = userInfo.getGender();
            // Only 2 counts as female; any other stored value shows male, and a stored 0 is turned
            // into 1 so the submit sends 1 or 2.
            if (gender == 2) {
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.VISIBLE);
            }else{
                if (gender == 0) gender = 1;
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
            }
            // A zero birthday counts as unset. A nonzero one fills both views from the same
            // millis, for example as 05/03/1990 and 14:30, using the default time zone of
            // SimpleDateFormat.
            if (userInfo.getBirthday() != 0L) {
                birthDateText.setText(TimeUtils.millis2String(userInfo.getBirthday(),new SimpleDateFormat("dd/MM/yyyy")));
                birthDateText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
                birthTimeText.setText(TimeUtils.millis2String(userInfo.getBirthday(),new SimpleDateFormat("HH:mm")));
                birthTimeText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
                birthDateSet = true;
                birthTimeSet = true;
            }
            // The place label is the state, a space, then the city, the same layout the city
            // picker writes.
            if (!StringHelper.isEmpty(userInfo.getBornCity())) {
                bornState = userInfo.getBornState();
                bornCity = userInfo.getBornCity();
                bornPlaceText.setText(bornState + " " + bornCity);
                bornPlaceText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
            }
            phoneEdit.setText(userInfo.getPhone());
            // Updates the submit button's selected state for the prefilled values, since no edit
            // or picker event has happened yet.
            isFormValid();
        }
    }
    @Override
    public void initListener() {
        backIcon.setOnClickListener(v -> {
            finish();
        });
        skipText.setOnClickListener(v -> {
            openMainActivity();
        });
        // Name and phone edits both rerun validation through the watcher adapter below.
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onEditableChanged(Editable editable) {
                isFormValid();
            }
        });
        // Gender clicks only move the check mark; gender plays no part in validity, so no
        // revalidation follows.
        findViewById(R.id.image_male).setOnClickListener(v -> {
            gender = 1;
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.INVISIBLE);
        });
        findViewById(R.id.image_female).setOnClickListener(v -> {
            gender = 2;
            femaleIcon.setVisibility(View.VISIBLE);
            maleIcon.setVisibility(View.INVISIBLE);
        });
        birthDateText.setOnClickListener(v -> {
            // The flags choose the wheels in the order year, month, day, hour, minute, second: the
            // date picker shows the first three, the time picker hour and minute. The format
            // string sets how the picked value is written into the view.
            showTimePicker(new boolean[]{true, true, true, false, false, false}, birthDateText, "dd/MM/yyyy");
        });
        birthTimeText.setOnClickListener(v -> {
            showTimePicker(new boolean[]{false, false, false, true, true, false}, birthTimeText, "HH:mm");
        });
        bornPlaceText.setOnClickListener(v -> {
            showCityPicker();
        });
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onEditableChanged(Editable editable) {
                isFormValid();
            }
        });
        submitButton.setOnClickListener(v -> {
            // The selected state doubles as the validity flag, so an incomplete form shows a toast
            // instead of sending.
            if (!submitButton.isSelected()) {
                showIncompleteToast();
                return;
            }
            submitInfo();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter(List<BasePresenter> presenters) {

    }

    @Override
    public void initBundleExtras(Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        // Any value other than 1, including the default 0, swallows the system back press.
        if (fromSource == 1) {
            super.onBackPressed();
        }
    }

    private void showCityPicker() {
        // The state and city lists load once from the bundled JSON; if that yields nothing the
        // lists stay empty and loading is tried again on the next opening.
        if (mListCity.size() == 0) {
            String json = StringHelper.readTextFromJson(this, "statecity.json");
            List<Areas> areasList = StringHelper.getObjectList(json, Areas.class);
            if (areasList != null && areasList.size() > 0) {
                for (Areas areas : areasList) {
                    mListState.add(areas.getState());
                    ArrayList<String> city = new ArrayList<>();
                    // A state without cities still gets an empty list so that city indices stay
                    // aligned with state indices.
                    if (areas.getCity() != null && areas.getCity().size() > 0) {
                        for (String s : areas.getCity()) {
                            city.add(s);
                        }
                    }
                    mListCity.add(city);
                }
            }
        }
        OptionsPickerView cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the state index and option2 the city index inside that state's list.
                bornState = mListState.get(options1);
                bornCity = mListCity.get(options1).get(option2);
                bornPlaceText.setText(bornState +
                        " "
                        + bornCity);
                bornPlaceText.setTextColor(getResources().getColor(R.color.color_2d2d2d));
                isFormValid();
            }
        }).setCancelText("Cancel").setCancelColor(0xFFB4B4B4)
                .setSubmitText("Confirm").setSubmitColor(0xFF443CE5)
                .setSubCalSize(16).setTitleText("").setTitleColor(0xFF000000)
                .setTitleSize(18).setBgColor(0xFFF7F7F7).setContentTextSize(18)
                .setLineSpacingMultiplier(2).build();
        // Two linked levels: the second wheel shows the cities belonging to the state chosen in
        // the first.
        cityPicker.setPicker(mListState, mListCity);
        cityPicker.show();
    }

    private void submitInfo() {
        // Sends the birth moment as built by formatBirthDateTime, then city, state, gender (1 or
        // 2), name and phone, with null for the last parameter; HttpFun runs on the main thread
        // after observeOn, before CommonObserver receives the result.
        HttpClient.getService(COMService.class)
                .submitUserInfo(formatBirthDateTime(), bornCity, bornState, gender, nameEdit.getText().toString(), phoneEdit.getText().toString(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<LoginUserVo>() {
                    @Override
                    public void success(LoginUserVo loginUserVo) {
                        // A null reply does nothing: no save, no navigation.
                        if (loginUserVo != null) {
                            if(userInfo == null){
                                userInfo = loginUserVo;
                            }else{
                                userInfo.setNickname(loginUserVo.getNickname());
                                userInfo.setGender(loginUserVo.getGender());
                                userInfo.setBirthday(loginUserVo.getBirthday());
                                // Constellation and phone are replaced only when the reply carries
                                // a non-empty value, so an empty one keeps the stored value; the
                                // other fields are overwritten as returned.
                                if(!StringHelper.isEmpty(loginUserVo.getConstellation())){
                                    userInfo.setConstellation(loginUserVo.getConstellation());
                                }
                                userInfo.setBornState(loginUserVo.getBornState());
                                userInfo.setBornCity(loginUserVo.getBornCity());
                                if(!StringHelper.isEmpty(loginUserVo.getPhone())){
                                    userInfo.setPhone(loginUserVo.getPhone());
                                }
                            }
                            // The merged account is saved before any navigation, so the next
                            // screen reads the updated data.
                            UserAccountManager.getInstance().saveUserInfo(userInfo);
                            if (fromSource == 0) {
                                openMainActivity();
                            } else {
                                // Two notifications go out before finishing: the base-class event
                                // carrying the updated account, and a CompleteInfoEvent carrying
                                // the source value.
                                sendEventBus(EVENT_EDIT_INFO, userInfo);
                                EventBus.getDefault().post(new CompleteInfoEvent(fromSource));
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to addSubscribe from BaseActivity.
                        addSubscribe(d);
                    }
                });
    }

    private void showIncompleteToast() {
        ToastUtils.show("Please fill in the complete information");
    }

    /**
     * Joins the two labels without a separator and reparses them. For example "05/03/1990" and
     * "14:30" become "05/03/199014:30", parsed with "dd/MM/yyyyHH:mm" and written as "19900305
     * 1430".
     */
    private String formatBirthDateTime() {
        String dateString = StringHelper.getContent(birthDateText) + StringHelper.getContent(birthTimeText);
        long dateLong = TimeUtils.string2Millis(dateString, new SimpleDateFormat("dd/MM/yyyyHH:mm"));
        return TimeUtils.millis2String(dateLong, new SimpleDateFormat("yyyyMMdd HHmm"));
    }

    /**
     * Returns a calendar set to the current moment; the pickers use it as the latest selectable
     * value, so no future birth date can be chosen.
     */
    private Calendar getCurrentCalendar(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        return calendar;
    }

    private void openMainActivity() {
        startActivity(new Intent(this, COMMainActivity.class));
        finish();
    }

    /**
     * Checks run in order and stop at the first missing item: name, then both birth flags, then
     * state and city; phone is not checked. Each path updates the button before returning.
     */
    private boolean isFormValid() {
        if (nameEdit.getText().length() == 0) {
            setSubmitSelected(false);
            return false;
        }
        if (!birthDateSet || !birthTimeSet) {
            setSubmitSelected(false);
            return false;
        }
        if (TextUtils.isEmpty(bornState) || TextUtils.isEmpty(bornCity)
        ) {
            setSubmitSelected(false);
            return false;
        }

        setSubmitSelected(true);
        return true;
    }

    private void setSubmitSelected(boolean isSelected) {
        submitButton.setSelected(isSelected);
    }

    private void showTimePicker(boolean[] type, TextView target, String format) {
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                target.setText(TimeUtils.date2String(date, new SimpleDateFormat(format)));
                target.setTextColor(getResources().getColor(R.color.color_2d2d2d));
                // The target view's id decides which flag to set, so the same method serves both
                // the date and the time view.
                if (target.getId() == R.id.text_birth) {
                    birthDateSet = true;
                    isFormValid();
                }
                if (target.getId() == R.id.text_time) {
                    birthTimeSet = true;
                    isFormValid();
                }
            }
        }).setType(type).setCancelText("Cancel").setCancelColor(0xFFB4B4B4)
                .setSubmitText("Confirm").setSubmitColor(0xFF443CE5)
                .setSubCalSize(16).setTitleText("").setTitleColor(0xFF000000)
                .setTitleSize(18).setBgColor(0xFFF7F7F7).setContentTextSize(18)
                .isCyclic(false).setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setRangDate(null, getCurrentCalendar())
                .build()
                .show();
    }

    /**
     * Adapter that leaves the two earlier callbacks empty and forwards only afterTextChanged to
     * onEditableChanged, so each listener above writes just one method.
     */
    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            onEditableChanged(editable);
        }

        public abstract void onEditableChanged(Editable editable);
    }
}
