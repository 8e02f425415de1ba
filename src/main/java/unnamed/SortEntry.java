package unnamed;

// 请求参数的一对, 签名前按 key 排序
public final class SortEntry {
    public String key;
    public String value;
}
