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
    public String startPageUrl;
    /** What tapping the institution logo does (an eLogoClickType name). */
    public String logoClickType;
    /** The page a "custom" logo click opens. */
    public String logoClickUrl;

    /**
     * The config the custom-config request returned. Its items are the main-screen items the
     * response carries under "items".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public UserConfig2(CustomConfigResponse response) {
        this.items = (List) response.items;
        this.modules = response.modules;
        this.startPageUrl = response.startPageUrl;
        this.logoClickType = response.logoClickType;
        this.logoClickUrl = response.logoClickUrl;
    }

    @Override
    public String getLogoClickType() {
        return logoClickType;
    }

    @Override
    public String getLogoClickUrl() {
        return logoClickUrl;
    }
}
