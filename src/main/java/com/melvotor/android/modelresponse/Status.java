/*
 * Read-only; code is null if the answer has no status code.
 */
package com.melvotor.android.modelresponse;

/**
 * The status of an API answer: the code is "ok" on success.
 */
public class Status {
    private String code;

    public String getCode() {
        return code;
    }
}
