// Stand-in of the Bukkit API's BukkitRunnable: a task handed to the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return Bukkit.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
	}
}
