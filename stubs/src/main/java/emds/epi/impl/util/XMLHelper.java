// Stand-in for the host's class of this name.
package emds.epi.impl.util;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLHelper {

  public static DocumentBuilder getDocumentBuilder() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Element getFirstChildElement(Element parent, String name) {
    return parent == null ? null : nextElement(parent.getFirstChild(), name);
  }

  public static Element getNextSiblingElement(Element element, String name) {
    return nextElement(element.getNextSibling(), name);
  }

  private static Element nextElement(Node node, String name) {
    for (; node != null; node = node.getNextSibling()) {
      String nodeName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
      if (node instanceof Element && ("*".equals(name) || nodeName.equals(name))) {
        return (Element)node;
      }
    }
    return null;
  }

  public static void write(Node node, OutputStream out) throws TransformerException {
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
  }
}
