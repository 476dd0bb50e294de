/*
 * Combined reply that Jackson fills in one pass with music, categories, regions, tags,
 * notifications and meta entries. Any list the server leaves out stays null, so callers must
 * null-check each array before use.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSComposite {

    public String content_type = null;
    public JSBgmList[] bgm_list = null;
    public JSCategoryList[] category_list = null;
    public JSRegionCodes[] region_codes = null; /* only GROUP_CALL */
    public String[] tags = null; /* only GROUP_CALL */
    public JSTagList[] chat_tags = null; /* only LIVE_CAST */
    public JSTagList[] cast_tags = null; /* only LIVE_CAST */
    public JSNotification[] notification = null;
    public JSMetaData[] meta_info_list = null;

    public JSComposite() {
        /* Empty */
    }
}
