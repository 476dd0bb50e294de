/*
 * Record of one joiner in a keyed BaseObject collection, keyed by mdn, with every other detail
 * kept as a public nullable string or a picture object.
 */
package com.talrivia.skt_lmc.storage.object;

public class JoinerObject extends BaseObject<JoinerObject> {

	/**
	 * Stage codes "0", "1" and "2" for wait, accept and reject, compared as strings.
	 */
	public static final String STEP_WAIT = "0";
	public static final String STEP_ACCEPT = "1";
	public static final String STEP_REJECT = "2";

	public String mdn = null;
	public String iuid = null;
	public String name = null;
	public String method = null;
	public String owner_flag = null;
	public String pass_no = null;
	public String create_time = null;
	public String blocked = null;
	public String banned = null;
	public String joined = null;
	public String join_mdn = null;
	public String linked = null;
	public String reserved = null;
	public String invited = null;
	public String invited_by = null;
	public String accept_step = null;
	public PictureObject main_picture = null;
	public String profile_tag = null;
	public String join_time = null;
	public String call_trying = null;
	
	/**
	 * Null until mdn is assigned.
	 */
	@Override
	public String getKey() {
		return mdn;
	}
	
}
