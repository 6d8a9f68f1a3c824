/*
 * Builds one shared Retrofit on first use; every call is queued through a single OkHttp
 * dispatcher, returns its raw body as a String and calls back on the main thread.
 */
package com.valnoza.driverclient.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 单例，接口返回 String
 */
public final class RetrofitClient {

    private static volatile Retrofit INSTANCE = null;

    private RetrofitClient() {
    }

    public static Retrofit getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitClient.class) {
                if (INSTANCE == null) {
                    // 请求按发出顺序逐个执行：连续几次筛选时，最后一次的结果最后到达
                    Dispatcher dispatcher = new Dispatcher();
                    // The limit covers asynchronous enqueue calls across the whole app, so one
                    // slow request holds back all later ones, for as long as its timeouts allow;
                    // synchronous execute calls are not limited.
                    dispatcher.setMaxRequests(1);
                    // Connecting, reading and writing may each take 15 seconds before the call
                    // fails.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .dispatcher(dispatcher)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                    // The scalars converter leaves JSON parsing to the caller.
                    INSTANCE = new Retrofit.Builder()
                            .baseUrl(HTTP_Parameter.SERVER)
                            .client(client)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            // 回调在主线程执行，界面可直接更新
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
