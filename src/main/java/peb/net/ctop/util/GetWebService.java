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
	 */
	public static String executeSoap(String url, SoapObject rpc) {
		try {
			String soapAction = null;
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE transport = new HttpTransportSE(url);
			transport.call(soapAction, envelope);
			String ret = null;
			if (envelope.getResponse() != null) {
				SoapPrimitive detail = (SoapPrimitive) envelope.getResponse();
				ret = detail.toString();
			}
			return ret;
		} catch (IOException e) {
			throw new RuntimeException(e);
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
		String namespace = URLStore.SITEADDRESS+URLStore.TARGET_NAMESPACE;
		SoapObject rpc = new SoapObject(namespace, methodName);
		return rpc;
	}
}
