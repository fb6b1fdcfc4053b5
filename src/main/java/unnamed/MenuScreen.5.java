package unnamed;

public final class MenuScreen implements Selectable, Renderable {
    public boolean dirty;
    public int state;
    private int rowHeight;
    private int colWidth;
    public int scrollTarget;
    public int scrollY;
    private int maxScrollPos;
    private int scrollYStep;
    private int maxScroll;
    private int[] savedScrolls;
    private int i;
    public int scrollX;
    public int menuType;
    public int selectedIndex;
    public int[] itemCounts;
    public int[] currentLevels;
    public int itemCount2;
    private static int[] cachedSlots;
    public Menu itemList = new Menu("");
    public Menu buyList = new Menu("");
    public Menu pendingNames = new Menu("");
    private int busyTicks = 0;
    public Player activeTask;
    private int activeArea = -1;
    public int originX2;
    public int originY;
    public int panelWidth;
    public int panelHeight;
    private int cooldown = 0;
    public int selectedIndex2;
    private int anchorX;
    private int anchorY;
    private boolean dragging;
    private int dragMomentum;
    private boolean awaitingAction;
    private int scrollXStep;
    private int itemWidth;
    private boolean isSearching;
    private boolean dialogOpen;
    private int keyDelay;
    private boolean active;

