package emds.epi.impl.adapter.epi;

import com.tiscon.epi.flow.FlowCallInstance;

import emds.epi.impl.util.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** transfer object between Sender an receiver: */
public class EPIFunctionCall extends FlowCallInstance
{
	/**passed parameters*/
	private Element rootElement;
	/** response object */	
	private Element responseElement;
	
	public EPIFunctionCall(long flowID, long functionTimeout, long replyTimeout,
			Element rootElement)
	{
		this.rootElement = rootElement;
		
		setFlowCallID(flowID);		
		setFunctionTimeout(functionTimeout);
		setReplyTimeout(replyTimeout);
	}
	
	/**
	 * return the passed parameters of the function call.
	 */
	public Element getRequestParameters()
	{
		// Builds a copy. Each child element of rootElement is deep-imported into a new document
		// under a fresh "parameters" element, so edits do not reach rootElement. A root with no
		// child elements gives an empty element.
		Document domDoc = XMLHelper.getDocumentBuilder().newDocument();
		Element eRoot = domDoc.createElement("parameters");
		for (Element elem = XMLHelper.getFirstChildElement(rootElement, "*");
				elem != null; elem = XMLHelper.getNextSiblingElement(elem, "*"))
		{
			eRoot.appendChild(domDoc.importNode(elem,true));
		}
		return eRoot;
	}
		
	/**
	 * set response object.
	 * @param response
	 */
	protected void setResponse(Element response)
	{
		this.responseElement = response;
	}
	
	
	/**
	 * return the result object.
	 */
	public Element getResponseElement()
	{
		return responseElement;
	}
	
	
}
