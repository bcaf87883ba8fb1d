/*
 * Stand-in for the broker's company server, which can't be had. On the JDK's HTTPS server, with the
 * JVM's default key store as below, it serves /com_list.ucs, the company list (companies/com_list.xml
 * as it is), and /com_packet.ucs?com=mobile_<id><android>, for a company of that list, a zip made on each request
 * from the files in companies/<id>/ (resources.xml, per-locale HTML, per-dpi images); anything else
 * gets 404. stubs/hosts maps the app's host names to 127.0.0.1.
 * startWeb stands in for the broker's web server: HTTPS with the JVM's default key store
 * (-Djavax.net.ssl.keyStore, the key pair that the build makes into target/stubs-tls.p12) too, serving
 * /Exchange/download.action?t=apk (web/upgrade.apk) and /webui/xml/mtf_config/Company-Setting.xml
 * (web/Company-Setting.xml).
 * Start: java -Djavax.net.ssl.keyStore=target/stubs-tls.p12 -Djavax.net.ssl.keyStorePassword=stubs-tls
 * stubs/server/companyserver/CompanyServer.java [dataDir] [port]
 * (defaults stubs/server/companies and 4011; the web server on 443 from stubs/server/web).
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompanyServer {

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/companies");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 4011;
		start(dataDir, port);
		System.out.println("Company server on port " + port + ", data in " + dataDir);
		startWeb(new File("stubs/server/web"), 443);
		System.out.println("Web server on port 443");
	}

	public static HttpServer start(final File dataDir, int port) throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		final File list = new File(dataDir, "com_list.xml");
		server.createContext("/com_list.ucs", exchange -> send(exchange, "text/xml; charset=utf-8", Files.readAllBytes(list.toPath())));
		server.createContext("/com_packet.ucs", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			File dir = query == null || !query.startsWith("com=") ? null : findBundleDir(list, dataDir, query.substring(4));
			send(exchange, "application/zip", dir == null ? null : zip(dir));
		});
		server.start();
		return server;
	}

	public static HttpsServer startWeb(final File webDir, int port) throws IOException, GeneralSecurityException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/Exchange/download.action", exchange -> send(exchange, "application/vnd.android.package-archive",
				"t=apk".equals(exchange.getRequestURI().getQuery()) ? Files.readAllBytes(new File(webDir, "upgrade.apk").toPath()) : null));
		final File setting = new File(webDir, "Company-Setting.xml");
		server.createContext("/webui/xml/mtf_config/Company-Setting.xml", exchange -> send(exchange, "text/xml; charset=utf-8", Files.readAllBytes(setting.toPath())));
		server.start();
		return server;
	}

	/** The folder of the listed company whose "mobile_" + id + android is name, if it exists. */
	private static File findBundleDir(File list, File dataDir, String name) throws IOException {
		try {
			NodeList companies = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list).getElementsByTagName("company");
			for (int i = 0; i < companies.getLength(); i++) {
				Element c = (Element) companies.item(i);
				File dir = new File(dataDir, c.getAttribute("id"));
				if (name.equals("mobile_" + c.getAttribute("id") + c.getAttribute("android")) && dir.isDirectory())
					return dir;
			}
			return null;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : dir.listFiles()) {
				if (f.isFile()) {
					zip.putNextEntry(new ZipEntry(f.getName()));
					zip.write(Files.readAllBytes(f.toPath()));
					zip.closeEntry();
				}
			}
		}
		return bytes.toByteArray();
	}

	/** 200 with body, or 404 when body is null. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
