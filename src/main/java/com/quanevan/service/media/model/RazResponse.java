package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class RazResponse extends ServiceResponse {
    /** The unused codes the user holds. */
    public String[] activeCodes;
}
