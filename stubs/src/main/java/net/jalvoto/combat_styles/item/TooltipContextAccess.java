// Stand-in for the parent's tooltip state: whether tooltips show their expanded form.
package net.jalvoto.combat_styles.item;

public final class TooltipContextAccess {
    private static boolean expanded;

    private TooltipContextAccess() {}

    public static boolean expanded() {
        return expanded;
    }

    /** Host side: the expand key held (true) or released. */
    public static void setExpanded(boolean value) {
        expanded = value;
    }
}
