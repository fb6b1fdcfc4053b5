package unnamed;

import javax.microedition.lcdui.Image;

/**
 * This is a scrolling list screen whose behaviour is chosen by menuType. It also serves as
 * listener for the popup actions it builds.
 */
public final class MenuScreen implements Selectable, Clickable {
	public boolean enabled;
	public int originX;
	public int top;
	public int width;
	private int rowHeight;
	public int scrollTarget;
	public int scrollY;
	private int dragStartY;
	private int dragLastY;
	private int maxScroll;
	private int[] rowOffsets;
	private int cursorX;
	public int cursorY;
	private int marginX;
	private int marginY;
	public static Image frameImage;
	/**
	 * The image is loaded once at class initialization, using the mapId current at that moment.
	 * Case 4 of update drops it.
	 */
	private static Image mapImage = ImageLoader
			.loadImage(new StringBuffer().append("/img/map").append(GameConfig.mapId)
					.append(".png").toString());
	public ChatPanel activeList;
	public TextBlock titleText = new TextBlock("");
	public int frameCount;
	public boolean dirty;
	public String title;
	public Popup dialog;
	public static String message;
	public static short mapIndex;
	public static Image iconImage;
	public static Image arrowImage;
	public static Image cursorImage;
	public static Image panelImage;
	public int menuType;
	public int activeMenuIndex;
	private String[][] tabItems;
	public String[][] menuLabels;
	public String[] headers;
	public String[] footers;
	public int[] itemIds;
	private static byte tabCount;
	public int itemCount;
	private int[] selectedIndices;
	private static int[] colorTable;
	private static int[] offsetTable;
	private Item selectedItem;
	private ServerEntry selectedRecord;
	private HudBar selectedUnit;
	private HudCounter selectedSlot;
	public TextBlock pageCount;
	public TextBlock entryList;
	public TextBlock infoText = new TextBlock("");
	public TextBlock hintText = new TextBlock("");
	public TextBlock detailText = new TextBlock("");
	public MenuData currentOption;
	/**
	 * -1 matches none of the shop modes tested in update, so the default gold and coin pricing
	 * applies.
	 */
	private int shopMode = -1;
	public int originY;
	public int panelWidth;
	public int panelHeight;
	public Target controller;
	private int[] equipSlots;
	public int selectedIndex;
	private int optionIndex;
	private int pageOffset;
	public boolean compact;
	public boolean isConfirmed;
	public boolean isCancelled;
	private int pressX;
	private int pressY;
	private int selectDelay;
	private int dragX;
	private int dragY;
	private int animFrame = 0;
	/**
	 * Field initializers run in order, so marginX is still 0 here and this starts equal to
	 * GameHub.screenOffsetX.
	 */
	private int menuCharX = GameHub.screenOffsetX + marginX;
	private int lastSelected = -1;
	private String[][] tabLabels = { Labels.guildTabs, Labels.memberTabs };
	private Button button;
	private int scrollStep;
	private int scrollSpeed;
	private boolean isSearching;
	private String[] statNames = { Labels.strengthName, Labels.agilityName,
			Labels.vitalityName, Labels.spiritName, Labels.expansionName,
			Labels.resetName };
	private int blinkTimer = 0;
	private static long[] expansionCosts;
	private int tickCount = 0;
	private int targetOffset;
	private int panelAlpha = 140;
	private int fadeLevel = 0;
	public static boolean loaded;
	private int messageIndex;
	public static TextBlock messageList;
	private static String[] messageLines;
	private Game actionListener;
	private boolean rewardNoticePending;
	private boolean eventNoticePending;
	private int noticeTicks;
	private int autoIndex;

