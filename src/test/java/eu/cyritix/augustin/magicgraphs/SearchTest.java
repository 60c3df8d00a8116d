/*
 * Checks the search classes directly: the combination listing of PermutationLister, the graph
 * search of MagicGraphSolver with one thread or several, and what the console entry points print.
 * solve() mirrors the window's call: it builds labels 1 to nodes, computes candidate rows with
 * getPermsForNodes, and hands them to generate. Graphs come back as lists of boolean rows, which
 * asText turns into a sorted set of strings so that results compare regardless of their order.
 * Entry points that end the program run in a child JVM through ChildJvm, and captureOut swaps
 * System.out to read what the others print.
 */
package eu.cyritix.augustin.magicgraphs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class SearchTest {

  private static final int[] ONE_TO_FIVE = { 1, 2, 3, 4, 5 };

  /** The search as the window runs it, with labels 1 to nodes. */
  private static List<List<boolean[]>> solve(int nodes, int edges, boolean antiMagic, boolean isSymmetric,
      boolean exitOnFirstSolution, boolean useMultithread) {
    int[] nodeLabels = new int[nodes];
    for (int i = 0; i < nodes; i++) {
      nodeLabels[i] = i + 1;
    }
    MagicGraphSolver mGS = new MagicGraphSolver();
    // The candidate rows are computed from the same nodes, edges, mode and labels that generate
    // receives.
    return mGS.generate(nodes, edges, antiMagic, isSymmetric, nodeLabels, true, exitOnFirstSolution, false,
        useMultithread, mGS.getPermsForNodes(nodes, edges, antiMagic, nodeLabels));
  }

  private static String captureOut(Runnable run) {
    PrintStream old = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush sends every println into the buffer, and finally restores the old stream even if
    // run throws.
    System.setOut(new PrintStream(buffer, true));
    try {
      run.run();
    } finally {
      System.setOut(old);
    }
    return buffer.toString();
  }

  private static int count(String text, String part) {
    // Quoting makes part literal, and limit -1 keeps trailing empty pieces so that a match at the
    // very end counts: "ab" split on "b" gives 2 pieces, a count of 1.
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  /** Each row as "label: neighbours", so graphs compare by their edges. */
  private static Set<String> asText(List<List<boolean[]>> solutions) {
    // A TreeSet sorts and merges duplicates, so two results compare equal when they hold the same
    // distinct graphs.
    Set<String> graphs = new TreeSet<String>();
    for (List<boolean[]> graph : solutions) {
      StringBuilder sB = new StringBuilder();
      for (boolean[] row : graph) {
        sB.append(Arrays.toString(row)).append('\n');
      }
      graphs.add(sB.toString());
    }
    return graphs;
  }

  /** Row i belongs to label i + 1; a closed sum counts that label too. */
  private static void assertEveryRow(List<List<boolean[]>> solutions, int degree, boolean closed, int sum) {
    for (List<boolean[]> graph : solutions) {
      for (int i = 0; i < graph.size(); i++) {
        int neighbours = 0;
        int neighbourSum = 0;
        // Column j stands for label j itself: rows have one more entry than there are labels and
        // column 0 stays false, as in the six-entry rows for labels 1 to 5 below.
        for (int j = 0; j < graph.get(i).length; j++) {
          if (graph.get(i)[j]) {
            neighbours++;
            neighbourSum += j;
          }
        }
        assertEquals(degree, neighbours);
        // For the graph 1-2, 1-3, 2-4, 3-4, row 0 has columns 2 and 3 set, which gives 5 without
        // the vertex's own label.
        assertEquals(sum, neighbourSum + (closed ? i + 1 : 0));
      }
    }
  }

  @Test
  void listsEveryCombinationUpToTheLast() {
    PermutationLister pL = new PermutationLister();
    List<boolean[]> all = pL.getAllPermutations(ONE_TO_FIVE, 3);
    Set<String> distinct = new TreeSet<String>();
    for (boolean[] perm : all) {
      distinct.add(Arrays.toString(perm));
    }
    // C(5,3) = 10 combinations, all distinct; the last one, {3,4,5}, sets columns 3 to 5.
    assertEquals(10, all.size());
    assertEquals(10, distinct.size());
    assertTrue(distinct.contains(Arrays.toString(new boolean[] { false, false, false, true, true, true })));

    // {2,4,5} is the only combination summing to 11, and it starts after the old stopping point.
    List<boolean[]> magic = pL.getAllMagicPermutations(ONE_TO_FIVE, 3, 11);
    assertEquals(1, magic.size());
    // Columns 2, 4 and 5 are set, and 2 + 4 + 5 = 11.
    assertArrayEquals(new boolean[] { false, false, true, false, true, true }, magic.get(0));

    // The last combination {3,4,5} is summed too, and a list taken whole is its one combination.
    assertEquals(1, pL.getAllMagicPermutations(ONE_TO_FIVE, 3, 12).size());
    // Taking all five labels gives one combination, with sum 1 + 2 + 3 + 4 + 5 = 15.
    assertEquals(1, pL.getAllPermutations(ONE_TO_FIVE, 5).size());
    assertEquals(1, pL.getAllMagicPermutations(ONE_TO_FIVE, 5, 15).size());
  }

  @Test
  void stepsOneCombinationOnItsOwn() {
    // Only the trimmed text is compared, so the trailing line separator does not matter.
    assertEquals("[2, 3, 4]", captureOut(() -> eu.cyritix.augustin.magicgraphs.Test.main(new String[0])).trim());
    // {3,4,5} is the last 3-combination of 1 to 5, so no next one exists and null is returned.
    assertNull(new PermutationLister().nextCombination(new int[] { 3, 4, 5 }, ONE_TO_FIVE));
  }

  @Test
  void findsTheSameMagicGraphsWithOneThreadOrSeveral() {
    List<List<boolean[]>> several = solve(8, 4, false, false, false, true);
    // Eight nodes of degree 4 with constant 36 × 4 / 8 = 18.
    assertEquals(4, several.size());
    assertEveryRow(several, 4, false, 18);
    // Both runs are compared as sets of rows, so the order in which each run lists its graphs does
    // not matter.
    assertEquals(asText(several), asText(solve(8, 4, false, false, false, false)));
  }

  @Test
  void findsGraphsWhoseFirstRowIsAmongTheLastCombinations() {
    // 1-2, 1-3, 2-4, 3-4: every vertex's neighbours sum to 5.
    List<List<boolean[]>> magic = solve(4, 2, false, false, false, true);
    assertEquals(1, magic.size());
    assertEveryRow(magic, 2, false, 5);

    // Antimagic graphs are built with degree 8-2-1 = 5 and closed-neighbour sum 36 - 9 = 27.
    List<List<boolean[]>> antimagic = solve(8, 2, true, false, false, true);
    // Three antimagic graphs, each checked for degree 5 and closed sum 27.
    assertEquals(3, antimagic.size());
    assertEveryRow(antimagic, 5, true, 27);
  }

  @Test
  void keepsOnlySymmetricGraphsWhenAsked() {
    // With 15 nodes and degree 10, the symmetric filter leaves 9 graphs.
    assertEquals(9, solve(15, 10, false, true, false, true).size());
  }

  @Test
  void consoleSearchPrintsItsConstantsAndCount() throws Exception {
    // Launcher ends the program, so it runs in a child JVM whose merged output the assertions
    // search.
    ChildJvm run = ChildJvm.run(Launcher.class);
    assertEquals(0, run.status, run.output);
    assertTrue(run.output.contains(" Magical constant     : 80.0"), run.output);
    assertTrue(run.output.contains(" Antimagical constant : 40.0"), run.output);
    assertTrue(run.output.contains("Solutions      : 677"), run.output);
  }

  /** The window's search with "Exit on first solution" ticked. */
  public static class ExitOnFirst {
    public static void main(String[] args) {
      solve(8, 4, false, false, true, true);
      // Reached only if solve returns; the test expects the child to end inside the search.
      System.out.println("The search went on.");
    }
  }

  @Test
  void exitOnFirstSolutionPrintsOneGraphAndEnds() throws Exception {
    ChildJvm run = ChildJvm.run(ExitOnFirst.class);
    assertEquals(0, run.status, run.output);
    assertEquals(1, count(run.output, "Exit on first solution."), run.output);
    assertEquals(1, count(run.output, "\\begin{tikzpicture}"), run.output);
    // One graph of 8 rows, each printed with its sum of 18.
    assertEquals(8, count(run.output, "Sum: 18"), run.output);
    assertTrue(run.output.contains("Computing time : "), run.output);
    assertFalse(run.output.contains("The search went on."), run.output);
  }

  @Test
  void printsTheStoredGraphAsTikz() {
    String out = captureOut(() -> TeXGraphUtils.main(new String[0]));
    // 43 vertices of degree 8 give 43 paths and 43 × 8 / 2 = 172 edges.
    assertEquals(43, count(out, "\\path ("));
    assertEquals(172, count(out, "\\draw[gl]"));
    assertFalse(out.contains("Incorrect pairing!"));
    assertTrue(out.contains("\\caption{8-pravidelný striktně antimagický graf na 43 vrcholech}"));
    assertTrue(out.endsWith("43: [2, 5, 9, 10, 12, 36, 39, 42]" + System.lineSeparator()), out);
    // Counts the lines of the form "label: [" that follow a newline, one per vertex.
    assertEquals(43, out.split("\n[0-9]+: \\[").length - 1);
  }
}
