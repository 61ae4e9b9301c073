/*
 * Runs the whole program from one loop. Each pass of run handles at most one pressed key and the
 * queued key releases for the current screen. It then leaves the old screen and enters the new one
 * when nextState differs from state, advances timers and animations, and draws into the Graphics
 * that paint stored. Screens are integer state codes: the menus, shop, purchase steps, stage and
 * challenge pickers, hero select, and play itself (state -7, handed to Game) all go through the
 * same switches. Static fields carry settings, saved progress and image handles that Game and the
 * drawing helpers read. Most screens acquire their images from ImageCache on entry and release
 * them on exit, and progress, ratings and purchase counters persist in SaveData records 1 to 4.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * paint only stores a Graphics; run is the game loop. keyPressed and keyReleased only record
 * input, which the loop reads on its next pass.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private Main app;
	/**
	 * Index 0..2 into every per-language table in Strings. The language screen cycles it with
	 * wrap-around, and several image names append it.
	 */
	public static int variant = 0;
	public static Random random;

	/**
	 * Cleared by close; run then leaves its loop and calls destroyApp.
	 */
	private boolean running;
	/**
	 * Set by hideNotify and cleared by showNotify; while it is set, run does no frame work.
	 */
	private volatile boolean paused;

	/**
	 * Frames since the current screen was entered. It is reset to 0 on every state change and
	 * restarts after 2520, and animations read it as frame % n.
	 */
	public static int frame;
	/**
	 * Per-screen counter whose meaning depends on state: the logo count in -2, the fade in -3, the
	 * title intro step in -5, and the shutdown delay in -9.
	 */
	public static int timer;

	/**
	 * Requested screen. Input handlers set it during a frame, and run applies it after input
	 * handling; a change made in the update or draw step takes effect on the next frame.
	 */
	public static int nextState;
	/**
	 * Current screen code, -1 before the first frame; run switches on it for input, update and
	 * drawing.
	 */
	private static int state;
	/**
	 * Screen left on the last transition; the purchase screen returns to it.
	 */
	private int prevState;

	public static ImageCache images;
	private static Game game;
	public static Dialog dialog;
	public static SoundManager sound;
	public static SaveData save;
	public static ListMenu list;

	public static Font font;
	public static Font smallFont;
	private static int fontOffset;
	private static int fontHeight;
	public static byte lineHeight;

	/**
	 * Read index into keyQueue for the current frame; run resets it to 0 at the start of each
	 * frame's input handling.
	 */
	private int keyRead;
	private int keyCount;
	/**
	 * Key releases queued by keyReleased, at most 8; further releases are dropped until run
	 * flushes the queue. keyCount is the fill level.
	 */
	private int[] keyQueue;

	/**
	 * Action code of the latest press, or -1. Only one press is handled per frame: a newer press
	 * overwrites an older one, and run clears it once input has been handled.
	 */
	private int pendingKey;

	/**
	 * 1 while music plays, 2 after a track has been loaded or stopped. updateMusic uses it so a
	 * playing track is not started again.
	 */
	public static byte musicState;
	/**
	 * 0..10 in steps of 2, stored in byte 0 of save record 1.
	 */
	private static byte volume;
	private static byte menuTrack;

	/**
	 * 1 while the resume prompt raised by hideNotify covers the screen; only action 10 in
	 * keyPressed clears it.
	 */
	private static byte pauseOverlay;

	private static long frameStart;
	private static long frameTime;

	private static long hideTime;
	private static long pauseTotal;

	/**
	 * Contents of save record 1, kept so the volume screen can write the new volume back into it.
	 */
	private static byte[] saveData;

	/**
	 * Image handles from ImageCache.acquireImage, with -1 meaning none held. Screens reset them to
	 * -1 after releasing, which tells initMenu and drawPanel whether an image must be acquired
	 * again.
	 */
	private static int imgTitleBg = -1;
	private static int imgTitle1 = -1;
	private static int imgTitle2 = -1;
	private static int imgBlink = -1;
	private static int imgMenuBg = -1;
	private static int imgArrow = -1;

	/**
	 * True once a Game exists for play. While it holds, state -6 shows the pause menu rather than
	 * the main menu, and entering -7 resumes the game instead of building a new one.
	 */
	public static boolean inGame;
	/**
	 * Chosen on the sound screen; updateMusic does nothing while it is false.
	 */
	private static boolean soundOn;
	/**
	 * Selected main-menu or pause-menu entry; on the main menu, menuTop is the first of the three
	 * entries shown.
	 */
	public byte menuSel;
	public byte menuTop;
	/**
	 * On the about and help screens it is a page index. On auto-scrolling text boxes it is a pixel
	 * offset that starts at minus the box height and grows by 2 each frame.
	 */
	public int scrollY;
	/**
	 * Loading bar target and the next loading step on state -4.
	 */
	private int loadTarget;
	private int loadCount;
	private static int imgUi11 = -1;
	public static int imgUi12 = -1;
	private static int imgUi14 = -1;
	public static int imgUi15 = -1;
	private static int imgUi16 = -1;
	private static int imgUi17 = -1;
	private static int imgUi18 = -1;
	private static int imgUi19 = -1;
	private static int imgUi20 = -1;
	private static int imgUi21 = -1;
	/**
	 * Six images drawn in place of heroes that are not yet available.
	 */
	private static int[] lockedIcons = { -1, -1, -1, -1, -1, -1 };
	/**
	 * One rating per stage, five chapters of five stages, with chapter c stage s at index c * 5 +
	 * s. -1 means unrated; 0..5 index the rating images in badgeIds. Saved as record 3.
	 */
	public static byte[] slots = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static int gold = 0;
	public static int score = 0;
	public static byte rank = 0;
	private ResourceReader reader;
	/**
	 * Graphics passed to paint. All drawing in run goes through it after serviceRepaints, and run
	 * skips frame work while it is still null.
	 */
	static Graphics canvasGraphics;
	/**
	 * Five animated elements built by initTitle: 0..2 are rows, and 3 and 4 are markers kept on
	 * the highlighted row's y. Other screens move and reanimate these same objects instead of
	 * creating new ones.
	 */
	private MenuItem[] items;
	/**
	 * Rating images 0..5 and the two ranking tab images 6 and 7, held only while the ranking
	 * screen is shown.
	 */
	private int[] badgeIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Ranking tab 0 (per-stage ratings) or 1 (gold, score, rank); badgeSel is the chapter shown on
	 * tab 0.
	 */
	private byte badgeTab = 0;
	private byte badgeSel = 0;
	/**
	 * Selects the confirmation text and action on state -8: 0 reset progress, 1 quit, 2 abandon
	 * the running game.
	 */
	private byte confirmKind = 0;

	/**
	 * Chapter 0..4 on the chapter screen; the stage screen also uses it as the chapter part of the
	 * stage index.
	 */
	byte tierSel = 0;

	/**
	 * Images guanka0 to guanka14. Stage art comes in pairs at an even index, with the next index
	 * drawn when the stage is locked. Indexes 12, 13 and 14 are the tile, corner and six-frame
	 * strip used by drawInfoBox.
	 */
	private int[] cellIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1 };

	/**
	 * Stage 0..4 within tierSel on the stage screen, or challenge 0..5 on the challenge screen.
	 */
	byte cellSel = 0;

	/**
	 * Highest open stage index: stages 0..min(progress, 24) can be played, and a value above 24
	 * counts for achievement 1 and makes challenges free.
	 */
	byte progress = 0;
	/**
	 * Highlighted row on the stage and challenge screens: 0 is the stage or challenge choice, 1
	 * opens achievements, 2 starts play.
	 */
	private byte page = 0;
	private int[] callImages = new int[] { -1, -1, -1, -1, -1 };
	/**
	 * Achievement flags. Entry 0 starts true; initAchievements recomputes the others.
	 */
	private boolean[] achieved;
	private byte heroSel;
	/**
	 * Number of available heroes as counted by initHeroes; heroes 0..heroCount-1 can be chosen.
	 */
	private byte heroCount;
	/**
	 * -1 while browsing, -2 while msg waits for confirm or back, and above 0 the frames left
	 * before the hero change is applied.
	 */
	private byte waitFlag;
	/**
	 * Progress needed for heroes 1..5; hero 0 is always available.
	 */
	private static byte[] heroCosts = { 1, 2, 5, 9, 10 };
	private String msg;

	/**
	 * Vertical offset of the intro background. bgTick stays -1 while it scrolls and then counts
	 * frames through the intro sequence.
	 */
	private int bgY;
	private int bgTick;
	private int bgImage;
	private int bossImage;
	private int lightningImage;
	private Talk talk;
	/**
	 * Nine purchase counters, saved as record 4. Purchase kind k is limited by caps[k] but counts
	 * in a different slot: kinds 0..8 use counters 0, 1, 5, 6, 2, 3, 7, 8, 4.
	 */
	public byte[] counts;
	/**
	 * Purchase kind 0..8 chosen before entering -30; it indexes payInfo, payTargets, payMessages
	 * and caps.
	 */
	private byte actionKind;
	/**
	 * Purchase step: 0 before starting, 8 down to 2 while working, 1 when finished.
	 */
	private byte actionTick;
	/**
	 * Limit per purchase kind, all 1 as built here.
	 */
	public byte[] caps;

	public static int imgShop = -1;

	private byte shopSel;
	/**
	 * -1 while the item list is shown; otherwise the item whose notice covers the screen.
	 */
	private byte shopSub;

	/**
	 * Ceilings for Game.healthLevel and Game.powerLevel. They become 25 and 20 once purchase kind
	 * 1 reaches its cap, both on purchase and in loadSave.
	 */
	public static byte healthCap = 15;
	public static byte powerCap = 9;

	/**
	 * Screen that back on the shop returns to.
	 */
	private int returnState;
	/**
	 * Selected entry on the continue screen -32.
	 */
	private byte tabSel;

	/**
	 * Builds the shared objects and acquires the frame images, but reads no save data; that waits
	 * until the sound screen is left. state -1 with nextState -2 makes the first frame enter the
	 * logo screen.
	 */
	public GameCanvas(Main main, Display display)
	{
		achieved = new boolean[] { true, false, false, false, false };
		heroSel = 0;
		heroCount = 5;
		waitFlag = -1;
		msg = "";
		bgY = 0;
		bgTick = 0;
		bgImage = -1;
		bossImage = -1;
		lightningImage = -1;
		actionKind = 0;
		actionTick = 0;
		caps = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		shopSel = 0;
		shopSub = -1;
		returnState = 0;
		tabSel = 0;
		this.app = main;
		state = -1;
		nextState = -2;
		prevState = state;
		this.keyCount = 0;
		this.keyQueue = new int[8];
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		smallFont = font;
		fontHeight = font.getHeight();
		// Rows are at least 20 pixels tall, and fontOffset centres text inside a row. Example: a
		// 14-pixel font gives lineHeight 20 and fontOffset (20 - 14) >> 1 = 3.
		lineHeight = (byte) Math.max(20, fontHeight + 2);
		fontOffset = ((lineHeight - font.getHeight()) >> 1);
		images = new ImageCache();
		inGame = false;
		dialog = new Dialog();
		dialog.setFont(font);
		list = new ListMenu();
		musicState = 0;
		menuTrack = 1;
		sound = new SoundManager();
		// A successful load leaves the track stopped, so musicState is 2 until updateMusic(1)
		// plays it.
		if (sound.load(menuTrack, 0))
		{
			musicState = 2;
		}
		this.menuSel = 0;
		this.menuTop = 0;
		setFullScreenMode(true);
		// These frame, panel and soft-key images are held from here on, because drawPanel,
		// drawFrame and drawSoftKey use them on most screens.
		imgUi12 = ImageCache.acquireImage("ui12");
		ImageCache.acquireImage("ui13");
		imgUi14 = ImageCache.acquireImage("ui14");
		imgUi15 = ImageCache.acquireImage("ui15");
		imgUi16 = ImageCache.acquireImage("ui16");
		imgUi17 = ImageCache.acquireImage("ui17");
		imgUi18 = ImageCache.acquireImage("ui18");
		imgUi19 = ImageCache.acquireImage("ui19");
		imgUi20 = ImageCache.acquireImage("ui20");
		imgUi21 = ImageCache.acquireImage("ui21");
		imgShop = ImageCache.acquireImage("shangdian_" + variant);
		random = new Random();
		talk = new Talk();
		this.running = true;
		this.paused = false;
	}

	private void close()
	{
		this.running = false;
	}

	/**
	 * Stops the music and raises the resume prompt when sound is on. During play it clears
	 * Game.active. When Game's state is 41 and no purchase screen (-30 or lower) is requested, it
	 * also sets every key state to -1 and asks for the pause menu, so keys held when the canvas
	 * was hidden do not stay down in Game.
	 */
	protected final void hideNotify()
	{
		this.paused = true;
		if (soundOn)
		{
			pauseOverlay = 1;
			updateMusic((byte) 2);
		}
		if (inGame)
		{
			Game.active = false;
			// Adds the span from the frame time recorded at the last showNotify to the latest
			// frame start.
			pauseTotal += (frameTime - hideTime);
			if (game.state == 41 && nextState > -30)
			{
				for (int i = 0; i < game.keyStates.length; i++)
				{
					game.keyStates[i] = -1;
				}
				nextState = -6;
				return;
			}
		}
	}

	/**
	 * hideTime is refreshed only during play, and only hideNotify reads it.
	 */
	protected final void showNotify()
	{
		this.paused = false;
		if (inGame)
		{
			hideTime = frameTime;
		}
	}

	/**
	 * Game loop. Each pass handles input for state, flushes the input buffers, runs exit and entry
	 * actions when nextState differs, advances frame, runs the per-screen update, and draws.
	 * Nothing runs while paused or before paint has supplied a Graphics. After running ends,
	 * destroyApp is called from this thread.
	 */
	public final void run()
	{
		while (this.running)
		{
			if (!this.paused)
			{
				frameTime = frameStart = System.currentTimeMillis();

				// paint only stores the Graphics. serviceRepaints returns after pending paints are
				// done, so the drawing below writes into the Graphics paint just received.
				repaint();
				serviceRepaints();

				if (canvasGraphics != null)
				{
					// While the resume prompt is up, the current screen gets no input,
					// transitions, updates or drawing; it stays frozen until action 10 clears
					// pauseOverlay.
					if (pauseOverlay == 1)
					{
						canvasGraphics.setColor(0);
						canvasGraphics.fillRect(0, 0, 240, 320);
						canvasGraphics.setColor(16777215);
						Dialog overlay = new Dialog();
						overlay.setSize(240, 320);
						overlay.setText(Strings.pauseText[variant]);
						overlay.draw(canvasGraphics, 50, 150);
					}
					else
					{
						keyRead = 0;
						switch (state)
						{
						// Continue screen: entries 0 and 1 open purchase kinds 6 and 7, and entry
						// 2 goes back to play with Game's own nextState set to 42.
						case -32:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 2:
										tabSel--;
										if (tabSel < 0)
										{
											tabSel = (byte) (Strings.continueMenu[variant].length - 1);
										}
										break;
									case 8:
										tabSel++;
										if (tabSel > Strings.continueMenu[variant].length - 1)
										{
											tabSel = 0;
										}
										break;
									case 10:
										switch (tabSel)
										{
											case 0:
												actionKind = 6;
												nextState = -30;
												break;
											case 1:
												actionKind = 7;
												nextState = -30;
												break;
											case 2:
												nextState = -7;
												game.nextState = 42;
												break;
										}
										break;
								}
							}
							break;
						case -31:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								// While a notice is shown, only actions 5, 10 and 11 do anything,
								// and they only close it.
								if (shopSub > -1)
								{
									switch (action)
									{
										case 5:
										case 10:
										case 11:
											shopSub = -1;
											break;
									}
									break;
								}
								boolean changed = false;
								// Items 0, 1, 4 and 5 compare their purchase counter with caps;
								// items 2 and 3 compare the level with its ceiling. An item starts
								// purchase kind equal to its index only while below its limit.
								switch (action)
								{
									case 2:
										shopSel--;
										if (shopSel < 0)
										{
											shopSel = (byte) (Strings.shopItems[variant].length - 1);
										}
										changed = true;
										break;
									case 8:
										shopSel++;
										if (shopSel > Strings.shopItems[variant].length - 1)
										{
											shopSel = 0;
										}
										changed = true;
										break;
									case 10:
										switch (shopSel)
										{
											case 0:
												if (counts[0] < caps[0])
												{
													actionKind = 0;
													nextState = -30;
												}
												break;
											case 1:
												if (counts[1] < caps[1])
												{
													actionKind = 1;
													nextState = -30;
												}
												break;
											case 2:
												if (Game.healthLevel < healthCap)
												{
													actionKind = 2;
													nextState = -30;
												}
												break;
											case 3:
												if (Game.powerLevel < powerCap)
												{
													actionKind = 3;
													nextState = -30;
												}
												break;
											case 4:
												if (counts[2] < caps[4])
												{
													actionKind = 4;
													nextState = -30;
												}
												break;
											case 5:
												if (counts[3] < caps[5])
												{
													actionKind = 5;
													nextState = -30;
												}
												break;
										}
										// If no purchase was started, the item's notice appears
										// instead.
										if (nextState != -30)
										{
											shopSub = shopSel;
										}
										break;
									case 11:
										nextState = returnState;
										break;
								}
								// Moving the selection rebuilds the info text. Items 2 and 3
								// append the current level and its ceiling, so health level 4 with
								// cap 15 adds the label followed by 4/15.
								if (changed)
								{
									dialog.setSize(220, 60);
									dialog.setFont(font);
									String text = Strings.shopInfo[variant][shopSel];
									if (shopSel == 2)
									{
										text = text + Strings.healthLabel[variant]
												+ Game.healthLevel + "/" + healthCap;
									}
									else if (shopSel == 3)
									{
										text = text + Strings.powerLabel[variant]
												+ Game.powerLevel + "/" + powerCap;
									}
									dialog.setText(text);
									dialog.setColor(16777215);
									scrollY = 0;
									// Text longer than one page starts just below the 60-pixel box
									// and scrolls up through it.
									if (dialog.pageCount() > 1)
									{
										scrollY = -60;
									}
								}
							}
							break;
						// At step 0, confirm starts the purchase by setting actionTick to 8;
						// updatePurchase then counts it down. At step 1, confirm goes back, except
						// that kinds 6 and 7 return to play. Back works only before starting.
						case -30:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								boolean goBack = false;
								switch (action)
								{
									case 10:
										if (actionTick == 0)
										{
											actionTick = 8;
										}
										else if (actionTick == 1)
										{
											goBack = true;
											if (actionKind == 6 || actionKind == 7)
											{
												goBack = false;
												nextState = -7;
											}
										}
										break;
									case 11:
										if (actionTick == 0)
										{
											goBack = true;
										}
										break;
								}
								// Every kind returns to prevState, the screen that was current
								// just before -30 was entered.
								if (goBack)
								{
									switch (actionKind)
									{
										case 0:
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
										case 7:
										case 8:
											nextState = prevState;
											break;
									}
								}
							}
							break;
						case -17:
							if (pendingKey > -1)
							{
								handleChallengeKey(pendingKey);
							}
							break;
						// Achievement list: up and down move the row only while no popup is open.
						case -16:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 2:
									case 8:
										if (Game.popup == 0)
										{
											if (action == 2)
											{
												// Up keeps the selection one row below the top while
												// rows are hidden above. Example: top 2, selected 3;
												// going up gives selected 2 and top 1.
												if (list.selected > 0)
												{
													list.selected--;
													if (list.top > 0 && list.selected <= list.top)
													{
														list.top--;
													}
												}
											}
											else if (action == 8
													&& list.selected < list.size - 1)
											{
												// Down scrolls once the selection reaches the last
												// visible row. Example: top 0, 4 visible rows, 6
												// rows; moving from 2 to 3 makes top 1.
												list.selected++;
												if (list.top + list.visibleRows < list.size
														&& list.selected >= list.top + list.visibleRows - 1)
												{
													list.top++;
												}
											}
										}
										break;
									case 5:
									case 10:
										if (Game.popup == 0)
										{
											// Game.popup encodes an open popup as -(row + 1), so 0
											// means none; row reads it back. Example: row 2
											// sets popup to -3, and row is 2 again.
											int row = -(Game.popup = (byte) -(list.selected + 1)) - 1;
											if (achieved[row])
											{
												dialog.setText(Strings.achievementText[variant][0]);
											}
											else
											{
												dialog.setText(Strings.achievementText[variant][1]
														+ Strings.achievementText[variant][2]
														+ Strings.achievementText[variant][row + 2]);
											}
											break;
										}
										// Second confirm with the popup open: popup becomes the
										// row index. An achieved row leaves for the challenge or
										// stage screen, depending on Game.challengeMode; any other
										// row only closes the popup.
										Game.popup = (byte) (-Game.popup - 1);
										if (achieved[Game.popup])
										{
											if (Game.challengeMode)
											{
												page = 2;
												nextState = -17;
											}
											else
											{
												nextState = -13;
											}
										}
										else
										{
											Game.popup = 0;
										}
										break;
									case 11:
										if (Game.popup == 0)
										{
											if (Game.challengeMode)
											{
												page = 2;
												nextState = -17;
											}
											else
											{
												nextState = -13;
											}
										}
										break;
									case 48:
										nextState = -31;
										break;
								}
							}
							break;
						// Ranking: badgeSel wraps over the five chapters, and actions 4 and 6 both
						// flip badgeTab between 0 and 1.
						case -15:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 2:
										badgeSel--;
										if (badgeSel < 0)
										{
											badgeSel = 4;
										}
										break;
									case 4:
									case 6:
										badgeTab++;
										badgeTab %= 2;
										break;
									case 8:
										badgeSel++;
										if (badgeSel > 4)
										{
											badgeSel = 0;
										}
										break;
									case 11:
										nextState = -6;
										break;
								}
							}
							break;
						// Chapter screen: left and right wrap over chapters 0..4, and action 48
						// opens the shop.
						case -14:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								boolean changed = false;
								switch (action)
								{
									case 4:
										tierSel--;
										if (tierSel < 0)
										{
											tierSel = 4;
										}
										changed = true;
										break;
									case 5:
									case 10:
										// Only chapters up to the one holding the highest open
										// stage can be entered. Example: progress 12 opens
										// chapters 0..2, and entering chapter 2 selects stage 12 %
										// 5 = 2. Progress 30 counts as 24, which gives chapter 4,
										// stage 4.
										if (tierSel <= (progress > 24 ? 24 : progress) / 5)
										{
											nextState = -13;
											if (tierSel == (progress > 24 ? 24 : progress) / 5)
											{
												cellSel = (byte) ((progress > 24 ? 24 : progress) % 5);
											}
											else
											{
												cellSel = 0;
											}
										}
										break;
									case 6:
										tierSel++;
										if (tierSel > 4)
										{
											tierSel = 0;
										}
										changed = true;
										break;
									case 11:
										nextState = -6;
										break;
									case 48:
										nextState = -31;
										break;
								}
								if (changed)
								{
									dialog.setText(Strings.chapterInfo[variant][tierSel]);
									if (dialog.pageCount() > 1)
									{
										scrollY = -146;
									}
								}
							}
							break;
						case -13:
							if (pendingKey > -1)
							{
								handleStageKey(pendingKey);
							}
							break;
						// Hero select: keys act only while waitFlag is -1 (browsing) or -2
						// (message shown); a running countdown ignores them.
						case -12:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								if (waitFlag <= -1)
								{
									boolean changed = false;
									switch (action)
									{
										case 2:
										case 8:
											if (waitFlag == -1)
											{
												// Up and down jump between the two rows of three, so
												// 1 becomes 4 and 4 becomes 1.
												if (heroSel > 2)
												{
													heroSel -= 3;
												}
												else
												{
													heroSel += 3;
												}
												changed = true;
											}
											break;
										case 4:
											if (waitFlag == -1)
											{
												heroSel--;
												if (heroSel <= -1)
												{
													heroSel = 5;
												}
												changed = true;
											}
											break;
										case 5:
										case 10:
											if (waitFlag == -1)
											{
												// Choosing the current hero just leaves. An
												// available hero, or hero 5 once purchase kind 5 has
												// reached its cap, starts the two-frame countdown
												// with a confirmation message. Any other choice
												// shows a lock message and waits.
												if (heroSel == Game.heroIndex)
												{
													nextState = -6;
													break;
												}
												if (heroSel < heroCount)
												{
													waitFlag = 2;
													msg = Strings.confirmText[variant][3];
													break;
												}
												if (counts[3] >= caps[5] && heroSel == 5)
												{
													waitFlag = 2;
													msg = Strings.confirmText[variant][3];
													break;
												}
												waitFlag = -2;
												if (Game.lastHeroLocked && heroSel == 5)
												{
													msg = Strings.heroLockedText[variant];
													break;
												}
												// The unlock hint comes from the cost: chapter (cost
												// - 1) / 5 + 1, stage (cost - 1) % 5 + 1, so a cost
												// of 9 reads 2-4. heroSel is at least heroCount
												// (≥ 1) here, so the index heroSel - 1 is never
												// below 0.
												msg = Strings.unlockPrefix[variant]
														+ ((heroCosts[heroSel - 1] - 1) / 5 + 1) + "-"
														+ ((heroCosts[heroSel - 1] - 1) % 5 + 1)
														+ Strings.unlockSuffix[variant];
												break;
											}
											// With a message showing (-2), confirm dismisses it.
											waitFlag = -1;
											break;
										case 6:
											if (waitFlag == -1)
											{
												heroSel++;
												if (heroSel >= 6)
												{
													heroSel = 0;
												}
												changed = true;
											}
											break;
										case 11:
											if (waitFlag == -1)
											{
												nextState = -6;
												break;
											}
											waitFlag = -1;
											break;
									}
									if (changed)
									{
										dialog.setText(Strings.heroInfo[variant][heroSel]);
										if (dialog.pageCount() > 1)
										{
											scrollY = -80;
										}
									}
								}
							}
							break;
						// Confirmation screen: confirm carries out confirmKind, and back returns
						// to the menu for every kind.
						case -8:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 5:
									case 10:
										// confirmKind 0 wipes stage ratings, progress and both levels,
										// then starts the intro. 1 quits the application. 2 drops
										// the running game and returns to the main menu.
										switch (confirmKind)
										{
											case 0:
												for (int i = 0; i < slots.length; i++)
												{
													slots[i] = -1;
												}
												// Ratings (record 3) and progress (record 2) are
												// written at once. Gold, score and rank are kept,
												// because packProgress still holds their current
												// values.
												save.write(3, slots);
												progress = 0;
												Game.healthLevel = 1;
												Game.healthExp = 0;
												Game.powerLevel = 1;
												Game.powerExp = 0;
												save.write(2, packProgress());
												nextState = -18;
												break;
											case 1:
												// destroyApp runs after the loop ends.
												close();
												break;
											case 2:
												game.dispose();
												// The main menu hides entry 0 while progress is 0,
												// so the selection then starts at 1.
												if (progress == 0)
												{
													menuSel = 1;
													menuTop = 1;
												}
												else
												{
													menuSel = 0;
													menuTop = 0;
												}
												inGame = false;
												nextState = -6;
												break;
										}
										break;
									case 11:
										switch (confirmKind)
										{
											case 0:
												nextState = -6;
												break;
											case 1:
												nextState = -6;
												break;
											case 2:
												nextState = -6;
												break;
										}
										break;
								}
							}
							break;
						// Presses go straight to game.handleKeyPress. Releases are drained under
						// the same lock keyReleased takes, so no release is lost between reading
						// and flushing.
						case -7:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								game.handleKeyPress(action);
							}
							synchronized (this)
							{
								while (keyRead < keyCount)
								{
									int key = keyQueue[keyRead++];
									game.handleKeyRelease(key);
								}
							}
							break;
						// Serves as the pause menu during play, a simple wrap over pauseMenu, and
						// as the main menu otherwise, where three rows starting at menuTop are
						// visible.
						case -6:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 2:
										if (inGame)
										{
											menuSel--;
											if (menuSel < 0)
											{
												menuSel = (byte) (Strings.pauseMenu[variant].length - 1);
											}
										}
										else
										{
											// Entry 0 is skipped while progress is 0, so the
											// upward wrap happens at 0 instead of -1. A wrap shows
											// the last three entries; with L entries, menuTop
											// becomes L - 3. Scrolling up keeps the highlight in
											// the top slot, so that path leaves the items'
											// animations alone.
											boolean wrapped = false;
											menuSel--;
											if (progress == 0)
											{
												if (menuSel == 0)
												{
													menuSel = (byte) (Strings.mainMenu[variant].length - 1);
													wrapped = true;
												}
											}
											else if (menuSel == -1)
											{
												menuSel = (byte) (Strings.mainMenu[variant].length - 1);
												wrapped = true;
											}
											if (wrapped)
											{
												menuTop = (byte) (Strings.mainMenu[variant].length - 3);
												updateMenuItems();
											}
											else if (menuTop > menuSel)
											{
												menuTop = menuSel;
											}
											else
											{
												updateMenuItems();
											}
										}
										break;
									case 5:
									case 10:
										// Pause menu: resume, hero select, volume, about, or the
										// abandon confirmation.
										if (inGame)
										{
											switch (menuSel)
											{
												case 0:
													nextState = -7;
													break;
												case 1:
													nextState = -12;
													break;
												case 2:
													nextState = 2;
													break;
												case 3:
													nextState = 1;
													break;
												case 4:
													confirmKind = 2;
													nextState = -8;
													break;
											}
										}
										else
										{
											// Main menu entries 0..7: chapter select, new game,
											// challenge, volume, about, help, ranking, quit.
											switch (menuSel)
											{
												case 0:
													nextState = -14;
													break;
												case 1:
													// With no progress there is nothing to overwrite, so
													// a new game goes straight to the intro; otherwise
													// the reset confirmation (confirmKind 0) comes first.
													if (progress == 0)
													{
														nextState = -18;
													}
													else
													{
														confirmKind = 0;
														nextState = -8;
													}
													break;
												case 2:
													page = 0;
													cellSel = 0;
													nextState = -17;
													break;
												case 3:
													nextState = 2;
													break;
												case 4:
													nextState = 1;
													break;
												case 5:
													nextState = 4;
													break;
												case 6:
													nextState = -15;
													break;
												case 7:
													confirmKind = 1;
													nextState = -8;
													break;
											}
										}
										break;
									case 8:
										if (inGame)
										{
											menuSel++;
											if (menuSel > Strings.pauseMenu[variant].length - 1)
											{
												menuSel = 0;
											}
										}
										else
										{
											// Wrapping down lands on 1 while progress is 0, else
											// 0, and puts that entry in the top slot.
											boolean wrapped = false;
											menuSel++;
											if (menuSel > Strings.mainMenu[variant].length - 1)
											{
												if (progress == 0)
												{
													menuSel = 1;
												}
												else
												{
													menuSel = 0;
												}
												wrapped = true;
											}
											if (wrapped)
											{
												menuTop = menuSel;
												updateMenuItems();
											}
											else if (menuSel > menuTop + 2)
											{
												menuTop++;
											}
											else
											{
												updateMenuItems();
											}
										}
										break;
								}
							}
							break;
						// The first key on the title starts its intro by setting timer to 1; the
						// update step counts it to 8 and then opens the menu. Keys during the
						// intro are ignored.
						case -5:
							if (pendingKey > -1)
							{
								if (timer == 0)
								{
									timer = 1;
									if (progress == 0)
									{
										menuSel = 1;
										menuTop = 1;
									}
									else
									{
										menuSel = 0;
										menuTop = 0;
									}
								}
							}
							break;
						// Sound prompt: left turns sound on, right turns it off, confirm goes to
						// loading. Keys wait until any fade (timer > 0) has finished.
						case -3:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								if (timer == 0)
								{
									switch (action)
									{
										case 4:
											if (!soundOn)
											{
												soundOn = true;
											}
											break;
										case 5:
										case 10:
											nextState = -4;
											break;
										case 6:
											if (soundOn)
											{
												soundOn = false;
											}
											break;
									}
								}
							}
							break;
						// A key on the logo screen skips to the language screen, but only while
						// timer is 0.
						case -2:
							if (pendingKey > -1 && timer == 0)
							{
								nextState = 54;
							}
							break;
						// About and help: left and right page through the text with wrap-around
						// when it has more than one page; back returns to the menu.
						case 1:
						case 4:
							if (pendingKey > -1)
							{
								int action = pendingKey;
								switch (action)
								{
									case 4:
										if (dialog.pageCount() > 1)
										{
											scrollY--;
											if (scrollY < 0)
											{
												scrollY = dialog.pageCount() - 1;
											}
										}
										break;
									case 6:
										if (dialog.pageCount() > 1)
										{
											scrollY++;
											if (scrollY > dialog.pageCount() - 1)
											{
												scrollY = 0;
											}
										}
										break;
									case 11:
										nextState = -6;
										break;
								}
							}
							break;
						case 2:
							if (pendingKey > -1)
							{
								switch (pendingKey)
								{
									case 4:
										if ((volume -= 2) <= 0)
										{
											volume = 0;
										}
										sound.setVolume(volume);
										break;
									case 6:
										if ((volume += 2) >= 10)
										{
											volume = 10;
										}
										sound.setVolume(volume);
										break;
									// Confirm sets soundOn from whether the volume is above 0,
									// stops playing music at 0, and stores the volume in record 1.
									case 10:
										if (volume > 0)
										{
											soundOn = true;
										}
										else
										{
											soundOn = false;
											if (musicState == 1)
											{
												musicState = 2;
												sound.stop();
											}
										}
										saveData[0] = volume;
										save.write(1, saveData);
										nextState = -6;
										break;
								}
							}
							break;
						// State 3 has no handler of its own; it only consumes queued releases.
						case 3:
							while (keyRead < keyCount)
							{
								keyRead++;
							}
							break;
						// Left or up steps back, and right or down forward, through variants 0..2
						// with wrap-around; confirm or back goes on to the sound prompt.
						case 54:
							if (pendingKey > -1)
							{
								switch (pendingKey)
								{
									case 2:
									case 4:
										if (variant > 0)
										{
											variant--;
										}
										else
										{
											variant = 2;
										}
										break;
									case 5:
									case 10:
									case 11:
										nextState = -3;
										break;
									case 6:
									case 8:
										if (variant < 2)
										{
											variant++;
										}
										else
										{
											variant = 0;
										}
										break;
								}
							}
							break;
						}
						// Both input buffers are emptied every frame whether or not the state used
						// them, so a key never reaches a later state. Releases that came in after
						// state -7 read the queue are kept for its next frame.
						synchronized (this)
						{
							// keyQueue is shifted so that releases read this frame are gone and,
							// in state -7, unread ones move to the front.
							keyCount = state == -7 ? keyCount - keyRead : 0;
							System.arraycopy(keyQueue, keyRead, keyQueue, 0, keyCount);
						}
						pendingKey = -1;

						// leaving the current state
						if (nextState != state)
						{
							switch (state)
							{
							case -18:
								ImageCache.releaseImage(bgImage);
								bgImage = -1;
								ImageCache.releaseImage(bossImage);
								bossImage = -1;
								ImageCache.releaseImage(lightningImage);
								lightningImage = -1;
								ImageCache.unloadPending();
								break;
							case -17:
								releaseChallenge();
								break;
							case -16:
								releaseAchievements();
								break;
							case -15:
								releaseRanking();
								break;
							case -13:
								releaseStage();
								break;
							case -12:
								releaseHeroes();
								break;
							case -5:
								ImageCache.releaseImage(imgTitle1);
								imgTitle1 = -1;
								ImageCache.releaseImage(imgBlink);
								imgBlink = -1;
								ImageCache.unloadPending();
								break;
							// Save data is first read here, after sound has been chosen, because
							// loadSave decides the volume from soundOn.
							case -3:
								loadSave();
								break;
							case -2:
								ImageCache.releaseImage(imgTitleBg);
								ImageCache.unloadPending();
								imgTitleBg = -1;
								break;
							}
						}

						// Runs on every frame whose nextState is -7 once a game exists. That
						// covers each frame of play as well as the return from the pause menu.
						if (nextState == -7 && inGame)
						{
							game.resume();
						}

						// entering the next state
						if (nextState != state)
						{
							// Leaving play clears Game.active.
							if (state == -7)
							{
								Game.active = false;
							}
							// frame restarts so every screen's animations begin from their first
							// phase.
							frame = 0;
							switch (nextState)
							{
							// Continue screen opens with entry 1 selected.
							case -32:
								tabSel = 1;
								break;
							case -31:
							{
								shopSub = -1;
								// returnState and shopSel are reset only when the screen being
								// left is not a purchase screen (-30..-32). Coming back from a
								// purchase keeps both.
								if (state > -30)
								{
									returnState = state;
									shopSel = 0;
								}
								dialog.setSize(220, 60);
								dialog.setFont(font);
								String text = Strings.shopInfo[variant][shopSel];
								if (shopSel == 2)
								{
									text = text + Strings.healthLabel[variant]
											+ Game.healthLevel + "/" + healthCap;
								}
								else if (shopSel == 3)
								{
									text = text + Strings.powerLabel[variant]
											+ Game.powerLevel + "/" + powerCap;
								}
								dialog.setText(text);
								dialog.setColor(16777215);
								scrollY = 0;
								if (dialog.pageCount() > 1)
								{
									scrollY = -60;
								}
								break;
							}
							case -30:
							{
								// Builds the offer: payInfo for the kind, the current levels for
								// kind 7, and, when the kind's counter is above 0, how many are
								// done and how many remain. Example: counter 1 with cap 3 shows 1
								// done and 2 remaining.
								actionTick = 0;
								dialog.setSize(220, 290);
								dialog.setFont(font);
								String text = Strings.payInfo[variant][actionKind];
								if (actionKind == 7)
								{
									text = text + Strings.healthLabel[variant]
											+ Game.healthLevel + "/" + healthCap
											+ Strings.powerLabel[variant]
											+ Game.powerLevel + "/" + powerCap;
								}
								byte have = 0;
								byte need = 0;
								switch (actionKind)
								{
									case 0:
										if (counts[0] > 0)
										{
											have = counts[0];
											need = caps[0];
										}
										break;
									case 1:
										if (counts[1] > 0)
										{
											have = counts[1];
											need = caps[1];
										}
										break;
									case 2:
										if (counts[5] > 0)
										{
											have = counts[5];
											need = caps[2];
										}
										break;
									case 3:
										if (counts[6] > 0)
										{
											have = counts[6];
											need = caps[3];
										}
										break;
									case 4:
										if (counts[2] > 0)
										{
											have = counts[2];
											need = caps[4];
										}
										break;
									case 5:
										if (counts[3] > 0)
										{
											have = counts[3];
											need = caps[5];
										}
										break;
									case 6:
										if (counts[7] > 0)
										{
											have = counts[7];
											need = caps[6];
										}
										break;
									case 7:
										if (counts[8] > 0)
										{
											have = counts[8];
											need = caps[7];
										}
										break;
									case 8:
										if (counts[4] > 0)
										{
											have = counts[4];
											need = caps[8];
										}
										break;
								}
								if (have > 0)
								{
									text = text + Strings.payProgress[variant][0] + have
											+ Strings.payProgress[variant][1] + (need - have)
											+ Strings.payProgress[variant][2];
								}
								dialog.setText(text);
								dialog.setColor(16777215);
								scrollY = 0;
								if (dialog.pageCount() > 1)
								{
									// -290 starts multi-page text just below the 290-pixel area.
									scrollY = -290;
								}
								break;
							}
							case -18:
								bgImage = ImageCache.acquireImage("beijing");
								bossImage = ImageCache.acquireImage("boss");
								lightningImage = ImageCache.acquireImage("shandian");
								images.loadPending();
								// bgY starts 20 pixels above the bottom-aligned position.
								// drawIntro clamps it there, so the picture holds for a few frames
								// and then moves down 6 pixels a frame until its top reaches 0.
								// Example: a 500-pixel image starts at -200 and is drawn at -180
								// until bgY passes -180.
								bgY = -(ImageCache.images[bgImage].getHeight() - 320 + 20);
								bgTick = -1;
								break;
							case -17:
								initChallenge();
								break;
							case -16:
								initAchievements();
								break;
							case -15:
								initRanking();
								break;
							case -14:
								initChapter();
								break;
							case -13:
								initStage();
								break;
							case -12:
								initHeroes();
								break;
							// When entering from -10, states -11, -4, -3 and -2 keep their timers
							// as they were.
							case -11:
								if (state != -10)
								{
									timer = -8;
								}
								break;
							case -9:
								// The update step counts this down, then disposes the game,
								// releases all images and stops the loop.
								timer = 20;
								break;
							case -8:
								dialog.setSize(220, 320);
								dialog.setText(Strings.confirmText[variant][confirmKind]);
								dialog.setColor(16777215);
								break;
							case -7:
								// A new Game is built only when none is running. Menu and title
								// images are released first and the old Game is disposed; then the
								// HUD images are acquired before init and resume.
								if (!inGame)
								{
									if (Game.challengeMode)
									{
										Levels.spawnLimit = 65;
									}
									else
									{
										Levels.spawnLimit = 50;
									}
									ImageCache.releaseImage(imgTitleBg);
									ImageCache.releaseImage(imgTitle2);
									ImageCache.releaseImage(imgArrow);
									ImageCache.releaseImage(imgMenuBg);
									imgMenuBg = -1;
									imgTitleBg = -1;
									imgTitle2 = -1;
									imgArrow = -1;
									ImageCache.unloadPending();
									if (game != null)
									{
										game.dispose();
										game = null;
									}
									game = new Game(this);
									Game.imgNumber1 = ImageCache.acquireImage("Number01");
									Game.imgNumber2 = ImageCache.acquireImage("Number02");
									Game.imgNumber3 = ImageCache.acquireImage("Number03");
									Game.imgNumber4 = ImageCache.acquireImage("Number04");
									Game.imgNumber5 = ImageCache.acquireImage("Number05");
									Game.imgUi1 = ImageCache.acquireImage("ui1");
									Game.imgUi2 = ImageCache.acquireImage("ui2");
									Game.imgUi3 = ImageCache.acquireImage("ui3");
									Game.imgUi4 = ImageCache.acquireImage("ui4");
									Game.imgUi5 = ImageCache.acquireImage("ui5");
									Game.imgHud = ImageCache.acquireImage(Levels.hudImage);
									Game.imgUi7 = ImageCache.acquireImage("ui7");
									Game.imgShadow = ImageCache.acquireImage("yingzi");
									Game.imgGo = ImageCache.acquireImage("go");
									// The image name uses the 1-based hero number and the language
									// variant.
									Game.imgUltimate = ImageCache.acquireImage("juezhao" + (Game.heroIndex + 1) + "_" + variant);
									game.init();
									game.resume();
									inGame = true;
								}
								break;
							case -6:
								initMenu();
								break;
							case -5:
								initTitle();
								break;
							case -4:
								if (state != -10)
								{
									// The target is two steps more than the pending count, and the
									// update step loads entries 0..pendingCount one per frame.
									// Example: 10 pending images give target 12, eleven loading
									// frames, then the title.
									loadTarget = ImageCache.pendingCount + 2;
									loadCount = 0;
								}
								break;
							case -3:
								if (state != -10)
								{
									// Sound defaults to on each time the prompt is entered from
									// anywhere but -10.
									timer = 0;
									soundOn = true;
								}
								break;
							case -2:
								if (state != -10)
								{
									timer = 0;
								}
								imgTitleBg = -1;
								break;
							case 1:
								dialog.setSize(210, 304 - ImageCache.images[imgUi14].getHeight() - ImageCache.images[imgUi15].getHeight());
								dialog.setText(Strings.aboutText[variant]);
								dialog.setColor(16777215);
								// scrollY is a page index here, starting at the first page.
								scrollY = 0;
								layoutTitleItem();
								break;
							case 2:
								layoutTitleItem();
								break;
							case 4:
								dialog.setSize(210, 304 - ImageCache.images[imgUi14].getHeight() - ImageCache.images[imgUi15].getHeight());
								dialog.setText(Strings.helpText[variant]);
								dialog.setColor(16777215);
								scrollY = 0;
								layoutTitleItem();
								break;
							}
							// prevState is the screen before the new one. The purchase screen
							// returns to it.
							prevState = state;
							state = nextState;
						}

						// frame counts to 2520 and then restarts at 0.
						if (frame < 2520)
						{
							frame++;
						}
						else
						{
							frame = 0;
						}

						// Per-screen update step; most menus only keep the music playing.
						switch (state)
						{
						case -32:
						case -31:
							updateMusic((byte) 1);
							break;
						case -30:
							updatePurchase();
							break;
						case -18:
							updateMusic((byte) 1);
							// Scrolls 6 pixels a frame. Once the top edge is reached, bgY stays 0
							// and bgTick advances one step per frame through the intro sequence.
							if (bgY < -6)
							{
								bgY += 6;
							}
							else
							{
								bgY = 0;
								bgTick++;
							}
							break;
						case -17:
						case -16:
						case -15:
						case -14:
						case -13:
							updateMusic((byte) 1);
							break;
						case -12:
							// When the countdown reaches 0, game.changeHero receives the old and
							// the new index before Game.heroIndex is replaced.
							if (waitFlag > 0)
							{
								waitFlag--;
								if (waitFlag == 0)
								{
									game.changeHero(Game.heroIndex, heroSel);
									Game.heroIndex = heroSel;
									nextState = -6;
								}
							}
							break;
						case -10:
							updateMusic((byte) 2);
							break;
						case -9:
							if (timer > 0 && --timer == 0)
							{
								if (game != null)
								{
									game.dispose();
								}
								game = null;
								ImageCache.releaseAll();
								close();
							}
							break;
						case -8:
							updateMusic((byte) 1);
							break;
						case -7:
							game.update();
							break;
						case -6:
							updateMusic((byte) 1);
							break;
						case -5:
							updateMusic((byte) 1);
							// After the first key, timer runs 1..8, one step per frame; drawTitle
							// animates from it, and 8 opens the menu.
							if (timer > 0)
							{
								if (timer == 8)
								{
									nextState = -6;
								}
								else
								{
									timer++;
								}
							}
							break;
						case -4:
							// One loading step per frame; the title opens once loadCount passes
							// pendingCount.
							if (loadCount <= ImageCache.pendingCount)
							{
								images.loadPending(loadCount);
								loadCount++;
							}
							else
							{
								nextState = -5;
							}
							break;
						case -3:
							// Counts a fade down; keys on this screen wait until it reaches 0.
							if (timer > 0)
							{
								timer--;
							}
							break;
						case -2:
							// a new logo image every 30 frames until one is missing
							if (timer % 30 == 0)
							{
								if (imgTitleBg > -1)
								{
									ImageCache.releaseImage(imgTitleBg);
									ImageCache.unloadPending();
									imgTitleBg = -1;
								}
								imgTitleBg = ImageCache.acquireImage("Logo" + (timer / 30 + 1));
								images.loadImage(imgTitleBg);
								// A missing logo image ends the logos and opens the language
								// screen; drawing skips a null image, so nothing shows for that
								// frame.
								if (ImageCache.images[imgTitleBg] == null)
								{
									nextState = 54;
								}
							}
							timer++;
							break;
						case 1:
						case 2:
						case 4:
							updateMusic((byte) 1);
							break;
						}

						// Every screen starts drawing with the proportional small font.
						canvasGraphics.setFont(font);

						switch (state)
						{
						case -32:
							drawContinue(canvasGraphics);
							break;
						case -31:
							drawShop(canvasGraphics);
							break;
						case -30:
							drawPurchase(canvasGraphics);
							break;
						case -18:
							drawIntro(canvasGraphics);
							break;
						case -17:
							drawChallenge(canvasGraphics);
							break;
						case -16:
							drawAchievements(canvasGraphics);
							break;
						case -15:
							drawRanking(canvasGraphics);
							break;
						case -14:
							drawChapter(canvasGraphics);
							break;
						case -13:
							drawStage(canvasGraphics);
							break;
						case -12:
							drawHeroes(canvasGraphics);
							break;
						case -8:
							drawConfirm(canvasGraphics);
							break;
						case -7:
							game.paint(canvasGraphics);
							break;
						case -6:
							drawMenu(canvasGraphics);
							break;
						case -5:
							drawTitle(canvasGraphics);
							break;
						case -4:
							drawLoading(canvasGraphics);
							break;
						case -3:
							drawSoundPrompt(canvasGraphics);
							break;
						case -2:
						{
							// Logos are centred on white; anchor 20 is TOP|LEFT, so the offsets do
							// the centring.
							if (ImageCache.images[imgTitleBg] != null)
							{
								canvasGraphics.setColor(16777215);
								canvasGraphics.fillRect(0, 0, 240, 320);
								canvasGraphics.drawImage(
										ImageCache.images[imgTitleBg],
										240 - ImageCache.images[imgTitleBg].getWidth() >> 1,
										320 - ImageCache.images[imgTitleBg].getHeight() >> 1, 20);
							}
							break;
						}
						case 1:
							drawAbout(canvasGraphics);
							break;
						case 2:
							drawVolume(canvasGraphics);
							break;
						case 4:
							drawHelp(canvasGraphics);
							break;
						case 54:
							drawLanguage(canvasGraphics);
							break;
						}
					}
				}

				// Busy-yields until 52 ms after the frame started, then sleeps 10 ms, so each
				// active frame takes at least 62 ms.
				while (System.currentTimeMillis() - frameStart < 52L)
				{
					Thread.yield();
				}
				try
				{
					Thread.sleep(10L);
				}
				catch (Exception e)
				{
				}
			}
		}
		this.app.destroyApp(true);
	}

	/**
	 * Only keeps the Graphics; run draws into it right after serviceRepaints.
	 */
	protected final void paint(Graphics graphics)
	{
		canvasGraphics = graphics;
	}

	/**
	 * Lists the three language names centred, 28 pixels apart from y 136, with the current variant
	 * in red.
	 */
	private static void drawLanguage(Graphics graphics)
	{
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, 240, 320);
		for (int index = 0; index < 3; index++)
		{
			if (variant == index)
			{
				graphics.setColor(255, 0, 0);
			}
			else
			{
				graphics.setColor(255, 255, 255);
			}
			graphics.drawString(Strings.languageNames[index],
					(240 - font.stringWidth(Strings.languageNames[index])) / 2,
					136 + index * 28, 0);
		}
	}

	/**
	 * While the resume prompt is up, presses other than action 10 are dropped, and action 10 only
	 * closes the prompt.
	 */
	public final void keyPressed(int keyCode)
	{
		if (pauseOverlay == 1)
		{
			if (Keys.toAction(keyCode) == 10)
			{
				pauseOverlay = 0;
			}
			return;
		}
		this.pendingKey = Keys.toAction(keyCode);
	}

	/**
	 * Synchronized with the queue flush and the state -7 drain in run; a ninth unread release is
	 * dropped.
	 */
	public final synchronized void keyReleased(int keyCode)
	{
		if (this.keyCount < 8)
		{
			this.keyQueue[this.keyCount++] = Keys.toAction(keyCode);
		}
	}

	/**
	 * Bar fills with loadCount out of loadTarget; it never reaches full, because the title opens
	 * at one step below the target.
	 */
	private void drawLoading(Graphics graphics)
	{
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		Util.drawProgressBar(graphics, 34, 153, 172, 5, 0, 16777215,
				16777215, this.loadCount, this.loadTarget);
	}

	/**
	 * While timer is above 0, only a fade is drawn. Otherwise the chosen option is drawn in white
	 * and the other in gray. Anchors 33 and 17 are BOTTOM|HCENTER and TOP|HCENTER.
	 */
	private static void drawSoundPrompt(Graphics graphics)
	{
		graphics.setFont(font);
		if (timer > 0)
		{
			Util.drawFade(graphics, 0, 0, 240, 320, 0, timer);
			return;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(16777215);
		graphics.drawString(Strings.soundPrompt[variant], 120, 152, 33);
		if (soundOn)
		{
			graphics.drawString(Strings.optionOn[variant], 60, 168, 17);
			graphics.setColor(4473924);
			graphics.drawString(Strings.optionOff[variant], 180, 168, 17);
		}
		else
		{
			graphics.drawString(Strings.optionOff[variant], 180, 168, 17);
			graphics.setColor(4473924);
			graphics.drawString(Strings.optionOn[variant], 60, 168, 17);
		}
	}

	/**
	 * Builds the 20-byte progress record 2: bytes 0-3 gold, 4-7 score, 8 progress, 9 health level,
	 * 10-13 health experience, 14 power level, 15-18 power experience, 19 rank. Each int takes the
	 * first four bytes of Util.toBytes, and loadSave reads the same offsets back through
	 * Util.toInt.
	 */
	public final byte[] packProgress()
	{
		byte[] packed = new byte[20];
		byte[] temp = null;

		temp = Util.toBytes(gold);
		for (int index = 0; index < 4; index++)
		{
			packed[index] = temp[index];
		}

		temp = Util.toBytes(score);
		for (int index = 0; index < 4; index++)
		{
			packed[index + 4] = temp[index];
		}

		packed[8] = progress;
		packed[9] = Game.healthLevel;

		temp = Util.toBytes(Game.healthExp);
		for (int index = 0; index < 4; index++)
		{
			packed[index + 10] = temp[index];
		}

		packed[14] = Game.powerLevel;

		temp = Util.toBytes(Game.powerExp);
		for (int index = 0; index < 4; index++)
		{
			packed[index + 15] = temp[index];
		}

		packed[19] = rank;
		return packed;
	}

	/**
	 * Opens store GameName and reads records 1 to 4, writing the current defaults for any that are
	 * missing. Ratings, counters and the level ceilings all depend on what it finds.
	 */
	private void loadSave()
	{
		save = new SaveData("GameName");
		saveData = save.read(1);
		// With no record, volume is 6 if sound is on and 0 otherwise. A stored volume of 0 with
		// sound on becomes 6, and sound off always writes 0 back.
		if (saveData == null)
		{
			saveData = new byte[2];
			if (soundOn)
			{
				volume = 6;
			}
			else
			{
				volume = 0;
			}
			saveData[0] = volume;
			save.write(1, saveData);
		}
		else if (soundOn)
		{
			volume = saveData[0];
			if (volume == 0)
			{
				volume = 6;
			}
		}
		else
		{
			volume = 0;
			saveData[0] = volume;
			save.write(1, saveData);
		}

		byte[] packed = save.read(2);
		if (packed != null)
		{
			byte[] buffer = new byte[4];

			for (int index = 0; index < 4; index++)
			{
				buffer[index] = packed[index];
			}
			gold = Util.toInt(buffer);

			for (int index = 0; index < 4; index++)
			{
				buffer[index] = packed[index + 4];
			}
			score = Util.toInt(buffer);

			progress = packed[8];
			Game.healthLevel = packed[9];

			for (int index = 0; index < 4; index++)
			{
				buffer[index] = packed[index + 10];
			}
			Game.healthExp = Util.toInt(buffer);

			Game.powerLevel = packed[14];

			for (int index = 0; index < 4; index++)
			{
				buffer[index] = packed[index + 15];
			}
			Game.powerExp = Util.toInt(buffer);
			rank = packed[19];
		}
		else
		{
			save.write(2, packProgress());
		}

		// A stored ratings record replaces slots as a whole.
		byte[] ratings = save.read(3);
		if (ratings == null)
		{
			save.write(3, slots);
		}
		else
		{
			slots = ratings;
		}

		sound.setVolume(volume);
		counts = save.read(4);
		// A missing or wrongly sized counter record is replaced by nine zeros and written at once.
		if (counts == null || counts.length != 9)
		{
			counts = new byte[9];
			for (int index = 8; index >= 0; index--)
			{
				counts[index] = 0;
			}
			save.write(4, counts);
		}

		// The raised ceilings are not in record 2, so they are restored here from the kind-1
		// counter.
		if (counts[1] >= caps[1])
		{
			healthCap = 25;
			powerCap = 20;
		}
	}

	/**
	 * Acquires the title images, restarts the menu music and builds the five elements from
	 * resources 162 and 163. Three rows sit 34 pixels apart from y 210, and two markers at x 74
	 * and 166 sit on the first row. loadPending at the end loads everything acquired above.
	 */
	private void initTitle()
	{
		imgTitleBg = ImageCache.acquireImage("title_bg");
		imgTitle1 = ImageCache.acquireImage("title1");
		imgTitle2 = ImageCache.acquireImage(Levels.titleImage);
		imgBlink = ImageCache.acquireImage(Levels.blinkImage);
		imgArrow = ImageCache.acquireImage("title3");

		menuTrack = 1;
		if (sound.load(menuTrack, 0))
		{
			musicState = 2;
		}
		timer = 0;
		if (reader == null)
		{
			reader = new ResourceReader();
		}
		short[] ids = new short[] { 162, 163 };
		items = new MenuItem[5];

		reader.load(ids.length, ids);

		for (int index = 0; index < 3; index++)
		{
			items[index] = new MenuItem((short) 162);
			items[index].bind(reader);
			items[index].mode = 1;
			items[index].x = 120;
			items[index].y = 210 + index * 34;
			items[index].setAnimation(1);
		}

		items[3] = new MenuItem((short) 163);
		items[3].bind(reader);
		items[3].mode = 1;
		items[3].x = 166;
		items[3].y = 210;
		items[3].setAnimation(1);

		items[4] = new MenuItem((short) 163);
		items[4].bind(reader);
		items[4].mode = 1;
		items[4].x = 74;
		items[4].y = 210;
		items[4].setAnimation(2);

		images.loadPending();
	}

	private void drawTitle(Graphics graphics)
	{
		graphics.drawImage(ImageCache.images[imgTitleBg], 0, 0, 20);
		// title1 is wiped upward: its visible height shrinks by an eighth per step, so it is half
		// gone at timer 4 and gone at 8.
		graphics.setClip(0,
				10,
				240,
				ImageCache.images[imgTitle1].getHeight()
						- ImageCache.images[imgTitle1].getHeight() * timer / 8);
		graphics.drawImage(ImageCache.images[imgTitle1], 120, 10, 17);
		graphics.setClip(0, 0, 240, 320);
		// title2 is bottom-anchored and rises from y 320 at step 0 to 160 at step 6.
		graphics.drawImage(ImageCache.images[imgTitle2], 120,
				320 - 160 * (timer > 6 ? 6 : timer) / 6, 33);

		if (timer > 0)
		{
			// step runs 0..3 over timer 5..8. At step 0 the panel reaches one strip width past
			// each side and 20 pixels past the top and 40 past the bottom; at step 3 it covers
			// exactly 240 by 320, where the menu draws it.
			int step = timer < 5 ? 0 : timer - 5;

			drawPanel(graphics, -ImageCache.images[imgUi17].getWidth()
					+ ImageCache.images[imgUi17].getWidth() * step / 3, -20 + step * 20 / 3,
					240 + (ImageCache.images[imgUi17].getWidth() << 1)
							- (ImageCache.images[imgUi17].getWidth() << 1) * step
							/ 3, 360 - step * 40 / 3, -1);

			// Halves of the two corner images slide in from both sides over the same steps.
			int halfA = ImageCache.images[imgUi14].getWidth() / 2;
			graphics.setClip(-halfA + halfA * step / 3, 0, halfA, 320);
			graphics.drawImage(ImageCache.images[imgUi14], -halfA + halfA * step
					/ 3, 0, 20);
			graphics.setClip(240 - halfA * step / 3, 0, halfA, 320);
			graphics.drawImage(ImageCache.images[imgUi14], 240 - halfA * step / 3
					- halfA, 0, 20);

			int halfB = ImageCache.images[imgUi15].getWidth() / 2;
			graphics.setClip(-halfB + halfB * step / 3, 0, halfB, 320);
			graphics.drawImage(ImageCache.images[imgUi15], -halfB + halfB * step
					/ 3, 320, 36);
			graphics.setClip(240 - halfB * step / 3, 0, halfB, 320);
			graphics.drawImage(ImageCache.images[imgUi15], 240 - halfB * step / 3
					- halfB, 320, 36);
		}

		if (timer > 2)
		{
			for (int index = 0; index < 3; index++)
			{
				items[index].render();
				graphics.setClip(0, 0, 240, 320);
				// Row labels skip mainMenu entry 0 while progress is 0, matching the menu's
				// selection rule.
				Util.drawOutlinedText(graphics, Strings.mainMenu[variant][index
						+ (progress == 0 ? 1 : 0)], items[index].x,
						items[index].y - smallFont.getHeight() / 2, 17,
						14211288, 4671303);
			}
		}

		// The prompt blinks: frame % 8 / 4 is 0 for four frames out of eight.
		if (timer == 0 && frame % 8 / 4 == 0)
		{
			graphics.drawImage(ImageCache.images[imgBlink], 120, 312, 33);
		}
	}

	/**
	 * During play it only resets the pause-menu selection and animations. Otherwise it restarts
	 * menu music, restores the row layout that other screens change, and re-acquires title and
	 * menu images that were released.
	 */
	private void initMenu()
	{
		if (inGame)
		{
			menuSel = 0;
			items[0].setAnimation(3);
			items[1].setAnimation(1);
			return;
		}
		if (sound.load(1, 0))
		{
			musicState = 2;
		}
		for (int index = 0; index < 3; index++)
		{
			items[index].mode = 1;
			items[index].x = 120;
			items[index].y = 210 + index * 34;
			items[index].setAnimation(1);
		}
		if (imgTitleBg == -1)
		{
			imgTitleBg = ImageCache.acquireImage("title_bg");
			imgTitle2 = ImageCache.acquireImage(Levels.titleImage);
			imgArrow = ImageCache.acquireImage("title3");
			images.loadPending();
		}
		if (imgMenuBg == -1)
		{
			imgMenuBg = ImageCache.acquireImage("menu_bg");
			images.loadPending();
		}
		updateMenuItems();
	}

	/**
	 * Pause menu: draws the game's background with the pauseMenu entries 34 pixels apart from y
	 * 100. Main menu: title art, panel, frame, then the three visible entries between bobbing
	 * arrows.
	 */
	private void drawMenu(Graphics graphics)
	{
		if (inGame)
		{
			game.paintBackground(graphics);
			items[1].render();
			items[0].render();
			for (int index = 0; index < Strings.pauseMenu[variant].length; index++)
			{
				items[0].y = 100 + index * 34;
				items[1].y = 100 + index * 34;
				if (index == menuSel)
				{
					graphics.setClip(0, 0, 240, 320);
					graphics.setColor(6215679);
					graphics.drawLine(items[0].x - 48, items[0].y - 14,
							items[0].x + 48, items[0].y - 14);
					graphics.drawLine(items[0].x - 48, items[0].y + 11,
							items[0].x + 48, items[0].y + 11);
				}

				graphics.setClip(0, 0, 240, 320);
				if (index == menuSel)
				{
					Util.drawOutlinedText(graphics, Strings.pauseMenu[variant][index],
							items[0].x,
							items[0].y - smallFont.getHeight() / 2, 17,
							16777215, 9857305);
				}
				else
				{
					Util.drawOutlinedText(graphics, Strings.pauseMenu[variant][index],
							items[0].x,
							items[0].y - smallFont.getHeight() / 2, 17,
							14211288, 4671303);
				}
			}
			return;
		}
		graphics.drawImage(ImageCache.images[imgTitleBg], 0, 0, 20);
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(ImageCache.images[imgTitle2], 120, 160, 33);
		drawPanel(graphics, 0, 0, 240, 320, -1);

		drawFrame(graphics);

		// Drawn from 4 down to 0, so the markers come first and the rows and their labels lie on
		// top.
		for (int index = 4; index >= 0; index--)
		{
			if (menuTop + index == menuSel)
			{
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(6215679);
				graphics.drawLine(items[index].x - 48, items[index].y - 14,
						items[index].x + 48, items[index].y - 14);
				graphics.drawLine(items[index].x - 48, items[index].y + 11,
						items[index].x + 48, items[index].y + 11);
			}
			items[index].render();
			if (index < 3)
			{
				graphics.setClip(0, 0, 240, 320);
				if (menuTop + index == menuSel)
				{
					Util.drawOutlinedText(graphics, Strings.mainMenu[variant][menuTop + index],
							items[index].x, items[index].y
									- smallFont.getHeight() / 2, 17,
							16777215, 9857305);
				}
				else
				{
					Util.drawOutlinedText(graphics, Strings.mainMenu[variant][menuTop + index],
							items[index].x, items[index].y
									- smallFont.getHeight() / 2, 17,
							14211288, 4671303);
				}
			}
		}

		// frame % 6 / 2 runs 0, 0, 1, 1, 2, 2, so the two arrows bob 0..2 pixels away from the
		// list inside 8-pixel clips.
		graphics.setClip(113, 180 - frame % 6 / 2, 14, 8);
		graphics.drawImage(ImageCache.images[imgArrow], 113,
				172 - frame % 6 / 2, 0);
		graphics.setClip(113, 298 + frame % 6 / 2, 14, 8);
		graphics.drawImage(ImageCache.images[imgArrow], 113,
				298 + frame % 6 / 2, 0);
	}

	/**
	 * Gives the highlighted slot animation 2 and moves both markers to its y; the other slots get
	 * animation 1.
	 */
	private void updateMenuItems()
	{
		for (int index = 0; index < 3; index++)
		{
			if (menuTop + index == menuSel)
			{
				items[index].setAnimation(2);
				items[3].y = 210 + index * 34;
				items[4].y = 210 + index * 34;
			}
			else
			{
				items[index].setAnimation(1);
			}
		}
	}

	/**
	 * Five bars, with bar i filled when i < volume / 2. Example: volume 6 fills bars 0..2, which
	 * are 12, 24 and 36 pixels tall.
	 */
	private void drawVolume(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		drawHeader(graphics, Strings.mainMenu[variant][3]);

		graphics.setColor(16768895);
		for (int index = 0; index < 5; index++)
		{
			if (index < volume >> 1)
			{
				graphics.fillRect(80 + (index << 4) + 1, 169 - (index + 1) * 12, 13,
						(index + 1) * 12);
			}
			graphics.drawLine(80 + (index << 4) + 1, 170, 80 + (index << 4) + 15, 170);
			graphics.drawLine(80 + (index << 4) + 15, 170, 80 + (index << 4) + 15,
					170 - (index + 1) * 12 + 2);
		}

		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
	}

	/**
	 * Shows one page at a time, since scrollY is the page index here. When there is more than one
	 * page, it adds an n / total counter and bobbing arrows.
	 */
	private void drawAbout(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		drawHeader(graphics, Strings.mainMenu[variant][4]);
		dialog.drawPage(graphics, 13, ImageCache.images[imgUi14].getHeight() + 8,
				17, scrollY, true);
		if (dialog.pageCount() > 1)
		{
			graphics.drawString((scrollY + 1) + " / " + dialog.pageCount(),
					120, 294 + (14 - smallFont.getHeight()) / 2, 17);
			graphics.setClip(82 - frame % 6 / 2, 294, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 74 - frame % 6 / 2,
					294, 20);
			graphics.setClip(150 + frame % 6 / 2, 294, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 150 + frame % 6 / 2,
					294, 20);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * Turns element 0 into a header at y 30 with animation 3 and puts both markers beside it.
	 */
	final void layoutTitleItem()
	{
		items[0].mode = 1;
		items[0].x = 120;
		items[0].y = 30;
		items[0].setAnimation(3);
		items[3].y = items[0].y;
		items[4].y = items[0].y;
	}

	/**
	 * Draws the header element with its markers, the two highlight lines, and the outlined title.
	 */
	final void drawHeader(Graphics graphics, String text)
	{
		items[0].render();
		items[3].render();
		items[4].render();
		graphics.setColor(6215679);
		graphics.drawLine(items[0].x - 48, items[0].y - 14, items[0].x + 48,
				items[0].y - 14);
		graphics.drawLine(items[0].x - 48, items[0].y + 11, items[0].x + 48,
				items[0].y + 11);
		graphics.setClip(0, 0, 240, 320);
		Util.drawOutlinedText(graphics, text, items[0].x, items[0].y
				- smallFont.getHeight() / 2, 17,
				16777215, 9857305);
	}

	/**
	 * Same layout as drawAbout, with the help text.
	 */
	private void drawHelp(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		drawHeader(graphics, Strings.mainMenu[variant][5]);
		dialog.drawPage(graphics, 13, ImageCache.images[imgUi14].getHeight() + 8,
				17, scrollY, true);
		if (dialog.pageCount() > 1)
		{
			graphics.drawString((scrollY + 1) + " / " + dialog.pageCount(),
					120, 294 + (14 - smallFont.getHeight()) / 2, 17);
			graphics.setClip(82 - frame % 6 / 2, 294, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 74 - frame % 6 / 2,
					294, 20);
			graphics.setClip(150 + frame % 6 / 2, 294, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 150 + frame % 6 / 2,
					294, 20);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * Replaces badgeIds with a fresh array: rating images 0..5 followed by the two tab images.
	 */
	private void initRanking()
	{
		layoutTitleItem();
		badgeTab = 0;
		badgeSel = 0;
		badgeIds = new int[8];
		for (int i = 0; i < 6; i++)
		{
			badgeIds[i] = ImageCache.acquireImage("pinfen" + i + "_" + variant);
		}
		badgeIds[6] = ImageCache.acquireImage("bang1_" + variant);
		badgeIds[7] = ImageCache.acquireImage("bang2_" + variant);
		images.loadPending();
	}

	/**
	 * Each tab image holds two states side by side; clipping to half its width shows the left half
	 * for the active tab and the right half for the other.
	 */
	private void drawRanking(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		drawHeader(graphics, Strings.mainMenu[variant][6]);
		int halfA = ImageCache.images[badgeIds[6]].getWidth() / 2;
		graphics.setClip(60 - halfA / 2, 56, halfA, ImageCache.images[badgeIds[6]].getHeight());
		graphics.drawImage(ImageCache.images[badgeIds[6]], 60 - halfA / 2 - (badgeTab == 0 ? 0 : halfA), 56, 20);
		int halfB = ImageCache.images[badgeIds[7]].getWidth() / 2;
		graphics.setClip(180 - halfB / 2, 56, halfB, ImageCache.images[badgeIds[7]].getHeight());
		graphics.drawImage(ImageCache.images[badgeIds[7]], 180 - halfB / 2 - (badgeTab != 0 ? 0 : halfB), 56, 20);
		if (badgeTab == 0)
		{
			int titleY = 104 + smallFont.getHeight() / 2;
			graphics.setClip(113, titleY - 23 - frame % 6 / 2, 14, 8);
			graphics.drawImage(ImageCache.images[imgArrow], 113, titleY - 23 - 8 - frame % 6 / 2, 0);
			graphics.setClip(113, titleY + 15 + frame % 6 / 2, 14, 8);
			graphics.drawImage(ImageCache.images[imgArrow], 113, titleY + 15 + frame % 6 / 2, 0);
			graphics.setClip(0, 0, 240, 320);
			graphics.drawString(Strings.chapterNames[variant][badgeSel], 120, 104, 17);
			graphics.setColor(8184575);
			for (int i = 0; i < 5; i++)
			{
				if (variant == 0)
				{
					graphics.drawString(Strings.stageNames0[badgeSel][i], 60, 146 + i * 26, 17);
				}
				else if (variant == 1)
				{
					graphics.drawString(Strings.stageNames1[badgeSel][i], 60, 146 + i * 26, 17);
				}
				else if (variant == 2)
				{
					graphics.drawString(Strings.stageNames2[badgeSel][i], 60, 146 + i * 26, 17);
				}
				// A rated stage shows rating image slots[index]; an unrated stage (-1) shows the
				// noRecord text.
				if (slots[badgeSel * 5 + i] > -1)
				{
					graphics.drawImage(ImageCache.images[badgeIds[slots[badgeSel * 5 + i]]], 180,
							146 + i * 26 + smallFont.getHeight() / 2, 3);
				}
				else
				{
					graphics.drawString(Strings.noRecord[variant], 180, 146 + i * 26, 17);
				}
			}
		}
		else
		{
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(8184575);
			graphics.drawString(Strings.goldLabel[variant], 30, 120, 20);
			graphics.setColor(2031360);
			graphics.drawString(String.valueOf(gold), 150, 120, 20);
			graphics.setColor(8184575);
			graphics.drawString(Strings.scoreLabel[variant], 30, 150, 20);
			graphics.setColor(2031360);
			graphics.drawString(String.valueOf(score), 150, 150, 20);
			graphics.setColor(8184575);
			graphics.drawString(Strings.rankLabel[variant], 30, 180, 20);
			graphics.setColor(2031360);
			graphics.drawString(String.valueOf(rank), 150, 180, 20);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	private void releaseRanking()
	{
		for (int i = 0; i < badgeIds.length; i++)
		{
			ImageCache.releaseImage(badgeIds[i]);
			badgeIds[i] = -1;
		}
		ImageCache.unloadPending();
	}

	/**
	 * Draws the confirmation text over the menu background with both soft keys.
	 */
	private static void drawConfirm(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		dialog.drawPage(graphics, 10, 150, 17, 0, true);
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * Kind 0 stops and rewinds, kind 2 stops, and kind 1 starts the loaded track if it is not
	 * already playing. Tracks up to 5 are played with -1, others with 1. Nothing happens while
	 * sound is off.
	 */
	public static void updateMusic(byte soundKind)
	{
		if (!soundOn)
		{
			return;
		}
		if (soundKind == 0)
		{
			if (musicState == 1)
			{
				musicState = 2;
				sound.stop();
				sound.seek(0L);
			}
		}
		else if (soundKind == 2)
		{
			if (musicState == 1)
			{
				musicState = 2;
				sound.stop();
			}
		}
		else if (soundKind == 1 && musicState != 1)
		{
			sound.setVolume(volume);
			if (sound.trackId <= 5)
			{
				sound.play(-1);
			}
			else
			{
				sound.play(1);
			}
			musicState = 1;
		}
	}

	/**
	 * Kind 1 draws imgUi12 bottom-left at leftX; kind 2 draws imgUi21 bottom-right at rightX.
	 */
	public static void drawSoftKey(Graphics graphics, int leftX, int rightX,
			int y, byte kind)
	{
		graphics.setClip(0, 0, 240, 320);
		if (kind == 1)
		{
			graphics.drawImage(ImageCache.images[imgUi12], leftX, y, 36);
		}
		else if (kind == 2)
		{
			graphics.drawImage(ImageCache.images[imgUi21], rightX, y, 40);
		}
	}

	/**
	 * Header at y 30 and two rows at 218 and 256. The chapter starts at the one holding the
	 * highest open stage. Any achievement popup is cleared.
	 */
	private void initChapter()
	{
		int[] ys = { 30, 218, 256 };
		for (int index = 0; index < 3; index++)
		{
			items[index].mode = 1;
			items[index].x = 120;
			items[index].y = ys[index];
			items[index].setAnimation(1);
		}

		items[0].setAnimation(3);
		items[3].y = items[0].y;
		items[4].y = items[0].y;
		tierSel = (byte) ((progress > 24 ? 24 : progress) / 5);
		dialog.setSize(220, 146);
		dialog.setFont(smallFont);
		dialog.setText(Strings.chapterInfo[variant][tierSel]);
		dialog.setColor(16777215);
		if (dialog.pageCount() > 1)
		{
			scrollY = -146;
		}
		Game.popup = 0;
		if (imgMenuBg == -1)
		{
			imgMenuBg = ImageCache.acquireImage("menu_bg");
			images.loadPending();
		}
	}

	private void drawChapter(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		items[0].render();
		items[3].render();
		items[4].render();
		graphics.setColor(6215679);
		graphics.drawLine(items[0].x - 48, items[0].y - 14, items[0].x + 48,
				items[0].y - 14);
		graphics.drawLine(items[0].x - 48, items[0].y + 11, items[0].x + 48,
				items[0].y + 11);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(16777215);
		Util.drawOutlinedText(graphics, Strings.stageMenu[variant][0], items[0].x, items[0].y
				- smallFont.getHeight() / 2, 17, 16777215, 9857305);
		graphics.drawString(Strings.chapterNames[variant][tierSel],
				120, 68 + (14 - smallFont.getHeight()) / 2, 17);
		graphics.setClip(72 - frame % 6 / 2, 68, 8, 14);
		graphics.drawImage(ImageCache.images[imgUi20], 64 - frame % 6 / 2, 68, 20);
		graphics.setClip(160 + frame % 6 / 2, 68, 8, 14);
		graphics.drawImage(ImageCache.images[imgUi20], 160 + frame % 6 / 2, 68, 20);
		graphics.setClip(0, 112, 240, 160);
		graphics.setColor(3618);
		graphics.fillRect(0, 112, 240, 160);
		graphics.drawImage(ImageCache.images[imgUi17], 0, 112, 20);
		graphics.drawImage(ImageCache.images[imgUi18], 0, 268, 20);
		// A locked chapter shows chapterInfo entry 6 instead of its text.
		if (tierSel <= (progress > 24 ? 24 : progress) / 5)
		{
			if (dialog.pageCount() > 1)
			{
				scrollY += 2;
				if (scrollY > dialog.textHeight() + 10)
				{
					scrollY = -146;
				}
				dialog.draw(graphics, 10, 119 - scrollY);
			}
			else
			{
				dialog.draw(graphics, 10, 119);
			}
		}
		else
		{
			graphics.setColor(16777215);
			graphics.drawString(Strings.chapterInfo[variant][6], 120, 182, 17);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(ImageCache.images[imgShop], 120, 316, 33);
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * Loads the 15 stage images, sets up the 112 by 74 stage text, highlights the start row (page
	 * 2) and leaves challenge mode.
	 */
	private void initStage()
	{
		for (int i = 0; i < 15; i++)
		{
			cellIds[i] = ImageCache.acquireImage("guanka" + i);
		}
		if (imgMenuBg == -1)
		{
			imgMenuBg = ImageCache.acquireImage("menu_bg");
		}
		images.loadPending();
		dialog.setSize(112, 74);
		dialog.setFont(smallFont);
		dialog.setText(Strings.stageInfo[variant][tierSel * 5 + cellSel]);
		dialog.setColor(8184575);
		if (dialog.pageCount() > 1)
		{
			scrollY = -74;
		}
		int[] ys = { 30, 232, 270 };
		for (int i = 0; i < 3; i++)
		{
			items[i].mode = 1;
			items[i].x = 120;
			items[i].y = ys[i];
			items[i].setAnimation(1);
		}
		items[2].setAnimation(3);
		items[3].y = items[2].y;
		items[4].y = items[2].y;
		page = 2;
		Game.challengeMode = false;
	}

	/**
	 * Shows one cell of the strip image per entry: clip cell i at x + width * i and shift the
	 * image left by width * frames[i]. Example: width 10 and frames[i] 2 draw it 20 pixels left,
	 * showing its third cell.
	 */
	private void drawFrames(Graphics graphics, int x, int y, int width,
			int[] frames)
	{
		for (int i = 0; i < frames.length; i++)
		{
			graphics.setClip(x + width * i, y, width,
					ImageCache.images[cellIds[14]].getHeight());
			graphics.drawImage(ImageCache.images[cellIds[14]], x + width
					* i - width * frames[i], y, 0);
		}
	}

	/**
	 * Draws at fixed coordinates that match the box passed by both callers: corner quarters, a
	 * titled frame, animated strips beside the title, and a tiled body.
	 */
	private void drawInfoBox(Graphics graphics, int x, int y, int width,
			int height)
	{
		graphics.setClip(0, 0, 240, 320);
		if (frame % 4 / 2 == 0)
		{
			graphics.setColor(6289663);
		}
		else
		{
			graphics.setColor(6259455);
		}
		graphics.fillRect(126, 86, 62, 2);
		graphics.fillRect(126, 200, 62, 2);
		int halfW = ImageCache.images[cellIds[13]].getWidth() / 2;
		int halfH = ImageCache.images[cellIds[13]].getHeight() / 2;
		graphics.setClip(93, 82, halfW, halfH);
		graphics.drawImage(ImageCache.images[cellIds[13]], 93, 82, 0);
		graphics.setClip(221 - halfW, 82, halfW, halfH);
		graphics.drawImage(ImageCache.images[cellIds[13]], 221 - (halfW << 1), 82, 0);
		graphics.setClip(93, 206 - halfH, halfW, halfH);
		graphics.drawImage(ImageCache.images[cellIds[13]], 93, 206 - (halfH << 1), 0);
		graphics.setClip(221 - halfW, 206 - halfH, halfW, halfH);
		graphics.drawImage(ImageCache.images[cellIds[13]], 221 - (halfW << 1),
				206 - (halfH << 1), 0);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(16775135);
		graphics.fillRect(100, 90, 114, 108);
		graphics.setColor(0);
		graphics.fillRect(101, 91, 112, 20);
		graphics.fillRect(101, 187, 112, 10);
		graphics.setColor(12636344);
		graphics.fillRect(101, 111, 112, 1);
		graphics.fillRect(101, 187, 112, 1);
		graphics.setColor(16757599);
		int offset;
		// nextState equals state on ordinary frames, so this picks the challenge title on the
		// challenge screen.
		if (nextState == -17)
		{
			graphics.drawString(Strings.challengeMenu[variant][3], 157,
					91 + (10 - smallFont.getHeight() / 2), 17);
			offset = (114 - (smallFont.stringWidth(Strings.challengeMenu[variant][3]) + ImageCache.images[cellIds[14]]
					.getWidth() + 6)) / 2;
		}
		else
		{
			graphics.drawString(Strings.stageMenu[variant][3], 157,
					91 + (10 - smallFont.getHeight() / 2), 17);
			offset = (114 - (smallFont.stringWidth(Strings.stageMenu[variant][3]) + ImageCache.images[cellIds[14]]
					.getWidth() + 6)) / 2;
		}
		// offset is half the room left beside the title and strip. The strips are drawn only when
		// it is positive, using cells 0..2 on the left and 3..5 on the right, each one frame out
		// of step with the next.
		if (offset > 0)
		{
			int[] frames = {
					(frame / 2 + 2) % 3,
					(frame / 2 + 1) % 3,
					frame / 2 % 3 };
			drawFrames(graphics, offset + 100,
					101 - ImageCache.images[cellIds[14]].getHeight() / 2,
					ImageCache.images[cellIds[14]].getWidth() / 6, frames);
			int[] framesB = {
					(frame / 2 + 2) % 3 + 3,
					(frame / 2 + 1) % 3 + 3,
					frame / 2 % 3 + 3 };
			drawFrames(graphics, 214 - offset
					- ImageCache.images[cellIds[14]].getWidth() / 2,
					101 - ImageCache.images[cellIds[14]].getHeight() / 2,
					ImageCache.images[cellIds[14]].getWidth() / 6, framesB);
		}
		graphics.setClip(101, 112, 112, 74);
		// Tiles the body from its bottom edge at y 186 upward, one tile height at a time.
		for (int i = 74; i > 0; i -= ImageCache.images[cellIds[12]].getHeight())
		{
			graphics.drawImage(ImageCache.images[cellIds[12]], 101, i + 112, 36);
		}
	}

	/**
	 * Draws the three rows, the stage name (with bobbing arrows while page is 0), the stage image
	 * and the info box. A locked stage shows chapterInfo entry 6.
	 */
	private void drawStage(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		for (int index = 0; index < 3; index++)
		{
			items[index].render();
			if (page == index)
			{
				graphics.setClip(0, 0, 240, 320);
				items[3].render();
				items[4].render();
				graphics.setColor(6215679);
				graphics.drawLine(items[index].x - 48, items[index].y - 14,
						items[index].x + 48, items[index].y - 14);
				graphics.drawLine(items[index].x - 48, items[index].y + 11,
						items[index].x + 48, items[index].y + 11);
			}
			graphics.setClip(0, 0, 240, 320);
			Util.drawOutlinedText(graphics, Strings.stageMenu[variant][index],
					items[index].x,
					items[index].y - smallFont.getHeight() / 2, 17,
					page == index ? 16777215 : 14211288,
					page == index ? 9857305 : 4671303);
		}
		int textY = items[0].y + 30;
		if (variant == 0)
		{
			Util.drawOutlinedText(graphics, Strings.stageNames0[tierSel][cellSel],
					120, textY + (14 - smallFont.getHeight()) / 2, 17,
					16777215, 9857305);
		}
		else if (variant == 1)
		{
			Util.drawOutlinedText(graphics, Strings.stageNames1[tierSel][cellSel],
					120, textY + (14 - smallFont.getHeight()) / 2, 17,
					16777215, 9857305);
		}
		else if (variant == 2)
		{
			Util.drawOutlinedText(graphics, Strings.stageNames2[tierSel][cellSel],
					120, textY + (14 - smallFont.getHeight()) / 2, 17,
					16777215, 9857305);
		}
		if (page == 0)
		{
			int half = 0;
			if (variant == 0)
			{
				half = (smallFont.stringWidth(Strings.stageNames0[tierSel][cellSel]) + 20) / 2;
			}
			else if (variant == 1)
			{
				half = (smallFont.stringWidth(Strings.stageNames1[tierSel][cellSel]) + 20) / 2;
			}
			else if (variant == 2)
			{
				half = (smallFont.stringWidth(Strings.stageNames2[tierSel][cellSel]) + 20) / 2;
			}
			graphics.setClip(120 - half - 8 - frame % 6 / 2, textY, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20],
					120 - half - 16 - frame % 6 / 2, textY, 20);
			graphics.setClip(half + 120 + frame % 6 / 2, textY, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20],
					half + 120 + frame % 6 / 2, textY, 20);
		}
		graphics.setClip(0, 0, 240, 320);
		// Column 2 of the stage's table row picks the image pair, and a locked stage uses the odd
		// image of the pair.
		int cellFrame = (Levels.stageTable[tierSel * 5 + cellSel][2] - 1) << 1;
		if (tierSel * 5 + cellSel > (progress > 24 ? 24 : progress))
		{
			cellFrame++;
		}
		int boxY = items[0].y + 75;
		graphics.setColor(6289663);
		graphics.drawRect(26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2,
				boxY, 34, ImageCache.images[cellIds[cellFrame]].getHeight() + 24);
		graphics.drawLine(26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2 + 34,
				boxY + ImageCache.images[cellIds[cellFrame]].getHeight() / 2 + 12,
				26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2 + 80,
				boxY + ImageCache.images[cellIds[cellFrame]].getHeight() / 2 + 12);
		int imgY = items[0].y + 87;
		graphics.drawImage(ImageCache.images[cellIds[cellFrame]], 26, imgY, 20);
		drawInfoBox(graphics, 100, 90, 114, 108);
		if (tierSel * 5 + cellSel > (progress > 24 ? 24 : progress))
		{
			graphics.setColor(8184575);
			graphics.drawString(Strings.chapterInfo[variant][6], 157, 139, 17);
		}
		else if (dialog.pageCount() > 1)
		{
			scrollY += 2;
			if (scrollY > dialog.textHeight() + 10)
			{
				scrollY = -74;
			}
			dialog.draw(graphics, 101, 112 - scrollY);
		}
		else
		{
			dialog.draw(graphics, 101, 112);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(ImageCache.images[imgShop], 120, 316, 33);
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * page 0 changes the stage with wrap-around and refreshes its text; up and down move the
	 * highlight between rows 0..2 and the markers follow it.
	 */
	private void handleStageKey(int key)
	{
		boolean changedCell = false;
		boolean changed = false;
		switch (key)
		{
		case 2:
			if (page > 0)
			{
				page--;
				items[page].setAnimation(3);
				items[page + 1].setAnimation(1);
				changed = true;
			}
			break;
		case 4:
			if (page == 0)
			{
				cellSel--;
				if (cellSel < 0)
				{
					cellSel = 4;
				}
				changedCell = true;
			}
			break;
		case 5:
		case 10:
			if (page == 1)
			{
				nextState = -16;
				break;
			}
			if (page == 2 && tierSel * 5 + cellSel <= (progress > 24 ? 24 : progress))
			{
				// Stages past the first two (index above 1) need purchase kind 0 at its cap; until
				// then confirm opens that purchase instead of playing.
				if (counts[0] < caps[0] && tierSel * 5 + cellSel > 1)
				{
					actionKind = 0;
					nextState = -30;
					break;
				}
				nextState = -7;
				// The stage's table row gives the level id (column 0), the time limit in tenths
				// (column 3) and the hero (column 4). Per-stage tallies and flags are cleared
				// before play.
				Game.levelId = Levels.stageTable[tierSel * 5 + cellSel][0];
				Game.levelMode = -1;
				Game.timeLimit = (short) (Levels.stageTable[tierSel * 5 + cellSel][3] * 10);
				Game.heroIndex = Levels.stageTable[tierSel * 5 + cellSel][4];
				Game.stageKills = 0;
				Game.stageCombo = 0;
				Game.stageHits = 0;
				Game.stageBonus = 0;
				Game.lastHeroLocked = false;
				Game.gauge = 0;
				Game.challengeMode = false;

				for (int index = 0; index < Game.stageFlags.length; index++)
				{
					Game.stageFlags[index] = 0;
				}
				Game.stageIndex = (byte) (tierSel * 5 + cellSel);
			}
			break;
		case 6:
			if (page == 0)
			{
				cellSel++;
				if (cellSel > 4)
				{
					cellSel = 0;
				}
				changedCell = true;
			}
			break;
		case 8:
			if (page < 2)
			{
				page++;
				items[page].setAnimation(3);
				items[page - 1].setAnimation(1);
				changed = true;
			}
			break;
		case 11:
			nextState = -14;
			break;
		case 48:
			nextState = -31;
			break;
		}
		if (changed)
		{
			items[3].y = items[page].y;
			items[4].y = items[page].y;
		}
		if (changedCell)
		{
			dialog.setSize(112, 74);
			dialog.setFont(smallFont);
			dialog.setText(Strings.stageInfo[variant][tierSel * 5 + cellSel]);
			dialog.setColor(8184575);
			if (dialog.pageCount() > 1)
			{
				scrollY = -74;
			}
		}
	}

	private void releaseStage()
	{
		for (int i = 0; i < 15; i++)
		{
			ImageCache.releaseImage(cellIds[i]);
			cellIds[i] = -1;
		}
		ImageCache.unloadPending();
	}

	/**
	 * Loads the stage images and the challenge text, and keeps the page chosen by the caller: 0
	 * from the menu, 2 from achievements.
	 */
	private void initChallenge()
	{
		for (int i = 0; i < 15; i++)
		{
			cellIds[i] = ImageCache.acquireImage("guanka" + i);
		}
		images.loadPending();
		dialog.setSize(112, 74);
		dialog.setFont(smallFont);
		dialog.setText(Strings.challengeInfo[variant]);
		dialog.setColor(8184575);
		if (dialog.pageCount() > 1)
		{
			scrollY = -74;
		}
		int[] ys = { 30, 232, 270 };
		for (int index = 0; index < 3; index++)
		{
			items[index].mode = 1;
			items[index].x = 120;
			items[index].y = ys[index];
			items[index].setAnimation(1);
		}
		items[page].setAnimation(3);
		items[3].y = items[page].y;
		items[4].y = items[page].y;
		Game.challengeMode = true;
	}

	/**
	 * Same layout as drawStage, with challenge names, image pair cellSel * 2 and the challenge
	 * text.
	 */
	private void drawChallenge(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		for (int index = 0; index < 3; index++)
		{
			items[index].render();
			if (page == index)
			{
				graphics.setClip(0, 0, 240, 320);
				items[3].render();
				items[4].render();
				graphics.setColor(6215679);
				graphics.drawLine(items[index].x - 48, items[index].y - 14,
						items[index].x + 48, items[index].y - 14);
				graphics.drawLine(items[index].x - 48, items[index].y + 11,
						items[index].x + 48, items[index].y + 11);
			}
			graphics.setClip(0, 0, 240, 320);
			Util.drawOutlinedText(graphics, Strings.challengeMenu[variant][index],
					items[index].x,
					items[index].y - smallFont.getHeight() / 2, 17,
					page == index ? 16777215 : 14211288,
					page == index ? 9857305 : 4671303);
		}
		int textY = items[0].y + 30;
		Util.drawOutlinedText(graphics, Strings.challengeNames[variant][cellSel],
				120, textY + (14 - smallFont.getHeight()) / 2, 17,
				16777215, 9857305);
		if (page == 0)
		{
			graphics.setClip(72 - frame % 6 / 2, textY, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 64 - frame % 6 / 2, textY, 20);
			graphics.setClip(160 + frame % 6 / 2, textY, 8, 14);
			graphics.drawImage(ImageCache.images[imgUi20], 160 + frame % 6 / 2, textY, 20);
		}
		graphics.setClip(0, 0, 240, 320);
		int cellFrame = cellSel << 1;
		int boxY = items[0].y + 75;
		graphics.setColor(6289663);
		graphics.drawRect(26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2,
				boxY, 34, ImageCache.images[cellIds[cellFrame]].getHeight() + 24);
		graphics.drawLine(26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2 + 34,
				boxY + ImageCache.images[cellIds[cellFrame]].getHeight() / 2 + 12,
				26 + ImageCache.images[cellIds[cellFrame]].getWidth() / 2 + 80,
				boxY + ImageCache.images[cellIds[cellFrame]].getHeight() / 2 + 12);
		int imgY = items[0].y + 87;
		graphics.drawImage(ImageCache.images[cellIds[cellFrame]], 26, imgY, 20);
		drawInfoBox(graphics, 100, 90, 114, 108);
		if (dialog.pageCount() > 1)
		{
			scrollY += 2;
			if (scrollY > dialog.textHeight() + 10)
			{
				scrollY = -74;
			}
			dialog.draw(graphics, 101, 112 - scrollY);
		}
		else
		{
			dialog.draw(graphics, 101, 112);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	private void handleChallengeKey(int key)
	{
		boolean changed = false;
		switch (key)
		{
		case 2:
			if (page > 0)
			{
				page--;
				items[page].setAnimation(3);
				items[page + 1].setAnimation(1);
				changed = true;
			}
			break;
		case 4:
			if (page == 0)
			{
				cellSel--;
				if (cellSel < 0)
				{
					cellSel = 5;
				}
			}
			break;
		case 5:
		case 10:
			if (page == 1)
			{
				nextState = -16;
				break;
			}
			if (page == 2)
			{
				// Until progress passes 24, challenges need purchase kind 8 at its cap.
				if (progress <= 24 && counts[4] < caps[8])
				{
					actionKind = 8;
					nextState = -30;
					break;
				}
				nextState = -7;
				// Challenges use level ids 140..145, hero 0 and a time limit of -30.
				Game.levelId = (short) (cellSel + 140);
				Game.levelMode = -2;
				Game.timeLimit = -30;
				Game.heroIndex = 0;
				Game.stageKills = 0;
				Game.stageCombo = 0;
				Game.stageHits = 0;
				Game.stageBonus = 0;
				Game.lastHeroLocked = false;
				Game.gauge = 0;
				Game.challengeMode = true;
				for (int index = 0; index < Game.stageFlags.length; index++)
				{
					Game.stageFlags[index] = 0;
				}
				// Fresh per-challenge arrays sized from Game's counts.
				Game.challengeWaves = new byte[Game.waveCount];
				Game.challengeDrops = new byte[Game.dropCount];
				Game.challengeMarks = new byte[Game.markCount];
				Game.stageIndex = 0;
			}
			break;
		case 6:
			if (page == 0)
			{
				cellSel++;
				if (cellSel > 5)
				{
					cellSel = 0;
				}
			}
			break;
		case 8:
			if (page < 2)
			{
				page++;
				items[page].setAnimation(3);
				items[page - 1].setAnimation(1);
				changed = true;
			}
			break;
		case 11:
			nextState = -6;
			break;
		}
		if (changed)
		{
			items[3].y = items[page].y;
			items[4].y = items[page].y;
		}
	}

	private void releaseChallenge()
	{
		for (int i = 0; i < 15; i++)
		{
			ImageCache.releaseImage(cellIds[i]);
			cellIds[i] = -1;
		}
		ImageCache.unloadPending();
	}

	/**
	 * Achievement 1 needs progress above 24, 2 needs gold plus score above 2000, 3 needs rank
	 * above 30, and 4 needs every stage rated 5 or better. An unrated stage (-1) fails 4.
	 */
	private void initAchievements()
	{
		Game.popup = 0;
		if (progress > 24)
		{
			achieved[1] = true;
		}
		if (gold + score > 2000)
		{
			achieved[2] = true;
		}
		if (rank > 30)
		{
			achieved[3] = true;
		}
		achieved[4] = true;
		for (int index = 0; index < slots.length; index++)
		{
			if (slots[index] < 5)
			{
				achieved[4] = false;
				break;
			}
		}
		String[] labels = new String[2];
		int[] widths = new int[2];
		widths[0] = 154;
		widths[1] = widths[0];
		// Each list row has two text lines of width 154 taken from consecutive achievementList
		// entries, so the list has half as many rows as entries.
		list.setup(194, 220, smallFont, 194, lineHeight << 1, 0, widths);
		for (int i = 0; i < Strings.achievementList[variant].length / 2; i++)
		{
			labels[0] = Strings.achievementList[variant][i << 1];
			labels[1] = Strings.achievementList[variant][(i << 1) + 1];
			list.setRow(i, labels);
		}
		items[0].setAnimation(3);
		items[3].y = items[0].y;
		items[4].y = items[0].y;
		for (int i = 0; i < callImages.length; i++)
		{
			callImages[i] = ImageCache.acquireImage("zhaohuan" + (i + 1));
			images.loadPending();
		}
		dialog.setSize(220, 320);
		dialog.setFont(font);
		dialog.setText(Strings.achievementText[variant][0]);
		dialog.setColor(16777215);
	}

	/**
	 * Draws each visible row as two text cells beside its icon, a proportional scroll bar, and,
	 * while popup is set, a centred box with that row's text.
	 */
	private void drawAchievements(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		items[0].render();
		items[3].render();
		items[4].render();
		graphics.setColor(6215679);
		graphics.drawLine(items[0].x - 48, items[0].y - 14, items[0].x + 48,
				items[0].y - 14);
		graphics.drawLine(items[0].x - 48, items[0].y + 11, items[0].x + 48,
				items[0].y + 11);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(16777215);
		Util.drawOutlinedText(graphics, Strings.stageMenu[variant][1], items[0].x, items[0].y
				- smallFont.getHeight() / 2, 17, 16777215, 9857305);
		int min = Math.min(list.size, list.top + list.visibleRows);
		for (int index = list.top; index < min; index++)
		{
			boolean selected = index == list.selected;
			int rowY = 60 + list.rowHeight * (index - list.top);
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(16768512);
			ListMenu.drawCell(graphics, list.rows[index].lines[0], 56, rowY
					+ fontOffset, 154, lineHeight, 20, selected);
			graphics.setColor(6289663);
			ListMenu.drawCell(graphics, list.rows[index].lines[1], 56, rowY
					+ lineHeight + fontOffset, 154, lineHeight, 20, selected);
			graphics.setClip(0, 0, 240, 320);
			if (selected)
			{
				graphics.drawRect(15, rowY + fontOffset - 1, list.width + 2,
						list.rowHeight + 2);
			}
			graphics.drawImage(ImageCache.images[callImages[index]], 20,
					rowY + fontOffset + list.rowHeight / 2, 6);
		}
		graphics.setClip(0, 0, 240, 320);
		int trackH = list.height;
		int startRow = list.top;
		int endRow = Math.min(list.top + list.visibleRows, list.size);
		int total = list.size;
		graphics.setColor(65535);
		graphics.drawRect(218, 60, 6, trackH);
		graphics.drawLine(218, 62, 224, 62);
		graphics.drawLine(218, 64, 224, 64);
		graphics.drawLine(218, trackH + 60 - 2, 224, trackH + 60 - 2);
		graphics.drawLine(218, trackH + 60 - 4, 224, trackH + 60 - 4);
		// The thumb sits between the end marks. Example: trackH 208, 5 rows, rows 1..3 visible
		// (endRow 4) give thumb y 64 + 200 * 1 / 5 = 104 and height 160 - 40 = 120.
		graphics.fillRect(218, 64 + (trackH - 8) * startRow / total, 6,
				(trackH - 8) * endRow / total - (trackH - 8) * startRow / total);
		// An achieved row's text is drawn as a page; any other row's text is drawn as running
		// text.
		if (Game.popup != 0)
		{
			int index = -Game.popup - 1;
			int boxH = dialog.textHeight() + 10;
			drawPanel(graphics, -10, (320 - boxH) / 2, 260, boxH, 0);
			if (achieved[index])
			{
				dialog.drawPage(graphics, 10, (320 - boxH) / 2 + 5, 17, 0, true);
			}
			else
			{
				dialog.draw(graphics, 10, (320 - boxH) / 2 + 5);
			}
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(ImageCache.images[imgShop], 120, 316, 33);
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		if (Game.popup == 0)
		{
			drawSoftKey(graphics, 24, 216, 312, (byte) 2);
		}
	}

	private void releaseAchievements()
	{
		for (int i = 0; i < callImages.length; i++)
		{
			ImageCache.releaseImage(callImages[i]);
		}
		ImageCache.unloadPending();
	}

	/**
	 * heroCount is the number of unlocked heroes: hero n (n ≥ 1) opens once progress reaches
	 * heroCosts[n - 1]. Example: progress 5 meets 1, 2 and 5, giving 4 heroes (0..3). Progress 10
	 * gives all 6 unless lastHeroLocked holds it at 5.
	 */
	private void initHeroes()
	{
		heroCount = 1;
		while (heroCount < heroCosts.length + 1 && progress >= heroCosts[heroCount - 1])
		{
			heroCount++;
		}
		for (int index = 0; index < 6; index++)
		{
			lockedIcons[index] = ImageCache.acquireImage("tx" + (index + 100));
		}
		imgUi11 = ImageCache.acquireImage("ui11");
		images.loadPending();
		heroSel = Game.heroIndex;
		waitFlag = -1;
		dialog.setSize(200, 80);
		dialog.setFont(font);
		dialog.setText(Strings.heroInfo[variant][heroSel]);
		dialog.setColor(8184575);
		scrollY = 0;
		if (dialog.pageCount() > 1)
		{
			scrollY = -80;
		}
		if (Game.lastHeroLocked && heroCount == 6)
		{
			heroCount = 5;
		}
		layoutTitleItem();
	}

	/**
	 * While waitFlag is not -1, only the message bar is drawn. Otherwise it draws a 3 by 2 grid of
	 * hero icons, highlights the selection, and shows the auto-scrolling hero text below.
	 */
	private void drawHeroes(Graphics graphics)
	{
		graphics.setClip(0, 0, 240, 320);
		if (waitFlag != -1)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 145, 240, 30);
			graphics.setColor(16777215);
			graphics.drawString(msg, 120, 160 - smallFont.getHeight() / 2, 17);
			return;
		}
		graphics.drawImage(ImageCache.images[imgUi11], 0, 0, 20);
		graphics.drawImage(ImageCache.images[imgUi17], 0, 0, 20);
		drawHeader(graphics, Strings.heroTitle[variant]);
		for (int i = 0; i < 6; i++)
		{
			graphics.setColor(16777215);
			// Cell i sits at column i % 3 and row i / 3. With 40-pixel icons, cells are 40 + 4 +
			// 29 = 73 pixels apart across and 22 + 40 + 4 = 66 down.
			graphics.fillRect(48 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
					75 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3),
					ImageCache.images[Game.heroIcons[i]].getWidth() + 4,
					ImageCache.images[Game.heroIcons[i]].getHeight() + 4);
			graphics.setColor(0);
			graphics.fillRect(49 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
					76 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3),
					ImageCache.images[Game.heroIcons[i]].getWidth() + 2,
					ImageCache.images[Game.heroIcons[i]].getHeight() + 2);
			// Available heroes, and hero 5 once purchase kind 5 has reached its cap, show their
			// icon; the rest show the lock image.
			if (i < heroCount)
			{
				graphics.drawImage(ImageCache.images[Game.heroIcons[i]],
						50 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 20);
			}
			else if (counts[3] >= caps[5] && i == 5)
			{
				graphics.drawImage(ImageCache.images[Game.heroIcons[i]],
						50 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 20);
			}
			else
			{
				graphics.drawImage(ImageCache.images[lockedIcons[i]],
						50 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 20);
			}
			if (i == heroSel)
			{
				graphics.drawImage(ImageCache.images[imgUi16],
						43 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						70 + (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 20);
				graphics.setClip(34 - frame % 6 / 2 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + ImageCache.images[Game.heroIcons[i]].getHeight() / 2 - 7
								+ (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3),
						8, 14);
				graphics.drawImage(ImageCache.images[imgUi20],
						34 - frame % 6 / 2 + i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + ImageCache.images[Game.heroIcons[i]].getHeight() / 2 - 7
								+ (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 0);
				graphics.setClip(58 + frame % 6 / 2 + ImageCache.images[Game.heroIcons[i]].getWidth()
						+ i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + ImageCache.images[Game.heroIcons[i]].getHeight() / 2 - 7
								+ (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3),
						8, 14);
				graphics.drawImage(ImageCache.images[imgUi20],
						50 + frame % 6 / 2 + ImageCache.images[Game.heroIcons[i]].getWidth()
								+ i % 3 * (ImageCache.images[Game.heroIcons[i]].getWidth() + 4 + 29),
						77 + ImageCache.images[Game.heroIcons[i]].getHeight() / 2 - 7
								+ (22 + ImageCache.images[Game.heroIcons[i]].getHeight() + 4) * (i / 3), 0);
				graphics.setClip(0, 0, 240, 320);
			}
		}
		drawPanel(graphics, 0, 196, 240, 124, 3618);
		graphics.setClip(20, 206, 200, 80);
		if (dialog.pageCount() > 1)
		{
			scrollY += 2;
			if (scrollY > dialog.textHeight() + 10)
			{
				scrollY = -80;
			}
			dialog.draw(graphics, 20, 206 - scrollY);
		}
		else
		{
			dialog.draw(graphics, 20, 206);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	private static void releaseHeroes()
	{
		for (int i = 0; i < 6; i++)
		{
			ImageCache.releaseImage(lockedIcons[i]);
			lockedIcons[i] = -1;
		}
		ImageCache.releaseImage(imgUi11);
		imgUi11 = -1;
		ImageCache.unloadPending();
	}

	/**
	 * Draws the scrolling background, then plays the sequence one entry per frame. Once the
	 * sequence ends, the chapter screen is requested while the boss stays on its last frame.
	 */
	private void drawIntro(Graphics graphics)
	{
		// tens digit: boss frame, ones digit: lightning flash
		byte[] sequence = new byte[] { 0, 0, 0, 10, 11, 10, 21, 21, 20, 31, 31,
				30, 30, 30, 30, 31, 30, 31,
				30, 31, 30, 30, 30, 30, 30, 31, 30, 31, 30, 31,
				31, 30, 30, 31, 30, 31, 31, 31, 30, 30, };

		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(
				ImageCache.images[bgImage],
				0,
				bgY < -(ImageCache.images[bgImage].getHeight() - 320) ? -(ImageCache.images[bgImage]
						.getHeight() - 320)
						: bgY, 0);
		// bgTick stays -1 until the scroll ends, so boss and lightning wait for it.
		if (bgTick >= 0)
		{
			byte bossFrame = 3;
			byte flash = 0;
			if (bgTick < sequence.length)
			{
				bossFrame = (byte) (sequence[bgTick] / 10);
				flash = (byte) (sequence[bgTick] % 10);
			}
			else
			{
				nextState = -14;
			}
			if (flash > 0)
			{
				// The lightning image is split: its left half at the left edge, and its right half
				// at the right edge through anchor 24 (TOP|RIGHT).
				int halfW = ImageCache.images[lightningImage].getWidth() / 2;
				graphics.setClip(0, 0, halfW, 320);
				graphics.drawImage(ImageCache.images[lightningImage], 0, 0, 0);
				graphics.setClip(240 - halfW, 0, halfW, 320);
				graphics.drawImage(ImageCache.images[lightningImage], 240, 0, 24);
			}
			if (bossFrame > 0)
			{
				int stepH = ImageCache.images[bossImage].getHeight() / 3;
				graphics.setClip(0, 53, 240, stepH);
				// bossImage holds three frames stacked vertically; bossFrame 1..3 selects one
				// through a clip a third of its height.
				graphics.drawImage(ImageCache.images[bossImage], 120, 53 - stepH * (bossFrame - 1), 17);
			}
		}
	}

	/**
	 * fill 0 or above paints that colour, -2 paints the menu background image (or a dark fill
	 * while it is not loaded), and -1 paints nothing. Side, top and bottom edges are drawn in
	 * every case.
	 */
	public static void drawPanel(Graphics graphics, int x, int y, int width,
			int height, int fill)
	{
		int topImage = imgUi17;
		int sideImage = imgUi19;
		int bottomImage = imgUi18;
		graphics.setClip(0, 0, 240, 320);
		if (fill >= 0)
		{
			graphics.setColor(fill);
			graphics.fillRect(x, y, width, height);
		}
		else if (fill == -2)
		{
			if (imgMenuBg != -1 && ImageCache.images[imgMenuBg] != null)
			{
				graphics.drawImage(ImageCache.images[imgMenuBg], 0, 0, 20);
			}
			else
			{
				graphics.setColor(3618);
				graphics.fillRect(x, y, width, height);
			}
		}
		// Left and right edges tile the side image vertically, showing its left half on the left
		// and its right half on the right. The last tile is clipped to the remaining height.
		int tileH = ImageCache.images[sideImage].getHeight();
		int halfTile = ImageCache.images[sideImage].getWidth() / 2;
		int remain = height;
		int row = 0;
		while (remain > 0)
		{
			graphics.setClip(x, y + row * tileH, halfTile,
					remain > tileH ? tileH : remain);
			graphics.drawImage(ImageCache.images[sideImage], x, y + row * tileH, 20);
			graphics.setClip(x + width - halfTile, y + row * tileH, halfTile,
					remain > tileH ? tileH : remain);
			graphics.drawImage(ImageCache.images[sideImage],
					x + width - (halfTile << 1), y + row * tileH, 20);
			remain -= tileH;
			row++;
		}
		graphics.setClip(x, y, width, height);
		int stripW = ImageCache.images[topImage].getWidth();
		// Strip count is the width divided by the strip width, rounded up. Example: width 240 with
		// 50-pixel strips draws 5 strips, the last one clipped.
		for (int col = 0; col < width / stripW + (width % stripW == 0 ? 0 : 1); col++)
		{
			graphics.drawImage(ImageCache.images[topImage], x + col * stripW, y, 20);
			graphics.drawImage(ImageCache.images[bottomImage], x + col * stripW,
					y + height, 36);
		}
		graphics.setColor(16777215);
		graphics.drawLine(x, y, x, height + y);
		graphics.drawLine(x + width - 1, y, x + width - 1, height + y);
	}

	/**
	 * Draws the corner images over the whole screen: left halves at the left edge, right halves at
	 * the right edge, imgUi14 at the top and imgUi15 at the bottom.
	 */
	public static void drawFrame(Graphics graphics)
	{
		int halfA = ImageCache.images[imgUi14].getWidth() / 2;
		graphics.setClip(0, 0, halfA, 320);
		graphics.drawImage(ImageCache.images[imgUi14], 0, 0, 20);
		graphics.setClip(240 - halfA, 0, halfA, 320);
		graphics.drawImage(ImageCache.images[imgUi14], 240, 0, 24);
		int halfB = ImageCache.images[imgUi15].getWidth() / 2;
		graphics.setClip(0, 0, halfB, 320);
		graphics.drawImage(ImageCache.images[imgUi15], 0, 320, 36);
		graphics.setClip(240 - halfB, 0, halfB, 320);
		graphics.drawImage(ImageCache.images[imgUi15], 240, 320, 40);
	}

	/**
	 * Steps one frame of a started purchase. Tick 6 shows the waiting text and tick 5 calls
	 * Talk.request for this kind; ticks 4..2 check the result; tick 1 applies the outcome and
	 * saves.
	 */
	private void updatePurchase()
	{
		updateMusic((byte) 1);
		if (actionTick > 1)
		{
			actionTick--;
			if (actionTick == 6)
			{
				dialog.setText(Strings.payWaiting[variant]);
				return;
			}
			if (actionTick == 5)
			{
				Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
				return;
			}
			// On each of ticks 4, 3 and 2, a true Talk.lastResult adds one to the kind's counter
			// and, while it is still below its cap, requests again. A false result jumps to tick
			// 2, so the next frame finishes. At most three additions happen per confirm.
			if (actionTick <= 4 && actionTick >= 2)
			{
				if (Talk.lastResult)
				{
					switch (actionKind)
					{
					case 0:
						counts[0]++;
						if (counts[0] < caps[0])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 1:
						counts[1]++;
						if (counts[1] < caps[1])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 2:
						counts[5]++;
						if (counts[5] < caps[2])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 3:
						counts[6]++;
						if (counts[6] < caps[3])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 4:
						counts[2]++;
						if (counts[2] < caps[4])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 5:
						counts[3]++;
						if (counts[3] < caps[5])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 6:
						counts[7]++;
						if (counts[7] < caps[6])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 7:
						counts[8]++;
						if (counts[8] < caps[7])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							return;
						}
						return;
					case 8:
						counts[4]++;
						if (counts[4] < caps[8])
						{
							Talk.request(Strings.payTargets[actionKind], Strings.payMessages[actionKind]);
							break;
						}
						return;
					}
					return;
				}
				actionTick = 2;
				return;
			}
			// Reached once, on the frame the tick falls from 2 to 1. A full counter applies the
			// kind's effect; otherwise the text reports nothing done or the count done and
			// remaining.
			if (actionTick == 1)
			{
				int done = 0;
				byte have = 0;
				byte need = 0;
				switch (actionKind)
				{
				case 0:
					if (counts[0] >= caps[0])
					{
						done = 1;
					}
					else
					{
						have = counts[0];
						need = caps[0];
					}
					break;
				case 1:
					if (counts[1] >= caps[1])
					{
						// The kind-1 cap raises the level ceilings. healthCap and powerCap are not in
						// the saved progress, so loadSave raises them again from the saved counter.
						healthCap = 25;
						powerCap = 20;
						done = 1;
					}
					else
					{
						have = counts[1];
						need = caps[1];
					}
					break;
				case 2:
					if (counts[5] >= caps[2])
					{
						// Example: healthLevel 14 with healthCap 15 becomes 17, then clamps to 15.
						if ((Game.healthLevel += 3) > healthCap)
						{
							Game.healthLevel = healthCap;
						}
						// Outside play, game can be null or have no player; the RuntimeException
						// this raises is caught, so the level gain still stands.
						if (running)
						{
							try
							{
								Actor.refreshStats(game.scene.actors[game.scene.playerIndex]);
								game.scene.actors[game.scene.playerIndex].hp = game.scene.actors[game.scene.playerIndex].maxHp;
							}
							catch (RuntimeException e)
							{
							}
						}
						// Kinds 2, 3, 6 and 7 reset their counter after use so they can be bought
						// again; kinds 0, 1, 4, 5 and 8 keep theirs as a lasting unlock.
						counts[5] = 0;
						done = 1;
					}
					else
					{
						have = counts[5];
						need = caps[2];
					}
					break;
				case 3:
					if (counts[6] >= caps[3])
					{
						if ((Game.powerLevel += 2) > powerCap)
						{
							Game.powerLevel = powerCap;
						}
						if (running)
						{
							try
							{
								Actor.refreshStats(game.scene.actors[game.scene.playerIndex]);
							}
							catch (RuntimeException e)
							{
							}
						}
						counts[6] = 0;
						done = 1;
					}
					else
					{
						have = counts[6];
						need = caps[3];
					}
					break;
				case 4:
					if (counts[2] >= caps[4])
					{
						done = 1;
					}
					else
					{
						have = counts[2];
						need = caps[4];
					}
					break;
				case 5:
					if (counts[3] >= caps[5])
					{
						done = 1;
					}
					else
					{
						have = counts[3];
						need = caps[5];
					}
					break;
				case 6:
					if (counts[7] >= caps[6])
					{
						// Kinds 6 and 7 act on the player in the running game; they are offered
						// only from the continue screen.
						game.scene.actors[game.scene.playerIndex].status = 2;
						game.scene.actors[game.scene.playerIndex].hp = game.scene.actors[game.scene.playerIndex].maxHp;
						Game.gauge = Game.gaugeMax;
						game.scene.actors[game.scene.playerIndex].flashTimer = 50;
						counts[7] = 0;
						done = 1;
					}
					else
					{
						have = counts[7];
						need = caps[6];
					}
					break;
				case 7:
					if (counts[8] >= caps[7])
					{
						if (++Game.healthLevel > healthCap)
						{
							Game.healthLevel = healthCap;
						}
						if (++Game.powerLevel > powerCap)
						{
							Game.powerLevel = powerCap;
						}
						Actor.refreshStats(game.scene.actors[game.scene.playerIndex]);
						game.scene.actors[game.scene.playerIndex].status = 2;
						game.scene.actors[game.scene.playerIndex].hp = game.scene.actors[game.scene.playerIndex].maxHp;
						Game.gauge = Game.gaugeMax;
						game.scene.actors[game.scene.playerIndex].flashTimer = 50;
						counts[8] = 0;
						done = 1;
					}
					else
					{
						have = counts[8];
						need = caps[7];
					}
					break;
				case 8:
					if (counts[4] >= caps[8])
					{
						done = 1;
					}
					else
					{
						have = counts[4];
						need = caps[8];
					}
					break;
				}
				if (done != 0)
				{
					dialog.setText(Strings.paySuccess[variant]);
				}
				else if (have == 0)
				{
					dialog.setText(Strings.payIncomplete[variant]);
				}
				else
				{
					dialog.setText(Strings.payProgress[variant][0] + have
							+ Strings.payProgress[variant][1] + (need - have)
							+ Strings.payProgress[variant][2]);
				}
				// Counters and progress are saved whatever the outcome.
				save.write(4, counts);
				save.write(2, packProgress());
			}
		}
	}

	/**
	 * Text scrolls when longer than a page and is centred in the 290-pixel area otherwise. The
	 * left soft key shows before starting and after finishing, the right one only before starting.
	 */
	private void drawPurchase(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		graphics.setClip(0, 10, 240, 290);
		if (dialog.pageCount() > 1)
		{
			scrollY += 2;
			if (scrollY > dialog.textHeight() + 10)
			{
				scrollY = -280;
			}
			dialog.draw(graphics, 10, 10 - scrollY);
		}
		else
		{
			int y = 10 + (290 - dialog.textHeight()) / 2;
			dialog.draw(graphics, 10, y);
		}
		drawFrame(graphics);
		if (actionTick <= 1)
		{
			drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		}
		if (actionTick == 0)
		{
			drawSoftKey(graphics, 24, 216, 312, (byte) 2);
		}
	}

	/**
	 * Shows the item list with the selected item outlined and its text in a box below, or, while
	 * shopSub is set, only that item's notice.
	 */
	private void drawShop(Graphics graphics)
	{
		if (shopSub <= -1)
		{
			drawPanel(graphics, 0, 0, 240, 320, -2);
			for (int i = 0; i < Strings.shopItems[variant].length; i++)
			{
				if (i == shopSel)
				{
					Util.drawOutlinedText(graphics, Strings.shopItems[variant][i],
							120, 40 + i * 26, 17, 16777215, 9857305);
				}
				else
				{
					graphics.setColor(14211288);
					graphics.drawString(Strings.shopItems[variant][i],
							120, 40 + i * 26, 17);
				}
			}
			drawPanel(graphics, 0, 216, 240, 104, 3618);
			graphics.setClip(10, 226, 220, 60);
			if (dialog.pageCount() > 1)
			{
				scrollY += 2;
				if (scrollY > dialog.textHeight() + 10)
				{
					scrollY = -60;
				}
				dialog.draw(graphics, 10, 226 - scrollY);
			}
			else
			{
				dialog.draw(graphics, 10, 226);
			}
		}
		else
		{
			graphics.setColor(0);
			graphics.fillRect(0, 145, 240, 30);
			graphics.setColor(16777215);
			graphics.drawString(Strings.shopNotice[variant][shopSub],
					120, 160 - smallFont.getHeight() / 2, 17);
		}
		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
		drawSoftKey(graphics, 24, 216, 312, (byte) 2);
	}

	/**
	 * Lists the continue entries from y 130 with the selected one outlined; only the left soft key
	 * is shown.
	 */
	private void drawContinue(Graphics graphics)
	{
		drawPanel(graphics, 0, 0, 240, 320, -2);
		for (int i = 0; i < Strings.continueMenu[variant].length; i++)
		{
			if (i == tabSel)
			{
				Util.drawOutlinedText(graphics, Strings.continueMenu[variant][i],
						120, 130 + i * 26, 17, 16777215, 9857305);
			}
			else
			{
				graphics.setColor(14211288);
				graphics.drawString(Strings.continueMenu[variant][i],
						120, 130 + i * 26, 17);
			}
		}

		drawFrame(graphics);
		drawSoftKey(graphics, 24, 216, 312, (byte) 1);
	}

}
