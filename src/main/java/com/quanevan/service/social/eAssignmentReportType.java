package com.quanevan.service.social;

public enum eAssignmentReportType {
    daily,
    report;
}
