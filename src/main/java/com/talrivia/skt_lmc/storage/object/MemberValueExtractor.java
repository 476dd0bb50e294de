/*
 * Holds one group member's data for display: a JoinerObject membership record, an optional
 * FollowObject assigned later, bitmaps, UI flags and the row views that show the member. Identity
 * getters such as getIuid, getMdn, getName, getProfileTag, getImageUrl, getThumbnailUrl and
 * getStatusMessage read follow first and fall back to joiner or a local field. Most membership
 * flags live on joiner as strings where "1" means true. setStatus records a status code and its
 * change time, and refreshStatus maps that code onto the attached views. The view setters must run
 * first, since each display method does nothing while its view is null.
 */
package com.talrivia.skt_lmc.storage.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSProfile;

import unnamed.Logger;
import unnamed.PhoneInfo;

public class MemberValueExtractor
{
    /** 상태값 */
    public static final int UNKNOWN = 0;
    
    /** 상태값 */
    public static final int JOINED = 1;
    
    /** 상태값 */
    public static final int INVITED = 2;
    
    /** 상태값 */
    public static final int LEFT = 3;

    /**
     * Membership record read by most getters; may be null, in which case the checked getters
     * return null or false and the joiner setters do nothing. getBanned, getBlocked, getJoined and
     * getOwnerFlag read it without a null check, so joiner must be set before calling them.
     */
    public JoinerObject joiner = null;
    
    public Bitmap bmp_image = null;
    public Bitmap bmp_thumbnail = null;
    /**
     * Starts true so a new member's thumbnail is reported as needing a download; read by
     * needThumbnailDownload and changed through setThumbnailDownload.
     */
    public boolean download = true;
    /**
     * Row views bound by the setXView methods; setDimming, setLoading, setCheck(boolean, String),
     * setMute, setPresent and setNameColor each skip their work while the matching view is null.
     */
    public View dimmingView = null;
    public View loadingView = null;
    public View checkView = null;
    public View muteView = null;
    public TextView nameTextView = null;

    /**
     * Plain flag behind getCheck and setCheck(boolean); setCheck with a profile tag changes only
     * checkView, not this field.
     */
    public boolean check = false;
    
    /**
     * Changed only through setDisconnect, which also logs the change.
     */
    public boolean disconnect = false;
    
    /**
     * Defaults to true until setDeleteFlag changes it.
     */
    public boolean is_delete_flag = true;
    public View presentView = null;
    
    public boolean selected = false;
    
    /**
     * Optional follow data; when non-null it takes precedence over joiner in the identity getters,
     * so assigning it changes what getName, getMdn, getIuid, getProfileTag and the picture getters
     * return.
     */
    public FollowObject follow = null;
    /**
     * Text flags filled by assign(JSProfile) or the setters; isFollowing and isFollowBlocking
     * treat only the exact string "true" as set.
     */
    public String following_flag = null;
    public String blocking_flag = null;
    /**
     * Returned by getStatusMessage only while follow is null.
     */
    public String status_message = null;
    /**
     * One of UNKNOWN, JOINED, INVITED or LEFT; changed through setStatus, which also stamps
     * statusChangedTime, and read by refreshStatus to style the row.
     */
    public int status = UNKNOWN;
    /**
     * Milliseconds since the epoch of the last real status change; stays 0 until setStatus changes
     * the value or setStatusChangedTime is called.
     */
    public long statusChangedTime = 0;

    public String thumbDisplayName = null;

    /**
     * Wraps an existing membership record; follow stays null until assign(FollowObject) is called,
     * so getters start from joiner data.
     */
    public MemberValueExtractor(JoinerObject joiner)
    {
        follow = null;
        this.joiner = joiner;
    }
    
    /**
     * Creates a member with no joiner, so the joiner-backed getters return null or false until
     * setJoiner is called.
     */
    public MemberValueExtractor()
    {
        joiner = null;
    }
    
    public void assign(FollowObject follow)
    {
        this.follow = follow;
    }
    
    public String getAcceptStep()
    {
        if (joiner != null)
            return joiner.accept_step;
        
        return null;
    }
    
    public String getBanned()
    {
        return joiner.banned;
    }
    
    public String getBlocked()
    {
        return joiner.blocked;
    }
    
    public boolean getCheck()
    {
        return this.check;
    }
    
