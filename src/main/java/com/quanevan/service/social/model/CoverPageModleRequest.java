package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;

public class CoverPageModleRequest {
    public String itemIconUrl;
    public String itemCardPhoneUrl;
    public String itemCardPadUrl;
    public String defaultCardId;
    public String defaultPhoneId;
    public String id;
    public String instId;
    public eMainItemRoleType pageType;
    public eMainItemActionType itemActionType;
    public String itemName;
    public eMainItemLocationType itemLocation;
    public int index;
    public String courseType;
    public String deleted;
    public String move;
    public String hasHide;
    public String imageDefaultId;
    public String defaultIconId;
    public String changeIcon;
    public String changeCover;
}
