/*
 * Wraps a request that sets the homeschool-account flag for a list of users in one institution.
 * The outer object's only field is named after the request type, which nests the request one level
 * under that name when field names become keys.
 */
package com.quanevan.service.user.model;

import java.util.List;

public class gson_BatchUpdateHomeschoolAccountRequest {
    public static class BatchUpdateHomeschoolAccountRequest {
        public List<String> userIds;
        public String instId;
        public boolean ishomeschoolAccount;

        public BatchUpdateHomeschoolAccountRequest(List<String> userIds, String instId, boolean ishomeschoolAccount) {
            this.userIds = userIds;
            this.instId = instId;
            this.ishomeschoolAccount = ishomeschoolAccount;
        }
    }

    /**
     * Stores the given request as is, even when it is null.
     */
    public gson_BatchUpdateHomeschoolAccountRequest(BatchUpdateHomeschoolAccountRequest BatchUpdateHomeschoolAccountRequest) {
        this.BatchUpdateHomeschoolAccountRequest = BatchUpdateHomeschoolAccountRequest;
    }

    public BatchUpdateHomeschoolAccountRequest BatchUpdateHomeschoolAccountRequest;
}
