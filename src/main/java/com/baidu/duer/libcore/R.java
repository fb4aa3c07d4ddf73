package com.baidu.duer.libcore;

public final class R {

    public static final class attr {
        public static final int align = 2130772007;
        public static final int behindOffset = 2130772267;
        public static final int behindScrollScale = 2130772269;
        public static final int behindWidth = 2130772268;
        public static final int fadeDegree = 2130772275;
        public static final int fadeEnabled = 2130772274;
        public static final int mode = 2130772264;
        public static final int ptrAdapterViewBackground = 2130772235;
        public static final int ptrAnimationStyle = 2130772231;
        public static final int ptrDrawable = 2130772225;
        public static final int ptrDrawableBottom = 2130772237;
        public static final int ptrDrawableEnd = 2130772227;
        public static final int ptrDrawableStart = 2130772226;
        public static final int ptrDrawableTop = 2130772236;
        public static final int ptrHeaderBackground = 2130772220;
        public static final int ptrHeaderSubTextColor = 2130772222;
        public static final int ptrHeaderTextAppearance = 2130772229;
        public static final int ptrHeaderTextColor = 2130772221;
        public static final int ptrListViewExtrasEnabled = 2130772233;
        public static final int ptrMode = 2130772223;
        public static final int ptrOverScroll = 2130772228;
        public static final int ptrRefreshableViewBackground = 2130772219;
        public static final int ptrRotateDrawableWhilePulling = 2130772234;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772232;
        public static final int ptrShowIndicator = 2130772224;
        public static final int ptrSubHeaderTextAppearance = 2130772230;
        public static final int selectorDrawable = 2130772277;
        public static final int selectorEnabled = 2130772276;
        public static final int shadowDrawable = 2130772272;
        public static final int shadowWidth = 2130772273;
        public static final int touchModeAbove = 2130772270;
        public static final int touchModeBehind = 2130772271;
        public static final int viewAbove = 2130772265;
        public static final int viewBehind = 2130772266;
        public static final int vpiTabPageIndicatorStyle = 2130772321;
    }

    public static final class color {
        public static final int _333333 = 2131427329;
        public static final int _999999 = 2131427330;
        public static final int _CCCCCC = 2131427331;
        public static final int _D8D8D8 = 2131427332;
        public static final int _e0e0e0 = 2131427333;
        public static final int _e1e1e1 = 2131427334;
        public static final int _e8e8e8 = 2131427335;
        public static final int _e9e9e9 = 2131427336;
        public static final int alert_divider_color = 2131427343;
        public static final int colorAccent = 2131427356;
        public static final int colorDark = 2131427357;
        public static final int colorListItem = 2131427358;
        public static final int colorPrimary = 2131427359;
        public static final int colorPrimaryDark = 2131427360;
        public static final int du_dialog_button_color = 2131427462;
        public static final int du_tab_fontcolor_sel = 2131427463;
        public static final int main_bg = 2131427379;
        public static final int menu_item_selector_normal = 2131427393;
        public static final int menu_item_selector_pressed = 2131427394;
        public static final int message_color = 2131427395;
        public static final int pop_bg = 2131427407;
        public static final int title_color = 2131427434;
        public static final int vpi_black = 2131427436;
        public static final int vpi_blue = 2131427437;
        public static final int vpi_light_gray = 2131427438;
        public static final int vpi_white = 2131427439;
    }

    public static final class drawable {
        public static final int du_alert_divider_horizontal = 2130837605;
        public static final int du_alert_divider_vertical = 2130837606;
        public static final int du_alphabet_pop_bg = 2130837607;
        public static final int du_dialog_bg = 2130837608;
        public static final int du_dialog_bg_button = 2130837609;
        public static final int du_dialog_bg_content = 2130837610;
        public static final int du_popup_list_item_selector = 2130837611;
        public static final int du_progress_bar = 2130837612;
        public static final int du_progress_dialog_bar = 2130837613;
        public static final int du_progress_dialog_bg = 2130837614;
        public static final int du_pull_progress_1 = 2130837615;
        public static final int du_pull_progress_2 = 2130837616;
        public static final int du_pull_progress_3 = 2130837617;
        public static final int du_pull_progress_loading = 2130837618;
        public static final int du_pull_progress_pulldown = 2130837619;
        public static final int du_tab_indicator = 2130837620;
        public static final int du_tab_indicator_bg = 2130837621;
        public static final int du_tab_lineindicator = 2130837622;
        public static final int du_toast_bg = 2130837626;
        public static final int du_toast_icon_success = 2130837627;
        public static final int du_toast_icon_warnning = 2130837628;
    }

    public static final class id {
        public static final int MyToast_ImageView = 2131558742;
        public static final int MyToast_TextView = 2131558743;
        public static final int bg = 2131558748;
        public static final int center = 2131558421;
        public static final int fileName = 2131558886;
        public static final int fl_inner = 2131558749;
        public static final int footer_loadmore2_progressbar = 2131558740;
        public static final int footer_loadmore2_text = 2131558741;
        public static final int frameLayout = 2131558753;
        public static final int fullscreen = 2131558470;
        public static final int imageView = 2131558885;
        public static final int left = 2131558422;
        public static final int margin = 2131558471;
        public static final int menu_action_bar_item_image = 2131558745;
        public static final int menu_action_bar_item_layout = 2131558747;
        public static final int menu_action_bar_item_text = 2131558746;
        public static final int menu_bar_item_layout = 2131558744;
        public static final int none = 2131558416;
        public static final int progress = 2131558852;
        public static final int pull_to_refresh_image = 2131558754;
        public static final int pull_to_refresh_progress = 2131558750;
        public static final int pull_to_refresh_sub_text = 2131558752;
        public static final int pull_to_refresh_text = 2131558751;
        public static final int rate = 2131558887;
        public static final int right = 2131558423;
        public static final int selected_view = 2131558408;
        public static final int slidingmenumain = 2131558755;
    }

