/*
 * Keeps each failed index write passed to saveError in an in-memory list and logs a warning for
 * it; nothing is written elsewhere, so the record ends with the program.
 */
package com.cyvotra.product.service;

import com.cyvotra.product.domain.ProductLuceneError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Keeps a record of each failed index write, in memory, and logs it.
 */
@Service
public class ProductLuceneErrorServiceImpl implements ProductLuceneErrorService {
    private Logger logger = LoggerFactory.getLogger(ProductLuceneErrorServiceImpl.class);
    /**
     * Copy-on-write, so saves from several threads and reads through getErrors need no lock; each
     * add copies the whole list.
     */
    private final List<ProductLuceneError> errors = new CopyOnWriteArrayList<>();

    @Override
    public void saveError(Integer id, Integer op) {
        ProductLuceneError error = new ProductLuceneError(id, op);
        errors.add(error);
        logger.warn("index write failed: " + error);
    }

    public List<ProductLuceneError> getErrors() {
        // Returns the live list, not a copy; iterating it sees the errors of that moment.
        return errors;
    }
}
