package com.quanevan.service.apppages.model;

/**
 * The main screen's custom config, whichever source gave it (the novelty config or the
 * institution's own): what tapping the institution logo does, and the page it opens.
 */
public interface iMainCustomConfigInterface {

    /** An eLogoClickType name; empty or "no" leaves the logo without a link. */
    String getLogoClickType();

    /** The page a "custom" logo click opens. */
    String getLogoClickUrl();
}
