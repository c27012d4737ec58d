/*
 * The platform promote, read from JSON by field; getList uses its id and includeProductIds to
 * decide which products a promote filter keeps.
 */
package com.cyvotra.promote.domain;

import java.util.List;

public class Promote {
    private Integer id;
    private boolean active;
    private List<Integer> includeProductIds;
    private String flagIconPath;

    public Integer getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public List<Integer> getIncludeProductIds() {
        return includeProductIds;
    }

    public String getFlagIconPath() {
        return flagIconPath;
    }
}
