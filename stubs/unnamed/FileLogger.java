// Stand-in for Minecraft 1.6.4's file log agent (the host is not rebuilt): appends each message to its file.
package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileLogger implements Logger
{
    private final String prefix;
    private final String logFilePath;

    public FileLogger(String loggerName, String prefix, String logFilePath)
    {
        this.prefix = prefix;
        this.logFilePath = logFilePath;
    }

    private synchronized void log(String level, String message, Throwable error)
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFilePath, true)))
        {
            out.println("[" + level + "]" + prefix + " " + message);
            if (error != null)
            {
                error.printStackTrace(out);
            }
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    @Override public void logInfo(String message)
    {
        log("INFO", message, null);
    }

    @Override public void logWarning(String message)
    {
        log("WARNING", message, null);
    }

    @Override public void logWarningException(String message, Throwable error)
    {
        log("WARNING", message, error);
    }

    @Override public void logSevereException(String message, Throwable error)
    {
        log("SEVERE", message, error);
    }
}
