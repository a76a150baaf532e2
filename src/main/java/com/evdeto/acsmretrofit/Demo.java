/*
 * Declares login and loginOut with empty bodies, so calling either has no effect.
 */
package com.evdeto.acsmretrofit;

public class Demo {

    public void login() {
    }


    public void loginOut() {
    }
}
