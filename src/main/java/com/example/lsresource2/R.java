package com.example.lsresource2;

@SuppressWarnings("all")
public final class R {

  private R() {
  }

  public static final class dimen {

    private dimen() {
    }

    public static final int activity_padding_port = 0x7f07006a; // 2131165290

    public static final int bottom_btn = 0x7f070097; // 2131165335

    public static final int content_cell_book_cover_radius = 0x7f07010e; // 2131165454

    public static final int create_btn_margin = 0x7f070122; // 2131165474

    public static final int create_btn_size = 0x7f070123; // 2131165475

    public static final int font_size_t0 = 0x7f0701b2; // 2131165618

    public static final int font_size_t1 = 0x7f0701b3; // 2131165619

    public static final int font_size_t2 = 0x7f0701b4; // 2131165620

    public static final int font_size_t3 = 0x7f0701b5; // 2131165621

    public static final int font_size_t4 = 0x7f0701b6; // 2131165622

    public static final int font_size_t5 = 0x7f0701b7; // 2131165623

    public static final int indicator_width = 0x7f0701f4; // 2131165684

    public static final int lesson_locked_view_length_port = 0x7f070205; // 2131165701

    public static final int locked_view_length_port = 0x7f07022b; // 2131165739

    public static final int sub_tab_height = 0x7f0703b1; // 2131166129

    public static final int sub_tab_min_width = 0x7f0703b2; // 2131166130

    public static final int sub_tab_text_height = 0x7f0703b3; // 2131166131

    public static final int tab_height = 0x7f0703bd; // 2131166141

    public static final int tab_margin = 0x7f0703bf; // 2131166143

    public static final int tab_min_width = 0x7f0703c0; // 2131166144

    public static final int tab_text_height = 0x7f0703c1; // 2131166145
  }

  public static final class drawable {

    private drawable() {
    }

    public static final int alivc_brightness_portrait = 0x7f080089; // 2131230857

    public static final int alivc_playstate_pause_portrait = 0x7f0800a2; // 2131230882

    public static final int alivc_playstate_play_portrait = 0x7f0800a4; // 2131230884

    public static final int alivc_screen_full_portrait = 0x7f0800ae; // 2131230894

    public static final int alivc_volume_mute_portrait = 0x7f0800bc; // 2131230908

    public static final int alivc_volume_unmute_portrait = 0x7f0800be; // 2131230910

    public static final int ani_listen_playing_port = 0x7f08011a; // 2131231002

    public static final int ani_record_audio_portrait = 0x7f08015f; // 2131231071

    public static final int ani_record_play_voice_portrait = 0x7f080163; // 2131231075

    public static final int ani_starboom_qp_000_portrait = 0x7f080176; // 2131231094

    public static final int ani_starboom_qp_001_portrait = 0x7f080177; // 2131231095

    public static final int ani_starboom_qp_002_portrait = 0x7f080178; // 2131231096

    public static final int ani_starboom_qp_003_portrait = 0x7f080179; // 2131231097

    public static final int ani_starboom_qp_004_portrait = 0x7f08017a; // 2131231098

    public static final int ani_starboom_qp_005_portrait = 0x7f08017b; // 2131231099

    public static final int ani_starboom_qp_006_portrait = 0x7f08017c; // 2131231100

    public static final int ani_starboom_qp_007_portrait = 0x7f08017d; // 2131231101

    public static final int ani_starboom_qp_008_portrait = 0x7f08017e; // 2131231102

    public static final int ani_starboom_qp_009_portrait = 0x7f08017f; // 2131231103

    public static final int ani_starboom_qp_010_portrait = 0x7f080180; // 2131231104

    public static final int ani_starboom_qp_011_portrait = 0x7f080181; // 2131231105

    public static final int ani_starboom_qp_012_portrait = 0x7f080182; // 2131231106

    public static final int ani_starboom_qp_013_portrait = 0x7f080183; // 2131231107

    public static final int ani_starboom_qp_014_portrait = 0x7f080184; // 2131231108

    public static final int ani_starboom_qp_015_portrait = 0x7f080185; // 2131231109

    public static final int ani_starboom_qp_016_portrait = 0x7f080186; // 2131231110

    public static final int ani_starboom_qp_017_portrait = 0x7f080187; // 2131231111

    public static final int ani_starboom_qp_018_portrait = 0x7f080188; // 2131231112

    public static final int ani_starboom_qp_019_portrait = 0x7f080189; // 2131231113

    public static final int ani_starboom_qp_020_portrait = 0x7f08018a; // 2131231114

    public static final int ani_starboom_qp_021_portrait = 0x7f08018b; // 2131231115

    public static final int ani_starboom_qp_022_portrait = 0x7f08018c; // 2131231116

    public static final int ani_starboom_qp_023_portrait = 0x7f08018d; // 2131231117

    public static final int ani_wave_portrait = 0x7f08019b; // 2131231131

    public static final int bg_default_book_portrait = 0x7f0802e6; // 2131231462

    public static final int bg_default_category_portrait = 0x7f0802e7; // 2131231463

    public static final int bg_home_portrait = 0x7f080328; // 2131231528

    public static final int bg_switch_crops_guide_portrait = 0x7f080436; // 2131231798

    public static final int btn_ai_bg_blue_portrait = 0x7f0804d1; // 2131231953

    public static final int btn_ai_bg_locked_portrait = 0x7f0804d2; // 2131231954

    public static final int btn_ai_blue_chat_portrait = 0x7f0804d5; // 2131231957

    public static final int btn_audio_play_pause_trans_portrait = 0x7f0804d6; // 2131231958

    public static final int btn_audio_play_pause_white_portrait = 0x7f0804d7; // 2131231959

    public static final int btn_audio_play_start_trans_portrait = 0x7f0804d8; // 2131231960

    public static final int btn_audio_play_start_white_portrait = 0x7f0804d9; // 2131231961

