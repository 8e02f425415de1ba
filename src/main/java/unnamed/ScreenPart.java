/*
 * Abstract base that holds an index; the constructor ignores its MainCanvas argument.
 */
package unnamed;

public abstract class ScreenPart{
	public ScreenPart(MainCanvas game){
	}
	public int index;
}
