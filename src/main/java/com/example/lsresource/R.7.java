package com.example.lsresource;

public final class R {

  public static final class drawable {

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
  }
}
