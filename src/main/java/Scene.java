import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The actors of one stage: the hero at playerIndex, enemies in the other slots (null = free).
 */
final class Scene
{
	Actor[] actors = new Actor[Levels.spawnLimit];
	int playerIndex;
	private boolean[] drawn = new boolean[actors.length];

	// Puts an enemy into the first free slot; false when the scene is full.
	boolean add(Actor actor)
	{
		for (int i = 0; i < actors.length; i++)
		{
			if (actors[i] == null)
			{
				actors[i] = actor;
				return true;
			}
		}
		return false;
	}

	// Enemies still on the stage, standing or falling.
	int count()
	{
		int count = 0;
		for (int i = 0; i < actors.length; i++)
		{
			if (actors[i] != null && i != playerIndex)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Draws every actor over its shadow, those lower on the screen in front. A blinking actor
	 * shows every other frame.
	 */
	void paint(Graphics graphics)
	{
		for (int i = 0; i < actors.length; i++)
		{
			drawn[i] = actors[i] == null;
		}
		Image shadow = Game.image(Game.imgShadow);
		while (true)
		{
			int next = -1;
			for (int i = 0; i < actors.length; i++)
			{
				if (!drawn[i] && (next < 0 || actors[i].y < actors[next].y))
				{
					next = i;
				}
			}
			if (next < 0)
			{
				break;
			}
			drawn[next] = true;
			Actor actor = actors[next];
			graphics.setClip(0, 0, 240, 320);
			if (shadow != null)
			{
				graphics.drawImage(shadow, actor.x, actor.y, 3);
			}
			if (actor.flashTimer % 2 == 0 && (actor.status != 5 || actor.hero || actor.timer > 8 || actor.timer % 2 == 0))
			{
				actor.render();
			}
		}
		graphics.setClip(0, 0, 240, 320);
	}
}
