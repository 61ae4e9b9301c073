import javax.microedition.lcdui.Graphics;

/**
 * One stage or challenge run. Declares only what GameCanvas reads and calls; the issue "Play a
 * stage" gives it its behaviour.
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
	static int waveCount = 1;
	static int dropCount = 1;
	static int markCount = 1;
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

	int state;
	int nextState;
	int[] keyStates = { -1, -1, -1, -1 };
	Scene scene = new Scene();

	private GameCanvas canvas;

	Game(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	void init()
	{
	}

	void resume()
	{
		active = true;
	}

	void update()
	{
	}

	void paint(Graphics graphics)
	{
	}

	void paintBackground(Graphics graphics)
	{
	}

	void handleKeyPress(int action)
	{
	}

	void handleKeyRelease(int action)
	{
	}

	void changeHero(int oldHero, int newHero)
	{
	}

	void dispose()
	{
	}
}
