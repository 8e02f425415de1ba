package unnamed;

// 动态一条在 FriendScreen2 里的样子: name 是动态的字
public class FriendInfo {
    public String name;
}
