package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int upush_notification1 = 2131305981;
        public static final int upush_notification2 = 2131305982;
        public static final int notification_bar_image = 2131302262;
        public static final int notification_text = 2131302269;
        public static final int notification_title = 2131302271;
        public static final int notification_large_icon1 = 2131302265;
        public static final int notification_large_icon2 = 2131302266;
    }

    public static final class layout {
        private layout() {
        }

        public static final int upush_notification = 2131495386;
        public static final int upush_bar_image_notification = 2131495385;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131951622;
    }

    public static final class style {
        private style() {
        }

        public static final int UPushNotifyActivity = 2131821164;
    }
}
