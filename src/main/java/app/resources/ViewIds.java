/*
 * Holds 818 public int constants and nothing else: no methods, no mutable state, and no order of
 * calls to respect. The values run without a gap from 2131296256 up to 2131297073, rising by one
 * per field. The fields appear in ascending order of their names as Java's String.compareTo orders
 * them, so each value equals the first value plus the field's position in that order. Because
 * every initializer is a constant expression, each field is a compile-time constant that the Java
 * compiler copies into any class that uses it, and each can serve as a case label in a switch.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed, and it declares only static fields; everything
 * it offers lies in the values themselves. The sequence rises strictly by one, so no two fields
 * share a value: a map keyed on these ints gets one entry per field, and a switch over any subset
 * compiles without duplicate-label errors. The largest value, 2131297073, stays 16186574 below
 * Integer.MAX_VALUE, so none of them overflows int and all of them are positive.
 */
public final class ViewIds {
  /**
   * Offset zero of the sequence: every later value is this one plus the field's index in sort
   * order. Names that begin with an uppercase letter sort first because uppercase code units (65
   * to 90) are smaller than lowercase ones (97 to 122). As a result, the 17 uppercase-initial
   * fields occupy offsets 0 to 16.
   */
  public static final int ALT = 2131296256;

  /**
   * BOTTOM_END precedes BOTTOM_START only because 'E' is smaller than 'S' at the first character
   * where they differ. The ordering is purely lexical, with no grouping by meaning, so related
   * names end up apart whenever other names sort between them.
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  public static final int CTRL = 2131296259;

  /**
   * The comparison is case-sensitive. CropOverlayView comes after CTRL, not before it, because
   * their second characters are 'T' (84) and 'r' (114), and 84 is the smaller. A case-insensitive
   * sort would swap the two and change both values.
   */
  public static final int CropOverlayView = 2131296260;

  public static final int CropProgressBar = 2131296261;

  public static final int FUNCTION = 2131296262;

  /**
   * Only the first character, 'I', places ImageView_image between FUNCTION and META among the
   * uppercase-initial names; the lowercase rest of the name and its underscore play no part in
   * that placement. Its value works out to the base plus 7.
   */
  public static final int ImageView_image = 2131296263;

  public static final int META = 2131296264;

  public static final int NO_DEBUG = 2131296265;

  public static final int SHIFT = 2131296266;

  public static final int SHOW_ALL = 2131296267;

  public static final int SHOW_PATH = 2131296268;

  public static final int SHOW_PROGRESS = 2131296269;

  public static final int SYM = 2131296270;

  public static final int TOP_END = 2131296271;

  /**
   * TOP_START closes the uppercase-initial run at the base plus 16. The next field begins the
   * lowercase run at offset 17.
   */
  public static final int TOP_START = 2131296272;

  /**
   * accelerate is the first name that begins with a lowercase letter, so its value is the base
   * plus 17. From here to the end, names are compared character by character. Digits (48 to 57)
   * come before uppercase letters, uppercase letters come before the underscore (95), and the
   * underscore comes before lowercase letters.
   */
  public static final int accelerate = 2131296273;

  public static final int accessibility_action_clickable_span = 2131296274;

  /**
   * The numbered suffixes in this family sort as text, not as numbers. The 32 fields therefore run
   * 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31, then 4 to 9. Their values cannot be derived from the
   * suffix by arithmetic: suffix 0 is the base plus 19, yet suffix 2 is the base plus 31, after
   * the eleven names whose suffix begins with 1.
   */
  public static final int accessibility_custom_action_0 = 2131296275;

  public static final int accessibility_custom_action_1 = 2131296276;

  /**
   * Worked trace: suffix 10 comes right after suffix 1 because "1" is a prefix of "10", and a name
   * that is a prefix of another always sorts first. Its value is therefore the base plus 21, not
   * the base plus 29.
   */
  public static final int accessibility_custom_action_10 = 2131296277;

  public static final int accessibility_custom_action_11 = 2131296278;

  public static final int accessibility_custom_action_12 = 2131296279;

  public static final int accessibility_custom_action_13 = 2131296280;

  public static final int accessibility_custom_action_14 = 2131296281;

  public static final int accessibility_custom_action_15 = 2131296282;

  public static final int accessibility_custom_action_16 = 2131296283;

  public static final int accessibility_custom_action_17 = 2131296284;

  public static final int accessibility_custom_action_18 = 2131296285;

  public static final int accessibility_custom_action_19 = 2131296286;

  /**
   * Suffix 2 lands at the base plus 31, twelve positions after suffix 0 rather than two, because
   * suffixes 10 through 19 all sort ahead of it.
   */
  public static final int accessibility_custom_action_2 = 2131296287;

  public static final int accessibility_custom_action_20 = 2131296288;

  public static final int accessibility_custom_action_21 = 2131296289;

  public static final int accessibility_custom_action_22 = 2131296290;

  public static final int accessibility_custom_action_23 = 2131296291;

  public static final int accessibility_custom_action_24 = 2131296292;

  public static final int accessibility_custom_action_25 = 2131296293;

  public static final int accessibility_custom_action_26 = 2131296294;

  public static final int accessibility_custom_action_27 = 2131296295;

  public static final int accessibility_custom_action_28 = 2131296296;

  public static final int accessibility_custom_action_29 = 2131296297;

  public static final int accessibility_custom_action_3 = 2131296298;

  public static final int accessibility_custom_action_30 = 2131296299;

  /**
   * Suffix 31 is followed directly by suffix 4, at the base plus 45, and the family ends with
   * suffix 9 at the base plus 50. Stepping from one of these constants to the next by adding one
   * therefore follows text order, not numeric order.
   */
  public static final int accessibility_custom_action_31 = 2131296300;

  public static final int accessibility_custom_action_4 = 2131296301;

  public static final int accessibility_custom_action_5 = 2131296302;

  public static final int accessibility_custom_action_6 = 2131296303;

  public static final int accessibility_custom_action_7 = 2131296304;

  public static final int accessibility_custom_action_8 = 2131296305;

  public static final int accessibility_custom_action_9 = 2131296306;

  /**
   * action0 precedes action_bar because the digit '0' (48) is smaller than the underscore (95).
   * Its value is the base plus 51.
   */
  public static final int action0 = 2131296307;

  /**
   * The action_bar names form an unbroken run for two reasons. Each longer form adds a suffix that
   * begins with an underscore, and action_bar itself, as their shared prefix, sorts ahead of all
   * of them.
   */
  public static final int action_bar = 2131296308;

