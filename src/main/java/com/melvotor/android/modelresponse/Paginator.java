package com.melvotor.android.modelresponse;

/**
 * Paging of an API answer: the page and the pages in all.
 */
public class Paginator {
    private int page;
    private int pages;
}
