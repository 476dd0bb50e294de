/*
 * Builds an Intent for the system crop action that writes a square JPEG to findCropFile. The
 * source is srcUri when given; otherwise it is orgFile, shared through the app's FileProvider on
 * API 24 and above or as a file URI below that. If no activity handles the action, it shows a
 * short toast and returns null. Otherwise it prefers a handler whose package name contains
 * "gallery", granting URI access to whichever handlers may receive it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;

import java.io.File;
import java.util.List;

public class IntentFactory {
	/**
	 * 이미지 크롭용 Intent 를 생성한다. 크롭을 처리할 앱이 없으면 null 을 반환한다.
	 */
	public static Intent createCropIntent(Context context
			, File orgFile , File findCropFile , Uri srcUri){
		Uri tempUri;
		Uri cropUri;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			tempUri = FileProvider.getUriForFile(APP.getInstance()
					, "com.talrivia.skt_lmc.fileprovider", orgFile);
		}
		else
		{
			tempUri = Uri.fromFile(orgFile);
		}
		// orgFile is converted before this override. On API 24 and above it must still lie under a
		// FileProvider path, or getUriForFile throws even when srcUri is given.
		if(srcUri != null){
			tempUri = srcUri;
		}

		//Check Activity is Exist
		Intent tmpIntent = new Intent("com.android.camera.action.CROP");
		tmpIntent.setDataAndType(tempUri, "image/*");

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> result_intent_list = packageManager.queryIntentActivities(tmpIntent, 0);

		// The isEmpty check keeps get(0) from throwing. Only the first resolved package gets
		// access to the source URI here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !result_intent_list.isEmpty()){
			context.grantUriPermission(result_intent_list.get(0).activityInfo.packageName, tempUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		if(result_intent_list.size()==0){
			Toast.makeText(context, "\ucde8\uc18c \ub418\uc5c8\uc2b5\ub2c8\ub2e4." ,Toast.LENGTH_SHORT).show();
			return null;
		}

		// getDimension returns pixels as a float, which the cast truncates. The same size for
		// outputX and outputY, with a 1:1 aspect, makes the output square.
		int size = (int) context.getResources().getDimension(R.dimen.crop_background_size);
		tmpIntent.putExtra("outputX", size);
		tmpIntent.putExtra("outputY", size);
		tmpIntent.putExtra("aspectX", 1);
		tmpIntent.putExtra("aspectY", 1);
		tmpIntent.putExtra("crop",true);
		tmpIntent.putExtra("scale", true);
		tmpIntent.putExtra("scaleUpIfNeeded", true);
		tmpIntent.putExtra("noFaceDetection", true);
		tmpIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			tmpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			tmpIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			cropUri = FileProvider.getUriForFile(APP.getInstance(),
					"com.talrivia.skt_lmc.fileprovider", findCropFile);
		}else{
			cropUri = Uri.fromFile(findCropFile);
		}
		tmpIntent.putExtra("output", cropUri);

		// 목록 끝에서부터 gallery 패키지의 크롭 액티비티를 찾아 지정한다
		Intent secondTmp = new Intent(tmpIntent);
		// Walks from the last entry to the first, so among several gallery packages the one latest
		// in the list wins. secondTmp is a copy, so pinning a component leaves tmpIntent
		// untouched. Only the chosen package gets access to cropUri.
		for ( int i = result_intent_list.size() -1 ; i >= 0 ; i--) {
			ResolveInfo info = result_intent_list.get(i);
			if (!info.activityInfo.applicationInfo.packageName.contains("gallery"))
				continue;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				secondTmp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				secondTmp.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				//grant gallery activity access to the tmp uri
				context.grantUriPermission(info.activityInfo.packageName, cropUri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}

			secondTmp.setComponent(new ComponentName(
					info.activityInfo.packageName
					, info.activityInfo.name) );
			return secondTmp;
		}
		// With no gallery match, the intent stays unpinned and any resolved handler may receive
		// it. Every one of them is therefore granted access to cropUri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			for (ResolveInfo info : result_intent_list)
				context.grantUriPermission(info.activityInfo.packageName, cropUri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		return tmpIntent;
	}
}
