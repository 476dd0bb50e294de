/*
 * Builds and sends the binary TCP bind command, command id 1. send(pid, ...) stores its arguments
 * in public fields, which makeData serializes. makePacket encrypts that data with the bind key
 * behind a 24-byte header, and the inherited send(callback) takes over from there. The reply
 * arrives in parsePacket, which logs it and forwards it to the TCP callback when one is set.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.os.Handler;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.Logger;

public class BindReq extends ALCS {
	public BindReq(Handler handler) {
		super(handler);
	}
	
	@Override
	public short getCommandId() {
		return 1;
	}
	
	public int seq = 0;
	public long iuid = 0;
	public byte[] authKey = null;
	public byte[] e164 = null;
	public byte[] appType = null;
	public byte[] regionCode = null;
	public byte[] market = null;
	
	@Override
	public byte[] makeData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(out);
		try {
			// Body layout: 8-byte iuid, then e164, appType, authKey, regionCode and market as raw
			// bytes, a zero byte and getEncKey(); any exception yields null.
			dout.writeLong(iuid);
			dout.write(e164);
			dout.write(appType);
			dout.write(authKey);
			dout.write(regionCode);
			dout.write(market);
			dout.writeByte(0);
			dout.write(getEncKey());
			dout.flush();
			dout.close();
			
			return out.toByteArray();
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		} finally {
			try{out.close();} catch(IOException e) { e.printStackTrace(); }
		}
	}
	
	@Override
	public byte[] makePacket(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(out);
		try {
			// Padding is computed from the plaintext data, while body_length is the length after
			// encryption.
			int padding_size = paddingSize(data);
			
			byte[] bind_key = getBindKey();

			byte[] encrypt = encrypt(bind_key, data);
			int body_length = encrypt.length;
			
			// 24-byte header followed by the encrypted body
			dout.writeByte(15);
			dout.writeByte(6);
			dout.writeShort(getCommandId());
			dout.writeInt(body_length);
			dout.writeInt(seq);
			dout.writeLong(iuid);
			dout.writeByte(1);
			dout.writeByte(padding_size);
			dout.writeByte(0);
			dout.writeByte(0);
			
			if(encrypt != null) {
				dout.write(encrypt);
			}
			dout.flush();
			dout.close();
			
			return out.toByteArray();
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		} finally {
			try{out.close();} catch(IOException e) { e.printStackTrace(); }
		}
	}
	
	@Override
	public void parsePacket(int cmd, int pid, int result, byte[] body, int length) {
		Logger.info("[LCS] ==> [BindRes] pid="+pid+", result="+result);
		if(isSetTCPCallbackPointer()) {
			getCallback().onNotify(cmd, pid, body, length);
		}
	}
	
	public int send(int pid, String iuid, String e164, String authKey, String regionCode, String market, TCPPoller.ITCPCallback callback) {
		this.seq = pid;
		// iuid must be a decimal number; otherwise Long.parseLong throws NumberFormatException out
		// of send.
		this.iuid = Long.parseLong(iuid);
		this.e164 = getByte(e164, 16);
		this.regionCode = regionCode.getBytes();
		this.authKey = getByte(authKey, 16);
		this.appType = getAppType();
		this.market = market.getBytes();

		Logger.info("[LCS] ==> [BindReq] pid="+pid);
		return send(callback);
	}
}
