package unnamed;

/**
 * DeviceProfile under the name the party's code (ChainSprite) uses for it.
 */
public final class em extends DeviceProfile
{
}
