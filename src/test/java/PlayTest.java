import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Plays through the real GameCanvas, one emulator for the class: the flows run in name order,
 * each leaving the game where the next one starts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	/** From the first start to the stage select of chapter 0, the way a new player goes. */
	@BeforeClass
	public static void toStageSelect() throws Exception
	{
		Phone.start();
		StartTest.toMainMenu();
		MenuTest.toStageSelect();
	}

	static Game game() throws Exception
	{
		Field field = GameCanvas.class.getDeclaredField("game");
		field.setAccessible(true);
		return (Game) field.get(null);
	}

	static Actor hero() throws Exception
	{
		return game().scene.actors[game().scene.playerIndex];
	}

	/** Starts the focused stage and waits for the fight past the start banner. */
	static void startStage() throws Exception
	{
		Phone.press(Phone.FIRE);
		Phone.await(-7);
		for (int i = 0; i < 100 && game().state != 41; i++)
		{
			Phone.frames(1);
		}
		assertEquals(41, game().state);
	}

	/** Attacks until the game leaves play, or moves on to another state. */
	static void fight(int until)
	{
		for (long end = System.currentTimeMillis() + 60000; GameCanvas.nextState == -7
				&& System.currentTimeMillis() < end;)
		{
			Phone.press(Phone.FIRE);
		}
		Phone.await(until);
	}

	@Test
	public void a_timeOutLosesTheStage() throws Exception
	{
		startStage();
		game().clock = 8;
		Phone.await(-13);
		assertEquals(-1, GameCanvas.slots[0]);
		assertEquals(0, Phone.canvas.progress);
		assertEquals(0, GameCanvas.gold);
	}

	@Test
	public void b_heroDownOpensContinueAndGivingUpLoses() throws Exception
	{
		startStage();
		hero().hp = 1;
		Phone.await(-32);
		assertEquals(5, hero().status);
		assertEquals(43, game().state);
		// Reviving asks for a purchase, which stays unpaid: back in play the hero is still down.
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-30);
		Phone.press(Phone.SOFT_LEFT);
		Phone.frames(12);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-32);
		assertEquals(5, hero().status);
		// The third entry gives up.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await(-13);
		assertEquals(-1, GameCanvas.slots[0]);
		assertEquals(0, Phone.canvas.progress);
	}

	@Test
	public void c_clearingByKeysRatesSavesAndOpensTheNextStage() throws Exception
	{
		startStage();
		fight(-13);
		assertEquals(3, Game.stageKills);
		int rating = Game.rate(3, 3, Game.stageCombo, Game.stageHits, Game.stageBonus, 90);
		assertTrue(rating >= 2);
		assertEquals(rating, GameCanvas.slots[0]);
		assertEquals(rating, GameCanvas.save.read(3)[0]);
		assertEquals(1, GameCanvas.save.read(2)[8]);
		assertEquals(rating, GameCanvas.rank);
		assertTrue(GameCanvas.gold > 0 && GameCanvas.score > 0);
		// Stage 2 is open now: up to the stage row, right, back down to start.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		startStage();
		assertEquals(1, Game.stageIndex);
		assertEquals(2, Game.levelId);
	}

	/** A call hides the canvas mid-fight: shown again, the loop runs on to the pause menu. */
	@Test
	public void d_hiddenDuringPlayComesBackThroughThePauseMenu() throws Exception
	{
		Phone.canvas.hideNotify();
		// Long enough for the JIT to compile the idle loop of run().
		Phone.sleep(3000);
		Phone.canvas.showNotify();
		// The left soft key clears the pause overlay, and the frames move on.
		Phone.press(Phone.SOFT_LEFT);
		int frame = GameCanvas.frame;
		Phone.frames(2);
		assertNotEquals(frame, GameCanvas.frame);
		Phone.await(-6);
		assertFalse(Game.active);
		Phone.press(Phone.FIRE);
		Phone.await(-7);
		assertTrue(Game.active);
		assertEquals(41, game().state);
	}

	@Test
	public void d_pauseAndHeroChange() throws Exception
	{
		assertEquals(1, Game.heroIndex);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await(-6);
		int clock = game().clock;
		// Heroes, then hero 0 (open since progress 1).
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await(-12);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.await(-6);
		assertEquals(0, Game.heroIndex);
		assertEquals(Levels.heroKinds[0][0], hero().spriteId);
		Actor probe = new Actor(0, true);
		Actor.refreshStats(probe);
		assertEquals(probe.maxHp, hero().maxHp);
		assertEquals(probe.attack, hero().attack);
		Phone.press(Phone.FIRE);
		Phone.await(-7);
		Phone.frames(4);
		assertEquals(41, game().state);
		assertTrue(game().clock < clock);
		// Main menu from the pause menu drops the game.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await(-6);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.await(-8);
		Phone.press(Phone.FIRE);
		Phone.await(-6);
		assertEquals(-1, Game.imgNumber1);
		assertEquals(-1, Game.heroIcons[0]);
	}

	@Test
	public void e_challengeSurvivedPaysItsTallies() throws Exception
	{
		int gold = GameCanvas.gold;
		int score = GameCanvas.score;
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await(-17);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// Only a test makes the challenge paid.
		Phone.canvas.counts[4] = Phone.canvas.caps[8];
		startStage();
		assertEquals(140, Game.levelId);
		for (long end = System.currentTimeMillis() + 30000; Game.stageKills < 2
				&& System.currentTimeMillis() < end;)
		{
			Phone.press(Phone.FIRE);
		}
		game().clock = 4;
		Phone.await(-17);
		int kills = 0;
		int drops = 0;
		for (int i = 0; i < Game.waveCount; i++)
		{
			kills += Game.challengeWaves[i];
			drops += Game.challengeDrops[i];
		}
		assertEquals(Game.stageKills, kills);
		assertTrue(kills >= 2);
		assertEquals(gold + drops, GameCanvas.gold);
		assertNotEquals(score, GameCanvas.score);
	}

	@Test
	public void f_ratingRule()
	{
		assertEquals(5, Game.rate(6, 6, 5, 3, 45, 90));
		assertEquals(2, Game.rate(6, 6, 4, 4, 44, 90));
		assertEquals(3, Game.rate(6, 6, 9, 20, 0, 90));
		assertEquals(1, Game.rate(3, 6, 0, 9, 0, 90));
	}

	@Test
	public void g_levelCapRule()
	{
		Game.healthLevel = 1;
		Game.healthExp = 0;
		Game.powerLevel = 1;
		Game.powerExp = 0;
		// Level n needs n * 20 exp for the next.
		Game.gainExp(30, 19);
		assertEquals(2, Game.healthLevel);
		assertEquals(10, Game.healthExp);
		assertEquals(1, Game.powerLevel);
		assertEquals(19, Game.powerExp);
		// Far more exp stops at the caps.
		Game.gainExp(100000, 100000);
		assertEquals(GameCanvas.healthCap, Game.healthLevel);
		assertEquals(GameCanvas.powerCap, Game.powerLevel);
		assertEquals(0, Game.healthExp);
	}
}
