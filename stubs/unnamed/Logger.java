// Stand-in for Minecraft 1.6.4's log interface (the host is not rebuilt): the calls the mod makes.
package unnamed;

public interface Logger
{
    void logInfo(String message);

    void logWarning(String message);

    void logWarningException(String message, Throwable error);

    void logSevereException(String message, Throwable error);
}
