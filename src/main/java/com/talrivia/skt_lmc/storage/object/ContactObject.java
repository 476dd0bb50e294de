/*
 * Holds one contact record for the storage layer: database ids, name and number strings, profile
 * image paths, and optionally decoded bitmaps and a MemberValueExtractor. The id-based
 * constructors all go through init, filling the strings they are not given with empty text and
 * update_yn with "N". The other two constructors load bitmaps from fixed cache file names instead.
 * getKey exposes _id as the key for BaseObject, and vid marks an entry as virtual whenever it is
 * anything other than -1.
 */
package com.talrivia.skt_lmc.storage.object;

import android.graphics.Bitmap;

import unnamed.AppPaths;
import unnamed.BitmapLoader;

public class ContactObject extends BaseObject<ContactObject> {

    /**
     * All three ids default to -1. getKey uses _id, so objects made by the no-arg or string-only
     * constructors all share the key "-1" until init sets _id.
     */
    public int lmc_id = -1;
    public int contact_id = -1;
    public int _id = -1;
    public String display_name = null;
    public String phone_no = null;
    public String search_key = null;
    public String nick_name = null;
    public String e164 = null;
    public String iuid = null;
    public String note = null;
    /**
     * Image and thumbnail hold strings separate from the Bitmap fields below; isSetProfile checks
     * only these strings.
     */
    public String image = null;
    public String thumbnail = null;
    public String file = null;

    /**
     * -1 means not virtual; see isVirtual.
     */
    public int vid = -1;

    public Bitmap bmp_image = null;
    public Bitmap bmp_thumbnail = null;
    public MemberValueExtractor member = null;

    public String tag = null;
    /**
     * Read by isUpdateYN, where only an exact "Y" counts as true; the shorter id-based
     * constructors store "N".
     */
    public String update_yn = null;

    public boolean sync = false;

    public ContactObject() {}

    /**
     * Leaves search_key through tag as empty strings, not null, so these fields are non-null here,
     * unlike after the no-arg constructor.
     */
    public ContactObject(int lmc_id, int contact_id, int _id, String display_name, String phone_no) {
        init(lmc_id, contact_id, _id, display_name, phone_no, "", "", "", "", "", "", "", "", "", "N");
    }

    /**
     * Same as the five-argument form, but also stores the E.164 number.
     */
    public ContactObject(int lmc_id, int contact_id, int _id, String display_name, String phone_no, String e164) {
        init(lmc_id, contact_id, _id, display_name, phone_no, "", "", e164, "", "", "", "", "", "", "N");
    }

    public ContactObject(int lmc_id, int contact_id, int _id, String display_name, String phone_no, String search_key,
                         String nick_name, String e164, String iuid, String note, String image,
                         String thumbnail, String file, String tag, String update_yn) {
        init(lmc_id, contact_id, _id, display_name, phone_no, search_key, nick_name, e164,
                iuid, note, image, thumbnail, file, tag, update_yn);
    }

    /**
     * Leaves all ids at -1 and loads both bitmaps from fixed file names under AppPaths.cacheDir; the
     * bitmaps stay null if the loader returns null.
     */
    public ContactObject(String iuid, String phone_no, String e164, String display_name) {
        this.display_name = display_name;
        this.e164 = e164;
        this.iuid = iuid;
        this.phone_no = phone_no;

        String path = AppPaths.cacheDir;
        this.bmp_image = BitmapLoader.load(path + "crop.jpg", 1);
        this.bmp_thumbnail = BitmapLoader.load(path + "thumbnail.jpg", 1);
    }

    /**
     * Stores member and loads bmp_image from crop.jpg under AppPaths.cacheDir with the same loader
     * call as the four-string constructor; all ids stay -1.
     */
    public ContactObject(String name, MemberValueExtractor member) {
        this.member = member;
        this.bmp_image = BitmapLoader.load(AppPaths.cacheDir + "crop.jpg", 1);
        this.bmp_thumbnail = this.bmp_thumbnail;
    }

    @Override
    public String getKey() {
        return Integer.toString(_id);
    }

