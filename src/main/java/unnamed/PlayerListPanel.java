package unnamed;

public final class PlayerListPanel
{
    private NamedList playerList = new NamedList("");
    private int panelWidth;
    private int rowHeight;
    public boolean visible = true;

    private static PlayerListPanel instance;

    public static PlayerListPanel getInstance() {
        if (PlayerListPanel.instance == null) {
            PlayerListPanel.instance = new PlayerListPanel();
        }
        return PlayerListPanel.instance;
    }

    public final void refreshPlayerList() {
        if (!this.visible) return;
        this.playerList.removeAllElements();
        for (int i = 0; i < GameContext.players.size(); i++) {
            final Player player = (Player) GameContext.players.elementAt(i);
            if (player.name != null && !player.name.equals("")
                    && !player.dead && !player.isHidden
                    && !player.name.equals("Trọng tài")) {
                this.playerList.addElement(player);
            }
        }
    }

    public final void handleClick() {
        if (!this.visible) return;
        for (int i = 0; i < this.playerList.size(); i++) {
            boolean inside = false;
            if (BossAlertSetting.getInstance().enabled) {
                inside = GameScreen.isInside(
                        GameScreen.screenWidth - this.panelWidth,
                        96 + (this.rowHeight + 1) * i,
                        this.panelWidth, this.rowHeight);
            } else {
                inside = GameScreen.isInside(
                        GameScreen.screenWidth - this.panelWidth,
                        37 + (this.rowHeight + 1) * i,
                        this.panelWidth, this.rowHeight);
            }

            if (inside) {
                GameScreen.popupMenu.visible = false;
                GameContext.getManager().menuOpen = false;

                if (!GameScreen.ready || !GameScreen.active) continue;

                boolean found = false;
                int targetId = 0;
                {
                    Player row = (Player) this.playerList.elementAt(i);
                    if (Player.getInstance().selectedPlayer == null
                            || !Player.getInstance().selectedPlayer.name.equals(row.name)) {
                        targetId = row.id;
                        for (int e = 0; e < GameContext.players.size(); e++) {
                            Player candidate = (Player) GameContext.players.elementAt(e);
                            found |= !candidate.isHidden && !candidate.dead && candidate.id == targetId;
                            if (found) {
                                Player.getInstance().target = null;
                                Player.getInstance().selectedMob = null;
                                Player.getInstance().pendingTarget = null;
                                Player.getInstance().selectedPlayer = candidate;
                                break;
                            }
                        }
                    } else {
                        ChatHelper.moveToPosition(
                                Player.getInstance().selectedPlayer.x,
                                Player.getInstance().selectedPlayer.y);
                    }
                }
                Player.getInstance().moveTarget = null;
                GameScreen.clearPointer();
                return;
            }
        }
    }

    public final void render(DrawContext g) {
        if (!this.visible) return;
        int y = BossAlertSetting.getInstance().enabled ? 96 : 37;

        this.panelWidth = 142;
        this.rowHeight = 9;

        for (int i = 0; i < this.playerList.size(); i++) {
            Player p = (Player) this.playerList.elementAt(i);
            g.setColor(2721889);
            g.fillRect(GameScreen.screenWidth - this.panelWidth, y + 2,
                    this.panelWidth - 2, this.rowHeight);

            if (p.name == null || p.name.equals("") || p.dead
                    || p.isHidden || p.name.equals("Trọng tài")) {
                y += this.rowHeight + 1;
                continue;
            }

            String label = p.name + " [" + Geometry.format(p.hp) + "]";

            boolean flag = p.name != null && !p.name.equals("") && !p.dead
                    && !p.isHidden && p.name != "Trọng tài";
            if (!flag) {
                label = p.name + " [" + Geometry.format(p.hp)
                        + " - " + (p.characterClass == 0 ? "TD"
                        : p.characterClass == 1 ? "NM" : p.characterClass == 2 ? "XD" : "")
                        + "]";
            }

            if (Player.getInstance().selectedPlayer != null
                    && Player.getInstance().selectedPlayer.name.equals(p.name)) {
                g.setColor(14155776);
                g.drawLine(Player.getInstance().x - GameContext.cameraX,
                        Player.getInstance().y - GameContext.cameraY + 1,
                        p.x - GameContext.cameraX, p.y - GameContext.cameraY);
                Font.selectedFont.drawString(g,
                        (i + 1) + ". " + label,
                        GameScreen.screenWidth - this.panelWidth + 2, y, 0);
            } else if (flag) {
                g.setColor(16383818);
                g.drawLine(Player.getInstance().x - GameContext.cameraX,
                        Player.getInstance().y - GameContext.cameraY + 1,
                        p.x - GameContext.cameraX, p.y - GameContext.cameraY);
                Font.normalFont.drawString(g,
                        (i + 1) + ". " + label,
                        GameScreen.screenWidth - this.panelWidth + 2, y, 0);
            } else if (p.maxHp > 1.0E9 && p.hp > 0.0) {
                Font.selectedFont.drawString(g,
                        (i + 1) + ". " + label,
                        GameScreen.screenWidth - this.panelWidth + 2, y, 0);
            } else {
                Font.plainFont.drawString(g,
                        (i + 1) + ". " + label,
                        GameScreen.screenWidth - this.panelWidth + 2, y, 0);
            }

            y += this.rowHeight + 1;
        }
    }
}
