/*
 * Holds the app's server endpoints and SharedPreferences key names. Two bases come from system
 * properties with fallback values: Demo for the v2 API and SERVER for the Backend REST paths.
 * Every URL is one of these bases plus a path, joined once when the class loads. Many end in
 * "?token=", so callers append a token and further query parameters; CoachPlanActivity1 appends an
 * MD5 of the stored COACHTIME value and then "&id=".
 */
package com.talriren.aircoach_coach.activity;

public class Constant {
	/**
	 * Read once at class initialization, so setting the property after the class has loaded
	 * changes no URL.
	 */
	public static final String Demo = System.getProperty("coach.api", "http://api.trainer-app.example");
	
	/**
	 * Joined at initialization from Demo.
	 */
	public static final String Updateversion = Demo + "/v2/ver/latest/coach?token=";
	
	/**
	 * Key names under which values are stored, not the values themselves. They are not final and
	 * could be reassigned at runtime.
	 */
	public static String USERID = "USERID"; 
	public static String USER_NAME = "USER_NAME";
	public static String UPDATE_TIME = "TIME";
	public static String HX_PWD = "HX_PASSWORD_PLACEHOLDER";
	/**
	 * A process-wide mutable flag, unlike the key strings around it.
	 */
	public static boolean CALL_START = false;
	public static String CALL_START_TIME = "CALL_START_TIME";
	public static String CALL_START_END = "CALL_START_END";
	public static String COACH_PHONE = "PHONE";
	public static String COACH_LAND = "AAA";
	public static String COACH_LAND_COACHID = "COACH_ID";
	public static String COACHTIME = "COACHTIME";
	
	/**
	 * Separate base used only by the Backend API paths below.
	 */
	public static final String SERVER = System.getProperty("coach.server", "http://203.0.113.10:8080");

	public static final String API_GET_CODE = Constant.SERVER + "/Backend/webservice/rest/gym/sendSMS";
	
	public static final String API_GET_SALARY_LIST = Constant.SERVER + "/Backend/webservice/rest/gym/getCoachSalaryList";
	
	public static final String API_MODIFY_PWD = Constant.SERVER + "/Backend/webservice/rest/gym/modifyCoachPassword";
		
	public static final String API_SUBMITAUDIO_CONVERSATION_RESULT = Constant.SERVER + "/Backend/webservice/rest/gym/submitAudioConversationResult";
	
	/**
	 * A key name, not a domain.
	 */
	public static final String IMAGE_DOMAIN = "IMAGE_DOMAIN";
	
	/**
	 * Not final, but the Demo prefix is joined when the class loads.
	 */
	public static String USER_HISTORY = Demo + "/v2/get_history_by_userid/plan,test?token=";

	public static String USER_LIST = Demo + "/v2/get_sorted_users_by_coachid?token=";
	
	public static String USER_NEW_LIST = Demo + "/v2/history/filter/new?token=";
		
	public static String USER_NEXT_LIST = Demo + "/v2/history/filter/next?token=";
		
	public static String COACH_PLAN_LIST_AND_MORE = Demo + "/v2/get_more_plans?token=";

	public static String COACH_PLANS_LIST = Demo + "/v2/get_plans_by_coachid?token=";
	
	public static String DELETE_PLAN = Demo + "/v2/delete_plan_by_id";
	
	public static String DELETE_IMG_COACH = Demo + "/v2/delete_coach_image_by_id";

	/**
	 * These three are identical strings, so any difference between the warm-up, main and stretch
	 * requests must come from what callers append.
	 */
	public static String WARM_PLAN = Demo + "/v2/get_actions_by_purpose?token=";
	
	public static String MAIN_PLAN = Demo + "/v2/get_actions_by_purpose?token=";
	
	public static String STRETCH_PLAN = Demo + "/v2/get_actions_by_purpose?token=";
	
	public static String MY_MONEY = Demo + "/v2/get_salary_by_coachid?token=";
	
	public static String EVERY_MONEY = Demo + "/v2/get_price_per_active?token=";
	
	public static String SEND_CODE = Demo + "/v2/send_verify_code";
	
	public static String REGISTER_FIRST = Demo + "/v2/coach_pass_register";

	public static String CREATE_NEW_PLAN = Demo + "/v2/create_new_plan";
	
	public static String UPDATE_PLAN_ID = Demo + "/v2/update_plan_by_id";
	
	public static String PRVIEW_NEW_PLAN = Demo + "/v2/preview_plan";
	
	public static String BIND_PLAN = Demo + "/v2/bind_plan";
	
	public static String EAT_PLAN = Demo + "/v2/set_diet_by_userid";
	
	/**
	 * Used by CoachPlanActivity1 to fetch one plan with its sections and media.
	 */
	public static String PRVIEW_DOWN_LIST = Demo + "/v2/preview_plan_by_id?token=";
	
	/**
	 * Used by CoachPlanActivity1 to fetch the play list passed to VideoViewActivity.
	 */
	public static String PRVIEW_LIST = Demo + "/v2/preview_play_list_by_id?token=";
	
	public static String LOGIN_PASSWORD = Demo + "/v2/coach_login_by_pass";
	
	public static String LOGIN_GUID = Demo + "/v2/coach_login_by_guid";
	
	public static String SUBNIT_MYINDORMATION = Demo + "/v2/submit_audit_by_guid";
	
	public static String SUBMIT_BY_COACHID = Demo + "/v2/submit_audit_by_coachid";
	
	/**
	 * Used by CoachPlanActivity1 with the coach id read under USERID.
	 */
	public static String COACH_INFORMATION = Demo + "/v2/get_coach_by_id?token=";
	
	public static String Down_list = Demo + "/v2/get_plan_by_id?token=";
	
	public static String PLAYER_LIST = Demo + "/v2/get_play_list_by_id?token=";
	
	public static String HISTORY_STUDY_STATUS = Demo + "/v2/touch_history_by_id";
	
	public static String MESSAGE_STUDY_STATUS = Demo + "/v2/touch_last_history_by_userid";
	
	public static String SUBMIT_IMAGE = Demo + "/v2/submit_image_by_coachid";
	
	public static String SUBMIT_SOME_IMAGE = Demo + "/v2/append_image_by_coachid";
	
	public static String AGREEMENT_WEB = Demo + "/webview/agreement/coach";
	
	public static String STUDENT_DETAILS = Demo + "/v2/get_user_detail_by_id?token=";
	
	public static String UPDATE_COACH_INFO = Demo + "/v2/update_coach_info?token=";
	
}
