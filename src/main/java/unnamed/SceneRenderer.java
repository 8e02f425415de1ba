package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cutscene over the map (MapScreen.subScreen): the StoryScene of the story step the map has reached. It is made
 * at the first frame, when the map is loaded: the story progress then turns odd (the scene being played) and
 * TalkPanel.dispose turns it even again when the scene is released.
 */
public final class SceneRenderer {
    public MapScreen host;
    public StoryScene scene;
    // the scene's dialog painted in the map's passes (MapScreen.paintOverlay and draw); nothing sets it
    public boolean overlayMode;

    public SceneRenderer(MapScreen host) {
        this.host = host;
    }

    // true on entering a map, false at a story marker; both start at the next frame
    public final void setFastMode(boolean fast) {
    }

    public final void paint(Graphics g) {
        // Only the first paint after construction or release makes a scene, so storyProgress goes
        // up once per scene, turning odd here.
        if (this.scene == null) {
            PlayerStats.storyProgress++;
            this.scene = new StoryScene(this.host);
        }
        this.scene.drawContent(g);
    }

    /**
     * Release is safe to call twice, since the scene is disposed only while it is still set. A
     * paint after release would build a StoryScene with a null host.
     */
    public final void release() {
        if (this.scene != null) {
            this.scene.dispose();
            this.scene = null;
        }
        this.host = null;
    }
}
