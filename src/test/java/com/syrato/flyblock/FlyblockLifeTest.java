/*
 * Follows a placed flyblock through the rest of its life: the read-only details view on
 * right-click, breaking by the owner or by a bypass holder, expiry, and removal without an event,
 * for both online and offline owners. It also covers the refund of the minutes left and the reload
 * after a restart. Tests change durations, end times and blocks directly, then run ticks for the
 * plugin to act on them.
 */
package com.syrato.flyblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.Test;

/** A placed flyblock's details, its breaking, expiry, loss and restart. */
public class FlyblockLifeTest extends ServerTestBase {
	@Test
	public void rightClickShowsTheDetailsInAReadOnlyView() {
		// The viewer is not the owner; the duration may read 59 or 60 because a minute boundary
		// can pass between placing and viewing.
		run("join alice", "join bob", "/fb 2 alice", "alice place 5 64 5");
		String view = run("bob rightclick 5 64 5", "bob view");
		assertHas(view, "2: CONCRETE_POWDER x1 \"Flyblock owner: alice\"");
		assertHas(view, "6: CONCRETE_POWDER x1 \"Flyblock radius: 20\"");
		assertHas(view, "12: CONCRETE_POWDER x1 \"Flyblock level: 2\"");
		assertTrue(view, view.matches("(?s).*14: CONCRETE_POWDER x1 \"Flyblock duration: (59|60) Minutes\".*"));
		assertHas(run("bob click 14"), "bob's click was cancelled");
	}

	@Test
	public void onlyTheOwnerOrABypassBreaksAFlyblockBack() {
		config().set("fbPlaceCooldown", 0);
		run("join alice", "join bob", "/fb 1 alice", "alice place 5 64 5", "tick 10");
		assertHas(run("bob break 5 64 5"), "[bob] You can't break another player's flyblock.");
		assertEquals(Material.QUARTZ_ORE, block(5, 64, 5));
		// Her refund keeps the time left, 29 or 30 of level 1's 30 minutes, and she loses flight
		// as the block turns to air.
		String printed = run("alice break 5 64 5", "alice inv", "alice info");
		assertHas(printed, "[alice] Your flyblock was added back to your inventory.");
		assertTrue(printed, printed.matches("(?s).*0: QUARTZ_ORE x1 \"Flyblock lvl 1\" Radius: 10 \\| Duration: (29|30) minutes\n.*"));
		assertHas(printed, "flight allowed false");
		assertEquals(Material.AIR, block(5, 64, 5));
		// With flyblock.bypassblock, bob breaks alice's block and the item goes to his own
		// inventory, while alice still loses flight.
		run("alice place 5 64 5", "tick 10", "perm bob flyblock.bypassblock");
		printed = run("bob break 5 64 5", "bob inv", "alice info");
		assertHas(printed, "[bob] Your flyblock was added back to your inventory.");
		assertHas(printed, "0: QUARTZ_ORE x1 \"Flyblock lvl 1\"");
		assertHas(printed, "flight allowed false");
	}

	@Test
	public void anExpiredFlyblockTurnsToAirAndGroundsItsOwner() {
		config().set("levelOneDuration", 0);
		run("join alice", "join bob", "/fb 2 alice", "/fb 1 bob", "alice place 5 64 5", "bob place 40 64 40", "quit bob");
		run("tick 10", "alice fly");
		assertEquals(Material.AIR, block(40, 64, 40));
		// An end time equal to the current minute counts as expired.
		FlyblockManager.flyblocksEndTimes.put(uuid("alice"), minutes());
		String printed = run("tick 100", "alice info");
		assertHas(printed, "[alice] Your flyblock has expired.");
		assertHas(printed, "flight allowed false, flying false");
		assertEquals(Material.AIR, block(5, 64, 5));
		assertHas(run("join bob"), "[bob] Your flyblock expired while you were offline.");
	}

