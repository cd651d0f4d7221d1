// Stand-in of the Bukkit API's PluginCommand: a command declared in plugin.yml, run by its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {
	private CommandExecutor executor;
	private String usage;

	/** The usage is "/name" until plugin.yml declares one. */
	public PluginCommand(String name) {
		super(name);
		usage = "/" + name;
	}

	public boolean setExecutor(CommandExecutor executor) {
		this.executor = executor;
		return true;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	/** Runs the executor; when it returns false, the sender is shown the declared usage. */
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		boolean success = executor.onCommand(sender, this, commandLabel, args);
		if (!success) {
			sender.sendMessage(usage.replace("<command>", commandLabel));
		}
		return success;
	}
}
