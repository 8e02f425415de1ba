package unnamed;

/**
 * DeviceProfile under the name the battle code (BattleScreen2, FightRole) uses for it.
 */
public final class Config extends DeviceProfile
{
}
