// Stand-in for the flow controller's class of this name: calls flows on a controller over one connection.
package com.tiscon.epi.flow;

import emds.epi.impl.util.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class FlowCallMethodServer {

  private final int monitorPort;

  private final String host;

  private final int endpointID;

  private Socket socket;

  public FlowCallMethodServer(int monitorPort, String host, int endpointID) {
    this.monitorPort = monitorPort;
    this.host = host;
    this.endpointID = endpointID;
  }

  public synchronized void invokeFlowMethod(FlowCallInstance call) {
    try {
      if (socket == null) {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, monitorPort), (int)call.getFunctionTimeout());
        new DataOutputStream(socket.getOutputStream()).writeInt(endpointID);
      }
      socket.setSoTimeout((int)call.getReplyTimeout());
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      out.writeLong(call.getFlowCallID());
      send(out, call.getRequestParameters());
      call.setResponse(receive(new DataInputStream(socket.getInputStream())).getDocumentElement());
    } catch (Exception e) {
      call.lastException = e;
      try {
        shutdown();
      } catch (IOException closing) {
        e.addSuppressed(closing);
      }
    }
  }

  public synchronized void shutdown() throws IOException {
    Socket open = socket;
    socket = null;
    if (open != null) {
      open.close();
    }
  }

  static void send(DataOutputStream out, Node node) throws IOException, TransformerException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    XMLHelper.write(node, bytes);
    out.writeInt(bytes.size());
    bytes.writeTo(out);
    out.flush();
  }

  static Document receive(DataInputStream in) throws IOException, SAXException {
    byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    return XMLHelper.getDocumentBuilder().parse(new ByteArrayInputStream(bytes));
  }
}
