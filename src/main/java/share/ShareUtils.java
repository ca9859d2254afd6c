/*
 * Static helpers shared by the share channels: toasts formatted with a media name, a channel
 * factory keyed by channel id, PNG encoding of bitmaps and transaction ids for requests.
 */
package share;

import android.graphics.Bitmap;

import app.util7.ResourceUtils;
import app.util7.ToastUtils;

import java.io.ByteArrayOutputStream;

import sg.bigo.fire.R;

public class ShareUtils {
    public static void showErrorToast(String mediaName) {
        showToast(ResourceUtils.getFormattedString(R.string.ut, mediaName));
    }

    public static void showWarningToast(String mediaName) {
        showToast(ResourceUtils.getFormattedString(R.string.uu, mediaName));
    }

    public static void showToast(String toast) {
        ToastUtils.showToast(toast, 0);
    }


    /**
     * Returns null for null params or an unknown id. channelId must not be null, because switching
     * on a null String throws NullPointerException.
     */
    public static ShareChannel createShare(String channelId, ShareManager.ShareParams shareParams) {
        ShareChannel share = null;
        if (shareParams == null) {
            return share;
        }

        switch (channelId) {
            case "1":
                share = new WeChatShare(false);
                ((WeChatShare) share).setParams(shareParams);
                break;
            case "2":
                share = new WeChatShare(true);
                ((WeChatShare) share).setParams(shareParams);
                break;
            case "4":
                share = new QqShare(true);
                ((QqShare) share).setParams(shareParams);
                break;
            case "5":
                share = new QqShare(false);
                ((QqShare) share).setParams(shareParams);
                break;
            default:
                break;
        }
        return share;
    }


    /**
     * PNG is lossless, so the quality value is ignored. Recycling happens after compress, once the
     * pixels are already encoded into the stream.
     */
    public static byte[] compressToPng(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构造一个用于请求的唯一标识
     */
    public static String generateTransaction(String type) {

        // Appends the current milliseconds to the type, so "img" at 12345 ms gives img12345. A
        // null type yields the milliseconds alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

}
