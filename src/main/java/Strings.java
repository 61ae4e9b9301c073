/**
 * All screen texts. Most tables are indexed first by language (GameCanvas.variant: 0 English, 1
 * Simplified Chinese, 2 Traditional Chinese); the exceptions are noted.
 */
final class Strings
{
	/** Named in each language itself, so not indexed by variant. */
	public static final String[] languageNames = { "English", "简体中文", "繁體中文" };

	/**
	 * Each on/off word sits beside its language's soundPrompt text; a lookup needs only the
	 * variant, e.g. variant 2 gives "開" and "關".
	 */
	public static final String[] optionOn = { "On", "开", "開" };
	/**
	 * Same shape as optionOn: exactly one word per language, in the same variant order.
	 */
	public static final String[] optionOff = { "Off", "关", "關" };
	/**
	 * Has one question per language, with no line break, so it stays on a single line unless the
	 * drawing code wraps it.
	 */
	public static final String[] soundPrompt = { "Turn sound on?", "开启声音吗？", "開啟聲音嗎？" };

	/**
	 * The "\n" in each entry splits the notice into two lines: the state first, then the key that
	 * continues.
	 */
	public static final String[] pauseText = {
		"Game paused.\nPress the left soft key to go on.",
		"游戏已暂停。\n按左软键继续。",
		"遊戲已暫停。\n按左軟鍵繼續。" };

	/**
	 * The eight positions are the entry numbers the menu selection uses. MenuTest reaches New game
	 * as 1, About as 4 and Exit as 7, so reordering a row here changes which screen each entry
	 * opens.
	 */
	public static final String[][] mainMenu = {
		{ "Continue", "New game", "Challenge", "Volume", "About", "Help", "Ranking", "Exit" },
		{ "继续游戏", "新游戏", "挑战", "音量", "关于", "帮助", "排行", "退出" },
		{ "繼續遊戲", "新遊戲", "挑戰", "音量", "關於", "說明", "排行", "離開" } };

	/**
	 * Five entries per language, in the same order in all three rows; only the text differs
	 * between languages.
	 */
	public static final String[][] pauseMenu = {
		{ "Resume", "Heroes", "Volume", "About", "Main menu" },
		{ "继续", "英雄", "音量", "关于", "主菜单" },
		{ "繼續", "英雄", "音量", "關於", "主選單" } };

	/**
	 * Entries 0 and 1 name the same two choices that payInfo describes at its positions 6 and 7.
	 */
	public static final String[][] continueMenu = {
		{ "Revive", "Revive and level up", "Give up" },
		{ "复活", "复活并升级", "放弃" },
		{ "復活", "復活並升級", "放棄" } };

	/**
	 * Six items per language. shopInfo and shopNotice use the same positions, and so do the first
	 * six payInfo entries. For example, index 2 is "Health +3", its notice is "Health is at its
	 * cap." and its payment text starts "Health +3:".
	 */
	public static final String[][] shopItems = {
		{ "Full version", "Level cap up", "Health +3", "Power +2", "Bonus pack", "Sixth hero" },
		{ "完整版", "等级上限提升", "生命+3", "攻击+2", "超值礼包", "第六位英雄" },
		{ "完整版", "等級上限提升", "生命+3", "攻擊+2", "超值禮包", "第六位英雄" } };

	/**
	 * Has one description per shop item, in shopItems order; a row with fewer than six entries
	 * would leave an item without text.
	 */
	public static final String[][] shopInfo = {
		{ "Opens stage 3 and every stage after it.",
			"Raises the level cap of all heroes.",
			"Adds three levels of health to your heroes.",
			"Adds two levels of power to your heroes.",
			"A pack of gold and levels. Good value for a quick start.",
			"Unlocks a sixth hero with a swift shadow blade." },
		{ "开放第3关及之后的所有关卡。",
			"提升所有英雄的等级上限。",
			"为英雄增加三级生命。",
			"为英雄增加两级攻击。",
			"包含金币和等级的礼包，助你快速起步。",
			"解锁第六位英雄，手持迅捷的暗影之刃。" },
		{ "開放第3關及之後的所有關卡。",
			"提升所有英雄的等級上限。",
			"為英雄增加三級生命。",
			"為英雄增加兩級攻擊。",
			"包含金幣和等級的禮包，助你快速起步。",
			"解鎖第六位英雄，手持迅捷的暗影之刃。" } };

