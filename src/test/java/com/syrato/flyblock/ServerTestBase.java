package com.syrato.flyblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Runs each test on a fresh stand-in server in a temporary working directory, loading the plugin
 * from the classpath as a server loads it from its jar.
 */
public abstract class ServerTestBase {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	protected StandInServer server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		start(true);
	}

	/** A restart: the plugin's static state goes, as with a new server process. */
	protected void start(boolean vault) throws Exception {
		FlyblockManager.flyblocksLocations.clear();
		FlyblockManager.flyblocksEndTimes.clear();
		FlyblockManager.flyblocksLevels.clear();
		FlyblockManager.inRange.clear();
		FlyblockManager.offlinePlayers.clear();
		FlyblockManager.offlineWhileBlockGotBroken.clear();
		MainClassFB.econ = null;
		server = new StandInServer(dir.getRoot(), new PrintStream(out, true), vault);
		server.load(getClass().getClassLoader());
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs console lines; returns all printed since the last call. */
	protected String run(String... lines) {
		for (String line : lines) server.run(line);
		String printed = out.toString();
		out.reset();
		return printed;
	}

	/** Fills the player's 36 slots with flyblocks. */
	protected void fillInventory(String name) {
		for (int i = 0; i < 36; i++) run("/fb 1 " + name);
	}

	protected static void assertHas(String printed, String part) {
		assertTrue(printed, printed.contains(part));
	}

	protected static void assertHasNot(String printed, String part) {
		assertFalse(printed, printed.contains(part));
	}

	protected static FileConfiguration config() {
		return MainClassFB.plugin.getConfig();
	}

	protected static String uuid(String name) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().equals(name)) return p.getUniqueId().toString();
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	protected static Location at(int x, int y, int z) {
		return new Location(Bukkit.getServer().getWorld("world"), x, y, z);
	}

	protected static Material block(int x, int y, int z) {
		return at(x, y, z).getBlock().getType();
	}

	protected static int minutes() {
		return (int) (System.currentTimeMillis() / 1000 / 60);
	}
}