  public static final int action_bar_activity_content = 2131296309;

  public static final int action_bar_container = 2131296310;

  public static final int action_bar_root = 2131296311;

  public static final int action_bar_spinner = 2131296312;

  public static final int action_bar_subtitle = 2131296313;

  public static final int action_bar_title = 2131296314;

  public static final int action_container = 2131296315;

  public static final int action_context_bar = 2131296316;

  public static final int action_divider = 2131296317;

  public static final int action_help = 2131296318;

  public static final int action_image = 2131296319;

  public static final int action_logout = 2131296320;

  public static final int action_menu_divider = 2131296321;

  public static final int action_menu_presenter = 2131296322;

  public static final int action_mode_bar = 2131296323;

  public static final int action_mode_bar_stub = 2131296324;

  public static final int action_mode_close_button = 2131296325;

  public static final int action_settings = 2131296326;

  public static final int action_text = 2131296327;

  /**
   * actions follows every action_ name because, after the shared prefix "action", 's' (115) is
   * greater than '_' (95).
   */
  public static final int actions = 2131296328;

  public static final int activity_chooser_view_content = 2131296329;

  public static final int activity_login = 2131296330;

  public static final int add = 2131296331;

  public static final int adjust_height = 2131296332;

  public static final int adjust_width = 2131296333;

  public static final int alertTitle = 2131296334;

  public static final int aligned = 2131296335;

  public static final int all = 2131296336;

  public static final int always = 2131296337;

  public static final int animateToEnd = 2131296338;

  public static final int animateToStart = 2131296339;

  public static final int appBarLayout = 2131296340;

  public static final int asConfigured = 2131296341;

  public static final int async = 2131296342;

  public static final int auto = 2131296343;

  public static final int autoComplete = 2131296344;

  public static final int autoCompleteToEnd = 2131296345;

  public static final int autoCompleteToStart = 2131296346;

  public static final int automatic = 2131296347;

  public static final int barrier = 2131296348;

  public static final int baseline = 2131296349;

  public static final int beginOnFirstDraw = 2131296350;

  public static final int beginning = 2131296351;

  public static final int blocking = 2131296352;

  public static final int bottom = 2131296353;

  public static final int bounce = 2131296354;

  public static final int box_count = 2131296355;

  public static final int browser_actions_header_text = 2131296356;

  public static final int browser_actions_menu_item_icon = 2131296357;

  public static final int browser_actions_menu_item_text = 2131296358;

  public static final int browser_actions_menu_items = 2131296359;

  public static final int browser_actions_menu_view = 2131296360;

  /**
   * The btn run starts at the base plus 105. It follows the browser_ names because 'r' is smaller
   * than 't' at the second character. Within the run, the capital letter after the prefix sets the
   * order, so btnApply leads.
   */
  public static final int btnApply = 2131296361;

  public static final int btnBuyNow = 2131296362;

  public static final int btnChange = 2131296363;

  /**
   * btnChoice0 through btnChoice3 hold four adjacent values, the base plus 108 to 111, only
   * because no other name sorts between them. Adding a field whose name falls inside that range,
   * such as btnChoice0 followed by more characters, would split the run and raise every later
   * value by one.
   */
  public static final int btnChoice0 = 2131296364;

  public static final int btnChoice1 = 2131296365;

  public static final int btnChoice2 = 2131296366;

  public static final int btnChoice3 = 2131296367;

  /**
   * btnCoins precedes btnCoinsPile1 to btnCoinsPile3 because it is their prefix. The three pile
   * names then follow in digit order.
   */
  public static final int btnCoins = 2131296368;

  public static final int btnCoinsPile1 = 2131296369;

  public static final int btnCoinsPile2 = 2131296370;

  public static final int btnCoinsPile3 = 2131296371;

  public static final int btnContinue = 2131296372;

  public static final int btnCreate = 2131296373;

  public static final int btnHome = 2131296374;

  public static final int btnLeaderBoard = 2131296375;

  public static final int btnNeg1 = 2131296376;

  public static final int btnNeu1 = 2131296377;

  public static final int btnPlay = 2131296378;

  public static final int btnPlayAgain = 2131296379;

  public static final int btnPlayNextChapter = 2131296380;

  public static final int btnPos1 = 2131296381;

  public static final int btnPositive = 2131296382;

  public static final int btnQuit = 2131296383;

  public static final int btnReset = 2131296384;

  public static final int btnRestart = 2131296385;

  public static final int btnSaveChanges = 2131296386;

  public static final int btnSeeAll = 2131296387;

  public static final int btnSend = 2131296388;

  public static final int btnSendToken = 2131296389;

  public static final int btnSettings = 2131296390;

  public static final int btnShare = 2131296391;

  public static final int btnStartGame = 2131296392;

  public static final int btnUnlock = 2131296393;

  public static final int btnUpdate = 2131296394;

  public static final int btnVerifyToken = 2131296395;

  /**
   * button follows every btn name: their second characters are 'u' (117) and 't' (116), so the
   * whole btn run sorts first. buttonPanel then follows button as a longer form of the same
   * prefix.
   */
  public static final int button = 2131296396;

  public static final int buttonPanel = 2131296397;

  public static final int cancel_action = 2131296398;

  public static final int cancel_button = 2131296399;

  public static final int cardBookItem = 2131296400;

  public static final int cardTimerItem = 2131296401;

  public static final int center = 2131296402;

  public static final int centerCrop = 2131296403;

  public static final int centerInside = 2131296404;

  public static final int center_horizontal = 2131296405;

  public static final int center_vertical = 2131296406;

  public static final int chain = 2131296407;

  public static final int chains = 2131296408;

  /**
   * checkbox precedes checked because 'b' is smaller than 'e' at the sixth character.
   */
  public static final int checkbox = 2131296409;

  public static final int checked = 2131296410;

  /**
   * chip is a prefix of the next four names, so it takes the lowest of the five values. chip1 to
   * chip3 come next by their digits. chip_group comes last because the underscore is greater than
   * any digit.
   */
  public static final int chip = 2131296411;

  public static final int chip1 = 2131296412;

  public static final int chip2 = 2131296413;

  public static final int chip3 = 2131296414;

  public static final int chip_group = 2131296415;

  public static final int chronometer = 2131296416;

  /**
   * The civ names form their own run, ordered by the uppercase letter that follows the
   * three-letter prefix.
   */
  public static final int civFacebookPhoto = 2131296417;

