/*
 * Builds one Retrofit client, on first use, for the farmingTreasure path of the server named by
 * the farming.server system property, and its interceptor turns each request's form fields into a
 * JSON body. Each field value is decoded and put into a fastjson object; headImg and cover values
 * are read as image file paths, and the file's JPEG bytes are stored in their place. The request
 * body is then replaced by that object as application/json, fixed headers are added, and the
 * stored token, when present, goes in an auth_token header. Construction order, offline cache
 * handling and converters match LoginRetrofitSingleton.
 */
package com.evdeto.acsmretrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton{


     /**
      * Endpoint paths resolve beneath this base, so 1.0/harvest/accountBook/year is requested
      * under the farmingTreasure path.
      */
     public static String ENDPOINT = System.getProperty("farming.server", "http://api.agri-service.example") + "/farmingTreasure/";

    /**
     * 成员变量区域
     */
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    public static Context mContext;
    public static String cacheDir;


    /**
     * Built once, on the first getInstance call, through the JVM's lazy class loading.
     */
    private static class SingletonHolder {
        private static final RetrofitSingleton INSTANCE = new RetrofitSingleton();
    }

    private void init() {
        cacheDir = mContext.getApplicationContext().getCacheDir()
                .toString();
        initOkHttp();
        initRetrofit();
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

    private RetrofitSingleton() {
        init();
    }

    /**
     * mContext must be set before INSTANCE is read, because construction reads it to find the
     * cache directory.
     */
    public static RetrofitSingleton getInstance(Context context) {
        mContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }


    /**
     * 初始化OKHttp
     */
    private static void initOkHttp() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();


        final File dir = new File(cacheDir, "/NetCache");
        // A 50 MiB (52,428,800 byte) cache in NetCache under the app cache directory.
        Cache cache = new Cache(dir, 50 * 1024 * 1024);


        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        Interceptor interceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                final  Request.Builder requestBuilder = request.newBuilder();
                //检验网络
                if (!RequestUtils.isNetworkConnected(mContext)) {
                    // This is set on the reused builder, so offline requests are served from the
                    // cache only, or fail with a 504 when nothing is cached.
                    request = requestBuilder.cacheControl(CacheControl.FORCE_CACHE).build();
                }

                Map<String, String> formParam = new HashMap<>();
                FormBody.Builder oldFormBuilder = new FormBody.Builder();
                JSONObject jsonobject = new JSONObject();


                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();

                    for (int i = 0; i < body.size(); i++) {
                        oldFormBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));

                        final String value;
                        if (TextUtils.isEmpty(body.encodedValue(i))) {
                            value = body.encodedValue(i);
                        } else {
                            // URLDecoder turns a%20b into a b; empty values are kept as they are.
                            value = URLDecoder.decode(body.encodedValue(i), "utf-8");
                        }

                        formParam.put(body.encodedName(i), value);

                        // 图片字段按文件路径读取为字节
                        if ("headImg".equals(body.encodedName(i))) {
                            // The value must be a path BitmapFactory can decode, or compress
                            // throws NullPointerException; the file is re-encoded as JPEG at
                            // quality 75, and its bytes replace the path.
                            byte[] imgInfo = pic2StrWithoutBase64(value);
                            jsonobject.put(body.encodedName(i), imgInfo);
                        }else if ("cover".equals(body.encodedName(i))) {
                            byte[] imgInfo = pic2StrWithoutBase64(value);
                            jsonobject.put(body.encodedName(i), imgInfo);
                        }else {
                            // Other values go in as decoded strings, and a repeated name keeps
                            // only its last value: baseId=3 and content=a%20b become the members
                            // baseId "3" and content "a b".
                            jsonobject.put(body.encodedName(i), value);
                        }

                    }
                }
                //请求体定义：要传的字符串
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json"), jsonobject.toString());

                requestBuilder
                        .addHeader("appCode", "YOUR_APP_CODE")
                        .addHeader("appKey", "YOUR_APP_KEY")
                        .addHeader("version", RequestUtils.getVersion(mContext))
                        .addHeader("format", "json")
                        .addHeader("timestamp", "20120314")
                        .addHeader("Content-Type", "Content-Type");


                // The auth_token header is added only for a non-null token, so an empty token is
                // still sent.
                String token = SharedPreferenceUtil.getToken();
               if (token != null ) {
                    requestBuilder
                            .addHeader("auth_token", token);

                }

                // The JSON body replaces whatever body the request had, and with no form fields it
                // is {}; because a body is always attached, only methods that permit one, such as
                // POST, pass.
                requestBuilder.method(request.method(), requestBody);


                return chain.proceed(requestBuilder.build());
            }
        };


        httpClientBuilder
                .cache(cache)
                .addInterceptor(interceptor);
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);

        httpClientBuilder.retryOnConnectionFailure(true);

        okHttpClient = httpClientBuilder.build();
    }


    /**
     * 初始化Retrofit
     */
    private static void initRetrofit() {
        // Converter factories are tried in the order they are added, so
        // NullOnEmptyConverterFactory sees each reply type before Gson does.
        retrofit = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(okHttpClient)
                .addConverterFactory(new NullOnEmptyConverterFactory())                 //避免返回数据为空
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create() )
                .build();
    }


    /**
     * 图片路径 -> Base64字符串
     * 图片的转化和编解码
     *
     * @param path
     * @return
     */
    private static String pic2Str(String path) {
        // Needs a decodable image path, or compress throws NullPointerException; the result is
        // JPEG at quality 75, Base64 encoded without line breaks.
        Bitmap bitMap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] bytes = baos.toByteArray();
        MD5.getMD5(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 图片不进行Base64编码
     *
     * @param path
     * @return
     */
    private static byte[] pic2StrWithoutBase64(String path) {
        Bitmap bitMap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] bytes = baos.toByteArray();

        return bytes;
    }


}
