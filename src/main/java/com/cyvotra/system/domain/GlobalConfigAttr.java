/*
 * Carries five Float weights with public getters and setters so that a property binder can fill
 * them; any weight the binder leaves unset keeps its default.
 */
package com.cyvotra.system.domain;

/**
 * The factors that rank a product search; each defaults to 1.
 */
public class GlobalConfigAttr {
    /**
     * Boxed Float, so a setter can store null. RankingFactorTest sets this weight and saleFactor
     * to 0.001 to weaken their effect on the ranking order.
     */
    private Float selfSupportFactor = 1f;
    private Float shelfDayFactor = 1f;
    private Float collectionFactor = 1f;
    private Float saleFactor = 1f;
    private Float avgScoreFactor = 1f;

    public Float getSelfSupportFactor() {
        return selfSupportFactor;
    }

    public void setSelfSupportFactor(Float selfSupportFactor) {
        this.selfSupportFactor = selfSupportFactor;
    }

    public Float getShelfDayFactor() {
        return shelfDayFactor;
    }

    public void setShelfDayFactor(Float shelfDayFactor) {
        this.shelfDayFactor = shelfDayFactor;
    }

    public Float getCollectionFactor() {
        return collectionFactor;
    }

    public void setCollectionFactor(Float collectionFactor) {
        this.collectionFactor = collectionFactor;
    }

    public Float getSaleFactor() {
        return saleFactor;
    }

    public void setSaleFactor(Float saleFactor) {
        this.saleFactor = saleFactor;
    }

    public Float getAvgScoreFactor() {
        return avgScoreFactor;
    }

    public void setAvgScoreFactor(Float avgScoreFactor) {
        this.avgScoreFactor = avgScoreFactor;
    }
}
