/*
 * Spring Boot test of the Lucene-backed product search against fixture products and a fixture
 * promote. Before each test the index is rebuilt from the product source, so every test starts
 * from products 1, 2 and 3. The helpers search, hits, byStore and all fill the long searchPage
 * parameter list with nulls. The error recorder and the search-word counter are beans shared by
 * all tests in the context, so tests that read them either clear them first or compare against a
 * before value. The index directory comes from RealPathResolver, which lets two tests open it with
 * raw Lucene classes.
 */
package com.cyvotra.lucene.service;

import com.cyvotra.common.web.springmvc.RealPathResolver;
import com.cyvotra.lucene.domain.dto.ProductLuceneApache;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.Product.ProductOrder;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.domain.dto.ProductSkuLuceneDTO;
import com.cyvotra.product.service.ProductLuceneErrorServiceImpl;
import com.cyvotra.product.service.ProductLuceneService;
import com.cyvotra.product.service.ProductService;
import com.cyvotra.product.service.ProductServiceImpl;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.system.service.SearchWordServiceImpl;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * This web root differs from the ones used by the other test classes shown, so they do not share
 * an index directory.
 */
@SpringBootTest(properties = {"mall.web-root=target/test-web", "mall.products=classpath:test-data/products.json",
        "mall.promote=classpath:test-data/promote.json"})
class ProductLuceneServiceImplTest {
    @Autowired
    ProductLuceneService luceneService;
    @Autowired
    ProductService productService;
    @Autowired
    PromoteService promoteService;
    @Autowired
    ProductLuceneErrorServiceImpl errorService;
    @Autowired
    SearchWordServiceImpl searchWordService;
    @Autowired
    RealPathResolver realPathResolver;

    @BeforeEach
    void reset() throws Exception {
        // Rebuilding with no criteria is what resetIndexKeepsOnlyCheckedProductsOfOpenStores
        // checks: product 4 is dropped again and 1, 2, 3 remain.
        luceneService.resetIndex(null, null);
    }

    // Sets only the keyword, the category and the order; every filter stays null and the request
    // is the first page of ten.
    Page<ProductLucene> search(String keyword, Integer ctgId, ProductOrder order) throws Exception {
        return luceneService.searchPage(keyword, ctgId, null, null, null, null, null, null, null, null, null, order,
                PageRequest.of(0, 10));
    }

    // Static so that RankingFactorTest can import it; the ids keep the page's hit order.
    static List<Integer> ids(Page<ProductLucene> page) {
        return page.getContent().stream().map(ProductLucene::getId).collect(Collectors.toList());
    }

    // The assertions treat category 1 sorted by ascending price as the listing of every indexed
    // product.
    List<Integer> all() throws Exception {
        return ids(search(null, 1, ProductOrder.priceAsc));
    }

    @Test
    void resetIndexKeepsOnlyCheckedProductsOfOpenStores() throws Exception {
        luceneService.createIndex(4);
        luceneService.resetIndex(null, null);
        assertEquals(List.of(1, 2, 3), all());
    }

    @Test
    void createIndexAddsTheProductWithItsPromote() throws Exception {
        // Deleting product 1 first shows that createIndex re-adds it instead of relying on the
        // document already present.
        luceneService.delete(1);
        luceneService.createIndex(1);
        luceneService.createIndex(4);
        Page<ProductLucene> page = search(null, 1, ProductOrder.priceAsc);
        // Ascending price puts product 4 first, so the promoted product 1 is at index 1.
        assertEquals(List.of(4, 1, 2, 3), ids(page));
        ProductLucene promoted = page.getContent().get(1);
        // Promote 7 and its image come from the promote fixture; createIndex attaches them because
        // product 1 is listed in that promote.
        assertEquals(7, promoted.getPromoteId());
        assertEquals("/flag.png", promoted.getPromoteImg());
    }

    @Test
    void createIndexBatchReplacesAndAdds() throws Exception {
        // Product 1 is already indexed, and it still appears once, so the batch replaces its
        // document; product 4 is added.
        luceneService.createIndexBatch(List.of(productService.findById(1), productService.findById(4)));
        assertEquals(List.of(4, 1, 2, 3), all());
    }

