package sg.bigo.sdk.message.database.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chatlist.ChatManager;
import app.chat.database.DatabaseUtils;
import app.db.DbWrapper;
import app.db.MessageDbManager;
import app.log.LogFacadeLite;
import sg.bigo.sdk.message.IMChatKey;
import app.text3.ThreadLocalStringBuilder;
import app.uri.UriUtils;
import app.util7.AppInfoUtils;

public class ChatProvider extends ContentProvider {

    /**
     * Filled lazily by getAuthority from the package name; it is public, so it can be read or
     * assigned from outside.
     */
    public static String authority;
    private static final int CHATS = 1;
    private static final int CHATS_BULK_UPDATE = 2;
    private static final int CHAT_AT_CHAT_ID_CHAT_TYPE = 6;
    /**
     * Patterns are registered in the static block under the authority current at class
     * initialisation, so assigning authority afterwards does not change what matches.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each # matches one numeric segment: the uid here, and in the chat-key pattern also the
        // chat id and the chat type.
        uriMatcher.addURI(getAuthority(), "chats/#", CHATS);
        uriMatcher.addURI(getAuthority(), "chats/#/bulk_update", CHATS_BULK_UPDATE);
        uriMatcher.addURI(getAuthority(), "chats/#/chat_id/#/chat_type/#", CHAT_AT_CHAT_ID_CHAT_TYPE);
    }

    public static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            authority = AppInfoUtils.getPackageName() + ".content.provider.chat";
        }
        return authority;
    }

    public static Uri.Builder getBaseUriBuilder(long uid) {
        // A uid of 0 is rejected here and in the other public builders, so callers get null
        // instead of a URI.
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#getBaseUriBuilder, error, uid is 0.");
            return null;
        }

        Uri.Builder builder = UriUtils.buildBaseUri(ContentResolver.SCHEME_CONTENT, getAuthority());
        builder.appendPath("chats");
        builder.appendPath(String.valueOf(uid));

        return builder;
    }

    public static Uri getContentUri(long uid) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#getContentUri, error, uid is 0.");
            return null;
        }

        Uri.Builder b = getBaseUriBuilder(uid);
        return b != null ? b.build() : null;
    }

    public static Uri getContentUriWithChat(long uid, IMChatKey chatKey) {
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#getContentUriWithChat, error, uid is 0.");
            return null;
        }

        // Only positive chat ids are accepted; the chat type is appended without any check.
        if (chatKey == null || chatKey.getChatId() <= 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#getContentUriWithChat, error, chatKey is " + chatKey + ".");
            return null;
        }

        // Example: uid 42, chat id 7 and chat type 1 give .../chats/42/chat_id/7/chat_type/1,
        // which matches CHAT_AT_CHAT_ID_CHAT_TYPE.
        Uri.Builder builder = getBaseUriBuilder(uid);
        if (builder != null) {
            builder.appendPath("chat_id");
            builder.appendPath(String.valueOf(chatKey.getChatId()));
            builder.appendPath("chat_type");
            builder.appendPath(String.valueOf(chatKey.getChatType()));
            return builder.build();
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only the CHATS pattern gets a MIME type: item when the chat_id parameter reads nonzero,
        // dir otherwise. The bulk_update, chat-key and unmatched URIs all get null.
        switch (uriMatcher.match(uri)) {
            case CHATS:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                if (chatId != 0) {
                    return "vnd.android.cursor.item/vnd.bigo.chat";
                } else {
                    return "vnd.android.cursor.dir/vnd.bigo.chat";
                }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Sets up the ChatManager singleton before any CRUD call reaches
        // ChatManager.getInstance(); returning true reports the provider as loaded.
        ChatManager.initInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        LogFacadeLite.debug("imsdk-db", "ChatProvider#query chats table, uri:{" + uri + "}");

        // A uid of 0 ends the query with null before any database is opened.
        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#query chats table error, uid is 0.");
            return null;
        }

        // Each uid has its own database, and onUidChanged runs only after that database is found.
        // A failed lookup therefore never notifies ChatManager.
        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#query chats table error, db is null.");
            return null;
        }
        ChatManager.getInstance().onUidChanged(uid);

        switch (uriMatcher.match(uri)) {
            case CHATS:
            case CHAT_AT_CHAT_ID_CHAT_TYPE:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                // The value is narrowed to int and then to byte, so only its low eight bits
                // survive: 200 becomes -56.
                byte chatType = (byte) (int) UriUtils.getPathParameter(uri, "chat_type");

                // A chat id of 0 means no chat filter, and the caller's selection is used as is.
                if (chatId != 0) {
                    StringBuilder sb = DatabaseUtils.buildChatKeySelection("chats", chatId, chatType);
                    // Here an empty selection counts as absent. Example: key clause K with
                    // selection "unread > 0" gives "K AND unread > 0".
                    if (!TextUtils.isEmpty(selection)) {
                        selection = sb.append(" AND ").append(selection).toString();
                    } else {
                        selection = sb.toString();
                    }
                }

                // The caller gets the cursor as is and is responsible for closing it.
                Cursor cursor = db.query("chats", projection, selection, selectionArgs, null, null, sortOrder);
                return cursor;
            default:
                LogFacadeLite.error("imsdk-db", "ChatProvider#query chats table with unknown uri:" + uri);
                return null;
        } // end of switch
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        LogFacadeLite.debug("imsdk-db", "ChatProvider#insert chats table values[" + values + "], uri:{" + uri + "}");

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#insert chats table error, uid is 0.");
            return null;
        }

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#insert data into chats table error, db is null.");
            return null;
        }
        ChatManager.getInstance().onUidChanged(uid);

        switch (uriMatcher.match(uri)) {
            case CHATS:
                // Only the plain CHATS pattern inserts. The values pass through untouched, unlike
                // insertChats, which strips _id and the replace flag.
                long rowId = db.insert("chats", null, values);
                if (rowId > 0) {
                    // Example: uid 42 with new row 15 gives .../chats/42/15.
                    Uri newUri = ContentUris.withAppendedId(uri, rowId);
                    return newUri;
                }
                return null;
            default:
                LogFacadeLite.error("imsdk-db", "ChatProvider#insert data into chats table with unknown uri:" + uri);
        } // end of switch

        // Reached only for unmatched URIs, which get their own URI back rather than null.
        return uri;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] allValues) {
        LogFacadeLite.debug("imsdk-db", "ChatProvider#bulkInsert chats table, uri:{" + uri + "}");

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#bulkInsert chats table error, uid is 0.");
            // Failures before dispatch return -1, while an unmatched URI returns 0, so callers can
            // tell the two apart.
            return -1;
        }

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#bulkInsert data into chats table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);

        switch (uriMatcher.match(uri)) {
            case CHATS:
                // bulkInsert also serves as the bulk update entry point: the bulk_update path
                // sends the same array to updateChats.
                return insertChats(db, allValues);
            case CHATS_BULK_UPDATE:
                return updateChats(db, allValues);
            default:
                LogFacadeLite.error("imsdk-db", "ChatProvider#bulkInsert data into chats table with unknown uri:" + uri);
        } // end of switch

        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        LogFacadeLite.debug("imsdk-db", "ChatProvider#delete chat, uri:{" + uri + "}");

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#delete data from chat tables error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);

        switch (uriMatcher.match(uri)) {
            case CHATS:
            case CHAT_AT_CHAT_ID_CHAT_TYPE:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) (int) UriUtils.getPathParameter(uri, "chat_type");
                if (chatId != 0) {
                    StringBuilder sb = DatabaseUtils.buildChatKeySelection("chats", chatId, chatType);
                    // Any non-null selection is joined after the key clause with AND.
                    if (selection != null) {
                        selection = sb.append(" AND ").append(selection).toString();
                    } else {
                        selection = sb.toString();
                    }
                }
                // With no chat id and a null selection, every chats row in this uid's database is
                // deleted.
                int deleteCount = db.delete("chats", selection, selectionArgs);
                return deleteCount;
            default:
                LogFacadeLite.error("imsdk-db", "ChatProvider#delete data from chat tables with unknown uri:" + uri);
        } // end of switch

        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        LogFacadeLite.debug("imsdk-db", "ChatProvider#update chats table values[" + values + "], uri:{" + uri + "}");

        long uid = UriUtils.getPathParameter(uri, "uid");
        if (uid == 0) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#delete chats table error, uid is 0.");
            return -1;
        }

        DbWrapper db = MessageDbManager.getDatabase(uid);
        if (db == null) {
            LogFacadeLite.error("imsdk-db", "ChatProvider#update data in chats table error, db is null.");
            return -1;
        }
        ChatManager.getInstance().onUidChanged(uid);

        switch (uriMatcher.match(uri)) {
            case CHATS:
            case CHAT_AT_CHAT_ID_CHAT_TYPE:
                long chatId = UriUtils.getPathParameter(uri, "chat_id");
                byte chatType = (byte) (int) UriUtils.getPathParameter(uri, "chat_type");

                if (chatId != 0) {
                    StringBuilder sb = DatabaseUtils.buildChatKeySelection("chats", chatId, chatType);
                    if (selection != null) {
                        selection = sb.append(" AND ").append(selection).toString();
                    } else {
                        selection = sb.toString();
                    }
                }

                // Returns the number of rows changed. With no chat id and a null selection, every
                // row in the table is updated.
                int updateCount = db.update("chats", values, selection, selectionArgs);
                return updateCount;
            default:
                LogFacadeLite.error("imsdk-db", "ChatProvider#update data in chat tables with unknown uri:" + uri);
        } // end of switch
        return 0;
    }

    /**
     * Inserts each entry inside one transaction and counts the entries whose insert returned a
     * positive row id. A null or empty array is logged and returns 0 without opening a
     * transaction.
     */
    public final int insertChats(DbWrapper db, final ContentValues[] allValues) {
        int insertCount = 0;
        if (allValues != null && allValues.length > 0) {
            db.beginTransaction();
            try {
            for (ContentValues values : allValues) {
                long rowId = 0;
                boolean useReplace = false;
                // The replace flag is a control key, not a column, so it is removed before the
                // values reach the table. This changes the entries in the caller's array.
                if (values.containsKey("__sql_insert_or_replace__")) {
                    useReplace = values.getAsBoolean("__sql_insert_or_replace__");
                    values.remove("__sql_insert_or_replace__");
                }

                // Dropping _id lets the database assign the row id itself.
                if (values.containsKey("_id")) {
                    values.remove("_id");
                }

                if (useReplace) {
                    rowId = db.replace("chats", null, values);
                } else {
                    rowId = db.insert("chats", null, values);
                }

                // A row id of 0 or less is not counted and does not stop the loop.
                if (rowId > 0) {
                    ++insertCount;
                }
            }
            // Reached only if no exception escaped the loop; the endTransaction in finally runs
            // either way.
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            LogFacadeLite.error("imsdk-db", "ChatProvider#insertChats, allValues is empty.");
        }
        return insertCount;
    }

    /**
     * Updates one row per entry, found by chat id and chat type, inside one transaction. The
     * result counts entries that changed at least one row, not the total rows changed.
     */
    public final int updateChats(DbWrapper db, ContentValues[] allValues) {
        int updateCount = 0;
        if (allValues != null && allValues.length > 0) {
            db.beginTransaction();
            try {
            for (ContentValues values : allValues) {
                // Entries with no chatId, with chatId 0, or with no chat type at all are logged
                // and skipped, and the rest of the batch goes on.
                if (!values.containsKey("chatId")) {
                    LogFacadeLite.error("imsdk-db", "ChatProvider#updateChats, have not chatId, value[" + values + "]");
                    continue;
                }

                if (values.containsKey("_id")) {
                    values.remove("_id");
                }

                final StringBuilder sb = ThreadLocalStringBuilder.obtain();
                long chatId = values.getAsLong("chatId");
                if (chatId == 0) {
                    LogFacadeLite.error("imsdk-db", "ChatProvider#updateChats, chatId is 0.");
                    continue;
                }

                byte chatType;
                // old_chat_type picks the row to match and is removed so it is not written. Any
                // chatType left in the values becomes the new type, so a chat can move between
                // types. Example: old_chat_type 1 with chatType 2 changes the row keyed (id, 1) to
                // type 2.
                if (values.containsKey("old_chat_type")) {
                    chatType = values.getAsByte("old_chat_type");
                    values.remove("old_chat_type");
                    sb.append(DatabaseUtils.buildChatKeySelection("chats", chatId, chatType));
                } else {
                    if (values.getAsByte("chatType") == null) {
                        LogFacadeLite.error("imsdk-db", "ChatProvider#updateChats, have not chatType, value[" + values + "]");
                        continue;
                    }
                    chatType = values.getAsByte("chatType");
                    sb.append(DatabaseUtils.buildChatKeySelection("chats", chatId, chatType));
                }

                // The selection is fully written into the string, so no selection arguments are
                // passed. chatId stays in the values and is written back unchanged.
                int count = db.update("chats", values, sb.toString(), null);
                if (count > 0) {
                    ++updateCount;
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            LogFacadeLite.error("imsdk-db", "ChatProvider#updateChats, allValues is empty.");
        }
        return updateCount;
    }

}
