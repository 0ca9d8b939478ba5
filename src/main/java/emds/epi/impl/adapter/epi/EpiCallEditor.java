/*
 * Provides the Swing form for the adapter channel, with a database chooser, two timeout fields and
 * an import button. readChannelState fills the fields from the channel, or with 10000 ms defaults
 * when it is new, and writeChannelState writes them back. The import button opens a JDBC
 * connection from the chosen database entry and lets the user pick a flow definition. It then
 * reads that flow's stored XML through DBStringInputStream and saves two message types, one from
 * the "in" section and one from the "out" section.
 */
package emds.epi.impl.adapter.epi;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.MessageType;
import emds.epi.decl.server.landscape.entries.DatabaseEnvironmentEntry;
import emds.epi.graph.FormChannelEditor;
import emds.epi.impl.util.ResourceHelper;
import emds.epi.impl.util.XMLHelper;
import emds.util.LocalizedStringRepository;
import emds.util.SQLStatementRepository;
import emds.util.swing.JEnvironmentPanel;
import emds.util.swing.JErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import soffico.ui.editorbase.Editor;

public class EpiCallEditor extends FormChannelEditor implements ActionListener 
{
	JEnvironmentPanel<DatabaseEnvironmentEntry> databaseConnection;
	JFormattedTextField functionTimeout;
	JFormattedTextField replyTimeout;
	JButton importButton;
		
	@Override
	protected void layoutComponents()
	{
		super.layoutComponents();		
		this.appendComponent(LocalizedStringRepository.get("description.configuration_database"), databaseConnection);
		this.appendComponent(LocalizedStringRepository.get("description.function_timeout_(ms)"), functionTimeout);
		this.appendComponent(LocalizedStringRepository.get("description.response_timeout_(ms)"), replyTimeout);
		appendSeparator(LocalizedStringRepository.get("description.message_types"));
		this.appendComponent(LocalizedStringRepository.get("description.import"), importButton);
	}
	
	  @Override
	  protected void createComponents()
	  {
	  	super.createComponents();
	  	// A format with no fraction digits and no grouping shows 10000 as "10000", not "10,000",
	  	// and keeps the field to whole numbers.
	  	NumberFormat numberFormat = NumberFormat.getNumberInstance();
	  	numberFormat.setMaximumFractionDigits(0);
	  	numberFormat.setMinimumFractionDigits(0);
	  	numberFormat.setGroupingUsed(false);
	  	
	  	databaseConnection	= new JEnvironmentPanel<DatabaseEnvironmentEntry>(DatabaseEnvironmentEntry.class);
	  	functionTimeout = new JFormattedTextField(numberFormat);
	  	replyTimeout = new JFormattedTextField(numberFormat);
	  	importButton	= new JButton(LocalizedStringRepository.get("container.import"));
	  	importButton.addActionListener(this);
	  }
	  
	  @Override
	  protected void readChannelState(boolean onInit) 
	  {
	  	super.readChannelState(onInit);
	  	EpiAdapterConfig epiConfig = (EpiAdapterConfig)channel;	  	
	  	if (onInit)
	  	{
	  		// 10000 ms is the lowest value EpiAdapterValidator accepts.
	  		functionTimeout.setValue(new Integer(10000));
	  		replyTimeout.setValue(new Integer(10000));
	  	}
	  	else
	  	{
	  		functionTimeout.setValue(new Integer(epiConfig.getFunctionTimeout()));
	  		replyTimeout.setValue(new Integer(epiConfig.getReplyTimeout()));
	  	}
	  	
	  	// The panel must be initialized with the scenario before it can select the stored
	  	// reference.
	  	databaseConnection.initialize(scenario);
	  	databaseConnection.selectByReference(epiConfig.getConfigurationDatabase());
	  }
	  
		@Override
		protected void writeChannelState() throws EpiBaseException 
		{
			super.writeChannelState();
			EpiAdapterConfig epiConfig = (EpiAdapterConfig)channel;
			// getValue holds the Number parsed by the NumberFormat; intValue turns it into the int
			// the config stores.
			epiConfig.setReplyTimeout(((Number)replyTimeout.getValue()).intValue());
			epiConfig.setFunctionTimeout(((Number)functionTimeout.getValue()).intValue());
			epiConfig.setConfigurationDatabase(scenario, databaseConnection.getSelectedReference());
		}
		
		final static String SQL_GET_FLOW_DEF =  SQLStatementRepository.get("emds.epi.impl.adapter.epi.epicalleditor.SQL_GET_FLOW_DEF");
		
