package unnamed;

/**
 * Draws one of several scrolling list panels into the rectangle (horizontalScroll, maxScrollY,
 * textBoxWidth, textPanelHeight); rows are cellHeight apart and laid out as if unscrolled, with
 * the canvas translated by the scroll offsets.
 */
public final class MenuScreen implements Drawable, Constants {
  public boolean enabled;
  private int itemWidth;
  private int cellHeight;
  private int tabWidth;
  public int scrollOffset4;
  public int scrollOffsetX;
  public Menu titleText = new Menu("");
  public static String lastText;
  public static short itemId;
  public String[][] tableRows;
  public int slotColumn;
  private static int[] indexTable;
  public Pickup[] pickups;
  public Menu offers;
  public Menu choices;
  public Menu itemList = new Menu("");
  public Menu guildList = new Menu("");
  public Menu inboxList = new Menu("");
  public Menu friendList = new Menu("");
  public int horizontalScroll;
  public int maxScrollY;
  public int textBoxWidth;
  public int textPanelHeight;
  public int selectedIndex;
  private int currentIndex;
  public boolean autoItemUse;
  public boolean message;
  public boolean disable;
  private int savedIndex;
  private int savedOffset;
  private int screenParam = -1;
  private String[][] labels = {minStrings.tab_basicstats, minStrings.tab_extended};
  private String info = "";
  public String headerText = "";
  private int pageIndex;
  public String[] emptyMessage;
  private int tickCount;
  private boolean refreshPending;

  private void drawInventory2(Canvas canvas) {
    canvas.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    // Rows are placed in unscrolled coordinates, so a row's on-screen top is pixelY -
    // scrollOffset4, which the visibility test below uses.
    canvas.translate(0, -scrollOffset4);
    canvas.setColor(0);
    for (int index = 0; index < slotColumn; index++) {
      int pixelX = horizontalScroll + 26;
      int pixelY = maxScrollY + index * cellHeight;
      int width = textBoxWidth - 26;
      int height = cellHeight - 1;
      int pixelX2 = horizontalScroll;
      int pixelY2 = maxScrollY + index * cellHeight;
      int height2 = cellHeight - 1;
      // Skips rows entirely below the panel or more than one cell above it. With maxScrollY 40,
      // cellHeight 25 and scrollOffset4 50, row 0 (screen y -10) is skipped and row 1 (screen y
      // 15) is drawn clipped.
      if (pixelY - scrollOffset4 > maxScrollY + textPanelHeight || pixelY - scrollOffset4 < maxScrollY - cellHeight) {
        continue;
      }
      canvas.setColor(index != selectedIndex ? 15196114 : 16383818);
      canvas.fillRect(pixelX, pixelY, width, height);
      canvas.setColor(index != selectedIndex ? 9993045 : 9541120);
      canvas.fillRect(pixelX2, pixelY2, 24, height2);
      Dialog dialog;
      // Background cells are already painted, so a null entry leaves an empty highlighted or plain
      // row.
      if ((dialog = (Dialog) friendList.elementAt(index)) == null) {
        continue;
      }
      Font.defaultFont.drawString(canvas, dialog.info.name, pixelX + 5, pixelY + 1, 0);
      String str = "";
      if (dialog.stats == null || dialog.stats.length <= 0) {
        continue;
      }
      // Stat types 102 and 107 never appear in the summary line.
      if (dialog.stats[0] != null && dialog.stats[0].type.id != 102 && dialog.stats[0].type.id != 107) {
        str = str + dialog.stats[0].describe();
      }
      Font.smallFont.drawString(canvas, str, pixelX + 5, pixelY + 11, 0);
      IconTextPainter.drawIcon(canvas, dialog.info.icon, pixelX2 + 12, pixelY2 + height2 / 2, 0, 3);
    }
    paintScrollArrows(canvas);
  }

