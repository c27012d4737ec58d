/*
 * One SKU of a catalogue product, filled from JSON by field, with its sale attribute codes held as
 * a list of strings.
 */
package com.cyvotra.product.domain;

import java.util.List;

public class ProductSku {
    private Integer id;
    private String url;
    private String saleAttrName;
    private List<String> saleAttrCodeList;

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSaleAttrName() {
        return saleAttrName;
    }

    public List<String> getSaleAttrCodeList() {
        return saleAttrCodeList;
    }
}
