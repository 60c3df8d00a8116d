package eu.cyritix.augustin.magicgraphs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermutationLister {

	/**
	 * Index into allowedNums for each position of the current combination. nextCombination sets it
	 * from the combination it is handed and steps it; isLastCombination reads it.
	 */
	private int[] combNumIndexes;

	private int getMaxValue(int[] numbers) {
		int maxValue = numbers[0];
		for (int i : numbers) {
			if (i > maxValue) {
				maxValue = i;
			}
		}
		return maxValue;
	}

	// creates boolean array in which array[i] == true tells that number 'i'
	// is in set 'intArray'
	// also see MagicGraphTester::boolToIntArray
	private boolean[] intToBoolArray(int boolArrayLength, int[] intArray) {

		boolean[] boolArray = new boolean[boolArrayLength];

		for (int i : intArray) {
			boolArray[i] = true;
		}

		return boolArray;
	}

	// 'comb' is actual permutation, allowedNums contains # used to try next
	// comb
	public int[] nextCombination(int[] comb, int[] allowedNums) {

		// clone of comb array
		int[] digits = comb.clone();
		combNumIndexes = new int[digits.length];
		for (int i = 0; i < digits.length; i++)
			combNumIndexes[i] = Arrays.binarySearch(allowedNums, digits[i]);

		int lastDigitIndex = digits.length - 1;
		int lastDigit = digits[lastDigitIndex];
		int digitMax = allowedNums[allowedNums.length - 1];

		if (lastDigit >= digitMax) {
			// last digit at its maximum -> increase an earlier digit and reset
			// the following ones
			for (int i = lastDigitIndex - 1; i >= 0; i--) {
				int nextDigiti = allowedNums[combNumIndexes[i] + 1];

				if (digits[i] < digitMax && nextDigiti != digits[i + 1]) {

					digits[i] = nextDigiti;
					combNumIndexes[i]++;

					for (int j = i + 1; j <= lastDigitIndex; j++) {

						int nextDigitj = allowedNums[combNumIndexes[j - 1] + 1];

						digits[j] = nextDigitj;
						combNumIndexes[j] = combNumIndexes[i] + j - i;
					}
					break;
				}
			}
		} else {
			// increase the last digit
			int nextLastDigit = allowedNums[combNumIndexes[lastDigitIndex] + 1];

			digits[lastDigitIndex] = nextLastDigit;
			combNumIndexes[lastDigitIndex]++;
		}

		// comb isn't changed -> comb was last one
		if (Arrays.equals(comb, digits))
			return null;

		return digits;
	}

	/**
	 * Reads only combNumIndexes; perm contributes its length.
	 */
	public boolean isLastCombination(int[] perm, int[] allowedNums) {
		int arrDiff = allowedNums.length - perm.length;
		if (combNumIndexes[0] == arrDiff) {
			return true;
		} else {
			return false;
		}
	}

	// sumation simple function
	private int listSum(int[] list) {
		int sum = 0;
		for (int i : list) {
			sum += i;
		}
		return sum;
	}

	/**
	 * Returns null when permLength exceeds list.length. list must be non-empty and ascending.
	 * Array length is max + 1, so each value is its own index.
	 */
	public List<boolean[]> getAllPermutations(int[] list, int permLength) {

		if (permLength > list.length)
			return null;

		List<boolean[]> allPerms = new ArrayList<boolean[]>();
		int boolArrayLength = getMaxValue(list) + 1;

		int[] perm = new int[permLength];
		for (int i = 0; i < permLength; i++) {
			perm[i] = list[i];
		}
		allPerms.add(intToBoolArray(boolArrayLength, perm));

		// nextCombination gives null once perm was the last combination
		while ((perm = nextCombination(perm, list)) != null) {
			allPerms.add(intToBoolArray(boolArrayLength, perm));
		}

		return allPerms;
	}

	/**
	 * Like getAllPermutations, but keeps only combinations whose sum equals mag_const.
	 */
	public List<boolean[]> getAllMagicPermutations(int[] list, int permLength, int mag_const) {

		if (permLength > list.length)
			return null;

		List<boolean[]> allPerms = new ArrayList<boolean[]>();
		int boolArrayLength = getMaxValue(list) + 1;
		int[] perm = new int[permLength];
		for (int i = 0; i < permLength; i++) {
			perm[i] = list[i];
		}
		do {
			int sum = listSum(perm);
			if (sum == mag_const) {
				allPerms.add(intToBoolArray(boolArrayLength, perm));
			}
			perm = nextCombination(perm, list);
		} while (perm != null);

		return allPerms;
	}

	public List<boolean[]> getPermsForNode(List<boolean[]> perms, int node) {
		List<boolean[]> nodePerms = new ArrayList<boolean[]>();
		for (boolean[] perm : perms) {
			if (perm[node] == false) {
				nodePerms.add(perm);
			}
		}
		return nodePerms;
	}

	// nodes included and excluded for this node
	public List<boolean[]> getPermsForNode(List<boolean[]> perms, int[] inclNodes, int[] exclNodes) {

		List<boolean[]> correctPermutations = new ArrayList<boolean[]>(perms.size() / 3);

		permsLoop: for (boolean[] perm : perms) {

			for (int included : inclNodes)
				if (perm[included] == false)
					continue permsLoop;

			for (int excluded : exclNodes)
				if (perm[excluded] == true)
					continue permsLoop;

			correctPermutations.add(perm);
		}

		return correctPermutations;
	}

	// magic lists 'perms' for sum 'sum'
	public List<boolean[]> getMagicLists(List<boolean[]> perms, double sum) {
		List<boolean[]> container = new ArrayList<boolean[]>();
		for (boolean[] perm : perms) {
			int permSum = 0;
			for (int j = 0; j < perm.length; j++) {
				if (perm[j])
					permSum += j;
			}
			if (permSum == sum) {
				container.add(perm);
			}
		}
		return container;
	}

}
