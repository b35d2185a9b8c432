package com.example.lsresource;

public final class R {

  public static final class color {
    
      public static final int ls_color_progress = 0x7f060293;
    
      public static final int ls_color_purple_918EFF = 0x7f060294;
    
      public static final int ls_color_questionnaire_blue = 0x7f060295;
    
      public static final int ls_color_red = 0x7f060296;
    
      public static final int ls_color_red_100 = 0x7f060297;
    
      public static final int ls_color_red_rule = 0x7f060298;
    
      public static final int ls_color_remark_dimension_hint = 0x7f060299;
    
      public static final int ls_color_review_orange = 0x7f06029a;
    
      public static final int ls_color_revoked_bg = 0x7f06029b;
    
      public static final int ls_color_revoked_txt = 0x7f06029c;
    
      public static final int ls_color_shadow_light = 0x7f06029d;
    
      public static final int ls_color_shaper_bg_color = 0x7f06029e;
    
      public static final int ls_color_share_wrongbook_blue = 0x7f06029f;
    
      public static final int ls_color_share_wrongbook_blue_deep = 0x7f0602a0;
    
      public static final int ls_color_share_wrongbook_origin = 0x7f0602a1;
    
      public static final int ls_color_share_wrongbook_origin_deep = 0x7f0602a2;
    
      public static final int ls_color_share_wrongbook_pink = 0x7f0602a3;
    
      public static final int ls_color_share_wrongbook_yellow = 0x7f0602a4;
    
      public static final int ls_color_smart_course = 0x7f0602a5;
    
      public static final int ls_color_tag_green = 0x7f0602a6;
    
      public static final int ls_color_tag_red = 0x7f0602a7;
    
      public static final int ls_color_tag_yellow = 0x7f0602a8;
    
      public static final int ls_color_taskType_book = 0x7f0602a9;
    
      public static final int ls_color_taskType_chat_production = 0x7f0602aa;
    
      public static final int ls_color_taskType_custom = 0x7f0602ab;
    
      public static final int ls_color_taskType_default = 0x7f0602ac;
    
      public static final int ls_color_taskType_exam = 0x7f0602ad;
    
      public static final int ls_color_taskType_examination_paper = 0x7f0602ae;
    
      public static final int ls_color_taskType_listen = 0x7f0602af;
    
      public static final int ls_color_taskType_read = 0x7f0602b0;
    
      public static final int ls_color_task_bg = 0x7f0602b1;
    
      public static final int ls_color_task_completion_blue = 0x7f0602b2;
    
      public static final int ls_color_task_has_finished = 0x7f0602b3;
    
      public static final int ls_color_task_has_finished_bg = 0x7f0602b4;
    
      public static final int ls_color_task_item_by_page = 0x7f0602b5;
    
      public static final int ls_color_task_item_type_blue = 0x7f0602b6;
    
      public static final int ls_color_task_item_type_cyan = 0x7f0602b7;
    
      public static final int ls_color_task_item_type_green = 0x7f0602b8;
    
      public static final int ls_color_task_item_type_orange = 0x7f0602b9;
    
      public static final int ls_color_task_item_type_purple = 0x7f0602ba;
    
      public static final int ls_color_task_item_type_yellow = 0x7f0602bb;
    
      public static final int ls_color_task_re_upload = 0x7f0602bc;
    
      public static final int ls_color_task_re_upload_bg = 0x7f0602bd;
    
      public static final int ls_color_task_redo = 0x7f0602be;
    
      public static final int ls_color_task_redo_1 = 0x7f0602bf;
    
      public static final int ls_color_task_redo_bg = 0x7f0602c0;
    
      public static final int ls_color_task_tip_of_days = 0x7f0602c1;
    
      public static final int ls_color_task_tip_of_days_1 = 0x7f0602c2;
    
      public static final int ls_color_task_title = 0x7f0602c3;
    
      public static final int ls_color_text_7a = 0x7f0602c4;
    
      public static final int ls_color_text_9d = 0x7f0602c5;
    
      public static final int ls_color_theme = 0x7f0602c6;
    
