package com.garlevik.app.webservices;

import android.content.Context;

import com.garlevik.app.AppConst;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services on AppConst.MAIN with the Gson converter. When the Java system
 * property SERVER is set to a base URL such as http://127.0.0.1:8080, every request keeps its path
 * and goes to that scheme, host and port; without it each request goes where the code says.
 */
public class APIService {

    public static final String SERVER = "garlevik.api.server";

    private static Retrofit retrofit;

    public static <S> S createService(Context context, Class<S> serviceClass) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String server = System.getProperty(SERVER);
                    if (server != null && server.trim().length() > 0) {
                        HttpUrl to = HttpUrl.get(server);
                        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConst.MAIN)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
