package com.cyvotra;

import com.cyvotra.product.domain.Product;
import com.cyvotra.product.domain.dto.ProductLucene;
import com.cyvotra.product.service.ProductLuceneService;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * Starts the program, rebuilds the index from the catalogue and prints the first page of a search
 * for the words given as arguments (settings such as --mall.web-root=... are passed as well).
 */
@SpringBootApplication
public class ProductSearchApplication {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = SpringApplication.run(ProductSearchApplication.class, args)) {
            ProductLuceneService luceneService = context.getBean(ProductLuceneService.class);
            luceneService.resetIndex(null, null);
            String keyword = Arrays.stream(args).filter(a -> !a.startsWith("--")).collect(Collectors.joining(" "));
            Page<ProductLucene> page = luceneService.searchPage(keyword, null, null, null, null, null, null, null,
                    null, null, null, Product.ProductOrder.def, PageRequest.of(0, 10));
            System.out.println("total: " + page.getTotalElements());
            for (ProductLucene p : page) {
                System.out.println(p.getId() + "\t" + p.getName() + "\t" + p.getSalePrice() + "\t" + p.getStoreName());
            }
        }
    }
}