      public static final int ls_color_theme_1 = 0x7f0602c7;
    
      public static final int ls_color_theme_2 = 0x7f0602c8;
    
      public static final int ls_color_theme_3 = 0x7f0602c9;
    
      public static final int ls_color_theme_8 = 0x7f0602ca;
    
      public static final int ls_color_theme_80 = 0x7f0602cb;
    
      public static final int ls_color_theme_blue = 0x7f0602cc;
    
      public static final int ls_color_theme_light = 0x7f0602cd;
    
      public static final int ls_color_theme_light_1 = 0x7f0602ce;
    
      public static final int ls_color_theme_light_2 = 0x7f0602cf;
    
      public static final int ls_color_theme_opacity_40 = 0x7f0602d0;
    
      public static final int ls_color_theme_text_yellow = 0x7f0602d1;
    
      public static final int ls_color_theme_yellow = 0x7f0602d2;
    
      public static final int ls_color_thin_orange = 0x7f0602d3;
    
      public static final int ls_color_three = 0x7f0602d4;
    
      public static final int ls_color_title_e6 = 0x7f0602d5;
    
      public static final int ls_color_title_listname = 0x7f0602d6;
    
      public static final int ls_color_to_be_reviewed_bg = 0x7f0602d7;
    
      public static final int ls_color_to_be_reviewed_txt = 0x7f0602d8;
    
      public static final int ls_color_trace_blue = 0x7f0602d9;
    
      public static final int ls_color_trace_orange = 0x7f0602da;
    
      public static final int ls_color_trace_red = 0x7f0602db;
    
      public static final int ls_color_two = 0x7f0602dc;
    
      public static final int ls_color_userlist_count_bg = 0x7f0602dd;
    
      public static final int ls_color_userlist_count_bg_light = 0x7f0602de;
    
      public static final int ls_color_userlist_loop_gray = 0x7f0602df;
    
      public static final int ls_color_userlist_loop_light_gray = 0x7f0602e0;
    
      public static final int ls_color_video_captions_bg = 0x7f0602e1;
    
      public static final int ls_color_video_captions_chinese = 0x7f0602e2;
    
      public static final int ls_color_video_captions_edge = 0x7f0602e3;
    
      public static final int ls_color_video_captions_english = 0x7f0602e4;
    
      public static final int ls_color_video_edge = 0x7f0602e5;
    
      public static final int ls_color_video_player_edge = 0x7f0602e6;
    
      public static final int ls_color_video_player_slider = 0x7f0602e7;
    
      public static final int ls_color_watermelon_btn_bg = 0x7f0602e8;
    
      public static final int ls_color_watermelon_course_detail_bg = 0x7f0602e9;
    
      public static final int ls_color_watermelon_course_detail_line = 0x7f0602ea;
    
      public static final int ls_color_watermelon_dec_bg = 0x7f0602eb;
    
      public static final int ls_color_watermelon_seek_title = 0x7f0602ec;
    
      public static final int ls_color_watermelon_title = 0x7f0602ed;
    
      public static final int ls_color_web_blue = 0x7f0602ee;
    
      public static final int ls_color_white = 0x7f0602ef;
    
      public static final int ls_color_word_bg_light_green = 0x7f0602f0;
    
      public static final int ls_color_word_bg_light_red = 0x7f0602f1;
    
      public static final int ls_color_word_bg_red = 0x7f0602f2;
    
      public static final int ls_color_word_brown = 0x7f0602f3;
    
      public static final int ls_color_word_group_bg = 0x7f0602f4;
    
      public static final int ls_color_word_next_button_bg_end = 0x7f0602f5;
    
      public static final int ls_color_word_next_button_bg_first = 0x7f0602f6;
    
      public static final int ls_color_word_share_green = 0x7f0602f7;
    
      public static final int ls_color_word_yellow = 0x7f0602f8;
    
      public static final int ls_color_working_txt = 0x7f0602f9;
    
      public static final int ls_color_yellow = 0x7f0602fa;
    
      public static final int ls_color_yellow_new = 0x7f0602fb;
    
