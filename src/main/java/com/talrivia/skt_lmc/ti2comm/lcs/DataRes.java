/*
 * Builds the reply the client sends under command 0x400A and reports a failed result to the user.
 * send stores seq and the parsed iuid. makeData yields a fixed 16-byte body, and makePacket
 * encrypts it behind the same 8-byte header and 16-byte body header that DataReq uses. parsePacket
 * logs each result and shows a failure toast when the result is non-zero.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;


import unnamed.Logger;
import android.os.Handler;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.DebugLog;
import unnamed.ToastUtil;

public class DataRes extends ALCS {
    public int  seq;
    public long iuid;

    public DataRes(Handler handler) {
        super(handler);
        seq = 0;
        iuid = 0;
    }

    @Override
    public short getCommandId() {
        // 0x400A is 16394, the DataReq command 10 with bit 0x4000 set.
        return (short) 0x400A;
    }

    @Override
    public byte[] makeData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Body layout: a zero int, four status bytes and an 8-byte time, 16 bytes in all; the
            // body never changes apart from the time.
            dos.writeInt(0);
            dos.writeByte(0x01);
            dos.writeByte(0x00); // 0x00 : ok | 0x01 : fail
            dos.writeByte(0x00); // reason
            dos.writeByte(0x00); // data type : 0(json) / 1(binary)
            // Current time in milliseconds since the epoch, written big-endian.
            dos.writeLong(System.currentTimeMillis());

            dos.flush();
            dos.close();

            return baos.toByteArray();
        }
        catch (Exception e) {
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
    public byte[] makePacket(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // As in DataReq, padding comes from the plain body and the length from the encrypted
            // bytes.
            byte    padding = (byte) paddingSize(data);
            byte[]  enc_data = encrypt(getEncKey(), data);
            int     len = enc_data.length;

            // Header
            dos.writeByte(15);
            dos.writeByte(6);
            dos.writeShort(getCommandId());
            dos.writeInt(len);

            // Body
            dos.writeInt(seq);
            // The iuid set by send fills the id slot that DataReq fills with from_iuid.
            dos.writeLong((long)iuid);
            dos.writeByte(0x01); // encrypt 1 : yes, 0 : no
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
        Logger.error("[LCS] ==> [DataRes] pid=" + pid + ", result=" + result);

        // Only a non-zero result triggers user feedback, and a result of 0 is just logged.
        if(result != 0) {
            // The toast is wrapped in a Runnable and handed to post, not shown directly from this
            // call.
            post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(Storage.getInstance().getCtx(), R.string.toast_msg_fail_request);
                }
            });
        }
    }

    /**
     * parseLong throws NumberFormatException for a non-numeric iuid before anything is sent.
     */
    public int send(int seq, String iuid, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.iuid = Long.parseLong(iuid);

        Logger.error("[LCS] <== [DataRes] pid=" + seq);

        return send(callback);
    }
}
