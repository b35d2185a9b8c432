package com.example.lsresource;

/**
 * Generated resource-ID class R; holds the nested drawable class with its constant IDs.
 */
public final class R {
  public static final class drawable {
    public static final int drumset_ls_homepage_listen_card_phone=0x7f0808c2;

    public static final int drumset_ls_homepage_listen_icon=0x7f0808c3;

    public static final int drumset_ls_homepage_my_class_card=0x7f0808c4;

    public static final int drumset_ls_homepage_my_class_card_phone=0x7f0808c5;

    public static final int drumset_ls_homepage_school_dynamic_card=0x7f0808c6;

    public static final int drumset_ls_homepage_school_dynamic_card_phone=0x7f0808c7;

    public static final int drumset_ls_homepage_today_course_card=0x7f0808c8;

    public static final int drumset_ls_homepage_today_course_card_phone=0x7f0808c9;

    public static final int edit_bg=0x7f0808cd;

    public static final int edit_box_bg=0x7f0808ce;

    public static final int edit_box_bg2=0x7f0808cf;

    public static final int edit_box_bg2_selected_blue=0x7f0808d0;

    public static final int edit_box_bg2_selected_green=0x7f0808d1;

    public static final int edit_box_bg2_selected_red=0x7f0808d2;

    public static final int edit_box_bg3=0x7f0808d3;

    public static final int edit_box_bg4=0x7f0808d4;

    public static final int edit_box_bg5=0x7f0808d5;

    public static final int edit_box_bg7=0x7f0808d6;

    public static final int edit_box_bg8=0x7f0808d7;

    public static final int edit_box_bg9=0x7f0808d8;

    public static final int edit_box_bg_blue_4px=0x7f0808d9;

    public static final int edit_box_bg_orange_4px=0x7f0808da;

    public static final int edit_box_bg_port=0x7f0808db;

    public static final int edit_box_bg_selected=0x7f0808dc;

    public static final int edit_box_bg_style=0x7f0808dd;

    public static final int edit_box_bg_white=0x7f0808de;

    public static final int edit_box_bg_with_f7f9fd=0x7f0808df;

    public static final int edit_box_corners_8dp_bg=0x7f0808e0;

    public static final int edit_box_disable_bg=0x7f0808e1;

    public static final int edit_task_modify_view_bg=0x7f0808e2;

    public static final int edit_text_login_input_bg=0x7f0808e4;

    public static final int ele_all_school=0x7f08090a;

    public static final int ele_all_school_phone=0x7f08090b;

    public static final int ele_all_subject=0x7f08090c;

    public static final int ele_all_subject_phone=0x7f08090d;

    public static final int ele_bubble=0x7f08090f;

    public static final int ele_bubble_talk_left=0x7f080910;

    public static final int ele_bubble_talk_left_p=0x7f080911;

    public static final int ele_bubble_talk_left_phone=0x7f080912;

    public static final int ele_bubble_talk_left_phone_p=0x7f080913;

    public static final int ele_bubble_talk_right=0x7f080914;

    public static final int ele_bubble_talk_right_p=0x7f080915;

    public static final int ele_bubble_talk_right_phone=0x7f080916;

    public static final int ele_bubble_talk_right_phone_p=0x7f080917;

    public static final int ele_campus_blue=0x7f080918;

    public static final int ele_campus_blue_phone=0x7f080919;

    public static final int ele_campus_green=0x7f08091a;

    public static final int ele_campus_green_phone=0x7f08091b;

    public static final int ele_campus_red=0x7f08091c;

    public static final int ele_campus_red_phone=0x7f08091d;

    public static final int ele_campus_yellow=0x7f08091e;

    public static final int ele_campus_yellow_phone=0x7f08091f;

    public static final int ele_class_management=0x7f080920;

    public static final int ele_class_number=0x7f080921;

    public static final int ele_cycle_dictation_share=0x7f080922;

    public static final int ele_financial_cost_settlement=0x7f080923;

    public static final int ele_financial_cost_settlement_bottom=0x7f080924;

    public static final int ele_financial_cost_settlement_middle=0x7f080925;

    public static final int ele_financial_cost_settlement_top=0x7f080926;

    public static final int ele_guide_portrait=0x7f080927;

    public static final int ele_level_location=0x7f080928;

