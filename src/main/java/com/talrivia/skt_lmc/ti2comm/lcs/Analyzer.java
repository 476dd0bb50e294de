/*
 * Decodes one received frame: a 24-byte header, then a body whose length the header gives. The
 * frame goes to each handler in lcs.getIFs() whose isCommandId matches the command, and that
 * handler decrypts the body with the header's encryptType before parsePacket. Any exception, such
 * as a frame shorter than 24 bytes, is printed and the frame dropped.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class Analyzer {
    public final LCS lcs;
    public Analyzer(LCS lcs_) {
        lcs = lcs_;
    }

    public void parseHeader(byte[] body, int length) {
        try {
            byte[] headerBlock = new byte[24];
            System.arraycopy(body, 0, headerBlock, 0, 24);

            // ByteBuffer reads big-endian; the fields total 1+1+2+4+4+8+1+1+1+1 = 24 bytes.
            ByteBuffer readBuffer = ByteBuffer.wrap(headerBlock);
            byte magicCode = readBuffer.get();
            byte version = readBuffer.get();
            short cmd = readBuffer.getShort();
            int packetLength = readBuffer.getInt();
            int sequence = readBuffer.getInt();
            long iuid = readBuffer.getLong();
            byte endian = readBuffer.get();
            byte encryptType = readBuffer.get();
            byte compressType = readBuffer.get();
            byte resultCode = readBuffer.get();

            // Frames declaring more body than they carry are dropped: with body.length 100,
            // packetLength may be at most 76.
            if(packetLength > body.length - 24) {
                return;
            }

            byte[] bodyBlock = null;
            HashMap<String, ALCS> hmIfGetter = lcs.getIFs();
            for(String lcs: hmIfGetter.keySet()) {
                ALCS alcs = hmIfGetter.get(lcs);
                if(alcs == null) continue;
                if(alcs.isCommandId(cmd) == false) continue;

                if(packetLength>0) {
                    bodyBlock = new byte[packetLength];
                    System.arraycopy(body, 24, bodyBlock, 0, bodyBlock.length);
                    byte[] decryptedPacketBlock = alcs.decrypt(bodyBlock, encryptType);
                    byte[] copyPacketBody = new byte[decryptedPacketBlock.length];
                    System.arraycopy(decryptedPacketBlock, 0, copyPacketBody, 0, decryptedPacketBlock.length);
                    bodyBlock = copyPacketBody;
                    packetLength = copyPacketBody.length;
                }
                // Masking turns the signed result byte into 0 to 255, so byte -1 is passed as 255.
                alcs.parsePacket(cmd, sequence, resultCode&0xff, bodyBlock, packetLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
