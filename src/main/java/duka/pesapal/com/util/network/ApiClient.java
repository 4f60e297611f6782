package duka.pesapal.com.util.network;

import e.a0;
import e.c0;
import e.h0.a_2;
import e.u;
import e.x;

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
        x.b_2 okHttpClientBuilder = new x.b_2();
        okHttpClientBuilder.f(withToken);
        okHttpClientBuilder.e(60, TimeUnit.SECONDS);
        okHttpClientBuilder.d(60, TimeUnit.SECONDS);
        // Read at build time, so setLoggingEnabled affects only clients built after it is called.
        if(loggingEnabled)
        {
            a_2 logging = new a_2();
            logging.d(a_2.a_3.BODY);
            okHttpClientBuilder.a(logging);
        }
        // Retrofit requires the base URL to end in "/", and the relative paths in ApiService
        // resolve beneath it.
        String baseUrl = "https://merchant-api.example/";

        okHttpClientBuilder.a(new HeaderInterceptor());
        x okHttpClient = okHttpClientBuilder.b();


        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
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
    static final class HeaderInterceptor implements u
    {
        @Override
        public c0 a(u.a_2 chain) throws IOException {
            a0 current = chain.request();

            a0.a_2 requestBuilder = current.h();
            requestBuilder.d("User-Agent", "Android-Merchant");

            requestBuilder.f(current.g(), current.a());
            a0 request = requestBuilder.b();
            return chain.b(request);
        }
    }
}
