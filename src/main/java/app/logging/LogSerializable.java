/*
 * Marker type that extends Serializable and adds no members of its own.
 */
package app.logging;

import java.io.Serializable;

public interface LogSerializable extends Serializable {
}
