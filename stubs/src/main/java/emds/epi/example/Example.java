// The host's part, to try the adapter: "call <jdbc-url> <request.xml>" calls a flow as the server does,
// "edit <jdbc-url>" opens the channel's editor as the designer does.
package emds.epi.example;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.MessageType;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.communicationengine.OutboundChannel;
import emds.epi.decl.server.communicationengine.data.AdapterState;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;
import emds.epi.decl.server.message.DOMRepresentation;
import emds.epi.decl.server.message.Message;
import emds.epi.decl.server.message.MessageDOMBuilder;
import emds.epi.decl.server.message.MessageStore;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.impl.adapter.epi.EpiAdapterConfig;
import emds.epi.impl.adapter.epi.EpiAdapterValidator;
import emds.epi.impl.adapter.epi.EpiCallEditor;
import emds.epi.impl.adapter.epi.EpiOutboundAdapter;
import emds.epi.impl.util.XMLHelper;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;

import soffico.ui.editorbase.Editor;

public class Example {

  public static void main(String[] args) throws Exception {
    ProcessScenario scenario = scenario(args[1]);
    EpiAdapterConfig config = scenario.create(EpiAdapterConfig.class);
    config.onCreation(scenario);
    if (args[0].equals("call")) {
      call(scenario, config, new File(args[2]));
    } else {
      SwingUtilities.invokeLater(() -> edit(scenario, config));
    }
  }

  /** A scenario holding the database environment entry "FlowRepository" for the H2 database at jdbcUrl. */
  public static ProcessScenario scenario(String jdbcUrl) throws EpiBaseException {
    ProcessScenario scenario = new ProcessScenario("example");
    DatabaseEnvironmentEntry database = scenario.create(DatabaseEnvironmentEntry.class);
    database.setName("FlowRepository");
    database.setJdbcdriver("org.h2.Driver");
    database.setJdbcurl(jdbcUrl);
    database.setUser("sa");
    database.setPassword("");
    scenario.store(database);
    return scenario;
  }

  private static void call(ProcessScenario scenario, EpiAdapterConfig config, File request) throws Exception {
    MessageStore messageStore = new MessageStore();
    ServiceRegistry.register("MessageStore", messageStore);
    ServiceRegistry.register("LandscapeDirectory", new LandscapeDirectory(scenario));
    config.setName("EpiChannel");
    config.setFunctionTimeout(10000);
    config.setReplyTimeout(10000);
    config.setConfigurationDatabase(scenario, scenario.list(DatabaseEnvironmentEntry.class).get(0).getReference());
    scenario.store(config);
    printValidation(scenario, config);

    OutboundChannel adapter = new EpiOutboundAdapter();
    adapter.setName(new QName("urn:example", config.getName()));
    adapter.init(config);
    adapter.start();
    try {
      Document document = XMLHelper.getDocumentBuilder().parse(request);
      MessageDOMBuilder builder = messageStore.getMessageBuilder(new QName("urn:emds:epi:flow",
          document.getDocumentElement().getLocalName()), null, MessageDOMBuilder.class, false);
      builder.buildMessageContentFromDOMSource(document);
      Map<String, Object> props = new HashMap<String, Object>();
      props.put("MSG", builder.getMessage());
      Message reply = (Message)adapter.serveMethod(props, false).get("MSG");
      System.out.println("Reply " + reply.getType() + ":");
      XMLHelper.write(reply.getContent(DOMRepresentation.class).getDocument(), System.out);
      System.out.println();
    } catch (EpiBaseException e) {
      System.out.println("Error: " + e.getMessage());
    }
    AdapterState state = adapter.getState();
    System.out.println("State " + state.getAdapterState() + ", last error: " + state.getLastError());
    for (Map.Entry<String, Object> detail : state.getDetailInfo().entrySet()) {
      System.out.println(detail.getKey() + " = " + detail.getValue());
    }
    adapter.stop();
  }

  private static void edit(ProcessScenario scenario, EpiAdapterConfig config) {
    EpiCallEditor editor = new EpiCallEditor();
    JFrame frame = new JFrame("EPI channel");
    Editor.setMainFrame(frame);
    frame.add(editor.open(scenario, config, true));
    JButton ok = new JButton("OK");
    ok.addActionListener(event -> {
      try {
        editor.apply();
        printValidation(scenario, config);
        System.out.println("Function timeout " + config.getFunctionTimeout() + " ms, response timeout "
            + config.getReplyTimeout() + " ms, database " + scenario.load(config.getConfigurationDatabase()));
        for (MessageType messageType : scenario.list(MessageType.class)) {
          System.out.println("Message type " + messageType.getName() + ":\n"
              + new String(messageType.getSchemaDocument(), "UTF-8"));
        }
      } catch (Exception e) {
        System.out.println("Error: " + e.getMessage());
      }
      frame.dispose();
    });
    frame.add(ok, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }

  private static void printValidation(ProcessScenario scenario, EpiAdapterConfig config) {
    ValidationResult result = new ValidationResult();
    new EpiAdapterValidator().validateChannel(scenario, config, result);
    for (String message : result.getMessages()) {
      System.out.println("Validation: " + message);
    }
  }
}
