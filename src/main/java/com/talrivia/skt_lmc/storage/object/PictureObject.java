/*
 * Holds one picture's identifier, image, thumbnail and number as strings, copied field by field
 * from a JSPictures record by assign or the copying constructor.
 */
package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.scs.json.JSPictures;

public class PictureObject
{
	public String ppicid = null;
	public String image = null;
	public String thumbnail = null;
	public String picno = null;

	public PictureObject()
	{
	}
	
	public PictureObject(JSPictures pictures)
	{
		assign(pictures);
	}

	public void assign(JSPictures pictures)
	{
		ppicid = pictures.ppicid;
		image = pictures.image;
		thumbnail = pictures.thumbnail;
		picno = pictures.picno;
	}
}
