/*
 * Asks for the microphone permission from an activity of its own and reports the outcome as an
 * EventBus message whose success flag is the grant. onCreate posts and finishes at once when the
 * permission is already held. Otherwise onRequestPermissionsResult posts the result and finishes
 * the same way.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 녹음(RECORD_AUDIO) 권한 요청 화면 - 통화 중 오버레이에서는 권한 창을 띄울 수 없으므로
 * LauncherService 가 이 Activity 를 띄운다. 결과(허용 여부)는 EventBus 이벤트 11300 으로 알린다.
 */
public class AudioPermissionRequest extends Activity {

    public static final int EVENT_RECORD_PERMISSION = 11300;
    public static final int REQUEST_RECORD_AUDIO = 11300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permission is already granted, no dialog is shown, but success is still posted
        // so the waiting side gets its answer.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            postResult(true);
            finish();
            return;
        }
        requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in onCreate is handled; any other request code leaves the activity
        // open.
        if (requestCode != REQUEST_RECORD_AUDIO) {
            return;
        }
        // An empty grantResults, as from a cancelled request, counts as denied, so a result is
        // still posted and the activity finishes.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Logger.debug(this, "onRequestPermissionsResult() RECORD_AUDIO granted [%b]", granted);
        postResult(granted);
        finish();
    }

    public final void postResult(boolean granted) {
        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(EVENT_RECORD_PERMISSION);
        builder.setSuccess(granted);
        EventBus.post(builder.build());
    }
}
