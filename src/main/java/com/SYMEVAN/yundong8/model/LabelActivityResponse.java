/*
 * Holds one page of LabelActivity entries with pagination. Compared with the other label responses
 * only the element type differs, so each needs its own handling.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class LabelActivityResponse {
    private TwitterResponse.Pagination pagination;
    private List<LabelActivity> labels;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<LabelActivity> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelActivity> labels) {
        this.labels = labels;
    }
}
