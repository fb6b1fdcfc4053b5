package unnamed;

import com.belvilor.main.GameMidlet;

import javax.microedition.lcdui.Image;

/**
 * Panel screen that turns menu picks into server requests in handleAction, and dialog input into
 * requests in handleInput.
 */
public final class MenuScreen implements Drawable, Listener {
    public boolean dirty;
    public int boundsWidth;
    private int colWidth;
    public int scrollY;
    private int maxScrollPos;
    /**
     * Loaded once when the class initialises, using the zoom level at that moment. For example,
     * zoom level 2 gives "/img/map2.png". Later zoom changes do not reload it.
     */
    private static Image mapImage = ImageLoader.load(new StringBuffer("/img/map").append(GameScreen.zoomLevel).append(".png").toString());
    public Renderer activeList;
    private int animTimer;
    private boolean busy;
    private boolean isLocked;
    public ChatWindow dialog;
    public int menuType;
    public int[] itemCounts;
    private static byte pickCmd;
    private static byte shadeId;
    private static byte equipCmd;
    private static byte stateFive;
    private static byte sellCmd;
    private static byte dropCmd;
    private Dialog selectedItem;
    public Menu choices;
    private Menu friendList2 = new Menu("");
    public Menu guildList = new Menu("");
    public int selectedIndex2;
    private int selectedPage;
    private int anchorX;
    private int anchorY;
    public String heading = "";
    private Button focusedButton;
    private int itemCount;
    private static long[] priceTable;
    private int counter;
    private int busyFrames;
    private int frameCounter;
    private boolean isHidden;
    private boolean buyPriceSet;
    public byte pendingAction = -1;

