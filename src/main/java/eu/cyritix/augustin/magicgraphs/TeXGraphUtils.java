/*
 * Helpers for TeX output of labelled graphs given as lists of neighbour-label arrays, plus a main
 * that builds one fixed 43-row graph with eight neighbours per row. main prints that graph's TeX
 * form through GraphTeXExport with the antimagic flag set, then lists its rows. The other helpers
 * take each row's complement against all labels, shift every label by a constant, and print TikZ
 * path lines placing the nodes of a complete graph on a circle; main calls none of these three.
 */
package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeXGraphUtils {

	/**
	 * Row labels used by printGraph by position: row k is printed as k + 1.
	 */
	private static int[] nodeLabels = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
			24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43 };

	static void printGraph(List<int[]> a) {
		int cnt = 0;
		for (int[] i : a) {
			System.out.println(nodeLabels[cnt++] + ": " + Arrays.toString(i));
		}
	}

	// needs sorted arrays !!!
	static int[] complementary(int[] a, int[] b, int current) {
		List<Integer> compl = new ArrayList<Integer>();
		for (int i : b) {
			if (Arrays.binarySearch(a, i) < 0 && i != current) {
				compl.add(i);
			}
		}
		int[] complArr = new int[compl.size()];
		int counter = 0;
		for (int i : compl) {
			complArr[counter++] = i;
		}
		return complArr;
	}

	/**
	 * Pairs row k with label nodeLabels[k], so no node is listed as its own neighbour in the
	 * result.
	 */
	static List<int[]> toAntimagic(List<int[]> graph, int[] nodeLabels) {
		List<int[]> antimagicGraph = new ArrayList<int[]>(graph.size());
		int cnt = 0;
		for (int[] a : graph) {
			antimagicGraph.add(complementary(a, nodeLabels, nodeLabels[cnt++]));
		}
		return antimagicGraph;
	}

	/**
	 * Adds incr to each value: {1, 3} with 2 gives {3, 5}.
	 */
	static int[] increaseAllInRow(int[] a, int incr) {
		int[] incrA = new int[a.length];
		int cnt = 0;
		for (int i : a)
			incrA[cnt++] = i + incr;
		return incrA;
	}

	static List<int[]> increaseGraph(List<int[]> graph, int increment) {
		List<int[]> newGraph = new ArrayList<int[]>();
		for (int[] row : graph) {
			newGraph.add(increaseAllInRow(row, increment));
		}
		return newGraph;
	}

	static void generateTeXK_n(int[] labels, String origin, double dist) {
		int n = labels.length;
		for (int i = 0; i < n; i++) {
			// The angle is 90 plus i times 360 / n in integer division, so n = 6 gives 60-degree
			// steps starting at the top, while n = 7 gives steps of 51.
			System.out.println("\\path (" + origin + ") +(" + (90 + i * (360 / n)) + ":" + dist + "cm) node (v"
					+ labels[i] + ") {$" + labels[i] + "$};");
		}
	}

	public static void main(String[] args) {

		List<int[]> graph = new ArrayList<int[]>();
		graph.add(new int[] { 2, 4, 8, 32, 34, 35, 40, 42 });
		graph.add(new int[] { 1, 3, 6, 30, 33, 38, 42, 43 });
		graph.add(new int[] { 2, 4, 6, 30, 33, 38, 40, 42 });
		graph.add(new int[] { 1, 3, 8, 32, 34, 35, 40, 41 });
		graph.add(new int[] { 6, 9, 10, 12, 36, 38, 39, 43 });
		graph.add(new int[] { 2, 3, 5, 30, 33, 38, 39, 42 });
		graph.add(new int[] { 8, 11, 13, 14, 31, 36, 37, 41 });
		graph.add(new int[] { 1, 4, 7, 32, 34, 35, 37, 40 });
		graph.add(new int[] { 5, 10, 11, 12, 33, 36, 39, 43 });
		graph.add(new int[] { 5, 9, 12, 13, 31, 36, 39, 43 });
		graph.add(new int[] { 7, 9, 13, 14, 31, 35, 37, 41 });
		graph.add(new int[] { 5, 9, 10, 14, 30, 36, 39, 43 });
		graph.add(new int[] { 7, 10, 11, 14, 31, 34, 37, 41 });
		graph.add(new int[] { 7, 11, 12, 13, 31, 32, 37, 41 });

		graph.add(new int[] { 17, 19, 21, 22, 23, 24, 28, 29 });
		graph.add(new int[] { 17, 18, 19, 20, 24, 27, 28, 29 });
		graph.add(new int[] { 15, 16, 21, 22, 25, 26, 27, 29 });
		graph.add(new int[] { 16, 19, 20, 23, 24, 25, 26, 27 });
		graph.add(new int[] { 15, 16, 18, 23, 25, 26, 27, 29 });

		graph.add(new int[] { 16, 18, 21, 22, 23, 24, 26, 28 });
		graph.add(new int[] { 15, 17, 20, 22, 23, 25, 27, 28 });
		graph.add(new int[] { 15, 17, 20, 21, 24, 25, 26, 28 });
		graph.add(new int[] { 15, 18, 19, 20, 21, 25, 28, 29 });
		graph.add(new int[] { 15, 16, 18, 20, 22, 26, 28, 29 });

		graph.add(new int[] { 17, 18, 19, 21, 22, 23, 26, 27 });
		graph.add(new int[] { 17, 18, 19, 20, 22, 24, 25, 27 });
		graph.add(new int[] { 16, 17, 18, 19, 21, 25, 26, 29 });
		graph.add(new int[] { 15, 16, 20, 21, 22, 23, 24, 29 });
		graph.add(new int[] { 15, 16, 17, 19, 23, 24, 27, 28 });

		graph.add(new int[] { 2, 3, 6, 12, 32, 33, 38, 42 });
		graph.add(new int[] { 7, 10, 11, 13, 14, 34, 37, 41 });
		graph.add(new int[] { 1, 4, 8, 14, 30, 34, 35, 40 });
		graph.add(new int[] { 2, 3, 6, 9, 30, 35, 38, 42 });
		graph.add(new int[] { 1, 4, 8, 13, 31, 32, 35, 40 });
		graph.add(new int[] { 1, 4, 8, 11, 32, 33, 34, 40 });
		graph.add(new int[] { 5, 7, 9, 10, 12, 37, 39, 43 });
		graph.add(new int[] { 7, 8, 11, 13, 14, 31, 36, 41 });
		graph.add(new int[] { 2, 3, 5, 6, 30, 33, 39, 42 });
		graph.add(new int[] { 5, 6, 9, 10, 12, 36, 38, 43 });
		graph.add(new int[] { 1, 3, 4, 8, 32, 34, 35, 41 });
		graph.add(new int[] { 4, 7, 11, 13, 14, 31, 37, 40 });
		graph.add(new int[] { 1, 2, 3, 6, 30, 33, 38, 43 });
		graph.add(new int[] { 2, 5, 9, 10, 12, 36, 39, 42 });

		GraphTeXExport gTE = new GraphTeXExport();
		// The last label, 43, is passed as the largest label, and true selects antimagic output.
		System.out
				.println(gTE.toTeXFormat(graph, nodeLabels, nodeLabels[nodeLabels.length - 1], true));

		printGraph(graph);

	}
}
