package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class WordBooksMainMenuResponse extends ServiceResponse {
    public List<WordbookMainMenu> wordbookMainMenuList;
}
