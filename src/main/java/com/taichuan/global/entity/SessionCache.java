/*
 * One shared instance holds the account string; OkHttpRequest reads it on every call, so it stays
 * null until setAccount runs.
 */
package com.taichuan.global.entity;

/** The signed-in user; sign-in sets the account. */
public class SessionCache {

    private static final SessionCache INSTANCE = new SessionCache();
    private String account;

    public static SessionCache get() {
        return INSTANCE;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
