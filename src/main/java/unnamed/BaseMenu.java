package unnamed;

public abstract class BaseMenu
{
	
	public BaseMenu( Display2 display )
	{
	}	
}
