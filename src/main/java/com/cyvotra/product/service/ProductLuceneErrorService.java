package com.cyvotra.product.service;

public interface ProductLuceneErrorService {

    /** Records a failed index write of the product; op is one of ProductLuceneError's OP_ values. */
    void saveError(Integer id, Integer op);
}
