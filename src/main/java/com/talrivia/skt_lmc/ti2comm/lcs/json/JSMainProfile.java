package com.talrivia.skt_lmc.ti2comm.lcs.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 메인 프로파일 정보
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSMainProfile
{
    /**
     * Unknown keys are ignored by Jackson, so profile payloads can grow without breaking parsing.
     */
    public String ppicid    = null; ///< 프로파일 고유 식별 값
    public String image     = null; ///< 가시성 이미지
    public String thumbnail = null; ///< 썸네일
    /**
     * Defaults to 0 when absent.
     */
    public int picno        = 0; ///< 사진 번호
}