    public static final int ele_level_location_phone=0x7f080929;

    public static final int ele_level_number_0=0x7f08092a;

    public static final int ele_level_number_0_phone=0x7f08092b;

    public static final int ele_level_number_1=0x7f08092c;

    public static final int ele_level_number_1_phone=0x7f08092d;

    public static final int ele_level_number_2=0x7f08092e;

    public static final int ele_level_number_2_phone=0x7f08092f;

    public static final int ele_level_number_3=0x7f080930;

    public static final int ele_level_number_3_phone=0x7f080931;

    public static final int ele_level_number_locked=0x7f080932;

    public static final int ele_level_number_locked_phone=0x7f080933;

    public static final int ele_login_background=0x7f080934;

    public static final int ele_login_background_select=0x7f080935;

    public static final int ele_management_shift=0x7f080936;

    public static final int ele_management_shift_phone=0x7f080937;

    public static final int ele_metronome_speedometer=0x7f080938;

    public static final int ele_sguare_glass=0x7f080939;

    public static final int ele_share_report_ranking_else=0x7f08093a;

    public static final int ele_share_report_ranking_no1=0x7f08093b;

    public static final int ele_share_report_ranking_no2=0x7f08093c;

    public static final int ele_share_report_ranking_no3=0x7f08093d;

    public static final int ele_subject=0x7f08093e;

    public static final int ele_subject_phone=0x7f08093f;

    public static final int ele_tab_n=0x7f080940;

    public static final int ele_tab_n_nine=0x7f080941;

    public static final int ele_tab_n_nine_pad=0x7f080942;

    public static final int ele_tab_n_pad=0x7f080943;

    public static final int ele_tab_s=0x7f080944;

    public static final int ele_tab_s_nine=0x7f080945;

    public static final int ele_tab_s_nine_pad=0x7f080946;

    public static final int ele_tab_s_pad=0x7f080947;

    public static final int ele_teaching_card=0x7f080948;

    public static final int ele_word_list_left_western=0x7f080949;

    public static final int ele_word_list_left_western_phone=0x7f08094a;

    public static final int eloquence_ls_homepage_assign_card=0x7f08094b;

    public static final int eloquence_ls_homepage_assign_card_phone=0x7f08094c;

    public static final int eloquence_ls_homepage_assign_icon=0x7f08094d;

    public static final int eloquence_ls_homepage_content_card=0x7f08094e;

    public static final int eloquence_ls_homepage_content_card_phone=0x7f08094f;

    public static final int eloquence_ls_homepage_content_icon=0x7f080950;

    public static final int eloquence_ls_homepage_listen_card=0x7f080951;

    public static final int eloquence_ls_homepage_listen_card_phone=0x7f080952;

    public static final int eloquence_ls_homepage_listen_icon=0x7f080953;

    public static final int eloquence_ls_homepage_my_class_card=0x7f080954;

    public static final int eloquence_ls_homepage_my_class_card_phone=0x7f080955;

    public static final int eloquence_ls_homepage_my_class_icon=0x7f080956;

    public static final int eloquence_ls_homepage_school_dynamic_card=0x7f080957;

    public static final int eloquence_ls_homepage_school_dynamic_card_phone=0x7f080958;

    public static final int eloquence_ls_homepage_school_dynamic_icon=0x7f080959;

    public static final int eloquence_ls_homepage_today_course_card=0x7f08095a;

    public static final int eloquence_ls_homepage_today_course_card_phone=0x7f08095b;

    public static final int eloquence_ls_homepage_today_course_icon=0x7f08095c;

    public static final int en_ls_main_icon_saishi_gif=0x7f08095e;

    public static final int english_ls_check_in_activity_cover=0x7f08095f;

    public static final int english_ls_homepage_assign_card=0x7f080960;

    public static final int english_ls_homepage_assign_card_phone=0x7f080961;

    public static final int english_ls_homepage_content_card=0x7f080962;

    public static final int english_ls_homepage_content_card_phone=0x7f080963;

    public static final int english_ls_homepage_listen_card=0x7f080964;

    public static final int english_ls_homepage_listen_card_phone=0x7f080965;

    public static final int english_ls_homepage_my_class_card=0x7f080966;

    public static final int english_ls_homepage_my_class_card_phone=0x7f080967;

    public static final int english_ls_homepage_school_dynamic_card=0x7f080968;

