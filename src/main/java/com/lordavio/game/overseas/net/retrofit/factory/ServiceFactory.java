/*
 * Builds Retrofit services that all share one OkHttpClient. An interceptor on that client adds the
 * saved access token to each request.
 */
package com.lordavio.game.overseas.net.retrofit.factory;

import android.text.TextUtils;

import com.lordavio.game.overseas.utils.PrefsHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    private static volatile ServiceFactory instance;

    /**
     * One client for all services, so they share its connection pool and the token interceptor.
     */
    private final OkHttpClient client;

    private ServiceFactory() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    /**
                     * Sends the stored access token, when there is one, as the "accessToken"
                     * header: calls without a body can tell the server the user only this way.
                     */
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // The token is read again for every request. A token saved through
                        // PrefsHelper therefore applies from the next call on, with no need to
                        // rebuild services.
                        String token = PrefsHelper.getInstance().getString("accessToken", "");
                        // When no token is stored, the request goes out unchanged.
                        if (!TextUtils.isEmpty(token)) {
                            // header() replaces any accessToken header the call already had
                            // instead of adding a second one.
                            builder.header("accessToken", token);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    /**
     * Double-checked locking. The volatile instance ensures the client is fully built before other
     * threads see it.
     */
    public static ServiceFactory getInstance() {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    instance = new ServiceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Every service shares the one OkHttpClient; baseUrl must end with "/".
     */
    public <T> T createService(Class<T> serviceClass, String baseUrl) {
        // A new Retrofit is built on every call, so repeated calls return separate service
        // objects. The client is not duplicated.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
