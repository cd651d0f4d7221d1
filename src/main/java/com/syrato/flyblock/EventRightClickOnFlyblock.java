/*
 * Opens a detail menu when a player right-clicks a registered flyblock, which is a quartz ore
 * block whose location is stored in FlyblockManager. The handler finds the owner's UUID by a
 * reverse lookup on the location map and reads the level, the minutes left and the configured
 * radius. It then resolves the owner's name, rebuilds the shared static GUI inventory, fills it
 * through prepareRightClickGUI and opens it. Because GUI is one static field, it must be rebuilt
 * before it is filled.
 */
package com.syrato.flyblock;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventRightClickOnFlyblock implements Listener {
    /**
     * Replaced by a fresh inventory with the same title at each opening, so each viewer keeps the
     * details they opened; prepareRightClickGUI fills all 18 slots (two rows of nine).
     */
    public static Inventory GUI = Bukkit.createInventory(null, 18, ChatColor.DARK_GRAY + "** Flyblock **");

    @EventHandler
    public void onFlyblockRightClick(PlayerInteractEvent e) {
        if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
        if (!e.getClickedBlock().getType().equals(Material.QUARTZ_ORE)) return;
        Location clickedBlockLocation = e.getClickedBlock().getLocation();
        // containsValue and the reverse lookup below both scan every stored location, matching on
        // Location equality of world, coordinates and facing.
        if (!FlyblockManager.flyblocksLocations.containsValue(clickedBlockLocation)) return;
        String ownerUUId = (String) getKeyFromValue(FlyblockManager.flyblocksLocations, clickedBlockLocation);
        String ownerName = "Owner not found";
        int fbLevel = FlyblockManager.flyblocksLevels.get(ownerUUId);
        // Minutes since the epoch, the unit of flyblocksEndTimes: an end time of 28000050 read at
        // minute 28000020 shows 30 minutes, and the value turns zero or negative once the end is
        // reached.
        int currentTime = (int) ((System.currentTimeMillis() / 1000 / 60));
        int duration = (FlyblockManager.flyblocksEndTimes.get(ownerUUId)) - currentTime;
        int radius = 0;
        // A level outside 1 to 3 shows radius 0.
        switch (fbLevel) {
            case 1: {
                radius = MainClassFB.plugin.getConfig().getInt("levelOneRadius");
                break;
            } case 2: {
                radius = MainClassFB.plugin.getConfig().getInt("levelTwoRadius");
                break;
            } case 3: {
                radius = MainClassFB.plugin.getConfig().getInt("levelThreeRadius");
                break;
            }
        }
        boolean ownerIsFound = false;
        // Online players are checked first; otherwise the name comes from the offline player
        // record, and an unknown UUID keeps the default.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getUniqueId().toString().equals(ownerUUId)) {
                ownerName = ChatColor.stripColor(p.getName());
                ownerIsFound = true;
                break;
            }
        }
        if (!ownerIsFound) {
            // The key must parse as a UUID string or fromString throws; getName can be null for a
            // player the server has never seen, and then the default text stays.
            UUID id = UUID.fromString(ownerUUId);
            String offlineName = Bukkit.getOfflinePlayer(id).getName();
            if (offlineName != null) ownerName = offlineName;
        }
        GUI = Bukkit.createInventory(null, 18, GUI.getName());
        prepareRightClickGUI(fbLevel,duration,radius,ownerName);
        e.getPlayer().openInventory(GUI);
    }

    /**
     * Writes into the static GUI, so the caller must create the inventory first. Owner goes in
     * slot 2, radius in 6, level in 12 and duration in 14 (third and seventh of the top row,
     * fourth and sixth of the bottom), and every other slot gets the pane named with a gray dash.
     */
    public void prepareRightClickGUI(int level, int duration, int radius, String owner) {
        ChatColor.stripColor(owner);
        ItemStack other = createItemGla((byte)0, ChatColor.GRAY + "-");
        ItemStack levelc = createItemCon((byte)12, ChatColor.GOLD + "Flyblock level: " + ChatColor.GRAY + level);
        ItemStack ownerc = createItemCon((byte)9, ChatColor.GOLD + "Flyblock owner: " + ChatColor.GRAY + owner);
        ItemStack durationc = createItemCon((byte)1, ChatColor.GOLD + "Flyblock duration: " + ChatColor.GRAY + duration + ChatColor.GOLD + " Minutes");
        ItemStack radiusc = createItemCon((byte)11, ChatColor.GOLD + "Flyblock radius: " + ChatColor.GRAY + radius);
        for (int i = 0; i < 18; i++) {
            if (i == 2) {
                GUI.setItem(i, ownerc);
            } else if (i == 6) {
                GUI.setItem(i, radiusc);
            } else if (i == 12) {
                GUI.setItem(i, levelc);
            }  else if (i == 14) {
                GUI.setItem(i, durationc);
            } else {
                GUI.setItem(i, other);
            }
        }
    }
    /**
     * Returns the first key in the map's iteration order whose value equals value, or null when
     * none does; for a HashMap, which of several matching keys wins is not fixed, and a key mapped
     * to null makes the equals call throw.
     */
    public static Object getKeyFromValue(Map map, Object value) {
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }

    /* createItem Tool for the menu */
    private ItemStack createItemCon(Byte data, String name){
        // data is unboxed and widened into the stack's damage value, which picks the material
        // variant; the display name replaces the default item name.
        ItemStack item = new ItemStack(Material.CONCRETE_POWDER, 1, data);
        ItemMeta	meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /* createItem Tool for the menu */
    private ItemStack createItemGla(Byte data, String name){
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, data);
        ItemMeta	meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
