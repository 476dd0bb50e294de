/*
 * Builds and handles LCS TCP command 0x0002, which carries no payload. send stores seq and the
 * parsed iuid, and makeData returns null. makePacket then skips padding and encryption, so the
 * packet is the 8-byte header with length 0 plus the 16-byte body header, 24 bytes in all.
 * parsePacket logs the result and passes the reply unchanged to the registered TCP callback.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;


import unnamed.Logger;
import android.os.Handler;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.DebugLog;

public class PingReq extends ALCS {
    public int  seq;
    public long iuid;

    public PingReq(Handler handler) {
        super(handler);
        seq = 0;
        iuid = 0;
    }

    @Override
    public short getCommandId() {
        return (short) 0x0002;
    }

    @Override
    public byte[] makeData() {
        return null;
    }

    @Override
    public byte[] makePacket(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            byte    padding = 0;
            byte[]  enc_data = null;
            int     len = 0;

            // With null data the padding, length and encrypted bytes stay 0, 0 and null; that is
            // always the case for the null that makeData returns.
            if(data != null) {
                padding = (byte) paddingSize(data);
                enc_data = encrypt(getEncKey(), data);
                len = enc_data.length;
            }

            // Header
            dos.writeByte(15);
            dos.writeByte(6);
            dos.writeShort(getCommandId());
            // The length is 0 for a bodiless ping, so only the 16-byte body header follows.
            dos.writeInt(len);

            // Body
            dos.writeInt(seq);
            dos.writeLong(iuid);
            //  0x01 : 암호화 설정
            //  0x0? : 바디패딩 사이즈
            dos.writeByte(0x01);
            dos.writeByte((int)padding);
            dos.writeByte(0x00); // reserved
            dos.writeByte(0x00); // reserved
            if(enc_data != null)
                dos.write(enc_data);

            dos.flush();
            dos.close();

            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void parsePacket(int command, int pid, int result, byte[] data, int data_size) {
        Logger.error("[LCS] ==> [PingRes] pid=" + pid + ", result=" + result);

        // The reply is forwarded untouched; with no registered callback it is only logged.
        if(isSetTCPCallbackPointer())
            getCallback().onNotify(command, pid, data, data_size);
    }

    /**
     * makePacket reads seq and iuid, so they are set before handing off; a non-numeric iuid throws
     * NumberFormatException here.
     */
    public int send(int seq, String iuid, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.iuid = Long.parseLong(iuid);

        Logger.error("[LCS] <== [PingReq] pid=" + seq);

        return send(callback);
    }
}
