/*
 * Holds on/off switches and HP/MP thresholds for bean and potion automation, shows them in a popup
 * menu, and acts on them in autoUse. The constructor fills the four prompt pairs and calls
 * loadSettings, which reads stored values only when the "dataPean" flag is 1. showMenu builds nine
 * items with ids 1 to 9 that come back through handleButton; threshold items either clear a value
 * or open an input window whose reply reaches handleInput, matched by the dialog's title. Every
 * change is written to Settings only while dataEnabled is on.
 */
package unnamed;

public final class PeanManager implements ActionListener, unnamed.InputHandler
{

    /**
     * Each prompt array is {title, label}; the title at index 0 is what handleInput compares
     * against, so the four titles must stay distinct.
     */
    private String[] percentHpPrompts;
    private String[] percentMpPrompts;
    private String[] hpPeanPrompts;
    private String[] mpPeanPrompts;
    private boolean xinDau;
    private boolean thuDau;
    private boolean choDau;
    public boolean choDe;
    private boolean dataEnabled;
    /**
     * Millis of the last bean request; it starts at 0, so the first request goes out at once.
     */
    private long lastSendTime;
    /**
     * Zero turns the percentage check off; values entered through handleInput are clamped to 1 to
     * 99.
     */
    private int percentHp;
    private int percentMp;
    /**
     * Absolute threshold; 0 means hp at or below 0, which the hp > 0 guard in autoUse already
     * excludes, so 0 effectively turns it off.
     */
    private int peanHp = 0;
    private int peanMp = 0;
    private static PeanManager instance;

    

    public static PeanManager getInstance()
    {
        if(instance == null)
        {
            instance = new PeanManager();
        }
        return instance;
    }

    public PeanManager()
    {
        percentHpPrompts = new String[] {
            "Nhập %HP Pean",
            "%HP"
        };
        percentMpPrompts = new String[] {
            "Nhập %MP Pean",
            "%MP"
        };
        hpPeanPrompts = new String[] {
            "Nhập HP Pean",
            "HP"
        };
        mpPeanPrompts = new String[] {
            "Nhập MP Pean",
            "MP"
        };
        loadSettings();
    }

    private void loadSettings()
    {
        // When saving is off, the fields keep their in-memory values, so toggles made since then
        // survive a showMenu reload.
        dataEnabled = Settings.getInt("dataPean") == 1;
        if(dataEnabled)
        {
            choDe = Settings.getInt("chode") == 1;
            xinDau = Settings.getInt("xindau") == 1;
            choDau = Settings.getInt("chodau") == 1;
            thuDau = Settings.getInt("thudau") == 1;
            // A stored -1 is treated as 0, that is, off.
            percentHp = Settings.getInt("percentHP") == -1 ? 0 : Settings.getInt("percentHP");
            percentMp = Settings.getInt("percentMP") == -1 ? 0 : Settings.getInt("percentMP");
            // The stored string must parse as an int; otherwise parseInt throws
            // NumberFormatException, and nothing here catches it.
            peanHp = Settings.getString("peanHP") == null ? 0 : Integer.parseInt(Settings.getString("peanHP"));
            peanMp = Settings.getString("peanMP") == null ? 0 : Integer.parseInt(Settings.getString("peanMP"));
        }
    }

    public final void showMenu()
    {
        // Reloading first makes the labels show the saved values when saving is on.
        loadSettings();
        String[] labels = {
            (new StringBuffer()).append("\u0110\u1EADu Cho \u0110\u1EC7\n").append(((choDe) ? "ON" : "OFF")).toString(), (new StringBuffer()).append("Xin \u0110\u1EADu\n").append(((xinDau) ? "ON" : "OFF")).toString(), (new StringBuffer()).append("Cho \u0110\u1EADu\n").append(((choDau) ? "ON" : "OFF")).toString(), (new StringBuffer()).append("Thu \u0110\u1EADu\n").append(((thuDau) ? "ON" : "OFF")).toString(), (new StringBuffer()).append("Auto HP D\u01B0\u1EDBi\n").append(peanHp).append("HP").toString(), (new StringBuffer()).append("Auto %HP D\u01B0\u1EDBi\n").append(percentHp).append("%").toString(), (new StringBuffer()).append("Auto MP D\u01B0\u1EDBi\n").append(peanMp).append("MP").toString(), (new StringBuffer()).append("Auto %MP D\u01B0\u1EDBi\n").append(percentMp).append("%").toString(), (new StringBuffer()).append("L\u01B0u C\u00E0i \u0110\u1EB7t\n").append(((dataEnabled) ? "ON" : "OFF")).toString()
        };
        NamedList menu = new NamedList("Pean");
        // Entry i gets id i + 1, so the order of labels must match the cases in handleButton.
        for(int i = 0; i < labels.length; i++)
        {
            menu.addElement(new MenuItem(labels[i], this, i + 1, null));
        }

        GameScreen.popupMenu.show(menu);
    }

