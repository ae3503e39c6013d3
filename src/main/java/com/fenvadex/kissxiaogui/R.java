package com.fenvadex.kissxiaogui;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f050000;
        public static final int AppBackgroundColor=0x7f050001;
        public static final int ButtonColorBlue=0x7f050002;
    }
    public static final class drawable {
        public static final int ass1=0x7f020000;
        public static final int ass10=0x7f020001;
        public static final int ass11=0x7f020002;
        public static final int ass12=0x7f020003;
        public static final int ass13=0x7f020004;
        public static final int ass14=0x7f020005;
        public static final int ass15=0x7f020006;
        public static final int ass16=0x7f020007;
        public static final int ass2=0x7f020008;
        public static final int ass3=0x7f020009;
        public static final int ass4=0x7f02000a;
        public static final int ass5=0x7f02000b;
        public static final int ass6=0x7f02000c;
        public static final int ass7=0x7f02000d;
        public static final int ass8=0x7f02000e;
        public static final int ass9=0x7f02000f;
        public static final int btn_refresh1=0x7f020010;
        public static final int buttonask=0x7f020011;
        public static final int clear=0x7f020012;
        public static final int failed=0x7f020013;
        public static final int gallery=0x7f020014;
        public static final int greenlamp=0x7f020015;
        public static final int greylamp=0x7f020016;
        public static final int hand1=0x7f020017;
        public static final int hand2=0x7f020018;
        public static final int icon=0x7f020019;
        public static final int icon_selector=0x7f02001a;
        public static final int icon_selector2=0x7f02001b;
        public static final int iconbg=0x7f02001c;
        public static final int licon1=0x7f02001d;
        public static final int lock=0x7f02001e;
        public static final int moregame=0x7f02001f;
        public static final int number0=0x7f020020;
        public static final int number1=0x7f020021;
        public static final int number2=0x7f020022;
        public static final int number3=0x7f020023;
        public static final int number4=0x7f020024;
        public static final int number5=0x7f020025;
        public static final int number6=0x7f020026;
        public static final int number7=0x7f020027;
        public static final int number8=0x7f020028;
        public static final int number9=0x7f020029;
        public static final int redlamp=0x7f02002a;
        public static final int sound_close=0x7f02002b;
        public static final int sound_open=0x7f02002c;
        public static final int star1=0x7f02002d;
        public static final int star1big=0x7f02002e;
        public static final int star2=0x7f02002f;
        public static final int star2big=0x7f020030;
        public static final int startnum=0x7f020031;
        public static final int titlebg=0x7f020032;
        public static final int zui=0x7f020033;
    }
    public static final class id {
        public static final int AlipayMainGrid=0x7f080011;
        public static final int AssView=0x7f080000;
        public static final int FailedImg=0x7f08000b;
        public static final int GalleryView=0x7f08000f;
        public static final int HelpImg=0x7f080008;
        public static final int LampList=0x7f080001;
        public static final int LampList2=0x7f080002;
        public static final int LockIcon=0x7f080017;
        public static final int MoreGame=0x7f080010;
        public static final int ShareImg=0x7f080007;
        public static final int SoundOffImg=0x7f080006;
        public static final int SoundOnImg=0x7f080005;
        public static final int SubItemIcon=0x7f080016;
        public static final int ToolBar=0x7f080003;
        public static final int adView=0x7f08000d;
        public static final int adlayout=0x7f08000c;
        public static final int closeimg=0x7f08000e;
        public static final int iconView=0x7f080015;
        public static final int menusavesd=0x7f08001c;
        public static final int menusetwp=0x7f08001b;
        public static final int numImg=0x7f080009;
        public static final int soundimg=0x7f080004;
        public static final int star1=0x7f080018;
        public static final int star2=0x7f080019;
        public static final int star3=0x7f08001a;
        public static final int starImg1=0x7f080012;
        public static final int starImg2=0x7f080013;
        public static final int starImg3=0x7f080014;
        public static final int tenImg=0x7f08000a;
    }
    public static final class layout {
        public static final int beatasspage=0x7f030000;
        public static final int contentview=0x7f030001;
        public static final int main=0x7f030002;
        public static final int starview=0x7f030003;
        public static final int titlesubitem=0x7f030004;
    }
    public static final class menu {
        public static final int appmenu=0x7f070000;
    }
    public static final class raw {
        public static final int crybaby=0x7f040000;
        public static final int kiss=0x7f040001;
        public static final int laughbaby=0x7f040002;
        public static final int longlaughbaby=0x7f040003;
    }
    public static final class string {
        public static final int Gallery=0x7f06000c;
        public static final int NextStep=0x7f06000a;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060015;
        public static final int ensure=0x7f060004;
        public static final int failmsg=0x7f060009;
        public static final int failtitle=0x7f060008;
        public static final int help=0x7f060003;
        public static final int helpContent=0x7f060005;
        public static final int menu_savetosd=0x7f060010;
        public static final int menu_settowallpaper=0x7f06000e;
        public static final int nosd=0x7f060011;
        public static final int rateus=0x7f060016;
        public static final int replay=0x7f06000b;
        public static final int replaymsg=0x7f060013;
        public static final int reOrder=0x7f06000d;
        public static final int saveok=0x7f060012;
        public static final int share=0x7f060001;
        public static final int share_content=0x7f060002;
        public static final int successtitle=0x7f060007;
        public static final int wpsuccess=0x7f06000f;
        public static final int aboutContent=0x7f060006;
        public static final int rateuscontent=0x7f060014;
    }
}