    /**
     * Each action code has its own if block, and the type of data depends on the code. A return
     * inside any block ends the whole method, so no later block runs.
     */
    public final void handleAction(int action, Object data) {
        Geometry.log(new StringBuffer("perform trong Panel:").append(action).toString());
        if (action == 9999) {
            QueueEntry entry = (QueueEntry) data;
            ActionSender.getInstance().sendEntry(entry.code);
        }
        // Saves 1 when screenLevel is above 1 and 0 otherwise, before the game exits.
        if (action == 170391) {
            ImageSet.prepare();
            if (MainCanvas.screenLevel > 1) {
                ImageSet.saveInt("levelScreenKN", 1);
            } else {
                ImageSet.saveInt("levelScreenKN", 0);
            }
            GameMidlet.instance.exitGame();
        }
        if (action == 6001) {
            Dialog item;
            (item = (Dialog) data).selected = false;
            GameScreen2.gameView.combineItems.removeElement(item);
            // The combine view is refreshed only while tab 0 is shown.
            if (GameScreen2.gameView.tab == 0) {
                GameScreen2.gameView.refreshCombine();
            }
        }
        // The combine list holds at most one item per template id, and a second item of the same
        // template is refused with an alert.
        if (action == 6000) {
            Dialog item = (Dialog) data;
            for (int index = 0; index < GameScreen2.gameView.combineItems.size(); index++) {
                if (((Dialog) GameScreen2.gameView.combineItems.elementAt(index)).template.id == item.template.id) {
                    GameScreen2.showAlert(Strings.itemAlreadyAdded);
                    return;
                }
            }
            item.selected = true;
            GameScreen2.gameView.combineItems.addElement(item);
            if (GameScreen2.gameView.tab == 0) {
                GameScreen2.gameView.refreshCombine();
            }
        }
        if (action == 7000) {
            // While busy, no trade item can be added.
            if (busy) {
                GameScreen2.showAlert(Strings.tradeLocked);
                return;
            }
            Dialog item = (Dialog) data;
            // Trade duplicates are matched by bag index, not by template, so two stacks of one
            // template can both be offered.
            for (int index = 0; index < GameScreen2.gameView.tradeItems.size(); index++) {
                if (((Dialog) GameScreen2.gameView.tradeItems.elementAt(index)).index == item.index) {
                    GameScreen2.showAlert(Strings.itemAlreadyAdded);
                    return;
                }
            }
            // Stacks larger than one are not added here. The quantity prompt opens, and the add
            // happens in handleInput's trade-quantity branch, which reads selectedItem.
            if (item.quantity > 1) {
                // The dialog is created once and reused. Its position and listener are set only on
                // that first creation, so later actions keep the first listener.
                if (dialog == null) {
                    dialog = new ChatWindow();
                    // The dialog is placed 35 pixels plus the shared input height above the screen
                    // bottom. For example, a 320-pixel screen with a 30-pixel input gives y = 255.
                    dialog.input.y = GameScreen2.screenHeight - 35 - ChatWindow.getInstance().input.height;
                    dialog.init();
                    dialog.listener = GameScreen2.gameView;
                }
                dialog.title = Strings.tradeQuantityTitle;
                dialog.input.hint = Strings.quantityHint;
                dialog.text = "";
                dialog.visible = true;
                dialog.input.setMode(1);
                if (GameScreen2.isTouch) {
                    dialog.input.openKeyboard();
                }
                return;
            }
            item.selected = true;
            Dialog newItem;
            (newItem = new Dialog()).template = item.template;
            newItem.options = item.options;
            newItem.index = item.index;
            GameScreen2.gameView.tradeItems.addElement(newItem);
            ActionSender.getInstance().tradeAction((byte) 2, -1, (byte) newItem.index, newItem.quantity);
        }
        if (action == 7001) {
            Dialog item;
            (item = (Dialog) data).selected = false;
            // The item is removed by the object passed in, and the server is told by its bag
            // index, with -1 for quantity.
            GameScreen2.gameView.tradeItems.removeElement(item);
            if (GameScreen2.gameView.tab == 1) {
                GameScreen2.gameView.refreshTrade(true);
            }
            ActionSender.getInstance().tradeAction((byte) 4, -1, (byte) item.index, -1);
        }
        if (action == 7002) {
            // isLocked is set before the lock request goes out.
            isLocked = true;
            GameScreen2.closeMenus();
            ActionSender.getInstance().tradeAction((byte) 7, -1, (byte) -1, -1);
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
            Geometry.log("chat player");
            Entity entity = (Entity) data;
            if (dialog == null) {
                dialog = new ChatWindow();
                dialog.input.y = GameScreen2.screenHeight - 35 - ChatWindow.getInstance().input.height;
                dialog.init();
                dialog.listener = GameScreen2.gameView;
            }
            dialog.title = Strings.chatTitle;
            dialog.input.hint = new StringBuffer().append(Strings.chatWith).append(" ").append(entity.player.name).toString();
            dialog.text = "";
            dialog.visible = true;
            dialog.input.chatMode = true;
            dialog.input.setMode(0);
            if (GameScreen2.isTouch) {
                dialog.input.openKeyboard();
            }
        }
        if (action == 1000) {
            ActionSender.getInstance().itemAction((byte) 0, (byte) slotIndex(selectedIndex2, selectedPage));
        }
        if (action == 1001) {
            // The slot is cast to a byte, so values above 127 wrap negative. For example, 200
            // becomes -56.
            byte slot = (byte) overflowSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems);
            ActionSender.getInstance().itemAction(pickCmd, slot);
        }
        if (action == 1003) {
            prepareScreen();
        }
        if (action == 1002) {
            ActionSender.getInstance().itemAction(shadeId, (byte) slotIndex(selectedIndex2, selectedPage));
        }
        if (action == 2011) {
            ActionSender.getInstance().moveItem((byte) 1, (byte) 2, (byte) slotIndex(selectedIndex2, selectedPage), (short) -1);
        }
        if (action == 2010) {
            ActionSender.getInstance().moveItem((byte) 0, (byte) 2, (byte) slotIndex(selectedIndex2, selectedPage), (short) -1);
            Dialog item;
            // Only template ids 193 and 194 trigger a refresh of the item view, and a null data
            // skips the check.
            if ((item = (Dialog) data) != null && (item.template.id == 193 || item.template.id == 194)) {
                GameScreen2.gameView.refreshItems();
            }
        }
        if (action == 2000) {
            Dialog[] items = Player.getMyPlayer().bagItems;
            byte slot = (byte) overflowSlot(selectedIndex2, selectedPage, items);
            ActionSender.getInstance().itemAction(equipCmd, slot);
        }
        if (action == 2001) {
            Geometry.log("use item");
            Dialog item = (Dialog) data;
            boolean inList;
            byte slot;
            // When the selection is not a valid slot in the bag array, the overflow mapping is
            // used instead. The 0 or 1 sent alongside tells which mapping produced the slot.
            if (!(inList = isValidSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems))) {
                slot = (byte) overflowSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems);
            } else {
                slot = (byte) slotIndex(selectedIndex2, selectedPage);
            }
            ActionSender.getInstance().moveItem((byte) 0, (byte) (inList ? 0 : 1), slot, (short) -1);
            if (item.template.id == 193 || item.template.id == 194) {
                GameScreen2.gameView.refreshItems();
            }
        }
        if (action == 2002) {
            ActionSender.getInstance().itemAction(stateFive, (byte) slotIndex(selectedIndex2, selectedPage));
        }
        if (action == 2003) {
            Geometry.log("remove item");
            boolean inList;
            byte slot;
            if (!(inList = isValidSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems))) {
                slot = (byte) overflowSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems);
            } else {
                slot = (byte) slotIndex(selectedIndex2, selectedPage);
            }
            ActionSender.getInstance().moveItem((byte) 1, (byte) (inList ? 0 : 1), slot, (short) -1);
        }
        if (action == 2004) {
            GameScreen2.closeMenus();
            ItemSlot itemSlot;
            byte slot = (byte) (itemSlot = (ItemSlot) data).target;
            byte index1 = (byte) itemSlot.index;
            // Kind 0 is sent as move type 3, and any other kind as 2.
            ActionSender.getInstance().moveItem((byte) (itemSlot.kind == 0 ? 3 : 2), slot, index1, (short) -1);
        }
        if (action == 2005) {
            byte slot = (byte) overflowSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems);
            ActionSender.getInstance().itemAction(sellCmd, slot);
        }
        if (action == 2006) {
            // The selection is cleared first, and selectedIndex2 is used as the slot with no page
            // mapping.
            Player.clearSelection();
            byte slot = (byte) selectedIndex2;
            ActionSender.getInstance().itemAction(dropCmd, slot);
        }
        if (action == 30001) {
            Geometry.log("nhan do");
            ActionSender.getInstance().shopAction((byte) 0, selectedIndex2);
        }
        if (action == 30002) {
            Geometry.log("xoa do");
            ActionSender.getInstance().shopAction((byte) 1, selectedIndex2);
        }
        if (action == 30003) {
            Geometry.log("nhan tat");
            ActionSender.getInstance().shopAction((byte) 2, selectedIndex2);
        }
        if (action == 3000) {
            Geometry.log("mua do");
            Dialog item = (Dialog) data;
            ActionSender.getInstance().shopAction((byte) 0, item.template.id);
        }
        if (action == 3001) {
            Dialog item = (Dialog) data;
            // The shop panel is reset before the request is sent.
            GameScreen2.shopPanel.reset();
            ActionSender.getInstance().shopAction((byte) 1, item.template.id);
        }
        if (action == 3002) {
            GameScreen2.closeMenus();
            boolean inList;
            byte slot;
            if (!(inList = isValidSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems))) {
                slot = (byte) overflowSlot(selectedIndex2, selectedPage, Player.getMyPlayer().bagItems);
            } else {
                slot = (byte) slotIndex(selectedIndex2, selectedPage);
            }
            ActionSender.getInstance().sellItem((byte) 0, (byte) (inList ? 0 : 1), (short) slot);
        }
        if (action == 3003) {
            GameScreen2.closeMenus();
            ItemSlot itemSlot = (ItemSlot) data;
            ActionSender.getInstance().sellItem((byte) 1, (byte) itemSlot.kind, (short) itemSlot.index);
        }
        if (action == 3004) {
            Dialog item = (Dialog) data;
            ActionSender.getInstance().shopAction((byte) 3, item.template.id);
        }
        if (action == 3005) {
            Geometry.log("mua do");
            Dialog item = (Dialog) data;
            ActionSender.getInstance().shopAction((byte) 3, item.template.id);
        }
        Friend friend;
        // Both friend actions do nothing when data is null.
        if (action == 4000 && (friend = (Friend) data) != null) {
            GameScreen2.closeMenus();
            ActionSender.getInstance().socialAction(2, null, friend.id);
        }
        Friend friend2;
        if (action == 4001 && (friend2 = (Friend) data) != null) {
            StatusPopup.show();
            heading = Strings.waitText;
            ActionSender.getInstance().removeFriend(friend2.id);
        }
        if (action == 4005) {
            GameScreen2.closeMenus();
        }
        if (action == 4007) {
            GameScreen2.closeMenus();
        }
        if (action == 4006) {
            HudBar bar = (HudBar) data;
            ActionSender.getInstance().selectOption(bar.id);
        }
        if (action == 5001) {
            HudCounter hud = (HudCounter) data;
            ActionSender.getInstance().counterAction(hud.id, (byte) 0);
        }
        if (action == 5002) {
            HudCounter hud = (HudCounter) data;
            ActionSender.getInstance().counterAction(hud.id, (byte) 1);
        }
        if (action == 5003) {
            HudCounter hud = (HudCounter) data;
            ActionSender.getInstance().counterAction(hud.id, (byte) 2);
        }
        if (action == 5004) {
            HudCounter hud = (HudCounter) data;
            ActionSender.getInstance().counterAction(hud.id, (byte) -1);
        }
        // Actions 9000, 9006 and 9007 add 1, 10 and 100 points to the stat at selectedIndex2.
        if (action == 9000) {
            ActionSender.getInstance().addPoints(selectedIndex2, 1);
            GameScreen2.closeMenus();
            StatusPopup.show();
        }
        if (action == 9006) {
            ActionSender.getInstance().addPoints(selectedIndex2, 10);
            GameScreen2.closeMenus();
            StatusPopup.show();
        }
        if (action == 9007) {
            ActionSender.getInstance().addPoints(selectedIndex2, 100);
            GameScreen2.closeMenus();
            StatusPopup.show();
        }
        if (action == 9002) {
            SkillSlot skill;
            if ((skill = (SkillSlot) data).info.isReady()) {
                GameScreen2.showAlert(Strings.skillReadyText);
            } else {
                // The text is built as prefix, required level, middle text, required points, then
                // suffix.
                GameScreen2.showAlert(new StringBuffer().append(Strings.requirementPrefix).append(skill.requiredLevel).append(Strings.requirementMiddle).append(skill.requiredPoints).append(Strings.requirementSuffix)
                        .toString());
            }
        }
        if (action == 9003) {
            // Both paths close every open context first. Only the skill view differs for touch
            // screens.
            if (GameScreen2.isTouch) {
                GameContext.closeAll();
                GameContext.showSkillTouch((SkillRequest) data);
            } else {
                GameContext.closeAll();
                GameContext.showSkill((SkillRequest) data);
            }
        }
        if (action == 9004) {
            SkillSlot skill;
            if ((skill = (SkillSlot) data).info.isReady()) {
                GameScreen2.showAlert(Strings.skillUpgradeReadyText);
            } else {
                GameScreen2.showAlert(new StringBuffer().append(Strings.requirementPrefix).append(skill.requiredLevel).append(Strings.requirementMiddle).append(skill.requiredPoints).append(Strings.requirementSuffix)
                        .toString());
            }
        }
        if (action == 10000) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().inviteAction((byte) 1, entity.player.id);
            GameScreen2.gameView.updateView();
        }
        if (action == 10001) {
            Entity entity = (Entity) data;
            ActionSender.getInstance().inviteAction((byte) 2, entity.player.id);
            StatusPopup.show();
        }
        if (action == 10012) {
            if (dialog == null) {
                dialog = new ChatWindow();
                dialog.input.y = GameScreen2.screenHeight - 35 - ChatWindow.getInstance().input.height;
                dialog.init();
                // The listener is the overlay when one is open, and otherwise the game view.
                dialog.listener = GameScreen2.overlay == null ? GameScreen2.gameView : GameScreen2.overlay;
            }
            dialog.input.setMode(1);
            dialog.input.setText("");
            // A single item prompts for a price. A stack prompts for quantity, with a title ending
            // in one space that handleInput keys on.
            if (selectedItem.quantity == 1) {
                dialog.title = Strings.priceTitle;
                dialog.input.hint = Strings.priceHint;
            } else {
                dialog.title = new StringBuffer().append(Strings.quantityHint).append(" ").toString();
                dialog.input.hint = Strings.quantityHint;
            }
            // Only this prompt limits input to 10 characters.
            dialog.input.setMaxLength(10);
            dialog.text = "";
            dialog.visible = true;
            dialog.input.setMode(1);
            if (GameScreen2.isTouch) {
                dialog.input.openKeyboard();
            }
        }
        if (action == 10013) {
            if (dialog == null) {
                dialog = new ChatWindow();
                dialog.input.y = GameScreen2.screenHeight - 35 - ChatWindow.getInstance().input.height;
                dialog.init();
                dialog.listener = GameScreen2.overlay == null ? GameScreen2.gameView : GameScreen2.overlay;
            }
            dialog.input.setMode(1);
            dialog.input.setText("");
            // The same split as 10012, but using the second-price title and a quantity title with
            // two trailing spaces.
            if (selectedItem.quantity == 1) {
                dialog.title = Strings.secondPriceTitle;
                dialog.input.hint = Strings.priceHint;
            } else {
                dialog.title = new StringBuffer().append(Strings.quantityHint).append("  ").toString();
                dialog.input.hint = Strings.quantityHint;
            }
            dialog.text = "";
            dialog.visible = true;
            dialog.input.setMode(1);
            if (GameScreen2.isTouch) {
                dialog.input.openKeyboard();
            }
        }
        if (action == 10014) {
            Dialog item = (Dialog) data;
            ActionSender.getInstance().consignAction((byte) 1, item.itemId, (byte) -1, -1, -1);
            StatusPopup.show();
        }
        if (action == 10015) {
            Dialog item = (Dialog) data;
            ActionSender.getInstance().consignAction((byte) 2, item.itemId, (byte) -1, -1, -1);
            StatusPopup.show();
        }
        if (action == 10016) {
            Dialog item = (Dialog) data;
            // Flag 0 sends the first price and flag 1 the second, both under consign type 3.
            ActionSender.getInstance().consignAction((byte) 3, item.itemId, (byte) 0, item.firstPrice, -1);
            StatusPopup.show();
        }
        if (action == 10017) {
            Dialog item = (Dialog) data;
            ActionSender.getInstance().consignAction((byte) 3, item.itemId, (byte) 1, item.secondPrice, -1);
            StatusPopup.show();
        }
        if (action == 10018) {
            Dialog item = (Dialog) data;
            ActionSender.getInstance().consignAction((byte) 5, item.itemId, (byte) -1, -1, -1);
            StatusPopup.show();
        }
        if (action == 10019) {
            Session.getInstance().logout();
            // Saved credentials are blanked and the login form is cleared before it is shown.
            ImageSet.saveString("acc", "");
            ImageSet.saveString("pass", "");
            GameScreen2.loginForm.userField.setText("");
            GameScreen2.loginForm.passField.setText("");
            GameScreen2.loginForm.rememberLogin = false;
            GameScreen2.loginForm.show();
            GameScreen2.closeMenus();
            prepareScreen();
        }
        if (action == 10020) {
            GameScreen2.closeMenus();
        }
        if (action == 10030) {
            ActionSender.getInstance().memberAction((byte) 1, (byte) selectedIndex2);
            GameScreen2.gameView.updateView();
        }
        if (action == 10031) {
            Session.getInstance().logout();
        }
        if (action == 11000) {
            // Action 11000 consigns a single unit, while 11001 consigns selectedItem.amount.
            ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 1, selectedItem.price, 1);
            GameScreen2.closeMenus();
        }
        if (action == 11001) {
            ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 1, selectedItem.price, selectedItem.amount);
            GameScreen2.closeMenus();
        }
        if (action == 11002) {
            // This dereferences dialog, so it assumes a prompt was opened earlier.
            dialog.visible = false;
            GameScreen2.closeMenus();
        }
    }

    /**
     * Routes submitted text by the dialog's current title, so each title set in handleAction must
     * match one branch here exactly, including any trailing spaces. Titles are compared with
     * equals, except the money title, which is compared with ==.
     */
    public final void handleInput(String text, String text2) {
        ChatMessage msg;
        ChatMessage msg1;
        // Nothing is acted on unless both the input field's text and the passed text are
        // non-empty. Otherwise control falls to the final line, which just hides the dialog.
        if ((msg = dialog.input).text != null && !(msg1 = dialog.input).text.equals("") && !text.equals("") && text != null) {
            if (dialog.title.equals(Strings.sendTextTitle)) {
                StatusPopup.show();
                dialog.visible = false;
                ActionSender.getInstance().sendText(text);
                return;
            }
            if (dialog.title.equals(Strings.addFriendTitle)) {
                StatusPopup.show();
                dialog.visible = false;
                ActionSender.getInstance().socialAction(0, text, -1);
                return;
            }
            if (dialog.title.equals(Strings.searchTitle)) {
                ChatMessage input;
                if ((input = dialog.input).text == "") {
                    GameContext.notice.show(Strings.searchEmpty, 0);
                    return;
                }
                if (activeList == null) {
                    activeList = new Renderer();
                }
                ChatMessage input2;
                activeList.query = (input2 = dialog.input).text;
                activeList.start();
                dialog.visible = false;
                return;
            }
            if (dialog.title.equals(Strings.groupMessageTitle)) {
                ChatMessage input;
                if ((input = dialog.input).text == "") {
                    GameContext.notice.show(Strings.groupMessageEmpty, 0);
                    return;
                }
                ChatMessage input2;
                ActionSender.getInstance().groupMessage((byte) 4, (byte) Player.getMyPlayer().clan.id, (input2 = dialog.input).text);
                dialog.visible = false;
                return;
            }
            // The text is parsed before its length is checked, so non-numeric input gets the
            // invalid-number alert and never the length alert.
            if (dialog.title.equals(Strings.codeTitle)) {
                try {
                    ChatMessage input;
                    int amount = Integer.parseInt((input = dialog.input).text);
                    dialog.visible = false;
                    dialog.input.setMode(0);
                    // The dialog is hidden and the screen reset before the length check, so a
                    // wrong-length code also closes the prompt.
                    prepareScreen();
                    ChatMessage input2;
                    ChatMessage input3;
                    // Only a six-character entry is sent, and it goes out as an int, so leading
                    // zeros are lost. For example, "012345" is sent as 12345.
                    if ((input2 = dialog.input).text.length() == 6 && !(input3 = dialog.input).text.equals("")) {
                        ActionSender net = ActionSender.getInstance();
                        int value = amount;
                        ActionSender sender = net;
                        Packet packet = null;
                        // the six-digit code goes out directly as message -104
                        try {
                            Packet packet2 = new Packet((byte) -104);
                            packet = packet2;
                            Packet packet3 = packet2;
                            packet2.writer.writeInt(value);
                            sender.connection.send(packet);
                        } catch (Exception ex) {
                            Exception ex1 = ex;
                            ex.printStackTrace();
                        } finally {
                            packet.cleanup();
                        }
                        dialog.visible = false;
                        dialog.input.setMode(0);
                        prepareScreen();
                        return;
                    }
                    GameScreen2.showAlert(Strings.codeLengthError);
                    return;
                } catch (Exception ex) {
                    GameScreen2.showAlert(Strings.invalidNumber);
                    return;
                }
            }
            if (dialog.title.equals(Strings.submitTitle)) {
                ChatMessage input;
                if (!(input = dialog.input).text.equals("")) {
                    ChatMessage input2;
                    ActionSender.getInstance().submitCode((input2 = dialog.input).text);
                    dialog.visible = false;
                    prepareScreen();
                    return;
                }
                return;
            }
            if (dialog.title.equals(Strings.chatTitle)) {
                dialog.visible = false;
                Entity entity = null;
                // The chat target is picked by frameCounter from the friend list for menu type 8
                // or from the guild list for type 11. A message to the player's own id is never
                // sent.
                if (menuType == 8) {
                    entity = (Entity) friendList2.elementAt(frameCounter);
                } else if (menuType == 11) {
                    entity = (Entity) guildList.elementAt(frameCounter);
                }
                if (entity.player.id != Player.getMyPlayer().id) {
                    ActionSender.getInstance().chatTo(text, entity.player.id);
                }
                return;
            }
            if (dialog.title.equals(Strings.tradeQuantityTitle)) {
                int amount;
                try {
                    ChatMessage input;
                    amount = Integer.parseInt((input = dialog.input).text);
                } catch (Exception ex) {
                    GameScreen2.showAlert(Strings.invalidQuantity);
                    dialog.visible = false;
                    dialog.input.setMode(0);
                    return;
                }
                // The accepted range is 1 to the selected item's quantity inclusive. For example,
                // with 5 in the stack, 5 passes and 0 or 6 is refused. Every outcome resets the
                // input mode.
                if (amount > 0 && amount <= selectedItem.quantity) {
                    selectedItem.selected = true;
                    Dialog item;
                    (item = new Dialog()).template = selectedItem.template;
                    item.quantity = amount;
                    item.index = selectedItem.index;
                    item.options = selectedItem.options;
                    GameScreen2.gameView.tradeItems.addElement(item);
                    ActionSender.getInstance().tradeAction((byte) 2, -1, (byte) item.index, item.quantity);
                    dialog.visible = false;
                    dialog.input.setMode(0);
                    return;
                }
                GameScreen2.showAlert(Strings.invalidQuantity);
                dialog.visible = false;
                dialog.input.setMode(0);
                return;
            }
            // This matches only when dialog.title holds the very same String object as
            // Strings.moneyTitle, not merely equal text.
            if (dialog.title == Strings.moneyTitle) {
                int amount;
                try {
                    ChatMessage input;
                    amount = Integer.parseInt((input = dialog.input).text);
                } catch (Exception ex) {
                    GameScreen2.showAlert(Strings.invalidMoney);
                    dialog.visible = false;
                    dialog.input.setMode(0);
                    return;
                }
                // The amount is checked against the player's current money before anything is
                // sent. The accepted value is kept in animTimer and sent with index -1.
                if (amount > Player.getMyPlayer().money) {
                    GameScreen2.showAlert(Strings.notEnoughMoney);
                    dialog.visible = false;
                    dialog.input.setMode(0);
                    return;
                }
                animTimer = amount;
                ActionSender.getInstance().tradeAction((byte) 2, -1, (byte) -1, amount);
                dialog.visible = false;
                dialog.input.setMode(0);
                return;
            }
            if (dialog.title.equals(Strings.priceTitle)) {
                ChatMessage input;
                ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt((input = dialog.input).text), 1);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.priceTitle).append(" ").toString())) {
                ChatMessage input;
                ActionSender.getInstance().consignAction((byte) 0, selectedItem.itemId, (byte) 0, Integer.parseInt((input = dialog.input).text), selectedItem.amount);
            } else if (dialog.title.equals(Strings.secondPriceTitle)) {
                confirmAmount(0);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.secondPriceTitle).append("  ").toString())) {
                confirmAmount(1);
            } else if (dialog.title.equals(new StringBuffer().append(Strings.quantityHint).append(" ").toString())) {
                ChatMessage input;
                selectedItem.amount = Integer.parseInt((input = dialog.input).text);
                // When the amount exceeds the stack, the method returns before the last line, so
                // the dialog stays open for another try.
                if (selectedItem.amount > selectedItem.quantity) {
                    GameScreen2.showAlert(Strings.invalidQuantity);
                    return;
                }
                isHidden = true;
            } else {
                if (!dialog.title.equals(new StringBuffer().append(Strings.quantityHint).append("  ").toString())) {
                    return;
                }
                ChatMessage input;
                selectedItem.amount = Integer.parseInt((input = dialog.input).text);
                if (selectedItem.amount > selectedItem.quantity) {
                    GameScreen2.showAlert(Strings.invalidQuantity);
                    return;
                }
                buyPriceSet = true;
            }
        }
        // This is reached when the guard fails or after a consignment branch completes without
        // returning.
        dialog.visible = false;
    }

    /**
     * Returns the input to mode 0. Every numeric prompt in this class uses mode 1.
     */
    public final void resetInput() {
        dialog.input.setMode(0);
    }
}
