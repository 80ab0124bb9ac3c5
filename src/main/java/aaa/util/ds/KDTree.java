/*
 * Bucketed k-d tree that maps double[] points to payloads. Subclasses supply the distance metric,
 * either squared Euclidean or Manhattan. A leaf holds points until it goes past bucketSize, then
 * splits at the midpoint of its widest bounding-box dimension. Every node keeps a bounding box,
 * which the k-nearest search uses to prune subtrees. Both searches use one static stack, so
 * searches on any trees must not overlap, for example from two threads.
 */
package aaa.util.ds;

import aaa.util.math.U;

import java.util.Arrays;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class KDTree<V> {

    /**
     * A leaf splits when its 25th point arrives: at size 24 the point is added first, then split
     * runs.
     */
    private static final int bucketSize = 24;
    /**
     * Shared by every tree instance and both search methods; each search clears it first.
     */
    @NotNull
    private static final Stack<KDNode> stack = new Stack<>(new KDNode[0], 16384);
    @NotNull
    private final KDNode root;

    public KDTree(int dimension) {
        root = new KDNode(bucketSize, dimension);
    }

    private static double max(double a, double b, double c) {
        if (a > b) {
            return a > c ? a : c;
        } else {
            return b > c ? b : c;
        }
    }

    public final int size() {
        return root.size;
    }

    public final void add(@NotNull double[] point, V payload) {
        root.add(point, payload);
    }

    /**
     * Returns the nearest point's payload, or null for an empty tree. It descends toward the
     * query's side of each split and pushes the other child only if the gap to the splitting plane
     * is below the current best distance.
     */
    @Nullable
    public final V search(double[] point) {
        Object bestPayload = null;
        double bestDist = Double.POSITIVE_INFINITY;
        stack.clear();
        stack.push(root);
        while (!stack.isEmpty()) {
            KDNode cursor = stack.pop();
            while (true) {
                if (cursor.isLeaf()) {
                    int n = cursor.size;
                    for (int i = 0; i < n; i++) {
                        double dist = distance(cursor.points[i], point);
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestPayload = cursor.payloads[i];
                        }
                    }
                    break;
                }
                KDNode next, another;
                if (point[cursor.split] < cursor.key) {
                    next = cursor.left;
                    another = cursor.right;
                } else {
                    next = cursor.right;
                    another = cursor.left;
                }
                // The gap is measured in the same units as point distances, e.g. squared for
                // SqrEuclid. On the first descent bestDist is infinite, so every sibling along
                // that path is pushed, and popped siblings are searched without a further box
                // check.
                if (bestDist > distance(point[cursor.split], cursor.key)) {
                    stack.push(another);
                }
                cursor = next;
            }
        }
        return (V) bestPayload;
    }

    abstract double distance(double[] a, double[] b);

    abstract double distance(double a, double b);

    @Contract(pure = true)
    @NotNull
    public final MaxHeap<V> search(double[] point, int clusterSize) {
        return search(point, clusterSize, true);
    }

    /**
     * Collects up to clusterSize nearest payloads in a MaxHeap. range is the pruning bound. With
     * bug false it stays infinite until the heap is full.
     */
    @Contract(pure = true)
    public final MaxHeap<V> search(double[] point, int clusterSize, boolean bug) {
        MaxHeap<V> heap = new MaxHeap<>(clusterSize);
        double range = Double.POSITIVE_INFINITY;
        stack.clear();
        stack.push(root);
        do {
            KDNode cursor = stack.pop();
            // For an empty tree the root has size 0 and null bounds, so the size test must come
            // first. Otherwise a node is skipped when its bounding box lies farther than range.
            if (cursor.size == 0 || distance(cursor.min, cursor.max, point) > range) {
                continue;
            }
            while (true) {
                if (cursor.isLeaf()) {
                    int n = cursor.size;
                    for (int i = 0; i < n; i++) {
                        double dist = distance(cursor.points[i], point);
                        if (dist < range) {
                            heap.offer(dist, (V) cursor.payloads[i]);
                            // with bug set, the range shrinks even before the heap is full
                            if (bug || heap.isFull()) {
                                range = heap.peekKey();
                            }
                        }
                    }
                    break;
                }

                KDNode next, another;
                if (point[cursor.split] < cursor.key) {
                    next = cursor.left;
                    another = cursor.right;
                } else {
                    next = cursor.right;
                    another = cursor.left;
                }
                // Siblings are pushed unconditionally; the box check above prunes them when they
                // are popped.
                stack.push(another);
                cursor = next;
            }
        }
        while (!stack.isEmpty());
        return heap;
    }

    abstract double distance(double[] min, double[] max, double[] point);

    /**
     * A leaf has non-null points. An internal node has null points and non-null left and right
     * children. size counts every point in the subtree.
     */
    private static final class KDNode {

        private final int bucketSize;
        private final int dimension;
        private int split;
        private double key;
        private double[][] points;
        private Object[] payloads;
        private KDNode left = null, right = null;
        private double[] min;
        private double[] max;
        private int size;
        private KDNode(int bucketSize, int dimension) {
            this.bucketSize = bucketSize;
            this.dimension = dimension;
            this.size = 0;
            this.points = new double[bucketSize][];
            this.payloads = new Object[bucketSize];
            min = max = null;
        }

        /**
         * Bounds are widened first so the box covers the new point. Internal nodes count the point
         * here; leaves count it in addNoSplit.
         */
        void add(@NotNull double[] point, Object payload) {
            updateBound(point);
            if (left != null) {
                size++;
                if (point[this.split] < this.key) {
                    left.add(point, payload);
                } else {
                    right.add(point, payload);
                }
            } else if (size < bucketSize) {
                addNoSplit(point, payload);
            } else {
                addNoSplit(point, payload);
                split();
            }
        }

        /**
         * If every dimension has zero width, as when all points are identical, it returns false
         * and the leaf keeps growing; each later add tries the split again.
         */
        private boolean split() {
            int bestSplit = -1;
            double maxWidth = 0;
            for (int i = 0; i < dimension; i++) {
                double width = max[i] - min[i];
                if (width > maxWidth) {
                    maxWidth = width;
                    bestSplit = i;
                }
            }
            if (bestSplit == -1) {
                return false;
            }
            this.split = bestSplit;
            // Example: min 0 and max 10 give key 5, and a point at 5 goes right. With positive
            // width, both children get at least one point.
            this.key = (min[split] + max[split]) / 2.0;
            left = new KDNode(bucketSize, dimension);
            right = new KDNode(bucketSize, dimension);

            for (int i = 0; i < size; i++) {
                double[] p = points[i];
                if (p[split] < key) {
                    // Each child's box is built only from the points it receives.
                    left.updateBound(p);
                    left.addNoSplit(p, payloads[i]);
                } else {
                    right.updateBound(p);
                    right.addNoSplit(p, payloads[i]);
                }
            }
            // Dropping the arrays turns this node into an internal node for isLeaf.
            points = null;
            payloads = null;
            return true;
        }

        private void addNoSplit(double[] point, Object payload) {
            if (size >= points.length) {
                points = Arrays.copyOf(points, this.points.length * 2);
                payloads = Arrays.copyOf(payloads, this.payloads.length * 2);
            }
            // Points are stored by reference, so callers must not change an array after adding it.
            points[size] = point;
            payloads[size] = payload;
            size++;
        }

        private void updateBound(@NotNull double[] point) {
            if (min != null && max != null) {
                for (int i = 0; i < dimension; i++) {
                    if (point[i] < min[i]) {
                        min[i] = point[i];
                    }
                    if (point[i] > max[i]) {
                        max[i] = point[i];
                    }
                }
            } else {
                // The first point seeds both bounds with copies, so later widening never writes
                // into the caller's array.
                min = Arrays.copyOf(point, this.dimension);
                max = Arrays.copyOf(point, this.dimension);
            }
        }

        private boolean isLeaf() {
            return points != null;
        }
    }

    /**
     * Squared Euclidean metric. Its one-dimensional distance is also squared, so the plane test
     * compares like with like.
     */
    public static final class SqrEuclid<V> extends KDTree<V> {

        private final int dimension;

        public SqrEuclid(int dimension) {
            super(dimension);
            this.dimension = dimension;
        }

        @Override
        double distance(double[] a, double[] b) {
            double dist = 0.0;
            for (int i = 0; i < dimension; i++) {
                double diff = a[i] - b[i];
                dist += diff * diff;
            }
            return dist;
        }

        @Override
        double distance(double a, double b) {
            return U.sq(a - b);
        }

        @Override
        double distance(double[] min, double[] max, double[] p) {
            double dist = 0.0;
            for (int i = 0; i < dimension; i++) {
                // Gap from p to the box in each dimension, 0 inside the box. Example: min 0, max
                // 10, p 13 gives a gap of 3, which adds 9.
                double diff = KDTree.max(0.0, p[i] - max[i], min[i] - p[i]);
                dist += diff * diff;
            }
            return dist;
        }
    }

    /**
     * Manhattan metric: the sum of absolute coordinate differences, with the plane gap as a plain
     * absolute difference.
     */
    public static final class Manhattan<V> extends KDTree<V> {

        private final int dimension;

        public Manhattan(int dimension) {
            super(dimension);
            this.dimension = dimension;
        }

        @Override
        double distance(double a, double b) {
            return Math.abs(a - b);
        }

        @Override
        double distance(double[] a, double[] b) {
            double dist = 0.0;
            for (int i = 0; i < dimension; i++) {
                double diff = a[i] - b[i];
                dist += Math.abs(diff);
            }
            return dist;
        }

        @Override
        double distance(double[] min, double[] max, double[] p) {
            double dist = 0.0;
            for (int i = 0; i < dimension; i++) {
                // Same per-dimension gap as SqrEuclid, summed instead of squared.
                double diff = KDTree.max(0.0, p[i] - max[i], min[i] - p[i]);
                dist += Math.abs(diff);
            }
            return dist;
        }
    }
}
