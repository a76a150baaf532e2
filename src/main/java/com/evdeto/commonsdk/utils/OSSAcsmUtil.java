/*
 * Uploads local files one at a time as HTTP POSTs on a new background thread. Each target URL is
 * built from the endpoint, the bucket, a folder and a millisecond-timestamp prefix, and that URL
 * is treated as the file's address. Results reach the callback through a main-thread Handler.
 * Success comes once, with every URL in input order. Failure comes once, at the first bad status
 * or exception, and the remaining files are skipped.
 */
package com.evdeto.commonsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdeto.commonsdk.core.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传本地图片、视频到文件服务器（Constants.endPoint下的Constants.picsbucketName），
 * 上传地址即文件的访问地址，全部成功后在主线程回调地址列表
 */
public class OSSAcsmUtil {

    private static OSSAcsmUtil instance;

    /**
     * One client is reused by every upload thread, as OkHttp clients are meant to be shared across
     * calls.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OSSAcsmUtil() {
    }

    public static synchronized OSSAcsmUtil getInstance() {
        if (instance == null) {
            instance = new OSSAcsmUtil();
        }
        return instance;
    }

    /**
     * 上传多张图片，回调的地址与paths顺序一致
     */
    public void uploadPics(Context context, ArrayList<String> paths, UploadFilesCallBack callBack) {
        upload("images", paths, null, callBack);
    }

    /**
     * 上传一个视频，name为空时使用文件名
     */
    public void upLoadVideo(Context context, String path, String name, UploadFilesCallBack callBack) {
        upload("video", Collections.singletonList(path), name, callBack);
    }

    /**
     * Nothing is checked before the thread starts, so an empty path list produces an immediate
     * success callback with an empty list.
     */
    private void upload(final String folder, final List<String> paths, final String name, final UploadFilesCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<String>();
                try {
                    for (String path : paths) {
                        File file = new File(path);
                        // Example: path /sdcard/a.jpg with no name gives a.jpg, so the URL ends in
                        // images/<millis>_a.jpg.
                        String fileName = (name == null || name.length() == 0) ? file.getName() : name;
                        String url = Constants.endPoint + "/" + Constants.picsbucketName + "/" + folder + "/"
                                + System.currentTimeMillis() + "_" + fileName;
                        Request request = new Request.Builder().url(url)
                                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                                .build();
                        // execute blocks this worker thread, so files go out in sequence and urls
                        // keeps the order of paths.
                        Response response = client.newCall(request).execute();
                        try {
                            if (!response.isSuccessful()) {
                                fail(callBack, Constants.picsbucketName + " 上传失败：" + response.code());
                                return;
                            }
                        } finally {
                            // Closing in finally releases the connection whether or not the status
                            // was good.
                            response.close();
                        }
                        urls.add(url);
                    }
                } catch (Exception e) {
                    LogAcsmUtil.e("OSSAcsmUtil", "upload: " + e);
                    fail(callBack, Constants.picsbucketName + " 上传失败");
                    return;
                }
                // Reached only after every path uploaded, so success and failure are never both
                // delivered.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.uploadFilesSuccess(urls);
                    }
                });
            }
        }).start();
    }

    private void fail(final UploadFilesCallBack callBack, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.uploadFileFaile(msg);
            }
        });
    }

    public interface UploadFilesCallBack {
        void uploadFilesSuccess(List<String> urls);

        void uploadFileFaile(String failStr);
    }
}
