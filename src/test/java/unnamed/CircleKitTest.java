/*
 * Drives the circle's widgets without a running client. Each helper call makes one frame: it feeds
 * a raw key to the shared Input, ticks the node with handleKeys(), then zeroes Input.keyCode so
 * the key acts once. A recording Listener keeps the source and id of every event, and the tests
 * check both those and the nodes' selection fields. Pointer tests set Input.pointerX and pointerY
 * directly before calling the node's pointer methods. The last tests use no UI at all: XmlParser's
 * event stream, StringUtil's HMAC digest, hex, splitting and sorting, and UrlEncoder checked
 * against java.net.URLEncoder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game circle's UI kit as GameClient drives it: the canvas turns key presses into one-shot codes, a node's tick
 * (handleKeys()) reads them, events reach the node's listener; and the helpers behind the client's requests.
 */
public class CircleKitTest {

    private static Input input;

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
        // One Input serves every test. Its keyPressed and keyReleased record into the static
        // keyCode and lastKeyCode, which the helpers clear by hand at the end of each frame.
        input = new Input();
    }

    /** Remembers each event a node sends to its listener. */
    private static final class Listener implements Eventful {
        /**
         * These vectors run in parallel: index i of sources and ids belongs to the same event, so
         * their sizes always match.
         */
        final Vector sources = new Vector();
        final Vector ids = new Vector();

        public void handleCommand(Object source, int id) {
            sources.addElement(source);
            // The id is boxed because a Vector holds only objects.
            ids.addElement(Integer.valueOf(id));
        }

        int lastId() {
            // Vector.lastElement throws when nothing has been recorded, so call this only after at
            // least one event.
            return ((Integer) ids.lastElement()).intValue();
        }
    }

    /** One frame with a key down: the canvas records it, the node ticks, the frame ends. */
    private static void press(int rawKey, Widget node) {
        input.keyPressed(rawKey);
        node.handleKeys();
        // Without this reset, the next tick would see the same key again and act twice.
        Input.keyCode = 0;
    }

    private static void pressAction(int gameAction, Widget node) {
        // getKeyCode turns a game action into the raw code the canvas would receive.
        press(input.getKeyCode(gameAction), node);
    }

    private static Graphics screen() {
        return Image.createImage(Input.screenWidth, Input.screenHeight).getGraphics();
    }

    @Test
    public void formMovesFocusWithKeysAndFiresItsListener() {
        // as AddFriendScreen builds its form
        Form form = new Form();
        form.setBounds(4, 28, 232, 236);
        form.wrapFocus = false;
        form.gap = 6;
        form.padding = 8;
        // With a form width of 232, each field is 232 * 4 / 5 = 185 pixels wide, since the
        // division is on integers.
        TextField phone = new TextField("手机号码:", StringUtil.defaultFont, form.width * 4 / 5);
        TextField nickname = new TextField("昵称:", StringUtil.defaultFont, form.width * 4 / 5);
        Button search = new Button("搜索", StringUtil.defaultFont);
        form.addItem(phone);
        form.addItem(nickname);
        form.addItem(search);
        // addItem stacks the items: the first at the padding of 8, and each one after it gap 6
        // below the previous one's bottom.
        assertEquals(8, phone.y);
        assertEquals(phone.y + phone.height + 6, nickname.y);
        Listener listener = new Listener();
        form.listener = listener;

        // an inactive form ignores keys; the screen's refresh() activates it
        pressAction(Canvas.DOWN, form);
        assertEquals(-1, form.selectedIndex);
        form.active = true;
        // layout on an active form with no selection focuses item 0 and sets that item's selected
        // flag.
        form.layout();
        assertSame(phone, form.getSelected());
        assertTrue(phone.selected);

        pressAction(Canvas.DOWN, form);
        pressAction(Canvas.DOWN, form);
        assertSame(search, form.getSelected());
        assertTrue(search.selected && !phone.selected);
        // wrapFocus is false, so down on the last item (index 2) stays put.
        pressAction(Canvas.DOWN, form); // no wrap
        assertEquals(2, form.selectedIndex);
        pressAction(Canvas.UP, form);
        assertEquals(1, form.selectedIndex);

        // the soft keys do not reach a form's listener, fire does
        press(Input.leftSoftKeyCode, form);
        press(Input.rightSoftKeyCode, form);
        assertEquals(0, listener.ids.size());
        pressAction(Canvas.FIRE, form);
        assertEquals(1, listener.ids.size());
        assertSame(form, listener.sources.lastElement());
        assertSame(nickname, form.getSelected());

        // a tap selects the row under it, lifting it there fires
        Input.pointerX = form.areaX + search.x + 2;
        Input.pointerY = form.areaY + search.y + 2;
        assertTrue(form.isPointerOver());
        form.onPointerPressed();
        assertSame(search, form.getSelected());
        // The release over the same item that was pressed sends the second event.
        form.onPointerReleased();
        assertEquals(2, listener.ids.size());

        // Painting after the events only checks that it runs without throwing.
        form.paint(screen());
    }

    @Test
    public void softKeysFireTheBackAndCancelIds() {
        // A bare Widget maps the left soft key to backId and the right soft key to cancelId. The
        // LEFT game action sends nothing, so the count stays at 2.
        Widget node = new Widget();
        Listener listener = new Listener();
        node.listener = listener;

        press(Input.leftSoftKeyCode, node);
        assertEquals(node.backId, listener.lastId());
        press(Input.rightSoftKeyCode, node);
        assertEquals(node.cancelId, listener.lastId());
        pressAction(Canvas.LEFT, node);
        assertEquals(2, listener.ids.size());

        // a tap lifted on the soft-key labels at the foot of the screen
        Input.pointerY = Input.screenHeight - 10;
        Input.pointerX = 5;
        node.onPointerReleased();
        assertEquals(node.backId, listener.lastId());
        Input.pointerX = Input.screenWidth - 5;
        node.onPointerReleased();
        assertEquals(node.cancelId, listener.lastId());
        Input.pointerX = Input.screenWidth / 2;
        node.onPointerReleased();
        assertEquals(4, listener.ids.size());

        // a button tells its listener when pressed or tapped
        Button button = new Button("添加好友", StringUtil.buttonFont);
        button.listener = listener;
        button.press();
        assertSame(button, listener.sources.lastElement());

        // like a button, the content of a ButtonItem (UserHomeScreen's 加好友) acts when fire is lifted
        ButtonItem header = new ButtonItem(28, 232);
        // The header's height must be at least the 35-pixel icon's.
        header.setIcon(Image.createImage(35, 35));
        ListForm info = new ListForm();
        info.font = StringUtil.titleFont;
        info.addLabel("小明", 5876190);
        info.append(new Component(16748288, "加好友", info.font));
        // Listing the component in actionItems lets the focus land on it.
        info.actionItems.addElement(info.items.lastElement());
        header.setContent(info);
        assertTrue(header.height >= 35);
        info.listener = listener;
        info.active = true;
        info.layout();
        pressAction(Canvas.FIRE, info);
        assertSame(button, listener.sources.lastElement());
        // The lift sends the event. keyReleased records it, handleKeys acts on it, and clearing
        // lastKeyCode ends that frame.
        input.keyReleased(input.getKeyCode(Canvas.FIRE));
        info.handleKeys();
        Input.lastKeyCode = 0;
        assertSame(info, listener.sources.lastElement());
        header.paint(screen());
    }

    /** A friend row as FriendScreen builds it: name, then the actions 发信息 / 查看 / 删除. */
    private static TextAreaListItem friendRow(Form list, String name) {
        TextAreaListItem row = new TextAreaListItem();
        row.width = list.width;
        ListForm text = new ListForm();
        text.marginX = 5;
        text.lineGap = 2;
        text.font = StringUtil.defaultFont;
        row.attachTo(text);
        text.addLabel(name, 0);
        // addLabel returns the label it added, so 发信息 becomes action 0 and the row's first focus.
        text.actionItems.addElement(text.addLabel("发信息", 5876190));
        String[] more = {"查看", "删除"};
        for (int i = 0; i < more.length; i++) {
            Component action = new Component(5876190, more[i], text.font);
            text.append(action);
            // Shifting each appended action right by 10 puts a 10-pixel gap between actions on the
            // same line.
            action.x += 10;
            text.actionItems.addElement(action);
        }
        text.setFocus(0);
        row.attachTo(text);
        list.addItem(row);
        return row;
    }

    @Test
    public void pagerRowTurnsPages() {
        final Form list = new Form();
        list.setWidth(232);
        list.scrollEnabled = true;
        TextAreaListItem first = friendRow(list, "小明");
        friendRow(list, "小红");
        StringUtil.appendPager(list, 240, 3, 2);
        list.setBounds(4, 80, 232, 80);
        assertEquals(3, list.items.size());
        assertTrue(first.height > 2 * StringUtil.defaultFont.getHeight());

        // The page counter starts at 2. Right and fire on the pager go to 3, then left and two
        // fires step 3 to 2 to 1.
        final int[] page = {2};
        final Vector actions = new Vector();
        // the page's handler, as FriendScreen reads the selected row
        list.listener = new Eventful() {
            public void handleCommand(Object source, int id) {
                // The handler reads the selected row and that row's selected action. Type 1 marks
                // the pager row.
                TextAreaListItem row = (TextAreaListItem) list.getSelected();
                Component action = (Component) row.textArea.actionItems.elementAt(row.textArea.selectedIndex);
                if (row.type == 1) {
                    page[0] += action.text.equals("上一页") ? -1 : 1;
                } else {
                    actions.addElement(action.text);
                }
            }
        };
        list.active = true;
        list.layout();
        // layout on the active list focuses the first row and activates its text area.
        assertTrue(first.textArea.active);

        // left and right move along the selected row's actions
        pressAction(Canvas.RIGHT, list);
        pressAction(Canvas.FIRE, list);
        assertEquals("查看", actions.lastElement());

        // Two downs reach the pager row at index 2, and the active text area moves with the focus.
        pressAction(Canvas.DOWN, list);
        pressAction(Canvas.DOWN, list);
        TextAreaListItem pager = (TextAreaListItem) list.getSelected();
        assertEquals(1, pager.type);
        assertTrue(pager.textArea.active && !first.textArea.active);
        pressAction(Canvas.RIGHT, list);
        pressAction(Canvas.FIRE, list);
        assertEquals(3, page[0]);
        pressAction(Canvas.LEFT, list);
        pressAction(Canvas.FIRE, list);
        pressAction(Canvas.FIRE, list);
        assertEquals(1, page[0]);
        list.paint(screen());

        // leaving the list upwards (FriendScreen): no selection, then back at the top
        list.selectedIndex = -1;
        // refresh with no selection puts the focus back on row 0.
        list.refresh();
        assertEquals(0, list.selectedIndex);

        // one page: no pager row; an empty list gets the empty row
        Form single = new Form();
        single.setWidth(232);
        StringUtil.appendPager(single, 240, 1, 1);
        assertEquals(0, single.items.size());
        single.addItem(StringUtil.createEmptyItem(single.width, (byte) (240 / 40)));
        // createEmptyItem's row is a Component of type 2.
        assertEquals(2, ((Component) single.items.elementAt(0)).type);
    }

    @Test
    public void dialogFormReportsTheChosenButton() {
        // the inner form MessageDialog.setMessage builds: wrapped text, 确定 and 取消 on one line
        ListForm dialog = ListForm.wrapText("确认删除这位好友吗? 删除后需要重新添加", 120, StringUtil.defaultFont);
        assertTrue(dialog.items.size() >= 2);
        Button ok = new Button("确定", StringUtil.defaultFont);
        dialog.addItem(ok);
        dialog.actionItems.addElement(dialog.items.lastElement());
        Button cancel = new Button("取消", StringUtil.defaultFont);
        // append puts cancel on the same line as ok, while addItem starts a new line; the two
        // asserts below check the shared y and the 10-pixel gap.
        dialog.append(cancel);
        cancel.x += 10;
        dialog.actionItems.addElement(dialog.items.lastElement());
        assertEquals(ok.y, cancel.y);
        assertEquals(ok.x + ok.width + 10, cancel.x);
        dialog.active = true;
        // The selection is set directly because layout is not called.
        dialog.selectedIndex = 0;
        Listener listener = new Listener();
        dialog.listener = listener;

        // Right then fire sends the event with the dialog form as the source, and the selection
        // rests on 取消.
        pressAction(Canvas.RIGHT, dialog);
        pressAction(Canvas.FIRE, dialog);
        assertSame(dialog, listener.sources.lastElement());
        assertSame(cancel, dialog.getSelected());
        // Unlike the form in the first test, moving right from the last action wraps to the first.
        pressAction(Canvas.RIGHT, dialog); // wraps
        assertSame(ok, dialog.getSelected());
    }

    @Test
    public void xmlParserWalksAReply() throws Exception {
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<friendListResponse>\n <status>0</status>\n"
                + " <users pagecount=\"3\" currentPage=\"2\"><user><uid>17</uid><name>小明&amp;小红</name></user></users>\n"
                + "</friendListResponse>";
        XmlParser parser = new XmlParser(new InputStreamReader(new ByteArrayInputStream(reply.getBytes("UTF-8")), "UTF-8"));
        // the declaration is one event: the root start tag comes with the second next()
        parser.next();
        assertEquals(2, parser.next());
        assertEquals("friendListResponse", parser.name);

        Vector names = new Vector();
        String status = null;
        // Text events outside the status and name branches, such as the uid value and whitespace,
        // fall through unrecorded.
        while (parser.next() != 1) {
            if (parser.eventType == 2 && parser.name.equals("status")) {
                // next() after a start tag gives its text event. The branch consumes it, so the
                // following loop turn sees that element's end tag.
                parser.next();
                status = parser.getText();
            } else if (parser.eventType == 2 && parser.name.equals("users")) {
                assertEquals(2, parser.attributeCount);
                assertEquals("3", parser.getAttribute("pagecount"));
                assertEquals("2", parser.getAttribute("currentPage"));
                // An attribute that is not on the tag reads as null.
                assertNull(parser.getAttribute("total"));
            } else if (parser.eventType == 2 && parser.name.equals("name")) {
                parser.next();
                names.addElement(parser.getText());
            } else if (parser.eventType == 3) {
                names.addElement("/" + parser.name);
            }
        }
        assertEquals("0", status);
        // The &amp; entity comes back as a plain & in getText.
        assertEquals("[/status, /uid, 小明&小红, /name, /user, /users, /friendListResponse]", names.toString());

        // without a declaration the root is the first event
        parser = new XmlParser(new InputStreamReader(new ByteArrayInputStream("<a><b/></a>".getBytes())));
        assertEquals(2, parser.next());
        assertEquals("a", parser.name);
    }

    @Test
    public void requestSignatureAndUrlEncoding() throws Exception {
        // GameClient.sign: HMAC-SHA1 of "path+key+GET+sorted params" under "key&", in hex
        String key = "YOUR_TOKEN";
        // The signed string joins path, key, method and the sorted parameters with '+'.
        String base = "/op/friend_requests/friend_query+" + key + "+GET+name=小明&pageNo=1&pageSize=10";
        Mac mac = Mac.getInstance("HmacSHA1");
        // The HMAC key is the request key followed by '&'.
        mac.init(new SecretKeySpec((key + "&").getBytes("UTF-8"), "HmacSHA1"));
        StringBuffer expected = new StringBuffer();
        byte[] sum = mac.doFinal(base.getBytes("UTF-8"));
        for (int i = 0; i < sum.length; i++) {
            // Or-ing 0x100 forces three hex digits, and substring(1) keeps two with a leading
            // zero: byte 0x0a gives "10a", then "0a".
            expected.append(Integer.toHexString((sum[i] & 0xff) | 0x100).substring(1));
        }
        // StringUtil.digest takes the message first and the key second, as the JCE comparison
        // shows.
        assertEquals(expected.toString(), StringUtil.toHex(StringUtil.digest(base, key + "&")));
        // RFC 2202, test case 2; and a key longer than a block
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                StringUtil.toHex(StringUtil.digest("what do ya want for nothing?", "Jefe")));
        // An 80-byte key is longer than SHA-1's 64-byte block, so HMAC hashes the key first. All
        // 20 digest bytes are compared.
        StringBuffer longKey = new StringBuffer();
        for (int i = 0; i < 80; i++) {
            longKey.append((char) ('a' + i % 26));
        }
        mac.init(new SecretKeySpec(longKey.toString().getBytes("UTF-8"), "HmacSHA1"));
        byte[] longSum = mac.doFinal(new byte[0]);
        byte[] digest = StringUtil.digest("", longKey.toString());
        for (int i = 0; i < 20; i++) {
            assertEquals(longSum[i], digest[i]);
        }

        // each k=v piece is encoded whole, as java.net.URLEncoder does
        String[] pieces = {"name=小明 a&b", "message=你好!*-._~'()", "pageNo=1"};
        for (int i = 0; i < pieces.length; i++) {
            assertEquals(URLEncoder.encode(pieces[i], "UTF-8"), UrlEncoder.encode(pieces[i], "UTF-8"));
            assertEquals(pieces[i], UrlEncoder.decode(UrlEncoder.encode(pieces[i], "UTF-8"), "UTF-8"));
        }
        assertEquals("name%3D%E5%B0%8F%E6%98%8E+a%26b", UrlEncoder.encode(pieces[0], "UTF-8"));
    }

    @Test
    public void splitAndSort() {
        String[] parts = StringUtil.split("pageSize=10&pageNo=1&name=小明&challenger_id=", "&");
        // The empty value after the last '=' still counts, so there are four parts.
        assertEquals(4, parts.length);
        SortEntry[] entries = new SortEntry[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String[] pair = StringUtil.split(parts[i], "=");
            entries[i] = new SortEntry();
            entries[i].key = pair[0];
            entries[i].value = pair[1];
        }
        assertEquals("", entries[3].value);
        // Sorting by key puts challenger_id before name, and pageNo before pageSize ('N' before
        // 'S').
        StringUtil.sort(entries, new SortEntryComparator());
        StringBuffer sorted = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            sorted.append(entries[i].key).append('=').append(entries[i].value).append(' ');
        }
        assertEquals("challenger_id= name=小明 pageNo=1 pageSize=10 ", sorted.toString());

        assertEquals(1, StringUtil.split("abc", "&").length);
        // splitUrl gives host and port first and the path second. A bare host gets the path "/",
        // and a scheme other than http gives null.
        assertEquals("api.service.example:8080", StringUtil.splitUrl("http://api.service.example:8080/img/a.png")[0]);
        assertEquals("/img/a.png", StringUtil.splitUrl("http://api.service.example:8080/img/a.png")[1]);
        assertEquals("/", StringUtil.splitUrl("http://host")[1]);
        assertNull(StringUtil.splitUrl("ftp://host/a"));
        // nickname length: a Chinese character counts two
        assertEquals(6, StringUtil.textLength("ab小明"));
        // '&' counts as special; spaces, digits and Chinese do not.
        assertTrue(StringUtil.hasSpecialChars("a&b") && !StringUtil.hasSpecialChars("小明 7"));
    }
}
