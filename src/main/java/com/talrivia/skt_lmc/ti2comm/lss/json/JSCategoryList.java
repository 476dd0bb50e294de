/*
 * One category parsed from JSON: id, name and a nested array of JSCategoryImages entries, each
 * field null when its key is absent.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSCategoryList {

    public String category_id = null;
    public String category_name = null;
    public JSCategoryImages[] images = null;

    public JSCategoryList() {
        /* Empty */
    }
}
