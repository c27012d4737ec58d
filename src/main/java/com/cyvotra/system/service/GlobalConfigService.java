/*
 * Supplies the current GlobalConfig; an implementation may report failure with GlobalException.
 */
package com.cyvotra.system.service;

import com.cyvotra.common.exception.GlobalException;
import com.cyvotra.system.domain.GlobalConfig;

public interface GlobalConfigService {

    GlobalConfig get() throws GlobalException;
}
