/*
 * Exercises the MagicGrapher window through its Swing components, opening it once and sharing the
 * same frame across every test. Helpers locate fields, buttons and the status label by type and
 * position through a depth-first walk of the component tree, so the tests depend on the order in
 * which the window adds its components. Swing state is touched only inside invokeAndWait or
 * invokeLater tasks. generate() then polls the status label until it reads Done! with Generate!
 * enabled again. A test that changes a checkbox sets it again before it ends, because later tests
 * see the same boxes.
 */
package eu.cyritix.augustin.magicgrapher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.cyritix.augustin.magicgraphs.ChildJvm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the window as a user does; it needs a display. */
class MagicGrapherTest {

  /**
   * Set once in open() and shared by every test.
   */
  private static JFrame frame;

  @BeforeAll
  static void open() throws Exception {
    // Loaded before the window shows: the X11 toolkit thread, initialising the class itself on
    // the first pointer crossing, would otherwise deadlock with click() on the event thread.
    Class.forName(MouseEvent.class.getName());
    MagicGrapher.main(new String[0]);
    // Takes the first JFrame that Frame.getFrames lists; the title check below confirms it is the
    // program's window.
    frame = find(null, JFrame.class).get(0);
    assertEquals("MagicGrapher", frame.getTitle());
  }

  /** The components of a type in the order the window adds them; null means every open frame. */
  private static <T extends Component> List<T> find(Container in, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // With no container the walk starts from every frame the application has created, not only
    // visible ones.
    for (Component c : in == null ? Frame.getFrames() : in.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      // The container is added before its children, so the list is in pre-order: a parent comes
      // first, then its children in insertion order.
      if (c instanceof Container) {
        found.addAll(find((Container) c, type));
      }
    }
    return found;
  }

  private static AbstractButton button(String text) {
    // get() throws NoSuchElementException when no button has exactly this text, which fails the
    // calling test.
    return find(frame, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  /** The read-only Solutions and k fields, in that order. */
  private static List<JTextField> results() {
    // Compares the exact class so that the JFormattedTextField inputs, which are JTextField
    // subclasses, are left out.
    return find(frame, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).toList();
  }

  private static String status() {
    // The status label is the third JLabel in walk order, so adding a label earlier in the window
    // shifts it.
    return find(frame, JLabel.class).get(2).getText();
  }

  private static void click(AbstractButton button) {
    // A single MOUSE_CLICKED event at (5, 5) with button 1, dispatched synchronously on the
    // calling thread, which is the event thread in every caller here.
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
        false, MouseEvent.BUTTON1));
  }

