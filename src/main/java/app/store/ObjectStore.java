/*
 * Declares storing, fetching and removing objects addressed by a class together with a key.
 */
package app.store;

public interface ObjectStore {

	void put(Class type, Object key, Object object);

	Object get(Class type, Object key);

	void remove(Class type, Object key);
}
