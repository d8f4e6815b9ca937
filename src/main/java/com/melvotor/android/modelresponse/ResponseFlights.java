/*
 * A read-only answer model: a status plus a Data block with the route's two ends, the start date
 * as a string, the flights and the directories they refer to.
 */
package com.melvotor.android.modelresponse;

/**
 * The time tables between two places for one date, with the directories of the places and
 * airlines that they name. It is also what the history keeps.
 */
public class ResponseFlights {
    private Status status;
    private Data data;

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String origin;
        private String destination;
        /**
         * Kept as the text the answer gave; nothing here parses it into a date.
         */
        private String start_dt;
        private Flight[] flights;
        private Directories directories;

        public String getOrigin() {
            return origin;
        }

        public String getDestination() {
            return destination;
        }

        public String getStart_dt() {
            return start_dt;
        }

        public Flight[] getFlights() {
            return flights;
        }

        public Directories getDirectories() {
            return directories;
        }
    }
}
