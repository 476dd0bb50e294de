/*
 * Holds one background-music entry copied from a JSBgmList record. The entry is keyed by its
 * bgm_id.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lss.json.JSBgmList;

public class BgmObject extends BaseObject<Object> {

    // Variable
    public String bgm_id = null;
    public String bgm_cate_id = null;
    public String bgm_title = null;
    public String bgm_artist = null;
    public String bgm_url = null;

    public BgmObject() {
    }

    /**
     * Copies the five string fields one by one from the JSON record. A null js throws a
     * NullPointerException.
     */
    public void assign(JSBgmList js){
        bgm_id = js.bgm_id;
        bgm_cate_id = js.bgm_cate_id;
        bgm_title = js.bgm_title;
        bgm_artist = js.bgm_artist;
        bgm_url = js.bgm_url;
    }

    public String getBgmArtist() {
        return bgm_artist;
    }

    public String getBgmCateId() {
        return bgm_cate_id;
    }

    public String getBgmId() {
        return bgm_id;
    }

    public String getBgmTitle() {
        return bgm_title;
    }

    public String getBgmUrl() {
        return bgm_url;
    }

    /**
     * Null until assign has run with a record that carries a bgm_id.
     */
    @Override
    public String getKey() {
        return bgm_id;
    }


}