    /**
     * Overwrites every id and text field in one call. vid, sync, member and the bitmaps are left
     * untouched, so re-initialising a reused object keeps them.
     */
    public void init(int lmc_id, int contact_id, int _id, String display_name, String phone_no, String search_key,
                     String nick_name, String e164, String iuid, String note, String image,
                     String thumbnail, String file, String tag, String update_yn) {
        this.lmc_id = lmc_id;
        this.contact_id = contact_id;
        this._id = _id;
        this.display_name = display_name;
        this.phone_no = phone_no;
        this.search_key = search_key;
        this.nick_name = nick_name;
        this.e164 = e164;
        this.iuid = iuid;
        this.note = note;
        this.image = image;
        this.thumbnail = thumbnail;
        this.file = file;
        this.tag = tag;
        this.update_yn = update_yn;
    }

    public int getLmcId() {return this.lmc_id;}
    public int getContactId() {return this.contact_id;}
    public int get_Id() {return this._id;}
    public String getDisplayName() {return this.display_name;}
    public String getPhoneNumber() {return this.phone_no;}
    public String getSearchKey() {return this.search_key;}
    public String getNickName() {return this.nick_name;}
    public String getE164Number() {return this.e164;}
    public String getIuid() {return this.iuid;}
    public String getNote() {return this.note;}
    public String getImage() {return this.image;}
    public String getThumbnail() {return this.thumbnail;}
    public String getFile() {return this.file;}
    public String getTag() {return this.tag;}
    public String getUpdateYN() {return this.update_yn;}

    public Bitmap getImageBitmap() {return this.bmp_image;}
    public Bitmap getThumbnailBitmap() {return this.bmp_thumbnail;}

    public boolean isInImageBitmap() {return this.bmp_image != null;}
    public boolean isInThumbnailBitmap() {return this.bmp_thumbnail != null;}

    public MemberValueExtractor getMember() { return this.member;}
    public boolean getSync() {return this.sync;}

    public void setDisplayName(String display_name) {this.display_name = display_name;}
    public void setPhoneNumber(String phone_no) {this.phone_no = phone_no;}
    public void setSearchKey(String search_key) {this.search_key = search_key;}
    public void setNickName(String nick_name) {this.nick_name = nick_name;}
    public void setE164Number(String e164) {this.e164 = e164;}
    public void setIuid(String iuid) {this.iuid = iuid;}
    public void setNote(String note) {this.note = note;}
    public void setImage(String image) {this.image = image;}
    public void setThumbnail(String thumbnail) {this.thumbnail = thumbnail;}
    public void setFile(String file) {this.file = file;}
    public void setTag(String tag) {this.tag = tag;}
    public void setUpdateYN(String update_yn) {this.update_yn = update_yn;}

    public void setSync(boolean sync) {this.sync = sync;}
    public void setImageBitmap(Bitmap bmp_image) {this.bmp_image = bmp_image;}
    public void setThumbnailBitmap(Bitmap bmp_thumbnail) {this.bmp_thumbnail = bmp_thumbnail;}
    public void setMember(MemberValueExtractor member) {this.member = member;}

    /**
     * Returns this so calls can be chained: setVid(3).isVirtual() yields true, and so does any
     * value other than -1, including 0.
     */
    public ContactObject setVid(int vid) {this.vid = vid; return this;}
    public int getVid() {return this.vid;}
    public boolean isVirtual() {return this.vid != -1;}

    /**
     * A null update_yn gives false, and so do "y" and "N", because equals is case-sensitive.
     */
    public boolean isUpdateYN() {
        boolean valid = false;
        if (update_yn != null) {
            valid = update_yn.equals("Y");
        }
        return valid;
    }

    /**
     * True only when both the image and thumbnail strings are non-null and non-empty; a set image
     * with an empty thumbnail gives false. Loaded bitmaps play no part.
     */
    public boolean isSetProfile() {
        return (image != null && image.length() > 0) && (thumbnail != null && thumbnail.length() > 0);
    }

    /**
     * Bitmaps and member are joined by string concatenation, so null values show as "null".
     */
    @Override
    public String toString() {
        return "ContactObject [lmc_id=" + lmc_id + ", contact_id=" + contact_id + ", _id=" + _id
                + ", display_name=" + display_name + ", phone_no=" + phone_no + ", search_key="
                + search_key + ", nick_name=" + nick_name + ", e164=" + e164 + ", iuid=" + iuid
                + ", note=" + note + ", image=" + image + ", thumbnail=" + thumbnail + ", file="
                + file + ", vid=" + vid + ", bmp_image=" + bmp_image + ", bmp_thumbnail="
                + bmp_thumbnail + ", member=" + member + ", tag=" + tag + ", update_yn=" + update_yn
                + ", sync=" + sync + "]";
    }
}
