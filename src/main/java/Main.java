import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. One GameCanvas runs the whole game on its own thread; startApp builds it only the
 * first time, so a resume after pauseApp keeps the running game.
 */
public final class Main extends MIDlet
{
	private GameCanvas canvas;

	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas(this, Display.getDisplay(this));
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp()
	{
	}

	// Public because GameCanvas calls it when the player exits.
	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
