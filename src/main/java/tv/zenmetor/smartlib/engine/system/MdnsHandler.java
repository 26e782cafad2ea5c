package tv.zenmetor.smartlib.engine.system;

import android.content.Context;

import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.Method;

import mdns.js.JsMdnsDiscoveryListener;
import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.InternalMdnsManager;

/**
 * This class is handler for mdns requests
 */
public class MdnsHandler {
    /**
     * Instance of current Engine
     */
    public CoreEngine engine;
    /**
     * Instance of current JS Context
     */
    public JSContext jsContext;

    /**
     * Instance of mdns discovery listener
     */
    public InternalMdnsManager.DiscoveryListener listener;

    /**
     * Contains current Android context
     */
    public Context context;

    /**
     * This is internal manager allows to browse mdns devices
     */
    public InternalMdnsManager manager;

    /**
     * Handler State
     */
    public boolean running = false;

    /**
     * This ctor creates handler to manage mdns requests from JS
     * @param context is Android context
     * @param engine is current installed engine
     */
    public MdnsHandler(Context context, CoreEngine engine) {
        // getApplicationContext() can return null, so fall back to the given context rather than
        // store null.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        }
        else {
            this.context = context;
        }
        this.engine = engine;
        // The JS context is read once here, so this handler stays bound to the engine's context at
        // construction time.
        this.jsContext = engine.getJSContext();
    }

    /**
     * This method creates a object contains all methods related to Mdns service
     * @return created object
     */
    public JSObject createJSObject() {
        JSObject mdns = jsContext.createJSObject();
        try {
            // getMethod needs the exact Java signature; renaming start or changing its parameter
            // types makes this lookup fail, and the object is returned without that function.
            mdns.setProperty("start", jsContext.createJSFunction(this, Method.create(Void.class, MdnsHandler.class.getMethod("start", String.class))));
            mdns.setProperty("stop", jsContext.createJSFunction(this, Method.create(Void.class, MdnsHandler.class.getMethod("stop"))));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return mdns;
    }

    /**
     * This method releases current running hanlder
     */
    public void release() {
        // Only stops discovery; the manager instance is kept and replaced on the next start.
        stop();
    }

    /**
     * This method starts searching mdns devices with specified service
     * @param mdnsService is specified service to search devices
     */
    public void start(String mdnsService) {
        // A second start while running is ignored, even for a different service; stop must be
        // called first to switch services.
        if (!running) {
            running = true;

            if (manager != null) {
                manager.stopDiscovery(listener);
            }

            // A new manager is built on every start, so the service name takes effect only here.
            manager = new InternalMdnsManager(this.context, mdnsService);

            if (listener != null) {
                manager.stopDiscovery(listener);
                listener = null;
            }

            // listener is assigned only after manager, so a non-null listener always has a manager
            // to stop it.
            listener = new JsMdnsDiscoveryListener(engine);

            manager.startDiscovery((InternalMdnsManager.DiscoveryListener) listener);
        }
    }

    /**
     * This method stops current active search for mdns devices
     */
    public void stop() {
        // No manager check is needed: listener is set only in start, after manager. running is
        // cleared even when nothing was listening.
        if (listener != null) {
            manager.stopDiscovery(listener);
            listener = null;
        }
        running = false;
    }
}