      public static final int ls_color_yellowish = 0x7f0602fc;
    
      public static final int ls_color_zhi_bai = 0x7f0602fd;
    
      public static final int ls_color_zhi_hui = 0x7f0602fe;
    
      public static final int ls_course_main_theme = 0x7f0602ff;
    
      public static final int ls_decoration_color = 0x7f060300;
    
      public static final int ls_defaultView_bg_color = 0x7f060301;
    
      public static final int ls_dialog_cancel_color = 0x7f060302;
    
      public static final int ls_dialog_confirm_color = 0x7f060303;
    
      public static final int ls_dialog_tab_left_bg_color_normal = 0x7f060304;
    
      public static final int ls_dialog_tab_left_bg_color_selected = 0x7f060305;
    
      public static final int ls_dialog_text_bj = 0x7f060306;
    
      public static final int ls_dialog_text_light_pink = 0x7f060307;
    
      public static final int ls_dialog_text_pink = 0x7f060308;
    
      public static final int ls_dialog_title_color = 0x7f060309;
    
      public static final int ls_dictation_brown_bg_color = 0x7f06030a;
    
      public static final int ls_dictation_brown_border_color = 0x7f06030b;
    
      public static final int ls_dictation_dialog_color = 0x7f06030c;
    
      public static final int ls_dictation_dialog_text_color = 0x7f06030d;
    
      public static final int ls_dictation_grade_text_color = 0x7f06030e;
    
      public static final int ls_dictation_grass_green_color = 0x7f06030f;
    
      public static final int ls_dictation_record_header = 0x7f060310;
    
      public static final int ls_dictation_record_title = 0x7f060311;
    
      public static final int ls_dictation_recycler_view_title_color = 0x7f060312;
    
      public static final int ls_dictation_share_bg_color = 0x7f060313;
    
      public static final int ls_dictation_star_color = 0x7f060314;
    
      public static final int ls_dictation_stroke_color = 0x7f060315;
    
      public static final int ls_dictation_volume_color = 0x7f060316;
    
      public static final int ls_dictation_word_selected_color = 0x7f060317;
    
      public static final int ls_dictation_yellow_border_color = 0x7f060318;
    
      public static final int ls_dictation_yellow_btn_bg_color = 0x7f060319;
    
      public static final int ls_divider_color = 0x7f06031a;
    
      public static final int ls_edit_hint_color = 0x7f06031b;
    
      public static final int ls_exchange_code_color = 0x7f06031c;
    
      public static final int ls_follow_big_color = 0x7f06031d;
    
      public static final int ls_follow_small_color = 0x7f06031e;
    
      public static final int ls_graph_last_month = 0x7f06031f;
    
      public static final int ls_graph_last_weak = 0x7f060320;
    
      public static final int ls_graph_month = 0x7f060321;
    
      public static final int ls_graph_today = 0x7f060322;
    
      public static final int ls_graph_week = 0x7f060323;
    
      public static final int ls_grass_green_color = 0x7f060324;
    
      public static final int ls_hint_color = 0x7f060325;
    
      public static final int ls_homework_check = 0x7f060326;
    
      public static final int ls_im_text_me = 0x7f060327;
    
      public static final int ls_im_text_other = 0x7f060328;
    
      public static final int ls_im_text_system = 0x7f060329;
    
      public static final int ls_inst_icon_bg = 0x7f06032a;
    
      public static final int ls_listen_seekbar_left = 0x7f06032b;
    
      public static final int ls_listen_seekbar_right = 0x7f06032c;
    
      public static final int ls_live_board_select_border_color = 0x7f06032d;
    
      public static final int ls_live_bottom_bg = 0x7f06032e;
    
      public static final int ls_live_context = 0x7f06032f;
    
      public static final int ls_live_give_flower_bg_color = 0x7f060330;
    
      public static final int ls_live_head = 0x7f060331;
    
      public static final int ls_live_setting_bg_color = 0x7f060332;
    
      public static final int ls_live_setting_normal_btn_color = 0x7f060333;
    
      public static final int ls_live_setting_quit_btn_color = 0x7f060334;
    
