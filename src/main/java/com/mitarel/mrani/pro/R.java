package com.mitarel.mrani.pro;

public final class R {
    public static final class array {
        public static final int themes = 0x7f050000;
        public static final int themes_values = 0x7f050001;
    }
    public static final class attr {
        public static final int descColor = 0x7f010000;
        public static final int titleColor = 0x7f010001;
        public static final int listColor = 0x7f010002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
    }
    public static final class id {
        public static final int action_settings = 0x7f0a0013;
        public static final int description = 0x7f0a0012;
        public static final int imageButton1 = 0x7f0a0004;
        public static final int imageButton2 = 0x7f0a0005;
        public static final int imageButton3 = 0x7f0a0006;
        public static final int imageButtonTwo1 = 0x7f0a000c;
        public static final int imageButtonTwo2 = 0x7f0a000d;
        public static final int imageButtonTwo3 = 0x7f0a000e;
        public static final int listView1 = 0x7f0a0000;
        public static final int listViewTwo1 = 0x7f0a0008;
        public static final int pager = 0x7f0a0010;
        public static final int seekBar1 = 0x7f0a0002;
        public static final int seekBarTwo1 = 0x7f0a000a;
        public static final int textView1 = 0x7f0a0003;
        public static final int textView2 = 0x7f0a0007;
        public static final int textViewTwo1 = 0x7f0a000b;
        public static final int textViewTwo2 = 0x7f0a000f;
        public static final int title = 0x7f0a0011;
        public static final int track1 = 0x7f0a0001;
        public static final int trackTwo1 = 0x7f0a0009;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int fragment_player_one = 0x7f030001;
        public static final int fragment_player_two = 0x7f030002;
        public static final int man_pager = 0x7f030003;
        public static final int rowlayout = 0x7f030004;
    }
    public static final class menu {
        public static final int main = 0x7f090000;
        public static final int settings = 0x7f090001;
    }
    public static final class string {
        public static final int action_settings = 0x7f070001;
        public static final int app_name = 0x7f070000;
        public static final int pref_syncConnectionTypes_default = 0x7f070004;
        public static final int setting_theme = 0x7f070005;
        public static final int title_activity_main = 0x7f070002;
        public static final int title_activity_settings = 0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int Theme = 0x7f080002;
        public static final int Theme_BlueBlack = 0x7f080006;
        public static final int Theme_BlueWhite = 0x7f080005;
        public static final int Theme_RedBlack = 0x7f080003;
        public static final int Theme_RedWhite = 0x7f080004;
    }
    public static final class xml {
        public static final int user_settings = 0x7f040000;
    }
}
