package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * A province of the region list (/region/1/children): the league's Province plus its cities.
 * ArrayAdapter shows toString(), the name.
 */
public class Province extends com.SYMEVAN.yundong8.diamondleague.model.Province {
    private List<City> children;

    public List<City> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * A city picked from the region lists; the same region object as a user's region. ArrayAdapter
     * shows toString(), the name.
     */
    public static class City extends com.SYMEVAN.yundong8.diamondleague.model.City {

        @Override
        public String toString() {
            return getName();
        }
    }
}