    public View getCheckView()
    {
        return checkView;
    }
    
    /**
     * 생성 시각을 리턴한다.
     * @return 생성 시각
     */
    public String getCreateTime()
    {
        if (joiner != null)
            return joiner.create_time;
        
        return null;
    }
    
    public View getDimmingView()
    {
        return dimmingView;
    }
    
    public boolean getDisconnect()
    {
        return disconnect;
    }
    
    public FollowObject getFollow()
    {
        return this.follow;
    }
    
    public String getFollowBlocking()
    {
        return this.blocking_flag;
    }
    
    public String getFollowing()
    {
        return this.following_flag;
    }
    
    /**
     * 이미지 비트맵을 리턴한다.
     * @return 이미지 비트맵
     */
    public Bitmap getImageBitmap()
    {
        return bmp_image; 
    }
    
    /**
     * With follow set, returns its image value; otherwise the joiner's main picture image, or null
     * when joiner or its main picture is absent.
     */
    public String getImageUrl()
    {
        if (follow != null)
            return follow.getImageUrl();
        else
        {
            if (joiner != null && joiner.main_picture != null)
                return joiner.main_picture.image;
            else
                return null;
        }
    }
    
    /**
     * 초대한 사람의 MDN을 리턴한다.
     * @return 초대한 사람의 MDN
     */
    public String getInviteBy()
    {
        if (joiner != null)
            return joiner.invited_by;
        else
            return null;
    }
    
    public String getInvited()
    {
        if (joiner != null)
            return joiner.invited;
        else
            return null;
    }

    /**
     * 멤버의 IUID를 리턴한다.
     * <p>
     * follow 정보가 없는 경우 joiner의 IUID를 리턴한다.
     */
    public String getIuid()
    {
        if (follow != null)
            return follow.getIuid();
        else
            return (joiner != null)? joiner.iuid: null;
    }
    
    public String getJoinMdn()
    {
        if (joiner != null)
            return joiner.join_mdn;
        else
            return null;
    }
    
    /**
     * 참여 시각을 리턴한다.
     */
    public String getJoinTime()
    {
        if (joiner != null)
            return joiner.join_time;
        else
            return null;
    }
    
    public String getJoined()
    {
        return joiner.joined;
    }
    
    public JoinerObject getJoiner()
    {
        return joiner;
    }
    
    public String getLinked()
    {
        if (joiner != null)
            return joiner.linked;
        else
            return null;
    }
    
    public View getLoadingView()
    {
        return loadingView;
    }
    
    /**
     * 멤버의 MDN을 리턴한다.
     * <p>
     * follow 정보가 없는 경우 joiner의 MDN을 리턴한다.
     */
    public String getMdn()
    {
        if (follow != null)
            return follow.getE164Number();
        else
            return (joiner != null)? joiner.mdn: null;
    }
    
    /** 참여방법 */
    public String getMethod()
    {
        if (joiner != null)
            return joiner.method;
        else
            return null;
    }
    
    public View getMuteView()
    {
        return muteView;
    }
    
    /**
     * 멤버의 이름을 리턴한다.
     * <p>
     * follow 정보가 없는 경우 joiner의 이름을 리턴한다.
     */
    public String getName()
    {
        return (follow != null)? follow.getNickName(): ((joiner != null)? joiner.name: null);
    }
    
    public TextView getNameTextView()
    {
        return nameTextView;
    }
    
    /**
     * Unlike getName, never falls back to joiner.name; returns null without follow.
     */
    public String getNickName()
    {
        if (follow != null)
            return follow.getNickName();
        return null;
    }

    public String getNote()
    {
        if (follow != null)
            return follow.getNote();
        return null;
    }

    public String getOwnerFlag()
    {
        return joiner.owner_flag;
    }

    public String getPassNo()
    {
        return ((joiner != null)? joiner.pass_no: null);
    }
    
    public String getPhoneNumber()
    {
        if (follow != null)
            return follow.getPhoneNumber();
        return null;
    }
    
    public View getPresentView()
    {
        return presentView;
    }
    
    /**
     * Same precedence as getIuid: follow's tag first, then joiner's, then null.
     */
    public String getProfileTag()
    {
        if (follow != null)
            return follow.getProfileTag();
        else
            return (joiner != null)? joiner.profile_tag: null;
    }
    
    public String getReserved()
    {
        return ((joiner != null)? joiner.reserved: null);
    }
    
