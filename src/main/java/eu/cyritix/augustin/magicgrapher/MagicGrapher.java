/*
 * Builds a fixed-size Swing window that reads a node count, an edge count and option checkboxes,
 * then on each Generate click runs a background thread that checks the input, shows the constant
 * k, asks MagicGraphSolver for per-node permutations and then for solutions, and fills in the
 * result count and text area. Each solution is a list of boolean rows, one per node, which
 * graphToString turns into lines of marked column indices. When the LaTeX box is ticked, the same
 * solutions go to TeXOutput. The helpers are static and share no state, and initialize creates the
 * text fields before any click can read them.
 */
package eu.cyritix.augustin.magicgrapher;

import eu.cyritix.augustin.magicgraphs.MagicGraphSolver;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MagicGrapher {

	private JFrame frmMagicgrapher;
	private JFormattedTextField nodes;
	private JFormattedTextField edges;
	private JTextField textAmountOfSol;
	private JTextField textConstant;

	/**
	 * An empty array gives 0; int addition wraps past Integer.MAX_VALUE.
	 */
	private static int listSum(int[] list) {
		int sum = 0;

		for (int i : list) {
			sum += i;
		}

		return sum;
	}

	/**
	 * Gives the consecutive integers from min to max, e.g. (1, 4) gives {1,2,3,4}; max equal to
	 * min - 1 gives an empty array, and a lower max gives a negative length and a
	 * NegativeArraySizeException.
	 */
	private static int[] fillArrayWithNumbers(int min, int max) {
		// min and max are inclusive
		int arrayLength = max - min + 1;
		int[] array = new int[arrayLength];

		for (int i = 0; i < arrayLength; i++) {
			array[i] = min + i;
		}

		return array;
	}

	/**
	 * Each row becomes its node label padded to two characters, a colon, then every true column
	 * index padded to two characters and followed by a comma, e.g. label 3 with row
	 * {false,true,false,true} gives " 3:  1, 3,". Labels and indices of three digits widen the
	 * line, and nodeLabels needs at least graph.size() entries.
	 */
	private static String graphToString(List<boolean[]> graph, int[] nodeLabels) {
		StringBuilder sB = new StringBuilder();

		for (int i = 0; i < graph.size(); i++) {
			boolean[] row = graph.get(i);

			if (nodeLabels[i] < 10) {
				sB.append(" " + nodeLabels[i] + ": ");
			}
			else {
				sB.append(nodeLabels[i] + ": ");
			}

			for (int j = 0; j < row.length; j++) {
				if (row[j]) {
					if (j < 10) {
						sB.append(" " + j);
					}
					else {
						sB.append(j);
					}
					sB.append(",");
				}
			}
			sB.append("\n");
		}

		return sB.toString();
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The constructor builds every component before the frame is shown.
		MagicGrapher window = new MagicGrapher();

		try {
			window.frmMagicgrapher.setVisible(true);
		} catch (Exception e) {
			System.out.println("It was not possible to initialize GUI.");
			e.printStackTrace();
		}
	}

	/**
	 * Create the application.
	 */
	public MagicGrapher() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmMagicgrapher = new JFrame();
		frmMagicgrapher.setTitle("MagicGrapher");
		frmMagicgrapher.setResizable(false);
		frmMagicgrapher.setBounds(100, 100, 757, 492);
		frmMagicgrapher.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// One column of rows; the single panel added below fills the frame.
		frmMagicgrapher.getContentPane().setLayout(new GridLayout(0, 1, 0, 0));
		
		try {
			// Set before the components below are created, so they use the system style; if
			// setting it fails, the default style stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException
				| IllegalAccessException | UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

		JPanel panel = new JPanel();
		frmMagicgrapher.getContentPane().add(panel);
		// Null layout means every child is placed only by its setBounds call, and the frame is not
		// resizable, so these pixel positions hold.
		panel.setLayout(null);

		JLabel lblNodes = new JLabel("Nodes:");
		lblNodes.setBounds(10, 11, 46, 14);
		panel.add(lblNodes);

		JLabel lblEdges = new JLabel("Edges:");
		lblEdges.setBounds(10, 36, 46, 14);
		panel.add(lblEdges);

		nodes = new JFormattedTextField();
		nodes.setBounds(60, 8, 33, 20);
		panel.add(nodes);
		nodes.setColumns(10);

		edges = new JFormattedTextField();
		edges.setBounds(60, 33, 33, 20);
		panel.add(edges);
		edges.setColumns(10);

		JCheckBox chckbxAntimagic = new JCheckBox("Use antimagic");
		chckbxAntimagic.setBounds(10, 60, 151, 23);
		panel.add(chckbxAntimagic);

		JCheckBox chckbxSymmetric = new JCheckBox("Symmetric graphs only");
		chckbxSymmetric.setBounds(10, 86, 166, 23);
		panel.add(chckbxSymmetric);

		final JCheckBox chckbxShowAll = new JCheckBox("Show all solutions");
		chckbxShowAll.setSelected(true);
		chckbxShowAll.setBounds(10, 110, 151, 23);
		panel.add(chckbxShowAll);

		final JCheckBox chckbxExitOnFirst = new JCheckBox("Exit on first solution");
		chckbxExitOnFirst.setBounds(10, 136, 151, 23);
		panel.add(chckbxExitOnFirst);

		JCheckBox chckbxConvertToLatex = new JCheckBox("Convert to LaTeX");
		chckbxConvertToLatex.setBounds(10, 162, 273, 23);
		panel.add(chckbxConvertToLatex);

		JCheckBox chckbxUseMultithread = new JCheckBox("Use multithread");
		chckbxUseMultithread.setSelected(true);
		chckbxUseMultithread.setBounds(10, 188, 151, 23);
		panel.add(chckbxUseMultithread);

		final JLabel status = new JLabel("");
		status.setBounds(584, 34, 151, 16);
		panel.add(status);

		final JLabel lblK = new JLabel("k:");
		lblK.setBounds(468, 35, 26, 16);
		panel.add(lblK);

		JLabel lblSolutions = new JLabel("Solutions:");
		lblSolutions.setBounds(305, 35, 85, 16);
		panel.add(lblSolutions);

		JSeparator separator = new JSeparator();
		separator.setBounds(10, 219, 273, 2);
		panel.add(separator);

		final JProgressBar progressBar = new JProgressBar();
		progressBar.setBounds(305, 11, 430, 14);
		panel.add(progressBar);

		textAmountOfSol = new JTextField();
		textAmountOfSol.setFont(new Font("Dialog", Font.BOLD, 12));
		textAmountOfSol.setEditable(false);
		textAmountOfSol.setBounds(394, 33, 56, 20);
		panel.add(textAmountOfSol);
		textAmountOfSol.setColumns(10);

		JLabel lblTextualForm = new JLabel("Textual form:");
		lblTextualForm.setBounds(305, 63, 85, 16);
		panel.add(lblTextualForm);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(394, 63, 341, 385);
		panel.add(scrollPane);

		// A monospaced font keeps the two-character columns from graphToString aligned.
		final JTextArea txtrOutput = new JTextArea();
		txtrOutput.setFont(new Font("Courier New", Font.PLAIN, 12));
		scrollPane.setViewportView(txtrOutput);
		txtrOutput.setEditable(false);

		JLabel lblAugustindek = new JLabel("Jan Novak, 2012");
		lblAugustindek.setBounds(10, 432, 218, 16);
		panel.add(lblAugustindek);

		JLabel lblWhenConvertingTo = new JLabel("<html>\r\nInstructions: <br>\r\n" +
				"Amount of nodes must be greater than amount of edges.\r\n<br><br>\r\n" + 
				"When converting to LaTeX, LaTeX instalation must be present on the system. " +
				"The application will create file called \"nodes_edges.tex\" in your home folder and LaTeX will process it.\r\n<br><br>\r\n" +
				"The application will use as many threads as many processors available.\r\n</html>");
		lblWhenConvertingTo.setBounds(10, 233, 366, 187);
		panel.add(lblWhenConvertingTo);

		textConstant = new JTextField();
		textConstant.setFont(new Font("Dialog", Font.BOLD, 12));
		textConstant.setEditable(false);
		textConstant.setBounds(491, 33, 56, 20);
		panel.add(textConstant);
		textConstant.setColumns(10);

		JButton btnGenerate = new JButton("Generate!");
		// This is a mouse listener, so only mouse clicks start a run, not keyboard activation of
		// the button.
		btnGenerate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// The runnable executes on its own thread, so the window stays responsive
				// and Terminate works during the computation below.
				new Thread(new Runnable() {
					@Override
					public void run() {

						long start = System.currentTimeMillis();

						// Only non-empty digit strings pass, so blanks and signs are rejected
						// before the button is disabled; a digit string too big for int still
						// makes parseInt throw and ends this thread.
						if (!(nodes.getText().matches("[0-9]+")) || 
								!(edges.getText().matches("[0-9]+"))) {
							JOptionPane.showMessageDialog(
									frmMagicgrapher,
									"Please fill in integral amount of nodes and edges.");
							return;
						}

						// Disabled while solving so a second click cannot start another run, and
						// re-enabled when this run reaches its end.
						btnGenerate.setEnabled(false);
						status.setText("Calculating...");

						int nodesInt = Integer.parseInt(nodes.getText());
						int edgesInt = Integer.parseInt(edges.getText());
						boolean antiMagic = chckbxAntimagic.isSelected();
						boolean isSymmetric = chckbxSymmetric.isSelected();
						boolean showSolutions = chckbxShowAll.isSelected();
						boolean exitOnFirstSolution = chckbxExitOnFirst.isSelected();
						boolean convertToTeX = chckbxConvertToLatex.isSelected();
						boolean useMultithread = chckbxUseMultithread.isSelected();

						// Node labels 1 to nodesInt
						int[] nodeLabels = fillArrayWithNumbers(1, nodesInt);

						// Determine magic/antimagic constant
						int nodeLabelsSum = listSum(nodeLabels);
						// The sum of labels 1..n, times edges, over nodes, in floating point to
						// keep fractions: 5 nodes and 2 edges give the sum 15 and 15*2/5 = 6.0;
						// zero nodes gives 0.0/0, which is NaN.
						double magConst = (nodeLabelsSum * edgesInt * 1.0) / nodesInt;
						textConstant.setText(Double.toString(magConst));

						MagicGraphSolver mGS = new MagicGraphSolver();

						// The size of this list sets the progress bar range, and generate then
						// receives the same list.
						List<List<boolean[]>> permsForNodes = mGS
								.getPermsForNodes(nodesInt, edgesInt, antiMagic,
										nodeLabels);

						progressBar.setMaximum(permsForNodes.size());

						List<List<boolean[]>> solutions = mGS.generate(
									nodesInt, edgesInt, antiMagic,
									isSymmetric, nodeLabels, showSolutions,
									exitOnFirstSolution, convertToTeX,
									useMultithread, permsForNodes);
						textAmountOfSol.setText(Integer.toString(solutions
								.size()));
						
						// Each solution starts with a newline, and graphToString ends every row
						// with one, so solutions are separated by a blank line.
						if (showSolutions) {
							StringBuilder sB = new StringBuilder();

							for (List<boolean[]> graph : solutions) {
								sB.append("\n");
								sB.append(graphToString(graph, nodeLabels));
							}

							txtrOutput.setText(sB.toString());
						}
						if (convertToTeX) {
							TeXOutput tO = new TeXOutput();
							// The file name is edges_nodes, e.g. 2 edges and 5 nodes give 2_5; the
							// last label equals nodesInt and is passed as the maximum label, and
							// the row length passed is nodesInt - edgesInt - 1 for antimagic or
							// edgesInt otherwise, which for 5 and 2 is 2 either way.
							tO.generateTeXOutput(edgesInt + "_" + nodesInt,
									solutions, nodeLabels,
									nodeLabels[nodeLabels.length - 1],
									antiMagic, antiMagic ? nodesInt - edgesInt - 1 : edgesInt);
						}

						// The elapsed time also covers the TeX and PDF steps.
						status.setText("Done! Took "
								+ (System.currentTimeMillis() - start) + " ms.");

						btnGenerate.setEnabled(true);
					}
				}).start();
			}
		});
		btnGenerate.setIcon(new ImageIcon(MagicGrapher.class
				.getResource("/com/sun/java/swing/plaf/windows/icons/Computer.gif")));
		btnGenerate.setBounds(146, 5, 137, 45);
		panel.add(btnGenerate);

		JButton btnTerminate = new JButton("Terminate");
		btnTerminate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Ends the whole JVM, so a computation thread that is still running stops with it.
				System.exit(0);
			}
		});
		btnTerminate.setBounds(185, 58, 98, 26);
		panel.add(btnTerminate);
	}
}