	/**
	 * Has one notice per shop item, in shopItems order. MenuTest shows notice 0 by setting
	 * counts[0] to caps[0].
	 */
	public static final String[][] shopNotice = {
		{ "Already unlocked.", "Level cap is at its limit.", "Health is at its cap.",
			"Power is at its cap.", "Already bought.", "Already unlocked." },
		{ "已经解锁。", "等级上限已满。", "生命已达上限。", "攻击已达上限。", "已经购买。", "已经解锁。" },
		{ "已經解鎖。", "等級上限已滿。", "生命已達上限。", "攻擊已達上限。", "已經購買。", "已經解鎖。" } };

	/**
	 * Nine entries per language: the six shop items, then revive, revive with a level, and
	 * challenge mode. payTargets and payMessages also have nine entries each, so one purchase
	 * index selects the text, the number and the message body together. Every entry ends with a
	 * line naming the buy and back keys.
	 */
	public static final String[][] payInfo = {
		{ "Full version: opens stage 3 and all stages after it. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Level cap up: raises the level cap of all heroes. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Health +3: adds three health levels. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Power +2: adds two power levels. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Bonus pack: gold and levels in one pack. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Sixth hero: unlocks a new hero. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Revive: the hero gets up with full health. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Revive and level up: the hero gets up with full health and gains a level. Paid by one text message.\nLeft soft key: buy, right soft key: back.",
			"Challenge mode: opens the challenge ground. Paid by one text message.\nLeft soft key: buy, right soft key: back." },
		{ "完整版：开放第3关及之后的所有关卡。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"等级上限提升：提升所有英雄的等级上限。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"生命+3：增加三级生命。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"攻击+2：增加两级攻击。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"超值礼包：金币和等级一次拿到。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"第六位英雄：解锁一位新英雄。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"复活：英雄满血重新站起。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"复活并升级：英雄满血站起并提升一级。通过发送一条短信支付。\n左软键：购买，右软键：返回。",
			"挑战模式：开放挑战场。通过发送一条短信支付。\n左软键：购买，右软键：返回。" },
		{ "完整版：開放第3關及之後的所有關卡。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"等級上限提升：提升所有英雄的等級上限。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"生命+3：增加三級生命。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"攻擊+2：增加兩級攻擊。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"超值禮包：金幣和等級一次拿到。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"第六位英雄：解鎖一位新英雄。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"復活：英雄滿血重新站起。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"復活並升級：英雄滿血站起並提升一級。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。",
			"挑戰模式：開放挑戰場。透過發送一則簡訊支付。\n左軟鍵：購買，右軟鍵：返回。" } };

	/** Joined as [0] + have + [1] + remaining + [2]. */
	public static final String[][] payProgress = {
		{ "\nPaid: ", " messages, still needed: ", "." },
		{ "\n已支付：", "条，还需：", "条。" },
		{ "\n已支付：", "則，還需：", "則。" } };

	/**
	 * Has one line per language, shown while a purchase is being sent.
	 */
	public static final String[] payWaiting = { "Sending, please wait...", "正在发送，请稍候……", "正在發送，請稍候……" };
	/**
	 * Has one line per language, for a purchase that went through.
	 */
	public static final String[] paySuccess = { "Purchase complete.", "购买成功。", "購買成功。" };
	/**
	 * Has one line per language, for a purchase that did not go through.
	 */
	public static final String[] payIncomplete = {
		"The purchase did not go through. Nothing was charged.",
		"购买未完成，未产生任何费用。",
		"購買未完成，未產生任何費用。" };

