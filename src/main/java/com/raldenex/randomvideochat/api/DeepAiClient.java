/*
 * Builds and caches one Retrofit instance for the nudity-detection service and hands out NudityApi
 * proxies from it. The class is a lazily created singleton. The first call to getRetrofit builds
 * an OkHttp client with a 30-second connect, read and write timeout and an interceptor that stamps
 * the API key on each request, and later calls return the same instance. The base URL comes from
 * the deepai.base.url system property when that is set, otherwise from the built-in default.
 */
package com.raldenex.randomvideochat.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DeepAiClient {
    private static DeepAiClient instance;
    private String baseUrl = System.getProperty("deepai.base.url", "https://api.deepai.org");
    private String apiKey = "YOUR_DEEPAI_API_KEY";

    private Retrofit retrofit = null;
    private Context context;
    private int timeoutSeconds = 30;


    private DeepAiClient(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance whatever
     * context they pass.
     */
    public static DeepAiClient getInstance(Context context) {
        if (instance == null) {
            instance = new DeepAiClient(context);
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Adds the API key and content type headers to every request
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Api-Key", apiKey)
                                    .header("Content-Type", "application/json")
                                    .build());
                        }
                    })
                    .build();
            // Gson reads and writes dates in this pattern, with no zone or fractional seconds.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    public NudityApi getApi() {
        // Each call creates a new proxy, but all proxies share the cached Retrofit and OkHttp
        // client.
        return getRetrofit().create(NudityApi.class);
    }
}
