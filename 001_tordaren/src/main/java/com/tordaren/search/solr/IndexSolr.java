package com.tordaren.search.solr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a Solr XML update body (add, delete) to the update handler of one Solr core and commits
 * it in the same request, so the change is visible to searches at once.
 */
public class IndexSolr {

	private final String url;

	/**
	 * @param url the core's URL, e.g. http://127.0.0.1:8983/solr/tordaren
	 */
	public IndexSolr(String url) {
		this.url = url.trim().endsWith("/") ? url.trim().substring(0, url.trim().length() - 1) : url.trim();
	}

	/**
	 * POSTs the XML to <url>/update?commit=true.
	 * @return Solr's answer
	 * @throws IOException when Solr cannot be reached or does not answer 200
	 */
	public String indexData(String xml) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url + "/update?commit=true").openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(60000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		try {
			out.write(xml.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		int status = con.getResponseCode();
		String answer = read(status < 400 ? con.getInputStream() : con.getErrorStream());
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Solr update at " + url + " answered " + status + ": " + answer);
		}
		return answer;
	}

	static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
