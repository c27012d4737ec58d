/*
 * A product's counters and rating, filled from JSON by field; each value is a wrapper, so any may
 * be null when the data leaves it out.
 */
package com.cyvotra.product.domain;

public class ProductStatistic {
    private Integer totalCollections;
    private Integer lastSaleCount;
    private Integer monthCollections;
    private Integer monthSales;
    private Integer monthViews;
    private Integer monthComment;
    /**
     * A Float, unlike the Integer counters, so it can hold a fractional average.
     */
    private Float avgScore;

    public Integer getTotalCollections() {
        return totalCollections;
    }

    public Integer getLastSaleCount() {
        return lastSaleCount;
    }

    public Integer getMonthCollections() {
        return monthCollections;
    }

    public Integer getMonthSales() {
        return monthSales;
    }

    public Integer getMonthViews() {
        return monthViews;
    }

    public Integer getMonthComment() {
        return monthComment;
    }

    public Float getAvgScore() {
        return avgScore;
    }
}
