package unnamed;

/** The area map while it is open (state 21): StoryScreen.isDone makes it, the canvas paints and closes it. */
public final class AreaMapState {
    /**
     * One slot only; storing a new map drops the previous one.
     */
    public static AreaMap shown;
}
