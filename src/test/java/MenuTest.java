import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each screen behind the main menu, reached by keys; every test starts and ends on the main
 * menu, and the exit test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	static final int SHOP = 48;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
		StartTest.toMainMenu();
	}

	static void menu(int entry)
	{
		for (int i = 0; i < 8 && Phone.canvas.menuSel != entry; i++)
		{
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	/** Back (right soft key) once for each screen, waiting for each in turn. */
	static void back(int... screens)
	{
		for (int i = 0; i < screens.length; i++)
		{
			Phone.press(Phone.SOFT_RIGHT);
			Phone.await(screens[i]);
		}
	}

	/** New game with nothing saved, the intro, then chapter 0 of stage select. */
	static void toStageSelect()
	{
		menu(1);
		Phone.await(-18);
		Phone.await(-14);
		Phone.press(Phone.FIRE);
		Phone.await(-13);
	}

	@Test
	public void aboutPagesWrapAndBackReturns()
	{
		menu(4);
		Phone.await(1);
		Phone.press(Phone.RIGHT);
		assertEquals(1 % GameCanvas.dialog.pageCount(), Phone.canvas.scrollY);
		Phone.press(Phone.LEFT);
		assertEquals(0, Phone.canvas.scrollY);
		back(-6);
	}

	@Test
	public void achievementsPopupAndOnToStageSelect()
	{
		toStageSelect();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await(-16);
		// Row 1 is not achieved: its popup just closes.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(-2, Game.popup);
		Phone.press(Phone.FIRE);
		assertEquals(0, Game.popup);
		assertEquals(-16, GameCanvas.nextState);
		// Row 0 is always achieved: the second confirm goes on to stage select.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.await(-13);
		back(-14, -6);
	}

	@Test
	public void challengeStartAsksForPaymentWhileUnpaid()
	{
		menu(2);
		Phone.await(-17);
		Phone.press(Phone.LEFT);
		assertEquals(5, Phone.canvas.cellSel);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await(-30);
		back(-17, -6);
	}

	@Test
	public void chapterSelectOpensOnlyOpenChaptersAndStagesWrap()
	{
		toStageSelect();
		back(-14);
		Phone.press(Phone.LEFT);
		assertEquals(4, Phone.canvas.tierSel);
		Phone.press(Phone.FIRE);
		assertEquals(-14, GameCanvas.nextState);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.await(-13);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT);
		assertEquals(4, Phone.canvas.cellSel);
		Phone.press(Phone.RIGHT);
		assertEquals(0, Phone.canvas.cellSel);
		back(-14, -6);
	}

	@Test
	public void newGameWithProgressWipesTheSavedRecordsAfterConfirming()
	{
		Phone.canvas.progress = 3;
		GameCanvas.slots[0] = 4;
		Game.healthLevel = 5;
		menu(1);
		Phone.await(-8);
		back(-6);
		menu(1);
		Phone.await(-8);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-18);
		byte[] none = new byte[25];
		java.util.Arrays.fill(none, (byte) -1);
		assertArrayEquals(none, GameCanvas.save.read(3));
		assertEquals(0, GameCanvas.save.read(2)[8]);
		assertEquals(1, GameCanvas.save.read(2)[9]);
		Phone.await(-14);
		back(-6);
	}

	@Test
	public void purchaseStaysUnpaidAndIsSaved()
	{
		Phone.canvas.progress = 3;
		menu(0);
		Phone.await(-14);
		Phone.press(Phone.FIRE);
		Phone.await(-13);
		assertEquals(3, Phone.canvas.cellSel);
		Phone.press(Phone.FIRE);
		Phone.await(-30);
		Phone.press(Phone.SOFT_LEFT);
		Phone.frames(12);
		assertEquals(0, Phone.canvas.counts[0]);
		assertArrayEquals(new byte[9], GameCanvas.save.read(4));
		assertEquals(3, GameCanvas.save.read(2)[8]);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-13);
		// Still unpaid: the stage asks again.
		Phone.press(Phone.FIRE);
		Phone.await(-30);
		back(-13);
		// The shop opened just after a purchase still leaves to the screen it was opened from.
		Phone.press(SHOP);
		Phone.await(-31);
		back(-13, -14, -6);
		Phone.canvas.progress = 0;
	}

	@Test
	public void rankingTabsAndBack()
	{
		menu(6);
		Phone.await(-15);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.UP);
		back(-6);
	}

	@Test
	public void shopBuysThroughThePurchaseScreenAndShowsTheCapNotice()
	{
		toStageSelect();
		Phone.press(SHOP);
		Phone.await(-31);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-30);
		back(-31);
		// An item at its cap shows its notice, which back closes before back leaves.
		Phone.canvas.counts[0] = Phone.canvas.caps[0];
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(-31, GameCanvas.nextState);
		Phone.canvas.counts[0] = 0;
		back(-13, -14, -6);
	}

	@Test
	public void volumeStepsAndZeroIsSavedAsSoundOff()
	{
		menu(3);
		Phone.await(2);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		for (int i = 0; i < 6; i++)
		{
			Phone.press(Phone.LEFT);
		}
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-6);
		assertEquals(0, GameCanvas.save.read(1)[0]);
	}

	@Test
	public void zExitClosesTheMidlet()
	{
		menu(7);
		Phone.await(-8);
		Phone.press(Phone.FIRE);
		int frame = GameCanvas.frame;
		Phone.sleep(300);
		assertEquals(frame, GameCanvas.frame);
	}
}
