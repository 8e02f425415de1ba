package unnamed;

import java.util.Vector;

// 设置列表的一项: 用户的设置 (<cfgDetails>), 设置类别 (<installType>), 或要填表的同步项 (<synInstall>)
public final class MenuEntry {
    public String title;
    public String requestPath;
    public String configId;
    public String configName;
    public String configValue;
    // "1": 要弹出表单, 填 params 后请求 action
    public String promptDialog;
    public String action;
    public Vector params;
}
