/*
 * Debug painting helpers draw waves, arcs, rays, points, robot boxes and line segments on a
 * Graphics2D. Positions along a direction come from U.project with radian angles. Arc angles are
 * shifted back a quarter turn before conversion to the degrees Arc2D expects. Coordinates are
 * rounded or truncated to ints for the integer drawing calls.
 */
package aaa.util;

import aaa.util.math.AbstractPoint;
import aaa.util.math.Point;
import aaa.util.math.U;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

import org.jetbrains.annotations.NotNull;

public final class DebugGraphics {

  // @formatter:off
  public static void drawWave(@NotNull Graphics2D g, AbstractPoint source, double traveled) {
    // Circle of radius traveled centred on source: the bounding box starts one radius up-left and
    // spans twice the radius.
    g.drawOval(
            (int) Math.round(source.getX() - traveled),
            (int) Math.round(source.getY() - traveled),
            (int) Math.round(2 * traveled),
            (int) Math.round(2 * traveled));
  }
  // @formatter:on

  public static void drawRay(@NotNull Graphics2D g, Point source, double heading) {
    // Default ray length is 1000.
    drawRay(g, source, heading, 1000);
  }

  public static void drawArc(@NotNull Graphics2D g, AbstractPoint source, double radius, double startRadians, double extendRadians) {
    g.draw(arc(source.getX(), source.getY(), radius, startRadians, extendRadians));
  }

  public static void drawArc(@NotNull Graphics2D g, AbstractPoint source, double radius, double startRadians, double extendRadians, double thickness) {
    // Outer edge of a filled band, traced from start to start + extent.
    Arc2D arc = new Arc2D.Double();
    arc.setArcByCenter(source.getX(), source.getY(), radius, Math.toDegrees(startRadians - Math.PI / 2),
            Math.toDegrees(extendRadians), Arc2D.OPEN);
    Arc2D arcB = new Arc2D.Double();
    // Inner edge at radius - thickness, traced backward from the end angle with negative extent so
    // the path returns toward the start.
    arcB.setArcByCenter(source.getX(), source.getY(), radius - thickness,
            Math.toDegrees(startRadians + extendRadians - Math.PI / 2), Math.toDegrees(-extendRadians), Arc2D.OPEN);
    Path2D path = new Path2D.Double();
    // Appending with connect true joins the two arcs into one outline that fill paints as a band.
    path.append(arc, true);
    path.append(arcB, true);
    g.fill(path);
  }

  @NotNull
  private static Arc2D arc(double x, double y, double radius, double startRadians, double extendRadians) {
    Arc2D arc = new Arc2D.Double();
    // Same quarter-turn shift as the thick variant.
    arc.setArcByCenter(x, y, radius, Math.toDegrees(startRadians - Math.PI / 2),
            Math.toDegrees(extendRadians), Arc2D.OPEN);
    return arc;
  }

  // @formatter:off
  public static void drawDanger(@NotNull Graphics2D g, Point source, double absBearing,
                                double traveled, double waveSpeed) {
    // Segment along absBearing from the wave front back one tick of speed, clamped at the source;
    // example: traveled 5, speed 11 draws from 5 to 0.
    drawLine(g,
            U.project(source, absBearing, traveled),
            U.project(source, absBearing, Math.max(0, traveled - waveSpeed)));
  }
  // @formatter:on

  // @formatter:off
  public static void drawPoint(@NotNull Graphics2D g, @NotNull AbstractPoint point) {
    // 2x2 square around the point; casts truncate instead of rounding.
    g.drawRect(
            (int) point.getX() - 1,
            (int) point.getY() - 1,
            2,
            2);
  }
  // @formatter:on

  // @formatter:off
  public static void drawRect(@NotNull Graphics2D g, @NotNull AbstractPoint point, double halfWidth, double halfHeight) {
    // Box centred on the point; sizes are truncated to ints.
    g.drawRect(
            (int) (point.getX() - halfWidth),
            (int) (point.getY() - halfHeight),
            (int) (halfWidth * 2),
            (int) (halfHeight * 2));
  }
  // @formatter:on

  public static void drawPos(@NotNull Graphics2D g, @NotNull AbstractPoint point) {
    // 36x36 box, half-size 18 on each axis.
    drawRect(g, point, 18.0, 18.0);
  }

  // @formatter:off
  public static void drawLine(@NotNull Graphics2D g, @NotNull AbstractPoint p1, @NotNull AbstractPoint p2) {
    g.drawLine(
            (int) p1.getX(),
            (int) p1.getY(),
            (int) p2.getX(),
            (int) p2.getY());
  }
  // @formatter:on

  // @formatter:off
  public static void drawRay(Graphics2D g, Point source, double heading, double length) {
    // Ray of the given length from source along heading.
    Point projected = U.project(source, heading, length);
    g.drawLine(
            (int) Math.round(source.getX()), (int) Math.round(source.getY()),
            (int) Math.round(projected.getX()), (int) Math.round(projected.getY()));
  }
  // @formatter:on

  // @formatter:off
  public static void drawLine(Graphics2D g, Point source, double heading, double lengthA, double lengthB) {
    // Segment between the two distances along heading from source.
    Point a = U.project(source, heading, lengthA);
    Point b = U.project(source, heading, lengthB);
    g.drawLine(
            (int) Math.round(a.getX()), (int) Math.round(a.getY()),
            (int) Math.round(b.getX()), (int) Math.round(b.getY()));
  }
  // @formatter:on

}
