/*
 * Plays the game-over sequence. render is the per-frame driver and advances phase itself: it fades
 * the three lines from black to white, holds them, runs a wipe, then hands drawing and input to
 * the prompt in phase 3. Phase 4 sends the canvas to its title state, and no code in this class
 * sets that phase. update clears every reference, so nothing may be drawn or handled after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EndingScreen extends GameScreen {


	public String[] lines = {"***游戏结束***", " ", " "};
	public MainCanvas game;
	public int phase;

	public int fadeLevel;

	public int holdCounter;

	public NetworkPrompt sequence;


	public EndingScreen(MainCanvas game) {
		game.playMusic("bei", true);
		this.game = game;
		this.sequence = new NetworkPrompt(this);

	}


	public void update() {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;

			}
			lines = null;
		}

		if (sequence != null) {
			sequence.reset();
			sequence = null;
		}


		if (game != null) {
			game = null;
		}
	}


	public void render(Graphics g) {
		switch (phase) {
			case 0:
				g.setColor(0);
				g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

				// fadeLevel climbs by 5 per frame. It is 255 on frame 51 and 260 on frame 52,
				// which switches to white. holdCounter then needs 52 more frames, because it must
				// exceed 50, before phase 1 starts.
				g.setColor(fadeLevel);
				fadeLevel += 5;
				if (fadeLevel <= 255) {
					g.setColor(fadeLevel, fadeLevel, fadeLevel);

				} else {
					g.setColor(255, 255, 255);
					if (holdCounter++ > 50) {
						phase = 1;
					}
				}
				// The middle line is centred on hudY/2, and the other two sit one font height plus
				// 3 pixels above and below it.
				g.drawString(this.lines[0], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1) - (DeviceProfile.fontDefault.getHeight() >> 1) - (DeviceProfile.fontDefault.getHeight() + 3), Graphics.TOP | Graphics.HCENTER);
				g.drawString(this.lines[1], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1) - (DeviceProfile.fontDefault.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
				g.drawString(this.lines[2], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1) - (DeviceProfile.fontDefault.getHeight() >> 1) + (DeviceProfile.fontDefault.getHeight() + 3), Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				if (DrawUtil.wipeIn(g)) {
					phase = 2;
				}
				break;
			case 2:
				phase = 3;
				break;
			case 3:
				sequence.renderUpload(g);
				break;
			case 4:

				game.stateChanged = true;
				game.state = game.titleState;
				break;
			default:
				break;
		}
	}


	public void onKey(int keyCode) {
		switch (phase) {
			case 3:
				sequence.handleKey(keyCode);
				break;

			default:
				break;
		}
	}


	public void onPointer(int px, int py) {
		switch (phase) {
			case 3:
				sequence.handlePointer(px, py);
				break;

			default:
				break;
		}
	}


}
