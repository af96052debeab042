// Stand-in for WorldGuard's LocalPlayer: a Bukkit player as WorldGuard sees it; the global region asks nothing of it.
package com.sk89q.worldguard;

public class LocalPlayer {
}
