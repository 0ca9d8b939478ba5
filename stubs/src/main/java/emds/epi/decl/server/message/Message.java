// Stand-in for the host's class of this name.
package emds.epi.decl.server.message;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class Message {

  private final QName type;

  private final Document document;

  public Message(QName type, Document document) {
    this.type = type;
    this.document = document;
  }

  public QName getType() {
    return type;
  }

  public <T> T getContent(Class<T> representation) {
    return representation.cast(new DOMRepresentation(document));
  }
}
