/*
 * MIDlet entry point that boots the game client once per process. startApp lets the serverHost and
 * serverPort system properties override the default address, then starts the GameScreen thread. It
 * gives the main and backup Session their handler, loads resources and hands control to Launcher.
 * The public static fields are shared configuration that other classes read, and exitGame stops
 * the Launcher loop before telling the platform the MIDlet has ended.
 */
package com.belvilor.main;

import javax.microedition.midlet.MIDlet;

import unnamed.MessageHandler;
import unnamed.GameScreen;
import unnamed.Launcher;
import unnamed.ResourceLoader;
import unnamed.Session;

public class GameMidlet extends MIDlet {

    public static String serverHost = "203.0.113.1";
    public static int serverPort = 14445;
    public static String loginName;
    public static int loginId = 0;
    public static int gameVersion = 231;
    public static boolean debugEnabled = false;
    /**
     * Set only at the end of the first startApp, so a later call, for example after pauseApp,
     * skips the whole setup.
     */
    private static boolean started = false;
    public static GameMidlet instance;
    
    public GameMidlet() {
        instance = this;
    }

    
    @Override
    protected void destroyApp(boolean unconditional) {
    }


    @Override
    protected void pauseApp() {
    }

   
    @Override
    public void startApp() {
        if (started == false) {
                if (System.getProperty("serverHost") != null) serverHost = System.getProperty("serverHost");
                // A non-numeric serverPort property makes parseInt throw, which aborts startApp
                // before started is set.
                if (System.getProperty("serverPort") != null) serverPort = Integer.parseInt(System.getProperty("serverPort"));
                GameScreen gs = new GameScreen();
                new Thread(gs).start();                
                Session session = Session.getInstance();
			// Both the main and the backup session get their messageHandler from
			// MessageHandler.getInstance() before anything else runs.
			session.messageHandler = MessageHandler.getInstance();
			session = Session.getBackupInstance();
			session.messageHandler = MessageHandler.getInstance();
			
			Session.getBackupInstance().connected = false;
			ResourceLoader.init();
			ResourceLoader.load();
			GameScreen.resourceLoader = new ResourceLoader();
			Launcher.launch(instance);
			started = true;
        }
    }

     public final void exitGame() {
			Launcher.running = false;
			System.gc();
			this.notifyDestroyed();
		}

   

}
