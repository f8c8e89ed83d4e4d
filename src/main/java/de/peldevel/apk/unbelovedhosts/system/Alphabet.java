package de.peldevel.apk.unbelovedhosts.system;

import java.util.Locale;

/**
 * Holds one-character strings for the dot and for each letter a to z in lower and upper case, each
 * cut out of the same literal when an instance is built. Every field is public and final, so
 * callers create an instance and join its fields to assemble text; SystemUtils.isDonationInstalled
 * builds two package names this way. Because these are instance fields, each new Alphabet repeats
 * all 53 substring calls.
 */
public final class Alphabet {
	/**
	 * The literal has 28 characters: a dot at index 0, the letters a to z at indexes 1 through 26,
	 * and another dot at 27. So substring(n, n + 1) yields letter number n, and here 26 gives "z".
	 */
	public final String        lowerZ = ".abcdefghijklmnopqrstuvwxyz." .substring(26, 27);
	public final String        lowerY = ".abcdefghijklmnopqrstuvwxyz." .substring(25, 26);
	public final String        lowerX = ".abcdefghijklmnopqrstuvwxyz." .substring(24, 25);
	public final String        lowerW = ".abcdefghijklmnopqrstuvwxyz." .substring(23, 24);
	public final String        lowerV = ".abcdefghijklmnopqrstuvwxyz." .substring(22, 23);
	public final String        lowerU = ".abcdefghijklmnopqrstuvwxyz." .substring(21, 22);
	public final String        lowerT = ".abcdefghijklmnopqrstuvwxyz." .substring(20, 21);
	public final String        lowerS = ".abcdefghijklmnopqrstuvwxyz." .substring(19, 20);
	public final String       lowerR = ".abcdefghijklmnopqrstuvwxyz." .substring(18, 19);

	/**
	 * Each pair of bounds is exactly one apart, so every field holds a single character. Moving
	 * both bounds by one selects the neighbouring letter, e.g. (17, 18) gives the 17th letter,
	 * "q".
	 */
	public final String        lowerQ = ".abcdefghijklmnopqrstuvwxyz." .substring(17, 18);
	public final String        lowerP = ".abcdefghijklmnopqrstuvwxyz." .substring(16, 17);
	public final String        lowerO = ".abcdefghijklmnopqrstuvwxyz." .substring(15, 16);
	public final String        lowerN = ".abcdefghijklmnopqrstuvwxyz." .substring(14, 15);
	public final String        lowerM = ".abcdefghijklmnopqrstuvwxyz." .substring(13, 14);
	public final String        lowerL = ".abcdefghijklmnopqrstuvwxyz." .substring(12, 13);
	public final String        lowerK = ".abcdefghijklmnopqrstuvwxyz." .substring(11, 12);
	public final String        lowerJ = ".abcdefghijklmnopqrstuvwxyz." .substring(10, 11);
	public final String         lowerI = ".abcdefghijklmnopqrstuvwxyz." .substring(9, 10);
	public final String         lowerH = ".abcdefghijklmnopqrstuvwxyz." .substring(8, 9);

	/**
	 * The indexes keep counting down toward 1; for example, (7, 8) selects "g", the seventh
	 * letter.
	 */
	public final String         lowerG = ".abcdefghijklmnopqrstuvwxyz." .substring(7, 8);
	public final String        lowerF = ".abcdefghijklmnopqrstuvwxyz." .substring(6, 7);
	public final String         lowerE = ".abcdefghijklmnopqrstuvwxyz." .substring(5, 6);
	public final String        lowerD = ".abcdefghijklmnopqrstuvwxyz." .substring(4, 5);
	public final String        lowerC = ".abcdefghijklmnopqrstuvwxyz." .substring(3, 4);
	public final String        lowerB = ".abcdefghijklmnopqrstuvwxyz." .substring(2, 3);
	public final String         lowerA = ".abcdefghijklmnopqrstuvwxyz." .substring(1, 2);
	/**
	 * Index 0 is the leading dot, which is why the letters begin at index 1 rather than 0.
	 */
	public final String           dot = ".abcdefghijklmnopqrstuvwxyz." .substring(0, 1);