    @Test
    void deleteAndCreateIndexBatchByCriteria() throws Exception {
        // The third argument is the brand id: brand 2 covers products 2 and 3, which leaves
        // product 1. The second argument, store category 101, then removes product 1.
        assertTrue(luceneService.deleteIndexBatch(null, null, 2, null, null));
        assertEquals(List.of(1), all());
        luceneService.deleteIndexBatch(null, 101, null, null, null);
        assertEquals(List.of(), all());
        reindex(List.of(1, 2), 11, null, null, null, null);
        reindex(List.of(1), null, 101, null, null, null);
        reindex(List.of(2, 3), null, null, 2, null, null);
        reindex(List.of(1), null, null, null, 1, null);
        reindex(List.of(1), null, null, null, null, 7);
    }

    // Removes the three products by id, then builds documents from the product source for the
    // given criteria only. For example, category 11 brings back products 1 and 2, the same set the
    // category filter gives in filtersNarrowTheHits.
    void reindex(List<Integer> expected, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId,
                 Integer promoteId) throws Exception {
        luceneService.delete(List.of(1, 2, 3));
        luceneService.createIndexBatch(ctgId, storeCtgId, brandId, storeId, promoteId);
        assertEquals(expected, all());
    }

    @Test
    void updateIndexByIdReplacesTheDocument() throws Exception {
        luceneService.updateIndexById(1);
        // Product 4 was not indexed before, so updating it by id adds it.
        luceneService.updateIndexById(4);
        assertEquals(List.of(4, 1, 2, 3), all());
        // Cleared because earlier tests may have recorded failures in the shared recorder.
        errorService.getErrors().clear();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // Twelve updates of the same product on four threads; get rethrows any exception from a
        // task. The empty error list afterwards shows that concurrent writes to one index were not
        // recorded as failures.
        for (Future<?> update : pool.invokeAll(Collections.nCopies(12, () -> luceneService.updateIndexById(2)))) {
            update.get();
        }
        pool.shutdown();
        assertEquals(List.of(), errorService.getErrors());
    }

    @Test
    void updateIndexLocalOverridesAndReadsBack() throws Exception {
        ProductLucene local = new ProductLucene();
        local.setName("华为折叠手机");
        local.setSalePrice(new BigDecimal("150"));
        local.setPromoteId(9);
        local.setPromoteImg("/local.png");
        ProductSkuLuceneDTO sku = new ProductSkuLuceneDTO();
        sku.setId(21);
        sku.setUrl("/sku/21");
        sku.setSaleAttrName("s21");
        sku.setSaleAttrCodes(List.of("green", "32g"));
        // The same sku is passed twice, and the two entries are read back, so duplicates are
        // stored as given.
        local.setSkus(List.of(sku, sku));
        luceneService.updateIndexLocal(1, local);
        // The hit is found by the new name, so the name passed in is the one indexed.
        ProductLucene read = search("折叠", null, null).getContent().get(0);
        assertEquals(150.0, read.getSalePrice().doubleValue());
        assertEquals(9, read.getPromoteId());
        assertEquals("/local.png", read.getPromoteImg());
        assertEquals(2, read.getSkus().size());
        assertEquals(List.of("green", "32g"), read.getSkus().get(1).getSaleAttrCodes());

        // An empty override falls back to the stored product for name and skus 11 and 12. The
        // promote fields come back null and an empty string, unlike after createIndex.
        luceneService.updateIndexLocal(1, new ProductLucene());
        read = search("华为", null, null).getContent().get(0);
        assertNull(read.getPromoteId());
        assertEquals("", read.getPromoteImg());
        assertEquals(List.of(11, 12), read.getSkus().stream().map(ProductSkuLuceneDTO::getId).collect(Collectors.toList()));
        assertEquals(List.of("blue", "128g"), read.getSkus().get(1).getSaleAttrCodes());
    }

    @Test
    void deleteByIdAndByIds() throws Exception {
        assertTrue(luceneService.delete(1));
        assertEquals(List.of(2, 3), all());
        assertTrue(luceneService.delete(List.of(2, 3)));
        assertEquals(List.of(), all());
    }