  public static final int civGooglePhoto = 2131296418;

  public static final int civMyProfilePhoto = 2131296419;

  public static final int civPlayerProfilePhoto = 2131296420;

  public static final int civProfilePhoto = 2131296421;

  public static final int clear_text = 2131296422;

  public static final int clip_horizontal = 2131296423;

  public static final int clip_vertical = 2131296424;

  public static final int collapseActionView = 2131296425;

  public static final int collapse_toolbar = 2131296426;

  /**
   * The com_ names sort after collapse_toolbar because 'm' (109) is greater than 'l' (108) at the
   * third character. They sort before confirm_button because 'm' is smaller than 'n' at that same
   * character.
   */
  public static final int com_facebook_body_frame = 2131296427;

  public static final int com_facebook_button_xout = 2131296428;

  public static final int com_facebook_device_auth_instructions = 2131296429;

  public static final int com_facebook_fragment_container = 2131296430;

  public static final int com_facebook_login_fragment_progress_bar = 2131296431;

  public static final int com_facebook_smart_instructions_0 = 2131296432;

  public static final int com_facebook_smart_instructions_or = 2131296433;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296434;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131296435;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296436;

  public static final int confirm_button = 2131296437;

  public static final int confirmation_code = 2131296438;

  public static final int container = 2131296439;

  public static final int content = 2131296440;

  public static final int contentPanel = 2131296441;

  public static final int content_box = 2131296442;

  public static final int coordinator = 2131296443;

  public static final int cos = 2131296444;

  /**
   * cropImageView sits at the base plus 189. It follows cos because 'r' is greater than 'o' at the
   * second character. It precedes the crop_image_menu names because 'I' (73) is smaller than '_'
   * (95) at the fifth character.
   */
  public static final int cropImageView = 2131296445;

  public static final int crop_image_menu_crop = 2131296446;

  public static final int crop_image_menu_flip = 2131296447;

  public static final int crop_image_menu_flip_horizontally = 2131296448;

  public static final int crop_image_menu_flip_vertically = 2131296449;

  public static final int crop_image_menu_rotate_left = 2131296450;

  public static final int crop_image_menu_rotate_right = 2131296451;

  public static final int custom = 2131296452;

  public static final int customPanel = 2131296453;

  /**
   * customTextView has no numeric suffix, yet as the prefix of customTextView2 and customTextView3
   * it sorts ahead of both and holds the lowest value of the three.
   */
  public static final int customTextView = 2131296454;

  public static final int customTextView2 = 2131296455;

  public static final int customTextView3 = 2131296456;

  public static final int cut = 2131296457;

  /**
   * The cv names follow cut because 'v' is greater than 'u' at the second character. Within the
   * run, the capital letter after the prefix sets the order.
   */
  public static final int cvBuyCoins = 2131296458;

  public static final int cvEarnedCoins = 2131296459;

  public static final int cvEarnedCoinsDetail = 2131296460;

  public static final int cvGameProfile = 2131296461;

  public static final int cvInfo = 2131296462;

  public static final int cvLogin = 2131296463;

  public static final int cvOtherApps = 2131296464;

  public static final int cvPhoto = 2131296465;

  public static final int cvRemoveAds = 2131296466;

  public static final int cvTotalCoins = 2131296467;

  public static final int cvTotalScore = 2131296468;

  public static final int dark = 2131296469;

  public static final int date_picker_actions = 2131296470;

  public static final int decelerate = 2131296471;

  public static final int decelerateAndComplete = 2131296472;

  public static final int decor_content_parent = 2131296473;

  public static final int default_activity_button = 2131296474;

  public static final int deltaRelative = 2131296475;

  public static final int design_bottom_sheet = 2131296476;

  public static final int design_menu_item_action_area = 2131296477;

  public static final int design_menu_item_action_area_stub = 2131296478;

  public static final int design_menu_item_text = 2131296479;

  public static final int design_navigation_view = 2131296480;

  public static final int dialog_button = 2131296481;

  public static final int dimensions = 2131296482;

  public static final int direct = 2131296483;

  public static final int disableHome = 2131296484;

  public static final int disablePostScroll = 2131296485;

  public static final int disableScroll = 2131296486;

  public static final int display_always = 2131296487;

  public static final int dragDown = 2131296488;

  public static final int dragEnd = 2131296489;

  public static final int dragLeft = 2131296490;

  public static final int dragRight = 2131296491;

  public static final int dragStart = 2131296492;

  public static final int dragUp = 2131296493;

  public static final int dropdown_menu = 2131296494;

  public static final int easeIn = 2131296495;

  public static final int easeInOut = 2131296496;

  public static final int easeOut = 2131296497;

  /**
   * edit_query sorts ahead of every edt name because 'i' (105) is smaller than 't' (116) at the
   * third character.
   */
  public static final int edit_query = 2131296498;

  public static final int edtCountry = 2131296499;

  /**
   * edtDiaFirstName and edtDiaLastName sit between edtCountry and edtEmail because the letters
   * after the prefix compare as 'C' < 'D' < 'E'. Between the two of them, 'F' before 'L' decides.
   */
  public static final int edtDiaFirstName = 2131296500;

  public static final int edtDiaLastName = 2131296501;

  public static final int edtEmail = 2131296502;

  public static final int edtFirstName = 2131296503;

  public static final int edtGender = 2131296504;

  public static final int edtLastName = 2131296505;

  public static final int edtMessage = 2131296506;

  public static final int edtName = 2131296507;

  public static final int edtNumber = 2131296508;

  public static final int edtPhoneNo = 2131296509;

  public static final int edtSubject = 2131296510;

  public static final int edtVerification = 2131296511;

  /**
   * end is the base plus 256. It sorts before end_padder because a prefix comes first. end_padder
   * in turn precedes enterAlways because 'd' (100) is smaller than 't' (116) at the third
   * character, so the underscore never gets compared.
   */
  public static final int end = 2131296512;

  public static final int end_padder = 2131296513;

  public static final int enterAlways = 2131296514;

  public static final int enterAlwaysCollapsed = 2131296515;

  public static final int exitUntilCollapsed = 2131296516;

  public static final int expand_activities_button = 2131296517;

  public static final int expanded_menu = 2131296518;

  public static final int fabNext = 2131296519;

  public static final int facebookSeparator = 2131296520;

  public static final int fade = 2131296521;

  public static final int fill = 2131296522;

  public static final int fill_horizontal = 2131296523;

  public static final int fill_vertical = 2131296524;

