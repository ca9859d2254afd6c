/*
 * Resolves a database name to its file path through the app-wide Context from AppContext.
 */
package app.util7;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 数据库工具类
 *
 */
public class DatabaseUtils {

    public static File getDatabasePath(@NonNull String name) {
        return AppContext.getAppContext().getDatabasePath(name);
    }
}
