// Stand-in of the Bukkit API's Server; standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only nine of the many methods of Bukkit's Server interface.
 */
public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer getOfflinePlayer(UUID id);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	ConsoleCommandSender getConsoleSender();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	BukkitScheduler getScheduler();

	PluginCommand getPluginCommand(String name);

	World getWorld(String name);
}
