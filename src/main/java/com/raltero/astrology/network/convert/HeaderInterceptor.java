/*
 * OkHttp interceptor that attaches the signed-in user's credentials to outgoing requests and logs
 * each URL before passing the request down the chain.
 */
package com.raltero.astrology.network.convert;

import com.socks.library.KLog;
import com.raltero.astrology.manager.UserAccountManager;
import com.raltero.astrology.util.StringHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Both headers are added only when user id and token are both non-empty. Otherwise the
		// request goes out unchanged.
		if(!StringHelper.isEmpty(UserAccountManager.getInstance().getUserId())
				&& !StringHelper.isEmpty(UserAccountManager.getInstance().getToken())) {
			request = request.newBuilder().addHeader("TOKEN", UserAccountManager.getInstance().getToken())
					.addHeader("USER_ID", UserAccountManager.getInstance().getUserId())
					.build();
		}
		KLog.w("retrofit", "Send -> " + request.url());
		return chain.proceed(request);
	}
}
