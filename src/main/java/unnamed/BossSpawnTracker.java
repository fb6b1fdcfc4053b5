package unnamed;

public final class BossSpawnTracker
{
    private static BossSpawnTracker instance;
    private String bossName;
    private String location;
    private java.util.Date spawnTime;
    private java.util.Vector recentSpawns = new java.util.Vector();

    private BossSpawnTracker()
    {
    }

    public static BossSpawnTracker getInstance()
    {
        if (BossSpawnTracker.instance == null)
        {
            BossSpawnTracker.instance = new BossSpawnTracker();
        }
        return BossSpawnTracker.instance;
    }

    public void addSpawnMessage(String msg)
    {
        // Bỏ "BOSS" hoặc "Boss" đầu tiên (phân biệt hoa thường)
        String cleaned;
        if (msg.startsWith("BOSS"))
        {
            cleaned = ChatHelper.replaceFirst(msg, "BOSS", "");
        }
        else
        {
            cleaned = ChatHelper.replaceFirst(msg, "Boss", "");
        }

        // Tách theo " vừa xuất hiện tại " → [boss, location]
        cleaned = ChatHelper.replaceAll(cleaned, " vừa xuất hiện tại ", "|");
        String[] parts = ChatHelper.split(cleaned, "|");

        BossSpawnTracker entry = new BossSpawnTracker();
        entry.bossName = parts[0].trim();
        entry.location = parts[1].trim();
        entry.spawnTime = new java.util.Date();

        recentSpawns.addElement(entry);
        if (recentSpawns.size() > 5)
        {
            recentSpawns.removeElementAt(0);
        }
    }

    public void render(DrawContext g, int x)
    {
        for (int i = 0; i < recentSpawns.size(); i++)
        {
            BossSpawnTracker e = (BossSpawnTracker) recentSpawns.elementAt(i);
            Font.normalFont.drawString(g, e.bossName + " - " + e.location + " (" + (System.currentTimeMillis() - e.spawnTime.getTime()) / 1000 + "s)", x, 37 + 11 * i, 0);
        }
    }
}
