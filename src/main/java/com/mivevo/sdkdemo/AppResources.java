/*
 * Collects the generated resource numbers from com.mivevo.sdkdemo.R into two nested holder
 * classes: LayoutIds copies R.layout entries and ViewIds copies R.id entries. Neither class has
 * methods or instance state, only public static final int fields. Each field is set when its
 * nested class initializes, or is folded in at compile time when the R field it copies is itself a
 * constant. The two classes are independent, and a name that appears in both, such as test, refers
 * to two separate resources of different types with different numbers.
 */
package com.mivevo.sdkdemo;

/**
 * App 所用到的資源 ID
 */
public final class AppResources 
{
	 /**
     * Layout resource IDs.
     */
    public static final class LayoutIds {
        /**
         * Each field copies the value of the R.layout entry of com.mivevo.sdkdemo with the same
         * name. These ids are meant for setContentView or a LayoutInflater, not for findViewById.
         * If a layout file is renamed or deleted, its R field disappears and this class stops
         * compiling, so the file and this field must change together.
         */
        public static final int activity_main       = com.mivevo.sdkdemo.R.layout.activity_main;
        /**
         * A layout id stands for the file res/layout/<name>.xml. This reference resolves only
         * while a layout with exactly this lowercase file name is part of the build.
         */
        public static final int com_facebook_activity_layout  = com.mivevo.sdkdemo.R.layout.com_facebook_activity_layout;
        public static final int com_facebook_friendpickerfragment = com.mivevo.sdkdemo.R.layout.com_facebook_friendpickerfragment;
        public static final int com_facebook_login_activity_layout = com.mivevo.sdkdemo.R.layout.com_facebook_login_activity_layout;
        public static final int com_facebook_login_fragment = com.mivevo.sdkdemo.R.layout.com_facebook_login_fragment;
        public static final int com_facebook_picker_activity_circle_row = com.mivevo.sdkdemo.R.layout.com_facebook_picker_activity_circle_row;
        public static final int com_facebook_picker_checkbox = com.mivevo.sdkdemo.R.layout.com_facebook_picker_checkbox;
        public static final int com_facebook_picker_image = com.mivevo.sdkdemo.R.layout.com_facebook_picker_image;
        public static final int com_facebook_picker_list_row = com.mivevo.sdkdemo.R.layout.com_facebook_picker_list_row;
        public static final int com_facebook_picker_list_section_header = com.mivevo.sdkdemo.R.layout.com_facebook_picker_list_section_header;
        public static final int com_facebook_picker_search_box  = com.mivevo.sdkdemo.R.layout.com_facebook_picker_search_box;
        public static final int com_facebook_picker_title_bar   = com.mivevo.sdkdemo.R.layout.com_facebook_picker_title_bar;
        /**
         * The names com_facebook_picker_title_bar and com_facebook_picker_title_bar_stub also
         * appear in ViewIds, where they are view ids. Code must pick the nested class that fits
         * the call: LayoutIds for inflating, ViewIds for findViewById.
         */
        public static final int com_facebook_picker_title_bar_stub = com.mivevo.sdkdemo.R.layout.com_facebook_picker_title_bar_stub;
        public static final int com_facebook_placepickerfragment = com.mivevo.sdkdemo.R.layout.com_facebook_placepickerfragment;
        public static final int com_facebook_placepickerfragment_list_row = com.mivevo.sdkdemo.R.layout.com_facebook_placepickerfragment_list_row;
        public static final int com_facebook_search_bar_layout  = com.mivevo.sdkdemo.R.layout.com_facebook_search_bar_layout;
        public static final int com_facebook_tooltip_bubble     = com.mivevo.sdkdemo.R.layout.com_facebook_tooltip_bubble;
        /**
         * Passing a layout id to findViewById returns null, because views carry R.id values and
         * never layout numbers. These fields belong only in calls that take a layout resource.
         */
        public static final int com_facebook_usersettingsfragment = com.mivevo.sdkdemo.R.layout.com_facebook_usersettingsfragment;
        /**
         * The com_gamesdk_* layouts resolve through the same R class as the rest. A layout that
         * exists only in another module's R will not compile here unless it is merged into
         * com.mivevo.sdkdemo.R.
         */
        public static final int com_gamesdk_empty = com.mivevo.sdkdemo.R.layout.com_gamesdk_empty;
        /**
         * The field name on the left is only the Java handle, so it can be renamed freely as long
         * as every caller is updated too. The R reference on the right must track the resource
         * file name exactly.
         */
        public static final int com_gamesdk_gp_purchase = com.mivevo.sdkdemo.R.layout.com_gamesdk_gp_purchase;
        public static final int com_gamesdk_login_entry = com.mivevo.sdkdemo.R.layout.com_gamesdk_login_entry;
        public static final int com_gamesdk_quickpanel = com.mivevo.sdkdemo.R.layout.com_gamesdk_quickpanel;
        public static final int com_gamesdk_sdk_purchase        = com.mivevo.sdkdemo.R.layout.com_gamesdk_sdk_purchase;
        public static final int com_gamesdk_set_alias_account = com.mivevo.sdkdemo.R.layout.com_gamesdk_set_alias_account;
        public static final int com_gamesdk_signin_account      = com.mivevo.sdkdemo.R.layout.com_gamesdk_signin_account;
        public static final int com_gamesdk_signup_account      = com.mivevo.sdkdemo.R.layout.com_gamesdk_signup_account;
        /**
         * This id only selects a file to inflate. The views declared in that file, whatever their
         * kind, are built by the inflater and never by this class.
         */
        public static final int com_gamesdk_webview             = com.mivevo.sdkdemo.R.layout.com_gamesdk_webview;
        /**
         * The six messenger_button_send_ fields differ only in the colour and size words of their
         * names, and each points to its own layout file. Nothing here chooses between them at run
         * time; the caller decides by the constant it passes.
         */
        public static final int messenger_button_send_blue_large = com.mivevo.sdkdemo.R.layout.messenger_button_send_blue_large;
        public static final int messenger_button_send_blue_round = com.mivevo.sdkdemo.R.layout.messenger_button_send_blue_round;
        public static final int messenger_button_send_blue_small = com.mivevo.sdkdemo.R.layout.messenger_button_send_blue_small;
        public static final int messenger_button_send_white_large = com.mivevo.sdkdemo.R.layout.messenger_button_send_white_large;
        public static final int messenger_button_send_white_round = com.mivevo.sdkdemo.R.layout.messenger_button_send_white_round;
        public static final int messenger_button_send_white_small = com.mivevo.sdkdemo.R.layout.messenger_button_send_white_small;
        /**
         * LayoutIds.test is an R.layout value and ViewIds.test is an R.id value, so they share a
         * name but not a number. Static-importing both nested classes with wildcards makes a bare
         * use of test ambiguous, and compilation stops at that use.
         */
        public static final int test = com.mivevo.sdkdemo.R.layout.test;
    }

