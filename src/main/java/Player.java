/**
 * Holds one animation state byte; GameCanvas keeps one instance.
 */
public final class Player {

    public byte animState;
}
