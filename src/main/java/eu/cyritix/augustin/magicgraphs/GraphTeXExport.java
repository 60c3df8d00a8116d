package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pomocná třída pro konverzi řešení grafu daného vektory 0/1 
 * na formát používájící latex. 
 */
public class GraphTeXExport
{
  /**
   * Prohledá zadané pole intů <tt>mainArr</tt> a vrátí pozici
   * požadované hodnoty <tt>key</tt>. Index začíná od 0.
   * @param mainArr Prohledávané pole
   * @param key Hledaná hodnota
   * @return Pozice hodnoty; pokud nebylo nalezeno, vrátí -1.
   */
  private int search(int[] mainArr, int key) {
    // Linear scan that returns the index of the first match, so with duplicate values later
    // occurrences are never reported.
    int cnt = 0;
    for(int a : mainArr) {
      if(key == a) {
        return cnt;
      }
      cnt++;
    }
    return -1;
  }
  
  /**
   * Metoda pro konverzi <tt>listu</tt> polí intů na string 
   * @param graph Graf, pro který chceme řešení nějak převést
   * @param nodeLabels Pole ohodnocení jednotlivých vrcholů 
   * @param maxNodeLabel Nejvyšší ohodnocení vrcholu
   * @param isAntimagic Boolean výraz, jestli má výstup označovat, do jaké kategorie graf patří.
   * Pokud není <tt>true</tt>, magická kategorie je předpokládaná
   * @return Výsledek ve formátu latexu
   */
  public String toTeXFormat(List<int[]> graph, int[] nodeLabels, int maxNodeLabel, boolean isAntimagic) {
    // Rows are cloned because the reverse entries are zeroed below. Without the copy, the caller's
    // arrays would lose their edges.
    List<int[]> graphUnm = new ArrayList<int[]>();
    for(int[] a : graph) {
      graphUnm.add(a.clone());
    }
    int nodes = graphUnm.size();
    // An empty graph throws here at get(0). The row length is taken as the degree and appears in
    // the caption and figure label.
    int edges = graphUnm.get(0).length;
    StringBuilder output = new StringBuilder("");
    
    // Pozice řádku grafu pro každé ohodnocení vrcholu
    int[] numPositions = new int[maxNodeLabel + 1];
    for(int i = 0; i <= maxNodeLabel; i++){
      numPositions[i] = 0;
    }
    int counter = 0;
    // Maps each label to its row index, so every label must lie in 0..maxNodeLabel. Values that
    // are not labels stay 0 and point at the first row.
    for(int label : nodeLabels) {
      numPositions[label] = counter;
      counter++;
    }
    // Hlavička
    output.append("\\clearpage\n");
    output.append("\\begin{figure}[h]\n");
    output.append("\\centering\n");
    output.append("\\begin{tikzpicture}[scale=2.5]\n");
    output.append("\\tikzstyle{every node}=[draw,shape=circle, inner sep=1, minimum size=12];\n");
    output.append("\\tikzstyle{gl}=[line width=1];\n");
    // Vrcholy
    for (int i = 1; i <= nodes; i++) {
      int node = nodeLabels[i-1];
      // Nodes are spread evenly on a circle, starting at the top, using integer division. For
      // example, 15 nodes with i=2 gives 1*360/15+90 = 114 degrees.
      output.append("\\path (" + ((i-1)*360/nodes+90) + ":2cm) node (v"+ node +") {$" + node + "$};\n");
    }
    // Hrany
    int rowCnt = 0;
    for(int[] row : graphUnm) {
      for(int a : row) {
        // Row entries are neighbour labels and 0 means an empty slot, so a node labelled 0 can
        // never be reached by an edge.
        if(a != 0) {
          output.append("\\draw[gl]");
          output.append("(v" + nodeLabels[rowCnt] + ")--(v" + a + "); ");
          // Vynulování protějšku, aby nedošlo k této hraně ještě jednou 
          int[] linkedRow = graphUnm.get(numPositions[a]);
          int linkedNumPos = search(linkedRow, nodeLabels[rowCnt]); 
          // If the neighbour's row lacks the reverse entry, the edge is still drawn and only a
          // diagnostic is printed.
          if(linkedNumPos == -1) {
            System.out.println("Incorrect pairing!");
            System.out.println("Node: " + nodeLabels[rowCnt] + " to " + (numPositions[a]+1));
            System.out.println("Node " + nodeLabels[rowCnt] + ": " + Arrays.toString(row) );
            System.out.println("Node " + (numPositions[a]+1) + ": " + Arrays.toString(linkedRow) );
          } else {
            linkedRow[linkedNumPos] = 0;
          }
        }
      }
      rowCnt++;
    }
    // Zakončení 
    output.append("\n\\end{tikzpicture}\n");
    
    if (isAntimagic) {
      output.append("\\caption{" + edges + "-pravidelný striktně antimagický graf na " + nodes + " vrcholech}\n");
    } else {
      output.append("\\caption{" + edges + "-pravidelný magický graf na " + nodes + " vrcholech}\n");
    }
    output.append("\\label{fig:graph-" + nodes + "_" + edges + "}\n");
    output.append("\\end{figure}\n");
    return output.toString();
  }
}
