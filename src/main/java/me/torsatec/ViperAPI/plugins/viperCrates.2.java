package me.torsatec.ViperAPI.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.torsatec.ViperAPI.main;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;

public class viperCrates implements Listener{

    //general setup
    private static main mainClass;

    //listener

    public boolean InventoryClickEvent(org.bukkit.event.inventory.InventoryClickEvent e){
        // Only these whole-stack actions are checked; every other action returns false and goes
        // through untouched.
        if(e.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY) || e.getAction().equals(InventoryAction.COLLECT_TO_CURSOR) || e.getAction().equals(InventoryAction.DROP_ALL_CURSOR) || e.getAction().equals(InventoryAction.DROP_ALL_SLOT) || e.getAction().equals(InventoryAction.HOTBAR_MOVE_AND_READD) || e.getAction().equals(InventoryAction.PICKUP_ALL)|| e.getAction().equals(InventoryAction.PLACE_ALL) || e.getAction().equals(InventoryAction.SWAP_WITH_CURSOR)){
            // An absent lock key reads false unless the jar defaults set it, so unlocked players
            // pass.
            if(getCustomConfig().getBoolean("lock." + e.getWhoClicked().getName())){
                // Items are matched by ItemStack equality against the saved list, which must exist
                // whenever the lock flag is true.
                if(getCustomConfig().getList("invb4." + e.getWhoClicked().getName()).contains(e.getCurrentItem())){
                    if(e.getWhoClicked().getInventory().contains(e.getCurrentItem())){
                        e.setCancelled(true);
                        return false;
                    }else{
                        e.setCancelled(true);
                        // True only when a saved item is no longer in the player's inventory.
                        return true;
                    }
                }else{
                    // A stack not in the saved list is zeroed before cancelling, so it is
                    // discarded rather than moved.
                    e.getCurrentItem().setAmount(0);
                    e.setCancelled(true);
                    return false;
                }
            }
        }
        return false;
    }

    public boolean PlayerDropItemEvent(org.bukkit.event.player.PlayerDropItemEvent e){
        if(getCustomConfig().getBoolean("lock." + e.getPlayer().getName())){
            if(getCustomConfig().getList("invb4." + e.getPlayer().getName()).contains(e.getItemDrop().getItemStack())){
                if(e.getPlayer().getInventory().contains(e.getItemDrop().getItemStack())){
                    // The event is not cancelled, so the stack leaves the inventory and its
                    // dropped entity is deleted.
                    Entity items = e.getItemDrop();
                    items.remove();
                    return false;
                }else{
                    e.setCancelled(true);
                    // Same rule as the click handler: true only for a saved item missing from the
                    // inventory.
                    return true;
                }
            }else{
                e.getItemDrop().getItemStack().setAmount(0);
                Entity items = e.getItemDrop();
                items.remove();
                return false;
            }
        }
        return false;
    }






    //backend
    public String makeColors(String s){
        // Only lowercase codes are replaced, so "&A" stays as written.
        s = s.replaceAll("&0", "" + ChatColor.BLACK);                       //replacing '&' + color code with bukkit color
        s = s.replaceAll("&1", "" + ChatColor.DARK_BLUE);
        s = s.replaceAll("&2", "" + ChatColor.DARK_GREEN);
        s = s.replaceAll("&3", "" + ChatColor.DARK_AQUA);
        s = s.replaceAll("&4", "" + ChatColor.DARK_RED);
        s = s.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
        s = s.replaceAll("&6", "" + ChatColor.GOLD);
        s = s.replaceAll("&7", "" + ChatColor.GRAY);
        s = s.replaceAll("&8", "" + ChatColor.DARK_GRAY);
        s = s.replaceAll("&9", "" + ChatColor.BLUE);
        s = s.replaceAll("&a", "" + ChatColor.GREEN);
        s = s.replaceAll("&b", "" + ChatColor.AQUA);
        s = s.replaceAll("&c", "" + ChatColor.RED);
        s = s.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
        s = s.replaceAll("&e", "" + ChatColor.YELLOW);
        s = s.replaceAll("&f", "" + ChatColor.WHITE);
        s = s.replaceAll("&r", "" + ChatColor.RESET);
        s = s.replaceAll("&l", "" + ChatColor.BOLD);
        s = s.replaceAll("&o", "" + ChatColor.ITALIC);
        s = s.replaceAll("&k", "" + ChatColor.MAGIC);
        s = s.replaceAll("&m", "" + ChatColor.STRIKETHROUGH);
        s = s.replaceAll("&n", "" + ChatColor.UNDERLINE);
        return s;
    }

    private FileConfiguration spawnConfig = null;
    private File spawnConfigFile = null;

    public void reloadCustomConfig() {
        if (spawnConfigFile == null) {
            // The path is relative to the server's working directory and is set once, so reloads
            // reuse it.
            spawnConfigFile = new File("plugins/ViperData/plugins/viperCrates/customConfig.yml");
        }
        spawnConfig = YamlConfiguration.loadConfiguration(spawnConfigFile);

        // Look for defaults in the jar
        InputStream defConfigStream = mainClass.getResource("customConfig.yml");
        // Jar defaults only fill keys missing from the file.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration
                    .loadConfiguration(new InputStreamReader(defConfigStream));
            spawnConfig.setDefaults(defConfig);
        }
    }

    public FileConfiguration getCustomConfig() {
        // The file is loaded lazily on first access.
        if (spawnConfig == null) {
            reloadCustomConfig();
        }
        return spawnConfig;
    }

    public void saveCustomConfig() {
        // Nothing is written until the config has been loaded once.
        if (spawnConfig == null || spawnConfigFile == null) {
            return;
        }
        try {
            getCustomConfig().save(spawnConfigFile);
        } catch (IOException ex) {

        }
    }
}
