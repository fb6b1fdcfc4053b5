package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tabbed menu panel: initLayout builds the tab strip for menuType, and the open and refresh
 * methods size a 24-pixel-row list beneath it and restore its scroll.
 */
public final class MenuScreen implements Selectable, MenuListener {
   public boolean shown;
   public int panelX;
   private int cellWidth;
   public int boundsWidth;
   public int baseY;
   private int rowHeight;
   private int tabWidth;
   private int rowOffset;
   public int scrollTarget;
   public int scrollY;
   private int scrollVelocity;
   private int scrollStart;
   private int maxScroll;
   /**
    * One saved scroll per tab, indexed by selectedIndex; initLayout recreates it, so it is all
    * zero right after a layout.
    */
   private int[] savedScrolls;
   private int highlightIndex;
   public int scrollX;
   private int mapOffsetX;
   private int mapOffsetY;
   private int cellGap;
   private int clampY;
   private int mapScrollStep;
   public static Image cursorImage;
   // Map picture of the current region, loaded when the class is first used
   private static Image mapImage = ImageLoader.loadImage("/img/map" + GameConfig.regionId + ".png");
   public Frame frame;
   public TextBlock titleText = new TextBlock("");
   private int animTimer;
   public int pageCount;
   private boolean busy;
   public boolean canPay;
   private boolean isVisible2;
   public String title;
   public Dialog dialog;
   public static String mapSuffix;
   public static short iconFrame;
   public static Image bgImage;
   public static Image frameImage;
   public static Image borderImage;
   public static Image arrowImage;
   public static Image coinIcon;
   public static Image footerImage;
   public static Image diamondImage;
   public static Image gemIcon;
   private static Image shadowImage;
   private static Image downArrowIcon;
   private MenuData headerPanel = new MenuData(Labels.headerLabel, 0);
   public int menuType;
   public int selectedIndex;
   public int firstItemY;
   /**
    * Last chosen tab per menu type, indexed by menuType; -1 means none chosen yet.
    */
   private int[] selectionHistory;
   private String[][] menuItems;
   private int[] tabOffsets;
   public String[][] menuRows;
   public String[] listItems;
   public String[] descriptions;
   public static String[] mainMenuNames;
   public static String[] menuNames;
   private static String[] commandNames;
   private static String[] pairNames;
   public static int startupState;
   public String[][] tabTexts;
   public int[] itemCounts;
   public int[] currentLevels;
   private static String[][] tabSetA;
   private static String[][] tabSetB;
   private static String[][] tabSetC;
   private static String[][] tabSetD;
   private static String[][] defaultLayout;
   private static String[][] tabSetF;
   // Tab labels of every menu type, indexed by menuType
   public String[][][] tabTable = {null, null, MenuScreen.tabSetA, MenuScreen.tabSetC, MenuScreen.tabSetD, null, null,
         {{""}}, {{""}}, {{""}}, {{""}}, {{""}}, MenuScreen.tabSetB, MenuScreen.defaultLayout, {{""}}, {{""}}, {{""}},
         {{""}}, {{""}}, {{""}}, {{""}}, MenuScreen.tabSetF, {{""}}, {{""}}, {{""}}, {{""}}, {{""}}};
   private static byte codeA;
   private static byte codeB;
   private static byte codeC;
   private static byte codeD;
   private static byte codeE;
   private static byte codeF;
   public int unlockedCount;
   public int rowCount;
   private int[] optionCounts;
   private static int[] levelIdsA;
   private static int[] levelCostsA;
   private static int[] levelCostsB;
   private static int[] levelIdsB;
   private static int[] levelCostsC;
   private static int[] levelCostsD;
   private static int[] levelIdsC;
   private static int[] levelIdsD;
   private static int[] levelCostsE;
   private static int[][] levelIdTable;
   private static int[][] levelCostTable;
   private static int[][] levelCostTable2;
   private Item selectedItem;
   private ServerEntry hudA;
   private MenuOption hudB;
   private Animation hudC;
   public ServerEntry[] entries;
   public TextBlock offers;
   public TextBlock choices;
   private TextBlock messageLog = new TextBlock("");
   public TextBlock itemList = new TextBlock("");
   public TextBlock guildList = new TextBlock("");
   public TextBlock leftColumn = new TextBlock("");
   public TextBlock rightColumn = new TextBlock("");
   public TextBlock buyList = new TextBlock("");
   public TextBlock friendList2 = new TextBlock("");
   public TextBlock inboxList = new TextBlock("");
   public TextBlock pendingNames = new TextBlock("");
   public MenuData cursorEffect;
   public static int maxLevel;
   private int busyTicks = 0;
   public Game gameTarget;
   private boolean isRelative;
   private int optionIndex = -1;
   public static boolean debugMode;
   public int originX2;
   public int originY;
   public int panelWidth;
   public int panelHeight;
   public Action controller;
   private int lastIndex;
   private int[] equipSlots;
   private int cooldown = 0;
   public boolean isVisible = false;
   public int selectedIndex2;
   private int touchStartX;
   private int subSelection;
   private boolean animating;
   public boolean isConfirmed;
   public boolean isCancelled;
   public boolean isClosed;
   private int touch1X;
   private int touch1Y;
   private int[] animSteps = new int[3];
   private boolean dragging;
   private boolean isFading;
   private int delayTicks;
   private int dragMomentum;
   private int dragOriginX;
   private int dragOriginY = 0;
   private boolean dragStarted = false;
   /**
    * mapOffsetX is still 0 here, so these start as the plain view origin until resetLayout runs.
    */
   private int gridWidth = GameHub.viewX + mapOffsetX;
   private int anchorY = GameHub.viewY + mapOffsetY;
   private int highlightMode = -1;
   private int hoverTarget = -1;
   private boolean awaitingAction;
   private int hoverIndex = -1;
   private String[][] tabLabels = {Labels.firstTabLabels, Labels.secondTabLabels};
   private String message = "";
   public String heading = "";
   private ChatPanel activeList;
   private int itemCount;
   private int itemWidth;
   private boolean isSearching;
   private String[] tabNames = {Labels.optionFirst, Labels.optionSecond, Labels.optionThird, Labels.optionFourth,
         Labels.optionFifth, Labels.optionSixth};
   private int tapCount = 0;
   private static long[] priceTable;
   private int[] colorTable = {43520, 14743570, 14155776};
   public String[] emptyMessage;
   public String[] descNames;
   private int selectedTab = 0;
   private Item secondDialog = null;
   public static String titleText2;
   private int counter;
   private int hoverLimit;
   private int frameDelay = 140;
   private int activeSlot = -1;
   private int cycleCount;
   private int pageOffset = 0;
   private int holdCount = 0;
   private int mapTargetX;
   private int animStep;
   private int cameraY;
   private int cameraX;
   public static boolean isMusicOn;
   private boolean dialogOpen;
   private int busyFrames;
   public static TextBlock emptyText;
   private static String[] emptyNames;
   public boolean chatVisible;
   private int cycleIndex;
   private Game actionListener;
   private boolean active;
   private boolean isHidden;
   private boolean buyPriceSet;
   private int delayFrames;
   public byte lastTabIndex = -1;
   public int groupId;
   public int centerX;
   public int centerY;
   private int angleStep;
   private int animAlpha;
   private int animDelay;
   private int remainingFrames;
   private int shakeOffset;
   private int phaseTimer;
   private int[] gradientStart;
   private int[] gradientEnd;
   private int[] colorSteps;
   private int[] colorStepsB;
   private int blinkCounter;
   private int colorIndex;
   private int line;
   private int frameCounter;
   private int cycleState;
   private boolean isAutoScroll;
   private boolean canClose = true;
   private boolean flagShown = false;
   public boolean enabled = true;
   public short subIndex2;
   private short subIndexB;
   public short emptySprite;
   private short[] iconIds;
   public String[][] tabTextsC;
   private static int[] tabSizes;
   private static int sectionCount;
   private static int[][] colorPalette;
   private Image bgImageA;
   private Image bgImageB;
   private Image bgImageC;
   private Image bgImageD;
   private byte pageCount2 = 0;
   private boolean isOpen = false;

