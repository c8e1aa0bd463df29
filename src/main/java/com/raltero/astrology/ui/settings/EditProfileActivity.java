/*
 * Lets the user edit the cached profile's avatar, nickname, birth date, birth time and gender,
 * then submits them to the server. createView fills the fields from the LoginUserVo held by
 * UserAccountManager. An avatar tap opens PhotoPickActivity once storage permission is granted.
 * The chosen file comes back as an event bus message, and uploadPhoto keeps the returned URL in
 * photoUrl. The pickers write straight into the text views, and submitProfile reads them back,
 * reformats date and time for the request and, on a non-null result, updates the cache, posts
 * EVENT_EDIT_INFO and closes. photoUrl and gender are state shared by the pickers, the upload and
 * the submit.
 */
package com.raltero.astrology.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseActivity;
import com.raltero.astrology.constant.IEventConst;
import com.raltero.astrology.listener.OnDialogClickListener;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.model.EventMessage;
import com.raltero.astrology.model.HttpResult;
import com.raltero.astrology.model.LoginUserVo;
import com.raltero.astrology.model.Picker;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.NetHelper;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.network.exception.StatusCode;
import com.raltero.astrology.permission.Acp;
import com.raltero.astrology.permission.AcpListener;
import com.raltero.astrology.permission.AcpOptions;
import com.raltero.astrology.ui.dialog.CommonTipDialog;
import com.raltero.astrology.ui.dialog.LoadingViewDialog;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EditProfileActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * Remote avatar URL, set from the cached profile or from the first URL an upload returns;
     * submitProfile refuses to send while it is empty.
     */
    public String photoUrl;
    /**
     * Last Picker received from the event bus; the upload success handler reads its finalFile to
     * show the local image.
     */
    public Picker picker;
    /**
     * 0 means not chosen; the picker stores index plus one, and createView shows 1 as Male and any
     * other non-zero code as Female.
     */
    public int gender = 0;

    public CircleImageView avatarView;
    public EditText nameEdit;
    public TextView genderText;

    public TextView birthDateText;
    public TextView birthTimeText;
    public List<String> genders;
    public LoadingViewDialog loadingDialog;
    public LoginUserVo userInfo;

    @Override
    public int getContentViewRes() {
        return R.layout.ac_edit_profile;
    }

    @Override
    public boolean isBindEventBus() {
        return true;
    }

    @Override
    public void createView(@Nullable Bundle savedInstanceState) {
        genders = new ArrayList<>();
        // Index order of this array fixes the codes: entry 0 becomes gender 1, entry 1 becomes
        // gender 2.
        genders = Arrays.asList(getResources().getStringArray(R.array.genders));

        // Works around the layout not resizing for the soft keyboard so the lower fields stay
        // reachable while typing.
        KeyboardUtils.fixAndroidBug5497(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_confirm).setOnClickListener(this);

        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.tv_change_photo).setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.et_name);
        birthDateText = (TextView) findViewById(R.id.tv_birth_date);
        birthTimeText = (TextView) findViewById(R.id.tv_birth_time);
        genderText = (TextView) findViewById(R.id.tv_gender);

        birthDateText.setOnClickListener(this);
        birthTimeText.setOnClickListener(this);
        genderText.setOnClickListener(this);

        // Without a cached user every field starts empty, gender stays 0 and photoUrl stays null,
        // so all values must be entered before submitting.
        userInfo = UserAccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!StringHelper.isEmpty(userInfo.getFaceImg())) {
                Glide.with(this).load(userInfo.getFaceImg()).into(avatarView);
                // photoUrl is only set for a non-empty stored URL, so a user without a face image
                // must upload one before the submit check passes.
                photoUrl = userInfo.getFaceImg();
            }

            nameEdit.setText(userInfo.getNickname());
            if (!StringHelper.isEmpty(userInfo.getNickname())) {
                nameEdit.setSelection(nameEdit.getText().length());
            }

            // Birthday is epoch milliseconds and 0 counts as unset; both texts come from the same
            // value, e.g. 3 May 1990 14:30 shows "03/05/1990" and "14:30" in the device time zone.
            if (userInfo.getBirthday() != 0) {
                birthDateText.setText(TimeUtils.millis2String(userInfo.getBirthday(), new SimpleDateFormat("dd/MM/yyyy")));
                birthTimeText.setText(TimeUtils.millis2String(userInfo.getBirthday(), new SimpleDateFormat("HH:mm")));
            }

            // A code of 0 leaves the text empty, so submitProfile asks for a gender.
            if (userInfo.getGender() != 0) {
                genderText.setText(userInfo.getGender() == 1 ? "Male" : "Female");
                gender = userInfo.getGender();
            }
        }
    }

    @Override
    public void loadRemote() {
    }

    /**
     * Latest selectable date for the time picker, so birth dates after the current moment cannot
     * be chosen.
     */
    public final Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        return calendar;
    }

    public final void showGenderPicker() {
        OptionsPickerView genderPick = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                genderText.setText(genders.get(options1));
                // options1 is zero-based, so picking the second entry stores gender 2.
                gender = options1 + 1;
            }
        })
                .setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(0xff000000)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2.0f)
                .build();
        genderPick.setPicker(genders);
        genderPick.show();
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The photo comes back later through onEventBusListener, not as a return value; if either
     * permission is denied only a toast is shown.
     */
    public final void pickPhoto() {
        Acp.getInstance(this).request(new AcpOptions
                        .Builder()
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        PhotoPickActivity.actionStart(EditProfileActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.showShort(R.string.album_not_enable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three avatar views open the same photo picker.
            case R.id.iv_avatar:
            case R.id.iv_add:
            case R.id.tv_change_photo:
                pickPhoto();
                break;
            // Back asks for confirmation; only the dialog's cancel callback closes the screen, and
            // edits not yet submitted are dropped.
            case R.id.iv_back:
                (new CommonTipDialog(this, "Confirm to leave this page?", "Keep Editing", "Leave", false))
                        .setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onCancelClick() {
                                finish();
                            }

                            @Override
                            public void onConfirmClick() {

                            }
                        }).show();
                break;
            case R.id.iv_confirm:
                submitProfile();
                break;
            case R.id.tv_birth_date:
                // The flags choose the wheels in the order year, month, day, hour, minute, second:
                // the date shows the first three, the time shows hour and minute.
                showTimePicker(new boolean[]{true, true, true, false, false, false}, birthDateText,
                        "dd/MM/yyyy");
                break;
            case R.id.tv_birth_time:
                showTimePicker(new boolean[]{false, false, false, true, true, false}, birthTimeText,
                        "HH:mm");
                break;
            case R.id.tv_gender:
                showGenderPicker();
                break;
        }
    }

    @Override
    public void onEventBusListener(EventMessage msg) {
        super.onEventBusListener(msg);

        if (msg == null)
            return;
        // picked photo delivered by PhotoPickActivity
        if (msg.getTag() == IEventConst.EVENT_UPLOAD_HEADER_IMAGE) {
            // The data must be a Picker whose finalFile was set by
            // PhotoPickFragment.retrieveResource; the upload starts at once, before the user
            // confirms the form.
            picker = (Picker) msg.getData();
            uploadPhoto(picker.finalFile);
        }
    }

    public final void submitProfile() {
        // Checks run in screen order and return at the first missing value, so one toast names one
        // field.
        if (StringHelper.isEmpty(nameEdit)) {
            ToastUtils.showShort("Please input name");
            return;
        }

        if (StringHelper.isEmpty(birthDateText)) {
            ToastUtils.showShort("Please select birth date");
            return;
        }

        if (StringHelper.isEmpty(birthTimeText)) {
            ToastUtils.showShort("Please select birth time");
            return;
        }

        if (StringHelper.isEmpty(genderText)) {
            ToastUtils.showShort("Please select gender");
            return;
        }

        if (StringHelper.isEmpty(photoUrl)) {
            ToastUtils.showShort("Please select Photo");
            return;
        }

        // The two texts are joined without a separator, e.g. "03/05/1990" + "14:30" gives
        // "03/05/199014:30", which the pattern dd/MM/yyyyHH:mm parses and the request sends as
        // "19900503 1430"; the patterns must match those the pickers and createView write.
        String birthday = StringHelper.getContent(birthDateText) + StringHelper.getContent(birthTimeText);

        HttpClient.getService(COMService.class)
                .submitUserInfo(TimeUtils.millis2String(TimeUtils.string2Millis(birthday, new SimpleDateFormat("dd/MM/yyyyHH:mm")), new SimpleDateFormat("yyyyMMdd HHmm")),
                        null, null, gender,
                        StringHelper.getContent(nameEdit), null, photoUrl)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<LoginUserVo>() {
                    @Override
                    public void success(LoginUserVo vo) {
                        // Only a non-null result updates the cached user, broadcasts event 1005
                        // and closes the screen. Without a cached user the result is cached.
                        if (vo != null) {
                            if (userInfo == null) {
                                userInfo = vo;
                            }
                            userInfo.setFaceImg(vo.getFaceImg());
                            userInfo.setNickname(vo.getNickname());
                            userInfo.setGender(vo.getGender());
                            userInfo.setBirthday(vo.getBirthday());

                            // The constellation is only replaced when the server sends one, so an
                            // empty value keeps the cached sign.
                            if (!StringHelper.isEmpty(vo.getConstellation())) {
                                userInfo.setConstellation(vo.getConstellation());
                            }

                            // The cache is saved before the event is posted, so it already holds
                            // the new values when listeners get the event.
                            UserAccountManager.getInstance().saveUserInfo(userInfo);
                            sendEventBus(IEventConst.EVENT_EDIT_INFO, userInfo);
                            finish();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * The picked value lives only in textView's text, formatted with dateFormat; submitProfile
     * parses it back, so dateFormat must match its parse pattern. The range has no start and ends
     * at the current time.
     */
    public final void showTimePicker(boolean[] type, TextView textView, String dateFormat) {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                KLog.e(date.toString());
                textView.setText(TimeUtils.date2String(date, new SimpleDateFormat(dateFormat)));
            }
        })
                .setType(type)
                .setCancelText("Cancel")
                .setCancelColor(0xffb4b4b4)
                .setSubmitText("Confirm")
                .setSubmitColor(0xff443ce5)
                .setSubCalSize(16)
                .setTitleText("")
                .setTitleColor(0xff000000)
                .setTitleSize(18)
                .setBgColor(0xfff7f7f7)
                .setContentTextSize(18)
                .isCyclic(false)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setRangDate(null, getCurrentCalendar())
                .build();
        pvTime.show();
    }

    public final void uploadPhoto(File file) {
        // The loading dialog stays up until the success or error callback hides it.
        showLoading(this, "");

        HashMap<String, Object> param = new HashMap<>();
        HttpClient.getService(CommonService.class)
                .upload(NetHelper.createPartForOne("file", file, param).get(0))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonObserver<HttpResult<ArrayList<String>>>() {
                    @Override
                    public void success(HttpResult<ArrayList<String>> baseData) {
                        hideLoading();

                        // Any status other than the success code, or an empty URL list, leaves
                        // photoUrl and the avatar unchanged while still hiding the dialog.
                        if (baseData.getStatus().equals(StatusCode.kSuccess.getCode())) {
                            if (baseData.getData() != null && baseData.getData().size() > 0) {
                                photoUrl = baseData.getData().get(0);
                                // Shows the local file from the field picker rather than the file
                                // argument, so the avatar matches the most recently received pick.
                                ImageLoader.loadImageFromFile(EditProfileActivity.this, picker.finalFile, avatarView);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable exception) {
                        super.error(exception);
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }
                });
    }

    /**
     * Returns without showing for a null or finishing activity; the dialog is built once with the
     * first msg and then reused, so later messages are not shown.
     */
    public final void showLoading(Activity activity, String msg) {
        if (activity == null || activity.isFinishing())
            return;
        if (loadingDialog == null)
            loadingDialog = new LoadingViewDialog(activity, msg, false);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }
}
