/*
 * Carries the detailed state of a room as Jackson binds it from JSON, matching each public field
 * to the key of the same name and skipping keys it does not know; toString renders every field for
 * logging.
 */
package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;

/**
 * 디테일 상세 정보
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDetailEx
{
    public String sid               = null; ///< 방 SID
    public String content_type      = null; ///< 상태
    public String room_no           = null; ///< 방 번호
    public JSMember from            = null; ///< 발신자
    public JSMember member[]        = null; ///< 그룹 참여자 리스트
    public String invited           = null; ///< 초대시간
    public String reserved          = null; ///< 예약시간
    public JSMainProfile main_picture   = null; ///< 메인 프로파일 오브젝트
    public String profile_tag       = null; ///< 프로파일 태크
    public String time_stamp        = null; ///< 현재시간
    public String linked            = null; ///< 연결 스카이그룹 번호
    /**
     * These three counts stay 0 when their key is absent, so a 0 can mean either missing or empty.
     */
    public int member_count         = 0; ///< 입장 인원
    public int total_count          = 0; ///< 입장 멤버 토탈 ..
    public int speaker_count        = 0; ///< 발언 가능 인원..


    @Override
    public String toString()
    {
        // The member array goes through Arrays.toString, which prints null or each element; from
        // and main_picture print through their own toString, which those classes do not override.
        return "JSDetailEx{" +
                "sid='" + sid + '\'' +
                ", content_type='" + content_type + '\'' +
                ", room_no='" + room_no + '\'' +
                ", from=" + from +
                ", member=" + Arrays.toString(member) +
                ", invited='" + invited + '\'' +
                ", reserved='" + reserved + '\'' +
                ", main_picture=" + main_picture +
                ", profile_tag='" + profile_tag + '\'' +
                ", time_stamp='" + time_stamp + '\'' +
                ", linked='" + linked + '\'' +
                ", member_count=" + member_count +
                ", total_count=" + total_count +
                ", speaker_count=" + speaker_count +
                '}';
    }
}
