/*
 * Uploads farm records cached on the device whenever the service is started, then stops itself.
 * Cached entries containing "farm_record" are collected, and the stored credentials are sent to
 * the login method first. A successful login saves the returned user info, including the verify
 * code each record needs. Each record is then posted; every successful post deletes its cache rows
 * and may refresh the record screen. The service stops when nothing qualifies, when login does not
 * succeed, or once every posted record has had a response.
 */
package com.evdeto.farming.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.db.dao.CacheDao;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.InputCacheDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordImageCacheDao;
import com.evdeto.farming.ui.RecordFarmActivity;
import com.evdeto.farming.ui.fragment.RecordFarmFragment;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.HttpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交缓存数据至服务器
 */
public class UploadCacheDataService extends Service {
 /**
  * Prefix for every log message written by this service.
  */
 private static final String TAG = "UploadService";

    private String jo = null;
    /**
     * Method name placed in the request URL and its signature, set by each executeRecordPost call
     * just before the URL is built.
     */
    private String currMethod;
    /**
     * Cache id of the record being prepared, overwritten by each loop iteration in
     * onRequestRecordSave.
     */
    private int farm_cache_id;
    private int loginCount;
    /**
     * Number of record requests that have returned, successful or not, compared with
     * recordJson.size() to decide when to stop.
     */
    private int finishedCount;
    /**
     * Raw JSON strings of every cached entry, before filtering.
     */
    private ArrayList<String> queryCachePlan;
    private CacheDao cacheDao;
    private RecordCacheDao recordCacheDao;
    private InputCacheDao inputCacheDao;
    private RecordImageCacheDao imageCacheDao;
    private FarmerCacheDao farmerDao;

    /**
     * Only the cached entries to upload; its size is the stop target for finishedCount.
     */
    private ArrayList<String> recordJson;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on every start: DAOs, the record list and the counter are rebuilt, so each start begins
     * a fresh upload pass.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        cacheDao = new CacheDao(UploadCacheDataService.this);
        recordCacheDao = new RecordCacheDao(UploadCacheDataService.this);
        inputCacheDao = new InputCacheDao(UploadCacheDataService.this);
        imageCacheDao = new RecordImageCacheDao(UploadCacheDataService.this);
        farmerDao = new FarmerCacheDao(UploadCacheDataService.this);

        // A null result is tolerated below and simply leaves recordJson empty.
        queryCachePlan = cacheDao.queryCachePlan();

        recordJson = new ArrayList<String>();
        finishedCount = 0;

