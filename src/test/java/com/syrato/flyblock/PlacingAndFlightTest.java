/*
 * Checks placing a flyblock and what it gives its owner: the recorded level, location and end
 * time, and the cases that refuse placing. It also covers flight inside a square column or, with
 * includeHightInRadius, within a distance, no flight in another world, no fall damage near the
 * block, and particles shown only to players close by.
 */
package com.syrato.flyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.junit.Test;

/** Placing, flight, fall damage and particles around a placed flyblock. */
public class PlacingAndFlightTest extends ServerTestBase {
	@Test
	public void placingRegistersTheFlyblockForItsDuration() {
		run("join alice", "/fb 2 alice");
		int placed = minutes();
		assertHas(run("alice place 5 64 5", "alice inv"), "alice placed QUARTZ_ORE");
		String id = uuid("alice");
		assertEquals(Integer.valueOf(2), FlyblockManager.flyblocksLevels.get(id));
		assertEquals(at(5, 64, 5), FlyblockManager.flyblocksLocations.get(id));
		int end = FlyblockManager.flyblocksEndTimes.get(id);
		// The end lies 60 minutes, level 2's duration, after the minute read before or after
		// placing.
		assertTrue(end - placed == 60 || end - minutes() == 60);
	}

	@Test
	public void placingIsRefusedInABannedWorldOnCooldownForASecondFlyblockOrWithoutTheLevel() {
		// The config lists WORLD_nether while the world is world_nether, so the refusal shows that
		// the match ignores case.
		config().set("bannedWorlds", Arrays.asList("WORLD_nether"));
		run("join alice", "/fb 1 alice", "/fb 1 alice", "alice tp 0 64 0 world_nether");
		String printed = run("alice place 5 64 5");
		assertHas(printed, "[alice] Flyblocks can't be placed in this world.");
		assertHas(printed, "alice could not place");
		run("alice tp 0 64 0 world", "alice place 5 64 5");
		printed = run("alice place 6 64 6 1");
		assertHas(printed, "[alice] You can place another flyblock in ");
		assertHas(printed, "alice could not place");
		// The cooldown is checked before the one-placed-at-a-time rule, so it must be zeroed to
		// reach that rule.
		config().set("fbPlaceCooldown", 0);
		assertHas(run("alice place 6 64 6 1"), "[alice] You can have only one flyblock placed at a time.");
		run("alice break 5 64 5", "perm alice flyblock.levelOne false");
		printed = run("alice place 6 64 6 1");
		assertHas(printed, "[alice] You don't have permission to place a level 1 flyblock.");
		assertEquals(Material.AIR, block(6, 64, 6));
		assertTrue(FlyblockManager.flyblocksLocations.isEmpty());
		// Quartz ore from an ordinary block, only renamed flyblock, is placed as a plain block,
		// registers nothing and prints no error.
		printed = run("setblock 1 64 1 quartz_ore", "alice break 1 64 1", "alice rename 2 flyblock", "alice place 6 64 6 2");
		assertHas(printed, "alice placed QUARTZ_ORE");
		assertHasNot(printed, "Error");
		assertTrue(FlyblockManager.flyblocksLocations.isEmpty());
	}

	@Test
	public void ownerMayFlyWithinTheRadiusOnly() {
		run("join alice", "/fb 1 alice", "alice place 0 64 0", "alice tp 5 200 5", "tick 10");
		assertHas(run("alice fly"), "alice is flying");
		run("alice tp 30 64 0", "tick 10");
		assertHas(run("alice info"), "flight allowed false, flying false");
		// With height counted, the bound is a distance from the block: 0 74 0 is exactly 10 away
		// and allowed, while 8 64 8 is about 11.3 away and refused, though it lies inside the
		// square.
		config().set("includeHightInRadius", true);
		run("alice tp 0 74 0", "tick 10");
		assertHas(run("alice fly"), "alice is flying");
		run("alice tp 8 64 8", "tick 10");
		assertHas(run("alice fly"), "alice can't fly here");
	}

	@Test
	public void noFlightInAnotherWorldAtTheFlyblocksCoordinates() {
		run("join alice", "join bob", "/fb 1 alice", "/fb 1 bob", "alice place 0 64 0", "bob place 40 64 40");
		run("alice tp 0 65 0 world_nether", "bob tp 40 65 40", "tick 10");
		assertHas(run("alice fly"), "alice can't fly here");
		assertHas(run("bob fly"), "bob is flying");
		config().set("includeHightInRadius", true);
		// bob at height 90 is 26 above his block at 64, past radius 10 once height counts.
		String printed = run("bob tp 40 90 40", "tick 10", "alice fly", "bob fly");
		assertHas(printed, "alice can't fly here");
		assertHas(printed, "bob can't fly here");
	}

	@Test
	public void squareColumnBoundsAreInclusive() {
		run("join alice", "/fb 1 alice", "alice place 100 64 100");
		// Radius 10 around x and z 100 allows 90 to 110 inclusive at any height, here y 0; 89 or
		// 111 on either axis is refused.
		run("alice tp 110 0 90", "tick 10");
		assertHas(run("alice fly"), "alice is flying");
		for (String outside : new String[] {"111 64 100", "89 64 100", "100 64 111", "100 64 89"}) {
			run("alice tp " + outside, "tick 10");
			assertHas(run("alice fly"), "alice can't fly here");
		}
	}

	@Test
	public void noFallDamageWithinRadiusPlusFalldamageRange() {
		// The fall damage cut-off lies between 14 and 15 blocks from a radius 10 block.
		run("join alice", "/fb 1 alice", "alice place 0 64 0", "alice tp 14 64 0");
		assertHas(run("alice fall"), "alice took no fall damage");
		run("alice tp 15 64 0");
		assertHas(run("alice fall"), "alice took fall damage");
		String printed = run("alice tp 0 64 0 world_nether", "alice fall");
		assertHas(printed, "alice took fall damage");
		assertHasNot(printed, "Error");
	}

	@Test
	public void particlesShowAboveEachFlyblockToPlayersInRange() {
		run("join alice", "join bob", "/fb 1 alice", "alice place 0 64 0", "bob tp 0 64 11");
		// bob is about 10.6 blocks from the particle point 0.5 65.0 0.5 and sees nothing.
		String printed = run("tick 11");
		assertHas(printed, "[alice] (particle ENCHANTMENT_TABLE x10 at 0.5 65.0 0.5)");
		assertHas(printed, "[alice] (particle VILLAGER_HAPPY x5 at 0.5 65.0 0.5)");
		assertHasNot(printed, "[bob]");
	}
}
