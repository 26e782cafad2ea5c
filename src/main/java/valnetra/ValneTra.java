/*
 * Exposes tracing calls for tags, tasks, links, events and markers as static methods that forward
 * to one ValneTraImpl chosen when the class initializes. The static block looks up a named class
 * by reflection and builds it through its Tag constructor, passing the noTag sentinel. If any step
 * fails, the no-op base implementation is used instead, so the methods can be called whether or
 * not that class is present.
 */
package valnetra;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static entry points that delegate to the loaded implementation.
 */
public final class ValneTra {
  private static ValneTraImpl impl;

  // Load the real implementation by reflection; fall back to the no-op one.
  static {
    Level level = Level.WARNING;
    Class<? extends ValneTraImpl> clazz = null;
    Throwable throwable = null;
    try {
      @SuppressWarnings("unchecked") // this is safe because the deciding factor is the string name
      Class<? extends ValneTraImpl> clazzTmp =
          (Class<? extends ValneTraImpl>) Class
                  .forName("io.valnetra.impl.SecretValneTraImpl$ValneTraImpl");
      clazz = clazzTmp;
    } catch (ClassNotFoundException ex) {
      // A missing class is logged at FINE; any other failure keeps WARNING.
      level = Level.FINE;
      throwable = ex;
    } catch (Throwable ex) {
      throwable = ex;
    }
    ValneTraImpl newInstance = null;
    if (clazz != null) {
      try {
        // asSubclass throws if the loaded class does not extend ValneTraImpl, and the base
        // constructor rejects any tag other than noTag. Both failures end in the catch, leaving
        // the fallback.
        newInstance = clazz.asSubclass(ValneTraImpl.class).getConstructor(Tag.class)
            .newInstance(ValneTraImpl.noTag);
      } catch (Throwable ex) {
        throwable = ex;
      }
    }
    if (newInstance != null) {
      impl = newInstance;
    } else {
      impl = new ValneTraImpl(ValneTraImpl.noTag);
    }
    // Nothing is logged when the looked-up implementation loads without error.
    if (throwable != null) {
      Logger.getLogger(ValneTra.class.getName())
          .log(level,  "Error during ValneTra.<clinit>", throwable);
    }
  }

  private ValneTra() {}

  /** Creates a Tag with the default id {@code Long.MIN_VALUE}. */
  public static Tag createTag(String taskName) {
    return impl.createTag(taskName, Long.MIN_VALUE);
  }

  public static Tag createTagAt(String taskName, long nanoTime) {
    return impl.createTag(taskName, nanoTime);
  }

  public static void startTask(String taskName, Tag tag) {
    impl.startTask(taskName, tag);
  }

  public static void attachLink(Link2 link) {
    impl.attachLink(link);
  }

  public static Link2 getLink() {
    return impl.getLink();
  }

  public static void recordEvent(String eventName) {
    impl.recordEvent(eventName);
  }

  public static void stopTask(String taskName, Tag tag) {
    impl.stopTask(taskName, tag);
  }

  public static void recordMarker(String markerName) {
    impl.recordMarker(markerName);
  }

  public static void markTask(String taskName, Tag tag) {
    impl.markTask(taskName, tag);
  }
}
