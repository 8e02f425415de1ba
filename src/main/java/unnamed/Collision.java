package unnamed;

/**
 * DrawUtil under the name the battle code (BattleScreen2) uses for it.
 */
public final class Collision extends DrawUtil
{
}
