// Stand-in of a Minecraft server with Vault and an economy plugin, hosting this one plugin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugin from its jar, keeps worlds, players, listeners and repeating tasks, and plays its
 * players' actions from console lines. Run: java -jar flyblock-stubs-1.0.jar PLUGIN_JAR [--no-vault]
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
	private final PrintStream out;
	private final File dir;
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
	private final Map<String, StandInPlayer> known = new HashMap<>();
	private final List<StandInPlayer> online = new ArrayList<>();
	final Map<String, String> permissionDefaults = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private final StandInEconomy economy;
	private JavaPlugin plugin;
	private long tick;
	private boolean stopped;

	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	private static class Task implements BukkitTask {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) {
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	/** dir is the working directory, where plugins/ goes; without vault, as a server without Vault. */
	public StandInServer(File dir, PrintStream out, boolean vault) {
		this.dir = dir;
		this.out = out;
		for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
			StandInWorld world = new StandInWorld(this, name);
			try {
				world.load(blocksFile(name));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			worlds.put(name, world);
		}
		economy = vault ? new StandInEconomy() : null;
		if (vault) {
			plugins.put("Vault", new Plugin() {
			});
			services.put(Economy.class, economy);
		}
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		List<String> a = new ArrayList<>(Arrays.asList(args));
		boolean vault = !a.remove("--no-vault");
		if (a.size() != 1) {
			System.err.println("usage: java -jar flyblock-stubs-1.0.jar PLUGIN_JAR [--no-vault]");
			System.exit(2);
		}
		StandInServer server = new StandInServer(new File("."), System.out, vault);
		URL jar = new File(a.get(0)).toURI().toURL();
		server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; !server.stopped && (line = in.readLine()) != null;) {
			server.run(line);
		}
		server.stop();
	}

	/** Loads the plugin whose plugin.yml the loader holds, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		String name = (String) yml.get("name");
		PluginDescriptionFile description = new PluginDescriptionFile(name, String.valueOf(yml.get("version")), (String) yml.get("main"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Collections.emptyMap());
		for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
			// Only usage is read from each command entry; unlike Bukkit, aliases are not
			// registered, so a command is reached by its own name only.
			PluginCommand command = new PluginCommand(e.getKey());
			if (e.getValue() != null && e.getValue().get("usage") != null) command.setUsage(e.getValue().get("usage").toString());
			commands.put(e.getKey(), command);
		}
		declared = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Collections.emptyMap());
		for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
			// A declared permission with no default is stored as "null" here, which grants it to
			// no one; Bukkit gives such a permission to ops.
			permissionDefaults.put(e.getKey(), String.valueOf(e.getValue().get("default")));
		}
		File dataFolder = new File(dir, "plugins/" + name);
		dataFolder.mkdirs();
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, dataFolder, logger(name));
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				print("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	private File blocksFile(String world) {
		return new File(dir, world + "/blocks.txt");
	}

	/** Disables the plugin and saves the worlds, as at the server's stop. */
	public void stop() {
		if (stopped) return;
		stopped = true;
		try {
			plugin.onDisable();
		} catch (RuntimeException e) {
			error("disabling", e);
		}
		try {
			for (StandInWorld world : worlds.values()) world.save(blocksFile(world.getName()));
		} catch (IOException e) {
			error("saving the worlds", e);
		}
	}

	void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	private void error(String what, Throwable t) {
		print("Error " + what + ": " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : ""));
	}

	/* The Server's part */

	@Override
	public Collection<StandInPlayer> getOnlinePlayers() {
		// A modifiable copy, where Bukkit hands out an unmodifiable view of the online players.
		return new ArrayList<>(online);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (StandInPlayer p : known.values()) {
			if (p.getUniqueId().equals(id)) return p;
		}
		return new OfflinePlayer() {
			@Override
			public String getName() {
				return null;
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}

			@Override
			public Player getPlayer() {
				return null;
			}
		};
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// The owner is dropped; in Bukkit it becomes the inventory's holder.
		return new StandInInventory(size, title);
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		for (Method m : listener.getClass().getMethods()) {
			// Handlers run in the order registered, each one for every matching event:
			// EventHandler's priority and ignoreCancelled, which Bukkit honours, are ignored here,
			// as is the owning plugin.
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Object[] {listener, m});
		}
	}

	/** Passes the event to each handler that takes it; a handler's exception is logged. */
	private <E> E call(E event) {
		for (Object[] h : handlers) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(h[0], event);
			} catch (InvocationTargetException e) {
				error("passing " + event.getClass().getSimpleName(), e.getCause());
			} catch (IllegalAccessException e) {
				error("passing " + event.getClass().getSimpleName(), e);
			}
		}
		return event;
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}

	@Override
	public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
		Task t = new Task(task, tick + delay, period);
		tasks.add(t);
		return t;
	}

	/** Runs in turn with the others, on the server's thread. */
	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
		return runTaskTimer(owner, task, delay, period);
	}

	/** Runs n ticks, each running the tasks due in it; a task's exception is logged. */
	public void tick(int n) {
		for (int i = 0; i < n; i++, tick++) {
			for (Task t : new ArrayList<>(tasks)) {
				if (t.next > tick) continue;
				// A period below 1 becomes 1, so the task repeats every tick; Bukkit treats 0 the
				// same but runs a task with a negative period only once.
				t.next = tick + Math.max(1, t.period);
				try {
					t.run.run();
				} catch (RuntimeException e) {
					error("running a task", e);
				}
			}
		}
	}

	/* Console lines */

	/** Runs one console line. */
	public void run(String line) {
		String[] a = line.trim().split("\\s+");
		if (a[0].isEmpty() || a[0].startsWith("#")) return;
		try {
			if (!console(a, line)) print("Unknown line: " + line);
		} catch (RuntimeException e) {
			print("Bad line: " + line + " (" + e + ")");
		}
	}

	private boolean console(String[] a, String line) {
		switch (a[0]) {
			case "join":
				StandInPlayer joining = known(a[1]);
				if (online.contains(joining)) return true;
				online.add(joining);
				print(joining.getName() + " joined the game");
				call(new PlayerJoinEvent(joining));
				return true;
			case "quit":
				// No PlayerQuitEvent is fired here, unlike on a server.
				online.remove(player(a[1]));
				print(a[1] + " left the game");
				return true;
			case "op":
				known(a[1]).op = true;
				return true;
			case "perm":
				known(a[1]).permissions.put(a[2], a.length < 4 || Boolean.parseBoolean(a[3]));
				return true;
			case "money":
				economy.balances.put(known(a[1]).getUniqueId(), Double.parseDouble(a[2]));
				return true;
			case "setblock":
				worlds.get(a.length > 5 ? a[5] : "world").getBlockAt(num(a[1]), num(a[2]), num(a[3])).setType(Material.valueOf(a[4].toUpperCase()));
				return true;
			case "tick":
				tick(a.length > 1 ? num(a[1]) : 1);
				return true;
			case "stop":
				stop();
				return true;
		}
		if (a[0].startsWith("/")) {
			command(console, line.trim());
			return true;
		}
		StandInPlayer p = player(a[0]);
		if (a[1].startsWith("/")) {
			command(p, line.substring(line.indexOf('/')));
			return true;
		}
		return act(p, a);
	}

	private boolean act(StandInPlayer p, String[] a) {
		String name = p.getName();
		switch (a[1]) {
			case "click":
				click(p, num(a[2]));
				return true;
			case "view":
				list(p.view == null ? null : p.view.getTopInventory());
				return true;
			case "inv":
				list(p.getInventory());
				return true;
			case "rename":
				ItemStack named = p.getInventory().getItem(num(a[2]));
				ItemMeta meta = named.getItemMeta();
				meta.setDisplayName(String.join(" ", Arrays.copyOfRange(a, 3, a.length)));
				named.setItemMeta(meta);
				print(name + " renamed " + describe(named));
				return true;
			case "place":
				place(p, block(p, a), a.length > 5 ? num(a[5]) : 0);
				return true;
			case "break":
				Block block = block(p, a);
				Material type = block.getType();
				BlockBreakEvent broken = call(new BlockBreakEvent(block, p));
				if (broken.isCancelled()) {
					print(name + " could not break " + type);
					return true;
				}
				block.setType(Material.AIR);
				// The block drops one item of its own type straight into the player's inventory,
				// and the experience set on the event is never used; a server drops items and orbs
				// into the world by block and tool.
				if (broken.isDropItems() && type != Material.AIR) p.getInventory().addItem(new ItemStack(type));
				print(name + " broke " + type);
				return true;
			case "rightclick":
				call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(p, a)));
				return true;
			case "tp":
				World world = a.length > 5 ? worlds.get(a[5]) : p.location.getWorld();
				p.location = new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
				return true;
			case "fly":
				p.flying = p.allowFlight;
				print(name + (p.flying ? " is flying" : " can't fly here"));
				return true;
			case "fall":
				// Only the event is fired; no damage is dealt and no health is lost.
				boolean taken = !call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL)).isCancelled();
				print(name + (taken ? " took fall damage" : " took no fall damage"));
				return true;
			case "info":
				Location l = p.location;
				print(name + ": " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + ", flight allowed " + p.allowFlight
						+ ", flying " + p.flying + ", balance " + (economy == null ? "none" : economy.getBalance(p)));
				return true;
		}
		return false;
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	private static Block block(StandInPlayer p, String[] a) {
		return p.location.getWorld().getBlockAt(num(a[2]), num(a[3]), num(a[4]));
	}

	private StandInPlayer known(String name) {
		return known.computeIfAbsent(name.toLowerCase(), k -> new StandInPlayer(this, name, new Location(worlds.get("world"), 0, 64, 0)));
	}

	private StandInPlayer player(String name) {
		StandInPlayer p = known.get(name.toLowerCase());
		if (!online.contains(p)) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.substring(1).split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			error("running /" + words[0], e);
		}
	}

	/** A click in the open view; unless cancelled, the item is taken into the player's inventory. */
	private void click(StandInPlayer p, int slot) {
		if (p.view == null) {
			print(p.getName() + " has no open view");
			return;
		}
		InventoryClickEvent e = call(new InventoryClickEvent(p.view, slot));
		Inventory clicked = e.getClickedInventory();
		if (e.isCancelled()) {
			print(p.getName() + "'s click was cancelled");
		} else if (clicked != null && clicked != p.getInventory() && clicked.getItem(slot) != null) {
			p.getInventory().addItem(clicked.getItem(slot));
			clicked.setItem(slot, null);
		}
	}

	/** The block is set before the event, as on a server, and set back when it is cancelled. */
	private void place(StandInPlayer p, Block block, int slot) {
		ItemStack item = p.getInventory().getItem(slot);
		if (item == null) {
			print(p.getName() + " has nothing in slot " + slot);
			return;
		}
		Material before = block.getType();
		block.setType(item.getType());
		if (call(new BlockPlaceEvent(block, item, p)).isCancelled()) {
			block.setType(before);
			print(p.getName() + " could not place " + item.getType());
			return;
		}
		item.setAmount(item.getAmount() - 1);
		if (item.getAmount() == 0) p.getInventory().setItem(slot, null);
		print(p.getName() + " placed " + item.getType());
	}

	private void list(Inventory inventory) {
		if (inventory == null) {
			print("no open view");
			return;
		}
		print(inventory.getName() + ":");
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null) print("  " + i + ": " + describe(item));
		}
	}

	static String describe(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		String named = meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"";
		String lore = meta.getLore() == null ? "" : " " + String.join(" | ", meta.getLore());
		return item.getType() + " x" + item.getAmount() + named + lore;
	}
}
