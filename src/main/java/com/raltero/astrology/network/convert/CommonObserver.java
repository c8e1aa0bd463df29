/*
 * Turns RxJava stream events for network calls into app behaviour. Each onNext value goes to the
 * subclass's success. Each onError throwable goes to error, which maps the exception type to a
 * message for handleError. isShowErrorToast decides whether that message is toasted through
 * onError(String) or only logged.
 */
package com.raltero.astrology.network.convert;

import android.app.Activity;
import android.content.Intent;

import com.socks.library.KLog;
import com.raltero.astrology.R;
import com.raltero.astrology.manager.AppManager;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.network.exception.ApiException;
import com.raltero.astrology.network.exception.UserNotLoginErrorException;
import com.raltero.astrology.ui.login.LoginActivity;
import com.raltero.astrology.util.StringHelper;
import com.raltero.astrology.util.ToastHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 通用Observer  过滤通用错误
 * Observer 1.成功函数，2.失败函数 3 完成函数 4 开始监听函数
 */
public abstract class CommonObserver<T> implements Observer<T> {
	/**
	 * Every message from error passes through here. The String argument selects the
	 * onError(String) overload, not the Rx onError(Throwable).
	 */
	public final void handleError(Throwable e,String message) {
		if(isShowErrorToast(e)) {
			onError(message);
		}else {
			KLog.e(message);
		}
	}


	public abstract void success(T t);

	public void error(Throwable e) {
		KLog.e("retrofit","错误信息=="+ e.getMessage());
		// 判断网络异常
		if (e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof SocketException ||e instanceof HttpException) {
			handleError(e,StringHelper.ls(R.string.str_net_error));
		} else
			// 解析异常
			if (e instanceof NumberFormatException) {
				handleError(e,StringHelper.ls(R.string.str_number_parse_error));
			} else
				// 返回数据异常，用户未登陆
				if (e instanceof UserNotLoginErrorException){
					handleError(e,e.getMessage());
					UserAccountManager.getInstance().logout();
					// The login screen is started from whatever activity AppManager reports as
					// current, after the account is logged out.
					Activity act = AppManager.getAppManager().currentActivity();
					Intent intent = new Intent(act, LoginActivity.class);
					act.startActivity(intent);
				} else
					// 返回数据异常
					if (e instanceof ApiException) {
						handleError(e,e.getMessage());
					} else
						if (e instanceof NullPointerException) {
							// 空指针异常不提示
						} else {
							handleError(e,e.getMessage());
						}
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(T t) {
		success(t);
	}

	@Override
	public void onComplete() {

	}

	/**
	 * 错误数据处理
	 */
	public void onError(String  msg) {
		ToastHelper.showMessage(msg);
	}

	/**
	 * 是否以提示框显示错误信息
	 */
	public boolean isShowErrorToast(Throwable t) {
		return true;
	}

	@Override
	public void onError(Throwable e) {
		error(e);
	}
}
