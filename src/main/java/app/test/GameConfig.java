package app.test;

/**
 * Fixed configuration: state class names for GameCanvas, frame indices and resource indices, plus
 * a splitter for '|'-separated fields.
 */
public final class GameConfig {

	public static final String[] frameClassNames = { "app.test.MenuFrame",
			"app.test.TestFrame", "app.test.ResultFrame" };

	/**
	 * Returns field fieldIndex, counted from 0, which must be followed by '|'. For "a|bc|d|",
	 * index 1 finds one separator, start = 1, and returns substring(2, 4), "bc"; index 0 returns
	 * "a".
	 */
	public static final String getField(String str, int fieldIndex) {
		int start = -1;

		for (int i = 0; i < fieldIndex; i++) {
			start = str.indexOf("|", start + 1);
		}
		return str.substring(start + 1, str.indexOf("|", start + 1));
	}

	public static int menuLogoFrame = 310;
	public static int resultsTitleFrame = 320;
	public static int testTitleFrame = 321;
	public static int testSubtitleFrame = 322;
	public static int listIconFrame = 328;
	public static int scrollUpFrame = 331;
	public static int scrollDownFrame = 332;

	public static byte uiSprites = 2;

	public static byte normalFont = 3;

	public static byte boldFont = 4;

	public static byte softKeyLabels = 6;

	public static byte menuGraphics = 7;

	public static byte menuItems = 8;

	public static byte infoImage = 9;

	public static byte testGraphics = 10;

	public static byte testTexts = 11;

	public static byte testDoneFrame = 12;

	public static byte resultSavedFrame = 13;

	public static byte helpImage = 14;

	public static byte uiImage = 0;

	public static byte uiFrames = 1;

}
