/*
 * Declares every Shadowsz tunable as a NeoForge ModConfigSpec and exposes each one as a public
 * static handle that other code reads with get(). A single static initializer walks one Builder
 * through a fixed order of sections. It opens an outer "shadows" section, then pushes, defines and
 * pops progression, army, mechanics, attunement, scrolls, summoning, absorption, interface and
 * entities in turn. SPEC is built only after the final pop. scrollFlags is the one method: it
 * reads the three scroll toggles at call time and folds them into a bitmask using the SCROLL_*
 * constants.
 */
package com.renlanix.shadowsz.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All tunables for Shadowsz, defined as a NeoForge config spec.
 *
 * <p>Every value here is <b>hot-reloading</b>: changes are picked up while the game is running.
 */
public class ShadowConfig {

    /**
     * Assigned as the very last step of the static block, after every define and pop, so the built
     * spec holds all the values below; each key lands at a path such as
     * shadows.progression.progressMode.
     */
    public static final ModConfigSpec SPEC;

    // ---- Progression ---------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue PROGRESS_MODE;
    /** Player XP needed to go from level 1 to 2; each further level costs {@code + (level - 1) * PLAYER_XP_STEP}. */
    public static final ModConfigSpec.IntValue PLAYER_XP_BASE;
    /**
     * Per-level increment on top of PLAYER_XP_BASE; with the defaults 500 and 50, level 3 to 4
     * costs 500 + (3 - 1) * 50 = 600 XP, and a step of 0 (the range allows it) makes every level
     * cost the same.
     */
    public static final ModConfigSpec.IntValue PLAYER_XP_STEP;
    /** Block radius of the Shadow Monarch proximity buff. */
    public static final ModConfigSpec.DoubleValue MONARCH_RADIUS;
    /**
     * Strength of the Shadow Monarch's proximity AURA: the fraction of the shadow's max HP / armor /
     * attack damage added while near the owner (0.15 = +15%). Only benefits shadows near
     * the owner; set to 0 to disable.
     */
    public static final ModConfigSpec.DoubleValue MONARCH_BUFF;
    /**
     * Multiplier applied to every attribute bonus granted by a Necromancer / Shadow Overlord /
     * Shadow Monarch title (umbral spell power, mana regen, max mana). 1.0 = the designed bonuses,
     * 2.0 = double, 0.0 = titles grant no stats.
     */
    public static final ModConfigSpec.DoubleValue TITLE_BONUS_MULTIPLIER;
    // ---- Army caps (used ONLY when PROGRESS_MODE is false) -------------------------------
    public static final ModConfigSpec.IntValue MAX_SHADOWS;
    /**
     * Fixed cap on absorbed-and-stored shadows, defined in the army section next to MAX_SHADOWS
     * and, per its config text, bypassed when PROGRESS_MODE is true.
     */
    public static final ModConfigSpec.IntValue MAX_STORED_SHADOWS;

    // ---- Mechanics --------------------------------------------------------------------
    /** Whether absorbed shadows gain XP, levels, attribute points and ranks. */
    public static final ModConfigSpec.BooleanValue LEVELING_ENABLED;
    /** Starting strength (fraction of the original's health/damage) when leveling is on. */
    public static final ModConfigSpec.DoubleValue SHADOW_STRENGTH_BASE;
    /**
     * Visual-only switch between the black silhouette and the mob's own texture, per its config
     * text; no other value in this spec depends on it.
     */
    public static final ModConfigSpec.BooleanValue BLACK_TEXTURE;
    /** Whether same-type shadows can be fused, transferring the sacrificed shadow's XP. */
    public static final ModConfigSpec.BooleanValue FUSION_ENABLED;
    /** Whether players can give their shadows armor and weapons (persisted, never dropped). */
    public static final ModConfigSpec.BooleanValue EQUIPMENT_ENABLED;
    /** Maximum number of players who may hold the power of the shadows at once. 0 = no limit. */
    public static final ModConfigSpec.IntValue MAX_ATTUNED_PLAYERS;
    /** Whether the power is given out only by {@code /shadowsz grant}, never offered to anyone. */
    public static final ModConfigSpec.BooleanValue GRANT_BY_COMMAND_ONLY;
    /** Whether Shadow Eyes is cast from a spell instead of a keybind. */
    public static final ModConfigSpec.BooleanValue SHADOW_EYES_SCROLL;
    /** Whether despawning wild shadows is cast from a spell instead of a keybind. */
    public static final ModConfigSpec.BooleanValue WILD_SHADOWS_SCROLL;
    /** Whether Shadow Storage is reached by casting a spell twice instead of a keybind. */
    public static final ModConfigSpec.BooleanValue SHADOW_STORAGE_SCROLL;

