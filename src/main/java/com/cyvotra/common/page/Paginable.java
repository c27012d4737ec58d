package com.cyvotra.common.page;

/**
 * A paging request: the page number, from 0, and the page size.
 */
public interface Paginable {

    int getPageNumber();

    int getPageSize();
}
