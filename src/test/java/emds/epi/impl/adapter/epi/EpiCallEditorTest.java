/*
 * Tests the channel editor against in-memory H2 flow repositories built by
 * EpiOutboundAdapterTest.repository. One part checks that the timeout and database settings load
 * from a config, are written back by apply and read again by a second editor. The other part
 * drives the Import button, which reads flows and their definitions from the repository through
 * the chosen database entry, lists them in a dialog and stores message types in the scenario. A
 * helper answers those modal dialogs from the test thread while the import runs on its own thread.
 * One test reads the chunked definition stream directly.
 */
package emds.epi.impl.adapter.epi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import emds.epi.decl.modell.MessageType;
import emds.epi.decl.modell.ProcessScenario;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EpiCallEditorTest {

  /**
   * The definition is stored in three chunks at positions 1 to 3. The import test declares the
   * first chunk 20 characters longer than its text, so padding lands between "<in>" and the first
   * element, and the expected schema shows it has no effect.
   */
  private static final String DEFINITION_START = "<flow><interface_declaration><typecontext><in>";

  /**
   * The expected schema shows how each input element maps. A plain element becomes an xsd:string
   * element. An element with maxOccurs becomes a wrapper whose sequence holds one "index" element
   * carrying the occurrence attributes; for example, items gives items/complexType/sequence/index
   * with minOccurs="0" maxOccurs="10". A nested complexType becomes a nested sequence.
   */
  private static final String DEFINITION_IN = "<element name=\"customer\" type=\"string\"/>"
      + "<element name=\"items\" minOccurs=\"0\" maxOccurs=\"10\" type=\"string\"/>"
      + "<element name=\"notes\" maxOccurs=\"5\" type=\"string\"/>"
      + "<element name=\"address\"><complexType><element name=\"city\" type=\"string\"/></complexType></element>";

  /**
   * The "out" part becomes a second message type named "<flow>.Response". Its int element "status"
   * comes out as xsd:string in the expected schema.
   */
  private static final String DEFINITION_OUT = "</in><out><element name=\"status\" type=\"int\"/></out>"
      + "</typecontext></interface_declaration></flow>";

  /**
   * The first %s is the root element name, the flow name or flow name plus ".Response"; the second
   * is the sequence content. The target namespace is the one the adapter test uses for requests.
   */
  private static final String SCHEMA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema"
      + " xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
      + " targetNamespace=\"urn:emds:epi:flow\"><element name=\"%s\"><complexType><sequence>%s"
      + "</sequence></complexType></element></schema>";

  private static final String STRING_ELEMENT = "<element name=\"%s\" type=\"xsd:string\"></element>";

  /**
   * Used by open and by every test; JUnit's default per-method lifecycle gives each test a fresh
   * editor.
   */
  private final EpiCallEditor editor = new EpiCallEditor();

  /**
   * A null config is created and initialised in the scenario the way a new channel would be.
   * onInit is passed to the editor unchanged.
   */
  private EpiAdapterConfig open(ProcessScenario scenario, EpiAdapterConfig config, boolean onInit) throws Exception {
    if (config == null) {
      config = scenario.create(EpiAdapterConfig.class);
      config.onCreation(scenario);
    }
    editor.open(scenario, config, onInit);
    return config;
  }

  /** Presses the Import button and answers the dialogs that it shows, in turn, with choices; returns the last. */
  private static JOptionPane importAndAnswer(EpiCallEditor editor, Object... choices) throws Exception {
    // The import shows modal dialogs that block until answered, so it runs on its own thread while
    // this thread finds and answers each one.
    Thread importer = new Thread(() -> editor.actionPerformed(null));
    importer.start();
    JOptionPane answered = null;
    for (Object choice : choices) {
      JOptionPane pane = null;
      // Polls every 50 ms, up to 200 times, about 10 seconds per dialog. A pane equal to the
      // previous answer is skipped because its dialog may still be showing while it closes. The
      // cast relies on the option pane being the dialog's first content component, as
      // JOptionPane.createDialog lays it out.
      for (int wait = 0; pane == null && wait < 200; wait++) {
        Thread.sleep(50);
        for (Window window : Window.getWindows()) {
          if (window.isShowing() && window instanceof JDialog
              && ((JDialog)window).getContentPane().getComponent(0) != answered) {
            pane = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
          }
        }
      }
      final JOptionPane shown = pane;
      // The pane is changed on the event thread. The input value becomes the dialog's selection; a
      // null choice reads as cancelled. Setting the value closes the dialog.
      SwingUtilities.invokeAndWait(() -> {
        shown.setInputValue(choice);
        shown.setValue(JOptionPane.OK_OPTION);
      });
      answered = pane;
    }
    // Bounded so that a hung import cannot block the test run. The last pane is returned so the
    // caller can inspect its message or list.
    importer.join(20000);
    return answered;
  }

  @Test
  void editsTheChannelsSettings() throws Exception {
    ProcessScenario scenario = EpiOutboundAdapterTest.repository("edit");
    EpiAdapterConfig config = open(scenario, null, true);
    // A fresh config shows 10000 ms for both timeouts and no database. The values are compared via
    // Number so that any integer type passes.
    assertEquals(10000, ((Number)editor.functionTimeout.getValue()).intValue());
    assertEquals(10000, ((Number)editor.replyTimeout.getValue()).intValue());
    assertNull(editor.databaseConnection.getSelectedReference());

    editor.functionTimeout.setValue(20000);
    editor.replyTimeout.setValue(30000);
    editor.databaseConnection.selectByReference(EpiOutboundAdapterTest.database(scenario));
    editor.apply();
    assertEquals(20000, config.getFunctionTimeout());
    assertEquals(30000, config.getReplyTimeout());
    assertEquals(EpiOutboundAdapterTest.database(scenario), config.getConfigurationDatabase());

    // A second editor opened with onInit false must show the applied values, which proves they
    // were stored in the config and not only kept in the first editor.
    EpiCallEditor saved = new EpiCallEditor();
    saved.open(scenario, config, false);
    assertEquals(20000, ((Number)saved.functionTimeout.getValue()).intValue());
    assertEquals(30000, ((Number)saved.replyTimeout.getValue()).intValue());
    assertEquals(EpiOutboundAdapterTest.database(scenario), saved.databaseConnection.getSelectedReference());
  }

  @Test
  void importStoresTheChosenFlowsMessageTypes() throws Exception {
    // Flow 7 has a description and three definition chunks. Flow 8 has no description and no
    // definition.
    ProcessScenario scenario = EpiOutboundAdapterTest.repository("import",
        new Object[] { "FLW_FLOW", 7, "Order", "Places an order", 1 },
        new Object[] { "FLW_FLOW", 8, "Cancel", null, 1 },
        new Object[] { "FLW_FLOW_CONFIG", 7, 1, DEFINITION_START.length() + 20, DEFINITION_START },
        new Object[] { "FLW_FLOW_CONFIG", 7, 2, DEFINITION_IN.length(), DEFINITION_IN },
        new Object[] { "FLW_FLOW_CONFIG", 7, 3, DEFINITION_OUT.length(), DEFINITION_OUT });
    open(scenario, null, true);
    editor.databaseConnection.selectByReference(EpiOutboundAdapterTest.database(scenario));

    // The cast makes the varargs array hold one null answer instead of being null itself.
    // Answering the flow list with null cancels the import, so nothing is stored.
    JOptionPane pane = importAndAnswer(editor, (Object)null);
    assertTrue(scenario.list(MessageType.class).isEmpty(), "cancelled");
    Object[] flows = pane.getSelectionValues();
    // The list is not in row order: Cancel (8) comes before Order (7). Each entry prints as
    // FlowInfo.toString does, with the description joined by " - " when there is one.
    assertArrayEquals(new String[] { "Cancel", "Order - Places an order" },
        new String[] { flows[0].toString(), flows[1].toString() });

    // Choosing Order, flow 7, stores two types: the request type, named after the flow, first,
    // then its ".Response" type.
    importAndAnswer(editor, flows[1]);
    List<MessageType> types = scenario.list(MessageType.class);
    assertEquals(2, types.size());
    assertEquals("Order", types.get(0).getName());
    assertEquals(String.format(SCHEMA, "Order", String.format(STRING_ELEMENT, "customer")
        + "<element name=\"items\"><complexType><sequence><element name=\"index\" minOccurs=\"0\""
        + " maxOccurs=\"10\" type=\"xsd:string\"></element></sequence></complexType></element>"
        + "<element name=\"notes\"><complexType><sequence><element name=\"index\" maxOccurs=\"5\""
        + " type=\"xsd:string\"></element></sequence></complexType></element>"
        + "<element name=\"address\"><complexType><sequence>" + String.format(STRING_ELEMENT, "city")
        + "</sequence></complexType></element>"), new String(types.get(0).getSchemaDocument(), "UTF-8"));
    assertEquals("Order.Response", types.get(1).getName());
    assertEquals(String.format(SCHEMA, "Order.Response", String.format(STRING_ELEMENT, "status")),
        new String(types.get(1).getSchemaDocument(), "UTF-8"));

    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:import", "sa", "")) {
      ResultSet sessions = connection.createStatement()
          .executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
      sessions.next();
      // The in-memory database stays alive because of DB_CLOSE_DELAY=-1. This connection should
      // then be its only session, so any connection the import left open would raise the count.
      assertEquals(1, sessions.getInt(1), "the imports' connections are closed");
    }
  }

  @Test
  void definitionChunksArePaddedToTheirLength() throws Exception {
    // Chunks (length 4, "ab"), (2, null) and (2, "cd") are padded with spaces to their declared
    // lengths, giving "ab  " + "  " + "cd" = "ab    cd", eight characters.
    EpiOutboundAdapterTest.repository("chunks", new Object[] { "FLW_FLOW_CONFIG", 7, 1, 4, "ab" },
        new Object[] { "FLW_FLOW_CONFIG", 7, 2, 2, null }, new Object[] { "FLW_FLOW_CONFIG", 7, 3, 2, "cd" });
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:chunks", "sa", "")) {
      DBStringInputStream in = new DBStringInputStreamFactory(connection, "FLW_FLOW_CONFIG", "FCO_FLOW_ID",
          "FCO_POSITION", "FCO_LENGHT", "FCO_STR_VALUE").createInputStream(7);
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      // A 3-byte buffer makes reads straddle chunk boundaries; the loop stops on -1.
      byte[] buffer = new byte[3];
      for (int read; (read = in.read(buffer, 0, buffer.length)) != -1;) {
        text.write(buffer, 0, read);
      }
      assertEquals("ab    cd", text.toString("US-ASCII"));
    }
  }

  @Test
  void importFailuresShowAnErrorOnly() throws Exception {
    ProcessScenario scenario = EpiOutboundAdapterTest.repository("failures",
        new Object[] { "FLW_FLOW", 8, "Cancel", null, 1 });
    open(scenario, null, true);
    // With no database selected, the import shows only an error dialog with this message.
    JOptionPane pane = importAndAnswer(editor, (Object)null);
    assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
    assertEquals("No database connection configured", pane.getMessage());

    editor.databaseConnection.selectByReference(EpiOutboundAdapterTest.database(scenario));
    // The flow list is answered with a new FlowInfo for flow 8, which has no definition rows. The
    // error dialog that follows is then closed with null. The returned pane is that error dialog,
    // and no message type was stored.
    pane = importAndAnswer(editor, new FlowInfo("Cancel", null, 8), null);
    assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
    assertTrue(pane.getMessage().toString().startsWith("Import of message type"));
    assertTrue(scenario.list(MessageType.class).isEmpty());
  }
}
