package unnamed;

public abstract class ScreenPart{
	public ScreenPart(Display2 game){
	}
	public int index;
}
