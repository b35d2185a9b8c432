package com.quanevan.tyty.common.model.bookview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The books of a play list, handed to the player screen as one JSON extra; each entry rebuilds
 * its book with createPhotoshow.
 */
public class BVPhotoShowParamList implements Serializable {
    public List<BVPhotoshowParameter> bookList = new ArrayList<>();
}