  public static final int filled = 2131296525;

  public static final int fitCenter = 2131296526;

  public static final int fitToContents = 2131296527;

  public static final int fixed = 2131296528;

  public static final int flip = 2131296529;

  public static final int floating = 2131296530;

  public static final int forever = 2131296531;

  /**
   * ghost_view precedes ghost_view_holder as its prefix, so the two stay adjacent unless a name
   * beginning with ghost_view followed by a character smaller than '_' is added.
   */
  public static final int ghost_view = 2131296532;

  public static final int ghost_view_holder = 2131296533;

  public static final int gone = 2131296534;

  public static final int googleSeparator = 2131296535;

  public static final int graph = 2131296536;

  public static final int graph_wrap = 2131296537;

  public static final int group_divider = 2131296538;

  public static final int groups = 2131296539;

  public static final int hideable = 2131296540;

  public static final int highlight = 2131296541;

  public static final int home = 2131296542;

  public static final int homeAsUp = 2131296543;

  public static final int honorRequest = 2131296544;

  public static final int icon = 2131296545;

  public static final int icon_group = 2131296546;

  public static final int icon_only = 2131296547;

  public static final int ifRoom = 2131296548;

  public static final int ignore = 2131296549;

  public static final int ignoreRequest = 2131296550;

  /**
   * image, imageView, imageView2 and imageView3 take rising values by the prefix-first rule.
   * imgAboutUs follows them because 'a' is smaller than 'g' at the third character.
   */
  public static final int image = 2131296551;

  public static final int imageView = 2131296552;

  public static final int imageView2 = 2131296553;

  public static final int imageView3 = 2131296554;

  /**
   * The img names run in the order of the capital letter after the prefix. Where that letter
   * matches, as in the imgNext names, the next differing character decides.
   */
  public static final int imgAboutUs = 2131296555;

  public static final int imgBuyCoins = 2131296556;

  public static final int imgChangeLanguage = 2131296557;

  public static final int imgExpand = 2131296558;

  public static final int imgManageProfile = 2131296559;

  public static final int imgMusic = 2131296560;

  public static final int imgNextCoinHistory = 2131296561;

  public static final int imgNextHelp = 2131296562;

  public static final int imgNextHowToEarnCoins = 2131296563;

  public static final int imgNextLeaderBoard = 2131296564;

  public static final int imgNextOtherApps = 2131296565;

  public static final int imgNextProfile = 2131296566;

  public static final int imgNextQuizTimer = 2131296567;

  public static final int imgNextSendFeedback = 2131296568;

  public static final int imgRemoveAds = 2131296569;

  public static final int imgSetQuizTimer = 2131296570;

  public static final int imgSound = 2131296571;

  public static final int imgVibration = 2131296572;

  public static final int info = 2131296573;

  public static final int inline = 2131296574;

  public static final int invisible = 2131296575;

  public static final int italic = 2131296576;

  public static final int item_touch_helper_previous_elevation = 2131296577;

  /**
   * The iv names follow item_touch_helper_previous_elevation because 'v' is greater than 't' at
   * the second character.
   */
  public static final int ivAppLogo = 2131296578;

  public static final int ivBack = 2131296579;

  public static final int ivCharacterBackground = 2131296580;

  public static final int ivClose = 2131296581;

  public static final int ivEarnCoinsItem = 2131296582;

  public static final int ivEmail = 2131296583;

  public static final int ivFacebook = 2131296584;

  public static final int ivFlag = 2131296585;

  public static final int ivGoogle = 2131296586;

  public static final int ivInfo = 2131296587;

  public static final int ivLock = 2131296588;

  public static final int ivLogo = 2131296589;

  public static final int ivMail = 2131296590;

  public static final int ivNightModeHint = 2131296591;

  public static final int ivPhone = 2131296592;

  public static final int ivPrivate = 2131296593;

  public static final int ivReset = 2131296594;

  public static final int ivScreenshot = 2131296595;

  public static final int ivTimer = 2131296596;

  public static final int ivTwitter = 2131296597;

  public static final int ivType = 2131296598;

  public static final int jumpToEnd = 2131296599;

  public static final int jumpToStart = 2131296600;

  public static final int labeled = 2131296601;

  public static final int large = 2131296602;

  public static final int largeLabel = 2131296603;

  /**
   * layout is the base plus 348 and the prefix of every layout name after it, so it takes the
   * lowest value of that group. The group then runs through layoutWrapper.
   */
  public static final int layout = 2131296604;

  public static final int layoutAboutUs = 2131296605;

  public static final int layoutActionButtons = 2131296606;

  public static final int layoutAnswers = 2131296607;

  public static final int layoutAppName = 2131296608;

  /**
   * layoutBannerAd precedes layoutBannerAdMob as its prefix. layoutBannerFB follows both because
   * 'F' is greater than 'A'.
   */
  public static final int layoutBannerAd = 2131296609;

  public static final int layoutBannerAdMob = 2131296610;

  public static final int layoutBannerFB = 2131296611;

  public static final int layoutBooks = 2131296612;

  public static final int layoutButtons = 2131296613;

  public static final int layoutBuyCoins = 2131296614;

  public static final int layoutChangeLanguage = 2131296615;

  public static final int layoutChapterItem = 2131296616;

  /**
   * layoutChoice0 to layoutChoice3 are four adjacent values, the base plus 361 to 364, by the same
   * rule as the btnChoice run. The gap of 253 between layoutChoice0 and btnChoice0 counts every
   * name that sorts between the two groups, so adding or removing any such name changes it.
   */
  public static final int layoutChoice0 = 2131296617;

  public static final int layoutChoice1 = 2131296618;

  public static final int layoutChoice2 = 2131296619;

  public static final int layoutChoice3 = 2131296620;

  public static final int layoutCoinHistory = 2131296621;

  public static final int layoutCoins = 2131296622;

  public static final int layoutCoinsPile1 = 2131296623;

  public static final int layoutCoinsPile2 = 2131296624;

  public static final int layoutCoinsPile3 = 2131296625;

  public static final int layoutConFacebook = 2131296626;

  public static final int layoutConGoogle = 2131296627;

  public static final int layoutContainer = 2131296628;

  public static final int layoutContent = 2131296629;

  public static final int layoutCountry = 2131296630;

  public static final int layoutCountryItem = 2131296631;

  public static final int layoutCraftedBy = 2131296632;

  public static final int layoutDialog = 2131296633;

  public static final int layoutEarned = 2131296634;

