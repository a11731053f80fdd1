package com.NordaRia;

public final class R {

    public static final class animator {
        public static final int info = 2130968576;
    }

    public static final class drawable {
        public static final int busy = 2130837504;
        public static final int button = 2130837505;
        public static final int darkdenim3 = 2130837506;
        public static final int ic_action_next_item = 2130837507;
        public static final int ic_action_previous_item = 2130837508;
        public static final int ic_action_remove = 2130837509;
        public static final int ic_annot = 2130837510;
        public static final int ic_annotation = 2130837511;
        public static final int ic_arrow_left = 2130837512;
        public static final int ic_arrow_right = 2130837513;
        public static final int ic_arrow_up = 2130837514;
        public static final int ic_cancel = 2130837515;
        public static final int ic_check = 2130837516;
        public static final int ic_clipboard = 2130837517;
        public static final int ic_dir = 2130837518;
        public static final int ic_doc = 2130837519;
        public static final int ic_highlight = 2130837520;
        public static final int ic_link = 2130837521;
        public static final int ic_list = 2130837522;
        public static final int ic_magnifying_glass = 2130837523;
        public static final int ic_more = 2130837524;
        public static final int ic_pen = 2130837525;
        public static final int ic_print = 2130837526;
        public static final int ic_reflow = 2130837527;
        public static final int ic_select = 2130837528;
        public static final int ic_strike = 2130837529;
        public static final int ic_trash = 2130837530;
        public static final int ic_underline = 2130837531;
        public static final int ic_updir = 2130837532;
        public static final int icon = 2130837533;
        public static final int icon_back = 2130837534;
        public static final int icon_message = 2130837535;
        public static final int page_num = 2130837536;
        public static final int push = 2130837537;
        public static final int search = 2130837538;
        public static final int seek_progress = 2130837539;
        public static final int seek_thumb = 2130837540;
        public static final int settings = 2130837541;
        public static final int shape = 2130837542;
        public static final int splash = 2130837543;
        public static final int tiled_background = 2130837544;
    }

    public static final class string {
        public static final int OKTitleWLServerUrl = 2131165193;
        public static final int accept = 2131165255;
        public static final int app_name = 2131165184;
        public static final int cancel = 2131165188;
        public static final int cannot_open_buffer = 2131165248;
        public static final int cannot_open_document = 2131165245;
        public static final int cannot_open_document_Reason = 2131165246;
        public static final int cannot_open_file_Path = 2131165247;
        public static final int changeServerAddress = 2131165197;
        public static final int choose_value = 2131165251;
        public static final int close = 2131165187;
        public static final int copied_to_clipboard = 2131165240;
        public static final int copy = 2131165222;
        public static final int copy_text = 2131165256;
        public static final int copy_text_to_the_clipboard = 2131165253;
        public static final int delete = 2131165224;
        public static final int dialog = 2131165231;
        public static final int directUpdateDownloadingMessage = 2131165202;
        public static final int dismiss = 2131165232;
        public static final int document_has_changes_save_them_ = 2131165244;
        public static final int downloadingWebResourcesMessage = 2131165201;
        public static final int draw_annotation = 2131165242;
        public static final int edit_annotations = 2131165227;
        public static final int enter_password = 2131165215;
        public static final int entering_reflow_mode = 2131165236;
        public static final int error = 2131165186;
        public static final int errorInvalidWLServerUrl = 2131165195;
        public static final int fill_out_text_field = 2131165249;
        public static final int format_currently_not_supported = 2131165257;
        public static final int highlight = 2131165225;
        public static final int ink = 2131165228;
        public static final int kb = 2131165203;
        public static final int leaving_reflow_mode = 2131165237;
        public static final int more = 2131165254;
        public static final int networkSettingsTitleWLServerUrl = 2131165192;
        public static final int no = 2131165235;
        public static final int no_further_occurrences_found = 2131165219;
        public static final int no_media_hint = 2131165209;
        public static final int no_media_warning = 2131165208;
        public static final int no_text_selected = 2131165241;
        public static final int not_supported = 2131165252;
        public static final int nothing_to_save = 2131165243;
        public static final int notification_count_message = 2131165206;
        public static final int okay = 2131165250;
        public static final int outline_title = 2131165214;
        public static final int parent_directory = 2131165233;
        public static final int picker_title_App_Ver_Dir = 2131165213;
        public static final int print = 2131165230;
        public static final int print_failed = 2131165238;
        public static final int push_notification_title = 2131165185;
        public static final int save = 2131165229;
        public static final int search = 2131165221;
        public static final int search_backwards = 2131165210;
        public static final int search_document = 2131165212;
        public static final int search_forwards = 2131165211;
        public static final int searching_ = 2131165217;
        public static final int select = 2131165220;
        public static final int select_text = 2131165239;
        public static final int serverAddress = 2131165196;
        public static final int strike_out = 2131165223;
        public static final int summaryWLServerUrl = 2131165190;
        public static final int text_not_found = 2131165216;
        public static final int timeout = 2131165259;
        public static final int titleInvalidWLServerUrl = 2131165194;
        public static final int titleWLServerUrl = 2131165191;
        public static final int toggle_links = 2131165218;
        public static final int toggle_reflow_mode = 2131165258;
        public static final int underline = 2131165226;
        public static final int version = 2131165207;
        public static final int wlAppIdTitle = 2131165199;
        public static final int wlAppVersionTitle = 2131165200;
        public static final int wlWebResourcesCategory = 2131165198;
        public static final int worklightInitInternalError = 2131165204;
        public static final int worklightInitNotEnoughSpace = 2131165205;
        public static final int worklightSettingsTitle = 2131165189;
        public static final int yes = 2131165234;
    }

