/*
 * One image record of a category parsed from JSON, with its id, version and background and
 * thumbnail URLs; missing keys leave fields null and unknown keys are skipped.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSCategoryImages {

    public String category_id = null;
    public String img_id = null;
    public String version = null;
    public String bg_img_url = null;
    public String thumbnail_img_url = null;

    public JSCategoryImages() {
        /* Empty */
    }
}
