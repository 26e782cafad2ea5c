/*
 * Relays mDNS discovery events to JavaScript: found and lost services become calls to the
 * onServiceFound and onServiceLost functions of the engine's MdnsManager singleton, while start,
 * stop and failure events are only logged under the BpkMdnsMgr tag. The engine and its JS context
 * are captured once in the constructor and shared by every callback, and the context builds the
 * string arguments. Each forwarded event passes serviceInfo.j() and a host address as two JS
 * strings.
 */
package mdns.js;

import com.hippo.quickjs.android.JSFunction;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

import sd.d_2;

import logging.AppLogger;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.InternalMdnsManager;

/**
 * Mdns discovery listener.
 * The discovery listener is implemented using JSObject.
 * When a service is discovered, the client javascript app gets notification through this JS object.
 */
public class JsMdnsDiscoveryListener implements InternalMdnsManager.DiscoveryListener {
    public CoreEngine engine;
    /**
     * Taken from the engine once at construction; every JS string passed to the callbacks is
     * created in this context.
     */
    public JSContext jsContext;

    public JsMdnsDiscoveryListener(CoreEngine engine) {
        this.engine = engine;
        this.jsContext = engine.getJSContext();
    }

    /**
     * Reads the onServiceFound property from the JS object, casts it to a function and invokes it
     * with the object itself as this and two strings, serviceInfo.j() first and ip second.
     */
    private void notifyServiceFound(d_2 serviceInfo, String ip,JSObject mdnsManager) {
        JSFunction callback = mdnsManager.getProperty("onServiceFound").cast(JSFunction.class);
        callback.invoke(mdnsManager, new JSValue[]{jsContext.createJSString(serviceInfo.j()),
                jsContext.createJSString(ip)});
    }

    /**
     * Same as notifyServiceFound but calls onServiceLost, with the same argument order.
     */
    private void notifyServiceLost(d_2 serviceInfo,String ip, JSObject mdnsManager) {
        JSFunction callback = mdnsManager.getProperty("onServiceLost").cast(JSFunction.class);
        callback.invoke(mdnsManager, new JSValue[]{jsContext.createJSString(serviceInfo.j()),
                jsContext.createJSString(ip)});
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        AppLogger.getInstance().info("BpkMdnsMgr", "Service discovery started");
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        AppLogger.getInstance().info("BpkMdnsMgr", "Discovery stopped: " + serviceType);
    }

    @Override
    public void onServiceFound(d_2 serviceInfo) {
        AppLogger.getInstance().info("BpkMdnsMgr", "Service discovery success: " + serviceInfo.toString());
        // Reads the host address of the first entry of g() before asking the engine, so the
        // callback captures a plain string.
        String ip=serviceInfo.g()[0].getHostAddress();
        // Asks the engine for the MdnsManager singleton and forwards the event from inside the
        // callback that receives it.
        engine.getSingleton("MdnsManager",(mdnsManager)->{
            notifyServiceFound(serviceInfo,ip, mdnsManager);
        });
    }

    @Override
    public void onServiceLost(d_2 serviceInfo) {
        // Uses the first element of g() when present, else an empty string; no log entry is written for losses.
        String ip=serviceInfo.g().length > 0 ? serviceInfo.g()[0].getHostAddress() : "";
        engine.getSingleton("MdnsManager",(mdnsManager)->{
            notifyServiceLost(serviceInfo,ip, mdnsManager);
        });
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        AppLogger.getInstance().error("BpkMdnsMgr", "Discovery failed: Error code:" + errorCode);
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        AppLogger.getInstance().error("BpkMdnsMgr", "Discovery failed: Error code:" + errorCode);
    }
}
