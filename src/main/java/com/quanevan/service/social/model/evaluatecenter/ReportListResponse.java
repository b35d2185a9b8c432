package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ReportListResponse extends ServiceResponse {
    public List<SReportItem> reportLists;
}
