/*
 * Builds the tooltip for a sword item. After the base sword lines it adds a subtitle and then one
 * of two cards, chosen by the shared expanded flag read from TooltipContextAccess. The collapsed
 * card joins the translated names of the stack's innate affixes, resolved slot by slot through
 * InnateAffixes and AffixRegistry. The expanded card draws a frame, passes each translated line
 * through bracketed so bracket spans get the name colour, and fills in live numbers from the
 * Gazing and Convergence settings. Extra attunement lines depend on the local client player, so
 * two players can see different cards for the same stack.
 */
package net.jalvoto.combat_styles_content.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.jalvoto.combat_styles.affix.AffixRegistry;
import net.jalvoto.combat_styles.affix.StyleAffix;
import net.jalvoto.combat_styles.item.TooltipContextAccess;
import net.jalvoto.combat_styles.style.ClientHolder;
import net.jalvoto.combat_styles.style.InnateAffixes;
import net.jalvoto.combat_styles.style.StyleText;
import net.jalvoto.combat_styles_content.effect.GazingEffect;
import net.jalvoto.combat_styles_content.entity.BeholderEyes;
import net.jalvoto.combat_styles_content.entity.Convergence;
import net.jalvoto.combat_styles_content.entity.Gazing;
import net.jalvoto.combat_styles_content.entity.HookOptions;

/**
 * The Beholder claymore. Its tooltip lists the innate affix names when collapsed and a framed
 * ability card (abilities, variants, Gazing and its Convergence effect) when expanded.
 */
public class BeholderClaymoreItem extends SwordItem {

    private static final String KEY_SUBTITLE = "item.combat_styles_content.beholder_claymore.subtitle";
    private static final String KEY_HEADER = "item.combat_styles_content.beholder_claymore.header";

    /**
     * Prefix only: appendHoverText appends the 1-based slot number, so slot 0 reads the key ending
     * in ability_1.
     */
    private static final String KEY_ABILITY = "item.combat_styles_content.beholder_claymore.ability_";
    private static final String KEY_VARIANT_ECLIPSE = "item.combat_styles_content.beholder_claymore.variant_eclipse";
    private static final String KEY_VARIANT_SUPERNOVA = "item.combat_styles_content.beholder_claymore.variant_supernova";

    // Lines shown only while the local player is attuned.
    private static final String KEY_BOUND = "item.combat_styles_content.beholder_claymore.bound";
    private static final String KEY_CONVERGE = "item.combat_styles_content.beholder_claymore.converge";

    private static final String KEY_FOCUS = "item.combat_styles_content.beholder_claymore.focus";
    private static final String KEY_FOCUS_DESC = "item.combat_styles_content.beholder_claymore.focus_desc";

    private static final String KEY_GAZING_DESC = "item.combat_styles_content.beholder_claymore.gazing_desc";

    private static final String KEY_GAZED_EFFECT = "item.combat_styles_content.beholder_claymore.gazed_effect";
    private static final String KEY_EXPAND = "tooltip.combat_styles.expand_hint";

    /**
     * Converts the Convergence duration from ticks to seconds on the expanded card; the Gaze line
     * uses HookOptions' own constant instead.
     */
    private static final int SECOND = 20; // ticks

    // The frame drawn around the expanded card.
    private static final String TOP = "\u256d\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u256e";
    private static final String BOTTOM = "\u2570\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u256f";
    /**
     * EDGE starts every line inside the frame, STEP marks each ability entry, and TRAIL follows
     * EDGE on the variant lines so they sit under the abilities without a marker.
     */
    private static final String EDGE = "│ ";
    private static final String PIP = "◈";
    private static final String STEP = "├─ ";
    private static final String TRAIL = "   ";
    // Text between these brackets is highlighted in the NAME colour.
    private static final char BRACKET_OPEN = '[';
    private static final char BRACKET_CLOSE = ']';
    // Separates affix names on the collapsed card.
    private static final String SEPARATOR = " · ";
    /**
     * ACCENT is for the subtitle and focus heading, NAME for bracket spans and attunement lines,
     * NUMERAL for the header, FRAME for borders, collapsed names and the hint, and BODY for plain
     * text.
     */
    private static final ChatFormatting ACCENT = ChatFormatting.AQUA;
    private static final ChatFormatting NAME = ChatFormatting.LIGHT_PURPLE;
    private static final ChatFormatting NUMERAL = ChatFormatting.GOLD;
    private static final ChatFormatting FRAME = ChatFormatting.DARK_GRAY;
    private static final ChatFormatting BODY = ChatFormatting.GRAY;

