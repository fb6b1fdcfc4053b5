package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Scrollable list panel. Each paint method clips to the panel rectangle, shifts by -scrollY, draws
 * only the rows overlapping the view, and ends with the scroll arrows.
 */
public final class ListPanel implements Drawable, InputListener {
    public boolean dirty;
    public int boundsWidth;
    public int baseY;
    private int rowHeight;
    public int scrollTarget;
    /**
     * May go below 0 or past maxScroll while pulling, and the inventory hints rely on that
     * overscroll.
     */
    public int scrollY;
    private int maxScroll;
    public int scrollX;
    public Menu titleText = new Menu("");
    public static String mapSuffix;
    public static short bonusCount;
    public static Image arrowImage;
    public static Image coinIcon;
    public static Image diamondImage;
    public static Image gemIcon;
    public int menuType;
    public int selectedIndex;
    private String[][] menuItems;
    public String[][] itemNames;
    public static String[] mainMenuNames;
    public int[] itemCounts;
    public int itemCount2;
    public Friend[] entries;
    public Menu choices;
    private int activeArea = -1;
    public int originX2;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    public int selectedIndex2;
    private int anchorX;
    private int anchorY;
    private String[] tabNames = {Strings.firstTabTitle, Strings.secondTabTitle, Strings.thirdTabTitle, Strings.fourthTabTitle, Strings.fifthTabTitle, Strings.sixthTabTitle};
    private int lastTabIndex = 0;
    private int counter;
    public static Menu emptyText;
    private static String[] emptyNames;

