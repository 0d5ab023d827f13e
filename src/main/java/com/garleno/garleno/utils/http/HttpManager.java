/*
 * Builds a Retrofit implementation of HttpInterface against a switchable static base host. It adds
 * RxJava2 call adapting, Gson conversion, full-body logging routed to LogUtils, an HttpInterceptor
 * and 10-second timeouts. setHost only affects services created by later getRetrofitInterface
 * calls, so code that switches host must fetch a new interface afterwards.
 */
package com.garleno.garleno.utils.http;

import com.garleno.garleno.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    public static final String TAG = "HttpConnect";

    public static final String HOST_UAT = "https://uat.api.example";  //TO UAT
    public static final String HOST_RELEASE = "https://api.example"; //TO PRD RELEASE

    public static final String HOST_TEST = "https://test.api.example"; //TO TEST
    /**
     * Starts at the release host and is read once per getRetrofitInterface call as the base URL.
     */
    private static String HOST = HOST_RELEASE;  //通过HOST变量控制连接哪个服务器

    public static String getHost() {
        return HOST;
    }

    public static void setHost(String host) {
        HOST = host;
    }

    //retrofit接口
    public static HttpInterface getRetrofitInterface() {

        // Each call builds a new OkHttpClient and Retrofit, so the returned services share no
        // connection pool and keep the host that was current at this moment.
        return new Retrofit.Builder()
                .baseUrl(HOST)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(
                        new OkHttpClient.Builder()
                                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                                    @Override
                                    public void log(String message) {
                                        LogUtils.showLog(TAG, message);
                                    }
                                }).setLevel(HttpLoggingInterceptor.Level.BODY))  //设置日志
                                .addInterceptor(new HttpInterceptor())
                                .connectTimeout(10, TimeUnit.SECONDS) //连接超时
                                .readTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .build()
                )
                .build().create(HttpInterface.class);
    }
}
