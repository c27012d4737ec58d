/*
 * Holds a product's extra search keyword text.
 */
package com.cyvotra.product.domain;

public class ProductExt {
    /** Comma-separated search keywords. */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