    public boolean getSelected()
    {
        return this.selected;
    }
    
    public int getStatus()
    {
        return this.status;
    }
    
    public long getStatusChangedTime()
    {
        return this.statusChangedTime;
    }
    
    /**
     * Follow wins; the local status_message, filled by assign(JSProfile) or setStatusMessage, is
     * used only without follow.
     */
    public String getStatusMessage()
    {
        if (follow != null)
            return follow.getStatusMessage();
        else
            return status_message;
    }

    public String getThumbDisplayName()
    {
        return thumbDisplayName;
    }
    
    public Bitmap getThumbnailBitmap()
    {
        return bmp_thumbnail; 
    }
    
    public String getThumbnailUrl()
    {
        if (follow != null)
            return follow.getThumbnailUrl();
        else
        {
            if (joiner != null && joiner.main_picture != null)
                return joiner.main_picture.thumbnail;
            else
                return null;
        }
    }

    /**
     * An empty join_time string counts as absent, just as null does.
     */
    public boolean hasJoinTime()
    {
        if (joiner != null && joiner.join_time != null && joiner.join_time.length() > 0)
            return true;
        else
            return false;
    }
    
    /**
     * 앱이 설치된 멤버인지 여부를 리턴한다. IUID 정보를 가지고 있는지 여부로 판단한다.
     * @return true: 앱 설치된 멤버, false: 앱 미설치 멤버
     */
    public boolean isAppInstall()
    {
        // Because getIuid prefers follow, a member with follow data counts as installed whenever
        // follow's IUID is non-null, whatever joiner holds.
        return (getIuid() != null);
    }
    
    /**
     * Only the exact string "1" means true; a null joiner or flag, "0" or any other text gives
     * false. isBlocked, isCallTrying, isInvited, isJoined, isLinked and isReserved follow the same
     * rule.
     */
    public boolean isBanned()
    {
        if (joiner != null && joiner.banned != null)
            return joiner.banned.equals("1");
        else
            return false;
    }
    
    public boolean isBlocked()
    {
        if (joiner != null && joiner.blocked != null)
            return joiner.blocked.equals("1");
        else
            return false;
    }
    
    public boolean isCallTrying()
    {
        if (joiner != null && joiner.call_trying != null)
            return joiner.call_trying.equals("1");
        else
            return false;
    }
    
    public boolean isDeleteFlag()
    {
        return is_delete_flag;
    }
    
    /**
     * 다이얼링 모드로 참여한 멤버인지 여부를 리턴한다.
     * @return true: dialing, false: non-dialing
     */
    public boolean isDialing()
    {
        // Compares joiner.method with the dialing method type from LCS; a null method gives false,
        // and isMessaging works the same way with the messaging type.
        if (joiner != null && joiner.method != null)
            return joiner.method.equals(LCS.getMethodType_Dialing());
        else
            return false;
    }
    
    /**
     * Case-sensitive match: "True" or "1" does not count as blocking.
     */
    public boolean isFollowBlocking()
    {
        return (blocking_flag != null && blocking_flag.equals("true"));
    }
    
    public boolean isFollowing()
    {
        return (following_flag != null && following_flag.equals("true"));
    }
    
    public boolean isInvited()
    {
        if (joiner != null && joiner.invited != null)
            return joiner.invited.equals("1");
        else
            return false;
    }
    
    /**
     * Returns the inviter value, the same as getInviteBy, not a boolean.
     */
    public String isInvitedBy()
    {
        if (joiner != null)
            return joiner.invited_by;
        return null;
    }
    
    public boolean isJoined()
    {
        if (joiner != null && joiner.joined != null)
            return joiner.joined.equals("1");
        else
            return false;
    }
    
    public boolean isLinked()
    {
        if (joiner != null && joiner.linked != null)
            return joiner.linked.equals("1");
        else
            return false;
    }

    /**
     * Reflects the loading view's visibility rather than a stored flag, so it is false whenever no
     * loading view is attached.
     */
    public boolean isLoading()
    {
        if (loadingView != null)
            return (loadingView.getVisibility() == View.VISIBLE);
        else
            return false;
    }
    
    /**
     * 메시징 모드로 참여한 멤버인지 여부를 리턴한다.
     * @return true: messaging, false: non-messaging
     */
    public boolean isMessaging()
    {
        if (joiner != null && joiner.method != null)
            return joiner.method.equals(LCS.getMethodType_Messaging());
        else
            return false;
    }
    