    /**
     * Each feature throttles itself on GameScreen.frameCount, for example % 20 or % 100, so the method
     * is cheap to call often.
     */
    public final void autoUse()
    {
        if(xinDau)
        {
            // At most one request per 301 seconds.
            if(System.currentTimeMillis() - lastSendTime >= 301000L)
            {
                lastSendTime = System.currentTimeMillis();
                ActionSender.getInstance().sendCommand(1, "", -1);
            }
        }
        // Runs every 20th frame. It gives beans to the first group entry that asks for some, was
        // not sent by this player, and is not yet filled; the break limits it to one gift per
        // pass.
        if(choDau && GameScreen.frameCount % 20 == 0)
        {
            for(int i = 0; i < GroupMessage.entries.size(); i++)
            {
                GroupMessage entry = (GroupMessage)GroupMessage.entries.elementAt(i);
                if(entry.beansAsked != 0 && entry.senderId != Player.getInstance().id && entry.beansGiven != entry.beansAsked)
                {
                    ActionSender.getInstance().giveBeans(entry.id);
                    break;
                }
            }

        }
        if(thuDau && (GameConfig.screenId == 21 || GameConfig.screenId == 22 || GameConfig.screenId == 23))
        {
            // Sums the quantities of all category-6 items in the bag.
            int pillCount = 0;
            for(int i = 0; i < Player.getInstance().bagItems.length; i++)
            {
                if(Player.getInstance().bagItems[i] != null && Player.getInstance().bagItems[i].template.category == 6)
                {
                    pillCount += Player.getInstance().bagItems[i].quantity;
                }
            }

            // Below 20 pills, every 100th frame moves the first category-6 quick-slot item with
            // sendItemMove(1, index).
            if(pillCount < 20 && GameScreen.frameCount % 100 == 0)
            {
                for(int i = 0; i < Player.getInstance().quickSlots.length; i++)
                {
                    if(Player.getInstance().quickSlots[i] != null && Player.getInstance().quickSlots[i].template.category == 6)
                    {
                        ActionSender.getInstance().sendItemMove((byte)1, (byte)i);
                        break;
                    }
                }

            }
            if(GameContext.getManager().beanTree.beans > 0)
            {
                // With beans on the tree and either fewer than 10 beans or fewer than 20 pills,
                // every 200th frame sends buff 4 and then skill 4.
                if((GameContext.beanCount < 10 || pillCount < 20) && GameScreen.frameCount % 200 == 0)
                {
                    ActionSender.getInstance().sendBuff(4);
                    ActionSender.getInstance().sendSkill(4, 0, 0);
                }
            }
        }
        if(!Player.getInstance().dead && GameContext.beanCount > 0)
        {
            // The percentage is computed in long, and integer division truncates. For example, hp
            // 459 of maxHp 1000 gives 45, which fires when percentHp is 45 or more. The percentage
            // counts only when percentHp is non-zero; an hp at or below peanHp triggers it on its
            // own, whatever percentHp is. An hp of 0 or less never triggers it.
            boolean needHpPotion = (Player.getInstance().hp > 0.0D && (percentHp != 0 && (int)((long)Player.getInstance().hp * 100L / (long)Player.getInstance().maxHp) <= percentHp || Player.getInstance().hp <= peanHp));
            // At most one usePotion call per pass: the MP test runs only when this branch is not
            // taken, and it is gated on the same frame condition.
            if(needHpPotion && GameScreen.frameCount % 20 == 0)
            {
                GameContext.getManager().usePotion();
            }
            else
            {
                // Because && binds tighter than ||, the division runs only when percentMp is
                // non-zero. For example, mp 50 of maxMp 400 gives 12, which fires when percentMp
                // is 12 or more.
                boolean needMpPotion = (Player.getInstance().mp > 0.0D && (percentMp != 0 && (int)((long)Player.getInstance().mp * 100L / (long)Player.getInstance().maxMp) <= percentMp || Player.getInstance().mp <= peanMp));
                if(needMpPotion && GameScreen.frameCount % 20 == 0)
                {
                    GameContext.getManager().usePotion();
                }
            }
        }
        // While the companion is fighting, a summon is sent every 50th frame.
        if(choDe && Player.getInstance().companionFighting)
        {
            if(GameScreen.frameCount % 50 == 0)
            {
                ActionSender.getInstance().sendSummon();
            }
            Player target = Player.getTarget();
            // Every 20th frame, a live target below 10% HP or MP, or below 150 energy, triggers
            // usePotion; with maxHp 5000 the HP line is 500.
            if(GameScreen.frameCount % 20 == 0 && !target.dead && (target.hp < target.maxHp * 10D / 100D || target.mp < target.maxMp * 10D / 100D || target.energy < 150))
            {
                GameContext.getManager().usePotion();
            }
        }
    }