	/**
	 * This is the per-tick update. An open dialog takes the whole tick, and a pending notice opens
	 * after 10 ticks. Otherwise the sliding list, popup menu, delayed selection, HUD bars and
	 * animation are updated in that order.
	 */
	public final void update() {
		if (this.dialog != null && this.dialog.visible) {
			this.dialog.update();
			return;
		}
		// While a notice is pending, nothing else on the screen updates, not even the HUD bars.
		// The dialog must already exist.
		if (this.rewardNoticePending) {
			this.noticeTicks++;
			if (this.noticeTicks == 10) {
				this.noticeTicks = 0;
				this.rewardNoticePending = false;
				// Every field of the shared dialog is reset before it is shown, so nothing from an
				// earlier use carries into the notice.
				this.dialog.box.setText("");
				this.dialog.title = new StringBuffer().append(Labels.rewardNotice)
						.append(" ").toString();
				this.dialog.box.buttonLabel = Labels.closeLabel;
				this.dialog.inputText = "";
				this.dialog.visible = true;
				this.dialog.box.setMode(1);
				this.dialog.box.setDelay(10);
				if (GameHub.touchMode) {
					this.dialog.box.focus();
					return;
				}
			}
		} else if (this.eventNoticePending) {
			this.noticeTicks++;
			if (this.noticeTicks == 10) {
				this.noticeTicks = 0;
				this.eventNoticePending = false;
				this.dialog.box.setText("");
				this.dialog.title = new StringBuffer().append(Labels.eventNotice)
						.append("  ").toString();
				this.dialog.box.buttonLabel = Labels.closeLabel;
				this.dialog.inputText = "";
				this.dialog.visible = true;
				this.dialog.box.setMode(1);
				this.dialog.box.setDelay(10);
				if (GameHub.touchMode) {
					this.dialog.box.focus();
					return;
				}
			}
		} else {
			if (this.button != null) {
				this.button.update();
			}
			// The shared ChatPanel.instance is advanced along with the sliding panel.
			if (this.activeList != null && this.activeList.sliding) {
				ChatPanel panel = this.activeList;
				if (ChatPanel.instance != null) {
					ChatPanel.instance.update();
				}
				if (panel.currentY != panel.targetY) {
					// Shift binds looser than minus, so this is (targetY - currentY) * 4, and with
					// the >> 3 below each tick moves about half the remaining gap. Example: a gap
					// of 40 gives velocity 160, currentY moves by 20 and the remainder becomes 160
					// & 15 = 0.
					panel.velocity = panel.targetY - panel.currentY << 2;
					panel.remainder += panel.velocity;
					panel.currentY += panel.remainder >> 3;
					// Only the low four bits are carried to the next tick, so small gaps still
					// creep forward instead of stalling at a zero step. Example: a gap of 1 adds
					// 4, moves 0, then next tick reaches 8 and moves 1.
					panel.remainder &= 0xf;
				}
				// Gaps under 10 pixels snap straight to the target, which ends the halving steps.
				if (Math.abs(panel.targetY - panel.currentY) < 10)
					panel.currentY = panel.targetY;
				// Sliding stops only when both the current and the target position are within 10
				// pixels of the panel's bottom edge or past it. A slide toward any higher target
				// keeps the flag set.
				if (panel.currentY >= panel.top + panel.height - 10
						&& panel.targetY >= panel.top + panel.height - 10) {
					panel.sliding = false;
				}
				// While a panel slides, the popup menu, the selection delay, the HUD bars and the
				// animation all wait.
				return;
			}
			// update popup menu
			updatePopupMenu();
			// The action runs on the tick the delay reaches zero, not when the row was picked.
			// selectedIndices must hold a slot for every menu index.
			if (this.selectDelay > 0) {
				this.selectDelay--;
				// the chosen entry is acted on once the selection delay runs out
				if (this.selectDelay == 0) {
					this.selectedIndices[this.activeMenuIndex] = this.selectedIndex;
					switch (this.menuType) {

					case 0: {
						try {
							if (this.activeMenuIndex == 0) {
								loadMapView();
							}
							if (this.activeMenuIndex == 1) {
								openInventoryItemMenu();
							}
							if (this.activeMenuIndex == 2
									&& this.selectedIndex >= 0) {
								// In zone type 14 every upgrade row only shows a message.
								if (Game.getPlayer().zoneType == 14) {
									GameHub.showMessage(Labels.upgradeUnavailable);
								} else if (this.selectedIndex != 0
										&& this.selectedIndex != 1
										&& this.selectedIndex != 2
										&& this.selectedIndex != 3
										&& this.selectedIndex != 4
										&& this.selectedIndex != 5) {
									// Rows 0 to 5 are the stat rows. Later rows map onto the shop
									// catalog with an offset of 6, so row 8 opens entries[2].
									int shopIndex = this.selectedIndex - 6;
									ShopInfo shop = Game.getPlayer().shopCatalog.entries[shopIndex];
									ErrorResult owned = Game.getPlayer().findOwned(shop);
									ErrorResult nextTier = null;
									TextBlock menu = new TextBlock("");
									if (owned != null) {
										if (owned.level == shop.level) {
											// The numbers given with this screen as listener are
											// action codes sent back to it: 9003 use, 9002
											// upgrade, 9004 purchase. The stat rows use 9000, 9006
											// and 9007 for one, ten and a hundred points, and 4007
											// cancels.
											menu.addElement(new MenuData(
													Labels.useLabel, this, 9003,
													owned.id));
											menu.addElement(new MenuData(
													Labels.infoLabel, 2));
										} else {
											// The owned level indexes the tier offered next, and
											// tiers[0] serves a first purchase. So tiers needs an
											// entry for every level an owner can hold below
											// shop.level.
											nextTier = shop.tiers[owned.level];
											menu.addElement(new MenuData(
													Labels.upgradeLabel, this, 9002,
													nextTier));
											menu.addElement(new MenuData(
													Labels.useLabel, this, 9003,
													owned.id));
										}
									} else {
										nextTier = shop.tiers[0];
										menu.addElement(new MenuData(
												Labels.purchaseLabel, this, 9004,
												nextTier));
									}
									// This anchors the popup just below the selected row in screen
									// coordinates, and the other popups here use the same formula.
									// Example: row 2, rowHeight 30, scrollY 10 and originY 50 give
									// 3*30 - 10 + 50 = 130.
									GameHub.popupMenu.show(menu,
											this.originX,
											(this.selectedIndex + 1)
													* this.rowHeight
													- this.scrollY
													+ this.originY);
									showBattleInfo(shop, owned, nextTier);
								} else {
									long gold = Game.getPlayer().gold;
									double strength = Game.getPlayer().strength;
									double agility = Game.getPlayer().agility;
									double vitality = Game.getPlayer().vitality;
									double spirit = Game.getPlayer().spirit;
									Game.getPlayer();
									if (this.selectedIndex == 0) {
										// Below the single-point price only a notice appears.
										// Above it the offer grows with gold: one point through a
										// confirm, then x1/x10 once gold covers ten points, then
										// x1/x10/x100 once it covers a hundred.
										if (gold < (long) (Game.getPlayer().strength + 1000.0D)) {
											GameHub.showNotice(new StringBuffer()
													.append(Labels.haveGoldPrefix)
													.append(Game.getPlayer().gold)
													.append(Labels.needGoldPrefix)
													.append(Game.getPlayer().strength + 1000.0D)
													.toString());
										} else {
											// Each further strength point costs 20 more than the
											// last, so the batch prices are arithmetic sums. Ten
											// points cost 10*(strength+1000) + 900 and a hundred
											// cost 100*(strength+1000) + 99000. With strength 0
											// that is 1000, 10900 and 199000.
											if (gold > (long) strength
													&& gold < (long) (10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)) {
												GameHub.showConfirm(
														new StringBuffer()
																.append(Labels.costPrefix)
																.append(strength + 1000.0D)
																.append(Labels.gainPrefix)
																.append(Game.getPlayer().strengthStep)
																.append(Labels.strengthSuffix)
																.toString(),
														new MenuData(
																Labels.confirmLabel,
																this, 9000, null),
														new MenuData(
																Labels.cancelLabel,
																this, 4007, null));
											} else {
												// x1 and x10 upgrade options
												if (gold >= (long) (10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)
														&& gold < (long) (100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().strengthStep)
																	.append(Labels.strengthUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(strength + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().strengthStep)
																	.append(Labels.strengthUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
												// x1, x10 and x100 upgrade options
												if (gold >= (long) (100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().strengthStep)
																	.append(Labels.strengthUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(strength + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().strengthStep)
																	.append(Labels.strengthUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(100 * Game.getPlayer().strengthStep)
																	.append(Labels.strengthUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)))
																	.toString(),
															this, 9007, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
											}
										}
									}
									if (this.selectedIndex == 1) {
										if (Game.getPlayer().gold < (long) (Game.getPlayer().agility + 1000.0D)) {
											GameHub.showMessage(new StringBuffer()
													.append(Labels.haveGoldPrefix)
													.append(Game.getPlayer().gold)
													.append(Labels.needGoldPrefix)
													.append(Game.getPlayer().agility + 1000.0D)
													.toString());
										} else {
											if (gold > (long) agility
													&& gold < (long) (10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)) {
												GameHub.showConfirm(
														new StringBuffer()
																.append(Labels.costPrefix)
																.append(agility + 1000.0D)
																.append(Labels.gainPrefix)
																.append(Game.getPlayer().agilityStep)
																.append(Labels.agilitySuffix)
																.toString(),
														new MenuData(
																Labels.confirmLabel,
																this, 9000, null),
														new MenuData(
																Labels.cancelLabel,
																this, 4007, null));
											} else {
												if (gold >= (long) (10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)
														&& gold < (long) (100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().agilityStep)
																	.append(Labels.agilityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(agility + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().agilityStep)
																	.append(Labels.agilityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
												if (gold >= (long) (100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().agilityStep)
																	.append(Labels.agilityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(agility + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().agilityStep)
																	.append(Labels.agilityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(100 * Game.getPlayer().agilityStep)
																	.append(Labels.agilityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)))
																	.toString(),
															this, 9007, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
											}
										}
									}
									if (this.selectedIndex == 2) {
										if (Game.getPlayer().gold < (long) (Game.getPlayer().vitality
												* Game.getPlayer().vitalityCost)) {
											GameHub.showMessage(new StringBuffer()
													.append(Labels.haveGoldPrefix)
													.append(Game.getPlayer().gold)
													.append(Labels.needGoldPrefix)
													.append(vitality * 100.0D)
													.toString());
										} else {
											// Point n above the current value costs (vitality + n)
											// * vitalityCost. So ten points cost (10*vitality +
											// 45) * vitalityCost and a hundred cost (100*vitality
											// + 4950) * vitalityCost. With vitality 5 and a cost
											// of 100 the three prices are 500, 9500 and 545000.
											if (gold > (long) vitality
													&& gold < (long) (10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Game
															.getPlayer().vitalityCost)) {
												GameHub.showConfirm(
														new StringBuffer()
																.append(Labels.costPrefix)
																.append(vitality * 100.0D)
																.append(Labels.gainPrefix)
																.append(Game.getPlayer().vitalityStep)
																.append(Labels.vitalitySuffix)
																.toString(),
														new MenuData(
																Labels.confirmLabel,
																this, 9000, null),
														new MenuData(
																Labels.cancelLabel,
																this, 4007, null));
											} else {
												if (gold >= (long) (10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Game
														.getPlayer().vitalityCost)
														&& gold < (long) (100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Game
																.getPlayer().vitalityCost)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().vitalityStep)
																	.append("\n")
																	.append(Labels.vitalityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(vitality * 100.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().vitalityStep)
																	.append("\n")
																	.append(Labels.vitalityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Game.getPlayer().vitalityCost)))
																	.toString(),
															this, 9006, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
												if (gold >= (long) (100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Game
														.getPlayer().vitalityCost)) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(Game.getPlayer().vitalityStep)
																	.append("\n")
																	.append(Labels.vitalityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(vitality * 100.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(10 * Game.getPlayer().vitalityStep)
																	.append("\n")
																	.append(Labels.vitalityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Game.getPlayer().vitalityCost)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuData(
															new StringBuffer()
																	.append(Labels.confirmLabel)
																	.append("\n")
																	.append(100 * Game.getPlayer().vitalityStep)
																	.append("\n")
																	.append(Labels.vitalityUnit)
																	.append("\n-")
																	.append(Logger
																			.groupDigits(String
																					.valueOf(100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Game.getPlayer().vitalityCost)))
																	.toString(),
															this, 9007, null));
													GameHub.popupMenu.show(menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedIndex);
												}
											}
										}
									}
									if (this.selectedIndex == 3) {
										if (Game.getPlayer().gold < (long) (50000.0D + Game.getPlayer().spirit * 1000.0D)) {
											GameHub.showMessage(new StringBuffer()
													.append(Labels.haveGoldPrefix)
													.append(NumberFormatter
															.formatLong(Game.getPlayer().gold))
													.append(Labels.needGoldPrefix)
													.append(NumberFormatter
															.formatDouble(50000.0D + Game
																	.getPlayer().spirit * 1000.0D))
													.toString());
										} else {
											// The cast to long comes before the division by 2L, so
											// a fractional spirit is truncated first. Spirit 0
											// gives 5*100000 = 500000 for one point,
											// 10*19/2*100000 = 9500000 for ten and
											// 100*109/2*100000 = 545000000 for a hundred. Spirit
											// 2.5 gives 15/2 = 7, so one point costs 700000.
											long singleCost = 1L * (long) (2.0D * (spirit + 5.0D)) / 2L * 100000L;
											long tenCost = 10L * (long) (2.0D * (spirit + 5.0D) + 9.0D) / 2L * 100000L;
											long hundredCost = 100L * (long) (2.0D * (spirit + 5.0D) + 99.0D) / 2L
													* 100000L;
											// This rewrites the shared costPrefix for the rest of
											// the run. Every text built later from costPrefix,
											// including the other stat confirms, then starts with
											// the confirm label.
											Labels.costPrefix = Labels.confirmLabel;
											TextBlock menu = new TextBlock("");
											// Unlike the other stats, all three batch sizes are
											// offered once gold passes the entry threshold,
											// whatever their own price.
											menu.addElement(new MenuData(
													new StringBuffer()
															.append(Labels.costPrefix)
															.append("\n1 ")
															.append(Labels.spiritUnit)
															.append("\n")
															.append(Logger
																	.formatLong(singleCost))
															.toString(), this,
													9000, null));
											menu.addElement(new MenuData(
													new StringBuffer()
															.append(Labels.costPrefix)
															.append("\n10 ")
															.append(Labels.spiritUnit)
															.append("\n")
															.append(Logger
																	.formatLong(tenCost))
															.toString(), this,
													9006, null));
											menu.addElement(new MenuData(
													new StringBuffer()
															.append(Labels.costPrefix)
															.append("\n100 ")
															.append(Labels.spiritUnit)
															.append("\n")
															.append(Logger
																	.formatLong(hundredCost))
															.toString(), this,
													9007, null));
											GameHub.popupMenu.show(menu,
													this.originX,
													(this.selectedIndex + 1)
															* this.rowHeight
															- this.scrollY
															+ this.originY);
											showStatsDetail(this.selectedIndex);
										}
									} else if (this.selectedIndex == 4) {
										int level;
										// Levels past the end of expansionCosts reuse its last
										// price. The table must hold at least one entry.
										if ((level = Game.getPlayer().expansionLevel) > expansionCosts.length - 1)
											level = expansionCosts.length - 1;
										long cost = expansionCosts[level];
										if (Game.getPlayer().gold < cost) {
											GameHub.showMessage(new StringBuffer()
													.append(Labels.haveGoldPrefix)
													.append(Logger.formatLong(Game
															.getPlayer().gold))
													.append(Labels.needGoldPrefix)
													.append(Logger.formatLong(cost))
													.toString());
										} else {
											GameHub.showConfirm(
													new StringBuffer()
															.append(Labels.costPrefix)
															.append(Logger
																	.formatDouble((double) cost))
															.append(Labels.gainPrefix)
															.append(Game.getPlayer().expansionStep)
															.append(Labels.expansionSuffix)
															.toString(),
													new MenuData(Labels.confirmLabel,
															this, 9000, null),
													new MenuData(Labels.cancelLabel,
															this, 4007, null));
										}
									} else if (this.selectedIndex == 5) {
										// The reset is sent at once, with no confirm and no gold
										// check here.
										NetworkSender.getInstance().sendStatReset();
									}
								}
							}
							if (this.activeMenuIndex == 3) {
								// With exactly four label rows this tab acts as a tool tab rather
								// than the guild view.
								if (this.menuLabels.length == 4) {
									doToolAction();
								} else {
									// These are cleared on every guild-tab action before the new
									// choice is handled.
									this.equipSlots = null;
									this.actionListener = null;
									if (this.selectedIndex < 0) {
										this.optionIndex = -1;
									} else {
										if (Game.getPlayer().guild == null) {
											if (this.selectedIndex == 0) {
												if (this.optionIndex == 0) {
													this.dialog.title = Labels.guildCreateTitle;
													this.dialog.box.buttonLabel = Labels.guildCreateButton;
													this.dialog.inputText = "";
													this.dialog.visible = true;
													this.dialog.box.cancelable = true;
													this.dialog.box.setMode(0);
													if (GameHub.touchMode)
														this.dialog.box.focus();

												} else if (this.optionIndex == 1) {
													Menu.reset();
													this.dialog.title = Labels.guildSearchTitle;
													this.dialog.box.buttonLabel = Labels.guildCreateTitle;
													this.dialog.inputText = "";
													this.dialog.visible = true;
													this.dialog.box.setMode(0);
													if (GameHub.touchMode) {
														this.dialog.box.focus();
													}
													NetworkSender
															.getInstance()
															.sendGuildAction(
																	(byte) 1,
																	(byte) -1,
																	null);
												}
											} else if (this.selectedIndex != -1) {
												if (this.selectedIndex == 1) {
													if (this.compact) {
														NetworkSender.getInstance()
																.sendGuildSearch("");
													} else if (this.isCancelled
															&& this.selectedRecord != null) {
														GameHub.showConfirm(
																new StringBuffer()
																		.append(Labels.joinGuildPrompt)
																		.append(this.selectedRecord.name)
																		.toString(),
																new MenuData(
																		Labels.yesLabel,
																		this,
																		4000,
																		this.selectedRecord),
																new MenuData(
																		Labels.noLabel,
																		this,
																		4005,
																		this.selectedRecord));
													}
												} else if (this.compact) {
													// compact, isCancelled and isConfirmed choose what
													// fills the rows from 2 onward: records, entries or
													// HUD bars.
													this.selectedRecord = getSelectedRecord();
													if (this.selectedRecord != null) {
														TextBlock menu = new TextBlock("");
														menu.addElement(new MenuData(
																Labels.joinLabel,
																this, 4000,
																this.selectedRecord));
														menu.addElement(new MenuData(
																Labels.detailsLabel,
																this, 4001,
																this.selectedRecord));
														GameHub.popupMenu.show(
																menu,
																this.originX,
																(this.selectedIndex + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														showItemInfo(getSelectedRecord());
													}
												} else if (this.isCancelled) {
													this.selectedSlot = getSelectedEntry();
													if (this.selectedSlot != null) {
														TextBlock menu = new TextBlock("");
														menu.addElement(new MenuData(
																Labels.infoLabel,
																this, 8000,
																this.selectedRecord));
														GameHub.popupMenu.show(
																menu,
																this.originX,
																(this.selectedIndex + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														GameHub.popupMenu.show(
																menu,
																0,
																(this.selectedIndex + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														showSlotInfo(this.selectedSlot);
													}
												}
											}
										} else if (this.selectedIndex == 0) {
											if (this.isConfirmed) {
												if (this.optionIndex == 0) {
													if (this.entryList.size() > 1) {
														this.dialog.title = Labels.guildRenameTitle;
														this.dialog.box.buttonLabel = Labels.okLabel;
														this.dialog.inputText = "";
														this.dialog.visible = true;
														this.dialog.box.cancelable = true;
														this.dialog.box.setMode(0);
														if (GameHub.touchMode)
															this.dialog.box
																	.focus();
													} else {
														// This switches to the entry list view. The three
														// view flags are kept mutually exclusive and the
														// page count is cleared.
														this.pageCount = null;
														this.compact = false;
														this.isCancelled = true;
														this.isConfirmed = false;
														// The +2 leaves room for the two fixed rows 0 and 1
														// above the list entries. The same offset is used
														// whenever a list view is entered.
														this.itemCount = this.entryList
																.size() + 2;
														refreshHeader();
													}
												}
												if (this.optionIndex == 1) {
													NetworkSender.getInstance().sendGuildQuery(1,
															null, -1);
												}
												if (this.optionIndex == 2) {
													this.pageCount = null;
													this.compact = false;
													this.isCancelled = true;
													this.isConfirmed = false;
													this.itemCount = this.entryList
															.size() + 2;
													refreshHeader();
													updateSelectable();
												}
											} else if (this.isCancelled) {
												if (this.optionIndex == 0) {
													this.compact = false;
													this.isCancelled = false;
													this.isConfirmed = true;
													this.itemCount = HudBar.all
															.size() + 2;
													refreshHeader();
												}
												if (this.optionIndex == 1) {
													if (this.entryList.size() > 1)
														NetworkSender.getInstance()
																.requestGuildTransfer();
													else {
														showConfirmDialog();
													}
												}
												if (this.optionIndex == 2) {
													if (this.entryList.size() > 1)
														showConfirmDialog();
													else
														NetworkSender
																.getInstance()
																.sendGuildAction(
																		(byte) 3,
																		(byte) -1,
																		null);
												}
												if (this.optionIndex == 3) {
													NetworkSender
															.getInstance()
															.sendGuildAction(
																	(byte) 3,
																	(byte) -1,
																	null);
												}
											}
										} else if (this.selectedIndex == 1) {
											if (this.compact) {
												NetworkSender.getInstance().sendGuildSearch("");
											}
										} else if (this.compact) {
											this.selectedRecord = getSelectedRecord();
											if (this.selectedRecord != null) {
												TextBlock menu = new TextBlock("");
												menu.addElement(new MenuData(
														Labels.detailsLabel, this, 4001,
														this.selectedRecord));
												GameHub.popupMenu.show(menu,
														this.originX,
														(this.selectedIndex + 1)
																* this.rowHeight
																- this.scrollY
																+ this.originY);
												showItemInfo(getSelectedRecord());
											}
										} else if (this.isCancelled) {
											Logger.log("TOI DAY 1");
											this.selectedSlot = getSelectedEntry();
											if (this.selectedSlot != null) {
												TextBlock menu = new TextBlock("");
												Logger.log("TOI DAY 2");
												// With a page count set, only an info entry with no
												// payload is offered.
												if (this.pageCount != null) {
													menu.addElement(new MenuData(
															Labels.infoLabel, this,
															8000, null));
													Logger.log("TOI DAY 3");
												} else if (this.entryList != null) {
													Logger.log("TOI DAY 4");
													Logger.log("my role= "
															+ Game.getPlayer().guildRole);
													// Info is offered for the player's own guild, and
													// for any slot when guildRole is 2.
													if (Game.getPlayer().guildId == this.selectedSlot.guildId
															|| Game.getPlayer().guildRole == 2) {
														menu.addElement(new MenuData(
																Labels.infoLabel,
																this, 8000,
																this.selectedSlot));
													}
													// members of other guilds below the top role
													if (Game.getPlayer().guildRole < 2
															&& Game.getPlayer().guildId != this.selectedSlot.guildId) {
														Logger.log("TOI DAY");
														if (this.selectedSlot.status == 0
																|| this.selectedSlot.status == 1) {
															menu.addElement(new MenuData(
																	Labels.infoLabel,
																	this, 8000,
																	this.selectedSlot));
														}

														if (this.selectedSlot.status == 2) {
															menu.addElement(new MenuData(
																	Labels.defendLabel,
																	this, 5002,
																	this.selectedSlot));
														}
														// only the leader may attack or break
														if (Game.getPlayer().guildRole == 0) {
															menu.addElement(new MenuData(
																	Labels.attackLabel,
																	this, 5001,
																	this.selectedSlot));
															if (this.selectedSlot.status == 1) {
																menu.addElement(new MenuData(
																		Labels.breakLabel,
																		this,
																		5003,
																		this.selectedSlot));
															}
														}
													}

													if (Game.getPlayer().guildRole < this.selectedSlot.status) {
														menu.addElement(new MenuData(
																Labels.leaveLabel,
																this, 5004,
																this.selectedSlot));
													}
												}
												GameHub.popupMenu.show(menu,
														this.originX,
														(this.selectedIndex + 1)
																* this.rowHeight
																- this.scrollY
																+ this.originY);
												showSlotInfo(this.selectedSlot);
											}
										} else if (this.isConfirmed) {
											this.selectedUnit = getSelectedItem();
											if (this.selectedUnit != null) {
												if (this.selectedUnit.kind == 0) {
													TextBlock menu = new TextBlock("");
													menu.addElement(new MenuData(
															Labels.infoLabel, this,
															8000, this.selectedUnit));
													GameHub.popupMenu.show(
															menu,
															this.originX,
															(this.selectedIndex + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showUnitInfo(this.selectedUnit);
												} else if (this.selectedUnit.kind == 1) {
													// A join request is sent only for another guild, and
													// only when an option is chosen.
													if (this.selectedUnit.ownerId != Game.getPlayer().guildId
															&& this.optionIndex != -1)
														NetworkSender.getInstance().sendJoinRequest(
																this.selectedUnit.id);
												} else if (this.selectedUnit.kind == 2
														&& this.selectedUnit.request != null) {
													// Option 0 answers the request with 1 and option 1
													// with 0. Any other option sends nothing.
													if (this.optionIndex == 0)
														NetworkSender.getInstance().sendJoinReply(
																this.selectedUnit.id,
																(byte) 1);
													else if (this.optionIndex == 1)
														NetworkSender.getInstance().sendJoinReply(
																this.selectedUnit.id,
																(byte) 0);
												}

											}
										}
										// In touch mode the selection is dropped after acting, so
										// the next tap must pick a row again. Key mode keeps the
										// cursor where it was.
										if (GameHub.touchMode) {
											this.optionIndex = -1;
											this.selectedIndex = -1;
										}
									}
								}
							}

							if (this.activeMenuIndex == 4) {
								doToolAction();
							}
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
					case 1:
					case 17:
						selectedItem = null;
						if (selectedIndex >= 0) {
							TextBlock menu = new TextBlock("");
							// When no inventory menu exists, the last tab is not a shop tab and
							// goes to the slot and item-state branches below. Menu type 17 always
							// goes there and reads shopItems[4].
							if (activeMenuIndex < tabItems.length - (GameHub.inventoryMenu != null ? 0 : 1)
									&& menuType != 17) {
								selectedItem = Game.getPlayer().shopItems[activeMenuIndex][selectedIndex];
								if (selectedItem != null) {
									// An owned item only offers selling, and only for a positive
									// sell price. Otherwise the popup opens empty.
									if (selectedItem.owned) {
										if (selectedItem.sellPrice > 0) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.sellPrice))
													.toString(), this, 3005, selectedItem));
										}
									} else if (shopMode == 4) {
										// shopMode 4 is tested before the price checks, so even a
										// free item gets buy, gift and trade here.
										menu.addElement(new MenuData(Labels.buyLabel, this, 30001, selectedItem));
										menu.addElement(new MenuData(Labels.giftLabel, this, 30002, selectedItem));
										menu.addElement(new MenuData(Labels.tradeLabel, this, 30003, selectedItem));
									} else if (selectedItem.goldPrice == 0 && selectedItem.coinPrice == 0) {
										// With both prices at 0, the item is either a rental
										// (3004) or a free buy (3000).
										if (selectedItem.rentPrice != 0L) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.rentPrefix).append("\n")
													.append(Logger.formatDouble((double) selectedItem.rentPrice))
													.append(" \n").append(Labels.rentSuffix).toString(),
													this, 3004, selectedItem));
										} else {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.buyLabel).append("\n")
													.append(Labels.freeLabel).toString(), this, 3000, selectedItem));
										}
									} else if (shopMode == 8) {
										if (selectedItem.goldPrice > 0) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Labels.goldUnit).toString(), this, 30001, selectedItem));
										}
										if (selectedItem.coinPrice > 0) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Labels.coinUnit).toString(), this, 30002, selectedItem));
										}
									} else if (shopMode != 2) {
										if (selectedItem.goldPrice > 0) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Labels.goldUnit).toString(), this, 3000, selectedItem));
										}
										if (selectedItem.coinPrice > 0) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Labels.coinUnit).toString(), this, 3001, selectedItem));
										}
									} else {
										// In shopMode 2 a price of -1 means that currency is not
										// offered, so a price of 0 is still listed.
										if (selectedItem.goldPrice != -1) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Labels.goldUnit).toString(), this, 10016, selectedItem));
										}
										if (selectedItem.coinPrice != -1) {
											menu.addElement(new MenuData(new StringBuffer()
													.append(Labels.pricePrefix).append("\n")
													.append(Logger.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Labels.coinUnit).toString(), this, 10017, selectedItem));
										}
									}
								}
							} else if (shopMode == 0) {
								if (selectedIndex == 0) {
									// In shopMode 0, row 0 scrolls to the combined count of items
									// and bagItems instead of picking an item.
									setScrollFromPosition(Game.getPlayer().items.length
											+ Game.getPlayer().bagItems.length, false);
								} else {
									selectedItem = null;
									// Rows that are not valid slots of items resolve into
									// bagItems.
									if (!isValidSlot(selectedIndex, pageOffset, Game.getPlayer().items)) {
										Item item;
										if ((item = Game.getPlayer().bagItems[overflowSlot(selectedIndex,
												pageOffset, Game.getPlayer().items)]) != null) {
											selectedItem = item;
										}
									} else {
										Item item;
										if ((item = Game.getPlayer().items[slotIndex(selectedIndex,
												pageOffset)]) != null) {
											selectedItem = item;
										}
									}
									if (selectedItem != null) {
										menu.addElement(new MenuData(Labels.equipLabel, this, 3002, selectedItem));
									}
								}
							} else {
								if (menuType == 17) {
									selectedItem = Game.getPlayer().shopItems[4][selectedIndex];
								} else {
									selectedItem = Game.getPlayer().shopItems[activeMenuIndex][selectedIndex];
								}
								if (selectedItem.state == 0) {
									if (selectedItem.isUsable()) {
										menu.addElement(new MenuData(Labels.removeLabel, this, 10013, selectedItem));
									} else {
										menu.addElement(new MenuData(Labels.wearLabel, this, 10012, selectedItem));
									}
								} else if (selectedItem.state == 1) {
									menu.addElement(new MenuData(Labels.eatLabel, this, 10014, selectedItem));
									menu.addElement(new MenuData(Labels.discardLabel, this, 10018, selectedItem));
								} else if (selectedItem.state == 2) {
									menu.addElement(new MenuData(Labels.receiveLabel, this, 10015, selectedItem));
								}
							}
							if (selectedItem != null) {
								// Every shop mode except 2 gets an extra entry handled by AutoBuy
								// with code 3. StateFlags takes the coin flag before the gold
								// flag.
								if (shopMode != 2) {
									StateFlags flags = new StateFlags(
											selectedItem.template.id, selectedItem.coinPrice > 0,
											selectedItem.goldPrice > 0);
									menu.addElement(new MenuData("Mua Nhiều",
											AutoBuy.getInstance(), 3, flags));
								}
								Game.getPlayer().setPreview(selectedItem.viewType, selectedItem.viewId,
										selectedItem.viewX, selectedItem.viewY);
								GameHub.popupMenu.show(menu, originX,
										(selectedIndex + 1) * rowHeight - scrollY + originY);
								showEventMessage(selectedItem);
								// Breaking here skips the controller reset below, which runs only
								// when no item was found.
								break;
							}
							controller = null;
						}
						break;
					case 2:
						showItemOptions();
						break;
					case 3:
						fireZone();
						break;
					case 4:
						// The static map image is dropped and loadedMap reset before System.gc, so
						// that image's memory can be reclaimed.
						if (mapImage != null) {
							mapImage = null;
						}
						GameConfig.loadedMap = -1;
						System.gc();
						IconTextPainter.reset();
						handleTab0();
						cursorX = 0;
						cursorY = 0;
						break;
					case 7:
						// The early return skips the HUD bar and animation updates for this tick.
						if (equals(GameHub.inventoryMenu) && GameHub.menuScreen.menuType == 2) {
							showItemOptions();
							return;
						}
						openInventoryItemMenu();
						break;
					case 8:
						handleChatSelect();
						break;
					case 9:
						tryAutoUse();
						break;
					case 10:
						if (selectedIndex != -1) {
							isSearching = true;
							prepareScreen();
						}
						break;
					case 11:
						showGuildMenu();
						break;
					case 12:
						handleActionPress();
						break;
					case 13:
						handleSelect();
						break;
					case 14:
						fireZone();
						break;
					case 15:
						showPageDetail();
						break;
					case 16:
						showMailMenu();
						break;
					case 18:
						showTradeMenu();
						break;
					case 19:
						runSelectedAction();
						break;
					case 20:
						handleSelection();
						break;
					case 21:
						if (activeMenuIndex == 0) {
							if (selectedIndex == -1
									|| selectedIndex > Game.getMailbox().items.length - 1) {
								break;
							}
							TextBlock menu = new TextBlock("");
							selectedItem = Game.getMailbox().items[selectedIndex];
							if (selectedItem != null) {
								menu.addElement(new MenuData(Labels.readLabel, this,
										2006, selectedItem));
								GameHub.popupMenu.show(menu, originX,
										(selectedIndex + 1) * rowHeight
												- scrollY + originY);
								showEventMessage(selectedItem);
							} else {
								controller = null;
							}
						}
						if (activeMenuIndex == 1 && selectedIndex != -1) {
							// Row 5 deletes all mail after a confirm. These MenuData carry only
							// codes and no listener.
							if (selectedIndex == 5) {
								GameHub.showConfirm(Labels.deleteAllPrompt, new MenuData(
										Labels.yesLabel, 888351), new MenuData(
										Labels.noLabel, 2001));
							} else {
								NetworkSender.getInstance().requestMails(
										(byte) selectedIndex);
								// Only rows 0 to 3 become the stored mail category. Row 4 requests
								// mail without changing it.
								if (selectedIndex < 4) {
									Game.getMailbox().mailCategory = (byte) selectedIndex;
								}
							}
						}
						if (activeMenuIndex == 2) {
							openInventoryItemMenu();
						}
						break;
					case 23:
						if (selectedIndex != -1) {
							messageIndex = selectedIndex;
							((ListEntry) messageList.elementAt(messageIndex)).read = true;
							Settings.save(String.valueOf(((ListEntry) messageList.elementAt(messageIndex)).id), 1);
							String text = ((ListEntry) messageList.elementAt(messageIndex)).text;
							// Text wraps to the panel width less 40, with one 16-pixel row per
							// line. Example: 30 lines take 480 pixels, so in a 300-pixel panel
							// maxScroll is 180.
							messageLines = Ui.font.wrap(text, panelWidth - 40);
							itemCount = messageLines.length;

							rowHeight = 16;
							selectedIndex = (GameHub.touchMode ? -1 : 0);
							maxScroll = itemCount * rowHeight - panelHeight;
							if (maxScroll < 0) {
								maxScroll = 0;
							}
							// Scroll is clamped into 0..maxScroll because the previous list may
							// have left it outside the new range.
							if (scrollY < 0) {
								scrollTarget = 0;
								scrollY = 0;
							}
							if (scrollY > maxScroll) {
								scrollY = scrollTarget = maxScroll;
							}
							// Type 24 shows the opened message. initLayout runs only after the row
							// height, count and scroll are set.
							menuType = 24;
							initLayout(0);
						}
						break;
					case 26:
						if (selectedIndex != -1) {
							// This acts on the shared GameHub.menuScreen, which need not be this
							// instance.
							GameHub.menuScreen.prepareScreen();
						}
						break;

					default:
						break;
					}

				}
			}
			// HUD bars advance every tick unless one of the early returns above has run.
			for (int i = 0; i < HudBar.all.size(); i++) {
				((HudBar) HudBar.all.elementAt(i)).update();
			}
			updateAnimation();
		}
	}

}