    public static final class layout {
        public static final int du_listview_footer = 2130968649;
        public static final int du_my_toast = 2130968650;
        public static final int du_pop_grid_item = 2130968651;
        public static final int du_pop_list_horizonal_item = 2130968652;
        public static final int du_pop_list_vertical_item = 2130968653;
        public static final int du_progress_dialog = 2130968654;
        public static final int du_pull_to_refresh_compatfooter = 2130968655;
        public static final int du_pull_to_refresh_footer_vertical = 2130968656;
        public static final int du_pull_to_refresh_header_vertical = 2130968657;
        public static final int du_slidingmenumain = 2130968658;
        public static final int notification_layout = 2130968681;
    }

    public static final class anim {
        public static final int du_grow_from_b_l_to_t_r = 2131034123;
        public static final int du_grow_from_b_r_to_t_l = 2131034124;
        public static final int du_grow_from_bottom = 2131034125;
        public static final int du_grow_from_t_l_to_b_r = 2131034126;
        public static final int du_grow_from_t_r_to_b_l = 2131034127;
        public static final int du_grow_from_t_to_b = 2131034128;
        public static final int du_grow_from_top = 2131034129;
        public static final int du_pop_disappear = 2131034132;
        public static final int du_popup_hidden_anim = 2131034133;
        public static final int du_popup_show_anim = 2131034134;
        public static final int du_pump_bottom = 2131034135;
        public static final int du_pump_top = 2131034136;
        public static final int du_shrink_from_b_l_to_t_r = 2131034137;
        public static final int du_shrink_from_b_r_to_t_l = 2131034138;
        public static final int du_shrink_from_b_to_t = 2131034139;
        public static final int du_shrink_from_bottom = 2131034140;
        public static final int du_shrink_from_t_l_to_b_r = 2131034141;
        public static final int du_shrink_from_t_r_to_b_l = 2131034142;
        public static final int du_shrink_from_top = 2131034143;
        public static final int duer_pop_fade_in = 2131034144;
        public static final int duer_pop_fade_out = 2131034145;
    }

    public static final class string {
        public static final int cancel = 2131165221;
        public static final int ok = 2131165308;
        public static final int permission_cancel = 2131165310;
        public static final int permission_message_permission_failed = 2131165311;
        public static final int permission_message_permission_rationale = 2131165312;
        public static final int permission_resume = 2131165313;
        public static final int permission_setting = 2131165314;
        public static final int permission_title_permission_failed = 2131165315;
        public static final int permission_title_permission_rationale = 2131165316;
        public static final int pull_to_refresh_from_bottom_nomore_label = 2131165328;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131165329;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131165330;
        public static final int pull_to_refresh_from_bottom_release_label = 2131165331;
        public static final int pull_to_refresh_pull_label = 2131165332;
        public static final int pull_to_refresh_refreshing_label = 2131165333;
        public static final int pull_to_refresh_release_label = 2131165334;
        public static final int request_camera_permission = 2131165342;
        public static final int request_location_permission = 2131165343;
        public static final int request_mobile_state_permission = 2131165344;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131230808;
        public static final int header_footer_top_bottom_padding = 2131230809;
        public static final int indicator_corner_radius = 2131230817;
        public static final int indicator_internal_padding = 2131230818;
        public static final int indicator_right_padding = 2131230819;
    }

    public static final class style {
        public static final int Animations = 2131296420;
        public static final int Animations_PopDownMenu = 2131296421;
        public static final int Animations_PopDownMenu_Center = 2131296422;
        public static final int Animations_PopDownMenu_Left = 2131296423;
        public static final int Animations_PopDownMenu_Reflect = 2131296424;
        public static final int Animations_PopDownMenu_Right = 2131296425;
        public static final int Animations_PopDownMenu_Top = 2131296426;
        public static final int Animations_PopUpMenu = 2131296427;
        public static final int Animations_PopUpMenu_Center = 2131296428;
        public static final int Animations_PopUpMenu_Left = 2131296429;
        public static final int Animations_PopUpMenu_Reflect = 2131296430;
        public static final int Animations_PopUpMenu_Right = 2131296431;
        public static final int BottomDialogStyle = 2131296476;
        public static final int CustomButtonStyle = 2131296478;
        public static final int CustomTextAppearance = 2131296479;
        public static final int CustomWindowTitleStyle = 2131296480;
        public static final int PageIndicatorDefaults = 2131296482;
        public static final int PageIndicatorDefaults2 = 2131296483;
        public static final int TextAppearance_TabPageIndicator = 2131296535;
        public static final int Theme_Custom_Dialog_Alert = 2131296553;
        public static final int Theme_Translucent_Dialog_Alert = 2131296554;
        public static final int Theme_Transparent_Background_Dialog = 2131296555;
        public static final int Widget = 2131296564;
        public static final int Widget_TabPageIndicator = 2131296637;
        public static final int Widget_TabPageIndicator2 = 2131296638;
        public static final int popup_window_anim_style = 2131296639;
        public static final int progress_dialog_style = 2131296640;
    }

    public static final class styleable {
        public static final int AlignTextView_align = 0;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
        public static final int[] AlignTextView = {R.attr.align};
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
        public static final int[] SlidingMenu = {R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable};
        public static final int[] ViewPagerIndicator = {R.attr.vpiTabPageIndicatorStyle};
    }
}
