package com.example.lsresource;

public final class R {

    public static final class string {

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
    }

}
