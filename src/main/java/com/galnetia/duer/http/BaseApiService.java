/*
 * Builds Retrofit service proxies for a given interface and base URL. createService hands off to
 * buildService, which pairs a Gson converter using a fixed date pattern with a newly built OkHttp
 * client. That client adds the stored session cookie to each request and logs it at basic level.
 * Subclasses supply the interface and URL, and use Success to receive a response body that their
 * own dispatcher has judged successful.
 */
package com.galnetia.duer.http;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiService {

    /**
     * Each call builds a new Retrofit instance and a new OkHttp client, so nothing is shared
     * between services or between calls.
     */
    protected static <T> T createService(Class<T> clazz, String baseUrl) {
        return buildService(baseUrl, clazz);
    }

    private static <T> T buildService(String baseUrl, Class<T> clazz) {
        // Date fields in bodies are read and written with the pattern yyyy-MM-dd'T'HH:mm:ssZ,
        // where Z takes a numeric offset such as +0800; every method of the returned proxy goes
        // through the client built below.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()))
                .client(buildClient())
                .build()
                .create(clazz);
    }

    /**
     * Connects time out after 10 seconds and reads after 20; interceptors run in the order they
     * are added.
     */
    private static OkHttpClient buildClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // attaches the stored session id to every request
        Interceptor addCookieInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // loadUserInfo is called on every request rather than once when the client is
                // built, so the header carries whatever session id is stored when the call goes
                // out.
                Request request = chain.request().newBuilder()
                        .addHeader("Cookie", "JSESSIONID=" + LocalStorageUtils.getInstance(MyApplication.getInstance()).loadUserInfo().getJsessionId())
                        .build();
                Response response = chain.proceed(request);
                return response;
            }
        };

        // Order matters: the cookie interceptor runs before the BASIC logger, which logs only the
        // request and response lines, without headers or bodies.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(addCookieInterceptor)
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Receives the whole response body once the subclass dispatcher has classed it as a success.
     */
    public interface Success {
        void onSuccess(JsonObject response);
    }
}