	@Test
	public void aFlyblockRemovedWithoutAnEventIsDroppedAndItsOwnerTold() {
		run("join alice", "join bob", "/fb 1 alice", "/fb 1 bob", "alice place 5 64 5", "bob place 40 64 40", "tick 10", "alice fly", "quit bob");
		// Setting air fires no break event, so only the plugin's own check can find that both
		// blocks are gone.
		String printed = run("setblock 5 64 5 air", "setblock 40 64 40 air", "tick 100", "alice info");
		assertHas(printed, "[alice] Your flyblock was destroyed.");
		assertHas(printed, "[alice] An explosion or another plugin may have removed it.");
		assertHas(printed, "flight allowed false, flying false");
		assertHas(run("tick 100", "join bob"), "[bob] Your flyblock was destroyed while you were offline.");
		assertTrue(FlyblockManager.flyblocksLocations.isEmpty());
	}

	@Test
	public void theLaterOfTwoFlyblocksIsHandledWhenOnlyItsTimeIsUpOrBlockGone() {
		// alice's UUID comes before bob's and carol's in the maps' order
		config().set("levelOneDuration", 0);
		run("join alice", "join bob", "join carol", "/fb 2 alice", "/fb 1 bob", "/fb 2 carol");
		run("alice place 5 64 5", "bob place 40 64 40", "carol place -40 64 -40", "setblock -40 64 -40 air");
		// Both assertions confirm that alice's entry comes first; hers is level 2 and still in
		// place, so the test shows that the entries after one that is left alone are still handled
		// in the same tick.
		assertEquals(uuid("alice"), FlyblockManager.flyblocksEndTimes.keySet().iterator().next());
		assertEquals(uuid("alice"), FlyblockManager.flyblocksLocations.keySet().iterator().next());
		String printed = run("tick 1");
		assertHas(printed, "[bob] Your flyblock has expired.");
		assertHas(printed, "[carol] Your flyblock was destroyed.");
		assertEquals(Material.AIR, block(40, 64, 40));
		assertEquals(1, FlyblockManager.flyblocksLocations.size());
	}

	@Test
	public void aRefundedFlyblockLastsTheMinutesItHadLeft() {
		config().set("fbPlaceCooldown", 0);
		run("join alice", "/fb 3 alice", "alice place 5 64 5");
		// With 40 minutes forced as remaining, the refund must carry 40 rather than level 3's full
		// 120.
		FlyblockManager.flyblocksEndTimes.put(uuid("alice"), minutes() + 40);
		assertHas(run("alice break 5 64 5", "alice inv"), "Duration: 40 minutes");
		int placed = minutes();
		run("alice place 5 64 5");
		assertEquals(Integer.valueOf(3), FlyblockManager.flyblocksLevels.get(uuid("alice")));
		int end = FlyblockManager.flyblocksEndTimes.get(uuid("alice"));
		// Either the minute before placing or the one after is the base, in case the clock turned
		// over in between.
		assertTrue(end - placed == 40 || end - minutes() == 40);
		fillInventory("alice");
		assertHas(run("alice break 5 64 5"), "Flyblock lvl 3\" Radius: 30 | Duration: 40 minutes dropped at 0.0 64.0 0.0 in world");
	}

	@Test
	public void flyblocksComeBackAfterARestart() throws Exception {
		run("join alice", "/fb 2 alice", "alice place 5 64 5");
		String id = uuid("alice");
		int end = FlyblockManager.flyblocksEndTimes.get(id);
		server.stop();
		assertHas(new String(Files.readAllBytes(new File(dir.getRoot(), "plugins/Flyblock/flyblocks.yml").toPath()), "UTF-8"), id);
		// start clears every static map before loading, so these values can only come from the
		// saved file.
		start(true);
		assertEquals(Integer.valueOf(2), FlyblockManager.flyblocksLevels.get(id));
		assertEquals(Integer.valueOf(end), FlyblockManager.flyblocksEndTimes.get(id));
		assertEquals(at(5, 64, 5), FlyblockManager.flyblocksLocations.get(id));
		assertHas(run("join alice", "tick 10", "alice fly"), "alice is flying");
		// Back online with her block intact, alice is not listed as having lost it while offline.
		assertFalse(FlyblockManager.offlineWhileBlockGotBroken.contains(id));
	}
}
