/*
 * A read-only pair; either form is null when the answer leaves it out.
 */
package com.melvotor.android.modelresponse;

/**
 * A name in the two languages the API answers in.
 */
public class Name {
    private String ru;
    private String en;

    public String getRu() {
        return ru;
    }

    public String getEn() {
        return en;
    }
}
