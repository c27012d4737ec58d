/*
 * Wraps one GlobalConfigAttr, fixed at construction, as the value GlobalConfigService.get returns.
 */
package com.cyvotra.system.domain;

public class GlobalConfig {
    private final GlobalConfigAttr configAttr;

    public GlobalConfig(GlobalConfigAttr configAttr) {
        this.configAttr = configAttr;
    }

    public GlobalConfigAttr getConfigAttr() {
        return configAttr;
    }
}
