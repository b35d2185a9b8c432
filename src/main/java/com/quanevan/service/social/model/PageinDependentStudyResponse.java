/*
 * Deprecated service response carrying one boolean flag, false unless set.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

@Deprecated
public class PageinDependentStudyResponse extends ServiceResponse {
    /** 是否有页内自主学 */
    public boolean hasPageinDependentStudy;
}
