package unnamed;

// 一位用户 (登录的自己, 好友, 排行或擂台的一行), 由 GameClient 从回复的 <user> / <highScore> / <challengeUser> 读出
public final class Record {
    public String uid;
    public String ub;
    public String feint;
    public String name;
    public String pictureUrl;
    public String province;
    public String city;
    public String mood;
    public String completeDate;
    public int rank;
    public int score;

    // 页面读的名字, 读完一条后由 fillNames() 填上
    public String subtitle;
    public String detail;
    public String detailSuffix;
    // 排名前的字
    public String level = "排名:";

    /**
     * Null mood, province or city become empty text, so pages draw them without a check.
     */
    final void fillNames() {
        subtitle = mood == null ? "" : mood;
        detail = province == null ? "" : province;
        detailSuffix = city == null ? "" : city;
    }
}
