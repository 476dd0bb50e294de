/*
 * Extends the HTTP base with the conference-specific request headers and also owns the TCP channel
 * and a registry of ALCS dispatchers keyed by class. Dispatchers registered through attach get a
 * back-reference to this LCS and reach the socket through getTcp, so connect must run before they
 * send. Only the no-argument constructor creates the registry, and destroy clears it and stops the
 * TCP poller.
 */
package com.talrivia.skt_lmc.ti2comm.lcs.base;

import android.content.Context;

import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2TCP;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;

import java.util.HashMap;

import unnamed.Logger;
import unnamed.PhoneInfo;

public class LCS extends TI2HTTP {
	public HashMap<String, ALCS> map = null;
    public TI2TCP ti2tcp = null;

    public static String getMethodType_Messaging() { return "messaging"; }
    public static String getMethodType_Dialing() { return "dialing"; }

    /**
     * The context constructors leave map null, so on such an instance attach, detach and
     * getDispatcher only log a warning and return 0 or null.
     */
    public LCS(Context ctx) {
        super(ctx);
    }

    public LCS(Context ctx, String url) {
        super(ctx);
        this.url = url;
    }

    public LCS() {
        super();
        map = new HashMap<String, ALCS>();
    }

    @Override
    public AHTTPConnection.HTTP_RES_CODE request(AHTTPConnection.IHttpCallback cb) {
        // Adds the cached phone number, the app version and the "conference" app type to whatever
        // headers the subclass set, then sends.
        addProperty_ReqUser(PhoneInfo.getCachedPhoneNumber(getCtx()));
        addProperty_Version(PhoneInfo.getAppVersion(getCtx()));
        addProperty_AppType("conference");
        return super.request(cb);
    }

    public void connect(String ip, int port, String iuid, TCPPoller.ITCPCallback cb) {
        try {
            // If the constructor throws, ti2tcp keeps its previous value and the error is only
            // printed; if startPoller throws, the new object is kept.
            ti2tcp = new TI2TCP(ip, port, iuid, cb);
            ti2tcp.startPoller();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        try {
            if (map != null) {
                map.clear();
                map = null;
            }

            if (ti2tcp != null) {
                ti2tcp.stopPoller();
                ti2tcp = null;
            }
        }catch (final Exception e){
            e.printStackTrace();
        }
    }

    public interface IMemberGetter {
        String getMdn(int nth);
        String getName(int nth);
        String getIuid(int nth);
        String getMethod(int nth);
        int getSize();
    }

    private String getKey(Object o) { return o.toString(); }

    /**
     * The key is the class's toString, "class " plus the full class name, so there is one
     * dispatcher per class and attaching a second instance of the same class replaces the first.
     * Returns the map size afterwards.
     */
    public int attach(final ALCS dispatcher) {
        int size = 0;
        if(map == null) {
            Logger.warn(this, "NULL map!!!");
            return size;
        }

        try {
			final String key = dispatcher.getClass().toString();
            dispatcher.setLcs(this);
            map.put(key, dispatcher);
            size = map.size();
        } catch (Exception e) { e.printStackTrace(); }

        return size;
    }

    public int detach(final ALCS dispatcher) {
        int size = 0;
        if(map == null) {
            Logger.warn(this, "NULL map!!!"); return size;
        } try {
            // Keyed by the dispatcher's class, the same key attach uses.
            final String key = getKey(dispatcher.getClass());
            map.remove(key);
            size = map.size();
        } catch (final Exception e) { e.printStackTrace(); }

        return size;
    }

    public Object getDispatcher(final String key) {
        if(map == null) { Logger.warn(this, "NULL map!!!"); return null; }
        return map.get(key);
    }

    /**
     * The key is o.toString(), so pass the dispatcher's Class object to match what attach stored.
     */
    public Object getDispatcher(final Object o) {
        return getDispatcher(getKey(o));
    }

    public final HashMap<String, ALCS> getIFs() {
        return map;
    }

	public TI2TCP getTcp() {
		return ti2tcp;
	}

	public boolean isTcpConn() {
        return ti2tcp != null;
    }
}
