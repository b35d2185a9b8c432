package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ElementResponse extends ServiceResponse {
    public List<ChineseElementsBean> chineseElements;

    public java.util.List<ChineseElementsBean> getChineseElements() {
        return chineseElements;
    }

    public static class ChineseElementsBean {
        public String elementName;
        public String elementId;

        public String getElementName() {
            return elementName;
        }

        public String getElementId() {
            return elementId;
        }
    }
}