      public static final int ls_live_statistics_rank_one = 0x7f060335;
    
      public static final int ls_live_statistics_rank_three = 0x7f060336;
    
      public static final int ls_live_statistics_rank_tow = 0x7f060337;
    
      public static final int ls_live_statistics_sel_back = 0x7f060338;
    
      public static final int ls_live_statistics_share_btn = 0x7f060339;
    
      public static final int ls_live_statistics_share_four = 0x7f06033a;
    
      public static final int ls_live_statistics_share_label = 0x7f06033b;
    
      public static final int ls_live_statistics_share_one = 0x7f06033c;
    
      public static final int ls_live_statistics_share_three = 0x7f06033d;
    
      public static final int ls_live_statistics_share_time = 0x7f06033e;
    
      public static final int ls_live_statistics_share_tow = 0x7f06033f;
    
      public static final int ls_live_statistics_text = 0x7f060340;
    
      public static final int ls_login_input_bg = 0x7f060341;
    
      public static final int ls_main_campus_bg_color = 0x7f060342;
    
      public static final int ls_main_manager_label_bg = 0x7f060343;
    
      public static final int ls_main_page_but_color1 = 0x7f060344;
    
      public static final int ls_main_page_but_color2 = 0x7f060345;
    
      public static final int ls_main_page_but_color3 = 0x7f060346;
    
      public static final int ls_main_page_but_color4 = 0x7f060347;
    
      public static final int ls_main_page_course_start = 0x7f060348;
    
      public static final int ls_main_page_course_wait = 0x7f060349;
    
      public static final int ls_main_switch_selected_color = 0x7f06034a;
    
      public static final int ls_manage_tea_btn_gray_border = 0x7f06034b;
    
      public static final int ls_milk_white = 0x7f06034c;
    
      public static final int ls_moment_time = 0x7f06034d;
    
      public static final int ls_musicplayer_selected_bg = 0x7f06034e;
    
      public static final int ls_my_profile_editertext_color1 = 0x7f06034f;
    
      public static final int ls_my_profile_editertext_color2 = 0x7f060350;
    
      public static final int ls_my_profile_editertext_color3 = 0x7f060351;
    
      public static final int ls_my_profile_editor_end_color = 0x7f060352;
    
      public static final int ls_my_profile_editor_start_color = 0x7f060353;
    
      public static final int ls_my_profile_gender_nan_bg = 0x7f060354;
    
      public static final int ls_my_profile_gender_nv_bg = 0x7f060355;
    
      public static final int ls_my_profile_grade_selected_bg = 0x7f060356;
    
      public static final int ls_my_profile_level_progress_one_color = 0x7f060357;
    
      public static final int ls_my_profile_level_progress_tow_color = 0x7f060358;
    
      public static final int ls_my_profile_level_title_color = 0x7f060359;
    
      public static final int ls_my_profile_linear_gradient_end_color = 0x7f06035a;
    
      public static final int ls_my_profile_linear_gradient_start_color = 0x7f06035b;
    
      public static final int ls_my_profile_sex_nan_bg_color = 0x7f06035c;
    
      public static final int ls_my_profile_sex_nan_text_color = 0x7f06035d;
    
      public static final int ls_my_profile_sex_nv_bg_color = 0x7f06035e;
    
      public static final int ls_my_profile_sex_nv_text_color = 0x7f06035f;
    
      public static final int ls_my_profile_text_color1 = 0x7f060360;
    
      public static final int ls_my_profile_text_color10 = 0x7f060361;
    
      public static final int ls_my_profile_text_color11 = 0x7f060362;
    
      public static final int ls_my_profile_text_color12 = 0x7f060363;
    
      public static final int ls_my_profile_text_color13 = 0x7f060364;
    
      public static final int ls_my_profile_text_color14 = 0x7f060365;
    
      public static final int ls_my_profile_text_color15 = 0x7f060366;
    
      public static final int ls_my_profile_text_color2 = 0x7f060367;
    
      public static final int ls_my_profile_text_color3 = 0x7f060368;
    
      public static final int ls_my_profile_text_color4 = 0x7f060369;
    
