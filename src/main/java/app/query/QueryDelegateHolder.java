/*
 * Hands every caller the same DefaultQueryDelegate, created when the class loads.
 */
package app.query;

public abstract class QueryDelegateHolder {

    private static QueryDelegate del = new DefaultQueryDelegate();
    public static QueryDelegate getDelegate() {
        return del;
    }
}