    public static final int english_ls_homepage_school_dynamic_card_phone=0x7f080969;

    public static final int english_ls_homepage_today_course_card=0x7f08096a;

    public static final int english_ls_homepage_today_course_card_phone=0x7f08096b;

    public static final int english_ls_main_icon_message_center=0x7f08096c;

    public static final int english_ls_main_icon_message_center_admin=0x7f08096d;

    public static final int english_ls_main_icon_system_applet=0x7f08096e;

    public static final int english_ls_main_icon_system_inst_moment=0x7f08096f;

    public static final int english_ls_main_icon_system_inst_moment_admin=0x7f080970;

    public static final int english_ls_main_icon_system_switch_role=0x7f080971;

    public static final int english_ls_main_icon_system_switch_role_admin=0x7f080972;

    public static final int english_ls_main_icon_system_tyty_mall=0x7f080973;

    public static final int english_ls_main_icon_tag_style2=0x7f080974;

    public static final int english_ls_main_icon_tag_style2_nine=0x7f080975;

    public static final int evaluate_text_bg=0x7f080976;

    public static final int evaluation_cue_expand=0x7f080977;

    public static final int evaluation_cue_pack_up=0x7f080978;

    public static final int examination_ls_homepage_assign_card=0x7f080979;

    public static final int examination_ls_homepage_assign_card_phone=0x7f08097a;

    public static final int examination_ls_homepage_assign_icon=0x7f08097b;

    public static final int examination_ls_homepage_content_card=0x7f08097c;

    public static final int examination_ls_homepage_content_card_phone=0x7f08097d;

    public static final int examination_ls_homepage_listen_card=0x7f08097e;

    public static final int examination_ls_homepage_listen_card_phone=0x7f08097f;

    public static final int examination_ls_homepage_listen_icon=0x7f080980;

    public static final int examination_ls_homepage_my_class_card=0x7f080981;

    public static final int examination_ls_homepage_my_class_card_phone=0x7f080982;

    public static final int examination_ls_homepage_school_dynamic_card=0x7f080983;

    public static final int examination_ls_homepage_school_dynamic_card_phone=0x7f080984;

    public static final int examination_ls_homepage_today_course_card=0x7f080985;

    public static final int examination_ls_homepage_today_course_card_phone=0x7f080986;

    public static final int ezcount_ls_homepage_assign_icon=0x7f08098c;

    public static final int ezcount_ls_homepage_content_icon=0x7f08098d;

    public static final int ezcount_ls_homepage_my_class_card=0x7f08098e;

    public static final int ezcount_ls_homepage_my_class_card_phone=0x7f08098f;

    public static final int ezcount_ls_homepage_school_dynamic_card=0x7f080990;

    public static final int ezcount_ls_homepage_school_dynamic_card_phone=0x7f080991;

    public static final int ezcount_ls_homepage_today_course_card=0x7f080992;

    public static final int ezcount_ls_homepage_today_course_card_phone=0x7f080993;

    public static final int family_education_ls_homepage_assign_card=0x7f080994;

    public static final int family_education_ls_homepage_assign_card_phone=0x7f080995;

    public static final int family_education_ls_homepage_assign_icon=0x7f080996;

    public static final int family_education_ls_homepage_content_card=0x7f080997;

    public static final int family_education_ls_homepage_content_card_phone=0x7f080998;

    public static final int family_education_ls_homepage_content_icon=0x7f080999;

    public static final int family_education_ls_homepage_listen_card=0x7f08099a;

    public static final int family_education_ls_homepage_listen_card_phone=0x7f08099b;

    public static final int family_education_ls_homepage_listen_icon=0x7f08099c;

    public static final int family_education_ls_homepage_my_class_card=0x7f08099d;

    public static final int family_education_ls_homepage_my_class_card_phone=0x7f08099e;

    public static final int family_education_ls_homepage_school_dynamic_card_phone=0x7f08099f;

    public static final int family_education_ls_homepage_today_course_card=0x7f0809a0;

    public static final int family_education_ls_homepage_today_course_card_phone=0x7f0809a1;

    public static final int fencing_ls_homepage_assign_card=0x7f0809a2;

    public static final int fencing_ls_homepage_assign_card_phone=0x7f0809a3;

    public static final int fencing_ls_homepage_assign_icon=0x7f0809a4;