    /** Bit flags naming the shadow powers that can only be reached through a scroll. */
    public static final int SCROLL_EYES = 1;
    /**
     * Each flag is a distinct power of two, so OR-ing any combination gives a unique value; Shadow
     * Eyes plus Storage gives 1 | 4 = 5.
     */
    public static final int SCROLL_WILD = 2;
    /**
     * Highest bit in use, so scrollFlags returns values from 0 (no scrolls) to 7 (all three
     * scrolls).
     */
    public static final int SCROLL_STORAGE = 4;

    /** Packs the three scroll toggles into one integer for the client. */
    public static int scrollFlags() {
        // Each toggle is read with get() on every call, so the result follows the current config;
        // with only wildShadowsScroll on this returns 0 | 2 | 0 = 2.
        return (SHADOW_EYES_SCROLL.get() ? SCROLL_EYES : 0)
                | (WILD_SHADOWS_SCROLL.get() ? SCROLL_WILD : 0)
                | (SHADOW_STORAGE_SCROLL.get() ? SCROLL_STORAGE : 0);
    }

    /**
     * Multiplier on the mana cost to summon a shadow.
     * 1.0 = the normal cost, 2.0 = twice as expensive, 0.0 = free.
     */
    public static final ModConfigSpec.DoubleValue MANA_COST_MULTIPLIER;
    /** Cooldown (seconds) for the player <-> shadow position-swap teleport. */
    public static final ModConfigSpec.IntValue TELEPORT_COOLDOWN_SECONDS;
    /** Reach, in blocks, for the attack-target keybind (V). */
    public static final ModConfigSpec.IntValue ATTACK_TARGET_RANGE;

    // ---- Conversion ----------------------------------------------------------------------
    /**
     * Conversion formula P = clamp(BASE * mana / (mobMaxHP * K * MANA_DIFFICULTY), 5%, 95%).
     * BASE is a flat multiplier on the result and K scales the HP denominator.
     */
    public static final ModConfigSpec.DoubleValue CONVERSION_BASE_CHANCE;
    /**
     * Under the stated formula with defaults base 1.0, k 2.0 and difficulty 2.0, spending 200 mana
     * on a 100 HP mob gives 200 / (100 * 2 * 2) = 0.5, while 400 mana would give 1.0 and be
     * clamped to 0.95.
     */
    public static final ModConfigSpec.DoubleValue CONVERSION_K;

    /**
     * Extra difficulty applied to the mana absorption chance (on top of CONVERSION_K).
     * Higher = harder to absorb with mana.
     */
    public static final ModConfigSpec.DoubleValue MANA_ABSORPTION_DIFFICULTY;
    /**
     * Whether the floating name above your summoned shadows is hidden — the shadow's own, and with
     * it anything another mod appends to that name. A per-client preference. Off by default.
     */
    public static final ModConfigSpec.BooleanValue HIDE_SHADOW_NAMES;
    /** Pixel offset of the Shadow Eyes HUD icon from the top-left screen corner. */
    public static final ModConfigSpec.IntValue EYES_OVERLAY_X;
    /**
     * Together with EYES_OVERLAY_X this is a top-left offset; the ranges stop at 3840 and 2160 and
     * are not checked against the actual window size here.
     */
    public static final ModConfigSpec.IntValue EYES_OVERLAY_Y;

