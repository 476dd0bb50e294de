/*
 * Holds a followed user's profile converted from a JSFollow response: identity and number fields,
 * text fields and a list of PictureObject entries. assign copies the response and wraps each
 * JSPictures in a PictureObject. The URL getters and isSetProfile read only the first picture.
 * getKey returns iuid, so entries are keyed by it once assign or setIuid has run.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.scs.json.JSFollow;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSPictures;

import java.util.ArrayList;

public class FollowObject extends BaseObject<FollowObject> {

    public String iuid = null;
    public String phone_number = null;
    public String e164 = null;
    public String display_name = null;
    public String note = null;
    public String status_message = null;
    public String nickname = null;
    /**
     * Stays null until assign sees a non-null picture array; no setter replaces it.
     */
    public ArrayList<PictureObject> pictures = null;
    public String profile_tag = null;

    /**
     * Overwrites every scalar field, even with nulls, but replaces pictures only when the response
     * has an array; with a null array, any earlier list is kept. An empty array gives an empty
     * list, which the getters treat as having no picture.
     */
    public void assign(JSFollow follow) {
        this.iuid = follow.iuid;
        this.phone_number = follow.phone_number;
        this.e164 = follow.e164;
        this.display_name = follow.display_name;
        this.status_message = follow.status_message;
        this.nickname = follow.nickname;
        this.note = follow.note;
        if (follow.pictures != null) {
            this.pictures = new ArrayList<>();
            for (int i=0; i<follow.pictures.length; i++) {
                JSPictures pictures = follow.pictures[i];
                this.pictures.add(new PictureObject(pictures));
            }
        }
        this.profile_tag = follow.profile_tag;
    }

    @Override
    public String getKey() {
        return iuid;
    }

    public String getIuid() {return iuid;}
    public String getPhoneNumber() {return phone_number;}
    public String getE164Number() {return e164;}
    public String getDisplayName() {return display_name;}
    public String getNote() {return note;}
    public String getStatusMessage() {return status_message;}
    public String getNickName() {return nickname;}
    public String getProfileTag() {return profile_tag;}

    /**
     * Returns the first picture's image, or null when the list is null or empty or its first entry
     * is null.
     */
    public String getImageUrl() {
        if (pictures!=null && pictures.size()>0) {
            PictureObject pictureObject = pictures.get(0);
            if (pictureObject != null) {
                return pictureObject.image;
            }
        }
        return null;
    }

    public String getThumbnailUrl() {
        if (pictures!=null && pictures.size()>0) {
            PictureObject pictureObject = pictures.get(0);
            if (pictureObject != null) {
                return pictureObject.thumbnail;
            }
        }
        return null;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setE164Number(String e164) {
        this.e164 = e164;
    }

    public void setDisplayName(String display_name) {
        this.display_name = display_name;
    }

    public void setStatusMessage(String status_message) {
        this.status_message = status_message;
    }

    public void setNickName(String nick_name) {
        this.nickname = nick_name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProfileTag(String profile_tag) {
        this.profile_tag = profile_tag;
    }

    /**
     * Calls equals on this object's tag, so profile_tag must be set before the call; a null
     * argument gives false.
     */
    public boolean isSameProfileTag(String profile_tag) {
        return this.profile_tag.equals(profile_tag);
    }

    /**
     * Uses the same first-picture rule as the URL getters, and both image and thumbnail must be
     * non-empty.
     */
    public boolean isSetProfile() {
        boolean isSetProfile = false;
        if (pictures!=null && pictures.size()>0) {
            PictureObject pictureObject = pictures.get(0);
            if (pictureObject != null) {
                isSetProfile = (pictureObject.image != null && pictureObject.image.length() > 0)
                        && (pictureObject.thumbnail != null && pictureObject.thumbnail.length() > 0);
            }
        }
        return isSetProfile;
    }
}
