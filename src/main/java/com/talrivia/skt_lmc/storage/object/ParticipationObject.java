/*
 * Plain holder of four integer values for participation, reservation, invitation and acceptance
 * step, all starting at 0; nothing here changes them.
 */
package com.talrivia.skt_lmc.storage.object;

public class ParticipationObject
{
	public int participated = 0;
	public int reserved = 0;
	public int invited = 0;
	public int accept_step = 0;
	
	public ParticipationObject()
	{
	}
	
	public int getAcceptStep()
	{
		return accept_step;
	}
	
	public int getInvited()
	{
		return invited;
	}
		
	public int getParticipated()
	{
		return participated;
	}
	
	public int getReserved()
	{
		return reserved;
	}
}
