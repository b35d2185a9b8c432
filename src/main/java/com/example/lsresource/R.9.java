package com.example.lsresource;

// This file is an excerpt of a larger generated resource class. It holds only the nested
// drawable class with its resource identifier constants.
public final class R {
    public static final class drawable {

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

}
}
