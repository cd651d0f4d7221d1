/*
 * Plugin entry point. On enable it links to a Vault economy, loads its configs and stored
 * flyblocks, registers six event listeners and two commands, and starts three repeating tasks that
 * drive flyblock checks, flight and particles through FlyblockManager. On disable it saves the
 * flyblocks into the custom config and then writes that config.
 */
package com.syrato.flyblock;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MainClassFB extends JavaPlugin {
	
	/**
	 * Set in onEnable; the command classes read the config through this static field.
	 */
	public static MainClassFB plugin;
	/**
	 * Stays null when Vault or an economy provider is missing.
	 */
	public static Economy econ = null;	

	
	public void onEnable() {
		Logger logger = this.getLogger();
		// A missing economy is only logged, and enabling carries on.
		if(!setupEconomy()){logger.severe(String.format("[%s] -  No Vault dependency found!", getDescription().getName()));}
		// Assigned before FlyblockManager setup and the command executors, since the command
		// classes read MainClassFB.plugin.
		plugin = this; 
		FlyblockManager.setupCustomConfig();
		registerConfig();
		registerEvents();
		registerCommands();
		// Stored flyblocks load only after the custom config is set up and the listeners and
		// commands are registered.
		FlyblockManager.loadFlyblocksFromConfig();
		runnable();
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + "(v. " + pdfFile.getVersion() + ") " + ChatColor.GREEN + "Has been enabled");
	}
	
	public void onDisable() {
		FlyblockManager.saveBlocksToConfig();
		FlyblockManager.saveCustomConfig();
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + "(v. " + pdfFile.getVersion() + ") " + ChatColor.RED + "Has been disabled");
	}
	
	public void registerConfig() {
		// Writes the bundled default config.yml only when none exists, so edited values are kept.
		this.saveDefaultConfig();
	}
	public void registerEvents() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new EventInvClick(this), this);
		pm.registerEvents(new EventBlockPlace(), this);
		pm.registerEvents(new EventBlockBreak(this), this);
		pm.registerEvents(new EventRightClickOnFlyblock(), this);
		pm.registerEvents(new EventJoin(), this);
		pm.registerEvents(new EventOnFall(), this);
	}
	
	public void registerCommands() {
		this.getCommand("flyblock").setExecutor(new FlyblockShop(this));
		this.getCommand("fb").setExecutor(new GiveFlyblock(this));
	}
	
	private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        
        return econ != null;
    }
	
    /**
     * Intervals are in server ticks, 20 per second at full speed. The block checks run every 5
     * seconds and the distance and flight checks every half second, both on the main thread. The
     * particles run every half second off the main thread, after a 1-tick delay.
     */
    public void runnable() {
        new BukkitRunnable() {
            @Override
            public void run() {
            	FlyblockManager.blockBreakRunnable();
            	FlyblockManager.addFlyblockLocationsToArrayRunnable();
            	FlyblockManager.checkIfBlocksAreAtLocation();
              }
            }.runTaskTimer(this, 0, 100);
        new BukkitRunnable() {
            @Override
            public void run() {
            	FlyblockManager.distanceCheckRunnable();
            	FlyblockManager.enableOrDisableFly();
              }
            }.runTaskTimer(this, 0, 10);
        new BukkitRunnable() {
            @Override
            public void run() {
            	FlyblockManager.spawnParticlesRunnable1();
            	FlyblockManager.spawnParticlesRunnable2();
              }
            }.runTaskTimerAsynchronously(this, 1,10);
    }
	
}
