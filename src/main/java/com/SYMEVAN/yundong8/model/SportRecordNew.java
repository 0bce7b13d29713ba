package com.SYMEVAN.yundong8.model;

import java.io.Serializable;
import java.util.List;

/**
 * The body that creates or updates a workout record: {"weight","recordTime":"yyyy-MM-dd HH:mm:ss",
 * "details":[SportRecordDetail]}. SportRecord, the saved record, extends it.
 */
public class SportRecordNew implements Serializable {
    private int weight;
    private String recordTime;
    private List<SportRecordDetail> details;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public List<SportRecordDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SportRecordDetail> details) {
        this.details = details;
    }
}
