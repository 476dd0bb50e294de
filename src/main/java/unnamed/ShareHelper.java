/*
 * Sends text to a chosen messaging or social app, or to any app the user picks. queryShareTargets
 * fills resolvedActivities with the activities that accept a plain-text ACTION_SEND.
 * hasMatchingPackage and setTargetPackage match installed package names against a type's list, so
 * that query must run first; shareText and shareWithFallback both call it before anything else.
 * When a package matches, it is set on the intent and the intent is started directly; otherwise
 * the system chooser opens. shareType 0 builds an SMS intent, other types build a plain-text send,
 * and -1 skips the availability check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.talrivia.skt_lmc.R;

import java.util.List;

public class ShareHelper {
    /**
     * Entries are matched as substrings of installed package names, and the first resolved
     * activity containing any entry wins.
     */
    public static final String[] mmsPackages = new String[] {
            "com.android.mms", "com.pantech.app.mms", "com.lge.message",
            "com.samsung.android.messaging", "com.google.android.apps.messaging"
    };
    public static final String[] kakaoPackages = new String[] { "com.kakao.talk" };
    public static final String[] bandPackages = new String[] { "com.nhn.android.band" };
    public static final String[] twitterPackages = new String[] { "com.twitter.android" };
    public static final String[] facebookPackages = new String[] { "facebook" };
    /**
     * The short entries let any package name that contains them match, not only the exact package.
     */
    public static final String[] linePackages = new String[] { "jp.naver.line.android", ".line.", ".line" };
    public final Context context;
    /**
     * Filled by queryShareTargets and read by the matching methods; until that call it is null,
     * and the matchers then catch the failure and return false.
     */
    public List<ResolveInfo> resolvedActivities;
    /**
     * When set, SMS shares address every entry; when null, the SMS app opens with no recipient.
     */
    public List<String> recipients;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    // shareType: 0 MMS, 1 KakaoTalk, 2 Band, 3 Twitter, 4 Facebook, 5 Line, -1 any app
    public boolean isShareTargetAvailable(int shareType) {
        // -1 and unknown types fall to false, which is why the share methods check shareType != -1
        // before calling this.
        switch (shareType) {
            case 0:
                return hasMatchingPackage(mmsPackages);
            case 1:
                return hasMatchingPackage(kakaoPackages);
            case 2:
                return hasMatchingPackage(bandPackages);
            case 3:
                return hasMatchingPackage(twitterPackages);
            case 4:
                return hasMatchingPackage(facebookPackages);
            case 5:
                return hasMatchingPackage(linePackages);
            default:
                return false;
        }
    }

    /**
     * Joins the two with one space when both are present and otherwise returns whichever is
     * non-null; both null gives null. shareType does not change the result.
     */
    public final String combineText(int shareType, String text, String more) {
        String combined = null;
        if (text != null && more != null) {
            combined = text + " " + more;
        } else if (text == null) {
            combined = more;
        } else {
            combined = text;
        }

        return combined;
    }

    /**
     * A resource id of 0 means no string, which leaves that subject or text null.
     */
    public boolean shareWithResources(int shareType, int subjectId, int textId, String imageUri) {
        String subject = null;
        String text = null;
        if (subjectId != 0) {
            subject = context.getString(subjectId);
        }
        if (textId != 0) {
            text = context.getString(textId);
        }
        return shareText(shareType, subject, text, imageUri);
    }

    /**
     * Returns false when the requested app is missing (after opening its store page and showing a
     * toast) or when anything throws. Returns true once an activity has been started.
     */
    public boolean shareText(int shareType, String subject, String text, String imageUri) {
        try {
            queryShareTargets();

            if (shareType != -1 && !isShareTargetAvailable(shareType)) {
                Logger.error("share(id:" + shareType + ") failed");
                openStore(shareType);
                ToastUtil.show(context, R.string.toast_msg_no_share);
                return false;
            }

            Intent intent = null;
            if (imageUri != null) {
                // The image URI only goes into the message text, so text Hi and URI u give "Hi u";
                // nothing is attached.
                text = combineText(shareType, text, imageUri);
            }

            if (shareType == 0) {
                // From KitKat on, SMS goes through sms: or smsto: handling; on every path the body
                // travels in the sms_body extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (recipients == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:"));
                    } else {
                        String sendTo = "";
                        for (String rec : recipients) {
                            // Each recipient is followed by a semicolon, so recipients a and b
                            // give smsto:a;b; with a trailing separator.
                            sendTo += rec + ";";//";" sep for multi recipients
                        }
                        Uri smsUri = Uri.parse("smsto:" + sendTo);
                        intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    }
                    intent.putExtra("sms_body", text);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", text);
                }
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (text != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
            }

            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            // res stays true for -1 and unknown types, which skip package pinning and end at the
            // chooser.
            boolean res = true;
            switch (shareType) {
                case 0:
                    res = setTargetPackage(intent, mmsPackages);
                    break;
                case 1:
                    res = setTargetPackage(intent, kakaoPackages);
                    break;
                case 2:
                    res = setTargetPackage(intent, bandPackages);
                    break;
                case 3:
                    res = setTargetPackage(intent, twitterPackages);
                    break;
                case 4:
                    res = setTargetPackage(intent, facebookPackages);
                    break;
                case 5:
                    res = setTargetPackage(intent, linePackages);
                    break;
                default:
                    break;
            }
            // A failed pin only shows a toast; the intent still launches through the chooser,
            // because no package was set.
            if (!res) {
                ToastUtil.show(context, R.string.toast_msg_no_share);
            }
            if (intent.getPackage() != null) {
                // NEW_TASK is added only below Android O.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.recommend_choose_share));
                context.startActivity(chooser);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike shareText, a missing app does not end the share: after a toast it falls back to SMS.
     * Only types 0 to 2 get a package pinned, so types 3 to 5 always reach the chooser. Failures
     * are only logged, and nothing is returned.
     */
    public void shareWithFallback(int shareType, String message) {
        try {
            queryShareTargets();

            if (shareType != -1 && !isShareTargetAvailable(shareType)) {
                Logger.error("share(id:" + shareType + ") failed");
                ToastUtil.show(context, R.string.toast_msg_no_share);
                // Switching to 0 here also selects the SMS intent and the SMS package list below.
                shareType = 0;
            }

            Intent intent = null;
            if (shareType == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (recipients == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:"));
                    } else {
                        String sendTo = "";
                        for (String rec : recipients) {
                            sendTo += rec + ";";//";" sep for multi recipients
                        }
                        Uri smsUri = Uri.parse("smsto:" + sendTo);
                        intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    }
                    intent.putExtra("sms_body", message);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", message);
                }
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (message != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                }
            }

            boolean res = true;
            switch (shareType) {
                case 0:
                    res = setTargetPackage(intent, mmsPackages);
                    break;
                case 1:
                    res = setTargetPackage(intent, kakaoPackages);
                    break;
                case 2:
                    res = setTargetPackage(intent, bandPackages);
                    break;
                default:
                    break;
            }
            if (!res) {
                ToastUtil.show(context, R.string.toast_msg_no_share);
            }
            if (intent.getPackage() != null) {
                // The direct launch adds NEW_TASK, CLEAR_TOP and SINGLE_TOP, and the chooser gets
                // NEW_TASK too, so either can be started from a non-activity Context.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                Intent chooser = Intent.createChooser(intent, context.getString(R.string.recommend_choose_share));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing for types 1 to 5; 0, -1 and any other value return without starting
     * anything.
     */
    public void openStore(final int shareType) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        switch (shareType) {
            case 1:
                goToMarket.setData(Uri.parse("market://details?id=com.kakao.talk"));//카카오톡
                break;
            case 2:
                goToMarket.setData(Uri.parse("market://details?id=com.nhn.android.band"));//밴드
                break;
            case 3:
                goToMarket.setData(Uri.parse("market://details?id=com.twitter.android"));//트위터
                break;
            case 4:
                goToMarket.setData(Uri.parse("market://details?id=com.facebook.katana"));//페이스북
                break;
            case 5:
                goToMarket.setData(Uri.parse("market://details?id=jp.naver.line.android"));//라인
                break;
            default:
                return;
        }
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(goToMarket);
    }

    /**
     * Scans resolvedActivities in resolve order and pins the intent to the first package that
     * contains any of the names. Returns false when nothing matches or the list is null.
     */
    public boolean setTargetPackage(Intent intent, String[] names) {
        try {
            for (ResolveInfo info : resolvedActivities) {
                Log.d("SNSShooter", "package: " + info.activityInfo.applicationInfo.packageName);
                for (String name : names) {
                    if (info.activityInfo.applicationInfo.packageName.contains(name)) {
                        intent.setPackage(info.activityInfo.applicationInfo.packageName);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * If the query throws, returns null and leaves resolvedActivities as it was.
     */
    public List<ResolveInfo> queryShareTargets() {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            resolvedActivities = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : resolvedActivities) {
                Logger.debug(this, "tester package: " + info.activityInfo.applicationInfo.packageName);
            }
            return resolvedActivities;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same substring match as setTargetPackage but only reports whether a match exists,
     * without touching an intent.
     */
    public final boolean hasMatchingPackage(String[] names) {
        try {
            for (ResolveInfo info : resolvedActivities) {
                for (String name : names) {
                    if (info.activityInfo.applicationInfo.packageName.contains(name)) {
                        Logger.debug(this, "tester mappings !!!!!!!!!!!!!!!! [%s]", name);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
