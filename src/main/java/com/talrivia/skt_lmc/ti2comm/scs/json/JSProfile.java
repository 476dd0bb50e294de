/*
 * Jackson model of a user profile, nested in JSConfig and JSFriend, with unknown keys ignored and
 * hyphenated keys mapped through JsonProperty.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSProfile {
    public String iuid = null;
    public String note = null;

    @JsonProperty("display-name")
    public String display_name = null;

    /**
     * Unlike JSFollow, phone_number has no JsonProperty here, so it binds to the underscored key
     * phone_number and not to phone-number.
     */
    public String phone_number = null;
    public String e164 = null;

    @JsonProperty("main-picture-picno")
    public String main_picture_picno = null;
    public JSPictures[] pictures = null;

    @JsonProperty("following-flag")
    public String following_flag = null;

    @JsonProperty("blocking-flag")
    public String blocking_flag = null;

    @JsonProperty("status-message")
    public String status_message = null;

    public String nickname = null;

    @JsonProperty("default-img-num")
    public String default_img_num = null;
}
