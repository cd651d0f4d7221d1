// Stand-in of a server's player: where it stands, its inventory, open view, flight and permissions.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID id;
	private final StandInInventory inventory = new StandInInventory(36, "container.inventory");
	final Map<String, Boolean> permissions = new HashMap<>();
	boolean op;
	boolean allowFlight;
	boolean flying;
	Location location;
	InventoryView view;

	StandInPlayer(StandInServer server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
		id = offlineId(name);
	}

	/** The UUID an offline-mode server gives a name. */
	static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public Player getPlayer() {
		return server.getOnlinePlayers().contains(this) ? this : null;
	}

	@Override
	public EntityType getType() {
		return EntityType.PLAYER;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/** A permission set for the player wins; else plugin.yml's default; else only ops have it. */
	@Override
	public boolean hasPermission(String permission) {
		Boolean set = permissions.get(permission);
		if (set != null) return set;
		String given = server.permissionDefaults.getOrDefault(permission, "op");
		return given.equals("true") || given.equals("op") && op || given.equals("not op") && !op;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView openInventory(Inventory top) {
		Player player = this;
		// No InventoryOpenEvent is fired here, unlike Bukkit, so the view always opens.
		view = new InventoryView() {
			@Override
			public Inventory getTopInventory() {
				return top;
			}

			@Override
			public Inventory getBottomInventory() {
				return inventory;
			}

			@Override
			public HumanEntity getPlayer() {
				return player;
			}
		};
		return view;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) flying = false;
	}

	@Override
	public void setFlying(boolean value) {
		// Bukkit throws when flight is turned on without allowFlight; here the flag is set anyway.
		flying = value;
	}

	@Override
	public boolean isFlying() {
		return flying;
	}

	@Override
	public void setFallDistance(float distance) {
		// the stand-in keeps no fall distance: a fall is dealt whole by the console's fall line
	}

	@Override
	public void playSound(Location at, Sound sound, float volume, float pitch) {
		// The location, volume and pitch are ignored; the sound is only printed.
		server.print("[" + name + "] (sound " + sound + ")");
	}

	@Override
	public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ, double extra) {
		server.print("[" + name + "] (particle " + particle + " x" + count + " at " + at.getX() + " " + at.getY() + " " + at.getZ() + ")");
	}
}
