/*
 * Searches for labelled graphs in which every node has exactly 'edges' neighbours and the labels
 * of each node's neighbours add up to the magic constant. In antimagic mode those labels must
 * instead add up to the constant minus the node's own label. constructGraph fixes row 0 to each
 * candidate neighbour set in a range, then narrows every other node's candidate list by whether it
 * must or must not contain node 0's label. tryRow then recursively fills the first incomplete row
 * with compatible candidates, and each placed row also marks the node in its neighbours' rows
 * while the shared nodesNeighbors counters record how full each row is. In symmetric mode each
 * placed row also places a mirrored row at the opposite index, and complete graphs whose sums
 * check out are collected in solutions or, with exitOnFirstSolution, printed before the process
 * exits.
 */
package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MagicGraphTester {

	private final int nodes;
	private final int edges;
	private final double magicConstant;
	private final boolean isAntimagic;
	private final boolean isSymmetric;
	private final boolean exitOnFirstSolution;
	private final int[] nodeLabels;
	/**
	 * Candidate neighbour sets for each row, as passed in.
	 */
	private final List<List<boolean[]>> rawPermsForNodes;
	/**
	 * The same lists re-filtered for the current choice of row 0; cleared and rebuilt on each pass
	 * of constructGraph.
	 */
	private final List<List<boolean[]>> permsForNodes;
	private final int maxNodeLabel;
	/**
	 * Maps label - 1 to the index of the row holding that label.
	 */
	private final int[] numPositions;
	private final long start;
	private final PermutationLister pL = new PermutationLister();

	/**
	 * Per-row count of neighbours set so far, where a row counts as full at 'edges'; replaced with
	 * a fresh array for each row-0 choice and with saved copies while backtracking.
	 */
	private int[] nodesNeighbors;

	/**
	 * Accumulates across calls to constructGraph and is not cleared here.
	 */
	final List<List<boolean[]>> solutions = new ArrayList<List<boolean[]>>();

	/**
	 * Rows are boolean arrays indexed by node label: entry j is true when label j is a neighbour.
	 * A row is complete once its count in nodesNeighbors reaches 'edges'.
	 */
	public MagicGraphTester(int nodes, int edges, double magicConstant, boolean isAntimagic, boolean isSymmetric,
			boolean exitOnFirstSolution, int[] nodeLabels, List<List<boolean[]>> permsForNodes, int maxNodeLabel) {
		this.nodes = nodes;
		this.edges = edges;
		this.magicConstant = magicConstant;
		this.isAntimagic = isAntimagic;
		this.isSymmetric = isSymmetric;
		this.exitOnFirstSolution = exitOnFirstSolution;
		this.nodeLabels = nodeLabels;
		this.rawPermsForNodes = permsForNodes;
		this.permsForNodes = new ArrayList<List<boolean[]>>(nodes);
		this.maxNodeLabel = maxNodeLabel;
		start = System.currentTimeMillis();
		numPositions = new int[maxNodeLabel];
		for (int i = 0; i < maxNodeLabel; i++) {
			numPositions[i] = 0;
		}
		// maps each node label to its row index
		int counter = 0;
		// Example: nodeLabels {3, 1, 2} gives numPositions[2] = 0, numPositions[0] = 1 and
		// numPositions[1] = 2.
		for (int label : nodeLabels) {
			numPositions[label - 1] = counter;
			counter++;
		}
	}

	/**
	 * Turns each row into the ascending labels of its set entries in an array of arrLength, with
	 * zeros left at the end when fewer are set; e.g. entries 2 and 5 with arrLength 3 give {2, 5,
	 * 0}.
	 */
	private List<int[]> boolToIntArray(List<boolean[]> list, int arrLength) {
		List<int[]> convertedList = new ArrayList<int[]>(list.size());
		for (boolean[] row : list) {
			int counter = 0;
			int[] oneRow = new int[arrLength];
			for (int j = 0; j < row.length; j++) {
				if (row[j]) {
					oneRow[counter] = j;
					counter++;
				}
			}
			convertedList.add(oneRow);
		}
		return convertedList;
	}

	private void printGraph(List<boolean[]> graph) {
		for (int i = 0; i < graph.size(); i++) {
			boolean[] row = graph.get(i);
			// Labels below 10 get a leading space so the columns line up.
			if (nodeLabels[i] < 10)
				System.out.print(" " + nodeLabels[i] + ": ");
			else
				System.out.print(nodeLabels[i] + ": ");
			for (int j = 0; j < row.length; j++) {
				if (row[j]) {
					if (j < 10)
						System.out.print(" " + j);
					else
						System.out.print(j);
					System.out.print(",");
				}
			}
			System.out.println(" Sum: " + boolArraySum(row));
		}
	}

	/**
	 * Sums the indices that are set, i.e. a row's neighbour labels: entries 2, 4 and 8 give 14.
	 */
	private int boolArraySum(boolean[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++)
			if (array[i])
				sum += i;
		return sum;
	}

	// finds corresponding row to be added, couterpart for symmetric graphs
	private boolean[] findOppRow(boolean[] row, int maxNode) {
		// Mirrors label i to maxNode - i + 1, so with maxNode 10 label 2 becomes 9 and label 10
		// becomes 1; each pair sums to maxNode + 1.
		boolean[] oppRow = new boolean[row.length];
		for (int i = 0; i <= maxNode; i++)
			if (row[i])
				oppRow[maxNode - i + 1] = true;
		return oppRow;
	}

	private List<boolean[]> constructEmptyGraph(int nodes, int edges) {
		List<boolean[]> emptyGraph = new ArrayList<boolean[]>(nodes);
		boolean[] emptyRow = new boolean[maxNodeLabel + 1];
		for (int i = 0; i < maxNodeLabel + 1; i++)
			emptyRow[i] = false;
		// Every row starts as the same all-false array; the fill methods write only to clones, so
		// sharing it does not leak marks between rows.
		emptyGraph.addAll(Collections.nCopies(nodes, emptyRow));
		return emptyGraph;
	}

	// fills one row of the graph and marks this node in the rows of its
	// neighbors
	private List<boolean[]> fillRowAndNeighbors(List<boolean[]> graph, boolean[] row, int rowNrIndex) {
		graph.set(rowNrIndex, row);
		// The row receives a whole candidate set, so its count jumps straight to 'edges'.
		nodesNeighbors[rowNrIndex] = edges;
		int nodeLabel = nodeLabels[rowNrIndex];
		int neighborNr = 0;
		for (boolean neighbor : row) {
			if (neighbor) {
				int numPosition = numPositions[neighborNr - 1];
				// Cloning keeps the shared rows and candidate arrays unchanged, and leaves
				// tryRow's backup list holding the old row.
				boolean[] addedRow = graph.get(numPosition).clone();
				// Skipping an already-marked neighbour keeps its count from rising twice.
				if (!addedRow[nodeLabel]) {
					addedRow[nodeLabel] = true;
					nodesNeighbors[numPosition]++;
					graph.set(numPosition, addedRow);
				}
			}
			neighborNr++;
		}
		return graph;
	}

	private List<boolean[]> fillRowOppRowAndNeighs(List<boolean[]> graph, boolean[] row, int rowNrIndex) {
		boolean[] oppRow = findOppRow(row, maxNodeLabel);
		// Mirrored row index: with 10 nodes row 0 pairs with row 9 and row 2 with row 7.
		int oppRowNrIndex = nodes - rowNrIndex - 1;
		graph.set(rowNrIndex, row);
		graph.set(oppRowNrIndex, oppRow);
		nodesNeighbors[rowNrIndex] = edges;
		nodesNeighbors[oppRowNrIndex] = edges;
		int nodeLabel = nodeLabels[rowNrIndex];
		int oppNodeLabel = nodeLabels[oppRowNrIndex];
		int neighborNr = 0;
		for (int numPos = 0; numPos <= maxNodeLabel; numPos++) {
			if (row[numPos]) {
				int numPosition = numPositions[neighborNr - 1];
				boolean[] addedRow = graph.get(numPosition).clone();
				if (!addedRow[nodeLabel]) {
					addedRow[nodeLabel] = true;
					nodesNeighbors[numPosition]++;
					graph.set(numPosition, addedRow);
				}
			}
			if (oppRow[numPos]) {
				int numPosition = numPositions[neighborNr - 1];
				boolean[] addedRow = graph.get(numPosition).clone();
				if (!addedRow[oppNodeLabel]) {
					addedRow[oppNodeLabel] = true;
					nodesNeighbors[numPosition]++;
					graph.set(numPosition, addedRow);
				}
			}
			neighborNr++;
		}
		return graph;
	}

	/**
	 * Counts calls to constructGraph, not candidates tried.
	 */
	public int getProgress() {
		return called;
	}

	int called = 0;

	// interval - takes the interval for permutations of the first node
	public List<List<boolean[]>> constructGraph(int[] interval) {

		called++;

		List<boolean[]> permsForFirstNode = rawPermsForNodes.get(0);

		// interval holds inclusive indices into node 0's candidate list; the printed i + 1 is a
		// one-based progress marker.
		for (int i = interval[0]; i <= interval[1]; i++) {

			System.out.print((i + 1) + ",");

			List<boolean[]> graph = constructEmptyGraph(nodes, edges);

			// array for neighbor counting
			nodesNeighbors = new int[nodes];

			if (!isSymmetric) {
				graph = fillRowAndNeighbors(graph, permsForFirstNode.get(i), 0);
			} else {
				graph = fillRowOppRowAndNeighs(graph, permsForFirstNode.get(i), 0);
			}

			permsForNodes.clear();
			permsForNodes.add(permsForFirstNode);

			// A node whose row already has node 0's label must keep it and any other must leave it
			// out; filtering once here shrinks every list tryRow searches.
			for (int j = 1; j < nodes; j++) {
				if (graph.get(j)[nodeLabels[0]]) {

					int[] inclNodes = new int[1];
					inclNodes[0] = nodeLabels[0];
					int[] exclNodes = new int[0];

					permsForNodes.add(pL.getPermsForNode(rawPermsForNodes.get(j), inclNodes, exclNodes));

				} else {

					int[] exclNodes = new int[1];
					exclNodes[0] = nodeLabels[0];
					int[] inclNodes = new int[0];

					permsForNodes.add(pL.getPermsForNode(rawPermsForNodes.get(j), inclNodes, exclNodes));
				}
			}

			tryRow(graph);
		}

		return solutions;
	}

	// argument: graph with all edges and constructed rows
	// recursive function
	private void tryRow(List<boolean[]> graph) {

		int firstUnfilledRow = 0;

		// first part - find the first row that is not filled yet
		for (int i = 1; i < nodes - 1; i++) {
			int nodeNeighbors = nodesNeighbors[i];
			if (nodeNeighbors < edges) {
				firstUnfilledRow = i;
				break;
			} else if (nodeNeighbors == 0) {
				firstUnfilledRow = i;
				break;
			}
		}

		if (firstUnfilledRow == 0) {

			// check sums of all rows
			for (int i = nodes - 1; i > 0; i--) {
				int rowSum = boolArraySum(graph.get(i));
				if (!isAntimagic) {
					if (rowSum != magicConstant)
						return;
				} else {
					if (rowSum != magicConstant - nodeLabels[i])
						return;
				}
			}

			// this is solution
			// One thread prints its solution and ends the program; the others wait here meanwhile.
			if (exitOnFirstSolution) synchronized (MagicGraphTester.class) {
				System.out.println();
				System.out.println();
				printGraph(graph);
				System.out.println();
				GraphTeXExport gTE = new GraphTeXExport();
				System.out.println(gTE.toTeXFormat(boolToIntArray(graph, edges), nodeLabels, maxNodeLabel, isAntimagic));
				System.out.println("Exit on first solution.");
				System.out.print("Computing time : " + (System.currentTimeMillis() - start) + " ms");
				System.exit(0);
			}

			solutions.add(graph);
			return;
		}

		int[] excludedNumbersTmp = new int[nodes];
		int firstUnfilledRowLabel = nodeLabels[firstUnfilledRow];
		// filling numbers for exclusion
		int index = 0;
		// A full row that lacks this node's label can take no more neighbours, so that row's label
		// is barred from this row.
		for (int i = 0; i < nodes; i++) {
			if (nodesNeighbors[i] == edges) {
				boolean[] fullRow = graph.get(i);
				if (!fullRow[firstUnfilledRowLabel]) {
					excludedNumbersTmp[index++] = nodeLabels[i];
				}
			}
		}
		int[] excludedNumbers = Arrays.copyOfRange(excludedNumbersTmp, 0, index);

		// sums tested at the end, when all nodes are satisfied, not now ->
		// so-called symbolic filling
		int[] includedNumbers = new int[nodesNeighbors[firstUnfilledRow]];

		boolean[] currentRow = graph.get(firstUnfilledRow);

		// get the indecies of nodes set '1'

		int inclNumIndex = 0;
		for (int i = 0; i <= maxNodeLabel; i++)
			if (currentRow[i])
				includedNumbers[inclNumIndex++] = i;

		// Candidates must contain every label already marked in the row and none of the barred
		// ones.
		List<boolean[]> possPermsForNode = pL.getPermsForNode(permsForNodes.get(firstUnfilledRow), includedNumbers,
				excludedNumbers);

		for (boolean[] permutation : possPermsForNode) {
			// backup of the current graph and nodesNeighbors
			List<boolean[]> graphHist = new ArrayList<boolean[]>(nodes);
			graphHist.addAll(graph);
			int[] nodesNeighborsHist = Arrays.copyOf(nodesNeighbors, nodes);

			// fill current row and neighbor counter with permutation 'permutation'
			if (!isSymmetric) {
				graph = fillRowAndNeighbors(graph, permutation, firstUnfilledRow);
			} else {
				graph = fillRowOppRowAndNeighs(graph, permutation, firstUnfilledRow);
			}

			// perform symbolic filling
			tryRow(graph);

			// restore the graph and nodesNeighbors
			graph = graphHist;
			nodesNeighbors = nodesNeighborsHist;
		}
	}

}