	/** Indexed by purchase kind, not by language. */
	public static final String[] payTargets = {
		"5550100", "5550100", "5550100", "5550100", "5550100", "5550100", "5550100", "5550100", "5550100" };
	/**
	 * Indexed by purchase kind, like payTargets and the positions in payInfo, e.g. index 6 belongs
	 * to the revive entry.
	 */
	public static final String[] payMessages = {
		"BUY0", "BUY1", "BUY2", "BUY3", "BUY4", "BUY5", "BUY6", "BUY7", "BUY8" };

	/**
	 * This label and powerLabel begin with "\n", so when added to earlier text each starts its own
	 * line.
	 */
	public static final String[] healthLabel = { "\nHealth level: ", "\n生命等级：", "\n生命等級：" };
	/**
	 * Begins with a line break, like healthLabel, and is followed by the level number.
	 */
	public static final String[] powerLabel = { "\nPower level: ", "\n攻击等级：", "\n攻擊等級：" };
	/**
	 * This label, scoreLabel and rankLabel have no leading line break, so they continue the
	 * current line.
	 */
	public static final String[] goldLabel = { "Gold: ", "金币：", "金幣：" };
	/**
	 * Has no leading line break and ends in a separator for the number that follows.
	 */
	public static final String[] scoreLabel = { "Score: ", "积分：", "積分：" };
	/**
	 * Is built the same way as scoreLabel and goldLabel.
	 */
	public static final String[] rankLabel = { "Rank: ", "军衔：", "軍銜：" };
	/**
	 * Is the same in every language but is still indexed by variant, so every lookup uses the same
	 * pattern.
	 */
	public static final String[] noRecord = { "--", "--", "--" };

	/**
	 * Four texts per language. The first three are questions to confirm or decline; the fourth is
	 * a notice that the hero was changed.
	 */
	public static final String[][] confirmText = {
		{ "Start a new game? Saved stage ratings and levels will be lost.",
			"Exit the game?",
			"Quit to the main menu? This stage's progress is lost.",
			"Hero changed!" },
		{ "开始新游戏吗？已保存的关卡评价和等级将会丢失。",
			"退出游戏吗？",
			"返回主菜单吗？本关进度将会丢失。",
			"英雄已更换！" },
		{ "開始新遊戲嗎？已儲存的關卡評價和等級將會遺失。",
			"離開遊戲嗎？",
			"返回主選單嗎？本關進度將會遺失。",
			"英雄已更換！" } };

	/**
	 * Has five chapters per language. They are in the same order as the first five chapterInfo
	 * entries and as the rows of the stageNames tables.
	 */
	public static final String[][] chapterNames = {
		{ "Border Village", "Dark Forest", "Mountain Pass", "Desert Ruins", "Dark Castle" },
		{ "边境村庄", "幽暗森林", "险峻山道", "沙漠遗迹", "暗黑城堡" },
		{ "邊境村莊", "幽暗森林", "險峻山道", "沙漠遺跡", "暗黑城堡" } };

	/** 0..4 chapters, 5 challenge ground, 6 locked. */
	public static final String[][] chapterInfo = {
		{ "Raiders have come to the quiet village. Drive them out and find who sent them.",
			"The trail leads into a forest that never sees the sun. Strange beasts guard every path.",
			"Bandits hold the only road over the mountains. Break through before the snow closes it.",
			"Old ruins lie buried in the sand. The enemy seeks a power hidden below.",
			"The dark lord waits in his castle. End the war here.",
			"A ground for tested fighters. Face wave after wave and prove your skill.",
			"Locked" },
		{ "强盗闯入了宁静的村庄。赶走他们，找出幕后主使。",
			"线索指向一片不见天日的森林。每条小路都有怪兽把守。",
			"山贼占据了翻山的唯一道路。在大雪封山前杀出去。",
			"古老的遗迹埋在黄沙之下。敌人正在寻找地底的力量。",
			"暗黑领主在城堡中等候。在这里结束战争。",
			"强者的试炼场。迎战一波又一波敌人，证明你的实力。",
			"未解锁" },
		{ "強盜闖入了寧靜的村莊。趕走他們，找出幕後主使。",
			"線索指向一片不見天日的森林。每條小路都有怪獸把守。",
			"山賊佔據了翻山的唯一道路。在大雪封山前殺出去。",
			"古老的遺跡埋在黃沙之下。敵人正在尋找地底的力量。",
			"暗黑領主在城堡中等候。在這裡結束戰爭。",
			"強者的試煉場。迎戰一波又一波敵人，證明你的實力。",
			"未解鎖" } };

