/*
 * Keeps only the resultStatus value of a pay answer, given as a raw string or as a map; it stays
 * null when the key is missing.
 */
package com.hongtai.pricloud.wxapi;

import java.util.Map;

/** Alipay's answer, "resultStatus={9000};memo={…};result={…}" or a Map of the same keys. */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Strips "resultStatus={" and the final "}", so "resultStatus={9000}" yields
                // "9000".
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
