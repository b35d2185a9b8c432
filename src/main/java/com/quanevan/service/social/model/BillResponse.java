package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class BillResponse extends ServiceResponse {
    public List<SBillDetailItem> billDetail;
}
