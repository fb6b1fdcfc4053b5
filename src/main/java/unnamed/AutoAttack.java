/*
 * When autoEnabled is set, each tick fires the player's current skill by sending an attack through
 * ActionSender. autoAttack first returns early for certain player states, skill kinds and skill
 * ids, and while the skill is cooling. It then finds the skill's position in
 * GameContext.skillSlots and rate-limits sends per position with attackTimes. A valid mob target
 * in range is attacked first; otherwise the selected player is tested against screen, state,
 * faction and combat-type rules. The three input-handler methods only throw
 * UnsupportedOperationException.
 */
package unnamed;

public final class AutoAttack implements ActionListener, InputHandler{
    private static AutoAttack instance;
    /**
     * Time in millis of the last attack sent, indexed by the skill's position in
     * GameContext.skillSlots; it is written only when an attack is actually sent.
     */
    private long[] attackTimes = new long[10];
    private boolean[] busySlots = new boolean[10];
    private long[] hitTimes = new long[10];
    private long[] skillTimes = new long[10];
    public boolean autoEnabled;
    private NamedList manualList = new NamedList("Manual");

    public static AutoAttack getInstance() {
        if (instance == null) {
            instance = new AutoAttack();
        }
        return instance;
    }

    //tấn công tự động
    public final void autoAttack() {
        //Thoát khi đã chết
        if (Player.getInstance().dead || Player.getInstance().hp <= 0.0 || Player.getInstance().state == 14 || Player.getInstance().state == 5) {
            return;
        }
        //Bỏ qua một số loại kỹ năng
        if (Player.getInstance().skill.info.kind == 3
                || Player.getInstance().skill.info.id == 10
                || Player.getInstance().skill.info.id == 11) {
            return;
        }
        //Dừng khi đang cooldown
        if (Player.getInstance().skill.cooling) {
            return;
        }

        // If the current skill is in no slot, the index stays 0 and the skill shares slot 0's
        // timer.
        int slotIndex = 0;
        for (int i = 0; i < GameContext.skillSlots.length; ++i) {
            if (GameContext.skillSlots[i] == Player.getInstance().skill) {
                slotIndex = i;
                break;
            }
        }
        // The wait per slot is castTime + 500 ms for skill ids 20, 22, 7, 18 and 23, otherwise 1.2
        // × castTime with a floor of 415 ms. For example, castTime 300 gives 360, raised to 415;
        // castTime 1000 gives 1200, or 1500 for id 7.
        if (System.currentTimeMillis() - this.attackTimes[slotIndex] > (long)(((Player.getInstance().skill.info.id == 20) || (Player.getInstance().skill.info.id == 22) || (Player.getInstance().skill.info.id == 7) || (Player.getInstance().skill.info.id == 18) || (Player.getInstance().skill.info.id == 23)) ? Player.getInstance().skill.castTime + 500L : ((Player.getInstance().skill.castTime * 1.2) < 415 ? 415 : (long)((Player.getInstance().skill.castTime * 1.2))))) {
            // Only horizontal distance is checked: with range 100 the target must be less than 170
            // apart on x.
            if (GameContext.isValidTarget(Player.getInstance().target) && Math.abs(Player.getInstance().target.x - Player.getInstance().x) < Player.getInstance().skill.range * 1.7) {
                Player.getInstance().skill.lastUsed = System.currentTimeMillis();
                NamedList mobTargets = new NamedList("");
                mobTargets.addElement(Player.getInstance().target);
                ActionSender.getInstance().sendAttack(mobTargets, new NamedList(""), 1);
                this.attackTimes[slotIndex] = System.currentTimeMillis();
                // Returning here means a valid mob in range always wins over the selected player
                // in the same call.
                return;
            }
            if (Player.getInstance().selectedPlayer != null) {
                Player targetPlayer = Player.getInstance().selectedPlayer;
                boolean canAttackPlayer = false;

                // On screen 113 only the target's combatType (5 or 3) decides; faction and state
                // are not checked.
                if (GameConfig.screenId == 113) {
                    if (targetPlayer != null && Player.getInstance().skill != null) {
                        if (targetPlayer.combatType == 5 || targetPlayer.combatType == 3) {
                            canAttackPlayer = true;
                        }
                    }
                } else {
                    if (targetPlayer != null && Player.getInstance().skill != null) {
                        // When this compound test fails, the else branch below allows the attack.
                        // For example, factions 1 and 2 (different, neither 0) fail the last
                        // clause, so the target is attackable whatever the combat types are.
                        if (targetPlayer.state != 14 && targetPlayer.state != 5 &&
                                Player.getInstance().skill.info.kind != 2 &&
                                ((Player.getInstance().faction != 8 || targetPlayer.faction == 0) && (Player.getInstance().faction == 0 || targetPlayer.faction != 8)) &&
                                (Player.getInstance().faction == targetPlayer.faction || Player.getInstance().faction == 0 || targetPlayer.faction == 0)) {
                            // The branches are tried in order and the first match sets the flag;
                            // reordering changes which pairs are allowed.
                            if (targetPlayer.combatType == 3 && Player.getInstance().combatType == 3) {
                                canAttackPlayer = true;
                            } else if (Player.getInstance().combatType == 5 || targetPlayer.combatType == 5) {
                                canAttackPlayer = true;
                            } else if (Player.getInstance().combatType == 1 && targetPlayer.combatType == 1) {
                                canAttackPlayer = true;
                            } else if (Player.getInstance().combatType == 4) {
                                if (targetPlayer.combatType == 4) {
                                    canAttackPlayer = true;
                                } else if (Player.getInstance().skill.info.kind == 2 && targetPlayer.combatType != 5) {
                                    canAttackPlayer = true;
                                }
                            } else if (Player.getInstance().skill.info.kind == 2 && targetPlayer.combatType != 5) {
                                canAttackPlayer = true;
                            }
                        } else {
                            canAttackPlayer = true;
                        }
                    }
                }

                if (canAttackPlayer && Math.abs(Player.getInstance().selectedPlayer.x - Player.getInstance().x) < Player.getInstance().skill.range * 1.7) {
                    Player.getInstance().skill.lastUsed = System.currentTimeMillis();
                    NamedList playerTargets = new NamedList("");
                    playerTargets.addElement(Player.getInstance().selectedPlayer);
                    // Player attacks swap the list positions used for mobs and use mode 2 instead
                    // of 1.
                    ActionSender.getInstance().sendAttack(new NamedList(""), playerTargets, 2);
                    this.attackTimes[slotIndex] = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Does nothing unless autoEnabled is true; the throttling lives in autoAttack.
     */
    public final void tick() {
        if (this.autoEnabled) {
            this.autoAttack();
        }
    }

    public final void handleInput(String text, String to) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void refresh() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final void handleButton(int id, Object data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
