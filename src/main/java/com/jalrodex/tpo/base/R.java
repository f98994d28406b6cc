package com.jalrodex.tpo.base;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int bg_base_title = 2130837555;
        public static final int ic_launcher = 2130837806;
    }

    public static final class id {
        public static final int bt_left = 2131494177;
        public static final int bt_middle = 2131494178;
        public static final int bt_right = 2131493411;
        public static final int title_content = 2131493828;
        public static final int title_line = 2131494179;
        public static final int loading_icon = 2131493378;
        public static final int load_status = 2131493379;
    }

    public static final class layout {
        public static final int title_base_layout = 2130968857;
        public static final int bottom_load_more = 2130968660;
    }

    public static final class string {
        public static final int restart_load = 2131296778;
        public static final int load_finish = 2131296588;
        public static final int load_more = 2131296591;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230724;
    }
}