	/**
	 * Has twenty-five briefings per language, listed chapter by chapter in stageNames order. The
	 * flat index is chapter * 5 + stage: chapter 1 stage 3 is Spider Den, 1 * 5 + 3 = 8, and entry
	 * 8 is "Burn out the giant spiders."
	 */
	public static final String[][] stageInfo = {
		{ "Hold the gate against the first raiders.",
			"Clear the raiders hiding at the mill.",
			"Protect the market road.",
			"Put out the fire and beat the arsonists.",
			"Defeat the raider chief.",
			"Enter the forest with care.",
			"Wolves hunt along the mossy path.",
			"Free the hunters from their own camp.",
			"Burn out the giant spiders.",
			"Defeat the beast at the ancient tree.",
			"Climb the slope under falling rocks.",
			"Cross the bridge before it is cut.",
			"Storm the bandit fort.",
			"Fight through the snow ridge.",
			"Defeat the bandit king on the peak.",
			"Find water at the dry well.",
			"Cross the sand sea alive.",
			"Break the guard at the broken gate.",
			"Search the buried temple.",
			"Stop the ritual at the sun altar.",
			"Cross the moat under arrow fire.",
			"Climb the outer wall.",
			"Force open the iron gate.",
			"Beat the elite guards on the road.",
			"Defeat the dark lord." },
		{ "守住村口，击退第一批强盗。",
			"清除藏在磨坊里的强盗。",
			"保护集市路。",
			"扑灭大火，击败纵火者。",
			"击败强盗头目。",
			"小心进入森林。",
			"狼群在青苔小径上出没。",
			"从营地中解救猎人。",
			"消灭巨型蜘蛛。",
			"击败古树下的巨兽。",
			"冒着落石爬上山坡。",
			"在吊桥被砍断前过桥。",
			"攻破山贼寨。",
			"杀出雪岭。",
			"在峰顶击败山贼王。",
			"在枯井边寻找水源。",
			"活着穿越沙海。",
			"击溃断门的守卫。",
			"搜索地下神殿。",
			"在太阳祭坛阻止仪式。",
			"冒着箭雨渡过护城河。",
			"攀上外墙。",
			"强行打开铁门。",
			"击败路上的精锐卫兵。",
			"击败暗黑领主。" },
		{ "守住村口，擊退第一批強盜。",
			"清除藏在磨坊裡的強盜。",
			"保護集市路。",
			"撲滅大火，擊敗縱火者。",
			"擊敗強盜頭目。",
			"小心進入森林。",
			"狼群在青苔小徑上出沒。",
			"從營地中解救獵人。",
			"消滅巨型蜘蛛。",
			"擊敗古樹下的巨獸。",
			"冒著落石爬上山坡。",
			"在吊橋被砍斷前過橋。",
			"攻破山賊寨。",
			"殺出雪嶺。",
			"在峰頂擊敗山賊王。",
			"在枯井邊尋找水源。",
			"活著穿越沙海。",
			"擊潰斷門的守衛。",
			"搜索地下神殿。",
			"在太陽祭壇阻止儀式。",
			"冒著箭雨渡過護城河。",
			"攀上外牆。",
			"強行打開鐵門。",
			"擊敗路上的精銳衛兵。",
			"擊敗暗黑領主。" } };

	/**
	 * Four labels per language; challengeMenu has the same shape and differs only in its first
	 * label.
	 */
	public static final String[][] stageMenu = {
		{ "Stage", "Achievements", "Start", "Briefing" },
		{ "关卡", "成就", "开始", "简报" },
		{ "關卡", "成就", "開始", "簡報" } };

