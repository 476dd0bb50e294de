/*
 * Jackson model of one profile in a follow list that maps hyphenated keys such as phone-number and
 * display-name to fields, with unknown keys ignored.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSFollow {
    public String iuid = null;

    @JsonProperty("phone-number")
    public String phone_number = null;
    public String e164 = null;

    @JsonProperty("display-name")
    public String display_name = null;
    public String nickname = null;
    public String note = null;

    @JsonProperty("status-message")
    public String status_message = null;
    /**
     * Both pictures and main_picture_picno stay null when their keys are absent, so callers must
     * check for null before they index or compare.
     */
    public JSPictures[] pictures = null;

    @JsonProperty("main-picture-picno")
    public String main_picture_picno = null;

    @JsonProperty("profile-tag")
    public String profile_tag = null;
}
