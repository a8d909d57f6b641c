/*
 * Registers the mod's entry class with the loader under its mod id; it holds no other logic.
 */
package org.hp.hooked_sable_compat;

import net.neoforged.fml.common.Mod;

@Mod(Hooked_sable_compat.MODID)
public final class Hooked_sable_compat {
    public static final String MODID = "hooked_sable_compat";
}
