/*
 * Two boolean queries, isSupported and isEnabled, with no default bodies, so every implementer
 * must define both.
 */
package app.common;

public interface FeatureFlags {
  boolean isSupported();

  boolean isEnabled();
}
