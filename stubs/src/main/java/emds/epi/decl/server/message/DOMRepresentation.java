// Stand-in for the host's class of this name: a view of a message's content as a DOM document.
package emds.epi.decl.server.message;

import org.w3c.dom.Document;

public class DOMRepresentation implements AutoCloseable {

  private Document document;

  public DOMRepresentation(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }

  public void close() {
    document = null;
  }
}
