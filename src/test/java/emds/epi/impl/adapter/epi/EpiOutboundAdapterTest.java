/*
 * Tests the outbound adapter end to end against a flow controller stub listening on a free local
 * port and an H2 repository that maps flow names to flow IDs and controllers. The scenario,
 * controller and registered MessageStore and LandscapeDirectory services are set up once for the
 * class. Each test gets a freshly configured channel passed to init, but starting is left to the
 * test. call wraps a small request in a message named after the flow, sends it through serveMethod
 * and returns the reply's root element. The static repository and database helpers also build the
 * repositories of EpiCallEditorTest.
 */
package emds.epi.impl.adapter.epi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tiscon.epi.flow.FlowController;

import emds.epi.decl.exceptions.TechnicalException;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;
import emds.epi.decl.modell.ServiceExchangePattern;
import emds.epi.decl.modell.ServiceInterface;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.communicationengine.data.AdapterState;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;
import emds.epi.decl.server.message.DOMRepresentation;
import emds.epi.decl.server.message.Message;
import emds.epi.decl.server.message.MessageDOMBuilder;
import emds.epi.decl.server.message.MessageStore;
import emds.epi.decl.validation.ValidationResult;
import emds.epi.example.Example;
import emds.epi.impl.util.XMLHelper;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class EpiOutboundAdapterTest {

  /**
   * Built once in startControllerAndRepository and shared by all tests, unlike config and adapter,
   * which are new for each test.
   */
  private static ProcessScenario scenario;

  private EpiAdapterConfig config;

  private EpiOutboundAdapter adapter = new EpiOutboundAdapter();

  /**
   * A scenario whose database entry names a new in-memory repository, made from the shipped schema,
   * holding the given rows (each a table name and its values).
   */
  static ProcessScenario repository(String name, Object[]... rows) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes.
    // Later connections by the code under test and plain "jdbc:h2:mem:<name>" connections in the
    // tests then see the same tables and rows.
    String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
    try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
      connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/flow_repository.sql'");
      for (Object[] row : rows) {
        // One placeholder per value after the table name, so each row must list every column of
        // its table in order. For example, { "FLW_FLOW", 7, "Order", "Places an order", 1 } gives
        // "INSERT INTO FLW_FLOW VALUES (?,?,?,?)".
        PreparedStatement insert = connection.prepareStatement("INSERT INTO " + row[0] + " VALUES ("
            + String.join(",", Collections.nCopies(row.length - 1, "?")) + ")");
        for (int i = 1; i < row.length; i++) {
          insert.setObject(i, row[i]);
        }
        insert.executeUpdate();
      }
    }
    return Example.scenario(url);
  }

  static Reference<DatabaseEnvironmentEntry> database(ProcessScenario scenario) {
    // The first database entry of the scenario. Tests select it in the editor, set it on configs
    // and compare it with stored values.
    return scenario.list(DatabaseEnvironmentEntry.class).get(0).getReference();
  }

  @BeforeAll
  static void startControllerAndRepository() throws Exception {
    // Port 0 picks a free port. The controller stub answers on it from a daemon thread.
    ServerSocket controller = new ServerSocket(0);
    FlowController.serve(controller);
    // Bound and then closed, so connecting to this port should be refused. This gives controller
    // 2, "down", a reachable host but no listener.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    // The last value of each FLW_FLOW row names a controller row. Echo (11) uses the live
    // controller 1, Down (13) uses the closed port, and Lost (12) refers to controller 9, which
    // does not exist.
    scenario = repository("adapter",
        new Object[] { "FLW_FLOW_CONTROLLER", 1, "echo", "localhost", controller.getLocalPort() },
        new Object[] { "FLW_FLOW_CONTROLLER", 2, "down", "localhost", closed.getLocalPort() },
        new Object[] { "FLW_FLOW", 11, "Echo", null, 1 },
        new Object[] { "FLW_FLOW", 12, "Lost", null, 9 },
        new Object[] { "FLW_FLOW", 13, "Down", null, 2 });
    // Registered in a static registry under the names the adapter looks them up by, so they stay
    // registered for every test.
    ServiceRegistry.register("MessageStore", new MessageStore());
    ServiceRegistry.register("LandscapeDirectory", new LandscapeDirectory(scenario));
  }

  @BeforeEach
  void configure() throws Exception {
    // 10000 ms is the lowest timeout the validator accepts, per its messages below. The adapter is
    // only initialised here, so errorPaths can first see the stopped state.
    config = scenario.create(EpiAdapterConfig.class);
    config.onCreation(scenario);
    config.setName("EpiChannel");
    config.setFunctionTimeout(10000);
    config.setReplyTimeout(10000);
    config.setConfigurationDatabase(scenario, database(scenario));
    adapter.init(config);
  }

  private Element call(String flow) throws Exception {
    Map<String, Object> props = new HashMap<String, Object>();
    // The root element is named after the flow in the flow namespace. That name is how the adapter
    // finds the flow in the repository.
    MessageDOMBuilder builder = new MessageDOMBuilder(new QName("urn:emds:epi:flow", flow));
    builder.buildMessageContentFromDOMSource(XMLHelper.getDocumentBuilder().parse(new ByteArrayInputStream(
        ("<f:" + flow + " xmlns:f='urn:emds:epi:flow'><a>1</a><b><c>2</c></b></f:" + flow + ">").getBytes("UTF-8"))));
    props.put("MSG", builder.getMessage());
    // The request and the reply both travel under the "MSG" key; false asks for no mass-data
    // handling.
    Message reply = (Message)adapter.serveMethod(props, false).get("MSG");
    return reply.getContent(DOMRepresentation.class).getDocument().getDocumentElement();
  }

  /**
   * The stub controller answers with the flow ID followed by copies of the request's children. The
   * expected root name and namespace differ from the stub's plain "reply" element, so they come
   * from the adapter.
   */
  private static void assertEcho(Element reply, String flowID) {
    assertEquals("urn:emds:epi:flow", reply.getNamespaceURI());
    assertEquals("Echo.Response", reply.getLocalName());
    Element id = XMLHelper.getFirstChildElement(reply, "flowID");
    assertEquals(flowID, id.getTextContent());
    Element a = XMLHelper.getNextSiblingElement(id, "*");
    assertEquals("a", a.getLocalName());
    assertEquals("1", a.getTextContent());
    Element c = XMLHelper.getFirstChildElement(XMLHelper.getNextSiblingElement(a, "b"), "c");
    assertEquals("2", c.getTextContent());
  }

  @Test
  void callReturnsTheFlowsResponse() throws Exception {
    adapter.start();
    assertEcho(call("Echo"), "11");
    AdapterState state = adapter.getState();
    // State 1 is the started state. The detail keys are group and name joined by ": ".
    assertEquals(1, state.getAdapterState());
    assertEquals(1L, state.getDetailInfo().get("Info: Successfull requests"));
    assertEquals(0L, state.getDetailInfo().get("Info: Erroneous  requests"));
  }

  @Test
  void errorPaths() throws Exception {
    // The calls must run in this order. Before start, a call fails as stopped. After start, an
    // unknown flow fails at the repository lookup and Lost fails because its controller row is
    // missing. Down fails on the refused connection.
    assertEquals("The EPI adapter is currently stopped",
        assertThrows(TechnicalException.class, () -> call("Echo")).getMessage());
    adapter.start();
    assertEquals("Failed to obtain workflow information from repository",
        assertThrows(TechnicalException.class, () -> call("Unknown")).getMessage());
    assertEquals("Failed to obtain flow controller",
        assertThrows(TechnicalException.class, () -> call("Lost")).getMessage());
    TechnicalException down = assertThrows(TechnicalException.class, () -> call("Down"));
    AdapterState state = adapter.getState();
    // Only the Down failure is counted as an erroneous request. Its message becomes the last
    // error, and resetAdapterState clears it.
    assertEquals(0L, state.getDetailInfo().get("Info: Successfull requests"));
    assertEquals(1L, state.getDetailInfo().get("Info: Erroneous  requests"));
    assertEquals(down.getMessage(), state.getLastError());
    adapter.resetAdapterState();
    assertNull(adapter.getState().getLastError());
  }

  @Test
  void stopThenStartCallsAgain() throws Exception {
    adapter.start();
    assertEcho(call("Echo"), "11");
    adapter.stop();
    // Stop leaves state 0 and empty detail info. The second call after restart shows the adapter
    // can reach the controller again.
    assertEquals(0, adapter.getState().getAdapterState());
    assertTrue(adapter.getState().getDetailInfo().isEmpty());
    adapter.start();
    assertEcho(call("Echo"), "11");
  }

  @Test
  void newConfigCopiesAndListsItsReferences() throws Exception {
    List<Reference<?>> references = new ArrayList<Reference<?>>();
    config.getReferenceElements(scenario, references);
    // onCreation gives the config a default request-response service interface. That interface is
    // listed first, followed by the configuration database.
    assertEquals(2, references.size());
    ServiceInterface serviceInterface = (ServiceInterface)scenario.load(references.get(0));
    assertEquals("DEFAULT_INTERFACE", serviceInterface.getName());
    assertEquals(ServiceExchangePattern.REQUEST_RESPONSE, serviceInterface.getExchangePattern());
    assertEquals(database(scenario), references.get(1));

    EpiAdapterConfig copy = scenario.create(EpiAdapterConfig.class);
    // The reply timeout is changed before copying, so 20000 in the copy shows copyState takes the
    // current values.
    config.setReplyTimeout(20000);
    config.copyState(scenario, copy);
    assertEquals("EpiChannel", copy.getName());
    assertEquals(10000, copy.getFunctionTimeout());
    assertEquals(20000, copy.getReplyTimeout());
    assertEquals(database(scenario), copy.getConfigurationDatabase());
  }

  @Test
  void validatorReportsEachMissingSetting() throws Exception {
    ValidationResult result = new ValidationResult();
    new EpiAdapterValidator().validateChannel(scenario, config, result);
    assertEquals(Arrays.asList(), result.getMessages());
    // The same result collects messages from both calls. The first call added none, so these four
    // all come from the bare config, which has no name, no database and zero timeouts, in this
    // order.
    new EpiAdapterValidator().validateChannel(scenario, scenario.create(EpiAdapterConfig.class), result);
    assertEquals(Arrays.asList("Adapter name not specified", "configuration database not specified",
        "reply timeout is invalid. (>=10000ms)", "function timeout is invalid. (>=10000ms)"), result.getMessages());
  }
}