    public BeholderClaymoreItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        int slots = InnateAffixes.slotCount(stack);
        // A stack with no innate slots gets neither subtitle nor card, only the base lines.
        if (slots <= 0) return;

        tooltip.add(Component.empty());
        tooltip.add(Component.literal(PIP + " ").withStyle(ACCENT).append(
                Component.translatable(KEY_SUBTITLE).withStyle(ACCENT, ChatFormatting.BOLD)));

        // Collapsed: only the affix names and the expand hint.
        if (!TooltipContextAccess.expanded()) {
            tooltip.add(Component.empty());
            // namesOf drops slots with no resolvable affix, so a stack whose slots are all empty
            // still prints the edge with nothing after it.
            tooltip.add(Component.literal(EDGE).withStyle(FRAME).append(namesOf(stack, slots).withStyle(FRAME)));
            tooltip.add(Component.translatable(KEY_EXPAND).withStyle(FRAME));
            return;
        }

        // Expanded: the framed card with one line per ability slot, the variants and the Gaze.
        tooltip.add(Component.empty());
        tooltip.add(Component.literal(TOP).withStyle(FRAME));
        tooltip.add(Component.literal(EDGE).withStyle(FRAME)
                .append(Component.translatable(KEY_HEADER).withStyle(NUMERAL)));
        // One line per slot, keyed by slot+1: a stack with 3 slots shows ability_1 to ability_3,
        // so every slot count a stack can have needs matching translation keys.
        for (int slot = 0; slot < slots; slot++) {
            tooltip.add(Component.literal(EDGE + STEP).withStyle(FRAME)
                    .append(abilityLine(KEY_ABILITY + (slot + 1))));

        }
        tooltip.add(Component.literal(EDGE + TRAIL).withStyle(FRAME)
                .append(abilityLine(KEY_VARIANT_ECLIPSE)));
        tooltip.add(Component.literal(EDGE + TRAIL).withStyle(FRAME)
                .append(abilityLine(KEY_VARIANT_SUPERNOVA)));
        tooltip.add(Component.literal(EDGE).withStyle(FRAME));
        tooltip.add(Component.literal(EDGE).withStyle(FRAME).append(
                Component.translatable(KEY_FOCUS).withStyle(ACCENT)));
        tooltip.add(Component.literal(EDGE + "  ").withStyle(FRAME).append(
                Component.translatable(KEY_FOCUS_DESC).withStyle(BODY)));
        // The Gaze bonus is a fraction shown as a whole percent, and the int cast truncates it, so
        // 0.125 gives 12. Dividing by TICKS_PER_SECOND, a double, keeps fractional seconds, so 30
        // ticks reads as 1.5.
        tooltip.add(Component.literal(EDGE + "  ").withStyle(FRAME).append(
                Component.translatable(KEY_GAZING_DESC,
                        (int) (GazingEffect.soulBonus() * 100.0),
                        StyleText.formatDecimal(Gazing.durationTicks() / HookOptions.TICKS_PER_SECOND)).withStyle(BODY)));
        // The arguments fill the key in order: the per-stack fraction as a truncated whole
        // percent, the stack cap, and the duration ticks over 20, so 100 ticks reads as 5. Unlike
        // the Gaze line, this text goes through bracketed, so its bracket spans take the name
        // colour.
        tooltip.add(Component.literal(EDGE + "  ").withStyle(FRAME).append(
                bracketed(Component.translatable(KEY_GAZED_EFFECT,
                        (int) (Convergence.perStack() * 100.0F),
                        Convergence.maxStacks(),
                        Convergence.durationTicks() / SECOND))));

