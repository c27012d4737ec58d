/*
 * Runs in its own Spring context, whose search factors are bound through GlobalConfigServiceImpl,
 * and with its own web root. For the keyword search and for both the popularity and shelf-day
 * orders within store 2, it expects the reverse of ProductLuceneServiceImplTest.rankingFactors:
 * product 2 before 1, and product 2 before 3.
 */
package com.cyvotra.lucene.service;

import com.cyvotra.product.domain.Product.ProductOrder;
import com.cyvotra.product.service.ProductLuceneService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;

import static com.cyvotra.lucene.service.ProductLuceneServiceImplTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * With small self-support and sale factors, the orders of ProductLuceneServiceImplTest.rankingFactors turn. (A factor of
 * exactly 0 would make searchPage's BoostQuery rewrite to a constant score, leaving no ranking at all.)
 */
@SpringBootTest(properties = {"mall.web-root=target/test-web-factors", "mall.products=classpath:test-data/products.json",
        "mall.promote=classpath:test-data/promote.json", "mall.search.self-support-factor=0.001", "mall.search.sale-factor=0.001"})
class RankingFactorTest {
    @Autowired
    ProductLuceneService luceneService;

    @Test
    void smallFactorsWeakenTheirEffect() throws Exception {
        // This class has no @BeforeEach reset, so the test builds the index for this web root
        // itself before searching.
        luceneService.resetIndex(null, null);
        assertEquals(List.of(2, 1), ids(luceneService.searchPage("手机", null, null, null, null, null, null, null, null,
                null, null, ProductOrder.def, PageRequest.of(0, 10))));
        // Popularity and shelf day are checked with the same expectation, since the small factors
        // reverse both orders in the same way.
        for (ProductOrder order : new ProductOrder[]{ProductOrder.popularity, ProductOrder.shelfDay}) {
            assertEquals(List.of(2, 3), ids(luceneService.searchPage(null, null, null, null, 2, null, null, null, null,
                    null, null, order, PageRequest.of(0, 10))));
        }
    }
}
