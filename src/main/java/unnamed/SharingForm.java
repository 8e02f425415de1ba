/*
 * Builds the share form from the first SettingEntry found in the client's setting list.
 * handleCommand sends each field to the shared input box by its code. submit is static, so it can
 * post any action and params without a page.
 */
package unnamed;

import java.util.Vector;

// 分享 (10): 服务器的客户端菜单 (clientMenu) 里要填表的一项, 如 分享到社区: 帐号 (92), 密码 (93), 分享.
// 表单的第一栏是帐号, 第二栏是密码, 其余栏用服务器给的值; 分享 时把它们发到菜单的 action
public final class SharingForm extends BaseScreen {
    public TextField nameField;
    public TextField passwordField;
    public String password = "";
    private Form form;
    private SettingEntry entry;
    private Button shareButton;

    public SharingForm() {
        mode = 2;
        title = "分享";
        font = StringUtil.defaultFont;
        Vector entries = GameClient.getSettingList();
        // The loop condition stops at the first SettingEntry found; elements of other types are
        // skipped.
        for (int i = 0; i < entries.size() && entry == null; i++) {
            if (entries.elementAt(i) instanceof SettingEntry) {
                entry = (SettingEntry) entries.elementAt(i);
            }
        }
        // With no entry there is no caption, and the form starts at contentY itself.
        int top = contentY;
        if (entry != null) {
            Component name = new Component(5876190, entry.menuName, font);
            name.x = contentX + 8;
            name.y = contentY + 8;
            addItem(name);
            top = name.y + name.height;
        }
        form = new Form();
        form.setBounds(contentX, top, contentWidth, contentY + contentHeight - top);
        form.wrapFocus = false;
        form.gap = 6;
        form.padding = 8;
        if (entry == null) {
            // Without an entry the form holds only a filler item. The entry check in handleCommand
            // then keeps the null fields and button from being touched.
            form.addItem(StringUtil.createEmptyItem(form.width, (byte) (k / 40)));
        } else {
            // Both fields take four fifths of the form width; for example, 200 gives 160.
            nameField = new TextField("帐号:", font, form.width * 4 / 5);
            passwordField = new TextField("密码:", font, form.width * 4 / 5);
            shareButton = new Button("分享", font);
            form.addItem(nameField);
            form.addItem(passwordField);
            form.addItem(shareButton);
        }
        addItem(form);
        form.active = true;
        form.setFocus(0);
    }

    public final void handleKeys() {
        super.handleKeys();
        form.handleKeys();
    }

    public final void handleCommand(Object source, int command) {
        if (source != form || entry == null) {
            return;
        }
        Component selected = form.getSelected();
        if (selected == nameField) {
            GameClient.getInputBox().show((byte) 92);
        } else if (selected == passwordField) {
            GameClient.getInputBox().show((byte) 93);
        } else if (selected == shareButton) {
            // The account comes from nameField.text. The password comes from the separate password
            // string, which starts empty, not from passwordField.
            submit(entry.action, entry.params, nameField.text, password);
        }
    }

    // 把表单发到 action: 第一栏帐号, 第二栏密码, 其余用各栏的值; 显示服务器回的话
    public static void submit(String action, Vector params, String account, String password) {
        // Builds name=value pairs joined by '&', using positions 0 and 1 for account and password
        // whatever the fields are named. For example, fields u, p, s with s holding "x" give
        // "u=<account>&p=<password>&s=x". A null value becomes empty, and others are URL-encoded
        // as UTF-8.
        StringBuffer args = new StringBuffer();
        for (int i = 0; params != null && i < params.size(); i++) {
            FormField field = (FormField) params.elementAt(i);
            String value = i == 0 ? account : i == 1 ? password : field.value;
            if (i > 0) {
                args.append('&');
            }
            args.append(field.name).append('=').append(value == null ? "" : UrlEncoder.encode(value, "UTF-8"));
        }
        // A null reply counts as a failed connection. Otherwise the reply bytes are decoded as
        // UTF-8 and shown.
        byte[] reply = GameClient.request(action, args.toString());
        if (reply == null) {
            GameClient.showAlert("连接失败,请稍后再试");
            return;
        }
        try {
            GameClient.showMessage(new String(reply, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}