    public static final int btn_big_lesson_portrait = 0x7f0804dd; // 2131231965

    public static final int btn_create_paln_portrait = 0x7f08050c; // 2131232012

    public static final int btn_create_serial_portrait = 0x7f08050d; // 2131232013

    public static final int btn_createnow_portrait = 0x7f08050e; // 2131232014

    public static final int btn_frommodel_portrait = 0x7f080541; // 2131232065

    public static final int btn_lesson_homepage_portrait = 0x7f080558; // 2131232088

    public static final int btn_live_appointment_portrait = 0x7f08055a; // 2131232090

    public static final int btn_live_immediately_portrait = 0x7f08056b; // 2131232107

    public static final int btn_live_video_play_start_portrait = 0x7f0805c6; // 2131232198

    public static final int btn_offline_course_portrait = 0x7f0805e0; // 2131232224

    public static final int btn_one_to_many_portrait = 0x7f0805e1; // 2131232225

    public static final int btn_page_portrait = 0x7f0805e7; // 2131232231

    public static final int btn_playppt_portrait = 0x7f0805eb; // 2131232235

    public static final int btn_publish_to_grouplesson_portrait = 0x7f0805ef; // 2131232239

    public static final int btn_publish_to_homepage_openlesson_portrait = 0x7f0805f0; // 2131232240

    public static final int btn_task_homepage_portrait = 0x7f080612; // 2131232274

    public static final int btn_to_top_portrait = 0x7f08061f; // 2131232287

    public static final int class_info_bg_portrait = 0x7f080812; // 2131232786

    public static final int ele_guide_portrait = 0x7f080927; // 2131233063

    public static final int geo_book_locked_portrait = 0x7f0809d8; // 2131233240

    public static final int headmaster_selected_portrait = 0x7f080a56; // 2131233366

    public static final int headmaster_unselect_portrait = 0x7f080a58; // 2131233368

    public static final int ic_audio_full_screen_portrait = 0x7f080a77; // 2131233399

    public static final int ic_cancel_full_screen = 0x7f080a78; // 2131233400

    public static final int ic_full_screen = 0x7f080a89; // 2131233417

    public static final int ic_loading_common_portrait = 0x7f080a96; // 2131233430

    public static final int icon_account_add_portrait = 0x7f080ac0; // 2131233472

    public static final int icon_account_current_portrait = 0x7f080ac1; // 2131233473

    public static final int icon_account_delete_portrait = 0x7f080ac2; // 2131233474

    public static final int icon_account_edit_portrait = 0x7f080ac3; // 2131233475

    public static final int icon_add_blue_portrait = 0x7f080ac5; // 2131233477

    public static final int icon_add_btn_portrait = 0x7f080ac6; // 2131233478

    public static final int icon_add_catory_portrait = 0x7f080ac7; // 2131233479

    public static final int icon_add_portrait = 0x7f080ac8; // 2131233480

    public static final int icon_add_with_border_portrait = 0x7f080ac9; // 2131233481

    public static final int icon_agc_play_n_portrait = 0x7f080aca; // 2131233482

    public static final int icon_agc_play_s_portrait = 0x7f080acb; // 2131233483

    public static final int icon_agc_record_delete_portrait = 0x7f080acc; // 2131233484

    public static final int icon_agc_record_n_portrait = 0x7f080acd; // 2131233485

    public static final int icon_agc_record_play_portrait = 0x7f080ace; // 2131233486

    public static final int icon_agc_record_s_portrait = 0x7f080acf; // 2131233487

    public static final int icon_ai_portrait = 0x7f080ad0; // 2131233488

    public static final int icon_ai_s_portrait = 0x7f080ad1; // 2131233489

    public static final int icon_announcement_close_portrait = 0x7f080ad2; // 2131233490

    public static final int icon_apply_def_portrait = 0x7f080ad6; // 2131233494

    public static final int icon_apply_dis_portrait = 0x7f080ad7; // 2131233495

    public static final int icon_appupdatetop_rocket_portrait = 0x7f080ad8; // 2131233496

    public static final int icon_arrange_teaching_bg_portrait = 0x7f080ad9; // 2131233497

    public static final int icon_arrange_teaching_portrait = 0x7f080ada; // 2131233498

    public static final int icon_arrow_up_portrait = 0x7f080adb; // 2131233499

    public static final int icon_assteacher_portrait = 0x7f080add; // 2131233501

    public static final int icon_audio_play_portrait = 0x7f080ade; // 2131233502

    public static final int icon_audio_stop_portrait = 0x7f080adf; // 2131233503

    public static final int icon_awards_portrait = 0x7f080ae0; // 2131233504

    public static final int icon_backstage_portrait = 0x7f080ae2; // 2131233506

    public static final int icon_backstage_selected_portrait = 0x7f080ae4; // 2131233508

    public static final int icon_bar_chart_blue_portrait = 0x7f080ae5; // 2131233509

    public static final int icon_batch_operation_port_portrait = 0x7f080ae6; // 2131233510

    public static final int icon_batch_operation_portrait = 0x7f080ae7; // 2131233511

    public static final int icon_book_audio_portrait = 0x7f080af5; // 2131233525

    public static final int icon_book_collect_n_portrait = 0x7f080af6; // 2131233526

    public static final int icon_book_collect_s_portrait = 0x7f080af7; // 2131233527

    public static final int icon_book_photos_portrait = 0x7f080afa; // 2131233530

    public static final int icon_book_resource_bg_portrait = 0x7f080afd; // 2131233533

    public static final int icon_book_structure_office_portrait = 0x7f080b00; // 2131233536

    public static final int icon_book_structure_other_portrait = 0x7f080b02; // 2131233538

    public static final int icon_book_structure_picture_portrait = 0x7f080b03; // 2131233539

    public static final int icon_book_structure_video_portrait = 0x7f080b06; // 2131233542

    public static final int icon_book_video_portrait = 0x7f080b08; // 2131233544

