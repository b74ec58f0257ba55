/*
 * Redirects Minecraft skin and cloak requests to other image services chosen by the user's
 * settings. Loading the class builds one instance whose constructor resolves the game folder,
 * creates the dalsatra folder, loads DalsaTraSettings, opens the log file and, if enabled, runs
 * the update check. replace then walks the configured service order. It probes each candidate with
 * isImageExist or, for service 0, resolves a numeric file id and caches the downloaded image under
 * skins or cloaks. All methods share the static settings and logger.
 */
package cc.dalsatra;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import unnamed.GameClient;
import unnamed.FileLogger;
import unnamed.Logger;

public class DalsaTra
{
	/**
	 * Only urls starting with these prefixes are rewritten by replace; any other url passes
	 * through unchanged.
	 */
	private static final String SKIN_URL_PREFIX = "http://skins.minecraft.net/MinecraftSkins/";
	private static final String CLOAK_URL_PREFIX = "http://skins.minecraft.net/MinecraftCloaks/";
	private static final Version DALSATRA_MOD_VERSION = new Version("1.0.0");
	private static final Version MINECRAFT_VERSION = new Version("1.6.4");
	/**
	 * Jar fetched and launched by checkUpdate when the version list names a newer mod version.
	 */
	private static final String PATCHER_URL = "https://www.avatar-host.example/mods/DalsaTraPatcher.jar";
	/**
	 * Set by checkUpdate from the last version-list line whose first field matches
	 * MINECRAFT_VERSION; stays null if no line matches.
	 */
	private static Version latestVersion = null;

	public static Logger dalsaTraLogger;
	public static String basePath;
	private static DalsaTraSettings dalsaTraSettings;
	/**
	 * Creating the instance during class initialization runs initialize before any static method
	 * body executes. The static fields above are initialized first, so the values initialize
	 * assigns are not overwritten afterwards.
	 */
	private static DalsaTra dalsaTra = new DalsaTra();

	public DalsaTra()
	{
		initialize();
	}

