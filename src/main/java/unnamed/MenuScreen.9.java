package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements Drawable, Clickable {
    public boolean visible;
    public int originX;
    public int boundsWidth;
    private int rowHeight;
    private int tabWidth;
    private int colWidth;
    public int scrollY;
    private int marginLeft;
    private int marginTop;
    private int marginBottom;
    public int scrollX;
    private int mapOffsetX;
    private int mapOffsetY;
    public static Image cursorImage;
    /**
     * The map image is loaded once, when the class initializes, using WorldState.mapIndex as it is
     * at that moment.
     */
    private static Image mapImage = ImageLoader.load("/img/map" + WorldState.mapIndex + ".png");
    public String title;
    public static String statusText;
    public static short commandCode;
    private TextLabel headerLabel = new TextLabel(Strings.headerText, 0);
    public int menuType;
    public int selectedIndex;
    public int firstItemY;
    private String[][] menuItems;
    public String[][] itemNames;
    public int[] itemIds;
    public int itemCount2;
    private static int[][] levelIdTable;
    private static int[][] levelCostTable;
    private static int[][] levelCostTable2;
    private HudCounter hudC;
    public  Menu choices;
    public  int originX2;
    public  int originY;
    public  int panelWidth;
    public  int panelHeight;
    public  int selectedIndex2;
    private int selectedPage;
    private int anchorX;
    private int anchorY2;
    private boolean dragStarted = false;
    /**
     * mapOffsetX has no initializer and is declared earlier, so it is still zero here and this
     * starts as the raw cursor position; the same holds for anchorY with mapOffsetY.
     */
    private int anchorX2 = GameScreen2.cursorX + mapOffsetX;
    private int anchorY  = GameScreen2.cursorY + mapOffsetY;
    private int hoverIndex = -1;
    private int counter;
    private int frameDelay = 140;
    private int mapTargetX;
    private int animStep;
    private int cameraX;
    private int cameraY;

    private void drawItemList3(Canvas canvas) {
        canvas.setColor(16711680);

        Dialog[] invItems  = Player.getInstance().equipment;
        Dialog[] bankItems = Player.getInstance().inventory;

        this.itemCount2 = this.countRows(invItems.length + bankItems.length);
        // Rounds up to whole pages of 20. 45 items give 2 + 1 = 3 pages, and 40 items give exactly
        // 2.
        int pageCount = (invItems.length + bankItems.length) / 20
                      + ((invItems.length + bankItems.length) % 20 > 0 ? 1 : 0);

        // Tabs share the panel width evenly. For example, 240 / 3 gives 80 px per tab.
        colWidth = panelWidth / pageCount;

        for (int page = 0; page < pageCount; ++page) {
            // While the tab row is focused, the selected tab is raised 1 px for 7 of every 10
            // frames, which makes it blink.
            int selectedOffset = (page == selectedPage && selectedIndex2 == 0) ? GameScreen2.frameCount % 10 < 7 ? -1 : 0 : 0;
            canvas.setColor(page == selectedPage ? 16383818 : 15723751);
            canvas.fillRect(originX2 + page * colWidth, selectedOffset + 89 - 10,
                           colWidth - 1, 21);
            if (page == selectedPage) {
                canvas.setColor(13524492);
                // This underline fills the bottom 3 px of the 21 px tab, from y 79 + 18 = 97.
                canvas.fillRect(originX2 + page * colWidth, selectedOffset + 89 - 10 + 21 - 3,
                               colWidth - 1, 3);
            }
            Font.normal.drawString(canvas, "" + (page + 1), originX2 + page * colWidth + colWidth / 2,
                         selectedOffset + 89 - 10 + 2, 2);
        }

        // The list is clipped below the 21 px tab strip, so scrolled rows cannot paint over the
        // tabs.
        canvas.setClip(originX2, originY + 21, panelWidth,
                       panelHeight - 21);
        canvas.translate(0, -scrollY);

        // Any exception while drawing rows ends the list early and is dropped. The scroll arrows
        // below are still painted.
        try {
            // Row 0 stands for the page tabs: selectedIndex2 == 0 highlights a tab, so item rows
            // start at 1.
            for (int row = 1; row < itemCount2; ++row) {
                // Text starts 36 px in, which leaves the 34 px icon column plus a 2 px gap.
                int x       = originX2 + 36;
                int y       = originY + row * rowHeight;
                int width   = panelWidth - 36;
                int height  = rowHeight - 1;

                int iconX   = originX2;
                int iconY   = originY + row * rowHeight;
                int iconSize = rowHeight - 1;

                // Rows are skipped once their scrolled position lies entirely outside the panel.
                if (y - scrollY > originY + panelHeight || y - scrollY < originY - rowHeight)
                    continue;

                boolean validSlot = this.isValidSlot(row, selectedPage, Player.getInstance().equipment);
                int idxBank       = slotIndex(row, selectedPage);
                int idxInv        = overflowSlot(row, selectedPage, Player.getInstance().equipment);

                canvas.setColor((row == selectedIndex2) ? 16383818 : (validSlot ? 15196114 : 15723751));
                canvas.fillPanel(x, y, width, height);

                canvas.setColor((row == selectedIndex2) ? 9541120 : (validSlot ? 9993045 : 11837316));

                Dialog item;
                // Valid slots read from equipment through slotIndex; any other slot reads from
                // inventory through overflowSlot.
                if ((item = (validSlot ? invItems[idxBank] : bankItems[idxInv])) != null) {
                    for (int k = 0; k < item.effects.length; ++k) {
                        byte lvl;
                        // Only a positive type-72 value that maps to a known level color (not -1)
                        // replaces the default. When several effects qualify, the last one wins.
                        if (item.effects[k].type.id == 72 && (int) item.effects[k].value > 0 &&
                                colorForLevel(lvl = levelToIndex((int) item.effects[k].value)) != -1) {
                            int selected = this.selectedIndex2;
                            canvas.setColor(colorForLevel(lvl));
                        }
                    }
                }

                canvas.fillPanel(iconX, iconY, 34, iconSize);

                // The marked overlay is shown only while the active menu is type 12.
                if (item != null && item.marked && GameScreen2.activeMenu.menuType == 12) {
                    canvas.setColor((row == selectedIndex2) ? 7040779 : 6047789);
                    canvas.fillPanel(iconX, iconY, 34, iconSize);
                }

                if (item != null) {
                    String suffix = "";
                    Font nameFont = Font.highlight;

                    if (item.effects != null) {
                        for (int k = 0; k < item.effects.length; ++k) {
                            // If several type-72 effects exist, the suffix comes from the last
                            // one.
                            if (item.effects[k].type.id == 72)
                                suffix = new StringBuffer(" [+").append(item.effects[k].value).append("]").toString();

                            if (item.effects[k].type.id == 41) {
                                // Only values 1 to 4 change the font; any other value keeps
                                // Font.highlight.
                                if      (item.effects[k].value == 1) nameFont = typeForIndex(0);
                                else if (item.effects[k].value == 2) nameFont = typeForIndex(2);
                                else if (item.effects[k].value == 3) nameFont = typeForIndex(8);
                                else if (item.effects[k].value == 4) nameFont = typeForIndex(7);
                            }
                        }
                    }

                    nameFont.drawString(canvas, item.kind.name + suffix, x + 5, y + 1, 0);

                    String line2 = "";
                    if (item.effects != null) {
                        // At most the first two effects are described on the second line, and
                        // types 102 and 107 are never listed.
                        if (item.effects.length > 0 && item.effects[0] != null
                                && item.effects[0].type.id != 102
                                && item.effects[0].type.id != 107)
                            line2 += item.effects[0].describe();

                        // Negative durability is shown in the alert font, except for slot 5
                        Font descFont = Font.detail;
                        if (item.durability < 0 && item.kind.slot != 5)
                            descFont = Font.alert;

                        for (int k2 = 1; k2 < item.effects.length; ++k2) {
                            if (k2 < 2 && item.effects[k2] != null
                                    && item.effects[k2].type.id != 102
                                    && item.effects[k2].type.id != 107)
                                line2 += "," + item.effects[k2].describe();
                        }

                        descFont.drawString(canvas, line2, x + 5, y + 11, 0);
                    }

                    // iconX + 17 is the centre of the 34 px icon column.
                    IconTextPainter.drawIcon(canvas, item.kind.iconId, iconX + 17, iconY + iconSize / 2, 0, 3);

                    if (item.effects != null) {
                        // Every effect icon is painted before any wave, so the waves always lie on
                        // top of the icons.
                        for (int k = 0; k < item.effects.length; ++k)
                            this.paintIcon(canvas, item.effects[k].type.id, iconX, iconY, iconSize);
                        for (int k = 0; k < item.effects.length; ++k)
                            this.paintWave(canvas, item.effects[k].type.id, (int) item.effects[k].value, iconX, iconY, iconSize);
                    }

                    // A count appears only for stacks larger than one.
                    if (item.count > 1) {
                        Font.small.drawString(canvas, "" + item.count, iconX + 34,
                                         iconY + iconSize - Font.small.height, 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        this.paintScrollArrows(canvas);
    }

    private void drawMenuOptions(Canvas canvas) {
        // These menu types show a single title and separator instead of the tab row, and return
        // before any tabs are drawn.
        if (menuType == 23 || menuType == 24) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle23, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 20) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle20, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 22) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle22, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 19) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle19, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 18) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle18, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        // Type 13 gets its title only when this instance is the popup menu.
        if (menuType == 13 && this.equals(GameScreen2.popupMenu)) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle13, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        // Types 12 and 2 get a title only while a popup menu is open; otherwise they fall through
        // to the tabs.
        if (menuType == 12 && (GameScreen2.popupMenu != null)) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle12, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 11) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle11, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 16) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle16, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 15) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, this.title, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 2 && GameScreen2.popupMenu != null) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle2, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 9) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle9, originX2 + panelWidth / 2, 59, 2);
            return;
        }
        // From here on, titles are centred on the first tab (firstItemY + tabWidth / 2) rather
        // than on the panel.
        if (menuType == 3) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle3, firstItemY + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == 26) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle26, firstItemY + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == 14) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle14, firstItemY + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == 4) {
            Font.heading.drawString(canvas, Strings.menuTitle4, firstItemY + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 7) {
            Font.heading.drawString(canvas, Strings.menuTitle7, firstItemY + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 17) {
            Font.heading.drawString(canvas, Strings.menuTitle17, firstItemY + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 8) {
            Font.heading.drawString(canvas, Strings.menuTitle8, firstItemY + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 10) {
            Font.heading.drawString(canvas, Strings.menuTitle10, firstItemY + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }

        if (selectedIndex == 3 && itemNames.length != 4) {
            canvas.translate(-scrollX, 0);
        }

        for (int i = 0; i < menuItems.length; i++) {
            canvas.setColor(i == selectedIndex ? 6805896 : 16773296);
            ButtonPainter.drawButton(canvas, firstItemY + i * tabWidth, 52,
                    tabWidth - 1, 25, i == selectedIndex ? 1 : 0, true);

            if (i == hoverIndex)
                canvas.drawImage(Icons.marker, firstItemY + i * tabWidth + tabWidth / 2, 62, 3);

            Font opt = i == selectedIndex ? Font.highlight : Font.normal;
            // A non-empty second label splits the tab text into two lines at 53 and 64. Otherwise
            // one line is centred at 59. Each label pair needs a non-null second entry.
            if (!menuItems[i][1].equals("")) {
                opt.drawString(canvas, menuItems[i][0], firstItemY + i * tabWidth + tabWidth / 2, 53, 2);
                opt.drawString(canvas, menuItems[i][1], firstItemY + i * tabWidth + tabWidth / 2, 64, 2);
            } else {
                opt.drawString(canvas, menuItems[i][0], firstItemY + i * tabWidth + tabWidth / 2, 59, 2);
            }

            // Blinking hint over the fourth tab of the five-tab main menu
            if (menuType == 0 && menuItems.length == 5 && GameContext.hintVisible && GameScreen2.frameCount % 4 == 0)
                canvas.drawImage(Icons.marker, firstItemY + 3 * tabWidth + tabWidth / 2, 77, 33);
        }

        canvas.setColor(13524492);
        canvas.fillRect(1, 78, boundsWidth - 2, 1);
    }

    private static void drawVersionBanner(Canvas canvas) {
        // The panel is created on first use because its current text is read below.
        if (GameScreen2.chatPanel == null)
            GameScreen2.chatPanel = new ChatPanel();

        Font.large.drawOutlined(canvas, Strings.versionLabel + " 2.3.1", 60, 4, 0, Font.heading);
        Font.small.drawOutlined(canvas, Strings.nameLabel + ": " + Player.getInstance().name, 60, 16, 0, Font.normal);

        // An empty chat text is shown as Strings.noneText.
        String text = GameScreen2.chatPanel.current.text.equals("") ? Strings.noneText : GameScreen2.chatPanel.current.text;
        Font.small.drawOutlined(canvas, Strings.localeLabel + " " + Locales.names[Locales.selected] + ": " + text, 60, 27, 0, Font.normal);
    }

    private void drawCurrentPlayer(Canvas canvas) {
        this.drawPlayerSummary(canvas, Player.getInstance());
    }

    private void drawPlayerSummary(Canvas canvas, Player player) {
        // When vipLevel is 1, the leading spaces leave room for the icon drawn at originX + 55.
        String crown = GameContext.vipLevel == 1 ? "       " : "";
        Font.large.drawOutlined(canvas, crown + player.name, originX + 60, 4, 0, Font.heading);

        if (GameContext.vipLevel == 1)
            IconTextPainter.drawIcon(canvas, 5427, originX + 55, 4, 0, 0);

        // This guard keeps the fill division below from dividing by zero.
        if (player.maxExperience > 0) {
            Font.small.drawOutlined(canvas, Strings.experienceLabel, originX + 60, 16, 0, Font.normal);

            // The filled bar is clipped to the share of experience gained
            canvas.drawImage(GameContext.barFrame, originX + 95, 19, 0);
            // Fill width is proportional to progress. For example, 30 of 120 experience on an 80
            // px bar gives 20 px.
            int barFill = player.experience * Canvas.imageWidth(GameContext.barImage) / player.maxExperience;
            canvas.setClip(originX + 95, 19, barFill, 20);
            canvas.drawImage(GameContext.barImage, originX + 95, 19, 0);
        }

        // Restores the full-screen clip. Without it, the clip set for the bar would cut off the
        // text drawn below.
        canvas.setClip(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

        // The title line is drawn only while gold is positive.
        if (player.gold > 0L) {
            Font.small.drawOutlined(canvas, player.usesFormattedTitle ? player.formattedTitle() : player.titleText,
                    originX + 60, 27, 0, Font.normal);
        }
        Font.small.drawOutlined(canvas, Strings.goldLabel + ": " + NumberFormatter.format(player.gold),
                originX + 60, 38, 0, Font.normal);
    }

    /**
     * Returns -1 for a null item or null effects, and 0 for an item that is not equippable. The
     * equippable test runs before the effects test, so a non-equippable item gives 0 even with
     * null effects.
     */
    public static int getUpgradeCost(Dialog item) {
        if (item == null)       return -1;
        if (!item.isEquippable())          return 0;
        if (item.effects == null)     return -1;

        // Effect types 22 and 23 are converted to types 6 and 7 with the value scaled by 1000
        Effect base = item.effects[0];
        // The conversion rewrites the item's own first effect in place, so the item passed in
        // keeps the new type and the value multiplied by 1000 after this call returns.
        if (base.type.id == 22) {
            base.type = GameContext.getInstance().effectTypes[6];
            base.value *= 1000.0;
        }
        if (base.type.id == 23) {
            base.type = GameContext.getInstance().effectTypes[7];
            base.value *= 1000.0;
        }

        Dialog installed = null;

        // Takes the first equipped item that has effects and shares the item's slot; later matches
        // are not considered.
        for (int idx = 0; idx < Player.getInstance().equipment.length; ++idx) {
            Dialog candidate = Player.getInstance().equipment[idx];

            if (base.type.id == 22) {
                base.type = GameContext.getInstance().effectTypes[6];
                base.value *= 1000.0;
            }
            if (base.type.id == 23) {
                base.type = GameContext.getInstance().effectTypes[7];
                base.value *= 1000.0;
            }

            if (candidate != null && candidate.effects != null
                    && candidate.kind.slot == item.kind.slot) {
                installed = candidate;
                break;
            }
        }

        // Nothing of that slot is equipped, so the full converted base value is the cost.
        if (installed == null) {
            Geometry.trace("5");
            return (int) base.value;
        }

        int cost;
        if (installed != null && installed.effects != null) {
            // Each value is truncated to int before subtracting, so 12.7 against 3.9 gives 12 - 3
            // = 9. The result is negative when the installed item's first effect is larger, for
            // example 350 - 500 = -150.
            cost = (int) base.value - (int) installed.effects[0].value;
        } else {
            cost = (int) base.value;
        }
        return cost;
    }

    private static void drawLocationInfo(Canvas canvas) {
        Font.large.drawString(canvas, Strings.mapNames[WorldState.mapIndex], 60, 4, 0);
        String floor = "";
        // A floor number is added only for area ids 135 to 138.
        if (WorldState.areaId >= 135 && WorldState.areaId <= 138) {
            floor = " " + Strings.levelPrefix + WorldState.floor;
        }
        Font.small.drawString(canvas, WorldState.areaName + floor, 60, 16, 0);
        Font.large.drawString(canvas, Strings.locationLabel + ": ", 60, 27, 0);
        // A location index outside the names array falls back to Strings.noLocationText.
        if (GameContext.currentLocation() >= 0 && GameContext.currentLocation() <= WorldState.locationNames.length - 1) {
            Font.small.drawString(canvas, WorldState.locationNames[GameContext.currentLocation()], 60, 38, 0);
            return;
        }
        Font.small.drawString(canvas, Strings.noLocationText, 60, 38, 0);
    }

    private void drawPlayerStats(Canvas canvas) {
        Font.small.drawOutlined(canvas,
                Strings.healthLabel + ": " + NumberFormatter.format(Player.getInstance().health) + " / "
                + NumberFormatter.format(Player.getInstance().maxHealth), originX + 60, 2, 0, Font.normal);
        Font.small.drawOutlined(canvas,
                Strings.energyLabel + ": " + NumberFormatter.format(Player.getInstance().energy) + " / "
                + NumberFormatter.format(Player.getInstance().maxEnergy), originX + 60, 14, 0, Font.normal);
        Font.small.drawOutlined(canvas, Strings.attackLabel + ": " + NumberFormatter.format(Player.getInstance().attack),
                originX + 60, 26, 0, Font.normal);
        Font.small.drawOutlined(canvas,
                Strings.defenseLabel + ": " + NumberFormatter.format(Player.getInstance().defense) + ", " + Strings.critLabel
                + ": " + Player.getInstance().critChance + "%", originX + 60, 38, 0, Font.normal);
    }

    private void drawWorldMap(Canvas canvas) {
        // Clip to the panel, then shift by the map offset so the map scrolls under a fixed
        // viewport.
        canvas.setClip(originX2, originY, panelWidth, panelHeight);
        canvas.translate(-mapOffsetX, -mapOffsetY);
        canvas.drawImage(mapImage, originX2, originY, 0);

        int classId = Player.getInstance().classId;
        IconTextPainter.drawIcon(canvas, GameContext.classSprites[classId].frames[Player.appearance[0][0][0]].iconId,
                mapTargetX, animStep + 5, 0, 3);
        int anchor = 2;
        // Labels near the left edge (40 or less) or the right edge (220 or more) use a different
        // anchor so they stay readable.
        if (mapTargetX <= 40) {
            anchor = 0;
        }
        if (mapTargetX >= 220) {
            anchor = 1;
        }
        Font.mapLabel.drawOutlined(canvas, WorldState.areaName, mapTargetX, animStep - 12, anchor, Font.normal);

        int currentSpot = -1;
        if (GameContext.currentLocation() != -1) {
            for (int i = 0; i < levelIdTable[WorldState.mapIndex].length; i++) {
                if (levelIdTable[WorldState.mapIndex][i] == GameContext.currentLocation()) {
                    currentSpot = i;
                    break;
                }
                currentSpot = 4;
            }
            // The current-location marker is hidden on one frame in four, which makes it blink.
            if (GameScreen2.frameCount % 4 > 0) {
                canvas.drawImage(Icons.marker, originX2 + levelCostTable[WorldState.mapIndex][currentSpot],
                        originY + levelCostTable2[WorldState.mapIndex][currentSpot], 3);
            }
        }

        // Pointer input labels the spot under cameraX and cameraY. Key input, while no drag has
        // started, labels the spot under the map cursor instead. In both cases only the first spot
        // within 15 px is labelled.
        if (!GameScreen2.keyboardMode) {
            // Pointer mode: label the spot under the pointer
            canvas.drawImage(cursorImage, cameraX, cameraY, Anchors.right);
            for (int i = 0; i < levelCostTable[WorldState.mapIndex].length; i++) {
                int spotX = levelCostTable[WorldState.mapIndex][i] + originX2;
                int spotY = levelCostTable2[WorldState.mapIndex][i] + originY;
                if (Geometry.contains(spotX - 15, spotY - 15, 30, 30, cameraX, cameraY)) {
                    int labelAnchor = 2;
                    if (spotX <= 20) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    Font.mapLabel.drawOutlined(canvas, WorldState.locationNames[levelIdTable[WorldState.mapIndex][i]],
                            spotX, spotY - 12, labelAnchor, Font.normal);
                    break;
                }
            }
        } else if (!dragStarted) {
            // Key mode: label the spot under the map cursor
            for (int i = 0; i < levelCostTable[WorldState.mapIndex].length; i++) {
                int spotX = levelCostTable[WorldState.mapIndex][i] + originX2;
                int spotY = levelCostTable2[WorldState.mapIndex][i] + originY;
                if (Geometry.contains(spotX - 15, spotY - 15, 30, 30, anchorX2, anchorY)) {
                    int labelAnchor = 2;
                    if (spotX <= 30) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    canvas.drawImage(cursorImage, spotX, spotY, Anchors.right);
                    Font.mapLabel.drawOutlined(canvas, WorldState.locationNames[levelIdTable[WorldState.mapIndex][i]],
                            spotX, spotY - 12, labelAnchor, Font.normal);
                    break;
                }
            }
        }

        // Removes all translation, both the map offset and anything set earlier, so the edge
        // arrows are placed in panel coordinates rather than map coordinates.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());

        // Arrows at the panel edges point to the current location when it lies outside the view
        if (currentSpot != -1) {
            if (levelCostTable[WorldState.mapIndex][currentSpot] + originX2 < mapOffsetX) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 5, originX2 + 5, originY + panelHeight / 2 - 4, 0);
            }
            if (mapOffsetX + panelWidth < levelCostTable[WorldState.mapIndex][currentSpot] + originX2) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 6, originX2 + panelWidth - 5, originY + panelHeight / 2 - 4,
                        Anchors.right);
            }
            if (levelCostTable2[WorldState.mapIndex][currentSpot] < mapOffsetY) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 1, originX2 + panelWidth / 2, originY + 5, Anchors.top);
            }
            if (levelCostTable2[WorldState.mapIndex][currentSpot] > mapOffsetY + panelHeight) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 0, originX2 + panelWidth / 2, originY + panelHeight - 5,
                        Anchors.bottom);
            }
        }
    }
}
