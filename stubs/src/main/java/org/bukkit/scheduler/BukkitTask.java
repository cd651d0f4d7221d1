// Stand-in of the Bukkit API's BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {
}
