package com.melvotor.android.modelresponse;

/**
 * Paging of an API answer; the app reads none of it.
 */
public class Paginator {
}
