package sg.bigo.sdk.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chatlist.ChatManager;
import app.log.LogFacadeLite;
import app.uri.UriUtils;
import app.util7.AppInfoUtils;

/**
 * Main-process provider through which the message service hands over account state. Action 1
 * (update with a "uid" value) tells ChatManager which account is signed in.
 */
public class BigoProvider extends ContentProvider {

    public static String authority;

    public static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfoUtils.getPackageName() + ".content.provider.bigo";
        }
        return authority;
    }

    public static Uri getContentUriWithAction(int action) {
        return UriUtils.buildBaseUri("content", getAuthority())
                .appendPath("action").appendPath(String.valueOf(action)).build();
    }

    @Override
    public boolean onCreate() {
        ChatManager.initInstance(getContext());
        return true;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        long action = UriUtils.getPathParameter(uri, "action");
        if (action == 1L && values != null && values.containsKey("uid")) {
            long uid = values.getAsLong("uid");
            ChatManager.getInstance().onUidChanged(uid);
            return 1;
        }
        LogFacadeLite.error("imsdk-db", "BigoProvider#update unknown uri " + uri);
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
