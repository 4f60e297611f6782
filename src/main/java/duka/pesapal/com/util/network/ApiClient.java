package duka.pesapal.com.util.network;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    private Retrofit retrofit;
    /**
     * Every call builds a new client and Retrofit instance; the retrofit field only keeps the most
     * recent one.
     */
    private Retrofit buildRetrofit(boolean withToken) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.retryOnConnectionFailure(withToken);
        okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        // Read at build time, so setLoggingEnabled affects only clients built after it is called.
        if(loggingEnabled)
        {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(logging);
        }
        // Retrofit requires the base URL to end in "/", and the relative paths in ApiService
        // resolve beneath it.
        String baseUrl = System.getProperty("duka.api.url", "https://merchant-api.example/");

        okHttpClientBuilder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = okHttpClientBuilder.build();


        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the main thread, as Retrofit does by itself on Android (this host's JVM is not Dalvik).
                .callbackExecutor(command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command))
                .build();
        return retrofit;
    }
    public Retrofit getRetrofit(boolean withToken) {
        return buildRetrofit(withToken);
    }


    private boolean loggingEnabled;

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }


    // Adds the User-Agent header to every request
    static final class HeaderInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request current = chain.request();

            Request.Builder requestBuilder = current.newBuilder();
            requestBuilder.header("User-Agent", "Android-Merchant");

            requestBuilder.method(current.method(), current.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }
}
