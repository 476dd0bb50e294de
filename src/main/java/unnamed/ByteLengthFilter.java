package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.talrivia.skt_lmc.R;

import java.io.UnsupportedEncodingException;

public class ByteLengthFilter implements InputFilter {

    public final Context context;
    public final int maxBytes;
    public final String charset;

    public int messageResId;

    public ByteLengthFilter(Context context, int maxBytes, String charset) {
        super();
        this.context = context;
        this.maxBytes = maxBytes;
        this.charset = charset;
    }

    /**
     * Characters in the set are stripped before the length is measured, so they count as zero
     * bytes. An unknown charset gives 0, and then nothing is limited.
     */
    public final int byteLength(String str) {
        try {
            return str.replaceAll("[\u318d\u119e\u11a2\u2022\u2025\u00b7\ufe55]", "").getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // 기존 정의된 내용으로 CharSequence를 만듬
        CharSequence destSequence = new StringBuffer().append(dest.subSequence(0, dstart)).append(dest.subSequence(dend, dest.length()));

        // 추가할 내용으로 CharSequence를 만듬
        StringBuffer dirtySequence = new StringBuffer();
        dirtySequence.append(source.subSequence(start, end));

        // 제한 길이에서 현재 정의된 내용을 뺀후 남은 길이를 구함
        int restLength = maxBytes - byteLength(destSequence.toString());


        //제한 길이를 넘었을 경우
        if (restLength < 0) {

            if (messageResId > 0) {
                ToastUtil.show(context, String.format(context.getResources().getString(messageResId), maxBytes));
            } else {
                // The message takes three arguments: the limit, half the limit (the shift by 1)
                // and the limit again. For example, 40 gives 40, 20, 40.
                ToastUtil.show(context, String.format(context.getResources().getString(R.string.intro_step4_max_bytes), maxBytes, (maxBytes >> 0x1), maxBytes));
            }

            return "";
        }

        // 추가할 내용의 바이트길이가 남은 길이보다 작거나 같은 경우
        if (restLength >= byteLength(dirtySequence.toString())) {
            // Null tells InputFilter to accept the source unchanged.
            return null; // 입력 내용을 그대로 사용함을 표시
        }

        // 추가할 내용을 restLength(남은 길이) 만큼 잘라서 저장
        StringBuffer saveSequence = new StringBuffer();
        int i = 0;
        // The loop runs at most restLength characters, because every character counts as at least
        // one byte or zero. It stops at the first character that would push the total over the
        // limit.
        for (; i < restLength; i++) {
            int postition = i + 1;
            saveSequence.append(dirtySequence.subSequence(i, postition));

            // 저장한 내용의 바이트 길이가 남은 길이보다 큰경우
            if (byteLength(saveSequence.toString()) > restLength) {

                if (messageResId > 0) {
                    ToastUtil.show(context, String.format(context.getResources().getString(messageResId), maxBytes));
                } else {
                    ToastUtil.show(context, String.format(context.getResources().getString(R.string.intro_step4_max_bytes), maxBytes, (maxBytes >> 0x1), maxBytes));
                }
                break;
            }
        }

        // 잘라낸 내용이 없는 경우(원래 문자열에 바이트 길이가 아주 큰 문자가 추가되는 경우)
        if (i == 0) {

            if (messageResId > 0) {
                ToastUtil.show(context, String.format(context.getResources().getString(messageResId), maxBytes));
            } else {
                ToastUtil.show(context, String.format(context.getResources().getString(R.string.intro_step4_max_bytes), maxBytes, (maxBytes >> 0x1), maxBytes));
            }

            return "";
        }

        // Keeps the characters that fit. The one that overflowed is excluded because i stops at
        // it.
        return source.subSequence(start, i + start);
    }
}
