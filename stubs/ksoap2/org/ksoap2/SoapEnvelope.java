/*
 * Stand-in for the ksoap2-android library (no registry here serves it): only the members that
 * peb.net.ctop.util.GetWebService calls. A SOAP envelope of one version, holding the request
 * object and the answer read back by the transport.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	/**
	 * Only stores the version; ksoap2 also sets the envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
