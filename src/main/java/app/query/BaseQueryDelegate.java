/*
 * Abstract base for QueryDelegate implementations; declares no members itself.
 */
package app.query;

public abstract class BaseQueryDelegate implements QueryDelegate {

}
