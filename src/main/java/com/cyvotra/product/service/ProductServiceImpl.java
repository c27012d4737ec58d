/*
 * Serves the product catalogue from memory: the constructor reads the whole JSON list once through
 * DATA_MAPPER, findById scans it from the start, and getList chains one filter for each argument
 * that is not null before it pages with skip and limit. A promote filter asks PromoteService for
 * the single platform promote, and PromoteServiceImpl reads its own file with this same
 * DATA_MAPPER.
 */
package com.cyvotra.product.service;

import com.cyvotra.common.page.Paginable;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductCategory;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * The product catalogue, a JSON list of products read once from the setting mall.products.
 */
@Service
public class ProductServiceImpl implements ProductService {
    /** Reads the data files into the domain classes' fields. */
    public static final ObjectMapper DATA_MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    private final List<Product> products;
    @Autowired
    private PromoteService promoteService;

    /**
     * A read or parse failure throws IOException out of the constructor, so the bean, and with it
     * the application, fails to start.
     */
    public ProductServiceImpl(@Value("${mall.products}") Resource catalogue) throws IOException {
        try (InputStream in = catalogue.getInputStream()) {
            products = DATA_MAPPER.readValue(in, new TypeReference<List<Product>>() {
            });
        }
    }

    @Override
    public Product findById(Integer id) {
        // Each product in the data needs an id, since equals is called on it; a null argument
        // matches no product and gives null.
        return products.stream().filter(p -> p.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public List<Product> getList(Integer ctgId, Integer storeId, Integer brandId, Integer status, Integer storeCtgId,
                                 Integer promoteId, Paginable paginable) {
        // The promote is fetched only when a promote filter is asked for; a product then passes
        // only if that promote exists, has exactly the requested id and lists the product among
        // its included ids, so any other promote id gives an empty page.
        Promote promote = promoteId == null ? null : promoteService.getDefaultPlatformPromote();
        // The filters run in order over the in-memory list and paging comes last: page 2 with size
        // 10 skips 20 matching products and returns at most the next 10. The cast to long keeps
        // number times size from overflowing int.
        return products.stream()
                .filter(p -> ctgId == null || inCategory(p.getCategory(), ctgId))
                .filter(p -> storeId == null || storeId.equals(p.getStore().getId()))
                .filter(p -> brandId == null || p.getBrand() != null && brandId.equals(p.getBrand().getId()))
                .filter(p -> status == null || status.equals(p.getStatus()))
                .filter(p -> storeCtgId == null || inCategory(p.getStoreProductCategory(), storeCtgId))
                .filter(p -> promoteId == null || promote != null && promoteId.equals(promote.getId())
                        && promote.getIncludeProductIds().contains(p.getId()))
                .skip((long) paginable.getPageNumber() * paginable.getPageSize())
                .limit(paginable.getPageSize())
                .collect(Collectors.toList());
    }

    private static boolean inCategory(ProductCategory category, Integer id) {
        // True when the id is anywhere on the category's path from the root, so a parent id also
        // matches its descendants; a missing category or missing nodeIds matches nothing.
        return category != null && category.getNodeIds() != null && Arrays.asList(category.getNodeIds()).contains(id);
    }
}
