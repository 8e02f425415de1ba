/*
 * Concrete ScreenPart that only passes its MainCanvas to the base constructor.
 */
package unnamed;

final public class ScreenPartImpl extends ScreenPart
{
	public ScreenPartImpl(MainCanvas game){
		super(game);
	}
}