    public static final class xml {
        public static final int config = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230721;
        public static final int dialog = 2131230720;
    }

    public static final class color {
        public static final int busy_indicator = 2131099651;
        public static final int button_normal = 2131099652;
        public static final int button_pressed = 2131099653;
        public static final int canvas = 2131099648;
        public static final int page_indicator = 2131099650;
        public static final int seek_progress = 2131099660;
        public static final int seek_thumb = 2131099659;
        public static final int text_border_focused = 2131099658;
        public static final int text_border_normal = 2131099656;
        public static final int text_border_pressed = 2131099657;
        public static final int text_normal = 2131099654;
        public static final int text_pressed = 2131099655;
        public static final int toolbar = 2131099649;
    }

    public static final class id {
        public static final int acceptButton = 2131296287;
        public static final int annotType = 2131296286;
        public static final int backButton = 2131296299;
        public static final int btn_select = 2131296292;
        public static final int cancelAcceptButton = 2131296285;
        public static final int cancelAnnotButton = 2131296270;
        public static final int cancelDeleteButton = 2131296276;
        public static final int cancelMoreButton = 2131296280;
        public static final int cancelSearch = 2131296265;
        public static final int copyTextButton = 2131296282;
        public static final int deleteButton = 2131296278;
        public static final int deleteLabel = 2131296277;
        public static final int docNameText = 2131296258;
        public static final int editAnnotButton = 2131296283;
        public static final int go = 2131296304;
        public static final int highlightButton = 2131296271;
        public static final int icon = 2131296310;
        public static final int info = 2131296291;
        public static final int inkButton = 2131296274;
        public static final int keyboard_view = 2131296306;
        public static final int linkButton = 2131296259;
        public static final int lowerButtons = 2131296288;
        public static final int moreButton = 2131296263;
        public static final int name = 2131296311;
        public static final int native_webview = 2131296295;
        public static final int nextButton = 2131296305;
        public static final int outlineButton = 2131296261;
        public static final int page = 2131296297;
        public static final int pageButton_view = 2131296298;
        public static final int pageCount = 2131296300;
        public static final int pageIndex = 2131296303;
        public static final int pageNumber = 2131296290;
        public static final int pageSlider = 2131296289;
        public static final int preButton = 2131296302;
        public static final int printButton = 2131296281;
        public static final int readAllBtn = 2131296301;
        public static final int reflowButton = 2131296260;
        public static final int searchBack = 2131296267;
        public static final int searchButton = 2131296262;
        public static final int searchForward = 2131296268;
        public static final int searchText = 2131296266;
        public static final int strikeOutButton = 2131296273;
        public static final int sure = 2131296309;
        public static final int sure_layout = 2131296307;
        public static final int sure_num = 2131296308;
        public static final int switcher = 2131296256;
        public static final int title = 2131296296;
        public static final int topBar0Main = 2131296257;
        public static final int topBar1Search = 2131296264;
        public static final int topBar2Annot = 2131296269;
        public static final int topBar3Delete = 2131296275;
        public static final int topBar4More = 2131296279;
        public static final int topBar5Accept = 2131296284;
        public static final int underlineButton = 2131296272;
        public static final int update_progress = 2131296313;
        public static final int webView1 = 2131296314;
        public static final int webview = 2131296312;
        public static final int webview_back = 2131296293;
        public static final int webview_title = 2131296294;
    }

    public static final class attr {
    }

    public static final class layout {
        public static final int buttons = 2130903040;
        public static final int keyboard = 2130903041;
        public static final int layout_main = 2130903042;
        public static final int main = 2130903043;
        public static final int native_webview = 2130903044;
        public static final int outline_entry = 2130903045;
        public static final int page_buttons = 2130903046;
        public static final int picker_entry = 2130903047;
        public static final int print_dialog = 2130903048;
        public static final int textentry = 2130903049;
        public static final int update_progress = 2130903050;
        public static final int webview = 2130903051;
    }
}
