/*
 * Paints a text label centred on a strip offset by half the owner's k, filling a background only
 * while it is its parent's selected child.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighlightLabel extends Component {
  private BaseScreen owner;

  public HighlightLabel(BaseScreen ownerRef, String content, Font font) {
    super(0, content, font);
    this.owner = ownerRef;
  }

  public final void paintLabel(Graphics g) {
    if (parent.getSelected() == this) {
      if (parent.active) {
        g.setColor(3315412);
        g.fillRect(owner.k / 2, y + 1, width, height - 1);
        g.setColor(16777215);
        // Anchor 17 is HCENTER with TOP, and (height - fontHeight) >> 1 centres the text
        // vertically, e.g. 20 and 14 give 3.
        g.drawString(
            text,
            owner.k / 2 + width / 2,
            y + (height - g.getFont().getHeight() >> 1),
            17);
        return;
      } else {
        // When the parent is inactive the selected label keeps only a white fill and falls through
        // to black text.
        g.setColor(16777215);
        g.fillRect(owner.k / 2, y + 1, width, height - 1);
      }
    }
    g.setColor(0);
    g.drawString(
        text, owner.k / 2 + width / 2, y + (height - g.getFont().getHeight() >> 1), 17);
  }

  public final void paintExtra(Graphics g, int counter) {}
}