  public static final int layoutEmail = 2131296635;

  public static final int layoutFacebook = 2131296636;

  public static final int layoutGameChoices = 2131296637;

  public static final int layoutGameOptions = 2131296638;

  public static final int layoutGameScore = 2131296639;

  public static final int layoutGameScreen = 2131296640;

  public static final int layoutGender = 2131296641;

  public static final int layoutGoogle = 2131296642;

  public static final int layoutHeader = 2131296643;

  public static final int layoutHelp = 2131296644;

  public static final int layoutHowToEarnCoins = 2131296645;

  public static final int layoutInfo = 2131296646;

  public static final int layoutInformation = 2131296647;

  public static final int layoutLeaderboard = 2131296648;

  public static final int layoutLine = 2131296649;

  public static final int layoutLogin = 2131296650;

  public static final int layoutManageProfile = 2131296651;

  public static final int layoutMessage = 2131296652;

  public static final int layoutMobile = 2131296653;

  public static final int layoutMusic = 2131296654;

  public static final int layoutMyPhoto = 2131296655;

  public static final int layoutName = 2131296656;

  public static final int layoutNegative = 2131296657;

  public static final int layoutNeutral = 2131296658;

  public static final int layoutNextLevel = 2131296659;

  public static final int layoutNightMode = 2131296660;

  public static final int layoutOtherApps = 2131296661;

  public static final int layoutPhone = 2131296662;

  public static final int layoutPhoto = 2131296663;

  public static final int layoutPlayNext = 2131296664;

  public static final int layoutPlayerDetail = 2131296665;

  /**
   * layoutPlayterPhoto is used as written. It sorts after layoutPlayerDetail because 't' (116) is
   * greater than 'e' (101) at the eleventh character.
   */
  public static final int layoutPlayterPhoto = 2131296666;

  public static final int layoutPositive = 2131296667;

  public static final int layoutPrivate = 2131296668;

  public static final int layoutQuestion = 2131296669;

  public static final int layoutRateApp = 2131296670;

  public static final int layoutRemoveAds = 2131296671;

  public static final int layoutRootView = 2131296672;

  public static final int layoutScore = 2131296673;

  public static final int layoutScoreComparison = 2131296674;

  public static final int layoutSendFeedback = 2131296675;

  public static final int layoutSetQuizTimer = 2131296676;

  public static final int layoutShareApp = 2131296677;

  public static final int layoutSocial = 2131296678;

  public static final int layoutSound = 2131296679;

  public static final int layoutSubLanguageChange = 2131296680;

  public static final int layoutSubManageProfile = 2131296681;

  public static final int layoutSubQuizTimer = 2131296682;

  public static final int layoutTimer = 2131296683;

  public static final int layoutTimerContent = 2131296684;

  public static final int layoutTips = 2131296685;

  public static final int layoutTitle = 2131296686;

  /**
   * The layoutType names run in the text order of their two-letter suffixes: B, C, D, E, L, S.
   */
  public static final int layoutTypeBR = 2131296687;

  public static final int layoutTypeCR = 2131296688;

  public static final int layoutTypeDR = 2131296689;

  public static final int layoutTypeER = 2131296690;

  public static final int layoutTypeLR = 2131296691;

  public static final int layoutTypeSR = 2131296692;

  public static final int layoutVibration = 2131296693;

  public static final int layoutWrapper = 2131296694;

  /**
   * left follows layoutWrapper because 'e' is greater than 'a' at the second character, which ends
   * the layout group.
   */
  public static final int left = 2131296695;

  public static final int light = 2131296696;

  public static final int line = 2131296697;

  /**
   * line comes first as the prefix, then line1 and line3 by digit. linear follows them because 'a'
   * (97) is greater than '3' (51) at the fifth character.
   */
  public static final int line1 = 2131296698;

  public static final int line3 = 2131296699;

  public static final int linear = 2131296700;

  public static final int linearLayout = 2131296701;

  public static final int listMode = 2131296702;

  public static final int list_item = 2131296703;

  public static final int masked = 2131296704;

  public static final int media_actions = 2131296705;

  public static final int message = 2131296706;

  public static final int middle = 2131296707;

  public static final int mini = 2131296708;

  public static final int month_grid = 2131296709;

  public static final int month_navigation_bar = 2131296710;

  public static final int month_navigation_fragment_toggle = 2131296711;

  public static final int month_navigation_next = 2131296712;

  public static final int month_navigation_previous = 2131296713;

  public static final int month_title = 2131296714;

  public static final int motion_base = 2131296715;

  /**
   * The 21 mtrl_ fields fill the base plus 460 to 480 without a gap, because no other name sorts
   * inside "mtrl_".
   */
  public static final int mtrl_calendar_day_selector_frame = 2131296716;

  public static final int mtrl_calendar_days_of_week = 2131296717;

  public static final int mtrl_calendar_frame = 2131296718;

  public static final int mtrl_calendar_main_pane = 2131296719;

  public static final int mtrl_calendar_months = 2131296720;

  public static final int mtrl_calendar_selection_frame = 2131296721;

  public static final int mtrl_calendar_text_input_frame = 2131296722;

  public static final int mtrl_calendar_year_selector_frame = 2131296723;

  public static final int mtrl_card_checked_layer_id = 2131296724;

  public static final int mtrl_child_content_container = 2131296725;

  public static final int mtrl_internal_children_alpha_tag = 2131296726;

  public static final int mtrl_motion_snapshot_view = 2131296727;

  public static final int mtrl_picker_fullscreen = 2131296728;

  public static final int mtrl_picker_header = 2131296729;

  public static final int mtrl_picker_header_selection_text = 2131296730;

  public static final int mtrl_picker_header_title_and_selection = 2131296731;

  public static final int mtrl_picker_header_toggle = 2131296732;

  public static final int mtrl_picker_text_input_date = 2131296733;

  public static final int mtrl_picker_text_input_range_end = 2131296734;

  public static final int mtrl_picker_text_input_range_start = 2131296735;

  public static final int mtrl_picker_title_text = 2131296736;

  public static final int multiply = 2131296737;

  public static final int navigation_header_container = 2131296738;

  public static final int never = 2131296739;

  public static final int never_display = 2131296740;

  public static final int noScroll = 2131296741;

  public static final int none = 2131296742;

  public static final int normal = 2131296743;

  public static final int notification_background = 2131296744;

  /**
   * notification_main_column precedes notification_main_column_container as its prefix.
   */
  public static final int notification_main_column = 2131296745;

