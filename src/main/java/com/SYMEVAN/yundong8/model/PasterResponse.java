/*
 * Holds a page of Paster entries with pagination. The pasters list is kept by reference and reads
 * null if the setter was never called.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class PasterResponse {
    private TwitterResponse.Pagination pagination;
    private List<Paster> pasters;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Paster> getPasters() {
        return pasters;
    }

    public void setPasters(List<Paster> pasters) {
        this.pasters = pasters;
    }
}
