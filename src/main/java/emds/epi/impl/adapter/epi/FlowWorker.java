package emds.epi.impl.adapter.epi;

import com.tiscon.epi.flow.FlowCallMethodServer;

import emds.util.LogHelper;

/**
 * POJO for a flow worker
 * 
 */
public class FlowWorker {

  private int flowWorkerID;

  private int monitorPort;

  private String host;

  private String description;

  private FlowCallMethodServer flowMethodServer;

  /**
   * Get the unique worker id
   * 
   * @return worker id
   */
  public int getFlowWorkerID() {
    return flowWorkerID;
  }

  /**
   * Set the unique worker id
   * 
   * @param flowWorkerID
   *          worker id
   */
  public void setFlowWorkerID(int flowWorkerID) {
    this.flowWorkerID = flowWorkerID;
  }

  /**
   * return the monitor port of the worker
   * 
   * @return monitor port
   */
  public int getMonitorPort() {
    return monitorPort;
  }

  /**
   * Set the monitor port of the flow worker
   * 
   * @param monitorPort
   *          monitor port
   */
  public void setMonitorPort(int monitorPort) {
    this.monitorPort = monitorPort;
  }

  /**
   * Get the host address of the flow worker
   * 
   * @return host address
   */
  public String getHost() {
    return host;
  }

  /**
   * Set the hostname or ip address of the flow worker
   * 
   * @param host
   *          hostname or ip address
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * Get the description of the flow worker
   * 
   * @return description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set the description of the flow worker
   * 
   * @param description
   *          description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Shared by all instances. It starts at -1000 and counts down, so the first method server gets
   * -1000 and the next gets -1001.
   */
  private static java.util.concurrent.atomic.AtomicInteger globalFlowWorkerID =
      new java.util.concurrent.atomic.AtomicInteger(-1000);

  /**
   * Return a cached flow method server
   * 
   * @return method server
   */
  public synchronized FlowCallMethodServer getFlowMethodServer() {
    // Created on the first request and reused until release. Host and monitor port must be set
    // before this first call.
    if (flowMethodServer == null) {
      // each flow worker gets its own negative endpoint number
      flowMethodServer = new FlowCallMethodServer(monitorPort, host, globalFlowWorkerID.getAndDecrement());
    }
    return flowMethodServer;
  }

  /**
   * Release the flow method server
   */
  public void release() {
    if (flowMethodServer != null) {
      try {
        flowMethodServer.shutdown();
      } catch (Exception e) {
        LogHelper.logError("Failed to release flow method server", e);
      }
      // Cleared even when shutdown threw, so the next getFlowMethodServer builds a fresh server.
      flowMethodServer = null;
    }
  }

  /**
   * Check if two flow workers are equal
   * 
   * @param obj
   *          compare object
   * 
   * @return are these representing the same flow worker?
   */
  @Override
  public boolean equals(Object obj) {
    // Identity rests on the worker ID alone. Host, port, description and server state are ignored,
    // matching hashCode.
    if (!(obj instanceof FlowWorker))
      return false;
    FlowWorker flwCompare = (FlowWorker)obj;
    return flwCompare.flowWorkerID == flowWorkerID;
  }

  /**
   * return hash code for flow worker
   * 
   * @return hash code
   */
  @Override
  public int hashCode() {
    return flowWorkerID;
  }

}
