package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread pro testování grafů určením intervalů pro jejich generování.
 */
public class MGTesterThread 
  extends Thread
{
  private final MagicGraphTester mGT;
  /**
   * Inclusive pair [first, last] of indices into the first node's permutation list.
   */
  private final int[] interval; // Interval adjacency listů
  private final List<List<boolean[]>> solutions;
  
  /**
   * Konstruktor vlákna
   * @param mGT Ukazatel na generátor grafu
   * @param interval Interval adjacency listů
   */
  public MGTesterThread(final MagicGraphTester mGT, final int[] interval) {
      super();
      this.mGT = mGT;
      this.interval = interval;
      this.solutions = new ArrayList<List<boolean[]>>();
  }
  
  /**
   * Základní metoda vlákna
   */
  @Override
  public void run() {
    solutions.addAll(mGT.constructGraph(interval));
  }
  
  /**
   * Metoda pro navrácení řešení, které vrací jako <tt>List</tt> <tt>bool</tt> vektorů 0/1.
   * @return Seznam řešení
   */
  public List<List<boolean[]>> getSolutions() {
    // Complete only after join(), which makes the list filled in run() visible to the caller.
    return solutions;
  }
}
