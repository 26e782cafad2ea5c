// Stand-in for the quality-of-service SDK's device description (qos.DeviceInfo), which no registry
// serves here. QosEvent only holds it as a field; the stand-in carries no data.
package qos;

public class DeviceInfo {
}
