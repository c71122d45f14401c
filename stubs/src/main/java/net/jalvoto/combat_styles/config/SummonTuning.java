// Stand-in for the parent's server summon tuning: shared numbers for summon abilities.
package net.jalvoto.combat_styles.config;

public final class SummonTuning {
    private static final SummonTuning INSTANCE = new SummonTuning();

    /** Hits below this are dropped. */
    public float minimumDamage = 0.05F;
    public float cueVolume = 0.5F;
    /** Ticks between trail particles. */
    public int trailInterval = 2;
    public double furrowProbeDepth = 4.0D;
    public double sweepArcDegrees = 90.0D;
    public double reacquireRadius = 12.0D;
    public double blinkOvershoot = 2.0D;
    /** Beam sample spacing and the padding of each sample box. */
    public double beamStep = 0.5D;
    public double beamHitPadding = 0.3D;
    /** Whether summons too far from their owner are called back, and how far counts. */
    public boolean recallStrays = true;
    public double rosterRadius = 48.0D;

    private SummonTuning() {}

    /** The live tuning (fields may be changed by config or the host). */
    public static SummonTuning get() {
        return INSTANCE;
    }
}
