/*
 * Wraps the app's private ascmretrofit preferences file in a lazily created singleton that stores
 * the token, the user id and the login credentials. Every save goes through one shared Editor and
 * is written with commit, which writes synchronously on the calling thread. Getters return a fixed
 * default when a key is absent, and getLoginInfo yields a User only when both credentials are
 * present.
 */
package com.evdeto.acsmretrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.User;

/**
 * SharedPreferences工具类
 */
public class PrefereUtils {

    /**
     * 成员变量区
     */
    private static volatile PrefereUtils mPrefereUtils;

    private SharedPreferences sp;
    private SharedPreferences.Editor mEditor;
    private String SP_NAME = "ascmretrofit";

    /**
     * 构造方法区域
     */
    private PrefereUtils() {
        // MyApp.getInstance must already return the application when the first getInstance call
        // happens.
        sp = MyApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
    }

    /**
     * 单例模式获取工具类
     * 双层在检测防止重复创建工具类的产生
     */
    public static PrefereUtils getInstance() {

        // Double-checked locking: volatile makes a fully built instance visible to other threads,
        // and the second check stops two threads that both saw null from each creating one.
        if (mPrefereUtils == null) {
            synchronized (PrefereUtils.class) {
                if (mPrefereUtils == null) {
                    mPrefereUtils = new PrefereUtils();
                }
            }
        }

        return mPrefereUtils;

    }


    /**
     * 删除对应key的sp存储内容
     *
     * @param key
     */
    public void clearKey(String key) {
        mEditor.remove(key).commit();
    }


    /**
     * 保存Token信息
     *
     * @param token
     */
    public void saveToken(String token) {
        mEditor.putString("token", token)
                .commit();
    }

    /**
     * 保存用户ID
     */
    public void saveUserID(int id) {
        mEditor.putInt("userID", id)
                .commit();
    }

    /**
     * 获取用户ID
     */
    public int getUserID() {
        return sp.getInt("userID", -1);
    }

    /**
     * 保存用户登录信息，用于自动登录
     *
     * @param username
     * @param password
     */
    public void saveLoginInfo(String username, String password) {
        // The key names are used as spelled; renaming them would leave previously saved values
        // under the old keys, where getLoginInfo would not find them.
        mEditor.putString("uerName", username);
        mEditor.putString("passWorld", password);

        mEditor.commit();
    }

    /**
     * 获取登录帐户信息
     *
     * @return
     */
    public User getLoginInfo() {

        String userName, passWorld;

        userName = sp.getString("uerName", null);
        passWorld = sp.getString("passWorld", null);


        // An empty or missing name or password gives null, which BaseObserver.reLogin treats as
        // having no saved credentials.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWorld)) {
            return null;
        }

        User user = new User();
        user.username = userName;
        user.password = passWorld;

        return user;

    }


    /**
     * 得到Token信息
     */
    public String getToken() {
        return sp.getString("token", "-1");
    }

}
