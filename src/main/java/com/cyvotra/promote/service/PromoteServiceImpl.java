package com.cyvotra.promote.service;

import com.cyvotra.product.service.ProductServiceImpl;
import com.cyvotra.promote.domain.Promote;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

/**
 * The platform's promote, one JSON object read once from the setting mall.promote; none when
 * the file is missing or holds null.
 */
@Service
public class PromoteServiceImpl implements PromoteService {
    private final Promote promote;

    public PromoteServiceImpl(@Value("${mall.promote}") Resource file) throws IOException {
        if (!file.exists()) {
            promote = null;
            return;
        }
        try (InputStream in = file.getInputStream()) {
            promote = ProductServiceImpl.DATA_MAPPER.readValue(in, Promote.class);
        }
    }

    @Override
    public Promote getDefaultPlatformPromote() {
        return promote;
    }
}
