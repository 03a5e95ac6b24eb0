/*
 * Converts a JCRTransport tree into JCR system-view XML text. convertToXML builds an empty DOM
 * document and creates the root sv:node, then processJCRT fills each node with its primary type,
 * mixins, optional uuid and properties, and recurses into the children. The finished document is
 * serialized as indented ISO-8859-1 text through a Transformer. On any exception the error is
 * logged and a fixed problem message is returned in place of XML.
 */
package com.tordaren.online.admin.jcr;

import com.tordaren.online.toolbox.DateUtil;
import com.tordaren.online.toolbox.StringUtil;
import com.enetworks.eol.site.beans.JCRTransport;
import org.apache.xml.serialize.OutputFormat;

import java.io.ByteArrayOutputStream;
import java.util.ListIterator;
import java.util.Map;

import javax.jcr.PropertyType;
import javax.jcr.Value;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ImportXMLTranslator {
	
	private static Log log = LogFactory.getLog(ImportXMLTranslator.class);
	
	/**
	 * Returns XML for jcrt and its whole subtree, and never throws. Any failure in building or
	 * serializing yields the placeholder message, so callers cannot use exceptions to detect
	 * errors.
	 */
	public static String convertToXML(JCRTransport jcrt) {
		String xml = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
			DocumentBuilder docBuilder = dbf.newDocumentBuilder();
			Document document = docBuilder.newDocument();
			
			//create root node
			Element trueRoot = createRootNode(document, jcrt);
			
			//process node
			processJCRT(document, trueRoot, jcrt);
			
			OutputFormat of = new OutputFormat(document);
			of.setIndenting(true);
			
			// serialize to output stream
			TransformerFactory tf = TransformerFactory.newInstance();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult sr = new StreamResult(baos);
			DOMSource domSource = new DOMSource(document);
			// With no stylesheet this is an identity transform, which copies the DOM tree to the
			// byte stream unchanged apart from output properties such as encoding and indentation.
			Transformer serializer = tf.newTransformer(); 
			// The transformer writes ISO-8859-1 bytes (other characters as references), decoded
			// with the same charset.
			serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1"); 
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.transform(domSource, sr); 
			xml = baos.toString("ISO-8859-1");
		} catch (Exception ex) {
			log.error(ex);
			xml = "PROBLEM IN ImportXMLTranslator.convertToXML";
		}
		
		return xml;
	}
	
	/**
	 * Elements are created with createElement, not the namespace-aware call, so the prefixes are
	 * declared as plain attributes. Only the root carries these declarations; child sv:node
	 * elements built in addChildren get just sv:name and rely on the root's.
	 */
	private static Element createRootNode(Document doc, JCRTransport jcrt) {
		Element root = doc.createElement("sv:node");
		root.setAttribute("xmlns:jcr", "http://www.jcp.org/jcr/1.0");
		root.setAttribute("xmlns:nt", "http://www.jcp.org/jcr/nt/1.0");
		root.setAttribute("xmlns:mix", "http://www.jcp.org/jcr/mix/1.0");
		root.setAttribute("xmlns:sv", "http://www.jcp.org/jcr/sv/1.0");
		root.setAttribute("xmlns:eol", "http://jcr.company.example");
		root.setAttribute("sv:name", jcrt.getName());
		doc.appendChild(root);
		return root;
	}
	
	/**
	 * Writes the node in a fixed order: jcr:primaryType, then jcr:mixinTypes and jcr:uuid, then
	 * the remaining properties, then the children. Because addChildren calls back into this
	 * method, the same order applies to every descendant.
	 */
	private static void processJCRT(Document doc, Element root, JCRTransport jcrt) throws Exception {
		addPrimaryType(doc, root, jcrt);
		addMixins(doc, root, jcrt);
		// When the transport has no UUID, no jcr:uuid element is written.
		if (jcrt.getUUID() != null) addUUID(doc, root, jcrt);
		addProperties(doc, root, jcrt);
		addChildren(doc, root, jcrt);
	}
	
	private static void addPrimaryType(Document doc, Element root, JCRTransport jcrt) {
		Element primaryType = doc.createElement("sv:property");
		primaryType.setAttribute("sv:name", "jcr:primaryType");
		primaryType.setAttribute("sv:type", "Name");
		Element primaryTypeValue = doc.createElement("sv:value");
		Text valueNode = doc.createTextNode(jcrt.getPrimaryType());
		primaryTypeValue.appendChild(valueNode);
		primaryType.appendChild(primaryTypeValue);
		root.appendChild(primaryType);
	}
	
	/**
	 * Writes nothing when the collection is empty. Otherwise it writes one property with one
	 * sv:value per mixin, in the collection's iteration order.
	 */
	private static void addMixins(Document doc, Element root, JCRTransport jcrt) {
		String mixinList[] = jcrt.getMixins().toArray(new String[0]);
		if (mixinList.length > 0) {
			Element mixins = doc.createElement("sv:property");
			mixins.setAttribute("sv:name", "jcr:mixinTypes");
			mixins.setAttribute("sv:type", "Name");
			for (int i = 0; i < mixinList.length; i++) {
				Element mixinsValue = doc.createElement("sv:value");
				Text mixinsValueNode = doc.createTextNode(mixinList[i]);
				mixinsValue.appendChild(mixinsValueNode);
				mixins.appendChild(mixinsValue);
			}
			root.appendChild(mixins);
		}
	}
	
	private static void addUUID(Document doc, Element root, JCRTransport jcrt) {
		Element uuidElement = doc.createElement("sv:property");
		uuidElement.setAttribute("sv:name", "jcr:uuid");
		uuidElement.setAttribute("sv:type", "String");
		Element uuidValue = doc.createElement("sv:value");
		Text uuidValueNode = doc.createTextNode(jcrt.getUUID());
		uuidValue.appendChild(uuidValueNode);
		uuidElement.appendChild(uuidValue);
		root.appendChild(uuidElement);
	}
	
	/**
	 * Each map entry must be a single Value or a Value[]. Any other type fails the cast in the
	 * else branch, and convertToXML catches that failure. A single value whose string form is null
	 * or empty is left out entirely.
	 */
	private static void addProperties(Document doc, Element root, JCRTransport jcrt) throws Exception {
		Map<String, Object> properties = jcrt.getProperties();
		for (String name : properties.keySet()) {
			if (properties.get(name) instanceof Value) {
				Value val = (Value)properties.get(name);
				String stringVal = getStringVal(val);
				if (stringVal == null || stringVal.length() < 1) {
					continue;
				}
				Element propElement = doc.createElement("sv:property");
				propElement.setAttribute("sv:name", name);
				propElement.setAttribute("sv:type", PropertyType.nameFromValue(val.getType()));
				Element propValue = doc.createElement("sv:value");
				Text propValueNode = doc.createTextNode(stringVal);
				propValue.appendChild(propValueNode);
				propElement.appendChild(propValue);
				root.appendChild(propElement);
			} else {
				// The sv:type comes from the first element only. An empty array is skipped. Within
				// an array, null or empty strings are dropped value by value: for example, ["",
				// "a"] gives one sv:value "a". If every value renders empty, the array still
				// yields a property element with sv:multiple but no values.
				Value[] vals = (Value[])properties.get(name);
				if (vals.length < 1) {
					continue;
				}
				Element propElement = doc.createElement("sv:property");
				propElement.setAttribute("sv:name", name);
				propElement.setAttribute("sv:type", PropertyType.nameFromValue(vals[0].getType()));
				propElement.setAttribute("sv:multiple", "true");
				for (int i = 0; i < vals.length; i++) {
					String stringVal = getStringVal(vals[i]);
					if (stringVal == null || stringVal.length() < 1) {
						continue;
					}
					Element propValue = doc.createElement("sv:value");
					Text propValueNode = doc.createTextNode(stringVal);
					propValue.appendChild(propValueNode);
					propElement.appendChild(propValue);
				}
				root.appendChild(propElement);
			}
		}
	}
	
	/**
	 * Children are emitted in getChildOrder order, each looked up by name through getChild, and
	 * each is filled recursively before it is appended.
	 */
	private static void addChildren(Document doc, Element root, JCRTransport jcrt) throws Exception {
		ListIterator<String> lit = jcrt.getChildOrder().listIterator();
		while (lit.hasNext()) {
			JCRTransport child = jcrt.getChild(lit.next());
			Element childRoot = doc.createElement("sv:node");
			childRoot.setAttribute("sv:name", child.getName());
			processJCRT(doc, childRoot, child);
			root.appendChild(childRoot);
		}
	}
	
	/**
	 * DATE values are formatted with the shared JCR_DATE_FORMAT, and every other type uses
	 * Value.getString. A null value or a missing date gives null, which addProperties skips like
	 * an empty string.
	 */
	private static String getStringVal(Value val) throws Exception {
		if (val == null) {
			return null;
		}
		switch (val.getType()) {
			case PropertyType.DATE : {
				if (val.getDate() == null || val.getDate().getTime() == null) {
					return null;
				}
				// The lock makes concurrent format calls on the shared formatter run one at a
				// time.
				synchronized (DateUtil.JCR_DATE_FORMAT) { // shared by all threads
					return DateUtil.JCR_DATE_FORMAT.format(val.getDate().getTime());
				}
			}
			default : {
				return val.getString();
			}
		}
	}
	
	/**
	 * Maps each character through StringUtil.getEntity and joins the results in order.
	 */
	private static String properlyEscape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(StringUtil.getEntity(c));
		}
		return sb.toString();
	}
}