    /**
     * Compares against getMdn, which prefers follow's number over joiner.mdn; no normalisation is
     * done, so the two strings must match character for character, and null on either side gives
     * false.
     */
    public boolean isMyMdn(String mdn)
    {
        String m1 = getMdn();
        if (m1 == null || mdn == null)
            return false;
        else
        {
            if (getMdn().equals(mdn))
                return true;
            else
                return false;
        }
    }
    
    /**
     * Ownership is the text "owner" in owner_flag, not "1" as for the other joiner flags.
     */
    public boolean isOwner()
    {
        if (joiner != null && joiner.owner_flag != null)
            return joiner.owner_flag.equals("owner");
        else
            return false;
    }
    
    public boolean isReserved()
    {
        if (joiner != null && joiner.reserved != null)
            return joiner.reserved.equals("1");
        else
            return false;
    }
    
    /**
     * Returns false if joiner.profile_tag is null.
     */
    public boolean isSameProfileTag(String profile_tag)
    {
        // Compares with joiner's tag only, even when follow carries a different tag.
        return (joiner != null && joiner.profile_tag != null && joiner.profile_tag.equals(profile_tag));
    }
    
    /**
     * 멤버가 프로파일 사진을 등록했는지 여부를 리턴한다.
     * @return true: 등록, false: 미등록
     */
    public boolean isSetProfile()
    {
        // Without follow, requires both a non-empty image and a non-empty thumbnail on joiner's
        // main picture; a missing joiner or main picture gives false.
        if (follow != null)
            return follow.isSetProfile();
        else
        {
            if (joiner != null && joiner.main_picture == null)
                return false;
            return (joiner != null && (joiner.main_picture.image != null && joiner.main_picture.image.length() > 0 && (joiner.main_picture.thumbnail != null && joiner.main_picture.thumbnail.length() > 0)));
        }
    }
    
    /**
     * 나 자신인지 여부를 리턴한다.
     */
    public boolean itsMe(String mdn)
    {
        // Unlike isMyMdn, compares joiner.mdn directly and ignores follow; joiner.mdn must not be
        // null when joiner is set.
        if (joiner != null && joiner.mdn.equals(mdn))
            return true;
        else
            return false;
    }
    
    /**
     * 썸네일 비트맵 다운로드 필요 여부를 리턴한다.
     */
    public boolean needThumbnailDownload()
    {
        return download;
    }
    
    /**
     * With reset false, stops the loading animation and removes dimming. With reset true, the
     * device's own member is shown undimmed with the mute view following isBlocked; any other
     * member is styled by status: UNKNOWN dimmed, JOINED undimmed with mute per isBlocked, INVITED
     * dimmed with the spinning loading view, LEFT dimmed with the faded color_01_20 name. A status
     * outside the four constants changes nothing, and the name color is left alone for the own
     * member and when reset is false.
     */
    public void refreshStatus(Context context, String profile_tag, boolean reset)
    {
        if (reset)
        {
            // The phone-number lookup uses Storage's own context, so the caller's context serves
            // only for resources and the animation.
            if (isMyMdn(PhoneInfo.getCachedPhoneNumber(Storage.getInstance().getCtx())))
            {
                setLoading(context, false);
                setDimming(false);
                setMute(isBlocked());
            }
            else
            {
                switch (status)
                {
                    case UNKNOWN:
                    {
                        setLoading(context, false);
                        setDimming(true);
                        setNameColor(context.getResources().getColor(R.color.color_01));
                    }
                    break;

                    case JOINED:
                    {
                        setLoading(context, false);
                        setDimming(false);
                        setMute(isBlocked());
                        setNameColor(context.getResources().getColor(R.color.color_01));
                    }
                    break;

                    case INVITED:
                    {
                        setLoading(context, true);
                        setDimming(true);
                        setNameColor(context.getResources().getColor(R.color.color_01));
                    }
                    break;

                    case LEFT:
                    {
                        setLoading(context, false);
                        setDimming(true);
                        setNameColor(context.getResources().getColor(R.color.color_01_20));
                    }
                    break;
                }
            }
        }
        else
        {
            setLoading(context, false);
            setDimming(false);
        }
    }
    
