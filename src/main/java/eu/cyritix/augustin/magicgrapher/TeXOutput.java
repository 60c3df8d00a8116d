/*
 * Writes all solutions into one LaTeX document in the user's home directory, runs pdflatex on it
 * and then opens the resulting PDF with an external reader. Each solution's boolean rows are first
 * reduced to arrays of their true column indices, which GraphTeXExport turns into the TeX body for
 * that graph. An IOException at any step is printed and skips the steps after it.
 */
package eu.cyritix.augustin.magicgrapher;

import eu.cyritix.augustin.magicgraphs.GraphTeXExport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TeXOutput {

    /**
     * Packs each row's true column indices into an array of length arrLength, leaving unused slots
     * 0, e.g. {false,true,true} with arrLength 3 gives {1,2,0}; a row with more than arrLength
     * true entries throws ArrayIndexOutOfBoundsException.
     */
    private static List<int[]> boolToIntArray(List<boolean[]> list, int arrLength) {
        List<int[]> convertedList = new ArrayList<>(list.size());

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

	public void generateTeXOutput(String name, List<List<boolean[]>> solutions,
								  int[] nodeLabels, int maxNodeLabel, boolean isAntimagic, int edges) {
		FileWriter fstream = null;
		try {
		    // The same separator-terminated home path serves as both the output directory and the
		    // prefix of the .tex file, which is written in the cp1250 that it declares.
		    String homeDir = System.getProperty("user.home") + File.separator;
			fstream = new FileWriter(homeDir + name + ".tex", Charset.forName("windows-1250"));
			BufferedWriter out = new BufferedWriter(fstream);

			GraphTeXExport gTE = new GraphTeXExport();

			StringBuilder sB = new StringBuilder();
			sB.append("\\documentclass[11pt]{article}\n");

			sB.append("\\usepackage[cp1250]{inputenc}\n");
			sB.append("\\usepackage[IL2]{fontenc}\n");
			sB.append("\\usepackage[czech]{babel}\n");
			sB.append("\\usepackage{fullpage}\n");

			sB.append("\\usepackage{amsmath,amsfonts,amssymb,amsthm}\n");
			sB.append("\\usepackage{pgf,tikz}\n");
			sB.append("\\usetikzlibrary{arrows}\n");

			sB.append("\\setlength{\\parindent}{0pt}\n");
			sB.append("\\thispagestyle{plain}\n\n");

			sB.append("\\begin{document}\n");

			for (List<boolean[]> graph : solutions) {
			    // One export block per solution, in solution order.
			    sB.append(gTE.toTeXFormat(boolToIntArray(graph, edges), nodeLabels, maxNodeLabel, isAntimagic));
			}

			sB.append("\\end{document} ");


			// Write the TeX output to the file
			out.write(sB.toString());
			// Closing flushes the buffered text, which has to happen before pdflatex reads the
			// file.
			out.close();

            // One argument each, so a home path with spaces stays whole; errors share the output.
            Process p = new ProcessBuilder(
                             "pdflatex", "-interaction=nonstopmode", "-output-directory",
                             homeDir, homeDir + name  + ".tex").redirectErrorStream(true).start();

            BufferedReader stdInput = new BufferedReader(
                                          new InputStreamReader(p.getInputStream()));

            String acroreadPath = "C:\\Program Files (x86)\\Adobe\\Reader 10.0\\Reader\\AcroRd32.exe";
            // read the output from the command
            while (stdInput.readLine() != null);
            stdInput.close();

            // The viewer is started without waiting for it; if no executable exists at that path,
            // exec throws an IOException, which is caught below.
            Runtime.getRuntime().exec(new String[] { acroreadPath, homeDir + name + ".pdf" });

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
