/*
 * An immutable pair of product id and operation code, which ProductLuceneErrorServiceImpl creates,
 * keeps and logs for each failed index write.
 */
package com.cyvotra.product.domain;

/**
 * One index write that failed: the product and the operation.
 */
public class ProductLuceneError {
    /**
     * Operation codes; as Integers, compare them with equals.
     */
    public static final Integer OP_CREATE = 1;
    public static final Integer OP_UPDATE = 2;
    public static final Integer OP_DELETE = 3;

    private final Integer productId;
    private final Integer operation;

    public ProductLuceneError(Integer productId, Integer operation) {
        this.productId = productId;
        this.operation = operation;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        // This text is what the warning log line shows.
        return "ProductLuceneError{productId=" + productId + ", operation=" + operation + "}";
    }
}
