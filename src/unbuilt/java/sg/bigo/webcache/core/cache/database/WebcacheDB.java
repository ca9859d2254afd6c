package sg.bigo.webcache.core.cache.database;

import androidx.room.RoomDatabase;

public abstract class WebcacheDB extends RoomDatabase {
    static {
        // schema migration 1 -> 2: adds the headers column to web_res
        new b4.a_2(1, 2) {
            // The column is added as nullable TEXT, so version-1 rows read headers as null.
            @Override // b4.a_2
            public void a(e4.b_2 database) {
                ((f4.a_2) database).j("ALTER TABLE web_res ADD COLUMN headers TEXT");
            }
        };
    }
}
