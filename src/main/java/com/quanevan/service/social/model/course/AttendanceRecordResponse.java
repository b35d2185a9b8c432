package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.math.BigDecimal;
import java.util.List;

public class AttendanceRecordResponse extends ServiceResponse {
    public List<SUserAttendanceRecord> records;
    public int attendence;
    public int leave;
    public int absenteeism;
    public BigDecimal consumingPeriod;
    public BigDecimal exceedPeriod;
    public BigDecimal consumingDuration;
    public BigDecimal exceedDuration;
}
