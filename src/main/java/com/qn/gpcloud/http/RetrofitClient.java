/*
 * Builds one shared OkHttp client and two Retrofit instances on the server URL, and hands out
 * WebApi proxies from them. A network interceptor stamps app-version and app-type headers on every
 * request, and adds the user's access token only when one is set and only toward the server's own
 * host. The web instance decodes protobuf and JSON bodies, while the string instance returns raw
 * text. Both share the timeouts, retry setting, cookie jar and interceptors. setCookie writes a
 * cookie for the server host into the persistent cookie store.
 */
package com.qn.gpcloud.http;

import android.net.Uri;
import android.text.TextUtils;

import com.qn.gpcloud.http.api.WebApi;
import com.qn.gpcloud.main.MyApplication;
import com.qn.gpcloud.manager.UserManager;
import com.qn.gpcloud.proto.Define;
import com.qn.gpcloud.utils.CommonUtils;
import com.qn.gpcloud.utils.Constant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    private Retrofit mWebRetrofit;
    private Retrofit mStringRetrofit;
    private OkHttpClient mOkHttpClient;
    private static RetrofitClient mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RetrofitClient getInstance() {

        if (mInstance == null) {
            mInstance = new RetrofitClient();
        }
        return mInstance;
    }

    private RetrofitClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Level NONE makes the logging interceptor pass requests through without writing anything.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The only host that gets the user's token.
        final String serverHost = HttpUrl.parse(Constant.SERVER_URL).host();

        Interceptor tokenInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                Request.Builder builder = originalRequest.newBuilder()
                        .header("app-version", CommonUtils.getAppVersionName(MyApplication
                                .getContextObject()))
                        .header("app-type", String.valueOf(Define.AppType.AT_Android_VALUE));

                // The access-token header is left off while the token is null or empty, and on
                // requests to any other host than the app's server, such as the quote host.
                if (!TextUtils.isEmpty(UserManager.getInstance().getTokenId())
                        && originalRequest.url().host().equals(serverHost)) {
                    builder.header("access-token", UserManager.getInstance().getTokenId());
                }
                return chain.proceed(builder.build());
            }
        };


        // The token interceptor is a network interceptor, so it runs once per network request,
        // redirects included. A redirect to another host is therefore checked against that host
        // and gets no token.
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(logging)
                .addNetworkInterceptor(tokenInterceptor)
                .cookieJar(new CookieManager())
                .build();

        // Retrofit asks the converter factories in order, so protobuf message types go to the
        // proto converter and any other type falls through to Gson.
        Retrofit.Builder webBuild = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL)
                .addConverterFactory(ProtoConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient);

        // This instance exists for calls declared as Call<String>, such as the quote request,
        // whose plain-text body the scalars converter returns unchanged.
        Retrofit.Builder stringBuild = new Retrofit.Builder()
                .baseUrl(Constant.SERVER_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(mOkHttpClient);

        mWebRetrofit = webBuild.build();
        mStringRetrofit = stringBuild.build();

    }

    /**
     * Builds a cookie whose domain is the server URL's host and stores it under that URL, so later
     * requests to the server can carry it.
     */
    public void setCookie(String name, String value) {

        String[] urlArray = {
                Constant.SERVER_URL
        };

        for (String url : urlArray) {
            Cookie cookie = new Cookie.Builder()
                    .domain(Uri.parse(url).getHost())
                    .name(name)
                    .value(value)
                    .build();

            PersistentCookieStore.getInstance().add(HttpUrl.parse(url), cookie);
        }

    }

    /**
     * Each call builds a new proxy from the shared Retrofit instance.
     */
    public WebApi getWebAPI() {
        return mWebRetrofit.create(WebApi.class);
    }

    public WebApi getStringAPI() {
        return mStringRetrofit.create(WebApi.class);
    }

}
