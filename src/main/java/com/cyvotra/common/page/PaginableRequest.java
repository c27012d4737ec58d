/*
 * An immutable Paginable that keeps the page number, counted from 0, and the page size exactly as
 * given, with no range checks.
 */
package com.cyvotra.common.page;

public class PaginableRequest implements Paginable {
    private final int pageNumber;
    private final int pageSize;

    public PaginableRequest(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }
}
