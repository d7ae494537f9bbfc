package com.valrorio.game.romedefence;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bbb=0x7f040007;
        public static final int bg=0x7f040008;
        public static final int black=0x7f040001;
        public static final int blue=0x7f040004;
        public static final int brown=0x7f04000e;
        public static final int ccc=0x7f040006;
        public static final int cyan=0x7f04000a;
        public static final int gold=0x7f04000d;
        public static final int gray1=0x7f04000f;
        public static final int gray2=0x7f040010;
        public static final int green=0x7f040003;
        public static final int grey=0x7f040005;
        public static final int orange=0x7f04000c;
        public static final int pink=0x7f040009;
        public static final int purple=0x7f04000b;
        public static final int red=0x7f040002;
        public static final int white=0x7f040000;
    }
    public static final class drawable {
        public static final int black=0x7f020008;
        public static final int gray=0x7f020005;
        public static final int valrorio_base_tab_middle=0x7f020000;
        public static final int valrorio_base_tab_middle_bg=0x7f020001;
        public static final int valrorio_base_tab_middle_f=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int list_background=0x7f02000c;
        public static final int ltyellow=0x7f020006;
        public static final int text_color=0x7f02000d;
        public static final int transparent=0x7f020009;
        public static final int transparent_background=0x7f02000b;
        public static final int white=0x7f020007;
        public static final int widget_edit_block_bg_normal=0x7f02000a;
    }
    public static final class id {
        public static final int download_percent=0x7f060001;
        public static final int download_progress=0x7f060000;
        public static final int exit_img=0x7f060003;
        public static final int exit_layout=0x7f060002;
        public static final int exit_text=0x7f060004;
        public static final int ll_search_wuxia_header=0x7f060005;
        public static final int offer_alipay=0x7f060009;
        public static final int offer_desc=0x7f060006;
        public static final int offer_operate=0x7f06000a;
        public static final int offer_youmi=0x7f060008;
        public static final int radio_button_top=0x7f060007;
    }
    public static final class layout {
        public static final int valrorio_base_download=0x7f030000;
        public static final int valrorio_base_exit_view=0x7f030001;
        public static final int valrorio_base_offer=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
