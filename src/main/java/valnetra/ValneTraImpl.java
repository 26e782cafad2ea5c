/*
 * Does nothing on every call. createTag returns the shared noTag and getLink returns the shared
 * noLink, both built with the id Long.MIN_VALUE.
 */
package valnetra;

/**
 * No-op implementation, used when the real implementation cannot be loaded.
 */
public class ValneTraImpl {
  private static final long NO_LINK_ID = Long.MIN_VALUE;
  static final Tag noTag = new Tag("", NO_LINK_ID);
  static final Link2 noLink = new Link2(NO_LINK_ID);

  protected ValneTraImpl(Tag tag) {
    // The comparison is by identity, so only the noTag instance passes. A subclass must receive
    // noTag and forward it to super, or construction fails with AssertionError.
    if (tag != noTag) {
      throw new AssertionError("nope");
    }
  }

  protected Tag createTag(String taskName, long subTask) {
    return noTag;
  }

  protected Link2 getLink() {
    return noLink;
  }

  protected void startTask(String taskName, Tag tag) {}

  protected void attachLink(Link2 link) {}

  protected void recordEvent(String eventName) {}

  protected void stopTask(String taskName, Tag tag) {}

  protected void recordMarker(String markerName) {}

  protected void markTask(String taskName, Tag tag) {}
}
