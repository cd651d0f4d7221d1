// Stand-in of an economy plugin behind Vault: balances in memory, each starting at 0.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

class StandInEconomy implements Economy {
	final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		// Never refuses a withdrawal, so a balance can go below zero.
		double balance = getBalance(player) - amount;
		balances.put(player.getUniqueId(), balance);
		return new EconomyResponse(amount, balance);
	}
}