      public static final int ls_my_profile_text_color5 = 0x7f06036a;
    
      public static final int ls_my_profile_text_color6 = 0x7f06036b;
    
      public static final int ls_my_profile_text_color7 = 0x7f06036c;
    
      public static final int ls_my_profile_text_color8 = 0x7f06036d;
    
      public static final int ls_my_profile_text_color9 = 0x7f06036e;
    
      public static final int ls_natgeo_activecode_blue_color = 0x7f06036f;
    
      public static final int ls_natgeo_activecode_blue_color_alpha = 0x7f060370;
    
      public static final int ls_natgo_end_date = 0x7f060371;
    
      public static final int ls_natgo_section_head = 0x7f060372;
    
      public static final int ls_natgo_tapitem_lable_border = 0x7f060373;
    
      public static final int ls_natgo_tapitem_selected = 0x7f060374;
    
      public static final int ls_natgo_word_star = 0x7f060375;
    
      public static final int ls_navigation_bg_color = 0x7f060376;
    
      public static final int ls_new_color_assist = 0x7f060377;
    
      public static final int ls_new_color_bg = 0x7f060378;
    
      public static final int ls_new_color_bg_theme_light = 0x7f060379;
    
      public static final int ls_new_color_green = 0x7f06037a;
    
      public static final int ls_new_color_line = 0x7f06037b;
    
      public static final int ls_new_color_main = 0x7f06037c;
    
      public static final int ls_new_color_red = 0x7f06037d;
    
      public static final int ls_new_color_red_1 = 0x7f06037e;
    
      public static final int ls_new_color_sub_bg = 0x7f06037f;
    
      public static final int ls_new_color_sub_main = 0x7f060380;
    
      public static final int ls_new_color_sub_theme = 0x7f060381;
    
      public static final int ls_new_color_theme = 0x7f060382;
    
      public static final int ls_new_color_yellow = 0x7f060383;
    
      public static final int ls_new_color_yellow_1 = 0x7f060384;
    
      public static final int ls_new_style_left_button_color = 0x7f060385;
    
      public static final int ls_new_style_left_button_color_portrait = 0x7f060386;
    
      public static final int ls_notice_create_tip_bg_color = 0x7f060387;
    
      public static final int ls_notice_create_tip_text_color = 0x7f060388;
    
      public static final int ls_obtain_verification_code = 0x7f060389;
    
      public static final int ls_orange_color_ff9c00 = 0x7f06038a;
    
      public static final int ls_plus_text_blue = 0x7f06038b;
    
      public static final int ls_plus_text_green = 0x7f06038c;
    
      public static final int ls_plus_text_pink = 0x7f06038d;
    
      public static final int ls_plus_text_purple = 0x7f06038e;
    
      public static final int ls_plus_text_red = 0x7f06038f;
    
      public static final int ls_plus_text_yellow = 0x7f060390;
    
      public static final int ls_point_read_blue = 0x7f060391;
    
      public static final int ls_point_read_blue_alpha_bg = 0x7f060392;
    
      public static final int ls_point_read_bubble_border = 0x7f060393;
    
      public static final int ls_point_read_orange = 0x7f060394;
    
      public static final int ls_point_read_orange_alpha_bg = 0x7f060395;
    
      public static final int ls_point_read_record_bg = 0x7f060396;
    
      public static final int ls_point_read_record_border = 0x7f060397;
    
      public static final int ls_point_read_unrecord_bg = 0x7f060398;
    
      public static final int ls_point_read_unrecord_border = 0x7f060399;
    
      public static final int ls_preview_bg = 0x7f06039a;
    
      public static final int ls_production_add_solid = 0x7f06039b;
    
      public static final int ls_production_add_stroke = 0x7f06039c;
    
      public static final int ls_qipei_blue_color = 0x7f06039d;
    
      public static final int ls_qipei_common_bg_color = 0x7f06039e;
    
      public static final int ls_qipei_grass_green_color = 0x7f06039f;
    
      public static final int ls_qipei_light_blue_color = 0x7f0603a0;
    
