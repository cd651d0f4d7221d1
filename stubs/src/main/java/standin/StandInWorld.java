// Stand-in of a server's world: blocks by position, all air until set, kept in a file between runs;
// a dropped item is printed and left lying.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

class StandInWorld implements World {
	private final StandInServer server;
	private final String name;
	private final Map<List<Integer>, Material> blocks = new HashMap<>();

	StandInWorld(StandInServer server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		List<Integer> at = Arrays.asList(x, y, z);
		World world = this;
		return new Block() {
			@Override
			public Material getType() {
				// Unset positions read as air here, unlike Bukkit, which returns the generated
				// terrain.
				return blocks.getOrDefault(at, Material.AIR);
			}

			@Override
			public void setType(Material type) {
				blocks.put(at, type);
			}

			@Override
			public Location getLocation() {
				return new Location(world, x, y, z);
			}
		};
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		// Unlike Bukkit, nothing spawns in the world; the drop is only printed, and the returned
		// item just reports its type.
		server.print(StandInServer.describe(item) + " dropped at " + location.getX() + " " + location.getY() + " " + location.getZ() + " in " + name);
		return () -> EntityType.DROPPED_ITEM;
	}

	/** Reads the blocks saved by save, a line each: x y z MATERIAL. */
	void load(File file) throws IOException {
		if (!file.exists()) return;
		for (String line : Files.readAllLines(file.toPath())) {
			String[] a = line.split(" ");
			blocks.put(Arrays.asList(Integer.valueOf(a[0]), Integer.valueOf(a[1]), Integer.valueOf(a[2])), Material.valueOf(a[3]));
		}
	}

	void save(File file) throws IOException {
		List<String> lines = new ArrayList<>();
		blocks.forEach((at, type) -> {
			if (type != Material.AIR) lines.add(at.get(0) + " " + at.get(1) + " " + at.get(2) + " " + type);
		});
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines);
	}
}
