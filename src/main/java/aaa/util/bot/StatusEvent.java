package aaa.util.bot;

import aaa.util.Timestamped;

/**
 * Represents information about the current status of a bot.
 */
public final class StatusEvent implements Timestamped {

    private final long time;
    private final BotStatus status;

    /**
     * Package-private, so these events are created only inside aaa.util.bot.
     */
    StatusEvent(long time, BotStatus status) {
        this.time = time;
        this.status = status;
    }

    @Override
    public long getTime() {
        return time;
    }

    public BotStatus getStatus() {
        return status;
    }
}
