package unnamed;

import javax.microedition.lcdui.Image;

// Menu screen: paints either the in-scene overlay or the menu panels for the current menu type and tab.
public final class MenuScreen implements Drawable, InputHandler {
    public boolean shown;
    public int originX;
    private int rowHeight;
    public int boundsWidth;
    public int baseY;
    private int cellWidth;
    private int rowCount;
    private int topRow;
    public int columns;
    public int rows;
    private int cursorX;
    private int cursorY;
    private int scrollStep;
    private int[] rowOffsets;
    private int highlightIndex;
    public int scrollX;
    private int animationTick;
    private int animationFrame;
    public static Image backgroundImage;
    /**
     * Loaded once, when the class is first initialised, so GameConfig.mapVariant must already be
     * set by then. A variant of 2 gives "/img/map2.png", and later changes to the variant do not
     * reload it.
     */
    private static Image mapImage = ResourceLoader.loadImage(new StringBuffer("/img/map").append(GameConfig.mapVariant).append(".png").toString());
    public PopupList activeList;
    public Menu titleText = new Menu("");
    public int pageCount;
    public boolean dirty;
    public String caption;
    public ChatWindow dialog;
    public static String mapSuffix;
    public static short bonusCount;
    public static Image titleImage;
    public static Image frameImage;
    public static Image borderImage;
    public static Image arrowImage;
    public static Image coinIcon;
    public static Image footerImage;
    public static Image diamondImage;
    public static Image gemIcon;
    private static Image shadowImage;
    private static Image downArrowIcon;
    public int menuType;
    public int selectedIndex;
    public int tabCount;
    private int[] tabOffsets;
    private String[][] menuItems;
    public String[][] itemNames;
    public String[] tabTitles;
    public static String[] sharedTitles;
    public int[] itemCounts;
    public int[] currentLevels;
    private static byte lastTab;
    private static byte shadeId;
    public int unlockedCount;
    public int counter;
    private static int[] slideOffsets;
    private static int[] slideSpeeds;
    private Dialog selectedItem;
    private Friend hudA;
    public Menu guildList = new Menu("");
    public CursorEffect cursorEffect;
    public Actor activeTask;
    private int activeArea = -1;
    public int listX;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    public Controller controller;
    private int lastIndex;
    private int[] equipSlots;
    public int selectedIndex2;
    public boolean compact;
    public boolean isCancelled;
    private int pendingAction;
    private int pendingValue;
    private int[] slotValues = new int[3];
    private boolean slotsChanged;
    /**
     * Holds six role labels, indexed by the target's classIndex in the stats tab of menu 21, so
     * that index must stay in 0..5.
     */
    private String[] tabNames = {Strings.firstRole, Strings.secondRole, Strings.thirdRole, Strings.fourthRole, Strings.fifthRole, Strings.sixthRole};
    private static long[] timestamps;
    public String[] descNames;
    public static String titleText2;
    private int waitTicks;
    private Actor actionListener;
    private boolean waiting;
    /**
     * Only the primary screen's value is read in paint. -1 selects the panel layout, and any other
     * value selects the in-scene overlay.
     */
    public byte overlayMode = -1;
    public int groupId;
    public int centerX;
    public int centerY;
    private int[] gradientEnd;
    private int[] colorSteps;
    private int[] colorStepsB;
    private int layoutMode;
    private boolean flagShown = false;
    public boolean enabled = true;
    public short leftIcon;
    private short lastSelection;
    public short emptySprite;
    private short[] iconIds;

