package com.evdeto.farming.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.util.http.NetUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyManager {

    private static RequestQueue mRequestQueue;
    private static OnVolleyListener listener;

    private VolleyManager() {

    }

    public static void setOnVolleyListener(OnVolleyListener l) {
        listener = l;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * 拼接请求网络链接
     */
    private static String assembleUrl(String method, String params) {
        L.i("volley", "param=" + params);
        String sign = MD5.getMD5("app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + method + "&field=" + params);
        String url = System.getProperty("farming.server", "http://api.example") + "/app/rest/2.5/service?app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + method + "&sign=" + sign;
        L.i("volley", "url=" + url);
        return url;
    }

    /**
     * 访问网络
     */
    public static void executeRequest(Context context, final Fragment fragment, final String method, final String params) {
        if (NetUtil.checkNet(context)) {
            listener.onStart();
            String url = assembleUrl(method, params);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, requestListener(method), errorListener(method)) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("field", params);
                    return map;
                }
            };
            executeRequest(fragment, stringRequest);
        } else {
            com.evdeto.farming.util.T.showShort(context.getApplicationContext(), context.getString(R.string.httpError));
        }
    }

    /**
     * 访问网络 request
     */
    private static void executeRequest(Fragment fragment, Request<?> request) {
        addRequest(request, fragment);
    }

    private static Response.Listener<String> requestListener(final String method) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                L.i("volley", "response=" + s);
                IOUtils.writeTextFile(s, MyApp.getInstance().getFilesDir().getAbsolutePath() + "/log_response.txt");
                listener.onHandleResponse(method, s);
            }
        };
    }

    private static Response.ErrorListener errorListener(final String method) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.evdeto.farming.util.T.showShort(MyApp.getInstance(), MyApp.getInstance().getString(R.string.httpError));
                L.e("volley", "volley is error," + volleyError.getMessage(), volleyError);
                IOUtils.writeTextFile(volleyError.getMessage(), MyApp.getInstance().getFilesDir().getAbsolutePath() + "/log_volleyerror.txt");
                listener.onFailure(method, volleyError.getMessage());
            }
        };
    }

    /**
     * 将请求加入到队列中
     *
     * @param tag     Request标签是我们订制的一系列请求的分类标识
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }


    /**
     * 根据Tag取消未开始或者执行的请求
     */
    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * 取消该Tag下某个接口未返回的请求
     */
    public static void cancelAll(final Object tag, final String method) {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag() == tag && request.getUrl().contains(method);
            }
        });
    }

    public interface OnVolleyListener {
        void onStart();

        void onHandleResponse(String method, String s);

        void onFailure(String method, String s);

        void onFinish();
    }
}
