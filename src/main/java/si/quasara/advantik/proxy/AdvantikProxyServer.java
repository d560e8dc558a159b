package si.quasara.advantik.proxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jboss.resteasy.core.ResteasyDeploymentImpl;
import org.jboss.resteasy.plugins.server.sun.http.SunHttpJaxrsServer;
import org.jboss.resteasy.spi.ResteasyDeployment;

/**
 * Starts the back end: reads the settings file named by the first argument
 * (advantik-proxy.properties by default) and serves AdvantikProxyWebServiceImpl under /json.
 */
public class AdvantikProxyServer {

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		// A missing settings file throws here, before any port is opened.
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "advantik-proxy.properties")) {
			settings.load(in);
		}
		SunHttpJaxrsServer server = start(settings);
		System.out.println("Advantik proxy listening on port " + server.getPort());
	}

	/**
	 * Serves the back end with the roles of AdvantikProxyWebService enforced; port 0 takes a free
	 * port, which getPort of the answer tells.
	 */
	public static SunHttpJaxrsServer start(Properties settings) {
		ResteasyDeployment deployment = new ResteasyDeploymentImpl();
		// Without this, role annotations are not checked, and the SecurityContext set by
		// AdminAuthenticationFilter decides nothing.
		deployment.setSecurityEnabled(true);
		deployment.getResources().add(new AdvantikProxyWebServiceImpl(settings.getProperty("jdbc.url"),
				settings.getProperty("ordering.url")));
		deployment.getProviders().add(new AdminAuthenticationFilter(settings.getProperty("admin.username"),
				settings.getProperty("admin.password")));
		SunHttpJaxrsServer server = new SunHttpJaxrsServer();
		// The port setting must be present and numeric. A missing one throws
		// NumberFormatException, and 0 takes a free port.
		server.setPort(Integer.parseInt(settings.getProperty("port")));
		server.setDeployment(deployment);
		return server.start();
	}
}
