/*
 * Holds one recording entry for Gson, whose SerializedName annotations bind each JSON key to the
 * field of the same name; the getters and setters only read and write those public fields, and
 * toString prints them for logging. It carries the same keys as JSRecord but keeps record_id,
 * status and errcode as int rather than String.
 */
package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.google.gson.annotations.SerializedName;

public class JsonRecord {
    @SerializedName("errcode")
    public int errcode;
    @SerializedName("length")
    public int length;
    /**
     * An int left unset by the JSON stays 0, so a missing record_id cannot be told apart from an
     * id of 0.
     */
    @SerializedName("record_id")
    public int record_id;
    @SerializedName("start_time")
    public String start_time;
    @SerializedName("status")
    public int status;
    @SerializedName("stop_time")
    public String stop_time;

    public int getErrcode() {
        return errcode;
    }

    public int getLength() {
        return length;
    }

    public int getRecord_id() {
        return record_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    @Override
    public String toString() {
        // Prints record_id first and length last, e.g. JsonRecord [record_id=5, start_time=null,
        // ...].
        return "JsonRecord [record_id=" + record_id + ", " +

                "start_time=" + start_time + ", " +

                "stop_time=" + stop_time + ", " +

                "status=" + status + ", " +

                "errcode=" + errcode + ", " +

                "length=" + length + "]";
    }
}