    public static final int icon_cell_more_portrait = 0x7f080b0b; // 2131233547

    public static final int icon_class_dynamic_portrait = 0x7f080b0e; // 2131233550

    public static final int icon_class_rank_portrait = 0x7f080b0f; // 2131233551

    public static final int icon_classs_topbg_portrait = 0x7f080b10; // 2131233552

    public static final int icon_clean_portrait = 0x7f080b12; // 2131233554

    public static final int icon_close_portrait = 0x7f080b14; // 2131233556

    public static final int icon_comments_new_portrait = 0x7f080b18; // 2131233560

    public static final int icon_copy_link_portrai = 0x7f080b1b; // 2131233563

    public static final int icon_coursediy_portrait = 0x7f080b24; // 2131233572

    public static final int icon_coursetest_portrait = 0x7f080b25; // 2131233573

    public static final int icon_create_portrait = 0x7f080b26; // 2131233574

    public static final int icon_create_serial_task_hand = 0x7f080b27; // 2131233575

    public static final int icon_create_serial_task_system = 0x7f080b28; // 2131233576

    public static final int icon_crop_add_portrait = 0x7f080b29; // 2131233577

    public static final int icon_crop_manage_portrait = 0x7f080b2a; // 2131233578

    public static final int icon_crop_refresh_portrait = 0x7f080b2b; // 2131233579

    public static final int icon_data_list_share_portrait = 0x7f080b2c; // 2131233580

    public static final int icon_data_statistics_portrait = 0x7f080b2d; // 2131233581

    public static final int icon_data_statistics_white_portrait = 0x7f080b2e; // 2131233582

    public static final int icon_date_portrait = 0x7f080b2f; // 2131233583

    public static final int icon_delete_new_portrait = 0x7f080b34; // 2131233588

    public static final int icon_delete_topright_portrait = 0x7f080b35; // 2131233589

    public static final int icon_delete_two_portrait = 0x7f080b36; // 2131233590

    public static final int icon_disebale_portrait = 0x7f080b3d; // 2131233597

    public static final int icon_download_port_portrait = 0x7f080b40; // 2131233600

    public static final int icon_download_portrait = 0x7f080b41; // 2131233601

    public static final int icon_edit_close_portrait = 0x7f080b42; // 2131233602

    public static final int icon_edit_portrait = 0x7f080b46; // 2131233606

    public static final int icon_edit_two_portrait = 0x7f080b47; // 2131233607

    public static final int icon_empty_class_user_list_portrait = 0x7f080b48; // 2131233608

    public static final int icon_empty_course = 0x7f080b49; // 2131233609

    public static final int icon_empty_home_course_portrait = 0x7f080b4a; // 2131233610

    public static final int icon_empty_home_task_portrait = 0x7f080b4b; // 2131233611

    public static final int icon_empty_time_course_portrait = 0x7f080b4c; // 2131233612

    public static final int icon_exam_portrait = 0x7f080b4f; // 2131233615

    public static final int icon_fast_portrait = 0x7f080b53; // 2131233619

    public static final int icon_favorite_def_portrait = 0x7f080b54; // 2131233620

    public static final int icon_favorite_dis_portrait = 0x7f080b55; // 2131233621

    public static final int icon_favorite_sel_portrait = 0x7f080b56; // 2131233622

    public static final int icon_form_arrow_right_portrait = 0x7f080b58; // 2131233624

    public static final int icon_form_edit_portrait = 0x7f080b59; // 2131233625

    public static final int icon_form_tick_portrait = 0x7f080b5a; // 2131233626

    public static final int icon_friends_portrait = 0x7f080b5b; // 2131233627

    public static final int icon_fromlikes_portrait = 0x7f080b5c; // 2131233628

    public static final int icon_group_gray_portrait = 0x7f080b5e; // 2131233630

    public static final int icon_group_head_defult_portrait = 0x7f080b5f; // 2131233631

    public static final int icon_group_portrait = 0x7f080b60; // 2131233632

    public static final int icon_head_item_portrait = 0x7f080b61; // 2131233633

    public static final int icon_help_top_portrait = 0x7f080b64; // 2131233636

    public static final int icon_hisplay_portrait = 0x7f080b65; // 2131233637

    public static final int icon_history_ai_practice_portrait = 0x7f080b66; // 2131233638

    public static final int icon_home01_portrait = 0x7f080b67; // 2131233639

    public static final int icon_home02_portrait = 0x7f080b68; // 2131233640

    public static final int icon_home03_portrait = 0x7f080b69; // 2131233641

    public static final int icon_home04_portrait = 0x7f080b6a; // 2131233642

    public static final int icon_home05_portrait = 0x7f080b6b; // 2131233643

    public static final int icon_home06_portrait = 0x7f080b6c; // 2131233644

    public static final int icon_home07_portrait = 0x7f080b6d; // 2131233645

    public static final int icon_home08_portrait = 0x7f080b6e; // 2131233646

    public static final int icon_home09_portrait = 0x7f080b6f; // 2131233647

    public static final int icon_home_dim_n_portrait = 0x7f080b70; // 2131233648

    public static final int icon_home_dim_s_portrait = 0x7f080b71; // 2131233649

    public static final int icon_home_learning_bg_portrait = 0x7f080b72; // 2131233650

    public static final int icon_home_learning_days_portrait = 0x7f080b73; // 2131233651

    public static final int icon_home_learning_duration_portrait = 0x7f080b74; // 2131233652

    public static final int icon_home_learning_point_portrait = 0x7f080b75; // 2131233653

    public static final int icon_home_more_portrait = 0x7f080b76; // 2131233654

    public static final int icon_home_portrait = 0x7f080b77; // 2131233655

    public static final int icon_home_s_portrait = 0x7f080b78; // 2131233656

    public static final int icon_homepage_ai_n_portrait = 0x7f080b79; // 2131233657

