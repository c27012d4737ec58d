/*
 * Starts the application from main with a web root under target and the keyword 手机. It then checks
 * the captured stdout for the hit total, followed by one tab-separated line of id, name, price and
 * store name per hit, with product 2 before product 1.
 */
package com.cyvotra;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
class ProductSearchApplicationTest {

    @Test
    void startSearchesTheShippedCatalogue(CapturedOutput output) throws Exception {
        ProductSearchApplication.main(new String[]{"--mall.web-root=target/start-web", "手机"});
        assertTrue(output.getOut().contains("total: 2\n2\t小米手机\t1999.0\t数码专营店\n1\t华为智能手机\t3999.0\t官方自营旗舰店"),
                output.getOut());
    }
}
