// Stand-in for the designer's class of this name.
package soffico.ui.editorbase;

import java.awt.Frame;

public class Editor {

  private static Frame mainFrame;

  public static Frame getMainFrame() {
    return mainFrame;
  }

  public static void setMainFrame(Frame frame) {
    mainFrame = frame;
  }
}
