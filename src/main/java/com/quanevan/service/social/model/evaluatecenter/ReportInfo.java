package com.quanevan.service.social.model.evaluatecenter;

import java.util.List;

public class ReportInfo {
    public String gender;
    public boolean hasHeight;
    public boolean hasWeight;
    public boolean hasBirthday;
    public boolean hasGender;
    public int age;
    public String height;
    public String weight;
    public String birthday;
    public Verdict verdict;
    public String teacherName;
    public String teacherId;
    public String coverImg;
    public List<ReportDeploy> deploys;
    public String tmpId;
    public String templateCoverTitle;
    public String tmpCoverTitle;
    public String tmpTitle;
    public String photoUrl;
    public String studentId;
    public String studentName;
}
