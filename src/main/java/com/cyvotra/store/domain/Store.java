/*
 * Holds a store's id, name, self-shop flag and status for reading, with STORE_STATUS_ON naming the
 * status value 1.
 */
package com.cyvotra.store.domain;

public class Store {
    public static final Integer STORE_STATUS_ON = 1;

    private Integer id;
    private String storeName;
    private Boolean selfShop;
    private Integer status;

    public Integer getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public Boolean getSelfShop() {
        return selfShop;
    }

    public Integer getStatus() {
        return status;
    }
}
