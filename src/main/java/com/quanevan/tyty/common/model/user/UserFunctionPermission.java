package com.quanevan.tyty.common.model.user;

import com.quanevan.service.community.model.eMomentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The functions the server grants the signed-in user, one flag each, as the profile brings them;
 * app.permission.Permissions asks it outside sale mode. A function not granted stays off.
 */
public class UserFunctionPermission implements Serializable {

    public boolean advanced;
    public boolean basicAll;
    public boolean basicFeature;
    public boolean bookSharing;
    public boolean businessSchoolMainMode;
    public boolean coreFeature;
    public boolean externalTraining;
    public boolean extra;
    public boolean featureA;
    public boolean featureB;
    public boolean featureD;
    public boolean featureE;
    public boolean featureG;
    public boolean featureGroup;
    public boolean featureH;
    public boolean featureI;
    public boolean featureJ;
    public boolean featureL;
    public boolean featureN;
    public boolean featureO;
    public boolean featureP;
    public boolean featureT;
    public boolean featureU;
    public boolean featureX;
    public boolean featureY;
    public boolean featureZ;
    public boolean keyAccess;
    public boolean newFeatureX;
    public boolean officialFeature;
    public boolean otherUserAccess;
    public boolean privateF;
    public boolean privateFeature;
    public boolean sharedBookUse;
    public boolean trainingMode;
    public boolean userAccess;
    /** The moment types the user may post. */
    public List<eMomentType> momentTypes = new ArrayList<>();

    public boolean allowsAdvanced() {
        return advanced;
    }

    public boolean allowsBasicAll() {
        return basicAll;
    }

    public boolean allowsBasicFeature() {
        return basicFeature;
    }

    public boolean allowsBookSharing() {
        return bookSharing;
    }

    public boolean allowsBusinessSchoolMainMode() {
        return businessSchoolMainMode;
    }

    public boolean allowsCoreFeature() {
        return coreFeature;
    }

    public boolean allowsExternalTraining() {
        return externalTraining;
    }

    public boolean allowsExtra() {
        return extra;
    }

    public boolean allowsFeatureA() {
        return featureA;
    }

    public boolean allowsFeatureB() {
        return featureB;
    }

    public boolean allowsFeatureD() {
        return featureD;
    }

    public boolean allowsFeatureE() {
        return featureE;
    }

    public boolean allowsFeatureG() {
        return featureG;
    }

    public boolean allowsFeatureGroup() {
        return featureGroup;
    }

    public boolean allowsFeatureH() {
        return featureH;
    }

    public boolean allowsFeatureI() {
        return featureI;
    }

    public boolean allowsFeatureJ() {
        return featureJ;
    }

    public boolean allowsFeatureL() {
        return featureL;
    }

    public boolean allowsFeatureN() {
        return featureN;
    }

    public boolean allowsFeatureO() {
        return featureO;
    }

    public boolean allowsFeatureP() {
        return featureP;
    }

    public boolean allowsFeatureT() {
        return featureT;
    }

    public boolean allowsFeatureU() {
        return featureU;
    }

    public boolean allowsFeatureX() {
        return featureX;
    }

    public boolean allowsFeatureY() {
        return featureY;
    }

    public boolean allowsFeatureZ() {
        return featureZ;
    }

    public boolean allowsKeyAccess() {
        return keyAccess;
    }

    public boolean allowsNewFeatureX() {
        return newFeatureX;
    }

    public boolean allowsOfficialFeature() {
        return officialFeature;
    }

    public boolean allowsOtherUserAccess() {
        return otherUserAccess;
    }

    public boolean allowsPrivateF() {
        return privateF;
    }

    public boolean allowsPrivateFeature() {
        return privateFeature;
    }

    public boolean allowsSharedBookUse() {
        return sharedBookUse;
    }

    public boolean allowsTrainingMode() {
        return trainingMode;
    }

    public boolean allowsUserAccess() {
        return userAccess;
    }

    public boolean allowsMoment(eMomentType momentType) {
        return momentTypes != null && momentTypes.contains(momentType);
    }
}
