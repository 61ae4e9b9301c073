import javax.microedition.lcdui.Canvas;

/**
 * Maps device key codes to the game's actions: the keypad digit of each direction (2, 4, 6, 8,
 * 5), 10 confirm (left soft key), 11 back (right soft key), 48 shop ('0'), and the other keypad
 * keys as themselves. -1 means the key is ignored.
 */
final class Keys
{
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;

	static int toAction(int keyCode)
	{
		switch (keyCode)
		{
		case Canvas.KEY_NUM2:
			return 2;
		case Canvas.KEY_NUM8:
			return 8;
		case Canvas.KEY_NUM4:
			return 4;
		case Canvas.KEY_NUM6:
			return 6;
		case Canvas.KEY_NUM5:
			return 5;
		case Canvas.KEY_NUM0:
			return 48;
		case Canvas.KEY_NUM1:
			return 1;
		case Canvas.KEY_NUM3:
			return 3;
		case Canvas.KEY_NUM7:
			return 7;
		case Canvas.KEY_NUM9:
			return 9;
		case Canvas.KEY_STAR:
			return 42;
		case Canvas.KEY_POUND:
			return 35;
		case SOFT_LEFT:
			return 10;
		case SOFT_RIGHT:
			return 11;
		// The joypad does what the keypad digit of its direction does.
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		}
		return -1;
	}
}
