/*
 * Holds group share fields under a field named InstGroupShareArgu, created together with the
 * wrapper.
 */
package com.quanevan.service.social.model;

public class gson_InstGroupShareArgu {
    public InstGroupShareArgu InstGroupShareArgu = new InstGroupShareArgu();

    /**
     * Non-static inner class, so it is only created through a wrapper instance; the plain getters
     * and setters read and write the public fields directly.
     */
    public class InstGroupShareArgu {

        public String groupId;

        /**
         * The index is held as text, not as a number.
         */
        public String index;

        public eQueryMeidaType mediaType;

        public String shareId;


        public String getGroupId() {
            return groupId;
        }

        public String getIndex() {
            return index;
        }

        public eQueryMeidaType getMediaType() {
            return mediaType;
        }

        public String getShareId() {
            return shareId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setMediaType(eQueryMeidaType mediaType) {
            this.mediaType = mediaType;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }
    }
}
