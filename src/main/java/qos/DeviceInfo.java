// The device description a quality-of-service event carries (QosEvent's deviceInfo field). Nothing
// in the app reads or sets a member of it, so it has none.
package qos;

public class DeviceInfo {
}
