package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A scrollable list screen with keypad and touch input. selectedIndex picks the category,
 * selectedIndex2 the row within it, and -1 means no row is selected. Scroll offsets and selections
 * are kept per category.
 */
public final class MenuScreen implements Selectable, Paintable {
    public boolean active;
    private int originX;
    public int mode;
    private int rowHeight;
    private int tabWidth;
    public int scrollTarget;
    public int scrollY;
    private int maxScroll;
    /**
     * One saved scroll offset per category, restored and clamped each time a list is rebuilt.
     */
    private int[] savedScrollOffsets;
    private int highlightIndex;
    public int scrollX;
    private int headerHeight;
    private int footerHeight;
    public PanelState panelState;
    private int ownGold;
    public int partnerGold;
    private boolean locked;
    public boolean accepted;
    private boolean finished;
    public Dialog dialog;
    public static String mapSuffix;
    public static short selectedOptionId;
    public static Image bgImage;
    public static Image coinIcon;
    private TextLabel titleLabel = new TextLabel(Strings.titleText, 0);
    public int menuType;
    public int selectedIndex;
    private String[][] categoryLabels;
    private int[] optionOrder;
    public String[][] categoryNames;
    public static String[] catalogNames;
    public int[] itemCounts;
    public int[] currentLevels;
    public int itemCount2;
    /**
     * The last selected row per category, indexed by selectedIndex. onEnter restores the selection
     * from here.
     */
    private int[] itemFlags;
    private ServerEntry hudA;
    private MenuOption hudB;
    public ServerEntry[] entries;
    public TextBlock offers;
    public TextBlock choices;
    private TextBlock debugPanel2 = new TextBlock("");
    public TextBlock friendList = new TextBlock("");
    public TextBlock partnerList = new TextBlock("");
    private int tickCounter = 0;
    private int activeArea = -1;
    public int mapPosX;
    public int mapPosI;
    public int boundsWidth;
    public int boundsHeight;
    private int lastSelection;
    private int frameCounter = 0;
    public int selectedIndex2;
    private int optionIndex;
    private boolean optionsVisible;
    public boolean compact;
    public boolean isConfirmed;
    public boolean isCancelled;
    private int holdTicks;
    private int dragAnchor;
    /**
     * The last three pointer y samples, newest at index 0, used for drag deltas and fling speed.
     */
    private int[] recentPositions = new int[3];
    private boolean dragging;
    private boolean isFading;
    private int delayTicks;
    private int dragMomentum;
    private boolean awaitingAction;
    private String[][] tabLabels = {Strings.idleTabFirst, Strings.idleTabSecond};
    private String message = "";
    public String heading = "";
    private String[] labels = {Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption,
            Strings.fifthOption, Strings.sixthOption};
    private int animFrame;
    private byte pageCount2 = 0;

