/*
 * Each subclass calls startServer from its own @Before with the ordering URL it needs, and
 * stopServer runs after every test, so each test gets a new server and database. call sends the
 * given credentials or none; admin, get, post and put send the configured administrator's.
 */
package si.quasara.advantik.proxy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.plugins.server.sun.http.SunHttpJaxrsServer;
import org.junit.After;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Starts the back end as main does, on a free port with its own in-memory database, and calls it
 * over HTTP.
 */
public abstract class ServerTest {

	protected static final Client CLIENT = ClientBuilder.newClient();

	/**
	 * A random name per test instance keeps the databases apart, and DB_CLOSE_DELAY=-1 keeps H2's
	 * in-memory database alive between the service's short-lived connections.
	 */
	protected final String jdbcUrl = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
	private SunHttpJaxrsServer server;

	protected void startServer(String orderingUrl) {
		Properties settings = new Properties();
		// "0" lets the server pick a free port, which call reads back.
		settings.setProperty("port", "0");
		settings.setProperty("jdbc.url", jdbcUrl);
		settings.setProperty("admin.username", "admin");
		settings.setProperty("admin.password", "secret");
		settings.setProperty("ordering.url", orderingUrl);
		server = AdvantikProxyServer.start(settings);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Invocation.Builder call(String path, String credentials) {
		Invocation.Builder request = CLIENT.target("http://localhost:" + server.getPort() + "/json/" + path)
				.request(MediaType.APPLICATION_JSON);
		return credentials == null ? request : request.header(HttpHeaders.AUTHORIZATION,
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
	}

	protected Invocation.Builder admin(String path) {
		return call(path, "admin:secret");
	}

	protected JsonNode get(String path) {
		return admin(path).get(JsonNode.class);
	}

	protected void post(String path, Object body) {
		// Closing the response releases the connection, since the body is not read.
		admin(path).post(Entity.json(body)).close();
	}

	protected void put(String path, Object body) {
		admin(path).put(Entity.json(body)).close();
	}
}