	private void initialize()
	{
		try
		{
			// basePath must be set first, because DalsaTraSettings builds its options path from it
			// and the logger writes its file under it.
			basePath = GameClient.getInstance().gameDir.getCanonicalPath();
			File dalsaTraFolder = new File(basePath+"/dalsatra");
			// A plain file with the folder's name is deleted so that the directory can be created
			// in its place.
			if(!dalsaTraFolder.exists() || !dalsaTraFolder.isDirectory())
			{
				dalsaTraFolder.delete();
				dalsaTraFolder.mkdir();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The logger is created after the settings object but before loadOptions, which logs
		// through it.
		dalsaTraSettings = new DalsaTraSettings(this);
		dalsaTraLogger = new FileLogger( "Minecraft-DalsaTra", " [DALSATRA]", basePath+"/dalsatra/dalsatra.log");
		dalsaTraLogger.logInfo("DalsaTra v"+DALSATRA_MOD_VERSION.get()+" Intilizing...");
		dalsaTraSettings.loadOptions();
		if(dalsaTraSettings.checkUpdate)
		{
			checkUpdate();
		}
		dalsaTraLogger.logInfo("DalsaTra v"+DALSATRA_MOD_VERSION.get()+" Intilized.");
	}


	/*
	 * Returns the replacement url for a Minecraft skin or cloak url. Urls that are not skin or cloak urls,
	 * or whose kind is not to be applied, are returned unchanged; if no service has a file, null is returned.
	 */
	public static String replace(String url) 
	{
		int type = 0;
		if(url.startsWith(SKIN_URL_PREFIX) && dalsaTraSettings.applySkin)
		{
			type = 0;
		}
		else if(url.startsWith(CLOAK_URL_PREFIX) && dalsaTraSettings.applyCloak)
		{
			type = 1;
		}
		else 
		{
			return url;
		}
		// Takes the text between the last slash and the four-character extension, e.g.
		// .../MinecraftSkins/Steve.png gives Steve.
		String username = url.substring(url.lastIndexOf("/")+1,url.length()-4);
		// Cleared so that when no service yields a file, null is returned instead of the original
		// url.
		url = null;
		for(int i=0; i<dalsaTraSettings.orderCount; i++)
		{
			int service = dalsaTraSettings.applyOrder[i];
			// Service 0 with keepFile resolves a numeric id and caches the image locally;
			// otherwise any service, including 0, is probed over HTTP.
			if(service == 0 && dalsaTraSettings.keepFile)
			{
				int fileId = 0;
				String getIdUrl = "";
				try 
				{
					// The id request is the service's image url with %USER% filled in, plus ?id,
					// then &server=N when a server id is set; the first response line must parse
					// as an int.
					getIdUrl = dalsaTraSettings.URLS[0][type].replace("%USER%",URLEncoder.encode(username,"UTF-8"))+"?id";
					if(dalsaTraSettings.serverId != 0)
					{
						getIdUrl += "&server="+dalsaTraSettings.serverId;
					}
					URL getFileIdUrl = new URL(getIdUrl);
					URLConnection connection = getFileIdUrl.openConnection();
					connection.connect();
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					fileId = Integer.parseInt(br.readLine());
				}
				catch (Exception e) 
				{
					dalsaTraLogger.logSevereException("Failed to check DalsaTra file id at '"+getIdUrl+"'!",e);
				}
				finally
				{
					if(dalsaTraSettings.debug)
					{
						dalsaTraLogger.logInfo("DalsaTra file id at '"+getIdUrl+"' is "+fileId+'.');
					}
					// An id of -1 skips this service. fileId keeps 0 when the id request fails, so
					// that case follows the id-0 path below.
					if(fileId != -1)
					{
						// Cloak id 0 moves on to the next service
						if(fileId == 0 && type == 1)
						{
							continue;
						}
						String fileUrlString = dalsaTraSettings.DALSATRA_FILE_URL[type].replace("%ID%", Integer.toString(fileId));
						BufferedInputStream inputStream = null;
						FileOutputStream outputStream = null;
						try 
						{		    	
							// Both cache folders are ensured on each lookup, whatever the type,
							// and a plain file blocking either one is removed first.
							File dalsaTraSkinsFolder = new File(basePath+"/dalsatra/skins");
							File dalsaTraCloaksFolder = new File(basePath+"/dalsatra/cloaks");
							File dalsaTraFile;
							if(type == 0)
							{
								dalsaTraFile = new File(basePath+"/dalsatra/skins/"+Integer.toString(fileId)+".png");
							}
							else 
							{
								dalsaTraFile = new File(basePath+"/dalsatra/cloaks/"+Integer.toString(fileId)+".png");
							}
							if(!dalsaTraSkinsFolder.exists() || !dalsaTraSkinsFolder.isDirectory())
							{
								dalsaTraSkinsFolder.delete();
								dalsaTraSkinsFolder.mkdir();
							}
							if(!dalsaTraCloaksFolder.exists() || !dalsaTraCloaksFolder.isDirectory())
							{
								dalsaTraCloaksFolder.delete();
								dalsaTraCloaksFolder.mkdir();
							}
							// A cached image for this id is reused without a download, so each id
							// is fetched at most once while its file remains.
							if(dalsaTraFile.exists())
							{
								url = dalsaTraFile.toURI().toURL().toString();
								break;
							}
							if(dalsaTraSettings.debug)
							{
								dalsaTraLogger.logInfo("Starting to download file from '"+getIdUrl+"'.");
							}
							URL fileUrl = new URL(fileUrlString);
							inputStream = new BufferedInputStream(fileUrl.openStream());
							outputStream = new FileOutputStream(dalsaTraFile);
							byte data[] = new byte[1024];
							int count;
							// Copies in 1024-byte chunks until end of stream; the file: url is set
							// only after both streams are closed.
							while ((count = inputStream.read(data, 0, 1024)) != -1) 
							{
								outputStream.write(data, 0, count);
							}
							inputStream.close();
							outputStream.close();
							url = dalsaTraFile.toURI().toURL().toString();
							break;
						}
						catch (Exception downloadError) 
						{
							// After a failed download the loop goes on to the next service.
							dalsaTraLogger.logSevereException("Failed to download DalsaTra file id at '"+fileUrlString+"'!",downloadError);
						}
					}
				}
			}
			else
			{
				// Other services, and service 0 without keepFile, count as found only when the
				// image url answers 200.
				String testUrl = getImageUrl(service,type,username);
				if(isImageExist(testUrl))
				{
					url = testUrl;
					break;
				}
			}
		}
		if(dalsaTraSettings.debug && url != null)
		{
			if(type == 0)
			{
				dalsaTraLogger.logInfo("Used '"+url+"' as the skin url for "+username+".");
			}
			else if(type == 1)
			{
				dalsaTraLogger.logInfo("Used '"+url+"' as the cape url for "+username+".");
			}
		}
		return url;
	}

	/**
	 * Fills %USER% in URLS[service][type] with the url-encoded name; for service 0 with a server
	 * id, ?server=N is appended, e.g. server 5 gives .../Steve.png?server=5.
	 */
	public static String getImageUrl(int service,int type,String username) 
	{
		String imageUrl = null;
		try 
		{
			imageUrl = dalsaTraSettings.URLS[service][type].replace("%USER%",URLEncoder.encode(username,"UTF-8"));
		}
		catch (Exception e) 
		{

		}
		if(service == 0 && dalsaTraSettings.serverId != 0)
		{
			imageUrl += "?server="+dalsaTraSettings.serverId;
		}
		return imageUrl;
	}

	/**
	 * Issues a GET and returns true only for response code 200; any other code or an exception
	 * gives false.
	 */
	public static boolean isImageExist(String url) 
	{
		try
		{
			URL testUrl = new URL(url);
			HttpURLConnection testHttpConnection = (HttpURLConnection) testUrl.openConnection();
			testHttpConnection.setRequestMethod("GET");
			testHttpConnection.connect();
			int responseCode = testHttpConnection.getResponseCode();
			if(dalsaTraSettings.debug)
			{
				dalsaTraLogger.logInfo("Respons code for '"+url+"' is "+responseCode+".");
			}
			if(responseCode != HttpURLConnection.HTTP_OK)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e) 
		{
			dalsaTraLogger.logSevereException("Failed to check respons code for '"+url+"'!",e);
			return false;
		}
	}

	/**
	 * Reads the version list line by line as minecraftVersion=modVersion, keeping the mod version
	 * from the last line whose first field compares equal to MINECRAFT_VERSION.
	 */
	public static void checkUpdate()
	{
		try 
		{
			URL url = new URL("http://www.avatar-host.example/mods/mod_versions");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = "";
			while ((line = br.readLine()) != null) 
			{
				try 
				{
					// A line without '=' or with an unparsable version throws here and is only
					// logged, so the remaining lines are still read.
					String[] info = line.split("=");
					if(new Version(info[0]).compareTo(MINECRAFT_VERSION) == 0)
					{
						latestVersion = new Version(info[1]);
					}
				}
				catch (Exception e)
				{
					dalsaTraLogger.logWarning("Error occurs while checking for update: "+line);
				}
			}
			if (latestVersion == null)
			{
				dalsaTraLogger.logWarning("Failed to check for update!");
			}
			else if(latestVersion.compareTo(DALSATRA_MOD_VERSION) == 1)
			{
				dalsaTraLogger.logInfo("Update Found! Latest Version: v"+latestVersion.get()+" Current Version: v"+ DALSATRA_MOD_VERSION.get());
				dalsaTraLogger.logInfo("Start downloading updater!");
				BufferedInputStream inputStream = null;
				FileOutputStream outputStream = null;
				File tempFile = null;
				try
				{
					URL downloadUrl = new URL(PATCHER_URL);
					tempFile = File.createTempFile("dalsatra-installer",".jar");
					inputStream = new BufferedInputStream(downloadUrl.openStream());
					outputStream = new FileOutputStream(tempFile);
					byte data[] = new byte[1024];
					int count;
					while ((count = inputStream.read(data, 0, 1024)) != -1) 
					{
						outputStream.write(data, 0, count);
					}
				}
				catch (Exception e) 
				{
					dalsaTraLogger.logWarningException("Failed to download updater at '" + PATCHER_URL + "'!",e);
				}
				finally
				{
					if (inputStream != null)
					{
						inputStream.close();
					}							  
					if (outputStream != null) 
					{
						outputStream.close();
					}
					if(tempFile != null)
					{
						// This runs in finally, so it is reached whenever the temp file was
						// created; the patcher starts as a separate java process given the temp
						// jar path and the game folder.
						Runtime.getRuntime().exec(new String[] {"java", "-jar", tempFile.getCanonicalPath(), basePath});
					}
				}
			}
			else
			{
				dalsaTraLogger.logInfo("You are currently running the latest version.");            		
			}
		}
		catch (Exception e) 
		{
			dalsaTraLogger.logSevereException("Failed to check update!",e);
		}
	}
}
