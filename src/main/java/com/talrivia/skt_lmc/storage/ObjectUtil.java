/*
 * Turns JSON response strings into storage objects. Each call builds its own Jackson ObjectMapper.
 * Any parse failure is printed and comes back as null instead of an exception, so callers must
 * null-check the result.
 */
package com.talrivia.skt_lmc.storage;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSJoiner;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSRoomList;

public class ObjectUtil {
    public static JoinerObject jsonToJoinerObject(String res){
        JoinerObject joinerObject = null;
        try {
            if (res == null) return joinerObject;
            JSJoiner json = new ObjectMapper().readValue(res, JSJoiner.class);
            if (json == null) return joinerObject;
            // The parsed JSJoiner is returned as is, because it is itself a JoinerObject.
            joinerObject = json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return joinerObject;
    }

    public static RoomObject jsonToRoomObject(String res){
        RoomObject room = null;
        try {
            // A null res is not checked here. readValue throws on it, and the catch below turns
            // that into a null result.
            JSRoomList json = new ObjectMapper().readValue(res, JSRoomList.class);
            if (json == null) return room;
            room = new RoomObject();
            // The room copies its fields out of the parsed list via assign, and the string tags
            // the caller.
            room.assign(json, "jsonToRoomObject");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return room;
    }


}