      public static final int ls_qipei_light_gray_color = 0x7f0603a1;
    
      public static final int ls_qipei_line_color = 0x7f0603a2;
    
      public static final int ls_qipei_mist_blue_color = 0x7f0603a3;
    
      public static final int ls_qipei_purple_color = 0x7f0603a4;
    
      public static final int ls_qipei_search_line_gray_color = 0x7f0603a5;
    
      public static final int ls_qipei_skin_color = 0x7f0603a6;
    
      public static final int ls_qipei_warn_color = 0x7f0603a7;
    
      public static final int ls_rank_first_end_color = 0x7f0603a8;
    
      public static final int ls_rank_first_start_color = 0x7f0603a9;
    
      public static final int ls_rank_third_end_color = 0x7f0603aa;
    
      public static final int ls_raz_bg_color = 0x7f0603ab;
    
      public static final int ls_raz_style_color = 0x7f0603ac;
    
      public static final int ls_raz_style_color_alpha = 0x7f0603ad;
    
      public static final int ls_school_notice_bg_color = 0x7f0603ae;
    
      public static final int ls_school_notice_title_color = 0x7f0603af;
    
      public static final int ls_school_notice_yellow_color = 0x7f0603b0;
    
      public static final int ls_seek_bar_bg = 0x7f0603b1;
    
      public static final int ls_select_role_text_color = 0x7f0603b2;
    
      public static final int ls_select_role_warning_text_color = 0x7f0603b3;
    
      public static final int ls_select_subject_title_color = 0x7f0603b4;
    
      public static final int ls_share_word_color = 0x7f0603b5;
    
      public static final int ls_spinn_item_dividerColor = 0x7f0603b6;
    
      public static final int ls_subject_title_color = 0x7f0603b7;
    
      public static final int ls_switch_role_unselect_color = 0x7f0603b8;
    
      public static final int ls_tab_dot = 0x7f0603b9;
    
      public static final int ls_tab_left_bg_color_selected_1 = 0x7f0603ba;
    
      public static final int ls_tab_left_bg_color_selected_2 = 0x7f0603bb;
    
      public static final int ls_tab_left_bg_color_selected_3 = 0x7f0603bc;
    
      public static final int ls_tab_solid = 0x7f0603bd;
    
      public static final int ls_tab_stroke = 0x7f0603be;
    
      public static final int ls_tab_top_slide_color_selected = 0x7f0603bf;
    
      public static final int ls_table_divider_color = 0x7f0603c0;
    
      public static final int ls_tag_blue_color = 0x7f0603c1;
    
      public static final int ls_task_rank_first_color = 0x7f0603c2;
    
      public static final int ls_task_rank_second_color = 0x7f0603c3;
    
      public static final int ls_task_rank_third_color = 0x7f0603c4;
    
      public static final int ls_tasktype_bluebg_color = 0x7f0603c5;
    
      public static final int ls_tasktype_bluetitle_color = 0x7f0603c6;
    
      public static final int ls_tasktype_greenbg_color = 0x7f0603c7;
    
      public static final int ls_tasktype_greentitle_color = 0x7f0603c8;
    
      public static final int ls_teaching_arrangecourse_color = 0x7f0603c9;
    
      public static final int ls_teaching_livenow_color = 0x7f0603ca;
    
      public static final int ls_text_blue_color = 0x7f0603cb;
    
      public static final int ls_tips_order_listen_background_color = 0x7f0603cc;
    
      public static final int ls_top_right_button_text_color = 0x7f0603cd;
    
      public static final int ls_trace_complete = 0x7f0603ce;
    
      public static final int ls_trace_tag = 0x7f0603cf;
    
      public static final int ls_transparent = 0x7f0603d0;
    
      public static final int ls_user_progress_bg = 0x7f0603d1;
    
      public static final int ls_vertical_line_color = 0x7f0603d2;
    
      public static final int ls_warning_fliter_color = 0x7f0603d3;
    
      public static final int ls_warning_number_color = 0x7f0603d4;
    
      public static final int ls_whiteboard_function_gray_color = 0x7f0603d5;
    
