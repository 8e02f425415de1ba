package unnamed;

final public class ScreenPartImpl extends ScreenPart
{
	public ScreenPartImpl(Game game){
		super(game);
	}
}
