/*
 * Runs raw SQLite queries that can be cancelled through a CancellationSignal wrapped in the handle
 * that createSignal returns.
 */
package app.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

public class DefaultQueryDelegate extends BaseQueryDelegate {
    protected static class CancellationSignalHandle implements QuerySignal {
        private final CancellationSignal signal = new CancellationSignal();

        public CancellationSignalHandle() {
        }
    }

    /**
     * Each handle wraps its own new CancellationSignal.
     */
    @Override
    public QuerySignal createSignal() {
        return new CancellationSignalHandle();
    }

    @Override
    public Cursor rawQuery(SQLiteDatabase database, String queryString,
                           String[] queryParams, QuerySignal signal) {
        // A null signal selects the overload without cancellation; any other signal must be a
        // CancellationSignalHandle, or the cast throws.
        if (signal == null) {
            return database.rawQuery(queryString, queryParams);
        }
        return database.rawQuery(queryString, queryParams,
                ((CancellationSignalHandle) signal).signal);
    }
}
