/*
 * Holds one record entry with its id, start and stop time strings, status, error code and length,
 * filled either through the full constructor or through the setters. It overrides getKey so the
 * entry is keyed by its id as a string.
 */
package com.talrivia.skt_lmc.storage.object;

public class RecordObject extends BaseObject<Object> {

    public int id = 0;
    public String start_time = null;
    public String stop_time = null;
    public int status = 0;
    public int errcode = 0;
    public int length = 0;

    public RecordObject() {}

    /**
     * Sets every field at once; the no-argument constructor leaves the ints at 0 and the times
     * null.
     */
    public RecordObject(int id, String start_time, String stop_time, int status, int errcode, int length) {
        this.id = id;
        this.start_time = start_time;
        this.stop_time = stop_time;
        this.status = status;
        this.errcode = errcode;
        this.length = length;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }
    public void setStopTime(String stop_time) {
        this.stop_time = stop_time;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setErrCode(int errcode) {
        this.errcode = errcode;
    }
    public void setLength(int length) {
        this.length = length;
    }

    public String getStartTime() {
        return this.start_time;
    }
    public String getStopTime() {
        return this.stop_time;
    }
    public int getId() {
        return this.id;
    }
    public int getLength() { return this.length; }
    public int getStatus() { return this.status; }
    public int getErrCode() {
        return this.errcode;
    }

    @Override
    public String getKey() {
        // Converts the int id to its decimal string; for example, id 42 gives "42", and an unset
        // record gives "0", so two unset records share one key.
        return String.valueOf(this.id);
    }
}
