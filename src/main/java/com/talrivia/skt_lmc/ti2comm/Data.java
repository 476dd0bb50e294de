/*
 * Holds one message's sender details (name, iuid, mdn) and its sid, room_no and content_type;
 * Jackson skips unknown JSON keys instead of failing.
 */
package com.talrivia.skt_lmc.ti2comm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/* data 내용 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {

	public class From{
		public String name;
		public String iuid;
		public String mdn;
	}
	public From from = new From();
	
	public String sid;
	public String room_no;
	public String content_type;
}