    /**
     * Has two exclusive layouts. If the primary screen's overlayMode is not -1, only the primary
     * screen paints the scene overlay and every other instance paints nothing. Otherwise each
     * instance paints a header, footer, tab bar and body chosen by menuType and selectedIndex.
     */
    public final void paint(Canvas canvas) {
        // Translation is cumulative, so it is first undone back to the absolute origin. Without
        // this, offsets from the previous frame would add up every paint.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.translate(-scrollX, 0);
        // The net horizontal offset is originX - scrollX. For example, originX 240 with scrollX
        // 240 puts this panel at the left edge of the screen.
        canvas.translate(originX, 0);
        if (GameHub.primaryScreen.overlayMode != -1) {
            if (equals(GameHub.primaryScreen)) {
                // Prepares the frame before the background is drawn, and both happen before the
                // camera offset is applied, so the background stays in screen space.
                GameContext.prepareFrame();
                GameContext.paintBackground(canvas);

                // From here on, drawing is in world coordinates. The matching undo never runs
                // because this branch returns early.
                canvas.translate(-GameContext.cameraX, -GameContext.cameraY);
                // Layout modes 3 and 4 show only the centre sprites and no actors.
                if (layoutMode < 3) {
                    for (int i = 0; i < GameContext.actors.size(); i++) {
                        Player player = (Player) GameContext.actors.elementAt(i);
                        // Every element of GameContext.actors is cast to Player, so a non-Player
                        // entry throws here. Only members of team groupId are drawn.
                        if (player.team.id == groupId) {
                            player.paint(canvas);

                            if (player.speechBubble != null) {
                                // Places the bubble above the head: the player's y, less its
                                // height and the global vertical view offset.
                                player.speechBubble.paint(canvas, player.x, player.y - player.height - GameHub.viewOffsetY, player.facing);
                            }
                        }
                    }
                }
                // The overlay goes above the actors and below the markers and effects.
                GameHub.paintOverlay(canvas);

                // Markers appear only on ticks divisible by 4 (0, 4, 8 and so on), so they blink.
                if (GameHub.tick % 4 == 0) {
                    canvas.drawImage(EffectSprites.actionMarker, centerX - 5, centerY + 15, 33);
                    canvas.drawImage(EffectSprites.actionMarker, centerX + 5, centerY + 15, 33);
                    canvas.drawImage(EffectSprites.actionMarker, centerX, centerY + 15, 33);
                }
                // Effects are drawn between the two marker passes. The centre marker is drawn
                // again afterwards so it sits above the effects on those same ticks.
                for (int i = 0; i < Effect.active.size(); i++) {
                    Effect effect = (Effect) Effect.active.elementAt(i);
                    effect.paint(canvas);
                }

                if (GameHub.tick % 4 == 0) {
                    canvas.drawImage(EffectSprites.actionMarker, centerX, centerY + 15, 33);
                }
                // Modes 0 and 2 index colorSteps and colorStepsB by the loop counter, so both must
                // be at least as long as gradientEnd. An empty gradientEnd draws no sprites.
                if (layoutMode == 0) {
                    for (int i = 0; i < gradientEnd.length; i++) {
                        ImageLoader.drawSprite(canvas, leftIcon, centerX, centerY, 0, 3);
                        if (flagShown) {
                            ImageLoader.drawSprite(canvas, lastSelection, colorSteps[i], colorStepsB[i], 0, 3);
                        }
                    }
                } else if (layoutMode == 1) {
                    if (!flagShown) {
                        ImageLoader.drawSprite(canvas, emptySprite, centerX, centerY, 0, 3);
                    } else {
                        // This branch reads fixed entries 0 and 1, so colorSteps and colorStepsB
                        // need at least two entries, and gradientEnd must be non-empty for
                        // anything to appear.
                        for (int i = 0; i < gradientEnd.length; i++) {
                            ImageLoader.drawSprite(canvas, leftIcon, colorSteps[0], colorStepsB[0], 0, 3);
                            ImageLoader.drawSprite(canvas, lastSelection, colorSteps[1], colorStepsB[1], 0, 3);
                        }
                    }
                } else if (layoutMode == 2) {
                    if (!flagShown) {
                        ImageLoader.drawSprite(canvas, emptySprite, centerX, centerY, 0, 3);
                    } else {
                        for (int i = 0; i < gradientEnd.length; i++) {
                            ImageLoader.drawSprite(canvas, leftIcon, colorSteps[i], colorStepsB[i], 0, 3);
                        }
                    }
                } else if (layoutMode == 3) {
                    if (!flagShown) {
                        ImageLoader.drawSprite(canvas, emptySprite, centerX, centerY, 0, 3);
                    } else {
                        ImageLoader.drawSprite(canvas, leftIcon, centerX, centerY, 0, 3);
                    }
                } else if (layoutMode == 4) {
                    if (flagShown) {
                        // colorSteps and colorStepsB need at least as many entries as iconIds.
                        for (int i = 0; i < iconIds.length; i++) {
                            ImageLoader.drawSprite(canvas, iconIds[i], colorSteps[i], colorStepsB[i], 0, 3);
                        }
                    } else if (emptySprite != -1) {
                        ImageLoader.drawSprite(canvas, emptySprite, centerX, centerY, 0, 3);
                    }
                }

                // Skips all panel drawing and the closing translation reset, leaving the camera
                // offset applied.
                return;
            }
        } else {
            GameScreen2.paintPanel(originX, 0, boundsWidth, baseY, canvas);
            // Clips to the header strip, inset one pixel on each side. The header fill is 50
            // pixels tall, matching the portraits drawn at y 50.
            canvas.setClip(originX + 1, 0, boundsWidth - 2, originY - 2);
            canvas.setColor(0x987B55);
            canvas.fillRect(originX, 0, boundsWidth - 2, 50);
            // Header pass. menuType picks the menu and selectedIndex picks its tab. The body pass
            // further down must cover the same combinations.
            switch (menuType) {
                case 0: {
                    if (selectedIndex == 0) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintDescriptionHeader(canvas);
                    }
                    if (selectedIndex == 1) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintSummaryHeader(canvas);
                    }
                    if (selectedIndex == 2) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        // The x is the midpoint of the space after the portrait: originX + 45 +
                        // (boundsWidth - 50) / 2. With boundsWidth 240, that is originX + 140.
                        Font.title.drawString(canvas, new StringBuffer().append("Top ").append(Actor.player().rankTop).toString(), originX + 45 + (boundsWidth - 50) / 2, 2, 2);
                        Font.small.drawString(canvas, Strings.rankingSubtitle, originX + 45 + (boundsWidth - 50) / 2, 14, 2);
                        // When tick % 20 is above 10, (tick % 4) / 2 adds 0 or 1 pixel. The score
                        // therefore shakes during the second half of every 20-tick cycle.
                        Font.title.drawString(canvas, NumberFormatter.format(Actor.player().rankScore), originX + 45 + (boundsWidth - 50) / 2 + (GameHub.tick % 20 > 10 ? (GameHub.tick % 4) / 2 : 0), 26, 2);
                        Font.small.drawString(canvas, new StringBuffer().append(Strings.rankingPointsLabel).append(": ").append(NumberFormatter.format(Actor.player().rankPoints)).toString(), originX + 45 + (boundsWidth - 50) / 2 + (GameHub.tick % 20 > 10 ? (GameHub.tick % 4) / 2 : 0), 38, 2);
                    }
                    if (selectedIndex == 3) {
                        // The header shows friend details only when there are exactly five tabs.
                        // Any other count shows the item header instead.
                        if (itemNames.length == 5) {
                            if (Actor.player().friend == null) {
                                ImageLoader.drawSprite(canvas, Actor.player().iconId(), 25, 50, 0, 33);
                                Font.bold.drawString(canvas, Strings.noFriendText, 50 + (this.panelWidth - 50) / 2, 20, 2);
                            } else if (this.isCancelled) {
                                // hudA, when set, is shown in place of the player's own friend.
                                Friend friend = hudA != null ? hudA : Actor.player().friend;
                                ImageLoader.drawSprite(canvas, Actor.player().iconId(), 25, 50, 0, 33);
                                Font.bold.drawOutlined(canvas, friend.name, 60, 4, 0, Font.boldOutline);
                                Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.intimacyLabel).append(": ").append(friend.intimacy).append("/").append(friend.maxIntimacy).toString(), 60, 16, 0, Font.smallOutline);
                                Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.relationLabel).append(": ").append(friend.relation).toString(), 60, 27, 0, Font.smallOutline);
                                TextBox.paintWrapped(canvas, friend.description, 60, 38, this.panelWidth - 70, this.cellWidth, Font.small);
                            } else {
                                Friend friend;
                                if ((friend = Actor.player().friend) != null) {
                                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), 25, 50, 0, 33);
                                    Font.bold.drawOutlined(canvas, friend.name, 60, 4, 0, Font.boldOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendLevelLabel).append(": ").append(friend.level).toString(), 60, 16, 0, Font.smallOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendLocationLabel).append(": ").append(friend.location).toString(), 60, 27, 0, Font.smallOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendStatusLabel).append(": ").append(friend.status).toString(), 60, 38, 0, Font.smallOutline);
                                    TextBox.paintWrapped(canvas, friend.description, 60, 38, this.panelWidth - 70, this.cellWidth, Font.small);
                                }
                            }
                        } else {
                            ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                            paintItemHeader(canvas);
                        }
                    }
                    if (selectedIndex == 4) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintItemHeader(canvas);
                    }
                    break;
                }
                case 1: {
                    // The last shop tab, with no secondary screen, shows the player's own portrait
                    // and description. Every other case shows the merchant's portrait, if a
                    // merchant exists.
                    if (selectedIndex == menuItems.length - 1 && GameHub.secondaryScreen == null)
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    else if (Actor.player().merchant != null)
                        ImageLoader.drawSprite(canvas, Actor.player().merchant.portraitId, originX + 25, 50, 0, 33);
                    if (selectedIndex == menuItems.length - 1 && GameHub.secondaryScreen == null) {
                        paintDescriptionHeader(canvas);
                    } else if (this.selectedIndex2 >= 0) {
                        Dialog item = null;
                        // Both indexes are range-checked because shopItems may have fewer rows or
                        // columns than the tab list. A null slot draws nothing.
                        if (selectedIndex >= 0 && selectedIndex <= Actor.player().shopItems.length - 1) {
                            if (this.selectedIndex2 >= 0 && this.selectedIndex2 <= Actor.player().shopItems[selectedIndex].length - 1) {
                                item = Actor.player().shopItems[selectedIndex][this.selectedIndex2];
                                if (item != null) {
                                    // The page line appears only on the primary screen, for the
                                    // first four tabs, and when activeArea is 2.
                                    if (equals(GameHub.primaryScreen)
                                            && selectedIndex <= 3 && activeArea == 2) {
                                        Font.bold.drawString(canvas,
                                                new StringBuffer().append(Strings.pageLabel).append(" ").append(this.currentLevels[selectedIndex] + 1).append("/").append(this.itemCounts[selectedIndex]).toString(),
                                                originX + 55, 4, 0);
                                    }
                                    Font.bold.drawString(canvas, item.definition.name, originX + 55, 24, 0);
                                    String string = new StringBuffer().append(Strings.priceLabel).append(" ").append(Geometry.formatNumber((double) (long) item.definition.price)).toString();
                                    // The price uses Font.small when it exceeds the player's gold,
                                    // and Font.alert otherwise.
                                    if (item.definition.price > Actor.player().gold) {
                                        Font.small.drawString(canvas, string, originX + 55, 35, 0);
                                    } else {
                                        Font.alert.drawString(canvas, string, originX + 55, 35, 0);
                                    }
                                }
                            }
                        }
                    } else if (activeArea != 2) {
                        Font.title.drawString(canvas, Strings.shopHintText, originX + 60, 14, 0);
                        Font.title.drawString(canvas, titleText2, originX + 60, 26, 0);
                    } else {
                        Font.title.drawString(canvas, Strings.shopHintText, originX + 60, 5, 0);
                        Font.title.drawString(canvas, titleText2, originX + 60, 17, 0);
                        Font.title.drawString(canvas, new StringBuffer().append(Strings.pageLabel).append(" ").append(this.currentLevels[selectedIndex] + 1).append("/").append(this.itemCounts[selectedIndex]).toString(), originX + 60, 29, 0);
                    }
                    break;
                }
                case 2: {
                    if (selectedIndex == 0) {
                        ImageLoader.drawSprite(canvas, 526, originX + 25, 50, 0, 33);
                        // For example, 12 unlocked out of a 40-entry collection reads "12/40"
                        // followed by the suffix.
                        final String string = new StringBuffer().append(Strings.collectedLabel).append(": ").append(this.unlockedCount).append("/").append(Actor.player().collection.length).append(" ").append(Strings.collectedSuffix).toString();
                        Font.bold.drawString(canvas, Strings.collectionTitle, 60, 4, 0);
                        Font.small.drawString(canvas, string, 60, 16, 0);
                    }
                    if (selectedIndex == 1) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintSummaryHeader(canvas);
                    }
                    break;
                }
                case 3: {
                    ImageLoader.drawSprite(canvas, 561, originX + 25, 50, 0, 33);
                    Font.bold.drawOutlined(canvas, new StringBuffer().append(Strings.serverLabel).append(" ").append(GameConfig.serverId).toString(), 60, 4, 0, Font.boldOutline);
                    Font.small.drawOutlined(canvas, GameConfig.serverName, 60, 16, 0, Font.smallOutline);
                    Font.bold.drawString(canvas, String.valueOf(GameConfig.serverId), 25, 27, 2);
                    break;
                }
                case 4: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDetailHeader(canvas);
                    break;
                }
                // These grouped cases share a header but have different bodies in the second
                // switch.
                case 17:
                case 7: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 11:
                case 16:
                case 24:
                case 23: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 15: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 9: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 8: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 18: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 19: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintItemHeader(canvas);
                    break;
                }
                case 10: {
                    if (this.activeTask != null) {
                        ImageLoader.drawSprite(canvas, this.activeTask.iconId(), originX + 25, 50, 0, 33);
                        paintActorHeader(canvas, this.activeTask);
                    }

                    break;
                }
                case 12: {
                    if (selectedIndex == 0) {
                        // This icon is kept when no actor belongs to groupId. If several actors
                        // match, the last one wins.
                        int icon = 1410;
                        for (int i = 0; i < GameContext.actors.size(); i++) {
                            Player player = (Player) GameContext.actors.elementAt(i);
                            if (player.team.id == groupId) {
                                icon = player.portraitId;
                            }
                        }
                        ImageLoader.drawSprite(canvas, icon, originX + 25, 50, 0, 33);
                        if (descNames != null) {
                            for (int i = 0; i < descNames.length; i++) {
                                Font.title.drawString(canvas, descNames[i], originX + 45 + (boundsWidth - 50) / 2, 5 + i * 14, 2);
                            }
                        }
                    }
                    if (selectedIndex == 1) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintDescriptionHeader(canvas);
                    }
                    break;
                }
                case 20: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintItemHeader(canvas);
                    break;
                }
                case 21: {
                    if (selectedIndex == 0) {
                        // Menu 21 assumes Actor.target() is non-null on every tab that reads it.
                        ImageLoader.drawSprite(canvas, Actor.target().iconId(), originX + 25, 50, 0, 33);
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.goldLabel).append(": ").append(NumberFormatter.format(Actor.target().gold)).toString(), originX + 60, 4, 0, Font.smallOutline);
                        if (Actor.target().gold > 0) {
                            if (Actor.target().hasStatus) {
                                Font.small.drawOutlined(canvas, Actor.target().statusText(), originX + 60, 16, 0, Font.smallOutline);
                            } else {
                                Font.small.drawOutlined(canvas, Actor.target().statusLabel, originX + 60, 16, 0, Font.smallOutline);
                            }
                        }
                        if (Actor.target().bonusRate > 0) {
                            Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.bonusLabel).append(": ").append(NumberFormatter.format(Actor.target().bonusRate)).toString(), originX + 60, 27, 0, Font.smallOutline);
                        }
                        // The positive check keeps the width calculation below from dividing by
                        // zero.
                        if (Actor.target().maxExperience > 0) {
                            Font.small.drawOutlined(canvas, Strings.experienceLabel, originX + 60, 38, 0, Font.smallOutline);

                            canvas.drawImage(GameContext.barBackground, originX + 100, 41, 0);
                            // clip the bar image to the current share of experience
                            canvas.setClip(originX + 100, 41, Actor.target().experience * Canvas.imageWidth(GameContext.barFill) / Actor.target().maxExperience, 20);
                            canvas.drawImage(GameContext.barFill, originX + 100, 41, 0);
                        }

                        // Restores the full-screen clip after the bar clip. This runs only on tab
                        // 0.
                        canvas.setClip(0, 0, GameHub.screenWidth, GameHub.screenHeight);
                    }
                    if (selectedIndex == 1) {
                        ImageLoader.drawSprite(canvas, Actor.target().iconId(), originX + 25, 50, 0, 33);
                        Font.bold.drawOutlined(canvas, new StringBuffer("HP: ").append(NumberFormatter.format(Actor.target().hp)).append("/").append(NumberFormatter.format(Actor.target().maxHp)).toString(), originX + 60, 4, 0, Font.boldOutline);
                        Font.bold.drawOutlined(canvas, new StringBuffer("MP: ").append(NumberFormatter.format(Actor.target().mp)).append("/").append(NumberFormatter.format(Actor.target().maxMp)).toString(), originX + 60, 16, 0, Font.boldOutline);
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.levelLabel).append(": ").append(Actor.target().level)
                                .append("   ").append(Strings.scoreLabel).append(": ").append(NumberFormatter.format(Actor.target().score))
                                .toString(), originX + 60, 27, 0, Font.smallOutline);
                        // classIndex must be 0..5, or the lookup throws.
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.roleLabel).append(": ").append(tabNames[Actor.target().classIndex]).toString(), originX + 60, 38, 0, Font.smallOutline);
                    }
                    if (selectedIndex == 2) {
                        ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                        paintSummaryHeader(canvas);
                    }
                    break;
                }
                case 22: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintItemHeader(canvas);
                    break;
                }
                case 25: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 26: {
                    ImageLoader.drawSprite(canvas, 561, originX + 25, 50, 0, 33);
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDescriptionHeader(canvas);
                    break;
                }
                case 13: {
                    if (selectedIndex == 0 || selectedIndex == 1) {
                        if (equals(GameHub.primaryScreen)) {
                            ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                            Font.small.drawOutlined(canvas, Strings.tradeHintTitle, 60, 4, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintFirst, 60, 16, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintSecond, 60, 27, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintThird, 60, 38, 0, Font.smallOutline);
                        }
                        if (equals(GameHub.secondaryScreen) && activeTask != null) {
                            ImageLoader.drawSprite(canvas, activeTask.iconId(), originX + 25, 50, 0, 33);
                            paintActorHeader(canvas, activeTask);
                        }
                    }
                    if (selectedIndex == 2 && activeTask != null) {
                        ImageLoader.drawSprite(canvas, activeTask.iconId(), originX + 25, 50, 0, 33);
                        paintActorHeader(canvas, activeTask);
                    }
                    break;
                }
                case 14: {
                    ImageLoader.drawSprite(canvas, Actor.player().iconId(), originX + 25, 50, 0, 33);
                    paintDetailHeader(canvas);
                    break;
                }
            }
            // Menu 13 on tab 2, or when painted as the secondary screen, skips the currency
            // footer. The footer is also the only place the header clip is reset to full screen.
            if (menuType != 13 || (selectedIndex != 2 && !equals(GameHub.secondaryScreen))) {
                canvas.setClip(0, 0, GameHub.screenWidth, GameHub.screenHeight);
                canvas.setColor(0xB49F84);
                // The footer is a 14-pixel strip ending one pixel above baseY, with a 1-pixel line
                // along its top.
                canvas.fillRect(originX + 1, baseY - 15, boundsWidth - 2, 14);
                canvas.setColor(0xCE5E0C);
                canvas.fillRect(originX + 1, baseY - 15, boundsWidth - 2, 1);
                canvas.drawImage(coinIcon, originX + 11, baseY - 7, 3);
                canvas.drawImage(diamondImage, originX + 75, baseY - 8, 3);
                Font.small.drawOutlined(canvas, ((Actor) Actor.player()).coins, originX + 24, baseY - 13, 0, Font.smallOutline);
                Font.small.drawOutlined(canvas, ((Actor) Actor.player()).diamonds, originX + 85, baseY - 13, 0, Font.smallOutline);
                canvas.drawImage(gemIcon, originX + 130, baseY - 8, 3);
                Font.small.drawOutlined(canvas, ((Actor) Actor.player()).gems, originX + 140, baseY - 13, 0, Font.smallOutline);
            }

            // The tab bar is drawn after the header and footer and before the body, so the body
            // can draw over it.
            paintTabBar(canvas);

            switch (menuType) {
                case 0: {
                    if (selectedIndex == 0) {
                        paintMainBody(canvas);
                    }
                    if (selectedIndex == 1) {
                        paintEntryList(canvas);
                    }
                    if (selectedIndex == 2) {
                        paintRankingBody(canvas);
                    }
                    if (selectedIndex == 3) {
                        // The body shows the item list only when there are exactly four tabs. Any
                        // other count shows the friend body.
                        if (itemNames.length == 4) {
                            paintItemBody(canvas);
                        } else {
                            paintFriendBody(canvas);
                        }
                    }
                    if (selectedIndex == 4) {
                        paintItemBody(canvas);
                    }
                    break;
                }
                case 1: {
                    paintShopBody(canvas);
                    break;
                }
                case 2: {
                    if (selectedIndex == 0) {
                        paintCollectionBody(canvas);
                    }
                    if (selectedIndex == 1) {
                        paintEntryList(canvas);
                    }
                    break;
                }
                case 3: {
                    paintServerBody(canvas);
                    break;
                }
                case 4: {
                    paintDetailBody(canvas);
                    break;
                }
                case 7: {
                    paintEntryList(canvas);
                    break;
                }
                case 17: {
                    paintShopBody(canvas);
                    break;
                }
                case 11: {
                    paintMessageBody(canvas);
                    break;
                }
                case 16: {
                    paintQuestBody(canvas);
                    break;
                }
                case 24: {
                    paintEventBody(canvas);
                    break;
                }
                case 23: {
                    paintGiftBody(canvas);
                    break;
                }
                case 15: {
                    paintEquipBody(canvas);
                    break;
                }
                case 9: {
                    paintTaskBody(canvas);
                    break;
                }
                case 8: {
                    paintOptionBody(canvas);
                    break;
                }
                case 18: {
                    paintMapBody(canvas);
                    break;
                }
                case 19: {
                    paintStorageBody(canvas);
                    break;
                }
                case 20: {
                    paintAuctionBody(canvas);
                    break;
                }
                case 21: {
                    if (selectedIndex == 0) {
                        paintTargetInfoBody(canvas);
                    }
                    if (selectedIndex == 1) {
                        paintTargetStatsBody(canvas);
                    }
                    if (selectedIndex == 2) {
                        paintEntryList(canvas);
                    }
                    break;
                }
                case 10: {
                    paintActorBody(canvas);
                    break;
                }
                case 12: {
                    if (selectedIndex == 0) {
                        paintGroupBody(canvas);
                    }
                    if (selectedIndex == 1) {
                        paintEntryList(canvas);
                    }
                    break;
                }
                case 14: {
                    paintUpgradeBody(canvas);
                    break;
                }
                case 25: {
                    paintRewardBody(canvas);
                    break;
                }
                case 26: {
                    paintBonusBody(canvas);
                    break;
                }
                case 13: {
                    if (selectedIndex == 0) {
                        if (equals(GameHub.primaryScreen)) {
                            paintEntryList(canvas);
                        } else {
                            paintTradeBody(canvas, false);
                        }
                    }
                    if (selectedIndex == 1) {
                        paintTradeBody(canvas, true);
                    }
                    if (selectedIndex == 2) {
                        paintTradeBody(canvas, false);
                    }
                    break;
                }
            }

            // The foreground is drawn after the bodies and before the controller, cursor and
            // popup, so those stay on top.
            GameContext.paintForeground(canvas);

            // The preview is positioned from the controller's box. Menu 15 and tab 3 of menu 0
            // shift it.
            if (controller != null && controller.target != null) {
                controller.paint(canvas);
                int x = controller.left + 13;
                int y = controller.top + 11;
                if (menuType == 15) {
                    x += 5;
                    y += 26;
                }
                if (menuType == 0 && selectedIndex == 3) {
                    if (compact) {
                        x -= 5;
                    } else {
                        // With a part set or action listener, the preview moves to a fixed spot at
                        // (left + 21, top + 40), ignoring the earlier offsets.
                        if (equipSlots != null || actionListener != null) {
                            x = controller.left + 21;
                            y = controller.top + 40;
                        }
                    }
                }
                // Three part sets are layered in slot order 0, 1, 2, so later slots cover earlier
                // ones. Each poseOffsets[0][k] holds a frame index, an x shift and a y shift. The
                // y shift is subtracted, so positive values move the part up.
                if (equipSlots != null) {
                    ImageSet image1 = GameContext.partSets[equipSlots[0]];
                    ImageSet image2 = GameContext.partSets[equipSlots[1]];
                    ImageSet image3 = GameContext.partSets[equipSlots[2]];
                    ImageLoader.drawSprite(canvas, image1.frames[Actor.poseOffsets[0][0][0]].imageId, x + Actor.poseOffsets[0][0][1] + image1.frames[Actor.poseOffsets[0][0][0]].offsetX, y - Actor.poseOffsets[0][0][2] + image1.frames[Actor.poseOffsets[0][0][0]].offsetY, 0, 0);
                    ImageLoader.drawSprite(canvas, image2.frames[Actor.poseOffsets[0][1][0]].imageId, x + Actor.poseOffsets[0][1][1] + image2.frames[Actor.poseOffsets[0][1][0]].offsetX, y - Actor.poseOffsets[0][1][2] + image2.frames[Actor.poseOffsets[0][1][0]].offsetY, 0, 0);
                    ImageLoader.drawSprite(canvas, image3.frames[Actor.poseOffsets[0][2][0]].imageId, x + Actor.poseOffsets[0][2][1] + image3.frames[Actor.poseOffsets[0][2][0]].offsetX, y - Actor.poseOffsets[0][2][2] + image3.frames[Actor.poseOffsets[0][2][0]].offsetY, 0, 0);
                } else if (actionListener != null) {
                    actionListener.paintAt(canvas, x + 5, y + 25, 1, 0, true);
                } else if (lastIndex != -1) {
                    ImageLoader.drawSprite(canvas, lastIndex, x, y, 0, 3);
                }

                // Items of category 5 never show a bonus marker. A bonus of exactly -1 shows no
                // loss marker either.
                if (selectedItem != null && selectedItem.definition.category != 5) {
                    if (selectedItem.bonus > 0) {
                        canvas.drawImage(shadowImage, x - 7, y + 13, 3);
                        // Only the absolute value is printed, because the marker image and font
                        // already show whether it is a gain or a loss.
                        Font.gain.drawString(canvas, String.valueOf(Geometry.abs(selectedItem.bonus)), x + 1, y + 8, 0);
                    } else if (selectedItem.bonus < 0 && selectedItem.bonus != -1) {
                        canvas.drawImage(downArrowIcon, x - 7, y + 13, 3);
                        Font.loss.drawString(canvas, String.valueOf(Geometry.abs(selectedItem.bonus)), x + 1, y + 8, 0);
                    }
                }
            }

            // The cursor effect is drawn only while scrollX equals highlightIndex.
            if (scrollX == highlightIndex) {
                cursorEffect.paint(canvas);
            }

            // The popup list is drawn last so it covers everything else in the panel.
            if (activeList != null && activeList.shown) {
                activeList.paint(canvas);
            }
            // Leaves the translation at originX - scrollX, the same offset set at the start of
            // paint.
            canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
            canvas.translate(originX, 0);
            canvas.translate(-scrollX, 0);
        }
    }
}