  private void drawSlotList(Canvas canvas) {
    canvas.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    canvas.translate(0, -scrollOffset4);
    canvas.setColor(0);
    // slotColumn is the row count here; zero shows only the centered message and no scroll arrows.
    if (slotColumn == 0) {
      Font.defaultFont.drawString(canvas, minStrings.noItems, horizontalScroll + textBoxWidth / 2, maxScrollY + textPanelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    for (int index = 0; index < slotColumn; index++) {
      int pixelX2 = horizontalScroll;
      int pixelY2 = maxScrollY + index * cellHeight;
      int height2 = cellHeight - 1;
      int pixelX = horizontalScroll + 24;
      int pixelY = maxScrollY + index * cellHeight;
      int width = textBoxWidth - 24;
      int height = cellHeight - 1;
      canvas.setColor(index != selectedIndex ? 15196114 : 16383818);
      canvas.fillRect(pixelX, pixelY, width, height);
      canvas.setColor(index != selectedIndex ? 9993045 : 9541120);
      canvas.fillRect(pixelX2, pixelY2, 24, height2);
      Entity entity;
      // inboxList must hold at least slotColumn Entity entries. An iconId of -1 falls back to the
      // image set frame picked by Player.frameTable[0][0][0], nudged 3 px down.
      if ((entity = (Entity) inboxList.elementAt(index)).item.iconId != -1) {
        IconTextPainter.drawIcon(canvas, entity.item.iconId, pixelX2, pixelY2, 0, 0);
      } else {
        ImageSet imageSet = GameContext.imageSets[entity.item.setId];
        IconTextPainter.drawIcon(canvas, imageSet.frames[Player.frameTable[0][0][0]].image, pixelX2 + imageSet.frames[Player.frameTable[0][0][0]].offsetX, pixelY2 + 3 + imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
      }
      // The canvas is already translated by -scrollOffset4, so adding it back keeps the same
      // on-screen rectangle as the first clip.
      canvas.setClip(horizontalScroll, maxScrollY + scrollOffset4, textBoxWidth, textPanelHeight);
      if (entity.selected) {
        Font.highlightFont.drawString(canvas, entity.item.name, pixelX + 5, pixelY, 0);
        Font.smallFont.drawString(canvas, entity.text, pixelX + 5, pixelY + 11, 0);
      } else {
        Font.regularFont.drawString(canvas, entity.item.name, pixelX + 5, pixelY, 0);
        Font.regularFont.drawString(canvas, entity.text, pixelX + 5, pixelY + 11, 0);
      }
    }
    paintScrollArrows(canvas);
  }

  private void drawOfferList(Canvas canvas) {
    canvas.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    canvas.translate(0, -scrollOffset4);
    canvas.setColor(0);
    if (slotColumn == 0) {
      Font.defaultFont.drawString(canvas, minStrings.noEntries, horizontalScroll + textBoxWidth / 2, maxScrollY + textPanelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    for (int index = 0; index < slotColumn; index++) {
      int pixelX2 = horizontalScroll;
      int pixelY2 = maxScrollY + index * cellHeight;
      int height2 = cellHeight - 1;
      int pixelX = horizontalScroll + 24;
      int pixelY = maxScrollY + index * cellHeight;
      int width = textBoxWidth - 24;
      int height = cellHeight - 1;
      canvas.setColor(index != selectedIndex ? 15196114 : 16383818);
      canvas.fillRect(pixelX, pixelY, width, height);
      canvas.setColor(index != selectedIndex ? 9993045 : 9541120);
      canvas.fillRect(pixelX2, pixelY2, 24, height2);
      Entity entity;
      // guildList must hold at least slotColumn Entity entries.
      if ((entity = (Entity) guildList.elementAt(index)).item.iconId != -1) {
        IconTextPainter.drawIcon(canvas, entity.item.iconId, pixelX2, pixelY2, 0, 0);
      } else {
        ImageSet imageSet = GameContext.imageSets[entity.item.setId];
        IconTextPainter.drawIcon(canvas, imageSet.frames[Player.frameTable[0][0][0]].image, pixelX2 + imageSet.frames[Player.frameTable[0][0][0]].offsetX, pixelY2 + 3 + imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
      }
      canvas.setClip(horizontalScroll, maxScrollY + scrollOffset4, textBoxWidth, textPanelHeight);
      if (entity.selected) {
        Font.highlightFont.drawString(canvas, entity.item.name, pixelX + 5, pixelY, 0);
        Font.smallFont.drawString(canvas, entity.text, pixelX + 5, pixelY + 11, 0);
      } else {
        Font.regularFont.drawString(canvas, entity.item.name, pixelX + 5, pixelY, 0);
        Font.regularFont.drawString(canvas, entity.text, pixelX + 5, pixelY + 11, 0);
      }
    }
    paintScrollArrows(canvas);
  }

  private void drawTextList(Canvas canvas) {
    canvas.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    canvas.translate(0, -scrollOffset4);
    for (int index = 0; index < itemList.size(); index++) {
      int pixelX = horizontalScroll;
      int pixelY = maxScrollY + index * cellHeight;
      int width = textBoxWidth - 1;
      int height = cellHeight - 1;
      if (pixelY - scrollOffset4 > maxScrollY + textPanelHeight || pixelY - scrollOffset4 < maxScrollY - cellHeight) {
        continue;
      }
      MenuItem menuItem = (MenuItem) itemList.elementAt(index);
      canvas.setColor(index != selectedIndex ? 15196114 : 16383818);
      canvas.fillRect(pixelX, pixelY, width, height);
      // With no description the name sits alone, 6 px down, to look vertically centered; otherwise
      // the name and description take the two 10 px lines.
      if (menuItem.description.equals("")) {
        Font.lockedFont.drawString(canvas, menuItem.name, horizontalScroll + textBoxWidth / 2, pixelY + 6, 2);
        continue;
      }
      Font.lockedFont.drawString(canvas, menuItem.name, horizontalScroll + textBoxWidth / 2, pixelY + 1, 2);
      Font.lockedFont.drawString(canvas, menuItem.description, horizontalScroll + textBoxWidth / 2, pixelY + 11, 2);
    }
    paintScrollArrows(canvas);
  }

  private void drawTabbedPanel(Canvas g) {
    try {
      g.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
      g.translate(-scrollOffsetX, -scrollOffset4);
      g.setColor(0);
      // Centers the tab strip. With horizontalScroll 0, textBoxWidth 200, two labels and tabWidth
      // 60, tabsX is 100 - 60 = 40.
      int tabsX = ((horizontalScroll + textBoxWidth / 2) - ((labels.length * tabWidth) / 2));
      // Row 0 is the tabs and row 1 the info line, so 2 rows means no content rows; the header is
      // then drawn 24 px lower to clear the tabs.
      if (slotColumn == 2) {
        Font.defaultFont.drawString(g, headerText, horizontalScroll + textBoxWidth / 2, maxScrollY + 24 + textPanelHeight / 2 - Font.emptyFont.height / 2, 2);
        if (message && choices.size() == 1) {
          for (int line = 0; line < minStrings.helpLines.length; ++line) {
            // Help lines are 12 px apart and centered as a block. Three lines start 18 px above
            // the center.
            Font.lockedFont.drawString(g, minStrings.helpLines[line], horizontalScroll + textBoxWidth / 2, maxScrollY + 24 + textPanelHeight / 2 - ((minStrings.helpLines.length * 12) / 2) + (line * 12), 2);
          }
        }
      }
      if (message) {
        // This overwrites the field, so in message mode the row count always follows
        // HudBar.allBars plus the two fixed rows.
        slotColumn = HudBar.allBars.size() + 2;
      }
      for (int row = 0; row < slotColumn; ++row) {
        int pixelX2 = horizontalScroll;
        int pixelY2 = maxScrollY + row * cellHeight;
        int height2 = cellHeight - 1;
        int pixelX = horizontalScroll + 24;
        int pixelY = maxScrollY + row * cellHeight;
        int width = textBoxWidth - 24;
        int height = cellHeight - 1;
        if ((pixelY - scrollOffset4) <= (maxScrollY + textPanelHeight) && (pixelY - scrollOffset4) >= (maxScrollY - cellHeight)) {
          if (row == 0) {
            for (int tab = 0; tab < labels.length; ++tab) {
              // currentIndex is the horizontal choice inside the selected row. A tab is
              // highlighted only when row 0 is selected and currentIndex matches it.
              g.setColor(tab == currentIndex && row == selectedIndex ? 16383818 : 15723751);
              g.fillRect(tabsX + (tab * tabWidth), pixelY, tabWidth - 1, 23);
              for (int line = 0; line < labels[tab].length; ++line) {
                // Tab text lines are 11 px apart from maxScrollY, which equals pixelY for row 0.
                Font.regularFont.drawString(g, labels[tab][line], tabsX + (tab * tabWidth) + (tabWidth / 2), maxScrollY + (line * 11), 2);
              }
            }
          } else if (row == 1) {
            g.setColor(row != selectedIndex ? 15196114 : 16383818);
            g.fillRect(horizontalScroll, pixelY, textBoxWidth, height);
            if (info != null) {
              Font.lockedFont.drawString(g, info, horizontalScroll + textBoxWidth / 2, pixelY + 6, 2);
            }
          } else if (autoItemUse) {
            // From row 2 on, content index is row - 2, so pickups must hold at least slotColumn -
            // 2 entries.
            if (pickups == null || pickups.length == 0) {
              continue;
            }
            g.setColor(row != selectedIndex ? 15196114 : 16383818);
            g.fillRect(pixelX, pixelY, width, height);
            g.setColor(row != selectedIndex ? 9993045 : 9541120);
            g.fillRect(pixelX2, pixelY2, 24, height2);
            if (ItemDef.isLoaded(pickups[row - 2].id)) {
              if (ItemDef.lookup((short) pickups[row - 2].id).icons != null) {
                IconTextPainter.drawIcon(g, ItemDef.lookup((short) pickups[row - 2].id).icons[0], pixelX2 + 12, pixelY2 + (height2 / 2), Anchor.DEFAULT);
              }
            } else {
              // An unknown item gets a bare definition with only its id registered, so this frame
              // draws no icon for it.
              ItemDef itemDef;
              (itemDef = new ItemDef()).id = pickups[row - 2].id;
              if (!ItemDef.isLoaded(itemDef.id)) {
                ItemDef.register(itemDef);
              }
            }
            // Names longer than 17 characters are cut to 17 plus "...". A 20-character name
            // becomes 17 characters and "...".
            String str = ((pickups[row - 2].name.length() > 17) ? (pickups[row - 2].name.substring(0, 17) + "...") : pickups[row - 2].name);
            Font.boldFont.drawString(g, str, pixelX + 5, pixelY, 0);
            Font.smallFont.drawString(g, pickups[row - 2].status, pixelX + 5, pixelY + 11, 0);
            // Anchor 1 right-aligns the current/max pair 5 px inside the row.
            Font.defaultFont.drawString(g, pickups[row - 2].current + "/" + pickups[row - 2].max, pixelX + width - 5, pixelY, 1);
          } else if (disable) {
            g.setColor(row != selectedIndex ? 15196114 : 16383818);
            g.fillRect(pixelX, pixelY, width, height);
            g.setColor(row != selectedIndex ? 9993045 : 9541120);
            g.fillRect(pixelX2, pixelY2, 24, height2);
            HudCounter counter;
            // offers takes precedence whenever it is non-null; choices is used only without it.
            if (offers != null) {
              counter = (HudCounter) offers.elementAt(row - 2);
            } else {
              counter = (HudCounter) choices.elementAt(row - 2);
            }
            if (counter.iconId != -1) {
              IconTextPainter.drawIcon(g, counter.iconId, pixelX2, pixelY2, 0, 0);
            } else {
              ImageSet imageSet = GameContext.imageSets[counter.typeId];
              IconTextPainter.drawIcon(g, imageSet.frames[Player.frameTable[0][0][0]].image, pixelX2 + imageSet.frames[Player.frameTable[0][0][0]].offsetX, pixelY2 + 3 + imageSet.frames[Player.frameTable[0][0][0]].offsetY, 0, 0);
            }
            g.setClip(horizontalScroll, maxScrollY + scrollOffset4, textBoxWidth, textPanelHeight);
            // Kinds 0, 1 and 2 pick their own caption font; any other kind keeps lockedFont.
            Font captionFont = Font.lockedFont;
            if (counter.kind == 0) {
              captionFont = Font.plainFont;
            } else if (counter.kind == 1) {
              captionFont = Font.highlightFont;
            } else if (counter.kind == 2) {
              captionFont = Font.boldFont;
            }
            captionFont.drawString(g, counter.caption, pixelX + 5, pixelY, 0);
            Font.smallFont.drawString(g, minStrings.levelLabel + ": " + counter.label, pixelX + 5, pixelY + 11, 0);
            IconTextPainter.drawIcon(g, 7223, pixelX + width - 7, pixelY + 12, 0, 3);
            // The count is right-aligned just left of the icon drawn 7 px from the right edge.
            Font.defaultFont.drawString(g, "" + counter.count, pixelX + width - 15, pixelY + 6, 1);
          } else if (message && (HudBar.allBars.size() != 0)) {
            HudBar bar = (HudBar) HudBar.allBars.elementAt(row - 2);
            // Bars with button labels never get the row highlight; the selected button shows the
            // selection instead.
            g.setColor(row != selectedIndex || bar.labels != null ? 15196114 : 16383818);
            g.fillRect(pixelX2, pixelY2, width + 24, height2);
            bar.draw(g, pixelX2, pixelY2);
            if (bar.labels != null) {
              // Buttons are 40 px wide and right-aligned with a 2 px margin. With three labels,
              // horizontalScroll 0 and textBoxWidth 200, buttonsX is 198 - 120 = 78.
              int buttonsX = ((horizontalScroll + textBoxWidth - 2) - (bar.labels.length * 40));
              for (int button = 0; button < bar.labels.length; ++button) {
                if (button == currentIndex && row == selectedIndex) {
                  g.drawImage(GameContext.selectedIcon, buttonsX + (button * 40) + 20, pixelY + (height / 2), Anchor.DEFAULT);
                  Font.boldFont.drawString(g, bar.labels[button], buttonsX + (button * 40) + 20, pixelY + 6, 2);
                } else {
                  g.drawImage(GameContext.normalIcon, buttonsX + (button * 40) + 20, pixelY + (height / 2), Anchor.DEFAULT);
                  Font.lockedFont.drawString(g, bar.labels[button], buttonsX + (button * 40) + 20, pixelY + 6, 2);
                }
              }
            }
          }
        }
      }
      paintScrollArrows(g);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void drawStatusList(Canvas g) {
    g.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    g.translate(0, -scrollOffset4);
    g.setColor(0);
    if (slotColumn == 0) {
      Font.defaultFont.drawString(g, minStrings.noRecords, horizontalScroll + textBoxWidth / 2, maxScrollY + textPanelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    // Nothing is drawn, arrows included, unless the player's stats array has exactly slotColumn
    // entries.
    if (Player.getCurrent().stats == null || Player.getCurrent().stats.length != slotColumn) {
      return;
    }
    for (int index = 0; index < slotColumn; index++) {
      int pixelX2 = horizontalScroll;
      int pixelY2 = maxScrollY + index * cellHeight;
      int width = textBoxWidth;
      int height = cellHeight - 1;
      StatInfo stat = Player.getCurrent().stats[index];
      // The highlight shows only for a selected stat that is both unowned and unlocked or both
      // owned and locked.
      g.setColor(index == selectedIndex && (!stat.owned && !stat.locked || stat.owned && stat.locked) ? 16383818 : 15196114);
      g.fillRect(pixelX2, pixelY2, width, height);
      if (stat == null) {
        continue;
      }
      // Three display states follow: unlocked shows name, level and description; locked and
      // unowned shows the requirement and a select button; locked and owned shows name and
      // description.
      if (!stat.locked) {
        Font.emptyFont.drawString(g, stat.name, pixelX2 + 5, pixelY2, 0);
        Font.selectedFont.drawString(g, stat.level + " " + minStrings.levelWord, pixelX2 + width - 5, pixelY2, 1);
        Font.subtitleFont.drawString(g, stat.description, pixelX2 + 5, pixelY2 + 11, 0);
        continue;
      }
      if (stat.locked && !stat.owned) {
        Font.emptyFont.drawString(g, stat.name, pixelX2 + 5, pixelY2, 0);
        Font.smallFont.drawString(g, minStrings.requiredPrefix + stat.level + " " + minStrings.levelWord, pixelX2 + 5, pixelY2 + 11, 0);
        if (index == selectedIndex) {
          Font.boldFont.drawString(g, minStrings.selectLabel, pixelX2 + width - 20, pixelY2 + 6, 2);
          Font.lockedFont.drawString(g, minStrings.selectLabel, pixelX2 + width - 20, pixelY2 + 6, 2);
        } else {
          g.drawImage(GameContext.normalIcon, pixelX2 + width - 20, pixelY2 + (height / 2), Anchor.DEFAULT);
          Font.lockedFont.drawString(g, minStrings.selectLabel, pixelX2 + width - 20, pixelY2 + 6, 2);
        }
        continue;
      }
      if (!stat.locked || !stat.owned) {
        continue;
      }
      Font.selectedFont.drawString(g, stat.name, pixelX2 + 5, pixelY2, 0);
      Font.selectedFont.drawString(g, stat.description, pixelX2 + 5, pixelY2 + 11, 0);
    }
    paintScrollArrows(g);
  }

  private void drawItemList2(Canvas g) {
    g.setColor(16711680);
    g.setClip(horizontalScroll, maxScrollY, textBoxWidth, textPanelHeight);
    g.translate(0, -scrollOffset4);
    // An empty list shows emptyMessage lines 14 px apart, centered with a 5 px shift; a null
    // message draws nothing, and no arrows are drawn in either case.
    if (titleText.size() == 0) {
      if (emptyMessage == null) {
        return;
      }
      for (int i = 0; i < emptyMessage.length; ++i) {
        Font.lockedFont.drawString(g, emptyMessage[i], horizontalScroll + textBoxWidth / 2, maxScrollY + textPanelHeight / 2 - ((emptyMessage.length * 14) / 2) + (i * 14) + 5, 2);
      }
    } else {
      // One row beyond the entries is the "add" row at index titleText.size().
      for (int i = 0; i < titleText.size() + 1; ++i) {
        int pixelX = horizontalScroll + 36;
        int pixelY = maxScrollY + i * cellHeight;
        int w = textBoxWidth - 36;
        int height = cellHeight - 1;
        int pixelX2 = horizontalScroll;
        int pixelY2 = maxScrollY + i * cellHeight;
        int height2 = cellHeight - 1;

        if (pixelY - scrollOffset4 > maxScrollY + textPanelHeight || pixelY - scrollOffset4 < maxScrollY - cellHeight) {
          continue;
        }

        if (i == titleText.size()) {
          if (titleText.size() > 0) {
            if (!GameScreen2.paused && i == selectedIndex) {
              g.setColor(16383818);
              g.fillRect(pixelX2, pixelY, textBoxWidth, height + 2);
            }
            // The selected arrow and bold label appear only on the selected add row when
            // screenParam is 1 or the game is not paused. The fill above needs both the selection
            // and an unpaused game.
            if ((i != selectedIndex || screenParam != 1) && (GameScreen2.paused || i != selectedIndex)) {
              g.drawImage(GameContext.normalArrow, horizontalScroll + textBoxWidth / 2, pixelY + (height / 2) + 1, Anchor.DEFAULT);
              Font.lockedFont.drawString(g, minStrings.addLabel, horizontalScroll + textBoxWidth / 2, pixelY + (height / 2) - 4, 2);
            } else {
              g.drawImage(GameContext.selectedArrow, horizontalScroll + textBoxWidth / 2, pixelY + (height / 2) + 1, Anchor.DEFAULT);
              Font.boldFont.drawString(g, minStrings.addLabel, horizontalScroll + textBoxWidth / 2, pixelY + (height / 2) - 4, 2);
            }
          }
          continue;
        }
        g.setColor(i != selectedIndex ? 15196114 : 16383818);
        g.fillRect(pixelX, pixelY, w, height);
        g.setColor(i != selectedIndex ? 9993045 : 9541120);
        Dialog dialog;
        if ((dialog = (Dialog) titleText.elementAt(i)) != null) {
          for (int i3 = 0; i3 < dialog.stats.length; ++i3) {
            byte level;
            // the icon background takes the color of the upgrade level
            if (dialog.stats[i3].type.id == 72 && (int) dialog.stats[i3].value > 0 && colorForLevel(level = levelToIndex((int) dialog.stats[i3].value)) != -1) {
              g.setColor(colorForLevel(level));
            }
          }
        }
        g.fillRect(pixelX2, pixelY2, 34, height2);
        if (dialog != null) {
          String str = "";
          Font nameFont = Font.defaultFont;
          if (dialog.stats != null) {
            for (int i3 = 0; i3 < dialog.stats.length; ++i3) {
              if (dialog.stats[i3].type.id == 72) {
                // Only the last type 72 stat's suffix is kept.
                str = " [+" + dialog.stats[i3].value + "]";
              }
              if (dialog.stats[i3].type.id == 41) {
                // Values 1 to 4 choose the name font through typeForIndex(0, 2, 8, 7); any other
                // value keeps defaultFont.
                if (dialog.stats[i3].value == 1.0) {
                  nameFont = typeForIndex(0);
                } else if (dialog.stats[i3].value == 2.0) {
                  nameFont = typeForIndex(2);
                } else if (dialog.stats[i3].value == 3.0) {
                  nameFont = typeForIndex(8);
                } else if (dialog.stats[i3].value == 4.0) {
                  nameFont = typeForIndex(7);
                }
              }
            }
          }
          nameFont.drawString(g, dialog.info.name + str, pixelX + 5, pixelY + 1, 0);
          str = "";
          if (dialog.stats != null) {
            if (dialog.stats.length > 0 && dialog.stats[0] != null && dialog.stats[0].type.id != 102 && dialog.stats[0].type.id != 107) {
              str = str + dialog.stats[0].describe();
            }
            Font detailFont = Font.smallFont;
            // A negative sortKey dims the detail line, except for info kind 5.
            if (dialog.sortKey < 0 && dialog.info.kind != 5) {
              detailFont = Font.subtitleFont;
            }
            if (dialog.stats.length > 1) {
              // The remaining stats are joined with commas after the first, skipping types 102 and
              // 107 again.
              for (int i3 = 1; i3 < dialog.stats.length; ++i3) {
                if (dialog.stats[i3] != null && dialog.stats[i3].type.id != 102 && dialog.stats[i3].type.id != 107) {
                  str = str + "," + dialog.stats[i3].describe();
                }
              }
            }
            detailFont.drawString(g, str, pixelX + 5, pixelY + 11, 0);
          }
          IconTextPainter.drawIcon(g, dialog.info.icon, pixelX2 + 17, pixelY2 + height2 / 2, 0, 3);
          if (dialog.stats != null) {
            for (int i3 = 0; i3 < dialog.stats.length; ++i3) {
              // All overlay icons are painted before any wave, so waves draw on top of every icon.
              paintIcon(g, dialog.stats[i3].type.id, pixelX2, pixelY2, height2);
            }
            for (int i3 = 0; i3 < dialog.stats.length; ++i3) {
              paintWave(g, dialog.stats[i3].type.id, (int) dialog.stats[i3].value, pixelX2, pixelY2, height2);
            }
          }
          // A count is shown only above 1, right-aligned at the edge of the 34 px icon column.
          if (dialog.count > 1) {
            Font.countFont.drawString(g, "" + dialog.count, pixelX2 + 34, pixelY2 + height2 - Font.countFont.height, 1);
          }
        }
      }
      paintScrollArrows(g);
    }
  }
}
