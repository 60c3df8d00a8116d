package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.List;

/**
 * Základní solver, implementující multivláknové řešení.
 *
 */
public class MagicGraphSolver {

  private static int listSum(int[] list){
    int sum = 0;
    for(int i : list){
      sum += i;
    }
    return sum;
  }
  
  /**
   * Metoda pro rozdělení elementů do jednotlivých intervalů
   * tak, aby bylo možno je testovat zároveň.
   * @param num - Celkový počet elementů v listu
   * @param intervalAmount - Celkový počet požadovaných intervalů
   * @return Pole polí <tt>intervalů</tt>, nebo <tt>null</tt>, pokud je elementů méně než intervalů
   */
  private static int[][] divideIntoIntervals(final int num, final int intervalAmount) {
    // generate avoids this null by switching to one thread when there are fewer elements than
    // threads.
    if (num < intervalAmount) {
      return null;
    }
    int minIntSize = num/intervalAmount;
    int reminder = num%intervalAmount;
    int[][] intervals = new int[intervalAmount][2];
    
    // First the tested elements' count will be distributed evenly.
    // The left-over elemets will be distributed one to each thread.
    for(int i = 0; i < intervalAmount-reminder; i++) {
      // Bounds are inclusive and contiguous, covering 0..num-1. For example, num=10 with 4
      // intervals gives size 2, remainder 2: [0,1],[2,3],[4,6],[7,9].
      intervals[i][0] = i*minIntSize;
      intervals[i][1] = intervals[i][0]+minIntSize-1;
    }
    for(int i = intervalAmount-reminder; i < intervalAmount; i++)
    { // Distribution of remaining elements by adding 1 to currently processing int array
      // i-1 is always valid here because the remainder is smaller than intervalAmount, so this
      // loop starts at 1 or later.
      intervals[i][0] = intervals[i-1][1]+1;
      intervals[i][1] = intervals[i][0]+minIntSize;
    }
    return intervals;
  }
  
  private static int max(final int[] arr) {
    // Starting at 0 means an empty array or all-negative labels give 0.
    int max = 0;
    for(int i: arr) {
      if(i > max) {
        max = i;
      }
    }
    return max;
  }
  
  /**
   * Metoda pro vygenerování všech přípustných permutací pro jednotlivé vrcholy.
   * @param nodes Celkový počet vrcholů v grafu
   * @param edges Celkový počet hran vedoucích z každého uzlu
   * @param antiMagic Zda se jedná o generaci antimagického grafu
   * @param nodeLabels Pole ohodnocení jednotlivých vrcholů
   * @return Vektory 0/1 jako <tt>List</tt> obsahující pro každý vrchol seznam všech 
   * přípustných permutací
   */
  public List<List<boolean[]>> getPermsForNodes( int  nodes
                                                , int  edges
                                                , boolean antiMagic
                                                , int[] nodeLabels) {
    
    // A mismatch ends the whole process with status 1 instead of throwing.
    if( nodeLabels.length != nodes ) {
      System.out.println("ERROR: Amount of nodes != amount of node labels.");
      System.out.println("   ==> Modify nodeLabels array or nodes.");
      System.exit(1);
    }
    int nodeLabelsSum = listSum(nodeLabels);
    double magicConstant = nodeLabelsSum*edges*1./nodes;
    double antiMagicConstant = nodeLabelsSum-magicConstant;
    PermutationLister permLister = new PermutationLister();
    List<List<boolean[]>> permsForNodes = new ArrayList<List<boolean[]>>();
    
    if (antiMagic == false) {
      // The cast truncates, so if sum*edges is not divisible by nodes the fractional part is
      // dropped. With labels 1..15 and 10 edges, 80.0 becomes 80.
      List<boolean[]> magicPerms = permLister.getAllMagicPermutations(nodeLabels, edges, (int) magicConstant);
      for(int i : nodeLabels) {
        permsForNodes.add(permLister.getPermsForNode(magicPerms, i));
      }
    } else {
      // Each node has nodes-1 possible neighbours, so the complement of an edges-regular graph has
      // degree nodes-edges-1, e.g. 15-10-1 = 4.
      List<boolean[]> aMPerms = permLister.getAllPermutations(nodeLabels, nodes-edges-1);
      
      // Keeps only the permutations matching the antimagic constant for each node
      for(int i : nodeLabels) {
        // All labels = i + neighbours + non-neighbours, so antiMagicConstant - i is what the
        // non-neighbours of node i sum to when its neighbours sum to magicConstant. For node 3
        // with labels 1..15 this is 40-3 = 37.
        List<boolean[]> antiMagicPerms = permLister.getMagicLists(aMPerms, antiMagicConstant-i);
        // Lists are added in nodeLabels order, so index k of the result belongs to nodeLabels[k].
        permsForNodes.add(permLister.getPermsForNode(antiMagicPerms, i));
      }
    }
    return permsForNodes;
  }
  
