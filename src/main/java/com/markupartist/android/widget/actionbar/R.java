package com.markupartist.android.widget.actionbar;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int title=0x7f010027;
    }
    public static final class color {
        public static final int actionbar_background_end=0x7f0a001a;
        public static final int actionbar_background_item_pressed_end=0x7f0a001c;
        public static final int actionbar_background_item_pressed_start=0x7f0a001b;
        public static final int actionbar_background_start=0x7f0a0019;
        public static final int actionbar_separator=0x7f0a0017;
        public static final int actionbar_title=0x7f0a0018;
    }
    public static final class dimen {
        public static final int actionbar_height=0x7f0c0000;
        public static final int actionbar_item_height=0x7f0c0001;
        public static final int actionbar_item_width=0x7f0c0002;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator=0x7f020002;
        public static final int actionbar_background=0x7f020003;
        public static final int actionbar_btn=0x7f020004;
        public static final int actionbar_btn_normal=0x7f020005;
        public static final int actionbar_btn_pressed=0x7f020006;
        public static final int ic_action_delete=0x7f020048;
        public static final int ic_btn_search=0x7f020054;
        public static final int icon=0x7f020063;
    }
    public static final class id {
        public static final int actionbar_actions=0x7f090028;
        public static final int actionbar_home=0x7f090023;
        public static final int actionbar_home_bg=0x7f090025;
        public static final int actionbar_home_btn=0x7f090026;
        public static final int actionbar_home_is_back=0x7f090027;
        public static final int actionbar_home_logo=0x7f090024;
        public static final int actionbar_item=0x7f09002c;
        public static final int actionbar_progress=0x7f090029;
        public static final int actionbar_subtitle=0x7f09002b;
        public static final int actionbar_textbox=0x7f09002d;
        public static final int actionbar_title=0x7f09002a;
        public static final int btn_clear=0x7f09002e;
        public static final int screen=0x7f090022;
    }
    public static final class layout {
        public static final int actionbar=0x7f030002;
        public static final int actionbar_item=0x7f030003;
        public static final int actionbar_textbox=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f08002c;
    }
    public static final class style {
        public static final int ActionBar=0x7f070005;
        public static final int ActionBarHomeItem=0x7f070007;
        public static final int ActionBarHomeLogo=0x7f070008;
        public static final int ActionBarItem=0x7f070006;
        public static final int ActionBarProgressBar=0x7f070009;
    }
    public static final class styleable {
        public static final int[] ActionBar={
            0x7f010027
        };
        public static final int ActionBar_title=0;
    }
}
