package unnamed;

import java.util.Vector;

// 服务器给的客户端菜单 (<clientMenu>): 填表 (params) 后请求 action
public final class SettingEntry {
    public String menuName;
    public String action;
    public Vector params;
    // "1": 要弹出表单
    public String promptDialog = "0";
}
