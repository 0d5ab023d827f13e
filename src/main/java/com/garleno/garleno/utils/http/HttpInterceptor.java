/*
 * OkHttp interceptor that sets the token and version headers, read from BaseApplication again on
 * every request.
 */
package com.garleno.garleno.utils.http;

import com.garleno.garleno.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个请求带上用户token与应用版本号
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any header of the same name already on the request instead of adding a
        // second one.
        Request request = chain.request().newBuilder()
                .header("token", BaseApplication.getToken())
                .header("version", BaseApplication.getVersion())
                .build();
        return chain.proceed(request);
    }

}
