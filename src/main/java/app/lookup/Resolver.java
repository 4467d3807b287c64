/*
 * Abstract string lookup that takes a key and a fallback default value.
 */
package app.lookup;

public abstract class Resolver {

	public abstract String resolve(String key, String defaultValue);
}
