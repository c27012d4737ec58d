/*
 * Brand id and name; without setters, JSON fills the fields directly.
 */
package com.cyvotra.product.domain;

public class Brand {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