    // Draws one side of the exchange: own == true shows the own offer, else the partner's.
    private void drawTradeColumn(GameLevel g, boolean own) {
        g.setColor(16711680);
        g.setClip(this.mapPosX, this.mapPosI, this.boundsWidth, this.boundsHeight);
        g.translate(0, -this.scrollY);
        Vector list = own ? this.friendList : this.partnerList;
        for (int row = 0; row < this.itemCount2; row++) {
            // Layout: a 34 px icon column at the left, a 2 px gap, then the text. With boundsWidth
            // 176 the text area is 176 - 36 = 140 px wide.
            int textX = this.mapPosX + 36;
            int rowY = this.mapPosI + row * this.rowHeight;
            int textWidth = this.boundsWidth - 36;
            int rowH = this.rowHeight - 1;
            int left = this.mapPosX;
            int iconY = this.mapPosI + row * this.rowHeight;
            int iconH = this.rowHeight - 1;
            // only rows inside the visible area are painted
            if (rowY - this.scrollY <= this.mapPosI + this.boundsHeight && rowY - this.scrollY >= this.mapPosI - this.rowHeight) {
                if (row == this.itemCount2 - 1) {
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(left, rowY, this.boundsWidth, rowH);
                        if (!this.locked) {
                            if (!this.accepted) {
                                BitmapFont.fontHeader.drawString(g, Strings.ownStatusPrefix + Strings.statusSuffixPending,
                                        this.mapPosX + this.boundsWidth / 2, rowY + rowH / 2 - 4, 2);
                            } else {
                                BitmapFont.fontHeader.drawString(g, Strings.ownStatusPrefix + Strings.statusSuffixDone,
                                        this.mapPosX + this.boundsWidth / 2, rowY + rowH / 2 - 4, 2);
                            }
                        } else if (this.accepted) {
                            g.setColor(15196114);
                            g.fillRect(left, rowY, this.boundsWidth, rowH);
                            g.drawImage(row == this.selectedIndex2 ? DialogManager.buttonImageSelected : DialogManager.buttonImage,
                                    this.mapPosX + this.boundsWidth - 5, rowY + 2, Layout.buttonAnchor);
                            (row == this.selectedIndex2 ? BitmapFont.fontSelected : BitmapFont.fontNormal).drawString(g,
                                    Strings.finalButtonLabel, this.mapPosX + this.boundsWidth - 22, rowY + 7, 2);
                            BitmapFont.fontHeader.drawString(g, Strings.ownStatusPrefix + Strings.statusSuffixDone,
                                    this.mapPosX + 5, rowY + rowH / 2 - 4, 0);
                        } else {
                            BitmapFont.fontHeader.drawString(g, Strings.ownStatusPrefix + Strings.statusSuffixPending,
                                    this.mapPosX + this.boundsWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else if (row == this.itemCount2 - 2) {
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(left, rowY, this.boundsWidth, rowH);
                        if (!this.finished) {
                            if (!this.locked) {
                                g.drawImage(row == this.selectedIndex2 ? DialogManager.buttonImageSelected : DialogManager.buttonImage,
                                        this.mapPosX + this.boundsWidth - 5, rowY + 2, Layout.buttonAnchor);
                                (row == this.selectedIndex2 ? BitmapFont.fontSelected : BitmapFont.fontNormal).drawString(g,
                                        Strings.lockButtonLabel, this.mapPosX + this.boundsWidth - 22, rowY + 7, 2);
                                BitmapFont.fontHeader.drawString(g, Strings.ownActionPrefix + Strings.statusSuffixPending,
                                        this.mapPosX + 5, rowY + rowH / 2 - 4, 0);
                            } else {
                                g.drawImage(row == this.selectedIndex2 ? DialogManager.buttonImageSelected : DialogManager.buttonImage,
                                        this.mapPosX + this.boundsWidth - 5, rowY + 2, Layout.buttonAnchor);
                                (row == this.selectedIndex2 ? BitmapFont.fontSelected : BitmapFont.fontNormal).drawString(g,
                                        Strings.unlockButtonLabel, this.mapPosX + this.boundsWidth - 22, rowY + 7, 2);
                                BitmapFont.fontHeader.drawString(g, Strings.ownActionPrefix + Strings.statusSuffixDone,
                                        this.mapPosX + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    } else if (!this.accepted) {
                        BitmapFont.fontNormal.drawString(g, Strings.partnerPendingLabel, this.mapPosX + this.boundsWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    } else {
                        BitmapFont.fontNormal.drawString(g, Strings.partnerDoneLabel, this.mapPosX + this.boundsWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    }
                } else if (row == this.itemCount2 - 3) {
                    g.setColor(this.locked ? 13748667 : (row == this.selectedIndex2 ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(this.locked ? 13748667 : (row == this.selectedIndex2 ? 7300181 : 9993045));
                    g.fillRect(left, iconY, 34, iconH);
                    g.drawImage(coinIcon, left + 17, iconY + iconH / 2, 3);
                    BitmapFont.fontItem.drawString(g, TextUtil.formatNumber(own ? this.ownGold : this.partnerGold) + " "
                            + Strings.currencyName, textX + 5, rowY + 11, 0);
                    BitmapFont.fontCaption.drawString(g, Strings.goldCaption, textX + 5, rowY, 0);
                } else {
                    if (list.size() == 0) {
                        return;
                    }
                    g.setColor(this.locked ? 13748667 : (row == this.selectedIndex2 ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(this.locked ? 13748667 : (row == this.selectedIndex2 ? 9541120 : 9993045));
                    Item item;
                    // row is used directly as the index into the offer list, so item rows
                    // 0..itemCount2-4 map to list positions 0..itemCount2-4.
                    if ((item = (Item) list.elementAt(row)) != null && item.attributes != null) {
                        // an upgrade bonus tints the icon background
                        for (int k = 0; k < item.attributes.length; k++) {
                            byte level;
                            // Attribute 72 is the upgrade bonus. When several match, the last one
                            // with a bonusColor other than -1 sets the colour. A locked offer
                            // always uses the flat grey.
                            if (item.attributes[k].type.id == 72 && (int) item.attributes[k].value > 0
                                    && bonusColor(level = bonusLevel((int) item.attributes[k].value)) != -1) {
                                g.setColor(this.locked ? 13748667 : bonusColor(level));
                            }
                        }
                    }
                    g.fillRect(left, iconY, 34, iconH);
                    if (item != null) {
                        String bonus = "";
                        BitmapFont nameFont = BitmapFont.fontItem;
                        if (item.attributes != null) {
                            for (int k = 0; k < item.attributes.length; k++) {
                                if (item.attributes[k].type.id == 72) {
                                    // Only the last attribute 72 is shown, for example " [+3]"
                                    // after the name.
                                    bonus = " [+" + item.attributes[k].value + "]";
                                }
                                // Attribute 41 picks the name font for values 1 to 4. Any other
                                // value keeps fontItem.
                                if (item.attributes[k].type.id == 41) {
                                    if (item.attributes[k].value == 1.0) {
                                        nameFont = fontByIndex(0);
                                    } else if (item.attributes[k].value == 2.0) {
                                        nameFont = fontByIndex(2);
                                    } else if (item.attributes[k].value == 3.0) {
                                        nameFont = fontByIndex(8);
                                    } else if (item.attributes[k].value == 4.0) {
                                        nameFont = fontByIndex(7);
                                    }
                                }
                            }
                        }
                        nameFont.drawString(g, item.template.name + bonus, textX + 5, rowY + 1, 0);
                        String stats = "";
                        if (item.attributes != null) {
                            // The first attribute is always listed. Later ones are appended with
                            // commas, except types 102 and 107.
                            if (item.attributes.length > 0 && item.attributes[0] != null) {
                                stats = stats + item.attributes[0].describe();
                            }
                            BitmapFont statsFont = BitmapFont.fontStats;
                            // Category 5 never uses the warning font, even with negative
                            // durability.
                            if (item.durability < 0 && item.template.category != 5) {
                                statsFont = BitmapFont.fontStatsWarning;
                            }
                            if (item.attributes.length > 1) {
                                for (int k = 1; k < item.attributes.length; k++) {
                                    if (item.attributes[k] != null && item.attributes[k].type.id != 102
                                            && item.attributes[k].type.id != 107) {
                                        stats = stats + "," + item.attributes[k].describe();
                                    }
                                }
                            }
                            statsFont.drawString(g, stats, textX + 5, rowY + 11, 0);
                        }
                        IconRenderer.drawIcon(g, item.template.iconId, left + 17, iconY + iconH / 2, 0, 3);
                        // All frames are drawn before any badge, so badges sit on top of every
                        // frame.
                        if (item.attributes != null) {
                            for (int k = 0; k < item.attributes.length; k++) {
                                drawAttributeFrame(g, item.attributes[k].type.id, left, iconY, iconH);
                            }
                            for (int k = 0; k < item.attributes.length; k++) {
                                drawAttributeBadge(g, item.attributes[k].type.id, (int) item.attributes[k].value, left, iconY, iconH);
                            }
                        }
                        // A count is drawn only for stacks larger than one.
                        if (item.quantity > 1) {
                            BitmapFont.fontCount.drawString(g, String.valueOf(item.quantity), left + 34,
                                    iconY + iconH - BitmapFont.fontCount.getHeight(), 1);
                        }
                    }
                }
            }
        }
        drawScrollIndicator(g);
    }

    /**
     * Only menu type 0 with five categories, on category 3, can show options. Row 0 offers one
     * option per tab label unless isCancelled. Rows above 0, other than row 1, get a single option
     * unless compact. Row 1 and -1 leave the options hidden.
     */
    private void updateSelectable() {
        this.optionsVisible = false;
        if (this.menuType == 0 && this.categoryNames.length == 5 && this.selectedIndex == 3) {
            this.optionsVisible = false;
            if (this.selectedIndex2 == 0) {
                this.optionOrder = new int[this.tabLabels.length];
                for (int ix = 0; ix < this.optionOrder.length; ix++) {
                    this.optionOrder[ix] = ix;
                }
                if (!this.isCancelled) {
                    this.optionsVisible = true;
                    return;
                }
            } else if (this.selectedIndex2 != 1) {
                if (this.compact) {
                    return;
                }
                if (this.selectedIndex2 > 0) {
                    this.optionOrder = new int[1];
                    for (int ix = 0; ix < this.optionOrder.length; ix++) {
                        this.optionOrder[ix] = ix;
                    }
                    this.optionsVisible = true;
                }
            }
        }
    }

    // Maps the pointer x position to the option button under it.
    private void updateScrollStep() {
        try {
            if (this.menuType != 0 || this.selectedIndex != 3 || this.categoryNames.length != 5) {
                return;
            }
            if (this.selectedIndex2 == -1) {
                return;
            }
            int x = 0;
            if (this.selectedIndex2 == 0) {
                x = this.mapPosX + this.boundsWidth / 2 - this.tabLabels.length * this.tabWidth / 2;
                this.optionIndex = (GameHub.pointerX - x) / this.tabWidth;
            } else {
                this.hudB = getSelectedItem();
                if (this.hudB != null && this.hudB.buttons != null) {
                    x = this.mapPosX + this.boundsWidth - 2 - this.hudB.buttons.length * 40;
                    this.optionIndex = (GameHub.pointerX - x) / 40;
                }
            }
            // Integer division truncates toward zero, so a pointer up to one button left of x
            // would still give 0. Positions left of x are therefore forced to -1 here.
            if (GameHub.pointerX >= x) {
                return;
            }
            this.optionIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleInput() {
        if (this.itemCount2 > 0) {
            int moved = 0;
            if (GameHub.keys[2]) {
                moved = 1;
                this.selectedIndex2--;
                // Menu type 24 moves three rows per key press and stops at the ends instead of
                // wrapping.
                if (this.menuType == 24) {
                    this.selectedIndex2 -= 2;
                    if (this.selectedIndex2 < 0) {
                        this.selectedIndex2 = 0;
                    }
                } else if (this.selectedIndex2 < 0) {
                    // wrapping past the top requests the previous page from the server
                    if (equals(GameHub.currentScreen) && this.activeArea == 2 && this.selectedIndex <= 3
                            && this.itemCounts[this.selectedIndex] > 1) {
                        Menu.showLoading();
                        if (this.currentLevels[this.selectedIndex] <= 0) {
                            ActionSender.get().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                    this.itemCounts[this.selectedIndex] - 1, -1);
                            return;
                        }
                        ActionSender.get().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                this.currentLevels[this.selectedIndex] - 1, -1);
                        return;
                    }
                    this.selectedIndex2 = this.itemCount2 - 1;
                    // With options showing or pageCount2 above zero, wrapping to the bottom leaves
                    // no row selected rather than the last row.
                    if (this.optionsVisible) {
                        this.selectedIndex2 = -1;
                    }
                    if (this.pageCount2 > 0) {
                        this.selectedIndex2 = -1;
                    }
                }
                this.itemFlags[this.selectedIndex] = this.selectedIndex2;
                this.optionIndex = 0;
                updateSelectable();
            } else if (GameHub.keys[8]) {
                moved = 1;
                this.selectedIndex2++;
                if (this.menuType == 24) {
                    this.selectedIndex2 += 2;
                    if (this.selectedIndex2 > this.itemCount2 - 1) {
                        this.selectedIndex2 = this.itemCount2 - 1;
                    }
                } else if (this.selectedIndex2 > this.itemCount2 - 1) {
                    // wrapping past the bottom requests the next page from the server
                    if (equals(GameHub.currentScreen) && this.activeArea == 2 && this.selectedIndex <= 3
                            && this.itemCounts[this.selectedIndex] > 1) {
                        Menu.showLoading();
                        // Past the last page, the request wraps around to page 0.
                        if (this.currentLevels[this.selectedIndex] >= this.itemCounts[this.selectedIndex] - 1) {
                            ActionSender.get().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex, 0, -1);
                            return;
                        }
                        ActionSender.get().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                this.currentLevels[this.selectedIndex] + 1, -1);
                        return;
                    }
                    this.selectedIndex2 = 0;
                }
                this.itemFlags[this.selectedIndex] = this.selectedIndex2;
                this.optionIndex = 0;
                updateSelectable();
            }
            if (moved != 0) {
                // Centres the selected row and jumps there without animation. For example, row 10
                // with 24 px rows and a 120 px viewport gives 240 - 60 = 180, then clamps to
                // 0..maxScroll.
                this.scrollTarget = this.selectedIndex2 * this.rowHeight - this.boundsHeight / 2;
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                this.scrollY = this.scrollTarget;
            }
            if (GameHub.pointerDown) {
                this.awaitingAction = false;
                if (!this.dragging && GameHub.pointerIn(this.mapPosX, this.mapPosI, this.boundsWidth, this.boundsHeight)) {
                    // Seeding all samples with the current y makes the first drag delta zero.
                    for (int ix = 0; ix < this.recentPositions.length; ix++) {
                        this.recentPositions[ix] = GameHub.pointerY;
                    }
                    this.dragAnchor = GameHub.pointerY;
                    this.dragging = true;
                    // A press during a fling only stops it. isFading keeps this press from being
                    // taken as a tap or hold.
                    this.isFading = this.dragMomentum != 0;
                    this.dragMomentum = 0;
                } else if (this.dragging) {
                    this.holdTicks++;
                    // holding still long enough selects the row under the pointer
                    if (this.holdTicks > 5 && this.dragAnchor == GameHub.pointerY && !this.isFading) {
                        this.dragAnchor = -1000;
                        this.selectedIndex2 = (this.scrollTarget + GameHub.pointerY - this.mapPosI) / this.rowHeight;
                        if (this.selectedIndex2 >= this.itemCount2) {
                            this.selectedIndex2 = -1;
                        }
                        updateScrollStep();
                    }
                    int delta = GameHub.pointerY - this.recentPositions[0];
                    // Any pointer movement drops the selection, so a drag never acts on a row.
                    if (delta != 0 && this.selectedIndex2 != -1) {
                        this.selectedIndex2 = -1;
                        this.optionIndex = -1;
                    }
                    for (int ix = this.recentPositions.length - 1; ix > 0; ix--) {
                        this.recentPositions[ix] = this.recentPositions[ix - 1];
                    }
                    this.recentPositions[0] = GameHub.pointerY;
                    // scrollTarget stays within 0..maxScroll, but scrollY follows the finger past
                    // the ends. On release, scrollTarget snaps it back.
                    this.scrollTarget -= delta;
                    if (this.scrollTarget < 0) {
                        this.scrollTarget = 0;
                    }
                    if (this.scrollTarget > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    }
                    // dragging beyond the ends moves at half speed
                    if (this.scrollY < 0 || this.scrollY > this.maxScroll) {
                        delta /= 2;
                    }
                    this.scrollY -= delta;
                }
            }
            if (GameHub.pointerReleased && this.dragging) {
                this.awaitingAction = true;
                int delta = GameHub.pointerY - this.recentPositions[0];
                // Consumed here so the same release is not handled again.
                GameHub.pointerReleased = false;
                // A tap moved less than 20 px both since the last sample and since the press.
                if (Geometry.abs(delta) < 20 && Geometry.abs(GameHub.pointerY - this.dragAnchor) < 20 && !this.isFading) {
                    this.dragMomentum = 0;
                    this.scrollTarget = this.scrollY;
                    this.dragAnchor = -1000;
                    // Content y divided by row height. For example, scrollTarget 48, pointerY 100,
                    // mapPosI 40 and 24 px rows give (48 + 60) / 24 = 4. A row past the end means
                    // no selection.
                    this.selectedIndex2 = (this.scrollTarget + GameHub.pointerY - this.mapPosI) / this.rowHeight;
                    if (this.selectedIndex2 >= this.itemCount2) {
                        this.selectedIndex2 = -1;
                    }
                    updateScrollStep();
                    this.holdTicks = 0;
                    this.delayTicks = 10;
                    SoundPlayer.playClick();
                } else if (this.selectedIndex2 != -1 && this.holdTicks > 5) {
                    this.holdTicks = 0;
                    this.delayTicks = 1;
                } else if (this.selectedIndex2 == -1 && !this.isFading) {
                    if (this.scrollY < 0) {
                        this.scrollTarget = 0;
                    } else if (this.scrollY > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    } else {
                        // fling speed from the last three pointer positions
                        int velocity = GameHub.pointerY - this.recentPositions[0]
                                + (this.recentPositions[0] - this.recentPositions[1])
                                + (this.recentPositions[1] - this.recentPositions[2]);
                        int step;
                        // Only travel beyond 10 px starts a fling, always with a fixed momentum of
                        // ±1000. The sign is opposite to the finger, because dragging down lowers
                        // the scroll offset.
                        if (velocity > 10) {
                            step = 10;
                        } else if (velocity < -10) {
                            step = -10;
                        } else {
                            step = 0;
                        }
                        this.dragMomentum = -step * 100;
                    }
                }
                // A release within 21 px of the list top counts as a press on the header row.
                if ((hasHeaderRow() || this.menuType == 13) && GameHub.pointerY < this.mapPosI + 21) {
                    this.selectedIndex2 = 0;
                    handleScroll();
                }
                this.dragging = false;
                this.holdTicks = 0;
                GameHub.pointerReleased = false;
            }
        }
    }

    private void initFromItems() {
        this.itemCount2 = this.labels.length;
        this.rowHeight = 24;
        // In touch mode a list opens with nothing selected.
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
        // The scroll range is the content height minus the viewport, never below 0. For example, 6
        // rows of 24 px in a 120 px viewport give 144 - 120 = 24.
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    private void initFromCatalog() {
        SoundPlayer.playClick();
        SoundPlayer.playConfirm();
        this.itemCount2 = catalogNames.length;
        this.rowHeight = 24;
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    public final void refreshHeader() {
        if (this.compact) {
            // Each header layout has two rows beyond its entries. Without entries, only those two
            // remain.
            this.itemCount2 = this.entries == null ? 2 : this.entries.length + 2;
            this.message = Strings.noEntryTitle;
        } else if (this.isCancelled) {
            this.heading = "";
            // Uses offers when present, otherwise choices.
            this.itemCount2 = (this.offers == null ? this.choices.size() : this.offers.size()) + 2;
            this.message = Strings.detailTitlePrefix + " "
                    + (this.hudA != null ? this.hudA.name : Game.getLocal().currentEntry.name);
        } else if (this.isConfirmed) {
            this.itemCount2 = MenuOption.registry.size() + 2;
            this.message = Strings.listTitle;
            this.heading = "";
        }
        // The tab set depends on whether an entry is active, whether the detail view is shown,
        // pending items and the number of choices. updateSelectable builds one option per label.
        if (Game.getLocal().currentEntry == null) {
            this.tabLabels = new String[][] { Strings.idleTabFirst, Strings.idleTabSecond };
        } else if (!this.isCancelled) {
            if (this.choices.size() > 1) {
                this.tabLabels = new String[][] { Strings.listTabFirst, Strings.listTabSecond, Strings.listTabLast };
            } else {
                this.tabLabels = new String[][] { Strings.listTabLast };
            }
        } else if (Game.getLocal().pendingCount > 0) {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabSecond };
        } else if (this.choices.size() > 1) {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabSecond, Strings.detailTabThird,
                    Strings.detailTabLast };
        } else {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabThird, Strings.detailTabLast };
        }
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    public final void onEnter() {
        DialogManager.overlayActive = false;
        this.rowHeight = 24;
        // Category 3 does not reopen on row 0. In that category row 0 brings up the tab options.
        if (this.itemFlags != null && this.itemFlags[3] == 0) {
            this.itemFlags[3] = -1;
        }
        // Reset before refreshHeader, which sets the row count for the active state.
        this.itemCount2 = 2;
        if (Game.getLocal().currentEntry != null) {
            this.isConfirmed = true;
            this.isCancelled = false;
            this.compact = false;
        } else {
            this.isConfirmed = false;
            this.isCancelled = false;
            this.compact = true;
        }
        if (Game.getLocal().currentEntry != null) {
            this.itemCount2 = MenuOption.registry.size() + 2;
        }
        refreshHeader();
        this.optionIndex = -1;
        // The dialog is created once and reused. It sits 35 px above the screen bottom, sized from
        // the shared dialog's height.
        if (this.dialog == null) {
            this.dialog = new Dialog();
            this.dialog.bounds.top = GameHub.screenHeight - 35 - Dialog.getShared().bounds.height;
            this.dialog.layout();
            this.dialog.parent = GameHub.currentScreen;
        }
        if (Game.getLocal().currentEntry == null) {
            this.heading = Strings.noEntryHeading;
            ActionSender.get().sendQuery("");
        }
        this.selectedIndex2 = this.itemFlags[this.selectedIndex];
        if (GameHub.touchMode) {
            this.selectedIndex2 = -1;
        }
    }

    public final void resetScroll2() {
        // One row beyond the panel's lines.
        this.itemCount2 = this.debugPanel2.size() + 1;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        // Also returns the horizontal offset and highlight to the start.
        this.highlightIndex = 0;
        this.scrollX = 0;
    }

    public final void initPlayerList() {
        this.rowHeight = 24;
        // The last category, outside popups and area 2, lists equipped and bag items together.
        // Other categories use their own pages.
        if (this.selectedIndex == this.categoryLabels.length - 1 && GameHub.activePopup == null && this.activeArea != 2) {
            this.itemCount2 = computePages(Game.getLocal().equipped.length + Game.getLocal().bagItems.length);
        } else {
            this.itemCount2 = Game.getLocal().itemPages[this.selectedIndex].length;
        }
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
    }

    private void initSkillList() {
        // Rows here are 30 px tall, and the list has six rows beyond the inventory slots.
        this.rowHeight = 30;
        this.itemCount2 = Game.getLocal().inventory.slots.length + 6;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.maxScroll;
        }
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
    }

    private void initRecipeList() {
        this.rowHeight = 24;
        this.itemCount2 = DialogManager.getInstance().items.length;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        this.scrollTarget = 0;
        this.scrollY = 0;
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
    }

    private void initSlotList() {
        this.itemCount2 = computePages(Game.getLocal().storage.length);
        this.rowHeight = 24;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
    }

    private void initCombinedList() {
        this.rowHeight = 30;
        // Lists the remote side's equipment followed by its skills, in 30 px rows.
        Item[] equipped = Game.getRemote().equipped;
        SkillSlot[] skills = Game.getRemote().skills;
        this.itemCount2 = equipped.length + skills.length;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        // An offset beyond the range returns to the top instead of clamping to maxScroll.
        if (this.scrollY > this.maxScroll) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
    }

    private void initInventoryList(boolean resetSelection) {
        this.itemCount2 = computePages(Game.getLocal().equipped.length + Game.getLocal().bagItems.length);
        this.rowHeight = 24;
        this.maxScroll = this.itemCount2 * this.rowHeight - this.boundsHeight;
        this.scrollY = this.scrollTarget = this.savedScrollOffsets[this.selectedIndex];
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        // Callers pass false to keep the current selection while the list is rebuilt.
        if (resetSelection) {
            this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
        }
    }
}
