// Stand-in for the flow controller's class of this name.
package com.tiscon.epi.flow;

import org.w3c.dom.Element;

public abstract class FlowCallInstance {

  private long flowCallID;

  private long functionTimeout;

  private long replyTimeout;

  Exception lastException;

  public long getFlowCallID() {
    return flowCallID;
  }

  public void setFlowCallID(long flowCallID) {
    this.flowCallID = flowCallID;
  }

  public long getFunctionTimeout() {
    return functionTimeout;
  }

  public void setFunctionTimeout(long functionTimeout) {
    this.functionTimeout = functionTimeout;
  }

  public long getReplyTimeout() {
    return replyTimeout;
  }

  public void setReplyTimeout(long replyTimeout) {
    this.replyTimeout = replyTimeout;
  }

  public boolean hasErrorOccured() {
    return lastException != null;
  }

  public Exception getLastException() {
    return lastException;
  }

  public abstract Element getRequestParameters();

  protected abstract void setResponse(Element response);
}
