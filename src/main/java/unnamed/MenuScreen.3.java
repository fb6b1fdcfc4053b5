package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tabbed menu screen. While dirty it reads keys and pointer each frame, switches tabs and passes
 * input to the open tab. A second instance can run beside the main menu when there are many
 * players.
 */
public final class MenuScreen implements Drawable, Updatable {

    public boolean dirty;
    public int originX;                 // frame left X position

    private int cellWidth;
    public int boundsWidth;
    public int boundsHeight;
    private int rowHeight;         // row height in pixels
    private int tabWidth;       // spacing between tabs

    public int scrollTarget;         // scroll Y target position
    public int scrollY;         // current scroll Y position
    private int maxScrollPos;
    private int maxScroll;     // maximum scroll Y
    private int[] savedScrolls;     // saved scroll Y per tab
    private int highlightIndex;

    public int scrollX;                 // scroll X position

    private int     mapOffsetX     = 0;
    private int     mapOffsetY     = 0;
    private int     cellGap = 0;
    private int     clampY  = 0;
    private int     infoScroll = 0;

    public static Image cursorImage;
    private static Image mapImage = ImageLoader.loadImage("/img/map" + GameScreen.mapId + ".png"); 

    public Renderer activeList;
    public Menu titleText = new Menu("");

    private int animTimer;

    public int pageCount;

    private boolean     busy;
    public boolean canPay;
    private boolean     isLocked;

    public ChatWindow dialog;

    public static String    mapSuffix;
    public static short     bonusCount;

    public static Image     bgImage;
    public static Image     arrowImage;
    public static Image     coinIcon;
    public static Image     diamondImage;
    public static Image     gemIcon;
    private static Image shadowImage;            

    private MenuItem headerPanel = new MenuItem(Strings.headerLabel, 0);

    public int menuType;                  // menu ID

    public int selectedIndex;     // menu selection index
    public int firstTabX;            // X position of the first tab
    private int[] selectionHistory;     // selected tab per menu type

    private String[][]   menuItems;  // tab labels of the menu
    private int[]        optionCounts;

    public String[][] itemNames;

    private static String[][] defaultLayout;                       // default layout

    public int rowCount;

    private int[] itemFlags;

    private static int[] cachedSlots;
    private static int[] cachedLevels; 
    private HudBar selectedEntry;

    public Menu leftColumn = new Menu("");
    public Menu rightColumn = new Menu("");

    public MenuItem cursorEffect;

    public static int maxLevel;
    private int busyTicks = 0; 
    public Player activeTask;
    private int activeArea = -1;   

    public int panelX;           //X position
    public int originY;           //Y position
    public int panelWidth;
    public int panelHeight;
    private int lastIndex;
    private int cooldown = 0;
    public int itemIndex;         //item selection index within the tab
    private int optionIndex;

    private boolean animating;
    public boolean isConfirmed;

    private int anchorX;
    private int anchorY;
    private boolean dragging;
    private int delayTicks;

    private int dragMomentum;
    private int dragOriginX;
    private int dragOriginY = 0;

    private boolean dragStarted = false;

    private int dragAnchorX = GameScreen2.dragStartX + mapOffsetX;
    private int dragAnchorY = GameScreen2.dragStartY + mapOffsetY;
    private int highlightMode = -1;
    private int hoverTarget = -1;
    private int hoverIndex = -1; 
    private Button    focusedButton;
    private int cycleCount;
    private int animStep;
    private int cameraX;
    private int cameraY;

    public static boolean   buttonVisible;
    private boolean dialogOpen;

    private boolean active;
    public boolean enabled = true;
    private byte    inputLock = 0;   

