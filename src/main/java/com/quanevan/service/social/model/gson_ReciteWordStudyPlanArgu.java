/*
 * Wraps a ReciteWordStudyPlanArgu in one public field. Three static factories each build the
 * wrapper and its inner argument in a single step.
 */
package com.quanevan.service.social.model;

public class gson_ReciteWordStudyPlanArgu {

    public ReciteWordStudyPlanArgu ReciteWordStudyPlanArgu;

    /**
     * Each factory uses a different ReciteWordStudyPlanArgu constructor: this one takes lesson
     * sort and star flag, the next takes a course id only, and the last takes a course id with a
     * recite value.
     */
    public static  gson_ReciteWordStudyPlanArgu createArgu( int lessonSort , int isStar ) {

        gson_ReciteWordStudyPlanArgu argu = new gson_ReciteWordStudyPlanArgu();

        argu.ReciteWordStudyPlanArgu = new ReciteWordStudyPlanArgu( lessonSort  , isStar  );

        return argu;
    }

    public static gson_ReciteWordStudyPlanArgu createArguStudy( String courseId ) {
        gson_ReciteWordStudyPlanArgu argu = new gson_ReciteWordStudyPlanArgu();

        argu.ReciteWordStudyPlanArgu = new ReciteWordStudyPlanArgu( courseId );

        return argu;
    }

    public static gson_ReciteWordStudyPlanArgu createArguStudys( String courseId  , int recite) {
        gson_ReciteWordStudyPlanArgu argu = new gson_ReciteWordStudyPlanArgu();

        argu.ReciteWordStudyPlanArgu = new ReciteWordStudyPlanArgu( courseId , recite);

        return argu;
    }


}
