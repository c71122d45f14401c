/*
 * Builds the beholder claymore's hover text with an empty tooltip context and compares the lines'
 * strings, colours and styles with expected cards. These inputs are all shared static state, so
 * each test sets what it relies on first: the collapsed or expanded flag on TooltipContextAccess,
 * the innate affixes from InnateAffixes.define, translations put straight into
 * TranslatableContents.LANGUAGE, and status numbers in StatusEffectConfig. An untranslated key
 * shows either as the key itself or as the item's fallback text.
 */
package net.jalvoto.combat_styles_content.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.jalvoto.combat_styles.affix.*;
import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles.equipment.*;
import net.jalvoto.combat_styles.item.TooltipContextAccess;
import net.jalvoto.combat_styles.style.*;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.*;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;

class BeholderClaymoreTooltipTest {
    /**
     * Prefix shared by the claymore's translation keys.
     */
    static final String K = "item.combat_styles_content.beholder_claymore.";
    static final Item CLAYMORE = Game.item("beholder_claymore");

    static List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        CLAYMORE.appendHoverText(new ItemStack(CLAYMORE), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines;
    }

    static List<String> text() {
        return tooltip().stream().map(Component::getString).toList();
    }

    static TextColor color(Component c) {
        return c.getStyle().getColor();
    }

    static TextColor of(ChatFormatting f) {
        return TextColor.fromLegacyFormat(f);
    }

    @Test
    void collapsedCardNamesTheAffixesOrNothingWithoutSlots() {
        TooltipContextAccess.setExpanded(false);
        InnateAffixes.define(CLAYMORE, List.of());
        // With no affix slots defined, the tooltip is empty.
        assertEquals(List.of(), tooltip());
        AffixRegistry.register(new StyleAffix("t:lance", "affix.t.lance", "Twin Lance"));
        AffixRegistry.register(new StyleAffix("t:gaze", "affix.t.gaze", "Gaze"));
        // Gaze has a translation and shows as "Long Gaze"; the lance has none and keeps its
        // fallback name.
        TranslatableContents.LANGUAGE.put("affix.t.gaze", "Long Gaze");
        // The null slot and the unregistered id are both left out of the joined line.
        InnateAffixes.define(CLAYMORE, Arrays.asList(null, "t:lance", "t:unknown", "t:gaze"));
        List<Component> lines = tooltip();
        assertEquals(List.of("", "◈ Innate Affixes", "", "│ Twin Lance · Long Gaze", "tooltip.combat_styles.expand_hint"),
                lines.stream().map(Component::getString).toList());
        // The subtitle text is the first sibling of the second line.
        Component subtitle = lines.get(1).getSiblings().get(0);
        assertEquals(of(ChatFormatting.AQUA), color(subtitle));
        assertTrue(subtitle.getStyle().isBold());
    }

    @Test
    void expandedCardFramesAbilitiesGazeAndAttunementLines() {
        TooltipContextAccess.setExpanded(true);
        // These ids are unregistered, and the expanded card names no affixes at all.
        InnateAffixes.define(CLAYMORE, Arrays.asList("a", null, "b"));
        // The "[" before "foes" has no closing bracket, so that text stays gray rather than being
        // highlighted.
        TranslatableContents.LANGUAGE.put(K + "ability_1", "Casts [Twin Lance] at [foes");
        TranslatableContents.LANGUAGE.put(K + "gazing_desc", "+%s%% soul for %ss");
        TranslatableContents.LANGUAGE.put(K + "gazed_effect", "[Gazed] +%s%% a stack, %s stacks, %ss");
        TranslatableContents.LANGUAGE.put(K + "bound", "Bound x%s");
        // The card reads its numbers from these configs: 30 ticks shows as 1.5s, perStack 0.1 as
        // +10%, maxStacks as 3 stacks, and 300 ticks as 15s.
        StatusEffectConfig.get("gazing").durationTicks = 30;
        var gazed = StatusEffectConfig.get("gazed");
        gazed.perStack = 0.1F;
        gazed.maxStacks = 3;
        gazed.durationTicks = 300;
        // Frame borders of 25 box-drawing dashes each.
        String top = "╭" + "─".repeat(25) + "╮", bottom = "╰" + "─".repeat(25) + "╯";
        List<String> card = new ArrayList<>(List.of("", "◈ Innate Affixes", "", top, "│ Abilities",
                "│ ├─ Casts [Twin Lance] at [foes", "│ ├─ Ability 2", "│ ├─ Ability 3",
                "│    [Eclipse] variant", "│    [Supernova] variant", "│ ", "│ Focus",
                "│   Gather your eyes into a crown, then release a shockwave", "│   +20% soul for 1.5s", "│   [Gazed] +10% a stack, 3 stacks, 15s", bottom));
        assertEquals(card, text());
        List<Component> lines = tooltip();
        // The ability line splits into three parts: gray text, the bracketed name in light purple,
        // then the rest in gray.
        List<Component> ability = lines.get(5).getSiblings().get(0).getSiblings();
        assertEquals(List.of("Casts ", "[Twin Lance]", " at [foes"), ability.stream().map(Component::getString).toList());
        assertEquals(List.of(of(ChatFormatting.GRAY), of(ChatFormatting.LIGHT_PURPLE), of(ChatFormatting.GRAY)),
                ability.stream().map(BeholderClaymoreTooltipTest::color).toList());
        // On the gazed line, the bracketed "[Gazed]" part is light purple.
        assertEquals(of(ChatFormatting.LIGHT_PURPLE), color(lines.get(14).getSiblings().get(0).getSiblings().get(1)));
        // a local player holding the claymore is attuned only once a replacing profile is set
        Player player = Game.player(Game.level(), 0, 0, CLAYMORE);
        ClientHolder.setLocalPlayer(player);
        assertEquals(card, text());
        // A profile with the replacing flag true and 2.5F in its settings adds a spacer, "Bound
        // x2.5" and "Convergence" just above the bottom border.
        SummonProfiles.set(player, new SummonProfile("p", List.of(), true,
                new SummonProfile.Settings(null, null, 2.5F, null, null, null), List.of(), List.of()));
        card.addAll(card.size() - 1, List.of("│ ", "│ Bound x2.5", "│ Convergence"));
        assertEquals(card, text());
        // Cleared so the local player does not carry over into other tests.
        ClientHolder.setLocalPlayer(null);
    }
}
