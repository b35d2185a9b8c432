/*
 * Holds category fields under one field named CategoryArgu.
 */
package com.quanevan.service.social.model;

public class gson_CategoryArguCustom {
    public CategoryArgu CategoryArgu = new CategoryArgu();

    /**
     * An inner, non-static class: an instance needs an enclosing wrapper, which the field
     * initializer supplies by creating one bound to this object.
     */
    public class CategoryArgu{
        /**
         * 分类标题
         * */
        public String title;
        /**
         * 标记一级分类的 id 传空
         * */
        public String id ;
        /**
         * 分类中的位置排序
         * */
        public int index ;
        /**
         * 配音类型
         * */
        public boolean isDubbing ;
        /**
         * 描述
         * */
        public String desc ;
        /**
         * 新加的依赖模块的 id
         * */
        public String moduleId ;

        public eCategoryType categoryType ;

    }
}
