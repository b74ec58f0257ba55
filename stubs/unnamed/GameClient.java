// Stand-in for Minecraft 1.6.4's game client (the host is not rebuilt): only what DalsaTra calls.
package unnamed;

import java.io.File;

public class GameClient
{
    private static final GameClient instance = new GameClient();

    // The folder the game runs in: the working directory
    public File gameDir = new File(".");

    public static GameClient getInstance()
    {
        return instance;
    }
}
