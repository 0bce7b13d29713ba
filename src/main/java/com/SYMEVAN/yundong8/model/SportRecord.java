package com.SYMEVAN.yundong8.model;

import java.io.Serializable;
import java.util.List;

/**
 * A saved workout record: weight, time and details, plus its id, total calories and minutes, the
 * types it contains and its owner's weight. Serializable because it travels as the extras
 * "sportRecord" and "sportRecordDetail".
 */
public class SportRecord extends SportRecordNew {
    private int id;
    private int calorie;
    private int duration;
    private List<String> types;
    private RecordUser user;

    public int getId() {
        return id;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getTypes() {
        return types;
    }

    public RecordUser getUser() {
        return user;
    }

    /**
     * The owner of the record, as far as the record needs him: {"weight":kg}.
     */
    public static class RecordUser implements Serializable {
        private int weight;

        public int getWeight() {
            return weight;
        }
    }
}
