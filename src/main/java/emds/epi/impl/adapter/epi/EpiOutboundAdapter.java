package emds.epi.impl.adapter.epi;

import com.tiscon.epi.flow.FlowCallMethodServer;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.exceptions.TechnicalException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.server.baseservices.ServiceRegistry;
import emds.epi.decl.server.communicationengine.OutboundChannel;
import emds.epi.decl.server.communicationengine.data.AdapterDetailList;
import emds.epi.decl.server.communicationengine.data.AdapterState;
import emds.epi.decl.server.landscape.ConnectionFactory;
import emds.epi.decl.server.landscape.DatabaseConnectionFactory;
import emds.epi.decl.server.landscape.LandscapeDirectory;
import emds.epi.decl.server.message.DOMRepresentation;
import emds.epi.decl.server.message.Message;
import emds.epi.decl.server.message.MessageDOMBuilder;
import emds.epi.decl.server.message.MessageStore;
import emds.epi.impl.util.ResourceHelper;
import emds.epi.impl.util.XMLHelper;
import emds.util.LocalizedStringRepository;
import emds.util.SQLStatementRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * The implementation of a Message Broker channel that exchanges data with the flow controller.
 * 
 */
public class EpiOutboundAdapter implements OutboundChannel {

  /**
   * Set by init and replaced by reConfigure. Every lookup and call reads the configuration
   * database and the timeouts from it, so init must run before any request.
   */
  private EpiAdapterConfig epiAdapterConfig;

  private QName name;

  private boolean isRunning = false;

  private String lastError = null;

  private java.util.Date startedAt = null;

  private java.util.concurrent.atomic.AtomicLong processedRequests = new java.util.concurrent.atomic.AtomicLong(),
      processingErrors = new java.util.concurrent.atomic.AtomicLong();

  /**
   * Keyed by flow worker ID and filled only by lookupFlowWorker. stop releases each worker's
   * method server and then empties it.
   */
  private java.util.Map<Integer, FlowWorker> flowWorkerCache = new java.util.HashMap<Integer, FlowWorker>();

  /**
   * Both statement texts are resolved once, when the class loads.
   */
  private static String SQL_LOOKUP_FLOW_CONTROLLER = SQLStatementRepository.get(
      "emds.epi.impl.adapter.epi.epioutboundadapter.SQL_LOOKUP_FLOW_CONTROLLER");

  private static String SQL_LOOKUP_FLOW_INSTANCE = SQLStatementRepository.get(
      "emds.epi.impl.adapter.epi.epioutboundadapter.SQL_LOOKUP_FLOW_INSTANCE");

  /**
   * Return a connection to the database
   * 
   * @return database connection
   * 
   * @throws EpiBaseException
   * 
   */
  private Connection getDatabaseConnection() throws EpiBaseException {
    // Each call returns a new connection, and the caller closes it in its finally block. The cast
    // fails if the configured factory is not a DatabaseConnectionFactory.
    LandscapeDirectory landscape = (LandscapeDirectory)ServiceRegistry.getServiceInstance("LandscapeDirectory",
        LandscapeDirectory.class);
    ConnectionFactory connectionFactory = landscape.getConnectionFactory(epiAdapterConfig.getConfigurationDatabase(),
        ConnectionFactory.class);
    DatabaseConnectionFactory databaseFactory = (DatabaseConnectionFactory)connectionFactory;
    return databaseFactory.getConnection(true);
  }

  /**
   * Lookup the workflow definition from the associated database
   * 
   * @param flowName
   *          name of the workflow that has to be executed
   * 
   * @throws EpiBaseException
   * 
   */
  private synchronized EpiWorkflow lookupWorkFlow(String flowName) throws EpiBaseException {
    // Returns null when no row matches flowName, and sendMessageRequest turns that into an
    // exception. The result columns are read as flow ID, workflow name and flow controller ID.
    Connection connection = null;
    PreparedStatement flowWorkerData = null;
    ResultSet resSet = null;
    try {
      connection = getDatabaseConnection();
      flowWorkerData = connection.prepareStatement(SQL_LOOKUP_FLOW_INSTANCE);
      flowWorkerData.setString(1, flowName);
      resSet = flowWorkerData.executeQuery();
      // Returning from here still runs the finally block, so all three resources are closed.
      if (!resSet.next()) {
        return null;
      }
      EpiWorkflow epiWorkFlow = new EpiWorkflow();
      epiWorkFlow.setFlowID(resSet.getInt(1));
      epiWorkFlow.setWorkflowName(resSet.getString(2));
      epiWorkFlow.setFlowControllerID(resSet.getInt(3));
      return epiWorkFlow;
    } catch (SQLException sql) {
      throw new TechnicalException(sql, true);
    } finally {
      // Resources are closed in the reverse order of their creation.
      ResourceHelper.close(resSet);
      ResourceHelper.close(flowWorkerData);
      ResourceHelper.close(connection);
    }
  }

