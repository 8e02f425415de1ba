/*
 * Converts text to and from URL form, byte by byte, in a charset the caller names. encode escapes
 * every byte outside letters, digits and .-*_ as %XX, and decode turns escapes back into bytes and
 * builds the string once at the end. An unsupported charset is rethrown as a RuntimeException that
 * carries only the message.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

// 同 java.net.URLEncoder: 字母数字和 .-*_ 不变, 空格为 +, 其余按字节 %XX
public final class UrlEncoder {
    public static String encode(String s, String encoding) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255. A byte 0xE4 gives c = 228, written as %E4
            // because 228 >> 4 = 14 -> E and 228 & 15 = 4.
            int c = bytes[i] & 0xff;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || ".-*_".indexOf(c) != -1) {
                sb.append((char) c);
            } else if (c == ' ') {
                sb.append('+');
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(c >> 4));
                sb.append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }

    // encode 的反面: %XX 按字节还原, + 为空格, 其余字符照旧
    public static String decode(String s, String encoding) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%') {
                    // Escapes become raw bytes, not chars, so a multi-byte character spread over
                    // several %XX escapes joins up in the final new String. parseInt also accepts
                    // lower-case hex. A % with fewer than two characters after it makes substring
                    // throw.
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    byte[] bytes = String.valueOf(c == '+' ? ' ' : c).getBytes(encoding);
                    out.write(bytes, 0, bytes.length);
                }
            }
            return new String(out.toByteArray(), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