    @Test
    void searchPageAndCountSaveWords() throws Exception {
        int before = searchWordService.getCount("手机");
        // Page index 1 with size 1 asks for the second of the two hits in category 11 when sorted
        // by sales.
        Page<ProductLucene> page = luceneService.searchPage("手机 壳", 11, null, null, null, null, null, null, null, null,
                null, ProductOrder.sales, PageRequest.of(1, 1));
        assertEquals(2, page.getTotalElements());
        assertEquals(List.of(2), ids(page));
        assertEquals("小米手机", page.getContent().get(0).getName());
        // The first term of the keyword is counted once and the second not at all.
        assertEquals(before + 1, searchWordService.getCount("手机"));
        assertEquals(0, searchWordService.getCount("壳"));
        assertEquals(2L, luceneService.searchCount("手机"));
        assertEquals(0L, luceneService.searchCount("冰箱"));
        // An index reader left open keeps its files mapped.
        long maps = Files.readAllLines(Paths.get("/proc/self/maps")).size();
        for (int i = 0; i < 40; i++) {
            luceneService.searchCount("手机");
        }
        assertTrue(Files.readAllLines(Paths.get("/proc/self/maps")).size() < maps + 20);
    }

    @Test
    void failedWritesAreRecorded() throws Exception {
        // The recorder is shared between tests, so stale entries are removed before the run.
        errorService.getErrors().clear();
        // Opening a second IndexWriter on the service's directory holds Lucene's write lock, so
        // every service write inside this block fails. The try-with-resources block releases the
        // lock afterwards for later tests.
        try (Directory dir = FSDirectory.open(Paths.get(realPathResolver.get("/WEB-INF/lucene")));
             IndexWriter holder = new IndexWriter(dir, new IndexWriterConfig())) {
            luceneService.createIndex(1);
            luceneService.updateIndexById(2);
            luceneService.updateIndexLocal(2, new ProductLucene());
            // A delete that fails returns false instead of throwing.
            assertFalse(luceneService.delete(3));
            assertFalse(luceneService.delete(List.of(1, 2)));
        }
        // Entries are productId:operation in call order. createIndex shows as operation 1, both
        // update methods as 2, and deletes as 3, with one entry for each id in a list delete.
        assertEquals(List.of("1:1", "2:2", "2:2", "3:3", "1:3", "2:3"), errorService.getErrors().stream()
                .map(e -> e.getProductId() + ":" + e.getOperation()).collect(Collectors.toList()));
    }

    @Test
    void filtersNarrowTheHits() throws Exception {
        // Each line sets exactly one filter, in the order category, store category, brand, store,
        // promote, price range, self support, stock, and sale-attribute codes.
        assertEquals(List.of(3), hits(12, null, null, null, null, null, null, null, null, null));
        assertEquals(List.of(1), hits(null, 101, null, null, null, null, null, null, null, null));
        assertEquals(List.of(2, 3), hits(null, null, 2, null, null, null, null, null, null, null));
        assertEquals(List.of(1), hits(null, null, null, 1, null, null, null, null, null, null));
        assertEquals(List.of(1), hits(null, null, null, null, 7, null, null, null, null, null));
        assertEquals(List.of(2, 3), hits(null, null, null, null, null, 200.0, 300.0, null, null, null));
        assertEquals(List.of(1), hits(null, null, null, null, null, null, null, true, null, null));
        assertEquals(List.of(2, 3), hits(null, null, null, null, null, null, null, false, null, null));
        assertEquals(List.of(1, 3), hits(null, null, null, null, null, null, null, null, true, null));
        assertEquals(List.of(2), hits(null, null, null, null, null, null, null, null, false, null));
        // Both codes must match: the red and 128g pair finds product 1, and the red and 32g pair
        // finds nothing.
        assertEquals(List.of(1), hits(null, null, null, null, null, null, null, null, null, List.of("red", "128g")));
        assertEquals(List.of(), hits(null, null, null, null, null, null, null, null, null, List.of("red", "32g")));
    }

    // Passes all ten filters, with ascending price and the first page of ten.
    List<Integer> hits(Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId, Double priceBegin,
                       Double priceEnd, Boolean selfSupport, Boolean hasStock, List<String> codes) throws Exception {
        return ids(luceneService.searchPage(null, ctgId, storeCtgId, brandId, storeId, promoteId, priceBegin, priceEnd,
                selfSupport, hasStock, codes, ProductOrder.priceAsc, PageRequest.of(0, 10)));
    }

