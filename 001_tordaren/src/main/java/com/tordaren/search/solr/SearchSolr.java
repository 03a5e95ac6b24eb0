package com.tordaren.search.solr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Asks the select handler of one Solr core and reads its XML answer.
 */
public class SearchSolr {

	private final String url;

	/**
	 * @param url the core's URL, e.g. http://127.0.0.1:8983/solr/tordaren
	 */
	public SearchSolr(String url) {
		this.url = url.trim().endsWith("/") ? url.trim().substring(0, url.trim().length() - 1) : url.trim();
	}

	/**
	 * @param query the query string after "q=": the URL-encoded query, then any &sort=, &rows=, &start=
	 * @param ignored false from every caller; no effect
	 * @throws IOException when Solr cannot be reached or does not answer 200
	 * @throws JDOMException when the answer is not XML
	 */
	public IndexNodeResults getSearchResults(String query, boolean ignored) throws JDOMException, IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url + "/select?q=" + query + "&wt=xml").openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(60000);
		int status = con.getResponseCode();
		String answer = IndexSolr.read(status < 400 ? con.getInputStream() : con.getErrorStream());
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Solr search at " + url + " answered " + status + ": " + answer);
		}
		Document doc = new SAXBuilder().build(new ByteArrayInputStream(answer.getBytes("UTF-8")));
		Element result = doc.getRootElement().getChild("result");
		if (result == null) {
			throw new JDOMException("No <result> in the Solr answer: " + answer);
		}
		List hits = new ArrayList();
		for (Iterator d = result.getChildren("doc").iterator(); d.hasNext();) {
			Map fields = new LinkedHashMap();
			for (Iterator f = ((Element) d.next()).getChildren().iterator(); f.hasNext();) {
				Element field = (Element) f.next();
				if (field.getName().equals("arr")) {
					List values = new ArrayList();
					for (Iterator v = field.getChildren().iterator(); v.hasNext();) {
						values.add(((Element) v.next()).getText());
					}
					fields.put(field.getAttributeValue("name"), values);
				} else {
					fields.put(field.getAttributeValue("name"), field.getText());
				}
			}
			hits.add(fields);
		}
		return new IndexNodeResults(Long.parseLong(result.getAttributeValue("numFound")),
				Long.parseLong(result.getAttributeValue("start")), hits);
	}
}