    private void paintInventory(Canvas canvas) {
        Dialog dialog;
        int i;
        try {
            // The last entry of menu type 1 is drawn by drawItemList3 instead, unless a partner
            // panel is open or area 2 is active.
            if (this.menuType == 1 && this.selectedIndex == this.menuItems.length - 1 && GameScreen2.partnerPanel == null && this.activeArea != 2) {
                drawItemList3(canvas);
                return;
            }
            canvas.setColor(16711680);
            canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
            if (this.activeArea == 2 && equals(GameScreen2.ownPanel)) {
                // Pull hints depend on overscroll. Below -50 the refresh indicator shows, and
                // between -50 and 0 the pull-down text. Past the bottom, maxScroll+50 is the
                // refresh threshold. maxScroll must be non-negative for the bottom hints to show
                // at all.
                if (this.selectedIndex <= 3 && GameScreen2.pullHintsEnabled) {
                    if (this.scrollY < -50) {
                        GameScreen2.drawRefreshIndicator(this.originX2 + (this.panelWidth / 2), this.originY + 30, canvas);
                    } else if (this.scrollY < 0) {
                        Font.messageFont.drawString(canvas, Strings.pullDownHint, this.originX2 + (this.panelWidth / 2), this.originY + 15, 2);
                    } else if (this.maxScroll >= 0) {
                        if (this.scrollY > this.maxScroll + 50) {
                            GameScreen2.drawRefreshIndicator(this.originX2 + (this.panelWidth / 2), (this.originY + this.panelHeight) - 30, canvas);
                        } else if (this.scrollY > this.maxScroll) {
                            Font.messageFont.drawString(canvas, Strings.pullUpHint, this.originX2 + (this.panelWidth / 2), (this.originY + this.panelHeight) - 25, 2);
                        }
                    }
                }
                // Menu type 17 skips this check because it lists tab 4, not the selected tab.
                if (Player.getLocal().inventoryTabs[this.selectedIndex].length == 0 && this.menuType != 17) {
                    Font.messageFont.drawString(canvas, Strings.emptyListText, this.originX2 + (this.panelWidth / 2), (this.originY + (this.panelHeight / 2)) - 10, 2);
                    return;
                }
            }
            // Everything below is drawn in content coordinates. The empty-list returns above come
            // before this shift, so their text stays at panel coordinates.
            canvas.translate(0, -this.scrollY);
            Dialog[] dialogArr = Player.getLocal().inventoryTabs[this.selectedIndex];
            // In area 2, tab 4 or menu type 17 always lists tab 4, overriding the selected tab. An
            // empty tab 4 shows the empty text and stops.
            if (this.activeArea == 2 && (this.selectedIndex == 4 || this.menuType == 17)) {
                dialogArr = Player.getLocal().inventoryTabs[4];
                if (dialogArr.length == 0) {
                    Font.messageFont.drawString(canvas, Strings.emptyListText, this.originX2 + (this.panelWidth / 2), (this.originY + (this.panelHeight / 2)) - 10, 2);
                    return;
                }
            }
            int length = dialogArr.length;
            for (int i2 = 0; i2 < length; i2++) {
                // Layout: a 24-pixel icon cell at the left, then a 2-pixel gap and the text cell.
                // Both are one pixel shorter than the row, leaving a gap between rows.
                int i3 = this.originX2 + 26;
                int i4 = this.originY + (i2 * this.rowHeight);
                int i5 = this.panelWidth - 26;
                int i6 = this.rowHeight - 1;
                int i7 = this.originX2;
                int i8 = this.originY + (i2 * this.rowHeight);
                int i9 = this.rowHeight - 1;
                // Rows are placed in content coordinates, so the view test subtracts scrollY. A
                // row counts if its top lies between one row above the panel and the panel's
                // bottom edge. With originY 40, rowHeight 30, panelHeight 200 and scrollY 60, row
                // 3 starts at 130 and shows at 70, so it is drawn.
                if (i4 - this.scrollY <= this.originY + this.panelHeight && i4 - this.scrollY >= this.originY - this.rowHeight) {
                    canvas.setColor(i2 == this.selectedIndex2 ? 16383818 : 15196114);
                    canvas.fillRect(i3, i4, i5, i6);
                    if (i2 == this.selectedIndex2) {
                        i = 9541120;
                    } else {
                        i = 9993045;
                    }
                    canvas.setColor(i);
                    canvas.fillRect(i7, i8, 24, i9);
                    if ((dialog = dialogArr[i2]) != null) {
                        String str = "";
                        Font font = Font.nameFont;
                        if (dialog.boundState != 0 && this.activeArea == 2 && this.selectedIndex <= 3 && !equals(GameScreen2.partnerPanel)) {
                            font = Font.diamondFont;
                        }
                        if (dialog.attributes != null) {
                            for (int i10 = 0; i10 < dialog.attributes.length; i10++) {
                                // Attribute 72 adds a " [+value]" suffix to the name, and the last
                                // match wins.
                                if (dialog.attributes[i10].type.id == 72) {
                                    str = new StringBuffer(" [+").append(dialog.attributes[i10].value).append("]").toString();
                                }
                                // Attribute 41 values 1 to 4 pick a font via typeForIndex. Other
                                // values keep the font chosen so far.
                                if (dialog.attributes[i10].type.id == 41) {
                                    if (dialog.attributes[i10].value == 1.0d) {
                                        font = typeForIndex(0);
                                    } else if (dialog.attributes[i10].value == 2.0d) {
                                        font = typeForIndex(2);
                                    } else if (dialog.attributes[i10].value == 3.0d) {
                                        font = typeForIndex(8);
                                    } else if (dialog.attributes[i10].value == 4.0d) {
                                        font = typeForIndex(7);
                                    }
                                }
                            }
                        }
                        font.drawString(canvas, new StringBuffer().append(dialog.template.name).append(str).toString(), i3 + 5, i4 + 1, 0);
                        String str2 = "";
                        if (dialog.attributes != null && dialog.attributes.length > 0) {
                            // Attribute types 102 and 107 produce no stat text.
                            if (dialog.attributes[0] != null && dialog.attributes[0].type.id != 102 && dialog.attributes[0].type.id != 107) {
                                str2 = new StringBuffer().append("").append(dialog.attributes[0].describe()).toString();
                            }
                            Font font2 = Font.statFont;
                            // A negative durability gets the negative-stat font, except for
                            // category 5.
                            if (dialog.durability < 0 && dialog.template.category != 5) {
                                font2 = Font.negativeStatFont;
                            }
                            if (this.activeArea == 2 && dialog.attributes.length > 1 && dialog.tradeState != -1) {
                            }
                            // Outside area 2 the stat line always shows. In area 2 it shows only
                            // for trade states up to 1.
                            if (this.activeArea != 2 || (this.activeArea == 2 && dialog.tradeState <= 1)) {
                                font2.drawString(canvas, str2, i3 + 5, i4 + 11, 0);
                            }
                        }
                        if (dialog.currencyAmount > 0) {
                            IconTextPainter.drawIcon(canvas, dialog.currencyIconId, (i3 + i5) - 7, i4 + 9, 0, 3);
                            Font.amountFont.drawString(canvas, Geometry.formatValue((double) (long) dialog.currencyAmount), (i3 + i5) - 15, i4 + 1, 1);
                        }
                        if (dialog.goldPrice != 0 || dialog.diamondPrice != 0) {
                            // Outside area 2, prices show in plain fonts and only for items with
                            // no expire time.
                            if (this.activeArea != 2 && dialog.expireTime == 0) {
                                // With both prices set, gold takes the first line and diamonds a
                                // second line 11 pixels lower. With one price, it uses the first
                                // line.
                                if (dialog.goldPrice > 0 && dialog.diamondPrice > 0) {
                                    if (dialog.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 7, 3);
                                        Font.goldFont.drawString(canvas, Geometry.formatValue((double) (long) dialog.goldPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                    if (dialog.diamondPrice > 0) {
                                        canvas.drawImage(diamondImage, (i3 + i5) - 7, i4 + 7 + 11, 3);
                                        Font.diamondFont.drawString(canvas, Geometry.formatValue((double) (long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 12, 1);
                                    }
                                } else {
                                    if (dialog.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 7, 3);
                                        Font.goldFont.drawString(canvas, Geometry.formatValue((double) (long) dialog.goldPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                    if (dialog.diamondPrice > 0) {
                                        canvas.drawImage(diamondImage, (i3 + i5) - 7, i4 + 7, 3);
                                        Font.diamondFont.drawString(canvas, Geometry.formatValue((double) (long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                }
                            }
                            // Prices turn to the shortfall font when the player cannot afford them
                            if (this.activeArea == 2 && this.selectedIndex <= 3 && !equals(GameScreen2.partnerPanel)) {
                                if (dialog.goldPrice > 0 && dialog.diamondPrice > 0) {
                                    if (dialog.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 7, 3);
                                        Font priceFont;
                                        if (Player.getLocal().gold < dialog.goldPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.goldFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount((long) dialog.goldPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                    if (dialog.diamondPrice > 0) {
                                        canvas.drawImage(diamondImage, (i3 + i5) - 7, i4 + 7 + 11, 3);
                                        Font priceFont;
                                        if (Player.getLocal().diamonds < dialog.diamondPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.diamondFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount((long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 12, 1);
                                    }
                                } else {
                                    if (dialog.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 7, 3);
                                        Font priceFont;
                                        if (Player.getLocal().gold < dialog.goldPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.goldFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount((long) dialog.goldPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                    if (dialog.diamondPrice > 0) {
                                        canvas.drawImage(diamondImage, (i3 + i5) - 7, i4 + 7, 3);
                                        Font priceFont;
                                        if (Player.getLocal().diamonds < dialog.diamondPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.diamondFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount((long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 1, 1);
                                    }
                                    // An exception while drawing the seller name is swallowed, so
                                    // the icon and quantity below still draw.
                                    try {
                                        Font font3 = Font.diamondFont;
                                        if (!Player.getLocal().name.equals(dialog.sellerName)) {
                                            font3 = Font.diamondFont;
                                        }
                                        font3.drawString(canvas, dialog.sellerName, i3 + i5, i4 + 1 + Font.shortfallFont.getHeight(), 1);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        IconTextPainter.drawIcon(canvas, dialog.template.iconId, i7 + 12, i8 + (i9 / 2), 0, 3);
                        if (dialog.quantity > 1) {
                            Font.quantityFont.drawString(canvas, new StringBuffer().append(dialog.quantity).toString(), i7 + 24, (i8 + i9) - Font.quantityFont.getHeight(), 1);
                        }
                        // Blinks: visible for frame remainders 6 to 9, four frames in every ten.
                        if (dialog.isNew && GameScreen2.frameCount % 10 > 5) {
                            canvas.drawImage(arrowImage, i7 + 12, i4 + 19, 3);
                        }
                    }
                    // Trade state label with its gold or diamond price
                    if (this.activeArea == 2 && (equals(GameScreen2.partnerPanel) || this.selectedIndex == 4) && dialog.tradeState != 0) {
                        if (dialog.tradeState == 1) {
                            Font.labelFont.drawString(canvas, Strings.pendingLabel, (i3 + i5) - 5, i4 + 1, 1);
                            if (dialog.goldPrice != -1) {
                                canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 19, 3);
                                Font.goldFont.drawString(canvas, Geometry.formatAmount((long) dialog.goldPrice), (i3 + i5) - 15, i4 + 13, 1);
                            } else if (dialog.diamondPrice != -1) {
                                canvas.drawImage(gemIcon, (i3 + i5) - 7, i4 + 17, 3);
                                Font.shortfallFont.drawString(canvas, Geometry.formatAmount((long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 11, 1);
                            }
                        } else if (dialog.tradeState == 2) {
                            Font.amountFont.drawString(canvas, Strings.acceptedLabel, (i3 + i5) - 5, i4 + 1, 1);
                            if (dialog.goldPrice != -1) {
                                canvas.drawImage(coinIcon, (i3 + i5) - 7, i4 + 17, 3);
                                Font.goldFont.drawString(canvas, Geometry.formatAmount((long) dialog.goldPrice), (i3 + i5) - 15, i4 + 11, 1);
                            } else if (dialog.diamondPrice != -1) {
                                canvas.drawImage(gemIcon, (i3 + i5) - 7, i4 + 17, 3);
                                Font.shortfallFont.drawString(canvas, Geometry.formatAmount((long) dialog.diamondPrice), (i3 + i5) - 15, i4 + 11, 1);
                            }
                        }
                    }
                    // Set after each visible row. 8 and 9 below record that the loop and the
                    // arrows finished.
                    this.lastTabIndex = 7;
                }
            }
            this.lastTabIndex = 8;
            paintScrollArrows(canvas);
            this.lastTabIndex = 9;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void paintTabs(Canvas canvas) {
        int i;
        canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        // One rounded row per fixed tab title, six in all.
        for (int i2 = 0; i2 < this.tabNames.length; i2++) {
            int i3 = this.originX2;
            int i4 = this.originY + (i2 * this.rowHeight);
            int i5 = this.panelWidth - 1;
            int i6 = this.rowHeight - 1;
            if (i4 - this.scrollY <= this.originY + this.panelHeight && i4 - this.scrollY >= this.originY - this.rowHeight) {
                if (i2 == this.selectedIndex2) {
                    i = 16383818;
                } else {
                    i = 15196114;
                }
                canvas.setColor(i);
                canvas.fillRoundRect(i3, i4, i5, i6);
                Font.menuFont.drawString(canvas, this.tabNames[i2], this.originX2 + (this.panelWidth / 2), i4 + 6, 2);
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintShop(Canvas canvas) {
        int i;
        canvas.setColor(16711680);
        canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        Dialog[] dialogArr = Player.getInspected().equippedItems;
        SkillSlot[] skillSlotArr = Player.getInspected().skillSlots;
        // One list of equipped items followed by skill slots, in that order.
        for (int i2 = 0; i2 < dialogArr.length + skillSlotArr.length; i2++) {
            boolean z = i2 < dialogArr.length;
            // Only meaningful for skill rows: the index into skillSlotArr after the equipped
            // items. With 6 equipped items, row 7 maps to skill slot 1.
            int length = i2 - dialogArr.length;
            // Same layout as the inventory rows but with a 34-pixel icon cell, for 36 pixels
            // before the text.
            int i3 = this.originX2 + 36;
            int i4 = this.originY + (i2 * this.rowHeight);
            int i5 = this.panelWidth - 36;
            int i6 = this.rowHeight - 1;
            int i7 = this.originX2;
            int i8 = this.originY + (i2 * this.rowHeight);
            int i9 = this.rowHeight - 1;
            if (i4 - this.scrollY <= this.originY + this.panelHeight && i4 - this.scrollY >= this.originY - this.rowHeight) {
                Dialog dialog = null;
                if (z) {
                    dialog = dialogArr[i2];
                }
                if (i2 == this.selectedIndex2) {
                    i = 16383818;
                } else if (z) {
                    i = 15196114;
                } else {
                    i = 15723751;
                }
                canvas.setColor(i);
                canvas.fillRect(i3, i4, i5, i6);
                if (i2 == this.selectedIndex2) {
                    i = 9541120;
                } else if (z) {
                    i = 9993045;
                } else {
                    i = 11837316;
                }
                canvas.setColor(i);
                // Enhanced items tint the icon background by their level
                if (dialog != null) {
                    for (int i10 = 0; i10 < dialog.attributes.length; i10++) {
                        byte level;
                        // levelToIndex maps the attribute value, and -1 from colorForLevel means
                        // no tint. When several attributes match, the last one wins.
                        if (dialog.attributes[i10].type.id == 72 && ((int) dialog.attributes[i10].value) > 0 && colorForLevel(level = levelToIndex((int) dialog.attributes[i10].value)) != -1) {
                            canvas.setColor(colorForLevel(level));
                        }
                    }
                }
                canvas.fillRect(i7, i8, 34, i9);
                // An equipped item in own panel menu type 12 repaints the icon cell over any level
                // tint.
                if (dialog != null && dialog.equipped && GameScreen2.ownPanel.menuType == 12) {
                    canvas.setColor(i2 == this.selectedIndex2 ? 7040779 : 6047789);
                    canvas.fillRect(i7, i8, 34, i9);
                }
                // A null item row is a skill slot row. It shows the skill and its level, or the
                // placeholder text with sprite set 98's first icon.
                if (dialog == null) {
                    if (!z) {
                        SkillSlot skillSlot = skillSlotArr[length];
                        canvas.drawImage(GameContext.slotFrameImage, i7 + 17, i8 + (i9 / 2), 3);
                        if (skillSlot.skill != null) {
                            Font.statFont.drawString(canvas, skillSlot.skill.name, i3 + 5, i4 + 1, 0);
                            Font.nameFont.drawString(canvas, new StringBuffer().append(Strings.levelLabel).append(": ").append(skillSlot.level).toString(), i3 + 5, i4 + 11, 0);
                            IconTextPainter.drawIcon(canvas, skillSlot.skill.iconId, i7 + 17, i8 + (i9 / 2), 0, 3);
                        } else {
                            Font.nameFont.drawString(canvas, skillSlot.placeholderText, i3 + 5, i4 + 5, 0);
                            IconTextPainter.drawIcon(canvas, GameContext.spriteSets[98].frames[0].iconId, i7 + 17, i8 + (i9 / 2), 0, 3);
                        }
                    }
                } else {
                    String str = "";
                    Font font = Font.nameFont;
                    if (dialog.attributes != null) {
                        for (int i11 = 0; i11 < dialog.attributes.length; i11++) {
                            if (dialog.attributes[i11].type.id == 72) {
                                str = new StringBuffer(" [+").append(dialog.attributes[i11].value).append("]").toString();
                            }
                            if (dialog.attributes[i11].type.id == 41) {
                                if (dialog.attributes[i11].value == 1.0d) {
                                    font = typeForIndex(0);
                                } else if (dialog.attributes[i11].value == 2.0d) {
                                    font = typeForIndex(2);
                                } else if (dialog.attributes[i11].value == 3.0d) {
                                    font = typeForIndex(8);
                                } else if (dialog.attributes[i11].value == 4.0d) {
                                    font = typeForIndex(7);
                                }
                            }
                        }
                    }
                    font.drawString(canvas, new StringBuffer().append(dialog.template.name).append(str).toString(), i3 + 5, i4 + 1, 0);
                    String str2 = "";
                    if (dialog.attributes != null) {
                        if (dialog.attributes.length > 0 && dialog.attributes[0] != null && dialog.attributes[0].type.id != 102 && dialog.attributes[0].type.id != 107) {
                            str2 = new StringBuffer().append("").append(dialog.attributes[0].describe()).toString();
                        }
                        Font font2 = Font.statFont;
                        if (dialog.durability < 0 && dialog.template.category != 5) {
                            font2 = Font.negativeStatFont;
                        }
                        // Runs only for attribute 1, so at most two descriptions are joined by a
                        // comma.
                        for (int i12 = 1; i12 < 2 && dialog.attributes.length > 1; i12++) {
                            if (dialog.attributes[i12] != null && dialog.attributes[i12].type.id != 102 && dialog.attributes[i12].type.id != 107) {
                                str2 = new StringBuffer().append(str2).append(",").append(dialog.attributes[i12].describe()).toString();
                            }
                        }
                        font2.drawString(canvas, str2, i3 + 5, i4 + 11, 0);
                    }
                    IconTextPainter.drawIcon(canvas, dialog.template.iconId, i7 + 17, i8 + (i9 / 2), 0, 3);
                    if (dialog.attributes != null) {
                        // All attribute icons are drawn before any wave, so the waves lie on top
                        // of every icon.
                        for (int i13 = 0; i13 < dialog.attributes.length; i13++) {
                            paintIcon(canvas, dialog.attributes[i13].type.id, i7, i8, i9);
                        }
                        for (int i14 = 0; i14 < dialog.attributes.length; i14++) {
                            paintWave(canvas, dialog.attributes[i14].type.id, (int) dialog.attributes[i14].value, i7, i8, i9);
                        }
                    }
                    if (dialog.quantity > 1) {
                        Font.quantityFont.drawString(canvas, new StringBuffer().append(dialog.quantity).toString(), i7 + 34, (i8 + i9) - Font.quantityFont.height, 1);
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintScrollArrows(Canvas canvas) {
        // Callers leave the canvas shifted by -scrollY; undoing the whole current translation puts
        // the arrows at fixed spots on the panel whatever the scroll.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        // The up arrow needs more than 24 pixels of scroll and a nonzero itemCount2. Both arrows
        // are forced on for the own panel in area 2 when the selected tab count is above 1.
        if ((this.scrollY > 24 && this.itemCount2 > 0) || (equals(GameScreen2.ownPanel) && this.activeArea == 2 && this.itemCounts[this.selectedIndex] > 1)) {
            // The same 9x6 sprite region serves both arrows: transform 1 here, 0 for the lower
            // one.
            canvas.drawRegion(Mob.arrowSprite, 0, 0, 9, 6, 1, (this.originX2 + this.panelWidth) - 12, this.originY + 3, 0);
        }
        if ((this.scrollY < this.maxScroll && this.itemCount2 > 0) || (equals(GameScreen2.ownPanel) && this.activeArea == 2 && this.itemCounts[this.selectedIndex] > 1)) {
            canvas.drawRegion(Mob.arrowSprite, 0, 0, 9, 6, 0, (this.originX2 + this.panelWidth) - 12, (this.originY + this.panelHeight) - 8, 0);
        }
    }

    private void paintMenuEntries(Canvas canvas) {
        int i;
        canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int i2 = 0; i2 < mainMenuNames.length; i2++) {
            int i3 = this.originX2;
            int i4 = this.originY + (i2 * this.rowHeight);
            int i5 = this.panelWidth - 1;
            int i6 = this.rowHeight - 1;
            if (i4 - this.scrollY <= this.originY + this.panelHeight && i4 - this.scrollY >= this.originY - this.rowHeight) {
                if (i2 == this.selectedIndex2) {
                    i = 16383818;
                } else {
                    i = 15196114;
                }
                canvas.setColor(i);
                canvas.fillRoundRect(i3, i4, i5, i6);
                Font.menuFont.drawString(canvas, mainMenuNames[i2], this.originX2 + (this.panelWidth / 2), i4 + 6, 2);
                // Blink a marker while any message is unread
                if (mainMenuNames[i2].equals(Strings.messagesMenuTitle)) {
                    for (int i7 = 0; i7 < emptyText.size(); i7++) {
                        if (!((ListEntry) emptyText.elementAt(i7)).read) {
                            if (GameScreen2.frameCount % 20 > 10) {
                                canvas.drawImage(arrowImage, i3 + 10, i4 + 10, 3);
                            }
                            break;
                        }
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintHelpLines(Canvas canvas) {
        canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int i = 0; i < emptyNames.length; i++) {
            // Help lines use a fixed 15-pixel spacing, but the view test still uses rowHeight as
            // the top margin.
            int i2 = this.originY + (i * 15);
            if (i2 - this.scrollY <= this.originY + this.panelHeight && i2 - this.scrollY >= this.originY - this.rowHeight) {
                Font.menuFont.drawString(canvas, emptyNames[i], this.originX2 + 5, i2 + 6, 0);
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintMessages(Canvas canvas) {
        int i;
        canvas.setClip(this.originX2, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int i2 = 0; i2 < emptyText.size(); i2++) {
            ListEntry listEntry = (ListEntry) emptyText.elementAt(i2);
            int i3 = this.originX2;
            int i4 = this.originY + (i2 * this.rowHeight);
            int i5 = this.panelWidth - 1;
            int i6 = this.rowHeight - 1;
            if (i4 - this.scrollY <= this.originY + this.panelHeight && i4 - this.scrollY >= this.originY - this.rowHeight) {
                if (i2 == this.selectedIndex2) {
                    i = 16383818;
                } else {
                    i = 15196114;
                }
                canvas.setColor(i);
                canvas.fillRoundRect(i3, i4, i5, i6);
                Font.menuFont.drawString(canvas, listEntry.title, this.originX2 + (this.panelWidth / 2), i4 + 6, 2);
                // Unread messages blink with the same 20-frame cycle as the menu marker.
                if (!listEntry.read) {
                    if (GameScreen2.frameCount % 20 > 10) {
                        canvas.drawImage(arrowImage, i3 + 10, i4 + 10, 3);
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }

}
