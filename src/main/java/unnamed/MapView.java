/*
 * Abstract base whose subclasses must implement the update and showData hooks.
 */
package unnamed;

public abstract class  MapView  {

	public abstract void update();

	public abstract void showData();

}
