/*
 * Exposes a few values from the message service to other processes through a content provider.
 * Each request is selected by a numeric "type_key" path parameter in the URI. query reads the
 * value from ServiceMessageManager's static provider and returns it as a one-row cursor: the uid,
 * the next send time, the next send sequence or a stranger-message flag. bulkInsert with op 8
 * passes the values to the funnel statistics helper. insert, update and delete do nothing, and
 * subclasses add further ops.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacadeLite;

import app.util7.AppInfoUtils;

import app.funnel.FunnelStatHelper;

import app.uri.UriUtils;

public class ServiceCommonProvider extends ContentProvider {

    /**
     * Holds the authority once it has been built, so getAuthority builds it only once.
     */
    public static String authority;

    public static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            // The authority is derived from the app's package name, so each app that includes the
            // SDK gets its own authority.
            authority = AppInfoUtils.getPackageName() + ".content.provider.service";
        }
        return authority;
    }

    /**
     * The type becomes the "type_key" path parameter, which query, getType and bulkInsert read
     * back as their op.
     */
    public static Uri buildUri(int type) {
        Uri.Builder builder = UriUtils.buildPathUri(
                ContentResolver.SCHEME_CONTENT, getAuthority(), "type_key", type);
        return builder.build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @CallSuper
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        /**
         *  解析 Uri, 获取其中的方法 key
         */
        long op = UriUtils.getPathParameter(uri, "type_key");
        // These arrays stay empty when the static provider is null or the op is unknown, and query
        // then returns a null cursor.
        String[] cnames = new String[0];
        Object[] cvalues = new Object[0];

        if (ServiceMessageManager.getProvider() != null) {
            if (op == 1L) {
                cnames = new String[]{"key_uid"};
                cvalues = new Object[]{ServiceMessageManager.getProvider().getUid()};
            } else if (op == 2L) {
                cnames = new String[]{"send_time"};
                cvalues = new Object[]{ServiceMessageManager.getProvider().getSendTime()};
            } else if (op == 3L) {
                cnames = new String[]{"send_seq"};
                cvalues = new Object[]{ServiceMessageManager.getProvider().getSendSeq()};
            } else if (op == 4L) {
                cnames = new String[]{"send_stranger_msg_flag"};
                // The flag is inverted: 0L when stranger messages are supported, 1L when they are
                // not.
                cvalues = new Object[]{ServiceMessageManager.getProvider().isSupportStrangerMsg() ? 0L : 1L};
            }
        }

        // A cursor is built only when an op set a column name. It then holds one row with that
        // single value, for example one "send_seq" column for op 3.
        Cursor cursor = null;
        if (cnames.length > 0) {
            cursor = new MatrixCursor(cnames);
            if (cvalues.length > 0) {
                ((MatrixCursor) cursor).addRow(cvalues);
            }
        }
        return cursor;
    }

    @CallSuper
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The op is returned as a decimal string; for example, a URI built with buildUri(3) yields
        // "3".
        long op = UriUtils.getPathParameter(uri, "type_key");
        return String.valueOf(op);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Don't support insert in ServiceCommonProvider
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Don't support delete in ServiceCommonProvider
        return 0;
    }

    @CallSuper
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        long op = UriUtils.getPathParameter(uri, "type_key");
        // Only op 8 is handled here. Other ops return -1, which is kept distinct from the 0
        // returned for null values.
        if (op == 8L) {
            if (values == null) {
                LogFacadeLite.error("imsdk-db", "ServiceCommonProvider update error! values is null, op=" + op);
                return 0;
            }
            Log.i("imsdk-db", "ServiceCommonProvider mark funnel stat.");
            FunnelStatHelper.getInstance().markStepFromValues(values);
            // Reports how many entries were passed on; for example, three ContentValues return 3.
            return values.length;
        }
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Don't support update in ServiceCommonProvider
        return 0;
    }
}
