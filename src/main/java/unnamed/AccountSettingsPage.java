/*
 * Builds a settings form from GameClient.getSettingList. Each MenuEntry with a configId becomes an
 * on/off toggle button. The first entry whose promptDialog is "1" and that has an action becomes a
 * sync block: a name field, a password field and a button. Choosing a toggle flips configValue
 * between "0" and "1" on the server. The two fields open input box 90 or 91, and the sync button
 * submits the entry's action with the name text and the password string. All toggles are added
 * before the sync items, so a form index below configs.size() maps one to one onto configs.
 */
package unnamed;

import java.util.Vector;

// 设置 (8): 服务器上的用户设置, 每项一个按钮 (名字: 开 / 关), 按下切换并存回服务器;
// 和设置列表里要填表的同步项 (synInstall), 如 绑定帐号: 帐号 (90), 密码 (91), 按钮 发到它的 action
public final class AccountSettingsPage extends BaseScreen {
    public TextField nameField;
    public TextField passwordField;
    /**
     * Starts empty; the sync submit sends this string, not passwordField.text.
     */
    public String password = "";
    private Form form;
    // 每个设置按钮对应的 MenuEntry
    private Vector configs = new Vector();
    private MenuEntry sync;
    private Button syncButton;

    public AccountSettingsPage() {
        mode = 2;
        title = "设置";
        font = StringUtil.defaultFont;
        form = new Form();
        form.setBounds(contentX, contentY, contentWidth, contentHeight);
        form.wrapFocus = false;
        form.gap = 6;
        form.padding = 8;
        Vector entries = GameClient.getSettingList();
        for (int i = 0; i < entries.size(); i++) {
            if (!(entries.elementAt(i) instanceof MenuEntry)) {
                continue;
            }
            MenuEntry entry = (MenuEntry) entries.elementAt(i);
            // Only the first matching entry becomes the sync block and later ones are dropped; an
            // entry that matches here never also becomes a toggle, even if it has a configId.
            if ("1".equals(entry.promptDialog) && entry.action != null) {
                if (sync == null) {
                    sync = entry;
                }
            } else if (entry.configId != null) {
                configs.addElement(entry);
                // Buttons are added in the same order as configs, which handleCommand relies on
                // when it indexes configs by selectedIndex.
                form.addItem(new Button(label(entry), font, form.width - 24));
            }
        }
        if (sync != null) {
            nameField = new TextField("帐号:", font, form.width * 4 / 5);
            passwordField = new TextField("密码:", font, form.width * 4 / 5);
            syncButton = new Button(sync.configName, font);
            form.addItem(nameField);
            form.addItem(passwordField);
            form.addItem(syncButton);
        }
        // With no toggles and no sync entry, a placeholder item is added so setFocus(0) has
        // something to select.
        if (form.items.size() == 0) {
            form.addItem(StringUtil.createEmptyItem(form.width, (byte) (k / 40)));
        }
        addItem(form);
        form.active = true;
        form.setFocus(0);
    }

    private static String label(MenuEntry entry) {
        return entry.configName + ": " + ("1".equals(entry.configValue) ? "开" : "关");
    }

    public final void handleKeys() {
        super.handleKeys();
        form.handleKeys();
    }

    public final void handleCommand(Object source, int command) {
        if (source != form) {
            return;
        }
        Component selected = form.getSelected();
        if (selected == nameField) {
            GameClient.getInputBox().show((byte) 90);
        } else if (selected == passwordField) {
            GameClient.getInputBox().show((byte) 91);
        } else if (selected == syncButton) {
            SharingForm.submit(sync.action, sync.params, nameField.text, password);
        } else if (form.selectedIndex < configs.size()) {
            MenuEntry entry = (MenuEntry) configs.elementAt(form.selectedIndex);
            String value = "1".equals(entry.configValue) ? "0" : "1";
            // The local value and label change only after the server accepts the update; on
            // failure the button keeps showing the old state.
            if (GameClient.updateUserSetting(entry.configId, value)) {
                entry.configValue = value;
                selected.text = label(entry);
            }
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}
