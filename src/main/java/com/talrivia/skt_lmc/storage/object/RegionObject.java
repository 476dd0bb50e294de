/*
 * Holds one region entry, copied from a JSRegionCodes response by assign and keyed by its
 * region_code. p_region_code links each entry to its parent code, so a flat list of these objects
 * forms a tree. An entry with no parent is a top-level node.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lss.json.JSRegionCodes;

public class RegionObject extends BaseObject<Object> {

    public String p_region_code = null;
    public String region_code  = null;
    public String region_name = null;

    /**
     * Copies the three codes by reference and replaces any values set earlier through the setters.
     */
    public void assign(JSRegionCodes val) {
        this.region_code = val.region_code;
        this.p_region_code = val.p_region_code;
        this.region_name = val.region_name;
    }

    @Override
    public String getKey() {
        // Null until assign or setRegionCode has run.
        return region_code;
    }

    public void setRegionName(String region_name) {
        this.region_name = region_name;
    }
    public void setPRegionCode(String val) { this.p_region_code = val; }
    public void setRegionCode(String val) {
        this.region_code = val;
    }

    public String getPRegionCode() {
        return p_region_code;
    }
    public String getRegionCode() {
        return region_code;
    }
    public String getRegionName() {
        return region_name;
    }
    /**
     * A top-level node is one whose parent code is null; an empty string still counts as having a
     * parent.
     */
    public boolean is0Depth() { return p_region_code == null; }
    /**
     * True when the given code equals this entry's parent, meaning this entry is a child of that
     * region. For example, with p_region_code "11", isChild("11") is true. With a non-null parent
     * and a null argument, it throws NullPointerException.
     */
    public boolean isChild(String region_code) { return p_region_code != null ? region_code.equals(p_region_code) : false; }
}
