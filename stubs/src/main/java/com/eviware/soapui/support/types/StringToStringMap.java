/*
 * Stand-in for the platform's string-to-string map; keeps its order and reads and writes itself as XML
 * ({@code <map><entry key=".." value=".."/></map>}).
 */
package com.eviware.soapui.support.types;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StringToStringMap extends LinkedHashMap<String, String> {
    public static StringToStringMap fromXml(String xml) {
        StringToStringMap result = new StringToStringMap();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            NodeList entries = doc.getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                result.put(entry.getAttribute("key"), entry.getAttribute("value"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a string map: " + xml, e);
        }
        return result;
    }

    public String toXml() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element map = doc.createElement("map");
            doc.appendChild(map);
            for (Map.Entry<String, String> e : entrySet()) {
                Element entry = doc.createElement("entry");
                entry.setAttribute("key", e.getKey());
                entry.setAttribute("value", e.getValue());
                map.appendChild(entry);
            }
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
