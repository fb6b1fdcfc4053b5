package unnamed;

import java.util.Vector;

public final class ChatHelper
{
    private InputWindow chatWindow = InputWindow.getInstance();
    public long lastUseItemTime;
    public long lastChatTime;
    public long lastWorldChatTime;
    private static ChatHelper instance;

    public static ChatHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ChatHelper();
        }
        return instance;
    }

    public static String replaceFirst(String str, String find, String replacement)
    {
        boolean isNull = str == null;
        if (isNull)
        {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        int index = 0;
        int found;
        if ((found = str.indexOf(find)) != -1)
        {
            index = found;
        }
        else
        {
            return str;
        }
        sb.append(str.substring(0, index));
        sb.append(replacement);
        sb.append(str.substring(index + find.length()));
        return sb.toString();
    }

    // replaceAll — replace ALL occurrences of 'find' in 'str' with 'replacement'
    public static String replaceAll(String str, String find, String replacement)
    {
        if (str == null)
        {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int idx = str.indexOf(find, start);
        while (idx != -1)
        {
            sb.append(str.substring(start, idx));
            sb.append(replacement);
            start = idx + find.length();
            idx = str.indexOf(find, start);
        }
        sb.append(str.substring(start));
        return sb.toString();
    }

    public static void openInputWindow(InputHandler listener, String title, String hint, int inputMode)
    {
        InputWindow window;
        (window = InputWindow.getInstance()).title = title;
        window.inputField.hint = hint;
        window.inputField.setMode(inputMode);
        window.okButton.label = "OK";
        window.cancelButton.label = "Đóng";
        window.visible = true;
        if (window.visible)
        {
            window.show(GameScreen.canvas, listener, " ");
        }
    }

    public final void resetChat()
    {
        this.chatWindow.title = "Chat";
        this.chatWindow.inputField.hint = "chat";
        this.chatWindow.inputText = "";
        this.chatWindow.inputField.setMode(0);
        this.chatWindow.parent = GameContext.getManager();
        this.chatWindow.visible = false;
    }

    public static void moveToPosition(int x, int y)
    {
        Player.getInstance().x = x;
        Player.getInstance().y = y;
        ActionSender.getInstance().sendPosition();
    }

    public static String[] split(String str, String separator)
    {
        if (str == null || separator.length() == 0)
        {
            return new String[] { str };
        }
        Vector parts = new Vector();
        int start;
        int index = str.indexOf(separator);
        for (start = 0; index != -1; index = str.indexOf(separator, start))
        {
            parts.addElement(str.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(str.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++)
        {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }
}