    /**
     * id is the menu entry id from showMenu (1-9).
     */
    public final void handleButton(int id, Object data)
    {
        // Cases 1 to 4 flip a switch, show its new state and persist it only while saving is on.
        switch(id)
        {
        case 1:
            choDe = !choDe;
            GameContext.messageBox.show((new StringBuffer()).append("Up Đệ\n").append(((choDe) ? "[ON]" : "[OFF]")).toString(), 0);
            if(dataEnabled)
            {
                Settings.setInt("chode", ((choDe) ? 1 : 0));
            }
            break;

        case 2:
            xinDau = !xinDau;
            GameContext.messageBox.show((new StringBuffer()).append("Xin Đậu\n").append(((xinDau) ? "[ON]" : "[OFF]")).toString(), 0);
            if(dataEnabled)
            {
                Settings.setInt("xindau", ((xinDau) ? 1 : 0));
            }
            break;

        case 3:
            choDau = !choDau;
            GameContext.messageBox.show((new StringBuffer()).append("Cho Đậu\n").append(((choDau) ? "[ON]" : "[OFF]")).toString(), 0);
            if(dataEnabled)
            {
                Settings.setInt("chodau", ((choDau) ? 1 : 0));
            }
            break;

        case 4:
            thuDau = !thuDau;
            GameContext.messageBox.show((new StringBuffer()).append("Thu Đậu\n").append(((thuDau) ? "[ON]" : "[OFF]")).toString(), 0);
            if(dataEnabled)
            {
                Settings.setInt("thudau", ((thuDau) ? 1 : 0));
            }
            break;

        case 5:
            // Cases 5 to 8 are two-step: a non-zero value is cleared to 0, while a zero value
            // opens an input window whose reply comes back through handleInput.
            if(peanHp != 0)
            {
                peanHp = 0;
                GameContext.messageBox.show((new StringBuffer()).append("Auto đậu: ").append("0").append("HP").toString(), 0);
                if(dataEnabled)
                {
                    // The absolute thresholds are stored as strings and the percentages as ints,
                    // matching how loadSettings reads them back.
                    Settings.setString("peanHP", String.valueOf(peanHp));
                }
            }
            else
            if(peanHp == 0)
            {
                ChatHelper.openInputWindow(this, hpPeanPrompts[0], hpPeanPrompts[1], 1);
            }
            break;

        case 6:
            if(percentHp != 0)
            {
                percentHp = 0;
                GameContext.messageBox.show((new StringBuffer()).append("Auto đậu: ").append("0").append("% HP").toString(), 0);
                if(dataEnabled)
                {
                    Settings.setInt("percentHP", percentHp);
                }
            }
            else
            if(percentHp == 0)
            {
                ChatHelper.openInputWindow(this, percentHpPrompts[0], percentHpPrompts[1], 1);
            }
            break;

        case 7:
            if(peanMp != 0)
            {
                peanMp = 0;
                GameContext.messageBox.show((new StringBuffer()).append("Auto đậu: ").append("0").append("MP").toString(), 0);
                if(dataEnabled)
                {
                    Settings.setString("peanMP", String.valueOf(peanMp));
                }
            }
            else
            if(peanMp == 0)
            {
                ChatHelper.openInputWindow(this, mpPeanPrompts[0], mpPeanPrompts[1], 1);
            }
            break;

        case 8:
            if(percentMp != 0)
            {
                percentMp = 0;
                GameContext.messageBox.show((new StringBuffer()).append("Auto đậu: ").append("0").append("% MP").toString(), 0);
                if(dataEnabled)
                {
                    Settings.setInt("percentMP", percentMp);
                }
            }
            else
            if(percentMp == 0)
            {
                ChatHelper.openInputWindow(this, percentMpPrompts[0], percentMpPrompts[1], 1);
            }
            break;

        case 9:
            // The saving flag itself is always persisted. Turning it on writes all eight values so
            // the store matches memory; turning it off leaves the earlier stored values in place.
            dataEnabled = !dataEnabled;
            GameContext.messageBox.show((new StringBuffer()).append("Lưu Cài Đặt\n").append(((dataEnabled) ? "[ON]" : "[OFF]")).toString(), 0);
            Settings.setInt("dataPean", ((dataEnabled) ? 1 : 0));
            if(dataEnabled)
            {
                Settings.setInt("chode", ((choDe) ? 1 : 0));
                Settings.setInt("xindau", ((xinDau) ? 1 : 0));
                Settings.setInt("chodau", ((choDau) ? 1 : 0));
                Settings.setInt("thudau", ((thuDau) ? 1 : 0));
                Settings.setString("peanHP", String.valueOf(peanHp));
                Settings.setInt("percentHP", percentHp);
                Settings.setString("peanMP", String.valueOf(peanMp));
                Settings.setInt("percentMP", percentMp);
            }
            break;
        }
    }

