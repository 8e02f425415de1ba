/*
 * Abstract base for menus; the constructor takes a display and stores nothing.
 */
package unnamed;

public abstract class BaseMenu
{
	
	public BaseMenu( MainCanvas display )
	{
	}	
}
