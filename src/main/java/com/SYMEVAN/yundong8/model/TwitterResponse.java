package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"pagination":{…},"twitters":[Twitter]}. Pagination is the page info that every list response
 * carries.
 */
public class TwitterResponse {
    private List<Twitter> twitters;

    public List<Twitter> getTwitters() {
        return twitters;
    }

    /**
     * {"start":offset,"limit":page size,"total":number of rows}; nothing reads it.
     */
    public static class Pagination {
        private int start;
        private int limit;
        private int total;
    }
}
