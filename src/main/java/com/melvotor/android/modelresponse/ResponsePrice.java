/*
 * The nested Data mirrors the answer's shape; price is a plain int, so a missing value reads as 0.
 */
package com.melvotor.android.modelresponse;

/**
 * The price of one flight.
 */
public class ResponsePrice {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int price;

        public int getPrice() {
            return price;
        }
    }
}