	/** The three stage name tables are by [chapter][stage], one table per language. */
	public static final String[][] stageNames0 = {
		{ "Village Gate", "Old Mill", "Market Road", "Burning Barn", "Chief's Hall" },
		{ "Forest Edge", "Mossy Path", "Hunter's Camp", "Spider Den", "Ancient Tree" },
		{ "Rocky Slope", "Rope Bridge", "Bandit Fort", "Snow Ridge", "Eagle Peak" },
		{ "Dry Well", "Sand Sea", "Broken Gate", "Buried Temple", "Sun Altar" },
		{ "Moat", "Outer Wall", "Iron Gate", "Throne Road", "Throne Room" } };
	/**
	 * Has the same five-by-five shape as stageNames0, with Simplified Chinese names.
	 */
	public static final String[][] stageNames1 = {
		{ "村口", "旧磨坊", "集市路", "燃烧的粮仓", "村长大厅" },
		{ "林边", "青苔小径", "猎人营地", "蜘蛛巢穴", "古树" },
		{ "乱石坡", "吊桥", "山贼寨", "雪岭", "鹰峰" },
		{ "枯井", "沙海", "断门", "地下神殿", "太阳祭坛" },
		{ "护城河", "外墙", "铁门", "王座之路", "王座大厅" } };
	/**
	 * Has the same five-by-five shape as stageNames0, with Traditional Chinese names.
	 */
	public static final String[][] stageNames2 = {
		{ "村口", "舊磨坊", "集市路", "燃燒的糧倉", "村長大廳" },
		{ "林邊", "青苔小徑", "獵人營地", "蜘蛛巢穴", "古樹" },
		{ "亂石坡", "吊橋", "山賊寨", "雪嶺", "鷹峰" },
		{ "枯井", "沙海", "斷門", "地下神殿", "太陽祭壇" },
		{ "護城河", "外牆", "鐵門", "王座之路", "王座大廳" } };

	/**
	 * Matches stageMenu entry by entry except for the first label.
	 */
	public static final String[][] challengeMenu = {
		{ "Challenge", "Achievements", "Start", "Briefing" },
		{ "挑战", "成就", "开始", "简报" },
		{ "挑戰", "成就", "開始", "簡報" } };

	/**
	 * Has six challenge names per language.
	 */
	public static final String[][] challengeNames = {
		{ "Endless Horde", "Iron Wall", "Swift Wind", "Boss Rush", "Lone Wolf", "Last Stand" },
		{ "无尽兵潮", "铁壁", "疾风", "首领连战", "孤狼", "背水一战" },
		{ "無盡兵潮", "鐵壁", "疾風", "首領連戰", "孤狼", "背水一戰" } };

	/**
	 * Has one line per language, not one per challenge as challengeNames has.
	 */
	public static final String[] challengeInfo = {
		"Survive the waves for 30 seconds.",
		"在敌人的攻势下坚持30秒。",
		"在敵人的攻勢下堅持30秒。" };

	/**
	 * Has one title per language.
	 */
	public static final String[] heroTitle = { "Heroes", "英雄", "英雄" };

	/**
	 * Six heroes per language. The sixth entry is the hero that the shop's "Sixth hero" item
	 * unlocks.
	 */
	public static final String[][] heroInfo = {
		{ "A swordsman with balanced attack and defense.",
			"A spearman with long reach. Keeps foes at a distance.",
			"An archer who strikes from afar. Weak up close.",
			"A monk with fast fists and strong combos.",
			"A mage who burns groups of enemies. Low health.",
			"A shadow fighter with a swift blade. Hits fast and hard." },
		{ "剑士，攻守平衡。",
			"枪兵，攻击距离长，能把敌人挡在远处。",
			"弓手，擅长远程攻击，近战较弱。",
			"武僧，出拳迅速，连击强劲。",
			"法师，能烧伤成群的敌人，生命较低。",
			"暗影战士，手持迅捷之刃，出手又快又狠。" },
		{ "劍士，攻守平衡。",
			"槍兵，攻擊距離長，能把敵人擋在遠處。",
			"弓手，擅長遠程攻擊，近戰較弱。",
			"武僧，出拳迅速，連擊強勁。",
			"法師，能燒傷成群的敵人，生命較低。",
			"暗影戰士，手持迅捷之刃，出手又快又狠。" } };

