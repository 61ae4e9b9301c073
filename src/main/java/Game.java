import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One stage or challenge run, one screen wide. States: 40 start banner, 41 fighting, 43 hero
 * down (the continue screen decides), 44 result, 0 over and disposed. The loop runs about 16
 * frames a second, so the clock counts 16 frames a second.
 */
final class Game
{
	static boolean active;
	static byte healthLevel = 1;
	static int healthExp;
	static byte powerLevel = 1;
	static int powerExp;
	static byte heroIndex;
	static int[] heroIcons = { -1, -1, -1, -1, -1, -1 };
	static boolean lastHeroLocked;
	static short levelId;
	static byte levelMode;
	static short timeLimit;
	static byte stageIndex;
	static int stageKills;
	static int stageCombo;
	static int stageHits;
	static int stageBonus;
	static byte[] stageFlags = new byte[4];
	static int gauge;
	static int gaugeMax = 100;
	static boolean challengeMode;
	// A challenge's survival time is cut into waves; its tallies are kept per wave: kills in
	// challengeWaves, gold dropped in challengeDrops, hits taken in challengeMarks.
	static int waveCount = 5;
	static int dropCount = 5;
	static int markCount = 5;
	static byte[] challengeWaves;
	static byte[] challengeDrops;
	static byte[] challengeMarks;
	static byte popup;

	static int imgNumber1 = -1;
	static int imgNumber2 = -1;
	static int imgNumber3 = -1;
	static int imgNumber4 = -1;
	static int imgNumber5 = -1;
	static int imgUi1 = -1;
	static int imgUi2 = -1;
	static int imgUi3 = -1;
	static int imgUi4 = -1;
	static int imgUi5 = -1;
	static int imgHud = -1;
	static int imgUi7 = -1;
	static int imgShadow = -1;
	static int imgGo = -1;
	static int imgUltimate = -1;

	// The floor band the actors' feet stay in.
	private static final int FLOOR_TOP = 120;
	private static final int FLOOR_BOTTOM = 300;

	int state;
	int nextState;
	int[] keyStates = { -1, -1, -1, -1 };
	Scene scene = new Scene();

	// Frames left on the clock: the time limit of a stage, the survival time of a challenge.
	int clock;
	private int clockTotal;
	private int timer;
	private int enemyTotal;
	private int spawned;
	private int spawnDelay;
	private int wave;
	private int combo;
	private int comboTimer;
	private int ultimateTimer;
	private boolean attackQueued;
	private boolean won;
	private int result;
	private int picture;

	private GameCanvas canvas;
	private ResourceReader reader = new ResourceReader();

