package app.glide.keys;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import a6.b_2;

import v6.j_2;

/**
 * A key that uses {@link Object#toString()} to get a value suitable for caching and uniquely
 * identifying an object.
 */
public final class ObjectKey implements b_2 {
  private final Object object;

  /**
   * Holds the object given here; equality, hashCode and the digest all follow it.
   */
  public ObjectKey(@NonNull Object object) {
    this.object = j_2.d(object);
  }

  @Override
  public void b(@NonNull MessageDigest messageDigest) {
    // The digest uses toString() bytes, while equals uses the object's own equals. For "abc", the
    // digest gets the bytes of "abc". Objects that are equal but print differently would give
    // different digests.
    messageDigest.update(object.toString().getBytes(b_2.a));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      // Only another ObjectKey can be equal; a bare object equal to the wrapped one is not.
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
