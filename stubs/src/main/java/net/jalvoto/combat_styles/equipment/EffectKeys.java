// Stand-in for the parent mod's EffectKeys: keys that tell worn copies of one definition apart.
package net.jalvoto.combat_styles.equipment;

public final class EffectKeys {
    private EffectKeys() {}

    /** The owner key of the {@code copy}-th worn piece of a definition, e.g. {@code mod:ring#1}. */
    public static String ownerOf(String definitionId, int copy) {
        return definitionId + "#" + copy;
    }
}
