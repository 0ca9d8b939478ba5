package emds.epi.impl.adapter.epi;

import emds.epi.impl.util.XMLHelper;
import emds.util.OrchestraFactoryLoader;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;

/**
 * 
 * Convert an XML schema representation retrieved from an EPI object to an 
 * XML schema representation that can be used by the Message Broker. The adapter
 * must provide the namespace to which the message will belong.
 * 
 */
public class XMLSchemaEmitter {

  /**
   * convertToSchema closes the writer, so each instance emits exactly one schema. Closing a StAX
   * writer does not close the underlying output stream.
   */
  private XMLStreamWriter streamWriter = null;

  private String namespace;

  private String element;

  /**
   * Create a new instance of this emitter instance
   * 
   * @param namespace
   *          namespace of the generated message
   * @param element
   *          name of the target schema element
   * @param output
   *          output stream
   * 
   * @throws XMLStreamException
   * */
  public XMLSchemaEmitter(String namespace, String element, OutputStream output) throws XMLStreamException {
    this.namespace = namespace;
    this.element = element;
    XMLOutputFactory xof = OrchestraFactoryLoader.newXMLOutputFactory();
    streamWriter = xof.createXMLStreamWriter(output, "UTF-8");
    // These calls only bind the writer's namespace context. The xmlns attributes on the root are
    // written explicitly in convertToSchema.
    streamWriter.setDefaultNamespace("http://www.w3.org/2001/XMLSchema");
    streamWriter.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
  }

  /**
   * Start the conversion of an XML schema representation
   * 
   * @param elementIn
   *          source element
   * 
   * @throws XMLStreamException
   * */
  public void convertToSchema(Element elementIn) throws XMLStreamException {
    streamWriter.writeStartDocument("UTF-8", "1.0");
    streamWriter.writeStartElement("schema");
    streamWriter.writeAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");
    streamWriter.writeAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
    streamWriter.writeAttribute("targetNamespace", namespace);
    streamWriter.writeStartElement("element");
    // set the target name of the message
    streamWriter.writeAttribute("name", element);
    // A complexType with a sequence is written only when the source has a direct "element" child.
    // Otherwise the element declaration stays empty.
    if (elementIn != null && XMLHelper.getFirstChildElement(elementIn, "element") != null) {
      streamWriter.writeStartElement("complexType");
      streamWriter.writeStartElement("sequence");
      convertSequence(elementIn);
      streamWriter.writeEndElement();
      streamWriter.writeEndElement();
    }
    // Closes the element and then the schema, in reverse order of opening.
    streamWriter.writeEndElement();
    streamWriter.writeEndElement();
    streamWriter.writeEndDocument();
    streamWriter.flush();
    streamWriter.close();
  }

  /**
   * Convert an element type for the generated XML schema representation
   * 
   * @param childElement
   *          source child element
   * 
   * @throws XMLStreamException
   * */
  public void convertType(Element childElement) throws XMLStreamException {
    // Any element with a type attribute becomes xsd:string, whatever the attribute's value. An
    // element without one is converted from its complexType child.
    if (childElement.hasAttribute("type")) {
      streamWriter.writeAttribute("type", "xsd:string");
    }else{
      streamWriter.writeStartElement("complexType");
      streamWriter.writeStartElement("sequence");
      convertSequence(XMLHelper.getFirstChildElement(childElement, "complexType"));
      streamWriter.writeEndElement();
      streamWriter.writeEndElement();
    }
  }

  /**
   * Convert an element definition
   * 
   * @param childElement
   *          source child element
   * 
   * @throws XMLStreamException
   * */
  public void convertElement(Element childElement) throws XMLStreamException {
    streamWriter.writeStartElement("element");
    streamWriter.writeAttribute("name", childElement.getAttribute("name"));
    // A repeating source element named "Items" with maxOccurs="10" becomes an element "Items"
    // wrapping a sequence of "index" elements. Its maxOccurs value, and minOccurs where it has
    // one, are copied verbatim.
    if (childElement.hasAttribute("maxOccurs")) {
      //our representation of a repeating element can be found here
      streamWriter.writeStartElement("complexType");
      streamWriter.writeStartElement("sequence");
      streamWriter.writeStartElement("element");
      // add the necessary attributes to the element
      streamWriter.writeAttribute("name", "index");
      if (childElement.hasAttribute("minOccurs")) {
        streamWriter.writeAttribute("minOccurs", childElement.getAttribute("minOccurs"));
      }
      streamWriter.writeAttribute("maxOccurs", childElement.getAttribute("maxOccurs"));
      convertType(childElement);
      streamWriter.writeEndElement();
      streamWriter.writeEndElement();
      streamWriter.writeEndElement();
    } else {
      convertType(childElement);
    }
    streamWriter.writeEndElement();
  }

  /**
   * Convert an element sequence 
   * 
   * @param sequenceRoot
   *          source root element for the sequence that is to be converted
   * 
   * @throws XMLStreamException
   * */
  public void convertSequence(Element sequenceRoot) throws XMLStreamException {
    // Only direct children named "element" are converted, in document order.
    for (Element childElement = XMLHelper.getFirstChildElement(sequenceRoot, "element"); childElement != null; childElement = XMLHelper
        .getNextSiblingElement(childElement, "element")) {
      convertElement(childElement);
    }
  }

}
