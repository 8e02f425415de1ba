/*
 * Helpers for the game-circle screens: fonts, string utilities, request signing, image helpers,
 * hit tests on the soft-key areas, and list rows. Signing goes through digest, which UTF-8 encodes
 * key and data and builds HMAC-SHA1 on an internal SHA-1. sort with SortEntryComparator orders
 * SortEntry pairs by key. The list helpers wrap ListForm content in TextAreaListItem rows of type
 * 1 (pager) and type 2 (empty).
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏圈的工具: 字体, 字符串, 请求签名, 图片, 触点判断, 列表的空行和翻页行
public final class StringUtil {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    // 页签的字
    public static final Font secondaryFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public static void log(String s) {
        System.out.println(s);
    }

    // 汉字算两个字符
    public static int textLength(String s) {
        // Any char at or above 128 counts as two, so "ab中" gives 4.
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }

    // 会拆坏请求参数或 XML 的字符
    public static boolean hasSpecialChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            if ("&=<>'\"%\\".indexOf(s.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int i;
        // Consecutive separators yield empty strings, and the tail after the last separator is
        // always added, so "a,,b" gives {a, "", b} and an input with no separator gives a
        // one-element array.
        while ((i = s.indexOf(separator, start)) != -1) {
            parts.addElement(s.substring(start, i));
            start = i + separator.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // "http://主机/路径" -> {主机, /路径}; 不是 http 地址时为 null
    public static String[] splitUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return null;
        }
        String rest = url.substring(7);
        int slash = rest.indexOf('/');
        if (slash == -1) {
            return new String[] {rest, "/"};
        }
        return new String[] {rest.substring(0, slash), rest.substring(slash)};
    }

    // 插入排序, 相等的保持原序
    public static void sort(Object[] items, SortEntryComparator comparator) {
        for (int i = 1; i < items.length; i++) {
            Object item = items[i];
            int j = i - 1;
            // The strict > keeps entries with equal keys in their original relative order.
            while (j >= 0 && comparator.compare(items[j], item) > 0) {
                items[j + 1] = items[j];
                j--;
            }
            items[j + 1] = item;
        }
    }

    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // data[i] >> 4 sign-extends negative bytes, but & 15 keeps only the high nibble; each
            // byte becomes two lowercase hex digits.
            sb.append("0123456789abcdef".charAt(data[i] >> 4 & 15));
            sb.append("0123456789abcdef".charAt(data[i] & 15));
        }
        return sb.toString();
    }

    // 请求签名: HMAC-SHA1(key, data), 两者按 UTF-8
    public static byte[] digest(String data, String key) {
        byte[] k = utf8(key);
        byte[] d = utf8(data);
        // Keys longer than the 64-byte SHA-1 block are first hashed to 20 bytes; shorter keys are
        // zero-padded to 64 by the loop below.
        if (k.length > 64) {
            k = sha1(k);
        }
        // inner holds (key XOR 0x36) followed by data, and outer holds (key XOR 0x5c) followed by
        // SHA1(inner); the 20-byte result is SHA1(outer).
        byte[] inner = new byte[64 + d.length];
        byte[] outer = new byte[64 + 20];
        for (int i = 0; i < 64; i++) {
            int b = i < k.length ? k[i] : 0;
            inner[i] = (byte) (b ^ 0x36);
            outer[i] = (byte) (b ^ 0x5c);
        }
        System.arraycopy(d, 0, inner, 64, d.length);
        System.arraycopy(sha1(inner), 0, outer, 64, 20);
        return sha1(outer);
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked so callers of digest need no throws clause.
            throw new RuntimeException(e.getMessage());
        }
    }

    private static byte[] sha1(byte[] message) {
        // Room for the message, the 0x80 marker and an 8-byte length, rounded up to 64-byte
        // blocks: 55 bytes fit in one block, 56 need two.
        int blocks = (message.length + 8) / 64 + 1;
        byte[] m = new byte[blocks * 64];
        System.arraycopy(message, 0, m, 0, message.length);
        m[message.length] = (byte) 0x80;
        // The bit length goes big-endian into the last 8 bytes; the bytes between the marker and
        // the length stay zero from allocation.
        long bits = (long) message.length * 8;
        for (int i = 0; i < 8; i++) {
            m[m.length - 1 - i] = (byte) (bits >>> (8 * i));
        }
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        int[] w = new int[80];
        for (int block = 0; block < blocks; block++) {
            for (int t = 0; t < 16; t++) {
                int p = block * 64 + t * 4;
                w[t] = (m[p] & 0xff) << 24 | (m[p + 1] & 0xff) << 16 | (m[p + 2] & 0xff) << 8 | m[p + 3] & 0xff;
            }
            // Message schedule: each further word is the XOR of four earlier words, rotated left
            // by 1.
            for (int t = 16; t < 80; t++) {
                int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
                w[t] = x << 1 | x >>> 31;
            }
            int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
            // Each of the four 20-round stages uses its own function and constant; int addition
            // wraps mod 2^32, as SHA-1 requires.
            for (int t = 0; t < 80; t++) {
                int f;
                if (t < 20) {
                    f = (b & c | ~b & d) + 0x5A827999;
                } else if (t < 40) {
                    f = (b ^ c ^ d) + 0x6ED9EBA1;
                } else if (t < 60) {
                    f = (b & c | b & d | c & d) + 0x8F1BBCDC;
                } else {
                    f = (b ^ c ^ d) + 0xCA62C1D6;
                }
                int temp = (a << 5 | a >>> 27) + f + e + w[t];
                e = d;
                d = c;
                c = b << 30 | b >>> 2;
                b = a;
                a = temp;
            }
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
            h[4] += e;
        }
        byte[] out = new byte[20];
        for (int i = 0; i < 20; i++) {
            // The digest bytes are the five state words written out big-endian.
            out[i] = (byte) (h[i / 4] >>> (24 - 8 * (i % 4)));
        }
        return out;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing or unreadable resource gives null instead of an exception, so callers must
            // check the result.
            return null;
        }
    }

    public static Image cropImage(Image image, int x, int y, int width, int height) {
        return Image.createImage(image, x, y, width, height, 0);
    }

    // 最近点缩放
    public static Image scaleImage(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Target pixel (x, y) reads source (x*w/width, y*h/height); for a 100-wide image
                // scaled to 50, x 3 reads column 6.
                dst[y * width + x] = src[y * h / height * w + x * w / width];
            }
        }
        return Image.createRGBImage(dst, width, height, true);
    }

    // 一色的图, alpha 取低 8 位
    public static Image createImage(int color, int alpha, int width, int height) {
        int[] rgb = new int[width * height];
        // Only the low 8 bits of alpha survive in the top byte, and any alpha byte in color is
        // dropped.
        int argb = alpha << 24 | color & 0xffffff;
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = argb;
        }
        return Image.createRGBImage(rgb, width, height, true);
    }

    public static void drawFrame(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static boolean isPointInRect(int px, int py, int x, int y, int width, int height) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    // 触点落在左软键 / 右软键的文字上 (同 BaseScreen 的软键区)
    public static boolean isBackPressed() {
        // Both hit areas are 25 pixels tall along the bottom edge, and their widths come from the
        // soft-key label text plus padding.
        return isPointInRect(Input.pointerX, Input.pointerY, 0, Input.screenHeight - 25,
                defaultFont.stringWidth("菜单") + 20, 25);
    }

    public static boolean isCancelPressed() {
        int width = defaultFont.stringWidth("返回游戏") + 10;
        return isPointInRect(Input.pointerX, Input.pointerY, Input.screenWidth - width + 1, Input.screenHeight - 25,
                width, 25);
    }

    public static void openLink(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 按宽度折行, 每行一个标签, 最多 form.maxLines 行
    public static void fillText(ListForm form, String text, int width, int color) {
        Font font = form.font;
        int room = width - 2 * form.marginX;
        int lines = 0;
        int start = 0;
        while (start < text.length() && lines < form.maxLines) {
            int end = start + 1;
            // Greedy fit: the line grows one char at a time while the next char still fits in
            // room. Each line takes at least one char even if that char is wider than room, so the
            // loop always advances. Text left over after maxLines lines is dropped.
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= room) {
                end++;
            }
            form.addLabel(text.substring(start, end), color);
            lines++;
            start = end;
        }
    }

    // 列表没有内容时的一行 (type 2: 不是数据行 0, 也不是翻页行 1)
    public static Component createEmptyItem(int width, byte padding) {
        TextAreaListItem item = new TextAreaListItem();
        item.type = 2;
        item.width = width;
        item.padding = padding;
        ListForm text = new ListForm();
        text.font = defaultFont;
        text.addLabel("暂无内容", 0x808080);
        item.attachTo(text);
        return item;
    }

    // 多于一页时加翻页行 (type 1): 页码, 上一页 / 下一页
    public static void appendPager(Form form, int screenWidth, int pageCount, int currentPage) {
        // Lists of one page or fewer get no pager row.
        if (pageCount <= 1) {
            return;
        }
        TextAreaListItem item = new TextAreaListItem();
        item.type = 1;
        item.width = form.width;
        ListForm pager = new ListForm();
        pager.font = defaultFont;
        item.attachTo(pager);
        pager.addLabel(currentPage + "/" + pageCount, 0);
        // Screens narrower than 200 pixels use a 5-pixel gap before each page button instead of
        // 10.
        int gap = screenWidth < 200 ? 5 : 10;
        if (currentPage > 1) {
            Component prev = new Component(0x59a9de, "上一页", defaultFont);
            pager.append(prev);
            prev.x += gap;
            // Buttons go into actionItems in order, previous then next, so a button's index
            // depends on which buttons exist for the current page.
            pager.actionItems.addElement(prev);
        }
        if (currentPage < pageCount) {
            Component next = new Component(0x59a9de, "下一页", defaultFont);
            pager.append(next);
            next.x += gap;
            pager.actionItems.addElement(next);
        }
        pager.active = false;
        pager.setFocus(0);
        item.attachTo(pager);
        form.addItem(item);
    }
}
