// Stand-in for the account server (the REST API the app reaches through com.lannotix.smarthome.am).
// JDK com.sun.net.httpserver, state in memory. Each area's endpoints are one Endpoints class,
// registered in register() below.
package standin.account;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Runs on its own (main, port from the first argument, default 8090) or in-process for tests
 * (start(0) takes any free port and returns the base URL to put in the system property
 * "account.server.url").
 */
public class AccountServer {
    private static final Map<String, String> lastVerifyCodes = new ConcurrentHashMap<>();

    private final ServerState state = new ServerState();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        System.out.println("[account stand-in] listening at " + new AccountServer().start(port));
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        register();
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public ServerState getState() {
        return state;
    }

    /**
     * The last verification code e-mailed to the address (the stand-in prints it instead).
     */
    public static String lastVerifyCode(String email) {
        return lastVerifyCodes.get(email);
    }

    static void sendVerifyCode(String email, String type, String code) {
        lastVerifyCodes.put(email, code);
        System.out.println("[account stand-in] verification code for " + email + " (" + type + "): " + code);
    }

    /**
     * The one place where endpoint classes are registered; the longest matching path wins.
     */
    private void register() {
        server.createContext("/oauth2/", new OAuthEndpoints(state));
        server.createContext("/v1/users/", new UserEndpoints(state));
        server.createContext("/v1/devices/list", new DeviceListEndpoints(state));
        for (String path : MessageEndpoints.PATHS) server.createContext(path, new MessageEndpoints(state));
        for (String path : DeviceEndpoints.PATHS) server.createContext(path, new DeviceEndpoints(state));
        for (String path : ShareEndpoints.PATHS) server.createContext(path, new ShareEndpoints(state));
    }
}