		/**
		 * Each row becomes a FlowInfo built from columns 2 and 3 as strings and column 1 as an
		 * int. The rows are returned as the choices for the selection dialog.
		 */
		public List<FlowInfo> load(Connection connection)
			throws SQLException
		{
			List<FlowInfo> infos = new ArrayList<FlowInfo>();
			PreparedStatement statement = connection.prepareStatement(SQL_GET_FLOW_DEF);
			ResultSet  resSet = statement.executeQuery();
			while (resSet.next())
			{
				infos.add(new FlowInfo(resSet.getString(2),resSet.getString(3),resSet.getInt(1)));
			}
			ResourceHelper.close(resSet);
			ResourceHelper.close(statement);
			return infos;
		}
		
	  
		@Override
		public void actionPerformed(ActionEvent event) 
		{
			Connection connection = null;
			try 
			{
				// Stops before any connection is opened when no database has been chosen.
				if (databaseConnection.getSelectedReference() == null)
				{
					JOptionPane.showMessageDialog(Editor.getMainFrame(),"No database connection configured",
							"Failed to import message type", JOptionPane.ERROR_MESSAGE);
					return;					
				}
				
				DatabaseEnvironmentEntry database	=
					scenario.load(databaseConnection.getSelectedReference());			
				
				// Loads the JDBC driver class so DriverManager can find it for the URL.
				Class.forName(database.getJdbcdriver());
				connection =DriverManager.getConnection(database.getJdbcurl(), database.getUser(), database.getPassword());
				
				
				// Given an array of choices, the dialog shows a list; it returns null when the
				// user cancels.
				Object select	= JOptionPane.showInputDialog(getSettingsPanel(), 
						"Select function flow definition",
						"EPI-Adapter",
						JOptionPane.PLAIN_MESSAGE, null,	
						load(connection).toArray(),
						null);
				if (select == null)
					return;
				FlowInfo flwInfo = (FlowInfo)select;
				
				// The flow's XML is stored in chunks in FLW_FLOW_CONFIG. FCO_STR_VALUE holds each
				// chunk and FCO_LENGHT its length; the chunks are ordered by FCO_POSITION and
				// keyed by FCO_FLOW_ID.
				DBStringInputStreamFactory stringFactory = new DBStringInputStreamFactory(connection,
						"FLW_FLOW_CONFIG",
						"FCO_FLOW_ID",
						"FCO_POSITION",
						"FCO_LENGHT",
						"FCO_STR_VALUE");
				DBStringInputStream in = stringFactory.createInputStream(flwInfo.getId());				
				// The parser sees the chunks joined in position order as one document.
				Document doc = XMLHelper.getDocumentBuilder().parse(in);
				in.close();
		
				Element elemDeclaration	= XMLHelper.getFirstChildElement(doc.getDocumentElement(), "interface_declaration");
				Element elemType	= XMLHelper.getFirstChildElement(elemDeclaration, "typecontext");
				// Without a typecontext element, null is passed to the schema emitter for the
				// request part.
				Element elemIn = elemType != null ? XMLHelper.getFirstChildElement(elemType, "in") : null;						
				ByteArrayOutputStream bout = new ByteArrayOutputStream();				
				XMLSchemaEmitter emitter =	new XMLSchemaEmitter("urn:emds:epi:flow", flwInfo.getName(), bout);
				emitter.convertToSchema(elemIn);
				MessageType messageType	= scenario.create(MessageType.class);
				// Closing a ByteArrayOutputStream has no effect, so toByteArray below still
				// returns the written schema.
				bout.close();
				messageType.setGroup(scenario.getBaseGroup("MessageType", MessageType.class).getReference());
				messageType.setName(flwInfo.getName());
				messageType.initFromXMLSchemaDocument(bout.toByteArray());		
				scenario.store(messageType);				
			
				Element elemOut = elemType != null ? XMLHelper.getFirstChildElement(elemType, "out") : null;
				bout = new ByteArrayOutputStream();			
				// The response type takes the flow name plus ".Response", so a flow "Order" gives
				// "Order" and "Order.Response".
				emitter = new XMLSchemaEmitter("urn:emds:epi:flow", flwInfo.getName()+".Response", bout);
				emitter.convertToSchema(elemOut);
				messageType = scenario.create(MessageType.class);
				bout.close();
				messageType.setGroup(scenario.getBaseGroup("MessageType", MessageType.class).getReference());
				messageType.setName(flwInfo.getName()+".Response");
				messageType.initFromXMLSchemaDocument(bout.toByteArray());		
				scenario.store(messageType);		
			}
			catch (Exception e) 
			{
				// Any failure, from the driver lookup to storing a type, ends up in this dialog.
				// If the response part fails, the request type stored above stays.
				JErrorDialog.showErrorDialog("EPI-Call-Editor", "Import of message type", e);
			}
			finally
			{
				// Closing the connection also closes the statements and result sets opened on it.
				ResourceHelper.close(connection);
			}
			
		}


}
