/*
 * A catalogue product as read from JSON: ProductServiceImpl's DATA_MAPPER fills the private fields
 * directly, since there are no setters, and the getters expose them to the catalogue's filters.
 */
package com.cyvotra.product.domain;

import com.cyvotra.store.domain.Store;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Product {
    /**
     * An Integer constant, so compare it with equals; == on Integers matches reliably only inside
     * the small cached range.
     */
    public static final Integer PRODUCT_STATUS_CHECKED = 1;

    /** The orders of a product search. */
    public enum ProductOrder {
        /**
         * These names are the orders a product search takes; the startup search passes def.
         */
        def, sales, priceAsc, priceDesc, popularity, shelfDay
    }

    private Integer id;
    private String itemCode;
    private String name;
    private Brand brand;
    /**
     * getList reads the store's id without a null check, so any product listed under a store
     * filter must have a store.
     */
    private Store store;
    private Integer storeCategoryId;
    /**
     * Its nodeIds are what getList's store category filter searches, so a product matches its
     * store category at any level.
     */
    private ProductCategory storeProductCategory;
    /**
     * Its nodeIds are what getList's category filter searches, matching at any level from the root
     * down.
     */
    private ProductCategory category;
    private BigDecimal salePrice;
    private Date shelfTime;
    private Integer inventory;
    private Boolean hasSku;
    private String coverImage;
    private String url;
    private ProductStatistic statistic;
    private ProductExt ext;
    private String skuAttrName;
    private List<ProductSku> skus;
    /**
     * Compared with equals by getList's status filter; a product with a null status passes only
     * when no status is asked for.
     */
    private Integer status;

    public Integer getId() {
        return id;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getName() {
        return name;
    }

    public Brand getBrand() {
        return brand;
    }

    public Store getStore() {
        return store;
    }

    public Integer getStoreCategoryId() {
        return storeCategoryId;
    }

    public ProductCategory getStoreProductCategory() {
        return storeProductCategory;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public Date getShelfTime() {
        return shelfTime;
    }

    public Integer getInventory() {
        return inventory;
    }

    public Boolean getHasSku() {
        return hasSku;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getUrl() {
        return url;
    }

    public ProductStatistic getStatistic() {
        return statistic;
    }

    public ProductExt getExt() {
        return ext;
    }

    public String getSkuAttrName() {
        return skuAttrName;
    }

    public List<ProductSku> getSkus() {
        return skus;
    }

    public Integer getStatus() {
        return status;
    }
}
