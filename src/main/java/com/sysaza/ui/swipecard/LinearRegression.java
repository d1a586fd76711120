/*
 * Fits a least-squares line y = slope·x + intercept to paired samples. The constructor sums each
 * array to get the means, accumulates centered square and cross sums, and stores their ratio as
 * the slope. The getters return the fixed results.
 */
package com.sysaza.ui.swipecard;

public class LinearRegression {
    private final double slope;
    private final double intercept;

    public LinearRegression(float[] x, float[] y) {
        int n = x.length;

        double sumX = 0.0;
        for (int i = 0; i < n; i++) {
            sumX = sumX + x[i];
        }
        double sumY = 0.0;
        for (int i = 0; i < n; i++) {
            sumY = sumY + y[i];
        }
        double xbar = sumX / n;
        double ybar = sumY / n;

        double xxbar = 0.0;
        double xybar = 0.0;
        for (int i = 0; i < n; i++) {
            xxbar += (x[i] - xbar) * (x[i] - xbar);
            xybar += (x[i] - xbar) * (y[i] - ybar);
        }
        slope = xybar / xxbar;
        // The fitted line passes through the point of means.
        intercept = ybar - slope * xbar;
    }

    public double getIntercept() {
        return intercept;
    }

    public double getSlope() {
        return slope;
    }
}