      public static final int ls_whiteboard_function_yellow_color = 0x7f0603d6;
    
      public static final int ls_wordbook_gray_line = 0x7f0603d7;
    
      public static final int messageRed_bgColor = 0x7f0603fe;
    
      public static final int normal_borderColor = 0x7f060434;
    
      public static final int normal_dividerColor = 0x7f060436;
    
      public static final int normal_gray_bgColor = 0x7f060437;
    
      public static final int progressBar_bgColor = 0x7f060461;
    
      public static final int progressBar_pass_bgColor = 0x7f060462;
    
      public static final int root_special_bgColor = 0x7f06046c;
    
      public static final int search_button_bgColor = 0x7f06046f;
    
      public static final int spinner_item_dividerColor = 0x7f060476;
    
      public static final int spinner_item_selected_bgColor = 0x7f060477;
    
      public static final int spinner_item_unselect_bgColor = 0x7f060478;
    
      public static final int sub_tab_selected_text_color_port = 0x7f06047b;
    
      public static final int sub_tab_unselected_bg_color = 0x7f06047c;
    
      public static final int sub_tab_unselected_text_color = 0x7f06047d;
    
      public static final int sub_tab_unselected_text_color_port = 0x7f06047e;
    
      public static final int tab_left_bg_color_normal = 0x7f060485;
    
      public static final int tab_left_bg_color_normal_portrait = 0x7f060486;
    
      public static final int tab_left_bg_color_selected = 0x7f060487;
    
      public static final int tab_left_bg_color_selected_1 = 0x7f060488;
    
      public static final int tab_left_bg_color_selected_2 = 0x7f060489;
    
      public static final int tab_left_bg_color_selected_3 = 0x7f06048a;
    
      public static final int tab_left_bg_color_selected_portrait = 0x7f06048b;
    
      public static final int tab_left_dialog_title_color_normal = 0x7f06048c;
    
      public static final int tab_left_dialog_title_color_selected = 0x7f06048d;
    
      public static final int tab_left_title_color_normal = 0x7f06048e;
    
      public static final int tab_left_title_color_normal_portrait = 0x7f06048f;
    
      public static final int tab_left_title_color_selected = 0x7f060490;
    
      public static final int tab_left_title_color_selected_portrait = 0x7f060491;
    
      public static final int tab_top_slide_color_selected = 0x7f060492;
    
      public static final int tab_top_title_color_selected = 0x7f060493;
    
      public static final int tab_top_title_color_selected_portrait = 0x7f060494;
    
      public static final int tab_top_title_color_unselected = 0x7f060495;
    
      public static final int tab_top_title_color_unselected_portrait = 0x7f060496;
    
      public static final int text_bookView_duration_color = 0x7f0604a8;
    
      public static final int text_button_audio_color = 0x7f0604a9;
    
      public static final int text_button_disable_color = 0x7f0604aa;
    
      public static final int text_button_login_color = 0x7f0604ab;
    
      public static final int text_card_label_color = 0x7f0604ac;
    
      public static final int text_content_placeholder_color = 0x7f0604ad;
    
      public static final int text_flag_color = 0x7f0604ae;
    
      public static final int text_group_manager_color = 0x7f0604b1;
    
      public static final int text_loading_toast = 0x7f0604b2;
    
      public static final int text_login_title_color = 0x7f0604b3;
    
      public static final int text_normal_white_color = 0x7f0604b4;
    
      public static final int text_page_index_color = 0x7f0604b5;
    
      public static final int text_search_button_color = 0x7f0604b6;
    
      public static final int text_serial_preview_color = 0x7f0604b7;
    
      public static final int text_stress_color = 0x7f0604b8;
    
      public static final int text_stress_color_red = 0x7f0604b9;
    
      public static final int text_tab_top_title_disable_color = 0x7f0604ba;
    
      public static final int text_user_privacy_title = 0x7f0604bb;
    
      public static final int text_warming_good = 0x7f0604bc;
    
      public static final int user_privacy_edit_dividerColor = 0x7f0604de;

      private color() {}
  }
}