  public static final int notification_main_column_container = 2131296746;

  public static final int off = 2131296747;

  public static final int on = 2131296748;

  public static final int onTouch = 2131296749;

  public static final int open_graph = 2131296750;

  /**
   * outerLayoutGameScreen sits between open_graph and outline. It follows open_graph because 'u'
   * is greater than 'p' at the second character, and it precedes outline because 'e' is smaller
   * than 'l' at the fourth.
   */
  public static final int outerLayoutGameScreen = 2131296751;

  public static final int outline = 2131296752;

  public static final int oval = 2131296753;

  public static final int packed = 2131296754;

  public static final int page = 2131296755;

  public static final int parallax = 2131296756;

  /**
   * parent is the prefix of the next three names. parentPanel and parentRelative follow by their
   * capital letters, and parent_matrix comes last because '_' (95) is greater than both 'P' and
   * 'R'.
   */
  public static final int parent = 2131296757;

  public static final int parentPanel = 2131296758;

  public static final int parentRelative = 2131296759;

  public static final int parent_matrix = 2131296760;

  public static final int password_toggle = 2131296761;

  public static final int path = 2131296762;

  public static final int pathRelative = 2131296763;

  public static final int peekHeight = 2131296764;

  public static final int percent = 2131296765;

  public static final int pin = 2131296766;

  public static final int popupLayout = 2131296767;

  public static final int position = 2131296768;

  public static final int postLayout = 2131296769;

  /**
   * progNextLevel precedes progress_bar because 'N' (78) is smaller than 'r' (114) at the fifth
   * character.
   */
  public static final int progNextLevel = 2131296770;

  public static final int progress_bar = 2131296771;

  public static final int progress_circular = 2131296772;

  public static final int progress_horizontal = 2131296773;

  public static final int radio = 2131296774;

  public static final int ratio = 2131296775;

  public static final int rectangle = 2131296776;

  public static final int rectangles = 2131296777;

  public static final int recycler_view = 2131296778;

  /**
   * relativeLayoutChapters follows recycler_view because 'l' is greater than 'c' at the third
   * character.
   */
  public static final int relativeLayoutChapters = 2131296779;

  public static final int removeSeparator = 2131296780;

  public static final int reveal = 2131296781;

  public static final int reverseSawtooth = 2131296782;

  public static final int right = 2131296783;

  public static final int right_icon = 2131296784;

  public static final int right_side = 2131296785;

  public static final int rounded = 2131296786;

  public static final int row_index_key = 2131296787;

  /**
   * The rv names run in the order of the capital letter after the prefix: B, C, L, P, Q.
   */
  public static final int rvBooks = 2131296788;

  public static final int rvCountries = 2131296789;

  public static final int rvLanguage = 2131296790;

  public static final int rvProfiles = 2131296791;

  public static final int rvQuizTimers = 2131296792;

  public static final int save_non_transition_alpha = 2131296793;

  public static final int save_overlay_view = 2131296794;

  public static final int sawtooth = 2131296795;

  public static final int scale = 2131296796;

  public static final int screen = 2131296797;

  public static final int scroll = 2131296798;

  public static final int scrollIndicatorDown = 2131296799;

  public static final int scrollIndicatorUp = 2131296800;

  public static final int scrollView = 2131296801;

  public static final int scrollable = 2131296802;

  /**
   * The search_ names form one run because no other field shares that prefix. Inside it, the
   * characters after the underscore set the order.
   */
  public static final int search_badge = 2131296803;

  public static final int search_bar = 2131296804;

  public static final int search_button = 2131296805;

  public static final int search_close_btn = 2131296806;

  public static final int search_edit_frame = 2131296807;

  public static final int search_go_btn = 2131296808;

  public static final int search_mag_icon = 2131296809;

  public static final int search_plate = 2131296810;

  public static final int search_src_text = 2131296811;

  public static final int search_voice_btn = 2131296812;

  public static final int select_dialog_listview = 2131296813;

  public static final int selected = 2131296814;

  public static final int shapeRact = 2131296815;

  public static final int shortcut = 2131296816;

  public static final int showCustom = 2131296817;

  public static final int showHome = 2131296818;

  public static final int showTitle = 2131296819;

  public static final int sin = 2131296820;

  public static final int skipCollapsed = 2131296821;

  public static final int slide = 2131296822;

  public static final int small = 2131296823;

  public static final int smallLabel = 2131296824;

  public static final int snackbar_action = 2131296825;

  public static final int snackbar_text = 2131296826;

  public static final int snap = 2131296827;

  public static final int snapMargins = 2131296828;

  public static final int spacer = 2131296829;

  public static final int spline = 2131296830;

  public static final int split_action_bar = 2131296831;

  public static final int spread = 2131296832;

  public static final int spread_inside = 2131296833;

  public static final int square = 2131296834;

  public static final int src_atop = 2131296835;

  public static final int src_in = 2131296836;

  public static final int src_over = 2131296837;

  public static final int standard = 2131296838;

  public static final int start = 2131296839;

  public static final int startHorizontal = 2131296840;

  public static final int startVertical = 2131296841;

  public static final int staticLayout = 2131296842;

  public static final int staticPostLayout = 2131296843;

  public static final int status_bar_latest_event_content = 2131296844;

  public static final int stop = 2131296845;

  public static final int stretch = 2131296846;

  public static final int submenuarrow = 2131296847;

  public static final int submit_area = 2131296848;

  /**
   * The switch names run in the order of their capital letters: M, N, P, S, V.
   */
  public static final int switchMusic = 2131296849;

  public static final int switchNightMode = 2131296850;

  public static final int switchPrivate = 2131296851;

  public static final int switchSound = 2131296852;

  public static final int switchVibration = 2131296853;

  public static final int tabLayout = 2131296854;

  public static final int tabMode = 2131296855;

  /**
   * The nine tag_ fields hold the base plus 600 to 608.
   */
  public static final int tag_accessibility_actions = 2131296856;

  public static final int tag_accessibility_clickable_spans = 2131296857;

  public static final int tag_accessibility_heading = 2131296858;

  public static final int tag_accessibility_pane_title = 2131296859;

  public static final int tag_screen_reader_focusable = 2131296860;

  public static final int tag_state_description = 2131296861;

  public static final int tag_transition_group = 2131296862;

  public static final int tag_unhandled_key_event_manager = 2131296863;

  public static final int tag_unhandled_key_listeners = 2131296864;

  public static final int test_checkbox_android_button_tint = 2131296865;

