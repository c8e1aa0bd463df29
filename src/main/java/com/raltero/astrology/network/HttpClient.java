/*
 * Builds and caches the Retrofit instances that turn the service interfaces into callable proxies.
 * One OkHttpClient with fixed timeouts and a HeaderInterceptor is created when the class loads and
 * is shared by both Retrofits. getRetrofit picks its base URL from the app's debuggable flag,
 * while getRetrofit(String) keeps a single cache slot for a host the caller chooses.
 */
package com.raltero.astrology.network;

import com.raltero.astrology.network.convert.GsonConverterFactory;
import com.raltero.astrology.network.convert.HeaderInterceptor;
import com.raltero.astrology.ui.MyApp;
import com.raltero.astrology.util.StringHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpClient {

    /**
     * Read only once, while the static fields below initialize, so changing it later leaves the
     * built client's 10-second read, connect and write timeouts unchanged.
     */
    public static int sTimeout = 10;
    public static final String BASE_URL_RELEASE = "https://api.service.example";
    public static final String BASE_URL_DEBUG = "https://api.service.example";

    public static Retrofit retrofit;
    public static Retrofit customRetrofit;
    public static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .readTimeout(sTimeout, TimeUnit.SECONDS)
            .connectTimeout(sTimeout, TimeUnit.SECONDS)
            .writeTimeout(sTimeout, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor());
    /**
     * Built once and shared, so every proxy from either Retrofit uses the same connection pool and
     * interceptor.
     */
    public static final OkHttpClient client = clientBuilder.build();
    public static final CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .callFactory(client)
                    .baseUrl(StringHelper.isApkDebugable(MyApp.getInstance()) ? BASE_URL_DEBUG : BASE_URL_RELEASE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        }
        return retrofit;
    }

    public static <T> T getService(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    public static <T> T getService(Class<T> clazz, String baseUrl) {
        return getRetrofit(baseUrl).create(clazz);
    }

    public static Retrofit getRetrofit(String baseUrl) {
        if (customRetrofit == null || !customRetrofit.baseUrl().toString().equals(baseUrl)) {
            customRetrofit = new Retrofit.Builder()
                    .callFactory(client)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        }
        return customRetrofit;
    }
}
