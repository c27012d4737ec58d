/*
 * Keeps a Lucene full-text index of products in the directory that the web app's /WEB-INF/lucene
 * path resolves to, and answers keyword and filter searches against it. Each write method is
 * synchronized on the instance. It opens the shared directory, gets an IndexWriter over it, adds,
 * replaces or deletes documents built by ProductLuceneApache, then closes the writer and directory
 * in a finally block. IO failures are logged rather than thrown, and the single-product and delete
 * operations also store a ProductLuceneError record by product id. The two search methods open a
 * private directory and reader per call, so they read only what the writers last committed.
 */
package com.cyvotra.lucene.service;

import com.hankcs.lucene.HanLPIndexAnalyzer;
import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.common.page.Paginable;
import com.cyvotra.common.page.PaginableRequest;
import com.cyvotra.common.web.springmvc.RealPathResolver;
import com.cyvotra.lucene.domain.dto.ProductLuceneApache;
import com.cyvotra.lucene.function.DateFunctionScoreQuery;
import com.cyvotra.lucene.function.IntFunctionScoreQuery;
import com.cyvotra.lucene.function.MyFunctionScoreQuery;
import com.cyvotra.lucene.util.LuceneUtil;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductLuceneError;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.service.ProductLuceneErrorService;
import com.cyvotra.product.service.ProductLuceneService;
import com.cyvotra.product.service.ProductService;
import com.cyvotra.promote.domain.Promote;
import com.cyvotra.promote.service.PromoteService;
import com.cyvotra.store.domain.Store;
import com.cyvotra.system.domain.GlobalConfigAttr;
import com.cyvotra.system.service.GlobalConfigService;
import com.cyvotra.system.service.SearchWordService;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.DoubleValuesSource;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean is registered only when the class com.cyvotra.common.configuration.EsConfig is not on
 * the classpath. Public methods run in a Spring transaction that rolls back on any Exception,
 * including checked ones.
 */
@Service
@Transactional(rollbackFor = Exception.class)
@ConditionalOnMissingClass({"com.cyvotra.common.configuration.EsConfig"})
public class ProductLuceneServiceImpl implements ProductLuceneService {
    private Logger logger = LoggerFactory
            .getLogger(ProductLuceneServiceImpl.class);
    // Shared by all write methods, which run one at a time, and replaced by openDir. Search
    // methods open their own directory instead of using this one.
    private volatile Directory dir;
    // Turns the fixed "/WEB-INF/lucene" path into the real filesystem location that both writers
    // and searchers open.
    @Autowired
    private RealPathResolver realPathResolver;
    @Autowired
    private ProductService productService;
    // Records the product id and operation code of an index write that failed with an IOException.
    @Autowired
    private ProductLuceneErrorService luceneErrorService;
    // Receives the analyzed keyword tokens that searchPage stores after each non-blank search.
    @Autowired
    private SearchWordService searchWordService;
    // Supplies the ranking factors used when searchPage scores by relevance instead of by a field
    // sort.
    @Autowired
    private GlobalConfigService configService;
    // Supplies the default platform promote that the add and update methods pass into each built
    // document.
    @Autowired
    private PromoteService promoteService;

