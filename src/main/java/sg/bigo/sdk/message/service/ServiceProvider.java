/*
 * Extends the common provider with group-chat operations that are driven through the URI. update
 * handles op 6 by syncing group info and op 7 by syncing group members, reading the session id,
 * last sequence and group type from path parameters. bulkInsert handles op 5 by collecting group
 * types and syncing the group list. Other ops fall back to the superclass. update and bulkInsert
 * return -1 whenever ServiceGroupChatManager has no instance, even for ops the superclass would
 * handle, while insert and delete throw.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacadeLite;

import app.uri.UriUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import app.groupchat.ServiceGroupChatManager;

public class ServiceProvider extends ServiceCommonProvider {

  @Override
  public boolean onCreate() {
    // The superclass returns true; its result is ignored and true is returned.
    super.onCreate();
    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return super.query(uri, projection, selection, selectionArgs, sortOrder);
  }

  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    throw new UnsupportedOperationException("ServiceProvider is not support insert.");
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    throw new UnsupportedOperationException("ServiceProvider is not support delete.");
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
    // This check runs before the op is read, so a missing manager gives -1 for every op.
    if (ServiceGroupChatManager.getInstance() == null) {
      LogFacadeLite.error("imsdk-db", "ServiceProvider#update error, ServiceGroupChatManager is null.");
      return -1;
    }
    int result;
    long op = UriUtils.getPathParameter(uri, "type_key");
    // For op 6, 1 is returned once syncGroupInfo has been called.
    if (6L == op) {
      result = 1;
      long session_id = UriUtils.getPathParameter(uri, "session_id");
      // The parameter is read as a long and narrowed to int by the cast.
      int key_group_type = (int) UriUtils.getPathParameter(uri, "key_group_type");
      ServiceGroupChatManager.getInstance().syncGroupInfo(session_id, key_group_type);
    } else if (7L == op) {
      result = 1;
      long session_id = UriUtils.getPathParameter(uri, "session_id");
      long last_seq = UriUtils.getPathParameter(uri, "last_seq");
      int key_group_type = (int) UriUtils.getPathParameter(uri, "key_group_type");
      ServiceGroupChatManager.getInstance().syncGroupMember(session_id, last_seq, key_group_type);
    } else {
      // The superclass update does nothing and returns 0, so all other ops return 0.
      super.update(uri, values, selection, selectionArgs);
      result = 0;
    }
    return result;
  }

  @Override
  public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
    if (ServiceGroupChatManager.getInstance() == null) {
      LogFacadeLite.error("imsdk-db", "ServiceProvider#update error, ServiceGroupChatManager is null.");
      return -1;
    }
    int result;
    long op = UriUtils.getPathParameter(uri, "type_key");
    if (5L == op) {
      result = 1;
      // The LinkedHashSet drops duplicate group types but keeps the order in which they first
      // appear; for example, types 1, 2, 1 become {1, 2}.
      Set<Integer> keyGroupType = new LinkedHashSet<>();
      for (ContentValues cv : values) {
        keyGroupType.add(cv.getAsInteger("key_group_type"));
      }
      ServiceGroupChatManager.getInstance().syncGroupList(keyGroupType);
    } else {
      // Other ops go to the common provider, which handles op 8 and returns -1 for the rest.
      result = super.bulkInsert(uri, values);
    }
    return result;
  }
}