    /**
     * Returns early while a dialog is visible, the main menu is disabled or an overlay is active.
     * A visible list takes all input and returns before the menu is handled.
     */
    public final void processInput() {

        if (dialog != null && dialog.visible || !GameScreen2.mainMenu.enabled || Overlay.active) {
            return;
        }

        if (activeList != null && activeList.visible) {
            Renderer list = activeList;
            // Forward key or click input to the list's buttons
            if (list.okButton != null && (GameScreen2.keyPressed[12] || Checks.isTapped(list.okButton))) {
                list.okButton.press();
            }
            if (list.cancelButton != null && (GameScreen2.keyPressed[13] || Checks.isTapped(list.cancelButton))) {
                list.cancelButton.press();
            }
            boolean modal = list.modal; 
            // With no scroller this returns before the input is cleared, so pressed keys stay set.
            if (Renderer.scroller == null) return;

            if (GameScreen2.touchMode) {
                Renderer.scroller.update();
                list.hoverIndex = Renderer.scroller.focusedRow;
            }

            // D-pad cycle (key 2 = up, key 8 = down)
            if (GameScreen2.keyPressed[2]) {
                // The flag is cleared at once so one press moves one row. Moving up from row 0
                // wraps to the last row; for 5 items that is row 4.
                GameScreen2.keyPressed[2] = false;
                list.hoverIndex--;
                if (list.hoverIndex < 0) list.hoverIndex = list.itemCount - 1;
                // Scrolls to the top of the hovered row: row 4 with 20 px rows scrolls to 80.
                Renderer.scroller.scrollTo(list.hoverIndex * Renderer.scroller.rowHeight);
            }
            if (GameScreen2.keyPressed[8]) {
                GameScreen2.keyPressed[8] = false;
                list.hoverIndex++;
                if (list.hoverIndex > list.itemCount - 1) list.hoverIndex = 0;
                Renderer.scroller.scrollTo(list.hoverIndex * Renderer.scroller.rowHeight);
            }

            // Always commit hover to selection (hover = selected)
            if (list.hoverIndex != -1) list.selectedIndex = list.hoverIndex;

            // Input is consumed here so the menu behind the list does not react in the same frame.
            GameScreen2.clearInput();
            GameScreen2.clearPointer();
            return;
        }




        if (dialogOpen) {
            return;
        }

        if(dirty) {
            // While the cursor effect animates, only it updates. The method returns before the
            // input clearing at the end.
            if (cursorEffect.isAnimating()) {
                cursorEffect.update();
                return;
            }
            // Key 13 closes every menu type but the world map (type 4), where it resets the tab,
            // highlight and horizontal scroll.
            if (GameScreen2.keyPressed[13]) {
            if(menuType != 4) {
                prepareScreen();
                return;
            }
            handleTab0();
            highlightIndex = 0;
            scrollX = 0;
            }

            // Keys 12 and 5 run the header action only when its action code is positive; otherwise
            // a two-tick delay is set.
            if ((GameScreen2.keyPressed[12]) || (GameScreen2.keyPressed[5])) {
                if(headerPanel.action > 0) {
                dispatchText(headerPanel.action, headerPanel.text);
                } else
                delayTicks = 2;
            } 
                
            // A press outside the main menu's bounds closes it. This only happens with no second
            // menu and no map drag in progress.
            if(equals(GameScreen2.mainMenu) && GameScreen2.secondMenu == null && GameScreen2.pointerPressed && !GameScreen2.isPointerIn(originX, 0, boundsWidth, boundsHeight) && !dragging) {
                    prepareScreen();
                    return;
            }
            if(!animating) {
            if(((focusedButton == null) || !focusedButton.active) && !dragging) {
               
            // The previous tab is kept so a tab change can be detected below.
            int selectedIndexLast = selectedIndex;

            boolean isPageOnly = false;
            // While inputLock is set, left/right switching is suppressed. With several tabs this
            // applies only when itemIndex is 0; with one tab it applies whenever an item is
            // focused (itemIndex >= 0).
            if (inputLock > 0) {
                if (menuItems.length > 1) {
                    isPageOnly = itemIndex == 0;
                } else {
                    isPageOnly = itemIndex >= 0;
                }
            }
            

            if(!isPageOnly) {

                // Horizontal page navigation
                if(GameScreen2.keyPressed[6]) {
                    if(isConfirmState()) {
                        if(itemIndex >= 0) {
                            // In the confirm state with an item focused, right scrolls inside the
                            // tab instead of changing tab.
                            handleScroll();
                        }
                        else {
                            selectedIndex++;
                            if(selectedIndex >= menuItems.length) {
                                // With a second menu open, moving right past the last tab stays
                                // there and sets atLastTab instead of wrapping to 0. The left key
                                // clears the flag.
                                if(GameScreen2.secondMenu != null) { selectedIndex = menuItems.length - 1; GameScreen2.atLastTab = true; } 
                                else selectedIndex = 0;
                            }
                            // itemFlags holds the starting item index for each tab.
                            // selectionHistory keeps the chosen tab for each menu type.
                            itemIndex = itemFlags[selectedIndex];
                            selectionHistory[menuType] = selectedIndex;
                        }
                    } 
                    else {
                        selectedIndex++;
                        if(selectedIndex >= menuItems.length) {
                            if(GameScreen2.secondMenu != null) { selectedIndex = menuItems.length-1; GameScreen2.atLastTab = true; } else selectedIndex = 0;
                        }
                        itemIndex = itemFlags[selectedIndex];
                        selectionHistory[menuType] = selectedIndex;
                    }
                }
                if(GameScreen2.keyPressed[4])  {
                    selectedIndex--;
                    if(selectedIndex < 0) selectedIndex = menuItems.length - 1;
                    if(GameScreen2.atLastTab) GameScreen2.atLastTab = false;
                    itemIndex = itemFlags[selectedIndex];
                    selectionHistory[menuType] = selectedIndex;
                }
            }

            hoverIndex = -1;
            // Tab i is hit-tested at x = firstTabX + i * tabWidth, y 52, 25 px high. The width is
            // one less than tabWidth so neighbours do not overlap. With firstTabX 10 and tabWidth
            // 40, tab 2 covers x 90 to 128.
            for(int i = 0; i < menuItems.length; i++) {   
                if(GameScreen2.isPointerIn(firstTabX + i * tabWidth, 52, tabWidth-1, 25)) {
                   hoverIndex = i;
                    if(GameScreen2.pointerPressed) {
                        selectedIndex = i;
                        selectionHistory[menuType] = i;
                        GameScreen2.pointerPressed = false;
                        itemIndex = itemFlags[selectedIndex];
                        // Tapping the current tab with no drag momentum scrolls to the top and
                        // unfocuses items (-1) in touch mode, or focuses item 0 otherwise.
                        if(selectedIndexLast == selectedIndex && dragMomentum == 0) { // Same Selection Click
                            scrollTarget = 0;
                            itemIndex = GameScreen2.touchMode ? -1 : 0;
                            break;
                        }
                        break;
                    }
                }
            }

            // A tab change clears inputLock, clicks and rebuilds the tab's contents for the menu
            // type. itemIndex is reapplied after the rebuild so it holds the tab's starting index.
            if(selectedIndexLast != selectedIndex) {
                inputLock = 0;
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
                        if(itemNames.length > 4) {
                            onEnter();
                        } else {
                            initFromCatalog();
                        }
                    }
                    if(selectedIndex == 4) {
                        initFromCatalog();
                    }
                    break;
                case 1: initPlayerList(); break;
                case 2: 
                    if(selectedIndex == 0)
                        initSlotList();
                    if(selectedIndex == 1)
                        initInventoryList(true);
                    break;
                case 3: initRecipeList(); break;
                case 12: 
                    if(selectedIndex == 0)
                        refreshTitleList();
                    if(selectedIndex == 1)
                        initInventoryList(true);
                break;
                case 13: 
                    if(selectedIndex == 0) {
                        // Tab 0 of type 13 depends on which menu this is: the main menu lists
                        // inventory, the second menu shows the right column.
                        if (equals(GameScreen2.mainMenu)) {
                            initInventoryList(true);
                        } else if (equals(GameScreen2.secondMenu)) {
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
                itemIndex = itemFlags[selectedIndex];
            }
            }
            }


            // Per-frame handling for the selected menu type and tab.
            switch(menuType) {  
            case 0:
                if(selectedIndex == 0) {

                    // The info text scrolls 5 px per held frame and is clamped to 0 to cycleCount
                    // * 12 - (panelHeight - 60). With 30 lines and a 200 px panel the maximum is
                    // 220.
                    if(GameScreen2.keyHeld[2])
                        infoScroll -= 5;
                    if(GameScreen2.keyHeld[8])
                        infoScroll += 5;

                    if(infoScroll < 0) infoScroll = 0;

                    int maxPos = cycleCount * 12 - (panelHeight - 60);
                    if(maxPos < 0)
                        maxPos = 0; 
                    if(infoScroll > maxPos)
                        infoScroll = maxPos;
                    if(focusedButton != null) {
                        // In touch mode the button keeps its own scroll offset; only key mode
                        // pushes infoScroll into it.
                        if (!GameScreen2.touchMode) focusedButton.scrollOffset = infoScroll;
                        focusedButton.update(); 
                    }

                    // The close button is 70 by 30 and centred horizontally. With originY 20,
                    // panelHeight 200 and a screen taller than 300, it starts at y 185.
                    int posX = panelX + panelWidth/2 - 35;
                    int posY = originY + panelHeight - (GameScreen2.screenHeight > 300 ? 20 : 15) - 15;

                    int x = GameScreen2.pointerX, y = GameScreen2.pointerY;

                    hoverTarget = -1;
                    if(buttonVisible) {
                        GameContext.update();
                        if(!GameContext.isBlocked()) {
                            // Ignored while the focused button is active.
                            if(x >= posX  && x <= posX+70 && y >= posY && y <= posY+30 && !(focusedButton != null && focusedButton.active)) {
                                hoverTarget = 1;
                                if(GameScreen2.pointerPressed) {
                                    SoundPlayer.playClick();
                                    delayTicks = 2;
                                    GameScreen2.closeMenu();
                                }
                            } 
                        }
                    }

                    // Returns before the key clearing at the end, so only the pointer is cleared
                    // on this tab.
                    GameScreen2.clearPointer();
                    return;
                } 
                if(selectedIndex == 1)
                    updateScroll();
                if(selectedIndex == 2)
                    handleInput();
                if(selectedIndex == 3) {
                    if(itemNames.length == 4)
                        handleInput();
                    else {
                        handleInput();
                        if(optionCounts != null) {

                        if (GameScreen2.keyPressed[4]) {
                            // Left/right cycle options with wrap-around. Item 0 cycles over
                            // optionCounts; items above 1 of a confirmed entry cycle over that
                            // entry's own options.
                            selectedEntry = getSelectedItem();
                            optionIndex--;
                            if (itemIndex == 0 && optionIndex < 0)
                                optionIndex = optionCounts.length - 1;
                            if(itemIndex > 1 && isConfirmed && selectedEntry.options != null && optionIndex < 0)
                                optionIndex = selectedEntry.options.length - 1; 
                        }
                        else if (GameScreen2.keyPressed[6]) {
                            selectedEntry = getSelectedItem();
                            optionIndex++;
                            if (itemIndex == 0 && optionIndex > optionCounts.length - 1)
                                optionIndex = 0;
                            if(itemIndex > 1 && isConfirmed && selectedEntry.options != null && optionIndex > selectedEntry.options.length - 1) 
                                optionIndex = 0;
                        } 
                        }
                    }

                } 
                if(selectedIndex == 4)
                    handleInput(); 
                break; 
            case 17: 
                if(selectedIndex < menuItems.length - (GameScreen2.secondMenu != null ? 0 : 1) && menuType != 17) { handleInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleInput(); 
                }
                break;      
            case 1: 
                // Every tab but the last uses handleInput; with a second menu open, every tab
                // does. On the last tab, area 0 scrolls instead.
                if(selectedIndex < menuItems.length - (GameScreen2.secondMenu != null ? 0 : 1) && menuType != 17) { handleInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleInput(); 
                }
                break;           
            case 25: 
                if(selectedIndex < menuItems.length - (GameScreen2.secondMenu != null ? 0 : 1) && menuType != 17) { handleInput(); break; }
                else {
                    if(activeArea == 0) {
                        updateScroll();
                        break;
                    }
                    handleInput(); 
                }
                break;   
            case 26: handleInput(); break;      
            case 2:
                updateScroll();
                break; 
            case 11: handleInput(); break;          
            case 3: handleInput(); break; 
            case 4: // WORLD MAP
                // Keys move the camera 5 px per held frame. The camera is bounded to x 16 to 250
                // and y originY to originY + 200. The map offset centres on it: cameraX 100 with a
                // 160 px panel gives offset 20.
                if(GameScreen2.keyHeld[2]) {
                    cameraY -= 5;
                    mapOffsetY = cameraY - (originY + panelHeight / 2);
                    if(cameraY < originY) cameraY = originY;
                } 
                if(GameScreen2.keyHeld[8]) {
                    cameraY += 5;
                    mapOffsetY = cameraY - (originY + panelHeight / 2);
                    if(cameraY > originY + 200) cameraY = originY + 200;
                }
                if(GameScreen2.keyHeld[4]) {
                    cameraX -= 5;
                    mapOffsetX = cameraX - panelWidth / 2;
                    if(cameraX < 16) cameraX = 16;
                }
                if(GameScreen2.keyHeld[6]) {
                    cameraX += 5;
                    mapOffsetX = cameraX - panelWidth  / 2;
                    if(cameraX > 250) cameraX = 250;
                }

                if(GameScreen2.pointerDragged) {
                    dragging = true;
                    // The offset is captured on the first dragged frame. Dragging the pointer 30
                    // px right then lowers the offset by 30, so the map follows the pointer.
                    if(!dragStarted) {
                        dragOriginX = mapOffsetX;
                        dragOriginY = mapOffsetY;
                        dragStarted = true;
                    }
                    mapOffsetX = dragOriginX + (GameScreen2.dragStartX - GameScreen2.pointerX);
                    mapOffsetY = dragOriginY + (GameScreen2.dragStartY - GameScreen2.pointerY);
                }
                if(GameScreen2.pointerPressed) {
                    // A new press starts a new drag from the current pointer position.
                    dragStarted = false;
                    GameScreen2.dragStartX = GameScreen2.pointerX;
                    GameScreen2.dragStartY = GameScreen2.pointerY;
                    dragAnchorX = GameScreen2.dragStartX + mapOffsetX;
                    dragAnchorY = GameScreen2.dragStartY + mapOffsetY;
                }
                if(GameScreen2.pointerReleased) {
                    dragging = false;

                }
                // Keys and drag can both push the offset out of range; it is clamped last to 0 to
                // cellGap and 0 to clampY.
                if(mapOffsetX < 0) mapOffsetX = 0;
                if(mapOffsetX > cellGap) mapOffsetX = cellGap;
                if(mapOffsetY < 0) mapOffsetY = 0;
                if(mapOffsetY > clampY) mapOffsetY = clampY;

                    // Returns before the key clearing at the end of the method.
                    GameScreen2.clearPointer();
                    return;
            case 7: updateScroll(); break; 
            case 8: handleInput(); break; 
            case 9: handleInput(); break; 
            case 10: handleInput(); break;  
            case 16: handleInput(); break;  

            case 12: 
                if(selectedIndex == 0) {
                handleInput();
                highlightMode = -1;
                // An index equal to the title count is the row after the last title; releasing
                // there sets highlightMode to 1.
                if(itemIndex == titleText.size() && GameScreen2.pointerReleased) { 
                    GameScreen2.pointerReleased = false;
                    highlightMode = 1;
                }
                }

                if(selectedIndex == 1) {
                handleInput();
                }
                break;  

            case 13: 
                if(selectedIndex == 0) { 
                    if (equals(GameScreen2.mainMenu)) {
                        updateScroll();
                    }
                    if (equals(GameScreen2.secondMenu)) {
                        handleInput();
                    }
                }
                if(selectedIndex == 1 || selectedIndex == 2) {
                    handleInput();
                }
                break;  
            case 14: handleInput(); break;  
            case 15: handleInput(); break; 
            case 18: handleInput(); break; 
            case 19: handleInput(); break; 
            case 20: handleInput(); break;
            case 21: 
                if(selectedIndex == 0)
                    handleInput(); 
                if(selectedIndex == 1)
                    handleInput(); 
                if(selectedIndex == 2)
                    handleInput(); 
            break; 
            case 23: handleInput(); break; 
            case 24: handleInput(); break; 
            } 


            // Besides clearInput, every pressed-key flag is reset so nothing carries into the next
            // frame.
            GameScreen2.clearInput();     

            for(int i = 0; i < GameScreen2.keyPressed.length; i++)
                GameScreen2.keyPressed[i] = false;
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
        itemIndex = GameScreen2.touchMode ? -1 : 0;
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
        menuType = 13;            
        tabTable[menuType] = defaultLayout;
        isLocked = false;
        this.busy = false;
        this.canPay = false;
        leftColumn.removeAllElements();
        rightColumn.removeAllElements();
        animTimer = 0;
        pageCount = 0;

        // With enough players a second menu is opened beside the main one
        if (GameScreen2.playerCount > 2 * maxLevel) {
            GameScreen2.secondMenu = new MenuScreen();
            GameScreen2.secondMenu.menuType = 13;
            // The second menu gets one tab row and initLayout(1). The main menu's type-13 tabs are
            // replaced by two rows.
            GameScreen2.secondMenu.tabTable[menuType] = new String[][]{ Strings.splitTabs};
            GameScreen2.secondMenu.initLayout(1);
            GameScreen2.secondMenu.resetLayout(false);
            GameScreen2.mainMenu.tabTable[menuType] = new String[][]{ Strings.mainTabs, Strings.extraTabs};
            GameScreen2.secondMenu.enter();
            GameScreen2.secondMenu.activeTask = source;
        }

        // Only the main menu runs initLayout(0); the second menu was laid out above.
        if(equals(GameScreen2.mainMenu))
            initLayout(0);
        if(selectedIndex == 0)
            initInventoryList(true);            

        if(selectedIndex == 1)
            resetLayout(true);

        if(selectedIndex == 2)
            resetLayout(false);

        activeTask = source;
    }
}
