/*
 * Builds and sends SOAP 1.1 requests with ksoap2. getSoap creates a request object whose namespace
 * joins the site address and the target namespace, the caller adds parameters, and executeSoap
 * posts it to a URL and returns the response text.
 */
package peb.net.ctop.util;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebService {
	/**
	 * 执行请求并返回soap数据
	 * 
	 * @param url
	 *            服务地址
	 * @param rpc
	 *            soap数据对象
	 * @return 返回的数据;调用失败(网络或服务出错)时为null
	 */
	public static String executeSoap(String url, SoapObject rpc) {
		try {
			String soapAction = null;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE transport = new HttpTransportSE(url);
			transport.call(soapAction, envelope);
			String ret = null;
			// A call that succeeds but returns no response body yields null, the same as a network
			// or parse failure.
			if (envelope.getResponse() != null) {
				// The response is expected to be a primitive value; exceptions other than IO and
				// XML parsing reach the caller.
				SoapPrimitive detail = (SoapPrimitive) envelope.getResponse();
				ret = detail.toString();
			}
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 实例化soap数据对象
	 * 
	 * @param methodName
	 *            方法名
	 */
	public static SoapObject getSoap(String methodName) {
		// Depends on URLStore.SITEADDRESS having been set beforehand.
		String namespace = URLStore.SITEADDRESS+URLStore.TARGET_NAMESPACE;
		SoapObject rpc = new SoapObject(namespace, methodName);
		return rpc;
	}
}
