import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	/** Logo, language, sound prompt, loading and title lead to the main menu. */
	static void toMainMenu()
	{
		Phone.await(54);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-3);
		Phone.press(Phone.FIRE);
		Phone.await(-5);
		Phone.press(Phone.FIRE);
		Phone.await(-6);
	}

	@Test
	public void firstStartCreatesTheSaveRecordsAndTheNextStartReadsThem() throws Exception
	{
		Phone.start();
		Phone.await(54);
		// The language list wraps both ways.
		Phone.press(Phone.UP);
		assertEquals(2, GameCanvas.variant);
		Phone.press(Phone.DOWN);
		assertEquals(0, GameCanvas.variant);
		toMainMenu();
		assertEquals(2, GameCanvas.save.read(1).length);
		assertEquals(6, GameCanvas.save.read(1)[0]);
		assertEquals(20, GameCanvas.save.read(2).length);
		assertArrayEquals(GameCanvas.slots, GameCanvas.save.read(3));
		assertEquals(9, GameCanvas.save.read(4).length);
		// Nothing saved: the menu opens on "New game", and entry 0 is skipped both ways.
		assertEquals(1, Phone.canvas.menuSel);
		Phone.press(Phone.UP);
		assertEquals(7, Phone.canvas.menuSel);
		assertEquals(5, Phone.canvas.menuTop);
		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.canvas.menuSel);

		byte[] packed = GameCanvas.save.read(2);
		packed[8] = 3;
		GameCanvas.save.write(2, packed);
		// Exit (entry 7) and its confirmation close the MIDlet; then it starts again.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await(-8);
		Phone.press(Phone.FIRE);
		Phone.start();
		// The old canvas raised the pause overlay when it was hidden, and statics outlive a
		// MIDlet in this JVM: the left soft key clears it, as on a phone.
		Phone.press(Phone.SOFT_LEFT);
		toMainMenu();
		assertEquals(3, Phone.canvas.progress);
		assertEquals(0, Phone.canvas.menuSel);
	}
}