    private void tick() {
        if (cooldown > 0) {
            --cooldown;
        }
        // Overscrolling the list more than 50 pixels past either end steps the selected item's
        // level, but only when it has more than one level.
        if (awaitingAction && equals(GameScreen2.activeScreen) && activeArea == 2 && itemCounts[selectedIndex] > 1) {
            if (scrollY < -50) {
                Feedback.play();
                awaitingAction = false;
                // Stepping up from level 0 or below wraps to the last level, itemCounts - 1.
                if (currentLevels[selectedIndex] <= 0) {
                    ActionSender.getInstance().sendAction((byte) 4, -1, (byte) selectedIndex, itemCounts[selectedIndex] - 1, -1);
                } else {
                    ActionSender.getInstance().sendAction((byte) 4, -1, (byte) selectedIndex, currentLevels[selectedIndex] - 1, -1);
                }
            } else if (scrollY > maxScroll + 50) {
                awaitingAction = false;
                Feedback.play();
                // Stepping down from the last level wraps to level 0.
                if (currentLevels[selectedIndex] >= itemCounts[selectedIndex] - 1) {
                    ActionSender.getInstance().sendAction((byte) 4, -1, (byte) selectedIndex, 0, -1);
                } else {
                    ActionSender.getInstance().sendAction((byte) 4, -1, (byte) selectedIndex, currentLevels[selectedIndex] + 1, -1);
                }
            }
        }
        // ease the horizontal position toward its target
        if (scrollX != i && !dragging) {
            // The accumulator gains four times the gap and half of it is applied, so a 40-pixel
            // gap moves 20 pixels this tick.
            scrollXStep = i - scrollX << 2;
            itemWidth += scrollXStep;
            scrollX += itemWidth >> 3;
            itemWidth &= 0xF;
        }
        // Snap once within 10 pixels, so the easing does not creep forever.
        if (Math.abs(i - scrollX) < 10) {
            scrollX = i;
        }
        if (dialogOpen) {
            dialogOpen = false;
            // Setting the target to panelWidth slides the panel out; the close check below then
            // fires.
            i = panelWidth;
        }
        // The panel closes only when both its target and its position are off-screen and busyTicks
        // is zero.
        if (i >= panelWidth - 10 && scrollX >= panelWidth - 10 && busyTicks == 0) {
            dirty = false;
            close();
            if (active) {
                active = false;
                // A selection is sent only while the player is alive and not in state 14.
                if (Player.getInstance().health > 0.0 && Player.getInstance().state != 14) {
                    Feedback.play();
                    if (menuType == 3) {
                        ActionSender.getInstance().sendSelection(this.selectedIndex2);
                    } else if (menuType == 14) {
                        ActionSender sender = ActionSender.getInstance();
                        int selection = this.selectedIndex2;
                        DebugLog.print("request magic tree");
                        Message message = null;
                        try {
                            message = new Message((byte) -91);
                            message.out.writeByte(selection);
                            sender.connection.send(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            message.close();
                        }
                    }
                }
            }
            if (isSearching) {
                isSearching = false;
                // Rows below off take the row index as the choice; later rows read a number from
                // pendingNames, and Short.parseShort throws if that string is not numeric.
                int off = itemList.size() - pendingNames.size();
                if (Player.getInstance().dialog != null) {
                    if (selectedIndex2 - off < 0) {
                        Player.getInstance().dialog.choice = selectedIndex2;
                    } else {
                        final String s = (String) pendingNames.elementAt(selectedIndex2 - off);
                        Player.getInstance().dialog.choice = Short.parseShort(s);
                    }
                }
                ((MenuItem) itemList.elementAt(selectedIndex2)).activate();
            }
            // The list is cleared only after the chosen item has been activated, since that reads
            // it by index.
            itemList.removeAllElements();
            activeTask = null;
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
            maxScrollPos += scrollYStep;
            scrollY += maxScrollPos >> 4;
            maxScrollPos &= 0xF;
        }
        // Each item keeps its own scroll position.
        savedScrolls[selectedIndex] = scrollY;
    }

    private void render(final Canvas canvas) {
        canvas.setClip(originX2, originY, panelWidth, panelHeight);
        canvas.translate(0, -scrollY);
        canvas.setColor(0);
        if (itemCount2 != 0) {
            // only the rows that are visible are drawn
            int floor = (scrollY + panelHeight) / 24 + 1;
            // The range assumes 24-pixel rows; scrollY 48 with panelHeight 100 draws rows 2 to 6.
            if (floor < panelHeight / 24 + 1) {
                floor = panelHeight / 24 + 1;
            }
            if (floor > itemCount2) {
                floor = itemCount2;
            }
            int start = scrollY / 24;
            // At least one row is always drawn.
            if (start >= floor) {
                start = floor - 1;
            }
            if (start < 0) {
                start = 0;
            }
            for (int k2 = start; k2 < floor; ++k2) {
                int k3 = originX2;
                int i4 = originY + k2 * rowHeight;
                int j4 = originX2 + 24;
                int y = originY + k2 * rowHeight;
                int w = panelWidth - 24;
                int h = (rowHeight - 1);
                int k4 = k2 == selectedIndex2 ? 16383818 : 15196114;
                canvas.setColor(k4);
                canvas.fillRect(j4, y, w, h);
                int l4 = k2 == selectedIndex2 ? 9541120 : 9993045;
                canvas.setColor(l4);
                canvas.fillRect(k3, i4, 24, rowHeight - 1);
                final QueueEntry entry = (QueueEntry) buyList.elementAt(k2);
                if (entry.iconId != -1) {
                    IconTextPainter.paint(canvas, entry.iconId, k3, i4, 0, 0);
                } else {
                    final ImageSet imageset = GameContext.imageSets[entry.imageSetIndex];
                    IconTextPainter.paint(canvas, imageset.frames[Player.frameIndices[0][0][0]].image, k3 + imageset.frames[Player.frameIndices[0][0][0]].offsetX, i4 + h - 1, 0, 36);
                }
                // After the translate, adding scrollY keeps the clip on the panel's screen area.
                canvas.setClip(originX2, originY + scrollY, panelWidth, panelHeight);
                // Entries owned by the local player use the highlight font.
                if (entry.ownerId != Player.getInstance().id) {
                    final String s2 = entry.title;
                    Font.plain.draw(canvas, s2, j4 + 5, y, 0);
                } else {
                    final String s3 = entry.title;
                    Font.highlight.draw(canvas, s3, j4 + 5, y, 0);
                }
                Font.detail.draw(canvas, entry.detail, j4 + w - 5, y + 11, 1);
                Font.caption.draw(canvas, Strings.entryLabel + ": " + entry.amount, j4 + 5, y + 11, 0);
            }
            this.paintScrollArrows(canvas);
        }
    }
}
