/*
 * Builds and parses the LCS TCP data message, whose payload is a JSON document. Each send overload
 * fills the shared fields and a JSON string, then hands off to the inherited send(callback). The
 * four overloads cover a chat message, an invite response, an invite request and a conference
 * pending notice. makeData lays out a 64-byte binary prefix followed by the JSON bytes, and
 * makePacket encrypts that with the base-class key behind an 8-byte header and a 16-byte body
 * header. parsePacket takes the JSON after the 64-byte prefix when the command is 10, and forwards
 * it to the registered TCP callback. Each send overwrites the fields that the build methods read.
 */
package com.talrivia.skt_lmc.ti2comm.lcs;


import unnamed.Logger;
import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.talrivia.skt_lmc.ti2comm.Data;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.TimeUtils;

public class DataReq extends ALCS {
    /**
     * seq fills the 4-byte sequence slot of the body header, and the send logs print it as pid.
     */
    public int      seq;
    public long     from_iuid;
    public long     to_iuid;
    public boolean  to_group;
    public long     sid;
    public long     room_no;
    /**
     * JSON text that makeData appends after the 64-byte prefix; each send overload rebuilds it.
     */
    public String   json;
    /**
     * Written as an int in the prefix: the chat overload sets 116, invite request 117, invite
     * response 118 and the conference notice 115.
     */
    public int      feature_action;

    public DataReq(Handler handler) {
        super(handler);
        seq = 0;
        from_iuid = 0;
        to_iuid = 0;
        to_group = false;
        sid = 0;
        room_no = 0;
        json = null;
        feature_action = 0;
    }

    @Override
    public short getCommandId() {
        // Command 10 (0x000A); DataRes uses 0x400A, which is 10 with bit 0x4000 set, and
        // parsePacket compares against this id to pick the inbound layout.
        return 10;
    }

    @Override
    public byte[] makeData() {
        // The prefix is 8+8+8+4+4 bytes, then four single bytes, then 8+8+8+4, which comes to 64
        // bytes and matches the size parsePacket skips before the JSON.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeLong((long)from_iuid);
            dos.writeLong((long)to_iuid);
            dos.writeLong((long)sid);
            // The same number appears as the string app_id in the conference overload's JSON.
            dos.writeInt(200000);
            dos.writeInt(feature_action);
            dos.writeByte(0x01);
            dos.writeByte(to_group ? 1 : 0);
            dos.writeByte(0x01);
            dos.writeByte(0); // data type : 0(json) / 1(binary)
            // Three zero longs and a zero int fill the 28 bytes that parsePacket reads back as
            // ext, mdn, name and group.
            dos.writeLong((long)0);
            dos.writeLong((long)0);
            dos.writeLong((long)0);
            dos.writeInt(0);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            dos.write(json.getBytes());

            dos.flush();
            // Closing the DataOutputStream also closes baos, but ByteArrayOutputStream.close has
            // no effect, so toByteArray still returns the written bytes.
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
        // Any exception while writing is printed and turned into a null result rather than
        // propagated.
        return null;
    }

    @Override
    public byte[] makePacket(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Padding is measured on the unencrypted data and sent as one byte of the body header;
            // the cast keeps only the low 8 bits.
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
            // The sender id sits in the unencrypted body header as well as inside the encrypted
            // prefix.
            dos.writeLong((long)from_iuid);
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
        // Null or empty input returns before the callback, so no notification is made for it.
        if(data == null || data.length == 0)
            return;

        ByteBuffer  buffer = ByteBuffer.wrap(data);

        byte[]  bytesJson = null;
        int     lengthJson = 0;

        if(command == getCommandId()) {
            // 64-byte header precedes the json payload
            if(data_size < 64 || data_size > data.length)
                return;

            // These reads follow makeData's prefix layout and move the buffer to byte 64; the
            // locals shadow the fields of the same names, so the instance fields are not changed.
            long    ext_mdn = buffer.getLong();
            long    from_iuid = buffer.getLong();

            long    to_iuid = buffer.getLong();
            // Only 4 bytes are read here, then widened to long.
            long    room_no = buffer.getInt();
            int     encrypt = buffer.getInt();
            int     padding = buffer.get();
            int     reserved1 = buffer.get();
            int     reserved2 = buffer.get();
            int     reserved3 = buffer.get();

            long    ext = buffer.getLong();
            long    mdn = buffer.getLong();
            long    name = buffer.getLong();
            long    group = buffer.getInt();

            // The JSON runs from byte 64 up to data_size; any array bytes beyond data_size are
            // ignored.
            bytesJson = new byte[data_size - 64];
            buffer.get(bytesJson);

            lengthJson = bytesJson.length;
            // The bytes are decoded with the default charset and newlines become spaces, so each
            // log entry stays on one line.
            Logger.error( "[LCS] ==> [DataReq] pid=" + pid
                    + ", json=" + new String(bytesJson, 0, bytesJson.length).replace("\n", " "));
        }
        else {
            // INFO Result
            int     pack_total = buffer.getInt();
            int     encrypt = buffer.get();
            int     padding = buffer.get();
            int     reserved1 = buffer.get();
            int     reserved2 = buffer.get();
            long    ext = buffer.getLong();
        }

        // The callback is notified on both branches, but only when a TCP callback has been
        // registered.
        if(isSetTCPCallbackPointer())
            getCallback().onNotify(command, pid, bytesJson, lengthJson);
    }

