/*
 * Pulls the resultStatus, result and memo entries out of a raw payment result map. All other keys
 * are ignored, and a missing key leaves its field null. The values can only be read afterwards.
 */
package com.velvevel.im.bean;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map produces an object whose three getters all return null.
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            // Keys must match exactly, case included; "ResultStatus", for example, is skipped.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