    public static final int icon_homepage_ai_s_portrait = 0x7f080b7a; // 2131233658

    public static final int icon_homepage_course_n_portrait = 0x7f080b7b; // 2131233659

    public static final int icon_homepage_course_s_portrait = 0x7f080b7c; // 2131233660

    public static final int icon_homepage_dim_center_portrait = 0x7f080b7d; // 2131233661

    public static final int icon_homepage_dim_n_portrait = 0x7f080b7e; // 2131233662

    public static final int icon_homepage_dim_s_portrait = 0x7f080b7f; // 2131233663

    public static final int icon_homepage_home_n_portrait = 0x7f080b80; // 2131233664

    public static final int icon_homepage_home_s_portrait = 0x7f080b81; // 2131233665

    public static final int icon_homepage_learning_n_portrait = 0x7f080b82; // 2131233666

    public static final int icon_homepage_learning_s_portrait = 0x7f080b83; // 2131233667

    public static final int icon_homepage_mall_n_portrait = 0x7f080b84; // 2131233668

    public static final int icon_homepage_mall_s_portrait = 0x7f080b85; // 2131233669

    public static final int icon_homepage_message_portrait = 0x7f080b86; // 2131233670

    public static final int icon_homepage_mine_n_portrait = 0x7f080b87; // 2131233671

    public static final int icon_homepage_mine_s_portrait = 0x7f080b88; // 2131233672

    public static final int icon_homepage_search_portrait = 0x7f080b89; // 2131233673

    public static final int icon_homepage_task_n_portrait = 0x7f080b8b; // 2131233675

    public static final int icon_homepage_task_s_portrait = 0x7f080b8c; // 2131233676

    public static final int icon_homepage_teaching_n_portrait = 0x7f080b8d; // 2131233677

    public static final int icon_homepage_teaching_s_portrait = 0x7f080b8e; // 2131233678

    public static final int icon_homepage_training_n_portrait = 0x7f080b8f; // 2131233679

    public static final int icon_homepage_training_s_portrait = 0x7f080b90; // 2131233680

    public static final int icon_homework_edit_def_portrait = 0x7f080b91; // 2131233681

    public static final int icon_homework_edit_dis_portrait = 0x7f080b92; // 2131233682

    public static final int icon_homework_preview_def_portrait = 0x7f080b93; // 2131233683

    public static final int icon_image_picker_add_portrait = 0x7f080b95; // 2131233685

    public static final int icon_image_picker_del_portrait = 0x7f080b96; // 2131233686

    public static final int icon_inforset_portrait = 0x7f080b97; // 2131233687

    public static final int icon_less_btn_portrait = 0x7f080b9c; // 2131233692

    public static final int icon_like_new_portrait = 0x7f080ba1; // 2131233697

    public static final int icon_like_p_new_portrait = 0x7f080ba3; // 2131233699

    public static final int icon_list_portrait = 0x7f080ba4; // 2131233700

    public static final int icon_listen_playing_portrait = 0x7f080ba5; // 2131233701

    public static final int icon_live_now_portrait = 0x7f080ba6; // 2131233702

    public static final int icon_live_now_teaching_bg_portrait = 0x7f080ba7; // 2131233703

    public static final int icon_live_now_teaching_portrait = 0x7f080ba8; // 2131233704

    public static final int icon_logo_placeholder_portrait = 0x7f080bb1; // 2131233713

    public static final int icon_member_portrait = 0x7f080bb3; // 2131233715

    public static final int icon_mine_ai_talk_portrait = 0x7f080bb6; // 2131233718

    public static final int icon_mine_announcement_portrait = 0x7f080bb7; // 2131233719

    public static final int icon_mine_arrow_right_portrait = 0x7f080bb8; // 2131233720

    public static final int icon_mine_class_portrait = 0x7f080bb9; // 2131233721

    public static final int icon_mine_dim_portrait = 0x7f080bba; // 2131233722

    public static final int icon_mine_exam_library_portrait = 0x7f080bbb; // 2131233723

    public static final int icon_mine_group_portrait = 0x7f080bbc; // 2131233724

    public static final int icon_mine_letter_portrait = 0x7f080bbd; // 2131233725

    public static final int icon_mine_like_portrait = 0x7f080bbe; // 2131233726

    public static final int icon_mine_mall_portrait = 0x7f080bbf; // 2131233727

    public static final int icon_mine_moments_portrait = 0x7f080bc0; // 2131233728

    public static final int icon_mine_oss_portrait = 0x7f080bc2; // 2131233730

    public static final int icon_mine_points_portrait = 0x7f080bc3; // 2131233731

    public static final int icon_mine_power_portrait = 0x7f080bc4; // 2131233732

    public static final int icon_mine_set_portrait = 0x7f080bc5; // 2131233733

    public static final int icon_mine_shareapp_portrait = 0x7f080bc6; // 2131233734

    public static final int icon_mine_shift_to_manage_portrait = 0x7f080bc7; // 2131233735

    public static final int icon_mine_smallapp_portrait = 0x7f080bc8; // 2131233736

    public static final int icon_mine_statistics_portrait = 0x7f080bc9; // 2131233737

    public static final int icon_mine_stu_management_portrait = 0x7f080bca; // 2131233738

    public static final int icon_mine_tag_portrait = 0x7f080bcb; // 2131233739

    public static final int icon_mine_teacher_management_portrait = 0x7f080bcc; // 2131233740

    public static final int icon_mine_userma_portrait = 0x7f080bcd; // 2131233741

    public static final int icon_mine_welesson_portrait = 0x7f080bcf; // 2131233743

    public static final int icon_model_fav_portrait = 0x7f080bd0; // 2131233744

    public static final int icon_moments_portrait = 0x7f080bd2; // 2131233746

    public static final int icon_more_blue_portrait = 0x7f080bd4; // 2131233748

    public static final int icon_more_right_portrait = 0x7f080bd5; // 2131233749

