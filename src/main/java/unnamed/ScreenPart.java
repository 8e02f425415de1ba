package unnamed;

public abstract class ScreenPart{
	public ScreenPart(Game game){
	}
	public int index;
}
