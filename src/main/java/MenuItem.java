import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animated instance of a sprite. An animation is a sprite group: frames shown for a number of
 * ticks each, one tick per render. A frame draws each of its parts with the part's top-left at
 * (x + subLeft - 128, y + subTop - 128).
 */
public class MenuItem
{
	public int mode;
	public int x;
	public int y;

	short spriteId;
	private SpriteDef sprite;
	int animation = -1;
	private int group = -1;
	private int step;
	private int tick;

	public MenuItem(short spriteId)
	{
		this.spriteId = spriteId;
	}

	public void bind(ResourceReader reader)
	{
		sprite = ResourceReader.getSprite(reader, spriteId);
	}

	/**
	 * Starts the group whose id is id; asking for the animation already playing keeps its place.
	 */
	public void setAnimation(int id)
	{
		if (id == animation || sprite == null)
		{
			return;
		}
		animation = id;
		group = -1;
		for (int i = 0; i < SpriteDef.getGroupCount(sprite); i++)
		{
			if (SpriteDef.getGroupIds(sprite)[i] == id)
			{
				group = i;
			}
		}
		step = 0;
		tick = 0;
	}

	/**
	 * Draws the current frame into the canvas, each part through its own clip, then steps the
	 * animation: mode 1 loops, any other mode holds the last step.
	 */
	public void render()
	{
		if (group < 0)
		{
			return;
		}
		Graphics graphics = GameCanvas.canvasGraphics;
		int frame = SpriteDef.getGroupFirsts(sprite)[group][step];
		for (int j = 0; j < SpriteDef.getSubCounts(sprite)[frame]; j++)
		{
			int part = SpriteDef.getSubIndexes(sprite)[frame][j] & 0xFF;
			Image image = ImageCache.images[SpriteDef.getImageIds(sprite)[SpriteDef.getPartTypes(sprite)[part]]];
			if (image == null)
			{
				continue;
			}
			int left = x + SpriteDef.getSubLeft(sprite)[frame][j] - 128;
			int top = y + SpriteDef.getSubTop(sprite)[frame][j] - 128;
			graphics.setClip(left, top, SpriteDef.getPartWidths(sprite)[part],
					SpriteDef.getPartHeights(sprite)[part]);
			graphics.drawImage(image, left - SpriteDef.getPartXs(sprite)[part],
					top - SpriteDef.getPartYs(sprite)[part], 20);
		}
		int size = SpriteDef.getGroupSizes(sprite)[group];
		if (++tick >= SpriteDef.getGroupSeconds(sprite)[group][step])
		{
			if (step < size - 1)
			{
				step++;
				tick = 0;
			}
			else if (mode == 1)
			{
				step = 0;
				tick = 0;
			}
		}
	}
}
