/*
 * Stand-in for the phone's other apps and its SIM (none is on this host), for the start and the
 * tests: the QQ and WeChat apps, signed in to an account of their own, answer the app's sign-in
 * requests (and take a message the app shares to them) through the seams the app uses (QQ: the activity result of its request,
 * 11101 with the openid and access token, a share with {"ret":0}; WeChat: its SDK's response message to the app's WXEntryActivity, with a
 * one-time code that WeChat's server, here weChatOpenId, exchanges once for the openid); a SIM with
 * a number lets the carrier answer one-click login (read by the OneLogin stand-in); the OPPO push
 * service is the vendor push channel the app supports; the package installer is asked to install
 * a downloaded update; the notification shade is listed and its newest notification tapped;
 * the gallery lists its pictures.
 * Start actions: qq ACCOUNT | wechat ACCOUNT | sim PHONE | notifications | tap-notification | gallery.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

public final class PhoneApps {
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
    public static final String OPPO_PUSH = "com.heytap.mcs";

    /** The account each sign-in app is signed in to. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** WeChat's server: the codes its app handed out, each good once, -> the openid. */
    private static final Map<String, String> weChatCodes = new ConcurrentHashMap<>();

    private PhoneApps() {
    }

    /** Plays a start action of the phone's apps; false if the line is none of them. */
    public static boolean play(Device device, String[] words) {
        if (words[0].equals("tap-notification")) {
            return tapNotification(device);
        }
        if (words[0].equals("notifications")) {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                System.out.println("-> notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + " | " + shown.extras.getInt(Notification.EXTRA_PROGRESS)
                        + "/" + shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            }
            return true;
        }
        if (words[0].equals("gallery")) {
            // the gallery app: each picture of the media store, with its folder and size
            try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name", "relative_path", "_data"}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    java.io.File file = new java.io.File(String.valueOf(c.getString(3)));
                    String folder = String.valueOf(c.getString(2));
                    System.out.println("-> gallery: " + folder + (folder.endsWith("/") ? "" : "/") + c.getString(1) + " (" + file.length() + " bytes)");
                }
            }
            return true;
        }
        if (words.length < 2) {
            return false;
        }
        switch (words[0]) {
            case "qq":
                install(QQ, null);
                accounts.put(QQ, words[1]);
                return true;
            case "wechat":
                // WeChat's SDK checks the WeChat app's signing certificate, which the SDK holds
                install(WECHAT, new Signature((String) ReflectionHelpers.getStaticField(
                        ReflectionHelpers.loadClass(PhoneApps.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                        "WX_APP_SIGNATURE")));
                accounts.put(WECHAT, words[1]);
                return true;
            case "sim":
                TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
                shadowOf(phone).setSimOperator("46000");
                shadowOf(phone).setLine1Number(words[1]);
                return true;
            default:
                return false;
        }
    }

    /** Puts an app on the phone (as its maker or its user installed it). */
    public static void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (signature != null) {
            info.signatures = new Signature[] {signature};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The openid a WeChat code stands for, or null; each code is exchanged once. */
    public static String weChatOpenId(String code) {
        return code == null ? null : weChatCodes.remove(code);
    }

    /**
     * Answers an activity request to QQ or WeChat as that app does, signed in to its account:
     * true if the intent was for one of them.
     */
    static boolean answer(Intent intent, Activity caller) {
        if ("application/vnd.android.package-archive".equals(intent.getType())) {
            System.out.println("-> the package installer asks the user to install " + intent.getData());
            return true;
        }
        String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        String account = target == null ? null : accounts.get(target);
        if (account == null) {
            return false;
        }
        if (target.equals(QQ) && !(QQ + ".action.login").equals(intent.getAction())) {
            shareToQQ(intent, account, caller);
        } else if (target.equals(QQ)) {
            String response = "{\"ret\":0,\"openid\":\"" + account + "\",\"access_token\":\"" + UUID.randomUUID()
                    + "\",\"expires_in\":\"7776000\"}";
            System.out.println("-> QQ signs in as " + account);
            shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
        } else if (intent.getExtras() != null && intent.getExtras().getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            shareToWeChat(intent.getExtras(), account, caller);
        } else {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            resp.state = extras.getString("_wxapi_sendauth_req_state");
            weChatCodes.put(resp.code, account);
            System.out.println("-> WeChat signs in as " + account);
            answerWeChat(resp, extras, account, caller);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** WeChat takes a message shared to it: the user sends it to a chat (or the moments) and WeChat answers OK. */
    private static void shareToWeChat(Bundle extras, String account, Activity caller) {
        SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
        WXMediaMessage message = req.message;
        String link = message != null && message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) message.mediaObject).webpageUrl : "";
        System.out.println("-> WeChat (" + account + ") shares to " + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "the moments" : "a chat")
                + ": " + (message == null ? "" : message.title + " | " + message.description) + " | " + link
                + " | thumbnail " + (message == null || message.thumbData == null ? 0 : message.thumbData.length) + " bytes");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = req.transaction;
        answerWeChat(resp, extras, account, caller);
    }

    /**
     * QQ takes what the app shares to it (shareToQQ; to QQ空间 with cflag 1, or publishToQzone): the
     * user sends it and QQ answers OK, as its sign-in answers, by the activity result with its response.
     */
    private static void shareToQQ(Intent intent, String account, Activity caller) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        boolean qzone = (QQ + ".action.publishToQzone").equals(intent.getAction()) || extras.getInt("cflag") == 1;
        Object image = extras.containsKey("imageLocalUrl") ? extras.get("imageLocalUrl") : extras.get("imageUrl");
        System.out.println("-> QQ (" + account + ") shares to " + (qzone ? "QQ空间" : "a chat") + ": " + extras.getString("title", "")
                + " | " + extras.getString("summary", "") + " | " + extras.getString("targetUrl", "") + " | image " + image);
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
    }

    /** WeChat's answer to the app's request, sent back to the app that asked. */
    private static void answerWeChat(BaseResp resp, Bundle extras, String account, Activity caller) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = extras.getString("_mmessage_appPackage", caller.getPackageName());
        args.content = "weixin://sendresp?appid=" + account;
        args.bundle = answer;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    /** The user taps the newest notification in the shade: its content intent is sent; one with FLAG_AUTO_CANCEL leaves the shade. */
    private static boolean tapNotification(Device device) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        if (shown.isEmpty() || shown.get(shown.size() - 1).contentIntent == null) {
            System.out.println("!! no notification to tap");
            return true;
        }
        Notification tapped = shown.get(shown.size() - 1);
        try {
            tapped.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            System.out.println("!! the notification's intent was cancelled");
        }
        for (android.service.notification.StatusBarNotification s : manager.getActiveNotifications()) {
            if (s.getNotification() == tapped && (tapped.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(s.getTag(), s.getId());
            }
        }
        device.settle();
        return true;
    }
}
