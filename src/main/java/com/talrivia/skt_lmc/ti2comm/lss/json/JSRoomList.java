/*
 * Room record that Jackson fills from one element of a room list reply. Group calls, channel
 * lists, live casts and room detail all share this one class, so each reply sets only its own
 * subset of fields. String fields stay null and int counters stay 0 when a key is absent, so a 0
 * cannot tell an empty room from a missing count. Nested owner, member, record, region and
 * participation entries parse into their own JSON classes.
 */
package com.talrivia.skt_lmc.ti2comm.lss.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSRoomList {

    public String sid = null;
    public String room_no = null;
    public String text = null;
    public String method = null;
    public String create_time = null;
    public String schedule_time = null;
    public String start_time = null;
    public String recording = null;
    public String status = null;
    public String errcode = null;
    /**
     * owner is a single JSJoiner, while member holds an array of the same type; either is null
     * when the reply omits it.
     */
    public JSJoiner owner = null;
    public String pass_no = null; /* Live */
    public int nr_member = 0; /* only GROUP_CALL */
    public String room_type = null; /* only GroupChnalList */
    public String expose = null; /* only GroupChnalList 노출여부 0:Close, 1:OPEN */
    public String category_id = null; /* only GroupChnalList */
    public String category_name = null; /* only GroupChnalList */
    public int person_num = 0;  /* only GroupChnalList */
    public String schedule_join = null; /* only GroupCall Reserve */
    public int schedule_join_num = 0;
    public String room_desc = null; /* only GroupCall Reserve */
    public String default_img = null; /* only GroupChnalList: Default Image */
    public String[] tag_list = null;
    /**
     * Each array element is parsed with its own class's ignoreUnknown setting, so extra keys
     * inside nested region, member and record entries are skipped too.
     */
    public JSRegionCodes[] region_codes = null;
    public JSJoiner[] member = null;
    public JSRecord[] record = null;
    public String password = null; /* LCC Password */
    public String bg_img_url = null; /* LCC IMage  gs://xxx__xxx_sid*/
    public String thumbnail_url = null;
    public String call_no = null; /* TC/T4 + Ti2Max */
    public int joined_member = 0; /* only GROUP_CALL */
    public JSParticipation participation_status = null; /* only GROUP_CALL, GroupChnalList Simple */
    public String invite_msg = null; /* only GROUP_CALL invite data */
    public int follow_num = 0; /* follow_ranking_list (LiveCastList) Simple */
    public int reserved_member = 0; /* only LIVE_CAST (reserved_member_list)*/
    public int total_joined_member = 0; /* only LIVE_CAST, 선착설정자, 참여여부 CAST_MEMBER_STATUS_JOIN */
    public String time_stamp = null; /* create_time + schedule_time 예약설정 시각 */
    public String open_type = null; /* 즉시오픈 / 예약오픈 */
    public int cast_flag = 0; /* only RoomDetail, 1:관리자 방, 2:자동생성 방 */
    public int speaker_count = 0; /* only RoomDetail, 따로 임의값으로 관리함 */

    public JSRoomList() {
        /* Empty */
    }

    /**
     * Builds a one-line dump of every field. Strings are wrapped in single quotes; ints and nested
     * objects are not. Arrays go through Arrays.toString, which prints null for a null array. For
     * example, sid "12", nr_member 3 and tag_list {"a","b"} appear as sid='12', nr_member=3 and
     * tag_list=[a, b]. A null string prints as 'null' in quotes, which looks the same as the text
     * "null". owner and participation_status print through their own toString, or as null when
     * absent.
     */
    @Override
    public String toString() {
        return "JSRoomList{" +
                "sid='" + sid + '\'' +
                ", room_no='" + room_no + '\'' +
                ", text='" + text + '\'' +
                ", method='" + method + '\'' +
                ", create_time='" + create_time + '\'' +
                ", schedule_time='" + schedule_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", recording='" + recording + '\'' +
                ", status='" + status + '\'' +
                ", errcode='" + errcode + '\'' +
                ", owner=" + owner +
                ", pass_no='" + pass_no + '\'' +
                ", nr_member=" + nr_member +
                ", room_type='" + room_type + '\'' +
                ", expose='" + expose + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", person_num=" + person_num +
                ", schedule_join='" + schedule_join + '\'' +
                ", schedule_join_num=" + schedule_join_num +
                ", room_desc='" + room_desc + '\'' +
                ", default_img='" + default_img + '\'' +
                ", tag_list=" + Arrays.toString(tag_list) +
                ", region_codes=" + Arrays.toString(region_codes) +
                ", member=" + Arrays.toString(member) +
                ", record=" + Arrays.toString(record) +
                ", password='" + password + '\'' +
                ", bg_img_url='" + bg_img_url + '\'' +
                ", thumbnail_url='" + thumbnail_url + '\'' +
                ", call_no='" + call_no + '\'' +
                ", joined_member=" + joined_member +
                ", participation_status=" + participation_status +
                ", invite_msg='" + invite_msg + '\'' +
                ", follow_num=" + follow_num +
                ", reserved_member=" + reserved_member +
                ", total_joined_member=" + total_joined_member +
                ", time_stamp='" + time_stamp + '\'' +
                ", open_type='" + open_type + '\'' +
                ", cast_flag=" + cast_flag +
                ", speaker_count=" + speaker_count +
                '}';
    }
}
