/*
 * Configures the business-school subject: it turns on QiPei mode, the action and
 * content-management features and famous-teacher courses, and turns off the shopping mall.
 * External-training status comes from the signed-in institution's settings, and every override
 * except isExternalTraining returns a constant.
 */
package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.common.app.eCustomerTrainingType;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;

public class BusinessSchoolSubjectModel extends SubjectModelConfig {

    public BusinessSchoolSubjectModel() {
        super(eSubjectType.business_school);
    }

    @Override
    public boolean isQiPei() {
        return true;
    }
    @Override
    public boolean hasShoppingMall() {
        return false;
    }
    @Override
    public boolean hasActionTargetManagement() { return true; }
    @Override
    public boolean hasActionThinkingManagement() { return true; }
    @Override
    public boolean hasActionStressAndNegative() { return true; }
    @Override
    public boolean hasActionMarketingSkills() { return true; }
    @Override
    public boolean hasActionCommunityMarking() { return true; }
    @Override
    public boolean hasActionSellingSkills() { return true; }
    @Override
    public boolean hasActionCommunicationTechniques() { return true; }
    @Override
    public boolean hasActionSalesStrategy() { return true; }
    @Override
    public boolean hasActionTelemarketingSkills() { return true; }
    @Override
    public boolean hasContentManage() { return true; }
    @Override
    public boolean hasActionFamousTeacherCourses() { return true; }

    @Override
    public boolean isExternalTraining(){
        // Returns true only when the institution has an InstExtendConfig whose
        // customerTrainingType is present and reports isExternalTraining(). A missing config or a
        // null type both fall through to false. The session is read on each call, so the answer
        // follows the current institution.
        InstExtendConfig instExtendConfig=AppBootstrap.userSession.institution.instExtendConfig;
        if(instExtendConfig!=null)
        {
            eCustomerTrainingType customerTrainingType=instExtendConfig.customerTrainingType;
            if(customerTrainingType!=null&&customerTrainingType.isExternalTraining())
            {
                return true;
            }
        }
        return false;
    }
}
