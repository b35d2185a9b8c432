package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SElement;
import java.util.List;

public class AssignmentsResponse extends ServiceResponse {
    public String urgeWorkcellDate;
    public List<SAssignment> assignments;
    public SElement element;
    public String startDate;
    public String endDate;
    public int days;

    public void filterNotValidData() { // DRAFT method src/pending/java/app/homework5/HomeworkListPresenter.java:375
        
    }
}
