package unnamed;

// 一个挑战 (擂台), 由 GameClient 从 <challenger> 读出; 发起失败时只有 status 和 message
public final class Challenge {
    /**
     * ChallengePage uses this id to delete or accept; accepting also copies leaderboardId.
     */
    public String challengerId;
    public String content;
    public String challengerUid;
    public String leaderboardId;
    public String status;
    public String message;
    public int challengerType;
}
