package com.talrivia.skt_lmc.storage.object;

import com.talrivia.skt_lmc.ti2comm.lss.json.JSNotification;

/**
 * Item code and name from a notification. The item code doubles as the storage key.
 */
public class NotificationObject extends BaseObject<Object>
{
	/** 아이템 코드 */
	public String item_code = null;

	/** 아이템 명 */
	public String item_name = null;

	public NotificationObject()
	{
	}
	
	/**
	 * Copies both fields, including nulls. notification must be non-null.
	 */
	public void assign(JSNotification notification)
	{
		item_code = notification.item_code;
		item_name = notification.item_name;
	}

	/**
	 * 아이템 코드를 저장한다.
	 */
	public void setItemCode(String code)
	{
		item_code = code;
	}

	/**
	 * 아이템 명을 저장한다.
	 */
	public void setItemName(String name)
	{
		item_name = name;
	}

	/**
	 * 아이템 코드를 리턴한다.
	 */
	public String getItemCode()
	{
		return item_code;
	}

	/**
	 * 아이템 명을 리턴한다.
	 */
	public String getItemName()
	{
		return item_name;
	}

	/**
	 * The key is null until an item code is assigned, and two objects with the same code share a
	 * key.
	 */
	@Override
	public String getKey()
	{
		return item_code;
	}
}
