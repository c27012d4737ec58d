package com.cyvotra.common.web.springmvc;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Turns a web path such as /WEB-INF/lucene into a folder under the web root (setting
 * mall.web-root).
 */
@Component
public class RealPathResolver {
    @Value("${mall.web-root}")
    private String webRoot;

    public String get(String path) {
        return Paths.get(webRoot, path).toAbsolutePath().toString();
    }
}
