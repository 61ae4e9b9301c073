/**
 * One fighter on the stage: the hero or an enemy, a sprite instance whose animations are 1 stand,
 * 2 walk, 3 attack, 4 hurt and 5 down, and 10 more for the same facing left. status: 2 standing
 * and able to fight, 3 attacking, 4 hurt, 5 down.
 */
public class Actor extends MenuItem
{
	public int hp;
	public int maxHp;
	public int status;
	public int flashTimer;

	// Hero index for the hero, enemy kind otherwise.
	int kind;
	boolean hero;
	int attack;
	boolean left;
	// Frames left of the current attack, hurt or fall.
	int timer;
	// Frames before an enemy may strike again.
	int cooldown;

	Actor(int kind, boolean hero)
	{
		super(hero ? Levels.heroKinds[kind][0] : Levels.enemyKinds[kind][0]);
		this.kind = kind;
		this.hero = hero;
		status = 2;
	}

	/**
	 * The hero gains 20 hp a health level and 3 attack a power level; enemies grow a little with
	 * each stage.
	 */
	static void refreshStats(Actor actor)
	{
		if (actor.hero)
		{
			actor.maxHp = Levels.heroKinds[actor.kind][1] + (Game.healthLevel - 1) * 20;
			actor.attack = Levels.heroKinds[actor.kind][2] + (Game.powerLevel - 1) * 3;
		}
		else
		{
			actor.maxHp = Levels.enemyKinds[actor.kind][1] + Game.stageIndex * 4;
			actor.attack = Levels.enemyKinds[actor.kind][2] + Game.stageIndex / 3;
		}
	}

	// Plays animation id (1..5) on the side the actor faces; restart starts it over.
	void play(int id, boolean restart)
	{
		if (restart)
		{
			animation = -1;
		}
		mode = id < 3 ? 1 : 0;
		setAnimation(left ? id + 10 : id);
	}
}
