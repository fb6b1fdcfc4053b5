package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements Selectable, Interactive {
	public static final int MENU_COMBAT                 = 3;
	public static final int MENU_INVENTORY              = 4;
	public static final int MENU_GUILD_MEMBERS          = 8;
	public static final int MENU_CHALLENGE              = 11;
	public static final int MENU_QUESTS                 = 13;
	public static final int MENU_UPGRADE                = 14;
	public static final int MENU_PLACE                  = 15;
	public static final int MENU_ALLY                   = 16;
	public static final int MENU_CAR_1                  = 18;
	public static final int MENU_CAR_2                  = 19;
	public static final int MENU_CAR_3                  = 20;
	public static final int MENU_CAR_4                  = 21;
	public static final int MENU_AUCTION                = 23;
	public static final int MENU_AUCTION_NEW_AUCTION    = 24;

	public boolean dirty;
	private int mapOffsetX;
	private int maxScrollPos;
	private int scrollX;
	public int selectedIndex;
	private int focusedIndex;
	private static Image mapImage = ImageLoader.load("/img/map" + GameConfig.mapVariant + ".png");
	public TextBlock titleText = new TextBlock("");
	private boolean isLocked;
	public Dialog dialog;
	public int menuType;
	public int[] itemCounts;
	private static int[] cachedSlots;
	private static int[] cachedLevels;
	public int originX2;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	private int cooldown = 0;
	public int selectedIndex2;
	private boolean animating;
	private int anchorX;
	private int anchorY;
	private boolean dragging;
	private int hoverTarget = -1;
	private Button focusedButton;
	private int textX;
	private int textTop;
	private int lineCount;
	private int textY = 0;
	public static boolean isMusicOn;
	private boolean dialogOpen;
	private boolean active;

	private void paintList(Canvas canvas) {
		// Screens taller than 300 pixels get a 20 pixel bottom margin instead of 15.
		int bottomMargin = GameHub.screenHeight > 300 ? 20 : 15;

		if (isMusicOn) {
			if (!DialogManager.getInstance().hasDialog() && !DialogManager.getInstance().isBusy()) {
				canvas.drawImage(
					hoverTarget == 1 ? DialogManager.iconHigh : DialogManager.iconLow, originX2 + panelWidth / 2, originY + panelHeight - bottomMargin, 3);
				Ui.titleFont.drawText(canvas, Strings.placeholderText, originX2 + panelWidth / 2, originY + panelHeight - bottomMargin - 5, 2);
			}
		}

		textX = originX2 + 5;
		textTop = originY + 14;
		textY = textTop;
		canvas.fillRect(originX2, originY, this.panelWidth, this.panelHeight - 35);
		if (focusedButton != null) {
			// scroll arrows above and below the list
			if (focusedButton.scrollOffset > 0) canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 1, originX2 + this.panelWidth - 12, originY + 3, 0);
			if (focusedButton.scrollOffset < focusedButton.maxScroll) canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 0, originX2 + this.panelWidth - 12, originY + this.panelHeight - 45, 0);
			// The arrows are drawn before the translate, so they stay fixed while the list text
			// scrolls.
			canvas.translate(0, -focusedButton.scrollOffset);
		}
		lineCount = 0;
		boolean highlighted = false;
		if (Game.getPlayer().quest != null) {
			for (int i = 0; i < Game.getPlayer().quest.headerLines.length; ++i) {
				Ui.plainFont.drawText(canvas, Game.getPlayer().quest.headerLines[i], originX2 + panelWidth / 2, (textY - 5) + i * 12, 2);
				++lineCount;
			}
			// Headers sit at textY - 5 + i * 12, so textY moves down by all but one header line;
			// entries then start 12 below.
			textY += (Game.getPlayer().quest.headerLines.length - 1) * 12;

			int lastEntry = 0;

			for (int i = 0; i < Game.getPlayer().quest.entries.length; ++i) {
				if (Game.getPlayer().quest.entries[i] != null) {
					lastEntry = i;
					String line = "- " + Game.getPlayer().quest.entries[i];
					Ui font;
					// A count of -1 marks an entry with no counter. It reads as done when the
					// selection is past it, and otherwise as the current step.
					if (Game.getPlayer().quest.counts[i] != -1) {
						if (Game.getPlayer().quest.selected == i) {
							// A count of 1 gets no progress suffix. Otherwise the selected entry
							// shows, for example, " (2/5)".
							if (Game.getPlayer().quest.counts[i] != 1) {
								line = line + " (" + Game.getPlayer().quest.progress + "/" + Game.getPlayer().quest.counts[i] + ")";
							}

							// When progress has reached the count, the selected entry is drawn
							// bold instead of highlighted.
							if (Game.getPlayer().quest.progress != Game.getPlayer().quest.counts[i]) {
								font = Ui.plainFont;
								if (!highlighted) {
									font = Ui.highlightFont;
									highlighted = true;
									// Only the first unfinished entry is drawn in full, in the
									// highlight font. During the upper half of each 20-tick cycle
									// it jitters by 0 or 1 pixel (tickCount % 4 / 2).
									font.drawText(canvas, line, textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
								} else {
									// Later unfinished entries show only "- ..." so upcoming steps
									// stay hidden. The font here is plainFont, so the jitter term
									// is always 0.
									font.drawText(canvas, "- ...", textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
								}
							} else {
								Ui.boldFont.drawText(canvas, line, textX + 5, textY += 12, 0);
							}
						} else {
							// Here the selection is before this entry, so it is shown unstarted,
							// for example " 0/5".
							if (Game.getPlayer().quest.selected <= i) {
								if (Game.getPlayer().quest.counts[i] != 1) {
									line = line + " 0/" + Game.getPlayer().quest.counts[i];
								}

								font = Ui.plainFont;
								if (!highlighted) {
									font = Ui.highlightFont;
									highlighted = true;
									font.drawText(canvas, line, textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
								} else {
									font.drawText(canvas, "- ...", textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
								}
							} else {
								// Entries before the selection are finished, so they show
								// count/count, for example " (5/5)".
								if (Game.getPlayer().quest.counts[i] != 1) {
									line = line + " (" + Game.getPlayer().quest.counts[i] + "/" + Game.getPlayer().quest.counts[i] + ")";
								}

								Ui.smallFont.drawText(canvas, line, textX + 5, textY += 12, 0);
							}
						}
					} else if (Game.getPlayer().quest.selected > i) {
						Ui.smallFont.drawText(canvas, line, textX + 5, textY += 12, 0);
					} else {
						font = Ui.plainFont;
						if (!highlighted) {
							font = Ui.highlightFont;
							highlighted = true;
							font.drawText(canvas, line, textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
						} else {
							font.drawText(canvas, "- ...", textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
						}
					}

					++lineCount;
				} else if (Game.getPlayer().quest.selected <= i) {
					String line = "- " + Game.getPlayer().quest.entries[lastEntry];
					Ui font = Ui.plainFont;
					if (!highlighted) {
						highlighted = true;
						font = Ui.highlightFont;
					}

					font.drawText(canvas, line, textX + 5 + (font == Ui.highlightFont && GameHub.tickCount % 20 > 10 ? GameHub.tickCount % 4 / 2 : 0), textY += 12, 0);
				}
			}

			textY += 5;

			for (int i = 0; i < Game.getPlayer().quest.footerLines.length; ++i) {
				Ui.mediumFont.drawText(canvas, Game.getPlayer().quest.footerLines[i], textX + 5, textY += 12, 0);
				++lineCount;
			}
		} else {
			int levelIndex = DialogManager.getCurrentItemIndex();
			byte catalogIndex = DialogManager.getCurrentSlot();
			String message;
			// If either index is -3, the fallback template 3 is shown instead of the catalog and
			// level message.
			if (levelIndex != -3 && catalogIndex != -3) {
				if (Game.getPlayer().quest != null || ((Game) Game.getPlayer()).kind != 9 || Game.getPlayer().slot.index != 0) {
					// Negative indices return before the scroll Button is created at the end of
					// this method.
					if (catalogIndex < 0 || levelIndex < 0) {
						return;
					}

					message = Strings.templates[0] + Catalog.entries[catalogIndex].name + Strings.templates[1] + GameConfig.levelNames[levelIndex] + Strings.templates[2];
				} else {
					message = Strings.noSelectionText;
				}
			} else {
				message = Strings.templates[3];
			}

			String[] lines = Ui.smallFont.wrapText(message, 150);

			for (int i = 0; i < lines.length; ++i) {
				if (i == 0) {
					// The first wrapped line snaps back to textTop; each following line steps down
					// 12.
					Ui.smallFont.drawText(canvas, lines[i], textX + 5, textY = textTop, 0);
				} else {
					Ui.smallFont.drawText(canvas, lines[i], textX + 5, textY += 12, 0);
				}
			}
		}

		// The Button is built once, from the lineCount of the first paint. Later changes to the
		// line count do not resize its scroll range.
		if (focusedButton == null) {
			focusedButton = new Button();
			focusedButton.init(lineCount, 12, originX2, originY, this.panelWidth, this.panelHeight - bottomMargin - 40);
		}
	}

	private void clearSelections() {
		// Items are unmarked before removal, because removing them alone would leave their
		// selected flag set.
		for (int i = 0; i < titleText.size(); ++i) {
			Item item = (Item) titleText.elementAt(i);
			item.selected = false;
		}

		titleText.removeAllElements();
	}

	public final void cleanupScreen() {
		// While the cooldown runs, the screen is not torn down; only dialogOpen is cleared.
		if (cooldown > 0) {
			dialogOpen = false;
			return;
		}

		if (isActive())
			Game.getPlayer().reload();
		if (dialog != null && menuType == MENU_QUESTS && dialog.done) {
			dialog = null;
		}

		if (menuType == MENU_QUESTS && !isLocked) {
			// Leaving the quest menu sends action 3, unless isLocked is set.
			ActionSender.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);
		}

		Logger.log("HIDE PANELLLLLLLLLLLLLLLLLLLLLL");
		SoundPlayer.stopAll();

		DialogManager.closing = true;
		GameConfig.selectedId = -1;
		// mapImage is static, so nulling it drops the map for every MenuScreen until it is loaded
		// again.
		mapImage = null;
		System.gc();
		animating = false;
		dialogOpen = true;

		clearSelections();
		KeyInput.reset();

		GameHub.currentPanel = null;
		GameHub.clearPanels();
		GameHub.resetInput();
		anchorY = 0;
		anchorX = 0;
		dragging = false;
		dirty = false;

		// For a dead player, or phase 14 or 5 with pendingMenu set, a menu is queued and health is
		// forced to 0.
		if ((Game.getPlayer().health <= 0 || Game.getPlayer().phase == 14 || Game.getPlayer().phase == 5) && Game.getPlayer().pendingMenu) {
			MenuItem menuItem = new MenuItem(Strings.menuTitles[0], 11038, DialogManager.getInstance());
			DialogManager.getInstance().pendingDialog = menuItem;
			Game.getPlayer().health = 0;
		}
	}

	public final void prepareScreen() {
		if (cooldown > 0) {
			dialogOpen = false;
			return;
		}

		if (isActive())
			Game.getPlayer().reload();
		if (dialog != null && menuType == MENU_QUESTS && dialog.done) {
			dialog = null;
		}

		if (menuType == MENU_QUESTS && !isLocked) {
			ActionSender.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);
		}

		if (menuType == MENU_PLACE) {
			// exiting place menu
			ActionSender.getInstance().sendCancel(-1);
		}

		SoundPlayer.stopAll();

		DialogManager.closing = true;
		GameConfig.selectedId = -1;
		if (mapImage != null) {
			mapImage = null;
		}
		System.gc();
		animating = false;
		// Each menu type resets its own tab and scroll. Types without a reset here set dialogOpen
		// instead.
		if (menuType == MENU_INVENTORY) {
			handleTab0();
			scrollX = 0;
			selectedIndex = 0;
		} else if (menuType == MENU_AUCTION_NEW_AUCTION) {
			resetScroll();
		} else if (menuType == MENU_AUCTION) {
			handleTab0();
		} else if (menuType == MENU_COMBAT || menuType == MENU_UPGRADE) {
			if (active) {
				dialogOpen = true;
			} else {
				handleTab0();
				scrollX = 0;
				selectedIndex = 0;
			}
		} else if (menuType == MENU_GUILD_MEMBERS || menuType == MENU_CHALLENGE || menuType == MENU_ALLY) {
			buildCommandMenu();
			scrollX = 0;
			selectedIndex = 0;
		} else if (menuType == MENU_CAR_1 || menuType == MENU_CAR_2 || menuType == MENU_CAR_3 || menuType == MENU_CAR_4) {
			handleTab0();
			scrollX = 0;
			selectedIndex = 0;
		} else {
			dialogOpen = true;
		}

		KeyInput.reset();
		GameHub.currentPanel = null;
		GameHub.clearPanels();
		GameHub.resetInput();
		GameHub.paused = false;
		anchorY = 0;
		anchorX = 0;
		dragging = false;

		if ((Game.getPlayer().health <= 0 || Game.getPlayer().phase == 14 || Game.getPlayer().phase == 5) && Game.getPlayer().pendingMenu) {
			MenuItem menuItem = new MenuItem(Strings.menuTitles[0], 11038, DialogManager.getInstance());
			DialogManager.getInstance().pendingDialog = menuItem;
			Game.getPlayer().health = 0;
		}
	}

}
