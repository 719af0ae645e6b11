/*
 * The login fragments resolve these names to view ids at run time, so each constant must match an
 * id in the layout files exactly, character for character, or no view is matched.
 */
package com.evrania.sdk.r2login;

/**
 * Names of the views of the login screen's layouts, looked up with ResourceIdUtil.
 */
final class ResourceUtil {

	static final String ID_BACK_IMG_VIEW = "r2_back_img_view";
	static final String ID_PROGRESS_IMG_VIEW = "r2_progress_img_view";
	static final String ID_DELETE_IMG_VIEW = "r2_delete_img_view";
	static final String ID_EDT_USERNAME = "r2_edt_username";
	static final String ID_EDT_PASSWORD = "r2_edt_password";
	static final String ID_EDT_EMAIL = "r2_edt_email";
	static final String ID_LAYOUT_SUBMIT = "r2_layout_submit";
	static final String ID_TEXT_VIEW_SUBMIT = "r2_text_view_submit";
	static final String ID_TEXT_VIEW_FORGET_PASSWORD = "r2_text_view_forget_password";
	static final String ID_BTN_REGISTER = "r2_btn_register";
	static final String ID_TEXT_VIEW_REG_USER_TERMS = "r2_text_view_reg_user_terms";
	static final String ID_CHECKBOX_AGREE_TERMS = "r2_checkbox_agree_terms";

	/**
	 * Only the constants are used; the private constructor blocks instances.
	 */
	private ResourceUtil() {
	}
}
