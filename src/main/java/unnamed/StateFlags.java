package unnamed;

public final class StateFlags
{
    public int   value;
    public boolean active;
    private boolean locked;

    public StateFlags(int value, boolean active, boolean locked)
    {
        this.value  = value;
        this.active = active;
        this.locked = locked;
    }
}
