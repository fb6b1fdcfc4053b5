package unnamed;

/**
 * Fires the player's current skill at the enemy target, or failing that at the secondary target,
 * while autoEnabled is set.
 */
public final class AutoAttack implements Selectable, InputHandler{
    private static AutoAttack instance;
    private long[] attackTimes = new long[10];
    private boolean[] busySlots = new boolean[10];
    private long[] hitTimes = new long[10];
    private long[] skillTimes = new long[10];
    public boolean autoEnabled;
    private TextBlock manualList = new TextBlock("Manual");

    public static AutoAttack getInstance() {
        if (instance == null) {
            instance = new AutoAttack();
        }
        return instance;
    }

    //tấn công tự động
    public final void autoAttack() {
        //Thoát khi đã chết
        if (Game.getPlayer().dead || Game.getPlayer().hp <= 0.0 || Game.getPlayer().state == 14 || Game.getPlayer().state == 5) {
            return;
        }
        //Bỏ qua một số loại kỹ năng
        if (Game.getPlayer().skill.info.kind == 3
                || Game.getPlayer().skill.info.id == 10
                || Game.getPlayer().skill.info.id == 11) {
            return;
        }
        //Dừng khi đang cooldown
        if (Game.getPlayer().skill.cooling) {
            return;
        }

        // If the skill is not found in skillSlots, slot 0's timestamp is shared.
        int slotIndex = 0;
        for (int i = 0; i < DialogManager.skillSlots.length; ++i) {
            if (DialogManager.skillSlots[i] == Game.getPlayer().skill) {
                slotIndex = i;
                break;
            }
        }
        // The wait is castTime + 500 ms for the listed skill ids, otherwise castTime × 1.2 but
        // never under 415 ms. For example, castTime 300 gives 360, so it waits 415. castTime 1000
        // waits 1200.
        if (System.currentTimeMillis() - this.attackTimes[slotIndex] > (long)(((Game.getPlayer().skill.info.id == 20) || (Game.getPlayer().skill.info.id == 22) || (Game.getPlayer().skill.info.id == 7) || (Game.getPlayer().skill.info.id == 18) || (Game.getPlayer().skill.info.id == 23)) ? Game.getPlayer().skill.castTime + 500L : ((Game.getPlayer().skill.castTime * 1.2) < 415 ? 415 : (long)((Game.getPlayer().skill.castTime * 1.2))))) {
            // Reach is 1.7 × skill range measured on x only. For example, range 100 allows 169 px.
            // The enemy is checked first and returns, so the secondary target is tried only when
            // no valid enemy is in reach.
            if (DialogManager.isValidTarget(Game.getPlayer().target) && Math.abs(Game.getPlayer().target.x - Game.getPlayer().x) < Game.getPlayer().skill.range * 1.7) {
                Game.getPlayer().skill.lastUsed = System.currentTimeMillis();
                TextBlock enemyTarget = new TextBlock("");
                enemyTarget.addElement(Game.getPlayer().target);
                NetworkSender.getInstance().sendAttack(enemyTarget, new TextBlock(""), 1);
                this.attackTimes[slotIndex] = System.currentTimeMillis();
                return;
            }
            if (Game.getPlayer().secondaryTarget != null) {
                Game friendly = Game.getPlayer().secondaryTarget;
                boolean isValidFriendly = false;

                // On screen 113, only the combat type decides whether the secondary target is
                // used.
                if (GameConfig.screenId == 113) {
                    if (friendly != null && Game.getPlayer().skill != null) {
                        if (friendly.combatType == 5 || friendly.combatType == 3) {
                            isValidFriendly = true;
                        }
                    }
                } else {
                    if (friendly != null && Game.getPlayer().skill != null) {
                        if (friendly.state != 14 && friendly.state != 5 &&
                                Game.getPlayer().skill.info.kind != 2 &&
                                ((Game.getPlayer().faction != 8 || friendly.faction == 0) && (Game.getPlayer().faction == 0 || friendly.faction != 8)) &&
                                (Game.getPlayer().faction == friendly.faction || Game.getPlayer().faction == 0 || friendly.faction == 0)) {
                            if (friendly.combatType == 3 && Game.getPlayer().combatType == 3) {
                                isValidFriendly = true;
                            } else if (Game.getPlayer().combatType == 5 || friendly.combatType == 5) {
                                isValidFriendly = true;
                            } else if (Game.getPlayer().combatType == 1 && friendly.combatType == 1) {
                                isValidFriendly = true;
                            } else if (Game.getPlayer().combatType == 4) {
                                if (friendly.combatType == 4) {
                                    isValidFriendly = true;
                                } else if (Game.getPlayer().skill.info.kind == 2 && friendly.combatType != 5) {
                                    isValidFriendly = true;
                                }
                            } else if (Game.getPlayer().skill.info.kind == 2 && friendly.combatType != 5) {
                                isValidFriendly = true;
                            }
                        } else {
                            isValidFriendly = true;
                        }
                    }
                }

                if (isValidFriendly && Math.abs(Game.getPlayer().secondaryTarget.x - Game.getPlayer().x) < Game.getPlayer().skill.range * 1.7) {
                    Game.getPlayer().skill.lastUsed = System.currentTimeMillis();
                    TextBlock friendlyTarget = new TextBlock("");
                    friendlyTarget.addElement(Game.getPlayer().secondaryTarget);
                    NetworkSender.getInstance().sendAttack(new TextBlock(""), friendlyTarget, 2);
                    this.attackTimes[slotIndex] = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Does nothing unless autoEnabled is true.
     */
    public final void tick() {
        if (this.autoEnabled) {
            this.autoAttack();
        }
    }

    public final void handleInput(String s, String s1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void refresh() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void handleButton(int i, Object obj) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
