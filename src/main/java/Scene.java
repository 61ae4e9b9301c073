/**
 * The actors of one stage. Declares only what GameCanvas reads; the issue "Play a stage" gives it
 * its behaviour.
 */
final class Scene
{
	Actor[] actors = new Actor[Levels.spawnLimit];
	int playerIndex;
}
