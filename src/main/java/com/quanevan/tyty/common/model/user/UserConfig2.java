package com.quanevan.tyty.common.model.user;

import com.quanevan.service.apppages.model.iMainCustomConfigInterface;
import com.quanevan.service.apppages.model.CustomConfigResponse;

import java.util.List;

/**
 * The institution's own look for the main screen: its logo, header, icon and background images,
 * and the items and modules it shows, as the custom-config request returns them.
 */
public class UserConfig2 implements iMainCustomConfigInterface {

    public String logoUrl;
    public String headUrl;
    public String iconUrl;
    public String backgroundUrl;
    public List<CustomConfigResponse.ItemsBean> items;
    public List<CustomConfigResponse.ItemsBean> mainItems;
    public List<CustomConfigResponse.ModulesBean> modules;
}
