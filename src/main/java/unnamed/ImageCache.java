/*
 * Fetches images by URL and caches them in a table made on first use. pending holds URLs being
 * fetched, so a call for a URL already in flight returns null instead of starting a second fetch.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// 网上的图 (游戏图标): 一个地址只取一次
public final class ImageCache {
    // 地址 -> Image
    public static Hashtable loaded;
    // 正在取的地址
    public static Vector pending;

    // 取不到或正在别处取时为 null
    public static Image get(String url) {
        if (url == null) {
            return null;
        }
        if (loaded == null) {
            loaded = new Hashtable();
            pending = new Vector();
        }
        Image image = (Image) loaded.get(url);
        if (image != null || pending.contains(url)) {
            return image;
        }
        pending.addElement(url);
        image = GameClient.loadImage(url);
        // The URL leaves pending whether or not the fetch worked, so a failed image is tried again
        // on a later call; only non-null images are stored.
        pending.removeElement(url);
        if (image != null) {
            loaded.put(url, image);
        }
        return image;
    }
}