    /**
     * Chat overload. Long.parseLong throws NumberFormatException on null or non-numeric ids before
     * any JSON is built, and to_group chooses between room/chat-all and room/chat.
     */
    public int send(int seq, String room_no, String from_iuid, boolean to_group, String to_iuid
            , String sid, String mdn, String name
            , String text, String message_id, LCS.IMemberGetter getter, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.from_iuid = Long.parseLong(from_iuid);
        this.to_iuid = Long.parseLong(to_iuid);
        this.to_group = to_group;
        this.room_no = Long.parseLong(room_no);
        this.sid = Long.parseLong(sid);
        this.feature_action = 116;


        JSONObject json_obj = new JSONObject();
        try {
            if(to_group)
                json_obj.put("content_type", "room/chat-all");
            else
                json_obj.put("content_type", "room/chat");

            JSONObject json_sub_obj = new JSONObject();
            json_sub_obj.put("mdn", mdn);
            // The sender iuid goes into the JSON as the original string, while the field holds the
            // parsed long.
            json_sub_obj.put("iuid", from_iuid);
            json_sub_obj.put("name", name);
            json_obj.put("from", json_sub_obj);

            // member
            if(getter != null) {
                JSONArray json_array = new JSONArray();
                // getSize is read once before the loop, and each index from 0 to size-1 adds one
                // member object.
                for(int i = 0, i_size = getter.getSize(); i < i_size; i++) {
                    JSONObject json_sub_user = new JSONObject();
                    json_sub_user.put("mdn", getter.getMdn(i));
                    json_sub_user.put("iuid", getter.getIuid(i));
                    json_sub_user.put("name", getter.getName(i));
                    json_array.put(json_sub_user);
                }
                json_obj.put("member", json_array);
            }

            // optional
            json_obj.put("text", text);
            json_obj.put("message_id", message_id);
            // room_no is sent as the caller's string, not as the parsed field value.
            json_obj.put("room_no", room_no);

            this.json = json_obj.toString();
            Logger.error("[LCS] <== [DataReq] pid=" + seq + ", json=" + this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // makeData and makePacket read the fields set above, so those fields are assigned before
        // handing off.
        return send(callback);
    }

    /**
     * Invite response overload; it takes one String fewer than the invite request overload, and
     * the to_iuid argument fills both to_iuid and sid.
     */
    public int send(int seq, String iuid, String to_iuid/*=sid*/, String room_no
            , String mdn, String name
            , String message_id, LCS.IMemberGetter getter, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.from_iuid = Long.parseLong(iuid);
        this.to_iuid = Long.parseLong(to_iuid);
        this.to_group = false;
        this.sid = Long.parseLong(to_iuid);
        this.feature_action = 118;

        JSONObject json_obj = new JSONObject();
        try {
            // The JSON has no text or room_no key, only content type, sender, optional members and
            // message_id.
            json_obj.put("content_type", "room/invite/res");

            JSONObject json_sub_0 = new JSONObject();
            json_sub_0.put("mdn", mdn);
            json_sub_0.put("iuid", iuid);
            json_sub_0.put("name", name);
            json_obj.put("from", json_sub_0);

            // getter
            if(getter != null) {
                JSONArray json_array = new JSONArray();
                for(int i = 0, i_size = getter.getSize(); i < i_size; i++) {
                    JSONObject json_sub_user = new JSONObject();
                    json_sub_user.put("mdn", getter.getMdn(i));
                    json_sub_user.put("iuid", getter.getIuid(i));
                    json_sub_user.put("name", getter.getName(i));
                    json_array.put(json_sub_user);
                }
                json_obj.put("member", json_array);
            }

            // optional
            json_obj.put("message_id", message_id);

            this.json = json_obj.toString();
            Logger.error("[LCS] <== [DataReq] pid=" + seq + ", json=" + this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return send(callback);
    }

    /**
     * Invite request overload, feature action 117; its extra text parameter separates it from the
     * response overload.
     */
    public int send(int seq, String iuid, String to_iuid/*=sid*/, String room_no
            , String mdn, String name, String text
            , String message_id, LCS.IMemberGetter getter, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.from_iuid = Long.parseLong(iuid);
        this.to_iuid = Long.parseLong(to_iuid);
        this.to_group = false;
        this.sid = Long.parseLong(to_iuid);
        this.feature_action = 117;

        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("content_type", "room/invite/req");

            JSONObject json_sub_0 = new JSONObject();
            json_sub_0.put("mdn", mdn);
            json_sub_0.put("iuid", iuid);
            json_sub_0.put("name", name);
            json_obj.put("from", json_sub_0);

            // getter
            if(getter != null) {
                JSONArray json_array = new JSONArray();
                for(int i = 0, i_size = getter.getSize(); i < i_size; i++) {
                    JSONObject json_sub_user = new JSONObject();
                    json_sub_user.put("mdn", getter.getMdn(i));
                    json_sub_user.put("iuid", getter.getIuid(i));
                    json_sub_user.put("name", getter.getName(i));
                    json_array.put(json_sub_user);
                }
                json_obj.put("member", json_array);
            }

            // optional
            if(text != null)
                json_obj.put("text", text);
            json_obj.put("message_id", message_id);

            this.json = json_obj.toString();
            Logger.error("[LCS] <== [DataReq] pid=" + seq + ", json=" + this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return send(callback);
    }

    /**
     * Conference pending overload: it sends to the group with feature action 115, and it is the
     * only overload with no member getter.
     */
    public int send(int seq, String iuid, String sid, String room_no
            , String mdn, String name, String message_id, TCPPoller.ITCPCallback callback) {
        this.seq = seq;
        this.from_iuid = Long.parseLong(iuid);
        this.sid = Long.parseLong(sid);
        this.feature_action = 115;
        this.room_no = Long.parseLong(room_no);
        this.to_group = true; // group

        JSONObject json_obj = new JSONObject();
        try {
            // from object
            JSONObject json_obj_from = new JSONObject();
            json_obj_from.put("mdn", mdn);
            json_obj_from.put("iuid", iuid);
            json_obj_from.put("name", name);
            json_obj.put("from", json_obj_from);

            // The timestamp is produced at build time, so each call carries the current time.
            json_obj.put("datetime", TimeUtils.nowIso8601());
            json_obj.put("content_type", "application/conference");
            json_obj.put("imdn_type", "none");
            json_obj.put("message_id", message_id);

            // Conference : sub json
            JSONObject json_sub_conference = new JSONObject();
            json_sub_conference.put("app_id", "200000");
            json_sub_conference.put("method", "pending");

            // pending data
            Data data = new Data();
            data.sid = sid;
            data.room_no = room_no;
            data.content_type = "room/im/pending/req";
            data.from.iuid = iuid;
            data.from.name = name;
            data.from.mdn = mdn;

            ObjectMapper om = new ObjectMapper();
            om.configure(SerializationFeature.INDENT_OUTPUT, true);
            String str_json_data = om.writeValueAsString(data);
            json_sub_conference.put("data", str_json_data);

            json_obj.put("conference", json_sub_conference);
            this.json = json_obj.toString();
            Logger.error("[LCS] <== [DataReq] pid=" + seq + ", json=" + this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Because the return is inside finally, send(callback) is reached whatever happens
            // above. Any exception from the try is discarded, including the checked
            // JsonProcessingException that writeValueAsString declares.
            return send(callback);
        }
    }
}
