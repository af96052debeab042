// Stand-in for an economy plugin behind Vault: balances kept in memory by player UUID.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	public double getBalance(OfflinePlayer player) {
		Double balance = balances.get(player.getUniqueId());
		return balance == null ? 0 : balance;
	}

	public void setBalance(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), amount);
	}

	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0 || amount > balance) {
			// Responses here carry only a success flag, unlike Vault's EconomyResponse, which also
			// reports the amount, the new balance and an error message.
			return new EconomyResponse(false);
		}
		setBalance(player, balance - amount);
		return new EconomyResponse(true);
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		if (amount < 0) {
			return new EconomyResponse(false);
		}
		setBalance(player, getBalance(player) + amount);
		return new EconomyResponse(true);
	}
}
