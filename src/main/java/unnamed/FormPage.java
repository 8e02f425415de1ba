package unnamed;

// GameClient 的 添加好友 页: 手机号码 和 昵称 两栏
public final class FormPage extends AddFriendScreen {
    public TextField firstField;
    public TextField secondField;

    public FormPage() {
        firstField = phoneField;
        secondField = nicknameField;
    }
}