    public static final int fencing_ls_homepage_content_card=0x7f0809a5;

    public static final int fencing_ls_homepage_content_card_phone=0x7f0809a6;

    public static final int fencing_ls_homepage_content_icon=0x7f0809a7;

    public static final int fencing_ls_homepage_my_class_card=0x7f0809a8;

    public static final int fencing_ls_homepage_my_class_card_phone=0x7f0809a9;

    public static final int fencing_ls_homepage_my_class_icon=0x7f0809aa;

    public static final int fencing_ls_homepage_school_dynamic_card=0x7f0809ab;

    public static final int fencing_ls_homepage_school_dynamic_card_phone=0x7f0809ac;

    public static final int fencing_ls_homepage_school_dynamic_icon=0x7f0809ad;

    public static final int fencing_ls_homepage_today_course_card=0x7f0809ae;

    public static final int fencing_ls_homepage_today_course_card_phone=0x7f0809af;

    public static final int fencing_ls_homepage_today_course_icon=0x7f0809b0;

    public static final int fm_disc_bg=0x7f0809b4;

    public static final int fm_play_disc=0x7f0809b5;

    public static final int follow_theme_thumb=0x7f0809b6;

    public static final int follow_theme_thumb_38_px=0x7f0809b7;

    public static final int follow_theme_track=0x7f0809b8;

    public static final int follow_theme_track_38_px=0x7f0809b9;

    public static final int football_ls_homepage_assign_card=0x7f0809ba;

    public static final int football_ls_homepage_assign_card_phone=0x7f0809bb;

    public static final int football_ls_homepage_assign_icon=0x7f0809bc;

    public static final int football_ls_homepage_content_card=0x7f0809bd;

    public static final int football_ls_homepage_content_card_phone=0x7f0809be;

    public static final int football_ls_homepage_content_icon=0x7f0809bf;

    public static final int football_ls_homepage_my_class_card=0x7f0809c0;

    public static final int football_ls_homepage_my_class_card_phone=0x7f0809c1;

    public static final int football_ls_homepage_school_dynamic_card=0x7f0809c2;

    public static final int football_ls_homepage_school_dynamic_card_phone=0x7f0809c3;

    public static final int football_ls_homepage_today_course_card=0x7f0809c4;

    public static final int football_ls_homepage_today_course_card_phone=0x7f0809c5;

    public static final int fountainpen=0x7f0809c6;

    public static final int french_ls_homepage_today_course_card=0x7f0809c7;

    public static final int french_ls_homepage_today_course_card_phone=0x7f0809c8;

    public static final int french_ls_listen_area=0x7f0809c9;

    public static final int geo_ani_ng_recording_00=0x7f0809ca;

    public static final int geo_ani_ng_recording_01=0x7f0809cb;

    public static final int geo_ani_ng_recording_02=0x7f0809cc;

    public static final int geo_ani_ng_recording_03=0x7f0809cd;

    public static final int geo_ani_ng_recording_04=0x7f0809ce;

    public static final int geo_ani_ng_recording_05=0x7f0809cf;

    public static final int geo_ani_ng_recording_06=0x7f0809d0;

    public static final int geo_ani_ng_recording_07=0x7f0809d1;

    public static final int geo_ani_ng_recording_08=0x7f0809d2;

    public static final int geo_background_img=0x7f0809d3;

    public static final int geo_bg_continue_view=0x7f0809d4;

    public static final int geo_bg_first=0x7f0809d5;

    public static final int geo_bg_first_phone=0x7f0809d6;

    public static final int geo_book_locked=0x7f0809d7;

    public static final int geo_book_locked_portrait=0x7f0809d8;

    public static final int geo_book_shelf_bottom=0x7f0809d9;

    public static final int geo_book_shelf_middle=0x7f0809da;

    public static final int geo_book_shelf_top=0x7f0809db;

    public static final int geo_book_shelf_top_bottom=0x7f0809dc;

    public static final int geo_btn_code=0x7f0809dd;

    public static final int geo_btn_ng_back_img=0x7f0809de;

    public static final int geo_btn_ng_dt_read=0x7f0809df;

    public static final int geo_btn_ng_dt_record=0x7f0809e0;

    public static final int geo_btn_ng_dt_review=0x7f0809e1;

