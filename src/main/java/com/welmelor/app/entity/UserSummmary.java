/*
 * Gson target whose nested linkUrls object carries the uMoney string; both are read only through
 * getters.
 */
package com.welmelor.app.entity;

public class UserSummmary {

    private LinkUrls linkUrls;

    public LinkUrls getLinkUrls() {
        return linkUrls;
    }

    public static class LinkUrls {

        private String uMoney;

        public String getuMoney() {
            return uMoney;
        }
    }
}
