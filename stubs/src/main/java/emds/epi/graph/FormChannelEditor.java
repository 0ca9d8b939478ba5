// Stand-in for the designer's class of this name: a form of label and component rows for one channel.
package emds.epi.graph;

import emds.epi.decl.exceptions.EpiBaseException;
import emds.epi.decl.modell.Channel;
import emds.epi.decl.modell.ProcessScenario;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public abstract class FormChannelEditor {

  protected Channel channel;

  protected ProcessScenario scenario;

  private final JPanel settingsPanel = new JPanel(new GridBagLayout());

  private JTextField nameField;

  public JPanel open(ProcessScenario scenario, Channel channel, boolean onInit) {
    this.scenario = scenario;
    this.channel = channel;
    createComponents();
    layoutComponents();
    readChannelState(onInit);
    return settingsPanel;
  }

  public void apply() throws EpiBaseException {
    writeChannelState();
  }

  public JPanel getSettingsPanel() {
    return settingsPanel;
  }

  protected void createComponents() {
    nameField = new JTextField(20);
  }

  protected void layoutComponents() {
    appendComponent("Name", nameField);
  }

  protected void readChannelState(boolean onInit) {
    nameField.setText(channel.getName());
  }

  protected void writeChannelState() throws EpiBaseException {
    channel.setName(nameField.getText());
  }

  protected void appendComponent(String label, JComponent component) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = settingsPanel.getComponentCount() / 2;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(2, 4, 2, 4);
    settingsPanel.add(new JLabel(label), constraints);
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    settingsPanel.add(component, constraints);
  }

  protected void appendSeparator(String title) {
    appendComponent(title, new JSeparator());
  }
}
