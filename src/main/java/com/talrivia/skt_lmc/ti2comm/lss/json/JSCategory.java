/*
 * Jackson target for a category reply holding the content type and category entries, each left
 * null when its key is absent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSCategory {
    public String content_type = null;
    public JSCategoryList[] category_list = null;

    public JSCategory() {
        /* Empty */
    }
}
