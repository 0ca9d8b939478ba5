// Stand-in for the designer's class of this name: a choice of the scenario's environment entries of one type.
package emds.util.swing;

import emds.epi.decl.modell.ModelElement;
import emds.epi.decl.modell.ProcessScenario;
import emds.epi.decl.modell.Reference;

import javax.swing.JComboBox;

public class JEnvironmentPanel<T extends ModelElement> extends JComboBox<T> {

  private final Class<T> type;

  public JEnvironmentPanel(Class<T> type) {
    this.type = type;
  }

  public void initialize(ProcessScenario scenario) {
    removeAllItems();
    for (T entry : scenario.list(type)) {
      addItem(entry);
    }
  }

  public void selectByReference(Reference<T> reference) {
    setSelectedItem(null);
    for (int i = 0; i < getItemCount(); i++) {
      if (getItemAt(i).getReference().equals(reference)) {
        setSelectedIndex(i);
      }
    }
  }

  public Reference<T> getSelectedReference() {
    T entry = type.cast(getSelectedItem());
    return entry == null ? null : entry.<T>getReference();
  }
}