    public static final int icon_more_vertical_portrait = 0x7f080bd7; // 2131233751

    public static final int icon_move_portrait = 0x7f080bd8; // 2131233752

    public static final int icon_multistage_task_portrait = 0x7f080bd9; // 2131233753

    public static final int icon_multistage_tasktype_portrait = 0x7f080bda; // 2131233754

    public static final int icon_mytest_portrait = 0x7f080bdf; // 2131233759

    public static final int icon_myworks_portrait = 0x7f080be0; // 2131233760

    public static final int icon_offline_teaching_bg_portrait = 0x7f080be4; // 2131233764

    public static final int icon_offline_teaching_portrait = 0x7f080be5; // 2131233765

    public static final int icon_overflow_gray_portrait = 0x7f080be7; // 2131233767

    public static final int icon_play_portrait = 0x7f080bf5; // 2131233781

    public static final int icon_plus_sign_white_portrait = 0x7f080bf8; // 2131233784

    public static final int icon_preview_portrait = 0x7f080c07; // 2131233799

    public static final int icon_progress_portrait = 0x7f080c09; // 2131233801

    public static final int icon_quit_portrait = 0x7f080c0f; // 2131233807

    public static final int icon_rank_portrait = 0x7f080c10; // 2131233808

    public static final int icon_refresh_blue_portrait = 0x7f080c14; // 2131233812

    public static final int icon_replay_home_portrait = 0x7f080c16; // 2131233814

    public static final int icon_replay_portrait = 0x7f080c17; // 2131233815

    public static final int icon_right_double_arrow_portrait = 0x7f080c37; // 2131233847

    public static final int icon_roll_disabled_portrait = 0x7f080c38; // 2131233848

    public static final int icon_roll_portrait = 0x7f080c39; // 2131233849

    public static final int icon_search_portrait = 0x7f080c4d; // 2131233869

    public static final int icon_searchdelete_portrait = 0x7f080c4e; // 2131233870

    public static final int icon_select_portrait = 0x7f080c50; // 2131233872

    public static final int icon_share_def_portrait = 0x7f080c5b; // 2131233883

    public static final int icon_share_dis_portrait = 0x7f080c5c; // 2131233884

    public static final int icon_share_new_portrait = 0x7f080c5f; // 2131233887

    public static final int icon_share_rank_portrait = 0x7f080c60; // 2131233888

    public static final int icon_share_sel_portrait = 0x7f080c61; // 2131233889

    public static final int icon_share_top_portrait = 0x7f080c62; // 2131233890

    public static final int icon_shift_portrait = 0x7f080c64; // 2131233892

    public static final int icon_singlestage_task_portrait = 0x7f080c65; // 2131233893

    public static final int icon_singlestage_tasktype_portrait = 0x7f080c66; // 2131233894

    public static final int icon_sp05_portrait = 0x7f080c6a; // 2131233898

    public static final int icon_sp075_portrait = 0x7f080c6b; // 2131233899

    public static final int icon_sp125_portrait = 0x7f080c6c; // 2131233900

    public static final int icon_sp15_portrait = 0x7f080c6d; // 2131233901

    public static final int icon_sp1_portrait = 0x7f080c6e; // 2131233902

    public static final int icon_sp2_portrait = 0x7f080c6f; // 2131233903

    public static final int icon_speedbg_portrait = 0x7f080c72; // 2131233906

    public static final int icon_study_ai_portrait = 0x7f080c77; // 2131233911

    public static final int icon_study_class_portrait = 0x7f080c78; // 2131233912

    public static final int icon_study_course_portrait = 0x7f080c79; // 2131233913

    public static final int icon_study_course_small_portrait = 0x7f080c7a; // 2131233914

    public static final int icon_study_exam_portrait = 0x7f080c7b; // 2131233915

    public static final int icon_study_exam_small_portrait = 0x7f080c7c; // 2131233916

    public static final int icon_study_small_class_portrait = 0x7f080c7d; // 2131233917

    public static final int icon_switch_portrait = 0x7f080c7f; // 2131233919

    public static final int icon_swith_subject_portrait = 0x7f080c80; // 2131233920

    public static final int icon_task_detail_header_portrait = 0x7f080c8b; // 2131233931

    public static final int icon_task_filter_hasselect_portrait = 0x7f080c8c; // 2131233932

    public static final int icon_task_filter_portrait = 0x7f080c8d; // 2131233933

    public static final int icon_task_modellab_portrait = 0x7f080c8e; // 2131233934

    public static final int icon_task_plan_portrait = 0x7f080c8f; // 2131233935

    public static final int icon_task_portrait = 0x7f080c90; // 2131233936

    public static final int icon_task_progress_portrait = 0x7f080c91; // 2131233937

    public static final int icon_task_s_portrait = 0x7f080c92; // 2131233938

    public static final int icon_task_serial_portrait = 0x7f080c93; // 2131233939

    public static final int icon_task_statistics_portrait = 0x7f080c94; // 2131233940

    public static final int icon_task_time_portrait = 0x7f080c95; // 2131233941

    public static final int icon_taskstatus_bg_portrait = 0x7f080c96; // 2131233942

    public static final int icon_taskstatus_expired_portrait = 0x7f080c97; // 2131233943

    public static final int icon_taskstatus_finished_portrait = 0x7f080c98; // 2131233944

    public static final int icon_tasktype_aitalking_portrait = 0x7f080c99; // 2131233945

    public static final int icon_tasktype_cp_portrait = 0x7f080c9a; // 2131233946

    public static final int icon_tasktype_khcp_portrait = 0x7f080c9b; // 2131233947

    public static final int icon_tasktype_training_course_portrait = 0x7f080c9c; // 2131233948

    public static final int icon_teacher_portrait = 0x7f080c9d; // 2131233949

    public static final int icon_totop_homepage_portrait = 0x7f080ca2; // 2131233954

