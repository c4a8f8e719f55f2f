/*
 * Fixed tables of formations, each an array of two-int rows, shared as static arrays.
 * allFormations lists 50 of them in a fixed order, and a formation's position in that list is its
 * id. It holds references, not copies, so a change made through a named field also shows through
 * allFormations. arcadeLevels holds loopFormation five times.
 */
package net.po.spaceship.entity;

/**
 * Standard shapes.
 */
public class Formations {

	/**
	 * Id 0, with eleven rows.
	 */
	public static int[][] diagonalFormation = {

	{ 25, 25 }, { 25, 60 }, { 50, 70 }, { 70, 60 }, { 70, 45 }, { 50, 30 },
			{ 35, 45 }, { 35, 55 }, { 50, 60 }, { 70, 50 }, { 70, 35 } };

	/**
	 * Id 1, with four rows.
	 */
	public static int[][] diamondFormation = {

	{ 50, 30 }, { 70, 50 }, { 50, 60 }, { 30, 50 } };

	/**
	 * Id 2, with seven rows; the row {50, 40} appears twice.
	 */
	public static int[][] sevenPointFormation = {

	{ 70, 30 }, { 50, 40 }, { 30, 60 }, { 50, 70 }, { 70, 60 }, { 50, 40 },
			{ 30, 30 } };

	/**
	 * Id 3, with five rows whose first value steps by 20 from 10 to 90.
	 */
	public static int[][] fivePointFormation = {

	{ 10, 30 }, { 30, 50 }, { 50, 30 }, { 70, 50 }, { 90, 30 } };

	/**
	 * The triangle formations E through T take ids 4 to 19; each is a separate array holding the
	 * same three rows.
	 */
	public static int[][] triangleFormationE = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationF = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationG = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationH = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationI = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationJ = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationK = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationL = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationM = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationN = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationO = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationP = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationQ = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationR = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationS = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationT = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	/**
	 * Id 20, with seven rows; the last row jumps from 110 to 200 in its first value.
	 */
	public static int[][] sevenPointWideFormation = {

	{ 10, 30 }, { 30, 50 }, { 50, 30 }, { 70, 50 }, { 90, 30 }, { 110, 50 },
			{ 200, 50 } };

	/**
	 * Id 21; its first row holds a negative value, -15.
	 */
	public static int[][] threePointFormation = {

	{ -15, 20 }, { 50, 30 }, { 150, 50 } };

	/**
	 * The triangle formations W, X, Y, Z and A through D take ids 22 to 29, in that order, with
	 * the same three rows as E.
	 */
	public static int[][] triangleFormationW = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationX = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationY = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationZ = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationA = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationB = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationC = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	public static int[][] triangleFormationD = {

	{ 30, 50 }, { 40, 60 }, { 50, 50 } };

	/**
	 * The vertical pair formations E through N take ids 30 to 39; each pair shares its first
	 * value, and the second row always holds -50.
	 */
	public static int[][] verticalPairFormationE = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationF = {

	{ 50, 50 }, { 50, -50 } };

	public static int[][] verticalPairFormationG = {

	{ 70, 50 }, { 70, -50 } };

	public static int[][] verticalPairFormationH = {

	{ 30, 30 }, { 30, -50 } };

	public static int[][] verticalPairFormationI = {

	{ 50, 30 }, { 50, -50 } };

	public static int[][] verticalPairFormationJ = {

	{ 70, 30 }, { 70, -50 } };

	public static int[][] verticalPairFormationK = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationL = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationM = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationN = {

	{ 30, 50 }, { 30, -50 } };

	/**
	 * Id 40, with two rows.
	 */
	public static int[][] rightStepFormation = {

	{ 50, 10 }, { 150, 30 } };

	/**
	 * Id 41, whose second values alternate between 0 and 20.
	 */
	public static int[][] stairFormation = {

	{ 10, 0 }, { 30, 20 }, { 50, 0 }, { 70, 20 }, { 90, 0 }, { 110, 20 },
			{ 200, 0 } };

	/**
	 * Vertical pairs Q, R and S take ids 42 to 44.
	 */
	public static int[][] verticalPairFormationQ = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationR = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationS = {

	{ 30, 50 }, { 30, -50 } };

	/**
	 * Id 45, whose rows share a first value of 0.
	 */
	public static int[][] descendingStepFormation = {

	{ 0, 50 }, { 0, 130 } };

	/**
	 * Vertical pairs U through X take ids 46 to 49, the last entries of allFormations.
	 */
	public static int[][] verticalPairFormationU = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationV = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationW = {

	{ 30, 50 }, { 30, -50 } };

	public static int[][] verticalPairFormationX = {

	{ 30, 50 }, { 30, -50 } };

	/**
	 * Not listed in allFormations; it is used only through arcadeLevels.
	 */
	public static int[][] loopFormation = {

	{ 30, 60 }, { 50, 80 }, { 70, 60 }, { 50, 40 } };

	/** All formations, indexed by formation id. */
	public static int[][][] allFormations = { diagonalFormation,
			diamondFormation, sevenPointFormation, fivePointFormation,
			triangleFormationE, triangleFormationF, triangleFormationG,
			triangleFormationH, triangleFormationI, triangleFormationJ,
			triangleFormationK, triangleFormationL, triangleFormationM,
			triangleFormationN, triangleFormationO, triangleFormationP,
			triangleFormationQ, triangleFormationR, triangleFormationS,
			triangleFormationT, sevenPointWideFormation, threePointFormation,
			triangleFormationW, triangleFormationX, triangleFormationY,
			triangleFormationZ, triangleFormationA, triangleFormationB,
			triangleFormationC, triangleFormationD, verticalPairFormationE,
			verticalPairFormationF, verticalPairFormationG,
			verticalPairFormationH, verticalPairFormationI,
			verticalPairFormationJ, verticalPairFormationK,
			verticalPairFormationL, verticalPairFormationM,
			verticalPairFormationN, rightStepFormation, stairFormation,
			verticalPairFormationQ, verticalPairFormationR,
			verticalPairFormationS, descendingStepFormation,
			verticalPairFormationU, verticalPairFormationV,
			verticalPairFormationW, verticalPairFormationX };

	/**
	 * All five entries point to the same loopFormation array.
	 */
	public static int[][][] arcadeLevels = { loopFormation, loopFormation,
			loopFormation, loopFormation, loopFormation };

}