    /**
     * The prompt is identified by the current dialog's title matching prompts[0]. The number is
     * read from dialog.inputField.text, not from the text parameter.
     */
    public final void handleInput(String text, String to)
    {
        InputWindow dialog = InputWindow.getInstance();
        // Empty input text skips the update and only resets the chat.
        if(dialog.inputField.text != null && !dialog.inputField.text.equals("") && !text.equals("") && text != null)
        {
            if(dialog.title.equals(percentHpPrompts[0]))
            {
                try
                {
                    // Out-of-range input is clamped: 150 becomes 99, and 0 or -5 becomes 1.
                    // Non-numeric input lands in the catch, shows an error and leaves percentHp
                    // unchanged.
                    int percent = Integer.parseInt(dialog.inputField.text);
                    if(percent >= 100)
                    {
                        percent = 99;
                    }
                    if(percent <= 0)
                    {
                        percent = 1;
                    }
                    percentHp = percent;
                    GameContext.messageBox.show((new StringBuffer()).append("Auto pean khi HP dưới: ").append(String.valueOf(percent)).append("%").toString(), 0);
                    if(dataEnabled)
                    {
                        Settings.setInt("percentHP", percentHp);
                    }
                }
                catch(Exception e)
                {
                    GameContext.messageBox.show("%HP không hợp lệ, vui lòng nhập lại", 0);
                }
                // The chat is reset whether parsing succeeded or failed.
                ChatHelper.getInstance().resetChat();
            }
            else if(dialog.title.equals(percentMpPrompts[0]))
            {
                try
                {
                    int percent = Integer.parseInt(dialog.inputField.text);
                    if(percent >= 100)
                    {
                        percent = 99;
                    }
                    if(percent <= 0)
                    {
                        percent = 1;
                    }
                    percentMp = percent;
                    GameContext.messageBox.show((new StringBuffer()).append("Auto pean khi MP dưới: ").append(String.valueOf(percent)).append("%").toString(), 0);
                    if(dataEnabled)
                    {
                        Settings.setInt("percentMP", percentMp);
                    }
                }
                catch(Exception e)
                {
                    GameContext.messageBox.show("%MP không hợp lệ, vui lòng nhập lại", 0);
                }
                ChatHelper.getInstance().resetChat();
            }
            else if(dialog.title.equals(hpPeanPrompts[0]))
            {
                try
                {
                    // Absolute values are not clamped; any int is accepted, and 0 or a negative
                    // value keeps the check from ever firing, since autoUse requires hp above 0.
                    int hp = Integer.parseInt(dialog.inputField.text);
                    peanHp = hp;
                    if(dataEnabled)
                    {
                        Settings.setString("peanHP", String.valueOf(peanHp));
                    }
                    GameContext.messageBox.show((new StringBuffer()).append("Auto pean khi HP dưới: ").append(Geometry.format(hp)).append("HP").toString(), 0);
                }
                catch(Exception e)
                {
                    GameContext.messageBox.show("HP không hợp lệ, vui lòng nhập lại", 0);
                }
                ChatHelper.getInstance().resetChat();
            }
            else if(dialog.title.equals(mpPeanPrompts[0]))
            {
                try
                {
                    // As with HP, any int is stored without clamping, and saving follows the
                    // dataEnabled switch.
                    int mp = Integer.parseInt(dialog.inputField.text);
                    peanMp = mp;
                    if(dataEnabled)
                    {
                        Settings.setString("peanMP", String.valueOf(peanMp));
                    }
                    GameContext.messageBox.show((new StringBuffer()).append("Auto pean khi MP dưới: ").append(Geometry.format(mp)).append("MP").toString(), 0);
                }
                catch(Exception e)
                {
                    GameContext.messageBox.show("MP không hợp lệ, vui lòng nhập lại", 0);
                }
                ChatHelper.getInstance().resetChat();
            }
        }
        else
        {
            ChatHelper.getInstance().resetChat();
        }
    }

    /**
     * Only resets the chat; no stored or in-memory values change.
     */
    public final void refresh()
    {
        ChatHelper.getInstance().resetChat();
    }
}