    // Adds a new document without removing any existing one for the id, so it expects the product
    // not to be indexed yet; calling it twice for the same id leaves two documents with that id.
    // It returns true whenever it returns normally, so an index failure shows only through the
    // saved OP_CREATE error record.
    @Override
    public synchronized boolean createIndex(Integer id) throws GlobalException {
        Product product = productService.findById(id);
        Promote promote = promoteService.getDefaultPlatformPromote();
        IndexWriter writer = null;
        try {
            // getIndexWriter calls openDir again, which closes the directory opened here and opens
            // a fresh one, so the writer works on the second directory.
            openDir();
            writer = getIndexWriter();
            writer.addDocument(ProductLuceneApache.createDocument(product, promote));
        } catch (IOException e) {
            logger.error(e.getMessage());
            luceneErrorService.saveError(id, ProductLuceneError.OP_CREATE);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    // Runs only after the writer closes successfully. If opening the writer
                    // failed, writer stays null and the directory stays in the field until the
                    // next openDir closes it.
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return true;
    }

    // Uses updateDocument keyed on the "id" term, so each product replaces any document already
    // indexed for it, and re-running the batch creates no duplicates. The first IOException ends
    // the loop and makes the method return false, with no error records saved. An empty iterable
    // opens and closes a writer and returns true.
    @Override
    public synchronized boolean createIndexBatch(Iterable<Product> products) throws GlobalException {
        boolean succ = true;
        IndexWriter writer = null;
        Promote promote = promoteService.getDefaultPlatformPromote();
        try {
            openDir();
            writer = getIndexWriter();
            for (Product product : products) {
                if (writer != null) {
                    writer.updateDocument(
                            new Term("id", product.getId().toString()),
                            ProductLuceneApache.createDocument(product, promote));
                }
            }
        } catch (IOException e) {
            succ = false;
            logger.error(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return succ;
    }

    // Not synchronized itself; the lock is taken by the Iterable overload it delegates to. Page
    // size Integer.MAX_VALUE asks for every checked product matching the filters in one list. The
    // arguments are passed in the order getList expects, with storeId second and storeCtgId fifth.
    @Override
    public boolean createIndexBatch(Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId)
            throws GlobalException {
        Paginable paginable = new PaginableRequest(0, Integer.MAX_VALUE);
        List<Product> products = productService.getList(ctgId, storeId, brandId,
                Product.PRODUCT_STATUS_CHECKED, storeCtgId, promoteId, paginable);
        return createIndexBatch(products);
    }

    // updateDocument deletes every document whose "id" term equals the product id and then adds
    // the new one, so this works whether or not the product was indexed before. Failures are saved
    // as OP_UPDATE and the method still returns true.
    @Override
    public synchronized boolean updateIndexById(Integer id) throws GlobalException {
        Product product = productService.findById(id);
        Promote promote = promoteService.getDefaultPlatformPromote();
        IndexWriter writer = null;
        try {
            openDir();
            writer = getIndexWriter();
            writer.updateDocument(
                    new Term("id", id.toString()),
                    ProductLuceneApache.createDocument(product, promote));
        } catch (IOException e) {
            logger.error(e.getMessage());
            luceneErrorService.saveError(id, ProductLuceneError.OP_UPDATE);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return true;
    }

    // Builds the document from the product and the caller's ProductLucene instead of the default
    // platform promote. It then replaces the indexed document for that id the same way
    // updateIndexById does.
    @Override
    public synchronized boolean updateIndexLocal(Integer id, ProductLucene productLucene) throws GlobalException {
        Product product = productService.findById(id);
        IndexWriter writer = null;
        try {
            openDir();
            writer = getIndexWriter();
            Document doc = ProductLuceneApache.createDocument(product, productLucene);
            writer.updateDocument(
                    new Term("id",
                            id.toString()), doc);
        } catch (IOException e) {
            logger.error(e.getMessage());
            luceneErrorService.saveError(id, ProductLuceneError.OP_UPDATE);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return true;
    }

    // Clears the whole index and commits in one writer session, then rebuilds from checked
    // products filtered only by ctgId and storeId. With either filter set, products outside it are
    // dropped from the index and not re-added. The rebuild's result is not checked, so the method
    // returns true whenever it returns normally.
    @Override
    public synchronized boolean resetIndex(Integer ctgId, Integer storeId)
            throws GlobalException {
        IndexWriter writer = null;
        try {
            openDir();
            writer = getIndexWriter();
            writer.deleteAll();
            // Commits the empty index before the writer closes, so a searcher that opens a reader
            // before the rebuild commits finds no products.
            writer.commit();
        } catch (IOException e) {
            // If clearing fails, the rebuild still runs. updateDocument then replaces matching
            // documents, but documents for products no longer listed stay in the index.
            logger.error(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        Paginable paginable = new PaginableRequest(0, Integer.MAX_VALUE);

        long t1 = System.currentTimeMillis();
        List<Product> products = productService.getList(ctgId, storeId, null,
                Product.PRODUCT_STATUS_CHECKED, null, null, paginable);
        // Only products whose store status equals STORE_STATUS_ON are indexed, and getStore() must
        // be non-null for each listed product.
        products = products.stream().filter(p -> p.getStore().getStatus().equals(Store.STORE_STATUS_ON))
                .collect(Collectors.toList());
        long t2 = System.currentTimeMillis();
        // Reentrant call: this thread already holds the instance lock, so the synchronized
        // overload proceeds at once. In the logs below, t2 - t1 is the product query time and t3 -
        // t2 the indexing time, both in milliseconds.
        createIndexBatch(products);
        long t3 = System.currentTimeMillis();

        logger.info("resetIndex query times " + (t2 - t1));
        logger.info("resetIndex create lucene  times " + (t3 - t2));
        logger.info("resetIndex products count " + products.size());

        return true;
    }

    // Removal is done by ProductLuceneApache.delete on the open writer. An IOException saves an
    // OP_DELETE record for the id and returns false.
    @Override
    public synchronized boolean delete(Integer id) throws GlobalException {
        IndexWriter writer = null;
        boolean succ = true;
        try {
            openDir();
            writer = getIndexWriter();
            ProductLuceneApache.delete(id, writer);
        } catch (IOException e) {
            logger.error(e.getMessage());
            luceneErrorService.saveError(id, ProductLuceneError.OP_DELETE);
            succ = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return succ;
    }

    // On failure it iterates ids a second time to save one OP_DELETE record per id, so ids must be
    // an Iterable that can be traversed more than once, such as a List.
    @Override
    public synchronized boolean delete(Iterable<Integer> ids) throws GlobalException {
        IndexWriter writer = null;
        boolean succ = true;
        try {
            openDir();
            writer = getIndexWriter();
            ProductLuceneApache.deleteByIds(ids, writer);
        } catch (IOException e) {
            logger.error(e.getMessage());
            for (Integer id : ids) {
                luceneErrorService.saveError(id, ProductLuceneError.OP_DELETE);
            }
            succ = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }
        }
        return succ;
    }

    // Deletes by the given filters through ProductLuceneApache, which also receives an analyzer.
    // Any Exception, not only IOException, turns the result to false, and no error records are
    // saved here.
    @Override
    public synchronized boolean deleteIndexBatch(Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId)
            throws GlobalException {
        IndexWriter writer = null;
        boolean succ = true;
        try {
            openDir();
            writer = getIndexWriter();
            Analyzer analyzer = new HanLPIndexAnalyzer();
            ProductLuceneApache.delete(null, ctgId, storeCtgId, brandId, storeId, promoteId, null, null, null, writer, analyzer);
        } catch (Exception e) {
            logger.error(e.getMessage());
            succ = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                    closeDir();
                } catch (IOException e) {
                    logger.error(e.getMessage());
                }
            }

        }
        return succ;
    }

    // Not synchronized and never touches the shared dir field, so searches run alongside writes
    // and see the last committed index. Any ParseException or IOException is logged, and the empty
    // page built below is returned with a total of 0.
    @Override
    public Page<ProductLucene> searchPage(String keyword, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId,
                                          Integer promoteId, Double salePriceBegin, Double salePriceEnd, Boolean selfSupport, Boolean hasStock, List<String> saleAttrCode, Product.ProductOrder orderBy, Pageable pageable) throws GlobalException {
        String path = realPathResolver.get("/WEB-INF/lucene");
        Directory dir = null;
        Analyzer analyzer = new HanLPIndexAnalyzer();
        List<ProductLucene> products = new ArrayList<>();
        Page<ProductLucene> productPage = new PageImpl<ProductLucene>(products, pageable, 0);
        IndexReader reader = null;
        try {
            dir = FSDirectory.open(Paths.get(path));
            reader = DirectoryReader.open(dir);
            IndexSearcher searcher = new IndexSearcher(reader);
            Query query = ProductLuceneApache.createQuery(keyword, ctgId, storeCtgId, brandId, storeId, promoteId, salePriceBegin,
                    salePriceEnd, selfSupport, hasStock, saleAttrCode, orderBy, analyzer);
            // Fetches enough top hits to cover every page up to the requested one. Zero-based page
            // 2 with size 10 asks for (2 + 1) * 10 = 30 hits. The product is 0 when the page size
            // is 0, which falls back to 20.
            int hitCount = (pageable.getPageNumber() + 1) * pageable.getPageSize();
            if (hitCount == 0) {
                hitCount = 20;
            }
            // A non-null Sort means field ordering; otherwise hits are ranked by score with the
            // configurable boosts built below.
            Sort sort = ProductLuceneApache.querySort(query, orderBy);
            TopDocs topDocs;
            if (sort != null) {
                topDocs = searcher.search(query, hitCount, sort);
            } else {
                GlobalConfigAttr configAttr = null;
                try{
                    configAttr = configService.get().getConfigAttr();
                }catch (GlobalException e){
                    configAttr = new GlobalConfigAttr();
                }
                DoubleValuesSource saleValueSource = DoubleValuesSource.fromIntField("monthSales");
                DoubleValuesSource collValueSource = DoubleValuesSource.fromIntField("monthCollections");
                DoubleValuesSource avgScoreValueSource = DoubleValuesSource.fromLongField("avgScore");
                DoubleValuesSource shelfTimeSource = DoubleValuesSource.fromLongField("shelfTime");
                DoubleValuesSource selfSupportSource = DoubleValuesSource.fromIntField("selfSupport");
                // The self-support boost is applied first for every relevance-ranked order. Each
                // later step wraps the query built so far, so each BoostQuery multiplies the score
                // of everything inside it.
                IntFunctionScoreQuery selfSupportScoreQuery = IntFunctionScoreQuery.boostByValue(query, selfSupportSource, ProductLuceneApache.SELF_SUPPORT_FACTOR_DEF);
                query = new BoostQuery(selfSupportScoreQuery, configAttr.getSelfSupportFactor());
                // A null order is ranked as def, the only branch that combines shelf time, average
                // rating and monthly sales.
                if (orderBy == null) {
                    orderBy = Product.ProductOrder.def;
                }
                if (orderBy.equals(Product.ProductOrder.popularity)) {
                    MyFunctionScoreQuery collScoreQuery = MyFunctionScoreQuery.boostByValue(query, collValueSource);
                    // The collection factor is scaled by 0.01 and the sales factor by 0.1 before
                    // use, so a sales factor of 5 becomes a boost of 0.5.
                    query = new BoostQuery(collScoreQuery, (float) (0.01 * configAttr.getCollectionFactor().floatValue()));

                    MyFunctionScoreQuery saleScoreQuery = MyFunctionScoreQuery.boostByValue(query, saleValueSource);
                    query = new BoostQuery(saleScoreQuery, (float) (0.1 * configAttr.getSaleFactor().floatValue()));
                } else if (orderBy.equals(Product.ProductOrder.def)) {
                    DateFunctionScoreQuery shelfTimeScoreQuery = DateFunctionScoreQuery.boostByValue(query, shelfTimeSource);
                    // The shelf-day factor is used unscaled, while the average-score factor is
                    // scaled by 0.01 and the sales factor by 0.1.
                    query = new BoostQuery(shelfTimeScoreQuery, configAttr.getShelfDayFactor());

                    MyFunctionScoreQuery avgScoreQuery = MyFunctionScoreQuery.boostByValue(query, avgScoreValueSource);
                    query = new BoostQuery(avgScoreQuery, (float) (0.01 * configAttr.getAvgScoreFactor().floatValue()));

                    MyFunctionScoreQuery saleScoreQuery = MyFunctionScoreQuery.boostByValue(query, saleValueSource);
                    query = new BoostQuery(saleScoreQuery, (float) (0.1 * configAttr.getSaleFactor().floatValue()));
                } else if (orderBy.equals(Product.ProductOrder.shelfDay)) {
                    DateFunctionScoreQuery shelfTimeScoreQuery = DateFunctionScoreQuery.boostByValue(query, shelfTimeSource);
                    query = new BoostQuery(shelfTimeScoreQuery, configAttr.getShelfDayFactor());

                    MyFunctionScoreQuery saleScoreQuery = MyFunctionScoreQuery.boostByValue(query, saleValueSource);
                    query = new BoostQuery(saleScoreQuery, (float) (0.1 * configAttr.getSaleFactor().floatValue()));
                }
                // Any other order for which querySort gave no Sort keeps only the self-support
                // boost.
                topDocs = searcher.search(query, hitCount);
            }
            productPage = ProductLuceneApache.getResultPage(searcher, topDocs, pageable);
        } catch (ParseException | IOException e) {
            logger.error(e.getMessage());
        } finally {
            try {
                // Closes the reader before its directory. IOUtils.close attempts both even if the
                // first fails, and it skips nulls.
                IOUtils.close(reader, dir);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }

        // Runs even when the search failed, so the keyword is recorded whatever the result. Tokens
        // come from analyzing the keyword as the "name" field.
        if (StringUtils.isNoneBlank(keyword)) {
            List<String> nameWord = LuceneUtil.getAnalyseResult(keyword, "name", analyzer);
            for (String w : nameWord) {
                if (w.length() > 1) { // 只缓存长度大于1的分词结果
                    searchWordService.saveSearchWord(w);
                }
            }
        }
        return productPage;
    }

    // Opens its own reader like searchPage and counts hits for the keyword alone with the sales
    // order. totalHits gives the full match count rather than the number of collected hits. Any
    // Exception yields 0 instead of a count.
    @Override
    public Long searchCount(String keyword) {
        String path = realPathResolver.get("/WEB-INF/lucene");
        Directory dir = null;
        Analyzer analyzer = new HanLPIndexAnalyzer();
        IndexReader reader = null;
        TopDocs docs = null;
        try {
            dir = FSDirectory.open(Paths.get(path));
            reader = DirectoryReader.open(dir);
            IndexSearcher searcher = new IndexSearcher(reader);
            Query query = ProductLuceneApache.createQuery(keyword, null, null, null, null,
                    null, null, null, null, null, null, Product.ProductOrder.sales, analyzer);
            docs = searcher.search(query, Integer.MAX_VALUE);
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            try {
                IOUtils.close(reader, dir);
            } catch (IOException e) {
                logger.error(e.getMessage());
            }
        }
        if (docs != null) {
            return docs.totalHits;
        }
        return 0L;
    }

    // Calls openDir, so the writer always gets a freshly opened directory. The config uses the
    // default open mode, which creates the index on first use and appends afterwards. The writer
    // holds the index write lock until closed, and the synchronized write methods keep this
    // instance to one writer at a time.
    private IndexWriter getIndexWriter() throws IOException {
        openDir();
        Analyzer analyzer = new HanLPIndexAnalyzer();
        IndexWriterConfig config = new IndexWriterConfig(analyzer);
        return new IndexWriter(dir, config);
    }

    // Closes the directory but leaves the field set, so the next openDir takes the branch that
    // closes and replaces it.
    private void closeDir() throws IOException {
        if (dir != null) {
            dir.close();
        }
    }

    // The first call stores a new directory. Every later call closes the one in the field and
    // replaces it with a freshly opened directory for the same path.
    private void openDir() throws IOException {
        // The repeated null check under the lock keeps a second thread from overwriting a
        // directory already stored. The else branch runs without that lock and relies on its
        // callers, all synchronized write methods, already holding it.
        if (this.dir == null) {
            String path = realPathResolver.get("/WEB-INF/lucene");
            Directory dir = FSDirectory.open(Paths.get(path));
            synchronized (this) {
                if (this.dir == null) {
                    this.dir = dir;
                }
            }
        } else {
            closeDir();
            String path = realPathResolver.get("/WEB-INF/lucene");
            this.dir = FSDirectory.open(Paths.get(path));
        }
    }

}
