// Stand-in for the host's class of this name.
package emds.epi.decl.server.message;

import javax.xml.namespace.QName;

public class MessageStore {

  public <T> T getMessageBuilder(QName type, Object properties, Class<T> builder, boolean optimizeForMassData) {
    return builder.cast(new MessageDOMBuilder(type));
  }
}
