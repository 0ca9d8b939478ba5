// Stand-in for the host's class of this name.
package emds.epi.decl.server.message;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

public class MessageDOMBuilder {

  private final QName type;

  private Message message;

  public MessageDOMBuilder(QName type) {
    this.type = type;
  }

  public void buildMessageContentFromDOMSource(Document document) {
    message = new Message(type, document);
  }

  public Message getMessage() {
    return message;
  }
}
