package unnamed;

/** Countdown timer for an effect, drawn either as a labelled time or as a progress bar. */
public final class TimedEffect {
  public short typeId;
  public int seconds = 0;
  public int minutes;

  private long nowMillis;
  private long lastSecondMillis;
  private boolean showBar;
  private int totalSeconds;
  private int remainingSeconds;
  /** {@code true} when this entry belongs to the world effect list. */
  private boolean inWorld;
  private boolean infinite;
  private String label;
  /** Remaining time as a percentage of {@link #totalSeconds}, used to size the bar. */
  private int percent = 100;

  public TimedEffect(short typeId, int lengthSeconds) {
    this.typeId = typeId;
    minutes = lengthSeconds / 60;
    seconds = lengthSeconds % 60;
    totalSeconds = lengthSeconds;
    remainingSeconds = lengthSeconds;
    nowMillis = System.currentTimeMillis();
    lastSecondMillis = nowMillis;
    showBar = typeId == 14;
  }

  public TimedEffect() {}

  /** True when an in-game effect with the given id is currently queued. */
  public static boolean existsInGame(int typeId) {
    for (int i = 0; i < Player.gameEffects.size(); i++) {
      TimedEffect effect = (TimedEffect) Player.gameEffects.elementAt(i);
      if (effect.typeId == typeId) return true;
    }
    return false;
  }

  /** True when a world-wide effect with the given id is currently active. */
  public static boolean existsInWorld(int typeId) {
    for (int i = 0; i < GameContext.worldEffects.size(); i++) {
      TimedEffect effect = (TimedEffect) GameContext.worldEffects.elementAt(i);
      if (effect.typeId == typeId) return true;
    }
    return false;
  }

  /** Returns the in-game effect with the given id, or {@code null} when absent. */
  public static TimedEffect findInGame(int typeId) {
    for (int i = 0; i < Player.gameEffects.size(); i++) {
      TimedEffect effect = (TimedEffect) Player.gameEffects.elementAt(i);
      if (effect.typeId == typeId) return effect;
    }
    return null;
  }

  /** Returns the world-wide effect with the given id, or {@code null} when absent. */
  public static TimedEffect findInWorld(int typeId) {
    for (int i = 0; i < GameContext.worldEffects.size(); i++) {
      TimedEffect effect = (TimedEffect) GameContext.worldEffects.elementAt(i);
      if (effect.typeId == typeId) return effect;
    }
    return null;
  }

  /** Sets this entry up as a world effect; a length of -1 means it never expires. */
  public final void set(byte typeId, String label, int lengthSeconds) {
    if (lengthSeconds == -1) infinite = true;
    else infinite = false;
    inWorld = true;
    // For -1, truncating division gives 0 minutes and -1 seconds, so the first tick takes minutes
    // below zero.
    minutes = lengthSeconds / 60;
    seconds = lengthSeconds % 60;
    this.typeId = typeId;
    totalSeconds = lengthSeconds;
    remainingSeconds = lengthSeconds;
    this.label = label;
    nowMillis = System.currentTimeMillis();
    lastSecondMillis = nowMillis;
    showBar = this.typeId == 14;
  }

  /** Restarts the countdown as an in-game (non-world) effect. */
  public final void reset(int lengthSeconds) {
    minutes = lengthSeconds / 60;
    seconds = lengthSeconds % 60;
    totalSeconds = lengthSeconds;
    remainingSeconds = lengthSeconds;
    // Clears the world flag, so expiry removes it from the in-game list; label and infinite flag
    // stay as before.
    inWorld = false;
    nowMillis = System.currentTimeMillis();
    lastSecondMillis = nowMillis;
  }

  /** Draws the progress bar, or the label followed by the remaining minutes or seconds. */
  public final void render(DrawContext canvas, int x, int y) {
    if (showBar) {
      if (Player.getInstance() == null) return;
      int barX = GameScreen.screenWidth / 2 - 40;
      int barY = GameScreen.screenHeight - 80;
      canvas.setColor(0x808080);
      canvas.fillRect(barX, barY, 80, 2);
      canvas.setColor(0xffffff);
      if (percent > 0) {
        canvas.fillRect(barX, barY, 80 * percent / 100, 2);
      }
    } else {
      String remaining = minutes + "'";
      if (minutes <= 0) remaining = seconds + "s";
      // Negative minutes, as in an expired or infinite timer, show no time.
      if (minutes < 0) remaining = "";
      if (infinite) remaining = "";
      Font.boldWhite.drawOutlined(canvas, (label == null ? "#" + typeId : label) + " " + remaining, x, y, 0, Font.boldBlack);
    }
  }

  /** Advances the countdown; removes the entry from its list when expired. */
  public final void tick() {
    nowMillis = System.currentTimeMillis();
    // Only one second is counted per call, and timing restarts from now, so a gap longer than a
    // second is not caught up.
    if (nowMillis - lastSecondMillis >= 1000) {
      lastSecondMillis = System.currentTimeMillis();
      seconds--;
      remainingSeconds--;
      // Seconds wrap to 60 and take a minute: 90 s starts as 1 min 30 s, and minutes reach -1
      // after 90 ticks, which marks expiry.
      if (seconds <= 0) {
        seconds = 60;
        minutes--;
      }
      // Skips zero and the -1 infinite length; 45 of 90 left gives 50, a 40-pixel bar.
      if (totalSeconds > 0) {
        percent = remainingSeconds * 100 / totalSeconds;
      }
    }
    if (minutes < 0 && !inWorld) {
      Player.gameEffects.removeElement(this);
    }
    // Infinite world effects stay listed after minutes go negative.
    if (minutes < 0 && inWorld && !infinite) {
      GameContext.worldEffects.removeElement(this);
    }
  }
}
