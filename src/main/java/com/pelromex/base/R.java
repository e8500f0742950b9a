package com.pelromex.base;

public final class R {
    public static final class attr {
        /**
         * 是否对齐
         */
        public static int centered=0x7f01007b;
        public static int clipPadding=0x7f010086;
        public static int column_count_landscape=0x7f01006f;
        public static int column_count_portrait=0x7f01006e;
        public static int fadeDelay=0x7f010092;
        public static int fadeLength=0x7f010093;
        public static int fades=0x7f010091;
        public static int fillColor=0x7f01007f;
        public static int footerColor=0x7f010087;
        public static int footerIndicatorHeight=0x7f01008a;
        public static int footerIndicatorStyle=0x7f010089;
        public static int footerIndicatorUnderlinePadding=0x7f01008b;
        public static int footerLineHeight=0x7f010088;
        public static int footerPadding=0x7f01008c;
        /**
         * 空间之间的间距
         */
        public static int gapWidth=0x7f010085;
        public static int grid_paddingBottom=0x7f010074;
        public static int grid_paddingLeft=0x7f010071;
        public static int grid_paddingRight=0x7f010072;
        public static int grid_paddingTop=0x7f010073;
        /**
         * 左右两边的间距
         */
        public static int item_margin=0x7f010070;
        public static int linePosition=0x7f01008d;
        public static int lineWidth=0x7f010084;
        /**
         * 圆点图标颜色
         */
        public static int pageColor=0x7f010080;
        public static int radius=0x7f010081;
        public static int selectedBold=0x7f01008e;
        public static int selectedColor=0x7f01007c;
        public static int snap=0x7f010082;
        public static int strokeColor=0x7f010083;
        public static int strokeWidth=0x7f01007d;
        public static int titlePadding=0x7f01008f;
        public static int topPadding=0x7f010090;
        public static int unselectedColor=0x7f01007e;
        public static int vpiCirclePageIndicatorStyle=0x7f010075;
        public static int vpiIconPageIndicatorStyle=0x7f010076;
        public static int vpiLinePageIndicatorStyle=0x7f010077;
        public static int vpiTabPageIndicatorStyle=0x7f010079;
        public static int vpiTitlePageIndicatorStyle=0x7f010078;
        public static int vpiUnderlinePageIndicatorStyle=0x7f01007a;
    }
    public static final class bool {
        public static int default_circle_indicator_centered=0x7f060006;
        public static int default_circle_indicator_snap=0x7f060007;
        public static int default_line_indicator_centered=0x7f060008;
        public static int default_title_indicator_selected_bold=0x7f060009;
        /**
         * 	Whether the indicator fades itself out when not in use
         */
        public static int default_underline_indicator_fades=0x7f06000a;
    }
    public static final class color {
        public static int black=0x7f070006;
        /**
         * 蓝色
         */
        public static int blue=0x7f070003;
        public static int dailog_color=0x7f07000d;
        public static int default_circle_indicator_fill_color=0x7f070019;
        public static int default_circle_indicator_page_color=0x7f07001a;
        public static int default_circle_indicator_stroke_color=0x7f07001b;
        public static int default_line_indicator_selected_color=0x7f07001c;
        public static int default_line_indicator_unselected_color=0x7f07001d;
        public static int default_title_indicator_footer_color=0x7f07001e;
        public static int default_title_indicator_selected_color=0x7f07001f;
        public static int default_title_indicator_text_color=0x7f070020;
        public static int default_underline_indicator_selected_color=0x7f070021;
        public static int divider_color=0x7f07000c;
        /**
         * 灰色
         */
        public static int gray=0x7f070008;
        /**
         * 绿色
         */
        public static int green=0x7f070009;
        public static int main_bg=0x7f07000a;
        public static int main_bg1=0x7f07000b;
        public static int main_color=0x7f070014;
        public static int main_stroke_color=0x7f070017;
        public static int man_color=0x7f070018;
        public static int new_main_background=0x7f070015;
        public static int new_price_color=0x7f070011;
        public static int new_tab_bg_color=0x7f070010;
        public static int new_title_bg_color=0x7f07000f;
        public static int new_title_txt_color=0x7f07000e;
        public static int new_txt_color=0x7f070016;
        public static int purple=0x7f070012;
        public static int red2=0x7f070013;
        /**
         * 白色
         */
        public static int white=0x7f070004;
        public static int white1=0x7f070005;
        public static int yellow=0x7f070007;
    }
    public static final class dimen {
        public static int default_circle_indicator_radius=0x7f0800a2;
        public static int default_circle_indicator_stroke_width=0x7f0800a3;
        public static int default_line_indicator_gap_width=0x7f0800a5;
        public static int default_line_indicator_line_width=0x7f0800a4;
        public static int default_line_indicator_stroke_width=0x7f0800a6;
        public static int default_title_indicator_clip_padding=0x7f0800a7;
        public static int default_title_indicator_footer_indicator_height=0x7f0800a9;
        public static int default_title_indicator_footer_indicator_underline_padding=0x7f0800aa;
        public static int default_title_indicator_footer_line_height=0x7f0800a8;
        public static int default_title_indicator_footer_padding=0x7f0800ab;
        public static int default_title_indicator_text_size=0x7f0800ac;
        public static int default_title_indicator_title_padding=0x7f0800ad;
        public static int default_title_indicator_top_padding=0x7f0800ae;
        public static int dip1=0x7f08002a;
        public static int dip10=0x7f080095;
        public static int dip12=0x7f080029;
        public static int dip15=0x7f080096;
        public static int dip16=0x7f080027;
        public static int dip17=0x7f080097;
        public static int dip18=0x7f080098;
        public static int dip2=0x7f08008d;
        public static int dip20=0x7f080099;
        public static int dip24=0x7f08009a;
        public static int dip25=0x7f08009b;
        public static int dip28=0x7f08009c;
        public static int dip3=0x7f08008e;
        public static int dip30=0x7f08009d;
        public static int dip35=0x7f08009e;
        public static int dip38=0x7f08009f;
        public static int dip4=0x7f08008f;
        public static int dip44=0x7f0800a0;
        public static int dip5=0x7f080090;
        public static int dip6=0x7f080091;
        public static int dip60=0x7f0800a1;
        public static int dip7=0x7f080092;
        public static int dip8=0x7f080093;
        public static int dip9=0x7f080094;
    }
    public static final class drawable {
        public static int bord_btn_purple=0x7f0200b4;
        public static int bord_btn_trollery=0x7f0200bb;
        public static int bord_circle_gray=0x7f0200be;
        public static int bord_circle_red=0x7f0200bf;
        public static int bord_circle_white=0x7f0200c0;
        public static int bord_search_bg=0x7f0200d5;
        public static int bord_title_gray=0x7f0200d9;
        public static int detail_com_tab_up=0x7f02038d;
        public static int icon_syfh7=0x7f0201bb;
        public static int icons_more=0x7f0201d6;
        public static int list_item_bg=0x7f0201e9;
        public static int list_item_bg_down=0x7f02038c;
        public static int list_item_bg_up=0x7f02038b;
        public static int loading=0x7f0201ee;
        public static int loading_view_shape=0x7f0201ef;
        public static int main_bg2=0x7f02038e;
        public static int net_error=0x7f020214;
        public static int progress_bg=0x7f020387;
        public static int progress_go=0x7f020388;
        public static int progress_go2=0x7f02038a;
        public static int progress_stop=0x7f020389;
        public static int refresh_logo=0x7f0202f3;
        public static int refresh_turn=0x7f0202f4;
        public static int shop_default=0x7f020314;
        public static int shop_detail_qq_icon=0x7f020316;
        public static int shop_detail_share_icon=0x7f020317;
        public static int tab_botton_textcolor=0x7f02033f;
        public static int title_back_icon=0x7f020347;
        public static int title_more_icon=0x7f020348;
        public static int title_search_icon=0x7f020349;
        public static int title_small_search_icon=0x7f02034a;
        public static int title_trollery_icon=0x7f02034b;
        public static int title_user_icon=0x7f02034c;
    }
    public static final class id {
        public static int baseCenterView=0x7f0a009b;
        public static int baseErrorView=0x7f0a009e;
        public static int baseLoadingView=0x7f0a009c;
        public static int baseMarketTitleBarView=0x7f0a009a;
        public static int baseTitleBarView=0x7f0a0099;
        public static int base_view_loading_view=0x7f0a009d;
        public static int bottom=0x7f0a0023;
        public static int child_header_line=0x7f0a00fe;
        public static int child_title_back_img=0x7f0a00fa;
        public static int child_title_right_img=0x7f0a00fc;
        public static int child_title_right_txt=0x7f0a00fd;
        public static int child_title_textview=0x7f0a00fb;
        public static int classify_pager_tab_content=0x7f0a0129;
        public static int classify_pager_tab_content2=0x7f0a012a;
        public static int indicator=0x7f0a022b;
        public static int loadingMore=0x7f0a028a;
        public static int loading_big_view_img=0x7f0a028e;
        public static int loading_dialog_msg=0x7f0a028f;
        public static int main_title_download_img=0x7f0a02b3;
        public static int main_title_search_hint=0x7f0a02b2;
        public static int menu_btn_lay=0x7f0a02b0;
        public static int menu_img=0x7f0a02b1;
        public static int nomal_dialog_bottm=0x7f0a043c;
        public static int nomal_dialog_cancel=0x7f0a043d;
        public static int nomal_dialog_line=0x7f0a0439;
        public static int nomal_dialog_line2=0x7f0a043b;
        public static int nomal_dialog_msg=0x7f0a043a;
        public static int nomal_dialog_ok=0x7f0a043e;
        public static int nomal_dialog_title=0x7f0a0438;
        public static int none=0x7f0a0020;
        public static int progressBarImg=0x7f0a028b;
        public static int retry_layout=0x7f0a06b4;
        public static int show_error_img=0x7f0a06b5;
        public static int show_error_retry=0x7f0a06b7;
        public static int show_error_text=0x7f0a06b6;
        public static int tab_bottom_buy=0x7f0a0713;
        public static int tab_bottom_car=0x7f0a0712;
        public static int tab_bottom_layout=0x7f0a070f;
        public static int tab_bottom_line=0x7f0a070e;
        public static int tab_bottom_qq=0x7f0a0710;
        public static int tab_bottom_share=0x7f0a0711;
        public static int tab_headerView=0x7f0a0706;
        public static int tab_header_list=0x7f0a070c;
        public static int tab_header_view=0x7f0a070d;
        public static int tab_hor_list=0x7f0a0707;
        public static int tab_message_back_img=0x7f0a0718;
        public static int tab_message_list=0x7f0a0716;
        public static int tab_message_right_img=0x7f0a071c;
        public static int tab_message_right_txt=0x7f0a071a;
        public static int tab_message_view=0x7f0a0717;
        public static int tab_shop_back_img=0x7f0a071d;
        public static int tab_shop_right_img=0x7f0a071e;
        public static int tab_shop_right_txt=0x7f0a071f;
        public static int tab_title_content=0x7f0a071b;
        public static int tab_title_layout=0x7f0a0719;
        public static int tab_title_line=0x7f0a012c;
        public static int textView1=0x7f0a028c;
        public static int title_main_icon=0x7f0a0722;
        public static int title_main_line=0x7f0a0727;
        public static int title_main_postbar_txt=0x7f0a0721;
        public static int title_main_right_txt=0x7f0a0726;
        public static int title_main_search_layout=0x7f0a0723;
        public static int title_main_trollery=0x7f0a0724;
        public static int title_main_trollery_txt=0x7f0a0725;
        public static int title_main_user=0x7f0a0720;
        public static int top=0x7f0a0024;
        public static int triangle=0x7f0a0021;
        public static int tryAgagin=0x7f0a028d;
        public static int under_line_block=0x7f0a012b;
        public static int underline=0x7f0a0022;
        public static int viewpager=0x7f0a022a;
    }
    public static final class integer {
        public static int default_circle_indicator_orientation=0x7f090001;
        public static int default_title_indicator_footer_indicator_style=0x7f090002;
        public static int default_title_indicator_line_position=0x7f090003;
        public static int default_underline_indicator_fade_delay=0x7f090004;
        public static int default_underline_indicator_fade_length=0x7f090005;
    }
    public static final class layout {
        public static int activity_main=0x7f03001c;
        public static int base_main=0x7f030031;
        public static int base_main2=0x7f030032;
        public static int child_title_lay=0x7f030045;
        public static int classify_pager_tab=0x7f03004d;
        public static int classify_pager_tab_tv=0x7f03004e;
        public static int load_more_layout=0x7f0300a0;
        public static int loading_big_view=0x7f0300a1;
        public static int loading_dailog_layout=0x7f0300a2;
        public static int main_title_lay=0x7f0300a9;
        public static int nomal_dailog_layout=0x7f030112;
        public static int show_error=0x7f03016f;
        public static int tab_base_content=0x7f03017e;
        public static int tab_header_base_content=0x7f030181;
        public static int tab_message_base_content=0x7f030184;
        public static int tab_message_titlebar=0x7f030185;
        public static int tab_shop_titlebar=0x7f030186;
        public static int tab_titlebar=0x7f030187;
        public static int title_main_layout=0x7f030188;
    }
    public static final class string {
        public static int action_settings=0x7f0b000e;
        public static int app_name=0x7f0b000d;
        public static int hello_world=0x7f0b000f;
    }
    public static final class style {
        public static int ApplicationStyle=0x7f0c008a;
        public static int ApplicationStyle2=0x7f0c008c;
        public static int Theme_Dialog=0x7f0c0089;
        public static int letter_Dialog=0x7f0c008b;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CirclePageIndicator.
         * @see #CirclePageIndicator_android_orientation
         * @see #CirclePageIndicator_android_background
         * @see #CirclePageIndicator_centered
         * @see #CirclePageIndicator_fillColor
         * @see #CirclePageIndicator_pageColor
         * @see #CirclePageIndicator_radius
         * @see #CirclePageIndicator_snap
         * @see #CirclePageIndicator_strokeColor
         * @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator={
                0x010100c4, 0x010100d4, 0x7f01007b, 0x7f01007d,
                0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
                0x7f010083
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static int CirclePageIndicator_android_background=1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #CirclePageIndicator} array.
         */
        public static int CirclePageIndicator_android_orientation=0;
        public static int CirclePageIndicator_centered=2;
        public static int CirclePageIndicator_fillColor=4;
        public static int CirclePageIndicator_pageColor=5;
        public static int CirclePageIndicator_radius=6;
        public static int CirclePageIndicator_snap=7;
        public static int CirclePageIndicator_strokeColor=8;
        public static int CirclePageIndicator_strokeWidth=3;
        /**
         * Attributes that can be used with a LinePageIndicator.
         * @see #LinePageIndicator_android_background
         * @see #LinePageIndicator_centered
         * @see #LinePageIndicator_selectedColor
         * @see #LinePageIndicator_strokeWidth
         * @see #LinePageIndicator_unselectedColor
         * @see #LinePageIndicator_lineWidth
         * @see #LinePageIndicator_gapWidth
         */
        public static final int[] LinePageIndicator={
                0x010100d4, 0x7f01007b, 0x7f01007c, 0x7f01007d,
                0x7f01007e, 0x7f010084, 0x7f010085
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #LinePageIndicator} array.
         */
        public static int LinePageIndicator_android_background=0;
        public static int LinePageIndicator_centered=1;
        public static int LinePageIndicator_selectedColor=2;
        public static int LinePageIndicator_strokeWidth=3;
        public static int LinePageIndicator_unselectedColor=4;
        public static int LinePageIndicator_lineWidth=5;
        public static int LinePageIndicator_gapWidth=6;
        /**
         * Attributes that can be used with a StaggeredGridView.
         * @see #StaggeredGridView_column_count_landscape
         * @see #StaggeredGridView_column_count_portrait
         * @see #StaggeredGridView_grid_paddingBottom
         * @see #StaggeredGridView_grid_paddingLeft
         * @see #StaggeredGridView_grid_paddingRight
         * @see #StaggeredGridView_grid_paddingTop
         * @see #StaggeredGridView_item_margin
         */
        public static final int[] StaggeredGridView={
                0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
                0x7f010072, 0x7f010073, 0x7f010074
        };
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#column_count_landscape}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_column_count_landscape=1;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#column_count_portrait}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_column_count_portrait=0;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#grid_paddingBottom}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_grid_paddingBottom=6;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#grid_paddingLeft}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_grid_paddingLeft=3;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#grid_paddingRight}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_grid_paddingRight=4;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#grid_paddingTop}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_grid_paddingTop=5;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#item_margin}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         */
        public static int StaggeredGridView_item_margin=2;
        /**
         * Attributes that can be used with a TitlePageIndicator.
         * @see #TitlePageIndicator_android_background
         * @see #TitlePageIndicator_android_textColor
         * @see #TitlePageIndicator_android_textSize
         * @see #TitlePageIndicator_clipPadding
         * @see #TitlePageIndicator_footerColor
         * @see #TitlePageIndicator_footerIndicatorHeight
         * @see #TitlePageIndicator_footerIndicatorStyle
         * @see #TitlePageIndicator_footerIndicatorUnderlinePadding
         * @see #TitlePageIndicator_footerLineHeight
         * @see #TitlePageIndicator_footerPadding
         * @see #TitlePageIndicator_linePosition
         * @see #TitlePageIndicator_selectedBold
         * @see #TitlePageIndicator_selectedColor
         * @see #TitlePageIndicator_titlePadding
         * @see #TitlePageIndicator_topPadding
         */
        public static final int[] TitlePageIndicator={
                0x01010095, 0x01010098, 0x010100d4, 0x7f01007c,
                0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
                0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d,
                0x7f01008e, 0x7f01008f, 0x7f010090
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         */
        public static int TitlePageIndicator_android_background=2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColor}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         */
        public static int TitlePageIndicator_android_textColor=1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textSize}
         * attribute's value can be found in the {@link #TitlePageIndicator} array.
         */
        public static int TitlePageIndicator_android_textSize=0;
        public static int TitlePageIndicator_clipPadding=4;
        public static int TitlePageIndicator_footerColor=5;
        public static int TitlePageIndicator_footerLineHeight=6;
        public static int TitlePageIndicator_footerIndicatorStyle=7;
        public static int TitlePageIndicator_footerIndicatorHeight=8;
        public static int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
        public static int TitlePageIndicator_footerPadding=10;
        public static int TitlePageIndicator_linePosition=11;
        public static int TitlePageIndicator_selectedBold=12;
        public static int TitlePageIndicator_selectedColor=3;
        public static int TitlePageIndicator_titlePadding=13;
        public static int TitlePageIndicator_topPadding=14;
        /**
         * Attributes that can be used with a UnderlinePageIndicator.
         * @see #UnderlinePageIndicator_android_background
         * @see #UnderlinePageIndicator_fadeDelay
         * @see #UnderlinePageIndicator_fadeLength
         * @see #UnderlinePageIndicator_fades
         * @see #UnderlinePageIndicator_selectedColor
         */
        public static final int[] UnderlinePageIndicator={
                0x010100d4, 0x7f01007c, 0x7f010091, 0x7f010092,
                0x7f010093
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
         */
        public static int UnderlinePageIndicator_android_background=0;
        public static int UnderlinePageIndicator_fadeDelay=3;
        public static int UnderlinePageIndicator_fadeLength=4;
        public static int UnderlinePageIndicator_fades=2;
        public static int UnderlinePageIndicator_selectedColor=1;
        /**
         * Attributes that can be used with a ViewPagerIndicator.
         * @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
         * @see #ViewPagerIndicator_vpiIconPageIndicatorStyle
         * @see #ViewPagerIndicator_vpiLinePageIndicatorStyle
         * @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
         * @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
         * @see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
         */
        public static final int[] ViewPagerIndicator={
                0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078,
                0x7f010079, 0x7f01007a
        };
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiCirclePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiIconPageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiLinePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiTabPageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiTitlePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
        /**
         * <p>This symbol is the offset where the {@link com.pelromex.base.R.attr#vpiUnderlinePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
    }
    public static final class anim {
        public static int loadmore_animate=0x7f04000d;
        public static int login_right_in=0x7f040010;
        public static int login_right_out=0x7f040011;
    }
}
