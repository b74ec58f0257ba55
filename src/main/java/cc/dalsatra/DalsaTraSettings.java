/*
 * Holds the options DalsaTra reads while rewriting skin and cloak urls, plus the url templates for
 * each service. The constructor only fixes the options file path from DalsaTra.basePath, so
 * basePath must already be set. loadOptions reads key:value lines from options.cfg. If that file
 * is missing, it writes a default file through setOptions and keeps the field defaults. Lines are
 * applied in order, so a later line for the same key wins.
 */
package cc.dalsatra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class DalsaTraSettings
{
	private static final String[] DALSATRA_URL = {"http://www.avatar-host.example:88/MinecraftSkins/%USER%.png", "http://www.avatar-host.example:88/MinecraftCloaks/%USER%.png"};
	private static final String[] MOJANG_URL = {"http://skins.minecraft.net/MinecraftSkins/%USER%.png", "http://skins.minecraft.net/MinecraftCloaks/%USER%.png"};
	private static final String[] MINECRACK_URL = {"http://minecrack.fr.nf/mc/skinsminecrackd/%USER%.png", "http://minecrack.fr.nf/mc/cloaksminecrackd/%USER%.png"};
	/**
	 * Indexed as URLS[service][type], with type 0 for skins and 1 for cloaks; NAMES follows the
	 * same service order and is used only for the debug listing.
	 */
	public static final String[][] URLS = {DALSATRA_URL,MOJANG_URL,MINECRACK_URL};
	public static final String[] NAMES = {"DalsaTra","Mojang","MineCrack"};
	/**
	 * Templates for cached files fetched by numeric id from service 0; %ID% is replaced by the id.
	 */
	public static final String[] DALSATRA_FILE_URL = {"http://www.avatar-host.example:88/skins/%ID%.png", "http://www.avatar-host.example:88/cloaks/%ID%.png"};

	private File optionsFile;
	public boolean applySkin = true;
	public boolean applyCloak = true;
	public boolean debug = false;
	public boolean checkUpdate = true;
	public boolean keepFile = true;
	/**
	 * Only the first orderCount entries are used; loadOptions overwrites from the start and leaves
	 * later entries untouched.
	 */
	public int[] applyOrder = {0,1,2};
	public int orderCount = 3;
	public int serverId = 0;


	public DalsaTraSettings(DalsaTra dalsaTra)
	{
		optionsFile = new File(DalsaTra.basePath+"/dalsatra/options.cfg");
	}

	public void loadOptions()
	{
		try 
		{
			if(!optionsFile.exists())
			{
				DalsaTra.dalsaTraLogger.logWarning("Option file not found, setting default options.");
				setOptions();
			}
			else
			{
				BufferedReader br = new BufferedReader(new FileReader(optionsFile));
				String line = "";
				while((line = br.readLine()) != null)
				{
					// Lines starting with # are comments. Other lines are split on ':', and a
					// missing value throws, which the catch below reports as a bad option.
					if (line.startsWith("#"))
					{
						continue;
					}
					try 
					{
						String[] option = line.split(":");
						if(option[0].equals("applySkin"))
						{
							// Only the exact text true enables a flag; any other value turns it
							// off.
							applySkin = option[1].equals("true");
						}
						// The file key is applyCape, while the field it sets is applyCloak.
						if(option[0].equals("applyCape"))
						{
							applyCloak = option[1].equals("true");
						}
						if(option[0].equals("debug"))
						{
							debug = option[1].equals("true");
						}
						if(option[0].equals("checkUpdate"))
						{
							checkUpdate = option[1].equals("true");
						}
						if(option[0].equals("keepFile"))
						{
							keepFile = option[1].equals("true");
						}
						if(option[0].equals("applyOrder"))
						{
							// Entries outside 0..URLS.length-1 or not numeric are skipped, e.g.
							// 2,9,x,1 stores 2 and 1 and sets orderCount to 2.
							String[] order = option[1].split(",");
							int j = 0;
							for(int i=0; i < order.length; i++)
							{
								try
								{
									int service = Integer.parseInt(order[i]);
									if(service >= 0 && service < URLS.length)
									{
										applyOrder[j++] = service;
									}
									else
									{
										DalsaTra.dalsaTraLogger.logInfo("Skipping invalid order: "+ order[i]); 
									}
								}
								catch (NumberFormatException e)
								{
									DalsaTra.dalsaTraLogger.logWarning("Error in number formatting."); 
								}						
							}
							orderCount = j;
							// With no usable service both kinds are turned off, so replace returns
							// every url unchanged.
							if(j == 0)
							{
								applySkin = false;
								applyCloak = false;
								DalsaTra.dalsaTraLogger.logWarning("Apply order is null, no skin or cape will be applied.");
							}
						}
						if(option[0].equals("server"))
						{
							serverId = Integer.parseInt(option[1]);
						}
					}
					catch (Exception e) 
					{
						DalsaTra.dalsaTraLogger.logWarning("Skipping bad option: "+ line); 
					}
				}
				br.close();
				DalsaTra.dalsaTraLogger.logInfo("Options loaded!"); 
				if (debug)
				{
					DalsaTra.dalsaTraLogger.logInfo("Apply Skin: "+applySkin);
					DalsaTra.dalsaTraLogger.logInfo("Apply Cape: "+applyCloak);
					DalsaTra.dalsaTraLogger.logInfo("Keep Downloaded File: "+keepFile);
					DalsaTra.dalsaTraLogger.logInfo("Check For Update: "+checkUpdate);
					String ordersText = "";
					for(int i=0; i<orderCount; i++)
					{
						ordersText += NAMES[applyOrder[i]];
						if(i != orderCount - 1)
						{
							ordersText += " > ";
						}
					}
					DalsaTra.dalsaTraLogger.logInfo("Apply Order: "+ordersText);
					if(serverId != 0)
					{
						DalsaTra.dalsaTraLogger.logInfo("Server Id: "+ serverId);
					}
				}
			}
		}
		catch (Exception e) 
		{
			DalsaTra.dalsaTraLogger.logSevereException("Failed to load options!",e); 
			e.printStackTrace();
		}				
	}

	/**
	 * The default file sets no debug or server key, so those keep their field values of false and
	 * 0.
	 */
	public void setOptions()
	{
		try 
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(optionsFile));
			bw.write("#--DalsaTra Configuration--\n# http://www.avatar-host.example/\n#------------------------\n" +
					"applySkin:true\n" +
					"applyCape:true\n" +
					"keepFile:true\n" +
					"checkUpdate:true\n" +
					"applyOrder:0,1,2\n" +
					"#------------------------");
			bw.close();
		}
		catch (Exception e) 
		{
			DalsaTra.dalsaTraLogger.logSevereException("Failed to set default options!",e);
			e.printStackTrace();
		}
	}
}
