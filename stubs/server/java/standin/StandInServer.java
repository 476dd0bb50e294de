// Stands in for every server the app talks to (SCS, LSS; LCS, CS and the web host are added
// beside them by later issues), on the loopback address, with plain http and in-memory State.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on a free loopback port. Each stand-in registers its path prefix here in
 * start(); the SCS config answer points every server id the app looks up at this address.
 */
public class StandInServer {
	public static final String HOST = "127.0.0.1";

	public final State state = new State();
	private HttpServer http;
	/** The LSS stand-in, where more content types are added. */
	public Lss lss;
	/** The LCS TCP channel and conference bridge (rooms' calls and their pushed events). */
	public LcsTcp lcsTcp;
	/** The pushes the servers send a member (built on demand; the host hands them to the app). */
	public final Push push = new Push(this);
	/** The content host of promotion images. */
	public Cdn cdn;
	private ExecutorService pool;
	private int tcpPort;

	public static StandInServer start() throws IOException {
		StandInServer server = new StandInServer();
		server.open();
		return server;
	}

	private void open() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/scs/", new Scs(this));
		http.createContext("/httpenabler/", lss = new Lss(this));
		http.createContext("/mobile/", new Web(this));
		http.createContext("/lcs/", new Lcs(this));
		http.createContext("/cdn/", cdn = new Cdn(this));
		http.createContext("/cast/", new Cast(this));
		http.createContext("/cs/", new Cs(this));
		// The LCS TCP channel (server id 1000000001, protocol "tcp"), named by the config answer.
		lcsTcp = new LcsTcp(state);
		tcpPort = lcsTcp.port();
		http.start();
	}

	/** Base URL, e.g. http://127.0.0.1:41234 (the value for tgroupon.scs.url). */
	public String url() {
		return "http://" + HOST + ":" + port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int tcpPort() {
		return tcpPort;
	}

	/** The SMS code last issued for a number (any format the app uses), or null. */
	public String smsCodeFor(String number) {
		return state.smsCode(number);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		lcsTcp.close();
	}
}
