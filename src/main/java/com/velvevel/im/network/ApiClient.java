/*
 * Builds Retrofit service proxies against a server address that is read again on every request.
 * The shared Retrofit instance is rebuilt only when that address changes. Both getters go through
 * one synchronized builder, so concurrent callers never race on the cached instance or its base
 * URL.
 */
package com.velvevel.im.network;

import com.velvevel.im.App;
import com.velvevel.im.R;
import com.velvevel.im.until.SharedPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the backend. The address is the setting "server_url", else the string
 * resource server_url.
 */
public class ApiClient {
    private static String baseUrl;
    private static Retrofit retrofit;

    public static ApiService getApi() {
        // Creates a new proxy on each call. A service obtained before the address changed keeps
        // using the old Retrofit instance.
        return retrofit().create(ApiService.class);
    }

    public static TokenApiService getTokenApi() {
        return retrofit().create(TokenApiService.class);
    }

    private static synchronized Retrofit retrofit() {
        String url = SharedPrefs.getString("server_url", App.getInstance().getString(R.string.server_url));
        // Example: if the setting changes between two calls, url no longer equals baseUrl, and a
        // fresh client and Retrofit replace the old ones; equal urls reuse the cached instance.
        // Retrofit rejects a base URL that does not end in "/".
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
