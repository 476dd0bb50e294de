package unnamed;

/**
 * 화면 동작을 고르는 앱 전역 스위치.
 */
public class FeatureFlags {

    /** 프로필 사진을 ImageLoader(Glide, URL)로 읽는다. false 이면 ProfileBitmapLoader 로 메모리의 비트맵을 쓴다. */
    public static boolean useImageLoader = true;

    /** true 이면 통화 화면의 프로필 레이아웃을 초기화하지 않는다. */
    public static boolean profileResetDisabled = false;

    /** true 이면 뒤로 가기로 프로필을 닫을 때 프로필 프레임을 그대로 둔다. */
    public static boolean enabled = false;
}
