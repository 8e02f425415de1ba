package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Intro animation: an image is revealed line by line, then a prompt waits
// for a key or touch before the game moves on. The reveal can be skipped.
public final class IntroScreen extends CanvasScreen {

	public Sprite introSprite;

	// Image revealed line by line below the intro sprite.
	public Image waveImage;

	// 0: revealing, 1: waiting for input, 2: leaving.
	public int phase;

	// Number of revealed lines of waveImage.
	public int timer;

	// Prompt sprite shown once the reveal is done.
	public Sprite skipSprite;

	// Loads the sprites and starts the intro music.
	public IntroScreen(MainCanvas canvas) {
		super(canvas);
		introSprite = new Sprite("/animation/p.sprite", "/animation/p.png");
		introSprite.setPosition(0, 320);
		introSprite.setState(0);
		waveImage = DrawUtil.loadImage("/animation/w");

		skipSprite = new Sprite("/other/al.sprite", "/other/al.png");
		skipSprite.setState(0);
		// x is the screen centre plus half the sprite width plus one, 10px above hudY.
		skipSprite.setPosition((DeviceProfile.screenWidth >> 1) + (skipSprite.getWidth() >> 1) + 1, DeviceProfile.hudY - 10);

		//level bgm
		canvas.playMusic("dongxue", true);

	}

	// Drops the sprites and the image.
	public final void update() {
		// draw uses these in phases 0 and 1, so call this only when leaving.
		if (skipSprite != null) {
			skipSprite.image = null;
			skipSprite = null;
		}

		if (introSprite != null) {
			introSprite.image = null;
			introSprite = null;
		}

		if (waveImage != null) {
			waveImage = null;
		}

	}

	// Clears the screen, then draws the current phase.
	public final void draw(Graphics graphics) {

		graphics.setColor(0);
		graphics.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

		switch (phase) {

			case 0:
			case 1:
				introSprite.paint(graphics);
				introSprite.update();

				// A clip timer pixels tall reveals that many lines from y 97 down.
				graphics.setClip(0, 97, 240, timer);
				graphics.drawImage(waveImage, 5, 97, 20);
				graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

				// Reveal one more line per frame and show the skip hint
				// until 190 lines are visible.
				if (phase == 0) {
					timer++;

					// The reveal ends after 191 frames; a skip jumps straight to 190 lines.
					if (timer > 190) {
						phase = 1;
					}

					graphics.setColor(0xffffff);
					// Anchor 36 is BOTTOM|LEFT, pinning the text to the lower left corner.
					graphics.drawString("跳过", 2, DeviceProfile.hudY - 2, 36);

					// Returning here keeps the prompt sprite hidden until phase 1.
					return;
				}

				skipSprite.paint(graphics);
				skipSprite.update();
				break;

			case 2:
				// This runs from draw, so the switch happens on the frame after the input that
				// chose phase 2.
				owner.stateChanged = true;
				owner.state = owner.introNextState;
				break;

		}

	}

	// Phase 0: the OK key skips the reveal; phase 1: OK, 5 or fire continues.
	public final void onKeyPress(int k) {
		switch (phase) {
			case 0:
				// Only the OK key skips; phase 1 also accepts keyNum1 and fire.
				if (k == DeviceProfile.keyOk) {
					timer = 190;
					phase = 1;
				}
				break;

			case 1:
				if (k == DeviceProfile.keyOk || k == DeviceProfile.keyNum1 || k == DeviceProfile.keyFire) {
					phase = 2;
				}
				break;
		}
	}

	// Phase 0: a touch on the skip area skips the reveal; phase 1: any touch continues.
	public final void onPointerPress(int x, int y) {
		switch (phase) {
			case 0:
				if (DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateDefend)) {
					timer = 190;
					phase = 1;
				}
				break;

			case 1:
				// A touch with x or y of 0 is ignored.
				if (x > 0 && y > 0) {
					phase = 2;
				}
				break;

			default:
				break;
		}
	}

}
