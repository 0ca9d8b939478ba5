// Stand-in for the host's interface of this name.
package emds.epi.decl.server.communicationengine;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.server.communicationengine.data.AdapterState;

import java.util.Map;

import javax.xml.namespace.QName;

public interface OutboundChannel {

  void setName(QName channelName);

  void init(Channel config) throws EpiBaseException;

  void start() throws EpiBaseException;

  Map<String, Object> serveMethod(Map<String, Object> props, boolean optimizeForMassData) throws EpiBaseException;

  AdapterState getState();

  void stop() throws EpiBaseException;
}