    /**
     * Entity type IDs (e.g. "minecraft:wither") that will NOT be converted into shadows on death.
     * Default blacklist is empty; the conversion chance formula already differentiates based on
     * the target's max HP so high-HP bosses remain extremely hard to absorb. Add IDs here to
     * block certain mobs entirely.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_BLACKLIST;

    /**
     * Entity type IDs that shadows will never target or harm. Default: armor stands.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PROTECTED_ENTITIES;

    static {
        // One builder carries the whole spec; comment() attaches to the next push or define, and
        // every push below is matched by a pop before build() is called.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // This comment precedes push("shadows"), so it becomes the header of the outer section
        // rather than of any single value.
        b.comment(
                " ============================================================",
                "  Shadowsz configuration",
                " ============================================================",
                " Every value below hot-reloads while the game is running.",
                " Entity IDs use the namespaced form, for example:",
                "   \"minecraft:zombie\", \"minecraft:warden\", \"irons_spellbooks:dead_king\""
        );

        // Outer section, closed by the last pop in this block; every later push opens a child of
        // it, so all keys are nested under "shadows".
        b.push("shadows");

        b.comment(
                " ------------------------------------------------------------",
                "  PROGRESSION — optional player leveling (\"Progress Mode\")",
                " ------------------------------------------------------------");
        // Opened after its banner comment so the banner sits on the progression section; it is
        // closed by the pop after TITLE_BONUS_MULTIPLIER.
        b.push("progression");

        // The numbers in this text (500, +50) repeat the defaults of playerXpBase and playerXpStep,
        // and the caps of 3 and 10 repeat ShadowSummoner. Keep them in step if those change.
        PROGRESS_MODE = b
                .comment(
                        "",
                        "Progress Mode: the PLAYER levels up too, not just their shadows.",
                        "  - The player gains XP from kills (their own and their shadows'), scaled by the",
                        "    slain mob's max health. Level 1->2 costs 500 XP, then +50 more per level.",
                        "  - Simultaneous shadow cap starts at 3, +1 at level 5, +1 more at level 10.",
                        "  - Stored (unsummoned) shadow slots start at 10, +1 every two levels.",
                        "  - The player earns titles that grant Umbral spell power, mana regen and max mana.",
                        "When TRUE, the army caps below (maxShadows / maxStoredShadows) are IGNORED — the caps",
                        "scale with the player's level instead. When FALSE, those caps apply and the player",
                        "never levels.",
                        "Default: true")
                .define("progressMode", true);
        // The minimum of 1 means the first level-up never costs zero; per the config text, XP per
        // kill equals the slain mob's max health, so the default 500 is five kills of 100 HP mobs.
        PLAYER_XP_BASE = b
                .comment(
                        "",
                        "Player XP needed to advance from level 1 to 2 (Progress Mode only).",
                        "XP gained per kill equals the slain mob's max health.",
                        "Default: 500")
                .defineInRange("playerXpBase", 500, 1, 1000000);
        // Worked case for the in-game text: level 10 to 11 costs 500 + 9 * 50 = 950 XP with the
        // defaults.
        PLAYER_XP_STEP = b
                .comment(
                        "",
                        "Extra XP each further player level costs on top of playerXpBase",
                        "(level N -> N+1 costs playerXpBase + (N-1) * playerXpStep).",
                        "Default: 50")
                .defineInRange("playerXpStep", 50, 0, 100000);

        // Limited to 4..128 blocks, so the aura radius can never be zero or unbounded.
        MONARCH_RADIUS = b
                .comment(
                        "",
                        "Distance (in blocks) within which a Shadow Monarch's (level 75+) summoned",
                        "shadows receive the proximity buff. Progress Mode only.",
                        "Default: 30.0")
                .defineInRange("monarchRadius", 30.0, 4.0, 128.0);
        // A fraction of the shadow's own stats; at 0.15 a shadow with 40 max HP gains 6 HP while
        // in range, and the range tops out at 2.0 (+200%).
        MONARCH_BUFF = b
                .comment(
                        "",
                        "Strength of the Shadow Monarch proximity buff, added as a fraction of the",
                        "shadow's health, armor and damage while near the owner.",
                        "  0.15 (default) = +15%   0.0 = buff disabled")
                .defineInRange("monarchBuff", 0.15, 0.0, 2.0);

        // Scales every title bonus together; the allowed range is 0.0 to 10.0, and at 0.0 titles
        // grant no stats.
        TITLE_BONUS_MULTIPLIER = b
                .comment(
                        "",
                        "Multiplier on every title attribute bonus (Umbral spell power, mana regen,",
                        "max mana) granted by Necromancer / Shadow Overlord / Shadow Monarch.",
                        "  1.0 (default) = as designed   2.0 = double bonuses   0.0 = titles grant nothing")
                .defineInRange("titleBonusMultiplier", 1.0, 0.0, 10.0);

        // Closes progression, so the following push("army") creates a sibling under "shadows"
        // instead of nesting inside progression.
        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  ARMY — fixed shadow caps (used only when progressMode = false)",
                " ------------------------------------------------------------");
        b.push("army");

        // Minimum 1 keeps at least one summon allowed when fixed caps are in use.
        MAX_SHADOWS = b
                .comment(
                        "",
                        "Maximum number of shadows that can be summoned at the same time.",
                        "Ignored while progressMode = true (the cap scales with player level instead).",
                        "Default: 5")
                .defineInRange("maxShadows", 5, 1, 100);
        // Allows up to 10000 stored shadows, far above the 100 simultaneous summons MAX_SHADOWS
        // allows.
        MAX_STORED_SHADOWS = b
                .comment(
                        "",
                        "Maximum total shadows a player can absorb and store.",
                        "Once reached, new absorptions are blocked until a shadow is permanently released.",
                        "Ignored while progressMode = true (the cap scales with player level instead).",
                        "Default: 10")
                .defineInRange("maxStoredShadows", 10, 1, 10000);

        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  MECHANICS — leveling, shadow strength, appearance, extras",
                " ------------------------------------------------------------");
        // Mechanics section; its values are defined in field order: leveling, strength, texture,
        // fusion, equipment.
        b.push("mechanics");

        // Also decides naming rules per its text: with leveling on, only level 30+ shadows can be
        // named, and with it off, shadows are exact copies and can be named freely.
        LEVELING_ENABLED = b
                .comment(
                        "",
                        "Whether shadows gain XP, level up, earn attribute points, and have ranks.",
                        "  true  (default): shadows start at the strength set by shadowStrengthBase and grow",
                        "                   stronger as they level; only Knight-rank (level 30+) can be named.",
                        "  false          : shadows are exact-strength copies of the original mob, never",
                        "                   level up or gain ranks, and can be named freely.")
                .define("levelingEnabled", true);
        // Worked example from the text: a 20 HP original becomes a 15 HP shadow at 0.75, and five
        // invested points raise that to 0.80, or 16 HP; the range 0.05..1.0 keeps a fresh shadow
        // from being stronger than the original.
        SHADOW_STRENGTH_BASE = b
                .comment(
                        "",
                        "How strong a freshly-absorbed shadow is compared to the original mob, as a fraction",
                        "of its stats, BEFORE any leveling. Scales health and damage.",
                        "  0.75 (default) = 25% weaker   1.0 = identical strength   0.5 = half strength",
                        "Each invested point then adds +1% of the original on top of this base.",
                        "Only applies while levelingEnabled = true (otherwise shadows are exact copies).")
                .defineInRange("shadowStrengthBase", 0.75, 0.05, 1.0);

        // A boolean with a default of true, so the black look applies unless the config switches
        // it off.
        BLACK_TEXTURE = b
                .comment(
                        "",
                        "Whether summoned shadows render as a solid black silhouette.",
                        "  true  (default): the classic dark shadow look.",
                        "  false          : shadows keep the original mob's normal texture.",
                        "Purely visual — has no effect on stats or behavior.")
                .define("blackTexture", true);

        // Default false, and per its text progress mode overrides it by tying fusion to the Shadow
        // Overlord title at player level 26.
        FUSION_ENABLED = b
                .comment(
                        "",
                        "Whether shadows of the SAME type can be fused together.",
                        "One shadow is sacrificed and its TOTAL accumulated XP is transferred into the other,",
                        "which then levels up from that XP. Fusing a high-level shadow with a low-level one",
                        "barely helps; two comparable shadows give a real jump (e.g. two level 10s land around",
                        "level 14-15). Requires leveling to be meaningful.",
                        "IGNORED when progressMode is on: fusion is then a title reward, unlocked",
                        "on reaching Shadow Overlord (player level 26). Default: false")
                .define("fusionEnabled", false);

        // Likewise overridden in progress mode, where gear unlocks with Shadow Monarch at player
        // level 75 per its text.
        EQUIPMENT_ENABLED = b
                .comment(
                        "",
                        "Whether you can give your shadows armor and weapons.",
                        "When on, each summoned shadow has a 'Equipment' button in its detail screen that",
                        "opens a gear menu (4 armor slots + main hand + off hand). Gear persists across",
                        "dismiss/re-summon and is never dropped.",
                        "IGNORED when progressMode is on: gear is then a title reward, unlocked",
                        "on reaching Shadow Monarch (player level 75). Default: false")
                .define("equipmentEnabled", false);

        // Closes mechanics before the attunement banner so that banner attaches to the new
        // section.
        b.pop();

        // Section banner; it names the shadowszRestrictPowers gamerule, which is not part of this
        // spec and works alongside these two values.
        b.comment(
                " ------------------------------------------------------------",
                "  ATTUNEMENT — who gets the power of the shadows",
                " ------------------------------------------------------------",
                " By default every player is offered the power about a minute after they first join,",
                " once, and may accept or refuse. These two settings narrow that.",
                " For a whitelist rather than a count, see the shadowszRestrictPowers gamerule, which",
                " limits attunement to operators and composes with both of these."
        );
        b.push("attunement");

        // 0 means unlimited, and any positive value is a hard server-wide count; the upper bound
        // of 1000 is enforced by defineInRange.
        MAX_ATTUNED_PLAYERS = b
                .comment(
                        "",
                        "How many players may hold the power of the shadows at once. 0 = no limit.",
                        "Counts players who are offline too, so it is a true server-wide cap, and it",
                        "applies to /shadowsz grant as well — an operator cannot exceed it either.",
                        "Once the cap is reached nobody new can attune until someone is revoked with",
                        "/shadowsz revoke, which frees a place immediately.",
                        "Lowering this below the number of current holders never takes the power from",
                        "anyone; it just refuses new grants until enough have been revoked.",
                        "Default: 0")
                .defineInRange("maxAttunedPlayers", 0, 0, 1000);
        // Only stops new offers, per its text; already attuned players keep the power when this is
        // turned on.
        GRANT_BY_COMMAND_ONLY = b
                .comment(
                        "",
                        "Whether the power is given out ONLY by /shadowsz grant <players>.",
                        "  false (default): players are offered it automatically after joining.",
                        "  true           : no player is ever offered it and the prompt never appears,",
                        "                   so an operator decides entirely who gets it and when.",
                        "Players who are already attuned keep the power when this is switched on.",
                        "Default: false")
                .define("grantByCommandOnly", false);

        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  SCROLLS — trade a hotkey for a spell that has to be cast",
                " ------------------------------------------------------------",
                " Each switch below moves one shadow power out of its keybind and into an Umbral",
                " spell, so it costs mana and sits on a cooldown like any other spell. The keybind",
                " stops working while its scroll is on, so the power always has exactly one way in.",
                " All three are off by default, which keeps the keybinds as they have always been."
        );
        // Scrolls section; its three booleans are the only inputs scrollFlags reads.
        b.push("scrolls");

        // Feeds bit SCROLL_EYES (1) of scrollFlags.
        SHADOW_EYES_SCROLL = b
                .comment(
                        "",
                        "Whether Shadow Eyes is cast from the 'Shadow Eyes' scroll.",
                        "When on, the Shadow Eyes keybind (default N) stops working. Default: false")
                .define("shadowEyesScroll", false);
        // Feeds bit SCROLL_WILD (2) of scrollFlags.
        WILD_SHADOWS_SCROLL = b
                .comment(
                        "",
                        "Whether banishing wild shadows is cast from the 'Dismiss Wild Shadows' scroll.",
                        "When on, the Despawn Wild Shadows keybind (unbound by default) stops working.",
                        "Default: false")
                .define("wildShadowsScroll", false);
        // Feeds bit SCROLL_STORAGE (4) of scrollFlags; per its text one cast toggles item
        // collecting and a quick double cast opens storage.
        SHADOW_STORAGE_SCROLL = b
                .comment(
                        "",
                        "Whether Shadow Storage is reached through the 'Shadow Storage' scroll.",
                        "Casting it once puts every shadow in the army into item-collecting mode (and",
                        "casting it once more, after the toggle, puts them back); casting it TWICE in",
                        "quick succession opens the storage itself instead.",
                        "When on, the Shadow Storage keybind (default Y) stops working. Default: false")
                .define("shadowStorageScroll", false);

        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  SUMMONING — mana cost, teleport cooldown, attack reach",
                " ------------------------------------------------------------");
        b.push("summoning");

        // Applied to a base of 1.25 mana per max HP, per its text, so a 100 HP shadow costs 125
        // mana at 1.0 and 250 at 2.0; 0.0 is allowed and makes summons free.
        MANA_COST_MULTIPLIER = b
                .comment(
                        "",
                        "Multiplier on the mana cost to summon a shadow.",
                        "Base cost is 1.25 mana per point of the shadow's max health (100 HP = 125 mana).",
                        "  2.0 = twice as expensive   0.5 = half price   0.0 = free",
                        "Default: 1.0")
                .defineInRange("manaCostMultiplier", 1.0, 0.0, 100.0);
        // Allows 0 to 36000 seconds, so the longest cooldown is ten hours.
        TELEPORT_COOLDOWN_SECONDS = b
                .comment(
                        "",
                        "Cooldown in seconds for the player <-> shadow position-swap teleport.",
                        "Default: 200")
                .defineInRange("teleportCooldownSeconds", 200, 0, 36000);
        // Raycast reach limited to 4..256 blocks.
        ATTACK_TARGET_RANGE = b
                .comment(
                        "",
                        "Maximum raycast range, in blocks, for the attack-target keybind (V).",
                        "Default: 64")
                .defineInRange("attackTargetRange", 64, 4, 256);

        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  ABSORPTION — how hard it is to absorb a mob into a shadow",
                " ------------------------------------------------------------",
                "  Chance formula: P = clamp( baseChance * mana / (mobMaxHP * k * difficulty), 0.05, 0.95 )");
        b.push("absorption");

        // Under the stated clamp, a base of 0.0 (allowed by the range) yields a raw chance of 0,
        // which the 5% floor still lifts to 0.05.
        CONVERSION_BASE_CHANCE = b
                .comment(
                        "",
                        "Flat multiplier on the absorption chance.",
                        "  1.0 = default difficulty   2.0 = twice as easy   0.5 = twice as hard",
                        "Default: 1.0")
                .defineInRange("conversionBaseChance", 1.0, 0.0, 100.0);
        // The 0.01 minimum keeps k strictly positive, so the formula's denominator is never zero
        // as long as the mob has positive HP.
        CONVERSION_K = b
                .comment(
                        "",
                        "Scaling constant 'k' in the chance formula.",
                        "Larger k = harder: you need more mana per point of the target's HP.",
                        "Default 2.0 means ~200 mana is needed to reliably absorb a mob with 100 HP.")
                .defineInRange("conversionScalingK", 2.0, 0.01, 1000.0);
        // Minimum 1.0 means this factor can only make absorption harder than k alone, never
        // easier; the default 2.0 halves the chance before clamping.
        MANA_ABSORPTION_DIFFICULTY = b
                .comment(
                        "",
                        "Extra difficulty factor applied on top of the scaling constant 'k'.",
                        "Absorption is driven by the player's mana pool; this keeps high-mana players",
                        "from trivially absorbing everything.",
                        "  2.0 (default) = twice as hard   1.0 = no extra difficulty")
                .defineInRange("manaAbsorptionDifficulty", 2.0, 1.0, 100.0);

        b.pop();

        b.comment(
                " ------------------------------------------------------------",
                "  INTERFACE — what is drawn on screen, and where",
                " ------------------------------------------------------------");
        b.push("interface");

        // Per its text this is read from each client's own config, so two players on one server
        // can see different nameplate settings.
        HIDE_SHADOW_NAMES = b
                .comment(
                        "",
                        "Whether to hide the floating name above your summoned shadows.",
                        "  false (default): the shadow's name appears when you look straight at it.",
                        "  true           : nothing is drawn above it at all.",
                        "This suppresses the whole nameplate, so anything another mod appends to that name",
                        "(a level, a rank, a health readout) goes with it. A mod that draws its own overlay",
                        "rather than editing the name is beyond our reach — turn that off in its own config.",
                        "Purely visual and read from THIS client's config file, so it is a per-player",
                        "preference: it needs no server support and changes nothing about the shadow itself.")
                .define("hideShadowNames", false);
        // Horizontal offset; the default of 3 puts the icon 3 pixels from the left edge.
        EYES_OVERLAY_X = b
                .comment(
                        "",
                        "Horizontal pixel offset (from the left screen edge) for the Shadow Eyes HUD icon.",
                        "Default 3 = top-left corner. Increase to move it right.")
                .defineInRange("eyesOverlayX", 3, 0, 3840);
        // Vertical offset; the default of 3 puts the icon 3 pixels from the top edge.
        EYES_OVERLAY_Y = b
                .comment(
                        "",
                        "Vertical pixel offset (from the top screen edge) for the Shadow Eyes HUD icon.",
                        "Default 3 = top-left corner. Increase to move it down.")
                .defineInRange("eyesOverlayY", 3, 0, 2160);

        // Closes interface; the entities section that follows is the last child of "shadows".
        b.pop();

        // comment() returns the builder, so chaining push() here has the same effect as the
        // separate calls used in the other sections.
        b.comment(
                " ------------------------------------------------------------",
                "  ENTITIES — per-mob rules for conversion and protection",
                " ------------------------------------------------------------")
                .push("entities");

        // The validator admits only non-blank strings, and defineListAllowEmpty lets the list be
        // empty, which is also the default, so no mob is excluded out of the box.
        ENTITY_BLACKLIST = b
                .comment(
                        "",
                        "Entity type IDs that are NEVER converted into shadows when they die.",
                        "Empty by default, so every mob (including bosses) can be absorbed.",
                        "Example:",
                        "  entityBlacklist = [\"minecraft:wither\", \"minecraft:ender_dragon\", \"minecraft:warden\"]")
                .defineListAllowEmpty("entityBlacklist",
                        List.of(),
                        o -> o instanceof String s && !s.isBlank());
        // Uses the same non-blank string validator as the blacklist; the default holds just
        // minecraft:armor_stand, and an empty list is accepted.
        PROTECTED_ENTITIES = b
                .comment(
                        "",
                        "Entity type IDs that shadows will NEVER target or harm.",
                        "Use this to keep your shadows from attacking villagers, traders, pets, named NPCs, etc.",
                        "Defaults to armor stands. Example:",
                        "  protectedEntities = [\"minecraft:villager\", \"minecraft:iron_golem\", \"minecraft:wandering_trader\"]")
                .defineListAllowEmpty("protectedEntities",
                        List.of("minecraft:armor_stand"),
                        o -> o instanceof String s && !s.isBlank());

        // Closes entities; the pop on the next line then closes the outer "shadows" section,
        // balancing the two pushes still open.
        b.pop();

        b.pop(); // shadows
        // Built only after both pops, and assigned last because every static final field must be
        // set exactly once inside this initializer.
        SPEC = b.build();
    }
}
