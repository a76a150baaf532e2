/*
 * Routes each reply of an rx Observable by its status code: onNext casts the item to BaseResponse
 * and calls exactly one handler, while onError and onCompleted forward to their own hooks.
 * Subclasses must supply handleSucceed, and every other hook does nothing unless overridden. The
 * login-expired code runs reLogin, which either logs in again with the stored credentials and
 * saves the new token or opens LoginActivity.
 */
package com.evdeto.acsmretrofit;

import android.content.Intent;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;

import rx.Observer;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
        handleCompleted();
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onNext(T t) {
        // T must be BaseResponse or a subclass, or this cast throws ClassCastException; a null
        // item casts without error and goes to handlerOther.
        BaseResponse response = (BaseResponse) t;
        if (response == null) {
            handlerOther(t);
        } else if (response.succeed()) {
            handleSucceed(t);
        } else if ("SYS_2001".equals(response.getCode())) {
            //资源不存在
            handlerNotResource();
        } else if ("SYS_1000".equals(response.getCode())) {
            //系统异常
            handlerFail();
        } else if ("SYS_1002".equals(response.getCode())) {
            // 登录失效
            reLogin();
        } else {
            // Any other code, a null code included, lands here.
            handlerOther(t);
        }
    }


    public void handleCompleted() {
    }

    public void handlerNotResource() {

    }

    /**
     * Transport and conversion failures arrive here instead of in onNext.
     */
    public void handleError(Throwable e) {

    }

    public abstract void handleSucceed(T t);

    public void handlerOther(T t) {

    }

    public void handlerFail() {

    }

    private void reLogin() {
        User user = PrefereUtils.getInstance().getLoginInfo();
        if (user != null) {
            // The login reply passes through this class's own onNext routing, so success stores
            // the new token, and a null reply or unmatched code opens the login screen.
            RequestUtils.rxUtils(LoginRetrofitSingleton
                    .getInstance(MyApp.getInstance().getApplicationContext())
                    .getRetrofit().create(UserApi.class)
                    .appLogin(user.username, user.password))
                    .subscribe(new BaseObserver<UserInfo>() {
                        @Override
                        public void handleSucceed(UserInfo userInfo) {
                            SharedPreferenceUtil.setToken(userInfo.getData().getToken());


                        }

                        @Override
                        public void handlerOther(UserInfo userInfo) {
                            super.handlerOther(userInfo);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context, not from an Activity.
                            MyApp.getInstance().startActivity(new Intent(MyApp.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
        } else {
            MyApp.getInstance().startActivity(new Intent(MyApp.getInstance(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}
