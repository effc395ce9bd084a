/*
 * Translates raw key codes into the game's key numbers, folding each listed negative code into the
 * value of a numeric key, and tests a key number against 1 and 3.
 */
import javax.microedition.lcdui.Canvas;

public final class CodeMapper {
	public static int mapCode(int code) {
		// In this state, on a level above zero, any code above 47 passes through unchanged before
		// the switch is reached.
		if (GameCanvas.nextState == -5 && GameScene.currentLevel > 0 && code > 47) {
			return code;
		}
		switch (code) {
			case Canvas.KEY_NUM2, -1:
				return 2;
			case Canvas.KEY_NUM4, -3:
				return 4;
			case -5:
				// Gives 5 only while the current state is also -5, otherwise 10, the value -6
				// gets.
				return GameCanvas.currentState == -5 ? 5 : 10;
			case Canvas.KEY_NUM5:
				return 5;
			case Canvas.KEY_NUM6, -4:
				return 6;
			case Canvas.KEY_NUM8, -2:
				return 8;
			case -6:
				return 10;
			case -7:
				return 3;
			default:
				return code;
		}
	}

	public static int notOneOrThree(int code) {
		return (code == 1 || code == 3) ? 0 : 1;
	}
}
