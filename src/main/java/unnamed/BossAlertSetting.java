package unnamed;

public final class BossAlertSetting
{
    private static BossAlertSetting instance;

    public boolean enabled = true;

    // =========================
    // SINGLETON
    // =========================
    public static BossAlertSetting getInstance() {
        if (instance == null) {
            instance = new BossAlertSetting();
        }
        return instance;
    }
}
