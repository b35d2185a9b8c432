package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class ApplicantResponse extends ServiceResponse {

    /** The server found the account in another institution. */
    public boolean inOtherInst;
    /** The server found the account in the user's institution. */
    public boolean inMyInst;

    public boolean inOtherInst() {
        return inOtherInst;
    }

    public boolean inMyInst() {
        return inMyInst;
    }
}
