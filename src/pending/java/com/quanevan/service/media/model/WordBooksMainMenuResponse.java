package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WordBooksMainMenuResponse extends ServiceResponse {
    public Collection<? extends WordbookMainMenu> wordbookMainMenuList;
}
