package emds.epi.impl.adapter.epi;

/**
 * POJO for an EPI workflow, used to manage workflow information
 * 
 */
public class EpiWorkflow {

  private String workflowName;

  /**
   * Passed to EPIFunctionCall to select the flow on the worker.
   */
  private int flowID;

  /**
   * sendMessageRequest resolves this through lookupFlowWorker to the worker that runs the flow.
   */
  private int flowControllerID;

  /**
   * Get the workflow name
   * 
   * @return workflow name
   */
  public String getWorkflowName() {
    return workflowName;
  }

  /**
   * Set the workflow name
   * 
   * @param workflowName
   *          workflow name
   */
  public void setWorkflowName(String workflowName) {
    this.workflowName = workflowName;
  }

  /**
   * Get the workflow ID
   * 
   * @return workflow ID
   */
  public int getFlowID() {
    return flowID;
  }

  /**
   * Set the workflow ID
   * 
   * @param flowID
   *          flow ID
   */
  public void setFlowID(int flowID) {
    this.flowID = flowID;
  }

  /**
   * Get the worker pool id
   * 
   * @return worker pool ID
   */
  public int getFlowControllerID() {
    return flowControllerID;
  }

  /**
   * Set the worker pool id
   * 
   * @param flowControllerID
   *          worker pool ID
   */
  public void setFlowControllerID(int flowControllerID) {
    this.flowControllerID = flowControllerID;
  }

}
