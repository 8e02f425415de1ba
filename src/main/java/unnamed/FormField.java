package unnamed;

// 表单的一栏: 参数名, 显示的名字, 默认值
public final class FormField {
    public String name;
    public String caption;
    public String value;
}
