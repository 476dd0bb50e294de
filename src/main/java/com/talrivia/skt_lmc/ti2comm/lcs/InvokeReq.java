/*
 * Builds and handles LCS TCP command 0x0003. seq and iuid are final and set to 0, and makePacket
 * writes a literal 0 into the id slot, so the body header carries sequence 0 and id 0. makeData
 * supplies no payload. makePacket encrypts whatever data it receives behind the usual 8-byte
 * header and 16-byte body header. parsePacket forwards every reply unchanged.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import android.os.Handler;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class InvokeReq extends ALCS {
    public final int   seq;
    public final long  iuid;

    public InvokeReq(Handler handler) {
        super(handler);
        seq = 0;
        iuid = 0;
    }

    @Override
    public short getCommandId() {
        // Command 3; PingReq uses 2 and DataReq 10.
        return (short)0x0003;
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
            // An 8-byte zero fills the id slot.
            dos.writeLong(0);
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
        // No parsing is done: the raw data and data_size go to the callback as received, and
        // nothing happens if no callback is registered.
        if(isSetTCPCallbackPointer())
            getCallback().onNotify(command, pid, data, data_size);
    }
}
