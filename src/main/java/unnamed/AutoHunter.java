package unnamed;

public final class AutoHunter implements ActionListener {
    private static AutoHunter instance;
    public boolean enabled;
    private static final byte[] PRIMARY_SKILL_IDS = new byte[]{0, 9, 2, 17, 4};
    private static final byte[] SECONDARY_SKILL_IDS = new byte[]{10, 11, 14, 23, 7};

    private static NamedList allowedMobIds = new NamedList("");
    private static boolean paused;
    private static long pauseStart;
    private static long pauseDuration;
    private static boolean pathingEnabled = true;
    
    
    public static AutoHunter getInstance() {
        if (instance == null) {
            instance = new AutoHunter();
        }
        return instance;
    }

    private boolean isSkillUsable(SkillSlot slot) {
        if (System.currentTimeMillis() - slot.lastUsed > slot.castTime + 25L) {
            slot.cooling = false;
        }
        if (slot.cooling && (new String(PRIMARY_SKILL_IDS).indexOf(slot.info.id) < 0 || new String(SECONDARY_SKILL_IDS).indexOf(slot.info.id) >= 0)) {
            return false;
        }
        return Player.getInstance().mp >= (slot.info.type == 2 ? 1L : (slot.info.type == 1 ? (long) (slot.threshold * Player.getInstance().maxMp / 100.0D) : (long) slot.threshold));
    }

    private static boolean isMobAllowed(Mob mob) {
        Integer id = new Integer(mob.id);
        return allowedMobIds.size() == 0 || allowedMobIds.contains(id);
    }
    
    public static void resetComboCount(Mob mob) {
        if (mob.comboFlag != 0) {
            mob.comboCount = 0;
        }

    }

    public static void advanceCombo(Mob mob) {
        if (mob.state != 1 && mob.state != 0) {
            mob.nextTime = System.currentTimeMillis();
            ++mob.comboCount;
            if (mob.comboCount > 10) {
                mob.comboCount = 0;
            }
        }

    }
    
    // Picks the living, allowed mob whose next attack time is the earliest.
    private Mob findEarliestDueMob() {
        Mob found = null;
        long earliest = System.currentTimeMillis();

        for (int i = 0; i < GameContext.mobs.size(); ++i) {
            Mob mob = (Mob) GameContext.mobs.elementAt(i);
            boolean eligible = !mob.dead && isMobAllowed(mob);
            if (eligible && mob.nextTime < earliest) {
                found = mob;
                earliest = mob.nextTime;
            }
        }

        return found;
    }

    private static void pause(int duration) {
        paused = true;
        pauseStart = System.currentTimeMillis();
        pauseDuration = (long) duration;
    }

    private static boolean isTargetValid(Mob mob) {
        boolean alive = mob.state != 0 && mob.state != 1 && !(mob.hp <= 0.0D) && !mob.dead;
        return alive && isMobAllowed(mob);
    }

