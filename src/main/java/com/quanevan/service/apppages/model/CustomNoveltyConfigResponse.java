package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;

public class CustomNoveltyConfigResponse extends ServiceResponse implements iMainCustomConfigInterface {
    public Template template;
    public String startImageUrl;
    public String verticalUrl;
    public String homeImageUrl;
    /** What tapping the institution logo does (an eLogoClickType name); "no" turns the logo link off. */
    public String logoClickType;
    /** The page a "custom" logo click opens. */
    public String logoClickUrl;

    @Override
    public String getLogoClickType() {
        return logoClickType;
    }

    @Override
    public String getLogoClickUrl() {
        return logoClickUrl;
    }

    /** The V4 (UI4) main page applies when the answer carries a template that is in use. */
    public boolean useUI4() {
        return template != null && template.hasUsing;
    }
}