        if(queryCachePlan!= null){
            for(int i = 0;i<queryCachePlan.size();i++){
                // Plain substring test on the raw JSON, so any entry without "farm_record"
                // anywhere in its text is skipped and stays in the cache.
                if(queryCachePlan.get(i).contains("farm_record"))
                recordJson.add(queryCachePlan.get(i));
            }
        }
        // Login is attempted only when there is something to upload; with an empty list the next
        // check stops the service at once.
        if(recordJson.size() > 0 ){
            reLogin();
        }
        if(recordJson.size()==0){
            this.stopSelf();
        }

    }

    private void onRequestRecordSave() {
        try {
           // The loop runs on one worker thread; each iteration only starts an asynchronous
           // request, so the posts do not wait for one another.
           final ExecutorService exec = Executors.newCachedThreadPool();
           exec.execute(new Runnable() {
            @Override
            public void run() {

            for(int i = 0 ; i < recordJson.size() ; i++){
                try {
                String cache = recordJson.get(i);
                // The id is found by exact content match and later selects which cache rows to
                // delete.
                farm_cache_id = cacheDao.queryCacheIdByContent(cache);
                JSONObject jo = (JSONObject) JSON.parse(cache);
                // The verify code comes from preferences, which the preceding login has just
                // refreshed, so records must be sent after login.
                jo.put("verify", SharedPreferenceUtil.getVerify());//验证码
                // If the package info lookup fails, the catch below skips only this record and the
                // loop goes on.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                jo.put("version", version);
                // WriteMapNullValue keeps keys whose value is null in the JSON sent to the server.
                String param = JSON.toJSONString(jo,SerializerFeature.WriteMapNullValue);
                executeRecordPost("app.farm.record.add", param, farm_cache_id);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            }
         });
        } catch (Exception e) {
            // Only covers failures while creating or submitting to the executor; exceptions inside
            // run() other than NameNotFoundException are not caught here.
            L.e(TAG + "-number format error:", e);
        }
    }

    /**
     * Entry point for the upload pass; a successful login response is what triggers
     * onRequestRecordSave.
     */
    public void reLogin(){
        //重新登陆
        onLoginRequest();
    }

    private void onLoginRequest() {
        try {
            // Credentials saved by an earlier login; when none are stored, no request is sent.
            User user = SharedPreferenceUtil.getLoginInfo();
            if (user != null) {
                JSONObject loginJson = new JSONObject();
                loginJson.put("username", user.username);
                loginJson.put("passwd", user.password);
                String param = loginJson.toJSONString();
                // The two-argument overload is the login path, whose response handler saves user
                // info and starts the record uploads.
                executeRecordPost("app.user.login", param);
            }
        } catch (Exception e) {
            L.e(TAG + "onLoginRequest->", e);
        }
    }

    /**
     * Record path: posts one record and, on success, clears that record's cache rows through
     * handleResponse.
     */
    public void executeRecordPost(String method, final String param, final int farm_cache_id) {
        try {
            this.currMethod = method;
            L.i_text("volley","request", "AsyncHttpClientPost-->param=" + param);
                final List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
                httpParams.add(new BasicNameValuePair("field", param));
                // A null param sends nothing; the field is carried in the POST body, not in the
                // URL.
                if (param != null) {
                    // Base URL comes from the farming.server system property, with a default. The
                    // signature is the MD5 of the query parameters in unescaped form followed by
                    // field=param.
                    final String url = System.getProperty("farming.server", "http://farm-api.example") + "/app/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + currMethod + "&sign=" + MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + currMethod + "&field=" + param);
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String result = null;
                            try {
                                // params[0] is the URL passed to execute() below.
                                result = HttpUtils.postByHttpClient(UploadCacheDataService.this, params[0], httpParams);
                            } catch (Exception e1) {
                                L.e(TAG + " add farming record doInBackground function error", e1);
                            }

                            return result;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if (!TextUtils.isEmpty(result)) {
                                // Success is detected by the substring INVOKE_SUCCESS anywhere in
                                // the response text.
                                if (result.contains("INVOKE_SUCCESS")) {
                                    // Uses the final parameter rather than the shared field, so
                                    // each task deletes the record it posted even though the loop
                                    // keeps overwriting farm_cache_id.
                                    int cache_id = farm_cache_id;
                                    handleResponse(cache_id);
                                }
                            }
                            // Counts failures too: with three records, the service stops after the
                            // third response whatever the outcomes.
                            if (++finishedCount >= recordJson.size()) {
                                stopSelf();
                            }
                        }
                    }.execute(url);
                }
        } catch (Exception e1) {
            L.e(TAG + "-UnknownException occurred", e1);
        }
    }
    /**
     * Login path; chosen over the record overload because no cache id is passed.
     */
    public void executeRecordPost(String method, final String param) {
        try {
            this.currMethod = method;
            // the login parameters carry the password, so only the method is logged
            L.i_text("volley","request", "AsyncHttpClientPost-->method=" + method);
            final List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
            httpParams.add(new BasicNameValuePair("field", param));
            if (param != null) {
                final String url = System.getProperty("farming.server", "http://farm-api.example") + "/app/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + currMethod + "&sign=" + MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" + currMethod + "&field=" + param);
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String result = null;
                        try {
                            result = HttpUtils.postByHttpClient(UploadCacheDataService.this, params[0], httpParams);
                        } catch (Exception e1) {
                            L.e(TAG + " add farming record doInBackground function error", e1);
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (!TextUtils.isEmpty(result)) {
                            if (result.contains("INVOKE_SUCCESS")) {
                                // Null numeric and boolean fields are replaced with defaults (-1,
                                // 0, false or true) before being stored.
                                LoginInfo loginInfo = JSON.parseObject(result, LoginInfo.class);
                                UserInfo user_info = loginInfo.user_info;
                                //保存登陆信息
                                SharedPreferenceUtil.setUserInfo(user_info.verify,user_info.id, user_info.nickname, user_info.phone, user_info.email, user_info.level_id,user_info.age==null?-1:user_info.age, user_info.icon, user_info.enterprise_info_id, user_info.enterprise_info_name, user_info.enterprise_info_contact, user_info.enterprise_info_email, user_info.app_perfect_information_state==null ? 0 : user_info.app_perfect_information_state, user_info.enterprise_info_status==null?-1:user_info.enterprise_info_status, user_info.enterprise_info_auth==null?-1:user_info.enterprise_info_auth, user_info.app_help_tips==null?false:user_info.app_help_tips, user_info.img_exist, user_info.role_keys, user_info.farm_num==null?-1:user_info.farm_num, user_info.auto_create_material==null?true:user_info.auto_create_material, user_info.auto_create_commodity==null?true:user_info.auto_create_commodity, user_info.cost_checked, user_info.environment_checked, user_info.farm_plat_checked, user_info.farmer_checked, user_info.inputs_info_checked, user_info.work_time_checked,user_info.sounds_checked,user_info.imageChecked,user_info.videoChecked,user_info.instrumentChecked,user_info.fk_community_id,user_info.agriculturalExamination,
                                        user_info.site_user_state,user_info.is_sole_manager,user_info.exist_resume_service,user_info.easemob_user_name,user_info.easemob_user_pwd);
                                //登陆完成后提交record
                                onRequestRecordSave();
                                // Returning keeps the service running for the uploads; an empty or
                                // unsuccessful login response falls through to stopSelf.
                                return;
                            }
                        }
                        stopSelf();
                    }
                }.execute(url);
            }
        } catch (Exception e1) {
            L.e(TAG + "-UnknownException occurred", e1);
        }
    }

    /**
     * Removes the cache entry and its record, input and image rows, all keyed by the same cache
     * id.
     */
    private void handleResponse(int cache_id) {
        cacheDao.deleteCacheRecord(cache_id);
        recordCacheDao.deleteCacheByCacheId(cache_id);
        inputCacheDao.deleteCacheByCacheId(cache_id);
        imageCacheDao.deleteCacheByCacheId(cache_id);

        // The list is refreshed only while this app's package is in the foreground; the fragment's
        // refresh frame is preferred over the activity's.
        if(isTopActivity(this.getPackageName())){
            if(RecordFarmFragment.refreshFrame != null){
                RecordFarmFragment.refreshFrame.autoRefresh();
            }else if(RecordFarmActivity.refreshFrame != null){
                RecordFarmActivity.refreshFrame.autoRefresh();
            }
        }



    }

    /**
     * getRunningTasks(1) returns at most one task, the most recent, and its top activity's package
     * is compared with the argument.
     */
    public boolean isTopActivity(String packageName) {
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的activity
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        if (taskInfoList.size() > 0) {
            // 得到栈顶的activity
            ActivityManager.RunningTaskInfo topActivity = taskInfoList.get(0);
            String topActivityClassName = topActivity.topActivity.getPackageName();
            if (packageName.equals(topActivityClassName)) {
                isTopActivity = true;
            }
        }
        return isTopActivity;
    }

    @Override
	public void onDestroy() {
        super.onDestroy();
	}

    /**
     * Returning null means clients cannot bind; the service works only through start requests.
     */
    @Override
	public IBinder onBind(Intent intent) {
        return null;
	}
}
