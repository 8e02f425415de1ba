/*
 * Concrete MIDlet for this game. The GameMidlet constructor runs first and calls initGame, which
 * loads tables, item data and game data. This constructor then stores four labels and opens the
 * menu. createMenu and createMain each build their screen only when none exists; a repeat call
 * logs a stack trace and keeps the existing screen.
 */
package sky.Cmidlet;

import zenmeRix.main.GameMidlet;

import unnamed.GameBootstrap;
import unnamed.MainCanvas;
import unnamed.GameDataLoader;
import unnamed.GameTables;
import unnamed.ItemCatalog;
import unnamed.MainMenuScreen2;

public class KMidlet extends GameMidlet
{

    public KMidlet()
    {
        // setArgs copies exactly four entries, so this array must hold at least four.
        setArgs(new String[]
        { "关", "小", "中", "大" });

        createMenu(true);
        switchToMenu();
    }

    public final void initGame()
    {
        // The bootstrap runs before the static table and catalog init calls, and loadGameData runs
        // last.
        new GameBootstrap().run();
        new GameTables();
        new ItemCatalog();
        GameDataLoader gameDataLoader = new GameDataLoader();
        GameTables.init();
        ItemCatalog.init();
        gameDataLoader.loadGameData();
    }

    public final void createMenu(boolean reset)
    {
        if (menuScreen != null)
        {
            try
            {
                throw new Exception("MENU加载出错！！！");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (menuScreen == null)
        {
            this.menuScreen = new MainMenuScreen2(this, reset);
        }
    }

    public final void createMain(boolean model)
    {
        if (mainScreen != null)
        {
            try
            {
                throw new Exception("MAIN加载出错！！！");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (mainScreen == null)
        {
            this.mainScreen = new MainCanvas(this, model);
        }
    }

}
