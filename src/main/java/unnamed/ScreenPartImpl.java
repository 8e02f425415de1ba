package unnamed;

final public class ScreenPartImpl extends ScreenPart
{
	public ScreenPartImpl(Display2 game){
		super(game);
	}
}
