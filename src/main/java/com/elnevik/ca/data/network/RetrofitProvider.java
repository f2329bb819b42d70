package com.elnevik.ca.data.network;

import com.elnevik.ca.BuildConfig;
import com.elnevik.ca.CaApplication;
import com.elnevik.ca.common.GsonUtil;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the REST client. The server is the one named by the "BaseUrl" preference (set by
 * ConfigDialogFragment), else BuildConfig.BASE_URL; the shared instance is rebuilt when that
 * setting changes.
 */
public class RetrofitProvider {
    private static RetrofitProvider instance;
    private final String baseUrl;
    private final RetrofitServices services;

    private RetrofitProvider(String baseUrl) {
        this.baseUrl = baseUrl;
        services = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGsonBuilder()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitServices.class);
    }

    private static String baseUrl() {
        String url = CaApplication.getInstance().getPreferenceManager().getStringPreferences("BaseUrl");
        return url == null || url.isEmpty() ? BuildConfig.BASE_URL : url;
    }

    public static RetrofitProvider getInstance() {
        String url = baseUrl();
        if (instance == null || !instance.baseUrl.equals(url))
            instance = new RetrofitProvider(url);
        return instance;
    }

    /**
     * A client of its own, not shared (ApiHelper's challenger constructor).
     */
    public static RetrofitProvider getNewInstance() {
        return new RetrofitProvider(baseUrl());
    }

    public RetrofitServices getServices() {
        return services;
    }
}