    public static final int geo_btn_ng_dt_test=0x7f0809e2;

    public static final int geo_btn_ng_share_img=0x7f0809e3;

    public static final int geo_classification_title=0x7f0809e4;

    public static final int geo_ele_ng_det_book=0x7f0809e5;

    public static final int geo_ele_ng_pattern=0x7f0809e6;

    public static final int geo_icon_ng_go_arrow=0x7f0809e7;

    public static final int geo_levels=0x7f0809e8;

    public static final int geo_ng_explained_img=0x7f0809e9;

    public static final int geo_ng_finished_img=0x7f0809ea;

    public static final int geo_ng_white_shadow=0x7f0809eb;

    public static final int geo_shelf_bottom=0x7f0809ec;

    public static final int geo_shelf_mid=0x7f0809ed;

    public static final int geo_shelf_top=0x7f0809ee;

    public static final int geo_shelf_top_bottom=0x7f0809ef;

    public static final int geo_switch_tag=0x7f0809f0;

    public static final int geo_word_achi_bg=0x7f0809f1;

    public static final int geo_word_getstar=0x7f0809f2;

    public static final int geo_word_good=0x7f0809f3;

    public static final int geo_word_great=0x7f0809f4;

    public static final int geo_word_list=0x7f0809f5;

    public static final int geo_word_online=0x7f0809f6;

    public static final int geo_word_perfect=0x7f0809f7;

    public static final int geo_word_pic=0x7f0809f8;

    public static final int geo_word_progress=0x7f0809f9;

    public static final int geo_word_progress_bar=0x7f0809fa;

    public static final int geo_word_record=0x7f0809fb;

    public static final int geo_word_score_seled=0x7f0809fc;

    public static final int geo_word_score_unseled=0x7f0809fd;

    public static final int geo_word_unscore_seled=0x7f0809fe;

    public static final int geo_word_unscore_unseled=0x7f0809ff;

    public static final int geography_ls_homepage_assign_icon=0x7f080a00;

    public static final int geography_ls_homepage_content_icon=0x7f080a01;

    public static final int geography_ls_homepage_today_course_card=0x7f080a02;

    public static final int geography_ls_homepage_today_course_card_phone=0x7f080a03;

    public static final int german_ls_homepage_today_course_card=0x7f080a04;

    public static final int german_ls_homepage_today_course_card_phone=0x7f080a05;

    public static final int gif_1=0x7f080a06;

    public static final int gif_2=0x7f080a07;

    public static final int gif_3=0x7f080a08;

    public static final int gif_4=0x7f080a09;

    public static final int gif_5=0x7f080a0a;

    public static final int gif_6=0x7f080a0b;

    public static final int gif_7=0x7f080a0c;

    public static final int gif_8=0x7f080a0d;

    public static final int gradient_list_bottom_bg=0x7f080a0e;

    public static final int gradient_whit_4_to_6_with_stroke_white_4=0x7f080a0f;

    public static final int gradient_whit_4_to_6_with_stroke_white_4_top_radius_20=0x7f080a10;

    public static final int gradient_white_4_to_6=0x7f080a11;

    public static final int gradient_white_4_to_6_with_left_round=0x7f080a12;

    public static final int gradient_white_4_to_6_with_r20=0x7f080a13;

    public static final int gradient_white_4_to_6_with_right_round=0x7f080a14;

    public static final int gradient_white_4_to_6_with_round=0x7f080a15;

    public static final int gradient_white_4_to_6_with_top_round=0x7f080a16;

    public static final int gradient_white_6_to_8_with_r20=0x7f080a17;

    public static final int gradient_white_6_to_8_with_round=0x7f080a18;

    public static final int gradient_white_6_to_8_with_round2=0x7f080a19;

    public static final int gray_content_bg1=0x7f080a1a;

    public static final int gray_roundrect__stroke_bg=0x7f080a1b;

    public static final int gray_roundrect_bg=0x7f080a1c;

    public static final int gray_roundrect_bg_207=0x7f080a1d;

    public static final int gray_thumb=0x7f080a1e;

    public static final int gray_thumb_38_px=0x7f080a1f;

    public static final int gray_track=0x7f080a20;

    public static final int gray_track_38_px=0x7f080a21;

    public static final int gray_track_f2f2f2=0x7f080a22;

    public static final int gray_track_theme=0x7f080a23;

