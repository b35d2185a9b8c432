/*
 * Builds a request argument whose single field wraps the contentId, hasPicture and pictureUrl
 * values, so the payload nests them one level deep. createArgu builds both levels in one call.
 */
package com.quanevan.service.media.model;

public class gson_ChineseWordUploadImageArgu {
    /**
     * With Gson's default naming, this field's name becomes the JSON key, so createArgu(5, true,
     * u) serializes as
     * {"ChineseWordUsageRecordArgu":{"contentId":5,"hasPicture":true,"pictureUrl":u}}.
     */
    public ChineseWordUploadImageArgu ChineseWordUsageRecordArgu;

    public static gson_ChineseWordUploadImageArgu createArgu(int contentId, boolean hasPicture, String pictureUrl){
        gson_ChineseWordUploadImageArgu argu = new gson_ChineseWordUploadImageArgu();
        argu.ChineseWordUsageRecordArgu = new ChineseWordUploadImageArgu(contentId, hasPicture, pictureUrl);
        return argu;
    }

    /**
     * Static, so it can be created without an outer instance; its fields are private, but
     * reflection-based serializers such as Gson still read them.
     */
    public static class ChineseWordUploadImageArgu{
        private int contentId;
        private boolean hasPicture;
        private String pictureUrl;

        public ChineseWordUploadImageArgu(int id, boolean hasPicture, String url){
            this.contentId = id;
            this.hasPicture = hasPicture;
            this.pictureUrl = url;
        }

        public int getContentId() {
            return contentId;
        }

        public boolean isHasPicture() {
            return hasPicture;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public void setHasPicture(boolean hasPicture) {
            this.hasPicture = hasPicture;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
