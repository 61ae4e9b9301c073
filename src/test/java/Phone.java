import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Main in MicroEmulator's Headless mode in this JVM and presses keys the way the emulator
 * hands them to the current screen. Key codes are MicroEmulator's.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7;

	static GameCanvas canvas;

	/** Starts Main with saves in files under a new home folder of this JVM's own. */
	static void start() throws Exception
	{
		if (canvas == null)
		{
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone").toString());
		}
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "Main" });
		GameCanvas last = canvas;
		for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until
				&& (canvas == last || canvas == null);)
		{
			sleep(10);
			canvas = (GameCanvas) display().getCurrent();
		}
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses and releases a key, then gives the game loop two frames to take it. */
	static void press(int keyCode)
	{
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		frames(2);
	}

	static void frames(int count)
	{
		int end = GameCanvas.frame + count;
		for (long until = System.currentTimeMillis() + 100L * count + 500; System.currentTimeMillis() < until
				&& GameCanvas.frame < end && GameCanvas.frame >= end - count;)
		{
			sleep(5);
		}
	}

	/** Waits until the game has moved to the given state. */
	static void await(int state)
	{
		for (long until = System.currentTimeMillis() + 15000; System.currentTimeMillis() < until
				&& GameCanvas.nextState != state;)
		{
			sleep(10);
		}
		if (GameCanvas.nextState != state)
		{
			throw new AssertionError("state " + GameCanvas.nextState + ", expected " + state);
		}
		frames(2);
	}

	static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}
}
