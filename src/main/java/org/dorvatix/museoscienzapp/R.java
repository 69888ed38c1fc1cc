package org.dorvatix.museoscienzapp;

public final class R {
    public static final class anim {
        public static final int pulse=0x7f040000;
        public static final int refresh_rotate=0x7f040001;
    }
    public static final class array {
        public static final int androidcolors=0x7f080000;
    }
    public static final class attr {
        public static final int minTextSize=0x7f010000;
        public static final int precision=0x7f010001;
        public static final int sizeToFit=0x7f010002;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_debug=0x7f060002;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class color {
        public static final int bg_row_highlights=0x7f070005;
        public static final int bianco20=0x7f070019;
        public static final int bianco30=0x7f07001a;
        public static final int black=0x7f070011;
        public static final int blue=0x7f070006;
        public static final int darkblue=0x7f07000b;
        public static final int darkgreen=0x7f07000d;
        public static final int darkorange=0x7f07000e;
        public static final int darkpurple=0x7f07000c;
        public static final int darkred=0x7f07000f;
        public static final int green=0x7f070008;
        public static final int header_color=0x7f070013;
        public static final int layoutPianoSelezionato=0x7f070000;
        public static final int menuSeparator=0x7f07001c;
        public static final int menuViewGrey=0x7f07001b;
        public static final int naviga_verso=0x7f070004;
        public static final int navigazioneLiberaSelectedTab=0x7f070001;
        public static final int navigazioneLiberaTextUnselectedTab=0x7f070003;
        public static final int navigazioneLiberaUnselectedTab=0x7f070002;
        public static final int news_color=0x7f070018;
        public static final int orange=0x7f070009;
        public static final int orientamento_color=0x7f070014;
        public static final int orientamento_color_pressed=0x7f070015;
        public static final int percorsi_color=0x7f070016;
        public static final int percorsi_color_pressed=0x7f070017;
        public static final int purple=0x7f070007;
        public static final int red=0x7f07000a;
        public static final int transparent=0x7f070010;
        public static final int white=0x7f070012;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090035;
        public static final int activityoggialmuseo_btomorrow_padding_left=0x7f090012;
        public static final int activityoggialmuseo_btomorrow_padding_right=0x7f090013;
        public static final int cellHeight=0x7f090019;
        public static final int cell_height=0x7f090015;
        public static final int childRowHeight=0x7f09001a;
        public static final int floorSpace=0x7f090034;
        public static final int groupRowHeight=0x7f09001d;
        public static final int headerMenuViewHeight=0x7f090020;
        public static final int headerPaddingLeft=0x7f090008;
        public static final int headerPaddingRight=0x7f090009;
        public static final int headerWithLogoHeight=0x7f090006;
        public static final int height_image_scheda=0x7f090000;
        public static final int homeCellFontSize=0x7f090018;
        public static final int imgMappaHeight=0x7f090031;
        public static final int layoutPianiPaddingBottom=0x7f09000d;
        public static final int layoutPianiPaddingRight=0x7f09000b;
        public static final int layoutPianiPaddingTop=0x7f09000c;
        public static final int layoutpianiTextViewTextSize=0x7f09000a;
        public static final int leftItemHomeChildMargin=0x7f09001b;
        public static final int leftItemHomeGroupMargin=0x7f09001e;
        public static final int navGuidataRow_Height=0x7f09002e;
        public static final int navigatioButtonHeight=0x7f090032;
        public static final int navigationBarBackButtonMarginLeft=0x7f090002;
        public static final int navigationBarBackButtonMarginRight=0x7f090003;
        public static final int navigationBarFontSize=0x7f090004;
        public static final int navigationBarHeight=0x7f090001;
        public static final int navigazioneLiberaImageViewFrecciaLayoutPianoSelezionato=0x7f090010;
        public static final int navigazioneLiberaLayoutSezioniHeight=0x7f090011;
        public static final int navigazioneLiberaTextViewIdPianoMarginLeft=0x7f09000f;
        public static final int newsDateFontSize=0x7f090025;
        public static final int newsItemMargin=0x7f090024;
        public static final int newsTitleFontSize=0x7f090026;
        public static final int newsViewHeight=0x7f090023;
        public static final int orientamentoViewHeight=0x7f090021;
        public static final int percorsiViewHeight=0x7f090022;
        public static final int px1=0x7f09002a;
        public static final int px10=0x7f090029;
        public static final int px100=0x7f090027;
        public static final int px15=0x7f09002b;
        public static final int px3=0x7f090028;
        public static final int px65=0x7f09002d;
        public static final int px90=0x7f09002c;
        public static final int rightItemHomeChildMargin=0x7f09001c;
        public static final int rightItemHomeGroupMargin=0x7f09001f;
        public static final int rss_height_layout=0x7f090014;
        public static final int sezEspositiveChild_height=0x7f090030;
        public static final int sezEspositiveGroup_height=0x7f09002f;
        public static final int simpleHeaderHeight=0x7f090007;
        public static final int standardMargin=0x7f090005;
        public static final int startNavigationFontSize=0x7f090033;
        public static final int tableFontSize=0x7f090017;
        public static final int tableHeader_height=0x7f090016;
        public static final int textViewSelectFloorPaddingRight=0x7f09000e;
    }
    public static final class drawable {
        public static final int _piani_m0=0x7f020000;
        public static final int _piani_m1=0x7f020001;
        public static final int _piani_mm1=0x7f020002;
        public static final int action_about=0x7f020003;
        public static final int action_refresh=0x7f020004;
        public static final int action_share=0x7f020005;
        public static final int arrivo=0x7f020006;
        public static final int bg_home=0x7f020007;
        public static final int bg_news=0x7f020008;
        public static final int bg_orientamento=0x7f020009;
        public static final int bg_orientamento_mappa=0x7f02000a;
        public static final int bg_orientamento_scheda_mappa=0x7f02000b;
        public static final int bg_percorsi=0x7f02000c;
        public static final int bg_spazio=0x7f02000d;
        public static final int bg_spazio_int=0x7f02000e;
        public static final int blank=0x7f02000f;
        public static final int credits_1=0x7f020010;
        public static final int credits_2=0x7f020011;
        public static final int credits_3=0x7f020012;
        public static final int cursore=0x7f020013;
        public static final int cursore_libera=0x7f020014;
        public static final int freccia_1=0x7f020015;
        public static final int freccia_2=0x7f020016;
        public static final int freccia_2_giu=0x7f020017;
        public static final int freccia_avvia_navigazione=0x7f020018;
        public static final int freccia_dx=0x7f020019;
        public static final int freccia_giu=0x7f02001a;
        public static final int freccia_p_dx=0x7f02001b;
        public static final int freccia_p_giu=0x7f02001c;
        public static final int freccia_p_su=0x7f02001d;
        public static final int freccia_p_sx=0x7f02001e;
        public static final int freccia_su=0x7f02001f;
        public static final int freccia_sx=0x7f020020;
        public static final int freccia_sx2=0x7f020021;
        public static final int ic_action_search=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int icona_info=0x7f020024;
        public static final int icona_legenda=0x7f020025;
        public static final int icona_news=0x7f020026;
        public static final int icona_orientamento=0x7f020027;
        public static final int icona_percorsi=0x7f020028;
        public static final int icona_sommergibile_grigia=0x7f020029;
        public static final int icona_sommergibile_rossa=0x7f02002a;
        public static final int locate=0x7f02002b;
        public static final int logo=0x7f02002c;
        public static final int must_app_splash_bg=0x7f02002d;
        public static final int must_app_splash_logo=0x7f02002e;
        public static final int must_app_splash_scritta=0x7f02002f;
        public static final int must_audio=0x7f020030;
        public static final int must_documento=0x7f020031;
        public static final int must_immagine=0x7f020032;
        public static final int must_video=0x7f020033;
        public static final int oggialmuseo_border_days=0x7f020034;
        public static final int orientamento_normal=0x7f020035;
        public static final int orientamento_pressed=0x7f020036;
        public static final int orientamento_selector=0x7f020037;
        public static final int percorsi_normal=0x7f020038;
        public static final int percorsi_pressed=0x7f020039;
        public static final int percorsi_selector=0x7f02003a;
        public static final int piani_a0=0x7f02003b;
        public static final int piani_a0_pulito=0x7f02003c;
        public static final int piani_a1=0x7f02003d;
        public static final int piani_a1_pulito=0x7f02003e;
        public static final int piani_feo=0x7f02003f;
        public static final int piani_feo_pulito=0x7f020040;
        public static final int piani_m0=0x7f020041;
        public static final int piani_m0_pulito=0x7f020042;
        public static final int piani_m1=0x7f020043;
        public static final int piani_m1_pulito=0x7f020044;
        public static final int piani_mm1=0x7f020045;
        public static final int piani_mm1_pulito=0x7f020046;
        public static final int puls_back=0x7f020047;
        public static final int puls_chiudi=0x7f020048;
        public static final int puls_chiudi_giallo=0x7f020049;
        public static final int puls_home=0x7f02004a;
        public static final int puls_info_giallo=0x7f02004b;
        public static final int puls_menu=0x7f02004c;
        public static final int rett_grigio_vuoto=0x7f02004d;
        public static final int rett_rosso_pieno=0x7f02004e;
        public static final int rett_rosso_vuoto=0x7f02004f;
        public static final int selezionapiano_selector=0x7f020050;
    }
    public static final class id {
        public static final int A0Container=0x7f0c0065;
        public static final int A0Number=0x7f0c0067;
        public static final int A1Container=0x7f0c0062;
        public static final int A1Number=0x7f0c0064;
        public static final int BigContainer=0x7f0c008d;
        public static final int BottomView=0x7f0c0032;
        public static final int ImageView01=0x7f0c0008;
        public static final int ImageView02=0x7f0c00c4;
        public static final int ImageView06=0x7f0c00b8;
        public static final int ImageView07=0x7f0c00bb;
        public static final int ImageView08=0x7f0c00b4;
        public static final int ImageView09=0x7f0c00bf;
        public static final int ImageView12=0x7f0c00c8;
        public static final int LinearLayout1=0x7f0c0020;
        public static final int OlonaContainer=0x7f0c0069;
        public static final int RelativeLayout1=0x7f0c000f;
        public static final int RelativeLayout10=0x7f0c007a;
        public static final int RelativeLayout12=0x7f0c00c7;
        public static final int TextView02=0x7f0c00c5;
        public static final int TextView03=0x7f0c00c0;
        public static final int TextView06=0x7f0c00c9;
        public static final int View01=0x7f0c0076;
        public static final int View01video=0x7f0c0082;
        public static final int View02=0x7f0c0009;
        public static final int about_option=0x7f0c00d7;
        public static final int activityapprofondimentohighlight_iv_freccia=0x7f0c000d;
        public static final int activityapprofondimentohighlight_lv=0x7f0c0002;
        public static final int activityapprofondimentohighlight_rl_ottienicontenutipostazione=0x7f0c0005;
        public static final int activityapprofondimentohighlight_rl_root=0x7f0c0000;
        public static final int activityapprofondimentohighlight_rl_save=0x7f0c000a;
        public static final int activityapprofondimentohighlight_tv_descrizione=0x7f0c0003;
        public static final int activityapprofondimentohighlight_tv_save=0x7f0c000c;
        public static final int activityapprofondimentohighlight_v_1=0x7f0c000b;
        public static final int activityapprofondimentohighlight_v_2=0x7f0c000e;
        public static final int activityhilightspoi_lv=0x7f0c0016;
        public static final int activityhome_ib_info=0x7f0c001d;
        public static final int activityimageblank_iv=0x7f0c0014;
        public static final int activityimageblank_rl_root=0x7f0c0013;
        public static final int activityimageblank_tv_description=0x7f0c0015;
        public static final int activitymediaitemhighlight_tv_dovedevoandare=0x7f0c0007;
        public static final int activitymediaitemhighlight_tv_save=0x7f0c0018;
        public static final int activitynavguidata_fl_noview=0x7f0c0031;
        public static final int activitynavguidata_rl_root=0x7f0c002a;
        public static final int activitynavguidata_v_opaque=0x7f0c0035;
        public static final int activitynavlibera_iv_piani=0x7f0c0039;
        public static final int activitynavlibera_ll_pianibutton=0x7f0c0036;
        public static final int activitynavlibera_tv_idpiano=0x7f0c0037;
        public static final int activitynavlibera_tv_nomepiano=0x7f0c0024;
        public static final int activitynavlibera_tv_piani=0x7f0c0038;
        public static final int activitynavlibera_v_opaque=0x7f0c006c;
        public static final int activityoggialmuseo_b_tomorrow=0x7f0c0070;
        public static final int activityoggialmuseo_b_yesterday=0x7f0c006f;
        public static final int activityoggialmuseo_ll_days=0x7f0c006e;
        public static final int activityoggialmuseo_lv=0x7f0c0072;
        public static final int activityoggialmuseo_rl_root=0x7f0c006d;
        public static final int activitypuntiinteresse_lv=0x7f0c0073;
        public static final int activityschedasala_ll_navigation=0x7f0c0074;
        public static final int aeronavale=0x7f0c0060;
        public static final int after_connected=0x7f0c0093;
        public static final int alphaView=0x7f0c003c;
        public static final int arrow=0x7f0c00ad;
        public static final int arrowImage=0x7f0c007c;
        public static final int arrowImageVideo=0x7f0c0081;
        public static final int b_annulla=0x7f0c009f;
        public static final int b_scarica=0x7f0c009e;
        public static final int beacon_details=0x7f0c0092;
        public static final int bgBack=0x7f0c0079;
        public static final int bgBackMedia=0x7f0c007e;
        public static final int bgBlack=0x7f0c00a6;
        public static final int bgView=0x7f0c0097;
        public static final int bigView=0x7f0c0084;
        public static final int blank=0x7f0c005f;
        public static final int blank2=0x7f0c005d;
        public static final int bottomSpace=0x7f0c0048;
        public static final int btn1Container=0x7f0c003e;
        public static final int btn2Container=0x7f0c0040;
        public static final int btn3Container=0x7f0c0043;
        public static final int btnA0=0x7f0c0066;
        public static final int btnA1=0x7f0c0063;
        public static final int btnApriMenu=0x7f0c00a9;
        public static final int btnAroundMe=0x7f0c0034;
        public static final int btnBack=0x7f0c00ca;
        public static final int btnCategories=0x7f0c00d2;
        public static final int btnDownloadShared=0x7f0c0085;
        public static final int btnE=0x7f0c005e;
        public static final int btnF=0x7f0c0059;
        public static final int btnHighlights=0x7f0c0042;
        public static final int btnHome=0x7f0c00ab;
        public static final int btnLocateMe=0x7f0c003b;
        public static final int btnM0=0x7f0c0051;
        public static final int btnM1=0x7f0c004e;
        public static final int btnMm1=0x7f0c0055;
        public static final int btnO=0x7f0c006a;
        public static final int btnOrder=0x7f0c00d1;
        public static final int btnSaveData=0x7f0c0083;
        public static final int btnServizi=0x7f0c0044;
        public static final int btnSezioni=0x7f0c003f;
        public static final int buttonsContainer=0x7f0c0077;
        public static final int buttonsLayout=0x7f0c00d0;
        public static final int childRelativeLayout=0x7f0c0096;
        public static final int childView=0x7f0c00b6;
        public static final int chooserContainer=0x7f0c003a;
        public static final int colorView=0x7f0c00a7;
        public static final int container=0x7f0c005c;
        public static final int contentView=0x7f0c008f;
        public static final int continers=0x7f0c001f;
        public static final int currentPin=0x7f0c0030;
        public static final int desc=0x7f0c00a3;
        public static final int destinationPin=0x7f0c002f;
        public static final int esterni=0x7f0c005a;
        public static final int expListViewHome=0x7f0c001e;
        public static final int expListView_SezEspositive=0x7f0c0086;
        public static final int extract_visible_bitmap=0x7f0c00e4;
        public static final int ferroviario=0x7f0c0057;
        public static final int floorInfo=0x7f0c00cb;
        public static final int groupContainer=0x7f0c008a;
        public static final int groupImage=0x7f0c008b;
        public static final int groupRow=0x7f0c00b3;
        public static final int headerView=0x7f0c0090;
        public static final int hilights=0x7f0c00c2;
        public static final int hr=0x7f0c009c;
        public static final int imgAppName=0x7f0c0087;
        public static final int imgBackground=0x7f0c008e;
        public static final int imgEtt=0x7f0c0023;
        public static final int imgFreccia=0x7f0c0019;
        public static final int imgGroup=0x7f0c0098;
        public static final int imgInfo=0x7f0c00cf;
        public static final int imgLogo=0x7f0c001c;
        public static final int imgMap=0x7f0c002c;
        public static final int imgSamsung=0x7f0c0022;
        public static final int imgVideoThumb=0x7f0c0011;
        public static final int iv_photo=0x7f0c0025;
        public static final int layDoveDevoAndare=0x7f0c0075;
        public static final int layDownload=0x7f0c0021;
        public static final int layHeader=0x7f0c001b;
        public static final int layStartNavigation=0x7f0c0017;
        public static final int layoutPiani=0x7f0c0046;
        public static final int layoutTypeChooser=0x7f0c003d;
        public static final int lblAeronavale=0x7f0c0061;
        public static final int lblChildTitle=0x7f0c0099;
        public static final int lblCurrentFloor=0x7f0c0033;
        public static final int lblEdifMonum=0x7f0c004a;
        public static final int lblGroupTitle=0x7f0c00a8;
        public static final int lblHeader=0x7f0c0028;
        public static final int lblInfoArea=0x7f0c00ce;
        public static final int lblIngresso=0x7f0c0052;
        public static final int lblNavGuidata=0x7f0c00bc;
        public static final int lblNavLibera=0x7f0c00b9;
        public static final int lblNews=0x7f0c00d4;
        public static final int lblNoItems=0x7f0c0045;
        public static final int lblOlona=0x7f0c0068;
        public static final int lblOrientamento=0x7f0c00b5;
        public static final int lblPadFerr=0x7f0c0058;
        public static final int lblSpaziEsterni=0x7f0c005b;
        public static final int lblTitolo=0x7f0c00aa;
        public static final int lblUscita=0x7f0c006b;
        public static final int listView1=0x7f0c00d3;
        public static final int ll_bottoni=0x7f0c009d;
        public static final int ll_save=0x7f0c0004;
        public static final int m0Container=0x7f0c0050;
        public static final int m0Number=0x7f0c0053;
        public static final int m1Container=0x7f0c004d;
        public static final int m1Number=0x7f0c004f;
        public static final int mediaContainer=0x7f0c0010;
        public static final int menuContainer=0x7f0c00b0;
        public static final int menu_lock=0x7f0c00e5;
        public static final int menu_matrix_capture=0x7f0c00e3;
        public static final int menu_matrix_restore=0x7f0c00e2;
        public static final int menu_scale_fit_center=0x7f0c00d9;
        public static final int menu_scale_fit_end=0x7f0c00db;
        public static final int menu_scale_fit_start=0x7f0c00da;
        public static final int menu_scale_fit_xy=0x7f0c00dc;
        public static final int menu_scale_random=0x7f0c00e1;
        public static final int menu_scale_random_animate=0x7f0c00e0;
        public static final int menu_scale_scale_center=0x7f0c00dd;
        public static final int menu_scale_scale_center_crop=0x7f0c00de;
        public static final int menu_scale_scale_center_inside=0x7f0c00df;
        public static final int menu_zoom_toggle=0x7f0c00d8;
        public static final int minor=0x7f0c0094;
        public static final int mm1Container=0x7f0c0054;
        public static final int mm1Number=0x7f0c0056;
        public static final int monumentale=0x7f0c004b;
        public static final int navGuidataListView=0x7f0c0029;
        public static final int navigazioneGuidata=0x7f0c00ba;
        public static final int navigazioneLibera=0x7f0c00b7;
        public static final int newsContainer=0x7f0c00ac;
        public static final int newsLayout=0x7f0c00c6;
        public static final int newsType=0x7f0c00ae;
        public static final int olona=0x7f0c0049;
        public static final int orientamentoLayout=0x7f0c00b2;
        public static final int pager=0x7f0c00a0;
        public static final int percorsiChild=0x7f0c00c1;
        public static final int percorsiGroup=0x7f0c00be;
        public static final int percorsiLayout=0x7f0c00bd;
        public static final int pulsChiudi=0x7f0c00b1;
        public static final int query=0x7f0c00a5;
        public static final int refresh_option=0x7f0c00d6;
        public static final int resizableView=0x7f0c002b;
        public static final int resizableViewCurrentPin=0x7f0c002e;
        public static final int resizableViewLine=0x7f0c002d;
        public static final int rowImage=0x7f0c0078;
        public static final int rowMedia=0x7f0c007d;
        public static final int rowVideo=0x7f0c007f;
        public static final int separatorView=0x7f0c004c;
        public static final int share_option=0x7f0c00d5;
        public static final int spazio=0x7f0c00c3;
        public static final int start=0x7f0c00a4;
        public static final int status=0x7f0c0091;
        public static final int sv=0x7f0c00a2;
        public static final int tableHeader=0x7f0c0027;
        public static final int textView2=0x7f0c00cc;
        public static final int textView3=0x7f0c00cd;
        public static final int title=0x7f0c00a1;
        public static final int topSpace=0x7f0c0047;
        public static final int tv_current_matrix=0x7f0c0026;
        public static final int tv_postazionerilevata=0x7f0c009a;
        public static final int tv_vuoiscaricare=0x7f0c009b;
        public static final int txtIntestazione=0x7f0c0071;
        public static final int txtItem=0x7f0c008c;
        public static final int txtItemFoto=0x7f0c007b;
        public static final int txtItemVideo=0x7f0c0080;
        public static final int txvDescrizione=0x7f0c0012;
        public static final int update=0x7f0c0095;
        public static final int videoListView=0x7f0c0088;
        public static final int view1=0x7f0c0001;
        public static final int view2=0x7f0c001a;
        public static final int view3=0x7f0c0041;
        public static final int view4=0x7f0c0006;
        public static final int view_pager=0x7f0c0089;
        public static final int wvDescr=0x7f0c00af;
    }
    public static final class layout {
        public static final int activity_approfondimento_highlight_spazio=0x7f030000;
        public static final int activity_area_spazio=0x7f030001;
        public static final int activity_blank_image=0x7f030002;
        public static final int activity_higlights_poi=0x7f030003;
        public static final int activity_home=0x7f030004;
        public static final int activity_info=0x7f030005;
        public static final int activity_info_scheda=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_navguidata=0x7f030008;
        public static final int activity_navigazione_guidata=0x7f030009;
        public static final int activity_navlibera=0x7f03000a;
        public static final int activity_news=0x7f03000b;
        public static final int activity_oggialmuseo=0x7f03000c;
        public static final int activity_punti_interesse=0x7f03000d;
        public static final int activity_scheda_sala=0x7f03000e;
        public static final int activity_scheda_spazio=0x7f03000f;
        public static final int activity_sez_espositive=0x7f030010;
        public static final int activity_simple=0x7f030011;
        public static final int activity_spash=0x7f030012;
        public static final int activity_video=0x7f030013;
        public static final int activity_view_pager=0x7f030014;
        public static final int approfondimento_highlight_row=0x7f030015;
        public static final int base_layout=0x7f030016;
        public static final int characteristics_demo=0x7f030017;
        public static final int childview=0x7f030018;
        public static final int childview_home=0x7f030019;
        public static final int childview_sez_espositive=0x7f03001a;
        public static final int customdialog=0x7f03001b;
        public static final int detail=0x7f03001c;
        public static final int detail_fragment=0x7f03001d;
        public static final int download=0x7f03001e;
        public static final int groupview_home=0x7f03001f;
        public static final int groupview_sez_espositive=0x7f030020;
        public static final int header_simple=0x7f030021;
        public static final int header_with_logo=0x7f030022;
        public static final int list_item=0x7f030023;
        public static final int menu_view=0x7f030024;
        public static final int nav_guidata_row=0x7f030025;
        public static final int navigation_bar=0x7f030026;
        public static final int navigazione_activity=0x7f030027;
        public static final int percorsi=0x7f030028;
        public static final int punti_interesse_row=0x7f030029;
        public static final int row_navigazione_libera=0x7f03002a;
        public static final int scheda_stanza=0x7f03002b;
    }
    public static final class menu {
        public static final int activity_desc=0x7f0b0000;
        public static final int activity_main=0x7f0b0001;
        public static final int main_menu=0x7f0b0002;
        public static final int viewpager_menu=0x7f0b0003;
    }
    public static final class string {
        public static final int annulla=0x7f050075;
        public static final int appIntro=0x7f05006f;
        public static final int app_name=0x7f050001;
        public static final int apri=0x7f050034;
        public static final int areaInfo=0x7f05007a;
        public static final int aroundMe=0x7f050022;
        public static final int attenzione=0x7f050048;
        public static final int avvicinati_all_highlight=0x7f05002a;
        public static final int btnDownloadImage=0x7f050071;
        public static final int btnSaveContents=0x7f050070;
        public static final int caricamento=0x7f050062;
        public static final int caricamento_immagine=0x7f05003b;
        public static final int check_connectivity=0x7f05007b;
        public static final int checking_updates=0x7f05000c;
        public static final int clicca_sul_marker_verde=0x7f05003d;
        public static final int connectBluetooth=0x7f05006a;
        public static final int connectWifi=0x7f050068;
        public static final int connettiti_ad_internet_prima_di_continuare=0x7f050003;
        public static final int date=0x7f05007e;
        public static final int dbName=0x7f05006e;
        public static final int desc=0x7f05007f;
        public static final int descrizione_highlights=0x7f050026;
        public static final int descrizione_piccoli_viaggiatori=0x7f050028;
        public static final int descrizione_spazio=0x7f05002b;
        public static final int destinationReached=0x7f05001e;
        public static final int devi_prima_giocare_con_la_postazione=0x7f05003a;
        public static final int dove_si_trova=0x7f050019;
        public static final int download_Hilight=0x7f050056;
        public static final int download_approfondimento=0x7f050057;
        public static final int edif_monumentale=0x7f05004f;
        public static final int edificio_ferroviario=0x7f05004c;
        public static final int errorBluetooth=0x7f050069;
        public static final int errorDownload=0x7f05006d;
        public static final int errorWifi=0x7f050067;
        public static final int errore_download_contenuti=0x7f050004;
        public static final int esci=0x7f050005;
        public static final int extract_visible_bitmap=0x7f05008f;
        public static final int file_saved=0x7f050076;
        public static final int flurry_event_navigation_to=0x7f050023;
        public static final int flurry_key=0x7f050024;
        public static final int formato_data=0x7f05002c;
        public static final int fotogallery=0x7f05005a;
        public static final int ga_trackingId=0x7f050000;
        public static final int gallery=0x7f050035;
        public static final int highlightsTab=0x7f05003f;
        public static final int higlihts=0x7f05000f;
        public static final int home_news=0x7f050055;
        public static final int home_orientamento=0x7f050052;
        public static final int home_percorsi=0x7f050054;
        public static final int imageAdded=0x7f05005d;
        public static final int inDownload=0x7f050063;
        public static final int indietro=0x7f05004a;
        public static final int ingresso=0x7f05004b;
        public static final int inizializzazione_primo_utilizzo=0x7f050002;
        public static final int linkLabel=0x7f050080;
        public static final int linkText=0x7f050081;
        public static final int loading=0x7f050047;
        public static final int loadingGallery=0x7f05006c;
        public static final int menoUno=0x7f050043;
        public static final int menu_lock=0x7f050090;
        public static final int menu_matrix_capture=0x7f05008e;
        public static final int menu_matrix_restore=0x7f05008d;
        public static final int menu_scale_center=0x7f050088;
        public static final int menu_scale_center_crop=0x7f05008a;
        public static final int menu_scale_center_inside=0x7f050089;
        public static final int menu_scale_fit_center=0x7f050084;
        public static final int menu_scale_fit_end=0x7f050086;
        public static final int menu_scale_fit_start=0x7f050085;
        public static final int menu_scale_fit_xy=0x7f050087;
        public static final int menu_unlock=0x7f050091;
        public static final int menu_zoom_disable=0x7f050083;
        public static final int menu_zoom_enable=0x7f050082;
        public static final int menu_zoom_random=0x7f05008c;
        public static final int menu_zoom_random_animate=0x7f05008b;
        public static final int message=0x7f050059;
        public static final int museo_chiuso=0x7f05002f;
        public static final int navigaVerso=0x7f050016;
        public static final int navigazione_guidata=0x7f05000e;
        public static final int navigazione_libera=0x7f05000d;
        public static final int nearBeacon=0x7f050058;
        public static final int near_highlight=0x7f050077;
        public static final int nessuna_posizione_trovata=0x7f050049;
        public static final int news=0x7f050012;
        public static final int news_del=0x7f05002d;
        public static final int news_phrase=0x7f05002e;
        public static final int no=0x7f050060;
        public static final int noItems=0x7f050044;
        public static final int noPathFound=0x7f05001d;
        public static final int non_adesso=0x7f050032;
        public static final int non_hai_ancora_scaricato_i_contenuti=0x7f050036;
        public static final int ok=0x7f05005e;
        public static final int olonaBuilding=0x7f050050;
        public static final int orientamento=0x7f050013;
        public static final int ottieni_contenuti_postazione=0x7f050039;
        public static final int padiglione_aeronavale=0x7f05004e;
        public static final int percorsi_int=0x7f050014;
        public static final int piccoli_viaggiatori=0x7f050011;
        public static final int playBeforeDownload=0x7f050061;
        public static final int poiCompletePath=0x7f050029;
        public static final int postazioneFound=0x7f05003c;
        public static final int prossimita_hotspot_aggiuntivo=0x7f05000b;
        public static final int punti_interesse=0x7f05001a;
        public static final int ricerca_posizione=0x7f050046;
        public static final int salva=0x7f050033;
        public static final int salvataggio_effettuato_con_successo=0x7f050074;
        public static final int scarica=0x7f050072;
        public static final int scarica_contenuti=0x7f050015;
        public static final int scaricamento_in_corso=0x7f050073;
        public static final int scegli_poi=0x7f050017;
        public static final int scelta_navigazione_guidata=0x7f050045;
        public static final int sei_sicuro_di_voler_scaricare_i_contenuti=0x7f050009;
        public static final int seleziona_piano=0x7f050053;
        public static final int serviceTab=0x7f050040;
        public static final int sezioniTab=0x7f05003e;
        public static final int sezioni_espositive=0x7f05001c;
        public static final int sharedpreferences_versione_aggiornamento=0x7f05001b;
        public static final int si=0x7f05005f;
        public static final int spazi_esterni=0x7f05004d;
        public static final int spazio=0x7f050010;
        public static final int startNavigation=0x7f050018;
        public static final int takeDownStairs=0x7f050021;
        public static final int takeStairs=0x7f05001f;
        public static final int takeUpStairs=0x7f050020;
        public static final int text=0x7f050079;
        public static final int title=0x7f05007d;
        public static final int title_activity_main=0x7f05007c;
        public static final int title_highlight=0x7f050025;
        public static final int title_piccoli_viaggiatori=0x7f050027;
        public static final int treasure=0x7f05000a;
        public static final int uno=0x7f050042;
        public static final int url_download_iniziale_contenuti_highlights=0x7f050006;
        public static final int url_download_iniziale_contenuti_piccoli_viaggiatori=0x7f050007;
        public static final int url_download_iniziale_contenuti_speciali=0x7f050008;
        public static final int url_rss=0x7f050030;
        public static final int url_share_postazioni=0x7f050093;
        public static final int url_web_service_postazioni=0x7f050092;
        public static final int uscita=0x7f050051;
        public static final int versionAndroid=0x7f05006b;
        public static final int video=0x7f05005c;
        public static final int videogallery=0x7f05005b;
        public static final int view_higlight_contents=0x7f050078;
        public static final int visualizza=0x7f050037;
        public static final int visualizzaContenuto=0x7f050065;
        public static final int visualizza_appunti_approfondimento=0x7f050031;
        public static final int vuoiAggiornare=0x7f050064;
        public static final int vuoiSalvare=0x7f050066;
        public static final int vuoi_visualizzare_il_contenuto=0x7f050038;
        public static final int zero=0x7f050041;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0000;
    }
    public static final class styleable {
        /** Attributes that can be used with a AutofitTextView.
	       <p>Includes the following attributes:</p>
	       <table>
	       <colgroup align="left" />
	       <colgroup align="left" />
	       <tr><th>Attribute</th><th>Description</th></tr>
	       <tr><td><code>{@link #AutofitTextView_minTextSize org.dorvatix.museoscienzapp:minTextSize}</code></td><td></td></tr>
	       <tr><td><code>{@link #AutofitTextView_precision org.dorvatix.museoscienzapp:precision}</code></td><td></td></tr>
	       <tr><td><code>{@link #AutofitTextView_sizeToFit org.dorvatix.museoscienzapp:sizeToFit}</code></td><td></td></tr>
	       </table>
	       @see #AutofitTextView_minTextSize
	       @see #AutofitTextView_precision
	       @see #AutofitTextView_sizeToFit
         */
        public static final int[] AutofitTextView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /** 
	       @attr name android:fontFamily
	
	       @attr name android:textStyle
	   */
		public static final int[] customfont = {
		    android.R.attr.textStyle, android.R.attr.fontFamily
		};
		/**
	      <p>This symbol is the offset where the {@link android.R.attr#fontFamily}
	      attribute's value can be found in the {@link #customfont} array.
	
	      @attr name android:fontFamily
	    */
		public static final int customfont_android_fontFamily = 1;
		/**
	      <p>This symbol is the offset where the {@link android.R.attr#textStyle}
	      attribute's value can be found in the {@link #customfont} array.
	
	      @attr name android:textStyle
	    */
		public static final int customfont_android_textStyle = 0;
		/**
		          <p>This corresponds to the global attribute
		          resource symbol {@link org.dorvatix.museoscienzapp.R.attr#minTextSize}.</p>
		
		          @attr name org.dorvatix.museoscienzapp:minTextSize
		      */
		public static final int AutofitTextView_minTextSize = 0;
		/**
		          <p>This corresponds to the global attribute
		          resource symbol {@link org.dorvatix.museoscienzapp.R.attr#precision}.</p>
		
		          @attr name org.dorvatix.museoscienzapp:precision
		      */
		public static final int AutofitTextView_precision = 1;
		/**
		          <p>This corresponds to the global attribute
		          resource symbol {@link org.dorvatix.museoscienzapp.R.attr#sizeToFit}.</p>
		
		          @attr name org.dorvatix.museoscienzapp:sizeToFit
		      */
		public static final int AutofitTextView_sizeToFit = 2;
    }
}
