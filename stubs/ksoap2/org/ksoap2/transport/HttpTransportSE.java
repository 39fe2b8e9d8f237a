/*
 * Stand-in for the ksoap2-android library: sends a SOAP 1.1 request over HTTP (POST, text/xml)
 * and reads the answer's first body element; its first simple child becomes the response.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = write(env.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
		OutputStream out = conn.getOutputStream();
		out.write(request);
		out.close();
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP request failed, HTTP status: " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			answer.write(buffer, 0, len);
		}
		in.close();
		env.response = read(new ByteArrayInputStream(answer.toByteArray()));
	}

	private static String write(SoapObject so) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header/><v:Body>");
		sb.append("<n0:").append(so.name).append(" xmlns:n0=\"").append(escape(so.namespace)).append("\">");
		for (String[] p : so.properties) {
			if (p[1] == null) {
				sb.append('<').append(p[0]).append("/>");
			} else {
				sb.append('<').append(p[0]).append('>').append(escape(p[1]))
						.append("</").append(p[0]).append('>');
			}
		}
		sb.append("</n0:").append(so.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 第一个Body子元素的第一个简单子元素的文本;没有则为null */
	private static Object read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int bodyDepth = -1;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (bodyDepth < 0) {
				if ("Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
					bodyDepth = parser.getDepth();
				}
			} else if (parser.getDepth() == bodyDepth + 1 && "Fault".equals(parser.getName())) {
				// In this stub a Fault makes call itself throw, whereas in ksoap2 the fault is
				// stored in bodyIn and getResponse throws it as a SoapFault.
				throw new IOException("SOAP fault");
			} else if (parser.getDepth() == bodyDepth + 2) {
				// Only the text of the first element two levels under Body is kept; ksoap2's
				// getResponse can also return a SoapObject for a complex answer.
				return new SoapPrimitive(parser.nextText());
			}
		}
		return null;
	}
}
