/*
 * Builds a Retrofit instance for a base URL, run first through AppController.rewrite so the
 * recharge.baseUrl property can redirect it, with Gson parsing and callbacks posted to the main
 * looper.
 */
package com.bravavel.cis.recharge;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Replies are handed to the main thread, where the screens that receive them live.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Retrofit getClient(String baseUrl) {
        // A new instance is built on each call; nothing is cached.
        return new Retrofit.Builder()
                .baseUrl(AppController.rewrite(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