	/**
	 * Uppercase fields reuse the lowercase bounds and convert the result. Locale.ENGLISH keeps the
	 * mapping fixed, because under some device locales, such as Turkish, "i" would not become a
	 * plain "I".
	 */
	public final String         upperA = ".abcdefghijklmnopqrstuvwxyz." .substring(1, 2).toUpperCase(Locale.ENGLISH);
	public final String         upperB = ".abcdefghijklmnopqrstuvwxyz." .substring(2, 3).toUpperCase(Locale.ENGLISH);
	public final String         upperC = ".abcdefghijklmnopqrstuvwxyz." .substring(3, 4).toUpperCase(Locale.ENGLISH);
	public final String         upperD = ".abcdefghijklmnopqrstuvwxyz." .substring(4, 5).toUpperCase(Locale.ENGLISH);
	public final String         upperE = ".abcdefghijklmnopqrstuvwxyz." .substring(5, 6).toUpperCase(Locale.ENGLISH);
	public final String         upperF = ".abcdefghijklmnopqrstuvwxyz." .substring(6, 7).toUpperCase(Locale.ENGLISH);
	public final String         upperG = ".abcdefghijklmnopqrstuvwxyz." .substring(7, 8).toUpperCase(Locale.ENGLISH);
	public final String         upperH = ".abcdefghijklmnopqrstuvwxyz." .substring(8, 9).toUpperCase(Locale.ENGLISH);
	/**
	 * Index 9 is "i", the letter where locale-sensitive upper-casing differs; with Locale.ENGLISH
	 * it always yields "I".
	 */
	public final String         upperI = ".abcdefghijklmnopqrstuvwxyz." .substring(9, 10).toUpperCase(Locale.ENGLISH);
	public final String         upperJ = ".abcdefghijklmnopqrstuvwxyz." .substring(10, 11).toUpperCase(Locale.ENGLISH);

	public final String         upperK = ".abcdefghijklmnopqrstuvwxyz." .substring(11, 12).toUpperCase(Locale.ENGLISH);
	public final String         upperL = ".abcdefghijklmnopqrstuvwxyz." .substring(12, 13).toUpperCase(Locale.ENGLISH);
	public final String         upperM = ".abcdefghijklmnopqrstuvwxyz." .substring(13, 14).toUpperCase(Locale.ENGLISH);
	public final String         upperN = ".abcdefghijklmnopqrstuvwxyz." .substring(14, 15).toUpperCase(Locale.ENGLISH);
	public final String         upperO = ".abcdefghijklmnopqrstuvwxyz." .substring(15, 16).toUpperCase(Locale.ENGLISH);
	public final String         upperP = ".abcdefghijklmnopqrstuvwxyz." .substring(16, 17).toUpperCase(Locale.ENGLISH);
	public final String         upperQ = ".abcdefghijklmnopqrstuvwxyz." .substring(17, 18).toUpperCase(Locale.ENGLISH);
	public final String         upperR = ".abcdefghijklmnopqrstuvwxyz." .substring(18, 19).toUpperCase(Locale.ENGLISH);
	public final String         upperS = ".abcdefghijklmnopqrstuvwxyz." .substring(19, 20).toUpperCase(Locale.ENGLISH);
	public final String         upperT = ".abcdefghijklmnopqrstuvwxyz." .substring(20, 21).toUpperCase(Locale.ENGLISH);

	public final String         upperU = ".abcdefghijklmnopqrstuvwxyz." .substring(21, 22).toUpperCase(Locale.ENGLISH);
	public final String         upperV = ".abcdefghijklmnopqrstuvwxyz." .substring(22, 23).toUpperCase(Locale.ENGLISH);
	public final String         upperW = ".abcdefghijklmnopqrstuvwxyz." .substring(23, 24).toUpperCase(Locale.ENGLISH);
	public final String         upperX = ".abcdefghijklmnopqrstuvwxyz." .substring(24, 25).toUpperCase(Locale.ENGLISH);
	public final String         upperY = ".abcdefghijklmnopqrstuvwxyz." .substring(25, 26).toUpperCase(Locale.ENGLISH);
	/**
	 * 26 is the highest index any field reads, shared with lowerZ.
	 */
	public final String         upperZ = ".abcdefghijklmnopqrstuvwxyz." .substring(26, 27).toUpperCase(Locale.ENGLISH);
}