    public static final int icon_user_lever_bg_portrait = 0x7f080ca5; // 2131233957

    public static final int icon_user_portrait = 0x7f080ca6; // 2131233958

    public static final int icon_user_s_portrait = 0x7f080ca7; // 2131233959

    public static final int icon_usermanagement_portrait = 0x7f080ca8; // 2131233960

    public static final int icon_waring_tip_portrait = 0x7f080cab; // 2131233963

    public static final int icon_warning_form_portrait = 0x7f080cac; // 2131233964

    public static final int icon_ykt_help_portrait = 0x7f080cb2; // 2131233970

    public static final int image_audio_card_portrait = 0x7f080cb3; // 2131233971

    public static final int img_add_user_tip_portrait = 0x7f080cb6; // 2131233974

    public static final int img_addusers_portrait = 0x7f080cb7; // 2131233975

    public static final int img_ai_top_portrait = 0x7f080cb9; // 2131233977

    public static final int img_aitalking_gradation_buttonbg_portrait = 0x7f080cba; // 2131233978

    public static final int img_bg_addusers_portrait = 0x7f080cbf; // 2131233983

    public static final int img_bg_ai_det_portrait = 0x7f080cc1; // 2131233985

    public static final int img_bg_ai_talking_hud_portrait = 0x7f080cc3; // 2131233987

    public static final int img_bg_ai_talking_mask_portrait = 0x7f080cc4; // 2131233988

    public static final int img_bg_ai_talking_review_portrait = 0x7f080cc6; // 2131233990

    public static final int img_bg_firstload_portrait = 0x7f080ccd; // 2131233997

    public static final int img_bg_home_task_head_portrait = 0x7f080cd0; // 2131234000

    public static final int img_bg_home_top_portrait = 0x7f080cd1; // 2131234001

    public static final int img_bg_model_plan_portrait = 0x7f080cda; // 2131234010

    public static final int img_bg_model_serial_portrait = 0x7f080cdb; // 2131234011

    public static final int img_book_banner_defult_portrait = 0x7f080ce8; // 2131234024

    public static final int img_change_subject_portrait = 0x7f080cec; // 2131234028

    public static final int img_crown_portrait = 0x7f080d33; // 2131234099

    public static final int img_guide_cyc_portrait = 0x7f080d4e; // 2131234126

    public static final int img_guide_portrait = 0x7f080d4f; // 2131234127

    public static final int img_highlight_portrait = 0x7f080d53; // 2131234131

    public static final int img_medalback_portrait = 0x7f080d8b; // 2131234187

    public static final int img_mine_head_bg = 0x7f080d8c; // 2131234188

    public static final int img_mine_head_bg_portrait = 0x7f080d8d; // 2131234189

    public static final int img_my_schedule_portrait = 0x7f080d8e; // 2131234190

    public static final int img_rank_bg_portrait = 0x7f080d9b; // 2131234203

    public static final int img_rank_step_left_portrait = 0x7f080d9c; // 2131234204

    public static final int img_rank_step_mid_portrait = 0x7f080d9d; // 2131234205

    public static final int img_rank_step_right_portrait = 0x7f080d9e; // 2131234206

    public static final int img_role_admin_portrait = 0x7f080da0; // 2131234208

    public static final int img_role_permission_pad_portrait = 0x7f080da3; // 2131234211

    public static final int img_role_permission_phone_portrait = 0x7f080da5; // 2131234213

    public static final int img_role_student_portrait = 0x7f080da6; // 2131234214

    public static final int img_role_teacher_portrait = 0x7f080da7; // 2131234215

    public static final int img_school_schedule_portrait = 0x7f080dad; // 2131234221

    public static final int img_shadow_logo_portrait = 0x7f080db3; // 2131234227

    public static final int img_study_bg_home_top_portrait = 0x7f080dbe; // 2131234238

    public static final int img_switch_crops_guide_portrait = 0x7f080dbf; // 2131234239

    public static final int img_taskchart_null_portrait = 0x7f080dc5; // 2131234245

    public static final int img_tiltle_bg_portrait = 0x7f080dc7; // 2131234247

    public static final int iocn_ai_lock_portrait = 0x7f080de8; // 2131234280

    public static final int lesson_num_add_portrait = 0x7f080e7b; // 2131234427

    public static final int lesson_num_subtract_portrait = 0x7f080e7d; // 2131234429

    public static final int ls_add_course_icon_portrait = 0x7f080f1c; // 2131234588

    public static final int ls_add_user_bg_portrait = 0x7f080f27; // 2131234599

    public static final int ls_alone_select_n_portrait = 0x7f080f32; // 2131234610

    public static final int ls_alone_select_p_portrait = 0x7f080f34; // 2131234612

    public static final int ls_announcement_horn_portrait = 0x7f080f3c; // 2131234620

    public static final int ls_audio_progress_icon_portrait = 0x7f080f53; // 2131234643

    public static final int ls_bg_task_header_portrait = 0x7f080f88; // 2131234696

    public static final int ls_bg_teacher_course_portrait = 0x7f080f89; // 2131234697

    public static final int ls_bg_video_bottom_view_portrait = 0x7f080f92; // 2131234706

    public static final int ls_bg_video_top_view_portrait = 0x7f080f93; // 2131234707

    public static final int ls_book_default_19_9_portrait = 0x7f080fa8; // 2131234728

    public static final int ls_book_default_portrait = 0x7f080fa9; // 2131234729

    public static final int ls_book_locked_portrait = 0x7f080fad; // 2131234733

    public static final int ls_class_management_edit_portrait = 0x7f081020; // 2131234848

    public static final int ls_class_placeholder_img_portrait = 0x7f081025; // 2131234853

    public static final int ls_comment_image_normal_portrait = 0x7f08104c; // 2131234892

    public static final int ls_comment_image_selected_portrait = 0x7f08104e; // 2131234894

