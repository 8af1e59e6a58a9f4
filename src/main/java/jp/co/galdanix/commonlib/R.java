package jp.co.galdanix.commonlib;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent=0x7f05002f;
        public static int colorPrimary=0x7f050030;
        public static int colorPrimaryDark=0x7f050031;

        private color() {}
    }
    public static final class string {
        public static int OfflineMessageFileName=0x7f0e0017;
        public static int appsFrame=0x7f0e0046;
        public static int QuitMessageBoxTitle=0x7f0e001a;
        public static int QuitMessageBoxYes=0x7f0e001b;
        public static int QuitMessageBoxNo=0x7f0e0019;
        public static int MoreGamesTitle=0x7f0e0015;
        public static int QuitMessageBoxMessage=0x7f0e0018;
        public static int ReviewRequestMessage=0x7f0e001d;
        public static int AppURLFormatGoogle=0x7f0e0009;
        public static int AppURLFormatAmazon=0x7f0e0008;
        public static int AppReviewURL=0x7f0e0007;
        public static int InAppPurchaseError=0x7f0e0011;
        public static int InAppPurchaseSettingOFF=0x7f0e0014;
        public static int InAppPurchaseBuyOK=0x7f0e0010;
        public static int InAppPurchaseRestoreOK=0x7f0e0013;
        public static int InAppPurchaseBuyNG=0x7f0e000f;
        public static int InAppPurchaseRestoreNG=0x7f0e0012;
        public static int AdfurikunCancelButtonName=0x7f0e0004;
        public static int RecommendMsgFileName=0x7f0e001c;
        public static int AdfurikunIntersadButtonName=0x7f0e0005;
        public static int avatarMessage1=0x7f0e0047;
        public static int avatarMessage2=0x7f0e0048;
        public static int avatarMessage3=0x7f0e0049;
        public static int avatarMessage4=0x7f0e004a;
        public static int avatarMessage5=0x7f0e004b;
        public static int avatarMessage6=0x7f0e004c;
        public static int avatarMessage7=0x7f0e004d;
        public static int avatarMessage8=0x7f0e004e;
        public static int avatarMessage9=0x7f0e004f;
        public static int avatarText3=0x7f0e0052;
        public static int avatarText1=0x7f0e0050;
        public static int avatarText2=0x7f0e0051;
        public static int avatarText5=0x7f0e0054;
        public static int avatarText4=0x7f0e0053;
        public static int avatarText7=0x7f0e0056;
        public static int avatarText6=0x7f0e0055;
        public static int avatarText9=0x7f0e0058;
        public static int avatarText8=0x7f0e0057;
        public static int avatar_014=0x7f0e0059;
        public static int initAvatarNickname=0x7f0e007b;
        public static int langCode=0x7f0e007c;
        public static int sendTweetButtonTweet=0x7f0e0098;
        public static int TweetWorldRank=0x7f0e0024;
        public static int gamehelper_app_misconfigured=0x7f0e0077;
        public static int gamehelper_license_failed=0x7f0e0078;
        public static int license_failed=0x7f0e007d;
        public static int screenHowto=0x7f0e0096;
        public static int playCountBonusName1=0x7f0e008c;
        public static int VSModeWindow_wins=0x7f0e0025;
        public static int app_misconfigured=0x7f0e0044;
        public static int adFileName1=0x7f0e0042;
        public static int adBackFileName=0x7f0e0041;
        public static int app_name=0x7f0e0045;
        public static int unknown_error=0x7f0e009b;
        public static int sign_in_failed=0x7f0e0099;
        public static int gamehelper_sign_in_failed=0x7f0e0079;

        public static int playCountBonusName2=0x7f0e008d;
        public static int playCountBonusName3=0x7f0e008e;
        public static int gamehelper_unknown_error=0x7f0e007a;

        private string() {}
    }
    public static final class style {
        public static int AppTheme=0x7f0f0005;

        private style() {}
    }
    public static final class xml {
        public static int commonlib_file_paths=0x7f110000;
        public static int network_security_config=0x7f110002;

        private xml() {}
    }
}
