// The tags a quality-of-service event carries (QosEvent's tags field). Nothing in the app reads or
// sets a member of it, so it has none.
package qos;

public class Tags {
}
