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
  public static final class dimen {
        private dimen() {
        }

        public static final int activity_padding_port = 2131165290;
        public static final int add_user_column_height = 2131165292;
        public static final int bottom_btn = 2131165335;
        public static final int button_bottom_rect_h = 2131165336;
        public static final int button_bottom_rect_radius = 2131165337;
        public static final int button_circle_padding = 2131165338;
        public static final int button_circular_big_h = 2131165339;
        public static final int button_circular_big_w = 2131165340;
        public static final int button_circular_small_h = 2131165343;
        public static final int button_circular_small_w = 2131165344;
        public static final int button_content_rect_h = 2131165345;
        public static final int button_content_rect_w = 2131165346;
        public static final int button_dig_edit_rect_h = 2131165347;
        public static final int button_dig_edit_rect_w = 2131165348;
        public static final int button_elliptic_h = 2131165349;
        public static final int button_head_h = 2131165350;
        public static final int button_head_radius = 2131165352;
        public static final int button_head_stroke_h = 2131165353;
        public static final int button_head_w = 2131165355;
        public static final int button_normal_h = 2131165357;
        public static final int button_normal_w = 2131165358;
        public static final int button_radio_h = 2131165361;
        public static final int button_screen_left_right_margin = 2131165363;
        public static final int button_top_margin_top = 2131165365;
        public static final int button_top_rect_h = 2131165366;
        public static final int button_top_rect_radius = 2131165371;
        public static final int button_user_bottom_padding = 2131165373;
        public static final int card_base_w = 2131165380;
        public static final int card_content_flag_view_h = 2131165382;
        public static final int card_content_flag_view_w = 2131165383;
        public static final int card_flower_container_height = 2131165384;
        public static final int card_flower_length = 2131165385;
        public static final int card_grid_vertical_space = 2131165386;
        public static final int card_index_h = 2131165388;
        public static final int card_index_w = 2131165389;
        public static final int card_label_big_h = 2131165390;
        public static final int card_label_big_w = 2131165391;
        public static final int card_label_book_h = 2131165392;
        public static final int card_label_book_w = 2131165393;
        public static final int card_label_role_h = 2131165394;
        public static final int card_label_role_w = 2131165395;

        public static final int card_rect_button_h = 2131165396;
        public static final int card_rect_button_w = 2131165397;
        public static final int card_shadow_corner_radius = 2131165398;
        public static final int card_shadow_length = 2131165399;
        public static final int common_bottom_btn_height_port = 2131165407;
        public static final int constructure_area_content_left_right_margin = 2131165420;
        public static final int constructure_bottom_h = 2131165422;
        public static final int constructure_head_title_margin_left = 2131165427;
        public static final int constructure_left_w = 2131165432;
        public static final int constructure_normal_label_padding = 2131165440;
        public static final int constructure_normal_label_top_bottom_margin = 2131165441;
        public static final int constructure_red_dot_large_h = 2131165444;
        public static final int constructure_red_dot_large_w = 2131165446;
        public static final int constructure_top_h = 2131165449;
        public static final int content_bg_gray_et_pading = 2131165452;
        public static final int content_bg_gray_label_padding = 2131165453;
        public static final int content_cell_book_cover_radius = 2131165454;
        public static final int content_grid_cell_book_cover_radius = 2131165455;
        public static final int content_grid_cell_book_cover_radius_px = 2131165456;
        public static final int content_grid_cell_prize_cover_radius = 2131165457;
        public static final int content_left_title_width_150 = 2131165458;
        public static final int content_list_cell_book_cover_h = 2131165459;
        public static final int content_list_cell_book_cover_radius = 2131165460;
        public static final int content_list_cell_book_cover_w = 2131165461;
        public static final int content_list_cell_head_h = 2131165462;
        public static final int content_list_cell_head_w = 2131165463;
        public static final int content_list_cover_top_bottom_margin = 2131165464;
        public static final int content_page_num_h = 2131165466;
        public static final int content_page_num_w = 2131165467;
        public static final int content_radio_button_padding = 2131165468;
        public static final int course_lesson_detail_item_margin = 2131165471;
        public static final int create_btn_margin = 2131165474;
        public static final int create_btn_size = 2131165475;
        public static final int dialog_bottom_button_left_right_margin = 2131165533;
        public static final int dialog_bottom_button_margin = 2131165534;
        public static final int dialog_button_h = 2131165539;
        public static final int dialog_button_left_right_margin = 2131165540;
        public static final int dialog_button_w = 2131165541;
        public static final int dialog_close_icon_h = 2131165542;
        public static final int dialog_close_icon_w = 2131165543;
        public static final int dialog_common_width = 2131165547;
        public static final int dialog_content_highter_row_height = 2131165549;

        public static final int dialog_content_label_top_bottom_margin = 2131165551;
        public static final int dialog_content_margin_top = 2131165552;

        public static final int dialog_head_content_margin = 2131165553;
        public static final int dialog_item_content_margin = 2131165555;
        public static final int dialog_item_content_margin_big = 2131165556;
        public static final int dialog_left_right_padding = 2131165557;
        public static final int dialog_left_right_padding_min = 2131165558;
        public static final int dialog_list_cell_dividerheight = 2131165559;
        public static final int dialog_max_width = 2131165563;
        public static final int dialog_no_title_content_top_bottom_margin = 2131165564;
        public static final int dialog_radio_button_margin = 2131165566;
        public static final int dialog_row_button_spacing = 2131165567;
        public static final int dialog_row_gray_bg_height = 2131165568;
        public static final int dialog_row_gray_bg_height_large = 2131165569;
        public static final int dialog_row_spacing = 2131165570;
        public static final int dialog_row_spacing_background = 2131165571;
        public static final int dialog_row_spacing_background_20 = 2131165572;
        public static final int dialog_row_spacing_background_30 = 2131165573;
        public static final int dialog_schedule_course_margin = 2131165574;
        public static final int dialog_title_height = 2131165578;

        public static final int font_size_t0 = 2131165618;
        public static final int font_size_t1 = 2131165619;
        public static final int font_size_t2 = 2131165620;
        public static final int font_size_t3 = 2131165621;
        public static final int font_size_t4 = 2131165622;
        public static final int font_size_t5 = 2131165623;

        public static final int font_text_t0 = 2131165638;
        public static final int font_text_t1 = 2131165639;
        public static final int font_text_t13 = 2131165643;
        public static final int font_text_t14 = 2131165644;
        public static final int font_text_t2 = 2131165645;
        public static final int font_text_t3 = 2131165646;
        public static final int font_text_t4 = 2131165648;
        public static final int font_text_t5 = 2131165649;
        public static final int font_text_t6 = 2131165650;
        public static final int font_text_t7 = 2131165651;
        public static final int font_text_t8 = 2131165652;
        public static final int font_text_t9 = 2131165653;


        public static final int grid_list_nodata_view_top_margin = 2131165660;
        public static final int indicator_width = 2131165684;
        public static final int lesson_locked_view_length_port = 2131165701;

        public static final int list_cell_divider_height = 2131165705;
        public static final int list_cell_divider_height_port = 2131165706;
        public static final int list_cell_gb_radius = 2131165707;
        public static final int list_cell_h = 2131165708;
        public static final int list_cell_item_margin = 2131165710;
        public static final int list_cell_item_margin_half = 2131165711;
        public static final int list_cell_top_bottom_padding = 2131165712;
        public static final int list_circle_button_h = 2131165713;
        public static final int list_circle_button_w = 2131165714;
        public static final int list_cover_label_padding = 2131165715;
        public static final int list_has_cover_column_padding = 2131165716;
        public static final int list_header_h = 2131165717;
        public static final int list_margin_bottom_h = 2131165719;
        public static final int list_rect_button_h = 2131165720;
        public static final int list_rect_button_w = 2131165722;
        public static final int list_two_label_top_bottom_margin = 2131165725;
        public static final int locked_view_length_port = 2131165739;
        public static final int new_dialog_big_button_width = 2131166002;
        public static final int new_dialog_button_height = 2131166003;
        public static final int new_dialog_button_radius = 2131166004;
        public static final int new_dialog_radius = 2131166005;
        public static final int new_dialog_small_button_width = 2131166006;
        public static final int new_dialog_top_height = 2131166007;
        public static final int show_card_base_w = 2131166111;
        public static final int spinner_10_length_w = 2131166117;
        public static final int spinner_2_length_w = 2131166118;
        public static final int spinner_3_length_w = 2131166119;
        public static final int spinner_4_length_w = 2131166120;
        public static final int spinner_5_length_w = 2131166121;
        public static final int spinner_6_length_w = 2131166122;
        public static final int spinner_7_length_w = 2131166123;
        public static final int spinner_9_length_w = 2131166124;
        public static final int spinner_button_h = 2131166125;
        public static final int spinner_button_w = 2131166126;
        public static final int sub_tab_height = 2131166129;
        public static final int sub_tab_min_width = 2131166130;
        public static final int sub_tab_text_height = 2131166131;
        public static final int tab_button_left_bg_radius = 2131166137;
        public static final int tab_button_left_h = 2131166138;
        public static final int tab_button_left_margin = 2131166139;
        public static final int tab_button_left_w = 2131166140;
        public static final int tab_height = 2131166141;
        public static final int tab_margin = 2131166143;
        public static final int tab_min_width = 2131166144;
        public static final int tab_text_height = 2131166145;
        public static final int tab_week_calendar_h = 2131166146;
        public static final int table_cell_h = 2131166147;
        public static final int tabmenu_margin_bottom = 2131166148;
        public static final int tag_order_roll = 2131166149;
        public static final int task_margin_top = 2131166150;
        public static final int text_additional_desc_font = 2131166163;
        public static final int text_additional_desc_font_small = 2131166164;
        public static final int text_btn_font = 2131166165;
        public static final int text_button_bottom_font = 2131166166;
        public static final int text_button_content_rect_font = 2131166167;
        public static final int text_button_dropdown_font = 2131166168;
        public static final int text_button_dropdown_font_small = 2131166169;
        public static final int text_button_login = 2131166170;
        public static final int text_button_manage_font = 2131166171;
        public static final int text_button_name_mini_font = 2131166172;
        public static final int text_button_normal_font = 2131166173;
        public static final int text_button_normal_font_small = 2131166174;
        public static final int text_button_radio = 2131166175;
        public static final int text_content_normal_font = 2131166176;
        public static final int text_content_placeholder_font = 2131166177;
        public static final int text_content_small_font = 2131166178;
        public static final int text_content_title_font = 2131166179;
        public static final int text_dialog_title_font = 2131166180;
        public static final int text_list_header_font = 2131166182;
        public static final int text_loading_toast = 2131166183;
        public static final int text_login_title = 2131166184;
        public static final int text_order_font = 2131166185;
        public static final int text_red_dot_font = 2131166186;
        public static final int text_tab_bottom_title_font = 2131166187;
        public static final int text_tab_left_title_font = 2131166188;
        public static final int text_tab_left_title_font_small = 2131166189;
        public static final int text_tab_top_title_font = 2131166190;
        public static final int text_timer_mini_font = 2131166191;
        public static final int text_title_large = 2131166192;
        public static final int text_top_title_font = 2131166194;
        public static final int title_menu_margin_left = 2131166200;

  }
  public static final class drawable {
        public static final int actor_ls_homepage_assign_card = 2131230819;
        public static final int actor_ls_homepage_assign_card_phone = 2131230820;
        public static final int actor_ls_homepage_assign_icon = 2131230821;
        public static final int actor_ls_homepage_content_card = 2131230822;
        public static final int actor_ls_homepage_content_card_phone = 2131230823;
        public static final int actor_ls_homepage_content_icon = 2131230824;
        public static final int actor_ls_homepage_my_class_card = 2131230825;
        public static final int actor_ls_homepage_my_class_card_phone = 2131230826;
        public static final int actor_ls_homepage_my_class_icon = 2131230827;
        public static final int actor_ls_homepage_school_dynamic_card = 2131230828;
        public static final int actor_ls_homepage_school_dynamic_card_phone = 2131230829;
        public static final int actor_ls_homepage_school_dynamic_icon = 2131230830;
        public static final int actor_ls_homepage_today_course_card = 2131230831;
        public static final int actor_ls_homepage_today_course_card_phone = 2131230832;
        public static final int actor_ls_homepage_today_course_icon = 2131230833;
        public static final int add_aitalk_back_bg = 2131230835;
        public static final int add_lecture_book_card_bg = 2131230836;
        public static final int addbook = 2131230838;
        public static final int ai_shape_bg = 2131230839;
        public static final int ai_shape_bg_dialog_complete = 2131230840;
        public static final int ai_shape_tab = 2131230841;
        public static final int ai_shape_tab_left_selected = 2131230842;
        public static final int ai_shape_tab_left_unselected = 2131230843;
        public static final int ai_shape_tab_right_selected = 2131230844;
        public static final int ai_shape_tab_right_unselected = 2131230845;
        public static final int ai_startmatching_icon = 2131230846;
        public static final int airbrush_dark = 2131230847;
        public static final int airbrush_light = 2131230848;
        public static final int aitalk_back_bg = 2131230849;
        public static final int aitalk_back_bg_android = 2131230850;
        public static final int aitalk_back_bg_pad = 2131230851;
        public static final int aitalk_back_bg_pad_android = 2131230852;
        public static final int aitalk_back_btn = 2131230853;
        public static final int aitalk_encourage_btn_img = 2131230854;
        public static final int aitalk_mask_bg = 2131230855;
        public static final int alivc_brightness_portrait = 2131230857;
        public static final int alivc_checkbox_ab = 2131230858;
        public static final int alivc_checkbox_backstage = 2131230859;
        public static final int alivc_checkbox_backstage_new = 2131230860;
        public static final int alivc_checkbox_mirror = 2131230862;
        public static final int alivc_playstate_pause_portrait = 2131230882;
        public static final int alivc_playstate_play_portrait = 2131230884;
        public static final int alivc_screen_full_portrait = 2131230894;
        public static final int alivc_seekbar = 2131230899;
        public static final int alivc_seekbar_blue = 2131230900;
        public static final int alivc_seekbar_shape = 2131230902;
        public static final int alivc_volume_mute_portrait = 2131230908;
        public static final int alivc_volume_unmute_portrait = 2131230910;
        public static final int alpha_2_black_round_bg_30 = 2131230911;
        public static final int ani_bgm_playing0 = 2131230914;
        public static final int ani_bgm_playing1 = 2131230915;
        public static final int ani_bgm_playing10 = 2131230916;
        public static final int ani_bgm_playing11 = 2131230917;
        public static final int ani_bgm_playing12 = 2131230918;
        public static final int ani_bgm_playing13 = 2131230919;
        public static final int ani_bgm_playing14 = 2131230920;
        public static final int ani_bgm_playing15 = 2131230921;
        public static final int ani_bgm_playing16 = 2131230922;
        public static final int ani_bgm_playing17 = 2131230923;
        public static final int ani_bgm_playing18 = 2131230924;
        public static final int ani_bgm_playing19 = 2131230925;
        public static final int ani_bgm_playing2 = 2131230926;
        public static final int ani_bgm_playing20 = 2131230927;
        public static final int ani_bgm_playing21 = 2131230928;
        public static final int ani_bgm_playing22 = 2131230929;
        public static final int ani_bgm_playing23 = 2131230930;
        public static final int ani_bgm_playing3 = 2131230931;
        public static final int ani_bgm_playing4 = 2131230932;
        public static final int ani_bgm_playing5 = 2131230933;
        public static final int ani_bgm_playing6 = 2131230934;
        public static final int ani_bgm_playing7 = 2131230935;
        public static final int ani_bgm_playing8 = 2131230936;
        public static final int ani_bgm_playing9 = 2131230937;
        public static final int ani_dub_record = 2131230976;
        public static final int ani_great_01 = 2131230977;
        public static final int ani_great_02 = 2131230978;
        public static final int ani_great_03 = 2131230979;
        public static final int ani_great_04 = 2131230980;
        public static final int ani_great_05 = 2131230981;
        public static final int ani_great_06 = 2131230982;
        public static final int ani_great_07 = 2131230983;
        public static final int ani_great_08 = 2131230984;
        public static final int ani_great_09 = 2131230985;
        public static final int ani_great_10 = 2131230986;
        public static final int ani_great_11 = 2131230987;
        public static final int ani_great_12 = 2131230988;
        public static final int ani_great_13 = 2131230989;
        public static final int ani_great_14 = 2131230990;
        public static final int ani_great_15 = 2131230991;
        public static final int ani_great_16 = 2131230992;
        public static final int ani_great_17 = 2131230993;
        public static final int ani_great_18 = 2131230994;
        public static final int ani_great_19 = 2131230995;
        public static final int ani_great_20 = 2131230996;
        public static final int ani_great_21 = 2131230997;
        public static final int ani_great_22 = 2131230998;
        public static final int ani_great_23 = 2131230999;
        public static final int ani_great_24 = 2131231000;
        public static final int ani_great_25 = 2131231001;
        public static final int ani_listen_playing_port = 2131231002;
        public static final int ani_login_loading_00 = 2131231003;
        public static final int ani_login_loading_01 = 2131231004;
        public static final int ani_login_loading_02 = 2131231005;
        public static final int ani_login_loading_03 = 2131231006;
        public static final int ani_login_loading_04 = 2131231007;
        public static final int ani_login_loading_05 = 2131231008;
        public static final int ani_login_loading_06 = 2131231009;
        public static final int ani_login_loading_07 = 2131231010;
        public static final int ani_login_loading_08 = 2131231011;
        public static final int ani_login_loading_09 = 2131231012;
        public static final int ani_login_loading_10 = 2131231013;
        public static final int ani_login_loading_11 = 2131231014;
        public static final int ani_login_loading_12 = 2131231015;
        public static final int ani_login_loading_13 = 2131231016;
        public static final int ani_login_loading_14 = 2131231017;
        public static final int ani_login_loading_15 = 2131231018;
        public static final int ani_login_loading_16 = 2131231019;
        public static final int ani_login_loading_17 = 2131231020;
        public static final int ani_login_loading_18 = 2131231021;
        public static final int ani_login_loading_19 = 2131231022;
        public static final int ani_login_loading_20 = 2131231023;
        public static final int ani_login_loading_21 = 2131231024;
        public static final int ani_login_loading_22 = 2131231025;
        public static final int ani_login_loading_23 = 2131231026;
        public static final int ani_login_loading_24 = 2131231027;
        public static final int ani_login_loading_25 = 2131231028;
        public static final int ani_login_loading_26 = 2131231029;
        public static final int ani_login_loading_27 = 2131231030;
        public static final int ani_login_loading_28 = 2131231031;
        public static final int ani_login_loading_29 = 2131231032;
        public static final int ani_login_loading_30 = 2131231033;
        public static final int ani_login_loading_31 = 2131231034;
        public static final int ani_login_loading_32 = 2131231035;
        public static final int ani_login_loading_33 = 2131231036;
        public static final int ani_login_loading_34 = 2131231037;
        public static final int ani_login_loading_35 = 2131231038;
        public static final int ani_login_loading_36 = 2131231039;
        public static final int ani_login_loading_37 = 2131231040;
        public static final int ani_login_loading_38 = 2131231041;
        public static final int ani_login_loading_39 = 2131231042;
        public static final int ani_login_loading_40 = 2131231043;
        public static final int ani_login_loading_41 = 2131231044;
        public static final int ani_login_loading_42 = 2131231045;
        public static final int ani_login_loading_43 = 2131231046;
        public static final int ani_login_loading_44 = 2131231047;
        public static final int ani_login_loading_45 = 2131231048;
        public static final int ani_login_loading_46 = 2131231049;
        public static final int ani_login_loading_47 = 2131231050;
        public static final int ani_ng_star_00 = 2131231051;
        public static final int ani_ng_star_01 = 2131231052;
        public static final int ani_ng_star_02 = 2131231053;
        public static final int ani_ng_star_03 = 2131231054;
        public static final int ani_ng_star_04 = 2131231055;
        public static final int ani_ng_star_05 = 2131231056;
        public static final int ani_ng_star_06 = 2131231057;
        public static final int ani_ng_star_07 = 2131231058;
        public static final int ani_ng_star_08 = 2131231059;
        public static final int ani_ng_star_09 = 2131231060;
        public static final int ani_ng_star_10 = 2131231061;
        public static final int ani_ng_star_11 = 2131231062;
        public static final int ani_ng_star_12 = 2131231063;
        public static final int ani_ng_star_13 = 2131231064;
        public static final int ani_pronunciation_1 = 2131231065;
        public static final int ani_pronunciation_1_phone = 2131231066;
        public static final int ani_pronunciation_2 = 2131231067;
        public static final int ani_pronunciation_2_phone = 2131231068;
        public static final int ani_pronunciation_3 = 2131231069;
        public static final int ani_pronunciation_3_phone = 2131231070;
        public static final int ani_record_audio_portrait = 2131231071;
        public static final int ani_record_five = 2131231072;
        public static final int ani_record_four = 2131231073;
        public static final int ani_record_one = 2131231074;
        public static final int ani_record_play_voice_portrait = 2131231075;
        public static final int ani_record_six = 2131231076;
        public static final int ani_record_three = 2131231077;
        public static final int ani_record_two = 2131231078;
        public static final int ani_recording_dot_01 = 2131231079;
        public static final int ani_recording_dot_02 = 2131231080;
        public static final int ani_recording_dot_03 = 2131231081;
        public static final int ani_sound_000 = 2131231082;
        public static final int ani_sound_001 = 2131231083;
        public static final int ani_sound_002 = 2131231084;
        public static final int ani_sound_003 = 2131231085;
        public static final int ani_sound_004 = 2131231086;
        public static final int ani_sound_005 = 2131231087;
        public static final int ani_sound_006 = 2131231088;
        public static final int ani_sound_007 = 2131231089;
        public static final int ani_sound_008 = 2131231090;
        public static final int ani_sound_009 = 2131231091;
        public static final int ani_sound_010 = 2131231092;
        public static final int ani_sound_011 = 2131231093;
        public static final int ani_starboom_qp_000_portrait = 2131231094;
        public static final int ani_starboom_qp_001_portrait = 2131231095;
        public static final int ani_starboom_qp_002_portrait = 2131231096;
        public static final int ani_starboom_qp_003_portrait = 2131231097;
        public static final int ani_starboom_qp_004_portrait = 2131231098;
        public static final int ani_starboom_qp_005_portrait = 2131231099;
        public static final int ani_starboom_qp_006_portrait = 2131231100;
        public static final int ani_starboom_qp_007_portrait = 2131231101;
        public static final int ani_starboom_qp_008_portrait = 2131231102;
        public static final int ani_starboom_qp_009_portrait = 2131231103;
        public static final int ani_starboom_qp_010_portrait = 2131231104;
        public static final int ani_starboom_qp_011_portrait = 2131231105;
        public static final int ani_starboom_qp_012_portrait = 2131231106;
        public static final int ani_starboom_qp_013_portrait = 2131231107;
        public static final int ani_starboom_qp_014_portrait = 2131231108;

    public static final int bg_order_type=0x7f08037e;
    public static final int bg_order_type_quit=0x7f08037f;
    public static final int bg_order_type_transform=0x7f080380;
    public static final int bg_ox_img_title=0x7f080381;
    public static final int bg_paint_size_big=0x7f080382;
    public static final int bg_paint_size_normal=0x7f080383;
    public static final int bg_paint_size_small=0x7f080384;
    public static final int bg_play_music=0x7f080387;
    public static final int bg_point_read_desc_number=0x7f080388;
    public static final int bg_point_read_has_video_desc_number=0x7f080389;
    public static final int bg_point_read_has_video_n=0x7f08038a;
    public static final int bg_point_read_has_video_p=0x7f08038b;
    public static final int bg_point_read_no_video_blod=0x7f08038c;
    public static final int bg_point_read_no_video_n=0x7f08038d;
    public static final int bg_point_read_no_video_p=0x7f08038e;
    public static final int bg_popup_window_flower=0x7f080390;
    public static final int bg_popup_window_star=0x7f080391;
    public static final int bg_poster_mask=0x7f080392;
    public static final int bg_privacy_dialog=0x7f08039a;
    public static final int bg_privacy_dialog_port=0x7f08039b;
    public static final int bg_privacy_text_gradient=0x7f08039c;
    public static final int bg_production_add=0x7f08039d;
    public static final int bg_read_music=0x7f0803a4;
    public static final int bg_rec_ablist_header_port=0x7f0803a5;
    public static final int bg_rec_attendance_left=0x7f0803a6;
    public static final int bg_rec_attendance_right=0x7f0803a7;
    public static final int bg_rec_book_content_child=0x7f0803a8;
    public static final int bg_rec_book_content_group=0x7f0803a9;
    public static final int bg_rec_bot_round_white=0x7f0803aa;
    public static final int bg_rec_corner_2stroke_theme=0x7f0803ab;
    public static final int bg_rec_corner_9alpha_white=0x7f0803ac;
    public static final int bg_rec_corner_solid_grayish=0x7f0803ad;
    public static final int bg_rec_corner_stroke_grayish=0x7f0803ae;
    public static final int bg_rec_half_circle_blue=0x7f0803b0;
    public static final int bg_rec_half_circle_blue_15=0x7f0803b1;
    public static final int bg_rec_half_circle_book=0x7f0803b2;
    public static final int bg_rec_half_circle_fbfcff_right_rounded_20=0x7f0803b3;
    public static final int bg_rec_half_circle_gray=0x7f0803b4;
    public static final int bg_rec_half_circle_grey=0x7f0803b5;
    public static final int bg_rec_half_circle_grey_bottom=0x7f0803b6;
    public static final int bg_rec_half_circle_grey_small=0x7f0803b7;
    public static final int bg_rec_half_circle_grey_small_portrait=0x7f0803b8;
    public static final int bg_rec_half_circle_haima=0x7f0803b9;
    public static final int bg_rec_half_circle_orange=0x7f0803ba;
    public static final int bg_rec_half_circle_theme=0x7f0803bb;
    public static final int bg_rec_half_circle_white=0x7f0803bc;
    public static final int bg_rec_half_circle_white_px=0x7f0803bd;
    public static final int bg_rec_half_circle_word=0x7f0803be;
    public static final int bg_rec_half_circle_yellow=0x7f0803bf;
    public static final int bg_rec_half_top_attendent=0x7f0803c0;
    public static final int bg_rec_half_top_radius_5dp=0x7f0803c1;
    public static final int bg_rec_half_top_white_5dp=0x7f0803c2;
    public static final int bg_rec_stroke_gray=0x7f0803c3;
    public static final int bg_red_dot=0x7f0803c7;
    public static final int bg_regist_select_role=0x7f0803c9;
    public static final int bg_regular_select_data_btn_selected=0x7f0803ca;
    public static final int bg_review_score=0x7f0803cb;
    public static final int bg_right_top_color_theme=0x7f0803cc;
    public static final int bg_rnd_corner_gray=0x7f0803cd;
    public static final int bg_round_ff8d07=0x7f0803f4;
    public static final int bg_round_ffb621_to_ffac18=0x7f0803fa;
    public static final int bg_round_white_30=0x7f08040d;
    public static final int bg_round_yellow_30=0x7f080412;
    public static final int bg_rugular_select_data_btn_unselect=0x7f080413;
    public static final int bg_s_cream_c_10=0x7f080414;
    public static final int bg_s_gray_c_25=0x7f080415;
    public static final int bg_s_theme_color_c_25=0x7f080416;
    public static final int bg_s_tran_stro_theme_c_25=0x7f080417;
    public static final int bg_s_yellow_alpha=0x7f080418;
    public static final int bg_s_yellow_c_25=0x7f080419;
    public static final int bg_scsy_black=0x7f08041a;
    public static final int bg_search_auto_complete=0x7f08041b;
    public static final int bg_search_auto_complete_thin=0x7f08041c;
    public static final int bg_seekbar=0x7f08041d;
    public static final int bg_select_experience_role=0x7f08041e;
    public static final int bg_select_flag=0x7f08041f;
    public static final int bg_select_homework_mode_btn=0x7f080420;
    public static final int bg_select_role_regist=0x7f080422;
    public static final int bg_shader_lesson=0x7f080426;
    public static final int bg_share_achievement_report=0x7f080427;
    public static final int bg_share_words=0x7f080429;
    public static final int bg_spinner_item_dividercolor=0x7f08042b;
    public static final int bg_spinner_word_style_item_dividercolor=0x7f08042c;
    public static final int bg_stroke_arc_color_theme=0x7f08042e;
    public static final int bg_stroke_arc_theme=0x7f08042f;
    public static final int bg_stroke_theme=0x7f080430;
    public static final int bg_stroke_theme_empty_solid=0x7f080431;
    public static final int bg_switch_crops_guide_portrait=0x7f080436;
    public static final int bg_switch_off_grey=0x7f080437;
    public static final int bg_switch_on_yellow=0x7f080438;
    public static final int bg_switch_role_selected_protrait=0x7f080439;
    public static final int bg_switch_role_unselect_protrait=0x7f08043a;
    public static final int bg_tab_cursor=0x7f08043b;
    public static final int bg_tab_item_common=0x7f08043c;
    public static final int bg_tab_switch=0x7f08043d;
    public static final int bg_textbook_evaluation=0x7f08043f;
    public static final int bg_textbook_tag=0x7f080440;
    public static final int bg_textbook_video=0x7f080441;
    public static final int bg_theme_bolder=0x7f080442;
    public static final int bg_timeable_detail_rec_btn=0x7f080443;
    public static final int bg_timeable_header=0x7f080444;
    public static final int bg_timetable_time_count_down=0x7f080445;
    public static final int bg_todo_task=0x7f080446;
    public static final int bg_trace_tag=0x7f080447;
    public static final int bg_trans_light_brown=0x7f080448;
    public static final int bg_unverification_button=0x7f08044a;
    public static final int bg_unverification_button_pad=0x7f08044b;
    public static final int bg_user_info_qing=0x7f08044c;
    public static final int bg_user_manager_popup=0x7f08044d;
    public static final int bg_view_shareimg=0x7f080453;
    public static final int bg_watermelon_btn_corner=0x7f080454;
    public static final int bg_watermelon_course_details_circle=0x7f080455;
    public static final int bg_watermelon_dec_corner=0x7f080456;
    public static final int bg_white_bottom_corner=0x7f08045a;
    public static final int bg_white_coner_3=0x7f08045d;
    public static final int bg_white_coner_8=0x7f08045e;
    public static final int bg_white_coner_not_alpha_8=0x7f08045f;
    public static final int bg_white_corner=0x7f080460;
    public static final int bg_white_corner_not_alpha=0x7f080461;
    public static final int bg_white_qr_code_corner=0x7f080462;
    public static final int bg_white_radius_60_alpha_20px=0x7f080463;
    public static final int bg_white_top_corner=0x7f080464;
    public static final int bg_white_top_corner_12px=0x7f080465;
    public static final int bg_white_top_corner_48=0x7f080466;
    public static final int bg_white_with_black_stroke=0x7f080467;
    public static final int bg_white_with_orange_stroke=0x7f080468;
    public static final int bg_white_with_yellow_stroke=0x7f080469;
    public static final int bg_whiteboard_function=0x7f08046a;
    public static final int bg_yellow_bolder=0x7f08046b;
    public static final int bg_yellow_circle_rect=0x7f08046c;
    public static final int bgview_txchat_item=0x7f08046e;
    public static final int biology_ls_homepage_assign_card=0x7f08046f;
    public static final int biology_ls_homepage_assign_card_phone=0x7f080470;
    public static final int biology_ls_homepage_assign_icon=0x7f080471;
    public static final int biology_ls_homepage_content_card=0x7f080472;
    public static final int biology_ls_homepage_content_card_phone=0x7f080473;
    public static final int biology_ls_homepage_content_icon=0x7f080474;
    public static final int biology_ls_homepage_my_class_card=0x7f080475;
    public static final int biology_ls_homepage_my_class_card_phone=0x7f080476;
    public static final int biology_ls_homepage_school_dynamic_card=0x7f080477;
    public static final int biology_ls_homepage_school_dynamic_card_phone=0x7f080478;
    public static final int biology_ls_homepage_today_course_card=0x7f080479;
    public static final int biology_ls_homepage_today_course_card_phone=0x7f08047a;
    public static final int black_round_rect_bg=0x7f08047d;
    public static final int blank=0x7f08047e;
    public static final int board_icon_add=0x7f080480;
    public static final int board_icon_bg=0x7f080481;
    public static final int board_icon_clear=0x7f080482;
    public static final int board_icon_color=0x7f080483;
    public static final int board_icon_hand=0x7f080484;
    public static final int board_icon_huab=0x7f080485;
    public static final int board_icon_layers=0x7f080486;
    public static final int board_icon_linm=0x7f080487;
    public static final int board_icon_paint=0x7f080488;
    public static final int board_icon_select=0x7f080489;
    public static final int board_icon_setting=0x7f08048a;
    public static final int board_icon_text=0x7f08048b;
    public static final int board_icon_text_setting=0x7f08048c;
    public static final int board_icon_tianc=0x7f08048d;
    public static final int board_icon_tiaoj=0x7f08048e;
    public static final int board_icon_tiez=0x7f08048f;
    public static final int board_icon_tux=0x7f080490;
    public static final int board_icon_xp=0x7f080491;
    public static final int board_polygon_1=0x7f080492;
    public static final int board_polygon_10=0x7f080493;
    public static final int board_polygon_10_1=0x7f080494;
    public static final int board_polygon_11=0x7f080495;
    public static final int board_polygon_11_1=0x7f080496;
    public static final int board_polygon_2=0x7f080497;
    public static final int board_polygon_2_1=0x7f080498;
    public static final int board_polygon_3=0x7f080499;
    public static final int board_polygon_3_1=0x7f08049a;
    public static final int board_polygon_4=0x7f08049b;
    public static final int board_polygon_4_1=0x7f08049c;
    public static final int board_polygon_5=0x7f08049d;
    public static final int board_polygon_5_1=0x7f08049e;
    public static final int board_polygon_6=0x7f08049f;
    public static final int board_polygon_6_1=0x7f0804a0;
    public static final int board_polygon_7=0x7f0804a1;
    public static final int board_polygon_7_1=0x7f0804a2;
    public static final int board_polygon_8=0x7f0804a3;
    public static final int board_polygon_8_1=0x7f0804a4;
    public static final int board_polygon_9=0x7f0804a5;
    public static final int board_polygon_9_1=0x7f0804a6;
    public static final int board_seekbar_shape=0x7f0804a7;
    public static final int board_selector_thumb_bar=0x7f0804a8;
    public static final int board_setting_over=0x7f0804a9;
    public static final int board_setting_save=0x7f0804aa;
    public static final int board_shape_seekbar_btn=0x7f0804ab;
    public static final int book_add=0x7f0804ac;
    public static final int bottom_close=0x7f0804ad;
    public static final int bottom_rec_half_circle_white=0x7f0804ae;
    public static final int bottom_user_info_qing=0x7f0804af;
    public static final int bound_rounded_rectangle_bg=0x7f0804b0;
    public static final int bprotocol_ls_homepage_assign_card=0x7f0804b1;
    public static final int bprotocol_ls_homepage_assign_card_phone=0x7f0804b2;
    public static final int bprotocol_ls_homepage_assign_icon=0x7f0804b3;
    public static final int bprotocol_ls_homepage_content_card=0x7f0804b4;
    public static final int bprotocol_ls_homepage_content_card_phone=0x7f0804b5;
    public static final int bprotocol_ls_homepage_content_icon=0x7f0804b6;
    public static final int bprotocol_ls_homepage_my_class_card=0x7f0804b7;
    public static final int bprotocol_ls_homepage_my_class_card_phone=0x7f0804b8;
    public static final int bprotocol_ls_homepage_my_class_icon=0x7f0804b9;
    public static final int bprotocol_ls_homepage_school_dynamic_card=0x7f0804ba;
    public static final int bprotocol_ls_homepage_school_dynamic_card_phone=0x7f0804bb;
    public static final int bprotocol_ls_homepage_school_dynamic_icon=0x7f0804bc;
    public static final int bprotocol_ls_homepage_today_course_card=0x7f0804bd;
    public static final int bprotocol_ls_homepage_today_course_card_phone=0x7f0804be;
    public static final int bprotocol_ls_homepage_today_course_icon=0x7f0804bf;
    public static final int brain_ls_books_area_admin=0x7f0804c0;
    public static final int brain_ls_homepage_assign_icon=0x7f0804c1;
    public static final int brain_ls_homepage_content_icon=0x7f0804c2;
    public static final int brain_ls_homepage_my_class_card=0x7f0804c3;
    public static final int brain_ls_homepage_my_class_card_phone=0x7f0804c4;
    public static final int brain_ls_homepage_school_dynamic_card=0x7f0804c5;
    public static final int brain_ls_homepage_school_dynamic_card_phone=0x7f0804c6;
    public static final int brain_ls_homepage_today_course_card=0x7f0804c7;
    public static final int brain_ls_homepage_today_course_card_phone=0x7f0804c8;
    public static final int brain_ls_teaching=0x7f0804c9;
    public static final int btn_add_pic=0x7f0804cd;
    public static final int btn_advanced_course_lock=0x7f0804ce;
    public static final int btn_advanced_course_open=0x7f0804cf;
    public static final int btn_ai_bg_blue=0x7f0804d0;
    public static final int btn_ai_bg_blue_portrait=0x7f0804d1;
    public static final int btn_ai_bg_locked_portrait=0x7f0804d2;
    public static final int btn_ai_blue=0x7f0804d3;
    public static final int btn_ai_blue_chat=0x7f0804d4;
    public static final int btn_ai_blue_chat_portrait=0x7f0804d5;
    public static final int btn_audio_play_pause_trans_portrait=0x7f0804d6;
    public static final int btn_audio_play_pause_white_portrait=0x7f0804d7;
    public static final int btn_audio_play_start_trans_portrait=0x7f0804d8;
    public static final int btn_audio_play_start_white_portrait=0x7f0804d9;
    public static final int btn_big_lesson_portrait=0x7f0804dd;
    public static final int btn_change_cover=0x7f0804e1;
    public static final int btn_change_cover_phone=0x7f0804e2;
    public static final int btn_class_invitation_code=0x7f0804e7;
    public static final int btn_class_schedule=0x7f0804e8;
    public static final int btn_clock_work_ai=0x7f0804e9;
    public static final int btn_contact=0x7f0804ea;
    public static final int btn_correcting_last_one=0x7f0804eb;
    public static final int btn_correcting_last_page=0x7f0804ec;
    public static final int btn_correcting_next_page=0x7f0804ed;
    public static final int btn_correcting_send_flower=0x7f0804ee;
    public static final int btn_course_back_img_new=0x7f0804ef;
    public static final int btn_course_clear_img_nor=0x7f0804f0;
    public static final int btn_course_close_board_img_new=0x7f0804f1;
    public static final int btn_course_eraser_bg=0x7f0804f2;
    public static final int btn_course_eraser_img=0x7f0804f3;
    public static final int btn_course_eyes_close_img=0x7f0804f4;
    public static final int btn_course_eyes_open_img=0x7f0804f5;
    public static final int btn_course_fanzhuan_img_new=0x7f0804f6;
    public static final int btn_course_jiaocai_img_new=0x7f0804f7;
    public static final int btn_course_last_page_img_new=0x7f0804f8;
    public static final int btn_course_layout=0x7f0804f9;
    public static final int btn_course_listen_img_new=0x7f0804fa;
    public static final int btn_course_more_img_new=0x7f0804fb;
    public static final int btn_course_next_page_img_new=0x7f0804fc;
    public static final int btn_course_no_last_page_img_new=0x7f0804fd;
    public static final int btn_course_no_next_page_img_new=0x7f0804fe;
    public static final int btn_course_pen_img_new=0x7f0804ff;
    public static final int btn_course_puase_img_new=0x7f080500;
    public static final int btn_course_students_img_nor_new=0x7f080501;
    public static final int btn_course_tap_read_img_new=0x7f080502;
    public static final int btn_course_toolbar_closed_img=0x7f080503;
    public static final int btn_course_toolbar_closed_img_right=0x7f080504;
    public static final int btn_course_toolbar_opened_img=0x7f080505;
    public static final int btn_course_toolbar_opened_img_right=0x7f080506;
    public static final int btn_course_touch_img_new=0x7f080507;
    public static final int btn_course_triangle_blue_img=0x7f080508;
    public static final int btn_course_triangle_white_img=0x7f080509;
    public static final int btn_course_updo_img_nor=0x7f08050a;
    public static final int btn_course_white_board_img_new=0x7f08050b;
    public static final int btn_create_paln_portrait=0x7f08050c;
    public static final int btn_create_serial_portrait=0x7f08050d;
    public static final int btn_createnow_portrait=0x7f08050e;
    public static final int btn_default=0x7f08050f;
    public static final int btn_delete=0x7f080510;
    public static final int btn_dictation_back=0x7f080511;
    public static final int btn_dictation_before=0x7f080512;
    public static final int btn_dictation_before_g=0x7f080513;
    public static final int btn_dictation_fold=0x7f080514;
    public static final int btn_dictation_history=0x7f080515;
    public static final int btn_dictation_more_unfold=0x7f080516;
    public static final int btn_dictation_next=0x7f080517;
    public static final int btn_dictation_next_g=0x7f080518;
    public static final int btn_dictation_play=0x7f080519;
    public static final int btn_dictation_set=0x7f08051a;
    public static final int btn_dictation_share=0x7f08051b;
    public static final int btn_dictation_shift=0x7f08051c;
    public static final int btn_dictation_stop=0x7f08051d;
    public static final int btn_dictation_wood=0x7f08051e;
    public static final int btn_discount_left_n=0x7f08051f;
    public static final int btn_discount_left_selected=0x7f080520;
    public static final int btn_discount_right_n=0x7f080521;
    public static final int btn_discount_right_selected=0x7f080522;
    public static final int btn_dub_back=0x7f080523;
    public static final int btn_dub_disabled=0x7f080524;
    public static final int btn_dub_listen_n=0x7f080525;
    public static final int btn_dub_listen_three=0x7f080526;
    public static final int btn_dub_listen_two=0x7f080527;
    public static final int btn_dub_n=0x7f080528;
    public static final int btn_dub_pause=0x7f080529;
    public static final int btn_dub_play=0x7f08052a;
    public static final int btn_dub_record=0x7f08052b;
    public static final int btn_essential_course_lock=0x7f08052c;
    public static final int btn_essential_course_open=0x7f08052d;
    public static final int btn_essential_lesson_lock=0x7f08052e;
    public static final int btn_essential_lesson_lock_portrait=0x7f08052f;
    public static final int btn_essential_lesson_open=0x7f080530;
    public static final int btn_essential_lesson_open_portrait=0x7f080531;
    public static final int btn_essential_lesson_right_lock=0x7f080532;
    public static final int btn_essential_lesson_right_open=0x7f080533;
    public static final int btn_exchange_code=0x7f080534;
    public static final int btn_female_icon=0x7f080535;
    public static final int btn_female_selected=0x7f080536;
    public static final int btn_financial_charge_add=0x7f080537;
    public static final int btn_financial_charge_add_disabled=0x7f080538;
    public static final int btn_financial_off=0x7f080539;
    public static final int btn_financial_on=0x7f08053a;
    public static final int btn_financial_text=0x7f08053b;
    public static final int btn_financial_time_add=0x7f08053c;
    public static final int btn_financial_time_reduce=0x7f08053d;
    public static final int btn_finish_record_n=0x7f08053e;
    public static final int btn_focused=0x7f08053f;
    public static final int btn_focused_orange=0x7f080540;
    public static final int btn_frommodel_portrait=0x7f080541;
    public static final int btn_give_filwer_bg=0x7f080542;
    public static final int btn_give_flower_bg=0x7f080543;
    public static final int btn_gray=0x7f080544;
    public static final int btn_guidedreading_lesson_open=0x7f08054b;
    public static final int btn_guidedreading_sign=0x7f08054c;
    public static final int btn_guidedreading_sign_gray=0x7f08054d;
    public static final int btn_help=0x7f08054e;
    public static final int btn_help_phone=0x7f08054f;
    public static final int btn_ios_style_bg=0x7f080550;
    public static final int btn_ios_style_bg_normal=0x7f080551;
    public static final int btn_ios_style_bg_pressed=0x7f080552;
    public static final int btn_know_bg=0x7f080553;
    public static final int btn_layout_problem_edit=0x7f080554;
    public static final int btn_left_live_unwind=0x7f080555;
    public static final int btn_left_live_unwind_one=0x7f080556;
    public static final int btn_left_live_unwind_two=0x7f080557;
    public static final int btn_lesson_homepage_portrait=0x7f080558;
    public static final int btn_lesson_information=0x7f080559;
    public static final int btn_live_appointment_portrait=0x7f08055a;
    public static final int btn_live_brush_coarse_n=0x7f08055b;
    public static final int btn_live_brush_coarse_s=0x7f08055c;
    public static final int btn_live_brush_fine_n=0x7f08055d;
    public static final int btn_live_brush_fine_s=0x7f08055e;
    public static final int btn_live_brush_m_n=0x7f08055f;
    public static final int btn_live_brush_m_s=0x7f080560;
    public static final int btn_live_close_video=0x7f080561;
    public static final int btn_live_course=0x7f080562;
    public static final int btn_live_dice_n=0x7f080563;
    public static final int btn_live_font_l_n=0x7f080564;
    public static final int btn_live_font_l_s=0x7f080565;
    public static final int btn_live_font_m_n=0x7f080566;
    public static final int btn_live_font_m_s=0x7f080567;
    public static final int btn_live_font_s_n=0x7f080568;
    public static final int btn_live_font_s_s=0x7f080569;
    public static final int btn_live_forestall_answer=0x7f08056a;
    public static final int btn_live_immediately_portrait=0x7f08056b;
    public static final int btn_live_leave_bg=0x7f08056c;
    public static final int btn_live_looptime_setting_packup=0x7f08056d;
    public static final int btn_live_looptime_setting_pull=0x7f08056e;
    public static final int btn_live_members_camera_off=0x7f08056f;
    public static final int btn_live_members_camera_on=0x7f080570;
    public static final int btn_live_members_fold=0x7f080571;
    public static final int btn_live_members_fold_compact=0x7f080572;
    public static final int btn_live_members_full_hand_ban=0x7f080573;
    public static final int btn_live_members_full_hand_open=0x7f080574;
    public static final int btn_live_members_full_mic_ban=0x7f080575;
    public static final int btn_live_members_full_mic_open=0x7f080576;
    public static final int btn_live_members_full_msg_ban=0x7f080577;
    public static final int btn_live_members_full_msg_open=0x7f080578;
    public static final int btn_live_members_hand_disabled=0x7f080579;
    public static final int btn_live_members_hand_off=0x7f08057a;
    public static final int btn_live_members_hand_on=0x7f08057b;
    public static final int btn_live_members_microphone_disabled=0x7f08057c;
    public static final int btn_live_members_microphone_off=0x7f08057d;
    public static final int btn_live_members_microphone_on=0x7f08057e;
    public static final int btn_live_members_msg_disabled=0x7f08057f;
    public static final int btn_live_members_msg_on=0x7f080580;
    public static final int btn_live_members_n=0x7f080581;
    public static final int btn_live_members_platform_disabled=0x7f080582;
    public static final int btn_live_members_platform_on=0x7f080583;
    public static final int btn_live_members_s=0x7f080584;
    public static final int btn_live_members_unfold=0x7f080585;
        public static final int cartoon_btn_live_msg_s = 2131232519;
        public static final int cartoon_btn_live_mute_close = 2131232520;
        public static final int cartoon_btn_live_off_bg = 2131232521;
        public static final int cartoon_btn_live_off_setting_bg = 2131232522;
        public static final int cartoon_btn_live_paint_off = 2131232523;
        public static final int cartoon_btn_live_paint_on = 2131232524;
        public static final int cartoon_btn_live_popup_close = 2131232525;
        public static final int cartoon_btn_live_raise_hand_disabled = 2131232526;
        public static final int cartoon_btn_live_raise_hand_n = 2131232527;
        public static final int cartoon_btn_live_raise_hand_s = 2131232528;
        public static final int cartoon_btn_live_random_questions = 2131232529;
        public static final int cartoon_btn_live_selected = 2131232530;
        public static final int cartoon_btn_live_set_n = 2131232531;
        public static final int cartoon_btn_live_setting_back = 2131232532;
        public static final int cartoon_btn_live_sheet_n = 2131232533;
        public static final int cartoon_btn_live_sourse_book = 2131232534;
        public static final int cartoon_btn_live_sourse_examation = 2131232535;
        public static final int cartoon_btn_live_sourse_switch = 2131232536;
        public static final int cartoon_btn_live_sourse_video = 2131232537;
        public static final int cartoon_btn_live_staff_n = 2131232538;
        public static final int cartoon_btn_live_start_class = 2131232539;
        public static final int cartoon_btn_live_timer_n = 2131232540;
        public static final int cartoon_btn_live_title_minimize = 2131232541;
        public static final int cartoon_btn_live_tool_brush_n = 2131232542;

        public static final int cartoon_btn_live_tool_brush_s = 2131232543;
        public static final int cartoon_btn_live_tool_delete_n = 2131232544;
        public static final int cartoon_btn_live_tool_delete_s = 2131232545;
        public static final int cartoon_btn_live_tool_edit = 2131232546;
        public static final int cartoon_btn_live_tool_eraser_n = 2131232547;
        public static final int cartoon_btn_live_tool_eraser_s = 2131232548;
        public static final int cartoon_btn_live_tool_mouse_n = 2131232549;
        public static final int cartoon_btn_live_tool_mouse_s = 2131232550;
        public static final int cartoon_btn_live_tool_n = 2131232551;
        public static final int cartoon_btn_live_tool_refresh_n = 2131232552;
        public static final int cartoon_btn_live_tool_s = 2131232553;
        public static final int cartoon_btn_live_tool_sheet_n = 2131232554;
        public static final int cartoon_btn_live_tool_switch_off_normal = 2131232555;
        public static final int cartoon_btn_live_tool_switch_off_selected = 2131232556;
        public static final int cartoon_btn_live_tool_switch_on_normal = 2131232557;
        public static final int cartoon_btn_live_tool_switch_on_selected = 2131232558;
        public static final int cartoon_btn_live_tool_text_n = 2131232559;
        public static final int cartoon_btn_live_tool_text_s = 2131232560;
        public static final int cartoon_btn_live_tool_textbook_n = 2131232561;
        public static final int cartoon_btn_live_tool_whiteboard_n = 2131232562;
        public static final int cartoon_btn_live_tool_withdraw_n = 2131232563;
        public static final int cartoon_btn_live_tool_withdraw_s = 2131232564;
        public static final int cartoon_btn_live_tool_zoom_n = 2131232565;
        public static final int cartoon_btn_live_tool_zoom_s = 2131232566;
        public static final int cartoon_btn_live_unselected = 2131232567;
        public static final int cartoon_btn_live_video_play_pause = 2131232568;
        public static final int cartoon_btn_live_video_play_start = 2131232569;
        public static final int cartoon_btn_select_live_sourse_book = 2131232570;
        public static final int cartoon_btn_select_live_sourse_examation = 2131232571;
        public static final int cartoon_btn_select_live_sourse_video = 2131232572;
        public static final int cartoon_btn_tool_doc_bg = 2131232573;
        public static final int cartoon_btn_tool_doc_bg_left = 2131232574;
        public static final int cartoon_gray_roundrect_bg_207 = 2131232575;
        public static final int cartoon_ic_live_flower = 2131232576;
        public static final int cartoon_ic_live_operat_flower = 2131232577;
        public static final int cartoon_ic_live_video_microphone_off = 2131232578;
        public static final int cartoon_ic_live_video_microphone_on = 2131232579;
        public static final int cartoon_ic_live_whiteboard_close = 2131232580;
        public static final int cartoon_ic_live_whiteboard_reflesh = 2131232581;
        public static final int cartoon_ic_live_whiteboard_video_close = 2131232582;
        public static final int cartoon_ic_live_whiteboard_video_reflesh = 2131232583;
        public static final int cartoon_ic_seek_help = 2131232584;
        public static final int cartoon_ic_selected = 2131232585;
        public static final int cartoon_ic_unselected = 2131232586;
        public static final int cartoon_img_default_live_student_leave = 2131232587;
        public static final int cartoon_img_default_live_teacher_leave = 2131232588;
        public static final int cartoon_img_default_student_on_platfrom = 2131232589;
        public static final int cartoon_img_live_arrow = 2131232590;
        public static final int cartoon_img_live_arrow_pad = 2131232591;
        public static final int cartoon_item_online_list_send_flower_bg = 2131232593;
        public static final int cartoon_live_205_onlinelist_top_bg = 2131232594;
        public static final int cartoon_live_207_setting_bg = 2131232595;
        public static final int cartoon_live_bg_live_size_big = 2131232596;
        public static final int cartoon_live_bg_live_size_narmol = 2131232597;
        public static final int cartoon_live_bg_live_size_small = 2131232598;
        public static final int cartoon_live_btn_circle_bg_n = 2131232599;
        public static final int cartoon_live_chat_send_bg = 2131232600;
        public static final int cartoon_live_chat_send_bg_207 = 2131232601;
        public static final int cartoon_live_chat_window_bg = 2131232602;
        public static final int cartoon_live_chat_window_bg_207 = 2131232603;
        public static final int cartoon_live_chat_window_list_bg = 2131232604;
        public static final int cartoon_live_choose_type = 2131232605;
        public static final int cartoon_live_hands_up = 2131232606;
        public static final int cartoon_live_online_time_set_bg = 2131232607;
        public static final int cartoon_live_seek_bar_setting_volume_bg = 2131232612;
        public static final int cartoon_live_seek_help_stroke = 2131232613;
        public static final int cartoon_live_userinfo_bg = 2131232615;
        public static final int cartoon_live_vedio_blue_go_to_platform = 2131232616;
        public static final int cartoon_live_whiteboard_zoom_thumb = 2131232617;
        public static final int cartoon_live_whiteboard_zoom_zoomin = 2131232618;
        public static final int cartoon_live_whiteboard_zoom_zoomout = 2131232619;
        public static final int cartoon_ls_live_head_portrait = 2131232620;
        public static final int cartoon_mute_alert_top_standard = 2131232621;
        public static final int cartoon_select_circle_bg = 2131232622;
        public static final int cartoon_sl_bg_rb_1 = 2131232623;
        public static final int cartoon_switch_live_off = 2131232624;
        public static final int cartoon_switch_live_on = 2131232625;
        public static final int cartoon_tool_live_bg_img = 2131232626;
        public static final int cartoon_tool_live_lighting = 2131232627;
        public static final int cartoon_tool_live_platform = 2131232628;
        public static final int cartoon_tool_live_quick_btn = 2131232629;
        public static final int cartoon_tool_live_random_header = 2131232630;
        public static final int cartoon_tool_live_refresh = 2131232631;
        public static final int cartoon_tool_live_time = 2131232632;
        public static final int cartoon_whiteboard_vertical_bg = 2131232633;
        public static final int cartoon_wisdom_live_step_first_seleted = 2131232634;
        public static final int cartoon_wisdom_live_step_seleted = 2131232635;
        public static final int cartoon_yellow_roundrect_commit = 2131232636;
        public static final int ch_ls_main_icon_saishi_gif = 2131232638;
        public static final int change_role_normal = 2131232639;
        public static final int change_role_selected = 2131232640;
        public static final int change_role_title_bg = 2131232641;
        public static final int change_role_title_bgbg = 2131232642;
        public static final int check_box_selected = 2131232689;
        public static final int check_homework_stroke_bg = 2131232690;
        public static final int check_homework_stroke_bg_port = 2131232691;
        public static final int check_remark_image_bg = 2131232692;
        public static final int check_remark_image_bg_portrait = 2131232693;
        public static final int check_remark_record_bg = 2131232694;
        public static final int check_remark_video_bg = 2131232695;
        public static final int check_remark_video_bg_portrait = 2131232696;
        public static final int checkbox_answer_status_selected = 2131232697;
        public static final int checkbox_follow_bg = 2131232700;
        public static final int checkbox_give_point_1 = 2131232701;
        public static final int checkbox_give_point_2 = 2131232702;
        public static final int checkbox_give_point_3 = 2131232703;
        public static final int checkbox_photoshow_recordbar_playoriginal = 2131232704;
        public static final int checkbox_photoshow_recordbar_playoriginal_new = 2131232705;
        public static final int checkbox_play_bg = 2131232706;
        public static final int checkbox_play_course_ware = 2131232707;
        public static final int checkbox_play_course_ware_portrait = 2131232708;
        public static final int checkbox_play_cur_record = 2131232709;
        public static final int checkbox_play_original = 2131232710;
        public static final int checkbox_play_record = 2131232711;
        public static final int checkbox_play_review = 2131232712;
        public static final int checkbox_product_selector = 2131232713;
        public static final int checkbox_read_bg = 2131232714;
        public static final int checkbox_replay_original = 2131232715;
        public static final int checkbox_replay_this_page = 2131232716;
        public static final int checkbox_replay_this_page_port = 2131232717;
        public static final int checkbox_sound_on_off = 2131232718;
        public static final int checks_light = 2131232719;
        public static final int checks_small_dark = 2131232720;
        public static final int chemistry_ls_homepage_assign_icon = 2131232721;
        public static final int chemistry_ls_homepage_content_icon = 2131232722;
        public static final int chemistry_ls_homepage_today_course_card = 2131232723;
        public static final int chemistry_ls_homepage_today_course_card_phone = 2131232724;
        public static final int chess_icon_practice = 2131232725;
        public static final int chess_img_cover_music_score_pad = 2131232726;
        public static final int chess_img_cover_music_score_phone = 2131232727;
        public static final int chess_ls_books_area_admin = 2131232728;
        public static final int chess_ls_homepage_assign_icon = 2131232729;
        public static final int chess_ls_homepage_content_icon = 2131232730;
        public static final int chess_ls_homepage_my_class_card = 2131232731;
        public static final int chess_ls_homepage_my_class_card_phone = 2131232732;
        public static final int chess_ls_homepage_school_dynamic_card = 2131232733;
        public static final int chess_ls_homepage_school_dynamic_card_phone = 2131232734;
        public static final int chess_ls_homepage_today_course_card = 2131232735;
        public static final int chess_ls_homepage_today_course_card_phone = 2131232736;
        public static final int chess_ls_icon_read_speak = 2131232737;
        public static final int chess_ls_material_mine = 2131232738;
        public static final int chess_ls_material_school = 2131232739;
        public static final int chess_ls_tag_collection = 2131232740;
        public static final int chess_ls_teaching = 2131232741;
        public static final int chinese_ls_course_manage_icon = 2131232742;
        public static final int chinese_ls_homepage_assign_card = 2131232743;
        public static final int chinese_ls_homepage_assign_card_phone = 2131232744;
        public static final int chinese_ls_homepage_assign_icon = 2131232745;
        public static final int chinese_ls_homepage_class_icon = 2131232746;
        public static final int chinese_ls_homepage_content_card = 2131232747;
        public static final int chinese_ls_homepage_content_card_phone = 2131232748;
        public static final int chinese_ls_homepage_content_icon = 2131232749;
        public static final int chinese_ls_homepage_integral_icon = 2131232750;
        public static final int chinese_ls_homepage_listen_card = 2131232751;
        public static final int chinese_ls_homepage_listen_card_phone = 2131232752;
        public static final int chinese_ls_homepage_listen_icon = 2131232753;
        public static final int chinese_ls_homepage_message_icon = 2131232754;
        public static final int chinese_ls_homepage_my_class_card = 2131232755;
        public static final int chinese_ls_homepage_my_class_card_phone = 2131232756;
        public static final int chinese_ls_homepage_my_class_icon = 2131232757;
        public static final int chinese_ls_homepage_record_show_icon = 2131232758;
        public static final int chinese_ls_homepage_school_dynamic_card = 2131232759;
        public static final int chinese_ls_homepage_school_dynamic_card_phone = 2131232760;
        public static final int chinese_ls_homepage_school_dynamic_icon = 2131232761;
        public static final int chinese_ls_homepage_today_course_card = 2131232762;
        public static final int chinese_ls_homepage_today_course_card_phone = 2131232763;
        public static final int chinese_ls_homepage_today_course_icon = 2131232764;
        public static final int chinese_ls_homepage_user_management_icon = 2131232765;
        public static final int chinese_ls_hulala = 2131232766;
        public static final int chinese_ls_listen_area = 2131232767;
        public static final int chinese_ls_qpxt = 2131232768;
        public static final int chinese_ls_super_admin_homepage_content_icon = 2131232769;
        public static final int chooseuserselector = 2131232770;
        public static final int circle_bg = 2131232772;
        public static final int circle_bg_blue = 2131232773;
        public static final int circle_bg_check_no = 2131232774;
        public static final int circle_bg_check_no_207 = 2131232775;
        public static final int circle_bg_checked = 2131232776;
        public static final int circle_bg_grey = 2131232777;
        public static final int circle_button = 2131232778;
        public static final int circle_first_bg = 2131232779;
        public static final int circle_no_warn_bg = 2131232780;
        public static final int circle_second_bg = 2131232781;
        public static final int circle_statistical_photo_bg = 2131232782;
        public static final int circle_stroke_gray_bg = 2131232783;
        public static final int circle_third_bg = 2131232784;
        public static final int circle_warn_bg = 2131232785;
        public static final int class_info_bg_portrait = 2131232786;
        public static final int class_room_icon = 2131232787;
        public static final int clock_in_activities_progressbar_horizontal = 2131232789;
        public static final int clock_in_activities_progressbar_horizontal2 = 2131232790;
        public static final int clock_in_time_down = 2131232791;
        public static final int clock_in_time_up = 2131232792;
        public static final int clock_share_v2_bg = 2131232793;
        public static final int clock_share_v2_cumulative = 2131232794;
        public static final int clock_share_v2_cycle = 2131232795;
        public static final int clock_share_v2_line_one = 2131232796;
        public static final int clock_share_v2_line_three = 2131232797;
        public static final int clock_share_v2_pie = 2131232798;
        public static final int collection_group_empty_tag = 2131232800;
        public static final int collection_rank_tag = 2131232802;
        public static final int collection_top_group_tag = 2131232803;
        public static final int collection_top_level_tag = 2131232804;
        public static final int color_cursor = 2131232805;
        public static final int comfirm_ios_style_bg = 2131232807;
        public static final int comment_icon_record = 2131232808;
        public static final int common_app_add_icon = 2131232809;
        public static final int common_app_delete_icon = 2131232810;
        public static final int common_app_search_bg = 2131232811;
        public static final int constructure_left_bg = 2131232818;
        public static final int constructure_left_bottom_layout_bg = 2131232819;
        public static final int contact_us_bg_one = 2131232822;
        public static final int course_sync_yellow_bg = 2131232831;
        public static final int creatework_card_bg = 2131232835;
        public static final int creatework_card_bg_p = 2131232836;
        public static final int creatework_card_bg_phone = 2131232837;
        public static final int creatework_card_bg_phone_p = 2131232838;
        public static final int custom_task_desc_bg = 2131232840;
        public static final int dance_icon_practice = 2131232841;
        public static final int dance_ls_books_area_admin = 2131232842;
        public static final int dance_ls_homepage_assign_card = 2131232843;
        public static final int dance_ls_homepage_assign_card_phone = 2131232844;
        public static final int dance_ls_homepage_assign_icon = 2131232845;
        public static final int dance_ls_homepage_content_card = 2131232846;
        public static final int dance_ls_homepage_content_card_phone = 2131232847;
        public static final int dance_ls_homepage_content_icon = 2131232848;
        public static final int dance_ls_homepage_integral_icon = 2131232849;
        public static final int dance_ls_homepage_listen_card = 2131232850;
        public static final int dance_ls_homepage_listen_card_phone = 2131232851;
        public static final int dance_ls_homepage_listen_icon = 2131232852;
        public static final int dance_ls_homepage_message_icon = 2131232853;
        public static final int dance_ls_homepage_my_class_card = 2131232854;
        public static final int dance_ls_homepage_my_class_card_phone = 2131232855;
        public static final int dance_ls_homepage_my_class_icon = 2131232856;
        public static final int dance_ls_homepage_record_show_icon = 2131232857;
        public static final int dance_ls_homepage_school_dynamic_card = 2131232858;
        public static final int dance_ls_homepage_school_dynamic_card_phone = 2131232859;
        public static final int dance_ls_homepage_school_dynamic_icon = 2131232860;
        public static final int dance_ls_homepage_today_course_card = 2131232861;
        public static final int dance_ls_homepage_today_course_card_phone = 2131232862;
        public static final int dance_ls_homepage_today_course_icon = 2131232863;
        public static final int dance_ls_homepage_user_management_icon = 2131232864;
        public static final int dance_ls_library_img = 2131232865;
        public static final int dance_ls_listen_area = 2131232866;
        public static final int dance_ls_material_mine = 2131232867;
        public static final int dance_ls_material_school = 2131232868;
        public static final int dance_ls_teaching = 2131232869;
        public static final int dance_ls_teaching_material_btn = 2131232870;
        public static final int dance_ls_test_reoort_result_cover = 2131232871;
        public static final int dash_line = 2131232872;
        public static final int dash_line_gray = 2131232873;
        public static final int dash_line_light = 2131232874;
        public static final int dash_line_white = 2131232875;
        public static final int default_thumb_selector = 2131232880;
        public static final int default_track_selector = 2131232881;
        public static final int dialog_add_blue_btn = 2131232888;
        public static final int dialog_add_gray_btn = 2131232889;
        public static final int dialog_ai_bounds_bg = 2131232890;
        public static final int dialog_bg_blue_text_content_stroke_style = 2131232891;
        public static final int dialog_bg_blue_text_content_stroke_style_60 = 2131232892;
        public static final int dialog_bg_exchangecode_sure = 2131232893;
        public static final int dialog_bg_exchangecode_title = 2131232894;
        public static final int dialog_bg_ls_white_bottom_bound = 2131232895;
        public static final int dialog_bg_ls_white_bound = 2131232897;
        public static final int dialog_bg_ls_white_half_bound = 2131232898;
        public static final int dialog_bg_ls_white_new_all_radius = 2131232899;
        public static final int dialog_bg_ls_white_new_bottom_radius = 2131232900;
        public static final int dialog_bg_ls_white_new_no_radius = 2131232901;
        public static final int dialog_bg_ls_white_new_top_radius = 2131232902;
        public static final int dialog_bg_ls_white_sixteen = 2131232903;
        public static final int dialog_bg_ls_white_top = 2131232904;
        public static final int dialog_bg_pink_text_content_stroke_style_60 = 2131232905;
        public static final int dialog_bg_pink_text_content_style_60 = 2131232906;
        public static final int dialog_bg_wordbook_sure = 2131232907;
        public static final int dialog_bg_wordbook_title = 2131232908;
        public static final int dialog_btn_ai_bg = 2131232909;
        public static final int dialog_btn_blue_bg = 2131232910;
        public static final int dialog_btn_blue_circle_bg = 2131232911;
        public static final int dialog_left_top_back = 2131232912;
        public static final int dialog_remark_template_delete = 2131232913;
        public static final int dialog_remark_template_down = 2131232914;
        public static final int dialog_remark_template_up = 2131232915;
        public static final int dialog_score_back = 2131232916;
        public static final int dialog_score_bg = 2131232917;
        public static final int dialog_score_bg_light = 2131232918;
        public static final int dialog_score_bg_light_phone = 2131232919;
        public static final int dialog_score_bg_phone = 2131232920;
        public static final int dialog_score_bg_small_star1 = 2131232921;
        public static final int dialog_score_bg_small_star2 = 2131232922;
        public static final int dialog_score_btn_blue = 2131232923;
        public static final int dialog_score_btn_blue_phone = 2131232924;
        public static final int dialog_score_btn_blue_phone_nine = 2131232925;
        public static final int dialog_score_btn_yellow = 2131232926;
        public static final int dialog_score_btn_yellow_phone = 2131232927;
        public static final int dialog_score_btn_yellow_phone_nine = 2131232928;
        public static final int dialog_score_close = 2131232929;
        public static final int dialog_score_star_bg = 2131232930;
        public static final int dialog_score_star_bg_phone = 2131232931;
        public static final int dialog_select_practice_type_bg = 2131232932;
        public static final int dialog_title_blue_bg = 2131232933;
        public static final int dialogue_msg_state_failed_resend = 2131232934;
        public static final int divider_e9 = 2131232936;
        public static final int drama_ls_check_in_activity_cover = 2131232938;
        public static final int drama_ls_main_icon_message_center = 2131232939;
        public static final int drama_ls_main_icon_message_center_admin = 2131232940;
        public static final int drama_ls_main_icon_system_applet = 2131232941;
        public static final int drama_ls_main_icon_system_inst_moment = 2131232942;
        public static final int drama_ls_main_icon_system_inst_moment_admin = 2131232943;
        public static final int drama_ls_main_icon_system_setting = 2131232944;
        public static final int drama_ls_main_icon_system_setting_admin = 2131232945;
        public static final int drama_ls_main_icon_system_switch_role = 2131232946;
        public static final int drama_ls_main_icon_system_switch_role_admin = 2131232947;
        public static final int drama_ls_main_icon_system_tyty_mall = 2131232948;
        public static final int drama_ls_main_icon_tag_style2 = 2131232949;
        public static final int drama_ls_main_icon_tag_style2_nine = 2131232950;
        public static final int drama_ls_report_cover = 2131232951;
        public static final int drawable_ls_white_gb = 2131232952;
        public static final int drop_down_arrow_icon = 2131232953;
        public static final int drop_right_white_arrow_icon = 2131232954;
        public static final int drumset_ls_homepage_assign_card = 2131232955;
        public static final int drumset_ls_homepage_assign_card_phone = 2131232956;
        public static final int drumset_ls_homepage_assign_icon = 2131232957;
        public static final int drumset_ls_homepage_content_card = 2131232958;
        public static final int drumset_ls_homepage_content_card_phone = 2131232959;
        public static final int drumset_ls_homepage_listen_card = 2131232961;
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
    	public static final int icon_posture_start5=0x7f080c04;
    	public static final int icon_posture_start5_default=0x7f080c05;
    	public static final int icon_practice=0x7f080c06;
    	public static final int icon_preview_portrait=0x7f080c07;
    	public static final int icon_progress_audio=0x7f080c08;
    	public static final int icon_progress_portrait=0x7f080c09;
    	public static final int icon_qq=0x7f080c0b;
    	public static final int icon_question=0x7f080c0c;
    	public static final int icon_question_mark=0x7f080c0d;
    	public static final int icon_quit_outline=0x7f080c0e;
    	public static final int icon_quit_portrait=0x7f080c0f;
    	public static final int icon_rank_portrait=0x7f080c10;
    	public static final int icon_raz_code_back=0x7f080c11;
    	public static final int icon_record=0x7f080c12;
    	public static final int icon_recordbgm_audio_style=0x7f080c13;
    	public static final int icon_refresh_blue_portrait=0x7f080c14;
    	public static final int icon_refresh_code=0x7f080c15;
    	public static final int icon_replay_home_portrait=0x7f080c16;
    	public static final int icon_replay_portrait=0x7f080c17;
    	public static final int icon_review_answer_mistake=0x7f080c18;
    	public static final int icon_review_answer_mistake_red=0x7f080c19;
    	public static final int icon_review_answer_right=0x7f080c1a;
    	public static final int icon_review_answer_right_red=0x7f080c1b;
    	public static final int icon_review_bg_audio=0x7f080c1c;
    	public static final int icon_review_bg_eraser_selected=0x7f080c1d;
    	public static final int icon_review_bg_operate=0x7f080c1e;
    	public static final int icon_review_bg_paint_selected=0x7f080c1f;
    	public static final int icon_review_bg_voice=0x7f080c20;
    	public static final int icon_review_edit_and_cancel=0x7f080c21;
    	public static final int icon_review_last_page=0x7f080c22;
    	public static final int icon_review_next_page=0x7f080c23;
    	public static final int icon_review_operate_backward=0x7f080c24;
    	public static final int icon_review_operate_eraser=0x7f080c25;
    	public static final int icon_review_operate_finger=0x7f080c26;
    	public static final int icon_review_operate_forward=0x7f080c27;
    	public static final int icon_review_operate_paint=0x7f080c28;
    	public static final int icon_review_operate_record=0x7f080c29;
    	public static final int icon_review_operate_rotate=0x7f080c2a;
    	public static final int icon_review_operate_rotate_down_mirrored=0x7f080c2b;
    	public static final int icon_review_operate_rotate_left=0x7f080c2c;
    	public static final int icon_review_operate_rotate_right=0x7f080c2d;
    	public static final int icon_review_operate_rotate_up_mirrored=0x7f080c2e;
    	public static final int icon_review_operate_text=0x7f080c2f;
    	public static final int icon_review_paint_arrow=0x7f080c30;
    	public static final int icon_review_paint_circle=0x7f080c31;
    	public static final int icon_review_paint_curve=0x7f080c32;
    	public static final int icon_review_paint_line=0x7f080c33;
    	public static final int icon_review_paint_rect=0x7f080c34;
    	public static final int icon_review_voice_anmi=0x7f080c35;
    	public static final int icon_review_voice_play=0x7f080c36;
    	public static final int icon_right_double_arrow_portrait=0x7f080c37;
    	public static final int icon_roll_disabled_portrait=0x7f080c38;
    	public static final int icon_roll_portrait=0x7f080c39;
    	public static final int icon_sacnning_guide=0x7f080c3a;
    	public static final int icon_sacnning_guide_old=0x7f080c3b;
    	public static final int icon_scanning_bar=0x7f080c3c;
    	public static final int icon_scanning_bar_pad=0x7f080c3d;
    	public static final int icon_schedule_course_calendar=0x7f080c3e;
    	public static final int icon_schedule_course_js=0x7f080c3f;
    	public static final int icon_schedule_course_jsbj=0x7f080c40;
    	public static final int icon_schedule_course_jsps=0x7f080c41;
    	public static final int icon_schedule_course_kcbt=0x7f080c42;
    	public static final int icon_schedule_course_mjkk=0x7f080c43;
    	public static final int icon_schedule_course_pkfs=0x7f080c44;
    	public static final int icon_schedule_course_rule=0x7f080c45;
    	public static final int icon_schedule_course_t1=0x7f080c46;
    	public static final int icon_schedule_course_t2=0x7f080c47;
    	public static final int icon_schedule_course_xzbj=0x7f080c48;
    	public static final int icon_schedule_course_zkj=0x7f080c49;
    	public static final int icon_school=0x7f080c4a;
    	public static final int icon_search=0x7f080c4b;
    	public static final int icon_search_dialog_portrait=0x7f080c4c;
    	public static final int icon_search_portrait=0x7f080c4d;
    	public static final int icon_searchdelete_portrait=0x7f080c4e;
    	public static final int icon_select=0x7f080c4f;
    	public static final int icon_select_portrait=0x7f080c50;
    	public static final int icon_selected=0x7f080c51;
    	public static final int icon_selected_alone_def=0x7f080c52;
    	public static final int icon_selected_multiple=0x7f080c53;
    	public static final int icon_send_error=0x7f080c54;
    	public static final int icon_send_error_p=0x7f080c55;
    	public static final int icon_send_error_phone=0x7f080c56;
    	public static final int icon_send_error_phone_p=0x7f080c57;
    	public static final int icon_sending=0x7f080c58;
    	public static final int icon_sending_phone=0x7f080c59;
    	public static final int icon_share=0x7f080c5a;
    	public static final int icon_share_def_portrait=0x7f080c5b;
    	public static final int icon_share_dis_portrait=0x7f080c5c;
    	public static final int icon_share_more=0x7f080c5d;
    	public static final int icon_share_new=0x7f080c5e;
    	public static final int icon_share_new_portrait=0x7f080c5f;
    	public static final int icon_share_rank_portrait=0x7f080c60;
    	public static final int icon_share_sel_portrait=0x7f080c61;
    	public static final int icon_share_top_portrait=0x7f080c62;
    	public static final int icon_shift=0x7f080c63;
    	public static final int icon_shift_portrait=0x7f080c64;
    	public static final int icon_singlestage_task_portrait=0x7f080c65;
    	public static final int icon_singlestage_tasktype_portrait=0x7f080c66;
    	public static final int icon_sort_one=0x7f080c67;
    	public static final int icon_sort_three=0x7f080c68;
    	public static final int icon_sort_two=0x7f080c69;
    	public static final int icon_sp05_portrait=0x7f080c6a;
    	public static final int icon_sp075_portrait=0x7f080c6b;
    	public static final int icon_sp125_portrait=0x7f080c6c;
    	public static final int icon_sp15_portrait=0x7f080c6d;
    	public static final int icon_sp1_portrait=0x7f080c6e;
    	public static final int icon_sp2_portrait=0x7f080c6f;
    	public static final int icon_speedbg_portrait=0x7f080c72;
    	public static final int icon_square_add=0x7f080c73;
    	public static final int icon_square_select=0x7f080c74;
    	public static final int icon_square_unselect=0x7f080c75;
    	public static final int icon_stop=0x7f080c76;
    	public static final int icon_study_ai_portrait=0x7f080c77;
    	public static final int icon_study_class_portrait=0x7f080c78;
    	public static final int icon_study_course_portrait=0x7f080c79;
    	public static final int icon_study_course_small_portrait=0x7f080c7a;
    	public static final int icon_study_exam_portrait=0x7f080c7b;
    	public static final int icon_study_exam_small_portrait=0x7f080c7c;
    	public static final int icon_study_small_class_portrait=0x7f080c7d;
    	public static final int icon_subject=0x7f080c7e;
    	public static final int icon_switch_portrait=0x7f080c7f;
    	public static final int icon_swith_subject_portrait=0x7f080c80;
    	public static final int icon_tagging_close=0x7f080c81;
    	public static final int icon_tagging_delete=0x7f080c82;
    	public static final int icon_tagging_narrow=0x7f080c83;
    	public static final int icon_tagging_pensize=0x7f080c84;
    	public static final int icon_tagging_revoke=0x7f080c85;
    	public static final int icon_tagging_rewrite=0x7f080c86;
    	public static final int icon_tagging_sure=0x7f080c87;
    	public static final int icon_talking=0x7f080c88;
    	public static final int icon_talking_birthday_arrow=0x7f080c89;
    	public static final int icon_talking_test_quit=0x7f080c8a;
    	public static final int icon_task_detail_header_portrait=0x7f080c8b;
    	public static final int icon_task_filter_hasselect_portrait=0x7f080c8c;
    	public static final int icon_task_filter_portrait=0x7f080c8d;
    	public static final int icon_task_modellab_portrait=0x7f080c8e;
    	public static final int icon_task_plan_portrait=0x7f080c8f;
    	public static final int icon_task_portrait=0x7f080c90;
    	public static final int icon_task_progress_portrait=0x7f080c91;
    	public static final int icon_task_s_portrait=0x7f080c92;
    	public static final int icon_task_serial_portrait=0x7f080c93;
    	public static final int icon_task_statistics_portrait=0x7f080c94;
    	public static final int icon_task_time_portrait=0x7f080c95;
    	public static final int icon_taskstatus_bg_portrait=0x7f080c96;
    	public static final int icon_taskstatus_expired_portrait=0x7f080c97;
    	public static final int icon_taskstatus_finished_portrait=0x7f080c98;
    	public static final int icon_tasktype_aitalking_portrait=0x7f080c99;
    	public static final int icon_tasktype_cp_portrait=0x7f080c9a;
    	public static final int icon_tasktype_khcp_portrait=0x7f080c9b;
    	public static final int icon_tasktype_training_course_portrait=0x7f080c9c;
    	public static final int icon_teacher_portrait=0x7f080c9d;
    	public static final int icon_textbook_voice=0x7f080c9e;
    	public static final int icon_textbook_voice_diabled=0x7f080c9f;
    	public static final int icon_tick=0x7f080ca0;
    	public static final int icon_tips=0x7f080ca1;
    	public static final int icon_totop_homepage_portrait=0x7f080ca2;
    	public static final int icon_un_selected_multiple=0x7f080ca3;
    	public static final int icon_unselect_alone_def=0x7f080ca4;
    	public static final int icon_user_lever_bg_portrait=0x7f080ca5;
    	public static final int icon_user_portrait=0x7f080ca6;
    	public static final int icon_user_s_portrait=0x7f080ca7;
    	public static final int icon_usermanagement_portrait=0x7f080ca8;
    	public static final int icon_verification_code=0x7f080ca9;
    	public static final int icon_voice=0x7f080caa;
    	public static final int icon_waring_tip_portrait=0x7f080cab;
    	public static final int icon_warning_form_portrait=0x7f080cac;
    	public static final int icon_wechat=0x7f080cad;
    	public static final int icon_weixin=0x7f080cae;
    	public static final int icon_weixin_gray=0x7f080caf;
    	public static final int icon_work_clock_hand=0x7f080cb0;
    	public static final int icon_work_clock_quick=0x7f080cb1;
    	public static final int icon_ykt_help_portrait=0x7f080cb2;
    	public static final int image_audio_card_portrait=0x7f080cb3;
    	public static final int img_add_user_tip_portrait=0x7f080cb6;
    	public static final int img_addusers_portrait=0x7f080cb7;
    	public static final int img_ai_top=0x7f080cb8;
    	public static final int img_ai_top_portrait=0x7f080cb9;
    	public static final int img_aitalking_gradation_buttonbg_portrait=0x7f080cba;
    	public static final int img_arrows=0x7f080cbb;
    	public static final int img_assign_task_direct=0x7f080cbc;
    	public static final int img_assign_task_model=0x7f080cbd;
    	public static final int img_before_class=0x7f080cbe;
    	public static final int img_bg_addusers_portrait=0x7f080cbf;
    	public static final int img_bg_ai_det=0x7f080cc0;
    	public static final int img_bg_ai_det_portrait=0x7f080cc1;
    	public static final int img_bg_ai_talking_hud=0x7f080cc2;
    	public static final int img_bg_ai_talking_hud_portrait=0x7f080cc3;
    	public static final int img_bg_ai_talking_mask_portrait=0x7f080cc4;
    	public static final int img_bg_ai_talking_review=0x7f080cc5;
    	public static final int img_bg_ai_talking_review_portrait=0x7f080cc6;
    	public static final int img_bg_change_book=0x7f080cc7;
    	public static final int img_bg_change_book_phone=0x7f080cc8;
    	public static final int img_bg_deepblue=0x7f080cc9;
    	public static final int img_bg_dictation_share=0x7f080cca;
    	public static final int img_bg_dictation_share_9=0x7f080ccb;
    	public static final int img_bg_firstload=0x7f080ccc;
    	public static final int img_bg_firstload_portrait=0x7f080ccd;
    	public static final int img_bg_history=0x7f080cce;
    	public static final int img_bg_history_phone=0x7f080ccf;
    	public static final int img_bg_home_task_head_portrait=0x7f080cd0;
    	public static final int img_bg_home_top_portrait=0x7f080cd1;
    	public static final int img_bg_login=0x7f080cd2;
    	public static final int img_bg_login_phone=0x7f080cd3;
    	public static final int img_bg_mainpage_colourback=0x7f080cd4;
    	public static final int img_bg_mainpage_colourback_pad=0x7f080cd5;
    	public static final int img_bg_mainpage_universe=0x7f080cd6;
    	public static final int img_bg_mainpage_universe_pad=0x7f080cd7;
    	public static final int img_bg_matching_universe=0x7f080cd8;
    	public static final int img_bg_matching_universe_pad=0x7f080cd9;
    	public static final int img_bg_model_plan_portrait=0x7f080cda;
    	public static final int img_bg_model_serial_portrait=0x7f080cdb;
    	public static final int img_bg_paper1=0x7f080cdc;
    	public static final int img_bg_paper2=0x7f080cdd;
    	public static final int img_bg_talk=0x7f080cde;
    	public static final int img_bgm_china=0x7f080cdf;
    	public static final int img_bgm_graceful=0x7f080ce0;
    	public static final int img_bgm_impassioned=0x7f080ce1;
    	public static final int img_bgm_light=0x7f080ce2;
    	public static final int img_bgm_none=0x7f080ce3;
    	public static final int img_bgm_soft=0x7f080ce4;
    	public static final int img_bgm_warm=0x7f080ce5;
    	public static final int img_board_dictation_share=0x7f080ce6;
    	public static final int img_board_dictation_share_9=0x7f080ce7;
    	public static final int img_book_banner_defult_portrait=0x7f080ce8;
    	public static final int img_book_default=0x7f080ce9;
    	public static final int img_button_delete=0x7f080cea;
    	public static final int img_change_subject_portrait=0x7f080cec;
    	public static final int img_coment_green=0x7f080ced;
    	public static final int img_coment_yellow=0x7f080cee;
    	public static final int img_course_audio_bg=0x7f080cef;
    	public static final int img_course_audio_sing=0x7f080cf0;
    	public static final int img_course_audio_singarm=0x7f080cf1;
    	public static final int img_course_audiocenter_icon=0x7f080cf2;
    	public static final int img_course_coursepath_bg=0x7f080cf3;
    	public static final int img_course_functional_bg=0x7f080cf4;
    	public static final int img_course_listen=0x7f080cf5;
    	public static final int img_course_note=0x7f080cf6;
    	public static final int img_course_read=0x7f080cf7;
    	public static final int img_course_read_select=0x7f080cf8;
    	public static final int img_course_step_next=0x7f080cf9;
    	public static final int img_course_step_tap_first_nomal=0x7f080cfa;
    	public static final int img_course_step_tap_first_sel=0x7f080cfb;
    	public static final int img_course_step_tap_nomal=0x7f080cfc;
    	public static final int img_course_step_tap_sel=0x7f080cfd;
    	public static final int img_course_student=0x7f080cfe;
    	public static final int img_course_studentbook=0x7f080cff;
    	public static final int img_course_students_allattendance=0x7f080d00;
    	public static final int img_course_students_allattendanceunselectd=0x7f080d01;
    	public static final int img_course_students_attebdance=0x7f080d02;
    	public static final int img_course_students_back=0x7f080d03;
    	public static final int img_course_students_flowericon=0x7f080d04;
    	public static final int img_course_textbook=0x7f080d05;
    	public static final int img_course_textbook_select=0x7f080d06;
    	public static final int img_course_tool=0x7f080d07;
    	public static final int img_course_tool_book=0x7f080d08;
    	public static final int img_course_tool_brush=0x7f080d09;
    	public static final int img_course_tool_brush_sel=0x7f080d0a;
    	public static final int img_course_tool_cancel=0x7f080d0b;
    	public static final int img_course_tool_clear=0x7f080d0c;
    	public static final int img_course_tool_click=0x7f080d0d;
    	public static final int img_course_tool_click_sel=0x7f080d0e;
    	public static final int img_course_tool_clickread=0x7f080d0f;
    	public static final int img_course_tool_clickread_sel=0x7f080d10;
    	public static final int img_course_tool_control=0x7f080d11;
    	public static final int img_course_tool_eraser=0x7f080d12;
    	public static final int img_course_tool_eraser_sel=0x7f080d13;
    	public static final int img_course_tool_listen=0x7f080d14;
    	public static final int img_course_tool_listen_sel=0x7f080d15;
    	public static final int img_course_tool_more=0x7f080d16;
    	public static final int img_course_tool_note=0x7f080d17;
    	public static final int img_course_tool_select=0x7f080d18;
    	public static final int img_course_tool_student=0x7f080d19;
    	public static final int img_course_tool_switch_exam=0x7f080d1a;
    	public static final int img_course_tool_switch_related=0x7f080d1b;
    	public static final int img_course_tool_switch_video=0x7f080d1c;
    	public static final int img_course_tool_textbook=0x7f080d1d;
    	public static final int img_course_tool_timer=0x7f080d1e;
    	public static final int img_course_tool_whiteboard=0x7f080d1f;
    	public static final int img_course_tool_whiteboard_sel=0x7f080d20;
    	public static final int img_course_tool_word=0x7f080d21;
    	public static final int img_course_tool_zoom=0x7f080d22;
    	public static final int img_course_tool_zoom_select=0x7f080d23;
    	public static final int img_course_white_arrows=0x7f080d24;
    	public static final int img_course_whiteboard=0x7f080d25;
    	public static final int img_course_whiteboard_select=0x7f080d26;
    	public static final int img_courses_offline_portrait=0x7f080d27;
    	public static final int img_courses_online_portrait=0x7f080d28;
    	public static final int img_courses_wsdom_portrait=0x7f080d29;
    	public static final int img_cover_coursewaregroup_pad=0x7f080d2a;
    	public static final int img_cover_coursewaregroup_phone=0x7f080d2b;
    	public static final int img_cover_folder_dialog=0x7f080d2c;
    	public static final int img_cover_folder_pad=0x7f080d2d;
    	public static final int img_cover_folder_phone=0x7f080d2e;
    	public static final int img_cover_music_course_pad=0x7f080d2f;
    	public static final int img_cover_music_course_phone=0x7f080d30;
    	public static final int img_cover_music_score_pad=0x7f080d31;
    	public static final int img_cover_music_score_phone=0x7f080d32;
    	public static final int img_crown_portrait=0x7f080d33;
    	public static final int img_cycle=0x7f080d34;
    	public static final int img_default_head_student=0x7f080d35;
    	public static final int img_default_live_student_leave=0x7f080d36;
    	public static final int img_default_live_teacher_leave=0x7f080d37;
    	public static final int img_default_student_on_platfrom=0x7f080d38;
    	public static final int img_dictation_bg=0x7f080d39;
    	public static final int img_dictation_bg_phone=0x7f080d3a;
    	public static final int img_dictation_bin=0x7f080d3b;
    	public static final int img_dictation_board=0x7f080d3c;
    	public static final int img_dictation_board2=0x7f080d3d;
    	public static final int img_dictation_board2_phone=0x7f080d3e;
    	public static final int img_dictation_close=0x7f080d3f;
    	public static final int img_dictation_default=0x7f080d40;
    	public static final int img_dictation_popup=0x7f080d41;
    	public static final int img_dictation_record_wood=0x7f080d42;
    	public static final int img_dictation_tip=0x7f080d43;
    	public static final int img_dub_hot=0x7f080d44;
    	public static final int img_dub_hot_phone=0x7f080d45;
    	public static final int img_dub_school=0x7f080d46;
    	public static final int img_dub_school_phone=0x7f080d47;
    	public static final int img_empty_only_service=0x7f080d48;
    	public static final int img_fg_share=0x7f080d49;
    	public static final int img_financial_lesson_fail=0x7f080d4a;
    	public static final int img_financial_lesson_processing=0x7f080d4b;
    	public static final int img_financial_lesson_success=0x7f080d4c;
    	public static final int img_front_succeed=0x7f080d4d;
    	public static final int img_guide_cyc_portrait=0x7f080d4e;
    	public static final int img_guide_portrait=0x7f080d4f;
    	public static final int img_guideto_aioss_portrait=0x7f080d50;
    	public static final int img_help_sreen_one=0x7f080d51;
    	public static final int img_help_sreen_two=0x7f080d52;
    	public static final int img_highlight_portrait=0x7f080d53;
    	public static final int img_left_right_link=0x7f080d54;
    	public static final int img_left_view_mask=0x7f080d55;
    	public static final int img_live_all_video=0x7f080d56;
    	public static final int img_live_all_video_art=0x7f080d57;
    	public static final int img_live_all_video_art_pad=0x7f080d58;
    	public static final int img_live_all_video_pad=0x7f080d59;
    	public static final int img_live_all_video_qp=0x7f080d5a;
    	public static final int img_live_all_video_qp_pad=0x7f080d5b;
    	public static final int img_live_arrow=0x7f080d5c;
    	public static final int img_live_arrow_pad=0x7f080d5d;
    	public static final int img_live_comment=0x7f080d5e;
    	public static final int img_live_master_model=0x7f080d5f;
    	public static final int img_live_master_model_art=0x7f080d60;
    	public static final int img_live_master_model_art_pad=0x7f080d61;
    	public static final int img_live_master_model_pad=0x7f080d62;
    	public static final int img_live_master_model_qp=0x7f080d63;
    	public static final int img_live_master_model_qp_pad=0x7f080d64;
    	public static final int img_live_multiplayer_mode=0x7f080d65;
    	public static final int img_live_multiplayer_mode_art=0x7f080d66;
    	public static final int img_live_multiplayer_mode_art_pad=0x7f080d67;
    	public static final int img_live_multiplayer_mode_pad=0x7f080d68;
    	public static final int img_live_multiplayer_mode_qp=0x7f080d69;
    	public static final int img_live_multiplayer_mode_qp_pad=0x7f080d6a;
    	public static final int img_live_share_code=0x7f080d6b;
    	public static final int img_live_share_divider=0x7f080d6c;
    	public static final int img_live_share_microphone=0x7f080d6d;
    	public static final int img_live_share_statistical=0x7f080d6e;
    	public static final int img_live_share_time=0x7f080d6f;
    	public static final int img_live_share_top=0x7f080d70;
    	public static final int img_live_surrounded_by_video=0x7f080d71;
    	public static final int img_live_surrounded_by_video_art=0x7f080d72;
    	public static final int img_live_surrounded_by_video_art_pad=0x7f080d73;
    	public static final int img_live_surrounded_by_video_pad=0x7f080d74;
    	public static final int img_live_surrounded_by_video_qp=0x7f080d75;
    	public static final int img_live_surrounded_by_video_qp_pad=0x7f080d76;
    	public static final int img_live_video_set_top=0x7f080d77;
    	public static final int img_live_video_set_top_art=0x7f080d78;
    	public static final int img_live_video_set_top_art_pad=0x7f080d79;
    	public static final int img_live_video_set_top_pad=0x7f080d7a;
    	public static final int img_live_video_set_top_qp=0x7f080d7b;
    	public static final int img_live_video_set_top_qp_pad=0x7f080d7c;
    	public static final int img_mainpage_title=0x7f080d7d;
    	public static final int img_matching_1=0x7f080d7e;
    	public static final int img_matching_10=0x7f080d7f;
    	public static final int img_matching_11=0x7f080d80;
    	public static final int img_matching_12=0x7f080d81;
    	public static final int img_matching_13=0x7f080d82;
    	public static final int img_matching_2=0x7f080d83;
    	public static final int img_matching_3=0x7f080d84;
    	public static final int img_matching_4=0x7f080d85;
    	public static final int img_matching_5=0x7f080d86;
    	public static final int img_matching_6=0x7f080d87;
    	public static final int img_matching_7=0x7f080d88;
    	public static final int img_matching_8=0x7f080d89;
    	public static final int img_matching_9=0x7f080d8a;
    	public static final int img_medalback_portrait=0x7f080d8b;
    	public static final int img_mine_head_bg=0x7f080d8c;
    	public static final int img_mine_head_bg_portrait=0x7f080d8d;
    	public static final int img_my_schedule_portrait=0x7f080d8e;
    	public static final int img_notice=0x7f080d8f;
    	public static final int img_opw_book_error=0x7f080d90;
    	public static final int img_page_01_left=0x7f080d91;
    	public static final int img_page_02_right=0x7f080d92;
    	public static final int img_paper=0x7f080d93;
    	public static final int img_path_1_fairyland=0x7f080d94;
    	public static final int img_path_1_fairyland_phone=0x7f080d95;
    	public static final int img_path_2_fairyland=0x7f080d96;
    	public static final int img_path_2_fairyland_phone=0x7f080d97;
    	public static final int img_path_3_fairyland=0x7f080d98;
    	public static final int img_path_3_fairyland_phone=0x7f080d99;
    	public static final int img_progress_transparent=0x7f080d9a;
    	public static final int img_rank_bg_portrait=0x7f080d9b;
    	public static final int img_rank_step_left_portrait=0x7f080d9c;
    	public static final int img_rank_step_mid_portrait=0x7f080d9d;
    	public static final int img_rank_step_right_portrait=0x7f080d9e;
    	public static final int img_read_music_machine=0x7f080d9f;
    	public static final int img_role_admin_portrait=0x7f080da0;
    	public static final int img_role_permission_iphonex=0x7f080da1;
    	public static final int img_role_permission_pad=0x7f080da2;
    	public static final int img_role_permission_pad_portrait=0x7f080da3;

    public static final int ls_bg_ranking = 0x7f080f7c;

    public static final int ls_bg_rb = 0x7f080f7d;

    public static final int ls_bg_rb_enable = 0x7f080f7e;

    public static final int ls_bg_rb_portrait = 0x7f080f7f;

    public static final int ls_bg_review_evaluate = 0x7f080f80;

    public static final int ls_bg_share_mini = 0x7f080f81;

    public static final int ls_bg_tag_card_replacement = 0x7f080f82;

    public static final int ls_bg_tag_card_replacement2 = 0x7f080f83;

    public static final int ls_bg_tag_card_replacement3 = 0x7f080f84;

    public static final int ls_bg_tag_to_be_supplemented = 0x7f080f85;

    public static final int ls_bg_tag_to_be_supplemented2 = 0x7f080f86;

    public static final int ls_bg_task_assign_success = 0x7f080f87;

    public static final int ls_bg_task_header_portrait = 0x7f080f88;

    public static final int ls_bg_teacher_course_portrait = 0x7f080f89;

    public static final int ls_bg_three_circle = 0x7f080f8a;

    public static final int ls_bg_today_live_schedule = 0x7f080f8e;

    public static final int ls_bg_today_offline_schedule = 0x7f080f8f;

    public static final int ls_bg_today_schedule_button = 0x7f080f90;

    public static final int ls_bg_video_bottom_view_portrait = 0x7f080f92;

    public static final int ls_bg_video_top_view_portrait = 0x7f080f93;

    public static final int ls_bg_white_radius_10dp = 0x7f080f94;

    public static final int ls_bg_white_radius_10px = 0x7f080f95;

    public static final int ls_bg_white_radius_12 = 0x7f080f96;

    public static final int ls_bg_white_radius_17dp = 0x7f080f98;

    public static final int ls_bg_word_proficient_tip = 0x7f080f9a;

    public static final int ls_bg_word_review = 0x7f080f9b;

    public static final int ls_big_cat = 0x7f080f9c;

    public static final int ls_big_cat_bg = 0x7f080f9d;

    public static final int ls_big_cat_grading_gif = 0x7f080f9e;

    public static final int ls_big_cat_spelling_gif = 0x7f080f9f;

    public static final int ls_big_cat_title_bg = 0x7f080fa0;

    public static final int ls_black_x_close = 0x7f080fa1;

    public static final int ls_blue_arrow_down = 0x7f080fa2;

    public static final int ls_blue_arrow_right = 0x7f080fa3;

    public static final int ls_blue_roundrect_bg_20 = 0x7f080fa4;

    public static final int ls_board_select_pic = 0x7f080fa5;

    public static final int ls_book_cp = 0x7f080fa6;

    public static final int ls_book_default = 0x7f080fa7;

    public static final int ls_book_default_19_9_portrait = 0x7f080fa8;

    public static final int ls_book_default_portrait = 0x7f080fa9;

    public static final int ls_book_frame_audio = 0x7f080faa;

    public static final int ls_book_frame_bg = 0x7f080fab;

    public static final int ls_book_frame_video = 0x7f080fac;

    public static final int ls_book_locked_portrait = 0x7f080fad;

    public static final int ls_book_material_bg = 0x7f080fae;

    public static final int ls_books_area_admin = 0x7f080faf;

    public static final int ls_bottom_button_bg = 0x7f080fb0;

    public static final int ls_bottom_record = 0x7f080fb1;

    public static final int ls_bottom_record_five = 0x7f080fb2;

    public static final int ls_bottom_record_four = 0x7f080fb3;

    public static final int ls_bottom_record_one = 0x7f080fb4;

    public static final int ls_bottom_record_rectangle = 0x7f080fb5;

    public static final int ls_bottom_record_six = 0x7f080fb6;

    public static final int ls_bottom_record_three = 0x7f080fb7;

    public static final int ls_bottom_record_two = 0x7f080fb8;

    public static final int ls_bottom_user_mass = 0x7f080fb9;

    public static final int ls_bottom_yj_bg = 0x7f080fba;

    public static final int ls_bottom_yj_bg_disable = 0x7f080fbb;

    public static final int ls_btn_aigongdu = 0x7f080fbc;

    public static final int ls_btn_annotation_delete = 0x7f080fbd;

    public static final int ls_btn_application_approved = 0x7f080fbe;

    public static final int ls_btn_application_rejected = 0x7f080fbf;

    public static final int ls_btn_bg_long_andriod = 0x7f080fc2;

    public static final int ls_btn_continuous_play = 0x7f080fc3;

    public static final int ls_btn_continuous_play_select = 0x7f080fc4;

    public static final int ls_btn_delete = 0x7f080fc5;

    public static final int ls_btn_dialog_close = 0x7f080fc6;

    public static final int ls_btn_lessontext_translate = 0x7f080fc7;

    public static final int ls_btn_lessontext_translate_off = 0x7f080fc8;

    public static final int ls_btn_lessontext_translate_on = 0x7f080fc9;

    public static final int ls_btn_lessontext_translate_s = 0x7f080fca;

    public static final int ls_btn_level_select = 0x7f080fcb;

    public static final int ls_btn_switch_textbook = 0x7f080fcc;

    public static final int ls_btn_switch_textbook_pad = 0x7f080fcd;

    public static final int ls_btn_task_content_item_delete = 0x7f080fce;

    public static final int ls_btn_task_content_item_edit = 0x7f080fcf;

    public static final int ls_btn_task_content_item_replace = 0x7f080fd0;

    public static final int ls_btn_task_edit = 0x7f080fd1;

    public static final int ls_btn_task_fast_review = 0x7f080fd2;

    public static final int ls_btn_task_member_completion = 0x7f080fd3;

    public static final int ls_btn_template_operation_more = 0x7f080fd4;

    public static final int ls_calendar_arrow_left = 0x7f080fd5;

    public static final int ls_calendar_arrow_right = 0x7f080fd6;

    public static final int ls_calendar_base = 0x7f080fd7;

    public static final int ls_calendar_next = 0x7f080fd9;

    public static final int ls_calendar_previous = 0x7f080fdb;

    public static final int ls_call_btn = 0x7f080fdd;

    public static final int ls_call_name_icon = 0x7f080fde;

    public static final int ls_call_name_icon_disable = 0x7f080fdf;

    public static final int ls_camera = 0x7f080fe0;

    public static final int ls_can_add = 0x7f080fe1;

    public static final int ls_can_reduce = 0x7f080fe2;

    public static final int ls_cancel_edit = 0x7f080fe3;

    public static final int ls_cannot_add = 0x7f080fe4;

    public static final int ls_cannot_add_course_price = 0x7f080fe5;

    public static final int ls_cannot_reduce = 0x7f080fe6;

    public static final int ls_card_bg = 0x7f080fe7;

    public static final int ls_card_bg_9 = 0x7f080fe8;

    public static final int ls_card_bg_new_9 = 0x7f080fe9;

    public static final int ls_case_title_bg = 0x7f080fea;

    public static final int ls_category_manage_icon = 0x7f080feb;

    public static final int ls_cell_conclude_the_class_icon = 0x7f080fec;

    public static final int ls_cell_go_evaluation = 0x7f080fed;

    public static final int ls_cell_not_conclude_the_class_icon = 0x7f080fee;

    public static final int ls_cell_row_course_icon = 0x7f080fef;

    public static final int ls_cell_row_course_lock = 0x7f080ff0;

    public static final int ls_cell_theme_assign_class = 0x7f080ff1;

    public static final int ls_cell_theme_buy_gmjl = 0x7f080ff2;

    public static final int ls_cell_theme_buy_kshz = 0x7f080ff3;

    public static final int ls_cell_theme_buy_tyk = 0x7f080ff4;

    public static final int ls_cell_theme_buy_zyk = 0x7f080ff5;

    public static final int ls_cell_theme_buycourse = 0x7f080ff6;

    public static final int ls_cell_theme_gray_unselected = 0x7f080ff7;

    public static final int ls_cell_theme_more = 0x7f080ff8;

    public static final int ls_cell_theme_new_normal = 0x7f080ff9;

    public static final int ls_cell_theme_new_selected = 0x7f080ffa;

    public static final int ls_cell_theme_nike_name = 0x7f080ffb;

    public static final int ls_cell_theme_normal = 0x7f080ffc;

    public static final int ls_cell_theme_prize = 0x7f080ffd;

    public static final int ls_cell_theme_selected = 0x7f080ffe;

    public static final int ls_cell_theme_share_content = 0x7f080fff;

    public static final int ls_cellphone_number = 0x7f081000;

    public static final int ls_change_prize_share = 0x7f081001;

    public static final int ls_change_prize_share_bg = 0x7f081002;

    public static final int ls_check_all_btn = 0x7f081003;

    public static final int ls_check_btn = 0x7f081004;

    public static final int ls_check_cell_icon = 0x7f081005;

    public static final int ls_check_in_activity_cover = 0x7f081006;

    public static final int ls_check_no = 0x7f081007;

    public static final int ls_check_no_enable = 0x7f081008;

    public static final int ls_check_rb = 0x7f081009;

    public static final int ls_check_rb2 = 0x7f08100a;

    public static final int ls_check_yes = 0x7f08100b;

    public static final int ls_child_chinese_img = 0x7f08100c;

    public static final int ls_child_english_img = 0x7f08100d;

    public static final int ls_child_mathematical_img = 0x7f08100e;

    public static final int ls_child_mentalarithmetic_img = 0x7f08100f;

    public static final int ls_chinese_alert_bg = 0x7f081010;

    public static final int ls_chinese_dictation = 0x7f081011;

    public static final int ls_circle_animation = 0x7f081012;

    public static final int ls_class_affairs = 0x7f081013;

    public static final int ls_class_book = 0x7f081014;

    public static final int ls_class_claim_icon = 0x7f081015;

    public static final int ls_class_course = 0x7f081016;

    public static final int ls_class_course_icon = 0x7f081017;

    public static final int ls_class_distribution_icon = 0x7f081018;

    public static final int ls_class_frame_bg = 0x7f081019;

    public static final int ls_class_invitation_code_icon = 0x7f08101a;

    public static final int ls_class_logo = 0x7f08101b;

    public static final int ls_class_long_press_tip_icon = 0x7f08101c;

    public static final int ls_class_manage = 0x7f08101d;

    public static final int ls_class_management_delete = 0x7f08101e;

    public static final int ls_class_management_edit = 0x7f08101f;

    public static final int ls_class_management_edit_portrait = 0x7f081020;

    public static final int ls_class_manager_icon = 0x7f081021;

    public static final int ls_class_member = 0x7f081022;

    public static final int ls_class_peoples_blue_icon = 0x7f081023;

    public static final int ls_class_peoples_icon = 0x7f081024;

    public static final int ls_class_placeholder_img_portrait = 0x7f081025;

    public static final int ls_class_rank = 0x7f081026;

    public static final int ls_class_select_relative = 0x7f081027;

    public static final int ls_class_share = 0x7f081028;

    public static final int ls_class_teacher_icon = 0x7f081029;

    public static final int ls_class_work = 0x7f08102a;

    public static final int ls_classify_n = 0x7f08102b;

    public static final int ls_classify_pitch_on = 0x7f08102c;

    public static final int ls_classranking_share = 0x7f08102d;

    public static final int ls_classroom_report_icon_class = 0x7f08102e;

    public static final int ls_classroom_report_icon_teacher = 0x7f08102f;

    public static final int ls_clear_btn = 0x7f081030;

    public static final int ls_clock_in_activity_date_normal = 0x7f081031;

    public static final int ls_clock_in_activity_date_selected = 0x7f081032;

    public static final int ls_clock_in_activity_detail_left = 0x7f081033;

    public static final int ls_clock_in_activity_detail_right = 0x7f081034;

    public static final int ls_clock_in_collector_cover = 0x7f081035;

    public static final int ls_clock_in_collector_default_cover = 0x7f081036;

    public static final int ls_clock_in_ranking_title_bg = 0x7f081037;

    public static final int ls_clock_in_ranking_unclock_bg = 0x7f081038;

    public static final int ls_clock_in_save_bg = 0x7f081039;

    public static final int ls_clock_sign = 0x7f08103a;

    public static final int ls_clockin_filter_arrow = 0x7f08103b;

    public static final int ls_clockin_select_arrow = 0x7f08103c;

    public static final int ls_close = 0x7f08103d;

    public static final int ls_close_blue = 0x7f08103e;

    public static final int ls_close_bubble = 0x7f08103f;

    public static final int ls_close_chat_btn = 0x7f081040;

    public static final int ls_clues_manage = 0x7f081041;

    public static final int ls_collection_icon = 0x7f081042;

    public static final int ls_color_watermelon_course_detail_line = 0x7f081044;

    public static final int ls_colorboard = 0x7f081045;

    public static final int ls_column = 0x7f081046;

    public static final int ls_comment_audio_pause = 0x7f081047;

    public static final int ls_comment_audio_play = 0x7f081048;

    public static final int ls_comment_edit_icon = 0x7f081049;

    public static final int ls_comment_edit_icon_disable = 0x7f08104a;

    public static final int ls_comment_image_normal = 0x7f08104b;

    public static final int ls_comment_image_normal_portrait = 0x7f08104c;

    public static final int ls_comment_image_selected = 0x7f08104d;

    public static final int ls_comment_image_selected_portrait = 0x7f08104e;

    public static final int ls_comment_new_record_five = 0x7f08104f;

    public static final int ls_comment_new_record_four = 0x7f081050;

    public static final int ls_comment_new_record_one = 0x7f081051;

    public static final int ls_comment_new_record_six = 0x7f081052;

    public static final int ls_comment_new_record_three = 0x7f081053;

    public static final int ls_comment_new_record_two = 0x7f081054;

    public static final int ls_comment_record = 0x7f081055;

    public static final int ls_comment_record_five = 0x7f081056;

    public static final int ls_comment_record_four = 0x7f081057;

    public static final int ls_comment_record_normal = 0x7f081058;

    public static final int ls_comment_record_one = 0x7f081059;

    public static final int ls_comment_record_portrait = 0x7f08105a;

    public static final int ls_comment_record_selected = 0x7f08105b;

    public static final int ls_comment_record_six = 0x7f08105c;

    public static final int ls_comment_record_three = 0x7f08105d;

    public static final int ls_comment_record_two = 0x7f08105e;

    public static final int ls_comment_video_normal = 0x7f08105f;

    public static final int ls_comment_video_normal_portrait = 0x7f081060;

    public static final int ls_comment_video_selected = 0x7f081061;

    public static final int ls_comment_video_selected_portrait = 0x7f081062;

    public static final int ls_commented_btn = 0x7f081063;

    public static final int ls_common_app_search_white_icon = 0x7f081064;

    public static final int ls_complex_practice_recite_word = 0x7f081065;

    public static final int ls_complex_practice_recite_word_icon = 0x7f081066;

    public static final int ls_complex_practice_word_intensive = 0x7f081067;

    public static final int ls_contact_icon = 0x7f081068;

    public static final int ls_content_metronome = 0x7f081069;

    public static final int ls_content_shaper = 0x7f08106a;

    public static final int ls_content_share = 0x7f08106b;

    public static final int ls_contest_icon = 0x7f08106c;

    public static final int ls_contour_add = 0x7f08106d;

    public static final int ls_contour_arrow = 0x7f08106e;

    public static final int ls_contour_back = 0x7f08106f;

    public static final int ls_contour_bottom_bg = 0x7f081070;

    public static final int ls_contour_bottom_bg_phone = 0x7f081071;

    public static final int ls_contour_create = 0x7f081072;

    public static final int ls_contour_snapshot = 0x7f081073;

    public static final int ls_contrast = 0x7f081074;

    public static final int ls_corner_bg = 0x7f081075;

    public static final int ls_course_assistant_icon = 0x7f081076;

    public static final int ls_course_back_to_left_icon = 0x7f081077;

    public static final int ls_course_back_to_left_icon_portrait = 0x7f081078;

    public static final int ls_course_bg = 0x7f081079;

    public static final int ls_course_bg_icon = 0x7f08107a;

    public static final int ls_course_bg_phone = 0x7f08107b;

    public static final int ls_course_bigplay = 0x7f08107c;

    public static final int ls_course_card_bg = 0x7f08107d;

    public static final int ls_course_card_bg_new = 0x7f08107e;

    public static final int ls_course_card_clock = 0x7f08107f;

    public static final int ls_course_card_clock_gif = 0x7f081080;

    public static final int ls_course_color_black_n1 = 0x7f081081;

    public static final int ls_course_color_black_s = 0x7f081082;

    public static final int ls_course_color_blue_n1 = 0x7f081083;

    public static final int ls_course_color_blue_s = 0x7f081084;

    public static final int ls_course_color_green_n1 = 0x7f081085;

    public static final int ls_course_color_green_s = 0x7f081086;

    public static final int ls_course_color_purple_n1 = 0x7f081087;

    public static final int ls_course_color_purple_s = 0x7f081088;

    public static final int ls_course_color_red_n1 = 0x7f081089;

    public static final int ls_course_color_red_s = 0x7f08108a;

    public static final int ls_course_color_white_n1 = 0x7f08108b;

    public static final int ls_course_color_white_s = 0x7f08108c;

    public static final int ls_course_color_yellow_n1 = 0x7f08108d;

    public static final int ls_course_color_yellow_s = 0x7f08108e;

    public static final int ls_course_courseware = 0x7f08108f;

    public static final int ls_course_date_select_arrow = 0x7f081090;

    public static final int ls_course_date_select_bg = 0x7f081091;

    public static final int ls_course_default_bg = 0x7f081092;

    public static final int ls_course_default_bg_portrait = 0x7f081093;

    public static final int ls_course_delete = 0x7f081094;

    public static final int ls_course_detail_arrow = 0x7f081095;

    public static final int ls_course_detail_bg = 0x7f081096;

    public static final int ls_course_detail_bg_pad = 0x7f081097;

    public static final int ls_course_detail_class_icon = 0x7f081098;

    public static final int ls_course_detail_class_more = 0x7f081099;

    public static final int ls_course_detail_clock_icon = 0x7f08109a;

    public static final int ls_course_detail_content_bg = 0x7f08109b;

    public static final int ls_course_detail_content_bg_pad = 0x7f08109c;

    public static final int ls_course_detail_edit_bg = 0x7f08109d;

    public static final int ls_course_detail_live_review_icon = 0x7f08109e;

    public static final int ls_course_detail_live_review_tag = 0x7f08109f;

    public static final int ls_course_detail_pencil = 0x7f0810a0;

    public static final int ls_course_detail_works_icon = 0x7f0810a1;

    public static final int ls_course_details_select_icon = 0x7f0810a2;

    public static final int ls_course_details_select_icon_phone = 0x7f0810a3;

    public static final int ls_course_details_unselect_icon = 0x7f0810a4;

    public static final int ls_course_details_unselect_icon_phone = 0x7f0810a5;

    public static final int ls_course_direction_switch = 0x7f0810a6;

    public static final int ls_course_evaluation_default = 0x7f0810a7;

    public static final int ls_course_exam = 0x7f0810a8;

    public static final int ls_course_fee_tag = 0x7f0810a9;

    public static final int ls_course_flow_bg_img = 0x7f0810aa;

    public static final int ls_course_flow_btn_bg_img = 0x7f0810ab;

    public static final int ls_course_frame_bg = 0x7f0810ac;

    public static final int ls_course_frame_bg_iphone = 0x7f0810ad;

    public static final int ls_course_jpkc_iterm_bg = 0x7f0810ae;

    public static final int ls_course_jpkc_iterm_new_bg = 0x7f0810af;

    public static final int ls_course_left_icon = 0x7f0810b0;

    public static final int ls_course_list_card_btn_bg = 0x7f0810b1;

    public static final int ls_course_list_card_btn_bg_new = 0x7f0810b2;

    public static final int ls_course_list_card_btn_bg_new_v2 = 0x7f0810b3;

    public static final int ls_course_list_class_icon = 0x7f0810b4;

    public static final int ls_course_list_class_icon_new = 0x7f0810b5;

    public static final int ls_course_list_left_bg = 0x7f0810b6;

    public static final int ls_course_live_animate_0 = 0x7f0810b7;

    public static final int ls_course_live_animate_1 = 0x7f0810b8;

    public static final int ls_course_live_animate_2 = 0x7f0810b9;

    public static final int ls_course_manage = 0x7f0810ba;

    public static final int ls_course_manage_icon = 0x7f0810bb;

    public static final int ls_course_more_arrow = 0x7f0810bc;

    public static final int ls_course_opw_course_bg_cover = 0x7f0810bd;

    public static final int ls_course_opw_course_bg_cover_phone = 0x7f0810be;

    public static final int ls_course_opw_information_mask = 0x7f0810bf;

    public static final int ls_course_outline_arrow = 0x7f0810c0;

    public static final int ls_course_outline_close = 0x7f0810c1;

    public static final int ls_course_outline_close_btn = 0x7f0810c2;

    public static final int ls_course_outline_content_bg_pad = 0x7f0810c3;

    public static final int ls_course_outline_content_center_bg = 0x7f0810c4;

    public static final int ls_course_outline_content_left_bg = 0x7f0810c5;

    public static final int ls_course_outline_content_right_bg = 0x7f0810c6;

    public static final int ls_course_outline_count = 0x7f0810c7;

    public static final int ls_course_outline_cover_bg = 0x7f0810c8;

    public static final int ls_course_outline_desc = 0x7f0810c9;

    public static final int ls_course_outline_goto_class = 0x7f0810ca;

    public static final int ls_course_outline_left_bg = 0x7f0810cb;

    public static final int ls_course_outline_left_bg_pad = 0x7f0810cc;

    public static final int ls_course_outline_link = 0x7f0810cd;

    public static final int ls_course_outline_list_center_bg = 0x7f0810ce;

    public static final int ls_course_outline_list_left_bg = 0x7f0810cf;

    public static final int ls_course_outline_list_right_bg = 0x7f0810d0;

    public static final int ls_course_outline_lock = 0x7f0810d1;

    public static final int ls_course_outline_prepare = 0x7f0810d2;

    public static final int ls_course_outline_right_bg_pad = 0x7f0810d3;

    public static final int ls_course_outline_tag = 0x7f0810d4;

    public static final int ls_course_play_icon = 0x7f0810d5;

    public static final int ls_course_ppt = 0x7f0810d6;

    public static final int ls_course_pre_arrow_left = 0x7f0810d7;

    public static final int ls_course_pre_arrow_right = 0x7f0810d8;

    public static final int ls_course_pre_bg_left = 0x7f0810d9;

    public static final int ls_course_pre_bg_right = 0x7f0810da;

    public static final int ls_course_pre_step_select = 0x7f0810db;

    public static final int ls_course_pre_step_unselect = 0x7f0810dc;

    public static final int ls_course_price_num_tips = 0x7f0810dd;

    public static final int ls_course_progressregulation_icon = 0x7f0810de;

    public static final int ls_course_putaway_arrow = 0x7f0810df;

    public static final int ls_course_radio = 0x7f0810e0;

    public static final int ls_course_report_bubble = 0x7f0810e1;

    public static final int ls_course_report_bubble_pad = 0x7f0810e2;

    public static final int ls_course_report_flower = 0x7f0810e3;

    public static final int ls_course_report_line = 0x7f0810e4;

    public static final int ls_course_report_line_pad = 0x7f0810e5;

    public static final int ls_course_report_platform = 0x7f0810e6;

    public static final int ls_course_report_remark = 0x7f0810e7;

    public static final int ls_course_report_select = 0x7f0810e8;

    public static final int ls_course_report_share = 0x7f0810e9;

    public static final int ls_course_report_star = 0x7f0810ea;

    public static final int ls_course_report_time = 0x7f0810eb;

    public static final int ls_course_report_title_bg_img = 0x7f0810ec;

    public static final int ls_course_report_unremark = 0x7f0810ed;

    public static final int ls_course_report_unselect = 0x7f0810ee;

    public static final int ls_course_select_relation = 0x7f0810ef;

    public static final int ls_course_seriescourses = 0x7f0810f0;

    public static final int ls_course_slider_bg = 0x7f0810f1;

    public static final int ls_course_smallplay = 0x7f0810f2;

    public static final int ls_course_step_add = 0x7f0810f3;

    public static final int ls_course_step_add_new = 0x7f0810f4;

    public static final int ls_course_step_default_icon = 0x7f0810f5;

    public static final int ls_course_step_left = 0x7f0810f6;

    public static final int ls_course_step_right = 0x7f0810f7;

    public static final int ls_course_teacher_icon = 0x7f0810f8;

    public static final int ls_course_teacher_icon_new = 0x7f0810f9;

    public static final int ls_course_teaching_instruction = 0x7f0810fa;

    public static final int ls_course_today_icon = 0x7f0810fb;

    public static final int ls_course_top_step_arrow_left = 0x7f0810fc;

    public static final int ls_course_top_step_right = 0x7f0810fd;

    public static final int ls_course_video_lecture = 0x7f0810fe;

    public static final int ls_course_volume = 0x7f0810ff;

    public static final int ls_course_word_game = 0x7f081100;

    public static final int ls_course_word_pass = 0x7f081101;

    public static final int ls_courseware_img_pdf = 0x7f081102;

    public static final int ls_courseware_img_ppt = 0x7f081103;

    public static final int ls_courseware_img_word = 0x7f081104;

    public static final int ls_create_btn = 0x7f081105;

    public static final int ls_create_btn_c = 0x7f081106;

    public static final int ls_current_user = 0x7f081108;

    public static final int ls_custom_task_cover = 0x7f081109;

    public static final int ls_dance_accompany = 0x7f08110a;

    public static final int ls_dance_projection_screen_p = 0x7f08110b;

    public static final int ls_date_down_arrow_icon = 0x7f08110c;

    public static final int ls_date_down_arrow_icon_up = 0x7f08110d;

    public static final int ls_date_left_arrow_icon = 0x7f08110e;

    public static final int ls_date_left_arrow_icon_portrait = 0x7f08110f;
        public static final int ls_date_right_arrow_icon             = 0x7f081110;
        public static final int ls_date_right_arrow_icon_portrait    = 0x7f081111;
        public static final int ls_default_bookmark_icon             = 0x7f081112;
        public static final int ls_default_class_icon                = 0x7f081113;
        public static final int ls_default_collection_icon           = 0x7f081114;
        public static final int ls_default_comments_icon             = 0x7f081115;
        public static final int ls_default_common_icon               = 0x7f081116;
        public static final int ls_default_dress_up_icon             = 0x7f081117;
        public static final int ls_default_friends_icon              = 0x7f081118;
        public static final int ls_default_group_icon                = 0x7f081119;
        public static final int ls_default_homework_icon             = 0x7f08111a;
        public static final int ls_default_integral_icon             = 0x7f08111b;
        public static final int ls_default_my_course_icon_portrait   = 0x7f08111c;
        public static final int ls_default_news_icon                 = 0x7f08111d;
        public static final int ls_default_notice_icon               = 0x7f08111e;
        public static final int ls_default_prize_icon                = 0x7f08111f;
        public static final int ls_default_qpai_icon                 = 0x7f081120;
        public static final int ls_default_ranking_icon              = 0x7f081121;
        public static final int ls_default_teaching_load_fail        = 0x7f081122;
        public static final int ls_default_teaching_material_icon    = 0x7f081123;
        public static final int ls_default_teaching_material_icon_portrait = 0x7f081124;
        public static final int ls_default_today_course_icon_portrait = 0x7f081125;
        public static final int ls_default_works_icon                = 0x7f081126;
        public static final int ls_delete                            = 0x7f081127;
        public static final int ls_delete_portrait                   = 0x7f081128;
        public static final int ls_delete_thin_icon                  = 0x7f081129;
        public static final int ls_delete_thin_icon_disabled         = 0x7f08112a;
        public static final int ls_dialog_bj_text_bg_90              = 0x7f08112b;
        public static final int ls_dialog_btn_gray_stroke            = 0x7f08112c;
        public static final int ls_dialog_btn_yellow                 = 0x7f08112d;
        public static final int ls_dialog_cancel                     = 0x7f08112e;
        public static final int ls_dialog_title_bg                   = 0x7f08112f;
        public static final int ls_dialog_title_bg_phone             = 0x7f081130;
        public static final int ls_dialog_title_bg_small_radius      = 0x7f081131;
        public static final int ls_dialog_title_large_bg             = 0x7f081132;
        public static final int ls_dialog_words_title_bg             = 0x7f081133;
        public static final int ls_dialog_words_title_bg_phone       = 0x7f081134;
        public static final int ls_display                           = 0x7f081135;
        public static final int ls_doodle_example_del                = 0x7f081136;
        public static final int ls_doodle_example_scale              = 0x7f081137;
        public static final int ls_doodle_item_del                   = 0x7f081138;
        public static final int ls_doodle_item_rotata                = 0x7f081139;
        public static final int ls_download_fail                     = 0x7f08113a;
        public static final int ls_download_success                  = 0x7f08113b;
        public static final int ls_dowork_add_btn                    = 0x7f08113c;
        public static final int ls_dowork_add_btn_portrait           = 0x7f08113d;
        public static final int ls_dowork_add_grey_btn               = 0x7f08113e;
        public static final int ls_dowork_edit_btn                   = 0x7f08113f;
        public static final int ls_dowork_edit_btn_disabled          = 0x7f081140;
        public static final int ls_dowork_edit_btn_disabled_portrait = 0x7f081141;
        public static final int ls_dowork_edit_btn_portrait          = 0x7f081142;
        public static final int ls_dowork_editfinish_btn             = 0x7f081143;
        public static final int ls_drawboard_bg_cyan                 = 0x7f081144;
        public static final int ls_drawboard_bg_green                = 0x7f081145;
        public static final int ls_drawboard_bg_khaki                = 0x7f081146;
        public static final int ls_drawboard_bg_pink                 = 0x7f081147;
        public static final int ls_drawboard_bg_white                = 0x7f081148;
        public static final int ls_drawboard_bgcolour                = 0x7f081149;
        public static final int ls_drawboard_clear                   = 0x7f08114a;
        public static final int ls_drawboard_colourellipse           = 0x7f08114b;
        public static final int ls_drawboard_delete                  = 0x7f08114c;
        public static final int ls_drawboard_edit                    = 0x7f08114d;
        public static final int ls_drawboard_music_playing_center    = 0x7f08114e;
        public static final int ls_drawboard_pencolour               = 0x7f08114f;
        public static final int ls_drawboard_pic                     = 0x7f081150;
        public static final int ls_drawboard_repeal                  = 0x7f081151;
        public static final int ls_drawboard_rubber                  = 0x7f081152;
        public static final int ls_drawboard_rubber_selected         = 0x7f081153;
        public static final int ls_drawboard_save                    = 0x7f081154;
        public static final int ls_dub_play_video                    = 0x7f081155;
        public static final int ls_dub_record_btn                    = 0x7f081156;
        public static final int ls_dub_record_continue_btn           = 0x7f081157;
        public static final int ls_dub_record_dialog_bg              = 0x7f081158;
        public static final int ls_dub_record_dialog_close_icon      = 0x7f081159;
        public static final int ls_dub_record_empty_index_bg         = 0x7f08115a;
        public static final int ls_dub_record_index_bg               = 0x7f08115b;
        public static final int ls_dub_record_ing_index_bg           = 0x7f08115c;
        public static final int ls_dub_record_pause_icon             = 0x7f08115d;
        public static final int ls_dub_record_play_icon              = 0x7f08115e;
        public static final int ls_dub_record_red_flower             = 0x7f08115f;
        public static final int ls_dub_record_result_bg              = 0x7f081160;
        public static final int ls_dub_record_result_title_bg        = 0x7f081161;
        public static final int ls_dub_record_score_bg               = 0x7f081162;
        public static final int ls_dub_record_score_high             = 0x7f081163;
        public static final int ls_dub_record_score_mid              = 0x7f081164;
        public static final int ls_dub_record_score_min              = 0x7f081165;
        public static final int ls_dub_record_submit_btn             = 0x7f081166;
        public static final int ls_dub_record_top_button_bg          = 0x7f081167;
        public static final int ls_dub_record_translate_n            = 0x7f081168;
        public static final int ls_dub_record_translate_s            = 0x7f081169;
        public static final int ls_dynamic_main_page_icon            = 0x7f08116a;
        public static final int ls_edit_category                     = 0x7f08116b;
        public static final int ls_edu_ai_talk_portrait              = 0x7f08116c;
        public static final int ls_edu_bg_btn_solid_round            = 0x7f08116d;
        public static final int ls_edu_portrait_add_account_icon     = 0x7f08116e;
        public static final int ls_edu_portrait_change_subject_iocn  = 0x7f08116f;
        public static final int ls_edu_portrait_current_account_icon = 0x7f081170;
        public static final int ls_edu_portrait_homepage_assign_work_icon = 0x7f081171;
        public static final int ls_edu_portrait_homepage_bill_icon   = 0x7f081172;
        public static final int ls_edu_portrait_homepage_class_book_icon = 0x7f081173;
        public static final int ls_edu_portrait_homepage_class_manage_icon = 0x7f081174;
        public static final int ls_edu_portrait_homepage_class_moment_icon = 0x7f081175;
        public static final int ls_edu_portrait_homepage_class_production_icon = 0x7f081176;
        public static final int ls_edu_portrait_homepage_class_schedule_icon = 0x7f081177;
        public static final int ls_edu_portrait_homepage_course_manage_icon = 0x7f081178;
        public static final int ls_edu_portrait_homepage_course_progress_icon = 0x7f081179;
        public static final int ls_edu_portrait_homepage_course_setting_icon = 0x7f08117a;
        public static final int ls_edu_portrait_homepage_course_tabulate_icon = 0x7f08117b;
        public static final int ls_edu_portrait_homepage_courseware_manage_icon = 0x7f08117c;
        public static final int ls_edu_portrait_homepage_cules_manage_icon = 0x7f08117d;
        public static final int ls_edu_portrait_homepage_data_tabbar_icon = 0x7f08117e;
        public static final int ls_edu_portrait_homepage_data_tabbar_icon_selected = 0x7f08117f;
        public static final int ls_edu_portrait_homepage_draw_icon   = 0x7f081180;
        public static final int ls_edu_portrait_homepage_employee_manage_icon = 0x7f081181;
        public static final int ls_edu_portrait_homepage_evaluation_center_icon = 0x7f081182;
        public static final int ls_edu_portrait_homepage_follow_manage_icon = 0x7f081183;
        public static final int ls_edu_portrait_homepage_help_icon   = 0x7f081184;
        public static final int ls_edu_portrait_homepage_inst_moment_icon = 0x7f081185;
        public static final int ls_edu_portrait_homepage_live_now_icon = 0x7f081186;
        public static final int ls_edu_portrait_homepage_mall_icon    = 0x7f081187;
        public static final int ls_edu_portrait_homepage_manage_tabbar_icon = 0x7f081188;
        public static final int ls_edu_portrait_homepage_manage_tabbar_icon_selected = 0x7f081189;
        public static final int ls_edu_portrait_homepage_member_manage_icon = 0x7f08118a;
        public static final int ls_edu_portrait_homepage_member_period_icon = 0x7f08118b;
        public static final int ls_edu_portrait_homepage_message_icon = 0x7f08118c;
        public static final int ls_edu_portrait_homepage_metronome_icon = 0x7f08118d;
        public static final int ls_edu_portrait_homepage_mine_tabbar_icon = 0x7f08118e;
        public static final int ls_edu_portrait_homepage_mine_tabbar_icon_selected = 0x7f08118f;
        public static final int ls_edu_portrait_homepage_mini_program_icon = 0x7f081190;
        public static final int ls_edu_portrait_homepage_more_icon    = 0x7f081191;
        public static final int ls_edu_portrait_homepage_my_class_icon = 0x7f081192;
        public static final int ls_edu_portrait_homepage_my_course_icon = 0x7f081193;
        public static final int ls_edu_portrait_homepage_offline_course_icon = 0x7f081194;
        public static final int ls_edu_portrait_homepage_online_course_icon = 0x7f081195;
        public static final int ls_edu_portrait_homepage_prize_icon  = 0x7f081196;
        public static final int ls_edu_portrait_homepage_profile_edit_icon = 0x7f081197;
        public static final int ls_edu_portrait_homepage_public_book_icon = 0x7f081198;
        public static final int ls_edu_portrait_homepage_published_task_icon = 0x7f081199;
        public static final int ls_edu_portrait_homepage_read_area_manage_icon = 0x7f08119a;
        public static final int ls_edu_portrait_homepage_renew_warning_icon = 0x7f08119b;
        public static final int ls_edu_portrait_homepage_school_book_icon = 0x7f08119c;
        public static final int ls_edu_portrait_homepage_school_exam_icon = 0x7f08119d;
        public static final int ls_edu_portrait_homepage_setting_icon = 0x7f08119e;
        public static final int ls_edu_portrait_homepage_share_app_icon = 0x7f08119f;
        public static final int ls_edu_portrait_homepage_share_book_icon = 0x7f0811a0;
        public static final int ls_edu_portrait_homepage_show_manage_icon = 0x7f0811a1;
        public static final int ls_edu_portrait_homepage_smart_class_course_icon = 0x7f0811a2;
        public static final int ls_edu_portrait_homepage_start_class_now_icon = 0x7f0811a3;
        public static final int ls_edu_portrait_homepage_switch_orientation_icon = 0x7f0811a4;
        public static final int ls_edu_portrait_homepage_switch_role_icon = 0x7f0811a5;
        public static final int ls_edu_portrait_homepage_task_manage_icon = 0x7f0811a6;
        public static final int ls_edu_portrait_homepage_today_follow_icon = 0x7f0811a7;
        public static final int ls_edu_portrait_homepage_upload_book_icon = 0x7f0811a8;
        public static final int ls_edu_portrait_homepage_wgw_icon    = 0x7f0811a9;
        public static final int ls_edu_portrait_homepage_work_bench_search_icon = 0x7f0811aa;
        public static final int ls_edu_portrait_homepage_work_bench_tabbar_icon = 0x7f0811ab;
        public static final int ls_edu_portrait_homepage_work_bench_tabbar_icon_selected = 0x7f0811ac;
        public static final int ls_edu_portrait_homepage_work_completeness_icon = 0x7f0811ad;
        public static final int ls_edu_portrait_homepage_work_production_icon = 0x7f0811ae;
        public static final int ls_edu_portrait_homepage_work_show_icon = 0x7f0811af;
        public static final int ls_edu_portrait_mine_top_bg          = 0x7f0811b0;
        public static final int ls_edu_portrait_setting_right_arrow   = 0x7f0811b1;
        public static final int ls_edu_protrait_mine_medal_icon      = 0x7f0811b2;
        public static final int ls_edu_protraitmine_kz_icon          = 0x7f0811b3;
        public static final int ls_edu_protraitmine_red_flower_icon  = 0x7f0811b4;
        public static final int ls_edu_protraitmine_star_icon        = 0x7f0811b5;
        public static final int ls_ele_live_student_flower_left      = 0x7f0811b6;
        public static final int ls_emjoy_tag                         = 0x7f0811b7;
        public static final int ls_emjoy_tag_pad                     = 0x7f0811b8;
        public static final int ls_employee_manage                   = 0x7f0811b9;
        public static final int ls_empty_btn                         = 0x7f0811ba;
        public static final int ls_empty_good                        = 0x7f0811bb;
        public static final int ls_empty_tab                         = 0x7f0811bc;
        public static final int ls_english_talking_btn               = 0x7f0811bd;
        public static final int ls_english_talking_card              = 0x7f0811be;
        public static final int ls_english_talking_card_phone        = 0x7f0811bf;
        public static final int ls_english_talking_icon              = 0x7f0811c0;
        public static final int ls_enlarge_icon                      = 0x7f0811c1;
        public static final int ls_evaluation_center                 = 0x7f0811c2;
        public static final int ls_evaluation_icon                   = 0x7f0811c3;
        public static final int ls_everystory_bg                     = 0x7f0811c4;
        public static final int ls_exam_paper                        = 0x7f0811c5;
        public static final int ls_excellent_courses_bg_img          = 0x7f0811c6;
        public static final int ls_excellent_courses_bg_img_pad      = 0x7f0811c7;
        public static final int ls_excellent_courses_bg_img_select   = 0x7f0811c8;
        public static final int ls_excellent_courses_bg_img_select_pad = 0x7f0811c9;
        public static final int ls_excellent_courses_bg_yellow_app   = 0x7f0811ca;
        public static final int ls_excellent_courses_default         = 0x7f0811cb;
        public static final int ls_excellent_courses_default_pad     = 0x7f0811cc;
        public static final int ls_excellent_courses_img_select_bg   = 0x7f0811cd;
        public static final int ls_excellent_courses_right_arrow     = 0x7f0811ce;
        public static final int ls_explain_btn_photoshow             = 0x7f0811cf;
        public static final int ls_explain_logo                      = 0x7f0811d0;
        public static final int ls_expression_highlight_icon         = 0x7f0811d1;
        public static final int ls_expression_icon                   = 0x7f0811d2;
        public static final int ls_extended_wordbook                 = 0x7f0811d3;
        public static final int ls_finelecture_close_icon            = 0x7f0811d4;
        public static final int ls_finelecture_open_icon             = 0x7f0811d5;
        public static final int ls_finelecture_right_arrow           = 0x7f0811d6;
        public static final int ls_finish_btn                        = 0x7f0811d7;
        public static final int ls_flower                            = 0x7f0811d9;
        public static final int ls_flower_main_page_icon             = 0x7f0811da;
        public static final int ls_flower_portrait                   = 0x7f0811db;
        public static final int ls_folder_default_cover_portrait     = 0x7f0811dc;
        public static final int ls_follow_manage                     = 0x7f0811dd;
        public static final int ls_follow_read_n                     = 0x7f0811de;
        public static final int ls_follow_read_p                     = 0x7f0811df;
        public static final int ls_follow_today                      = 0x7f0811e0;
        public static final int ls_friend_icon                       = 0x7f0811e1;
        public static final int ls_game_jilu                         = 0x7f0811e2;
        public static final int ls_gender_female                     = 0x7f0811e3;
        public static final int ls_gender_female_select              = 0x7f0811e4;
        public static final int ls_gender_male                       = 0x7f0811e5;
        public static final int ls_gender_male_select                = 0x7f0811e6;
        public static final int ls_geo_book_list_new_bg              = 0x7f0811e7;
        public static final int ls_geo_book_relate_play_icon         = 0x7f0811e8;
        public static final int ls_geo_book_relate_unlock_icon       = 0x7f0811e9;
        public static final int ls_geo_book_scroll_icon              = 0x7f0811ea;
        public static final int ls_geo_book_select_bg                = 0x7f0811eb;
        public static final int ls_geo_book_unlock_img               = 0x7f0811ec;
        public static final int ls_geo_books_shelf_center            = 0x7f0811ed;
        public static final int ls_geo_books_shelf_left              = 0x7f0811ee;
        public static final int ls_geo_books_shelf_right             = 0x7f0811ef;
        public static final int ls_geo_categoty_title_bg             = 0x7f0811f0;
        public static final int ls_geo_essential_explain_icon        = 0x7f0811f1;
        public static final int ls_geo_essential_img                 = 0x7f0811f2;
        public static final int ls_geo_essential_lock_icon           = 0x7f0811f3;
        public static final int ls_geo_exchange_bg                   = 0x7f0811f4;
        public static final int ls_geo_explanation_tag               = 0x7f0811f5;
        public static final int ls_geo_lesson_word_list_bg           = 0x7f0811f6;
        public static final int ls_geo_level_bg                      = 0x7f0811f7;
        public static final int ls_geo_level_bg_pad                  = 0x7f0811f8;
        public static final int ls_geo_level_bottom_mask             = 0x7f0811f9;
        public static final int ls_geo_new_back_icon                 = 0x7f0811fa;
        public static final int ls_geo_new_cover_bg                  = 0x7f0811fb;
        public static final int ls_geo_sale_bg                       = 0x7f0811fc;
        public static final int ls_geo_two_valid_data_bg             = 0x7f0811fd;
        public static final int ls_geo_valid_data_bg                 = 0x7f0811fe;
        public static final int ls_geo_word_count_bg                 = 0x7f0811ff;
        public static final int ls_geo_word_list_bg                  = 0x7f081200;
        public static final int ls_get_construct                     = 0x7f081201;
        public static final int ls_go_class_cell_icon                = 0x7f081202;
        public static final int ls_good_placeholder                  = 0x7f081203;
        public static final int ls_good_trans_placeholder            = 0x7f081204;
        public static final int ls_great_picture                     = 0x7f081205;
        public static final int ls_group_avatar                      = 0x7f081206;
        public static final int ls_group_bg                          = 0x7f081207;
        public static final int ls_group_owner_logo                  = 0x7f081208;
        public static final int ls_guide_enjoy_close                 = 0x7f081209;
        public static final int ls_guide_enjoy_pic                   = 0x7f08120a;
        public static final int ls_guide_enjoy_pic_pad               = 0x7f08120b;
        public static final int ls_haima_back                        = 0x7f08120c;
        public static final int ls_haima_bar                         = 0x7f08120d;
        public static final int ls_haima_bg                          = 0x7f08120e;
        public static final int ls_haima_bought                      = 0x7f08120f;
        public static final int ls_haima_grade_card                  = 0x7f081210;
        public static final int ls_haima_grade_card_ios              = 0x7f081211;
        public static final int ls_haima_img                         = 0x7f081212;
        public static final int ls_haima_knight_g1                   = 0x7f081213;
        public static final int ls_haima_knight_gk                   = 0x7f081214;
        public static final int ls_haima_knight_img                  = 0x7f081215;
        public static final int ls_haima_locked                      = 0x7f081216;
        public static final int ls_haima_tab_bg                      = 0x7f081217;
        public static final int ls_half_transparent_radius           = 0x7f081218;
        public static final int ls_head                              = 0x7f081219;
        public static final int ls_head_camera                       = 0x7f08121a;
        public static final int ls_help_btn                          = 0x7f08121b;
        public static final int ls_help_tips                         = 0x7f08121c;
        public static final int ls_help_wh                           = 0x7f08121d;
        public static final int ls_homepage_alpha                    = 0x7f08121e;
        public static final int ls_homepage_alpha_center_bg          = 0x7f08121f;
        public static final int ls_homepage_alpha_center_bg_pad      = 0x7f081220;
        public static final int ls_homepage_alpha_left_bg            = 0x7f081221;
        public static final int ls_homepage_alpha_left_bg_pad        = 0x7f081222;
        public static final int ls_homepage_alpha_right_bg           = 0x7f081223;
        public static final int ls_homepage_alpha_right_bg_pad       = 0x7f081224;
        public static final int ls_homepage_annual_report_icon       = 0x7f081225;
        public static final int ls_homepage_arts_card                = 0x7f081226;
        public static final int ls_homepage_arts_card_phone          = 0x7f081227;
        public static final int ls_homepage_arts_icon                = 0x7f081228;
        public static final int ls_homepage_assign_card              = 0x7f081229;
        public static final int ls_homepage_assign_card_phone        = 0x7f08122a;
        public static final int ls_homepage_assign_icon              = 0x7f08122b;
        public static final int ls_homepage_bg                       = 0x7f08122c;
        public static final int ls_homepage_bg_phone                 = 0x7f08122d;
        public static final int ls_homepage_class_icon               = 0x7f08122e;
        public static final int ls_homepage_content_card             = 0x7f08122f;
        public static final int ls_homepage_content_card_phone       = 0x7f081230;
        public static final int ls_homepage_content_icon            = 0x7f081231;
        public static final int ls_homepage_course_details_icon      = 0x7f081232;
        public static final int ls_homepage_creative_space_icon      = 0x7f081233;
        public static final int ls_homepage_data_statistics_card     = 0x7f081234;
        public static final int ls_homepage_data_statistics_card_phone = 0x7f081235;
        public static final int ls_homepage_default                  = 0x7f081236;
        public static final int ls_homepage_educational_centre_card  = 0x7f081237;
        public static final int ls_homepage_educational_centre_card_phone = 0x7f081238;
        public static final int ls_homepage_exit_icon                = 0x7f081239;
        public static final int ls_homepage_extracurricular_topic_card = 0x7f08123a;
        public static final int ls_homepage_extracurricular_topic_card_phone = 0x7f08123b;
        public static final int ls_homepage_icon_arrow               = 0x7f08123c;
        public static final int ls_homepage_icon_arrow_white         = 0x7f08123d;
        public static final int ls_homepage_integral_icon            = 0x7f08123e;
        public static final int ls_homepage_listen_card              = 0x7f08123f;
        public static final int ls_homepage_listen_card_phone        = 0x7f081240;
        public static final int ls_homepage_listen_icon              = 0x7f081241;
        public static final int ls_homepage_market_centre_card       = 0x7f081242;
        public static final int ls_homepage_market_centre_card_phone = 0x7f081243;
        public static final int ls_homepage_message_icon             = 0x7f081244;
        public static final int ls_homepage_metronome_card           = 0x7f081245;
        public static final int ls_homepage_metronome_card_phone     = 0x7f081246;
        public static final int ls_homepage_metronome_icon           = 0x7f081247;
        public static final int ls_homepage_mine_mamager_inst_portrait = 0x7f081248;
        public static final int ls_homepage_my_class_card            = 0x7f081249;
        public static final int ls_homepage_my_class_card_phone      = 0x7f08124a;
        public static final int ls_homepage_my_class_icon            = 0x7f08124b;
        public static final int ls_homepage_palette_icon             = 0x7f08124c;
        public static final int ls_homepage_record_show_icon         = 0x7f08124d;
        public static final int ls_homepage_regulation_icon          = 0x7f08124e;
        public static final int ls_homepage_school_dynamic_card      = 0x7f08124f;
        public static final int ls_homepage_school_dynamic_card_phone = 0x7f081250;
        public static final int ls_homepage_school_dynamic_icon      = 0x7f081251;
        public static final int ls_homepage_school_mall_icon         = 0x7f081252;
        public static final int ls_homepage_store_icon               = 0x7f081253;
        public static final int ls_homepage_today_course_card        = 0x7f081254;
        public static final int ls_homepage_today_course_card_phone  = 0x7f081255;
        public static final int ls_homepage_today_course_icon        = 0x7f081256;
        public static final int ls_homepage_tyty_mall_icon           = 0x7f081257;
        public static final int ls_homepage_user_management_card     = 0x7f081258;
        public static final int ls_homepage_user_management_card_phone = 0x7f081259;
        public static final int ls_homepage_user_management_icon     = 0x7f08125a;
        public static final int ls_homework_admin                    = 0x7f08125b;
        public static final int ls_hulala                            = 0x7f08125c;
        public static final int ls_icon_1_add                        = 0x7f08125d;
        public static final int ls_icon_1_add_phone                  = 0x7f08125e;
        public static final int ls_icon_add                          = 0x7f08125f;
        public static final int ls_icon_add_frames                   = 0x7f081260;
        public static final int ls_icon_add_frames_portrait          = 0x7f081261;
        public static final int ls_icon_add_template                 = 0x7f081262;
        public static final int ls_icon_add_template_folder          = 0x7f081263;
        public static final int ls_icon_add_transparent              = 0x7f081264;
        public static final int ls_icon_add_user_portrait            = 0x7f081265;
        public static final int ls_icon_add_voice                    = 0x7f081266;
        public static final int ls_icon_add_voice_portrait           = 0x7f081267;
        public static final int ls_icon_annotation_arrow_left        = 0x7f081269;
        public static final int ls_icon_annotation_arrow_right       = 0x7f08126a;
        public static final int ls_icon_annotation_correct           = 0x7f08126b;
        public static final int ls_icon_annotation_incorrect         = 0x7f08126c;
        public static final int ls_icon_annotation_voice             = 0x7f08126d;
        public static final int ls_icon_annotation_voice_one         = 0x7f08126e;
        public static final int ls_icon_annotation_voice_three       = 0x7f08126f;
        public static final int ls_icon_annotation_voice_two         = 0x7f081270;

    public static final int multi_seekbar=0x7f0818aa;

    public static final int music_icon_practice=0x7f0818ab;

    public static final int music_ls_books_area_admin=0x7f0818ac;

    public static final int music_ls_homepage_assign_card=0x7f0818ad;

    public static final int music_ls_homepage_assign_card_phone=0x7f0818ae;

    public static final int music_ls_homepage_assign_icon=0x7f0818af;

    public static final int music_ls_homepage_content_card=0x7f0818b0;

    public static final int music_ls_homepage_content_card_phone=0x7f0818b1;

    public static final int music_ls_homepage_content_icon=0x7f0818b2;

    public static final int music_ls_homepage_integral_icon=0x7f0818b3;

    public static final int music_ls_homepage_listen_card=0x7f0818b4;

    public static final int music_ls_homepage_listen_card_phone=0x7f0818b5;

    public static final int music_ls_homepage_listen_icon=0x7f0818b6;

    public static final int music_ls_homepage_message_icon=0x7f0818b7;

    public static final int music_ls_homepage_my_class_card=0x7f0818b8;

    public static final int music_ls_homepage_my_class_card_phone=0x7f0818b9;

    public static final int music_ls_homepage_my_class_icon=0x7f0818ba;

    public static final int music_ls_homepage_record_show_icon=0x7f0818bb;

    public static final int music_ls_homepage_school_dynamic_card=0x7f0818bc;

    public static final int music_ls_homepage_school_dynamic_card_phone=0x7f0818bd;

    public static final int music_ls_homepage_school_dynamic_icon=0x7f0818be;

    public static final int music_ls_homepage_today_course_card=0x7f0818bf;

    public static final int music_ls_homepage_today_course_card_phone=0x7f0818c0;

    public static final int music_ls_homepage_today_course_icon=0x7f0818c1;

    public static final int music_ls_homepage_user_management_icon=0x7f0818c2;

    public static final int music_ls_icon_read_speak=0x7f0818c3;

    public static final int music_ls_listen_area=0x7f0818c4;

    public static final int music_ls_material_mine=0x7f0818c5;

    public static final int music_ls_material_school=0x7f0818c6;

    public static final int music_ls_play_solo_n_btn=0x7f0818c7;

    public static final int music_ls_play_solo_p_btn=0x7f0818c8;

    public static final int music_ls_student_answer=0x7f0818c9;

    public static final int music_ls_student_answer_n=0x7f0818ca;

    public static final int music_ls_student_answer_n_selected=0x7f0818cb;

    public static final int music_ls_student_answer_p_selected=0x7f0818cc;

    public static final int music_ls_student_answer_selected=0x7f0818cd;

    public static final int music_ls_tag_collection=0x7f0818ce;

    public static final int music_ls_teaching=0x7f0818cf;

    public static final int music_ls_teaching_material_btn=0x7f0818d0;

    public static final int mute_alert_top_standard=0x7f0818d1;

    public static final int my_profile_progressbar_left_round_horizontal=0x7f0818d2;

    public static final int my_profile_progressbar_no_round_horizontal=0x7f0818d3;

    public static final int my_profile_progressbar_right_round_horizontal=0x7f0818d4;

    public static final int name_bg_theme=0x7f0818db;

    public static final int name_bg_white=0x7f0818dc;

    public static final int navigation_help=0x7f0818de;

    public static final int new_card_bg=0x7f0818df;

    public static final int new_card_bg_select=0x7f0818e0;

    public static final int new_card_button_bg=0x7f0818e1;

    public static final int new_shape_dialog_cancel_btn=0x7f0818e3;

    public static final int new_shape_dialog_confirm_btn=0x7f0818e4;

    public static final int new_tag_red=0x7f0818e5;

    public static final int ng_end_date_bg=0x7f0818e6;

    public static final int ng_main_end_date=0x7f0818e7;

    public static final int normal_gray_bg_shape=0x7f0818e9;

    public static final int notice_red_bg=0x7f0818ea;

    public static final int offline_bg=0x7f0818f7;

    public static final int offline_seek_bar_bg=0x7f0818fc;

    public static final int old_attainment_detail=0x7f0818fd;

    public static final int old_attainment_gray_detail=0x7f0818fe;

    public static final int opw_arrange_course=0x7f081900;

    public static final int page_turning_point_seekbar_style=0x7f081904;

    public static final int page_turning_seekbar_round_bg=0x7f081905;

    public static final int pen_style_select_thumb_bar=0x7f081906;

    public static final int pen_style_shape_seek_bar_btn=0x7f081907;

    public static final int pendant_head_portrait=0x7f081909;

    public static final int photography_ls_homepage_assign_card=0x7f08190a;

    public static final int photography_ls_homepage_assign_card_phone=0x7f08190b;

    public static final int photography_ls_homepage_assign_icon=0x7f08190c;

    public static final int photography_ls_homepage_content_card=0x7f08190d;

    public static final int photography_ls_homepage_content_card_phone=0x7f08190e;

    public static final int photography_ls_homepage_content_icon=0x7f08190f;

    public static final int photography_ls_homepage_my_class_card=0x7f081910;

    public static final int photography_ls_homepage_my_class_card_phone=0x7f081911;

    public static final int photography_ls_homepage_school_dynamic_card=0x7f081912;

    public static final int photography_ls_homepage_school_dynamic_card_phone=0x7f081913;

    public static final int photography_ls_homepage_today_course_card=0x7f081914;

    public static final int photography_ls_homepage_today_course_card_phone=0x7f081915;

    public static final int photoshow_back=0x7f081917;

    public static final int photoshow_back_portrait=0x7f081918;

    public static final int photoshow_btn_bg=0x7f081919;

    public static final int photoshow_btn_bg_nine=0x7f08191a;

    public static final int photoshow_read_fold=0x7f08191b;

    public static final int photoshow_read_unfold=0x7f08191c;

    public static final int physics_ls_homepage_assign_icon=0x7f08191d;

    public static final int physics_ls_homepage_content_icon=0x7f08191e;

    public static final int physics_ls_homepage_today_course_card=0x7f08191f;

    public static final int physics_ls_homepage_today_course_card_phone=0x7f081920;

    public static final int pianoforte_ls_homepage_assign_icon=0x7f081921;

    public static final int pianoforte_ls_homepage_content_icon=0x7f081922;

    public static final int pianoforte_ls_homepage_my_class_card=0x7f081923;

    public static final int pianoforte_ls_homepage_my_class_card_phone=0x7f081924;

    public static final int pianoforte_ls_homepage_school_dynamic_card=0x7f081925;

    public static final int pianoforte_ls_homepage_school_dynamic_card_phone=0x7f081926;

    public static final int pianoforte_ls_homepage_today_course_card=0x7f081927;

    public static final int pianoforte_ls_homepage_today_course_card_phone=0x7f081928;

    public static final int piccolor=0x7f081929;

    public static final int picture_close=0x7f08192a;

    public static final int picture_end_of_production_show=0x7f08192b;

    public static final int picture_user_border=0x7f08192c;

    public static final int player_bottom_bg=0x7f08192f;

    public static final int port_img_bg_login_phone=0x7f081933;

    public static final int poster_video_container_bg=0x7f081934;

    public static final int poster_video_tag_bg=0x7f081935;

    public static final int poster_watermelon=0x7f081936;

    public static final int prepare_bg_img=0x7f081937;

    public static final int preschool_ls_homepage_assign_icon=0x7f081938;

    public static final int preschool_ls_homepage_content_icon=0x7f081939;

    public static final int preschool_ls_homepage_my_class_card=0x7f08193a;

    public static final int preschool_ls_homepage_my_class_card_phone=0x7f08193b;

    public static final int preschool_ls_homepage_today_course_card=0x7f08193c;

    public static final int preschool_ls_homepage_today_course_card_phone=0x7f08193d;

    public static final int preside_ls_homepage_my_class_card=0x7f08193e;

    public static final int preside_ls_homepage_my_class_card_phone=0x7f08193f;

    public static final int preside_ls_homepage_school_dynamic_card=0x7f081940;

    public static final int preside_ls_homepage_school_dynamic_card_phone=0x7f081941;

    public static final int preside_ls_homepage_today_course_card=0x7f081942;

    public static final int preside_ls_homepage_today_course_card_phone=0x7f081943;

    public static final int production_title=0x7f081944;

    public static final int program_icon_practice=0x7f081946;

    public static final int program_ls_books_area_admin=0x7f081947;

    public static final int program_ls_homepage_assign_icon=0x7f081948;

    public static final int program_ls_homepage_content_icon=0x7f081949;

    public static final int program_ls_homepage_my_class_card=0x7f08194a;

    public static final int program_ls_homepage_my_class_card_phone=0x7f08194b;

    public static final int program_ls_homepage_school_dynamic_card=0x7f08194c;

    public static final int program_ls_homepage_school_dynamic_card_phone=0x7f08194d;

    public static final int program_ls_homepage_today_course_card=0x7f08194e;

    public static final int program_ls_homepage_today_course_card_phone=0x7f08194f;

    public static final int program_ls_teaching=0x7f081950;

    public static final int progress_bar_gray_port=0x7f081951;

    public static final int progress_bar_icon_play=0x7f081952;

    public static final int progress_bar_icon_suspended=0x7f081953;

    public static final int progress_big=0x7f081954;

    public static final int progress_loading=0x7f081956;

    public static final int progress_small=0x7f081958;

    public static final int progressradius=0x7f081959;

    public static final int progressradius_port=0x7f08195a;

    public static final int psychology_ls_homepage_assign_icon=0x7f08195b;

    public static final int psychology_ls_homepage_content_icon=0x7f08195c;

    public static final int psychology_ls_homepage_listen_icon=0x7f08195d;

    public static final int psychology_ls_homepage_my_class_card=0x7f08195e;

    public static final int psychology_ls_homepage_my_class_card_phone=0x7f08195f;

    public static final int psychology_ls_homepage_school_dynamic_card=0x7f081960;

    public static final int psychology_ls_homepage_school_dynamic_card_phone=0x7f081961;

    public static final int psychology_ls_homepage_today_course_card=0x7f081962;

    public static final int psychology_ls_homepage_today_course_card_phone=0x7f081963;

    public static final int psychology_ls_homepage_user_management_icon=0x7f081964;

    public static final int public_school_notice_bg=0x7f081965;

    public static final int publish_topright_bg_portrait=0x7f081966;

    public static final int qipei_animate_audio_play_circle=0x7f081967;

    public static final int qr_code_bg=0x7f08196c;

    public static final int question_pic=0x7f08196d;

    public static final int radio_btn_style1=0x7f08196e;

    public static final int record_anim=0x7f081970;

    public static final int redarrow=0x7f081982;

    public static final int remove_clock_in_set_tag=0x7f081983;

    public static final int revoke_icon=0x7f081985;

    public static final int revoke_icon_unable=0x7f081986;

    public static final int right_rec_half_circle_white=0x7f081988;

    public static final int robot_icon_practice=0x7f081989;

    public static final int robot_ls_books_area_admin=0x7f08198a;

    public static final int robot_ls_homepage_assign_icon=0x7f08198b;

    public static final int robot_ls_homepage_content_icon=0x7f08198c;

    public static final int robot_ls_homepage_my_class_card=0x7f08198d;

    public static final int robot_ls_homepage_my_class_card_phone=0x7f08198e;

    public static final int robot_ls_homepage_school_dynamic_card=0x7f08198f;

    public static final int robot_ls_homepage_school_dynamic_card_phone=0x7f081990;

    public static final int robot_ls_homepage_today_course_card=0x7f081991;

    public static final int robot_ls_homepage_today_course_card_phone=0x7f081992;

    public static final int robot_ls_teaching=0x7f081993;

    public static final int round_corner=0x7f08199d;

    public static final int round_corner_stroke=0x7f08199f;

    public static final int round_corner_textview=0x7f0819a0;

    public static final int roundrect_10dp_top_white=0x7f0819a3;

    public static final int roundrect_top_alpha=0x7f0819a4;

    public static final int roundrect_top_transparent=0x7f0819a5;

    public static final int roundrect_top_white=0x7f0819a6;

    public static final int roundrect_top_white_alpha=0x7f0819a7;

    public static final int russian_ls_homepage_today_course_card=0x7f0819a8;

    public static final int russian_ls_homepage_today_course_card_phone=0x7f0819a9;

    public static final int sale_bg_dub=0x7f0819aa;

    public static final int sale_bg_read_music=0x7f0819ab;

    public static final int sale_btn_class_invitation_code=0x7f0819ac;

    public static final int sale_btn_class_schedule=0x7f0819ad;

    public static final int sale_btn_live_course=0x7f0819ae;

    public static final int sale_btn_my_schedule=0x7f0819af;

    public static final int sale_btn_offline_course=0x7f0819b0;

    public static final int sale_btn_talk_microphone=0x7f0819b1;

    public static final int sale_button_main_message=0x7f0819b2;

    public static final int sale_button_main_setting=0x7f0819b3;

    public static final int sale_headmaster_selected=0x7f0819b4;

    public static final int sale_headmaster_unselect=0x7f0819b5;

    public static final int sale_img_read_music_machine=0x7f0819b6;

    public static final int sale_ls_book_material_bg=0x7f0819b7;

    public static final int sale_ls_default_bookmark_icon=0x7f0819b8;

    public static final int sale_ls_default_class_icon=0x7f0819b9;

    public static final int sale_ls_default_collection_icon=0x7f0819ba;

    public static final int sale_ls_default_comments_icon=0x7f0819bb;

    public static final int sale_ls_default_dress_up_icon=0x7f0819bc;

    public static final int sale_ls_default_friends_icon=0x7f0819bd;

    public static final int sale_ls_default_group_icon=0x7f0819be;

    public static final int sale_ls_default_homework_icon=0x7f0819bf;

    public static final int sale_ls_default_integral_icon=0x7f0819c0;

    public static final int sale_ls_default_news_icon=0x7f0819c1;

    public static final int sale_ls_default_notice_icon=0x7f0819c2;

    public static final int sale_ls_default_prize_icon=0x7f0819c3;

    public static final int sale_ls_default_ranking_icon=0x7f0819c4;

    public static final int sale_ls_default_teaching_material_icon=0x7f0819c5;

    public static final int sale_ls_default_works_icon=0x7f0819c6;

    public static final int sale_ls_dialog_title_bg=0x7f0819c7;

    public static final int sale_ls_dialog_title_bg_phone=0x7f0819c8;

    public static final int sale_ls_dialog_words_title_bg=0x7f0819c9;

    public static final int sale_ls_dialog_words_title_bg_phone=0x7f0819ca;

    public static final int sale_ls_friend_icon=0x7f0819cb;

    public static final int sale_ls_geo_lesson_word_list_bg=0x7f0819cc;

    public static final int sale_ls_listen_bg_image=0x7f0819cd;

    public static final int sale_ls_main_area_title_bg=0x7f0819ce;

    public static final int sale_ls_main_area_title_bg_nine=0x7f0819cf;

    public static final int sale_ls_main_background_make_course_default_icon=0x7f0819d0;

    public static final int sale_ls_main_creation_courseware_default_icon=0x7f0819d1;

    public static final int sale_ls_main_data_statistic_default_icon=0x7f0819d2;

    public static final int sale_ls_main_educational_centre_default_icon=0x7f0819d3;

    public static final int sale_ls_main_market_centre_default_icon=0x7f0819d4;

    public static final int sale_ls_main_teacher_share_content_default_icon=0x7f0819d5;

    public static final int sale_ls_music_disc=0x7f0819d6;

    public static final int sale_ls_new_style_universe_bg=0x7f0819d7;

    public static final int sale_ls_personal_learning_books=0x7f0819d8;

    public static final int sale_ls_personal_learning_days=0x7f0819d9;

    public static final int sale_ls_personal_learning_today=0x7f0819da;

    public static final int sale_ls_poster_flower=0x7f0819db;

    public static final int sale_ls_poster_medal=0x7f0819dc;

    public static final int sale_ls_poster_star=0x7f0819dd;

    public static final int sale_ls_reselect_audio=0x7f0819de;

    public static final int sale_ls_select_audio=0x7f0819df;

    public static final int sale_ls_tag_text=0x7f0819e0;

    public static final int sale_ls_tag_text_portrait=0x7f0819e1;

    public static final int sale_ls_voice_shape_one=0x7f0819e2;

    public static final int sale_ls_voice_shape_three=0x7f0819e3;

    public static final int sale_ls_voice_shape_two=0x7f0819e4;

    public static final int sale_student_selected=0x7f0819e5;

    public static final int sale_student_unselect=0x7f0819e6;

    public static final int sale_teacher_selected=0x7f0819e7;

    public static final int sale_teacher_unselect=0x7f0819e8;

    public static final int science_ls_course_seriescourses=0x7f0819eb;

    public static final int science_ls_homepage_assign_icon=0x7f0819ec;

    public static final int science_ls_homepage_content_icon=0x7f0819ed;

    public static final int science_ls_homepage_my_class_card=0x7f0819ee;

    public static final int science_ls_homepage_my_class_card_phone=0x7f0819ef;

    public static final int science_ls_homepage_today_course_card=0x7f0819f0;

    public static final int science_ls_homepage_today_course_card_phone=0x7f0819f1;

    public static final int scientific_ls_homepage_assign_icon=0x7f0819f2;

    public static final int scientific_ls_homepage_content_icon=0x7f0819f3;

    public static final int scientific_ls_homepage_listen_icon=0x7f0819f4;

    public static final int scientific_ls_homepage_my_class_card=0x7f0819f5;

    public static final int scientific_ls_homepage_my_class_card_phone=0x7f0819f6;

    public static final int scientific_ls_homepage_school_dynamic_card=0x7f0819f7;

    public static final int scientific_ls_homepage_school_dynamic_card_phone=0x7f0819f8;

    public static final int scientific_ls_homepage_today_course_card=0x7f0819f9;

    public static final int scientific_ls_homepage_today_course_card_phone=0x7f0819fa;

    public static final int scientific_ls_homepage_user_management_icon=0x7f0819fb;

    public static final int screen_device_icon=0x7f0819fc;

    public static final int screen_device_icon_selected=0x7f0819fd;

    public static final int screen_mode_large=0x7f0819fe;

    public static final int screen_mode_small=0x7f0819ff;

    public static final int seek_bar_ls_theme=0x7f081a05;

    public static final int seekbar_theme_light_circle=0x7f081a07;

    public static final int seekbar_white_circle=0x7f081a08;

    public static final int select_circle_bg=0x7f081a09;

    public static final int select_give_point_text_1=0x7f081a0a;

    public static final int select_thumb_seekbar=0x7f081a0c;

    public static final int select_word_item_bg=0x7f081a0d;

    public static final int select_word_item_bg_selector=0x7f081a0e;

    public static final int select_word_item_header_bg=0x7f081a0f;

    public static final int select_word_item_header_bg_half=0x7f081a10;

    public static final int select_word_item_selected=0x7f081a11;

    public static final int select_word_item_unselected=0x7f081a12;

    public static final int select_word_select_all_checked=0x7f081a13;

    public static final int select_word_select_all_selector=0x7f081a14;

    public static final int select_word_select_all_uncheck=0x7f081a15;

    public static final int selector_setting_volume_thumb_bar=0x7f081a25;

    public static final int selecttheme=0x7f081a26;

    public static final int setting_desc_publish_bg=0x7f081a27;

    public static final int setting_desc_save_bg=0x7f081a28;

    public static final int shadow_gradient=0x7f081a2d;

    public static final int shadow_gradient_15=0x7f081a2e;

    public static final int shadow_gradient_reverse=0x7f081a31;

    public static final int shadow_lock_15=0x7f081a33;

    public static final int shape_24_corner_theme_color_bg=0x7f081a34;

    public static final int shape_36_corner_grey_bg=0x7f081a35;

    public static final int shape_36_corner_theme_color_bg=0x7f081a36;

    public static final int shape_alpha_white=0x7f081a37;

    public static final int shape_alpha_white_2=0x7f081a38;

    public static final int shape_alpha_white_3=0x7f081a39;

    public static final int shape_blue_dotted_line=0x7f081a3c;

    public static final int shape_blue_stroke_white_bg=0x7f081a3d;

    public static final int shape_book_selected=0x7f081a3e;

    public static final int shape_book_unselected=0x7f081a3f;

    public static final int shape_btn_bg_green=0x7f081a41;

    public static final int shape_chart_color_sign_nxkc=0x7f081a42;

    public static final int shape_circle_2e81ff=0x7f081a43;

    public static final int shape_circle_orange_bg=0x7f081a45;

    public static final int shape_corner_16_edit_box_bg=0x7f081a52;

    public static final int shape_corner_6_light_grey_bg=0x7f081a60;

    public static final int shape_dance_f4_bg=0x7f081a70;

    public static final int shape_dialog_cancel_btn=0x7f081a72;

    public static final int shape_fastlink_filter=0x7f081a77;

    public static final int shape_folder_tag_bg=0x7f081a78;

    public static final int shape_gradient_indicator=0x7f081a79;

    public static final int shape_inclass_tag_filter=0x7f081a7d;

    public static final int shape_input_milk_white_bg=0x7f081a7e;

    public static final int shape_item_production_show_back=0x7f081a80;

    public static final int shape_item_production_show_record_time=0x7f081a81;

    public static final int shape_item_production_show_save=0x7f081a82;

    public static final int shape_item_production_show_select=0x7f081a83;

    public static final int shape_label_color_block=0x7f081a84;

    public static final int shape_ls_course_preparation=0x7f081a88;

    public static final int shape_main_activity_middle_item_live=0x7f081a89;

    public static final int shape_main_activity_middle_item_live_offline=0x7f081a8a;

    public static final int shape_main_activity_middle_item_offline=0x7f081a8b;

    public static final int shape_main_activity_skip_item_left=0x7f081a8c;

    public static final int shape_main_activity_skip_item_right=0x7f081a8d;

    public static final int shape_main_item_bg=0x7f081a8e;

    public static final int shape_ng_lesson_title=0x7f081a90;

    public static final int shape_page_num_bg=0x7f081a91;

    public static final int shape_page_switch=0x7f081a92;

    public static final int shape_point_blue=0x7f081a94;

    public static final int shape_production_show=0x7f081a95;

    public static final int shape_ring_back_btn_bg=0x7f081a98;

    public static final int shape_ring_checked_bg=0x7f081a99;

    public static final int shape_ring_unchecked_bg=0x7f081a9a;

    public static final int shape_seekbar_btn=0x7f081a9e;

    public static final int shape_seekbar_white_point=0x7f081a9f;

    public static final int shape_setting_volume_seekbar_btn=0x7f081aa0;

    public static final int shape_stroke_round_grey=0x7f081aa2;

    public static final int shape_stroke_round_theme=0x7f081aa3;

    public static final int shape_stroke_theme_light_1_bg=0x7f081aa4;

    public static final int shape_switch_off_bg=0x7f081aa8;

    public static final int shape_switch_on_bg=0x7f081aa9;

    public static final int shape_switch_selected=0x7f081aaa;

    public static final int shape_switch_unselected=0x7f081aab;

    public static final int shape_table_body_bg=0x7f081aaf;

    public static final int shape_table_item_bg=0x7f081ab0;

    public static final int shape_table_item_warning_bg=0x7f081ab1;

    public static final int shape_table_stroke_bottom=0x7f081ab2;

    public static final int shape_table_stroke_middle=0x7f081ab3;

    public static final int shape_table_stroke_top=0x7f081ab4;

    public static final int shape_table_stroke_whole=0x7f081ab5;

    public static final int shape_text_background_orange=0x7f081aba;

    public static final int shape_text_background_theme=0x7f081abb;

    public static final int shape_theme_semi_circle_grayish_no_stroke=0x7f081abe;

    public static final int shape_theme_semi_circle_no_stroke=0x7f081abf;

    public static final int shape_theme_semi_circle_stroke=0x7f081ac0;

    public static final int shape_top_half_theme_light_1_bg=0x7f081ac2;

    public static final int shape_user_follow=0x7f081ac4;

    public static final int shape_white_9px_bg=0x7f081ac5;

    public static final int shape_white_dotted_line=0x7f081ac6;

    public static final int shape_white_dotted_line_vertical=0x7f081ac7;

    public static final int sheet_menu_bottom_item_bg=0x7f081aca;

    public static final int sheet_menu_middle_item_bg=0x7f081acb;

    public static final int sheet_menu_one_item_bg=0x7f081acc;

    public static final int sheet_menu_top_item_bg=0x7f081acd;

    public static final int single_left_shadow_mask_portrait=0x7f081ad1;

    public static final int single_type_pz=0x7f081ad2;

    public static final int single_type_tp=0x7f081ad3;

    public static final int sinology_headmaster_selected=0x7f081ad4;

    public static final int sinology_headmaster_unselect=0x7f081ad5;

    public static final int sinology_ls_course_manage_icon=0x7f081ad6;

    public static final int sinology_ls_homepage_assign_card=0x7f081ad7;

    public static final int sinology_ls_homepage_assign_card_phone=0x7f081ad8;

        public static final int sinology_ls_homepage_assign_icon = 2131237593;
        public static final int sinology_ls_homepage_class_icon = 2131237594;
        public static final int sinology_ls_homepage_content_card = 2131237595;
        public static final int sinology_ls_homepage_content_card_phone = 2131237596;
        public static final int sinology_ls_homepage_content_icon = 2131237597;
        public static final int sinology_ls_homepage_integral_icon = 2131237598;
        public static final int sinology_ls_homepage_listen_card = 2131237599;
        public static final int sinology_ls_homepage_listen_card_phone = 2131237600;
        public static final int sinology_ls_homepage_listen_icon = 2131237601;
        public static final int sinology_ls_homepage_message_icon = 2131237602;
        public static final int sinology_ls_homepage_my_class_card = 2131237603;
        public static final int sinology_ls_homepage_my_class_card_phone = 2131237604;
        public static final int sinology_ls_homepage_my_class_icon = 2131237605;
        public static final int sinology_ls_homepage_record_show_icon = 2131237606;
        public static final int sinology_ls_homepage_school_dynamic_card = 2131237607;
        public static final int sinology_ls_homepage_school_dynamic_card_phone = 2131237608;
        public static final int sinology_ls_homepage_school_dynamic_icon = 2131237609;
        public static final int sinology_ls_homepage_today_course_card = 2131237610;
        public static final int sinology_ls_homepage_today_course_card_phone = 2131237611;
        public static final int sinology_ls_homepage_today_course_icon = 2131237612;
        public static final int sinology_ls_homepage_user_management_icon = 2131237613;
        public static final int sinology_ls_main_icon_message_center = 2131237614;
        public static final int sinology_ls_main_icon_message_center_admin = 2131237615;
        public static final int sinology_ls_main_icon_system_applet = 2131237616;
        public static final int sinology_ls_main_icon_system_inst_moment = 2131237617;
        public static final int sinology_ls_main_icon_system_inst_moment_admin = 2131237618;
        public static final int sinology_ls_main_icon_system_setting = 2131237619;
        public static final int sinology_ls_main_icon_system_setting_admin = 2131237620;
        public static final int sinology_ls_main_icon_system_switch_role = 2131237621;
        public static final int sinology_ls_main_icon_system_switch_role_admin = 2131237622;
        public static final int sinology_ls_main_icon_system_tyty_mall = 2131237623;
        public static final int sinology_ls_main_icon_tag_style2 = 2131237624;
        public static final int sinology_ls_main_icon_tag_style2_nine = 2131237625;
        public static final int sinology_ls_super_admin_homepage_content_icon = 2131237626;
        public static final int sinology_student_selected = 2131237627;
        public static final int sinology_student_unselect = 2131237628;
        public static final int sinology_teacher_selected = 2131237629;
        public static final int sinology_teacher_unselect = 2131237630;
        public static final int skill_ls_course_manage_icon = 2131237631;
        public static final int skill_ls_homepage_assign_card = 2131237632;
        public static final int skill_ls_homepage_assign_card_phone = 2131237633;
        public static final int skill_ls_homepage_assign_icon = 2131237634;
        public static final int skill_ls_homepage_class_icon = 2131237635;
        public static final int skill_ls_homepage_content_card = 2131237636;
        public static final int skill_ls_homepage_content_card_phone = 2131237637;
        public static final int skill_ls_homepage_content_icon = 2131237638;
        public static final int skill_ls_homepage_integral_icon = 2131237639;
        public static final int skill_ls_homepage_listen_card = 2131237640;
        public static final int skill_ls_homepage_listen_card_phone = 2131237641;
        public static final int skill_ls_homepage_listen_icon = 2131237642;
        public static final int skill_ls_homepage_message_icon = 2131237643;
        public static final int skill_ls_homepage_my_class_card = 2131237644;
        public static final int skill_ls_homepage_my_class_card_phone = 2131237645;
        public static final int skill_ls_homepage_my_class_icon = 2131237646;
        public static final int skill_ls_homepage_record_show_icon = 2131237647;
        public static final int skill_ls_homepage_school_dynamic_card = 2131237648;
        public static final int skill_ls_homepage_school_dynamic_card_phone = 2131237649;
        public static final int skill_ls_homepage_school_dynamic_icon = 2131237650;
        public static final int skill_ls_homepage_today_course_card = 2131237651;
        public static final int skill_ls_homepage_today_course_card_phone = 2131237652;
        public static final int skill_ls_homepage_today_course_icon = 2131237653;
        public static final int skill_ls_homepage_user_management_icon = 2131237654;
        public static final int skill_ls_super_admin_homepage_content_icon = 2131237655;
        public static final int sl_bg_rb_1 = 2131237752;
        public static final int sl_textcolor_rb_1 = 2131237753;
        public static final int slice_portrait = 2131237754;
        public static final int sns_icon_10_gray = 2131237762;
        public static final int sns_icon_22_gray = 2131237763;
        public static final int sns_icon_23_gray = 2131237764;
        public static final int sns_icon_24_gray = 2131237765;
        public static final int sns_icon_37_gray = 2131237766;
        public static final int sns_icon_60_gray = 2131237767;
        public static final int sns_icon_6_gray = 2131237768;
        public static final int songlibrary_bgm_bg = 2131237769;
        public static final int sort = 2131237770;
        public static final int sp_f89e1f_to_feb744_round_bg = 2131237771;
        public static final int sp_ffebc6_top_round_20px_bg = 2131237772;
        public static final int spanish_ls_homepage_today_course_card = 2131237773;
        public static final int spanish_ls_homepage_today_course_card_phone = 2131237774;
        public static final int spanish_ls_listen_area = 2131237775;
        public static final int special_education_ls_homepage_assign_icon = 2131237776;
        public static final int special_education_ls_homepage_content_icon = 2131237777;
        public static final int special_education_ls_homepage_listen_card = 2131237778;
        public static final int special_education_ls_homepage_listen_card_phone = 2131237779;
        public static final int special_education_ls_homepage_listen_icon = 2131237780;
        public static final int special_education_ls_homepage_my_class_card = 2131237781;
        public static final int special_education_ls_homepage_my_class_card_phone = 2131237782;
        public static final int special_education_ls_homepage_school_dynamic_card = 2131237783;
        public static final int special_education_ls_homepage_school_dynamic_card_phone = 2131237784;
        public static final int special_education_ls_homepage_today_course_card = 2131237785;
        public static final int special_education_ls_homepage_today_course_card_phone = 2131237786;
        public static final int speech_ls_books_area_admin = 2131237787;
        public static final int speech_ls_homepage_assign_card = 2131237788;
        public static final int speech_ls_homepage_assign_card_phone = 2131237789;
        public static final int speech_ls_homepage_assign_icon = 2131237790;
        public static final int speech_ls_homepage_content_card = 2131237791;
        public static final int speech_ls_homepage_content_card_phone = 2131237792;
        public static final int speech_ls_homepage_content_icon = 2131237793;
        public static final int speech_ls_homepage_listen_card = 2131237794;
        public static final int speech_ls_homepage_listen_card_phone = 2131237795;
        public static final int speech_ls_homepage_listen_icon = 2131237796;
        public static final int speech_ls_homepage_my_class_card = 2131237797;
        public static final int speech_ls_homepage_my_class_card_phone = 2131237798;
        public static final int speech_ls_homepage_my_class_icon = 2131237799;
        public static final int speech_ls_homepage_school_dynamic_card = 2131237800;
        public static final int speech_ls_homepage_school_dynamic_card_phone = 2131237801;
        public static final int speech_ls_homepage_school_dynamic_icon = 2131237802;
        public static final int speech_ls_homepage_today_course_card = 2131237803;
        public static final int speech_ls_homepage_today_course_card_phone = 2131237804;
        public static final int speech_ls_homepage_today_course_icon = 2131237805;
        public static final int speech_ls_listen_area = 2131237806;
        public static final int speech_ls_teaching = 2131237807;
        public static final int stamina_ls_homepage_assign_icon = 2131237891;
        public static final int stamina_ls_homepage_content_icon = 2131237892;
        public static final int stamina_ls_homepage_listen_icon = 2131237893;
        public static final int stamina_ls_homepage_my_class_card = 2131237894;
        public static final int stamina_ls_homepage_my_class_card_phone = 2131237895;
        public static final int stamina_ls_homepage_school_dynamic_card = 2131237896;
        public static final int stamina_ls_homepage_school_dynamic_card_phone = 2131237897;
        public static final int stamina_ls_homepage_today_course_card = 2131237898;
        public static final int stamina_ls_homepage_today_course_card_phone = 2131237899;
        public static final int stamina_ls_homepage_user_management_icon = 2131237900;
        public static final int student_info_edit = 2131237901;
        public static final int student_level_processbar = 2131237902;
        public static final int student_level_processbar_port = 2131237903;
        public static final int student_level_progress_port = 2131237904;
        public static final int student_level_progressbar_green_port = 2131237906;
        public static final int student_level_progressbar_white_port = 2131237907;
        public static final int student_level_progressbartwo = 2131237908;
        public static final int student_level_progressbartwo_port = 2131237909;
        public static final int student_selected = 2131237910;
        public static final int student_selected_portrait = 2131237911;
        public static final int student_unselect = 2131237912;
        public static final int student_unselect_portrait = 2131237913;
        public static final int style_seekbar_audio_play = 2131237915;
        public static final int style_user_role_selector = 2131237916;
        public static final int style_user_role_selector_portrait = 2131237917;
        public static final int subject_expire_icon = 2131237918;
        public static final int subject_switch = 2131237919;
        public static final int swich_off_cion = 2131237920;
        public static final int swich_on_cion = 2131237921;
        public static final int switch_btn = 2131237922;
        public static final int switch_close_thumb = 2131237923;
        public static final int switch_close_track = 2131237924;
        public static final int switch_live_off = 2131237925;
        public static final int switch_live_on = 2131237926;
        public static final int switch_open_thumb = 2131237927;
        public static final int switch_open_track = 2131237928;
        public static final int switch_voice_status_thumb_selector = 2131237929;
        public static final int switch_voice_status_track_selector = 2131237930;
        public static final int system_screen_mirror_guide = 2131237931;
        public static final int system_screen_mirror_icon = 2131237932;
        public static final int system_screen_mirror_icon_selected = 2131237933;
        public static final int tab_bg_haima_selected = 2131237934;
        public static final int tab_bg_word_normal = 2131237935;
        public static final int tab_bg_word_selected = 2131237936;
        public static final int tab_top_slide_selected = 2131237940;
        public static final int taekwondo_ls_homepage_assign_icon = 2131237941;
        public static final int taekwondo_ls_homepage_content_icon = 2131237942;
        public static final int taekwondo_ls_homepage_my_class_card = 2131237943;
        public static final int taekwondo_ls_homepage_my_class_card_phone = 2131237944;
        public static final int taekwondo_ls_homepage_school_dynamic_card = 2131237945;
        public static final int taekwondo_ls_homepage_school_dynamic_card_phone = 2131237946;
        public static final int taekwondo_ls_homepage_today_course_card = 2131237947;
        public static final int taekwondo_ls_homepage_today_course_card_phone = 2131237948;
        public static final int tag_course_collection = 2131237949;
        public static final int tag_financial_more_than = 2131237950;
        public static final int tag_financial_remaining = 2131237951;
        public static final int tag_financial_sign_up_for = 2131237952;
        public static final int tag_have_in_class = 2131237953;
        public static final int tag_have_in_the_class = 2131237954;
        public static final int tag_have_in_the_class_portrait = 2131237955;
        public static final int tag_order_course_bg = 2131237956;
        public static final int tag_order_course_time_card_bg = 2131237957;
        public static final int tag_order_detail_area_bg = 2131237958;
        public static final int tag_order_type_buy = 2131237959;
        public static final int tag_order_type_quit = 2131237960;
        public static final int tag_order_type_transform = 2131237961;
        public static final int tag_words_have_added = 2131237962;
        public static final int tag_words_have_learned = 2131237963;
        public static final int task_calendar_border_icon = 2131237964;
        public static final int task_calendar_left_icon = 2131237965;
        public static final int task_detail_border_icon = 2131237966;
        public static final int task_detail_des_layout_bg = 2131237967;
        public static final int task_detail_left_icon = 2131237968;
        public static final int task_type_view_light_new_bg = 2131237969;
        public static final int task_type_view_normal_background = 2131237970;
        public static final int task_type_view_normal_new_background = 2131237971;
        public static final int task_type_view_select_background = 2131237972;
        public static final int task_type_view_select_new_background = 2131237973;
        public static final int tasktype_tag_blue_bg = 2131237974;
        public static final int tasktype_tag_blue_dot = 2131237975;
        public static final int tasktype_tag_green_bg = 2131237976;
        public static final int tasktype_tag_green_dot = 2131237977;
        public static final int tb_munion_icon = 2131237978;
        public static final int teacher_ls_homepage_today_course_card = 2131237980;
        public static final int teacher_ls_homepage_today_course_card_phone = 2131237981;
        public static final int teacher_selected = 2131237982;
        public static final int teacher_selected_portrait = 2131237983;
        public static final int teacher_unselect = 2131237984;
        public static final int tennis_ls_homepage_assign_card = 2131237985;
        public static final int tennis_ls_homepage_assign_card_phone = 2131237986;
        public static final int tennis_ls_homepage_assign_icon = 2131237987;
        public static final int tennis_ls_homepage_content_card = 2131237988;
        public static final int tennis_ls_homepage_content_card_phone = 2131237989;
        public static final int tennis_ls_homepage_content_icon = 2131237990;
        public static final int tennis_ls_homepage_my_class_card = 2131237991;
        public static final int tennis_ls_homepage_my_class_card_phone = 2131237992;
        public static final int tennis_ls_homepage_my_class_icon = 2131237993;
        public static final int tennis_ls_homepage_school_dynamic_card = 2131237994;
        public static final int tennis_ls_homepage_school_dynamic_card_phone = 2131237995;
        public static final int tennis_ls_homepage_today_course_card = 2131237996;
        public static final int tennis_ls_homepage_today_course_card_phone = 2131237997;
        public static final int tennis_ls_homepage_today_course_icon = 2131237998;
        public static final int text_round_bottom_left = 2131238000;
        public static final int text_round_bottom_left_blue = 2131238001;
        public static final int text_round_bottom_right = 2131238002;
        public static final int text_round_bottom_right_blue = 2131238003;
        public static final int text_round_top_left = 2131238004;
        public static final int text_round_top_left_blue = 2131238005;
        public static final int text_round_top_right = 2131238006;
        public static final int text_round_top_right_blue = 2131238007;
        public static final int textfield_meter_speed_bg = 2131238008;
        public static final int thai_language_ls_homepage_today_course_card = 2131238009;
        public static final int thai_language_ls_homepage_today_course_card_phone = 2131238010;
        public static final int theme_8_shape_dialog_cancel_btn = 2131238011;
        public static final int theme_full_fillet_rectangle_bg = 2131238012;
        public static final int theme_progress = 2131238013;
        public static final int theme_round_rect_bg = 2131238014;
        public static final int thumb_follow_theme = 2131238016;
        public static final int thumb_follow_theme_38_px = 2131238017;
        public static final int titlebar_back_icon = 2131238021;
        public static final int tobe_down_task_portrait = 2131238023;
        public static final int tool_live_bg_img = 2131238024;
        public static final int tool_live_lighting = 2131238025;
        public static final int tool_live_platform = 2131238026;
        public static final int tool_live_quick_btn = 2131238027;
        public static final int tool_live_random_header = 2131238028;
        public static final int tool_live_refresh = 2131238029;
        public static final int tool_live_time = 2131238030;
        public static final int top_left_list_header_bg_alpha_white = 2131238033;
        public static final int top_list_header_bg_alpha_white = 2131238034;
        public static final int top_rec_half_circle_blue = 2131238036;
        public static final int top_rec_half_circle_qing = 2131238037;
        public static final int top_rec_half_circle_white = 2131238038;
        public static final int top_rec_half_circle_white2 = 2131238039;
        public static final int top_right_list_header_bg_alpha_white = 2131238040;
        public static final int top_user_info_qing = 2131238041;
        public static final int track_follow_theme = 2131238043;
        public static final int track_follow_theme_38_px = 2131238044;
        public static final int transparent_bg = 2131238046;
        public static final int triangle_icon = 2131238048;
        public static final int usa_chinese_ls_homepage_today_course_card = 2131238102;
        public static final int usa_chinese_ls_homepage_today_course_card_phone = 2131238103;
        public static final int user_head = 2131238104;
        public static final int user_login_qq = 2131238105;
        public static final int user_login_wechat = 2131238106;
        public static final int user_progress_bar_style = 2131238108;
        public static final int video_dubbing_duration_progress_bg = 2131238110;
        public static final int video_tag = 2131238113;
        public static final int view_bg = 2131238114;
        public static final int view_left_bg = 2131238115;
        public static final int watermelon_course_tip = 2131238123;
        public static final int watermelon_img_home_bg = 2131238124;
        public static final int watermelon_ls_head = 2131238125;
        public static final int watermelon_ls_homepage_message_icon = 2131238126;
        public static final int watermelon_ls_homepage_school_dynamic_card = 2131238127;
        public static final int watermelon_ls_homepage_school_dynamic_card_phone = 2131238128;
        public static final int watermelon_ls_homepage_today_course_card = 2131238129;
        public static final int watermelon_ls_homepage_today_course_card_phone = 2131238130;
        public static final int watermelon_seekbar = 2131238131;
        public static final int wdirector_ls_homepage_assign_card = 2131238132;
        public static final int wdirector_ls_homepage_assign_card_phone = 2131238133;
        public static final int wdirector_ls_homepage_assign_icon = 2131238134;
        public static final int wdirector_ls_homepage_content_card = 2131238135;
        public static final int wdirector_ls_homepage_content_card_phone = 2131238136;
        public static final int wdirector_ls_homepage_content_icon = 2131238137;
        public static final int wdirector_ls_homepage_listen_card = 2131238138;
        public static final int wdirector_ls_homepage_listen_card_phone = 2131238139;
        public static final int wdirector_ls_homepage_listen_icon = 2131238140;
        public static final int wdirector_ls_homepage_my_class_card = 2131238141;
        public static final int wdirector_ls_homepage_my_class_card_phone = 2131238142;
        public static final int wdirector_ls_homepage_school_dynamic_card = 2131238143;
        public static final int wdirector_ls_homepage_school_dynamic_card_phone = 2131238144;
        public static final int wdirector_ls_homepage_today_course_card = 2131238145;
        public static final int wdirector_ls_homepage_today_course_card_phone = 2131238146;
        public static final int white_board_index_bg = 2131238148;
        public static final int white_board_seekbar_round_bg = 2131238149;
        public static final int white_board_seekbar_style = 2131238150;
        public static final int white_board_thumb_seekbar = 2131238151;
        public static final int white_roundrect_bg = 2131238153;
        public static final int whiteboard_vertical_bg = 2131238154;
        public static final int wisdom_live_step_first_nomal = 2131238155;
        public static final int wisdom_live_step_first_seleted = 2131238156;
        public static final int wisdom_live_step_nomal = 2131238157;
        public static final int wisdom_live_step_seleted = 2131238158;
        public static final int wisdom_live_step_switch = 2131238159;
        public static final int word_btn_change_book = 2131238160;
        public static final int word_ele_book_name = 2131238161;
        public static final int word_ele_crown = 2131238162;
        public static final int word_ele_word = 2131238163;
        public static final int word_list_btn = 2131238164;
        public static final int word_map_back = 2131238165;
        public static final int word_play_1 = 2131238166;
        public static final int word_play_2 = 2131238167;
        public static final int words_btn_title = 2131238168;
        public static final int words_btn_title_phone = 2131238169;
        public static final int words_btn_title_phone_nine = 2131238170;
        public static final int work_icon_chatproduction = 2131238172;
        public static final int work_icon_creation = 2131238173;
        public static final int work_icon_ear = 2131238174;
        public static final int work_icon_lecture = 2131238175;
        public static final int work_icon_questions = 2131238176;
        public static final int work_icon_read = 2131238177;
        public static final int work_icon_record = 2131238178;
        public static final int work_icon_see_video = 2131238179;
        public static final int work_icon_video = 2131238180;
        public static final int work_icon_voice_dub = 2131238181;
        public static final int work_icon_word = 2131238182;
        public static final int work_show_flower_bg = 2131238184;
        public static final int works_icon_pause = 2131238193;
        public static final int works_icon_play = 2131238194;
        public static final int y_read_lesson_detail_bg = 2131238195;
        public static final int y_read_lesson_detail_module_game = 2131238196;
        public static final int y_read_lesson_detail_module_know = 2131238197;
        public static final int y_read_lesson_detail_module_listen = 2131238198;
        public static final int y_read_lesson_detail_module_record = 2131238199;
        public static final int y_read_lesson_detail_module_story = 2131238200;
        public static final int y_read_lesson_detail_module_think = 2131238201;
        public static final int y_read_lesson_detail_next_icon = 2131238202;
        public static final int y_read_lesson_detail_selected_tag = 2131238203;
        public static final int yellow_corner_16 = 2131238204;
        public static final int yellow_roundrect_bg = 2131238205;
        public static final int yellow_roundrect_commit = 2131238206;

        private drawable() {}
  }
  public static final class id {
        public static final int fullscreen = 2131299340;
        public static final int left = 2131300825;
        public static final int margin = 2131301923;
        public static final int right = 2131303107;
        public static final int selected_view = 2131303732;

        private id() {}
  }
  public static final class string {
        public static final int actor_button_bjnr = 2131755167;
        public static final int actor_button_content_category = 2131755168;
        public static final int actor_button_czkw = 2131755169;
        public static final int actor_button_dkkw = 2131755170;
        public static final int actor_button_fxkw = 2131755171;
        public static final int actor_button_gbkw = 2131755172;
        public static final int actor_button_htzzjc = 2131755173;
        public static final int actor_button_k_ben = 2131755174;
        public static final int actor_button_main_manage_read_area = 2131755175;
        public static final int actor_button_main_read_area_stu = 2131755176;
        public static final int actor_button_main_read_area_tea = 2131755177;
        public static final int actor_button_med = 2131755178;
        public static final int actor_button_medzy = 2131755179;
        public static final int actor_button_metrial_area = 2131755180;
        public static final int actor_button_practice = 2131755181;
        public static final int actor_button_qbnr = 2131755182;
        public static final int actor_button_sckb = 2131755183;
        public static final int actor_button_sskw = 2131755184;
        public static final int actor_button_teaching_material = 2131755185;
        public static final int actor_button_textbook = 2131755186;
        public static final int actor_button_xxqk = 2131755187;
        public static final int actor_button_y_du = 2131755188;
        public static final int actor_button_ydq = 2131755189;
        public static final int actor_button_ydsq = 2131755190;
        public static final int actor_button_zzjc = 2131755191;
        public static final int actor_button_zznr = 2131755192;
        public static final int actor_description_agc_content = 2131755193;
		public static final int automatic_inspection = 0x7f100339;
		public static final int badminton_button_bjnr = 0x7f10033a;
		public static final int badminton_button_content_category = 0x7f10033b;
		public static final int badminton_button_czkw = 0x7f10033c;
		public static final int badminton_button_dkkw = 0x7f10033d;
		public static final int badminton_button_gbkw = 0x7f10033e;
		public static final int badminton_button_htzzjc = 0x7f10033f;
		public static final int badminton_button_k_ben = 0x7f100340;
		public static final int badminton_button_look = 0x7f100341;
		public static final int badminton_button_main_manage_read_area = 0x7f100342;
		public static final int badminton_button_main_read_area_stu = 0x7f100343;
		public static final int badminton_button_main_read_area_tea = 0x7f100344;
		public static final int badminton_button_metrial_area = 0x7f100345;
		public static final int badminton_button_practice = 0x7f100346;
		public static final int badminton_button_qbnr = 0x7f100347;
		public static final int badminton_button_sckb = 0x7f100348;
		public static final int badminton_button_teaching_material = 0x7f100349;
		public static final int badminton_button_textbook = 0x7f10034a;
		public static final int badminton_button_xxqk = 0x7f10034b;
		public static final int badminton_button_y_du = 0x7f10034c;
		public static final int badminton_button_ydq = 0x7f10034d;
		public static final int badminton_button_ydsq = 0x7f10034e;
		public static final int badminton_button_zzjc = 0x7f10034f;
		public static final int badminton_button_zznr = 0x7f100350;
		public static final int badminton_description_agc_content = 0x7f100351;
		public static final int badminton_description_all_metrial_area = 0x7f100352;
		public static final int badminton_description_bczzxxhdss = 0x7f100353;
		public static final int badminton_description_c_zuo_chuang = 0x7f100354;
		public static final int badminton_description_class_metrial_area = 0x7f100355;
		public static final int badminton_description_content_all_visible = 0x7f100356;
		public static final int badminton_description_creation_courseware = 0x7f100357;
		public static final int badminton_description_czzy = 0x7f100358;
		public static final int badminton_description_dkkw = 0x7f100359;
		public static final int badminton_description_dkkwz = 0x7f10035a;
		public static final int badminton_description_do_create_homework_multi_video_step_desc = 0x7f10035b;
		public static final int badminton_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f10035c;
		public static final int badminton_description_do_create_homework_step_desc = 0x7f10035d;
		public static final int badminton_description_do_create_homework_step_desc_enq_2ios = 0x7f10035e;
		public static final int badminton_description_do_practise_step_desc = 0x7f10035f;
		public static final int badminton_description_dqxhqsrgkb_enq_ios = 0x7f100360;
		public static final int badminton_description_dybxzkb = 0x7f100361;
		public static final int badminton_description_fxkbdydq = 0x7f100362;
		public static final int badminton_description_gbkw = 0x7f100363;
		public static final int badminton_description_hbms_sub = 0x7f100364;
		public static final int badminton_description_hdkbxsykw = 0x7f100365;
		public static final int badminton_description_hqjc = 0x7f100366;
		public static final int badminton_description_hqkw = 0x7f100367;
		public static final int badminton_description_hqkwxh = 0x7f100368;
		public static final int art_class_nodata_message_header_no_music_score = 0x7f100222;
		public static final int art_description_agc_content = 0x7f100223;
		public static final int art_description_all_metrial_area = 0x7f100224;
		public static final int art_description_bczzxxhdss = 0x7f100225;
		public static final int art_description_class_metrial_area = 0x7f100226;
		public static final int art_description_content_all_visible = 0x7f100227;
		public static final int art_description_create = 0x7f100228;
		public static final int art_description_creation_courseware = 0x7f100229;
		public static final int art_description_dkkw = 0x7f10022a;
		public static final int art_description_dkkwz = 0x7f10022b;
		public static final int art_description_do_create_homework_multi_video_step_desc = 0x7f10022c;
		public static final int art_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f10022d;
		public static final int art_description_do_create_homework_step_desc = 0x7f10022e;
		public static final int art_description_do_create_homework_step_desc_enq_2ios = 0x7f10022f;
		public static final int art_description_do_create_solution_teacher_step_desc_enq_2ios = 0x7f100230;
		public static final int art_description_do_practise_step_desc = 0x7f100231;
		public static final int art_description_dqxhqsrgkb_enq_ios = 0x7f100232;
		public static final int art_description_dybxzkb = 0x7f100233;
		public static final int art_description_fxkbdydq = 0x7f100234;
		public static final int art_description_gbkw = 0x7f100235;
		public static final int art_description_hbms_sub = 0x7f100236;
		public static final int art_description_hdkbxsykw = 0x7f100237;
		public static final int art_description_hqjc = 0x7f100238;
		public static final int art_description_hqkw = 0x7f100239;
		public static final int art_description_hqkwxh = 0x7f10023a;
		public static final int art_description_hqzzjc = 0x7f10023b;
		public static final int art_description_input_music_score_collection_name_ios = 0x7f10023c;
		public static final int art_description_jcxxtst_enq_ios = 0x7f10023d;
		public static final int art_description_jcxxtst_enq_s = 0x7f10023e;
		public static final int art_description_jrxxfz_enq_ios = 0x7f10023f;
		public static final int art_description_jrxxfz_enq_s = 0x7f100240;
		public static final int art_description_k_ben = 0x7f100241;
		public static final int art_description_k_wen = 0x7f100242;
		public static final int art_description_kbmc = 0x7f100243;
		public static final int art_description_kbpx = 0x7f100244;
		public static final int art_description_kwmc = 0x7f100245;
		public static final int art_description_ljxxkwp_enq_ios = 0x7f100246;
		public static final int art_description_ljxxkwp_enq_s = 0x7f100247;
		public static final int art_description_mtkws = 0x7f100248;
		public static final int art_description_mtlxkws_sub = 0x7f100249;
		public static final int art_description_mtlykws_sub = 0x7f10024a;
		public static final int art_description_mtmedkws_sub = 0x7f10024b;
		public static final int art_description_mtydkws_sub = 0x7f10024c;
		public static final int art_description_music = 0x7f10024d;
		public static final int art_description_music_teach_sub = 0x7f10024e;
		public static final int art_description_practice = 0x7f10024f;
		public static final int art_description_practice_share = 0x7f100250;
		public static final int art_description_qsrkbmc = 0x7f100251;
		public static final int art_description_qsrkwmc = 0x7f100252;
		public static final int art_description_qsrkwmcjxs = 0x7f100253;
		public static final int art_description_record_show_online = 0x7f100254;
		public static final int art_description_sckb_shou = 0x7f100255;
		public static final int art_description_set_music_score_name_num_limit = 0x7f100256;
		public static final int art_description_share_lesson_enq_2s = 0x7f100257;
		public static final int art_description_share_lesson_enq_3s = 0x7f100258;
		public static final int art_description_share_product_enq_2s_tea = 0x7f100259;
		public static final int art_description_share_product_enq_4s_tea = 0x7f10025a;
		public static final int art_description_srkbmc = 0x7f10025b;
		public static final int art_description_sskb = 0x7f10025c;
		public static final int art_description_study = 0x7f10025d;
		public static final int art_description_study_auto = 0x7f10025e;
		public static final int art_description_tbdyw = 0x7f10025f;
		public static final int art_description_tbjjdyw = 0x7f100260;
		public static final int art_description_tjkb = 0x7f100261;
		public static final int art_description_tplx_sub = 0x7f100262;
		public static final int art_description_y_du = 0x7f100263;
		public static final int art_description_ydq = 0x7f100264;
		public static final int art_description_ydsj = 0x7f100265;
		public static final int art_description_zdy = 0x7f100266;
		public static final int art_description_zdylx = 0x7f100267;
		public static final int art_description_zou = 0x7f100268;
		public static final int art_description_zpx = 0x7f100269;
		public static final int art_description_zzsckb = 0x7f10026a;
		public static final int art_descritpion_read_area_manager = 0x7f10026b;
		public static final int art_enum_electuretype_smartclassroom = 0x7f10026c;
		public static final int art_enum_etasktype_video = 0x7f10026d;
		public static final int art_left_title_music_score_and_course = 0x7f10026e;
		public static final int art_menu_text_all_music_score = 0x7f10026f;
		public static final int art_menu_text_create_mscore_collection = 0x7f100270;
		public static final int art_menu_text_modify_mscore_collection = 0x7f100271;
		public static final int art_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f100272;
		public static final int art_message_alt_before_share_book_to_friend_enq_2ios = 0x7f100273;
		public static final int art_message_alt_book_sort_please_enter_book_num = 0x7f100274;
		public static final int art_message_alt_can_not_get_information_or_none_has_audio = 0x7f100275;
		public static final int art_message_alt_catagory_sort_please_enter_book_num = 0x7f100276;
		public static final int art_message_alt_clear_cache = 0x7f100277;
		public static final int art_message_alt_delete_book_success = 0x7f100278;
		public static final int art_message_alt_delete_some_book_failed = 0x7f100279;
		public static final int art_message_alt_finish_and_play_first_lesson = 0x7f10027a;
		public static final int art_message_alt_select_lesson_enq_ios = 0x7f10027b;
		public static final int art_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f10027c;
		public static final int art_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f10027d;
		public static final int art_message_alt_share_userInfo_selected_content_to_collection_enq = 0x7f10027e;
		public static final int art_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f10027f;
		public static final int art_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f100280;
		public static final int art_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f100281;
		public static final int art_message_alt_story_view_load_story_failed = 0x7f100282;
		public static final int art_message_dia_clear_all_bookmark = 0x7f100283;
		public static final int art_message_dia_delete_select_book = 0x7f100284;
		public static final int art_message_dia_delete_self_book_right = 0x7f100285;
		public static final int art_message_dia_share_self_book_to = 0x7f100286;
		public static final int art_message_dia_share_self_book_to_enq_s = 0x7f100287;
		public static final int art_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f100288;
		public static final int art_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f100289;
		public static final int art_message_dia_what_repeat_number = 0x7f10028a;
		public static final int art_message_dig_book_content = 0x7f10028b;
		public static final int art_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f10028c;
		public static final int art_message_dig_fxkbg = 0x7f10028d;
		public static final int art_message_dig_no_content_category_tip = 0x7f10028e;
		public static final int art_message_dig_share_book_to_enq_s = 0x7f10028f;
		public static final int art_message_dig_share_lesson_enq_2s = 0x7f100290;
		public static final int art_message_dig_share_selected_content_to_user_enq_s = 0x7f100291;
		public static final int art_message_dig_study_clock_note_way = 0x7f100292;
		public static final int art_message_dig_study_clock_start_time_note = 0x7f100293;
		public static final int art_message_dig_xzkw = 0x7f100294;
		public static final int art_message_lesson_unsupport_record = 0x7f100295;
		public static final int art_message_move_music_score_to_collection = 0x7f100296;
		public static final int art_message_nocanscreen_one_more = 0x7f100297;
		public static final int art_message_nocanscreen_one_one = 0x7f100298;
		public static final int art_message_sxkwzyxkw = 0x7f100299;
		public static final int art_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f10029a;
		public static final int art_message_tst_add_textbook = 0x7f10029b;
		public static final int art_message_tst_book_nonexistence_text_enq_s = 0x7f10029c;
		public static final int art_message_tst_book_open_fail_try_later = 0x7f10029d;
		public static final int art_message_tst_book_unsupport_evaluating = 0x7f10029e;
		public static final int art_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f10029f;
		public static final int art_message_tst_choose_textbook_failed = 0x7f1002a0;
		public static final int art_message_tst_download_book_fail = 0x7f1002a1;
		public static final int art_message_tst_download_book_fail_again = 0x7f1002a2;
		public static final int art_message_tst_end_text_must_be_after_the_starting_text = 0x7f1002a3;
		public static final int art_message_tst_exam_deleted_warning = 0x7f1002a4;
		public static final int art_message_tst_get_book = 0x7f1002a5;
		public static final int art_message_tst_get_read_area = 0x7f1002a6;
		public static final int art_message_tst_gkwbbhypbntjdb = 0x7f1002a7;
		public static final int art_message_tst_gkwbbhypbntjdm = 0x7f1002a8;
		public static final int art_message_tst_hqkbxsykw = 0x7f1002a9;
		public static final int art_message_tst_hqkwxx = 0x7f1002aa;
		public static final int art_message_tst_hqzpszkb = 0x7f1002ab;
		public static final int art_message_tst_hqzznr = 0x7f1002ac;
		public static final int art_message_tst_input_bookName = 0x7f1002ad;
		public static final int art_message_tst_input_right_book_num = 0x7f1002ae;
		public static final int art_message_tst_lesson_has_not_exam = 0x7f1002af;
		public static final int art_message_tst_no_movable_musiccourse = 0x7f1002b0;
		public static final int art_message_tst_no_movable_musicscore = 0x7f1002b1;
		public static final int art_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f1002b2;
		public static final int art_message_tst_not_contain_images_not_added_recording_job = 0x7f1002b3;
		public static final int art_message_tst_not_selecte_lesson = 0x7f1002b4;
		public static final int art_message_tst_please_choose_textbook = 0x7f1002b5;
		public static final int art_message_tst_please_choose_textbook_first = 0x7f1002b6;
		public static final int art_message_tst_product_already_share_record_show = 0x7f1002b7;
		public static final int art_message_tst_record_screen_device_invalid = 0x7f1002b8;
		public static final int art_message_tst_record_screen_device_not_support = 0x7f1002b9;
		public static final int art_message_tst_record_screen_device_not_support_one = 0x7f1002ba;
		public static final int art_message_tst_record_screen_device_not_support_one_ios = 0x7f1002bb;
		public static final int art_message_tst_record_screen_sys_not_support = 0x7f1002bc;
		public static final int art_message_tst_record_screen_version_low = 0x7f1002bd;
		public static final int art_message_tst_record_screen_version_low_one = 0x7f1002be;
		public static final int art_message_tst_select_at_least_one_lesson = 0x7f1002bf;
		public static final int art_message_tst_select_end_book = 0x7f1002c0;
		public static final int art_message_tst_select_start_book = 0x7f1002c1;
		public static final int art_message_tst_share_book = 0x7f1002c2;
		public static final int art_message_tst_share_lesson = 0x7f1002c3;
		public static final int art_message_tst_share_no_read_book = 0x7f1002c4;
		public static final int art_message_tst_share_to_user_create_content_enq_s = 0x7f1002c5;
		public static final int art_message_tst_share_to_user_create_content_ios = 0x7f1002c6;
		public static final int art_message_tst_starting_text_must_be_before_the_end_text = 0x7f1002c7;
		public static final int art_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f1002c8;
		public static final int art_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f1002c9;
		public static final int art_message_zwgxzydkw = 0x7f1002ca;
		public static final int art_msg_sure_share_select_of_musicscore_to_class = 0x7f1002cb;
		public static final int art_nodata_message_content_class_content_stx = 0x7f1002cc;
		public static final int art_nodata_message_content_content_manage_admin_stx = 0x7f1002cd;
		public static final int art_nodata_message_content_content_manage_stx = 0x7f1002ce;
		public static final int art_nodata_message_content_content_manage_tea_stx = 0x7f1002cf;
		public static final int art_nodata_message_content_mine_creation_work_stx = 0x7f1002d0;
		public static final int art_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f1002d1;
		public static final int art_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f1002d2;
		public static final int art_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f1002d3;
		public static final int art_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f1002d4;
		public static final int art_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f1002d5;
		public static final int art_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f1002d6;
		public static final int art_nodata_message_content_no_explanation_work_yet = 0x7f1002d7;
		public static final int art_nodata_message_content_no_explanation_work_yet_admin = 0x7f1002d8;
		public static final int art_nodata_message_content_no_explanation_work_yet_tea = 0x7f1002d9;
		public static final int art_nodata_message_content_no_favorite_content_yet_admin = 0x7f1002da;
		public static final int art_nodata_message_content_no_favorite_content_yet_stu = 0x7f1002db;
		public static final int art_nodata_message_content_no_favorite_content_yet_tea = 0x7f1002dc;
		public static final int art_nodata_message_content_no_homework_to_comment = 0x7f1002dd;
		public static final int art_nodata_message_content_no_music_score_tips = 0x7f1002de;
		public static final int art_nodata_message_content_no_own_made_textbook_yet = 0x7f1002df;
		public static final int art_nodata_message_content_no_read_history_yet_admin = 0x7f1002e0;
		public static final int art_nodata_message_content_no_read_history_yet_stu = 0x7f1002e1;
		public static final int art_nodata_message_content_no_read_history_yet_tea = 0x7f1002e2;
		public static final int art_nodata_message_content_no_record_work_yet = 0x7f1002e3;
		public static final int art_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f1002e4;
		public static final int art_nodata_message_content_online_no_creat_record_yet = 0x7f1002e5;
		public static final int art_nodata_message_content_read_record_stx = 0x7f1002e6;
		public static final int art_nodata_message_content_tea_no_creation_work_yet = 0x7f1002e7;
		public static final int art_nodata_message_header_no_creation_work_yet = 0x7f1002e8;
		public static final int art_nodata_message_header_no_creation_work_yet_tea = 0x7f1002e9;
		public static final int art_nodata_message_header_no_friend_sharing_creation_work_to_show_yet = 0x7f1002ea;
		public static final int art_nodata_message_header_no_friend_sharing_dubbing_work_to_show_yet = 0x7f1002eb;
		public static final int art_nodata_message_header_no_friend_sharing_record_work_to_show_yet = 0x7f1002ec;
		public static final int art_nodata_message_header_no_friend_sharing_solvent_work_to_show_yet = 0x7f1002ed;
		public static final int art_nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet = 0x7f1002ee;
		public static final int art_nodata_message_header_no_member_sharing_dubbing_work_to_show_in_your_school_yet = 0x7f1002ef;
		public static final int art_nodata_message_header_no_member_sharing_record_work_to_show_in_your_school_yet = 0x7f1002f0;
		public static final int art_nodata_message_header_no_member_sharing_solvent_work_to_show_in_your_school_yet = 0x7f1002f1;
		public static final int art_nodata_message_header_no_music_score = 0x7f1002f2;
		public static final int art_nodata_message_header_no_own_made_textbook_yet = 0x7f1002f3;
		public static final int art_nodata_message_header_no_student_sharing_creation_work_to_show_yet = 0x7f1002f4;
		public static final int art_nodata_message_header_no_student_sharing_dubbing_work_to_show_yet = 0x7f1002f5;
		public static final int art_nodata_message_header_no_student_sharing_record_work_to_show_yet = 0x7f1002f6;
		public static final int art_nodata_message_header_no_student_sharing_solvent_work_to_show_yet = 0x7f1002f7;
		public static final int art_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f1002f8;
		public static final int art_nodata_message_header_no_teacher_sharing_dubbing_work_to_show_in_your_school_yet = 0x7f1002f9;
		public static final int art_nodata_message_header_no_teacher_sharing_explanation_work_to_show_in_your_school_yet = 0x7f1002fa;
		public static final int art_nodata_message_header_no_teacher_sharing_solvent_work_to_show_in_your_school_yet = 0x7f1002fb;
		public static final int art_nodata_message_header_no_teaching_book_in_class_yet = 0x7f1002fc;
		public static final int art_nodata_message_header_no_your_creation_work_in_show_yet = 0x7f1002fd;
		public static final int art_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f1002fe;
		public static final int art_nodata_message_header_no_your_dubbing_work_in_show_yet = 0x7f1002ff;
		public static final int art_nodata_message_header_no_your_explanation_work_in_show_yet = 0x7f100300;
		public static final int art_nodata_message_header_no_your_record_work_in_show_yet = 0x7f100301;
		public static final int art_nodata_message_header_no_your_share_work_in_show_yet = 0x7f100302;
		public static final int art_nodata_message_header_no_your_share_work_in_show_yet_ios = 0x7f100303;
		public static final int art_nodata_message_header_tea_no_creation_work_yet = 0x7f100304;
		public static final int art_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f100305;
		public static final int art_right_title_course = 0x7f100306;
		public static final int art_right_title_musicscore = 0x7f100307;
		public static final int art_title_content_category = 0x7f100308;
		public static final int art_title_create_book = 0x7f100309;
		public static final int art_title_creation_courseware = 0x7f10030a;
		public static final int art_title_cxyqbnrtj_enq_ios = 0x7f10030b;
		public static final int art_title_cxyqbnrtj_enq_s = 0x7f10030c;
		public static final int art_title_czznrtjd = 0x7f10030d;
		public static final int art_title_czznrtjd_enq_s = 0x7f10030e;
		public static final int art_title_czzp = 0x7f10030f;
		public static final int art_title_czzp_stu = 0x7f100310;
		public static final int art_title_dfxkw_enq_2ios = 0x7f100311;
		public static final int art_title_dfxkw_enq_3ios = 0x7f100312;
		public static final int art_title_dig_srkwmc = 0x7f100313;
		public static final int art_title_do_practice_enq_s = 0x7f100314;
		public static final int art_title_do_practice_ios = 0x7f100315;
		public static final int art_title_fxdydq = 0x7f100316;
		public static final int art_title_fxkb = 0x7f100317;
		public static final int art_title_fxkw = 0x7f100318;
		public static final int art_title_fxkw_enq_2ios = 0x7f100319;
		public static final int art_title_fxkw_enq_ios = 0x7f10031a;
		public static final int art_title_jczzxtlynr = 0x7f10031b;
		public static final int art_title_jzkb = 0x7f10031c;
		public static final int art_title_jzkw = 0x7f10031d;
		public static final int art_title_k_ben = 0x7f10031e;
		public static final int art_title_learning_situation_enq_ios = 0x7f10031f;
		public static final int art_title_manager_metrial = 0x7f100320;
		public static final int art_title_qbnr = 0x7f100321;
		public static final int art_title_qbnrjglykj = 0x7f100322;
		public static final int art_title_qkydsq = 0x7f100323;
		public static final int art_title_qskw = 0x7f100324;
		public static final int art_title_qywzyytphspdyclx = 0x7f100325;
		public static final int art_title_school_common_music = 0x7f100326;
		public static final int art_title_sckb_shou = 0x7f100327;
		public static final int art_title_select_creation_work_mode_tea = 0x7f100328;
		public static final int art_title_select_music_image = 0x7f100329;
		public static final int art_title_self_learning = 0x7f10032a;
		public static final int art_title_series_zhkt = 0x7f10032b;
		public static final int art_title_stzy = 0x7f10032c;
		public static final int art_title_teaching = 0x7f10032d;
		public static final int art_title_type_xxqk_enq_s = 0x7f10032e;
		public static final int art_title_upload_music = 0x7f10032f;
		public static final int art_title_wypqdikwjz = 0x7f100330;
		public static final int art_title_xxqbnr = 0x7f100331;
		public static final int art_title_xxqbnrjgly = 0x7f100332;
		public static final int art_title_xzkb = 0x7f100333;
		public static final int art_title_xzkbsb = 0x7f100334;
		public static final int art_title_xzkw = 0x7f100335;
		public static final int art_title_ydsq = 0x7f100336;
		public static final int art_title_zyt = 0x7f100337;
		public static final int art_title_zzy = 0x7f100338;
		public static final int balance_car_button_bjnr = 2131756082;
		public static final int balance_car_button_content_category = 2131756083;
		public static final int balance_car_button_czkw = 2131756084;
		public static final int balance_car_button_dkkw = 2131756085;
		public static final int balance_car_button_gbkw = 2131756086;
		public static final int balance_car_button_htzzjc = 2131756087;
		public static final int balance_car_button_k_ben = 2131756088;
		public static final int balance_car_button_look = 2131756089;
		public static final int balance_car_button_main_manage_read_area = 2131756090;
		public static final int balance_car_button_main_read_area_stu = 2131756091;
		public static final int balance_car_button_main_read_area_tea = 2131756092;
		public static final int balance_car_button_metrial_area = 2131756093;
		public static final int balance_car_button_practice = 2131756094;
		public static final int balance_car_button_qbnr = 2131756095;
		public static final int balance_car_button_sckb = 2131756096;
		public static final int balance_car_button_teaching_material = 2131756097;
		public static final int balance_car_button_textbook = 2131756098;
		public static final int balance_car_button_xxqk = 2131756099;
		public static final int balance_car_button_y_du = 2131756100;
		public static final int balance_car_button_ydq = 2131756101;
		public static final int balance_car_button_ydsq = 2131756102;
		public static final int balance_car_button_zzjc = 2131756103;
		public static final int balance_car_button_zznr = 2131756104;
		public static final int balance_car_description_agc_content = 2131756105;
		public static final int balance_car_description_all_metrial_area = 2131756106;
		public static final int balance_car_description_bczzxxhdss = 2131756107;
		public static final int balance_car_description_c_zuo_chuang = 2131756108;
		public static final int balance_car_description_class_metrial_area = 2131756109;
		public static final int balance_car_description_content_all_visible = 2131756110;
		public static final int balance_car_description_creation_courseware = 2131756111;
		public static final int balance_car_description_czzy = 2131756112;
		public static final int balance_car_description_dkkw = 2131756113;
		public static final int balance_car_description_dkkwz = 2131756114;
		public static final int balance_car_description_do_create_homework_multi_video_step_desc = 2131756115;
		public static final int balance_car_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131756116;
		public static final int balance_car_description_do_create_homework_step_desc = 2131756117;
		public static final int balance_car_description_do_create_homework_step_desc_enq_2ios = 2131756118;
		public static final int balance_car_description_do_practise_step_desc = 2131756119;
		public static final int balance_car_description_dqxhqsrgkb_enq_ios = 2131756120;
		public static final int balance_car_description_dybxzkb = 2131756121;
		public static final int balance_car_description_fxkbdydq = 2131756122;
		public static final int balance_car_description_gbkw = 2131756123;
		public static final int balance_car_description_hbms_sub = 2131756124;
		public static final int balance_car_description_hdkbxsykw = 2131756125;
		public static final int balance_car_description_hqjc = 2131756126;
		public static final int balance_car_description_hqkw = 2131756127;
		public static final int balance_car_description_hqkwxh = 2131756128;
		public static final int balance_car_description_hqzzjc = 2131756129;
		public static final int balance_car_description_jcxxtst_enq_ios = 2131756130;
		public static final int balance_car_description_jcxxtst_enq_s = 2131756131;
		public static final int balance_car_description_jrxxfz_enq_ios = 2131756132;
		public static final int balance_car_description_jrxxfz_enq_s = 2131756133;
		public static final int balance_car_description_k_ben = 2131756134;
		public static final int balance_car_description_k_wen = 2131756135;
		public static final int balance_car_description_kbmc = 2131756136;
		public static final int balance_car_description_kbpx = 2131756137;
		public static final int balance_car_description_kwmc = 2131756138;
		public static final int balance_car_description_ljxxkwp_enq_ios = 2131756139;
		public static final int balance_car_description_ljxxkwp_enq_s = 2131756140;
		public static final int balance_car_description_mtkws = 2131756141;
		public static final int balance_car_description_mtlxkws_sub = 2131756142;
		public static final int balance_car_description_mtlykws_sub = 2131756143;
		public static final int balance_car_description_mtmedkws_sub = 2131756144;
		public static final int balance_car_description_mtydkws_sub = 2131756145;
		public static final int balance_car_description_practice = 2131756146;
		public static final int balance_car_description_practice_share = 2131756147;
		public static final int balance_car_description_qsrkbmc = 2131756148;
		public static final int balance_car_description_qsrkwmc = 2131756149;
		public static final int balance_car_description_qsrkwmcjxs = 2131756150;
		public static final int balance_car_description_qsrzdyzymc = 2131756151;
		public static final int balance_car_description_sckb_shou = 2131756152;
		public static final int balance_car_description_share_lesson_enq_2s = 2131756153;
		public static final int balance_car_description_share_lesson_enq_3s = 2131756154;
		public static final int balance_car_description_share_product_enq_2s_tea = 2131756155;
		public static final int balance_car_description_share_product_enq_4s_tea = 2131756156;
		public static final int balance_car_description_srkbmc = 2131756157;
		public static final int balance_car_description_sskb = 2131756158;
		public static final int balance_car_description_study = 2131756159;
		public static final int balance_car_description_study_auto = 2131756160;
		public static final int balance_car_description_tjkb = 2131756161;
		public static final int balance_car_description_y_du = 2131756162;
		public static final int balance_car_description_ydq = 2131756163;
		public static final int balance_car_description_ydsj = 2131756164;
		public static final int balance_car_description_zzsckb = 2131756165;
		public static final int balance_car_descritpion_read_area_manager = 2131756166;
		public static final int balance_car_enum_etasktype_custom = 2131756167;
		public static final int balance_car_enum_etasktype_read = 2131756168;
		public static final int balance_car_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131756169;
		public static final int balance_car_message_alt_before_share_book_to_friend_enq_2ios = 2131756170;
		public static final int balance_car_message_alt_book_sort_please_enter_book_num = 2131756171;
		public static final int balance_car_message_alt_can_not_get_information_or_none_has_audio = 2131756172;
		public static final int balance_car_message_alt_catagory_sort_please_enter_book_num = 2131756173;
		public static final int balance_car_message_alt_clear_cache = 2131756174;
		public static final int balance_car_message_alt_delete_book_success = 2131756175;
		public static final int balance_car_message_alt_delete_some_book_failed = 2131756176;
		public static final int balance_car_message_alt_finish_and_play_first_lesson = 2131756177;
		public static final int balance_car_message_alt_select_lesson_enq_ios = 2131756178;
		public static final int balance_car_message_alt_share_selected_content_to_collection_enq_2ios = 2131756179;
		public static final int balance_car_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131756180;
		public static final int balance_car_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131756181;
		public static final int balance_car_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131756182;
		public static final int balance_car_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131756183;
		public static final int balance_car_message_alt_story_view_load_story_failed = 2131756184;
		public static final int balance_car_message_dia_clear_all_bookmark = 2131756185;
		public static final int balance_car_message_dia_delete_select_book = 2131756186;
		public static final int balance_car_message_dia_delete_self_book_right = 2131756187;
		public static final int balance_car_message_dia_share_self_book_to = 2131756188;
		public static final int balance_car_message_dia_share_self_book_to_enq_s = 2131756189;
		public static final int balance_car_message_dia_show_current_num_input_book_new_num_enq_d = 2131756190;
		public static final int balance_car_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131756191;
		public static final int badminton_description_hqzzjc = 2131755881;
		public static final int badminton_description_jcxxtst_enq_ios = 2131755882;
		public static final int badminton_description_jcxxtst_enq_s = 2131755883;
		public static final int badminton_description_jrxxfz_enq_ios = 2131755884;
		public static final int badminton_description_jrxxfz_enq_s = 2131755885;
		public static final int badminton_description_k_ben = 2131755886;
		public static final int badminton_description_k_wen = 2131755887;
		public static final int badminton_description_kbmc = 2131755888;
		public static final int badminton_description_kbpx = 2131755889;
		public static final int badminton_description_kwmc = 2131755890;
		public static final int badminton_description_ljxxkwp_enq_ios = 2131755891;
		public static final int badminton_description_ljxxkwp_enq_s = 2131755892;
		public static final int badminton_description_mtkws = 2131755893;
		public static final int badminton_description_mtlxkws_sub = 2131755894;
		public static final int badminton_description_mtlykws_sub = 2131755895;
		public static final int badminton_description_mtmedkws_sub = 2131755896;
		public static final int badminton_description_mtydkws_sub = 2131755897;
		public static final int badminton_description_practice = 2131755898;
		public static final int badminton_description_practice_share = 2131755899;
		public static final int badminton_description_qsrkbmc = 2131755900;
		public static final int badminton_description_qsrkwmc = 2131755901;
		public static final int badminton_description_qsrkwmcjxs = 2131755902;
		public static final int badminton_description_qsrzdyzymc = 2131755903;
		public static final int badminton_description_sckb_shou = 2131755904;
		public static final int badminton_description_share_lesson_enq_2s = 2131755905;
		public static final int badminton_description_share_lesson_enq_3s = 2131755906;
		public static final int badminton_description_share_product_enq_2s_tea = 2131755907;
		public static final int badminton_description_share_product_enq_4s_tea = 2131755908;
		public static final int badminton_description_srkbmc = 2131755909;
		public static final int badminton_description_sskb = 2131755910;
		public static final int badminton_description_study = 2131755911;
		public static final int badminton_description_study_auto = 2131755912;
		public static final int badminton_description_tjkb = 2131755913;
		public static final int badminton_description_y_du = 2131755914;
		public static final int badminton_description_ydq = 2131755915;
		public static final int badminton_description_ydsj = 2131755916;
		public static final int badminton_description_zzsckb = 2131755917;
		public static final int badminton_descritpion_read_area_manager = 2131755918;
		public static final int badminton_enum_etasktype_custom = 2131755919;
		public static final int badminton_enum_etasktype_read = 2131755920;
		public static final int badminton_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131755921;
		public static final int badminton_message_alt_before_share_book_to_friend_enq_2ios = 2131755922;
		public static final int badminton_message_alt_book_sort_please_enter_book_num = 2131755923;
		public static final int badminton_message_alt_can_not_get_information_or_none_has_audio = 2131755924;
		public static final int badminton_message_alt_catagory_sort_please_enter_book_num = 2131755925;
		public static final int badminton_message_alt_clear_cache = 2131755926;
		public static final int badminton_message_alt_delete_book_success = 2131755927;
		public static final int badminton_message_alt_delete_some_book_failed = 2131755928;
		public static final int badminton_message_alt_finish_and_play_first_lesson = 2131755929;
		public static final int badminton_message_alt_select_lesson_enq_ios = 2131755930;
		public static final int badminton_message_alt_share_selected_content_to_collection_enq_2ios = 2131755931;
		public static final int badminton_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131755932;
		public static final int badminton_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131755933;
		public static final int badminton_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131755934;
		public static final int badminton_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131755935;
		public static final int badminton_message_alt_story_view_load_story_failed = 2131755936;
		public static final int badminton_message_dia_clear_all_bookmark = 2131755937;
		public static final int badminton_message_dia_delete_select_book = 2131755938;
		public static final int badminton_message_dia_delete_self_book_right = 2131755939;
		public static final int badminton_message_dia_share_self_book_to = 2131755940;
		public static final int badminton_message_dia_share_self_book_to_enq_s = 2131755941;
		public static final int badminton_message_dia_show_current_num_input_book_new_num_enq_d = 2131755942;
		public static final int badminton_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131755943;
		public static final int badminton_message_dia_what_repeat_number = 2131755944;
		public static final int badminton_message_dig_book_content = 2131755945;
		public static final int badminton_message_dig_cache_clear_all_book_need_download_later_confirm = 2131755946;
		public static final int badminton_message_dig_fxkbg = 2131755947;
		public static final int badminton_message_dig_no_content_category_tip = 2131755948;
		public static final int badminton_message_dig_share_book_to_enq_s = 2131755949;
		public static final int badminton_message_dig_share_lesson_enq_2s = 2131755950;
		public static final int badminton_message_dig_share_selected_content_to_user_enq_s = 2131755951;
		public static final int badminton_message_dig_study_clock_note_way = 2131755952;
		public static final int badminton_message_dig_study_clock_start_time_note = 2131755953;
		public static final int badminton_message_dig_xzkw = 2131755954;
		public static final int badminton_message_lesson_unsupport_record = 2131755955;
		public static final int badminton_message_nocanscreen_one_more = 2131755956;
		public static final int badminton_message_nocanscreen_one_one = 2131755957;
		public static final int badminton_message_sxkwzyxkw = 2131755958;
		public static final int badminton_message_tst_Textbook_shared_to_collection_enq_2ios = 2131755959;
		public static final int badminton_message_tst_add_textbook = 2131755960;
		public static final int badminton_message_tst_book_nonexistence_text_enq_s = 2131755961;
		public static final int badminton_message_tst_book_open_fail_try_later = 2131755962;
		public static final int badminton_message_tst_book_unsupport_evaluating = 2131755963;
		public static final int badminton_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131755964;
		public static final int badminton_message_tst_choose_textbook_failed = 2131755965;
		public static final int badminton_message_tst_download_book_fail = 2131755966;
		public static final int badminton_message_tst_download_book_fail_again = 2131755967;
		public static final int badminton_message_tst_end_text_must_be_after_the_starting_text = 2131755968;
		public static final int badminton_message_tst_exam_deleted_warning = 2131755969;
		public static final int badminton_message_tst_get_book = 2131755970;
		public static final int badminton_message_tst_get_read_area = 2131755971;
		public static final int badminton_message_tst_gkwbbhypbntjdb = 2131755972;
		public static final int badminton_message_tst_gkwbbhypbntjdm = 2131755973;
		public static final int badminton_message_tst_hqkbxsykw = 2131755974;
		public static final int badminton_message_tst_hqkwxx = 2131755975;
		public static final int badminton_message_tst_hqzpszkb = 2131755976;
		public static final int badminton_message_tst_hqzznr = 2131755977;
		public static final int badminton_message_tst_input_bookName = 2131755978;
		public static final int badminton_message_tst_input_right_book_num = 2131755979;
		public static final int badminton_message_tst_lesson_has_not_exam = 2131755980;
		public static final int badminton_message_tst_not_contain_audio_not_added_grinding_ears = 2131755981;
		public static final int badminton_message_tst_not_contain_images_not_added_recording_job = 2131755982;
		public static final int badminton_message_tst_not_selecte_lesson = 2131755983;
		public static final int badminton_message_tst_please_choose_textbook = 2131755984;
		public static final int badminton_message_tst_please_choose_textbook_first = 2131755985;
		public static final int badminton_message_tst_record_screen_device_invalid = 2131755986;
		public static final int badminton_message_tst_record_screen_device_not_support = 2131755987;
		public static final int badminton_message_tst_record_screen_device_not_support_one = 2131755988;
		public static final int badminton_message_tst_record_screen_device_not_support_one_ios = 2131755989;
		public static final int badminton_message_tst_record_screen_sys_not_support = 2131755990;
		public static final int badminton_message_tst_record_screen_version_low = 2131755991;
		public static final int badminton_message_tst_record_screen_version_low_one = 2131755992;
		public static final int badminton_message_tst_select_at_least_one_lesson = 2131755993;
		public static final int badminton_message_tst_select_end_book = 2131755994;
		public static final int badminton_message_tst_select_start_book = 2131755995;
		public static final int badminton_message_tst_share_book = 2131755996;
		public static final int badminton_message_tst_share_lesson = 2131755997;
		public static final int badminton_message_tst_share_no_read_book = 2131755998;
		public static final int badminton_message_tst_share_to_user_create_content_enq_s = 2131755999;
		public static final int badminton_message_tst_share_to_user_create_content_ios = 2131756000;
		public static final int badminton_message_tst_starting_text_must_be_before_the_end_text = 2131756001;
		public static final int badminton_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131756002;
		public static final int badminton_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131756003;
		public static final int badminton_message_zwgxzydkw = 2131756004;
		public static final int badminton_nodata_message_book_list = 2131756005;
		public static final int badminton_nodata_message_content_class_content_stx = 2131756006;
		public static final int badminton_nodata_message_content_content_manage_admin_stx = 2131756007;
		public static final int badminton_nodata_message_content_content_manage_stx = 2131756008;
		public static final int badminton_nodata_message_content_content_manage_tea_stx = 2131756009;
		public static final int badminton_nodata_message_content_mine_creation_work_stx = 2131756010;
		public static final int badminton_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131756011;
		public static final int badminton_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131756012;
		public static final int badminton_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131756013;
		public static final int badminton_nodata_message_content_mine_no_creation_work_yet_admin = 2131756014;
		public static final int badminton_nodata_message_content_mine_no_creation_work_yet_stu = 2131756015;
		public static final int badminton_nodata_message_content_mine_no_creation_work_yet_tea = 2131756016;
		public static final int badminton_nodata_message_content_no_explanation_work_yet = 2131756017;
		public static final int badminton_nodata_message_content_no_explanation_work_yet_admin = 2131756018;
		public static final int badminton_nodata_message_content_no_explanation_work_yet_tea = 2131756019;
		public static final int badminton_nodata_message_content_no_favorite_content_yet_admin = 2131756020;
		public static final int badminton_nodata_message_content_no_favorite_content_yet_stu = 2131756021;
		public static final int badminton_nodata_message_content_no_favorite_content_yet_tea = 2131756022;
		public static final int badminton_nodata_message_content_no_homework_to_comment = 2131756023;
		public static final int badminton_nodata_message_content_no_own_made_textbook_yet = 2131756024;
		public static final int badminton_nodata_message_content_no_read_history_yet_admin = 2131756025;
		public static final int badminton_nodata_message_content_no_read_history_yet_stu = 2131756026;
		public static final int badminton_nodata_message_content_no_read_history_yet_tea = 2131756027;
		public static final int badminton_nodata_message_content_no_record_work_yet = 2131756028;
		public static final int badminton_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131756029;
		public static final int badminton_nodata_message_content_online_no_creat_record_yet = 2131756030;
		public static final int badminton_nodata_message_content_read_record_stx = 2131756031;
		public static final int badminton_nodata_message_content_tea_no_creation_work_yet = 2131756032;
		public static final int badminton_nodata_message_header_no_creation_work_yet = 2131756033;
		public static final int badminton_nodata_message_header_no_creation_work_yet_tea = 2131756034;
		public static final int badminton_nodata_message_header_no_own_made_textbook_yet = 2131756035;
		public static final int badminton_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131756036;
		public static final int badminton_nodata_message_header_no_teaching_book_in_class_yet = 2131756037;
		public static final int badminton_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131756038;
		public static final int badminton_nodata_message_header_tea_no_creation_work_yet = 2131756039;
		public static final int badminton_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131756040;
		public static final int badminton_title_content_category = 2131756041;
		public static final int badminton_title_create_book = 2131756042;
		public static final int badminton_title_creation_courseware = 2131756043;
		public static final int badminton_title_cxyqbnrtj_enq_ios = 2131756044;
		public static final int badminton_title_cxyqbnrtj_enq_s = 2131756045;
		public static final int badminton_title_czznrtjd = 2131756046;
		public static final int badminton_title_czznrtjd_enq_s = 2131756047;
		public static final int badminton_title_czzp = 2131756048;
		public static final int badminton_title_czzp_stu = 2131756049;
		public static final int badminton_title_dfxkw_enq_2ios = 2131756050;
		public static final int badminton_title_dfxkw_enq_3ios = 2131756051;
		public static final int badminton_title_dig_srkwmc = 2131756052;
		public static final int badminton_title_do_practice_enq_s = 2131756053;
		public static final int badminton_title_do_practice_ios = 2131756054;
		public static final int badminton_title_fxdydq = 2131756055;
		public static final int badminton_title_fxkb = 2131756056;
		public static final int badminton_title_fxkw = 2131756057;
		public static final int badminton_title_fxkw_enq_2ios = 2131756058;
		public static final int badminton_title_fxkw_enq_ios = 2131756059;
		public static final int badminton_title_jczzxtlynr = 2131756060;
		public static final int badminton_title_jzkb = 2131756061;
		public static final int badminton_title_jzkw = 2131756062;
		public static final int badminton_title_k_ben = 2131756063;
		public static final int badminton_title_learning_situation_enq_ios = 2131756064;
		public static final int badminton_title_manager_metrial = 2131756065;
		public static final int badminton_title_qbnr = 2131756066;
		public static final int badminton_title_qbnrjglykj = 2131756067;
		public static final int badminton_title_qkydsq = 2131756068;
		public static final int badminton_title_qskw = 2131756069;
		public static final int badminton_title_sckb_shou = 2131756070;
		public static final int badminton_title_select_creation_work_mode_tea = 2131756071;
		public static final int badminton_title_self_learning = 2131756072;
		public static final int badminton_title_teaching = 2131756073;
		public static final int badminton_title_type_xxqk_enq_s = 2131756074;
		public static final int badminton_title_wypqdikwjz = 2131756075;
		public static final int badminton_title_xxqbnr = 2131756076;
		public static final int badminton_title_xxqbnrjgly = 2131756077;
		public static final int badminton_title_xzkb = 2131756078;
		public static final int badminton_title_xzkbsb = 2131756079;
		public static final int badminton_title_xzkw = 2131756080;
		public static final int badminton_title_ydsq = 2131756081;
    	public static final int balance_car_message_dia_what_repeat_number=0x7f1004a0;
		public static final int balance_car_message_dig_book_content=0x7f1004a1;
		public static final int balance_car_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f1004a2;
		public static final int balance_car_message_dig_fxkbg=0x7f1004a3;
		public static final int balance_car_message_dig_no_content_category_tip=0x7f1004a4;
		public static final int balance_car_message_dig_share_book_to_enq_s=0x7f1004a5;
		public static final int balance_car_message_dig_share_lesson_enq_2s=0x7f1004a6;
		public static final int balance_car_message_dig_share_selected_content_to_user_enq_s=0x7f1004a7;
		public static final int balance_car_message_dig_study_clock_note_way=0x7f1004a8;
		public static final int balance_car_message_dig_study_clock_start_time_note=0x7f1004a9;
		public static final int balance_car_message_dig_xzkw=0x7f1004aa;
		public static final int balance_car_message_lesson_unsupport_record=0x7f1004ab;
		public static final int balance_car_message_nocanscreen_one_more=0x7f1004ac;
		public static final int balance_car_message_nocanscreen_one_one=0x7f1004ad;
		public static final int balance_car_message_sxkwzyxkw=0x7f1004ae;
		public static final int balance_car_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f1004af;
		public static final int balance_car_message_tst_add_textbook=0x7f1004b0;
		public static final int balance_car_message_tst_book_nonexistence_text_enq_s=0x7f1004b1;
		public static final int balance_car_message_tst_book_open_fail_try_later=0x7f1004b2;
		public static final int balance_car_message_tst_book_unsupport_evaluating=0x7f1004b3;
		public static final int balance_car_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f1004b4;
		public static final int balance_car_message_tst_choose_textbook_failed=0x7f1004b5;
		public static final int balance_car_message_tst_download_book_fail=0x7f1004b6;
		public static final int balance_car_message_tst_download_book_fail_again=0x7f1004b7;
		public static final int balance_car_message_tst_end_text_must_be_after_the_starting_text=0x7f1004b8;
		public static final int balance_car_message_tst_exam_deleted_warning=0x7f1004b9;
		public static final int balance_car_message_tst_get_book=0x7f1004ba;
		public static final int balance_car_message_tst_get_read_area=0x7f1004bb;
		public static final int balance_car_message_tst_gkwbbhypbntjdb=0x7f1004bc;
		public static final int balance_car_message_tst_gkwbbhypbntjdm=0x7f1004bd;
		public static final int balance_car_message_tst_hqkbxsykw=0x7f1004be;
		public static final int balance_car_message_tst_hqkwxx=0x7f1004bf;
		public static final int balance_car_message_tst_hqzpszkb=0x7f1004c0;
		public static final int balance_car_message_tst_hqzznr=0x7f1004c1;
		public static final int balance_car_message_tst_input_bookName=0x7f1004c2;
		public static final int balance_car_message_tst_input_right_book_num=0x7f1004c3;
		public static final int balance_car_message_tst_lesson_has_not_exam=0x7f1004c4;
		public static final int balance_car_message_tst_not_contain_audio_not_added_grinding_ears=0x7f1004c5;
		public static final int balance_car_message_tst_not_contain_images_not_added_recording_job=0x7f1004c6;
		public static final int balance_car_message_tst_not_selecte_lesson=0x7f1004c7;
		public static final int balance_car_message_tst_please_choose_textbook=0x7f1004c8;
		public static final int balance_car_message_tst_please_choose_textbook_first=0x7f1004c9;
		public static final int balance_car_message_tst_record_screen_device_invalid=0x7f1004ca;
		public static final int balance_car_message_tst_record_screen_device_not_support=0x7f1004cb;
		public static final int balance_car_message_tst_record_screen_device_not_support_one=0x7f1004cc;
		public static final int balance_car_message_tst_record_screen_device_not_support_one_ios=0x7f1004cd;
		public static final int balance_car_message_tst_record_screen_sys_not_support=0x7f1004ce;
		public static final int balance_car_message_tst_record_screen_version_low=0x7f1004cf;
		public static final int balance_car_message_tst_record_screen_version_low_one=0x7f1004d0;
		public static final int balance_car_message_tst_select_at_least_one_lesson=0x7f1004d1;
		public static final int balance_car_message_tst_select_end_book=0x7f1004d2;
		public static final int balance_car_message_tst_select_start_book=0x7f1004d3;
		public static final int balance_car_message_tst_share_book=0x7f1004d4;
		public static final int balance_car_message_tst_share_lesson=0x7f1004d5;
		public static final int balance_car_message_tst_share_no_read_book=0x7f1004d6;
		public static final int balance_car_message_tst_share_to_user_create_content_enq_s=0x7f1004d7;
		public static final int balance_car_message_tst_share_to_user_create_content_ios=0x7f1004d8;
		public static final int balance_car_message_tst_starting_text_must_be_before_the_end_text=0x7f1004d9;
		public static final int balance_car_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f1004da;
		public static final int balance_car_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f1004db;
		public static final int balance_car_message_zwgxzydkw=0x7f1004dc;
		public static final int balance_car_nodata_message_book_list=0x7f1004dd;
		public static final int balance_car_nodata_message_content_class_content_stx=0x7f1004de;
		public static final int balance_car_nodata_message_content_content_manage_admin_stx=0x7f1004df;
		public static final int balance_car_nodata_message_content_content_manage_stx=0x7f1004e0;
		public static final int balance_car_nodata_message_content_content_manage_tea_stx=0x7f1004e1;
		public static final int balance_car_nodata_message_content_mine_creation_work_stx=0x7f1004e2;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f1004e3;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f1004e4;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f1004e5;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_admin=0x7f1004e6;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_stu=0x7f1004e7;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_tea=0x7f1004e8;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet=0x7f1004e9;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet_admin=0x7f1004ea;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet_tea=0x7f1004eb;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_admin=0x7f1004ec;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_stu=0x7f1004ed;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_tea=0x7f1004ee;
		public static final int balance_car_nodata_message_content_no_homework_to_comment=0x7f1004ef;
		public static final int balance_car_nodata_message_content_no_own_made_textbook_yet=0x7f1004f0;
		public static final int balance_car_nodata_message_content_no_read_history_yet_admin=0x7f1004f1;
		public static final int balance_car_nodata_message_content_no_read_history_yet_stu=0x7f1004f2;
		public static final int balance_car_nodata_message_content_no_read_history_yet_tea=0x7f1004f3;
		public static final int balance_car_nodata_message_content_no_record_work_yet=0x7f1004f4;
		public static final int balance_car_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f1004f5;
		public static final int balance_car_nodata_message_content_online_no_creat_record_yet=0x7f1004f6;
		public static final int balance_car_nodata_message_content_read_record_stx=0x7f1004f7;
		public static final int balance_car_nodata_message_content_tea_no_creation_work_yet=0x7f1004f8;
		public static final int balance_car_nodata_message_header_no_creation_work_yet=0x7f1004f9;
		public static final int balance_car_nodata_message_header_no_creation_work_yet_tea=0x7f1004fa;
		public static final int balance_car_nodata_message_header_no_own_made_textbook_yet=0x7f1004fb;
		public static final int balance_car_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f1004fc;
		public static final int balance_car_nodata_message_header_no_teaching_book_in_class_yet=0x7f1004fd;
		public static final int balance_car_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f1004fe;
		public static final int balance_car_nodata_message_header_tea_no_creation_work_yet=0x7f1004ff;
		public static final int balance_car_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f100500;
		public static final int balance_car_title_content_category=0x7f100501;
		public static final int balance_car_title_create_book=0x7f100502;
		public static final int balance_car_title_creation_courseware=0x7f100503;
		public static final int balance_car_title_cxyqbnrtj_enq_ios=0x7f100504;
		public static final int balance_car_title_cxyqbnrtj_enq_s=0x7f100505;
		public static final int balance_car_title_czznrtjd=0x7f100506;
		public static final int balance_car_title_czznrtjd_enq_s=0x7f100507;
		public static final int balance_car_title_czzp=0x7f100508;
		public static final int balance_car_title_czzp_stu=0x7f100509;
		public static final int balance_car_title_dfxkw_enq_2ios=0x7f10050a;
		public static final int balance_car_title_dfxkw_enq_3ios=0x7f10050b;
		public static final int balance_car_title_dig_srkwmc=0x7f10050c;
		public static final int balance_car_title_do_practice_enq_s=0x7f10050d;
		public static final int balance_car_title_do_practice_ios=0x7f10050e;
		public static final int balance_car_title_fxdydq=0x7f10050f;
		public static final int balance_car_title_fxkb=0x7f100510;
		public static final int balance_car_title_fxkw=0x7f100511;
		public static final int balance_car_title_fxkw_enq_2ios=0x7f100512;
		public static final int balance_car_title_fxkw_enq_ios=0x7f100513;
		public static final int balance_car_title_jczzxtlynr=0x7f100514;
		public static final int balance_car_title_jzkb=0x7f100515;
		public static final int balance_car_title_jzkw=0x7f100516;
		public static final int balance_car_title_k_ben=0x7f100517;
		public static final int balance_car_title_learning_situation_enq_ios=0x7f100518;
		public static final int balance_car_title_manager_metrial=0x7f100519;
		public static final int balance_car_title_qbnr=0x7f10051a;
		public static final int balance_car_title_qbnrjglykj=0x7f10051b;
		public static final int balance_car_title_qkydsq=0x7f10051c;
		public static final int balance_car_title_qskw=0x7f10051d;
		public static final int balance_car_title_sckb_shou=0x7f10051e;
		public static final int balance_car_title_select_creation_work_mode_tea=0x7f10051f;
		public static final int balance_car_title_self_learning=0x7f100520;
		public static final int balance_car_title_teaching=0x7f100521;
		public static final int balance_car_title_type_xxqk_enq_s=0x7f100522;
		public static final int balance_car_title_wypqdikwjz=0x7f100523;
		public static final int balance_car_title_xxqbnr=0x7f100524;
		public static final int balance_car_title_xxqbnrjgly=0x7f100525;
		public static final int balance_car_title_xzkb=0x7f100526;
		public static final int balance_car_title_xzkbsb=0x7f100527;
		public static final int balance_car_title_xzkw=0x7f100528;
		public static final int balance_car_title_ydsq=0x7f100529;
		public static final int basketball_button_bjnr=0x7f10052a;
		public static final int basketball_button_content_category=0x7f10052b;
		public static final int basketball_button_czkw=0x7f10052c;
		public static final int basketball_button_dkkw=0x7f10052d;
		public static final int basketball_button_gbkw=0x7f10052e;
		public static final int basketball_button_htzzjc=0x7f10052f;
		public static final int basketball_button_k_ben=0x7f100530;
		public static final int basketball_button_look=0x7f100531;
		public static final int basketball_button_main_manage_read_area=0x7f100532;
		public static final int basketball_button_main_read_area_stu=0x7f100533;
		public static final int basketball_button_main_read_area_tea=0x7f100534;
		public static final int basketball_button_metrial_area=0x7f100535;
		public static final int basketball_button_practice=0x7f100536;
		public static final int basketball_button_qbnr=0x7f100537;
		public static final int basketball_button_sckb=0x7f100538;
		public static final int basketball_button_teaching_material=0x7f100539;
		public static final int basketball_button_textbook=0x7f10053a;
		public static final int basketball_button_xxqk=0x7f10053b;
		public static final int basketball_button_y_du=0x7f10053c;
		public static final int basketball_button_ydq=0x7f10053d;
		public static final int basketball_button_ydsq=0x7f10053e;
		public static final int basketball_button_zzjc=0x7f10053f;
		public static final int basketball_button_zznr=0x7f100540;
		public static final int basketball_description_agc_content=0x7f100541;
		public static final int basketball_description_all_metrial_area=0x7f100542;
		public static final int basketball_description_bczzxxhdss=0x7f100543;
		public static final int basketball_description_c_zuo_chuang=0x7f100544;
		public static final int basketball_description_class_metrial_area=0x7f100545;
		public static final int basketball_description_content_all_visible=0x7f100546;
		public static final int basketball_description_creation_courseware=0x7f100547;
		public static final int basketball_description_czzy=0x7f100548;
		public static final int basketball_description_dkkw=0x7f100549;
		public static final int basketball_description_dkkwz=0x7f10054a;
		public static final int basketball_description_do_create_homework_multi_video_step_desc=0x7f10054b;
		public static final int basketball_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f10054c;
		public static final int basketball_description_do_create_homework_step_desc=0x7f10054d;
		public static final int basketball_description_do_create_homework_step_desc_enq_2ios=0x7f10054e;
		public static final int basketball_description_do_practise_step_desc=0x7f10054f;
		public static final int basketball_description_dqxhqsrgkb_enq_ios=0x7f100550;
		public static final int basketball_description_dybxzkb=0x7f100551;
		public static final int basketball_description_fxkbdydq=0x7f100552;
		public static final int basketball_description_gbkw=0x7f100553;
		public static final int basketball_description_hbms_sub=0x7f100554;
		public static final int basketball_description_hdkbxsykw=0x7f100555;
		public static final int basketball_description_hqjc=0x7f100556;
		public static final int basketball_description_hqkw=0x7f100557;
		public static final int basketball_description_hqkwxh=0x7f100558;
		public static final int basketball_description_hqzzjc=0x7f100559;
		public static final int basketball_description_jcxxtst_enq_ios=0x7f10055a;
		public static final int basketball_description_jcxxtst_enq_s=0x7f10055b;
		public static final int basketball_description_jrxxfz_enq_ios=0x7f10055c;
		public static final int basketball_description_jrxxfz_enq_s=0x7f10055d;
		public static final int basketball_description_k_ben=0x7f10055e;
		public static final int basketball_description_k_wen=0x7f10055f;
		public static final int basketball_description_kbmc=0x7f100560;
		public static final int basketball_description_kbpx=0x7f100561;
		public static final int basketball_description_kwmc=0x7f100562;
		public static final int basketball_description_ljxxkwp_enq_ios=0x7f100563;
		public static final int basketball_description_ljxxkwp_enq_s=0x7f100564;
		public static final int basketball_description_mtkws=0x7f100565;
		public static final int basketball_description_mtlxkws_sub=0x7f100566;
		public static final int basketball_description_mtlykws_sub=0x7f100567;
		public static final int basketball_description_mtmedkws_sub=0x7f100568;
		public static final int basketball_description_mtydkws_sub=0x7f100569;
		public static final int basketball_description_practice=0x7f10056a;
		public static final int basketball_description_practice_share=0x7f10056b;
		public static final int basketball_description_qsrkbmc=0x7f10056c;
		public static final int basketball_description_qsrkwmc=0x7f10056d;
		public static final int basketball_description_qsrkwmcjxs=0x7f10056e;
		public static final int basketball_description_qsrzdyzymc=0x7f10056f;
		public static final int basketball_description_sckb_shou=0x7f100570;
		public static final int basketball_description_share_lesson_enq_2s=0x7f100571;
		public static final int basketball_description_share_lesson_enq_3s=0x7f100572;
		public static final int basketball_description_share_product_enq_2s_tea=0x7f100573;
		public static final int basketball_description_share_product_enq_4s_tea=0x7f100574;
		public static final int basketball_description_srkbmc=0x7f100575;
		public static final int basketball_description_sskb=0x7f100576;
		public static final int basketball_description_study=0x7f100577;
		public static final int basketball_description_study_auto=0x7f100578;
		public static final int basketball_description_tjkb=0x7f100579;
		public static final int basketball_description_y_du=0x7f10057a;
		public static final int basketball_description_ydq=0x7f10057b;
		public static final int basketball_description_ydsj=0x7f10057c;
		public static final int basketball_description_zzsckb=0x7f10057d;
		public static final int basketball_descritpion_read_area_manager=0x7f10057e;
		public static final int basketball_enum_etasktype_custom=0x7f10057f;
		public static final int basketball_enum_etasktype_read=0x7f100580;
		public static final int basketball_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f100581;
		public static final int basketball_message_alt_before_share_book_to_friend_enq_2ios=0x7f100582;
		public static final int basketball_message_alt_book_sort_please_enter_book_num=0x7f100583;
		public static final int basketball_message_alt_can_not_get_information_or_none_has_audio=0x7f100584;
		public static final int basketball_message_alt_catagory_sort_please_enter_book_num=0x7f100585;
		public static final int basketball_message_alt_clear_cache=0x7f100586;
		public static final int basketball_message_alt_delete_book_success=0x7f100587;
		public static final int basketball_message_alt_delete_some_book_failed=0x7f100588;
		public static final int basketball_message_alt_finish_and_play_first_lesson=0x7f100589;
		public static final int basketball_message_alt_select_lesson_enq_ios=0x7f10058a;
		public static final int basketball_message_alt_share_selected_content_to_collection_enq_2ios=0x7f10058b;
		public static final int basketball_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f10058c;
		public static final int basketball_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f10058d;
		public static final int basketball_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f10058e;
		public static final int basketball_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f10058f;
		public static final int basketball_message_alt_story_view_load_story_failed=0x7f100590;
		public static final int basketball_message_dia_clear_all_bookmark=0x7f100591;
		public static final int basketball_message_dia_delete_select_book=0x7f100592;
		public static final int basketball_message_dia_delete_self_book_right=0x7f100593;
		public static final int basketball_message_dia_share_self_book_to=0x7f100594;
		public static final int basketball_message_dia_share_self_book_to_enq_s=0x7f100595;
		public static final int basketball_message_dia_show_current_num_input_book_new_num_enq_d=0x7f100596;
		public static final int basketball_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f100597;
		public static final int basketball_message_dia_what_repeat_number=0x7f100598;
		public static final int basketball_message_dig_book_content=0x7f100599;
		public static final int basketball_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f10059a;
		public static final int basketball_message_dig_fxkbg=0x7f10059b;
		public static final int basketball_message_dig_no_content_category_tip=0x7f10059c;
		public static final int basketball_message_dig_share_book_to_enq_s=0x7f10059d;
		public static final int basketball_message_dig_share_lesson_enq_2s=0x7f10059e;
		public static final int basketball_message_dig_share_selected_content_to_user_enq_s=0x7f10059f;
		public static final int basketball_message_dig_study_clock_note_way=0x7f1005a0;
		public static final int basketball_message_dig_study_clock_start_time_note=0x7f1005a1;
		public static final int basketball_message_dig_xzkw=0x7f1005a2;
		public static final int basketball_message_lesson_unsupport_record=0x7f1005a3;
		public static final int basketball_message_nocanscreen_one_more=0x7f1005a4;
		public static final int basketball_message_nocanscreen_one_one=0x7f1005a5;
		public static final int basketball_message_sxkwzyxkw=0x7f1005a6;
		public static final int basketball_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f1005a7;
		public static final int basketball_message_tst_add_textbook=0x7f1005a8;
		public static final int basketball_message_tst_book_nonexistence_text_enq_s=0x7f1005a9;
		public static final int basketball_message_tst_book_open_fail_try_later=0x7f1005aa;
		public static final int basketball_message_tst_book_unsupport_evaluating=0x7f1005ab;
		public static final int basketball_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f1005ac;
		public static final int basketball_message_tst_choose_textbook_failed=0x7f1005ad;
		public static final int basketball_message_tst_download_book_fail=0x7f1005ae;
		public static final int basketball_message_tst_download_book_fail_again=0x7f1005af;
		public static final int basketball_message_tst_end_text_must_be_after_the_starting_text=0x7f1005b0;
		public static final int basketball_message_tst_exam_deleted_warning=0x7f1005b1;
		public static final int basketball_message_tst_get_book=0x7f1005b2;
		public static final int basketball_message_tst_get_read_area=0x7f1005b3;
		public static final int basketball_message_tst_gkwbbhypbntjdb=0x7f1005b4;
		public static final int basketball_message_tst_gkwbbhypbntjdm=0x7f1005b5;
		public static final int basketball_message_tst_hqkbxsykw=0x7f1005b6;
		public static final int basketball_message_tst_hqkwxx=0x7f1005b7;
		public static final int basketball_message_tst_hqzpszkb=0x7f1005b8;
		public static final int basketball_message_tst_hqzznr=0x7f1005b9;
		public static final int basketball_message_tst_input_bookName=0x7f1005ba;
		public static final int basketball_message_tst_input_right_book_num=0x7f1005bb;
		public static final int basketball_message_tst_lesson_has_not_exam=0x7f1005bc;
		public static final int basketball_message_tst_not_contain_audio_not_added_grinding_ears=0x7f1005bd;
		public static final int basketball_message_tst_not_contain_images_not_added_recording_job=0x7f1005be;
		public static final int basketball_message_tst_not_selecte_lesson=0x7f1005bf;
		public static final int basketball_message_tst_please_choose_textbook=0x7f1005c0;
		public static final int basketball_message_tst_please_choose_textbook_first=0x7f1005c1;
		public static final int basketball_message_tst_record_screen_device_invalid=0x7f1005c2;
		public static final int basketball_message_tst_record_screen_device_not_support=0x7f1005c3;
		public static final int basketball_message_tst_record_screen_device_not_support_one=0x7f1005c4;
		public static final int basketball_message_tst_record_screen_device_not_support_one_ios=0x7f1005c5;
		public static final int basketball_message_tst_record_screen_sys_not_support=0x7f1005c6;
		public static final int basketball_message_tst_record_screen_version_low=0x7f1005c7;
		public static final int basketball_message_tst_record_screen_version_low_one=0x7f1005c8;
		public static final int basketball_message_tst_select_at_least_one_lesson=0x7f1005c9;
		public static final int basketball_message_tst_select_end_book=0x7f1005ca;
		public static final int basketball_message_tst_select_start_book=0x7f1005cb;
		public static final int basketball_message_tst_share_book=0x7f1005cc;
		public static final int basketball_message_tst_share_lesson=0x7f1005cd;
		public static final int basketball_message_tst_share_no_read_book=0x7f1005ce;
		public static final int basketball_message_tst_share_to_user_create_content_enq_s=0x7f1005cf;
		public static final int basketball_message_tst_share_to_user_create_content_ios=0x7f1005d0;
		public static final int basketball_message_tst_starting_text_must_be_before_the_end_text=0x7f1005d1;
		public static final int career_education_message_tst_book_nonexistence_text_enq_s = 0x7f101427;
		public static final int career_education_message_tst_book_open_fail_try_later = 0x7f101428;
		public static final int career_education_message_tst_book_unsupport_evaluating = 0x7f101429;
		public static final int career_education_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f10142a;
		public static final int career_education_message_tst_choose_textbook_failed = 0x7f10142b;
		public static final int career_education_message_tst_delete_school_sign_code = 0x7f10142c;
		public static final int career_education_message_tst_download_book_fail = 0x7f10142d;
		public static final int career_education_message_tst_download_book_fail_again = 0x7f10142e;
		public static final int career_education_message_tst_end_text_must_be_after_the_starting_text = 0x7f10142f;
		public static final int career_education_message_tst_exam_deleted_warning = 0x7f101430;
		public static final int career_education_message_tst_gaining_organization_again = 0x7f101431;
		public static final int career_education_message_tst_get_book = 0x7f101432;
		public static final int career_education_message_tst_get_read_area = 0x7f101433;
		public static final int career_education_message_tst_get_school_notification = 0x7f101434;
		public static final int career_education_message_tst_gkwbbhypbntjdb = 0x7f101435;
		public static final int career_education_message_tst_gkwbbhypbntjdm = 0x7f101436;
		public static final int career_education_message_tst_hqjgzdbj = 0x7f101437;
		public static final int career_education_message_tst_hqkbxsykw = 0x7f101438;
		public static final int career_education_message_tst_hqkwxx = 0x7f101439;
		public static final int career_education_message_tst_hqzpszkb = 0x7f10143a;
		public static final int career_education_message_tst_hqzznr = 0x7f10143b;
		public static final int career_education_message_tst_input_bookName = 0x7f10143c;
		public static final int career_education_message_tst_input_right_book_num = 0x7f10143d;
		public static final int career_education_message_tst_lesson_has_not_exam = 0x7f10143e;
		public static final int career_education_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f10143f;
		public static final int career_education_message_tst_not_contain_images_not_added_recording_job = 0x7f101440;
		public static final int career_education_message_tst_not_selecte_lesson = 0x7f101441;
		public static final int career_education_message_tst_please_choose_textbook = 0x7f101442;
		public static final int career_education_message_tst_please_choose_textbook_first = 0x7f101443;
		public static final int career_education_message_tst_record_screen_device_invalid = 0x7f101444;
		public static final int career_education_message_tst_record_screen_device_not_support = 0x7f101445;
		public static final int career_education_message_tst_record_screen_device_not_support_one = 0x7f101446;
		public static final int career_education_message_tst_record_screen_device_not_support_one_ios = 0x7f101447;
		public static final int career_education_message_tst_record_screen_sys_not_support = 0x7f101448;
		public static final int career_education_message_tst_record_screen_version_low = 0x7f101449;
		public static final int career_education_message_tst_record_screen_version_low_one = 0x7f10144a;
		public static final int career_education_message_tst_school_code_greater_than_two_word = 0x7f10144b;
		public static final int career_education_message_tst_school_code_only_contain_letter_number = 0x7f10144c;
		public static final int career_education_message_tst_school_registration_code_can_not_be_less_than_2_characters = 0x7f10144d;
		public static final int career_education_message_tst_select_at_least_one_lesson = 0x7f10144e;
		public static final int career_education_message_tst_select_end_book = 0x7f10144f;
		public static final int career_education_message_tst_select_start_book = 0x7f101450;
		public static final int career_education_message_tst_share_book = 0x7f101451;
		public static final int career_education_message_tst_share_lesson = 0x7f101452;
		public static final int career_education_message_tst_share_no_read_book = 0x7f101453;
		public static final int career_education_message_tst_share_to_user_create_content_enq_s = 0x7f101454;
		public static final int career_education_message_tst_share_to_user_create_content_ios = 0x7f101455;
		public static final int career_education_message_tst_starting_text_must_be_before_the_end_text = 0x7f101456;
		public static final int career_education_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f101457;
		public static final int career_education_message_tst_the_school_registration_code_can_only_contain_letters_numbers_and_underscores = 0x7f101458;
		public static final int career_education_message_tst_the_student_is_already_in_the_body = 0x7f101459;
		public static final int career_education_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f10145a;
		public static final int career_education_message_tst_user_already_exit_inst = 0x7f10145b;
		public static final int career_education_message_zwgxzydkw = 0x7f10145c;
		public static final int career_education_nodata_message_content_class_content_stx = 0x7f10145d;
		public static final int career_education_nodata_message_content_content_manage_admin_stx = 0x7f10145e;
		public static final int career_education_nodata_message_content_content_manage_stx = 0x7f10145f;
		public static final int career_education_nodata_message_content_content_manage_tea_stx = 0x7f101460;
		public static final int career_education_nodata_message_content_mine_creation_work_stx = 0x7f101461;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f101462;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f101463;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f101464;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f101465;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f101466;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f101467;
		public static final int career_education_nodata_message_content_no_course_infomation_yet = 0x7f101468;
		public static final int career_education_nodata_message_content_no_explanation_work_yet = 0x7f101469;
		public static final int career_education_nodata_message_content_no_explanation_work_yet_admin = 0x7f10146a;
		public static final int career_education_nodata_message_content_no_explanation_work_yet_tea = 0x7f10146b;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_admin = 0x7f10146c;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_stu = 0x7f10146d;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_tea = 0x7f10146e;
		public static final int career_education_nodata_message_content_no_homework_to_comment = 0x7f10146f;
		public static final int career_education_nodata_message_content_no_own_made_textbook_yet = 0x7f101470;
		public static final int career_education_nodata_message_content_no_read_history_yet_admin = 0x7f101471;
		public static final int career_education_nodata_message_content_no_read_history_yet_stu = 0x7f101472;
		public static final int career_education_nodata_message_content_no_read_history_yet_tea = 0x7f101473;
		public static final int career_education_nodata_message_content_no_record_work_yet = 0x7f101474;
		public static final int career_education_nodata_message_content_no_school_notification_recently = 0x7f101475;
		public static final int career_education_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f101476;
		public static final int career_education_nodata_message_content_online_no_creat_record_yet = 0x7f101477;
		public static final int career_education_nodata_message_content_qzfwqlxyyjlzzxxzjdcs = 0x7f101478;
		public static final int career_education_nodata_message_content_read_record_stx = 0x7f101479;
		public static final int career_education_nodata_message_content_tea_no_creation_work_yet = 0x7f10147a;
		public static final int career_education_nodata_message_header_no_creation_work_yet = 0x7f10147b;
		public static final int career_education_nodata_message_header_no_creation_work_yet_tea = 0x7f10147c;
		public static final int career_education_nodata_message_header_no_own_made_textbook_yet = 0x7f10147d;
		public static final int career_education_nodata_message_header_no_school_notification_recently = 0x7f10147e;
		public static final int career_education_nodata_message_header_no_teacher_share_homework_module_yet = 0x7f10147f;
		public static final int career_education_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f101480;
		public static final int career_education_nodata_message_header_no_teaching_book_in_class_yet = 0x7f101481;
		public static final int career_education_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f101482;
		public static final int career_education_nodata_message_header_tea_no_creation_work_yet = 0x7f101483;
		public static final int career_education_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f101484;
		public static final int career_education_nodata_message_student_no_inst_moment_work_yet = 0x7f101485;
		public static final int career_education_nodata_message_tea_no_inst_moment_work_yet = 0x7f101486;
		public static final int career_education_title_content_category = 0x7f101487;
		public static final int career_education_title_create_book = 0x7f101488;
		public static final int career_education_title_creation_courseware = 0x7f101489;
		public static final int career_education_title_cxyqbnrtj_enq_ios = 0x7f10148a;
		public static final int career_education_title_cxyqbnrtj_enq_s = 0x7f10148b;
		public static final int career_education_title_czznrtjd = 0x7f10148c;
		public static final int career_education_title_czznrtjd_enq_s = 0x7f10148d;
		public static final int career_education_title_czzp = 0x7f10148e;
		public static final int career_education_title_czzp_stu = 0x7f10148f;
		public static final int career_education_title_dfxkw_enq_2ios = 0x7f101490;
		public static final int career_education_title_dfxkw_enq_3ios = 0x7f101491;
		public static final int career_education_title_dig_srkwmc = 0x7f101492;
		public static final int career_education_title_do_practice_enq_s = 0x7f101493;
		public static final int career_education_title_do_practice_ios = 0x7f101494;
		public static final int career_education_title_fxdydq = 0x7f101495;
		public static final int career_education_title_fxkb = 0x7f101496;
		public static final int career_education_title_fxkw = 0x7f101497;
		public static final int career_education_title_fxkw_enq_2ios = 0x7f101498;
		public static final int career_education_title_fxkw_enq_ios = 0x7f101499;
		public static final int career_education_title_jczzxtlynr = 0x7f10149a;
		public static final int career_education_title_jgkb = 0x7f10149b;
		public static final int career_education_title_jgkbjglykj = 0x7f10149c;
		public static final int career_education_title_jzkb = 0x7f10149d;
		public static final int career_education_title_jzkw = 0x7f10149e;
		public static final int career_education_title_k_ben = 0x7f10149f;
		public static final int career_education_title_learning_situation_enq_ios = 0x7f1014a0;
		public static final int career_education_title_manager_metrial = 0x7f1014a1;
		public static final int career_education_title_publish_school_moment = 0x7f1014a2;
		public static final int career_education_title_qbnr = 0x7f1014a3;
		public static final int career_education_title_qbnrjglykj = 0x7f1014a4;
		public static final int career_education_title_qkydsq = 0x7f1014a5;
		public static final int career_education_title_qskw = 0x7f1014a6;
		public static final int career_education_title_school = 0x7f1014a7;
		public static final int career_education_title_school_courseware_store = 0x7f1014a8;
		public static final int career_education_title_school_moment = 0x7f1014a9;
		public static final int career_education_title_sckb_shou = 0x7f1014aa;
		public static final int career_education_title_sczwdzyk = 0x7f1014ab;
		public static final int career_education_title_select_creation_work_mode_tea = 0x7f1014ac;
		public static final int career_education_title_select_inst = 0x7f1014ad;
		public static final int career_education_title_self_learning = 0x7f1014ae;
		public static final int career_education_title_share_to_school_homework_enq = 0x7f1014af;
		public static final int career_education_title_teaching = 0x7f1014b0;
		public static final int career_education_title_type_xxqk_enq_s = 0x7f1014b1;
		public static final int career_education_title_wypqdikwjz = 0x7f1014b2;
		public static final int career_education_title_xxqbnr = 0x7f1014b3;
		public static final int career_education_title_xxqbnrjgly = 0x7f1014b4;
		public static final int career_education_title_xxtz = 0x7f1014b5;
		public static final int career_education_title_xxtzxx = 0x7f1014b6;
		public static final int career_education_title_xxzcm = 0x7f1014b7;
		public static final int career_education_title_xzkb = 0x7f1014b8;
		public static final int career_education_title_xzkbsb = 0x7f1014b9;
		public static final int career_education_title_xzkw = 0x7f1014ba;
		public static final int career_education_title_ydsq = 0x7f1014bb;
		public static final int cell_button_make_dowork = 0x7f1014bc;
		public static final int cell_button_study = 0x7f1014bd;
		public static final int chemistry_button_look = 0x7f1014c5;
		public static final int chemistry_button_metrial_area = 0x7f1014c6;
		public static final int chemistry_button_practice = 0x7f1014c7;
		public static final int chemistry_button_y_du = 0x7f1014c8;
		public static final int chemistry_button_ydq = 0x7f1014c9;
		public static final int chemistry_button_ydsq = 0x7f1014ca;
		public static final int chemistry_description_content_all_visible = 0x7f1014cb;
		public static final int chemistry_description_czzy = 0x7f1014cc;
		public static final int chemistry_description_do_create_homework_multi_video_step_desc = 0x7f1014cd;
		public static final int chemistry_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f1014ce;
		public static final int chemistry_description_do_create_homework_step_desc = 0x7f1014cf;
		public static final int chemistry_description_do_create_homework_step_desc_enq_2ios = 0x7f1014d0;
		public static final int chemistry_description_fxkbdydq = 0x7f1014d1;
		public static final int chemistry_description_hbms_sub = 0x7f1014d2;
		public static final int chemistry_description_practice = 0x7f1014d3;
		public static final int chemistry_description_practice_share = 0x7f1014d4;
		public static final int chemistry_description_qsrzdyzymc = 0x7f1014d5;
		public static final int chemistry_description_qsrzdyzyms = 0x7f1014d6;
		public static final int chemistry_description_study = 0x7f1014d7;
		public static final int chemistry_description_y_du = 0x7f1014d8;
		public static final int chemistry_description_ydq = 0x7f1014d9;
		public static final int chemistry_description_zdylx = 0x7f1014da;
		public static final int chemistry_descritpion_read_area_manager = 0x7f1014db;
		public static final int chemistry_enum_etasktype_custom = 0x7f1014dc;
		public static final int chemistry_enum_etasktype_read = 0x7f1014dd;
		public static final int chemistry_message_dia_clear_all_bookmark = 0x7f1014de;
		public static final int chemistry_message_dig_no_content_category_tip = 0x7f1014df;
		public static final int chemistry_message_tst_get_read_area = 0x7f1014e0;
		public static final int chemistry_nodata_message_content_no_homework_to_comment = 0x7f1014e1;
		public static final int chemistry_title_do_practice_enq_s = 0x7f1014e2;
		public static final int chemistry_title_do_practice_ios = 0x7f1014e3;
		public static final int chemistry_title_fxdydq = 0x7f1014e4;
		public static final int chemistry_title_qkydsq = 0x7f1014e5;
		public static final int chemistry_title_ydsq = 0x7f1014e6;
		public static final int chess_button_bjnr = 0x7f1014e7;
		public static final int chess_button_class_muisc = 0x7f1014e8;
		public static final int chess_button_content_category = 0x7f1014e9;
		public static final int chess_button_create_music_folder = 0x7f1014ea;
		public static final int chess_button_czkw = 0x7f1014eb;
		public static final int chess_button_dkkw = 0x7f1014ec;
		public static final int chess_button_gbkw = 0x7f1014ed;
		public static final int chess_button_k_ben = 0x7f1014ee;
		public static final int chess_button_look = 0x7f1014ef;
		public static final int chess_button_main_manage_read_area = 0x7f1014f0;
		public static final int chess_button_main_read_area_stu = 0x7f1014f1;
		public static final int chess_button_main_read_area_tea = 0x7f1014f2;
		public static final int chess_button_metrial_area = 0x7f1014f3;
		public static final int chess_button_music = 0x7f1014f4;
		public static final int chess_button_my_muisc = 0x7f1014f5;
		public static final int chess_button_practice = 0x7f1014f6;
		public static final int chess_button_qbnr = 0x7f1014f7;
		public static final int chess_button_school_material = 0x7f1014f8;
		public static final int chess_button_school_muisc = 0x7f1014f9;
		public static final int chess_button_sckb = 0x7f1014fa;
		public static final int chess_button_teaching_material = 0x7f1014fb;
		public static final int chess_button_textbook = 0x7f1014fc;
		public static final int chess_button_xxqk = 0x7f1014fd;
		public static final int chess_button_y_du = 0x7f1014fe;
		public static final int chess_button_y_zou = 0x7f1014ff;
		public static final int chess_button_ydq = 0x7f101500;
		public static final int chess_button_ydsq = 0x7f101501;
		public static final int chess_button_ypjc = 0x7f101502;
		public static final int chess_button_zzjc = 0x7f101503;
		public static final int chess_button_zznr = 0x7f101504;
		public static final int chess_class_nodata_message_header_no_music_score = 0x7f101505;
		public static final int chess_delete_music_scoure_collection_message_tips = 0x7f101506;
		public static final int chess_delete_music_scoure_message_tips = 0x7f101507;
		public static final int chess_description_agc_content = 0x7f101508;
		public static final int chess_description_all_metrial_area = 0x7f101509;
		public static final int chess_description_bczzxxhdss = 0x7f10150a;
		public static final int chess_description_class_metrial_area = 0x7f10150b;
		public static final int chess_description_content_all_visible = 0x7f10150c;
		public static final int chess_description_creation_courseware = 0x7f10150d;
		public static final int chess_description_dkkw = 0x7f10150e;
		public static final int chess_description_dkkwz = 0x7f10150f;
		public static final int chess_description_do_create_homework_multi_video_step_desc = 0x7f101510;
		public static final int chess_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f101511;
		public static final int chess_description_do_create_homework_step_desc = 0x7f101512;
		public static final int chess_description_do_create_homework_step_desc_enq_2ios = 0x7f101513;
		public static final int chess_description_do_practise_step_desc = 0x7f101514;
		public static final int chess_description_dqxhqsrgkb_enq_ios = 0x7f101515;
		public static final int chess_description_dybxzkb = 0x7f101516;
		public static final int chess_description_fbtlskxzylxygdzsdhbdtpscgxssycaksc = 0x7f101517;
		public static final int chess_description_fxkbdydq = 0x7f101518;
		public static final int chess_description_gbkw = 0x7f101519;
		public static final int chess_description_hbms_sub = 0x7f10151a;
		public static final int chess_description_hdkbxsykw = 0x7f10151b;
		public static final int chess_description_hqjc = 0x7f10151c;
		public static final int chess_description_hqkw = 0x7f10151d;
		public static final int chess_description_hqkwxh = 0x7f10151e;
		public static final int chess_description_hqzzjc = 0x7f10151f;
		public static final int chess_description_input_courseware_collection_name = 0x7f101520;
		public static final int chess_description_input_courseware_collection_name_ios = 0x7f101521;
		public static final int chess_description_input_music_score_collection_name = 0x7f101522;
		public static final int chess_description_input_music_score_collection_name_ios = 0x7f101523;
		public static final int chess_description_jcxxtst_enq_ios = 0x7f101524;
		public static final int chess_description_jcxxtst_enq_s = 0x7f101525;
		public static final int chess_description_jrxxfz_enq_ios = 0x7f101526;
		public static final int chess_description_jrxxfz_enq_s = 0x7f101527;
		public static final int chess_description_k_ben = 0x7f101528;
		public static final int chess_description_k_wen = 0x7f101529;
		public static final int chess_description_kbmc = 0x7f10152a;
		public static final int chess_description_kbpx = 0x7f10152b;
		public static final int chess_description_kwmc = 0x7f10152c;
		public static final int chess_description_ljxxkwp_enq_ios = 0x7f10152d;
		public static final int chess_description_ljxxkwp_enq_s = 0x7f10152e;
		public static final int chess_description_mtkws = 0x7f10152f;
		public static final int chess_description_mtlxkws_sub = 0x7f101530;
		public static final int chess_description_mtlykws_sub = 0x7f101531;
		public static final int chess_description_mtmedkws_sub = 0x7f101532;
		public static final int chess_description_mtydkws_sub = 0x7f101533;
		public static final int chess_description_music = 0x7f101534;
		public static final int chess_description_music_teach_sub = 0x7f101535;
		public static final int chess_description_practice = 0x7f101536;
		public static final int chess_description_practice_share = 0x7f101537;
		public static final int chess_description_qsrkbmc = 0x7f101538;
		public static final int chess_description_qsrkwmc = 0x7f101539;
		public static final int chess_description_qsrkwmcjxs = 0x7f10153a;
		public static final int chess_description_qsrypmc = 0x7f10153b;
		public static final int chess_description_sckb_shou = 0x7f10153c;
		public static final int chess_description_set_music_score_name_num_limit = 0x7f10153d;
		public static final int chess_description_share_lesson_enq_2s = 0x7f10153e;
		public static final int chess_description_share_lesson_enq_3s = 0x7f10153f;
		public static final int chess_description_share_product_enq_2s_tea = 0x7f101540;
		public static final int chess_description_share_product_enq_4s_tea = 0x7f101541;
		public static final int chess_description_srkbmc = 0x7f101542;
		public static final int chess_description_sskb = 0x7f101543;
		public static final int chess_description_study = 0x7f101544;
		public static final int chess_description_study_auto = 0x7f101545;
		public static final int chess_description_tbdyw = 0x7f101546;
		public static final int chess_description_tjkb = 0x7f101547;
		public static final int chess_description_y_du = 0x7f101548;
		public static final int chess_description_ydq = 0x7f101549;
		public static final int chess_description_ydsj = 0x7f10154a;
		public static final int chess_description_zdy = 0x7f10154b;
		public static final int chess_description_zdylx = 0x7f10154c;
		public static final int chess_description_zzsckb = 0x7f10154d;
		public static final int chess_descritpion_read_area_manager = 0x7f10154e;
		public static final int chess_how_edit_tip_msg = 0x7f10154f;
		public static final int chess_left_title_music_score_and_course = 0x7f101550;
		public static final int chess_menu_text_all_music_score = 0x7f101551;
		public static final int chess_menu_text_create_course_collection = 0x7f101552;
		public static final int chess_menu_text_create_mscore_collection = 0x7f101553;
		public static final int chess_menu_text_modify_course_collection = 0x7f101554;
		public static final int chess_menu_text_modify_mscore_collection = 0x7f101555;
		public static final int chess_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f101556;
		public static final int chess_message_alt_before_share_book_to_friend_enq_2ios = 0x7f101557;
		public static final int chess_message_alt_book_sort_please_enter_book_num = 0x7f101558;
		public static final int chess_message_alt_can_not_get_information_or_none_has_audio = 0x7f101559;
		public static final int chess_message_alt_catagory_sort_please_enter_book_num = 0x7f10155a;
		public static final int chess_message_alt_clear_cache = 0x7f10155b;
		public static final int chess_message_alt_delete_book_success = 0x7f10155c;
		public static final int chess_message_alt_delete_some_book_failed = 0x7f10155d;
		public static final int chess_message_alt_finish_and_play_first_lesson = 0x7f10155e;
		public static final int chess_message_alt_select_lesson_enq_ios = 0x7f10155f;
		public static final int chess_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f101560;
		public static final int chess_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f101561;
		public static final int chess_message_alt_share_userInfo_selected_content_to_collection_enq = 0x7f101562;
		public static final int chess_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f101563;
		public static final int chess_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f101564;
		public static final int chess_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f101565;
		public static final int chess_message_alt_story_view_load_story_failed = 0x7f101566;
		public static final int chess_message_dia_clear_all_bookmark = 0x7f101567;
		public static final int chess_message_dia_delete_select_book = 0x7f101568;
		public static final int chess_message_dia_delete_self_book_right = 0x7f101569;
		public static final int chess_message_dia_share_self_book_to = 0x7f10156a;
		public static final int chess_message_dia_share_self_book_to_enq_s = 0x7f10156b;
		public static final int chess_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f10156c;
		public static final int chess_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f10156d;
		public static final int chess_message_dia_what_repeat_number = 0x7f10156e;
		public static final int chess_message_dig_book_content = 0x7f10156f;
		public static final int chess_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f101570;
		public static final int description_jstqlxls_enq_ios=0x7f1021d6;
		public static final int description_jstqlxxx_enq_ios=0x7f1021d7;
		public static final int description_jswbjjsbj=0x7f1021d8;
		public static final int description_jswbjjsps=0x7f1021d9;
		public static final int description_jswbjzjls_assistant=0x7f1021da;
		public static final int description_jswbjzjls_teacher=0x7f1021db;
		public static final int description_jt_z_wen=0x7f1021dc;
		public static final int description_jtian=0x7f1021dd;
		public static final int description_judge_question=0x7f1021de;
		public static final int description_jwwwxhysts=0x7f1021df;
		public static final int description_jxjxpkdycj=0x7f1021e0;
		public static final int description_jxqlbjxdjl=0x7f1021e1;
		public static final int description_jxz=0x7f1021e2;
		public static final int description_jxz_sub=0x7f1021e3;
		public static final int description_jyczrwzcxsc=0x7f1021e4;
		public static final int description_jysysjhzwygzh=0x7f1021e5;
		public static final int description_jyyzm=0x7f1021e6;
		public static final int description_jyz_hint=0x7f1021e7;
		public static final int description_jz=0x7f1021e8;
		public static final int description_jzbj=0x7f1021e9;
		public static final int description_jzcs_sub=0x7f1021ea;
		public static final int description_jzdh=0x7f1021eb;
		public static final int description_jzdhygjf=0x7f1021ec;
		public static final int description_jzhest=0x7f1021ed;
		public static final int description_jzhzjdbpp=0x7f1021ee;
		public static final int description_jzrq=0x7f1021ef;
		public static final int description_jzrq_sub=0x7f1021f0;
		public static final int description_jzs=0x7f1021f1;
		public static final int description_jzsj=0x7f1021f2;
		public static final int description_jzsj_sub=0x7f1021f3;
		public static final int description_jzwyx=0x7f1021f4;
		public static final int description_jzz=0x7f1021f5;
		public static final int description_jzz_so=0x7f1021f6;
		public static final int description_jzzy=0x7f1021f7;
		public static final int description_k_ben=0x7f1021f8;
		public static final int description_k_cheng=0x7f1021f9;
		public static final int description_k_hao=0x7f1021fa;
		public static final int description_k_jian=0x7f1021fb;
		public static final int description_k_jie=0x7f1021fc;
		public static final int description_k_ke=0x7f1021fd;
		public static final int description_k_ke_sub=0x7f1021fe;
		public static final int description_k_qi=0x7f1021ff;
		public static final int description_k_shi=0x7f102200;
		public static final int description_k_wen=0x7f102201;
		public static final int description_kbmc=0x7f102202;
		public static final int description_kbpx=0x7f102203;
		public static final int description_kc=0x7f102204;
		public static final int description_kc_sub=0x7f102205;
		public static final int description_kc_warn=0x7f102206;
		public static final int description_kc_warn_ios=0x7f102207;
		public static final int description_kc_xykcczcskc=0x7f102208;
		public static final int description_kcbj=0x7f102209;
		public static final int description_kcdw=0x7f10220a;
		public static final int description_kcfm_sub=0x7f10220b;
		public static final int description_kcjj=0x7f10220c;
		public static final int description_kclx=0x7f10220d;
		public static final int description_kclx_sub=0x7f10220e;
		public static final int description_kcmc=0x7f10220f;
		public static final int description_kcmc_sub=0x7f102210;
		public static final int description_kcp=0x7f102211;
		public static final int description_kcsl=0x7f102212;
		public static final int description_kcsl_sub=0x7f102213;
		public static final int description_kcsyks=0x7f102214;
		public static final int description_kcsyks_ios=0x7f102215;
		public static final int description_kcygq=0x7f102216;
		public static final int description_kcyxqsy=0x7f102217;
		public static final int description_kcyxqsy_ios=0x7f102218;
		public static final int description_kdjf=0x7f102219;
		public static final int description_kdjf_sub=0x7f10221a;
		public static final int description_kdjfjf=0x7f10221b;
		public static final int description_kdzjf_sub=0x7f10221c;
		public static final int description_ke=0x7f10221d;
		public static final int description_ke_shi=0x7f10221e;
		public static final int description_keep_day_tv=0x7f10221f;
		public static final int description_keshi_day_num_c_chang=0x7f102220;
		public static final int description_kex=0x7f102221;
		public static final int description_kexiao=0x7f102222;
		public static final int description_khch=0x7f102223;
		public static final int description_khdp=0x7f102224;
		public static final int description_khdp_share_content=0x7f102225;
		public static final int description_khdp_share_content_ios=0x7f102226;
		public static final int description_khgk=0x7f102227;
		public static final int description_khs=0x7f102228;
		public static final int description_khss=0x7f102229;
		public static final int description_kjap_sub=0x7f10222a;
		public static final int description_kjbt=0x7f10222b;
		public static final int description_kjbt_sub=0x7f10222c;
		public static final int description_kjj=0x7f10222d;
		public static final int description_kjjj=0x7f10222e;
		public static final int description_kjjj_sub=0x7f10222f;
		public static final int description_kjlx=0x7f102230;
		public static final int description_kjs=0x7f102231;
		public static final int description_kjsbllwxs=0x7f102232;
		public static final int description_kjsbndy=0x7f102233;
		public static final int description_kjsl=0x7f102234;
		public static final int description_kjxq=0x7f102235;
		public static final int description_kkks=0x7f102236;
		public static final int description_kkrq=0x7f102237;
		public static final int description_kkrq_sub=0x7f102238;
		public static final int description_kksj_sub=0x7f102239;
		public static final int description_kkss=0x7f10223a;
		public static final int description_kkyb=0x7f10223b;
		public static final int description_kkyb_n=0x7f10223c;
		public static final int description_kon=0x7f10223d;
		public static final int description_kqhkszcgydtswgjdxsyxtdszdhs=0x7f10223e;
		public static final int description_kqhkszcgydtswgjwzhdxsyxtdszdhs=0x7f10223f;
		public static final int description_kqhkszxsgrwdxskyyzdxsscchdyczhsdxz=0x7f102240;
		public static final int description_ks_warn=0x7f102241;
		public static final int description_ks_warn_prefix=0x7f102242;
		public static final int description_ks_warn_tips_ios=0x7f102243;
		public static final int description_ks_warn_tips_title=0x7f102244;
		public static final int description_ksbh=0x7f102245;
		public static final int description_kscs=0x7f102246;
		public static final int description_ksfy=0x7f102247;
		public static final int description_ksri_sub=0x7f102248;
		public static final int description_ksrq=0x7f102249;
		public static final int description_ksscyydp=0x7f10224a;
		public static final int description_kssj=0x7f10224b;
		public static final int description_kssk=0x7f10224c;
		public static final int description_ksskhsplzztbkxg=0x7f10224d;
		public static final int description_ktdm=0x7f10224e;
		public static final int description_kthf=0x7f10224f;
		public static final int description_kwmc=0x7f102250;
		public static final int description_kxje=0x7f102251;
		public static final int description_kxx=0x7f102252;
		public static final int description_l_dian_3nul=0x7f102253;
		public static final int description_l_jie=0x7f102254;
		public static final int description_l_ju=0x7f102255;
		public static final int description_l_mi=0x7f102256;
		public static final int description_l_shi=0x7f102257;
		public static final int description_l_shi_enq_s=0x7f102258;
		public static final int description_l_shi_ios=0x7f102259;
		public static final int description_l_xing=0x7f10225a;
		public static final int description_l_xing_sub=0x7f10225b;
		public static final int description_l_yin=0x7f10225c;
		public static final int description_l_zhou=0x7f10225d;
		public static final int description_last_day=0x7f10225e;
		public static final int description_last_day_ios=0x7f10225f;
		public static final int description_last_watch=0x7f102260;
		public static final int description_later_trace=0x7f102261;
		public static final int description_lbkxyhdxsg=0x7f102262;
		public static final int description_learn_this_one=0x7f102263;
		public static final int description_learn_word=0x7f102264;
		public static final int description_learn_words=0x7f102265;
		public static final int description_learn_words_ios=0x7f102266;
		public static final int description_learned=0x7f102267;
		public static final int description_learned_day=0x7f102268;
		public static final int description_learned_day_ios=0x7f102269;
		public static final int description_leave_reason=0x7f10226a;
		public static final int description_leavereason_placeholder=0x7f10226b;
		public static final int description_lecture_book=0x7f10226c;
		public static final int description_lecture_count=0x7f10226d;
		public static final int description_lecture_count_ios=0x7f10226e;
		public static final int description_lecture_multiple_delete_remind=0x7f10226f;
		public static final int description_left_normal_course_enq_s=0x7f102270;
		public static final int description_left_slide_move_back=0x7f102271;
		public static final int description_left_times=0x7f102272;
		public static final int description_leisure=0x7f102273;
		public static final int description_lesson_card_ks_warn_tips_ios=0x7f102274;
		public static final int description_lesson_card_name=0x7f102275;
		public static final int description_lesson_card_warn_no_stu_msg=0x7f102276;
		public static final int description_lesson_glossary=0x7f102277;
		public static final int description_lesson_glossary_ios=0x7f102278;
		public static final int description_lesson_number=0x7f102279;
		public static final int description_lessthan_before_hours_cannnot_leave=0x7f10227a;
		public static final int description_lessthan_before_hours_cannnot_leave_ios=0x7f10227b;
		public static final int description_lessthan_before_not_leave_android=0x7f10227c;
		public static final int description_lessthan_before_not_leave_ios=0x7f10227d;
		public static final int description_level=0x7f10227e;
		public static final int description_level_mh=0x7f10227f;
		public static final int description_level_test_date=0x7f102280;
		public static final int description_level_test_report=0x7f102281;
		public static final int description_level_test_score=0x7f102282;
		public static final int description_lgy_ling=0x7f102283;
		public static final int description_lgy_liu=0x7f102284;
		public static final int description_lhcz_sub=0x7f102285;
		public static final int description_lian=0x7f102286;
		public static final int description_lin_m=0x7f102287;
		public static final int description_lingchen=0x7f102288;
		public static final int description_list_brackets_yuan_per_day=0x7f102289;
		public static final int description_list_brackets_yuan_per_day_ios=0x7f10228a;
		public static final int description_list_brackets_yuan_per_month=0x7f10228b;
		public static final int description_list_brackets_yuan_per_month_ios=0x7f10228c;
		public static final int description_list_brackets_yuan_per_ordinary=0x7f10228d;
		public static final int description_list_brackets_yuan_per_ordinary_ios=0x7f10228e;
		public static final int description_listen=0x7f10228f;
		public static final int description_listen_again=0x7f102290;
		public static final int description_liu_week=0x7f102291;
		public static final int description_live_accuracy_rate=0x7f102292;
		public static final int description_live_accuracy_rate_sub=0x7f102293;
		public static final int description_live_camera_close=0x7f102294;
		public static final int description_live_camera_open=0x7f102295;
		public static final int description_live_check_net=0x7f102296;
		public static final int description_live_flower=0x7f102298;
		public static final int description_live_get_flower=0x7f102299;
		public static final int description_live_get_flower_sub=0x7f10229a;
		public static final int description_live_go_up_onto_times=0x7f10229b;
		public static final int description_live_hd=0x7f10229c;
		public static final int description_live_hd_jswbjsphz=0x7f10229d;
		public static final int description_live_hd_szfw=0x7f10229e;
		public static final int description_live_hd_zwckcsphz=0x7f10229f;
		public static final int description_live_immediately_remind=0x7f1022a0;
		public static final int description_live_message_system=0x7f1022a1;
		public static final int description_live_mic=0x7f1022a2;
		public static final int description_live_mic_mickebdsfzy_tip=0x7f1022a3;
		public static final int description_live_microphone_close=0x7f1022a4;
		public static final int description_live_microphone_open=0x7f1022a5;
		public static final int description_live_on_line=0x7f1022a6;
		public static final int description_live_quick_problem_1=0x7f1022a7;
		public static final int description_live_quick_problem_2=0x7f1022a8;
		public static final int description_live_quick_problem_3=0x7f1022a9;
		public static final int description_live_quick_problem_4=0x7f1022aa;
		public static final int description_live_rank=0x7f1022ab;
		public static final int description_live_say_times=0x7f1022ac;
		public static final int description_live_sd=0x7f1022ad;
		public static final int description_live_send_msg=0x7f1022ae;
		public static final int description_live_share_statistics_class_time=0x7f1022af;
		public static final int description_live_share_statistics_class_time_ios=0x7f1022b0;
		public static final int description_live_share_statistics_speak_count=0x7f1022b1;
		public static final int description_live_share_statistics_speak_count_ios=0x7f1022b2;
		public static final int description_live_should_to=0x7f1022b3;
		public static final int description_live_spe_ysqkebdsfzy_tip=0x7f1022b4;
		public static final int description_live_statistics_kknskdcgb=0x7f1022b5;
		public static final int description_live_statistics_min=0x7f1022b6;
		public static final int description_live_statistics_time=0x7f1022b7;
		public static final int description_live_student=0x7f1022b8;
		public static final int description_live_time_warning=0x7f1022b9;
		public static final int description_live_true_to=0x7f1022ba;
		public static final int description_live_up_platform=0x7f1022bb;
		public static final int description_living_statistics_class_over_ios=0x7f1022bc;
		public static final int description_living_statistics_class_over_s=0x7f1022bd;
		public static final int description_living_statistics_empty=0x7f1022be;
		public static final int description_living_statistics_share_bjpjzql=0x7f1022bf;
		public static final int description_living_statistics_share_dhh_ios=0x7f1022c0;
		public static final int description_living_statistics_share_dhh_s=0x7f1022c1;
		public static final int description_living_statistics_share_dttj=0x7f1022c2;
		public static final int description_living_statistics_share_kxx_ios=0x7f1022c3;
		public static final int description_living_statistics_share_kxx_s=0x7f1022c4;
		public static final int description_living_statistics_share_namecontain=0x7f1022c5;
		public static final int description_living_statistics_share_smewmbmsh=0x7f1022c6;
		public static final int description_living_statistics_share_wddtzql=0x7f1022c7;
		public static final int description_lj_gouke=0x7f1022c8;
		public static final int description_ljj=0x7f1022c9;
		public static final int description_ljjf_sub=0x7f1022ca;
		public static final int description_ljxxkwp_enq_ios=0x7f1022cb;
		public static final int description_ljxxkwp_enq_s=0x7f1022cc;
		public static final int description_ljxxts=0x7f1022cd;
		public static final int description_lkjs=0x7f1022ce;
		public static final int description_llz=0x7f1022cf;
		public static final int description_load_finish=0x7f1022d0;
		public static final int description_local_not_has_audio=0x7f1022d1;
		public static final int description_log_upload=0x7f1022d2;
		public static final int description_login_agreement_tip=0x7f1022d3;
		public static final int description_login_to_new_device=0x7f1022d4;
		public static final int description_login_to_pc=0x7f1022d5;
		public static final int description_login_to_web=0x7f1022d6;
		public static final int description_long_press_qr_code_to_join=0x7f1022d7;
		public static final int description_look_for_lecture=0x7f1022d8;
		public static final int description_look_list=0x7f1022d9;
		public static final int description_loop=0x7f1022da;
		public static final int description_love_with_word=0x7f1022db;
		public static final int description_lpms=0x7f1022dc;
		public static final int description_ls_live_charge_help=0x7f1022dd;
		public static final int description_ls_live_charge_help_no=0x7f1022de;
		public static final int description_lsdjsz=0x7f1022df;
		public static final int description_lsgl=0x7f1022e0;
		public static final int description_lslt=0x7f1022e1;
		public static final int description_lspy_sub=0x7f1022e2;
		public static final int description_lsxsdrwcdp=0x7f1022e3;
		public static final int description_lsxx=0x7f1022e4;
		public static final int description_ltid_enq_ios=0x7f1022e5;
		public static final int description_ltxxmdr=0x7f1022e6;
		public static final int description_lxdh_sub=0x7f1022e7;
		public static final int description_lxms=0x7f1022e8;
		public static final int description_lxwm=0x7f1022e9;
		public static final int description_lxwm_ios=0x7f1022ea;
		public static final int description_lxyks=0x7f1022eb;
		public static final int description_lywwc_qxtjlynr=0x7f1022ec;
		public static final int description_lyz=0x7f1022ed;
		public static final int description_lyz_bktj=0x7f1022ee;
		public static final int description_lyz_bktjrw=0x7f1022ef;
		public static final int description_lzhf=0x7f1022f0;
		public static final int description_lzhf_sub=0x7f1022f1;
		public static final int description_m_cheng=0x7f1022f2;
		public static final int description_m_ma=0x7f1022f3;
		public static final int description_m_ma_nul=0x7f1022f4;
		public static final int description_m_ma_sub=0x7f1022f5;
		public static final int description_m_tian=0x7f1022f6;
		public static final int description_m_zhou=0x7f1022f7;
		public static final int description_main_campus=0x7f1022f8;
		public static final int description_main_campus_short_title=0x7f1022f9;
		public static final int description_main_common_function_msg=0x7f1022fa;
		public static final int description_main_common_function_msg_port=0x7f1022fb;
		public static final int description_main_data_error_text=0x7f1022fc;
		public static final int description_main_page_today_course_no_data=0x7f1022fd;
		public static final int description_main_school_news=0x7f1022fe;
		public static final int description_manage_sppy=0x7f1022ff;
		public static final int description_manager_web=0x7f102300;
		public static final int description_mandatory_pleaseselectclass=0x7f102301;
		public static final int description_manualclock_day_restriction=0x7f102302;
		public static final int description_med=0x7f102303;
		public static final int description_medal_num=0x7f102304;
		public static final int description_media_volume=0x7f102305;
		public static final int description_member_count_arranged=0x7f102306;
		public static final int description_member_count_complete=0x7f102307;
		public static final int description_member_count_study=0x7f102308;
		public static final int description_member_nickname=0x7f102309;
		public static final int description_member_nickname_sub=0x7f10230a;
		public static final int description_member_notsupportpad=0x7f10230b;
		public static final int description_message_qck=0x7f10230c;
		public static final int description_message_qjc=0x7f10230d;
		public static final int description_metrial_dubbing=0x7f10230e;
		public static final int description_metrial_manager_dubbing=0x7f10230f;
		public static final int description_mhcxhq=0x7f102310;
		public static final int description_mhcxhq_enq_ios=0x7f102311;
		public static final int description_mhcxhq_enq_s=0x7f102312;
		public static final int description_miao=0x7f102313;
		public static final int description_miao_ab=0x7f102314;
		public static final int description_microphone_not_enabled_is_continue_video=0x7f102315;
		public static final int description_microphone_permissions=0x7f102316;
		public static final int description_microphone_stop_record=0x7f102317;
		public static final int description_microphone_use_for_app=0x7f102318;
		public static final int description_mini_program=0x7f102319;
		public static final int description_minute=0x7f10231a;
		public static final int description_mjhk=0x7f10231b;
		public static final int description_mjhk_sub=0x7f10231c;
		public static final int description_mjkks=0x7f10231d;
		public static final int description_mjkks_sub=0x7f10231e;
		public static final int description_mkfygbmkfykq=0x7f10231f;
		public static final int description_mksc=0x7f102320;
		public static final int description_mmbyz=0x7f102321;
		public static final int description_modify_workcell_desc_sub=0x7f102322;
		public static final int description_modify_workcell_description_hint=0x7f102323;
		public static final int description_month=0x7f102324;
		public static final int description_month_new_sub=0x7f102325;
		public static final int description_more_content=0x7f102326;
		public static final int description_move_category_tip=0x7f102327;
		public static final int description_move_out_fit_map=0x7f102328;
		public static final int description_move_out_fit_map_ios=0x7f102329;
		public static final int description_mrrw=0x7f10232a;
		public static final int description_msyxndjprd=0x7f10232b;
		public static final int description_mt_tian=0x7f10232c;
		public static final int description_mtgqs_sub=0x7f10232d;
		public static final int description_mtks_sub=0x7f10232e;
		public static final int description_mtkws=0x7f10232f;
		public static final int description_mtkws_tv=0x7f102330;
		public static final int description_mtkws_tv_sub=0x7f102331;
		public static final int description_mtlxkws_sub=0x7f102332;
		public static final int description_mtlykws_sub=0x7f102333;
		public static final int description_mtmedkws_sub=0x7f102334;
		public static final int description_mtydkws_sub=0x7f102335;
		public static final int description_multi_question=0x7f102336;
		public static final int description_music=0x7f102337;
		public static final int description_music_teach=0x7f102338;
		public static final int description_music_teach_sub=0x7f102339;
		public static final int description_musicplayer_placeholder=0x7f10233a;
		public static final int description_mwxsyydzdxs=0x7f10233b;
		public static final int description_myself_creation=0x7f10233c;
		public static final int description_myself_record=0x7f10233d;
		public static final int description_myzynr=0x7f10233e;
		public static final int description_mz_san=0x7f10233f;
		public static final int description_mz_si=0x7f102340;
		public static final int description_mze=0x7f102341;
		public static final int description_mzl=0x7f102342;
		public static final int description_mzr=0x7f102343;
		public static final int description_mzw=0x7f102344;
		public static final int description_mzy=0x7f102345;
		public static final int description_n_cheng=0x7f102346;
		public static final int description_n_cheng_nul=0x7f102347;
		public static final int description_n_cheng_sub=0x7f102348;
		public static final int description_n_cheng_sub_nul=0x7f102349;
		public static final int description_n_ling=0x7f10234a;
		public static final int description_n_ling_mh=0x7f10234b;
		public static final int description_n_qian_enq_s_ios=0x7f10234c;
		public static final int description_name_sub=0x7f10234d;
		public static final int description_nan=0x7f10234e;
		public static final int description_national_geographic_activate_again=0x7f10234f;
		public static final int description_ncgcqkzzzy=0x7f102350;
		public static final int description_ndqmyzy=0x7f102351;
		public static final int description_ndzhydqjslxlscl=0x7f102352;
		public static final int description_need_buy_stu_tip=0x7f102353;
		public static final int description_need_buy_stu_too_more_tip=0x7f102354;
		public static final int description_need_comment_stu_nodata=0x7f102355;
		public static final int description_need_course_small_height_span=0x7f102356;
		public static final int description_need_course_small_tip=0x7f102357;
		public static final int description_need_course_tip=0x7f102358;
		public static final int description_need_learn=0x7f102359;
		public static final int description_need_redo=0x7f10235a;
		public static final int description_new_point_fit=0x7f10235b;
		public static final int description_new_point_fit_ios=0x7f10235c;
		public static final int description_new_pointread_tip=0x7f10235d;
		public static final int description_new_pointread_tip_set=0x7f10235e;
		public static final int description_ng_book_end_date=0x7f10235f;
		public static final int description_ng_book_end_date_ios=0x7f102360;
		public static final int description_ng_book_end_date_simple=0x7f102361;
		public static final int description_ng_book_end_date_simple_ios=0x7f102362;
		public static final int description_ng_book_essential_end_date=0x7f102363;
		public static final int description_ng_book_essential_end_date_ios=0x7f102364;
		public static final int description_ng_book_essential_end_date_simple=0x7f102365;
		public static final int description_ng_book_essential_end_date_simple_ios=0x7f102366;
		public static final int description_ng_dqhbdcs=0x7f102367;
		public static final int description_ng_dqhbdcs_ios=0x7f102368;
		public static final int description_ng_hb=0x7f102369;
		public static final int description_ng_hb_jjk=0x7f10236a;
		public static final int description_ng_jjk=0x7f10236b;
		public static final int description_ni=0x7f10236c;
		public static final int description_nian=0x7f10236d;
		public static final int description_nian_enq_ios=0x7f10236e;
		public static final int description_nian_yue_enq_2ios=0x7f10236f;
		public static final int description_nian_yue_enq_2s=0x7f102370;
		public static final int description_ninth_grade=0x7f102371;
		public static final int description_nkydjsfewm=0x7f102372;
		public static final int description_nlfw=0x7f102373;
		public static final int description_nmkh=0x7f102374;
		public static final int description_no_data=0x7f102375;
		public static final int description_no_data_course=0x7f102376;
		public static final int description_no_data_course_h=0x7f102377;
		public static final int description_no_data_for_today_course=0x7f102378;
		public static final int description_no_data_glkc=0x7f102379;
		public static final int description_no_data_tasks_to_be_completed=0x7f10237a;
		public static final int description_no_regist_alert=0x7f10237b;
		public static final int description_no_share=0x7f10237c;
		public static final int description_no_task_content_edit_confirm=0x7f10237d;
		public static final int description_no_task_title_confirm=0x7f10237e;
		public static final int description_nodata_header_no_agc_work_yet=0x7f10237f;
		public static final int description_nopricing_notbuy=0x7f102380;
		public static final int description_nopricing_notbuy_tip=0x7f102381;
  public static final int ezcount_nodata_message_content_no_homework_to_comment=0x7f102f8c;
  public static final int ezcount_title_do_practice_enq_s=0x7f102f8d;
  public static final int ezcount_title_do_practice_ios=0x7f102f8e;
  public static final int ezcount_title_fxdydq=0x7f102f8f;
  public static final int ezcount_title_qkydsq=0x7f102f90;
  public static final int ezcount_title_ydsq=0x7f102f91;

  public static final int facility_value=0x7f102f95;
  public static final int family_education_button_metrial_area=0x7f102f98;
public static final int family_education_button_ydq=0x7f102f99;
public static final int family_education_description_content_all_visible=0x7f102f9a;
public static final int family_education_description_fxkbdydq=0x7f102f9b;
public static final int family_education_description_ydq=0x7f102f9c;
public static final int family_education_descritpion_read_area_manager=0x7f102f9d;
public static final int family_education_message_dig_no_content_category_tip=0x7f102f9e;
public static final int family_education_message_tst_get_read_area=0x7f102f9f;
public static final int family_education_title_fxdydq=0x7f102fa0;
public static final int fencing_button_bjnr=0x7f102fa1;
public static final int fencing_button_content_category=0x7f102fa2;
public static final int fencing_button_czkw=0x7f102fa3;
public static final int fencing_button_dkkw=0x7f102fa4;
public static final int fencing_button_gbkw=0x7f102fa5;
public static final int fencing_button_htzzjc=0x7f102fa6;
public static final int fencing_button_k_ben=0x7f102fa7;
public static final int fencing_button_look=0x7f102fa8;
public static final int fencing_button_main_manage_read_area=0x7f102fa9;
public static final int fencing_button_main_read_area_stu=0x7f102faa;
public static final int fencing_button_main_read_area_tea=0x7f102fab;
public static final int fencing_button_metrial_area=0x7f102fac;
public static final int fencing_button_practice=0x7f102fad;
public static final int fencing_button_qbnr=0x7f102fae;
public static final int fencing_button_sckb=0x7f102faf;
public static final int fencing_button_teaching_material=0x7f102fb0;
public static final int fencing_button_textbook=0x7f102fb1;
public static final int fencing_button_xxqk=0x7f102fb2;
public static final int fencing_button_y_du=0x7f102fb3;
public static final int fencing_button_ydq=0x7f102fb4;
public static final int fencing_button_ydsq=0x7f102fb5;
public static final int fencing_button_zzjc=0x7f102fb6;
public static final int fencing_button_zznr=0x7f102fb7;
public static final int fencing_description_agc_content=0x7f102fb8;
public static final int fencing_description_all_metrial_area=0x7f102fb9;
public static final int fencing_description_bczzxxhdss=0x7f102fba;
public static final int fencing_description_c_zuo_chuang=0x7f102fbb;
public static final int fencing_description_class_metrial_area=0x7f102fbc;
public static final int fencing_description_content_all_visible=0x7f102fbd;
public static final int fencing_description_creation_courseware=0x7f102fbe;
public static final int fencing_description_czzy=0x7f102fbf;
public static final int fencing_description_dkkw=0x7f102fc0;
public static final int fencing_description_dkkwz=0x7f102fc1;
public static final int fencing_description_do_create_homework_multi_video_step_desc=0x7f102fc2;
public static final int fencing_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f102fc3;
public static final int fencing_description_do_create_homework_step_desc=0x7f102fc4;
public static final int fencing_description_do_create_homework_step_desc_enq_2ios=0x7f102fc5;
public static final int fencing_description_do_practise_step_desc=0x7f102fc6;
public static final int fencing_description_dqxhqsrgkb_enq_ios=0x7f102fc7;
public static final int fencing_description_dybxzkb=0x7f102fc8;
public static final int fencing_description_fxkbdydq=0x7f102fc9;
public static final int fencing_description_gbkw=0x7f102fca;
public static final int fencing_description_hbms_sub=0x7f102fcb;
public static final int fencing_description_hdkbxsykw=0x7f102fcc;
public static final int fencing_description_hqjc=0x7f102fcd;
public static final int fencing_description_hqkw=0x7f102fce;
public static final int fencing_description_hqkwxh=0x7f102fcf;
public static final int fencing_description_hqzzjc=0x7f102fd0;
public static final int fencing_description_jcxxtst_enq_ios=0x7f102fd1;
public static final int fencing_description_jcxxtst_enq_s=0x7f102fd2;
public static final int fencing_description_jrxxfz_enq_ios=0x7f102fd3;
public static final int fencing_description_jrxxfz_enq_s=0x7f102fd4;
public static final int fencing_description_k_ben=0x7f102fd5;
public static final int fencing_description_k_wen=0x7f102fd6;
public static final int fencing_description_kbmc=0x7f102fd7;
public static final int fencing_description_kbpx=0x7f102fd8;
public static final int fencing_description_kwmc=0x7f102fd9;
public static final int fencing_description_ljxxkwp_enq_ios=0x7f102fda;
public static final int fencing_description_ljxxkwp_enq_s=0x7f102fdb;
public static final int fencing_description_mtkws=0x7f102fdc;
public static final int fencing_description_mtlxkws_sub=0x7f102fdd;
public static final int fencing_description_mtlykws_sub=0x7f102fde;
public static final int fencing_description_mtmedkws_sub=0x7f102fdf;
public static final int fencing_description_mtydkws_sub=0x7f102fe0;
public static final int fencing_description_practice=0x7f102fe1;
public static final int fencing_description_practice_share=0x7f102fe2;
public static final int fencing_description_qsrkbmc=0x7f102fe3;
public static final int fencing_description_qsrkwmc=0x7f102fe4;
public static final int fencing_description_qsrkwmcjxs=0x7f102fe5;
public static final int fencing_description_qsrzdyzymc=0x7f102fe6;
public static final int fencing_description_sckb_shou=0x7f102fe7;
public static final int fencing_description_share_lesson_enq_2s=0x7f102fe8;
public static final int fencing_description_share_lesson_enq_3s=0x7f102fe9;
public static final int fencing_description_share_product_enq_2s_tea=0x7f102fea;
public static final int fencing_description_share_product_enq_4s_tea=0x7f102feb;
public static final int fencing_description_srkbmc=0x7f102fec;
public static final int fencing_description_sskb=0x7f102fed;
public static final int fencing_description_study=0x7f102fee;
public static final int fencing_description_study_auto=0x7f102fef;
public static final int fencing_description_tjkb=0x7f102ff0;
public static final int fencing_description_y_du=0x7f102ff1;
public static final int fencing_description_ydq=0x7f102ff2;
public static final int fencing_description_ydsj=0x7f102ff3;
public static final int fencing_description_zzsckb=0x7f102ff4;
public static final int fencing_descritpion_read_area_manager=0x7f102ff5;
public static final int fencing_enum_etasktype_custom=0x7f102ff6;
public static final int fencing_enum_etasktype_read=0x7f102ff7;
public static final int fencing_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f102ff8;
public static final int fencing_message_alt_before_share_book_to_friend_enq_2ios=0x7f102ff9;
public static final int fencing_message_alt_book_sort_please_enter_book_num=0x7f102ffa;
public static final int fencing_message_alt_can_not_get_information_or_none_has_audio=0x7f102ffb;
public static final int fencing_message_alt_catagory_sort_please_enter_book_num=0x7f102ffc;
public static final int fencing_message_alt_clear_cache=0x7f102ffd;
public static final int fencing_message_alt_delete_book_success=0x7f102ffe;
public static final int fencing_message_alt_delete_some_book_failed=0x7f102fff;
public static final int fencing_message_alt_finish_and_play_first_lesson=0x7f103000;
public static final int fencing_message_alt_select_lesson_enq_ios=0x7f103001;
public static final int fencing_message_alt_share_selected_content_to_collection_enq_2ios=0x7f103002;
public static final int fencing_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f103003;
public static final int fencing_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f103004;
public static final int fencing_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f103005;
public static final int fencing_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f103006;
public static final int fencing_message_alt_story_view_load_story_failed=0x7f103007;
public static final int fencing_message_dia_clear_all_bookmark=0x7f103008;
public static final int fencing_message_dia_delete_select_book=0x7f103009;
public static final int fencing_message_dia_delete_self_book_right=0x7f10300a;
public static final int fencing_message_dia_share_self_book_to=0x7f10300b;
public static final int fencing_message_dia_share_self_book_to_enq_s=0x7f10300c;
public static final int fencing_message_dia_show_current_num_input_book_new_num_enq_d=0x7f10300d;
public static final int fencing_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f10300e;
public static final int fencing_message_dia_what_repeat_number=0x7f10300f;
public static final int fencing_message_dig_book_content=0x7f103010;
public static final int fencing_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f103011;
public static final int fencing_message_dig_fxkbg=0x7f103012;
public static final int fencing_message_dig_no_content_category_tip=0x7f103013;
public static final int fencing_message_dig_share_book_to_enq_s=0x7f103014;
public static final int fencing_message_dig_share_lesson_enq_2s=0x7f103015;
public static final int fencing_message_dig_share_selected_content_to_user_enq_s=0x7f103016;
public static final int fencing_message_dig_study_clock_note_way=0x7f103017;
public static final int fencing_message_dig_study_clock_start_time_note=0x7f103018;
public static final int fencing_message_dig_xzkw=0x7f103019;
public static final int fencing_message_lesson_unsupport_record=0x7f10301a;
public static final int fencing_message_nocanscreen_one_more=0x7f10301b;
public static final int fencing_message_nocanscreen_one_one=0x7f10301c;
public static final int fencing_message_sxkwzyxkw=0x7f10301d;
public static final int fencing_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f10301e;
public static final int fencing_message_tst_add_textbook=0x7f10301f;
public static final int fencing_message_tst_book_nonexistence_text_enq_s=0x7f103020;
public static final int fencing_message_tst_book_open_fail_try_later=0x7f103021;
public static final int fencing_message_tst_book_unsupport_evaluating=0x7f103022;
public static final int fencing_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f103023;
public static final int fencing_message_tst_choose_textbook_failed=0x7f103024;
public static final int fencing_message_tst_download_book_fail=0x7f103025;
public static final int fencing_message_tst_download_book_fail_again=0x7f103026;
public static final int fencing_message_tst_end_text_must_be_after_the_starting_text=0x7f103027;
public static final int fencing_message_tst_exam_deleted_warning=0x7f103028;
public static final int fencing_message_tst_get_book=0x7f103029;
public static final int fencing_message_tst_get_read_area=0x7f10302a;
public static final int fencing_message_tst_gkwbbhypbntjdb=0x7f10302b;
public static final int fencing_message_tst_gkwbbhypbntjdm=0x7f10302c;
public static final int fencing_message_tst_hqkbxsykw=0x7f10302d;
public static final int fencing_message_tst_hqkwxx=0x7f10302e;
public static final int fencing_message_tst_hqzpszkb=0x7f10302f;
public static final int fencing_message_tst_hqzznr=0x7f103030;
public static final int fencing_message_tst_input_bookName=0x7f103031;
public static final int fencing_message_tst_input_right_book_num=0x7f103032;
public static final int fencing_message_tst_lesson_has_not_exam=0x7f103033;
public static final int fencing_message_tst_not_contain_audio_not_added_grinding_ears=0x7f103034;
public static final int fencing_message_tst_not_contain_images_not_added_recording_job=0x7f103035;
public static final int fencing_message_tst_not_selecte_lesson=0x7f103036;
public static final int fencing_message_tst_please_choose_textbook=0x7f103037;
public static final int fencing_message_tst_please_choose_textbook_first=0x7f103038;
public static final int fencing_message_tst_record_screen_device_invalid=0x7f103039;
public static final int fencing_message_tst_record_screen_device_not_support=0x7f10303a;
public static final int fencing_message_tst_record_screen_device_not_support_one=0x7f10303b;
public static final int fencing_message_tst_record_screen_device_not_support_one_ios=0x7f10303c;
public static final int fencing_message_tst_record_screen_sys_not_support=0x7f10303d;
public static final int fencing_message_tst_record_screen_version_low=0x7f10303e;
public static final int fencing_message_tst_record_screen_version_low_one=0x7f10303f;
public static final int fencing_message_tst_select_at_least_one_lesson=0x7f103040;
public static final int fencing_message_tst_select_end_book=0x7f103041;
public static final int fencing_message_tst_select_start_book=0x7f103042;
public static final int fencing_message_tst_share_book=0x7f103043;
public static final int fencing_message_tst_share_lesson=0x7f103044;
public static final int fencing_message_tst_share_no_read_book=0x7f103045;
public static final int fencing_message_tst_share_to_user_create_content_enq_s=0x7f103046;
public static final int fencing_message_tst_share_to_user_create_content_ios=0x7f103047;
public static final int fencing_message_tst_starting_text_must_be_before_the_end_text=0x7f103048;
public static final int fencing_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f103049;
public static final int fencing_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f10304a;
public static final int fencing_message_zwgxzydkw=0x7f10304b;
public static final int fencing_nodata_message_book_list=0x7f10304c;
public static final int fencing_nodata_message_content_class_content_stx=0x7f10304d;
public static final int fencing_nodata_message_content_content_manage_admin_stx=0x7f10304e;
public static final int fencing_nodata_message_content_content_manage_stx=0x7f10304f;
public static final int fencing_nodata_message_content_content_manage_tea_stx=0x7f103050;
public static final int fencing_nodata_message_content_mine_creation_work_stx=0x7f103051;
public static final int fencing_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f103052;
public static final int fencing_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f103053;
public static final int fencing_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f103054;
public static final int fencing_nodata_message_content_mine_no_creation_work_yet_admin=0x7f103055;
public static final int fencing_nodata_message_content_mine_no_creation_work_yet_stu=0x7f103056;
public static final int fencing_nodata_message_content_mine_no_creation_work_yet_tea=0x7f103057;
public static final int fencing_nodata_message_content_no_explanation_work_yet=0x7f103058;
public static final int fencing_nodata_message_content_no_explanation_work_yet_admin=0x7f103059;
public static final int fencing_nodata_message_content_no_explanation_work_yet_tea=0x7f10305a;
public static final int fencing_nodata_message_content_no_favorite_content_yet_admin=0x7f10305b;
public static final int fencing_nodata_message_content_no_favorite_content_yet_stu=0x7f10305c;
public static final int fencing_nodata_message_content_no_favorite_content_yet_tea=0x7f10305d;
public static final int fencing_nodata_message_content_no_homework_to_comment=0x7f10305e;
public static final int fencing_nodata_message_content_no_own_made_textbook_yet=0x7f10305f;
public static final int fencing_nodata_message_content_no_read_history_yet_admin=0x7f103060;
public static final int fencing_nodata_message_content_no_read_history_yet_stu=0x7f103061;
public static final int fencing_nodata_message_content_no_read_history_yet_tea=0x7f103062;
public static final int fencing_nodata_message_content_no_record_work_yet=0x7f103063;
public static final int fencing_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f103064;
public static final int fencing_nodata_message_content_online_no_creat_record_yet=0x7f103065;
public static final int fencing_nodata_message_content_read_record_stx=0x7f103066;
public static final int fencing_nodata_message_content_tea_no_creation_work_yet=0x7f103067;
public static final int fencing_nodata_message_header_no_creation_work_yet=0x7f103068;
public static final int fencing_nodata_message_header_no_creation_work_yet_tea=0x7f103069;
public static final int fencing_nodata_message_header_no_own_made_textbook_yet=0x7f10306a;
public static final int fencing_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f10306b;
public static final int fencing_nodata_message_header_no_teaching_book_in_class_yet=0x7f10306c;
public static final int fencing_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f10306d;
public static final int fencing_nodata_message_header_tea_no_creation_work_yet=0x7f10306e;
public static final int fencing_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f10306f;
public static final int fencing_title_content_category=0x7f103070;
public static final int fencing_title_create_book=0x7f103071;
public static final int fencing_title_creation_courseware=0x7f103072;
public static final int fencing_title_cxyqbnrtj_enq_ios=0x7f103073;
public static final int fencing_title_cxyqbnrtj_enq_s=0x7f103074;
public static final int fencing_title_czznrtjd=0x7f103075;
public static final int fencing_title_czznrtjd_enq_s=0x7f103076;
public static final int fencing_title_czzp=0x7f103077;
public static final int fencing_title_czzp_stu=0x7f103078;
public static final int fencing_title_dfxkw_enq_2ios=0x7f103079;
public static final int fencing_title_dfxkw_enq_3ios=0x7f10307a;
public static final int fencing_title_dig_srkwmc=0x7f10307b;
public static final int fencing_title_do_practice_enq_s=0x7f10307c;
public static final int fencing_title_do_practice_ios=0x7f10307d;
public static final int fencing_title_fxdydq=0x7f10307e;
public static final int fencing_title_fxkb=0x7f10307f;
public static final int fencing_title_fxkw=0x7f103080;
public static final int fencing_title_fxkw_enq_2ios=0x7f103081;
public static final int fencing_title_fxkw_enq_ios=0x7f103082;
public static final int fencing_title_jczzxtlynr=0x7f103083;
public static final int fencing_title_jzkb=0x7f103084;
public static final int fencing_title_jzkw=0x7f103085;
public static final int fencing_title_k_ben=0x7f103086;
public static final int fencing_title_learning_situation_enq_ios=0x7f103087;
public static final int fencing_title_manager_metrial=0x7f103088;
public static final int fencing_title_qbnr=0x7f103089;
public static final int fencing_title_qbnrjglykj=0x7f10308a;
public static final int fencing_title_qkydsq=0x7f10308b;
public static final int fencing_title_qskw=0x7f10308c;
public static final int fencing_title_quick_commit_students_works=0x7f10308d;
public static final int fencing_title_quick_commit_students_works_student=0x7f10308e;
public static final int fencing_title_sckb_shou=0x7f10308f;
public static final int fencing_title_select_creation_work_mode_tea=0x7f103090;
public static final int fencing_title_self_learning=0x7f103091;
public static final int fencing_title_teaching=0x7f103092;
public static final int fencing_title_type_xxqk_enq_s=0x7f103093;
public static final int fencing_title_wypqdikwjz=0x7f103094;
public static final int fencing_title_xxqbnr=0x7f103095;
public static final int fencing_title_xxqbnrjgly=0x7f103096;
public static final int fencing_title_xzkb=0x7f103097;
public static final int fencing_title_xzkbsb=0x7f103098;
public static final int fencing_title_xzkw=0x7f103099;
public static final int fencing_title_ydsq=0x7f10309a;
 public static final int flag_formal_user=0x7f10309d;
public static final int flag_trial_user=0x7f10309e;
  public static final int football_button_bjnr=0x7f1030a0;
public static final int football_button_content_category=0x7f1030a1;
public static final int football_button_czkw=0x7f1030a2;
public static final int football_button_dkkw=0x7f1030a3;
public static final int football_button_gbkw=0x7f1030a4;
public static final int football_button_htzzjc=0x7f1030a5;
public static final int football_button_k_ben=0x7f1030a6;
public static final int football_button_look=0x7f1030a7;
public static final int football_button_main_manage_read_area=0x7f1030a8;
public static final int football_button_main_read_area_stu=0x7f1030a9;
public static final int football_button_main_read_area_tea=0x7f1030aa;
public static final int football_button_metrial_area=0x7f1030ab;
public static final int football_button_practice=0x7f1030ac;
public static final int football_button_qbnr=0x7f1030ad;
public static final int football_button_sckb=0x7f1030ae;
public static final int football_button_teaching_material=0x7f1030af;
public static final int football_button_textbook=0x7f1030b0;
public static final int football_button_xxqk=0x7f1030b1;
public static final int football_button_y_du=0x7f1030b2;
public static final int football_button_ydq=0x7f1030b3;
public static final int football_button_ydsq=0x7f1030b4;
public static final int football_button_zzjc=0x7f1030b5;
public static final int football_button_zznr=0x7f1030b6;
public static final int football_description_agc_content=0x7f1030b7;
public static final int football_description_all_metrial_area=0x7f1030b8;
public static final int football_description_bczzxxhdss=0x7f1030b9;
public static final int football_description_c_zuo_chuang=0x7f1030ba;
public static final int football_description_class_metrial_area=0x7f1030bb;
public static final int football_description_content_all_visible=0x7f1030bc;
public static final int football_description_creation_courseware=0x7f1030bd;
public static final int football_description_czzy=0x7f1030be;
public static final int football_description_dkkw=0x7f1030bf;
public static final int football_description_dkkwz=0x7f1030c0;
public static final int football_description_do_create_homework_multi_video_step_desc=0x7f1030c1;
public static final int football_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f1030c2;
public static final int football_description_do_create_homework_step_desc=0x7f1030c3;
public static final int football_description_do_create_homework_step_desc_enq_2ios=0x7f1030c4;
public static final int football_description_do_practise_step_desc=0x7f1030c5;
public static final int football_description_dqxhqsrgkb_enq_ios=0x7f1030c6;
public static final int football_description_dybxzkb=0x7f1030c7;
public static final int football_description_fxkbdydq=0x7f1030c8;
public static final int football_description_gbkw=0x7f1030c9;
public static final int football_description_hbms_sub=0x7f1030ca;
public static final int football_description_hdkbxsykw=0x7f1030cb;
public static final int football_description_hqjc=0x7f1030cc;
public static final int football_description_hqkw=0x7f1030cd;
public static final int football_description_hqkwxh=0x7f1030ce;
public static final int football_description_hqzzjc=0x7f1030cf;
public static final int football_description_jcxxtst_enq_ios=0x7f1030d0;
public static final int football_description_jcxxtst_enq_s=0x7f1030d1;
public static final int football_description_jrxxfz_enq_ios=0x7f1030d2;
public static final int football_description_jrxxfz_enq_s=0x7f1030d3;
public static final int football_description_k_ben=0x7f1030d4;
public static final int football_description_k_wen=0x7f1030d5;
public static final int football_description_kbmc=0x7f1030d6;
public static final int football_description_kbpx=0x7f1030d7;
public static final int football_description_kwmc=0x7f1030d8;
public static final int football_description_ljxxkwp_enq_ios=0x7f1030d9;
public static final int football_description_ljxxkwp_enq_s=0x7f1030da;
public static final int football_description_mtkws=0x7f1030db;
public static final int football_description_mtlxkws_sub=0x7f1030dc;
public static final int football_description_mtlykws_sub=0x7f1030dd;
public static final int football_description_mtmedkws_sub=0x7f1030de;
        public static final int guzheng_button_main_manage_read_area=0x7f10336c;
        public static final int guzheng_button_main_read_area_stu=0x7f10336d;
        public static final int guzheng_button_main_read_area_tea=0x7f10336e;
        public static final int guzheng_button_med=0x7f10336f;
        public static final int guzheng_button_medzy=0x7f103370;
        public static final int guzheng_button_metrial_area=0x7f103371;
        public static final int guzheng_button_qbnr=0x7f103372;
        public static final int guzheng_button_sckb=0x7f103373;
        public static final int guzheng_button_sskw=0x7f103374;
        public static final int guzheng_button_teaching_material=0x7f103375;
        public static final int guzheng_button_textbook=0x7f103376;
        public static final int guzheng_button_xxqk=0x7f103377;
        public static final int guzheng_button_y_du=0x7f103378;
        public static final int guzheng_button_ydq=0x7f103379;
        public static final int guzheng_button_ydsq=0x7f10337a;
        public static final int guzheng_button_zzjc=0x7f10337b;
        public static final int guzheng_button_zznr=0x7f10337c;
        public static final int guzheng_description_agc_content=0x7f10337d;
        public static final int guzheng_description_all_metrial_area=0x7f10337e;
        public static final int guzheng_description_bcmedhd=0x7f10337f;
        public static final int guzheng_description_bcmedhdkxx_enq_ios=0x7f103380;
        public static final int guzheng_description_c_zuo_chuang=0x7f103381;
        public static final int guzheng_description_c_zuo_chuang_share=0x7f103382;
        public static final int guzheng_description_can_only_finish_once_in_a_homework_cycle=0x7f103383;
        public static final int guzheng_description_class_metrial_area=0x7f103384;
        public static final int guzheng_description_content_all_visible=0x7f103385;
        public static final int guzheng_description_create=0x7f103386;
        public static final int guzheng_description_create_share=0x7f103387;
        public static final int guzheng_description_creation_courseware=0x7f103388;
        public static final int guzheng_description_czzy=0x7f103389;
        public static final int guzheng_description_dkkw=0x7f10338a;
        public static final int guzheng_description_dkkwz=0x7f10338b;
        public static final int guzheng_description_do_create_homework_multi_video_step_desc=0x7f10338c;
        public static final int guzheng_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f10338d;
        public static final int guzheng_description_do_create_homework_step_desc=0x7f10338e;
        public static final int guzheng_description_do_create_homework_step_desc_enq_2ios=0x7f10338f;
        public static final int guzheng_description_do_practise_step_desc=0x7f103390;
        public static final int guzheng_description_do_video_homework_multi_video_step_desc_enq_4ios=0x7f103391;
        public static final int guzheng_description_do_video_homework_step_desc=0x7f103392;
        public static final int guzheng_description_do_video_homework_step_desc_enq_2ios=0x7f103393;
        public static final int guzheng_description_dqmymedzy=0x7f103394;
        public static final int guzheng_description_dqxhqsrgkb_enq_ios=0x7f103395;
        public static final int guzheng_description_dybxzkb=0x7f103396;
        public static final int guzheng_description_fxkbdydq=0x7f103397;
        public static final int guzheng_description_gbkw=0x7f103398;
        public static final int guzheng_description_hbms_sub=0x7f103399;
        public static final int guzheng_description_hdkbxsykw=0x7f10339a;
        public static final int guzheng_description_hqjc=0x7f10339b;
        public static final int guzheng_description_hqkw=0x7f10339c;
        public static final int guzheng_description_hqkwxh=0x7f10339d;
        public static final int guzheng_description_hqzzjc=0x7f10339e;
        public static final int guzheng_description_jcxxtst_enq_ios=0x7f10339f;
        public static final int guzheng_description_jcxxtst_enq_s=0x7f1033a0;
        public static final int guzheng_description_jrxxfz_enq_ios=0x7f1033a1;
        public static final int guzheng_description_jrxxfz_enq_s=0x7f1033a2;
        public static final int guzheng_description_k_ben=0x7f1033a3;
        public static final int guzheng_description_k_wen=0x7f1033a4;
        public static final int guzheng_description_kbmc=0x7f1033a5;
        public static final int guzheng_description_kbpx=0x7f1033a6;
        public static final int guzheng_description_kwmc=0x7f1033a7;
        public static final int guzheng_description_ljxxkwp_enq_ios=0x7f1033a8;
        public static final int guzheng_description_ljxxkwp_enq_s=0x7f1033a9;
        public static final int guzheng_description_manage_sppy=0x7f1033aa;
        public static final int guzheng_description_med=0x7f1033ab;
        public static final int guzheng_description_mtkws=0x7f1033ac;
        public static final int guzheng_description_mtlxkws_sub=0x7f1033ad;
        public static final int guzheng_description_mtlykws_sub=0x7f1033ae;
        public static final int guzheng_description_mtmedkws_sub=0x7f1033af;
        public static final int guzheng_description_mtydkws_sub=0x7f1033b0;
        public static final int guzheng_description_musicplayer_placeholder=0x7f1033b1;
        public static final int guzheng_description_myself_creation=0x7f1033b2;
        public static final int guzheng_description_practice=0x7f1033b3;
        public static final int guzheng_description_practice_share=0x7f1033b4;
        public static final int guzheng_description_qsrkbmc=0x7f1033b5;
        public static final int guzheng_description_qsrkwmc=0x7f1033b6;
        public static final int guzheng_description_qsrkwmcjxs=0x7f1033b7;
        public static final int guzheng_description_qsrzdyzymc=0x7f1033b8;
        public static final int guzheng_description_qsrzdyzyms=0x7f1033b9;
        public static final int guzheng_description_qxtjmedyp=0x7f1033ba;
        public static final int guzheng_description_s_pin_share=0x7f1033bb;
        public static final int guzheng_description_sckb_shou=0x7f1033bc;
        public static final int guzheng_description_share_lesson_enq_2s=0x7f1033bd;
        public static final int guzheng_description_share_lesson_enq_3s=0x7f1033be;
        public static final int guzheng_description_share_product_enq_2s_tea=0x7f1033bf;
        public static final int guzheng_description_share_product_enq_4s_tea=0x7f1033c0;
        public static final int guzheng_description_srkbmc=0x7f1033c1;
        public static final int guzheng_description_sskb=0x7f1033c2;
        public static final int guzheng_description_study=0x7f1033c3;
        public static final int guzheng_description_tjkb=0x7f1033c4;
        public static final int guzheng_description_y_du=0x7f1033c5;
        public static final int guzheng_description_ydq=0x7f1033c6;
        public static final int guzheng_description_ydsj=0x7f1033c7;
        public static final int guzheng_description_zdylx=0x7f1033c8;
        public static final int guzheng_description_zzsckb=0x7f1033c9;
        public static final int guzheng_descritpion_read_area_manager=0x7f1033ca;
        public static final int guzheng_do_video_homework_multi_video_step_desc=0x7f1033cb;
        public static final int guzheng_enum_etasktype_custom=0x7f1033cc;
        public static final int guzheng_enum_etasktype_read=0x7f1033cd;
        public static final int guzheng_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f1033ce;
        public static final int guzheng_message_alt_before_share_book_to_friend_enq_2ios=0x7f1033cf;
        public static final int guzheng_message_alt_book_sort_please_enter_book_num=0x7f1033d0;
        public static final int guzheng_message_alt_can_not_get_information_or_none_has_audio=0x7f1033d1;
        public static final int guzheng_message_alt_catagory_sort_please_enter_book_num=0x7f1033d2;
        public static final int guzheng_message_alt_clear_cache=0x7f1033d3;
        public static final int guzheng_message_alt_clear_listen_list=0x7f1033d4;
        public static final int guzheng_message_alt_delete_book_success=0x7f1033d5;
        public static final int guzheng_message_alt_delete_some_book_failed=0x7f1033d6;
        public static final int guzheng_message_alt_finish_and_play_first_lesson=0x7f1033d7;
        public static final int guzheng_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f1033d8;
        public static final int guzheng_message_alt_not_add_grinding_works=0x7f1033d9;
        public static final int guzheng_message_alt_remove_from_listen_list_enq_ios=0x7f1033da;
        public static final int guzheng_message_alt_select_lesson_enq_ios=0x7f1033db;
        public static final int guzheng_message_alt_share_selected_content_to_collection_enq_2ios=0x7f1033dc;
        public static final int guzheng_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f1033dd;
        public static final int guzheng_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f1033de;
        public static final int guzheng_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f1033df;
        public static final int guzheng_message_alt_some_content_can_not_added_to_listen_list=0x7f1033e0;
        public static final int guzheng_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f1033e1;
        public static final int guzheng_message_alt_story_view_load_story_failed=0x7f1033e2;
        public static final int guzheng_message_bbhypbntjd=0x7f1033e3;
        public static final int guzheng_message_dia_clear_all_bookmark=0x7f1033e4;
        public static final int guzheng_message_dia_clear_listener_list=0x7f1033e5;
        public static final int guzheng_message_dia_delete_select_book=0x7f1033e6;
        public static final int guzheng_message_dia_delete_self_book_right=0x7f1033e7;
        public static final int guzheng_message_dia_remove_item_from_listener_list_enq_s=0x7f1033e8;
        public static final int guzheng_message_dia_share_self_book_to=0x7f1033e9;
        public static final int guzheng_message_dia_share_self_book_to_enq_s=0x7f1033ea;
        public static final int guzheng_message_dia_show_current_num_input_book_new_num_enq_d=0x7f1033eb;
        public static final int guzheng_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f1033ec;
        public static final int guzheng_message_dia_what_repeat_number=0x7f1033ed;
        public static final int guzheng_message_dig_book_content=0x7f1033ee;
        public static final int guzheng_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f1033ef;
        public static final int guzheng_message_dig_fxkbg=0x7f1033f0;
        public static final int guzheng_message_dig_no_content_category_tip=0x7f1033f1;
        public static final int guzheng_message_dig_share_book_to_enq_s=0x7f1033f2;
        public static final int guzheng_message_dig_share_lesson_enq_2s=0x7f1033f3;
        public static final int guzheng_message_dig_share_selected_content_to_user_enq_s=0x7f1033f4;
        public static final int guzheng_message_dig_xzkw=0x7f1033f5;
        public static final int guzheng_message_lesson_unsupport_record=0x7f1033f6;
        public static final int guzheng_message_nocanscreen_one_more=0x7f1033f7;
        public static final int guzheng_message_nocanscreen_one_one=0x7f1033f8;
        public static final int guzheng_message_sxkwzyxkw=0x7f1033f9;
        public static final int guzheng_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f1033fa;
        public static final int guzheng_message_tst_add_content_to_ear_fail_please_later=0x7f1033fb;
        public static final int guzheng_message_tst_add_content_to_ear_success=0x7f1033fc;
        public static final int guzheng_message_tst_add_ear_list_first=0x7f1033fd;
        public static final int guzheng_message_tst_add_textbook=0x7f1033fe;
        public static final int guzheng_message_tst_add_to_ear_list_fail_try_it_later=0x7f1033ff;
        public static final int guzheng_message_tst_add_to_ear_list_success=0x7f103400;
        public static final int guzheng_message_tst_audio_can_only_added_for_grinding_ear=0x7f103401;
        public static final int guzheng_message_tst_book_nonexistence_text_enq_s=0x7f103402;
        public static final int guzheng_message_tst_book_open_fail_try_later=0x7f103403;
        public static final int guzheng_message_tst_book_unsupport_evaluating=0x7f103404;
        public static final int guzheng_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f103405;
        public static final int guzheng_message_tst_choose_textbook_failed=0x7f103406;
        public static final int guzheng_message_tst_download_book_fail=0x7f103407;
        public static final int guzheng_message_tst_download_book_fail_again=0x7f103408;
        public static final int guzheng_message_tst_ear_will_play_min=0x7f103409;
        public static final int guzheng_message_tst_earcycle_setcycletimenum_enq_ios=0x7f10340a;
        public static final int guzheng_message_tst_end_text_must_be_after_the_starting_text=0x7f10340b;
        public static final int guzheng_message_tst_exam_deleted_warning=0x7f10340c;
        public static final int guzheng_message_tst_get_book=0x7f10340d;
        public static final int guzheng_message_tst_get_read_area=0x7f10340e;
        public static final int guzheng_message_tst_gkwbbhypbntjdb=0x7f10340f;
        public static final int guzheng_message_tst_hqkbxsykw=0x7f103410;
        public static final int guzheng_message_tst_hqkwxx=0x7f103411;
        public static final int guzheng_message_tst_hqzpszkb=0x7f103412;
        public static final int guzheng_message_tst_hqzznr=0x7f103413;
        public static final int guzheng_message_tst_input_bookName=0x7f103414;
        public static final int guzheng_message_tst_input_right_book_num=0x7f103415;
        public static final int guzheng_message_tst_lesson_has_not_exam=0x7f103416;
        public static final int guzheng_message_tst_not_contain_images_not_added_recording_job=0x7f103417;
        public static final int guzheng_message_tst_not_selecte_lesson=0x7f103418;
        public static final int guzheng_message_tst_please_choose_textbook=0x7f103419;
        public static final int guzheng_message_tst_please_choose_textbook_first=0x7f10341a;
        public static final int guzheng_message_tst_record_screen_device_invalid=0x7f10341b;
        public static final int guzheng_message_tst_record_screen_device_not_support=0x7f10341c;
        public static final int guzheng_message_tst_record_screen_device_not_support_one=0x7f10341d;
        public static final int guzheng_message_tst_record_screen_device_not_support_one_ios=0x7f10341e;
        public static final int guzheng_message_tst_record_screen_sys_not_support=0x7f10341f;
        public static final int guzheng_message_tst_record_screen_version_low=0x7f103420;
        public static final int guzheng_message_tst_record_screen_version_low_one=0x7f103421;
        public static final int guzheng_message_tst_select_at_least_one_lesson=0x7f103422;
        public static final int guzheng_message_tst_select_end_book=0x7f103423;
        public static final int guzheng_message_tst_select_start_book=0x7f103424;
        public static final int guzheng_message_tst_share_book=0x7f103425;
        public static final int guzheng_message_tst_share_lesson=0x7f103426;
        public static final int guzheng_message_tst_share_no_dubbing_book=0x7f103427;
        public static final int guzheng_message_tst_share_no_read_book=0x7f103428;
        public static final int guzheng_message_tst_share_nodebbing=0x7f103429;
        public static final int guzheng_message_tst_share_onlydebbing=0x7f10342a;
        public static final int guzheng_message_tst_share_to_user_create_content_enq_s=0x7f10342b;
        public static final int guzheng_message_tst_share_to_user_create_content_ios=0x7f10342c;
        public static final int guzheng_message_tst_starting_text_must_be_before_the_end_text=0x7f10342d;
        public static final int guzheng_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f10342e;
        public static final int guzheng_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f10342f;
        public static final int guzheng_message_zwgxzydkw=0x7f103430;
        public static final int guzheng_nodata_message_content_class_content_stx=0x7f103431;
        public static final int guzheng_nodata_message_content_content_manage_admin_stx=0x7f103432;
        public static final int guzheng_nodata_message_content_content_manage_stx=0x7f103433;
        public static final int guzheng_nodata_message_content_content_manage_tea_stx=0x7f103434;
        public static final int guzheng_nodata_message_content_mine_creation_work_stx=0x7f103435;
        public static final int guzheng_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f103436;
        public static final int guzheng_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f103437;
        public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_admin=0x7f103438;
        public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_stu=0x7f103439;
        public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_tea=0x7f10343a;
        public static final int guzheng_nodata_message_content_no_explanation_work_yet=0x7f10343b;
        public static final int guzheng_nodata_message_content_no_explanation_work_yet_admin=0x7f10343c;
        public static final int guzheng_nodata_message_content_no_explanation_work_yet_tea=0x7f10343d;
        public static final int guzheng_nodata_message_content_no_favorite_content_yet_admin=0x7f10343e;
        public static final int guzheng_nodata_message_content_no_favorite_content_yet_tea=0x7f10343f;
        public static final int guzheng_nodata_message_content_no_homework_to_comment=0x7f103440;
        public static final int guzheng_nodata_message_content_no_own_made_textbook_yet=0x7f103441;
        public static final int guzheng_nodata_message_content_no_read_history_yet_admin=0x7f103442;
        public static final int guzheng_nodata_message_content_no_read_history_yet_tea=0x7f103443;
        public static final int guzheng_nodata_message_content_no_record_work_yet=0x7f103444;
        public static final int guzheng_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f103445;
        public static final int guzheng_nodata_message_content_online_no_creat_record_yet=0x7f103446;
        public static final int guzheng_nodata_message_content_tea_no_creation_work_yet=0x7f103447;
        public static final int guzheng_nodata_message_header_no_creation_work_yet=0x7f103448;
        public static final int guzheng_nodata_message_header_no_creation_work_yet_tea=0x7f103449;
        public static final int guzheng_nodata_message_header_no_own_made_textbook_yet=0x7f10344a;
        public static final int guzheng_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f10344b;
        public static final int guzheng_nodata_message_header_no_teaching_book_in_class_yet=0x7f10344c;
        public static final int guzheng_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f10344d;
        public static final int guzheng_nodata_message_header_tea_no_creation_work_yet=0x7f10344e;
        public static final int guzheng_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f10344f;
        public static final int guzheng_title_assign_to_enq_ios=0x7f103450;
        public static final int guzheng_title_bcmedbfscd=0x7f103451;
        public static final int guzheng_title_content_category=0x7f103452;
        public static final int guzheng_title_create_book=0x7f103453;
        public static final int guzheng_title_create_product=0x7f103454;
        public static final int guzheng_title_creation_courseware=0x7f103455;
        public static final int guzheng_title_creative_zone=0x7f103456;
        public static final int guzheng_title_cxyqbnrtj_enq_ios=0x7f103457;
        public static final int guzheng_title_cxyqbnrtj_enq_s=0x7f103458;
        public static final int guzheng_title_czznrtjd=0x7f103459;
        public static final int guzheng_title_czznrtjd_enq_s=0x7f10345a;
        public static final int guzheng_title_czzp=0x7f10345b;
        public static final int guzheng_title_czzp_stu=0x7f10345c;
        public static final int guzheng_title_dfxkw_enq_2ios=0x7f10345d;
        public static final int guzheng_title_dfxkw_enq_3ios=0x7f10345e;
        public static final int guzheng_title_dig_srkwmc=0x7f10345f;
        public static final int guzheng_title_fxdydq=0x7f103460;
        public static final int guzheng_title_fxkb=0x7f103461;
        public static final int guzheng_title_fxkw=0x7f103462;
        public static final int guzheng_title_fxkw_enq_2ios=0x7f103463;
        public static final int guzheng_title_fxkw_enq_ios=0x7f103464;
        public static final int guzheng_title_jczzxtlynr=0x7f103465;
        public static final int guzheng_title_jzkb=0x7f103466;
        public static final int guzheng_title_jzkw=0x7f103467;
        public static final int guzheng_title_k_ben=0x7f103468;
        public static final int guzheng_title_l_xi=0x7f103469;
        public static final int guzheng_title_learning_situation_enq_ios=0x7f10346a;
        public static final int guzheng_title_manager_metrial=0x7f10346b;
        public static final int guzheng_title_myself_creation=0x7f10346c;
        public static final int guzheng_title_qbnr=0x7f10346d;
        public static final int guzheng_title_qbnrjglykj=0x7f10346e;
        public static final int guzheng_title_qkmed=0x7f10346f;
        public static final int guzheng_title_qkydsq=0x7f103470;
        public static final int guzheng_title_qskw=0x7f103471;
        public static final int guzheng_title_sckb_shou=0x7f103472;
        public static final int guzheng_title_select_creation_work_mode_tea=0x7f103473;
        public static final int guzheng_title_sfjxtjdmedlb=0x7f103474;
        public static final int guzheng_title_student_product=0x7f103475;
        public static final int guzheng_title_teaching=0x7f103476;
        public static final int guzheng_title_type_xxqk_enq_s=0x7f103477;
        public static final int guzheng_title_wypqdikwjz=0x7f103478;
        public static final int guzheng_title_xxqbnr=0x7f103479;
        public static final int guzheng_title_xxqbnrjgly=0x7f10347a;
        public static final int guzheng_title_xzkb=0x7f10347b;
        public static final int guzheng_title_xzkbsb=0x7f10347c;
        public static final int guzheng_title_xzkw=0x7f10347d;
        public static final int guzheng_title_ydsq=0x7f10347e;
        public static final int hebrew_button_main_listen_audio=0x7f103484;
        public static final int hebrew_button_med=0x7f103485;
        public static final int hebrew_button_metrial_area=0x7f103486;
        public static final int hebrew_button_ydq=0x7f103487;
        public static final int hebrew_description_content_all_visible=0x7f103488;
        public static final int hebrew_description_do_create_homework_multi_video_step_desc=0x7f103489;
        public static final int hebrew_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f10348a;
        public static final int hebrew_description_do_create_homework_step_desc=0x7f10348b;
        public static final int hebrew_description_do_create_homework_step_desc_enq_2ios=0x7f10348c;
        public static final int hebrew_description_fxkbdydq=0x7f10348d;
        public static final int hebrew_description_hbms_sub=0x7f10348e;
        public static final int hebrew_description_manage_sppy=0x7f10348f;
        public static final int hebrew_description_mtmedkws_sub=0x7f103490;
        public static final int hebrew_description_musicplayer_placeholder=0x7f103491;
        public static final int hebrew_description_ydq=0x7f103492;
        public static final int hebrew_descritpion_read_area_manager=0x7f103493;
        public static final int hebrew_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f103494;
        public static final int hebrew_message_alt_clear_listen_list=0x7f103495;
        public static final int hebrew_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f103496;
        public static final int hebrew_message_alt_remove_from_listen_list_enq_ios=0x7f103497;
        public static final int hebrew_message_alt_some_content_can_not_added_to_listen_list=0x7f103498;
        public static final int hebrew_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f103499;
        public static final int hebrew_message_dia_clear_listener_list=0x7f10349a;
        public static final int hebrew_message_dia_remove_item_from_listener_list_enq_s=0x7f10349b;
        public static final int hebrew_message_dig_no_content_category_tip=0x7f10349c;
        public static final int hebrew_message_tst_add_content_to_ear_fail_please_later=0x7f10349d;
        public static final int hebrew_message_tst_add_content_to_ear_success=0x7f10349e;

        public static final int lego_nodata_message_header_no_own_made_textbook_yet=0x7f103726;

        public static final int lego_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f103727;

        public static final int lego_nodata_message_header_no_teaching_book_in_class_yet=0x7f103728;

        public static final int lego_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f103729;

        public static final int lego_nodata_message_header_tea_no_creation_work_yet=0x7f10372a;

        public static final int lego_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f10372b;

        public static final int lego_title_content_category=0x7f10372c;

        public static final int lego_title_create_book=0x7f10372d;

        public static final int lego_title_creation_courseware=0x7f10372e;

        public static final int lego_title_cxyqbnrtj_enq_ios=0x7f10372f;

        public static final int lego_title_cxyqbnrtj_enq_s=0x7f103730;

        public static final int lego_title_czznrtjd=0x7f103731;

        public static final int lego_title_czznrtjd_enq_s=0x7f103732;

        public static final int lego_title_czzp=0x7f103733;

        public static final int lego_title_czzp_stu=0x7f103734;

        public static final int lego_title_dfxkw_enq_2ios=0x7f103735;

        public static final int lego_title_dfxkw_enq_3ios=0x7f103736;

        public static final int lego_title_dig_srkwmc=0x7f103737;

        public static final int lego_title_do_practice_enq_s=0x7f103738;

        public static final int lego_title_do_practice_ios=0x7f103739;

        public static final int lego_title_fxdydq=0x7f10373a;

        public static final int lego_title_fxkb=0x7f10373b;

        public static final int lego_title_fxkw=0x7f10373c;

        public static final int lego_title_fxkw_enq_2ios=0x7f10373d;

        public static final int lego_title_fxkw_enq_ios=0x7f10373e;

        public static final int lego_title_jczzxtlynr=0x7f10373f;

        public static final int lego_title_jzkb=0x7f103740;

        public static final int lego_title_jzkw=0x7f103741;

        public static final int lego_title_k_ben=0x7f103742;

        public static final int lego_title_learning_situation_enq_ios=0x7f103743;

        public static final int lego_title_manager_metrial=0x7f103744;

        public static final int lego_title_qbnr=0x7f103745;

        public static final int lego_title_qbnrjglykj=0x7f103746;

        public static final int lego_title_qkydsq=0x7f103747;

        public static final int lego_title_qskw=0x7f103748;

        public static final int lego_title_sckb_shou=0x7f103749;

        public static final int lego_title_select_creation_work_mode_tea=0x7f10374a;

        public static final int lego_title_self_learning=0x7f10374b;

        public static final int lego_title_teaching=0x7f10374c;

        public static final int lego_title_type_xxqk_enq_s=0x7f10374d;

        public static final int lego_title_wypqdikwjz=0x7f10374e;

        public static final int lego_title_xxqbnr=0x7f10374f;

        public static final int lego_title_xxqbnrjgly=0x7f103750;

        public static final int lego_title_xzkb=0x7f103751;

        public static final int lego_title_xzkbsb=0x7f103752;

        public static final int lego_title_xzkw=0x7f103753;

        public static final int lego_title_ydsq=0x7f103754;

        public static final int list_header_title_gjjd=0x7f10375a;

        public static final int list_header_title_yxkm=0x7f10375b;

        public static final int live_class=0x7f10375d;

        public static final int live_students=0x7f10375e;

        public static final int ls_course_btn_fanzhuan_str=0x7f10376a;

        public static final int ls_course_btn_last_page_str=0x7f10376b;

        public static final int ls_course_btn_next_page_str=0x7f10376c;

        public static final int ls_download_failed=0x7f10376d;

        public static final int ls_download_successful=0x7f10376e;

        public static final int ls_minors_report=0x7f10376f;

        public static final int ls_picture_assistance=0x7f103770;

        public static final int ls_profile_progress_tips=0x7f103771;

        public static final int ls_profile_progress_tips_ios=0x7f103772;

        public static final int ls_reason_description=0x7f103773;

        public static final int lskj_a=0x7f103774;

        public static final int lskj_adu=0x7f103775;

        public static final int lskj_ai=0x7f103776;

        public static final int lskj_ar=0x7f103777;

        public static final int lskj_are=0x7f103778;

        public static final int lskj_au=0x7f103779;

        public static final int lskj_ave=0x7f10377a;

        public static final int lskj_aw=0x7f10377b;

        public static final int lskj_b=0x7f10377c;

        public static final int lskj_banan=0x7f10377d;

        public static final int lskj_be=0x7f10377e;

        public static final int lskj_br=0x7f10377f;

        public static final int lskj_by=0x7f103780;

        public static final int lskj_c=0x7f103781;

        public static final int lskj_ca=0x7f103782;

        public static final int lskj_cr=0x7f103783;

        public static final int lskj_d=0x7f103784;

        public static final int lskj_de=0x7f103785;

        public static final int lskj_dr=0x7f103786;

        public static final int lskj_du=0x7f103787;

        public static final int lskj_e=0x7f103788;

        public static final int lskj_ea=0x7f103789;

        public static final int lskj_ear=0x7f10378a;

        public static final int lskj_eer=0x7f10378b;

        public static final int lskj_f=0x7f10378c;

        public static final int lskj_fi=0x7f10378d;

        public static final int lskj_fr=0x7f10378e;

        public static final int lskj_g=0x7f10378f;

        public static final int lskj_gr=0x7f103790;

        public static final int lskj_h=0x7f103791;

        public static final int lskj_i=0x7f103792;

        public static final int lskj_ie=0x7f103793;

        public static final int lskj_ife=0x7f103794;

        public static final int lskj_ig=0x7f103795;

        public static final int lskj_ip=0x7f103796;

        public static final int lskj_ir=0x7f103797;

        public static final int lskj_iv=0x7f103798;

        public static final int lskj_ive=0x7f103799;

        public static final int lskj_k=0x7f10379a;

        public static final int lskj_kn=0x7f10379b;

        public static final int lskj_l=0x7f10379c;

        public static final int lskj_le=0x7f10379d;

        public static final int lskj_lun=0x7f10379e;

        public static final int lskj_m=0x7f10379f;

        public static final int lskj_mb=0x7f1037a0;

        public static final int lskj_mea=0x7f1037a1;

        public static final int lskj_mp=0x7f1037a2;

        public static final int lskj_n=0x7f1037a3;

        public static final int lskj_na=0x7f1037a4;

        public static final int lskj_ng=0x7f1037a5;

        public static final int lskj_nk=0x7f1037a6;

        public static final int lskj_o=0x7f1037a7;

        public static final int lskj_oa=0x7f1037a8;

        public static final int lskj_ob=0x7f1037a9;

        public static final int lskj_od=0x7f1037aa;

        public static final int lskj_og=0x7f1037ab;

        public static final int lskj_one=0x7f1037ac;

        public static final int lskj_oo=0x7f1037ad;

        public static final int lskj_op=0x7f1037ae;

        public static final int lskj_ope=0x7f1037af;

        public static final int lskj_or=0x7f1037b0;

        public static final int lskj_ot=0x7f1037b1;

        public static final int lskj_ou=0x7f1037b2;

        public static final int lskj_ous=0x7f1037b3;

        public static final int lskj_ow=0x7f1037b4;

        public static final int lskj_p=0x7f1037b5;

        public static final int lskj_pai=0x7f1037b6;

        public static final int lskj_penc=0x7f1037b7;

        public static final int lskj_ph=0x7f1037b8;

        public static final int lskj_pi=0x7f1037b9;

        public static final int lskj_pr=0x7f1037ba;

        public static final int lskj_q=0x7f1037bb;

        public static final int lskj_qu=0x7f1037bc;

        public static final int lskj_r=0x7f1037bd;

        public static final int lskj_rh=0x7f1037be;

        public static final int lskj_s=0x7f1037bf;

        public static final int lskj_se=0x7f1037c0;

        public static final int lskj_sion=0x7f1037c1;

        public static final int lskj_squ=0x7f1037c2;

        public static final int lskj_st=0x7f1037c3;

        public static final int lskj_str=0x7f1037c4;

        public static final int lskj_sure=0x7f1037c5;

        public static final int lskj_sw=0x7f1037c6;

        public static final int lskj_t=0x7f1037c7;

        public static final int lskj_te=0x7f1037c8;

        public static final int lskj_th=0x7f1037c9;

        public static final int lskj_tion=0x7f1037ca;

        public static final int lskj_tr=0x7f1037cb;

        public static final int lskj_trea=0x7f1037cc;

        public static final int lskj_ture=0x7f1037cd;

        public static final int lskj_u=0x7f1037ce;

        public static final int lskj_ub=0x7f1037cf;

        public static final int lskj_ubarb=0x7f1037d0;

        public static final int lskj_ube=0x7f1037d1;

        public static final int lskj_ud=0x7f1037d2;

        public static final int lskj_ug=0x7f1037d3;

        public static final int lskj_ule=0x7f1037d4;

        public static final int lskj_un=0x7f1037d5;

        public static final int lskj_une=0x7f1037d6;

        public static final int lskj_ur=0x7f1037d7;

        public static final int lskj_ut=0x7f1037d8;

        public static final int lskj_ute=0x7f1037d9;

        public static final int lskj_v=0x7f1037da;

        public static final int lskj_ve=0x7f1037db;

        public static final int lskj_w=0x7f1037dc;

        public static final int lskj_wh=0x7f1037dd;

        public static final int lskj_wr=0x7f1037de;

        public static final int lskj_x=0x7f1037df;

        public static final int lskj_y=0x7f1037e0;

        public static final int lskj_z=0x7f1037e1;

        public static final int main_bottom_tab_data=0x7f1037e2;

        public static final int main_bottom_tab_manager=0x7f1037e3;

        public static final int main_bottom_tab_mine=0x7f1037e4;

        public static final int main_bottom_tab_work_table=0x7f1037e5;

        public static final int math_button_look=0x7f1037fa;

        public static final int math_button_main_read_area_stu=0x7f1037fb;

        public static final int math_button_main_today_course=0x7f1037fc;

        public static final int math_button_metrial_area=0x7f1037fd;

        public static final int math_button_practice=0x7f1037fe;

        public static final int math_button_textbook=0x7f1037ff;

        public static final int math_button_xxqk=0x7f103800;

        public static final int math_button_y_du=0x7f103801;

        public static final int math_button_ydq=0x7f103802;

        public static final int math_button_ydsq=0x7f103803;

        public static final int math_cell_button_make_dowork=0x7f103804;

        public static final int math_cell_button_study=0x7f103805;

        public static final int math_description_all_metrial_area=0x7f103806;

        public static final int math_description_bczzxxhdss=0x7f103807;

        public static final int math_description_content_all_visible=0x7f103808;

        public static final int math_description_czzy=0x7f103809;

        public static final int math_description_do_create_homework_multi_video_step_desc=0x7f10380a;

        public static final int math_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f10380b;

        public static final int math_description_do_create_homework_step_desc=0x7f10380c;

        public static final int math_description_do_create_homework_step_desc_enq_2ios=0x7f10380d;

        public static final int math_description_do_create_solution_student_step_desc=0x7f10380e;

        public static final int math_description_do_create_solution_student_step_desc_enq_2ios=0x7f10380f;

        public static final int math_description_do_create_solution_teacher_step_desc=0x7f103810;

        public static final int math_description_do_create_solution_teacher_step_desc_enq_2ios=0x7f103811;

        public static final int math_description_do_practise_step_desc=0x7f103812;

        public static final int math_description_hbms_sub=0x7f103813;

        public static final int math_description_jcxxtst_enq_ios=0x7f103814;

        public static final int math_description_jcxxtst_enq_s=0x7f103815;

        public static final int math_description_jrxxfz_enq_ios=0x7f103816;

        public static final int math_description_jrxxfz_enq_s=0x7f103817;

        public static final int math_description_ljxxkwp_enq_ios=0x7f103818;

        public static final int math_description_ljxxkwp_enq_s=0x7f103819;

        public static final int math_description_mtlxkws_sub=0x7f10381a;

        public static final int math_description_practice=0x7f10381b;

        public static final int math_description_practice_share=0x7f10381c;

        public static final int math_description_qsrzdyzymc=0x7f10381d;

        public static final int math_description_qsrzdyzyms=0x7f10381e;

        public static final int math_description_study=0x7f10381f;

        public static final int math_description_study_auto=0x7f103820;

        public static final int math_description_y_du=0x7f103821;

        public static final int math_description_ydq=0x7f103822;

        public static final int math_description_zdylx=0x7f103823;

        public static final int math_descritpion_read_area_manager=0x7f103824;

        public static final int math_enum_etasktype_custom=0x7f103825;

        public static final int math_enum_etasktype_read=0x7f103826;

        public static final int math_message_dig_no_content_category_tip=0x7f103827;

        public static final int math_message_dig_study_clock_note_way=0x7f103828;

        public static final int math_message_dig_study_clock_start_time_note=0x7f103829;

        public static final int math_message_tst_exam_deleted_warning=0x7f10382a;

        public static final int math_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f10382b;

        public static final int math_nodata_message_content_no_favorite_content_yet_stu=0x7f10382c;

        public static final int math_nodata_message_content_no_homework_to_comment=0x7f10382d;

        public static final int math_nodata_message_content_no_read_history_yet_stu=0x7f10382e;

        public static final int math_nodata_message_content_read_record_stx=0x7f10382f;

        public static final int math_nodata_message_header_no_creation_work_yet=0x7f103830;

        public static final int math_nodata_message_header_no_friend_sharing_creation_work_to_show_yet=0x7f103831;

        public static final int math_nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet=0x7f103832;

        public static final int math_nodata_message_header_no_practice=0x7f103833;

        public static final int math_nodata_message_header_no_solve_product=0x7f103834;

        public static final int math_nodata_message_header_no_student_sharing_creation_work_to_show_yet=0x7f103835;

        public static final int math_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f103836;

        public static final int math_pls_select_syn_book=0x7f103837;

        public static final int math_title_create_custom_homework=0x7f103838;

        public static final int math_title_czzp_stu=0x7f103839;

        public static final int math_title_do_practice_enq_s=0x7f10383a;

        public static final int math_title_do_practice_ios=0x7f10383b;

        public static final int math_title_learning_situation_enq_ios=0x7f10383c;

        public static final int math_title_mxzp=0x7f10383d;

        public static final int math_title_pyzp=0x7f10383e;

        public static final int math_title_qxzp=0x7f10383f;

        public static final int math_title_student_product=0x7f103840;

        public static final int math_title_type_xxqk_enq_s=0x7f103841;

        public static final int meesage_warin_to_replace_old_show=0x7f103842;

        public static final int menu_create_activity_template=0x7f103843;

        public static final int menu_create_clock_in_set=0x7f103844;

        public static final int menu_synchronous_sorting=0x7f103845;

        public static final int menu_text_all_course=0x7f103846;

        public static final int menu_text_create_course_collection=0x7f103847;

        public static final int menu_text_create_mscore_collection=0x7f103848;

        public static final int menu_text_delete=0x7f103849;

        public static final int menu_text_modify_course_collection=0x7f10384a;

        public static final int menu_text_move=0x7f10384b;

        public static final int menu_text_my_upload=0x7f10384c;

        public static final int menu_text_p_xu=0x7f10384d;

        public static final int menu_text_share=0x7f10384e;

        public static final int mesage_tst_selected_img_limit_size_enq_s=0x7f103850;

        public static final int mesage_tst_selected_img_limit_size_ios=0x7f103851;

        public static final int message_about_nearly_school=0x7f103852;

        public static final int message_about_online_school_function=0x7f103853;

        public static final int message_add_category_tip=0x7f103854;

        public static final int message_add_formal_subjects=0x7f103855;

        public static final int message_add_record=0x7f103856;

        public static final int message_add_record_des=0x7f103857;

        public static final int message_add_subjects=0x7f103858;

        public static final int message_age_alert_max=0x7f103859;

        public static final int message_age_alert_min=0x7f10385a;

        public static final int message_ai_arrange_help=0x7f10385b;

        public static final int message_ai_arrange_time_fault=0x7f10385c;

        public static final int message_ai_asstanct_teach_help=0x7f10385d;

        public static final int message_ai_availbale_not_enough=0x7f10385e;

        public static final int message_ai_talk_tip=0x7f10385f;

        public static final int message_ai_talk_xts=0x7f103860;

        public static final int message_aitalk_data_fail=0x7f103861;

        public static final int message_aitalk_nyhwybzxdhgjxdhj=0x7f103862;

        public static final int message_aitalk_nyhwybzxdhgjxdhj_2ios=0x7f103863;

        public static final int message_aitalk_practice_teacher_tip=0x7f103864;

        public static final int message_aitalk_practice_tip=0x7f103865;

        public static final int message_alert_maxcount_commonuse=0x7f103866;

        public static final int message_alert_mincount=0x7f103867;

        public static final int message_alt_account_invailable_for_using_in_other_inst_comfirm_please=0x7f103868;

        public static final int message_alt_add2class_msg_user_role_error_tip=0x7f103869;

        public static final int message_alt_add_category_success=0x7f10386a;

        public static final int message_alt_add_student_to_class_enq_2=0x7f10386b;

        public static final int message_alt_add_student_to_class_enq_2ios=0x7f10386c;

        public static final int message_alt_add_user_subview_show_qa=0x7f10386d;

        public static final int message_alt_agreed_to_a_friend_request=0x7f10386e;

        public static final int message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f10386f;

        public static final int message_alt_assign_successfully=0x7f103870;

        public static final int message_alt_available_capacity_is_low_enq_ios=0x7f103871;

        public static final int message_alt_been_explained_do_covered_enq_ios=0x7f103872;

        public static final int message_alt_before_share_book_to_friend_enq_2ios=0x7f103873;

        public static final int message_alt_book_sort_please_enter_book_num=0x7f103874;

        public static final int message_alt_by_phone_add_stu=0x7f103875;

        public static final int message_alt_by_phone_add_tea=0x7f103876;

        public static final int message_alt_campus_subject_tip=0x7f103877;

        public static final int message_alt_campus_tip=0x7f103878;

        public static final int message_alt_can_not_get_information_or_none_has_audio=0x7f103879;

        public static final int message_alt_catagory_sort_please_enter_book_num=0x7f10387a;

        public static final int message_alt_check_device=0x7f10387b;

        public static final int message_alt_class=0x7f10387c;

        public static final int message_alt_class_info_remove_user=0x7f10387d;

        public static final int message_alt_class_info_select_item_enq_2ios=0x7f10387e;

        public static final int message_alt_class_info_set_valid_date_begin=0x7f10387f;

        public static final int message_alt_clear_cache=0x7f103880;

        public static final int message_alt_clear_listen_list=0x7f103881;

        public static final int message_alt_comment_covered=0x7f103882;

        public static final int message_alt_commit_failed_enq_ios=0x7f103883;

        public static final int message_alt_confirm_prize_has_been_sent_enq_ios=0x7f103884;

        public static final int message_alt_confirm_share=0x7f103885;

        public static final int message_alt_continue_confirm_record_start_page_enq_ios=0x7f103886;

        public static final int message_alt_continue_pause_record_enq_ios=0x7f103887;

        public static final int message_alt_continue_record_enq_3ios=0x7f103888;

        public static final int message_alt_course_attribute_cxsj_sub=0x7f103889;

        public static final int message_alt_course_attribute_jk=0x7f10388a;

        public static final int message_alt_course_attribute_jksj_sub=0x7f10388b;

        public static final int message_alt_course_attribute_operator=0x7f10388c;

        public static final int message_alt_course_card_warning=0x7f10388d;

        public static final int message_alt_course_card_warning_ios=0x7f10388e;

        public static final int message_alt_course_cxjk=0x7f10388f;

        public static final int message_alt_course_jk=0x7f103890;

        public static final int message_alt_course_jk_ios=0x7f103891;

        public static final int message_alt_course_jkczjl_sub=0x7f103892;

        public static final int message_alt_course_ware_remove_record_enq_ios=0x7f103893;

        public static final int message_alt_creat_work_back=0x7f103894;

        public static final int message_alt_current_page_pointed=0x7f103895;

        public static final int message_alt_custom_task_subview_help=0x7f103896;

        public static final int message_alt_del_agc_content_enq_ios=0x7f103897;

        public static final int message_alt_delete_book_category_enq_ios=0x7f103898;

        public static final int message_alt_delete_book_success=0x7f103899;

        public static final int message_alt_delete_category_success=0x7f10389a;

        public static final int message_alt_delete_failed=0x7f10389b;

        public static final int message_alt_delete_friend=0x7f10389c;

        public static final int message_alt_delete_group_enq=0x7f10389d;

        public static final int message_alt_delete_my_work_enq_ios=0x7f10389e;

        public static final int message_alt_delete_notice=0x7f10389f;

        public static final int message_alt_delete_recommend_story_enq_ios=0x7f1038a0;

        public static final int message_alt_delete_record=0x7f1038a1;

        public static final int message_alt_delete_some_book_failed=0x7f1038a2;

        public static final int message_alt_delete_success=0x7f1038a3;

        public static final int message_alt_description_order_choose=0x7f1038a4;

        public static final int message_alt_description_order_repeat=0x7f1038a5;

        public static final int message_alt_description_order_wrong=0x7f1038a6;

        public static final int message_alt_description_order_zfyy=0x7f1038a7;

        public static final int message_alt_dictate_unfinish=0x7f1038a8;

        public static final int message_alt_different_role_add_class_manager_enq_3ios=0x7f1038a9;

        public static final int message_alt_disconnect_network_retry=0x7f1038aa;

        public static final int message_alt_edit_work_back=0x7f1038ab;

        public static final int message_alt_edit_work_content_back=0x7f1038ac;

        public static final int message_alt_exit_follow_read=0x7f1038ad;

        public static final int message_alt_finish_and_play_first_lesson=0x7f1038ae;

        public static final int message_alt_get_service_message_failed=0x7f1038af;

        public static final int message_alt_get_some_content_failed=0x7f1038b0;

        public static final int message_alt_group=0x7f1038b1;

        public static final int message_alt_group_info_delete_class=0x7f1038b2;

        public static final int message_alt_group_info_delete_group=0x7f1038b3;

        public static final int message_alt_group_info_delete_group_enq_ios=0x7f1038b4;

        public static final int message_alt_group_info_quit_group_enq_ios=0x7f1038b5;

        public static final int message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f1038b6;

        public static final int message_alt_have_uncommit_task=0x7f1038b7;

        public static final int message_alt_have_uncommit_works=0x7f1038b8;

        public static final int message_alt_inst_confirm_exit_enq_ios=0x7f1038b9;

        public static final int message_alt_job_set_data_change=0x7f1038ba;

        public static final int message_alt_learning_situation_tip=0x7f1038bb;

        public static final int message_alt_link_network_failed_code_enq_ios=0x7f1038bc;

        public static final int message_alt_link_network_failed_enq_ios=0x7f1038bd;

        public static final int message_alt_link_network_failed_statusCode_enq_ios=0x7f1038be;

        public static final int message_alt_local_network_error_can_not_enq_ios=0x7f1038bf;

        public static final int message_alt_log_out=0x7f1038c0;

        public static final int message_alt_magnetic_protective_case=0x7f1038c1;

        public static final int message_alt_make_all_readed=0x7f1038c2;

        public static final int message_alt_make_sure_delete_enq_ios=0x7f1038c3;

        public static final int message_alt_make_sure_have_enough_space_and_allow_microphone_enq_ios=0x7f1038c4;

        public static final int message_alt_make_unexchangeable_enq_ios=0x7f1038c5;

        public static final int message_alt_member=0x7f1038c6;

        public static final int message_alt_move_out_group_enq=0x7f1038c7;

        public static final int message_alt_network_not_reachable_code_enq_ios=0x7f1038c8;

        public static final int message_alt_network_not_reachable_enq_ios=0x7f1038c9;

        public static final int message_alt_never_join_any_class=0x7f1038ca;

        public static final int message_alt_no_work_content=0x7f1038cb;

        public static final int message_alt_no_works_please_add=0x7f1038cc;

        public static final int message_alt_not_add_grinding_works=0x7f1038cd;
        public static final int message_tst_select_audio_fail=0x7f103e4e;
        public static final int message_tst_select_end_book=0x7f103e4f;
        public static final int message_tst_select_expiry_person=0x7f103e50;
        public static final int message_tst_select_member=0x7f103e51;
        public static final int message_tst_select_picture_fail_try_later=0x7f103e52;
        public static final int message_tst_select_prize=0x7f103e53;
        public static final int message_tst_select_start_book=0x7f103e54;
        public static final int message_tst_select_student_first=0x7f103e55;
        public static final int message_tst_select_task_content=0x7f103e56;
        public static final int message_tst_select_task_end_date=0x7f103e57;
        public static final int message_tst_select_task_start_date=0x7f103e58;
        public static final int message_tst_select_tie_z_please=0x7f103e59;
        public static final int message_tst_select_user_first=0x7f103e5a;
        public static final int message_tst_select_user_set_validity=0x7f103e5b;
        public static final int message_tst_select_video_at_most_suggest_use_shoot_enq_s=0x7f103e5c;
        public static final int message_tst_select_video_at_most_suggest_use_shoot_ios=0x7f103e5d;
        public static final int message_tst_select_video_can_not_100m_suggest_use_shoot=0x7f103e5e;
        public static final int message_tst_select_word_max=0x7f103e5f;
        public static final int message_tst_select_word_max_ios=0x7f103e60;
        public static final int message_tst_selection_fails_reselect=0x7f103e61;
        public static final int message_tst_send_audio_need_sdcard_support=0x7f103e62;
        public static final int message_tst_send_back_redo=0x7f103e63;
        public static final int message_tst_send_friend_ask_success=0x7f103e64;
        public static final int message_tst_send_integration=0x7f103e65;
        public static final int message_tst_send_integration_success=0x7f103e66;
        public static final int message_tst_send_verify_code=0x7f103e67;
        public static final int message_tst_serial_update_time=0x7f103e68;
        public static final int message_tst_server_busy_try_it_later=0x7f103e69;
        public static final int message_tst_set_eye_care_mode_enq_s=0x7f103e6a;
        public static final int message_tst_set_homework=0x7f103e6b;
        public static final int message_tst_set_recommand_work=0x7f103e6c;
        public static final int message_tst_set_score_first=0x7f103e6d;
        public static final int message_tst_set_the_job_successfully=0x7f103e6e;
        public static final int message_tst_set_the_validity_period_to_be_successful=0x7f103e6f;
        public static final int message_tst_set_user=0x7f103e70;
        public static final int message_tst_set_user_fail=0x7f103e71;
        public static final int message_tst_set_user_success=0x7f103e72;
        public static final int message_tst_set_validity_date=0x7f103e73;
        public static final int message_tst_setting=0x7f103e74;
        public static final int message_tst_setting_failed=0x7f103e75;
        public static final int message_tst_setting_location_failed=0x7f103e76;
        public static final int message_tst_setting_success=0x7f103e77;
        public static final int message_tst_setting_user_role_failed=0x7f103e78;
        public static final int message_tst_setworkfail=0x7f103e79;
        public static final int message_tst_setworksuccess=0x7f103e7a;
        public static final int message_tst_seven_day_of_homework_overdue=0x7f103e7b;
        public static final int message_tst_share=0x7f103e7c;
        public static final int message_tst_share_book=0x7f103e7d;
        public static final int message_tst_share_content=0x7f103e7e;
        public static final int message_tst_share_fail=0x7f103e7f;
        public static final int message_tst_share_fail_again=0x7f103e80;
        public static final int message_tst_share_fail_platform_detail=0x7f103e81;
        public static final int message_tst_share_homework_success=0x7f103e82;
        public static final int message_tst_share_lesson=0x7f103e83;
        public static final int message_tst_share_no_dubbing_book=0x7f103e84;
        public static final int message_tst_share_no_read_book=0x7f103e85;
        public static final int message_tst_share_nodebbing=0x7f103e86;
        public static final int message_tst_share_onlydebbing=0x7f103e87;
        public static final int message_tst_share_success=0x7f103e88;
        public static final int message_tst_share_to_class=0x7f103e89;
        public static final int message_tst_share_to_user_collection_enq_s=0x7f103e8a;
        public static final int message_tst_share_to_user_collection_ios=0x7f103e8b;
        public static final int message_tst_share_to_user_create_content_enq_s=0x7f103e8c;
        public static final int message_tst_share_to_user_create_content_ios=0x7f103e8d;
        public static final int message_tst_shoot_video_2_minute_at_most=0x7f103e8e;
        public static final int message_tst_shoot_video_minute_at_most_enq_s=0x7f103e8f;
        public static final int message_tst_shoot_video_minute_at_most_ios=0x7f103e90;
        public static final int message_tst_single_cycle=0x7f103e91;
        public static final int message_tst_sold_out_success=0x7f103e92;
        public static final int message_tst_sort_fail_again=0x7f103e93;
        public static final int message_tst_sort_is_complete=0x7f103e94;
        public static final int message_tst_speech_over=0x7f103e95;
        public static final int message_tst_spkjzntjwy=0x7f103e96;
        public static final int message_tst_ssxy=0x7f103e97;
        public static final int message_tst_start_must_greater_than_current_again=0x7f103e98;
        public static final int message_tst_start_must_greater_than_today_again=0x7f103e99;
        public static final int message_tst_start_must_later_current_again=0x7f103e9a;
        public static final int message_tst_start_time_remind=0x7f103e9b;
        public static final int message_tst_start_time_remind_ios=0x7f103e9c;
        public static final int message_tst_starting_text_must_be_before_the_end_text=0x7f103e9d;
        public static final int message_tst_stock_must_more__1=0x7f103e9e;
        public static final int message_tst_storage_lack_release_install_again=0x7f103e9f;
        public static final int message_tst_student_not_activate=0x7f103ea0;
        public static final int message_tst_students_are_not_active_yet=0x7f103ea1;
        public static final int message_tst_sub_push_leave=0x7f103ea2;
        public static final int message_tst_submission_failed=0x7f103ea3;
        public static final int message_tst_submit_homework_later_share=0x7f103ea4;
        public static final int message_tst_submit_the_job_successfully=0x7f103ea5;
        public static final int message_tst_succecc_ban_mic=0x7f103ea6;
        public static final int message_tst_succecc_remove_ban_mic=0x7f103ea7;
        public static final int message_tst_success=0x7f103ea8;
        public static final int message_tst_success_en_enq_ios=0x7f103ea9;
        public static final int message_tst_success_enq_ios=0x7f103eaa;
        public static final int message_tst_success_sub=0x7f103eab;
        public static final int message_tst_successful_shift_class=0x7f103eac;
        public static final int message_tst_successfully_cxjk=0x7f103ead;
        public static final int message_tst_successfully_ddzf=0x7f103eae;
        public static final int message_tst_successfully_deleted=0x7f103eaf;
        public static final int message_tst_successfully_jk=0x7f103eb0;
        public static final int message_tst_successfully_modified=0x7f103eb1;
        public static final int message_tst_successfully_recovery=0x7f103eb2;
        public static final int message_tst_successfully_saved_to_album=0x7f103eb3;
        public static final int message_tst_support_page_turn_remark=0x7f103eb4;
        public static final int message_tst_switch_subject=0x7f103eb5;
        public static final int message_tst_sync_content_to_empty_days=0x7f103eb6;
        public static final int message_tst_synchronization_course=0x7f103eb7;
        public static final int message_tst_task_can_only_redo_once=0x7f103eb8;
        public static final int message_tst_task_expired_can_not_send_redo=0x7f103eb9;
        public static final int message_tst_task_model_exist=0x7f103eba;
        public static final int message_tst_task_model_refresh=0x7f103ebb;
        public static final int message_tst_teacher_allow_speak=0x7f103ebc;
        public static final int message_tst_teacher_not_activate=0x7f103ebd;
        public static final int message_tst_teacher_set_hands_ban=0x7f103ebe;
        public static final int message_tst_teacher_set_speak_ban=0x7f103ebf;
        public static final int message_tst_temporarily_does_not_support_opening_recordings=0x7f103ec0;
        public static final int message_tst_text_description_can_not_be_empty=0x7f103ec1;
        public static final int message_tst_textviewdidchange_cannotenteremoticons=0x7f103ec2;
        public static final int message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f103ec3;
        public static final int message_tst_the_school_registration_code_can_only_contain_letters_numbers_and_underscores=0x7f103ec4;
        public static final int message_tst_the_starting_time_can_not_be_later_than_the_deadline=0x7f103ec5;
        public static final int message_tst_the_student_is_already_in_the_body=0x7f103ec6;
        public static final int message_tst_the_type_does_not_support_grinding_ears=0x7f103ec7;
        public static final int message_tst_the_user_has_been_set_to_enq_2ios=0x7f103ec8;
        public static final int message_tst_the_user_is_already_in_the_school=0x7f103ec9;
        public static final int message_tst_the_user_is_not_active=0x7f103eca;
        public static final int message_tst_the_user_name_must_be_greater_than_or_equal_to_6=0x7f103ecb;
        public static final int message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f103ecc;
        public static final int message_tst_this_device_not_support_video_play=0x7f103ecd;
        public static final int message_tst_this_type_does_not_support_read=0x7f103ece;
        public static final int message_tst_this_type_does_not_support_recording=0x7f103ecf;
        public static final int message_tst_this_user_does_not_exist=0x7f103ed0;
        public static final int message_tst_tim_msg_send_error=0x7f103ed1;
        public static final int message_tst_title_can_not_be_blank=0x7f103ed2;
        public static final int message_tst_total_lessons_limit=0x7f103ed3;
        public static final int message_tst_transfer=0x7f103ed4;
        public static final int message_tst_transfer_success=0x7f103ed5;
        public static final int message_tst_typename_empty_input_again_enq_2s=0x7f103ed6;
        public static final int message_tst_unknow_type=0x7f103ed7;
        public static final int message_tst_unsupport_func=0x7f103ed8;
        public static final int message_tst_update_area_fail_try_later=0x7f103ed9;
        public static final int message_tst_update_avatar_success=0x7f103eda;
        public static final int message_tst_update_completed=0x7f103edb;
        public static final int message_tst_update_cover=0x7f103edc;
        public static final int message_tst_update_data=0x7f103edd;
        public static final int message_tst_update_prize_info=0x7f103ede;
        public static final int message_tst_update_prize_integration=0x7f103edf;
        public static final int message_tst_update_prize_stock=0x7f103ee0;
        public static final int message_tst_update_prize_success=0x7f103ee1;
        public static final int message_tst_update_remark=0x7f103ee2;
        public static final int message_tst_update_user_info=0x7f103ee3;
        public static final int message_tst_upload_audio_fail=0x7f103ee4;
        public static final int message_tst_upload_explained_success=0x7f103ee5;
        public static final int message_tst_upload_fail=0x7f103ee6;
        public static final int message_tst_upload_fail_enq_ios=0x7f103ee7;
        public static final int message_tst_upload_pic_already_cancel=0x7f103ee8;
        public static final int message_tst_upload_picture=0x7f103ee9;
        public static final int message_tst_upload_prize_cover=0x7f103eea;
        public static final int message_tst_upload_success=0x7f103eeb;
        public static final int message_tst_upload_voice_comment_failed=0x7f103eec;
        public static final int message_tst_use_disgiuse_enq_s=0x7f103eed;
        public static final int message_tst_use_disgiuse_ios=0x7f103eee;
        public static final int message_tst_use_old_logining_enq_s=0x7f103eef;
        public static final int message_tst_user_already_exit_inst=0x7f103ef0;
        public static final int message_tst_user_is_null=0x7f103ef1;
        public static final int message_tst_username_can_not_be_empty=0x7f103ef2;
        public static final int message_tst_username_input_limit=0x7f103ef3;
        public static final int message_tst_username_must_be_greater_than_or_equal_to_6=0x7f103ef4;
        public static final int message_tst_username_password_input_can_not_null=0x7f103ef5;
        public static final int message_tst_verification_code_must_filled=0x7f103ef6;
        public static final int message_tst_video_address_does_not_exist=0x7f103ef7;
        public static final int message_tst_video_can_only_added_reading_job=0x7f103ef8;
        public static final int message_tst_video_can_only_choose_one=0x7f103ef9;
        public static final int message_tst_video_is_too_large=0x7f103efa;
        public static final int message_tst_video_resource_error=0x7f103efb;
        public static final int message_tst_video_too_large_to_share_enq=0x7f103efc;
        public static final int message_tst_video_too_large_to_share_enq_ios=0x7f103efd;
        public static final int message_tst_visitors_without_permission=0x7f103efe;
        public static final int message_tst_w_xiao=0x7f103eff;
        public static final int message_tst_wechat_scan_upload_success=0x7f103f00;
        public static final int message_tst_whqdc=0x7f103f01;
        public static final int message_tst_word_deleted_warning=0x7f103f02;
        public static final int message_tst_wrong_password=0x7f103f03;
        public static final int message_tst_you_have_not_yet_joined_the_class=0x7f103f04;
        public static final int message_tst_you_not_have_permission_to_modify_your_avatar=0x7f103f05;
        public static final int message_tst_your_device_not_support_this_function=0x7f103f06;
        public static final int message_tst_your_phone_not_support_this_fuction=0x7f103f07;
        public static final int message_tst_ypkjzntjwm=0x7f103f08;
        public static final int message_tst_yywcdkjywntbjs=0x7f103f09;
        public static final int message_tst_znqp_qsysjdl=0x7f103f0a;
        public static final int message_two_pasword_diff=0x7f103f0b;
        public static final int message_tykssxt=0x7f103f0c;
        public static final int message_unable_del_other_teacher_works=0x7f103f0e;
        public static final int message_unable_del_study_work=0x7f103f0f;
        public static final int message_unable_to_enter_the_classroom_please_reopen_app_and_class_in=0x7f103f10;
        public static final int message_unable_to_open_temporarily=0x7f103f11;
        public static final int message_unsupport_function=0x7f103f12;
        public static final int message_user_cancle_lecture_record=0x7f103f13;
        public static final int message_user_declined_app_recording=0x7f103f14;
        public static final int message_user_permission_describe_cjgly=0x7f103f15;
        public static final int message_user_permission_describe_fgly=0x7f103f16;
        public static final int message_user_permission_describe_gly=0x7f103f17;
        public static final int message_user_permission_describe_j_wu=0x7f103f18;
        public static final int message_user_permission_describe_l_shi=0x7f103f19;
        public static final int message_user_permission_describe_x_yuan=0x7f103f1a;
        public static final int message_user_permission_describe_xgs=0x7f103f1b;
        public static final int message_user_permission_describe_xkgly=0x7f103f1c;
        public static final int message_user_permission_describe_xkzg=0x7f103f1d;
        public static final int message_user_permission_describe_xqgly=0x7f103f1e;
        public static final int message_usernotbuy_course=0x7f103f1f;
        public static final int message_usernotbuy_course_ios=0x7f103f20;
        public static final int message_video_save_failed=0x7f103f21;
        public static final int message_waiting_for_results=0x7f103f24;
        public static final int message_warning_video_play_lag=0x7f103f25;
        public static final int message_wb_open_outime=0x7f103f26;
        public static final int message_wb_opening=0x7f103f27;
        public static final int message_wb_reconnecting=0x7f103f28;
        public static final int message_wb_retrying=0x7f103f29;
        public static final int message_wfscgzf=0x7f103f2b;
        public static final int message_wh_pc_live_download=0x7f103f2c;
        public static final int message_wh_pc_live_url_copy_suc=0x7f103f2d;
        public static final int message_wh_web_load_fail=0x7f103f2e;
        public static final int message_word_limit_twenty=0x7f103f31;
        public static final int message_word_list_empty=0x7f103f32;
        public static final int message_word_today_review_empty=0x7f103f33;
        public static final int message_xmbnwk=0x7f103f34;
        public static final int message_xyksczjbkcsdks=0x7f103f35;
        public static final int message_xyksczjbkcsdks_day=0x7f103f36;
        public static final int message_xyksczjbkcsdks_day_ios=0x7f103f37;
        public static final int message_xyksczjbkcsdks_ios=0x7f103f38;
        public static final int message_xyyzgbj=0x7f103f39;
        public static final int message_yjsdyy=0x7f103f3a;
        public static final int message_yjszhyy=0x7f103f3b;
        public static final int message_yxbjybdgkcwfsc=0x7f103f3c;
        public static final int message_yzmbnwk=0x7f103f3e;
        public static final int message_yzxzn=0x7f103f3f;
        public static final int message_zdkpsygzp=0x7f103f40;
        public static final int message_zhujgsyxy=0x7f103f41;
        public static final int message_znsczjscdnr=0x7f103f42;
        public static final int message_znwjtjjtyqdkdm=0x7f103f43;
        public static final int message_zsxzygbj=0x7f103f44;
        public static final int message_zsxzygbm=0x7f103f45;
        public static final int message_zsxzygcy=0x7f103f46;
        public static final int message_zwcysq=0x7f103f47;
        public static final int message_zwfhtjdwysmjl=0x7f103f48;
        public static final int message_zwfhtjdxy=0x7f103f49;
        public static final int message_zwfhtjdysmjl=0x7f103f4a;
        public static final int message_zwgxzydkw=0x7f103f4b;
        public static final int message_zwhf=0x7f103f4c;
        public static final int message_zwmztjdbj=0x7f103f4d;
        public static final int message_zwmztjdkx=0x7f103f4e;
        public static final int message_zwmztjdla=0x7f103f4f;
        public static final int message_zwwsmjl=0x7f103f50;
        public static final int message_zwysmjl=0x7f103f51;
        public static final int message_zxzh_des=0x7f103f52;
        public static final int message_zygx=0x7f103f53;
        public static final int message_zzcg=0x7f103f54;
        public static final int messages_tst_limit_chars_num_enq_s=0x7f103f55;
        public static final int messgae_teacher_wordShare_toast=0x7f103f56;
        public static final int messgae_tst_already_save_image=0x7f103f57;
        public static final int messgae_tst_explained_uploaded=0x7f103f58;
        public static final int messgae_tst_set_whiteboard_status=0x7f103f59;
        public static final int messgae_tst_task_end_cannot_operation=0x7f103f5a;
        public static final int messsage_aitask_finishcount=0x7f103f5b;
        public static final int messsage_aitask_pass_score=0x7f103f5c;
        public static final int messsage_not_required=0x7f103f5d;
        public static final int messsage_not_support_type_because_sys_up=0x7f103f5e;
        public static final int messsage_task_conditions_instructions_content=0x7f103f5f;
        public static final int messsage_task_conditions_instructions_title=0x7f103f60;
        public static final int messsage_task_duration_time=0x7f103f61;
        public static final int messsage_task_duration_time_ios=0x7f103f62;
        public static final int messsage_task_duration_time_not=0x7f103f63;
        public static final int messsage_task_start_time=0x7f103f64;
        public static final int messsage_task_start_time_before_today=0x7f103f65;
        public static final int messsage_task_start_time_ios=0x7f103f66;
        public static final int messsage_task_start_time_not=0x7f103f67;
        public static final int messsage_task_start_time_today=0x7f103f68;
        public static final int messsage_task_user_sample=0x7f103f69;
        public static final int messsage_taskfinished_conditions=0x7f103f6a;
        public static final int messsage_taskname_placeholder=0x7f103f6b;
        public static final int messsage_tasktype=0x7f103f6c;
        public static final int model_button_bjnr=0x7f103f75;
        public static final int model_button_content_category=0x7f103f76;
        public static final int model_button_czkw=0x7f103f77;
        public static final int model_button_dkkw=0x7f103f78;
        public static final int model_button_gbkw=0x7f103f79;
        public static final int model_button_htzzjc=0x7f103f7a;
        public static final int model_button_k_ben=0x7f103f7b;
        public static final int model_button_look=0x7f103f7c;
        public static final int model_button_main_manage_read_area=0x7f103f7d;
        public static final int model_button_main_read_area_stu=0x7f103f7e;
        public static final int model_button_main_read_area_tea=0x7f103f7f;
        public static final int model_button_metrial_area=0x7f103f80;
        public static final int model_button_practice=0x7f103f81;
        public static final int model_button_qbnr=0x7f103f82;
        public static final int model_button_sckb=0x7f103f83;
        public static final int model_button_teaching_material=0x7f103f84;
        public static final int model_button_textbook=0x7f103f85;
        public static final int model_button_xxqk=0x7f103f86;
        public static final int model_button_y_du=0x7f103f87;
        public static final int model_button_ydq=0x7f103f88;
        public static final int model_button_ydsq=0x7f103f89;
        public static final int model_button_zzjc=0x7f103f8a;
        public static final int model_button_zznr=0x7f103f8b;
        public static final int model_description_agc_content=0x7f103f8c;
        public static final int model_description_all_metrial_area=0x7f103f8d;
        public static final int model_description_bczzxxhdss=0x7f103f8e;
        public static final int model_description_c_zuo_chuang=0x7f103f8f;
        public static final int model_description_class_metrial_area=0x7f103f90;
        public static final int model_description_content_all_visible=0x7f103f91;
        public static final int model_description_creation_courseware=0x7f103f92;
        public static final int model_description_czzy=0x7f103f93;
        public static final int model_description_dkkw=0x7f103f94;
        public static final int model_description_dkkwz=0x7f103f95;
        public static final int model_description_do_create_homework_multi_video_step_desc=0x7f103f96;
        public static final int model_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f103f97;
        public static final int model_description_do_create_homework_step_desc=0x7f103f98;
        public static final int model_description_do_create_homework_step_desc_enq_2ios=0x7f103f99;
        public static final int model_description_do_practise_step_desc=0x7f103f9a;
        public static final int model_description_dqxhqsrgkb_enq_ios=0x7f103f9b;
        public static final int model_description_dybxzkb=0x7f103f9c;
        public static final int model_description_fxkbdydq=0x7f103f9d;
        public static final int model_description_gbkw=0x7f103f9e;
        public static final int model_description_hbms_sub=0x7f103f9f;
        public static final int model_description_hdkbxsykw=0x7f103fa0;
        public static final int model_description_hqjc=0x7f103fa1;
        public static final int model_description_hqkw=0x7f103fa2;
        public static final int model_description_hqkwxh=0x7f103fa3;
        public static final int model_description_hqzzjc=0x7f103fa4;
        public static final int model_description_jcxxtst_enq_ios=0x7f103fa5;
        public static final int model_description_jcxxtst_enq_s=0x7f103fa6;
        public static final int model_description_jrxxfz_enq_ios=0x7f103fa7;
        public static final int model_description_jrxxfz_enq_s=0x7f103fa8;
        public static final int model_description_k_ben=0x7f103fa9;
        public static final int model_description_k_wen=0x7f103faa;
        public static final int model_description_kbmc=0x7f103fab;
        public static final int model_description_kbpx=0x7f103fac;
        public static final int model_description_kwmc=0x7f103fad;
        public static final int model_description_ljxxkwp_enq_ios=0x7f103fae;
        public static final int model_description_ljxxkwp_enq_s=0x7f103faf;
        public static final int model_description_mtkws=0x7f103fb0;
        public static final int model_description_mtlxkws_sub=0x7f103fb1;
        public static final int model_description_mtlykws_sub=0x7f103fb2;
        public static final int model_description_mtmedkws_sub=0x7f103fb3;
        public static final int model_description_mtydkws_sub=0x7f103fb4;
        public static final int model_description_practice=0x7f103fb5;
        public static final int model_description_practice_share=0x7f103fb6;
        public static final int model_description_qsrkbmc=0x7f103fb7;
        public static final int model_description_qsrkwmc=0x7f103fb8;
        public static final int model_description_qsrkwmcjxs=0x7f103fb9;
        public static final int model_description_qsrzdyzymc=0x7f103fba;
        public static final int model_description_sckb_shou=0x7f103fbb;
        public static final int model_description_share_lesson_enq_2s=0x7f103fbc;
        public static final int model_description_share_lesson_enq_3s=0x7f103fbd;
        public static final int model_description_share_product_enq_2s_tea=0x7f103fbe;
        public static final int model_description_share_product_enq_4s_tea=0x7f103fbf;
        public static final int model_description_srkbmc=0x7f103fc0;
        public static final int model_description_sskb=0x7f103fc1;
        public static final int model_description_study=0x7f103fc2;
        public static final int model_description_study_auto=0x7f103fc3;
        public static final int model_description_tjkb=0x7f103fc4;
        public static final int model_description_y_du=0x7f103fc5;
        public static final int model_description_ydq=0x7f103fc6;
        public static final int model_description_ydsj=0x7f103fc7;
        public static final int model_description_zzsckb=0x7f103fc8;
        public static final int model_descritpion_read_area_manager=0x7f103fc9;
        public static final int model_enum_etasktype_custom=0x7f103fca;
        public static final int model_enum_etasktype_read=0x7f103fcb;
        public static final int model_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f103fcc;
    public static final int nodata_message_header_no_content_for_this_category=0x7f104286;
    public static final int nodata_message_header_no_content_in_class_yet=0x7f104287;
    public static final int nodata_message_header_no_content_teacher_share=0x7f104288;
    public static final int nodata_message_header_no_course=0x7f104289;
    public static final int nodata_message_header_no_course_book_in_recent_use_yet=0x7f10428a;
    public static final int nodata_message_header_no_course_book_yet=0x7f10428b;
    public static final int nodata_message_header_no_course_bought_infomation_yet=0x7f10428c;
    public static final int nodata_message_header_no_course_costed_infomation_yet=0x7f10428d;
    public static final int nodata_message_header_no_course_in_class_yet=0x7f10428e;
    public static final int nodata_message_header_no_course_infomation_yet=0x7f10428f;
    public static final int nodata_message_header_no_course_process_infomation_yet=0x7f104290;
    public static final int nodata_message_header_no_course_reminder_yet=0x7f104291;
    public static final int nodata_message_header_no_course_today=0x7f104292;
    public static final int nodata_message_header_no_creation_work_yet=0x7f104293;
    public static final int nodata_message_header_no_creation_work_yet_audio=0x7f104294;
    public static final int nodata_message_header_no_creation_work_yet_audioppt=0x7f104295;
    public static final int nodata_message_header_no_creation_work_yet_tea=0x7f104296;
    public static final int nodata_message_header_no_creation_work_yet_video=0x7f104297;
    public static final int nodata_message_header_no_data_yet=0x7f104298;
    public static final int nodata_message_header_no_dictate_history_yet=0x7f104299;
    public static final int nodata_message_header_no_disguise_yet=0x7f10429a;
    public static final int nodata_message_header_no_downloaded_content_yet=0x7f10429b;
    public static final int nodata_message_header_no_dubbing_work_yet=0x7f10429c;
    public static final int nodata_message_header_no_exercises_yet=0x7f10429d;
    public static final int nodata_message_header_no_explanation_work_yet=0x7f10429e;
    public static final int nodata_message_header_no_favorite_content_yet=0x7f10429f;
    public static final int nodata_message_header_no_friend_rank=0x7f1042a0;
    public static final int nodata_message_header_no_friend_sharing_creation_work_to_show_yet=0x7f1042a1;
    public static final int nodata_message_header_no_friend_sharing_dubbing_work_to_show_yet=0x7f1042a2;
    public static final int nodata_message_header_no_friend_sharing_record_work_to_show_yet=0x7f1042a3;
    public static final int nodata_message_header_no_friend_sharing_solvent_work_to_show_yet=0x7f1042a4;
    public static final int nodata_message_header_no_friend_yet=0x7f1042a5;
    public static final int nodata_message_header_no_group_yet=0x7f1042a6;
    public static final int nodata_message_header_no_homework_in_class_yet=0x7f1042a7;
    public static final int nodata_message_header_no_homework_module_yet=0x7f1042a8;
    public static final int nodata_message_header_no_homework_notice_yet=0x7f1042a9;
    public static final int nodata_message_header_no_homework_to_check_out=0x7f1042aa;
    public static final int nodata_message_header_no_homework_to_comment=0x7f1042ab;
    public static final int nodata_message_header_no_homework_yet=0x7f1042ac;
    public static final int nodata_message_header_no_intention_student_yet=0x7f1042ad;
    public static final int nodata_message_header_no_member_applying_for_prize_yet=0x7f1042ae;
    public static final int nodata_message_header_no_member_course_cost_infomation_yet=0x7f1042af;
    public static final int nodata_message_header_no_member_course_infomation_yet=0x7f1042b0;
    public static final int nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet=0x7f1042b1;
    public static final int nodata_message_header_no_member_sharing_dubbing_work_to_show_in_your_school_yet=0x7f1042b2;
    public static final int nodata_message_header_no_member_sharing_record_work_to_show_in_your_school_yet=0x7f1042b3;
    public static final int nodata_message_header_no_member_sharing_solvent_work_to_show_in_your_school_yet=0x7f1042b4;
    public static final int nodata_message_header_no_member_yet=0x7f1042b5;
    public static final int nodata_message_header_no_music_score=0x7f1042b6;
    public static final int nodata_message_header_no_other_message_yet=0x7f1042b7;
    public static final int nodata_message_header_no_own_made_textbook_yet=0x7f1042b8;
    public static final int nodata_message_header_no_paper_for_this_category=0x7f1042b9;
    public static final int nodata_message_header_no_paper_in_class_yet=0x7f1042ba;
    public static final int nodata_message_header_no_paper_yet=0x7f1042bb;
    public static final int nodata_message_header_no_point_for_member_yet=0x7f1042bc;
    public static final int nodata_message_header_no_practice=0x7f1042bd;
    public static final int nodata_message_header_no_prize_claimed_yet=0x7f1042be;
    public static final int nodata_message_header_no_prize_yet=0x7f1042bf;
    public static final int nodata_message_header_no_publick_workcell_yet=0x7f1042c0;
    public static final int nodata_message_header_no_read_history_yet=0x7f1042c1;
    public static final int nodata_message_header_no_record_for_applying_prize_yet=0x7f1042c2;
    public static final int nodata_message_header_no_record_work_yet=0x7f1042c3;
    public static final int nodata_message_header_no_record_yet=0x7f1042c4;
    public static final int nodata_message_header_no_saler_reminder_work_yet=0x7f1042c5;
    public static final int nodata_message_header_no_school_notification_recently=0x7f1042c6;
    public static final int nodata_message_header_no_solve_product=0x7f1042c7;
    public static final int nodata_message_header_no_student_sharing_creation_work_to_show_yet=0x7f1042c8;
    public static final int nodata_message_header_no_student_sharing_dubbing_work_to_show_yet=0x7f1042c9;
    public static final int nodata_message_header_no_student_sharing_record_work_to_show_yet=0x7f1042ca;
    public static final int nodata_message_header_no_student_sharing_solvent_work_to_show_yet=0x7f1042cb;
    public static final int nodata_message_header_no_teacher_share_homework_module_yet=0x7f1042cc;
    public static final int nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_from_teacher_yet=0x7f1042cd;
    public static final int nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f1042ce;
    public static final int nodata_message_header_no_teacher_sharing_dubbing_work_to_show_in_your_school_yet=0x7f1042cf;
    public static final int nodata_message_header_no_teacher_sharing_explanation_work_to_show_in_your_school_yet=0x7f1042d0;
    public static final int nodata_message_header_no_teacher_sharing_solvent_work_to_show_in_your_school_yet=0x7f1042d1;
    public static final int nodata_message_header_no_teacher_yet=0x7f1042d2;
    public static final int nodata_message_header_no_teaching_book_in_class_yet=0x7f1042d3;
    public static final int nodata_message_header_no_teaching_story_in_class_yet=0x7f1042d4;
    public static final int nodata_message_header_no_the_member_in_point=0x7f1042d5;
    public static final int nodata_message_header_no_ticket_record_yet=0x7f1042d6;
    public static final int nodata_message_header_no_user_yet=0x7f1042d7;
    public static final int nodata_message_header_no_word_book_in_school_yet=0x7f1042d8;
    public static final int nodata_message_header_no_word_yet=0x7f1042d9;
    public static final int nodata_message_header_no_work_yet=0x7f1042da;
    public static final int nodata_message_header_no_your_creation_work_in_show_yet=0x7f1042db;
    public static final int nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f1042dc;
    public static final int nodata_message_header_no_your_dubbing_work_in_show_yet=0x7f1042dd;
    public static final int nodata_message_header_no_your_explanation_work_in_show_yet=0x7f1042de;
    public static final int nodata_message_header_no_your_record_work_in_show_yet=0x7f1042df;
    public static final int nodata_message_header_no_your_share_work_in_show_yet=0x7f1042e0;
    public static final int nodata_message_header_no_your_share_work_in_show_yet_ios=0x7f1042e1;
    public static final int nodata_message_header_online_no_your_creation_in_show_yet=0x7f1042e2;
    public static final int nodata_message_header_online_no_your_record_work_in_show_yet=0x7f1042e3;
    public static final int nodata_message_header_student_has_not_shared_creation_work_yet=0x7f1042e4;
    public static final int nodata_message_header_student_has_not_shared_dubbing_work_yet=0x7f1042e5;
    public static final int nodata_message_header_student_has_not_shared_record_work_yet=0x7f1042e6;
    public static final int nodata_message_header_student_has_not_uploaded_custom_homework_yet=0x7f1042e7;
    public static final int nodata_message_header_student_has_not_uploaded_dubbing_homework_yet=0x7f1042e8;
    public static final int nodata_message_header_student_has_not_uploaded_record_homework_yet=0x7f1042e9;
    public static final int nodata_message_header_tea_no_creation_work_yet=0x7f1042ea;
    public static final int nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f1042eb;
    public static final int nodata_message_header_teacher_has_not_uploaded_dubbing_work_yet=0x7f1042ec;
    public static final int nodata_message_header_teacher_has_not_uploaded_explain_work_yet=0x7f1042ed;
    public static final int nodata_message_header_the_teacher_has_not_sent_point_yet=0x7f1042ee;
    public static final int nodata_message_header_you_have_not_joined_class_yet=0x7f1042ef;
    public static final int nodata_message_level_list=0x7f1042f0;
    public static final int nodata_message_no_classroom=0x7f1042f1;
    public static final int nodata_message_no_point_record_decrease_reminder_yet=0x7f1042f2;
    public static final int nodata_message_no_point_record_increase_reminder_yet=0x7f1042f3;
    public static final int nodata_message_pcmb=0x7f1042f4;
    public static final int nodata_message_sharetemplate_tocompany=0x7f1042f5;
    public static final int nodata_message_student_no_class_moment_work_yet=0x7f1042f6;
    public static final int nodata_message_student_no_inst_moment_work_yet=0x7f1042f7;
    public static final int nodata_message_tea_no_inst_moment_work_yet=0x7f1042f8;
    public static final int nodata_message_upload_m_course_work_yet=0x7f1042f9;
    public static final int nodata_message_upload_m_music_score_work_yet=0x7f1042fa;
    public static final int not_message_studyrecord=0x7f1042ff;
    public static final int on_page_done_message=0x7f104302;
    public static final int on_page_done_message_ios=0x7f104303;
    public static final int on_page_finish_message=0x7f104304;
    public static final int page_lesson_message=0x7f104306;
    public static final int page_lesson_title=0x7f104307;
    public static final int page_lesson_unsupported_message=0x7f104308;
    public static final int page_preview_no_allfinsh_record_msg=0x7f104309;
    public static final int page_preview_no_allfinsh_record_sure=0x7f10430a;
    public static final int page_preview_no_allfinsh_record_title=0x7f10430b;
    public static final int photography_button_bjnr=0x7f10431c;
    public static final int photography_button_content_category=0x7f10431d;
    public static final int photography_button_czkw=0x7f10431e;
    public static final int photography_button_dkkw=0x7f10431f;
    public static final int photography_button_gbkw=0x7f104320;
    public static final int photography_button_htzzjc=0x7f104321;
    public static final int photography_button_k_ben=0x7f104322;
    public static final int photography_button_look=0x7f104323;
    public static final int photography_button_main_manage_read_area=0x7f104324;
    public static final int photography_button_main_read_area_stu=0x7f104325;
    public static final int photography_button_main_read_area_tea=0x7f104326;
    public static final int photography_button_metrial_area=0x7f104327;
    public static final int photography_button_practice=0x7f104328;
    public static final int photography_button_qbnr=0x7f104329;
    public static final int photography_button_sckb=0x7f10432a;
    public static final int photography_button_teaching_material=0x7f10432b;
    public static final int photography_button_textbook=0x7f10432c;
    public static final int photography_button_xxqk=0x7f10432d;
    public static final int photography_button_y_du=0x7f10432e;
    public static final int photography_button_ydq=0x7f10432f;
    public static final int photography_button_ydsq=0x7f104330;
    public static final int photography_button_zzjc=0x7f104331;
    public static final int photography_button_zznr=0x7f104332;
    public static final int photography_description_agc_content=0x7f104333;
    public static final int photography_description_all_metrial_area=0x7f104334;
    public static final int photography_description_bczzxxhdss=0x7f104335;
    public static final int photography_description_c_zuo_chuang=0x7f104336;
    public static final int photography_description_class_metrial_area=0x7f104337;
    public static final int photography_description_content_all_visible=0x7f104338;
    public static final int photography_description_creation_courseware=0x7f104339;
    public static final int photography_description_czzy=0x7f10433a;
    public static final int photography_description_dkkw=0x7f10433b;
    public static final int photography_description_dkkwz=0x7f10433c;
    public static final int photography_description_do_create_homework_multi_video_step_desc=0x7f10433d;
    public static final int photography_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f10433e;
    public static final int photography_description_do_create_homework_step_desc=0x7f10433f;
    public static final int photography_description_do_create_homework_step_desc_enq_2ios=0x7f104340;
    public static final int photography_description_do_practise_step_desc=0x7f104341;
    public static final int photography_description_dqxhqsrgkb_enq_ios=0x7f104342;
    public static final int photography_description_dybxzkb=0x7f104343;
    public static final int photography_description_fxkbdydq=0x7f104344;
    public static final int photography_description_gbkw=0x7f104345;
    public static final int photography_description_hbms_sub=0x7f104346;
    public static final int photography_description_hdkbxsykw=0x7f104347;
    public static final int photography_description_hqjc=0x7f104348;
    public static final int photography_description_hqkw=0x7f104349;
    public static final int photography_description_hqkwxh=0x7f10434a;
    public static final int photography_description_hqzzjc=0x7f10434b;
    public static final int photography_description_jcxxtst_enq_ios=0x7f10434c;
    public static final int photography_description_jcxxtst_enq_s=0x7f10434d;
    public static final int photography_description_jrxxfz_enq_ios=0x7f10434e;
    public static final int photography_description_jrxxfz_enq_s=0x7f10434f;
    public static final int photography_description_k_ben=0x7f104350;
    public static final int photography_description_k_wen=0x7f104351;
    public static final int photography_description_kbmc=0x7f104352;
    public static final int photography_description_kbpx=0x7f104353;
    public static final int photography_description_kwmc=0x7f104354;
    public static final int photography_description_ljxxkwp_enq_ios=0x7f104355;
    public static final int photography_description_ljxxkwp_enq_s=0x7f104356;
    public static final int photography_description_mtkws=0x7f104357;
    public static final int photography_description_mtlxkws_sub=0x7f104358;
    public static final int photography_description_mtlykws_sub=0x7f104359;
    public static final int photography_description_mtmedkws_sub=0x7f10435a;
    public static final int photography_description_mtydkws_sub=0x7f10435b;
    public static final int photography_description_practice=0x7f10435c;
    public static final int photography_description_practice_share=0x7f10435d;
    public static final int photography_description_qsrkbmc=0x7f10435e;
    public static final int photography_description_qsrkwmc=0x7f10435f;
    public static final int photography_description_qsrkwmcjxs=0x7f104360;
    public static final int photography_description_qsrzdyzymc=0x7f104361;
    public static final int photography_description_sckb_shou=0x7f104362;
    public static final int photography_description_share_lesson_enq_2s=0x7f104363;
    public static final int photography_description_share_lesson_enq_3s=0x7f104364;
    public static final int photography_description_share_product_enq_2s_tea=0x7f104365;
    public static final int photography_description_share_product_enq_4s_tea=0x7f104366;
    public static final int photography_description_srkbmc=0x7f104367;
    public static final int photography_description_sskb=0x7f104368;
    public static final int photography_description_study=0x7f104369;
    public static final int photography_description_study_auto=0x7f10436a;
    public static final int photography_description_tjkb=0x7f10436b;
    public static final int photography_description_y_du=0x7f10436c;
    public static final int photography_description_ydq=0x7f10436d;
    public static final int photography_description_ydsj=0x7f10436e;
    public static final int photography_description_zzsckb=0x7f10436f;
    public static final int photography_descritpion_read_area_manager=0x7f104370;
    public static final int photography_enum_etasktype_custom=0x7f104371;
    public static final int photography_enum_etasktype_read=0x7f104372;
    public static final int photography_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f104373;
    public static final int photography_message_alt_before_share_book_to_friend_enq_2ios=0x7f104374;
    public static final int photography_message_alt_book_sort_please_enter_book_num=0x7f104375;
    public static final int photography_message_alt_can_not_get_information_or_none_has_audio=0x7f104376;
    public static final int photography_message_alt_catagory_sort_please_enter_book_num=0x7f104377;
    public static final int photography_message_alt_clear_cache=0x7f104378;
    public static final int photography_message_alt_delete_book_success=0x7f104379;
    public static final int photography_message_alt_delete_some_book_failed=0x7f10437a;
    public static final int photography_message_alt_finish_and_play_first_lesson=0x7f10437b;
    public static final int photography_message_alt_select_lesson_enq_ios=0x7f10437c;
    public static final int photography_message_alt_share_selected_content_to_collection_enq_2ios=0x7f10437d;
    public static final int photography_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f10437e;
    public static final int photography_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f10437f;
    public static final int photography_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f104380;
    public static final int photography_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f104381;
    public static final int photography_message_alt_story_view_load_story_failed=0x7f104382;
    public static final int photography_message_dia_clear_all_bookmark=0x7f104383;
    public static final int photography_message_dia_delete_select_book=0x7f104384;
    public static final int photography_message_dia_delete_self_book_right=0x7f104385;
    public static final int photography_message_dia_share_self_book_to=0x7f104386;
    public static final int photography_message_dia_share_self_book_to_enq_s=0x7f104387;
    public static final int photography_message_dia_show_current_num_input_book_new_num_enq_d=0x7f104388;
    public static final int photography_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f104389;
    public static final int photography_message_dia_what_repeat_number=0x7f10438a;
    public static final int photography_message_dig_book_content=0x7f10438b;
    public static final int photography_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f10438c;
    public static final int photography_message_dig_fxkbg=0x7f10438d;
    public static final int photography_message_dig_no_content_category_tip=0x7f10438e;
    public static final int photography_message_dig_share_book_to_enq_s=0x7f10438f;
    public static final int photography_message_dig_share_lesson_enq_2s=0x7f104390;
    public static final int photography_message_dig_share_selected_content_to_user_enq_s=0x7f104391;
    public static final int photography_message_dig_study_clock_note_way=0x7f104392;
    public static final int photography_message_dig_study_clock_start_time_note=0x7f104393;
    public static final int photography_message_dig_xzkw=0x7f104394;
    public static final int photography_message_lesson_unsupport_record=0x7f104395;
    public static final int photography_message_nocanscreen_one_more=0x7f104396;
    public static final int photography_message_nocanscreen_one_one=0x7f104397;
    public static final int photography_message_sxkwzyxkw=0x7f104398;
    public static final int photography_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f104399;
    public static final int photography_message_tst_add_textbook=0x7f10439a;
    public static final int photography_message_tst_book_nonexistence_text_enq_s=0x7f10439b;
    public static final int photography_message_tst_book_open_fail_try_later=0x7f10439c;
    public static final int photography_message_tst_book_unsupport_evaluating=0x7f10439d;
    public static final int photography_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f10439e;
    public static final int photography_message_tst_choose_textbook_failed=0x7f10439f;
    public static final int photography_message_tst_download_book_fail=0x7f1043a0;
    public static final int photography_message_tst_download_book_fail_again=0x7f1043a1;
    public static final int photography_message_tst_end_text_must_be_after_the_starting_text=0x7f1043a2;
    public static final int photography_message_tst_exam_deleted_warning=0x7f1043a3;
    public static final int photography_message_tst_get_book=0x7f1043a4;
    public static final int photography_message_tst_get_read_area=0x7f1043a5;
    public static final int photography_message_tst_gkwbbhypbntjdb=0x7f1043a6;
    public static final int photography_message_tst_gkwbbhypbntjdm=0x7f1043a7;
    public static final int photography_message_tst_hqkbxsykw=0x7f1043a8;
    public static final int photography_message_tst_hqkwxx=0x7f1043a9;
    public static final int photography_message_tst_hqzpszkb=0x7f1043aa;
    public static final int photography_message_tst_hqzznr=0x7f1043ab;
    public static final int photography_message_tst_input_bookName=0x7f1043ac;
    public static final int photography_message_tst_input_right_book_num=0x7f1043ad;
    public static final int photography_message_tst_lesson_has_not_exam=0x7f1043ae;
    public static final int photography_message_tst_not_contain_audio_not_added_grinding_ears=0x7f1043af;
    public static final int photography_message_tst_not_contain_images_not_added_recording_job=0x7f1043b0;
    public static final int photography_message_tst_not_selecte_lesson=0x7f1043b1;
    public static final int photography_message_tst_please_choose_textbook=0x7f1043b2;
    public static final int photography_message_tst_please_choose_textbook_first=0x7f1043b3;
    public static final int photography_message_tst_record_screen_device_invalid=0x7f1043b4;
    public static final int photography_message_tst_record_screen_device_not_support=0x7f1043b5;
    public static final int photography_message_tst_record_screen_device_not_support_one=0x7f1043b6;
    public static final int photography_message_tst_record_screen_device_not_support_one_ios=0x7f1043b7;
    public static final int photography_message_tst_record_screen_sys_not_support=0x7f1043b8;
    public static final int photography_message_tst_record_screen_version_low=0x7f1043b9;
    public static final int photography_message_tst_record_screen_version_low_one=0x7f1043ba;
    public static final int photography_message_tst_select_at_least_one_lesson=0x7f1043bb;
    public static final int photography_message_tst_select_end_book=0x7f1043bc;
    public static final int photography_message_tst_select_start_book=0x7f1043bd;
    public static final int photography_message_tst_share_book=0x7f1043be;
    public static final int photography_message_tst_share_lesson=0x7f1043bf;
    public static final int photography_message_tst_share_no_read_book=0x7f1043c0;
    public static final int photography_message_tst_share_to_user_create_content_enq_s=0x7f1043c1;
    public static final int photography_message_tst_share_to_user_create_content_ios=0x7f1043c2;
    public static final int photography_message_tst_starting_text_must_be_before_the_end_text=0x7f1043c3;
    public static final int photography_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f1043c4;
    public static final int photography_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f1043c5;
    public static final int photography_message_zwgxzydkw=0x7f1043c6;
    public static final int photography_nodata_message_book_list=0x7f1043c7;
    public static final int photography_nodata_message_content_class_content_stx=0x7f1043c8;
    public static final int photography_nodata_message_content_content_manage_admin_stx=0x7f1043c9;
    public static final int photography_nodata_message_content_content_manage_stx=0x7f1043ca;
    public static final int photography_nodata_message_content_content_manage_tea_stx=0x7f1043cb;
    public static final int photography_nodata_message_content_mine_creation_work_stx=0x7f1043cc;
    public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f1043cd;
    public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f1043ce;
    public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f1043cf;
    public static final int photography_nodata_message_content_mine_no_creation_work_yet_admin=0x7f1043d0;
		

		public static final int sale_description_dybxzkb_sub = 0x7f104a81;
		public static final int sale_description_exampaper_library = 0x7f104a82;
		public static final int sale_description_exchange_class = 0x7f104a83;
		public static final int sale_description_exit_inst_success = 0x7f104a84;
		public static final int sale_description_fbtlskxzylxygdzsdhbdtpscgxssycaksc = 0x7f104a85;
		public static final int sale_description_ffxy = 0x7f104a86;
		public static final int sale_description_fgly = 0x7f104a87;
		public static final int sale_description_fhsj_sub = 0x7f104a88;
		public static final int sale_description_financial_bjhglyxkc = 0x7f104a89;
		public static final int sale_description_financial_gxywyg = 0x7f104a8a;
		public static final int sale_description_first_page_keshi_message = 0x7f104a8b;
		public static final int sale_description_first_page_keshi_message_ios = 0x7f104a8c;
		public static final int sale_description_formal_subjects = 0x7f104a8d;
		public static final int sale_description_formal_subjects_sub = 0x7f104a8e;
		public static final int sale_description_formalize_inform = 0x7f104a8f;
		public static final int sale_description_formalize_inform_ios = 0x7f104a90;
		public static final int sale_description_formalized_fail_result_ios = 0x7f104a91;
		public static final int sale_description_formalized_failed = 0x7f104a92;
		public static final int sale_description_formalized_result_ios = 0x7f104a93;
		public static final int sale_description_friend_share_content = 0x7f104a94;
		public static final int sale_description_fxkbdydq = 0x7f104a95;
		public static final int sale_description_gbhgssyxsdkkdgycqxskzyrlxsdzjmx = 0x7f104a96;
		public static final int sale_description_gbhlswfyqtr = 0x7f104a97;
		public static final int sale_description_gbhsyxsdbkjgycqsyxsdjbnfpshhyzgyc = 0x7f104a98;
		public static final int sale_description_gbhxswfyqt = 0x7f104a99;
		public static final int sale_description_gbhxyfxlyz = 0x7f104a9a;
		public static final int sale_description_gbqqxjgycndxsyc = 0x7f104a9b;
		public static final int sale_description_givinglive_usetip = 0x7f104a9c;
		public static final int sale_description_gly = 0x7f104a9d;
		public static final int sale_description_glyjlskj = 0x7f104a9e;
		public static final int sale_description_goon_and_switch_to_inst_app = 0x7f104a9f;
		public static final int sale_description_goon_and_switch_to_inst_app_enq_ios = 0x7f104aa0;
		public static final int sale_description_gxjgxx = 0x7f104aa1;
		public static final int sale_description_gxscbscbcfyhszzqxzsfhy = 0x7f104aa2;
		public static final int sale_description_gxyykbwl = 0x7f104aa3;
		public static final int sale_description_gxyykbwlwfyc = 0x7f104aa4;
		public static final int sale_description_gxzlpkw_enq_ios = 0x7f104aa5;
		public static final int sale_description_gxzlspkw = 0x7f104aa6;
		
		public static final int sale_description_gxzlspkw_enq_s = 0x7f104aa7;
		public static final int sale_description_gyxxyycjappzh = 0x7f104aa8;
		public static final int sale_description_h_ban_huan = 0x7f104aa9;
		public static final int sale_description_has_comment_stu_nodata = 0x7f104aaa;
		public static final int sale_description_have_been_exchange_code_ask_for_via_code_please = 0x7f104aab;
		public static final int sale_description_have_been_exchange_code_ask_for_via_code_please_hmketang = 0x7f104aac;
		public static final int sale_description_have_been_exchange_code_ask_for_via_code_please_ios = 0x7f104aad;
		public static final int sale_description_have_been_exchange_code_in_inst_ask_for_via_code_please = 0x7f104aae;
		public static final int sale_description_have_been_exchange_code_in_inst_ask_for_via_code_please_ios = 0x7f104aaf;
		public static final int sale_description_have_been_in_inst = 0x7f104ab0;
		public static final int sale_description_have_been_in_inst_ask_for_via_code_please = 0x7f104ab1;
		public static final int sale_description_have_essential_course_been_exchange_code_ask_for_manager_please_student = 0x7f104ab2;
		public static final int sale_description_have_essential_course_been_exchange_code_ask_for_manager_please_student_ios = 0x7f104ab3;
		public static final int sale_description_hbms_sub = 0x7f104ab4;
		public static final int sale_description_hdkbxsykw = 0x7f104ab5;
		public static final int sale_description_homepage_cover_desc_class = 0x7f104ab6;
		public static final int sale_description_homepage_cover_desc_monent = 0x7f104ab7;
		public static final int sale_description_hqbjzy = 0x7f104ab8;
		public static final int sale_description_hqjgxx = 0x7f104ab9;
		public static final int sale_description_hqkw = 0x7f104aba;
		public static final int sale_description_hqkwxh = 0x7f104abb;
		public static final int sale_description_hqlsdjj = 0x7f104abc;
		public static final int sale_description_hqstxy = 0x7f104abd;
		public static final int sale_description_hqsyxy = 0x7f104abe;
		public static final int sale_description_hqszbj = 0x7f104abf;
		public static final int sale_description_hqxxzcm = 0x7f104ac0;
		public static final int sale_description_hqxytjxx = 0x7f104ac1;
		public static final int sale_description_hqxywcd = 0x7f104ac2;
		public static final int sale_description_hqyxxy = 0x7f104ac3;
		public static final int sale_description_hyls = 0x7f104ac4;
		public static final int sale_description_input_class_moment_placeholder = 0x7f104ac5;
		public static final int sale_description_input_class_time_num = 0x7f104ac6;
		public static final int sale_description_input_notification_placeholder = 0x7f104ac7;
		public static final int sale_description_input_notification_title_placeholder = 0x7f104ac8;
		public static final int sale_description_input_school_moment_placeholder = 0x7f104ac9;
		public static final int sale_description_inst_someone_sends_class_moment_enq_2ios = 0x7f104aca;
		
		public static final int sale_description_inst_someone_sends_class_moment_enq_2s = 0x7f104acb;
		public static final int sale_description_inst_someone_sends_inst_moment_enq_2ios = 0x7f104acc;
		public static final int sale_description_inst_someone_sends_inst_moment_enq_2s = 0x7f104acd;
		public static final int sale_description_interaction = 0x7f104ace;
		public static final int sale_description_item_bought_ios = 0x7f104acf;
		public static final int sale_description_j_pin_sub = 0x7f104ad0;
		public static final int sale_description_jgkb = 0x7f104ad1;
		public static final int sale_description_jgmc = 0x7f104ad2;
		public static final int sale_description_jlhh = 0x7f104ad3;
		public static final int sale_description_jrdbj = 0x7f104ad4;
		public static final int sale_description_jsps_cartoon = 0x7f104ad5;
		public static final int sale_description_jstqlxls_enq_ios = 0x7f104ad6;
		public static final int sale_description_jstqlxxx_enq_ios = 0x7f104ad7;
		public static final int sale_description_jswbjzjls_assistant = 0x7f104ad8;
		public static final int sale_description_jswbjzjls_teacher = 0x7f104ad9;
		public static final int sale_description_jxjxpkdycj = 0x7f104ada;
		public static final int sale_description_jxqlbjxdjl = 0x7f104adb;
		public static final int sale_description_jzbj = 0x7f104adc;
		public static final int sale_description_k_ben = 0x7f104add;
		public static final int sale_description_k_wen = 0x7f104ade;
		public static final int sale_description_kbmc = 0x7f104adf;
		public static final int sale_description_kbpx = 0x7f104ae0;
		public static final int sale_description_kc_xykcczcskc = 0x7f104ae1;
		public static final int sale_description_kcbj = 0x7f104ae2;
		public static final int sale_description_kcmc_sub = 0x7f104ae3;
		public static final int sale_description_kdjfjf = 0x7f104ae4;
		public static final int sale_description_ke = 0x7f104ae5;
		public static final int sale_description_kqhkszcgydtswgjdxsyxtdszdhs = 0x7f104ae6;
		public static final int sale_description_kqhkszcgydtswgjwzhdxsyxtdszdhs = 0x7f104ae7;
		public static final int sale_description_kqhkszxsgrwdxskyyzdxsscchdyczhsdxz = 0x7f104ae8;
		public static final int sale_description_ks_warn_tips_title = 0x7f104ae9;
		public static final int sale_description_kwmc = 0x7f104aea;
		public static final int sale_description_l_shi = 0x7f104aeb;
		public static final int sale_description_l_shi_enq_s = 0x7f104aec;
		public static final int sale_description_l_shi_ios = 0x7f104aed;
		public static final int sale_description_live_immediately_remind = 0x7f104aee;
		public static final int sale_description_live_should_to = 0x7f104aef;
		public static final int sale_description_live_student = 0x7f104af0;
		public static final int sale_description_live_true_to = 0x7f104af1;
		public static final int sale_description_living_statistics_empty = 0x7f104af2;
		public static final int sale_description_living_statistics_share_bjpjzql = 0x7f104af3;
		public static final int sale_description_ljxxkwp_enq_ios = 0x7f104af4;
		public static final int sale_description_ljxxkwp_enq_s = 0x7f104af5;
		public static final int sale_description_lsdjsz = 0x7f104af6;
		public static final int sale_description_lsgl = 0x7f104af7;
		public static final int sale_description_lslt = 0x7f104af8;
		public static final int sale_description_lspy_sub = 0x7f104af9;
		public static final int sale_description_lsxsdrwcdp = 0x7f104afa;
		public static final int sale_description_lsxx = 0x7f104afb;
		public static final int sale_description_lxdh_sub = 0x7f104afc;
		public static final int sale_description_main_campus_short_title = 0x7f104afd;
		public static final int sale_description_main_school_news = 0x7f104afe;
		public static final int sale_description_manager_web = 0x7f104aff;
		public static final int sale_description_member_nickname = 0x7f104b00;
		public static final int sale_description_modify_workcell_description_hint = 0x7f104b01;
		public static final int sale_description_mtkws = 0x7f104b02;
		public static final int sale_description_mtkws_tv = 0x7f104b03;
		public static final int sale_description_mtkws_tv_sub = 0x7f104b04;
		public static final int sale_description_mtlxkws_sub = 0x7f104b05;
		public static final int sale_description_mtlykws_sub = 0x7f104b06;
		public static final int sale_description_mtmedkws_sub = 0x7f104b07;
		public static final int sale_description_mtydkws_sub = 0x7f104b08;
		public static final int sale_description_musicplayer_placeholder = 0x7f104b09;
		public static final int sale_description_mwxsyydzdxs = 0x7f104b0a;
		public static final int sale_description_ndzhydqjslxlscl = 0x7f104b0b;
		public static final int sale_description_need_buy_stu_tip = 0x7f104b0c;
		public static final int sale_description_need_buy_stu_too_more_tip = 0x7f104b0d;
		public static final int sale_description_need_comment_stu_nodata = 0x7f104b0e;
		public static final int sale_description_need_course_tip = 0x7f104b0f;
		public static final int sale_description_not_class = 0x7f104b10;
		public static final int sale_description_not_comment_stu_nodata = 0x7f104b11;
		public static final int sale_description_not_measure_stu_data = 0x7f104b12;
		public static final int sale_description_not_select_subject_del_stu = 0x7f104b13;
		public static final int sale_description_notassociated_prompt = 0x7f104b14;
		public static final int sale_description_notassociated_prompt_ios = 0x7f104b15;
		public static final int sale_description_notdata_message_weike = 0x7f104b16;
		public static final int sale_description_notdata_message_zzjc = 0x7f104b17;
		public static final int sale_description_nothavebuycourse_students = 0x7f104b18;
		public static final int sale_description_notice_content_rule_1 = 0x7f104b19;
		public static final int sale_description_notice_content_rule_2 = 0x7f104b1a;
		public static final int sale_description_notice_content_rule_3 = 0x7f104b1b;
		public static final int sale_description_notice_content_warning_tip = 0x7f104b1c;
		public static final int sale_description_notice_create_tip = 0x7f104b1d;
		public static final int sale_description_notification_content = 0x7f104b1e;
		public static final int sale_description_notification_content_mh = 0x7f104b1f;
		public static final int sale_description_notification_title = 0x7f104b20;
		public static final int sale_description_notification_title_mh = 0x7f104b21;
		public static final int sale_description_on_class_member_sub = 0x7f104b22;
		public static final int sale_description_online_count_ios = 0x7f104b23;
		public static final int sale_description_online_count_s = 0x7f104b24;
		public static final int sale_description_only_teacher_see = 0x7f104b25;
		public static final int sale_description_operation_type_addClass_text = 0x7f104b26;
		public static final int sale_description_operation_type_removeClass_text = 0x7f104b27;
		public static final int sale_description_operation_type_updatePeriod_text = 0x7f104b28;
		public static final int sale_description_order_achieve_belong_ios = 0x7f104b29;
		public static final int sale_description_order_buy_num_tip_ios = 0x7f104b2a;
		public static final int sale_description_order_create_time_ios = 0x7f104b2b;
		public static final int sale_description_order_drawback_ios = 0x7f104b2c;
		public static final int sale_description_order_gift_num_tip_ios = 0x7f104b2d;
		public static final int sale_description_order_no_ios = 0x7f104b2e;
		public static final int sale_description_order_rec_date_ios = 0x7f104b2f;
		public static final int sale_description_order_receipts_ios = 0x7f104b30;
		public static final int sale_description_order_type_ios = 0x7f104b31;
		public static final int sale_description_pkdbj = 0x7f104b32;
		public static final int sale_description_pkggr = 0x7f104b33;
		public static final int sale_description_pkgqx = 0x7f104b34;
		public static final int sale_description_ple_enterstunicknameouphonenumtosearch = 0x7f104b35;
		public static final int sale_description_please_choose_student_age = 0x7f104b36;
		public static final int sale_description_please_input_correct_info_to_match_your_school = 0x7f104b37;
		public static final int sale_description_please_input_student_name = 0x7f104b38;
		public static final int sale_description_pls_select_campus = 0x7f104b39;
		public static final int sale_description_pls_select_test_teacher = 0x7f104b3a;
		public static final int sale_description_qlxls = 0x7f104b3b;
		public static final int sale_description_qlxxx = 0x7f104b3c;
		public static final int sale_description_qsrbjmc = 0x7f104b3d;
		public static final int sale_description_qsrbzxx_jglyhlskj = 0x7f104b3e;
		public static final int sale_description_qsrbzxxcxxjgly = 0x7f104b3f;
		public static final int sale_description_qsrbzxxcxxjgly_line = 0x7f104b40;
		public static final int sale_description_qsrjgdm = 0x7f104b41;
		public static final int sale_description_qsrkwmc = 0x7f104b42;
		public static final int sale_description_qsrkwmcjxs = 0x7f104b43;
		public static final int sale_description_qsrlsmc = 0x7f104b44;
		public static final int sale_description_qsrxsxm = 0x7f104b45;
		public static final int sale_description_qsrxxtzxxb = 0x7f104b46;
		public static final int sale_description_qsrxxzcm = 0x7f104b47;
		public static final int sale_description_qsrxybzxx = 0x7f104b48;
		public static final int sale_description_qsrxybzxxc = 0x7f104b49;
		public static final int sale_description_qsrxydmc = 0x7f104b4a;
		public static final int sale_description_qsrxykss = 0x7f104b4b;
		public static final int sale_description_qsrxymc = 0x7f104b4c;
		public static final int sale_description_qsrxynnjxss = 0x7f104b4d;
		public static final int sale_description_qsrxytzbnc = 0x7f104b4e;
		public static final int sale_description_qsrzdxssl = 0x7f104b4f;
		public static final int sale_description_qxzbj = 0x7f104b50;
		public static final int sale_description_qxzydkdkb = 0x7f104b51;
		public static final int sale_description_qxzyjrdbjf = 0x7f104b52;
		public static final int sale_description_qzsxzygyxxko = 0x7f104b53;
		public static final int sale_description_record_show_online = 0x7f104b54;
		public static final int sale_description_register_use_new_password = 0x7f104b55;
		public static final int sale_description_register_use_old_password = 0x7f104b56;
		public static final int sale_description_related_course_tip = 0x7f104b57;
		public static final int sale_description_report_qxzxydpdxy = 0x7f104b58;
		public static final int sale_description_report_rate_bjpjzql = 0x7f104b59;
		public static final int sale_description_sbxy_sub = 0x7f104b5a;
		public static final int sale_description_school_master = 0x7f104b5b;
		public static final int sale_description_schoolname = 0x7f104b5c;
		public static final int sale_description_sckb_shou = 0x7f104b5d;
		public static final int sale_description_scsbxymd = 0x7f104b5e;
		public static final int sale_description_scyhyhjcbj = 0x7f104b5f;
		public static final int sale_description_select_assistteacher = 0x7f104b60;
		
		public static final int sale_description_select_assistteacher_sub = 0x7f104b61;
		public static final int sale_description_select_classcolor_mode_sub = 0x7f104b62;
		public static final int sale_description_select_classlayout_mode_sub = 0x7f104b63;
		public static final int sale_description_select_course_optionaltip = 0x7f104b64;
		public static final int sale_description_select_course_tip = 0x7f104b65;
		public static final int sale_description_select_stus = 0x7f104b66;
		public static final int sale_description_select_subject_del_stu = 0x7f104b67;
		public static final int sale_description_select_user_and_input_desp = 0x7f104b68;
		public static final int sale_description_select_zjls = 0x7f104b69;
		public static final int sale_description_select_zjls_sub = 0x7f104b6a;
		public static final int sale_description_send_class = 0x7f104b6b;
		public static final int sale_description_send_redo_deadline_tip_enq_ios = 0x7f104b6c;
		public static final int sale_description_send_redo_deadline_tip_enq_s = 0x7f104b6d;
		
		
		public static final int sale_description_series_remark = 0x7f104b6e;
		
		
		public static final int sale_description_set_class_name_num_limit = 0x7f104b6f;
		public static final int sale_description_set_courseprice_prompt = 0x7f104b70;
		public static final int sale_description_set_courseprice_prompt_ios = 0x7f104b71;
		public static final int sale_description_share_lesson_enq_2s = 0x7f104b72;
		public static final int sale_description_share_lesson_enq_3s = 0x7f104b73;
		public static final int sale_description_shdz_sub = 0x7f104b74;
		public static final int sale_description_shr_sub = 0x7f104b75;
		public static final int sale_description_shxsjr = 0x7f104b76;
		public static final int sale_description_skrq_sub = 0x7f104b77;
		public static final int sale_description_someone_sends_class_moment_enq_ios = 0x7f104b78;
		public static final int sale_description_someone_sends_class_moment_enq_s = 0x7f104b79;
		public static final int sale_description_someone_sends_inst_moment_enq_ios = 0x7f104b7a;
		public static final int sale_description_someone_sends_inst_moment_enq_s = 0x7f104b7b;
		public static final int sale_description_someone_sends_school_moment_enq_s = 0x7f104b7c;
		public static final int sale_description_srbjmc = 0x7f104b7d;
		public static final int sale_description_srkbmc = 0x7f104b7e;
		public static final int sale_description_sskb = 0x7f104b7f;
		public static final int sale_description_ssxymc = 0x7f104b80;
		public static final int sale_description_star_rhhd = 0x7f104b81;
		public static final int sale_description_star_smm = 0x7f104b82;
		public static final int sale_description_stu_ckbycdxy = 0x7f104b83;
		public static final int sale_description_stu_delete_tip = 0x7f104b84;
		public static final int sale_description_stu_has_add_lecturebooks_permission = 0x7f104b85;
		
		public static final int sale_description_stu_has_no_add_lecturebooks_permission = 0x7f104b86;
		public static final int sale_description_stu_is_already_in_class = 0x7f104b87;
		public static final int sale_description_stu_sub = 0x7f104b88;
		
		public static final int sale_description_stu_yzdyckcwksdycxy = 0x7f104b89;
		public static final int sale_description_student = 0x7f104b8a;
		public static final int sale_description_stxk = 0x7f104b8b;
		public static final int sale_description_stxk_sub = 0x7f104b8c;
		public static final int sale_description_subject_count = 0x7f104b8d;
		public static final int sale_description_subject_sub = 0x7f104b8e;
		public static final int sale_description_submit_success_please_wait_reply_stu = 0x7f104b8f;
		public static final int sale_description_swckczjls_all_assistant = 0x7f104b90;
		public static final int sale_description_sxxy = 0x7f104b91;
		public static final int sale_description_sysl = 0x7f104b92;
		public static final int sale_description_syzxy_enq_d_sub = 0x7f104b93;
		public static final int sale_description_syzxy_enq_ios = 0x7f104b94;
		public static final int sale_description_syzxy_sub_enq_ios = 0x7f104b95;
		public static final int sale_description_syzxy_sub_enq_s = 0x7f104b96;
		public static final int sale_description_szbj = 0x7f104b97;
		public static final int sale_description_szbj_mh = 0x7f104b98;
		public static final int sale_description_szjgpz = 0x7f104b99;
		public static final int sale_description_szls = 0x7f104b9a;
		public static final int sale_description_szlsjs = 0x7f104b9b;
		public static final int sale_description_tcjsczxcjd = 0x7f104b9c;
		public static final int sale_description_tea_is_already_in_class = 0x7f104b9d;
		public static final int sale_description_teacher_experience = 0x7f104b9e;
		public static final int sale_description_teacher_score_sub = 0x7f104b9f;
		public static final int sale_description_teacher_see = 0x7f104ba0;
		public static final int sale_description_teacher_sub = 0x7f104ba1;
		public static final int sale_description_text_tsnr_expired_yxq_placeholder = 0x7f104ba2;
		public static final int sale_description_text_tsnr_expired_yxq_placeholder_ios = 0x7f104ba3;
		public static final int sale_description_text_tsnr_ks_placeholder = 0x7f104ba4;
		public static final int sale_description_text_tsnr_ks_placeholder_ios = 0x7f104ba5;
		public static final int sale_description_text_tsnr_placeholder = 0x7f104ba6;
		public static final int sale_description_text_tsnr_placeholder_ios = 0x7f104ba7;
		public static final int sale_description_timing_introduction_detail = 0x7f104ba8;
		public static final int sale_description_tip_of_class_invitation_code = 0x7f104ba9;
		public static final int sale_description_tips_create_account = 0x7f104baa;
		public static final int sale_description_tips_wlyq_dk = 0x7f104bab;
		public static final int sale_description_title_gbjglldgkc = 0x7f104bac;
		public static final int sale_description_tjdbj_enq_ios = 0x7f104bad;
		public static final int sale_description_tjdbj_so = 0x7f104bae;
		public static final int sale_description_tjdjg_enq_ios = 0x7f104baf;
		public static final int sale_description_tjkb = 0x7f104bb0;
		public static final int sale_description_tjls = 0x7f104bb1;
		public static final int sale_description_tjlsdbj = 0x7f104bb2;
		public static final int sale_description_tjxy_sub = 0x7f104bb3;
		
		public static final int sale_description_tjxydbj = 0x7f104bb4;
		public static final int sale_description_tjxydjg = 0x7f104bb5;
		public static final int sale_description_tjxysjh = 0x7f104bb6;
		public static final int sale_description_tjxysjhhyhm = 0x7f104bb7;
		public static final int sale_description_tjxyz_so = 0x7f104bb8;
		public static final int sale_description_tks_sub = 0x7f104bb9;
		public static final int sale_description_tqlxls = 0x7f104bba;
		public static final int sale_description_trace_plan_notice = 0x7f104bbb;
		public static final int sale_description_trace_plan_notice_ios = 0x7f104bbc;
		public static final int sale_description_tst_creation_count_reach_the_upper_limit = 0x7f104bbd;
		public static final int sale_description_u_can_only_sign_in_inst_app = 0x7f104bbe;
		public static final int sale_description_u_can_only_sign_in_inst_app_enq_ios = 0x7f104bbf;
		public static final int sale_description_ugc_modify_caution = 0x7f104bc0;
		public static final int sale_description_unbudingclasscourse = 0x7f104bc1;
		public static final int sale_description_unbudingclasscourse_ios = 0x7f104bc2;
		public static final int sale_description_update_inst_cover = 0x7f104bc3;
		public static final int sale_description_upload_picture = 0x7f104bc4;
		public static final int sale_description_user_name_sub = 0x7f104bc5;
		public static final int sale_description_user_subject_have = 0x7f104bc6;
		public static final int sale_description_user_subject_have_ios = 0x7f104bc7;
		public static final int sale_description_vaild_not_stu_msg = 0x7f104bc8;
		public static final int sale_description_valid_remaining_can_not_pay_enq_2ios = 0x7f104bc9;
		public static final int sale_description_valid_remaining_can_not_pay_enq_s = 0x7f104bca;
		public static final int sale_description_validity_message_remaining_can_not_pay_enq_ios = 0x7f104bcb;
		public static final int sale_description_validity_message_remaining_can_not_pay_enq_s = 0x7f104bcc;
		public static final int sale_description_warn_notes_course = 0x7f104bcd;
		
		
		
		public static final int sale_description_warn_notes_validity = 0x7f104bce;
		public static final int sale_description_warn_push_content_ph = 0x7f104bcf;
		public static final int sale_description_warn_push_content_ph_ios = 0x7f104bd0;
		public static final int sale_description_warn_push_day_content_ph = 0x7f104bd1;
		public static final int sale_description_warn_push_day_content_ph_ios = 0x7f104bd2;
		public static final int sale_description_warn_push_period_and_day_content_ph = 0x7f104bd3;
		public static final int sale_description_warn_push_period_and_day_content_ph_ios = 0x7f104bd4;
		public static final int sale_description_warn_tips_title_ph = 0x7f104bd5;
		public static final int sale_description_warn_tips_title_ph_ios = 0x7f104bd6;
		public static final int sale_description_watermelon_full_level_activation_code_text = 0x7f104bd7;
		public static final int sale_description_wdxsslxz = 0x7f104bd8;
        public static final int sale_message_syksbzqwxybm_ios = 0x7f104d11;
        public static final int sale_message_teacher_assistant_can_not_be_one = 0x7f104d12;
        public static final int sale_message_the_user_has_left_live_room = 0x7f104d13;
        public static final int sale_message_tip_mike_without_video_window = 0x7f104d14;
        public static final int sale_message_tip_podium_without_video_window = 0x7f104d15;
        public static final int sale_message_tip_video_window_with_podium = 0x7f104d16;
        public static final int sale_message_tips_on_close_microphone = 0x7f104d17;
        public static final int sale_message_tjdjckyzgksgjxygkqkszgmsl = 0x7f104d18;
        public static final int sale_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f104d19;
        public static final int sale_message_tst_add_content_to_ear_fail_please_later = 0x7f104d1a;
        public static final int sale_message_tst_add_content_to_ear_success = 0x7f104d1b;
        public static final int sale_message_tst_add_ear_list_first = 0x7f104d1c;
        public static final int sale_message_tst_add_student = 0x7f104d1d;
        public static final int sale_message_tst_add_student_product_fail = 0x7f104d1e;
        public static final int sale_message_tst_add_student_success = 0x7f104d1f;
        public static final int sale_message_tst_add_students_to_class_success = 0x7f104d20;
        public static final int sale_message_tst_add_teacher_success = 0x7f104d21;
        public static final int sale_message_tst_add_textbook = 0x7f104d22;
        public static final int sale_message_tst_add_title_first = 0x7f104d23;
        public static final int sale_message_tst_add_to_class_success_enq_ios = 0x7f104d24;
        public static final int sale_message_tst_add_to_ear_list_fail_try_it_later = 0x7f104d25;
        public static final int sale_message_tst_add_to_ear_list_success = 0x7f104d26;
        public static final int sale_message_tst_add_trainees_to_class_fail_please_try_again = 0x7f104d27;
        public static final int sale_message_tst_added_student_failed = 0x7f104d28;
        public static final int sale_message_tst_alicat_live_tip = 0x7f104d29;
        public static final int sale_message_tst_arrange_course_class_success = 0x7f104d2a;
        public static final int sale_message_tst_arrange_course_class_success_add_student_fail = 0x7f104d2b;
        public static final int sale_message_tst_book_has_not_exam = 0x7f104d2c;
        public static final int sale_message_tst_book_nonexistence_text_enq_s = 0x7f104d2d;
        public static final int sale_message_tst_book_open_fail_try_later = 0x7f104d2e;
        public static final int sale_message_tst_book_unsupport_evaluating = 0x7f104d2f;
        public static final int sale_message_tst_can_only_give_their_students_to_send_points = 0x7f104d30;
        public static final int sale_message_tst_cannt_select_teacher_or_administrator = 0x7f104d31;
        public static final int sale_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f104d32;
        public static final int sale_message_tst_choose_textbook_failed = 0x7f104d33;
        public static final int sale_message_tst_class_has_user_pls_add_stu_to_operation = 0x7f104d34;
        public static final int sale_message_tst_class_order_please_enter_the_ass_serial_number = 0x7f104d35;
        public static final int sale_message_tst_class_request_code_reset_success = 0x7f104d36;
        public static final int sale_message_tst_create_class = 0x7f104d37;
        public static final int sale_message_tst_create_class_success = 0x7f104d38;
        public static final int sale_message_tst_create_student = 0x7f104d39;
        public static final int sale_message_tst_create_student_failed = 0x7f104d3a;
        public static final int sale_message_tst_creation_not_support_add_to_book = 0x7f104d3b;
        public static final int sale_message_tst_delete_class = 0x7f104d3c;
        public static final int sale_message_tst_delete_school_sign_code = 0x7f104d3d;
        public static final int sale_message_tst_delete_textbook = 0x7f104d3e;
        public static final int sale_message_tst_deleted_student_failed = 0x7f104d3f;
        public static final int sale_message_tst_download_book_fail = 0x7f104d40;
        public static final int sale_message_tst_download_book_fail_again = 0x7f104d41;
        public static final int sale_message_tst_ear_will_play_min = 0x7f104d42;
        public static final int sale_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f104d43;
        public static final int sale_message_tst_end_text_must_be_after_the_starting_text = 0x7f104d44;
        public static final int sale_message_tst_exam_deleted_warning = 0x7f104d45;
        public static final int sale_message_tst_gaining_organization_again = 0x7f104d46;
        public static final int sale_message_tst_get_book = 0x7f104d47;
        public static final int sale_message_tst_get_class_rank = 0x7f104d48;
        public static final int sale_message_tst_get_class_record = 0x7f104d49;
        public static final int sale_message_tst_get_classes = 0x7f104d4a;
        public static final int sale_message_tst_get_school_notification = 0x7f104d4b;
        public static final int sale_message_tst_get_student_integration = 0x7f104d4c;
        public static final int sale_message_tst_get_teacher_data = 0x7f104d4d;
        public static final int sale_message_tst_get_today_homework = 0x7f104d4e;
        public static final int sale_message_tst_gkebbhydnrbntjdz = 0x7f104d4f;
        public static final int sale_message_tst_gkwbbhtpbntjdl = 0x7f104d50;
        public static final int sale_message_tst_gkwbbhydnrbntjdy = 0x7f104d51;
        public static final int sale_message_tst_gkwbbhypbntjdb = 0x7f104d52;
        public static final int sale_message_tst_gkwbbhypbntjdm = 0x7f104d53;
        public static final int sale_message_tst_haste_mode_mid_remind_stu = 0x7f104d54;
        public static final int sale_message_tst_haste_mode_min_remind_stu = 0x7f104d55;
        public static final int sale_message_tst_haste_mode_remind_stu = 0x7f104d56;
        public static final int sale_message_tst_haste_mode_remind_tea = 0x7f104d57;
        public static final int sale_message_tst_haste_mode_remind_teacher = 0x7f104d58;
        public static final int sale_message_tst_hqbjsj = 0x7f104d59;
        public static final int sale_message_tst_hqjgzdbj = 0x7f104d5a;
        public static final int sale_message_tst_hqkbxsykw = 0x7f104d5b;
        public static final int sale_message_tst_hqkwxx = 0x7f104d5c;
        public static final int sale_message_tst_hqlsjj = 0x7f104d5d;
        public static final int sale_message_tst_hqzpszkb = 0x7f104d5e;
        public static final int sale_message_tst_hqzznr = 0x7f104d5f;
        public static final int sale_message_tst_input_bookName = 0x7f104d60;
        public static final int sale_message_tst_input_class_name = 0x7f104d61;
        public static final int sale_message_tst_input_new_class_serialNum = 0x7f104d62;
        public static final int sale_message_tst_input_right_book_num = 0x7f104d63;
        public static final int sale_message_tst_input_student_name = 0x7f104d64;
        public static final int sale_message_tst_install_version_fail_call_teacher = 0x7f104d65;
        public static final int sale_message_tst_lesson_has_not_exam = 0x7f104d66;
        public static final int sale_message_tst_lesson_has_not_exam_tips = 0x7f104d67;
        public static final int sale_message_tst_lesson_has_not_exam_tips_enq_ios = 0x7f104d68;
        public static final int sale_message_tst_move_campus_success = 0x7f104d69;
        public static final int sale_message_tst_move_out_of_class = 0x7f104d6a;
        public static final int sale_message_tst_no_select_class = 0x7f104d6b;
        public static final int sale_message_tst_not_allowed_to_have_live_classes_on_personal_computer_for_students = 0x7f104d6c;
        public static final int sale_message_tst_not_choose_current_class_shift = 0x7f104d6d;
        public static final int sale_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f104d6e;
        public static final int sale_message_tst_not_contain_images_not_added_recording_job = 0x7f104d6f;
        public static final int sale_message_tst_not_selecte_lesson = 0x7f104d70;
        public static final int sale_message_tst_online_one_to_many_limit_enq_ios = 0x7f104d71;
        public static final int sale_message_tst_online_one_to_many_limit_enq_s = 0x7f104d72;
        public static final int sale_message_tst_online_one_to_one_limit = 0x7f104d73;
        public static final int sale_message_tst_please_add_main_teacher = 0x7f104d74;
        public static final int sale_message_tst_please_choose_textbook = 0x7f104d75;
        public static final int sale_message_tst_please_choose_textbook_first = 0x7f104d76;
        public static final int sale_message_tst_please_choose_the_beginning_and_ending_text = 0x7f104d77;
        public static final int sale_message_tst_pls_select_class = 0x7f104d78;
        public static final int sale_message_tst_product_already_share_record_show = 0x7f104d79;
        public static final int sale_message_tst_readCount_cannot_more_than_total_count = 0x7f104d7a;
        public static final int sale_message_tst_record_screen_device_invalid = 0x7f104d7b;
        public static final int sale_message_tst_record_screen_device_not_support = 0x7f104d7c;
        public static final int sale_message_tst_record_screen_device_not_support_one = 0x7f104d7d;
        public static final int sale_message_tst_record_screen_device_not_support_one_ios = 0x7f104d7e;
        public static final int sale_message_tst_record_screen_sys_not_support = 0x7f104d7f;
        public static final int sale_message_tst_record_screen_version_low = 0x7f104d80;
        public static final int sale_message_tst_record_screen_version_low_one = 0x7f104d81;
        public static final int sale_message_tst_school_code_greater_than_two_word = 0x7f104d82;
        public static final int sale_message_tst_school_code_only_contain_letter_number = 0x7f104d83;
        public static final int sale_message_tst_school_registration_code_can_not_be_less_than_2_characters = 0x7f104d84;
        public static final int sale_message_tst_seach_school_nonexistence_text_enq_s = 0x7f104d85;
        public static final int sale_message_tst_seach_subject_nonexistence_text_enq_s = 0x7f104d86;
        public static final int sale_message_tst_select_at_least_one_lesson = 0x7f104d87;
        public static final int sale_message_tst_select_end_book = 0x7f104d88;
        public static final int sale_message_tst_select_start_book = 0x7f104d89;
        public static final int sale_message_tst_select_student_first = 0x7f104d8a;
        public static final int sale_message_tst_select_word_max = 0x7f104d8b;
        public static final int sale_message_tst_share_book = 0x7f104d8c;
        public static final int sale_message_tst_share_lesson = 0x7f104d8d;
        public static final int sale_message_tst_share_no_read_book = 0x7f104d8e;
        public static final int sale_message_tst_share_nodebbing = 0x7f104d8f;
        public static final int sale_message_tst_share_to_class = 0x7f104d90;
        public static final int sale_message_tst_ssxy = 0x7f104d91;
        public static final int sale_message_tst_starting_text_must_be_before_the_end_text = 0x7f104d92;
        public static final int sale_message_tst_student_not_activate = 0x7f104d93;
        public static final int sale_message_tst_students_are_not_active_yet = 0x7f104d94;
        public static final int sale_message_tst_succecc_ban_mic = 0x7f104d95;
        public static final int sale_message_tst_succecc_remove_ban_mic = 0x7f104d96;
        public static final int sale_message_tst_successful_shift_class = 0x7f104d97;
        public static final int sale_message_tst_task_can_only_redo_once = 0x7f104d98;
        public static final int sale_message_tst_teacher_allow_speak = 0x7f104d99;
        public static final int sale_message_tst_teacher_not_activate = 0x7f104d9a;
        public static final int sale_message_tst_teacher_set_hands_ban = 0x7f104d9b;
        public static final int sale_message_tst_teacher_set_speak_ban = 0x7f104d9c;
        public static final int sale_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f104d9d;
        public static final int sale_message_tst_the_school_registration_code_can_only_contain_letters_numbers_and_underscores = 0x7f104d9e;
        public static final int sale_message_tst_the_student_is_already_in_the_body = 0x7f104d9f;
        public static final int sale_message_tst_the_user_is_already_in_the_school = 0x7f104da0;
        public static final int sale_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f104da1;
        public static final int sale_message_tst_user_already_exit_inst = 0x7f104da2;
        public static final int sale_message_tst_you_have_not_yet_joined_the_class = 0x7f104da3;
        public static final int sale_message_user_permission_describe_cjgly = 0x7f104da4;
        public static final int sale_message_user_permission_describe_fgly = 0x7f104da5;
        public static final int sale_message_user_permission_describe_gly = 0x7f104da6;
        public static final int sale_message_user_permission_describe_j_wu = 0x7f104da7;
        public static final int sale_message_user_permission_describe_l_shi = 0x7f104da8;
        public static final int sale_message_user_permission_describe_x_yuan = 0x7f104da9;
        public static final int sale_message_user_permission_describe_xgs = 0x7f104daa;
        public static final int sale_message_user_permission_describe_xkgly = 0x7f104dab;
        public static final int sale_message_user_permission_describe_xkzg = 0x7f104dac;
        public static final int sale_message_user_permission_describe_xqgly = 0x7f104dad;
        public static final int sale_message_usernotbuy_course = 0x7f104dae;
        public static final int sale_message_usernotbuy_course_ios = 0x7f104daf;
        public static final int sale_message_xyksczjbkcsdks = 0x7f104db0;
        public static final int sale_message_xyksczjbkcsdks_day = 0x7f104db1;
        public static final int sale_message_xyksczjbkcsdks_day_ios = 0x7f104db2;
        public static final int sale_message_xyksczjbkcsdks_ios = 0x7f104db3;
        public static final int sale_message_yxbjybdgkcwfsc = 0x7f104db4;
        public static final int sale_message_zhujgsyxy = 0x7f104db5;
        public static final int sale_message_zwfhtjdxy = 0x7f104db6;
        public static final int sale_message_zwgxzydkw = 0x7f104db7;
        public static final int sale_message_zwmztjdbj = 0x7f104db8;
        public static final int sale_message_zwmztjdla = 0x7f104db9;
        public static final int sale_messgae_teacher_wordShare_toast = 0x7f104dba;
        public static final int sale_msg_sure_share_select_of_musiccourse_to_class = 0x7f104dbb;
        public static final int sale_msg_sure_share_select_of_musicscore_to_class = 0x7f104dbc;
        public static final int sale_nodata_message_content_arrange_stx = 0x7f104dbd;
        public static final int sale_nodata_message_content_class_content_stx = 0x7f104dbe;
        public static final int sale_nodata_message_content_has_no_stu_lesson_cost_info = 0x7f104dbf;
        public static final int sale_nodata_message_content_no_class_notification_recently = 0x7f104dc0;
        public static final int sale_nodata_message_content_no_course_infomation_yet = 0x7f104dc1;
        public static final int sale_nodata_message_content_no_course_process_infomation_yet = 0x7f104dc2;
        public static final int sale_nodata_message_content_no_custome_homework_to_comment = 0x7f104dc3;
        public static final int sale_nodata_message_content_no_explanation_work_yet = 0x7f104dc4;
        public static final int sale_nodata_message_content_no_explanation_work_yet_admin = 0x7f104dc5;
        public static final int sale_nodata_message_content_no_explanation_work_yet_tea = 0x7f104dc6;
        public static final int sale_nodata_message_content_no_homework_in_class_yet = 0x7f104dc7;
        public static final int sale_nodata_message_content_no_homework_to_check_out = 0x7f104dc8;
        public static final int sale_nodata_message_content_no_homework_to_comment = 0x7f104dc9;
        public static final int sale_nodata_message_content_no_intention_student_yet = 0x7f104dca;
        public static final int sale_nodata_message_content_no_member_applying_for_prize_yet = 0x7f104dcb;
        public static final int sale_nodata_message_content_no_member_course_cost_infomation_yet = 0x7f104dcc;
        public static final int sale_nodata_message_content_no_member_course_infomation_yet = 0x7f104dcd;
        public static final int sale_nodata_message_content_no_member_yet = 0x7f104dce;
        public static final int sale_nodata_message_content_no_music_course_tips = 0x7f104dcf;
        public static final int sale_nodata_message_content_no_music_score_tips = 0x7f104dd0;
        public static final int sale_nodata_message_content_no_own_made_textbook_yet = 0x7f104dd1;
        public static final int sale_nodata_message_content_no_point_for_member_yet = 0x7f104dd2;
        public static final int sale_nodata_message_content_no_record_homework_to_comment = 0x7f104dd3;
        public static final int sale_nodata_message_content_no_record_work_yet = 0x7f104dd4;
        public static final int sale_nodata_message_content_no_school_notification_recently = 0x7f104dd5;
        public static final int sale_nodata_message_content_no_teacher_yet = 0x7f104dd6;
        public static final int sale_nodata_message_content_no_the_member_in_point = 0x7f104dd7;
        public static final int sale_nodata_message_content_no_your_creation_work_in_show_yet = 0x7f104dd8;
        public static final int sale_nodata_message_content_online_no_creat_record_yet = 0x7f104dd9;
        public static final int sale_nodata_message_content_qzfwqlxyyjlzzxxzjdcs = 0x7f104dda;
        public static final int sale_nodata_message_content_tea_no_creation_work_yet = 0x7f104ddb;
        public static final int sale_nodata_message_content_tea_no_creation_work_yet_tea = 0x7f104ddc;
        public static final int sale_nodata_message_header_has_no_stu_lesson_cost_info = 0x7f104ddd;
        public static final int sale_nodata_message_header_have_not_classroom_tocreat = 0x7f104dde;
        public static final int sale_nodata_message_header_have_not_joined_class_contact_admin = 0x7f104ddf;
        public static final int sale_nodata_message_header_have_not_sent_points_to_member = 0x7f104de0;
        public static final int sale_nodata_message_header_no_class_moment_work_yet = 0x7f104de1;
        public static final int sale_nodata_message_header_no_content_in_class_yet = 0x7f104de2;
        public static final int sale_nodata_message_header_no_course_in_class_yet = 0x7f104de3;
        public static final int sale_nodata_message_header_no_creation_work_yet = 0x7f104de4;
        public static final int sale_nodata_message_header_no_creation_work_yet_tea = 0x7f104de5;
        public static final int sale_nodata_message_header_no_friend_sharing_creation_work_to_show_yet = 0x7f104de6;
        public static final int sale_nodata_message_header_no_friend_sharing_dubbing_work_to_show_yet = 0x7f104de7;
        public static final int sale_nodata_message_header_no_friend_sharing_record_work_to_show_yet = 0x7f104de8;
        public static final int sale_nodata_message_header_no_friend_sharing_solvent_work_to_show_yet = 0x7f104de9;
        public static final int sale_nodata_message_header_no_homework_in_class_yet = 0x7f104dea;
        public static final int sale_nodata_message_header_no_intention_student_yet = 0x7f104deb;
        public static final int sale_nodata_message_header_no_member_applying_for_prize_yet = 0x7f104dec;
        public static final int sale_nodata_message_header_no_member_course_cost_infomation_yet = 0x7f104ded;
        public static final int sale_nodata_message_header_no_member_course_infomation_yet = 0x7f104dee;
        public static final int sale_nodata_message_header_no_member_sharing_creation_work_to_show_in_your_school_yet = 0x7f104def;
        public static final int sale_nodata_message_header_no_member_sharing_dubbing_work_to_show_in_your_school_yet = 0x7f104df0;
        public static final int sale_nodata_message_header_no_member_sharing_record_work_to_show_in_your_school_yet = 0x7f104df1;
        public static final int sale_nodata_message_header_no_member_sharing_solvent_work_to_show_in_your_school_yet = 0x7f104df2;
        public static final int sale_nodata_message_header_no_member_yet = 0x7f104df3;
        public static final int sale_nodata_message_header_no_own_made_textbook_yet = 0x7f104df4;
        public static final int sale_nodata_message_header_no_paper_in_class_yet = 0x7f104df5;
        public static final int sale_nodata_message_header_no_point_for_member_yet = 0x7f104df6;
        public static final int sale_nodata_message_header_no_school_notification_recently = 0x7f104df7;
        public static final int sale_nodata_message_header_no_student_sharing_creation_work_to_show_yet = 0x7f104df8;
        public static final int sale_nodata_message_header_no_student_sharing_dubbing_work_to_show_yet = 0x7f104df9;
        public static final int sale_nodata_message_header_no_student_sharing_record_work_to_show_yet = 0x7f104dfa;
        public static final int sale_nodata_message_header_no_student_sharing_solvent_work_to_show_yet = 0x7f104dfb;
        public static final int sale_nodata_message_header_no_teacher_share_homework_module_yet = 0x7f104dfc;
        public static final int sale_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_from_teacher_yet = 0x7f104dfd;
        public static final int sale_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f104dfe;
        public static final int sale_nodata_message_header_no_teacher_sharing_dubbing_work_to_show_in_your_school_yet = 0x7f104dff;
        public static final int sale_nodata_message_header_no_teacher_sharing_explanation_work_to_show_in_your_school_yet = 0x7f104e00;
        public static final int sale_nodata_message_header_no_teacher_sharing_solvent_work_to_show_in_your_school_yet = 0x7f104e01;
        public static final int sale_nodata_message_header_no_teacher_yet = 0x7f104e02;
        public static final int sale_nodata_message_header_no_teaching_book_in_class_yet = 0x7f104e03;
        public static final int sale_nodata_message_header_no_teaching_story_in_class_yet = 0x7f104e04;
        public static final int sale_nodata_message_header_no_the_member_in_point = 0x7f104e05;
        public static final int sale_nodata_message_header_no_your_creation_work_in_show_yet = 0x7f104e06;
        public static final int sale_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f104e07;
        public static final int sale_nodata_message_header_no_your_dubbing_work_in_show_yet = 0x7f104e08;
        public static final int sale_nodata_message_header_no_your_explanation_work_in_show_yet = 0x7f104e09;
        public static final int sale_nodata_message_header_no_your_record_work_in_show_yet = 0x7f104e0a;
        public static final int sale_nodata_message_header_no_your_share_work_in_show_yet = 0x7f104e0b;
        public static final int sale_nodata_message_header_no_your_share_work_in_show_yet_ios = 0x7f104e0c;
        public static final int sale_nodata_message_header_student_has_not_shared_creation_work_yet = 0x7f104e0d;
        public static final int sale_nodata_message_header_student_has_not_shared_dubbing_work_yet = 0x7f104e0e;
        public static final int sale_nodata_message_header_student_has_not_shared_record_work_yet = 0x7f104e0f;
        public static final int sale_nodata_message_header_student_has_not_uploaded_custom_homework_yet = 0x7f104e10;
        public static final int sale_nodata_message_header_student_has_not_uploaded_dubbing_homework_yet = 0x7f104e11;
        public static final int sale_nodata_message_header_student_has_not_uploaded_record_homework_yet = 0x7f104e12;
        public static final int sale_nodata_message_header_tea_no_creation_work_yet = 0x7f104e13;
        public static final int sale_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f104e14;
        public static final int sale_nodata_message_header_teacher_has_not_uploaded_dubbing_work_yet = 0x7f104e15;
        public static final int sale_nodata_message_header_teacher_has_not_uploaded_explain_work_yet = 0x7f104e16;
        public static final int sale_nodata_message_header_the_teacher_has_not_sent_point_yet = 0x7f104e17;
        public static final int sale_nodata_message_header_you_have_not_joined_class_yet = 0x7f104e18;
        public static final int sale_nodata_message_student_no_class_moment_work_yet = 0x7f104e19;
        public static final int sale_nodata_message_student_no_inst_moment_work_yet = 0x7f104e1a;
        public static final int sale_nodata_message_tea_no_inst_moment_work_yet = 0x7f104e1b;
        public static final int sale_not_message_collection = 0x7f104e1c;
        public static final int sale_not_message_studyrecord = 0x7f104e1d;
        public static final int sale_select_lesson_pages = 0x7f104e1e;
        public static final int sale_textinput_qsrxyxm = 0x7f104e1f;
        public static final int sale_title_add_formal_subjects = 0x7f104e20;
        public static final int sale_title_add_lesson = 0x7f104e21;
        public static final int sale_title_all_finished_situation_in_class = 0x7f104e22;
        public static final int sale_title_all_school = 0x7f104e23;
        public static final int sale_title_all_subject = 0x7f104e24;
        public static final int sale_title_arrange_course_select_users = 0x7f104e25;
        public static final int sale_title_arrange_one_to_many_select_users_enq_ios = 0x7f104e26;
        public static final int sale_title_arrange_one_to_many_select_users_enq_s = 0x7f104e27;
        public static final int sale_title_b_ji_ban = 0x7f104e28;
        public static final int sale_title_bbls = 0x7f104e29;
        public static final int sale_title_bcmedbfscd = 0x7f104e2a;

        public static final int special_education_title_bcmedbfscd = 2131775751;
        public static final int special_education_title_fxdydq = 2131775752;
        public static final int special_education_title_med = 2131775753;
        public static final int special_education_title_qkmed = 2131775754;
        public static final int special_education_title_sfjxtjdmedlb = 2131775755;
        public static final int special_education_title_xgmedcfcs = 2131775756;
        public static final int special_education_message_tst_add_content_to_ear_fail_please_later = 2131775734;
        public static final int special_education_message_tst_add_content_to_ear_success = 2131775735;
        public static final int special_education_message_tst_add_ear_list_first = 2131775736;
        public static final int special_education_message_tst_add_to_ear_list_fail_try_it_later = 2131775737;
        public static final int special_education_message_tst_add_to_ear_list_success = 2131775738;
        public static final int special_education_message_tst_audio_can_only_added_for_grinding_ear = 2131775739;
        public static final int special_education_message_tst_ear_will_play_min = 2131775740;
        public static final int special_education_message_tst_earcycle_setcycletimenum_enq_ios = 2131775741;
        public static final int special_education_message_tst_get_read_area = 2131775742;
        public static final int special_education_message_tst_gkwbbhypbntjdm = 2131775743;
        public static final int special_education_message_tst_listen_homework_had_check_out = 2131775744;
        public static final int special_education_message_tst_listen_read_homework_had_check_out = 2131775745;
        public static final int special_education_message_tst_not_contain_audio_not_added_grinding_ears = 2131775746;
        public static final int special_education_message_tst_share_no_dubbing_book = 2131775747;
        public static final int special_education_message_tst_share_nodebbing = 2131775748;
        public static final int special_education_message_tst_the_type_does_not_support_grinding_ears = 2131775749;
        public static final int special_education_message_tst_ypkjzntjwm = 2131775750;
        public static final int speech_button_bjnr = 2131775757;
        public static final int speech_button_content_category = 2131775758;
        public static final int speech_button_czkw = 2131775759;
        public static final int speech_button_dkkw = 2131775760;
        public static final int speech_button_fxkw = 2131775761;
        public static final int speech_button_gbkw = 2131775762;
        public static final int speech_button_k_ben = 2131775763;
        public static final int speech_button_main_listen_audio = 2131775764;
        public static final int speech_button_main_manage_read_area = 2131775765;
        public static final int speech_button_main_read_area_stu = 2131775766;
        public static final int speech_button_main_read_area_tea = 2131775767;
        public static final int speech_button_med = 2131775768;
        public static final int speech_button_medzy = 2131775769;
        public static final int speech_button_metrial_area = 2131775770;
        public static final int speech_button_practice = 2131775771;
        public static final int speech_button_qbnr = 2131775772;
        public static final int speech_button_sckb = 2131775773;
        public static final int speech_button_sskw = 2131775774;
        public static final int speech_button_teaching_material = 2131775775;
        public static final int speech_button_textbook = 2131775776;
        public static final int speech_button_xxqk = 2131775777;
        public static final int speech_button_y_du = 2131775778;
        public static final int speech_button_ydq = 2131775779;
        public static final int speech_button_ydsq = 2131775780;
        public static final int speech_button_zzjc = 2131775781;
        public static final int speech_button_zznr = 2131775782;
        public static final int speech_description_agc_content = 2131775783;
        public static final int speech_description_all_metrial_area = 2131775784;
        public static final int speech_description_bcmedhd = 2131775785;
        public static final int speech_description_bcmedhdkxx_enq_ios = 2131775786;
        public static final int speech_description_bczzxxhdss = 2131775787;
        public static final int speech_description_c_zuo_chuang_share = 2131775788;
        public static final int speech_description_can_only_finish_once_in_a_homework_cycle = 2131775789;
        public static final int speech_description_class_metrial_area = 2131775790;
        public static final int speech_description_content_all_visible = 2131775791;
        public static final int speech_description_create = 2131775792;
        public static final int speech_description_create_share = 2131775793;
        public static final int speech_description_creation_courseware = 2131775794;
        public static final int speech_description_dkkw = 2131775795;
        public static final int speech_description_dkkwz = 2131775796;
        public static final int speech_description_do_create_homework_multi_video_step_desc = 2131775797;
        public static final int speech_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131775798;
        public static final int speech_description_do_create_homework_step_desc = 2131775799;
        public static final int speech_description_do_create_homework_step_desc_enq_2ios = 2131775800;
        public static final int speech_description_do_practise_step_desc = 2131775801;
        public static final int speech_description_do_video_homework_multi_video_step_desc_enq_4ios = 2131775802;
        public static final int speech_description_do_video_homework_step_desc = 2131775803;
        public static final int speech_description_do_video_homework_step_desc_enq_2ios = 2131775804;
        public static final int speech_description_dqmymedzy = 2131775805;
        public static final int speech_description_dqxhqsrgkb_enq_ios = 2131775806;
        public static final int speech_description_dybxzkb = 2131775807;
        public static final int speech_description_fxkbdydq = 2131775808;
        public static final int speech_description_gbkw = 2131775809;
        public static final int speech_description_hbms_sub = 2131775810;
        public static final int speech_description_hdkbxsykw = 2131775811;
        public static final int speech_description_hqjc = 2131775812;
        public static final int speech_description_hqkw = 2131775813;
        public static final int speech_description_hqkwxh = 2131775814;
        public static final int speech_description_hqzzjc = 2131775815;
        public static final int speech_description_jcxxtst_enq_ios = 2131775816;
        public static final int speech_description_jcxxtst_enq_s = 2131775817;
        public static final int speech_description_jrxxfz_enq_ios = 2131775818;
        public static final int speech_description_jrxxfz_enq_s = 2131775819;
        public static final int speech_description_k_ben = 2131775820;
        public static final int speech_description_k_wen = 2131775821;
        public static final int speech_description_kbmc = 2131775822;
        public static final int speech_description_kbpx = 2131775823;
        public static final int speech_description_kwmc = 2131775824;
        public static final int speech_description_ljxxkwp_enq_ios = 2131775825;
        public static final int speech_description_ljxxkwp_enq_s = 2131775826;
        public static final int speech_description_manage_sppy = 2131775827;
        public static final int speech_description_med = 2131775828;
        public static final int speech_description_mtkws = 2131775829;
        public static final int speech_description_mtlxkws_sub = 2131775830;
        public static final int speech_description_mtlykws_sub = 2131775831;
        public static final int speech_description_mtmedkws_sub = 2131775832;
        public static final int speech_description_mtydkws_sub = 2131775833;
        public static final int speech_description_musicplayer_placeholder = 2131775834;
        public static final int speech_description_myself_creation = 2131775835;
        public static final int speech_description_practice = 2131775836;
        public static final int speech_description_practice_share = 2131775837;
        public static final int speech_description_qsrkbmc = 2131775838;
        public static final int speech_description_qsrkwmc = 2131775839;
        public static final int speech_description_qsrkwmcjxs = 2131775840;
        public static final int speech_description_qxtjmedyp = 2131775841;
        public static final int speech_description_s_pin_share = 2131775842;
        public static final int speech_description_sckb_shou = 2131775843;
        public static final int speech_description_share_lesson_enq_2s = 2131775844;
        public static final int speech_description_share_lesson_enq_3s = 2131775845;
        public static final int speech_description_share_product_enq_2s_tea = 2131775846;
        public static final int speech_description_share_product_enq_4s_tea = 2131775847;
        public static final int speech_description_srkbmc = 2131775848;
        public static final int speech_description_sskb = 2131775849;
        public static final int speech_description_study_auto = 2131775850;
        public static final int speech_description_tjkb = 2131775851;
        public static final int speech_description_ydq = 2131775852;
        public static final int speech_description_ydsj = 2131775853;
        public static final int speech_description_zzsckb = 2131775854;
        public static final int speech_descritpion_read_area_manager = 2131775855;
        public static final int speech_do_video_homework_multi_video_step_desc = 2131775856;
        public static final int speech_enum_etasktype_listen = 2131775857;
        public static final int speech_enum_etasktype_practice = 2131775858;
        public static final int speech_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131775859;
        public static final int speech_message_alt_before_share_book_to_friend_enq_2ios = 2131775860;
        public static final int speech_message_alt_book_sort_please_enter_book_num = 2131775861;
        public static final int speech_message_alt_can_not_get_information_or_none_has_audio = 2131775862;
        public static final int speech_message_alt_catagory_sort_please_enter_book_num = 2131775863;
        public static final int speech_message_alt_clear_cache = 2131775864;
        public static final int speech_message_alt_clear_listen_list = 2131775865;
        public static final int speech_message_alt_delete_book_success = 2131775866;
        public static final int speech_message_alt_delete_some_book_failed = 2131775867;
        public static final int speech_message_alt_finish_and_play_first_lesson = 2131775868;
        public static final int speech_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 2131775869;
        public static final int speech_message_alt_not_add_grinding_works = 2131775870;
        public static final int speech_message_alt_remove_from_listen_list_enq_ios = 2131775871;
        public static final int speech_message_alt_select_lesson_enq_ios = 2131775872;
        public static final int speech_message_alt_share_selected_content_to_collection_enq_2ios = 2131775873;
        public static final int speech_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131775874;
        public static final int speech_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131775875;
        public static final int speech_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131775876;
        public static final int speech_message_alt_some_content_can_not_added_to_listen_list = 2131775877;
        public static final int speech_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131775878;
        public static final int speech_message_alt_story_view_load_story_failed = 2131775879;
        public static final int speech_message_bbhypbntjd = 2131775880;
        public static final int speech_message_dia_clear_all_bookmark = 2131775881;
        public static final int speech_message_dia_clear_listener_list = 2131775882;
        public static final int speech_message_dia_delete_select_book = 2131775883;
        public static final int speech_message_dia_delete_self_book_right = 2131775884;
        public static final int speech_message_dia_remove_item_from_listener_list_enq_s = 2131775885;
        public static final int speech_message_dia_share_self_book_to = 2131775886;
        public static final int speech_message_dia_share_self_book_to_enq_s = 2131775887;
        public static final int speech_message_dia_show_current_num_input_book_new_num_enq_d = 2131775888;
        public static final int speech_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131775889;
        public static final int speech_message_dia_what_repeat_number = 2131775890;
        public static final int speech_message_dig_book_content = 2131775891;
        public static final int speech_message_dig_cache_clear_all_book_need_download_later_confirm = 2131775892;
        public static final int speech_message_dig_fxkbg = 2131775893;
        public static final int speech_message_dig_no_content_category_tip = 2131775894;
        public static final int speech_message_dig_share_book_to_enq_s = 2131775895;
        public static final int speech_message_dig_share_lesson_enq_2s = 2131775896;
        public static final int speech_message_dig_share_selected_content_to_user_enq_s = 2131775897;
        public static final int speech_message_dig_study_clock_note_way = 2131775898;
        public static final int speech_message_dig_study_clock_start_time_note = 2131775899;
        public static final int speech_message_dig_xzkw = 2131775900;
        public static final int speech_message_lesson_unsupport_record = 2131775901;
        public static final int speech_message_nocanscreen_one_more = 2131775902;
        public static final int speech_message_nocanscreen_one_one = 2131775903;
        public static final int speech_message_sxkwzyxkw = 2131775904;
        public static final int speech_message_tst_Textbook_shared_to_collection_enq_2ios = 2131775905;
        public static final int speech_message_tst_add_content_to_ear_fail_please_later = 2131775906;
        public static final int speech_message_tst_add_content_to_ear_success = 2131775907;
        public static final int speech_message_tst_add_ear_list_first = 2131775908;
        public static final int speech_message_tst_add_textbook = 2131775909;
        public static final int speech_message_tst_add_to_ear_list_fail_try_it_later = 2131775910;
        public static final int speech_message_tst_add_to_ear_list_success = 2131775911;
        public static final int speech_message_tst_audio_can_only_added_for_grinding_ear = 2131775912;
        public static final int speech_message_tst_book_nonexistence_text_enq_s = 2131775913;
        public static final int speech_message_tst_book_open_fail_try_later = 2131775914;
        public static final int speech_message_tst_book_unsupport_evaluating = 2131775915;
        public static final int speech_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131775916;
        public static final int speech_message_tst_choose_textbook_failed = 2131775917;
        public static final int speech_message_tst_download_book_fail = 2131775918;
        public static final int speech_message_tst_download_book_fail_again = 2131775919;
        public static final int speech_message_tst_ear_will_play_min = 2131775920;
        public static final int speech_message_tst_earcycle_setcycletimenum_enq_ios = 2131775921;
        public static final int speech_message_tst_end_text_must_be_after_the_starting_text = 2131775922;
        public static final int speech_message_tst_exam_deleted_warning = 2131775923;
        public static final int speech_message_tst_get_book = 2131775924;
        public static final int speech_message_tst_get_read_area = 2131775925;
        public static final int speech_message_tst_gkwbbhypbntjdb = 2131775926;
        public static final int speech_message_tst_gkwbbhypbntjdm = 2131775927;
        public static final int speech_message_tst_hqkbxsykw = 2131775928;
        public static final int speech_message_tst_hqkwxx = 2131775929;
        public static final int speech_message_tst_hqzpszkb = 2131775930;
        public static final int speech_message_tst_hqzznr = 2131775931;
        public static final int speech_message_tst_input_bookName = 2131775932;
        public static final int speech_message_tst_input_right_book_num = 2131775933;
        public static final int speech_message_tst_lesson_has_not_exam = 2131775934;
        public static final int speech_message_tst_listen_homework_had_check_out = 2131775935;
        public static final int speech_message_tst_listen_read_homework_had_check_out = 2131775936;
        public static final int speech_message_tst_not_contain_audio_not_added_grinding_ears = 2131775937;
        public static final int speech_message_tst_not_contain_images_not_added_recording_job = 2131775938;
        public static final int speech_message_tst_not_selecte_lesson = 2131775939;
        public static final int speech_message_tst_please_choose_textbook = 2131775940;
        public static final int speech_message_tst_please_choose_textbook_first = 2131775941;
        public static final int speech_message_tst_record_screen_device_invalid = 2131775942;
        public static final int speech_message_tst_record_screen_device_not_support = 2131775943;
        public static final int speech_message_tst_record_screen_device_not_support_one = 2131775944;
        public static final int speech_message_tst_record_screen_device_not_support_one_ios = 2131775945;
        public static final int speech_message_tst_record_screen_sys_not_support = 2131775946;
        public static final int speech_message_tst_record_screen_version_low = 2131775947;
        public static final int speech_message_tst_record_screen_version_low_one = 2131775948;
        public static final int speech_message_tst_select_at_least_one_lesson = 2131775949;
        public static final int speech_message_tst_select_end_book = 2131775950;
        public static final int speech_message_tst_select_start_book = 2131775951;
        public static final int speech_message_tst_share_book = 2131775952;
        public static final int speech_message_tst_share_lesson = 2131775953;
        public static final int speech_message_tst_share_no_dubbing_book = 2131775954;
        public static final int speech_message_tst_share_no_read_book = 2131775955;
        public static final int speech_message_tst_share_nodebbing = 2131775956;
        public static final int speech_message_tst_share_onlydebbing = 2131775957;
        public static final int speech_message_tst_share_to_user_create_content_enq_s = 2131775958;
        public static final int speech_message_tst_share_to_user_create_content_ios = 2131775959;
        public static final int speech_message_tst_starting_text_must_be_before_the_end_text = 2131775960;
        public static final int speech_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131775961;
        public static final int speech_message_tst_the_type_does_not_support_grinding_ears = 2131775962;
        public static final int speech_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131775963;
        public static final int speech_message_tst_ypkjzntjwm = 2131775964;
        public static final int speech_message_zwgxzydkw = 2131775965;
        public static final int speech_nodata_message_content_class_content_stx = 2131775966;
        public static final int speech_nodata_message_content_content_manage_admin_stx = 2131775967;
        public static final int speech_nodata_message_content_content_manage_stx = 2131775968;
        public static final int speech_nodata_message_content_content_manage_tea_stx = 2131775969;
        public static final int speech_nodata_message_content_mine_creation_work_stx = 2131775970;
        public static final int speech_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131775971;
        public static final int speech_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131775972;
        public static final int speech_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131775973;
        public static final int speech_nodata_message_content_mine_no_creation_work_yet_admin = 2131775974;
        public static final int speech_nodata_message_content_mine_no_creation_work_yet_stu = 2131775975;
        public static final int speech_nodata_message_content_mine_no_creation_work_yet_tea = 2131775976;
        public static final int speech_nodata_message_content_no_explanation_work_yet = 2131775977;
        public static final int speech_nodata_message_content_no_explanation_work_yet_admin = 2131775978;
        public static final int speech_nodata_message_content_no_explanation_work_yet_tea = 2131775979;
        public static final int speech_nodata_message_content_no_favorite_content_yet_admin = 2131775980;
        public static final int speech_nodata_message_content_no_favorite_content_yet_stu = 2131775981;
        public static final int speech_nodata_message_content_no_favorite_content_yet_tea = 2131775982;
        public static final int speech_nodata_message_content_no_homework_to_comment = 2131775983;
        public static final int speech_nodata_message_content_no_own_made_textbook_yet = 2131775984;
        public static final int speech_nodata_message_content_no_read_history_yet_admin = 2131775985;
        public static final int speech_nodata_message_content_no_read_history_yet_stu = 2131775986;
        public static final int speech_nodata_message_content_no_read_history_yet_tea = 2131775987;
        public static final int speech_nodata_message_content_no_record_work_yet = 2131775988;
        public static final int speech_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131775989;
        public static final int speech_nodata_message_content_online_no_creat_record_yet = 2131775990;
        public static final int speech_nodata_message_content_read_record_stx = 2131775991;
        public static final int speech_nodata_message_content_tea_no_creation_work_yet = 2131775992;
        public static final int speech_nodata_message_header_no_creation_work_yet = 2131775993;
        public static final int speech_nodata_message_header_no_creation_work_yet_tea = 2131775994;
        public static final int speech_nodata_message_header_no_own_made_textbook_yet = 2131775995;
        public static final int speech_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131775996;
        public static final int speech_nodata_message_header_no_teaching_book_in_class_yet = 2131775997;
        public static final int speech_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131775998;
        public static final int speech_nodata_message_header_tea_no_creation_work_yet = 2131775999;
        public static final int speech_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131776000;
        public static final int speech_title_assign_to_enq_ios = 2131776001;
        public static final int speech_title_bcmedbfscd = 2131776002;
        public static final int speech_title_content_category = 2131776003;
        public static final int speech_title_create_book = 2131776004;
        public static final int speech_title_create_product = 2131776005;
        public static final int speech_title_creation_courseware = 2131776006;
        public static final int speech_title_creative_zone = 2131776007;
        public static final int speech_title_cxyqbnrtj_enq_ios = 2131776008;
        public static final int speech_title_cxyqbnrtj_enq_s = 2131776009;
        public static final int speech_title_czznrtjd = 2131776010;
        public static final int speech_title_czznrtjd_enq_s = 2131776011;
        public static final int speech_title_czzp = 2131776012;
        public static final int speech_title_czzp_stu = 2131776013;
        public static final int speech_title_dfxkw_enq_2ios = 2131776014;
        public static final int speech_title_dfxkw_enq_3ios = 2131776015;
        public static final int speech_title_dig_srkwmc = 2131776016;
        public static final int speech_title_do_practice_enq_s = 2131776017;
        public static final int speech_title_do_practice_ios = 2131776018;
        public static final int speech_title_fxdydq = 2131776019;
        public static final int speech_title_fxkb = 2131776020;
        public static final int speech_title_fxkw = 2131776021;
        public static final int speech_title_fxkw_enq_2ios = 2131776022;
        public static final int speech_title_fxkw_enq_ios = 2131776023;
        public static final int speech_title_jczzxtlynr = 2131776024;
        public static final int speech_title_jzkb = 2131776025;
        public static final int speech_title_jzkw = 2131776026;
        public static final int speech_title_k_ben = 2131776027;
        public static final int speech_title_l_xi = 2131776028;
        public static final int speech_title_learning_situation_enq_ios = 2131776029;
        public static final int speech_title_manager_metrial = 2131776030;
        public static final int speech_title_med = 2131776031;
        public static final int speech_title_myself_creation = 2131776032;
        public static final int speech_title_qbnr = 2131776033;
        public static final int speech_title_qbnrjglykj = 2131776034;
        public static final int speech_title_qkmed = 2131776035;
        public static final int speech_title_qkydsq = 2131776036;
        public static final int speech_title_qskw = 2131776037;
        public static final int speech_title_sckb_shou = 2131776038;
        public static final int speech_title_select_creation_work_mode_tea = 2131776039;
        public static final int speech_title_self_learning = 2131776040;
        public static final int speech_title_sfjxtjdmedlb = 2131776041;
        public static final int speech_title_student_product = 2131776042;
        public static final int speech_title_teaching = 2131776043;
        public static final int speech_title_type_xxqk_enq_s = 2131776044;
        public static final int speech_title_wypqdikwjz = 2131776045;
        public static final int speech_title_xgmedcfcs = 2131776046;
        public static final int speech_title_xxqbnr = 2131776047;
        public static final int speech_title_xxqbnrjgly = 2131776048;
        public static final int speech_title_xzkb = 2131776049;
        public static final int speech_title_xzkbsb = 2131776050;
        public static final int speech_title_xzkw = 2131776051;
        public static final int speech_title_ydsq = 2131776052;
        public static final int stamina_button_bjnr = 2131776260;
        public static final int stamina_button_content_category = 2131776261;
        public static final int stamina_button_czkw = 2131776262;
        public static final int stamina_button_dkkw = 2131776263;
		private string() {}
		public static final int title_z_shu = 2131778211;
		public static final int title_z_tai = 2131778212;
		public static final int title_z_wen = 2131778213;
		public static final int title_z_ye = 2131778214;
		public static final int title_zbk = 2131778215;
		public static final int title_zbk_template = 2131778216;
		public static final int title_zczh = 2131778217;
		public static final int title_zdy = 2131778218;
		public static final int title_zdysj = 2131778219;
		public static final int title_zdyzy = 2131778220;
		public static final int title_zhi_2ios = 2131778221;
		public static final int title_zhi_3ios = 2131778222;
		public static final int title_zhzy = 2131778223;
		public static final int title_zjlb = 2131778224;
		public static final int title_zjsy = 2131778225;
		public static final int title_zjxx = 2131778226;
		public static final int title_zkss_sub = 2131778227;
		public static final int title_zpmc = 2131778228;
		public static final int title_zpph = 2131778229;
		public static final int title_zpsh = 2131778230;
		public static final int title_zsfm = 2131778231;
		public static final int title_zsjfxq = 2131778232;
		public static final int title_zsyh = 2131778233;
		public static final int title_ztjl = 2131778234;
		public static final int title_zwgxzy = 2131778235;
		public static final int title_zybt_sub = 2131778236;
		public static final int title_zybzz = 2131778237;
		public static final int title_zyksddjl = 2131778238;
		public static final int title_zylb = 2131778239;
		public static final int title_zymc = 2131778240;
		public static final int title_zymc_sub = 2131778241;
		public static final int title_zysc = 2131778242;
		public static final int title_zysz = 2131778243;
		public static final int title_zyt = 2131778244;
		public static final int title_zytx = 2131778245;
		public static final int title_zywcqk = 2131778246;
		public static final int title_zyx = 2131778247;
		public static final int title_zyxq = 2131778248;
		public static final int title_zyzt = 2131778249;
		public static final int title_zzy = 2131778251;
		public static final int total_completion_rate = 2131778258;
		public static final int tst_c_jian = 2131778259;
		public static final int tst_msg_myhqdbfpz = 2131778260;
		public static final int tst_q_qiu = 2131778261;
		public static final int tst_reminder_text_when_select_no_way = 2131778262;
		public static final int tst_s_chu = 2131778263;
		public static final int tst_x_gai = 2131778264;
		public static final int update_clock_in_set = 2131778329;
		public static final int usa_chinese_button_gljc = 2131778334;
		public static final int usa_chinese_description_hqgljc = 2131778335;
		public static final int usa_chinese_description_public_metrial_area = 2131778336;
		public static final int usa_chinese_message_dig_public_content_manage_explain = 2131778337;
		public static final int usa_chinese_title_cgljcktj = 2131778338;
		public static final int usa_chinese_title_cgljcktjnr = 2131778339;
		public static final int usa_chinese_title_gljc = 2131778340;
		public static final int video_captions_button_dub = 2131778344;
		public static final int video_debbing_select_title = 2131778345;
		public static final int video_debbing_select_ts = 2131778346;
		public static final int wdirector_button_bjnr = 2131778350;
		public static final int wdirector_button_content_category = 2131778351;
		public static final int wdirector_button_czkw = 2131778352;
		public static final int wdirector_button_dkkw = 2131778353;
		public static final int wdirector_button_gbkw = 2131778354;
		public static final int wdirector_button_htzzjc = 2131778355;
		public static final int wdirector_button_k_ben = 2131778356;
		public static final int wdirector_button_look = 2131778357;
		public static final int wdirector_button_main_manage_read_area = 2131778358;
		public static final int wdirector_button_main_read_area_stu = 2131778359;
		public static final int wdirector_button_main_read_area_tea = 2131778360;
		public static final int wdirector_button_metrial_area = 2131778361;
		public static final int wdirector_button_practice = 2131778362;
		public static final int wdirector_button_qbnr = 2131778363;
		public static final int wdirector_button_sckb = 2131778364;
		public static final int wdirector_button_teaching_material = 2131778365;
		public static final int wdirector_button_textbook = 2131778366;
		public static final int wdirector_button_xxqk = 2131778367;
		public static final int wdirector_button_y_du = 2131778368;
		public static final int wdirector_button_ydq = 2131778369;
		public static final int wdirector_button_ydsq = 2131778370;
		public static final int wdirector_button_zzjc = 2131778371;
		public static final int wdirector_button_zznr = 2131778372;
		public static final int wdirector_description_agc_content = 2131778373;
		public static final int wdirector_description_all_metrial_area = 2131778374;
		public static final int wdirector_description_bczzxxhdss = 2131778375;
		public static final int wdirector_description_c_zuo_chuang = 2131778376;
		public static final int wdirector_description_class_metrial_area = 2131778377;
		public static final int wdirector_description_content_all_visible = 2131778378;
		public static final int wdirector_description_creation_courseware = 2131778379;
		public static final int wdirector_description_czzy = 2131778380;
		public static final int wdirector_description_dkkw = 2131778381;
		public static final int wdirector_description_dkkwz = 2131778382;
		public static final int wdirector_description_do_create_homework_multi_video_step_desc = 2131778383;
		public static final int wdirector_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131778384;
		public static final int wdirector_description_do_create_homework_step_desc = 2131778385;
		public static final int wdirector_description_do_create_homework_step_desc_enq_2ios = 2131778386;
		public static final int wdirector_description_do_practise_step_desc = 2131778387;
		public static final int wdirector_description_dqxhqsrgkb_enq_ios = 2131778388;
		public static final int wdirector_description_dybxzkb = 2131778389;
		public static final int wdirector_description_fxkbdydq = 2131778390;
		public static final int wdirector_description_gbkw = 2131778391;
		public static final int wdirector_description_hbms_sub = 2131778392;
		public static final int wdirector_description_hdkbxsykw = 2131778393;
		public static final int wdirector_description_hqjc = 2131778394;
		public static final int wdirector_description_hqkw = 2131778395;
		public static final int wdirector_description_hqkwxh = 2131778396;
		public static final int wdirector_description_hqzzjc = 2131778397;
		public static final int wdirector_description_jcxxtst_enq_ios = 2131778398;
		public static final int wdirector_description_jcxxtst_enq_s = 2131778399;
		public static final int wdirector_description_jrxxfz_enq_ios = 2131778400;
		public static final int wdirector_description_jrxxfz_enq_s = 2131778401;
		public static final int wdirector_description_k_ben = 2131778402;
		public static final int wdirector_description_k_wen = 2131778403;
		public static final int wdirector_description_kbmc = 2131778404;
		public static final int wdirector_description_kbpx = 2131778405;
		public static final int wdirector_description_kwmc = 2131778406;
		public static final int wdirector_description_ljxxkwp_enq_ios = 2131778407;
		public static final int wdirector_description_ljxxkwp_enq_s = 2131778408;
		public static final int wdirector_description_mtkws = 2131778409;
		public static final int wdirector_description_mtlxkws_sub = 2131778410;
		public static final int wdirector_description_mtlykws_sub = 2131778411;
		public static final int wdirector_description_mtmedkws_sub = 2131778412;
		public static final int wdirector_description_mtydkws_sub = 2131778413;
		public static final int wdirector_description_practice = 2131778414;
		public static final int wdirector_description_practice_share = 2131778415;
		public static final int wdirector_description_qsrkbmc = 2131778416;
		public static final int wdirector_description_qsrkwmc = 2131778417;
		public static final int wdirector_description_qsrkwmcjxs = 2131778418;
		public static final int wdirector_description_qsrzdyzymc = 2131778419;
		public static final int wdirector_description_sckb_shou = 2131778420;
		public static final int wdirector_description_share_lesson_enq_2s = 2131778421;
		public static final int wdirector_description_share_lesson_enq_3s = 2131778422;
		public static final int wdirector_description_share_product_enq_2s_tea = 2131778423;
		public static final int wdirector_description_share_product_enq_4s_tea = 2131778424;
		public static final int wdirector_description_srkbmc = 2131778425;
		public static final int wdirector_description_sskb = 2131778426;
		public static final int wdirector_description_study = 2131778427;
		public static final int wdirector_description_study_auto = 2131778428;
		public static final int wdirector_description_tjkb = 2131778429;
		public static final int wdirector_description_y_du = 2131778430;
		public static final int wdirector_description_ydq = 2131778431;
		public static final int wdirector_description_ydsj = 2131778432;
		public static final int wdirector_description_zzsckb = 2131778433;
		public static final int wdirector_descritpion_read_area_manager = 2131778434;
		public static final int wdirector_enum_etasktype_custom = 2131778435;
		public static final int wdirector_enum_etasktype_read = 2131778436;
		public static final int wdirector_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131778437;
		public static final int wdirector_message_alt_before_share_book_to_friend_enq_2ios = 2131778438;
		public static final int wdirector_message_alt_book_sort_please_enter_book_num = 2131778439;
		public static final int wdirector_message_alt_can_not_get_information_or_none_has_audio = 2131778440;
		public static final int wdirector_message_alt_catagory_sort_please_enter_book_num = 2131778441;
		public static final int wdirector_message_alt_clear_cache = 2131778442;
		public static final int wdirector_message_alt_delete_book_success = 2131778443;
		public static final int wdirector_message_alt_delete_some_book_failed = 2131778444;
		public static final int wdirector_message_alt_finish_and_play_first_lesson = 2131778445;
		public static final int wdirector_message_alt_select_lesson_enq_ios = 2131778446;
		public static final int wdirector_message_alt_share_selected_content_to_collection_enq_2ios = 2131778447;
		public static final int wdirector_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131778448;
		public static final int wdirector_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131778449;
		public static final int wdirector_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131778450;
		public static final int wdirector_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131778451;
		public static final int wdirector_message_alt_story_view_load_story_failed = 2131778452;
		public static final int wdirector_message_dia_clear_all_bookmark = 2131778453;
		public static final int wdirector_message_dia_delete_select_book = 2131778454;
		public static final int wdirector_message_dia_delete_self_book_right = 2131778455;
		public static final int wdirector_message_dia_share_self_book_to = 2131778456;
		public static final int wdirector_message_dia_share_self_book_to_enq_s = 2131778457;
		public static final int wdirector_message_dia_show_current_num_input_book_new_num_enq_d = 2131778458;
		public static final int wdirector_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131778459;
		public static final int wdirector_message_dia_what_repeat_number = 2131778460;
		public static final int wdirector_message_dig_book_content = 2131778461;
		public static final int wdirector_message_dig_cache_clear_all_book_need_download_later_confirm = 2131778462;
		public static final int wdirector_message_dig_fxkbg = 2131778463;
		public static final int wdirector_message_dig_no_content_category_tip = 2131778464;
		public static final int wdirector_message_dig_share_book_to_enq_s = 2131778465;
		public static final int wdirector_message_dig_share_lesson_enq_2s = 2131778466;
		public static final int wdirector_message_dig_share_selected_content_to_user_enq_s = 2131778467;
		public static final int wdirector_message_dig_study_clock_note_way = 2131778468;
		public static final int wdirector_message_dig_study_clock_start_time_note = 2131778469;
		public static final int wdirector_message_dig_xzkw = 2131778470;
		public static final int wdirector_message_lesson_unsupport_record = 2131778471;
		public static final int wdirector_message_nocanscreen_one_more = 2131778472;
		public static final int wdirector_message_nocanscreen_one_one = 2131778473;
		public static final int wdirector_message_sxkwzyxkw = 2131778474;
		public static final int wdirector_message_tst_Textbook_shared_to_collection_enq_2ios = 2131778475;
		public static final int wdirector_message_tst_add_textbook = 2131778476;
		public static final int wdirector_message_tst_book_nonexistence_text_enq_s = 2131778477;
		public static final int wdirector_message_tst_book_open_fail_try_later = 2131778478;
		public static final int wdirector_message_tst_book_unsupport_evaluating = 2131778479;
		public static final int wdirector_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131778480;
		public static final int wdirector_message_tst_choose_textbook_failed = 2131778481;
		public static final int wdirector_message_tst_download_book_fail = 2131778482;
		public static final int wdirector_message_tst_download_book_fail_again = 2131778483;
		public static final int wdirector_message_tst_end_text_must_be_after_the_starting_text = 2131778484;
		public static final int wdirector_message_tst_exam_deleted_warning = 2131778485;
		public static final int wdirector_message_tst_get_book = 2131778486;
		public static final int wdirector_message_tst_get_read_area = 2131778487;
		public static final int wdirector_message_tst_gkwbbhypbntjdb = 2131778488;
		public static final int wdirector_message_tst_gkwbbhypbntjdm = 2131778489;
		public static final int wdirector_message_tst_hqkbxsykw = 2131778490;
		public static final int wdirector_message_tst_hqkwxx = 2131778491;
		public static final int wdirector_message_tst_hqzpszkb = 2131778492;
		public static final int wdirector_message_tst_hqzznr = 2131778493;
		public static final int wdirector_message_tst_input_bookName = 2131778494;
		public static final int wdirector_message_tst_input_right_book_num = 2131778495;
		public static final int wdirector_message_tst_lesson_has_not_exam = 2131778496;
		public static final int wdirector_message_tst_not_contain_audio_not_added_grinding_ears = 2131778497;
		public static final int wdirector_message_tst_not_contain_images_not_added_recording_job = 2131778498;
		public static final int wdirector_message_tst_not_selecte_lesson = 2131778499;
		public static final int wdirector_message_tst_please_choose_textbook = 2131778500;
		public static final int wdirector_message_tst_please_choose_textbook_first = 2131778501;
		public static final int wdirector_message_tst_record_screen_device_invalid = 2131778502;
		public static final int wdirector_message_tst_record_screen_device_not_support = 2131778503;
		public static final int wdirector_message_tst_record_screen_device_not_support_one = 2131778504;
		public static final int wdirector_message_tst_record_screen_device_not_support_one_ios = 2131778505;
		public static final int wdirector_message_tst_record_screen_sys_not_support = 2131778506;
		public static final int wdirector_message_tst_record_screen_version_low = 2131778507;
		public static final int wdirector_message_tst_record_screen_version_low_one = 2131778508;
		public static final int wdirector_message_tst_select_at_least_one_lesson = 2131778509;
		public static final int wdirector_message_tst_select_end_book = 2131778510;
		public static final int wdirector_message_tst_select_start_book = 2131778511;
		public static final int wdirector_message_tst_share_book = 2131778512;
		public static final int wdirector_message_tst_share_lesson = 2131778513;
		public static final int wdirector_message_tst_share_no_read_book = 2131778514;
		public static final int wdirector_message_tst_share_to_user_create_content_enq_s = 2131778515;
		public static final int wdirector_message_tst_share_to_user_create_content_ios = 2131778516;
		public static final int wdirector_message_tst_starting_text_must_be_before_the_end_text = 2131778517;
		public static final int wdirector_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131778518;
		public static final int wdirector_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131778519;
		public static final int wdirector_message_zwgxzydkw = 2131778520;
		public static final int wdirector_nodata_message_book_list = 2131778521;
		public static final int wdirector_nodata_message_content_class_content_stx = 2131778522;
		public static final int wdirector_nodata_message_content_content_manage_admin_stx = 2131778523;
		public static final int wdirector_nodata_message_content_content_manage_stx = 2131778524;
		public static final int wdirector_nodata_message_content_content_manage_tea_stx = 2131778525;
		public static final int wdirector_nodata_message_content_mine_creation_work_stx = 2131778526;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131778527;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131778528;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131778529;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_admin = 2131778530;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_stu = 2131778531;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_tea = 2131778532;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet = 2131778533;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet_admin = 2131778534;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet_tea = 2131778535;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_admin = 2131778536;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_stu = 2131778537;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_tea = 2131778538;
		public static final int wdirector_nodata_message_content_no_homework_to_comment = 2131778539;
		public static final int wdirector_nodata_message_content_no_own_made_textbook_yet = 2131778540;
		public static final int wdirector_nodata_message_content_no_read_history_yet_admin = 2131778541;
		public static final int wdirector_nodata_message_content_no_read_history_yet_stu = 2131778542;
		public static final int wdirector_nodata_message_content_no_read_history_yet_tea = 2131778543;
		public static final int wdirector_nodata_message_content_no_record_work_yet = 2131778544;
		public static final int wdirector_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131778545;
		public static final int wdirector_nodata_message_content_online_no_creat_record_yet = 2131778546;
		public static final int wdirector_nodata_message_content_read_record_stx = 2131778547;
		public static final int wdirector_nodata_message_content_tea_no_creation_work_yet = 2131778548;
		public static final int wdirector_nodata_message_header_no_creation_work_yet = 2131778549;
		public static final int wdirector_nodata_message_header_no_creation_work_yet_tea = 2131778550;
		public static final int wdirector_nodata_message_header_no_own_made_textbook_yet = 2131778551;
		public static final int wdirector_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131778552;
		public static final int wdirector_nodata_message_header_no_teaching_book_in_class_yet = 2131778553;
		public static final int wdirector_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131778554;
		public static final int wdirector_nodata_message_header_tea_no_creation_work_yet = 2131778555;
		public static final int wdirector_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131778556;
		public static final int wdirector_title_content_category = 2131778557;
		public static final int wdirector_title_create_book = 2131778558;
		public static final int wdirector_title_creation_courseware = 2131778559;
		public static final int wdirector_title_cxyqbnrtj_enq_ios = 2131778560;
		public static final int wdirector_title_cxyqbnrtj_enq_s = 2131778561;
		public static final int wdirector_title_czznrtjd = 2131778562;
		public static final int wdirector_title_czznrtjd_enq_s = 2131778563;
		public static final int wdirector_title_czzp = 2131778564;
		public static final int wdirector_title_czzp_stu = 2131778565;
		public static final int wdirector_title_dfxkw_enq_2ios = 2131778566;
		public static final int wdirector_title_dfxkw_enq_3ios = 2131778567;
		public static final int wdirector_title_dig_srkwmc = 2131778568;
		public static final int wdirector_title_do_practice_enq_s = 2131778569;
		public static final int wdirector_title_do_practice_ios = 2131778570;
		public static final int wdirector_title_fxdydq = 2131778571;
		public static final int wdirector_title_fxkb = 2131778572;
		public static final int wdirector_title_fxkw = 2131778573;
		public static final int wdirector_title_fxkw_enq_2ios = 2131778574;
		public static final int wdirector_title_fxkw_enq_ios = 2131778575;
		public static final int wdirector_title_jczzxtlynr = 2131778576;
		public static final int wdirector_title_jzkb = 2131778577;
		public static final int wdirector_title_jzkw = 2131778578;
		public static final int wdirector_title_k_ben = 2131778579;
		public static final int wdirector_title_learning_situation_enq_ios = 2131778580;
		public static final int wdirector_title_manager_metrial = 2131778581;
		public static final int wdirector_title_qbnr = 2131778582;
		public static final int wdirector_title_qbnrjglykj = 2131778583;
		public static final int wdirector_title_qkydsq = 2131778584;
		public static final int wdirector_title_qskw = 2131778585;
		public static final int wdirector_title_sckb_shou = 2131778586;
		public static final int wdirector_title_select_creation_work_mode_tea = 2131778587;
		public static final int wdirector_title_self_learning = 2131778588;
		public static final int wdirector_title_teaching = 2131778589;
		public static final int wdirector_title_type_xxqk_enq_s = 2131778590;
		public static final int wdirector_title_wypqdikwjz = 2131778591;
		public static final int wdirector_title_xxqbnr = 2131778592;
		public static final int wdirector_title_xxqbnrjgly = 2131778593;
		public static final int wdirector_title_xzkb = 2131778594;
		public static final int wdirector_title_xzkbsb = 2131778595;
		public static final int wdirector_title_xzkw = 2131778596;
		public static final int wdirector_title_ydsq = 2131778597;
  }
  public static final class styleable {
		private styleable() {}
		public static final int SlidingMenu_behindOffset = 0;
		public static final int SlidingMenu_behindScrollScale = 1;
		public static final int SlidingMenu_behindWidth = 2;
		public static final int SlidingMenu_fadeDegree = 3;
		public static final int SlidingMenu_fadeEnabled = 4;
		public static final int SlidingMenu_mode = 5;
		public static final int SlidingMenu_selectorDrawable = 6;
		public static final int SlidingMenu_selectorEnabled = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 10;
		public static final int SlidingMenu_touchModeBehind = 11;
		public static final int SlidingMenu_viewAbove = 12;
		public static final int SlidingMenu_viewBehind = 13;
		public static final int[] SlidingMenu = { 2130968702, 2130968703, 2130968704, 2130969113, 2130969114, 2130969635, 2130969906, 2130969907, 2130969922, 2130969923, 2130970283, 2130970284, 2130970348, 2130970349 };
  }
  public static final class xml {
		private xml() {}
		public static final int address = 2131951618;
		public static final int android_id_mapping = 2131951619;
		public static final int point_ios = 2131951623;
  }
}
