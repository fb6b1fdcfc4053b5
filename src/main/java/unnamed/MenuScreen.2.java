package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen that builds and lays out info popups for events, units, equipment slots, items and
 * skills. Each popup is a fresh Controller whose text uses "|n|" or "|n|1|" line prefixes.
 */
public final class MenuScreen implements Drawable, Callback {

    private static int[] cachedSlots;

    public int originX;
    public int boundsWidth;
    public int scrollY;
    public boolean dirty;
    public int selectedIndex2;
    public int panelWidth;
    public int panelHeight;
    public String title;
    public Menu choices;
    private Dialog selectedItem;
    public MenuItem cursorEffect;
    public Controller controller;
    public ChatWindow dialog;
    private int lastIndex;
    private int[] equipSlots;
    private int cooldown = 0;
    private boolean dialogOpen;
    private int counter;
    private Player actionListener;
    private int anchorX;
    private int anchorY;
    /**
     * Loaded once when the class initialises, using GameScreen.mapId at that moment. A later
     * change of mapId does not reload it.
     */
    private static Image mapImage = ImageLoader.load(new StringBuffer("/img/map").append(GameScreen.mapId).append(".png").toString());

    private void showEventMessage(Dialog event) {
        controller = new Controller();
        String description = "";
        // A class line is added only when the required class differs from the player's. Required
        // classes other than 0, 1 and 2 add nothing.
        if (event.definition.requiredClass != Player.getInstance().characterClass) {
            if (event.definition.requiredClass == 0) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.firstClassOnly).toString();
            } else if (event.definition.requiredClass == 1) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.secondClassOnly).toString();
            } else if (event.definition.requiredClass == 2) {
                description = new StringBuffer().append(description).append("\n|7|1|").append(Strings.thirdClassOnly).toString();
            }
        }
        String starAmount = "";
        if (event.attributes != null) {
            // If several attributes have id 72, the last one wins. Its value is appended to every
            // name line below.
            for (int i = 0; i < event.attributes.length; i++) {
                if (event.attributes[i].type.id == 72) {
                    starAmount = new StringBuffer(" [+").append(event.attributes[i].value).append("]").toString();
                }
            }
        }
        boolean hasIconStatus = false;
        if (event.attributes != null) {
            // Values 1 to 4 pick the name's prefix. Any other value still sets hasIconStatus, so
            // the name is left out entirely. Several id 41 attributes repeat the name.
            for (int i = 0; i < event.attributes.length; i++) {
                if (event.attributes[i].type.id == 41) {
                    hasIconStatus = true;
                    if (event.attributes[i].value == 1.0) {
                        description = new StringBuffer().append(description).append("|0|1|").append(event.definition.name).append(starAmount).toString();
                    }
                    if (event.attributes[i].value == 2.0) {
                        description = new StringBuffer().append(description).append("|2|1|").append(event.definition.name).append(starAmount).toString();
                    }
                    if (event.attributes[i].value == 3.0) {
                        description = new StringBuffer().append(description).append("|8|1|").append(event.definition.name).append(starAmount).toString();
                    }
                    if (event.attributes[i].value == 4.0) {
                        description = new StringBuffer().append(description).append("|7|1|").append(event.definition.name).append(starAmount).toString();
                    }
                }
            }
        }
        // Fallback name line when no attribute with id 41 exists.
        if (!hasIconStatus) {
            description = new StringBuffer().append(description).append("|0|1|").append(event.definition.name).append(starAmount).toString();
        }
        if (event.attributes != null) {
            for (int i = 0; i < event.attributes.length; i++) {
                // Names starting with "$" are shown without the "$". Only values 1 and 0 produce a
                // line.
                if (event.attributes[i].type.name.startsWith("$")) {
                    String gemLabel = TextUtil.replace(event.attributes[i].type.name, "$", "");
                    if (event.attributes[i].value == 1.0) {
                        description = new StringBuffer().append(description).append("\n|1|1|").append(gemLabel).toString();
                    }
                    if (event.attributes[i].value == 0.0) {
                        description = new StringBuffer().append(description).append("\n|0|1|").append(gemLabel).toString();
                    }
                } else {
                    String effectText;
                    // Empty texts are skipped. Id 72 is skipped because it is already shown as
                    // starAmount next to the name.
                    if (!(effectText = event.attributes[i].getText()).equals("") && event.attributes[i].type.id != 72) {
                        if (event.attributes[i].type.id == 102) {
                            // Ids 102 and 107 go onto the controller created above rather than
                            // into the text. This is why the controller must exist before this
                            // loop.
                            controller.starSlot = (byte) event.attributes[i].value;
                            Geometry.log("STAR SLOT= " + controller.starSlot);
                        } else if (event.attributes[i].type.id == 107) {
                            controller.secondStarSlot = (byte) event.attributes[i].value;
                            Geometry.log("STAR SLOT= " + controller.secondStarSlot);
                        } else {
                            description = new StringBuffer().append(description).append("\n|1|1|").append(effectText).toString();
                        }
                    }
                }
            }
        }
        // This reads selectedItem, not event, so selectedItem must be non-null when this method
        // runs.
        if (selectedItem.definition.requiredLevel > 1) {
            String countText = new StringBuffer().append(Strings.requiredLevelLabel).append(": ").append(selectedItem.definition.requiredLevel).toString();
            if (selectedItem.definition.requiredLevel > Player.getInstance().level) {
                description = new StringBuffer().append(description).append("\n|3|1|").append(countText).toString();
                description = new StringBuffer().append(description).append("\n|3|1|").append(Strings.playerLevelLabel).append(": ").append(Player.getInstance().level).toString();
            } else {
                description = new StringBuffer().append(description).append("\n|6|1|").append(countText).toString();
            }
        } else {
            // Appends a prefix-only line in place of the level requirement.
            description = new StringBuffer().append(description).append("\n|6|1|").toString();
        }
        selectedItem.upgradeCost = getUpgradeCost(selectedItem);
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|6|").append(event.definition.description).toString();
        // The divider goes in only when the definition has a description, so two dividers never
        // sit next to each other. note must be non-null.
        if (!event.note.equals("")) {
            if (!event.definition.description.equals("")) {
                description = new StringBuffer().append(description).append("\n--").toString();
            }
            description = new StringBuffer().append(description).append("\n|2|").append(event.note).toString();
        }
        // Pads the text with blank lines when a second star slot is set, which makes the wrapped
        // popup taller.
        if (controller.secondStarSlot > 0) {
            description = new StringBuffer().append(description).append("\n\n").toString();
        }
        layoutMessage(controller, description);
        // Each popup sets or clears lastIndex, equipSlots, selectedItem and actionListener for
        // itself. This keeps state from the previous popup from carrying over.
        lastIndex = event.definition.iconId;
        equipSlots = null;
        actionListener = null;
    }

    // Sizes the popup to its wrapped text and pushes the anchor down until the popup fits on screen.
    private void layoutMessage(Controller infoWindow, String description) {
        // padding must be set before height, because height is computed from it.
        infoWindow.scrollable = false;
        infoWindow.width = 180;
        // With originX of 0 the popup sits at x = 3. Otherwise it shifts left of originX by the
        // Geometry.magnitude result plus 8.
        infoWindow.x = 3 + originX - (originX == 0 ? 0 : Geometry.magnitude(infoWindow.width - boundsWidth) + 8);
        infoWindow.lines = Ui.popupFont.wrap(description, infoWindow.width - 10);
        infoWindow.duration = 10000000;
        infoWindow.attachment = null;
        infoWindow.padding = 7;
        // Height is 18 + 12 per line, with padding 7. For example, 5 lines give 78.
        infoWindow.height = 15 - infoWindow.padding + infoWindow.lines.length * 12 + 10;
        // Tall popups are capped at screen height minus 80 and become scrollable. With a 320
        // screen and 25 lines: height 240, maxScroll 300 - 240 + 17 = 77.
        if (infoWindow.height > GameHub.screenHeight - 80) {
            infoWindow.height = GameHub.screenHeight - 80;
            infoWindow.maxScroll = infoWindow.lines.length * 12 - infoWindow.height + 17;
            if (infoWindow.maxScroll < 0) {
                infoWindow.maxScroll = 0;
            }
            // scrollOffset is static, so opening any scrollable popup resets the shared scroll
            // position.
            Controller.scrollOffset = 0;
            infoWindow.scrollable = true;
        }
        // The popup sits just above the anchor. If it would start above y = 10, both the popup and
        // the shared GameHub.anchor move down together, one pixel per step.
        infoWindow.y = GameHub.anchor.y - infoWindow.height;
        while (infoWindow.y < 10) {
            infoWindow.y++;
            GameHub.anchor.y++;
        }
        infoWindow.margin = 10;
    }

    private void showUnitInfo(HudBar unit) {
        controller = new Controller();
        String description = new StringBuffer("|0|").append(unit.name).toString() + new StringBuffer("\n|1|").append(HudCounter.gradeName(unit.grade)).toString();
        // choices must hold only HudCounter entries, or the cast throws. When no counterId
        // matches, no stat lines are added and equipSlots keeps its previous value.
        for (int i = 0; i < choices.size(); i++) {
            HudCounter equip = (HudCounter) choices.elementAt(i);
            if (unit.counterId == equip.id) {
                description = new StringBuffer().append(description).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equip.primaryStat).toString();
                description = new StringBuffer().append(description).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equip.secondaryStat).toString();
                description = new StringBuffer().append(description).append("\n|4|").append(Strings.primaryBonusLabel).append(": ").append(equip.primaryBonus).append(Strings.bonusSuffix).toString();
                description = new StringBuffer().append(description).append("\n|4|").append(Strings.secondaryBonusLabel).append(": ").append(equip.secondaryBonus).append(Strings.bonusSuffix).toString();
                equipSlots = new int[]{
                    equip.primarySlot,
                    equip.secondarySlot,
                    equip.tertiarySlot
                };
                break;
            }
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        for (int i = 0; i < unit.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n").append(unit.lines[i]).toString();
        }
        // Only type 1 shows progress toward goal.
        if (unit.type == 1) {
            description = new StringBuffer().append(description).append("\n|6|").append(Strings.progressLabel).append(" ").append(unit.progress).append("/").append(unit.goal).toString();
        }
        layoutMessage(controller, description);
        actionListener = null;
    }

    private void showSlotInfo(HudCounter equip) {
        String description = new StringBuffer("|0|1|").append(equip.name).toString();
        // Grades other than 0, 1 and 2 keep this default prefix.
        String color = "\n|2|1|";
        if (equip.grade == 0) {
            color = "\n|7|1|";
        }
        if (equip.grade == 1) {
            color = "\n|1|1|";
        }
        if (equip.grade == 2) {
            color = "\n|0|1|";
        }
        description = new StringBuffer().append(description).append(color).append(HudCounter.gradeName(equip.grade)).toString();
        description = new StringBuffer().append(description).append("\n|2|1|").append(Strings.levelLabel).append(": ").append(equip.level).toString();
        description = new StringBuffer().append(description).append("\n--").toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equip.primaryStat).toString();
        description = new StringBuffer().append(description).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equip.secondaryStat).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.primaryBonusLabel).append(": ").append(equip.primaryBonus).append(Strings.bonusSuffix).toString();
        description = new StringBuffer().append(description).append("\n|4|").append(Strings.secondaryBonusLabel).append(": ").append(equip.secondaryBonus).append(Strings.bonusSuffix).toString();
        description = new StringBuffer().append(description).append("\n|6|").append(Strings.extraStatLabel).append(": ").append(equip.extraStat).toString();
        controller = new Controller();
        layoutMessage(controller, description);
        equipSlots = new int[]{
            equip.primarySlot,
            equip.secondarySlot,
            equip.tertiarySlot
        };
        selectedItem = null;
        actionListener = null;
    }

    private void showItemInfo(Friend battleItem) {
        try {
            String description = new StringBuffer("|0|").append(battleItem.name).toString();
            // Pre-wrapped to panelWidth - 60 here. layoutMessage wraps the result again at width
            // 170.
            String[] lines = Ui.textFont.wrap(battleItem.description, panelWidth - 60);
            for (int i = 0; i < lines.length; i++) {
                description = new StringBuffer().append(description).append("\n|2|").append(lines[i]).toString();
            }
            description = new StringBuffer().append(description).append("\n--").toString();
            description = new StringBuffer().append(description).append("\n|7|").append(Strings.rankLabel).append(": ").append(battleItem.rank).toString();
            description = new StringBuffer().append(description).append("\n|1|").append(Strings.scoreLabel).append(": ").append(battleItem.score).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.countLabel).append(": ").append(battleItem.count).append("/").append(battleItem.maxCount).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.bonusLabel).append(": ").append(battleItem.bonus).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.valueLabel).append(": ").append(TextUtil.format(battleItem.value)).toString();
            // The controller is replaced only after the text is built. An exception before this
            // line leaves the previous popup in place, and the exception is only printed.
            controller = new Controller();
            layoutMessage(controller, description);
            // The icon is the first frame of the item's definition.
            lastIndex = ItemDef.get((short) battleItem.itemId).frames[0];
            selectedItem = null;
        } catch (Exception e) {
            Exception caught = e;
            e.printStackTrace();
        }
    }

    private void showBattleInfo(SkillRequest skill, SkillSlot defense, SkillSlot attack) {
        String description = new StringBuffer("|0|").append(skill.name).toString();
        for (int i = 0; i < skill.lines.length; i++) {
            description = new StringBuffer().append(description).append("\n|4|").append(skill.lines[i]).toString();
        }
        description = new StringBuffer().append(description).append("\n--").toString();
        // A null defense means the skill is not learned. attack must be non-null in both branches.
        if (defense != null) {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.skillLevelLabel).append(": ").append(defense.level).toString();
            description = new StringBuffer().append(description).append("\n|5|").append(TextUtil.replace(skill.effectTemplate, "#", String.valueOf(defense.effectValue))).toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.amountLabel).append(defense.amount).append(skill.valueType == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|5|").append(Strings.durationLabel).append(": ").append(defense.getDuration()).append("s").toString();
            description = new StringBuffer().append(description).append("\n--").toString();
            // At max level, no cost or next-level effect is shown.
            if (defense.level == skill.maxLevel) {
                description = new StringBuffer().append(description).append("\n|0|").append(Strings.maxLevelText).toString();
            } else {
                if (!defense.requirement.isMet()) {
                    description = new StringBuffer().append(description).append("\n|1|").append(Strings.upgradeCostText).append(Geometry.formatNumber((double) attack.cost)).append(" ").append(Strings.currencyText).toString();
                }
                description = new StringBuffer().append(description).append("\n|4|").append(TextUtil.replace(skill.effectTemplate, "#", String.valueOf(attack.effectValue))).toString();
            }
        } else {
            description = new StringBuffer().append(description).append("\n|2|").append(Strings.notLearnedText).toString();
            description = new StringBuffer().append(description).append("\n|1|").append(Strings.learnCostText).append(Geometry.formatNumber((double) attack.cost)).append(" ").append(Strings.currencyText).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(TextUtil.replace(skill.effectTemplate, "#", String.valueOf(attack.effectValue))).toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.amountLabel).append(attack.amount).append(skill.valueType == 1 ? "%" : "").toString();
            description = new StringBuffer().append(description).append("\n|4|").append(Strings.durationLabel).append(": ").append(attack.getDuration()).append("s").toString();
        }
        selectedItem = null;
        equipSlots = null;
        actionListener = null;
        controller = new Controller();
        layoutMessage(controller, description);
        // Skill popups show no icon index.
        lastIndex = 0;
    }

    public final void enter() {
        // Compact layout pins the cursor effect at a fixed spot. Otherwise it goes 19 pixels in
        // from the bottom-right corner.
        if (GameHub.compactLayout) {
            cursorEffect.x = 156;
            cursorEffect.y = 3;
        } else {
            cursorEffect.x = GameHub.screenWidth - 19;
            cursorEffect.y = GameHub.screenHeight - 19;
        }
        cursorEffect.visible = false;
        Controller.current = null;
        Overlay.clear();
        cooldown = 20;
        dirty = true;
        dialogOpen = false;
        SoundPlayer.reset();
        // The player is updated only when the screen is active.
        if (isActive()) {
            Player.getInstance().update();
        }
    }

    public final void tick2() {
        if (dialog != null && dialog.open) {
            // Both buttons can fire in the same tick, left first.
            if (dialog.leftButton != null && (GameHub.keyStates[12] || Checks.isPressed(dialog.leftButton)) && dialog.leftButton != null) {
                dialog.leftButton.activate();
            }
            if (dialog.rightButton != null && (GameHub.keyStates[13] || Checks.isPressed(dialog.rightButton)) && dialog.rightButton != null) {
                dialog.rightButton.activate();
            }
            MenuItem focus = dialog.focusedItem;
            // open is checked again because a button activation above may have changed it.
            // pendingKey is consumed only while the dialog stays open.
            if (dialog.open && GameHub.pendingKey != 0) {
                dialog.handleKey(GameHub.pendingKey);
                GameHub.pendingKey = 0;
            }
            // All key and pointer state is cleared on every tick the dialog is open, so the dialog
            // takes all input.
            GameHub.clearKeys();
            GameHub.clearPointer();
        }
    }

}
