package com.jallarex.livetv;

public final class R {

    public static final class anim {
        public static int bounce = 2130771980;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099700;
        public static int colorOnPrimary = 2131099701;
        public static int colorPrimary = 2131099702;
        public static int colorPrimaryDark = 2131099703;
        public static int colorPrimaryVariant = 2131099704;
        public static int primaryColor = 2131100429;
        public static int primaryColorDark = 2131100430;
        public static int primaryColorLight = 2131100431;
        public static int tabBackground = 2131100452;
        public static int tabIndicator = 2131100453;
        public static int tabSelectedText = 2131100454;
        public static int tabUnselectedText = 2131100455;
        public static int white = 2131100458;

        private color() {
        }
    }

    public static final class drawable {
        public static int back = 2131230844;
        public static int button_background = 2131230853;
        public static int circle_background = 2131230854;
        public static int circle_border = 2131230855;
        public static int circle_selected_background = 2131230856;
        public static int circle_shape = 2131230857;
        public static int custom_dialog_background = 2131230877;
        public static int custom_progress_bar = 2131230878;
        public static int delete_button_background = 2131230879;
        public static int developerinfo = 2131230885;
        public static int developerpoto = 2131230886;
        public static int dialog_background = 2131230887;
        public static int gradient_button_background = 2131230969;
        public static int home = 2131230970;
        public static int ic_delete = 2131230980;
        public static int ic_download = 2131230981;
        public static int ic_history = 2131230982;
        public static int ic_launcher_background = 2131230984;
        public static int ic_launcher_foreground = 2131230985;
        public static int ic_paste = 2131230993;
        public static int ic_search = 2131230994;
        public static int like = 2131230997;
        public static int rounded_bg = 2131231070;
        public static int rounded_button = 2131231071;
        public static int rounded_card = 2131231072;
        public static int rounded_edittext = 2131231073;
        public static int rounded_image = 2131231074;
        public static int sample_video_thumbnail = 2131231075;
        public static int searchanother = 2131231076;
        public static int share = 2131231077;
        public static int shareapp = 2131231078;
        public static int textview_background = 2131231080;
        public static int threedot = 2131231081;
        public static int warning = 2131231084;

        private drawable() {
        }
    }

    public static final class font {
        public static int poppinsbold = 2131296256;
        public static int poppinsmedium = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int action_delete = 2131361854;
        public static int adView = 2131361865;
        public static int adiodawonload = 2131361867;
        public static int adiosize = 2131361868;
        public static int appTitle = 2131361880;
        public static int app_name = 2131361881;
        public static int app_version = 2131361882;
        public static int back = 2131361892;
        public static int btn_cancel = 2131361910;
        public static int btn_update = 2131361911;
        public static int category_title = 2131361918;
        public static int coverImageView = 2131361948;
        public static int coverPhoto = 2131361949;
        public static int deleteButton = 2131361961;
        public static int dialog_exit_button = 2131361970;
        public static int dialog_logo = 2131361971;
        public static int dialog_message = 2131361972;
        public static int downloadButton = 2131361980;
        public static int downloadProgressBar = 2131361981;
        public static int downloadTime = 2131361982;
        public static int download_area = 2131361983;
        public static int downloadsListView = 2131361984;
        public static int downloadsTitle = 2131361985;
        public static int drawer_layout = 2131361994;
        public static int edlinear = 2131362003;
        public static int header_email = 2131362093;
        public static int header_image = 2131362094;
        public static int header_name = 2131362095;
        public static int image_back = 2131362111;
        public static int infolinear = 2131362116;
        public static int menu_divider = 2131362164;
        public static int musicButton = 2131362199;
        public static int music_category_title = 2131362200;
        public static int nav_about = 2131362201;
        public static int nav_about2 = 2131362202;
        public static int nav_download = 2131362203;
        public static int nav_history = 2131362204;
        public static int nav_home = 2131362205;
        public static int nav_home2 = 2131362206;
        public static int nav_settings = 2131362207;
        public static int nav_settings2 = 2131362208;
        public static int nav_view = 2131362209;
        public static int optionsMenu = 2131362246;
        public static int playButton = 2131362262;
        public static int profilePhoto = 2131362267;
        public static int profile_image = 2131362268;
        public static int progress_bar = 2131362269;
        public static int searchanother = 2131362305;
        public static int showMore = 2131362314;
        public static int sizeTextView = 2131362317;
        public static int tab_layout = 2131362354;
        public static int text_search = 2131362378;
        public static int titleTextView = 2131362389;
        public static int toolbar = 2131362392;
        public static int tv_percent = 2131362407;
        public static int update_msg = 2131362412;
        public static int update_title = 2131362413;
        public static int urlInput = 2131362414;
        public static int userBio = 2131362416;
        public static int userName = 2131362417;
        public static int videoDescription = 2131362420;
        public static int videoFeed = 2131362421;
        public static int videoThumbnail = 2131362422;
        public static int videoTitle = 2131362423;
        public static int videoView = 2131362424;
        public static int videodawnload = 2131362426;
        public static int videosize = 2131362427;
        public static int view_pager = 2131362429;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_developerinfo = 2131558428;
        public static int activity_main = 2131558429;
        public static int custom_alert_dialog = 2131558433;
        public static int custom_update_dialog = 2131558435;
        public static int dialog_app_disabled = 2131558451;
        public static int dialog_video_details = 2131558452;
        public static int fragment_download = 2131558464;
        public static int fragment_info = 2131558465;
        public static int header = 2131558466;
        public static int item_download = 2131558469;
        public static int list_item_download = 2131558470;
        public static int nav_header = 2131558522;
        public static int video_item = 2131558542;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 2131689472;
        public static int nav_menu = 2131689473;
        public static int options_menu = 2131689474;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int linkdin = 2131886081;
        public static int twitter = 2131886082;
        public static int verify = 2131886083;
        public static int verifyed = 2131886084;
        public static int whatsapp = 2131886085;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int biodeveloper = 2131951646;
        public static int firebase_database_url = 2131951745;
        public static int gcm_defaultSenderId = 2131951746;
        public static int google_api_key = 2131951747;
        public static int google_app_id = 2131951748;
        public static int google_crash_reporting_api_key = 2131951749;
        public static int google_storage_bucket = 2131951750;
        public static int hello_blank_fragment = 2131951751;
        public static int nav_close = 2131951858;
        public static int nav_open = 2131951859;
        public static int navigation_drawer_close = 2131951860;
        public static int navigation_drawer_open = 2131951861;
        public static int project_id = 2131951874;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_LiveTV = 2132017241;
        public static int CustomDialogTheme = 2132017443;
        public static int Theme_LiveTV = 2132017743;
        public static int Theme_MyApp = 2132017821;
        public static int ToolbarTheme = 2132017936;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;
        public static int path_provider = 2132148228;

        private xml() {
        }
    }

    private R() {
    }
}
