// Stand-in for Minecraft's DeltaTracker: how far the client is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Frame timer: time advances in (fractional) ticks; the partial tick is the fraction past the last tick. */
    final class Timer implements DeltaTracker {
        private float partialTick;

        /** Stand-in only: moves time on by {@code ticks}; returns how many whole ticks started. */
        public int advance(float ticks) {
            float total = partialTick + ticks;
            int whole = (int) Math.floor(total);
            partialTick = total - whole;
            return whole;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}
