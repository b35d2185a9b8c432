/*
 * Service response whose only payload is a public SMdse list, null until set.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class MdseListResponse extends ServiceResponse {

    public List<SMdse> mdses;
}