	/**
	 * Has one line per language, shown for a hero that is still locked.
	 */
	public static final String[] heroLockedText = { "This hero is locked.", "该英雄尚未解锁。", "該英雄尚未解鎖。" };
	/** Joined as unlockPrefix + "2-4" + unlockSuffix. */
	public static final String[] unlockPrefix = { "Clear stage ", "通关第", "通關第" };
	/**
	 * The text is split so each language can put the stage number in its own word order. The
	 * Chinese parts carry no spaces, while the English ones do.
	 */
	public static final String[] unlockSuffix = { " to unlock.", "关即可解锁。", "關即可解鎖。" };

	/** Five achievements, name then a short line. */
	public static final String[][] achievementList = {
		{ "First Step", "Start your journey.",
			"Conqueror", "Clear every stage.",
			"Treasure Hunter", "Gold plus score over 2000.",
			"Veteran", "Rank over 30.",
			"Perfectionist", "Every stage rated 5 or more." },
		{ "初出茅庐", "踏上你的旅程。",
			"征服者", "通关所有关卡。",
			"寻宝者", "金币加积分超过2000。",
			"老兵", "军衔超过30。",
			"完美主义者", "每关评价都在5以上。" },
		{ "初出茅廬", "踏上你的旅程。",
			"征服者", "通關所有關卡。",
			"尋寶者", "金幣加積分超過2000。",
			"老兵", "軍銜超過30。",
			"完美主義者", "每關評價都在5以上。" } };

	/**
	 * Per language, [0] is the achieved message and [1] the not-achieved message, which ends in a
	 * line break. [2] is the condition prefix and [3..6] are the conditions of achievements 1 to 4
	 * of achievementList. So achievement k uses entry 2 + k: Veteran is k = 3, which gives entry
	 * 5, "Reach a rank over 30." First Step has no condition entry.
	 */
	public static final String[][] achievementText = {
		{ "Achievement unlocked!", "Not achieved yet.\n", "Condition: ",
			"Clear all 25 stages.", "Get gold plus score over 2000.", "Reach a rank over 30.",
			"Rate every stage 5 or more." },
		{ "成就已达成！", "尚未达成。\n", "条件：",
			"通关全部25关。", "金币加积分超过2000。", "军衔超过30。", "每关评价达到5或以上。" },
		{ "成就已達成！", "尚未達成。\n", "條件：",
			"通關全部25關。", "金幣加積分超過2000。", "軍銜超過30。", "每關評價達到5或以上。" } };

	/**
	 * Has one text per language; "\n\n" leaves an empty line between paragraphs.
	 */
	public static final String[] aboutText = {
		"A fighting game for phones.\nVersion 1.0\n\nLead a band of heroes across five lands, beat the raiders and their dark lord, and grow stronger with every stage.\n\nThank you for playing.",
		"一款手机格斗游戏。\n版本 1.0\n\n率领英雄们穿越五片土地，击败强盗和他们的暗黑领主，每过一关都变得更强。\n\n感谢你的游玩。",
		"一款手機格鬥遊戲。\n版本 1.0\n\n率領英雄們穿越五片土地，擊敗強盜和他們的暗黑領主，每過一關都變得更強。\n\n感謝你的遊玩。" };

	/**
	 * The "0: shop" line matches the key MenuTest presses as SHOP: code 48 is the character '0'.
	 */
	public static final String[] helpText = {
		"2/4/6/8 or the joypad: move\n5: attack\n1: ultimate, when the gauge is full\nRight soft key: pause\n0: shop, on the select screens\n\nIn menus the left soft key confirms and the right soft key goes back.",
		"2/4/6/8或方向键：移动\n5：攻击\n1：能量槽满时释放必杀技\n右软键：暂停\n0：在选择画面打开商店\n\n菜单中左软键确认，右软键返回。",
		"2/4/6/8或方向鍵：移動\n5：攻擊\n1：能量槽滿時釋放必殺技\n右軟鍵：暫停\n0：在選擇畫面開啟商店\n\n選單中左軟鍵確認，右軟鍵返回。" };
}
