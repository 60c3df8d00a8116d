package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.List;

/**
 * Hlavní, vstupní třída pro kontrolu chodu programu.
 * Nastavení se dělá zde a je nutné projekt zkompilovat.
 */
public class Launcher
{

  /**
   * Prints each row as its label followed by the indices of its true entries. Values below 10 get
   * a leading space so two-digit columns line up.
   */
  private static void printGraph(List<boolean[]> graph, int[] nodeLabels) {
    for (int i =0 ; i < graph.size(); i++) {
      boolean[] row = graph.get(i);
        if( nodeLabels[i] < 10) {
          System.out.print(" " + nodeLabels[i] + ": ");
        }
        else {
          System.out.print(nodeLabels[i] + ": ");
        }
        for (int j = 0; j < row.length; j++) {
          if( row[j] ) {
            if( j < 10) {
              System.out.print(" " + j);
            }
            else {
              System.out.print(j);
            }
            System.out.print(",");
          }
        }
        System.out.println();
    }
  }
  
  /**
   * Turns each boolean row into the indices of its true entries, padded with zeros up to
   * arrLength. A row with more than arrLength true entries throws, and a true entry at index 0
   * looks the same as padding.
   */
  private static List<int[]> boolToIntArray(List<boolean[]> list, int arrLength) {
    int counter;
    List<int[]> convertedList = new ArrayList<int[]>(list.size());
    for (boolean[] i : list) {
      counter = 0;
      int[] oneRow = new int[arrLength];
      for(int j = 0; j < i.length; j++) {
        if(i[j]) {
          oneRow[counter] = j;
          counter++;
        }
      }
      convertedList.add(oneRow);
    }
    return convertedList;
  }
  
  /**
   * Builds a sequence of number in interval from <tt>min</tt> to <tt>max</tt> inclusive, where <tt>min<=max</tt>.
   * @param min Lower boundary
   * @param max Higher boundary
   * @return Sequence of ascending ints starting with <tt>min</tt> and ending with <tt>max</tt>,
   * where each new element <tt>sequence[i] = sequence[i-1]+1</tt>, if <tt>max>min</tt>
   */
  private static int[] fillArrayWithNumbers(int min, int max) {
    // min = max+1 yields an empty array; a smaller max throws NegativeArraySizeException.
    int arrayLength = max-min+1;
    int[] array = new int[arrayLength];
    for(int i = 0; i < arrayLength; i++) {
      array[i] = min + i;
    }
    return array;
  }
  
  private static int listSum(int[] list) {
    // Overflow wraps silently.
    int sum = 0;
    for(int i : list){
      sum +=i;
    }
    return sum;
  }

  /**
   * @param args Nevyužito
   */
  public static void main(String[] args) 
  {
  // 1) Time counters
    long start = System.currentTimeMillis();
    MagicGraphSolver mGS = new MagicGraphSolver();
    
  // 2) Values
    int nodes = 15;
    int edges = 10;
    boolean antiMagic = false;
    boolean isSymmetric = false;
    boolean showSolutions = false;
    boolean exitOnFirstSolution = false;
    boolean convertToTeX = false;
    boolean useMultithread = true;
    
  // Labeling scheme
    int[] nodeLabels = fillArrayWithNumbers(1, nodes);
    
  // 3) Calculating globals (including magic/antimagic constants)
    int nodeLabelsSum = listSum(nodeLabels);
    // sum*edges is computed in int before 1. makes the division floating. With labels 1..15 this
    // is 120*10/15 = 80.0, and the antimagic constant is 120-80 = 40.0.
    double magicConstant = nodeLabelsSum*edges*1./nodes;
    double antiMagicConstant = nodeLabelsSum-magicConstant;
    
    System.out.println("Constructing " + edges + "-regular graph on " + nodes + " nodes,");
    System.out.println(" Magical constant     : " + magicConstant ); 
    System.out.println(" Antimagical constant : " + antiMagicConstant);
    
    
    List<List<boolean[]>> permsForNodes; // Variable storing permutations for nodes
    
  // 4) Permutation building
    System.out.println(" Using MAGIC method");
    permsForNodes = mGS.getPermsForNodes(nodes, edges, antiMagic, nodeLabels);
    
    // Same formula as in generate, which may still fall back to one thread when the first node has
    // fewer combinations than this.
    int threadAmount = Runtime.getRuntime().availableProcessors() * 2; 
    System.out.println(" Using " + threadAmount + " threads");
    
    // Prints amount of perms for the first node
    System.out.println();
    // Throws if permsForNodes is empty.
    System.out.println("Trying " + permsForNodes.get(0).size() + " combinations for the first node:");
    
  // 5) Graph building - each thread constructs one part of the original
    System.out.print("Testing combinations: ");
    List<List<boolean[]>> solutions = mGS.generate(nodes, edges, antiMagic, isSymmetric, nodeLabels, showSolutions, exitOnFirstSolution, convertToTeX, useMultithread,permsForNodes);
    
    System.out.println();
    System.out.println();
    System.out.println("Solutions      : "+solutions.size()); 
    System.out.print("Computing time : "+(System.currentTimeMillis()-start) + " ms");
    
    System.exit(0);
  }
}