        // The attunement lines belong inside the frame, so this call must stay before the bottom
        // border.
        appendAttunement(tooltip);

        tooltip.add(Component.literal(BOTTOM).withStyle(FRAME));
    }

    /** Adds the attunement lines when the local client player is attuned to the Beholder eyes. */
    private static void appendAttunement(List<Component> tooltip) {
        Player player = ClientHolder.localPlayer();
        // Without a local player, or when that player is not attuned, nothing is added and the
        // card closes right after the Convergence line.
        if (player == null || !BeholderEyes.attuned(player)) return;

        tooltip.add(Component.literal(EDGE).withStyle(FRAME));
        tooltip.add(Component.literal(EDGE).withStyle(FRAME).append(
                Component.translatable(KEY_BOUND,
                        StyleText.formatDecimal(BeholderEyes.attunedBonus(player)))
                .withStyle(NAME)));
        tooltip.add(Component.literal(EDGE).withStyle(FRAME).append(
                Component.translatable(KEY_CONVERGE).withStyle(NAME)));
    }

    private static Component abilityLine(String key) {
        // Abilities and variants are translated and then recoloured, so their translations can
        // mark names with square brackets.
        return bracketed(Component.translatable(key));
    }

    /**
     * Rebuilds the text with plain parts in the body colour and bracketed spans (brackets
     * included) in the name colour.
     */
    private static Component bracketed(Component source) {
        // getString flattens the translation to plain text, so any style on source is replaced by
        // the BODY and NAME colours below.
        String text = source.getString();
        MutableComponent line = Component.empty();
        int cursor = 0;
        while (cursor < text.length()) {
            int open = text.indexOf(BRACKET_OPEN, cursor);
            // The closing bracket is searched for from the opening one, so a ']' before any '['
            // stays in body text: "a]b[c]" gives "a]b" in body and "[c]" in name.
            int close = open < 0 ? -1 : text.indexOf(BRACKET_CLOSE, open);
            // An opening bracket with no closer, or no bracket at all, sends the rest of the text
            // to body colour with any bracket included, so "x [y" stays whole. Empty text skips
            // the loop and returns an empty component.
            if (open < 0 || close < 0) {
                line.append(Component.literal(text.substring(cursor)).withStyle(BODY));
                break;
            }
            line.append(Component.literal(text.substring(cursor, open)).withStyle(BODY));
            // The span keeps both brackets: "Hit [Eclipse] now" yields "Hit " in body, "[Eclipse]"
            // in name, then " now" in body on the next pass.
            line.append(Component.literal(text.substring(open, close + 1)).withStyle(NAME));
            // Because the search resumes after the closer, a second '[' inside a span belongs to
            // it: "[a[b]" is one name span.
            cursor = close + 1;
        }
        return line;
    }

    private static StyleAffix affixAt(ItemStack stack, int slot) {
        String affixId = InnateAffixes.affixFor(stack, slot);
        // A slot with no affix id yields null; namesOf skips a null whether it comes from a
        // missing id or from the registry lookup.
        return affixId == null ? null : AffixRegistry.get(affixId);
    }

    private static MutableComponent nameOf(StyleAffix affix) {
        // The affix's fallback name is shown when the language has no entry for its name key.
        return Component.translatableWithFallback(affix.nameKey(), affix.fallbackName());
    }

    /** For the collapsed card: the affix names, separated by middots. */
    private static MutableComponent namesOf(ItemStack stack, int slots) {
        MutableComponent line = Component.empty();
        for (int slot = 0; slot < slots; slot++) {
            StyleAffix affix = affixAt(stack, slot);
            if (affix == null) continue;
            // The separator goes in only once the line already has a sibling, so it falls between
            // names and never first or last: slots A, missing, C give "A · C".
            if (!line.getSiblings().isEmpty()) line.append(Component.literal(SEPARATOR));
            line.append(nameOf(affix));
        }
        return line;
    }
}