    public static final int ls_comment_record_portrait = 0x7f08105a; // 2131234906

    public static final int ls_comment_video_normal_portrait = 0x7f081060; // 2131234912

    public static final int ls_comment_video_selected_portrait = 0x7f081062; // 2131234914

    public static final int ls_course_back_to_left_icon_portrait = 0x7f081078; // 2131234936

    public static final int ls_course_default_bg_portrait = 0x7f081093; // 2131234963

    public static final int ls_date_left_arrow_icon_portrait = 0x7f08110f; // 2131235087

    public static final int ls_date_right_arrow_icon_portrait = 0x7f081111; // 2131235089

    public static final int ls_default_my_course_icon_portrait = 0x7f08111c; // 2131235100

    public static final int ls_default_teaching_material_icon_portrait = 0x7f081124; // 2131235108

    public static final int ls_default_today_course_icon_portrait = 0x7f081125; // 2131235109

    public static final int ls_delete_portrait = 0x7f081128; // 2131235112

    public static final int ls_dowork_add_btn_portrait = 0x7f08113d; // 2131235133

    public static final int ls_dowork_edit_btn_disabled_portrait = 0x7f081141; // 2131235137

    public static final int ls_dowork_edit_btn_portrait = 0x7f081142; // 2131235138

    public static final int ls_edu_ai_talk_portrait = 0x7f08116c; // 2131235180

    public static final int ls_flower_portrait = 0x7f0811db; // 2131235291

    public static final int ls_folder_default_cover_portrait = 0x7f0811dc; // 2131235292

    public static final int ls_homepage_mine_mamager_inst_portrait = 0x7f081248; // 2131235400

    public static final int ls_icon_add_frames_portrait = 0x7f081261; // 2131235425

    public static final int ls_icon_add_user_portrait = 0x7f081265; // 2131235429

    public static final int ls_icon_add_voice_portrait = 0x7f081267; // 2131235431

    public static final int ls_icon_calendar_fold_portrait = 0x7f081273; // 2131235443

    public static final int ls_icon_calendar_unfold_portrait = 0x7f081274; // 2131235444

    public static final int ls_icon_choose_attaches_portrait = 0x7f081276; // 2131235446

    public static final int ls_icon_choose_mssound_portrait = 0x7f081277; // 2131235447

    public static final int ls_icon_choose_msvideo_portrait = 0x7f081278; // 2131235448

    public static final int ls_icon_choose_palette_portrait = 0x7f081279; // 2131235449

    public static final int ls_icon_choose_picture_portrait = 0x7f08127a; // 2131235450

    public static final int ls_icon_choose_record_portrait = 0x7f08127b; // 2131235451

    public static final int ls_icon_choose_screencap_portrait = 0x7f08127c; // 2131235452

    public static final int ls_icon_choose_shoot_portrait = 0x7f08127d; // 2131235453

    public static final int ls_icon_choose_takephoto_portrait = 0x7f08127e; // 2131235454

    public static final int ls_icon_choose_textbook_portrait = 0x7f08127f; // 2131235455

    public static final int ls_icon_choose_writing_portrait = 0x7f081280; // 2131235456

    public static final int ls_icon_collect_portrait = 0x7f081283; // 2131235459

    public static final int ls_icon_delete_portrait = 0x7f081294; // 2131235476

    public static final int ls_icon_draw_board_portrait = 0x7f081297; // 2131235479

    public static final int ls_icon_edit_white_portrait = 0x7f081298; // 2131235480

    public static final int ls_icon_local_audio_portrait = 0x7f0812a0; // 2131235488

    public static final int ls_icon_mine_agc_portrait = 0x7f0812a8; // 2131235496

    public static final int ls_icon_mine_dynamic_portrait = 0x7f0812a9; // 2131235497

    public static final int ls_icon_mine_exam_paper_portrait = 0x7f0812aa; // 2131235498

    public static final int ls_icon_mine_feedback_portrait = 0x7f0812ab; // 2131235499

    public static final int ls_icon_mine_notice_portrait = 0x7f0812ac; // 2131235500

    public static final int ls_icon_mine_prize_portrait = 0x7f0812ad; // 2131235501

    public static final int ls_icon_mine_settings_portrait = 0x7f0812ae; // 2131235502

    public static final int ls_icon_notice_message_portrait = 0x7f0812b1; // 2131235505

    public static final int ls_icon_picture_materials_portrait = 0x7f0812c8; // 2131235528

    public static final int ls_icon_replay_white_portrait = 0x7f0812d8; // 2131235544

    public static final int ls_icon_reset_voice_portrait = 0x7f0812da; // 2131235546

    public static final int ls_icon_scaning_code_portrait = 0x7f0812e3; // 2131235555

    public static final int ls_icon_script_describe_portrait = 0x7f0812e6; // 2131235558

    public static final int ls_icon_send_portrait = 0x7f0812eb; // 2131235563

    public static final int ls_icon_status_bar_battery_portrait = 0x7f0812ee; // 2131235566

    public static final int ls_icon_status_bar_cellular_portrait = 0x7f0812ef; // 2131235567

    public static final int ls_icon_status_bar_flash_portrait = 0x7f0812f0; // 2131235568

    public static final int ls_icon_status_bar_wifi_portrait = 0x7f0812f1; // 2131235569

    public static final int ls_icon_task_default_cover_portrait = 0x7f0812f3; // 2131235571

    public static final int ls_icon_task_doing_portrait = 0x7f0812f4; // 2131235572

    public static final int ls_icon_task_done_portrait = 0x7f0812f5; // 2131235573

    public static final int ls_icon_time_portrait = 0x7f0812fc; // 2131235580

    public static final int ls_icon_userhelp_portrait = 0x7f081304; // 2131235588

    public static final int ls_icon_video_portrait = 0x7f081306; // 2131235590

    public static final int ls_img_ai_practice_portrait = 0x7f081308; // 2131235592

