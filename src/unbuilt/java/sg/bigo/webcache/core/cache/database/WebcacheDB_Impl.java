/*
 * Supplies the concrete Room database for the web cache. f wraps a schema callback into a helper
 * built from the passed configuration, and e names the two tables web_res and web_config to the
 * object it returns. Within the callback, a creates both tables and records a hash in
 * room_master_table, b drops both tables, and g checks each table's columns against what the
 * database reports, failing on the first mismatch. d stores the opened handle in field a before
 * calling m, and b, c and d each notify every listener in list g when g is non-null.
 */
package sg.bigo.webcache.core.cache.database;

import androidx.room.RoomDatabase;
import androidx.room.g_2;
import androidx.room.util.TableInfo;

import c4.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WebcacheDB_Impl extends WebcacheDB {
    /**
     * Builds the helper in four steps: a builder is seeded from configuration.b, given
     * configuration.c, then given the open callback, and the built value goes to configuration.a,
     * whose result is returned as is.
     */
    @Override // androidx.room.RoomDatabase
    public e4.c_2 f(androidx.room.a_2 configuration) {
        // The first string after the callback is the same literal that a inserts into
        // room_master_table, so the two must stay identical.
        e4.c_2.a_2 _openCallback = new g_2(configuration, new g_2.a_2(2) {
            // Creates web_res, keyed by res_id without autoincrement, and web_config, keyed by an
            // autoincrement _id; IF NOT EXISTS makes a rerun a no-op, and INSERT OR REPLACE keeps
            // row 42 of room_master_table holding a single hash.
            @Override // androidx.room.g_2.a_2
            public void a(e4.b_2 _db) {
                ((f4.a_2) _db).j("CREATE TABLE IF NOT EXISTS `web_res` (`res_id` INTEGER NOT NULL, `project` TEXT, `url` TEXT, `md5` TEXT, `mime` TEXT, `headers` TEXT, `path` TEXT, `recently` INTEGER NOT NULL, PRIMARY KEY(`res_id`))");
                ((f4.a_2) _db).j("CREATE TABLE IF NOT EXISTS `web_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config_url` TEXT, `domain` TEXT, `hash` TEXT, `path` TEXT, `recently` INTEGER NOT NULL)");
                ((f4.a_2) _db).j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((f4.a_2) _db).j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b02ef7c9daabcae7eed1561caae9682')");
            }

            // Drops only the two data tables and leaves room_master_table in place, then calls b
            // on each listener in g in index order.
            @Override // androidx.room.g_2.a_2
            public void b(e4.b_2 _db) {
                ((f4.a_2) _db).j("DROP TABLE IF EXISTS `web_res`");
                ((f4.a_2) _db).j("DROP TABLE IF EXISTS `web_config`");
                // The null check lets this run when no listeners were registered; the size is read
                // once, so a listener added during the loop is not visited.
                if (WebcacheDB_Impl.this.g != null) {
                    int _size = WebcacheDB_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.b_2) WebcacheDB_Impl.this.g.get(_i)).b();
                    }
                }
            }

            // Calls a on each registered listener; unlike d, it does not pass the handle to them.
            @Override // androidx.room.g_2.a_2
            public void c(e4.b_2 _db) {
                if (WebcacheDB_Impl.this.g != null) {
                    int _size = WebcacheDB_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.b_2) WebcacheDB_Impl.this.g.get(_i)).a();
                    }
                }
            }

            // The handle is stored before m and the listeners run, so anything they reach through
            // this object already sees it.
            @Override // androidx.room.g_2.a_2
            public void d(e4.b_2 _db) {
                WebcacheDB_Impl.this.a = _db;
                WebcacheDB_Impl.this.m(_db);
                if (WebcacheDB_Impl.this.g != null) {
                    int _size = WebcacheDB_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.b_2) WebcacheDB_Impl.this.g.get(_i)).c(_db);
                    }
                }
            }

            @Override // androidx.room.g_2.a_2
            public void f(e4.b_2 _db) {
                c4.c_2.a(_db);
            }

            @Override // androidx.room.g_2.a_2
            public void e(e4.b_2 _db) {
            }

            // Builds the expected column map for each table, with empty foreign-key and index
            // sets, reads the existing description for the same name through f_2.a and compares
            // the two with equals. web_config is checked only when web_res matches.
            @Override // androidx.room.g_2.a_2
            public g_2.b_2 g(e4.b_2 _db) {
                HashMap<String, f_2.a_2> _columnsWebRes = new HashMap<>(8);
                // The true flags fall exactly on the NOT NULL columns of the CREATE statement in
                // a, and the fourth argument is 1 only for the primary key, so the SQL and these
                // entries must be edited together.
                _columnsWebRes.put("res_id", new f_2.a_2("res_id", "INTEGER", true, 1, null, 1));
                _columnsWebRes.put("project", new f_2.a_2("project", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("url", new f_2.a_2("url", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("md5", new f_2.a_2("md5", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("mime", new f_2.a_2("mime", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("headers", new f_2.a_2("headers", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("path", new f_2.a_2("path", "TEXT", false, 0, null, 1));
                _columnsWebRes.put("recently", new f_2.a_2("recently", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWebRes = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWebRes = new HashSet<>(0);
                f_2 _infoWebRes = new f_2("web_res", _columnsWebRes, _foreignKeysWebRes, _indicesWebRes);
                f_2 _existingWebRes = f_2.a(_db, "web_res");
                if (!_infoWebRes.equals(_existingWebRes)) {
                    // The failure message names the table, its model class, and both the expected
                    // and found descriptions.
                    return new g_2.b_2(false, "web_res(sg.bigo.webcache.core.task.models.WebAppInfo.WebResInfo).\n Expected:\n" + _infoWebRes + "\n Found:\n" + _existingWebRes);
                }
                HashMap<String, f_2.a_2> _columnsWebConfig = new HashMap<>(6);
                _columnsWebConfig.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
                _columnsWebConfig.put("config_url", new f_2.a_2("config_url", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("domain", new f_2.a_2("domain", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("hash", new f_2.a_2("hash", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("path", new f_2.a_2("path", "TEXT", false, 0, null, 1));
                _columnsWebConfig.put("recently", new f_2.a_2("recently", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWebConfig = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWebConfig = new HashSet<>(0);
                f_2 _infoWebConfig = new f_2("web_config", _columnsWebConfig, _foreignKeysWebConfig, _indicesWebConfig);
                f_2 _existingWebConfig = f_2.a(_db, "web_config");
                if (!_infoWebConfig.equals(_existingWebConfig)) {
                    return new g_2.b_2(false, "web_config(sg.bigo.webcache.core.task.models.WebConfigInfo).\n Expected:\n" + _infoWebConfig + "\n Found:\n" + _existingWebConfig);
                }
                // Reached only when both tables match; the null message goes with the true result.
                return new g_2.b_2(true, null);
            }
        }, "4b02ef7c9daabcae7eed1561caae9682", "0db4de91dc7110c25344643cc2ac3ad5");
        e4.c_2.b_2.a_2 a_ = e4.c_2.b_2.a(configuration.b);
        a_.c(configuration.c);
        a_.b(_openCallback);
        e4.c_2.b_2 _sqliteConfig = a_.a();
        e4.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * Returns an object built from this database with empty shadow-table and view maps and exactly
     * the two table names web_res and web_config.
     */
    @Override // androidx.room.RoomDatabase
    public androidx.room.d_2 e() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new androidx.room.d_2(this, _shadowTablesMap, _viewTables, "web_res", "web_config");
    }
}
