package com.melvotor.android.modelresponse;

/**
 * The price of one flight.
 */
public class ResponsePrice {
    private Status status;
    private Data data;

    public Status getStatus() {
        return status;
    }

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
