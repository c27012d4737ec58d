/*
 * Builds a GlobalConfig on every call by binding environment properties onto a new
 * GlobalConfigAttr.
 */
package com.cyvotra.system.service;

import com.cyvotra.system.domain.GlobalConfig;
import com.cyvotra.system.domain.GlobalConfigAttr;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * The search factors from the settings mall.search.*, with GlobalConfigAttr's defaults where
 * none is set.
 */
@Service
public class GlobalConfigServiceImpl implements GlobalConfigService {
    @Autowired
    private Environment environment;

    @Override
    public GlobalConfig get() {
        // A fresh instance on each call means callers never share one mutable object, and its
        // field defaults stay in place for keys that are absent.
        GlobalConfigAttr attr = new GlobalConfigAttr();
        // Relaxed binding maps a key such as mall.search.self-support-factor onto
        // selfSupportFactor. The bind result can be ignored because ofInstance fills attr in
        // place.
        Binder.get(environment).bind("mall.search", Bindable.ofInstance(attr));
        return new GlobalConfig(attr);
    }
}
