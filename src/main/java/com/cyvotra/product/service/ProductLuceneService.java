/*
 * Declares the index operations, keyed by product id or by a set of filters, with a full reset and
 * a paged search; each write returns a boolean and may throw GlobalException. The startup class
 * calls resetIndex(null, null) before searchPage, so the index is rebuilt before it is queried.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.dto.ProductLucene;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * The product search index: writes, deletes and searches.
 */
public interface ProductLuceneService {

    boolean createIndex(Integer id) throws GlobalException;

    boolean createIndexBatch(Iterable<Product> products) throws GlobalException;

    boolean createIndexBatch(Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId)
            throws GlobalException;

    boolean updateIndexById(Integer id) throws GlobalException;

    /**
     * Takes ProductLucene values alongside the id; by ProductLucene's own rule, the values set
     * there take precedence over the product's.
     */
    boolean updateIndexLocal(Integer id, ProductLucene productLucene) throws GlobalException;

    boolean resetIndex(Integer ctgId, Integer storeId) throws GlobalException;

    boolean delete(Integer id) throws GlobalException;

    boolean delete(Iterable<Integer> ids) throws GlobalException;

    boolean deleteIndexBatch(Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId)
            throws GlobalException;

    /**
     * Every filter is a nullable wrapper; the startup search passes null for all of them, the def
     * order and page 0 of size 10.
     */
    Page<ProductLucene> searchPage(String keyword, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId,
                                   Integer promoteId, Double salePriceBegin, Double salePriceEnd, Boolean selfSupport, Boolean hasStock,
                                   List<String> saleAttrCode, Product.ProductOrder orderBy, Pageable pageable) throws GlobalException;

    Long searchCount(String keyword);
}
