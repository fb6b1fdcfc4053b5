package unnamed;

import javax.microedition.lcdui.Image;
import com.belvilor.main.GameMidlet;
import java.util.Vector;


/**
 * Tabbed menu panel: initLayout builds the tab strip for menuType, and the open and refresh
 * methods size a 24-pixel-row list beneath it and restore its scroll.
 */
public final class MenuScreen implements ActionListener, InputHandler {
   public int originX;
   private int cellWidth;
   public int boundsWidth;
   public int baseY;
   private int rowHeight;
   private int tabWidth;
   public int scrollTarget;
   public int scrollY;
   private int maxScroll;
   /**
    * One saved scroll per tab, indexed by selectedIndex; initLayout recreates it, so it is all
    * zero right after a layout.
    */
   private int[] savedScrolls;
   private int scrollXTarget;
   public int scrollX;
   private int mapOffsetX;
   private int mapOffsetY;
   private int maxMapOffsetX;
   private int maxMapOffsetY;
   public static Image cursorImage;
   // Map picture of the current region, loaded when the class is first used
   private static Image mapImage = ImageLoader.loadImage("/img/map" + GameConfig.mapId + ".png");
   public NamedList combineItems = new NamedList("");
   private int ownTradeGold;
   public int partnerTradeGold;
   private boolean ownOfferLocked;
   public boolean partnerOfferLocked;
   public String title;
   public InputWindow dialog;
   public static String bonusText;
   public static Image bgImage;
   public static Image frameImage;
   public static Image borderImage;
   public static Image newBadgeImage;
   public static Image coinIcon;
   public static Image footerImage;
   public static Image diamondImage;
   public static Image gemIcon;
   private static Image upArrowIcon;
   private static Image downArrowIcon;
   private MenuItem headerPanel = new MenuItem(Strings.headerLabel, 0);
   public int menuType;
   public int selectedIndex;
   public int tabStripX;
   /**
    * Last chosen tab per menu type, indexed by menuType; -1 means none chosen yet.
    */
   private int[] selectionHistory;
   private String[][] currentTabs;
   public String[][] mainTabLabels;
   public String[] listItems;
   public static String[] mainMenuNames;
   public static String[] settingsNames;
   private static String[] commandNames;
   private static String[] pairNames;
   public static int startupState;
   public String[][] tabTexts;
   public int[] tabPageCounts;
   public int[] tabCurrentPages;
   private static String[][] storageTabs;
   private static String[][] combineTabs;
   private static String[][] zoneTabs;
   private static String[][] mapTabs;
   private static String[][] tradeTabs;
   private static String[][] secondCharacterTabs;
   // Tab labels of every menu type, indexed by menuType
   public String[][][] tabTable = {null, null, MenuScreen.storageTabs, MenuScreen.zoneTabs, MenuScreen.mapTabs, null, null,
         {{""}}, {{""}}, {{""}}, {{""}}, {{""}}, MenuScreen.combineTabs, MenuScreen.tradeTabs, {{""}}, {{""}}, {{""}},
         {{""}}, {{""}}, {{""}}, {{""}}, MenuScreen.secondCharacterTabs, {{""}}, {{""}}, {{""}}, {{""}}, {{""}}};
   private static byte listForSaleCode;
   private static byte upgradeWornCode;
   private static byte upgradeBagCode;
   private static byte sellWornCode;
   private static byte sellBagCode;
   private static byte readCode;
   public int unlockedCount;
   public int rowCount;
   private int[] savedRows;
   private static int[] region0Ids;
   private static int[] region0X;
   private static int[] region0Y;
   private static int[] region1Ids;
   private static int[] region1X;
   private static int[] region1Y;
   private static int[] region2Ids;
   private static int[] region2X;
   private static int[] region2Y;
   private static int[][] zoneIdTable;
   private static int[][] zoneXTable;
   private static int[][] zoneYTable;
   private Item selectedItem;
   private Group selectedGroup;
   private GroupMessage selectedGroupMessage;
   private GroupMember selectedMember;
   public Group[] groupRows;
   public NamedList offers;
   public NamedList groupMembers;
   private NamedList chatLog = new NamedList("");
   public NamedList itemList = new NamedList("");
   public NamedList playerRows = new NamedList("");
   public NamedList leftColumn = new NamedList("");
   public NamedList rightColumn = new NamedList("");
   public NamedList rankingRows = new NamedList("");
   public NamedList receivableItems = new NamedList("");
   public NamedList inboxList = new NamedList("");
   public NamedList pendingNames = new NamedList("");
   public MenuItem closeButton;
   public static int defaultFrameWidth;
   private int dockMode = 0;
   public Player gameTarget;
   private boolean isRelative;
   private int activeArea = -1;
   public static boolean debugMode;
   public int panelX;
   public int originY;
   public int panelWidth;
   public int panelHeight;
   public DetailBox detailBox;
   private int previewIconId;
   private int[] previewPartSets;
   private int cooldown = 0;
   public boolean isVisible = false;
   public int selectedRow;
   private boolean animating;
   public boolean showingGroupMessages;
   public boolean showingMembers;
   public boolean isClosed;
   private boolean dragging;
   private boolean pressStoppedFling;
   private int delayTicks;
   private int dragMomentum;
   private int dragOriginX;
   private int dragOriginY = 0;
   private boolean dragStarted = false;
   /**
    * mapOffsetX is still 0 here, so these start as the plain view origin until resetLayout runs.
    */
   private int pressMapX = GameScreen.pressX + mapOffsetX;
   private int pressMapY = GameScreen.pressY + mapOffsetY;
   private int highlightMode = -1;
   private int hoverTarget = -1;
   private boolean awaitingAction;
   private int hoverIndex = -1;
   private String[][] tabLabels = {Strings.firstTabLabels, Strings.secondTabLabels};
   private String message = "";
   public String heading = "";
   private PopupList activeList;
   private int scrollXRemainder;
   private boolean runCommandOnClose;
   private String[] mailFolderNames = {Strings.optionFirst, Strings.optionSecond, Strings.optionThird, Strings.optionFourth,
         Strings.optionFifth, Strings.optionSixth};
   private int tapCount = 0;
   private static long[] priceTable;
   private int[] colorTable = {43520, 14743570, 14155776};
   public String[] emptyMessage;
   public String[] combineHintLines;
   public static String titleText2;
   private int taskLineCount;
   private int ownZoneX;
   private int ownZoneY;
   private int mapCursorY;
   private int mapCursorX;
   public static boolean isMusicOn;
   private boolean closeRequested;
   public static NamedList messageEntries;
   private static String[] messageLines;
   public boolean chatVisible;
   private Player previewPlayer;
   private boolean sendRowOnClose;
   private boolean pricePromptPending;
   private boolean secondPricePromptPending;
   public byte combineResult = -1;
   public int npcTemplateId;
   public int centerX;
   public int centerY;
   private int angleStep;
   private int spinSpeed;
   private int spinRoundsLeft;
   private int spinStartDelay;
   private int spinPauseTicks;
   private int[] ringOffsetX;
   private int[] ringItemX;
   private int[] ringItemY;
   private int[] ringOffsetY;
   private int resultTicks;
   private int chatPartnerIndex;
   private boolean ringShrinking;
   private boolean ringItemsVisible = false;
   public boolean enabled = true;
   public short emptySprite;
   private short[] iconIds;
   public String[][] tabTextsC;
   private static int[] squareSizes;
   private static int squareCount;
   private static int[][] colorPalette;
   private Image bgImageA;
   private Image bgImageB;
   private Image bgImageC;
   private Image bgImageD;
   private byte bagPageCount = 0;

   static {
      // Images are loaded once per class, so every MenuScreen shares them.
      cursorImage = ImageLoader.loadImage("/mainImage/myTexture2dbantay.png");
      ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
      coinIcon = ImageLoader.loadImage("/mainImage/myTexture2dimgMoney.png");
      diamondImage = ImageLoader.loadImage("/mainImage/myTexture2dimgDiamond.png");
      gemIcon = ImageLoader.loadImage("/mainImage/luongkhoa.png");
      upArrowIcon = ImageLoader.loadImage("/mainImage/myTexture2dup.png");
      downArrowIcon = ImageLoader.loadImage("/mainImage/myTexture2ddown.png");
      bgImage = ImageLoader.loadImage("/mainImage/star.png");
      frameImage = ImageLoader.loadImage("/mainImage/starE.png");
      borderImage = ImageLoader.loadImage("/mainImage/star8.png");
      newBadgeImage = ImageLoader.loadImage("/mainImage/new.png");
      footerImage = ImageLoader.loadImage("/mainImage/ticket12.png");
      mainMenuNames = new String[]{Strings.mainMenuFirst, Strings.mainMenuSecond, Strings.mainMenuThird, Strings.mainMenuFourth, Strings.mainMenuFifth, Strings.mainMenuSixth, Strings.mainMenuSeventh};
      // Evaluated once at class load; later changes to soundOff or DrawContext.zoom do not
      // relabel these entries.
      settingsNames = new String[]{GameScreen.soundOff?Strings.soundOnLabel:Strings.soundOffLabel, Strings.musicOffLabel, Strings.languageLabel, DrawContext.zoom > 1?Strings.smallScreenLabel:Strings.largeScreenLabel};
      commandNames = new String[]{Strings.commandFirst, Strings.commandSecond, Strings.commandThird, Strings.commandFourth, Strings.commandFifth};
      pairNames = new String[]{Strings.pairLabel};
      startupState = 0;
      storageTabs = new String[][]{Strings.tabMenuTwo, Strings.tabShared};
      combineTabs = new String[][]{Strings.tabMenuTwelve, Strings.tabShared};
      zoneTabs = new String[][]{Strings.tabMenuThree};
      mapTabs = new String[][]{Strings.tabMap};
      tradeTabs = new String[][]{Strings.tabShared, Strings.tabMenuThirteenSecond, Strings.tabMenuThirteenThird};
      MenuScreen.secondCharacterTabs = Strings.tabsMenuTwentyOne;
      listForSaleCode = 1;
      upgradeWornCode = 3;
      upgradeBagCode = 4;
      sellWornCode = 5;
      sellBagCode = 6;
      readCode = 7;
      // Rows of zoneIdTable, zoneXTable and zoneYTable are parallel per region: the zone
      // id at index i pairs with the entries at index i in the other two tables, so each region's
      // rows must keep equal lengths (16 for region 0, 14 for the others).
      region0Ids = new int[]{21, 0, 1, 2, 24, 3, 4, 5, 6, 27, 28, 29, 30, 42, 47, 46};
      region0X = new int[]{39, 42, 105, 93, 61, 93, 142, 165, 210, 100, 165, 220, 233, 10, 125, 125};
      region0Y = new int[]{28, 60, 48, 96, 88, 131, 136, 95, 32, 200, 189, 167, 120, 110, 20, 20};
      region1Ids = new int[]{22, 7, 8, 9, 25, 11, 12, 13, 10, 31, 32, 33, 34, 43};
      region1X = new int[]{55, 30, 93, 80, 24, 149, 219, 220, 233, 170, 148, 195, 148, 10};
      region1Y = new int[]{136, 84, 69, 34, 25, 42, 32, 110, 192, 70, 106, 156, 210, 57};
      region2Ids = new int[]{23, 14, 15, 16, 26, 17, 18, 20, 19, 35, 36, 37, 38, 44};
      region2X = new int[]{90, 95, 144, 234, 231, 122, 176, 158, 205, 54, 105, 159, 231, 27};
      region2Y = new int[]{10, 43, 20, 36, 69, 87, 112, 167, 160, 151, 173, 207, 194, 29};
      zoneIdTable = new int[][]{region0Ids, region1Ids, region2Ids};
      zoneXTable = new int[][]{region0X, region1X, MenuScreen.region2X};
      zoneYTable = new int[][]{region0Y, region1Y, region2Y};
      defaultFrameWidth = 240;
      // long is needed because most of these exceed the int range, for example 5000000000.
      priceTable = new long[]{50000000L, 250000000L, 1250000000L, 5000000000L, 15000000000L, 30000000000L, 45000000000L, 60000000000L, 75000000000L, 90000000000L, 110000000000L, 130000000000L, 150000000000L, 170000000000L};
      titleText2 = "";
      isMusicOn = true;
      messageEntries = new NamedList("");
      squareSizes = new int[]{2, 1, 1};
      squareCount = 1;
      // Seven rows of six values, each row falling from its first to its last entry.
      colorPalette = new int[][]{{16777215, 15000805, 13487823, 11711155, 9671828, 7895160}, {61952, 58624, 52224, 45824, 39168, 32768}, {13500671, 12058853, 10682572, 9371827, 7995545, 6684800}, {16744192, 15037184, 13395456, 11753728, 10046464, 8404992}, {37119, 33509, 28108, 24499, 21145, 17536}, {16776192, 15063040, 12635136, 11776256, 10063872, 8290304}, {16711680, 15007744, 13369344, 11730944, 10027008, 8388608}};
   }

   public MenuScreen() {
      // Must run before any initLayout, which reads selectionHistory[menuType].
      this.resetLayout();
      this.closeButton = new MenuItem("", this, 1003, null);
      this.closeButton.icon = ImageLoader.loadImage("/mainImage/myTexture2dbtX.png");
      this.closeButton.showIcon = true;
      this.selectedItem = null;
   }

   /**
    * Also forgets every remembered tab choice, since the history is rebuilt with -1 in each slot.
    */
   public final void resetLayout() {
      this.pressMapX = GameScreen.pressX + this.mapOffsetX;
      this.pressMapY = GameScreen.pressY + this.mapOffsetY;
      this.selectionHistory = new int[this.tabTable.length];

      for(int i = 0; i < this.selectionHistory.length; ++i) {
         this.selectionHistory[i] = -1;
      }

   }

   /**
    * Finds the current zone in its region's id row and returns the entry at the same index from
    * zoneXTable; -1 if the zone is not listed. mapId must be 0 to 2, the only rows in these
    * tables.
    */
   private static int currentZoneX() {
      for(int i = 0; i < zoneIdTable[GameConfig.mapId].length; ++i) {
         if (GameConfig.screenId == zoneIdTable[GameConfig.mapId][i]) {
            return zoneXTable[GameConfig.mapId][i];
         }
      }

      return -1;
   }

   /**
    * Same search as currentZoneX, but returns the entry from zoneYTable.
    */
   private static int currentZoneY() {
      for(int i = 0; i < zoneIdTable[GameConfig.mapId].length; ++i) {
         if (GameConfig.screenId == zoneIdTable[GameConfig.mapId][i]) {
            return zoneYTable[GameConfig.mapId][i];
         }
      }

      return -1;
   }

   // mode 0 docks the panel on the left, mode 1 slides it in from the right edge
   private void initLayout(int mode) {
      this.activeArea = -1;
      this.boundsWidth = defaultFrameWidth;
      this.baseY = GameScreen.screenHeight;
      this.originX = 0;
      this.cellWidth = 0;
      this.rowHeight = 24;
      this.dockMode = mode;
      if (mode == 0) {
         this.panelX = 2;
         this.originY = 80;
         this.panelWidth = this.boundsWidth - 4;
         // The panel starts at y 80 and ends 16 pixels above the screen bottom; a 320-high screen
         // gives a panelHeight of 224.
         this.panelHeight = this.baseY - 96;
         this.scrollX = this.panelWidth;
         this.scrollXTarget = 0;
         this.originX = 0;
      } else if (mode == 1) {
         this.panelWidth = this.boundsWidth - 4;
         this.panelX = GameScreen.screenWidth - this.panelWidth;
         this.originY = 80;
         this.panelHeight = this.baseY - 96;
         this.originX = this.panelX - 2;
         // Starts the panel a full screen plus 240 pixels to the left of its resting place.
         this.scrollX = -(GameScreen.screenWidth + this.boundsWidth);
         this.scrollXTarget = GameScreen.screenWidth - this.boundsWidth;
      }

      // With boundsWidth 240 this is 47, or 52 once widened for fewer than five tabs.
      this.tabWidth = this.boundsWidth / 5 - 1;
      this.selectedIndex = 0;
      this.currentTabs = this.tabTable[this.menuType];
      if (this.currentTabs.length < 5) {
         this.tabWidth += 5;
      }

      // Centers the tab strip in the panel: mode 0 with two tabs gives 2 + 118 - 52 = 68.
      this.tabStripX = this.panelX + this.panelWidth / 2 - this.currentTabs.length * this.tabWidth / 2;
      this.savedRows = new int[this.currentTabs.length];
      this.savedScrolls = new int[this.currentTabs.length];

      for(int i = 0; i < this.currentTabs.length; ++i) {
         // In touch mode nothing is highlighted until tapped; with keys the first option starts
         // highlighted.
         this.savedRows[i] = GameScreen.touchMode ? -1 : 0;
      }

      // Restores the tab last used in this menu type and clamps it to the tabs that exist now.
      if (this.selectionHistory[this.menuType] != -1) {
         this.selectedIndex = this.selectionHistory[this.menuType];
      }

      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

      if (this.selectedIndex > this.currentTabs.length - 1) {
         this.selectedIndex = this.currentTabs.length - 1;
      }

      this.activeList = null;
   }

   public final void openItemList() {
      this.menuType = MENU_TWO_LINE_LIST;
      this.initLayout(0);
      // Overrides the values initLayout set, so the list opens at the top.
      this.rowHeight = 24;
      this.rowCount = this.listItems.length;
      // Ten rows of 24 in a 224-high panel give 16.
      this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
      if (maxScroll < 0) maxScroll = 0;
      this.scrollTarget = 0;
      this.scrollY = 0;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
      this.scrollXTarget = 0;
      this.scrollX = 0;
   }

   private void loadMapView() {
      GameContext.hide();
      // Nothing happens while a dialog is showing or when isMusicOn is false.
      if (!GameContext.isShowing() && isMusicOn) {
         if (KeyInput.wasPressed(2)) {
            // Key presses are marked handled so later handlers in the same frame ignore them.
            KeyInput.key2Handled = true;
            GameContext.messageBox.show(Strings.keyHint, 0);
         }

         if (KeyInput.wasPressed(3)) {
            KeyInput.key3Handled = true;
         }

         this.menuType = MENU_WORLD_MAP;
         this.currentTabs = this.tabTable[this.menuType];
         this.tabStripX = this.panelX + this.panelWidth / 2 - this.currentTabs.length * this.tabWidth / 2;
         this.scrollXTarget = 0;
         this.scrollX = 0;
         if (isMusicOn) {
            // The map picture is reloaded only when the region has changed since the last load.
            if (GameConfig.loadedRegionId != GameConfig.mapId) {
               Logger.log("LOAD TAM HINH");
               if (DrawContext.zoom == 1) {
                  // free memory before loading the new map picture
                  IconPainter.atlas = null;
                  GameContext.backgroundLoaded = false;
                  System.gc();
               }

               mapImage = ImageLoader.reloadImage("/img/map" + GameConfig.mapId + ".png");
               GameConfig.loadedRegionId = GameConfig.mapId;
            }

            // Scrolls so the current zone's marker sits at the panel's horizontal center; an
            // unlisted zone uses -1 as its position.
            this.mapOffsetX = currentZoneX() - this.panelWidth / 2;
            // The originY terms cancel, leaving the zone's y minus half the panel height.
            this.mapOffsetY = currentZoneY() + this.originY - (this.originY + this.panelHeight / 2);
            this.dragOriginX = this.mapOffsetX;
            this.dragOriginY = this.mapOffsetY;
            // Pan limits beyond the panel size, zero once the panel is 250 wide or 220 high; a
            // 236-wide panel gives 14.
            this.maxMapOffsetX = 250 - this.panelWidth;
            this.maxMapOffsetY = 220 - this.panelHeight;
            if (this.maxMapOffsetX < 0) {
               this.maxMapOffsetX = 0;
            }

            if (this.maxMapOffsetY < 0) {
               this.maxMapOffsetY = 0;
            }

            for(int i = 0; i < zoneIdTable[GameConfig.mapId].length; ++i) {
               if (GameConfig.screenId == zoneIdTable[GameConfig.mapId][i]) {
                  // mapCursorX receives the zone's x from zoneXTable, and mapCursorY its y from
                  // zoneYTable plus 5.
                  this.mapCursorX = zoneXTable[GameConfig.mapId][i] + this.panelX;
                  this.mapCursorY = zoneYTable[GameConfig.mapId][i] + this.originY + 5;
                  break;
               }
            }

            this.ownZoneX = currentZoneX() + this.panelX;
            this.ownZoneY = currentZoneY() + this.originY;
            if (Player.getInstance().task != null) {
               for(int i = 0; i < zoneIdTable[GameConfig.mapId].length; ++i) {
                  if (GameContext.zoneIds[Player.getInstance().task.mapIndex] == zoneIdTable[GameConfig.mapId][i]) {
                     int targetX = zoneXTable[GameConfig.mapId][i];
                     break;
                  }
               }
            }

            if (Player.getInstance().task != null) {
               for(int i = 0; i < zoneIdTable[GameConfig.mapId].length; ++i) {
                  if (GameContext.zoneIds[Player.getInstance().task.mapIndex] == zoneIdTable[GameConfig.mapId][i]) {
                     int targetY = zoneYTable[GameConfig.mapId][i];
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
      this.rowCount = Player.getInstance().skills.length;
      this.menuType = 9;
      this.initLayout(0);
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

      this.selectedRow = GameScreen.touchMode ? -1 : 0;
   }

   public final void openMarket() {
      this.menuType = 17;
      this.initLayout(1);
      // On the main panel it must close like one: the slide-out closes only with dockMode 0.
      this.dockMode = 0;
      this.refreshMarketList();
      // Set after initLayout, which resets activeArea to -1.
      this.activeArea = 2;
      // Forces the first tab even when initLayout restored another.
      this.selectedIndex = 0;
   }

   public final void refreshMarketList() {
      this.rowHeight = 24;
      this.rowCount = Player.getInstance().shopItems[4].length;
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

      this.selectedRow = GameScreen.touchMode ? -1 : 0;
   }

   public final void openBag() {
      this.menuType = 7;
      this.initLayout(1);
      this.initInventoryList(true);
      this.selectedIndex = 0;
   }

   // Keeps the 20 newest entries, newest first
   public final void addMessage(Entity entry) {
      this.chatLog.insertElementAt(entry, 0);
      if (this.chatLog.size() > 20) {
         this.chatLog.removeElementAt(this.chatLog.size() - 1);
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

      this.selectedRow = GameScreen.touchMode ? -1 : 0;
   }

   public final void openInbox() {
      this.menuType = MENU_INVITATIONS;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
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

      // An empty list leaves selectedRow at -1.
      if (this.selectedRow > this.rowCount - 1) {
         this.selectedRow = this.rowCount - 1;
      }

      this.scrollXTarget = 0;
      this.scrollX = 0;
   }

   public final void openCommandList(Player listener) {
      this.menuType = 10;
      this.initLayout(0);
      // Runs after initLayout so it sees the fresh panel height and the cleared savedScrolls.
      this.refreshItemList();
      this.gameTarget = listener;
   }

   public final void openGuildList() {
      this.menuType = MENU_PLAYERS;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
      this.refreshGuildList();
   }

   public final void openFriendList() {
      this.menuType = MENU_ITEMS;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
      this.rowCount = this.receivableItems.size();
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

      if (this.selectedRow > this.rowCount - 1) {
         this.selectedRow = this.rowCount - 1;
      }

      this.scrollXTarget = 0;
      this.scrollX = 0;
   }

   public final void openBuyList(byte mode) {
      this.menuType = MENU_RANKING;
      this.initLayout(0);
      this.rowHeight = 24;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
      this.rowCount = this.rankingRows.size();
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

      if (this.selectedRow > this.rowCount - 1) {
         this.selectedRow = this.rowCount - 1;
      }

      this.scrollXTarget = 0;
      this.scrollX = 0;
      // Any nonzero mode turns isRelative on.
      this.isRelative = mode != 0;
   }

   public final void refreshGuildList() {
      this.rowCount = this.playerRows.size();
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

      if (this.selectedRow > this.rowCount - 1) {
         this.selectedRow = this.rowCount - 1;
      }

      this.scrollXTarget = 0;
      this.scrollX = 0;
   }

   public final void openDetailList() {
      this.menuType = MENU_CHAT_LOG;
      this.initLayout(0);
      this.rowHeight = 24;
      this.refreshChatLogRows();
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
      this.selectedIndex = 0;
   }

   public final void openShop(int index) {
      this.menuType = 1;
      this.initLayout(0);
      this.selectedIndex = 0;
      // Set after initLayout, which resets activeArea to -1.
      this.activeArea = index;
      this.initShopList();
   }

   public final void openStorage() {
      this.menuType = 2;
      // on wide screens the shared tab is shown in a separate side menu
      if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
         // Replaces the static set as well, so instances built after this see the chosen layout.
         storageTabs = new String[][]{Strings.tabMenuTwo};
      } else {
         storageTabs = new String[][]{Strings.tabMenuTwo, Strings.tabShared};
      }

      // Writes only this instance's table; other instances keep the sets they were built with.
      this.tabTable[2] = storageTabs;
      this.initLayout(0);
      // Tab 0 fills its own list; tab 1 switches to the shared mode.
      if (this.selectedIndex == 0) {
         this.initStorageList();
      }

      if (this.selectedIndex == 1) {
         this.initInventoryList(true);
      }

      if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
         (GameScreen.sideMenu = new MenuScreen()).tabTable[7] = new String[][]{{""}};
         // Mode 1 docks the side panel on the right half of the screen.
         GameScreen.sideMenu.openBag();
         GameScreen.sideMenu.enter();
      }
   }

   public final void openCombine() {
      this.menuType = 12;
      if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
         combineTabs = new String[][]{Strings.tabMenuTwelve};
      } else {
         combineTabs = new String[][]{Strings.tabMenuTwelve, Strings.tabShared};
      }

      this.tabTable[this.menuType] = combineTabs;
      this.initLayout(0);
      if (this.selectedIndex == 0) {
         this.refreshCombineList();
      }

      if (this.selectedIndex == 1) {
         this.initInventoryList(true);
      }

      if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
         (GameScreen.sideMenu = new MenuScreen()).tabTable[7] = new String[][]{{""}};
         GameScreen.sideMenu.openBag();
         GameScreen.sideMenu.enter();
      }

      // -1 marks no tab as last chosen, so the next tab selection is treated as new.
      this.combineResult = -1;
      this.enabled = true;
   }

   public final void refreshCombineList() {
      // One row more than there are titles.
      this.rowCount = this.combineItems.size() + 1;
      this.rowHeight = 24;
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

      this.selectedRow = GameScreen.touchMode ? -1 : 0;
   }

   private void openPairList() {
      this.menuType = 22;
      this.initLayout(0);
      this.rowCount = pairNames.length;
      this.rowHeight = 24;
      this.selectedRow = GameScreen.touchMode ? -1 : 0;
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

      this.scrollXTarget = 0;
      this.scrollX = 0;
   }

   public void openSecondCharacter() {
      this.menuType = MENU_SECOND_CHARACTER;
      if (GameScreen.sideMenu != null) {
         // The label set depends on whether a side menu currently exists.
         secondCharacterTabs = Strings.tabsMenuTwentyOneSide;
      } else {
         secondCharacterTabs = Strings.tabsMenuTwentyOne;
      }

      this.tabTable[21] = secondCharacterTabs;
      // A sixth option appears only when tabMode is 1.
      if (Player.getInstance().tabMode == 1) {
         this.mailFolderNames = new String[]{Strings.optionFirst, Strings.optionSecond, Strings.optionThird, Strings.optionFourth, Strings.optionFifth, Strings.optionSixth};
      } else {
         this.mailFolderNames = new String[]{Strings.optionFirst, Strings.optionSecond, Strings.optionThird, Strings.optionFourth, Strings.optionFifth};
      }

      // Mode 2 keeps the panel position and size of the previous layout.
      this.initLayout(2);
      if (this.selectedIndex == 0) {
         this.initCombinedList();
      }

      if (this.selectedIndex == 1) {
         this.initFromItems();
      }

      if (this.selectedIndex == 2) {
         this.initInventoryList(true);
      }

   }

   public final void openMainPanel() {
      this.menuType = 0;
      this.initLayout(0);
      if (this.selectedIndex == 1) {
         this.initInventoryList(true);
      }

      if (this.selectedIndex == 2) {
         this.initSkillList();
      }

      if (this.selectedIndex == 3) {
         // With four rows, tab 3 opens the catalog; otherwise it calls onEnter.
         if (this.mainTabLabels.length == 4) {
            this.initMainMenuList();
         } else {
            this.onEnter();
         }
      }

      if (this.selectedIndex == 4) {
         this.initMainMenuList();
      }

   }

   public final void openTabThree() {
      this.menuType = MENU_ZONES;
      this.initLayout(0);
      this.initZoneList();
      this.scrollXTarget = 0;
      this.scrollX = 0;
   }


	private int selectedPage;
	private int ringRadius;
	private int angle;
	private int baseAngle;
	private int ringCount;
	private int spinMode;
	private boolean closing = true;
	public short firstIconId;
	private short secondIconId;

	// Starts the ring animation; the mode decides item count, radius speed and rounds.
	public final void startSpin(int mode) {

		spinMode = mode;
		ringRadius = 90;
		if (spinMode == 0) {
			ringCount = 5;
			baseAngle = 90;
			angle = 90;
			spinRoundsLeft = 2;
			for (int i = 0; i < combineItems.size(); i++) {
				Item item;
				if ((item = (Item)combineItems.elementAt(i)) != null) {
					if (item.template.category == 14)
						secondIconId = item.template.iconId;
					else
						firstIconId = item.template.iconId;
				}
			}
		} else if (spinMode == 1) {
			ringCount = 2;
			baseAngle = 0;
			angle = 0;
			spinRoundsLeft = 1;
			for (int i = 0; i < combineItems.size(); i++) {
				Item item;
				if ((item = (Item)combineItems.elementAt(i)) != null) {
					if (i == 0)
						firstIconId = item.template.iconId;
					else
						secondIconId = item.template.iconId;
				}
			}
		} else if (spinMode == 2) {
			ringCount = 7;
			baseAngle = 25;
			angle = 25;
			spinRoundsLeft = 1;
			for (int i = 0; i < combineItems.size(); i++) {
				Item item;
				if ((item = (Item)combineItems.elementAt(i)) != null)
					firstIconId = item.template.iconId;
			}
		} else if (spinMode == 3) {
			centerX = GameScreen.halfWidth;
			centerY = GameScreen.halfHeight;
			ringCount = 1;
			baseAngle = 1;
			angle = 1;
			spinRoundsLeft = 4;
			for (int i = 0; i < combineItems.size(); i++) {
				Item item;
				if ((item = (Item)combineItems.elementAt(i)) != null)
					firstIconId = item.template.iconId;
			}
		} else if (spinMode == 4) {
			ringCount = combineItems.size();
			iconIds = new short[ringCount];
			baseAngle = 25;
			angle = 25;
			spinRoundsLeft = 1;
			for (int i = 0; i < combineItems.size(); i++) {
				Item item;
				if ((item = (Item)combineItems.elementAt(i)) != null)
					iconIds[i] = item.template.iconId;
			}
		}
		// Input stays disabled from here until updateAnimation finishes the closing phase and sets
		// enabled back to true.
		spinSpeed = 1;
		ringShrinking = true;
		enabled = false;
		closing = false;
		// Mode 4 takes ringCount from combineItems.size(), so it needs at least one entry. An empty
		// list makes this division by zero throw.
		angleStep = 360 / ringCount;
		ringOffsetX = new int[ringCount];
		ringOffsetY = new int[ringCount];
		ringItemX = new int[ringCount];
		ringItemY = new int[ringCount];
		computeRingPositions();
		ringItemsVisible = true;
		spinStartDelay = 10;
		spinPauseTicks = 30;
		resultTicks = 10;
		npcsSay(npcTemplateId, Strings.spinStartText);
	}

	/**
	 * Runs one frame of the ring animation. spinStartDelay and spinPauseTicks count down to zero and stay
	 * there; nothing moves until spinStartDelay reaches zero, 10 frames after startSpin.
	 */
	private void updateAnimation() {
		spinStartDelay--;
		if (spinStartDelay < 0)
			spinStartDelay = 0;
		spinPauseTicks--;
		if (spinPauseTicks < 0)
			spinPauseTicks = 0;
		if (spinStartDelay == 0) {
			if (!closing) {
				if (spinRoundsLeft > 0) {
					// A combineResult of -1 means no result yet. The ring holds still and
					// spinRoundsLeft is not spent until a result arrives.
					if (combineResult != -1) {
						if (spinMode == 3) {
							if (GameScreen.frameCount % 10 == 0) {
								Effect.add(new Effect(
										21,
										centerX - 10,
										centerY + 25, 4, 1,
										1));
								spinRoundsLeft--;
							}
						} else {
							// Every other tick the spin speed rises by 2 up to 40 while
							// contracting, and falls by 2 down to 10 while expanding.
							if (GameScreen.frameCount % 2 == 0) {
								if (ringShrinking) {
									if (spinSpeed < 40)
										spinSpeed += 2;
								} else if (spinSpeed > 10)
									spinSpeed -= 2;
							}
							// The radius shrinks by 5 per frame from 90 to 0, which takes 18
							// frames. Each time it reaches 0 one round is spent, then it grows
							// back to 90. Mode 0 runs 2 rounds and modes 1 and 2 run 1.
							if (spinPauseTicks == 0)
								if (ringShrinking) {
									if (ringRadius > 0)
										ringRadius -= 5;
									else if (GameScreen.frameCount % 10 == 0) {
										ringShrinking = false;
										spinRoundsLeft--;
										spinPauseTicks = 5;
										resultTicks = 10;
									}
								} else if (ringRadius < 90)
									ringRadius += 5;
								else if (GameScreen.frameCount % 10 == 0) {
									ringShrinking = true;
									spinPauseTicks = 10;
								}
							// The spin is applied to baseAngle and wrapped into the range 0 to 359
							// before the positions are recomputed.
							angle = baseAngle;
							angle -= spinSpeed;
							if (angle >= 360)
								angle -= 360;
							if (angle < 0)
								angle += 360;
							baseAngle = angle;
							computeRingPositions();
						}
					}
				} else if (GameScreen.frameCount % 20 == 0)
					closing = true;
				// The effects are spawned only once every 20 ticks. Mode 3 skips the ring effect
				// because it has no spinning ring.
				if (GameScreen.frameCount % 20 == 0) {
					if (spinMode != 3)
						EffectSpawner.spawn(132, centerX, centerY);
					EffectSpawner.spawn(114, centerX, centerY + 20);
					return;
				}
			} else if (closing) {
				if (combineResult == 1) {
					if (resultTicks == 10)
						Effect.add(new Effect(22,
								centerX - 3,
								centerY + 25, 4, 1,
								1));
					resultTicks--;
					if (resultTicks < 0)
						resultTicks = 0;
					// The radius grows by 10 per frame up to 300. After the spin the radius is
					// left at 0, so the end text is sent exactly once, on the second frame (0,
					// then 10, then 20).
					if (ringRadius < 300) {
						ringRadius = Geometry.abs(ringRadius
								+ 10);
						if (ringRadius == 20)
							npcsSay(npcTemplateId,
									Strings.spinEndText);
					} else if (GameScreen.frameCount % 20 == 0) {
						// A new secondary menu is opened only while screenWidth exceeds twice
						// defaultFrameWidth.
						if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
							GameScreen.sideMenu =
									new MenuScreen();
							GameScreen.sideMenu.tabTable[7] = new String[][] { { "" } };
							GameScreen.sideMenu.openBag();
							GameScreen.sideMenu.enter();
						}
						combineResult = -1;
						enabled = true;
						if (spinMode == 4)
							GameScreen.mainMenu.cleanupScreen();
					}
					computeRingPositions();
					return;
				}
				if (combineResult == 0) {
					// resultTicks is 10 only on the first frame of closing, so this effect and
					// the fail text happen once per result.
					if (resultTicks == 10) {
						if (spinMode == 2)
							Effect.add(new Effect(
									20,
									centerX - 3,
									centerY + 15, 4, 2,
									1));
						else
							Effect.add(new Effect(
									21,
									centerX - 10,
									centerY + 25, 4, 1,
									1));
						npcsSay(npcTemplateId, Strings.spinFailText);
						ringItemsVisible = false;
					}
					if (!ringItemsVisible) {
						resultTicks--;
						// Counting from 10 down to -50 holds the result for about 60 frames before
						// input is enabled again.
						if (resultTicks < -50) {
							resultTicks = -50;
							if (spinMode < 3
									&& GameScreen.screenWidth > 2 * defaultFrameWidth) {
								GameScreen.sideMenu =
										new MenuScreen();
								GameScreen.sideMenu.tabTable[7] = new String[][] { { "" } };
								GameScreen.sideMenu.openBag();
								GameScreen.sideMenu.enter();
							}
							combineResult = -1;
							enabled = true;
							if (spinMode == 4)
								GameScreen.mainMenu.cleanupScreen();
						}
					}
				}
			}
		}
	}

	// Places each ring item on a circle of radius ringRadius around (centerX, centerY).
	private void computeRingPositions() {
		for (int i = 0; i < ringOffsetY.length; i++) {
			if (angle >= 360)
				angle -= 360;
			if (angle < 0)
				angle += 360;
			// Dividing by 1024 treats sin and cos as fixed-point with 1024 as one. For example,
			// with ringRadius 90 and a sine of 512 at 30 degrees, this gives 90 * 512 / 1024 = 45.
			ringOffsetY[i] = Geometry.abs(ringRadius
					* Geometry.sin(angle) / 1024);
			ringOffsetX[i] = Geometry.abs(ringRadius
					* Geometry.cos(angle) / 1024);
			// The offsets are stored as magnitudes, and the quadrant of the angle decides their
			// signs. y is subtracted in the upper half because screen y grows downward.
			if (angle < 90) {
				ringItemX[i] = centerX
						+ ringOffsetX[i];
				ringItemY[i] = centerY
						- ringOffsetY[i];
			} else if (angle >= 90 && angle < 180) {
				ringItemX[i] = centerX
						- ringOffsetX[i];
				ringItemY[i] = centerY
						- ringOffsetY[i];
			} else if (angle >= 180 && angle < 270) {
				ringItemX[i] = centerX
						- ringOffsetX[i];
				ringItemY[i] = centerY
						+ ringOffsetY[i];
			} else {
				ringItemX[i] = centerX
						+ ringOffsetX[i];
				ringItemY[i] = centerY
						+ ringOffsetY[i];
			}
			// Each item sits angleStep degrees behind the previous one. This leaves angle moved,
			// so callers reset it from baseAngle before the next call.
			angle -= angleStep;
		}
	}

	/**
	 * Only modes 0 to 2 speak. Every NPC whose info.id equals id says the text.
	 */
	private void npcsSay(int id, String text) {
		if (spinMode >= 3)
			return;
		for (int index = 0; index < GameContext.npcs.size(); index++) {
			Npc npc =
					(Npc)GameContext.npcs.elementAt(index);
			if (npc.info.id == id)
				npc.say(text);
		}
	}

	private void openSettingsMenu() {
		menuType = MENU_SETTINGS;
		initLayout(0);
		SoundPlayer.stopAll();
		SoundPlayer.playMenuTheme();
		rowCount = settingsNames.length;
		rowHeight = 24;
		// On touch screens nothing is highlighted until the user taps.
		selectedRow = GameScreen.touchMode ? -1 : 0;
		// The scroll range is content height minus panel height, floored at 0. For example, 5 rows
		// of 24 in a 100-pixel panel give 20. The saved scroll for this tab is then clamped into 0
		// to maxScroll.
		maxScroll = rowCount * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		scrollXTarget = 0;
		scrollX = 0;
	}

	private void paintSettingsMenu(DrawContext g) {
		g.setClip(panelX, originY, panelWidth,
				panelHeight);
		g.translate(0, -scrollY);
		for (int row = 0; row < settingsNames.length; row++) {
			int x = panelX;
			int y = originY + row * rowHeight;
			int width = panelWidth - 1;
			int height = rowHeight - 1;
			// Only rows whose top lies between one row above the panel and its bottom edge, after
			// scrolling, are drawn.
			if (y - scrollY <= originY + panelHeight
					&& y - scrollY >= originY - rowHeight) {
				g.setColor(row == selectedRow ? 16383818
						: 15196114);
				// Width and height are one pixel short, which leaves a one-pixel gap between rows.
				g.fillRect(x, y, width, height);
				Font.menuFont.drawString(g, settingsNames[row],
						panelX + 25, y + 6, 0);
			}
		}
		paintScrollArrows(g);
	}

	private void runSettingsOption() {
		if (selectedRow >= 0)
			switch (selectedRow) {
				case 0:
					SoundPlayer.stopAll();
					SoundPlayer.playFirstOption();
					break;
				case 1:
					SoundPlayer.stopAll();
					SoundPlayer.playSecondOption();
					break;
				case 2:
					break;
				case 3:
					SoundPlayer.stopAll();
					SoundPlayer.playFourthOption();
					break;
				case 4:
					SoundPlayer.stopAll();
					SoundPlayer.playFifthOption();
					break;
			}
	}

	private void buildCommandMenu() {
		menuType = MENU_COMMANDS;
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
		rowCount = commandNames.length;
		rowHeight = 24;
		selectedRow = GameScreen.touchMode ? -1 : 0;
		maxScroll = rowCount * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		scrollXTarget = 0;
		scrollX = 0;
	}

	private void paintCommandList(DrawContext g) {
		g.setClip(panelX, originY, panelWidth,
				panelHeight);
		g.translate(0, -scrollY);
		for (int row = 0; row < commandNames.length; row++) {
			int x = panelX;
			int y = originY + row * rowHeight;
			int width = panelWidth - 1;
			int height = rowHeight - 1;
			if (y - scrollY <= originY + panelHeight
					&& y - scrollY >= originY - rowHeight) {
				g.setColor(row == selectedRow ? 16383818
						: 15196114);
				g.fillRect(x, y, width, height);
				Font.menuFont.drawString(g,
						commandNames[row],
						panelX + panelWidth / 2, y + 6, 2);
			}
		}
		paintScrollArrows(g);
	}

	private void handleSelection() {
		if (selectedRow >= 0)
			switch (selectedRow) {
				case 0:
					GameScreen.resetInput();
					// The input window is created once and reused. Its text field sits 35 pixels
					// above the screen bottom, less the field's height.
					if (dialog == null) {
						dialog = new InputWindow();
						dialog.inputField.y = GameScreen.screenHeight
								- 35
								- InputWindow.getInstance().inputField.height;
						dialog.init();
						dialog.parent = GameScreen.mainMenu;
					}
					dialog.inputField.setText("");
					dialog.title = Strings.inputCodeTitle;
					dialog.inputField.hint = Strings.inputCodeTitle;
					dialog.hint = "";
					dialog.visible = true;
					dialog.inputField.focused = true;
					dialog.inputField.setMode(1);
					if (GameScreen.touchMode) {
						dialog.inputField.focus();
						return;
					}
					break;
				case 1:
					ActionSender.getInstance().requestGift((byte) 0, -1);
					WaitPopup.show();
					return;
				case 2:
					ActionSender.getInstance().sendCheckIn((byte) 0, -1);
					WaitPopup.show();
					return;
				case 3:
					openDetailList();
					if (dialog == null) {
						dialog = new InputWindow();
						dialog.inputField.y = GameScreen.screenHeight
								- 35
								- InputWindow.getInstance().inputField.height;
						dialog.init();
						dialog.parent = GameScreen.mainMenu;
						return;
					}
					break;
				case 4:
					if (Strings.language == 2) {
						String url =
								new StringBuffer()
										.append("http://topup.example/coda/?username=")
										.append(GameScreen.loginForm.userField.text)
										.toString();
						cleanupScreen();
						try {
							GameMidlet.instance
									.platformRequest(url);
							return;
						} catch (Exception exception) {
							return;
						}
					}
					cleanupScreen();
					// Players at level 10 or below only get a message.
					if (Player.getInstance().level <= 10) {
						GameScreen
								.showMessage(Strings.levelTooLowText);
						return;
					}
					TopUpScreen.getInstance().open();
					return;
				case 5:
					openExtraMenu();
				default:
					break;
			}
	}

	// Command row 5 (extraLabel): nothing names its target, so it confirms request 10030, which
	// no menu fires otherwise; 10020 only closes.
	private void openExtraMenu() {
		GameScreen.showConfirm(Strings.extraLabel,
				new MenuItem(Strings.yesLabel, this, 10030, null),
				new MenuItem(Strings.noLabel, this, 10020, null));
	}

	public final void openRewardPanel() {
		menuType = 25;
		initLayout(0);
		selectedIndex = 0;
		setupPanel();
	}

	private void setupPanel() {
		rowHeight = 24;
		rowCount = Player.getInstance().itemTabs[selectedIndex].length;
		maxScroll = rowCount * rowHeight - panelHeight;
		if (maxScroll < 0)
			maxScroll = 0;
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollTarget = 0;
			scrollY = 0;
		}
		if (scrollY > maxScroll)
			scrollY = scrollTarget = maxScroll;
		selectedRow = GameScreen.touchMode ? -1 : 0;
	}

	public final boolean isShopOpen() {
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
					Integer.parseInt(dialog.inputField.text);
			selectedItem.price = encoded;
		} catch (Exception exception) {
			GameScreen.showMessage(Strings.invalidNumberText);
			dialog.visible = false;
			return;
		}
		MenuItem yesMenu = new MenuItem(
				Strings.yesLabel, this,
				choice == 0 ? 11000 : 11001, null);
		MenuItem noMenu = new MenuItem(Strings.noLabel,
				this, 11002, null);
		GameScreen.showConfirm(Strings.confirmText,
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
	private void paintOptionOverlay(DrawContext g, int optionTypeId, int x, int y,
						   int h) {
		// The first call for an id only loads the missing images, so they appear from the next
		// frame. Images are aligned to the bottom edge y + h. bgImageA is shared by ids 34 to 36.
		if (optionTypeId == 34) {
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
		} else if (optionTypeId == 35) {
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
		} else if (optionTypeId == 36) {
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

	// Moves small squares around the border of a box of width 34 and the given height.
	private static void paintBorderSquares(DrawContext g, int optionTypeId,
								  int level, int x, int y, int height) {
		if (optionTypeId == 102 && level > GameConfig.levelOffset) {
			byte type = levelToIndex(level);
			int amount = level - GameConfig.levelOffset;
			try {
				// The period 68 + 2 * height is the perimeter of a box 34 wide and height high. spacing spreads
				// the amount rows evenly along it. For example, with height = 20 and amount = 3 the
				// period is 108 and the rows are 36 ticks apart.
				int spacing = (68 + (height << 1))
						/ amount;
				squareCount = squareSizes.length;
				// With more than 4 rows, only the first two square sizes are drawn.
				if (amount > 4)
					squareCount = 2;
				for (int row = 0; row < amount; row++)
					for (int section = 0; section < squareCount; section++) {
						int half = squareSizes[section] > 1
								? (squareSizes[section] >> 1) + 1 : 1;
						// Each section trails the previous one by 4 ticks, so the squares of one
						// row follow each other around the border.
						int phaseX = (GameScreen.frameCount - (section << 2) + spacing
								* row) % (68 + (height << 1));
						int px = x + (phaseX >= 0 && phaseX < 34
								? phaseX % 34
								: 34 <= phaseX && phaseX < height + 34
								? 34 - half
								: height + 34 <= phaseX && phaseX < height + 68
								? 34 - (phaseX - height) % 34 - half
								: 0);
						int phaseY = (GameScreen.frameCount - (section << 2) + spacing
								* row) % (68 + (height << 1));
						int py = y + (phaseY >= 0 && phaseY < 34
								? 0
								: 34 <= phaseY && phaseY < height + 34
								? phaseY % 34
								: height + 34 <= phaseY && phaseY < height + 68
								? height - half
								: height - (phaseY - 68) % height - half);
						g.setColor(colorPalette[type][section]);
						g.fillRect(px, py,
								squareSizes[section],
								squareSizes[section]);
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
									   Item[] inventory) {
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
									Item[] inventory) {
		return (index - 1) + (page * 20)
				- inventory.length;
	}

	private boolean isPagedBagTab() {
		if (menuType == 0 && selectedIndex == 1)
			return true;
		if (menuType == 7 && selectedIndex == 0)
			return true;
		return false;
	}

	/**
	 * Key 4 steps back one page and key 6 steps forward. Stepping past the first page returns
	 * focus to mainMenu, and stepping past the last page moves focus to sideMenu if it
	 * exists.
	 */
	private void handlePageKeys() {
		if (selectedRow >= 0) {
			if (GameScreen.keyPressed[4]) {
				selectedPage--;
				if (selectedPage < 0) {
					selectedPage = 0;
					if (GameScreen.focusSecondary) {
						GameScreen.focusSecondary = false;
						GameScreen.mainMenu.selectedRow =
								0;
					}
				}
			} else if (GameScreen.keyPressed[6]) {
				selectedPage++;
				if (selectedPage > bagPageCount - 1) {
					selectedPage = bagPageCount - 1;
					if (GameScreen.sideMenu != null) {
						GameScreen.focusSecondary = true;
						GameScreen.sideMenu.selectedRow =
								0;
					}
				}
			}
		}
	}

	private void updateScroll() {
		handleListInput();
		// Pages change only while row 0 is selected.
		if (selectedRow == 0)
			handlePageKeys();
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
		bagPageCount = (byte) pages;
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
		int colX = panelX;
		// The page is chosen by the pointer's column. For example, with colWidth 40, a pointer 130
		// pixels right of panelX gives page 3 before clamping. colWidth must not be zero.
		selectedPage = (GameScreen.pointerX - colX)
				/ colWidth;
		if (selectedPage > pages - 1)
			selectedPage = pages - 1;
		// Integer division truncates toward zero, so pointers just left of the panel would
		// otherwise give page 0 or a negative page.
		if (GameScreen.pointerX < colX)
			selectedPage = 0;
		initInventoryList(slot);
	}

    private void paintShopItems(DrawContext canvas) {
        Item item;
        int color;
        try {
            // The last entry of menu type 1 is drawn by drawBagPages instead, unless a partner
            // panel is open or area 2 is active.
            if (this.menuType == 1 && this.selectedIndex == this.currentTabs.length - 1 && GameScreen.sideMenu == null && this.activeArea != 2) {
                drawBagPages(canvas);
                return;
            }
            canvas.setColor(16711680);
            canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
            if (this.activeArea == 2 && equals(GameScreen.mainMenu)) {
                // Pull hints depend on overscroll. Below -50 the refresh indicator shows, and
                // between -50 and 0 the pull-down text. Past the bottom, maxScroll+50 is the
                // refresh threshold. maxScroll must be non-negative for the bottom hints to show
                // at all.
                if (this.selectedIndex <= 3 && GameScreen.pullHintsEnabled) {
                    if (this.scrollY < -50) {
                        GameScreen.drawRefreshIndicator(this.panelX + (this.panelWidth / 2), this.originY + 30, canvas);
                    } else if (this.scrollY < 0) {
                        Font.messageFont.drawString(canvas, Strings.pullDownHint, this.panelX + (this.panelWidth / 2), this.originY + 15, 2);
                    } else if (this.maxScroll >= 0) {
                        if (this.scrollY > this.maxScroll + 50) {
                            GameScreen.drawRefreshIndicator(this.panelX + (this.panelWidth / 2), (this.originY + this.panelHeight) - 30, canvas);
                        } else if (this.scrollY > this.maxScroll) {
                            Font.messageFont.drawString(canvas, Strings.pullUpHint, this.panelX + (this.panelWidth / 2), (this.originY + this.panelHeight) - 25, 2);
                        }
                    }
                }
                // Menu type 17 skips this check because it lists tab 4, not the selected tab.
                if (Player.getInstance().shopItems[this.selectedIndex].length == 0 && this.menuType != 17) {
                    Font.messageFont.drawString(canvas, Strings.emptyListText, this.panelX + (this.panelWidth / 2), (this.originY + (this.panelHeight / 2)) - 10, 2);
                    return;
                }
            }
            // Everything below is drawn in content coordinates. The empty-list returns above come
            // before this shift, so their text stays at panel coordinates.
            canvas.translate(0, -this.scrollY);
            Item[] items = Player.getInstance().shopItems[this.selectedIndex];
            // In area 2, tab 4 or menu type 17 always lists tab 4, overriding the selected tab. An
            // empty tab 4 shows the empty text and stops.
            if (this.activeArea == 2 && (this.selectedIndex == 4 || this.menuType == 17)) {
                items = Player.getInstance().shopItems[4];
                if (items.length == 0) {
                    canvas.translate(0, this.scrollY);
                    Font.messageFont.drawString(canvas, Strings.emptyListText, this.panelX + (this.panelWidth / 2), (this.originY + (this.panelHeight / 2)) - 10, 2);
                    return;
                }
            }
            int length = items.length;
            for (int row = 0; row < length; row++) {
                // Layout: a 24-pixel icon cell at the left, then a 2-pixel gap and the text cell.
                // Both are one pixel shorter than the row, leaving a gap between rows.
                int textX = this.panelX + 26;
                int rowY = this.originY + (row * this.rowHeight);
                int textWidth = this.panelWidth - 26;
                int cellHeight = this.rowHeight - 1;
                int iconX = this.panelX;
                int iconY = this.originY + (row * this.rowHeight);
                int iconSize = this.rowHeight - 1;
                // Rows are placed in content coordinates, so the view test subtracts scrollY. A
                // row counts if its top lies between one row above the panel and the panel's
                // bottom edge. With originY 40, rowHeight 30, panelHeight 200 and scrollY 60, row
                // 3 starts at 130 and shows at 70, so it is drawn.
                if (rowY - this.scrollY <= this.originY + this.panelHeight && rowY - this.scrollY >= this.originY - this.rowHeight) {
                    canvas.setColor(row == this.selectedRow ? 16383818 : 15196114);
                    canvas.fillRect(textX, rowY, textWidth, cellHeight);
                    if (row == this.selectedRow) {
                        color = 9541120;
                    } else {
                        color = 9993045;
                    }
                    canvas.setColor(color);
                    canvas.fillRect(iconX, iconY, 24, iconSize);
                    if ((item = items[row]) != null) {
                        String levelSuffix = "";
                        Font font = Font.nameFont;
                        if (item.boundState != 0 && this.activeArea == 2 && this.selectedIndex <= 3 && !equals(GameScreen.sideMenu)) {
                            font = Font.diamondFont;
                        }
                        if (item.attributes != null) {
                            for (int k = 0; k < item.attributes.length; k++) {
                                // Attribute 72 adds a " [+value]" suffix to the name, and the last
                                // match wins.
                                if (item.attributes[k].type.id == 72) {
                                    levelSuffix = new StringBuffer(" [+").append(item.attributes[k].value).append("]").toString();
                                }
                                // Attribute 41 values 1 to 4 pick a font via typeForIndex. Other
                                // values keep the font chosen so far.
                                if (item.attributes[k].type.id == 41) {
                                    if (item.attributes[k].value == 1.0d) {
                                        font = typeForIndex(0);
                                    } else if (item.attributes[k].value == 2.0d) {
                                        font = typeForIndex(2);
                                    } else if (item.attributes[k].value == 3.0d) {
                                        font = typeForIndex(8);
                                    } else if (item.attributes[k].value == 4.0d) {
                                        font = typeForIndex(7);
                                    }
                                }
                            }
                        }
                        font.drawString(canvas, new StringBuffer().append(item.template.name).append(levelSuffix).toString(), textX + 5, rowY + 1, 0);
                        String statText = "";
                        if (item.attributes != null && item.attributes.length > 0) {
                            // Attribute types 102 and 107 produce no stat text.
                            if (item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
                                statText = new StringBuffer().append("").append(item.attributes[0].describe()).toString();
                            }
                            Font statFont = Font.statFont;
                            // A negative durability gets the negative-stat font, except for
                            // category 5.
                            if (item.durability < 0 && item.template.category != 5) {
                                statFont = Font.negativeStatFont;
                            }
                            if (this.activeArea == 2 && item.attributes.length > 1 && item.tradeState != -1) {
                            }
                            // Outside area 2 the stat line always shows. In area 2 it shows only
                            // for trade states up to 1.
                            if (this.activeArea != 2 || (this.activeArea == 2 && item.tradeState <= 1)) {
                                statFont.drawString(canvas, statText, textX + 5, rowY + 11, 0);
                            }
                        }
                        if (item.currencyAmount > 0) {
                            IconPainter.drawIcon(canvas, item.currencyIconId, (textX + textWidth) - 7, rowY + 9, 0, Anchor.DEFAULT);
                            Font.amountFont.drawString(canvas, Geometry.formatValue(item.currencyAmount), (textX + textWidth) - 15, rowY + 1, 1);
                        }
                        if (item.goldPrice != 0 || item.coinPrice != 0) {
                            // Outside area 2, prices show in plain fonts and only for items with
                            // no expire time.
                            if (this.activeArea != 2 && item.expireTime == 0) {
                                // With both prices set, gold takes the first line and diamonds a
                                // second line 11 pixels lower. With one price, it uses the first
                                // line.
                                if (item.goldPrice > 0 && item.coinPrice > 0) {
                                    if (item.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font.goldFont.drawString(canvas, Geometry.formatValue(item.goldPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.coinPrice > 0) {
                                        canvas.drawImage(diamondImage, (textX + textWidth) - 7, rowY + 7 + 11, Anchor.DEFAULT);
                                        Font.diamondFont.drawString(canvas, Geometry.formatValue(item.coinPrice), (textX + textWidth) - 15, rowY + 12, 1);
                                    }
                                } else {
                                    if (item.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font.goldFont.drawString(canvas, Geometry.formatValue(item.goldPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.coinPrice > 0) {
                                        canvas.drawImage(diamondImage, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font.diamondFont.drawString(canvas, Geometry.formatValue(item.coinPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                }
                            }
                            // Prices turn to the shortfall font when the player cannot afford them
                            if (this.activeArea == 2 && this.selectedIndex <= 3 && !equals(GameScreen.sideMenu)) {
                                if (item.goldPrice > 0 && item.coinPrice > 0) {
                                    if (item.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font priceFont;
                                        if (Player.getInstance().gold < item.goldPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.goldFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount(item.goldPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.coinPrice > 0) {
                                        canvas.drawImage(diamondImage, (textX + textWidth) - 7, rowY + 7 + 11, Anchor.DEFAULT);
                                        Font priceFont;
                                        if (Player.getInstance().diamonds < item.coinPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.diamondFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount(item.coinPrice), (textX + textWidth) - 15, rowY + 12, 1);
                                    }
                                } else {
                                    if (item.goldPrice > 0) {
                                        canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font priceFont;
                                        if (Player.getInstance().gold < item.goldPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.goldFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount(item.goldPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    if (item.coinPrice > 0) {
                                        canvas.drawImage(diamondImage, (textX + textWidth) - 7, rowY + 7, Anchor.DEFAULT);
                                        Font priceFont;
                                        if (Player.getInstance().diamonds < item.coinPrice) {
                                            priceFont = Font.shortfallFont;
                                        } else {
                                            priceFont = Font.diamondFont;
                                        }
                                        priceFont.drawString(canvas, Geometry.formatAmount(item.coinPrice), (textX + textWidth) - 15, rowY + 1, 1);
                                    }
                                    // An exception while drawing the seller name is swallowed, so
                                    // the icon and quantity below still draw.
                                    try {
                                        Font font3 = Font.diamondFont;
                                        if (!Player.getInstance().name.equals(item.sellerName)) {
                                            font3 = Font.diamondFont;
                                        }
                                        font3.drawString(canvas, item.sellerName, textX + textWidth, rowY + 1 + Font.shortfallFont.height, 1);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        IconPainter.drawIcon(canvas, item.template.iconId, iconX + 12, iconY + (iconSize / 2), 0, Anchor.DEFAULT);
                        if (item.quantity > 1) {
                            Font.quantityFont.drawString(canvas, new StringBuffer().append(item.quantity).toString(), iconX + 24, (iconY + iconSize) - Font.quantityFont.height, 1);
                        }
                        // Blinks: visible for frame remainders 6 to 9, four frames in every ten.
                        if (item.isNew && GameScreen.frameCount % 10 > 5) {
                            canvas.drawImage(newBadgeImage, iconX + 12, rowY + 19, Anchor.DEFAULT);
                        }
                    }
                    // Trade state label with its gold or diamond price
                    if (item != null && this.activeArea == 2 && (equals(GameScreen.sideMenu) || this.selectedIndex == 4) && item.tradeState != 0) {
                        if (item.tradeState == 1) {
                            Font.labelFont.drawString(canvas, Strings.pendingLabel, (textX + textWidth) - 5, rowY + 1, 1);
                            if (item.goldPrice != -1) {
                                canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 19, Anchor.DEFAULT);
                                Font.goldFont.drawString(canvas, Geometry.formatAmount(item.goldPrice), (textX + textWidth) - 15, rowY + 13, 1);
                            } else if (item.coinPrice != -1) {
                                canvas.drawImage(gemIcon, (textX + textWidth) - 7, rowY + 17, Anchor.DEFAULT);
                                Font.shortfallFont.drawString(canvas, Geometry.formatAmount(item.coinPrice), (textX + textWidth) - 15, rowY + 11, 1);
                            }
                        } else if (item.tradeState == 2) {
                            Font.amountFont.drawString(canvas, Strings.acceptedLabel, (textX + textWidth) - 5, rowY + 1, 1);
                            if (item.goldPrice != -1) {
                                canvas.drawImage(coinIcon, (textX + textWidth) - 7, rowY + 17, Anchor.DEFAULT);
                                Font.goldFont.drawString(canvas, Geometry.formatAmount(item.goldPrice), (textX + textWidth) - 15, rowY + 11, 1);
                            } else if (item.coinPrice != -1) {
                                canvas.drawImage(gemIcon, (textX + textWidth) - 7, rowY + 17, Anchor.DEFAULT);
                                Font.shortfallFont.drawString(canvas, Geometry.formatAmount(item.coinPrice), (textX + textWidth) - 15, rowY + 11, 1);
                            }
                        }
                    }
                    // Set after each visible row. 8 and 9 below record that the loop and the
                    // arrows finished.
                    this.tapCount = 7;
                }
            }
            this.tapCount = 8;
            paintScrollArrows(canvas);
            this.tapCount = 9;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void paintMailFolders(DrawContext canvas) {
        int color;
        canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        // One rounded row per fixed tab title, six in all.
        for (int row = 0; row < this.mailFolderNames.length; row++) {
            int x = this.panelX;
            int y = this.originY + (row * this.rowHeight);
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if (y - this.scrollY <= this.originY + this.panelHeight && y - this.scrollY >= this.originY - this.rowHeight) {
                if (row == this.selectedRow) {
                    color = 16383818;
                } else {
                    color = 15196114;
                }
                canvas.setColor(color);
                canvas.fillRoundRect(x, y, width, height);
                Font.menuFont.drawString(canvas, this.mailFolderNames[row], this.panelX + (this.panelWidth / 2), y + 6, 2);
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintTargetEquipment(DrawContext canvas) {
        int color;
        canvas.setColor(16711680);
        canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        Item[] items = Player.getTarget().equipped;
        SkillSlot[] skills = Player.getTarget().skills;
        // One list of equipped items followed by skill slots, in that order.
        for (int row = 0; row < items.length + skills.length; row++) {
            boolean isItemRow = row < items.length;
            // Only meaningful for skill rows: the index into skillSlotArr after the equipped
            // items. With 6 equipped items, row 7 maps to skill slot 1.
            int skillIndex = row - items.length;
            // Same layout as the inventory rows but with a 34-pixel icon cell, for 36 pixels
            // before the text.
            int textX = this.panelX + 36;
            int rowY = this.originY + (row * this.rowHeight);
            int textWidth = this.panelWidth - 36;
            int cellHeight = this.rowHeight - 1;
            int iconX = this.panelX;
            int iconY = this.originY + (row * this.rowHeight);
            int iconSize = this.rowHeight - 1;
            if (rowY - this.scrollY <= this.originY + this.panelHeight && rowY - this.scrollY >= this.originY - this.rowHeight) {
                Item item = null;
                if (isItemRow) {
                    item = items[row];
                }
                if (row == this.selectedRow) {
                    color = 16383818;
                } else if (isItemRow) {
                    color = 15196114;
                } else {
                    color = 15723751;
                }
                canvas.setColor(color);
                canvas.fillRect(textX, rowY, textWidth, cellHeight);
                if (row == this.selectedRow) {
                    color = 9541120;
                } else if (isItemRow) {
                    color = 9993045;
                } else {
                    color = 11837316;
                }
                canvas.setColor(color);
                // Enhanced items tint the icon background by their level
                if (item != null) {
                    for (int k = 0; k < item.attributes.length; k++) {
                        byte level;
                        // levelToIndex maps the attribute value, and -1 from colorForLevel means
                        // no tint. When several attributes match, the last one wins.
                        if (item.attributes[k].type.id == 72 && item.attributes[k].value > 0 && colorForLevel(level = levelToIndex(item.attributes[k].value)) != -1) {
                            canvas.setColor(colorForLevel(level));
                        }
                    }
                }
                canvas.fillRect(iconX, iconY, 34, iconSize);
                // An equipped item in own panel menu type 12 repaints the icon cell over any level
                // tint.
                if (item != null && item.selected && GameScreen.mainMenu.menuType == 12) {
                    canvas.setColor(row == this.selectedRow ? 7040779 : 6047789);
                    canvas.fillRect(iconX, iconY, 34, iconSize);
                }
                // A null item row is a skill slot row. It shows the skill and its level, or the
                // placeholder text with sprite set 98's first icon.
                if (item == null) {
                    if (!isItemRow) {
                        SkillSlot skillSlot = skills[skillIndex];
                        canvas.drawImage(GameContext.slotFrameImage, iconX + 17, iconY + (iconSize / 2), Anchor.DEFAULT);
                        if (skillSlot.info != null) {
                            Font.statFont.drawString(canvas, skillSlot.info.name, textX + 5, rowY + 1, 0);
                            Font.nameFont.drawString(canvas, new StringBuffer().append(Strings.levelLabel).append(": ").append(skillSlot.level).toString(), textX + 5, rowY + 11, 0);
                            IconPainter.drawIcon(canvas, skillSlot.info.icon, iconX + 17, iconY + (iconSize / 2), 0, Anchor.DEFAULT);
                        } else {
                            Font.nameFont.drawString(canvas, skillSlot.placeholderText, textX + 5, rowY + 5, 0);
                            IconPainter.drawIcon(canvas, GameContext.imageSets[98].frames[0].image, iconX + 17, iconY + (iconSize / 2), 0, Anchor.DEFAULT);
                        }
                    }
                } else {
                    String levelSuffix = "";
                    Font font = Font.nameFont;
                    if (item.attributes != null) {
                        for (int k = 0; k < item.attributes.length; k++) {
                            if (item.attributes[k].type.id == 72) {
                                levelSuffix = new StringBuffer(" [+").append(item.attributes[k].value).append("]").toString();
                            }
                            if (item.attributes[k].type.id == 41) {
                                if (item.attributes[k].value == 1.0d) {
                                    font = typeForIndex(0);
                                } else if (item.attributes[k].value == 2.0d) {
                                    font = typeForIndex(2);
                                } else if (item.attributes[k].value == 3.0d) {
                                    font = typeForIndex(8);
                                } else if (item.attributes[k].value == 4.0d) {
                                    font = typeForIndex(7);
                                }
                            }
                        }
                    }
                    font.drawString(canvas, new StringBuffer().append(item.template.name).append(levelSuffix).toString(), textX + 5, rowY + 1, 0);
                    String statText = "";
                    if (item.attributes != null) {
                        if (item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
                            statText = new StringBuffer().append("").append(item.attributes[0].describe()).toString();
                        }
                        Font statFont = Font.statFont;
                        if (item.durability < 0 && item.template.category != 5) {
                            statFont = Font.negativeStatFont;
                        }
                        // Runs only for attribute 1, so at most two descriptions are joined by a
                        // comma.
                        for (int k = 1; k < 2 && item.attributes.length > 1; k++) {
                            if (item.attributes[k] != null && item.attributes[k].type.id != 102 && item.attributes[k].type.id != 107) {
                                statText = new StringBuffer().append(statText).append(",").append(item.attributes[k].describe()).toString();
                            }
                        }
                        statFont.drawString(canvas, statText, textX + 5, rowY + 11, 0);
                    }
                    IconPainter.drawIcon(canvas, item.template.iconId, iconX + 17, iconY + (iconSize / 2), 0, Anchor.DEFAULT);
                    if (item.attributes != null) {
                        // All attribute icons are drawn before any wave, so the waves lie on top
                        // of every icon.
                        for (int k = 0; k < item.attributes.length; k++) {
                            paintOptionOverlay(canvas, item.attributes[k].type.id, iconX, iconY, iconSize);
                        }
                        for (int k = 0; k < item.attributes.length; k++) {
                            paintBorderSquares(canvas, item.attributes[k].type.id, item.attributes[k].value, iconX, iconY, iconSize);
                        }
                    }
                    if (item.quantity > 1) {
                        Font.quantityFont.drawString(canvas, new StringBuffer().append(item.quantity).toString(), iconX + 34, (iconY + iconSize) - Font.quantityFont.height, 1);
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintScrollArrows(DrawContext canvas) {
        // Callers leave the canvas shifted by -scrollY; undoing the whole current translation puts
        // the arrows at fixed spots on the panel whatever the scroll.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        // The up arrow needs more than 24 pixels of scroll and a nonzero rowCount. Both arrows
        // are forced on for the own panel in area 2 when the selected tab count is above 1.
        if ((this.scrollY > 24 && this.rowCount > 0) || (equals(GameScreen.mainMenu) && this.activeArea == 2 && this.tabPageCounts[this.selectedIndex] > 1)) {
            // The same 9x6 sprite region serves both arrows: transform 1 here, 0 for the lower
            // one.
            canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 1, (this.panelX + this.panelWidth) - 12, this.originY + 3, 0);
        }
        if ((this.scrollY < this.maxScroll && this.rowCount > 0) || (equals(GameScreen.mainMenu) && this.activeArea == 2 && this.tabPageCounts[this.selectedIndex] > 1)) {
            canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 0, (this.panelX + this.panelWidth) - 12, (this.originY + this.panelHeight) - 8, 0);
        }
    }

    private void paintMenuEntries(DrawContext canvas) {
        int color;
        canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int row = 0; row < mainMenuNames.length; row++) {
            int x = this.panelX;
            int y = this.originY + (row * this.rowHeight);
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if (y - this.scrollY <= this.originY + this.panelHeight && y - this.scrollY >= this.originY - this.rowHeight) {
                if (row == this.selectedRow) {
                    color = 16383818;
                } else {
                    color = 15196114;
                }
                canvas.setColor(color);
                canvas.fillRoundRect(x, y, width, height);
                Font.menuFont.drawString(canvas, mainMenuNames[row], this.panelX + (this.panelWidth / 2), y + 6, 2);
                // Blink a marker while any message is unread
                if (mainMenuNames[row].equals(Strings.messagesMenuTitle)) {
                    for (int k = 0; k < messageEntries.size(); k++) {
                        if (!((ListEntry) messageEntries.elementAt(k)).read) {
                            if (GameScreen.frameCount % 20 > 10) {
                                canvas.drawImage(newBadgeImage, x + 10, y + 10, Anchor.DEFAULT);
                            }
                            break;
                        }
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintMessageLines(DrawContext canvas) {
        canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int i = 0; i < messageLines.length; i++) {
            // Message lines use a fixed 15-pixel spacing, but the view test still uses rowHeight as
            // the top margin.
            int y = this.originY + (i * 15);
            if (y - this.scrollY <= this.originY + this.panelHeight && y - this.scrollY >= this.originY - this.rowHeight) {
                Font.menuFont.drawString(canvas, messageLines[i], this.panelX + 5, y + 6, 0);
            }
        }
        paintScrollArrows(canvas);
    }

    private void paintMessages(DrawContext canvas) {
        int color;
        canvas.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        canvas.translate(0, -this.scrollY);
        for (int row = 0; row < messageEntries.size(); row++) {
            ListEntry listEntry = (ListEntry) messageEntries.elementAt(row);
            int x = this.panelX;
            int y = this.originY + (row * this.rowHeight);
            int width = this.panelWidth - 1;
            int height = this.rowHeight - 1;
            if (y - this.scrollY <= this.originY + this.panelHeight && y - this.scrollY >= this.originY - this.rowHeight) {
                if (row == this.selectedRow) {
                    color = 16383818;
                } else {
                    color = 15196114;
                }
                canvas.setColor(color);
                canvas.fillRoundRect(x, y, width, height);
                Font.menuFont.drawString(canvas, listEntry.title, this.panelX + (this.panelWidth / 2), y + 6, 2);
                // Unread messages blink with the same 20-frame cycle as the menu marker.
                if (!listEntry.read) {
                    if (GameScreen.frameCount % 20 > 10) {
                        canvas.drawImage(newBadgeImage, x + 10, y + 10, Anchor.DEFAULT);
                    }
                }
            }
        }
        paintScrollArrows(canvas);
    }


    private void drawBagPages(DrawContext canvas) {
        canvas.setColor(16711680);

        Item[] equippedItems  = Player.getInstance().equipped;
        Item[] bagItems = Player.getInstance().bagItems;

        this.rowCount = this.computePages(equippedItems.length + bagItems.length);
        // Rounds up to whole pages of 20. 45 items give 2 + 1 = 3 pages, and 40 items give exactly
        // 2.
        int pageCount = (equippedItems.length + bagItems.length) / 20
                      + ((equippedItems.length + bagItems.length) % 20 > 0 ? 1 : 0);

        // Tabs share the panel width evenly. For example, 240 / 3 gives 80 px per tab.
        colWidth = panelWidth / pageCount;

        for (int page = 0; page < pageCount; ++page) {
            // While the tab row is focused, the selected tab is raised 1 px for 7 of every 10
            // frames, which makes it blink.
            int selectedOffset = (page == selectedPage && selectedRow == 0) ? GameScreen.frameCount % 10 < 7 ? -1 : 0 : 0;
            canvas.setColor(page == selectedPage ? 16383818 : 15723751);
            canvas.fillRect(panelX + page * colWidth, selectedOffset + 89 - 10,
                           colWidth - 1, 21);
            if (page == selectedPage) {
                canvas.setColor(13524492);
                // This underline fills the bottom 3 px of the 21 px tab, from y 79 + 18 = 97.
                canvas.fillRect(panelX + page * colWidth, selectedOffset + 89 - 10 + 21 - 3,
                               colWidth - 1, 3);
            }
            Font.normal.drawString(canvas, "" + (page + 1), panelX + page * colWidth + colWidth / 2,
                         selectedOffset + 89 - 10 + 2, 2);
        }

        // The list is clipped below the 21 px tab strip, so scrolled rows cannot paint over the
        // tabs.
        canvas.setClip(panelX, originY + 21, panelWidth,
                       panelHeight - 21);
        canvas.translate(0, -scrollY);

        // Any exception while drawing rows ends the list early and is dropped. The scroll arrows
        // below are still painted.
        try {
            // Row 0 stands for the page tabs: selectedRow == 0 highlights a tab, so item rows
            // start at 1.
            for (int row = 1; row < rowCount; ++row) {
                // Text starts 36 px in, which leaves the 34 px icon column plus a 2 px gap.
                int x       = panelX + 36;
                int y       = originY + row * rowHeight;
                int width   = panelWidth - 36;
                int height  = rowHeight - 1;

                int iconX   = panelX;
                int iconY   = originY + row * rowHeight;
                int iconSize = rowHeight - 1;

                // Rows are skipped once their scrolled position lies entirely outside the panel.
                if (y - scrollY > originY + panelHeight || y - scrollY < originY - rowHeight)
                    continue;

                boolean validSlot = this.isValidSlot(row, selectedPage, Player.getInstance().equipped);
                int equippedIndex       = slotIndex(row, selectedPage);
                int bagIndex        = overflowSlot(row, selectedPage, Player.getInstance().equipped);

                canvas.setColor((row == selectedRow) ? 16383818 : (validSlot ? 15196114 : 15723751));
                canvas.fillPanel(x, y, width, height);

                canvas.setColor((row == selectedRow) ? 9541120 : (validSlot ? 9993045 : 11837316));

                Item item;
                // Valid slots read from equipment through slotIndex; any other slot reads from
                // inventory through overflowSlot.
                if ((item = (validSlot ? equippedItems[equippedIndex] : bagItems[bagIndex])) != null) {
                    for (int k = 0; k < item.attributes.length; ++k) {
                        byte lvl;
                        // Only a positive type-72 value that maps to a known level color (not -1)
                        // replaces the default. When several effects qualify, the last one wins.
                        if (item.attributes[k].type.id == 72 && item.attributes[k].value > 0 &&
                                colorForLevel(lvl = levelToIndex(item.attributes[k].value)) != -1) {
                            int selected = this.selectedRow;
                            canvas.setColor(colorForLevel(lvl));
                        }
                    }
                }

                canvas.fillPanel(iconX, iconY, 34, iconSize);

                // The marked overlay is shown only while the active menu is type 12.
                if (item != null && item.selected && GameScreen.mainMenu.menuType == 12) {
                    canvas.setColor((row == selectedRow) ? 7040779 : 6047789);
                    canvas.fillPanel(iconX, iconY, 34, iconSize);
                }

                if (item != null) {
                    String suffix = "";
                    Font nameFont = Font.highlight;

                    if (item.attributes != null) {
                        for (int k = 0; k < item.attributes.length; ++k) {
                            // If several type-72 effects exist, the suffix comes from the last
                            // one.
                            if (item.attributes[k].type.id == 72)
                                suffix = new StringBuffer(" [+").append(item.attributes[k].value).append("]").toString();

                            if (item.attributes[k].type.id == 41) {
                                // Only values 1 to 4 change the font; any other value keeps
                                // Font.highlight.
                                if      (item.attributes[k].value == 1) nameFont = typeForIndex(0);
                                else if (item.attributes[k].value == 2) nameFont = typeForIndex(2);
                                else if (item.attributes[k].value == 3) nameFont = typeForIndex(8);
                                else if (item.attributes[k].value == 4) nameFont = typeForIndex(7);
                            }
                        }
                    }

                    nameFont.drawString(canvas, item.template.name + suffix, x + 5, y + 1, 0);

                    String statText = "";
                    if (item.attributes != null) {
                        // At most the first two effects are described on the second line, and
                        // types 102 and 107 are never listed.
                        if (item.attributes.length > 0 && item.attributes[0] != null
                                && item.attributes[0].type.id != 102
                                && item.attributes[0].type.id != 107)
                            statText += item.attributes[0].describe();

                        // Negative durability is shown in the alert font, except for slot 5
                        Font descFont = Font.detail;
                        if (item.durability < 0 && item.template.category != 5)
                            descFont = Font.alert;

                        for (int k2 = 1; k2 < item.attributes.length; ++k2) {
                            if (k2 < 2 && item.attributes[k2] != null
                                    && item.attributes[k2].type.id != 102
                                    && item.attributes[k2].type.id != 107)
                                statText += "," + item.attributes[k2].describe();
                        }

                        descFont.drawString(canvas, statText, x + 5, y + 11, 0);
                    }

                    // iconX + 17 is the centre of the 34 px icon column.
                    IconPainter.drawIcon(canvas, item.template.iconId, iconX + 17, iconY + iconSize / 2, 0, Anchor.DEFAULT);

                    if (item.attributes != null) {
                        // Every effect icon is painted before any wave, so the waves always lie on
                        // top of the icons.
                        for (int k = 0; k < item.attributes.length; ++k)
                            this.paintOptionOverlay(canvas, item.attributes[k].type.id, iconX, iconY, iconSize);
                        for (int k = 0; k < item.attributes.length; ++k)
                            this.paintBorderSquares(canvas, item.attributes[k].type.id, item.attributes[k].value, iconX, iconY, iconSize);
                    }

                    // A count appears only for stacks larger than one.
                    if (item.quantity > 1) {
                        Font.small.drawString(canvas, "" + item.quantity, iconX + 34,
                                         iconY + iconSize - Font.small.height, 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        this.paintScrollArrows(canvas);
    }

    private void drawMenuOptions(DrawContext canvas) {
        // These menu types show a single title and separator instead of the tab row, and return
        // before any tabs are drawn.
        if (menuType == MENU_MESSAGES || menuType == MENU_MESSAGE) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle23, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_COMMANDS) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle20, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 22) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle22, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_SETTINGS) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle19, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_INVITATIONS) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle18, panelX + panelWidth / 2, 59, 2);
            return;
        }
        // Type 13 gets its title only when this instance is the popup menu.
        if (menuType == MENU_TRADE && this.equals(GameScreen.sideMenu)) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle13, panelX + panelWidth / 2, 59, 2);
            return;
        }
        // Types 12 and 2 get a title only while a popup menu is open; otherwise they fall through
        // to the tabs.
        if (menuType == 12 && (GameScreen.sideMenu != null)) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle12, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_PLAYERS) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle11, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_ITEMS) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle16, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_RANKING) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, this.title, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 2 && GameScreen.sideMenu != null) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle2, panelX + panelWidth / 2, 59, 2);
            return;
        }
        if (menuType == 9) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle9, panelX + panelWidth / 2, 59, 2);
            return;
        }
        // From here on, titles are centred on the first tab (tabStripX + tabWidth / 2) rather
        // than on the panel.
        if (menuType == MENU_ZONES) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle3, tabStripX + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == 26) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle26, tabStripX + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_TWO_LINE_LIST) {
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            Font.heading.drawString(canvas, Strings.menuTitle14, tabStripX + tabWidth / 2, 59, 2);
            return;
        }
        if (menuType == MENU_WORLD_MAP) {
            Font.heading.drawString(canvas, Strings.menuTitle4, tabStripX + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 7) {
            Font.heading.drawString(canvas, Strings.menuTitle7, tabStripX + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 17) {
            Font.heading.drawString(canvas, Strings.menuTitle17, tabStripX + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == MENU_CHAT_LOG) {
            Font.heading.drawString(canvas, Strings.menuTitle8, tabStripX + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }
        if (menuType == 10) {
            Font.heading.drawString(canvas, Strings.menuTitle10, tabStripX + tabWidth / 2, 59, 2);
            canvas.setColor(13524492);
            canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
            return;
        }

        if (selectedIndex == 3 && mainTabLabels.length != 4) {
            canvas.translate(-scrollX, 0);
        }

        for (int i = 0; i < currentTabs.length; i++) {
            canvas.setColor(i == selectedIndex ? 6805896 : 16773296);
            ButtonPainter.drawButton(canvas, tabStripX + i * tabWidth, 52,
                    tabWidth - 1, 25, i == selectedIndex ? 1 : 0, true);

            if (i == hoverIndex)
                canvas.drawImage(UiImages.marker, tabStripX + i * tabWidth + tabWidth / 2, 62, Anchor.DEFAULT);

            Font opt = i == selectedIndex ? Font.highlight : Font.normal;
            // A non-empty second label splits the tab text into two lines at 53 and 64. Otherwise
            // one line is centred at 59. Each label pair needs a non-null second entry.
            if (!currentTabs[i][1].equals("")) {
                opt.drawString(canvas, currentTabs[i][0], tabStripX + i * tabWidth + tabWidth / 2, 53, 2);
                opt.drawString(canvas, currentTabs[i][1], tabStripX + i * tabWidth + tabWidth / 2, 64, 2);
            } else {
                opt.drawString(canvas, currentTabs[i][0], tabStripX + i * tabWidth + tabWidth / 2, 59, 2);
            }

            // Blinking hint over the fourth tab of the five-tab main menu
            if (menuType == 0 && currentTabs.length == 5 && GameContext.hintVisible && GameScreen.frameCount % 4 == 0)
                canvas.drawImage(UiImages.marker, tabStripX + 3 * tabWidth + tabWidth / 2, 77, Anchor.bottomCenter);
        }

        canvas.setColor(13524492);
        canvas.fillRect(originX + 1, 78, boundsWidth - 2, 1);
    }

    private static void drawVersionBanner(DrawContext canvas) {
        // The panel is created on first use because its current text is read below.
        if (GameScreen.chatPanel == null)
            GameScreen.chatPanel = new ChatPanel();

        Font.large.drawOutlined(canvas, Strings.versionLabel + " 2.3.1", 60, 4, 0, Font.heading);
        Font.small.drawOutlined(canvas, Strings.nameLabel + ": " + Player.getInstance().name, 60, 16, 0, Font.normal);

        // An empty chat text is shown as Strings.noneText.
        String text = GameScreen.chatPanel.current.text.equals("") ? Strings.noneText : GameScreen.chatPanel.current.text;
        Font.small.drawOutlined(canvas, Strings.localeLabel + " " + Locales.names[Locales.selected] + ": " + text, 60, 27, 0, Font.normal);
    }

    private void drawCurrentPlayer(DrawContext canvas) {
        this.drawPlayerSummary(canvas, Player.getInstance());
    }

    private void drawPlayerSummary(DrawContext canvas, Player player) {
        // When vipLevel is 1, the leading spaces leave room for the icon drawn at originX + 55.
        String crown = GameContext.vipLevel == 1 ? "       " : "";
        Font.large.drawOutlined(canvas, crown + player.name, originX + 60, 4, 0, Font.heading);

        if (GameContext.vipLevel == 1)
            IconPainter.drawIcon(canvas, 5427, originX + 55, 4, 0, 0);

        // This guard keeps the fill division below from dividing by zero.
        if (player.maxExperience > 0) {
            Font.small.drawOutlined(canvas, Strings.experienceLabel, originX + 60, 16, 0, Font.normal);

            // The filled bar is clipped to the share of experience gained
            canvas.drawImage(GameContext.barBackground, originX + 95, 19, 0);
            // Fill width is proportional to progress. For example, 30 of 120 experience on an 80
            // px bar gives 20 px.
            int barFill = player.experience * DrawContext.imageWidth(GameContext.barFill) / player.maxExperience;
            canvas.setClip(originX + 95, 19, barFill, 20);
            canvas.drawImage(GameContext.barFill, originX + 95, 19, 0);
        }

        // Restores the full-screen clip. Without it, the clip set for the bar would cut off the
        // text drawn below.
        canvas.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

        // The title line is drawn only while gold is positive.
        if (player.gold > 0L) {
            Font.small.drawOutlined(canvas, player.hasStatus ? player.statusText() : player.statusLabel,
                    originX + 60, 27, 0, Font.normal);
        }
        Font.small.drawOutlined(canvas, Strings.goldLabel + ": " + Geometry.format(player.gold),
                originX + 60, 38, 0, Font.normal);
    }

    /**
     * Returns -1 for a null item or null or no effects, and 0 for an item that is not equippable. The
     * equippable test runs before the effects test, so a non-equippable item gives 0 even with
     * null effects.
     */
    public static int getUpgradeCost(Item item) {
        if (item == null)       return -1;
        if (!item.isEquippable())          return 0;
        if (item.attributes == null || item.attributes.length == 0)     return -1;

        // Effect types 22 and 23 are converted to types 6 and 7 with the value scaled by 1000.
        // The conversion works on a copy, so the item keeps its own first effect.
        ItemOption base = new ItemOption();
        base.type = item.attributes[0].type;
        base.value = item.attributes[0].value;
        if (base.type.id == 22) {
            base.type = GameContext.getManager().effectTypes[6];
            base.value *= 1000.0;
        }
        if (base.type.id == 23) {
            base.type = GameContext.getManager().effectTypes[7];
            base.value *= 1000.0;
        }

        Item installed = null;

        // Takes the first equipped item that has effects and shares the item's slot; later matches
        // are not considered.
        for (int idx = 0; idx < Player.getInstance().equipped.length; ++idx) {
            Item candidate = Player.getInstance().equipped[idx];

            if (base.type.id == 22) {
                base.type = GameContext.getManager().effectTypes[6];
                base.value *= 1000.0;
            }
            if (base.type.id == 23) {
                base.type = GameContext.getManager().effectTypes[7];
                base.value *= 1000.0;
            }

            if (candidate != null && candidate.attributes.length > 0
                    && candidate.template.category == item.template.category) {
                installed = candidate;
                break;
            }
        }

        // Nothing of that slot is equipped, so the full converted base value is the cost.
        if (installed == null) {
            Logger.log("5");
            return base.value;
        }

        int cost;
        if (installed != null && installed.attributes != null) {
            // The installed item's first effect is scaled the same way. The result is negative
            // when it is larger, for example 350 - 500 = -150.
            ItemOption other = installed.attributes[0];
            cost = base.value - (other.type.id == 22 || other.type.id == 23 ? other.value * 1000 : other.value);
        } else {
            cost = base.value;
        }
        return cost;
    }

    private static void drawLocationInfo(DrawContext canvas) {
        Font.large.drawString(canvas, Strings.mapNames[GameConfig.mapId], 60, 4, 0);
        String floor = "";
        // A floor number is added only for area ids 135 to 138.
        if (GameConfig.screenId >= 135 && GameConfig.screenId <= 138) {
            floor = " " + Strings.levelPrefix + GameConfig.floor;
        }
        Font.small.drawString(canvas, GameConfig.areaName + floor, 60, 16, 0);
        Font.large.drawString(canvas, Strings.locationLabel + ": ", 60, 27, 0);
        // A location index outside the names array falls back to Strings.noLocationText.
        if (GameContext.currentLocation() >= 0 && GameContext.currentLocation() <= GameConfig.locationNames.length - 1) {
            Font.small.drawString(canvas, GameConfig.locationNames[GameContext.currentLocation()], 60, 38, 0);
            return;
        }
        Font.small.drawString(canvas, Strings.noLocationText, 60, 38, 0);
    }

    private void drawPlayerStats(DrawContext canvas) {
        Font.small.drawOutlined(canvas,
                Strings.healthLabel + ": " + Geometry.format(Player.getInstance().hp) + " / "
                + Geometry.format(Player.getInstance().maxHp), originX + 60, 2, 0, Font.normal);
        Font.small.drawOutlined(canvas,
                Strings.energyLabel + ": " + Geometry.format(Player.getInstance().mp) + " / "
                + Geometry.format(Player.getInstance().maxMp), originX + 60, 14, 0, Font.normal);
        Font.small.drawOutlined(canvas, Strings.attackLabel + ": " + Geometry.format(Player.getInstance().attack),
                originX + 60, 26, 0, Font.normal);
        Font.small.drawOutlined(canvas,
                Strings.defenseLabel + ": " + Geometry.format(Player.getInstance().defense) + ", " + Strings.critLabel
                + ": " + Player.getInstance().critChance + "%", originX + 60, 38, 0, Font.normal);
    }

    private void drawWorldMap(DrawContext canvas) {
        // Clip to the panel, then shift by the map offset so the map scrolls under a fixed
        // viewport.
        canvas.setClip(panelX, originY, panelWidth, panelHeight);
        canvas.translate(-mapOffsetX, -mapOffsetY);
        canvas.drawImage(mapImage, panelX, originY, 0);

        int classId = Player.getInstance().characterClass;
        IconPainter.drawIcon(canvas, GameContext.imageSets[classId].frames[Player.frameIndices[0][0][0]].image,
                ownZoneX, ownZoneY + 5, 0, Anchor.DEFAULT);
        int anchor = 2;
        // Labels near the left edge (40 or less) or the right edge (220 or more) use a different
        // anchor so they stay readable.
        if (ownZoneX <= 40) {
            anchor = 0;
        }
        if (ownZoneX >= 220) {
            anchor = 1;
        }
        Font.mapLabel.drawOutlined(canvas, GameConfig.areaName, ownZoneX, ownZoneY - 12, anchor, Font.normal);

        int currentSpot = -1;
        if (GameContext.currentLocation() != -1) {
            for (int i = 0; i < zoneIdTable[GameConfig.mapId].length; i++) {
                if (zoneIdTable[GameConfig.mapId][i] == GameContext.currentLocation()) {
                    currentSpot = i;
                    break;
                }
                currentSpot = 4;
            }
            // The current-location marker is hidden on one frame in four, which makes it blink.
            if (GameScreen.frameCount % 4 > 0) {
                canvas.drawImage(UiImages.marker, panelX + zoneXTable[GameConfig.mapId][currentSpot],
                        originY + zoneYTable[GameConfig.mapId][currentSpot], Anchor.DEFAULT);
            }
        }

        // Key input labels the spot under the map cursor (mapCursorX, mapCursorY). Pointer input,
        // while no drag has started, labels the spot under the press point instead. In both cases
        // only the first spot within 15 px is labelled.
        if (!GameScreen.touchMode) {
            // Key mode: label the spot under the map cursor
            canvas.drawImage(cursorImage, mapCursorX, mapCursorY, Anchor.topRight);
            for (int i = 0; i < zoneXTable[GameConfig.mapId].length; i++) {
                int spotX = zoneXTable[GameConfig.mapId][i] + panelX;
                int spotY = zoneYTable[GameConfig.mapId][i] + originY;
                if (Geometry.contains(spotX - 15, spotY - 15, 30, 30, mapCursorX, mapCursorY)) {
                    int labelAnchor = 2;
                    if (spotX <= 20) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    Font.mapLabel.drawOutlined(canvas, GameConfig.locationNames[zoneIdTable[GameConfig.mapId][i]],
                            spotX, spotY - 12, labelAnchor, Font.normal);
                    break;
                }
            }
        } else if (!dragStarted) {
            // Pointer mode: label the spot under the press point
            for (int i = 0; i < zoneXTable[GameConfig.mapId].length; i++) {
                int spotX = zoneXTable[GameConfig.mapId][i] + panelX;
                int spotY = zoneYTable[GameConfig.mapId][i] + originY;
                if (Geometry.contains(spotX - 15, spotY - 15, 30, 30, pressMapX, pressMapY)) {
                    int labelAnchor = 2;
                    if (spotX <= 30) {
                        labelAnchor = 0;
                    }
                    if (spotX >= 220) {
                        labelAnchor = 1;
                    }
                    canvas.drawImage(cursorImage, spotX, spotY, Anchor.topRight);
                    Font.mapLabel.drawOutlined(canvas, GameConfig.locationNames[zoneIdTable[GameConfig.mapId][i]],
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
            if (zoneXTable[GameConfig.mapId][currentSpot] < mapOffsetX) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 5, panelX + 5, originY + panelHeight / 2 - 4, 0);
            }
            if (mapOffsetX + panelWidth < zoneXTable[GameConfig.mapId][currentSpot]) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 6, panelX + panelWidth - 5, originY + panelHeight / 2 - 4,
                        Anchor.topRight);
            }
            if (zoneYTable[GameConfig.mapId][currentSpot] < mapOffsetY) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 1, panelX + panelWidth / 2, originY + 5, Anchor.topRight);
            }
            if (zoneYTable[GameConfig.mapId][currentSpot] > mapOffsetY + panelHeight) {
                canvas.drawRegion(UiImages.arrows, 0, 0, 9, 6, 0, panelX + panelWidth / 2, originY + panelHeight - 5,
                        Anchor.bottomCenter);
            }
        }
    }

	private int colWidth;
	public String[] listLabels;

	private void drawStats(DrawContext g) {
		// Draws the player's stats panel plus resource, level and skill rows.
		g.setColor(0xff0000);
		g.setClip(panelX, originY, panelWidth, panelHeight);
		// From here on, row positions are unscrolled, so the visibility tests subtract scrollY to
		// compare in screen space.
		g.translate(0, -scrollY);

		// Rows 0 to 5 are fixed rows. Each skill request adds one more row, read from requests[i -
		// 6].
		int totalRows = Player.getInstance().charClass.slots.length + 6;

		for (int i = 0; i < totalRows; i++) {
			int cellX = panelX + 5 + 25;
			int cellY = originY + i * rowHeight;
			int cellWidth = panelWidth - 30;
			int cellHeight = rowHeight - 1;

			int iconX = panelX;
			int iconY = originY + i * rowHeight;

			// Skips rows wholly below the viewport or more than one row above it. Partly visible
			// rows are still drawn.
			if (cellY - scrollY > originY + panelHeight || cellY - scrollY < originY - rowHeight) {
				continue;
			}

			int bgColor = 0xe7dfd2;
			if (i == selectedRow) {
				bgColor = 0xf9ff4a;
			}
			// Row 5 has its own colours, which replace the normal selection colour.
			if (i == 5) {
				bgColor = 0xffd084;
				if (i == selectedRow) {
					bgColor = 0xfffb84;
				}
			}

			g.setColor(bgColor);
			g.fillRect(cellX, cellY, cellWidth, cellHeight);
			g.drawImage(GameContext.rowFrame, iconX, iconY, 0);

			if (i == 0) {
				IconPainter.drawIcon(g, 567, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.goldLabel + " " + Strings.statLabel + ": " + Geometry.longToString(Player.getInstance().strength);
				Font.fontBody.drawString(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawString(g, Geometry.longToString(Player.getInstance().strength + 1000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.getInstance().strengthStep, cellX + 5, cellY + 15, 0);
			}

			if (i == 1) {
				IconPainter.drawIcon(g, 569, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.agilityLabel + " " + Strings.statLabel + ": " + Geometry.longToString(Player.getInstance().agility);
				Font.fontBody.drawString(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawString(g, Geometry.longToString(Player.getInstance().agility + 1000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.getInstance().agilityStep, cellX + 5, cellY + 15, 0);
			}

			if (i == 2) {
				IconPainter.drawIcon(g, 568, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.vitalityLabel + " " + Strings.statLabel + ": " + Geometry.longToString(Player.getInstance().vitality);
				Font.fontBody.drawString(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawString(g, Geometry.longToString(Player.getInstance().vitality * 100.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.getInstance().vitalityStep, cellX + 5, cellY + 15, 0);
			}

			if (i == 3) {
				IconPainter.drawIcon(g, 721, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.spiritLabel + " " + Strings.statLabel + ": " + Geometry.longToString(Player.getInstance().spirit);
				Font.fontBody.drawString(g, stats, cellX + 5, cellY + 3, 0);
				// The second figure is 500000 + fame * 100000, so fame 3 shows 800000.
				Font.fontSmall.drawString(g, Geometry.longToString(500000.0 + Player.getInstance().spirit * 100000.0) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.getInstance().fameRate, cellX + 5, cellY + 15, 0);
			}

			if (i == 4) {
				IconPainter.drawIcon(g, 719, iconX + 4, iconY + 4, 0, 0);
				String stats = Strings.levelLabel + " " + Strings.statLabel + ": " + Player.getInstance().expansionLevel + "%";
				int levelIndex = Player.getInstance().expansionLevel;
				// Levels past the end of priceTable reuse its last entry. A table of 10 with level
				// 12 reads priceTable[9].
				long xpRequired = levelIndex <= priceTable.length - 1 ? priceTable[levelIndex] : priceTable[priceTable.length - 1];
				Font.fontBody.drawString(g, stats, cellX + 5, cellY + 3, 0);
				Font.fontSmall.drawString(g, Geometry.formatLong(xpRequired) + " " + Strings.perLabel + ": " + Strings.unitLabel + " " + Player.getInstance().expansionStep, cellX + 5, cellY + 15, 0);
			}

			if (i == 5) {
				if (bonusText != null) {
					IconPainter.drawIcon(g, bonusIconId, iconX + 4, iconY + 4, 0, 0);
					// Wrapped to 120 px, with one line every 12 px.
					String[] lines = Font.fontWrap.wrap(bonusText, 120);
					for (int j = 0; j < lines.length; j++) {
						Font.fontSmall.drawString(g, lines[j], cellX + 5, cellY + 3 + j * 12, 0);
					}
				} else {
					Font.fontSmall.drawString(g, "", cellX + 5, cellY + 9, 0);
				}
			}

			if (i >= 6) {
				SkillTemplate req = Player.getInstance().charClass.slots[i - 6];
				IconPainter.drawIcon(g, req.icon, iconX + 4, iconY + 4, 0, 0);
				SkillSlot slot = Player.getInstance().findSkill(req);
				if (slot != null) {
					Font.fontBody.drawString(g, req.name, cellX + 5, cellY + 3, 0);
					String levelStr = Strings.levelPrefix + ": " + slot.level;
					Font.fontRight.drawString(g, levelStr, cellX + cellWidth - 5, cellY + 3, 1);

					// A slot at the request's requiredLevel is at maximum, so it shows the max
					// label instead of progress or cost.
					if (slot.level == req.maxLevel) {
						Font.fontSmall.drawString(g, Strings.maxLabel, cellX + 5, cellY + 15, 0);
					} else if (slot.requirement.isMet()) {
						String upStr = Strings.progressLabel + ": ";
						int barWidth = 50;
						int barX = cellX + 5 + Font.fontSmall.measure(upStr);
						int barY = cellY + 15;
						Font.fontSmall.drawString(g, upStr, cellX + 5, barY, 0);
						// Progress is in tenths of a percent. 457 shows "45.7%", 450 shows "45%",
						// and 1000 or more shows "MAX".
						Font.fontSmall.drawString(g, "(" + (slot.progress / 10 >= 100 ? "MAX" : (slot.progress % 10 == 0 ? slot.progress / 10 + "%" : slot.progress / 10 + "." + (slot.progress % 10) % 10 + "%")) + ")", cellX + cellWidth - 5,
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
						SkillSlot level = req.levels[slot.level];
						String txt = Strings.levelPrefix + " " + (slot.level + 1) + " " + Strings.ofLabel + " " + Geometry.formatLong(level.cost) + " " + Strings.perLabel;
						Font.fontSmall.drawString(g, txt, cellX + 5, cellY + 15, 0);
					}
				} else {
					// With no slot yet, the cost shown is that of the first level.
					SkillSlot level = req.levels[0];
					Font.fontHeader.drawString(g, req.name, cellX + 5, cellY + 3, 0);
					String txt = Strings.lockedLabel + " " + Geometry.formatLong(level.cost) + " " + Strings.goldWord;
					Font.fontSmall.drawString(g, txt, cellX + 5, cellY + 3 + 12, 0);
				}
			}
		}

		paintScrollArrows(g);
	}

	private void drawRowList(DrawContext g) {
		// Set clip and base color
		g.setColor(0xff0000);
		g.setClip(panelX, originY, panelWidth, panelHeight);

		// Vertical scroll translation
		g.translate(0, -scrollY);

		for (int i = 0; i < listItems.length; i++) {
			int itemY = originY + i * rowHeight;
			int itemHeight = rowHeight - 1;

			// Skip rows outside viewport
			if (itemY - scrollY > originY + panelHeight || itemY - scrollY < originY - rowHeight) {
				continue;
			}

			// Row background depending on selection
			int bgColor = 0xe7dfd2;
			if (i == selectedRow) {
				bgColor = 0xf9ff4a;
			}
			g.setColor(bgColor);
			g.fillRect(panelX, itemY, panelWidth, itemHeight);

			// Draw text
			Font.fontBody.drawString(g, listItems[i], 5, itemY + 1, 0);
			Font.fontTiny.drawString(g, listLabels[i], 5, itemY + 11, 0);
		}

		// Scroll indicators
		paintScrollArrows(g);
	}

	private void drawPairs(DrawContext g) {
		// Draws a scrollable two-column list of key/value strings.
		g.setColor(0xff0000);

		g.setClip(panelX, originY, panelWidth, panelHeight);
		g.translate(0, -scrollY);

		String[] keys = Strings.left;
		String[] values = Strings.right;
		// The row count comes from values, so keys must be at least as long.
		int rowCount = values.length;

		for (int i = 0; i < rowCount; i++) {
			int itemX = panelX;
			int itemY = originY + i * rowHeight;
			int itemWidth = panelWidth;
			int itemHeight = rowHeight - 1;

			int keyX = panelX;

			if (itemY - scrollY > originY + panelHeight || itemY - scrollY < originY - rowHeight) {
				continue;
			}

			int borderColor = 0xe7dfd2;
			if (i == selectedRow) {
				borderColor = 0xf9ff4a;
			}
			g.setColor(borderColor);
			g.drawRect(itemX, itemY, itemWidth, itemHeight);

			Font.fontTiny.drawString(g, keys[i], keyX + 5, itemY + 6, 0);
			Font.fontTiny.drawString(g, values[i], itemX + itemWidth - 2, itemY + 6, 1);
		}

		paintScrollArrows(g);
	}

	private void drawZoneList(DrawContext g) {
		// Draws the scrollable value list with a colour-coded type column and top ranks.
		g.setColor(0xff0000);
		g.setClip(panelX, originY, panelWidth, panelHeight);
		g.translate(0, -scrollY);

		// zoneNumbers, counts, maxima and headers are read in parallel with types and must be at
		// least types.length long.
		int[] zoneNumbers = GameContext.getManager().zoneNumbers;
		int[] zoneTypes = GameContext.getManager().types;

		for (int i = 0; i < zoneTypes.length; i++) {
			int cellX = panelX + 5 + 31;
			int cellY = originY + i * rowHeight;
			int cellWidth = panelWidth - 36;
			int cellHeight = rowHeight - 1;

			int leftColX = panelX;
			int leftColY = originY + i * rowHeight;
			int columnWidth = 34;
			int bandHeight = rowHeight - 1;

			if (cellY - scrollY > originY + panelHeight || cellY - scrollY < originY - rowHeight) {
				continue;
			}

			int bgColor = 0xe7dfd2;
			if (i == selectedRow) {
				bgColor = 0xf9ff4a;
			}
			g.setColor(bgColor);
			g.drawRect(cellX, cellY, cellWidth, cellHeight);

			// Each types entry must be 0, 1 or 2 to index colorTable.
			g.setColor(colorTable[zoneTypes[i]]);
			g.drawRect(leftColX, leftColY, columnWidth, bandHeight);

			// A zone number of -1 means the number and the count/max text are both left out.
			if (zoneNumbers[i] != -1) {
				if (zoneTypes[i] == 1) {
					Font.fontTiny.drawString(g, String.valueOf(zoneNumbers[i]), leftColX + 17, cellY + 5 + 1, 2);
				} else {
					Font.fontNumber.drawString(g, String.valueOf(zoneNumbers[i]), leftColX + 17, cellY + 5 + 1, 2);
				}
				Font.fontSmall.drawString(g, GameContext.getManager().counts[i] + "/" + GameContext.getManager().maxima[i], cellX + 5, cellY + 5 + 1, 0);
			}

			// secondHeaders and the top ranks are read only when headers[i] is non-null.
			if (GameContext.getManager().headers[i] != null) {
				Font.fontTiny.drawString(g, GameContext.getManager().headers[i] + "(Top " + GameContext.getManager().firstRanks[i] + ")", cellX + cellWidth - 2, cellY + 1, 1);
				Font.fontTiny.drawString(g, GameContext.getManager().secondHeaders[i] + "(Top " + GameContext.getManager().secondRanks[i] + ")", cellX + cellWidth - 2, cellY + 11, 1);
			}
		}

		paintScrollArrows(g);
	}

	private void drawCategories(DrawContext g) {
		// Draws only the visible rows of the icon/label list for the selected group.
		g.setClip(panelX, originY, panelWidth, panelHeight);
		g.translate(0, -scrollY);
		g.setColor(0);

		if (rowCount != 0) {
			// Determine the visible range of rows (24 pixels per row)
			int firstVisible = scrollY / 24;
			int lastVisible = (panelHeight + scrollY) / 24 + 1;

			// If there aren't many items, make sure we draw enough to fill the view
			if (lastVisible < panelHeight / 24 + 1) {
				lastVisible = panelHeight / 24 + 1;
			}
			if (lastVisible > rowCount) {
				lastVisible = rowCount;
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
				int iconX = panelX;
				int iconY = originY + i * rowHeight;
				int iconSize = rowHeight - 1;

				int labelX = panelX + 24;
				int labelY = originY + i * rowHeight;
				int labelWidth = panelWidth - 24;
				int labelHeight = rowHeight - 1;

				// Draw label background
				int bgColor = 0xe7dfd2; // default
				if (i == selectedRow) {
					bgColor = 0xf9ff4a; // selected row background
				}
				g.setColor(bgColor);
				g.drawRect(labelX, labelY, labelWidth, labelHeight);

				// Draw icon background
				int iconBgColor = 0x987b55; // default
				if (i == selectedRow) {
					iconBgColor = 0x919600; // selected icon background
				}
				g.setColor(iconBgColor);
				g.drawRect(iconX, iconY, 24, iconSize);

				// Draw icon
				int iconIndex = Player.getInstance().slotIcons[selectedIndex][i];
				IconPainter.drawIcon(g, iconIndex, iconX + 12, iconY + iconSize / 2, 0, Anchor.DEFAULT);

				// Draw wrapped label
				String labelText = Player.getInstance().slotLabels[selectedIndex][i];
				String[] wrapped = Font.fontTiny.wrap(labelText, 140);
				for (int j = 0; j < wrapped.length; j++) {
					Font.fontTiny.drawString(g, wrapped[j], labelX + 5, labelY + 1 + j * 11, 0);
				}
			}

			paintScrollArrows(g);
		}
	}

	private void drawStorage(DrawContext g) {
		// Draws the inventory grid, including page headers and item tiles.
		g.setColor(0xff0000);
		g.setClip(panelX, originY, panelWidth, panelHeight);
		g.translate(0, -scrollY);

		try {
			Item[] items = Player.getInstance().storage;
			// The row count is recomputed from the item count on every draw.
			rowCount = computePages(items.length);

			// One page per 20 items, rounded up, so 45 items give 3 pages. With no items this is
			// 0, the division throws, and the catch below skips the grid.
			int columnCount = items.length / 20 + (items.length % 20 > 0 ? 1 : 0);
			colWidth = panelWidth / columnCount;

			for (int i = 0; i < rowCount; i++) {
				int cellX = panelX + 5 + 31;
				int cellY = originY + i * rowHeight;
				int cellWidth = panelWidth - 36;
				int cellHeight = rowHeight - 1;

				int leftColX = panelX;
				int leftColY = originY + i * rowHeight;
				int columnWidth = 34;
				int bandHeight = rowHeight - 1;

				if (cellY - scrollY > originY + panelHeight || cellY - scrollY < originY - rowHeight) {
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
							if (selectedRow == 0) {
								offset = GameScreen.frameCount % 10 < 7 ? -1 : 0;
							}
						} else {
							bgColor = 0xefece7;
						}
						g.setColor(bgColor);
						g.fillRect(panelX + j * colWidth, cellY + 9 + offset, colWidth - 1, 14);
						Font.fontTiny.drawString(g, (j + 1) + "", panelX + j * colWidth + colWidth / 2, originY + 11 + offset, 2);
					}
				} else {
					// Draw inventory row
					int bgColor = 0xe7dfd2;
					if (i == selectedRow) {
						bgColor = 0xf9ff4a;
					}
					g.setColor(bgColor);
					g.fillRect(cellX, cellY, cellWidth, cellHeight);

					int outlineColor = 0x987b55;
					if (i == selectedRow) {
						outlineColor = 0x919600;
					}
					g.setColor(outlineColor);

					// Empty slots are null and draw only the row frame.
					int itemIndex = slotIndex(i, selectedPage);
					Item card = items[itemIndex];

					// A positive upgrade effect with a known colour overrides the tile colour
					if (card != null && card.attributes != null) {
						for (int j = 0; j < card.attributes.length; j++) {
							if (card.attributes[j].type.id == 72 && card.attributes[j].value > 0) {
								int modifier = levelToIndex(card.attributes[j].value);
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

						if (card.attributes != null) {
							for (int j = 0; j < card.attributes.length; j++) {
								// The last type 72 effect supplies the name suffix.
								if (card.attributes[j].type.id == 72) {
									mod = " [+" + card.attributes[j].describe() + "]";
								}
								// Type 41 values 1 to 4 choose the name font. Any other value
								// keeps fontSmall.
								if (card.attributes[j].type.id == 41) {
									if (card.attributes[j].value == 1) {
										nameFont = typeForIndex(0);
									} else if (card.attributes[j].value == 2) {
										nameFont = typeForIndex(2);
									} else if (card.attributes[j].value == 3) {
										nameFont = typeForIndex(8);
									} else if (card.attributes[j].value == 4) {
										nameFont = typeForIndex(7);
									}
								}
							}
						}

						nameFont.drawString(g, card.template.name + mod, cellX + 5, cellY + 1, 0);

						String desc = "";
						if (card.attributes != null) {
							if (card.attributes.length > 0 && card.attributes[0] != null) {
								desc = desc + card.attributes[0].describe();
							}

							Font effectFont = Font.fontRight;
							// Negative priority switches to fontAlt, except for category 5.
							if (card.durability < 0 && card.template.category != 5) {
								effectFont = Font.fontAlt;
							}

							if (card.attributes.length > 1) {
								for (int effectIndex = 1; effectIndex < card.attributes.length; effectIndex++) {
									// The first effect is always listed. Later type 102 and 107
									// effects are left out of the comma-joined text.
									if (card.attributes[effectIndex] != null && card.attributes[effectIndex].type.id != 102 && card.attributes[effectIndex].type.id != 107) {
										desc = desc + "," + card.attributes[effectIndex].describe();
									}
								}
							}

							effectFont.drawString(g, desc, cellX + 5, cellY + 11, 0);
						}

						// Draw item icon and effect overlays
						IconPainter.drawIcon(g, card.template.iconId, leftColX + 17, leftColY + bandHeight / 2, 0, Anchor.DEFAULT);

						if (card.attributes != null) {
							// All icons are painted before any waves, so waves are drawn over
							// icons.
							for (int effectIndex = 0; effectIndex < card.attributes.length; effectIndex++) {
								paintOptionOverlay(g, card.attributes[effectIndex].type.id, leftColX, leftColY, bandHeight);
							}
							for (int effectIndex = 0; effectIndex < card.attributes.length; effectIndex++) {
								paintBorderSquares(g, card.attributes[effectIndex].type.id, card.attributes[effectIndex].value, leftColX, leftColY, bandHeight);
							}
						}

						// Draw stack count if needed
						if (card.quantity > 1) {
							Font.fontNumber.drawString(g, card.quantity + "", leftColX + 34, leftColY + bandHeight - Font.fontNumber.height, 1);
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
	 * offers is used when non-null, otherwise groupMembers.
	 */
	private GroupMember getSelectedMember() {
		if (selectedRow < 2) {
			return null;
		}
		if (selectedRow > (offers != null ? offers.size() : groupMembers.size()) + 1) {
			return null;
		}
		return offers != null ? (GroupMember) offers.elementAt(selectedRow - 2) : (GroupMember) groupMembers.elementAt(selectedRow - 2);
	}

	/**
	 * Same index rule as getSelectedMember, over GroupMessage.entries.
	 */
	private GroupMessage getSelectedGroupMessage() {
		if (selectedRow < 2) {
			return null;
		}
		if (selectedRow > GroupMessage.entries.size() + 1) {
			return null;
		}
		return (GroupMessage) GroupMessage.entries.elementAt(selectedRow - 2);
	}

	/**
	 * Same index rule as getSelectedMember, over entries.
	 */
	private Group getSelectedGroup() {
		if (selectedRow < 2) {
			return null;
		}
		if (selectedRow > groupRows.length + 1) {
			return null;
		}
		return groupRows[selectedRow - 2];
	}

	private void drawChatLog(DrawContext g) {
		// Draws the entry list below a toggle header row.
		g.setClip(panelX, originY, panelWidth, panelHeight);
		g.translate(0, -scrollY);
		g.setColor(0);

		if (chatLog.size() == 0) {
			// Placed 24 px lower so it sits below the header row.
			Font.fontSmall.drawString(g, Strings.emptyLabel, panelX + panelWidth / 2, originY + panelHeight / 2 - Font.fontWrap.height / 2 + 24, 2);
		}

		// Row 0 is the chat toggle, and row i shows chatLog entry i - 1. rowCount must not
		// exceed size + 1.
		for (int i = 0; i < rowCount; i++) {
			int cellX = panelX;
			int cellY = originY + i * rowHeight;
			int cellWidth = panelWidth;
			int cellHeight = rowHeight - 1;

			int textX = panelX + 24;
			int textY = originY + i * rowHeight;
			int textWidth = panelWidth - 24;
			int textHeight = rowHeight - 1;

			if (i == 0) {
				// Top header row
				g.setColor(0xe7dfd2);
				g.drawRect(cellX, textY, cellWidth, textHeight);
				g.drawImage(i == selectedRow ? GameContext.arrowOn : GameContext.arrowOff, panelX + panelWidth - 5, textY + 2, Anchor.topRight);

				Font arrowFont = i == selectedRow ? Font.fontSelected : Font.fontDefault;
				arrowFont.drawString(g, chatVisible ? Strings.switchOn : Strings.switchOff, panelX + panelWidth - 22, textY + 7, 2);

				String label = chatVisible ? Strings.chatOn : Strings.chatOff;
				Font.fontTiny.drawString(g, label, panelX + 5, textY + textHeight / 2 - 4, 0);

			} else {
				// Normal entry row
				int bgColor = 0xe7dfd2;
				if (i == selectedRow) {
					bgColor = 0xf9ff4a;
				}
				g.setColor(bgColor);
				g.drawRect(textX, textY, textWidth, textHeight);

				int iconColor = 0x987b55;
				if (i == selectedRow) {
					iconColor = 0x919600;
				}
				g.setColor(iconColor);
				g.drawRect(cellX, cellY, 24, cellHeight);
				Entity entry = (Entity) chatLog.elementAt(i - 1);
				// An iconId of -1 means no icon, so the first sprite frame of the record's image
				// set is drawn instead.
				if (entry.player.iconId != -1) {
					IconPainter.drawIcon(g, entry.player.iconId, cellX, cellY, 0, 0);
				} else {
					ImageSet imageSet = GameContext.imageSets[entry.player.setId];
					IconPainter.drawIcon(g, imageSet.frames[Player.frameIndices[0][0][0]].image, cellX + imageSet.frames[Player.frameIndices[0][0][0]].offsetX, cellY + imageSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
				}
				// With the origin shifted by -scrollY, adding scrollY restores the viewport clip
				// set at the top of the method.
				g.setClip(panelX, originY + scrollY, panelWidth, panelHeight);
				Font.fontSelected.drawString(g, entry.player.name, textX + 5, textY, 0);

				if (!entry.locked) {
					// The label is split on "|" and its third field is shown, so it needs at least
					// three fields. Locked entries use fontAlt.
					String[] parts = Geometry.split(entry.label, "|", 0);
					Font.fontRight.drawString(g, parts[2], textX + 5, textY + 11, 0);
				} else {
					String[] parts = Geometry.split(entry.label, "|", 0);
					Font.fontAlt.drawString(g, parts[2], textX + 5, textY + 11, 0);
				}
			}
		}
		paintScrollArrows(g);
	}
    private int[] optionOrder;
    private int optionIndex;
    private boolean optionsVisible;
    public boolean showingGroupList;
    private int holdTicks;
    private int pressStartY;
    /**
     * The last three pointer y samples, newest at index 0, used for drag deltas and fling speed.
     */
    private int[] recentPositions = new int[3];

    // Draws one side of the exchange: own == true shows the own offer, else the partner's.
    private void drawTradeColumn(DrawContext g, boolean own) {
        g.setColor(16711680);
        g.setClip(this.panelX, this.originY, this.panelWidth, this.panelHeight);
        g.translate(0, -this.scrollY);
        Vector list = own ? this.leftColumn : this.rightColumn;
        for (int row = 0; row < this.rowCount; row++) {
            // Layout: a 34 px icon column at the left, a 2 px gap, then the text. With panelWidth
            // 176 the text area is 176 - 36 = 140 px wide.
            int textX = this.panelX + 36;
            int rowY = this.originY + row * this.rowHeight;
            int textWidth = this.panelWidth - 36;
            int rowH = this.rowHeight - 1;
            int left = this.panelX;
            int iconY = this.originY + row * this.rowHeight;
            int iconH = this.rowHeight - 1;
            // only rows inside the visible area are painted
            if (rowY - this.scrollY <= this.originY + this.panelHeight && rowY - this.scrollY >= this.originY - this.rowHeight) {
                if (row == this.rowCount - 1) {
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(left, rowY, this.panelWidth, rowH);
                        if (!this.ownOfferLocked) {
                            if (!this.partnerOfferLocked) {
                                Font.fontHeader.drawString(g, Strings.partnerPrefix + Strings.statusSuffixPending,
                                        this.panelX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            } else {
                                Font.fontHeader.drawString(g, Strings.partnerPrefix + Strings.statusSuffixDone,
                                        this.panelX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2);
                            }
                        } else if (this.partnerOfferLocked) {
                            g.setColor(15196114);
                            g.fillRect(left, rowY, this.panelWidth, rowH);
                            g.drawImage(row == this.selectedRow ? GameContext.buttonImageSelected : GameContext.buttonImage,
                                    this.panelX + this.panelWidth - 5, rowY + 2, Anchor.topRight);
                            (row == this.selectedRow ? Font.fontSelected : Font.fontNormal).drawString(g,
                                    Strings.finalButtonLabel, this.panelX + this.panelWidth - 22, rowY + 7, 2);
                            Font.fontHeader.drawString(g, Strings.partnerPrefix + Strings.statusSuffixDone,
                                    this.panelX + 5, rowY + rowH / 2 - 4, 0);
                        } else {
                            Font.fontHeader.drawString(g, Strings.partnerPrefix + Strings.statusSuffixPending,
                                    this.panelX + this.panelWidth / 2, rowY + rowH / 2 - 4, 2);
                        }
                    }
                } else if (row == this.rowCount - 2) {
                    if (own) {
                        g.setColor(15196114);
                        g.fillRect(left, rowY, this.panelWidth, rowH);
                        if (!this.tradeConfirmed) {
                            if (!this.ownOfferLocked) {
                                g.drawImage(row == this.selectedRow ? GameContext.buttonImageSelected : GameContext.buttonImage,
                                        this.panelX + this.panelWidth - 5, rowY + 2, Anchor.topRight);
                                (row == this.selectedRow ? Font.fontSelected : Font.fontNormal).drawString(g,
                                        Strings.lockButtonLabel, this.panelX + this.panelWidth - 22, rowY + 7, 2);
                                Font.fontHeader.drawString(g, Strings.selfPrefix + Strings.statusSuffixPending,
                                        this.panelX + 5, rowY + rowH / 2 - 4, 0);
                            } else {
                                g.drawImage(row == this.selectedRow ? GameContext.buttonImageSelected : GameContext.buttonImage,
                                        this.panelX + this.panelWidth - 5, rowY + 2, Anchor.topRight);
                                (row == this.selectedRow ? Font.fontSelected : Font.fontNormal).drawString(g,
                                        Strings.unlockButtonLabel, this.panelX + this.panelWidth - 22, rowY + 7, 2);
                                Font.fontHeader.drawString(g, Strings.selfPrefix + Strings.statusSuffixDone,
                                        this.panelX + 5, rowY + rowH / 2 - 4, 0);
                            }
                        }
                    } else if (!this.partnerOfferLocked) {
                        Font.fontNormal.drawString(g, Strings.partnerPendingLabel, this.panelX + this.panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    } else {
                        Font.fontNormal.drawString(g, Strings.partnerDoneLabel, this.panelX + this.panelWidth / 2,
                                rowY + rowH / 2 - 4, 2);
                    }
                } else if (row == this.rowCount - 3) {
                    g.setColor(this.ownOfferLocked ? 13748667 : (row == this.selectedRow ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(this.ownOfferLocked ? 13748667 : (row == this.selectedRow ? 7300181 : 9993045));
                    g.fillRect(left, iconY, 34, iconH);
                    g.drawImage(coinIcon, left + 17, iconY + iconH / 2, Anchor.DEFAULT);
                    Font.fontItem.drawString(g, Geometry.formatNumber(own ? this.ownTradeGold : this.partnerTradeGold) + " "
                            + Strings.currencyName, textX + 5, rowY + 11, 0);
                    Font.fontCaption.drawString(g, Strings.goldCaption, textX + 5, rowY, 0);
                } else {
                    if (list.size() == 0) {
                        return;
                    }
                    g.setColor(this.ownOfferLocked ? 13748667 : (row == this.selectedRow ? 16383818 : 15196114));
                    g.fillRect(textX, rowY, textWidth, rowH);
                    g.setColor(this.ownOfferLocked ? 13748667 : (row == this.selectedRow ? 9541120 : 9993045));
                    Item item;
                    // row is used directly as the index into the offer list, so item rows
                    // 0..rowCount-4 map to list positions 0..rowCount-4.
                    if ((item = (Item) list.elementAt(row)) != null && item.attributes != null) {
                        // an upgrade bonus tints the icon background
                        for (int k = 0; k < item.attributes.length; k++) {
                            byte level;
                            // Attribute 72 is the upgrade bonus. When several match, the last one
                            // with a bonusColor other than -1 sets the colour. A locked offer
                            // always uses the flat grey.
                            if (item.attributes[k].type.id == 72 && item.attributes[k].value > 0
                                    && colorForLevel(level = levelToIndex(item.attributes[k].value)) != -1) {
                                g.setColor(this.ownOfferLocked ? 13748667 : colorForLevel(level));
                            }
                        }
                    }
                    g.fillRect(left, iconY, 34, iconH);
                    if (item != null) {
                        String bonus = "";
                        Font nameFont = Font.fontItem;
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
                                        nameFont = typeForIndex(0);
                                    } else if (item.attributes[k].value == 2.0) {
                                        nameFont = typeForIndex(2);
                                    } else if (item.attributes[k].value == 3.0) {
                                        nameFont = typeForIndex(8);
                                    } else if (item.attributes[k].value == 4.0) {
                                        nameFont = typeForIndex(7);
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
                            Font statsFont = Font.fontStats;
                            // Category 5 never uses the warning font, even with negative
                            // durability.
                            if (item.durability < 0 && item.template.category != 5) {
                                statsFont = Font.fontStatsWarning;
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
                        IconPainter.drawIcon(g, item.template.iconId, left + 17, iconY + iconH / 2, 0, Anchor.DEFAULT);
                        // All frames are drawn before any badge, so badges sit on top of every
                        // frame.
                        if (item.attributes != null) {
                            for (int k = 0; k < item.attributes.length; k++) {
                                paintOptionOverlay(g, item.attributes[k].type.id, left, iconY, iconH);
                            }
                            for (int k = 0; k < item.attributes.length; k++) {
                                paintBorderSquares(g, item.attributes[k].type.id, item.attributes[k].value, left, iconY, iconH);
                            }
                        }
                        // A count is drawn only for stacks larger than one.
                        if (item.quantity > 1) {
                            Font.fontCount.drawString(g, String.valueOf(item.quantity), left + 34,
                                    iconY + iconH - Font.fontCount.height, 1);
                        }
                    }
                }
            }
        }
        paintScrollArrows(g);
    }

    /**
     * Only menu type 0 with five categories, on category 3, can show options. Row 0 offers one
     * option per tab label unless showingMembers. Rows above 0, other than row 1, get a single option
     * unless showingGroupList. Row 1 and -1 leave the options hidden.
     */
    private void updateGroupOptions() {
        this.optionsVisible = false;
        if (this.menuType == 0 && this.mainTabLabels.length == 5 && this.selectedIndex == 3) {
            this.optionsVisible = false;
            if (this.selectedRow == 0) {
                this.optionOrder = new int[this.tabLabels.length];
                for (int ix = 0; ix < this.optionOrder.length; ix++) {
                    this.optionOrder[ix] = ix;
                }
                if (!this.showingMembers) {
                    this.optionsVisible = true;
                    return;
                }
            } else if (this.selectedRow != 1) {
                if (this.showingGroupList) {
                    return;
                }
                if (this.selectedRow > 0) {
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
    private void pickOptionAtPointer() {
        try {
            if (this.menuType != 0 || this.selectedIndex != 3 || this.mainTabLabels.length != 5) {
                return;
            }
            if (this.selectedRow == -1) {
                return;
            }
            int x = 0;
            if (this.selectedRow == 0) {
                x = this.panelX + this.panelWidth / 2 - this.tabLabels.length * this.tabWidth / 2;
                this.optionIndex = (GameScreen.pointerX - x) / this.tabWidth;
            } else {
                this.selectedGroupMessage = getSelectedGroupMessage();
                if (this.selectedGroupMessage != null && this.selectedGroupMessage.options != null) {
                    x = this.panelX + this.panelWidth - 2 - this.selectedGroupMessage.options.length * 40;
                    this.optionIndex = (GameScreen.pointerX - x) / 40;
                }
            }
            // Integer division truncates toward zero, so a pointer up to one button left of x
            // would still give 0. Positions left of x are therefore forced to -1 here.
            if (GameScreen.pointerX >= x) {
                return;
            }
            this.optionIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleListInput() {
        if (this.rowCount > 0) {
            int moved = 0;
            if (GameScreen.keyPressed[2]) {
                moved = 1;
                this.selectedRow--;
                // Menu type 24 moves three rows per key press and stops at the ends instead of
                // wrapping.
                if (this.menuType == MENU_MESSAGE) {
                    this.selectedRow -= 2;
                    if (this.selectedRow < 0) {
                        this.selectedRow = 0;
                    }
                } else if (this.selectedRow < 0) {
                    // wrapping past the top requests the previous page from the server
                    if (equals(GameScreen.mainMenu) && this.activeArea == 2 && this.selectedIndex <= 3
                            && this.tabPageCounts[this.selectedIndex] > 1) {
                        WaitPopup.show();
                        if (this.tabCurrentPages[this.selectedIndex] <= 0) {
                            ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                    this.tabPageCounts[this.selectedIndex] - 1, -1);
                            return;
                        }
                        ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                this.tabCurrentPages[this.selectedIndex] - 1, -1);
                        return;
                    }
                    this.selectedRow = this.rowCount - 1;
                    // With options showing or bagPageCount above zero, wrapping to the bottom leaves
                    // no row selected rather than the last row.
                    if (this.optionsVisible) {
                        this.selectedRow = -1;
                    }
                    if (this.bagPageCount > 0) {
                        this.selectedRow = -1;
                    }
                }
                this.savedRows[this.selectedIndex] = this.selectedRow;
                this.optionIndex = 0;
                updateGroupOptions();
            } else if (GameScreen.keyPressed[8]) {
                moved = 1;
                this.selectedRow++;
                if (this.menuType == MENU_MESSAGE) {
                    this.selectedRow += 2;
                    if (this.selectedRow > this.rowCount - 1) {
                        this.selectedRow = this.rowCount - 1;
                    }
                } else if (this.selectedRow > this.rowCount - 1) {
                    // wrapping past the bottom requests the next page from the server
                    if (equals(GameScreen.mainMenu) && this.activeArea == 2 && this.selectedIndex <= 3
                            && this.tabPageCounts[this.selectedIndex] > 1) {
                        WaitPopup.show();
                        // Past the last page, the request wraps around to page 0.
                        if (this.tabCurrentPages[this.selectedIndex] >= this.tabPageCounts[this.selectedIndex] - 1) {
                            ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex, 0, -1);
                            return;
                        }
                        ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) this.selectedIndex,
                                this.tabCurrentPages[this.selectedIndex] + 1, -1);
                        return;
                    }
                    this.selectedRow = 0;
                }
                this.savedRows[this.selectedIndex] = this.selectedRow;
                this.optionIndex = 0;
                updateGroupOptions();
            }
            if (moved != 0) {
                // Centres the selected row and jumps there without animation. For example, row 10
                // with 24 px rows and a 120 px viewport gives 240 - 60 = 180, then clamps to
                // 0..maxScroll.
                this.scrollTarget = this.selectedRow * this.rowHeight - this.panelHeight / 2;
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                this.scrollY = this.scrollTarget;
            }
            if (GameScreen.pointerDragged) {
                this.awaitingAction = false;
                if (!this.dragging && GameScreen.isInside(this.panelX, this.originY, this.panelWidth, this.panelHeight)) {
                    // Seeding all samples with the current y makes the first drag delta zero.
                    for (int ix = 0; ix < this.recentPositions.length; ix++) {
                        this.recentPositions[ix] = GameScreen.pointerY;
                    }
                    this.pressStartY = GameScreen.pointerY;
                    this.dragging = true;
                    // A press during a fling only stops it. pressStoppedFling keeps this press from being
                    // taken as a tap or hold.
                    this.pressStoppedFling = this.dragMomentum != 0;
                    this.dragMomentum = 0;
                } else if (this.dragging) {
                    this.holdTicks++;
                    // holding still long enough selects the row under the pointer
                    if (this.holdTicks > 5 && this.pressStartY == GameScreen.pointerY && !this.pressStoppedFling) {
                        this.pressStartY = -1000;
                        this.selectedRow = (this.scrollTarget + GameScreen.pointerY - this.originY) / this.rowHeight;
                        if (this.selectedRow >= this.rowCount) {
                            this.selectedRow = -1;
                        }
                        pickOptionAtPointer();
                    }
                    int delta = GameScreen.pointerY - this.recentPositions[0];
                    // Any pointer movement drops the selection, so a drag never acts on a row.
                    if (delta != 0 && this.selectedRow != -1) {
                        this.selectedRow = -1;
                        this.optionIndex = -1;
                    }
                    for (int ix = this.recentPositions.length - 1; ix > 0; ix--) {
                        this.recentPositions[ix] = this.recentPositions[ix - 1];
                    }
                    this.recentPositions[0] = GameScreen.pointerY;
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
            if (GameScreen.pointerReleased && this.dragging) {
                this.awaitingAction = true;
                int delta = GameScreen.pointerY - this.recentPositions[0];
                // Consumed here so the same release is not handled again.
                GameScreen.pointerReleased = false;
                // A tap moved less than 20 px both since the last sample and since the press.
                if (Geometry.abs(delta) < 20 && Geometry.abs(GameScreen.pointerY - this.pressStartY) < 20 && !this.pressStoppedFling) {
                    this.dragMomentum = 0;
                    this.scrollTarget = this.scrollY;
                    this.pressStartY = -1000;
                    // Content y divided by row height. For example, scrollTarget 48, pointerY 100,
                    // originY 40 and 24 px rows give (48 + 60) / 24 = 4. A row past the end means
                    // no selection.
                    this.selectedRow = (this.scrollTarget + GameScreen.pointerY - this.originY) / this.rowHeight;
                    if (this.selectedRow >= this.rowCount) {
                        this.selectedRow = -1;
                    }
                    pickOptionAtPointer();
                    this.holdTicks = 0;
                    this.delayTicks = 10;
                    SoundPlayer.playClick();
                } else if (this.selectedRow != -1 && this.holdTicks > 5) {
                    this.holdTicks = 0;
                    this.delayTicks = 1;
                } else if (this.selectedRow == -1 && !this.pressStoppedFling) {
                    if (this.scrollY < 0) {
                        this.scrollTarget = 0;
                    } else if (this.scrollY > this.maxScroll) {
                        this.scrollTarget = this.maxScroll;
                    } else {
                        // fling speed from the last three pointer positions
                        int velocity = GameScreen.pointerY - this.recentPositions[0]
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
                if ((isPagedBagTab() || this.menuType == MENU_TRADE) && GameScreen.pointerY < this.originY + 21) {
                    this.selectedRow = 0;
                    handlePageKeys();
                }
                this.dragging = false;
                this.holdTicks = 0;
                GameScreen.pointerReleased = false;
            }
        }
    }

    private void initFromItems() {
        this.rowCount = this.mailFolderNames.length;
        this.rowHeight = 24;
        // In touch mode a list opens with nothing selected.
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
        // The scroll range is the content height minus the viewport, never below 0. For example, 6
        // rows of 24 px in a 120 px viewport give 144 - 120 = 24.
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    private void initMainMenuList() {
        SoundPlayer.playClick();
        SoundPlayer.playConfirm();
        this.rowCount = mainMenuNames.length;
        this.rowHeight = 24;
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    public final void refreshHeader() {
        if (this.showingGroupList) {
            // Each header layout has two rows beyond its entries. Without entries, only those two
            // remain.
            this.rowCount = this.groupRows == null ? 2 : this.groupRows.length + 2;
            this.message = Strings.noEntryTitle;
        } else if (this.showingMembers) {
            this.heading = "";
            // Uses offers when present, otherwise groupMembers.
            this.rowCount = (this.offers == null ? this.groupMembers.size() : this.offers.size()) + 2;
            this.message = Strings.detailTitlePrefix + " "
                    + (this.selectedGroup != null ? this.selectedGroup.name : Player.getInstance().group.name);
        } else if (this.showingGroupMessages) {
            this.rowCount = GroupMessage.entries.size() + 2;
            this.message = Strings.listTitle;
            this.heading = "";
        }
        // The tab set depends on whether an entry is active, whether the detail view is shown,
        // pending items and the number of groupMembers. updateGroupOptions builds one option per label.
        if (Player.getInstance().group == null) {
            this.tabLabels = new String[][] { Strings.idleTabFirst, Strings.idleTabSecond };
        } else if (!this.showingMembers) {
            if (this.groupMembers.size() > 1) {
                this.tabLabels = new String[][] { Strings.listTabFirst, Strings.listTabSecond, Strings.listTabLast };
            } else {
                this.tabLabels = new String[][] { Strings.listTabLast };
            }
        } else if (Player.getInstance().pendingCount > 0) {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabSecond };
        } else if (this.groupMembers.size() > 1) {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabSecond, Strings.detailTabThird,
                    Strings.detailTabLast };
        } else {
            this.tabLabels = new String[][] { Strings.detailTabFirst, Strings.detailTabThird, Strings.detailTabLast };
        }
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
    }

    public final void onEnter() {
        GameContext.overlayActive = false;
        this.rowHeight = 24;
        // Category 3 does not reopen on row 0. In that category row 0 brings up the tab options.
        if (this.savedRows != null && this.savedRows[3] == 0) {
            this.savedRows[3] = -1;
        }
        // Reset before refreshHeader, which sets the row count for the active state.
        this.rowCount = 2;
        if (Player.getInstance().group != null) {
            this.showingGroupMessages = true;
            this.showingMembers = false;
            this.showingGroupList = false;
        } else {
            this.showingGroupMessages = false;
            this.showingMembers = false;
            this.showingGroupList = true;
        }
        if (Player.getInstance().group != null) {
            this.rowCount = GroupMessage.entries.size() + 2;
        }
        refreshHeader();
        this.optionIndex = -1;
        // The dialog is created once and reused. It sits 35 px above the screen bottom, sized from
        // the shared dialog's height.
        if (this.dialog == null) {
            this.dialog = new InputWindow();
            this.dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
            this.dialog.init();
            this.dialog.parent = GameScreen.mainMenu;
        }
        if (Player.getInstance().group == null) {
            this.heading = Strings.noEntryHeading;
            ActionSender.getInstance().sendQuery("");
        }
        this.selectedRow = this.savedRows[this.selectedIndex];
        if (GameScreen.touchMode) {
            this.selectedRow = -1;
        }
    }

    public final void refreshChatLogRows() {
        // One row beyond the panel's lines.
        this.rowCount = this.chatLog.size() + 1;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        // Also returns the horizontal offset and highlight to the start.
        this.scrollXTarget = 0;
        this.scrollX = 0;
    }

    public final void initShopList() {
        this.rowHeight = 24;
        // The last category, outside popups and area 2, lists equipped and bag items together.
        // Other categories use their own pages.
        if (this.selectedIndex == this.currentTabs.length - 1 && GameScreen.sideMenu == null && this.activeArea != 2) {
            this.rowCount = computePages(Player.getInstance().equipped.length + Player.getInstance().bagItems.length);
        } else {
            this.rowCount = Player.getInstance().shopItems[this.selectedIndex].length;
        }
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
    }

    private void initSkillList() {
        // Rows here are 30 px tall, and the list has six rows beyond the inventory slots.
        this.rowHeight = 30;
        this.rowCount = Player.getInstance().charClass.slots.length + 6;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
    }

    private void initZoneList() {
        this.rowHeight = 24;
        this.rowCount = GameContext.getManager().items.length;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (maxScroll < 0) maxScroll = 0;
        this.scrollTarget = 0;
        this.scrollY = 0;
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
    }

    private void initStorageList() {
        this.rowCount = computePages(Player.getInstance().storage.length);
        this.rowHeight = 24;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
        if (this.scrollY < 0) {
            this.scrollTarget = 0;
            this.scrollY = 0;
        }
        if (this.scrollY > this.maxScroll) {
            this.scrollY = this.scrollTarget = this.maxScroll;
        }
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
    }

    private void initCombinedList() {
        this.rowHeight = 30;
        // Lists the remote side's equipment followed by its skills, in 30 px rows.
        Item[] equipped = Player.getTarget().equipped;
        SkillSlot[] skills = Player.getTarget().skills;
        this.rowCount = equipped.length + skills.length;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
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
        this.selectedRow = GameScreen.touchMode ? -1 : 0;
    }

    private void initInventoryList(boolean clearSelectedMob) {
        this.rowCount = computePages(Player.getInstance().equipped.length + Player.getInstance().bagItems.length);
        this.rowHeight = 24;
        this.maxScroll = this.rowCount * this.rowHeight - this.panelHeight;
        this.scrollY = this.scrollTarget = this.savedScrolls[this.selectedIndex];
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
        if (clearSelectedMob) {
            this.selectedRow = GameScreen.touchMode ? -1 : 0;
        }
    }

    private void showItemDetail(Item item) {
        detailBox = new DetailBox();
        String description = "";
        // A class line is added only when the required class differs from the player's. Required
        // classes other than 0, 1 and 2 add nothing.
        if (item.template.requiredClass != Player.getInstance().characterClass) {
            if (item.template.requiredClass == 0) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.firstClassOnly).toString();
            } else if (item.template.requiredClass == 1) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.secondClassOnly).toString();
            } else if (item.template.requiredClass == 2) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.thirdClassOnly).toString();
            }
        }
        String starAmount = "";
        if (item.attributes != null) {
            // If several attributes have id 72, the last one wins. Its value is appended to every
            // name line below.
            for (int i = 0; i < item.attributes.length; i++) {
                if (item.attributes[i].type.id == 72) {
                    starAmount = new StringBuffer(" [+").append(item.attributes[i].value).append("]").toString();
                }
            }
        }
        boolean hasIconStatus = false;
        if (item.attributes != null) {
            // Values 1 to 4 pick the name's prefix. Any other value still sets hasIconStatus, so
            // the name is left out entirely. Several id 41 attributes repeat the name.
            for (int i = 0; i < item.attributes.length; i++) {
                if (item.attributes[i].type.id == 41) {
                    hasIconStatus = true;
                    if (item.attributes[i].value == 1.0) {
                        description = new StringBuffer().append(description).append("|0|1|").append(item.template.name).append(starAmount).toString();
                    }
                    if (item.attributes[i].value == 2.0) {
                        description = new StringBuffer().append(description).append("|2|1|").append(item.template.name).append(starAmount).toString();
                    }
                    if (item.attributes[i].value == 3.0) {
                        description = new StringBuffer().append(description).append("|8|1|").append(item.template.name).append(starAmount).toString();
                    }
                    if (item.attributes[i].value == 4.0) {
                        description = new StringBuffer().append(description).append("|7|1|").append(item.template.name).append(starAmount).toString();
                    }
                }
            }
        }
        // Fallback name line when no attribute with id 41 exists.
        if (!hasIconStatus) {
            description = new StringBuffer().append(description).append("|0|1|").append(item.template.name).append(starAmount).toString();
        }
        if (item.attributes != null) {
            for (int i = 0; i < item.attributes.length; i++) {
                // Names starting with "$" are shown without the "$". Only values 1 and 0 produce a
                // line.
                if (item.attributes[i].type.name.startsWith("$")) {
                    String gemLabel = Geometry.replace(item.attributes[i].type.name, "$", "");
                    if (item.attributes[i].value == 1.0) {
                        description = new StringBuffer().append(description).append("\n|1|1|").append(gemLabel).toString();
                    }
                    if (item.attributes[i].value == 0.0) {
                        description = new StringBuffer().append(description).append("\n|0|1|").append(gemLabel).toString();
                    }
                } else {
                    String effectText;
                    // Empty texts are skipped. Id 72 is skipped because it is already shown as
                    // starAmount next to the name.
                    if (!(effectText = item.attributes[i].describe()).equals("") && item.attributes[i].type.id != 72) {
                        if (item.attributes[i].type.id == 102) {
                            // Ids 102 and 107 go onto the detailBox created above rather than
                            // into the text. This is why the detailBox must exist before this
                            // loop.
                            detailBox.starSlot = (byte) item.attributes[i].value;
                            Logger.log("STAR SLOT= " + detailBox.starSlot);
                        } else if (item.attributes[i].type.id == 107) {
                            detailBox.secondStarSlot = (byte) item.attributes[i].value;
                            Logger.log("STAR SLOT= " + detailBox.secondStarSlot);
                        } else {
                            description = new StringBuffer().append(description).append("\n|1|1|").append(effectText).toString();
                        }
                    }
                }
            }
        }
        // This reads selectedItem, not event, so selectedItem must be non-null when this method
        // runs.
        if (selectedItem.template.requiredLevel > 1) {
            String countText = new StringBuffer().append(Strings.requiredLevelLabel).append(": ").append(selectedItem.template.requiredLevel).toString();
            if (selectedItem.template.requiredLevel > Player.getInstance().level) {
                description = new StringBuffer().append(description).append("\n|3|1|").append(countText).toString();
                description = new StringBuffer().append(description).append("\n|3|1|").append(Strings.playerLevelLabel).append(": ").append(Player.getInstance().level).toString();
            } else {
                description = new StringBuffer().append(description).append("\n|6|1|").append(countText).toString();
            }
        } else {
            // Appends a prefix-only line in place of the level requirement.
            description = new StringBuffer().append(description).append("\n|6|1|").toString();
        }
        selectedItem.bonus = getUpgradeCost(selectedItem);
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|6|").append(item.template.description).toString();
        // The divider goes in only when the definition has a description, so two dividers never
        // sit next to each other. note must be non-null.
        if (!item.note.equals("")) {
            if (!item.template.description.equals("")) {
                description = new StringBuffer().append(description).append("\n--").toString();
            }
            description = new StringBuffer().append(description).append("\n|2|").append(item.note).toString();
        }
        // Pads the text with blank lines when a second star slot is set, which makes the wrapped
        // popup taller.
        if (detailBox.secondStarSlot > 0) {
            description = new StringBuffer().append(description).append("\n\n").toString();
        }
        layoutMessage(detailBox, description);
        // Each popup sets or clears previewIconId, previewPartSets, selectedItem and previewPlayer for
        // itself. This keeps state from the previous popup from carrying over.
        previewIconId = item.template.iconId;
        previewPartSets = null;
        previewPlayer = null;
    }

    // Sizes the popup to its wrapped text and pushes the anchor down until the popup fits on screen.
    private void layoutMessage(DetailBox infoWindow, String description) {
        // padding must be set before height, because height is computed from it.
        infoWindow.scrollable = false;
        infoWindow.width = 180;
        // With originX of 0 the popup sits at x = 3. Otherwise it shifts left of originX by the
        // Geometry.abs result plus 8.
        infoWindow.x = 3 + originX - (originX == 0 ? 0 : Geometry.abs(infoWindow.width - boundsWidth) + 8);
        infoWindow.lines = Font.popupFont.wrap(description, infoWindow.width - 10);
        infoWindow.duration = 10000000;
        infoWindow.attachment = null;
        infoWindow.padding = 7;
        // Height is 18 + 12 per line, with padding 7. For example, 5 lines give 78.
        infoWindow.height = 15 - infoWindow.padding + infoWindow.lines.length * 12 + 10;
        // Tall popups are capped at screen height minus 80 and become scrollable. With a 320
        // screen and 25 lines: height 240, maxScroll 300 - 240 + 17 = 77.
        if (infoWindow.height > GameScreen.screenHeight - 80) {
            infoWindow.height = GameScreen.screenHeight - 80;
            infoWindow.maxScroll = infoWindow.lines.length * 12 - infoWindow.height + 17;
            if (infoWindow.maxScroll < 0) {
                infoWindow.maxScroll = 0;
            }
            // scrollOffset is static, so opening any scrollable popup resets the shared scroll
            // position.
            DetailBox.scrollOffset = 0;
            infoWindow.scrollable = true;
        }
        // The popup sits just above the anchor. If it would start above y = 10, both the popup and
        // the shared GameScreen.anchor move down together, one pixel per step.
        infoWindow.y = GameScreen.anchor.y - infoWindow.height;
        while (infoWindow.y < 10) {
            infoWindow.y++;
            GameScreen.anchor.y++;
        }
        infoWindow.margin = 10;
    }

    private void showGroupMessageInfo(GroupMessage message) {
        detailBox = new DetailBox();
        String description = new StringBuffer("|0|").append(message.name).toString() + new StringBuffer("\n|1|").append(GroupMember.gradeName(message.grade)).toString();
        // groupMembers must hold only GroupMember entries, or the cast throws. When no senderId
        // matches, no stat lines are added and previewPartSets keeps its previous value.
        for (int i = 0; i < groupMembers.size(); i++) {
            GroupMember member = (GroupMember) groupMembers.elementAt(i);
            if (message.senderId == member.id) {
                description = new StringBuffer().append(description).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(member.primaryStat).toString();
                description = new StringBuffer().append(description).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(member.secondaryStat).toString();
                description = new StringBuffer().append(description).append("\n|4|").append(Strings.primaryBonusLabel).append(": ").append(member.primaryBonus).append(Strings.bonusSuffix).toString();
                description = new StringBuffer().append(description).append("\n|4|").append(Strings.secondaryBonusLabel).append(": ").append(member.secondaryBonus).append(Strings.bonusSuffix).toString();
                previewPartSets = new int[]{
                    member.primarySlot,
                    member.secondarySlot,
                    member.tertiarySlot
                };
                break;
            }
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        for (int i = 0; i < message.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n").append(message.lines[i]).toString();
        }
        // Only type 1 shows progress toward goal.
        if (message.type == 1) {
            description = new StringBuffer().append(description).append("\n|6|").append(Strings.progressLabel).append(" ").append(message.beansGiven).append("/").append(message.beansAsked).toString();
        }
        layoutMessage(detailBox, description);
        previewPlayer = null;
    }

    private void showMemberInfo(GroupMember member) {
        String description = new StringBuffer("|0|1|").append(member.name).toString();
        // Grades other than 0, 1 and 2 keep this default prefix.
        String color = "\n|2|1|";
        if (member.grade == 0) {
            color = "\n|7|1|";
        }
        if (member.grade == 1) {
            color = "\n|1|1|";
        }
        if (member.grade == 2) {
            color = "\n|0|1|";
        }
        description = new StringBuffer().append(description).append(color).append(GroupMember.gradeName(member.grade)).toString();
        description = new StringBuffer().append(description).append("\n|2|1|").append(Strings.levelLabel).append(": ").append(member.level).toString();
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(member.primaryStat).toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(member.secondaryStat).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.primaryBonusLabel).append(": ").append(member.primaryBonus).append(Strings.bonusSuffix).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.secondaryBonusLabel).append(": ").append(member.secondaryBonus).append(Strings.bonusSuffix).toString();
        description = new StringBuffer().append(description).append("\n|6|").append(Strings.extraStatLabel).append(": ").append(member.extraStat).toString();
        detailBox = new DetailBox();
        layoutMessage(detailBox, description);
        previewPartSets = new int[]{
            member.primarySlot,
            member.secondarySlot,
            member.tertiarySlot
        };
        selectedItem = null;
        previewPlayer = null;
    }

    private void showGroupInfo(Group group) {
        try {
            String description = new StringBuffer("|0|").append(group.name).toString();
            // Pre-wrapped to panelWidth - 60 here. layoutMessage wraps the result again at width
            // 170.
            String[] lines = Font.textFont.wrap(group.description, panelWidth - 60);
            for (int i = 0; i < lines.length; i++) {
                description = new StringBuffer().append(description).append("\n|2|").append(lines[i]).toString();
            }
            description = new StringBuffer().append(description).append("\n--").toString();
            description = new StringBuffer().append(description).append("\n|7|").append(Strings.rankLabel).append(": ").append(group.rank).toString();
            description = new StringBuffer().append(description).append("\n|1|").append(Strings.scoreLabel).append(": ").append(group.score).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.countLabel).append(": ").append(group.count).append("/").append(group.maxCount).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.bonusLabel).append(": ").append(group.bonus).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.valueLabel).append(": ").append(Geometry.format(group.value)).toString();
            // The detailBox is replaced only after the text is built. An exception before this
            // line leaves the previous popup in place, and the exception is only printed.
            detailBox = new DetailBox();
            layoutMessage(detailBox, description);
            // The icon is the first frame of the item's definition.
            previewIconId = ItemRegistry.find((short) group.itemId).frames[0];
            selectedItem = null;
        } catch (Exception e) {
            Exception caught = e;
            e.printStackTrace();
        }
    }

    private void showSkillInfo(SkillTemplate skill, SkillSlot owned, SkillSlot nextTier) {
        String description = new StringBuffer("|0|").append(skill.name).toString();
        for (int i = 0; i < skill.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n|4|").append(skill.lines[i]).toString();
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        // A null owned means the skill is not learned. nextTier must be non-null in both branches.
        if (owned != null) {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.skillLevelLabel).append(": ").append(owned.level).toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Geometry.replace(skill.effectTemplate, "#", String.valueOf(owned.effectValue))).toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.amountLabel).append(owned.amount).append(skill.valueType == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.durationLabel).append(": ").append(owned.getDuration()).append("s").toString();
            description = new StringBuffer().append(description).append("\n--").toString();
            // At max level, no cost or next-level effect is shown.
            if (owned.level == skill.maxLevel) {
                description = new StringBuffer().append(description).append("\n|0|").append(Strings.maxLevelText).toString();
            } else {
                if (!owned.requirement.isMet()) {
                    description = new StringBuffer().append(description).append("\n|1|").append(Strings.upgradeCostText).append(Geometry.formatNumber((double) nextTier.cost)).append(" ").append(Strings.currencyText).toString();
                }
                description = new StringBuffer().append(description).append("\n|4|").append(Geometry.replace(skill.effectTemplate, "#", String.valueOf(nextTier.effectValue))).toString();
            }
        } else {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.notLearnedText).toString();
            description = new StringBuffer().append(description).append("\n|1|").append(Strings.learnCostText).append(Geometry.formatNumber((double) nextTier.cost)).append(" ").append(Strings.currencyText).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Geometry.replace(skill.effectTemplate, "#", String.valueOf(nextTier.effectValue))).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.amountLabel).append(nextTier.amount).append(skill.valueType == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.durationLabel).append(": ").append(nextTier.getDuration()).append("s").toString();
        }
        selectedItem = null;
        previewPartSets = null;
        previewPlayer = null;
        detailBox = new DetailBox();
        layoutMessage(detailBox, description);
        // Skill popups show no icon index.
        previewIconId = 0;
    }

    public final void enter() {
        // Compact layout pins the cursor effect at a fixed spot. Otherwise it goes 19 pixels in
        // from the bottom-right corner.
        if (GameScreen.compactLayout) {
            closeButton.x = 156;
            closeButton.y = 3;
        } else {
            closeButton.x = GameScreen.screenWidth - 19;
            closeButton.y = GameScreen.screenHeight - 19;
        }
        closeButton.visible = false;
        DetailBox.current = null;
        WaitPopup.clear();
        cooldown = 20;
        isOpen = true;
        closeRequested = false;
        SoundPlayer.reset();
        // The player is updated only when the screen is active.
        if (isShopOpen()) {
            Player.getInstance().update();
        }
    }

    public final void updateInputWindow() {
        if (dialog != null && dialog.visible) {
            // Both buttons can fire in the same tick, left first.
            if (dialog.okButton != null && (GameScreen.keyPressed[12] || Checks.isPressed(dialog.okButton)) && dialog.okButton != null) {
                dialog.okButton.activate();
            }
            if (dialog.cancelButton != null && (GameScreen.keyPressed[13] || Checks.isPressed(dialog.cancelButton)) && dialog.cancelButton != null) {
                dialog.cancelButton.activate();
            }
            MenuItem focus = dialog.focusedItem;
            // visible is checked again because a button activation above may have changed it.
            // pendingKey is consumed only while the dialog stays open.
            if (dialog.visible && GameScreen.pendingKey != 0) {
                dialog.handleKey(GameScreen.pendingKey);
                GameScreen.pendingKey = 0;
            }
            // All key and pointer state is cleared on every tick the dialog is open, so the dialog
            // takes all input.
            GameScreen.resetInput();
            GameScreen.clearPointer();
        }
    }

	public static final int MENU_ZONES                  = 3;
	public static final int MENU_WORLD_MAP              = 4;
	public static final int MENU_CHAT_LOG               = 8;
	public static final int MENU_PLAYERS                = 11;
	public static final int MENU_TRADE                  = 13;
	public static final int MENU_TWO_LINE_LIST          = 14;
	public static final int MENU_RANKING                = 15;
	public static final int MENU_ITEMS                  = 16;
	public static final int MENU_INVITATIONS            = 18;
	public static final int MENU_SETTINGS               = 19;
	public static final int MENU_COMMANDS               = 20;
	public static final int MENU_SECOND_CHARACTER       = 21;
	public static final int MENU_MESSAGES               = 23;
	public static final int MENU_MESSAGE                = 24;

	private int textX;
	private int textTop;
	private int textY = 0;

	private void paintTaskInfo(DrawContext canvas) {
		// Screens taller than 300 pixels get a 20 pixel bottom margin instead of 15.
		int bottomMargin = GameScreen.screenHeight > 300 ? 20 : 15;

		if (isMusicOn) {
			if (!GameContext.getManager().hasDialog() && !GameContext.getManager().isBusy()) {
				canvas.drawImage(
					hoverTarget == 1 ? GameContext.iconHigh : GameContext.iconLow, panelX + panelWidth / 2, originY + panelHeight - bottomMargin, Anchor.DEFAULT);
				Font.titleFont.drawString(canvas, Strings.placeholderText, panelX + panelWidth / 2, originY + panelHeight - bottomMargin - 5, 2);
			}
		}

		textX = panelX + 5;
		textTop = originY + 14;
		textY = textTop;
		canvas.fillRect(panelX, originY, this.panelWidth, this.panelHeight - 35);
		if (taskScroller != null) {
			// scroll arrows above and below the list
			if (taskScroller.scrollOffset > 0) canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 1, panelX + this.panelWidth - 12, originY + 3, 0);
			if (taskScroller.scrollOffset < taskScroller.maxScroll) canvas.drawRegion(Mob.iconSheet, 0, 0, 9, 6, 0, panelX + this.panelWidth - 12, originY + this.panelHeight - 45, 0);
			// The arrows are drawn before the translate, so they stay fixed while the list text
			// scrolls.
			canvas.translate(0, -taskScroller.scrollOffset);
		}
		taskLineCount = 0;
		boolean highlighted = false;
		if (Player.getInstance().task != null) {
			for (int i = 0; i < Player.getInstance().task.headerLines.length; ++i) {
				Font.plainFont.drawString(canvas, Player.getInstance().task.headerLines[i], panelX + panelWidth / 2, (textY - 5) + i * 12, 2);
				++taskLineCount;
			}
			// Headers sit at textY - 5 + i * 12, so textY moves down by all but one header line;
			// entries then start 12 below.
			textY += (Player.getInstance().task.headerLines.length - 1) * 12;

			int lastEntry = 0;

			for (int i = 0; i < Player.getInstance().task.entries.length; ++i) {
				if (Player.getInstance().task.entries[i] != null) {
					lastEntry = i;
					String line = "- " + Player.getInstance().task.entries[i];
					Font font;
					// A count of -1 marks an entry with no counter. It reads as done when the
					// selection is past it, and otherwise as the current step.
					if (Player.getInstance().task.counts[i] != -1) {
						if (Player.getInstance().task.selected == i) {
							// A count of 1 gets no progress suffix. Otherwise the selected entry
							// shows, for example, " (2/5)".
							if (Player.getInstance().task.counts[i] != 1) {
								line = line + " (" + Player.getInstance().task.progress + "/" + Player.getInstance().task.counts[i] + ")";
							}

							// When progress has reached the count, the selected entry is drawn
							// bold instead of highlighted.
							if (Player.getInstance().task.progress != Player.getInstance().task.counts[i]) {
								font = Font.plainFont;
								if (!highlighted) {
									font = Font.highlightFont;
									highlighted = true;
									// Only the first unfinished entry is drawn in full, in the
									// highlight font. During the upper half of each 20-tick cycle
									// it jitters by 0 or 1 pixel (frameCount % 4 / 2).
									font.drawString(canvas, line, textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
								} else {
									// Later unfinished entries show only "- ..." so upcoming steps
									// stay hidden. The font here is plainFont, so the jitter term
									// is always 0.
									font.drawString(canvas, "- ...", textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
								}
							} else {
								Font.boldFont.drawString(canvas, line, textX + 5, textY += 12, 0);
							}
						} else {
							// Here the selection is before this entry, so it is shown unstarted,
							// for example " 0/5".
							if (Player.getInstance().task.selected <= i) {
								if (Player.getInstance().task.counts[i] != 1) {
									line = line + " 0/" + Player.getInstance().task.counts[i];
								}

								font = Font.plainFont;
								if (!highlighted) {
									font = Font.highlightFont;
									highlighted = true;
									font.drawString(canvas, line, textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
								} else {
									font.drawString(canvas, "- ...", textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
								}
							} else {
								// Entries before the selection are finished, so they show
								// count/count, for example " (5/5)".
								if (Player.getInstance().task.counts[i] != 1) {
									line = line + " (" + Player.getInstance().task.counts[i] + "/" + Player.getInstance().task.counts[i] + ")";
								}

								Font.smallFont.drawString(canvas, line, textX + 5, textY += 12, 0);
							}
						}
					} else if (Player.getInstance().task.selected > i) {
						Font.smallFont.drawString(canvas, line, textX + 5, textY += 12, 0);
					} else {
						font = Font.plainFont;
						if (!highlighted) {
							font = Font.highlightFont;
							highlighted = true;
							font.drawString(canvas, line, textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
						} else {
							font.drawString(canvas, "- ...", textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
						}
					}

					++taskLineCount;
				} else if (Player.getInstance().task.selected <= i) {
					String line = "- " + Player.getInstance().task.entries[lastEntry];
					Font font = Font.plainFont;
					if (!highlighted) {
						highlighted = true;
						font = Font.highlightFont;
					}

					font.drawString(canvas, line, textX + 5 + (font == Font.highlightFont && GameScreen.frameCount % 20 > 10 ? GameScreen.frameCount % 4 / 2 : 0), textY += 12, 0);
				}
			}

			textY += 5;

			for (int i = 0; i < Player.getInstance().task.footerLines.length; ++i) {
				Font.mediumFont.drawString(canvas, Player.getInstance().task.footerLines[i], textX + 5, textY += 12, 0);
				++taskLineCount;
			}
		} else {
			int levelIndex = GameContext.getTaskMapIndex();
			byte catalogIndex = GameContext.getTaskNpcId();
			String message;
			// If either index is -3, the fallback template 3 is shown instead of the catalog and
			// level message.
			if (levelIndex != -3 && catalogIndex != -3) {
				if (Player.getInstance().task != null || Player.getInstance().kind != 9 || Player.getInstance().slot.index != 0) {
					// Negative indices return before the Scroller is created at the end of
					// this method.
					if (catalogIndex < 0 || levelIndex < 0) {
						return;
					}

					message = Strings.templates[0] + Catalog.entries[catalogIndex].name + Strings.templates[1] + GameConfig.locationNames[levelIndex] + Strings.templates[2];
				} else {
					message = Strings.noSelectionText;
				}
			} else {
				message = Strings.templates[3];
			}

			String[] lines = Font.smallFont.wrap(message, 150);

			for (int i = 0; i < lines.length; ++i) {
				if (i == 0) {
					// The first wrapped line snaps back to textTop; each following line steps down
					// 12.
					Font.smallFont.drawString(canvas, lines[i], textX + 5, textY = textTop, 0);
				} else {
					Font.smallFont.drawString(canvas, lines[i], textX + 5, textY += 12, 0);
				}
			}
		}

		// The Scroller is built once, from the taskLineCount of the first paint. Later changes to the
		// line count do not resize its scroll range.
		if (taskScroller == null) {
			taskScroller = new Scroller();
			taskScroller.init(taskLineCount, 12, panelX, originY, this.panelWidth, this.panelHeight - bottomMargin - 40);
		}
	}

	private void clearSelections() {
		// Items are unmarked before removal, because removing them alone would leave their
		// selected flag set.
		for (int i = 0; i < combineItems.size(); ++i) {
			Item item = (Item) combineItems.elementAt(i);
			item.selected = false;
		}

		combineItems.removeAllElements();
	}

	public final void cleanupScreen() {
		// While the cooldown runs, the screen is not torn down; only closeRequested is cleared.
		if (cooldown > 0) {
			closeRequested = false;
			return;
		}

		if (isShopOpen())
			Player.getInstance().reload();
		if (dialog != null && menuType == MENU_TRADE && dialog.visible) {
			dialog = null;
		}

		if (menuType == MENU_TRADE && !tradeConfirmed) {
			// Leaving the trade sends action 3, unless tradeConfirmed is set.
			ActionSender.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);
		}

		Logger.log("HIDE PANELLLLLLLLLLLLLLLLLLLLLL");
		SoundPlayer.stopAll();

		GameContext.closing = true;
		GameConfig.loadedRegionId = -1;
		// mapImage is static, so nulling it drops the map for every MenuScreen until it is loaded
		// again.
		mapImage = null;
		System.gc();
		animating = false;
		closeRequested = true;

		clearSelections();
		KeyInput.reset();

		GameScreen.sideMenu = null;
		GameScreen.closeMenu();
		GameScreen.resetInput();
		pressStartY = 0;
		holdTicks = 0;
		dragging = false;
		isOpen = false;

		// For a dead player, or phase 14 or 5 with pendingMenu set, a menu is queued and health is
		// forced to 0.
		if ((Player.getInstance().hp <= 0 || Player.getInstance().state == 14 || Player.getInstance().state == 5) && Player.getInstance().pendingMenu) {
			MenuItem menuItem = new MenuItem(Strings.menuTitles[0], 11038, GameContext.getManager());
			GameContext.getManager().pendingDialog = menuItem;
			Player.getInstance().hp = 0;
		}
	}

	public final void prepareScreen() {
		if (cooldown > 0) {
			closeRequested = false;
			return;
		}

		if (isShopOpen())
			Player.getInstance().reload();
		if (dialog != null && menuType == MENU_TRADE && dialog.visible) {
			dialog = null;
		}

		if (menuType == MENU_TRADE && !tradeConfirmed) {
			ActionSender.getInstance().sendAction((byte) 3, -1, (byte) -1, -1);
		}

		if (menuType == MENU_RANKING) {
			// leaving the ranking
			ActionSender.getInstance().sendCancel(-1);
		}

		SoundPlayer.stopAll();

		GameContext.closing = true;
		GameConfig.loadedRegionId = -1;
		if (mapImage != null) {
			mapImage = null;
		}
		System.gc();
		animating = false;
		// Each menu type resets its own tab and scroll. Types without a reset here set closeRequested
		// instead.
		if (menuType == MENU_WORLD_MAP) {
			openMainPanel();
			scrollX = 0;
			selectedIndex = 0;
		} else if (menuType == MENU_MESSAGE) {
			openMessageList();
		} else if (menuType == MENU_MESSAGES) {
			openMainPanel();
		} else if (menuType == MENU_ZONES || menuType == MENU_TWO_LINE_LIST) {
			if (sendRowOnClose) {
				closeRequested = true;
			} else {
				openMainPanel();
				scrollX = 0;
				selectedIndex = 0;
			}
		} else if (menuType == MENU_CHAT_LOG || menuType == MENU_PLAYERS || menuType == MENU_ITEMS) {
			buildCommandMenu();
			scrollX = 0;
			selectedIndex = 0;
		} else if (menuType == MENU_INVITATIONS || menuType == MENU_SETTINGS || menuType == MENU_COMMANDS || menuType == MENU_SECOND_CHARACTER) {
			openMainPanel();
			scrollX = 0;
			selectedIndex = 0;
		} else {
			closeRequested = true;
		}

		KeyInput.reset();
		GameScreen.sideMenu = null;
		GameScreen.closeMenu();
		GameScreen.resetInput();
		GameScreen.paused = false;
		pressStartY = 0;
		holdTicks = 0;
		dragging = false;

		if ((Player.getInstance().hp <= 0 || Player.getInstance().state == 14 || Player.getInstance().state == 5) && Player.getInstance().pendingMenu) {
			MenuItem menuItem = new MenuItem(Strings.menuTitles[0], 11038, GameContext.getManager());
			GameContext.getManager().pendingDialog = menuItem;
			Player.getInstance().hp = 0;
		}
	}

	// Type 23: the message list (messageEntries); also the way back from an opened message (type 24).
	public final void openMessageList() {
		menuType = MENU_MESSAGES;
		initLayout(0);
		rowHeight = 24;
		selectedRow = GameScreen.touchMode ? -1 : 0;
		rowCount = messageEntries.size();
		maxScroll = rowCount * rowHeight - panelHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		scrollY = scrollTarget = savedScrolls[selectedIndex];
		if (scrollY < 0) {
			scrollY = scrollTarget = 0;
		}
		if (scrollY > maxScroll) {
			scrollY = scrollTarget = maxScroll;
		}
		if (selectedRow > rowCount - 1) {
			selectedRow = rowCount - 1;
		}
		scrollXTarget = scrollX = 0;
	}

    private int scrollYRemainder;
    private int scrollYStep;
    private int scrollXStep;

    private void tick() {
        if (cooldown > 0) {
            --cooldown;
        }
        // Overscrolling the list more than 50 pixels past either end turns the market tab's page,
        // but only when it has more than one page.
        if (awaitingAction && equals(GameScreen.mainMenu) && activeArea == 2 && tabPageCounts[selectedIndex] > 1) {
            if (scrollY < -50) {
                WaitPopup.show();
                awaitingAction = false;
                // Stepping back from page 0 wraps to the last page, tabPageCounts - 1.
                if (tabCurrentPages[selectedIndex] <= 0) {
                    ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) selectedIndex, tabPageCounts[selectedIndex] - 1, -1);
                } else {
                    ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) selectedIndex, tabCurrentPages[selectedIndex] - 1, -1);
                }
            } else if (scrollY > maxScroll + 50) {
                awaitingAction = false;
                WaitPopup.show();
                // Stepping down from the last level wraps to level 0.
                if (tabCurrentPages[selectedIndex] >= tabPageCounts[selectedIndex] - 1) {
                    ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) selectedIndex, 0, -1);
                } else {
                    ActionSender.getInstance().sendPageRequest((byte) 4, -1, (byte) selectedIndex, tabCurrentPages[selectedIndex] + 1, -1);
                }
            }
        }
        // ease the horizontal position toward its target
        if (scrollX != scrollXTarget && !dragging) {
            // The accumulator gains four times the gap and half of it is applied, so a 40-pixel
            // gap moves 20 pixels this tick.
            scrollXStep = scrollXTarget - scrollX << 2;
            scrollXRemainder += scrollXStep;
            scrollX += scrollXRemainder >> 3;
            scrollXRemainder &= 0xF;
        }
        // Snap once within 10 pixels, so the easing does not creep forever.
        if (Math.abs(scrollXTarget - scrollX) < 10) {
            scrollX = scrollXTarget;
        }
        if (closeRequested) {
            closeRequested = false;
            // Setting the target to panelWidth slides the panel out; the close check below then
            // fires.
            scrollXTarget = panelWidth;
        }
        // The panel closes only when both its target and its position are off-screen and dockMode
        // is zero.
        if (scrollXTarget >= panelWidth - 10 && scrollX >= panelWidth - 10 && dockMode == 0) {
            isOpen = false;
            cleanupScreen();
            if (sendRowOnClose) {
                sendRowOnClose = false;
                // A selection is sent only while the player is alive and not in state 14.
                if (Player.getInstance().hp > 0.0 && Player.getInstance().state != 14) {
                    WaitPopup.show();
                    if (menuType == MENU_ZONES) {
                        ActionSender.getInstance().sendSelection(this.selectedRow);
                    } else if (menuType == MENU_TWO_LINE_LIST) {
                        ActionSender sender = ActionSender.getInstance();
                        int selection = this.selectedRow;
                        Logger.log("request magic tree");
                        Message message = null;
                        try {
                            message = new Message((byte) -91);
                            message.out.writeByte(selection);
                            sender.session.send(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            message.close();
                        }
                    }
                }
            }
            if (runCommandOnClose) {
                runCommandOnClose = false;
                // Rows below off take the row index as the choice; later rows read a number from
                // pendingNames, and Short.parseShort throws if that string is not numeric.
                int off = itemList.size() - pendingNames.size();
                if (Player.getInstance().dialog != null) {
                    if (selectedRow - off < 0) {
                        Player.getInstance().dialog.choice = selectedRow;
                    } else {
                        final String s = (String) pendingNames.elementAt(selectedRow - off);
                        Player.getInstance().dialog.choice = Short.parseShort(s);
                    }
                }
                ((MenuItem) itemList.elementAt(selectedRow)).activate();
            }
            // The list is cleared only after the chosen item has been activated, since that reads
            // it by index.
            itemList.removeAllElements();
            gameTarget = null;
        }
        if (dragMomentum != 0 && !dragging) {
            // While the momentum carries the target past either end, the target is clamped and
            // scrollY eases back instead of following.
            scrollTarget += dragMomentum / 100;
            if (scrollTarget < 0) {
                scrollTarget = 0;
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollY = scrollTarget;
            }
            // Momentum decays by a tenth per tick and stops below 100, so 1000 moves 10, then 9,
            // and so on.
            dragMomentum = dragMomentum * 9 / 10;
            if (dragMomentum < 100 && dragMomentum > -100) {
                dragMomentum = 0;
            }
        }
        // ease the vertical position toward its target
        if (scrollY != scrollTarget && !dragging) {
            // Applying a quarter of the gap gives a 40-pixel gap a 10-pixel step; the low four
            // bits carry over, so small gaps still move.
            scrollYStep = scrollTarget - scrollY << 2;
            scrollYRemainder += scrollYStep;
            scrollY += scrollYRemainder >> 4;
            scrollYRemainder &= 0xF;
        }
        // Each item keeps its own scroll position.
        savedScrolls[selectedIndex] = scrollY;
    }

    private void drawRankingList(final DrawContext canvas) {
        canvas.setClip(panelX, originY, panelWidth, panelHeight);
        canvas.translate(0, -scrollY);
        canvas.setColor(0);
        if (rowCount != 0) {
            // only the rows that are visible are drawn
            int end = (scrollY + panelHeight) / 24 + 1;
            // The range assumes 24-pixel rows; scrollY 48 with panelHeight 100 draws rows 2 to 6.
            if (end < panelHeight / 24 + 1) {
                end = panelHeight / 24 + 1;
            }
            if (end > rowCount) {
                end = rowCount;
            }
            int start = scrollY / 24;
            // At least one row is always drawn.
            if (start >= end) {
                start = end - 1;
            }
            if (start < 0) {
                start = 0;
            }
            for (int row = start; row < end; ++row) {
                int iconX = panelX;
                int iconY = originY + row * rowHeight;
                int textX = panelX + 24;
                int y = originY + row * rowHeight;
                int w = panelWidth - 24;
                int h = (rowHeight - 1);
                int rowColor = row == selectedRow ? 16383818 : 15196114;
                canvas.setColor(rowColor);
                canvas.fillRect(textX, y, w, h);
                int iconColor = row == selectedRow ? 9541120 : 9993045;
                canvas.setColor(iconColor);
                canvas.fillRect(iconX, iconY, 24, rowHeight - 1);
                final RankingEntry entry = (RankingEntry) rankingRows.elementAt(row);
                if (entry.iconId != -1) {
                    IconPainter.drawIcon(canvas, entry.iconId, iconX, iconY, 0, 0);
                } else {
                    final ImageSet imageset = GameContext.imageSets[entry.imageSetIndex];
                    IconPainter.drawIcon(canvas, imageset.frames[Player.frameIndices[0][0][0]].image, iconX + imageset.frames[Player.frameIndices[0][0][0]].offsetX, iconY + h - 1, 0, 36);
                }
                // After the translate, adding scrollY keeps the clip on the panel's screen area.
                canvas.setClip(panelX, originY + scrollY, panelWidth, panelHeight);
                // Entries owned by the local player use the highlight font.
                if (entry.ownerId != Player.getInstance().id) {
                    Font.plain.drawString(canvas, entry.title, textX + 5, y, 0);
                } else {
                    Font.highlight.drawString(canvas, entry.title, textX + 5, y, 0);
                }
                Font.detail.drawString(canvas, entry.detail, textX + w - 5, y + 11, 1);
                Font.caption.drawString(canvas, Strings.entryLabel + ": " + entry.amount, textX + 5, y + 11, 0);
            }
            this.paintScrollArrows(canvas);
        }
    }

    public boolean isOpen;
    private int     infoScroll = 0;
    private boolean     tradeConfirmed;
    public static short     bonusIconId;
    private Scroller    taskScroller;

    /**
     * Returns early while a dialog is visible, the main menu is disabled or an overlay is active.
     * A visible list takes all input and returns before the menu is handled.
     */
    public final void processInput() {

        if (dialog != null && dialog.visible || !GameScreen.mainMenu.enabled || WaitPopup.active) {
            return;
        }

        if (activeList != null && activeList.visible) {
            PopupList list = activeList;
            // Forward key or click input to the list's buttons
            if (list.okButton != null && (GameScreen.keyPressed[12] || Checks.isPressed(list.okButton))) {
                list.okButton.activate();
            }
            if (list.cancelButton != null && (GameScreen.keyPressed[13] || Checks.isPressed(list.cancelButton))) {
                list.cancelButton.activate();
            }
            boolean modal = list.modal; 
            // With no list scroller this returns before the input is cleared, so pressed keys stay set.
            if (PopupList.scroller == null) return;

            if (GameScreen.touchMode) {
                PopupList.scroller.update();
                list.hoverIndex = PopupList.scroller.focusedRow;
            }

            // D-pad cycle (key 2 = up, key 8 = down)
            if (GameScreen.keyPressed[2]) {
                // The flag is cleared at once so one press moves one row. Moving up from row 0
                // wraps to the last row; for 5 items that is row 4.
                GameScreen.keyPressed[2] = false;
                list.hoverIndex--;
                if (list.hoverIndex < 0) list.hoverIndex = list.itemCount - 1;
                // Scrolls to the top of the hovered row: row 4 with 20 px rows scrolls to 80.
                PopupList.scroller.scrollTo(list.hoverIndex * PopupList.scroller.rowHeight);
            }
            if (GameScreen.keyPressed[8]) {
                GameScreen.keyPressed[8] = false;
                list.hoverIndex++;
                if (list.hoverIndex > list.itemCount - 1) list.hoverIndex = 0;
                PopupList.scroller.scrollTo(list.hoverIndex * PopupList.scroller.rowHeight);
            }

            // Always commit hover to selection (hover = selected)
            if (list.hoverIndex != -1) list.selectedIndex = list.hoverIndex;

            // Input is consumed here so the menu behind the list does not react in the same frame.
            GameScreen.resetInput();
            GameScreen.clearPointer();
            return;
        }




        if (closeRequested) {
            return;
        }

        if(isOpen) {
            // While the cursor effect animates, only it updates. The method returns before the
            // input clearing at the end.
            if (closeButton.isAnimating()) {
                closeButton.update();
                return;
            }
            // Key 13 closes every menu type but the world map (type 4), where it resets the tab,
            // highlight and horizontal scroll.
            if (GameScreen.keyPressed[13]) {
            if(menuType != MENU_WORLD_MAP) {
                prepareScreen();
                return;
            }
            openMainPanel();
            scrollXTarget = 0;
            scrollX = 0;
            }

            // Keys 12 and 5 run the header action only when its action code is positive; otherwise
            // a two-tick delay is set.
            if ((GameScreen.keyPressed[12]) || (GameScreen.keyPressed[5])) {
                if(headerPanel.action > 0) {
                handleButton(headerPanel.action, headerPanel.data);
                } else
                delayTicks = 2;
            } 
                
            // A press outside the main menu's bounds closes it. This only happens with no second
            // menu and no map drag in progress.
            if(equals(GameScreen.mainMenu) && GameScreen.sideMenu == null && GameScreen.pointerPressed && !GameScreen.isInside(originX, 0, boundsWidth, baseY) && !dragging) {
                    prepareScreen();
                    return;
            }
            if(!animating) {
            if(((taskScroller == null) || !taskScroller.active) && !dragging) {
               
            // The previous tab is kept so a tab change can be detected below.
            int selectedIndexLast = selectedIndex;

            boolean isPageOnly = false;
            // While bagPageCount is set, left/right switching is suppressed. With several tabs this
            // applies only when selectedRow is 0; with one tab it applies whenever an item is
            // focused (selectedRow >= 0).
            if (bagPageCount > 0) {
                if (currentTabs.length > 1) {
                    isPageOnly = selectedRow == 0;
                } else {
                    isPageOnly = selectedRow >= 0;
                }
            }
            

            if(!isPageOnly) {

                // Horizontal page navigation
                if(GameScreen.keyPressed[6]) {
                    if(isPagedBagTab()) {
                        if(selectedRow >= 0) {
                            // In the confirm state with an item focused, right scrolls inside the
                            // tab instead of changing tab.
                            handlePageKeys();
                        }
                        else {
                            selectedIndex++;
                            if(selectedIndex >= currentTabs.length) {
                                // With a second menu open, moving right past the last tab stays
                                // there and sets atLastTab instead of wrapping to 0. The left key
                                // clears the flag.
                                if(GameScreen.sideMenu != null) { selectedIndex = currentTabs.length - 1; GameScreen.atLastTab = true; } 
                                else selectedIndex = 0;
                            }
                            // savedRows holds the starting item index for each tab.
                            // selectionHistory keeps the chosen tab for each menu type.
                            selectedRow = savedRows[selectedIndex];
                            selectionHistory[menuType] = selectedIndex;
                        }
                    } 
                    else {
                        selectedIndex++;
                        if(selectedIndex >= currentTabs.length) {
                            if(GameScreen.sideMenu != null) { selectedIndex = currentTabs.length-1; GameScreen.atLastTab = true; } else selectedIndex = 0;
                        }
                        selectedRow = savedRows[selectedIndex];
                        selectionHistory[menuType] = selectedIndex;
                    }
                }
                if(GameScreen.keyPressed[4])  {
                    selectedIndex--;
                    if(selectedIndex < 0) selectedIndex = currentTabs.length - 1;
                    if(GameScreen.atLastTab) GameScreen.atLastTab = false;
                    selectedRow = savedRows[selectedIndex];
                    selectionHistory[menuType] = selectedIndex;
                }
            }

            hoverIndex = -1;
            // Tab i is hit-tested at x = tabStripX + i * tabWidth, y 52, 25 px high. The width is
            // one less than tabWidth so neighbours do not overlap. With tabStripX 10 and tabWidth
            // 40, tab 2 covers x 90 to 128.
            for(int i = 0; i < currentTabs.length; i++) {   
                if(GameScreen.isInside(tabStripX + i * tabWidth, 52, tabWidth-1, 25)) {
                   hoverIndex = i;
                    if(GameScreen.pointerPressed) {
                        selectedIndex = i;
                        selectionHistory[menuType] = i;
                        GameScreen.pointerPressed = false;
                        selectedRow = savedRows[selectedIndex];
                        // Tapping the current tab with no drag momentum scrolls to the top and
                        // unfocuses items (-1) in touch mode, or focuses item 0 otherwise.
                        if(selectedIndexLast == selectedIndex && dragMomentum == 0) { // Same Selection Click
                            scrollTarget = 0;
                            selectedRow = GameScreen.touchMode ? -1 : 0;
                            break;
                        }
                        break;
                    }
                }
            }

            // A tab change clears bagPageCount, clicks and rebuilds the tab's contents for the menu
            // type. selectedRow is reapplied after the rebuild so it holds the tab's starting index.
            if(selectedIndexLast != selectedIndex) {
                bagPageCount = 0;
                SoundPlayer.playClick();
                switch(menuType) {
                case 0: 
                    if(selectedIndex == 0)
                        infoScroll = 0;
                    if(selectedIndex == 1)
                        initInventoryList(true);
                    if(selectedIndex == 2)
                        initSkillList();
                    if(selectedIndex == 3) {
                        if(mainTabLabels.length > 4) {
                            onEnter();
                        } else {
                            initMainMenuList();
                        }
                    }
                    if(selectedIndex == 4) {
                        initMainMenuList();
                    }
                    break;
                case 1: initShopList(); break;
                case 2: 
                    if(selectedIndex == 0)
                        initStorageList();
                    if(selectedIndex == 1)
                        initInventoryList(true);
                    break;
                case 3: initZoneList(); break;
                case 12: 
                    if(selectedIndex == 0)
                        refreshCombineList();
                    if(selectedIndex == 1)
                        initInventoryList(true);
                break;
                case 13: 
                    if(selectedIndex == 0) {
                        // Tab 0 of type 13 depends on which menu this is: the main menu lists
                        // inventory, the second menu shows the right column.
                        if (equals(GameScreen.mainMenu)) {
                            initInventoryList(true);
                        } else if (equals(GameScreen.sideMenu)) {
                            resetLayout(false);
                        }
                    }

                    if(selectedIndex == 1)
                    resetLayout(true);
                    if(selectedIndex == 2)
                    resetLayout(false);
                break;
                case 21: 
                    if(selectedIndex == 0)
                    initCombinedList();
                    if(selectedIndex == 1)
                    initFromItems();
                    if(selectedIndex == 2)
                    initInventoryList(true);
                break;
                case 25: 
                    setupPanel();
                break;
                }
                selectedRow = savedRows[selectedIndex];
            }
            }
            }


            // Per-frame handling for the selected menu type and tab.
            switch(menuType) {  
            case 0:
                if(selectedIndex == 0) {

                    // The info text scrolls 5 px per held frame and is clamped to 0 to taskLineCount
                    // * 12 - (panelHeight - 60). With 30 lines and a 200 px panel the maximum is
                    // 220.
                    if(GameScreen.keyHeld[2])
                        infoScroll -= 5;
                    if(GameScreen.keyHeld[8])
                        infoScroll += 5;

                    if(infoScroll < 0) infoScroll = 0;

                    int maxPos = taskLineCount * 12 - (panelHeight - 60);
                    if(maxPos < 0)
                        maxPos = 0; 
                    if(infoScroll > maxPos)
                        infoScroll = maxPos;
                    if(taskScroller != null) {
                        // In touch mode the button keeps its own scroll offset; only key mode
                        // pushes infoScroll into it.
                        if (!GameScreen.touchMode) taskScroller.scrollOffset = infoScroll;
                        taskScroller.update(); 
                    }

                    // The close button is 70 by 30 and centred horizontally. With originY 20,
                    // panelHeight 200 and a screen taller than 300, it starts at y 185.
                    int posX = panelX + panelWidth/2 - 35;
                    int posY = originY + panelHeight - (GameScreen.screenHeight > 300 ? 20 : 15) - 15;

                    int x = GameScreen.pointerX, y = GameScreen.pointerY;

                    hoverTarget = -1;
                    if(isMusicOn) {
                        GameContext.update();
                        if(!GameContext.isBlocked()) {
                            // Ignored while the focused button is active.
                            if(x >= posX  && x <= posX+70 && y >= posY && y <= posY+30 && !(taskScroller != null && taskScroller.active)) {
                                hoverTarget = 1;
                                if(GameScreen.pointerPressed) {
                                    SoundPlayer.playClick();
                                    delayTicks = 2;
                                    GameScreen.closeMenu();
                                }
                            } 
                        }
                    }

                    // Returns before the key clearing at the end, so only the pointer is cleared
                    // on this tab.
                    GameScreen.clearPointer();
                    return;
                } 
                if(selectedIndex == 1)
                    updateScroll();
                if(selectedIndex == 2)
                    handleListInput();
                if(selectedIndex == 3) {
                    if(mainTabLabels.length == 4)
                        handleListInput();
                    else {
                        handleListInput();
                        if(optionOrder != null) {

                        if (GameScreen.keyPressed[4]) {
                            // Left/right cycle options with wrap-around. Item 0 cycles over
                            // optionOrder; items above 1 of a confirmed entry cycle over that
                            // entry's own options.
                            selectedGroupMessage = getSelectedGroupMessage();
                            optionIndex--;
                            if (selectedRow == 0 && optionIndex < 0)
                                optionIndex = optionOrder.length - 1;
                            if(selectedRow > 1 && showingGroupMessages && selectedGroupMessage.options != null && optionIndex < 0)
                                optionIndex = selectedGroupMessage.options.length - 1; 
                        }
                        else if (GameScreen.keyPressed[6]) {
                            selectedGroupMessage = getSelectedGroupMessage();
                            optionIndex++;
                            if (selectedRow == 0 && optionIndex > optionOrder.length - 1)
                                optionIndex = 0;
                            if(selectedRow > 1 && showingGroupMessages && selectedGroupMessage.options != null && optionIndex > selectedGroupMessage.options.length - 1) 
                                optionIndex = 0;
                        } 
                        }
                    }

                } 
                if(selectedIndex == 4)
                    handleListInput(); 
                break; 
            case 17: 
                if(selectedIndex < currentTabs.length - (GameScreen.sideMenu != null ? 0 : 1) && menuType != 17) { handleListInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleListInput(); 
                }
                break;      
            case 1: 
                // Every tab but the last uses handleInput; with a second menu open, every tab
                // does. On the last tab, area 0 scrolls instead.
                if(selectedIndex < currentTabs.length - (GameScreen.sideMenu != null ? 0 : 1) && menuType != 17) { handleListInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleListInput(); 
                }
                break;           
            case 25: 
                if(selectedIndex < currentTabs.length - (GameScreen.sideMenu != null ? 0 : 1) && menuType != 17) { handleListInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleListInput(); 
                }
                break;   
            case 26: handleListInput(); break;      
            case 2:
                updateScroll();
                break; 
            case 11: handleListInput(); break;          
            case 3: handleListInput(); break; 
            case 4: // WORLD MAP
                // Keys move the camera 5 px per held frame. The camera is bounded to x 16 to 250
                // and y originY to originY + 200. The map offset centres on it: mapCursorX 100 with a
                // 160 px panel gives offset 20.
                if(GameScreen.keyHeld[2]) {
                    mapCursorY -= 5;
                    mapOffsetY = mapCursorY - (originY + panelHeight / 2);
                    if(mapCursorY < originY) mapCursorY = originY;
                } 
                if(GameScreen.keyHeld[8]) {
                    mapCursorY += 5;
                    mapOffsetY = mapCursorY - (originY + panelHeight / 2);
                    if(mapCursorY > originY + 200) mapCursorY = originY + 200;
                }
                if(GameScreen.keyHeld[4]) {
                    mapCursorX -= 5;
                    mapOffsetX = mapCursorX - panelWidth / 2;
                    if(mapCursorX < 16) mapCursorX = 16;
                }
                if(GameScreen.keyHeld[6]) {
                    mapCursorX += 5;
                    mapOffsetX = mapCursorX - panelWidth  / 2;
                    if(mapCursorX > 250) mapCursorX = 250;
                }

                if(GameScreen.pointerDragged) {
                    dragging = true;
                    // The offset is captured on the first dragged frame. Dragging the pointer 30
                    // px right then lowers the offset by 30, so the map follows the pointer.
                    if(!dragStarted) {
                        dragOriginX = mapOffsetX;
                        dragOriginY = mapOffsetY;
                        dragStarted = true;
                    }
                    mapOffsetX = dragOriginX + (GameScreen.pressX - GameScreen.pointerX);
                    mapOffsetY = dragOriginY + (GameScreen.pressY - GameScreen.pointerY);
                }
                if(GameScreen.pointerPressed) {
                    // A new press starts a new drag from the current pointer position.
                    dragStarted = false;
                    GameScreen.pressX = GameScreen.pointerX;
                    GameScreen.pressY = GameScreen.pointerY;
                    pressMapX = GameScreen.pressX + mapOffsetX;
                    pressMapY = GameScreen.pressY + mapOffsetY;
                }
                if(GameScreen.pointerReleased) {
                    dragging = false;

                }
                // Keys and drag can both push the offset out of range; it is clamped last to 0 to
                // maxMapOffsetX and 0 to maxMapOffsetY.
                if(mapOffsetX < 0) mapOffsetX = 0;
                if(mapOffsetX > maxMapOffsetX) mapOffsetX = maxMapOffsetX;
                if(mapOffsetY < 0) mapOffsetY = 0;
                if(mapOffsetY > maxMapOffsetY) mapOffsetY = maxMapOffsetY;

                    // Returns before the key clearing at the end of the method.
                    GameScreen.clearPointer();
                    return;
            case 7: updateScroll(); break; 
            case 8: handleListInput(); break; 
            case 9: handleListInput(); break; 
            case 10: handleListInput(); break;  
            case 16: handleListInput(); break;  

            case 12: 
                if(selectedIndex == 0) {
                handleListInput();
                highlightMode = -1;
                // An index equal to the title count is the row after the last title; releasing
                // there sets highlightMode to 1.
                if(selectedRow == combineItems.size() && GameScreen.pointerReleased) { 
                    GameScreen.pointerReleased = false;
                    highlightMode = 1;
                }
                }

                if(selectedIndex == 1) {
                handleListInput();
                }
                break;  

            case 13: 
                if(selectedIndex == 0) { 
                    if (equals(GameScreen.mainMenu)) {
                        updateScroll();
                    }
                    if (equals(GameScreen.sideMenu)) {
                        handleListInput();
                    }
                }
                if(selectedIndex == 1 || selectedIndex == 2) {
                    handleListInput();
                }
                break;  
            case 14: handleListInput(); break;  
            case 15: handleListInput(); break; 
            case 18: handleListInput(); break; 
            case 19: handleListInput(); break; 
            case 20: handleListInput(); break;
            case 21: 
                if(selectedIndex == 0)
                    handleListInput(); 
                if(selectedIndex == 1)
                    handleListInput(); 
                if(selectedIndex == 2)
                    handleListInput(); 
            break; 
            case 23: handleListInput(); break; 
            case 24: handleListInput(); break; 
            } 


            // Besides resetInput, every pressed-key flag is reset so nothing carries into the next
            // frame.
            GameScreen.resetInput();     

            for(int i = 0; i < GameScreen.keyPressed.length; i++)
                GameScreen.keyPressed[i] = false;
        }
    }

    /**
     * Builds the row layout for one column: its entries plus 3 extra rows, 24 px each. With 10
     * entries and a 200 px panel, maxScroll is 13 * 24 - 200 = 112; it is never below 0.
     */
    public final void resetLayout(boolean left) {
        if(left)
            rowCount = leftColumn.size() + 3;
        else  
            rowCount = rightColumn.size() + 3;
        rowHeight = 24;    
        selectedRow = GameScreen.touchMode ? -1 : 0;
        maxScroll = rowCount * rowHeight - panelHeight;       
        if(maxScroll < 0)
            maxScroll = 0;
        // Restores the tab's saved scroll, clamped to 0 to maxScroll.
        scrollY = scrollTarget = savedScrolls[selectedIndex];
        
        if(scrollY < 0) {
            scrollY = 0;
            scrollTarget = 0;
        }
        if(scrollY > maxScroll) { 
            scrollY = maxScroll;
            scrollTarget = maxScroll;
        }
    }

    /**
     * Opens the menu as type 13 with empty columns and reset counters. The selected tab decides
     * what is shown: 0 inventory, 1 left column, 2 right column.
     */
    public final void open(Player source) {
        menuType = MENU_TRADE;            
        tabTable[menuType] = tradeTabs;
        tradeConfirmed = false;
        this.ownOfferLocked = false;
        this.partnerOfferLocked = false;
        leftColumn.removeAllElements();
        rightColumn.removeAllElements();
        ownTradeGold = 0;
        partnerTradeGold = 0;

        // On a screen wide enough for two panels, a second panel opens beside the main one
        if (GameScreen.screenWidth > 2 * defaultFrameWidth) {
            GameScreen.sideMenu = new MenuScreen();
            GameScreen.sideMenu.menuType = MENU_TRADE;
            // The second menu gets one tab row and initLayout(1). The main menu's type-13 tabs are
            // replaced by two rows.
            GameScreen.sideMenu.tabTable[menuType] = new String[][]{ Strings.splitTabs};
            GameScreen.sideMenu.initLayout(1);
            GameScreen.sideMenu.resetLayout(false);
            GameScreen.mainMenu.tabTable[menuType] = new String[][]{ Strings.mainTabs, Strings.extraTabs};
            GameScreen.sideMenu.enter();
            GameScreen.sideMenu.gameTarget = source;
        }

        // Only the main menu runs initLayout(0); the second menu was laid out above.
        if(equals(GameScreen.mainMenu))
            initLayout(0);
        if(selectedIndex == 0)
            initInventoryList(true);            

        if(selectedIndex == 1)
            resetLayout(true);

        if(selectedIndex == 2)
            resetLayout(false);

        gameTarget = source;
    }
    /**
     * Each action code has its own if block, and the type of data depends on the code. A return
     * inside any block ends the whole method, so no later block runs.
     */
    public final void handleButton(int action, Object data) {
        Logger.log(new StringBuffer("perform trong Panel:").append(action).toString());
        if (action == 9999) {
            RankingEntry entry = (RankingEntry) data;
            ActionSender.getInstance().sendEntry(entry.code);
        }
        // Saves 1 when screenLevel is above 1 and 0 otherwise, before the game exits.
        if (action == 170391) {
            Settings.prepare();
            if (DrawContext.zoom > 1) {
                Settings.setInt("levelScreenKN", 1);
            } else {
                Settings.setInt("levelScreenKN", 0);
            }
            GameMidlet.instance.exitGame();
        }
        if (action == 6001) {
            Item item;
            (item = (Item) data).selected = false;
            GameScreen.mainMenu.combineItems.removeElement(item);
            // The combine view is refreshed only while tab 0 is shown.
            if (GameScreen.mainMenu.selectedIndex == 0) {
                GameScreen.mainMenu.refreshCombineList();
            }
        }
        // The combine list holds at most one item per template id, and a second item of the same
        // template is refused with an alert.
        if (action == 6000) {
            Item item = (Item) data;
            for (int index = 0; index < GameScreen.mainMenu.combineItems.size(); index++) {
                if (((Item) GameScreen.mainMenu.combineItems.elementAt(index)).template.id == item.template.id) {
                    GameScreen.showMessage(Strings.itemAlreadyAdded);
                    return;
                }
            }
            item.selected = true;
            GameScreen.mainMenu.combineItems.addElement(item);
            if (GameScreen.mainMenu.selectedIndex == 0) {
                GameScreen.mainMenu.refreshCombineList();
            }
        }
        if (action == 7000) {
            // While ownOfferLocked, no trade item can be added.
            if (ownOfferLocked) {
                GameScreen.showMessage(Strings.tradeLocked);
                return;
            }
            Item item = (Item) data;
            // Trade duplicates are matched by bag index, not by template, so two stacks of one
            // template can both be offered.
            for (int index = 0; index < GameScreen.mainMenu.leftColumn.size(); index++) {
                if (((Item) GameScreen.mainMenu.leftColumn.elementAt(index)).index == item.index) {
                    GameScreen.showMessage(Strings.itemAlreadyAdded);
                    return;
                }
            }
            // Stacks larger than one are not added here. The quantity prompt opens, and the add
            // happens in handleInput's trade-quantity branch, which reads selectedItem.
            if (item.quantity > 1) {
                // The dialog is created once and reused. Its position and listener are set only on
                // that first creation, so later actions keep the first listener.
                if (dialog == null) {
                    dialog = new InputWindow();
                    // The dialog is placed 35 pixels plus the shared input height above the screen
                    // bottom. For example, a 320-pixel screen with a 30-pixel input gives y = 255.
                    dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
                    dialog.init();
                    dialog.parent = GameScreen.mainMenu;
                }
                dialog.title = Strings.tradeQuantityTitle;
                dialog.inputField.hint = Strings.quantityHint;
                dialog.inputText = "";
                dialog.visible = true;
                dialog.inputField.setMode(1);
                if (GameScreen.touchMode) {
                    dialog.inputField.focus();
                }
                return;
            }
            item.selected = true;
            Item newItem;
            (newItem = new Item()).template = item.template;
            newItem.attributes = item.attributes;
            newItem.index = item.index;
            newItem.quantity = item.quantity;
            GameScreen.mainMenu.leftColumn.addElement(newItem);
            ActionSender.getInstance().sendAction((byte) 2, -1, (byte) newItem.index, newItem.quantity);
        }
        if (action == 7001) {
            Item item;
            (item = (Item) data).selected = false;
            // The item is removed by the object passed in, and the server is told by its bag
            // index, with -1 for quantity.
            GameScreen.mainMenu.leftColumn.removeElement(item);
            if (GameScreen.mainMenu.selectedIndex == 1) {
                GameScreen.mainMenu.resetLayout(true);
            }
            ActionSender.getInstance().sendAction((byte) 4, -1, (byte) item.index, -1);
        }
        if (action == 7002) {
            // tradeConfirmed is set before the lock request goes out.
            tradeConfirmed = true;
            GameScreen.closeMenu();
            ActionSender.getInstance().sendAction((byte) 7, -1, (byte) -1, -1);
            prepareScreen();
        }
        if (action == 8003) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().friendAction((byte) 1, entity.player.id);
        }
        if (action == 8002) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().friendAction((byte) 2, entity.player.id);
        }
        if (action == 8004) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().viewPlayer(entity.player.id);
        }
        if (action == 8001) {
            Logger.log("chat player");
            Entity entity = (Entity) data;
            if (dialog == null) {
                dialog = new InputWindow();
                dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
                dialog.init();
                dialog.parent = GameScreen.mainMenu;
            }
            dialog.title = Strings.chatTitle;
            dialog.inputField.hint = new StringBuffer().append(Strings.chatWith).append(" ").append(entity.player.name).toString();
            dialog.inputText = "";
            dialog.visible = true;
            dialog.inputField.chatMode = true;
            dialog.inputField.setMode(0);
            if (GameScreen.touchMode) {
                dialog.inputField.focus();
            }
        }
        if (action == 1000) {
            ActionSender.getInstance().itemAction((byte) 0, (byte) slotIndex(selectedRow, selectedPage));
        }
        if (action == 1001) {
            // The slot is cast to a byte, so values above 127 wrap negative. For example, 200
            // becomes -56.
            byte slot = (byte) overflowSlot(selectedRow, selectedPage, Player.getInstance().equipped);
            ActionSender.getInstance().itemAction(listForSaleCode, slot);
        }
        if (action == 1003) {
            prepareScreen();
        }
        if (action == 1002) {
            ActionSender.getInstance().itemAction(upgradeWornCode, (byte) slotIndex(selectedRow, selectedPage));
        }
        if (action == 2011) {
            ActionSender.getInstance().moveItem((byte) 1, (byte) 2, (byte) slotIndex(selectedRow, selectedPage), (short) -1);
        }
        if (action == 2010) {
            ActionSender.getInstance().moveItem((byte) 0, (byte) 2, (byte) slotIndex(selectedRow, selectedPage), (short) -1);
            Item item;
            // Only template ids 193 and 194 trigger a refresh of the item view, and a null data
            // skips the check.
            if ((item = (Item) data) != null && (item.template.id == 193 || item.template.id == 194)) {
                GameScreen.mainMenu.initInventoryList(false);
            }
        }
        if (action == 2000) {
            Item[] items = Player.getInstance().equipped;
            byte slot = (byte) overflowSlot(selectedRow, selectedPage, items);
            ActionSender.getInstance().itemAction(upgradeBagCode, slot);
        }
        if (action == 2001) {
            Logger.log("use item");
            Item item = (Item) data;
            boolean inList;
            byte slot;
            // When the selection is not a valid slot in the equipped array, the overflow mapping is
            // used instead. The 0 or 1 sent alongside tells which mapping produced the slot.
            if (!(inList = isValidSlot(selectedRow, selectedPage, Player.getInstance().equipped))) {
                slot = (byte) overflowSlot(selectedRow, selectedPage, Player.getInstance().equipped);
            } else {
                slot = (byte) slotIndex(selectedRow, selectedPage);
            }
            ActionSender.getInstance().moveItem((byte) 0, (byte) (inList ? 0 : 1), slot, (short) -1);
            if (item.template.id == 193 || item.template.id == 194) {
                GameScreen.mainMenu.initInventoryList(false);
            }
        }
        if (action == 2002) {
            ActionSender.getInstance().itemAction(sellWornCode, (byte) slotIndex(selectedRow, selectedPage));
        }
        if (action == 2003) {
            Logger.log("remove item");
            boolean inList;
            byte slot;
            if (!(inList = isValidSlot(selectedRow, selectedPage, Player.getInstance().equipped))) {
                slot = (byte) overflowSlot(selectedRow, selectedPage, Player.getInstance().equipped);
            } else {
                slot = (byte) slotIndex(selectedRow, selectedPage);
            }
            ActionSender.getInstance().moveItem((byte) 1, (byte) (inList ? 0 : 1), slot, (short) -1);
        }
        if (action == 2004) {
            GameScreen.closeMenu();
            ItemSlot itemSlot;
            byte slot = (byte) (itemSlot = (ItemSlot) data).target;
            byte targetIndex = (byte) itemSlot.index;
            // Kind 0 is sent as move type 3, and any other kind as 2.
            ActionSender.getInstance().moveItem((byte) (itemSlot.kind == 0 ? 3 : 2), slot, targetIndex, (short) -1);
        }
        if (action == 2005) {
            byte slot = (byte) overflowSlot(selectedRow, selectedPage, Player.getInstance().equipped);
            ActionSender.getInstance().itemAction(sellBagCode, slot);
        }
        if (action == 2006) {
            // The selection is cleared first, and selectedRow is used as the slot with no page
            // mapping.
            Player.clearSelection();
            byte slot = (byte) selectedRow;
            ActionSender.getInstance().itemAction(readCode, slot);
        }
        if (action == 30001) {
            Logger.log("nhan do");
            ActionSender.getInstance().shopAction((byte) 0, selectedRow);
        }
        if (action == 30002) {
            Logger.log("xoa do");
            ActionSender.getInstance().shopAction((byte) 1, selectedRow);
        }
        if (action == 30003) {
            Logger.log("nhan tat");
            ActionSender.getInstance().shopAction((byte) 2, selectedRow);
        }
        if (action == 3000) {
            Logger.log("mua do");
            Item item = (Item) data;
            ActionSender.getInstance().shopAction((byte) 0, item.template.id);
        }
        if (action == 3001) {
            Item item = (Item) data;
            // The shop panel is reset before the request is sent.
            GameScreen.mainMenu.cleanupScreen();
            ActionSender.getInstance().shopAction((byte) 1, item.template.id);
        }
        if (action == 3002) {
            GameScreen.closeMenu();
            boolean inList;
            byte slot;
            if (!(inList = isValidSlot(selectedRow, selectedPage, Player.getInstance().equipped))) {
                slot = (byte) overflowSlot(selectedRow, selectedPage, Player.getInstance().equipped);
            } else {
                slot = (byte) slotIndex(selectedRow, selectedPage);
            }
            ActionSender.getInstance().sellItem((byte) 0, (byte) (inList ? 0 : 1), (short) slot);
        }
        if (action == 3003) {
            GameScreen.closeMenu();
            ItemSlot itemSlot = (ItemSlot) data;
            ActionSender.getInstance().sellItem((byte) 1, (byte) itemSlot.kind, (short) itemSlot.index);
        }
        if (action == 3004) {
            Item item = (Item) data;
            ActionSender.getInstance().shopAction((byte) 3, item.template.id);
        }
        if (action == 3005) {
            Logger.log("mua do");
            Item item = (Item) data;
            ActionSender.getInstance().shopAction((byte) 3, item.template.id);
        }
        Group group;
        // Both group actions do nothing when data is null.
        if (action == 4000 && (group = (Group) data) != null) {
            GameScreen.closeMenu();
            ActionSender.getInstance().socialAction(2, null, group.id);
        }
        if (action == 4001 && (group = (Group) data) != null) {
            WaitPopup.show();
            heading = Strings.waitText;
            ActionSender.getInstance().requestGroupDetails(group.id);
        }
        if (action == 4005) {
            GameScreen.closeMenu();
        }
        if (action == 4007) {
            GameScreen.closeMenu();
        }
        if (action == 4008) {
            GameScreen.closeMenu();
            ActionSender.getInstance().sendGuildAction((byte) 3, (byte) -1, null);
        }
        if (action == 4006) {
            GroupMessage bar = (GroupMessage) data;
            ActionSender.getInstance().selectOption(bar.id);
        }
        if (action == 5001) {
            GroupMember hud = (GroupMember) data;
            ActionSender.getInstance().groupMemberAction(hud.id, (byte) 0);
        }
        if (action == 5002) {
            GroupMember hud = (GroupMember) data;
            ActionSender.getInstance().groupMemberAction(hud.id, (byte) 1);
        }
        if (action == 5003) {
            GroupMember hud = (GroupMember) data;
            ActionSender.getInstance().groupMemberAction(hud.id, (byte) 2);
        }
        if (action == 5004) {
            GroupMember hud = (GroupMember) data;
            ActionSender.getInstance().groupMemberAction(hud.id, (byte) -1);
        }
        // Actions 9000, 9006 and 9007 add 1, 10 and 100 points to the stat at selectedRow.
        if (action == 9000) {
            ActionSender.getInstance().addPoints(selectedRow, 1);
            GameScreen.closeMenu();
            WaitPopup.show();
        }
        if (action == 9006) {
            ActionSender.getInstance().addPoints(selectedRow, 10);
            GameScreen.closeMenu();
            WaitPopup.show();
        }
        if (action == 9007) {
            ActionSender.getInstance().addPoints(selectedRow, 100);
            GameScreen.closeMenu();
            WaitPopup.show();
        }
        if (action == 9002) {
            SkillSlot skill;
            if ((skill = (SkillSlot) data).requirement.isMet()) {
                GameScreen.showMessage(Strings.canUpgradeSkillText);
            } else {
                // The text is built as prefix, required level, middle text, required points, then
                // suffix.
                GameScreen.showMessage(new StringBuffer().append(Strings.requirementPrefix).append(skill.requiredLevel).append(Strings.requirementMiddle).append(skill.requiredPoints).append(Strings.requirementSuffix)
                        .toString());
            }
        }
        if (action == 9003) {
            // Both paths close every open context first. Only the skill view differs for touch
            // screens.
            if (GameScreen.touchMode) {
                GameContext.closeAll();
                GameContext.showSkillTouch((SkillTemplate) data);
            } else {
                GameContext.closeAll();
                GameContext.showSkill((SkillTemplate) data);
            }
        }
        if (action == 9004) {
            SkillSlot skill;
            if ((skill = (SkillSlot) data).requirement.isMet()) {
                GameScreen.showMessage(Strings.canLearnSkillText);
            } else {
                GameScreen.showMessage(new StringBuffer().append(Strings.requirementPrefix).append(skill.requiredLevel).append(Strings.requirementMiddle).append(skill.requiredPoints).append(Strings.requirementSuffix)
                        .toString());
            }
        }
        if (action == 10000) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().inviteAction((byte) 1, entity.player.id);
            GameScreen.mainMenu.updateView();
        }
        if (action == 10001) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().inviteAction((byte) 2, entity.player.id);
            WaitPopup.show();
        }
        if (action == 10012) {
            if (dialog == null) {
                dialog = new InputWindow();
                dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
                dialog.init();
                // The listener is the overlay when one is open, and otherwise the game view.
                dialog.parent = GameScreen.sideMenu == null ? GameScreen.mainMenu : GameScreen.sideMenu;
            }
            dialog.inputField.setMode(1);
            dialog.inputField.setText("");
            // A single item prompts for a price. A stack prompts for quantity, with a title ending
            // in one space that handleInput keys on.
            if (selectedItem.quantity == 1) {
                dialog.title = Strings.priceTitle;
                dialog.inputField.hint = Strings.priceHint;
            } else {
                dialog.title = new StringBuffer().append(Strings.quantityHint).append(" ").toString();
                dialog.inputField.hint = Strings.quantityHint;
            }
            // Only this prompt limits input to 10 characters.
            dialog.inputField.setMaxLength(10);
            dialog.inputText = "";
            dialog.visible = true;
            dialog.inputField.setMode(1);
            if (GameScreen.touchMode) {
                dialog.inputField.focus();
            }
        }
        if (action == 10013) {
            if (dialog == null) {
                dialog = new InputWindow();
                dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
                dialog.init();
                dialog.parent = GameScreen.sideMenu == null ? GameScreen.mainMenu : GameScreen.sideMenu;
            }
            dialog.inputField.setMode(1);
            dialog.inputField.setText("");
            // The same split as 10012, but using the second-price title and a quantity title with
            // two trailing spaces.
            if (selectedItem.quantity == 1) {
                dialog.title = Strings.secondPriceTitle;
                dialog.inputField.hint = Strings.priceHint;
            } else {
                dialog.title = new StringBuffer().append(Strings.quantityHint).append("  ").toString();
                dialog.inputField.hint = Strings.quantityHint;
            }
            dialog.inputText = "";
            dialog.visible = true;
            dialog.inputField.setMode(1);
            if (GameScreen.touchMode) {
                dialog.inputField.focus();
            }
        }
        if (action == 10014) {
            Item item = (Item) data;
            ActionSender.getInstance().consignAction((byte) 1, item.itemId, (byte) -1, -1, -1);
            WaitPopup.show();
        }
        if (action == 10015) {
            Item item = (Item) data;
            ActionSender.getInstance().consignAction((byte) 2, item.itemId, (byte) -1, -1, -1);
            WaitPopup.show();
        }
        if (action == 10016) {
            Item item = (Item) data;
            // Flag 0 sends the first price and flag 1 the second, both under consign type 3.
            ActionSender.getInstance().consignAction((byte) 3, item.itemId, (byte) 0, item.firstPrice, -1);
            WaitPopup.show();
        }
        if (action == 10017) {
            Item item = (Item) data;
            ActionSender.getInstance().consignAction((byte) 3, item.itemId, (byte) 1, item.secondPrice, -1);
            WaitPopup.show();
        }
        if (action == 10018) {
            Item item = (Item) data;
            ActionSender.getInstance().consignAction((byte) 5, item.itemId, (byte) -1, -1, -1);
            WaitPopup.show();
        }
        if (action == 10019) {
            Session.getInstance().logout();
            // Saved credentials are blanked and the login form is cleared before it is shown.
            Settings.setString("acc", "");
            Settings.setString("pass", "");
            GameScreen.loginForm.userField.setText("");
            GameScreen.loginForm.passField.setText("");
            GameScreen.loginForm.rememberLogin = false;
            GameScreen.loginForm.show();
            GameScreen.closeMenu();
            prepareScreen();
        }
        if (action == 10020) {
            GameScreen.closeMenu();
        }
        if (action == 10030) {
            ActionSender.getInstance().memberAction((byte) 1, (byte) selectedRow);
            GameScreen.mainMenu.updateView();
        }
        if (action == 10031) {
            Session.getInstance().logout();
            GameScreen.loginForm.show();
            prepareScreen();
        }
        if (action == 11000) {
            // Action 11000 consigns a single unit, while 11001 consigns selectedItem.amount.
            ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 1, selectedItem.price, 1);
            GameScreen.closeMenu();
        }
        if (action == 11001) {
            ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 1, selectedItem.price, selectedItem.amount);
            GameScreen.closeMenu();
        }
        if (action == 11002) {
            // This dereferences dialog, so it assumes a prompt was opened earlier.
            dialog.visible = false;
            GameScreen.closeMenu();
        }
    }

    /**
     * Rebuilds the current list after the server has changed its content.
     */
    public final void updateView() {
        if (menuType == 0 && selectedIndex == 3) {
            refreshHeader();
        }
        if (menuType == MENU_PLAYERS) {
            refreshGuildList();
        }
        if (menuType == MENU_ITEMS) {
            openFriendList();
        }
        if (menuType == MENU_INVITATIONS) {
            openInbox();
        }
    }

    /**
     * Routes submitted text by the dialog's current title, so each title set in handleButton must
     * match one branch here exactly, including any trailing spaces. Titles are compared with
     * equals, except the money title, which is compared with ==.
     */
    public final void handleInput(String text, String to) {
        // Nothing is acted on unless both the input field's text and the passed text are
        // non-empty. Otherwise control falls to the final line, which just hides the dialog.
        if (dialog.inputField.text != null && !dialog.inputField.text.equals("") && !text.equals("") && text != null) {
            if (dialog.title.equals(Strings.sendTextTitle)) {
                WaitPopup.show();
                dialog.visible = false;
                ActionSender.getInstance().sendText(text);
                return;
            }
            if (dialog.title.equals(Strings.addFriendTitle)) {
                WaitPopup.show();
                dialog.visible = false;
                ActionSender.getInstance().socialAction(0, text, -1);
                return;
            }
            if (dialog.title.equals(Strings.searchTitle)) {
                if (dialog.inputField.text == "") {
                    GameContext.messageBox.show(Strings.searchEmpty, 0);
                    return;
                }
                if (activeList == null) {
                    activeList = new PopupList();
                }
                activeList.query = dialog.inputField.text;
                activeList.start();
                dialog.visible = false;
                return;
            }
            if (dialog.title.equals(Strings.groupMessageTitle)) {
                if (dialog.inputField.text == "") {
                    GameContext.messageBox.show(Strings.groupMessageEmpty, 0);
                    return;
                }
                ActionSender.getInstance().groupMessage((byte) 4, (byte) Player.getInstance().group.id, dialog.inputField.text);
                dialog.visible = false;
                return;
            }
            // The text is parsed before its length is checked, so non-numeric input gets the
            // invalid-number alert and never the length alert.
            if (dialog.title.equals(Strings.codeTitle)) {
                try {
                    int amount = Integer.parseInt(dialog.inputField.text);
                    dialog.visible = false;
                    dialog.inputField.setMode(0);
                    // The dialog is hidden and the screen reset before the length check, so a
                    // wrong-length code also closes the prompt.
                    prepareScreen();
                    // Only a six-character entry is sent, and it goes out as an int, so leading
                    // zeros are lost. For example, "012345" is sent as 12345.
                    if (dialog.inputField.text.length() == 6 && !dialog.inputField.text.equals("")) {
                        Message packet = null;
                        // the six-digit code goes out directly as message -104
                        try {
                            packet = new Message((byte) -104);
                            packet.out.writeInt(amount);
                            ActionSender.getInstance().session.send(packet);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            packet.close();
                        }
                        dialog.visible = false;
                        dialog.inputField.setMode(0);
                        prepareScreen();
                        return;
                    }
                    GameScreen.showMessage(Strings.codeLengthError);
                    return;
                } catch (Exception ex) {
                    GameScreen.showMessage(Strings.invalidNumber);
                    return;
                }
            }
            if (dialog.title.equals(Strings.submitTitle)) {
                if (!dialog.inputField.text.equals("")) {
                    ActionSender.getInstance().submitCode(dialog.inputField.text);
                    dialog.visible = false;
                    prepareScreen();
                    return;
                }
                return;
            }
            if (dialog.title.equals(Strings.chatTitle)) {
                dialog.visible = false;
                Entity entity = null;
                // The chat target is picked by chatPartnerIndex from the friend list for menu type 8
                // or from the guild list for type 11. A message to the player's own id is never
                // sent.
                if (menuType == MENU_CHAT_LOG) {
                    entity = (Entity) chatLog.elementAt(chatPartnerIndex);
                } else if (menuType == MENU_PLAYERS) {
                    entity = (Entity) playerRows.elementAt(chatPartnerIndex);
                }
                if (entity.player.id != Player.getInstance().id) {
                    ActionSender.getInstance().chatTo(text, entity.player.id);
                }
                return;
            }
            if (dialog.title.equals(Strings.tradeQuantityTitle)) {
                int amount;
                try {
                    amount = Integer.parseInt(dialog.inputField.text);
                } catch (Exception ex) {
                    GameScreen.showMessage(Strings.invalidQuantity);
                    dialog.visible = false;
                    dialog.inputField.setMode(0);
                    return;
                }
                // The accepted range is 1 to the selected item's quantity inclusive. For example,
                // with 5 in the stack, 5 passes and 0 or 6 is refused. Every outcome resets the
                // input mode.
                if (amount > 0 && amount <= selectedItem.quantity) {
                    selectedItem.selected = true;
                    Item item;
                    (item = new Item()).template = selectedItem.template;
                    item.quantity = amount;
                    item.index = selectedItem.index;
                    item.attributes = selectedItem.attributes;
                    GameScreen.mainMenu.leftColumn.addElement(item);
                    ActionSender.getInstance().sendAction((byte) 2, -1, (byte) item.index, item.quantity);
                    dialog.visible = false;
                    dialog.inputField.setMode(0);
                    return;
                }
                GameScreen.showMessage(Strings.invalidQuantity);
                dialog.visible = false;
                dialog.inputField.setMode(0);
                return;
            }
            // This matches only when dialog.title holds the very same String object as
            // Strings.moneyTitle, not merely equal text.
            if (dialog.title == Strings.moneyTitle) {
                int amount;
                try {
                    amount = Integer.parseInt(dialog.inputField.text);
                } catch (Exception ex) {
                    GameScreen.showMessage(Strings.invalidMoney);
                    dialog.visible = false;
                    dialog.inputField.setMode(0);
                    return;
                }
                // The amount is checked against the player's current money before anything is
                // sent. The accepted value is kept in ownTradeGold and sent with index -1.
                if (amount > Player.getInstance().gold) {
                    GameScreen.showMessage(Strings.notEnoughMoney);
                    dialog.visible = false;
                    dialog.inputField.setMode(0);
                    return;
                }
                ownTradeGold = amount;
                ActionSender.getInstance().sendAction((byte) 2, -1, (byte) -1, amount);
                dialog.visible = false;
                dialog.inputField.setMode(0);
                return;
            }
            // A price or quantity that does not parse as an int (the field takes up to 10 digits) is
            // refused, and the prompt stays open.
            try {
            if (dialog.title.equals(Strings.priceTitle)) {
                ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt(dialog.inputField.text), 1);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.priceTitle).append(" ").toString())) {
                ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt(dialog.inputField.text), selectedItem.amount);
            } else if (dialog.title.equals(Strings.secondPriceTitle)) {
                confirmAmount(0);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.secondPriceTitle).append("  ").toString())) {
                confirmAmount(1);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.quantityHint).append(" ").toString())) {
                selectedItem.amount = Integer.parseInt(dialog.inputField.text);
                // When the amount exceeds the stack, the method returns before the last line, so
                // the dialog stays open for another try.
                if (selectedItem.amount > selectedItem.quantity) {
                    GameScreen.showMessage(Strings.invalidQuantity);
                    return;
                }
                pricePromptPending = true;
            } else {
                if (!dialog.title.equals(new StringBuffer().append(Strings.quantityHint).append("  ").toString())) {
                    return;
                }
                selectedItem.amount = Integer.parseInt(dialog.inputField.text);
                if (selectedItem.amount > selectedItem.quantity) {
                    GameScreen.showMessage(Strings.invalidQuantity);
                    return;
                }
                secondPricePromptPending = true;
            }
            } catch (NumberFormatException ex) {
                GameScreen.showMessage(Strings.invalidNumber);
                return;
            }
        }
        // This is reached when the guard fails or after a consignment branch completes without
        // returning.
        dialog.visible = false;
    }

    /**
     * Returns the input to mode 0. Every numeric prompt in this class uses mode 1.
     */
    public final void refresh() {
        dialog.inputField.setMode(0);
    }
	private String[] statNames = { Strings.strengthName, Strings.agilityName,
			Strings.vitalityName, Strings.spiritName, Strings.expansionName,
			Strings.resetName };
	private int messageIndex;
	private int promptDelayTicks;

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
		if (this.pricePromptPending) {
			this.promptDelayTicks++;
			if (this.promptDelayTicks == 10) {
				this.promptDelayTicks = 0;
				this.pricePromptPending = false;
				// Every field of the shared dialog is reset before it is shown, so nothing from an
				// earlier use carries into the notice.
				this.dialog.inputField.setText("");
				this.dialog.title = new StringBuffer().append(Strings.priceTitle)
						.append(" ").toString();
				this.dialog.inputField.hint = Strings.priceHint;
				this.dialog.inputField.buttonLabel = Strings.closeLabel;
				this.dialog.inputText = "";
				this.dialog.visible = true;
				this.dialog.inputField.setMode(1);
				this.dialog.inputField.setMaxLength(10);
				if (GameScreen.touchMode) {
					this.dialog.inputField.focus();
					return;
				}
			}
		} else if (this.secondPricePromptPending) {
			this.promptDelayTicks++;
			if (this.promptDelayTicks == 10) {
				this.promptDelayTicks = 0;
				this.secondPricePromptPending = false;
				this.dialog.inputField.setText("");
				this.dialog.title = new StringBuffer().append(Strings.secondPriceTitle)
						.append("  ").toString();
				this.dialog.inputField.hint = Strings.priceHint;
				this.dialog.inputField.buttonLabel = Strings.closeLabel;
				this.dialog.inputText = "";
				this.dialog.visible = true;
				this.dialog.inputField.setMode(1);
				this.dialog.inputField.setMaxLength(10);
				if (GameScreen.touchMode) {
					this.dialog.inputField.focus();
					return;
				}
			}
		} else {
			if (this.taskScroller != null) {
				this.taskScroller.update();
			}
			// The shared GameScreen.chatPanel is advanced along with the sliding panel.
			if (this.activeList != null && this.activeList.sliding) {
				PopupList panel = this.activeList;
				if (GameScreen.chatPanel != null) {
					GameScreen.chatPanel.update();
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
			tick();
			// The action runs on the tick the delay reaches zero, not when the row was picked.
			// savedRows must hold a slot for every menu index.
			if (this.delayTicks > 0) {
				this.delayTicks--;
				// the chosen entry is acted on once the selection delay runs out
				if (this.delayTicks == 0) {
					this.savedRows[this.selectedIndex] = this.selectedRow;
					switch (this.menuType) {

					case 0: {
						try {
							if (this.selectedIndex == 0) {
								loadMapView();
							}
							if (this.selectedIndex == 1) {
								openInventoryItemMenu();
							}
							if (this.selectedIndex == 2
									&& this.selectedRow >= 0) {
								// In zone type 14 every upgrade row only shows a message.
								if (Player.getInstance().zoneType == 14) {
									GameScreen.showMessage(Strings.upgradeUnavailable);
								} else if (this.selectedRow != 0
										&& this.selectedRow != 1
										&& this.selectedRow != 2
										&& this.selectedRow != 3
										&& this.selectedRow != 4
										&& this.selectedRow != 5) {
									// Rows 0 to 5 are the stat rows. Later rows map onto the shop
									// catalog with an offset of 6, so row 8 opens entries[2].
									int skillIndex = this.selectedRow - 6;
									SkillTemplate skill = Player.getInstance().charClass.slots[skillIndex];
									SkillSlot owned = Player.getInstance().findSkill(skill);
									SkillSlot nextTier = null;
									NamedList menu = new NamedList("");
									if (owned != null) {
										if (owned.level == skill.maxLevel) {
											// The numbers given with this screen as listener are
											// action codes sent back to it: 9003 use, 9002
											// upgrade, 9004 purchase. The stat rows use 9000, 9006
											// and 9007 for one, ten and a hundred points, and 4007
											// cancels.
											menu.addElement(new MenuItem(
													Strings.useLabel, this, 9003,
													owned.info));
											menu.addElement(new MenuItem(
													Strings.infoLabel, 2));
										} else {
											// The owned level indexes the tier offered next, and
											// tiers[0] serves a first purchase. So tiers needs an
											// entry for every level an owner can hold below
											// skill.maxLevel.
											nextTier = skill.levels[owned.level];
											menu.addElement(new MenuItem(
													Strings.upgradeLabel, this, 9002,
													nextTier));
											menu.addElement(new MenuItem(
													Strings.useLabel, this, 9003,
													owned.info));
										}
									} else {
										nextTier = skill.levels[0];
										menu.addElement(new MenuItem(
												Strings.learnLabel, this, 9004,
												nextTier));
									}
									// This anchors the popup just below the selected row in screen
									// coordinates, and the other popups here use the same formula.
									// Example: row 2, rowHeight 30, scrollY 10 and originY 50 give
									// 3*30 - 10 + 50 = 130.
									GameScreen.popupMenu.show(menu,
											this.originX,
											(this.selectedRow + 1)
													* this.rowHeight
													- this.scrollY
													+ this.originY);
									showSkillInfo(skill, owned, nextTier);
								} else {
									long gold = Player.getInstance().gold;
									double strength = Player.getInstance().strength;
									double agility = Player.getInstance().agility;
									double vitality = Player.getInstance().vitality;
									double spirit = Player.getInstance().spirit;
									if (this.selectedRow == 0) {
										// Below the single-point price only a notice appears.
										// Above it the offer grows with gold: one point through a
										// confirm, then x1/x10 once gold covers ten points, then
										// x1/x10/x100 once it covers a hundred.
										if (gold < (long) (Player.getInstance().strength + 1000.0D)) {
											GameScreen.showMessage(new StringBuffer()
													.append(Strings.haveGoldPrefix)
													.append(Player.getInstance().gold)
													.append(Strings.needGoldPrefix)
													.append(Player.getInstance().strength + 1000.0D)
													.toString());
										} else {
											// Each further strength point costs 20 more than the
											// last, so the batch prices are arithmetic sums. Ten
											// points cost 10*(strength+1000) + 900 and a hundred
											// cost 100*(strength+1000) + 99000. With strength 0
											// that is 1000, 10900 and 199000.
											if (gold > (long) strength
													&& gold < (long) (10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)) {
												GameScreen.showConfirm(
														new StringBuffer()
																.append(Strings.costPrefix)
																.append(strength + 1000.0D)
																.append(Strings.gainPrefix)
																.append(Player.getInstance().strengthStep)
																.append(Strings.strengthSuffix)
																.toString(),
														new MenuItem(
																Strings.confirmLabel,
																this, 9000, null),
														new MenuItem(
																Strings.cancelLabel,
																this, 4007, null));
											} else {
												// x1 and x10 upgrade options
												if (gold >= (long) (10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)
														&& gold < (long) (100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().strengthStep)
																	.append(Strings.strengthUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(strength + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().strengthStep)
																	.append(Strings.strengthUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
												// x1, x10 and x100 upgrade options
												if (gold >= (long) (100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().strengthStep)
																	.append(Strings.strengthUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(strength + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().strengthStep)
																	.append(Strings.strengthUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (strength + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(100 * Player.getInstance().strengthStep)
																	.append(Strings.strengthUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(100.0D * (2.0D * (strength + 1000.0D) + 1980.0D) / 2.0D)))
																	.toString(),
															this, 9007, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
											}
										}
									}
									if (this.selectedRow == 1) {
										if (Player.getInstance().gold < (long) (Player.getInstance().agility + 1000.0D)) {
											GameScreen.showMessage(new StringBuffer()
													.append(Strings.haveGoldPrefix)
													.append(Player.getInstance().gold)
													.append(Strings.needGoldPrefix)
													.append(Player.getInstance().agility + 1000.0D)
													.toString());
										} else {
											if (gold > (long) agility
													&& gold < (long) (10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)) {
												GameScreen.showConfirm(
														new StringBuffer()
																.append(Strings.costPrefix)
																.append(agility + 1000.0D)
																.append(Strings.gainPrefix)
																.append(Player.getInstance().agilityStep)
																.append(Strings.agilitySuffix)
																.toString(),
														new MenuItem(
																Strings.confirmLabel,
																this, 9000, null),
														new MenuItem(
																Strings.cancelLabel,
																this, 4007, null));
											} else {
												if (gold >= (long) (10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)
														&& gold < (long) (100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().agilityStep)
																	.append(Strings.agilityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(agility + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().agilityStep)
																	.append(Strings.agilityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
												if (gold >= (long) (100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().agilityStep)
																	.append(Strings.agilityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(agility + 1000.0D)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().agilityStep)
																	.append(Strings.agilityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (2.0D * (agility + 1000.0D) + 180.0D) / 2.0D)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(100 * Player.getInstance().agilityStep)
																	.append(Strings.agilityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(100.0D * (2.0D * (agility + 1000.0D) + 1980.0D) / 2.0D)))
																	.toString(),
															this, 9007, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
											}
										}
									}
									if (this.selectedRow == 2) {
										if (Player.getInstance().gold < (long) (Player.getInstance().vitality
												* Player.getInstance().vitalityCost)) {
											GameScreen.showMessage(new StringBuffer()
													.append(Strings.haveGoldPrefix)
													.append(Player.getInstance().gold)
													.append(Strings.needGoldPrefix)
													.append(vitality * Player.getInstance().vitalityCost)
													.toString());
										} else {
											// Point n above the current value costs (vitality + n)
											// * vitalityCost. So ten points cost (10*vitality +
											// 45) * vitalityCost and a hundred cost (100*vitality
											// + 4950) * vitalityCost. With vitality 5 and a cost
											// of 100 the three prices are 500, 9500 and 545000.
											if (gold > (long) vitality
													&& gold < (long) (10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Player
															.getInstance().vitalityCost)) {
												GameScreen.showConfirm(
														new StringBuffer()
																.append(Strings.costPrefix)
																.append(vitality * Player.getInstance().vitalityCost)
																.append(Strings.gainPrefix)
																.append(Player.getInstance().vitalityStep)
																.append(Strings.vitalitySuffix)
																.toString(),
														new MenuItem(
																Strings.confirmLabel,
																this, 9000, null),
														new MenuItem(
																Strings.cancelLabel,
																this, 4007, null));
											} else {
												if (gold >= (long) (10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Player
														.getInstance().vitalityCost)
														&& gold < (long) (100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Player
																.getInstance().vitalityCost)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().vitalityStep)
																	.append("\n")
																	.append(Strings.vitalityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(vitality * Player.getInstance().vitalityCost)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().vitalityStep)
																	.append("\n")
																	.append(Strings.vitalityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Player.getInstance().vitalityCost)))
																	.toString(),
															this, 9006, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
												if (gold >= (long) (100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Player
														.getInstance().vitalityCost)) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(Player.getInstance().vitalityStep)
																	.append("\n")
																	.append(Strings.vitalityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(vitality * Player.getInstance().vitalityCost)))
																	.toString(),
															this, 9000, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(10 * Player.getInstance().vitalityStep)
																	.append("\n")
																	.append(Strings.vitalityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(10.0D * (vitality * 2.0D + 9.0D) / 2.0D * Player.getInstance().vitalityCost)))
																	.toString(),
															this, 9006, null));
													menu.addElement(new MenuItem(
															new StringBuffer()
																	.append(Strings.confirmLabel)
																	.append("\n")
																	.append(100 * Player.getInstance().vitalityStep)
																	.append("\n")
																	.append(Strings.vitalityUnit)
																	.append("\n-")
																	.append(Geometry
																			.groupDigits(String
																					.valueOf(100.0D * (vitality * 2.0D + 99.0D) / 2.0D * Player.getInstance().vitalityCost)))
																	.toString(),
															this, 9007, null));
													GameScreen.popupMenu.show(menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showStatsDetail(this.selectedRow);
												}
											}
										}
									}
									if (this.selectedRow == 3) {
										if (Player.getInstance().gold < (long) (50000.0D + Player.getInstance().spirit * 1000.0D)) {
											GameScreen.showMessage(new StringBuffer()
													.append(Strings.haveGoldPrefix)
													.append(Geometry
															.formatLong(Player.getInstance().gold))
													.append(Strings.needGoldPrefix)
													.append(Geometry
															.formatDouble(50000.0D + Player
																	.getInstance().spirit * 1000.0D))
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
											NamedList menu = new NamedList("");
											// Unlike the other stats, all three batch sizes are
											// offered once gold passes the entry threshold,
											// whatever their own price.
											menu.addElement(new MenuItem(
													new StringBuffer()
															.append(Strings.confirmLabel)
															.append("\n1 ")
															.append(Strings.spiritUnit)
															.append("\n")
															.append(Geometry
																	.formatLong(singleCost))
															.toString(), this,
													9000, null));
											menu.addElement(new MenuItem(
													new StringBuffer()
															.append(Strings.confirmLabel)
															.append("\n10 ")
															.append(Strings.spiritUnit)
															.append("\n")
															.append(Geometry
																	.formatLong(tenCost))
															.toString(), this,
													9006, null));
											menu.addElement(new MenuItem(
													new StringBuffer()
															.append(Strings.confirmLabel)
															.append("\n100 ")
															.append(Strings.spiritUnit)
															.append("\n")
															.append(Geometry
																	.formatLong(hundredCost))
															.toString(), this,
													9007, null));
											GameScreen.popupMenu.show(menu,
													this.originX,
													(this.selectedRow + 1)
															* this.rowHeight
															- this.scrollY
															+ this.originY);
											showStatsDetail(this.selectedRow);
										}
									} else if (this.selectedRow == 4) {
										int level;
										// Levels past the end of priceTable reuse its last
										// price. The table must hold at least one entry.
										if ((level = Player.getInstance().expansionLevel) > priceTable.length - 1)
											level = priceTable.length - 1;
										long cost = priceTable[level];
										if (Player.getInstance().gold < cost) {
											GameScreen.showMessage(new StringBuffer()
													.append(Strings.haveGoldPrefix)
													.append(Geometry.formatLong(Player
															.getInstance().gold))
													.append(Strings.needGoldPrefix)
													.append(Geometry.formatLong(cost))
													.toString());
										} else {
											GameScreen.showConfirm(
													new StringBuffer()
															.append(Strings.costPrefix)
															.append(Geometry
																	.formatDouble((double) cost))
															.append(Strings.gainPrefix)
															.append(Player.getInstance().expansionStep)
															.append(Strings.expansionSuffix)
															.toString(),
													new MenuItem(Strings.confirmLabel,
															this, 9000, null),
													new MenuItem(Strings.cancelLabel,
															this, 4007, null));
										}
									} else if (this.selectedRow == 5) {
										// The reset is sent at once, with no confirm and no gold
										// check here.
										ActionSender.getInstance().sendStatReset();
									}
								}
							}
							if (this.selectedIndex == 3) {
								// With exactly four label rows this tab acts as a tool tab rather
								// than the guild view.
								if (this.mainTabLabels.length == 4) {
									doToolAction();
								} else {
									// These are cleared on every guild-tab action before the new
									// choice is handled.
									this.previewPartSets = null;
									this.previewPlayer = null;
									if (this.selectedRow < 0) {
										this.optionIndex = -1;
									} else {
										if (Player.getInstance().group == null) {
											if (this.selectedRow == 0) {
												if (this.optionIndex == 0) {
													this.dialog.title = Strings.guildCreateTitle;
													this.dialog.inputField.buttonLabel = Strings.guildCreateButton;
													this.dialog.inputText = "";
													this.dialog.visible = true;
													this.dialog.inputField.cancelable = true;
													this.dialog.inputField.setMode(0);
													if (GameScreen.touchMode)
														this.dialog.inputField.focus();

												} else if (this.optionIndex == 1) {
													WaitPopup.clear();
													this.dialog.title = Strings.guildSearchTitle;
													this.dialog.inputField.buttonLabel = Strings.guildCreateTitle;
													this.dialog.inputText = "";
													this.dialog.visible = true;
													this.dialog.inputField.setMode(0);
													if (GameScreen.touchMode) {
														this.dialog.inputField.focus();
													}
													ActionSender
															.getInstance()
															.sendGuildAction(
																	(byte) 1,
																	(byte) -1,
																	null);
												}
											} else if (this.selectedRow != -1) {
												if (this.selectedRow == 1) {
													if (this.showingGroupList) {
														ActionSender.getInstance()
																.sendGuildSearch("");
													} else if (this.showingMembers
															&& this.selectedGroup != null) {
														GameScreen.showConfirm(
																new StringBuffer()
																		.append(Strings.joinGuildPrompt)
																		.append(this.selectedGroup.name)
																		.toString(),
																new MenuItem(
																		Strings.yesLabel,
																		this,
																		4000,
																		this.selectedGroup),
																new MenuItem(
																		Strings.noLabel,
																		this,
																		4005,
																		this.selectedGroup));
													}
												} else if (this.showingGroupList) {
													// showingGroupList, showingMembers and showingGroupMessages choose what
													// fills the rows from 2 onward: records, entries or
													// HUD bars.
													this.selectedGroup = getSelectedGroup();
													if (this.selectedGroup != null) {
														NamedList menu = new NamedList("");
														menu.addElement(new MenuItem(
																Strings.joinLabel,
																this, 4000,
																this.selectedGroup));
														menu.addElement(new MenuItem(
																Strings.detailsLabel,
																this, 4001,
																this.selectedGroup));
														GameScreen.popupMenu.show(
																menu,
																this.originX,
																(this.selectedRow + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														showGroupInfo(getSelectedGroup());
													}
												} else if (this.showingMembers) {
													this.selectedMember = getSelectedMember();
													if (this.selectedMember != null) {
														NamedList menu = new NamedList("");
														menu.addElement(new MenuItem(
																Strings.infoLabel,
																this, 8000,
																this.selectedGroup));
														GameScreen.popupMenu.show(
																menu,
																this.originX,
																(this.selectedRow + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														GameScreen.popupMenu.show(
																menu,
																0,
																(this.selectedRow + 1)
																		* this.rowHeight
																		- this.scrollY
																		+ this.originY);
														showMemberInfo(this.selectedMember);
													}
												}
											}
										} else if (this.selectedRow == 0) {
											if (this.showingGroupMessages) {
												if (this.optionIndex == 0) {
													if (this.groupMembers.size() > 1) {
														this.dialog.title = Strings.guildRenameTitle;
														this.dialog.inputField.buttonLabel = Strings.okLabel;
														this.dialog.inputText = "";
														this.dialog.visible = true;
														this.dialog.inputField.cancelable = true;
														this.dialog.inputField.setMode(0);
														if (GameScreen.touchMode)
															this.dialog.inputField
																	.focus();
													} else {
														// This switches to the entry list view. The three
														// view flags are kept mutually exclusive and the
														// page count is cleared.
														this.offers = null;
														this.showingGroupList = false;
														this.showingMembers = true;
														this.showingGroupMessages = false;
														// The +2 leaves room for the two fixed rows 0 and 1
														// above the list entries. The same offset is used
														// whenever a list view is entered.
														this.rowCount = this.groupMembers
																.size() + 2;
														refreshHeader();
													}
												}
												if (this.optionIndex == 1) {
													ActionSender.getInstance().sendGuildQuery(1,
															null, -1);
												}
												if (this.optionIndex == 2) {
													this.offers = null;
													this.showingGroupList = false;
													this.showingMembers = true;
													this.showingGroupMessages = false;
													this.rowCount = this.groupMembers
															.size() + 2;
													refreshHeader();
													updateGroupOptions();
												}
											} else if (this.showingMembers) {
												if (this.optionIndex == 0) {
													this.showingGroupList = false;
													this.showingMembers = false;
													this.showingGroupMessages = true;
													this.rowCount = GroupMessage.entries
															.size() + 2;
													refreshHeader();
												}
												if (this.optionIndex == 1) {
													if (this.groupMembers.size() > 1)
														ActionSender.getInstance()
																.requestGuildTransfer();
													else {
														confirmLeaveGroup();
													}
												}
												if (this.optionIndex == 2) {
													if (this.groupMembers.size() > 1)
														confirmLeaveGroup();
													else
														ActionSender
																.getInstance()
																.sendGuildAction(
																		(byte) 3,
																		(byte) -1,
																		null);
												}
												if (this.optionIndex == 3) {
													ActionSender
															.getInstance()
															.sendGuildAction(
																	(byte) 3,
																	(byte) -1,
																	null);
												}
											}
										} else if (this.selectedRow == 1) {
											if (this.showingGroupList) {
												ActionSender.getInstance().sendGuildSearch("");
											}
										} else if (this.showingGroupList) {
											this.selectedGroup = getSelectedGroup();
											if (this.selectedGroup != null) {
												NamedList menu = new NamedList("");
												menu.addElement(new MenuItem(
														Strings.detailsLabel, this, 4001,
														this.selectedGroup));
												GameScreen.popupMenu.show(menu,
														this.originX,
														(this.selectedRow + 1)
																* this.rowHeight
																- this.scrollY
																+ this.originY);
												showGroupInfo(getSelectedGroup());
											}
										} else if (this.showingMembers) {
											Logger.log("TOI DAY 1");
											this.selectedMember = getSelectedMember();
											if (this.selectedMember != null) {
												NamedList menu = new NamedList("");
												Logger.log("TOI DAY 2");
												// With a page count set, only an info entry with no
												// payload is offered.
												if (this.offers != null) {
													menu.addElement(new MenuItem(
															Strings.infoLabel, this,
															8000, null));
													Logger.log("TOI DAY 3");
												} else if (this.groupMembers != null) {
													Logger.log("TOI DAY 4");
													Logger.log("my role= "
															+ Player.getInstance().guildRole);
													// Info is offered for the player's own guild, and
													// for any slot when guildRole is 2.
													if (Player.getInstance().id == this.selectedMember.id
															|| Player.getInstance().guildRole == 2) {
														menu.addElement(new MenuItem(
																Strings.infoLabel,
																this, 8000,
																this.selectedMember));
													}
													// members of other guilds below the top role
													if (Player.getInstance().guildRole < 2
															&& Player.getInstance().id != this.selectedMember.id) {
														Logger.log("TOI DAY");
														if (this.selectedMember.grade == 0
																|| this.selectedMember.grade == 1) {
															menu.addElement(new MenuItem(
																	Strings.infoLabel,
																	this, 8000,
																	this.selectedMember));
														}

														if (this.selectedMember.grade == 2) {
															menu.addElement(new MenuItem(
																	Strings.defendLabel,
																	this, 5002,
																	this.selectedMember));
														}
														// only the leader may attack or break
														if (Player.getInstance().guildRole == 0) {
															menu.addElement(new MenuItem(
																	Strings.attackLabel,
																	this, 5001,
																	this.selectedMember));
															if (this.selectedMember.grade == 1) {
																menu.addElement(new MenuItem(
																		Strings.breakLabel,
																		this,
																		5003,
																		this.selectedMember));
															}
														}
													}

													if (Player.getInstance().guildRole < this.selectedMember.grade) {
														menu.addElement(new MenuItem(
																Strings.leaveLabel,
																this, 5004,
																this.selectedMember));
													}
												}
												GameScreen.popupMenu.show(menu,
														this.originX,
														(this.selectedRow + 1)
																* this.rowHeight
																- this.scrollY
																+ this.originY);
												showMemberInfo(this.selectedMember);
											}
										} else if (this.showingGroupMessages) {
											this.selectedGroupMessage = getSelectedGroupMessage();
											if (this.selectedGroupMessage != null) {
												if (this.selectedGroupMessage.type == 0) {
													NamedList menu = new NamedList("");
													menu.addElement(new MenuItem(
															Strings.infoLabel, this,
															8000, this.selectedGroupMessage));
													GameScreen.popupMenu.show(
															menu,
															this.originX,
															(this.selectedRow + 1)
																	* this.rowHeight
																	- this.scrollY
																	+ this.originY);
													showGroupMessageInfo(this.selectedGroupMessage);
												} else if (this.selectedGroupMessage.type == 1) {
													// A join request is sent only for another guild, and
													// only when an option is chosen.
													if (this.selectedGroupMessage.senderId != Player.getInstance().id
															&& this.optionIndex != -1)
														ActionSender.getInstance().sendJoinRequest(
																this.selectedGroupMessage.id);
												} else if (this.selectedGroupMessage.type == 2
														&& this.selectedGroupMessage.request != null) {
													// Option 0 answers the request with 1 and option 1
													// with 0. Any other option sends nothing.
													if (this.optionIndex == 0)
														ActionSender.getInstance().sendJoinReply(
																this.selectedGroupMessage.id,
																(byte) 1);
													else if (this.optionIndex == 1)
														ActionSender.getInstance().sendJoinReply(
																this.selectedGroupMessage.id,
																(byte) 0);
												}

											}
										}
										// In touch mode the selection is dropped after acting, so
										// the next tap must pick a row again. Key mode keeps the
										// cursor where it was.
										if (GameScreen.touchMode) {
											this.optionIndex = -1;
											this.selectedRow = -1;
										}
									}
								}
							}

							if (this.selectedIndex == 4) {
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
						if (selectedRow >= 0) {
							NamedList menu = new NamedList("");
							// When no inventory menu exists, the last tab is not a shop tab and
							// goes to the slot and item-state branches below. Menu type 17 always
							// goes there and reads shopItems[4].
							if (selectedIndex < currentTabs.length - (GameScreen.sideMenu != null ? 0 : 1)
									&& menuType != 17) {
								selectedItem = Player.getInstance().shopItems[selectedIndex][selectedRow];
								if (selectedItem != null) {
									// An owned item only offers selling, and only for a positive
									// sell price. Otherwise the popup opens empty.
									if (selectedItem.owned) {
										if (selectedItem.sellPrice > 0) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.sellPrice))
													.toString(), this, 3005, selectedItem));
										}
									} else if (activeArea == 4) {
										// activeArea 4 is tested before the price checks, so even a
										// free item gets buy, gift and trade here.
										menu.addElement(new MenuItem(Strings.buyLabel, this, 30001, selectedItem));
										menu.addElement(new MenuItem(Strings.giftLabel, this, 30002, selectedItem));
										menu.addElement(new MenuItem(Strings.tradeLabel, this, 30003, selectedItem));
									} else if (selectedItem.goldPrice == 0 && selectedItem.coinPrice == 0) {
										// With both prices at 0, the item is either a rental
										// (3004) or a free buy (3000).
										if (selectedItem.rentPrice != 0L) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.rentPrefix).append("\n")
													.append(Geometry.formatDouble((double) selectedItem.rentPrice))
													.append(" \n").append(Strings.rentSuffix).toString(),
													this, 3004, selectedItem));
										} else {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.buyLabel).append("\n")
													.append(Strings.freeLabel).toString(), this, 3000, selectedItem));
										}
									} else if (activeArea == 8) {
										if (selectedItem.goldPrice > 0) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Strings.goldUnit).toString(), this, 30001, selectedItem));
										}
										if (selectedItem.coinPrice > 0) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Strings.coinUnit).toString(), this, 30002, selectedItem));
										}
									} else if (activeArea != 2) {
										if (selectedItem.goldPrice > 0) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Strings.goldUnit).toString(), this, 3000, selectedItem));
										}
										if (selectedItem.coinPrice > 0) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Strings.coinUnit).toString(), this, 3001, selectedItem));
										}
									} else {
										// In activeArea 2 a price of -1 means that currency is not
										// offered, so a price of 0 is still listed.
										if (selectedItem.goldPrice != -1) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.goldPrice)).append("\n")
													.append(Strings.goldUnit).toString(), this, 10016, selectedItem));
										}
										if (selectedItem.coinPrice != -1) {
											menu.addElement(new MenuItem(new StringBuffer()
													.append(Strings.pricePrefix).append("\n")
													.append(Geometry.formatAmount(selectedItem.coinPrice)).append("\n")
													.append(Strings.coinUnit).toString(), this, 10017, selectedItem));
										}
									}
								}
							} else if (activeArea == 0) {
								if (selectedRow == 0) {
									// In activeArea 0, row 0 scrolls to the combined count of items
									// and bagItems instead of picking an item.
									setScrollFromPosition(Player.getInstance().equipped.length
											+ Player.getInstance().bagItems.length, false);
								} else {
									selectedItem = null;
									// Rows that are not valid slots of items resolve into
									// bagItems.
									if (!isValidSlot(selectedRow, selectedPage, Player.getInstance().equipped)) {
										Item item;
										if ((item = Player.getInstance().bagItems[overflowSlot(selectedRow,
												selectedPage, Player.getInstance().equipped)]) != null) {
											selectedItem = item;
										}
									} else {
										Item item;
										if ((item = Player.getInstance().equipped[slotIndex(selectedRow,
												selectedPage)]) != null) {
											selectedItem = item;
										}
									}
									if (selectedItem != null) {
										menu.addElement(new MenuItem(Strings.sellLabel, this, 3002, selectedItem));
									}
								}
							} else {
								if (menuType == 17) {
									selectedItem = Player.getInstance().shopItems[4][selectedRow];
								} else {
									selectedItem = Player.getInstance().shopItems[selectedIndex][selectedRow];
								}
								if (selectedItem != null)
								if (selectedItem.state == 0) {
									if (selectedItem.isWorn()) {
										menu.addElement(new MenuItem(Strings.removeLabel, this, 10013, selectedItem));
									} else {
										menu.addElement(new MenuItem(Strings.listForSaleLabel, this, 10012, selectedItem));
									}
								} else if (selectedItem.state == 1) {
									menu.addElement(new MenuItem(Strings.takeBackLabel, this, 10014, selectedItem));
									menu.addElement(new MenuItem(Strings.cancelSaleLabel, this, 10018, selectedItem));
								} else if (selectedItem.state == 2) {
									menu.addElement(new MenuItem(Strings.receiveLabel, this, 10015, selectedItem));
								}
							}
							if (selectedItem != null) {
								// Every shop mode except 2 gets an extra entry handled by AutoBuy
								// with code 3. StateFlags takes the gold flag before the coin
								// flag.
								if (activeArea != 2) {
									StateFlags flags = new StateFlags(
											selectedItem.template.id, selectedItem.goldPrice > 0,
											selectedItem.coinPrice > 0);
									menu.addElement(new MenuItem("Mua Nhiều",
											AutoBuy.getInstance(), 3, flags));
								}
								Player.getInstance().setPreview(selectedItem.viewType, selectedItem.viewId,
										selectedItem.viewX, selectedItem.viewY);
								GameScreen.popupMenu.show(menu, originX,
										(selectedRow + 1) * rowHeight - scrollY + originY);
								showItemDetail(selectedItem);
								// Breaking here skips the detailBox reset below, which runs only
								// when no item was found.
								break;
							}
							detailBox = null;
						}
						break;
					case 2:
						showItemOptions();
						break;
					case 3:
						pickRowAndClose();
						break;
					case 4:
						// The static map image is dropped and loadedRegionId reset before System.gc, so
						// that image's memory can be reclaimed.
						if (mapImage != null) {
							mapImage = null;
						}
						GameConfig.loadedRegionId = -1;
						System.gc();
						IconPainter.reset();
						openMainPanel();
						scrollXTarget = 0;
						scrollX = 0;
						break;
					case 7:
						// The early return skips the HUD bar and animation updates for this tick.
						if (equals(GameScreen.sideMenu) && GameScreen.mainMenu.menuType == 2) {
							showItemOptions();
							return;
						}
						openInventoryItemMenu();
						break;
					case 8:
						handleChatSelect();
						break;
					case 9:
						useSelectedSkill();
						break;
					case 10:
						if (selectedRow != -1) {
							runCommandOnClose = true;
							prepareScreen();
						}
						break;
					case 11:
						showPlayerMenu();
						break;
					case 12:
						handleCombineSelect();
						break;
					case 13:
						handleTradeSelect();
						break;
					case 14:
						pickRowAndClose();
						break;
					case 15:
						showRankingMenu();
						break;
					case 16:
						showReceivableItemMenu();
						break;
					case 18:
						showInviteMenu();
						break;
					case 19:
						runSettingsOption();
						break;
					case 20:
						handleSelection();
						break;
					case 21:
						if (selectedIndex == 0) {
							if (selectedRow == -1
									|| selectedRow > Player.getTarget().equipped.length - 1) {
								break;
							}
							NamedList menu = new NamedList("");
							selectedItem = Player.getTarget().equipped[selectedRow];
							if (selectedItem != null) {
								menu.addElement(new MenuItem(Strings.readLabel, this,
										2006, selectedItem));
								GameScreen.popupMenu.show(menu, originX,
										(selectedRow + 1) * rowHeight
												- scrollY + originY);
								showItemDetail(selectedItem);
							} else {
								detailBox = null;
							}
						}
						if (selectedIndex == 1 && selectedRow != -1) {
							// Row 5 deletes all mail after a confirm. These MenuItem carry only
							// codes and no listener.
							if (selectedRow == 5) {
								GameScreen.showConfirm(Strings.deleteAllPrompt, new MenuItem(
										Strings.yesLabel, 888351), new MenuItem(
										Strings.noLabel, 2001));
							} else {
								ActionSender.getInstance().requestMails(
										(byte) selectedRow);
								// Only rows 0 to 3 become the stored mail category. Row 4 requests
								// mail without changing it.
								if (selectedRow < 4) {
									Player.getTarget().mailCategory = (byte) selectedRow;
								}
							}
						}
						if (selectedIndex == 2) {
							openInventoryItemMenu();
						}
						break;
					case 23:
						if (selectedRow != -1) {
							messageIndex = selectedRow;
							((ListEntry) messageEntries.elementAt(messageIndex)).read = true;
							Settings.setInt(String.valueOf(((ListEntry) messageEntries.elementAt(messageIndex)).id), 1);
							String text = ((ListEntry) messageEntries.elementAt(messageIndex)).text;
							// Type 24 shows the opened message. initLayout runs before the row
							// height, count and scroll are set.
							menuType = MENU_MESSAGE;
							initLayout(0);
							// Text wraps to the panel width less 40, with one 16-pixel row per
							// line. Example: 30 lines take 480 pixels, so in a 300-pixel panel
							// maxScroll is 180.
							messageLines = Font.font.wrap(text, panelWidth - 40);
							rowCount = messageLines.length;

							rowHeight = 16;
							selectedRow = (GameScreen.touchMode ? -1 : 0);
							maxScroll = rowCount * rowHeight - panelHeight;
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
						}
						break;
					case 26:
						if (selectedRow != -1) {
							// This acts on the shared GameScreen.mainMenu, which need not be this
							// instance.
							GameScreen.mainMenu.prepareScreen();
						}
						break;

					default:
						break;
					}

				}
			}
			// HUD bars advance every tick unless one of the early returns above has run.
			for (int i = 0; i < GroupMessage.entries.size(); i++) {
				((GroupMessage) GroupMessage.entries.elementAt(i)).update();
			}
			updateAnimation();
		}
	}

	/**
	 * Catalog rows: 0 options, 1 commands, 2 messages, 3 info, then log out, change account and
	 * exit, each after a confirm.
	 */
	private void doToolAction() {
		switch (selectedRow) {
		case 0:
			openSettingsMenu();
			break;
		case 1:
			buildCommandMenu();
			break;
		case 2:
			openMessageList();
			break;
		case 3:
			openPairList();
			break;
		case 4:
			GameScreen.showConfirm(Strings.confirmText, new MenuItem(Strings.yesLabel, this, 10031, null),
					new MenuItem(Strings.noLabel, this, 10020, null));
			break;
		case 5:
			GameScreen.showConfirm(Strings.confirmText, new MenuItem(Strings.yesLabel, this, 10019, null),
					new MenuItem(Strings.noLabel, this, 10020, null));
			break;
		case 6:
			GameScreen.showConfirm(Strings.confirmText, new MenuItem(Strings.yesLabel, this, 170391, null),
					new MenuItem(Strings.noLabel, this, 10020, null));
			break;
		default:
			break;
		}
	}

	/**
	 * Row 0 is the page tabs. Other rows resolve to the equipped array or the bag, and the popup
	 * depends on what the main panel is doing: combining (type 12), trading (type 13) or neither.
	 */
	private void openInventoryItemMenu() {
		if (selectedRow < 0)
			return;
		Player player = Player.getInstance();
		if (selectedRow == 0) {
			setScrollFromPosition(player.equipped.length + player.bagItems.length, true);
			return;
		}
		boolean equippedRow = isValidSlot(selectedRow, selectedPage, player.equipped);
		if (equippedRow) {
			selectedItem = player.equipped[slotIndex(selectedRow, selectedPage)];
		} else {
			selectedItem = player.bagItems[overflowSlot(selectedRow, selectedPage, player.equipped)];
		}
		if (selectedItem == null) {
			detailBox = null;
			return;
		}
		NamedList menu = new NamedList("");
		if (GameScreen.mainMenu.menuType == 12) {
			if (selectedItem.selected) {
				menu.addElement(new MenuItem(Strings.removeLabel, this, 6001, selectedItem));
			} else {
				menu.addElement(new MenuItem(Strings.addLabel, this, 6000, selectedItem));
			}
		} else if (GameScreen.mainMenu.menuType == MENU_TRADE) {
			menu.addElement(new MenuItem(Strings.tradeLabel, this, 7000, selectedItem));
		} else if (equippedRow) {
			menu.addElement(new MenuItem(Strings.removeLabel, this, 1000, selectedItem));
			menu.addElement(new MenuItem(Strings.upgradeLabel, this, 1002, selectedItem));
			menu.addElement(new MenuItem(Strings.sellLabel, this, 2002, selectedItem));
			menu.addElement(new MenuItem(Strings.moveLabel, this, 2003, selectedItem));
		} else {
			menu.addElement(new MenuItem(Strings.useLabel, this, 2001, selectedItem));
			menu.addElement(new MenuItem(Strings.listForSaleLabel, this, 1001, selectedItem));
			menu.addElement(new MenuItem(Strings.upgradeLabel, this, 2000, selectedItem));
			menu.addElement(new MenuItem(Strings.sellLabel, this, 2005, selectedItem));
			// Like code 3 in the shop, codes 1 and 2 go to AutoBuy.
			if (AutoBuy.getInstance().containsItem(selectedItem.template.id)) {
				menu.addElement(new MenuItem("Xóa Auto Sử Dụng", AutoBuy.getInstance(), 2,
						new Integer(selectedItem.template.id)));
			} else {
				menu.addElement(new MenuItem("Auto Sử Dụng", AutoBuy.getInstance(), 1,
						new StateFlags(selectedItem.template.id, false, false)));
			}
		}
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
		showItemDetail(selectedItem);
	}

	/**
	 * A storage row offers 2010 and 2011. An inventory row shown while the storage is open offers
	 * 2003, which moves the item as 2011 does from the storage side.
	 */
	private void showItemOptions() {
		if (selectedRow < 0)
			return;
		Player player = Player.getInstance();
		boolean storageRow = menuType == 2 && selectedIndex == 0;
		if (selectedRow == 0) {
			if (storageRow) {
				// setScrollFromPosition picks the page and builds the inventory, so the storage
				// list is built again over it.
				setScrollFromPosition(player.storage.length, true);
				initStorageList();
			} else {
				setScrollFromPosition(player.equipped.length + player.bagItems.length, true);
			}
			return;
		}
		NamedList menu = new NamedList("");
		if (storageRow) {
			selectedItem = player.storage[slotIndex(selectedRow, selectedPage)];
			if (selectedItem != null) {
				menu.addElement(new MenuItem(Strings.useLabel, this, 2010, selectedItem));
				menu.addElement(new MenuItem(Strings.moveLabel, this, 2011, selectedItem));
			}
		} else {
			if (isValidSlot(selectedRow, selectedPage, player.equipped)) {
				selectedItem = player.equipped[slotIndex(selectedRow, selectedPage)];
			} else {
				selectedItem = player.bagItems[overflowSlot(selectedRow, selectedPage, player.equipped)];
			}
			if (selectedItem != null) {
				menu.addElement(new MenuItem(Strings.moveLabel, this, 2003, selectedItem));
			}
		}
		if (selectedItem == null) {
			detailBox = null;
			return;
		}
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
		showItemDetail(selectedItem);
	}

	/**
	 * The row is sent when the panel has closed (tick), as a selection (type 3) or as message
	 * -91 (type 14).
	 */
	private void pickRowAndClose() {
		if (selectedRow != -1) {
			sendRowOnClose = true;
			prepareScreen();
		}
	}

	/**
	 * Row 0 switches the chat on or off. Row n is chatLog entry n - 1.
	 */
	private void handleChatSelect() {
		if (selectedRow < 0)
			return;
		if (selectedRow == 0) {
			chatVisible = !chatVisible;
			return;
		}
		if (selectedRow > chatLog.size())
			return;
		// handleInput finds the chat target by chatPartnerIndex.
		chatPartnerIndex = selectedRow - 1;
		Entity entity = (Entity) chatLog.elementAt(chatPartnerIndex);
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.chatTitle, this, 8001, entity));
		menu.addElement(new MenuItem(Strings.detailsLabel, this, 8004, entity));
		menu.addElement(new MenuItem(Strings.addFriendLabel, this, 8003, entity));
		menu.addElement(new MenuItem(Strings.removeLabel, this, 8002, entity));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
	}

	private void showPlayerMenu() {
		if (selectedRow < 0 || selectedRow > playerRows.size() - 1)
			return;
		chatPartnerIndex = selectedRow;
		Entity entity = (Entity) playerRows.elementAt(chatPartnerIndex);
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.chatTitle, this, 8001, entity));
		menu.addElement(new MenuItem(Strings.detailsLabel, this, 8004, entity));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
	}

	/**
	 * 10001 accepts (the wait popup stays until the server answers), 10000 refuses.
	 */
	private void showInviteMenu() {
		if (selectedRow < 0 || selectedRow > inboxList.size() - 1)
			return;
		Entity entity = (Entity) inboxList.elementAt(selectedRow);
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.tradeLabel, this, 10001, entity));
		menu.addElement(new MenuItem(Strings.cancelLabel, this, 10000, entity));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
	}

	/**
	 * Entries of the type-16 list are items. 10030 takes the item of this row, and updateView then
	 * rebuilds the list.
	 */
	private void showReceivableItemMenu() {
		if (selectedRow < 0 || selectedRow > receivableItems.size() - 1)
			return;
		selectedItem = (Item) receivableItems.elementAt(selectedRow);
		if (selectedItem == null) {
			detailBox = null;
			return;
		}
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.receiveLabel, this, 10030, selectedItem));
		menu.addElement(new MenuItem(Strings.closeLabel, this, 10020, null));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
		showItemDetail(selectedItem);
	}

	private void showRankingMenu() {
		if (selectedRow < 0 || selectedRow > rankingRows.size() - 1)
			return;
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.detailsLabel, this, 9999, rankingRows.elementAt(selectedRow)));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
	}

	/**
	 * Only a row with the select button (locked and not owned) acts: it shows the skill for use, as
	 * code 9003 does.
	 */
	private void useSelectedSkill() {
		if (selectedRow < 0 || selectedRow > Player.getInstance().skills.length - 1)
			return;
		SkillSlot skill = Player.getInstance().skills[selectedRow];
		if (skill != null && skill.locked && !skill.owned) {
			handleButton(9003, skill.info);
		}
	}

	/**
	 * Tab 0 lists the items picked for combining, then the add row. Tab 1 is the inventory.
	 */
	private void handleCombineSelect() {
		if (selectedIndex == 1) {
			openInventoryItemMenu();
			return;
		}
		if (selectedRow < 0)
			return;
		if (selectedRow == combineItems.size()) {
			// The add row opens the inventory: the second panel when there is one, else tab 1.
			if (GameScreen.sideMenu != null) {
				GameScreen.focusSecondary = true;
				GameScreen.sideMenu.selectedRow = 0;
			} else {
				selectedIndex = 1;
				selectionHistory[menuType] = 1;
				initInventoryList(true);
			}
			return;
		}
		selectedItem = (Item) combineItems.elementAt(selectedRow);
		NamedList menu = new NamedList("");
		menu.addElement(new MenuItem(Strings.removeLabel, this, 6001, selectedItem));
		GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
		showItemDetail(selectedItem);
	}

	/**
	 * Trade. The main panel's tab 0 is the inventory and tab 1 the own column; tab 2, or the
	 * second panel, is the partner's column. A column lists its items, then the gold row, the lock
	 * row and the accept row.
	 */
	private void handleTradeSelect() {
		if (selectedRow < 0)
			return;
		boolean main = equals(GameScreen.mainMenu);
		if (main && selectedIndex == 0) {
			openInventoryItemMenu();
			return;
		}
		boolean own = main && selectedIndex == 1;
		NamedList column = own ? leftColumn : rightColumn;
		if (selectedRow < column.size()) {
			selectedItem = (Item) column.elementAt(selectedRow);
			if (own) {
				NamedList menu = new NamedList("");
				menu.addElement(new MenuItem(Strings.removeLabel, this, 7001, selectedItem));
				GameScreen.popupMenu.show(menu, originX, (selectedRow + 1) * rowHeight - scrollY + originY);
			}
			showItemDetail(selectedItem);
			return;
		}
		if (!own || tradeConfirmed)
			return;
		if (selectedRow == rowCount - 3) {
			if (ownOfferLocked) {
				GameScreen.showMessage(Strings.tradeLocked);
				return;
			}
			if (dialog == null) {
				dialog = new InputWindow();
				dialog.inputField.y = GameScreen.screenHeight - 35 - InputWindow.getInstance().inputField.height;
				dialog.init();
				dialog.parent = GameScreen.mainMenu;
			}
			// handleInput compares this title with ==, so it must be Strings.moneyTitle itself.
			dialog.title = Strings.moneyTitle;
			dialog.inputField.hint = Strings.goldCaption;
			dialog.inputField.setText("");
			dialog.inputText = "";
			dialog.visible = true;
			dialog.inputField.setMode(1);
			if (GameScreen.touchMode) {
				dialog.inputField.focus();
			}
		} else if (selectedRow == rowCount - 2) {
			// Lock (5) and unlock (6) of the own offer.
			ownOfferLocked = !ownOfferLocked;
			ActionSender.getInstance().sendAction((byte) (ownOfferLocked ? 5 : 6), -1, (byte) -1, -1);
		} else if (ownOfferLocked && partnerOfferLocked) {
			handleButton(7002, null);
		}
	}

	/**
	 * Info popup for stat row 0 to 3: name, value, and the price and gain of the next point.
	 */
	private void showStatsDetail(int row) {
		Player player = Player.getInstance();
		double value = row == 0 ? player.strength : row == 1 ? player.agility : row == 2 ? player.vitality : player.spirit;
		double cost = row == 0 ? player.strength + 1000.0D
				: row == 1 ? player.agility + 1000.0D
						: row == 2 ? player.vitality * player.vitalityCost
								: (double) (1L * (long) (2.0D * (player.spirit + 5.0D)) / 2L * 100000L);
		int step = row == 0 ? player.strengthStep : row == 1 ? player.agilityStep : row == 2 ? player.vitalityStep : player.fameRate;
		String suffix = row == 0 ? Strings.strengthSuffix : row == 1 ? Strings.agilitySuffix
				: row == 2 ? Strings.vitalitySuffix : " " + Strings.spiritUnit;
		String description = new StringBuffer("|0|").append(statNames[row]).toString();
		description = new StringBuffer().append(description).append("\n|2|").append(Strings.valueLabel).append(": ").append(Geometry.formatDouble(value)).toString();
		description = new StringBuffer().append(description).append("\n--").toString();
		description = new StringBuffer().append(description).append("\n|4|").append(Strings.costPrefix).append(Geometry.formatDouble(cost))
				.append(Strings.gainPrefix).append(step).append(suffix).toString();
		selectedItem = null;
		previewPartSets = null;
		previewPlayer = null;
		detailBox = new DetailBox();
		layoutMessage(detailBox, description);
		previewIconId = 0;
	}

	/**
	 * Confirms leaving the group; yes (4008) sends sendGuildAction(3, -1, null).
	 */
	private void confirmLeaveGroup() {
		GameScreen.showConfirm(Strings.confirmText, new MenuItem(Strings.yesLabel, this, 4008, null),
				new MenuItem(Strings.noLabel, this, 4005, null));
	}


  private void drawReceivableItems(DrawContext canvas) {
    canvas.setClip(panelX, originY, panelWidth, panelHeight);
    // Rows are placed in unscrolled coordinates, so a row's on-screen top is rowY -
    // scrollY, which the visibility test below uses.
    canvas.translate(0, -scrollY);
    canvas.setColor(0);
    for (int index = 0; index < rowCount; index++) {
      int textX = panelX + 26;
      int rowY = originY + index * rowHeight;
      int width = panelWidth - 26;
      int height = rowHeight - 1;
      int iconX = panelX;
      int iconY = originY + index * rowHeight;
      int iconSize = rowHeight - 1;
      // Skips rows entirely below the panel or more than one cell above it. With originY 40,
      // rowHeight 25 and scrollY 50, row 0 (screen y -10) is skipped and row 1 (screen y
      // 15) is drawn clipped.
      if (rowY - scrollY > originY + panelHeight || rowY - scrollY < originY - rowHeight) {
        continue;
      }
      canvas.setColor(index != selectedRow ? 15196114 : 16383818);
      canvas.fillRect(textX, rowY, width, height);
      canvas.setColor(index != selectedRow ? 9993045 : 9541120);
      canvas.fillRect(iconX, iconY, 24, iconSize);
      Item item;
      // Background cells are already painted, so a null entry leaves an empty highlighted or plain
      // row.
      if ((item = (Item) receivableItems.elementAt(index)) == null) {
        continue;
      }
      Font.defaultFont.drawString(canvas, item.template.name, textX + 5, rowY + 1, 0);
      String statText = "";
      if (item.attributes == null || item.attributes.length <= 0) {
        continue;
      }
      // Stat types 102 and 107 never appear in the summary line.
      if (item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
        statText = statText + item.attributes[0].describe();
      }
      Font.smallFont.drawString(canvas, statText, textX + 5, rowY + 11, 0);
      IconPainter.drawIcon(canvas, item.template.iconId, iconX + 12, iconY + iconSize / 2, 0, Anchor.DEFAULT);
    }
    paintScrollArrows(canvas);
  }

  private void drawInviteList(DrawContext canvas) {
    canvas.setClip(panelX, originY, panelWidth, panelHeight);
    canvas.translate(0, -scrollY);
    canvas.setColor(0);
    // rowCount is the row count here; zero shows only the centered message and no scroll arrows.
    if (rowCount == 0) {
      Font.defaultFont.drawString(canvas, Strings.noItems, panelX + panelWidth / 2, originY + panelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    for (int index = 0; index < rowCount; index++) {
      int iconX = panelX;
      int iconY = originY + index * rowHeight;
      int iconSize = rowHeight - 1;
      int textX = panelX + 24;
      int rowY = originY + index * rowHeight;
      int width = panelWidth - 24;
      int height = rowHeight - 1;
      canvas.setColor(index != selectedRow ? 15196114 : 16383818);
      canvas.fillRect(textX, rowY, width, height);
      canvas.setColor(index != selectedRow ? 9993045 : 9541120);
      canvas.fillRect(iconX, iconY, 24, iconSize);
      Entity entity;
      // inboxList must hold at least rowCount Entity entries. An iconId of -1 falls back to the
      // image set frame picked by Player.frameIndices[0][0][0], nudged 3 px down.
      if ((entity = (Entity) inboxList.elementAt(index)).player.iconId != -1) {
        IconPainter.drawIcon(canvas, entity.player.iconId, iconX, iconY, 0, 0);
      } else {
        ImageSet imageSet = GameContext.imageSets[entity.player.setId];
        IconPainter.drawIcon(canvas, imageSet.frames[Player.frameIndices[0][0][0]].image, iconX + imageSet.frames[Player.frameIndices[0][0][0]].offsetX, iconY + 3 + imageSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
      }
      // The canvas is already translated by -scrollY, so adding it back keeps the same
      // on-screen rectangle as the first clip.
      canvas.setClip(panelX, originY + scrollY, panelWidth, panelHeight);
      if (entity.selected) {
        Font.highlightFont.drawString(canvas, entity.player.name, textX + 5, rowY, 0);
        Font.smallFont.drawString(canvas, entity.text, textX + 5, rowY + 11, 0);
      } else {
        Font.regularFont.drawString(canvas, entity.player.name, textX + 5, rowY, 0);
        Font.regularFont.drawString(canvas, entity.text, textX + 5, rowY + 11, 0);
      }
    }
    paintScrollArrows(canvas);
  }

  private void drawPlayerList(DrawContext canvas) {
    canvas.setClip(panelX, originY, panelWidth, panelHeight);
    canvas.translate(0, -scrollY);
    canvas.setColor(0);
    if (rowCount == 0) {
      Font.defaultFont.drawString(canvas, Strings.noEntries, panelX + panelWidth / 2, originY + panelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    for (int index = 0; index < rowCount; index++) {
      int iconX = panelX;
      int iconY = originY + index * rowHeight;
      int iconSize = rowHeight - 1;
      int textX = panelX + 24;
      int rowY = originY + index * rowHeight;
      int width = panelWidth - 24;
      int height = rowHeight - 1;
      canvas.setColor(index != selectedRow ? 15196114 : 16383818);
      canvas.fillRect(textX, rowY, width, height);
      canvas.setColor(index != selectedRow ? 9993045 : 9541120);
      canvas.fillRect(iconX, iconY, 24, iconSize);
      Entity entity;
      // playerRows must hold at least rowCount Entity entries.
      if ((entity = (Entity) playerRows.elementAt(index)).player.iconId != -1) {
        IconPainter.drawIcon(canvas, entity.player.iconId, iconX, iconY, 0, 0);
      } else {
        ImageSet imageSet = GameContext.imageSets[entity.player.setId];
        IconPainter.drawIcon(canvas, imageSet.frames[Player.frameIndices[0][0][0]].image, iconX + imageSet.frames[Player.frameIndices[0][0][0]].offsetX, iconY + 3 + imageSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
      }
      canvas.setClip(panelX, originY + scrollY, panelWidth, panelHeight);
      if (entity.selected) {
        Font.highlightFont.drawString(canvas, entity.player.name, textX + 5, rowY, 0);
        Font.smallFont.drawString(canvas, entity.text, textX + 5, rowY + 11, 0);
      } else {
        Font.regularFont.drawString(canvas, entity.player.name, textX + 5, rowY, 0);
        Font.regularFont.drawString(canvas, entity.text, textX + 5, rowY + 11, 0);
      }
    }
    paintScrollArrows(canvas);
  }

  private void drawTextList(DrawContext canvas) {
    canvas.setClip(panelX, originY, panelWidth, panelHeight);
    canvas.translate(0, -scrollY);
    for (int index = 0; index < itemList.size(); index++) {
      int pixelX = panelX;
      int pixelY = originY + index * rowHeight;
      int width = panelWidth - 1;
      int height = rowHeight - 1;
      if (pixelY - scrollY > originY + panelHeight || pixelY - scrollY < originY - rowHeight) {
        continue;
      }
      MenuItem menuItem = (MenuItem) itemList.elementAt(index);
      canvas.setColor(index != selectedRow ? 15196114 : 16383818);
      canvas.fillRect(pixelX, pixelY, width, height);
      // With no description the name sits alone, 6 px down, to look vertically centered; otherwise
      // the name and description take the two 10 px lines.
      if (menuItem.description.equals("")) {
        Font.lockedFont.drawString(canvas, menuItem.label, panelX + panelWidth / 2, pixelY + 6, 2);
        continue;
      }
      Font.lockedFont.drawString(canvas, menuItem.label, panelX + panelWidth / 2, pixelY + 1, 2);
      Font.lockedFont.drawString(canvas, menuItem.description, panelX + panelWidth / 2, pixelY + 11, 2);
    }
    paintScrollArrows(canvas);
  }

  private void drawTabbedPanel(DrawContext g) {
    try {
      g.setClip(panelX, originY, panelWidth, panelHeight);
      g.translate(-scrollX, -scrollY);
      g.setColor(0);
      // Centers the tab strip. With panelX 0, panelWidth 200, two labels and tabWidth
      // 60, tabsX is 100 - 60 = 40.
      int tabsX = ((panelX + panelWidth / 2) - ((tabLabels.length * tabWidth) / 2));
      // Row 0 is the tabs and row 1 the info line, so 2 rows means no content rows; the header is
      // then drawn 24 px lower to clear the tabs.
      if (rowCount == 2) {
        Font.defaultFont.drawString(g, heading, panelX + panelWidth / 2, originY + 24 + panelHeight / 2 - Font.emptyFont.height / 2, 2);
        if (showingGroupMessages && groupMembers.size() == 1) {
          for (int line = 0; line < Strings.helpLines.length; ++line) {
            // Help lines are 12 px apart and centered as a block. Three lines start 18 px above
            // the center.
            Font.lockedFont.drawString(g, Strings.helpLines[line], panelX + panelWidth / 2, originY + 24 + panelHeight / 2 - ((Strings.helpLines.length * 12) / 2) + (line * 12), 2);
          }
        }
      }
      if (showingGroupMessages) {
        // This overwrites the field, so in message mode the row count always follows
        // GroupMessage.entries plus the two fixed rows.
        rowCount = GroupMessage.entries.size() + 2;
      }
      for (int row = 0; row < rowCount; ++row) {
        int iconX = panelX;
        int iconY = originY + row * rowHeight;
        int iconSize = rowHeight - 1;
        int textX = panelX + 24;
        int rowY = originY + row * rowHeight;
        int width = panelWidth - 24;
        int height = rowHeight - 1;
        if ((rowY - scrollY) <= (originY + panelHeight) && (rowY - scrollY) >= (originY - rowHeight)) {
          if (row == 0) {
            for (int tab = 0; tab < tabLabels.length; ++tab) {
              // optionIndex is the horizontal choice inside the selected row. A tab is
              // highlighted only when row 0 is selected and optionIndex matches it.
              g.setColor(tab == optionIndex && row == selectedRow ? 16383818 : 15723751);
              g.fillRect(tabsX + (tab * tabWidth), rowY, tabWidth - 1, 23);
              for (int line = 0; line < tabLabels[tab].length; ++line) {
                // Tab text lines are 11 px apart from originY, which equals rowY for row 0.
                Font.regularFont.drawString(g, tabLabels[tab][line], tabsX + (tab * tabWidth) + (tabWidth / 2), originY + (line * 11), 2);
              }
            }
          } else if (row == 1) {
            g.setColor(row != selectedRow ? 15196114 : 16383818);
            g.fillRect(panelX, rowY, panelWidth, height);
            if (message != null) {
              Font.lockedFont.drawString(g, message, panelX + panelWidth / 2, rowY + 6, 2);
            }
          } else if (showingGroupList) {
            // From row 2 on, content index is row - 2, so entries must hold at least rowCount -
            // 2 entries.
            if (groupRows == null || groupRows.length == 0) {
              continue;
            }
            g.setColor(row != selectedRow ? 15196114 : 16383818);
            g.fillRect(textX, rowY, width, height);
            g.setColor(row != selectedRow ? 9993045 : 9541120);
            g.fillRect(iconX, iconY, 24, iconSize);
            if (ItemRegistry.isLoaded(groupRows[row - 2].id)) {
              if (ItemRegistry.find((short) groupRows[row - 2].id).frames != null) {
                IconPainter.drawIcon(g, ItemRegistry.find((short) groupRows[row - 2].id).frames[0], iconX + 12, iconY + (iconSize / 2), 0, Anchor.DEFAULT);
              }
            } else {
              // An unknown item gets a bare definition with only its id registered, so this frame
              // draws no icon for it.
              ItemDef itemDef;
              (itemDef = new ItemDef()).id = groupRows[row - 2].id;
              if (!ItemRegistry.isLoaded(itemDef.id)) {
                ItemRegistry.register(itemDef);
              }
            }
            // Names longer than 17 characters are cut to 17 plus "...". A 20-character name
            // becomes 17 characters and "...".
            String str = ((groupRows[row - 2].name.length() > 17) ? (groupRows[row - 2].name.substring(0, 17) + "...") : groupRows[row - 2].name);
            Font.boldFont.drawString(g, str, textX + 5, rowY, 0);
            Font.smallFont.drawString(g, groupRows[row - 2].status, textX + 5, rowY + 11, 0);
            // Anchor 1 right-aligns the current/max pair 5 px inside the row.
            Font.defaultFont.drawString(g, groupRows[row - 2].count + "/" + groupRows[row - 2].maxCount, textX + width - 5, rowY, 1);
          } else if (showingMembers) {
            g.setColor(row != selectedRow ? 15196114 : 16383818);
            g.fillRect(textX, rowY, width, height);
            g.setColor(row != selectedRow ? 9993045 : 9541120);
            g.fillRect(iconX, iconY, 24, iconSize);
            GroupMember member;
            // offers takes precedence whenever it is non-null; groupMembers is used only without it.
            if (offers != null) {
              member = (GroupMember) offers.elementAt(row - 2);
            } else {
              member = (GroupMember) groupMembers.elementAt(row - 2);
            }
            if (member.iconId != -1) {
              IconPainter.drawIcon(g, member.iconId, iconX, iconY, 0, 0);
            } else {
              ImageSet imageSet = GameContext.imageSets[member.typeId];
              IconPainter.drawIcon(g, imageSet.frames[Player.frameIndices[0][0][0]].image, iconX + imageSet.frames[Player.frameIndices[0][0][0]].offsetX, iconY + 3 + imageSet.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
            }
            g.setClip(panelX, originY + scrollY, panelWidth, panelHeight);
            // Kinds 0, 1 and 2 pick their own caption font; any other kind keeps lockedFont.
            Font captionFont = Font.lockedFont;
            if (member.grade == 0) {
              captionFont = Font.plainFont;
            } else if (member.grade == 1) {
              captionFont = Font.highlightFont;
            } else if (member.grade == 2) {
              captionFont = Font.boldFont;
            }
            captionFont.drawString(g, member.name, textX + 5, rowY, 0);
            Font.smallFont.drawString(g, Strings.levelLabel + ": " + member.level, textX + 5, rowY + 11, 0);
            IconPainter.drawIcon(g, 7223, textX + width - 7, rowY + 12, 0, Anchor.DEFAULT);
            // The count is right-aligned just left of the icon drawn 7 px from the right edge.
            Font.defaultFont.drawString(g, "" + member.count, textX + width - 15, rowY + 6, 1);
          } else if (showingGroupMessages && (GroupMessage.entries.size() != 0)) {
            GroupMessage bar = (GroupMessage) GroupMessage.entries.elementAt(row - 2);
            // Bars with button labels never get the row highlight; the selected button shows the
            // selection instead.
            g.setColor(row != selectedRow || bar.options != null ? 15196114 : 16383818);
            g.fillRect(iconX, iconY, width + 24, iconSize);
            bar.draw(g, iconX, iconY);
            if (bar.options != null) {
              // Buttons are 40 px wide and right-aligned with a 2 px margin. With three labels,
              // panelX 0 and panelWidth 200, buttonsX is 198 - 120 = 78.
              int buttonsX = ((panelX + panelWidth - 2) - (bar.options.length * 40));
              for (int button = 0; button < bar.options.length; ++button) {
                if (button == optionIndex && row == selectedRow) {
                  g.drawImage(GameContext.buttonImageSelected, buttonsX + (button * 40) + 20, rowY + (height / 2), Anchor.DEFAULT);
                  Font.boldFont.drawString(g, bar.options[button], buttonsX + (button * 40) + 20, rowY + 6, 2);
                } else {
                  g.drawImage(GameContext.buttonImage, buttonsX + (button * 40) + 20, rowY + (height / 2), Anchor.DEFAULT);
                  Font.lockedFont.drawString(g, bar.options[button], buttonsX + (button * 40) + 20, rowY + 6, 2);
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

  private void drawSkillList(DrawContext g) {
    g.setClip(panelX, originY, panelWidth, panelHeight);
    g.translate(0, -scrollY);
    g.setColor(0);
    if (rowCount == 0) {
      Font.defaultFont.drawString(g, Strings.noRecords, panelX + panelWidth / 2, originY + panelHeight / 2 - Font.emptyFont.height / 2, 2);
      return;
    }
    // Nothing is drawn, arrows included, unless the player's stats array has exactly rowCount
    // entries.
    if (Player.getInstance().skills == null || Player.getInstance().skills.length != rowCount) {
      return;
    }
    for (int index = 0; index < rowCount; index++) {
      int iconX = panelX;
      int iconY = originY + index * rowHeight;
      int width = panelWidth;
      int height = rowHeight - 1;
      SkillSlot skill = Player.getInstance().skills[index];
      // The highlight shows only for a selected stat that is both unowned and unlocked or both
      // owned and locked.
      g.setColor(index == selectedRow && skill != null && (!skill.owned && !skill.locked || skill.owned && skill.locked) ? 16383818 : 15196114);
      g.fillRect(iconX, iconY, width, height);
      if (skill == null) {
        continue;
      }
      // Three display states follow: unlocked shows name, level and description; locked and
      // unowned shows the requirement and a select button; locked and owned shows name and
      // description.
      if (!skill.locked) {
        Font.emptyFont.drawString(g, skill.name, iconX + 5, iconY, 0);
        Font.selectedFont.drawString(g, skill.level + " " + Strings.levelWord, iconX + width - 5, iconY, 1);
        Font.subtitleFont.drawString(g, skill.description, iconX + 5, iconY + 11, 0);
        continue;
      }
      if (skill.locked && !skill.owned) {
        Font.emptyFont.drawString(g, skill.name, iconX + 5, iconY, 0);
        Font.smallFont.drawString(g, Strings.requiredPrefix + skill.level + " " + Strings.levelWord, iconX + 5, iconY + 11, 0);
        if (index == selectedRow) {
          g.drawImage(GameContext.buttonImageSelected, iconX + width - 20, iconY + (height / 2), Anchor.DEFAULT);
          Font.boldFont.drawString(g, Strings.selectLabel, iconX + width - 20, iconY + 6, 2);
        } else {
          g.drawImage(GameContext.buttonImage, iconX + width - 20, iconY + (height / 2), Anchor.DEFAULT);
          Font.lockedFont.drawString(g, Strings.selectLabel, iconX + width - 20, iconY + 6, 2);
        }
        continue;
      }
      if (!skill.locked || !skill.owned) {
        continue;
      }
      Font.selectedFont.drawString(g, skill.name, iconX + 5, iconY, 0);
      Font.selectedFont.drawString(g, skill.description, iconX + 5, iconY + 11, 0);
    }
    paintScrollArrows(g);
  }

  private void drawCombineList(DrawContext g) {
    g.setColor(16711680);
    g.setClip(panelX, originY, panelWidth, panelHeight);
    g.translate(0, -scrollY);
    // An empty list shows emptyMessage lines 14 px apart, centered with a 5 px shift; a null
    // message draws nothing, and no arrows are drawn in either case.
    if (combineItems.size() == 0) {
      if (emptyMessage == null) {
        return;
      }
      for (int i = 0; i < emptyMessage.length; ++i) {
        Font.lockedFont.drawString(g, emptyMessage[i], panelX + panelWidth / 2, originY + panelHeight / 2 - ((emptyMessage.length * 14) / 2) + (i * 14) + 5, 2);
      }
    } else {
      // One row beyond the entries is the "add" row at index combineItems.size().
      for (int i = 0; i < combineItems.size() + 1; ++i) {
        int textX = panelX + 36;
        int rowY = originY + i * rowHeight;
        int w = panelWidth - 36;
        int height = rowHeight - 1;
        int iconX = panelX;
        int iconY = originY + i * rowHeight;
        int iconSize = rowHeight - 1;

        if (rowY - scrollY > originY + panelHeight || rowY - scrollY < originY - rowHeight) {
          continue;
        }

        if (i == combineItems.size()) {
          if (combineItems.size() > 0) {
            if (!GameScreen.paused && i == selectedRow) {
              g.setColor(16383818);
              g.fillRect(iconX, rowY, panelWidth, height + 2);
            }
            // The selected arrow and bold label appear only on the selected add row when
            // highlightMode is 1 or the game is not paused. The fill above needs both the selection
            // and an unpaused game.
            if ((i != selectedRow || highlightMode != 1) && (GameScreen.paused || i != selectedRow)) {
              g.drawImage(GameContext.arrowOff, panelX + panelWidth / 2, rowY + (height / 2) + 1, Anchor.DEFAULT);
              Font.lockedFont.drawString(g, Strings.addLabel, panelX + panelWidth / 2, rowY + (height / 2) - 4, 2);
            } else {
              g.drawImage(GameContext.arrowOn, panelX + panelWidth / 2, rowY + (height / 2) + 1, Anchor.DEFAULT);
              Font.boldFont.drawString(g, Strings.addLabel, panelX + panelWidth / 2, rowY + (height / 2) - 4, 2);
            }
          }
          continue;
        }
        g.setColor(i != selectedRow ? 15196114 : 16383818);
        g.fillRect(textX, rowY, w, height);
        g.setColor(i != selectedRow ? 9993045 : 9541120);
        Item item;
        if ((item = (Item) combineItems.elementAt(i)) != null) {
          for (int k = 0; k < item.attributes.length; ++k) {
            byte level;
            // the icon background takes the color of the upgrade level
            if (item.attributes[k].type.id == 72 && item.attributes[k].value > 0 && colorForLevel(level = levelToIndex(item.attributes[k].value)) != -1) {
              g.setColor(colorForLevel(level));
            }
          }
        }
        g.fillRect(iconX, iconY, 34, iconSize);
        if (item != null) {
          String str = "";
          Font nameFont = Font.defaultFont;
          if (item.attributes != null) {
            for (int k = 0; k < item.attributes.length; ++k) {
              if (item.attributes[k].type.id == 72) {
                // Only the last type 72 stat's suffix is kept.
                str = " [+" + item.attributes[k].value + "]";
              }
              if (item.attributes[k].type.id == 41) {
                // Values 1 to 4 choose the name font through typeForIndex(0, 2, 8, 7); any other
                // value keeps defaultFont.
                if (item.attributes[k].value == 1.0) {
                  nameFont = typeForIndex(0);
                } else if (item.attributes[k].value == 2.0) {
                  nameFont = typeForIndex(2);
                } else if (item.attributes[k].value == 3.0) {
                  nameFont = typeForIndex(8);
                } else if (item.attributes[k].value == 4.0) {
                  nameFont = typeForIndex(7);
                }
              }
            }
          }
          nameFont.drawString(g, item.template.name + str, textX + 5, rowY + 1, 0);
          str = "";
          if (item.attributes != null) {
            if (item.attributes.length > 0 && item.attributes[0] != null && item.attributes[0].type.id != 102 && item.attributes[0].type.id != 107) {
              str = str + item.attributes[0].describe();
            }
            Font detailFont = Font.smallFont;
            // A negative durability dims the detail line, except for info kind 5.
            if (item.durability < 0 && item.template.category != 5) {
              detailFont = Font.subtitleFont;
            }
            if (item.attributes.length > 1) {
              // The remaining stats are joined with commas after the first, skipping types 102 and
              // 107 again.
              for (int k = 1; k < item.attributes.length; ++k) {
                if (item.attributes[k] != null && item.attributes[k].type.id != 102 && item.attributes[k].type.id != 107) {
                  str = str + "," + item.attributes[k].describe();
                }
              }
            }
            detailFont.drawString(g, str, textX + 5, rowY + 11, 0);
          }
          IconPainter.drawIcon(g, item.template.iconId, iconX + 17, iconY + iconSize / 2, 0, Anchor.DEFAULT);
          if (item.attributes != null) {
            for (int k = 0; k < item.attributes.length; ++k) {
              // All overlay icons are painted before any wave, so waves draw on top of every icon.
              paintOptionOverlay(g, item.attributes[k].type.id, iconX, iconY, iconSize);
            }
            for (int k = 0; k < item.attributes.length; ++k) {
              paintBorderSquares(g, item.attributes[k].type.id, item.attributes[k].value, iconX, iconY, iconSize);
            }
          }
          // A count is shown only above 1, right-aligned at the edge of the 34 px icon column.
          if (item.quantity > 1) {
            Font.countFont.drawString(g, "" + item.quantity, iconX + 34, iconY + iconSize - Font.countFont.height, 1);
          }
        }
      }
      paintScrollArrows(g);
    }
  }
    /**
     * Holds six role labels, indexed by the target's classIndex in the stats tab of menu 21, so
     * that index must stay in 0..5.
     */
    private String[] roleNames = {Strings.firstRole, Strings.secondRole, Strings.thirdRole, Strings.fourthRole, Strings.fifthRole, Strings.sixthRole};

    /**
     * Has two exclusive layouts. If the primary screen's combineResult is not -1, only the primary
     * screen paints the scene overlay and every other instance paints nothing. Otherwise each
     * instance paints a header, footer, tab bar and body chosen by menuType and selectedIndex.
     */
    public final void paint(DrawContext canvas) {
        // Translation is cumulative, so it is first undone back to the absolute origin. Without
        // this, offsets from the previous frame would add up every paint.
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.translate(-scrollX, 0);
        // The net horizontal offset is originX - scrollX. For example, originX 240 with scrollX
        // 240 puts this panel at the left edge of the screen.
        canvas.translate(originX, 0);
        if (GameScreen.mainMenu.combineResult != -1) {
            if (equals(GameScreen.mainMenu)) {
                // Prepares the frame before the background is drawn, and both happen before the
                // camera offset is applied, so the background stays in screen space.
                GameContext.prepareFrame();
                GameContext.paintBackground(canvas);

                // From here on, drawing is in world coordinates. The matching undo never runs
                // because this branch returns early.
                canvas.translate(-GameContext.cameraX, -GameContext.cameraY);
                // Layout modes 3 and 4 show only the centre sprites and no npcs.
                if (spinMode < 3) {
                    for (int i = 0; i < GameContext.npcs.size(); i++) {
                        Npc npc = (Npc) GameContext.npcs.elementAt(i);
                        // Every element of GameContext.npcs is cast to Npc, so a non-Npc
                        // entry throws here. Only members of team npcTemplateId are drawn.
                        if (npc.info.id == npcTemplateId) {
                            npc.paint(canvas);

                            if (npc.speechBubble != null) {
                                // Places the bubble above the head: the NPC's y, less its
                                // height and the global vertical view offset.
                                npc.speechBubble.paint(canvas, npc.x, npc.y - npc.height - GameScreen.viewOffsetY, npc.facing);
                            }
                        }
                    }
                }
                // The overlay goes above the npcs and below the markers and effects.
                GameScreen.paintOverlay(canvas);

                // Markers appear only on ticks divisible by 4 (0, 4, 8 and so on), so they blink.
                if (GameScreen.frameCount % 4 == 0) {
                    canvas.drawImage(UiImages.actionMarker, centerX - 5, centerY + 15, Anchor.bottomCenter);
                    canvas.drawImage(UiImages.actionMarker, centerX + 5, centerY + 15, Anchor.bottomCenter);
                    canvas.drawImage(UiImages.actionMarker, centerX, centerY + 15, Anchor.bottomCenter);
                }
                // Effects are drawn between the two marker passes. The centre marker is drawn
                // again afterwards so it sits above the effects on those same ticks.
                for (int i = 0; i < Effect.active.size(); i++) {
                    Effect effect = (Effect) Effect.active.elementAt(i);
                    effect.paint(canvas);
                }

                if (GameScreen.frameCount % 4 == 0) {
                    canvas.drawImage(UiImages.actionMarker, centerX, centerY + 15, Anchor.bottomCenter);
                }
                // Modes 0 and 2 index ringItemX and ringItemY by the loop counter, so both must
                // be at least as long as ringItemX. An empty ringItemX draws no sprites.
                if (spinMode == 0) {
                    for (int i = 0; i < ringItemX.length; i++) {
                        IconPainter.drawIcon(canvas, firstIconId, centerX, centerY, 0, Anchor.DEFAULT);
                        if (ringItemsVisible) {
                            IconPainter.drawIcon(canvas, secondIconId, ringItemX[i], ringItemY[i], 0, Anchor.DEFAULT);
                        }
                    }
                } else if (spinMode == 1) {
                    if (!ringItemsVisible) {
                        IconPainter.drawIcon(canvas, emptySprite, centerX, centerY, 0, Anchor.DEFAULT);
                    } else {
                        // This branch reads fixed entries 0 and 1, so ringItemX and ringItemY
                        // need at least two entries, and ringItemX must be non-empty for
                        // anything to appear.
                        for (int i = 0; i < ringItemX.length; i++) {
                            IconPainter.drawIcon(canvas, firstIconId, ringItemX[0], ringItemY[0], 0, Anchor.DEFAULT);
                            IconPainter.drawIcon(canvas, secondIconId, ringItemX[1], ringItemY[1], 0, Anchor.DEFAULT);
                        }
                    }
                } else if (spinMode == 2) {
                    if (!ringItemsVisible) {
                        IconPainter.drawIcon(canvas, emptySprite, centerX, centerY, 0, Anchor.DEFAULT);
                    } else {
                        for (int i = 0; i < ringItemX.length; i++) {
                            IconPainter.drawIcon(canvas, firstIconId, ringItemX[i], ringItemY[i], 0, Anchor.DEFAULT);
                        }
                    }
                } else if (spinMode == 3) {
                    if (!ringItemsVisible) {
                        IconPainter.drawIcon(canvas, emptySprite, centerX, centerY, 0, Anchor.DEFAULT);
                    } else {
                        IconPainter.drawIcon(canvas, firstIconId, centerX, centerY, 0, Anchor.DEFAULT);
                    }
                } else if (spinMode == 4) {
                    if (ringItemsVisible) {
                        // ringItemX and ringItemY need at least as many entries as iconIds.
                        for (int i = 0; i < iconIds.length; i++) {
                            IconPainter.drawIcon(canvas, iconIds[i], ringItemX[i], ringItemY[i], 0, Anchor.DEFAULT);
                        }
                    } else if (emptySprite != -1) {
                        IconPainter.drawIcon(canvas, emptySprite, centerX, centerY, 0, Anchor.DEFAULT);
                    }
                }

                // Skips all panel drawing and the closing translation reset, leaving the camera
                // offset applied.
                return;
            }
        } else {
            GameScreen.paintPanel(originX, 0, boundsWidth, baseY, canvas);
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
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawCurrentPlayer(canvas);
                    }
                    if (selectedIndex == 1) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawPlayerStats(canvas);
                    }
                    if (selectedIndex == 2) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        // The x is the midpoint of the space after the portrait: originX + 45 +
                        // (boundsWidth - 50) / 2. With boundsWidth 240, that is originX + 140.
                        Font.title.drawString(canvas, new StringBuffer().append("Top ").append(Player.getInstance().rankTop).toString(), originX + 45 + (boundsWidth - 50) / 2, 2, 2);
                        Font.small.drawString(canvas, Strings.rankingSubtitle, originX + 45 + (boundsWidth - 50) / 2, 14, 2);
                        // When tick % 20 is above 10, (tick % 4) / 2 adds 0 or 1 pixel. The score
                        // therefore shakes during the second half of every 20-tick cycle.
                        Font.title.drawString(canvas, Geometry.format(Player.getInstance().rankScore), originX + 45 + (boundsWidth - 50) / 2 + (GameScreen.frameCount % 20 > 10 ? (GameScreen.frameCount % 4) / 2 : 0), 26, 2);
                        Font.small.drawString(canvas, new StringBuffer().append(Strings.rankingPointsLabel).append(": ").append(Geometry.format(Player.getInstance().rankPoints)).toString(), originX + 45 + (boundsWidth - 50) / 2 + (GameScreen.frameCount % 20 > 10 ? (GameScreen.frameCount % 4) / 2 : 0), 38, 2);
                    }
                    if (selectedIndex == 3) {
                        // The header shows friend details only when there are exactly five tabs.
                        // Any other count shows the item header instead.
                        if (mainTabLabels.length == 5) {
                            if (Player.getInstance().group == null) {
                                IconPainter.drawIcon(canvas, Player.getInstance().iconId(), 25, 50, 0, Anchor.bottomCenter);
                                Font.bold.drawString(canvas, Strings.noFriendText, 50 + (this.panelWidth - 50) / 2, 20, 2);
                            } else if (this.showingMembers) {
                                // selectedGroup, when set, is shown in place of the player's own group.
                                Group group = selectedGroup != null ? selectedGroup : Player.getInstance().group;
                                IconPainter.drawIcon(canvas, Player.getInstance().iconId(), 25, 50, 0, Anchor.bottomCenter);
                                Font.bold.drawOutlined(canvas, group.name, 60, 4, 0, Font.boldOutline);
                                Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.intimacyLabel).append(": ").append(group.intimacy).append("/").append(group.maxIntimacy).toString(), 60, 16, 0, Font.smallOutline);
                                Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.relationLabel).append(": ").append(group.relation).toString(), 60, 27, 0, Font.smallOutline);
                                TextBox.paintWrapped(canvas, group.description, 60, 38, this.panelWidth - 70, this.rowHeight, Font.small);
                            } else {
                                Group group;
                                if ((group = Player.getInstance().group) != null) {
                                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), 25, 50, 0, Anchor.bottomCenter);
                                    Font.bold.drawOutlined(canvas, group.name, 60, 4, 0, Font.boldOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendLevelLabel).append(": ").append(group.level).toString(), 60, 16, 0, Font.smallOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendLocationLabel).append(": ").append(group.location).toString(), 60, 27, 0, Font.smallOutline);
                                    Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.friendStatusLabel).append(": ").append(group.status).toString(), 60, 38, 0, Font.smallOutline);
                                    TextBox.paintWrapped(canvas, group.description, 60, 38, this.panelWidth - 70, this.rowHeight, Font.small);
                                }
                            }
                        } else {
                            IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                            drawVersionBanner(canvas);
                        }
                    }
                    if (selectedIndex == 4) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawVersionBanner(canvas);
                    }
                    break;
                }
                case 1: {
                    // The last shop tab, with no secondary screen, shows the player's own portrait
                    // and description. Every other case shows the merchant's portrait, if a
                    // merchant exists.
                    if (selectedIndex == currentTabs.length - 1 && GameScreen.sideMenu == null && activeArea != 2)
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    else if (Player.getInstance().merchant != null)
                        IconPainter.drawIcon(canvas, Player.getInstance().merchant.portraitId, originX + 25, 50, 0, Anchor.bottomCenter);
                    if (selectedIndex == currentTabs.length - 1 && GameScreen.sideMenu == null && activeArea != 2) {
                        drawCurrentPlayer(canvas);
                    } else if (this.selectedRow >= 0) {
                        Item item = null;
                        // Both indexes are range-checked because shopItems may have fewer rows or
                        // columns than the tab list. A null slot draws nothing.
                        if (selectedIndex >= 0 && selectedIndex <= Player.getInstance().shopItems.length - 1) {
                            if (this.selectedRow >= 0 && this.selectedRow <= Player.getInstance().shopItems[selectedIndex].length - 1) {
                                item = Player.getInstance().shopItems[selectedIndex][this.selectedRow];
                                if (item != null) {
                                    // The page line appears only on the primary screen, for the
                                    // first four tabs, and when activeArea is 2.
                                    if (equals(GameScreen.mainMenu)
                                            && selectedIndex <= 3 && activeArea == 2) {
                                        Font.bold.drawString(canvas,
                                                new StringBuffer().append(Strings.pageLabel).append(" ").append(this.tabCurrentPages[selectedIndex] + 1).append("/").append(this.tabPageCounts[selectedIndex]).toString(),
                                                originX + 55, 4, 0);
                                    }
                                    Font.bold.drawString(canvas, item.template.name, originX + 55, 24, 0);
                                    String string = new StringBuffer().append(Strings.priceLabel).append(" ").append(Geometry.formatNumber(item.template.price)).toString();
                                    // The price uses Font.small when it exceeds the player's gold,
                                    // and Font.alert otherwise.
                                    if (item.template.price > Player.getInstance().gold) {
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
                        Font.title.drawString(canvas, new StringBuffer().append(Strings.pageLabel).append(" ").append(this.tabCurrentPages[selectedIndex] + 1).append("/").append(this.tabPageCounts[selectedIndex]).toString(), originX + 60, 29, 0);
                    }
                    break;
                }
                case 2: {
                    if (selectedIndex == 0) {
                        IconPainter.drawIcon(canvas, 526, originX + 25, 50, 0, Anchor.bottomCenter);
                        // For example, 12 unlocked out of a 40-entry collection reads "12/40"
                        // followed by the suffix.
                        final String string = new StringBuffer().append(Strings.collectedLabel).append(": ").append(this.unlockedCount).append("/").append(Player.getInstance().collection.length).append(" ").append(Strings.collectedSuffix).toString();
                        Font.bold.drawString(canvas, Strings.collectionTitle, 60, 4, 0);
                        Font.small.drawString(canvas, string, 60, 16, 0);
                    }
                    if (selectedIndex == 1) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawPlayerStats(canvas);
                    }
                    break;
                }
                case 3: {
                    IconPainter.drawIcon(canvas, 561, originX + 25, 50, 0, Anchor.bottomCenter);
                    Font.bold.drawOutlined(canvas, new StringBuffer().append(Strings.serverLabel).append(" ").append(GameConfig.serverId).toString(), 60, 4, 0, Font.boldOutline);
                    Font.small.drawOutlined(canvas, GameConfig.serverName, 60, 16, 0, Font.smallOutline);
                    Font.bold.drawString(canvas, String.valueOf(GameConfig.serverId), 25, 27, 2);
                    break;
                }
                case 4: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawLocationInfo(canvas);
                    break;
                }
                // These grouped cases share a header but have different bodies in the second
                // switch.
                case 17:
                case 7: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 11:
                case 16:
                case 24:
                case 23: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 15: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 9: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 8: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 18: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 19: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawVersionBanner(canvas);
                    break;
                }
                case 10: {
                    if (this.gameTarget != null) {
                        IconPainter.drawIcon(canvas, this.gameTarget.iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawPlayerSummary(canvas, this.gameTarget);
                    }

                    break;
                }
                case 12: {
                    if (selectedIndex == 0) {
                        // This icon is kept when no actor belongs to npcTemplateId. If several npcs
                        // match, the last one wins.
                        int icon = 1410;
                        for (int i = 0; i < GameContext.npcs.size(); i++) {
                            Npc npc = (Npc) GameContext.npcs.elementAt(i);
                            if (npc.info.id == npcTemplateId) {
                                icon = npc.portraitId;
                            }
                        }
                        IconPainter.drawIcon(canvas, icon, originX + 25, 50, 0, Anchor.bottomCenter);
                        if (combineHintLines != null) {
                            for (int i = 0; i < combineHintLines.length; i++) {
                                Font.title.drawString(canvas, combineHintLines[i], originX + 45 + (boundsWidth - 50) / 2, 5 + i * 14, 2);
                            }
                        }
                    }
                    if (selectedIndex == 1) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawCurrentPlayer(canvas);
                    }
                    break;
                }
                case 20: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawVersionBanner(canvas);
                    break;
                }
                case 21: {
                    if (selectedIndex == 0) {
                        // Menu 21 assumes Player.getTarget() is non-null on every tab that reads it.
                        IconPainter.drawIcon(canvas, Player.getTarget().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.goldLabel).append(": ").append(Geometry.format(Player.getTarget().gold)).toString(), originX + 60, 4, 0, Font.smallOutline);
                        if (Player.getTarget().gold > 0) {
                            if (Player.getTarget().hasStatus) {
                                Font.small.drawOutlined(canvas, Player.getTarget().statusText(), originX + 60, 16, 0, Font.smallOutline);
                            } else {
                                Font.small.drawOutlined(canvas, Player.getTarget().statusLabel, originX + 60, 16, 0, Font.smallOutline);
                            }
                        }
                        if (Player.getTarget().bonusRate > 0) {
                            Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.bonusLabel).append(": ").append(Geometry.format(Player.getTarget().bonusRate)).toString(), originX + 60, 27, 0, Font.smallOutline);
                        }
                        // The positive check keeps the width calculation below from dividing by
                        // zero.
                        if (Player.getTarget().maxExperience > 0) {
                            Font.small.drawOutlined(canvas, Strings.experienceLabel, originX + 60, 38, 0, Font.smallOutline);

                            canvas.drawImage(GameContext.barBackground, originX + 100, 41, 0);
                            // clip the bar image to the current share of experience
                            canvas.setClip(originX + 100, 41, Player.getTarget().experience * DrawContext.imageWidth(GameContext.barFill) / Player.getTarget().maxExperience, 20);
                            canvas.drawImage(GameContext.barFill, originX + 100, 41, 0);
                        }

                        // Restores the full-screen clip after the bar clip. This runs only on tab
                        // 0.
                        canvas.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    }
                    if (selectedIndex == 1) {
                        IconPainter.drawIcon(canvas, Player.getTarget().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        Font.bold.drawOutlined(canvas, new StringBuffer("HP: ").append(Geometry.format(Player.getTarget().hp)).append("/").append(Geometry.format(Player.getTarget().maxHp)).toString(), originX + 60, 4, 0, Font.boldOutline);
                        Font.bold.drawOutlined(canvas, new StringBuffer("MP: ").append(Geometry.format(Player.getTarget().mp)).append("/").append(Geometry.format(Player.getTarget().maxMp)).toString(), originX + 60, 16, 0, Font.boldOutline);
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.levelLabel).append(": ").append(Player.getTarget().level)
                                .append("   ").append(Strings.scoreLabel).append(": ").append(Geometry.format(Player.getTarget().score))
                                .toString(), originX + 60, 27, 0, Font.smallOutline);
                        // classIndex must be 0..5, or the lookup throws.
                        Font.small.drawOutlined(canvas, new StringBuffer().append(Strings.roleLabel).append(": ").append(roleNames[Player.getTarget().classIndex]).toString(), originX + 60, 38, 0, Font.smallOutline);
                    }
                    if (selectedIndex == 2) {
                        IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawPlayerStats(canvas);
                    }
                    break;
                }
                case 22: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawVersionBanner(canvas);
                    break;
                }
                case 25: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 26: {
                    IconPainter.drawIcon(canvas, 561, originX + 25, 50, 0, Anchor.bottomCenter);
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawCurrentPlayer(canvas);
                    break;
                }
                case 13: {
                    if (selectedIndex == 0 || selectedIndex == 1) {
                        if (equals(GameScreen.mainMenu)) {
                            IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                            Font.small.drawOutlined(canvas, Strings.tradeHintTitle, 60, 4, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintFirst, 60, 16, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintSecond, 60, 27, 0, Font.smallOutline);
                            Font.small.drawOutlined(canvas, Strings.tradeHintThird, 60, 38, 0, Font.smallOutline);
                        }
                        if (equals(GameScreen.sideMenu) && gameTarget != null) {
                            IconPainter.drawIcon(canvas, gameTarget.iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                            drawPlayerSummary(canvas, gameTarget);
                        }
                    }
                    if (selectedIndex == 2 && gameTarget != null) {
                        IconPainter.drawIcon(canvas, gameTarget.iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                        drawPlayerSummary(canvas, gameTarget);
                    }
                    break;
                }
                case 14: {
                    IconPainter.drawIcon(canvas, Player.getInstance().iconId(), originX + 25, 50, 0, Anchor.bottomCenter);
                    drawLocationInfo(canvas);
                    break;
                }
            }
            // Menu 13 on tab 2, or when painted as the secondary screen, skips the currency
            // footer. The footer is also the only place the header clip is reset to full screen.
            if (menuType != MENU_TRADE || (selectedIndex != 2 && !equals(GameScreen.sideMenu))) {
                canvas.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                canvas.setColor(0xB49F84);
                // The footer is a 14-pixel strip ending one pixel above baseY, with a 1-pixel line
                // along its top.
                canvas.fillRect(originX + 1, baseY - 15, boundsWidth - 2, 14);
                canvas.setColor(0xCE5E0C);
                canvas.fillRect(originX + 1, baseY - 15, boundsWidth - 2, 1);
                canvas.drawImage(coinIcon, originX + 11, baseY - 7, Anchor.DEFAULT);
                canvas.drawImage(diamondImage, originX + 75, baseY - 8, Anchor.DEFAULT);
                Font.small.drawOutlined(canvas, Player.getInstance().coins, originX + 24, baseY - 13, 0, Font.smallOutline);
                Font.small.drawOutlined(canvas, String.valueOf(Player.getInstance().diamonds), originX + 85, baseY - 13, 0, Font.smallOutline);
                canvas.drawImage(gemIcon, originX + 130, baseY - 8, Anchor.DEFAULT);
                Font.small.drawOutlined(canvas, Player.getInstance().gems, originX + 140, baseY - 13, 0, Font.smallOutline);
            }

            // The tab bar is drawn after the header and footer and before the body, so the body
            // can draw over it.
            drawMenuOptions(canvas);

            switch (menuType) {
                case 0: {
                    if (selectedIndex == 0) {
                        paintTaskInfo(canvas);
                    }
                    if (selectedIndex == 1) {
                        drawBagPages(canvas);
                    }
                    if (selectedIndex == 2) {
                        drawStats(canvas);
                    }
                    if (selectedIndex == 3) {
                        // The body shows the item list only when there are exactly four tabs. Any
                        // other count shows the friend body.
                        if (mainTabLabels.length == 4) {
                            paintMenuEntries(canvas);
                        } else {
                            drawTabbedPanel(canvas);
                        }
                    }
                    if (selectedIndex == 4) {
                        paintMenuEntries(canvas);
                    }
                    break;
                }
                case 1: {
                    paintShopItems(canvas);
                    break;
                }
                case 2: {
                    if (selectedIndex == 0) {
                        drawStorage(canvas);
                    }
                    if (selectedIndex == 1) {
                        drawBagPages(canvas);
                    }
                    break;
                }
                case 3: {
                    drawZoneList(canvas);
                    break;
                }
                case 4: {
                    drawWorldMap(canvas);
                    break;
                }
                case 7: {
                    drawBagPages(canvas);
                    break;
                }
                case 17: {
                    paintShopItems(canvas);
                    break;
                }
                case 11: {
                    drawPlayerList(canvas);
                    break;
                }
                case 16: {
                    drawReceivableItems(canvas);
                    break;
                }
                case 24: {
                    paintMessageLines(canvas);
                    break;
                }
                case 23: {
                    paintMessages(canvas);
                    break;
                }
                case 15: {
                    drawRankingList(canvas);
                    break;
                }
                case 9: {
                    drawSkillList(canvas);
                    break;
                }
                case 8: {
                    drawChatLog(canvas);
                    break;
                }
                case 18: {
                    drawInviteList(canvas);
                    break;
                }
                case 19: {
                    paintSettingsMenu(canvas);
                    break;
                }
                case 20: {
                    paintCommandList(canvas);
                    break;
                }
                case 21: {
                    if (selectedIndex == 0) {
                        paintTargetEquipment(canvas);
                    }
                    if (selectedIndex == 1) {
                        paintMailFolders(canvas);
                    }
                    if (selectedIndex == 2) {
                        drawBagPages(canvas);
                    }
                    break;
                }
                case 10: {
                    drawTextList(canvas);
                    break;
                }
                case 12: {
                    if (selectedIndex == 0) {
                        drawCombineList(canvas);
                    }
                    if (selectedIndex == 1) {
                        drawBagPages(canvas);
                    }
                    break;
                }
                case 14: {
                    drawRowList(canvas);
                    break;
                }
                case 22: drawPairs(canvas); break;
                case 25: {
                    drawCategories(canvas);
                    break;
                }
                case 26: {
                    paintBonusBody(canvas);
                    break;
                }
                case 13: {
                    if (selectedIndex == 0) {
                        if (equals(GameScreen.mainMenu)) {
                            drawBagPages(canvas);
                        } else {
                            drawTradeColumn(canvas, false);
                        }
                    }
                    if (selectedIndex == 1) {
                        drawTradeColumn(canvas, true);
                    }
                    if (selectedIndex == 2) {
                        drawTradeColumn(canvas, false);
                    }
                    break;
                }
            }

            // The foreground is drawn after the bodies and before the detailBox, cursor and
            // popup, so those stay on top.
            GameContext.paintForeground(canvas);

            // The preview is positioned from the detail box. Menu 15 and tab 3 of menu 0
            // shift it.
            if (detailBox != null) {
                detailBox.paint(canvas);
                int x = detailBox.x + 13;
                int y = detailBox.y + 11;
                if (menuType == MENU_RANKING) {
                    x += 5;
                    y += 26;
                }
                if (menuType == 0 && selectedIndex == 3) {
                    if (showingGroupList) {
                        x -= 5;
                    } else {
                        // With a part set or action listener, the preview moves to a fixed spot at
                        // (left + 21, top + 40), ignoring the earlier offsets.
                        if (previewPartSets != null || previewPlayer != null) {
                            x = detailBox.x + 21;
                            y = detailBox.y + 40;
                        }
                    }
                }
                // Three part sets are layered in slot order 0, 1, 2, so later slots cover earlier
                // ones. Each poseOffsets[0][k] holds a frame index, an x shift and a y shift. The
                // y shift is subtracted, so positive values move the part up.
                if (previewPartSets != null) {
                    ImageSet image1 = GameContext.imageSets[previewPartSets[0]];
                    ImageSet image2 = GameContext.imageSets[previewPartSets[1]];
                    ImageSet image3 = GameContext.imageSets[previewPartSets[2]];
                    IconPainter.drawIcon(canvas, image1.frames[Player.frameIndices[0][0][0]].image, x + Player.frameIndices[0][0][1] + image1.frames[Player.frameIndices[0][0][0]].offsetX, y - Player.frameIndices[0][0][2] + image1.frames[Player.frameIndices[0][0][0]].offsetY, 0, 0);
                    IconPainter.drawIcon(canvas, image2.frames[Player.frameIndices[0][1][0]].image, x + Player.frameIndices[0][1][1] + image2.frames[Player.frameIndices[0][1][0]].offsetX, y - Player.frameIndices[0][1][2] + image2.frames[Player.frameIndices[0][1][0]].offsetY, 0, 0);
                    IconPainter.drawIcon(canvas, image3.frames[Player.frameIndices[0][2][0]].image, x + Player.frameIndices[0][2][1] + image3.frames[Player.frameIndices[0][2][0]].offsetX, y - Player.frameIndices[0][2][2] + image3.frames[Player.frameIndices[0][2][0]].offsetY, 0, 0);
                } else if (previewPlayer != null) {
                    previewPlayer.paintAt(canvas, x + 5, y + 25, 1, 0, true);
                } else if (previewIconId != -1) {
                    IconPainter.drawIcon(canvas, previewIconId, x, y, 0, Anchor.DEFAULT);
                }

                // Items of category 5 never show a bonus marker. A bonus of exactly -1 shows no
                // loss marker either.
                if (selectedItem != null && selectedItem.template.category != 5) {
                    if (selectedItem.bonus > 0) {
                        canvas.drawImage(upArrowIcon, x - 7, y + 13, Anchor.DEFAULT);
                        // Only the absolute value is printed, because the marker image and font
                        // already show whether it is a gain or a loss.
                        Font.gain.drawString(canvas, String.valueOf(Geometry.abs(selectedItem.bonus)), x + 1, y + 8, 0);
                    } else if (selectedItem.bonus < 0 && selectedItem.bonus != -1) {
                        canvas.drawImage(downArrowIcon, x - 7, y + 13, Anchor.DEFAULT);
                        Font.loss.drawString(canvas, String.valueOf(Geometry.abs(selectedItem.bonus)), x + 1, y + 8, 0);
                    }
                }
            }

            // The close button is drawn only while scrollX equals scrollXTarget.
            if (scrollX == scrollXTarget) {
                closeButton.paint(canvas);
            }

            // The popup list is drawn last so it covers everything else in the panel.
            if (activeList != null && activeList.visible) {
                activeList.paint(canvas);
            }
            // Leaves the translation at originX - scrollX, the same offset set at the start of
            // paint.
            canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
            canvas.translate(originX, 0);
            canvas.translate(-scrollX, 0);
        }
    }

    // Type 26: nothing names its rows, so only the selectable rows are drawn (a pick closes the panel).
    private void paintBonusBody(DrawContext canvas) {
        canvas.setClip(panelX, originY, panelWidth, panelHeight);
        canvas.translate(0, -scrollY);
        for (int i = 0; i < rowCount; i++) {
            canvas.setColor(i == selectedRow ? 0xF9FF4A : 0xE7DFD2);
            canvas.fillRect(panelX, originY + i * rowHeight, panelWidth, rowHeight - 1);
        }
        paintScrollArrows(canvas);
    }
}