  /**
   * Metoda pro získání hrubých řešení grafu, které mohou být i symetrické
   * @param nodes Celkový počet vrcholů v grafu
   * @param edges Celkový počet hran vedoucích z každého uzlu
   * @param antiMagic Vytvořit magický nebo anti-magický graf
   * @param isSymmetric Příznak symetrie předaný testeru <tt>MagicGraphTester</tt>
   * @param nodeLabels Pole ohodnocení jednotlivých vrcholů
   * @param showSolutions Nevyužito
   * @param exitOnFirstSolution Příznak předaný testeru <tt>MagicGraphTester</tt>
   * @param convertToTeX Nevyužito
   * @param useMultithread Zda chceme pracovat s více než 1 vlákem nebo jen s 1
   * @param permsForNodes Ukazatel na seznam seznamů všech přípustných permutací získaných
   * pomocí metody <tt>getPermsForNodes</tt>
   * @return Vygenerované hrubé řešení grafu.
   */
  public List<List<boolean[]>> generate( final int     nodes 
                                       , final int     edges
                                       , final boolean antiMagic
                                       , final boolean isSymmetric
                                       , final int[]   nodeLabels
                                       , final boolean showSolutions
                                       , final boolean exitOnFirstSolution
                                       , final boolean convertToTeX
                                       , boolean useMultithread
                                       , final List<List<boolean[]>> permsForNodes) {
    
    int maxNodeValue = max(nodeLabels);
    int nodeLabelsSum = listSum(nodeLabels);
    double magicConstant = nodeLabelsSum*edges*1./nodes;
    double antiMagicConstant = nodeLabelsSum-magicConstant;
    double constant;
    if (!antiMagic) {
      constant = magicConstant;
    } else {
      constant = antiMagicConstant;
    }
    
    
    List<List<boolean[]>> solutions = new ArrayList<List<boolean[]>>();
    int threadAmount = Runtime.getRuntime().availableProcessors() * 2;
    // This also guarantees divideIntoIntervals never returns null below.
    if( permsForNodes.get(0).size() < threadAmount) {
      useMultithread = false;
      System.out.println(" Warning: Not enough combinations, using one thread only.");
    }
    List<MGTesterThread> threadPool = new ArrayList<MGTesterThread>(threadAmount);
    
    if(useMultithread) { 
      // Distribution of the first node's perms into intervals
      int firstNodePerms = permsForNodes.get(0).size();
      
      int[][] intervals = divideIntoIntervals(firstNodePerms, threadAmount);
      
      // Allocating work
      for (int i = 0; i < threadAmount; i++) {
        // Each thread gets its own tester instance, though permsForNodes and nodeLabels are shared
        // between them.
        MagicGraphTester mGT2;
        if (antiMagic) {
          // In the antimagic case the tester gets the complement degree nodes-edges-1, matching
          // the permutations built in getPermsForNodes.
          mGT2 = new MagicGraphTester(nodes, nodes-edges-1, constant, antiMagic, isSymmetric, exitOnFirstSolution, nodeLabels, permsForNodes, maxNodeValue);
        } else {
          mGT2 = new MagicGraphTester(nodes, edges, constant, antiMagic, isSymmetric, exitOnFirstSolution, nodeLabels, permsForNodes, maxNodeValue);
        }
        MGTesterThread mMGThread = new MGTesterThread(mGT2, intervals[i]);
        threadPool.add(mMGThread);
        mMGThread.start();
      }
      
      // Awaiting completion
      for(MGTesterThread a : threadPool) {
        try {
          a.join();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        solutions.addAll(a.getSolutions());
      }
    }
    else { // SINGLE THREAD ON
      MagicGraphTester mGT;
      if (antiMagic) {
        mGT = new MagicGraphTester(nodes, nodes-edges-1, constant, antiMagic, isSymmetric, exitOnFirstSolution, nodeLabels, permsForNodes, maxNodeValue);
      } else {
        mGT = new MagicGraphTester(nodes, edges, constant, antiMagic, isSymmetric, exitOnFirstSolution, nodeLabels, permsForNodes, maxNodeValue);
      }
      int interval[] = new int[2];
      // interval[0] defaults to 0, so one tester covers every first-node permutation. With no
      // permutations the range is [0,-1].
      interval[1] = permsForNodes.get(0).size()-1;
      solutions.addAll(mGT.constructGraph(interval));
    }
    
    return solutions;
  } 
}
