/*
 * Checks the plugin's commands on a server started fresh for each test: enabling with and without
 * Vault, the shop that /flyblock opens and how its slots follow flyblocksOnSell, buying through
 * the economy, and /fb giving a level to a named player. Each run call returns only what its own
 * lines printed, so an assertion sees just that output.
 */
package com.syrato.flyblock;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Enabling, the shop with its purchases, and /fb. */
public class CommandsTest extends ServerTestBase {
	@Test
	public void enablingWritesTheDataFilesAndEnablesWithoutVault() throws Exception {
		for (String name : new String[] {"config.yml", "fbdata.yml", "flyblocks.yml"}) {
			assertTrue(name, new File(dir.getRoot(), "plugins/Flyblock/" + name).exists());
		}
		assertHas(run("/fb 1 nobody"), "[console] Player not found.");
		server.stop();
		start(false);
		// The restart's startup lines are part of this output, since run returns everything
		// printed since its previous call.
		String printed = run("/flyblock");
		assertHas(printed, "No Vault dependency found!");
		assertHas(printed, "Flyblock(v. 1.0) Has been enabled");
		assertHas(printed, "[console] Only players can use this command!");
		assertNull(MainClassFB.econ);
	}

	@Test
	public void shopShowsTheLevelsOnSaleToPlayersAllowedIt() {
		String view = run("join alice", "alice /flyblock", "alice view");
		assertHas(view, "*** Flyblock Shop ***:");
		assertHas(view, "2: QUARTZ_ORE x1 \"Flyblock Lvl 1\" Radius: 10 | Duration: 30 minutes | Price: 1000");
		assertHas(view, "4: QUARTZ_ORE x1 \"Flyblock Lvl 2\" Radius: 20 | Duration: 60 minutes | Price: 2500");
		assertHas(view, "6: QUARTZ_ORE x1 \"Flyblock Lvl 3\" Radius: 30 | Duration: 120 minutes | Price: 5000");
		// With one level on sale, its item moves to the middle slot 4 and the title loses two
		// asterisks on each side.
		config().set("flyblocksOnSell", 1);
		view = run("alice /flyblock", "alice view");
		assertHas(view, "* Flyblock Shop *:");
		assertHas(view, "4: QUARTZ_ORE x1 \"Flyblock Lvl 1\"");
		assertHasNot(view, "Lvl 2");
		assertHas(run("perm alice flyblock.shop false", "alice /flyblock"), "[alice] You don't have permission to do that.");
	}

	@Test
	public void buyingTakesThePriceOrRefusesAShortBalance() {
		// Level 2 in slot 4 costs 2500, which is all of alice's money, so her balance ends at 0.0.
		run("join alice", "money alice 2500", "alice /flyblock");
		String printed = run("alice click 4", "alice info", "alice inv");
		assertHas(printed, "[alice] You bought a level 2 flyblock.");
		assertHas(printed, "alice's click was cancelled");
		assertHas(printed, "balance 0.0");
		assertHas(printed, "0: QUARTZ_ORE x1 \"Flyblock lvl 2\" Radius: 20 | Duration: 60 minutes");
		printed = run("alice click 2", "alice inv");
		assertHas(printed, "[alice] You don't have enough money for a level 1 flyblock.");
		assertHasNot(printed, "1: QUARTZ_ORE");
		// With all 36 slots full, the bought item is dropped in the world instead, and the 1000 is
		// still taken.
		fillInventory("alice");
		printed = run("money alice 1000", "alice click 2", "alice info");
		assertHas(printed, "QUARTZ_ORE x1 \"Flyblock lvl 1\" Radius: 10 | Duration: 30 minutes dropped at 0.0 64.0 0.0 in world");
		assertHas(printed, "balance 0.0");
	}

	@Test
	public void fbGivesAFlyblockOrTellsWhatIsWrong() {
		String printed = run("join alice", "/fb 3 alice", "alice inv");
		assertHas(printed, "[console] You gave a flyblock to alice");
		assertHas(printed, "[alice] You received a flyblock.");
		assertHas(printed, "0: QUARTZ_ORE x1 \"Flyblock lvl 3\" Radius: 30 | Duration: 120 minutes");
		// Alice with a capital matches alice, so the player lookup ignores case.
		assertHas(run("op alice", "alice /fb 1 Alice"), "[alice] You gave a flyblock to alice");
		assertHas(run("join bob", "bob /fb 1 bob"), "[bob] You don't have permission to do that.");
		assertHas(run("/fb 1"), "[console] Too few arguments.");
		assertHas(run("/fb 1 alice bob"), "[console] Too many arguments.");
		assertHas(run("/fb one alice"), "[console] The level must be a number.");
		assertHas(run("/fb 1.5 alice"), "[console] The level must be a number.");
		assertHas(run("/fb 0 alice"), "[console] That level is not on sale.");
		// The level limit is read from the config at once, without a restart.
		config().set("flyblocksOnSell", 2);
		assertHas(run("/fb 3 alice"), "[console] That level is not on sale.");
		assertHas(run("/fb 1 carol"), "[console] Player not found.");
	}
}
