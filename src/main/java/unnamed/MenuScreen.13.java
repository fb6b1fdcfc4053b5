package unnamed;

import com.belvilor.main.GameMidlet;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen
		implements Selectable, ActionHandler {

	public boolean dirty;
	public int originX;
	public int boundsWidth;
	public int baseY;
	private int rowHeight;
	private int tabWidth;
	private int colWidth;
	public int scrollTarget;
	public int scrollY;
	private int maxScrollPos;
	private int maxScroll;
	private int[] savedScrolls;
	private int highlightIndex;
	public int scrollX;
	private int cellGap;
	public ArrayList titleText = new ArrayList("");
	private int auxValue;
	public GuiWindow dialog;
	public static String wImage;
	public static short menuState;
	public static Image bgImage;
	public static Image footerImage;

	private MenuItem headerPanel = new MenuItem(Strings.panelLabel,
			0);
	public int menuType;
	public int selectedIndex;
	public String[][] itemNames;
	public String[] listItems;
	public static String[] menuNames;
	private static String[] commandNames;
	public int[] itemCounts;
	public int itemCount2;
	private static int[] levelCounts;
	private Dialog selectedItem;
	public static int threshold;
	public int originX2;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	public int selectedIndex2;
	private int selectedPage;
	private int anchorX;
	private int anchorY;
	private int counter;
	private int frameDelay = 140;
	private int activeSlot = -1;
	private int cycleCount;
	private int pageOffset = 0;
	private int holdCount = 0;

	private int animStep;
	private int cameraX;
	private boolean active;
	public byte pendingAction = -1;
	public int groupId;
	public int centerX;
	public int centerY;
	private int offsetAt;
	private int angle;
	private int baseAngle;
	private int angleStep;
	private int ringCount;
	private int animDelay;
	private int[] gradientStart;
	private int[] colorStepsB;
	private int[] gradientEnd;
	private int[] colorSteps;
	private int remainingFrames;
	private int layoutMode;
	private int shakeOffset;
	private int phaseTimer;
	private int blinkCounter;
	private boolean isAutoScroll;
	private boolean closing = true;
	private boolean flagShown = false;
	public boolean enabled = true;
	public short leftIcon;
	private short lastSelection;
	private short[] iconIds;
	private static int[] tabSizes;
	private static int sectionCount;
	private static int[][] colorPalette;
	private Image bgImageA;
	private Image bgImageB;
	private Image bgImageC;
	private Image bgImageD;

	// Starts the ring animation; the mode decides item count, radius speed and rounds.
	public final void setMode(int mode) {

		layoutMode = mode;
		offsetAt = 90;
		if (layoutMode == 0) {
			ringCount = 5;
			baseAngle = 90;
			angle = 90;
			remainingFrames = 2;
			for (int i_5 = 0; i_5 < titleText.size(); i_5++) {
				Dialog textLine;
				if ((textLine = (Dialog)titleText.elementAt(i_5)) != null) {
					if (textLine.template.type == 14)
						lastSelection = textLine.template.iconId;
					else
						leftIcon = textLine.template.iconId;
				}
			}
		} else if (layoutMode == 1) {
			ringCount = 2;
			baseAngle = 0;
			angle = 0;
			remainingFrames = 1;
			for (int i_6 = 0; i_6 < titleText.size(); i_6++) {
				Dialog textLine_2;
				if ((textLine_2 = (Dialog)titleText.elementAt(i_6)) != null) {
					if (i_6 == 0)
						leftIcon = textLine_2.template.iconId;
					else
						lastSelection = textLine_2.template.iconId;
				}
			}
		} else if (layoutMode == 2) {
			ringCount = 7;
			baseAngle = 25;
			angle = 25;
			remainingFrames = 1;
			for (int i_7 = 0; i_7 < titleText.size(); i_7++) {
				Dialog textLine_3;
				if ((textLine_3 = (Dialog)titleText.elementAt(i_7)) != null)
					leftIcon = textLine_3.template.iconId;
			}
		} else if (layoutMode == 3) {
			centerX = GameScreen2.halfWidth;
			centerY = GameScreen2.halfHeight;
			ringCount = 1;
			baseAngle = 1;
			angle = 1;
			remainingFrames = 4;
			for (int i_8 = 0; i_8 < titleText.size(); i_8++) {
				Dialog textLine_4;
				if ((textLine_4 = (Dialog)titleText.elementAt(i_8)) != null)
					leftIcon = textLine_4.template.iconId;
			}
		} else if (layoutMode == 4) {
			ringCount = titleText.size();
			iconIds = new short[ringCount];
			baseAngle = 25;
			angle = 25;
			remainingFrames = 1;
			for (int i_9 = 0; i_9 < titleText.size(); i_9++) {
				Dialog textLine_5;
				if ((textLine_5 = (Dialog)titleText.elementAt(i_9)) != null)
					iconIds[i_9] = textLine_5.template.iconId;
			}
		}
		// Input stays disabled from here until updateAnimation finishes the closing phase and sets
		// enabled back to true.
		animDelay = 1;
		isAutoScroll = true;
		enabled = false;
		closing = false;
		// Mode 4 takes ringCount from titleText.size(), so it needs at least one entry. An empty
		// list makes this division by zero throw.
		angleStep = 360 / ringCount;
		gradientStart = new int[ringCount];
		colorStepsB = new int[ringCount];
		gradientEnd = new int[ringCount];
		colorSteps = new int[ringCount];
		computeRingPositions();
		flagShown = true;
		shakeOffset = 10;
		phaseTimer = 30;
		blinkCounter = 10;
		dispatchText(groupId, Strings.spinStartText);
	}

	/**
	 * Runs one frame of the ring animation. shakeOffset and phaseTimer count down to zero and stay
	 * there; nothing moves until shakeOffset reaches zero, 10 frames after setMode.
	 */
	private void updateAnimation() {
		shakeOffset--;
		if (shakeOffset < 0)
			shakeOffset = 0;
		phaseTimer--;
		if (phaseTimer < 0)
			phaseTimer = 0;
		if (shakeOffset == 0) {
			if (!closing) {
				if (remainingFrames > 0) {
					// A pendingAction of -1 means no result yet. The ring holds still and
					// remainingFrames is not spent until a result arrives.
					if (pendingAction != -1) {
						if (layoutMode == 3) {
							if (GameScreen2.tick % 10 == 0) {
								Effects.add(new Effect(
										21,
										centerX - 10,
										centerY + 25, 4, 1,
										1));
								remainingFrames--;
							}
						} else {
							// Every other tick the spin speed rises by 2 up to 40 while
							// contracting, and falls by 2 down to 10 while expanding.
							if (GameScreen2.tick % 2 == 0) {
								if (isAutoScroll) {
									if (animDelay < 40)
										animDelay += 2;
								} else if (animDelay > 10)
									animDelay -= 2;
							}
							// The radius shrinks by 5 per frame from 90 to 0, which takes 18
							// frames. Each time it reaches 0 one round is spent, then it grows
							// back to 90. Mode 0 runs 2 rounds and modes 1 and 2 run 1.
							if (phaseTimer == 0)
								if (isAutoScroll) {
									if (offsetAt > 0)
										offsetAt -= 5;
									else if (GameScreen2.tick % 10 == 0) {
										isAutoScroll = false;
										remainingFrames--;
										phaseTimer = 5;
										blinkCounter = 10;
									}
								} else if (offsetAt < 90)
									offsetAt += 5;
								else if (GameScreen2.tick % 10 == 0) {
									isAutoScroll = true;
									phaseTimer = 10;
								}
							// The spin is applied to baseAngle and wrapped into the range 0 to 359
							// before the positions are recomputed.
							angle = baseAngle;
							angle -= animDelay;
							if (angle >= 360)
								angle -= 360;
							if (angle < 0)
								angle += 360;
							baseAngle = angle;
							computeRingPositions();
						}
					}
				} else if (GameScreen2.tick % 20 == 0)
					closing = true;
				// The effects are spawned only once every 20 ticks. Mode 3 skips the ring effect
				// because it has no spinning ring.
				if (GameScreen2.tick % 20 == 0) {
					if (layoutMode != 3)
						EffectSpawner.spawn(132, centerX, centerY);
					EffectSpawner.spawn(114, centerX, centerY + 20);
					return;
				}
			} else if (closing) {
				if (pendingAction == 1) {
					if (blinkCounter == 10)
						Effects.add(new Effect(22,
								centerX - 3,
								centerY + 25, 4, 1,
								1));
					blinkCounter--;
					if (blinkCounter < 0)
						blinkCounter = 0;
					// The radius grows by 10 per frame up to 300. After the spin the radius is
					// left at 0, so the end text is sent exactly once, on the second frame (0,
					// then 10, then 20).
					if (offsetAt < 300) {
						offsetAt = Geometry.abs(offsetAt
								+ 10);
						if (offsetAt == 20)
							dispatchText(groupId,
									Strings.spinEndText);
					} else if (GameScreen2.tick % 20 == 0) {
						// A new secondary menu is opened only while activeCount exceeds twice
						// threshold.
						if (GameScreen2.activeCount > 2 * threshold) {
							GameScreen2.secondaryMenu =
									new MenuScreen();
							GameScreen2.secondaryMenu.tabTable[7] = new String[][] { { "" } };
							GameScreen2.secondaryMenu.openSubMenuB();
							GameScreen2.secondaryMenu.enter();
						}
						pendingAction = -1;
						enabled = true;
						if (layoutMode == 4)
							GameScreen2.mainMenu.cleanupScreen();
					}
					computeRingPositions();
					return;
				}
				if (pendingAction == 0) {
					// blinkCounter is 10 only on the first frame of closing, so this effect and
					// the fail text happen once per result.
					if (blinkCounter == 10) {
						if (layoutMode == 2)
							Effects.add(new Effect(
									20,
									centerX - 3,
									centerY + 15, 4, 2,
									1));
						else
							Effects.add(new Effect(
									21,
									centerX - 10,
									centerY + 25, 4, 1,
									1));
						dispatchText(groupId, Strings.spinFailText);
						flagShown = false;
					}
					if (!flagShown) {
						blinkCounter--;
						// Counting from 10 down to -50 holds the result for about 60 frames before
						// input is enabled again.
						if (blinkCounter < -50) {
							blinkCounter = -50;
							if (layoutMode < 3
									&& GameScreen2.activeCount > 2 * threshold) {
								GameScreen2.secondaryMenu =
										new MenuScreen();
								GameScreen2.secondaryMenu.tabTable[7] = new String[][] { { "" } };
								GameScreen2.secondaryMenu.openSubMenuB();
								GameScreen2.secondaryMenu.enter();
							}
							pendingAction = -1;
							enabled = true;
							if (layoutMode == 4)
								GameScreen2.mainMenu.cleanupScreen();
						}
					}
				}
			}
		}
	}

	// Places each ring item on a circle of radius offsetAt around (centerX, centerY).
	private void computeRingPositions() {
		for (int i_10 = 0; i_10 < colorStepsB.length; i_10++) {
			if (angle >= 360)
				angle -= 360;
			if (angle < 0)
				angle += 360;
			// Dividing by 1024 treats sin and cos as fixed-point with 1024 as one. For example,
			// with offsetAt 90 and a sine of 512 at 30 degrees, this gives 90 * 512 / 1024 = 45.
			colorStepsB[i_10] = Geometry.abs(offsetAt
					* Geometry.sin(angle) / 1024);
			gradientStart[i_10] = Geometry.abs(offsetAt
					* Geometry.cos(angle) / 1024);
			// The offsets are stored as magnitudes, and the quadrant of the angle decides their
			// signs. y is subtracted in the upper half because screen y grows downward.
			if (angle < 90) {
				gradientEnd[i_10] = centerX
						+ gradientStart[i_10];
				colorSteps[i_10] = centerY
						- colorStepsB[i_10];
			} else if (angle >= 90 && angle < 180) {
				gradientEnd[i_10] = centerX
						- gradientStart[i_10];
				colorSteps[i_10] = centerY
						- colorStepsB[i_10];
			} else if (angle >= 180 && angle < 270) {
				gradientEnd[i_10] = centerX
						- gradientStart[i_10];
				colorSteps[i_10] = centerY
						+ colorStepsB[i_10];
			} else {
				gradientEnd[i_10] = centerX
						+ gradientStart[i_10];
				colorSteps[i_10] = centerY
						+ colorStepsB[i_10];
			}
			// Each item sits angleStep degrees behind the previous one. This leaves angle moved,
			// so callers reset it from baseAngle before the next call.
			angle -= angleStep;
		}
	}

	/**
	 * Only modes 0 to 2 speak. Every NPC whose info.id equals id says the text.
	 */
	private void dispatchText(int id, String text) {
		if (layoutMode >= 3)
			return;
		for (int index = 0; index < GameContext.npcs.size(); index++) {
			Npc widget =
					(Npc)GameContext.npcs.elementAt(index);
			Player player = widget;
			if (widget.info.id == id)
				player.say(text);
		}
	}

	private void showMainMenu() {
		menuType = 19;
		initLayout(0);
		SoundPlayer.stop();
		SoundPlayer.playMenuTheme();
		itemCount2 = menuNames.length;
		rowHeight = 24;
		// On touch screens nothing is highlighted until the user taps.
		selectedIndex2 = GameScreen2.isTouch ? -1 : 0;
		// The scroll range is content height minus panel height, floored at 0. For example, 5 rows
		// of 24 in a 100-pixel panel give 20. The saved scroll for this tab is then clamped into 0
		// to maxScroll.
		maxScroll = itemCount2 * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		highlightIndex = 0;
		scrollX = 0;
	}

	private void paintMainMenu(Canvas g) {
		g.setClip(originX2, originY, panelWidth,
				panelHeight);
		g.translate(0, -scrollY);
		for (int i_11 = 0; i_11 < menuNames.length; i_11++) {
			int i_12 = originX2;
			int i_13 = originY + i_11 * rowHeight;
			int i_14 = panelWidth - 1;
			int i_15 = rowHeight - 1;
			// Only rows whose top lies between one row above the panel and its bottom edge, after
			// scrolling, are drawn.
			if (i_13 - scrollY <= originY + panelHeight
					&& i_13 - scrollY >= originY - rowHeight) {
				g.setColor(i_11 == selectedIndex2 ? 16383818
						: 15196114);
				// Width and height are one pixel short, which leaves a one-pixel gap between rows.
				g.fillRect(i_12, i_13, i_14, i_15);
				Font.menuFont.drawString(g, menuNames[i_11],
						originX2 + 25, i_13 + 6, 0);
			}
		}
		paintScrollArrows(g);
	}

	private void runSelectedAction() {
		if (selectedIndex2 >= 0)
			switch (selectedIndex2) {
				case 0:
					SoundPlayer.stop();
					SoundPlayer.playFirstOption();
					break;
				case 1:
					SoundPlayer.stop();
					SoundPlayer.playSecondOption();
					break;
				case 2:
					break;
				case 3:
					SoundPlayer.stop();
					SoundPlayer.playFourthOption();
					break;
				case 4:
					SoundPlayer.stop();
					SoundPlayer.playFifthOption();
					break;
			}
	}

	private void buildCommandMenu() {
		menuType = 20;
		initLayout(0);
		if (ImageLoader.clientType == 5) {
			commandNames = new String[] {
					Strings.inputCodeLabel,
					Strings.firstRequestLabel,
					Strings.secondRequestLabel,
					Strings.optionsLabel };
			if (GameContext.extraOptionEnabled)
				commandNames = new String[] {
						Strings.inputCodeLabel,
						Strings.firstRequestLabel,
						Strings.secondRequestLabel,
						Strings.optionsLabel,
						Strings.extraLabel };
		} else {
			commandNames = new String[] {
					Strings.inputCodeLabel,
					Strings.firstRequestLabel,
					Strings.secondRequestLabel,
					Strings.optionsLabel,
					Strings.topUpLabel };
			if (GameContext.extraOptionEnabled)
				commandNames = new String[] {
						Strings.inputCodeLabel,
						Strings.firstRequestLabel,
						Strings.secondRequestLabel,
						Strings.optionsLabel,
						Strings.topUpLabel,
						Strings.extraLabel };
			if ((ImageLoader.clientType == 2 || ImageLoader.clientType == 7)
					&& Strings.language != 2) {
				commandNames = new String[] {
						Strings.inputCodeLabel,
						Strings.firstRequestLabel,
						Strings.secondRequestLabel,
						Strings.optionsLabel,
						Strings.topUpLabel };
				if (GameContext.extraOptionEnabled)
					commandNames = new String[] {
							Strings.inputCodeLabel,
							Strings.firstRequestLabel,
							Strings.secondRequestLabel,
							Strings.optionsLabel,
							Strings.topUpLabel,
							Strings.extraLabel };
			}
		}
		// handleSelection acts by position, so the order of commandNames must match its cases.
		itemCount2 = commandNames.length;
		rowHeight = 24;
		selectedIndex2 = GameScreen2.isTouch ? -1 : 0;
		maxScroll = itemCount2 * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		highlightIndex = 0;
		scrollX = 0;
	}

	private void paintCommandList(Canvas g) {
		g.setClip(originX2, originY, panelWidth,
				panelHeight);
		g.translate(0, -scrollY);
		for (int i_16 = 0; i_16 < commandNames.length; i_16++) {
			int i_17 = originX2;
			int i_18 = originY + i_16 * rowHeight;
			int i_19 = panelWidth - 1;
			int i_20 = rowHeight - 1;
			if (i_18 - scrollY <= originY + panelHeight
					&& i_18 - scrollY >= originY - rowHeight) {
				g.setColor(i_16 == selectedIndex2 ? 16383818
						: 15196114);
				g.fillRect(i_17, i_18, i_19, i_20);
				Font.menuFont.drawString(g,
						commandNames[i_16],
						originX2 + panelWidth / 2, i_18 + 6, 2);
			}
		}
		paintScrollArrows(g);
	}

	private void handleSelection() {
		if (selectedIndex2 >= 0)
			switch (selectedIndex2) {
				case 0:
					GameScreen2.resetInput();
					// The input window is created once and reused. Its text field sits 35 pixels
					// above the screen bottom, less the field's height.
					if (dialog == null) {
						dialog = new GuiWindow();
						dialog.textField.y = GameScreen2.screenHeight
								- 35
								- GuiWindow.getInstance().textField.height;
						dialog.init();
						dialog.owner = GameScreen2.mainMenu;
					}
					dialog.textField.setText("");
					dialog.title = Strings.inputCodeTitle;
					dialog.textField.label = Strings.inputCodeTitle;
					dialog.hint = "";
					dialog.isShown = true;
					dialog.textField.focused = true;
					dialog.textField.setInputType(1);
					if (GameScreen2.isTouch) {
						dialog.textField.openEditor();
						return;
					}
					break;
				case 1:
					ActionSender.getInstance().sendFirstRequest((byte) 0, -1);
					WaitDialog.show();
					return;
				case 2:
					ActionSender.getInstance().sendSecondRequest((byte) 0, -1);
					WaitDialog.show();
					return;
				case 3:
					openOptions();
					if (dialog == null) {
						dialog = new GuiWindow();
						dialog.textField.y = GameScreen2.screenHeight
								- 35
								- GuiWindow.getInstance().textField.height;
						dialog.init();
						dialog.owner = GameScreen2.mainMenu;
						return;
					}
					break;
				case 4:
					if (Strings.language == 2) {
						String url =
								new StringBuffer()
										.append("http://topup.example/coda/?username=")
										.append(GameScreen2.loginScreen.usernameField.text)
										.toString();
						cleanupScreen();
						try {
							((MIDlet)GameMidlet.instance)
									.platformRequest(url);
							return;
						} catch (Exception exception) {
							return;
						}
					}
					cleanupScreen();
					// Players at level 10 or below only get a message.
					if (Player.getInstance().stats.level <= 10) {
						GameScreen2
								.showMessage(Strings.levelTooLowText);
						return;
					}
					Session.getInstance().open();
					return;
				case 5:
					openExtraMenu();
				default:
					break;
			}
	}

	public final void openPanel() {
		menuType = 25;
		initLayout(0);
		setupPanel();
		selectedIndex = 0;
	}

	private void setupPanel() {
		rowHeight = 24;
		itemCount2 = Player.getInstance().itemTabs[selectedIndex].length;
		maxScroll = itemCount2 * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		selectedIndex2 = GameScreen2.isTouch ? -1 : 0;
	}

	public final boolean isActive() {
		if (menuType == 1)
			return true;
		return false;
	}

	/**
	 * If the text does not parse, a message is shown and the window is hidden without asking. Yes
	 * sends 11000 or 11001 depending on choice, and No sends 11002.
	 */
	private void confirmAmount(int choice) {
		try {
			int encoded =
					Integer.parseInt(dialog.textField.text);
			selectedItem.quantity = encoded;
		} catch (Exception exception) {
			GameScreen2.showMessage(Strings.invalidNumberText);
			dialog.isShown = false;
			return;
		}
		MenuItem yesMenu = new MenuItem(
				Strings.yesLabel, this,
				choice == 0 ? 11000 : 11001, null);
		MenuItem noMenu = new MenuItem(Strings.noLabel,
				this, 11002, null);
		GameScreen2.showConfirm(Strings.confirmText,
				yesMenu, noMenu);
	}

	/**
	 * Only levels 1 to 6 have a color; every other level returns -1.
	 */
	private static int colorForLevel(int level) {
		switch (level) {
			case 1:
				return 2786816;
			case 2:
				return 7078041;
			case 3:
				return 12537346;
			case 4:
				return 1269146;
			case 5:
				return 13279744;
			case 6:
				return 11599872;
			default:
				return -1;
		}
	}

	/**
	 * Negative levels and levels 0 to 8 map to row 0, and anything above 13 maps to row 6. The
	 * result indexes a row of colorPalette.
	 */
	private static byte levelToIndex(int level) {
		if (level < 0)
			return 0;
		switch (level) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return 0;
			case 9:
				return 4;
			case 10:
				return 1;
			case 11:
				return 5;
			case 12:
				return 3;
			case 13:
				return 2;
		}
		return 6;
	}

	private static Font typeForIndex(int index) {
		Font font = Font.defaultFont;
		switch (index) {
			case -1:
				font = Font.defaultFont;
				break;
			case 0:
				font = Font.menuFont;
				break;
			case 1:
				font = Font.tier1Font;
				break;
			case 2:
				font = Font.tier2Font;
				break;
			case 3:
				font = Font.tier3Font;
				break;
			case 4:
				font = Font.tier4Font;
				break;
			case 5:
				font = Font.tier5Font;
				break;
			// Index 6 and unknown indices keep defaultFont.
			case 6:
			default:
				break;
			case 7:
				font = Font.tier7Font;
				break;
			case 8:
				font = Font.tier8Font;
				break;
		}
		return font;
	}

	// Draws the bottom-aligned overlay images; each image is loaded on first use.
	private void paintIcon(Canvas g, int iconId, int x, int y,
						   int h) {
		// The first call for an id only loads the missing images, so they appear from the next
		// frame. Images are aligned to the bottom edge y + h. bgImageA is shared by ids 34 to 36.
		if (iconId == 34) {
			if (bgImageA != null)
				g.drawImage(bgImageA, x, y + h
						- bgImageA.getHeight(), 0);
			else
				bgImageA =
						ImageLoader.loadImage("/mainImage/o_0.png");
			if (bgImageB != null)
				g.drawImage(bgImageB, x, y + h
						- bgImageB.getHeight(), 0);
			else
				bgImageB =
						ImageLoader.loadImage("/mainImage/o_1.png");
		} else if (iconId == 35) {
			if (bgImageA != null)
				g.drawImage(bgImageA, x, y + h
						- bgImageA.getHeight(), 0);
			else
				bgImageA =
						ImageLoader.loadImage("/mainImage/o_0.png");
			if (bgImageC != null)
				g.drawImage(bgImageC, x, y + h
						- bgImageC.getHeight(), 0);
			else
				bgImageC =
						ImageLoader.loadImage("/mainImage/o_2.png");
		} else if (iconId == 36) {
			if (bgImageA != null)
				g.drawImage(bgImageA, x, y + h
						- bgImageA.getHeight(), 0);
			else
				bgImageA =
						ImageLoader.loadImage("/mainImage/o_0.png");
			if (bgImageD != null)
				g.drawImage(bgImageD, x, y + h
						- bgImageD.getHeight(), 0);
			else
				bgImageD =
						ImageLoader.loadImage("/mainImage/o_3.png");
		}
	}

	// Moves small squares around the border of a box of width 34 and height l.
	private static void paintWave(Canvas g, int nromal,
								  int level, int x, int y, int l) {
		if (nromal == 102 && level > Controller.levelOffset) {
			byte type = levelToIndex(level);
			int amount = level - Controller.levelOffset;
			try {
				// The period 68 + 2l is the perimeter of a box 34 wide and l high. index spreads
				// the amount rows evenly along it. For example, with l = 20 and amount = 3 the
				// period is 108 and the rows are 36 ticks apart.
				int index = (68 + (l << 1))
						/ amount;
				sectionCount = tabSizes.length;
				// With more than 4 rows, only the first two square sizes are drawn.
				if (amount > 4)
					sectionCount = 2;
				for (int row = 0; row < amount; row++)
					for (int st = 0; st < sectionCount; st++) {
						int half = tabSizes[st] > 1
								? (tabSizes[st] >> 1) + 1 : 1;
						// Each section trails the previous one by 4 ticks, so the squares of one
						// row follow each other around the border.
						int phaseX = (GameScreen2.tick - (st << 2) + index
								* row) % (68 + (l << 1));
						int px = x + (phaseX >= 0 && phaseX < 34
								? phaseX % 34
								: 34 <= phaseX && phaseX < l + 34
								? 34 - half
								: l + 34 <= phaseX && phaseX < l + 68
								? 34 - (phaseX - l) % 34 - half
								: 0);
						int phaseY = (GameScreen2.tick - (st << 2) + index
								* row) % (68 + (l << 1));
						int py = y + (phaseY >= 0 && phaseY < 34
								? 0
								: 34 <= phaseY && phaseY < l + 34
								? phaseY % 34
								: l + 34 <= phaseY && phaseY < l + 68
								? l - half
								: l - (phaseY - 68) % l - half);
						g.setColor(colorPalette[type][st]);
						g.fillRect(px, py,
								tabSizes[st],
								tabSizes[st]);
					}
				return;
			} catch (Exception exception) {
				return;
			}
		}
	}

	public static Font iconTypeForIndex(int index) {
		switch (index) {
			case 0:
				return Font.baseFont;
			case 1:
				return Font.tier1Font;
			case 3:
				return Font.highlightFont;
			case 4:
				return Font.tier2Font;
			case 5:
				return Font.tier8Font;
			case 6:
				return Font.tier7Font;
			case 2:
			default:
				return Font.baseFont;
			case 7:
				return Font.menuFont;
		}
	}

	private static boolean isValidSlot(int index, int page,
									   Dialog[] inventory) {
		// index is 1-based and a page holds 20 slots. Only page 0 can be valid. For example, index
		// 1 on page 0 is slot 0.
		int absoluteIndex = (index - 1) + (page * 20);
		if (page != 0)
			return false;
		if (absoluteIndex < inventory.length)
			return true;
		return false;
	}

	private static int slotIndex(int index, int page) {
		return (index - 1) + (page * 20);
	}

	/**
	 * Position past the end of inventory. For example, with 15 items, index 18 on page 0 gives 2.
	 */
	private static int overflowSlot(int index, int page,
									Dialog[] inventory) {
		return (index - 1) + (page * 20)
				- inventory.length;
	}

	private boolean isConfirmState() {
		if (menuType == 0 && selectedIndex == 1)
			return true;
		if (menuType == 7 && selectedIndex == 0)
			return true;
		return false;
	}

	/**
	 * Key 4 steps back one page and key 6 steps forward. Stepping past the first page returns
	 * focus to mainMenu, and stepping past the last page moves focus to secondaryMenu if it
	 * exists.
	 */
	private void handleScroll() {
		if (selectedIndex2 >= 0) {
			if (GameScreen2.keyPressed[4]) {
				selectedPage--;
				if (selectedPage < 0) {
					selectedPage = 0;
					if (GameScreen2.focusSecondary) {
						GameScreen2.focusSecondary = false;
						GameScreen2.mainMenu.selectedIndex2 =
								0;
					}
				}
			} else if (GameScreen2.keyPressed[6]) {
				selectedPage++;
				if (selectedPage > pageCount2 - 1) {
					selectedPage = pageCount2 - 1;
					if (GameScreen2.secondaryMenu != null) {
						GameScreen2.focusSecondary = true;
						GameScreen2.secondaryMenu.selectedIndex2 =
								0;
					}
				}
			}
		}
	}

	private byte pageCount2 = 0;

	private void updateScroll() {
		handleInput();
		// Pages change only while row 0 is selected.
		if (selectedIndex2 == 0)
			handleScroll();
	}

	/**
	 * The page count is itemCount / 20 rounded up, and the return value is the number of rows on
	 * the selected page plus one. For example, 45 items make 3 pages and the last page returns 6.
	 * With 0 items, selectedPage becomes -1 and 21 is returned.
	 */
	private int computePages(int itemCount) {
		int pages = (itemCount / 20)
				+ (itemCount % 20 > 0 ? 1 : 0);
		// Page counts are stored in a byte, which holds values up to 127.
		pageCount2 = (byte) pages;
		if (selectedPage > pages - 1)
			selectedPage = pages - 1;
		int pageItems = 20;
		if (itemCount % 20 > 0
				&& selectedPage == pages - 1)
			pageItems = itemCount % 20;
		pageItems++;
		return pageItems;
	}

	private void setScrollFromPosition(int itemCount,
									   boolean slot) {
		int pages = (itemCount / 20)
				+ (itemCount % 20 > 0 ? 1 : 0);
		int colX = originX2;
		// The page is chosen by the pointer's column. For example, with colWidth 40, a pointer 130
		// pixels right of originX2 gives page 3 before clamping. colWidth must not be zero.
		selectedPage = (GameScreen2.pointerX - colX)
				/ colWidth;
		if (selectedPage > pages - 1)
			selectedPage = pages - 1;
		// Integer division truncates toward zero, so pointers just left of the panel would
		// otherwise give page 0 or a negative page.
		if (GameScreen2.pointerX < colX)
			selectedPage = 0;
		initInventoryList(slot);
	}
}
