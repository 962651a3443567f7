package app.test;

/**
 * Static game settings and lookup values.
 */
public final class GameConfig {

	public static final String[] frameClassNames = { "bw.MenuFrame",
			"bw.TestFrame", "bw.ResultFrame" };

	/**
	 * Returns the text after the fieldIndex-th '|' up to the next '|'; field 0 starts at the
	 * string's beginning. The field must be followed by a '|'.
	 */
	public static final String getField(String str, int fieldIndex) {
		int start = -1;

		for (int i = 0; i < fieldIndex; i++) {
			start = str.indexOf("|", start + 1);
		}
		return str.substring(start + 1, str.indexOf("|", start + 1));
	}

	public static int optionId1 = 310;
	public static int optionId2 = 320;
	public static int optionId3 = 321;
	public static int optionId4 = 322;
	public static int optionId5 = 328;
	public static int optionId6 = 331;
	public static int optionId7 = 332;

	public static byte keyIdA = 2;

	public static byte keyIdB = 3;

	public static byte keyIdC = 4;

	public static byte keyIdD = 6;

	public static byte keyIdE = 7;

	public static byte keyIdF = 8;

	public static byte keyIdG = 9;

	public static byte keyIdH = 10;

	public static byte keyIdI = 11;

	public static byte keyIdJ = 12;

	public static byte keyIdK = 13;

	public static byte keyIdL = 14;

	public static byte keyIdM = 0;

	public static byte keyIdN = 1;

}
