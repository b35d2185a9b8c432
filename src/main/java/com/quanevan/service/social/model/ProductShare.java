package com.quanevan.service.social.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.eTaskType;
import java.util.List;

public class ProductShare {
    public String shareTitle;
    public eTaskType taskType;
    public String nickName;
    public eWorkcellType workcellType;
    public String taskTitle;
    public String shareTaskTitle;
    public int completedDays;
    public int totalDays;
    public List<ProductShare.ChickenSoupForTheSoul> chickenSoupForTheSoul;
    public String star;
    public String shareDesc;

    public static class ChickenSoupForTheSoul {
        public eLan language;
        public String message;
    }
}
