package com.cyvotra.product.service;

import com.cyvotra.common.page.Paginable;
import com.cyvotra.product.domain.Product;

import java.util.List;

public interface ProductService {

    /** The product, or null when there is none with this id. */
    Product findById(Integer id);

    /**
     * The page of the products that match every argument that is not null. A category or store
     * category matches at any level, a promote by the product ids that it includes.
     */
    List<Product> getList(Integer ctgId, Integer storeId, Integer brandId, Integer status, Integer storeCtgId,
                          Integer promoteId, Paginable paginable);
}