    @Test
    void sortsBreakTiesBySelfSupportAndParseErrorsGiveAnEmptyPage() throws Exception {
        // The expected orders are product 3 first for both sales and descending price.
        assertEquals(List.of(3, 1, 2), ids(search(null, 1, ProductOrder.sales)));
        assertEquals(List.of(3, 2, 1), ids(search(null, 1, ProductOrder.priceDesc)));
        // The unbalanced parenthesis makes the keyword unparseable, and searchPage returns an
        // empty page instead of throwing.
        Page<ProductLucene> broken = search("手机 AND (", null, ProductOrder.def);
        assertEquals(0, broken.getTotalElements());
    }

    @Test
    void rankingFactors() throws Exception {
        // With the default factors, the def order and no order both rank product 1 above product
        // 2; RankingFactorTest expects the opposite order when the factors are small.
        assertEquals(List.of(1, 2), ids(search("手机", null, ProductOrder.def)));
        assertEquals(List.of(1, 2), ids(search("手机", null, null)));
        assertEquals(List.of(3, 2), byStore(ProductOrder.popularity));
        assertEquals(List.of(3, 2), byStore(ProductOrder.shelfDay));
    }

    // Store 2 holds products 2 and 3; the order alone decides their sequence.
    List<Integer> byStore(ProductOrder order) throws Exception {
        return ids(luceneService.searchPage(null, null, null, null, 2, null, null, null, null, null, null, order,
                PageRequest.of(0, 10)));
    }

    @Test
    void resultPagesAndSlices() throws Exception {
        // Page 5 of size 2 starts at hit 10, past the three hits, so the content is empty while
        // the total still reports 3.
        Page<ProductLucene> past = luceneService.searchPage(null, 1, null, null, null, null, null, null, null, null,
                null, ProductOrder.sales, PageRequest.of(5, 2));
        assertEquals(List.of(), past.getContent());
        assertEquals(3, past.getTotalElements());
        try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(realPathResolver.get("/WEB-INF/lucene"))))) {
            IndexSearcher searcher = new IndexSearcher(reader);
            Query query = ProductLuceneApache.createQuery(null, 1, null, null, null, null, null, null, null, null, null, null, null);
            TopDocs docs = searcher.search(query, 10, ProductLuceneApache.querySort(query, ProductOrder.sales));
            // The third argument is a start offset and the fourth a count, applied to the sales
            // order 3, 1, 2. Offset 1 with count 5 is clipped to 1, 2; offset 0 with count 1 gives
            // 3; offset 4 lies past the end and gives nothing.
            assertEquals(List.of(1, 2), ProductLuceneApache.getResultList(searcher, docs, 1, 5));
            assertEquals(List.of(3), ProductLuceneApache.getResultList(searcher, docs, 0, 1));
            assertEquals(List.of(), ProductLuceneApache.getResultList(searcher, docs, 4, 1));
            // Adding the function query changes scores but not the set of matches, which stays at
            // three.
            assertEquals(3, searcher.count(ProductLuceneApache.appendFunctionQuery(searcher, query)));
            // The ConstantScoreQuery fixes the inner score, so the top score of 30 depends only on
            // the appended function and the indexed data.
            TopDocs boosted = searcher.search(ProductLuceneApache.appendFunctionQuery(searcher, new ConstantScoreQuery(query)), 1);
            assertEquals(30f, boosted.scoreDocs[0].score);
        }
    }

    @Test
    void documentCarriesThePromoteOnlyWhenActiveAndListed() throws Exception {
        Promote promote = promoteService.getDefaultPlatformPromote();
        // An inactive promote that still lists product 1, parsed from JSON with the product
        // service's mapper.
        Promote inactive = ProductServiceImpl.DATA_MAPPER.readValue("{\"id\":8,\"active\":false,\"includeProductIds\":[1]}", Promote.class);
        // The id is written only when the promote is active and lists the product. Product 2 is
        // not listed, the inactive promote is skipped, and a null promote gives an empty string.
        assertEquals("7", promoteOf(1, promote));
        assertEquals("", promoteOf(2, promote));
        assertEquals("", promoteOf(1, inactive));
        assertEquals("", promoteOf(1, null));
    }

    // Builds the Lucene document directly from the product, without touching the index, and
    // returns its stored promote id.
    String promoteOf(Integer id, Promote promote) {
        Product product = productService.findById(id);
        Document doc = ProductLuceneApache.createDocument(product, promote);
        return doc.get(ProductLuceneApache.PROMOTE_ID);
    }
}
