package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PictureMaterialsResponse extends ServiceResponse {
    public List<PictureMaterial> pictureMaterials;
}
