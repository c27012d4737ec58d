package com.cyvotra.promote.service;

import com.cyvotra.promote.domain.Promote;

public interface PromoteService {

    /** The platform's promote, or null when there is none. */
    Promote getDefaultPlatformPromote();
}