	Game(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	void init()
	{
		for (int i = 0; i < heroIcons.length; i++)
		{
			heroIcons[i] = ImageCache.acquireImage("tx" + i);
		}
		short[] ids = new short[Levels.enemyKinds.length + 1];
		ids[0] = Levels.heroKinds[heroIndex][0];
		for (int i = 1; i < ids.length; i++)
		{
			ids[i] = Levels.enemyKinds[i - 1][0];
		}
		reader.load(ids.length, ids);
		GameCanvas.images.loadPending();
		Actor hero = new Actor(heroIndex, true);
		hero.bind(reader);
		Actor.refreshStats(hero);
		hero.hp = hero.maxHp;
		hero.x = 120;
		hero.y = 210;
		hero.play(1, false);
		scene.playerIndex = 0;
		scene.actors[0] = hero;
		clockTotal = (timeLimit < 0 ? -timeLimit : timeLimit) * 16;
		clock = clockTotal;
		if (challengeMode)
		{
			picture = levelId - 139;
		}
		else
		{
			enemyTotal = Levels.stageTable[stageIndex][1];
			picture = Levels.stageTable[stageIndex][2];
		}
		state = 40;
		timer = 0;
		spawnDelay = 16;
		if (GameCanvas.sound.load(challengeMode ? 3 : 2, 0))
		{
			GameCanvas.musicState = 2;
			GameCanvas.updateMusic((byte) 1);
		}
	}

	// GameCanvas calls this every frame of play; leaving play cleared active.
	void resume()
	{
		if (!active)
		{
			// Releases made while away never reached the game.
			for (int i = 0; i < keyStates.length; i++)
			{
				keyStates[i] = -1;
			}
			attackQueued = false;
			GameCanvas.updateMusic((byte) 1);
		}
		active = true;
	}

	void update()
	{
		timer++;
		Actor hero = scene.actors[scene.playerIndex];
		switch (state)
		{
		case 40:
			if (timer > 24)
			{
				state = 41;
			}
			break;
		case 41:
			if (--clock <= 0)
			{
				// Time out loses a stage and wins a challenge.
				finish(challengeMode);
				break;
			}
			if (comboTimer > 0 && --comboTimer == 0)
			{
				combo = 0;
			}
			if (ultimateTimer > 0)
			{
				ultimateTimer--;
			}
			spawn();
			for (int i = 0; i < scene.actors.length; i++)
			{
				Actor actor = scene.actors[i];
				if (actor == null)
				{
					continue;
				}
				if (actor.flashTimer > 0)
				{
					actor.flashTimer--;
				}
				if (actor.timer > 0 && --actor.timer == 0)
				{
					if (actor.status != 5)
					{
						actor.status = 2;
					}
					else if (!actor.hero)
					{
						scene.actors[i] = null;
						continue;
					}
				}
				if (actor.hero)
				{
					control(actor);
				}
				else
				{
					think(actor, hero);
				}
			}
			if (hero.status == 5)
			{
				state = 43;
				timer = 0;
			}
			else if (!challengeMode && spawned == enemyTotal && scene.count() == 0)
			{
				finish(true);
			}
			break;
		case 43:
			// The continue screen revives the hero, gives up (42) or is shown again.
			if (hero.status == 2)
			{
				state = 41;
			}
			else if (nextState == 42)
			{
				finish(false);
			}
			else if (timer > 16)
			{
				GameCanvas.nextState = -32;
			}
			break;
		case 44:
			if (timer > 40)
			{
				dispose();
				GameCanvas.inGame = false;
				GameCanvas.nextState = challengeMode ? -17 : -13;
				if (GameCanvas.sound.load(1, 0))
				{
					GameCanvas.musicState = 2;
					GameCanvas.updateMusic((byte) 1);
				}
			}
			break;
		}
	}

	// Brings enemies in from the sides: a stage's count, or in a challenge 3 more each wave.
	private void spawn()
	{
		int alive = scene.count();
		if (challengeMode)
		{
			int now = (clockTotal - clock) * waveCount / clockTotal;
			if (now != wave)
			{
				wave = now;
				spawned = 0;
			}
			if (spawned >= wave + 3 || alive >= 4)
			{
				return;
			}
		}
		else if (spawned >= enemyTotal || alive >= 3)
		{
			return;
		}
		if (--spawnDelay > 0)
		{
			return;
		}
		spawnDelay = 16;
		byte[] kinds = challengeMode ? Levels.challengeKinds[levelId - 140] : Levels.levelKinds[levelId - 1];
		Actor enemy = new Actor(kinds[spawned % kinds.length], false);
		enemy.bind(reader);
		Actor.refreshStats(enemy);
		enemy.hp = enemy.maxHp;
		enemy.left = GameCanvas.random.nextInt(2) == 0;
		enemy.x = enemy.left ? 256 : -16;
		enemy.y = FLOOR_TOP + GameCanvas.random.nextInt(FLOOR_BOTTOM - FLOOR_TOP);
		enemy.play(2, false);
		if (scene.add(enemy))
		{
			spawned++;
		}
	}

	// The hero walks with the held keys and attacks the side of the nearest enemy.
	private void control(Actor hero)
	{
		if (hero.status != 2)
		{
			return;
		}
		if (attackQueued)
		{
			attackQueued = false;
			Actor target = null;
			for (int i = 0; i < scene.actors.length; i++)
			{
				Actor enemy = scene.actors[i];
				if (enemy != null && !enemy.hero && enemy.status < 5
						&& (target == null || distance(enemy, hero) < distance(target, hero)))
				{
					target = enemy;
				}
			}
			if (target != null)
			{
				hero.left = target.x < hero.x;
			}
			hero.status = 3;
			hero.timer = 4;
			hero.play(3, true);
			for (int i = 0; i < scene.actors.length; i++)
			{
				Actor enemy = scene.actors[i];
				if (enemy == null || enemy.hero || enemy.status == 5)
				{
					continue;
				}
				int reach = hero.left ? hero.x - enemy.x : enemy.x - hero.x;
				if (reach > -8 && reach < 52 && Math.abs(enemy.y - hero.y) < 15)
				{
					hit(enemy, hero.attack);
				}
			}
			return;
		}
		int dx = 0;
		int dy = 0;
		for (int i = 0; i < keyStates.length; i++)
		{
			switch (keyStates[i])
			{
			case 2:
				dy -= 3;
				break;
			case 8:
				dy += 3;
				break;
			case 4:
				dx -= 4;
				break;
			case 6:
				dx += 4;
				break;
			}
		}
		if (dx != 0)
		{
			hero.left = dx < 0;
		}
		hero.x = Math.max(16, Math.min(224, hero.x + dx));
		hero.y = Math.max(FLOOR_TOP, Math.min(FLOOR_BOTTOM, hero.y + dy));
		hero.play(dx != 0 || dy != 0 ? 2 : 1, false);
	}

	private static int distance(Actor a, Actor b)
	{
		return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
	}

	// An enemy walks to a spot beside the hero, then winds up and strikes.
	private void think(Actor enemy, Actor hero)
	{
		if (enemy.cooldown > 0)
		{
			enemy.cooldown--;
		}
		if (enemy.status == 3 && enemy.timer == 3 && hero.status < 4 && hero.flashTimer == 0
				&& Math.abs(hero.x - enemy.x) < 45 && Math.abs(hero.y - enemy.y) < 15)
		{
			hit(hero, enemy.attack);
		}
		if (enemy.status != 2)
		{
			return;
		}
		int speed = Levels.enemyKinds[enemy.kind][3];
		int dx = Math.max(8, Math.min(232, hero.x + (enemy.x < hero.x ? -30 : 30))) - enemy.x;
		int dy = hero.y - enemy.y;
		if (Math.abs(dx) <= speed && Math.abs(dy) <= speed)
		{
			enemy.left = hero.x < enemy.x;
			if (enemy.cooldown == 0)
			{
				enemy.status = 3;
				enemy.timer = 8;
				enemy.cooldown = 24;
				enemy.play(3, true);
			}
			else
			{
				enemy.play(1, false);
			}
			return;
		}
		enemy.x += Math.max(-speed, Math.min(speed, dx));
		enemy.y += Math.max(-speed, Math.min(speed, dy));
		enemy.left = dx < 0;
		enemy.play(2, false);
	}

	/**
	 * A hit stuns its target for 6 frames or knocks it down. The hero then blinks, unhurtable,
	 * and loses the combo; a hit on an enemy raises the combo and the gauge.
	 */
	private void hit(Actor target, int damage)
	{
		target.hp = Math.max(0, target.hp - damage);
		target.status = target.hp > 0 ? 4 : 5;
		target.timer = target.hp > 0 ? 6 : 16;
		target.play(target.status, true);
		if (target.hero)
		{
			target.flashTimer = 16;
			stageHits++;
			combo = 0;
			if (challengeMode)
			{
				challengeMarks[wave]++;
			}
			return;
		}
		combo++;
		comboTimer = 24;
		stageCombo = Math.max(stageCombo, combo);
		gauge = Math.min(gaugeMax, gauge + 10);
		if (target.status == 5)
		{
			stageKills++;
			if (challengeMode)
			{
				challengeWaves[wave]++;
				challengeDrops[wave] += Levels.enemyKinds[target.kind][4];
			}
		}
	}

	// The full gauge hits every enemy on the stage three times as hard.
	private void ultimate()
	{
		Actor hero = scene.actors[scene.playerIndex];
		ultimateTimer = 24;
		for (int i = 0; i < scene.actors.length; i++)
		{
			Actor enemy = scene.actors[i];
			if (enemy != null && !enemy.hero && enemy.status < 5)
			{
				hit(enemy, hero.attack * 3);
			}
		}
		// Emptied after the hits, which would fill it again.
		gauge = 0;
	}

	/**
	 * Ends the run. A cleared stage is rated and rewarded and the save written; a survived
	 * challenge pays what its waves tallied.
	 */
	private void finish(boolean cleared)
	{
		state = 44;
		timer = 0;
		won = cleared;
		if (!cleared)
		{
			return;
		}
		if (challengeMode)
		{
			int kills = 0;
			int drops = 0;
			int marks = 0;
			for (int i = 0; i < waveCount; i++)
			{
				kills += challengeWaves[i];
				drops += challengeDrops[i];
				marks += challengeMarks[i];
			}
			result = drops;
			GameCanvas.gold += drops;
			GameCanvas.score += Math.max(0, kills * 100 - marks * 10);
		}
		else
		{
			stageBonus = clock / 16;
			result = rate(stageKills, enemyTotal, stageCombo, stageHits, stageBonus, timeLimit);
			if (result > GameCanvas.slots[stageIndex])
			{
				GameCanvas.slots[stageIndex] = (byte) result;
			}
			if (stageIndex + 1 > canvas.progress)
			{
				canvas.progress = (byte) (stageIndex + 1);
			}
			GameCanvas.gold += stageKills * 5 + result * 10;
			GameCanvas.score += stageKills * 100 + stageCombo * 20 + stageBonus * 10;
			int rank = 0;
			for (int i = 0; i < GameCanvas.slots.length; i++)
			{
				rank += Math.max(0, GameCanvas.slots[i]);
			}
			GameCanvas.rank = (byte) rank;
			gainExp(10 + result * 5, stageKills * 5);
			GameCanvas.save.write(3, GameCanvas.slots);
		}
		GameCanvas.save.write(2, canvas.packProgress());
	}

	/**
	 * Rating 0..5 of a cleared stage: up to 2 for the share of the enemies downed, 1 for a best
	 * combo of 5 or more, 1 for 3 hits taken or fewer, 1 for half the time limit left or more.
	 */
	static int rate(int kills, int count, int combo, int hits, int secondsLeft, int limit)
	{
		int rating = kills * 2 / Math.max(1, count);
		if (combo >= 5)
		{
			rating++;
		}
		if (hits <= 3)
		{
			rating++;
		}
		if (secondsLeft * 2 >= limit)
		{
			rating++;
		}
		return Math.min(5, rating);
	}

	/**
	 * Adds exp to both levels. The next level takes level * 20 exp; a level stops at its cap
	 * (GameCanvas.healthCap and powerCap) and gathers no more exp there.
	 */
	static void gainExp(int health, int power)
	{
		healthExp += health;
		while (healthLevel < GameCanvas.healthCap && healthExp >= healthLevel * 20)
		{
			healthExp -= healthLevel * 20;
			healthLevel++;
		}
		if (healthLevel >= GameCanvas.healthCap)
		{
			healthLevel = GameCanvas.healthCap;
			healthExp = 0;
		}
		powerExp += power;
		while (powerLevel < GameCanvas.powerCap && powerExp >= powerLevel * 20)
		{
			powerExp -= powerLevel * 20;
			powerLevel++;
		}
		if (powerLevel >= GameCanvas.powerCap)
		{
			powerLevel = GameCanvas.powerCap;
			powerExp = 0;
		}
	}

	void paint(Graphics graphics)
	{
		if (state == 0)
		{
			return;
		}
		paintBackground(graphics);
		if (state == 40 && timer % 4 < 3)
		{
			draw(graphics, imgGo, 120, 160, 3);
		}
		if (ultimateTimer > 0)
		{
			draw(graphics, imgUltimate, 120, 160, 3);
		}
		if (state == 44)
		{
			Util.drawFade(graphics, 0, 0, 240, 320, 0, 5);
			if (won)
			{
				// The rating of a stage, the gold of a challenge.
				drawNumber(graphics, imgNumber5, result, 125, 154);
			}
		}
	}

	// The stage with its actors and the HUD, still: the pause menu draws over it.
	void paintBackground(Graphics graphics)
	{
		if (state == 0)
		{
			return;
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0x182030);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(Levels.groundColors[picture - 1]);
		graphics.fillRect(0, FLOOR_TOP - 30, 240, 320 - FLOOR_TOP + 30);
		scene.paint(graphics);
		Actor hero = scene.actors[scene.playerIndex];
		draw(graphics, imgHud, 0, 0, 20);
		draw(graphics, heroIcons[heroIndex], 0, 0, 20);
		draw(graphics, imgUi1, 44, 4, 20);
		drawPart(graphics, imgUi2, 44, 4, hero.hp, hero.maxHp);
		drawNumber(graphics, imgNumber1, hero.hp, 186, 2);
		draw(graphics, imgUi3, 44, 16, 20);
		// A full gauge blinks: the ultimate is ready.
		if (gauge < gaugeMax || timer % 4 < 2)
		{
			drawPart(graphics, imgUi4, 44, 16, gauge, gaugeMax);
		}
		draw(graphics, imgUi7, 44, 25, 20);
		drawNumber(graphics, imgNumber3, stageKills, 92, 25);
		draw(graphics, imgUi5, 194, 2, 20);
		drawNumber(graphics, imgNumber2, (clock + 15) / 16, 234, 4);
		if (combo > 1)
		{
			drawNumber(graphics, imgNumber4, combo, 234, 25);
		}
	}

	static Image image(int id)
	{
		return id < 0 ? null : ImageCache.images[id];
	}

	private static void draw(Graphics graphics, int id, int x, int y, int anchor)
	{
		if (image(id) != null)
		{
			graphics.drawImage(image(id), x, y, anchor);
		}
	}

	// Draws the share value / max of the image's width, for bars.
	private static void drawPart(Graphics graphics, int id, int x, int y, int value, int max)
	{
		if (image(id) != null)
		{
			graphics.setClip(x, y, image(id).getWidth() * value / max, image(id).getHeight());
			graphics.drawImage(image(id), x, y, 20);
			graphics.setClip(0, 0, 240, 320);
		}
	}

	// Draws value right-aligned at x from a strip of ten 10 px digits.
	private static void drawNumber(Graphics graphics, int id, int value, int x, int y)
	{
		if (image(id) == null)
		{
			return;
		}
		do
		{
			x -= 10;
			graphics.setClip(x, y, 10, 12);
			graphics.drawImage(image(id), x - value % 10 * 10, y, 20);
			value /= 10;
		}
		while (value > 0);
		graphics.setClip(0, 0, 240, 320);
	}

	void handleKeyPress(int action)
	{
		switch (action)
		{
		case 2:
		case 4:
		case 6:
		case 8:
			handleKeyRelease(action);
			for (int i = 0; i < keyStates.length; i++)
			{
				if (keyStates[i] == -1)
				{
					keyStates[i] = action;
					break;
				}
			}
			break;
		case 5:
			attackQueued = state == 41;
			break;
		case 1:
			if (state == 41 && gauge >= gaugeMax && scene.actors[scene.playerIndex].status < 4)
			{
				ultimate();
			}
			break;
		case 11:
			if (state == 40 || state == 41)
			{
				GameCanvas.nextState = -6;
			}
			break;
		}
	}

	void handleKeyRelease(int action)
	{
		for (int i = 0; i < keyStates.length; i++)
		{
			if (keyStates[i] == action)
			{
				keyStates[i] = -1;
			}
		}
	}

	// The player's sprite, stats and ultimate picture become the new hero's; hp keeps its share.
	void changeHero(int oldHero, int newHero)
	{
		Actor hero = scene.actors[scene.playerIndex];
		reader.load(1, new short[] { Levels.heroKinds[newHero][0] });
		ImageCache.releaseImage(imgUltimate);
		imgUltimate = ImageCache.acquireImage("juezhao" + (newHero + 1) + "_" + GameCanvas.variant);
		GameCanvas.images.loadPending();
		hero.spriteId = Levels.heroKinds[newHero][0];
		hero.kind = newHero;
		hero.bind(reader);
		int share = hero.hp * 100 / hero.maxHp;
		Actor.refreshStats(hero);
		hero.hp = Math.max(hero.hp > 0 ? 1 : 0, hero.maxHp * share / 100);
		hero.play(hero.status == 5 ? 5 : 1, true);
	}

	// Releases every image of the game, the HUD's too; a second call finds nothing left.
	void dispose()
	{
		int[] ids = { imgNumber1, imgNumber2, imgNumber3, imgNumber4, imgNumber5, imgUi1, imgUi2,
				imgUi3, imgUi4, imgUi5, imgHud, imgUi7, imgShadow, imgGo, imgUltimate };
		for (int i = 0; i < ids.length; i++)
		{
			ImageCache.releaseImage(ids[i]);
		}
		imgNumber1 = imgNumber2 = imgNumber3 = imgNumber4 = imgNumber5 = -1;
		imgUi1 = imgUi2 = imgUi3 = imgUi4 = imgUi5 = imgHud = imgUi7 = -1;
		imgShadow = imgGo = imgUltimate = -1;
		for (int i = 0; i < heroIcons.length; i++)
		{
			ImageCache.releaseImage(heroIcons[i]);
			heroIcons[i] = -1;
		}
		for (int i = 0; i < Levels.heroKinds.length + Levels.enemyKinds.length; i++)
		{
			SpriteDef sprite = ResourceReader.getSprite(reader, i < Levels.heroKinds.length
					? Levels.heroKinds[i][0] : Levels.enemyKinds[i - Levels.heroKinds.length][0]);
			for (int j = 0; sprite != null && j < SpriteDef.getImageCount(sprite); j++)
			{
				ImageCache.releaseImage(SpriteDef.getImageIds(sprite)[j]);
			}
		}
		reader = new ResourceReader();
		ImageCache.unloadPending();
		state = 0;
		active = false;
	}
}
