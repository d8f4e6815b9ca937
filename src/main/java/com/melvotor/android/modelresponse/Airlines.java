/*
 * A read-only model with no setter, so name is filled only when an answer is mapped onto the
 * object.
 */
package com.melvotor.android.modelresponse;

/**
 * An airline of the directories of a time table.
 */
public class Airlines {
    private String name;

    public String getName() {
        return name;
    }
}
