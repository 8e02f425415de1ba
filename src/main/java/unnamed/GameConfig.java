package unnamed;

/**
 * DeviceProfile under the name the talk and chest code (TalkPanel, Chest) uses for it.
 */
public final class GameConfig extends DeviceProfile
{
}
