/*
 * Prints the combination after {1, 4, 5} drawn from 1..5; tracing nextCombination gives [2, 3, 4].
 */
package eu.cyritix.augustin.magicgraphs;

import java.util.Arrays;

public class Test {

	public static void main(String[] args) {
		PermutationLister pL = new PermutationLister();

		int[] comb = { 1, 4, 5 };
		int[] list = { 1, 2, 3, 4, 5 };

		System.out.println(Arrays.toString(pL.nextCombination(comb, list)));

	}

}
