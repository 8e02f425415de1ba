/*
 * Holds the game lists of the previous and current recommendation page. turn shifts current into
 * previous, takes the new list as current, and removes from ImageCache every old icon URL that the
 * new page does not reuse.
 */
package unnamed;

import java.util.Vector;

// 游戏推荐页上一页和这一页的游戏 (GameInfo); 换页时上一页的图标从 ImageCache 里放掉
public final class DownloadCache {
    public static Vector previous;
    public static Vector current;

    public static void turn(Vector games) {
        previous = current;
        current = games;
        // Nothing is evicted on the first turn, when there was no earlier page, or before
        // ImageCache has made its table.
        if (previous == null || ImageCache.loaded == null) {
            return;
        }
        for (int i = 0; i < previous.size(); i++) {
            String url = ((GameInfo) previous.elementAt(i)).imageUrl;
            boolean kept = false;
            // The inner loop stops at the first match, so an icon shown on both pages stays
            // cached.
            for (int j = 0; j < games.size() && !kept; j++) {
                kept = url != null && url.equals(((GameInfo) games.elementAt(j)).imageUrl);
            }
            if (!kept && url != null) {
                ImageCache.loaded.remove(url);
            }
        }
    }
}
