// Stand-in for the host's class of this name.
package emds.util;

import javax.xml.stream.XMLOutputFactory;

public class OrchestraFactoryLoader {

  public static XMLOutputFactory newXMLOutputFactory() {
    return XMLOutputFactory.newInstance();
  }
}
