/*
 * Converts products to Lucene documents and back, builds filter, sort and score queries over those
 * documents, deletes documents by id or by filter, and turns search hits into ProductLucene pages
 * or id lists. The two createDocument builders, getProductLuceneByDocument and the query methods
 * all rely on the field-name constants, so a field must be written under the same name and kind
 * that it is later read, filtered or sorted by. Counts, prices, times, scores and the self-support
 * flag are each written three times under one name: a point field for range and exact filters, a
 * doc-values field for sorting and score functions, and a stored field that the reader parses back
 * as text. getResultPage and getResultList take the TopDocs of a search and load each selected
 * hit's stored fields, the first rebuilding whole ProductLucene objects and the second reading
 * only ids.
 */
package com.cyvotra.lucene.domain.dto;

import com.cyvotra.common.util.MathUtil;
import com.cyvotra.common.util.StrUtils;
import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.ProductSku;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.domain.dto.ProductSkuLuceneDTO;
import com.cyvotra.promote.domain.Promote;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatPoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.function.FunctionScoreQuery;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DoubleValuesSource;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * Stateless holder of static helpers; every method receives the writer, searcher or analyzer it
 * needs as a parameter, so nothing is shared between calls except the constants.
 */
public class ProductLuceneApache {

	/**
	 * Flag encoding for SELF_SUPPORT and IS_SKU: 1 means yes and 0 means no, written as ints for
	 * point, stored and doc-values fields and as the strings "1" and "0" for the IS_SKU term.
	 */
	public static final Integer ZERO = 0;
	public static final Integer ONE = 1;
	/**
	 * Index field names. The builders write under them, the query builders filter and sort on
	 * them, and the reader parses them back, so renaming one changes all three, and documents
	 * already in the index keep the old name until they are written again.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ITEM_CODE = "itemCode";
	public static final String BRAND_NAME = "brandName";
	public static final String BRAND_ID = "brandId";
	public static final String STORE_CATE_ID = "storeCateId";
	public static final String STORE_CATE_IDS = "storeCateIds";
	public static final String STORE_ID = "storeId";
	public static final String STORE_NAME = "storeName";
	public static final String SELF_SUPPORT = "selfSupport";
	public static final String SALE_PRICE = "salePrice";
	public static final String SHELF_TIME = "shelfTime";
	public static final String INVENTORY = "inventory";
	public static final String IS_SKU = "isSku";
	public static final String IMAGE_URL = "imageUrl";
	public static final String URL = "url";
	public static final String MONTH_COLLECTIONS = "monthCollections";
	public static final String MONTH_SALES = "monthSales";
	public static final String MONTH_VIEWS = "monthViews";
	public static final String MONTH_COMMENTS = "monthComment";
	public static final String AVG_SCORE = "avgScore";
	public static final String CTG_NAME = "ctgName";
	public static final String CTG_ID = "ctgId";
	/**
	 * Read by getProductLuceneByDocument as an optional field; neither createDocument builder here
	 * writes it.
	 */
	public static final String LABEL = "labels";
	public static final String KEYWORD = "keywords";
	public static final String CTG_IDS = "ctgIds";
	public static final String SKU_ATTR_NAME = "skuAttrName";
	public static final String SKU_ATTR_CODE = "skuAttrCode";
	public static final String SKU_ID = "skuId";
	public static final String SKU_URL = "skuUrl";
	public static final String SKU_NAME = "skuName";
	public static final String PROMOTE_ID = "promoteId";
	public static final String PROMOTE_IMG = "promoteImg";
	
	
	public static final Double AD_WEIGHT_DEF = 5D;
	public static final Double AD_WEIGHT_ZERO = 0d;
	public static final int AD_WEIGHT_FATER = 10000;
	public static final int SELF_SUPPORT_FACTOR_DEF = 10;
	public static final int SELF_SUPPORT_FACTOR_ZERO = 0;
	
	
	/**
	 * Builds a document from the product alone, with promote deciding only the two promote fields.
	 * Brand, store, store category, cover image, keyword, SKU attribute name and SKUs are optional
	 * and their fields are left out when absent; category, statistic, ext, sale price, inventory,
	 * the has-SKU flag, item code, name and url are dereferenced or indexed without checks, and
	 * Lucene rejects a null field value, so these must be set.
	 */
	public static  Document createDocument(Product product,Promote promote){
		Document doc=new Document();
		doc.add(new StringField(ID, product.getId().toString(), Field.Store.YES));
		doc.add(new StringField(ITEM_CODE, product.getItemCode(), Field.Store.YES));
		if(product.getBrand() != null){
			doc.add(new StringField(BRAND_NAME, product.getBrand().getName(), Field.Store.YES));
			doc.add(new StringField(BRAND_ID, product.getBrand().getId().toString(), Field.Store.YES));
		}
		if(product.getStoreCategoryId() != null){
			doc.add(new StringField(STORE_CATE_ID, product.getStoreCategoryId().toString(), Field.Store.YES));
		}
		// Every node id of the store category becomes its own STORE_CATE_IDS term, so a term query
		// on any one of them matches; a null node array adds no terms.
		if(product.getStoreProductCategory() != null ){
			Integer[] ctgIds = product.getStoreProductCategory().getNodeIds();
			if(ctgIds != null){
				for(Integer cid:ctgIds){
					doc.add(new StringField(STORE_CATE_IDS, cid.toString(), Field.Store.YES));
				}
			}
		}
		
		if(product.getStore() != null){
			doc.add(new StringField(STORE_ID, product.getStore().getId().toString(), Field.Store.YES));
			doc.add(new StringField(STORE_NAME, product.getStore().getStoreName(), Field.Store.YES));
			// The flag goes into three fields of one name: IntPoint for the exact filter in
			// createQueryBuild, doc values for the tie-break in querySort, and a stored int that
			// the reader casts back to Integer.
			if(product.getStore().getSelfShop()){
				doc.add(new IntPoint(SELF_SUPPORT, ONE));
				doc.add(new NumericDocValuesField(SELF_SUPPORT, ONE));
				doc.add(new StoredField(SELF_SUPPORT, ONE));
			}else{
				doc.add(new IntPoint(SELF_SUPPORT, ZERO));
				doc.add(new NumericDocValuesField(SELF_SUPPORT, ZERO));
				doc.add(new StoredField(SELF_SUPPORT, ZERO));
			}
		}
		// Price is a double point for range filters and a stored double, while its doc values hold
		// the long value of MathUtil.mul applied to the price and 100; BigDecimal.longValue drops
		// any fractional part of that result.
		doc.add(new DoublePoint(SALE_PRICE, product.getSalePrice().doubleValue()));
		doc.add(new StoredField(SALE_PRICE, product.getSalePrice().doubleValue()));
		doc.add(new NumericDocValuesField(SALE_PRICE, MathUtil.mul(product.getSalePrice(), new BigDecimal("100")).longValue()));
		
		// A missing shelf time is replaced by the current clock time, so the product filters and
		// sorts as if it went on the shelf when it was indexed, and indexing it again later moves
		// that time forward.
		if(product.getShelfTime() != null){
			doc.add(new LongPoint(SHELF_TIME, product.getShelfTime().getTime()));
			doc.add(new StoredField(SHELF_TIME, product.getShelfTime().getTime()));
			doc.add(new NumericDocValuesField(SHELF_TIME, product.getShelfTime().getTime()));
		}else{
			Date now = Calendar.getInstance().getTime();
			doc.add(new LongPoint(SHELF_TIME, now.getTime()));
			doc.add(new StoredField(SHELF_TIME, now.getTime()));
			doc.add(new NumericDocValuesField(SHELF_TIME, now.getTime()));
		}
		// Inventory gets a double point, matching the DoublePoint ranges of the hasStock filter,
		// and a stored int, but no doc-values field.
		doc.add(new DoublePoint(INVENTORY, product.getInventory().intValue()));
		doc.add(new StoredField(INVENTORY, product.getInventory().intValue()));
			
		// IS_SKU is only the string "1" or "0" here, with no separate stored int as the other
		// builder adds.
		if(product.getHasSku()){
			doc.add(new StringField(IS_SKU,  ONE.toString(), Field.Store.YES));
		}else{
			doc.add(new StringField(IS_SKU,  ZERO.toString(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(product.getCoverImage())){
			doc.add(new StringField(IMAGE_URL, product.getCoverImage(), Field.Store.YES));
		}
		doc.add(new StringField(URL, product.getUrl(), Field.Store.YES));
		
		// The collections count comes from getTotalCollections in this builder, while the other
		// builder falls back to getMonthCollections for the same field.
		doc.add(new IntPoint(MONTH_COLLECTIONS, product.getStatistic().getTotalCollections()));
		doc.add(new StoredField(MONTH_COLLECTIONS, product.getStatistic().getTotalCollections()));
		doc.add(new NumericDocValuesField(MONTH_COLLECTIONS, product.getStatistic().getTotalCollections()));
		doc.add(new IntPoint(MONTH_SALES, product.getStatistic().getLastSaleCount()));
		doc.add(new StoredField(MONTH_SALES, product.getStatistic().getLastSaleCount()));
		doc.add(new NumericDocValuesField(MONTH_SALES, product.getStatistic().getLastSaleCount()));
		doc.add(new IntPoint(MONTH_VIEWS, product.getStatistic().getMonthViews()));
		doc.add(new StoredField(MONTH_VIEWS, product.getStatistic().getMonthViews()));
		doc.add(new NumericDocValuesField(MONTH_VIEWS, product.getStatistic().getMonthViews()));
		doc.add(new IntPoint(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
		doc.add(new StoredField(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
		doc.add(new NumericDocValuesField(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
		doc.add(new FloatPoint(AVG_SCORE, product.getStatistic().getAvgScore()));
		doc.add(new StoredField(AVG_SCORE, product.getStatistic().getAvgScore()));
		// Average score keeps float precision in its point and stored copies; its doc values are
		// the score times 100 cut to a long, e.g. 4.5 becomes 450.
		doc.add(new NumericDocValuesField(AVG_SCORE, (long)(product.getStatistic().getAvgScore()*100)));
		
		// NAME is the only TextField, so it is the one field split into terms by the writer's
		// analyzer; every other string here is indexed as one exact term.
		doc.add(new TextField(NAME, product.getName(), Field.Store.YES));
		doc.add(new StringField(CTG_NAME, product.getCategory().getCateName(), Field.Store.YES));
		doc.add(new StringField(CTG_ID, product.getCategory().getId().toString(), Field.Store.YES));
		// Unlike the store category, the category's node-id array is iterated without a null
		// check, so both the category and its node ids must be present.
		Integer[] ctgIds=product.getCategory().getNodeIds();
		for(Integer cid:ctgIds){
			doc.add(new StringField(CTG_IDS, cid.toString(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(product.getExt().getKeyword())){
			doc.add(new StringField(KEYWORD, product.getExt().getKeyword(), Field.Store.YES));
		}
		
		if (StringUtils.isNotBlank(product.getSkuAttrName())) {
			doc.add(new StringField(SKU_ATTR_NAME, product.getSkuAttrName(), Field.Store.YES));
		}
		
		// Per SKU the order is id, url, name, then all of its attribute codes;
		// getProductLuceneByDocument pairs the i-th id, name and url and slices the codes evenly
		// by count, so each SKU needs the same number of codes for them to come back to the right
		// SKU.
		if (product.getSkus()!=null && product.getSkus().size()>0) {
			List<ProductSku> skus=product.getSkus();
			for(ProductSku sku:skus){
				doc.add(new StringField(SKU_ID, sku.getId().toString(),Field.Store.YES));
				doc.add(new StringField(SKU_URL, sku.getUrl(), Field.Store.YES));
				doc.add(new StringField(SKU_NAME, sku.getSaleAttrName(),Field.Store.YES));
				for(String code: sku.getSaleAttrCodeList()){
					doc.add(new StringField(SKU_ATTR_CODE, code,Field.Store.YES));
				}
			}
		}
		
		//处理促销信息
		boolean removePromoteFlag = true;
		// The promote applies only when it is non-null, active and lists this product's id; in
		// every other case both promote fields are still written, as empty strings, because the
		// reader fetches them without a null check.
		if(promote != null){
			if(promote.isActive()){
				if(promote.getIncludeProductIds().contains(product.getId())){
					removePromoteFlag = false;
				}
			}
		}
		if(removePromoteFlag){
			// The reader treats these blanks as no promote: promoteImg comes back as an empty
			// string and promoteId stays null because it is blank.
			doc.add(new StringField(PROMOTE_ID, "", Field.Store.YES));
			doc.add(new StringField(PROMOTE_IMG, "", Field.Store.YES));
		}else{
			doc.add(new StringField(PROMOTE_ID, promote.getId().toString(), Field.Store.YES));
			doc.add(new StringField(PROMOTE_IMG, promote.getFlagIconPath(), Field.Store.YES));
		}
		
		return doc;
	}
	/**
	 * Builds a document in which each value from productLucene wins and the product supplies
	 * whatever productLucene leaves out; strings count as missing when blank, other values when
	 * null. The product is only dereferenced for fields productLucene lacks, with one exception:
	 * the store-category node ids always come from the product whenever a store category id is
	 * present.
	 */
	public static  Document createDocument(Product product,ProductLucene productLucene){
		Document doc=new Document();
		
		if(productLucene.getId() != null){
			doc.add(new StringField(ID, productLucene.getId().toString(), Field.Store.YES));
		}else{
			doc.add(new StringField(ID, product.getId().toString(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(productLucene.getItemCode())){
			doc.add(new StringField(ITEM_CODE, productLucene.getItemCode(), Field.Store.YES));
		}else{
			doc.add(new StringField(ITEM_CODE, product.getItemCode(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(productLucene.getBrandName())){
			doc.add(new StringField(BRAND_NAME, productLucene.getBrandName(), Field.Store.YES));
		}else{
			if(product.getBrand() != null){
				doc.add(new StringField(BRAND_NAME, product.getBrand().getName(), Field.Store.YES));
			}
		}
		
		if(productLucene.getBrandId() != null){
			doc.add(new StringField(BRAND_ID, productLucene.getBrandId().toString(), Field.Store.YES));
		}else{
			if(product.getBrand() != null){
				doc.add(new StringField(BRAND_ID, product.getBrand().getId().toString(), Field.Store.YES));
			}
		}
		// Even when productLucene supplies the store category id, the STORE_CATE_IDS terms come
		// from product.getStoreProductCategory(), which must then be non-null with a non-null node
		// array; with no id from either source neither field is written.
		if(productLucene.getStoreCategoryId() != null){
			doc.add(new StringField(STORE_CATE_ID, productLucene.getStoreCategoryId().toString(), Field.Store.YES));
			Integer[] ctgIds=product.getStoreProductCategory().getNodeIds();
			for(Integer cid:ctgIds){
				doc.add(new StringField(STORE_CATE_IDS, cid.toString(), Field.Store.YES));
			}
		}else{
			if(product.getStoreCategoryId() != null){
				doc.add(new StringField(STORE_CATE_ID, product.getStoreCategoryId().toString(), Field.Store.YES));
				Integer[] ctgIds=product.getStoreProductCategory().getNodeIds();
				for(Integer cid:ctgIds){
					doc.add(new StringField(STORE_CATE_IDS, cid.toString(), Field.Store.YES));
				}
			}
		}
		// When productLucene has no store id, store name or selfSupport, the product's store is
		// dereferenced for it, so the store must be set in that case.
		if(productLucene.getStoreId() != null){
			doc.add(new StringField(STORE_ID, productLucene.getStoreId().toString(), Field.Store.YES));
		}else{
			doc.add(new StringField(STORE_ID, product.getStore().getId().toString(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(productLucene.getStoreName())){
			doc.add(new StringField(STORE_NAME, productLucene.getStoreName(), Field.Store.YES));
		}else{
			doc.add(new StringField(STORE_NAME, product.getStore().getStoreName(), Field.Store.YES));
		}
		
		// A selfSupport value from productLucene is indexed as given, so only 1 and 0 line up with
		// the selfSupport filter in createQueryBuild, which matches exactly those two values.
		if(productLucene.getSelfSupport() != null){
			doc.add(new IntPoint(SELF_SUPPORT, productLucene.getSelfSupport()));
			doc.add(new StoredField(SELF_SUPPORT, productLucene.getSelfSupport()));
			doc.add(new NumericDocValuesField(SELF_SUPPORT, productLucene.getSelfSupport()));
		}else{
			if(product.getStore().getSelfShop()){
				doc.add(new IntPoint(SELF_SUPPORT, ONE));
				doc.add(new StoredField(SELF_SUPPORT, ONE));
				doc.add(new NumericDocValuesField(SELF_SUPPORT, ONE));
			}else{
				doc.add(new IntPoint(SELF_SUPPORT, ZERO));
				doc.add(new StoredField(SELF_SUPPORT, ZERO));
				doc.add(new NumericDocValuesField(SELF_SUPPORT, ZERO));
			}
		}
		
		if(productLucene.getSalePrice() != null){
			doc.add(new DoublePoint(SALE_PRICE, productLucene.getSalePrice().doubleValue()));
			doc.add(new StoredField(SALE_PRICE, productLucene.getSalePrice().doubleValue()));
			doc.add(new NumericDocValuesField(SALE_PRICE, MathUtil.mul(productLucene.getSalePrice(), new BigDecimal("100")).longValue()));
		}else{
			doc.add(new DoublePoint(SALE_PRICE, product.getSalePrice().doubleValue()));
			doc.add(new StoredField(SALE_PRICE, product.getSalePrice().doubleValue()));
			doc.add(new NumericDocValuesField(SALE_PRICE, MathUtil.mul(product.getSalePrice(), new BigDecimal("100")).longValue()));
		}
		
		if(productLucene.getShelfTime() != null){
			doc.add(new LongPoint(SHELF_TIME, productLucene.getShelfTime().getTime()));
			doc.add(new StoredField(SHELF_TIME, productLucene.getShelfTime().getTime()));
			doc.add(new NumericDocValuesField(SHELF_TIME, productLucene.getShelfTime().getTime()));
		}else{
			// Unlike the other builder there is no current-time default here: if both shelf times
			// are null, getTime is called on null and throws NullPointerException.
			doc.add(new LongPoint(SHELF_TIME, product.getShelfTime().getTime()));
			doc.add(new StoredField(SHELF_TIME, product.getShelfTime().getTime()));
			doc.add(new NumericDocValuesField(SHELF_TIME, product.getShelfTime().getTime()));
		}
		
		if(productLucene.getInventory() != null){
			doc.add(new DoublePoint(INVENTORY, productLucene.getInventory().intValue()));
			doc.add(new StoredField(INVENTORY, productLucene.getInventory().intValue()));
		}else{
			doc.add(new DoublePoint(INVENTORY, product.getInventory().intValue()));
			doc.add(new StoredField(INVENTORY, product.getInventory().intValue()));
		}
		
		// IS_SKU gets both the "1" or "0" string term and a stored int of the same value; the
		// reader uses stringValue, which yields the same digit from either copy.
		if(productLucene.getIsSku() != null){
			if(productLucene.getIsSku() == true){
				doc.add(new StringField(IS_SKU,  ONE.toString(), Field.Store.YES));
				doc.add(new StoredField(IS_SKU, ONE));
			}else{
				doc.add(new StringField(IS_SKU,  ZERO.toString(), Field.Store.YES));
				doc.add(new StoredField(IS_SKU, ZERO));
			}
		}else{
			if(product.getHasSku() != null && product.getHasSku()){
				doc.add(new StringField(IS_SKU,  ONE.toString(), Field.Store.YES));
				doc.add(new StoredField(IS_SKU, ONE));
			}else{
				doc.add(new StringField(IS_SKU,  ZERO.toString(), Field.Store.YES));
				doc.add(new StoredField(IS_SKU, ZERO));
			}
		}
		
		// Image, keyword and SKU attribute name fall back only when the product's own value is
		// non-blank; with neither source the field is left out, which the reader tolerates.
		if(StringUtils.isNotBlank(productLucene.getImageUrl())){
			doc.add(new StringField(IMAGE_URL, productLucene.getImageUrl(), Field.Store.YES));
		}else if(StringUtils.isNotBlank(product.getCoverImage())){
			doc.add(new StringField(IMAGE_URL, product.getCoverImage(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(productLucene.getUrl())){
			doc.add(new StringField(URL, productLucene.getUrl(), Field.Store.YES));
		}else{
			doc.add(new StringField(URL, product.getUrl(), Field.Store.YES));
		}
		
		if(productLucene.getMonthCollections() != null){
			doc.add(new IntPoint(MONTH_COLLECTIONS, productLucene.getMonthCollections()));
			doc.add(new StoredField(MONTH_COLLECTIONS, productLucene.getMonthCollections()));
			doc.add(new NumericDocValuesField(MONTH_COLLECTIONS, productLucene.getMonthCollections()));
		}else{
			doc.add(new IntPoint(MONTH_COLLECTIONS, product.getStatistic().getMonthCollections()));
			doc.add(new StoredField(MONTH_COLLECTIONS, product.getStatistic().getMonthCollections()));
			doc.add(new NumericDocValuesField(MONTH_COLLECTIONS, product.getStatistic().getMonthCollections()));
		}
		
		if(productLucene.getMonthSales() != null){
			doc.add(new IntPoint(MONTH_SALES, productLucene.getMonthSales()));
			doc.add(new StoredField(MONTH_SALES, productLucene.getMonthSales()));
			doc.add(new NumericDocValuesField(MONTH_SALES, productLucene.getMonthSales()));
		}else{
			doc.add(new IntPoint(MONTH_SALES, product.getStatistic().getMonthSales()));
			doc.add(new StoredField(MONTH_SALES, product.getStatistic().getMonthSales()));
			doc.add(new NumericDocValuesField(MONTH_SALES, product.getStatistic().getMonthSales()));
		}
		if(productLucene.getMonthViews() != null){
			doc.add(new IntPoint(MONTH_VIEWS, productLucene.getMonthViews()));
			doc.add(new StoredField(MONTH_VIEWS, productLucene.getMonthViews()));
			doc.add(new NumericDocValuesField(MONTH_VIEWS, productLucene.getMonthViews()));
		}else{
			doc.add(new IntPoint(MONTH_VIEWS, product.getStatistic().getMonthViews()));
			doc.add(new StoredField(MONTH_VIEWS, product.getStatistic().getMonthViews()));
			doc.add(new NumericDocValuesField(MONTH_VIEWS, product.getStatistic().getMonthViews()));
		}
		if(productLucene.getMonthComment() != null){
			doc.add(new IntPoint(MONTH_COMMENTS, productLucene.getMonthComment()));
			doc.add(new NumericDocValuesField(MONTH_COMMENTS, productLucene.getMonthComment()));
			doc.add(new StoredField(MONTH_COMMENTS, productLucene.getMonthComment()));
		}else{
			doc.add(new IntPoint(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
			doc.add(new StoredField(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
			doc.add(new NumericDocValuesField(MONTH_COMMENTS, product.getStatistic().getMonthComment()));
		}
		
		if(productLucene.getAvgScore() != null){
			doc.add(new FloatPoint(AVG_SCORE, productLucene.getAvgScore()));
			doc.add(new StoredField(AVG_SCORE, productLucene.getAvgScore()));
			doc.add(new NumericDocValuesField(AVG_SCORE, (long)(productLucene.getAvgScore()*100)));
		}else{
			doc.add(new FloatPoint(AVG_SCORE, product.getStatistic().getAvgScore()));
			doc.add(new StoredField(AVG_SCORE, product.getStatistic().getAvgScore()));
			doc.add(new NumericDocValuesField(AVG_SCORE, (long)(product.getStatistic().getAvgScore()*100)));
		}
		if(StringUtils.isNotBlank(productLucene.getName())){
			doc.add(new TextField(NAME, productLucene.getName(), Field.Store.YES));
		}else{
			doc.add(new TextField(NAME, product.getName(), Field.Store.YES));
		}
		
		if(StringUtils.isNotBlank(productLucene.getCtgName())){
			doc.add(new StringField(CTG_NAME, productLucene.getCtgName(), Field.Store.YES));
		}else{
			doc.add(new StringField(CTG_NAME, product.getCategory().getCateName(), Field.Store.YES));
		}
		
		if(productLucene.getCtgId() != null){
			doc.add(new StringField(CTG_ID, productLucene.getCtgId().toString(), Field.Store.YES));
		}else{
			doc.add(new StringField(CTG_ID, product.getCategory().getId().toString(), Field.Store.YES));
		}
		
		// A non-null but empty ctgIds list from productLucene still wins and writes no CTG_IDS
		// terms, so the document then matches no category filter.
		if(productLucene.getCtgIds() != null ){
			for(Integer cid:productLucene.getCtgIds()){
				doc.add(new StringField(CTG_IDS, cid.toString(), Field.Store.YES));
			}
		}else{
			Integer[] ctgIds=product.getCategory().getNodeIds();
			for(Integer cid:ctgIds){
				doc.add(new StringField(CTG_IDS, cid.toString(), Field.Store.YES));
			}
		}
		if(StringUtils.isNotBlank(productLucene.getKeyword())){
			doc.add(new StringField(KEYWORD, productLucene.getKeyword(), Field.Store.YES));
		}else if(StringUtils.isNotBlank(product.getExt().getKeyword())){
			doc.add(new StringField(KEYWORD, product.getExt().getKeyword(), Field.Store.YES));
		}
		
		if (StringUtils.isNotBlank(productLucene.getSkuAttrName())) {
			doc.add(new StringField(SKU_ATTR_NAME, productLucene.getSkuAttrName(), Field.Store.YES));
		}else if(StringUtils.isNotBlank(product.getSkuAttrName())){
			doc.add(new StringField(SKU_ATTR_NAME, product.getSkuAttrName(), Field.Store.YES));
		}
		
		// SKUs come wholly from one source: a non-empty productLucene list replaces the product's
		// SKUs instead of merging with them.
		if (productLucene.getSkus()!=null && productLucene.getSkus().size()>0) {
			List<ProductSkuLuceneDTO> skus = productLucene.getSkus();
			for(ProductSkuLuceneDTO sku:skus){
					// As in the other builder, each SKU adds one id, url and name, then its codes.
					doc.add(new StringField(SKU_ID, sku.getId().toString(),Field.Store.YES));
					doc.add(new StringField(SKU_URL, sku.getUrl(), Field.Store.YES));
					doc.add(new StringField(SKU_NAME, sku.getSaleAttrName(),Field.Store.YES));
					for(String code: sku.getSaleAttrCodes()){
						doc.add(new StringField(SKU_ATTR_CODE, code,Field.Store.YES));
					}
			}
		}else if (product.getSkus()!=null && product.getSkus().size()>0) {
			List<ProductSku> skus=product.getSkus();
			for(ProductSku sku:skus){
					doc.add(new StringField(SKU_ID, sku.getId().toString(),Field.Store.YES));
					doc.add(new StringField(SKU_URL, sku.getUrl(), Field.Store.YES));
					doc.add(new StringField(SKU_NAME, sku.getSaleAttrName(),Field.Store.YES));
					for(String code: sku.getSaleAttrCodeList()){
					doc.add(new StringField(SKU_ATTR_CODE, code,Field.Store.YES));
					}
			}
		}
		// Promote fields are always added, blank when productLucene has none, as the reader needs.
		doc.add(new StringField(PROMOTE_ID, productLucene.getPromoteId() != null ? productLucene.getPromoteId().toString() : "", Field.Store.YES));
		doc.add(new StringField(PROMOTE_IMG, StringUtils.defaultString(productLucene.getPromoteImg()), Field.Store.YES));
		return doc;
	}
	
	
	/**
	 * Expects a document loaded from the searcher, which holds only stored values. Point and
	 * doc-values fields are not returned, so numbers are read from the StoredField copies. ID,
	 * ITEM_CODE, STORE_ID, STORE_NAME, SELF_SUPPORT, SALE_PRICE, SHELF_TIME, INVENTORY, IS_SKU,
	 * URL, the four monthly counts, AVG_SCORE, NAME, CTG_NAME, CTG_ID, PROMOTE_ID and PROMOTE_IMG
	 * are read without a null check, so every indexed document must carry them.
	 */
	public static ProductLucene getProductLuceneByDocument(Document doc){
		// Values are parsed back from their stored text, e.g. a stored price reads as "12.34" and
		// a count as "7". StringUtils.isNumeric accepts only digits, so a negative count,
		// inventory or shelf time leaves the matching property null instead of failing.
		ProductLucene productLucene = new ProductLucene();
		Integer id = Integer.valueOf(doc.getField(ID).stringValue());
		productLucene.setId(id);
		
		String itemCode = doc.getField(ITEM_CODE).stringValue();
		productLucene.setItemCode(itemCode);
		
		// Brand, store category, image, labels and keywords are the optional fields, each checked
		// for null before it is read.
		IndexableField brandNameField = doc.getField(BRAND_NAME);
		if(brandNameField != null){
			String brandName = brandNameField.stringValue();
			productLucene.setBrandName(brandName);
		}
		IndexableField brandIdField = doc.getField(BRAND_ID);
		if(brandIdField != null){
			String brandId = brandIdField.stringValue();
			if(StringUtils.isNotBlank(brandId) && StringUtils.isNumeric(brandId)){
				productLucene.setBrandId(Integer.valueOf(brandId));
			}
		}
		
		IndexableField storeCateIdField = doc.getField(STORE_CATE_ID);
		if(storeCateIdField != null){
			String storeCateId = storeCateIdField.stringValue();
			if(StringUtils.isNotBlank(storeCateId) && StringUtils.isNumeric(storeCateId)){
				productLucene.setStoreCategoryId(Integer.valueOf(storeCateId));
			}
		}
		
		String storeId = doc.getField(STORE_ID).stringValue();
		if(StringUtils.isNotBlank(storeId) && StringUtils.isNumeric(storeId)){
			productLucene.setStoreId(Integer.valueOf(storeId));
		}
		
		String storeName = doc.getField(STORE_NAME).stringValue();
		productLucene.setStoreName(storeName);
		
		// Both builders write SELF_SUPPORT's stored copy as an int, so numericValue yields an
		// Integer and the cast holds.
		Number selfSupport = doc.getField(SELF_SUPPORT).numericValue();
		productLucene.setSelfSupport((Integer)selfSupport);
		
		// Price is checked only for blankness, so the full decimal text of the stored double, e.g.
		// "12.34", goes straight to the BigDecimal constructor.
		String salePrice = doc.getField(SALE_PRICE).stringValue();
		if(StringUtils.isNotBlank(salePrice)){
			productLucene.setSalePrice(new BigDecimal(salePrice));
		}
		
		String shelfTime = doc.getField(SHELF_TIME).stringValue();
		if(StringUtils.isNotBlank(shelfTime) && StringUtils.isNumeric(shelfTime)){
			productLucene.setShelfTime(new Date(Long.valueOf(shelfTime)));
		}
		
		String inventory = doc.getField(INVENTORY).stringValue();
		if(StringUtils.isNotBlank(inventory) && StringUtils.isNumeric(inventory)){
			productLucene.setInventory(Integer.valueOf(inventory));
		}
		
		String isSku = doc.getField(IS_SKU).stringValue();
		// isSku defaults to false and becomes true only for the value 1; "0", a blank value or any
		// other number leave it false.
		productLucene.setIsSku(false);
		if(StringUtils.isNotBlank(isSku) && StringUtils.isNumeric(isSku)){
			Integer isSkuInt=Integer.valueOf(isSku);
			if(ONE.equals(isSkuInt)){
				productLucene.setIsSku(true);
			}
		}
		
		IndexableField imageField = doc.getField(IMAGE_URL);
		if(imageField != null){
			String imageUrl = imageField.stringValue();
			productLucene.setImageUrl(imageUrl);
		}
		
		String url = doc.getField(URL).stringValue();
		productLucene.setUrl(url);
		
		String monthColl = doc.getField(MONTH_COLLECTIONS).stringValue();
		if(StringUtils.isNotBlank(monthColl) && StringUtils.isNumeric(monthColl)){
			productLucene.setMonthCollections(Integer.valueOf(monthColl));
		}
		
		String monthSale = doc.getField(MONTH_SALES).stringValue();
		if(StringUtils.isNotBlank(monthSale) && StringUtils.isNumeric(monthSale)){
			productLucene.setMonthSales(Integer.valueOf(monthSale));
		}
		
		String monthView = doc.getField(MONTH_VIEWS).stringValue();
		if(StringUtils.isNotBlank(monthView) && StringUtils.isNumeric(monthView)){
			productLucene.setMonthViews(Integer.valueOf(monthView));
		}
		String monthComment = doc.getField(MONTH_COMMENTS).stringValue();
		if(StringUtils.isNotBlank(monthComment) && StringUtils.isNumeric(monthComment)){
			productLucene.setMonthComment(Integer.valueOf(monthComment));
		}
		// The stored float text, e.g. "4.5", is parsed with Float.valueOf; since only blankness is
		// checked, text that is not a float would throw NumberFormatException.
		String avgScore = doc.getField(AVG_SCORE).stringValue();
		if(StringUtils.isNotBlank(avgScore)){
			productLucene.setAvgScore(Float.valueOf(avgScore));
		}
		
		String name = doc.getField(NAME).stringValue();
		productLucene.setName(name);
		
		String ctgName = doc.getField(CTG_NAME).stringValue();
		productLucene.setCtgName(ctgName);
		
		String ctgId = doc.getField(CTG_ID).stringValue();
		if(StringUtils.isNotBlank(ctgId) && StringUtils.isNumeric(ctgId)){
			productLucene.setCtgId(Integer.valueOf(ctgId));
		}
	
		IndexableField labelField = doc.getField(LABEL);
		if(labelField != null){
			String label =labelField.stringValue();
			// Labels and keywords are turned into lists through StrUtils.getStrArray, although a
			// keyword is indexed as a single exact term.
			productLucene.setLabels(Arrays.asList(StrUtils.getStrArray(label)));
		}
	
		IndexableField keywordField = doc.getField(KEYWORD);
		if(keywordField != null){
			String keyword =keywordField.stringValue();
			productLucene.setKeywords(Arrays.asList(StrUtils.getStrArray(keyword)));
		}
		
		IndexableField[] skuAttrCodeFields = doc.getFields(SKU_ATTR_CODE);
		IndexableField[] skuIdFields = doc.getFields(SKU_ID);
		IndexableField[] skuNameFields = doc.getFields(SKU_NAME);
		IndexableField[] skuUrlFields= doc.getFields(SKU_URL);
		// 每个SKU的属性编码按顺序连续存放，按数量均分还原
		List<ProductSkuLuceneDTO> skus = new ArrayList<ProductSkuLuceneDTO>();
		// Example: 2 SKU ids and 6 codes give skuCodeNum 3, so SKU 0 takes codes 0 to 2 and SKU 1
		// takes codes 3 to 5; with 5 codes skuCodeNum is 2 and the last code is not read. Names
		// and urls are read at the id's index, so those arrays must be at least as long as the id
		// array; with no ids an empty list, not null, is set.
		if(skuIdFields != null && skuNameFields != null && skuAttrCodeFields != null && skuUrlFields!= null && skuIdFields.length != 0){
		            int skuCodeNum = skuAttrCodeFields.length /skuIdFields.length;
		            for (int i = 0; i<skuIdFields.length; i++) {
		            	String skuId = skuIdFields[i].stringValue();
		            	String skuName = skuNameFields[i].stringValue();
		                List<String> skuCodes = new ArrayList<String>();
		                for(int j = 0; j < skuCodeNum; j++){
		                	String code = skuAttrCodeFields[i*skuCodeNum+j].stringValue();
		                	skuCodes.add(code);
		                }
		                ProductSkuLuceneDTO sku = new ProductSkuLuceneDTO();
		                // Integer.parseInt throws on a SKU id that is not a plain integer; the
		                // builders write it from sku.getId().toString().
		                sku.setId(Integer.parseInt(skuId));
		                sku.setSaleAttrName(skuName);
		                String skuUrl = skuUrlFields[i].stringValue();
		                sku.setUrl(skuUrl);
		                sku.setSaleAttrCodes(skuCodes);
		                skus.add(sku);
		            }
		
		}
		productLucene.setSkus(skus);
		String promoteImg = doc.getField(PROMOTE_IMG).stringValue();
		productLucene.setPromoteImg(promoteImg);
		
		String promoteId = doc.getField(PROMOTE_ID).stringValue();
		if(StringUtils.isNotBlank(promoteId) && StringUtils.isNumeric(promoteId)){
			productLucene.setPromoteId(Integer.valueOf(promoteId));
		}
		
		return productLucene;
	}
	
	
	
	
	
	/**
	 * 生成查询条件
	 * @param ids
	 * @return
	 */
	public static Query createQueryByIds(Iterable<Integer> ids){
		// Each id becomes a SHOULD clause on the exact ID term, so a document matches if it
		// carries any of the ids. Null or empty ids leave a BooleanQuery with no clauses, which
		// matches no document, and more ids than BooleanQuery's maximum clause count make the
		// builder throw.
		BooleanQuery.Builder queryBuild = new BooleanQuery.Builder();
		if(ids != null){
			for(Integer id:ids){
				Query query = new TermQuery(new Term(ID, id.toString()));
				BooleanClause q=new BooleanClause(query, Occur.SHOULD);
				queryBuild.add(q);
			}
		}
		return queryBuild.build();
	}
	
	/**
	 * 按条件生成查询
	 * @param queryString
	 * @return
	 * @throws ParseException
	 */
	public static Query createQuery(String queryString, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId,
			Double salePriceBegin, Double salePriceEnd, Boolean selfSupport, Boolean hasStock, List<String> saleAttrCode, Product.ProductOrder orderBy, Analyzer analyzer) throws ParseException{
		
		// Delegates to createQueryBuild with every argument except orderBy; ordering is produced
		// apart from the query by querySort.
		BooleanQuery.Builder queryBuild=createQueryBuild(queryString, ctgId, storeCtgId,brandId,storeId,promoteId,salePriceBegin,salePriceEnd,selfSupport,hasStock,saleAttrCode,analyzer);
		return queryBuild.build();
	}
	
	/**
	 * Every condition is joined as a MUST clause, so a document must meet all non-null filters,
	 * while nulls, blanks and empty lists add nothing. With no filter at all the built query has
	 * no clauses and matches no document. Returning the builder lets a caller add clauses before
	 * building.
	 */
	public static BooleanQuery.Builder createQueryBuild(String queryString, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId,
			Double salePriceBegin, Double salePriceEnd, Boolean selfSupport, Boolean hasStock, List<String> saleAttrCode, Analyzer analyzer) throws ParseException {
		BooleanQuery.Builder queryBuild=new BooleanQuery.Builder();
		if (!StringUtils.isBlank(queryString)) {
			//MUST为必须满足，MUST_NOT排除关键字，SHOULD满足其一即可
			String[] fields = { NAME, KEYWORD , SKU_ATTR_NAME};
			BooleanClause.Occur[] flags = { Occur.MUST, Occur.SHOULD, Occur.SHOULD };
			// MultiFieldQueryParser parses the text once per field and joins the results with the
			// matching flags, so a hit must match in the analyzed NAME, while KEYWORD and
			// SKU_ATTR_NAME matches only add to the score; malformed syntax such as an unclosed
			// quote throws ParseException.
			Query query=MultiFieldQueryParser.parse(queryString, fields,flags, analyzer);
			
			BooleanClause q=new BooleanClause(query, Occur.MUST);
			queryBuild.add(q);
		}
		if (ctgId!=null) {
			// CTG_IDS holds every node id the builder wrote for the category, so this matches any
			// product whose node list contains ctgId, not only products whose own CTG_ID equals
			// it.
			Query query = new TermQuery(new Term(CTG_IDS, ctgId.toString()));
			BooleanClause q=new BooleanClause(query, Occur.MUST);
			queryBuild.add(q);
		}
		
		if (storeCtgId!=null) {
			Query query = new TermQuery(new Term(STORE_CATE_IDS, storeCtgId.toString()));
			BooleanClause q=new BooleanClause(query, Occur.MUST);
			queryBuild.add(q);
		}
		
		if(brandId != null) {
			Query q = new TermQuery(new Term(BRAND_ID, brandId.toString()));
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		if(storeId != null) {
			Query q = new TermQuery(new Term(STORE_ID, storeId.toString()));
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		if(promoteId != null){
			Query q = new TermQuery(new Term(PROMOTE_ID, promoteId.toString()));
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		Query q;
		// The two price bounds are separate inclusive ranges that intersect under MUST, e.g. begin
		// 10 and end 50 keep prices with 10 <= price <= 50; Integer.MAX_VALUE and
		// Integer.MIN_VALUE are widened to doubles to serve as the open ends.
		if(salePriceBegin != null) {
			q = DoublePoint.newRangeQuery(SALE_PRICE, salePriceBegin, Integer.MAX_VALUE);
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		if(salePriceEnd != null) {
			q = DoublePoint.newRangeQuery(SALE_PRICE, Integer.MIN_VALUE, salePriceEnd);
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		// Only documents indexed with SELF_SUPPORT exactly 1 or 0 can match; a document written
		// without the field, as the first builder does when the store is null, matches neither
		// value.
		if(selfSupport != null) {
			if(selfSupport==true){
				q=IntPoint.newExactQuery(SELF_SUPPORT, ONE);
			}else{
				q=IntPoint.newExactQuery(SELF_SUPPORT, ZERO);
			}
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		
		// Inventory is an integer indexed as a double point, so the inclusive range from 1 means
		// at least one unit in stock, and the range ending at 0 takes zero and negative stock.
		if(hasStock != null) {
			if(hasStock) {
				q = DoublePoint.newRangeQuery(INVENTORY, ONE, Integer.MAX_VALUE);
			}else {
				q = DoublePoint.newRangeQuery(INVENTORY, Integer.MIN_VALUE, ZERO);
			}
			BooleanClause bq = new BooleanClause(q, Occur.MUST);
			queryBuild.add(bq);
		}
		// Each non-blank code is its own MUST clause on the flattened SKU_ATTR_CODE terms, so a
		// product needs every code but they may come from different SKUs; e.g. codes A and B match
		// a product with one SKU having A and another having B.
		if(saleAttrCode != null && saleAttrCode.size() > 0 ){
			for(String saleAttr : saleAttrCode){
				if(StringUtils.isNotBlank(saleAttr)){
					q=new TermQuery(new Term(SKU_ATTR_CODE, saleAttr));
					BooleanClause bq = new BooleanClause(q, Occur.MUST);
					queryBuild.add(bq);
				}
			}
		}

		return queryBuild;
	}
	
	/**
	 * Sales order puts higher MONTH_SALES first, and the price orders sort SALE_PRICE ascending or
	 * descending; each adds SELF_SUPPORT descending as a tie-break, so documents with 1 come
	 * before those with 0 at equal values. Any other order, or null, yields null rather than an
	 * empty Sort, so callers must check before handing it to a searcher.
	 */
	public static Sort querySort(Query query, Product.ProductOrder orderBy) {
		Sort sort=new Sort();
		if (orderBy!=null) {
			SortField selfSupportSort=new SortField(SELF_SUPPORT, SortField.Type.INT, true);
			if(orderBy.equals(Product.ProductOrder.sales)){
				sort.setSort(new SortField[]{new SortField(MONTH_SALES, SortField.Type.INT, true),selfSupportSort});
			}else if(orderBy.equals(Product.ProductOrder.priceAsc)){
				sort.setSort(new SortField[]{new SortField(SALE_PRICE, SortField.Type.DOUBLE, false),selfSupportSort});
			}else if(orderBy.equals(Product.ProductOrder.priceDesc)){
				sort.setSort(new SortField[]{new SortField(SALE_PRICE, SortField.Type.DOUBLE, true),selfSupportSort});
			}else{
				sort=null;
			}
			
		}else{
			sort=null;
		}
		return sort;
	}
	
	/**
	 * Wraps query in two score-multiplying queries, one by the monthSales doc values and one by
	 * monthCollections, then combines them with boostByQuery at a boost of 1.
	 */
	public static Query appendFunctionQuery(IndexSearcher search, Query query) {
		// These literals equal MONTH_SALES and MONTH_COLLECTIONS and read the
		// NumericDocValuesField copies written by the builders as int values.
		DoubleValuesSource saleValueSource = DoubleValuesSource.fromIntField("monthSales");
		DoubleValuesSource collValueSource = DoubleValuesSource.fromIntField("monthCollections");
		
		FunctionScoreQuery saleScoreQuery = FunctionScoreQuery.boostByValue(query, saleValueSource);
		FunctionScoreQuery collScoreQuery = FunctionScoreQuery.boostByValue(query, collValueSource);
		
		try {
			saleScoreQuery.createWeight(search, true, 1);
			collScoreQuery.createWeight(search, true, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A boost of 1 leaves scores unchanged for documents matching collScoreQuery, and
		// getWrappedQuery returns the first argument, so the query returned is saleScoreQuery: the
		// original score times the document's monthSales value.
		FunctionScoreQuery scoreQuery = FunctionScoreQuery.boostByQuery(saleScoreQuery, collScoreQuery, 1);
		return scoreQuery.getWrappedQuery();
	}
	
	
	/**
	 * 按照查询条件删除
	 * @param queryString
	 * @throws CorruptIndexException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static void delete(String queryString, Integer ctgId, Integer storeCtgId, Integer brandId, Integer storeId, Integer promoteId, Boolean selfSupport,Boolean hasStock, List<String> saleAttrCode, IndexWriter writer, Analyzer analyzer) throws CorruptIndexException, IOException, ParseException{
		// Reuses the search filters, without price bounds or ordering, to pick documents, then
		// commits at once so the deletion is durable. With every filter null the query has no
		// clauses and deletes nothing, and a malformed queryString throws ParseException before
		// anything is deleted.
		writer.deleteDocuments(createQuery(queryString,ctgId,  storeCtgId, brandId, storeId, promoteId, null, null, selfSupport, hasStock, saleAttrCode, null,  analyzer));
		writer.commit();
	}
	
	/**
	 * 按照id删除
	 * @param id
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public static void delete(Integer id,IndexWriter writer) throws CorruptIndexException, IOException{
		// ID is a StringField, so this exact term must equal the id's decimal text as written by
		// createDocument; deleting an absent id is not an error and still commits.
		writer.deleteDocuments(new Term(ID,id.toString()));
		writer.commit();
	}
	/**
	 * 由ids 删除
	 * @param ids
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public static void deleteByIds(Iterable<Integer> ids,IndexWriter writer) throws CorruptIndexException, IOException{
		// All listed ids are removed under a single commit; a null or empty ids iterable deletes
		// nothing.
		writer.deleteDocuments(createQueryByIds(ids));
		writer.commit();
	}
	
	
	/**
	 * 将TopDocs转换成Page
	 * @param searcher
	 * @param docs
	 * @param pageable
	 * @return
	 * @throws IOException
	 */
	public static Page<ProductLucene> getResultPage(IndexSearcher searcher, TopDocs docs, Pageable pageable) throws CorruptIndexException, IOException{
		// Pages only through hits already present in docs.scoreDocs, so the search must have asked
		// for at least (page + 1) * size hits, while totalHits, which may be larger, is passed on
		// as the page total. Example: page 2 and size 10 give indexes 20 to 30; with 25 hits the
		// end is cut to 25 and 5 products are returned, and with 18 hits the begin exceeds the
		// length and an empty page comes back.
		if (pageable==null) {
			pageable=PageRequest.of(0, 20);
		}
		int beginIndex=pageable.getPageNumber() * pageable.getPageSize();
		int endIndex=(pageable.getPageNumber()+1) * pageable.getPageSize();
		// A page number times size that overflows int turns negative and is clamped to 0 here.
		if(beginIndex < 0){
			beginIndex = 0;
		}
		
		ScoreDoc[] hits = docs.scoreDocs;
		int len = hits.length;

		List<ProductLucene> list = new ArrayList<ProductLucene>(pageable.getPageSize());

		if (beginIndex > len) {
            return new PageImpl<>(list, pageable, docs.totalHits);
        }
		// An endIndex of 0, as from a page size of 0, is replaced by the hit count, so every hit
		// from beginIndex on is returned.
		if (endIndex > len||endIndex==0) {
			endIndex = len;
		}

		for (int i = beginIndex; i < endIndex; i++) {
			ScoreDoc scoreDoc = hits[i];
			int docId = scoreDoc.doc;
			// searcher.doc loads only stored fields, which is the form getProductLuceneByDocument
			// expects.
			Document d = searcher.doc(docId);
			list.add(getProductLuceneByDocument(d));
		}
		return new PageImpl<>(list, pageable, docs.totalHits);
	}
	
	
	/**
	 * Returns just the ID values of hits first to first + max - 1, cut to the hits present; e.g.
	 * first 10 and max 5 over 12 hits gives the ids at 10 and 11, and a first at or past the hit
	 * count gives an empty list. A negative first is clamped to 0.
	 */
	public static List<Integer> getResultList(IndexSearcher searcher,TopDocs docs, int first, int max) throws CorruptIndexException, IOException{
		List<Integer> list = new ArrayList<Integer>(max);
		ScoreDoc[] hits = docs.scoreDocs;
		
		if(first < 0){
			first = 0;
		}
		if(max < 0){
			max = 0;
		}
		int last=first+max;
		int len=hits.length;
		if(last>len){
			last=len;
		}
		for(int i=first;i<last;i++){
			Document d=searcher.doc(hits[i].doc);
			// Only the stored ID string is parsed, so a hit whose ID is not a plain integer throws
			// NumberFormatException.
			list.add(Integer.valueOf(d.getField(ID).stringValue()));
		}
		return list;
	}
	


}