    /**
     * Boolean setters store "1" or "0" so the is* checks read them back; like the other joiner
     * setters they do nothing when joiner is null.
     */
    public void setBanned(boolean banned)
    {
        if (joiner != null)
        {
            if (banned == true)
                joiner.banned = "1";
            else
                joiner.banned = "0";
        }
    }
    
    /**
     * Stores the text as given; anything but "1" later reads as not banned.
     */
    public void setBanned(String banned)
    {
        if (joiner != null)
            joiner.banned = banned;
    }

    public void setBlocked(boolean blocked)
    {
        if (joiner != null)
        {
            if (blocked == true)
                joiner.blocked = "1";
            else
                joiner.blocked = "0";
        }
    }
    
    public void setBlocked(String blocked)
    {
        if (joiner != null)
            joiner.blocked = blocked;
    }

    public void setCallTrying(boolean call_trying)
    {
        if (joiner != null)
        {
            if (call_trying == true)
                joiner.call_trying = "1";
            else
                joiner.call_trying = "0";
        }
    }
    
    public void setCheck(boolean check)
    {
        this.check = check;
    }
    
    /**
     * Only switches checkView between VISIBLE and GONE; the check field and getCheck are
     * unaffected.
     */
    public void setCheck(boolean check, String profile_tag)
    {
        if (checkView != null)
        {
            if (check)
                checkView.setVisibility(View.VISIBLE);
            else
                checkView.setVisibility(View.GONE);
        }
    }
    
    public void setCheckView(View checkView)
    {
        this.checkView = checkView;
    }
    
    public void setDeleteFlag(boolean delete_flag)
    {
        this.is_delete_flag = delete_flag;
    }
    
    /**
     * GONE rather than INVISIBLE, so a hidden overlay also gives up its layout space.
     */
    public void setDimming(boolean dimming)
    {
        if (dimmingView != null)
        {
            if (dimming)
                dimmingView.setVisibility(View.VISIBLE);
            else
                dimmingView.setVisibility(View.GONE);
        }
    }
    
    public void setDimmingView(View dimmingView)
    {
        this.dimmingView = dimmingView;
    }
    
    /**
     * Logs the given number list and the member name at error level before storing the flag.
     */
    public void setDisconnect(boolean disconnect, String invalid_mdns)
    {
        Logger.error(this, "[" + invalid_mdns + "," + getName() + "] setDisconnect(" + disconnect + ")");
        this.disconnect = disconnect;
    }
    
    public void setFollowBlocking(String blocking_flag)
    {
        this.blocking_flag = blocking_flag;
    }
    
    public void setFollowing(String following_flag)
    {
        this.following_flag = following_flag;
    }
    
    /**
     * 이미지 Bitmap을 저장한다.
     */
    public void setImageBitmap(Bitmap bmp_image)
    {
        this.bmp_image = bmp_image;
    }
    
    /**
     * Writes only into an existing main picture; with no joiner or main picture the value is
     * dropped, and getImageUrl still prefers follow's value.
     */
    public void setImageUrl(String image)
    {
        if (joiner != null && joiner.main_picture != null)
            joiner.main_picture.image = image;
    }
    
    public void setInvited(boolean invited)
    {
        if (joiner != null)
        {
            if (invited == true)
                joiner.invited = "1";
            else
                joiner.invited = "0";
        }
    }
    
    /**
     * Normalises input: "1" stays "1", any other non-null text becomes "0", and null leaves the
     * field unchanged; setReserved(String) does the same.
     */
    public void setInvited(String invited)
    {
        if (joiner != null && invited != null)
            joiner.invited = invited.equals("1")? "1": "0";
    }
    
    /**
     * Changes joiner's IUID only; getIuid and isAppInstall still report follow's IUID while follow
     * is set.
     */
    public void setIuid(String iuid)
    {
        if (joiner != null)
            joiner.iuid = iuid;
    }
    
    public void setJoined(boolean joined)
    {
        if (joiner != null)
        {
            if (joined == true)
                joiner.joined = "1";
            else
                joiner.joined = "0";
        }
    }
    
    public void setJoined(String joined)
    {
        if (joiner != null)
            joiner.joined = joined;
    }
    
    public void setJoiner(JoinerObject joiner)
    {
        this.joiner = joiner;
    }
    
    public void setLinked(String linked)
    {
        if (joiner != null)
            joiner.linked = linked;
    }
    