  public static final int test_checkbox_app_button_tint = 2131296866;

  public static final int test_radiobutton_android_button_tint = 2131296867;

  public static final int test_radiobutton_app_button_tint = 2131296868;

  /**
   * This run shows the whole character order at once. text comes first as the prefix, then text2
   * (digit), then textEnd to textStart (uppercase), then the text_input names (underscore), and
   * finally the textinput names (lowercase).
   */
  public static final int text = 2131296869;

  public static final int text2 = 2131296870;

  public static final int textEnd = 2131296871;

  public static final int textSpacerNoButtons = 2131296872;

  public static final int textSpacerNoTitle = 2131296873;

  public static final int textStart = 2131296874;

  public static final int text_input_end_icon = 2131296875;

  public static final int text_input_start_icon = 2131296876;

  public static final int textinput_counter = 2131296877;

  public static final int textinput_error = 2131296878;

  public static final int textinput_helper_text = 2131296879;

  public static final int textinput_placeholder = 2131296880;

  public static final int textinput_prefix_text = 2131296881;

  public static final int textinput_suffix_text = 2131296882;

  public static final int time = 2131296883;

  public static final int tipItems = 2131296884;

  public static final int tipsTitle = 2131296885;

  public static final int title = 2131296886;

  public static final int titleDividerNoCustom = 2131296887;

  public static final int title_template = 2131296888;

  public static final int toggle = 2131296889;

  public static final int toolbar = 2131296890;

  public static final int top = 2131296891;

  public static final int topPanel = 2131296892;

  public static final int touch_outside = 2131296893;

  public static final int transitionToEnd = 2131296894;

  public static final int transitionToStart = 2131296895;

  public static final int transition_current_scene = 2131296896;

  public static final int transition_layout_save = 2131296897;

  public static final int transition_position = 2131296898;

  public static final int transition_scene_layoutid_cache = 2131296899;

  public static final int transition_transform = 2131296900;

  public static final int triangle = 2131296901;

  /**
   * tv5050 opens the tv run at the base plus 646 because a digit sorts before every letter.
   */
  public static final int tv5050 = 2131296902;

  public static final int tvAboutUs = 2131296903;

  public static final int tvAppName = 2131296904;

  public static final int tvBookTitle = 2131296905;

  public static final int tvBooks = 2131296906;

  public static final int tvBuyCoins = 2131296907;

  public static final int tvCC = 2131296908;

  public static final int tvCancel = 2131296909;

  public static final int tvChapterId = 2131296910;

  public static final int tvChapterPoints = 2131296911;

  public static final int tvChapterTitle = 2131296912;

  public static final int tvCode = 2131296913;

  public static final int tvCoinHistory = 2131296914;

  public static final int tvCoins = 2131296915;

  /**
   * The tvCoins names are not contiguous by suffix. AR, BR, CR, DR and LR come first, then
   * tvCoinsPile1 to tvCoinsPile3, then SR, because 'P' (80) is smaller than 'S' (83). The result
   * is that tvCoinsLR is the base plus 664 while tvCoinsSR is the base plus 668.
   */
  public static final int tvCoinsAR = 2131296916;

  public static final int tvCoinsBR = 2131296917;

  public static final int tvCoinsCR = 2131296918;

  public static final int tvCoinsDR = 2131296919;

  public static final int tvCoinsLR = 2131296920;

  public static final int tvCoinsPile1 = 2131296921;

  public static final int tvCoinsPile2 = 2131296922;

  public static final int tvCoinsPile3 = 2131296923;

  /**
   * tvCoinsSR, the base plus 668, sits four places after tvCoinsLR because the three pile names
   * sort between them.
   */
  public static final int tvCoinsSR = 2131296924;

  public static final int tvConnFacebook = 2131296925;

  public static final int tvConnGoogle = 2131296926;

  public static final int tvCountDown = 2131296927;

  public static final int tvCountryName = 2131296928;

  public static final int tvCraftedBy1 = 2131296929;

  public static final int tvCraftedBy2 = 2131296930;

  public static final int tvDateTime = 2131296931;

  public static final int tvDescription = 2131296932;

  public static final int tvDontCustomize = 2131296933;

  public static final int tvEarnedCoins = 2131296934;

  public static final int tvEarnedPoints = 2131296935;

  public static final int tvEarnedPointsStr = 2131296936;

  public static final int tvEmptyView = 2131296937;

  public static final int tvExpression = 2131296938;

  public static final int tvFacebookPhoto = 2131296939;

  public static final int tvFemale = 2131296940;

  public static final int tvFlip = 2131296941;

  public static final int tvGallery = 2131296942;

  public static final int tvGooglePhoto = 2131296943;

  public static final int tvHighestPoints = 2131296944;

  public static final int tvHighestPointsStr = 2131296945;

  public static final int tvHome = 2131296946;

  public static final int tvHowToEarn = 2131296947;

  public static final int tvHowToEarnCoins = 2131296948;

  public static final int tvInfoMessage = 2131296949;

  public static final int tvInfoTitle = 2131296950;

  public static final int tvLanguage = 2131296951;

  public static final int tvLanguageStr = 2131296952;

  public static final int tvLater = 2131296953;

  public static final int tvLatestVersion = 2131296954;

  public static final int tvLeaderBoard = 2131296955;

  public static final int tvLevel = 2131296956;

  public static final int tvMale = 2131296957;

  public static final int tvManageProfile = 2131296958;

  public static final int tvMessage = 2131296959;

  public static final int tvMusic = 2131296960;

  public static final int tvMyPhotoName = 2131296961;

  public static final int tvMyPoints = 2131296962;

  public static final int tvMyTotalPoints = 2131296963;

  /**
   * tvNeg2 precedes tvNegative because '2' (50) is smaller than 'a' (97) at the sixth character.
   * tvNegative is then the prefix of tvNegativePoints and tvNegativeText.
   */
  public static final int tvNeg2 = 2131296964;

  public static final int tvNegative = 2131296965;

  public static final int tvNegativePoints = 2131296966;

  public static final int tvNegativeText = 2131296967;

  public static final int tvNeu2 = 2131296968;

  public static final int tvNeutralText = 2131296969;

  public static final int tvNextLevel = 2131296970;

  public static final int tvNextLevelStr = 2131296971;

  public static final int tvNightMode = 2131296972;

  public static final int tvNoData = 2131296973;

  public static final int tvNoGender = 2131296974;

  public static final int tvOther = 2131296975;

