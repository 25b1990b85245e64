/*
 * Gives 20 R.id view ids a second, number-based name. Unlike the other id holders, the values come
 * from R.id rather than literals, so they follow whatever R assigns at build time, and the number
 * in a name need not match the value.
 */
package com.netease.blog;

public final class ViewIds {
	public static final int viewRes2131099663 = R.id.tb_titletext_id;
	public static final int viewRes2131099650 = R.id.bb_id_blog;
	public static final int viewRes2131099649 = R.id.bb_id_home;
	public static final int viewRes2131099652 = R.id.bb_id_more;
	public static final int viewRes2131099651 = R.id.bb_id_msg;
	/**
	 * BlogTitleBar does not look up any of the ph_ ids. The ones it does look up are
	 * tb_titletext_id, the four bb_id_ buttons, and the right-hand tb_ buttons and separators.
	 */
	public static final int viewRes2131099666 = R.id.ph_btn_cancel;
	public static final int viewRes2131099659 = R.id.ph_btn_from_album;
	public static final int viewRes2131099667 = R.id.ph_btn_take_pic;
	public static final int viewRes2131099664 = R.id.ph_id_title_hint;
	public static final int viewRes2131099662 = R.id.tb_id_btn_right_one;
	public static final int viewRes2131099661 = R.id.tb_id_btn_right_zero;
	public static final int viewRes2131099660 = R.id.tb_id_btn_separator_one;
	public static final int viewRes2131099657 = R.id.tb_id_btn_separator_zero;
	public static final int viewRes2131099655 = R.id.tb_id_main_body_area;
	public static final int viewRes2131099658 = R.id.tb_id_main_progress_bar;
	public static final int viewRes2131099656 = R.id.tb_id_main_right_area;
	public static final int viewRes2131099654 = R.id.tb_id_main_title_area;
	public static final int viewRes2131099665 = R.id.tb_id_photo_hint_area;
	public static final int viewRes2131099648 = R.id.tb_top_layout_id;
	public static final int viewRes2131099653 = R.id.tb_web_view_id;
}
