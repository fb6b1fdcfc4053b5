package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenu implements ActionListener
{
    private static MainMenu instance;
    private Image background;
    private Image logo;
    private boolean autoResurrect;
    private int frameCounter;

    public static MainMenu getInstance()
    {
        if (instance == null) instance = new MainMenu();
        return instance;
    }

    public MainMenu()
    {
        if (background == null) background = ImageLoader.loadImage("/mainImage/myTexture2dmenu.png");
        logo = logo == null ? ImageLoader.loadImage("/mainImage/logo1.png") : null;
    }

    public final void render(DrawContext canvas)
    {
        if (!InputWindow.getInstance().visible)
        {
            canvas.drawImage(background, 0, GameScreen.screenHeight / 2, 0);
            canvas.drawImage(logo, GameScreen.screenWidth / 2, 30, Anchor.DEFAULT);
        }
        if (BossAlertSetting.getInstance().enabled) BossSpawnTracker.getInstance().render(canvas, GameScreen.screenWidth - 142);
        PlayerListPanel.getInstance().render(canvas);
    }

    public final boolean handleCommand(String command)
    {
        if (command.equals("bboss"))
        {
            for (int i = 0; i < 15; i++)
            {
                GameContext.getManager().handleMessage("BOSS vừa xuất hiện tại Làng Aru");
            }
            return true;
        }
        else if (command.equals("atd"))
        {
            PeanManager.getInstance().handleButton(1, null);
            return true;
        }
        else if (command.equals("ts"))
        {
            handleButton(2, null);
            return true;
        }
        return false;
    }

    public final void tick()
    {
        boolean pressed = GameScreen.isInside(0, GameScreen.screenHeight / 2, background.getWidth(), background.getHeight());
        pressed &= GameScreen.active;
        if (pressed && GameScreen.ready)
        {
            frameCounter++;
            if (frameCounter % 2 == 0)
            {
                GameScreen.popupMenu.visible = false;
            }
            else
            {
                showModMenu();
            }
            GameScreen.clearPointer();
        }
        else
        {
            PlayerListPanel.getInstance().handleClick();
        }
    }

    public final void handleKey(int key)
    {
        switch (key)
        {
            case 120:
                showModMenu();
                break;
            default:
                break;
        }
    }

    private void showModMenu()
    {
        NamedList menu = new NamedList("Mod");
        String[] labels = new String[] { "Tự Đánh\n" + (AutoAttack.getInstance().autoEnabled ? "ON" : "OFF"), "Tàn Sát\n" + (AutoHunter.getInstance().enabled ? "ON" : "OFF"), "Auto Đậu", "Auto Chat", "T.báo BOSS\n" + (BossAlertSetting.getInstance().enabled ? "ON" : "OFF"), "D.s Nhân Vật\n" + (PlayerListPanel.getInstance().visible ? "ON" : "OFF"), "Auto Hồi Sinh\n" + (autoResurrect ? "ON" : "OFF") };
        for (int i = 0; i < labels.length; i++)
        {
            menu.addElement(new MenuItem(labels[i], this, i + 1, null));
        }
        GameScreen.popupMenu.show(menu);
    }

    public final void tickAll()
    {
        AutoChat.getInstance().tick();
        AutoBuy.getInstance().tickAutoActions();
        AutoAttack.getInstance().tick();
        AutoHunter.getInstance().update();
        PeanManager.getInstance().autoUse();
        PlayerListPanel.getInstance().refreshPlayerList();
        if (autoResurrect && Player.getInstance().inGame && Player.getInstance().hpPotions + Player.getInstance().mpPotions > 0 && GameScreen.frameCount % 20 == 0)
        {
            ActionSender.getInstance().sendResurrect();
        }
    }

    private static void notifyToggle(String name, boolean on)
    {
        GameContext.messageBox.show(name + "\n" + (on ? "ON" : "OFF"), 0);
    }

    public final void handleButton(int id, Object data)
    {
        switch (id)
        {
            case 1:
                AutoAttack.getInstance().autoEnabled = !AutoAttack.getInstance().autoEnabled;
                notifyToggle("Tự Đánh", AutoAttack.getInstance().autoEnabled);
                break;
            case 2:
                AutoHunter.getInstance().enabled = !AutoHunter.getInstance().enabled;
                notifyToggle("Tàn Sát", AutoHunter.getInstance().enabled);
                break;
            case 3:
                PeanManager.getInstance().showMenu();
                break;
            case 4:
                AutoChat.getInstance().showMenu();
                break;
            case 5:
                BossAlertSetting.getInstance().enabled = !BossAlertSetting.getInstance().enabled;
                notifyToggle("T.báo BOSS", BossAlertSetting.getInstance().enabled);
                break;
            case 6:
                PlayerListPanel.getInstance().visible = !PlayerListPanel.getInstance().visible;
                notifyToggle("Danh Sách Nhân Vật", PlayerListPanel.getInstance().visible);
                break;
            case 7:
                autoResurrect = !autoResurrect;
                notifyToggle("Auto Hồi Sinh", autoResurrect);
                break;
            default:
                break;
        }
    }
}
