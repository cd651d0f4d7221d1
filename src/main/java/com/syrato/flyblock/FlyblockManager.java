/*
 * Holds every flyblock in static maps keyed by the owner's UUID string, saves them to two YAML
 * files, and supplies the periodic tasks that act on them. A flyblock is registered with an end
 * time in minutes since the epoch. distanceCheckRunnable writes each online owner's in-range flag,
 * enableOrDisableFly turns that flag into flight permission, and blockBreakRunnable and
 * checkIfBlocksAreAtLocation remove expired or broken entries from all four maps together.
 * setupCustomConfig must run before any save or load, and addFlyblockLocationsToArrayRunnable must
 * fill fbLocs before either particle task reads it.
 */
package com.syrato.flyblock;

import com.syrato.particleLib.ParticleEffect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FlyblockManager {
    /**
     * Location of each owner's single flyblock; flyblocksEndTimes and flyblocksLevels share its
     * keys, except that registerFlyblock stores no level for a level outside 1 to 3.
     */
    public static HashMap<String, Location> flyblocksLocations = new HashMap<String, Location>();
    public static HashMap<String, Integer> flyblocksEndTimes = new HashMap<String, Integer>();
    public static HashMap<String, Integer> flyblocksLevels = new HashMap<String, Integer>();
    /**
     * Per-owner result of the last distanceCheckRunnable, read by enableOrDisableFly; absent until
     * the first check for that player and removed along with the flyblock.
     */
    public static HashMap<String, Boolean> inRange = new HashMap<String, Boolean>();

    /**
     * UUID strings of owners who were offline when their flyblock expired (offlinePlayers) or was
     * found broken (offlineWhileBlockGotBroken).
     */
    public static List<String> offlinePlayers = new ArrayList<>();
    public static List<String> offlineWhileBlockGotBroken = new ArrayList<>();

    /**
     * Snapshot of the location values taken by addFlyblockLocationsToArrayRunnable; null until
     * that runs, and its length does not follow entries added or removed later.
     */
    public static Location[] fbLocs;

    /**
     * flyblocks holds the numbered block sections and fbdata holds their count under index; both
     * are set by setupCustomConfig.
     */
    public static FileConfiguration flyblocks;
    public static File flyblocksfile;
    public static FileConfiguration fbdata;
    public static File fbdatafile;

    /**
     * Creates the data folder and both files when they are absent, then loads each file; a failed
     * creation is only reported to the console.
     */
    public static void setupCustomConfig() {
        if (!MainClassFB.plugin.getDataFolder().exists()) {
            MainClassFB.plugin.getDataFolder().mkdir();
        }
        fbdatafile = new File(MainClassFB.plugin.getDataFolder(), "fbdata.yml");
        flyblocksfile = new File(MainClassFB.plugin.getDataFolder(), "flyblocks.yml");

        if (!fbdatafile.exists()) {
            try {
                fbdatafile.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not create fbdata.yml file!");
            }
        }
        fbdata = YamlConfiguration.loadConfiguration(fbdatafile);

        if (!flyblocksfile.exists()) {
            try {
                flyblocksfile.createNewFile();
            } catch (IOException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not create flyblocks.yml file!");
            }
        }
        flyblocks = YamlConfiguration.loadConfiguration(flyblocksfile);
    }
    public static FileConfiguration getCustomConfig() {
        return flyblocks;
    }
    /**
     * Each file is saved in its own try, so a failure writing one still lets the other be written.
     */
    public static void saveCustomConfig() {
        try {
            flyblocks.save(flyblocksfile);
        } catch (IOException e) {
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not save flyblocks.yml file!");
        }
        try {
            fbdata.save(fbdatafile);
        } catch (IOException e) {
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not save fbdate.yml file!");
        }
    }

    /**
     * Rereads both files from disk, replacing the in-memory configurations and dropping anything
     * set but not saved.
     */
    public static void reloadCustomConfig() {
        flyblocks = YamlConfiguration.loadConfiguration(flyblocksfile);
        fbdata = YamlConfiguration.loadConfiguration(fbdatafile);
    }

    /**
     * Writes one section per UUID present in flyblocksLevels, numbered from 0 in the map's
     * iteration order, then stores the count under index: three flyblocks give sections 0, 1 and 2
     * and index 3. Coordinates are stored as block integers and the world by name, so each stored
     * location needs a world.
     */
    public static void saveBlocksToConfig() {
        int indexInt = 0;
        for (String key : FlyblockManager.flyblocksLevels.keySet()) {
            String index = String.valueOf(indexInt);
           Location fbloc = FlyblockManager.flyblocksLocations.get(key);
            int x = fbloc.getBlockX();
            int y = fbloc.getBlockY();
            int z = fbloc.getBlockZ();
            String world = fbloc.getWorld().getName();
            FlyblockManager.flyblocks.createSection(index);
            FlyblockManager.flyblocks.getConfigurationSection(index).set("uuid", key);
            FlyblockManager.flyblocks.getConfigurationSection(index).set("level", FlyblockManager.flyblocksLevels.get(key));
            FlyblockManager.flyblocks.getConfigurationSection(index).set("endTime", FlyblockManager.flyblocksEndTimes.get(key));
            FlyblockManager.flyblocks.getConfigurationSection(index).set("x", x);
            FlyblockManager.flyblocks.getConfigurationSection(index).set("y", y);
            FlyblockManager.flyblocks.getConfigurationSection(index).set("z", z);
            FlyblockManager.flyblocks.getConfigurationSection(index).set("world", world);
            indexInt++;
        }
        FlyblockManager.fbdata.set("index", indexInt);
        FlyblockManager.saveCustomConfig();
        FlyblockManager.reloadCustomConfig();
    }

    /**
     * Rebuilds the three maps from sections 0 to index minus one, then deletes those sections and
     * sets index to 0 before saving, so the files hold no flyblocks until saveBlocksToConfig
     * writes them again. With index 2, sections 0 and 1 are read and removed; a missing section
     * makes getConfigurationSection return null and the read throws.
     */
    public static void loadFlyblocksFromConfig() {
        int indexInt = FlyblockManager.fbdata.getInt("index");
        for (int i = 0; i < indexInt; i++) {
            String path = String.valueOf(i);
            if (indexInt > 0) {
                int level = FlyblockManager.flyblocks.getConfigurationSection(path).getInt("level");
                String uuid = FlyblockManager.flyblocks.getConfigurationSection(path).getString("uuid");
                int endTime = FlyblockManager.flyblocks.getConfigurationSection(path).getInt("endTime");
                int x = FlyblockManager.flyblocks.getConfigurationSection(path).getInt("x");
                int y = FlyblockManager.flyblocks.getConfigurationSection(path).getInt("y");
                int z = FlyblockManager.flyblocks.getConfigurationSection(path).getInt("z");
                String worldString = FlyblockManager.flyblocks.getConfigurationSection(path).getString("world");
                // A world name the server does not know gives a null world in the restored
                // location.
                World world = MainClassFB.plugin.getServer().getWorld(worldString);
                Location location = new Location(world, x, y, z);
                FlyblockManager.flyblocksLevels.put(uuid, level);
                FlyblockManager.flyblocksEndTimes.put(uuid, endTime);
                FlyblockManager.flyblocksLocations.put(uuid, location);
            }
        }
        // The count is read before index is reset, so the loop clears every section just loaded.
        int savedIndex = FlyblockManager.fbdata.getInt("index");
        FlyblockManager.fbdata.set("index", 0);
        for (int i = 0; i < savedIndex; i++) {
            String path = String.valueOf(i);
            FlyblockManager.flyblocks.set(path, null);
        }
        FlyblockManager.saveCustomConfig();
        FlyblockManager.reloadCustomConfig();
    }

    /* Runnables */

    public static void checkIfBlocksAreAtLocation() {
        // Drops a flyblock whose block is no longer quartz ore, notifies the online owner and
        // revokes flight, or queues an offline owner. The loop skips intact blocks and ends after
        // one removal, so each call handles at most the first broken entry in iteration order.
        if (FlyblockManager.flyblocksLocations.isEmpty()) return;
        for (Map.Entry<String, Location> entry : FlyblockManager.flyblocksLocations.entrySet()) {
            String key = entry.getKey();
            Location value = entry.getValue();
            if (value.getBlock().getType().equals(Material.QUARTZ_ORE)) continue;
            FlyblockManager.flyblocksEndTimes.remove(key);
            FlyblockManager.flyblocksLevels.remove(key);
            FlyblockManager.flyblocksLocations.remove(key);
            FlyblockManager.inRange.remove(key);
            boolean playerIsFound = false;
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getUniqueId().toString().equals(key)) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',MainClassFB.plugin.getConfig().getString("onlineDestroyed")));
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&',MainClassFB.plugin.getConfig().getString("exampleOutsideInfluences")));
                    p.setAllowFlight(false);
                    p.setFlying(false);
                    playerIsFound = true;
                }
            }
            if (!playerIsFound) {
                FlyblockManager.offlineWhileBlockGotBroken.add(key);
            }
            // the map was modified, so the iteration cannot go on
            break;
        }
    }
    /**
     * Adds the item to the player's inventory and drops at the player's feet what doesn't fit.
     */
    public static void giveItem(Player p, ItemStack item) {
        // addItem returns the stacks it could not place; an empty result drops nothing.
        for (ItemStack left : p.getInventory().addItem(item).values()) p.getLocation().getWorld().dropItem(p.getLocation(), left);
    }
    public static void registerFlyblock(int PlacementTime, int Duration, int level, String UUID, Block block) {
        // Times are in minutes since the epoch: placement 28000000 and duration 60 give end time
        // 28000060. Each UUID holds one flyblock, so registering again overwrites the earlier
        // location and end time.
        int endTime = PlacementTime + Duration;
        Location location = block.getLocation();
        FlyblockManager.flyblocksLocations.put(UUID, location);
        FlyblockManager.flyblocksEndTimes.put(UUID, endTime);
        if (level == 1 || level == 2 || level == 3) FlyblockManager.flyblocksLevels.put(UUID, level);
    }
    /**
     * Only players with an inRange entry are touched; an out-of-range player is stopped from
     * flying before flight is disallowed.
     */
    public static void enableOrDisableFly() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            String uuid = p.getUniqueId().toString();
            if (!FlyblockManager.inRange.containsKey(uuid)) continue;
            boolean playerIsInRange = FlyblockManager.inRange.get(uuid);
            if (playerIsInRange) {
                p.setAllowFlight(true);
            } else {
                if (p.isFlying()) p.setFlying(false);
                p.setAllowFlight(false);
            }
        }
    }

    public static void distanceCheckRunnable() {
        // true means a sphere of the level radius around the block; false means a square column in
        // X and Z at any height. Either way only in the flyblock's world.
        boolean includeHigh = MainClassFB.plugin.getConfig().getBoolean("includeHightInRadius");
        for (Player p : Bukkit.getOnlinePlayers()) {
            String uuid = p.getUniqueId().toString();
            if (!FlyblockManager.flyblocksLocations.containsKey(uuid)) continue;
            Location fbLocation = FlyblockManager.flyblocksLocations.get(uuid);
            Location playerLocation = p.getLocation();
            // Unboxing needs a level for every located UUID; a level outside 1 to 3 leaves radius
            // 0, so only the block's own spot or column counts as in range.
            int level = FlyblockManager.flyblocksLevels.get(uuid);
            int radius = 0;
            switch (level) {
                case 1: {
                    radius = MainClassFB.plugin.getConfig().getInt("levelOneRadius");
                    break;
                }
                case 2: {
                    radius = MainClassFB.plugin.getConfig().getInt("levelTwoRadius");
                    break;
                }
                case 3: {
                    radius = MainClassFB.plugin.getConfig().getInt("levelThreeRadius");
                    break;
                }
            }
            if (includeHigh) {
                // The world test comes first because Location.distance throws for locations in
                // different worlds, and && skips the distance when the worlds differ.
                if (playerLocation.getWorld().equals(fbLocation.getWorld()) && fbLocation.distance(playerLocation) <= radius) {
                    FlyblockManager.inRange.put(uuid, true);
                } else {
                    FlyblockManager.inRange.put(uuid, false);
                }
            }
            if (!includeHigh) {
                // With the block at X 100 and radius 10, X from 90 to 110 inclusive is inside, a
                // 21-block span, and Z works the same way.
                int xMax = fbLocation.getBlockX() + radius;
                int xMin = fbLocation.getBlockX() - radius;

                int zMax = fbLocation.getBlockZ() + radius;
                int zMin = fbLocation.getBlockZ() - radius;

                if (playerLocation.getWorld().equals(fbLocation.getWorld()) && playerLocation.getBlockX() <= xMax && playerLocation.getBlockX() >= xMin && playerLocation.getBlockZ() >= zMin && playerLocation.getBlockZ() <= zMax) {
                    FlyblockManager.inRange.put(uuid, true);
                } else {
                    FlyblockManager.inRange.put(uuid, false);
                }
            }

        }
    }
    /**
     * Once its end time is reached, the first expired entry in iteration order is removed and its
     * block turned to air. The loop skips unexpired entries, so each call handles at most one
     * flyblock.
     */
    public static void blockBreakRunnable() {
        if (FlyblockManager.flyblocksEndTimes.isEmpty()) return;
        for (Map.Entry<String, Integer> entry : FlyblockManager.flyblocksEndTimes.entrySet()) {
            String key = entry.getKey();
            int endTime = entry.getValue();
            // Minutes since the epoch as in registerFlyblock: end time 28000060 read at minute
            // 28000060 leaves 0, which already counts as expired.
            int currentTimeInMin = (int) ((System.currentTimeMillis() / 1000 / 60));
            int timeLeft = endTime - currentTimeInMin;
            if (timeLeft > 0) continue;
            Location locationBlockToBeBroken = FlyblockManager.flyblocksLocations.get(key);
            Block blockToBeBroken = locationBlockToBeBroken.getBlock();
            // The block is cleared first, using the location that is still in the map.
            blockToBeBroken.setType(Material.AIR);
            FlyblockManager.flyblocksEndTimes.remove(key);
            FlyblockManager.flyblocksLevels.remove(key);
            FlyblockManager.flyblocksLocations.remove(key);
            FlyblockManager.inRange.remove(key);
            Player player = null;
            Boolean isOnline = false;
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getUniqueId().toString().equals(key)) {
                    player = p.getPlayer();
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',MainClassFB.plugin.getConfig().getString("onlineExpired")));
                    isOnline = true;
                    player.setAllowFlight(false);
                    player.setFlying(false);
                    break;
                }
            }
            // The contains check keeps each UUID listed at most once.
            if (!isOnline && !FlyblockManager.offlinePlayers.contains(key)) {
                FlyblockManager.offlinePlayers.add(key);
            }
            // the map was modified, so the iteration cannot go on
            break;
        }
    }

    public static void addFlyblockLocationsToArrayRunnable() {
        // Sized to the map at this moment and filled in the map's value order.
        fbLocs = new Location[FlyblockManager.flyblocksLocations.size()];
        int index = 0;
        for (Location location : FlyblockManager.flyblocksLocations.values()) {
            fbLocs[index] = location;
            index++;
        }
    }

    public static void spawnParticlesRunnable1() {
        int offsetX = 0;
        int offsetY = 0;
        int offsetZ = 0;
        int speed = 1;
        int amount = 10;
        int range = 10;
        // Each particle point is the top centre of the block: half a block into X and Z and one
        // block up.
        for (Location center : FlyblockManager.fbLocs) {
            World world = center.getWorld();
            int x = center.getBlockX();
            int y = center.getBlockY();
            int z = center.getBlockZ();
            Location partLocation = new Location(world, x+0.5F, y+1, z+0.5F);
            ParticleEffect.ENCHANTMENT_TABLE.display(offsetX, offsetY, offsetZ, speed, amount, partLocation, range);
        }
    }
    /**
     * Spins on the clock without sleeping, holding the calling thread for the whole wait; zero or
     * a negative value returns at once.
     */
    public static void waitseconds(int secondsToWait) {
        long waitTime = secondsToWait * 1000;
        long start = System.currentTimeMillis();
        while ((System.currentTimeMillis() - start) < waitTime) {
        }
    }
    public static void spawnParticlesRunnable2() {
        // Same placement as spawnParticlesRunnable1, with non-zero offsets, a higher speed and
        // fewer particles.
        int offsetX = 2;
        int offsetY = 2;
        int offsetZ = 2;
        int speed = 2;
        int amount = 5;
        int range = 10;
        for (Location center : FlyblockManager.fbLocs) {
            World world = center.getWorld();
            int x = center.getBlockX();
            int y = center.getBlockY();
            int z = center.getBlockZ();
            Location partLocation = new Location(world, x+0.5F, y+1, z+0.5F);
            ParticleEffect.VILLAGER_HAPPY.display(offsetX, offsetY, offsetZ, speed, amount, partLocation, range);
        }
    }

    /* Tools */
    public static Object getKeyFromValue(Map map, Object value) {
        // Same lookup as EventRightClickOnFlyblock.getKeyFromValue: the first key in iteration
        // order whose value equals value, or null; a null stored value makes equals throw.
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
