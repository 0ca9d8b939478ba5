// Stand-in for the flow controller: answers each flow call with the flow ID and copies of its parameters.
package com.tiscon.epi.flow;

import emds.epi.impl.util.XMLHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FlowController {

  public static void main(String[] args) throws Exception {
    serve(new ServerSocket(Integer.parseInt(args[0]))).join();
  }

  public static Thread serve(final ServerSocket server) {
    Thread acceptor = new Thread(() -> {
      try {
        while (true) {
          Socket socket = server.accept();
          new Thread(() -> answer(socket)).start();
        }
      } catch (IOException e) {
        System.err.println("Flow controller stopped: " + e.getMessage());
      }
    });
    acceptor.setDaemon(true);
    acceptor.start();
    return acceptor;
  }

  private static void answer(Socket socket) {
    try (Socket caller = socket) {
      DataInputStream in = new DataInputStream(caller.getInputStream());
      DataOutputStream out = new DataOutputStream(caller.getOutputStream());
      int endpointID = in.readInt();
      while (true) {
        long flowID = in.readLong();
        Element parameters = FlowCallMethodServer.receive(in).getDocumentElement();
        System.err.println("Flow " + flowID + " called by endpoint " + endpointID);
        Document reply = XMLHelper.getDocumentBuilder().newDocument();
        Element root = (Element)reply.appendChild(reply.createElement("reply"));
        root.appendChild(reply.createElement("flowID")).setTextContent(String.valueOf(flowID));
        for (Node node = parameters.getFirstChild(); node != null; node = node.getNextSibling()) {
          root.appendChild(reply.importNode(node, true));
        }
        FlowCallMethodServer.send(out, reply);
      }
    } catch (EOFException e) {
      // the caller has closed the connection
    } catch (Exception e) {
      System.err.println("Flow call failed: " + e);
    }
  }
}
