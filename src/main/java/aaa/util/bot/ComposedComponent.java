/*
 * Fans each bot callback out to a list of child components in the order they were added, so a bot
 * can be assembled from independent parts. Subclasses register children through addComponent, and
 * every dispatch method is final, so the fan-out and its error handling cannot be overridden. Each
 * child is called inside its own try block: a Throwable from one child is logged under that
 * child's class name and the remaining children still receive the event. The round number and time
 * are recorded when a round is initialised, and the time is refreshed on each status event.
 */
package aaa.util.bot;

import aaa.util.DebugLog;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;

import robocode.BattleEndedEvent;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;

public abstract class ComposedComponent implements Component {

    /**
     * Children in registration order. An ArrayList keeps that order and allows duplicates, so a
     * component added twice receives every event twice.
     */
    private final Collection<Component> components = new ArrayList<>();
    /**
     * Set only by onInitRound, from the bot passed to it.
     */
    private int roundNum;
    /**
     * Holds -1 until the first onInitRound or onStatus call stores a real time.
     */
    private long time = -1;

    /**
     * Appends a child; it receives each event after all earlier-added children. Add children
     * outside dispatch: adding during a loop makes the loop's next step throw
     * ConcurrentModificationException, and that step is outside the per-child try.
     */
    protected void addComponent(Component component) {
        components.add(component);
    }

    @Override
    public final void onInitRound(Bot robot) {
        // Recorded before any child runs, so the snapshot is in place even if a child throws.
        roundNum = robot.getRoundNum();
        time = robot.getTime();
        for (Component component : components) {
            // Catching Throwable also catches Errors such as StackOverflowError, so one failing
            // child never stops later children or the caller.
            try {
                component.onInitRound(robot);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * Every dispatch method routes failures here, so all child failures are logged the same way,
     * keyed by the child's runtime simple class name.
     */
    private void uncaught(Throwable ex, Component component) {
        DebugLog.uncaught(component.getClass().getSimpleName(), ex);
    }

    @Override
    public final void onRoundEnded(RoundEndedEvent e) {
        // Same per-child isolation as every other dispatch method; only the callback differs.
        for (Component component : components) {
            try {
                component.onRoundEnded(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onBattleEnded(BattleEndedEvent e) {
        for (Component component : components) {
            try {
                component.onBattleEnded(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onWin(WinEvent e) {
        for (Component component : components) {
            try {
                component.onWin(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onSkippedTurn(SkippedTurnEvent e) {
        for (Component component : components) {
            try {
                component.onSkippedTurn(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onStatus(StatusEvent e) {
        // Updated before the children run, so time already holds this status event's time while
        // they handle it.
        time = e.getTime();
        for (Component component : components) {
            try {
                component.onStatus(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onRobotDeath(RobotDeathEvent e) {
        for (Component component : components) {
            try {
                component.onRobotDeath(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onBulletMissed(BulletMissedEvent e) {
        for (Component component : components) {
            try {
                component.onBulletMissed(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onBulletHitBullet(BulletHitBulletEvent e) {
        for (Component component : components) {
            try {
                component.onBulletHitBullet(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onBulletHit(BulletHitEvent e) {
        for (Component component : components) {
            try {
                component.onBulletHit(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onHitRobot(HitRobotEvent e) {
        for (Component component : components) {
            try {
                component.onHitRobot(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onHitWall(HitWallEvent e) {
        for (Component component : components) {
            try {
                component.onHitWall(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onHitByBullet(HitByBulletEvent e) {
        for (Component component : components) {
            try {
                component.onHitByBullet(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * Each child gets the same ScanEvent object.
     */
    @Override
    public final void onScannedRobot(ScanEvent e) {
        for (Component component : components) {
            try {
                component.onScannedRobot(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onDeath(DeathEvent e) {
        for (Component component : components) {
            try {
                component.onDeath(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * One Graphics2D is passed to each child in turn, so colour, stroke or transform changes made
     * by one child are still set when the next child paints.
     */
    @Override
    public final void onPaint(Graphics2D g) {
        for (Component component : components) {
            try {
                component.onPaint(g);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * Takes no argument; each child is simply notified in order.
     */
    @Override
    public final void onUpdated() {
        for (Component component : components) {
            try {
                component.onUpdated();
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * Keyboard and mouse callbacks below reach every child in order, whether or not an earlier
     * child already reacted to the input.
     */
    @Override
    public final void onKeyPressed(KeyEvent e) {
        for (Component component : components) {
            try {
                component.onKeyPressed(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onKeyReleased(KeyEvent e) {
        for (Component component : components) {
            try {
                component.onKeyReleased(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onKeyTyped(KeyEvent e) {
        for (Component component : components) {
            try {
                component.onKeyTyped(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseClicked(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseClicked(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseEntered(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseEntered(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseExited(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseExited(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMousePressed(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMousePressed(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseReleased(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseReleased(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseMoved(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseMoved(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseDragged(MouseEvent e) {
        for (Component component : components) {
            try {
                component.onMouseDragged(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    @Override
    public final void onMouseWheelMoved(MouseWheelEvent e) {
        for (Component component : components) {
            try {
                component.onMouseWheelMoved(e);
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }

    /**
     * Forwarded to all children in order, like every other callback here.
     */
    @Override
    public final void onTurnEnd() {
        for (Component component : components) {
            try {
                component.onTurnEnd();
            } catch (Throwable ex) {
                uncaught(ex, component);
            }
        }
    }
}