    public final void update() {
        Player player = Player.getInstance();
        paused &= System.currentTimeMillis() - pauseStart < pauseDuration;
        if (!paused && (!(player.hp <= 0.0D) || player.state != 14)) {
            if (this.enabled) {
                
                if (player.busy) {
                    pause(this.enabled ? 1 : 500);
                } else {
                    player.clearSelectedMob();
                    player.selectedPlayer = null;
                    player.pendingTarget = null;
                    boolean check = false;
                    check = player.target != null && !isTargetValid(player.target);
                    if (check) {
                        player.target = null;
                    }

                    if (player.target == null) {
                        Mob nearest = null;
                        int bestDistance = Integer.MAX_VALUE;

                        for (int i = 0; i < GameContext.mobs.size(); ++i) {
                            Mob mob = (Mob) GameContext.mobs.elementAt(i);
                            int distance = (mob.x - player.x) * (mob.x - player.x) + (mob.y - player.y) * (mob.y - player.y);
                            boolean closer = isTargetValid(mob) && distance < bestDistance;
                            if (closer) {
                                nearest = mob;
                                bestDistance = distance;
                            }
                        }

                        player.target = nearest;
                        if (TimedEffect.existsInGame(4387) && player.target != null) {
                            check = Math.abs(player.target.x - player.x) < 20 && Math.abs(player.target.y - player.y) < 20;
                            check = !check;
                            if (check) {
                                ChatHelper.moveToPosition(player.target.x, player.target.y);
                            }

                            player.x = player.target.x;
                            player.y = player.target.y;
                            ActionSender.getInstance().sendPosition();
                        }
                    }
                    
                    if (player.target != null) {
                        if (player.getAttackTarget() == null) {
                            SkillSlot best = null;
                            byte[] skillIds;
                            int category = Player.getInstance().charClass.category;
                            if (category == 0) {
                                skillIds = new byte[]{0, 9};
                            } else if (category == 1) {
                                skillIds = new byte[]{2, 17};
                            } else if (category == 2) {
                                skillIds = new byte[]{4, 13};
                            } else {
                                skillIds = new byte[]{0};
                            }

                            for (int i = 0; i < skillIds.length; ++i) {
                                byte skillId = skillIds[i];
                                SkillTemplate request = new SkillTemplate();
                                request.id = skillId;
                                SkillSlot candidate = Player.getInstance().findSkill(request);
                                boolean take;
                                if (candidate != null && isSkillUsable(candidate)) {
                                    if (best != null && isSkillUsable(best)) {
                                        boolean upgrade = candidate.info.id == 17 && best.info.id == 2 || candidate.info.id == 9 && best.info.id == 0;
                                        take = candidate.castTime < best.castTime || upgrade;
                                    } else {
                                        take = true;
                                    }
                                } else {
                                    take = false;
                                }
                                if (take) {
                                    best = candidate;
                                }
                            }

                            if (best != null && !best.cooling) {
                                Mob mobTarget = player.target;
                                Mob next = this.findEarliestDueMob();
                                if (next != null && mobTarget != next) {
                                    mobTarget = next;
                                    next.lastX = mobTarget.x;
                                    mobTarget.lastY = mobTarget.y;
                                    player.target = mobTarget;
                                }

                                if (Player.getInstance().skill != best) {
                                    GameContext.getManager().castSkill(best);
                                }

                                check = Geometry.distance(mobTarget.x, mobTarget.y, player.x, player.y) <= 48;
                                if (check) {
                                    check = GameScreen.frameCount % 50 == 0 && Mob.templates[mobTarget.typeIndex].ratio == 4.0F;
                                    if (check) {
                                        ChatHelper.moveToPosition(mobTarget.x, mobTarget.y + 1);
                                    }

                                    check = Player.getInstance().skill.info.templateId != 539 && !Player.getInstance().skill.info.name.toLowerCase().equals("liên hoàn") && Player.getInstance().skill.info.templateId != 540;
                                    check = !check;
                                    if (check) {
                                        AutoAttack.getInstance().autoAttack();
                                        return;
                                    }
                                    GameContext.getManager().attackMob(mobTarget);
                                } else {
                                    check = Math.abs(mobTarget.x - player.x) < 20 && Math.abs(mobTarget.y - player.y) < 20;
                                    check = !check;
                                    if (check) {
                                        ChatHelper.moveToPosition(mobTarget.x, mobTarget.y);
                                    }

                                    moveTo(mobTarget.x, mobTarget.y);
                                }
                            }
                        }
                    } else {
                        check = TimedEffect.existsInGame(4387);
                        check = !check;
                        if (check) {
                            Mob next = this.findEarliestDueMob();
                            if (next != null) {
                                player.setTarget(next);
                                check = Math.abs(next.x - player.x) < 20 && Math.abs(next.y - player.y) < 20;
                                check = !check;
                                if (check) {
                                    ChatHelper.moveToPosition(next.x, next.y);
                                }

                                moveTo(next.x, next.y);
                            }
                        }
                    }

                    pause(this.enabled ? 1 : 500);
                }
            }
        }
    }

    private static int findClosestWalkableY(int x) {
        Player player = Player.getInstance();
        int bestDistance = TileMap.height;
        int bestY = -1;

        for (int y = 24; y < TileMap.height; y += 24) {
            boolean walkable = TileMap.isWalkable(x, y, 2);
            if (walkable) {
                int distance = Math.abs(y - player.y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestY = y;
                }
            }
        }

        return bestY;
    }

    private static int[] findWalkableSpan(int fromX, int toX) {
        int bestY = TileMap.height;
        int bestX = -1;
        boolean forward = fromX > toX;
        int x;
        int walkableY;
        boolean better;
        if (forward) {
            for (x = toX; x < fromX; x += 24) {
                walkableY = findClosestWalkableY(x);
                better = walkableY >= 0 && walkableY < bestY;
                if (better) {
                    bestY = walkableY;
                    bestX = x;
                }
            }
        } else {
            for (x = toX; x > fromX; x -= 24) {
                walkableY = findClosestWalkableY(x);
                better = walkableY >= 0 && walkableY < bestY;
                if (better) {
                    bestY = walkableY;
                    bestX = x;
                }
            }
        }

        return new int[]{bestX, bestY};
    }

    private static void moveTo(int x, int y) {
        Player player = Player.getInstance();
        boolean check = !pathingEnabled;
        if (check) {
            player.moveTarget = new Point(x, y);
        } else {
            int[] span = findWalkableSpan(player.x, x);
            check = span[1] < y && (span[1] < player.y || player.state != 2 && player.state != 1);
            check = !check;
            if (check) {
                span[0] = x;
                span[1] = y;
            }

            player.moveTarget = new Point(span[0], span[1]);
        }
    }


    public final void handleButton(int id, Object data) {
    }
}