  public static final int tvOtherAppsTitle = 2131296976;

  public static final int tvPavans = 2131296977;

  public static final int tvPersonalInfo = 2131296978;

  public static final int tvPhone = 2131296979;

  public static final int tvPhotoName = 2131296980;

  public static final int tvPlay = 2131296981;

  public static final int tvPlayAgain = 2131296982;

  public static final int tvPlayNext = 2131296983;

  public static final int tvPlayToUnlock = 2131296984;

  public static final int tvPlayerName1 = 2131296985;

  public static final int tvPlayerName2 = 2131296986;

  public static final int tvPlayerPhotoName = 2131296987;

  public static final int tvPlayerPoints = 2131296988;

  public static final int tvPlayerTotalPoints = 2131296989;

  public static final int tvPoints = 2131296990;

  public static final int tvPointsStr = 2131296991;

  public static final int tvPos2 = 2131296992;

  public static final int tvPositiveText = 2131296993;

  public static final int tvPrivate = 2131296994;

  public static final int tvQueCounter = 2131296995;

  public static final int tvQuestion = 2131296996;

  /**
   * tvQuestion precedes tvQuestion1 as its prefix. tvQuizTimer follows both because 'i' is greater
   * than 'e' at the fifth character.
   */
  public static final int tvQuestion1 = 2131296997;

  public static final int tvQuizTimer = 2131296998;

  public static final int tvRank = 2131296999;

  /**
   * tvRankStr precedes tvRankSyncMessage because 't' is smaller than 'y' at the eighth character.
   */
  public static final int tvRankStr = 2131297000;

  public static final int tvRankSyncMessage = 2131297001;

  public static final int tvRateApp = 2131297002;

  /**
   * tvReduced5050Coins precedes tvReducedFlipCoins because '5' (53) is smaller than 'F' (70).
   */
  public static final int tvReduced5050Coins = 2131297003;

  public static final int tvReducedFlipCoins = 2131297004;

  public static final int tvRemove = 2131297005;

  public static final int tvRemoveAds = 2131297006;

  public static final int tvRequiredPointsForNextLevel = 2131297007;

  public static final int tvResend = 2131297008;

  public static final int tvResendToken = 2131297009;

  public static final int tvRetry = 2131297010;

  public static final int tvSendFeedback = 2131297011;

  public static final int tvSetQuizTimer = 2131297012;

  public static final int tvSettings = 2131297013;

  public static final int tvShare = 2131297014;

  public static final int tvShareApp = 2131297015;

  public static final int tvShowPoints = 2131297016;

  public static final int tvSkipThisStep = 2131297017;

  public static final int tvSound = 2131297018;

  /**
   * The tvStr names sit between tvSound and tvSubTitle because "St" falls between "So" and "Su".
   */
  public static final int tvStrEmail = 2131297019;

  public static final int tvStrFacebook = 2131297020;

  public static final int tvStrGoogle = 2131297021;

  public static final int tvStrMyTotalPoints = 2131297022;

  public static final int tvStrNextLevel = 2131297023;

  public static final int tvStrPhone = 2131297024;

  public static final int tvStrPlayerTotalPoints = 2131297025;

  public static final int tvStrPoints = 2131297026;

  public static final int tvSubTitle = 2131297027;

  public static final int tvTermsConditions = 2131297028;

  public static final int tvTimer = 2131297029;

  public static final int tvTimerSubtitle = 2131297030;

  public static final int tvTimerTitle = 2131297031;

  public static final int tvTip = 2131297032;

  public static final int tvTitle = 2131297033;

  public static final int tvToolbarTitle = 2131297034;

  public static final int tvTotalCoins = 2131297035;

  /**
   * The tvType names run AR, BR, CR, DR, LR, SR, six adjacent values with no other name between
   * them.
   */
  public static final int tvTypeAR = 2131297036;

  public static final int tvTypeBR = 2131297037;

  public static final int tvTypeCR = 2131297038;

  public static final int tvTypeDR = 2131297039;

  public static final int tvTypeLR = 2131297040;

  public static final int tvTypeSR = 2131297041;

  public static final int tvUploadPhoto = 2131297042;

  public static final int tvUserName = 2131297043;

  public static final int tvVersion = 2131297044;

  public static final int tvVibration = 2131297045;

  /**
   * tv_content is the base plus 790. It comes after tvVibration because '_' (95) is greater than
   * 'V' (86), and before tvhelp because '_' is smaller than 'h' (104).
   */
  public static final int tv_content = 2131297046;

  public static final int tv_dismiss = 2131297047;

  public static final int tv_skip = 2131297048;

  public static final int tv_title = 2131297049;

  /**
   * tvhelp closes the tv run because its third character is a lowercase letter, which outranks
   * every uppercase letter, digit and underscore used at that position by the other tv names.
   */
  public static final int tvhelp = 2131297050;

  public static final int unchecked = 2131297051;

  public static final int uniform = 2131297052;

  public static final int unknown = 2131297053;

  public static final int unlabeled = 2131297054;

  public static final int up = 2131297055;

  public static final int useLogo = 2131297056;

  /**
   * view comes first as the prefix, then view2 and view3 by digit, then the capitalized viewCircle
   * to viewTimeline.
   */
  public static final int view = 2131297057;

  public static final int view2 = 2131297058;

  public static final int view3 = 2131297059;

  public static final int viewCircle = 2131297060;

  public static final int viewDivider = 2131297061;

  public static final int viewSeparator = 2131297062;

  public static final int viewTimeline = 2131297063;

  /**
   * view_offset_helper follows viewTimeline because '_' (95) is greater than 'T' (84). It precedes
   * viewpager because '_' is smaller than 'p' (112).
   */
  public static final int view_offset_helper = 2131297064;

  public static final int viewpager = 2131297065;

  public static final int visible = 2131297066;

  public static final int webView = 2131297067;

  public static final int wide = 2131297068;

  public static final int withText = 2131297069;

  public static final int withinBounds = 2131297070;

  /**
   * wrap precedes wrap_content as its prefix.
   */
  public static final int wrap = 2131297071;

  public static final int wrap_content = 2131297072;

  /**
   * zero_corner_chip is the last field, at the base plus 817, which makes 818 fields in all. A
   * field whose name sorts after it would take 2131297074 without shifting anything. A field
   * inserted anywhere earlier raises every later value by one, and classes compiled against the
   * old values keep their copied numbers until they are recompiled.
   */
  public static final int zero_corner_chip = 2131297073;
}
