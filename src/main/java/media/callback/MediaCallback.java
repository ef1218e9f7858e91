/*
 * Declares an empty media callback interface that has no methods for implementers to provide.
 */
package media.callback;

public interface MediaCallback {
}