  /**
   * Lookup the flow controller-information from the associated database
   * 
   * @param controllerID
   *          ID of the needed flow controller
   * 
   * @throws EpiBaseException
   * 
   */
  private synchronized FlowWorker lookupFlowWorker(int controllerID) throws EpiBaseException {
    // A cache hit needs no database access. A controller that was not found is never cached, so it
    // is queried again on every request.
    if (flowWorkerCache.containsKey(controllerID)) {
      return flowWorkerCache.get(controllerID);
    }
    Connection connection = null;
    PreparedStatement flowWorkerData = null;
    ResultSet resSet = null;
    try {
      connection = getDatabaseConnection();
      flowWorkerData = connection.prepareStatement(SQL_LOOKUP_FLOW_CONTROLLER);
      flowWorkerData.setInt(1, controllerID);
      resSet = flowWorkerData.executeQuery();
      if (!resSet.next()) {
        return null;
      }
      FlowWorker flowWorker = new FlowWorker();
      flowWorker.setFlowWorkerID(resSet.getInt(1));
      flowWorker.setDescription(resSet.getString(2));
      flowWorker.setHost(resSet.getString(3));
      flowWorker.setMonitorPort(resSet.getInt(4));
      // The entry is keyed by the ID read from the row rather than by controllerID, so later hits
      // depend on the two being equal.
      flowWorkerCache.put(flowWorker.getFlowWorkerID(), flowWorker);
      return flowWorker;
    } catch (SQLException sql) {
      throw new TechnicalException(sql, true);
    } finally {
      ResourceHelper.close(resSet);
      ResourceHelper.close(flowWorkerData);
      ResourceHelper.close(connection);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean supportsGlobalTransaction() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public QName getName() {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  public AdapterState getState() {
    AdapterState adapterState = new AdapterState();
    AdapterDetailList details = new AdapterDetailList();

    // The state is 1 while running and 0 when stopped. Details and the last error are reported
    // only while running.
    adapterState.setAdapterState(isRunning ? 1 : 0);
    if (isRunning) {
      details.addAdapterDetail("Info", "Mode", "started");
      details.addAdapterDetail("Info", "Starttime", startedAt);
      details.addAdapterDetail("Info", "Successfull requests", processedRequests.get());
      details.addAdapterDetail("Info", "Erroneous  requests", processingErrors.get());
      details.addAdapterDetail("Info", "Adapter type", epiAdapterConfig.getChannelTypeName());

      if (lastError != null) {
        adapterState.setLastError(lastError);
      }

    }
    adapterState.setDetailInfo(details.getData());
    return adapterState;
  }

  /**
   * {@inheritDoc}
   */
  public void init(Channel config) throws EpiBaseException {
    // reConfigure goes through here too. It swaps only the configuration and keeps cached workers,
    // counters and the running flag.
    epiAdapterConfig = (EpiAdapterConfig)config;
  }

  /**
   * {@inheritDoc}
   */
  public void reConfigure(Channel config) throws EpiBaseException {
    init(config);
  }

  /**
   * {@inheritDoc}
   */
  public void setName(QName channelName) {
    name = channelName;

  }

  /**
   * {@inheritDoc}
   */
  public void start() throws EpiBaseException {
    // Only a flag is set here. Workers and their method servers are created lazily on the first
    // request.
    isRunning = true;
    startedAt = new java.util.Date();
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void stop() throws EpiBaseException {
    // Each method server is released before the cache is cleared. After a restart, controllers are
    // read again from the database.
    for (FlowWorker flowWorker : flowWorkerCache.values()) {
      flowWorker.release();
    }
    flowWorkerCache.clear();
    isRunning = false;
  }

  /**
   * Create a message object from the content of an epi function call
   * 
   * @param flowName
   *          chosen flow name
   * @param epiFunctionCall
   *          function call with response data
   * 
   * @return message with the response data from the flow controller
   * 
   * @throws EpiBaseException
   * 
   */
  private Message createMessageFromResponse(String flowName, EPIFunctionCall epiFunctionCall) throws EpiBaseException {
    // For example, flow "Order" gives message type {urn:emds:epi:flow}Order and the root element
    // Order.Response in the same namespace, as the imported response message type declares it.
    QName messageType = new QName("urn:emds:epi:flow", flowName);

    MessageStore messageStore = (MessageStore)ServiceRegistry.getServiceInstance("MessageStore", MessageStore.class);
    MessageDOMBuilder messageBuilder = messageStore.getMessageBuilder(messageType, null,
        MessageDOMBuilder.class, false);

    Document xmlDocument = XMLHelper.getDocumentBuilder().newDocument();
    // create flowName.Response root element
    Element rootElement = xmlDocument.createElementNS("urn:emds:epi:flow", flowName + ".Response");
    xmlDocument.appendChild(rootElement);

    // copy all elements from the response to the target document
    for (Element response = XMLHelper.getFirstChildElement(epiFunctionCall.getResponseElement(),
        "*"); response != null; response = XMLHelper.getNextSiblingElement(response, "*")) {
      // The nodes belong to the response's own document, so they must be deep-imported. Appending
      // them directly raises a DOM wrong-document error.
      rootElement.appendChild(xmlDocument.importNode(response, true));
    }

    // turn xml content into message representation
    messageBuilder.buildMessageContentFromDOMSource(xmlDocument);
    return messageBuilder.getMessage();
  }

  /**
   * Send a message request to the flow controller and optionally wait on the reply
   * 
   * @param props
   *          properties passed from the workflow engine containing the message to be transmitted 
   * @param wantResponse
   *          is a response expected from the flow controller?
   * @param optimizeForMassData
   *          was this flag set in the channel configuration or not
   * 
   * @return properties with the flow controller response appended
   * 
   * @throws EpiBaseException
   * 
   */
  private java.util.Map<String, Object> sendMessageRequest(java.util.Map<String, Object> props, boolean wantResponse,
      boolean optimizeForMassData) throws EpiBaseException {

    // Requests are rejected while stopped, before any database access.
    if (!isRunning) {
      throw new TechnicalException(LocalizedStringRepository.get("exception.epi_adapter_is_currently_stopped"), false);
    }
    // props must carry a Message under "MSG". The local name of its root element selects the
    // workflow.
    Message message = (Message)props.get("MSG");
    DOMRepresentation domRep = message.getContent(DOMRepresentation.class);
    Element messageElement = domRep.getDocument().getDocumentElement();
    String flowName = messageElement.getLocalName();
    try {
      EpiWorkflow epiWorkflow = lookupWorkFlow(flowName);
      if (epiWorkflow == null) {
        throw new TechnicalException(
            LocalizedStringRepository.get("exception.failed_to_obtain_workflow_information_from_repository"), false);
      }
      FlowWorker flowWorker = lookupFlowWorker(epiWorkflow.getFlowControllerID());
      if (flowWorker == null) {
        throw new TechnicalException(LocalizedStringRepository.get("exception.failed_to_obtain_flow_controller"), true);
      }
      // we now have a flow worker IP address and port and can start to send the request
      // The server is created once per worker and reused for later calls.
      FlowCallMethodServer flowServer = flowWorker.getFlowMethodServer();

      // create the function call with the given parameters
      EPIFunctionCall functionCall = new EPIFunctionCall(epiWorkflow.getFlowID(),
          epiAdapterConfig.getFunctionTimeout(), epiAdapterConfig.getReplyTimeout(),
          domRep.getDocument().getDocumentElement());

      // invoke the remote function call and wait on the reply
      flowServer.invokeFlowMethod(functionCall);

      // A failed call counts only in processingErrors. Its message is kept for getState.
      if (functionCall.hasErrorOccured()) {
        processingErrors.incrementAndGet();
        lastError = functionCall.getLastException().getLocalizedMessage();
        throw new TechnicalException(functionCall.getLastException(), true);
      }
      processedRequests.incrementAndGet();
      // The response replaces the request under "MSG" in the same map that is returned.
      if (wantResponse) {
        props.put("MSG", createMessageFromResponse(flowName, functionCall));
      }
    }finally{
        // Runs on every path, including failures. Any response has already been copied into a new
        // document by this point.
        ResourceHelper.close(domRep);
    }
    return props;
  }

  /**
   * {@inheritDoc}
   */
  public java.util.Map<String, Object> serveMethod(java.util.Map<String, Object> props, boolean optimizeForMassData)
      throws EpiBaseException {
    // A response is always requested here.
    return sendMessageRequest(props, true, optimizeForMassData);
  }

  /**
   * {@inheritDoc}
   */
  public void resetAdapterState() {
    // Counters and the start time are kept; only the last error is cleared.
    lastError = null;

  }

}
