/*
 * One SKU held in ProductLucene.skus, as a mutable bean whose setters keep the objects given.
 */
package com.cyvotra.product.domain.dto;

import java.util.List;

/**
 * One SKU of a product as the search index holds it.
 */
public class ProductSkuLuceneDTO {
    private Integer id;
    private String url;
    private String saleAttrName;
    /**
     * A list of codes, as the saleAttrCode filter of searchPage is; setSaleAttrCodes shares the
     * caller's list rather than copying it.
     */
    private List<String> saleAttrCodes;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaleAttrName() {
        return saleAttrName;
    }

    public void setSaleAttrName(String saleAttrName) {
        this.saleAttrName = saleAttrName;
    }

    public List<String> getSaleAttrCodes() {
        return saleAttrCodes;
    }

    public void setSaleAttrCodes(List<String> saleAttrCodes) {
        this.saleAttrCodes = saleAttrCodes;
    }
}
