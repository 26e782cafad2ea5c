/*
 * Wraps any non-null object as a Glide Key. Its toString bytes feed the disk cache digest, while
 * its own equals and hashCode decide in-memory equality.
 */
package app.glide.keys;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Preconditions;

/**
 * A key that uses {@link Object#toString()} to get a value suitable for caching and uniquely
 * identifying an object.
 */
public final class ObjectKey implements Key {
  private final Object object;

  public ObjectKey(@NonNull Object object) {
    // Glide's checkNotNull throws on null, so object is never null afterwards.
    this.object = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // CHARSET is the constant inherited from Key. The two notions of equality can differ: new
    // ObjectKey(1) and new ObjectKey(1L) both digest the bytes of "1", yet they are not equal in
    // memory.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      // Equality is delegated wholly to the wrapped objects, which keeps it consistent with
      // hashCode.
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