    /**
     * Starting loads the loading_member animation, shows the view and starts it; stopping cancels
     * the running animation with clearAnimation before hiding the view.
     */
    public void setLoading(Context context, boolean loading)
    {
        Logger.debug(this, "[" + getMdn() + "] setLoading(" + loading + ") - " + loadingView);
        
        if (loadingView != null)
        {
            if (loading)
            {
                Animation rotation = AnimationUtils.loadAnimation(context, R.animator.loading_member);
                // A hardware layer lets the rotation draw from a cached texture instead of
                // redrawing the view each frame.
                loadingView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(rotation);
            }
            else
            {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingView(View loadingView)
    {
        this.loadingView = loadingView;
    }
    
    public void setMute(boolean mute)
    {
        if (muteView != null)
        {
            if (mute)
                muteView.setVisibility(View.VISIBLE);
            else
                muteView.setVisibility(View.GONE);
        }
    }
    
    public void setMuteView(View muteView)
    {
        this.muteView = muteView;
    }
    
    public void setNameColor(int color)
    {
        if (nameTextView != null)
            nameTextView.setTextColor(color);
    }
    
    public void setNameTextView(TextView nameTextView)
    {
        this.nameTextView = nameTextView;
    }
    
    public void setPresent(boolean present)
    {
        if (presentView != null)
        {
            if (present)
                presentView.setVisibility(View.VISIBLE);
            else
                presentView.setVisibility(View.GONE);
        }
    }
    
    public void setPresentView(View presentView)
    {
        this.presentView = presentView;
    }
    
    public void setProfileTag(String profile_tag)
    {
        if (joiner != null)
            joiner.profile_tag = profile_tag;
    }
    
    public void setReserved(String reserved)
    {
        if (joiner != null && reserved != null)
            joiner.reserved = (reserved.equals("1"))? "1": "0";
    }
    
    public void setReserved(boolean reserved)
    {
        if (joiner != null)
        {
            if (reserved)
                joiner.reserved = "1";
            else
                joiner.reserved = "0";
        }
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Always logs old and new status names, with group_name used only in that log. The change time
     * is stamped only when the value differs, so UNKNOWN to JOINED stamps the time and a second
     * JOINED call keeps that earlier time.
     */
    public void setStatus(int value, String group_name)
    {
        Logger.debug(this, "[" + group_name + ", " + getMdn() + "] setStatus() " + getStatusName(this.status) + " --> " + getStatusName(value));
        if (this.status != value)
        {
            this.status = value;
            this.statusChangedTime = System.currentTimeMillis();
        }
    }

    public void setStatusChangedTime(long time)
    {
        this.statusChangedTime = time;
    }

    public void setStatusMessage(String status_message)
    {
        this.status_message = status_message;
    }

    public void setThumbDisplayName(String name)
    {
        this.thumbDisplayName = name;
    }
    
    /**
     * 썸네일 비트맵을 저장한다.
     */
    public void setThumbnailBitmap(Bitmap bmp_thumbnail)
    {
        this.bmp_thumbnail = bmp_thumbnail;
    }
    
    /**
     * 썸네일 비트맵 다운로드 필요 여부를 설정한다.
     * @param download 다운로드 필요 여부
     */
    public void setThumbnailDownload(boolean download)
    {
        this.download = download;
    }
    
    /**
     * Same conditions as setImageUrl: written only into an existing main picture.
     */
    public void setThumbnailUrl(String thumbnail)
    {
        if (joiner != null && joiner.main_picture != null)
            joiner.main_picture.thumbnail = thumbnail;
    }
    
    /**
     * Copies the follow flags and status message from a profile, which must not be null;
     * getStatusMessage still prefers follow's message when follow is set.
     */
    public void assign(JSProfile profile)
    {
        blocking_flag = profile.blocking_flag;
        following_flag = profile.following_flag;
        status_message = profile.status_message;
    }
    
    /**
     * Any value other than JOINED, INVITED or LEFT, including UNKNOWN itself, maps to "UNKNOWN";
     * setStatus uses this for its log line.
     */
    public static final String getStatusName(int status)
    {
        switch (status)
        {
            case JOINED: return "JOINED";
            case INVITED: return "INVITED";
            case LEFT: return "LEFT";
        }
        return "UNKNOWN";
    }
}
