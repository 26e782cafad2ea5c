/*
 * Supplies one shared Glide Key whose disk cache digest step writes no bytes, so it can stand
 * where a signature is needed but nothing should vary the key.
 */
package app.glide.keys;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/** A key that adds nothing to the digest. */
public final class EmptySignature implements Key {
    /**
     * Only instance, because the constructor is private; equals is not overridden, so identity
     * comparison makes every use equal to every other.
     */
    private static final EmptySignature EMPTY_KEY = new EmptySignature();

    private EmptySignature() {
        // Internal constructor.
    }

    @NonNull
    public static EmptySignature c() {
        // Returns the shared instance and never allocates.
        return EMPTY_KEY;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digester) {}

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