    /**
     * ID resources of views and attribute values.
     */
    public static final class ViewIds {
        /**
         * R.id holds two kinds of entries: ids given to views with @+id in layout or menu files,
         * and the names of enum or flag values declared for custom attributes. Both kinds sit side
         * by side here, so having a field in this class does not mean a view with that id exists.
         */
        public static final int action_settings                 = com.mivevo.sdkdemo.R.id.action_settings;
        /**
         * For attribute-value entries such as adjust_height, adjust_width and automatic,
         * findViewById finds a match only if some view was also given that id. Otherwise the
         * lookup returns null.
         */
        public static final int adjust_height                   = com.mivevo.sdkdemo.R.id.adjust_height;
        public static final int adjust_width                    = com.mivevo.sdkdemo.R.id.adjust_width;
        public static final int automatic                       = com.mivevo.sdkdemo.R.id.automatic;
        public static final int banner_info = com.mivevo.sdkdemo.R.id.banner_info;
        public static final int bg_acc                          = com.mivevo.sdkdemo.R.id.bg_acc;
        public static final int bg_pwd                          = com.mivevo.sdkdemo.R.id.bg_pwd;
        public static final int bg_pwd_1                        = com.mivevo.sdkdemo.R.id.bg_pwd_1;
        public static final int bg_pwd_2                        = com.mivevo.sdkdemo.R.id.bg_pwd_2;
        public static final int book_now                        = com.mivevo.sdkdemo.R.id.book_now;
        public static final int bottom                          = com.mivevo.sdkdemo.R.id.bottom;
        public static final int box_count                       = com.mivevo.sdkdemo.R.id.box_count;
        /**
         * To compare a View's getId() with one of these fields, use plain == on int values. A
         * field can serve as a switch case label only when the R.id field it copies is a
         * compile-time constant, because otherwise this field is not one either.
         */
        public static final int btnAccountLogin                 = com.mivevo.sdkdemo.R.id.btnAccountLogin;
        public static final int btnBack                         = com.mivevo.sdkdemo.R.id.btnBack;
        /**
         * btnBackFromSignUp and btnBackFromSignin differ in the case of the letter after Sign.
         * Java names are case-sensitive, so each must be written exactly as in R; a wrong case
         * fails to compile instead of silently pointing at the other id.
         */
        public static final int btnBackFromSignUp               = com.mivevo.sdkdemo.R.id.btnBackFromSignUp;
        public static final int btnBackFromSignin               = com.mivevo.sdkdemo.R.id.btnBackFromSignin;
        public static final int btnBackToGame_form              = com.mivevo.sdkdemo.R.id.btnBackToGame_form;
        public static final int btnCash                         = com.mivevo.sdkdemo.R.id.btnCash;
        public static final int btnCancel                       = com.mivevo.sdkdemo.R.id.btnCancel;
        public static final int btnConfirm_form                 = com.mivevo.sdkdemo.R.id.btnConfirm_form;
        public static final int btnCustomer                     = com.mivevo.sdkdemo.R.id.btnCustomer;
        /**
         * btnEeventPage must be spelled exactly as the id in R, repeated letter included. Changing
         * only this line breaks compilation, so the id in the layout and this reference have to be
         * renamed together.
         */
        public static final int btnEeventPage                   = com.mivevo.sdkdemo.R.id.btnEeventPage;
        public static final int btnFacebookLogin                = com.mivevo.sdkdemo.R.id.btnFacebookLogin;
        public static final int btnFBInvite                     = com.mivevo.sdkdemo.R.id.btnFBInvite;
        public static final int btnFBShare                      = com.mivevo.sdkdemo.R.id.btnFBShare;
        public static final int btnGoogleIAB                    = com.mivevo.sdkdemo.R.id.btnGoogleIAB;
        public static final int btnGoogleLogin                  = com.mivevo.sdkdemo.R.id.btnGoogleLogin;
        public static final int btnGuestLogin                   = com.mivevo.sdkdemo.R.id.btnGuestLogin;
        public static final int btnIcon_gameBonus               = com.mivevo.sdkdemo.R.id.btnIcon_gameBonus;
        public static final int btnIcon_gameNews                = com.mivevo.sdkdemo.R.id.btnIcon_gameNews;
        public static final int btnIcon_memberInfo              = com.mivevo.sdkdemo.R.id.btnIcon_memberInfo;
        public static final int btnIcon_service                 = com.mivevo.sdkdemo.R.id.btnIcon_service;
        public static final int btnIcon_setAlias                =  com.mivevo.sdkdemo.R.id.btnIcon_setAlias;
        public static final int btnLineShare                    = com.mivevo.sdkdemo.R.id.btnLineShare;
        public static final int btnMember                       = com.mivevo.sdkdemo.R.id.btnMember;
        public static final int btnMemberBind                   = com.mivevo.sdkdemo.R.id.btnMemberBind;
        public static final int btnMemberLogout                 = com.mivevo.sdkdemo.R.id.btnMemberLogout;
        public static final int btnPurchase                     = com.mivevo.sdkdemo.R.id.btnPurchase;
        public static final int btnRefill_form                  = com.mivevo.sdkdemo.R.id.btnRefill_form;
        public static final int btnSDKPurchase                  = com.mivevo.sdkdemo.R.id.btnSDKPurchase;
        public static final int btnSearchGPDetails              = com.mivevo.sdkdemo.R.id.btnSearchGPDetails;
        public static final int btnSetAlias                     = com.mivevo.sdkdemo.R.id.btnSetAlias;
        public static final int btnSignIn                       = com.mivevo.sdkdemo.R.id.btnSignIn;
        public static final int btnSignUp                       = com.mivevo.sdkdemo.R.id.btnSignUp;
        /**
         * The switch-to-sign-in and switch-to-sign-up buttons each have their own id, so one
         * listener can tell them apart by getId(). Giving both views the same id would make
         * findViewById return only one of them.
         */
        public static final int btnSwitchToSignIn = com.mivevo.sdkdemo.R.id.btnSwitchToSignIn;
        public static final int btnSwitchToSignUp               = com.mivevo.sdkdemo.R.id.btnSwitchToSignUp;
        public static final int button                          = com.mivevo.sdkdemo.R.id.button;
        public static final int buyButton                       = com.mivevo.sdkdemo.R.id.buyButton;
        public static final int buy_now                         = com.mivevo.sdkdemo.R.id.buy_now;
        public static final int buy_with_google                 = com.mivevo.sdkdemo.R.id.buy_with_google;
        public static final int center                          = com.mivevo.sdkdemo.R.id.center;
        public static final int chkAgree      = com.mivevo.sdkdemo.R.id.chkAgree;
        public static final int classic                         = com.mivevo.sdkdemo.R.id.classic;
        /**
         * A com_facebook_ view id finds a view only after a layout declaring that id has been
         * inflated into the hierarchy being searched. Searching any other view tree returns null.
         */
        public static final int com_facebook_body_frame         = com.mivevo.sdkdemo.R.id.com_facebook_body_frame;
        public static final int com_facebook_button_xout        = com.mivevo.sdkdemo.R.id.com_facebook_button_xout;
        public static final int com_facebook_picker_activity_circle = com.mivevo.sdkdemo.R.id.com_facebook_picker_activity_circle;
        /**
         * This field is a view id, while LayoutIds.com_facebook_picker_checkbox is a layout file,
         * and their values differ even though the names match. Passing this one where a layout is
         * expected fails with an exception rather than inflating anything.
         */
        public static final int com_facebook_picker_checkbox    = com.mivevo.sdkdemo.R.id.com_facebook_picker_checkbox;
        public static final int com_facebook_picker_checkbox_stub = com.mivevo.sdkdemo.R.id.com_facebook_picker_checkbox_stub;
        public static final int com_facebook_picker_divider     = com.mivevo.sdkdemo.R.id.com_facebook_picker_divider;
        public static final int com_facebook_picker_done_button = com.mivevo.sdkdemo.R.id.com_facebook_picker_done_button;
        public static final int com_facebook_picker_image        = com.mivevo.sdkdemo.R.id.com_facebook_picker_image;
        public static final int com_facebook_picker_list_section_header = com.mivevo.sdkdemo.R.id.com_facebook_picker_list_section_header;
        public static final int com_facebook_picker_list_view    = com.mivevo.sdkdemo.R.id.com_facebook_picker_list_view;
        public static final int com_facebook_picker_profile_pic_stub = com.mivevo.sdkdemo.R.id.com_facebook_picker_profile_pic_stub;
        public static final int com_facebook_picker_row_activity_circle = com.mivevo.sdkdemo.R.id.com_facebook_picker_row_activity_circle;
        public static final int com_facebook_picker_search_text  = com.mivevo.sdkdemo.R.id.com_facebook_picker_search_text;
        public static final int com_facebook_picker_title        = com.mivevo.sdkdemo.R.id.com_facebook_picker_title;
        public static final int com_facebook_picker_title_bar    = com.mivevo.sdkdemo.R.id.com_facebook_picker_title_bar;
        public static final int com_facebook_picker_title_bar_stub = com.mivevo.sdkdemo.R.id.com_facebook_picker_title_bar_stub;
        public static final int com_facebook_picker_top_bar      = com.mivevo.sdkdemo.R.id.com_facebook_picker_top_bar;
        public static final int com_facebook_fragment_container  = com.mivevo.sdkdemo.R.id.com_facebook_fragment_container;
        public static final int com_facebook_login_activity_progress_bar = com.mivevo.sdkdemo.R.id.com_facebook_login_activity_progress_bar;
        public static final int com_facebook_search_bar_view     = com.mivevo.sdkdemo.R.id.com_facebook_search_bar_view;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = com.mivevo.sdkdemo.R.id.com_facebook_tooltip_bubble_view_bottom_pointer;
        public static final int com_facebook_tooltip_bubble_view_text_body = com.mivevo.sdkdemo.R.id.com_facebook_tooltip_bubble_view_text_body;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = com.mivevo.sdkdemo.R.id.com_facebook_tooltip_bubble_view_top_pointer;
        public static final int com_facebook_usersettingsfragment_login_button = com.mivevo.sdkdemo.R.id.com_facebook_usersettingsfragment_login_button;
        public static final int com_facebook_usersettingsfragment_logo_image = com.mivevo.sdkdemo.R.id.com_facebook_usersettingsfragment_logo_image;
        public static final int com_facebook_usersettingsfragment_profile_name = com.mivevo.sdkdemo.R.id.com_facebook_usersettingsfragment_profile_name;
        /**
         * display_always and never_display are, like the other attribute-value names, plain ints
         * with no behaviour attached. Any meaning comes from the attribute that declares them, not
         * from this field.
         */
        public static final int display_always                  = com.mivevo.sdkdemo.R.id.display_always;
        public static final int donate_with_google              = com.mivevo.sdkdemo.R.id.donate_with_google;
        public static final int gameBonus_Get                   = com.mivevo.sdkdemo.R.id.gameBonus_Get;
        public static final int gameNews_info                   = com.mivevo.sdkdemo.R.id.gameNews_info;
        public static final int grayscale                       = com.mivevo.sdkdemo.R.id.grayscale;
        public static final int grpAlias = com.mivevo.sdkdemo.R.id.grpAlias;
        public static final int grpGuest = com.mivevo.sdkdemo.R.id.grpGuest;
        public static final int holo_dark                       = com.mivevo.sdkdemo.R.id.holo_dark;
        public static final int holo_light                      = com.mivevo.sdkdemo.R.id.holo_light;
        public static final int hybrid                          = com.mivevo.sdkdemo.R.id.hybrid;
        /**
         * The _1 and _2 suffixes on icon_pwd, bg_pwd and the txt fields below mark separate views
         * with separate ids. Code that handles both must read each field, because the two numbers
         * are not guaranteed to be consecutive.
         */
        public static final int icon_acc                        = com.mivevo.sdkdemo.R.id.icon_acc;
        public static final int icon_pwd                        = com.mivevo.sdkdemo.R.id.icon_pwd;
        public static final int icon_pwd_1                      = com.mivevo.sdkdemo.R.id.icon_pwd_1;
        public static final int icon_pwd_2                      = com.mivevo.sdkdemo.R.id.icon_pwd_2;
        public static final int inline                          = com.mivevo.sdkdemo.R.id.inline;
        public static final int labAccValue_form                = com.mivevo.sdkdemo.R.id.labAccValue_form;
        public static final int labAlarmMsg_form                = com.mivevo.sdkdemo.R.id.labAlarmMsg_form;
        public static final int labCaption                      = com.mivevo.sdkdemo.R.id.labCaption;
        public static final int labItemMsg                      = com.mivevo.sdkdemo.R.id.labItemMsg;
        public static final int labItemName                     = com.mivevo.sdkdemo.R.id.labItemName;
        public static final int labItemName2                    = com.mivevo.sdkdemo.R.id.labItemName2;
        public static final int labItemName_form                = com.mivevo.sdkdemo.R.id.labItemName_form;
        public static final int labItemPrice_form               = com.mivevo.sdkdemo.R.id.labItemPrice_form;
        public static final int labMsg_form = com.mivevo.sdkdemo.R.id.labMsg_form;
        /**
         * labTitleMsg_form2 comes before labTitleMsg_form, and txtNotice and cast_notification_id
         * also sit outside their alphabetical runs, so the list is only roughly sorted. Order has
         * no effect on the values, which come from R alone, so search by name before adding a
         * field.
         */
        public static final int labTitleMsg_form2                = com.mivevo.sdkdemo.R.id.labTitleMsg_form2;
        public static final int labSignInMsg                    = com.mivevo.sdkdemo.R.id.labSignInMsg;
        public static final int labSignUpMsg                    = com.mivevo.sdkdemo.R.id.labSignUpMsg;
        public static final int labTitleMsg_form                = com.mivevo.sdkdemo.R.id.labTitleMsg_form;
        public static final int large                           = com.mivevo.sdkdemo.R.id.large;
        public static final int left                            = com.mivevo.sdkdemo.R.id.left;
        public static final int linkText                        = com.mivevo.sdkdemo.R.id.linkText;
        /**
         * The capital first letter mirrors the id in R. The reference on the right must match R
         * exactly, and the field name keeps the same spelling so callers can find it under the
         * same name.
         */
        public static final int LinearLayout2                   = com.mivevo.sdkdemo.R.id.LinearLayout2;
        /**
         * match_parent and wrap_content here are R.id values, not the ViewGroup.LayoutParams
         * constants with the same names. Using one as a width or height passes a resource number
         * instead of LayoutParams.MATCH_PARENT or WRAP_CONTENT.
         */
        public static final int match_parent                    = com.mivevo.sdkdemo.R.id.match_parent;
        public static final int member_info                     = com.mivevo.sdkdemo.R.id.member_info;
        public static final int messenger_send_button           = com.mivevo.sdkdemo.R.id.messenger_send_button;
        public static final int monochrome                      = com.mivevo.sdkdemo.R.id.monochrome;
        public static final int never_display                   = com.mivevo.sdkdemo.R.id.never_display;
        public static final int none                            = com.mivevo.sdkdemo.R.id.none;
        public static final int normal                          = com.mivevo.sdkdemo.R.id.normal;
        public static final int txtNotice                       = com.mivevo.sdkdemo.R.id.txtNotice;
        public static final int open_graph                      = com.mivevo.sdkdemo.R.id.open_graph;
        public static final int page                            = com.mivevo.sdkdemo.R.id.page;
        public static final int paymentInfo_form                = com.mivevo.sdkdemo.R.id.paymentInfo_form;
        public static final int pbLoading                       = com.mivevo.sdkdemo.R.id.pbLoading;
        public static final int pbSignInLoading                 = com.mivevo.sdkdemo.R.id.pbSignInLoading;
        public static final int pbSignUpLoading                 = com.mivevo.sdkdemo.R.id.pbSignUpLoading;
        public static final int picker_subtitle                 = com.mivevo.sdkdemo.R.id.picker_subtitle;
        /**
         * production, sandbox and strict_sandbox are names only. Comparing a setting against one
         * of these ints tests resource-number equality and says nothing about which environment is
         * in use.
         */
        public static final int production                      = com.mivevo.sdkdemo.R.id.production;
        public static final int quickPanel                      = com.mivevo.sdkdemo.R.id.quickPanel;
        public static final int right                           = com.mivevo.sdkdemo.R.id.right;
        public static final int sandbox                         = com.mivevo.sdkdemo.R.id.sandbox;
        public static final int satellite                       = com.mivevo.sdkdemo.R.id.satellite;
        public static final int scrollView1                     = com.mivevo.sdkdemo.R.id.scrollView1;
        public static final int scrollView2                     = com.mivevo.sdkdemo.R.id.scrollView2;
        public static final int selectionDetails                = com.mivevo.sdkdemo.R.id.selectionDetails;
        public static final int service_center                  = com.mivevo.sdkdemo.R.id.service_center;
        public static final int slide                           = com.mivevo.sdkdemo.R.id.slide;
        public static final int small                           = com.mivevo.sdkdemo.R.id.small;
        public static final int standard                        = com.mivevo.sdkdemo.R.id.standard;
        /**
         * cast_notification_id sits among the s entries but is an ordinary R.id value like its
         * neighbours, and its position changes nothing.
         */
        public static final int cast_notification_id            = com.mivevo.sdkdemo.R.id.cast_notification_id;
        public static final int strict_sandbox                  = com.mivevo.sdkdemo.R.id.strict_sandbox;
        public static final int terrain                         = com.mivevo.sdkdemo.R.id.terrain;
        public static final int test                            = com.mivevo.sdkdemo.R.id.test;
        public static final int top                             = com.mivevo.sdkdemo.R.id.top;
        public static final int topBanner                       = com.mivevo.sdkdemo.R.id.topBanner;
        public static final int txtAliasAcc                     = com.mivevo.sdkdemo.R.id.txtAliasAcc;
        public static final int txtAliasPwd_1                   = com.mivevo.sdkdemo.R.id.txtAliasPwd_1;
        public static final int txtAliasPwd_2                   = com.mivevo.sdkdemo.R.id.txtAliasPwd_2;
        public static final int txtMsg                          = com.mivevo.sdkdemo.R.id.txtMsg;
        public static final int txtSignInAcc                    = com.mivevo.sdkdemo.R.id.txtSignInAcc;
        public static final int txtSignInPwd                    = com.mivevo.sdkdemo.R.id.txtSignInPwd;
        public static final int txtSignUpAcc                    = com.mivevo.sdkdemo.R.id.txtSignUpAcc;
        public static final int txtSignUpPwd_1                  = com.mivevo.sdkdemo.R.id.txtSignUpPwd_1;
        public static final int txtSignUpPwd_2                  = com.mivevo.sdkdemo.R.id.txtSignUpPwd_2;
        public static final int unknown                         = com.mivevo.sdkdemo.R.id.unknown;
        public static final int webPage                         = com.mivevo.sdkdemo.R.id.webPage;
        /**
         * A new field needs its id to exist in R first, whether from a view's @+id or an attribute
         * value, or the line will not compile. Removing a field breaks only the callers that read
         * it.
         */
        public static final int wrap_content                    = com.mivevo.sdkdemo.R.id.wrap_content;
    }
}