  /**
   * Fills Nodes and Edges, presses Generate! and waits for the run to end. Returns the first status
   * that the event thread shows after the press.
   */
  private static String generate(String nodes, String edges) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The status is blanked first so that the polling loop can tell this run's first status from
      // the previous run's Done!.
      find(frame, JLabel.class).get(2).setText("");
      List<JFormattedTextField> fields = find(frame, JFormattedTextField.class);
      fields.get(0).setText(nodes);
      fields.get(1).setText(edges);
      click(button("Generate!"));
    });
    // One-element arrays let the lambdas passed to invokeAndWait write results back, since
    // captured locals must be effectively final.
    String[] first = { "" };
    boolean[] running = { true };
    // At most 60000 polls of at least 1 ms each; on timeout the method returns quietly and the
    // assertions that follow fail instead.
    for (int i = 0; i < 60000 && running[0]; i++) {
      Thread.sleep(1);
      SwingUtilities.invokeAndWait(() -> {
        // Keeps the first non-empty status, for example Calculating... on a long run; later polls
        // do not overwrite it.
        first[0] = first[0].isEmpty() ? status() : first[0];
        // Both conditions are read in the same event-thread task, so Done! shown while Generate!
        // is still disabled keeps the loop going.
        running[0] = !status().startsWith("Done!") || !button("Generate!").isEnabled();
      });
    }
    return first[0];
  }

  private static void tick(String box, boolean selected) throws Exception {
    SwingUtilities.invokeAndWait(() -> button(box).setSelected(selected));
  }

  @Test
  void generatesMagicGraphsAndKeepsTheTextWhenAsked() throws Exception {
    // With labels 1 to 8, the neighbour sums of all vertices together equal 36 × 4 = 144, and 144
    // / 8 gives the constant 18.
    generate("8", "4");
    assertEquals("4", results().get(0).getText());
    assertEquals("18.0", results().get(1).getText());
    String text = find(frame, JTextArea.class).get(0).getText();
    // Four graphs of 8 rows give 32 rows. The loop below requires every non-empty line to be a
    // row, so the four other lines are blank.
    assertEquals(4 * 8, text.split("\n").length - 4);
    for (String row : text.split("\n")) {
      if (!row.isEmpty()) {
        // The part after the first colon holds the comma-separated neighbour labels.
        String[] neighbours = row.substring(row.indexOf(':') + 1).split(",");
        assertEquals(4, neighbours.length, row);
        assertEquals(18, Arrays.stream(neighbours).mapToInt(n -> Integer.parseInt(n.trim())).sum(), row);
      }
    }

    // With Show all solutions off, the text area must keep the previous run's text while the count
    // field still updates to 12.
    tick("Show all solutions", false);
    generate("10", "4");
    tick("Show all solutions", true);
    assertEquals("12", results().get(0).getText());
    assertEquals(text, find(frame, JTextArea.class).get(0).getText());

    // A longer run leaves the event thread free, so the window shows it going on.
    assertEquals("Calculating...", generate("13", "6"));
    assertEquals("36", results().get(0).getText());
  }

  @Test
  void refusesInputThatIsNotANumber() throws Exception {
    // invokeLater is used because the modal error dialog would keep an invokeAndWait call from
    // returning until the dialog closed.
    String before = status();
    SwingUtilities.invokeLater(() -> {
      find(frame, JFormattedTextField.class).get(0).setText("");
      click(button("Generate!"));
    });
    JOptionPane pane = null;
    // Polls every 100 ms for about 10 seconds. If no dialog appears, pane stays null and
    // getMessage fails the test.
    for (int i = 0; i < 100 && pane == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isVisible()) {
          pane = find((Container) w, JOptionPane.class).get(0);
        }
      }
    }
    assertEquals("Please fill in integral amount of nodes and edges.", pane.getMessage());
    JOptionPane shown = pane;
    // Setting the value closes the dialog, just as pressing OK would.
    SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
    // An empty task returns only after the events queued before it, including those from closing
    // the dialog, have been handled.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(before, status());
    assertTrue(button("Generate!").isEnabled());
  }

  private static String tex(Path home, String name) throws Exception {
    assertTrue(Files.size(home.resolve(name + ".pdf")) > 0);
    // The PDF only has to exist and be non-empty; the .tex is read as windows-1250 so that the
    // Czech captions compare as written.
    return Files.readString(home.resolve(name + ".tex"), Charset.forName("windows-1250"));
  }

  @Test
  void convertsTheSolutionsToLaTeX(@TempDir Path tmp) throws Exception {
    Path home = Files.createDirectory(tmp.resolve("Jan Novak"));
    String oldHome = System.getProperty("user.home");
    PrintStream oldErr = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // user.home is pointed at the temporary folder so that the output files are written there.
    System.setProperty("user.home", home.toString());
    // Anything written to System.err during the run is captured, and it must stay empty.
    System.setErr(new PrintStream(err, true));
    try {
      tick("Convert to LaTeX", true);
      generate("8", "4");
      String magic = tex(home, "4_8");
      // Splitting yields one more piece than there are matches. Each graph has 8 × 4 / 2 = 16
      // edges, hence 4 × 16 draws.
      assertEquals(4, magic.split("\\\\begin\\{figure\\}").length - 1);
      assertEquals(4, magic.split("caption\\{4-pravidelný magický graf na 8 vrcholech\\}").length - 1);
      assertEquals(4 * 16, magic.split("\\\\draw").length - 1);

      tick("Use antimagic", true);
      generate("8", "2");
      String antimagic = tex(home, "2_8");
      assertEquals(3, antimagic.split("caption\\{5-pravidelný striktně antimagický graf na 8 vrcholech\\}").length - 1);
      // Three graphs of degree 5 on 8 nodes, each with 8 × 5 / 2 = 20 edges.
      assertEquals(3 * 20, antimagic.split("\\\\draw").length - 1);
      assertTrue(status().startsWith("Done!"), status());
    } finally {
      // Reset even when an assertion fails, because the boxes belong to the frame the other tests
      // share.
      tick("Use antimagic", false);
      tick("Convert to LaTeX", false);
      System.setErr(oldErr);
      System.setProperty("user.home", oldHome);
    }
    assertEquals("", err.toString());
  }

  /** Opens the window and presses Terminate. */
  public static class PressTerminate {
    /**
     * Runs in a child JVM through ChildJvm, because Terminate ends the process; open() starts the
     * window there.
     */
    public static void main(String[] args) throws Exception {
      open();
      SwingUtilities.invokeAndWait(() -> click(button("Terminate")));
    }
  }

  @Test
  void terminateEndsTheProgram() throws Exception {
    // A child still running after two minutes would report -1 instead of 0.
    assertEquals(0, ChildJvm.run(PressTerminate.class).status);
  }
}