   static {
      // Images are loaded once per class, so every MenuScreen shares them.
      cursorImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
      ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
      coinIcon = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
      diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
      gemIcon = ImageLoader.loadImage("/mainImage/luongkhoa.png");
      shadowImage = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
      downArrowIcon = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
      bgImage = ImageLoader.loadImage("/mainImage/star.png");
      frameImage = ImageLoader.loadImage("/mainImage/starE.png");
      borderImage = ImageLoader.loadImage("/mainImage/star8.png");
      arrowImage = ImageLoader.loadImage("/mainImage/new.png");
      footerImage = ImageLoader.loadImage("/mainImage/ticket12.png");
      mainMenuNames = new String[]{Labels.mainMenuFirst, Labels.mainMenuSecond, Labels.mainMenuThird, Labels.mainMenuFourth, Labels.mainMenuFifth, Labels.mainMenuSixth, Labels.mainMenuSeventh};
      // Evaluated once at class load; later changes to altMenuLabel or GameLevel.current do not
      // relabel these entries.
      menuNames = new String[]{GameHub.altMenuLabel?Labels.menuLabelAlt:Labels.menuLabelDefault, Labels.menuSecond, Labels.menuThird, GameLevel.current > 1?Labels.menuFourthMulti:Labels.menuFourthSingle};
      commandNames = new String[]{Labels.commandFirst, Labels.commandSecond, Labels.commandThird, Labels.commandFourth, Labels.commandFifth};
      pairNames = new String[]{Labels.pairLabel};
      startupState = 0;
      tabSetA = new String[][]{Labels.tabMenuTwo, Labels.tabShared};
      tabSetB = new String[][]{Labels.tabMenuTwelve, Labels.tabShared};
      tabSetC = new String[][]{Labels.tabMenuThree};
      tabSetD = new String[][]{Labels.tabMap};
      defaultLayout = new String[][]{Labels.tabShared, Labels.tabMenuThirteenSecond, Labels.tabMenuThirteenThird};
      MenuScreen.tabSetF = Labels.tabsMenuTwentyOne;
      codeA = 1;
      codeB = 3;
      codeC = 4;
      codeD = 5;
      codeE = 6;
      codeF = 7;
      // Rows of levelIdTable, levelCostTable and levelCostTable2 are parallel per region: the zone
      // id at index i pairs with the entries at index i in the other two tables, so each region's
      // rows must keep equal lengths (16 for region 0, 14 for the others).
      levelIdsA = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46};
      levelCostsA = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
      levelCostsB = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
      levelIdsB = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
      levelCostsC = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
      levelCostsD = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
      levelIdsC = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
      levelIdsD = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
      levelCostsE = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
      levelIdTable = new int[][]{levelIdsA, levelIdsB, levelIdsC};
      levelCostTable = new int[][]{levelCostsA, levelCostsC, MenuScreen.levelIdsD};
      levelCostTable2 = new int[][]{levelCostsB, levelCostsD, levelCostsE};
      maxLevel = 240;
      // long is needed because most of these exceed the int range, for example 5000000000.
      priceTable = new long[]{50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 30000000000L, 45000000000L, 60000000000L, 75000000000L, 90000000000L, 110000000000L, 130000000000L, 150000000000L, 170000000000L};
      titleText2 = "";
      isMusicOn = true;
      emptyText = new TextBlock("");
      tabSizes = new int[]{2, 1, 1};
      sectionCount = 1;
      // Seven rows of six values, each row falling from its first to its last entry.
      colorPalette = new int[][]{{16777215, 15000805, 13487823, 11711155, 9671828, 7895160}, {61952, 58624, 52224, 45824, 39168, 32768}, {13500671, 12058853, 10682572, 9371827, 7995545, 6684800}, {16744192, 15037184, 13395456, 11753728, 10046464, 8404992}, {37119, 33509, 28108, 24499, 21145, 17536}, {16776192, 15063040, 12635136, 11776256, 10063872, 8290304}, {16711680, 15007744, 13369344, 11730944, 10027008, 8388608}};
   }

   public MenuScreen() {
      // Must run before any initLayout, which reads selectionHistory[menuType].
      this.resetLayout();
      this.cursorEffect = new MenuData("", this, 1003, null);
      this.cursorEffect.icon = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
      this.cursorEffect.showIcon = true;
      this.selectedItem = null;
   }

   /**
    * Also forgets every remembered tab choice, since the history is rebuilt with -1 in each slot.
    */
   public final void resetLayout() {
      this.gridWidth = GameHub.viewX + this.mapOffsetX;
      this.anchorY = GameHub.viewY + this.mapOffsetY;
      this.selectionHistory = new int[this.tabTable.length];

      for(int i = 0; i < this.selectionHistory.length; ++i) {
         this.selectionHistory[i] = -1;
      }

   }

   /**
    * Finds the current zone in its region's id row and returns the entry at the same index from
    * levelCostTable; -1 if the zone is not listed. regionId must be 0 to 2, the only rows in these
    * tables.
    */
   private static int lookupOffsetX() {
      for(int i = 0; i < levelIdTable[GameConfig.regionId].length; ++i) {
         if (GameConfig.zoneId == levelIdTable[GameConfig.regionId][i]) {
            return levelCostTable[GameConfig.regionId][i];
         }
      }

      return -1;
   }

   /**
    * Same search as lookupOffsetX, but returns the entry from levelCostTable2.
    */
   private static int lookupOffsetY() {
      for(int i = 0; i < levelIdTable[GameConfig.regionId].length; ++i) {
         if (GameConfig.zoneId == levelIdTable[GameConfig.regionId][i]) {
            return levelCostTable2[GameConfig.regionId][i];
         }
      }

      return -1;
   }

   // mode 0 docks the panel on the left, mode 1 slides it in from the right edge
   private void initLayout(int mode) {
      this.optionIndex = -1;
      this.boundsWidth = maxLevel;
      this.baseY = GameHub.screenHeight;
      this.panelX = 0;
      this.cellWidth = 0;
      this.rowHeight = 24;
      this.busyTicks = mode;
      if (mode == 0) {
         this.originX2 = 2;
         this.originY = 80;
         this.panelWidth = this.boundsWidth - 4;
         // The panel starts at y 80 and ends 16 pixels above the screen bottom; a 320-high screen
         // gives a panelHeight of 224.
         this.panelHeight = this.baseY - 96;
         this.scrollX = this.panelWidth;
         this.highlightIndex = 0;
         this.panelX = 0;
      } else if (mode == 1) {
         this.panelWidth = this.boundsWidth - 4;
         this.originX2 = GameHub.screenWidth - this.panelWidth;
         this.originY = 80;
         this.panelHeight = this.baseY - 96;
         this.panelX = this.originX2 - 2;
         // Starts the panel a full screen plus 240 pixels to the left of its resting place.
         this.scrollX = -(GameHub.screenWidth + this.boundsWidth);
         this.highlightIndex = GameHub.screenWidth - this.boundsWidth;
      }

      // With boundsWidth 240 this is 47, or 52 once widened for fewer than five tabs.
      this.tabWidth = this.boundsWidth / 5 - 1;
      this.selectedIndex = 0;
      this.menuItems = this.tabTable[this.menuType];
      if (this.menuItems.length < 5) {
         this.tabWidth += 5;
      }

      // Centers the tab strip in the panel: mode 0 with two tabs gives 2 + 118 - 52 = 68.
      this.firstItemY = this.originX2 + this.panelWidth / 2 - this.menuItems.length * this.tabWidth / 2;
      this.optionCounts = new int[this.menuItems.length];
      this.savedScrolls = new int[this.menuItems.length];

      for(int i = 0; i < this.menuItems.length; ++i) {
         // In touch mode nothing is highlighted until tapped; with keys the first option starts
         // highlighted.
         this.optionCounts[i] = GameHub.touchMode ? -1 : 0;
      }

      // Restores the tab last used in this menu type and clamps it to the tabs that exist now.
      if (this.selectionHistory[this.menuType] != -1) {
         this.selectedIndex = this.selectionHistory[this.menuType];
      }

      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

      if (this.selectedIndex > this.menuItems.length - 1) {
         this.selectedIndex = this.menuItems.length - 1;
      }

      this.activeList = null;
   }

   public final void openItemList() {
      this.menuType = 14;
      this.initLayout(0);
      // Overrides the values initLayout set, so the list opens at the top.
      this.rowHeight = 24;
      this.rowCount = this.listItems.length;
      // Ten rows of 24 in a 224-high panel give 16; this method does not clamp a negative result.
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      this.scrollTarget = 0;
      this.scrollY = 0;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.highlightIndex = 0;
      this.scrollX = 0;
   }

   private void loadMapView() {
      DialogManager.hide();
      // Nothing happens while a dialog is showing or when isMusicOn is false.
      if (!DialogManager.isShowing() && isMusicOn) {
         if (KeyInput.wasPressed(2)) {
            // Key presses are marked handled so later handlers in the same frame ignore them.
            KeyInput.key2Handled = true;
            DialogManager.messageBox.show(Labels.keyHint, 0);
         }

         if (KeyInput.wasPressed(3)) {
            KeyInput.key3Handled = true;
         }

         this.menuType = 4;
         this.menuItems = this.tabTable[this.menuType];
         this.firstItemY = this.originX2 + this.panelWidth / 2 - this.menuItems.length * this.tabWidth / 2;
         this.highlightIndex = 0;
         this.scrollX = 0;
         if (isMusicOn) {
            // The map picture is reloaded only when the region has changed since the last load.
            if (GameConfig.loadedRegionId != GameConfig.regionId) {
               Logger.log("LOAD TAM HINH");
               if (GameLevel.current == 1) {
                  // free memory before loading the new map picture
                  IconTextPainter.atlas = null;
                  DialogManager.backgroundLoaded = false;
                  System.gc();
               }

               mapImage = ImageLoader.reloadImage("/img/map" + GameConfig.regionId + ".png");
               GameConfig.loadedRegionId = GameConfig.regionId;
            }

            // Scrolls so the current zone's marker sits at the panel's horizontal center; an
            // unlisted zone uses -1 as its position.
            this.mapOffsetX = lookupOffsetX() - this.panelWidth / 2;
            // The originY terms cancel, leaving the zone's y minus half the panel height.
            this.mapOffsetY = lookupOffsetY() + this.originY - (this.originY + this.panelHeight / 2);
            this.dragOriginX = this.mapOffsetX;
            this.dragOriginY = this.mapOffsetY;
            // Pan limits beyond the panel size, zero once the panel is 250 wide or 220 high; a
            // 236-wide panel gives 14.
            this.cellGap = 250 - this.panelWidth;
            this.clampY = 220 - this.panelHeight;
            if (this.cellGap < 0) {
               this.cellGap = 0;
            }

            if (this.clampY < 0) {
               this.clampY = 0;
            }

            for(int i = 0; i < levelIdTable[GameConfig.regionId].length; ++i) {
               if (GameConfig.zoneId == levelIdTable[GameConfig.regionId][i]) {
                  // cameraY receives the zone's x from levelCostTable, and cameraX its y from
                  // levelCostTable2 plus 5.
                  this.cameraY = levelCostTable[GameConfig.regionId][i] + this.originX2;
                  this.cameraX = levelCostTable2[GameConfig.regionId][i] + this.originY + 5;
                  break;
               }
            }

            this.mapTargetX = lookupOffsetX() + this.originX2;
            this.animStep = lookupOffsetY() + this.originY;
            if (Game.getInstance().targetEntry != null) {
               for(int i = 0; i < levelIdTable[GameConfig.regionId].length; ++i) {
                  if (DialogManager.zoneIds[Game.getInstance().targetEntry.mapIndex] == levelIdTable[GameConfig.regionId][i]) {
                     int targetX = levelCostTable[GameConfig.regionId][i];
                     break;
                  }
               }
            }

            if (Game.getInstance().targetEntry != null) {
               for(int i = 0; i < levelIdTable[GameConfig.regionId].length; ++i) {
                  if (DialogManager.zoneIds[Game.getInstance().targetEntry.mapIndex] == levelIdTable[GameConfig.regionId][i]) {
                     int targetY = levelCostTable2[GameConfig.regionId][i];
                     return;
                  }
               }

               return;
            }

            return;
         }
      }
   }

   public final void openSkillList() {
      // Set before initLayout, which leaves rowCount alone.
      this.rowCount = Game.getInstance().skills.length;
      // Runs while menuType still holds the previous type, so the tabs laid out are that type's.
      this.initLayout(0);
      this.menuType = 9;
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      // A saved scroll past the end resets to the top here, where the other lists clamp it to
      // maxScroll.
      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
   }

   public final void openPanel() {
      this.menuType = 17;
      this.initLayout(1);
      this.refreshA();
      // Set after initLayout, which resets optionIndex to -1.
      this.optionIndex = 2;
      // Forces the first tab even when initLayout restored another.
      this.selectedIndex = 0;
   }

   public final void refreshA() {
      this.rowHeight = 24;
      this.rowCount = Game.getInstance().itemGroups[4].length;
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      // Reads the scroll of the current tab; right after initLayout this is 0.
      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
   }

   public final void openSubMenuB() {
      this.menuType = 7;
      this.initLayout(1);
      this.setMode(true);
      this.selectedIndex = 0;
   }

   // Keeps the 20 newest entries, newest first
   public final void addMessage(Command entry) {
      this.messageLog.insertElementAt(entry, 0);
      if (this.messageLog.size() > 20) {
         this.messageLog.removeElementAt(this.messageLog.size() - 1);
      }

   }

   public final void refreshItemList() {
      this.rowHeight = 24;
      this.rowCount = this.itemList.size();
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
   }

   public final void openInbox() {
      this.menuType = 18;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.rowCount = this.inboxList.size();
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      // An empty list leaves selectedIndex2 at -1.
      if (this.selectedIndex2 > this.rowCount - 1) {
         this.selectedIndex2 = this.rowCount - 1;
      }

      this.highlightIndex = 0;
      this.scrollX = 0;
   }

   public final void openWithListener(Game listener) {
      this.menuType = 10;
      this.initLayout(0);
      // Runs after initLayout so it sees the fresh panel height and the cleared savedScrolls.
      this.refreshItemList();
      this.gameTarget = listener;
   }

   public final void openGuildList() {
      this.menuType = 11;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.refreshGuildList();
   }

   public final void openFriendList() {
      this.menuType = 16;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.rowCount = this.friendList2.size();
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      if (this.selectedIndex2 > this.rowCount - 1) {
         this.selectedIndex2 = this.rowCount - 1;
      }

      this.highlightIndex = 0;
      this.scrollX = 0;
   }

   public final void openBuyList(byte mode) {
      this.menuType = 15;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.rowCount = this.buyList.size();
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      if (this.selectedIndex2 > this.rowCount - 1) {
         this.selectedIndex2 = this.rowCount - 1;
      }

      this.highlightIndex = 0;
      this.scrollX = 0;
      // Any nonzero mode turns isRelative on.
      this.isRelative = mode != 0;
   }

   public final void refreshGuildList() {
      this.rowCount = this.guildList.size();
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      if (this.selectedIndex2 > this.rowCount - 1) {
         this.selectedIndex2 = this.rowCount - 1;
      }

      this.highlightIndex = 0;
      this.scrollX = 0;
   }

   public final void openDetailList() {
      this.menuType = 8;
      this.initLayout(0);
      this.rowHeight = 24;
      this.resetScroll2();
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.selectedIndex = 0;
   }

   public final void openWithIndex(int index) {
      this.menuType = 1;
      this.initLayout(0);
      this.initPlayerList();
      this.selectedIndex = 0;
      // Set after initLayout, which resets optionIndex to -1.
      this.optionIndex = index;
   }

   public final void openTabTwo() {
      this.menuType = 2;
      // on wide screens the shared tab is shown in a separate side menu
      if (GameHub.screenWidth > 2 * maxLevel) {
         // Replaces the static set as well, so instances built after this see the chosen layout.
         tabSetA = new String[][]{Labels.tabMenuTwo};
      } else {
         tabSetA = new String[][]{Labels.tabMenuTwo, Labels.tabShared};
      }

      // Writes only this instance's table; other instances keep the sets they were built with.
      this.tabTable[2] = tabSetA;
      this.initLayout(0);
      // Tab 0 fills its own list; tab 1 switches to the shared mode.
      if (this.selectedIndex == 0) {
         this.openSubMenuA();
      }

      if (this.selectedIndex == 1) {
         this.setMode(true);
      }

      if (GameHub.screenWidth > 2 * maxLevel) {
         (GameHub.sideMenu = new MenuScreen()).tabTable[7] = new String[][]{{""}};
         // Mode 1 docks the side panel on the right half of the screen.
         GameHub.sideMenu.openSubMenuB();
         GameHub.sideMenu.enter();
      }
   }

   public final void openTabTwelve() {
      this.menuType = 12;
      if (GameHub.screenWidth > 2 * maxLevel) {
         tabSetB = new String[][]{Labels.tabMenuTwelve};
      } else {
         tabSetB = new String[][]{Labels.tabMenuTwelve, Labels.tabShared};
      }

      this.tabTable[this.menuType] = tabSetB;
      this.initLayout(0);
      if (this.selectedIndex == 0) {
         this.refreshTitleList();
      }

      if (this.selectedIndex == 1) {
         this.setMode(true);
      }

      if (GameHub.screenWidth > 2 * maxLevel) {
         (GameHub.sideMenu = new MenuScreen()).tabTable[7] = new String[][]{{""}};
         GameHub.sideMenu.openSubMenuB();
         GameHub.sideMenu.enter();
      }

      // -1 marks no tab as last chosen, so the next tab selection is treated as new.
      this.lastTabIndex = -1;
      this.enabled = true;
   }

   public final void refreshTitleList() {
      // One row more than there are titles.
      this.rowCount = this.titleText.size() + 1;
      this.rowHeight = 24;
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 9;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
   }

   private void openPairList() {
      this.menuType = 22;
      this.initLayout(0);
      this.rowCount = pairNames.length;
      this.rowHeight = 24;
      this.selectedIndex2 = GameHub.touchMode ? -1 : 0;
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.scrollTarget = this.savedScrolls[this.selectedIndex];
      this.scrollY = this.scrollTarget;
      if (this.scrollY < 0) {
         this.scrollTarget = 0;
         this.scrollY = 0;
      }

      if (this.scrollY > this.maxScroll) {
         this.scrollTarget = this.scrollY = this.maxScroll;
      }

      this.highlightIndex = 0;
      this.scrollX = 0;
   }

   private void openTabTwentyOne() {
      this.menuType = 21;
      if (GameHub.sideMenu != null) {
         // The label set depends on whether a side menu currently exists.
         tabSetF = Labels.tabsMenuTwentyOneSide;
      } else {
         tabSetF = Labels.tabsMenuTwentyOne;
      }

      this.tabTable[21] = tabSetF;
      // A sixth option appears only when tabMode is 1.
      if (Game.getInstance().tabMode == 1) {
         this.tabNames = new String[]{Labels.optionFirst, Labels.optionSecond, Labels.optionThird, Labels.optionFourth, Labels.optionFifth, Labels.optionSixth};
      } else {
         this.tabNames = new String[]{Labels.optionFirst, Labels.optionSecond, Labels.optionThird, Labels.optionFourth, Labels.optionFifth};
      }

      // Mode 2 keeps the panel position and size of the previous layout.
      this.initLayout(2);
      if (this.selectedIndex == 0) {
         this.initSlotList();
      }

      if (this.selectedIndex == 1) {
         this.initInventoryList();
      }

      if (this.selectedIndex == 2) {
         this.setMode(true);
      }

   }

   public final void handleTab0() {
      this.menuType = 0;
      this.initLayout(0);
      if (this.selectedIndex == 1) {
         this.setMode(true);
      }

      if (this.selectedIndex == 2) {
         this.initSkillList();
      }

      if (this.selectedIndex == 3) {
         // With four rows, tab 3 opens the catalog; otherwise it calls onEnter.
         if (this.menuRows.length == 4) {
            this.initFromCatalog();
         } else {
            this.onEnter();
         }
      }

      if (this.selectedIndex == 4) {
         this.initFromCatalog();
      }

   }

   public final void openTabThree() {
      this.menuType = 3;
      this.initLayout(0);
      this.initRecipeList();
      this.highlightIndex = 0;
      this.scrollX = 0;
   }

}
