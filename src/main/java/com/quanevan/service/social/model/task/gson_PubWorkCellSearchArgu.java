/*
 * Search request body: the wrapper nests a filter object under a field named for its type, and
 * callers set only the filters they need. Most filters are free strings whose allowed codes are
 * listed beside them, while the type and status filters use enums.
 */
package com.quanevan.service.social.model.task;

import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eQueryProjectType;

public class gson_PubWorkCellSearchArgu {

    public PubWorkCellSearchArgu PubWorkCellSearchArgu;

    public gson_PubWorkCellSearchArgu(PubWorkCellSearchArgu pubWorkCellSearchArgu) {
        PubWorkCellSearchArgu = pubWorkCellSearchArgu;
    }

    public static class PubWorkCellSearchArgu {
        public String workcellCollectorId;//脚本集id 当sort为ScriptCollector时,为必要的集合编号ID
        public ePubTempTypeEnum tempType;// 课件类型 course：课包库 gameConfig：游戏库 gameCourseware：创题
        public ePubWorkcellTypeEnum pubWorkcellType;// 课件类型 schoolCourse：校本课 commonCourse：外界课
        public String courseType;// 课型字符串 可用逗号分隔
        public String title;// 课程名称
        public ePubTempStatus tempStatus;// 课包状态 use  unuse
        /**
         * Reuses ePubTempStatus, the same enum as tempStatus.
         */
        public ePubTempStatus publisheStatus;// 发布状态
        public String grade;// 年级(c_1、c_2、c_3、c_4、c_5、c_6、s_1、s_2、s_3、m_1、m_2、m_3、x_1、x_2、x_3)
        public String ageStep;// 学段(c,s,m,x)
        public String difficultyLevel;// 难度(E，M，H)
        public String duration; //时长(15,30,45等单位分钟)
        /**
         * Both positions default to 0 when left unset, unlike the reference filters, which stay
         * null.
         */
        public int startPos;  //起始
        public int endPos;    //结束
        public eQueryProjectType projectType; //课件类型

    }
}
