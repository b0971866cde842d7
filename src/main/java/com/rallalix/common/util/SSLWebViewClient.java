package com.rallalix.common.util;

import com.rallalix.common.base.BaseApplacation;

import java.io.InputStream;
import java.security.cert.CertificateFactory;

/**
 * The in-app browser's certificate check.
 */
public class SSLWebViewClient {

	/**
	 * Reads the server certificates bundled in assets (51kuaiying.cer, 51kuaiyingpc.cer); true
	 * when both are there and valid X.509, which is when WebViewActivity opens its page.
	 */
	public static boolean setWebViewSSLCert() {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (String name : new String[] { "51kuaiying.cer", "51kuaiyingpc.cer" }) {
				InputStream in = BaseApplacation.getInstance().getAssets().open(name);
				try {
					factory.generateCertificate(in);
				} finally {
					in.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
