package com.talrivia.skt_lmc.storage.object;

/**
 * 인기 태그 목록. 태그 문자열을 태그 자체를 키로 담는다; 목록의 키는 그 종류 (라이브 캐스트, 라이브 채팅).
 */
public class TagObject extends BaseObject<String> {
    public String type = null;

    public TagObject() {
    }

    @Override
    public String getKey() {
        // The key is the list's kind, not a tag, so the list holds one object per kind.
        return type;
    }
}
