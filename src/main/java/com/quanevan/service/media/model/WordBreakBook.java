package com.quanevan.service.media.model;

import java.util.List;

public class WordBreakBook {
    public List<Unit> units;
}
