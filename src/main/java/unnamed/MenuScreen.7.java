package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Draws one of several scrollable list panels inside the x2, y2, width2, height3 viewport,
 * scrolled by scrollY2. Rows are laid out in unscrolled coordinates and shifted by the translate
 * in each draw method.
 */
public final class MenuScreen implements Drawable, Tickable {

	public boolean dirty;
	public int boundsWidth;
	private int rowHeight;
	private int colWidth;
	public int scrollY2;
	public int height;
	public static Image cursorImage;
	private static Image mapImage = ImageLoader.loadImage("/img/map" + GameScreen.mapVariant + ".png");
	public Renderer activeList;
	public TextBlock titleText = new TextBlock("");
	public static String mapSuffix;
	public static short bonusCount;
	private MenuItem headerPanel = new MenuItem(Strings.menuTitle, 0);
	public int selectedIndex;
	public String[][] itemNames;
	public String[] listItems;
	public String[] listLabels;
	public int[] itemCounts;
	private static byte lastTab;
	public int itemCount2;
	private static int[] slotIndices;
	private static int[] slotLevelsCopy;
	private HudBar bar;
	public Friend[] entries;
	public TextBlock offers;
	public TextBlock choices;
	private TextBlock friendList2 = new TextBlock("");
	public int x2;
	public int y2;
	public int width2;
	public int height3;
	public int selectedIndex2;
	private int selectedPage;
	private int anchorX;
	private int anchorY;
	private int posX;
	private static long[] perLevel;
	private int[] colors = { 0xaa00, 0xe0f812, 0xd80000 };
	private int ticks;
	public boolean chatWindow;

