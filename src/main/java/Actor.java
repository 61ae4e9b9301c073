/**
 * One fighter on the stage. Declares only what GameCanvas reads; the issue "Play a stage" gives
 * it its behaviour.
 */
public class Actor extends MenuItem
{
	public int hp;
	public int maxHp;
	public int status;
	public int flashTimer;

	public Actor(short spriteId)
	{
		super(spriteId);
	}

	static void refreshStats(Actor actor)
	{
	}
}
