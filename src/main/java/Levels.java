/**
 * Stage data. stageTable holds one row per stage: level id, enemy count, picture (1..6, the
 * stage select image), time limit in tens of seconds, and the hero. A stage's hero is one that
 * is open once the stage is: hero n opens at progress 1, 2, 5, 9 or 10.
 */
final class Levels
{
	static String titleImage = "title2";
	static String blinkImage = "title4";
	static String hudImage = "ui6";

	// How many actors a Scene holds; GameCanvas sets it before each new Game.
	static int spawnLimit = 50;

	static byte[][] stageTable = {
		{ 1, 3, 1, 9, 0 }, { 2, 4, 1, 9, 1 }, { 3, 4, 1, 9, 2 }, { 4, 5, 1, 9, 0 }, { 5, 5, 2, 12, 2 },
		{ 6, 5, 2, 12, 3 }, { 7, 6, 2, 12, 1 }, { 8, 6, 2, 12, 3 }, { 9, 6, 3, 12, 2 }, { 10, 7, 3, 15, 4 },
		{ 11, 7, 3, 15, 5 }, { 12, 7, 3, 15, 4 }, { 13, 8, 4, 15, 3 }, { 14, 8, 4, 15, 5 }, { 15, 8, 4, 15, 0 },
		{ 16, 9, 4, 18, 1 }, { 17, 9, 5, 18, 2 }, { 18, 9, 5, 18, 3 }, { 19, 10, 5, 18, 4 }, { 20, 10, 5, 18, 5 },
		{ 21, 10, 6, 21, 0 }, { 22, 11, 6, 21, 1 }, { 23, 11, 6, 21, 2 }, { 24, 12, 6, 21, 4 }, { 25, 12, 6, 24, 5 },
	};

	// Per hero: sprite id, hp and attack at level 1.
	static short[][] heroKinds = {
		{ 10, 120, 12 }, { 11, 100, 14 }, { 12, 140, 10 }, { 13, 110, 13 }, { 14, 130, 12 }, { 15, 150, 15 },
	};

	// Per enemy kind: sprite id, hp, attack, speed in px a frame, gold dropped.
	static short[][] enemyKinds = { { 20, 30, 4, 3, 2 }, { 21, 22, 3, 5, 3 }, { 22, 60, 7, 2, 5 } };

	// The enemy kinds of level ids 1..25, brought in by turns.
	static byte[][] levelKinds = {
		{ 0 }, { 0 }, { 0, 1 }, { 0, 1 }, { 1, 0 },
		{ 0, 1 }, { 0, 0, 1 }, { 0, 1, 1 }, { 0, 2 }, { 0, 1, 2 },
		{ 1, 2 }, { 0, 2, 1 }, { 1, 1, 2 }, { 0, 2, 2 }, { 2, 1, 0 },
		{ 1, 2, 1 }, { 2, 0, 2 }, { 1, 2, 2 }, { 2, 1, 2 }, { 2, 2, 1 },
		{ 2, 1 }, { 2, 2, 0 }, { 1, 2 }, { 2, 1, 2 }, { 2 },
	};

	// The enemy kinds of challenge level ids 140..145.
	static byte[][] challengeKinds = { { 0 }, { 1 }, { 0, 1 }, { 2 }, { 0, 2 }, { 1, 2 } };

	// Ground colour per stage picture 1..6.
	static int[] groundColors = { 0x506030, 0x605040, 0x405060, 0x704830, 0x585858, 0x402840 };
}
