package ru.galbelio;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f060034;
        public static int colorNotificationIcon = 0x7f06004c;
        public static int colorPrimary = 0x7f06004d;
        public static int colorPrimaryDark = 0x7f06004e;
        public static int ic_launcher_background = 0x7f060098;
    }

    public static final class drawable {
        private drawable() {}

        public static int launch_background = 0x7f0800d0;
        public static int logo = 0x7f0800d2;
        public static int notification = 0x7f0800f5;
        public static int splash = 0x7f08010a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0004;
        public static int sk_icon = 0x7f0f0005;
    }

    public static final class string {
        private string() {}

        public static int default_web_client_id = 0x7f120057;
        public static int firebase_database_url = 0x7f12006e;
        public static int gcm_defaultSenderId = 0x7f12006f;
        public static int google_api_key = 0x7f120070;
        public static int google_app_id = 0x7f120071;
        public static int google_crash_reporting_api_key = 0x7f120072;
        public static int google_storage_bucket = 0x7f120073;
        public static int project_id = 0x7f1200dc;
    }

    public static final class style {
        private style() {}

        public static int LaunchTheme = 0x7f130126;
    }
}
