/*
 * Warning settings held in a static nested class, so InstWarnArgu can be built without a wrapper;
 * the wrapper starts with one.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.order.model.eGoodsSourceType;

public class gson_InstWarnArgu {
    public InstWarnArgu InstWarnArgu = new InstWarnArgu();

    public static class InstWarnArgu {
        public String classWarn;

        public String courseDayWarn;

        public eGoodsSourceType courseGoodsType;

        public String coursePeriodWarn;

        public String validWarn;


    }

}