    public static final int ls_img_audio_notdata_portrait = 0x7f08130a; // 2131235594

    public static final int ls_img_video_notdata_portrait = 0x7f081313; // 2131235603

    public static final int ls_listen_add_icon_port = 0x7f08134d; // 2131235661

    public static final int ls_listen_bg_image_port = 0x7f081352; // 2131235666

    public static final int ls_listen_circ_all_port = 0x7f081354; // 2131235668

    public static final int ls_listen_delete_port = 0x7f081357; // 2131235671

    public static final int ls_listen_drawboard_music_playing_center_port = 0x7f081358; // 2131235672

    public static final int ls_listen_last_btn_port = 0x7f081360; // 2131235680

    public static final int ls_listen_next_btn_port = 0x7f081363; // 2131235683

    public static final int ls_listen_play_btn_port = 0x7f081367; // 2131235687

    public static final int ls_listen_play_icon_portrait = 0x7f081369; // 2131235689

    public static final int ls_listen_play_portrait = 0x7f08136a; // 2131235690

    public static final int ls_listen_read_music_machine_port = 0x7f08136d; // 2131235693

    public static final int ls_listen_single_port = 0x7f081371; // 2131235697

    public static final int ls_listen_speed_left_logo_port = 0x7f081372; // 2131235698

    public static final int ls_listen_suspend_btn_port = 0x7f081374; // 2131235700

    public static final int ls_listen_time_icon_port = 0x7f081377; // 2131235703

    public static final int ls_main_background_make_course_default_icon_portrait = 0x7f0813d0; // 2131235792

    public static final int ls_main_creation_courseware_default_icon_portrait = 0x7f0813d6; // 2131235798

    public static final int ls_main_guide_img_portrait = 0x7f0813da; // 2131235802

    public static final int ls_main_teacher_share_content_default_icon_portrait = 0x7f0814ce; // 2131236046

    public static final int ls_medal_portrait = 0x7f0814d9; // 2131236057

    public static final int ls_micro_btn_p_portrait = 0x7f0814df; // 2131236063

    public static final int ls_micro_btn_portrait = 0x7f0814e0; // 2131236064

    public static final int ls_new_back_icon_portrait = 0x7f0814f7; // 2131236087

    public static final int ls_new_back_icon_white_portrait = 0x7f0814f9; // 2131236089

    public static final int ls_new_back_icon_white_shadow_portrait = 0x7f0814fa; // 2131236090

    public static final int ls_new_style_back_btn_portrait = 0x7f0814fd; // 2131236093

    public static final int ls_new_style_universe_bg_portrait = 0x7f08150b; // 2131236107

    public static final int ls_new_style_universe_horizontal_bg_portrait = 0x7f08150c; // 2131236108

    public static final int ls_notdatas_task_icon_portrait = 0x7f081510; // 2131236112

    public static final int ls_page_icon_left_portrait = 0x7f0815cd; // 2131236301

    public static final int ls_page_left_portrait = 0x7f0815cf; // 2131236303

    public static final int ls_play_btn_p_portrait = 0x7f081600; // 2131236352

    public static final int ls_play_record_btn_one_portrait = 0x7f081606; // 2131236358

    public static final int ls_play_record_btn_three_portrait = 0x7f081609; // 2131236361

    public static final int ls_play_record_btn_two_portrait = 0x7f08160b; // 2131236363

    public static final int ls_play_suspend_btn_portrait = 0x7f081611; // 2131236369

    public static final int ls_plus_btn_portrait = 0x7f081618; // 2131236376

    public static final int ls_port_no_data_icon = 0x7f081624; // 2131236388

    public static final int ls_qp_taskmain_header_phonepro_portrait = 0x7f081656; // 2131236438

    public static final int ls_qp_taskmain_header_phonex_portrait = 0x7f081657; // 2131236439

    public static final int ls_qp_taskmain_header_portrait = 0x7f081658; // 2131236440

    public static final int ls_qp_video_play_horizonta = 0x7f081659; // 2131236441

    public static final int ls_qp_video_play_vertical = 0x7f08165a; // 2131236442

    public static final int ls_ranktop_share_portrait = 0x7f081662; // 2131236450

    public static final int ls_select_icon_portrait = 0x7f08169d; // 2131236509

    public static final int ls_star_portrait = 0x7f0816e8; // 2131236584

    public static final int ls_taskstatistics_time_bgicon_portrait = 0x7f081785; // 2131236741

    public static final int ls_title_below_portrait = 0x7f081792; // 2131236754

    public static final int ls_userinfo_gender_boy_portrait = 0x7f0817b1; // 2131236785

    public static final int ls_userinfo_gender_girl_portrait = 0x7f0817b4; // 2131236788

    public static final int ls_video_tool_tv_play_portrait = 0x7f0817c1; // 2131236801

    public static final int ls_video_toor_tv_play_portrait = 0x7f0817c9; // 2131236809

    public static final int ls_voice_shape_one_portrait = 0x7f0817d0; // 2131236816

    public static final int ls_voice_shape_three_portrait = 0x7f0817d2; // 2131236818

    public static final int ls_voice_shape_two_portrait = 0x7f0817d4; // 2131236820

    public static final int photoshow_back_portrait = 0x7f081918; // 2131237144

    public static final int publish_topright_bg_portrait = 0x7f081966; // 2131237222

    public static final int single_left_shadow_mask_portrait = 0x7f081ad1; // 2131237585

    public static final int slice_portrait = 0x7f081b7a; // 2131237754

    public static final int student_selected_portrait = 0x7f081c17; // 2131237911

    public static final int student_unselect_portrait = 0x7f081c19; // 2131237913

    public static final int tag_have_in_the_class_portrait = 0x7f081c43; // 2131237955

    public static final int teacher_selected_portrait = 0x7f081c5f; // 2131237983

    public static final int tobe_down_task_portrait = 0x7f081c87; // 2131238023

  }
}