	private void drawStats(Canvas g) {
		// Draws the player's stats panel plus resource, level and skill rows.
		g.setColor(0xff0000);
		g.setClip(x2, y2, width2, height3);
		// From here on, row positions are unscrolled, so the visibility tests subtract scrollY2 to
		// compare in screen space.
		g.translate(0, -scrollY2);

		// Rows 0 to 5 are fixed rows. Each skill request adds one more row, read from requests[i -
		// 6].
		int totalRows = Player.current().skills.requests.length + 6;

		for (int i = 0; i < totalRows; i++) {
			int cellX = x2 + 5 + 25;
			int cellY = y2 + i * rowHeight;
			int cellWidth = width2 - 30;
			int cellHeight = rowHeight - 1;

			int iconX = x2;
			int iconY = y2 + i * rowHeight;

			// Skips rows wholly below the viewport or more than one row above it. Partly visible
			// rows are still drawn.
			if (cellY - scrollY2 > y2 + height3 || cellY - scrollY2 < y2 - rowHeight) {
				continue;
			}

			int bgColor = 0xe7dfd2;
			if (i == selectedIndex2) {
				bgColor = 0xf9ff4a;
			}
			// Row 5 has its own colours, which replace the normal selection colour.
			if (i == 5) {
				bgColor = 0xffd084;
				if (i == selectedIndex2) {
					bgColor = 0xfffb84;
				}
			}

			g.setColor(bgColor);
			g.fillRect(cellX, cellY, cellWidth, cellHeight);
			g.drawImage(GameContext.rowFrame, iconX, iconY, 0);

			if (i == 0) {
				IconTextPainter.drawIcon(g, 567, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.goldLabel + " " + Strings.statLabel + ": " + TextUtil.longToString(Player.current().gold);
				Font.fontBody.drawText(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawText(g, TextUtil.longToString(Player.current().gold + 1000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.current().goldRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 1) {
				IconTextPainter.drawIcon(g, 569, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.woodLabel + " " + Strings.statLabel + ": " + TextUtil.longToString(Player.current().wood);
				Font.fontBody.drawText(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawText(g, TextUtil.longToString(Player.current().wood + 1000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.current().woodRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 2) {
				IconTextPainter.drawIcon(g, 568, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.foodLabel + " " + Strings.statLabel + ": " + TextUtil.longToString(Player.current().food);
				Font.fontBody.drawText(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawText(g, TextUtil.longToString(Player.current().food * 100.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.current().foodRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 3) {
				IconTextPainter.drawIcon(g, 721, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.fameLabel + " " + Strings.statLabel + ": " + TextUtil.longToString(Player.current().fame);
				Font.fontBody.drawText(g, stats, cellX + 5, cellY + 3, 0);
				// The second figure is 500000 + fame * 100000, so fame 3 shows 800000.
				Font.fontSmall.drawText(g, TextUtil.longToString(500000.0 + Player.current().fame * 100000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.current().fameRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 4) {
				IconTextPainter.drawIcon(g, 719, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.levelLabel + " " + Strings.statLabel + ": " + Player.current().level + "%";
				int levelIndex = Player.current().level;
				// Levels past the end of perLevel reuse its last entry. A table of 10 with level
				// 12 reads perLevel[9].
				long xpRequired = levelIndex <= perLevel.length - 1 ? perLevel[levelIndex] : perLevel[perLevel.length - 1];
				Font.fontBody.drawText(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawText(g, Geometry.formatLong(xpRequired) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.current().xpRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 5) {
				if (mapSuffix != null) {
					IconTextPainter.drawIcon(g, bonusCount, iconX + 4, iconY + 4, 0, 0);
					// Wrapped to 120 px, with one line every 12 px.
					String[] lines = Font.fontWrap.wrap(mapSuffix, 120);
					for (int j = 0; j < lines.length; j++) {
						Font.fontSmall.drawText(g, lines[j], cellX + 5, cellY + 3 + j * 12, 0);
					}
				} else {
					Font.fontSmall.drawText(g, "", cellX + 5, cellY + 9, 0);
				}
			}

			if (i >= 6) {
				SkillRequest req = Player.current().skills.requests[i - 6];
				IconTextPainter.drawIcon(g, req.icon, iconX + 4, iconY + 4, 0, 0);
				SkillSlot slot = Player.current().findSlot(req);
				if (slot != null) {
					Font.fontBody.drawText(g, req.name, cellX + 5, cellY + 3, 0);
					String levelStr = Strings.levelPrefix + ": " + slot.requiredLevel;
					Font.fontRight.drawText(g, levelStr, cellX + cellWidth - 5, cellY + 3, 1);

					// A slot at the request's requiredLevel is at maximum, so it shows the max
					// label instead of progress or cost.
					if (slot.requiredLevel == req.requiredLevel) {
						Font.fontSmall.drawText(g, Strings.maxLabel, cellX + 5, cellY + 15, 0);
					} else if (slot.stat.isUpgradable()) {
						String upStr = Strings.progressLabel + ": ";
						int barWidth = 50;
						int barX = cellX + 5 + Font.fontSmall.measure(upStr);
						int barY = cellY + 15;
						Font.fontSmall.drawText(g, upStr, cellX + 5, barY, 0);
						// Progress is in tenths of a percent. 457 shows "45.7%", 450 shows "45%",
						// and 1000 or more shows "MAX".
						Font.fontSmall.drawText(g, "(" + (slot.progress / 10 >= 100 ? "MAX" : (slot.progress % 10 == 0 ? slot.progress / 10 + "%" : slot.progress / 10 + "." + (slot.progress % 10) % 10 + "%")) + ")", cellX + cellWidth - 5,
								barY, 1);
						barY += 4;
						g.setColor(0x6d646e);
						g.fillRect(barX, barY, barWidth, 5);
						// Scales 0..1000 onto the 50 px bar. 457 fills 22 px.
						int filledWidth = slot.progress * barWidth / 1000;
						g.setColor(0xb6fd36);
						g.fillRect(barX, barY, filledWidth, 5);
					} else {
						// The current level indexes the next level's entry, shown as level
						// requiredLevel + 1. requiredLevel must stay below levels.length here.
						SkillSlot level = req.levels[slot.requiredLevel];
						String txt = Strings.levelPrefix + " " + (slot.requiredLevel + 1) + " " + Strings.ofLabel + " " + Geometry.formatLong(level.cost) + " " + Strings.perLabel;
						Font.fontSmall.drawText(g, txt, cellX + 5, cellY + 15, 0);
					}
				} else {
					// With no slot yet, the cost shown is that of the first level.
					SkillSlot level = req.levels[0];
					Font.fontHeader.drawText(g, req.name, cellX + 5, cellY + 3, 0);
					String txt = Strings.lockedLabel + " " + Geometry.formatLong(level.cost) + " " + Strings.sellLabel;
					Font.fontSmall.drawText(g, txt, cellX + 5, cellY + 3 + 12, 0);
				}
			}
		}

		paintScrollArrows(g);
	}

	private void drawRowList(Canvas g) {
		// Set clip and base color
		g.setColor(0xff0000);
		g.setClip(x2, y2, width2, height3);

		// Vertical scroll translation
		g.translate(0, -scrollY2);

		for (int i = 0; i < listItems.length; i++) {
			int itemY = y2 + i * rowHeight;
			int itemHeight = rowHeight - 1;

			// Skip rows outside viewport
			if (itemY - scrollY2 > y2 + height3 || itemY - scrollY2 < y2 - rowHeight) {
				continue;
			}

			// Row background depending on selection
			int bgColor = 0xe7dfd2;
			if (i == selectedIndex2) {
				bgColor = 0xf9ff4a;
			}
			g.setColor(bgColor);
			g.fillRect(x2, itemY, width2, itemHeight);

			// Draw text
			Font.fontBody.drawText(g, listItems[i], 5, itemY + 1, 0);
			Font.fontTiny.drawText(g, listLabels[i], 5, itemY + 11, 0);
		}

		// Scroll indicators
		paintScrollArrows(g);
	}

	private void drawPairs(Canvas g) {
		// Draws a scrollable two-column list of key/value strings.
		g.setColor(0xff0000);

		g.setClip(x2, y2, width2, height3);
		g.translate(0, -scrollY2);

		String[] keys = MenuLabels.left;
		String[] values = MenuLabels.right;
		// The row count comes from values, so keys must be at least as long.
		int rowCount = values.length;

		for (int i = 0; i < rowCount; i++) {
			int itemX = x2;
			int itemY = y2 + i * rowHeight;
			int itemWidth = width2;
			int itemHeight = rowHeight - 1;

			int keyX = x2;

			if (itemY - scrollY2 > y2 + height3 || itemY - scrollY2 < y2 - rowHeight) {
				continue;
			}

			int borderColor = 0xe7dfd2;
			if (i == selectedIndex2) {
				borderColor = 0xf9ff4a;
			}
			g.setColor(borderColor);
			g.drawRect(itemX, itemY, itemWidth, itemHeight);

			Font.fontTiny.drawText(g, keys[i], keyX + 5, itemY + 6, 0);
			Font.fontTiny.drawText(g, values[i], itemX + itemWidth - 2, itemY + 6, 1);
		}

		paintScrollArrows(g);
	}

	private void drawItemList(Canvas g) {
		// Draws the scrollable value list with a colour-coded type column and top ranks.
		g.setColor(0xff0000);
		g.setClip(x2, y2, width2, height3);
		g.translate(0, -scrollY2);

		// cachedValues, counts, maxima and headers are read in parallel with types and must be at
		// least types.length long.
		int[] stockValues = GameContext.current().cachedValues;
		int[] shopTypes = GameContext.current().types;

		for (int i = 0; i < shopTypes.length; i++) {
			int cellX = x2 + 5 + 31;
			int cellY = y2 + i * rowHeight;
			int cellWidth = width2 - 36;
			int cellHeight = rowHeight - 1;

			int leftColX = x2;
			int leftColY = y2 + i * rowHeight;
			int columnWidth = 34;
			int bandHeight = rowHeight - 1;

			if (cellY - scrollY2 > y2 + height3 || cellY - scrollY2 < y2 - rowHeight) {
				continue;
			}

			int bgColor = 0xe7dfd2;
			if (i == selectedIndex2) {
				bgColor = 0xf9ff4a;
			}
			g.setColor(bgColor);
			g.drawRect(cellX, cellY, cellWidth, cellHeight);

			// Each types entry must be 0, 1 or 2 to index colors.
			g.setColor(colors[shopTypes[i]]);
			g.drawRect(leftColX, leftColY, columnWidth, bandHeight);

			// A cached value of -1 means the value and the count/max text are both left out.
			if (stockValues[i] != -1) {
				if (shopTypes[i] == 1) {
					Font.fontTiny.drawText(g, String.valueOf(stockValues[i]), leftColX + 17, cellY + 5 + 1, 2);
				} else {
					Font.fontNumber.drawText(g, String.valueOf(stockValues[i]), leftColX + 17, cellY + 5 + 1, 2);
				}
				Font.fontSmall.drawText(g, GameContext.current().counts[i] + "/" + GameContext.current().maxima[i], cellX + 5, cellY + 5 + 1, 0);
			}

			// headersB and the top ranks are read only when headers[i] is non-null.
			if (GameContext.current().headers[i] != null) {
				Font.fontTiny.drawText(g, GameContext.current().headers[i] + "(Top " + GameContext.current().topA[i] + ")", cellX + cellWidth - 2, cellY + 1, 1);
				Font.fontTiny.drawText(g, GameContext.current().headersB[i] + "(Top " + GameContext.current().topB[i] + ")", cellX + cellWidth - 2, cellY + 11, 1);
			}
		}

		paintScrollArrows(g);
	}

	private void drawCategories(Canvas g) {
		// Draws only the visible rows of the icon/label list for the selected group.
		g.setClip(x2, y2, width2, height3);
		g.translate(0, -scrollY2);
		g.setColor(0);

		if (itemCount2 != 0) {
			// Determine the visible range of rows (24 pixels per row)
			int firstVisible = scrollY2 / 24;
			int lastVisible = (height3 + scrollY2) / 24 + 1;

			// If there aren't many items, make sure we draw enough to fill the view
			if (lastVisible < height3 / 24 + 1) {
				lastVisible = height3 / 24 + 1;
			}
			if (lastVisible > itemCount2) {
				lastVisible = itemCount2;
			}
			// Keeps at least one row in range when the scroll is past the end of the list.
			if (firstVisible >= lastVisible) {
				firstVisible = lastVisible - 1;
			}
			if (firstVisible < 0) {
				firstVisible = 0;
			}

			// Draw each visible row
			for (int i = firstVisible; i < lastVisible; i++) {
				int iconX = x2;
				int iconY = y2 + i * rowHeight;
				int iconSize = rowHeight - 1;

				int labelX = x2 + 24;
				int labelY = y2 + i * rowHeight;
				int labelWidth = width2 - 24;
				int labelHeight = rowHeight - 1;

				// Draw label background
				int bgColor = 0xe7dfd2; // default
				if (i == selectedIndex2) {
					bgColor = 0xf9ff4a; // selected row background
				}
				g.setColor(bgColor);
				g.drawRect(labelX, labelY, labelWidth, labelHeight);

				// Draw icon background
				int iconBgColor = 0x987b55; // default
				if (i == selectedIndex2) {
					iconBgColor = 0x919600; // selected icon background
				}
				g.setColor(iconBgColor);
				g.drawRect(iconX, iconY, 24, iconSize);

				// Draw icon
				int iconIndex = Player.current().slotIcons[selectedIndex][i];
				IconTextPainter.drawIcon(g, iconIndex, iconX + 12, iconY + iconSize / 2, 0, 3);

				// Draw wrapped label
				String labelText = Player.current().slotLabels[selectedIndex][i];
				String[] wrapped = Font.fontTiny.wrap(labelText, 140);
				for (int j = 0; j < wrapped.length; j++) {
					Font.fontTiny.drawText(g, wrapped[j], labelX + 5, labelY + 1 + j * 11, 0);
				}
			}

			paintScrollArrows(g);
		}
	}

	private void drawInventory(Canvas g) {
		// Draws the inventory grid, including page headers and item tiles.
		g.setColor(0xff0000);
		g.setClip(x2, y2, width2, height3);
		g.translate(0, -scrollY2);

		try {
			Dialog[] items = Player.current().items;
			// The row count is recomputed from the item count on every draw.
			itemCount2 = computePages(items.length);

			// One page per 20 items, rounded up, so 45 items give 3 pages. With no items this is
			// 0, the division throws, and the catch below skips the grid.
			int columnCount = items.length / 20 + (items.length % 20 > 0 ? 1 : 0);
			colWidth = width2 / columnCount;

			for (int i = 0; i < itemCount2; i++) {
				int cellX = x2 + 5 + 31;
				int cellY = y2 + i * rowHeight;
				int cellWidth = width2 - 36;
				int cellHeight = rowHeight - 1;

				int leftColX = x2;
				int leftColY = y2 + i * rowHeight;
				int columnWidth = 34;
				int bandHeight = rowHeight - 1;

				if (cellY - scrollY2 > y2 + height3 || cellY - scrollY2 < y2 - rowHeight) {
					continue;
				}

				// Row 0 holds one tab per page. When the header is selected, the current tab is
				// raised 1 px for 7 of every 10 blink ticks.
				if (i == 0) {
					// Draw header row
					for (int j = 0; j < columnCount; j++) {
						int offset = 0;
						int bgColor;

						if (j == selectedPage) {
							bgColor = 0xf9ff4a;
							if (selectedIndex2 == 0) {
								offset = GameScreen2.blinkTick % 10 < 7 ? -1 : 0;
							}
						} else {
							bgColor = 0xefece7;
						}
						g.setColor(bgColor);
						g.fillRect(x2 + j * colWidth, cellY + 9 + offset, colWidth - 1, 14);
						Font.fontTiny.drawText(g, j + "", x2 + j * colWidth + colWidth / 2, y2 + 11 + offset, 2);
					}
				} else {
					// Draw inventory row
					int bgColor = 0xe7dfd2;
					if (i == selectedIndex2) {
						bgColor = 0xf9ff4a;
					}
					g.setColor(bgColor);
					g.fillRect(cellX, cellY, cellWidth, cellHeight);

					int outlineColor = 0x987b55;
					if (i == selectedIndex2) {
						outlineColor = 0x919600;
					}
					g.setColor(outlineColor);

					// Empty slots are null and draw only the row frame.
					int itemIndex = slotIndex(i, selectedPage);
					Dialog card = items[itemIndex];

					// A positive upgrade effect with a known colour overrides the tile colour
					if (card != null) {
						for (int j = 0; j < card.effects.length; j++) {
							if (card.effects[j].type.id == 72 && (int) card.effects[j].value > 0) {
								int modifier = levelToIndex((int) card.effects[j].value);
								int color = colorForLevel(modifier);
								if (color != -1) {
									g.setColor(colorForLevel(modifier));
								}
							}
						}
					}

					g.drawRect(leftColX, leftColY, columnWidth, bandHeight);

					// Draw item name and description
					if (card != null) {
						String mod = "";
						Font nameFont = Font.fontSmall;

						if (card.effects != null) {
							for (int j = 0; j < card.effects.length; j++) {
								// The last type 72 effect supplies the name suffix.
								if (card.effects[j].type.id == 72) {
									mod = " [+" + card.effects[j].describe() + "]";
								}
								// Type 41 values 1 to 4 choose the name font. Any other value
								// keeps fontSmall.
								if (card.effects[j].type.id == 41) {
									if (card.effects[j].value == 1) {
										nameFont = typeForIndex(0);
									} else if (card.effects[j].value == 2) {
										nameFont = typeForIndex(2);
									} else if (card.effects[j].value == 3) {
										nameFont = typeForIndex(8);
									} else if (card.effects[j].value == 4) {
										nameFont = typeForIndex(7);
									}
								}
							}
						}

						nameFont.drawText(g, card.kind.label + mod, cellX + 5, cellY + 1, 0);

						String desc = "";
						if (card.effects != null) {
							if (card.effects.length > 0 && card.effects[0] != null) {
								desc = desc + card.effects[0].describe();
							}

							Font effectFont = Font.fontRight;
							// Negative priority switches to fontAlt, except for category 5.
							if (card.priority < 0 && card.kind.category != 5) {
								effectFont = Font.fontAlt;
							}

							if (card.effects.length > 1) {
								for (int effectIndex = 1; effectIndex < card.effects.length; effectIndex++) {
									// The first effect is always listed. Later type 102 and 107
									// effects are left out of the comma-joined text.
									if (card.effects[effectIndex] != null && card.effects[effectIndex].type.id != 102 && card.effects[effectIndex].type.id != 107) {
										desc = desc + "," + card.effects[effectIndex].describe();
									}
								}
							}

							effectFont.drawText(g, desc, cellX + 5, cellY + 11, 0);
						}

						// Draw item icon and effect overlays
						IconTextPainter.drawIcon(g, card.kind.icon, leftColX + 17, leftColY + bandHeight / 2, 0, 3);

						if (card.effects != null) {
							// All icons are painted before any waves, so waves are drawn over
							// icons.
							for (int effectIndex = 0; effectIndex < card.effects.length; effectIndex++) {
								paintIcon(g, card.effects[effectIndex].type.id, leftColX, leftColY, bandHeight);
							}
							for (int effectIndex = 0; effectIndex < card.effects.length; effectIndex++) {
								paintWave(g, card.effects[effectIndex].type.id, (int) card.effects[effectIndex].value, leftColX, leftColY, bandHeight);
							}
						}

						// Draw stack count if needed
						if (card.count > 1) {
							Font.fontNumber.drawText(g, card.count + "", leftColX + 34, leftColY + bandHeight - Font.fontNumber.lineHeight, 1);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Rendering errors are ignored
		}

		paintScrollArrows(g);
	}

	/**
	 * Rows 0 and 1 are fixed, so entries start at index 2. Valid indices run from 2 to size + 1.
	 * offers is used when non-null, otherwise choices.
	 */
	private HudCounter getSelectedEntry() {
		if (selectedIndex2 < 2) {
			return null;
		}
		if (selectedIndex2 > (offers != null ? offers.size() : choices.size()) + 1) {
			return null;
		}
		return offers != null ? (HudCounter) offers.elementAt(selectedIndex2 - 2) : (HudCounter) choices.elementAt(selectedIndex2 - 2);
	}

	/**
	 * Same index rule as getSelectedEntry, over HudBar.items.
	 */
	private HudBar getSelectedItem() {
		if (selectedIndex2 < 2) {
			return null;
		}
		if (selectedIndex2 > HudBar.items.size() + 1) {
			return null;
		}
		return (HudBar) HudBar.items.elementAt(selectedIndex2 - 2);
	}

	/**
	 * Same index rule as getSelectedEntry, over entries.
	 */
	private Friend getSelectedRecord() {
		if (selectedIndex2 < 2) {
			return null;
		}
		if (selectedIndex2 > entries.length + 1) {
			return null;
		}
		return entries[selectedIndex2 - 2];
	}

	private void drawQueue(Canvas g) {
		// Draws the entry list below a toggle header row.
		g.setClip(x2, y2, width2, height3);
		g.translate(0, -scrollY2);
		g.setColor(0);

		if (friendList2.size() == 0) {
			// Placed 24 px lower so it sits below the header row.
			Font.fontSmall.drawText(g, Strings.emptyLabel, x2 + width2 / 2, y2 + height3 / 2 - Font.fontWrap.lineHeight / 2 + 24, 2);
		}

		// Row 0 is the chat toggle, and row i shows friendList2 entry i - 1. itemCount2 must not
		// exceed size + 1.
		for (int i = 0; i < itemCount2; i++) {
			int cellX = x2;
			int cellY = y2 + i * rowHeight;
			int cellWidth = width2;
			int cellHeight = rowHeight - 1;

			int iconX = x2 + 24;
			int iconY = y2 + i * rowHeight;
			int iconWidth = width2 - 24;
			int iconHeight = rowHeight - 1;

			if (i == 0) {
				// Top header row
				g.setColor(0xe7dfd2);
				g.drawRect(cellX, iconY, cellWidth, iconHeight);
				g.drawImage(i == selectedIndex2 ? GameContext.arrowOn : GameContext.arrowOff, x2 + width2 - 5, iconY + 2, Anchor.top);

				Font arrowFont = i == selectedIndex2 ? Font.fontSelected : Font.fontDefault;
				arrowFont.drawText(g, chatWindow ? Strings.switchOn : Strings.switchOff, x2 + width2 - 22, iconY + 7, 2);

				String label = chatWindow ? Strings.chatOn : Strings.chatOff;
				Font.fontTiny.drawText(g, label, x2 + 5, iconY + iconHeight / 2 - 4, 0);

			} else {
				// Normal entry row
				int bgColor = 0xe7dfd2;
				if (i == selectedIndex2) {
					bgColor = 0xf9ff4a;
				}
				g.setColor(bgColor);
				g.drawRect(iconX, iconY, iconWidth, iconHeight);

				int iconArtColor = 0x987b55;
				if (i == selectedIndex2) {
					iconArtColor = 0x919600;
				}
				g.setColor(iconArtColor);
				g.drawRect(cellX, cellY, 24, cellHeight);
				Entity entry = (Entity) friendList2.elementAt(i - 1);
				// An iconId of -1 means no icon, so the first sprite frame of the record's image
				// set is drawn instead.
				if (entry.record.iconId != -1) {
					IconTextPainter.drawIcon(g, entry.record.iconId, cellX, cellY, 0, 0);
				} else {
					ImageSet imageSet = GameContext.imageSets[entry.record.shopType];
					IconTextPainter.drawIcon(g, imageSet.frames[Player.sprites[0][0][0]].image, cellX + imageSet.frames[Player.sprites[0][0][0]].offsetX, cellY + imageSet.frames[Player.sprites[0][0][0]].offsetY, 0, 0);
				}
				// With the origin shifted by -scrollY2, adding scrollY2 restores the viewport clip
				// set at the top of the method.
				g.setClip(x2, y2 + scrollY2, width2, height3);
				Font.fontSelected.drawText(g, entry.record.name, iconX + 5, iconY, 0);

				if (!entry.locked) {
					// The label is split on "|" and its third field is shown, so it needs at least
					// three fields. Locked entries use fontAlt.
					String[] parts = Geometry.split(entry.label, "|", 0);
					Font.fontRight.drawText(g, parts[2], iconX + 5, iconY + 11, 0);
				} else {
					String[] parts = Geometry.split(entry.label, "|", 0);
					Font.fontAlt.drawText(g, parts[2], iconX + 5, iconY + 11, 0);
				}
			}
		}
		paintScrollArrows(g);
	}
}
