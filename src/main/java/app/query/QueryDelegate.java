/*
 * Contract for making a cancellation handle and running a raw SQL query with it.
 */
package app.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface QueryDelegate {

    public QueryDelegate.QuerySignal createSignal();

    public Cursor rawQuery(SQLiteDatabase database, String queryString, String[] queryParams, QuerySignal signal);

    interface QuerySignal {
    }
}
