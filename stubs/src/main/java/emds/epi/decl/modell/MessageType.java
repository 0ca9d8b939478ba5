// Stand-in for the host's class of this name.
package emds.epi.decl.modell;

import java.io.ByteArrayInputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class MessageType extends ModelElement {

  private Reference<?> group;

  private byte[] schemaDocument;

  public MessageType(String processScenarioID, long ID) {
    super(processScenarioID, ID);
  }

  public void setGroup(Reference<?> group) {
    this.group = group;
  }

  public void initFromXMLSchemaDocument(byte[] document) throws SAXException {
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
        new StreamSource(new ByteArrayInputStream(document)));
    schemaDocument = document;
  }

  public byte[] getSchemaDocument() {
    return schemaDocument;
  }
}
