/*
 * Jackson wrapper that binds the friend-list key to a JSFriend array, which stays null when the
 * key is absent.
 */
package com.talrivia.skt_lmc.ti2comm.scs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSFriends {

    @JsonProperty("friend-list")
    public JSFriend[] friendList = null;
}