    public static final int greek_language_ls_homepage_today_course_card=0x7f080a24;

    public static final int greek_language_ls_homepage_today_course_card_phone=0x7f080a25;

    public static final int group_main_left_button_select=0x7f080a29;

    public static final int growth_footprint__paper_right=0x7f080a2b;

    public static final int growth_footprint_add=0x7f080a2c;

    public static final int growth_footprint_background=0x7f080a2d;

    public static final int growth_footprint_bg=0x7f080a2e;

    public static final int growth_footprint_flower=0x7f080a2f;

    public static final int growth_footprint_paper_left=0x7f080a30;

    public static final int growth_footprint_report=0x7f080a31;

    public static final int growth_footprint_return=0x7f080a32;

    public static final int growth_footprint_title=0x7f080a33;

    public static final int guitar_ls_homepage_assign_card=0x7f080a34;

    public static final int guitar_ls_homepage_assign_card_phone=0x7f080a35;

    public static final int guitar_ls_homepage_assign_icon=0x7f080a36;

    public static final int guitar_ls_homepage_content_card=0x7f080a37;

    public static final int guitar_ls_homepage_content_card_phone=0x7f080a38;

    public static final int guitar_ls_homepage_content_icon=0x7f080a39;

    public static final int guitar_ls_homepage_listen_card=0x7f080a3a;

    public static final int guitar_ls_homepage_listen_card_phone=0x7f080a3b;

    public static final int guitar_ls_homepage_listen_icon=0x7f080a3c;

    public static final int guitar_ls_homepage_my_class_card=0x7f080a3d;

    public static final int guitar_ls_homepage_my_class_card_phone=0x7f080a3e;

    public static final int guitar_ls_homepage_my_class_icon=0x7f080a3f;

    public static final int guitar_ls_homepage_school_dynamic_card=0x7f080a40;

    public static final int guitar_ls_homepage_school_dynamic_card_phone=0x7f080a41;

    public static final int guitar_ls_homepage_school_dynamic_icon=0x7f080a42;

    public static final int guitar_ls_homepage_today_course_card=0x7f080a43;

    public static final int guitar_ls_homepage_today_course_card_phone=0x7f080a44;

    public static final int guitar_ls_homepage_today_course_icon=0x7f080a45;

    public static final int guitar_ls_music_metronome_icon=0x7f080a46;

    public static final int guzheng_ls_homepage_my_class_card=0x7f080a47;

    public static final int guzheng_ls_homepage_my_class_card_phone=0x7f080a48;

    public static final int guzheng_ls_homepage_school_dynamic_card=0x7f080a49;

    public static final int guzheng_ls_homepage_school_dynamic_card_phone=0x7f080a4a;

    public static final int guzheng_ls_homepage_today_course_card=0x7f080a4b;

    public static final int guzheng_ls_homepage_today_course_card_phone=0x7f080a4c;

    public static final int h_notification_share_back=0x7f080a4d;

    public static final int h_notification_share_shadow=0x7f080a4e;

    public static final int h_notification_share_up=0x7f080a4f;

    public static final int hand_up_tip=0x7f080a50;

    public static final int haspaybranchinst_img_role_permission_iphonex=0x7f080a51;

    public static final int haspaybranchinst_img_role_permission_pad=0x7f080a52;

    public static final int haspaybranchinst_img_role_permission_phone=0x7f080a53;

    public static final int header_talk_man_img=0x7f080a54;

    public static final int headmaster_selected=0x7f080a55;

    public static final int headmaster_selected_portrait=0x7f080a56;

    public static final int headmaster_unselect=0x7f080a57;

    public static final int headmaster_unselect_portrait=0x7f080a58;

    public static final int hebrew_ls_homepage_today_course_card=0x7f080a59;

    public static final int hebrew_ls_homepage_today_course_card_phone=0x7f080a5a;

    public static final int history_ls_course_manage_icon=0x7f080a5b;

    public static final int history_ls_homepage_assign_card=0x7f080a5c;

    public static final int history_ls_homepage_assign_card_phone=0x7f080a5d;

    public static final int history_ls_homepage_assign_icon=0x7f080a5e;

    public static final int history_ls_homepage_class_icon=0x7f080a5f;

    public static final int history_ls_homepage_content_card=0x7f080a60;
  }
}
