/*
 * A mutable bean that carries one product between the search index and its callers: each field is
 * a wrapper or reference with a plain getter and setter, and any may be null. Setters keep the
 * object given rather than a copy, so lists and dates are shared with the caller.
 * ProductLuceneService.updateIndexLocal takes one of these with a product id, and searchPage
 * returns pages of them.
 */
package com.cyvotra.product.domain.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A product as the search index holds it. Written from a product, with the values set here
 * taking precedence, and read back from a search hit. keyword is the comma-separated text that is
 * written; keywords and labels are the lists read back.
 */
public class ProductLucene {
    /**
     * id, name, salePrice and storeName are the four values the startup search prints for each
     * hit.
     */
    private Integer id;
    private String itemCode;
    private String name;
    private Integer brandId;
    private String brandName;
    private Integer storeCategoryId;
    private Integer storeId;
    private String storeName;
    /**
     * An Integer here, while searchPage filters self support with a Boolean.
     */
    private Integer selfSupport;
    /**
     * BigDecimal keeps the exact price; searchPage's price range bounds are Doubles.
     */
    private BigDecimal salePrice;
    private Date shelfTime;
    private Integer inventory;
    /**
     * A Boolean wrapper, so the accessors are getIsSku and setIsSku and the bean property is named
     * isSku, not sku.
     */
    private Boolean isSku;
    private String imageUrl;
    private String url;
    /**
     * These four Integer counters and the Float avgScore have the same names and types as the
     * fields of ProductStatistic.
     */
    private Integer monthCollections;
    private Integer monthSales;
    private Integer monthViews;
    private Integer monthComment;
    private Float avgScore;
    private Integer ctgId;
    private String ctgName;
    /**
     * A list beside the single ctgId, so one bean can name several category ids.
     */
    private List<Integer> ctgIds;
    private String keyword;
    private List<String> keywords;
    private List<String> labels;
    private String skuAttrName;
    /**
     * The SKUs as ProductSkuLuceneDTO beans, which searchPage's sale attribute code filter also
     * concerns.
     */
    private List<ProductSkuLuceneDTO> skus;
    /**
     * searchPage, createIndexBatch and deleteIndexBatch each take a promoteId as well.
     */
    private Integer promoteId;
    private String promoteImg;

    /**
     * The same Integer product id that createIndex, updateIndexById and delete take.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Integer getStoreCategoryId() {
        return storeCategoryId;
    }

    public void setStoreCategoryId(Integer storeCategoryId) {
        this.storeCategoryId = storeCategoryId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getSelfSupport() {
        return selfSupport;
    }

    public void setSelfSupport(Integer selfSupport) {
        this.selfSupport = selfSupport;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    /**
     * BigDecimal is immutable, so keeping the caller's instance cannot let the price change later.
     */
    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public Date getShelfTime() {
        return shelfTime;
    }

    /**
     * Date is mutable and the caller's instance is kept, so changing that Date afterwards changes
     * this bean's shelf time too.
     */
    public void setShelfTime(Date shelfTime) {
        this.shelfTime = shelfTime;
    }

    public Integer getInventory() {
        return inventory;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public Boolean getIsSku() {
        return isSku;
    }

    public void setIsSku(Boolean isSku) {
        this.isSku = isSku;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMonthCollections() {
        return monthCollections;
    }

    public void setMonthCollections(Integer monthCollections) {
        this.monthCollections = monthCollections;
    }

    public Integer getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(Integer monthSales) {
        this.monthSales = monthSales;
    }

    public Integer getMonthViews() {
        return monthViews;
    }

    public void setMonthViews(Integer monthViews) {
        this.monthViews = monthViews;
    }

    public Integer getMonthComment() {
        return monthComment;
    }

    public void setMonthComment(Integer monthComment) {
        this.monthComment = monthComment;
    }

    public Float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(Float avgScore) {
        this.avgScore = avgScore;
    }

    public Integer getCtgId() {
        return ctgId;
    }

    public void setCtgId(Integer ctgId) {
        this.ctgId = ctgId;
    }

    public String getCtgName() {
        return ctgName;
    }

    public void setCtgName(String ctgName) {
        this.ctgName = ctgName;
    }

    public List<Integer> getCtgIds() {
        return ctgIds;
    }

    /**
     * The list is stored as given; adding to it later changes this bean's ctgIds, and setKeywords,
     * setLabels and setSkus share their lists the same way.
     */
    public void setCtgIds(List<Integer> ctgIds) {
        this.ctgIds = ctgIds;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getSkuAttrName() {
        return skuAttrName;
    }

    public void setSkuAttrName(String skuAttrName) {
        this.skuAttrName = skuAttrName;
    }

    public List<ProductSkuLuceneDTO> getSkus() {
        return skus;
    }

    public void setSkus(List<ProductSkuLuceneDTO> skus) {
        this.skus = skus;
    }

    public Integer getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(Integer promoteId) {
        this.promoteId = promoteId;
    }

    public String getPromoteImg() {
        return promoteImg;
    }

    public void setPromoteImg(String promoteImg) {
        this.promoteImg = promoteImg;
    }
}
