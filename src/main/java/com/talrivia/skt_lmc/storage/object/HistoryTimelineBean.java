/*
 * Plain data holder for one history timeline row. Every field is public, with a getter and setter
 * that read or assign it directly, without checks or conversion. Fields start null or zero except
 * hasThumbnail, which starts true, so a caller must clear it when no thumbnail exists.
 */
package com.talrivia.skt_lmc.storage.object;

import android.graphics.Bitmap;

public class HistoryTimelineBean {
	
	public int code;
	public String iuid;
	public String msg;
	public String name;
	/**
	 * Holds a decoded Android Bitmap in memory, not a path to an image.
	 */
	public Bitmap photo;
	public String regdate;
	public boolean hasThumbnail=true;
	public String send_yn;
	public String thumbnailURL;
	
	public int getCode() { return code; }
	public String getIuid() { return iuid; }
	public String getMsg() { return msg; }
	public String getName() { return name; }
	public Bitmap getPhoto() { return photo; }
	public String getRegdate() { return regdate; }
	public String getSend_yn() { return send_yn; }
	public String getThumbnailURL() { return thumbnailURL; }
	public boolean isHasThumbnail() { return hasThumbnail; }	
	public void setCode(int code) { this.code=code; }
	public void setHasThumbnail(boolean isThumbnail) { this.hasThumbnail=isThumbnail; }
	public void setIuid(String iuid) { this.iuid=iuid; }	
	public void setMsg(String msg) { this.msg=msg; }	
	public void setName(String name) { this.name=name; }
	public void setPhoto(Bitmap photo) { this.photo=photo; }	
	public void setRegdate(String regdate) { this.regdate=regdate; }
	public void setSend_yn(String send_yn) { this.send_yn=send_yn; }	
	public void setThumbnailURL(String thumbnailURL) { this.thumbnailURL=thumbnailURL; }
}
