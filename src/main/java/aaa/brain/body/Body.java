/*
 * Owns the robot's hull. It predicts the next tick's heading, velocity and position from the
 * current state and the pending turn and distance, and it issues turn and move orders. Movement
 * orders go through an access controller, so a caller must first take control and then pass itself
 * as the controller on each call. The robot reference is set only in onInitRound, so the
 * prediction and order methods need that call first.
 */
package aaa.brain.body;

import aaa.util.AccessControl;
import aaa.util.AccessController;
import aaa.util.Predictor;
import aaa.util.bot.Bot;
import aaa.util.bot.Component;
import aaa.util.math.Point;
import aaa.util.math.U;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

import robocode.util.Utils;

public final class Body implements Component, AccessControl {
    private final AccessController accessControl = new AccessController();
    private Bot robot;
    /**
     * Kept alongside the robot's own setting because the velocity prediction needs the current
     * cap; changes go through setMaxVelocity so that both stay in step.
     */
    private double maxVelocity = 8.0;

    @Override
    public void onInitRound(Bot robot) {
        this.robot = robot;
    }

    /**
     * 获取由 SetAhead 引起的新位置
     *
     * @return 位置
     */
    @NotNull
    public Point getNextPos() {
        double nextHeading = getNextHeading();
        double nextVelocity = getNextVelocity();

        // One tick of motion: the current point moved along the predicted heading by the predicted
        // velocity.
        return U.project(new Point(robot.getX(), robot.getY()), nextHeading, nextVelocity);
    }

    /**
     * 获取由 SetAhead 引起的新速度
     *
     * @return 速度
     */
    public double getNextVelocity() {
        return Predictor.getNewVelocity(robot.getVelocity(), robot.getDistanceRemaining(), maxVelocity);
    }

    public double getNextHeading() {
        return Predictor.getNewHeading(robot.getHeadingRadians(), robot.getTurnRemainingRadians(), robot.getVelocity());
    }

    public void setMaxVelocity(double maxVelocity) {
        robot.setMaxVelocity(maxVelocity);
        this.maxVelocity = maxVelocity;
    }

    @Override
    public boolean isFree() {
        return accessControl.isFree();
    }

    @Override
    public void takeControl(Object controller) throws IllegalAccessException {
        accessControl.takeControl(controller);
    }

    @Override
    public void releaseControl(Object controller) {
        accessControl.releaseControl(controller);
    }

    @Override
    public void assertAccess(Object controller) {
        accessControl.assertAccess(controller);
    }

    @Override
    public boolean hasAccess(Object controller) {
        return accessControl.hasAccess(controller);
    }

    /**
     * 以车头或车尾转向指定方向
     *
     * @return 车尾朝向时为 -1，车头朝向时为 1
     */
    @Contract(pure = true)
    public int smartTurnTo(double absoluteBearing, Object controller) {
        assertAccess(controller);

        // Example: heading 0 and bearing 3π/4 give a turn of 3π/4, which is more than π/2, so π is
        // subtracted to get −π/4 and the tail is turned toward the bearing. A turn of −3π/4
        // becomes −7π/4, which normalizes to π/4.
        double turn = Utils.normalRelativeAngle(absoluteBearing - robot.getHeadingRadians());
        if (Math.abs(turn) > Math.PI / 2) {
            turn -= Math.PI;
            robot.setTurnRightRadians(Utils.normalRelativeAngle(turn));
            return -1;
        } else {
            robot.setTurnRightRadians(turn);
            return 1;
        }
    }

    public void setTurn(double turn, Object controller) {
        assertAccess(controller);

        robot.setTurnRightRadians(turn);
    }

    public void setAhead(double distance, Object controller) {
        assertAccess(controller);

        robot.setAhead(distance);
    }
}
