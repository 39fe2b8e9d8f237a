/*
 * Stand-in for the OA server (the maker's server cannot be had). Serves on 127.0.0.1 under any
 * context path: GET .../services/<name> answers 200, a SOAP 1.1 POST there calls the method named by
 * the body's first element with its child elements as parameters and answers one JSON string, and
 * GET on a file path serves a file of the data. Every answer is computed from the data file
 * (stubs/oa-server/data.json, loaded into memory at start) and the call's parameters.
 *
 * Start: OaServer <port> [data file]   (port 0 = any free port)
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OaServer implements HttpHandler {
	/** the classes whose public static methods (JSONObject db, Map params) are the SOAP methods */
	static final Class<?>[] SERVICES = { Core.class, Mail.class, Info.class, Flow.class, Receiving.class, Posting.class };

	public static final String DATA = "stubs/oa-server/data.json";

	private final JSONObject db;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private HttpServer http;

	public OaServer(File data) throws Exception {
		db = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		for (Class<?> c : SERVICES) {
			for (Method m : c.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
					methods.put(m.getName(), m);
				}
			}
		}
	}

	public OaServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** the data, for a look from outside (tests); lock on it while reading */
	public JSONObject db() {
		return db;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int s = path.indexOf("/services/");
			if (s >= 0 && "POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else if (s >= 0) {
				send(ex, 200, "text/plain", ("service " + path.substring(s + 10)).getBytes(StandardCharsets.UTF_8));
			} else {
				String file = file(path);
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/octet-stream", file.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** a file of the data whose path the request path ends with (after the context path) */
	private String file(String path) {
		synchronized (db) {
			JSONObject files = db.optJSONObject("files");
			if (files == null) {
				return null;
			}
			Iterator<String> keys = files.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (path.endsWith(key)) {
					return files.optString(key);
				}
			}
			return null;
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		byte[] body = readAll(ex.getRequestBody());
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = firstElement(firstElement(envelope, "Body"), null);
		String name = call.getLocalName().trim();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		Method m = methods.get(name);
		if (m == null) {
			send(ex, 500, "text/xml;charset=utf-8", fault("no method " + name));
			return;
		}
		Object answer;
		try {
			synchronized (db) {
				answer = m.invoke(null, db, params);
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			send(ex, 500, "text/xml;charset=utf-8", fault(String.valueOf(e.getCause())));
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:" + name + "Response xmlns:ns=\"http://webservice.ctop.cn\"><ns:return>"
				+ escape(String.valueOf(answer)) + "</ns:return></ns:" + name + "Response>"
				+ "</soapenv:Body></soapenv:Envelope>";
		send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] fault(String why) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(why)
				+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		OaServer server = new OaServer(new File(args.length > 1 ? args[1] : DATA)).start(port);
		System.out.println("OA server stand-in on http://127.0.0.1:" + server.port() + "/app");
	}
}
