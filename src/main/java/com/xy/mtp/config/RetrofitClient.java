/*
 * Builds one Retrofit instance for the whole process over a shared OkHttp client, and exposes
 * service proxies created from it. It also offers a helper that fills a static map with the common
 * POST fields. Every request goes through a logging interceptor that reads the response body and
 * puts it back. Responses are cached on disk, and failed connections are retried.
 */
package com.xy.mtp.config;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.service.InvoiceService;
import com.xy.mtp.service.MemberShopService;
import com.xy.mtp.service.OrderService;
import com.xy.mtp.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitClient {
    private static final String BASE_URL = "http://shop-api.example";

    private static final String TAG = "SingleTask";

    private static Retrofit retrofit = null;
    private static ObjectMapper objectMapper = null;
    /**
     * The map is reused. Each buildCommonParams call clears it, refills it and returns the same
     * object, so an earlier caller's reference sees the new contents.
     */
    private static HashMap<String, String> commonParams;
    private static OkHttpClient httpClient = new OkHttpClient
            .Builder()
            .addInterceptor(new LoggingInterceptor())
            .cache(new Cache(new File(MtpApplication.getInstance().getCacheDir() + ""), 50 * 1024 * 1024))
            .retryOnConnectionFailure(true)
            .connectTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    static {
        // Jackson turns the @Body maps into JSON and the responses into bean types. The RxJava
        // adapter lets service methods return Observables as well as the plain Calls declared
        // here.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    //okhttp3拦截器
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Log.e(TAG, "okhttp3:" + chain.request().toString());
            Response response = chain.proceed(chain.request());
            // The content type is read before the body is consumed, so the rebuilt body keeps the
            // same media type and charset.
            MediaType mediaType = response.body().contentType();
            String bodyString = response.body().string();

            Logger.log("response body>>>>>>>>" + bodyString);
            // the body can be read only once, so it is rebuilt from the logged string
            return response.newBuilder().body(ResponseBody.create(mediaType, bodyString)).build();
        }
    }

    /**
     * 请求参数统一封装：在此方法中将公共的参数加入到POST的请求参数中
     */

    public static Map<String, String> buildCommonParams() {
        // The ObjectMapper is created lazily on the first call. ACCEPT_SINGLE_VALUE_AS_ARRAY lets
        // one lone JSON value bind to an array or a collection.
        if (null == objectMapper) {
            objectMapper = new ObjectMapper();
            objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        }
        if (null == commonParams) {
            commonParams = new HashMap<>();
        } else {
            commonParams.clear();
        }
        String platform = "android";
        String appVersion = "1.0";
        String apiVersion = "1.0";
        String appNetwork = "0";
        String ticket = "bXRwLWFwcC10aWNrZXQ=";
        String appName = "mtp";
        String datetime = "xxx";
        String deviceName = "xxx";
        String did = "xx";
        String osVersion = "4.0";
        commonParams.put("appName", appName);
        commonParams.put("appVersion", appVersion);
        commonParams.put("platform", platform);
        commonParams.put("datetime", datetime);
        commonParams.put("deviceName", deviceName);
        commonParams.put("did", did);
        commonParams.put("osVersion", osVersion);
        commonParams.put("appNetwork", appNetwork);
        commonParams.put("apiVersion", apiVersion);
        commonParams.put("ticket", ticket);
        // userId and username are added only when the application has them; when they are null the
        // keys are left out, not sent empty.
        if (null != MtpApplication.getCurrentUserId()) {
            commonParams.put("userId", MtpApplication.getCurrentUserId());
        }
        if (null != MtpApplication.getUsername()) {
            commonParams.put("username", MtpApplication.getUsername());
        }
        // token is sent as an empty string when there is no current user. When there is a user
        // with a null token, the key is left out.
        if (null != MtpApplication.getCurrentUser()) {
            if (null != MtpApplication.getCurrentUser().getToken()){
                commonParams.put("token", MtpApplication.getCurrentUser().getToken());
            }
        }else {
            commonParams.put("token", "");
        }

        return commonParams;
    }


    /**
     * These proxies are created at class load. Static initialisers run in source order, so the
     * static block above has already set retrofit; if these lines moved above that block, retrofit
     * would still be null.
     */
    public static InvoiceService invoiceService = retrofit.create(InvoiceService.class);

    public static MemberShopService memberShopService = retrofit.create(MemberShopService.class);

    public static OrderService orderService = retrofit.create(OrderService.class);
}
