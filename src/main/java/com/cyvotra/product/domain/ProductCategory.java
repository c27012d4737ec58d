package com.cyvotra.product.domain;

/**
 * A product category or a store's product category. nodeIds are the ids from the root down to
 * this category.
 */
public class ProductCategory {
    private Integer id;
    private String cateName;
    private Integer[] nodeIds;

    public Integer getId() {
        return id;
    }

    public String getCateName() {
        return cateName;
    }

    public Integer[] getNodeIds() {
        return nodeIds;
    }
}
