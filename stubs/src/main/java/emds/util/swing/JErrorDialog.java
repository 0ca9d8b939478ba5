// Stand-in for the designer's class of this name.
package emds.util.swing;

import javax.swing.JOptionPane;

import soffico.ui.editorbase.Editor;

public class JErrorDialog {

  public static void showErrorDialog(String title, String text, Throwable exception) {
    JOptionPane.showMessageDialog(Editor.getMainFrame(), text + ":\n" + exception.getLocalizedMessage(), title,
        JOptionPane.ERROR_MESSAGE);
  }
}
