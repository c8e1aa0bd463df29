/*
 * Asks the server whether a newer app version exists and, if so, shows an upgrade dialog on the
 * calling activity. checkUpdate sends the package name and version code. The request subscribes on
 * a new thread and is observed on the main thread, so HttpFun's mapping and the callbacks run
 * there. The subscription is registered with the activity through addSubscribe. The single
 * instance comes from a static holder class and keeps the last dialog, so a check that finds it
 * still showing does nothing.
 */
package com.raltero.astrology.manager;

import com.raltero.astrology.base.GenericActivity;
import com.raltero.astrology.model.AppVersionVo;
import com.raltero.astrology.network.CommonService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.ui.dialog.UpgradeDialog;
import com.raltero.astrology.util.AppInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UpdateManager {

    /**
     * Holds the most recent dialog so a repeated check does not open a second one on top of it.
     */
    public UpgradeDialog upgradeDialog;



    public UpdateManager() {

    }

    // 单例方式：内部类方式不需要手动同步化处理
    public static class UpdateManagerHolder {
        public static UpdateManager INSTANCE = new UpdateManager();

        public static UpdateManager get() {
            return INSTANCE;
        }

    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.get();
    }

    public void checkUpdate(GenericActivity activity) {
        HttpClient.getService(CommonService.class)
                .checkUpdate(0, AppInfo.getPackageName(), AppInfo.getVersionCode())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<>())
                .subscribe(new CommonObserver<AppVersionVo>() {
                    @Override
                    public void success(AppVersionVo appVersionVo) {
                        // Nothing happens when no update is needed; the dialog's last argument is
                        // true only when updateType is 1.
                        if (appVersionVo.isNeedUpdate()) {
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                return;
                            }
                            upgradeDialog = new UpgradeDialog(activity, appVersionVo.getUpdateIntro(), appVersionVo.getDownloadUrl(), appVersionVo.getUpdateType() == 1);
                            upgradeDialog.show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The super call keeps CommonObserver's own subscribe handling, and the
                        // Disposable is then passed to the activity.
                        super.onSubscribe(disposable);
                        activity.addSubscribe(disposable);
                    }
                });
    }
}
