// Stand-in for Minecraft's DeltaTracker: how far the client is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Frame timer: time advances in (fractional) ticks; the partial tick is the fraction past the last tick. */
    final class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        /** Stand-in only: moves time on by {@code ticks}; returns how many whole ticks started. */
        public int advance(float ticks) {
            if (paused) return 0;
            float total = partialTick + ticks;
            int whole = (int) Math.floor(total);
            partialTick = total - whole;
            return whole;
        }

        /** Stand-in only: while paused the game-time partial tick stays where it stopped. */
        public void setPaused(boolean paused) {
            if (paused && !this.paused) pausedPartialTick = partialTick;
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return paused && !runsNormally ? pausedPartialTick : partialTick;
        }
    }
}
