/*
 * Holds one category image: its ids, version and two image URLs copied from a JSCategoryImages
 * record, plus background and thumbnail Bitmaps that are stored separately through the setters.
 */
package com.talrivia.skt_lmc.storage.object;

import android.graphics.Bitmap;

import com.talrivia.skt_lmc.ti2comm.lss.json.JSCategoryImages;

public class CategoryImageObject {

    // Variable
    public String category_id = null;
    public String img_id = null;
    public String version = null;
    public String bg_img_url = null;
    public String thumbnail_img_url = null;

    /**
     * Never filled by assign, so both stay null until setBackgroundBitmap or setThumbnailBitmap is
     * called.
     */
    public Bitmap bg = null;
    public Bitmap thumbnail = null;

    public CategoryImageObject() {}

    /**
     * Copies the strings only, so the Bitmaps already set stay untouched when an entry is
     * refreshed.
     */
    public void assign(JSCategoryImages js){
        category_id = js.category_id;
        img_id = js.img_id;
        version = js.version;
        bg_img_url = js.bg_img_url;
        thumbnail_img_url = js.thumbnail_img_url;
    }

    public Bitmap getBackgroundBitmap() {
        return bg;
    }

    public String getCategoryId() {
        return category_id;
    }

    public String getImgId() {
        return img_id;
    }

    /**
     * Returns the background image URL, the same value that the bg Bitmap pairs with.
     */
    public String getImgUrl() {
        return bg_img_url;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnail;
    }

    public String getThumbnailImgUrl() {
        return thumbnail_img_url;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        bg = bitmap;
    }

    public void setThumbnailBitmap(Bitmap bitmap) {
        thumbnail = bitmap;
    }

    public String getVersion() {
        return version;
    }
}
